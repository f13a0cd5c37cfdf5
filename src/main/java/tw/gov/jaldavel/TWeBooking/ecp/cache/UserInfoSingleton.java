/*
 * Keeps one process-wide, in-memory copy of the user's profile, app settings and last booking and
 * station selections, backed by a single JSON file in app-private storage. On first access the
 * constructor reads that file field by field and applies a default to each key that is absent. If
 * the file is missing or cannot be parsed, every field is reset to defaults instead. Setters
 * change memory only; nothing reaches disk until saveUserInfo writes a full snapshot on a
 * background thread. clearData resets memory and deletes the file.
 */
package tw.gov.jaldavel.TWeBooking.ecp.cache;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Locale;

import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

/**
 * Only one instance exists per process, created lazily by getInstance; the private constructor
 * loads state immediately, so every field is populated before any caller can read it.
 */
public class UserInfoSingleton {

	/**
	 * Name of the private file opened by loadUserInfo, rewritten by saveUserInfo and deleted by
	 * clearData. Renaming it would leave existing saved data unread, and every user would start
	 * from defaults.
	 */
	private static final String USERINFO_FILE_NAME = "welvebex_userinfo.setting";

	/**
	 * JSON property names used both to write and to read each field. Load and save must use the
	 * identical string; if a value changes, previously saved data under the old name is silently
	 * ignored and the field falls back to its default.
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
	private static final String KEY_OF_REGISTERED = "Registered";

	private static final String KEY_OF_IS_SOUND_EFFECTS = "IsSoundEffects";
	private static final String KEY_OF_IS_VIBRATION_PROMPT = "IsVibrationPrompt";
	private static final String KEY_OF_IS_SEND_EMAIL = "IsSendEmail";
	private static final String KEY_OF_IS_NOTIFICATION = "IsNotification";
	
	/**
	 * These keys store the key's own constant name as the JSON property, so the property name on
	 * disk is whatever string appears here, not something derived from the field.
	 */
	private static final String KEY_OF_IS_NOTIFICATION_SOUND_EFFECTS = "KEY_OF_IS_NOTIFICATION_SOUND_EFFECTS";
	private static final String KEY_OF_IS_NOTIFICATION_VIBRATION_PROMPT = "KEY_OF_IS_NOTIFICATION_VIBRATION_PROMPT";
	
	private static final String KEY_OF_DEVICEID = "KEY_OF_DEVICEID";
	private static final String KEY_OF_IS_SEND_LOCATION = "KEY_OF_IS_SEND_LOCATION";
	private static final String KEY_OF_CURRENT_LOCATION = "KEY_OF_CURRENT_LOCATION";
	private static final String KEY_OF_USER_ACCOUNT = "KEY_OF_USER_ACCOUNT";
	private static final String KEY_OF_NOTICE_COUNT = "KEY_OF_NOTICE_COUNT";
	/**
	 * The stored property string differs from the constant's name. Load looks only for this exact
	 * string, so a file written under any other property name yields the default date stamp rather
	 * than the saved one.
	 */
	private static final String KEY_OF_TC_DATE_STAMP = "KEY_OF_DATE_STAMP_V110";
	private static final String KEY_OF_INQUIRE_DATE = "KEY_OF_INQUIRE_DATE";
	private static final String KEY_OF_INQUIRE_TIME = "KEY_OF_INQUIRE_TIME";
	private static final String KEY_OF_ONLINE_INQUIRE = "KEY_OF_ONLINE_INQUIRE";
	private static final String KEY_OF_SWITCH_SERVER = "KEY_OF_SWITCH_SERVER";
	private static final String KEY_OF_M_DATE = "KEY_OF_M_DATE";
	private static final String KEY_OF_O_DATE = "KEY_OF_O_DATE";
	private static final String KEY_OF_V_DATE = "KEY_OF_V_DATE";
	private static final String KEY_OF_LOCALE = "KEY_OF_LOCALE";
	
	/**
	 * Booking-screen selections, persisted so the form can be refilled with the user's last
	 * choices; the display-name keys and the *_ID keys below are saved and loaded independently.
	 */
	private static final String KEY_OF_BOOKING_SELECTED_DEPART_AREA = "KEY_OF_BOOKING_SELECTED_DEPART_AREA"; 
	private static final String KEY_OF_BOOKING_SELECTED_DEPART_STATION = "KEY_OF_BOOKING_SELECTED_DEPART_STATION"; 
	private static final String KEY_OF_BOOKING_SELECTED_RETURN_AREA = "KEY_OF_BOOKING_SELECTED_RETURN_AREA"; 
	private static final String KEY_OF_BOOKING_SELECTED_RETURN_STATION = "KEY_OF_BOOKING_SELECTED_RETURN_STATION"; 
	private static final String KEY_OF_BOOKING_SELECTED_DEPART_DATE = "KEY_OF_BOOKING_SELECTED_DEPART_DATE"; 
	private static final String KEY_OF_BOOKING_SELECTED_DEPART_TIME = "KEY_OF_BOOKING_SELECTED_DEPART_TIME"; 
	private static final String KEY_OF_BOOKING_SELECTED_IS_ROUND_TRIP = "KEY_OF_BOOKING_SELECTED_IS_ROUND_TRIP";
	private static final String KEY_OF_BOOKING_SELECTED_DEPART_AREA_ID = "KEY_OF_BOOKING_SELECTED_DEPART_AREA_ID";
	private static final String KEY_OF_BOOKING_SELECTED_DEPART_STATION_ID = "KEY_OF_BOOKING_SELECTED_DEPART_STATION_ID"; 
	private static final String KEY_OF_BOOKING_SELECTED_RETURN_AREA_ID = "KEY_OF_BOOKING_SELECTED_RETURN_AREA_ID";
	private static final String KEY_OF_BOOKING_SELECTED_RETURN_STATION_ID = "KEY_OF_BOOKING_SELECTED_RETURN_STATION_ID"; 
		
	/**
	 * The station real-time selection keys. The clockwise flag among them has an asymmetric
	 * default in loadUserInfo.
	 */
	private static final String KEY_OF_STATION_REAL_TIME_SELECTED_AREA_ID = "KEY_OF_STATION_REAL_TIME_SELECTED_AREA_ID";
	private static final String KEY_OF_STATION_REAL_TIME_SELECTED_STATION_ID = "KEY_OF_STATION_REAL_TIME_SELECTED_STATION_ID";
	private static final String KEY_OF_STATION_REAL_TIME_SELECTED_AREA = "KEY_OF_STATION_REAL_TIME_SELECTED_AREA"; 
	private static final String KEY_OF_STATION_REAL_TIME_SELECTED_STATION = "KEY_OF_STATION_REAL_TIME_SELECTED_STATION"; 
	private static final String KEY_OF_STATION_REAL_TIME_SELECTED_IS_CLOCKWISE = "KEY_OF_STATION_REAL_TIME_SELECTED_IS_CLOCKWISE";
	private static final String KEY_OF_AVAILABLE_SELECTED_DEPART_AREA = "KEY_OF_AVAILABLE_SELECTED_DEPART_AREA"; 
	private static final String KEY_OF_AVAILABLE_SELECTED_DEPART_STATION = "KEY_OF_AVAILABLE_SELECTED_DEPART_STATION"; 
	private static final String KEY_OF_AVAILABLE_SELECTED_RETURN_AREA = "KEY_OF_AVAILABLE_SELECTED_RETURN_AREA"; 
	private static final String KEY_OF_AVAILABLE_SELECTED_RETURN_STATION = "KEY_OF_AVAILABLE_SELECTED_RETURN_STATION"; 
	private static final String KEY_OF_AVAILABLE_SELECTED_DEPART_DATE = "KEY_OF_AVAILABLE_SELECTED_DEPART_DATE"; 
	private static final String KEY_OF_AVAILABLE_SELECTED_DEPART_TIME = "KEY_OF_AVAILABLE_SELECTED_DEPART_TIME"; 

	private static final String KEY_OF_AVAILABLE_SELECTED_DEPART_AREA_ID = "KEY_OF_AVAILABLE_SELECTED_DEPART_AREA_ID"; 
	private static final String KEY_OF_AVAILABLE_SELECTED_DEPART_STATION_ID = "KEY_OF_AVAILABLE_SELECTED_DEPART_STATION_ID"; 
	private static final String KEY_OF_AVAILABLE_SELECTED_RETURN_AREA_ID = "KEY_OF_AVAILABLE_SELECTED_RETURN_AREA_ID"; 
	private static final String KEY_OF_AVAILABLE_SELECTED_RETURN_STATION_ID = "KEY_OF_AVAILABLE_SELECTED_RETURN_STATION_ID";

	/**
	 * Holds an int orientation value; the VoIP keys that follow hold plain strings.
	 */
	private static final String KEY_OF_SCREEN_ORIENTATION = "KEY_OF_SCREEN_ORIENTATION"; 
	private static final String KEY_OF_VOIP_MOBILE = "KEY_OF_VOIP_MOBILE";
	private static final String KEY_OF_VOIP_EXT = "KEY_OF_VOIP_EXT";
	/**
	 * The key string is spelled as shown and must stay that way, or load will miss values saved
	 * under it.
	 */
	private static final String KEY_OF_VOIP_PASSWOARD = "KEY_OF_VOIP_PASSWOARD";
	
	private static final String KEY_OF_NAVIGATION = "KEY_OF_NAVIGATION";
	
	private static final String KEY_OF_SYNCHRONOUS = "KEY_OF_SYNCHRONOUS";
	
	/**
	 * Context used for all file I/O in load, save and clearData. It is set once from the first
	 * getInstance call, or replaced by setApplicationContext.
	 */
	private Context mApplicationContext;
	
	/**
	 * Orientation as a raw int; loadUserInfo and setDefault both fall back to 4 when nothing is
	 * stored.
	 */
	private int mScreenOrientation;
	
	/**
	 * Lazily created singleton, guarded by the class lock in getInstance.
	 */
	private static UserInfoSingleton instance;
	
	private boolean mRegistered;
	/**
	 * Never written to the file, and reset to false at the start of every load, so each process
	 * start begins with false until setRegisteredDeviceToken is called.
	 */
	private boolean mRegisteredDeviceToken;
	private String mAuthCode;
	private int mUserNo;
	private String mNickname;
	private String mPhoneNumber;
	private String mCountryCode;
	private String mCountryName;
	private String mRegionCode;
	/**
	 * Not persisted: both load paths set it to an empty string, so the token must be supplied
	 * again via setDeviceToken after every process start.
	 */
	private String mDeviceToken;
	private String mUserPhotoUrl;
	private String mFBAccessToken;
	private boolean mIsSoundEffects;
	private boolean mIsVibrationPrompt;
	private boolean mIsSendEmail;
	private boolean mIsNotification;
	/**
	 * Derived copy of mPhoneNumber, refreshed by updateSelfMobile after loading and on
	 * setPhoneNumber or setCountryCode. It has no setter of its own and is not saved.
	 */
	private String mSelfMobile;
	
	private boolean mIsNotificationSoundEffects;
	private boolean mIsNotificationVibrationPrompt;
	private String mDeviceID;
	private boolean mIsSendLocation;
	private String mCurrentLocation;
	private int mNoticeCount;
	private boolean mNavigation;
	private String mVoIPMobile;
	private String mVoIPExt;
	private String mVoIPPassword;
	private String mUserAccount;
	
	private boolean mSynchronous;
	
	private String mTCDateStamp;
	/**
	 * Kept in memory only: saveUserInfo does not write it and loadUserInfo does not read it, so it
	 * is 0 after each process start.
	 */
	private long mPreviousSyncTimeStamp;
	private int mInquireDay;
	private String mInquireTime;
	private boolean mIsOnlineInquire;
	private boolean mIsSwitchServer;
	private String mMDate;
	private String mODate;
	private String mVDate;
	private String mLocale;
	
	private String mBookingSelectedDepartArea;
	private String mBookingSelectedDepartStation;
	private String mBookingSelectedReturnArea;
	private String mBookingSelectedReturnStation;
	private String mBookingSelectedDepartDate;
	private String mBookingSelectedDepartTime;
	private boolean mBookingSelectedIsRoundTrip;
	
	private String mStationRealTimeSelectedAreaID;
	private String mStationRealTimeSelectedStationID;
	private String mStationRealTimeSelectedArea;
	private String mStationRealTimeSelectedStation;
	private boolean mStationRealTimeSelectedIsClockwise;
	private String mAvailableSelectedDepartArea;
	private String mAvailableSelectedDepartStation;
	private String mAvailableSelectedReturnArea;
	private String mAvailableSelectedReturnStation;
	private String mAvailableSelectedDepartDate;
	private String mAvailableSelectedDepartTime;
	
	/**
	 * In-memory only flag, not saved or loaded, so it starts false in each new process.
	 */
	private boolean isSwitchFromToStation = false;

	private String mBookingSelectedDepartAreaId;
	private String mBookingSelectedDepartStationId;
	private String mBookingSelectedReturnAreaId;
	private String mBookingSelectedReturnStationId;
	
	private String mAvailableSelectedDepartAreaId;
	private String mAvailableSelectedDepartStationId;
	private String mAvailableSelectedReturnAreaId;
	private String mAvailableSelectedReturnStationId;
	
	/**
	 * Runs loadUserInfo synchronously, so the first getInstance call does file I/O and JSON
	 * parsing on the calling thread.
	 */
	private UserInfoSingleton(Context applicationContext) {
		this.mApplicationContext = applicationContext;
		
		this.loadUserInfo();
	}

	/**
	 * Synchronized on the class so two threads cannot both see a null instance and build two
	 * copies. The context argument is used only on the first call; later calls return the existing
	 * instance and ignore it.
	 */
	public static synchronized UserInfoSingleton getInstance(Context applicationContext) {
		if (instance == null) {
			instance = new UserInfoSingleton(applicationContext);
		}

		return instance;
	}

	/**
	 * Each field follows the same pattern: take the stored value when the key exists, otherwise
	 * apply a default that matches setDefault (except where noted). The finally block runs on
	 * success and both failure paths, so mSelfMobile is always recomputed.
	 */
	private void loadUserInfo() {

		try {
			// openFileInput throws FileNotFoundException on first run or after clearData, which
			// routes to setDefault below. Any other failure, such as malformed JSON, goes to the
			// generic catch.
			JsonNode rootNode = ACUtility.readJsonNode(mApplicationContext.openFileInput(UserInfoSingleton.USERINFO_FILE_NAME));
			
			// Reset here because this flag is never stored, so a freshly loaded profile never
			// claims the device token is registered.
			this.mRegisteredDeviceToken = false;
			
			// Jackson's asBoolean(default) converts the node and returns the given default when it
			// cannot; for example, a stored value of "abc" yields false here.
			if (rootNode.has(UserInfoSingleton.KEY_OF_REGISTERED)) {
				this.mRegistered = rootNode.get(UserInfoSingleton.KEY_OF_REGISTERED).asBoolean(false);
			} else {
				this.mRegistered = false;
			}
			
			// Only key presence and a fixed message are logged; the auth code value itself does
			// not appear in the log.
			Log.d("rootNode","  rootNode.has(KEY_OF_AUTH_CODE) = " + rootNode.has(KEY_OF_AUTH_CODE) );
			
			if (rootNode.has(UserInfoSingleton.KEY_OF_AUTH_CODE)) {
				this.mAuthCode = rootNode.get(UserInfoSingleton.KEY_OF_AUTH_CODE).asText();
				
				Log.d("rootNode","rootNode mAuthCode loaded" );
			} else {
				this.mAuthCode = "";
			}
			
			
			// asInt(0) returns 0 for a non-numeric value, the same as an absent key.
			if (rootNode.has(UserInfoSingleton.KEY_OF_USER_NO)) {
				this.mUserNo = rootNode.get(UserInfoSingleton.KEY_OF_USER_NO).asInt(0);
			} else {
				this.mUserNo = 0;
			}

			if (rootNode.has(UserInfoSingleton.KEY_OF_NICKNAME)) {
				this.mNickname = rootNode.get(UserInfoSingleton.KEY_OF_NICKNAME).asText();
			} else {
				this.mNickname = "";
			}

			if (rootNode.has(UserInfoSingleton.KEY_OF_PHONE_NUMBER)) {
				this.mPhoneNumber = rootNode.get(UserInfoSingleton.KEY_OF_PHONE_NUMBER).asText();
			} else {
				this.mPhoneNumber = "";
			}

			// The country code must be settled before the name and region blocks below, because
			// both derive their defaults from it when their own keys are missing.
			if (rootNode.has(UserInfoSingleton.KEY_OF_COUNTRY_CODE)) {
				this.mCountryCode = rootNode.get(UserInfoSingleton.KEY_OF_COUNTRY_CODE).asText();
			}
			else {
				// Without a stored code, the device's code is used, so a fresh profile reflects
				// the phone's region rather than a fixed value.
				this.mCountryCode = WELVEBEXApplication.getDeviceCountryCode();
			}

			if (rootNode.has(UserInfoSingleton.KEY_OF_COUNTRY_NAME)) {
				this.mCountryName = rootNode.get(UserInfoSingleton.KEY_OF_COUNTRY_NAME).asText();
			}
			else {
				// Defaults the name from whichever country code was just chosen: a code of "+86"
				// gives "China", and any other code, for example "+886", gives "Taiwan".
				if (this.mCountryCode.equals("+86")) {
					this.mCountryName = "China";
				} else {
					this.mCountryName = "Taiwan";
				}
			}

			if (rootNode.has(UserInfoSingleton.KEY_OF_REGION_CODE)) {
				this.mRegionCode = rootNode.get(UserInfoSingleton.KEY_OF_REGION_CODE).asText();
			}
			else {
				// Derived from the country code independently of the name, so a file holding
				// CountryName but lacking RegionCode still gets a region matching its code.
				if (this.mCountryCode.equals("+86")) {
					this.mRegionCode = "zh-CN";
				} else {
					this.mRegionCode = "zh-TW";
				}
			}

			if (rootNode.has(UserInfoSingleton.KEY_OF_USER_PHOTO_URL)) {
				this.mUserPhotoUrl = rootNode.get(UserInfoSingleton.KEY_OF_USER_PHOTO_URL).asText();
			} else {
				this.mUserPhotoUrl = "";
			}

			// Set unconditionally; the token is not part of the saved file.
			this.mDeviceToken = "";

			if (rootNode.has(UserInfoSingleton.KEY_OF_FB_ACCESS_TOKEN)) {
				this.mFBAccessToken = rootNode.get(UserInfoSingleton.KEY_OF_FB_ACCESS_TOKEN).asText();
			} else {
				this.mFBAccessToken = "";
			}

			if (rootNode.has(UserInfoSingleton.KEY_OF_DEVICEID)) {
				this.mDeviceID = rootNode.get(UserInfoSingleton.KEY_OF_DEVICEID).asText();
			} else {
				// A missing stored ID falls back to the application's device ID. The next save
				// then writes it, and later loads read the stored copy instead.
				this.mDeviceID = WELVEBEXApplication.getDeviceID();
			}

			// Sound, vibration and notification switches default to on both when absent and when
			// unconvertible, whereas send-email and send-location default to off.
			if (rootNode.has(UserInfoSingleton.KEY_OF_IS_SOUND_EFFECTS)) {
				this.mIsSoundEffects = rootNode.get(UserInfoSingleton.KEY_OF_IS_SOUND_EFFECTS).asBoolean(true);
			} else {
				this.mIsSoundEffects = true;
			}

			if (rootNode.has(UserInfoSingleton.KEY_OF_IS_VIBRATION_PROMPT)) {
				this.mIsVibrationPrompt = rootNode.get(UserInfoSingleton.KEY_OF_IS_VIBRATION_PROMPT).asBoolean(true);
			} else {
				this.mIsVibrationPrompt = true;
			}

			if (rootNode.has(UserInfoSingleton.KEY_OF_IS_SEND_EMAIL)) {
				this.mIsSendEmail = rootNode.get(UserInfoSingleton.KEY_OF_IS_SEND_EMAIL).asBoolean(false);
			} else {
				this.mIsSendEmail = false;
			}

			if (rootNode.has(UserInfoSingleton.KEY_OF_IS_NOTIFICATION)) {
				this.mIsNotification = rootNode.get(UserInfoSingleton.KEY_OF_IS_NOTIFICATION).asBoolean(true);
			} else {
				this.mIsNotification = true;
			}

			if (rootNode.has(UserInfoSingleton.KEY_OF_IS_NOTIFICATION_SOUND_EFFECTS)) {
				this.mIsNotificationSoundEffects = rootNode.get(UserInfoSingleton.KEY_OF_IS_NOTIFICATION_SOUND_EFFECTS).asBoolean(true);
			}
			else {
				this.mIsNotificationSoundEffects = true;
			}

			if (rootNode.has(UserInfoSingleton.KEY_OF_IS_NOTIFICATION_VIBRATION_PROMPT)) {
				this.mIsNotificationVibrationPrompt = rootNode.get(UserInfoSingleton.KEY_OF_IS_NOTIFICATION_VIBRATION_PROMPT).asBoolean(true);
			}
			else {
				this.mIsNotificationVibrationPrompt = true;
			}

			if (rootNode.has(UserInfoSingleton.KEY_OF_IS_SEND_LOCATION)) {
				this.mIsSendLocation = rootNode.get(UserInfoSingleton.KEY_OF_IS_SEND_LOCATION).asBoolean(false);
			}
			else {
				this.mIsSendLocation = false;
			}

			if (rootNode.has(UserInfoSingleton.KEY_OF_CURRENT_LOCATION)) {
				this.mCurrentLocation = rootNode.get(UserInfoSingleton.KEY_OF_CURRENT_LOCATION).asText();
			} else {
				this.mCurrentLocation = "";
			}
			
			// asInt(0) applies only when the key exists but holds a non-number; an absent key
			// gives 4 instead, so those two cases end up with different orientations.
			if(rootNode.has(UserInfoSingleton.KEY_OF_SCREEN_ORIENTATION)) {
				this.mScreenOrientation = rootNode.get(UserInfoSingleton.KEY_OF_SCREEN_ORIENTATION).asInt(0);
			}else {
				this.mScreenOrientation = 4; //SCREEN_ORIENTATION_SENSOR
			}
			
			if(rootNode.has(UserInfoSingleton.KEY_OF_NAVIGATION)) {
				this.mNavigation = rootNode.get(UserInfoSingleton.KEY_OF_NAVIGATION).asBoolean(false);
			}else{
				this.mNavigation = false;
			}
			
			if(rootNode.has(UserInfoSingleton.KEY_OF_SYNCHRONOUS)) {
				this.mSynchronous = rootNode.get(UserInfoSingleton.KEY_OF_SYNCHRONOUS).asBoolean(false);
			}else{
				this.mSynchronous = false;
			}

			if (rootNode.has(UserInfoSingleton.KEY_OF_VOIP_MOBILE)) {
				this.mVoIPMobile = rootNode.get(UserInfoSingleton.KEY_OF_VOIP_MOBILE).asText();
			} else {
				this.mVoIPMobile = "";
			}
			
			if (rootNode.has(UserInfoSingleton.KEY_OF_VOIP_EXT)) {
				this.mVoIPExt = rootNode.get(UserInfoSingleton.KEY_OF_VOIP_EXT).asText();
			} else {
				this.mVoIPExt = "";
			}
			
			if (rootNode.has(UserInfoSingleton.KEY_OF_VOIP_PASSWOARD)) {
				this.mVoIPPassword = rootNode.get(UserInfoSingleton.KEY_OF_VOIP_PASSWOARD).asText();
			}else {
				this.mVoIPPassword = "";
			}
			
			if (rootNode.has(UserInfoSingleton.KEY_OF_USER_ACCOUNT)) {
				this.mUserAccount = rootNode.get(UserInfoSingleton.KEY_OF_USER_ACCOUNT).asText();
			}else {
				this.mUserAccount = "";
			}
			
			if (rootNode.has(UserInfoSingleton.KEY_OF_NOTICE_COUNT)) {
				this.mNoticeCount = rootNode.get(UserInfoSingleton.KEY_OF_NOTICE_COUNT).asInt(0);
			}
			else {
				this.mNoticeCount = 0;
			}

			if (rootNode.has(UserInfoSingleton.KEY_OF_TC_DATE_STAMP)) {
				this.mTCDateStamp = rootNode.get(UserInfoSingleton.KEY_OF_TC_DATE_STAMP).asText();

				// The date stamp is the only loaded string also checked for emptiness. An empty
				// stored value, or one ACUtility treats as null, is replaced by the same fixed
				// default used when the key is absent.
				if (ACUtility.isNullOrEmptyString(mTCDateStamp)) {
				    this.mTCDateStamp = "2014-11-18";
				}
			}
			else {
			    this.mTCDateStamp = "2014-11-18";
			}

			if (rootNode.has(UserInfoSingleton.KEY_OF_INQUIRE_DATE)) {
				this.mInquireDay = rootNode.get(UserInfoSingleton.KEY_OF_INQUIRE_DATE).asInt(0);
			}
			else {
				this.mInquireDay = 0;
			}
			
			if (rootNode.has(UserInfoSingleton.KEY_OF_INQUIRE_TIME)) {
				this.mInquireTime = rootNode.get(UserInfoSingleton.KEY_OF_INQUIRE_TIME).asText();
			}
			else {
				this.mInquireTime = "";
			}

			// Online inquire defaults to true, both when absent and when unconvertible.
			if (rootNode.has(UserInfoSingleton.KEY_OF_ONLINE_INQUIRE)) {
				this.mIsOnlineInquire = rootNode.get(UserInfoSingleton.KEY_OF_ONLINE_INQUIRE).asBoolean(true);
			}
			else {
				this.mIsOnlineInquire = true;
			}
			
			if (rootNode.has(UserInfoSingleton.KEY_OF_SWITCH_SERVER)) {
				this.mIsSwitchServer = rootNode.get(UserInfoSingleton.KEY_OF_SWITCH_SERVER).asBoolean(false);
			}
			else {
				this.mIsSwitchServer = false;
			}
			
			if (rootNode.has(UserInfoSingleton.KEY_OF_M_DATE)) {
				this.mMDate = rootNode.get(UserInfoSingleton.KEY_OF_M_DATE).asText();
			}
			else {
				// Absent M date gets a fixed date string, while the O and V dates below default to
				// "N/A".
				this.mMDate = "2014-09-01";
			}
			
			if (rootNode.has(UserInfoSingleton.KEY_OF_O_DATE)) {
				this.mODate = rootNode.get(UserInfoSingleton.KEY_OF_O_DATE).asText();
			}
			else {
				this.mODate = "N/A";
			}
			
			if (rootNode.has(UserInfoSingleton.KEY_OF_V_DATE)) {
				this.mVDate = rootNode.get(UserInfoSingleton.KEY_OF_V_DATE).asText();
			}
			else {
				this.mVDate = "N/A";
			}
			
			if (rootNode.has(UserInfoSingleton.KEY_OF_LOCALE)) {
				this.mLocale = rootNode.get(UserInfoSingleton.KEY_OF_LOCALE).asText();
			} else {
				// The locale code defaults to "zh". The block at the end of this method applies
				// this value to the whole application.
				this.mLocale = "zh";
			}
			
			if (rootNode.has(UserInfoSingleton.KEY_OF_BOOKING_SELECTED_DEPART_AREA)) {
				this.mBookingSelectedDepartArea = rootNode.get(UserInfoSingleton.KEY_OF_BOOKING_SELECTED_DEPART_AREA).asText();
			}
			else {
				this.mBookingSelectedDepartArea = "";
			}

			if (rootNode.has(UserInfoSingleton.KEY_OF_BOOKING_SELECTED_DEPART_STATION)) {
				this.mBookingSelectedDepartStation = rootNode.get(UserInfoSingleton.KEY_OF_BOOKING_SELECTED_DEPART_STATION).asText();
			} else {
				this.mBookingSelectedDepartStation = "";
			}

			if (rootNode.has(UserInfoSingleton.KEY_OF_BOOKING_SELECTED_RETURN_AREA)) {
				this.mBookingSelectedReturnArea = rootNode.get(UserInfoSingleton.KEY_OF_BOOKING_SELECTED_RETURN_AREA).asText();
			} else {
				this.mBookingSelectedReturnArea = "";
			}

			if (rootNode.has(UserInfoSingleton.KEY_OF_BOOKING_SELECTED_RETURN_STATION)) {
				this.mBookingSelectedReturnStation = rootNode.get(UserInfoSingleton.KEY_OF_BOOKING_SELECTED_RETURN_STATION).asText();
			} else {
				this.mBookingSelectedReturnStation = "";
			}

			if (rootNode.has(UserInfoSingleton.KEY_OF_BOOKING_SELECTED_DEPART_DATE)) {
				this.mBookingSelectedDepartDate = rootNode.get(UserInfoSingleton.KEY_OF_BOOKING_SELECTED_DEPART_DATE).asText();
			} else {
				this.mBookingSelectedDepartDate = "";
			}

			if (rootNode.has(UserInfoSingleton.KEY_OF_BOOKING_SELECTED_DEPART_TIME)) {
				this.mBookingSelectedDepartTime = rootNode.get(UserInfoSingleton.KEY_OF_BOOKING_SELECTED_DEPART_TIME).asText();
			} else {
				this.mBookingSelectedDepartTime = "";
			}

			// The round-trip flag defaults to false, matching setDefault.
			if (rootNode.has(UserInfoSingleton.KEY_OF_BOOKING_SELECTED_IS_ROUND_TRIP)) {
				this.mBookingSelectedIsRoundTrip = rootNode.get(UserInfoSingleton.KEY_OF_BOOKING_SELECTED_IS_ROUND_TRIP).asBoolean(false);
			} else {
				this.mBookingSelectedIsRoundTrip = false;
			}

			if (rootNode.has(UserInfoSingleton.KEY_OF_STATION_REAL_TIME_SELECTED_AREA_ID)) {
				this.mStationRealTimeSelectedAreaID = rootNode.get(UserInfoSingleton.KEY_OF_STATION_REAL_TIME_SELECTED_AREA_ID).asText();
			}
			else {
				this.mStationRealTimeSelectedAreaID = "";
			}

			if (rootNode.has(UserInfoSingleton.KEY_OF_STATION_REAL_TIME_SELECTED_STATION_ID)) {
				this.mStationRealTimeSelectedStationID = rootNode.get(UserInfoSingleton.KEY_OF_STATION_REAL_TIME_SELECTED_STATION_ID).asText();
			} else {
				this.mStationRealTimeSelectedStationID = "";
			}

			if (rootNode.has(UserInfoSingleton.KEY_OF_STATION_REAL_TIME_SELECTED_AREA)) {
				this.mStationRealTimeSelectedArea = rootNode.get(UserInfoSingleton.KEY_OF_STATION_REAL_TIME_SELECTED_AREA).asText();
			} else {
				this.mStationRealTimeSelectedArea = "";
			}

			if (rootNode.has(UserInfoSingleton.KEY_OF_STATION_REAL_TIME_SELECTED_STATION)) {
				this.mStationRealTimeSelectedStation = rootNode.get(UserInfoSingleton.KEY_OF_STATION_REAL_TIME_SELECTED_STATION).asText();
			} else {
				this.mStationRealTimeSelectedStation = "";
			}

			if (rootNode.has(UserInfoSingleton.KEY_OF_STATION_REAL_TIME_SELECTED_IS_CLOCKWISE)) {
				this.mStationRealTimeSelectedIsClockwise = rootNode.get(UserInfoSingleton.KEY_OF_STATION_REAL_TIME_SELECTED_IS_CLOCKWISE).asBoolean(false);
			} else {
				// Unlike the other flags, a present but unconvertible value gives false
				// (asBoolean(false)) while an absent key gives true, so a corrupted value and a
				// missing one produce opposite directions.
				this.mStationRealTimeSelectedIsClockwise = true;
			}

			if (rootNode.has(UserInfoSingleton.KEY_OF_AVAILABLE_SELECTED_DEPART_AREA)) {
				this.mAvailableSelectedDepartArea = rootNode.get(UserInfoSingleton.KEY_OF_AVAILABLE_SELECTED_DEPART_AREA).asText();
			} else {
				this.mAvailableSelectedDepartArea = "";
			}

			if (rootNode.has(UserInfoSingleton.KEY_OF_AVAILABLE_SELECTED_DEPART_STATION)) {
				this.mAvailableSelectedDepartStation = rootNode.get(UserInfoSingleton.KEY_OF_AVAILABLE_SELECTED_DEPART_STATION).asText();
			} else {
				this.mAvailableSelectedDepartStation = "";
			}

			if (rootNode.has(UserInfoSingleton.KEY_OF_AVAILABLE_SELECTED_RETURN_AREA)) {
				this.mAvailableSelectedReturnArea = rootNode.get(UserInfoSingleton.KEY_OF_AVAILABLE_SELECTED_RETURN_AREA).asText();
			} else {
				this.mAvailableSelectedReturnArea = "";
			}

			if (rootNode.has(UserInfoSingleton.KEY_OF_AVAILABLE_SELECTED_RETURN_STATION)) {
				this.mAvailableSelectedReturnStation = rootNode.get(UserInfoSingleton.KEY_OF_AVAILABLE_SELECTED_RETURN_STATION).asText();
			} else {
				this.mAvailableSelectedReturnStation = "";
			}

			if (rootNode.has(UserInfoSingleton.KEY_OF_AVAILABLE_SELECTED_DEPART_DATE)) {
				this.mAvailableSelectedDepartDate = rootNode.get(UserInfoSingleton.KEY_OF_AVAILABLE_SELECTED_DEPART_DATE).asText();
			} else {
				this.mAvailableSelectedDepartDate = "";
			}

			if (rootNode.has(UserInfoSingleton.KEY_OF_AVAILABLE_SELECTED_DEPART_TIME)) {
				this.mAvailableSelectedDepartTime = rootNode.get(UserInfoSingleton.KEY_OF_AVAILABLE_SELECTED_DEPART_TIME).asText();
			} else {
				this.mAvailableSelectedDepartTime = "";
			}

			if (rootNode.has(UserInfoSingleton.KEY_OF_AVAILABLE_SELECTED_DEPART_AREA_ID)) {
				this.mAvailableSelectedDepartAreaId = rootNode.get(UserInfoSingleton.KEY_OF_AVAILABLE_SELECTED_DEPART_AREA_ID).asText();
			} else {
				this.mAvailableSelectedDepartAreaId = "";
			}

			if (rootNode.has(UserInfoSingleton.KEY_OF_AVAILABLE_SELECTED_DEPART_STATION_ID)) {
				this.mAvailableSelectedDepartStationId = rootNode.get(UserInfoSingleton.KEY_OF_AVAILABLE_SELECTED_DEPART_STATION_ID).asText();
			} else {
				this.mAvailableSelectedDepartStationId = "";
			}

			if (rootNode.has(UserInfoSingleton.KEY_OF_AVAILABLE_SELECTED_RETURN_AREA_ID)) {
				this.mAvailableSelectedReturnAreaId = rootNode.get(UserInfoSingleton.KEY_OF_AVAILABLE_SELECTED_RETURN_AREA_ID).asText();
			} else {
				this.mAvailableSelectedReturnAreaId = "";
			}

			if (rootNode.has(UserInfoSingleton.KEY_OF_AVAILABLE_SELECTED_RETURN_STATION_ID)) {
				this.mAvailableSelectedReturnStationId = rootNode.get(UserInfoSingleton.KEY_OF_AVAILABLE_SELECTED_RETURN_STATION_ID).asText();
			} else {
				this.mAvailableSelectedReturnStationId = "";
			}

			// The ID fields are read after the display names but are independent of them; a file
			// can hold a name without its ID or the reverse, and each missing one becomes an empty
			// string.
			if (rootNode.has(UserInfoSingleton.KEY_OF_BOOKING_SELECTED_DEPART_AREA_ID)) {
				this.mBookingSelectedDepartAreaId = rootNode.get(UserInfoSingleton.KEY_OF_BOOKING_SELECTED_DEPART_AREA_ID).asText();
			} else {
				this.mBookingSelectedDepartAreaId = "";
			}

			if (rootNode.has(UserInfoSingleton.KEY_OF_BOOKING_SELECTED_DEPART_STATION_ID)) {
				this.mBookingSelectedDepartStationId = rootNode.get(UserInfoSingleton.KEY_OF_BOOKING_SELECTED_DEPART_STATION_ID).asText();
			} else {
				this.mBookingSelectedDepartStationId = "";
			}

			if (rootNode.has(UserInfoSingleton.KEY_OF_BOOKING_SELECTED_RETURN_AREA_ID)) {
				this.mBookingSelectedReturnAreaId = rootNode.get(UserInfoSingleton.KEY_OF_BOOKING_SELECTED_RETURN_AREA_ID).asText();
			} else {
				this.mBookingSelectedReturnAreaId = "";
			}

			if (rootNode.has(UserInfoSingleton.KEY_OF_BOOKING_SELECTED_RETURN_STATION_ID)) {
				this.mBookingSelectedReturnStationId = rootNode.get(UserInfoSingleton.KEY_OF_BOOKING_SELECTED_RETURN_STATION_ID).asText();
			} else {
				this.mBookingSelectedReturnStationId = "";
			}

			// Runs only after every field is read, so a parse failure earlier skips it. The
			// setDefault path never changes the application's locale. For example, a stored "en"
			// becomes the JVM default locale and the resource configuration locale.
			if (!TextUtils.isEmpty(mLocale)) {
				Locale locale = new Locale(mLocale);
	            Locale.setDefault(locale);
	            // Uses the application object's own context rather than mApplicationContext.
	            // updateConfiguration replaces the resource configuration, so resources resolved
	            // afterwards use the new locale.
	            Configuration config = WELVEBEXApplication.getWELVEBEXApplicationContext().getResources().getConfiguration();
	            config.locale = locale;
	            WELVEBEXApplication.getWELVEBEXApplicationContext().getResources().updateConfiguration(config, WELVEBEXApplication.getWELVEBEXApplicationContext().getResources().getDisplayMetrics());
	        }

        }catch (FileNotFoundException e) {
			// First run, or after clearData deleted the file: fall back to the built-in defaults
			// without logging.
			this.setDefault();
		} catch (Exception e) {
			// Any other error discards whatever fields were already read and resets everything
			// through setDefault, so a partially valid file never leaves a half-loaded state.
			e.printStackTrace();
			this.setDefault();
		} finally {

			// Runs on every path, success or failure, so mSelfMobile always mirrors the phone
			// number that load finally settled on.
			this.updateSelfMobile();
		}
	}

	/**
	 * Copies mPhoneNumber into mSelfMobile. The result depends only on the phone number, so
	 * calling it from setCountryCode leaves mSelfMobile unchanged unless the phone number also
	 * changed.
	 */
	private void updateSelfMobile() {
        try {
        	this.mSelfMobile = mPhoneNumber;
        } catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The reference set of defaults; loadUserInfo's per-key fallbacks mirror these values, and
	 * clearData uses it to wipe memory. It does not change the application locale or mSelfMobile;
	 * callers of this method refresh mSelfMobile separately where needed.
	 */
	private void setDefault() {

		this.mRegistered = false;
		this.mRegisteredDeviceToken = false;
		this.mAuthCode = "";
		this.mUserNo = 0;
		this.mNickname = "";
		this.mPhoneNumber = "";
		// The country code is taken from the device at reset time, and the name and region below
		// follow from it.
		this.mCountryCode = WELVEBEXApplication.getDeviceCountryCode();
		mDeviceToken = "" ;
		
		// Same mapping as in loadUserInfo: "+86" selects China and zh-CN, and any other code
		// selects Taiwan and zh-TW.
		if (this.mCountryCode.equals("+86")) {
			this.mCountryName = "China";
			this.mRegionCode = "zh-CN";
		} else {
			this.mCountryName = "Taiwan";
			this.mRegionCode = "zh-TW";
		}

		this.mUserPhotoUrl = "";

		this.mFBAccessToken = "";
		this.mIsSoundEffects = true;
		this.mIsVibrationPrompt = true;
		this.mIsSendEmail = false;
		this.mIsNotification = true;
		
		this.mIsNotificationSoundEffects = true;
		this.mIsNotificationVibrationPrompt = true;
		// Restores the application's device ID, which replaces any ID set through setDeviceID
		// until that ID is set and saved again.
		this.mDeviceID = WELVEBEXApplication.getDeviceID();
		this.mIsSendLocation = false;
		this.mCurrentLocation = "";
		this.mScreenOrientation = 4;// SCREEN_ORIENTATION_SENSOR
		this.mNavigation = false;
		this.mSynchronous = false;
		
		this.mVoIPMobile = "";
		this.mVoIPExt = "";
		this.mVoIPPassword = "";
		
		this.mUserAccount = "";
		this.mNoticeCount = 0;
		this.mTCDateStamp = "2014-11-18";
		// This field is also reset here even though it is never persisted.
		this.mPreviousSyncTimeStamp = 0;
		
		this.mInquireDay = 0;
		this.mInquireTime = "";
		
		this.mIsOnlineInquire = true;
		this.mIsSwitchServer = false;
		
		this.mMDate = "2014-09-01";
		this.mODate = "N/A";
		this.mVDate = "N/A";
		
		this.mLocale = "zh";
		
		this.mBookingSelectedDepartArea = "";
		this.mBookingSelectedDepartStation = "";
		this.mBookingSelectedReturnArea = "";
		this.mBookingSelectedReturnStation = "";
		this.mBookingSelectedDepartDate = "";
		this.mBookingSelectedDepartTime = "";
		this.mBookingSelectedIsRoundTrip = false;

		this.mBookingSelectedDepartAreaId = "";
		this.mBookingSelectedDepartStationId = "";
		this.mBookingSelectedReturnAreaId = "";
		this.mBookingSelectedReturnStationId = "";

		this.mStationRealTimeSelectedAreaID = "";
		this.mStationRealTimeSelectedStationID = "";
		this.mStationRealTimeSelectedArea = "";
		this.mStationRealTimeSelectedStation = "";
		// The clockwise selection defaults to true, matching the absent-key case in loadUserInfo.
		this.mStationRealTimeSelectedIsClockwise = true;
		this.mAvailableSelectedDepartArea = "";
		this.mAvailableSelectedDepartStation = "";
		this.mAvailableSelectedReturnArea = "";
		this.mAvailableSelectedReturnStation = "";
		this.mAvailableSelectedDepartDate = "";
		this.mAvailableSelectedDepartTime = "";
		
		this.mAvailableSelectedDepartAreaId = "";
		this.mAvailableSelectedDepartStationId = "";
		this.mAvailableSelectedReturnAreaId = "";
		this.mAvailableSelectedReturnStationId = "";
	}

	/**
	 * The method-level lock only covers starting the thread; the file is written later, so the
	 * caller returns before the data is on disk. Any change made between this call and the worker
	 * taking the lock is included in the snapshot.
	 */
	public synchronized void saveUserInfo() {

		try {
			// Each call starts a new thread. When two saves are pending, each writes a complete
			// snapshot, and whichever thread takes the monitor last determines the file contents.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						// Holding the instance monitor serializes writes with other saves and with
						// clearData, so the file is never deleted midway through one of these
						// writes.
						synchronized(UserInfoSingleton.this) {
							ObjectMapper objectMapper = ACUtility.getJsonMapper();
							// A fresh node is built from every persisted field. Keys not listed
							// here, such as the device token, the registered-device-token flag,
							// the previous sync time and the switch flag, are dropped from the
							// file.
							ObjectNode rootNode = objectMapper.createObjectNode();
							
							rootNode.put(UserInfoSingleton.KEY_OF_REGISTERED, mRegistered);
							rootNode.put(UserInfoSingleton.KEY_OF_AUTH_CODE, mAuthCode);
							rootNode.put(UserInfoSingleton.KEY_OF_USER_NO, mUserNo);
							rootNode.put(UserInfoSingleton.KEY_OF_NICKNAME, mNickname);
							rootNode.put(UserInfoSingleton.KEY_OF_PHONE_NUMBER, mPhoneNumber);
							rootNode.put(UserInfoSingleton.KEY_OF_COUNTRY_CODE, mCountryCode);
							rootNode.put(UserInfoSingleton.KEY_OF_COUNTRY_NAME, mCountryName);
							rootNode.put(UserInfoSingleton.KEY_OF_REGION_CODE, mRegionCode);
							rootNode.put(UserInfoSingleton.KEY_OF_USER_PHOTO_URL, mUserPhotoUrl);
							rootNode.put(UserInfoSingleton.KEY_OF_FB_ACCESS_TOKEN, mFBAccessToken);
							rootNode.put(UserInfoSingleton.KEY_OF_IS_SOUND_EFFECTS, mIsSoundEffects);
							rootNode.put(UserInfoSingleton.KEY_OF_IS_VIBRATION_PROMPT, mIsVibrationPrompt);
							rootNode.put(UserInfoSingleton.KEY_OF_IS_SEND_EMAIL, mIsSendEmail);
							rootNode.put(UserInfoSingleton.KEY_OF_IS_NOTIFICATION, mIsNotification);
							rootNode.put(UserInfoSingleton.KEY_OF_IS_NOTIFICATION_SOUND_EFFECTS, mIsNotificationSoundEffects);
							rootNode.put(UserInfoSingleton.KEY_OF_IS_NOTIFICATION_VIBRATION_PROMPT, mIsNotificationVibrationPrompt);
							rootNode.put(UserInfoSingleton.KEY_OF_DEVICEID, mDeviceID);
							rootNode.put(UserInfoSingleton.KEY_OF_IS_SEND_LOCATION, mIsSendLocation);
							rootNode.put(UserInfoSingleton.KEY_OF_CURRENT_LOCATION, mCurrentLocation);
							rootNode.put(UserInfoSingleton.KEY_OF_SCREEN_ORIENTATION, mScreenOrientation);
							rootNode.put(UserInfoSingleton.KEY_OF_NAVIGATION, mNavigation);
							rootNode.put(UserInfoSingleton.KEY_OF_SYNCHRONOUS, mSynchronous);
							rootNode.put(UserInfoSingleton.KEY_OF_VOIP_MOBILE, mVoIPMobile);
							rootNode.put(UserInfoSingleton.KEY_OF_VOIP_EXT, mVoIPExt);
							rootNode.put(UserInfoSingleton.KEY_OF_VOIP_PASSWOARD, mVoIPPassword);
							rootNode.put(UserInfoSingleton.KEY_OF_USER_ACCOUNT, mUserAccount);
							rootNode.put(UserInfoSingleton.KEY_OF_NOTICE_COUNT, mNoticeCount);
							rootNode.put(UserInfoSingleton.KEY_OF_TC_DATE_STAMP, mTCDateStamp);
							rootNode.put(UserInfoSingleton.KEY_OF_INQUIRE_DATE, mInquireDay);
							rootNode.put(UserInfoSingleton.KEY_OF_INQUIRE_TIME, mInquireTime);
							rootNode.put(UserInfoSingleton.KEY_OF_ONLINE_INQUIRE, mIsOnlineInquire);
							rootNode.put(UserInfoSingleton.KEY_OF_SWITCH_SERVER, mIsSwitchServer);
							rootNode.put(UserInfoSingleton.KEY_OF_M_DATE, mMDate);
							rootNode.put(UserInfoSingleton.KEY_OF_O_DATE, mODate);
							rootNode.put(UserInfoSingleton.KEY_OF_V_DATE, mVDate);
							rootNode.put(UserInfoSingleton.KEY_OF_LOCALE, mLocale);
							rootNode.put(UserInfoSingleton.KEY_OF_BOOKING_SELECTED_DEPART_AREA, mBookingSelectedDepartArea);
							rootNode.put(UserInfoSingleton.KEY_OF_BOOKING_SELECTED_DEPART_STATION, mBookingSelectedDepartStation);
							rootNode.put(UserInfoSingleton.KEY_OF_BOOKING_SELECTED_RETURN_AREA, mBookingSelectedReturnArea);
							rootNode.put(UserInfoSingleton.KEY_OF_BOOKING_SELECTED_RETURN_STATION, mBookingSelectedReturnStation);
							rootNode.put(UserInfoSingleton.KEY_OF_BOOKING_SELECTED_DEPART_DATE, mBookingSelectedDepartDate);
							rootNode.put(UserInfoSingleton.KEY_OF_BOOKING_SELECTED_DEPART_TIME, mBookingSelectedDepartTime);
							rootNode.put(UserInfoSingleton.KEY_OF_BOOKING_SELECTED_IS_ROUND_TRIP, mBookingSelectedIsRoundTrip);
							rootNode.put(UserInfoSingleton.KEY_OF_BOOKING_SELECTED_DEPART_AREA_ID, mBookingSelectedDepartAreaId);
							rootNode.put(UserInfoSingleton.KEY_OF_BOOKING_SELECTED_DEPART_STATION_ID, mBookingSelectedDepartStationId);
							rootNode.put(UserInfoSingleton.KEY_OF_BOOKING_SELECTED_RETURN_AREA_ID, mBookingSelectedReturnAreaId);
							rootNode.put(UserInfoSingleton.KEY_OF_BOOKING_SELECTED_RETURN_STATION_ID, mBookingSelectedReturnStationId);
							rootNode.put(UserInfoSingleton.KEY_OF_STATION_REAL_TIME_SELECTED_AREA_ID, mStationRealTimeSelectedAreaID);
							rootNode.put(UserInfoSingleton.KEY_OF_STATION_REAL_TIME_SELECTED_STATION_ID, mStationRealTimeSelectedStationID);
							rootNode.put(UserInfoSingleton.KEY_OF_STATION_REAL_TIME_SELECTED_AREA, mStationRealTimeSelectedArea);
							rootNode.put(UserInfoSingleton.KEY_OF_STATION_REAL_TIME_SELECTED_STATION, mStationRealTimeSelectedStation);
							rootNode.put(UserInfoSingleton.KEY_OF_STATION_REAL_TIME_SELECTED_IS_CLOCKWISE, mStationRealTimeSelectedIsClockwise);
							rootNode.put(UserInfoSingleton.KEY_OF_AVAILABLE_SELECTED_DEPART_AREA, mAvailableSelectedDepartArea);
							rootNode.put(UserInfoSingleton.KEY_OF_AVAILABLE_SELECTED_DEPART_STATION, mAvailableSelectedDepartStation);
							rootNode.put(UserInfoSingleton.KEY_OF_AVAILABLE_SELECTED_RETURN_AREA, mAvailableSelectedReturnArea);
							rootNode.put(UserInfoSingleton.KEY_OF_AVAILABLE_SELECTED_RETURN_STATION, mAvailableSelectedReturnStation);
							rootNode.put(UserInfoSingleton.KEY_OF_AVAILABLE_SELECTED_DEPART_DATE, mAvailableSelectedDepartDate);
							rootNode.put(UserInfoSingleton.KEY_OF_AVAILABLE_SELECTED_DEPART_TIME, mAvailableSelectedDepartTime);
							rootNode.put(UserInfoSingleton.KEY_OF_AVAILABLE_SELECTED_DEPART_AREA_ID, mAvailableSelectedDepartAreaId);
							rootNode.put(UserInfoSingleton.KEY_OF_AVAILABLE_SELECTED_DEPART_STATION_ID, mAvailableSelectedDepartStationId);
							rootNode.put(UserInfoSingleton.KEY_OF_AVAILABLE_SELECTED_RETURN_AREA_ID, mAvailableSelectedReturnAreaId);
							rootNode.put(UserInfoSingleton.KEY_OF_AVAILABLE_SELECTED_RETURN_STATION_ID, mAvailableSelectedReturnStationId);
							
							// Mode 0 is Context.MODE_PRIVATE, which truncates and replaces the
							// existing file, so the file always holds exactly this snapshot.
							objectMapper.writeValue(mApplicationContext.openFileOutput(UserInfoSingleton.USERINFO_FILE_NAME, 0), rootNode);
						}
					} catch (Exception e) {
						// Errors on the worker thread are only printed; the caller is not told the
						// save failed, and the previous file contents remain or are lost depending
						// on where it stopped.
						e.printStackTrace();
					}
				}
			}).start();
			
		} catch (Exception e) {
			// Only covers failure to create or start the thread; errors during the write itself
			// are caught inside run.
			e.printStackTrace();
		}
	}
	
	public Context getApplicationContext() {
		return mApplicationContext;
	}

	/**
	 * Replaces the context later used by saveUserInfo and clearData; it does not trigger a reload.
	 */
	public void setApplicationContext(Context mApplicationContext) {
		this.mApplicationContext = mApplicationContext;
	}

	public boolean isRegistered() {
		return mRegistered;
	}

	/**
	 * This and the other setters change memory only; the value survives a restart only after a
	 * subsequent saveUserInfo.
	 */
	public void setRegistered(boolean registered) {
		this.mRegistered = registered;
	}
	
	public boolean isRegisteredDeviceToken() {
		return mRegisteredDeviceToken;
	}

	/**
	 * Kept in memory only; each new process starts with false regardless of earlier calls.
	 */
	public void setRegisteredDeviceToken(boolean registered) {
		this.mRegisteredDeviceToken = registered;
	}

	public String getAuthCode() {
		return mAuthCode;
	}

	public void setAuthCode(String authCode) {
		this.mAuthCode = authCode;
	}

	public int getUserNo() {
		return mUserNo;
	}

	public void setUserNo(int userNo) {
		this.mUserNo = userNo;
	}

	public String getNickname() {
		return mNickname;
	}

	public void setNickname(String nickname) {
		this.mNickname = nickname;
	}

	public String getPhoneNumber() {
		return mPhoneNumber;
	}

	/**
	 * Keeps mSelfMobile in step with the phone number immediately, without waiting for a reload.
	 */
	public void setPhoneNumber(String phoneNumber) {
		this.mPhoneNumber = phoneNumber;
		
		this.updateSelfMobile();
	}

	public String getCountryCode() {
		return mCountryCode;
	}

	/**
	 * Also refreshes mSelfMobile, but does not recompute the country name or region; those change
	 * only through their own setters.
	 */
	public void setCountryCode(String countryCode) {
		this.mCountryCode = countryCode;
		this.updateSelfMobile();
	}

	public String getCountryName() {
		return mCountryName;
	}

	public void setCountryName(String countryName) {
		this.mCountryName = countryName;
	}

	public String getRegionCode() {
		return mRegionCode;
	}

	public void setRegionCode(String regionCode) {
		this.mRegionCode = regionCode;
	}

	public String getDeviceToken() {
		return mDeviceToken;
	}

	/**
	 * The value is lost on restart because it is not saved; loadUserInfo resets it to empty.
	 */
	public void setDeviceToken(String deviceToken) {
		this.mDeviceToken = deviceToken;
	}

	public String getUserPhotoUrl() {
		return mUserPhotoUrl;
	}

	public void setUserPhotoUrl(String userPhotoUrl) {
		this.mUserPhotoUrl = userPhotoUrl;
	}

	public String getFBAccessToken() {
		return mFBAccessToken;
	}

	public void setFBAccessToken(String mFBAcessToken) {
		this.mFBAccessToken = mFBAcessToken;
	}

	public boolean isSoundEffects() {
		return mIsSoundEffects;
	}

	public void setSoundEffects(boolean isSoundEffects) {
		this.mIsSoundEffects = isSoundEffects;
	}

	public boolean isVibrationPrompt() {
		return mIsVibrationPrompt;
	}

	public void setVibrationPrompt(boolean isVibrationPropmt) {
		this.mIsVibrationPrompt = isVibrationPropmt;
	}

	public boolean isSendEmail() {
		return mIsSendEmail;
	}

	public void setSendEmail(boolean mIsSendEmail) {
		this.mIsSendEmail = mIsSendEmail;
	}

	public boolean isNotification() {
		return mIsNotification;
	}

	public void setNotification(boolean mIsNotification) {
		this.mIsNotification = mIsNotification;
	}
	
	public boolean isNotificationSoundEffects() {
		return this.mIsNotificationSoundEffects;
	}

	public void setNotificationSoundEffects(boolean mIsNotificationSoundEffects) {
		this.mIsNotificationSoundEffects = mIsNotificationSoundEffects;
	}

	public boolean isNotificationVibrationPrompt() {
		return this.mIsNotificationVibrationPrompt;
	}

	public void setNotificationVibrationPrompt(boolean mIsNotificationVibrationPrompt) {
		this.mIsNotificationVibrationPrompt = mIsNotificationVibrationPrompt;
	}

	/**
	 * Read-only view of the copy refreshed by updateSelfMobile; it equals the current phone number
	 * after load and after setPhoneNumber.
	 */
	public String getSelfMobile() {
		return mSelfMobile;
	}

	public String getDeviceID() {
		return mDeviceID;
	}

	public void setDeviceID(String mDeviceID) {
		this.mDeviceID = mDeviceID;
	}
	
	/**
	 * The method name starts with a capital I, unlike the other boolean getters.
	 */
	public boolean IsSendLocation() {
		return mIsSendLocation;
	}

	public void setIsSendLocation(boolean mIsSendLocation) {
		this.mIsSendLocation = mIsSendLocation;
	}

	public String getCurrentLocation() {
		return mCurrentLocation;
	}

	public void setCurrentLocation(String mCurrentLocation) {
		this.mCurrentLocation = mCurrentLocation;
	}
	
	public int getScreenOrientation() {
		return mScreenOrientation;
	}

	/**
	 * Stored and returned as given, with no range check on the int.
	 */
	public void setScreenOrientation(int screenOrientation) {
		mScreenOrientation = screenOrientation;
	}

	public void setNavigation(boolean navigation){
		mNavigation = navigation;
	}
	
	public boolean getNavigation(){
		return mNavigation;
	}

	public String getVoIPMobile() {
		return mVoIPMobile;
	}

	public void setVoIPMobile(String mVoIPMobile) {
		this.mVoIPMobile = mVoIPMobile;
	}

	public String getVoIPExt() {
		return mVoIPExt;
	}

	public void setVoIPExt(String mVoIPExt) {
		this.mVoIPExt = mVoIPExt;
	}

	public String getVoIPPassword() {
		return mVoIPPassword;
	}

	public void setVoIPPassword(String mVoIPPassword) {
		this.mVoIPPassword = mVoIPPassword;
	}
	
	public boolean getSynchronous(){
		return this.mSynchronous;
	}
	
	public void setSynchronous(boolean mSynchronous){
		this.mSynchronous = mSynchronous;
	}
	
	public String getUserAccount() {
		return mUserAccount;
	}

	public void setUserAccount(String userAccount) {
		this.mUserAccount = userAccount;
	}

	public int getNoticeCount() {
		return mNoticeCount;
	}

	public void setNoticeCount(int noticeCount) {
		this.mNoticeCount = noticeCount;
	}

	public String getTCDateStamp() {
		return mTCDateStamp;
	}

	/**
	 * Takes the string as given; an empty value set here is saved as empty, and only the next load
	 * replaces it with the default.
	 */
	public void setTCDateStamp(String dateStamp) {
		this.mTCDateStamp = dateStamp;
	}
	
	public long getPreviousSyncTimeStamp() {
		return mPreviousSyncTimeStamp;
	}

	/**
	 * Changes memory only; saveUserInfo does not write this value, so it lasts until the process
	 * ends.
	 */
	public void setPreviousSyncTimeStamp(long time) {
		this.mPreviousSyncTimeStamp = time;
	}
	
	public int getInquireDay() {
		return mInquireDay;
	}

	public void setInquireDay(int inquireDate) {
		this.mInquireDay = inquireDate;
	}
	
	public String getInquireTime() {
		return mInquireTime;
	}

	public void setInquireTime(String inquireTime) {
		this.mInquireTime = inquireTime;
	}

	public boolean isOnlineInquire() {
		return mIsOnlineInquire;
	}

	public void setOnlineInquire(boolean IsOnlineInquire) {
		this.mIsOnlineInquire = IsOnlineInquire;
	}
	
	public boolean isSwitchServer() {
		return mIsSwitchServer;
	}

	public void setSwitchServer(boolean mIsSwitchServer) {
		this.mIsSwitchServer = mIsSwitchServer;
	}
	
	public String getMDate() {
		return mMDate;
	}

	public void setMDate(String mDate) {
		this.mMDate = mDate;
	}
	
	public String getODate() {
		return mODate;
	}

	public void setODate(String mDate) {
		this.mODate = mDate;
	}
	
	public String getVDate() {
		return mVDate;
	}

	public void setVDate(String mDate) {
		this.mVDate = mDate;
	}
	
	public String getLocale() {
		return mLocale;
	}

	/**
	 * Only stores the code. The application locale is applied from this field when loadUserInfo
	 * runs, which happens in the constructor, so a new value takes effect after a save and the
	 * next process start.
	 */
	public void setLocale(String mLocale) {
		this.mLocale = mLocale;
	}

	public String getBookingSelectedDepartArea() {
		return mBookingSelectedDepartArea;
	}

	public void setBookingSelectedDepartArea(String mBookingSelectedDepartArea) {
		this.mBookingSelectedDepartArea = mBookingSelectedDepartArea;
	}

	public String getBookingSelectedDepartStation() {
		return mBookingSelectedDepartStation;
	}

	public void setBookingSelectedDepartStation(
			String mBookingSelectedDepartStation) {
		this.mBookingSelectedDepartStation = mBookingSelectedDepartStation;
	}

	public String getBookingSelectedReturnArea() {
		return mBookingSelectedReturnArea;
	}

	public void setBookingSelectedReturnArea(String mBookingSelectedReturnArea) {
		this.mBookingSelectedReturnArea = mBookingSelectedReturnArea;
	}

	public String getBookingSelectedReturnStation() {
		return mBookingSelectedReturnStation;
	}

	public void setBookingSelectedReturnStation(
			String mBookingSelectedReturnStation) {
		this.mBookingSelectedReturnStation = mBookingSelectedReturnStation;
	}

	public String getBookingSelectedDepartDate() {
		return mBookingSelectedDepartDate;
	}

	public void setBookingSelectedDepartDate(String mBookingSelectedDepartDate) {
		this.mBookingSelectedDepartDate = mBookingSelectedDepartDate;
	}

	public String getBookingSelectedDepartTime() {
		return mBookingSelectedDepartTime;
	}

	public void setBookingSelectedDepartTime(String mBookingSelectedDepartTime) {
		this.mBookingSelectedDepartTime = mBookingSelectedDepartTime;
	}
	
	public boolean isBookingSelectedIsRoundTrip() {
		return mBookingSelectedIsRoundTrip;
	}

	public void setBookingSelectedIsRoundTrip(boolean bookingSelectedIsRoundTrip) {
		this.mBookingSelectedIsRoundTrip = bookingSelectedIsRoundTrip;
	}
	
	public String getStationRealTimeSelectedAreaID() {
		return mStationRealTimeSelectedAreaID;
	}

	public void setStationRealTimeSelectedAreaID(
			String mStationRealTimeSelectedAreaID) {
		this.mStationRealTimeSelectedAreaID = mStationRealTimeSelectedAreaID;
	}

	public String getStationRealTimeSelectedStationID() {
		return mStationRealTimeSelectedStationID;
	}

	public void setStationRealTimeSelectedStationID(
			String mStationRealTimeSelectedStationID) {
		this.mStationRealTimeSelectedStationID = mStationRealTimeSelectedStationID;
	}

	public String getStationRealTimeSelectedArea() {
		return mStationRealTimeSelectedArea;
	}

	public void setStationRealTimeSelectedArea(
			String mStationRealTimeSelectedArea) {
		this.mStationRealTimeSelectedArea = mStationRealTimeSelectedArea;
	}

	public String getStationRealTimeSelectedStation() {
		return mStationRealTimeSelectedStation;
	}

	public void setStationRealTimeSelectedStation(
			String mStationRealTimeSelectedStation) {
		this.mStationRealTimeSelectedStation = mStationRealTimeSelectedStation;
	}

	public boolean isStationRealTimeSelectedIsClockwise() {
		return mStationRealTimeSelectedIsClockwise;
	}

	/**
	 * A false value set here is saved as false and read back as false; only an absent key restores
	 * the true default.
	 */
	public void setStationRealTimeSelectedIsClockwise(
			boolean mStationRealTimeSelectedIsClockwise) {
		this.mStationRealTimeSelectedIsClockwise = mStationRealTimeSelectedIsClockwise;
	}

	public String getAvailableSelectedDepartArea() {
		return mAvailableSelectedDepartArea;
	}

	public void setAvailableSelectedDepartArea(
			String mAvailableSelectedDepartArea) {
		this.mAvailableSelectedDepartArea = mAvailableSelectedDepartArea;
	}

	public String getAvailableSelectedDepartStation() {
		return mAvailableSelectedDepartStation;
	}

	public void setAvailableSelectedDepartStation(
			String mAvailableSelectedDepartStation) {
		this.mAvailableSelectedDepartStation = mAvailableSelectedDepartStation;
	}

	public String getAvailableSelectedReturnArea() {
		return mAvailableSelectedReturnArea;
	}

	public void setAvailableSelectedReturnArea(
			String mAvailableSelectedReturnArea) {
		this.mAvailableSelectedReturnArea = mAvailableSelectedReturnArea;
	}

	public String getAvailableSelectedReturnStation() {
		return mAvailableSelectedReturnStation;
	}

	public void setAvailableSelectedReturnStation(
			String mAvailableSelectedReturnStation) {
		this.mAvailableSelectedReturnStation = mAvailableSelectedReturnStation;
	}

	public String getAvailableSelectedDepartDate() {
		return mAvailableSelectedDepartDate;
	}

	public void setAvailableSelectedDepartDate(
			String mAvailableSelectedDepartDate) {
		this.mAvailableSelectedDepartDate = mAvailableSelectedDepartDate;
	}

	public String getAvailableSelectedDepartTime() {
		return mAvailableSelectedDepartTime;
	}

	public void setAvailableSelectedDepartTime(
			String mAvailableSelectedDepartTime) {
		this.mAvailableSelectedDepartTime = mAvailableSelectedDepartTime;
	}
	
	public boolean isSwitchFromToStation() {
		return isSwitchFromToStation;
	}

	/**
	 * Not saved, so the flag resets to false when the process restarts.
	 */
	public void setSwitchFromToStation(boolean isSwitchFromToStation) {
		this.isSwitchFromToStation = isSwitchFromToStation;
	}

	public String getBookingSelectedDepartAreaId() {
		return mBookingSelectedDepartAreaId;
	}

	public void setBookingSelectedDepartAreaId(String bookingSelectedDepartAreaId) {
		this.mBookingSelectedDepartAreaId = bookingSelectedDepartAreaId;
	}

	public String getBookingSelectedDepartStationId() {
		return mBookingSelectedDepartStationId;
	}

	public void setBookingSelectedDepartStationId(String bookingSelectedDepartStationId) {
		this.mBookingSelectedDepartStationId = bookingSelectedDepartStationId;
	}

	public String getBookingSelectedReturnAreaId() {
		return mBookingSelectedReturnAreaId;
	}

	public void setBookingSelectedReturnAreaId(String bookingSelectedReturnAreaId) {
		this.mBookingSelectedReturnAreaId = bookingSelectedReturnAreaId;
	}

	public String getBookingSelectedReturnStationId() {
		return mBookingSelectedReturnStationId;
	}

	public void setBookingSelectedReturnStationId(String bookingSelectedReturnStationId) {
		this.mBookingSelectedReturnStationId = bookingSelectedReturnStationId;
	}

	public String getAvailableSelectedDepartAreaId() {
		return mAvailableSelectedDepartAreaId;
	}

	public void setAvailableSelectedDepartAreaId(String availableSelectedDepartAreaId) {
		this.mAvailableSelectedDepartAreaId = availableSelectedDepartAreaId;
	}

	public String getAvailableSelectedDepartStationId() {
		return mAvailableSelectedDepartStationId;
	}

	public void setAvailableSelectedDepartStationId(String availableSelectedDepartStationId) {
		this.mAvailableSelectedDepartStationId = availableSelectedDepartStationId;
	}

	public String getAvailableSelectedReturnAreaId() {
		return mAvailableSelectedReturnAreaId;
	}

	public void setAvailableSelectedReturnAreaId(String availableSelectedReturnAreaId) {
		this.mAvailableSelectedReturnAreaId = availableSelectedReturnAreaId;
	}

	public String getAvailableSelectedReturnStationId() {
		return mAvailableSelectedReturnStationId;
	}

	public void setAvailableSelectedReturnStationId(String availableSelectedReturnStationId) {
		this.mAvailableSelectedReturnStationId = availableSelectedReturnStationId;
	}

	/**
	 * Synchronized with the save worker's monitor, so the deletion cannot interleave with a write
	 * in progress. A save thread started before this call but not yet run will recreate the file
	 * with the reset defaults.
	 */
	public synchronized boolean clearData() {
		// Memory is reset before the file is removed, so any later save writes defaults rather
		// than the cleared data.
		this.setDefault();
		//delete file
		File file = this.mApplicationContext.getFileStreamPath(USERINFO_FILE_NAME);
		// The return value of delete is ignored; the method reports true whether or not the file
		// was removed.
		if (file.exists()) {
			file.delete();
		}
		
		return true;
	}

}
