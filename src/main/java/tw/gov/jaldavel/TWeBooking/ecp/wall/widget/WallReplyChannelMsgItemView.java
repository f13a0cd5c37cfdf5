/*
 * Shows one wall reply as a row with the poster's nickname, time, optional text, avatar and a
 * button labelled with a channel name, and opens a poster when that button is tapped. The
 * constructor inflates the row layout and binds the child views. setItemData stores the item and
 * redraws the row, and a button tap then reads that same stored item. Call setItemData after
 * construction and before any tap, because both the redraw and the click handler use the bound
 * views and the item.
 */
package tw.gov.jaldavel.TWeBooking.ecp.wall.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.control.PosterOpenAsyncTask;
import tw.gov.jaldavel.TWeBooking.ecp.data.PosterData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.reply.WallReplyChannelMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.widget.ACImageView;

public class WallReplyChannelMsgItemView extends RelativeLayout {
	private Context mContext;							// Context
	/**
	 * Set only by setItemData and read by both updateContentView and mediaButtonClickAction, so a
	 * tap acts on the item that was bound most recently.
	 */
	private WallReplyChannelMsgItemData mItemData;		// ItemData
	
	private TextView mNicknameTextView;					// Nickname TextView
	private TextView mTimeTextView;						// Time TextView
	private TextView mContentTextView;					// Content TextView
	private ACImageView mIconImageView;					// Icon ACImageView
	private Button mMediaButton;						// Media Button
	
	public WallReplyChannelMsgItemView(Context context) {
		super(context);
		
		mContext = context;
		
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
        	// Passing this as the root attaches the inflated children to this layout, which is why
        	// the findViewById calls below search this view; if no inflater is returned, nothing
        	// is inflated and every view field stays null.
        	inflater.inflate(R.layout.list_view_item_wall_reply_channel, this);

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
	
	public void setItemData(WallReplyChannelMsgItemData itemData) {
		mItemData = itemData;
		updateContentView();
	}
	
	private void updateContentView() {
		mNicknameTextView.setText(mItemData.getMemberData().getNickname());
		mTimeTextView.setText(mItemData.getTimeString());
		// Both branches set visibility, because a row that is given a new item through setItemData
		// may still be GONE from its previous item.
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
		mMediaButton.setText(mItemData.getChannelName());
	}
	
	private void mediaButtonClickAction() {
		try {
			// Change Poster Data
			PosterData tmpPosterData = new PosterData();
			tmpPosterData.setType(1);
			// Get Msg Data
			tmpPosterData.setPostContent(mItemData.getMsgData().getMsgContent());
			// Start Open
			new PosterOpenAsyncTask(mContext, tmpPosterData).execute();
		} catch (Exception e) {
			// Any exception while building the poster data or starting the task is printed and
			// swallowed, so the tap then has no visible effect.
			e.printStackTrace();
		}
	}
}
