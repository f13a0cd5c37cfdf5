/*
 * Renders one incoming chat message that carries a contact, as a list row inflated from
 * list_view_item_chat_in_msg_contact. The constructor inflates the layout, caches the child views
 * and attaches listeners to the media button and the icon. setItemData stores the item and redraws
 * nickname, content, time and icon, and labels the button with the contact name. A tap on the icon
 * looks up the sender's contact by mobile number and shows it in an IconDialog.
 */
package tw.gov.jaldavel.TWeBooking.ecp.widget.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.data.chat.ChatContactMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.dialog.IconDialog;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;
import tw.gov.jaldavel.TWeBooking.ecp.widget.ACImageView;

public class ChatContactMsgInItemView extends LinearLayout {

	private ChatContactMsgItemData mItemData;
	
	private TextView mNicknameTextView;
	private TextView mContentTextView;
	private TextView mTimeTextView;
	private ACImageView mIconImageView;
	private Button mMediaButton;
	
    private Context mContext;

	public ChatContactMsgInItemView(Context context) {
		super(context);
		
		mContext = context;
		
		LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// If the inflater is missing, nothing is inflated and the view fields stay null.
		if (layoutInflater != null) {
			
			layoutInflater.inflate(R.layout.list_view_item_chat_in_msg_contact, this);
			
			mNicknameTextView = (TextView) findViewById(R.id.textViewNickname);
			mContentTextView = (TextView) findViewById(R.id.textViewContent);
			mTimeTextView = (TextView) findViewById(R.id.textViewTime);
			mIconImageView = (ACImageView) findViewById(R.id.imageViewIcon);
			mMediaButton = (Button) findViewById(R.id.buttonMedia);
			mMediaButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					mediaButtonClickAction();
				}
			});
			
			// Called only after mIconImageView has been found, because setVoIP registers its click
			// listener on it.
			setVoIP();
		}
	}

	/**
	 * Rebinding a recycled row is done by calling this again; the row is redrawn at once from the
	 * new item.
	 */
	public void setItemData(ChatContactMsgItemData itemData) {
		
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
		
		// The default user picture is set first on each bind, then replaced only when getIcon is
		// non-empty, loaded as a URL or a file name according to isUrlIcon.
		mIconImageView.setPlaceholderImage(R.drawable.user_pic);
		if (!ACUtility.isNullOrEmptyString(mItemData.getIcon())) {

			if (mItemData.isUrlIcon()) {
				mIconImageView.setImageUrl(mItemData.getIcon());
			} else {
				mIconImageView.setImageFileName(mItemData.getIcon());
			}
		}
		
		// The label is the contact name carried by the message, not the sender's nickname.
		mMediaButton.setEnabled(true);
		mMediaButton.setText(mItemData.getContactName());
	}
	
	private void mediaButtonClickAction() {
	}
	
	private void setVoIP() {
		mIconImageView.setClickable(true);
		mIconImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The sender's mobile is read when the tap happens, and the contacts singleton's
				// result for it is handed to IconDialog as is.
				UtilDebug.Log("ChatVideoMsgInItemView", "setVoIP() nickname: " + mItemData.getMsgData().getMobile());
				IconDialog iconDialog = new IconDialog(getContext(), WELVEBEXApplication.getContactsSingletonInstance().getContactByMobile(mItemData.getMsgData().getMobile()));
		          iconDialog.show();
			}
		} );
	}		
}
