/*
 * Renders one incoming file message as a chat row. The constructor inflates the layout and wires
 * the media-area click. setItemData stores the item and its message record before
 * updateContentView fills the nickname, content, time, file display name and location marker.
 * Tapping the media area pulls the file name out of the message's JSON content and passes it, with
 * the message type, to FileOpenTask. Tapping the location marker parses the stored "lat,lng" text
 * and opens one of three map screens, depending on the map support the device reports.
 */
package tw.gov.jaldavel.TWeBooking.ecp.widget.chat;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.control.FileOpenTask;
import tw.gov.jaldavel.TWeBooking.ecp.data.MsgLogRecipientData;
import tw.gov.jaldavel.TWeBooking.ecp.data.chat.ChatFileMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.map.GoogleMapJSActivity;
import tw.gov.jaldavel.TWeBooking.ecp.map.LocationShowMapActivity;
import tw.gov.jaldavel.TWeBooking.ecp.map.LocationShowMapV1Activity;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

public class ChatFileMsgInItemView extends LinearLayout {
    private Context mContext;
    /**
     * Set by setItemData; mMsgData is the item's message record, kept alongside the item.
     */
    private ChatFileMsgItemData mItemData;
    private MsgLogRecipientData mMsgData;

    private TextView mNicknameTextView;
    private TextView mContentTextView;
    private TextView mTimeTextView;
    private RelativeLayout mMediaRelativeLayout;
    private TextView mBelowMediaTextView;
    private ImageView mPositionImageView;

    public ChatFileMsgInItemView(Context context) {
        super(context);

        this.mContext = context;

        // The view fields, including the media click listener, are assigned only when the inflater
        // service is returned, and setItemData relies on them.
        LayoutInflater mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (mInflater != null) {
            mInflater.inflate(R.layout.list_view_item_chat_in_msg_file, this);

            mNicknameTextView = (TextView) this.findViewById(R.id.textViewNickname);
            mContentTextView = (TextView) this.findViewById(R.id.textViewContent);
            mTimeTextView = (TextView) this.findViewById(R.id.textViewTime);
            mMediaRelativeLayout = (RelativeLayout) this.findViewById(R.id.relativeLayoutMedia);
            // The handler reads the bound item at click time, so after a rebind it opens the new
            // item's file.
            mMediaRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mediaButtonClickAction();
                }
            });
            mBelowMediaTextView = (TextView) this.findViewById(R.id.textViewBelowMedia);
            mPositionImageView = (ImageView) this.findViewById(R.id.imageViewPosition);
        }
    }

    /**
     * Can be called again for a recycled row, because updateContentView sets each bound view's
     * text or visibility from the new item.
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

        // When content is hidden, the old text stays on the view but is not shown, since only the
        // visibility is changed.
        if (this.mItemData.isContentShow()) {
            this.mContentTextView.setText(this.mItemData.getContentString());
            this.mContentTextView.setVisibility(View.VISIBLE);
        } else {
            this.mContentTextView.setVisibility(View.GONE);
        }

        this.mTimeTextView.setText(this.mItemData.getTimeString());
        // The label under the media area shows the item's display name for the file, not the raw
        // JSON content.
        this.mBelowMediaTextView.setText(this.mItemData.getFileShowName());

        // The marker is shown only for a non-empty location, and its click listener is replaced on
        // every bind.
        if (!ACUtility.isNullOrEmptyString(this.mItemData.getMsgData().getLocation())) {
            this.mPositionImageView.setVisibility(View.VISIBLE);
            this.mPositionImageView.setOnClickListener(new View.OnClickListener() {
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
     * Splits the location on ',': "25.03,121.56" gives lat 25.03 and lng 121.56, and any further
     * parts are ignored. Text without a comma shows the location error toast. A non-numeric part
     * throws NumberFormatException, which the catch reports with the same toast.
     */
    private void positionImageClick() {
        try {
            String[] latLngStrings = this.mItemData.getMsgData().getLocation().split(",");
            if (latLngStrings.length > 1) {
                double lat = Double.valueOf(latLngStrings[0]);
                double lng = Double.valueOf(latLngStrings[1]);
                String title = this.mItemData.getMsgData().getContent2();
                // A null or empty second content field falls back to the sender's nickname as the
                // map title.
                if (ACUtility.isNullOrEmptyString(title)) {
                    title = this.mItemData.getSenderNickname();
                }

                // Map screen order: the Play services screen when available, otherwise the V1
                // screen when the app reports the map library present, otherwise
                // GoogleMapJSActivity. All three receive identical extras.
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
     * The JSON parse and the open share one try block, so malformed content or a failing open is
     * only logged and the tap does nothing visible.
     */
    private void mediaButtonClickAction() {
        try {
            FileOpenTask fileOpenTask = new FileOpenTask(this.mContext);
            // The file name comes from the file message data parsed out of the content JSON, and
            // the message type is passed along with it to FileOpenTask.
            fileOpenTask.open(ACUtility.getFileMessageDataFromJsonString(this.mItemData.getMsgData().getContent()).getFileName(), this.mItemData.getMsgData().getMsgType());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateMediaState() {
        switch (this.mMsgData.getFileStatus()) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                break;
        }
    }
}
