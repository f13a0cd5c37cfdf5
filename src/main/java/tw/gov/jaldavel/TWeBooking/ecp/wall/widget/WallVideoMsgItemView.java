/*
 * A list row that shows one wall video message and turns taps on it into actions. The constructor
 * inflates the layout, finds the child views and wires their listeners. setItemData then binds a
 * WallVideoMsgItemData and redraws through updateContentView. Agree and follow taps change the
 * bound data and the row at once. Each then starts a background thread whose server reply confirms
 * or resets the data flag. Other taps open reply, agree-list, channel or media screens, a reminder
 * date picker, a member icon dialog, or a delete broadcast. Every click handler reads mItemData,
 * so setItemData must run before the row can be tapped.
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
import tw.gov.jaldavel.TWeBooking.ecp.control.WallFileOpenTask;
import tw.gov.jaldavel.TWeBooking.ecp.data.NewMsgLogData;
import tw.gov.jaldavel.TWeBooking.ecp.dialog.DateTimeDialog;
import tw.gov.jaldavel.TWeBooking.ecp.dialog.IconDialog;
import tw.gov.jaldavel.TWeBooking.ecp.igs.api.ECPInteractiveGroupService;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;
import tw.gov.jaldavel.TWeBooking.ecp.wall.WallActivity;
import tw.gov.jaldavel.TWeBooking.ecp.wall.WallMessageAgreeListActivity;
import tw.gov.jaldavel.TWeBooking.ecp.wall.WallReplyActivity;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.WallVideoMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.widget.ACImageView;

public class WallVideoMsgItemView extends RelativeLayout
{

	/**
	 * Replaced by a new IconDialog on every icon tap.
	 */
	IconDialog mIconDialog = null;
	/**
	 * Kept for starting activities; reply and channel taps cast it to Activity, so the row must be
	 * built with an Activity context.
	 */
	private Context mContext;
	
	private WallVideoMsgItemData mItemData;
	private TextView mNicknameTextView;
	private TextView mTimeTextView;
	private TextView mContentTextView;
	private ACImageView mIconImageView;
	/**
	 * Despite its name, this view shows the agree count, written by setAgreeCountView and read
	 * back by setAgreeView.
	 */
	private TextView mReplyTextView;
	private LinearLayout mReplyLinearLayout;
	private RelativeLayout mMediaRelativeLayout;
	private TextView mFunctionalAgreeTextView;
	private TextView mFunctionalReplyTextView;
	private TextView mFunctionalFollowTextView;
	private TextView mFunctionalNotifitcationTextView;
	private ImageView mFunctionalImageView;
	/**
	 * Built once in the constructor and rebuilt on each function-icon tap, so the item list
	 * matches the current follow state.
	 */
	private AlertDialog mFunctoinalDialog;
	/**
	 * Set when an agree or follow tap changes the data, and cleared by sendDataChangedToServer
	 * after the click handler finishes.
	 */
	private boolean mDirty;
	/**
	 * Shows the reply count of the message.
	 */
	private TextView mReply3TextView;
	private TextView mChannelnameTextView;
	
	
	public WallVideoMsgItemView(Context context)
	{
		super(context);
		
		mContext = context;
		
		LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Every child lookup and listener below depends on inflation, so without an inflater all
		// view fields stay null.
		if(layoutInflater != null)
		{
			final int layoutId = R.layout.list_view_item_wall_video;
			layoutInflater.inflate(layoutId, this);
			
			mNicknameTextView = (TextView)findViewById(R.id.textViewNickname);
			mTimeTextView = (TextView)findViewById(R.id.textViewTime);
			mContentTextView = (TextView)findViewById(R.id.textViewContent);
			mIconImageView = (ACImageView)findViewById(R.id.imageViewIcon);
			mReplyTextView = (TextView)findViewById(R.id.textViewReply);
			mReplyLinearLayout = (LinearLayout)findViewById(R.id.linearLayoutReply);
			
			// Opens the reply screen without focusing the editor; updateContentView replaces this
			// listener on every bind.
			mReplyLinearLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					replyButtonClickAction(false);
				}
			});
			mContentTextView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					replyButtonClickAction(false);
				}
			});
			mMediaRelativeLayout = (RelativeLayout)findViewById(R.id.relativeLayoutMedia);
			mMediaRelativeLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					mediaButtonClickAction();
				}
			});
			
			final FunctionalOnClickListener functionListener = new FunctionalOnClickListener();
			mFunctionalAgreeTextView = (TextView)findViewById(R.id.textViewFunctionAgree);
			mFunctionalAgreeTextView.setOnClickListener(functionListener);
			mFunctionalReplyTextView = (TextView)findViewById(R.id.textViewFunctionReply);
			mFunctionalReplyTextView.setOnClickListener(functionListener);
			mFunctionalFollowTextView = (TextView)findViewById(R.id.textViewFunctionFollow);
			mFunctionalFollowTextView.setOnClickListener(functionListener);
			mFunctionalNotifitcationTextView = (TextView)findViewById(R.id.textViewFunctionNotification);
			mFunctionalNotifitcationTextView.setOnClickListener(functionListener);
			mFunctionalImageView = (ImageView)findViewById(R.id.imageViewFunction);
			mFunctionalImageView.setOnClickListener(functionListener);
			// The items of both dialog arrays are handled by position in
			// FunctionalDialogOnClickListener: 0 delete, 1 toggle follow, 2 reminder.
			mFunctoinalDialog = new AlertDialog.Builder(context)
				.setTitle(R.string.choose)
				.setItems(R.array.ecp_dialog_string,
						new FunctionalDialogOnClickListener())
				.setNeutralButton(R.string.cancel, null)
				.create();
			mDirty = false;
			mReply3TextView = (TextView)findViewById(R.id.textViewReply3);
			mChannelnameTextView = (TextView)findViewById(R.id.textViewChannelname);
			mChannelnameTextView.setOnClickListener(functionListener);
			// Makes the member icon open an IconDialog for the message author.
			setVoIP();
		}
	}
	
	private void clickForDeleteMessage()
	{
		// Only the message author or a manager of the group gets the confirm dialog; anyone else
		// just sees a refusal toast.
		if( mItemData.getMemberData().getUserNo() == WELVEBEXApplication.getUserInfoSingletonInstance().getUserNo() || mItemData.getECPInteractiveGroupData().getIsManager())
			deleteDialog();
		else
			Toast.makeText(getContext(), R.string.ecp_refuse_delete_message, Toast.LENGTH_SHORT).show();
	}
	
	private void deleteDialog()
	{
		final AlertDialog alertDialog = new AlertDialog.Builder(getContext())
			.setMessage(R.string.ecp_delete_message_confirm)
			.setPositiveButton(R.string.ok, new DeleteDialogOnClickListener())
			.setNegativeButton(R.string.cancel, null)
			.create();
		alertDialog.show();
	}
	
	private class DeleteDialogOnClickListener implements DialogInterface.OnClickListener
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			sendBraoadcastDeleteMessage();
		}
	}
	
	private void sendBraoadcastDeleteMessage()
	{
		UtilDebug.Log("WallTextMsgItemView", "deleteMessage send broadcast ACTION_DELETE_WALL_MESSAGE");
		// The row removes nothing itself; it hands the item to any listener for
		// ACTION_DELETE_MESSAGE through the app's local broadcast manager.
		final Intent tmpIntent = new Intent("ACTION_DELETE_MESSAGE");
		tmpIntent.putExtra("DELETE_WALL_MESSAGE_DATA", mItemData);
		WELVEBEXApplication.getLocalBroadcastManagerInstance().sendBroadcast(tmpIntent);
	}
	
	/**
	 * Redraws the agree icon and colour for the requested state, and changes data and server state
	 * only when that state differs from the bound data.
	 */
	private void setAgreeView(boolean isAgree)
	{
		mFunctionalAgreeTextView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
		if(isAgree)
		{
			mFunctionalAgreeTextView.setTextColor(getResources().getColor(R.color.orange));
			mFunctionalAgreeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_press, 0, 0, 0);
		}
		else
		{
			mFunctionalAgreeTextView.setTextColor(getResources().getColor(R.color.light_gray));
			mFunctionalAgreeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like, 0, 0, 0);
		}
		
		int agreeCount = mItemData.getMsgData().getAgreeCount();
		// During binding the data's own value is passed in, so this branch is skipped and no
		// request is sent; only a user toggle reaches it.
		if(isAgree != mItemData.getMsgData().getIsAgree())
		{
			mDirty = true;
			mItemData.getMsgData().setIsAgree(isAgree);
			// The new count starts from the number currently shown, not the stored one, e.g. shown
			// "4" and a tap to agree gives 5 and starts the like request.
			agreeCount = Integer.valueOf(mReplyTextView.getText().toString());
			if(isAgree)
			{
				++agreeCount;
				sendInterActiveGroupLikeAgreeInBackground();
			}
			else
			{
				--agreeCount;
				sendInterActiveGroupCancelLikeAgreeInBackground();
			}
		}
		setAgreeCountView(agreeCount);
	}
	/**
	 * Keeps the data's count and the shown text equal, so the next toggle counts from the same
	 * number.
	 */
	private void setAgreeCountView(int agreeCount)
	{
		mItemData.getMsgData().setAgreeCount(agreeCount);
		mReplyTextView.setText("" + agreeCount);
	}
	private void sendInterActiveGroupLikeAgreeInBackground()
	{
		// Captures the current item so that the reply updates this message even if the row is
		// bound to another item before the thread finishes.
		final WallVideoMsgItemData itemData = mItemData;
		new Thread(new Runnable()
		{
			@Override
			public void run(){
				sendInterActiveGroupLikeAgree(itemData);
			}
		}).start();
	}
	private void sendInterActiveGroupLikeAgree(WallVideoMsgItemData itemData)
	{
		try{
			final JsonNode resultNode = ECPInteractiveGroupService.sendInterActiveGroupAgreeTheSubjectMessage(itemData.getMsgData().getChannelID(), itemData.getMsgData().getBatchID());
			// A NullNode result, a missing IsSuccess field or a non-boolean value all count as
			// failure, because asBoolean(false) is used.
			if(resultNode != NullNode.getInstance() && resultNode.has("IsSuccess") && resultNode.get("IsSuccess").asBoolean(false))
				itemData.getMsgData().setIsAgree(true);
			else
				itemData.getMsgData().setIsAgree(false);
		}
		catch(Exception e){
			e.printStackTrace();
			itemData.getMsgData().setIsAgree(false);
		}
	}
	private void sendInterActiveGroupCancelLikeAgreeInBackground()
	{
		final WallVideoMsgItemData itemData = mItemData;
		new Thread(new Runnable()
		{
			@Override
			public void run(){
				sendInterActiveGroupCancelLikeAgree(itemData);
			}
		}).start();
	}
	private void sendInterActiveGroupCancelLikeAgree(WallVideoMsgItemData itemData)
	{
		try{
			final JsonNode resultNode = ECPInteractiveGroupService.sendInterActiveGroupCancelAgreeTheSubjectMessage(itemData.getMsgData().getChannelID(), itemData.getMsgData().getBatchID());
			// Success leaves the flag cleared; failure or an exception puts it back to agreed.
			if(resultNode != NullNode.getInstance() && resultNode.has("IsSuccess") && resultNode.get("IsSuccess").asBoolean(false))
				itemData.getMsgData().setIsAgree(false);
			else
				itemData.getMsgData().setIsAgree(true);
		}
		catch(Exception e){
			e.printStackTrace();
			itemData.getMsgData().setIsAgree(true);
		}
	}
	
	/**
	 * Works like setAgreeView but has no count, and drives the follow and cancel-follow requests.
	 */
	private void setFollowView(boolean isFollow)
	{
		mFunctionalFollowTextView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
		if(isFollow)
		{
			mFunctionalFollowTextView.setTextColor(getResources().getColor(R.color.orange));
			mFunctionalFollowTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.attention_press, 0, 0, 0);
		}
		else
		{
			mFunctionalFollowTextView.setTextColor(getResources().getColor(R.color.light_gray));
			mFunctionalFollowTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.attention, 0, 0, 0);
		}
		
		// A toggle sets the flag at once, before the server answers; the background request then
		// confirms it or puts it back.
		if(isFollow != mItemData.getMsgData().getIsFollow())
		{
			mDirty = true;
			mItemData.getMsgData().setIsFollow(isFollow);
			if(isFollow)
				sendInterActiveGroupFollowInBackground();
			else
				sendInterActiveGroupCancelFollowInBackground();
		}
	}
	private void sendInterActiveGroupFollowInBackground()
	{
		final WallVideoMsgItemData itemData = mItemData;
		new Thread(new Runnable()
		{
			@Override
			public void run(){
				sendInterActiveGroupFollow(itemData);
			}
		}).start();
	}
	private void sendInterActiveGroupFollow(WallVideoMsgItemData itemData)
	{
		try{
			final JsonNode resultNode = ECPInteractiveGroupService.sendInterActiveGroupFollowTheSubjectMessage(itemData.getMsgData().getChannelID(), itemData.getMsgData().getBatchID());
			// Same success test as the agree request: only an IsSuccess field that reads true
			// confirms the follow.
			if(resultNode != NullNode.getInstance() && resultNode.has("IsSuccess") && resultNode.get("IsSuccess").asBoolean(false))
				itemData.getMsgData().setIsFollow(true);
			else
				itemData.getMsgData().setIsFollow(false);
		}
		catch(Exception e){
			e.printStackTrace();
			itemData.getMsgData().setIsFollow(false);
		}
	}
	private void sendInterActiveGroupCancelFollowInBackground()
	{
		final WallVideoMsgItemData itemData = mItemData;
		new Thread(new Runnable()
		{
			@Override
			public void run(){
				sendInterActiveCancelGroupFollow(itemData);
			}
		}).start();
	}
	private void sendInterActiveCancelGroupFollow(WallVideoMsgItemData itemData)
	{
		try{
			final JsonNode resultNode = ECPInteractiveGroupService.sendInterActiveGroupCancelFollowTheSubjectMessage(itemData.getMsgData().getChannelID(), itemData.getMsgData().getBatchID());
			// Success leaves the follow cleared; failure or an exception restores it.
			if(resultNode != NullNode.getInstance() && resultNode.has("IsSuccess") && resultNode.get("IsSuccess").asBoolean(false))
				itemData.getMsgData().setIsFollow(false);
			else
				itemData.getMsgData().setIsFollow(true);
		}
		catch(Exception e){
			e.printStackTrace();
			itemData.getMsgData().setIsFollow(true);
		}
	}
	
	private void setNotificationView()
	{
		// The reminder toast is shown as soon as a time is picked, before the background request
		// returns.
		final DateTimeDialog dateTimeDialog = new DateTimeDialog(getContext(), new DateTimeDialog.DateTimeDialogListener()
		{
			@Override
			public void onSetDateAndTime(String dateTimeString)
			{
				sendInterActiveGroupNotificationInBackground(dateTimeString);
				Toast.makeText(mContext, R.string.ecp_added_remind, Toast.LENGTH_SHORT).show();
			}
		});
		dateTimeDialog.show();
	}
	private void sendInterActiveGroupNotificationInBackground(final String dateTimeString)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run(){
				sendInterActiveGroupNotification(dateTimeString);
			}
		}).start();
	}
	/**
	 * Reads mItemData when the thread runs, not when the time was picked, so it sends the IDs of
	 * whatever item is bound then.
	 */
	private void sendInterActiveGroupNotification(String dateTimeString)
	{
		try{
			final JsonNode resultNode = ECPInteractiveGroupService.sendInterActiveGroupSetRemindTheSubjectMessage(mItemData.getMsgData().getChannelID(), mItemData.getMsgData().getBatchID(), dateTimeString);
			// Only a confirmed IsSuccess shows the second toast; other results and exceptions are
			// only printed.
			if(resultNode != NullNode.getInstance())
			{
				if(resultNode.has("IsSuccess") && resultNode.get("IsSuccess").asBoolean(false))
				{
					Toast.makeText(getContext(), R.string.ecp_added_remind, Toast.LENGTH_SHORT).show();
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Call this before the row can be tapped: every click handler dereferences mItemData, which is
	 * null until then.
	 */
	public void setItemData(WallVideoMsgItemData itemData)
	{
		mItemData = itemData;
		
		updateContentView();
	}
	
	private void updateContentView()
	{
		mNicknameTextView.setText(mItemData.getMemberData().getNickname());
		mTimeTextView.setText(mItemData.getTimeString());
		// Both branches leave the content view visible; a hidden content just shows empty text.
		if(mItemData.isContentShow())
		{
			mContentTextView.setVisibility(View.VISIBLE);
			mContentTextView.setText(mItemData.getContentString());
		}
		else
		{
			mContentTextView.setVisibility(View.VISIBLE);
			mContentTextView.setText("");
		}
		
		// The placeholder is set first, so a row bound again never keeps a previous member's photo
		// when the new member has none.
		mIconImageView.setPlaceholderImage(R.drawable.user_pic);
		if(ACUtility.isNullOrEmptyString(mItemData.getMemberData().getPhoto()) == false)
		{
			mIconImageView.setImageUrl(mItemData.getMemberData().getPhoto());
		}
		// Clicks are turned off for read-only data and back on for writable data, since the view
		// may be re-bound.
		if(mItemData.getMsgData().getIsReadOnly() == true)
		{
			mReplyLinearLayout.setClickable(false);
			mReplyTextView.setClickable(false);
			mFunctionalReplyTextView.setClickable(false);
		}
		else
		{
			mReplyLinearLayout.setClickable(true);
			mFunctionalReplyTextView.setClickable(true);
		}
		
		// The reply count comes straight from the message data and is written on every bind.
		mReply3TextView.setText(String.valueOf(mItemData.getMsgData().getReplyCount()));
		
		// With the reply region hidden, tapping the reply area opens the agree list (mode 1) for
		// this channel and batch. The reply, content and channel-name taps are switched off.
		if(mItemData.isReplyRegionShow() == false)
		{
			mReplyLinearLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(v.getContext(), WallMessageAgreeListActivity.class);
					intent.putExtra("KEY_OF_CHANNEL_ID", WallVideoMsgItemView.this.mItemData.getMsgData().getChannelID());
					intent.putExtra("KEY_OF_BATCH_ID", WallVideoMsgItemView.this.mItemData.getMsgData().getBatchID());
					intent.putExtra("KEY_OF_MODE", 1);
					v.getContext().startActivity(intent);
				}
			});
			mFunctionalReplyTextView.setClickable(false);
			mContentTextView.setClickable(false);
			mChannelnameTextView.setClickable(false);
		}
		else
		{
			// With the reply region shown, the reply area goes back to opening the reply screen,
			// and content and channel-name taps are switched back on.
			mReplyLinearLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					replyButtonClickAction(false);
				}
			});
			// setOnClickListener makes a view clickable again, so the read-only rule is applied
			// again after the listener is set.
			mReplyLinearLayout.setClickable(mItemData.getMsgData().getIsReadOnly() == false);
			mContentTextView.setClickable(true);
			mChannelnameTextView.setClickable(true);
		}
		
		// The channel name is only shown and filled when the item asks for it; otherwise it takes
		// no space.
		if(mItemData.isChannelNameShow())
		{
			mChannelnameTextView.setVisibility(View.VISIBLE);
			mChannelnameTextView.setText(mItemData.getECPInteractiveGroupData().getName());
		}
		else
		{
			mChannelnameTextView.setVisibility(View.GONE);
		}
		
		// Follow is drawn before agree. Both receive the stored values, so binding only redraws
		// and never sends a request.
		setFollowView(mItemData.getMsgData().getIsFollow());
		setAgreeView(mItemData.getMsgData().getIsAgree());
	}
	
	/**
	 * The dialog is closed first, then the chosen position is handled. Any exception is printed so
	 * the rest of the handler still runs.
	 */
	private class FunctionalDialogOnClickListener implements
			DialogInterface.OnClickListener
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			try
			{
				dialog.dismiss();
				UtilDebug.Log("MediaShareDialogOnClickListener",
						"choose: " + which);
				switch (which)
				{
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
					UtilDebug.Log("MediaShareDialogOnClickListener",
							"default: " + which);
					break;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// Runs after every choice, including cancelled paths, so a follow toggle made here
			// clears mDirty.
			sendDataChangedToServer();
		}
	}
	/**
	 * One listener is shared by all function views and the channel name, and picks the action by
	 * view id.
	 */
	private class FunctionalOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			UtilDebug.Log("FunctionalOnClickListener", "onclick");
			switch(v.getId())
			{
			case R.id.imageViewFunction:
				UtilDebug.Log("FunctionalOnClickListener", "imageViewFunction");
				// The follow state picks the item array: ecp_dialog_string2 when followed,
				// ecp_dialog_string otherwise.
				if(mItemData.getMsgData().getIsFollow() == true)
				{
					mFunctoinalDialog = new AlertDialog.Builder(mContext)
						.setTitle(R.string.choose)
						.setItems(R.array.ecp_dialog_string2,
								new FunctionalDialogOnClickListener())
						.setNeutralButton(R.string.cancel, null)
						.create();
				}
				else
				{
					mFunctoinalDialog = new AlertDialog.Builder(mContext)
						.setTitle(R.string.choose)
						.setItems(R.array.ecp_dialog_string,
								new FunctionalDialogOnClickListener())
						.setNeutralButton(R.string.cancel, null)
						.create();
				}
				mFunctoinalDialog.show();
				break;
			case R.id.textViewFunctionAgree:
				// Toggles from the stored flag, so two quick taps cancel each other out and each
				// sends its own request.
				setAgreeView(!mItemData.getMsgData().getIsAgree());
				UtilDebug.Log("FunctionalOnClickListener", "textViewFunctionAgree");
				break;
			case R.id.textViewFunctionReply:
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
				break;
			}
			// Runs after every branch, so mDirty is cleared after each tap whether or not anything
			// changed.
			sendDataChangedToServer();
		}
	}
	/**
	 * Only clears the flag and logs when the last action changed agree or follow state; nothing is
	 * sent from here.
	 */
	private void sendDataChangedToServer()
	{
		if(mDirty == true)
		{
			UtilDebug.Log("AfterOnClickListener", "sendDataChangedToServer");
			mDirty = false;
		}
	}
	
	/**
	 * Opens the reply screen for result with request code 2, passing the item and whether the
	 * editor should take focus.
	 */
	private void replyButtonClickAction(boolean focusOnEditText)
	{
		try
		{
			final Intent tmpIntent = new Intent(mContext, WallReplyActivity.class);
			tmpIntent.putExtra("SUBJECT_MESSAGE_ITEM_DATA_KEY", mItemData);
			tmpIntent.putExtra("WallReplyActivityFocus", focusOnEditText);
			((Activity) mContext).startActivityForResult(tmpIntent, 2);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		catch(Error e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Opens the message's content according to its message type through WallFileOpenTask; any
	 * failure is only printed.
	 */
	private void mediaButtonClickAction()
	{
		try
		{
			final WallFileOpenTask wallFileOpenTask = new WallFileOpenTask(mContext);
			wallFileOpenTask.open(mItemData.getMsgData().getMsgContent(),
									mItemData.getMsgData().getMsgType());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Opens the wall of this message's channel as channel type 2, passing the channel ID and group
	 * name.
	 */
	private void channelNameClickAction()
	{
		final Intent tmpIntent = new Intent(mContext, WallActivity.class);
		final NewMsgLogData tmpNewMsgLogData = new NewMsgLogData();
		tmpNewMsgLogData.setChannelType(2);
		tmpNewMsgLogData.setChannelID(mItemData.getMsgData().getChannelID());
		tmpIntent.putExtra("NEW_MSG_LOG_DATA_KEY", tmpNewMsgLogData);
		tmpIntent.putExtra("KEY_OF_CHANNEL_NAME", mItemData.getECPInteractiveGroupData().getName());
		mContext.startActivity(tmpIntent);
		// When the item asks for it, the current screen finishes so the new wall replaces it; this
		// also needs an Activity context.
		if(mItemData.isFinishActivity())
			((Activity)mContext).finish();
	}
	
	/**
	 * Called once from the constructor; the handler reads mItemData at tap time, so it always
	 * shows the member bound at that moment.
	 */
	private void setVoIP()
	{
		mIconImageView.setClickable(true);
		mIconImageView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				UtilDebug.Log("WallVideoMsgItemView", "setVoIP() nickname: " + mItemData.getMemberData().getNickname());
				mIconDialog = null;
				mIconDialog = new IconDialog(getContext(), mItemData.getMemberData());
				mIconDialog.show();
			}
			
		});
	}
	
}
