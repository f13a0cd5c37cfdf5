/*
 * Stand-in for the Maps API v1 add-on (com.google.android.maps), a map renderer that no package
 * registry serves. Written from the app's one caller, LocationShowMapV1Activity, with only what it
 * uses: the map keeps its centre, zoom and overlays and draws them on a plain view, markers at their
 * points with their titles; a tap on a marker goes to its overlay's onTap.
 */
package com.google.android.maps;

public class OverlayItem {

    final GeoPoint point;
    final String title;
    final String snippet;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }
}
