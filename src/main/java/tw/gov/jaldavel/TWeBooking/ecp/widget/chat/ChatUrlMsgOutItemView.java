/*
 * Renders one outgoing chat bubble that carries a link. setItemData stores the item and its
 * MsgLogRecipientData, then updateContentView fills in the nickname, content, time, sender icon, a
 * "view" button and a delivery-status icon. A map pin is shown only when the message has a
 * location. The button opens the message content through ACUtility.openUrl. Tapping the pin parses
 * the location into coordinates and starts one of three map activities, chosen by what the device
 * supports.
 */
package tw.gov.jaldavel.TWeBooking.ecp.widget.chat;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.data.MsgLogRecipientData;
import tw.gov.jaldavel.TWeBooking.ecp.data.chat.ChatUrlMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.map.GoogleMapJSActivity;
import tw.gov.jaldavel.TWeBooking.ecp.map.LocationShowMapActivity;
import tw.gov.jaldavel.TWeBooking.ecp.map.LocationShowMapV1Activity;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.widget.ACImageView;

public class ChatUrlMsgOutItemView extends LinearLayout {
	
	
    private Context             mContext;

	private TextView			mContentTextView;
	private TextView			mNicknameTextView;
	private TextView			mTimeTextView;
	private ACImageView			mIconImageView;
	private ImageView			mStatusImageView;
	private Button				mMediaButton;
	private ImageView			mPositionImageView;
	
    private ChatUrlMsgItemData  mItemData;
    private MsgLogRecipientData mMsgData;
	
	
	public ChatUrlMsgOutItemView(Context context) {
		super(context);
		
		mContext = context;
		
		// The layout is inflated with this view as its root, so the findViewById calls below find
		// this bubble's own children. They run only when the inflater service is returned.
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.list_view_item_chat_out_msg_url, this);
            
            mNicknameTextView = (TextView)findViewById(R.id.textViewNickname);
            mContentTextView = (TextView)findViewById(R.id.textViewContent);
            mTimeTextView = (TextView)findViewById(R.id.textViewTime);
            mIconImageView = (ACImageView)findViewById(R.id.imageViewIcon);
            mStatusImageView = (ImageView)findViewById(R.id.imageViewStatus);
            mMediaButton = (Button)findViewById(R.id.buttonMedia);
            // Set once here, so a click always reads whichever item is bound at that moment, even
            // after the view is reused for another message.
            mMediaButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mediaButtonClickAction();
				}
			});
            
            mPositionImageView = (ImageView)findViewById(R.id.imageViewPosition);
        }
	}
	
	
	/**
	 * Redraws the whole bubble for the new item. The msg data is cached first because
	 * updateContentView reads it for the status icon. itemData must not be null, since it is
	 * dereferenced right away.
	 */
	public void setItemData(ChatUrlMsgItemData itemData) {
		// update itemData
		mItemData = itemData;
		
		// update item view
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
		
		// --- icon view
		mIconImageView.setPlaceholderImage(R.drawable.user_pic);
		// The placeholder is applied on every bind. A non-empty icon then loads either from a URL
		// or from a local file name, as isUrlIcon decides.
		if (ACUtility.isNullOrEmptyString(mItemData.getIcon()) == false) {
			if (mItemData.isUrlIcon()) {
				mIconImageView.setImageUrl(mItemData.getIcon());
			} else {
				mIconImageView.setImageFileName(mItemData.getIcon());
			}
		}
		
		// --- media button
		mMediaButton.setEnabled(true);
		
		mMediaButton.setText(ACUtility.getResourceString(R.string.view));
		
        // --- status view
        if (mMsgData.getFileStatus() >= 3) {
            if (mMsgData.getStatus() == 2) {
                mStatusImageView.setImageResource(R.drawable.condition4);
            } else {
                mStatusImageView.setImageResource(R.drawable.condition3);
            }
        } else {
            mStatusImageView.setImageResource(R.drawable.condition2);
        }
        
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

			// The location is a comma-separated "lat,long" pair. For example, "25.03,121.56" gives
			// latitude 25.03 and longitude 121.56, and any parts after the second are ignored. A
			// value without a comma yields a single element and falls to the error toast.
			String lat_long_ary[] = mItemData.getMsgData().getLocation().split(",");
			if(lat_long_ary.length > 1){
				double latitude = Double.valueOf(lat_long_ary[0]);
				double longitude = Double.valueOf(lat_long_ary[1]);
				String title = mItemData.getMsgData().getContent2();
				if (ACUtility.isNullOrEmptyString(title)) {
					title = mItemData.getSenderNickname();
				}

				// Maps are chosen in order: the Play Services map, then the older map activity,
				// then the JavaScript map page. All three receive the same four extras.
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
				} else {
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
            // Errors from opening the URL are only printed, and the user sees no message.
            ACUtility.openUrl(mContext, mItemData.getMsgData().getContent());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
