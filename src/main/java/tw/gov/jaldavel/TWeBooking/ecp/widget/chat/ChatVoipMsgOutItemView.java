/*
 * Shows one outgoing VoIP call record in a chat list. setItemData takes the item and its message
 * record, parses the message content as call-log JSON, and then updateContentView fills in the
 * nickname, content, time, location marker and call-result icon. Tapping the media area looks up
 * the callee by VoIP number and shows the result in an IconDialog. Tapping the location marker
 * opens a map screen at the message's coordinates. Both click handlers read mMsgData and
 * mCallLogData, so setItemData must run before the user can tap.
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

public class ChatVoipMsgOutItemView extends LinearLayout {
	private Context mContext;
	
	private TextView mNicknameTextView;
	private TextView mContentTextView;
	private TextView mTimeTextView;
	
	private RelativeLayout mMediaRelativeLayout;
	private ImageView mMediaImageView;
	private TextView mBelowMediaTextView;
	
	private ImageView mPositionImageView;
		
	/**
	 * setItemData sets these three together, and mCallLogData is parsed from mMsgData's content,
	 * so they describe the same message.
	 */
	private ChatVoipMsgItemData mItemData;
	private MsgLogRecipientData mMsgData;
	private ECPCallLogData mCallLogData;
			
	public ChatVoipMsgOutItemView(Context context) {
		super(context);
		mContext = context;
		
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The child views are looked up only when an inflater is obtained; otherwise every view
		// field stays null.
		if ( inflater != null ) {
			inflater.inflate(R.layout.list_view_item_chat_out_msg_voip, this);
						
			// bind view			
			mNicknameTextView = (TextView)findViewById(R.id.textViewNickname);
			mContentTextView = (TextView)findViewById(R.id.textViewContent);
			mTimeTextView = (TextView)findViewById(R.id.textViewTime);
			
			mMediaRelativeLayout = (RelativeLayout)findViewById(R.id.relativeLayoutMedia);
			// This listener is attached once here, but the handler reads the current mCallLogData
			// on each tap, so it follows whatever item was set last.
			mMediaRelativeLayout.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					mediaButtonClickAction();					
				}				
			});
			mMediaImageView =  (ImageView)findViewById(R.id.imageViewMedia);
			mBelowMediaTextView = (TextView)findViewById(R.id.textViewBelowMedia);
			
			mPositionImageView = (ImageView)findViewById(R.id.imageViewPosition);
		}						
	}
		
	// item data
	public void setItemData(ChatVoipMsgItemData itemData) {
		mItemData = itemData;
		mMsgData = mItemData.getMsgData();
		// The message content is read as call-log JSON. The parsed result drives the icon, the
		// duration text and the callee lookup.
		mCallLogData = ECPCallLogData.parseDataFromJsonString(mMsgData.getContent());
		updateContentView();
	}
	
	private void updateContentView() {
		if (mItemData.isNicknameShow()) {
			mNicknameTextView.setText(mItemData.getNicknameString());
			mNicknameTextView.setVisibility(View.VISIBLE);
		} else {
			mNicknameTextView.setVisibility(View.GONE);
		}
		
		if (mItemData.isContentShow()) {
			mContentTextView.setText(mItemData.getContentString());
			mContentTextView.setVisibility(View.VISIBLE);
		} else {
			mContentTextView.setVisibility(View.GONE);
		}
		
		mTimeTextView.setText(mItemData.getTimeString());
		
		// The marker is shown, and its listener attached, only when the message carries a location
		// string. Otherwise the marker is set to GONE and takes no layout space.
		if(!ACUtility.isNullOrEmptyString(mMsgData.getLocation())){
			mPositionImageView.setVisibility(View.VISIBLE);
			
			mPositionImageView.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					positionImageClick();					
				}
			});
		} else 
			mPositionImageView.setVisibility(View.GONE);
		
		// Maps the call result code to an icon and a caption. Any code other than 0, 1 or 2 leaves
		// the media icon and text as they were.
		switch(mCallLogData.getResultStatus()) {
		    case 0: // caller cancel
			    callerCancel();
			    break;
		    case 1: // successful call
			    successfulCall();
			    break;
		    case 2: // callee cancel
			    calleeCancel();
			    break;
			}				
	}
	
	private void positionImageClick() {
		try {
			// The location is a "lat,lng" string. For example, "25.03,121.56" splits into 25.03
			// and 121.56; any further comma-separated parts are ignored.
			String[] latLngStrings = mMsgData.getLocation().split(",");
			// A string with no comma splits into one part and gets the error toast below, not a
			// map.
			if (latLngStrings.length > 1) {  // right format
				double lat = Double.valueOf(latLngStrings[0]);
				double lng = Double.valueOf(latLngStrings[1]);
				
				String title = mMsgData.getContent2();
				// When content2 is null or empty, the sender's nickname becomes the map marker
				// title.
				if(ACUtility.isNullOrEmptyString(title)) {
					title = mItemData.getSenderNickname();
				}
				
				// The map screen is chosen in order: Play Services map first, then the older map
				// API, then the JavaScript map page. Each screen gets the same four extras.
				if (WELVEBEXApplication.isGooglePlayServicesAvailable(getContext())) { // Google Play Services available
					Intent intent = new Intent(getContext(), LocationShowMapActivity.class);
					intent.putExtra("LOCATION_VIEW", true);
					intent.putExtra("title", title);
					intent.putExtra("latitude", lat);
					intent.putExtra("longitude", lng);
					getContext().startActivity(intent);
				} else if (WELVEBEXApplication.isGoogleMapExist()) { // GoogleMap Api V1 available
					Intent intent = new Intent(getContext(), LocationShowMapV1Activity.class);
					intent.putExtra("LOCATION_VIEW", true);
					intent.putExtra("title", title);
					intent.putExtra("latitude", lat);
					intent.putExtra("longitude", lng);
					getContext().startActivity(intent);
				} else { // Google Map not available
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
	
    private void mediaButtonClickAction(){
		
		// The callee ID is tried as a contact's VoIP mobile, then as a VoIP extension, then in the
		// local database. If all three find nothing, data stays null and is passed to IconDialog
		// as is.
		ECPContactData data = WELVEBEXApplication.getContactsSingletonInstance().getContactByVoIPMobile(mCallLogData.getCalleeID()) ;
		if (data == null) {
			data = WELVEBEXApplication.getContactsSingletonInstance().getContactByVoIPExtMobile(mCallLogData.getCalleeID());
			if (data == null) {
				data = WELVEBEXApplication.getDBControlSingletonInstance().selectVoIPContactRefByVoip(mCallLogData.getCalleeID());
			}
		}			
		IconDialog iconDialog = new IconDialog(getContext(), data);
		iconDialog.show();
	}
	
    private void successfulCall(){
	    mMediaImageView.setBackgroundResource(R.drawable.call);
	    // Talk time is stored in seconds and converted to milliseconds for formatting; for
	    // example, 75 s becomes 75000.
	    mBelowMediaTextView.setText(ECPUtility.convertTimeToString(mCallLogData.getTalkTotalSeconds() * 1000));
    }

    private void calleeCancel(){
        mMediaImageView.setBackgroundResource(R.drawable.missed);	    
        // Callee cancel and caller cancel share the missed icon and differ only in the caption.
        mBelowMediaTextView.setText(R.string.ecp_voip_hangup);
    }
    
    private void callerCancel(){
	    mMediaImageView.setBackgroundResource(R.drawable.missed);	            
	    mBelowMediaTextView.setText(R.string.cancel);
    }
}
