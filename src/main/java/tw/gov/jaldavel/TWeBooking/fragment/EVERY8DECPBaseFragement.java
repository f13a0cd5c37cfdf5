/*
 * Base fragment that checks once per session, on a background thread, whether the app must or
 * should upgrade or has a pending notice, and opens UpdateVersionActivity with the results. When
 * no upgrade check is pending and the device is below Lollipop, a one-time "cannot book" alert is
 * shown instead. The once-per-session flags live in WELVEBEXApplication. onResume consumes either
 * the upgrade flag or the Android-version flag, and onStop sets both again once the application's
 * activity retain count is zero or below. checkUpgrade writes the mBase fields on the worker
 * thread, and startIntent reads them in a runnable posted to the UI thread.
 */
package tw.gov.jaldavel.TWeBooking.fragment;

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

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.UpdateVersionActivity;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.data.NotificationData;
import tw.gov.jaldavel.TWeBooking.ecp.util.LanguageUtility;
import tw.gov.jaldavel.TWeBooking.train.api.TRTrainService;

public class EVERY8DECPBaseFragement extends NoCheckUpgradeBaseFragment{
    private Context mContext;
	private AlertDialog mCannotBookingAlert;
    /**
     * Each of these defaults stays until checkUpgrade finds the matching key in the response with
     * the expected JSON type.
     */
    private String mBaseGooglePlayUrl = "";
    private String mBaseUpgradeInfoUrl = "";
    private Boolean mBaseIsNeededUpgrade = false;
    private Boolean mBaseIsForcedUpgrade = false;
    private Boolean mBaseIsNotify = false;	// 是否有消息
    private String mBaseNotificationUrl = "";	// 消息連結

	public void onCreate(Bundle savedInstanceState)
	{
		// The alert is created here only when a locale is stored; otherwise showCannotBookingAlert
		// creates it when it is first needed.
		if(!TextUtils.isEmpty(WELVEBEXApplication.getUserInfoSingletonInstance().getLocale())){
			LanguageUtility.setLocale(getContext());
		
			mCannotBookingAlert = new AlertDialog.Builder(getActivity())
		    .setMessage(R.string.can_not_booking)
		    .setNeutralButton(R.string.ok, null)
		    .create();
		}
	    super.onCreate(savedInstanceState);
	}
	@Override
	public void onResume() {
		super.onResume();
		Log.d("EVERY8DECPBaseActivity", "activity = " + this);		
		//CheckUpgrade
		if(WELVEBEXApplication.isCheckUpgrade()){
        	// The flag is cleared before the thread starts, so a later onResume in this or another
        	// fragment does not start a second check while this one runs.
        	WELVEBEXApplication.setCheckUpgrade(false);
        	Thread thread = new Thread(new Runnable(){                 
                   @Override
                   public void run() {
                	   checkUpgrade();
                   }
           });
        	thread.start();  				
		}else{
			// This branch runs only when no upgrade check was pending. After the flags are set
			// again, the first resume checks for an upgrade and a later resume shows the alert.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && WELVEBEXApplication.isCheckAndroidVersion()){
				WELVEBEXApplication.setCheckAndroidVersion(false);
				showCannotBookingAlert();
			}
		}
	}
	@Override
	public void onStop() {
		super.onStop();
		// When the count is zero or below, both flags are set again so the next resume repeats
		// both checks.
		if(WELVEBEXApplication.getActivityReatinCount() <= 0){
			WELVEBEXApplication.setCheckUpgrade(true);
			WELVEBEXApplication.setCheckAndroidVersion(true);
		}
	}

	// 檢查版本是否要更新
    private void checkUpgrade()
    {
        try
        {
        	String Lang = LanguageUtility.getLocale().getDisplayLanguage().toString();
        	// The version number is the versionName with its dots removed, for example "2.1.3"
        	// becomes 213. A versionName that is not numeric throws NumberFormatException here,
        	// and the catch below handles it.
        	int versionCode = Integer.parseInt(getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName.replace(".", ""));
			
			// 取得版本是否要更新的資訊
			JsonNode resultNode = TRTrainService.checkUpgrade(
					versionCode,
					Lang);
			
			// A NullNode.instance result counts as no answer and skips all parsing, leaving the
			// defaults in place.
			if(resultNode != NullNode.instance)
			{
				if(resultNode.has("IsSuccess")){
					Boolean success = resultNode.get("IsSuccess").asBoolean(false);
					if(success){
					    // Each value replaces its field only when the key is present with the
					    // expected type; otherwise the previous value stays.
					    if(resultNode.has("IsNeededUpgrade") && resultNode.get("IsNeededUpgrade").isBoolean())
					    	mBaseIsNeededUpgrade = resultNode.get("IsNeededUpgrade").asBoolean();
					    if(resultNode.has("IsForcedUpgrade") && resultNode.get("IsForcedUpgrade").isBoolean())
					    	mBaseIsForcedUpgrade = resultNode.get("IsForcedUpgrade").asBoolean();
					    if(resultNode.has("GooglePlayUrl") && resultNode.get("GooglePlayUrl").isTextual())
					    	mBaseGooglePlayUrl = resultNode.get("GooglePlayUrl").asText();
					    if(resultNode.has("AndroidUpgradeInfoUrl") && resultNode.get("AndroidUpgradeInfoUrl").isTextual())
					    	mBaseUpgradeInfoUrl = resultNode.get("AndroidUpgradeInfoUrl").asText();
					    
					    //有升級訊息時，就不檢查notificate  ===========
					    if(!mBaseIsNeededUpgrade && !mBaseIsForcedUpgrade){
							resultNode = TRTrainService.getNotification();
							if(resultNode != NullNode.instance){
								if(resultNode.has("Data")){
									JsonNode dataArrayNode = resultNode.get("Data");
									ArrayList<NotificationData> notificationDataList = NotificationData.parseDataFromJsonNodeArray(dataArrayNode);
					                String version = String.valueOf(versionCode);
					                // Every notice is checked. A notice matches when it is for
					                // Android, its version equals the digits-only version string
					                // (for example "213") and it is flagged to notify. If several
					                // match, the URL of the last one wins.
					                for(NotificationData data : notificationDataList){
					                	if(data.getDevice().equals("Android") && data.getVersion().equals(version) && data.IsNotify()){
					                		mBaseIsNotify = true;//顯示消息
					                		mBaseNotificationUrl = data.getNotificationUrl();
					                		//消息網址
					                	}
					                }
								}
							}
					    }
					}
				}
			}
        }
        catch(Exception e)
        {
        	// Network, parsing or version-format failures end up here. The finally block still
        	// decides whether to launch, using whatever fields were set before the failure.
        	e.printStackTrace();
        }
        finally
        {
        	// A launch needs any one of the three flags; the same activity serves upgrade prompts
        	// and notices.
        	if(mBaseIsNeededUpgrade || mBaseIsForcedUpgrade || mBaseIsNotify)
        		startIntent();
        }
    }
    
	/**
	 * Builds the alert lazily when onCreate did not. Dismissing before showing keeps a single
	 * instance of the dialog on screen.
	 */
	private void showCannotBookingAlert(){
		if(mCannotBookingAlert == null){
			mCannotBookingAlert = new AlertDialog.Builder(getActivity())
		    .setMessage(R.string.can_not_booking)
		    .setNeutralButton(R.string.ok, null)
		    .create();
		}
		mCannotBookingAlert.dismiss();
		mCannotBookingAlert.show();
	}
	
    /**
     * Called from the worker thread, so the launch is posted to the UI thread. The runnable reads
     * the mBase fields when it runs and starts the activity with request code 0.
     */
    private void startIntent()
    {
		try{
			if(getActivity() != null){
				getActivity().runOnUiThread(new Runnable(){
					@Override
					public void run() {
				   		Intent intent = new Intent();
				   		intent.setClass(getActivity(), UpdateVersionActivity.class);
		 		     	intent.putExtra("GooglePlayUrl", mBaseGooglePlayUrl);
		 		     	intent.putExtra("UpgradeInfoUrl",mBaseUpgradeInfoUrl);
		 		     	intent.putExtra("IsNeededUpgrade",mBaseIsNeededUpgrade);
		 		     	intent.putExtra("IsForcedUpgrade",mBaseIsForcedUpgrade);
		 		     	intent.putExtra("NotificationUrl",mBaseNotificationUrl);
		 		     	startActivityForResult(intent, 0);
					}
				});
			}
		}catch(Exception finishException){
			finishException.printStackTrace();
		}
    }
}
