/*
 * Stand-in for the GCM client library (com.google.android.gcm), which no package registry serves and
 * whose push service is Google's. Written from the app's caller (WELVEBEXApplication.startService):
 * checkDevice passes, getRegistrationId gives the id stored when a registration reached
 * GCMBaseIntentService (or ""), and register makes no network call, so no id comes back by itself.
 */
package com.google.android.gcm;

import android.content.Context;
import android.util.Log;

public final class GCMRegistrar {

    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";

    public static void checkDevice(Context context) {
    }

    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(PROPERTY_REG_ID, "");
    }

    public static void register(Context context, String... senderIds) {
        Log.d("GCMRegistrar", "no push service here: registration not sent");
    }

    static void setRegistrationId(Context context, String regId) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(PROPERTY_REG_ID, regId).commit();
    }
}
