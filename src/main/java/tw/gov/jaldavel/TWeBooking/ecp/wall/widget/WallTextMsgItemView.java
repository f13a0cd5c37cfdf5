/*
 * Binds one text message on a group wall to a list row and turns taps on that row into actions.
 * setItemData stores the WallTextMsgItemData and redraws the row, and every click handler then
 * reads that shared mItemData, so it must be set before any tap. Agree and follow taps change the
 * model and the row at once, then call ECPInteractiveGroupService on a new thread, which
 * overwrites the flag with the server's answer. A menu dialog offers delete (sent as a local
 * broadcast after a rights check), follow toggling and a reminder. Reply, agree-list, channel-name
 * and avatar taps open other activities or dialogs.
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
import tw.gov.jaldavel.TWeBooking.ecp.data.NewMsgLogData;
import tw.gov.jaldavel.TWeBooking.ecp.dialog.DateTimeDialog;
import tw.gov.jaldavel.TWeBooking.ecp.dialog.IconDialog;
import tw.gov.jaldavel.TWeBooking.ecp.igs.api.ECPInteractiveGroupService;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;
import tw.gov.jaldavel.TWeBooking.ecp.wall.WallActivity;
import tw.gov.jaldavel.TWeBooking.ecp.wall.WallMessageAgreeListActivity;
import tw.gov.jaldavel.TWeBooking.ecp.wall.WallReplyActivity;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.WallTextMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.widget.ACImageView;

public class WallTextMsgItemView extends RelativeLayout{	
	private Context mContext;
	private WallTextMsgItemData mItemData;
	
	private TextView mNicknameTextView;
	private TextView mTimeTextView;
	private TextView mContentTextView;
	private TextView mReplyTextView;
	private LinearLayout mReplyLinearLayout;
    private TextView mFunctionalAgreeTextView;
    private TextView mFunctionalReplyTextView;
	private TextView mFunctionalFollowTextView;
    private TextView mFunctionalNotifitcationTextView;
	
	private ImageView mFunctionalImageView;
	
	private ACImageView mIconImageView;
	private AlertDialog mFunctoinalDialog;
	/**
	 * Set to true when an agree or follow tap changes the model; sendDataChangedToServer only logs
	 * and resets it, and nothing else reads it.
	 */
	private boolean mDirty;
	private TextView mReply3TextView;
	private TextView mChannelnameTextView; 
	
	/**
	 * Rebuilt on every avatar tap in setVoIP.
	 */
	IconDialog mIconDialog = null;
	
	/**
	 * Inflates the row layout into this view and wires every tap target once; if the inflater
	 * service is absent, nothing is inflated and all view fields stay null.
	 */
	public WallTextMsgItemView(Context context) {
		super(context);	
		mContext = context;
		LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (layoutInflater != null) {
			layoutInflater.inflate(R.layout.list_view_item_wall_text, this);	
			
			mNicknameTextView = (TextView)findViewById(R.id.textViewNickname);
			mTimeTextView = (TextView)findViewById(R.id.textViewTime);
			mContentTextView = (TextView)findViewById(R.id.textViewContent);
			mIconImageView = (ACImageView)findViewById(R.id.imageViewIcon);
			mReplyTextView = (TextView)findViewById(R.id.textViewReply);	
			mReplyLinearLayout = (LinearLayout)findViewById(R.id.linearLayoutReply);
			// Tapping the reply area or the content opens the reply screen without focusing its
			// input; updateContentView may later replace or disable these.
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
			// One shared listener serves all function views and the channel name, dispatching on
			// view id.
			FunctionalOnClickListener functionalOnClickListener = new FunctionalOnClickListener();
			mFunctionalAgreeTextView = (TextView)findViewById(R.id.textViewFunctionAgree);
			mFunctionalAgreeTextView.setOnClickListener(functionalOnClickListener);
			mFunctionalReplyTextView = (TextView)findViewById(R.id.textViewFunctionReply);
			mFunctionalReplyTextView.setOnClickListener(functionalOnClickListener);
			mFunctionalFollowTextView = (TextView)findViewById(R.id.textViewFunctionFollow);
			mFunctionalFollowTextView.setOnClickListener(functionalOnClickListener);
			mFunctionalNotifitcationTextView = (TextView)findViewById(R.id.textViewFunctionNotification);
			mFunctionalNotifitcationTextView.setOnClickListener(functionalOnClickListener);
			mFunctionalImageView = (ImageView)findViewById(R.id.imageViewFunction);
			mFunctionalImageView.setOnClickListener(functionalOnClickListener);
			mFunctoinalDialog = new AlertDialog.Builder(context)
			.setTitle(R.string.choose)
			.setItems(R.array.ecp_dialog_string, new FunctionalDialogOnClickListener())
			.setNeutralButton(R.string.cancel, null)
			.create();
			mDirty = false;	
			mReply3TextView = (TextView)findViewById(R.id.textViewReply3);	
			mChannelnameTextView = (TextView)findViewById(R.id.textViewChannelname);
			mChannelnameTextView.setOnClickListener(functionalOnClickListener);
			// Done last because it needs mIconImageView, which is found above.
			setVoIP();
		}
		
	}
	
	
	/**
	 * Delete is offered only to the message's author (same user number as the logged-in user) or
	 * to a manager of the group; everyone else gets a refusal toast.
	 */
	private void clickForDeleteMessage(){
		
		if(mItemData.getMemberData().getUserNo() != WELVEBEXApplication.getUserInfoSingletonInstance().getUserNo() && !mItemData.getECPInteractiveGroupData().getIsManager()){
			Toast.makeText(getContext(), R.string.ecp_refuse_delete_message, Toast.LENGTH_SHORT).show();
		} else{
			deleteDialog();
		} 
		
	}
	private void deleteDialog(){
		AlertDialog deleteDialog = new AlertDialog.Builder(getContext())
				.setMessage(R.string.ecp_delete_message_confirm)
				.setPositiveButton(R.string.ok, new DeleteDialogOnClickListener())
				.setNegativeButton(R.string.cancel, null)
				.create();
		deleteDialog.show();
	}
	/**
	 * Runs only on the positive button of the confirm dialog; cancel does nothing.
	 */
	private class DeleteDialogOnClickListener implements DialogInterface.OnClickListener{

		@Override
		public void onClick(DialogInterface dialog, int which) {
			sendBraoadcastDeleteMessage();
		}
		
	}
	/**
	 * The row changes nothing itself; removing the message is left to whatever receives the
	 * "ACTION_DELETE_MESSAGE" local broadcast, which gets the whole item data.
	 */
	private void sendBraoadcastDeleteMessage(){
		UtilDebug.Log("WallTextMsgItemView", "deleteMessage send broadcast ACTION_DELETE_WALL_MESSAGE");
		Intent tmpIntent = new Intent("ACTION_DELETE_MESSAGE");
		tmpIntent.putExtra("DELETE_WALL_MESSAGE_DATA", mItemData);
		WELVEBEXApplication.getLocalBroadcastManagerInstance().sendBroadcast(tmpIntent);
	}
	
	private static final boolean IS_AGREE = true;
	private static final boolean IS_NO_AGREE = false;
	/**
	 * Redraws the agree button for the requested state, and when that state differs from the
	 * model, flips the model, moves the count by one and starts the matching request. Example: the
	 * row shows "5" and the message is not agreed; a tap calls this with true, so the count
	 * becomes 6 and a like request starts. During binding the state matches the model, so the
	 * count comes from the model and nothing is sent.
	 */
	private void setAgreeView(boolean isAgree){
		// Clears the old drawable before the new one is set.
		mFunctionalAgreeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		
		if(isAgree){
			mFunctionalAgreeTextView.setTextColor(getResources().getColor(R.color.orange));
			mFunctionalAgreeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_press, 0, 0, 0);
		}else{
			mFunctionalAgreeTextView.setTextColor(getResources().getColor(R.color.light_gray));
			mFunctionalAgreeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like, 0, 0, 0);
		}
		
		int agreeCount = mItemData.getMsgData().getAgreeCount();
		
		if(isAgree != mItemData.getMsgData().getIsAgree()){
			mDirty = true;
			mItemData.getMsgData().setIsAgree(isAgree);
			
			// the shown count is the base for the local increment/decrement
			agreeCount = Integer.valueOf(mReplyTextView.getText().toString());
			if(isAgree){
				agreeCount++;
				sendInterActiveGroupLikeAgreeInBackground();
			}else{
				agreeCount--;
				sendInterActiveGroupCancelLikeAgreeInBackground();
			}
		}	
	
		setAgreeCountView(agreeCount);
	}
	
	/**
	 * Keeps model and label in step; both come from the same value.
	 */
	private void setAgreeCountView(int agreeCount){
		mItemData.getMsgData().setAgreeCount(agreeCount);	
		mReplyTextView.setText(String.valueOf(agreeCount));
	}
	
	private void sendInterActiveGroupLikeAgreeInBackground(){
		// Captured in a final local so that, if the row is rebound to another message before the
		// thread runs, the result still lands on the message that was tapped.
		final WallTextMsgItemData itemData = mItemData;
		new Thread(new Runnable(){
			@Override
			public void run() {
				sendInterActiveGroupLikeAgree(itemData);
			}
		}).start();
	}
	
	/**
	 * Runs on a worker thread. Success needs a non-NullNode reply whose "IsSuccess" reads true; a
	 * missing field, false or any exception resets the flag to not agreed. Only the flag is set
	 * here; the count and the drawn button keep what setAgreeView showed until the next bind.
	 */
	private void sendInterActiveGroupLikeAgree(WallTextMsgItemData itemData){	
		try {
			JsonNode resultJsonNode = ECPInteractiveGroupService.sendInterActiveGroupAgreeTheSubjectMessage(itemData.getMsgData().getChannelID(), itemData.getMsgData().getBatchID());
			if ((resultJsonNode != NullNode.getInstance()) && (resultJsonNode.has("IsSuccess") && resultJsonNode.get("IsSuccess").asBoolean(false))) {	
				itemData.getMsgData().setIsAgree(IS_AGREE);
			} else {
				itemData.getMsgData().setIsAgree(IS_NO_AGREE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			itemData.getMsgData().setIsAgree(IS_NO_AGREE);
		}	
	}
	
	private void sendInterActiveGroupCancelLikeAgreeInBackground(){
		final WallTextMsgItemData itemData = mItemData;
		new Thread(new Runnable(){
			@Override
			public void run(){
				sendInterActiveGroupCancelLikeAgree(itemData);
			}
		}).start();
	}
	
	/**
	 * Mirror of the like request: success leaves the flag cleared, while a failed reply or an
	 * exception puts it back to agreed.
	 */
	private void sendInterActiveGroupCancelLikeAgree(WallTextMsgItemData itemData){
		try {
			JsonNode resultJsonNode = ECPInteractiveGroupService.sendInterActiveGroupCancelAgreeTheSubjectMessage(itemData.getMsgData().getChannelID(), itemData.getMsgData().getBatchID());		
			if ((resultJsonNode != NullNode.getInstance()) && (resultJsonNode.has("IsSuccess") && resultJsonNode.get("IsSuccess").asBoolean(false))) {
				itemData.getMsgData().setIsAgree(IS_NO_AGREE);
			} else {
				itemData.getMsgData().setIsAgree(IS_AGREE);
			}
		} catch(Exception e) {
			e.printStackTrace();	
			itemData.getMsgData().setIsAgree(IS_AGREE);
		}	
	}
	
	private static final boolean IS_FOLLOW = true;
	private static final boolean IS_NO_FOLLOW = false;
	/**
	 * Same pattern as setAgreeView without a count: redraw, and only when the state differs from
	 * the model, update it and start the follow or unfollow request.
	 */
	private void setFollowView(boolean isFollow){
		mFunctionalFollowTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		
		if (isFollow) {
			mFunctionalFollowTextView.setTextColor(getResources().getColor(R.color.orange));
			mFunctionalFollowTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.attention_press, 0, 0, 0);
		} else {
			mFunctionalFollowTextView.setTextColor(getResources().getColor(R.color.light_gray));
			mFunctionalFollowTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.attention, 0, 0, 0);
		}
		
		if (isFollow != mItemData.getMsgData().getIsFollow()) {
			mDirty = true;
			mItemData.getMsgData().setIsFollow(isFollow);
			if(isFollow){
				sendInterActiveGroupFollowInBackground();
			}else{
				sendInterActiveGroupCancelFollowInBackground();
			}
		
		}
	}
	
	private void sendInterActiveGroupFollowInBackground(){
		final WallTextMsgItemData itemData = mItemData;
		new Thread(new Runnable(){
			@Override
			public void run() {
				sendInterActiveGroupFollow(itemData);
			}
		}).start();
	}
	/**
	 * Worker-thread follow request; any outcome but an explicit true "IsSuccess" resets the flag
	 * to not followed.
	 */
	private void sendInterActiveGroupFollow(WallTextMsgItemData itemData){		
		try {
			JsonNode resultJsonNode = ECPInteractiveGroupService.sendInterActiveGroupFollowTheSubjectMessage(itemData.getMsgData().getChannelID(), itemData.getMsgData().getBatchID());
			if ((resultJsonNode != NullNode.getInstance()) && (resultJsonNode.has("IsSuccess") && resultJsonNode.get("IsSuccess").asBoolean(false))) {
				itemData.getMsgData().setIsFollow(IS_FOLLOW);
			} else {
				itemData.getMsgData().setIsFollow(IS_NO_FOLLOW);
			}
		} catch (Exception e) {
			e.printStackTrace();
			itemData.getMsgData().setIsFollow(IS_NO_FOLLOW);
		}
	}
	
	private void sendInterActiveGroupCancelFollowInBackground(){		
		final WallTextMsgItemData itemData = mItemData;
		new Thread(new Runnable(){
			@Override
			public void run() {
				sendInterActiveCancelGroupFollow(itemData);
			}
		}).start();		
	}

	/**
	 * Unfollow request; on failure or exception the flag returns to followed.
	 */
	private void sendInterActiveCancelGroupFollow(WallTextMsgItemData itemData){
		try {
			JsonNode resultJsonNode = ECPInteractiveGroupService.sendInterActiveGroupCancelFollowTheSubjectMessage(itemData.getMsgData().getChannelID(), itemData.getMsgData().getBatchID());
			if ((resultJsonNode != NullNode.getInstance()) && (resultJsonNode.has("IsSuccess") && resultJsonNode.get("IsSuccess").asBoolean(false))) {
				itemData.getMsgData().setIsFollow(IS_NO_FOLLOW);
			} else {
				itemData.getMsgData().setIsFollow(IS_FOLLOW);
			}
		} catch (Exception e) {
			e.printStackTrace();
			itemData.getMsgData().setIsFollow(IS_FOLLOW);
		}		
	}
	
	/**
	 * Opens a date-time picker; the chosen string goes straight to the reminder request, and the
	 * confirmation toast shows at once, before the server replies.
	 */
	private void setNotificationView() {

		DateTimeDialog setRemindTimer = new DateTimeDialog(getContext(), new DateTimeDialog.DateTimeDialogListener() {			
			@Override
			public void onSetDateAndTime(String dateAddHour) {
				sendInterActiveGroupNotificationInBackground(dateAddHour);
				Toast.makeText(mContext, R.string.ecp_added_remind, Toast.LENGTH_SHORT).show();
			}
		});
		setRemindTimer.show();
	}		
	private void sendInterActiveGroupNotificationInBackground(final String dateAddHour) {		
		new Thread(new Runnable() {
			@Override
			public void run() {
				sendInterActiveGroupNotification(dateAddHour);
			}
		}).start();		
	}
	
	/**
	 * Reads this.mItemData when the thread runs, not a copy taken at tap time, and a success reply
	 * triggers a second toast.
	 */
	private void sendInterActiveGroupNotification(final String dateAddHour) {
		try {
			JsonNode resultJsonNode =  ECPInteractiveGroupService.sendInterActiveGroupSetRemindTheSubjectMessage(this.mItemData.getMsgData().getChannelID(), this.mItemData.getMsgData().getBatchID(), dateAddHour);
			if ((resultJsonNode != NullNode.getInstance()) && (resultJsonNode.has("IsSuccess") && resultJsonNode.get("IsSuccess").asBoolean(false))) {		
				Toast.makeText(getContext(), R.string.ecp_added_remind, Toast.LENGTH_SHORT).show();
			}
		}  catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Entry point for binding; can be called again when the row is reused, and each call redraws
	 * every part of the row from the new data.
	 */
	public void setItemData(WallTextMsgItemData itemData) {
		mItemData = itemData;
		updateContentView();
	}
	
	private void updateContentView() {	
		mNicknameTextView.setText(mItemData.getMemberData().getNickname());
		mTimeTextView.setText(mItemData.getTimeString());
		// A hidden content still leaves the view visible with empty text, so the row keeps its
		// height.
		if (mItemData.isContentShow()) {
			mContentTextView.setVisibility(View.VISIBLE);
			mContentTextView.setText(mItemData.getContentString());
		} else {
			mContentTextView.setVisibility(View.VISIBLE);
			mContentTextView.setText("");
		}
		// The placeholder is set first so a row with no photo never shows the previous item's
		// picture.
		mIconImageView.setPlaceholderImage(R.drawable.user_pic);
		if (!ACUtility.isNullOrEmptyString(mItemData.getMemberData().getPhoto())) {
			mIconImageView.setImageUrl(mItemData.getMemberData().getPhoto());
		}
		
		
		// The reply targets are first given back their reply action, then read-only messages
		// disable them.
		mReplyLinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				replyButtonClickAction(false);
			}
		});
		mFunctionalReplyTextView.setClickable(true);
		mContentTextView.setClickable(true);
		mChannelnameTextView.setClickable(true);
		// setOnClickListener above makes the layout clickable, so this read-only check must come
		// after it.
		if (mItemData.getMsgData().getIsReadOnly()) {
			mReplyLinearLayout.setClickable(false);
			mReplyTextView.setClickable(false);
			mFunctionalReplyTextView.setClickable(false);
		}	
		// mReply3TextView shows the reply count, while mReplyTextView shows the agree count.
		mReply3TextView.setText(String.valueOf(mItemData.getMsgData().getReplyCount()));
		// Where the reply region is hidden, the reply area opens the agree list for this message
		// in mode 1 instead, and reply, content and channel-name taps are turned off.
		if(!mItemData.isReplyRegionShow()){
			// Setting this listener makes the layout clickable again, so the agree list opens even
			// for read-only messages.
			mReplyLinearLayout.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(v.getContext(), WallMessageAgreeListActivity.class);
					intent.putExtra("KEY_OF_CHANNEL_ID", mItemData.getMsgData().getChannelID());
					intent.putExtra("KEY_OF_BATCH_ID", mItemData.getMsgData().getBatchID());	
					intent.putExtra("KEY_OF_MODE", 1);
					v.getContext().startActivity(intent);
				}
			});	
			mFunctionalReplyTextView.setClickable(false);
			mContentTextView.setClickable(false);
			mChannelnameTextView.setClickable(false);
		}
		
		// The channel name comes from the group data, not the message data.
		if(mItemData.isChannelNameShow()){
			mChannelnameTextView.setVisibility(View.VISIBLE);
			mChannelnameTextView.setText(mItemData.getECPInteractiveGroupData().getName());
		} else{
			mChannelnameTextView.setVisibility(View.GONE);
		}
		// Both calls pass the model's own state, so they only draw the buttons and the agree
		// count; no request starts during binding.
		setFollowView(mItemData.getMsgData().getIsFollow());
		setAgreeView(mItemData.getMsgData().getIsAgree());
	}
	
	/**
	 * Requests are already sent per tap, so this only clears the mDirty flag with a log line.
	 */
	private void sendDataChangedToServer() {
		if (mDirty) {
			UtilDebug.Log("AfterOnClickListener", "sendDataChangedToServer，點擊任何按鈕後，已經傳送給server了，不須而外再傳");
			mDirty = false;	
		}
	}
	
	/**
	 * Handles function-bar and channel-name taps; sendDataChangedToServer runs after every case,
	 * including unknown ids.
	 */
	private class FunctionalOnClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imageViewFunction:
				UtilDebug.Log("FunctionalOnClickListener", "imageViewFunction");
				// The menu is rebuilt on each tap so its entries match the current follow state:
				// string2 when followed, the other list when not. Both lists are read with the
				// same index order in FunctionalDialogOnClickListener.
				if(mItemData.getMsgData().getIsFollow()){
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
			case R.id.textViewFunctionAgree:
				// Passes the opposite of the model's state, so each tap toggles.
				setAgreeView(!mItemData.getMsgData().getIsAgree());
				UtilDebug.Log("FunctionalOnClickListener", "textViewFunctionAgree");
				break;
			case R.id.textViewFunctionReply:
				// The function-bar reply button opens the reply screen with its input focused.
				replyButtonClickAction(true);
				break;
			case R.id.textViewFunctionFollow:
				setFollowView(!mItemData.getMsgData().getIsFollow());
				UtilDebug.Log("FunctionalOnClickListener", "textViewFunctionFollow");
				break;
			case R.id.textViewFunctionNotification:
				setNotificationView();
				UtilDebug.Log("FunctionalOnClickListener", "textViewFunctionNotification");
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
	 * Starts WallReplyActivity with request code 2 and the whole item data. mContext must be an
	 * Activity; any Exception or Error, such as a failed cast, is printed and the tap does
	 * nothing.
	 */
	private void replyButtonClickAction(boolean focusOnEditText) {		
		try {
			Intent tmpIntent = new Intent(mContext, WallReplyActivity.class);
			tmpIntent.putExtra("SUBJECT_MESSAGE_ITEM_DATA_KEY", mItemData);
			tmpIntent.putExtra("WallReplyActivityFocus", focusOnEditText);
			((Activity)mContext).startActivityForResult(tmpIntent, 2);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}
	/**
	 * Maps menu positions: 0 delete, 1 toggle follow, 2 set reminder; other positions are only
	 * logged. The dialog is dismissed first, and exceptions are printed so the mDirty reset below
	 * still runs.
	 */
	private class FunctionalDialogOnClickListener implements DialogInterface.OnClickListener{
		@Override
		public void onClick(DialogInterface dialog, int which) {
			try {
				dialog.dismiss();	
				UtilDebug.Log("MediaShareDialogOnClickListener", "choose: " + which);
				switch (which) {				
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
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			sendDataChangedToServer();
		}
	}
	/**
	 * Opens the wall of this message's channel, passing a log entry with channel type 2, the
	 * channel id and the group name. When the item asks for it, the current activity is then
	 * finished, which again needs mContext to be an Activity.
	 */
	private void channelNameClickAction() {
			Intent tmpIntent = new Intent(mContext, WallActivity.class);	
			NewMsgLogData tmpNewMsgLogData = new NewMsgLogData();
			tmpNewMsgLogData.setChannelType(2);
			tmpNewMsgLogData.setChannelID(mItemData.getMsgData().getChannelID());
			tmpIntent.putExtra("NEW_MSG_LOG_DATA_KEY", tmpNewMsgLogData);
			tmpIntent.putExtra("KEY_OF_CHANNEL_NAME", mItemData.getECPInteractiveGroupData().getName());
			
			mContext.startActivity(tmpIntent);
			if(mItemData.isFinishActivity()){
				((Activity)mContext).finish();
			}
	}
	
	/**
	 * Makes the avatar clickable; each tap opens a fresh IconDialog for the message's author.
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
