/*
 * Stand-in for the Maps API v1 add-on (com.google.android.maps), a map renderer that no package
 * registry serves. Written from the app's one caller, LocationShowMapV1Activity, with only what it
 * uses: the map keeps its centre, zoom and overlays and draws them on a plain view, markers at their
 * points with their titles; a tap on a marker goes to its overlay's onTap.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

    GeoPoint mCenter = new GeoPoint(0, 0);
    int mZoom = 1;
    private boolean mBuiltInZoomControls;
    private final List<Overlay> mOverlays = new ArrayList<Overlay>();
    private final MapController mController = new MapController(this);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));
    }

    public void setBuiltInZoomControls(boolean on) {
        mBuiltInZoomControls = on;
    }

    public List<Overlay> getOverlays() {
        return mOverlays;
    }

    public MapController getController() {
        return mController;
    }

    /**
     * A plain projection: the world is 256 pixels wide at zoom 0 and doubles at each level.
     */
    private float getPixelsPerMicroDegree() {
        return 256f * (1 << mZoom) / 360e6f;
    }

    float getScreenX(GeoPoint point) {
        return getWidth() / 2f + (point.longitudeE6 - mCenter.longitudeE6) * getPixelsPerMicroDegree();
    }

    float getScreenY(GeoPoint point) {
        return getHeight() / 2f - (point.latitudeE6 - mCenter.latitudeE6) * getPixelsPerMicroDegree();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Overlay overlay : mOverlays) {
            overlay.draw(canvas, this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            for (int i = mOverlays.size() - 1; i >= 0; i--) {
                if (mOverlays.get(i).tap(event.getX(), event.getY(), this)) {
                    break;
                }
            }
        }
        return true;
    }
}
