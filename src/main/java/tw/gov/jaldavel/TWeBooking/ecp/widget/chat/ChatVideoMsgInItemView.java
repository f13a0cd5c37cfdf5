/*
 * Renders one incoming chat bubble for a video message, without a sender icon or a delivery-status
 * icon. setItemData stores the item and its MsgLogRecipientData. updateContentView then sets the
 * nickname, content and time, and shows a map pin only when the message has a location. Tapping
 * the media area passes the message content to FileOpenTask. Tapping the pin parses the location
 * and starts one of three map activities.
 */
package tw.gov.jaldavel.TWeBooking.ecp.widget.chat;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.control.FileOpenTask;
import tw.gov.jaldavel.TWeBooking.ecp.data.MsgLogRecipientData;
import tw.gov.jaldavel.TWeBooking.ecp.data.chat.ChatVideoMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.map.GoogleMapJSActivity;
import tw.gov.jaldavel.TWeBooking.ecp.map.LocationShowMapActivity;
import tw.gov.jaldavel.TWeBooking.ecp.map.LocationShowMapV1Activity;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

public class ChatVideoMsgInItemView extends LinearLayout {
	
	
    private Context             mContext;
	
	private TextView			mContentTextView;
	private TextView			mNicknameTextView;
	private TextView			mTimeTextView;
	private RelativeLayout		mMediaRelativeLayout;
	private ImageView			mPositionImageView;
	
    private ChatVideoMsgItemData     mItemData;
    private MsgLogRecipientData mMsgData;
	
	
	public ChatVideoMsgInItemView(Context context) {
		super(context);
		
		mContext = context;
		
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            // Inflating with this view as root lets the findViewById calls below resolve this
            // bubble's children. Those lookups run only when the inflater service is returned.
            inflater.inflate(R.layout.list_view_item_chat_in_msg_video, this);
            
            mNicknameTextView = (TextView)findViewById(R.id.textViewNickname);
            mContentTextView = (TextView)findViewById(R.id.textViewContent);
            mTimeTextView = (TextView)findViewById(R.id.textViewTime);
            mMediaRelativeLayout = (RelativeLayout)findViewById(R.id.relativeLayoutMedia);
            // The whole media area is the tap target rather than a button. Its listener reads the
            // bound item at click time, so it stays correct when the view is rebound.
            mMediaRelativeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mediaButtonClickAction();
				}
			});
            
            mPositionImageView = (ImageView)findViewById(R.id.imageViewPosition);
        }
	}
	
	
	/**
	 * The msg data is cached before the redraw because updateContentView and updateMediaState read
	 * the cached copy. itemData must not be null.
	 */
	public void setItemData(ChatVideoMsgItemData itemData) {
		mItemData = itemData;
		mMsgData = mItemData.getMsgData();
		
		updateContentView();
	}
	
    
	private void updateContentView() {
		
		// --- nickname view
		if (mItemData.isNicknameShow() == true) {
			mNicknameTextView.setText(mItemData.getNicknameString());
			mNicknameTextView.setVisibility(View.VISIBLE);
		} else {
			mNicknameTextView.setVisibility(View.GONE);
		}
		
		// --- content view
		if (mItemData.isContentShow() == true) {
			mContentTextView.setText(mItemData.getContentString());
			mContentTextView.setVisibility(View.VISIBLE);
		} else {
			mContentTextView.setVisibility(View.GONE);
		}
		
		// --- time view
		mTimeTextView.setText(mItemData.getTimeString());
		
		// --- media state
		updateMediaState();
		
		
	       // --- position view
		if (ACUtility.isNullOrEmptyString(mItemData.getMsgData().getLocation()) == false) {
			mPositionImageView.setVisibility(View.VISIBLE);
			
			mPositionImageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					positionImageClick();
				}
			});
		} else {
			mPositionImageView.setVisibility(View.GONE);
		}
	}

	// google map
	private void positionImageClick(){

	        try {

	        		// Expects "lat,long". For example, "25.03,121.56" becomes 25.03 and 121.56,
	        		// and extra comma parts are ignored. A string with no comma has length 1 and
	        		// shows the error toast instead.
	        		String lat_long_ary[] = mItemData.getMsgData().getLocation().split(",");
	        		if(lat_long_ary.length > 1){
	        			double latitude = Double.valueOf(lat_long_ary[0]);
	    				double longitude = Double.valueOf(lat_long_ary[1]);
	    				// The map title falls back to the sender's nickname when content2 is null
	    				// or empty.
	    				String title = mItemData.getMsgData().getContent2();
	    				if (ACUtility.isNullOrEmptyString(title)) {
	    					title = mItemData.getSenderNickname();
	    				}
	    				
	    				// Tries the Play Services map first, then the older map activity, then the
	    				// JavaScript map page. Each gets identical extras.
	    				if (WELVEBEXApplication.isGooglePlayServicesAvailable(getContext())) {
	    					Intent locationIntent = new Intent(getContext(), LocationShowMapActivity.class);
	        				locationIntent.putExtra("LOCATION_VIEW", true);
	        				locationIntent.putExtra("title", title);
	        				locationIntent.putExtra("latitude", latitude);
	        				locationIntent.putExtra("longitude", longitude);
	        				getContext().startActivity(locationIntent);
	    				} else if (WELVEBEXApplication.isGoogleMapExist()) {
	        				Intent locationIntent = new Intent(getContext(), LocationShowMapV1Activity.class);
	        				locationIntent.putExtra("LOCATION_VIEW", true);
	        				locationIntent.putExtra("title", title);
	        				locationIntent.putExtra("latitude", latitude);
	        				locationIntent.putExtra("longitude", longitude);
	        				getContext().startActivity(locationIntent);
	        			}
	        			else{
	        				Intent locationIntent = new Intent(getContext(), GoogleMapJSActivity.class);
	        				locationIntent.putExtra("LOCATION_VIEW", true);
	        				locationIntent.putExtra("title", title);
	        				locationIntent.putExtra("latitude", latitude);
	        				locationIntent.putExtra("longitude", longitude);
	        				getContext().startActivity(locationIntent);
	        			}
	        		}
	        		else{
	        			Toast.makeText(getContext(), R.string.location_error, Toast.LENGTH_SHORT).show();
	        		}



	        } catch (Exception e) {
	            e.printStackTrace();
	            Toast.makeText(getContext(), R.string.location_error, Toast.LENGTH_SHORT).show();
	        }
	 }


	
	
	private void mediaButtonClickAction() {		
		try {
			FileOpenTask fileOpenTask = new FileOpenTask(mContext);
			// Hands the content string and the message type to FileOpenTask. Any exception is only
			// printed.
			fileOpenTask.open(mItemData.getMsgData().getContent(), mItemData.getMsgData().getMsgType());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	private void updateMediaState() {
		switch (mMsgData.getFileStatus()) {
	        default:
	            break;
		}
	}
}
