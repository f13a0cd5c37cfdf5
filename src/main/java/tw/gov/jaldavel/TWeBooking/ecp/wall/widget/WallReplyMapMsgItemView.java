/*
 * Shows one wall reply that carries a location, with the poster's nickname, time, optional text
 * and avatar, and opens a map at that spot when the button is tapped. The constructor inflates the
 * map row layout and binds the views. setItemData stores the item and redraws the row, and the
 * click handler reads the same stored item. The location is parsed from the message content as a
 * comma-separated latitude and longitude and sent to one of three map activities, chosen by which
 * map support the device has.
 */
package tw.gov.jaldavel.TWeBooking.ecp.wall.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.map.GoogleMapJSActivity;
import tw.gov.jaldavel.TWeBooking.ecp.map.LocationShowMapActivity;
import tw.gov.jaldavel.TWeBooking.ecp.map.LocationShowMapV1Activity;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.reply.WallReplyMapMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.widget.ACImageView;

public class WallReplyMapMsgItemView extends RelativeLayout {
	private Context mContext;							// Context
	/**
	 * Bound by setItemData; the click handler parses its message content each time the button is
	 * tapped.
	 */
	private WallReplyMapMsgItemData mItemData;			// ItemData
	
	private TextView mNicknameTextView;					// Nickname TextView
	private TextView mTimeTextView;						// Time TextView
	private TextView mContentTextView;					// Content TextView
	private ACImageView mIconImageView;					// Icon ACImageView
	private Button mMediaButton;						// Media Button
	
	public WallReplyMapMsgItemView(Context context) {
		super(context);
		
		mContext = context;
		
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
        	inflater.inflate(R.layout.list_view_item_wall_reply_map, this);

        	mNicknameTextView = (TextView)findViewById(R.id.textViewNickname);
        	mTimeTextView = (TextView)findViewById(R.id.textViewTime);
        	mContentTextView = (TextView)findViewById(R.id.textViewContent);
        	mIconImageView = (ACImageView) findViewById(R.id.imageViewIcon);
        	mMediaButton = (Button)findViewById(R.id.buttonMedia);
        	mMediaButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mediaButtonClickAction();
				}
			});
        }
	}
	
	public void setItemData(WallReplyMapMsgItemData itemData) {
		mItemData = itemData;
		updateContentView();
	}
	
	private void updateContentView() {
		mNicknameTextView.setText(mItemData.getMemberData().getNickname());
		mTimeTextView.setText(mItemData.getTimeString());
		// Visibility is set on both paths so that a row rebound to a new item drops any earlier
		// GONE state.
		if (mItemData.isContentShow()) {
			mContentTextView.setVisibility(View.VISIBLE);
			mContentTextView.setText(mItemData.getContentString());
		} else {
			mContentTextView.setVisibility(View.GONE);
		}
		mIconImageView.setPlaceholderImage(R.drawable.user_pic);
		if (!ACUtility.isNullOrEmptyString(mItemData.getMemberData().getPhoto())) {
			mIconImageView.setImageUrl(mItemData.getMemberData().getPhoto());
		}
		mMediaButton.setEnabled(true);
	}
	
	private void mediaButtonClickAction() {
		try {
			// Content such as "25.03,121.56" splits into two parts, giving lat 25.03 and lng
			// 121.56, and any parts after the second are ignored; content without a comma gives a
			// single part and leads to the location_error toast instead.
			String[] latLngStrings = mItemData.getMsgData().getMsgContent().split(",");
			if (latLngStrings.length > 1) {
				// Get lat & lng
				double lat = Double.valueOf(latLngStrings[0]);
				double lng = Double.valueOf(latLngStrings[1]);
				
				// Get Title
				String title = mItemData.getMsgData().getContent2();
				// When the message has no title of its own, the poster's nickname labels the map.
				if (ACUtility.isNullOrEmptyString(title)) {
					title = mItemData.getMemberData().getNickname();
				}
				
				// Show Intent
				if (WELVEBEXApplication.isGooglePlayServicesAvailable(mContext)) {
					Intent intent = new Intent(mContext,LocationShowMapActivity.class);
					intent.putExtra("LOCATION_VIEW", true);
					intent.putExtra("title", title);
					intent.putExtra("latitude",  lat);
					intent.putExtra("longitude",  lng);
					mContext.startActivity(intent);
				} else if (WELVEBEXApplication.isGoogleMapExist()) {
					Intent intent = new Intent(mContext,LocationShowMapV1Activity.class);
					intent.putExtra("LOCATION_VIEW", true);
					intent.putExtra("title", title);
					intent.putExtra("latitude",  lat);
					intent.putExtra("longitude",  lng);
					mContext.startActivity(intent);
				} else {
					Intent intent = new Intent(mContext, GoogleMapJSActivity.class);
					intent.putExtra("LOCATION_VIEW", true);
					intent.putExtra("title", title);
					intent.putExtra("latitude",  lat);
					intent.putExtra("longitude",  lng);
					mContext.startActivity(intent);
				}
			} else {
				Toast.makeText(mContext, R.string.location_error, Toast.LENGTH_SHORT).show();
			}
			
		} catch (Exception e) {
			// Any failure while parsing or starting an activity is printed and swallowed.
			e.printStackTrace();
		}
	}
}
