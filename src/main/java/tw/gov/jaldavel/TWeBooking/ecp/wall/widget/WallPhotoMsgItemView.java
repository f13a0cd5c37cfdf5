/*
 * Shows one photo message from a wall list as a row: the poster's nickname and avatar, the time,
 * the text, a thumbnail, agree and reply counts and an optional channel name, and turns taps on
 * these into actions. setItemData binds a WallPhotoMsgItemData and redraws every widget from it,
 * so one view can be reused for several rows. Agree and follow taps change the screen and the
 * shared message data at once, then start a thread that calls ECPInteractiveGroupService and
 * writes the server's answer back into that same data object. Delete, reply, media, channel and
 * avatar taps go to a local broadcast, other activities or dialogs. Every tap handler reads
 * mItemData, so setItemData must run before the row is shown.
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
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.WallPhotoMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.widget.ACImageView;

public class WallPhotoMsgItemView extends RelativeLayout {

    /**
     * Context given to the constructor; it builds dialogs and intents, and is cast to Activity to
     * start the reply screen for a result and to finish the current screen.
     */
    private Context mContext;
    private TextView mNicknameTextView;
    private TextView mTimeTextView;
    private TextView mContentTextView;
    private ACImageView mIconImageView;
    private ACImageView mMediaButton;
    private TextView mReplyTextView;
    private LinearLayout mReplyLinearLayout;
    private TextView mFunctionalAgreeTextView;
    private TextView mFunctionalReplyTextView;
    private TextView mFunctionalFollowTextView;
    private TextView mFunctionalNotifitcationTextView;
    private ImageView mFunctionalImageView;

    /**
     * Message shown by this row; it stays null until setItemData, and every click handler reads
     * it.
     */
    private WallPhotoMsgItemData mItemData;
    /**
     * Set to true when a tap changes the agree or follow state; sendDataChangedToServer clears it
     * at the end of each click.
     */
    private boolean mDirty;
    /**
     * Action menu from the function icon; a new dialog is built and stored on every tap of that
     * icon.
     */
    private AlertDialog mFunctoinalDialog;

    /**
     * Shows the message's reply count, written on each bind.
     */
    private TextView mReply3TextView;
    private TextView mChannelnameTextView;
    /**
     * Profile dialog for the avatar; it is replaced with a new one on every avatar tap.
     */
    IconDialog mIconDialog = null;

    public WallPhotoMsgItemView(Context context) {
        super(context);

        mContext = context;

        // The layout is inflated into this view itself, and every child lookup and listener sits
        // inside the null check, so without an inflater all view fields stay null.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.list_view_item_wall_photo, this);

            mNicknameTextView = (TextView) findViewById(R.id.textViewNickname);
            mTimeTextView = (TextView) findViewById(R.id.textViewTime);
            mContentTextView = (TextView) findViewById(R.id.textViewContent);
            mIconImageView = (ACImageView) findViewById(R.id.imageViewIcon);
            mMediaButton = (ACImageView) findViewById(R.id.buttonMedia);
            mReplyTextView = (TextView) findViewById(R.id.textViewReply);
            mReplyLinearLayout = (LinearLayout) findViewById(R.id.linearLayoutReply);

            mMediaButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mediaButtonClickAction();
                }
            });

            // This default reply tap lasts only until the first bind, because updateContentView
            // sets its own listener on mReplyLinearLayout every time.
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

            // One listener serves the whole function bar, the menu icon and the channel name, and
            // picks its action from the tapped view's id.
            FunctionalOnClickListener functionListener = new FunctionalOnClickListener();

            mFunctionalAgreeTextView = (TextView) findViewById(R.id.textViewFunctionAgree);
            mFunctionalAgreeTextView.setOnClickListener(functionListener);
            mFunctionalReplyTextView = (TextView) findViewById(R.id.textViewFunctionReply);
            mFunctionalReplyTextView.setOnClickListener(functionListener);
            mFunctionalFollowTextView = (TextView) findViewById(R.id.textViewFunctionFollow);
            mFunctionalFollowTextView.setOnClickListener(functionListener);
            mFunctionalNotifitcationTextView = (TextView) findViewById(R.id.textViewFunctionNotification);
            mFunctionalNotifitcationTextView.setOnClickListener(functionListener);
            mFunctionalImageView = (ImageView) findViewById(R.id.imageViewFunction);
            mFunctionalImageView.setOnClickListener(functionListener);

            mDirty = false;

            mReply3TextView = (TextView) findViewById(R.id.textViewReply3);
            mChannelnameTextView = (TextView) findViewById(R.id.textViewChannelname);
            mChannelnameTextView.setOnClickListener(functionListener);
            // Gives the avatar its tap action, which opens the poster's profile dialog.
            setVoIP();

        }
    }

    /**
     * Only the poster, or a group manager who is not the poster, reaches the confirm dialog;
     * anyone else just gets a refusal toast. Example: poster userNo 5, current user 7 and not a
     * manager gives the toast, and nothing is deleted.
     */
    private void clickForDeleteMessage() {

        // 判斷是否訊息發佈者
        if (mItemData.getMemberData().getUserNo() != WELVEBEXApplication.getUserInfoSingletonInstance().getUserNo()) {

            if (!mItemData.getECPInteractiveGroupData().getIsManager())
                Toast.makeText(getContext(), R.string.ecp_refuse_delete_message, Toast.LENGTH_SHORT).show();
            else // 群管理者
            {
                this.deleteDialog();
            }
        } else {
            this.deleteDialog();
        }
    }

    /**
     * The OK button sends the delete broadcast through DeleteDialogOnClickListener; Cancel only
     * closes the dialog.
     */
    private void deleteDialog() {
        android.app.AlertDialog mDeleteDialog = new android.app.AlertDialog.Builder(this.getContext()).setMessage(R.string.ecp_delete_message_confirm)
                .setPositiveButton(R.string.ok, new DeleteDialogOnClickListener()).setNegativeButton(R.string.cancel, null).create();
        mDeleteDialog.show();
    }

    private class DeleteDialogOnClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            sendBraoadcastDeleteMessage();
        }
    }

    /**
     * Removes nothing itself: the whole item data goes out in an "ACTION_DELETE_MESSAGE" intent
     * over the app's local broadcast manager, and a receiver registered for that action does the
     * deleting.
     */
    private void sendBraoadcastDeleteMessage() {
        UtilDebug.Log("WallTextMsgItemView", "deleteMessage send broadcast ACTION_DELETE_WALL_MESSAGE");
        Intent tmpIntent = new Intent("ACTION_DELETE_MESSAGE");
        tmpIntent.putExtra("DELETE_WALL_MESSAGE_DATA", this.mItemData);
        WELVEBEXApplication.getLocalBroadcastManagerInstance().sendBroadcast(tmpIntent);
    }

    /**
     * Turns the index of the chosen menu item into an action: 0 deletes, 1 flips follow, 2 sets a
     * reminder, and any other index is only logged. Both item arrays shown by
     * FunctionalOnClickListener go through this same mapping, so their order must match it.
     */
    private class FunctionalDialogOnClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                // The menu is closed before any action runs, so a delete confirm or date picker
                // opens on its own.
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
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            sendDataChangedToServer();
        }
    }

    /**
     * Handles taps on the function bar, the menu icon and the channel name, then always calls
     * sendDataChangedToServer, even when the tap changed nothing.
     */
    private class FunctionalOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {

            UtilDebug.Log("FunctionalOnClickListener", "onclick");

            switch (v.getId()) {
                case R.id.imageViewFunction:
                    UtilDebug.Log("FunctionalOnClickListener", "imageViewFunction");
                    // The item array is picked by the current follow state; whichever is shown,
                    // the chosen index is handled by FunctionalDialogOnClickListener.
                    if (mItemData.getMsgData().getIsFollow()) {
                        mFunctoinalDialog = new AlertDialog.Builder(mContext).setTitle(R.string.choose).setItems(R.array.ecp_dialog_string2, new
                                FunctionalDialogOnClickListener()).setNeutralButton(R.string.cancel, null).create();
                    } else {
                        mFunctoinalDialog = new AlertDialog.Builder(mContext).setTitle(R.string.choose).setItems(R.array.ecp_dialog_string, new
                                FunctionalDialogOnClickListener()).setNeutralButton(R.string.cancel, null).create();
                    }
                    mFunctoinalDialog.show();
                    break;
                case R.id.textViewFunctionAgree:
                    // Passes the opposite of the stored state, so each tap flips agree on or off.
                    setAgreeView(!mItemData.getMsgData().getIsAgree());
                    UtilDebug.Log("FunctionalOnClickListener", "textViewFunctionAgree");
                    break;
                case R.id.textViewFunctionReply:
                    // True asks the reply screen to put focus on its input, unlike taps on the
                    // content or the reply area, which pass false.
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
     * Draws the agree button for the given state; only when that state differs from the stored one
     * does it record the change, move the count by one and start the server call. The drawables
     * are cleared first so the old icon is not left in place. Example: stored false, count text
     * "4", called with true gives stored true, count 5 and a like request. Called with the stored
     * value, as on bind, it only draws and keeps the stored count.
     */
    private void setAgreeView(boolean isAgree) {
        mFunctionalAgreeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        if (isAgree) {
            mFunctionalAgreeTextView.setTextColor(getResources().getColor(R.color.orange));
            mFunctionalAgreeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_press, 0, 0, 0);
        } else {
            mFunctionalAgreeTextView.setTextColor(getResources().getColor(R.color.light_gray));
            mFunctionalAgreeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like, 0, 0, 0);
        }

        int agreeCount = mItemData.getMsgData().getAgreeCount();

        if (isAgree != mItemData.getMsgData().getIsAgree()) {
            mDirty = true;
            mItemData.getMsgData().setIsAgree(isAgree);
            // On a change the new count starts from the number shown in mReplyTextView, not the
            // stored count, so that text must hold a plain integer or Integer.valueOf throws
            // NumberFormatException.
            agreeCount = Integer.valueOf(mReplyTextView.getText().toString());
            if (isAgree) {
                agreeCount++;
                sendInterActiveGroupLikeAgreeInBackground();
            } else {
                agreeCount--;
                sendInterActiveGroupCancelLikeAgreeInBackground();
            }
        }

        // Runs on every call, so the stored count and the shown number are made equal even when
        // nothing changed.
        setAgreeCountView(agreeCount);
    }

    private void setAgreeCountView(int agreeCount) {
        mItemData.getMsgData().setAgreeCount(agreeCount);
        mReplyTextView.setText(String.valueOf(agreeCount));
    }

    /**
     * The item is held in a final local, so the thread keeps working on this message even if
     * setItemData rebinds the row while the request runs.
     */
    private void sendInterActiveGroupLikeAgreeInBackground() {
        final WallPhotoMsgItemData itemData = mItemData;
        (new Thread(new Runnable() {

            @Override
            public void run() {
                sendInterActiveGroupLikeAgree(itemData);
            }
        })).start();
    }

    /**
     * Runs off the UI thread. Agree stays on only if the reply is not NullNode, has an "IsSuccess"
     * field and that field reads true; any other reply or an exception sets it back to false in
     * the data. The screen is not redrawn here, so the button keeps its look until the next bind.
     */
    private void sendInterActiveGroupLikeAgree(WallPhotoMsgItemData itemData) {
        try {
            JsonNode resultNode = ECPInteractiveGroupService.sendInterActiveGroupAgreeTheSubjectMessage(itemData.getMsgData().getChannelID(), itemData.getMsgData()
                    .getBatchID());

            if (resultNode != NullNode.instance && resultNode.has("IsSuccess") && resultNode.get("IsSuccess").asBoolean(false)) {
                itemData.getMsgData().setIsAgree(true);
            } else {
                itemData.getMsgData().setIsAgree(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            itemData.getMsgData().setIsAgree(false);
        }
    }

    private void sendInterActiveGroupCancelLikeAgreeInBackground() {
        final WallPhotoMsgItemData itemData = mItemData;
        (new Thread(new Runnable() {

            @Override
            public void run() {
                sendInterActiveGroupCancelLikeAgree(itemData);
            }
        })).start();
    }

    /**
     * Mirrors the agree call: on success agree stays off, and on a failed reply or an exception it
     * is set back to true in the data, without redrawing the screen.
     */
    private void sendInterActiveGroupCancelLikeAgree(WallPhotoMsgItemData itemData) {
        try {
            JsonNode resultNode = ECPInteractiveGroupService.sendInterActiveGroupCancelAgreeTheSubjectMessage(itemData.getMsgData().getChannelID(), itemData.getMsgData()
                    .getBatchID());

            if (resultNode != NullNode.instance && resultNode.has("IsSuccess") && resultNode.get("IsSuccess").asBoolean(false)) {
                itemData.getMsgData().setIsAgree(false);
            } else {
                itemData.getMsgData().setIsAgree(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            itemData.getMsgData().setIsAgree(true);
        }
    }

    /**
     * Works like setAgreeView without a count: it always draws the follow button, and only when
     * the state differs from the stored one does it mark the row dirty, store the state and start
     * the matching server call.
     */
    private void setFollowView(boolean isFollow) {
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

            if (isFollow)
                sendInterActiveGroupFollowInBackground();
            else
                sendInterActiveGroupCancelFollowInBackground();
        }
    }

    /**
     * The item is held in a final local so a rebind of the row does not change which message the
     * request is for.
     */
    private void sendInterActiveGroupFollowInBackground() {
        final WallPhotoMsgItemData itemData = mItemData;
        (new Thread(new Runnable() {

            @Override
            public void run() {
                sendInterActiveGroupFollow(itemData);
            }
        })).start();
    }

    /**
     * Follow stays on only for a non-null reply whose "IsSuccess" reads true; otherwise, and on an
     * exception, the data goes back to not followed.
     */
    private void sendInterActiveGroupFollow(WallPhotoMsgItemData itemData) {
        try {
            JsonNode resultNode = ECPInteractiveGroupService.sendInterActiveGroupFollowTheSubjectMessage(itemData.getMsgData().getChannelID(), itemData.getMsgData().getBatchID());

            if (resultNode != NullNode.instance && resultNode.has("IsSuccess") && resultNode.get("IsSuccess").asBoolean(false)) {
                itemData.getMsgData().setIsFollow(true);
            } else {
                itemData.getMsgData().setIsFollow(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            itemData.getMsgData().setIsFollow(false);
        }
    }

    private void sendInterActiveGroupCancelFollowInBackground() {
        final WallPhotoMsgItemData itemData = mItemData;
        (new Thread(new Runnable() {

            @Override
            public void run() {
                sendInterActiveCancelGroupFollow(itemData);
            }
        })).start();
    }

    /**
     * On success follow stays off; a failed reply or an exception sets the data back to followed.
     */
    private void sendInterActiveCancelGroupFollow(WallPhotoMsgItemData itemData) {
        try {
            JsonNode resultNode = ECPInteractiveGroupService.sendInterActiveGroupCancelFollowTheSubjectMessage(itemData.getMsgData().getChannelID(), itemData.getMsgData()
                    .getBatchID());

            if (resultNode != NullNode.instance && resultNode.has("IsSuccess") && resultNode.get("IsSuccess").asBoolean(false)) {
                itemData.getMsgData().setIsFollow(false);
            } else {
                itemData.getMsgData().setIsFollow(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            itemData.getMsgData().setIsFollow(true);
        }
    }

    /**
     * Opens a date and time picker; the chosen string goes to the reminder request on a new
     * thread, and a toast is shown right away without waiting for the reply.
     */
    private void setNotificationView() {
        DateTimeDialog dateTimeDialog = new DateTimeDialog(getContext(), new DateTimeDialog.DateTimeDialogListener() {

            @Override
            public void onSetDateAndTime(String dateTimeString) {
                sendInterActiveGroupNotificationInBackground(dateTimeString);
                Toast.makeText(mContext, R.string.ecp_added_remind, Toast.LENGTH_SHORT).show();
            }
        });

        dateTimeDialog.show();
    }

    /**
     * Unlike the agree and follow helpers, no item is captured here; the request reads mItemData
     * when the thread runs.
     */
    private void sendInterActiveGroupNotificationInBackground(final String dateTimeString) {
        (new Thread(new Runnable() {

            @Override
            public void run() {
                sendInterActiveGroupNotification(dateTimeString);
            }
        })).start();
    }

    /**
     * Sends a reminder for the message's channel and batch ids with the picked date string; a
     * reply that is NullNode, has no "IsSuccess" or reads false does nothing, and an exception is
     * only printed.
     */
    private void sendInterActiveGroupNotification(String dateTimeString) {
        try {
            JsonNode resultNode = ECPInteractiveGroupService.sendInterActiveGroupSetRemindTheSubjectMessage(mItemData.getMsgData().getChannelID(), mItemData.getMsgData()
                    .getBatchID(), dateTimeString);

            if (resultNode != NullNode.instance) {
                if (resultNode.has("IsSuccess")) {
                    if (resultNode.get("IsSuccess").asBoolean(false)) {
                        Toast.makeText(getContext(), R.string.ecp_added_remind, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public entry point for the list: stores the item and redraws every widget from it at once.
     */
    public void setItemData(WallPhotoMsgItemData itemData) {
        mItemData = itemData;

        updateContentView();
    }

    /**
     * Each setting below has a value for both cases, so a reused row keeps nothing from the item
     * it showed before.
     */
    private void updateContentView() {
        mNicknameTextView.setText(mItemData.getMemberData().getNickname());
        mTimeTextView.setText(mItemData.getTimeString());

        if (mItemData.isContentShow()) {
            mContentTextView.setVisibility(View.VISIBLE);
            mContentTextView.setText(mItemData.getContentString());
        } else {
            mContentTextView.setVisibility(View.VISIBLE);
            mContentTextView.setText("");
        }

        // The placeholder is set before any URL, so a member with a null or empty photo still
        // shows the default picture instead of a former item's avatar.
        mIconImageView.setPlaceholderImage(R.drawable.user_pic);
        if (!ACUtility.isNullOrEmptyString(mItemData.getMemberData().getPhoto())) {
            mIconImageView.setImageUrl(mItemData.getMemberData().getPhoto());
        }

        // The thumbnail is turned back on and reset on every bind; its tap opens the full media
        // through mediaButtonClickAction.
        mMediaButton.setEnabled(true);
        mMediaButton.setPlaceholderImage(R.drawable.default_img);
        mMediaButton.setImageUrl(mItemData.getSmallImageUrl());

        // Read-only messages turn off reply clicks here; other messages turn them back on, so a
        // reused row does not keep them off for later items.
        if (mItemData.getMsgData().getIsReadOnly()) {
            mReplyLinearLayout.setClickable(false);
            mReplyTextView.setClickable(false);
            mFunctionalReplyTextView.setClickable(false);
        } else {
            mReplyLinearLayout.setClickable(true);
            mFunctionalReplyTextView.setClickable(true);
        }

        // The reply count always comes from the data, apart from the agree count, which is shown
        // in mReplyTextView.
        mReply3TextView.setText(String.valueOf(mItemData.getMsgData().getReplyCount()));

        // When the reply region is hidden, tapping the reply area opens the agree list in mode 1
        // instead of the reply screen, and the reply, content and channel name taps are turned
        // off; otherwise the reply screen and those taps are given back.
        if (!mItemData.isReplyRegionShow()) {
            mReplyLinearLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent wallMessageAgreeListIntent = new Intent(v.getContext(), WallMessageAgreeListActivity.class);
                    wallMessageAgreeListIntent.putExtra("KEY_OF_CHANNEL_ID", mItemData.getMsgData().getChannelID());
                    wallMessageAgreeListIntent.putExtra("KEY_OF_BATCH_ID", mItemData.getMsgData().getBatchID());
                    wallMessageAgreeListIntent.putExtra("KEY_OF_MODE", 1);
                    v.getContext().startActivity(wallMessageAgreeListIntent);
                }
            });
            mFunctionalReplyTextView.setClickable(false);
            mContentTextView.setClickable(false);
            mChannelnameTextView.setClickable(false);
        } else {
            mReplyLinearLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    replyButtonClickAction(false);
                }
            });
            // When the reply region shows, the reply area can be tapped only if the message is not
            // read-only, so this line keeps the read-only rule set above.
            mReplyLinearLayout.setClickable(!mItemData.getMsgData().getIsReadOnly());
            mContentTextView.setClickable(true);
            mChannelnameTextView.setClickable(true);
        }
        // The channel name is GONE, not INVISIBLE, when hidden, so it takes no space in the row.
        if (mItemData.isChannelNameShow()) {
            mChannelnameTextView.setVisibility(View.VISIBLE);
            mChannelnameTextView.setText(mItemData.getECPInteractiveGroupData().getName());
        } else {
            mChannelnameTextView.setVisibility(View.GONE);
        }

        // Redraws follow and agree from their stored states; because each value equals what is
        // stored, no request starts and the dirty flag is not set.
        setFollowView(mItemData.getMsgData().getIsFollow());
        setAgreeView(mItemData.getMsgData().getIsAgree());
    }

    /**
     * Sends nothing itself: the server calls are started earlier by setAgreeView and
     * setFollowView, and this only logs and clears the dirty flag after a tap.
     */
    private void sendDataChangedToServer() {
        if (mDirty) {
            UtilDebug.Log("AfterOnClickListener", "sendDataChangedToServer");
            mDirty = false;
        }
    }

    /**
     * Opens WallReplyActivity with request code 2, the whole item data and the focus flag. The
     * context must be an Activity for startActivityForResult; otherwise the cast fails and the
     * ClassCastException is only printed, as is any Error.
     */
    private void replyButtonClickAction(boolean focusOnEditText) {
        try {
            Intent tmpIntent = new Intent(mContext, WallReplyActivity.class);

            tmpIntent.putExtra("SUBJECT_MESSAGE_ITEM_DATA_KEY", mItemData);
            tmpIntent.putExtra("WallReplyActivityFocus", focusOnEditText);
            ((Activity) mContext).startActivityForResult(tmpIntent, 2);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the message content and type to WallFileOpenTask, which opens the media; any exception
     * is only printed.
     */
    private void mediaButtonClickAction() {
        try {
            WallFileOpenTask wallFileOpenTask = new WallFileOpenTask(mContext);
            wallFileOpenTask.open(mItemData.getMsgData().getMsgContent(), mItemData.getMsgData().getMsgType());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens WallActivity for this message's channel, using channel type 2 and the group name. When
     * the item asks for it, the current screen, which must be an Activity, is then finished.
     */
    private void channelNameClickAction() {
        Intent tmpIntent = new Intent(mContext, WallActivity.class);

        NewMsgLogData tmpNewMsgLogData = new NewMsgLogData();
        tmpNewMsgLogData.setChannelType(2);
        tmpNewMsgLogData.setChannelID(mItemData.getMsgData().getChannelID());

        tmpIntent.putExtra("NEW_MSG_LOG_DATA_KEY", tmpNewMsgLogData);
        tmpIntent.putExtra("KEY_OF_CHANNEL_NAME", mItemData.getECPInteractiveGroupData().getName());
        mContext.startActivity(tmpIntent);

        if (mItemData.isFinishActivity())
            ((Activity) mContext).finish();
    }

    /**
     * The avatar's tap opens a new IconDialog with the poster's member data each time; the dialog
     * reads mItemData when tapped, so it always shows the item bound at that moment.
     */
    private void setVoIP() {
        mIconImageView.setClickable(true);

        mIconImageView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                UtilDebug.Log("WallPhotoMsgItemView", "setVoIP() nickname: " + mItemData.getMemberData().getNickname());
                mIconDialog = null;
                mIconDialog = new IconDialog(getContext(), mItemData.getMemberData());
                mIconDialog.show();
            }
        });
    }

}
