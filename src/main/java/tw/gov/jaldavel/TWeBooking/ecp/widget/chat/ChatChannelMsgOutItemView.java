/*
 * Renders one outgoing chat message that carries a channel, as a list row inflated from
 * list_view_item_chat_out_msg_channel. Apart from the layout, it binds the same fields as the
 * incoming channel row: nickname, content, time, icon and channel name on the media button. It
 * also shows a status image chosen from the message record's file status and status. setItemData
 * caches that record in mMsgData before redrawing. A tap on the media button wraps the content in
 * a type 1 PosterData for PosterOpenAsyncTask. No listener is attached to the icon.
 */
package tw.gov.jaldavel.TWeBooking.ecp.widget.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.control.PosterOpenAsyncTask;
import tw.gov.jaldavel.TWeBooking.ecp.data.MsgLogRecipientData;
import tw.gov.jaldavel.TWeBooking.ecp.data.PosterData;
import tw.gov.jaldavel.TWeBooking.ecp.data.chat.ChatChannelMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.widget.ACImageView;

public class ChatChannelMsgOutItemView extends LinearLayout {

	private ChatChannelMsgItemData mItemData;
	/**
	 * Taken from mItemData in setItemData and read by updateContentView to pick the status image.
	 */
	private MsgLogRecipientData mMsgData;
	
	private TextView mNicknameTextView;
	private TextView mContentTextView;
	private TextView mTimeTextView;
	private ACImageView mIconImageView;
	private ImageView mStatusImageView;
	private Button mMediaButton;
	
    private Context mContext;
	
	public ChatChannelMsgOutItemView(Context context) {
		super(context);
		
		mContext = context;
		
		LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Without an inflater every view field stays null and the first bind throws.
		if (layoutInflater != null) {
			
			layoutInflater.inflate(R.layout.list_view_item_chat_out_msg_channel, this);
			
			mNicknameTextView = (TextView) findViewById(R.id.textViewNickname);
			mContentTextView = (TextView) findViewById(R.id.textViewContent);
			mTimeTextView = (TextView) findViewById(R.id.textViewTime);
			mIconImageView = (ACImageView) findViewById(R.id.imageViewIcon);
			mStatusImageView = (ImageView) findViewById(R.id.imageViewStatus);
			mMediaButton = (Button) findViewById(R.id.buttonMedia);
			mMediaButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					mediaButtonClickAction();
				}
			});
			
		}
	}

	public void setItemData(ChatChannelMsgItemData itemData) {

		mItemData = itemData;
		// Must be assigned before updateContentView runs, because the status branch dereferences
		// mMsgData.
		mMsgData = mItemData.getMsgData();
		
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
		
		// The placeholder is set on every bind. A non-empty icon string is then loaded as a URL or
		// a file name, as isUrlIcon decides.
		mIconImageView.setPlaceholderImage(R.drawable.user_pic);
		if (!ACUtility.isNullOrEmptyString(mItemData.getIcon())) {

			if (mItemData.isUrlIcon()) {
				mIconImageView.setImageUrl(mItemData.getIcon());
			} else {
				mIconImageView.setImageFileName(mItemData.getIcon());
			}
		}
		
		mMediaButton.setEnabled(true);
		mMediaButton.setText(mItemData.getChannelName());
		
		// File status below 3 always gives condition2, whatever the status. From 3 up, status 2
		// gives condition4 and any other status gives condition3. For example, file status 5 with
		// status 1 shows condition3, and file status 2 with status 2 shows condition2.
		if (mMsgData.getFileStatus() >= 3) {
			if (mMsgData.getStatus() == 2) {
				mStatusImageView.setImageResource(R.drawable.condition4);
			} else {
				mStatusImageView.setImageResource(R.drawable.condition3);
			}
		} else {
			mStatusImageView.setImageResource(R.drawable.condition2);
		}
	}
	
	private void mediaButtonClickAction() {
		
		// Exceptions are caught and printed, so a failed open leaves the row unchanged.
		try {

			PosterData tmpPosterData = new PosterData();
			
			tmpPosterData.setType(1);
			tmpPosterData.setPostContent(mItemData.getMsgData().getContent());
			
			new PosterOpenAsyncTask(mContext, tmpPosterData).execute();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
