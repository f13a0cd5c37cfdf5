/*
 * Renders one map-type wall message as a list row: poster nickname, time, text, avatar, a static
 * map thumbnail built from the message's coordinate string, and like, follow, reply and reminder
 * controls. setItemData stores the item and calls updateContentView, which fills the views and
 * then calls setFollowView and setAgreeView with the item's own flags, so binding repaints without
 * sending anything. A tap on like or follow, or a follow toggle from the options menu, flips the
 * flag on the shared item at once, marks the row dirty and starts a thread that calls
 * ECPInteractiveGroupService and overwrites the flag with the server's outcome. Delete goes out as
 * a local broadcast, while reply, agree list, map and channel taps start other activities. Every
 * handler reads mItemData, so setItemData must run before the row can be tapped.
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
import tw.gov.jaldavel.TWeBooking.ecp.map.GoogleMapJSActivity;
import tw.gov.jaldavel.TWeBooking.ecp.map.LocationShowMapActivity;
import tw.gov.jaldavel.TWeBooking.ecp.map.LocationShowMapV1Activity;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.ECPUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;
import tw.gov.jaldavel.TWeBooking.ecp.wall.WallActivity;
import tw.gov.jaldavel.TWeBooking.ecp.wall.WallMessageAgreeListActivity;
import tw.gov.jaldavel.TWeBooking.ecp.wall.WallReplyActivity;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.WallMapMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.widget.ACImageView;

public class WallMapMsgItemView extends RelativeLayout {
	
	/**
	 * Item set by setItemData; handlers and background threads change this object in place, so the
	 * caller's instance sees the new like, follow and count values.
	 */
	private WallMapMsgItemData mItemData;
	
	/**
	 * Kept from the constructor; replyButtonClickAction and channelNameClickAction cast it to
	 * Activity, so those paths need an Activity context.
	 */
	private Context mContext;
	
	private TextView mNicknameTextView;
	private TextView mTimeTextView;
	private TextView mContentTextView;
	
	private ACImageView mIconImageView;
	
	/**
	 * Despite its name, setAgreeCountView writes the like count here and setAgreeView reads it
	 * back as the base for +1 or -1.
	 */
	private TextView mReplyTextView;
	private LinearLayout mReplyLinearLayout;

	private ACImageView mMapImageView;
	
	private RelativeLayout mMediaRelativeLayout;
	
	private TextView mFunctionalAgreeTextView;
	private TextView mFunctionalReplyTextView;
	private TextView mFunctionalFollowTextView;
	private TextView mFunctionalNotifitcationTextView;
	
	private ImageView mFunctionalImageView;
	/**
	 * Options menu; FunctionalOnClickListener replaces it before each show so its list matches the
	 * current follow state.
	 */
	private AlertDialog mFunctoinalDialog;
	
	/**
	 * Set when setFollowView or setAgreeView changes a stored flag; sendDataChangedToServer only
	 * logs and clears it.
	 */
	private boolean mDirty;
    private TextView mReply3TextView;
	private TextView mChannelnameTextView;

	/**
	 * A new IconDialog is created on each avatar tap.
	 */
	IconDialog mIconDialog = null;

	public WallMapMsgItemView(Context context) {
		
		super(context);
		
		this.mContext = context;
		
		LayoutInflater inflater = (LayoutInflater)this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Every view lookup and listener below sits inside this check, so without an inflater all
		// view fields stay null.
		if (inflater != null) {
			
			inflater.inflate(R.layout.list_view_item_wall_map, this);
		
			this.mNicknameTextView = (TextView) this.findViewById(R.id.textViewNickname);
			this.mTimeTextView = (TextView) this.findViewById(R.id.textViewTime);
			this.mContentTextView = (TextView) this.findViewById(R.id.textViewContent);
		
			this.mIconImageView = (ACImageView) this.findViewById(R.id.imageViewIcon);
			
			this.mReplyTextView = (TextView) this.findViewById(R.id.textViewReply);
			this.mReplyLinearLayout = (LinearLayout) this.findViewById(R.id.linearLayoutReply);
			// Starting reply action; updateContentView sets this listener again on every bind and
			// may swap it for the agree list.
			this.mReplyLinearLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					WallMapMsgItemView.this.replyButtonClickAction(false);
				}
			});
			
			// Tapping the text opens the reply screen without focusing its input (false), unlike
			// the function reply button.
			this.mContentTextView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					WallMapMsgItemView.this.replyButtonClickAction(false);
				}
			});
			
			this.mMapImageView = (ACImageView) this.findViewById(R.id.imageViewMap);
			
			this.mMediaRelativeLayout = (RelativeLayout) this.findViewById(R.id.relativeLayoutMedia);
			this.mMediaRelativeLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					WallMapMsgItemView.this.mediaButtonClickAction();
				}
			});
			
			// One listener instance serves all function buttons and the channel name, dispatching
			// on the view id.
			FunctionalOnClickListener functionListener = new FunctionalOnClickListener();
			
			this.mFunctionalAgreeTextView = (TextView) this.findViewById(R.id.textViewFunctionAgree);
			this.mFunctionalAgreeTextView.setOnClickListener(functionListener);
			
			this.mFunctionalReplyTextView = (TextView) this.findViewById(R.id.textViewFunctionReply);
			this.mFunctionalReplyTextView.setOnClickListener(functionListener);
			
			this.mFunctionalFollowTextView = (TextView) this.findViewById(R.id.textViewFunctionFollow);
			this.mFunctionalFollowTextView.setOnClickListener(functionListener);
			
			this.mFunctionalNotifitcationTextView = (TextView) this.findViewById(R.id.textViewFunctionNotification);
			this.mFunctionalNotifitcationTextView.setOnClickListener(functionListener);
			
			this.mFunctionalImageView = (ImageView) this.findViewById(R.id.imageViewFunction);
			this.mFunctionalImageView.setOnClickListener(functionListener);
			
			// Built with the base item list; the function button rebuilds it before showing.
			this.mFunctoinalDialog = new AlertDialog.Builder(context)
			.setTitle(R.string.choose)
			.setItems(R.array.ecp_dialog_string, new FunctionalDialogOnClickListener())
			.setNeutralButton(R.string.cancel, null)
			.create();
			
			this.mDirty = false;

			mReply3TextView = (TextView)this.findViewById(R.id.textViewReply3);
	
			this.mChannelnameTextView = (TextView)this.findViewById(R.id.textViewChannelname);
			this.mChannelnameTextView.setOnClickListener(functionListener);

			// Attaches the avatar click that opens the member's IconDialog.
			setVoIP();
		}	
	}


	private void clickForDeleteMessage()
	{
		// Only the poster or a group manager may delete; for example a user whose number differs
		// from the poster's and who is not a manager gets the refusal toast and no dialog.
		if((mItemData.getMemberData().getUserNo() != WELVEBEXApplication.getUserInfoSingletonInstance().getUserNo()) && (!mItemData.getECPInteractiveGroupData().getIsManager()))
		{
			Toast.makeText(getContext(), R.string.ecp_refuse_delete_message, Toast.LENGTH_SHORT).show();
			return;
		}
		else
		{
			deleteDialog();
		}
	}


	private void deleteDialog()
	{
			// Only OK continues to the broadcast; Cancel has a null listener, so it just
			// dismisses.
			AlertDialog dialog = new AlertDialog.Builder(getContext())
			.setMessage(R.string.ecp_delete_message_confirm)
			.setPositiveButton(R.string.ok, new DeleteDialogOnClickListener())
			.setNegativeButton(R.string.cancel,null)
			.create();
			dialog.show();
	}
	
	private class DeleteDialogOnClickListener implements DialogInterface.OnClickListener{

		@Override
		public void onClick(DialogInterface dialog, int which) {
			sendBraoadcastDeleteMessage();

		}
		
	}
	
	/**
	 * Deletion is not done in this view: the item is sent as extra DELETE_WALL_MESSAGE_DATA on
	 * action ACTION_DELETE_MESSAGE through the app's LocalBroadcastManager, so whatever receiver
	 * is registered for that action does the work.
	 */
	private void sendBraoadcastDeleteMessage()
	{
		UtilDebug.Log("WallTextMsgItemView", "deleteMessage send broadcast ACTION_DELETE_WALL_MESSAGE");
		Intent tmpIntent = new Intent("ACTION_DELETE_MESSAGE");
		tmpIntent.putExtra("DELETE_WALL_MESSAGE_DATA", mItemData);
		WELVEBEXApplication.getLocalBroadcastManagerInstance().sendBroadcast(tmpIntent);
		
	}
	
	//like Agree
	private void setAgreeView(boolean isAgree)
	{
		// Paints the like button for isAgree; only when isAgree differs from the stored flag does
		// it store the flag, mark dirty, step the count and send a request. At bind time the two
		// match, so the count stays at getAgreeCount.
		this.mFunctionalAgreeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		if(isAgree)
		{
			this.mFunctionalAgreeTextView.setTextColor(this.getResources().getColor(R.color.orange));
			this.mFunctionalAgreeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_press, 0 , 0, 0);
		}
		else
		{
			this.mFunctionalAgreeTextView.setTextColor(this.getResources().getColor(R.color.light_gray));
			this.mFunctionalAgreeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like, 0, 0, 0);
		}

		int agreeCount = this.mItemData.getMsgData().getAgreeCount();
		if(isAgree != this.mItemData.getMsgData().getIsAgree())
		{
			this.mDirty = true;
			this.mItemData.getMsgData().setIsAgree(isAgree);

			// The base is the displayed text, not the stored count: with "3" shown and the flag
			// false, a tap gives isAgree true, count 4 and a like request. The text must hold a
			// plain integer, as setAgreeCountView writes it.
			agreeCount = Integer.valueOf(this.mReplyTextView.getText().toString());
			if(isAgree)
			{
				agreeCount++;
				sendInterActiveGroupLikeAgreeInBackground();
			}
			else
			{
				agreeCount--;
				sendInterActiveGroupCancelLikeAgreeInBackground();
			}
		}

		// Runs on both paths, so every bind rewrites the model count and its text.
		setAgreeCountView(agreeCount);
	}


	private void setAgreeCountView(int agreeCount)
	{
		this.mItemData.getMsgData().setAgreeCount(agreeCount);
		this.mReplyTextView.setText(String.valueOf(agreeCount));
	}

	private void sendInterActiveGroupLikeAgreeInBackground()
	{
		// Captured in a final local so the thread updates the item that was tapped even if the row
		// is rebound to another item before the call returns.
		final WallMapMsgItemData itemData = mItemData;
		Thread tthred = new Thread(new Runnable() {

			@Override
			public void run() {
				sendInterActiveGroupLikeAgree(itemData);
			}
		});
		tthred.start();
	}

	private void sendInterActiveGroupLikeAgree(WallMapMsgItemData itemData)
	{
		try
		{
			JsonNode resultNode = ECPInteractiveGroupService.sendInterActiveGroupAgreeTheSubjectMessage(itemData.getMsgData().getChannelID(), itemData.getMsgData().getBatchID());
			// Success means a non-NullNode result whose IsSuccess is true; any other reply or an
			// exception sets the flag back to false. Only the model flag is touched from this
			// thread, and no view is repainted here.
			if(resultNode != NullNode.instance && resultNode.has("IsSuccess") && resultNode.get("IsSuccess").asBoolean(false))
			{
				itemData.getMsgData().setIsAgree(true);
			}
			else
			{
				itemData.getMsgData().setIsAgree(false);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			itemData.getMsgData().setIsAgree(false);
		}
	}
	private void sendInterActiveGroupCancelLikeAgreeInBackground()
	{
		final WallMapMsgItemData itemData = mItemData;
		Thread tthred = new Thread(new Runnable() {

			@Override
			public void run() {
				sendInterActiveGroupCancelLikeAgree(itemData);
			}
		});
		tthred.start();
	}

	private void sendInterActiveGroupCancelLikeAgree(WallMapMsgItemData itemData)
	{
		try 
		{
			JsonNode resultNode = ECPInteractiveGroupService.sendInterActiveGroupCancelAgreeTheSubjectMessage(itemData.getMsgData().getChannelID(), itemData.getMsgData().getBatchID());
			// Mirror of the like case: only a confirmed cancel keeps the flag false; a failed
			// reply or an exception restores true.
			if(resultNode != NullNode.instance && resultNode.has("IsSuccess") && resultNode.get("IsSuccess").asBoolean(false))
			{
				itemData.getMsgData().setIsAgree(false);
			}
			else
			{
				itemData.getMsgData().setIsAgree(true);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			itemData.getMsgData().setIsAgree(true);
		}
	}
	
	private void setFollowView(boolean isFollow)
	{
		// Same pattern as setAgreeView without a count: repaint, then store, mark dirty and send
		// only when the flag actually changes.
		this.mFunctionalFollowTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		if(isFollow)
		{
			this.mFunctionalFollowTextView.setTextColor(this.getResources().getColor(R.color.orange));
			this.mFunctionalFollowTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.attention_press, 0, 0, 0);
		}
		else
		{
			this.mFunctionalFollowTextView.setTextColor(this.getResources().getColor(R.color.light_gray));
			this.mFunctionalFollowTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.attention, 0, 0, 0);
		}
		
		if(isFollow != this.mItemData.getMsgData().getIsFollow())
		{
			this.mDirty = true;
			this.mItemData.getMsgData().setIsFollow(isFollow);
			
			if(isFollow)
			{
				sendInterActiveGroupFollowInBackground();
			}
			else
			{
				sendInterActiveGroupCancelFollowInBackground();
			}
		}
	}
	
	
	private void sendInterActiveGroupFollowInBackground()
	{
		final WallMapMsgItemData itemData = mItemData;
		Thread tthred = new Thread(new Runnable() {

			@Override
			public void run() {
				sendInterActiveGroupFollow(itemData);
			}
		});
		tthred.start();
	}
	
	private void sendInterActiveGroupFollow(WallMapMsgItemData itemData)
	{
		try
		{
			JsonNode resultNode = ECPInteractiveGroupService.sendInterActiveGroupFollowTheSubjectMessage(itemData.getMsgData().getChannelID(), itemData.getMsgData().getBatchID());
			// Confirmed follow keeps true; a failed reply or an exception resets the flag to
			// false.
			if(resultNode != NullNode.instance && resultNode.has("IsSuccess") && resultNode.get("IsSuccess").asBoolean(false))
			{
				itemData.getMsgData().setIsFollow(true);
			}
			else
			{
				itemData.getMsgData().setIsFollow(false);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			itemData.getMsgData().setIsFollow(false);
		}
	}
	
	private void sendInterActiveGroupCancelFollowInBackground()
	{
		final WallMapMsgItemData itemData = mItemData;
		Thread tthred = new Thread(new Runnable() {

			@Override
			public void run() {
				sendInterActiveCancelGroupFollow(itemData);
			}
		});
		tthred.start();
	}
	
	private void sendInterActiveCancelGroupFollow(WallMapMsgItemData itemData)
	{
		try
		{
			JsonNode resultNode = ECPInteractiveGroupService.sendInterActiveGroupCancelFollowTheSubjectMessage(itemData.getMsgData().getChannelID(), itemData.getMsgData().getBatchID());
			// Confirmed unfollow keeps false; a failed reply or an exception restores true.
			if(resultNode != NullNode.instance && resultNode.has("IsSuccess") && resultNode.get("IsSuccess").asBoolean(false))
			{
				itemData.getMsgData().setIsFollow(false);
			}
			else
			{
				itemData.getMsgData().setIsFollow(true);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			itemData.getMsgData().setIsFollow(true);
		}
	}

	private void setNotificationView()
	{
		// The date and time string from the dialog is passed unchanged to the remind request; the
		// toast shows at once, before the server answers.
		DateTimeDialog dateTimeDialog = new DateTimeDialog(getContext(), new DateTimeDialog.DateTimeDialogListener(){

			@Override
			public void onSetDateAndTime(String dateTimeString) {
				sendInterActiveGroupNotificationInBackground(dateTimeString);
				Toast.makeText(mContext, R.string.ecp_added_remind, Toast.LENGTH_SHORT).show();
			}});
			dateTimeDialog.show();
	}
	
    private void sendInterActiveGroupNotificationInBackground(final String dateTimeString)
    {
       // Unlike the like and follow senders, the thread reads mItemData when it runs instead of a
       // captured copy.
       Thread tthred = new Thread(new Runnable() {

           @Override
           public void run() {
               sendInterActiveGroupNotification(dateTimeString);
           }
       });
       tthred.start();
    }

    private void sendInterActiveGroupNotification(String dateTimeString)
    {
        try
        {
            JsonNode resultNode = ECPInteractiveGroupService.sendInterActiveGroupSetRemindTheSubjectMessage(mItemData.getMsgData().getChannelID(), mItemData.getMsgData().getBatchID(), dateTimeString);
            // On success the same toast shows again; a failed reply or an exception leaves only a
            // printed stack trace.
            if(resultNode != NullNode.instance && resultNode.has("IsSuccess") && resultNode.get("IsSuccess").asBoolean(false))
            {
            	Toast.makeText(getContext(), R.string.ecp_added_remind, Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


	/**
	 * Public bind entry; the item must be stored first because updateContentView and every later
	 * handler read the field.
	 */
	public void setItemData(WallMapMsgItemData itemData) {

		this.mItemData = itemData;
		this.updateContentView();
	}
	
	private void updateContentView() {
		
		this.mNicknameTextView.setText(this.mItemData.getMemberData().getNickname());
		
		this.mTimeTextView.setText(this.mItemData.getTimeString());
		
		if (this.mItemData.isContentShow()) {
			
			this.mContentTextView.setVisibility(View.VISIBLE);
			this.mContentTextView.setText(this.mItemData.getContentString());
		
		} else {
			
			// When content is hidden, the text view stays VISIBLE and is only emptied.
			this.mContentTextView.setVisibility(View.VISIBLE);
			this.mContentTextView.setText("");
		}
		
		// The placeholder is set first, and a photo URL is loaded only when it is non-empty.
		this.mIconImageView.setPlaceholderImage(R.drawable.user_pic);
		if (!ACUtility.isNullOrEmptyString(this.mItemData.getMemberData().getPhoto())) {
		
			this.mIconImageView.setImageUrl(this.mItemData.getMemberData().getPhoto());
		}
		
		// Returns an empty string when the message has no content.
		String mapurl = getMapImageUrl();
		this.mMapImageView.setImageUrl(mapurl);
		
		// The reply click targets are first given back their reply action, then a read-only
		// message has them disabled.
		this.mReplyLinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WallMapMsgItemView.this.replyButtonClickAction(false);
			}
		});
		// Reset on every bind so a reused row does not keep the disabled state an earlier item
		// left behind.
		this.mFunctionalReplyTextView.setClickable(true);
		this.mContentTextView.setClickable(true);
		this.mChannelnameTextView.setClickable(true);
		// Read-only disables the reply layout, the count text and the function reply button;
		// content and channel name stay clickable.
		if(this.mItemData.getMsgData().getIsReadOnly())
		{
			this.mReplyLinearLayout.setClickable(false);
			this.mReplyTextView.setClickable(false);
			this.mFunctionalReplyTextView.setClickable(false);
		}

        // The reply count goes to the third text view, not mReplyTextView, which holds the like
        // count.
        this.mReply3TextView.setText(String.valueOf(this.mItemData.getMsgData().getReplyCount()));

		if (!mItemData.isReplyRegionShow())//without reply region, the reply layout opens the agree list
		{
			// Replaces the reply listener set above and opens the agree list with channel id,
			// batch id and mode 1. Because setOnClickListener makes a view clickable, this also
			// re-enables the layout for a read-only item.
			this.mReplyLinearLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(v.getContext(), WallMessageAgreeListActivity.class);
					intent.putExtra("KEY_OF_CHANNEL_ID", mItemData.getMsgData().getChannelID());
					intent.putExtra("KEY_OF_BATCH_ID", mItemData.getMsgData().getBatchID());
					intent.putExtra("KEY_OF_MODE", 1);
					v.getContext().startActivity(intent);

				}
			});

			this.mFunctionalReplyTextView.setClickable(false);
			this.mContentTextView.setClickable(false);
			this.mChannelnameTextView.setClickable(false);
		}
		
		// The channel name view is hidden with GONE, not just emptied.
		if(this.mItemData.isChannelNameShow())
		{
			this.mChannelnameTextView.setVisibility(View.VISIBLE);
			this.mChannelnameTextView.setText(this.mItemData.getECPInteractiveGroupData().getName());
		}
		else
		{
			this.mChannelnameTextView.setVisibility(View.GONE);
		}
		
		// Passing the item's own flags means no toggle and no request, only a repaint and, for
		// likes, a count refresh.
		this.setFollowView(this.mItemData.getMsgData().getIsFollow());
		this.setAgreeView(this.mItemData.getMsgData().getIsAgree());

	}

	private void sendDataChangedToServer() {
		
		// Sends nothing itself; the requests are already started by setFollowView and setAgreeView
		// when a flag changes.
		if (this.mDirty) {
			
			UtilDebug.Log("AfterOnClickListener", "sendDataChangedToServer");
			this.mDirty = false;
		}
	}
	
	/**
	 * Positions map to actions: 0 delete, 1 toggle follow, 2 reminder, anything else is logged. So
	 * the item order in ecp_dialog_string and ecp_dialog_string2 decides what each choice does.
	 */
	private class FunctionalDialogOnClickListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			
			try {
				dialog.dismiss();
				
				UtilDebug.Log("MediaShareDialogOnClickListener", "choose: " + which);
				
				switch (which) {
				
				case 0:
				{
					WallMapMsgItemView.this.clickForDeleteMessage();
					break;
				}
				
				case 1:
				{
					WallMapMsgItemView.this.setFollowView(!WallMapMsgItemView.this.mItemData.getMsgData().getIsFollow());
					break;
				}
				
				case 2:
				{
					WallMapMsgItemView.this.setNotificationView();
					break;
				}
				default:
					UtilDebug.Log("MediaShareDialogOnClickListener", "default: " + which);
					break;
				}
			} catch (Exception e) {
				
				e.printStackTrace();
			}
			// Outside the try, so it runs after any choice, even when the chosen action threw.
			WallMapMsgItemView.this.sendDataChangedToServer();
		}
	};
	
	/**
	 * focusOnEditText is true only from the function reply button. The result comes back to the
	 * hosting activity with request code 2, and catching Error as well as Exception means a failed
	 * cast or launch is only printed.
	 */
	private void replyButtonClickAction(boolean focusOnEditText) {
		
		try {
			
			Intent tmpIntent = new Intent(mContext, WallReplyActivity.class);
			tmpIntent.putExtra("SUBJECT_MESSAGE_ITEM_DATA_KEY", this.mItemData);
			tmpIntent.putExtra("WallReplyActivityFocus", focusOnEditText);
			((Activity)mContext).startActivityForResult(tmpIntent, 2); 
		} 
		catch (Exception e) {
			e.printStackTrace();
		} 
		catch (Error e) {
			e.printStackTrace();
		}
	}
	
	private void mediaButtonClickAction() {
		
		try {
			
			// Content is expected as "lat,lng": "25.03,121.56" gives lat 25.03 and lng 121.56;
			// text with no comma yields one part and the toast, while non-numeric parts or null
			// content throw and are caught below.
			String[] latLngStrings = this.mItemData.getMsgData().getMsgContent().split(",");
			if (latLngStrings.length > 1) {
				
				double lat = Double.valueOf(latLngStrings[0]);
				double lng = Double.valueOf(latLngStrings[1]);
				// Falls back to the poster's nickname when the message has no second content.
				String title = this.mItemData.getMsgData().getContent2();
				if(ACUtility.isNullOrEmptyString(title))
				{
					title = this.mItemData.getMemberData().getNickname();
				}
				// Picks the map screen in order: Play services present, then an installed Google
				// Maps, otherwise the JavaScript map; all three get the same four extras.
				if(WELVEBEXApplication.isGooglePlayServicesAvailable(mContext))
				{
					Intent intent = new Intent(this.mContext, LocationShowMapActivity.class);
					intent.putExtra("LOCATION_VIEW", true);
					intent.putExtra("title", title);
					intent.putExtra("latitude", lat);
					intent.putExtra("longitude", lng);
					this.mContext.startActivity(intent);
				}
				else if(WELVEBEXApplication.isGoogleMapExist())
				{
					Intent intent = new Intent(this.mContext, LocationShowMapV1Activity.class);
					intent.putExtra("LOCATION_VIEW", true);
					intent.putExtra("title", title);
					intent.putExtra("latitude", lat);
					intent.putExtra("longitude", lng);
					this.mContext.startActivity(intent);
				}
				else
				{
					Intent intent = new Intent(this.mContext, GoogleMapJSActivity.class);
					intent.putExtra("LOCATION_VIEW", true);
					intent.putExtra("title", title);
					intent.putExtra("latitude", lat);
					intent.putExtra("longitude", lng);
					this.mContext.startActivity(intent);
				}
			
			} else {
				
				Toast.makeText(this.mContext, R.string.location_error, Toast.LENGTH_SHORT).show();
			}
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}
	
	private String getMapImageUrl()
	{
		// Static map URL on the server base with the content as both center and red S marker,
		// inserted without encoding. Size is 112 by 64 times the density, and scale is the
		// density: density 2.0 gives size=224x128 and scale=2.0.
		StringBuilder mapurl = new StringBuilder();
		float densitySize = ECPUtility.getDensity(mContext);
		String msgContent = this.mItemData.getMsgData().getMsgContent();

        if(msgContent != null)
        {
            mapurl.append(ACUtility.getServerUrlString() + "maps/api/staticmap?center=");
            mapurl.append(msgContent);
            mapurl.append("&zoom=15&size=");
            mapurl.append((int) (112*densitySize));
            mapurl.append("x");
            mapurl.append((int) (64*densitySize));
            mapurl.append("&maptype=roadmap&markers=color:RED%7Clabel:S%7C");
            mapurl.append(msgContent);
            mapurl.append("&sensor=false&scale=");
            mapurl.append(densitySize);
        }
        return mapurl.toString();
	}


	// 點選頻道名稱時進入該頻道的動態牆
	private void channelNameClickAction() {
		// The wall screen is opened with a NewMsgLogData of channel type 2, the message's channel
		// id and the group name.
		Intent tmpIntent = new Intent(mContext, WallActivity.class);

		NewMsgLogData tmpNewMsgLogData = new NewMsgLogData();

		tmpNewMsgLogData.setChannelType(2);
		tmpNewMsgLogData.setChannelID(mItemData.getMsgData().getChannelID());	// 放入channel id

		tmpIntent.putExtra("NEW_MSG_LOG_DATA_KEY", tmpNewMsgLogData); // 放入NewMsgLogData

		//取channel名稱
		tmpIntent.putExtra("KEY_OF_CHANNEL_NAME", mItemData.getECPInteractiveGroupData().getName());

		mContext.startActivity(tmpIntent); // 進入新的activity
		// Finishing needs mContext to be an Activity; the new activity is started before this one
		// closes.
		if(mItemData.isFinishActivity())
		{
			((Activity)mContext).finish();
		}
	}
	
	private void setVoIP()
	{
        // The click reads mItemData when it fires, so the dialog always shows the currently bound
        // poster.
        mIconImageView.setClickable(true);
        mIconImageView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                UtilDebug.Log("WallMapMsgItemView", "setVoIP() nickname: " + mItemData.getMemberData().getNickname());
                mIconDialog = null;
                mIconDialog = new IconDialog(getContext(), mItemData.getMemberData());
                mIconDialog.show();
            }
        });
	}

	/**
	 * Dispatches on the view id; after every branch, including the default,
	 * sendDataChangedToServer runs.
	 */
	private class FunctionalOnClickListener implements OnClickListener {
		
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			
			case R.id.imageViewFunction:
			{
				UtilDebug.Log("FunctionalOnClickListener", "imageViewFunction");
				
				// The menu list depends on the follow state, ecp_dialog_string2 when followed and
				// ecp_dialog_string otherwise, and is rebuilt on every tap so it matches the
				// latest flag.
				boolean tIsFollow = WallMapMsgItemView.this.mItemData.getMsgData().getIsFollow();
				if(tIsFollow)
				{
					WallMapMsgItemView.this.mFunctoinalDialog = new AlertDialog.Builder(WallMapMsgItemView.this.mContext)
					.setTitle(R.string.choose)
					.setItems(R.array.ecp_dialog_string2, new FunctionalDialogOnClickListener())
					.setNeutralButton(R.string.cancel, null)
					.create();
				}
				else
				{
					WallMapMsgItemView.this.mFunctoinalDialog = new AlertDialog.Builder(WallMapMsgItemView.this.mContext)
					.setTitle(R.string.choose)
					.setItems(R.array.ecp_dialog_string, new FunctionalDialogOnClickListener())
					.setNeutralButton(R.string.cancel, null)
					.create();
				}
				WallMapMsgItemView.this.mFunctoinalDialog.show();
				break;
			}
			
			case R.id.textViewFunctionAgree:
			{
				// Requests the opposite of the stored flag; setAgreeView then sees a change and
				// sends the request.
				boolean isAgree = false;
				if(!WallMapMsgItemView.this.mItemData.getMsgData().getIsAgree())
				{
					isAgree = true;
				}
				
				WallMapMsgItemView.this.setAgreeView(isAgree);
				UtilDebug.Log("FunctionalOnClickListener", "textViewFunctionAgree");
				break;
			}
			
			case R.id.textViewFunctionReply:
			{
				// True asks the reply screen to focus its input, unlike the content and
				// reply-layout taps.
				WallMapMsgItemView.this.replyButtonClickAction(true);
				break;
			}

			case R.id.textViewFunctionFollow:
			{
				boolean isFollow = false;
				if(!WallMapMsgItemView.this.mItemData.getMsgData().getIsFollow())
				{
					isFollow = true;
				}
				WallMapMsgItemView.this.setFollowView(isFollow);
				UtilDebug.Log("FunctionalOnClickListener", "textViewFunctionFollow");
				break;
			}
			
			case R.id.textViewFunctionNotification:
			{
				WallMapMsgItemView.this.setNotificationView();
				UtilDebug.Log("FunctionalOnClickListener", "textViewFunctionNotification");
				break;
			}
				
			case R.id.textViewChannelname:
			{
				WallMapMsgItemView.this.channelNameClickAction();
				break;
			}
			default:
			{
				Log.w("FunctionalOnClickListener", "Not in FunctionalOnClickListener");
				break;
			}
			}
			
			WallMapMsgItemView.this.sendDataChangedToServer();
		}
	};
	
	
}
