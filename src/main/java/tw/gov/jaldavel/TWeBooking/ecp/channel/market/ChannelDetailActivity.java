/*
 * Shows one channel's details, passed in the Intent under KEY_OF_CHANNEL_DATA, and lets the user
 * subscribe to it. onCreate draws the passed data at once. Meanwhile a worker thread fetches fresh
 * channel info, copies its fields into the same mChannelData object and posts updateContentView
 * back through the Handler. Subscribing runs as an AsyncTask: it sets mSubscribing to disable both
 * buttons and calls the service with the channel SN. On success it records the ADNo as subscribed,
 * opens ChatActivity and finishes. mSubscribing and mChannelData are kept in the saved instance
 * state.
 */
package tw.gov.jaldavel.TWeBooking.ecp.channel.market;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.ChatActivity;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXBaseActivity;
import tw.gov.jaldavel.TWeBooking.ecp.api.ChannelService;
import tw.gov.jaldavel.TWeBooking.ecp.channel.market.data.ChannelData;
import tw.gov.jaldavel.TWeBooking.ecp.data.NewMsgLogData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.widget.ACImageView;
import tw.gov.jaldavel.TWeBooking.ecp.widget.ACTopCropImageView;

public class ChannelDetailActivity extends WELVEBEXBaseActivity {

	private ACTopCropImageView mBackgrounImageView;
	private ACImageView mIconImageView;
	private TextView mNameTextView;
	private TextView mDescriptionTextView;

    private TextView mTitleTextView;

	private Button mCancelButton;
	private Button mSubscribeButton;

	/**
	 * True while a subscribe request runs. During that time updateContentView disables both
	 * buttons, so no second request can be started.
	 */
	private boolean mSubscribing;

	private Handler mHandler;

	public static final String KEY_OF_CHANNEL_DATA = "KEY_OF_CHANNEL_DATA";
	private ChannelData mChannelData;


    /**
     * Works only after the custom title layout has been set in onCreate. The back icon finishes
     * the activity, and the right icon is hidden.
     */
    private void setTitlebar() {
        ImageView titleLeftIconImageView = (ImageView) getWindow().findViewById(R.id.titleLeftIconImageView);
        titleLeftIconImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }

        });
        ImageView titleRightIconImageView = (ImageView) getWindow().findViewById(R.id.titleRightIconImageView);
        titleRightIconImageView.setVisibility(View.GONE);
        mTitleTextView = (TextView) getWindow().findViewById(R.id.titleTextView);
    }

    private void setTitleText(String str) {
        mTitleTextView.setText(str);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try 
		{
			// FEATURE_CUSTOM_TITLE has to be requested before setContentView, and setFeatureInt is
			// called after it, so that the title bar layout is applied.
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

			setContentView(R.layout.activity_channel_detail);

            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title_bar_return);
            setTitlebar();

			mHandler = new Handler();

			mBackgrounImageView = (ACTopCropImageView) findViewById(R.id.imageViewBackground);
			mIconImageView = (ACImageView) findViewById(R.id.imageViewIcon);
			mNameTextView = (TextView) findViewById(R.id.textViewName);
			mDescriptionTextView = (TextView) findViewById(R.id.textViewDescription);

			mCancelButton = (Button) findViewById(R.id.buttonCancel);
			mSubscribeButton = (Button) findViewById(R.id.buttonSubscribe);

			mCancelButton.setOnClickListener(new CancelButtonOnClickListener());
			mSubscribeButton.setOnClickListener(new SubscribeButtonOnClickListener());

			// Read before loadChannelInfoInBackground starts, because that thread uses this
			// object's ADNo and ADInfoData.
			mChannelData = getIntent().getParcelableExtra(KEY_OF_CHANNEL_DATA);

			mSubscribing = false;

			loadChannelInfoInBackground();

			// Draws the data from the Intent immediately. The background fetch redraws the screen
			// if it succeeds.
			updateContentView();



		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// The keys match the field names. onRestoreInstanceState reads back the same keys.
		outState.putBoolean("mSubscribing", mSubscribing);
		outState.putParcelable("mChannelData", mChannelData);

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		try {
			mSubscribing = savedInstanceState.getBoolean("mSubscribing", false);
			mChannelData = (ChannelData) savedInstanceState.getParcelable("mChannelData");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Redraws on every return to this screen, so the button state follows mSubscribing after a
		// restore.
		updateContentView();
	}

	private void updateContentView() {
		try {

			mBackgrounImageView.setImageUrl(ACUtility.getADDownloadUrlPathString(mChannelData.getBackground()));
			mIconImageView.setImageUrl(ACUtility.getADDownloadUrlPathString(mChannelData.getIcon()));
			mNameTextView.setText(mChannelData.getName());
			mDescriptionTextView.setText(mChannelData.getDescription());

            setTitleText(mChannelData.getName());

			if (mSubscribing) {
				mCancelButton.setEnabled(false);
				mSubscribeButton.setEnabled(false);
			}
			else {
				mCancelButton.setEnabled(true);
				mSubscribeButton.setEnabled(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadChannelInfoInBackground() {
		try {
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					try {

						// Registers the passed channel info with the contacts singleton before the
						// network call. On success it registers again with the fetched info.
						WELVEBEXApplication.getContactsSingletonInstance().updateADInfo(mChannelData.getADInfoData());

						JsonNode resultNode =  ChannelService.getChannelInfo(mChannelData.getADNo());
						// Besides IsSuccess being true, a Data field must be present. If any check
						// fails, the data from the Intent stays on screen.
						if ((resultNode != NullNode.getInstance()) && resultNode.has("IsSuccess") && resultNode.get("IsSuccess").asBoolean(false) && resultNode.has("Data")) {
							final ChannelData tmpChData = ChannelData.pareDataFromJsonNode(resultNode.get("Data"));

							WELVEBEXApplication.getContactsSingletonInstance().updateADInfo(tmpChData.getADInfoData());

							// Fields are copied into the existing object rather than replacing it.
							// The subscribe task and onSaveInstanceState use this same instance,
							// so they see the fetched values.
							mChannelData.setName(tmpChData.getName());
							mChannelData.setIcon(tmpChData.getIcon());
							mChannelData.setBackground(tmpChData.getBackground());
							mChannelData.setDescription(tmpChData.getDescription());
							mChannelData.setSN(tmpChData.getSN());
							mChannelData.setSubscribed(tmpChData.isSubscribed());

							mHandler.post(new Runnable() {

								@Override
								public void run() {
									updateContentView();
								}
							});
						}

					}
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
			});
			thread.start();

		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class SubscribeButtonOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			try {
				new SubscribeAsyncTask().execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * doInBackground writes mSuccess and mErrorMessage, and onPostExecute reads them
		 * afterwards on the UI thread.
		 */
		private class SubscribeAsyncTask extends AsyncTask<Object, Object, Object> {

			private boolean mSuccess = false;
			private String mErrorMessage = "";

			public SubscribeAsyncTask() {
				mSuccess = false;
				mErrorMessage = "";
			}

			@Override
			protected void onPreExecute() {
				Toast.makeText(ChannelDetailActivity.this, R.string.channel_subscribing, Toast.LENGTH_SHORT).show();

				// onPreExecute runs on the UI thread before doInBackground, so the buttons are
				// already disabled when the request starts.
				mSubscribing = true;
				updateContentView();
			}

			@Override
			protected Object doInBackground(Object... params) {
				try {
					JsonNode resultNode =  ChannelService.subscribeChannel(mChannelData.getSN());
					// A null or NullNode response, or one without IsSuccess, sets the connection
					// error text. A response whose IsSuccess is false leaves mErrorMessage as the
					// empty string set in the constructor.
					if (resultNode != null && resultNode != NullNode.getInstance() && resultNode.has("IsSuccess")) {
						mSuccess =  resultNode.get("IsSuccess").asBoolean(false);
						if (mSuccess) {
							mChannelData.setSubscribed(true);
							// The contains check keeps the same ADNo from being added to the
							// subscribed list twice.
							if (!WELVEBEXApplication.getMainMenuSingletonInstance().getSubscribedPublicChannelADNoArray().contains(mChannelData.getADNo())) {
								WELVEBEXApplication.getMainMenuSingletonInstance().getSubscribedPublicChannelADNoArray().add(mChannelData.getADNo());
							}
						}
					}
					else {
						mErrorMessage = ACUtility.getResourceString(R.string.connection_exception);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				try {

					// Cleared before the result branch, so the buttons are enabled again when the
					// subscription fails.
					mSubscribing = false;
					updateContentView();

					if (mSuccess) 
					{
						Intent tmpIntent = new Intent(ChannelDetailActivity.this, ChatActivity.class);

						// 用來向 ChatActivity 發出開啟此人聊天對話的資訊
						NewMsgLogData tmpNewMsgLogData = new NewMsgLogData();
						tmpNewMsgLogData.setChannelType(3);
						tmpNewMsgLogData.setMobile(mChannelData.getADNo());
						tmpIntent.putExtra("NEW_MSG_LOG_DATA_KEY", tmpNewMsgLogData);

						startActivity(tmpIntent);

						// Finishing after startActivity takes this screen off the back stack, so
						// leaving the chat does not come back to it.
						finish();
					}
					else {
						Toast.makeText(ChannelDetailActivity.this, mErrorMessage, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	private class CancelButtonOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			try {
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
