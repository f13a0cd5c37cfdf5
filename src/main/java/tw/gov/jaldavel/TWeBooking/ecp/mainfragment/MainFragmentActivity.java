package tw.gov.jaldavel.TWeBooking.ecp.mainfragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.widget.RadioGroup;

import com.pribeno.buddy2msg.Phone.SipService;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXBaseFragmentActivity;
import tw.gov.jaldavel.TWeBooking.ecp.cache.UserInfoSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.ECPUtility;

/**
 * Main screen of the messaging module: the tabs at the bottom replace the content frame with the
 * chat, interactive group, new message or notification fragment. It also starts and binds the VoIP
 * service, which the call screens reach through getVoIPService.
 */
public class MainFragmentActivity extends WELVEBEXBaseFragmentActivity {

	private static SipService mVoIPService = null;

	private ChatFragment mChatFragment;
	private InterActiveGroupFragment mInterActiveGroupFragment;
	private NewMessageFragment mNewMessageFragment;
	private NotificationFragment mNotificationFragment;

	private ServiceConnection mVoIPServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			if (service instanceof SipService.LocalBinder) {
				mVoIPService = ((SipService.LocalBinder) service).getService();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mVoIPService = null;
		}
	};

	/**
	 * Null until the service is bound.
	 */
	public static SipService getVoIPService() {
		return mVoIPService;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_fragment);

		mChatFragment = new ChatFragment();
		mInterActiveGroupFragment = new InterActiveGroupFragment();
		mNewMessageFragment = new NewMessageFragment();
		mNotificationFragment = new NotificationFragment();

		RadioGroup tabRadioGroup = (RadioGroup) findViewById(R.id.radioGroupMainTab);
		tabRadioGroup.setOnCheckedChangeListener(new TabOnCheckedChangeListener());
		tabRadioGroup.check(R.id.radioButtonChat);

		startVoIPService();
	}

	@Override
	protected void onDestroy() {
		unbindService(mVoIPServiceConnection);
		super.onDestroy();
	}

	/**
	 * The VoIP server runs on the host of the app server, so it follows the server setting.
	 */
	private void startVoIPService() {
		UserInfoSingleton userInfo = WELVEBEXApplication.getUserInfoSingletonInstance();
		Intent intent = new Intent(this, SipService.class);
		intent.putExtra(SipService.EXTRA_SERVER_ADDRESS, Uri.parse(ACUtility.getServerUrlString()).getHost());
		intent.putExtra(SipService.EXTRA_SERVER_PORT, ECPUtility.VOIP_SERVER_PORT);
		intent.putExtra(SipService.EXTRA_SERVER_USERNAME, userInfo.getVoIPMobile());
		intent.putExtra(SipService.EXTRA_SERVER_PASSWORD, userInfo.getVoIPPassword());
		startService(intent);
		bindService(intent, mVoIPServiceConnection, Context.BIND_AUTO_CREATE);
	}

	private void switchFragment(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
	}

	private class TabOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
				case R.id.radioButtonChat:
					switchFragment(mChatFragment);
					break;
				case R.id.radioButtonInterActiveGroup:
					switchFragment(mInterActiveGroupFragment);
					break;
				case R.id.radioButtonNewMessage:
					switchFragment(mNewMessageFragment);
					break;
				case R.id.radioButtonNotification:
					switchFragment(mNotificationFragment);
					break;
			}
		}
	}
}
