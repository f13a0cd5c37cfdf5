/*
 * Stand-in for Google Play services maps (com.google.android.gms.maps), a map renderer served only as
 * an Android library tied to Google's map service. Written from the app's callers (service.MapViewActivity,
 * service.WebViewActivity), with only what they use: the map keeps its camera, markers and listeners,
 * draws the markers with their titles on a plain view, hands itself to onMapReady, and on a marker tap
 * calls onMarkerClick and shows the info window the app's InfoWindowAdapter gives.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {

    private final GoogleMap mMap;
    private final LatLng mPosition;
    private final String mTitle;
    private final String mSnippet;

    /**
     * Made by GoogleMap.addMarker.
     */
    public Marker(GoogleMap map, MarkerOptions options) {
        mMap = map;
        mPosition = options.position;
        mTitle = options.title;
        mSnippet = options.snippet;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public void showInfoWindow() {
        mMap.showInfoWindow(this);
    }
}
