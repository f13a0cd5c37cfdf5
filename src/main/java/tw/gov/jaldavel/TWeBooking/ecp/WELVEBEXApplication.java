/*
 * Builds the app's shared singletons once per process and exposes them through static getters, so
 * other code can reach them without a Context. Activities report themselves through activityRetain
 * and activityRelease, and the resulting count drives a background loop. That loop pages bulletin
 * messages from the server, reports unsent ones per mobile number through MessageService, and
 * reschedules itself every ten seconds while any activity is retained. The class also starts GCM
 * registration and the railway service, loads a native library, and offers device helpers for
 * network waiting, a persisted device ID, the country code and the carrier.
 */
package tw.gov.jaldavel.TWeBooking.ecp;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tw.gov.jaldavel.TWeBooking.cache.RailwayInfoSingleton;
import tw.gov.jaldavel.TWeBooking.cache.TCInformationSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.api.BulletinService;
import tw.gov.jaldavel.TWeBooking.ecp.api.MessageService;
import tw.gov.jaldavel.TWeBooking.ecp.cache.ContactsSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.cache.MainMenuSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.cache.MsgRecordSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.cache.UserInfoSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.control.ImageDownloadSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.control.MainProcessSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.control.MessageControlSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.control.MessageTransmitSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.data.BulletinMessageData;
import tw.gov.jaldavel.TWeBooking.ecp.data.MsgLogRecipientData;
import tw.gov.jaldavel.TWeBooking.ecp.db.DBControlSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.igs.api.ECPAccountService;
import tw.gov.jaldavel.TWeBooking.ecp.service.RAILWAYService;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.train.db.RailwayDBControlSingleton;
import tw.gov.jaldavel.TWeBooking.train.db.RealRailwayDBControlSingleton;

public class WELVEBEXApplication extends MultiDexApplication {
    /**
     * Analytics tracker set in ga_init during onCreate; it stays null until then.
     */
    private static EasyTracker mEasyTracker = null;

    /**
     * Native method bound from the E8DSecurity library, so it may be called only after
     * System.loadLibrary has run, as onCreate does; otherwise the JVM throws UnsatisfiedLinkError.
     * onCreate discards the returned string.
     */
    public native String LoadLibrary();

    // The number of currently retained Activity instances.
    private static int activityRetainCount;
    /**
     * Set first in onCreate; activityRetain and activityRelease synchronize on it, so they must
     * not run before onCreate has assigned it.
     */
    private static Context applicationContext;
    private static LocalBroadcastManager localBroadcastManagerInstance;
    private static DBControlSingleton dbCtrlSingletonInstance;
    private static UserInfoSingleton userInfoSingletonInstance;
    private static ContactsSingleton contactsSingletonInstance;
    private static MessageControlSingleton messageControlSingletonInstance;
    private static MainMenuSingleton mainMenuSingletonInstance;
    private static ImageDownloadSingleton imageDownloadSingletonInstance;
    private static MsgRecordSingleton msgRecordSingletonInstance;
    private static MainProcessSingleton mainProcessSingletonInstance;
    private static MessageTransmitSingleton messageTransmitSingletonInstance;
    private static RailwayDBControlSingleton railwayDBControlSingletonInstance;
    private static RailwayInfoSingleton railwayInfoSingletonInstance;
    private static RealRailwayDBControlSingleton realRailwayDBControlSingletonInstance;
    /**
     * Keeps loadNewsFromServerInBackground from starting a second polling thread while one is
     * still running or sleeping; that thread clears it in its final block.
     */
    private static boolean mIsLoadingNews = false;
    /**
     * Both check flags are reset to true on each process start in onCreate and otherwise change
     * only through their setters.
     */
    private static boolean isCheckUpgrade;
    private static boolean isCheckAndroidVersion;
    /**
     * True when the class com.google.android.maps.MapActivity can be loaded, as probed in
     * onCreate.
     */
    private static boolean googleMapExist;
    /**
     * Filled in asynchronously by LoadingInformationRunnable, so it stays null until that thread
     * finishes.
     */
    private static TCInformationSingleton trTCInformationSingleton;

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned before anything else because the static helpers and the locks in activityRetain
        // and activityRelease depend on it.
        applicationContext = this;
        activityRetainCount = 0;

        // Ignore unknown JSON properties
        ACUtility.getJsonMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        // All singletons are created here on the main thread before any activity starts, so the
        // static getters below are populated before an activity can call them.
        localBroadcastManagerInstance = LocalBroadcastManager.getInstance(this);
        dbCtrlSingletonInstance = DBControlSingleton.getInstance(this);
        userInfoSingletonInstance = UserInfoSingleton.getInstance(this);
        railwayInfoSingletonInstance = RailwayInfoSingleton.getInstance(this);
        realRailwayDBControlSingletonInstance = RealRailwayDBControlSingleton.getInstance(this);
        railwayDBControlSingletonInstance = RailwayDBControlSingleton.getInstance(this);
        contactsSingletonInstance = ContactsSingleton.getInstance(this);
        messageControlSingletonInstance = MessageControlSingleton.getInstance(this);
        mainMenuSingletonInstance = MainMenuSingleton.getInstance(this);
        imageDownloadSingletonInstance = ImageDownloadSingleton.getInstance(this);
        msgRecordSingletonInstance = MsgRecordSingleton.getInstance(this);
        mainProcessSingletonInstance = MainProcessSingleton.getInstance(this);
        messageTransmitSingletonInstance = MessageTransmitSingleton.getInstance(this);

        ACUtility.setTaiwanTimeZone();
        ga_init();

        // Load TC information in background
        new Thread(new LoadingInformationRunnable()).start();

        // This is the private no-argument overload below, which handles GCM registration; the next
        // line is the framework call that starts RAILWAYService.
        startService();
        startService(new Intent(this, RAILWAYService.class));

        googleMapExist = false;
        isCheckUpgrade = true;
        isCheckAndroidVersion = true;
        // If the Maps class cannot be loaded, the ClassNotFoundException is swallowed and
        // googleMapExist stays false.
        try {
            Class.forName("com.google.android.maps.MapActivity");
            googleMapExist = true;
        } catch(Exception e) {
        }

        // 使用到JNI的NDK先用load from library
        System.loadLibrary("E8DSecurity");
        LoadLibrary();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files so classes split across them can load; the framework
        // calls attachBaseContext before onCreate, so this runs first.
        MultiDex.install(this);
    }

    /**
     * Counts a resumed activity. Only the change from 0 to 1, when the app comes to the
     * foreground, sends ACTION_MAIN_PROCESS and ACTION_BACKUP_PROCESS and starts the news loop.
     * For example, when two activities overlap during a transition the count goes from 1 to 2 and
     * nothing is sent.
     */
    public static void activityRetain() {
        synchronized(applicationContext) {
        	activityRetainCount += 1;
			if(activityRetainCount == 1) {
                localBroadcastManagerInstance.sendBroadcast(new Intent("ACTION_MAIN_PROCESS"));
                localBroadcastManagerInstance.sendBroadcast(new Intent("ACTION_BACKUP_PROCESS"));
                loadNewsFromServerInBackground();
			}
            Log.i("activityRetainCount", "activityRetain :" + activityRetainCount);
        }
    }

    public static void setCheckUpgrade(boolean ischeckUpgrade) {
        isCheckUpgrade = ischeckUpgrade;
    }

    public static boolean isCheckUpgrade() {
    	return isCheckUpgrade;
    }
    
    public static boolean isCheckAndroidVersion() {
    	return isCheckAndroidVersion;
    }
    
    public static void setCheckAndroidVersion(boolean isCkeckAndroidVersion) {
    	isCheckAndroidVersion = isCkeckAndroidVersion;
    }

    /**
     * Counterpart to activityRetain, called from onPause. When the count reaches 0, the news loop
     * stops after its current pass and waitNetwork treats the app as being in the background.
     */
    public static void activityRelease() {
    	synchronized(applicationContext){
    	activityRetainCount -= 1;
        Log.i("activityRetainCount", "activityRelease :" + activityRetainCount);
    	}
    }

    public static int getActivityReatinCount() {
        return activityRetainCount;
    }

    public static Context getWELVEBEXApplicationContext() {
        return applicationContext;
    }
    
    public static LocalBroadcastManager getLocalBroadcastManagerInstance() {
    	return localBroadcastManagerInstance;
    }

    public static DBControlSingleton getDBControlSingletonInstance() {
        return dbCtrlSingletonInstance;
    }

    public static UserInfoSingleton getUserInfoSingletonInstance() {
        return userInfoSingletonInstance;
    }

    public static ContactsSingleton getContactsSingletonInstance() {
        return contactsSingletonInstance;
    }

    public static MainMenuSingleton getMainMenuSingletonInstance() {
        return mainMenuSingletonInstance;
    }

    public static ImageDownloadSingleton getImageDownloadSingletonInstance() {
        return imageDownloadSingletonInstance;
    }

    public static MsgRecordSingleton getMsgRecordSingletonInstance() {
        return msgRecordSingletonInstance;
    }

    public static MessageControlSingleton getMessageControlSingletonInstance() {
        return messageControlSingletonInstance;
    }

    public static MainProcessSingleton getMainProcessSingletonInstance() {
        return mainProcessSingletonInstance;
    }

    public static MessageTransmitSingleton getMessageTransmitSingletonInstance() {
        return messageTransmitSingletonInstance;
    }

    public static RailwayDBControlSingleton getRailwayDBControlSingletonInstance() {
        return railwayDBControlSingletonInstance;
    }

    public static RailwayInfoSingleton getRailwayInfoSingletonInstance() {
        return railwayInfoSingletonInstance;
    }

    public static RealRailwayDBControlSingleton getRealRalRailwayInfoSingletonInstance() {
        return realRailwayDBControlSingletonInstance;
    }

    /**
     * May return null while LoadingInformationRunnable is still running.
     */
    public static TCInformationSingleton getTrTCInformationSingleton() {
        return trTCInformationSingleton;
    }

    /**
     * Starts one polling thread if none is active. The thread pages bulletins from the server and
     * reports the ones not yet at status 2. It then sleeps 10 seconds and calls this method again,
     * so the cycle repeats while at least one activity is retained. An exception during a pass is
     * logged, and the thread still sleeps and reschedules.
     */
    public static void loadNewsFromServerInBackground() {
        if(!mIsLoadingNews) {
            mIsLoadingNews = true;
            try {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // isHasMore follows the server's IsHasMore, while needCallServerAgain
                            // forces one extra request after the server first reports no more.
                            // Paging therefore stops only after a response with IsHasMore false
                            // and no new messages, after a failed response, or when no activity is
                            // retained.
                            boolean isHasMore = true;
                            boolean needCallServerAgain = false;
                            ArrayList<BulletinMessageData> bulletinMessageDataList = new ArrayList<BulletinMessageData>();
                            while(activityRetainCount > 0 && (isHasMore || needCallServerAgain)) {
                                // Asks for messages after the last BSN stored in
                                // ContactsSingleton; because the BSN advances after each non-empty
                                // page, repeated calls page forward.
                                JsonNode resultNode = BulletinService.getLatestBulletinMessage(contactsSingletonInstance.getBSN());

                                // A failed or empty response ends paging; continue jumps to the
                                // loop test, which now fails.
                                if(resultNode == NullNode.instance || !resultNode.has("IsSuccess") || !resultNode.get("IsSuccess").asBoolean(false)){
                                    isHasMore = false;
                                    needCallServerAgain = false;
                                    continue;
                                }

                                ArrayList<BulletinMessageData> tmpDataList = new ArrayList<BulletinMessageData>();
                                if(resultNode.has("BulletinMessageDataList")) {
                                    tmpDataList = BulletinMessageData.parseDataFromJsonArrayNodes(resultNode.get("BulletinMessageDataList"));
                                    if(tmpDataList.size() > 0) {
                                        // Stores the BSN of the last message so the next request
                                        // continues from there; a non-empty page also cancels any
                                        // pending extra call.
                                        contactsSingletonInstance.setBSN(tmpDataList.get(tmpDataList.size() - 1).getBSN());
                                        needCallServerAgain = false;
                                    }
                                }
                                // Trace: a page with items and IsHasMore true keeps looping. A
                                // page with items and IsHasMore false sets needCallServerAgain to
                                // true, which gives one more call. If that call returns no items
                                // and IsHasMore false, the flag flips back to false and the loop
                                // ends; if it returns items again, the flag is reset and then set
                                // once more. A response without IsHasMore leaves isHasMore
                                // unchanged.
                                if(resultNode.has("IsHasMore")) {
                                    isHasMore = resultNode.get("IsHasMore").asBoolean(false);
                                    if(!isHasMore) {
                                        if(!needCallServerAgain) {
                                            needCallServerAgain = true;
                                        } else {
                                            needCallServerAgain = false;
                                        }
                                    }
                                }

                                // tmpDataList is still empty when the response had no
                                // BulletinMessageDataList, so nothing is added.
                                bulletinMessageDataList.addAll(tmpDataList);
                            }

                            // Groups the batch IDs of messages not yet at status 2 by mobile
                            // number, and marks each one 2 in memory so it is counted once. For
                            // example, A/b1, A/b2 and B/b3, all at status 0, give {A:[b1,b2],
                            // B:[b3]}.
                            if(bulletinMessageDataList.size() > 0) {
                                HashMap<String, ArrayList<String>> mobileBatchIDDic = new HashMap<String, ArrayList<String>>();
                                for (BulletinMessageData data : bulletinMessageDataList) {
                                    if(data.getStatus() != 2) {
                                        if(!mobileBatchIDDic.containsKey(data.getMobile())) {
                                            mobileBatchIDDic.put(data.getMobile(), new ArrayList<String>());
                                        }
                                        mobileBatchIDDic.get(data.getMobile()).add(data.getBatchID());
                                        data.setStatus(2);
                                    }
                                }

                                if(mobileBatchIDDic.size() > 0) {
                                    for (Map.Entry<String, ArrayList<String>> entry : mobileBatchIDDic.entrySet()) {
                                        // Builds one outgoing record per mobile number with a
                                        // fresh UUID batch ID; its content is the grouped batch
                                        // IDs written by Jackson as a JSON array, such as
                                        // ["b1","b2"].
                                        MsgLogRecipientData msgData = new MsgLogRecipientData();
                                        msgData.setBatchID(ACUtility.getUUIDString());
                                        msgData.setMobile(entry.getKey());
                                        msgData.setMsgType(0);
                                        msgData.setChannelType(3);
                                        msgData.setStatus(0);
                                        msgData.setInOut(1);
                                        msgData.setCreateTime(ACUtility.getNowFormattedDateString());
                                        msgData.setContent(ACUtility.getJsonMapper().writeValueAsString(entry.getValue()));

                                        JsonNode resultNode = MessageService.sendMessage(msgData);
                                        // Only on success are the grouped messages marked 2 in the
                                        // database; on failure their stored status is left
                                        // unchanged.
                                        if (resultNode.has("IsSuccess") && resultNode.get("IsSuccess").asBoolean(false)) {
                                            getDBControlSingletonInstance().updateMessageStatus(entry.getValue(), 2);
                                        }
                                    }
                                    // Refreshes the message list and unread counts once after all
                                    // mobile numbers are processed, and only when something was
                                    // grouped.
                                    getMsgRecordSingletonInstance().loadMsgRecordListInBackground();
                                    getMainMenuSingletonInstance().loadUnreadCountDictionaryInBackground();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                // Wait 10 seconds before the next call
                                Thread.sleep(10000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            } finally {
                                // The flag is cleared before the recursive call so the new call
                                // passes its guard and starts a fresh thread. With no activity
                                // retained, the loop ends here until the next activityRetain that
                                // takes the count from 0 to 1.
                                mIsLoadingNews = false;
                                if(activityRetainCount > 0) {
                                    loadNewsFromServerInBackground();
                                }
                            }
                        }
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 等待網路連線. </br>
     *
     * @return 回傳是否連上網路
     */
    public static boolean waitNetwork() {
        // Polls the active network about once a millisecond until it reports connected. It gives
        // up after more than 20000 polls, or after more than 10 polls taken while no activity is
        // retained. When offline in the foreground, it can block the calling thread for 20 seconds
        // or more.
        boolean isConnected = false;

        try {
            ConnectivityManager cm = (ConnectivityManager)applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo;
            int inBackgroundCount = 0;
            int timeoutCount = 0;
            while (!isConnected) {
                timeoutCount++;
                netInfo = cm.getActiveNetworkInfo();
                if ((netInfo != null) && (netInfo.isConnected())){
                    isConnected = true;
                }

                // Background
                if (activityRetainCount <= 0) {
                    inBackgroundCount++;
                }

                if (inBackgroundCount > 10 || timeoutCount > 20000) {
                    break;
                }

                Thread.sleep(1);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return isConnected;
    }

    /**
     * 取得此裝置的唯一ID. </br>
     *
     * @return 回傳此裝置的唯一ID
     */
    public static String getDeviceID() {
        // Returns a UUID kept under the DID key of welvebex_temp.json in the public path, so the
        // same ID comes back across calls and restarts as long as that file remains; the file is
        // created on first use. Without mounted external storage, a new UUID is returned on each
        // call.
        String deviceID = "";

        try {
            // Check public path exist
            boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

            // Use public path
            if(sdCardExist) {
                String fileName;
                File tmpFile;
                ObjectMapper objectMapper;
                ObjectNode rootNode;

                fileName = "welvebex_temp.json";
                tmpFile = new File(ACUtility.getPublicPath(), fileName);

                // Exist and check device tag
                if (tmpFile.exists()) {
                    JsonNode savedNode = ACUtility.readJsonNode(new FileInputStream(tmpFile));
                    // A file without DID is deleted, and the check below writes a fresh one in its
                    // place.
                    if (savedNode.has("DID")) {
                        deviceID = savedNode.get("DID").asText();
                    } else {
                        deviceID = "";
                        tmpFile.delete();
                    }
                }

                if (ACUtility.isNullOrEmptyString(deviceID)) {
                    deviceID = ACUtility.getUUIDString();

                    objectMapper = ACUtility.getJsonMapper();
                    rootNode = objectMapper.createObjectNode();
                    rootNode.put("DID", deviceID);
                    objectMapper.writeValue(tmpFile, rootNode);
                }
            }
            // Use uuid
            else {
                deviceID = ACUtility.getUUIDString();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        catch (Error error) {
            error.printStackTrace();
        }
        finally {
            // Falls back to a fresh UUID whenever the steps above left the ID empty, including
            // after an exception.
            if (ACUtility.isNullOrEmptyString(deviceID)) {
                deviceID = ACUtility.getUUIDString();
            }
        }

        return deviceID;
    }

    /**
     * Maps the network country ISO code to a dialing prefix: only "cn" gives +86. Any other value,
     * and any exception during the lookup, keeps +886.
     */
    public static String getDeviceCountryCode() {
        String countryCode = "+886";

        try {
            TelephonyManager tm = (TelephonyManager)applicationContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm.getNetworkCountryIso().equals("cn")) {
                countryCode = "+86";
            } else {
                countryCode = "+886";
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return countryCode;
    }

    /**
     * Returns the network operator name, or an empty string if the lookup throws.
     */
    public static String getDeviceCarrier() {
        String carrier = "";

        try {
            TelephonyManager tm = (TelephonyManager)applicationContext.getSystemService(Context.TELEPHONY_SERVICE);
            carrier = tm.getNetworkOperatorName();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return carrier;
    }

    /**
     * Runs on the thread started in onCreate, so TCInformationSingleton.getInstance runs off the
     * main thread; the result is published to the static field when it finishes.
     */
    class LoadingInformationRunnable implements Runnable {
        @Override
        public void run() {
            trTCInformationSingleton = TCInformationSingleton.getInstance(WELVEBEXApplication.this);
        }
    	
    }

    /**
     * Registers with GCM. With no stored registration ID, it starts registration through
     * GCMRegistrar.register. With a stored ID, it copies the ID into UserInfoSingleton as the
     * device token and clears the registered-token flag; DeviceTokenProcessRunnable sets that flag
     * back to true once the server accepts the token. checkDevice throws when the device cannot
     * use GCM, and any exception is only logged.
     */
    private void startService() {
    	try {
            Log.d("GcmRegister", "startService Start");
            // Make sure the device has the proper dependencies.
            GCMRegistrar.checkDevice(this);
            Log.d("GcmRegister", "checkDevice ");

            // Get GCM registration id
            final String regId = GCMRegistrar.getRegistrationId(this);

            // Check if regid already presents
            if (ACUtility.isNullOrEmptyString(regId)) {
                Log.d("GcmRegister", "Register Start");
                GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
                Log.d("GcmRegister", "Register End");
            }
            else {
                Log.d("GcmRegister", "Already registered:" + regId);

                // Update user's device token for already registered
                getUserInfoSingletonInstance().setDeviceToken(regId);
                getUserInfoSingletonInstance().setRegisteredDeviceToken(false);
            }
            Log.d("GcmRegister", "startService END");
        }

        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers an account only when no auth code and no user number are stored. On a successful
     * response it saves AuthCode, UserNo and SelfMobile into UserInfoSingleton; a failed response
     * leaves the user info untouched.
     */
    class RegisterProcessRunnable implements Runnable {

        @Override
        public void run() {
            if(userInfoSingletonInstance.getAuthCode().length() == 0 && userInfoSingletonInstance.getUserNo() == 0) {
                JsonNode resultNode = ECPAccountService.registerAccount();
                if(resultNode.has("IsSuccess") && resultNode.get("IsSuccess").asBoolean(false)) {
                    UserInfoSingleton userInfo = getUserInfoSingletonInstance();
                    userInfo.setRegistered(true);
                    userInfo.setAuthCode(resultNode.get("AuthCode").asText());
                    userInfo.setUserNo(resultNode.get("UserNo").asInt(0));
                    userInfo.setPhoneNumber(resultNode.get("SelfMobile").asText());
                    userInfo.saveUserInfo();

                    Log.e("RegisterProcessRunnable", "Registered: " + userInfo.isRegistered() + ", UserNo: " + userInfo.getUserNo());
                }
            }
        }
    }

    /**
     * Sends the stored auth code, user number and device token to the server with type GCM. Only
     * when the response reports success does it mark the token as registered and save.
     */
    class DeviceTokenProcessRunnable implements Runnable {

        @Override
        public void run() {
            UserInfoSingleton userInfo = getUserInfoSingletonInstance();
            JsonNode resultNode = ECPAccountService.updateDeviceToken(userInfo.getAuthCode(), userInfo.getUserNo(), userInfo.getDeviceToken(), "GCM");
            if(resultNode != NullNode.instance && resultNode.has("IsSuccess") && resultNode.get("IsSuccess").asBoolean(false)) {
                userInfo.setRegisteredDeviceToken(true);
                userInfo.saveUserInfo();
            }
        }
    }
    
    public static boolean isGoogleMapExist() {
    	return googleMapExist;
    }

    /**
     * True only when Play services report SUCCESS; any other status, or an exception, gives false.
     */
    public static boolean isGooglePlayServicesAvailable(Context context) {
        boolean available = false;
        try {
            available = GooglePlayServicesUtil
                    .isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return available;
    }

    /**
     * Deletes each entry of the directory that contains the cache directory, which is the app's
     * private data folder, including the cache folder itself. Each entry that is removed
     * completely is logged.
     */
    public static void clearApplicationData(Context context) {
        File cache = context.getCacheDir();
        File appDir = new File(cache.getParent());
        if (appDir.exists()) {
            String[] children = appDir.list();
            for (String s : children) {
                File f = new File(appDir, s);
                if(deleteDir(f)) {
                    Log.i("clearApplicationData", String.format("**************** DELETED -> (%s) *******************", f.getAbsolutePath()));
                }
            }
        }
    }

    /**
     * Deletes depth first because File.delete fails on a non-empty directory. It returns false at
     * the first child that cannot be deleted and leaves the rest in place; a plain file skips the
     * loop and is deleted directly.
     */
    private static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    @Override
    @SuppressWarnings("deprecation")
	public void finalize() throws Throwable {

        // Closes both database controllers before handing off to the superclass finalizer.
        dbCtrlSingletonInstance.close();
    	railwayDBControlSingletonInstance.close();
    	
        super.finalize();
    }

    private void ga_init() {
        mEasyTracker = EasyTracker.getInstance(this);
    }

    /**
     * Returns null if called before onCreate has run ga_init.
     */
    public static EasyTracker getGAEasyTracker() {
        return mEasyTracker;
    }
}
