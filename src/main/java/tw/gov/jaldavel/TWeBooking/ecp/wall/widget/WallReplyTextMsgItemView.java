/*
 * Renders one text reply on a wall thread as a list row: nickname, time, optional content, the
 * author's photo and a like control with its count. setItemData binds a reply, and
 * updateContentView fills the views and reattaches the like listeners. Tapping the like label goes
 * through setLikeView, which flips the stored like flag, adjusts the shown count and starts a
 * background request whose result overwrites that flag. Tapping the count opens the list of
 * members who agreed. Tapping the delete icon checks authorship or manager rights, asks for
 * confirmation and then sends a local broadcast carrying the reply.
 */
package tw.gov.jaldavel.TWeBooking.ecp.wall.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.igs.api.ECPInteractiveGroupService;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;
import tw.gov.jaldavel.TWeBooking.ecp.wall.WallMessageAgreeListActivity;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.reply.WallReplyTextMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.widget.ACImageView;

public class WallReplyTextMsgItemView extends RelativeLayout {

	/**
	 * Context from the constructor, used here only to get the layout inflater.
	 */
	private Context mContext;
	
	/**
	 * Reply currently bound, set by setItemData; every click handler reads it, so handlers expect
	 * a bind to have happened first.
	 */
	private WallReplyTextMsgItemData mItemData;
	
	private TextView mNicknameTextView, mTimeTextView, mContentTextView, mAgreeTextView,
					 mAgreeCountTextView;
	private ACImageView mIconImageView;
	private ImageView mDeleteImageView;
	
	public WallReplyTextMsgItemView(Context context) {
		super(context);
		
		mContext = context;
		// Views are inflated into this layout itself; if no inflater is returned, every view field
		// stays null and a later bind would fail.
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {        
            inflater.inflate(R.layout.list_view_item_wall_reply_text, this);
            mNicknameTextView = (TextView)findViewById(R.id.textViewNickname);
            mTimeTextView = (TextView)findViewById(R.id.textViewTime);
            mContentTextView = (TextView)findViewById(R.id.textViewContent);
            mIconImageView = (ACImageView)findViewById(R.id.imageViewIcon);
            mAgreeTextView = (TextView)findViewById(R.id.textViewAgree);
            mAgreeCountTextView = (TextView)findViewById(R.id.textViewAgreeCount);
            mDeleteImageView = (ImageView)findViewById(R.id.imageViewDelete);
            // The delete listener is set once here, unlike the like listeners, which are
            // reattached on each bind.
            mDeleteImageView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					clickForDeleteMessage();
				}
			});
        }		
	}
	
	/**
	 * Called again when a recycled row is reused for another reply, so updateContentView resets
	 * every view rather than assuming a fresh layout.
	 */
	public void setItemData(WallReplyTextMsgItemData itemData){
		mItemData = itemData;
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
		
		// The placeholder is applied on every bind, while a photo URL is set only when the
		// member's photo string is non-null and non-empty.
		mIconImageView.setPlaceholderImage(R.drawable.user_pic);
		// set user icon
		if (!ACUtility.isNullOrEmptyString(mItemData.getMemberData().getPhoto()))
			mIconImageView.setImageUrl(mItemData.getMemberData().getPhoto());
		
		// set like view
		setLikeView(mItemData.getMsgData().getIsLike());
		// Redraws the stored count a second time; setLikeView already did so, because the flag it
		// received matches the stored one and it changes nothing.
		setLikeNumberView(mItemData.getMsgData().getLikeCount());
		mAgreeTextView.setClickable(true);
		mAgreeTextView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				clickForSettingLike();
			}
		});
		mAgreeCountTextView.setClickable(true);
		mAgreeCountTextView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				clickForAgreeMemberListActivity();
			}
		});
	}	
	
	/**
	 * Colours both like views orange when liked and light gray otherwise, and swaps the count's
	 * left icon. When isLike differs from the stored flag this is a user toggle: the flag is
	 * stored, the count is re-read from the count view's text, moved by one and a like or unlike
	 * request is started. Example: text "3", not liked, tap gives flag true, count 4 and a like
	 * request.
	 */
	private void setLikeView(boolean isLike){
		// Clears the left drawable first; each branch below sets one again.
		mAgreeCountTextView.setCompoundDrawablesWithIntrinsicBounds(
            		0, 0, 0, 0);
		if (isLike){
			mAgreeTextView.setTextColor(getResources().getColor(R.color.orange));
			mAgreeCountTextView.setTextColor(getResources().getColor(R.color.orange));
			mAgreeCountTextView.setCompoundDrawablesWithIntrinsicBounds(
            		R.drawable.like_press, 0, 0, 0);
		}else{
			mAgreeTextView.setTextColor(getResources().getColor(R.color.light_gray));
			mAgreeCountTextView.setTextColor(getResources().getColor(R.color.light_gray));
			mAgreeCountTextView.setCompoundDrawablesWithIntrinsicBounds(
            		R.drawable.like, 0, 0, 0);
		}
		
		int likeNumber = mItemData.getMsgData().getLikeCount();
		if ( isLike != mItemData.getMsgData().getIsLike()){
			mItemData.getMsgData().setIsLike(isLike);
			// The base for the change is the number on screen, which setLikeNumberView wrote as a
			// decimal integer during the bind, not the stored count.
			likeNumber = Integer.valueOf(mAgreeCountTextView.getText().toString());
			if (isLike){
				likeNumber ++;
				sendInterActiveGroupLikeAgreeInBackground();
			}else{
				likeNumber --;
				sendInterActiveGroupCancelLikeAgreeInBackground();
			}
		}
		// Runs in both paths, so a plain redraw writes back the unchanged count.
		mItemData.getMsgData().setLikeCount(likeNumber);
		setLikeNumberView(likeNumber);
	}
	
	/**
	 * Shows the number as text and hides the count view at zero or below; unliking a reply with
	 * one like leaves 0 and the count disappears.
	 */
	private void setLikeNumberView(int number){
		mAgreeCountTextView.setText(String.valueOf(number));
		if (number > 0){
			mAgreeCountTextView.setVisibility(View.VISIBLE);
		}else{
			mAgreeCountTextView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Passes the inverse of the stored flag, so setLikeView sees a change and sends a request.
	 */
	private void clickForSettingLike(){
		setLikeView(!mItemData.getMsgData().getIsLike());
	}
	
	/**
	 * Opens the agree list for this reply, identified by its channel and batch IDs, with mode 2.
	 */
	private void clickForAgreeMemberListActivity(){
		Intent intent = new Intent(getContext(), WallMessageAgreeListActivity.class);
		intent.putExtra("KEY_OF_CHANNEL_ID",
						    mItemData.getMsgData().getChannelID());
		intent.putExtra("KEY_OF_BATCH_ID",
				            mItemData.getMsgData().getBatchID());
		intent.putExtra("KEY_OF_MODE",
						    2);
		getContext().startActivity(intent);
	}
	
	/**
	 * Captures the bound reply in a final local so the request updates that reply even if the row
	 * is rebound before the thread finishes.
	 */
	private void sendInterActiveGroupLikeAgreeInBackground(){
		final WallReplyTextMsgItemData itemData = mItemData;
		new Thread(new Runnable() {
			public void run() {
				sendInterActiveGroupLikeAgree(itemData);
			}
		}).start();
	}
	
	/**
	 * Runs off the UI thread. The stored flag stays true only when the response is not NullNode
	 * and has IsSuccess true; any other response or an exception sets it to false. The displayed
	 * count and colours are not touched here.
	 */
	private void sendInterActiveGroupLikeAgree(WallReplyTextMsgItemData itemData){
		try {
			JsonNode jsonResult = ECPInteractiveGroupService.
										sendInterActiveGroupAgreeTheReplyMessage(itemData.getMsgData().getBatchID());
			if (jsonResult != NullNode.instance && jsonResult.has("IsSuccess") &&
				jsonResult.get("IsSuccess").asBoolean(false)){
				itemData.getMsgData().setIsLike(true);
			}else{
				itemData.getMsgData().setIsLike(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			itemData.getMsgData().setIsLike(false);
		}
	}
	
	private void sendInterActiveGroupCancelLikeAgreeInBackground(){
		final WallReplyTextMsgItemData itemData = mItemData;
		new Thread(new Runnable() {
			public void run() {
				sendInterActiveGroupCancelLikeAgree(itemData);
			}
		}).start();
	}
	
	/**
	 * Mirror of the like request: a successful cancel keeps the flag false, while any other
	 * response or an exception sets it back to true.
	 */
	private void sendInterActiveGroupCancelLikeAgree(WallReplyTextMsgItemData itemData){
		try{
			JsonNode jsonResult = ECPInteractiveGroupService.
										sendInterActiveGroupCancelAgreeTheReplyMessage(itemData.getMsgData().getBatchID());
			if (jsonResult != NullNode.instance && jsonResult.has("IsSuccess") &&
				jsonResult.get("IsSuccess").asBoolean(false)){
				itemData.getMsgData().setIsLike(false);
			}else{
				itemData.getMsgData().setIsLike(true);
			}
		}catch(Exception e){
			e.printStackTrace();
			itemData.getMsgData().setIsLike(true);
		}
	}

	/**
	 * Deletion is offered to the reply's author, matched by user number against the signed-in
	 * user, or to a group manager; anyone else only gets a short refusal toast.
	 */
	private void clickForDeleteMessage(){
		if (mItemData.getMemberData().getUserNo() == WELVEBEXApplication.getUserInfoSingletonInstance().getUserNo() ||
			mItemData.getECPInteractiveGroupData().getIsManager()){	
			deleteDialog();			
		}else{
			Toast.makeText(getContext(), R.string.ecp_refuse_delete_message, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Only the positive button acts; the negative button has no listener and just dismisses.
	 */
	private void deleteDialog(){
		AlertDialog dialog = new AlertDialog.Builder(getContext())
										    .setMessage(R.string.ecp_delete_message_confirm)
					   					    .setPositiveButton(R.string.ok, new DeleteDialogOnClickListener())
					   					    .setNegativeButton(R.string.cancel, null)
					   					    .create();	
		dialog.show();
	}	
	
	/**
	 * Ignores which button was pressed because it is attached only as the positive listener.
	 */
	private class DeleteDialogOnClickListener implements DialogInterface.OnClickListener{
		public void onClick(DialogInterface dialog, int which) {
			sendBraoadcastDeleteMessage();
		}		
	}
	
	/**
	 * The row removes nothing itself; it puts the bound reply on a local broadcast for whatever
	 * receiver handles the delete action.
	 */
	private void sendBraoadcastDeleteMessage(){
		UtilDebug.Log("WallReplyTextMsgItemView", "deleteMessage send broadcast ACTION_DELETE_WALL_REPLY_MESSAGE");
		Intent tmpIntent = new Intent("ACTION_DELETE_REPLY_MESSAGE");
		tmpIntent.putExtra("DELETE_WALL_REPLY_MESSAGE_DATA", mItemData);
		WELVEBEXApplication.getLocalBroadcastManagerInstance().sendBroadcast(tmpIntent);
	}
}
