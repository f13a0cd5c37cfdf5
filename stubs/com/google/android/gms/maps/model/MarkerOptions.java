/*
 * Stand-in for Google Play services maps (com.google.android.gms.maps), a map renderer served only as
 * an Android library tied to Google's map service. Written from the app's callers (service.MapViewActivity,
 * service.WebViewActivity), with only what they use: the map keeps its camera, markers and listeners,
 * draws the markers with their titles on a plain view, hands itself to onMapReady, and on a marker tap
 * calls onMarkerClick and shows the info window the app's InfoWindowAdapter gives.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    LatLng position;
    String title;
    String snippet;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng latlng) {
        position = latlng;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
