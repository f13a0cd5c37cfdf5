/*
 * Renders one outgoing chat message that carries a contact, as a list row inflated from
 * list_view_item_chat_out_msg_contact. setItemData caches the message record in mMsgData and then
 * redraws the row. The redraw covers nickname, content, time and icon, labels the button with the
 * contact name and picks a status image from the record's file status and status. No listener is
 * attached to the icon.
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
import tw.gov.jaldavel.TWeBooking.ecp.data.MsgLogRecipientData;
import tw.gov.jaldavel.TWeBooking.ecp.data.chat.ChatContactMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.widget.ACImageView;

public class ChatContactMsgOutItemView extends LinearLayout {

	private ChatContactMsgItemData mItemData;
	/**
	 * Cached in setItemData so the status image can be chosen without going through mItemData
	 * again.
	 */
	private MsgLogRecipientData mMsgData;
	
	private TextView mNicknameTextView;
	private TextView mContentTextView;
	private TextView mTimeTextView;
	private ACImageView mIconImageView;
	private ImageView mStatusImageView;
	private Button mMediaButton;
	
    private Context mContext;

	public ChatContactMsgOutItemView(Context context) {
		super(context);
		
		mContext = context;
		
		LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// When the inflater is null, no child view is bound and a later setItemData call would
		// throw.
		if (layoutInflater != null) {
			
			layoutInflater.inflate(R.layout.list_view_item_chat_out_msg_contact, this);
			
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

	public void setItemData(ChatContactMsgItemData itemData) {
		
		mItemData = itemData;
		// Assigned before updateContentView, which reads mMsgData for the status image.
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
		
		// The placeholder is applied on every bind before a non-empty icon is loaded as a URL or a
		// local file.
		mIconImageView.setPlaceholderImage(R.drawable.user_pic);
		if (!ACUtility.isNullOrEmptyString(mItemData.getIcon())) {

			if (mItemData.isUrlIcon()) {
				mIconImageView.setImageUrl(mItemData.getIcon());
			} else {
				mIconImageView.setImageFileName(mItemData.getIcon());
			}
		}
		
		mMediaButton.setEnabled(true);
		mMediaButton.setText(mItemData.getContactName());
		
		// Below file status 3 the image is always condition2. At 3 or above, status 2 selects
		// condition4 and any other status selects condition3. For example, file status 3 with
		// status 0 gives condition3.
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
	}
}
