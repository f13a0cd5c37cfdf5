/*
 * Shows a paged list of interactive groups for one category passed in the launching Intent, and
 * opens a group's information screen when a group row is tapped. onCreate reads the category,
 * fills the adapter with a single loading row and starts a background load. Each load runs on its
 * own thread, calls the group service with the category number and the channel ID of the last item
 * received so far, then posts a rebuild of the adapter to the main thread through mHandler.
 * Scrolling to the bottom while idle, with more data flagged, raises the page number and repeats
 * the load, guarded by mLoadMoreing.
 */
package tw.gov.jaldavel.TWeBooking.ecp.igs;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;

import java.util.ArrayList;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.EVERY8DECPBaseActivity;
import tw.gov.jaldavel.TWeBooking.ecp.igs.adapter.ECPGroupDataAdapter;
import tw.gov.jaldavel.TWeBooking.ecp.igs.api.ECPInteractiveGroupService;
import tw.gov.jaldavel.TWeBooking.ecp.igs.data.ECPInteractiveGroupData;
import tw.gov.jaldavel.TWeBooking.ecp.igs.data.ECPInteractiveGroupDataLoading;
import tw.gov.jaldavel.TWeBooking.ecp.igs.data.ECPInteractiveGroupDataType;

public class ECPCategorySearchActivity extends EVERY8DECPBaseActivity {
	
	public static final String KEY_OF_CATEGORY_NO = "KEY_OF_CATEGORY_NO";
	public static final String KEY_OF_CATEGORY_NAME = "KEY_OF_CATEGORY_NAME";
	
	private int mCategoryID;
	private String mCategoryName;

	private ImageView mTitleLeftIconImageView;
	private ImageView mTitleRightIconImageView;
	private TextView mTitleTextView;
	
	private ListView mDataListView;
	private ECPGroupDataAdapter mListViewAdapter;
	private ArrayList<ECPInteractiveGroupDataType> mItemDataList;
	private ECPInteractiveGroupDataLoading mLoadingItemData;
	/**
	 * Paging cursor: the channel ID of the last item in the list after the latest successful load,
	 * empty before the first one.
	 */
	private String mOldChannelID;
	/**
	 * Stays false until the first load finishes, whether it succeeded or not; while false the
	 * loading row is kept at the end of the list.
	 */
	private boolean mInitDataLoaded;
	private boolean mLoadMoreing;
	/**
	 * Page 1 makes a load replace the list; any higher value makes it append to the items already
	 * held.
	 */
	private int mCurrentPageNumber;
	private boolean mHasMore;
	private Handler mHandler;
	
	private void setTitlebar() {
    	TitleBarClickListener titleBarClickListener = new TitleBarClickListener();
		
		mTitleLeftIconImageView = (ImageView)getWindow().findViewById(R.id.titleLeftIconImageView);
		mTitleLeftIconImageView.setOnClickListener(titleBarClickListener);
		
		mTitleRightIconImageView = (ImageView)getWindow().findViewById(R.id.titleRightIconImageView);
		mTitleRightIconImageView.setVisibility(View.INVISIBLE);
		
		mTitleTextView = (TextView)getWindow().findViewById(R.id.titleTextView);
	}
	
	private void setTitleText(int rid) {
		mTitleTextView.setText(rid);
	}
	
	private void setTitleText(String text) {
		mTitleTextView.setText(text);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    	setContentView(R.layout.activity_category_search);
    	getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title_bar_return);		
		setTitlebar();
		
		// A missing extra gives 0, which is sent to the service as the string "0".
		mCategoryID = getIntent().getIntExtra(KEY_OF_CATEGORY_NO, 0);
		mCategoryName = getIntent().getStringExtra(KEY_OF_CATEGORY_NAME);
		
		// Null or empty names both fall back to the app name.
		if(TextUtils.isEmpty(mCategoryName)) {
			setTitleText(R.string.app_name);
		}
		else {
			setTitleText(mCategoryName);
		}

		// These fields must be set before setDataListview, which puts mLoadingItemData into the
		// adapter, and before the load thread starts reading them.
		mOldChannelID = "";
		mLoadingItemData = new ECPInteractiveGroupDataLoading(false);
		mInitDataLoaded = false;
		mLoadMoreing = false;
		mItemDataList = new ArrayList<ECPInteractiveGroupDataType>();
		mCurrentPageNumber = 1;
		mHasMore = false;
		mHandler = new Handler();
		
		setDataListview();
		
		// 載入資料
		loadDataFromServerInBackground();
	}
	
	/**
	 * Fills ten sample groups, all with category 1001, and hands them straight to the adapter
	 * without the loading row.
	 */
	private void setfakedata(){
		int categoryNo = 1001;
		for(int i = 0; i < 10; i++){
			ECPInteractiveGroupData data = new ECPInteractiveGroupData();
			data.setName("name "+i);
			data.setIcon("");
			data.setChannelID("channelID"+i);
			data.setCategoryName("category"+i);
			data.setCategoryNo(categoryNo);
			mItemDataList.add(data);
		}
		mListViewAdapter.setData(mItemDataList);
	}
	
	void setDataListview() {
		mDataListView = (ListView)findViewById(R.id.listViewData);
		mListViewAdapter = new ECPGroupDataAdapter(this);

        // Until the first load posts its result, the adapter holds only the loading row.
        ArrayList<ECPInteractiveGroupDataType> tmpDataList = new ArrayList<ECPInteractiveGroupDataType>();
        tmpDataList.add(mLoadingItemData);         
        mListViewAdapter.setData(tmpDataList);
        
        mDataListView.setAdapter(mListViewAdapter);
        mDataListView.setOnScrollListener(new DataListViewOnScrollListener());
        mDataListView.setOnItemClickListener(new DataListViewOnItemClickListener());
        mDataListView.setDivider(null);
	}
	
	private class DataListViewOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				// The row may be the loading row; only item type 2 marks group data that can be
				// cast to ECPInteractiveGroupData.
				ECPInteractiveGroupDataType tmpItemData = (ECPInteractiveGroupDataType)mListViewAdapter.getItem(position);
				// 2: 群組資料項目
				if(tmpItemData != null && tmpItemData.getItemType() == 2) {
					ECPInteractiveGroupData itemData = (ECPInteractiveGroupData)tmpItemData;
					startActivity(itemData);
				}
			}
			catch(Exception ex) {
				ex.printStackTrace();
			}
		}	
	}
	
	private class DataListViewOnScrollListener implements AbsListView.OnScrollListener {
		
		private boolean mInLast;

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// True when the last row is on screen, e.g. first 5, visible 6, total 11.
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				mInLast = true;
			} else {
				mInLast = false;
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			try {
				if(scrollState == SCROLL_STATE_IDLE) {
					// A load starts only when scrolling stops at the bottom; mInLast is cleared so
					// another idle event at the same spot does nothing until onScroll sets it
					// again.
					if(mInLast && mHasMore) {
						loadMoreData();
						mInLast = false;
					}
				}
			}
			catch(Exception ex) {
				ex.printStackTrace();
			}			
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
	
	private void startActivity(ECPInteractiveGroupData itemData) {
        Intent tmpIntent = new Intent(this, InteractiveGroupInformationActivity.class);
        tmpIntent.putExtra("KEY_OF_CHANNELID", itemData.getChannelID());
        tmpIntent.putExtra("KEY_OF_IS_MANAGER", itemData.getIsManager());
        startActivity(tmpIntent);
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
	
	/**
	 * Runs off the main thread. On page 1 the list is replaced; on later pages the previous items
	 * are kept and the new page is appended. On failure or an exception, page 1 ends empty, while
	 * a later page keeps the items already shown.
	 */
	private void loadDataFromServerThread(){
		ArrayList<ECPInteractiveGroupDataType> tmpDataList = new ArrayList<ECPInteractiveGroupDataType>();
		JsonNode resultNode;
		try {
			// Later pages begin with the items already shown, so new results are appended.
			if(mCurrentPageNumber != 1) {
				tmpDataList.addAll(mItemDataList);
			}
			// The page number is not sent; paging relies only on the channel-ID cursor, which is
			// empty on the first call.
			resultNode = ECPInteractiveGroupService.getInteractiveGroupListByCategoryNo(String.valueOf(mCategoryID), mOldChannelID);
			if(resultNode != NullNode.getInstance() && resultNode.has("IsSuccess")) {
				if(resultNode.get("IsSuccess").asBoolean(false)) {
					// 成功
					tmpDataList.addAll(ECPInteractiveGroupData.parseDataFromJsonArrayNodes(resultNode.get("DataList")));
					
					if(resultNode.has("IsHasMore") && resultNode.get("IsHasMore").asBoolean(false)) {
						mHasMore = true;
					}
					else {
						mHasMore = false;
					}
					
					// 最舊一筆通道ID
					mOldChannelID = ((ECPInteractiveGroupData)tmpDataList.get(tmpDataList.size() - 1)).getChannelID();					
				}
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		finally {
			// These fields are written here on the worker thread and read on the main thread when
			// the posted rebuild runs.
			mInitDataLoaded = true;
			mLoadMoreing = false;
			mItemDataList = tmpDataList;
			reloadDataListViewOnMainThread();
		}		
	}
	
	private void loadMoreData() {
		// The outer check skips the lock in the usual case; the inner check under the lock stops
		// two callers from both starting a load. The page number goes up before the thread starts
		// so the load appends.
		if(mLoadMoreing == false) {
			synchronized(this) {
				try {
					if(mLoadMoreing == false) {
						mLoadMoreing = true;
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
			// The adapter is changed on the main thread; mHandler was created in onCreate, so it
			// posts to the main thread's Looper.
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
			if(mListViewAdapter != null) {
				ArrayList<ECPInteractiveGroupDataType> tmpDataList = new ArrayList<ECPInteractiveGroupDataType>();
				
				// A copy lets the loading row be added for display without putting it into
				// mItemDataList.
				tmpDataList.addAll(mItemDataList);
				
				if(mInitDataLoaded == false || mLoadMoreing == true) {
					// 顯示載入更多
					tmpDataList.add(mLoadingItemData);
				}
				
				mListViewAdapter.setData(tmpDataList);			
				
				if(mLoadMoreing == true) {
					// 停在底部
					mDataListView.setSelection(mDataListView.getCount());
				}
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
}
