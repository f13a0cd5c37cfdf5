/*
 * Shows the screen for one SIP call. It is driven by the intent extras "target", "status", "type"
 * and "phoneState", and by broadcasts from the SIP service. onCreate sets up the buttons for call
 * type 1 (end only) or type 2 (accept and reject), then wakes the screen, starts a looping
 * ringtone and takes a wake lock with a proximity listener. SipEventReceiver updates the status
 * text and phoneState as events arrive. Connecting stops the ring, and disconnecting restores
 * audio and closes the screen. finish() is the one teardown path: it ends the call according to
 * phoneState and releases the receiver, sensor, wake lock, player and audio mode.
 */
package tw.gov.jaldavel.TWeBooking.ecp.voip.phone;

import android.app.Activity;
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribeno.buddy2msg.Phone.SipService;

import java.io.IOException;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.MemberData;

@Deprecated
public class CallingPanel extends Activity implements View.OnClickListener, SensorEventListener {
	/**
	 * Holds -1 from the constructor until onCreate reads the "phoneState" extra, which defaults to
	 * 0. The receiver sets it to 3 on connection. finish chooses cancel, reject or drop for 1, 2
	 * or 3, and keypad tones are only sent while it is 3.
	 */
	private int phoneState;
	/**
	 * Static, so the player outlives any one panel. UAE_RINGBACK only replaces it when it is not
	 * playing, and releaseRington nulls it.
	 */
	private static MediaPlayer ringPlayer = null;
	private AudioManager mAudioManager;
	/**
	 * True only for call type 2. It decides whether the ringtone goes through the speakerphone.
	 */
	private boolean incoming_call;
	private SensorManager mSensorManager;
	private Sensor mSensor;
	private PowerManager.WakeLock wakeLock;
	/**
	 * Flipped on each press of the mute button so the microphone toggles. Reset to false in
	 * onCreate.
	 */
	boolean m_bMuteBtnPressed;
	private SipEventReceiver sipReceiver;
	/**
	 * Created on first use in updateDataForMainView, so it belongs to the looper of the thread
	 * that makes that first call.
	 */
	private Handler mHandler;
	private final static String VOIP_PREFIX = "sip:";
	private final static String EMAIL_AT = "@";
	private TextView targetTextView;
	private String contactName;

	/**
	 * The receiver is built here so that onCreate registers and finish unregisters the same
	 * instance.
	 */
	public CallingPanel() {
		this.phoneState = -1;
		this.sipReceiver = new SipEventReceiver();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before the rest of setup so status events from the service reach this panel.
		// It stays registered until finish.
		registerReceiver(this.sipReceiver, new IntentFilter(
				"com.buddy2msg.welvebex.ecp"));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.voip_call_in_process);
		String targetMsg = getIntent().getStringExtra("target"); // get the
																	// target
																	// user name
		this.targetTextView = (TextView) findViewById(R.id.CALLING_TARGET);
		// Example: "sip:1001@pbx" becomes "1001".
		this.contactName = voipGetName(targetMsg);
		updateContactNameFromSQLite();
		this.targetTextView.setText(this.contactName); 
		UtilDebug.Log("CallingPanel", " getStringExtra key target: " + targetMsg);
		UtilDebug.Log("CallingPanel", " getStringExtra key target name: "
				+ this.contactName);
		getIntent().getStringExtra("status");
		TextView statusTextView = (TextView) findViewById(R.id.CALLING_STATUS);
		statusTextView.setText(getIntent().getStringExtra("status"));
		UtilDebug.Log("CallingPanel", " getStringExtra key status: "
				+ getIntent().getStringExtra("status"));
		// A type other than 1 or 2, including the default 0, leaves the accept, reject and end
		// buttons without click listeners.
		int callType = getIntent().getIntExtra("type", 0);
		this.phoneState = getIntent().getIntExtra("phoneState", 0);
		Button btn_accept = (Button) findViewById(R.id.CALLING_ACCEPT);
		Button btn_reject = (Button) findViewById(R.id.CALLING_REJECT);
		Button btn_end = (Button) findViewById(R.id.CALLING_END);
		this.incoming_call = false;
		// Type 1 hides and disables accept and reject, leaving only the end button active.
		if (callType == 1) {
			btn_accept.setVisibility(View.INVISIBLE);
			btn_accept.setEnabled(false);
			btn_reject.setVisibility(View.INVISIBLE);
			btn_reject.setEnabled(false);
			btn_end.setOnClickListener(this);
		} else if (callType == 2) {
			this.incoming_call = true;
			btn_accept.setOnClickListener(this);
			btn_reject.setOnClickListener(this);
			btn_end.setVisibility(View.INVISIBLE);
			btn_end.setEnabled(false);
		}
		Button btn_key0 = (Button) findViewById(R.id.CALLING_KEY_0);
		btn_key0.setOnClickListener(this);
		Button btn_key1 = (Button) findViewById(R.id.CALLING_KEY_1);
		btn_key1.setOnClickListener(this);
		Button btn_key2 = (Button) findViewById(R.id.CALLING_KEY_2);
		btn_key2.setOnClickListener(this);
		Button btn_key3 = (Button) findViewById(R.id.CALLING_KEY_3);
		btn_key3.setOnClickListener(this);
		Button btn_key4 = (Button) findViewById(R.id.CALLING_KEY_4);
		btn_key4.setOnClickListener(this);
		Button btn_key5 = (Button) findViewById(R.id.CALLING_KEY_5);
		btn_key5.setOnClickListener(this);
		Button btn_key6 = (Button) findViewById(R.id.CALLING_KEY_6);
		btn_key6.setOnClickListener(this);
		Button btn_key7 = (Button) findViewById(R.id.CALLING_KEY_7);
		btn_key7.setOnClickListener(this);
		Button btn_key8 = (Button) findViewById(R.id.CALLING_KEY_8);
		btn_key8.setOnClickListener(this);
		Button btn_key9 = (Button) findViewById(R.id.CALLING_KEY_9);
		btn_key9.setOnClickListener(this);
		Button btn_keyStar = (Button) findViewById(R.id.CALLING_KEY_STAR);
		btn_keyStar.setOnClickListener(this);
		Button btn_keySharp = (Button) findViewById(R.id.CALLING_KEY_SHARP);
		btn_keySharp.setOnClickListener(this);
		Button btn_Mute = (Button) findViewById(R.id.CALLING_MUTE);
		btn_Mute.setOnClickListener(this);
		// The keypad and function pad are shown for every call type.
		LinearLayout keypad = (LinearLayout) findViewById(R.id.layout_calling_keypad);
		keypad.setVisibility(View.VISIBLE);
		LinearLayout functionPad = (LinearLayout) findViewById(R.id.CALLING_FUNCTION_PAD);
		functionPad.setVisibility(View.VISIBLE);
		this.m_bMuteBtnPressed = false;
		// If the service is already disconnected, finish runs at once. It still ends the call by
		// phoneState and unregisters the receiver, but the screen flags, ring and sensor are never
		// set up.
		if (SipService.SipServicePtr.isDisconnected()) {
			finish();
			return;
		}
		
		 // settingRing must follow the type check above, because it reads incoming_call to choose
		 // the speakerphone.
		 unlockScreen();
		 settingRing();
		 settingSensor();
		
	}

	protected void onStart() {
		super.onStart();

	}

	protected void onStop() {
		super.onStop();

	}

	/**
	 * Dispatches by view id. The end button only calls finish, which does the actual call
	 * teardown.
	 */
	public void onClick(View v) {
		boolean ret = false;
		switch (v.getId()) {
		case R.id.CALLING_END:
			finish();
			break;
		case R.id.CALLING_ACCEPT:
			// Only on success are accept and reject swapped for a working end button. On failure
			// the buttons stay as they were.
			ret = SipService.SipServicePtr.AnswerCall();
			if (ret) {
				Button btn_accept = (Button) findViewById(R.id.CALLING_ACCEPT);
				Button btn_reject = (Button) findViewById(R.id.CALLING_REJECT);
				Button btn_end = (Button) findViewById(R.id.CALLING_END);
				btn_accept.setVisibility(View.INVISIBLE);
				btn_accept.setEnabled(false);
				btn_reject.setVisibility(View.INVISIBLE);
				btn_reject.setEnabled(false);
				btn_end.setVisibility(View.VISIBLE);
				btn_end.setEnabled(true);
				btn_end.setOnClickListener(this);
			}
			break;
		case R.id.CALLING_REJECT:
			// Only tells the service to reject. The panel itself closes when event 13 arrives.
			SipService.SipServicePtr.RejectCall();
			break;
		// Each digit key sets the tone type equal to its digit, star sets 10 and sharp sets 11,
		// and each resets the tone index to 0. Keys pressed before phoneState reaches 3 do
		// nothing.
		case R.id.CALLING_KEY_1:
			if (this.phoneState == 3) {
				SipService.SipServicePtr.m_wavInOut.setToneType(1);
				SipService.SipServicePtr.m_wavInOut.setToneIndex(0);
			}
			break;
		case R.id.CALLING_KEY_2:
			if (this.phoneState == 3) {
				SipService.SipServicePtr.m_wavInOut.setToneType(2);
				SipService.SipServicePtr.m_wavInOut.setToneIndex(0);
			}
			break;
		case R.id.CALLING_KEY_3:
			if (this.phoneState == 3) {
				SipService.SipServicePtr.m_wavInOut.setToneType(3);
				SipService.SipServicePtr.m_wavInOut.setToneIndex(0);
			}
			break;
		case R.id.CALLING_KEY_4:
			if (this.phoneState == 3) {
				SipService.SipServicePtr.m_wavInOut.setToneType(4);
				SipService.SipServicePtr.m_wavInOut.setToneIndex(0);
			}
			break;
		case R.id.CALLING_KEY_5:
			if (this.phoneState == 3) {
				SipService.SipServicePtr.m_wavInOut.setToneType(5);
				SipService.SipServicePtr.m_wavInOut.setToneIndex(0);
			}
			break;
		case R.id.CALLING_KEY_6:
			if (this.phoneState == 3) {
				SipService.SipServicePtr.m_wavInOut.setToneType(6);
				SipService.SipServicePtr.m_wavInOut.setToneIndex(0);
			}
			break;
		case R.id.CALLING_KEY_7:
			if (this.phoneState == 3) {
				SipService.SipServicePtr.m_wavInOut.setToneType(7);
				SipService.SipServicePtr.m_wavInOut.setToneIndex(0);
			}
			break;
		case R.id.CALLING_KEY_8:
			if (this.phoneState == 3) {
				SipService.SipServicePtr.m_wavInOut.setToneType(8);
				SipService.SipServicePtr.m_wavInOut.setToneIndex(0);
			}
			break;
		case R.id.CALLING_KEY_9:
			if (this.phoneState == 3) {
				SipService.SipServicePtr.m_wavInOut.setToneType(9);
				SipService.SipServicePtr.m_wavInOut.setToneIndex(0);
			}
			break;
		case R.id.CALLING_KEY_STAR:
			if (this.phoneState == 3) {
				SipService.SipServicePtr.m_wavInOut.setToneType(10);
				SipService.SipServicePtr.m_wavInOut.setToneIndex(0);
			}
			break;
		case R.id.CALLING_KEY_0:
			if (this.phoneState == 3) {
				SipService.SipServicePtr.m_wavInOut.setToneType(0);
				SipService.SipServicePtr.m_wavInOut.setToneIndex(0);
			}
			break;
		case R.id.CALLING_KEY_SHARP:
			if (this.phoneState == 3) {
				SipService.SipServicePtr.m_wavInOut.setToneType(11);
				SipService.SipServicePtr.m_wavInOut.setToneIndex(0);
			}
			break;
		case R.id.CALLING_MUTE:
			// Toggles the microphone mute and keeps the flag in step for the next press.
			if (this.m_bMuteBtnPressed) {
				SipService.SipServicePtr.m_wavInOut.setMicMute(false);
				this.m_bMuteBtnPressed = false;
			} else {
				SipService.SipServicePtr.m_wavInOut.setMicMute(true);
				this.m_bMuteBtnPressed = true;
			}
			break;
		}
	}

	private void settingRing() {
		this.mAudioManager = (AudioManager) getSystemService("audio");
		UAE_RINGBACK();
	}

	/**
	 * Starts the default ringtone, looping, only when no player is playing; a stopped leftover
	 * player is released first. Mode 2 is AudioManager.MODE_IN_CALL and stream 0 is
	 * STREAM_VOICE_CALL. If setDataSource or prepare throws, the trace is printed and the new
	 * player is left unstarted.
	 */
	private void UAE_RINGBACK() {
		if ((ringPlayer == null) || (!ringPlayer.isPlaying())) {
			this.mAudioManager.setSpeakerphoneOn(this.incoming_call);
			this.mAudioManager.setMode(2);
			try {
				if (ringPlayer != null) {
					ringPlayer.release();
				}
				ringPlayer = new MediaPlayer();
				ringPlayer.setAudioStreamType(0);
				Uri ringtoneURI = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
				ringPlayer.setDataSource(this, ringtoneURI);
				ringPlayer.setLooping(true);
				ringPlayer.prepare();
				ringPlayer.start();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * On connection the ring stops and the speakerphone is turned off.
	 */
	private void UAE_CONNECTED() {
		releaseRington();
		this.mAudioManager.setSpeakerphoneOn(false);
	}

	/**
	 * Clears mute, stops the ring and sets mode 0 (MODE_NORMAL). finish repeats these steps
	 * afterwards.
	 */
	private void UAE_DISCONNECTED() {
		SipService.SipServicePtr.m_wavInOut.setMicMute(false);
		releaseRington();
		this.mAudioManager.setMode(0);
	}

	/**
	 * After the first call the player is null, so the later calls from finish and the event
	 * handlers do nothing.
	 */
	private void releaseRington() {
		if (ringPlayer != null) {
			ringPlayer.stop();
			ringPlayer.release();
			ringPlayer = null;
		}
	}

	/**
	 * Sensor type 8 is Sensor.TYPE_PROXIMITY. Wake lock level 1 is PARTIAL_WAKE_LOCK, tagged with
	 * the class name.
	 */
	private void settingSensor() {
		this.mSensorManager = ((SensorManager) getSystemService("sensor"));
		this.mSensor = this.mSensorManager.getDefaultSensor(8);
		PowerManager powerManager = (PowerManager) getSystemService("power");
		this.wakeLock = powerManager.newWakeLock(1,
				getClass().getName());
		registerSensor();
	}

	/**
	 * Rate 3 is SENSOR_DELAY_NORMAL. On a device without a proximity sensor, the wake lock is
	 * still acquired.
	 */
	private void registerSensor() {
		if (this.wakeLock != null) {
			this.wakeLock.acquire();
		}
		if ((this.mSensorManager != null) && (this.mSensor != null)) {
			this.mSensorManager.registerListener(this, this.mSensor, 3);
		}
	}

	/**
	 * The isHeld check keeps release from running on a lock that is not held. Nulling the field
	 * means a later registerSensor acquires nothing.
	 */
	private void unRegisterSensor() {
		if (this.mSensorManager != null) {
			this.mSensorManager.unregisterListener(this);
		}
		if ((this.wakeLock != null) && (this.wakeLock.isHeld())) {
			this.wakeLock.release();
		}
		this.wakeLock = null;
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * A proximity reading of exactly 0 counts as near and calls lockAllButton. Any other value
	 * calls unLockAllButton.
	 */
	public void onSensorChanged(SensorEvent event) {
		if (event.values[0] == 0.0F) {
			lockAllButton();
		} else {
			unLockAllButton();
		}
	}

	private void lockAllButton() {
	}

	private void unLockAllButton() {
	}

	/**
	 * Every exit goes through here: the end button, event 13, or a disconnected service at
	 * startup. phoneState 1 cancels, 2 rejects and 3 drops; 0 or -1 end nothing. mAudioManager is
	 * null when onCreate returned before settingRing, and then the audio reset is skipped.
	 */
	public void finish() {
		unregisterReceiver(this.sipReceiver);
		if (this.phoneState == 1) {
			SipService.SipServicePtr.CancelCall();
		} else if (this.phoneState == 2) {
			SipService.SipServicePtr.RejectCall();
		} else if (this.phoneState == 3) {
			SipService.SipServicePtr.DropCall();
		}
		unRegisterSensor();
		releaseRington();
		if (this.mAudioManager != null) {
			SipService.SipServicePtr.m_wavInOut.setMicMute(false);
			this.mAudioManager.setMode(0);
			this.mAudioManager.setSpeakerphoneOn(false);
		}
		super.finish();
	}

	/**
	 * Handles the broadcasts registered in onCreate, reading the int extra "eventID".
	 */
	private class SipEventReceiver extends BroadcastReceiver {
		private SipEventReceiver() {
		}

		public void onReceive(Context context, Intent intent) {
			int event = intent.getExtras().getInt("eventID");
			TextView statusTextView = (TextView) CallingPanel.this
					.findViewById(R.id.CALLING_STATUS);
			// Only events 4, 6 and 13 act. Every other id falls to break.
			switch (event) {
			case 3:
			case 5:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			default:
				break;
			case 4:
				statusTextView.setText("Ringing");
				break;
			case 6:
				statusTextView.setText("Connected");
				// Setting 3 makes finish drop the call instead of cancelling or rejecting it, and
				// turns on the keypad tones.
				CallingPanel.this.phoneState = 3;
				CallingPanel.this.UAE_CONNECTED();
				break;
			// Restores audio first, then finish ends the call according to the current phoneState.
			case 13:
				CallingPanel.this.UAE_DISCONNECTED();
				CallingPanel.this.finish();
			}
		}
	}

	/**
	 * Splits at "@" and keeps the first piece, then removes every "sip:" in it. A name with no "@"
	 * keeps everything apart from the "sip:" parts.
	 */
	private static String voipGetName(String oldName) {
		// remove sip: and everything from @ on
		String subStr = oldName.split(EMAIL_AT)[0].replace(VOIP_PREFIX, "");
		return  subStr;
	}

	/**
	 * Compares ignoring case and swaps two fixed ids for fixed display names. Any other id is kept
	 * unchanged.
	 */
	private void updateContactNameFromSQLite() {
		// mock only
		if (this.contactName.equalsIgnoreCase("1001")) {
			this.contactName = "小米機";
		} else if (this.contactName.equalsIgnoreCase("1002")) {
			this.contactName = "Sony";
		}
	}

	/**
	 * Runs loadDataFromServerThread on a new thread and prints any exception it throws.
	 */
	private void loadDataFromServerInBackground() {
		try {
			new Thread(new Runnable() {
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
		updateDataForMainView();
	}

	/**
	 * Posts reloadDataViewProcess through mHandler, so the TextView is set on the handler's thread
	 * rather than the caller's.
	 */
	private void updateDataForMainView() {
		if (this.mHandler == null) {
			this.mHandler = new Handler();
		}
		try {
			this.mHandler.post(new Runnable() {
				public void run() {
					reloadDataViewProcess();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void reloadDataViewProcess() {
		this.targetTextView.setText(this.contactName);
	}

	/**
	 * Returns the first non-empty value among nickname, mobile and VoIP mobile, or originalName if
	 * all are empty. Example: an empty nickname with mobile "123" gives "123".
	 */
	private String getSuitableContactName(MemberData memberData,
			String originalName) {
		String result = "";
		if (!TextUtils.isEmpty(memberData.getNickname())) {
			result = memberData.getNickname();
		} else if (!TextUtils.isEmpty(memberData.getMobile())) {
			result = memberData.getMobile();
		} else if (!TextUtils.isEmpty(memberData.getVoIPMobile())) {
			result = memberData.getVoIPMobile();
		}
		if (TextUtils.isEmpty(result)) {
			result = originalName;
		}
		return result;
	}

	/**
	 * Lets the panel appear over the lock screen, dismiss the keyguard and turn the display on.
	 */
	private void unlockScreen() {
	 Window window = getWindow();
	 window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
	 window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
	 window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
	}
}
