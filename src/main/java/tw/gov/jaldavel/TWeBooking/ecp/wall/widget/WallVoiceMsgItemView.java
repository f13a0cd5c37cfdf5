/*
 * Renders one voice-message row on a group wall and turns taps on it into screen changes, dialogs
 * and server calls. The constructor inflates the layout once and wires listeners. setItemData
 * binds a WallVoiceMsgItemData and redraws the row, and can be called again when the row is reused
 * for another message. Agree and follow taps update the bound data and the row at once, then a
 * background thread calls ECPInteractiveGroupService and writes the server's answer back into that
 * same data object. Delete, reply, channel and media actions pass the item data on through a local
 * broadcast, an Intent or WallFileOpenTask.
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
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.WallVoiceMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.widget.ACImageView;

/**
 * The Context passed in is cast to Activity by the reply and channel actions, so it is expected to
 * be an Activity.
 */
public class WallVoiceMsgItemView extends RelativeLayout
{
    private Context mContext;
    private WallVoiceMsgItemData mItemData;
    /**
     * Replaced with a new IconDialog on each tap of the user icon.
     */
    IconDialog mIconDialog=null;
    private TextView mNicknameTextView;
    private TextView mTimeTextView;
    private TextView mContentTextView;
    private ACImageView mIconImageView;
    /**
     * Shows the agree count; setAgreeView reads its text back as the base for the new count, so it
     * must always hold a decimal integer or Integer.valueOf throws.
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
     * Rebuilt before each show so its item list matches the follow state at the time of the tap.
     */
    private AlertDialog mFunctoinalDialog;
    /**
     * Set when an agree or follow toggle actually changes the stored value;
     * sendDataChangedToServer clears it after each click.
     */
    private boolean mDirty;
    /**
     * Shows the reply count from the message data.
     */
    private TextView mReply3TextView;
    private TextView mChannelnameTextView;
    
    public WallVoiceMsgItemView(Context context)
    {
        super(context);
        mContext = context;
        // If no inflater is returned, no child view or listener is set up, and any later
        // setItemData or tap would fail on the null fields.
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null)
        {
            // Inflates into this layout, so the findViewById calls below search this row's own
            // children.
            inflater.inflate(R.layout.list_view_item_wall_voice, this);
            
            mNicknameTextView = (TextView)findViewById(R.id.textViewNickname);
            mTimeTextView = (TextView)findViewById(R.id.textViewTime);
            mContentTextView = (TextView)findViewById(R.id.textViewContent);
            mIconImageView = (ACImageView)findViewById(R.id.imageViewIcon);
            
            //reply
            mReplyTextView = (TextView) findViewById(R.id.textViewReply);
            mReplyLinearLayout = (LinearLayout) findViewById(R.id.linearLayoutReply);
            // Default reply action opens WallReplyActivity without focusing the input;
            // updateContentView sets this listener again on each bind and may swap it for the
            // agree-list one.
            mReplyLinearLayout.setOnClickListener(new OnClickListener()
            {
               @Override
               public void onClick(View v)
               {
                   replyButtonClickAction(false);
               } 
            });
            // Tapping the message text opens the same reply screen as the reply area.
            mContentTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    replyButtonClickAction(false);
                }
            });
            
            //media view
            mMediaRelativeLayout = (RelativeLayout) findViewById(R.id.relativeLayoutMedia);
            // Opening the voice content is delegated to mediaButtonClickAction.
            mMediaRelativeLayout.setOnClickListener(new OnClickListener()
            {
               @Override
               public void onClick(View v)
               {
                  mediaButtonClickAction(); 
               } 
            });
            
            
            //functionView
            FunctionalOnClickListener functionListener = new FunctionalOnClickListener();
            mFunctionalAgreeTextView = (TextView) findViewById(R.id.textViewFunctionAgree);
            mFunctionalAgreeTextView.setOnClickListener(functionListener);
            mFunctionalReplyTextView = (TextView) findViewById(R.id.textViewFunctionReply);
            mFunctionalReplyTextView.setOnClickListener(functionListener);
            mFunctionalFollowTextView = (TextView) findViewById(R.id.textViewFunctionFollow);
            mFunctionalFollowTextView.setOnClickListener(functionListener);
            mFunctionalNotifitcationTextView = (TextView) findViewById(R.id.textViewFunctionNotification);
            mFunctionalNotifitcationTextView.setOnClickListener(functionListener);
            mFunctionalImageView = (ImageView)findViewById(R.id.imageViewFunction);
            mFunctionalImageView.setOnClickListener(functionListener);
            // Only fills the field at start; the imageViewFunction case builds a fresh dialog
            // before showing it.
            mFunctoinalDialog = new AlertDialog.Builder(context)
                    .setTitle(R.string.choose)
                    .setItems(R.array.ecp_dialog_string, new FunctionalDialogOnClickListener())
                    .setNeutralButton(R.string.cancel, null)
                    .create();
            
            // A fresh row has no unsent local change.
            mDirty = false;
            mReply3TextView = (TextView) findViewById(R.id.textViewReply3);
            
            mChannelnameTextView = (TextView) findViewById(R.id.textViewChannelname);
            mChannelnameTextView.setOnClickListener(functionListener);
            // Wires the user icon to open the member dialog.
            setVoIP();
        }
    }
    
    /**
     * Handles taps on the agree, reply, follow, reminder, channel name and menu views, then always
     * calls sendDataChangedToServer, even for an unknown id.
     */
    private class FunctionalOnClickListener implements OnClickListener
    {
        // implements View.OnClickListener
        @Override
        public void onClick(View v)
        {
            UtilDebug.Log("FunctionalOnClickListener", "onclick");
            switch(v.getId())
            {
            case R.id.textViewFunctionAgree:
                // Passes the opposite of the stored flag; setAgreeView sees the difference and
                // both redraws and calls the server.
                setAgreeView(mItemData.getMsgData().getIsAgree() ? false : true);
                UtilDebug.Log("FunctionalOnClickListener", "textViewFunctionAgree");
                break;
            case R.id.textViewFunctionReply:
                // Unlike the reply area, this opens the reply screen with the input focused.
                replyButtonClickAction(true);
                break;
            case R.id.textViewFunctionFollow:
                // Same toggle pattern as agree: the new value differs from the stored one, so the
                // server is called.
                setFollowView(mItemData.getMsgData().getIsFollow() ? false : true);
                UtilDebug.Log("FunctionalOnClickListener", "textViewFunctionFollow");
                break;
            case R.id.textViewFunctionNotification:
                setNotificationView();
                UtilDebug.Log("FunctionalOnClickListener", "textViewFunctionNotification");
                break;
            case R.id.textViewChannelname:
                channelNameClickAction();
                break;
            case R.id.imageViewFunction :
                UtilDebug.Log("FunctionalOnClickListener", "imageViewFunction");
                // The follow state decides which item array is shown; both arrays are handled by
                // the same position-based listener.
                if (mItemData.getMsgData().getIsFollow())
                {
                    mFunctoinalDialog = new AlertDialog.Builder(mContext)
                            .setTitle(R.string.choose)
                            .setItems(R.array.ecp_dialog_string2, new FunctionalDialogOnClickListener())
                            .setNeutralButton(R.string.cancel, null)
                            .create();
                }
                else
                {
                    mFunctoinalDialog = new AlertDialog.Builder(mContext)
                    .setTitle(R.string.choose)
                    .setItems(R.array.ecp_dialog_string, new FunctionalDialogOnClickListener())
                    .setNeutralButton(R.string.cancel, null)
                    .create();
                }
                
                mFunctoinalDialog.show();
                break;
            default:
                Log.w("FunctionalOnClickListener", "Not in FunctionalOnClickListener");
                break;
            }
            
            // Runs after every case, so mDirty is cleared even when a toggle has just set it.
            sendDataChangedToServer();
        }
        
    }
    
    /**
     * Maps the chosen position to an action: 0 asks to delete, 1 toggles follow, 2 opens the
     * reminder picker, anything else is only logged.
     */
    private class FunctionalDialogOnClickListener implements DialogInterface.OnClickListener
    {

        // implements android.content.DialogInterface.OnClickListener
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            try
            {
                // Dismissed before acting so the menu closes even if the action throws; any
                // exception is caught and printed.
                dialog.dismiss();
                UtilDebug.Log("MediaShareDialogOnClickListener", "choose: "+which);
                switch(which)
                {
                    case 0:
                        clickForDeleteMessage();
                        break;
                    case 1:
                        // Toggles from the stored value, exactly like the follow view tap.
                        setFollowView(mItemData.getMsgData().getIsFollow() ? false : true);
                        break;
                    case 2:
                        setNotificationView();
                        break;
                    default:
                        UtilDebug.Log("MediaShareDialogOnClickListener", "default: "+which);
                        break;
                }
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
            
            // Clears mDirty after any menu choice, including a failed one.
            sendDataChangedToServer();
        }
    }
    
    /**
     * The author of a message may always delete it; anyone else needs the group's manager flag,
     * otherwise only a refusal toast appears.
     */
    private void clickForDeleteMessage()
    {
        if(mItemData.getMemberData().getUserNo()!= WELVEBEXApplication.getUserInfoSingletonInstance().getUserNo())
        {
            if (mItemData.getECPInteractiveGroupData().getIsManager())
            {
                deleteDialog();
            }
            else
                Toast.makeText(getContext(), R.string.ecp_refuse_delete_message, Toast.LENGTH_SHORT).show();
        }
        else
            deleteDialog();
    }
    /**
     * Deletion needs a second confirmation; only the positive button triggers the broadcast.
     */
    private void deleteDialog()
    {
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setMessage(R.string.ecp_delete_message_confirm)
                .setPositiveButton(R.string.ok, new DeleteDialogOnClickListener())
                .setNegativeButton(R.string.cancel, null)
                .create();
        dialog.show();
    }
    /**
     * The button index is ignored because this listener is attached to the positive button only.
     */
    private class DeleteDialogOnClickListener implements DialogInterface.OnClickListener
    {
        // implements android.content.DialogInterface.OnClickListener
        public void onClick(DialogInterface dialog, int which)
        {
            sendBraoadcastDeleteMessage();
        }
    }
    /**
     * The row deletes nothing itself: it sends the whole item data by local broadcast to whichever
     * receiver is registered for this action.
     */
    private void sendBraoadcastDeleteMessage()
    {
        UtilDebug.Log("WallTextMsgItemView", "deleteMessage send broadcast ACTION_DELETE_WALL_MESSAGE");
        Intent tmpIntent = new Intent("ACTION_DELETE_MESSAGE");
        tmpIntent.putExtra("DELETE_WALL_MESSAGE_DATA", mItemData);
        WELVEBEXApplication.getLocalBroadcastManagerInstance().sendBroadcast(tmpIntent);
    }
    
    /**
     * Redraws the agree view for the given state and, only when it differs from the stored flag,
     * updates the data, adjusts the count and starts the matching server call.
     */
    private void setAgreeView(boolean isAgree)
    {
        // Clears any previous drawable before setting the state icon, which matters when a
        // recycled row switches state.
        mFunctionalAgreeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0); 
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
        
        // update count and data
        int agreeCount = mItemData.getMsgData().getAgreeCount();
        // Equal values mean a plain redraw, as in updateContentView, with no count change and no
        // server call.
        if(isAgree != mItemData.getMsgData().getIsAgree())
        {
            // change
            mDirty = true;
            mItemData.getMsgData().setIsAgree(isAgree);
            // text view
            agreeCount = Integer.valueOf(mReplyTextView.getText().toString());
            if(isAgree)
            {
                agreeCount += 1;
                
                // server function
                sendInterActiveGroupLikeAgreeInBackground();
            }
            else
            {
                agreeCount -= 1;
                
                // server function
                sendInterActiveGroupCancelLikeAgreeInBackground();
            }
        }
        // In the unchanged case the count comes from the data, so binding a row shows the stored
        // agreeCount.
        setAgreeCountView(agreeCount);
    }
    /**
     * Keeps the data and the text view equal, which the next toggle relies on when it reads the
     * text back.
     */
    private void setAgreeCountView(int agreeCount)
    {
        mItemData.getMsgData().setAgreeCount(agreeCount);
        mReplyTextView.setText(String.valueOf(agreeCount));
    }
    /**
     * Captures the current item data in a final local so a later rebind of mItemData does not
     * change which message the thread updates.
     */
    private void sendInterActiveGroupLikeAgreeInBackground()
    {
        final WallVoiceMsgItemData itemData = mItemData;
        Thread tmpThread = new Thread(new Runnable() {
            @Override
            public void run()
            {
                sendInterActiveGroupLikeAgree(itemData);
            }
        });
        tmpThread.start();
    }
    /**
     * Runs on a background thread; the server result decides the stored isAgree, while the count
     * and view already changed on the UI thread stay as they are.
     */
    private void sendInterActiveGroupLikeAgree(WallVoiceMsgItemData itemData)
    {
        try
        {
            JsonNode tmpResultNode = ECPInteractiveGroupService.sendInterActiveGroupAgreeTheSubjectMessage(itemData.getMsgData().getChannelID(), itemData.getMsgData().getBatchID());
            // Success means a non-NullNode answer with an IsSuccess field that reads as true; a
            // missing field counts as false via asBoolean(false).
            if((tmpResultNode != NullNode.getInstance()) && tmpResultNode.has("IsSuccess") && tmpResultNode.get("IsSuccess").asBoolean(false))
            {
                itemData.getMsgData().setIsAgree(true);
            }
            else
            {
                // Any other answer rolls the flag back to not agreed.
                itemData.getMsgData().setIsAgree(false);
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            // A thrown exception is treated like a refused request.
            itemData.getMsgData().setIsAgree(false);
        }
    }
    /**
     * Same capture-then-thread pattern as the agree call, for withdrawing an agree.
     */
    private void sendInterActiveGroupCancelLikeAgreeInBackground()
    {
        final WallVoiceMsgItemData itemData = mItemData;
        Thread tmpThread = new Thread(new Runnable() {
            @Override
            public void run()
            {
                sendInterActiveGroupCancelLikeAgree(itemData);
            }
        });
        tmpThread.start();
    }
    /**
     * Mirror of sendInterActiveGroupLikeAgree: success stores false, any failure or exception
     * restores true.
     */
    private void sendInterActiveGroupCancelLikeAgree(WallVoiceMsgItemData itemData)
    {
        try
        {
            JsonNode tmpResultNode = ECPInteractiveGroupService.sendInterActiveGroupCancelAgreeTheSubjectMessage(itemData.getMsgData().getChannelID(), itemData.getMsgData().getBatchID());
            if((tmpResultNode != NullNode.getInstance()) && tmpResultNode.has("IsSuccess") && tmpResultNode.get("IsSuccess").asBoolean(false))
            {
                itemData.getMsgData().setIsAgree(false);
            }
            else
            {
                itemData.getMsgData().setIsAgree(true);
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            itemData.getMsgData().setIsAgree(true);
        }
    }
    /**
     * Redraws the follow view and, when the requested state differs from the stored one, stores
     * it, marks the row dirty and starts the follow or unfollow server call.
     */
    private void setFollowView(boolean isFollow)
    {
        // Resets the drawable first, as in setAgreeView.
        mFunctionalFollowTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0); 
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
        
        // update data
        if(isFollow != mItemData.getMsgData().getIsFollow())
        {
            // changed
            mDirty = true;
            // Stored before the server answers, so the menu built on the next tap already reflects
            // the new state.
            mItemData.getMsgData().setIsFollow(isFollow);
            
            // server function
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
    /**
     * Captures the item data before starting the thread, so the result lands on the message that
     * was tapped.
     */
    private void sendInterActiveGroupFollowInBackground()
    {
        final WallVoiceMsgItemData itemData = mItemData;
        Thread tmpThread = new Thread(new Runnable() {
            @Override
            public void run()
            {
                sendInterActiveGroupFollow(itemData);
            }
        });
        tmpThread.start();
    }
    /**
     * Success keeps isFollow true; a failed answer or an exception sets it back to false.
     */
    private void sendInterActiveGroupFollow(WallVoiceMsgItemData itemData)
    {
        try
        {
            JsonNode tmpResultNode = ECPInteractiveGroupService.sendInterActiveGroupFollowTheSubjectMessage(itemData.getMsgData().getChannelID(), itemData.getMsgData().getBatchID());
            if((tmpResultNode != NullNode.getInstance()) && tmpResultNode.has("IsSuccess") && tmpResultNode.get("IsSuccess").asBoolean(false))
            {
                itemData.getMsgData().setIsFollow(true);
            }
            else
            {
                itemData.getMsgData().setIsFollow(false);
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            itemData.getMsgData().setIsFollow(false);
        }
    }
    /**
     * Same pattern for unfollowing.
     */
    private void sendInterActiveGroupCancelFollowInBackground()
    {
        final WallVoiceMsgItemData itemData = mItemData;
        Thread tmpThread = new Thread(new Runnable() {
            @Override
            public void run()
            {
                sendInterActiveCancelGroupFollow(itemData);
            }
        });
        tmpThread.start();
    }
    /**
     * Success keeps isFollow false; a failed answer or an exception restores true.
     */
    private void sendInterActiveCancelGroupFollow(WallVoiceMsgItemData itemData)
    {
        try
        {
            JsonNode tmpResultNode = ECPInteractiveGroupService.sendInterActiveGroupCancelFollowTheSubjectMessage(itemData.getMsgData().getChannelID(), itemData.getMsgData().getBatchID());
            if((tmpResultNode != NullNode.getInstance()) && tmpResultNode.has("IsSuccess") && tmpResultNode.get("IsSuccess").asBoolean(false))
            {
                itemData.getMsgData().setIsFollow(false);
            }
            else
            {
                itemData.getMsgData().setIsFollow(true);
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            itemData.getMsgData().setIsFollow(true);
        }
    }
    /**
     * Opens a date-time picker; once a value is chosen the reminder request starts in the
     * background and a confirmation toast is shown right away, before the server answers.
     */
    private void setNotificationView()
    {
        DateTimeDialog dateTimeDialog = new DateTimeDialog(getContext(), new DateTimeDialog.DateTimeDialogListener()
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
    /**
     * Only the chosen string is captured; channel and batch ids are read from mItemData when the
     * thread runs.
     */
    private void sendInterActiveGroupNotificationInBackground(final String dateTimeString)
    {
        Thread tmpThread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                sendInterActiveGroupNotification(dateTimeString);
            }
        });
        tmpThread.start();
    }
    private void sendInterActiveGroupNotification(String dateTimeString)
    {
        try
        {
            // Sends the chosen date-time string as given by DateTimeDialog, with no parsing here.
            JsonNode tmpResultNode = ECPInteractiveGroupService.sendInterActiveGroupSetRemindTheSubjectMessage(mItemData.getMsgData().getChannelID(), mItemData.getMsgData().getBatchID(), dateTimeString);
            
            if ((tmpResultNode != NullNode.getInstance()) && tmpResultNode.has("IsSuccess") && tmpResultNode.get("IsSuccess").asBoolean(false))
            {
                // On success the same toast text is shown a second time.
                Toast.makeText(getContext(), R.string.ecp_added_remind, Toast.LENGTH_SHORT).show();
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }
    
    /**
     * Public binding point; it must be called before any tap, since every click handler
     * dereferences mItemData.
     */
    public void setItemData(WallVoiceMsgItemData itemData)
    {
        mItemData = itemData;
        updateContentView();
    }
    
    /**
     * Rebinds every view from mItemData, first resetting listeners and clickable flags that an
     * earlier bind on a recycled row may have changed, then applying the read-only, reply-region
     * and channel-name rules.
     */
    private void updateContentView()
    {
        // user info
        mNicknameTextView.setText(mItemData.getMemberData().getNickname());
        mTimeTextView.setText(mItemData.getTimeString());
        // When isContentShow is false the text is emptied, while the view stays visible in both
        // branches.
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
        // The placeholder is set on every bind; a photo URL is loaded only when the member's photo
        // string is neither null nor empty.
        mIconImageView.setPlaceholderImage(R.drawable.user_pic);
        if(!ACUtility.isNullOrEmptyString(mItemData.getMemberData().getPhoto()))
        {
            mIconImageView.setImageUrl(mItemData.getMemberData().getPhoto());
        }
        
        // restore the default reply behaviour of a recycled row
        mReplyLinearLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                replyButtonClickAction(false);
            }
        });
        // Resets clickability before the read-only and reply-region rules below may turn it off
        // again.
        mFunctionalReplyTextView.setClickable(true);
        mContentTextView.setClickable(true);
        mChannelnameTextView.setClickable(true);
        
        //readonly
        if(mItemData.getMsgData().getIsReadOnly())
        {
            // Read-only messages disable the reply area and the function reply view, but not the
            // agree or follow toggles.
            mReplyLinearLayout.setClickable(false);
            mReplyTextView.setClickable(false);
            mFunctionalReplyTextView.setClickable(false);
        }
        
        //reply
        mReply3TextView.setText(String.valueOf(mItemData.getMsgData().getReplyCount()));
        
        //reply region hidden: the reply area opens the agree list instead
        if(!mItemData.isReplyRegionShow())
        {
            // Replaces the default reply listener so the reply area opens
            // WallMessageAgreeListActivity for this channel and batch.
            mReplyLinearLayout.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(v.getContext(), WallMessageAgreeListActivity.class);
                    intent.putExtra("KEY_OF_CHANNEL_ID", mItemData.getMsgData().getChannelID());
                    intent.putExtra("KEY_OF_BATCH_ID", mItemData.getMsgData().getBatchID());
                    intent.putExtra("KEY_OF_MODE", 1);
                    v.getContext().startActivity(intent);
                }
            });
            // With the reply region hidden, the function reply view, the message text and the
            // channel name no longer respond to taps.
            mFunctionalReplyTextView.setClickable(false);
            mContentTextView.setClickable(false);
            
            mChannelnameTextView.setClickable(false);
        }
        //channel name
        if(mItemData.isChannelNameShow())
        {
            // Shows the name of the interactive group the message belongs to.
            mChannelnameTextView.setVisibility(View.VISIBLE);
            mChannelnameTextView.setText(mItemData.getECPInteractiveGroupData().getName());
        }
        else
        {
            // GONE rather than INVISIBLE, so the hidden name takes no space in the layout.
            mChannelnameTextView.setVisibility(View.GONE);
        }
        
        
        // is follow
        setFollowView(mItemData.getMsgData().getIsFollow());
        
        // is agree
        setAgreeView(mItemData.getMsgData().getIsAgree());
        
    }
    /**
     * Only logs and clears mDirty; the toggles have already started their own server calls.
     */
    private void sendDataChangedToServer()
    {
        if(mDirty)
        {
            UtilDebug.Log("AfterOnClickListener", "sendDataChangedToServer");
            mDirty = false;
        }
    }
    
    /**
     * Opens WallReplyActivity for a result with request code 2, passing the item data and whether
     * the input should get focus; any Exception or Error, such as a failed Activity cast, is
     * printed and swallowed.
     */
    private void replyButtonClickAction(boolean focusOnEditText)
    {
        try
        {
            Intent tmpIntent = new Intent(mContext, WallReplyActivity.class);
            tmpIntent.putExtra("SUBJECT_MESSAGE_ITEM_DATA_KEY", mItemData);
            tmpIntent.putExtra("WallReplyActivityFocus", focusOnEditText);
            ((Activity) mContext).startActivityForResult(tmpIntent, 2);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        catch(Error error)
        {
            error.printStackTrace();
        }
    }
    
    /**
     * Hands the message content and its type to WallFileOpenTask, which decides how to open it;
     * failures are only printed.
     */
    private void mediaButtonClickAction()
    {
        try
        {
            WallFileOpenTask wallFileOpenTask = new WallFileOpenTask(mContext);
            wallFileOpenTask.open(mItemData.getMsgData().getMsgContent(), mItemData.getMsgData().getMsgType());
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }
    
    /**
     * Opens WallActivity for this message's channel, passing a NewMsgLogData with channel type 2,
     * the channel id and the group name.
     */
    private void channelNameClickAction()
    {
        Intent tmpIntent = new Intent(mContext, WallActivity.class);
        NewMsgLogData tmpNewMsgLogData = new NewMsgLogData();
        tmpNewMsgLogData.setChannelType(2);
        tmpNewMsgLogData.setChannelID(mItemData.getMsgData().getChannelID());
        tmpIntent.putExtra("NEW_MSG_LOG_DATA_KEY", tmpNewMsgLogData);
        tmpIntent.putExtra("KEY_OF_CHANNEL_NAME", mItemData.getECPInteractiveGroupData().getName());
        mContext.startActivity(tmpIntent);
        // The current screen is finished after the new one is started, and only when the item data
        // asks for it.
        if(mItemData.isFinishActivity())
            ((Activity) mContext).finish();
    }
    
    /**
     * Makes the user icon clickable and shows an IconDialog for the message's member on each tap.
     */
    private void setVoIP() {
        mIconImageView.setClickable(true);
        mIconImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UtilDebug.Log("WallVoiceMsgItemView", "setVoIP() nickname: " + mItemData.getMemberData().getNickname());
                    // Reads mItemData at tap time, so a recycled row opens the dialog for the
                    // member it currently shows.
                    mIconDialog = null;
                    mIconDialog = new IconDialog(getContext(), mItemData.getMemberData());
                    
                    mIconDialog.show();
                }
            });
    }
}
