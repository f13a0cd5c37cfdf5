/*
 * Base activity that runs an app-upgrade check when it resumes, or else warns devices below API 21
 * that booking is unavailable. onResume clears the application-wide flag before starting the check
 * thread, and onStop sets both flags again once the application's retained-activity count is zero
 * or less. checkUpgrade stores the server's flags and URLs in this activity's fields. When no
 * upgrade is flagged, it scans notification entries for one that matches Android and the current
 * version. If any flag ends up true, startIntent opens UpdateVersionActivity on the UI thread with
 * those fields as extras.
 */
package tw.gov.jaldavel.TWeBooking.ecp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;

import java.util.ArrayList;

import tw.gov.jaldavel.TWeBooking.NoCheckUpgradeBaseActivity;
import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.UpdateVersionActivity;
import tw.gov.jaldavel.TWeBooking.ecp.data.NotificationData;
import tw.gov.jaldavel.TWeBooking.ecp.util.LanguageUtility;
import tw.gov.jaldavel.TWeBooking.train.api.TRTrainService;

public class EVERY8DECPBaseActivity extends NoCheckUpgradeBaseActivity {
  private Context mContext;
  private String mBaseGooglePlayUrl = "";
  private String mBaseUpgradeInfoUrl = "";
  /**
   * These boxed flags are written on the worker thread in checkUpgrade and read on the UI thread
   * inside startIntent's Runnable.
   */
  private Boolean mBaseIsNeededUpgrade = false;
  private Boolean mBaseIsForcedUpgrade = false;
  private Boolean mBaseIsNotify = false;
  private String mBaseNotificationUrl = "";
  private AlertDialog mCannotBookingAlert;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // With an empty stored locale, mCannotBookingAlert stays null until showCannotBookingAlert
    // creates it.
    if (!TextUtils.isEmpty(WELVEBEXApplication.getUserInfoSingletonInstance().getLocale())) {
      // The locale is applied before the dialog is built and before super.onCreate runs.
      LanguageUtility.setLocale(EVERY8DECPBaseActivity.this);
      mCannotBookingAlert =
          new AlertDialog.Builder(EVERY8DECPBaseActivity.this).setMessage(R.string.can_not_booking)
              .setNeutralButton(R.string.ok, null).create();
    }

    super.onCreate(savedInstanceState);

  }

  @Override
  protected void onResume() {
    super.onResume();
    Log.d("RailWayActivity", "activity = " + this);
    // The upgrade check takes priority. On an API 19 device with both flags set, the first resume
    // runs only the check, and the next resume shows the alert.
    if (WELVEBEXApplication.isCheckUpgrade()) {
      // The flag is cleared before the thread starts, so a second onResume does not start another
      // check until onStop sets the flag again.
      WELVEBEXApplication.setCheckUpgrade(false);
      Thread TTReportThread = new Thread(new Runnable() {
        @Override
        public void run() {
          // The check makes network calls, so it runs off the main thread.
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
  protected void onStop() {
    super.onStop();

    // When the count is zero or less, both checks are armed again, so the next onResume repeats
    // them.
    if (WELVEBEXApplication.getActivityReatinCount() <= 0) {
      WELVEBEXApplication.setCheckUpgrade(true);
      WELVEBEXApplication.setCheckAndroidVersion(true);
    }
  }

  private void checkUpgrade() {
    try {

      String Lang = LanguageUtility.getLocale().getDisplayLanguage().toString();
      // The version name's dots are removed and the rest is parsed, so "1.2.3" becomes 123. A name
      // that is not digits throws, which the catch below handles.
      int versionCode =
          Integer.parseInt(getPackageManager().getPackageInfo(getPackageName(), 0).versionName
              .replace(".", ""));
      JsonNode resultNode = TRTrainService.checkUpgrade(versionCode, Lang);
      // This is an identity test against the NullNode singleton. The early return still runs the
      // finally block.
      if (resultNode == NullNode.instance) return;
      if (resultNode.has("IsSuccess") && resultNode.get("IsSuccess").asBoolean(false)) {
        // Only a JSON boolean is accepted; a string "true" leaves the field unchanged.
        if (resultNode.has("IsNeededUpgrade") && resultNode.get("IsNeededUpgrade").isBoolean()) {
          mBaseIsNeededUpgrade = resultNode.get("IsNeededUpgrade").asBoolean();
        }
        if (resultNode.has("IsForcedUpgrade") && resultNode.get("IsForcedUpgrade").isBoolean()) {
          mBaseIsForcedUpgrade = resultNode.get("IsForcedUpgrade").asBoolean();
        }
        if (resultNode.has("GooglePlayUrl") && resultNode.get("GooglePlayUrl").isTextual()) {
          mBaseGooglePlayUrl = resultNode.get("GooglePlayUrl").asText();
        }
        if (resultNode.has("AndroidUpgradeInfoUrl")
            && resultNode.get("AndroidUpgradeInfoUrl").isTextual()) {
          mBaseUpgradeInfoUrl = resultNode.get("AndroidUpgradeInfoUrl").asText();
        }
        // Notifications are fetched only when neither kind of upgrade is flagged.
        if (!mBaseIsNeededUpgrade && !mBaseIsForcedUpgrade) {
          resultNode = TRTrainService.getNotification();
          if (resultNode == NullNode.instance) return;
          if (resultNode.has("Data")) {
            JsonNode dataArrayNode = resultNode.get("Data");
            ArrayList<NotificationData> notificationDataList =
                NotificationData.parseDataFromJsonNodeArray(dataArrayNode);
            String version = String.valueOf(versionCode);
            // Every matching entry overwrites the URL, so the last match wins.
            for (NotificationData data : notificationDataList) {
              if (data.getDevice().equals("Android") && data.getVersion().equals(version)
                  && data.IsNotify()) {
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
      // The finally block runs after an early return or an exception too, so any flag set before a
      // failure still opens the update screen.
      if (mBaseIsNeededUpgrade || mBaseIsForcedUpgrade || mBaseIsNotify) {
        startIntent();
      }
    }
  }

  private void showCannotBookingAlert() {
    if (mCannotBookingAlert == null) {
      mCannotBookingAlert =
          new AlertDialog.Builder(EVERY8DECPBaseActivity.this).setMessage(R.string.can_not_booking)
              .setNeutralButton(R.string.ok, null).create();
    }
    // One dialog instance is reused; it is dismissed before each show.
    mCannotBookingAlert.dismiss();
    mCannotBookingAlert.show();
  }

  private void startIntent() {

    // checkUpgrade calls this from a worker thread, so the activity is started on the UI thread.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Intent intent = new Intent();
        intent.setClass(EVERY8DECPBaseActivity.this, UpdateVersionActivity.class);
        intent.putExtra("GooglePlayUrl", mBaseGooglePlayUrl);
        intent.putExtra("UpgradeInfoUrl", mBaseUpgradeInfoUrl);
        intent.putExtra("IsNeededUpgrade", mBaseIsNeededUpgrade);
        intent.putExtra("IsForcedUpgrade", mBaseIsForcedUpgrade);
        intent.putExtra("NotificationUrl", mBaseNotificationUrl);
        startActivityForResult(intent, 0);
      }
    });
  }
}
