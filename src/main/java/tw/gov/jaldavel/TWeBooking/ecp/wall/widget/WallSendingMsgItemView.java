/*
 * Shows a message the current user is still sending, with their own nickname and photo taken from
 * the user-info singleton rather than from the item. For media messages whose file is uploading,
 * it shows a progress bar filled from MediaUploadSingleton and registers a local broadcast
 * receiver so each progress broadcast redraws it. The receiver follows the window:
 * updateMediaState unregisters any previous receiver first, attaching redraws once data is bound,
 * and detaching unregisters.
 */
package tw.gov.jaldavel.TWeBooking.ecp.wall.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.control.MediaUploadSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.data.MsgLogRecipientData;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.WallSendingItemData;
import tw.gov.jaldavel.TWeBooking.ecp.widget.ACImageView;

public class WallSendingMsgItemView extends RelativeLayout {
	
	/**
	 * Bound item; mMsgData holds its message data so the media state can be read directly.
	 */
	private WallSendingItemData mItemData;

	private MsgLogRecipientData mMsgData;
	
	private ACImageView mIconImageView;
	private TextView mNicknameTextView,mTimeTextView,mContentTextView;
	private ProgressBar mMediaProgressBar;
	
	/**
	 * Null whenever no receiver is registered; at most one is registered, because the only
	 * registration path unregisters first.
	 */
	private MediaUploadProgressBroadcastReceiver mUploadProgressBroadcastReceiver;
    	
    public WallSendingMsgItemView(Context context) {
        super(context);

        // Inflation errors are printed and leave the view fields null.
        try {
	        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        if (inflater != null) {
	        	inflater.inflate(R.layout.list_view_item_wall_sending, this);
	            
	        	mMediaProgressBar = (ProgressBar)findViewById(R.id.progressBarMedia);
	            mIconImageView = (ACImageView)findViewById(R.id.imageViewIcon);
	            mContentTextView = (TextView)findViewById(R.id.textViewContent);
	            mNicknameTextView = (TextView)findViewById(R.id.textViewNickname);
	            mTimeTextView = (TextView)findViewById(R.id.textViewTime);	            
	            // The bar's range is 0 to 100 to match the percentage computed in
	            // updateMediaUploadProgress.
	            mMediaProgressBar.setMax(100);
	        }
        } catch (Exception e) {
        	e.printStackTrace();
        }        
    }
    
    public void setItemData(WallSendingItemData data) {
    	try {
    		mItemData = data;
    		// mMsgData is set before updateContentView runs, because updateMediaState reads it.
    		mMsgData = mItemData.getMsgData();
    		updateContentView();
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
    
    private void updateContentView() {
    	try {
    		mNicknameTextView.setText(WELVEBEXApplication.getUserInfoSingletonInstance().getNickname());
    		if (mItemData.isContentShow()){
    			mContentTextView.setVisibility(View.VISIBLE);
    			mContentTextView.setText(mItemData.getContentString());
    		}else{
    			mContentTextView.setVisibility(View.GONE);
    		}
            mTimeTextView.setText(mItemData.getTimeString());
            mIconImageView.setPlaceholderImage(R.drawable.user_pic);
    		mIconImageView.setImageUrl(WELVEBEXApplication.getUserInfoSingletonInstance().getUserPhotoUrl());
    		updateMediaState();
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
    
    /**
     * Listens for ACTION_UPLOADING_UPDATE_PROGRESS on the app's local broadcast manager; any
     * broadcast of that action triggers a redraw, whichever file it concerns.
     */
    private void registerMediaUploadProgressBroadcastReceiver() {
        try {
            mUploadProgressBroadcastReceiver = new MediaUploadProgressBroadcastReceiver();
            WELVEBEXApplication.getLocalBroadcastManagerInstance().registerReceiver(mUploadProgressBroadcastReceiver,
            		new IntentFilter("ACTION_UPLOADING_UPDATE_PROGRESS"));
        } catch (Exception e) {
        	e.printStackTrace();
        }      	
    }
    
    private void unregisterBroadcastReceiverIfExist() {
        try {
            if (mUploadProgressBroadcastReceiver != null) {        	
            	WELVEBEXApplication.getLocalBroadcastManagerInstance().unregisterReceiver(mUploadProgressBroadcastReceiver);
            }
            // Cleared even when it was already null, so repeated calls do nothing further.
            mUploadProgressBroadcastReceiver = null;
        }
        catch (Exception e) {
        	e.printStackTrace();
        }
    }

    /**
     * Calls updateMediaState, which unregisters this receiver and registers a new one, so each
     * broadcast replaces the registered receiver.
     */
    private class MediaUploadProgressBroadcastReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
        	updateMediaState();
        }        
    }
    
    /**
     * Only message types 2, 3, 4 and 11 with file status 1 show the bar and keep listening. Those
     * types with any other status leave the bar's visibility as it was and end with no receiver;
     * every other type hides the bar.
     */
    private void updateMediaState() {
    	unregisterBroadcastReceiverIfExist();
    	switch (mMsgData.getMsgType()) {
        case 2:
        case 3:
        case 4:
        case 11:
        	switch (mMsgData.getFileStatus()) {
            case 1: // uploading
        		mMediaProgressBar.setVisibility(View.VISIBLE);
        		registerMediaUploadProgressBroadcastReceiver();
        		updateMediaUploadProgress();            		
                break;
            }
            break;
        default:
        	mMediaProgressBar.setVisibility(View.GONE);
            break;
        }
    }
    
    private void updateMediaUploadProgress() {
    	try {
            // Progress is looked up with the message content as the file name and read as a
            // fraction: 0.37 becomes 37 out of 100.
            float progress = MediaUploadSingleton.getInstance().getProgressForFileName(mMsgData.getContent());
            mMediaProgressBar.setProgress((int)(100*progress));
    	}
        catch (Exception e) {
        	e.printStackTrace();
        }
    }

    @Override
    protected void onAttachedToWindow() {
    	super.onAttachedToWindow();
    	// The view can be attached before setItemData, and updateMediaState reads mMsgData;
    	// attaching again after a detach re-registers the receiver.
    	if (mMsgData != null) {
    		updateMediaState();
    	}
    }

    @Override
    protected void onDetachedFromWindow() {
    	// Unregisters before the superclass detaches, so no progress broadcast reaches a view that
    	// has left the window.
    	unregisterBroadcastReceiverIfExist();
    	super.onDetachedFromWindow();
    }

    /**
     * Also unregisters when the view is garbage collected; the receiver is normally released on
     * detach, since while registered it keeps this view reachable.
     */
    @Override
    public void finalize() throws Throwable {
    	unregisterBroadcastReceiverIfExist();
    	super.finalize();
    }
}
