/*
 * Shows one reply whose content is a link: nickname, time, optional text, the author's photo and a
 * media button. setItemData stores the reply and redraws it, and the button, wired once in the
 * constructor, hands the reply's message content to ACUtility.openUrl.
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
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.reply.WallReplyUrlMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.widget.ACImageView;

public class WallReplyUrlMsgItemView extends RelativeLayout {

	/**
	 * Kept both for getting the inflater and for opening the link on click.
	 */
	private Context mContext;
	
	private WallReplyUrlMsgItemData mItemData;
	
	private TextView mNicknameTextView, mTimeTextView, mContentTextView;
	private ACImageView mIconImageView;
	private Button mMediaButton;

	public WallReplyUrlMsgItemView(Context context) {
		super(context);
		
		mContext = context;
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {        
            inflater.inflate(R.layout.list_view_item_wall_reply_url, this);
            mNicknameTextView = (TextView)findViewById(R.id.textViewNickname);
            mTimeTextView = (TextView)findViewById(R.id.textViewTime);
            mContentTextView = (TextView)findViewById(R.id.textViewContent);
            mIconImageView = (ACImageView)findViewById(R.id.imageViewIcon);
            mMediaButton = (Button)findViewById(R.id.buttonMedia);
            mMediaButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					mediaButtonClickAction();
				}
			});
        }		
	}	
	
	/**
	 * Rebinds a possibly recycled row; the button handler reads whichever reply was bound last.
	 */
	public void setItemData(WallReplyUrlMsgItemData itemData){
		this.mItemData = itemData;
		updateContentView();
	}
	
	private void updateContentView(){
		mNicknameTextView.setText(mItemData.getMemberData().getNickname());
		mTimeTextView.setText(mItemData.getTimeString());
		if (mItemData.isContentShow()){
			mContentTextView.setVisibility(View.VISIBLE);
			mContentTextView.setText(mItemData.getContentString());
		}else{
			mContentTextView.setVisibility(View.GONE);
		}
		
		mIconImageView.setPlaceholderImage(R.drawable.user_pic);
		// set user icon
		if (!ACUtility.isNullOrEmptyString(mItemData.getMemberData().getPhoto()))
			mIconImageView.setImageUrl(mItemData.getMemberData().getPhoto());
		
		// Enabled again on every bind; nothing in this class disables it.
		mMediaButton.setEnabled(true);		
	}
	
	/**
	 * Any exception while opening the link is printed and swallowed, so a bad link leaves the row
	 * unchanged and shows the user no message.
	 */
	private void mediaButtonClickAction(){
		try{
			ACUtility.openUrl(mContext, mItemData.getMsgData().getMsgContent());
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
