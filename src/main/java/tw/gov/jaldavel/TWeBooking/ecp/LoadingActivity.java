/*
 * Splash screen: on each resume, DelayShiftTask waits 500 ms in the background. Then, on the UI
 * thread, it cleans the railway databases and chooses a path. With a network, it either registers
 * (when there is no auth code and the user number is 0) or moves straight on; without a network,
 * it shows a dialog. Registration runs on a worker thread. A failure shows a retry dialog that
 * runs registration again, and a success saves the user info and moves on.
 * goNextActivityOnMainThread picks the next screen from the navigation flag and finishes this one.
 * mIsFinishActivity, set in onPause, keeps dialogs from appearing after the screen is paused.
 */
package tw.gov.jaldavel.TWeBooking.ecp;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.analytics.tracking.android.MapBuilder;

import tw.gov.jaldavel.TWeBooking.BuildConfig;
import tw.gov.jaldavel.TWeBooking.NavigationActivity;
import tw.gov.jaldavel.TWeBooking.NoCheckUpgradeBaseActivity;
import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.dialog.CollectSuccessDialog;
import tw.gov.jaldavel.TWeBooking.dialog.SynchronizeFailDialog;
import tw.gov.jaldavel.TWeBooking.ecp.api.AccountService;
import tw.gov.jaldavel.TWeBooking.ecp.cache.UserInfoSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.igs.api.ECPAccountService;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.main.SlideMenuActivity;
import tw.gov.jaldavel.TWeBooking.main.data.DownloadData;
import tw.gov.jaldavel.TWeBooking.train.db.RailwayDBControlSingleton;
import tw.gov.jaldavel.TWeBooking.train.db.RealRailwayDBControlSingleton;

public class LoadingActivity extends NoCheckUpgradeBaseActivity {

  /**
   * This object is created fresh in onCreate and is read only for the file size shown in the
   * synchronization dialog.
   */
  private DownloadData mDownloadData;
  /**
   * Set false in onResume and true in onPause; each dialog checks it before showing.
   */
  private boolean mIsFinishActivity;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mDownloadData = new DownloadData();
    try {
      // If inflating the layout throws, the error is printed and the activity continues without
      // content.
      setContentView(R.layout.activity_loading);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    mIsFinishActivity = false;
    // A new task is started on every resume, so resuming twice runs the whole flow again.
    new DelayShiftTask().execute();
  }

  private void showRegisterDialogOnMainThread() {
    try {
      // register calls this from a worker thread, so the dialog is built and shown on the UI
      // thread.
      runOnUiThread(new Runnable() {

        @Override
        public void run() {
          CollectSuccessDialog collectSuccessDialog =
              new CollectSuccessDialog(LoadingActivity.this, LoadingActivity.this
                  .getString(R.string.register_fail_try_again),
                  new CollectSuccessDialog.TCDialogListener() {
                    @Override
                    public void onDialogClick(int which) {
                      // 3: retry registration
                      if (which == 3) {
                        registerOnBackGroundThread();
                      }
                    }
                  });
          // The dialog was just created, so in practice the gate is mIsFinishActivity.
          if (!mIsFinishActivity && !collectSuccessDialog.isShowing()) {
            collectSuccessDialog.show();
          }
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  private void showSynDialogOnMainThread() {
    try {
      runOnUiThread(new Runnable() {

        @Override
        public void run() {
          // The message is the prompt, a newline, the size label and mDownloadData's file size.
          String description =
              LoadingActivity.this.getString(R.string.tc_sychronizing_or_not) + "\n"
                  + LoadingActivity.this.getString(R.string.synchronize_file_size)
                  + mDownloadData.getFileSize();
          SynchronizeFailDialog synchronizeFailDialog =
              new SynchronizeFailDialog(LoadingActivity.this, description,
                  new SynchronizeFailDialog.DialogListener() {

                    @Override
                    public void onSendInfo(int which) {
                      // Choice 0 loads cached data on a worker thread and then navigates, choice 1
                      // navigates at once, and any other value does nothing.
                      switch (which) {
                        case 0:
                          loadCacheDataOnBackGroundThread();
                          break;
                        case 1:
                          goNextActivityOnMainThread(true);
                          break;
                        default:
                          break;
                      }
                    }
                  });
          if (!mIsFinishActivity && !synchronizeFailDialog.isShowing()) {
            synchronizeFailDialog.show();
          }
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  private void goNextActivityOnMainThread(boolean IsNeedSync) {
    try {
      runOnUiThread(new Runnable() {

        @Override
        public void run() {
          Intent tmpIntent = new Intent();
          UserInfoSingleton userInfo = WELVEBEXApplication.getUserInfoSingletonInstance();
          Log.d("getNavigation", "getNavigation = " + userInfo.getNavigation());
          // True opens SlideMenuActivity; false opens NavigationActivity.
          if (userInfo.getNavigation()) {
            tmpIntent.setClass(LoadingActivity.this, SlideMenuActivity.class);
          } else {
            tmpIntent.setClass(LoadingActivity.this, NavigationActivity.class);
          }
          LoadingActivity.this.startActivity(tmpIntent);
          // Finishing removes the loading screen, so Back does not return to it.
          finish();
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void loadCacheDataOnBackGroundThread() {
    try {
      Thread thread = new Thread(new Runnable() {

        @Override
        public void run() {
          // init finishes on this worker thread before navigation is posted.
          WELVEBEXApplication.getTrTCInformationSingleton().init();
          goNextActivityOnMainThread(false);
        }
      });
      thread.start();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void registerOnBackGroundThread() {
    try {
      Thread thread = new Thread(new Runnable() {

        @Override
        public void run() {
          register();
        }
      });
      thread.start();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void register() {
    UserInfoSingleton userInfoSingletonInstance =
        WELVEBEXApplication.getUserInfoSingletonInstance();
    // Registration runs only when there is no auth code and the user number is 0. Otherwise the
    // method returns without navigating.
    if (userInfoSingletonInstance.getAuthCode().length() == 0
        && userInfoSingletonInstance.getUserNo() == 0) {
      JsonNode resultNode = ECPAccountService.registerAccount();
      // A missing or false IsSuccess shows the retry dialog, whose choice 3 calls this method
      // again on a new thread.
      if (!resultNode.has("IsSuccess") || !resultNode.get("IsSuccess").asBoolean(false)) {
        showRegisterDialogOnMainThread();
      } else {
        //----初始化會員資料----
        UserInfoSingleton userInfo = WELVEBEXApplication.getUserInfoSingletonInstance();
        userInfo.setRegistered(true);
        userInfo.setAuthCode(resultNode.get("AuthCode").asText());
        userInfo.setUserNo(resultNode.get("UserNo").asInt(0));
        userInfo.setPhoneNumber(resultNode.get("Mobile").asText());
        // The user info is saved before navigating, so on the next launch the registration
        // condition is false.
        userInfo.saveUserInfo();
        goNextActivityOnMainThread(false);
      }

    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Any dialog posted after this point is not shown.
    mIsFinishActivity = true;
    // This pairs with activityStart in onStart.
    WELVEBEXApplication.getGAEasyTracker().activityStop(this);
  }

  @Override
  protected void onStart() {
    super.onStart();
    WELVEBEXApplication.getGAEasyTracker().activityStart(this);
    String release_type = BuildConfig.RELEASE_TYPES_2.toString();
    // Analytics screen hits are sent only when the build's release type is "Production".
    if (release_type.equals("Production")) {

      setGAScreenName("Railway");
      sendGATracker();
    }
  }

  public void setGAScreenName(int resId) {
    String name = getString(resId);
    setGAScreenName(name);
  }

  private boolean mSendTracker;
  private String mOldScreenName;

  /**
   * The name is recorded only if it is non-empty and differs from the last one. For example,
   * "Railway" on the first onStart sets mSendTracker and sends a hit; the same name on a later
   * onStart clears it, and no hit is sent.
   */
  public void setGAScreenName(String name) {
    mSendTracker = false;
    if (!TextUtils.isEmpty(name) && !name.equals(mOldScreenName)) {
      mOldScreenName = name;
      WELVEBEXApplication.getGAEasyTracker().set("&cd", name);
      mSendTracker = true;
    }
  }

  public void sendGATracker() {
    if (mSendTracker) {
      WELVEBEXApplication.getGAEasyTracker().send(MapBuilder.createAppView().build());
    }
  }

  public native String LoadLibrary();

  private class DelayShiftTask extends AsyncTask<Object, Object, Object> {

    @Override
    protected Object doInBackground(Object... params) {
      try {
        // The singleton is fetched on the background thread, and then the task sleeps 500 ms
        // before onPostExecute runs.
        WELVEBEXApplication.getUserInfoSingletonInstance();
        Thread.sleep(500);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return null;
    }

    @Override
    protected void onPostExecute(Object result) {
      try {
        RailwayDBControlSingleton insatnce =
            WELVEBEXApplication.getRailwayDBControlSingletonInstance();
        RealRailwayDBControlSingleton realInsatnce =
            WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance();
        // Passes today's date formatted as yyyyMMdd.
        realInsatnce.deleteTimeInfoDateByDate(ACUtility.getNowDateyyyyMMdd());
        insatnce.cleanDBSize();
        if (ACUtility.hasNetwork()) {
          UserInfoSingleton userInfoSingletonInstance =
              WELVEBEXApplication.getUserInfoSingletonInstance();
          // Same condition as in register, so only an unregistered user is sent to registration.
          if (userInfoSingletonInstance.getAuthCode().length() == 0
              && userInfoSingletonInstance.getUserNo() == 0) {
            registerOnBackGroundThread();
          } else {
            goNextActivityOnMainThread(false);
          }
        } else {
          // Without a network, choice 3 in this dialog moves on without registering.
          CollectSuccessDialog collectSuccessDialog =
              new CollectSuccessDialog(LoadingActivity.this, LoadingActivity.this
                  .getString(R.string.please_open_network_and_restart_app_synchronize_data),
                  new CollectSuccessDialog.TCDialogListener() {
                    @Override
                    public void onDialogClick(int which) {
                      if (which == 3) {
                        goNextActivityOnMainThread(false);
                      }

                    }
                  });
          if (!mIsFinishActivity && !collectSuccessDialog.isShowing()) {
            collectSuccessDialog.show();
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    private boolean IsDeviceClean() {
      return false;
    }

    /**
     * Returns true only when the response has an IsSuccess of true; a missing field or an
     * exception gives false.
     */
    private boolean setDeviceCleanDone() {
      boolean isSuccess = false;
      try {
        JsonNode resultNode = AccountService.devicecleandone();
        if (resultNode.has("IsSuccess")) {
          isSuccess = resultNode.get("IsSuccess").asBoolean(false);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      return isSuccess;
    }

    /**
     * Clears user info, contacts, the database, the main menu, message records, message transmit
     * data and image download data.
     */
    private void clearDevice() {
      UserInfoSingleton UserInfoInstance =
          WELVEBEXApplication.getUserInfoSingletonInstance();
      UserInfoInstance.clearData();
      WELVEBEXApplication.getContactsSingletonInstance().clearData();
      WELVEBEXApplication.getDBControlSingletonInstance().clearDB();
      WELVEBEXApplication.getMainMenuSingletonInstance().clearData();
      WELVEBEXApplication.getMsgRecordSingletonInstance().clearData();
      WELVEBEXApplication.getMessageTransmitSingletonInstance().clearData();

      WELVEBEXApplication.getImageDownloadSingletonInstance().clearData();

    }
  }
}
