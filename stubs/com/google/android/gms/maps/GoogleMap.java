/*
 * Stand-in for Google Play services maps (com.google.android.gms.maps), a map renderer served only as
 * an Android library tied to Google's map service. Written from the app's callers (service.MapViewActivity,
 * service.WebViewActivity), with only what they use: the map keeps its camera, markers and listeners,
 * draws the markers with their titles on a plain view, hands itself to onMapReady, and on a marker tap
 * calls onMarkerClick and shows the info window the app's InfoWindowAdapter gives.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

public final class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final ArrayList<Marker> mMarkers = new ArrayList<Marker>();
    private LatLng mTarget = new LatLng(0, 0);
    private float mZoom = 1;
    private boolean mMyLocationEnabled;
    private OnMarkerClickListener mOnMarkerClickListener;
    private InfoWindowAdapter mInfoWindowAdapter;
    private MapView mView;

    GoogleMap() {
    }

    View createView(Context context) {
        mView = new MapView(context);
        return mView;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        mMarkers.add(marker);
        if (mView != null) {
            mView.invalidate();
        }
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        mTarget = update.target;
        mZoom = update.zoom;
        if (mView != null) {
            mView.requestLayout();
            mView.invalidate();
        }
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    /**
     * Called by Marker.showInfoWindow: the adapter's window, else its contents in a plain frame,
     * else the title and snippet.
     */
    public void showInfoWindow(Marker marker) {
        if (mView == null) {
            return;
        }
        Context context = mView.getContext();
        View window = mInfoWindowAdapter != null ? mInfoWindowAdapter.getInfoWindow(marker) : null;
        if (window == null) {
            View contents = mInfoWindowAdapter != null ? mInfoWindowAdapter.getInfoContents(marker) : null;
            if (contents == null) {
                TextView text = new TextView(context);
                text.setText(marker.getSnippet() != null ? marker.getTitle() + "\n" + marker.getSnippet() : marker.getTitle());
                contents = text;
            }
            FrameLayout frame = new FrameLayout(context);
            frame.setBackgroundColor(Color.WHITE);
            frame.setPadding(8, 8, 8, 8);
            frame.addView(contents);
            window = frame;
        }
        mView.showInfoWindow(window, marker);
    }

    /**
     * A plain projection: the world is 256 pixels wide at zoom 0 and doubles at each level; each
     * marker is a dot with its title under it.
     */
    private class MapView extends FrameLayout {

        private static final int MARKER_RADIUS = 10;

        private final Paint mMarkerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private View mInfoWindow;
        private Marker mInfoWindowMarker;

        MapView(Context context) {
            super(context);
            setWillNotDraw(false);
            setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));
            mMarkerPaint.setColor(Color.RED);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
        }

        private float getScreenX(LatLng point) {
            return getWidth() / 2f + (float) ((point.longitude - mTarget.longitude) * 256 * Math.pow(2, mZoom) / 360);
        }

        private float getScreenY(LatLng point) {
            return getHeight() / 2f - (float) ((point.latitude - mTarget.latitude) * 256 * Math.pow(2, mZoom) / 360);
        }

        void showInfoWindow(View window, Marker marker) {
            removeView(mInfoWindow);
            mInfoWindow = window;
            mInfoWindowMarker = marker;
            addView(window, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            if (mInfoWindow != null) {
                // The window sits just above the marker's dot.
                mInfoWindow.setTranslationX(getScreenX(mInfoWindowMarker.getPosition()) - mInfoWindow.getWidth() / 2f);
                mInfoWindow.setTranslationY(getScreenY(mInfoWindowMarker.getPosition()) - 2 * MARKER_RADIUS - mInfoWindow.getHeight());
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            for (Marker marker : mMarkers) {
                float x = getScreenX(marker.getPosition());
                float y = getScreenY(marker.getPosition());
                canvas.drawCircle(x, y - MARKER_RADIUS, MARKER_RADIUS, mMarkerPaint);
                if (marker.getTitle() != null) {
                    canvas.drawText(marker.getTitle(), x, y + mTextPaint.getTextSize(), mTextPaint);
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                for (int i = mMarkers.size() - 1; i >= 0; i--) {
                    Marker marker = mMarkers.get(i);
                    if (Math.abs(event.getX() - getScreenX(marker.getPosition())) <= 2 * MARKER_RADIUS
                            && Math.abs(event.getY() - getScreenY(marker.getPosition()) + MARKER_RADIUS) <= 2 * MARKER_RADIUS) {
                        if (mOnMarkerClickListener == null || !mOnMarkerClickListener.onMarkerClick(marker)) {
                            marker.showInfoWindow();
                        }
                        return true;
                    }
                }
                removeView(mInfoWindow);
                mInfoWindow = null;
            }
            return true;
        }
    }
}
