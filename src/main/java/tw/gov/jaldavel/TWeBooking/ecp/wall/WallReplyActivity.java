/*
 * Shows one wall subject message with its replies in a pull-to-refresh list, lets the user post
 * text, photo, video, audio and location replies, and handles deletion of a reply or of the
 * subject itself. While the first server load has not completed, onResume starts two background
 * threads: one reads a per-subject JSON cache and one fetches the newest page from the server.
 * Both fill mReplyMsgDataList and mSendingDataList and then post reloadDataListViewProcess through
 * mHandler, which rebuilds the adapter rows on the main thread. An outgoing reply goes through
 * MessageArrangeAsyncTask, which stores a row in the local database and shows it as pending, and
 * then through MessageSendAsyncTask, which uploads media or queues the message for transmission.
 * Local broadcast receivers are registered in onResume and unregistered in onPause; they reload
 * page 1 after a send completes and run delete requests, and finish() hands the possibly updated
 * subject and a deleted flag back to the caller.
 */
package tw.gov.jaldavel.TWeBooking.ecp.wall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import me.maxwin.view.XListView;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.EVERY8DECPBaseActivity;
import tw.gov.jaldavel.TWeBooking.ecp.control.MediaUploadSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.data.MsgLogRecipientData;
import tw.gov.jaldavel.TWeBooking.ecp.igs.api.ECPInteractiveGroupService;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;
import tw.gov.jaldavel.TWeBooking.ecp.wall.adapter.WallListViewAdapter;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.SubjectMessageData;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.WallItemData;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.WallMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.WallSendingItemData;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.reply.WallReplyLoadMoreItemData;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.reply.WallReplyMsgItemData;

public class WallReplyActivity extends EVERY8DECPBaseActivity implements XListView.IXListViewListener {
	/**
	 * The cache file name is this prefix, the subject's batch ID and the extension, under
	 * ACUtility.getTempPath(), so each subject has its own file; it is written only when page 1
	 * loads and is read only by loadCacheFile.
	 */
	private static final String THE_WALL_REPLY_LIST_CACHE_DIC_FILENAME_PREFIX = "TheWallReplyListCacheDic_";
	private static final String CACHE_FILENAME_EXTENSION = ".json";
	
	/**
	 * Request codes that onActivityResult matches to decide which send task receives the returned
	 * Uri or location string.
	 */
	private static final int REQUEST_CODE_PHOTO_LIBRARY = 1;
	private static final int REQUEST_CODE_PHOTO_CAMERA = 2;
	private static final int REQUEST_CODE_VIDEO_LIBRARY = 3;
	private static final int REQUEST_CODE_VIDEO_CAMERA = 4;
	private static final int REQUEST_CODE_VOICE = 5;
	private static final int REQUEST_CODE_MAP = 6;
	
	/**
	 * Extra key used both for the WallMsgItemData in the starting intent and for the subject
	 * returned in the result intent built by finish().
	 */
	public static final String SUBJECT_MESSAGE_ITEM_DATA_KEY = "SUBJECT_MESSAGE_ITEM_DATA_KEY";
	/**
	 * Boolean extra; when true, onCreate focuses the message editor and asks the input method to
	 * show the soft keyboard.
	 */
	public static final String EDITTEXT_FOCUS_KEY = "WallReplyActivityFocus";
	/**
	 * Boolean extra; when true, the next successful server load replaces the subject item with the
	 * parent parsed from the reply response, and then the flag is cleared so this happens once.
	 */
	public static final String KEY_OF_UPDATE_SUBJECT_MESSAGE_DATA = "KEY_OF_UPDATE_SUBJECT_MESSAGE_DATA";
	/**
	 * Result extra that is true only after DeleteMessageSendAsyncTask has deleted the subject on
	 * the server.
	 */
	public static final String KEY_OF_DELETE_DATA_FROM_DATALIST ="KEY_OF_DELETE_DATA_FROM_DATALIST";
	
	/**
	 * Created in onCreate on the main thread; background threads post list rebuilds through it
	 * because views may only be changed on the UI thread.
	 */
	private Handler mHandler;
	
	private XListView mDataListView;
	private WallListViewAdapter mListViewAdapter;
	
	private ImageView mTitleLeftIconImageView;
	private ImageView mTitleRightIconImageView;
	private TextView mTitleTextView;
	private EditText mMsgContentEditText;
	private Button mSendButton;
	private RelativeLayout mTailRelativeLayout;
	
	/**
	 * First row of every rebuilt list; it is replaced when the server returns an updated parent,
	 * and it is returned to the caller in finish().
	 */
	private WallMsgItemData mSubjectMsgItemData;
	/**
	 * The subject's message data; its batch ID names the cache file, is the channel ID of every
	 * outgoing reply, and is compared against incoming broadcasts.
	 */
	private SubjectMessageData mSubjectMsgData;
	
	private GotNewMsgBroadcastReceiver mGotNewMsgBroadcastReceiver;
	private MessageTransmitFinishedBroadcastReceiver mMessageTransmitFinishedBroadcastReceiver;
	private DeleteReplyMessageBoradcastReceiver mDeleteReplyMessageBoradcastReceiver;
	private DeleteMessageBoradcastReceiver mDeleteMessageBoradcastReceiver;
	
	/**
	 * Batch ID of the first reply in the current list, sent to the server as the paging cursor
	 * whenever mCurrentPageNumber is above 1.
	 */
	private String mOldestBatchID;
	/**
	 * Page 1 fetches the newest replies and rewrites the cache; load-more increments it, while
	 * refresh and send completion reset it to 1.
	 */
	private int mCurrentPageNumber;
	private boolean mHasMore;
	/**
	 * Guard against overlapping load-more requests; set in loadMoreMsgData and cleared when the
	 * server thread finishes.
	 */
	private boolean mLoadMoreing;
	/**
	 * Becomes true once the first server load has finished, whether it succeeded or not; while
	 * false, onResume starts the loads and the cache result may still be published.
	 */
	private boolean mInitLoadServerData;
	/**
	 * One-shot request consumed by the next rebuild, which scrolls to the last row and clears it.
	 */
	private boolean mScrollToEnd;
	private boolean mDeleteSubjectMessage;
	
	/**
	 * Replies from the server or cache; pending local sends in mSendingDataList are kept apart and
	 * listed after them, and mLoadMoreItemData is the single load-more row whose spinner state is
	 * toggled.
	 */
	private ArrayList<WallReplyMsgItemData> mReplyMsgDataList;
	private ArrayList<WallSendingItemData> mSendingDataList;
	private WallReplyLoadMoreItemData mLoadMoreItemData;
	
	/**
	 * Camera output Uri; camera results prefer it over data.getData(), and it is kept in the saved
	 * instance state so it survives re-creation of the activity.
	 */
	private Uri mTempFileUri;
	private boolean mIsUpdateSubjectMessage;
	
	/**
	 * Looks up views in the custom title layout, so it must run after setFeatureInt installs that
	 * layout; the left icon finishes the activity and the right icon is hidden.
	 */
	private void setTitlebar() {
		TitleBarClickListener titleBarClickListener = new TitleBarClickListener();
		
		mTitleLeftIconImageView = (ImageView) getWindow().findViewById(R.id.titleLeftIconImageView);
		mTitleLeftIconImageView.setOnClickListener(titleBarClickListener);
		mTitleRightIconImageView = (ImageView) getWindow().findViewById(R.id.titleRightIconImageView);
		mTitleRightIconImageView.setVisibility(View.INVISIBLE);
	    
		mTitleTextView = (TextView) getWindow().findViewById(R.id.titleTextView);
	}
	
	private void setTitleTextView(String title) {
		mTitleTextView.setText(title);
	}
	
	private void setTitleTextView(int titleResID) {
		mTitleTextView.setText(titleResID);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // requestWindowFeature must come before setContentView and setFeatureInt after it,
        // otherwise the custom title bar is not applied.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_wall_reply);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title_bar_return);
		
		setTitlebar();
        setTitleTextView("");
		
		try {
			mHandler = new Handler();
			mGotNewMsgBroadcastReceiver = new GotNewMsgBroadcastReceiver();
			mMessageTransmitFinishedBroadcastReceiver = new MessageTransmitFinishedBroadcastReceiver();
			mDeleteReplyMessageBoradcastReceiver = new DeleteReplyMessageBoradcastReceiver();
			mDeleteMessageBoradcastReceiver = new DeleteMessageBoradcastReceiver();
			// The starting intent must carry the subject item under SUBJECT_MESSAGE_ITEM_DATA_KEY;
			// everything set up below depends on it.
			mSubjectMsgItemData = (WallMsgItemData)getIntent().getParcelableExtra(SUBJECT_MESSAGE_ITEM_DATA_KEY);
			mSubjectMsgItemData.setReplyRegionShow(false);//In reply view, it should not show the reply region
			mSubjectMsgData = mSubjectMsgItemData.getMsgData();
			mIsUpdateSubjectMessage = getIntent().getBooleanExtra(KEY_OF_UPDATE_SUBJECT_MESSAGE_DATA, false);
			
			mListViewAdapter = new WallListViewAdapter(this);
	        mDataListView = (XListView) findViewById(R.id.listViewData);
	        mDataListView.setAdapter(mListViewAdapter);
	        mDataListView.setDivider(null);
	        mDataListView.setXListViewListener(this);
	        // A pull-down calls onRefresh through the XListView listener registered above.
	        mDataListView.setPullRefreshEnable(true);
	        mDataListView.setOnItemClickListener(new DataListViewOnItemClickListener());
	        
	        mMsgContentEditText = (EditText) findViewById(R.id.editTextMsg);
	        mMsgContentEditText.addTextChangedListener(mTextMsgContentTextWatcher);
	        mSendButton = (Button) findViewById(R.id.buttonSend);
	        // Starts disabled; mTextMsgContentTextWatcher enables it once the editor holds
	        // non-empty text.
	        mSendButton.setEnabled(false);
	        mSendButton.setOnClickListener(new SendButtonOnClickListener());
	        mTailRelativeLayout = (RelativeLayout) findViewById(R.id.relativeLayoutTail);
	        // Read-only subjects hide the input bar; reloadDataListViewProcess checks this again
	        // because a server load may replace the subject.
	        if (mSubjectMsgItemData.getMsgData().getIsReadOnly())
	        	mTailRelativeLayout.setVisibility(View.GONE);
	        else
	        	mTailRelativeLayout.setVisibility(View.VISIBLE);
	        
	        boolean focusKey = getIntent().getBooleanExtra(EDITTEXT_FOCUS_KEY, false);
	        if (focusKey) {
		        mMsgContentEditText.requestFocus();
		        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		        imm.showSoftInput(mMsgContentEditText, InputMethodManager.SHOW_IMPLICIT); 
	        }
	        
			// Initial paging state: page 1, no cursor, no server data yet.
			mOldestBatchID = "";
			mHasMore = false;
			mLoadMoreing = false;
			mInitLoadServerData = false;
			mCurrentPageNumber = 1;
			
			mSendingDataList = new ArrayList<WallSendingItemData>();
			mLoadMoreItemData = new WallReplyLoadMoreItemData();
			// The load-more row starts as a spinner so the first rebuild shows loading while the
			// first server request runs; the row is included because mInitLoadServerData is still
			// false.
			mLoadMoreItemData.setLoadMoring(true);
			
			mReplyMsgDataList = new ArrayList<WallReplyMsgItemData>();
			mScrollToEnd = false;
			mDeleteSubjectMessage = false;
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Saves the lists and the paging state so a re-created activity can rebuild without reloading;
	 * because mInitLoadServerData is saved, onResume after a restore starts no new loads if the
	 * first server load had already finished.
	 */
	@Override
	protected void onSaveInstanceState (Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList("mReplyMsgDataList", mReplyMsgDataList);
		outState.putBoolean("mHasMore", mHasMore);
		outState.putBoolean("mInitLoadServerData", mInitLoadServerData);
		outState.putInt("mCurrentPageNumber", mCurrentPageNumber);
		outState.putString("mOldestBatchID", mOldestBatchID);
		outState.putBoolean("mLoadMoreing", mLoadMoreing);
		outState.putParcelableArrayList("mSendingDataList", mSendingDataList);
		outState.putParcelable("mTempFileUri", mTempFileUri);
		outState.putParcelable("mSubjectMsgItemData", mSubjectMsgItemData);
	}
	
	/**
	 * Runs before onResume, so the restored mInitLoadServerData decides whether onResume loads
	 * again; the restored lists are shown through a posted rebuild.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		try {
			mReplyMsgDataList = savedInstanceState.getParcelableArrayList("mReplyMsgDataList");
			mHasMore = savedInstanceState.getBoolean("mHasMore", false);
			mInitLoadServerData = savedInstanceState.getBoolean("mInitLoadServerData", false);
			mCurrentPageNumber = savedInstanceState.getInt("mCurrentPageNumber");
			mOldestBatchID = savedInstanceState.getString("mOldestBatchID", "");
			mLoadMoreing = savedInstanceState.getBoolean("mLoadMoreing", false);
			mSendingDataList = savedInstanceState.getParcelableArrayList("mSendingDataList");
			mTempFileUri = (Uri)savedInstanceState.getParcelable("mTempFileUri");
			mSubjectMsgItemData = (WallMsgItemData)savedInstanceState.getParcelable("mSubjectMsgItemData");
			
			reloadDataListViewOnMainThread();
		}
    	catch(Exception e) {
    		e.printStackTrace();
    	}
	}
	
	@Override
	protected void onResume() {
        super.onResume();
        try {
	        // Both threads run at the same time; loadCacheFile publishes its result only while
	        // mInitLoadServerData is still false, so cache data does not replace a server result
	        // that arrived first.
	        if (!mInitLoadServerData) {
				loadCacheDataInBackground();
	        	loadDataFromServerInBackground();
	        }
	        
	        // Each receiver is registered here and unregistered in onPause, so broadcasts are
	        // handled only while the activity is in the foreground.
	        WELVEBEXApplication.getLocalBroadcastManagerInstance().registerReceiver(mGotNewMsgBroadcastReceiver,
	        		new IntentFilter("ACTION_GET_NEW_MSG"));
	        WELVEBEXApplication.getLocalBroadcastManagerInstance().registerReceiver(mMessageTransmitFinishedBroadcastReceiver,
	        		new IntentFilter("ACTION_MESSAGE_SEND_COMPLETED_NOTIFY"));
	        WELVEBEXApplication.getLocalBroadcastManagerInstance().registerReceiver(mDeleteReplyMessageBoradcastReceiver, 
	        		new IntentFilter("ACTION_DELETE_REPLY_MESSAGE"));
	        WELVEBEXApplication.getLocalBroadcastManagerInstance().registerReceiver(mDeleteMessageBoradcastReceiver, 
	        		new IntentFilter("ACTION_DELETE_MESSAGE"));
        }
        catch(Exception e) {
        	e.printStackTrace();
        }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	 
	    // Cancelled or failed picks are ignored before any request code is examined.
	    if (resultCode != RESULT_OK) return;
	    
	    try {
		    switch (requestCode) {
			    case REQUEST_CODE_PHOTO_CAMERA:
			    	// The Uri the camera wrote to is used when one was set; otherwise the Uri
			    	// returned in the result intent is used.
			    	if (mTempFileUri != null) {
			    		PhotoMessageSendAsyncTask photoMessageSendAsyncTask = 
					    		new PhotoMessageSendAsyncTask(mTempFileUri);
						photoMessageSendAsyncTask.execute();
			    	}
			    	else {
			    		PhotoMessageSendAsyncTask photoMessageSendAsyncTask = 
					    		new PhotoMessageSendAsyncTask(data.getData());
						photoMessageSendAsyncTask.execute();
			    	}
			    	
			        break;
			   
			    case REQUEST_CODE_PHOTO_LIBRARY:
					Uri photoLibraryDataUri = data.getData();
					
					// A library pick that returns no Uri is silently ignored.
					if (photoLibraryDataUri != null) {
						PhotoMessageSendAsyncTask photoMessageSendAsyncTask = 
					    		new PhotoMessageSendAsyncTask(photoLibraryDataUri);
						photoMessageSendAsyncTask.execute();
					}
			        break;
			   
			    case REQUEST_CODE_VIDEO_CAMERA:
			    	if (mTempFileUri != null) {
			    		VideoMessageSendAsyncTask videoMessageSendAsyncTask = 
					    		new VideoMessageSendAsyncTask(mTempFileUri);
						videoMessageSendAsyncTask.execute();
			    	}
			    	else {
			    		VideoMessageSendAsyncTask videoMessageSendAsyncTask = 
					    		new VideoMessageSendAsyncTask(data.getData());
						videoMessageSendAsyncTask.execute();
			    	}
			    	
			        break;
			    
			    case REQUEST_CODE_VIDEO_LIBRARY:
					Uri videoLibraryDataUri = data.getData();
					
					if(videoLibraryDataUri != null) {
						VideoMessageSendAsyncTask videoMessageSendAsyncTask = 
					    		new VideoMessageSendAsyncTask(videoLibraryDataUri);
						videoMessageSendAsyncTask.execute();
					}
			        break;
			    
			    case REQUEST_CODE_VOICE:
					Uri audioDataUri = data.getData();
					
					if(audioDataUri != null) {
						AudioMessageSendAsyncTask audioMessageSendAsyncTask = 
					    		new AudioMessageSendAsyncTask(audioDataUri);
						audioMessageSendAsyncTask.execute();
					}
			        break;
			    // The map screen returns a LOCATION string extra, which is sent as the content of
			    // a type 5 message; a null or empty location sends nothing.
			    case REQUEST_CODE_MAP:
			    	String location = data.getStringExtra("LOCATION");
			    	if (!ACUtility.isNullOrEmptyString(location))
			    	{
			    		MessageArrangeAsyncTask textMessageArrangeAsyncTask = 
					    		new MessageArrangeAsyncTask(5, location, "");
						textMessageArrangeAsyncTask.execute();
			    	}
			    	break;
		    }
	    }
    	catch(Exception e) {
    		e.printStackTrace();
    	}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		if (mGotNewMsgBroadcastReceiver != null)
			WELVEBEXApplication.getLocalBroadcastManagerInstance().unregisterReceiver(mGotNewMsgBroadcastReceiver);
		if (mMessageTransmitFinishedBroadcastReceiver != null)
			WELVEBEXApplication.getLocalBroadcastManagerInstance().unregisterReceiver(mMessageTransmitFinishedBroadcastReceiver);
		if (mDeleteReplyMessageBoradcastReceiver != null)
			WELVEBEXApplication.getLocalBroadcastManagerInstance().unregisterReceiver(mDeleteReplyMessageBoradcastReceiver);
		if (mDeleteMessageBoradcastReceiver != null)
			WELVEBEXApplication.getLocalBroadcastManagerInstance().unregisterReceiver(mDeleteMessageBoradcastReceiver);
	}
	
	/**
	 * The result carries the subject item, whose reply count grows once per queued reply and which
	 * may have been replaced from the server, plus the deleted flag; the back key and the title
	 * icon both end up here.
	 */
	@Override
	public void finish() {
		try {
			Intent resultIntent = new Intent();
			resultIntent.putExtra(SUBJECT_MESSAGE_ITEM_DATA_KEY, mSubjectMsgItemData);
			resultIntent.putExtra(KEY_OF_DELETE_DATA_FROM_DATALIST, mDeleteSubjectMessage);
			setResult(RESULT_OK, resultIntent);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		super.finish();
	}
	
	/**
	 * Routed through finish so the result intent is set on back navigation as well.
	 */
	@Override
	public void onBackPressed() {
		this.finish();
	}
	
	/**
	 * Reads the cache on a plain thread so file I/O and JSON parsing stay off the main thread.
	 */
	private void loadCacheDataInBackground() {
		try {
			Thread td = new Thread(new Runnable() {
		        @Override
		        public void run() {	
		            try {
		            	loadCacheFile();
		            }
		            catch(Exception e) {
		            	e.printStackTrace();
		            }
		        }
		    }); 
		    td.start();
		}
	    catch(Exception e) {
	    	e.printStackTrace();
	    }
	}
	
	/**
	 * Reads the cached first-page JSON if the file exists, then the pending local sends from the
	 * database; a missing file yields an empty reply list while the pending rows are still loaded.
	 */
	private void loadCacheFile() {
		ArrayList<WallSendingItemData> tmpSendingItemList = new ArrayList<WallSendingItemData>();
	    ArrayList<WallReplyMsgItemData> tmpItemList = new ArrayList<WallReplyMsgItemData>();
	    JsonNode resultNode;
	    File f;
	    FileInputStream fileInputStream;
	    ArrayList<MsgLogRecipientData> sendingMsgDataList;
	    WallSendingItemData sendingItemData;
		try {
			f = new File(ACUtility.getTempPath(), THE_WALL_REPLY_LIST_CACHE_DIC_FILENAME_PREFIX + 
					mSubjectMsgData.getBatchID() + CACHE_FILENAME_EXTENSION);
			if(f.exists()) {
				fileInputStream = new FileInputStream(f);
				resultNode = ACUtility.readJsonNode(fileInputStream);
				// Replies are parsed with the subject's channel ID, the same call the server path
				// uses, so cached and live replies have the same shape.
				tmpItemList.addAll(WallItemData.parseECPWallReplyResultNode(resultNode, mSubjectMsgItemData.getMsgData().getChannelID()));
			}
			
			// Pending rows are this subject's messages in the local database that have not yet
			// succeeded; they are listed after the replies.
			sendingMsgDataList = WELVEBEXApplication.getDBControlSingletonInstance().
					selectAllNotYetSuccessMessageForReplyMessage(mSubjectMsgData.getBatchID());
			for (MsgLogRecipientData msgData : sendingMsgDataList) {
            	sendingItemData = new WallSendingItemData(msgData);
    			tmpSendingItemList.add(sendingItemData);
	    	}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		finally {
			if (!mInitLoadServerData) {
		    	mReplyMsgDataList = tmpItemList;
		    	mSendingDataList = tmpSendingItemList;
		    	reloadDataListViewOnMainThread();
			}
	    }
	}
	
	private void loadDataFromServerInBackground() {
		try {
			Thread td = new Thread(new Runnable() {
		        @Override
		        public void run() {	
		            try {
		            	loadDataFromServerThread();
		            }
		            catch(Exception e) {
		            	e.printStackTrace();
		            }
		        }
		    }); 
		    td.start();
		}
	    catch(Exception e) {
	    	e.printStackTrace();
	    }
	}
	
	/**
	 * Fetches one page from the server, merges it with earlier pages, rewrites the cache for page
	 * 1 and re-reads the pending list; it runs on a background thread started by
	 * loadDataFromServerInBackground.
	 */
	private void loadDataFromServerThread() {
		ArrayList<WallSendingItemData> tmpSendingItemList = new ArrayList<WallSendingItemData>();
	    ArrayList<WallReplyMsgItemData> tmpItemList = new ArrayList<WallReplyMsgItemData>();
	    JsonNode resultNode;
	    ArrayList<MsgLogRecipientData> sendingMsgDataList;
	    WallSendingItemData sendingItemData;
	    boolean loaded = false;
		try {
			// Page 1 is requested without a cursor; later pages pass mOldestBatchID as the paging
			// cursor.
			if (mCurrentPageNumber == 1)
				resultNode = ECPInteractiveGroupService.getInterActiveGroupReplyMessageList(mSubjectMsgData.getBatchID());
			else
				resultNode = ECPInteractiveGroupService.getInterActiveGroupReplyMessageList(mSubjectMsgData.getBatchID(), mOldestBatchID);
			
			// Only a response that has IsSuccess set to true counts as loaded; otherwise loaded
			// stays false and the replies already shown are kept.
			if (resultNode != NullNode.instance && resultNode.has("IsSuccess")){
				boolean isSuccess = resultNode.get("IsSuccess").asBoolean(false);
		    	if (isSuccess) {
		    		// IsHasMore is read only when the response has a Data field; otherwise
		    		// mHasMore keeps its previous value.
		    		if (resultNode.has("Data"))
		    			mHasMore = resultNode.get("IsHasMore").asBoolean(false);
		    		
		    		tmpItemList.addAll(WallItemData.parseECPWallReplyResultNode(resultNode, mSubjectMsgItemData.getMsgData().getChannelID()));
			    	// Page 1 replaces the list and the cache; later pages put the new batch in
			    	// front of the existing replies. Example: showing r5..r9, page 2 returns
			    	// r1..r4, the list becomes r1..r9 and the cursor becomes r1's batch ID.
			    	if (mCurrentPageNumber == 1) {
			    		File f;
			    		try {
			    			 f = new File(ACUtility.getTempPath(), THE_WALL_REPLY_LIST_CACHE_DIC_FILENAME_PREFIX + 
									mSubjectMsgData.getBatchID() + CACHE_FILENAME_EXTENSION);
							// A failed cache write is caught here so it does not throw away the
							// page that was already parsed.
							ACUtility.getJsonMapper().writeValue(f, resultNode);
						} catch (Exception e) {
							e.printStackTrace();
						}
			    	}
			    	else {
			    		tmpItemList.addAll(mReplyMsgDataList);
			    	}
			    	loaded = true;
			    	
			    	// Because older pages are placed in front, element 0 is the oldest reply
			    	// loaded; an empty result leaves the previous cursor in place.
			    	if (tmpItemList.size() > 0)
			    		mOldestBatchID = tmpItemList.get(0).getMsgData().getBatchID();
	    			
			    	// One-time refresh of the subject from the parent node in the reply response,
			    	// for callers that passed KEY_OF_UPDATE_SUBJECT_MESSAGE_DATA.
			    	if(mIsUpdateSubjectMessage) {
			    		WallMsgItemData parentData = WallItemData.parseECPWallReplyParentDataNode(resultNode, true, true);
			    		mSubjectMsgItemData = parentData;
			    		mSubjectMsgItemData.setReplyRegionShow(false);//In reply view, it should not show the reply region
			    		mSubjectMsgData = mSubjectMsgItemData.getMsgData();
			    		mIsUpdateSubjectMessage = false;
			    	}
	    		}
			}
			
			// The pending list is re-read from the database on every load, so messages whose send
			// has since succeeded are no longer returned by this query.
			sendingMsgDataList = WELVEBEXApplication.getDBControlSingletonInstance().
					selectAllNotYetSuccessMessageForReplyMessage(mSubjectMsgData.getBatchID());
			for (MsgLogRecipientData msgData : sendingMsgDataList) {
	    		sendingItemData = new WallSendingItemData(msgData);
				tmpSendingItemList.add(sendingItemData);
	    	}
	    	
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		finally {
			// Set in finally so that the load-more row and the refresh spinner are cleared even
			// when the request or parsing throws; a failed page leaves the replies already shown
			// in place.
			mInitLoadServerData = true;
			mLoadMoreing = false;
	    	// These fields are assigned on the background thread and read by the rebuild that runs
	    	// later on the main thread through the posted runnable.
	    	if (loaded)
	    		mReplyMsgDataList = tmpItemList;
	    	mSendingDataList = tmpSendingItemList;
	    	mLoadMoreItemData.setLoadMoring(false);
	    	
	    	reloadDataListViewOnMainThread();
        }
	}
	
	/**
	 * Double-checked guard: the outer test skips locking while a load is running, and the test
	 * inside the lock makes two quick taps start only one load. It shows the spinner row, moves to
	 * the next page and asks the rebuild that follows to scroll to the last row.
	 */
	private void loadMoreMsgData() {
		if (!mLoadMoreing) {
			synchronized(this) {
				try {
					if (!mLoadMoreing) {
						mLoadMoreing = true;
						mLoadMoreItemData.setLoadMoring(true);
						reloadDataListViewOnMainThread();
						mCurrentPageNumber++;
						mScrollToEnd = true;
						loadDataFromServerInBackground();
					}
			    }
			    catch(Exception e) {
			    	e.printStackTrace();
			    }
			}
			
		}
	}
	
	/**
	 * Every list rebuild goes through this post, so the adapter and views are changed only on the
	 * main thread, whichever thread calls it.
	 */
	private void reloadDataListViewOnMainThread() {
		try {
    		mHandler.post(new Runnable() {
    			public void run() {
    				reloadDataListViewProcess();
    			}
    		});
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    	}
	}
    
	/**
	 * Rows are the subject, then the load-more row, then the replies, then the pending sends.
	 * Example: first load done, no more pages, 3 replies and 1 pending send give 5 rows with no
	 * load-more row.
	 */
	private void reloadDataListViewProcess() {
		try {
			ArrayList<WallItemData> tmpItemList = new ArrayList<WallItemData>();
			tmpItemList.add(mSubjectMsgItemData);
			
	    	// The load-more row is shown while more pages exist, while a load is running, or
	    	// before the first server load has finished.
	    	if (mHasMore || mLoadMoreing || !mInitLoadServerData)
	    		tmpItemList.add(mLoadMoreItemData);
	    	
	    	if (mReplyMsgDataList!= null && mReplyMsgDataList.size() > 0) {
	    		tmpItemList.addAll(mReplyMsgDataList);
	    	}
	    	if (mSendingDataList != null && mSendingDataList.size() > 0) {
	    		tmpItemList.addAll(mSendingDataList);
	    	}
	    	
	    	//After the subject message is updated, isReadOnly may have changed
	    	if (mSubjectMsgData.getIsReadOnly())
	        	mTailRelativeLayout.setVisibility(View.GONE);
	        else
	        	mTailRelativeLayout.setVisibility(View.VISIBLE);
	    	
	        mListViewAdapter.setData(tmpItemList);
            // Every rebuild ends the pull-to-refresh spinner and stamps the refresh time,
            // including rebuilds after a failed load.
            mDataListView.stopRefresh();
            mDataListView.setRefreshTime(ACUtility.getHHmmDateString(ACUtility.getNowFormattedDateString()));
            
            // The scroll request is cleared before scrolling so it applies to this one rebuild
            // only.
            if (mScrollToEnd) {
	    		mScrollToEnd = false;
	    		setScrollViewToPosition(tmpItemList.size() - 1);
	    	}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
    }
	
	private void setScrollViewToPosition(final int position) {
		mDataListView.setSelection(position);
    }
	
	/**
	 * Only the left title icon is handled; it leaves through finish so the result is set.
	 */
	private class TitleBarClickListener implements View.OnClickListener {
		public void onClick(View v) {
			switch(v.getId()) {
				case R.id.titleLeftIconImageView:
					WallReplyActivity.this.finish();
					break;
			}
		}
	}
	
	/**
	 * Clearing the editor also disables the send button through the text watcher; the captured
	 * text is sent as a type 1 message.
	 */
	private class SendButtonOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			try {
				String msgText = mMsgContentEditText.getText().toString();
				mMsgContentEditText.setText("");
				
				MessageArrangeAsyncTask textMessageArrangeAsyncTask = 
			    		new MessageArrangeAsyncTask(1, msgText, "");
				textMessageArrangeAsyncTask.execute();
			}
	    	catch(Exception e) {
	    		e.printStackTrace();
	    	}
		}
	}
	
	/**
	 * Only the load-more row, item type 2, reacts to taps here; taps on other rows are ignored.
	 */
	private class DataListViewOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
           try {
        	   WallItemData itemData = (WallItemData)mDataListView.getItemAtPosition(position);
        	   switch(itemData.getItemType()) {
        		   case 2: // load more item
        			   loadMoreMsgData();
					   break;
        	   }
           }
           catch(Exception e) {
           		e.printStackTrace();
           }
        }
    }
	
	/**
	 * Keeps the send button enabled only while the editor text is non-empty according to
	 * ACUtility.isNullOrEmptyString.
	 */
	private TextWatcher mTextMsgContentTextWatcher = new TextWatcher(){
	    @Override  
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {  
	         
	    }  
	  
	    @Override  
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	   
	    }  
	  
	    @Override  
	    public void afterTextChanged(Editable s) {
	    	if (!ACUtility.isNullOrEmptyString(s.toString())) {
	    		mSendButton.setEnabled(true);
			}
			else {
				mSendButton.setEnabled(false);
			}
	    }
	}; 
	
	
	/**
	 * Builds an outgoing message, stores it in the local database and, on the main thread, adds it
	 * to the pending rows and starts MessageSendAsyncTask. In this file type 1 carries typed text,
	 * 2 an audio file name, 3 a video file name, 4 an image file name and 5 a location.
	 */
	private class MessageArrangeAsyncTask extends AsyncTask<Object, Object, WallSendingItemData> {
		private int mMsgType;
		private String mContent;
		private String mContent2;
		
		public MessageArrangeAsyncTask(int msgType, String content, String content2) {
			mMsgType = msgType;
			mContent = content;
			mContent2 = content2;
		}
		
		@Override
		protected WallSendingItemData doInBackground(Object... params) {
			WallSendingItemData msgDataItem = null;
			try {
				MsgLogRecipientData msgData = new MsgLogRecipientData();
				// A fresh UUID is used as the batch ID of each outgoing message.
				msgData.setBatchID(ACUtility.getUUIDString());
				msgData.setMsgType(mMsgType);
				msgData.setContent(mContent);
				// The channel ID is the subject's batch ID, which is the value the broadcast
				// receivers compare against to recognise messages for this subject.
				msgData.setChannelID(mSubjectMsgData.getBatchID());
				// Channel type -1 is the value GotNewMsgAsyncTask tests for when it counts replies
				// to this subject.
				msgData.setChannelType(-1);
				msgData.setMobile(WELVEBEXApplication.getUserInfoSingletonInstance().getSelfMobile());
				msgData.setChatID("");
				msgData.setChatRecipients("");
				msgData.setFileStatus(0);
				msgData.setStatus(0);
				msgData.setContent2(mContent2);
				msgData.setCreateTime(ACUtility.getNowFormattedDateString());
				msgData.setInOut(1);
				
				// Media messages (voice, video, image) still need their file uploaded
				switch(msgData.getMsgType()) {
					case 2:
					case 3:
					case 4:
						msgData.setFileStatus(1);
						break;
				}
				
				// Stored before sending starts, so later loads find the row in the database as
				// pending even if the activity is re-created.
				WELVEBEXApplication.getDBControlSingletonInstance().insertMessage(msgData, false);
				
				msgDataItem = new WallSendingItemData(msgData);
			}
			catch(Exception e) {
				e.printStackTrace();
			}
			
			// Returns null when building or storing fails, and onPostExecute then does nothing.
			return msgDataItem;
		}
		
		/**
		 * Runs on the main thread; the subject's reply count is raised by one for each queued
		 * reply and is handed back to the caller in finish().
		 */
		protected void onPostExecute(WallSendingItemData result) {
			if (result != null){
				try {
					mSendingDataList.add(result);
					reloadDataListViewOnMainThread();
					mSubjectMsgItemData.getMsgData().setReplyCount(mSubjectMsgItemData.getMsgData().getReplyCount() + 1);
					MessageSendAsyncTask messageSendAsyncTask = new MessageSendAsyncTask(result.getMsgData());
					messageSendAsyncTask.execute();
				}
				catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Messages of types 2 to 4 go to MediaUploadSingleton.uploadFile and all others to the
	 * transmit queue; this activity learns of completion only through the send-completed broadcast
	 * it listens for.
	 */
	private class MessageSendAsyncTask extends AsyncTask<Object, Object, Object> {
		private MsgLogRecipientData mMsgData;
		
		public MessageSendAsyncTask(MsgLogRecipientData msgData) {
			mMsgData = msgData;
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			try {
				int msgType = mMsgData.getMsgType();
				switch(msgType) {
					case 2:
					case 3:
					case 4:
						MediaUploadSingleton.getInstance().uploadFile(mMsgData);
						break;
					default:
						WELVEBEXApplication.getMessageTransmitSingletonInstance().queueMessageTransmit(mMsgData);
						break;
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		protected void onPostExecute(Object result) {
			
		}
	}
	
	/**
	 * Copies the picked image to a temp file, writes a large JPEG and a small_ thumbnail into the
	 * images directory at quality 70, sends the large file name as a type 4 message and deletes
	 * the temp copy.
	 */
	private class PhotoMessageSendAsyncTask extends AsyncTask<Object, Object, Object> {
		private Uri mDataUri;
		
		public PhotoMessageSendAsyncTask(Uri dataUri) {
			mDataUri = dataUri;
		}
		
		@Override
		protected void onPreExecute() {
			Toast.makeText(WallReplyActivity.this, R.string.loading, Toast.LENGTH_SHORT).show();
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			try {
				// The content is copied to a real file first because ACUtility.decodeFile takes a
				// File rather than a stream.
				String tmpFileName = ACUtility.getUUIDString() + ".jpg";
				
				InputStream is = getContentResolver().openInputStream(mDataUri);
				File f = new File(ACUtility.getTempPath(), tmpFileName);
				BufferedOutputStream buf = new BufferedOutputStream(new FileOutputStream(f));
				byte[] buff = new byte[1024];
				
				int len = 0;
				// read returns -1 at end of stream, and the loop also stops on a 0-byte read.
				while((len = is.read(buff)) > 0) {
					buf.write(buff, 0, len);
				}
				buf.flush();
				buf.close();
				is.close();
				
				if (f.exists()) {
					// The large image uses 1280 for both decodeFile and resizeBitmap; the
					// thumbnail below is decoded from the large file using 150.
					Bitmap bigBitmap = ACUtility.decodeFile(f, 1280);
					
					String bigFileName = ACUtility.getUUIDString() + ".jpg";
					// The thumbnail name is "small_" plus the large file name, so both files can
					// be found from the single name the message carries.
					String smallFileName = "small_" + bigFileName;
					
					File bigImgFile = new File(ACUtility.getImagesPath(), bigFileName);
					
					bigBitmap = ACUtility.resizeBitmap(bigBitmap, 1280, 1280);
					
					BufferedOutputStream bigImgBof = new BufferedOutputStream(new FileOutputStream(bigImgFile));
					bigBitmap.compress(Bitmap.CompressFormat.JPEG, 70, bigImgBof);
					bigImgBof.flush();
					bigImgBof.close();
					
					if (bigImgFile.exists()) {
						File smallImgFile = new File(ACUtility.getImagesPath(), smallFileName);
						Bitmap smallBitmap = ACUtility.decodeFile(bigImgFile, 150);
						smallBitmap = ACUtility.resizeBitmap(smallBitmap, 150, 150);
						
						BufferedOutputStream smallImgBof = new BufferedOutputStream(new FileOutputStream(smallImgFile));
						smallBitmap.compress(Bitmap.CompressFormat.JPEG, 70, smallImgBof);
						smallImgBof.flush();
						smallImgBof.close();
						
						// The message is queued only once both the large image and the thumbnail
						// exist on disk.
						if (smallImgFile.exists()) {
							MessageArrangeAsyncTask imageMessageArrangeAsyncTask = 
						    		new MessageArrangeAsyncTask(4, bigFileName, "");
							imageMessageArrangeAsyncTask.execute();
						}
					}
					
					f.delete();
				}
				
			}
			catch(Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		protected void onPostExecute(Object result) {
			
		}
	}
	
	/**
	 * Works out the file extension and MIME type, accepts only video, normalises the extension,
	 * copies the bytes into the videos directory under a UUID name and queues a type 3 message; a
	 * rejected format sets an error that is shown as a toast.
	 */
	private class VideoMessageSendAsyncTask extends AsyncTask<Object, Object, Object> {
		private Uri mDataUri;
		private boolean mError;
		private String mErrorMessage;
		
		public VideoMessageSendAsyncTask(Uri dataUri) {
			mDataUri = dataUri;
			mError = false;
			mErrorMessage = "";
		}
		
		@Override
		protected void onPreExecute() {
			Toast.makeText(WallReplyActivity.this, R.string.loading, Toast.LENGTH_SHORT).show();
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			try {
				String dataUriString = mDataUri.toString();
				UtilDebug.Log("VideoMessageSendAsyncTask", "VideoMessageSendAsyncTask: " + dataUriString);
				String fileExtension = null;
				String fileMimeType = null;
				String url;
				
				//File URI: take the extension from the URI itself
				if (dataUriString.startsWith("file://")) {
					fileExtension = MimeTypeMap.getFileExtensionFromUrl(dataUriString);
					fileMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
				}
				//Content URI: look up the file path
				else {
					// The MediaStore DATA column gives a file path, which is used here only for
					// its extension.
					Cursor cursor = getContentResolver().query(mDataUri, 
							new String[] { MediaStore.Video.Media.DATA }, null, null, null); 
					cursor.moveToFirst();
					int column = 0; 
					url = cursor.getString(column);
					cursor.close();
					
					UtilDebug.Log("VideoMessageSendAsyncTask", "VideoMessageSendAsyncTask: " + url);
					fileExtension = ACUtility.getFileExtension(url);
					fileMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
					UtilDebug.Log("VideoMessageSendAsyncTask", "VideoMessageSendAsyncTask fileExtension: " + fileExtension + "\n" +
							"fileMimeType" + fileMimeType);
				}
				
				// A missing extension, or the literal text "null", falls back to 3gp and its MIME
				// type.
				if (ACUtility.isNullOrEmptyString(fileExtension) || fileExtension.equals("null")) {
					fileExtension = "3gp";
					fileMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
				}
				
				if (ACUtility.isNullOrEmptyString(fileMimeType)) {
					if ("3gp".equalsIgnoreCase(fileExtension) || "mp4".equalsIgnoreCase(fileExtension) || 
						"avi".equalsIgnoreCase(fileExtension) || "mov".equalsIgnoreCase(fileExtension) ||
						"3gpp".equalsIgnoreCase(fileExtension)) {
						fileMimeType = "video/*";
					}
				}
				
				// Any other video extension is renamed to mp4 while the bytes are copied
				// unchanged; for example an mkv file with a video MIME type is saved with a .mp4
				// name.
				if (fileMimeType.startsWith("video")) {
					if (!"3gp".equalsIgnoreCase(fileExtension)  && !"mp4".equalsIgnoreCase(fileExtension) &&
							!"avi".equalsIgnoreCase(fileExtension)  && !"mov".equalsIgnoreCase(fileExtension) &&
							!"3gpp".equalsIgnoreCase(fileExtension))
						fileExtension = "mp4";
					
					InputStream is = getContentResolver().openInputStream(mDataUri);
					String tmpFileName = ACUtility.getUUIDString() + "." + fileExtension;
					File f = new File(ACUtility.getVideosPath(), tmpFileName);
					BufferedOutputStream buf = new BufferedOutputStream(new FileOutputStream(f));
					byte[] buff = new byte[1024];
					
					int len = 0;
					while((len = is.read(buff)) > 0) {
						buf.write(buff, 0, len);
					}
					buf.flush();
					buf.close();
					is.close();
					
					if (f.exists()) {
						MessageArrangeAsyncTask videoMessageArrangeAsyncTask = 
					    		new MessageArrangeAsyncTask(3, tmpFileName, "");
						videoMessageArrangeAsyncTask.execute();
					}
				}
				else {
					// The error is only recorded here; onPostExecute shows it, because toasts have
					// to be created on the main thread.
					mError = true;
					mErrorMessage = ACUtility.getResourceString(R.string.file_format_not_support);
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		protected void onPostExecute(Object result) {
			if (mError) {
				Toast.makeText(WallReplyActivity.this, mErrorMessage, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Same flow as the video task but for audio: the default extension is wav, only audio MIME
	 * types are accepted, anything but wav or mp3 is saved as mp3 in the voices directory, and a
	 * type 2 message is queued.
	 */
	private class AudioMessageSendAsyncTask extends AsyncTask<Object, Object, Object> {
		private Uri mDataUri;
		private boolean mError;
		private String mErrorMessage;
		
		public AudioMessageSendAsyncTask(Uri dataUri) {
			mDataUri = dataUri;
			mError = false;
			mErrorMessage = "";
		}
		
		@Override
		protected void onPreExecute() {
			Toast.makeText(WallReplyActivity.this, R.string.loading, Toast.LENGTH_SHORT).show();
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			try {
				String dataUriString = mDataUri.toString();
				UtilDebug.Log("AudioMessageSendAsyncTask", "AudioMessageSendAsyncTask: " + dataUriString);
				String fileExtension = null;
				String fileMimeType = null;
				String url;
				
				//File URI: take the extension from the URI itself
				if (dataUriString.startsWith("file://")) {
					fileExtension = MimeTypeMap.getFileExtensionFromUrl(dataUriString);
					fileMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
				}
				//Content URI: look up the file path
				else {
					Cursor cursor = getContentResolver().query(mDataUri, 
							new String[] { MediaStore.Audio.Media.DATA }, null, null, null); 
					cursor.moveToFirst();
					int column = 0; 
					url = cursor.getString(column);
					cursor.close();
					
					UtilDebug.Log("AudioMessageSendAsyncTask", "AudioMessageSendAsyncTask: " + url);
					fileExtension = ACUtility.getFileExtension(url);
					fileMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
					UtilDebug.Log("AudioMessageSendAsyncTask", "AudioMessageSendAsyncTask fileExtension: " + fileExtension + "\n" +
							"fileMimeType" + fileMimeType);
				}
				
				if (ACUtility.isNullOrEmptyString(fileExtension) || fileExtension.equals("null")) {
					fileExtension = "wav";
					fileMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
				}
				
				// Unlike the video task there is no fallback MIME type here, so an extension
				// MimeTypeMap does not recognise is not accepted as audio.
				if (fileMimeType.startsWith("audio")) {
					if (!"wav".equalsIgnoreCase(fileExtension)  && !"mp3".equalsIgnoreCase(fileExtension))
						fileExtension = "mp3";
					
					InputStream is = getContentResolver().openInputStream(mDataUri);
					String tmpFileName = ACUtility.getUUIDString() + "." + fileExtension;
					File f = new File(ACUtility.getVoicesPath(), tmpFileName);
					BufferedOutputStream buf = new BufferedOutputStream(new FileOutputStream(f));
					byte[] buff = new byte[1024];
					
					int len = 0;
					while((len = is.read(buff)) > 0) {
						buf.write(buff, 0, len);
					}
					buf.flush();
					buf.close();
					is.close();
					
					if (f.exists()) {
						MessageArrangeAsyncTask audioMessageArrangeAsyncTask = 
					    		new MessageArrangeAsyncTask(2, tmpFileName, "");
						audioMessageArrangeAsyncTask.execute();
					}
				}
				else {
					mError = true;
					mErrorMessage = ACUtility.getResourceString(R.string.file_format_not_support);
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		protected void onPostExecute(Object result) {
			if (mError) {
				Toast.makeText(WallReplyActivity.this, mErrorMessage, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Receives the new-message broadcast and, when the list in it is non-empty, counts its
	 * messages off the main thread.
	 */
	private class GotNewMsgBroadcastReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
            try {
            	ArrayList<MsgLogRecipientData> dataList = intent.getParcelableArrayListExtra("GET_NEW_MESSAGE_MSG_ARRAY_KEY");
        		
	    		if (dataList != null && dataList.size() > 0) {
	    			GotNewMsgAsyncTask gotNewMsgAsyncTask = new GotNewMsgAsyncTask(dataList);
	        		gotNewMsgAsyncTask.execute();
	    		}
            }
            catch(Exception e) {
            	e.printStackTrace();
            }
        }
        private class GotNewMsgAsyncTask extends AsyncTask<Object, Object, Object> {
        	private ArrayList<MsgLogRecipientData> mDataList;
        	private int mNewMsgOfThisChatCount;
            
            public GotNewMsgAsyncTask(ArrayList<MsgLogRecipientData> dataList) { 
            	try {
            		mDataList = dataList;
            		mNewMsgOfThisChatCount = 0;
            	}
            	catch(Exception e) {
        			e.printStackTrace();
        		} 
            }
            
            @Override
        	protected Object doInBackground(Object... params) {
            	// A message counts only when its channel type is -1 and its channel ID equals this
            	// subject's batch ID, the same pair MessageArrangeAsyncTask sets on outgoing
            	// replies.
            	for(MsgLogRecipientData msgData : mDataList) {
            		if (msgData.getChannelType() == -1 
            			&& mSubjectMsgData.getBatchID().equals(msgData.getChannelID())){
            			mNewMsgOfThisChatCount++;
            		}
            	}
            	
            	return null;
            }
            
            protected void onPostExecute(Object result) {
            	if (mNewMsgOfThisChatCount > 0) {
				}
            }
        }
	}
	
	private class MessageTransmitFinishedBroadcastReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
            try {
            	// The scroll request is set before the subject check, so the next rebuild scrolls
            	// to the end whichever message finished.
            	mScrollToEnd = true;
            	MsgLogRecipientData msgData = (MsgLogRecipientData)intent.getParcelableExtra("DATA_KEY_OF_SENDING_COMPLETED");
        		
	    		// Only completions for this subject reload page 1, which rewrites the cache and
	    		// re-reads the pending rows from the database.
	    		if (msgData != null && mSubjectMsgData.getBatchID().equals(msgData.getChannelID())) {
                	mCurrentPageNumber = 1;
        			loadDataFromServerInBackground();
                }
            }
            catch(Exception e) {
            	e.printStackTrace();
            }
        }
	}
	
	/**
	 * Receives a reply-deletion request from the list and starts the server delete using that
	 * reply's batch ID.
	 */
	private class DeleteReplyMessageBoradcastReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			WallReplyMsgItemData data = (WallReplyMsgItemData)intent.getParcelableExtra("DELETE_WALL_REPLY_MESSAGE_DATA");
			if (data != null) {
				DeleteReplyMessageSendAsyncTask deleteReplyMessageSendAsyncTask = new DeleteReplyMessageSendAsyncTask(data.getMsgData().getBatchID());
				deleteReplyMessageSendAsyncTask.execute();
			}
		}
	}
	
	/**
	 * Asks the server to delete one reply of this subject; on success it reloads page 1, otherwise
	 * it shows the server's Description text.
	 */
	private class DeleteReplyMessageSendAsyncTask extends AsyncTask<Object, Object, Object> {
		private String mBatchID;
		private String mErrorMessage;
		private boolean mDeleted;
		
		DeleteReplyMessageSendAsyncTask(String batchID) {
			mBatchID = batchID;
			mErrorMessage = "";
		}
		
		@Override
		protected void onPreExecute() {
			Toast.makeText(WallReplyActivity.this, R.string.deleting, Toast.LENGTH_SHORT).show();
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			JsonNode resultNode =  ECPInteractiveGroupService.deleteTheReplyMessage(mSubjectMsgData.getBatchID(), mBatchID);
			
			if (resultNode != NullNode.instance && resultNode.has("IsSuccess")){
				boolean isSuccess = resultNode.get("IsSuccess").asBoolean(false);
		    	if (isSuccess) {
		    		mErrorMessage = "";
		    		mDeleted = true;
		    	}
		    	else {
		    		mErrorMessage = resultNode.get("Description").asText();
		    	}
			}
			else {
				// path() is used because a response without IsSuccess may also lack Description,
				// and it yields a missing node rather than null.
				mErrorMessage = resultNode.path("Description").asText();
			}
			
			return null;
		}
		
		/**
		 * Runs on the main thread; onRefresh reloads page 1, after which the deleted reply is no
		 * longer listed.
		 */
		protected void onPostExecute(Object result) {
			if (mDeleted) {
				Toast.makeText(WallReplyActivity.this, R.string.delete_complete, Toast.LENGTH_SHORT).show();
				onRefresh();
			}
			else {
				Toast.makeText(WallReplyActivity.this, mErrorMessage, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Acts only when the broadcast subject has the same channel ID as the subject shown here.
	 */
	private class DeleteMessageBoradcastReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			WallMsgItemData data = (WallMsgItemData)intent.getParcelableExtra("DELETE_WALL_MESSAGE_DATA");
			if (data != null && data.getMsgData().getChannelID().equals(mSubjectMsgData.getChannelID())) {
				DeleteMessageSendAsyncTask deleteMessageSendAsyncTask = new DeleteMessageSendAsyncTask(data.getMsgData().getChannelID(), data.getMsgData().getBatchID());
				deleteMessageSendAsyncTask.execute();
			}
		}
	}
	
	private class DeleteMessageSendAsyncTask extends AsyncTask<Object, Object, Object> {
		private String mChannelID;
		private String mBatchID;
		private String mErrorMessage;
		private boolean mDeleted;
		
		DeleteMessageSendAsyncTask(String ChannelID, String batchID) {
			mChannelID = ChannelID;
			mBatchID = batchID;
			mErrorMessage = "";
		}
		
		@Override
		protected void onPreExecute() {
			Toast.makeText(WallReplyActivity.this, R.string.deleting, Toast.LENGTH_SHORT).show();
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			JsonNode resultNode =  ECPInteractiveGroupService.deleteTheSubjectMessage(mChannelID, mBatchID);
			
			if (resultNode != NullNode.instance && resultNode.has("IsSuccess")){
				boolean isSuccess = resultNode.get("IsSuccess").asBoolean(false);
		    	if (isSuccess) {
		    		mErrorMessage = "";
		    		mDeleted = true;
		    	}
		    	else {
		    		mErrorMessage = resultNode.get("Description").asText();
		    	}
			}
			else {
				mErrorMessage = resultNode.path("Description").asText();
			}
			
			return null;
		}
		
		/**
		 * On success the flag is set before finish(), so the caller receives
		 * KEY_OF_DELETE_DATA_FROM_DATALIST as true.
		 */
		protected void onPostExecute(Object result) {
			if (mDeleted) {
				Toast.makeText(WallReplyActivity.this, R.string.delete_complete, Toast.LENGTH_SHORT).show();
				mDeleteSubjectMessage = true;
				finish();
			}
			else {
				Toast.makeText(WallReplyActivity.this, mErrorMessage, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Called on pull-down and after a reply is deleted; page 1 replaces the whole reply list, so
	 * older pages loaded earlier are dropped and the cursor is taken again from the new list.
	 */
	@Override
	public void onRefresh() {
		mCurrentPageNumber = 1;
		loadDataFromServerInBackground();
	}
}
