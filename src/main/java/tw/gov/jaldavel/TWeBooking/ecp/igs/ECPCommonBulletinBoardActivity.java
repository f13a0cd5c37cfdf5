/*
 * Shows the common bulletin board wall for a fixed channel ID, with pull to refresh, paging on a
 * bottom scroll, a JSON cache of the first page, and a refresh when a new-message broadcast
 * arrives. Until a server load has finished, onResume starts two threads: one reads the cached
 * page and shows it unless the server result already arrived, the other clears the unread count,
 * fetches from the service, saves page 1 to the cache and keeps the last message's batch ID as the
 * cursor for the next page. Both paths write mItemDataList and post a rebuild of the XListView
 * adapter to the main thread through mHandler. A local broadcast receiver, registered in onResume
 * and removed in onPause, triggers a page-1 refresh when messages for this board arrive.
 */
package tw.gov.jaldavel.TWeBooking.ecp.igs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import me.maxwin.view.XListView;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.EVERY8DECPBaseActivity;
import tw.gov.jaldavel.TWeBooking.ecp.data.MsgLogRecipientData;
import tw.gov.jaldavel.TWeBooking.ecp.data.NewMsgLogData;
import tw.gov.jaldavel.TWeBooking.ecp.igs.api.ECPInteractiveGroupService;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;
import tw.gov.jaldavel.TWeBooking.ecp.wall.adapter.WallListViewAdapter;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.WallItemData;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.WallLoadingItemData;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.WallMsgItemData;

public class ECPCommonBulletinBoardActivity extends EVERY8DECPBaseActivity implements XListView.IXListViewListener {
	
	/**
	 * The cache file is the prefix plus channel ID plus the extension, e.g.
	 * TheWallListCacheDic_COMMON_BULLETIN_BOARD.json in the temp path.
	 */
	private static final String THE_WALL_LIST_CACHE_DIC_FILENAME_PREFIX = "TheWallListCacheDic_";
	private static final String CACHE_FILENAME_EXTENSION = ".json";

	private ImageView mTitleLeftIconImageView;
	private ImageView mTitleRightIconImageView;
	
	private TextView mTitleTextView;
	
	private XListView mDataListView;
	private WallListViewAdapter mListViewAdapter;
	
	/**
	 * Set once any server load finishes; from then on cache results are ignored and the initial
	 * loading row is dropped.
	 */
	private boolean mInitLoadServerData;
	private ArrayList<WallMsgItemData> mItemDataList;
	private boolean mLoadMoreing;
	/**
	 * Batch ID of the last message in the list, sent as the cursor for pages after the first.
	 */
	private String mOldestBatchID;
	private boolean mHasMore;
	private WallLoadingItemData mLoadingItemData;
	/**
	 * Channel type 2 with the board's ID; used to clear its unread count and to name the cache
	 * file.
	 */
	private NewMsgLogData mCurrentNewMsgLog;
	private int mCurrentPageNumber;
	private String bulletinBoardChannelID;
	
	private GotNewMsgBroadcastReceiver mGotNewMsgBroadcastReceiver;
	private Handler mHandler;
	
	private void setTitlebar() {
    	TitleBarClickListener titleBarClickListener = new TitleBarClickListener();
		
		mTitleLeftIconImageView = (ImageView)getWindow().findViewById(R.id.titleLeftIconImageView);
		mTitleLeftIconImageView.setOnClickListener(titleBarClickListener);
		
		mTitleRightIconImageView = (ImageView)getWindow().findViewById(R.id.titleRightIconImageView);
		mTitleRightIconImageView.setVisibility(View.INVISIBLE);
		
		mTitleTextView = (TextView)getWindow().findViewById(R.id.titleTextView);
	}
	
	private void setTitleTextView(int resId) {
		mTitleTextView.setText(resId);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    	setContentView(R.layout.activity_wall);
    	getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title_bar_return);		
		setTitlebar();
    	
		setTitleTextView(R.string.slide_fragment_bbs);
		
		((LinearLayout)findViewById(R.id.linearLayoutFunction)).setVisibility(View.GONE);
		
		// Sent to the service and compared with the channel ID of incoming broadcast messages.
		bulletinBoardChannelID = "COMMON_BULLETIN_BOARD";
		
    	mCurrentNewMsgLog = new NewMsgLogData();
    	// Type 2 is also the channel type the receiver filters on.
    	mCurrentNewMsgLog.setChannelType(2);
    	mCurrentNewMsgLog.setChannelID(bulletinBoardChannelID);
		
		mHandler = new Handler();
		mGotNewMsgBroadcastReceiver = new GotNewMsgBroadcastReceiver();
		
		mListViewAdapter = new WallListViewAdapter(this);
		mDataListView = (XListView)findViewById(R.id.listViewData);

		mDataListView.setAdapter(mListViewAdapter);
		mDataListView.setDivider(null);
		mDataListView.setOnScrollListener(new WallListViewOnScrollListener());
		mDataListView.setXListViewListener(this);
		// A pull gesture reaches onRefresh through the listener set above.
		mDataListView.setPullRefreshEnable(true);
		
		// Only state is set here; loading waits for onResume.
		mInitLoadServerData = false;
		mOldestBatchID = "";
		mHasMore = false;
		mLoadMoreing = false;
		mCurrentPageNumber = 1;
		mItemDataList = new ArrayList<WallMsgItemData>();
		mLoadingItemData = new WallLoadingItemData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		try {
			setTitleTextView(R.string.slide_fragment_bbs);
			
			// After the first server load finishes, resuming no longer reloads; it only registers
			// the receiver again.
			if(mInitLoadServerData == false) {
				loadCacheDataInBackground();
				loadDataFromServerInBackground();
			}
			
			// 註冊收到新訊息 Receiver
			WELVEBEXApplication.getLocalBroadcastManagerInstance().registerReceiver(mGotNewMsgBroadcastReceiver, new IntentFilter("ACTION_GET_NEW_MSG"));
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// 取消註冊收到新訊息 Receiver
		if(mGotNewMsgBroadcastReceiver != null) {
			WELVEBEXApplication.getLocalBroadcastManagerInstance().unregisterReceiver(mGotNewMsgBroadcastReceiver);
		}		
	}
	
	private class TitleBarClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch(v.getId()) {
				case R.id.titleLeftIconImageView:
					finish();
					break;
			}
		}		
	}
	
	private void loadCacheDataInBackground() {
		try {
			Thread t = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						loadCacheFile();
					}
					catch(Exception ex) {
						ex.printStackTrace();
					}
				}
			});
			t.start();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void loadCacheFile(){
		ArrayList<WallMsgItemData> tmpItemList = new ArrayList<WallMsgItemData>();
		JsonNode resultNode;
		try {
			// Same file name as the one written after a successful page-1 server load.
			File f = new File(ACUtility.getTempPath(), THE_WALL_LIST_CACHE_DIC_FILENAME_PREFIX + mCurrentNewMsgLog.getChannelID() + CACHE_FILENAME_EXTENSION);
			if(f.exists()) {
				resultNode = ACUtility.readJsonNode(new FileInputStream(f));
				tmpItemList.addAll(WallItemData.parseECPWallResultNode(resultNode));
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		finally {
			// If the server load finished first, the cached list is discarded so it does not
			// replace newer data.
			if(mInitLoadServerData == false) {
				mItemDataList = tmpItemList;
				reloadDataListViewOnMainThread();
			}			
		}		
	}
	
	private void loadDataFromServerInBackground() {
		try {
			Thread t = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						loadDataFromServerThread();
					}
					catch(Exception ex) {
						ex.printStackTrace();
					}
				}
			});
			t.start();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void loadDataFromServerThread()
	{
		ArrayList<WallMsgItemData> tmpItemList = new ArrayList<WallMsgItemData>();
		JsonNode resultNode;
		boolean loaded = false;
		try {
			// 清除未讀訊息數
			WELVEBEXApplication.getDBControlSingletonInstance().clearNewMsgLogUnreadCount(mCurrentNewMsgLog);
			
            // Page 1 is fetched without a cursor and replaces the list; later pages pass
            // mOldestBatchID and start from the items already shown.
            if(mCurrentPageNumber == 1) {
            	resultNode = ECPInteractiveGroupService.getInterActiveGroupSubjectMessageList(bulletinBoardChannelID);
            }
            else {
            	resultNode = ECPInteractiveGroupService.getInterActiveGroupSubjectMessageList(bulletinBoardChannelID, mOldestBatchID);
            	tmpItemList.addAll(mItemDataList);
            }
			
			if(resultNode != NullNode.getInstance() && resultNode.has("IsSuccess")) {
				if(resultNode.get("IsSuccess").asBoolean(false)) {
					if(mCurrentPageNumber == 1) {
						// Only page 1 is cached; a write failure is caught here so the load still
						// goes on.
						try {							
							// Save cache file
				            ACUtility.getJsonMapper().writeValue(new File(ACUtility.getTempPath(), THE_WALL_LIST_CACHE_DIC_FILENAME_PREFIX + mCurrentNewMsgLog.getChannelID() + CACHE_FILENAME_EXTENSION), resultNode);
						}
						catch(Exception wex) {
							wex.printStackTrace();
						}						
					}
					
					// When IsHasMore is absent, mHasMore keeps its previous value.
					if(resultNode.has("IsHasMore")) {
						mHasMore = resultNode.get("IsHasMore").asBoolean(false);
					}

					tmpItemList.addAll(WallItemData.parseECPWallResultNode(resultNode));
					// An empty result leaves the cursor as it was instead of reading index -1.
					if (tmpItemList.size()>0) {
						mOldestBatchID = tmpItemList.get(tmpItemList.size() - 1).getMsgData().getBatchID();
					}
					loaded = true;
				}
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		finally {
			// Always runs, so a failure still clears the loading row and stops the pull-refresh
			// indicator. The shown list is replaced only when the load succeeded.
			mInitLoadServerData = true;
			mLoadMoreing = false;
			if(loaded) {
				mItemDataList = tmpItemList;
			}
			reloadDataListViewOnMainThread();
		}
		
	}
	
	/**
	 * mLoadMoreing is set and a rebuild posted before the thread starts, so the loading row
	 * appears at once; the page number goes up so the load sends the cursor and appends.
	 */
	private void loadMoreMsgData() {		
		if(mLoadMoreing == false) {
			synchronized (this) {
				try {
					if(mLoadMoreing == false) {
						mLoadMoreing = true;
						reloadDataListViewOnMainThread();
						mCurrentPageNumber++;						
						loadDataFromServerInBackground();
					}
				}
				catch(Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}
	
	private void reloadDataListViewOnMainThread() {
		try {
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					reloadDataListViewProcess();
				}
			});
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void reloadDataListViewProcess() {
		try {
			ArrayList<WallItemData> tmpItemList = new ArrayList<WallItemData>();
			
			// A null or empty list yields no message rows, only the loading row when one is due.
			if(mItemDataList != null && mItemDataList.size() > 0) {
				tmpItemList.addAll(mItemDataList);
			}
					
			if(mLoadMoreing == true || mInitLoadServerData == false) {
				// 顯示載入更多
				tmpItemList.add(mLoadingItemData);
			}
			
			mListViewAdapter.setData(tmpItemList);
			
			// Runs after every rebuild, including cache loads, so the pull-refresh header always
			// closes and shows the current HH:mm.
			mDataListView.stopRefresh();
			mDataListView.setRefreshTime(ACUtility.getHHmmDateString(ACUtility.getNowFormattedDateString()));
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private class WallListViewOnScrollListener implements AbsListView.OnScrollListener {

		private boolean mInLast;
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// True when the last row is on screen, e.g. first 3, visible 7, total 10.
			if(firstVisibleItem + visibleItemCount == totalItemCount) {
				mInLast = true;
			}
			else {
				mInLast = false;
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if(scrollState == SCROLL_STATE_IDLE) {
				// mLoadMoreing is checked here and again under the lock in loadMoreMsgData.
				if(mInLast == true && mHasMore == true && mLoadMoreing == false) {
					// 載入更多
					loadMoreMsgData();
				}
			}	
		}
		
	}

	@Override
	public void onRefresh() {
		// Page 1 makes the next load send no cursor, replace the list and rewrite the cache.
		mCurrentPageNumber = 1;
		loadDataFromServerInBackground();
	}
	
	private class GotNewMsgBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {				
				// The receiver only starts work when the broadcast carries at least one message.
				ArrayList<MsgLogRecipientData> dataList = intent.getParcelableArrayListExtra("GET_NEW_MESSAGE_MSG_ARRAY_KEY");
				if(dataList != null && dataList.size() > 0) {
					UtilDebug.Log(ECPCommonBulletinBoardActivity.class.getSimpleName(), "GotNewMsgBroadcastReceiver");
					new GotNewMsgAsyncTask(dataList).execute();
				}
			}
			catch(Exception ex) {
				ex.printStackTrace();
			}
		}
		
		private class GotNewMsgAsyncTask extends AsyncTask<Object, Object, Object> {

			private int mNewMsgOfThisChatCount;
			private ArrayList<MsgLogRecipientData> mDataList;
			
			public GotNewMsgAsyncTask(ArrayList<MsgLogRecipientData> dataList) {
				try {
					mDataList = dataList;
					mNewMsgOfThisChatCount = 0;
				}
				catch(Exception ex) {
					ex.printStackTrace();
				}
			}
			
			@Override
			protected Object doInBackground(Object... params) {
				for(MsgLogRecipientData msgData: mDataList) {
					UtilDebug.Log(ECPCommonBulletinBoardActivity.class.getSimpleName(), "GotNewMsgBroadcastReceiver\n" + msgData.toString());
					// equals is called on the board's constant ID, so a message with a null
					// channel ID does not throw.
					if(msgData.getChannelType() == 2 && bulletinBoardChannelID.equals(msgData.getChannelID())) {
						// 收到這個公佈欄的訊息
						mNewMsgOfThisChatCount++;
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				// onPostExecute runs on the main thread; any number of matching messages above
				// zero causes one refresh.
				if(mNewMsgOfThisChatCount > 0) {
					onRefresh();
				}
			}			
		}
	}	
	
}
