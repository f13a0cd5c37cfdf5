/*
 * Shows one wall reply that refers to an event, with the poster's nickname, time, optional text,
 * avatar and a button labelled with the event title, and opens calendar data when that button is
 * tapped. The constructor inflates the event row layout and binds the views. setItemData stores
 * the item and redraws the row, and the click handler builds a CalendarData from that same item's
 * message and starts CalendarOpenAsyncTask.
 */
package tw.gov.jaldavel.TWeBooking.ecp.wall.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.control.CalendarOpenAsyncTask;
import tw.gov.jaldavel.TWeBooking.ecp.data.CalendarData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.reply.WallReplyEventMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.widget.ACImageView;

public class WallReplyEventMsgItemView  extends RelativeLayout {
	private Context mContext;							// Context
	/**
	 * Bound by setItemData; the click handler reads its message data, so a tap before any item is
	 * bound has no item to read.
	 */
	private WallReplyEventMsgItemData mItemData;		// ItemData
	
	private TextView mNicknameTextView;					// Nickname TextView
	private TextView mTimeTextView;						// Time TextView
	private TextView mContentTextView;					// Content TextView
	private ACImageView mIconImageView;					// Icon ACImageView
	private Button mMediaButton;						// Media Button
	
	public WallReplyEventMsgItemView(Context context) {
		super(context);
		
		mContext = context;
		
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
        	// Inflating with this as root places the layout's views inside this row; the
        	// findViewById calls depend on that.
        	inflater.inflate(R.layout.list_view_item_wall_reply_event, this);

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
	
	public void setItemData(WallReplyEventMsgItemData itemData) {
		mItemData = itemData;
		updateContentView();
	}
	
	private void updateContentView() {
		mNicknameTextView.setText(mItemData.getMemberData().getNickname());
		mTimeTextView.setText(mItemData.getTimeString());
		// Content visibility is reset on every refresh so that a hidden state from an earlier item
		// does not persist.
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
		mMediaButton.setText(mItemData.getEventTitle());
	}
	
	private void mediaButtonClickAction() {
		try {
			// Change Calendar Data
			CalendarData tmpCalendarData = new CalendarData();
			// Type 0 is passed through unchanged, and the message content becomes the calendar
			// content that the task receives when it is started with execute().
			tmpCalendarData.setType(0);
			// Get Msg Data
			tmpCalendarData.setCalendarContent(mItemData.getMsgData().getMsgContent());
			// Start Open
			new CalendarOpenAsyncTask(mContext, tmpCalendarData).execute();
		} catch (Exception e) {
			// Failures are printed and swallowed, leaving the row as it was.
			e.printStackTrace();
		}
	}
}
