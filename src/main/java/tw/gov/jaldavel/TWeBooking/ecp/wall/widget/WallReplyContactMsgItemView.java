/*
 * Shows one wall reply as a row with the poster's nickname, time, optional text, avatar and a
 * button labelled with a contact name. The constructor inflates the contact row layout, binds its
 * views and routes button clicks to mediaButtonClickAction. setItemData stores the item and
 * refreshes every view from it, so it must be called before the row is shown.
 */
package tw.gov.jaldavel.TWeBooking.ecp.wall.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.reply.WallReplyContactMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.widget.ACImageView;

public class WallReplyContactMsgItemView extends RelativeLayout {
	private Context mContext;							// Context
	/**
	 * Set only by setItemData; every view in the row is refreshed from it in updateContentView.
	 */
	private WallReplyContactMsgItemData mItemData;		// ItemData
	
	private TextView mNicknameTextView;					// Nickname TextView
	private TextView mTimeTextView;						// Time TextView
	private TextView mContentTextView;					// Content TextView
	private ACImageView mIconImageView;					// Icon ACImageView
	private Button mMediaButton;						// Media Button
	
	public WallReplyContactMsgItemView(Context context) {
		super(context);
		
		mContext = context;
		
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
        	// Inflating into this attaches the row's children here so the lookups below find them;
        	// with a null inflater, all view fields stay unset.
        	inflater.inflate(R.layout.list_view_item_wall_reply_contact, this);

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
	
	public void setItemData(WallReplyContactMsgItemData itemData) {
		mItemData = itemData;
		updateContentView();
	}
	
	private void updateContentView() {
		mNicknameTextView.setText(mItemData.getMemberData().getNickname());
		mTimeTextView.setText(mItemData.getTimeString());
		// Visibility is set in both branches because a reused row may still be GONE from an
		// earlier item whose content was hidden.
		if (mItemData.isContentShow()) {
			mContentTextView.setVisibility(View.VISIBLE);
			mContentTextView.setText(mItemData.getContentString());
		} else {
			mContentTextView.setVisibility(View.GONE);
		}
		// The placeholder is applied on every refresh, and a URL is applied only when the photo
		// string is neither null nor empty, so a member without a photo gets only the placeholder
		// call.
		mIconImageView.setPlaceholderImage(R.drawable.user_pic);
		if (!ACUtility.isNullOrEmptyString(mItemData.getMemberData().getPhoto())) {
			mIconImageView.setImageUrl(mItemData.getMemberData().getPhoto());
		}
		mMediaButton.setEnabled(true);
		mMediaButton.setText(mItemData.getContactName());
	}
	
	private void mediaButtonClickAction() {
	}
}
