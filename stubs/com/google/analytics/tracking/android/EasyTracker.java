/*
 * Stand-in for Google Analytics v3 (com.google.analytics.tracking.android), which no package registry
 * serves and whose service is Google's. Written from the app's callers (WELVEBEXApplication,
 * LoadingActivity): one tracker per app that keeps the fields set on it and logs each hit it is
 * sent; nothing leaves the app.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class EasyTracker {

    private static EasyTracker sInstance;

    private final Map<String, String> mFields = new HashMap<String, String>();

    private EasyTracker() {
    }

    public static synchronized EasyTracker getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new EasyTracker();
        }
        return sInstance;
    }

    public void activityStart(Activity activity) {
    }

    public void activityStop(Activity activity) {
    }

    public void set(String key, String value) {
        mFields.put(key, value);
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(mFields);
        hit.putAll(params);
        Log.d("EasyTracker", "hit not sent: " + hit);
    }
}
