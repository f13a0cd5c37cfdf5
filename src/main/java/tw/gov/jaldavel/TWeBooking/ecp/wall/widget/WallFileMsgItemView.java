/*
 * Shows one file message on the group wall as a list row and handles the taps on it. The
 * constructor inflates the layout and wires the fixed listeners. setItemData then binds a
 * WallFileMsgItemData, and updateContentView copies its fields into the views and reassigns the
 * listeners that depend on the item. Like and follow taps change the item's message data at once,
 * then call the group service on a new thread, which sets the flag back unless the server reports
 * success. Delete goes through a confirm dialog and a local broadcast, and other taps start the
 * reply, list, wall or file-open screens.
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
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.WallFileMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.widget.ACImageView;

/**
 * ECP牆上的檔案訊息項目的客製化View
 */
public class WallFileMsgItemView extends RelativeLayout
{
	/**
	 * The context the view was built with. The reply action, and the finish step of the channel
	 * action, cast it to Activity, so those paths need the row to be created from an Activity
	 * context.
	 */
	private Context				mContext;
	private TextView            mNicknameTextView;
	private TextView            mTimeTextView;
	private TextView            mContentTextView;
	private ACImageView         mIconImageView;
	/**
	 * Despite its name, this label shows the agree count. setAgreeCountView writes it and
	 * setAgreeView parses it back, so its text must stay a plain integer.
	 */
	private TextView            mReplyTextView;

	private LinearLayout        mReplyLinearLayout;
	private RelativeLayout      mMediaRelativeLayout;

	private TextView            mFunctionalAgreeTextView;
	private TextView            mFunctionalReplyTextView;
	private TextView            mFunctionalFollowTextView;
	private TextView            mFunctionalNotifitcationTextView;
	private ImageView           mFunctionalImageView;

	/**
	 * Built once in the constructor with the default item list. It is rebuilt on every tap of the
	 * function icon, so its items match the current follow state.
	 */
	private AlertDialog         mFunctoinalDialog;
	/**
	 * The bound item, which stays null until setItemData runs. Every listener reads it at tap
	 * time, so the item must be bound before any tap is handled.
	 */
	private WallFileMsgItemData mItemData;
	/**
	 * Set only when a like or follow toggle really changes the stored state.
	 * sendDataChangedToServer clears it at the end of each click.
	 */
	private boolean             mDirty;

    private TextView            mLastTextView;
    private TextView            mReply3TextView;
    private TextView            mChannelnameTextView;

    /**
     * Replaced by a new dialog on each avatar tap.
     */
    IconDialog mIconDialog = null;


    public WallFileMsgItemView(Context context)
    {
        super(context);
        mContext = context;
        
        // The inflater is looked up from the context. If the service is missing, nothing is
        // inflated and every view field stays null.
        LayoutInflater TempInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (TempInflater != null)
        {
            // Inflating with this view as the root attaches the layout's children directly to this
            // RelativeLayout, so the findViewById calls below find them.
            TempInflater.inflate(R.layout.list_view_item_wall_file, this);
            
            mNicknameTextView = (TextView) findViewById(R.id.textViewNickname);
            mTimeTextView = (TextView) findViewById(R.id.textViewTime);
            mContentTextView = (TextView) findViewById(R.id.textViewContent);
            mIconImageView = (ACImageView) findViewById(R.id.imageViewIcon);
            mReplyTextView = (TextView) findViewById(R.id.textViewReply);

            mReplyLinearLayout = (LinearLayout) findViewById(R.id.linearLayoutReply);
            // Tapping the reply area opens the reply screen without focusing its input.
            // updateContentView replaces this listener for each bound item.
            mReplyLinearLayout.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    replyButtonClickAction(false);
                }
            });
            // Tapping the message text also opens the reply screen. updateContentView turns this
            // off when the item hides its reply region.
            mContentTextView.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    replyButtonClickAction(false);
                }
            });

            mMediaRelativeLayout = (RelativeLayout) findViewById(R.id.relativeLayoutMedia);
            // Tapping the media area opens the attached file of the bound item.
            mMediaRelativeLayout.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mediaButtonClickAction();
                }
            });

            // One listener instance serves all function buttons and the channel name, and tells
            // them apart by view id.
            FunctionalOnClickListener tmpFunctionalOnClickListener = new FunctionalOnClickListener();

            mFunctionalAgreeTextView = (TextView) findViewById(R.id.textViewFunctionAgree);
            mFunctionalAgreeTextView.setOnClickListener(tmpFunctionalOnClickListener);

            mFunctionalReplyTextView = (TextView) findViewById(R.id.textViewFunctionReply);
            mFunctionalReplyTextView.setOnClickListener(tmpFunctionalOnClickListener);

            mFunctionalFollowTextView = (TextView) findViewById(R.id.textViewFunctionFollow);
            mFunctionalFollowTextView.setOnClickListener(tmpFunctionalOnClickListener);

            mFunctionalNotifitcationTextView = (TextView) findViewById(R.id.textViewFunctionNotification);
            mFunctionalNotifitcationTextView.setOnClickListener(tmpFunctionalOnClickListener);
            
            mFunctionalImageView = (ImageView) findViewById(R.id.imageViewFunction);
            mFunctionalImageView.setOnClickListener(tmpFunctionalOnClickListener);

            // Only a default: the function-icon tap rebuilds the menu before showing it.
            mFunctoinalDialog = new AlertDialog.Builder(context).setTitle(R.string.choose).setItems(R.array.ecp_dialog_string,
                    new FunctionalDialogOnClickListener()).setNeutralButton(R.string.cancel, null).create();
            
            mDirty = false;

            mLastTextView = (TextView) findViewById(R.id.textViewLast);
            mReply3TextView = (TextView) findViewById(R.id.textViewReply3);
            mChannelnameTextView = (TextView) findViewById(R.id.textViewChannelname);
            mChannelnameTextView.setOnClickListener(tmpFunctionalOnClickListener);

            // Avatar tap handling is wired last, after mIconImageView has been looked up.
            setVoIP();
        }
    }
	
    /**
     * Dispatches taps on the function buttons, the function icon and the channel name by view id.
     * After the switch it always calls sendDataChangedToServer, so a dirty flag set by a toggle is
     * cleared when the tap ends.
     */
    private class FunctionalOnClickListener implements OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            UtilDebug.Log("FunctionalOnClickListener", "onclick");

            switch (v.getId())
            {
            case R.id.imageViewFunction:
                UtilDebug.Log("FunctionalOnClickListener", "imageViewFunction");

                // The menu list depends on the follow state. Both arrays are read by position in
                // the same listener, so each must keep delete at index 0, the follow toggle at 1
                // and the reminder at 2.
                if (mItemData.getMsgData().getIsFollow())
                {
                    mFunctoinalDialog = new AlertDialog.Builder(mContext).setTitle(R.string.choose).setItems(R.array.ecp_dialog_string2,
                            new FunctionalDialogOnClickListener()).setNeutralButton(R.string.cancel, null).create();
                }
                else
                {
                    mFunctoinalDialog = new AlertDialog.Builder(mContext).setTitle(R.string.choose).setItems(R.array.ecp_dialog_string,
                            new FunctionalDialogOnClickListener()).setNeutralButton(R.string.cancel, null).create();
                }
                
                mFunctoinalDialog.show();
                
                break;
            case R.id.textViewFunctionAgree:
                // Passes the opposite of the stored flag, so each tap flips the like. setAgreeView
                // then updates the icon, the count and the server.
                setAgreeView(! mItemData.getMsgData().getIsAgree());
                UtilDebug.Log("FunctionalOnClickListener", "textViewFunctionAgree");

                break;
            case R.id.textViewFunctionReply:
                // Passing true asks the reply screen to focus its input, unlike the reply-area and
                // content taps, which pass false.
                replyButtonClickAction(true);
                break;
            case R.id.textViewFunctionFollow:
                // Same toggle pattern as the like, applied to following.
                setFollowView(! mItemData.getMsgData().getIsFollow());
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
            
            sendDataChangedToServer();
        }
    }

    /**
     * Deletion is allowed only for the member who posted the message or for a group manager. The
     * check compares the message member's user number with the logged-in user's number.
     */
    private void clickForDeleteMessage()
    {
        // 如果不是自己發佈的，又不是管理者，不能作刪除動作
        if (mItemData.getMemberData().getUserNo() != WELVEBEXApplication.getUserInfoSingletonInstance().getUserNo()
                && !mItemData.getECPInteractiveGroupData().getIsManager())
        {
            Toast.makeText(getContext(), R.string.ecp_refuse_delete_message, Toast.LENGTH_SHORT).show();
        }
        else
        {
            deleteDialog();
        }
    }

    private void deleteDialog()
    {
        // Only the OK button gets a listener; cancel just closes the dialog.
        AlertDialog dialog = new AlertDialog.Builder(getContext()).setMessage(R.string.ecp_delete_message_confirm)
                .setPositiveButton(R.string.ok, new DeleteDialogOnClickListener()).setNegativeButton(R.string.cancel, null).create();
        dialog.show();
    }

    private class DeleteDialogOnClickListener implements DialogInterface.OnClickListener
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            // Confirming only sends the broadcast; this view removes nothing itself.
            sendBraoadcastDeleteMessage();
        }
    }

    private void sendBraoadcastDeleteMessage()
    {        
        UtilDebug.Log("WallTextMsgItemView", "deleteMessage send broadcast ACTION_DELETE_WALL_MESSAGE");
        // The whole item goes into the extra, so its type must be one that Intent extras accept.
        Intent tmpIntent = new Intent("ACTION_DELETE_MESSAGE");
        tmpIntent.putExtra("DELETE_WALL_MESSAGE_DATA", mItemData);
        // Sent through the application's local broadcast manager instance.
        WELVEBEXApplication.getLocalBroadcastManagerInstance().sendBroadcast(tmpIntent);
    }
    
    /**
     * Handles the options menu. Positions 0, 1 and 2 match the item order of both menu arrays.
     */
    private class FunctionalDialogOnClickListener implements DialogInterface.OnClickListener
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            try
            {
                // The list is dismissed first, so it is closed before any follow-up dialog, such
                // as the delete confirm or the date picker, appears.
                dialog.dismiss();
                UtilDebug.Log("MediaShareDialogOnClickListener", "choose: " + which);
                
                switch (which)
                {
                case 0:
                    // 動作包含檢查是否可以刪除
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
            }
            catch (Exception e)
            {
                // Any exception while acting on the choice is only logged, and
                // sendDataChangedToServer still runs afterwards.
                e.printStackTrace();
            }
            
            // Runs even when the choice failed, so the dirty flag is cleared after each menu
            // choice.
            sendDataChangedToServer();
        }

    }
    
    /**
     * Sets the like icon and colour for isAgree. Only when isAgree differs from the stored flag
     * does it store the new value, move the count by one and start the server call. When called
     * with the stored value, as updateContentView does, it only redraws.
     */
    private void setAgreeView(boolean isAgree)
    {
        // 按讚/取消按讚
        // 先清空Drawable附件
        mFunctionalAgreeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // Liked shows orange with the pressed icon; not liked shows light gray with the plain
        // icon.
        if (isAgree)
        {
            mFunctionalAgreeTextView.setTextColor(getResources().getColor(R.color.orange));
            mFunctionalAgreeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_press, 0, 0, 0);
        }
        else
        {
            mFunctionalAgreeTextView.setTextColor(getResources().getColor(R.color.light_gray));
            mFunctionalAgreeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like, 0, 0, 0);
        }
        
        // When nothing changes, the count written back is the stored agree count.
        int temp = mItemData.getMsgData().getAgreeCount();
        if (isAgree != mItemData.getMsgData().getIsAgree())
        {
            // 如果有變化才標髒資料
            mDirty = true;

            // The flag is stored before the server answers, and the background call may later set
            // it back.
            mItemData.getMsgData().setIsAgree(isAgree);
            // The new count starts from the number on screen, not the stored count. For example,
            // with "5" shown, a new like gives 6 and an unlike gives 4. Integer.valueOf throws if
            // the label does not hold an integer.
            temp = Integer.valueOf(mReplyTextView.getText().toString());
            if (isAgree)
            {
                temp++;
                sendInterActiveGroupLikeAgreeInBackground();
            }
            else
            {
                temp--;
                sendInterActiveGroupCancelLikeAgreeInBackground();
            }
        }
        
        // Writes the count to both the item and the label, so the next toggle parses the updated
        // value.
        setAgreeCountView(temp);
    }
    
    /**
     * Keeps the stored agree count and the displayed count equal.
     */
    private void setAgreeCountView(int agreeCount)
    {
        mItemData.getMsgData().setAgreeCount(agreeCount);
        mReplyTextView.setText(String.valueOf(agreeCount));
    }

    private void sendInterActiveGroupLikeAgreeInBackground()
    {
        // Captures the current item in a final local. The thread then updates the item that was
        // liked, even if setItemData rebinds this view before the call returns.
        final WallFileMsgItemData itemData = mItemData;
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                sendInterActiveGroupLikeAgree(itemData);
            }
        }).start();
    }

    /**
     * Runs on a worker thread. The like is kept only when the response contains IsSuccess and it
     * reads as true. NullNode, a missing key, false or an exception all set the flag back to
     * false. Only the data flag changes here; the icon shows it on the next bind, and the count is
     * left alone.
     */
    private void sendInterActiveGroupLikeAgree(WallFileMsgItemData itemData)
    {
        try
        {
            JsonNode resultJson = ECPInteractiveGroupService.sendInterActiveGroupAgreeTheSubjectMessage(itemData.getMsgData().getChannelID(), itemData.getMsgData().getBatchID());
            
            if (resultJson != NullNode.getInstance() && resultJson.has("IsSuccess"))
            {
                // asBoolean(false) yields false for a value that cannot be read as a boolean.
                if (resultJson.get("IsSuccess").asBoolean(false))
                {
                    itemData.getMsgData().setIsAgree(true);
                }
                else
                {
                    itemData.getMsgData().setIsAgree(false);
                }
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
        // Same capture as for the like, so the unlike is applied to the item that was tapped.
        final WallFileMsgItemData itemData = mItemData;
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                sendInterActiveGroupCancelLikeAgree(itemData);
            }
        }).start();
    }
    
    /**
     * The reverse of the like call: only a confirmed success keeps the flag false, and every other
     * outcome restores it to true.
     */
    private void sendInterActiveGroupCancelLikeAgree(WallFileMsgItemData itemData)
    {
        try
        {
            JsonNode resultJson = ECPInteractiveGroupService.sendInterActiveGroupCancelAgreeTheSubjectMessage(itemData.getMsgData().getChannelID(), itemData.getMsgData().getBatchID());     
            if (resultJson != NullNode.getInstance() && resultJson.has("IsSuccess"))
            {
                if (resultJson.get("IsSuccess").asBoolean(false))
                {
                    itemData.getMsgData().setIsAgree(false);
                }
                else
                {
                    itemData.getMsgData().setIsAgree(true);
                }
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
    
    /**
     * Works like setAgreeView but has no count. It redraws the follow icon and, when the value
     * changes, stores it and starts the matching server call.
     */
    private void setFollowView(boolean isFollow)
    {
        mFunctionalFollowTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // 設定追蹤Icon
        if (isFollow)
        {
            mFunctionalFollowTextView.setTextColor(getResources().getColor(R.color.orange));
            mFunctionalFollowTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.attention_press, 0, 0, 0);
        }
        else
        {
            mFunctionalFollowTextView.setTextColor(getResources().getColor(R.color.light_gray));
            mFunctionalFollowTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.attention, 0, 0, 0);
        }
        
        // When updateContentView calls this with the stored value, it only redraws, so binding
        // never triggers a server call.
        if (isFollow != mItemData.getMsgData().getIsFollow())
        {
            // 如果有變化才標髒資料
            mDirty = true;
            
            mItemData.getMsgData().setIsFollow(isFollow);

            if (isFollow)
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
        // Captures the item so the follow result lands on the item that was tapped.
        final WallFileMsgItemData itemData = mItemData;
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                sendInterActiveGroupFollow(itemData);
            }
        }).start();
    }

    /**
     * Same rule as the like call: success keeps follow true, anything else resets it to false,
     * with no redraw here.
     */
    private void sendInterActiveGroupFollow(WallFileMsgItemData itemData)
    {
        try
        {
            JsonNode resultJson = ECPInteractiveGroupService.sendInterActiveGroupFollowTheSubjectMessage(itemData.getMsgData().getChannelID(), itemData.getMsgData().getBatchID());  
            if (resultJson != NullNode.getInstance() && resultJson.has("IsSuccess"))
            {
                if (resultJson.get("IsSuccess").asBoolean(false))
                {
                    itemData.getMsgData().setIsFollow(true);
                }
                else
                {
                    itemData.getMsgData().setIsFollow(false);
                }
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
        // Captures the item so the unfollow result lands on the item that was tapped.
        final WallFileMsgItemData itemData = mItemData;
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                sendInterActiveCancelGroupFollow(itemData);
            }
        }).start();
    }
    
    /**
     * Success keeps follow false; a false reply, a missing key, NullNode or an exception restores
     * it to true.
     */
    private void sendInterActiveCancelGroupFollow(WallFileMsgItemData itemData)
    {
        try
        {
            JsonNode resultJson = ECPInteractiveGroupService.sendInterActiveGroupCancelFollowTheSubjectMessage(itemData.getMsgData().getChannelID(), itemData.getMsgData().getBatchID());  
            if (resultJson != NullNode.getInstance() && resultJson.has("IsSuccess"))
            {
                if (resultJson.get("IsSuccess").asBoolean(false))
                {
                    itemData.getMsgData().setIsFollow(false);
                }
                else
                {
                    itemData.getMsgData().setIsFollow(true);
                }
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

    /**
     * Opens a date-time picker. When a time is chosen, the reminder request starts in the
     * background and a confirmation toast shows straight away, before the server has answered.
     */
    private void setNotificationView()
    {
        DateTimeDialog tmpDateTimeDialog = new DateTimeDialog(getContext(), new DateTimeDialog.DateTimeDialogListener()
        {
            @Override
            public void onSetDateAndTime(String dateTimeString)
            {
                sendInterActiveGroupNotificationInBackground(dateTimeString);
                Toast.makeText(mContext, R.string.ecp_added_remind, Toast.LENGTH_SHORT).show();
            }
        });
        tmpDateTimeDialog.show();
    }
    
    private void sendInterActiveGroupNotificationInBackground(final String dateTimeString)
    {
        // Unlike the like and follow calls, the item is not captured here; the thread reads
        // mItemData when it runs.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                sendInterActiveGroupNotification(dateTimeString);
            }
        }).start();
    }
    
    /**
     * Sends the channel ID, the batch ID and the chosen date string. On a confirmed success it
     * shows the reminder toast; any exception is only logged.
     */
    private void sendInterActiveGroupNotification(final String dateTimeString)
    {
        try
        {
            JsonNode resultJson = ECPInteractiveGroupService.sendInterActiveGroupSetRemindTheSubjectMessage(mItemData.getMsgData().getChannelID(), mItemData.getMsgData().getBatchID(), dateTimeString);  
            if (resultJson != NullNode.getInstance() && resultJson.has("IsSuccess"))
            {
                if (resultJson.get("IsSuccess").asBoolean(false))
                {
                    Toast.makeText(getContext(), R.string.ecp_added_remind, Toast.LENGTH_SHORT).show();
                }                    
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

	/**
	 * Binds a new item and redraws every view from it. Since the listeners read mItemData at tap
	 * time, later taps act on this item.
	 */
	public void setItemData(WallFileMsgItemData itemData) 
	{
		mItemData = itemData;
		updateContentView();
	}
	
	/**
	 * Redraws the views from mItemData and resets the click listeners and clickability that depend
	 * on the item, so settings left by a previously bound item are overwritten.
	 */
	private void updateContentView()
	{
        // 設定暱稱
        mNicknameTextView.setText(mItemData.getMemberData().getNickname());
        // 設定時間
        mTimeTextView.setText(mItemData.getTimeString());
        // 設定留言
        if (mItemData.isContentShow())
        {
            mContentTextView.setVisibility(View.VISIBLE);
            mContentTextView.setText(mItemData.getContentString());
        }
        else
        {
            mContentTextView.setVisibility(View.VISIBLE);
            mContentTextView.setText("");
        }

        // 設定大頭照
        mIconImageView.setPlaceholderImage(R.drawable.user_pic);
        if (! ACUtility.isNullOrEmptyString(mItemData.getMemberData().getPhoto()))
        {
            mIconImageView.setImageUrl(mItemData.getMemberData().getPhoto());
        }

        // 是否不可回覆
        if (mItemData.getMsgData().getIsReadOnly())             
        {            
            // Read-only messages turn off reply taps. The else branch turns only the function
            // reply button back on, and the reply area's clickability is reset further down.
            mReplyLinearLayout.setClickable(false);
            mReplyTextView.setClickable(false);
            mFunctionalReplyTextView.setClickable(false);
        }
        else
        {
            mFunctionalReplyTextView.setClickable(true);
        }

        // The reply count has its own label, separate from the agree-count label.
        mReply3TextView.setText(String.valueOf(mItemData.getMsgData().getReplyCount()));

        // 不顯示回覆區時，點擊改為開啟列表
        if (! mItemData.isReplyRegionShow())
        {
            // This replaces the listener set in the constructor; a later item with the reply
            // region shown gets the reply listener back.
            mReplyLinearLayout.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent tmpIntent = new Intent(v.getContext(), WallMessageAgreeListActivity.class);
                    tmpIntent.putExtra("KEY_OF_CHANNEL_ID", mItemData.getMsgData().getChannelID());
                    tmpIntent.putExtra("KEY_OF_BATCH_ID", mItemData.getMsgData().getBatchID());
                    tmpIntent.putExtra("KEY_OF_MODE", 1);
                    v.getContext().startActivity(tmpIntent);
                }
            });
            
            // A hidden reply region disables the reply button, the content tap and the
            // channel-name link, whatever the read-only state.
            mFunctionalReplyTextView.setClickable(false);
            mContentTextView.setClickable(false);
            mChannelnameTextView.setClickable(false);
        }
        else
        {
            mReplyLinearLayout.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    replyButtonClickAction(false);
                }
            });
            // Must come after setOnClickListener, which makes the view clickable again; this line
            // reapplies the read-only rule to the reply area.
            mReplyLinearLayout.setClickable(! mItemData.getMsgData().getIsReadOnly());
            mContentTextView.setClickable(true);
            mChannelnameTextView.setClickable(true);
        }
        
        // The group name is shown only for items that ask for it; otherwise the link is removed
        // from the layout.
        if (mItemData.isChannelNameShow())
        {
            mChannelnameTextView.setVisibility(View.VISIBLE);
            mChannelnameTextView.setText(mItemData.getECPInteractiveGroupData().getName());
        }
        else
        {
            mChannelnameTextView.setVisibility(View.GONE);
        }

        // 顯示追蹤狀態
        setFollowView(mItemData.getMsgData().getIsFollow());
        // 顯示讚的狀態
        setAgreeView(mItemData.getMsgData().getIsAgree());
        
        // The file's display name goes in its own label.
        mLastTextView.setText(mItemData.getFileShowName());
	}
	
    /**
     * Called after each click, it acts only when a toggle has marked the data dirty.
     */
    private void sendDataChangedToServer()
    {
        if (mDirty)
        {
            UtilDebug.Log("AfterOnClickListener", "sendDataChangedToServer");
            // 目前僅清除髒資料旗標
            
            mDirty = false;
        }
    }
    
    /**
     * Opens WallReplyActivity for this item with request code 2, so the result returns to the
     * hosting Activity. Any exception, such as a failed cast of a non-Activity context, and any
     * Error are caught and only logged.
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
        catch (Exception e)
        {
            e.printStackTrace();
        }
        catch(Error e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Passes the stored file name and the message type to WallFileOpenTask; failures are only
     * logged.
     */
    private void mediaButtonClickAction()
    {
        try
        {
            WallFileOpenTask tempWallFileOpenTask = new WallFileOpenTask(mContext);
            tempWallFileOpenTask.open(mItemData.getFileSaveName(), mItemData.getMsgData().getMsgType());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Opens the wall of this message's group. The intent carries a NewMsgLogData with channel type
     * 2 and the channel ID, plus the group name.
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

        // When the item asks for it, the current Activity is finished after the new one starts, so
        // going back from the new wall skips this screen. This cast requires mContext to be an
        // Activity.
        if (mItemData.isFinishActivity())
        {
            ((Activity) mContext).finish();
        }
    }

    /**
     * Makes the avatar clickable and opens an IconDialog for the poster's member data on each tap.
     */
    private void setVoIP()
    {
        mIconImageView.setClickable(true);
        mIconImageView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                UtilDebug.Log("WallFileMsgItemView", "setVoIP() nickname: " + mItemData.getMemberData().getNickname());
                mIconDialog = null;
                // A fresh dialog on each tap shows the member of the item bound at that moment.
                mIconDialog = new IconDialog(getContext(), mItemData.getMemberData());
                mIconDialog.show();
            }
        });
    }
}
