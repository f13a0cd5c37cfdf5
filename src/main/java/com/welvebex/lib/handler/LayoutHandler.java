package com.welvebex.lib.handler;

import android.content.Context;

/**
 * Held by ControlSingleton with the application context it was given.
 */
public class LayoutHandler {
    private Context mContext;

    public LayoutHandler(Context context) {
        mContext = context;
    }
}
