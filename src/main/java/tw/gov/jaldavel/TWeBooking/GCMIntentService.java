/*
 * Handles GCM push callbacks. A new registration stores the device token in the shared user-info
 * singleton. An incoming message becomes a system notification only while no activity holds the
 * application's retain count. The notification opens LoadingActivity and takes its vibration and
 * sound settings from the same singleton. Errors and unregistration are ignored, and failures
 * while building a notification are only printed.
 */
package tw.gov.jaldavel.TWeBooking;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.google.android.gcm.GCMBaseIntentService;

import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.LoadingActivity;
import tw.gov.jaldavel.TWeBooking.ecp.control.MessageControlSingleton;

public class GCMIntentService extends GCMBaseIntentService {

    @Override
    protected String[] getSenderIds(Context context) {
        String[] senderIds = {"YOUR_GCM_SENDER_ID"};
        return senderIds;
    }

    @Override
    protected void onError(Context context, String errorId) {
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        try {
            // The text comes from the "msg" extra; if the extras bundle is missing this throws,
            // and the catch below handles it.
            CharSequence contentText = intent.getExtras().getString("msg");
            // Only notify when no activity of the app is in the foreground
            if (WELVEBEXApplication.getActivityReatinCount() <= 0) {
                Context appContext = WELVEBEXApplication.getWELVEBEXApplicationContext();
                Object getObject = appContext.getSystemService("notification");
                // The class check guards the cast; a null or different service object means
                // nothing is posted.
                if (getObject != null && getObject.getClass() == NotificationManager.class) {
                    NotificationManager notificationManager = (NotificationManager) getObject;
                    // The user number is both the notification ID and the PendingIntent request
                    // code, so a later message for the same user replaces the earlier
                    // notification.
                    int notifyID = WELVEBEXApplication.getUserInfoSingletonInstance().getUserNo();
                    Intent notificationIntent = new Intent(context, LoadingActivity.class);
                    PendingIntent contentIntent = PendingIntent.getActivity(WELVEBEXApplication.getWELVEBEXApplicationContext(), notifyID, notificationIntent, 1073741824);
                    NotificationCompat.Builder ncBuilder = new NotificationCompat.Builder(WELVEBEXApplication.getWELVEBEXApplicationContext());
                    ncBuilder.setSmallIcon(R.mipmap.ic_launcher);
                    ncBuilder.setTicker(contentText);
                    ncBuilder.setWhen(System.currentTimeMillis());
                    ncBuilder.setAutoCancel(true);
                    CharSequence contentTitle = context.getResources().getString(R.string.app_name);
                    ncBuilder.setOnlyAlertOnce(true);
                    ncBuilder.setContentTitle(contentTitle);
                    ncBuilder.setContentText(contentText);
                    ncBuilder.setContentIntent(contentIntent);
                    // Starts from the defaults of a built notification, so the flags below are
                    // only added on top of them.
                    int notificationDefaults = ncBuilder.build().defaults;
                    if (WELVEBEXApplication.getUserInfoSingletonInstance().isNotificationVibrationPrompt()) {
                        // 2 is Notification.DEFAULT_VIBRATE.
                        notificationDefaults |= 2;
                    }
                    if (WELVEBEXApplication.getUserInfoSingletonInstance().isNotificationSoundEffects()) {
                        // 1 is Notification.DEFAULT_SOUND; with both settings on, the two flags
                        // combine to 3.
                        notificationDefaults |= 1;
                    }
                    ncBuilder.setDefaults(notificationDefaults);
                    notificationManager.notify(notifyID, ncBuilder.build());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        WELVEBEXApplication.getUserInfoSingletonInstance().setDeviceToken(registrationId);
        // The flag is cleared every time a token arrives, so a fresh token always starts out as
        // not registered.
        WELVEBEXApplication.getUserInfoSingletonInstance().setRegisteredDeviceToken(false);
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
    }

    /**
     * Starts a new thread that asks the message control singleton to process new messages and
     * prints any exception the call throws.
     */
    private void messageGCMOnBackGroundThread() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    try {
                        WELVEBEXApplication.getMessageControlSingletonInstance().getNewMessageProcess();
                        MessageControlSingleton.NewMsssageProcessResponse rtnNewMsssageProcessResponse = MessageControlSingleton.NewMsssageProcessResponse.NewMsssageProcessResponseHasNewMessageWithSound;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Throwable throwable) {
                    throw throwable;
                }
            }
        };
        try {
            Thread myThread = new Thread(runnable);
            myThread.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
