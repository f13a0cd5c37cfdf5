/*
 * Stand-in for the Maps API v1 add-on (com.google.android.maps), a map renderer that no package
 * registry serves. Written from the app's one caller, LocationShowMapV1Activity, with only what it
 * uses: the map keeps its centre, zoom and overlays and draws them on a plain view, markers at their
 * points with their titles; a tap on a marker goes to its overlay's onTap.
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

    private final Drawable mDefaultMarker;
    private final ArrayList<Item> mItems = new ArrayList<Item>();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ItemizedOverlay(Drawable defaultMarker) {
        mDefaultMarker = defaultMarker;
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Sets the bounds so that the bottom centre of the drawable is on the point.
     */
    protected static Drawable boundCenterBottom(Drawable balloon) {
        int width = balloon.getIntrinsicWidth();
        int height = balloon.getIntrinsicHeight();
        balloon.setBounds(-width / 2, -height, width - width / 2, 0);
        return balloon;
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    protected boolean onTap(int index) {
        return false;
    }

    protected final void populate() {
        mItems.clear();
        for (int i = 0; i < size(); i++) {
            mItems.add(createItem(i));
        }
    }

    @Override
    void draw(Canvas canvas, MapView mapView) {
        for (Item item : mItems) {
            float x = mapView.getScreenX(item.point);
            float y = mapView.getScreenY(item.point);
            canvas.save();
            canvas.translate(x, y);
            mDefaultMarker.draw(canvas);
            canvas.restore();
            canvas.drawText(item.title, x, y + mTextPaint.getTextSize(), mTextPaint);
        }
    }

    @Override
    boolean tap(float x, float y, MapView mapView) {
        Rect bounds = mDefaultMarker.getBounds();
        for (int i = mItems.size() - 1; i >= 0; i--) {
            Item item = mItems.get(i);
            if (bounds.contains((int) (x - mapView.getScreenX(item.point)), (int) (y - mapView.getScreenY(item.point)))) {
                return onTap(i);
            }
        }
        return false;
    }
}
