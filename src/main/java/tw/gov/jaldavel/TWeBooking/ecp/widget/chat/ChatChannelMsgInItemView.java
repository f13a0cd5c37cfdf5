/*
 * Renders one incoming chat message that carries a channel, as a list row inflated from
 * list_view_item_chat_in_msg_channel. The constructor inflates the layout, caches the child views
 * and attaches two click handlers. setItemData then stores the item and redraws the row from it:
 * nickname, content, time, icon and channel name. A tap on the media button wraps the message
 * content in a type 1 PosterData and starts PosterOpenAsyncTask. A tap on the icon opens an
 * IconDialog for the contact found by the sender's mobile number.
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
import tw.gov.jaldavel.TWeBooking.ecp.control.PosterOpenAsyncTask;
import tw.gov.jaldavel.TWeBooking.ecp.data.PosterData;
import tw.gov.jaldavel.TWeBooking.ecp.data.chat.ChatChannelMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.dialog.IconDialog;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;
import tw.gov.jaldavel.TWeBooking.ecp.widget.ACImageView;

public class ChatChannelMsgInItemView extends LinearLayout {

	private ChatChannelMsgItemData mItemData;
	
	private TextView mNicknameTextView;
	private TextView mContentTextView;
	private TextView mTimeTextView;
	private ACImageView mIconImageView;
	private Button mMediaButton;
	
    private Context mContext;
	
	public ChatChannelMsgInItemView(Context context) {
		super(context);
		
		mContext = context;
		
		LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With no inflater the layout is never inflated and every view field stays null, so
		// setItemData would throw on its first view access.
		if (layoutInflater != null) {
			
			layoutInflater.inflate(R.layout.list_view_item_chat_in_msg_channel, this);
			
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
			
			// Must run after mIconImageView is assigned, because setVoIP attaches its listener to
			// that view.
			setVoIP();
		}
	}

	/**
	 * Each call redraws the row at once, so a recycled row can be rebound simply by calling this
	 * again with the next item.
	 */
	public void setItemData(ChatChannelMsgItemData itemData) {
		
		mItemData = itemData;
		
		updateContentView();
	}
	
	private void updateContentView() {
		
		// GONE rather than INVISIBLE makes a hidden nickname or content take no space in the
		// bubble.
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
		
		// The placeholder is applied on every bind before any load. A null or empty icon string
		// skips loading, and otherwise isUrlIcon decides whether getIcon is fetched as a URL or
		// read as a local file name.
		mIconImageView.setPlaceholderImage(R.drawable.user_pic);
		if (!ACUtility.isNullOrEmptyString(mItemData.getIcon())) {

			if (mItemData.isUrlIcon()) {
				mIconImageView.setImageUrl(mItemData.getIcon());
			} else {
				mIconImageView.setImageFileName(mItemData.getIcon());
			}
		}
		
		// The button is re-enabled on each bind and shows the channel name as its label.
		mMediaButton.setEnabled(true);
		mMediaButton.setText(mItemData.getChannelName());
	}
	
	private void mediaButtonClickAction() {
		
		// Any exception here is caught and printed, including a message record that is null, so a
		// failed tap opens nothing and the row keeps working.
		try {

			PosterData tmpPosterData = new PosterData();
			
			tmpPosterData.setType(1);
			tmpPosterData.setPostContent(mItemData.getMsgData().getContent());
			
			// The task is given the view's Context and a fresh PosterData holding only the type
			// and the raw message content.
			new PosterOpenAsyncTask(mContext, tmpPosterData).execute();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setVoIP() {
		mIconImageView.setClickable(true);
		mIconImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The mobile number is read from the current item at tap time, so the dialog
				// follows whichever item was bound last. Whatever the contacts singleton returns
				// for that number is passed to IconDialog.
				UtilDebug.Log("ChatVideoMsgInItemView", "setVoIP() nickname: " + mItemData.getMsgData().getMobile());
				IconDialog iconDialog = new IconDialog(getContext(), WELVEBEXApplication.getContactsSingletonInstance().getContactByMobile(mItemData.getMsgData().getMobile()));
		          iconDialog.show();
			}
		} );
	}	
}
