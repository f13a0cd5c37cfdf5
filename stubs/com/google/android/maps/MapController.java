/*
 * Stand-in for the Maps API v1 add-on (com.google.android.maps), a map renderer that no package
 * registry serves. Written from the app's one caller, LocationShowMapV1Activity, with only what it
 * uses: the map keeps its centre, zoom and overlays and draws them on a plain view, markers at their
 * points with their titles; a tap on a marker goes to its overlay's onTap.
 */
package com.google.android.maps;

public class MapController {

    private final MapView mMapView;

    MapController(MapView mapView) {
        mMapView = mapView;
    }

    public void setZoom(int zoomLevel) {
        mMapView.mZoom = zoomLevel;
        mMapView.invalidate();
    }

    public void animateTo(GeoPoint point) {
        mMapView.mCenter = point;
        mMapView.invalidate();
    }
}
