/*
 * Lets the user compose a wall post of text plus at most one attachment, and returns it to the
 * calling activity as a MsgLogRecipientData extra. Attachment buttons, or a media type passed in
 * the launching intent, open a picker, camera, map or calendar screen. onActivityResult sends each
 * result either to a background task or straight into the draft. The tasks copy the chosen media
 * into app folders, then store the file name in mMediaString and a message type in mEditMsgData.
 * updateContentView redraws the preview and the send icon from that type, while mContentString
 * follows the typed text until postContent packs both into the message.
 */
package tw.gov.jaldavel.TWeBooking.ecp.wall;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.EVERY8DECPBaseActivity;
import tw.gov.jaldavel.TWeBooking.ecp.calendar.CalendarListActivity;
import tw.gov.jaldavel.TWeBooking.ecp.calendar.data.EventData;
import tw.gov.jaldavel.TWeBooking.ecp.data.MsgLogRecipientData;
import tw.gov.jaldavel.TWeBooking.ecp.map.GoogleMapJSActivity;
import tw.gov.jaldavel.TWeBooking.ecp.map.LocateMapActivity;
import tw.gov.jaldavel.TWeBooking.ecp.map.LocateMapV1Activity;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;
import tw.gov.jaldavel.TWeBooking.ecp.widget.ACImageView;

/**
 * Message types used here are 1 text only, 2 audio, 3 video, 4 image, 5 map location and 9
 * calendar event. The same codes drive updateContentView, ClearMediaRunnable and postContent, so a
 * new type must be handled in all three.
 */
public class WallMessageEditorActivity extends EVERY8DECPBaseActivity {

	/**
	 * Extra key under which postContent hands the finished message back to the caller.
	 */
	public static final String KEY_OF_RESULT_MSGDATA 				= "KEY_OF_RESULT_MSGDATA";
	
	/**
	 * Intent extra the caller can set to a type that mediaShareFunction handles, so that screen
	 * opens as soon as the editor starts; zero or less opens nothing.
	 */
	public static final String BUNDLE_KEY_FOR_CHOOSE_MEDIA_TYPE 	= "bundleTypeOfMedia";
	
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult, so
	 * each must stay distinct.
	 */
	public static final int REQUEST_CODE_PHOTO_LIBRARY 				= 1;
	public static final int REQUEST_CODE_PHOTO_CAMERA 				= 2;
	public static final int REQUEST_CODE_VIDEO_LIBRARY 				= 3;
	public static final int REQUEST_CODE_VIDEO_CAMERA 				= 4;
	public static final int REQUEST_CODE_VOICE 						= 5;
	public static final int REQUEST_CODE_MAP 						= 6;
	public static final int REQUEST_CODE_CALENDAR 					= 7;
	
	/**
	 * The draft message; its msg type decides which preview is shown and how postContent fills
	 * content and content2.
	 */
	private MsgLogRecipientData mEditMsgData;
	/**
	 * Latest editor text, kept current by ContentEditTextTextWatcher and written back into the
	 * EditText on every onResume.
	 */
	private String mContentString;
	/**
	 * Attachment reference: a stored file name for image, audio or video, the LOCATION string for
	 * a map, or the event JSON for a calendar entry.
	 */
	private String mMediaString;
	/**
	 * Checked once in onCreate; decides which map screen mediaShareFunction opens first.
	 */
	private boolean mGooglePlayServiceAvailable;
	private ImageView mTitleLeftIconImageView;
	private ImageView mTitleRightIconImageView;
	private TextView mTitleTextView;
	private EditText mContentEditText;	
	private RelativeLayout mMediaRegionRelativeLayout;
	private ACImageView mMediaImageView;
	private ACImageView mIconImageView;
	private ImageButton mRemoveImageButton;
	private ImageView mPhotoImageView;
	private ImageView mCameraImageView;
	private ImageView mFilmImageView;
	private ImageView mRecordingImageView;
	private ImageView mPositionImageView;
	private ImageView mMeetingImageView;
	
	/**
	 * MediaStore row created before the camera starts so the capture lands there; saved with the
	 * instance state so the result can still be found if the activity is recreated meanwhile.
	 */
	private Uri mTempFileUri;
	
	
	/**
	 * The left title icon closes without setting a result; the right title icon sends the post.
	 */
	private class TitleBarClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.titleLeftIconImageView:
				finish();
				break;
			case R.id.titleRightIconImageView:
				postContent();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The title views live in the custom title layout installed by setFeatureInt, so they are
	 * looked up through the window and this must run after that call.
	 */
	private void setTitlebar() {
		TitleBarClickListener listener = new TitleBarClickListener();
		mTitleLeftIconImageView = (ImageView) getWindow().findViewById(R.id.titleLeftIconImageView);
		mTitleLeftIconImageView.setOnClickListener(listener);
		mTitleRightIconImageView = (ImageView) getWindow().findViewById(R.id.titleRightIconImageView);
		mTitleRightIconImageView.setOnClickListener(listener);
		mTitleTextView = (TextView) getWindow().findViewById(R.id.titleTextView);
	}
	
	private void setTitleTextView(int resId) {
		mTitleTextView.setText(resId);
	}
	
	/**
	 * Lifecycles
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		// requestWindowFeature has to come before setContentView, and the custom title layout can
		// only be set after it; setTitlebar then needs that layout to exist.
		try {
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
			setContentView(R.layout.activity_wall_message_editor);
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,  R.layout.window_title_bar_wall_message_editor);
			setTitlebar();
			setTitleTextView(R.string.post_message);
			
			mContentEditText 				= (EditText) findViewById(R.id.editTextContent);
			mMediaImageView 				= (ACImageView) findViewById(R.id.imageViewMedia);
			mIconImageView 					= (ACImageView) findViewById(R.id.imageViewIcon);
			mMediaRegionRelativeLayout 		= (RelativeLayout) findViewById(R.id.relativeLayoutMedia);
			mRemoveImageButton 				= (ImageButton) findViewById(R.id.imageButtonRemove);
			
			// Starts a fresh draft with empty text; onRestoreInstanceState replaces both when the
			// activity is recreated, because it runs after onCreate.
			mEditMsgData 					= new MsgLogRecipientData();
			mContentString 					= "";
			mIconImageView.setImageUrl(WELVEBEXApplication.getUserInfoSingletonInstance().getUserPhotoUrl());
			mGooglePlayServiceAvailable 	= WELVEBEXApplication.isGooglePlayServicesAvailable(this);
			
			// Every edit copies the text into mContentString and re-checks whether sending is
			// allowed.
			mContentEditText.addTextChangedListener(new ContentEditTextTextWatcher());
			
			// Removing the attachment deletes its stored files on another thread, then falls back
			// to a text-only message (type 1) and hides the preview.
			mRemoveImageButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						clearMediaIfExist();
						mMediaString = "";
						mEditMsgData.setMsgType(1);
						updateContentView();
					}catch(Exception e){
						e.printStackTrace();						
					}					
				}
			});
			
			// A requested media type opens its screen at once; the attachment buttons are wired
			// right after.
			checkBundleForStartMedia();
			setInitMedia();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		// Saves the draft message, text, attachment reference and camera target; the keys must
		// match those read in onRestoreInstanceState.
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putParcelable("mTempFileUri", mTempFileUri);
		savedInstanceState.putParcelable("mEditMsgData", mEditMsgData);
		savedInstanceState.putString("mContentString", mContentString);
		savedInstanceState.putString("mMediaString", mMediaString);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		try {
			// Runs after onCreate and overwrites the fresh values set there; onResume then puts
			// the restored text back into the EditText and redraws.
			mTempFileUri 	= savedInstanceState.getParcelable("mTempFileUri");
			mEditMsgData 	= savedInstanceState.getParcelable("mEditMsgData");
			mContentString 	= savedInstanceState.getString("mContentString");
			mMediaString 	= savedInstanceState.getString("mMediaString");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	@Override
    protected void onResume() {
	    super.onResume();		    
	    try {
			// Restores the text, which also runs the watcher, and redraws the preview for the
			// current type, including after a returned result or finished task changed it.
			mContentEditText.setText(mContentString);
			updateContentView();
	    }catch(Exception e){
	    	e.printStackTrace();
	    }	    
    }
	
	private void checkBundleForStartMedia() {
		// The extra is reset to -1 after reading so a later read of this same intent does not open
		// the screen again.
		int type = getIntent().getIntExtra(BUNDLE_KEY_FOR_CHOOSE_MEDIA_TYPE, -1);
    	getIntent().putExtra(BUNDLE_KEY_FOR_CHOOSE_MEDIA_TYPE, -1);
    	if(type > 0){
    		mediaShareFunction(type);    		
    	}		
	}

	/**
	 * Wires the attachment buttons to one shared MediaListener, which turns each view id into a
	 * media type.
	 */
	private void setInitMedia() {
		mPhotoImageView 		= (ImageView) findViewById(R.id.imageViewPhoto);
		mCameraImageView 		= (ImageView) findViewById(R.id.imageViewCamera);
		mFilmImageView 			= (ImageView) findViewById(R.id.imageViewFilm);
		mRecordingImageView 	= (ImageView) findViewById(R.id.imageViewRecording);
		mPositionImageView 		= (ImageView) findViewById(R.id.imageViewPosition);
		mMeetingImageView 		= (ImageView) findViewById(R.id.imageViewMeeting);
		
		MediaListener mediaListener = new MediaListener();
		
		mPhotoImageView.setOnClickListener(mediaListener);		
		mCameraImageView.setOnClickListener(mediaListener);
		mFilmImageView.setOnClickListener(mediaListener);
		mRecordingImageView.setOnClickListener(mediaListener);
		mPositionImageView.setOnClickListener(mediaListener);
		mMeetingImageView.setOnClickListener(mediaListener);
	}

	/**
	 * Text-only messages (type 1) carry the text in content. Any other type carries the attachment
	 * reference in content and the typed text in content2. For example, a map post sends the
	 * LOCATION string as content and the caption as content2.
	 */
	private void postContent() {
		try {
			if(mEditMsgData.getMsgType() == 1) {
		    	mEditMsgData.setContent(mContentString);
		    	
		    }else {
		    	mEditMsgData.setContent(mMediaString);
		    	mEditMsgData.setContent2(mContentString);
		    }
		    
			// return the message to the calling activity
		    Intent resultIntent = new Intent();	    
		    resultIntent.putExtra(KEY_OF_RESULT_MSGDATA, mEditMsgData);
		    setResult(RESULT_OK, resultIntent);
		    finish();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);	
	    
	    // Activity.RESULT_OK => -1
	    if(resultCode == -1){
	    	// Only OK results reach this switch; cancelled ones change nothing and the current
	    	// attachment stays.
	    	switch (requestCode) {
	    	case REQUEST_CODE_PHOTO_LIBRARY:	//1
	    		try {
	    			// The picked content URI is copied and shrunk in the background; a missing URI
	    			// leaves the draft unchanged.
	    			Uri dataUri = data.getData();
	    			if(dataUri != null) new PhotoArrangeAsyncTask(dataUri).execute();
	    		}catch(Exception e){
	    			e.printStackTrace();
	    		}
	    		break;
	    	case REQUEST_CODE_PHOTO_CAMERA:		//2
	    		try {
	    			// the camera writes into mTempFileUri; fall back to data's uri otherwise
	    			if(mTempFileUri != null) new PhotoArrangeAsyncTask(mTempFileUri).execute();
	    			else new PhotoArrangeAsyncTask(data.getData()).execute();
	    		}catch(Exception e){
	    			e.printStackTrace();
	    		}
	    		break;
	    	case REQUEST_CODE_VIDEO_LIBRARY:	//3
	    		try {
	    			// The picked video is copied in the background; a missing URI leaves the draft
	    			// unchanged.
	    			Uri dataUri = data.getData();
	    			if(dataUri != null) new VideoArrangeAsyncTask(dataUri).execute();
	    		}catch(Exception e){
	    			e.printStackTrace();
	    		}
	    		break;
	    	case REQUEST_CODE_VIDEO_CAMERA:		//4
	    		try {
	    			// Same order as the photo case: the pre-created MediaStore row first,
	    			// otherwise the URI returned in the result.
	    			if(mTempFileUri != null) new VideoArrangeAsyncTask(mTempFileUri).execute();
	    			else new VideoArrangeAsyncTask(data.getData()).execute();
	    			
	    		}catch(Exception e){
	    			e.printStackTrace();
	    		}
	    		break;
	    	case REQUEST_CODE_VOICE:			//5
	    		try {
	    			// The picked audio is copied in the background; a missing URI is ignored.
	    			Uri fileUri = data.getData();
	    			if(fileUri != null) new AudioArrangeAsyncTask(fileUri).execute();
	    		}catch(Exception e){
	    			e.printStackTrace();
	    		}
	    		break;
	    	case REQUEST_CODE_MAP:				//6
	    		try {
	    			// The map screen returns its location as a string extra. Only a non-empty one
	    			// replaces the attachment, after the files of the previous attachment are
	    			// queued for deletion.
	    			String LOCATION = data.getStringExtra("LOCATION");
	    			if(!ACUtility.isNullOrEmptyString(LOCATION)){
	    				clearMediaIfExist();
	    				mMediaString = LOCATION;
	    				mEditMsgData.setMsgType(5);
	    			}
	    			
	    		}catch(Exception e){
	    			e.printStackTrace();
	    		}
	    		break;
	    	case REQUEST_CODE_CALENDAR:			//7
	    		try{
	    			// The calendar screen returns an EventData, which is stored as JSON in
	    			// mMediaString with type 9.
	    			EventData eventData = data.getParcelableExtra("KEY_OF_EVENT_DATA");
	    			if(eventData != null){
	    				mMediaString = EventData.transferObjectDataToJsonString(eventData);
	    				mEditMsgData.setMsgType(9);
	    			}
	    		}catch(Exception e){
	    			e.printStackTrace();
	    		}
	    		break;
	    	default:
	    			break;
	    		}
	    	}
    }
	
	/**
	 * Maps the msg type to the preview and the send state. Type 1 hides the preview and allows
	 * sending only when the text is non-empty. Each media type shows a placeholder and allows
	 * sending even with no text. Only type 4 loads a real thumbnail. Unknown types leave the view
	 * as it is.
	 */
	private void updateContentView() {
		try {		
			switch(mEditMsgData.getMsgType()){
				case 1:	//文字
					mMediaRegionRelativeLayout.setVisibility(View.GONE);
					if(!ACUtility.isNullOrEmptyString(mContentString)){
						mTitleRightIconImageView.setEnabled(true);
					}else {
						mTitleRightIconImageView.setEnabled(false);
					}
					break;
					
				case 2:		// audio
					mMediaRegionRelativeLayout.setVisibility(View.VISIBLE);
					mMediaImageView.setPlaceholderImage(R.drawable.audiomsg);
					mMediaImageView.setImageFileName(null);
					mTitleRightIconImageView.setEnabled(true);
					break;
					
				case 3:		// video
					mMediaRegionRelativeLayout.setVisibility(View.VISIBLE);
					mMediaImageView.setPlaceholderImage(R.drawable.videomsg);
					mMediaImageView.setImageFileName(null);
					mTitleRightIconImageView.setEnabled(true);
					break;
					
				case 4:		// image
					mMediaRegionRelativeLayout.setVisibility(View.VISIBLE);
					mMediaImageView.setPlaceholderImage(R.drawable.default_img);
					// Loads the thumbnail written by PhotoArrangeAsyncTask; for example,
					// mMediaString "abc.jpg" loads "small_abc.jpg".
					mMediaImageView.setImageFileName("small_" + mMediaString);
					mTitleRightIconImageView.setEnabled(true);
					break;
					
				case 5:			// map
					mMediaRegionRelativeLayout.setVisibility(View.VISIBLE);
					mMediaImageView.setPlaceholderImage(R.drawable.minimap);
					mMediaImageView.setImageFileName(null);
					mTitleRightIconImageView.setEnabled(true);
					break;
				case 9:	// calendar
					mMediaRegionRelativeLayout.setVisibility(View.VISIBLE);
					mMediaImageView.setPlaceholderImage(R.drawable.meeting);
					mMediaImageView.setImageFileName(null);
					mTitleRightIconImageView.setEnabled(true);
					break;
				default:
					break;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
    /**
     * The current type and reference are captured when the runnable is built, so callers may
     * overwrite mMediaString and the type straight afterwards.
     */
    private void clearMediaIfExist() {
    	try {
    		new Thread(new ClearMediaRunnable(mEditMsgData.getMsgType(), mMediaString)).start();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
	}
    
    
    /**
     * Opens the screen for one media type: 1 image picker, 2 camera photo, 3 video picker, 4
     * camera video, 5 audio picker, 6 location, 7 calendar; other values do nothing. Each screen
     * reports back to onActivityResult under the matching request code.
     */
    private void mediaShareFunction(int type) {
    	switch (type) {
    	
    	case 1:	// image from gallery
    		Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
    		gallery.setType("image/jpeg");
    		gallery.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
    		this.startActivityForResult(gallery, REQUEST_CODE_PHOTO_LIBRARY);
    		break;
    	case 2:	// photo from camera
    		// Camera capture needs mounted external storage; otherwise a toast is shown and
    		// nothing starts.
    		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
    			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    			// An empty MediaStore image row gives the camera a target URI. It is kept in
    			// mTempFileUri so the result handler can read the photo even when the returned
    			// intent carries no data.
    			mTempFileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
    			
    			// put temp file uri as extra to launch the camera activity
    			camera.putExtra(MediaStore.EXTRA_OUTPUT, mTempFileUri);
    			this.startActivityForResult(camera, REQUEST_CODE_PHOTO_CAMERA);
    		
    		}else {
    			Toast.makeText(this, R.string.str_err_nosd, Toast.LENGTH_SHORT).show();
    		}
    		 break;
    	case 3:	// video from gallery
    		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
    			Intent gVideo = new Intent(Intent.ACTION_GET_CONTENT);
    			gVideo.setType("video/*");
    			gVideo.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
    			this.startActivityForResult(gVideo, REQUEST_CODE_VIDEO_LIBRARY);
    		}else {
    			Toast.makeText(this, R.string.str_err_nosd, Toast.LENGTH_SHORT).show();
    		}
    		break;
    	
    	case 7:	// calendar
    		Log.e("devlog==========", "ITEM_TYPE_CALENDAR in process");
    		Intent riCalendar = new Intent(this, CalendarListActivity.class);
    		this.startActivityForResult(riCalendar, REQUEST_CODE_CALENDAR);
    		break;
    
    	case 4:	// video from camera
    		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
    			Intent vCamera = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    			mTempFileUri = getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new ContentValues());
    			vCamera.putExtra(MediaStore.EXTRA_OUTPUT, mTempFileUri);
    			// Quality 0 asks the camera app for low-quality video.
    			vCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0); 
    			this.startActivityForResult(vCamera, REQUEST_CODE_VIDEO_CAMERA);
    			
    		}else {
    			Toast.makeText(this, R.string.str_err_nosd, Toast.LENGTH_SHORT).show();
    		}
    		break;
    	case 5:	// audio
    		Intent audio = new Intent(Intent.ACTION_GET_CONTENT);
    		audio.setType("audio/*");
    		audio.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
    		this.startActivityForResult(audio, REQUEST_CODE_VOICE);
    		break;
    	case 6:	// location
    		// Map screen choice goes in order: LocateMapActivity when the services check in
    		// onCreate passed, else LocateMapV1Activity when the application reports a map
    		// library, else GoogleMapJSActivity.
    		if(mGooglePlayServiceAvailable){
    			Intent map = new Intent(this, LocateMapActivity.class);
    			this.startActivityForResult(map, REQUEST_CODE_MAP);
    			
    		}else if(WELVEBEXApplication.isGoogleMapExist()){
    			Intent map = new Intent(this, LocateMapV1Activity.class);
    			this.startActivityForResult(map, REQUEST_CODE_MAP);
    			
    		}else {	//no map available, use google map js
    			Intent map = new Intent(this, GoogleMapJSActivity.class);
    			this.startActivityForResult(map, REQUEST_CODE_MAP);
    			
    		}
    		break;
    	default:
    		break;
    	}
	}
    
	/**
	 * Copies a picked or captured photo to a temp file, then writes a large JPEG and a small_
	 * thumbnail with the same base name into the images folder. Only when both files exist is the
	 * attachment set to the large file name with type 4; onPostExecute then redraws on the UI
	 * thread.
	 */
	private class PhotoArrangeAsyncTask extends AsyncTask<Object, Object, Object> {
		private Uri mDataUri;
	
		public PhotoArrangeAsyncTask(Uri dataUri) {
			mDataUri = dataUri;
		}
	
		@Override
		protected void onPreExecute() {
			Toast.makeText(WallMessageEditorActivity.this, R.string.loading, Toast.LENGTH_SHORT).show();
		}
	
		@Override
		protected Object doInBackground(Object... params) {
			try {
				// The source stream is copied byte for byte in 1 KB chunks so that the decoder can
				// work from a local file.
				String tmpFileName = ACUtility.getUUIDString() + ".jpg";
				InputStream is = getContentResolver().openInputStream(mDataUri);
				File f = new File(ACUtility.getTempPath(), tmpFileName);
				BufferedOutputStream buf = new BufferedOutputStream(new FileOutputStream(f));
				byte[] buff = new byte[1024];
				int len;
				while ((len = is.read(buff)) > 0) {
					buf.write(buff, 0, len);
				}
				
				buf.close();
				is.close();
				
				if (f.exists()) {
					Bitmap bigBitmap, smallBitmap;
					File bigImgFile, smallImgFile;
	
					// Decoded with 1280 as the target size, resized within 1280 by 1280, and saved
					// as JPEG at quality 70 under a fresh random name.
					bigBitmap = ACUtility.decodeFile(f, 1280);
					String bigFileName = ACUtility.getUUIDString() + ".jpg";
					String smallFileName = "small_" + bigFileName;
					
					bigImgFile = new File(ACUtility.getImagesPath(), bigFileName);
					bigBitmap = ACUtility.resizeBitmap(bigBitmap, 1280, 1280);
					BufferedOutputStream bigImgBof = new BufferedOutputStream(new FileOutputStream(bigImgFile));
					bigBitmap.compress(Bitmap.CompressFormat.JPEG, 70, bigImgBof);
					bigImgBof.flush();
					bigImgBof.close();
	
					if (bigImgFile.exists()) {
						smallImgFile = new File(ACUtility.getImagesPath(), smallFileName);
						// The thumbnail is made from the saved large file rather than the temp
						// copy, with 150 as target and bound and the same JPEG quality 70.
						smallBitmap = ACUtility.decodeFile(bigImgFile, 150);
						smallBitmap = ACUtility.resizeBitmap(smallBitmap, 150, 150);
						BufferedOutputStream smallImgBof = new BufferedOutputStream(new FileOutputStream(smallImgFile));
						smallBitmap.compress(Bitmap.CompressFormat.JPEG, 70, smallImgBof);
						smallImgBof.flush();
						smallImgBof.close();
	
						// The attachment fields change only after both files are written; any
						// exception on the way leaves the previous attachment in place.
						if (smallImgFile.exists()) {
							mMediaString = bigFileName;
							mEditMsgData.setMsgType(4);
						}
					}
	
					// delete temp file
					f.delete();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
	
			return null;
		}
	
		@Override
		protected void onPostExecute(Object result) {
			// Runs on the UI thread, so it may touch views; it redraws whether or not the copy
			// worked.
			updateContentView();
		}
	}

	/**
	 * Works out an extension and MIME type for the chosen video, copies it into the videos folder
	 * under a random name and sets it as a type 3 attachment. Content that does not resolve to a
	 * video type records an error instead.
	 */
	private class VideoArrangeAsyncTask extends AsyncTask<Object, Object, Object> {
		private Uri mDataUri;
		private boolean mError;
		private String mErrorMessage;
	
		public VideoArrangeAsyncTask(Uri dataUri) {
			mDataUri 		= dataUri;
			mError 			= false;
			mErrorMessage 	= "";
		}
	
		@Override
		protected void onPreExecute() {
			Toast.makeText(WallMessageEditorActivity.this, R.string.loading, Toast.LENGTH_SHORT).show();
		}
	
		@Override
		protected Object doInBackground(Object... params) {
			try {
				String dataUriString = mDataUri.toString();
				UtilDebug.Log("VideoMessageSendAsyncTask", "VideoMessageSendAsyncTask: " + dataUriString);
				
				String fileExtension = "";
				String fileMimeType = "";
	
				if (dataUriString.startsWith("file://")) {
					fileExtension = MimeTypeMap.getFileExtensionFromUrl(dataUriString);
					fileMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
				} else {
					Cursor cursor = getContentResolver().query(mDataUri,
							new String[] { MediaStore.Video.Media.DATA }, null, null, null);
					cursor.moveToFirst();
					String url = cursor.getString(0);
					cursor.close();
	
					UtilDebug.Log("VideoMessageSendAsyncTask", "VideoMessageSendAsyncTask: " + url);
	
					fileExtension = ACUtility.getFileExtension(url);
					fileMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
					
					UtilDebug.Log("VideoMessageSendAsyncTask", "VideoMessageSendAsyncTask fileExtension: " + fileExtension + "\nfileMimeType" + fileMimeType);
				}
	
				// fall back to a default extension when none could be determined
				if (ACUtility.isNullOrEmptyString(fileExtension) || fileExtension.equals("null")) {
					fileExtension = "3gp";
					fileMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
				}
	
				// 有些 video 無法判斷 mime type, 依副檔名判斷
				if (ACUtility.isNullOrEmptyString(fileMimeType)) {
					if (("3gp".equalsIgnoreCase(fileExtension))
							|| ("mp4".equalsIgnoreCase(fileExtension))
							|| ("avi".equalsIgnoreCase(fileExtension))
							|| ("mov".equalsIgnoreCase(fileExtension))
							|| ("3gpp".equalsIgnoreCase(fileExtension))) {
						fileMimeType = "video/*";
					}
				}
	
				// Any video type is accepted, but the saved name must end in one of the five
				// listed extensions; for example, a "wmv" file with a video type is saved with
				// ".mp4".
				if (fileMimeType.startsWith("video")) {
					if ((!"3gp".equalsIgnoreCase(fileExtension))
							&& (!"mp4".equalsIgnoreCase(fileExtension))
							&& (!"avi".equalsIgnoreCase(fileExtension))
							&& (!"mov".equalsIgnoreCase(fileExtension))
							&& (!"3gpp".equalsIgnoreCase(fileExtension))) {
						fileExtension = "mp4";
					}
	
					// Copied straight into the videos folder in 1 KB chunks; unlike photos, there
					// is no temp file and no re-encoding.
					InputStream is = getContentResolver().openInputStream(mDataUri);
	
					String tmpFileName = ACUtility.getUUIDString() + "."+ fileExtension;
					File f = new File(ACUtility.getVideosPath(), tmpFileName);
					BufferedOutputStream buf = new BufferedOutputStream(new FileOutputStream(f));
					byte[] buff = new byte[1024];
					int len;
					while ((len = is.read(buff)) > 0) {
						buf.write(buff, 0, len);
					}
					buf.flush();
					buf.close();
					is.close();
	
					if (f.exists()) {
						mMediaString = tmpFileName;
						mEditMsgData.setMsgType(3);
					}
					
				} else {
					// Non-video content only records an error, shown as a toast in onPostExecute;
					// the draft keeps its previous attachment.
					mError = true;
					mErrorMessage = ACUtility.getResourceString(R.string.file_format_not_support);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	
			return null;
		}
	
		@Override
		protected void onPostExecute(Object result) {
			if (mError) {
				Toast.makeText(WallMessageEditorActivity.this, mErrorMessage, Toast.LENGTH_SHORT).show();
			}
			
			updateContentView();
		}
	}

	/**
	 * Same flow as the video task, but for audio. The default extension is wav, any audio type is
	 * kept as wav or mp3 and other extensions become mp3, and the copy goes into the voices folder
	 * as a type 2 attachment.
	 */
	private class AudioArrangeAsyncTask extends AsyncTask<Object, Object, Object> {
		private Uri mDataUri;
		private boolean mError;
		private String mErrorMessage;
	
		public AudioArrangeAsyncTask(Uri dataUri) {
			mDataUri 		= dataUri;
			mError 			= false;
			mErrorMessage 	= "";
		}
	
		@Override
		protected void onPreExecute() {
			Toast.makeText(WallMessageEditorActivity.this, R.string.loading, Toast.LENGTH_SHORT).show();
		}
	
		@Override
		protected Object doInBackground(Object... params) {
			try {
				String dataUriString = mDataUri.toString();
				UtilDebug.Log("AudioMessageSendAsyncTask",  "AudioMessageSendAsyncTask: " + dataUriString);
	
				String fileExtension = "";
				String fileMimeType = "";
	
				if (dataUriString.startsWith("file://")) {
					fileExtension = MimeTypeMap.getFileExtensionFromUrl(dataUriString);
					fileMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
				} else {
					Cursor cursor = getContentResolver().query(mDataUri,
							new String[] { MediaStore.Audio.Media.DATA }, null, null, null);
					cursor.moveToFirst();
					String url = cursor.getString(0);
					cursor.close();
	
					UtilDebug.Log("AudioMessageSendAsyncTask", "AudioMessageSendAsyncTask: " + url);
	
					fileExtension = ACUtility.getFileExtension(url);
					fileMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
	
					UtilDebug.Log("AudioMessageSendAsyncTask",  "AudioMessageSendAsyncTask fileExtension: " + fileExtension + "\nfileMimeType" + fileMimeType);
				}
	
				// fall back to a default extension when none could be determined
				if (ACUtility.isNullOrEmptyString(fileExtension) || fileExtension.equals("null")) {
					fileExtension = "wav";
					fileMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
				}
	
				// For example, an "m4a" file whose type starts with "audio" is saved under a
				// random name ending in ".mp3".
				if (fileMimeType.startsWith("audio")) {
					if (!"wav".equalsIgnoreCase(fileExtension)
							&& !"mp3".equalsIgnoreCase(fileExtension)) {
						fileExtension = "mp3";
					}
	
					InputStream is = getContentResolver().openInputStream(mDataUri);
	
					String tmpFileName = ACUtility.getUUIDString() + "." + fileExtension;
					File f = new File(ACUtility.getVoicesPath(), tmpFileName);
					BufferedOutputStream buf = new BufferedOutputStream(new FileOutputStream(f));
					byte[] buff = new byte[1024];
					int len;
					while ((len = is.read(buff)) > 0) {
						buf.write(buff, 0, len);
					}
					buf.flush();
					buf.close();
					is.close();
	
					if (f.exists()) {
						mMediaString = tmpFileName;
						mEditMsgData.setMsgType(2);
					}
				} else {
					mError = true;
					mErrorMessage = ACUtility.getResourceString(R.string.file_format_not_support);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	
			return null;
		}
	
		@Override
		protected void onPostExecute(Object result) {
			if (mError) {
				Toast.makeText(WallMessageEditorActivity.this, mErrorMessage, Toast.LENGTH_SHORT).show();
			}
			
			updateContentView();
		}
	}
	
	/**
	 * Turns each attachment button into a mediaShareFunction type; a view not listed here keeps
	 * type -1, which mediaShareFunction ignores.
	 */
	private class MediaListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			int type = -1;
			switch (viewId) {
			case R.id.imageViewPhoto:
				type = 1;
				break;
			case R.id.imageViewCamera:
				type = 2;
				break;
			case R.id.imageViewFilm:
				type = 3;
				break;
			case R.id.imageViewRecording:
				type = 5;
				break;
			case R.id.imageViewPosition:
				type = 6;
				break;
			}
	
			mediaShareFunction(type);
		}
	}

	/**
	 * Only afterTextChanged does work; it reads the whole EditText rather than just the edited
	 * span.
	 */
	private class ContentEditTextTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {
			mContentString = mContentEditText.getText().toString();
			updateContentView();
		}
	
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
	
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
	
		}
	}
	
	
	/**
	 * Deletes the files behind a previous attachment. Types 2, 3 and 4 map to the voices, videos
	 * and images folders, and an image also removes its small_ thumbnail. Types 1, 5 and 9 have no
	 * files here and are skipped.
	 */
	private class ClearMediaRunnable implements Runnable {
		
		private int mMsgType;
		/**
		 * Shadows the activity field of the same name, so inside run it always means the value
		 * captured at construction.
		 */
		private String mMediaString;
		
		public ClearMediaRunnable(int msgType, String mediaString){
			mMsgType = msgType;
			mMediaString = mediaString;
		}
		
		@Override
		public void run() {
			try {
				switch (mMsgType) {
					case 2:	// audio
						File f = new File(ACUtility.getVoicesPath(), mMediaString);
						if (f.exists())
							f.delete();
						break;
					case 3:	// video
						f = new File(ACUtility.getVideosPath(), mMediaString);
						if (f.exists())
							f.delete();
						break;
					case 4:	// image
						f = new File(ACUtility.getImagesPath(), mMediaString);
						if (f.exists())
							f.delete();
	
						File smallFile = new File(ACUtility.getImagesPath(), "small_" + mMediaString);
						if (smallFile.exists())
							smallFile.delete();
						break;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}		
	}
}
