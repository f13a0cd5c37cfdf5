/*
 * Shows one wall reply that carries a file, with the poster's nickname, time, optional text,
 * avatar and a button labelled with the file's display name, and opens the file when that button
 * is tapped. The constructor inflates the file row layout and binds the views. setItemData stores
 * the item and redraws the row, and a tap hands that item's save name and message type to a new
 * WallFileOpenTask.
 */
package tw.gov.jaldavel.TWeBooking.ecp.wall.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.control.WallFileOpenTask;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.reply.WallReplyFileMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.widget.ACImageView;

public class WallReplyFileMsgItemView extends RelativeLayout {
	private Context mContext;							// Context
	/**
	 * Bound by setItemData and read both when the row is redrawn and when the button is tapped.
	 */
	private WallReplyFileMsgItemData mItemData;		// ItemData
	
	private TextView mNicknameTextView;					// Nickname TextView
	private TextView mTimeTextView;						// Time TextView
	private TextView mContentTextView;					// Content TextView
	private ACImageView mIconImageView;					// Icon ACImageView
	private Button mMediaButton;						// Media Button
	
	public WallReplyFileMsgItemView(Context context) {
		super(context);
		
		mContext = context;
		
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
        	// The layout is inflated into this view, so the following lookups resolve the row's
        	// own children.
        	inflater.inflate(R.layout.list_view_item_wall_reply_file, this);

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
	
	public void setItemData(WallReplyFileMsgItemData itemData) {
		mItemData = itemData;
		updateContentView();
	}
	
	private void updateContentView() {
		mNicknameTextView.setText(mItemData.getMemberData().getNickname());
		mTimeTextView.setText(mItemData.getTimeString());
		// GONE removes the text from the layout when the item hides its content; VISIBLE is set
		// explicitly so that a previous GONE does not stick.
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
		// The label shows getFileShowName, while a tap opens getFileSaveName; the item supplies
		// these two names separately.
		mMediaButton.setText(mItemData.getFileShowName());
	}
	
	private void mediaButtonClickAction() {
		try {
			WallFileOpenTask wallFileOpenTask = new WallFileOpenTask(mContext);
			// A fresh WallFileOpenTask is created for each tap and receives the save name together
			// with the message type.
			wallFileOpenTask.open(mItemData.getFileSaveName(), mItemData.getMsgData().getMsgType());
		} catch (Exception e) {
			// Errors from opening are printed and otherwise ignored.
			e.printStackTrace();
		}
	}
}
