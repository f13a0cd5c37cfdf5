/*
 * Gets a device location from Android's LocationManager and also holds network constants and a
 * stream reader. getLocationGPS first sets a default coordinate. It opens the location settings
 * screen when both GPS and network providers are off; otherwise it registers update requests and
 * takes the last known fix, trying GPS before network. The first update delivered to
 * GPSLocationListener goes to the GPSListener given at construction and then unregisters the
 * listener, so updates stop after one fix; removeGPSListener does the same on demand. mLat and
 * mLng hold the result of the last call.
 */
package com.welvebex.lib.handler;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class NetworkHandler {

    public static final int TRYTIME = 10;
    /**
     * Thirty seconds expressed in milliseconds, as is READTIME.
     */
    public static final int CONNECTIONTIME = 30 * 1000;
    public static final int READTIME = 30 * 1000;

    /**
     * The same failure JSON that StringHandler falls back to.
     */
    public static final String DEFAULT_JSON_STRING = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\"}";

    private LocationManager mLocationManager;
    /**
     * Non-null while updates are registered; removeGPSListener clears it.
     */
    private GPSLocationListener mLoc_listener;
    private double mLat;
    private double mLng;
    private Context mContext;
    /**
     * Receives the first live fix; it is null when built as ControlSingleton builds it.
     */
    private GPSListener mGPSListener;

    public NetworkHandler(Context context, GPSListener listener) {
        mContext = context;
        mGPSListener = listener;
    }

    /**
     * requestLocationUpdates without a Looper argument delivers callbacks on the calling thread's
     * Looper, so call this from a thread that has one, with location permission granted.
     */
    public void getLocationGPS() {
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        mLoc_listener = new GPSLocationListener();

        Location location = null;
        // 判斷GPS是否開啟
        boolean isGPSEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // 判斷網路定位是否開啟
        boolean isNetworkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // Fallback coordinate kept when no provider yields a last known location.
        mLat = 25.047503;
        mLng = 121.517047;

        if (!isGPSEnabled && !isNetworkEnabled) {
            // In this branch no updates are registered, and mLat and mLng keep the default.
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            mContext.startActivity(intent);
        } else {
            if (isGPSEnabled) {
                Log.d("StationInformationFragment", "isGPSEnabled");
                // Updates arrive at most every 2000 ms or 100 m.
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 100, mLoc_listener);
                if (mLocationManager != null) {
                    location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (location == null) {
                        Log.d("StationInformationFragment", "isGPSEnabled, this.mLocationManager != null,location == null");
                    }
                    else {
                        Log.d("StationInformationFragment", "isGPSEnabled, this.mLocationManager != null, " +
                                        "Latitude: " + location.getLatitude() + ",Longitude: " + location.getLongitude()
                        );
                    }
                }
            }

            // The network provider is asked only when GPS is off or gave no last known fix, so
            // both providers can end up registered with the same listener.
            if (location == null && isNetworkEnabled) {
                Log.d("StationInformationFragment", "isNetworkEnabled");
                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 100, mLoc_listener);
                if (mLocationManager != null) {
                    location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (location == null) {
                        Log.d("StationInformationFragment", "isNetworkEnabled, this.mLocationManager != null,location == null");
                    }
                    else {
                        Log.d("StationInformationFragment", "isNetworkEnabled, this.mLocationManager != null, " +
                                        "Latitude: " + location.getLatitude() + ",Longitude: " + location.getLongitude()
                        );
                    }
                }
            }

            // Only a cached fix updates mLat and mLng; a fresh fix arrives later through the
            // listener and does not change them.
            if (location != null) {
                mLat = location.getLatitude();
                mLng = location.getLongitude();
                Log.d("StationInformationFragment",
                        "location != null , Latitude: " + location.getLatitude() + ",Longitude: " + location.getLongitude()
                );
            }
        }
    }

    /**
     * Does nothing after the listener is removed or before getLocationGPS has run, so repeated
     * calls have no effect.
     */
    public void removeGPSListener() {
        if (null != mLoc_listener) {
            //程式結束要移除，否則會繼續等待資料(耗電)
            mLocationManager.removeUpdates(mLoc_listener);
            mLoc_listener = null;
        }
    }

    public interface GPSListener {
        public void onGPSChange(Location location);
    }

    public class GPSLocationListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            mGPSListener.onGPSChange(location);
            removeGPSListener();
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }

    /* 從InputStream讀取的worker */
    public static String readInputStream(InputStream is) throws IOException {
        BufferedReader rd;

        StringBuilder resultSB = new StringBuilder();
        rd = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        String line = null;
        while((line = rd.readLine()) != null) {
            resultSB.append(line);
        }
        rd.close();

        return resultSB.toString();
    }
}
