/*
 * Shows one wall reply that carries a photo, with the poster's nickname, time, optional text,
 * avatar and a button showing a small image, and opens the photo when that button is tapped. The
 * constructor inflates the photo row layout and binds an ACLeftImageButton as the media button.
 * setItemData stores the item and redraws the row, and a tap passes the stored message's content
 * and type to a new WallFileOpenTask.
 */
package tw.gov.jaldavel.TWeBooking.ecp.wall.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.control.WallFileOpenTask;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.reply.WallReplyPhotoMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.widget.ACImageView;
import tw.gov.jaldavel.TWeBooking.ecp.widget.ACLeftImageButton;

public class WallReplyPhotoMsgItemView extends RelativeLayout {
	private Context mContext;							// Context
	/**
	 * Bound by setItemData and read both by the redraw and by the click handler.
	 */
	private WallReplyPhotoMsgItemData mItemData;		// ItemData
	
	private TextView mNicknameTextView;					// Nickname TextView
	private TextView mTimeTextView;						// Time TextView
	private TextView mContentTextView;					// Content TextView
	private ACImageView mIconImageView;					// Icon ACImageView
	private ACLeftImageButton mMediaButton;				// Media Button
	
	public WallReplyPhotoMsgItemView(Context context) {
		super(context);
		
		mContext = context;
		
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
        	// Inflating into this row makes its children reachable through the lookups that
        	// follow.
        	inflater.inflate(R.layout.list_view_item_wall_reply_photo, this);

        	mNicknameTextView = (TextView)findViewById(R.id.textViewNickname);
        	mTimeTextView = (TextView)findViewById(R.id.textViewTime);
        	mContentTextView = (TextView)findViewById(R.id.textViewContent);
        	mIconImageView = (ACImageView) findViewById(R.id.imageViewIcon);
        	mMediaButton = (ACLeftImageButton)findViewById(R.id.buttonMedia);
        	mMediaButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mediaButtonClickAction();
				}
			});
        }
	}
	
	public void setItemData(WallReplyPhotoMsgItemData itemData) {
		mItemData = itemData;
		updateContentView();
	}
	
	private void updateContentView() {
		mNicknameTextView.setText(mItemData.getMemberData().getNickname());
		mTimeTextView.setText(mItemData.getTimeString());
		// VISIBLE is set explicitly as well as GONE, because the same row can be rebound and must
		// not keep a hidden state from a previous item.
		if (mItemData.isContentShow()) {
			mContentTextView.setVisibility(View.VISIBLE);
			mContentTextView.setText(mItemData.getContentString());
		} else {
			mContentTextView.setVisibility(View.GONE);
		}
		// The avatar placeholder is applied first, and the URL is applied only for a non-empty
		// photo string.
		mIconImageView.setPlaceholderImage(R.drawable.user_pic);
		if (!ACUtility.isNullOrEmptyString(mItemData.getMemberData().getPhoto())) {
			mIconImageView.setImageUrl(mItemData.getMemberData().getPhoto());
		}
		mMediaButton.setEnabled(true);
		// The thumbnail gets its placeholder before the small image URL is applied.
		mMediaButton.setLeftPlaceholderImage(R.drawable.default_img);
		mMediaButton.setLeftImageUrl(mItemData.getSmallImageUrl());
	}
	
	private void mediaButtonClickAction() {
		try {
			WallFileOpenTask wallFileOpenTask = new WallFileOpenTask(mContext);
			// Here the message content itself is passed as the file name, together with the
			// message type, whereas the file row passes a separate save name.
			wallFileOpenTask.open(mItemData.getMsgData().getMsgContent(), mItemData.getMsgData().getMsgType());
		} catch (Exception e) {
			// Opening errors are printed and otherwise ignored.
			e.printStackTrace();
		}
	}
}
