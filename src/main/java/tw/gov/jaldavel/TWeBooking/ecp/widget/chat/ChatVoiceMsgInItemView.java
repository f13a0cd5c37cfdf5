/*
 * Renders one received voice message in a chat list as a LinearLayout inflated from its own
 * layout. The constructor looks up the child views and wires the media area's click. setItemData
 * stores the item and its message record, then refreshes every part of the view. Both click
 * handlers read the stored item only when tapped: the media area hands the message content and
 * type to a FileOpenTask, and the position icon parses the message location and opens one of three
 * map screens.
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
import tw.gov.jaldavel.TWeBooking.ecp.data.chat.ChatVoiceMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.map.GoogleMapJSActivity;
import tw.gov.jaldavel.TWeBooking.ecp.map.LocationShowMapActivity;
import tw.gov.jaldavel.TWeBooking.ecp.map.LocationShowMapV1Activity;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

/**
 * 
 * 在聊天室內, 接收到的語音訊息
 *
 */
public class ChatVoiceMsgInItemView extends LinearLayout {
    
    /**
     * Item last passed to setItemData; every click handler dereferences it when tapped, so it has
     * to be set before the view responds to taps.
     */
    private ChatVoiceMsgItemData mItemData;
    /**
     * Message record taken from mItemData and cached so later updates need not fetch it again.
     */
    private MsgLogRecipientData mMsgData;
    private Context mContext;
    
    private TextView mNicknameTextView;
    private TextView mContentTextView;
    private TextView mTimeTextView;
    
    private RelativeLayout mMediaRelativeLayout;
    
    private ImageView mPositionImageView;   //若有座標才顯示位置圖示
    
    public ChatVoiceMsgInItemView(Context context) {
        super(context);
        mContext = context;
        
        LayoutInflater vi;
        // Child views are only looked up when the inflater service is returned; with a null
        // inflater every view field stays null.
        vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if(vi != null){
            // Inflating with this view as root places the layout's contents directly under this
            // LinearLayout, so the findViewById calls below search that inflated tree.
            vi.inflate(R.layout.list_view_item_chat_in_msg_voice, this);
            mNicknameTextView = (TextView)findViewById(R.id.textViewNickname);
            mContentTextView = (TextView)findViewById(R.id.textViewContent);
            mTimeTextView = (TextView)findViewById(R.id.textViewTime);
            mMediaRelativeLayout = (RelativeLayout)findViewById(R.id.relativeLayoutMedia);
            // The listener is set once here rather than in setItemData because it reads mItemData
            // only at click time, and so always acts on whichever item was set last.
            mMediaRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	mediaButtonClickAction();

                }
            });
            mPositionImageView = (ImageView)findViewById(R.id.imageViewPosition);
        }
    }

    /**
     * 設定資料並顯示到畫面
     * @param itemData
     */
    public void setItemData(ChatVoiceMsgItemData itemData) {
        // Both fields are replaced before updateContentView runs, since it and the click handlers
        // read them.
        mItemData = itemData;
        mMsgData = mItemData.getMsgData();
        
        updateContentView();
    }
    
    /**
     * Each optional view gets an explicit VISIBLE or GONE in both branches, so a later setItemData
     * with a different item does not inherit the previous item's visibility; GONE also removes the
     * view from the layout, unlike INVISIBLE.
     */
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
        
        //Position image, 點擊後在地圖上顯示座標
        if(ACUtility.isNullOrEmptyString(mItemData.getMsgData().getLocation()))
        {
            mPositionImageView.setVisibility(LinearLayout.GONE);
        }
        else
        {
            // The listener is attached only when a location exists; a null or empty location hides
            // the icon instead.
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
        
        //Media 
        updateMediaState();
    }
    
    /**
     * The location is expected as "latitude,longitude": for "25.03,121.56" the split gives two
     * parts, so lat is 25.03 and lng is 121.56, and any parts after the second are ignored. Fewer
     * than two parts shows the location_error toast, and so does a part that Double.valueOf cannot
     * parse, because the exception it throws is caught below.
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
                // The map title is content2, falling back to the sender's nickname when content2
                // is null or empty.
                String title = mItemData.getMsgData().getContent2();
                if(ACUtility.isNullOrEmptyString(title))
                    title = mItemData.getSenderNickname();
                
                // The map screen is picked in a fixed order: LocationShowMapActivity when Play
                // services are available, otherwise the V1 screen when isGoogleMapExist holds,
                // otherwise the JavaScript map page. All three receive the same four extras.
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
    	// A new FileOpenTask is made on each tap and given the message content and message type.
    	// Any exception is printed and otherwise swallowed, so a failed open gives no on-screen
    	// feedback.
    	try {
	    	FileOpenTask fileOpenTask = new FileOpenTask(mContext);
	    	
	    	fileOpenTask.open(mItemData.getMsgData().getContent(), mItemData.getMsgData().getMsgType());
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    private void updateMediaState() {
        switch (mMsgData.getFileStatus())  //fileStatus
        {
        default:
            break;
        }
        
    }

}
