/*
 * Keeps one shared, in-memory copy of the user's account details and app preferences, loaded from
 * a private JSON settings file when getInstance first builds the instance. loadUserInfo reads the
 * newer settings file if it exists, else the older one, and fills each field from its key or a
 * fallback; a missing file or any read error resets every setting through setDefault. A second
 * JSON file holds a string map of train car classes, read on load and rewritten with every save.
 * Setters change only memory; saveUserInfo writes both files on a background thread, and clearData
 * resets the fields and deletes the newer file.
 */
package tw.gov.jaldavel.TWeBooking.cache;

import android.content.Context;
import android.content.pm.ActivityInfo;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.favorite.data.Favorites;

public class RailwayInfoSingleton {
	/**
	 * Created lazily by getInstance and held in this static field; clearData resets fields but
	 * keeps this same object.
	 */
	private static RailwayInfoSingleton instance;
	/**
	 * Synchronized on the class so two threads calling first at the same time cannot build two
	 * instances and load the files twice. Only the context passed on the first call is kept; later
	 * calls ignore their argument.
	 */
	public synchronized static RailwayInfoSingleton getInstance(Context context) {
		if(instance == null)
			instance = new RailwayInfoSingleton(context);
		
		
		
		return instance;
	}

	/**
	 * The lookup collections are created before loading so they exist even when no settings file
	 * is found; mTrainNumberTypeHashMap and mTrainTypeArrayList are not created here and stay null
	 * until assigned. mApplicationContext must be set first because loadUserInfo opens files
	 * through it.
	 */
	private RailwayInfoSingleton(Context context) {
		mApplicationContext = context;
		mTrainNumberTypeArrayList = new ArrayList<String>();
		mTrainLineTypeArrayList = new ArrayList<String>();
		mTrainTypeHashMap = new HashMap<String, String>();
		mRegionArrayList = new ArrayList<String>();
		mStationArrayList = new ArrayList<String>();
		mFavoritesList = new ArrayList<Favorites>();
		mTrainCarClassHashMap = new HashMap<String, String>();
		// Loading runs inside the constructor, so the first getInstance call does file I/O on the
		// calling thread.
		loadUserInfo();
	}
	
	/**
	 * For each absent key the fallback equals the value setDefault assigns, so an older file
	 * lacking newer keys ends up with the same values as a fresh install for those fields.
	 */
	private void loadUserInfo() { 
    	try {
    		// 優先讀取新設定檔，不存在時改讀舊的使用者設定檔
    		File rIF = mApplicationContext.getFileStreamPath(RAILWAYINFO_FILE_NAME);
    		// The older file name is read only when the newer one is absent; saveUserInfo always
    		// writes the newer name, so after the first save the older file is no longer read.
    		String rFN;
    		if(rIF.exists()) rFN = RAILWAYINFO_FILE_NAME;
    		else rFN = USERINFO_FILE_NAME;
    		
    		// If neither file exists, openFileInput throws FileNotFoundException and the catch
    		// below gives every setting its default.
    		JsonNode root = ACUtility.readJsonNode( mApplicationContext.openFileInput( rFN ) );
    		
    		//必須取到的資料
    		mRegisteredDeviceToken = false;
    		// mRegisteredDeviceToken and mDeviceToken have no keys, so they start false and empty
    		// on every load. When a key exists but holds an unconvertible value, asBoolean and
    		// asInt return the argument given, e.g. a stored "abc" under UserNo yields 0.
    		if(root.has(KEY_OF_REGISTERED))
    			mRegistered = root.get(KEY_OF_REGISTERED).asBoolean( false );
    		else//資料不存在有預設值
    			mRegistered = false;
    		
    		if(root.has(KEY_OF_AUTH_CODE))
    			mAuthCode = root.get(KEY_OF_AUTH_CODE).asText();
    		else//資料不存在沒有預設值
    			mAuthCode = "";
    		
    		if(root.has(KEY_OF_USER_NO))
    			mUserNo = root.get(KEY_OF_USER_NO).asInt(0);
    		else//資料不存在沒有預設值
    			mUserNo = 0;

    		if(root.has(KEY_OF_NICKNAME))
    			mNickname = root.get(KEY_OF_NICKNAME).asText();
    		else//資料不存在沒有預設值
    			mNickname = "";
    		
    		if(root.has(KEY_OF_PHONE_NUMBER))
    			mPhoneNumber = root.get(KEY_OF_PHONE_NUMBER).asText();
    		else//資料不存在沒有預設值
    			mPhoneNumber = "";
    		
    		// The country code must be read before the name and region, whose fallbacks are chosen
    		// from it.
    		if(root.has(KEY_OF_COUNTRY_CODE))
    			mCountryCode = root.get(KEY_OF_COUNTRY_CODE).asText();
    		else//資料不存在有預設值
    			mCountryCode = WELVEBEXApplication.getDeviceCountryCode();
    		
    		// Example: with no CountryName key and a code of "+86" the name becomes "China"; any
    		// other code, such as "+886", gives "Taiwan". The check uses the code as read, so a
    		// stored code wins over the device's.
    		if(root.has(KEY_OF_COUNTRY_NAME))
    			mCountryName = root.get(KEY_OF_COUNTRY_NAME).asText();
    		else//資料不存在有預設值
    			if(mCountryCode.equals("+86")) mCountryName = "China";
    			else mCountryName = "Taiwan";
    		
    		if(root.has(KEY_OF_REGION_CODE))
    			mRegionCode = root.get(KEY_OF_REGION_CODE).asText();
    		else//資料不存在有預設值
    			if(mCountryCode.equals("+86")) mRegionCode = "zh-CN";
    			else mRegionCode = "zh-TW";
    		
    		if(root.has(KEY_OF_USER_PHOTO_URL))
    			mUserPhotoUrl = root.get(KEY_OF_USER_PHOTO_URL).asText();
    		else//資料不存在沒有預設值
    			mUserPhotoUrl = "";
    		
    	    //DeviceToken 不從檔案讀取
    		mDeviceToken = "";
    		
    		if(root.has(KEY_OF_FB_ACCESS_TOKEN))
    			mFBAccessToken = root.get(KEY_OF_FB_ACCESS_TOKEN).asText();
    		else //資料不存在沒有預設值
    			mFBAccessToken = "";
    		
    		// A stored device id takes precedence over the one the application reports now.
    		if(root.has(KEY_OF_DEVICEID))
    			mDeviceID = root.get(KEY_OF_DEVICEID).asText();
    		else //有預設值
    			mDeviceID = WELVEBEXApplication.getDeviceID();

    		// Sound, vibration and notification flags fall back to on, and the email and location
    		// flags to off, matching setDefault.
    		if(root.has(KEY_OF_IS_SOUND_EFFECTS))
    			mIsSoundEffects = root.get(KEY_OF_IS_SOUND_EFFECTS).asBoolean(true);
    		else//資料不存在有預設值
    			mIsSoundEffects = true;
    		
    		if(root.has(KEY_OF_IS_VIBRATION_PROMPT))
    			mIsVibrationPrompt = root.get(KEY_OF_IS_VIBRATION_PROMPT).asBoolean(true);
    		else//資料不存在有預設值
    			mIsVibrationPrompt = true;
    		
    		if(root.has(KEY_OF_IS_SEND_EMAIL))
    			mIsSendEmail = root.get(KEY_OF_IS_SEND_EMAIL).asBoolean(false);
    		else//資料不存在有預設值
    			mIsSendEmail = false;
    		
    		if(root.has(KEY_OF_IS_NOTIFICATION))
    			mIsNotification = root.get(KEY_OF_IS_NOTIFICATION).asBoolean(true);
    		else//資料不存在有預設值
    			mIsNotification = true;
    		
    		if(root.has(KEY_OF_IS_NOTIFICATION_SOUND_EFFECTS))
    			mIsNotificationSoundEffects = root.get(KEY_OF_IS_NOTIFICATION_SOUND_EFFECTS).asBoolean(true);
    		else //有預設值
    			mIsNotificationSoundEffects = true;
    		
    		if(root.has(KEY_OF_IS_NOTIFICATION_VIBRATION_PROMPT))
    			mIsNotificationVibrationPrompt = root.get(KEY_OF_IS_NOTIFICATION_VIBRATION_PROMPT).asBoolean(true);
    		else //有預設值
    			mIsNotificationVibrationPrompt = true;
    		
    		// 是否使用定位功能
    		if(root.has(KEY_OF_IS_LOCATION_BASED_SERVICE))
    			mLocationBasedService = root.get(KEY_OF_IS_LOCATION_BASED_SERVICE).asBoolean(false);
    		else //有預設值
    			mLocationBasedService = false;
    		
    		// 是否將定位資訊傳給會員紀錄 
    		if(root.has(KEY_OF_IS_SEND_LOCATION))
    			mIsSendLocation = root.get(KEY_OF_IS_SEND_LOCATION).asBoolean(false);
    		else //有預設值
    			mIsSendLocation = false;
    		
    		// 記錄最後一次傳給會員紀錄的定位資訊 
    		if(root.has(KEY_OF_CURRENT_LOCATION))
    			mCurrentLocation = root.get(KEY_OF_CURRENT_LOCATION).asText();
    		else //有預設值
    			mCurrentLocation = "";    		
    		
    		// 螢幕是否自動旋轉
    		if(root.has(KEY_OF_SCREEN_ORIENTATION))
    			mScreenOrientation = root.get(KEY_OF_SCREEN_ORIENTATION).asInt(0);
    		else //有預設值
    			mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;  
    		
    		// VoIP網路電話
    		if(root.has(KEY_OF_VOIP_MOBILE))
    			mVoIPMobile = root.get(KEY_OF_VOIP_MOBILE).asText();
    		else //有預設值
    			mVoIPMobile = "";    		
    		
    		if(root.has(KEY_OF_VOIP_EXT))
    			mVoIPExt = root.get(KEY_OF_VOIP_EXT).asText();
    		else //有預設值
    			mVoIPExt = "";    
    		
    		if(root.has(KEY_OF_VOIP_PASSWOARD))
    			mVoIPPassword = root.get(KEY_OF_VOIP_PASSWOARD).asText();
    		else //有預設值
    			mVoIPPassword = "";  
    		
    		//會員帳號
    		if(root.has(KEY_OF_USER_ACCOUNT))
    			mUserAccount = root.get(KEY_OF_USER_ACCOUNT).asText();
    		else //有預設值
    			mUserAccount = "";
    		
    		//通知數量
    		if(root.has(KEY_OF_NOTICE_COUNT))
    			mNoticeCount = root.get(KEY_OF_NOTICE_COUNT).asInt(0);
    		else //有預設值
    			mNoticeCount = 0;
    		
    		// The car class map lives in its own optional file; when it is absent the empty map
    		// created in the constructor remains.
    		File traincarclass= mApplicationContext.getFileStreamPath(TRAIN_CARCLASS_FILENAME);
    		if(traincarclass.exists()) {
    			mTrainCarClassHashMap = ACUtility.getJsonMapper().readValue(mApplicationContext.openFileInput(TRAIN_CARCLASS_FILENAME),
    					new TypeReference<HashMap<String, String>>(){});
    			// Jackson returns null when the file holds the JSON literal null; this keeps the
    			// map non-null for callers.
    			if(mTrainCarClassHashMap == null) mTrainCarClassHashMap = new HashMap<String, String>();
    		}
    		
    	} catch (FileNotFoundException e){
    		// A missing file is the normal first-run case and resets silently; other errors are
    		// printed first. In both cases any values already read before the failure are
    		// overwritten by the defaults.
    		setDefault();
    	} catch (Exception e) {
    		e.printStackTrace();
    		setDefault();
		} finally {
			// Runs after success and failure alike, so mSelfMobile matches whichever phone number
			// ended up in memory.
			updateSelfMobile();
		}
    }
	
	/**
	 * mSelfMobile is a copy of mPhoneNumber only; the phone number and country code setters both
	 * call this to refresh it.
	 */
	private void updateSelfMobile() {
		try {
			mSelfMobile = mPhoneNumber;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Touches neither mSelfMobile, the public lookup collections nor the car class map.
	 */
	private void setDefault() {
    	mRegistered = false;
    	mRegisteredDeviceToken = false;
    	mAuthCode = "";
    	mUserNo = 0;
    	mNickname = "";
    	mPhoneNumber = "";
    	mCountryCode = WELVEBEXApplication.getDeviceCountryCode();
    	mDeviceToken = "";
    	// Same rule as loading: "+86" selects China and zh-CN, every other code Taiwan and zh-TW.
    	if(mCountryCode.equals("+86")) {
    		mCountryName = "China";
    		mRegionCode = "zh-CN";
    	} else {
    		mCountryName = "Taiwan";
    		mRegionCode = "zh-TW";    		
    	}
    	
    	mUserPhotoUrl = "";
    	mFBAccessToken = "";
    	mIsSoundEffects = true;
    	mIsVibrationPrompt = true;
    	mIsSendEmail = false;
    	mIsNotification = true;
    	mIsNotificationSoundEffects = true;
    	mIsNotificationVibrationPrompt = true;
    	mDeviceID = WELVEBEXApplication.getDeviceID();
    	mLocationBasedService = false;
    	mIsSendLocation = false;
    	mCurrentLocation = "";
    	mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
    	mVoIPMobile = "";
    	mVoIPExt = "";
    	mVoIPPassword = "";
    	mUserAccount = "";
    	mNoticeCount = 0;
	}
	
    /**
     * Returns at once; the write happens on a new thread that waits for this object's lock, so the
     * files hold the field values as they are when that thread gets the lock, not when this method
     * was called. Failures are only printed, so the caller gets no signal that nothing was saved.
     */
    public synchronized void saveUserInfo() {
    	try {
    		new Thread(new Runnable() {
    			@Override
    			public void run() {
    				try {
    					// Holding the instance lock keeps two pending saves from writing the files
    					// at the same time and excludes the other synchronized methods while the
    					// snapshot is built.
    					synchronized(RailwayInfoSingleton.this) {
    						ObjectMapper om = ACUtility.getJsonMapper();
    						ObjectNode root = om.createObjectNode();
    						// Writes exactly the 26 keys loadUserInfo reads; mDeviceToken and
    						// mRegisteredDeviceToken have no keys and are not saved.
    						root.put(KEY_OF_REGISTERED, mRegistered);
    						root.put(KEY_OF_AUTH_CODE, mAuthCode);
    						root.put(KEY_OF_USER_NO, mUserNo);
    						root.put(KEY_OF_NICKNAME, mNickname);
    						root.put(KEY_OF_PHONE_NUMBER, mPhoneNumber);
    						root.put(KEY_OF_COUNTRY_CODE, mCountryCode);
    						root.put(KEY_OF_COUNTRY_NAME, mCountryName);
    						root.put(KEY_OF_REGION_CODE, mRegionCode);
    						root.put(KEY_OF_USER_PHOTO_URL, mUserPhotoUrl);
    						root.put(KEY_OF_FB_ACCESS_TOKEN, mFBAccessToken);
    						root.put(KEY_OF_IS_SOUND_EFFECTS, mIsSoundEffects);
    						root.put(KEY_OF_IS_VIBRATION_PROMPT, mIsVibrationPrompt);
    						root.put(KEY_OF_IS_SEND_EMAIL, mIsSendEmail);
    						root.put(KEY_OF_IS_NOTIFICATION, mIsNotification);
    						root.put(KEY_OF_IS_NOTIFICATION_SOUND_EFFECTS, mIsNotificationSoundEffects);
    						root.put(KEY_OF_IS_NOTIFICATION_VIBRATION_PROMPT, mIsNotificationVibrationPrompt);
    						root.put(KEY_OF_DEVICEID, mDeviceID);
    						root.put(KEY_OF_IS_LOCATION_BASED_SERVICE, mLocationBasedService);
    						root.put(KEY_OF_IS_SEND_LOCATION, mIsSendLocation);
    						root.put(KEY_OF_CURRENT_LOCATION, mCurrentLocation);
    						root.put(KEY_OF_SCREEN_ORIENTATION, mScreenOrientation);
    						root.put(KEY_OF_VOIP_MOBILE, mVoIPMobile);
    						root.put(KEY_OF_VOIP_EXT, mVoIPExt);
    						root.put(KEY_OF_VOIP_PASSWOARD, mVoIPPassword);
    						root.put(KEY_OF_USER_ACCOUNT, mUserAccount);
    						root.put(KEY_OF_NOTICE_COUNT, mNoticeCount);
    						// The car class map is written first, even when empty; if this write
    						// throws, the main settings file is not written on this save.
    						ACUtility.getJsonMapper().writeValue( 
    								mApplicationContext.openFileOutput( 
    										TRAIN_CARCLASS_FILENAME, Context.MODE_PRIVATE), mTrainCarClassHashMap );
    						// Always written under the newer name, which loadUserInfo prefers from
    						// then on.
    						om.writeValue( mApplicationContext.openFileOutput( 
    								RAILWAYINFO_FILE_NAME, Context.MODE_PRIVATE), root);
    					}
    				}
    				catch(Exception e){ e.printStackTrace(); }
    			}
    		}).start();
    	} catch(Exception e){ e.printStackTrace(); }
    }
     
    public Context getApplicationContext() { return mApplicationContext; }
    /**
     * Later saves and clearData open files through whatever context is set here.
     */
    public void setApplicationContext(Context context) { mApplicationContext = context; }
    
    /**
     * The setters below change only memory; the values reach the file only when saveUserInfo is
     * called afterwards.
     */
    public boolean isRegistered() { return mRegistered; }
    public void setRegistered(boolean registered) { mRegistered = registered; }
    public boolean isRegisteredDeviceToken() { return mRegisteredDeviceToken; }
    public void setRegisteredDeviceToken(boolean registered) { mRegisteredDeviceToken = registered; }
    public String getAuthCode() { return mAuthCode; }
    public void setAuthCode(String authCode) { mAuthCode = authCode; }
    public int getUserNo() { return mUserNo; }
    public void setUserNo(int userNo) { mUserNo = userNo; }
    public String getNickname() { return mNickname; }
    public void setNickname(String nickname) { mNickname = nickname; }
    public String getPhoneNumber() { return mPhoneNumber; }
    /**
     * Also refreshes mSelfMobile from the new number.
     */
    public void setPhoneNumber(String phoneNumber) { mPhoneNumber = phoneNumber; updateSelfMobile(); }
    public String getCountryCode() { return mCountryCode; }
    public void setCountryCode(String countryCode) { mCountryCode = countryCode; updateSelfMobile(); }
    public String getCountryName() { return mCountryName; }
    public void setCountryName(String countryName) { mCountryName = countryName; }
    public String getRegionCode() { return mRegionCode; }
    public void setRegionCode(String regionCode) { mRegionCode = regionCode; }
    public String getDeviceToken() { return mDeviceToken; }
    /**
     * Kept only in memory; saveUserInfo does not write it and loadUserInfo clears it.
     */
    public void setDeviceToken(String deviceToken) { mDeviceToken = deviceToken;  }
    public String getUserPhotoUrl() { return mUserPhotoUrl; }
    public void setUserPhotoUrl(String userPhotoUrl) { mUserPhotoUrl = userPhotoUrl; }
    public String getFBAccessToken() { return mFBAccessToken; }
    public void setFBAccessToken(String fBAccessToken) { mFBAccessToken = fBAccessToken; }
    public boolean isSoundEffects() { return mIsSoundEffects; }
    public void setSoundEffects(boolean isSoundEffects) { mIsSoundEffects = isSoundEffects; }
    public boolean isVibrationPrompt() { return mIsVibrationPrompt; }
    public void setVibrationPrompt(boolean isVibrationPrompt) { mIsVibrationPrompt = isVibrationPrompt; }
    public boolean isSendEmail() { return mIsSendEmail; }
    public void setSendEmail(boolean isSendEmail) { mIsSendEmail = isSendEmail; }
    public boolean isNotification() { return mIsNotification; }
    public void setNotification(boolean isNotification) { mIsNotification = isNotification; }
    public boolean isNotificationSoundEffects() { return mIsNotificationSoundEffects; }
    public void setNotificationSoundEffects(boolean isNotificationSoundEffects) {
    	mIsNotificationSoundEffects = isNotificationSoundEffects; }
    public boolean isNotificationVibrationPrompt() { return mIsNotificationVibrationPrompt; }
    public void setNotificationVibrationPrompt(boolean isNotificationVibrationPrompt) {
    	mIsNotificationVibrationPrompt = isNotificationVibrationPrompt; }    
    /**
     * Has no setter; its value comes only from updateSelfMobile.
     */
    public String getSelfMobile() { return mSelfMobile; }
    public boolean isLocationBasedService() { return mLocationBasedService; }
    public String getDeviceID() { return mDeviceID; }
    public void setDeviceID(String deviceID) { mDeviceID = deviceID;  }
    public void setLocationBasedService(boolean islocationBasedService) {
    	mLocationBasedService = islocationBasedService; }
    public boolean IsSendLocation() { return mIsSendLocation; }
    public void setIsSendLocation(boolean isSendLocation) { mIsSendLocation = isSendLocation; }
    public String getCurrentLocation() { return mCurrentLocation; }
    public void setCurrentLocation(String location) { mCurrentLocation = location; }
    /**
     * Holds an ActivityInfo orientation constant; SCREEN_ORIENTATION_SENSOR when nothing was
     * stored.
     */
    public int getScreenOrientation() { return mScreenOrientation; }
    public void setScreenOrientation(int screenOrientation) { mScreenOrientation = screenOrientation; }
    public String getVoIPMobile() { return mVoIPMobile; }
    public void setVoIPMobile(String voIPMobile) { mVoIPMobile = voIPMobile; }
    public String getVoIPExt() { return mVoIPExt; }
    public void setVoIPExt(String voIPExt) { mVoIPExt = voIPExt; }
    public String getVoIPPassword() { return mVoIPPassword; }
    public void setVoIPPassword(String voIPPassword) { mVoIPPassword = voIPPassword; }
    public String getUserAccount() { return mUserAccount; }
    public void setUserAccount(String userAccount) { mUserAccount = userAccount; }
    public int getNoticeCount() { return mNoticeCount;}
    public void setNoticeCount(int NoticeCount) { mNoticeCount = NoticeCount; }
    
    /**
     * Resets the fields and deletes only the newer settings file; the car class file and any older
     * settings file stay, and on a later start loadUserInfo would fall back to that older file.
     * Returns true even when delete fails.
     */
    public boolean clearData() {
    	setDefault();
    	File file = mApplicationContext.getFileStreamPath( RAILWAYINFO_FILE_NAME );
        if(file.exists()) file.delete();
        return true;
    }
    
    /**
     * Renaming these makes existing installs miss their stored files and start from defaults.
     */
    private static final String RAILWAYINFO_FILE_NAME = "welvebex_railwayinfo.setting";
    private static final String USERINFO_FILE_NAME = "welvebex_userinfo.setting"; 
    private static final String TRAIN_CARCLASS_FILENAME = "train_carclass.json";
    
    private Context mApplicationContext;

	private boolean mRegistered;
	private boolean mRegisteredDeviceToken;
	private String mAuthCode;
	private int mUserNo;
	private String mNickname;
	private String mPhoneNumber;
	private String mCountryCode;
	private String mCountryName;	
	private String mRegionCode;
	private String mDeviceToken;
	private String mUserPhotoUrl;
	private String mFBAccessToken;
	private boolean mIsSoundEffects;
	private boolean mIsVibrationPrompt;
	private boolean mIsSendEmail;
	private boolean mIsNotification;
	private boolean mIsNotificationSoundEffects;
	private boolean mIsNotificationVibrationPrompt;
	private String mDeviceID;
	private boolean mLocationBasedService;
	private boolean mIsSendLocation;
	private String mCurrentLocation;
	private int mScreenOrientation;
	private String mVoIPMobile;
	private String mVoIPExt ;
	private String mVoIPPassword;
	private String mUserAccount;
	private int mNoticeCount;

    private String mSelfMobile;
    
    /**
     * Public lookup collections shared with callers; none of them is saved except the train car
     * class map.
     */
    public HashMap<String, Integer> mTrainNumberTypeHashMap;
    public ArrayList<String> mTrainNumberTypeArrayList;
    public ArrayList<String> mTrainTypeArrayList;
    public ArrayList<String> mTrainLineTypeArrayList;
    public HashMap<String, String> mTrainTypeHashMap;
    public ArrayList<String> mRegionArrayList;
    public ArrayList<String> mStationArrayList;
    public ArrayList<Favorites> mFavoritesList;
    /**
     * Saved as is to the car class file on every saveUserInfo call, keys and values both as
     * strings.
     */
    public HashMap<String, String> mTrainCarClassHashMap;
    

    /*======KEY======*/
	private static final String KEY_OF_REGISTERED = "Registered";
	/**
	 * The key strings are the stored file format: changing one makes a value saved under the old
	 * key fall back to its default on the next load.
	 */
	private static final String KEY_OF_AUTH_CODE = "AuthCode";
	private static final String KEY_OF_USER_NO = "UserNo";
	private static final String KEY_OF_NICKNAME = "Nickname";
	private static final String KEY_OF_PHONE_NUMBER = "PhoneNumber";
	private static final String KEY_OF_COUNTRY_CODE = "CountryCode";
	private static final String KEY_OF_COUNTRY_NAME = "CountryName";
	private static final String KEY_OF_REGION_CODE = "RegionCode";	  
	private static final String KEY_OF_USER_PHOTO_URL = "UserPhotoUrl";  	
	private static final String KEY_OF_FB_ACCESS_TOKEN = "FBAccessToken";	
	private static final String KEY_OF_IS_SOUND_EFFECTS = "IsSoundEffects";
	private static final String KEY_OF_IS_VIBRATION_PROMPT = "IsVibrationPrompt";
	private static final String KEY_OF_IS_SEND_EMAIL = "IsSendEmail";
	private static final String KEY_OF_IS_NOTIFICATION = "IsNotification";
	/**
	 * From here on the stored strings repeat the constant names; keep them unchanged so existing
	 * files still load.
	 */
	private static final String KEY_OF_IS_NOTIFICATION_SOUND_EFFECTS = "KEY_OF_IS_NOTIFICATION_SOUND_EFFECTS";
	private static final String KEY_OF_IS_NOTIFICATION_VIBRATION_PROMPT = "KEY_OF_IS_NOTIFICATION_VIBRATION_PROMPT";
	private static final String KEY_OF_DEVICEID = "KEY_OF_DEVICEID";
	private static final String KEY_OF_IS_LOCATION_BASED_SERVICE = "KEY_OF_IS_LOCATION_BASED_SERVICE";
	private static final String KEY_OF_IS_SEND_LOCATION = "KEY_OF_IS_SEND_LOCATION";
	private static final String KEY_OF_CURRENT_LOCATION = "KEY_OF_CURRENT_LOCATION";
	private static final String KEY_OF_SCREEN_ORIENTATION = "KEY_OF_SCREEN_ORIENTATION";
	private static final String KEY_OF_VOIP_MOBILE = "KEY_OF_VOIP_MOBILE";
	private static final String KEY_OF_VOIP_EXT = "KEY_OF_VOIP_EXT";
	private static final String KEY_OF_VOIP_PASSWOARD = "KEY_OF_VOIP_PASSWOARD";
	private static final String KEY_OF_USER_ACCOUNT = "KEY_OF_USER_ACCOUNT";
	private static final String KEY_OF_NOTICE_COUNT = "KEY_OF_NOTICE_COUNT";
}
