/*
 * Stand-in for the GCM client library (com.google.android.gcm), which no package registry serves.
 * Written from the app's GCMIntentService, which overrides the five callbacks: an IntentService that
 * hands each intent it is given to the matching callback - a registration intent (the action the
 * manifest's GCMBroadcastReceiver takes) with "registration_id", "unregistered" or "error", or a
 * message intent.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

    static final String INTENT_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String INTENT_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    protected GCMBaseIntentService() {
        super("GCMIntentService");
    }

    protected abstract String[] getSenderIds(Context context);

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    @Override
    protected void onHandleIntent(Intent intent) {
        if (INTENT_RECEIVE.equals(intent.getAction())) {
            onMessage(this, intent);
        } else if (INTENT_REGISTRATION.equals(intent.getAction())) {
            if (intent.hasExtra("error")) {
                onError(this, intent.getStringExtra("error"));
            } else if (intent.hasExtra("unregistered")) {
                String regId = GCMRegistrar.getRegistrationId(this);
                GCMRegistrar.setRegistrationId(this, "");
                onUnregistered(this, regId);
            } else {
                String regId = intent.getStringExtra("registration_id");
                GCMRegistrar.setRegistrationId(this, regId);
                onRegistered(this, regId);
            }
        }
    }
}
