/*
 * Stand-in for Google Analytics v3 (com.google.analytics.tracking.android), which no package registry
 * serves. Written from the app's caller (LoadingActivity.sendGATracker): builds the fields of an app
 * view hit.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

    private final Map<String, String> mMap = new HashMap<String, String>();

    public static MapBuilder createAppView() {
        MapBuilder builder = new MapBuilder();
        builder.mMap.put("&t", "appview");
        return builder;
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(mMap);
    }
}
