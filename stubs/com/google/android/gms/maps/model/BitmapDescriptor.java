/*
 * Stand-in for Google Play services maps (com.google.android.gms.maps), a map renderer served only as
 * an Android library tied to Google's map service. Written from the app's callers (service.MapViewActivity,
 * service.WebViewActivity), with only what they use: the map keeps its camera, markers and listeners,
 * draws the markers with their titles on a plain view, hands itself to onMapReady, and on a marker tap
 * calls onMarkerClick and shows the info window the app's InfoWindowAdapter gives.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
