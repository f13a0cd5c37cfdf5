/*
 * Stand-in for the Maps API v1 add-on (com.google.android.maps), a map renderer that no package
 * registry serves. Written from the app's one caller, LocationShowMapV1Activity (through the app's
 * ACMyLocationOverlay): this stand-in has no location source, so no fix comes; the runnable given
 * to runOnFirstFix is kept and not run, and nothing is drawn.
 */
package com.google.android.maps;

import android.content.Context;

public class MyLocationOverlay extends Overlay {

    private Runnable mFirstFixRunnable;

    public MyLocationOverlay(Context context, MapView mapView) {
    }

    public void runOnFirstFix(Runnable runnable) {
        mFirstFixRunnable = runnable;
    }

    public void disableMyLocation() {
    }
}
