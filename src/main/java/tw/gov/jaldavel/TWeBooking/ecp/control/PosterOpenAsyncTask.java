/*
 * Opens a tapped poster. For type 1 the post content is channel JSON: it is parsed into
 * ChannelData on a background thread, then on the UI thread a subscribed channel opens
 * ChatActivity and any other channel opens ChannelDetailActivity. Every other type treats the post
 * content as a URL and opens it. The loading toast appears only for type 1.
 */
package tw.gov.jaldavel.TWeBooking.ecp.control;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.ChatActivity;
import tw.gov.jaldavel.TWeBooking.ecp.channel.market.ChannelDetailActivity;
import tw.gov.jaldavel.TWeBooking.ecp.channel.market.data.ChannelData;
import tw.gov.jaldavel.TWeBooking.ecp.data.NewMsgLogData;
import tw.gov.jaldavel.TWeBooking.ecp.data.PosterData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

public class PosterOpenAsyncTask extends AsyncTask<Object, Object, Object> {
	private Context mContext;
	private PosterData mPosterData;
	/**
	 * Set only by doInBackground; stays null if parsing threw, and then onPostExecute opens
	 * nothing.
	 */
	private ChannelData mChannelData;
	
	public PosterOpenAsyncTask(Context context, PosterData posterData) {
		mContext = context;
		mPosterData = posterData;
	}
	
	@Override
	protected void onPreExecute() {
		try {
			if(mPosterData.getType() == 1) {
				Toast.makeText(mContext, R.string.loading, Toast.LENGTH_SHORT).show();
			}
		}

		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		try {
			if(mPosterData.getType() == 1) {
				JsonNode chDataNode = ACUtility.readJsonNode(mPosterData.getPostContent());

				mChannelData = ChannelData.pareDataFromJsonNode(chDataNode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		try {
			if (mPosterData.getType() == 1) {
				if(mChannelData != null) {
					if (mChannelData.isSubscribed()) {
	
						Intent tmpIntent = new Intent(mContext, ChatActivity.class);
						NewMsgLogData tmpNewMsgLogData = new NewMsgLogData();
						// The chat is opened as channel type 3, keyed by the channel's ADNo in the
						// mobile field.
						tmpNewMsgLogData.setChannelType(3);
						tmpNewMsgLogData.setMobile(mChannelData.getADNo());
						tmpIntent.putExtra("NEW_MSG_LOG_DATA_KEY", tmpNewMsgLogData);
	
						mContext.startActivity(tmpIntent);
					} else {
						Intent tmpIntent = new Intent(mContext, ChannelDetailActivity.class);
						tmpIntent.putExtra("KEY_OF_CHANNEL_DATA", mChannelData);
						mContext.startActivity(tmpIntent);
					}
				}
			} else {
				// No parsing is done for non-type-1 posters; the content is used directly as the
				// address.
				ACUtility.openUrl(mContext, mPosterData.getPostContent());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
