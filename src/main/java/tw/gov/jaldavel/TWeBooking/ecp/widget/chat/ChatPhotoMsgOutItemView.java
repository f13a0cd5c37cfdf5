/*
 * Renders one outgoing chat message that carries a photo: nickname, optional caption, time, a
 * thumbnail loaded by URL, a delivery-status icon, an upload progress bar and an optional location
 * pin. setItemData stores the item and its message record, then updateContentView fills the views
 * and calls updateMediaState, which sets the progress bar and icon from the record's file status.
 * While that status is 1 the view keeps one receiver on the app's local broadcast manager. Each
 * broadcast re-runs updateMediaState, which removes the receiver first and registers it again only
 * if the status is still 1. Attaching to a window restores that receiver and detaching drops it.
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
import tw.gov.jaldavel.TWeBooking.ecp.data.chat.ChatPhotoMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.map.GoogleMapJSActivity;
import tw.gov.jaldavel.TWeBooking.ecp.map.LocationShowMapActivity;
import tw.gov.jaldavel.TWeBooking.ecp.map.LocationShowMapV1Activity;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.widget.ACImageView;

public class ChatPhotoMsgOutItemView extends LinearLayout {
	/**
	 * Context given at construction; passed to FileOpenTask when the media area is tapped.
	 */
	private Context mContext;
	
	private ChatPhotoMsgItemData mItemData;
	/**
	 * Message record taken from mItemData in setItemData; onAttachedToWindow uses its null state
	 * to tell whether any item has been bound yet.
	 */
	private MsgLogRecipientData mMsgData;
	
	private TextView mNicknameTextView;
	private TextView mContentTextView;
	private TextView mTimeTextView;
	private ImageView mStatusImageView;
	private RelativeLayout mMediaRelativeLayout;
	private ProgressBar mMediaProgressBar;
	private ACImageView mMediaImageView;
	private ImageView mPositionImageView;
	
	/**
	 * Non-null only while registered; unregisterAllBroadcastReceiverIfExist clears it, so the view
	 * holds at most one registration.
	 */
	private MediaUploadProgressBroadcastReceiver mUploadProgressBroadcastReceiver;
	
	public ChatPhotoMsgOutItemView(Context context) {
		super(context);
		mContext = context;

		LayoutInflater inflater =
			    (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if(inflater != null) {
			// Inflating with this view as root attaches the layout's children to it, so the
			// findViewById calls below find them.
			inflater.inflate(R.layout.list_view_item_chat_out_msg_photo, this);
			
			mNicknameTextView = (TextView)this.findViewById(R.id.textViewNickname);
			mContentTextView = (TextView)this.findViewById(R.id.textViewContent);
			mTimeTextView = (TextView)this.findViewById(R.id.textViewTime);
			mStatusImageView = (ImageView)this.findViewById(R.id.imageViewStatus);
			mMediaRelativeLayout = (RelativeLayout)this.findViewById(R.id.relativeLayoutMedia);
			mMediaRelativeLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mediaButtonClickAction();
				}
			});
			mMediaProgressBar = (ProgressBar)this.findViewById(R.id.progressBarMedia);
			// Matches the 0..100 scale that updateMediaUploadProgress produces from the upload
			// fraction.
			mMediaProgressBar.setMax(100);
			mMediaImageView = (ACImageView)this.findViewById(R.id.imageViewMedia);
			mPositionImageView = (ImageView)this.findViewById(R.id.imageViewPosition);
		}
	}
	
	public void setItemData(ChatPhotoMsgItemData itemData) {
		mItemData = itemData;
		// Cached so the status, location and upload code read the record directly; it must be set
		// before updateContentView runs, which reads it without a null check.
		mMsgData = mItemData.getMsgData();
		updateContentView();
	}
	
	private void updateContentView() {
		if(mItemData.isNicknameShow()) {
			mNicknameTextView.setText(mItemData.getNicknameString());
			mNicknameTextView.setVisibility(View.VISIBLE);
		} else {
			mNicknameTextView.setVisibility(View.GONE);
		}
		
		if(mItemData.isContentShow()) {
			mContentTextView.setText(mItemData.getContentString());
			mContentTextView.setVisibility(View.VISIBLE);
		} else {
			mContentTextView.setVisibility(View.GONE);
		}
		
		mTimeTextView.setText(mItemData.getTimeString());
		
		mMediaImageView.setPlaceholderImage(R.drawable.default_img);
		mMediaImageView.setImageUrl(mItemData.getSmallImageUrl());
		
		// Runs on every rebind, so a receiver left from the previous item is dropped before the
		// new item's status is applied.
		updateMediaState();
		
		// The pin shows only for a non-empty location string; its listener reads mMsgData at tap
		// time, so it follows whichever item is bound then.
		if(!ACUtility.isNullOrEmptyString(mMsgData.getLocation())) {
			mPositionImageView.setVisibility(View.VISIBLE);
			mPositionImageView.setOnClickListener(new View.OnClickListener() {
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
			// Location is expected as "lat,lng": "25.03,121.56" gives lat 25.03 and lng 121.56;
			// parts after the second are ignored.
			String[] latLngStrings = mMsgData.getLocation().split(",");
			// Fewer than two parts, e.g. "25.03", cannot give a point, so the error toast is shown
			// instead.
			if(latLngStrings.length > 1) {
				double lat = Double.valueOf(latLngStrings[0]);
				double lng = Double.valueOf(latLngStrings[1]);
				// The second content field is the map title; when it is empty the sender's
				// nickname is used.
				String title = mMsgData.getContent2();
				if(ACUtility.isNullOrEmptyString(title)) {
					title = mItemData.getSenderNickname();
				}
				
				// Picks the map screen: the Play Services one when available, else the V1 one when
				// Google Maps exists, else the JavaScript map page; all three get the same four
				// extras.
				if(WELVEBEXApplication.isGooglePlayServicesAvailable(getContext())) {
					Intent intent = new Intent(getContext(), LocationShowMapActivity.class);
					intent.putExtra("LOCATION_VIEW", true);
					intent.putExtra("title", title);
					intent.putExtra("latitude", lat);
					intent.putExtra("longitude", lng);
					getContext().startActivity(intent);
				} else if(WELVEBEXApplication.isGoogleMapExist()) {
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
		} catch(Exception e) {
			e.printStackTrace();
			Toast.makeText(getContext(), R.string.location_error, Toast.LENGTH_SHORT).show();
		}
	}

	private void mediaButtonClickAction() {
		try {
			FileOpenTask fileOpenTask = new FileOpenTask(mContext);
			// Opens the message content according to its message type; a failure is only printed,
			// with nothing shown to the user.
			fileOpenTask.open(mItemData.getMsgData().getContent(), mItemData.getMsgData().getMsgType());
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private void registerMediaUploadProgressBroadcastReceiver() {
		try {
			mUploadProgressBroadcastReceiver = new MediaUploadProgressBroadcastReceiver();
			// Registers on the local broadcast manager, so only broadcasts sent within this app
			// with the upload-progress action reach it.
			WELVEBEXApplication.getLocalBroadcastManagerInstance().registerReceiver(mUploadProgressBroadcastReceiver, new IntentFilter("ACTION_UPLOADING_UPDATE_PROGRESS"));
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private void unregisterAllBroadcastReceiverIfExist() {
		try {
			// Clearing the field after unregistering makes later calls do nothing until a new
			// receiver is registered.
			if(mUploadProgressBroadcastReceiver != null) WELVEBEXApplication.getLocalBroadcastManagerInstance().unregisterReceiver(mUploadProgressBroadcastReceiver);
			mUploadProgressBroadcastReceiver = null;
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private void updateMediaState() {
		// Drops any earlier receiver first, so repeated calls from rebinds, attach and broadcasts
		// never stack registrations.
		unregisterAllBroadcastReceiverIfExist();
		switch(mMsgData.getFileStatus()) {
			case 1:
				// upload in progress: show the bar and follow its progress
				mMediaProgressBar.setVisibility(View.VISIBLE);
				registerMediaUploadProgressBroadcastReceiver();
				// Reads the current progress at once instead of waiting for the next broadcast.
				updateMediaUploadProgress();
				break;
			case 4:
				mMediaProgressBar.setVisibility(View.GONE);
				break;
			// Status 5 leaves the progress bar's visibility as it was.
			case 5:
				break;
			default:
				mMediaProgressBar.setVisibility(View.GONE);
				break;
		}
		
		// File status 3 or more with status 2 gives condition4 (e.g. 4 and 2); file status 3 or
		// more with any other status gives condition3; anything below 3 gives condition2.
		if(mMsgData.getFileStatus() >= 3) {
			if(mMsgData.getStatus() == 2) {
				mStatusImageView.setImageResource(R.drawable.condition4);
			} else {
				mStatusImageView.setImageResource(R.drawable.condition3);
			}
		} else {
			mStatusImageView.setImageResource(R.drawable.condition2);
		}
	}
	
	/**
	 * Re-runs the whole media state on each broadcast without reading the intent, which also
	 * notices when the file status has left 1 and stops listening.
	 */
	private class MediaUploadProgressBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			updateMediaState();
		}
		
	}
	
	private void updateMediaUploadProgress() {
		try {
			// Progress is looked up using the message content as the file name; a fraction of
			// 0.456 becomes 45 because the int cast truncates.
			float progress = MediaUploadSingleton.getInstance().getProgressForFileName(mMsgData.getContent());
			mMediaProgressBar.setProgress((int) (100f * progress));
			
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Skipped before any item is bound; otherwise restores the receiver that
		// onDetachedFromWindow dropped.
		if(mMsgData != null) {
			updateMediaState();
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Drops the receiver so a detached view gets no further progress broadcasts.
		unregisterAllBroadcastReceiverIfExist();
		super.onDetachedFromWindow();
	}
	
	@Override
	public void finalize() throws Throwable {
		// Unregisters again when the object is finalized; if the field is already null this does
		// nothing.
		unregisterAllBroadcastReceiverIfExist();
		super.finalize();
	}
}
