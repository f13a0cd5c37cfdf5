/*
 * Renders one sent voice message in a chat list. Compared with the received view, it adds a sender
 * icon, a delivery status image and an upload progress bar. setItemData stores the item and
 * refreshes the view, and updateMediaState uses the message's file status to decide whether the
 * progress bar shows and whether this view listens for upload progress broadcasts. While the
 * status is 1, the view keeps a receiver registered with the application's local broadcast
 * manager. Each broadcast reruns updateMediaState, which drops the old receiver, registers a new
 * one and re-reads the progress from MediaUploadSingleton. The receiver is released on detach from
 * the window, created again on reattach, and released in finalize if it is still held.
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
import tw.gov.jaldavel.TWeBooking.ecp.data.chat.ChatVoiceMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.map.GoogleMapJSActivity;
import tw.gov.jaldavel.TWeBooking.ecp.map.LocationShowMapActivity;
import tw.gov.jaldavel.TWeBooking.ecp.map.LocationShowMapV1Activity;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.widget.ACImageView;

/**
 * 發出的語音訊息
 *
 */
public class ChatVoiceMsgOutItemView extends LinearLayout {

    private ChatVoiceMsgItemData mItemData;
    private MsgLogRecipientData mMsgData;
    private Context mContext;
    
    private TextView mNicknameTextView;
    private TextView mContentTextView;
    private TextView mTimeTextView;
    private ACImageView mIconImageView;
    private ImageView mStatusImageView;
    
    private RelativeLayout mMediaRelativeLayout;
    /**
     * Upload progress bar, on the 0 to 100 scale set in the constructor.
     */
    private ProgressBar mMediaProgressBar;
    
    private ImageView mPositionImageView;   //若有座標才顯示位置圖示
    
    //Broadcast
    private MediaUploadProgressBroadcastReceiver mUploadProgressBroadcastReceiver;
    
    public ChatVoiceMsgOutItemView(Context context) {
        super(context);
        mContext = context;
        
        LayoutInflater vi;
        vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if(vi != null){
            vi.inflate(R.layout.list_view_item_chat_out_msg_voice, this);
            
            mNicknameTextView = (TextView)findViewById(R.id.textViewNickname);
            mContentTextView = (TextView)findViewById(R.id.textViewContent);
            mTimeTextView = (TextView)findViewById(R.id.textViewTime);
            mIconImageView = (ACImageView)findViewById(R.id.imageViewIcon);
            mStatusImageView = (ImageView)findViewById(R.id.imageViewStatus);
            
            mMediaRelativeLayout = (RelativeLayout)findViewById(R.id.relativeLayoutMedia);
            mMediaRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mediaButtonClickAction();
                }
            });
            mMediaProgressBar = (ProgressBar)findViewById(R.id.progressBarMedia);
            // A max of 100 matches updateMediaUploadProgress, which scales the reported progress
            // by 100 before setting it.
            mMediaProgressBar.setMax(100);

            mPositionImageView = (ImageView)findViewById(R.id.imageViewPosition);
        }
    }

    /**
     * 設定資料並顯示到畫面
     * @param itemData
     */
    public void setItemData(ChatVoiceMsgItemData itemData) {
        mItemData = itemData;
        // mMsgData has to be set before updateMediaState reads its file status; onAttachedToWindow
        // skips that refresh while mMsgData is still null.
        mMsgData = mItemData.getMsgData();
        
        updateContentView();
    }
    
    private void updateContentView() {
        //Nickname
        if(mItemData.isNicknameShow()) {
            mNicknameTextView.setText(mItemData.getNicknameString());
            mNicknameTextView.setVisibility(LinearLayout.VISIBLE);
        }
        else {
            mNicknameTextView.setVisibility(LinearLayout.GONE);
        }
        
        //Content
        if(mItemData.isContentShow()) {
            mContentTextView.setText(mItemData.getContentString());
            mContentTextView.setVisibility(LinearLayout.VISIBLE);
        }
        else {
            mContentTextView.setVisibility(LinearLayout.GONE);
        }
        
        //Time
        mTimeTextView.setText(mItemData.getTimeString());
        
        //Icon
        mIconImageView.setPlaceholderImage(R.drawable.user_pic);
        // The placeholder is set before any load, so an item with a null or empty icon still shows
        // user_pic. Otherwise isUrlIcon decides whether the icon string is loaded as a URL or as a
        // file name.
        if(!ACUtility.isNullOrEmptyString(mItemData.getIcon()))
        {
            if(mItemData.isUrlIcon())
                mIconImageView.setImageUrl(mItemData.getIcon());
            else
                mIconImageView.setImageFileName(mItemData.getIcon());
        }

        //Media 
        updateMediaState();
        
        //Position image, 點擊後在地圖上顯示座標
        if(ACUtility.isNullOrEmptyString(mItemData.getMsgData().getLocation()))
        {
            mPositionImageView.setVisibility(LinearLayout.GONE);
        }
        else
        {
            // The tap listener is added only when a location is present; a null or empty location
            // hides the icon instead.
            mPositionImageView.setVisibility(LinearLayout.VISIBLE);
            mPositionImageView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    positionImageClick();
                }
            });
        }
    }
    
    /**
     * Parses the location as "latitude,longitude": "25.03,121.56" yields lat 25.03 and lng 121.56,
     * and parts after the second are ignored. Fewer than two parts, or a part that Double.valueOf
     * rejects (its exception is caught below), both end in the location_error toast.
     */
    private void positionImageClick()
    {
        try
        {
            String[] latLngStrings = mItemData.getMsgData().getLocation().split(",");
            if (latLngStrings.length > 1)
            {
                double lat = Double.valueOf(latLngStrings[0]);
                double lng = Double.valueOf(latLngStrings[1]);
                // The title shown on the map comes from content2, or from the sender's nickname
                // when content2 is null or empty.
                String title = mItemData.getMsgData().getContent2();
                if(ACUtility.isNullOrEmptyString(title))
                    title = mItemData.getSenderNickname();
                
                // Map screens are tried in a fixed order: LocationShowMapActivity with Play
                // services, the V1 screen when isGoogleMapExist holds, and the JavaScript map page
                // otherwise. Each gets the same four extras.
                if (WELVEBEXApplication.isGooglePlayServicesAvailable(getContext()))
                {
                    //*Location Show Map Activity*
                    Intent intent = new Intent(getContext(), LocationShowMapActivity.class);
                    intent.putExtra("LOCATION_VIEW", true);
                    intent.putExtra("title", title);
                    intent.putExtra("latitude", lat);
                    intent.putExtra("longitude", lng);
                    getContext().startActivity(intent);
                }
                else if (WELVEBEXApplication.isGoogleMapExist())
                {
                    //*Location Show Map V1 Activity*
                    Intent intent = new Intent(getContext(), LocationShowMapV1Activity.class);
                    intent.putExtra("LOCATION_VIEW", true);
                    intent.putExtra("title", title);
                    intent.putExtra("latitude", lat);
                    intent.putExtra("longitude", lng);
                    getContext().startActivity(intent);
                }
                else
                {
                    //*Google Map JS Activity*
                    Intent intent = new Intent(getContext(), GoogleMapJSActivity.class);
                    intent.putExtra("LOCATION_VIEW", true);
                    intent.putExtra("title", title);
                    intent.putExtra("latitude", lat);
                    intent.putExtra("longitude", lng);
                    getContext().startActivity(intent);
                }
            }
            else
            {
                Toast.makeText(getContext(), R.string.location_error, Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(getContext(), R.string.location_error, Toast.LENGTH_SHORT).show();
        }
    }
    
    //==========
    // Methods : Media處理
    //==========
    private void mediaButtonClickAction() {
        // Each tap creates a new FileOpenTask for the message content and type. Exceptions are
        // printed and then ignored, so the user sees nothing if the open fails.
        try {
                FileOpenTask fileOpenTask = new FileOpenTask(mContext);
                
                    fileOpenTask.open(mItemData.getMsgData().getContent(), mItemData.getMsgData().getMsgType());
            } catch (Exception e) {
                e.printStackTrace();
            }

    }
    
    /**
     * A fresh receiver is created on every call and kept in mUploadProgressBroadcastReceiver so
     * the unregister helper can find it. updateMediaState unregisters first, so a view holds at
     * most one receiver at a time.
     */
    private void registerMediaUploadProgressBroadcastReceiver()
    {
        try
        {
            mUploadProgressBroadcastReceiver = new MediaUploadProgressBroadcastReceiver();
            WELVEBEXApplication.getLocalBroadcastManagerInstance().registerReceiver(
                    mUploadProgressBroadcastReceiver, new IntentFilter("ACTION_UPLOADING_UPDATE_PROGRESS"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Can be called any number of times: it only unregisters when a receiver is held, then clears
     * the field so a repeat call does nothing. Errors from the broadcast manager are printed and
     * ignored.
     */
    private void unregisterAllBroadcastReceiverIfExist()
    {
        try
        {
            if (mUploadProgressBroadcastReceiver != null)
                WELVEBEXApplication.getLocalBroadcastManagerInstance().unregisterReceiver(mUploadProgressBroadcastReceiver);
            mUploadProgressBroadcastReceiver = null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    private class MediaUploadProgressBroadcastReceiver extends BroadcastReceiver   //接收上傳進度改變的通知並更新畫面
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // onReceive ignores the intent's contents, so any broadcast with the upload progress
            // action triggers a refresh, and the progress is always looked up by this message's
            // own file name. Rerunning the whole state update, rather than only the progress, lets
            // the bar hide and the listening stop if the message record's file status has moved
            // past 1 by then.
            updateMediaState();
        }
    }
    
    private void updateMediaState() {
        // Unregistering first holds for every branch of the switch below; only case 1 registers
        // again.
        unregisterAllBroadcastReceiverIfExist();
        switch (mMsgData.getFileStatus())  //fileStatus
        {
        // Case 1 shows the bar, listens for further progress, and reads the current value at once
        // so the bar is correct before the next broadcast arrives.
        case 1:     //上傳中, 顯示進度並監聽進度更新
            mMediaProgressBar.setVisibility(ProgressBar.VISIBLE);
            registerMediaUploadProgressBroadcastReceiver();
            updateMediaUploadProgress();
            break;
        case 4:
            mMediaProgressBar.setVisibility(ProgressBar.GONE);
            break;
        // Status 5 leaves the bar's visibility as it was.
        case 5:
            break;
        default:
            mMediaProgressBar.setVisibility(ProgressBar.GONE);
            break;
        }
        
        //Status image
        if(mMsgData.getFileStatus() >= 3)
        {
            // The status image depends on the file status. At 3 or above, a message status of 2
            // shows condition4 and any other status shows condition3. Below 3, including upload
            // status 1, it shows condition2.
            if(mMsgData.getStatus() == 2)
                mStatusImageView.setImageResource(R.drawable.condition4);
            else
                mStatusImageView.setImageResource(R.drawable.condition3);
        }
        else
        {
            mStatusImageView.setImageResource(R.drawable.condition2);
        }
    }
    
    private void updateMediaUploadProgress()
    {
        try
        {
            // The message content is the key for this file's upload progress. For a reported value
            // of 0.375, the bar is set to (int)37.5, which is 37 because the cast truncates.
            float progress = MediaUploadSingleton.getInstance().getProgressForFileName(mMsgData.getContent());
            mMediaProgressBar.setProgress((int)(progress * 100));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Reattaching restores the receiver released on detach, but only once setItemData has
        // supplied message data.
        if (mMsgData != null)
            updateMediaState();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Releases the receiver when the view leaves the window, so the broadcast manager stops
        // holding and calling this view while it is off screen.
        unregisterAllBroadcastReceiverIfExist();
        super.onDetachedFromWindow();
    }

    /**
     * Also unregisters when the view is garbage collected. The receiver is normally released on
     * detach, since the broadcast manager refers to this view while it is registered.
     */
    @Override
    public void finalize() throws Throwable //釋放仍註冊中的廣播接收器
    {
        unregisterAllBroadcastReceiverIfExist();
        mContext = null;
        super.finalize();
    }
}
