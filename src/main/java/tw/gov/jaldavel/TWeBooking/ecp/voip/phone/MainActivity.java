/*
 * A dial-pad screen that builds a number in the EDIT_URI field from key presses and places or ends
 * calls through the VoIP service obtained from MainFragmentActivity. onCreate wires every key to
 * onClick, registers a broadcast receiver for SIP events and dials right away if the launching
 * intent carries a long enough number. onClick appends or deletes characters, dials the field's
 * text, or ends the call according to the shared SipService.mUAEvent state. The receiver
 * registered in onCreate is removed in onDestroy, and it shows a status text when event 19
 * arrives.
 */
package tw.gov.jaldavel.TWeBooking.ecp.voip.phone;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pribeno.buddy2msg.Phone.SipService;
import com.pribeno.buddy2msg.Phone.UAEvent;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.mainfragment.MainFragmentActivity;

@Deprecated
public class MainActivity extends Activity implements ServiceConnection, View.OnClickListener {

	/**
	 * Key of the launching intent's string extra that onCreate reads to dial a number without any
	 * key presses.
	 */
	public static final String VoIPNumber = "VoIPNumber";

	private SipService service = null;
	/**
	 * Created with the activity so the same instance is registered in onCreate and unregistered in
	 * onDestroy; unregisterReceiver throws IllegalArgumentException for a receiver that was never
	 * registered.
	 */
	private SipEventReceiver sipReceiver = new SipEventReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.voip_call_send);

		Button button_0 = (Button) findViewById(R.id.BUTTON_PHONE0);
		button_0.setOnClickListener(this);

		Button button_1 = (Button) findViewById(R.id.BUTTON_PHONE1);
		button_1.setOnClickListener(this);

		Button button_2 = (Button) findViewById(R.id.BUTTON_PHONE2);
		button_2.setOnClickListener(this);

		Button button_3 = (Button) findViewById(R.id.BUTTON_PHONE3);
		button_3.setOnClickListener(this);

		Button button_4 = (Button) findViewById(R.id.BUTTON_PHONE4);
		button_4.setOnClickListener(this);

		Button button_5 = (Button) findViewById(R.id.BUTTON_PHONE5);
		button_5.setOnClickListener(this);

		Button button_6 = (Button) findViewById(R.id.BUTTON_PHONE6);
		button_6.setOnClickListener(this);

		Button button_7 = (Button) findViewById(R.id.BUTTON_PHONE7);
		button_7.setOnClickListener(this);

		Button button_8 = (Button) findViewById(R.id.BUTTON_PHONE8);
		button_8.setOnClickListener(this);

		Button button_9 = (Button) findViewById(R.id.BUTTON_PHONE9);
		button_9.setOnClickListener(this);

		Button button_star = (Button) findViewById(R.id.BUTTON_PHONESTAR);
		button_star.setOnClickListener(this);

		Button button_sharp = (Button) findViewById(R.id.BUTTON_PHONESHARP);
		button_sharp.setOnClickListener(this);

		Button button_back = (Button) findViewById(R.id.BUTTON_BACK);
		button_back.setOnClickListener(this);

		Button button_dial = (Button) findViewById(R.id.BUTTON_DIAL);
		button_dial.setOnClickListener(this);

		Button button_end = (Button) findViewById(R.id.BUTTON_END);
		button_end.setOnClickListener(this);

		// Only broadcasts with this exact action reach SipEventReceiver; its onReceive runs on the
		// main thread, so it may update views directly.
		this.registerReceiver(this.sipReceiver, new IntentFilter("com.buddy2msg.welvebex.ecp"));

		Bundle extra = getIntent().getExtras();
		String toDial = extra.getString(VoIPNumber);
		// Auto-dial needs more than three characters: "1234" is dialled, while "123", an empty
		// string or a missing extra (null) is not; TextUtils.isEmpty covers the null case before
		// length() is called.
		if (!TextUtils.isEmpty(toDial) && toDial.length() > 3) {
			boolean ret = MainFragmentActivity.getVoIPService().MakeCall(toDial);
			Log.d("TestUI", "[MainActivity] Dial return " + ret + "!!");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate so no broadcasts are delivered to this
		// activity once it is destroyed.
		this.unregisterReceiver(this.sipReceiver);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder boundService) {
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}

	@Override
	public void onClick(View v) {
		// The input field is looked up again on each click rather than kept in a field.
		EditText mEditURI = (EditText) findViewById(R.id.EDIT_URI);

		// Each digit, star and sharp branch appends its character to the current text, so pressing
		// 1 then 2 on a field holding "0" leaves "012".
		if (v.getId() == R.id.BUTTON_PHONE0) {
			String strText = mEditURI.getText().toString();
			strText += "0";
			mEditURI.setText(strText);
		} else if (v.getId() == R.id.BUTTON_PHONE1) {
			String strText = mEditURI.getText().toString();
			strText += "1";
			mEditURI.setText(strText);
		} else if (v.getId() == R.id.BUTTON_PHONE2) {
			String strText = mEditURI.getText().toString();
			strText += "2";
			mEditURI.setText(strText);
		} else if (v.getId() == R.id.BUTTON_PHONE3) {
			String strText = mEditURI.getText().toString();
			strText += "3";
			mEditURI.setText(strText);
		} else if (v.getId() == R.id.BUTTON_PHONE4) {
			String strText = mEditURI.getText().toString();
			strText += "4";
			mEditURI.setText(strText);
		} else if (v.getId() == R.id.BUTTON_PHONE5) {
			String strText = mEditURI.getText().toString();
			strText += "5";
			mEditURI.setText(strText);
		} else if (v.getId() == R.id.BUTTON_PHONE6) {
			String strText = mEditURI.getText().toString();
			strText += "6";
			mEditURI.setText(strText);
		} else if (v.getId() == R.id.BUTTON_PHONE7) {
			String strText = mEditURI.getText().toString();
			strText += "7";
			mEditURI.setText(strText);
		} else if (v.getId() == R.id.BUTTON_PHONE8) {
			String strText = mEditURI.getText().toString();
			strText += "8";
			mEditURI.setText(strText);
		} else if (v.getId() == R.id.BUTTON_PHONE9) {
			String strText = mEditURI.getText().toString();
			strText += "9";
			mEditURI.setText(strText);
		} else if (v.getId() == R.id.BUTTON_PHONESTAR) {
			String strText = mEditURI.getText().toString();
			strText += "*";
			mEditURI.setText(strText);
		} else if (v.getId() == R.id.BUTTON_PHONESHARP) {
			String strText = mEditURI.getText().toString();
			strText += "#";
			mEditURI.setText(strText);
		} else if (v.getId() == R.id.BUTTON_BACK) {
			String strText = mEditURI.getText().toString();
			// The length check keeps substring from getting an end index of -1 on an empty field;
			// "012" becomes "01".
			if (strText.length() != 0) {
				strText = strText.substring(0, strText.length() - 1);

				mEditURI.setText(strText);
			}
		} else if (v.getId() == R.id.BUTTON_DIAL) {
			// Dials the raw field text with no length check, unlike the auto-dial in onCreate; the
			// result is only logged.
			boolean ret = MainFragmentActivity.getVoIPService().MakeCall(mEditURI.getText().toString());
			Log.d("TestUI", "[MainActivity] Dial return " + ret + "!!");
		} else if (v.getId() == R.id.BUTTON_END) {
			// a call not yet answered is cancelled, an answered one dropped
			boolean ret = SipService.mUAEvent == UAEvent.UAE_CONNECTED ? MainFragmentActivity.getVoIPService().DropCall()
					: MainFragmentActivity.getVoIPService().CancelCall();
			Log.d("TestUI", "[MainActivity] End return " + ret + "!!");
		}
	}

	private class SipEventReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without eventID reads as 0 and falls to the default branch.
			int event = intent.getIntExtra("eventID", 0);

			// Only event 19 changes the screen, by writing a fixed message into TEXT_SHOW; every
			// other event ID is ignored.
			switch (event) {
			case 19: // registration done
				TextView mTextShow = (TextView) findViewById(R.id.TEXT_SHOW);
				mTextShow.setText("Register OK!!");
				break;

			default:
				break;
			}
		}
	}
}
