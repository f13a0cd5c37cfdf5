/*
 * Shows one event message on a group wall as a list row: poster, time, content, an event date
 * card, and buttons for agree, reply, follow and reminder. setItemData binds a
 * WallEventMsgItemData, and updateContentView copies it into the views. Agree and follow toggles
 * first update the bound data and the icons on the UI thread. They then send the change on a new
 * thread, which writes the server's answer back into the same data object. Delete, reminder and
 * navigation go through dialogs, a local broadcast and started activities. Every action is driven
 * by the shared mItemData, so setItemData must be called before any click is handled.
 */
package tw.gov.jaldavel.TWeBooking.ecp.wall.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.calendar.data.EventData;
import tw.gov.jaldavel.TWeBooking.ecp.control.CalendarOpenAsyncTask;
import tw.gov.jaldavel.TWeBooking.ecp.data.CalendarData;
import tw.gov.jaldavel.TWeBooking.ecp.data.NewMsgLogData;
import tw.gov.jaldavel.TWeBooking.ecp.dialog.DateTimeDialog;
import tw.gov.jaldavel.TWeBooking.ecp.dialog.IconDialog;
import tw.gov.jaldavel.TWeBooking.ecp.igs.api.ECPInteractiveGroupService;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;
import tw.gov.jaldavel.TWeBooking.ecp.wall.WallActivity;
import tw.gov.jaldavel.TWeBooking.ecp.wall.WallMessageAgreeListActivity;
import tw.gov.jaldavel.TWeBooking.ecp.wall.WallReplyActivity;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.WallEventMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.widget.ACImageView;

public class WallEventMsgItemView extends RelativeLayout{
	private Context mContext;
	
	private WallEventMsgItemData mItemData;

	private TextView mNicknameTextView;
	private TextView mTimeTextView;
	private TextView mContentTextView;
	private ACImageView mIconImageView;
	/**
	 * Despite its name, this view shows the agree count; setAgreeCountView writes it, and
	 * setAgreeView reads it back as the base for the next increment.
	 */
	private TextView mReplyTextView;
	private LinearLayout mReplyLinearLayout;

	private RelativeLayout mMediaRelativeLayout;
	private TextView mMonthTextView;
	private TextView mDayTextView;
	private TextView mTitleTextView;
	private TextView mMiddleTextView;
	private TextView mLastTextView;
	
	private TextView mFunctionalAgreeTextView;
	private TextView mFunctionalReplyTextView;
	private TextView mFunctionalFollowTextView;
	private TextView mFunctionalNotifitcationTextView;
	private ImageView mFunctionalImageView;
	/**
	 * Built once in the constructor, but replaced with a freshly built dialog on every tap of the
	 * function image, so the instance built here is not the one shown.
	 */
	private AlertDialog mFunctoinalDialog;
	
	/**
	 * Set when an agree or follow toggle changes the bound data; sendDataChangedToServer only logs
	 * and clears it, since each toggle has already started its own request.
	 */
	private boolean mDirty;
	/**
	 * Shows the reply count, while mReplyTextView shows the agree count.
	 */
	private TextView mReply3TextView;
	private TextView mChannelnameTextView;
	
	public WallEventMsgItemView(Context context) {
		super(context);
		mContext = context;
		LayoutInflater tmpInflater = (LayoutInflater)mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// If no inflater is returned, nothing is inflated and every view field stays null, so any
		// later bind would fail.
		if(tmpInflater != null){
			tmpInflater.inflate(R.layout.list_view_item_wall_event, 
					this);
			mNicknameTextView = (TextView)findViewById(R.id.textViewNickname);
			mTimeTextView = (TextView)findViewById(R.id.textViewTime);
			mContentTextView = (TextView)findViewById(R.id.textViewContent);
			mIconImageView = (ACImageView)findViewById(R.id.imageViewIcon);
			mReplyTextView = (TextView)findViewById(R.id.textViewReply);
			mReplyLinearLayout = (LinearLayout)findViewById(R.id.linearLayoutReply);
			// Tapping the reply area or the content opens the reply screen without focusing its
			// input; only the function reply button asks for focus.
			mReplyLinearLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					replyButtonClickAction(false);
				}
			});
			
			mContentTextView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					replyButtonClickAction(false);
				}
			});

			mMediaRelativeLayout = (RelativeLayout)findViewById(R.id.relativeLayoutMedia);
			mMediaRelativeLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mediaButtonClickAction();
				}
			});
			mMonthTextView = (TextView)findViewById(R.id.textViewMonth);
			mDayTextView = (TextView)findViewById(R.id.textViewDay);
			mTitleTextView = (TextView)findViewById(R.id.textViewTitle);
			mMiddleTextView = (TextView)findViewById(R.id.textViewMiddle);
			mLastTextView = (TextView)findViewById(R.id.textViewLast);
			
			// One listener instance serves all function buttons and the channel name; it
			// dispatches on the view ID.
			FunctionalOnClickListener tmpFunctionalOnClickListener = new FunctionalOnClickListener();
			mFunctionalAgreeTextView = (TextView)findViewById(R.id.textViewFunctionAgree);
			mFunctionalAgreeTextView.setOnClickListener(tmpFunctionalOnClickListener);
			mFunctionalReplyTextView = (TextView)findViewById(R.id.textViewFunctionReply);
			mFunctionalReplyTextView.setOnClickListener(tmpFunctionalOnClickListener);
			mFunctionalFollowTextView = (TextView)findViewById(R.id.textViewFunctionFollow);
			mFunctionalFollowTextView.setOnClickListener(tmpFunctionalOnClickListener);
			mFunctionalNotifitcationTextView = (TextView)findViewById(R.id.textViewFunctionNotification);
			mFunctionalNotifitcationTextView.setOnClickListener(tmpFunctionalOnClickListener);
			mFunctionalImageView = (ImageView)findViewById(R.id.imageViewFunction);
			mFunctionalImageView.setOnClickListener(tmpFunctionalOnClickListener);
			
			mFunctoinalDialog = new AlertDialog.Builder(context)
				.setTitle(R.string.choose)
        		.setItems(R.array.ecp_dialog_string, new FunctionalDialogOnClickListener())
        		.setNeutralButton(R.string.cancel, null)
        		.create();
			
			mDirty = false;
			mReply3TextView = (TextView)findViewById(R.id.textViewReply3);
			mChannelnameTextView = (TextView)findViewById(R.id.textViewChannelname);
			mChannelnameTextView.setOnClickListener(tmpFunctionalOnClickListener);
			
			// Must run after the icon view is looked up, because it attaches the icon's click
			// listener.
			setVoIP();
			
		}
	}
	
	/**
	 * Runs only when the delete confirmation is accepted; cancelling the dialog sends nothing.
	 */
	private class DeleteDialogOnClickListener implements DialogInterface.OnClickListener{

		@Override
		public void onClick(DialogInterface dialog, int which) {
			sendBraoadcastDeleteMessage();
		}
		
	}
	
	/**
	 * The index "which" is the position in the item array the dialog was built from: 0 deletes, 1
	 * toggles follow, 2 opens the reminder picker. Both arrays used by this class share this
	 * listener, so their items must keep this order.
	 */
	private class FunctionalDialogOnClickListener implements DialogInterface.OnClickListener{
        @Override
        public void onClick(DialogInterface dialog, int which) {
        	// Any exception from an action is only printed, so the dialog still closes and
        	// sendDataChangedToServer still runs.
        	try{
	            dialog.dismiss();
	            UtilDebug.Log("MediaShareDialogOnClickListener", "choose: " + which);
	            switch(which){
	            case 0:
	            	clickForDeleteMessage();
	            	break;
	            case 1:
	            	setFollowView(!mItemData.getMsgData().getIsFollow());
        			break;
	            case 2:
	            	setNotificationView();
        			break;
	            default:
	            	UtilDebug.Log("MediaShareDialogOnClickListener", "default: " + which);
	            	break;
	            }
        	}catch(Exception ex){
        		ex.printStackTrace();
        	}
        	sendDataChangedToServer();
        }
    }
	/**
	 * Deletion is offered when the poster's user number equals the current user's or the current
	 * user manages the group; anyone else sees a refusal toast and no dialog.
	 */
	private void clickForDeleteMessage(){
		if( mItemData.getMemberData().getUserNo() != 
				WELVEBEXApplication.getUserInfoSingletonInstance().getUserNo() && !mItemData.getECPInteractiveGroupData().getIsManager() ){
	        Toast.makeText(getContext(), R.string.ecp_refuse_delete_message, Toast.LENGTH_SHORT).show();
	    }else{
	    	deleteDialog();
	    }
	}
	
	private void deleteDialog(){
		AlertDialog alertDialog = new AlertDialog.Builder(getContext())
		.setMessage(R.string.ecp_delete_message_confirm)
		.setPositiveButton(R.string.ok, new DeleteDialogOnClickListener())
		.setNegativeButton(R.string.cancel, null)
		.create();
		alertDialog.show();
	}
	
	/**
	 * Does not delete anything itself; it posts a local broadcast with action
	 * "ACTION_DELETE_MESSAGE" carrying the whole item, and a receiver registered for that action
	 * does the work.
	 */
	private void sendBraoadcastDeleteMessage(){
		UtilDebug.Log("WallTextMsgItemView", "deleteMessage send broadcast ACTION_DELETE_WALL_MESSAGE");
		Intent tmpIntent = new Intent("ACTION_DELETE_MESSAGE");
		tmpIntent.putExtra("DELETE_WALL_MESSAGE_DATA", mItemData);
		WELVEBEXApplication.getLocalBroadcastManagerInstance().sendBroadcast(tmpIntent);
	}
	
	/**
	 * Every branch ends in sendDataChangedToServer, so a changed dirty flag is cleared after any
	 * click, including unknown views.
	 */
	private class FunctionalOnClickListener implements OnClickListener{
        @Override
        public void onClick(View v) {
        	boolean state;
        	switch(v.getId()){
        	case R.id.textViewFunctionAgree:
        		setAgreeView(!mItemData.getMsgData().getIsAgree());
        		UtilDebug.Log("FunctionalOnClickListener", "textViewFunctionAgree");
        		break;
        	case R.id.textViewFunctionReply:
        		replyButtonClickAction(true);
        		break;
        	case R.id.textViewFunctionFollow:
        		// Same as negating the current follow flag; setFollowView then sends a request
        		// only because the value differs from the stored one.
        		state = mItemData.getMsgData().getIsFollow()? false:true;
        		setFollowView(state);
        		UtilDebug.Log("FunctionalOnClickListener", "textViewFunctionFollow");
        		break;
        	case R.id.textViewFunctionNotification:
        		setNotificationView();
        		UtilDebug.Log("FunctionalOnClickListener", "textViewFunctionNotification");
        		break;
        	case R.id.imageViewFunction:
        		UtilDebug.Log("FunctionalOnClickListener", "imageViewFunction");
        		// The array depends on the current follow state, so the dialog's items can match
        		// it; the dialog is rebuilt on each tap so the array reflects the state at that
        		// moment.
        		if( mItemData.getMsgData().getIsFollow() ){
	            	mFunctoinalDialog = new AlertDialog.Builder(mContext)
	            		.setTitle(R.string.choose)
			        	.setItems(R.array.ecp_dialog_string2, new FunctionalDialogOnClickListener())
			        	.setNeutralButton(R.string.cancel, null)
			        	.create();
	            }else{
	            	mFunctoinalDialog = new AlertDialog.Builder(mContext)
		            	.setTitle(R.string.choose)
			        	.setItems(R.array.ecp_dialog_string, new FunctionalDialogOnClickListener())
			        	.setNeutralButton(R.string.cancel, null)
			        	.create();
	            }
                mFunctoinalDialog.show();
        		break;
        	case R.id.textViewChannelname:
        		channelNameClickAction();
        		break;
        	default:
        		Log.w("FunctionalOnClickListener", "Not in FunctionalOnClickListener");
        	}
        	sendDataChangedToServer();
        }
    }
	
	/**
	 * Sets the agree icon and color, and changes the stored agree flag and count only when isAgree
	 * differs from the stored flag. When it differs, the new count is based on the number now
	 * shown, not the stored count: "5" shown and agreeing gives 6, un-agreeing gives 4. When it
	 * does not differ, as during binding, the stored count is written to the view, which is what
	 * keeps the shown text numeric for a later toggle.
	 */
	private void setAgreeView(boolean isAgree){
		// Clears any earlier drawable before setting the new one, so a recycled row never keeps
		// the previous item's icon.
		mFunctionalAgreeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    	if( isAgree ){
    		mFunctionalAgreeTextView.setTextColor(getResources().getColor(R.color.orange));
    		mFunctionalAgreeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_press, 0, 0, 0);
    	}else{
    		mFunctionalAgreeTextView.setTextColor(getResources().getColor(R.color.light_gray));
    		mFunctionalAgreeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like, 0, 0, 0);
    	}
    	
    	// 資料狀態有被改變
        int agreeCountNumber = mItemData.getMsgData().getAgreeCount();
    	if(isAgree != mItemData.getMsgData().getIsAgree()){
    		mDirty = true;
    		mItemData.getMsgData().setIsAgree(isAgree);
	    	// Integer.valueOf throws NumberFormatException if the view does not hold a plain
	    	// integer; the bind path is what puts a number there first.
	    	agreeCountNumber = Integer.valueOf(mReplyTextView.getText().toString());
	    	if(isAgree){
	        	agreeCountNumber++;
	        	sendInterActiveGroupLikeAgreeInBackground();//傳送同意給server
	        }else{
	        	agreeCountNumber--;
	        	sendInterActiveGroupCancelLikeAgreeInBackground();//傳送還原到未同意給server
	        }
    	}
		// Runs in both cases, so the stored count and the shown count always end up equal.
		setAgreeCountView(agreeCountNumber);
	}
	
	private void setAgreeCountView(int number){
		mItemData.getMsgData().setAgreeCount(number);
    	mReplyTextView.setText(String.valueOf(number));
	}
	
	/**
	 * The item is captured in a final local so the reply updates the item that was clicked, even
	 * if the row is rebound to another item while the request runs.
	 */
	private void sendInterActiveGroupLikeAgreeInBackground(){
		final WallEventMsgItemData itemData = mItemData;
		new Thread(new Runnable() {
			@Override
			public void run() {
				sendInterActiveGroupLikeAgree(itemData);
			}
		}).start();
	}
	
	/**
	 * Runs on the background thread and touches only the data object, never views; the flag
	 * becomes true only if the reply is a non-null node whose IsSuccess is true, and any other
	 * reply or exception leaves it false.
	 */
	private void sendInterActiveGroupLikeAgree(WallEventMsgItemData itemData){
		try{
			JsonNode resultNode = ECPInteractiveGroupService.sendInterActiveGroupAgreeTheSubjectMessage(
					itemData.getMsgData().getChannelID(), itemData.getMsgData().getBatchID());
			if( resultNode != NullNode.instance && resultNode.has("IsSuccess") && resultNode.get("IsSuccess").asBoolean(false) ){
				itemData.getMsgData().setIsAgree(true);
			}else{//設置失敗
				itemData.getMsgData().setIsAgree(false);
			}
		}catch(Exception ex){
			ex.printStackTrace();
			itemData.getMsgData().setIsAgree(false);
		}
	}
	
	private void sendInterActiveGroupCancelLikeAgreeInBackground(){
		final WallEventMsgItemData itemData = mItemData;
		new Thread(new Runnable() {
			@Override
			public void run() {
				sendInterActiveGroupCancelLikeAgree(itemData);
			}
		}).start();
	}
	
	/**
	 * Mirror of the agree sender: a successful cancel leaves the flag false; a failed reply or
	 * exception puts it back to true.
	 */
	private void sendInterActiveGroupCancelLikeAgree(WallEventMsgItemData itemData){
		try{
			JsonNode resultNode = ECPInteractiveGroupService.sendInterActiveGroupCancelAgreeTheSubjectMessage(
					itemData.getMsgData().getChannelID(), itemData.getMsgData().getBatchID());
			if( resultNode != NullNode.instance && resultNode.has("IsSuccess") && resultNode.get("IsSuccess").asBoolean(false) ){
				itemData.getMsgData().setIsAgree(false);
			}else{//設置失敗
				itemData.getMsgData().setIsAgree(true);
			}
		}catch(Exception ex){
			ex.printStackTrace();
			itemData.getMsgData().setIsAgree(true);
		}
	}
	
	/**
	 * Like setAgreeView, but with no count: the icon always follows isFollow, while the stored
	 * flag and a server request change only when the value differs from the stored one.
	 */
	private void setFollowView(boolean isFollow){
		mFunctionalFollowTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		if( isFollow ){
     		mFunctionalFollowTextView.setTextColor(getResources().getColor(R.color.orange));
     		mFunctionalFollowTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.attention_press, 0, 0, 0);
     	}else{
     		mFunctionalFollowTextView.setTextColor(getResources().getColor(R.color.light_gray));
     		mFunctionalFollowTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.attention, 0, 0, 0);
     	}
		if(isFollow != mItemData.getMsgData().getIsFollow()){
			mDirty = true;
			mItemData.getMsgData().setIsFollow(isFollow);
			if( isFollow ){
				sendInterActiveGroupFollowInBackground();//傳送追蹤到server
			}else{
				sendInterActiveGroupCancelFollowInBackground();//傳送取消追蹤到server
			}
		}
	}
	
	private void sendInterActiveGroupFollowInBackground(){
		final WallEventMsgItemData itemData = mItemData;
		new Thread(new Runnable() {
			@Override
			public void run() {
				sendInterActiveGroupFollow(itemData);
			}
		}).start();
	}
	
	/**
	 * Success keeps the follow flag true; a missing or false IsSuccess or an exception resets it
	 * to false in the shared data object.
	 */
	private void sendInterActiveGroupFollow(WallEventMsgItemData itemData){
		try{
			JsonNode resultNode = ECPInteractiveGroupService.sendInterActiveGroupFollowTheSubjectMessage(
					itemData.getMsgData().getChannelID(), itemData.getMsgData().getBatchID());
			if( resultNode != NullNode.instance && resultNode.has("IsSuccess") && resultNode.get("IsSuccess").asBoolean(false) ){
				itemData.getMsgData().setIsFollow(true);
			}else{//設置失敗
				itemData.getMsgData().setIsFollow(false);
			}
		}catch(Exception ex){
			ex.printStackTrace();
			itemData.getMsgData().setIsFollow(false);
		}
	}
	
	private void sendInterActiveGroupCancelFollowInBackground(){
		final WallEventMsgItemData itemData = mItemData;
		new Thread(new Runnable() {
			@Override
			public void run() {
				sendInterActiveCancelGroupFollow(itemData);
			}
		}).start();
	}
	
	/**
	 * A successful cancel keeps the flag false; any failure restores it to true.
	 */
	private void sendInterActiveCancelGroupFollow(WallEventMsgItemData itemData){
		try{
			JsonNode resultNode = ECPInteractiveGroupService.sendInterActiveGroupCancelFollowTheSubjectMessage(
					itemData.getMsgData().getChannelID(), itemData.getMsgData().getBatchID());
			if( resultNode != NullNode.instance && resultNode.has("IsSuccess") && resultNode.get("IsSuccess").asBoolean(false) ){
				itemData.getMsgData().setIsFollow(false);
			}else{//設置失敗
				itemData.getMsgData().setIsFollow(true);
			}
		}catch(Exception ex){
			ex.printStackTrace();
			itemData.getMsgData().setIsFollow(true);
		}
	}
	
	/**
	 * Nothing is sent until the user picks a date and time; the picker passes the chosen value on
	 * as a string to the background sender, and the toast is shown at once.
	 */
	private void setNotificationView(){
		DateTimeDialog dateTimeDialog;
		dateTimeDialog = new DateTimeDialog(getContext(), new DateTimeDialog.DateTimeDialogListener() {
			@Override
			public void onSetDateAndTime(String dateTimeString) {
				sendInterActiveGroupNotificationInBackground(dateTimeString);
				Toast.makeText(mContext, R.string.ecp_added_remind, Toast.LENGTH_SHORT).show();
			}
		});
		dateTimeDialog.show();
	}
	
	/**
	 * Unlike the agree and follow senders, this captures only the date string; the item is read
	 * from mItemData when the thread runs.
	 */
	private void sendInterActiveGroupNotificationInBackground(final String dateTimeString){
		new Thread(new Runnable() {
			@Override
			public void run() {
				sendInterActiveGroupNotification(dateTimeString);
			}
		}).start();
	}
	
	/**
	 * The reply only decides whether a toast is made; a failed reply or exception leaves the data
	 * unchanged.
	 */
	private void sendInterActiveGroupNotification(String dateTimeString){
		try{
			JsonNode resultNode = ECPInteractiveGroupService.sendInterActiveGroupSetRemindTheSubjectMessage(
					mItemData.getMsgData().getChannelID(), mItemData.getMsgData().getBatchID(), dateTimeString);
			if( resultNode != NullNode.instance && resultNode.has("IsSuccess") && resultNode.get("IsSuccess").asBoolean(false) ){
				Toast.makeText(getContext(), R.string.ecp_added_remind, Toast.LENGTH_SHORT).show();
			}
		}catch(Exception ex){
			ex.printStackTrace();
			
		}
	}
	
	/**
	 * Replaces the bound item and refreshes every view, so a recycled row can be rebound to any
	 * item.
	 */
	public void setItemData(WallEventMsgItemData itemData){
		mItemData = itemData;
		updateContentView();
	}
	
	private void updateContentView(){
        
        mNicknameTextView.setText(mItemData.getMemberData().getNickname());
        mTimeTextView.setText(mItemData.getTimeString());
        // Both branches leave the content view visible; when content is not to be shown it is only
        // emptied.
        if(mItemData.isContentShow()){
        	mContentTextView.setVisibility(View.VISIBLE);
        	mContentTextView.setText(mItemData.getContentString());
        }else{
        	mContentTextView.setVisibility(View.VISIBLE);
        	mContentTextView.setText("");
        }
        
        // The placeholder is set on each bind and a URL is set only when the photo string is
        // non-empty, so an item without a photo shows the placeholder.
        mIconImageView.setPlaceholderImage(R.drawable.user_pic);
        if (!ACUtility.isNullOrEmptyString(mItemData.getMemberData().getPhoto())) {
        	mIconImageView.setImageUrl(mItemData.getMemberData().getPhoto());
        }
        // The reply targets are first restored to their default state, then read-only messages
        // turn them off.
        mReplyLinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				replyButtonClickAction(false);
			}
		});
        // These resets undo what a previous item may have switched off on this reused row. Calling
        // setOnClickListener also makes a view clickable again, so the order of these listener and
        // setClickable calls decides the final state.
        mFunctionalReplyTextView.setClickable(true);
        mContentTextView.setClickable(true);
        mChannelnameTextView.setClickable(true);
        if(mItemData.getMsgData().getIsReadOnly()){
        	mReplyLinearLayout.setClickable(false);
    		mReplyTextView.setClickable(false);
    		mFunctionalReplyTextView.setClickable(false);
        }
		// The reply count is written unconditionally, while the agree count is written later by
		// setAgreeView.
		mReply3TextView.setText(String.valueOf(mItemData.getMsgData().getReplyCount()));
        // When the reply region is hidden, the reply area opens the agree list in mode 1 for this
        // channel and batch instead, and the reply, content and channel-name taps are switched
        // off.
        if( !mItemData.isReplyRegionShow() ){
        	mReplyLinearLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent tmpIntent = new Intent(v.getContext(), WallMessageAgreeListActivity.class);
					tmpIntent.putExtra("KEY_OF_CHANNEL_ID", mItemData.getMsgData().getChannelID());
					tmpIntent.putExtra("KEY_OF_BATCH_ID", mItemData.getMsgData().getBatchID());
					tmpIntent.putExtra("KEY_OF_MODE", 1);
					v.getContext().startActivity(tmpIntent);
				}
			});
        	
    		mFunctionalReplyTextView.setClickable(false);
        	mContentTextView.setClickable(false);
        	mChannelnameTextView.setClickable(false);
        }
        // GONE rather than INVISIBLE, so a hidden channel name takes no space.
        if(mItemData.isChannelNameShow()){
        	mChannelnameTextView.setVisibility(View.VISIBLE);
    		mChannelnameTextView.setText(mItemData.getECPInteractiveGroupData().getName());
    	}else{
    		mChannelnameTextView.setVisibility(View.GONE);
    	}
        
        // Both calls pass the stored values, so neither sends a request; they only set icons and,
        // for agree, the shown count.
        setFollowView(mItemData.getMsgData().getIsFollow());
        setAgreeView(mItemData.getMsgData().getIsAgree());
        
        // Runs last and reads the message content again as event JSON for the date card.
        setEventDate();
      
	}
	
	/**
	 * Sends nothing; the toggles have already started their own requests, so this only logs and
	 * resets the flag.
	 */
	private void sendDataChangedToServer(){
		if( mDirty ){
			UtilDebug.Log("AfterOnClickListener", "sendDataChangedToServer\uff0c點擊任何按鈕後，已經傳送給server了，不須而外再傳");
			
			mDirty = false;
		}
	}
	
	/**
	 * Opens the reply screen with the whole item and a focus flag, using request code 2. mContext
	 * must be an Activity; otherwise the cast throws, the exception is printed, and nothing opens.
	 */
	private void replyButtonClickAction(boolean focusOnEditText){
		try{
    		Intent tmpIntent = new Intent(mContext, WallReplyActivity.class);
        	tmpIntent.putExtra("SUBJECT_MESSAGE_ITEM_DATA_KEY", mItemData);
        	tmpIntent.putExtra("WallReplyActivityFocus", focusOnEditText);
        	((Activity)mContext).startActivityForResult(tmpIntent, 2);
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}catch(Error err){
    		err.printStackTrace();
    	}
	}
	
	/**
	 * Replaced on every icon tap, so it holds only the last dialog shown.
	 */
	IconDialog mIconDialog = null;
	
	/**
	 * Hands the raw message content to a calendar open task as type 0 data; it is not parsed here,
	 * and any exception only prints.
	 */
	private void mediaButtonClickAction(){
		try{
			CalendarData tmpCalendarData = new CalendarData();
        	tmpCalendarData.setType(0);
        	tmpCalendarData.setCalendarContent(mItemData.getMsgData().getMsgContent());
        	new CalendarOpenAsyncTask(mContext, tmpCalendarData).execute();
		}catch(Exception ex){
    		ex.printStackTrace();
    	}
	}
	
	private void setEventDate(){
		// The message content is expected to be event JSON with a start time that formats as
		// yyyy-MM-dd; for example "2015-03-07" shows month "3" and day "7", because parsing to
		// Integer drops the leading zeros. Without such a start time the date fields stay empty.
		JsonNode eventNode = ACUtility.readJsonNode(mItemData.getMsgData().getMsgContent());			
    	EventData event = EventData.transferJsonNodeToObjectData(eventNode);
    	// Only the month and day parsing is guarded; a missing start time or an unexpected format
    	// empties both fields instead of stopping the bind.
    	try{
    		String date[] = ACUtility.getYYYYMMDDDateString(event.getStartDataTimeStr()).split("-");
    		String month = String.valueOf(Integer.valueOf(date[1]));
    		String day = String.valueOf(Integer.valueOf(date[2]));
    		mMonthTextView.setText(month + mContext.getResources().getString(R.string.ecp_month));
    		mDayTextView.setText(day);
    	}catch(Exception ex){
    		ex.printStackTrace();
    		mMonthTextView.setText("");
    		mDayTextView.setText("");
    	}
    	// Set outside the try, so time, title and location are still filled when the date part
    	// fails.
    	String timeString = ACUtility.getAMPMhhmmDateString(event.getStartDataTimeStr());
    	mTitleTextView.setText(event.getTitle());
    	mMiddleTextView.setText(timeString);
    	mLastTextView.setText(event.getLocation());
	}
	
	/**
	 * Opens the wall of this message's channel as channel type 2 and passes the group name. The
	 * current activity is finished only after the new one has been started, and only when the item
	 * asks for it; mContext must then be an Activity.
	 */
	private void channelNameClickAction(){
		Intent tmpIntent = new Intent(mContext, WallActivity.class);
        NewMsgLogData tmpNewMsgLogData = new NewMsgLogData();
        tmpNewMsgLogData.setChannelType(2);
        tmpNewMsgLogData.setChannelID(mItemData.getMsgData().getChannelID());
		tmpIntent.putExtra("NEW_MSG_LOG_DATA_KEY", tmpNewMsgLogData);
		tmpIntent.putExtra("KEY_OF_CHANNEL_NAME", mItemData.getECPInteractiveGroupData().getName());
	    mContext.startActivity(tmpIntent);
	    if( mItemData.isFinishActivity() ){
			((Activity)mContext).finish();
		}
	}
	
	/**
	 * The icon click reads mItemData when tapped, so it always opens a dialog for the poster of
	 * the currently bound item; a new IconDialog is built on each tap.
	 */
	private void setVoIP(){
		mIconImageView.setClickable(true);
		mIconImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UtilDebug.Log("WallTextMsgItemView", "setVoIP() nickname: " + mItemData.getMemberData().getNickname());
                mIconDialog = null;
                mIconDialog = new IconDialog(getContext(), mItemData.getMemberData());
                mIconDialog.show();
			}
		});
	}
	
}
