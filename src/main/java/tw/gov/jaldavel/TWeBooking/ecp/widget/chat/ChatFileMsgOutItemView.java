/*
 * Renders one outgoing file message as a chat row and tracks its upload. setItemData stores the
 * item and its message record, then updateContentView fills the text fields and location marker
 * and calls updateMediaState, which sets the progress bar and delivery icon from the file status.
 * While the status is 1, a receiver for ACTION_UPLOADING_UPDATE_PROGRESS is registered on the
 * app's local broadcast manager. Each broadcast reruns updateMediaState, which unregisters the
 * receiver, re-reads the stored status and registers again only if it is still 1. Upload progress
 * itself is read from MediaUploadSingleton, keyed by the message content. Attaching to a window
 * re-evaluates the state, and detaching or finalization unregisters the receiver.
 */
package tw.gov.jaldavel.TWeBooking.ecp.widget.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.control.FileOpenTask;
import tw.gov.jaldavel.TWeBooking.ecp.control.MediaUploadSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.data.MsgLogRecipientData;
import tw.gov.jaldavel.TWeBooking.ecp.data.chat.ChatFileMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.map.GoogleMapJSActivity;
import tw.gov.jaldavel.TWeBooking.ecp.map.LocationShowMapActivity;
import tw.gov.jaldavel.TWeBooking.ecp.map.LocationShowMapV1Activity;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

public class ChatFileMsgOutItemView extends LinearLayout {
    private Context mContext;
    private ChatFileMsgItemData mItemData;
    /**
     * Set by setItemData. onAttachedToWindow uses the null check on mMsgData to tell whether the
     * row has been bound yet.
     */
    private MsgLogRecipientData mMsgData;

    /**
     * At most one receiver is held at a time, because updateMediaState unregisters before it can
     * register again, so repeated binds or broadcasts do not stack receivers.
     */
    private MediaUploadProgressBroadcastReceiver mUploadProgressBroadcastReceiver;

    private TextView mNicknameTextView;
    private TextView mContentTextView;
    private TextView mTimeTextView;
    private ImageView mStatusImageView;
    private RelativeLayout mMediaRelativeLayout;
    private ProgressBar mMediaProgressBar;
    private TextView mBelowMediaTextView;
    private ImageView mPositionImageView;

    public ChatFileMsgOutItemView(Context context) {
        super(context);

        this.mContext = context;

        LayoutInflater mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (mInflater != null) {
            // The view fields are assigned only when the inflater service is returned, and all the
            // later methods use them.
            mInflater.inflate(R.layout.list_view_item_chat_out_msg_file, this);

            mNicknameTextView = (TextView) this.findViewById(R.id.textViewNickname);
            mContentTextView = (TextView) this.findViewById(R.id.textViewContent);
            mTimeTextView = (TextView) this.findViewById(R.id.textViewTime);
            mStatusImageView = (ImageView) this.findViewById(R.id.imageViewStatus);
            mMediaRelativeLayout = (RelativeLayout) this.findViewById(R.id.relativeLayoutMedia);
            mMediaRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mediaButtonClickAction();
                }
            });
            mMediaProgressBar = (ProgressBar) this.findViewById(R.id.progressBarMedia);
            // The bar counts in percent, which matches the 100f scaling in
            // updateMediaUploadProgress.
            mMediaProgressBar.setMax(100);
            mBelowMediaTextView = (TextView) this.findViewById(R.id.textViewBelowMedia);
            mPositionImageView = (ImageView) this.findViewById(R.id.imageViewPosition);
        }
    }

    /**
     * Rebinding a recycled row goes through updateMediaState, which first drops any receiver left
     * over from the previous item.
     */
    public void setItemData(ChatFileMsgItemData itemData) {
        this.mItemData = itemData;
        this.mMsgData = this.mItemData.getMsgData();

        this.updateContentView();
    }

    private void updateContentView() {
        if (this.mItemData.isNicknameShow()) {
            this.mNicknameTextView.setText(this.mItemData.getNicknameString());
            this.mNicknameTextView.setVisibility(View.VISIBLE);
        } else {
            this.mNicknameTextView.setVisibility(View.GONE);
        }

        if (this.mItemData.isContentShow()) {
            this.mContentTextView.setText(this.mItemData.getContentString());
            this.mContentTextView.setVisibility(View.VISIBLE);
        } else {
            this.mContentTextView.setVisibility(View.GONE);
        }

        this.mTimeTextView.setText(this.mItemData.getTimeString());
        this.mBelowMediaTextView.setText(this.mItemData.getFileShowName());

        // The marker shows only for a non-empty location, and its listener is replaced on every
        // bind.
        if (!ACUtility.isNullOrEmptyString(this.mMsgData.getLocation())) {
            this.mPositionImageView.setVisibility(View.VISIBLE);
            this.mPositionImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    positionImageClick();
                }
            });
        } else {
            this.mPositionImageView.setVisibility(View.GONE);
        }

        this.updateMediaState();
    }

    /**
     * Parses "latitude,longitude": "25.03,121.56" gives 25.03 and 121.56. Text with no comma, or a
     * non-numeric part (NumberFormatException, caught), shows the location error toast. Extra
     * parts are ignored.
     */
    private void positionImageClick() {
        try {
            String[] latLngStrings = this.mMsgData.getLocation().split(",");
            if (latLngStrings.length > 1) {
                double lat = Double.valueOf(latLngStrings[0]);
                double lng = Double.valueOf(latLngStrings[1]);
                String title = this.mMsgData.getContent2();
                // Uses the sender's nickname as the title when the second content field is null or
                // empty.
                if (ACUtility.isNullOrEmptyString(title)) {
                    title = this.mItemData.getSenderNickname();
                }
                // Tries the Play services map screen, then the V1 screen if the app reports the
                // map library present, then GoogleMapJSActivity, with the same extras each time.
                if (WELVEBEXApplication.isGooglePlayServicesAvailable(this.getContext())) {
                    Intent intent = new Intent(this.getContext(), LocationShowMapActivity.class);
                    intent.putExtra("LOCATION_VIEW", true);
                    intent.putExtra("title", title);
                    intent.putExtra("latitude", lat);
                    intent.putExtra("longitude", lng);
                    this.getContext().startActivity(intent);
                } else if (WELVEBEXApplication.isGoogleMapExist()) {
                    Intent intent = new Intent(this.getContext(), LocationShowMapV1Activity.class);
                    intent.putExtra("LOCATION_VIEW", true);
                    intent.putExtra("title", title);
                    intent.putExtra("latitude", lat);
                    intent.putExtra("longitude", lng);
                    this.getContext().startActivity(intent);
                } else {
                    Intent intent = new Intent(this.getContext(), GoogleMapJSActivity.class);
                    intent.putExtra("LOCATION_VIEW", true);
                    intent.putExtra("title", title);
                    intent.putExtra("latitude", lat);
                    intent.putExtra("longitude", lng);
                    this.getContext().startActivity(intent);
                }
            } else {
                Toast.makeText(this.getContext(), R.string.location_error, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this.getContext(), R.string.location_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Parses the file name out of the content JSON and opens it by message type. Any failure is
     * only logged, so the tap shows nothing.
     */
    private void mediaButtonClickAction() {
        try {
            FileOpenTask fileOpenTask = new FileOpenTask(this.mContext);
            fileOpenTask.open(ACUtility.getFileMessageDataFromJsonString(this.mItemData.getMsgData().getContent()).getFileName(), this.mItemData.getMsgData().getMsgType());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failure here is logged and leaves the row without live progress updates, though the bar
     * still shows the value read right after registering.
     */
    private void registerMediaUploadProgressBroadcastReceiver() {
        try {
            this.mUploadProgressBroadcastReceiver = new MediaUploadProgressBroadcastReceiver();
            WELVEBEXApplication.getLocalBroadcastManagerInstance().registerReceiver(this.mUploadProgressBroadcastReceiver, new IntentFilter("ACTION_UPLOADING_UPDATE_PROGRESS"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works when nothing is registered: the null check skips the unregister, and the field is
     * cleared afterward, so a second call does nothing.
     */
    private void unregisterAllBroadcastReceiverIfExist() {
        try {
            if (this.mUploadProgressBroadcastReceiver != null) {
                WELVEBEXApplication.getLocalBroadcastManagerInstance().unregisterReceiver(this.mUploadProgressBroadcastReceiver);
            }
            this.mUploadProgressBroadcastReceiver = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateMediaState() {
        // Dropping the old receiver first means a status change away from 1 stops broadcasts
        // reaching this row.
        this.unregisterAllBroadcastReceiverIfExist();
        // Statuses 0, 2, 3 and 4, and any value outside 0 to 5, hide the bar. Status 5 leaves the
        // bar's visibility as it was.
        switch (this.mMsgData.getFileStatus()) {
            case 0:
                this.mMediaProgressBar.setVisibility(View.GONE);
                break;
            case 1:
                // Uploading: show the bar and follow progress broadcasts
                this.mMediaProgressBar.setVisibility(View.VISIBLE);
                this.registerMediaUploadProgressBroadcastReceiver();
                // Reads the current progress at once, so the bar is filled before the next
                // broadcast arrives.
                this.updateMediaUploadProgress();
                break;
            case 2:
                this.mMediaProgressBar.setVisibility(View.GONE);
                break;
            case 3:
                this.mMediaProgressBar.setVisibility(View.GONE);
                break;
            case 4:
                this.mMediaProgressBar.setVisibility(View.GONE);
                break;
            case 5:
                break;
            default:
                this.mMediaProgressBar.setVisibility(View.GONE);
                break;
        }

        // Delivery icon: file status 3 or higher with message status 2 gives condition4, and 3 or
        // higher with any other status gives condition3. Anything lower, such as the uploading
        // status 1, gives condition2.
        if (this.mMsgData.getFileStatus() >= 3) {
            if (this.mMsgData.getStatus() == 2) {
                this.mStatusImageView.setImageResource(R.drawable.condition4);
            } else {
                this.mStatusImageView.setImageResource(R.drawable.condition3);
            }
        } else {
            this.mStatusImageView.setImageResource(R.drawable.condition2);
        }
    }

    private void updateMediaUploadProgress() {
        try {
            // The progress is looked up by the message content string and treated as a fraction,
            // so 0.42 becomes 42 on the 100-step bar. A failed lookup is logged and the bar keeps
            // its last value.
            float progress = MediaUploadSingleton.getInstance().getProgressForFileName(this.mMsgData.getContent());
            this.mMediaProgressBar.setProgress((int) (100f * progress));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A bound row that is attached again re-evaluates its state, so an upload still at status 1
     * gets a receiver again. A row never bound is skipped, since mMsgData is still null.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.mMsgData != null) {
            this.updateMediaState();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters before the parent's detach runs, so a row no longer in a window receives no
        // progress broadcasts.
        this.unregisterAllBroadcastReceiverIfExist();
        super.onDetachedFromWindow();
    }

    @Override
    public void finalize() throws Throwable {
        this.unregisterAllBroadcastReceiverIfExist();

        super.finalize();
    }

    /**
     * A non-static inner class, so onReceive can call the enclosing row's updateMediaState. The
     * intent's extras are not read: every matching broadcast triggers a full re-evaluation of the
     * stored status and progress.
     */
    private class MediaUploadProgressBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            updateMediaState();
        }
    }
}
