/*
 * Renders one outgoing chat bubble for a video message and tracks its upload. updateMediaState
 * decides from the file status whether to show the progress bar and which delivery icon to draw.
 * While the status means uploading, it registers a local broadcast receiver whose every broadcast
 * calls updateMediaState again. The receiver is dropped before each re-check, when the view
 * detaches, and when the status leaves uploading. onAttachedToWindow repeats the check so a
 * reattached view resumes listening. The media area opens the file through FileOpenTask, and the
 * map pin opens the message location in one of three map activities.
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
import tw.gov.jaldavel.TWeBooking.ecp.data.chat.ChatVideoMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.map.GoogleMapJSActivity;
import tw.gov.jaldavel.TWeBooking.ecp.map.LocationShowMapActivity;
import tw.gov.jaldavel.TWeBooking.ecp.map.LocationShowMapV1Activity;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

public class ChatVideoMsgOutItemView extends LinearLayout {
	
	
    private Context             mContext;
	
	private TextView			mContentTextView;
	private TextView			mNicknameTextView;
	private TextView			mTimeTextView;
    private ImageView			mStatusImageView;
	private RelativeLayout		mMediaRelativeLayout;
	private ProgressBar         mMediaProgressBar;
	private ImageView			mPositionImageView;
	
    private ChatVideoMsgItemData     mItemData;
    private MsgLogRecipientData mMsgData;
    private MediaUploadProgressBroadcastReceiver mUploadProgressBroadcastReceiver;
	
	
	
	
	public ChatVideoMsgOutItemView(Context context) {
		super(context);
		
		mContext = context;
		
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            // With this view as root, the findViewById calls below resolve this bubble's children,
            // and they run only when the inflater service is returned.
            inflater.inflate(R.layout.list_view_item_chat_out_msg_video, this);
            
            mNicknameTextView = (TextView)findViewById(R.id.textViewNickname);
            mContentTextView = (TextView)findViewById(R.id.textViewContent);
            mTimeTextView = (TextView)findViewById(R.id.textViewTime);
            mStatusImageView = (ImageView)findViewById(R.id.imageViewStatus);
            
            mMediaRelativeLayout = (RelativeLayout)findViewById(R.id.relativeLayoutMedia);
            mMediaRelativeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mediaButtonClickAction();
				}
			});
            
            mMediaProgressBar = (ProgressBar)findViewById(R.id.progressBarMedia);
            // The maximum of 100 matches updateMediaUploadProgress, which scales the upload
            // fraction by 100.
            mMediaProgressBar.setMax(100);
            
            mPositionImageView = (ImageView)findViewById(R.id.imageViewPosition);
        }
	}
	
	
	/**
	 * Caches the msg data before the redraw, since updateMediaState and onAttachedToWindow read
	 * it. itemData must not be null.
	 */
	public void setItemData(ChatVideoMsgItemData itemData) {
		// update itemData
		mItemData = itemData;
		
		// update item view
		mMsgData = mItemData.getMsgData();
		updateContentView();
	}
	
    
	private void updateContentView() {
		
		// --- nickname view
		if (mItemData.isNicknameShow() == true) {
			mNicknameTextView.setText(mItemData.getNicknameString());
			mNicknameTextView.setVisibility(View.VISIBLE);
		} else {
			mNicknameTextView.setVisibility(View.GONE);
		}
		
		// --- content view
		if (mItemData.isContentShow() == true) {
			mContentTextView.setText(mItemData.getContentString());
			mContentTextView.setVisibility(View.VISIBLE);
		} else {
			mContentTextView.setVisibility(View.GONE);
		}
		
		// --- time view
		mTimeTextView.setText(mItemData.getTimeString());
		
		// --- media state
		updateMediaState();
		
	       // --- position view
		if (ACUtility.isNullOrEmptyString(mItemData.getMsgData().getLocation()) == false) {
			mPositionImageView.setVisibility(View.VISIBLE);
			
			mPositionImageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					positionImageClick();
				}
			});
		} else {
			mPositionImageView.setVisibility(View.GONE);
		}
	}

	// google map
	private void positionImageClick(){

	        try {

	        		// "25.03,121.56" gives latitude 25.03 and longitude 121.56, and extra comma
	        		// parts are ignored. Input without a comma yields one element and shows the
	        		// error toast.
	        		String lat_long_ary[] = mItemData.getMsgData().getLocation().split(",");
	        		if(lat_long_ary.length > 1){
	        			double latitude = Double.valueOf(lat_long_ary[0]);
	    				double longitude = Double.valueOf(lat_long_ary[1]);
	    				String title = mItemData.getMsgData().getContent2();
	    				if (ACUtility.isNullOrEmptyString(title)) {
	    					title = mItemData.getSenderNickname();
	    				}
	    				
	    				// Order of preference is the Play Services map, then the older map
	    				// activity, then the JavaScript map page, all with the same extras.
	    				if (WELVEBEXApplication.isGooglePlayServicesAvailable(getContext())) {
        				Intent locationIntent = new Intent(getContext(), LocationShowMapActivity.class);
        				locationIntent.putExtra("LOCATION_VIEW", true);
        				locationIntent.putExtra("title", title);
        				locationIntent.putExtra("latitude", latitude);
        				locationIntent.putExtra("longitude", longitude);
        				getContext().startActivity(locationIntent);
	    				} else if (WELVEBEXApplication.isGoogleMapExist()) {
	        				Intent locationIntent = new Intent(getContext(), LocationShowMapV1Activity.class);
	        				locationIntent.putExtra("LOCATION_VIEW", true);
	        				locationIntent.putExtra("title", title);
	        				locationIntent.putExtra("latitude", latitude);
	        				locationIntent.putExtra("longitude", longitude);
	        				getContext().startActivity(locationIntent);
	        			}
	        			else{
	        				Intent locationIntent = new Intent(getContext(), GoogleMapJSActivity.class);
	        				locationIntent.putExtra("LOCATION_VIEW", true);
	        				locationIntent.putExtra("title", title);
	        				locationIntent.putExtra("latitude", latitude);
	        				locationIntent.putExtra("longitude", longitude);
	        				getContext().startActivity(locationIntent);
	        			}
	        		}
	        		else{
	        			Toast.makeText(getContext(), R.string.location_error, Toast.LENGTH_SHORT).show();
	        		}



	        } catch (Exception e) {
	            e.printStackTrace();
	            Toast.makeText(getContext(), R.string.location_error, Toast.LENGTH_SHORT).show();
	        }
	 }
	
	private void mediaButtonClickAction() {		
		try {
			// Passes the content string and message type to FileOpenTask, and exceptions are only
			// printed.
			FileOpenTask fileOpenTask = new FileOpenTask(mContext);
			fileOpenTask.open(mItemData.getMsgData().getContent(), mItemData.getMsgData().getMsgType());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
    /**
     * Called only from updateMediaState, right after unregisterAllBroadcastReceiverIfExist, so the
     * field refers to at most one receiver at a time.
     */
    private void registerMediaUploadProgressBroadcastReceiver() {
        try {
            mUploadProgressBroadcastReceiver = new MediaUploadProgressBroadcastReceiver();
            WELVEBEXApplication.getLocalBroadcastManagerInstance().registerReceiver(mUploadProgressBroadcastReceiver, new IntentFilter("ACTION_UPLOADING_UPDATE_PROGRESS"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
	/**
	 * Clearing the field makes repeated calls harmless. The second call sees null and does
	 * nothing.
	 */
	private void unregisterAllBroadcastReceiverIfExist() {
		try {
			if (mUploadProgressBroadcastReceiver != null) {
				WELVEBEXApplication.getLocalBroadcastManagerInstance().unregisterReceiver(mUploadProgressBroadcastReceiver);
			}
			mUploadProgressBroadcastReceiver = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    
	/**
	 * The intent's contents are ignored. Any broadcast with the progress action makes this view
	 * re-read its own file's progress and status.
	 */
	private class MediaUploadProgressBroadcastReceiver extends BroadcastReceiver {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        updateMediaState();
	    }
	}
	
	
	@Override
	public void finalize() throws Throwable {
	    // Unregistering here only happens when the view is garbage collected. Until the view is
	    // detached or rebound to a non-uploading status, the receiver stays registered.
	    unregisterAllBroadcastReceiverIfExist();
	    super.finalize();
	}
	
	
	@Override
	protected void onAttachedToWindow() {
	    super.onAttachedToWindow();
	    // The view can be attached before setItemData has run, so the check is skipped until msg
	    // data exists. Afterwards it re-registers the receiver that onDetachedFromWindow removed
	    // if the upload is still running.
	    if (mMsgData != null) {
	        updateMediaState();
	    }
	}
	
	
	@Override
	protected void onDetachedFromWindow() {
	    // Stops the local broadcast manager from delivering progress to a view that is off screen.
	    unregisterAllBroadcastReceiverIfExist();
	    super.onDetachedFromWindow();
	}
	
	
	private void updateMediaState() {
	    // Unregistering first keeps each broadcast from piling up a new registration while the
	    // status stays at 1.
	    unregisterAllBroadcastReceiverIfExist();
	        switch (mMsgData.getFileStatus()) {
	            // Reads the current progress immediately, so the bar is correct before the next
	            // broadcast arrives.
	            case 1:
	                // uploading
	                mMediaProgressBar.setVisibility(View.VISIBLE);
	                registerMediaUploadProgressBroadcastReceiver();
	                updateMediaUploadProgress();
	                break;
	            case 4:
	                mMediaProgressBar.setVisibility(View.GONE);
	                break;
	            // Status 5 leaves the bar's visibility as it was, unlike 4 and the default, which
	            // hide it.
	            case 5:
	                break;
	            default:
	                mMediaProgressBar.setVisibility(View.GONE);
	                break;
	        }
		// --- status view
		if (mMsgData.getFileStatus() >= 3) {
			if (mMsgData.getStatus() == 2) {
				mStatusImageView.setImageResource(R.drawable.condition4);
			} else {
				mStatusImageView.setImageResource(R.drawable.condition3);
			}
		} else {
			mStatusImageView.setImageResource(R.drawable.condition2);
		}
	}
	
	
	private void updateMediaUploadProgress() {
		try {
			// Progress is looked up by the content string as a fraction. For example, 0.375
			// becomes (int) 37.5 = 37, because the cast truncates.
			float progress = MediaUploadSingleton.getInstance().getProgressForFileName(mMsgData.getContent());
			mMediaProgressBar.setProgress((int)(progress * 100));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
