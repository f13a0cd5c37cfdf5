package tw.gov.jaldavel.TWeBooking.ecp.voip.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribeno.buddy2msg.Phone.SipService;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.EVERY8DECPBaseActivity;
import tw.gov.jaldavel.TWeBooking.ecp.addressbook.data.ECPContactData;
import tw.gov.jaldavel.TWeBooking.ecp.data.MsgLogRecipientData;
import tw.gov.jaldavel.TWeBooking.ecp.igs.data.ECPCallLogData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.ECPUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;
import tw.gov.jaldavel.TWeBooking.ecp.widget.ACImageView;

public class CallingPanelActivity extends EVERY8DECPBaseActivity implements
		SensorEventListener {
	/** Call result status reported in the call log. */
	private int mResultStatus;

	private static final String EMAIL_AT = "@";
	private static final String VOIP_PREFIX = "sip:";

	/** SIP Event Receiver */
	private SipEventReceiver sipReceiver;
	private Handler mHandler;

	private boolean speakerAlwaysOn;

	private String contactName;

	private boolean mCallerEndButtonFlag;
	private boolean incoming_call;
	private String mSipCallee;

	private int currVolume;
	private AudioManager mAudioManager;
	private static MediaPlayer ringPlayer = null;

	private SensorManager mSensorManager;
	private Sensor mSensor;
	private PowerManager.WakeLock wakeLock;

	private TextView mShowNameDialogTextView;
	private TextView mDepartmentDialogTextView;

	private ACImageView mIconDialogImageView;
	private TextView mCallingTextView;
	private LinearLayout mMainVoipLinearLayout;

	private RelativeLayout mVoipIncomingCallFunctionRelativeLayout;
	private RelativeLayout mVoipIncomingCallDeclineRelativeLayout;
	private RelativeLayout mVoipIncomingCallAnswerRelativeLayout;
	private RelativeLayout mVoipTalkingRelativeLayout;
	private ImageView mVoipMuteImageView;
	private ImageView mVoipArticulator;
	private RelativeLayout mVoipEndCallRelativeLayout;

	private ECPContactData mData;

	private Timer timer;
	private Handler mTimeHandler;
	private String timerString;
	private long startTime;
	private long spentTime;
	
	private int phoneState = -1;
	
	boolean m_bMuteBtnPressed;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		sipReceiver = new SipEventReceiver();
		registerReceiver(sipReceiver, new IntentFilter("com.buddy2msg.welvebex.ecp"));

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.voip_call_activity);
		 
		String targetMsg = getIntent().getStringExtra("target");
		mSipCallee = voipGetName(targetMsg);
		updateContactNameFromSQLite();

		UtilDebug.Log(this.getClass().getSimpleName(), " getStringExtra key target: " + targetMsg);
		UtilDebug.Log(this.getClass().getSimpleName(), " getStringExtra key target name: " + contactName);
		String statusMsg = getIntent().getStringExtra("status");
		UtilDebug.Log(this.getClass().getSimpleName(), " getStringExtra key status: " + getIntent().getStringExtra("status"));
		int callType = getIntent().getIntExtra("type", 0);
		phoneState = getIntent().getIntExtra("phoneState", 0);
		
		mMainVoipLinearLayout = (LinearLayout) findViewById(R.id.linearLayoutMainVoip);

		mShowNameDialogTextView = (TextView) findViewById(R.id.dialogTextViewShowName);
		mShowNameDialogTextView.setText(mSipCallee);
		
		mDepartmentDialogTextView = (TextView) findViewById(R.id.dialogTextViewDepartment);

		mCallingTextView = (TextView) findViewById(R.id.textViewCalling);
		mCallingTextView.setText(statusMsg);

		mIconDialogImageView = (ACImageView) findViewById(R.id.dialogImageViewIcon);

		incoming_call = false;

		// Incoming Call
		IncomingCallListener incomingCallListener = new IncomingCallListener();
		mVoipIncomingCallFunctionRelativeLayout = (RelativeLayout) findViewById(R.id.relativeLayoutVoipIncomingCallFunction);
		mVoipIncomingCallDeclineRelativeLayout = (RelativeLayout) findViewById(R.id.relativeLayoutVoipIncomingCallDecline);
		mVoipIncomingCallDeclineRelativeLayout.setOnClickListener(incomingCallListener);
		mVoipIncomingCallAnswerRelativeLayout = (RelativeLayout) findViewById(R.id.relativeLayoutVoipIncomingCallAnswer);
		mVoipIncomingCallAnswerRelativeLayout.setOnClickListener(incomingCallListener);

		// Connection
		ConnectionListener connectionListener = new ConnectionListener();
		mVoipTalkingRelativeLayout = (RelativeLayout) findViewById(R.id.relativeLayoutVoipTalking);
		mVoipMuteImageView = (ImageView) findViewById(R.id.imageViewVoipMute);
		mVoipMuteImageView.setOnClickListener(connectionListener);
		mVoipArticulator = (ImageView) findViewById(R.id.imageViewVoipArticulator);
		mVoipArticulator.setOnClickListener(connectionListener);
		mVoipEndCallRelativeLayout = (RelativeLayout) findViewById(R.id.relativeLayoutVoipEndCall);
		mVoipEndCallRelativeLayout.setOnClickListener(connectionListener);

		if (callType == 1) {
			mVoipTalkingRelativeLayout.setVisibility(View.VISIBLE);
			mVoipIncomingCallFunctionRelativeLayout.setVisibility(View.GONE);
		} else if (callType == 2) {
			incoming_call = true;
			mVoipIncomingCallFunctionRelativeLayout.setVisibility(View.VISIBLE);
			mVoipTalkingRelativeLayout.setVisibility(View.GONE);
		}
		
		
		m_bMuteBtnPressed = false;
	
		if (SipService.SipServicePtr.isDisconnected()) {
			finish();
			return;
		}

		// ------------------------------------
		this.mResultStatus = -1;
		this.mCallerEndButtonFlag = false;
		this.spentTime = 0;
		
		this.currVolume = 0;
		this.speakerAlwaysOn = false;

		// UI main thread handler
		this.mHandler = new Handler();

		unlockScreen();
		settingRing();
		settingSensor();
		
		reloadDataViewProcess();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		if (!this.incoming_call) { // Out-going Call
			// Caller try to hang up the calling...
			// Set the flag
			this.mCallerEndButtonFlag = true;
		}
		super.onBackPressed();
	}

	// Button Listener
	private class IncomingCallListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.relativeLayoutVoipIncomingCallDecline:
				callingReject();
				break;
			case R.id.relativeLayoutVoipIncomingCallAnswer:
				callingAccept();
				break;
			}
		}
	}

	private void callingReject() {
		SipService.SipServicePtr.RejectCall();
	}

	private void callingAccept() {
		SipService.SipServicePtr.AnswerCall();
	}

	// Button Listener
	private class ConnectionListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imageViewVoipMute:
				voipMute();
				break;
			case R.id.imageViewVoipArticulator:
				voipArticulator();
				break;
			case R.id.relativeLayoutVoipEndCall:
				callingEnd();
				break;
			}
		}
	}

	private void voipMute() {
		if (m_bMuteBtnPressed) {
			SipService.SipServicePtr.m_wavInOut.setMicMute(false);
			m_bMuteBtnPressed = false;
			mVoipMuteImageView.setBackgroundResource(R.drawable.mute);
		} else {
			SipService.SipServicePtr.m_wavInOut.setMicMute(true);
			m_bMuteBtnPressed = true;
			mVoipMuteImageView.setBackgroundResource(R.drawable.mute_press);
		}
	}

	private void voipArticulator() {

		if (speakerAlwaysOn) {
			speakerAlwaysOn = false;
			setSpeakerOffAndVolumeNormal();
			mVoipArticulator.setBackgroundResource(R.drawable.articulator);
		} else {
			speakerAlwaysOn = true;
			setSpeakerOnAndVolumeMax();
			mVoipArticulator.setBackgroundResource(R.drawable.articulator_press);
		}

	}

	private void callingEnd() {
		this.mCallerEndButtonFlag = true;
		finish();
	}

	private void sendMessageInBackground() {
		UtilDebug.Log(this.getClass().getSimpleName(), "sendMessageInBackground: " + 
				"incoming_call:" + incoming_call + " "
				+ "mCallerEndButtonFlag:" + mCallerEndButtonFlag + " "
				+ "mResultStatus:" + mResultStatus);
		if (mData != null && !incoming_call) {
			// Check if need to update result status.
			if (1 != mResultStatus) {
				if (mCallerEndButtonFlag) {
					mResultStatus = 0;
				} else {
					mResultStatus = 2;
				}
			}

			// Logs out additional content to remote server
			ECPCallLogData callLogData = new ECPCallLogData();
			callLogData.setCallerID(WELVEBEXApplication.getUserInfoSingletonInstance().getVoIPMobile());
			callLogData.setCalleeID(mSipCallee);
			callLogData.setResultStatus(mResultStatus);
			callLogData.setTalkTotalSeconds((int) this.spentTime / 1000);

			UtilDebug.Log(this.getClass().getSimpleName(), "sendMessageInBackground: " + ECPCallLogData.toJsonString(callLogData));

			// Transmit
			MsgLogRecipientData msgData = new MsgLogRecipientData();
			msgData.setBatchID(ACUtility.getUUIDString());
			msgData.setMobile(mData.getMobile());
			msgData.setMsgType(15); // VoIP call log
			msgData.setContent(ECPCallLogData.toJacksonString(callLogData));
			msgData.setContent2("");
			msgData.setCreateTime(ACUtility.getNowFormattedDateString());
			msgData.setChannelID("");
			msgData.setChannelType(0);
			msgData.setChatID("");
			msgData.setChatRecipients("");
			msgData.setStatus(0);
			msgData.setInOut(1);
			switch (msgData.getMsgType()) {
			case 2:
			case 3:
			case 4:
				msgData.setFileStatus(3);
				break;
			default:
				msgData.setFileStatus(0);
				break;
			}
			WELVEBEXApplication.getDBControlSingletonInstance().insertMessage(msgData, false);
			WELVEBEXApplication.getMessageTransmitSingletonInstance().queueMessageTransmit(msgData);
		}
	}

	private void settingRing() {
		mAudioManager = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));

		this.currVolume = this.mAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);

		UAE_RINGBACK();
	}

	private void UAE_RINGBACK() {
		// Ringtone
		if (ringPlayer == null || !ringPlayer.isPlaying()) {
			mAudioManager.setSpeakerphoneOn(incoming_call);
			mAudioManager.setMode(AudioManager.MODE_IN_CALL);

			try {
				if (ringPlayer != null) {
					ringPlayer.release();
				}
				ringPlayer = new MediaPlayer();
				ringPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);

				Uri ringtoneURI = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
				ringPlayer.setDataSource(this, ringtoneURI);
				ringPlayer.setLooping(true);
				ringPlayer.prepare();
				ringPlayer.start();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				if (ringPlayer != null) {
					ringPlayer.release();
					ringPlayer = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
				if (ringPlayer != null) {
					ringPlayer.release();
					ringPlayer = null;
				}
			}
		}
	}

	private void UAE_CONNECTED() {
		releaseRington();

		mResultStatus = 1;
		mVoipIncomingCallFunctionRelativeLayout.setVisibility(View.GONE);
		mVoipTalkingRelativeLayout.setVisibility(View.VISIBLE);

		this.currVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);

		if (speakerAlwaysOn) {
			mAudioManager.setSpeakerphoneOn(true);
		} else {
			mAudioManager.setSpeakerphoneOn(false);
		}

		updateTime();
	}

	private void updateTime() {
		if (mTimeHandler == null) {
			mTimeHandler = new Handler();
		}
		this.timerString = "00:00";
		this.startTime = System.currentTimeMillis();
		timer = new Timer();
		timer.schedule(new ConnectionTimerTask(), 1000, 1000);

		updateTimeForUI();
	}

	private void updateTimeForUI() {
		mTimeHandler.post(new Runnable() {
			@Override
			public void run() {
				setTimerInTextView();
			}
		});
	}

	private void setTimerInTextView() {
		mCallingTextView.setText(timerString);
	}

	private void removeTimerUpdate() {
		if (timer != null) {
			UtilDebug.Log(this.getClass().getSimpleName(), "removeTimerUpdate: timer");
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}

	private void setSpeakerOnAndVolumeMax() {
		mAudioManager.setSpeakerphoneOn(true);
		this.currVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
		mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
	}

	private void setSpeakerOffAndVolumeNormal() {
		mAudioManager.setSpeakerphoneOn(false);
		mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, this.currVolume, 0);
	}

	private void UAE_DISCONNECTED() {
		SipService.SipServicePtr.m_wavInOut.setMicMute(false);
		releaseRington();
		mAudioManager.setMode(AudioManager.MODE_NORMAL);
	}

	private void releaseRington() {
		if (ringPlayer != null) {
			UtilDebug.Log(this.getClass().getSimpleName(), "releaseRington: ringPlayer");
			ringPlayer.stop();
			ringPlayer.release();
			ringPlayer = null;
		}
	}

	private void settingSensor() {
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());

		registerSensor();
	}

	private void registerSensor() {

		if (wakeLock != null)
			wakeLock.acquire();
		if (mSensorManager != null && mSensor != null)
			mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
	}

	private void unRegisterSensor() {
		UtilDebug.Log(this.getClass().getSimpleName(), "unRegisterSensor: mSensorManager, wakeLock");
		if (mSensorManager != null)
			mSensorManager.unregisterListener(this);
		if (wakeLock != null && wakeLock.isHeld())
			wakeLock.release();
		wakeLock = null;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.values[0] == 0.0) {
			// Proximity near: hide the controls
			lockAllButton();
		} else {
			unLockAllButton();
		}
	}

	private void lockAllButton() {
		mMainVoipLinearLayout.setVisibility(View.INVISIBLE);
	}

	private void unLockAllButton() {
		mMainVoipLinearLayout.setVisibility(View.VISIBLE);
	}

	private class SipEventReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			int event = intent.getExtras().getInt("eventID");

			switch (event) {
			case 13:
				UAE_DISCONNECTED();
				finish();
				break;
			case 6: {
		        mCallingTextView.setText(R.string.ecp_voip_talking);
		        phoneState = 3;
		        UAE_CONNECTED();
			}
				break;
			default:
				break;
			}

		}
	}

	@Override
	public void finish() {
		sendMessageInBackground();
		unregisterReceiver(sipReceiver);
		
		if(phoneState == 1){
			SipService.SipServicePtr.CancelCall();
		}else if(phoneState == 2){
			SipService.SipServicePtr.RejectCall();
		}else if(phoneState == 3){
			SipService.SipServicePtr.DropCall();
		}
		unRegisterSensor();
		releaseRington();
		removeTimerUpdate();
		if (mAudioManager != null) {
			if (speakerAlwaysOn) {
				setSpeakerOffAndVolumeNormal();
			}
			UAE_DISCONNECTED();
		}
		super.finish();
	}

	private class ConnectionTimerTask extends TimerTask {
		@Override
		public void run() {
			spentTime = System.currentTimeMillis() - startTime;
			timerString = ECPUtility.convertTimeToString(spentTime);
			updateTimeForUI();
		}
	}

	private static String voipGetName(String voipString) {
		String name = voipString.split(EMAIL_AT)[0].replace(VOIP_PREFIX, "");
		return name;
	}

	private void updateContactNameFromSQLite() {
		ECPContactData tmpContact;

		// Get data from local SQLite
		tmpContact = WELVEBEXApplication.getContactsSingletonInstance()
				.getContactByVoIPMobile(mSipCallee);
		if (tmpContact == null) {
			tmpContact = WELVEBEXApplication.getContactsSingletonInstance()
					.getContactByVoIPExtMobile(mSipCallee);
			if (tmpContact == null) {
				loadDataFromServerInBackground();
			}
		}

		// Check if data was found
		if (tmpContact != null) {
			mData = tmpContact;
			contactName = this.getSuitableContactName(mData, mSipCallee);
		}
	}

	private void loadDataFromServerInBackground() {
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						loadDataFromServerThread();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadDataFromServerThread() {
		ECPContactData tmpData;
		try {
			// Get data from Welvebex server
			tmpData = WELVEBEXApplication.getContactsSingletonInstance()
					.searchContactByVoIPNumber(mSipCallee);

			if (tmpData != null) {
				mData = tmpData;
				contactName = this.getSuitableContactName(tmpData, mSipCallee);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally { // After load data, update UI
			updateDataForMainView();
		}
	}

	private void updateDataForMainView() {
		try {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					reloadDataViewProcess();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void reloadDataViewProcess() {
		if (contactName != null) {
			mShowNameDialogTextView.setText(contactName);
		}
		if (mData != null) {
			mDepartmentDialogTextView.setText(mData.getDepartment());
			if (!ACUtility.isNullOrEmptyString(mData.getPhoto())) {
				mIconDialogImageView.setImageUrl(mData.getPhoto());
			}
		}
	}

	private String getSuitableContactName(ECPContactData data, String sameName){
		String name = "";
		// Try get name in following order.
		if (!TextUtils.isEmpty(data.getNickname())) {
			name = data.getNickname();
		} else if (!TextUtils.isEmpty(data.getMobile())) {
			name = data.getMobile();
		} else if (!TextUtils.isEmpty(data.getVoIPMobile())) {
			name = data.getVoIPMobile();
		}
		// If not name found, use input name instead.
		if (TextUtils.isEmpty(name)) {
			name = sameName;
		}
		return name;
	}
	
	private void unlockScreen() {
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
	}
}
