/*
 * Stand-in for Google Play services maps (com.google.android.gms.maps), a map renderer served only as
 * an Android library tied to Google's map service. Written from the app's callers (service.MapViewActivity,
 * service.WebViewActivity), with only what they use: the map keeps its camera, markers and listeners,
 * draws the markers with their titles on a plain view, hands itself to onMapReady, and on a marker tap
 * calls onMarkerClick and shows the info window the app's InfoWindowAdapter gives.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {

    private final GoogleMap mMap = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return mMap.createView(inflater.getContext());
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(mMap);
            }
        });
    }
}
