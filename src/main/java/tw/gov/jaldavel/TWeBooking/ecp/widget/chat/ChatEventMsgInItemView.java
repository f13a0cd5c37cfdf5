/*
 * Renders one incoming chat message that carries a calendar event, as a list row inflated from
 * list_view_item_chat_in_msg_event. setItemData fills nickname, content, time and icon, then
 * parses the message content as event JSON to show the start month and day. A location pin is
 * shown only when the record has a location. A tap on the media layout parses the same JSON into
 * EventData and opens CalendarInfoActivity with it. A tap on the pin opens one of three map
 * screens, chosen by whether Google Play services and Google Maps are available. A tap on the icon
 * opens an IconDialog for the sender's contact.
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

import com.fasterxml.jackson.databind.JsonNode;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.calendar.CalendarInfoActivity;
import tw.gov.jaldavel.TWeBooking.ecp.calendar.data.EventData;
import tw.gov.jaldavel.TWeBooking.ecp.data.chat.ChatEventMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.dialog.IconDialog;
import tw.gov.jaldavel.TWeBooking.ecp.map.GoogleMapJSActivity;
import tw.gov.jaldavel.TWeBooking.ecp.map.LocationShowMapActivity;
import tw.gov.jaldavel.TWeBooking.ecp.map.LocationShowMapV1Activity;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;
import tw.gov.jaldavel.TWeBooking.ecp.widget.ACImageView;

public class ChatEventMsgInItemView extends LinearLayout {

	private ChatEventMsgItemData mItemData;

	private TextView mNicknameTextView;
	private TextView mContentTextView;
	private TextView mTimeTextView;
	private ACImageView mIconImageView;
	private RelativeLayout mMediaRelativeLayout;
	private TextView mMonthTextView;
	private TextView mDayTextView;
	private ImageView mPositionImageView;

	private Context mContext;

	public ChatEventMsgInItemView(Context context) {
		super(context);

		mContext = context;

		LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Without an inflater every field stays null, and the first updateContentView call throws.
		if (layoutInflater != null) {

			layoutInflater.inflate(R.layout.list_view_item_chat_in_msg_event, this);

			mNicknameTextView = (TextView) findViewById(R.id.textViewNickname);
			mContentTextView = (TextView) findViewById(R.id.textViewContent);
			mTimeTextView = (TextView) findViewById(R.id.textViewTime);
			mIconImageView = (ACImageView) findViewById(R.id.imageViewIcon);
			mMediaRelativeLayout = (RelativeLayout) findViewById(R.id.relativeLayoutMedia);
			// The whole media layout, not a button, is the tap target for opening the event.
			mMediaRelativeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					mediaButtonClickAction();
				}
			});
			mMonthTextView = (TextView) findViewById(R.id.textViewMonth);
			mDayTextView = (TextView) findViewById(R.id.textViewDay);
			mPositionImageView = (ImageView) findViewById(R.id.imageViewPosition);
			
			// Runs after the icon view is found, since setVoIP registers a listener on it.
			setVoIP();
		}
	}

	/**
	 * Each call redraws the row immediately, including reparsing the event JSON for the date.
	 */
	public void setItemData(ChatEventMsgItemData itemData) {

		mItemData = itemData;

		updateContentView();
	}

	private void updateContentView() {

		if (mItemData.isNicknameShow()) {
			mNicknameTextView.setText(mItemData.getNicknameString());
			mNicknameTextView.setVisibility(View.VISIBLE);
		} else {
			mNicknameTextView.setVisibility(View.GONE);
		}

		if (mItemData.isContentShow()) {
			mContentTextView.setText(mItemData.getContentString());
			mContentTextView.setVisibility(View.VISIBLE);
		} else {
			mContentTextView.setVisibility(View.GONE);
		}

		mTimeTextView.setText(mItemData.getTimeString());

		mIconImageView.setPlaceholderImage(R.drawable.user_pic);
		if (!ACUtility.isNullOrEmptyString(mItemData.getIcon())) {

			if (mItemData.isUrlIcon()) {
				mIconImageView.setImageUrl(mItemData.getIcon());
			} else {
				mIconImageView.setImageFileName(mItemData.getIcon());
			}
		}

		// Content that fails to parse into an event with a start date leaves the date fields
		// empty.
		setEventDate();
		
		// The pin listener is set again on every bind. It calls positionImageClick, which reads
		// mItemData at tap time, so a recycled row opens the current item's location.
		if (!ACUtility.isNullOrEmptyString(mItemData.getMsgData().getLocation())) {
			mPositionImageView.setVisibility(View.VISIBLE);
			mPositionImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					positionImageClick();
				}
			});
		} else {
			mPositionImageView.setVisibility(View.GONE);
		}
	}
	
	private void positionImageClick() {

		try {
			// The location is read as "latitude,longitude"; for example, "12.5,45.25" gives lat
			// 12.5 and lng 45.25, and any parts after the second are ignored. A value without a
			// comma falls to the toast below. A part that Double.valueOf cannot parse throws into
			// the catch, which shows the same toast.
			String[] latLngStrings = mItemData.getMsgData().getLocation().split(",");
			if (latLngStrings.length > 1) {
				double lat = Double.valueOf(latLngStrings[0]);
				double lng = Double.valueOf(latLngStrings[1]);
				String title = mItemData.getMsgData().getContent2();
				// When content2 is null or empty, the map title falls back to the sender's
				// nickname.
				if (ACUtility.isNullOrEmptyString(title)) {
					title = mItemData.getSenderNickname();
				}

				// The checks run in order: Google Play services first, then an installed Google
				// Maps, then the JS map page. Each branch sends the same four extras:
				// LOCATION_VIEW true, title, latitude and longitude.
				if (WELVEBEXApplication.isGooglePlayServicesAvailable(getContext())) {
					Intent locationShowMapActivityIntent = new Intent(getContext(), LocationShowMapActivity.class);
					locationShowMapActivityIntent.putExtra("LOCATION_VIEW", true);
					locationShowMapActivityIntent.putExtra("title", title);
					locationShowMapActivityIntent.putExtra("latitude", lat);
					locationShowMapActivityIntent.putExtra("longitude", lng);
	    
					getContext().startActivity(locationShowMapActivityIntent);
				} else if (WELVEBEXApplication.isGoogleMapExist()) {
					Intent locationShowMapV1ActivityIntent = new Intent(getContext(), LocationShowMapV1Activity.class);
					locationShowMapV1ActivityIntent.putExtra("LOCATION_VIEW", true);
					locationShowMapV1ActivityIntent.putExtra("title", title);
					locationShowMapV1ActivityIntent.putExtra("latitude", lat);
					locationShowMapV1ActivityIntent.putExtra("longitude", lng);
					getContext().startActivity(locationShowMapV1ActivityIntent);
				} else {
					Intent googleMapJSActivityIntent = new Intent(getContext(), GoogleMapJSActivity.class);
					googleMapJSActivityIntent.putExtra("LOCATION_VIEW", true);
					googleMapJSActivityIntent.putExtra("title", title);
					googleMapJSActivityIntent.putExtra("latitude", lat);
					googleMapJSActivityIntent.putExtra("longitude", lng);
					getContext().startActivity(googleMapJSActivityIntent);
				}
			}
			else {
				Toast.makeText(getContext(), R.string.location_error, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getContext(), R.string.location_error, Toast.LENGTH_SHORT).show();
		}
	}

	private void mediaButtonClickAction() {

		try {

			// The same JSON that setEventDate parses is parsed again here, so content that fails
			// to parse is caught and printed and no screen opens.
			JsonNode eventNode = ACUtility.readJsonNode(mItemData.getMsgData().getContent());
			EventData event = EventData.transferJsonNodeToObjectData(eventNode);

			Intent calendarInfoActivityIntent = new Intent(mContext, CalendarInfoActivity.class);
			// The EventData is passed to CalendarInfoActivity under the key KEY_OF_EVENT_DATA.
			calendarInfoActivityIntent.putExtra("KEY_OF_EVENT_DATA", event);
			mContext.startActivity(calendarInfoActivityIntent);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setEventDate() {

		try {
		// Any failure from here on, such as unreadable JSON, a missing start time or a date string
		// with fewer than three dash parts, jumps to the catch.
		JsonNode eventNode = ACUtility.readJsonNode(mItemData.getMsgData().getContent());
		EventData event = EventData.transferJsonNodeToObjectData(eventNode);

		String dateString = ACUtility.getYYYYMMDDDateString(event.getStartDataTimeStr());
		String[] dateStringArray = dateString.split("-");
		// Integer.valueOf drops leading zeros; for example, parts "03" and "07" become month "3"
		// and day "7".
		String monthStr = String.valueOf(Integer.valueOf(dateStringArray[1]));
		String dayStr = String.valueOf(Integer.valueOf(dateStringArray[2]));

		// The month number is followed by the localized ecp_month suffix, while the day is shown
		// as a bare number.
		mMonthTextView.setText(monthStr + mContext.getResources().getString(R.string.ecp_month));
		mDayTextView.setText(dayStr);
		} catch (Exception e) {
			e.printStackTrace();
			// Both fields are cleared on failure, so a recycled row does not keep the previous
			// item's date.
			mMonthTextView.setText("");
			mDayTextView.setText("");
		}
	}
	
	private void setVoIP() {
		mIconImageView.setClickable(true);
		mIconImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The mobile number comes from the current item when the icon is tapped, and the
				// contacts singleton's lookup result is passed straight to IconDialog.
				UtilDebug.Log("ChatVideoMsgInItemView", "setVoIP() nickname: " + mItemData.getMsgData().getMobile());
				IconDialog iconDialog = new IconDialog(getContext(), WELVEBEXApplication.getContactsSingletonInstance().getContactByMobile(mItemData.getMsgData().getMobile()));
		          iconDialog.show();
			}
		} );
	}	
}
