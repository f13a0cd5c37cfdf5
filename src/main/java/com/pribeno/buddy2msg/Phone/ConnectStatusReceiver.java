/*
 * Receives connectivity broadcasts, logs the active network when there is one, and sets
 * SipService.mUAEvent to 101 when none is active. The last network type seen is kept in netState
 * across deliveries, so each broadcast can compare against the previous one.
 */
package com.pribeno.buddy2msg.Phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;

///----------------------------------------------------------------------
/// class: ConnectStatusReceiver
///----------------------------------------------------------------------
public class ConnectStatusReceiver extends BroadcastReceiver
{
    /**
     * Starts at -1, the same value stored when no network is active.
     */
    private int   netState = -1;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        ConnectivityManager connService = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no default network is active, which the branches below treat as disconnected.
        NetworkInfo info = connService.getActiveNetworkInfo();
        if (info != null) {
            UtilDebug.Log("TestUI", "current network: type=" + info.getTypeName() + ", isConnected="
                    + info.isConnected() + ", total=" + info.toString());
        }

        if (info == null){
            SipService.mUAEvent = 101;
        }
        else {
            if ((info.getType() != netState)
            &&  (SipService.SipServicePtr != null)) {
            }
        }

        // Updated only after the comparison above, so that check always sees the type from the
        // previous broadcast.
        if (info == null){
            netState = -1;
        }
        else {
            //update current network type.
            netState = info.getType();
        }
    }
}
