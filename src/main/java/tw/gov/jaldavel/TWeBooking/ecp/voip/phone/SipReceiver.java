/*
 * Turns SIP event broadcasts into call-state changes and call-panel launches. Each onReceive reads
 * eventID and switches the static phoneState, which persists between broadcasts, among the
 * CALL_STATE_ constants. Incoming and outgoing events open CallingPanelActivity with the target, a
 * status string, a type and the current state. An outgoing event is ignored while already dialing,
 * and the end event only resets when a call is in progress.
 */
package tw.gov.jaldavel.TWeBooking.ecp.voip.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.util.Log;
import android.widget.Toast;

import com.pribeno.buddy2msg.Phone.SipService;

import java.util.Date;

import tw.gov.jaldavel.TWeBooking.R;

public class SipReceiver extends BroadcastReceiver {
	private static final String TAG_STR = "SIP";

	private static Date mStartTime = null;
	private static Date mConnectTime = null;
	private static int mCallType = 0;

	private static MediaPlayer ringPlayer = null;
	/**
	 * Static, so the state carries over from one broadcast to the next. It starts on-hook.
	 */
	private static int phoneState = SipReceiver.CALL_STATE_ONHOOK;

	public static final int CALL_STATE_ONHOOK = 0;
	public static final int CALL_STATE_DIALING = 1;
	public static final int CALL_STATE_WAITING = 2;
	public static final int CALL_STATE_ACTIVE = 3;
	public static final int CALL_STATE_HOLD = 4;

	@Override
	public void onReceive(Context context, Intent intent) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);

		// Assumes the intent has extras. A missing eventID reads as 0 and reaches the
		// unknown-event log.
		int event = intent.getExtras().getInt("eventID");
		String mStrParam = intent.getExtras().getString("mStrParam");

		if (event == 11) // Incoming call request.
		{
			Log.i(TAG_STR, "UAE_ALERTING");
			Log.d("libnav", "Incoming call from  " + mStrParam);
			phoneState = CALL_STATE_WAITING;
			try {
				Intent oIntent = new Intent(context, CallingPanelActivity.class);
				// The target comes from SipService.mStrParam, not from the mStrParam read out of
				// this intent.
				oIntent.putExtra("target", SipService.mStrParam);
				oIntent.putExtra("status", context.getResources().getString(R.string.ecp_voip_incoming_call));
				// Type 2 marks an incoming call; the outgoing branch passes 1.
				oIntent.putExtra("type", 2);
				oIntent.putExtra("phoneState", phoneState);
				// Needed because a receiver's context is not an activity, so startActivity would
				// otherwise fail.
				oIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(oIntent);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
			}

		} else if (event == 19) {
			Log.i("ssss", "UAE_REGISTRATIONDONE");
		} else if (event == 3) // Outgoing call request.
		{
			// Repeated outgoing events while already dialing don't open a second calling panel.
			if (phoneState != CALL_STATE_DIALING) {
				phoneState = CALL_STATE_DIALING;
				try {
					Intent oIntent = new Intent(context, CallingPanelActivity.class);
					Log.d("TestUI", "[DialPanel] onUALibMsg: to start callingPanel, UAEvent=" + SipService.mUAEvent + ", strParam=" + SipService.mStrParam);
					oIntent.putExtra("target", SipService.mStrParam);
					oIntent.putExtra("status", context.getResources().getString(R.string.ecp_voip_calling_out));
					oIntent.putExtra("type", 1);
					oIntent.putExtra("phoneState", phoneState);
					oIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(oIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (event == 4) {
			Log.e("UAEvent.UAE_RINGBACK", "UAE_RINGBACK");
		} else if (event == 6) { // call connected
			phoneState = CALL_STATE_ACTIVE;
		} else if (event == 13) { // call ended

			// Resetting only from a non-on-hook state makes repeated end events do nothing. The
			// reset clears mCallType and unmutes the microphone for the next call.
			if (phoneState != CALL_STATE_ONHOOK) {
				phoneState = CALL_STATE_ONHOOK;
				mCallType = 0;
				SipService.SipServicePtr.m_wavInOut.setMicMute(false);
			}

		} else if (event == 101) {
			Log.e(TAG_STR, "UAEvent.UAE_NETWORKFAILED" + event);
		} else {
			Log.i(TAG_STR, "unknown event id:" + event);
		}
	}

}
