/*
 * Sliding-menu base activity with the same upgrade flow as the plain base activity. On resume it
 * starts a background upgrade check or, on devices below API 21, shows a booking-unavailable
 * alert, each gated by an application-wide flag. onStop sets both flags again once the
 * retained-activity count is zero or less. checkUpgrade fills the fields from the server and, if
 * no upgrade is flagged, from matching notification entries. Any true flag makes startIntent open
 * UpdateVersionActivity with those fields as extras.
 */
package tw.gov.jaldavel.TWeBooking.ecp;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.ArrayList;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.UpdateVersionActivity;
import tw.gov.jaldavel.TWeBooking.ecp.data.NotificationData;
import tw.gov.jaldavel.TWeBooking.ecp.util.LanguageUtility;
import tw.gov.jaldavel.TWeBooking.train.api.TRTrainService;

public class WELVEBEXBaseSlidingFragmentActivity extends SlidingFragmentActivity {

    private String mBaseGooglePlayUrl = "";
    private String mBaseUpgradeInfoUrl = "";
    /**
     * These boxed flags are written on the check thread and read inside startIntent's UI-thread
     * Runnable.
     */
    private Boolean mBaseIsNeededUpgrade = false;
    private Boolean mBaseIsForcedUpgrade = false;
    private Boolean mBaseIsNotify = false;
    private String mBaseNotificationUrl = "";
    private AlertDialog mCannotBookingAlert;
    private boolean mOnActivityResult = false;

    @Override
    public void onResume() {

        super.onResume();

        // The upgrade check takes priority. The SDK alert appears only on a resume where no check
        // is pending.
        if (WELVEBEXApplication.isCheckUpgrade()) {
            // The flag is cleared before the thread starts, so other resumes skip the check until
            // onStop sets it again.
            WELVEBEXApplication.setCheckUpgrade(false);
            Thread TTReportThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    checkUpgrade();
                }
            });
            TTReportThread.start();
        } else if (Build.VERSION.SDK_INT < 21 && WELVEBEXApplication.isCheckAndroidVersion()) {
            WELVEBEXApplication.setCheckAndroidVersion(false);
            showCannotBookingAlert();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The alert is only built when a locale is stored; with an empty locale it stays null until
        // showCannotBookingAlert creates it.
        if (!TextUtils.isEmpty(WELVEBEXApplication.getUserInfoSingletonInstance().getLocale())) {
            // The locale is applied before the alert is built and before super.onCreate runs.
            LanguageUtility.setLocale(WELVEBEXBaseSlidingFragmentActivity.this);
            mCannotBookingAlert = new AlertDialog.Builder(WELVEBEXBaseSlidingFragmentActivity.this)
                    .setMessage(R.string.can_not_booking).setNeutralButton(R.string.ok, null).create();
        }

        super.onCreate(savedInstanceState);

    }

    @Override
    public void onStop() {

        super.onStop();

        // A count of zero or less arms both checks for the next onResume.
        if (WELVEBEXApplication.getActivityReatinCount() <= 0) {
            WELVEBEXApplication.setCheckUpgrade(true);
            WELVEBEXApplication.setCheckAndroidVersion(true);
        }
    }

    private void checkUpgrade() {

        try {

            String Lang = LanguageUtility.getLocale().getDisplayLanguage().toString();
            // The dots are removed and the rest is parsed, so "2.0.1" becomes 201. A name that is
            // not numeric throws into the catch below.
            int versionCode = Integer.parseInt(getPackageManager().getPackageInfo(getPackageName(), 0).versionName.replace(".", ""));
            JsonNode resultNode = TRTrainService.checkUpgrade(versionCode, Lang);
            Log.d("resultNode", "resultNode checkUpgrade =  " + resultNode + " versionCode =  " + versionCode);
            // The early return still runs the finally block.
            if (resultNode == NullNode.instance) return;
            if (resultNode.has("IsSuccess") && resultNode.get("IsSuccess").asBoolean(false)) {
                // Only JSON booleans are copied; any other type leaves the field at its current
                // value.
                if (resultNode.has("IsNeededUpgrade") && resultNode.get("IsNeededUpgrade").isBoolean()) {
                    mBaseIsNeededUpgrade = resultNode.get("IsNeededUpgrade").asBoolean();
                }
                if (resultNode.has("IsForcedUpgrade") && resultNode.get("IsForcedUpgrade").isBoolean()) {
                    mBaseIsForcedUpgrade = resultNode.get("IsForcedUpgrade").asBoolean();
                }
                if (resultNode.has("GooglePlayUrl") && resultNode.get("GooglePlayUrl").isTextual()) {
                    mBaseGooglePlayUrl = resultNode.get("GooglePlayUrl").asText();
                }
                if (resultNode.has("AndroidUpgradeInfoUrl") && resultNode.get("AndroidUpgradeInfoUrl").isTextual()) {
                    mBaseUpgradeInfoUrl = resultNode.get("AndroidUpgradeInfoUrl").asText();
                }
                // Notifications are consulted only when no upgrade is flagged.
                if (!mBaseIsNeededUpgrade && !mBaseIsForcedUpgrade) {
                    resultNode = TRTrainService.getNotification();
                    if (resultNode == NullNode.instance) return;
                    if (resultNode.has("Data")) {
                        JsonNode dataArrayNode = resultNode.get("Data");
                        ArrayList<NotificationData> notificationDataList = NotificationData.parseDataFromJsonNodeArray(dataArrayNode);
                        String version = String.valueOf(versionCode);
                        for (NotificationData data : notificationDataList) {
                            // An entry matches only on device "Android", the same version digits,
                            // and notify true. A later match overwrites the URL.
                            if (data.getDevice().equals("Android") && data.getVersion().equals(version) && data.IsNotify()) {
                                mBaseIsNotify = true;
                                mBaseNotificationUrl = data.getNotificationUrl();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after a return or an exception as well, so any flag already set still opens the
            // update screen.
            if (mBaseIsNeededUpgrade || mBaseIsForcedUpgrade || mBaseIsNotify) {
                startIntent();
            }
        }
    }

    private void showCannotBookingAlert() {

        if (mCannotBookingAlert == null) {
            mCannotBookingAlert = new AlertDialog.Builder(WELVEBEXBaseSlidingFragmentActivity.this)
                    .setMessage(R.string.can_not_booking).setNeutralButton(R.string.ok, null).create();
        }
        // One dialog instance is reused; it is dismissed before each show.
        mCannotBookingAlert.dismiss();
        mCannotBookingAlert.show();
    }

    private void startIntent() {

        try {
            // The caller runs on a worker thread, so the activity start is posted to the UI
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.setClass(WELVEBEXBaseSlidingFragmentActivity.this, UpdateVersionActivity.class);
                    intent.putExtra("GooglePlayUrl", mBaseGooglePlayUrl);
                    intent.putExtra("UpgradeInfoUrl", mBaseUpgradeInfoUrl);
                    intent.putExtra("IsNeededUpgrade", mBaseIsNeededUpgrade);
                    intent.putExtra("IsForcedUpgrade", mBaseIsForcedUpgrade);
                    intent.putExtra("NotificationUrl", mBaseNotificationUrl);
                    startActivityForResult(intent, 0);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
