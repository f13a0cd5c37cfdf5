/*
 * Renders one wall list row for a link message and handles every tap on it. setItemData copies the
 * item into the nickname, time, content, avatar, agree count, reply count and channel name views.
 * The same call decides which taps stay active. Like and follow taps restyle the row and update
 * the shared message data at once on the UI thread. Each then starts a new thread that calls the
 * interactive-group service and writes the server's answer back into that same data object. Delete
 * is not done here: after an owner or manager check, the item is sent out in a local broadcast.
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
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.WallUrlMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.widget.ACImageView;

/**
 * A RelativeLayout that inflates its own row layout and owns all of its listeners. The same
 * instance can be rebound to new data by calling setItemData again, which resets the content,
 * counts, clickability and reply-area listener.
 */
public class WallUrlMsgItemView extends RelativeLayout {

    /**
     * Item being shown. It is null until setItemData runs. The background request threads share it
     * by reference and write the like and follow results back into its message data.
     */
    private WallUrlMsgItemData mItemData;

    /**
     * Context given at construction. replyButtonClickAction casts it to Activity, and so does
     * channelNameClickAction when finishing is requested, so those actions need an Activity
     * context.
     */
    private Context mContext;

    private TextView mNicknameTextView;

    private TextView mTimeTextView;
    private TextView mContentTextView;

    private ACImageView mIconImageView;

    /**
     * Shows the agree count. setAgreeCountView writes it, and setAgreeView parses it back with
     * Integer.valueOf, so it must hold only digits whenever a like toggle happens.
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
     * Options dialog. The constructor builds it from the base item array, and every tap on the
     * function icon replaces it with a fresh one chosen by follow state.
     */
    private AlertDialog mFunctoinalDialog;

    /**
     * Set when a like or follow toggle changes the stored state. sendDataChangedToServer clears it
     * after each click handler finishes.
     */
    private boolean mDirty;

    /**
     * Shows the message's reply count, set on each bind.
     */
    private TextView mReply3TextView;

    private TextView mChannelnameTextView;
    
    /**
     * Avatar dialog, replaced by a new instance on each avatar tap.
     */
    IconDialog mIconDialog = null;
    /**
     * Inflates the row layout into this view, looks up the child views and attaches listeners. If
     * the system returns no inflater, nothing is inflated and every view field stays null.
     */
    public WallUrlMsgItemView(Context context) {
        super(context);

        mContext = context;
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater != null) {
            layoutInflater.inflate(R.layout.list_view_item_wall_url, this);

            mNicknameTextView = (TextView) findViewById(R.id.textViewNickname);
            mTimeTextView = (TextView) findViewById(R.id.textViewTime);
            mContentTextView = (TextView) findViewById(R.id.textViewContent);
            mIconImageView = (ACImageView) findViewById(R.id.imageViewIcon);
            mReplyTextView = (TextView) findViewById(R.id.textViewReply);

            mReplyLinearLayout = (LinearLayout) findViewById(R.id.linearLayoutReply);
            // This first reply-area listener is temporary: updateContentView replaces it on every
            // bind, depending on whether the reply region is shown.
            mReplyLinearLayout.setOnClickListener(new OnClickListener() {
                @SuppressWarnings("synthetic-access")
                public void onClick(View v) {
                    replyButtonClickAction(false);
                }
            });

            mContentTextView.setOnClickListener(new OnClickListener() {
               @SuppressWarnings("synthetic-access")
                public void onClick(View v) {
                   replyButtonClickAction(false);
               }
            });

            mMediaRelativeLayout = (RelativeLayout) findViewById(R.id.relativeLayoutMedia);
            mMediaRelativeLayout.setOnClickListener(new OnClickListener() {

                @SuppressWarnings("synthetic-access")
                public void onClick(View v) {
                    mediaButtonClickAction();
                }
            });

            // A single listener instance serves agree, reply, follow, reminder, the options icon
            // and the channel name, and it branches on the clicked view's id.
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

            // Built here so the field is never null, although an icon tap builds a new dialog
            // before showing one.
            mFunctoinalDialog = new AlertDialog.Builder(context).setTitle(R.string.choose).setItems(R.array.ecp_dialog_string, new FunctionalDialogOnClickListener())
                    .setNeutralButton(R.string.cancel, null).create();

            mDirty = false;

            mReply3TextView = (TextView) findViewById(R.id.textViewReply3);

            mChannelnameTextView = (TextView) findViewById(R.id.textViewChannelname);
            mChannelnameTextView.setOnClickListener(tmpFunctionalOnClickListener);
            
            // The avatar listener is installed once. It reads mItemData only when tapped, so it
            // always uses the most recently bound item.
            setVoIP();
        }
    }
    
    @SuppressWarnings("synthetic-access")
    private void clickForDeleteMessage() {
        if ((this.mItemData.getMemberData().getUserNo() == (WELVEBEXApplication.getUserInfoSingletonInstance().getUserNo())) || this.mItemData.getECPInteractiveGroupData().getIsManager()) {
            deleteDialog();
        }
        else {
            Toast.makeText(getContext(), R.string.ecp_refuse_delete_message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Positive button of the delete confirmation. It ignores which button fired and only sends the
     * broadcast.
     */
    private class DeleteDialogOnClickListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            sendBraoadcastDeleteMessage();
        }
    }

    private void deleteDialog() {
        // The Cancel button has a null listener, so it just closes the dialog. Only OK leads to
        // the broadcast.
        AlertDialog tmpSubjectMessageItemViewLongClickDialog = new AlertDialog.Builder(this.getContext()).setMessage(R.string.ecp_delete_message_confirm).setPositiveButton(R.string.ok, new DeleteDialogOnClickListener()).setNegativeButton(R.string.cancel,
                null).create();
        tmpSubjectMessageItemViewLongClickDialog.show();
    }

    /**
     * Deletion happens wherever a receiver is registered for this action. The whole current item
     * travels as an extra under the data key.
     */
    private void sendBraoadcastDeleteMessage() {
        UtilDebug.Log("WallTextMsgItemView", "deleteMessage send broadcast ACTION_DELETE_WALL_MESSAGE");
        Intent tmpIntent = new Intent("ACTION_DELETE_MESSAGE");
        tmpIntent.putExtra("DELETE_WALL_MESSAGE_DATA", mItemData);
        WELVEBEXApplication.getLocalBroadcastManagerInstance().sendBroadcast(tmpIntent);
    }

    /**
     * Styles the like button for the requested state. If that state differs from the stored flag,
     * it flips the flag, marks the row dirty, moves the shown count by one and starts the matching
     * request. Example: stored false with "5" shown, a tap asks for true, so the count becomes 6
     * and a like request starts. If the states match, as during a bind, no request is sent and the
     * stored count is shown again.
     */
    private void setAgreeView(boolean agree) {
        // Clears the old drawables first so the left icon is swapped rather than stacked.
        mFunctionalAgreeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if (agree) {
            mFunctionalAgreeTextView.setTextColor(getResources().getColor(R.color.orange));
            mFunctionalAgreeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_press, 0, 0, 0);
        }
        else {
            mFunctionalAgreeTextView.setTextColor(getResources().getColor(R.color.light_gray));
            mFunctionalAgreeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like, 0, 0, 0);
        }

        // Used when the state does not change, for example when updateContentView calls this with
        // the stored flag.
        int tmpAgreeCount = this.mItemData.getMsgData().getAgreeCount();
        if (agree != this.mItemData.getMsgData().getIsAgree()) {
            this.mDirty = true;
            this.mItemData.getMsgData().setIsAgree(agree);
            // The displayed count is the base for the local increment/decrement
            tmpAgreeCount = Integer.valueOf(this.mReplyTextView.getText().toString());
            if (agree) {
                tmpAgreeCount++;
                sendInterActiveGroupLikeAgreeInBackground();
            }
            else {
                tmpAgreeCount--;
                sendInterActiveGroupCancelLikeAgreeInBackground();
            }

        }

        // Also writes the count into the message data, so a later rebind shows the locally
        // adjusted value.
        setAgreeCountView(tmpAgreeCount);
    }

    private void setAgreeCountView(int count) {
        this.mItemData.getMsgData().setAgreeCount(count);
        this.mReplyTextView.setText(String.valueOf(count));
    }

    private void sendInterActiveGroupLikeAgreeInBackground() {
        // Captures the current item in a final local, so rebinding this row to other data cannot
        // redirect the pending request.
        final WallUrlMsgItemData itemData = mItemData;
        Thread tmpThread = new Thread(new Runnable() {
            public void run() {
                sendInterActiveGroupLikeAgree(itemData);
            }
        });
        tmpThread.start();
    }

    @SuppressWarnings("synthetic-access")
    private void sendInterActiveGroupLikeAgree(WallUrlMsgItemData itemData) {
        try {
            JsonNode tmpJsonNode = ECPInteractiveGroupService.sendInterActiveGroupAgreeTheSubjectMessage(itemData.getMsgData().getChannelID(), itemData.getMsgData().getBatchID());
            if ((tmpJsonNode != NullNode.instance) && tmpJsonNode.has("IsSuccess") && tmpJsonNode.get("IsSuccess").asBoolean(false)) {
                itemData.getMsgData().setIsAgree(true);
            }
            else {
                itemData.getMsgData().setIsAgree(false);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            itemData.getMsgData().setIsAgree(false);
        }
    }

    private void sendInterActiveGroupCancelLikeAgreeInBackground() {
        final WallUrlMsgItemData itemData = mItemData;
        Thread tmpThread = new Thread(new Runnable() {
            public void run() {
                sendInterActiveGroupCancelLikeAgree(itemData);
            }
        });
        tmpThread.start();
    }

    @SuppressWarnings("synthetic-access")
    private void sendInterActiveGroupCancelLikeAgree(WallUrlMsgItemData itemData) {
        try {
            JsonNode tmpJsonNode = ECPInteractiveGroupService.sendInterActiveGroupCancelAgreeTheSubjectMessage(itemData.getMsgData().getChannelID(), itemData.getMsgData().getBatchID());
            if ((tmpJsonNode != NullNode.instance) && tmpJsonNode.has("IsSuccess") && tmpJsonNode.get("IsSuccess").asBoolean(false)) {
                itemData.getMsgData().setIsAgree(false);
            }
            else {
                itemData.getMsgData().setIsAgree(true);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            itemData.getMsgData().setIsAgree(true);
        }
    }

    /**
     * Same pattern as setAgreeView without a count. It always restyles, and only when the
     * requested state differs from the stored one does it flip the flag, mark the row dirty and
     * start the follow or cancel-follow request.
     */
    private void setFollowView(boolean follow) {
        mFunctionalFollowTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if (follow) {
            mFunctionalFollowTextView.setTextColor(getResources().getColor(R.color.orange));
            mFunctionalFollowTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.attention_press, 0, 0, 0);
        }
        else {
            mFunctionalFollowTextView.setTextColor(getResources().getColor(R.color.light_gray));
            mFunctionalFollowTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.attention, 0, 0, 0);
        }

        if (follow != this.mItemData.getMsgData().getIsFollow()) {
            this.mDirty = true;
            this.mItemData.getMsgData().setIsFollow(follow);

            if (follow) {
                sendInterActiveGroupFollowInBackground();
            }
            else {
                sendInterActiveGroupCancelFollowInBackground();
            }
        }
    }

    private void sendInterActiveGroupFollowInBackground() {
        // Captures the item so the request and its write-back stay tied to the data that was
        // tapped.
        final WallUrlMsgItemData itemData = mItemData;
        Thread tmpThread = new Thread(new Runnable() {
            public void run() {
                sendInterActiveGroupFollow(itemData);
            }
        });
        tmpThread.start();
    }

    @SuppressWarnings("synthetic-access")
    private void sendInterActiveGroupFollow(WallUrlMsgItemData itemData) {
        try {
            JsonNode tmpJsonNode = ECPInteractiveGroupService.sendInterActiveGroupFollowTheSubjectMessage(itemData.getMsgData().getChannelID(), itemData.getMsgData().getBatchID());
            if ((tmpJsonNode != NullNode.instance) && tmpJsonNode.has("IsSuccess") && tmpJsonNode.get("IsSuccess").asBoolean(false)) {
                itemData.getMsgData().setIsFollow(true);
            }
            else {
                itemData.getMsgData().setIsFollow(false);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            itemData.getMsgData().setIsFollow(false);
        }
    }

    private void sendInterActiveGroupCancelFollowInBackground() {
        final WallUrlMsgItemData itemData = mItemData;
        Thread tmpThread = new Thread(new Runnable() {
            public void run() {
                sendInterActiveCancelGroupFollow(itemData);
            }
        });
        tmpThread.start();
    }

    @SuppressWarnings("synthetic-access")
    private void sendInterActiveCancelGroupFollow(WallUrlMsgItemData itemData) {
        try {
            JsonNode tmpJsonNode = ECPInteractiveGroupService.sendInterActiveGroupCancelFollowTheSubjectMessage(itemData.getMsgData().getChannelID(), itemData.getMsgData().getBatchID());
            if ((tmpJsonNode != NullNode.instance) && tmpJsonNode.has("IsSuccess") && tmpJsonNode.get("IsSuccess").asBoolean(false)) {
                itemData.getMsgData().setIsFollow(false);
            }
            else {
                itemData.getMsgData().setIsFollow(true);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            itemData.getMsgData().setIsFollow(true);
        }
    }

    private void setNotificationView() {
        // Opens the date-time picker. The chosen string goes unchanged to the reminder request,
        // and a toast appears right away, whatever the server answers.
        final DateTimeDialog dateTimeDialog = new DateTimeDialog(this.getContext(), new DateTimeDialog.DateTimeDialogListener() {

            @SuppressWarnings("synthetic-access")
            public void onSetDateAndTime(String date) {
                sendInterActiveGroupNotificationInBackground(date);
                Toast.makeText(mContext, R.string.ecp_added_remind, Toast.LENGTH_SHORT).show();
            }
        });

        dateTimeDialog.show();
    }

    private void sendInterActiveGroupNotificationInBackground(final String time) {
        // Only the time string is captured. The worker reads mItemData when it runs rather than a
        // copy taken here.
        Thread tmpThread = new Thread(new Runnable() {
            public void run() {
                sendInterActiveGroupNotification(time);
            }
        });
        tmpThread.start();
    }

    @SuppressWarnings("synthetic-access")
    private void sendInterActiveGroupNotification(String time) {
        try {
            JsonNode tmpJsonNode = ECPInteractiveGroupService.sendInterActiveGroupSetRemindTheSubjectMessage(this.mItemData.getMsgData().getChannelID(), this.mItemData.getMsgData().getBatchID(), time);
            if ((tmpJsonNode != NullNode.instance) && tmpJsonNode.has("IsSuccess") && tmpJsonNode.get("IsSuccess").asBoolean(false)) {
                Toast.makeText(getContext(), R.string.ecp_added_remind, Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for binding. It must be called before any tap is handled, because every handler
     * reads through mItemData.
     */
    public void setItemData(WallUrlMsgItemData data) {
        mItemData = data;
        updateContentView();
    }

    /**
     * Rewrites every shown field on each call, so a reused row keeps nothing from its previous
     * item. It ends by calling setFollowView and setAgreeView with the stored values, which only
     * restyle the row because nothing differs.
     */
    private void updateContentView() {
        this.mNicknameTextView.setText(this.mItemData.getMemberData().getNickname());
        this.mTimeTextView.setText(this.mItemData.getTimeString());
        // When content is hidden the text view still stays visible, just with empty text.
        if (this.mItemData.isContentShow()) {
            this.mContentTextView.setVisibility(View.VISIBLE);
            this.mContentTextView.setText(this.mItemData.getContentString());
        }
        else {
            this.mContentTextView.setVisibility(View.VISIBLE);
            this.mContentTextView.setText("");
        }

        this.mIconImageView.setPlaceholderImage(R.drawable.user_pic);
        // The placeholder is applied first. A remote photo is requested only when the photo string
        // is neither null nor empty.
        if (!ACUtility.isNullOrEmptyString(this.mItemData.getMemberData().getPhoto())) {
            this.mIconImageView.setImageUrl(this.mItemData.getMemberData().getPhoto());
        }

        // Read-only messages lose reply clickability; other items get it back.
        if (this.mItemData.getMsgData().getIsReadOnly()) {
            this.mReplyLinearLayout.setClickable(false);
            this.mReplyTextView.setClickable(false);
            this.mFunctionalReplyTextView.setClickable(false);
        }
        else {
            this.mReplyLinearLayout.setClickable(true);
            this.mFunctionalReplyTextView.setClickable(true);
        }

        this.mReply3TextView.setText(String.valueOf(this.mItemData.getMsgData().getReplyCount()));

        // With the reply region hidden, tapping the reply area opens the agree list in mode 1 for
        // this channel and batch instead of the reply screen. The function reply button, content
        // and channel name are made unclickable.
        if (!this.mItemData.isReplyRegionShow()) {
            this.mReplyLinearLayout.setOnClickListener(new OnClickListener() {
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
        else {
            // With the reply region shown, the reply-screen listener and the clickability of
            // content and channel name are restored.
            this.mReplyLinearLayout.setOnClickListener(new OnClickListener() {
                @SuppressWarnings("synthetic-access")
                public void onClick(View v) {
                    replyButtonClickAction(false);
                }
            });
            // setOnClickListener makes a view clickable, so the read-only rule is applied again
            // after the listener is set.
            this.mReplyLinearLayout.setClickable(!this.mItemData.getMsgData().getIsReadOnly());
            this.mContentTextView.setClickable(true);
            this.mChannelnameTextView.setClickable(true);
        }

        // The group name is shown only when the item asks for it. Otherwise the view is removed
        // from the layout.
        if (this.mItemData.isChannelNameShow()) {
            this.mChannelnameTextView.setVisibility(VISIBLE);
            this.mChannelnameTextView.setText(this.mItemData.getECPInteractiveGroupData().getName());
        }
        else {
            this.mChannelnameTextView.setVisibility(GONE);
        }

        // Follow is restyled before agree. Neither call sends a request here, because each
        // argument equals the stored value.
        setFollowView(this.mItemData.getMsgData().getIsFollow());
        setAgreeView(this.mItemData.getMsgData().getIsAgree());
    }

    /**
     * Only logs and clears the flag. The server requests have already been started by the toggle
     * methods.
     */
    private void sendDataChangedToServer() {
        if (this.mDirty) {
            UtilDebug.Log("AfterOnClickListener", "sendDataChangedToServer");
            this.mDirty = false;
        }
    }

    /**
     * Maps the chosen index to an action: 0 runs the delete check, 1 toggles follow and 2 opens
     * the reminder picker. Any other index is only logged, and both item arrays share this
     * mapping.
     */
    private class FunctionalDialogOnClickListener implements DialogInterface.OnClickListener {

        @SuppressWarnings("synthetic-access")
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
                        break;
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            // Runs even if the chosen action threw, so the dirty flag is cleared after every
            // dialog choice.
            sendDataChangedToServer();
        }
    }

    @SuppressWarnings("synthetic-access")
    private void replyButtonClickAction(boolean replyFocus) {
        try {
            Intent tmpIntent = new Intent(mContext, WallReplyActivity.class);
            tmpIntent.putExtra("SUBJECT_MESSAGE_ITEM_DATA_KEY", this.mItemData);
            tmpIntent.putExtra("WallReplyActivityFocus", replyFocus);
            ((Activity) mContext).startActivityForResult(tmpIntent, 2);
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
            // The message content is passed as the URL to open, and any failure is only printed.
            ACUtility.openUrl(mContext, this.mItemData.getMsgData().getMsgContent());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each toggle branch inverts the value stored in the message data, not the drawn state, so a
     * repeated tap flips the state again.
     */
    private class FunctionalOnClickListener implements View.OnClickListener {

        @SuppressWarnings("synthetic-access")
        public void onClick(View v) {
            UtilDebug.Log("FunctionalOnClickListener", "onclick");
            switch (v.getId()) {
                case R.id.textViewFunctionAgree:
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
                case R.id.imageViewFunction:
                    UtilDebug.Log("FunctionalOnClickListener", "imageViewFunction");
                    // The dialog is rebuilt on each tap. The second item array is used while the
                    // message is followed, and the other otherwise. Both use the same index
                    // mapping.
                    if (mItemData.getMsgData().getIsFollow()) {
                        mFunctoinalDialog = new AlertDialog.Builder(mContext).setTitle(R.string.choose).setItems(R.array.ecp_dialog_string2, new FunctionalDialogOnClickListener())
                                .setNeutralButton(R.string.cancel, null).create();
                    }
                    else {
                        mFunctoinalDialog = new AlertDialog.Builder(mContext).setTitle(R.string.choose).setItems(R.array.ecp_dialog_string, new FunctionalDialogOnClickListener())
                                .setNeutralButton(R.string.cancel, null).create();
                    }
                    mFunctoinalDialog.show();

                    break;
                default:
                    Log.w("FunctionalOnClickListener", "Not in FunctionalOnClickListener");
                    break;
            }

            // Runs after every branch, including the unknown-id default, so the dirty flag never
            // outlives one click.
            sendDataChangedToServer();
        }
    }

    @SuppressWarnings("synthetic-access")
    private void channelNameClickAction() {
        Intent tmpIntent = new Intent(mContext, WallActivity.class);
        NewMsgLogData tmpNewMsgLogData = new NewMsgLogData();
        tmpNewMsgLogData.setChannelType(2);
        tmpNewMsgLogData.setChannelID(this.mItemData.getMsgData().getChannelID());
        tmpIntent.putExtra("NEW_MSG_LOG_DATA_KEY", tmpNewMsgLogData);
        tmpIntent.putExtra("KEY_OF_CHANNEL_NAME", this.mItemData.getECPInteractiveGroupData().getName());
        mContext.startActivity(tmpIntent);

        if (this.mItemData.isFinishActivity()) {
            ((Activity) mContext).finish();
        }
    }
    
    /**
     * Makes the avatar clickable. Each tap builds a new dialog for the poster's member data and
     * drops the previous instance.
     */
    private void setVoIP() {
    	this.mIconImageView.setClickable(true);
    	mIconImageView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				UtilDebug.Log("WallUrlMsgItemView", "setVoIP() nickname: "+mItemData.getMemberData().getNickname());
				mIconDialog = null;
				mIconDialog = new IconDialog(getContext(), mItemData.getMemberData());
				mIconDialog.show();
			}
    	});
    }
}
