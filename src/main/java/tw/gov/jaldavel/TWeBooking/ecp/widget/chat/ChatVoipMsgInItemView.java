/*
 * Renders one received VoIP call record in a chat list. setItemData parses the call log from the
 * message content as JSON, and updateContentView picks the media icon and caption from the call's
 * result status. The parsed call log is kept in mCallLogData and shared with the media area's
 * click handler, which resolves the caller ID to a contact through up to three lookups and shows
 * it in an IconDialog. The sender icon gets its own click handler in the constructor, which looks
 * up a contact by the message's mobile number instead. A tap on the position icon opens a map
 * screen for the message's "latitude,longitude" location.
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
import tw.gov.jaldavel.TWeBooking.ecp.addressbook.data.ECPContactData;
import tw.gov.jaldavel.TWeBooking.ecp.data.MsgLogRecipientData;
import tw.gov.jaldavel.TWeBooking.ecp.data.chat.ChatVoipMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.dialog.IconDialog;
import tw.gov.jaldavel.TWeBooking.ecp.igs.data.ECPCallLogData;
import tw.gov.jaldavel.TWeBooking.ecp.map.GoogleMapJSActivity;
import tw.gov.jaldavel.TWeBooking.ecp.map.LocationShowMapActivity;
import tw.gov.jaldavel.TWeBooking.ecp.map.LocationShowMapV1Activity;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.ECPUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;
import tw.gov.jaldavel.TWeBooking.ecp.widget.ACImageView;

/**
 * 接收到的VoIP通話紀錄訊息
 *
 */
public class ChatVoipMsgInItemView extends LinearLayout {
    
    private ChatVoipMsgItemData mItemData;
    private MsgLogRecipientData mMsgData;
    private Context mContext;
    /**
     * Call log parsed from the message content in setItemData. updateContentView reads its result
     * status and mediaButtonClickAction reads its caller ID.
     */
    private ECPCallLogData mCallLogData;
    
    private TextView mNicknameTextView;
    private TextView mContentTextView;
    private TextView mTimeTextView;
    private ACImageView mIconImageView;
    
    private RelativeLayout mMediaRelativeLayout;
    private ImageView mMediaImageView;
    private TextView mBelowMediaTextView;
    
    private ImageView mPositionImageView;   //若有座標才顯示位置圖示
    
    public ChatVoipMsgInItemView(Context context) {
        super(context);
        mContext = context;
        
        LayoutInflater vi;
        vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if(vi != null){
        	vi.inflate(R.layout.list_view_item_chat_in_msg_voip, this);
        	mNicknameTextView = (TextView)findViewById(R.id.textViewNickname);
        	mContentTextView = (TextView)findViewById(R.id.textViewContent);
        	mTimeTextView = (TextView)findViewById(R.id.textViewTime);
        	mIconImageView = (ACImageView)findViewById(R.id.imageViewIcon);
        	mMediaRelativeLayout = (RelativeLayout)findViewById(R.id.relativeLayoutMedia);
	    	mMediaRelativeLayout.setOnClickListener(new View.OnClickListener() {
	    	    @Override
	    	    public void onClick(View v) {
	    	    	mediaButtonClickAction();
	    	    }
	    	});
	    	mMediaImageView = (ImageView)findViewById(R.id.imageViewMedia);
	    	mBelowMediaTextView = (TextView)findViewById(R.id.textViewBelowMedia);
	    	mPositionImageView = (ImageView)findViewById(R.id.imageViewPosition);
	    	// setVoIP runs once here; its listener reads mItemData only when tapped, so it follows
	    	// the item set most recently.
	    	setVoIP();
        }
    }

    /**
     * 設定資料並顯示到畫面
     * @param itemData
     */
    public void setItemData(ChatVoipMsgItemData itemData) {
    	mItemData = itemData;
    	mMsgData = mItemData.getMsgData();
    	// Parsing happens before updateContentView, which reads the result status from
    	// mCallLogData.
    	mCallLogData = ECPCallLogData.parseDataFromJsonString(mMsgData.getContent());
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
        // The placeholder is applied first so a null or empty icon still shows user_pic. A
        // non-empty icon is loaded as a URL or as a file name depending on isUrlIcon.
        if(!ACUtility.isNullOrEmptyString(mItemData.getIcon()))
        {
            if(mItemData.isUrlIcon())
                mIconImageView.setImageUrl(mItemData.getIcon());
            else
                mIconImageView.setImageFileName(mItemData.getIcon());
        }
        
    	//Media, 依通話結果顯示
    	switch(mCallLogData.getResultStatus()) {
    		// The result status picks the media icon and caption: 0 calls callerCancel, 1
    		// successfulCall and 2 calleeCancel. Any other value leaves the media image and
    		// caption as they were.
    		case 0:
    			callerCancel();
    			break;
    		case 1:
    			successfulCall();
    			break;
    		case 2:
    			calleeCancel();
    			break;
    		default:
    			break;
    	}
    	
    	//Position image, 點擊後在地圖上顯示座標
        if(ACUtility.isNullOrEmptyString(mItemData.getMsgData().getLocation()))
        {
            mPositionImageView.setVisibility(LinearLayout.GONE);
        }
        else
        {
            // The listener is attached only when a location exists; otherwise the icon is hidden.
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
     * Splits the location on commas and needs at least two parts: "25.03,121.56" gives lat 25.03
     * and lng 121.56. Too few parts, or a part that Double.valueOf cannot parse (its exception is
     * caught below), shows the location_error toast. The map title comes from content2, since
     * content holds the call log here.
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
                String title = mItemData.getMsgData().getContent2();
                if(ACUtility.isNullOrEmptyString(title))
                    title = mItemData.getSenderNickname();
                
                // The target screen is chosen in order: LocationShowMapActivity with Play
                // services, then the V1 screen when isGoogleMapExist holds, and otherwise the
                // JavaScript map page, each with the same four extras.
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
    
    private void mediaButtonClickAction() {
        // The caller ID is tried as a VoIP mobile, then as a VoIP extension mobile in the contacts
        // singleton, and last against the database's VoIP contact references. Each step runs only
        // when the one before it returned null.
        ECPContactData data = WELVEBEXApplication.getContactsSingletonInstance().getContactByVoIPMobile(mCallLogData.getCallerID());
        if(data == null) {
            data = WELVEBEXApplication.getContactsSingletonInstance().getContactByVoIPExtMobile(mCallLogData.getCallerID());
            if(data == null) {
                data = WELVEBEXApplication.getDBControlSingletonInstance().selectVoIPContactRefByVoip(mCallLogData.getCallerID());
            }
        }
        // The dialog receives whichever lookup result came last, which is null when none of the
        // three matched.
        IconDialog iconDialog = new IconDialog(getContext(), data);
        iconDialog.show();
    }
    
    private void successfulCall() {
    	mMediaImageView.setBackgroundResource(R.drawable.call);
    	// Talk time is held in seconds and multiplied by 1000 for convertTimeToString, so a
    	// 75-second call passes 75000.
    	mBelowMediaTextView.setText(ECPUtility.convertTimeToString(mCallLogData.getTalkTotalSeconds() * 1000));
    }
    
    /**
     * Both cancel cases use the missed-call image and differ only in caption: callee cancel shows
     * the cancel string, while caller cancel shows the missed-call string.
     */
    private void calleeCancel() {
    	mMediaImageView.setBackgroundResource(R.drawable.missed);
    	mBelowMediaTextView.setText(R.string.cancel);
    }
    
    private void callerCancel() {
    	mMediaImageView.setBackgroundResource(R.drawable.missed);
    	mBelowMediaTextView.setText(R.string.ecp_voip_missed_call);
    }
    
    private void setVoIP() {
        // The icon is made clickable, and its listener looks up the contact by the message's
        // mobile number in the contacts singleton only, without the fallbacks that
        // mediaButtonClickAction uses.
        mIconImageView.setClickable(true);
        mIconImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                UtilDebug.Log("ChatVideoMsgInItemView", "setVoIP() nickname: " + mItemData.getMsgData().getMobile());
                IconDialog iconDialog = new IconDialog(getContext(), WELVEBEXApplication
                        .getContactsSingletonInstance().getContactByMobile(mItemData.getMsgData().getMobile()));
                iconDialog.show();
            }
        });
    }
    
}
