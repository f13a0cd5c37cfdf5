/*
 * Renders one incoming plain-text chat message: optional nickname, the text, its time and, when
 * the message has a location, a pin that opens a map. setItemData stores the item and calls
 * updateContentView to fill the views. A tap on the pin runs positionImageClick, which parses the
 * location and starts one of three map screens.
 */
package tw.gov.jaldavel.TWeBooking.ecp.widget.chat;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.data.chat.ChatTextMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.map.GoogleMapJSActivity;
import tw.gov.jaldavel.TWeBooking.ecp.map.LocationShowMapActivity;
import tw.gov.jaldavel.TWeBooking.ecp.map.LocationShowMapV1Activity;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

public class ChatTextMsgInItemView extends LinearLayout {
	private ChatTextMsgItemData mItemData;
	
	private TextView mNicknameTextView;
	private TextView mContentTextView;
	private TextView mTimeTextView;
	private ImageView mPositionImageView;
	
	public ChatTextMsgInItemView(Context context) {
		super(context);
		
		LayoutInflater inflater =
			    (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if(inflater != null) {
			// The layout is inflated into this view before the lookups, since findViewById
			// searches this view's children.
			inflater.inflate(R.layout.list_view_item_chat_in_msg_text, this);
			
			mNicknameTextView = (TextView)this.findViewById(R.id.textViewNickname);
			mContentTextView = (TextView)this.findViewById(R.id.textViewContent);
			mTimeTextView = (TextView)this.findViewById(R.id.textViewTime);
			mPositionImageView = (ImageView)this.findViewById(R.id.imageViewPosition);
		}
	}
	
	public void setItemData(ChatTextMsgItemData itemData) {
		// Must be called before the view is used; updateContentView and the pin listener both read
		// mItemData without a null check.
		mItemData = itemData;
		updateContentView();
	}
	
	private void updateContentView() {
		if(mItemData.isNicknameShow()) {
			mNicknameTextView.setText(mItemData.getNicknameString());
			mNicknameTextView.setVisibility(View.VISIBLE);
		} else {
			mNicknameTextView.setVisibility(View.GONE);
		}
		// The text is always shown; unlike the photo and URL views there is no content-visibility
		// flag here.
		mContentTextView.setText(mItemData.getContentString());
		mTimeTextView.setText(mItemData.getTimeString());
		
		// The pin is visible only for a non-empty location string; otherwise it is GONE and takes
		// no space.
		if(!ACUtility.isNullOrEmptyString(mItemData.getMsgData().getLocation())) {
			mPositionImageView.setVisibility(View.VISIBLE);
			mPositionImageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					positionImageClick();
				}
			});
		} else {
			mPositionImageView.setVisibility(View.GONE);
		}
	}

	private void positionImageClick() {
		try {
			// Expects "lat,lng": "25.03,121.56" gives lat 25.03 and lng 121.56; extra comma parts
			// are ignored, and fewer than two parts give the error toast.
			String[] latLngStrings = mItemData.getMsgData().getLocation().split(",");
			if(latLngStrings.length > 1) {
				double lat = Double.valueOf(latLngStrings[0]);
				double lng = Double.valueOf(latLngStrings[1]);
				// The title is the message's second content field, or the sender's nickname when
				// that is empty.
				String title = mItemData.getMsgData().getContent2();
				if(ACUtility.isNullOrEmptyString(title)) {
					title = mItemData.getSenderNickname();
				}
				
				// Map screen choice: Play Services available leads to LocationShowMapActivity,
				// else Google Maps present leads to the V1 screen, else the JavaScript map page;
				// each gets the same extras.
				if(WELVEBEXApplication.isGooglePlayServicesAvailable(getContext())) {
					Intent intent = new Intent(getContext(), LocationShowMapActivity.class);
					intent.putExtra("LOCATION_VIEW", true);
					intent.putExtra("title", title);
					intent.putExtra("latitude", lat);
					intent.putExtra("longitude", lng);
					getContext().startActivity(intent);
				} else if(WELVEBEXApplication.isGoogleMapExist()) {
					Intent intent = new Intent(getContext(), LocationShowMapV1Activity.class);
					intent.putExtra("LOCATION_VIEW", true);
					intent.putExtra("title", title);
					intent.putExtra("latitude", lat);
					intent.putExtra("longitude", lng);
					getContext().startActivity(intent);
				} else {
					Intent intent = new Intent(getContext(), GoogleMapJSActivity.class);
					intent.putExtra("LOCATION_VIEW", true);
					intent.putExtra("title", title);
					intent.putExtra("latitude", lat);
					intent.putExtra("longitude", lng);
					getContext().startActivity(intent);
				}
				
			} else {
				Toast.makeText(getContext(), R.string.location_error, Toast.LENGTH_SHORT).show();
			}
		} catch(Exception e) {
			e.printStackTrace();
			Toast.makeText(getContext(), R.string.location_error, Toast.LENGTH_SHORT).show();
		}
	}
}
