package tw.gov.jaldavel.TWeBooking.ecp.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Vibrator;

import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.util.SCUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;

/**
 * WELVEBEX's Service related to operations of some broadcast receivers
 * and tracking of the current location.
 * It restarts itself when it is destroyed.
 */
public class RAILWAYService extends Service {
    /**
     * The three receivers are kept in fields so onDestroy can unregister the same instances that
     * onCreate registered.
     */
    private MainProcessBroadcastReceiver mMainProcessBroadcastReceiver;
    private HardwareDevicesControlReceiver mHardwareDevicesCtrlReceiver;
    private BackupProcessBroadcastReceiver mBackupProcessBroadcastReceiver;
    private LocationManager mLocationManager;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; any bind attempt fails with a NullPointerException, so the
        // service can only be started.
        throw null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            //Set and start a receiver for main process
            mMainProcessBroadcastReceiver = new MainProcessBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(SCUtility.ACTION_MAIN_PROCESS);
            // Receivers are registered with the local broadcast manager, so only broadcasts sent
            // inside this app reach them.
            WELVEBEXApplication.getLocalBroadcastManagerInstance().registerReceiver(
                    mMainProcessBroadcastReceiver, filter);

            //Set and start a receiver for hardwares' control process
            //the vibration and sound effects
            mHardwareDevicesCtrlReceiver = new HardwareDevicesControlReceiver();
            filter = new IntentFilter();
            filter.addAction(SCUtility.ACTION_VIBRATION_AND_SOUND);
            WELVEBEXApplication.getLocalBroadcastManagerInstance().registerReceiver(
                    mHardwareDevicesCtrlReceiver, filter);

            //Set and start a receiver for backup process
            mBackupProcessBroadcastReceiver = new BackupProcessBroadcastReceiver();
            filter = new IntentFilter();
            filter.addAction(SCUtility.ACTION_BACKUP_PROCESS);
            WELVEBEXApplication.getLocalBroadcastManagerInstance().registerReceiver(
                    mBackupProcessBroadcastReceiver, filter);

            // The kick-off broadcasts are sent only after all receivers are registered; sending
            // earlier would let them go unhandled. Backup is queued before the main process.
            WELVEBEXApplication.getLocalBroadcastManagerInstance().sendBroadcast(new Intent(SCUtility.ACTION_BACKUP_PROCESS));

            WELVEBEXApplication.getLocalBroadcastManagerInstance().sendBroadcast(new Intent(SCUtility.ACTION_MAIN_PROCESS));


            mLocationManager = (LocationManager) WELVEBEXApplication.getWELVEBEXApplicationContext().
                    getSystemService(Context.LOCATION_SERVICE);
            // Network location updates arrive at most every 60000 ms (one minute) and only after a
            // move of at least 100 metres.
            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 100, new myLocationListener());
            // A failure reading the last known location is caught here so it does not hide the
            // receivers and location updates set up above.
            try {
                Location location = mLocationManager.getLastKnownLocation(
                        LocationManager.PASSIVE_PROVIDER);

                // The passive provider may have no fix yet, in which case the stored location is
                // left unchanged.
                if (location != null) {
                    // Stored as "latitude,longitude", for example "25.04,121.51".
                    String currentlocation = String.valueOf(location.getLatitude())
                            + "," + String.valueOf(location.getLongitude());
                    WELVEBEXApplication.getUserInfoSingletonInstance().setCurrentLocation(currentlocation);
                    //保存地址資訊
                    WELVEBEXApplication.getUserInfoSingletonInstance().saveUserInfo();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception e) {
            // Any failure during setup is only printed; the service keeps running with whatever
            // was registered before the exception.
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Unregistering comes before the restart so the new instance's onCreate does not add a
            // second set of receivers alongside these.
            WELVEBEXApplication.getLocalBroadcastManagerInstance().unregisterReceiver(mMainProcessBroadcastReceiver);
            WELVEBEXApplication.getLocalBroadcastManagerInstance().unregisterReceiver(mHardwareDevicesCtrlReceiver);
            WELVEBEXApplication.getLocalBroadcastManagerInstance().unregisterReceiver(mBackupProcessBroadcastReceiver);
            // Starting itself again from onDestroy keeps the service running after each stop.
            Intent messageIntent = new Intent(this, RAILWAYService.class);
            startService(messageIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A broadcast receiver can control vibration and the ringtone of the system
     */
    private class HardwareDevicesControlReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Each effect is gated separately by the user's settings, so a broadcast may
                // vibrate, ring, both or neither.
                if (WELVEBEXApplication.getUserInfoSingletonInstance().isVibrationPrompt()) {
                    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    // Vibrates for 300 ms.
                    vibrator.vibrate(300);
                }

                if (WELVEBEXApplication.getUserInfoSingletonInstance().isSoundEffects()) {
                    Uri notifyUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    Ringtone r = RingtoneManager.getRingtone(context, notifyUri);
                    r.play();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A broadcast receiver to queue the main continuous process
     */
    private class MainProcessBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Every ACTION_MAIN_PROCESS broadcast queues one more run; the queueing side
                // decides how repeated requests are handled.
                WELVEBEXApplication.getMainProcessSingletonInstance().queueContinuousProcess();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * A broadcast receiver to call backup process
     */
    private class BackupProcessBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                WELVEBEXApplication.getMainProcessSingletonInstance().queueBackupContinuousProcess();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only onLocationChanged acts; provider and status changes are ignored.
     */
    private class myLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            // 更新位置時的動作
            UtilDebug.Log("EVERY8DService", "onLocationChanged");
            // Same "latitude,longitude" format as the initial fix in onCreate, so both writers
            // keep one stored format.
            String currentlocation = String.valueOf(location.getLatitude())
                    + "," + String.valueOf(location.getLongitude());
            WELVEBEXApplication.getUserInfoSingletonInstance().setCurrentLocation(currentlocation);
            //保存地址資訊
            WELVEBEXApplication.getUserInfoSingletonInstance().saveUserInfo();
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
}
