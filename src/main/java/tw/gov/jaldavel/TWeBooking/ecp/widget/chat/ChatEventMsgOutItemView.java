/*
 * Renders one outgoing calendar-event message as a chat row. The constructor inflates the layout
 * and wires the media-area click. setItemData stores the item and its message record, then
 * updateContentView fills the nickname, content, time, delivery icon, month/day badge and location
 * marker from them. The message content is JSON describing an event: setEventDate parses it to
 * fill the date badge, and mediaButtonClickAction parses it again to open the event detail screen.
 * A tap on the location marker turns the stored "lat,lng" text into coordinates and opens one of
 * three map screens, depending on which map support the device reports.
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
import tw.gov.jaldavel.TWeBooking.ecp.data.MsgLogRecipientData;
import tw.gov.jaldavel.TWeBooking.ecp.data.chat.ChatEventMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.map.GoogleMapJSActivity;
import tw.gov.jaldavel.TWeBooking.ecp.map.LocationShowMapActivity;
import tw.gov.jaldavel.TWeBooking.ecp.map.LocationShowMapV1Activity;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

public class ChatEventMsgOutItemView extends LinearLayout {
    private Context mContext;
    /**
     * Set by setItemData; mMsgData caches the item's message record so the render and click
     * methods read it directly rather than through the item.
     */
    private ChatEventMsgItemData mItemData;
    private MsgLogRecipientData mMsgData;

    private TextView mNicknameTextView;
    private TextView mContentTextView;
    private TextView mTimeTextView;
    private ImageView mStatusImageView;
    private RelativeLayout mMediaRelativeLayout;
    private TextView mMonthTextView;
    private TextView mDayTextView;
    private ImageView mPositionImageView;

    public ChatEventMsgOutItemView(Context context) {
        super(context);

        this.mContext = context;

        // Every view field is assigned only inside this branch, so the row can be bound only when
        // the inflater service was returned.
        LayoutInflater mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (mInflater != null) {
            mInflater.inflate(R.layout.list_view_item_chat_out_msg_event, this);

            mNicknameTextView = (TextView) this.findViewById(R.id.textViewNickname);
            mContentTextView = (TextView) this.findViewById(R.id.textViewContent);
            mTimeTextView = (TextView) this.findViewById(R.id.textViewTime);
            mStatusImageView = (ImageView) this.findViewById(R.id.imageViewStatus);
            mMediaRelativeLayout = (RelativeLayout) this.findViewById(R.id.relativeLayoutMedia);
            // The listener is attached once here but reads mMsgData at click time, so a reused row
            // opens whichever event was bound last.
            mMediaRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mediaButtonClickAction();
                }
            });
            mMonthTextView = (TextView) this.findViewById(R.id.textViewMonth);
            mDayTextView = (TextView) this.findViewById(R.id.textViewDay);
            mPositionImageView = (ImageView) this.findViewById(R.id.imageViewPosition);
        }
    }

    /**
     * Can be called again on a recycled row: updateContentView sets the text or visibility of each
     * bound view from the new data, so nothing from the previous item is left showing.
     */
    public void setItemData(ChatEventMsgItemData itemData) {
        this.mItemData = itemData;
        this.mMsgData = this.mItemData.getMsgData();
        this.updateContentView();
    }

    private void updateContentView() {
        if (this.mItemData.isNicknameShow()) {
            this.mNicknameTextView.setText(this.mItemData.getNicknameString());
            this.mNicknameTextView.setVisibility(View.VISIBLE);
        } else {
            this.mNicknameTextView.setVisibility(View.GONE);
        }

        if (this.mItemData.isContentShow()) {
            this.mContentTextView.setText(this.mItemData.getContentString());
            this.mContentTextView.setVisibility(View.VISIBLE);
        } else {
            this.mContentTextView.setVisibility(View.GONE);
        }

        this.mTimeTextView.setText(this.mItemData.getTimeString());

        // Delivery icon: a file status of 3 or more with message status 2 gives condition4, and 3
        // or more with any other status gives condition3. Anything below 3, for example status 1,
        // gives condition2.
        if (this.mMsgData.getFileStatus() >= 3) {
            if (this.mMsgData.getStatus() == 2) {
                this.mStatusImageView.setImageResource(R.drawable.condition4);
            } else {
                this.mStatusImageView.setImageResource(R.drawable.condition3);
            }
        } else {
            this.mStatusImageView.setImageResource(R.drawable.condition2);
        }

        // Content that cannot be parsed as an event, or a date string without two '-'
        // separators, leaves the date fields empty.
        setEventDate();

        // The marker shows only for a non-empty location. Its listener is set again on each bind,
        // replacing the one from the previous item.
        if (!ACUtility.isNullOrEmptyString(this.mMsgData.getLocation())) {
            this.mPositionImageView.setVisibility(View.VISIBLE);
            this.mPositionImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    positionImageClick();
                }
            });
        } else {
            this.mPositionImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Expects the location as "latitude,longitude": "25.03,121.56" gives lat 25.03 and lng 121.56,
     * and parts after the second are ignored. Text with no comma shows the location error toast. A
     * part that is not a number throws NumberFormatException, which the catch turns into the same
     * toast.
     */
    private void positionImageClick() {
        try {
            String[] latLngStrings = this.mMsgData.getLocation().split(",");
            if (latLngStrings.length > 1) {
                double lat = Double.valueOf(latLngStrings[0]);
                double lng = Double.valueOf(latLngStrings[1]);
                String title = this.mMsgData.getContent2();
                // When the second content field is null or empty, the sender's nickname is used as
                // the map title instead.
                if (ACUtility.isNullOrEmptyString(title)) {
                    title = this.mItemData.getSenderNickname();
                }
                // Tries the Play services map screen first, then the V1 map screen when the app
                // reports the map library present, and otherwise GoogleMapJSActivity. All three
                // receive the same four extras.
                if (WELVEBEXApplication.isGooglePlayServicesAvailable(this.getContext())) {
                    Intent intent = new Intent(this.getContext(), LocationShowMapActivity.class);
                    intent.putExtra("LOCATION_VIEW", true);
                    intent.putExtra("title", title);
                    intent.putExtra("latitude", lat);
                    intent.putExtra("longitude", lng);
                    this.getContext().startActivity(intent);
                } else if (WELVEBEXApplication.isGoogleMapExist()) {
                    Intent intent = new Intent(this.getContext(), LocationShowMapV1Activity.class);
                    intent.putExtra("LOCATION_VIEW", true);
                    intent.putExtra("title", title);
                    intent.putExtra("latitude", lat);
                    intent.putExtra("longitude", lng);
                    this.getContext().startActivity(intent);
                } else {
                    Intent intent = new Intent(this.getContext(), GoogleMapJSActivity.class);
                    intent.putExtra("LOCATION_VIEW", true);
                    intent.putExtra("title", title);
                    intent.putExtra("latitude", lat);
                    intent.putExtra("longitude", lng);
                    this.getContext().startActivity(intent);
                }
            } else {
                Toast.makeText(this.getContext(), R.string.location_error, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this.getContext(), R.string.location_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Parses the message content as event JSON and hands the resulting EventData to
     * CalendarInfoActivity under KEY_OF_EVENT_DATA. A parse or launch failure is only logged, so
     * the tap has no visible effect.
     */
    private void mediaButtonClickAction() {
        try {
            JsonNode EventNode = ACUtility.readJsonNode(this.mMsgData.getContent());
            EventData event = EventData.transferJsonNodeToObjectData(EventNode);
            Intent intent = new Intent(this.mContext, CalendarInfoActivity.class);
            intent.putExtra("KEY_OF_EVENT_DATA", event);
            this.mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Normalises the event start through getYYYYMMDDDateString and splits it on '-'. With parts
     * [year, "09", "05"], Integer.valueOf drops the leading zeros, so the badge shows "9" followed
     * by the ecp_month string, and the day field shows "5".
     */
    private void setEventDate() {
        try {
            JsonNode EventNode = ACUtility.readJsonNode(this.mItemData.getMsgData().getContent());
            EventData event = EventData.transferJsonNodeToObjectData(EventNode);

            String date = ACUtility.getYYYYMMDDDateString(event.getStartDataTimeStr());
            String[] dateStringArray = date.split("-");
            String month = String.valueOf(Integer.valueOf(dateStringArray[1]));
            String day = String.valueOf(Integer.valueOf(dateStringArray[2]));
            this.mMonthTextView.setText(month + mContext.getResources().getString(R.string.ecp_month));
            this.mDayTextView.setText(day);
        } catch (Exception e) {
            e.printStackTrace();
            // Clearing both fields keeps a recycled row from showing the previous item's date.
            this.mMonthTextView.setText("");
            this.mDayTextView.setText("");
        }
    }
}
