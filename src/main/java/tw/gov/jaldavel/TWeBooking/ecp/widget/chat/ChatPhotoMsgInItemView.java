/*
 * Renders one incoming photo message as a list item. setItemData stores the item and its message
 * record. updateContentView then fills nickname, caption and time, loads the thumbnail, shows or
 * hides the download progress bar, and shows a position pin when the message has a location.
 * Tapping the media area hands the message content and type to FileOpenTask to open the file.
 * Tapping the pin parses the location as "lat,lng" and launches one of three map activities.
 * setItemData must come before any tap, because both click handlers read the stored data.
 */
package tw.gov.jaldavel.TWeBooking.ecp.widget.chat;

import android.content.Context;
import android.content.Intent;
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
import tw.gov.jaldavel.TWeBooking.ecp.data.MsgLogRecipientData;
import tw.gov.jaldavel.TWeBooking.ecp.data.chat.ChatPhotoMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.map.GoogleMapJSActivity;
import tw.gov.jaldavel.TWeBooking.ecp.map.LocationShowMapActivity;
import tw.gov.jaldavel.TWeBooking.ecp.map.LocationShowMapV1Activity;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.widget.ACImageView;

public class ChatPhotoMsgInItemView extends LinearLayout {

    /**
     * Context used for inflation, thumbnail-independent actions such as FileOpenTask, and toasts.
     */
    private Context                 mContext;

    // Data
    private ChatPhotoMsgItemData    mItemData;
    /**
     * Message record supplying the content, channel type, file status and location read by the
     * update and click methods.
     */
    private MsgLogRecipientData     mMsgData;

    // View
    private TextView                mNicknameTextView;
    private TextView                mContentTextView;
    private TextView                mTimeTextView;
    private RelativeLayout          mMediaRelativeLayout;
    private ProgressBar             mMediaProgressBar;
    private ACImageView             mMediaImageView;
    private ImageView               mPositionImageView;

    // Constructor

    public ChatPhotoMsgInItemView(Context context) {
        super(context);

        // Init context
        mContext = context;

        // Inflate layout
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            // The layout's children are attached to this view, so findViewById here finds them;
            // the fields stay null if no inflater is returned.
            inflater.inflate(R.layout.list_view_item_chat_in_msg_photo, this);
            mNicknameTextView = (TextView)findViewById(R.id.textViewNickname);
            mContentTextView = (TextView)findViewById(R.id.textViewContent);
            mTimeTextView = (TextView)findViewById(R.id.textViewTime);
            mMediaRelativeLayout = (RelativeLayout)findViewById(R.id.relativeLayoutMedia);
            // A tap on the media area opens the photo file rather than a map.
            mMediaRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mediaButtonClickAction();
                }
            });
            mMediaProgressBar = (ProgressBar)findViewById(R.id.progressBarMedia);
            // The bar's range is 0 to 100, but this view only toggles its visibility in
            // updateMediaState and never sets a progress value.
            mMediaProgressBar.setMax(100);
            mMediaImageView = (ACImageView)findViewById(R.id.imageViewMedia);
            mPositionImageView = (ImageView)findViewById(R.id.imageViewPosition);
        }
    }

    // Set & Update

    public void setItemData(ChatPhotoMsgItemData itemData) {
        // Set data
        mItemData = itemData;
        // mMsgData must be set before updateContentView, which reads it for the thumbnail URL and
        // the media state.
        mMsgData = mItemData.getMsgData();
        // Update
        updateContentView();
    }

    private void updateContentView(){
        // Update nickname
        if (mItemData.isNicknameShow()) {
            mNicknameTextView.setText(mItemData.getNicknameString());
            mNicknameTextView.setVisibility(View.VISIBLE);
        } else {
            mNicknameTextView.setVisibility(View.GONE);
        }
        // Update content
        if(mItemData.isContentShow()) {
            mContentTextView.setText(mItemData.getContentString());
            mContentTextView.setVisibility(View.VISIBLE);
        } else {
            mContentTextView.setVisibility(View.GONE);
        }
        // Update time
        mTimeTextView.setText(mItemData.getTimeString());
        // Update media image
        mMediaImageView.setPlaceholderImage(R.drawable.default_img);
        // For channel type 3 the thumbnail comes from the download URL built from the message
        // content; every other channel type uses the item's small-image URL.
        if (mItemData.getMsgData().getChannelType() == 3) {
            mMediaImageView.setImageUrl(ACUtility.getDownloadUrlPathString(mMsgData.getContent()));
        } else {
            mMediaImageView.setImageUrl(mItemData.getSmallImageUrl());
        }
        // Update media state
        updateMediaState();
        // Update position image
        if (!ACUtility.isNullOrEmptyString(mItemData.getMsgData().getLocation())) {
            mPositionImageView.setVisibility(View.VISIBLE);
            mPositionImageView.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v) {
                    positionImageClick();
                }
            });
        } else {
            mPositionImageView.setVisibility(View.GONE);
        }
    }

    private void positionImageClick() {
        try {
            // Here the coordinates come from the location field, not the content. "25.03,121.56"
            // parses to lat 25.03 and lng 121.56. A value without a comma shows the error toast,
            // and a non-numeric part throws into the catch, which shows the same toast.
            String[] latLngStrings = mMsgData.getLocation().split(",");
            if (latLngStrings.length > 1) {
                double lat = Double.valueOf(latLngStrings[0]);
                double lng = Double.valueOf(latLngStrings[1]);
                // The title falls back to the sender's nickname when the second content field is
                // null or empty.
                String title = mMsgData.getContent2();
                if (ACUtility.isNullOrEmptyString(title)) {
                    title = mItemData.getSenderNickname();
                }
                // Same map fallback order as the map item views: Play-services activity, then the
                // V1 activity if Google Maps exists, then the JavaScript page. getContext()
                // returns the context given to the super constructor, which is the same object as
                // mContext.
                if (WELVEBEXApplication.isGooglePlayServicesAvailable(getContext())) {
                        Intent intent = new Intent(getContext(), LocationShowMapActivity.class);
                        intent.putExtra("LOCATION_VIEW", true);
                        intent.putExtra("title", title);
                        intent.putExtra("latitude", lat);
                        intent.putExtra("longitude", lng);
                        getContext().startActivity(intent);
                } else if (WELVEBEXApplication.isGoogleMapExist()) {
                    Intent intent = new Intent(getContext(), LocationShowMapV1Activity.class);
                    intent.putExtra("LOCATION_VIEW", true);
                    intent.putExtra("title", title);
                    intent.putExtra("latitude", lat);
                    intent.putExtra("longitude", lng);
                    getContext().startActivity(intent);
                } else {
                    Intent intent = new Intent(getContext(), GoogleMapJSActivity.class);
                    intent.putExtra("LOCATION_VIEW", true);
                    intent.putExtra("title", title);
                    intent.putExtra("latitude", lat);
                    intent.putExtra("longitude", lng);
                    getContext().startActivity(intent);
                }
            } else {
                Toast.makeText(getContext(), R.string.location_error, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), R.string.location_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void mediaButtonClickAction() {
        try {
            // A new FileOpenTask is made for each tap and given the stored content and message
            // type. Exceptions are only printed, with no toast, unlike in the pin handler.
            FileOpenTask fileOpenTask = new FileOpenTask(mContext);
            fileOpenTask.open(mItemData.getMsgData().getContent(), mItemData.getMsgData().getMsgType());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateMediaState() {
        // fileStatus 1 shows the bar and 0 or 2 hide it; any other value leaves the bar's
        // visibility unchanged from the previous call.
        switch (mMsgData.getFileStatus()) {
            case 0:
                mMediaProgressBar.setVisibility(View.GONE);
                break;
            case 1:
                mMediaProgressBar.setVisibility(View.VISIBLE);
                break;
            case 2:
                mMediaProgressBar.setVisibility(View.GONE);
                break;
        }
    }

}
