/*
 * Shows a grid of photo thumbnails for one channel, whose ID comes from the launching intent, and
 * loads more pages as the user scrolls. On creation two background threads start at once. One
 * reads the cached first-page JSON from the temp directory. The other requests the first page from
 * the server, rewrites that cache and replaces the list. The mInitDataLoaded flag keeps a slower
 * cache read from overwriting server data. Every list change reaches the adapter through a Handler
 * post to the main thread, and later pages are requested by the FFID of the last loaded item.
 */
package tw.gov.jaldavel.TWeBooking.ecp.igs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.EVERY8DECPBaseActivity;
import tw.gov.jaldavel.TWeBooking.ecp.igs.api.ECPInteractiveGroupService;
import tw.gov.jaldavel.TWeBooking.ecp.igs.data.ECPFileData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;
import tw.gov.jaldavel.TWeBooking.ecp.widget.ACImageView;

public class InteractiveGroupAllPhotoActivity extends EVERY8DECPBaseActivity {
	
	public static final String KEY_OF_CHANNEL_ID = "KEY_OF_CHANNEL_ID";
	
	/**
	 * The cache file name is this prefix plus the channel ID plus ".json", e.g.
	 * "TheInteractiveGroupAllPhotoListCacheDic_42.json" for channel 42.
	 */
	private static final String THE_INTERACTIVE_GROUP_ALL_PHOTO_LIST_CACHE_DIC_FILENAME_PREFIX = "TheInteractiveGroupAllPhotoListCacheDic_";
	private static final String CACHE_FILENAME_EXTENSION = ".json";
	
	/* 縮略圖 */
	private static final String THE_SMALL_PICTURE_PREFIX = "small_";
	
	private String mChannelID;
	
	/**
	 * Set once any server request finishes, whether it succeeded or failed.
	 */
	private boolean mInitDataLoaded;
	/**
	 * True while a follow-up page request is running, so scrolling cannot start a second one.
	 */
	private boolean mLoadMoreing;
	/**
	 * Copied from the server's IsHasMore field; scrolling to the end loads another page only when
	 * it is true.
	 */
	private boolean mHasMore;
	
	/**
	 * Starts at 1; page 1 is requested by channel alone, and every later page passes mOldFFID as
	 * the cursor.
	 */
	private int mCurrentPageNumber;
	private String mOldFFID;
	
	private GridView mPhotoGridView;
	private ArrayList<ECPFileData> mFileDataArray;
	private PhotoAdapter mPhotoAdapter;
	private Handler mHandler;
	
	private ImageView mTitleLeftIconImageView;
	private ImageView mTitleRightIconImageView;
	private TextView mTitleTextView;
	
	/**
	 * The views are looked up through the window because they live in the custom title layout, so
	 * this must run after setFeatureInt in onCreate.
	 */
	private void setTitlebar(){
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_igs_all_photo);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.window_title_bar_return);
		
		setTitlebar();
		setTitleText(R.string.wall_picture);
		
		Intent intent = getIntent();
		mChannelID = intent.getStringExtra(KEY_OF_CHANNEL_ID);
		
		UtilDebug.Log("InteractiveGroupAllPhotoActivity", "Channel ID is : " + mChannelID);
		
		mInitDataLoaded = false;
		mLoadMoreing = false;
		mHasMore = false;
		mCurrentPageNumber = 1;
		mFileDataArray = new ArrayList<ECPFileData>();
		mOldFFID = "";
		
		mPhotoGridView = (GridView)findViewById(R.id.gridViewPhoto);
		mPhotoAdapter = new PhotoAdapter(InteractiveGroupAllPhotoActivity.this);
		// The adapter starts with an empty list, so the grid shows nothing until the cache or the
		// server supplies data.
		mPhotoAdapter.setData(mFileDataArray);
		mPhotoGridView.setAdapter(mPhotoAdapter);
		mPhotoGridView.setOnItemClickListener(new PhotoAdapterListener());
		mPhotoGridView.setOnScrollListener(new DataListViewOnScrollListener());
		// Created on the main thread so worker threads can post UI updates to it; it must exist
		// before either load thread starts.
		mHandler = new Handler();
		
		// Both threads run concurrently, and either may finish first.
		loadCacheDataInBackground();
		loadDataFromServerInBackground();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	private void loadCacheDataInBackground() {
		try {
			Thread t = new Thread(new Runnable() {	public void run() {
				try { try { loadChannelCacheFile(); } catch(Exception e) { e.printStackTrace();	}
				} finally {	} }} );
			t.start();
		} catch(Exception e) { e.printStackTrace();	}		
	}
	
	private void loadChannelCacheFile() {
		JsonNode resultNode = null;
		JsonNode dataNode = null;
		ArrayList<ECPFileData> tmpDataList = new ArrayList<ECPFileData>();
		try {
			File f = new File(ACUtility.getTempPath(),
					THE_INTERACTIVE_GROUP_ALL_PHOTO_LIST_CACHE_DIC_FILENAME_PREFIX + mChannelID + CACHE_FILENAME_EXTENSION);
			if(f.exists()) {
				resultNode = ACUtility.readJsonNode(new FileInputStream(f));
				// Cached data is used only if the stored response has IsSuccess true; a missing
				// file or a read error leaves the list empty.
				if(resultNode != null && resultNode != NullNode.getInstance() && resultNode.get("IsSuccess").asBoolean(false)) {
					dataNode = resultNode.get("Data");
					tmpDataList.addAll(ECPFileData.parseDataFromJsonArrayNodes(dataNode));
				}
			}
		} catch(Exception e) { e.printStackTrace();
		} finally {
			// Skipped if the server request has already finished, so stale cached data never
			// replaces server data; otherwise even an empty result replaces the list.
			if(mInitDataLoaded == false) {
				mFileDataArray = tmpDataList;
				reloadDataListViewOnMainThread();
			}
		}
	}
	
	private void loadDataFromServerInBackground() {
		try {
			Thread t = new Thread(new Runnable() {	public void run() {
				try { try { loadDataFromServerThread(); } catch(Exception e) {	e.printStackTrace(); }
				} finally {	} }} );
			t.start();
		} catch(Exception e) { e.printStackTrace();	}
	}
	
	private void loadDataFromServerThread() {
		ArrayList<ECPFileData> tmpDataList = new ArrayList<ECPFileData>();
		JsonNode resultNode = null;
		JsonNode dataNode = null;
		boolean succeeded = false;
		try {
			if(mCurrentPageNumber == 1) {
				resultNode = ECPInteractiveGroupService.getInterActiveGroupPhotoList(mChannelID);
			} else {
				resultNode = ECPInteractiveGroupService.getInterActiveGroupPhotoList(mChannelID, mOldFFID);
				
				// Existing items are copied first so the new page is appended; e.g. 20 loaded
				// items plus 20 new ones give a 40-item list.
				tmpDataList.addAll(mFileDataArray);
			}
			
			if(resultNode != NullNode.getInstance()) {
				if(resultNode.has("IsSuccess") && resultNode.get("IsSuccess").asBoolean(false)) {
					if(mCurrentPageNumber == 1) {
						// Only the first page's response is written, so the cache always holds
						// page one.
						try {
							ACUtility.getJsonMapper().writeValue(
								new File(ACUtility.getTempPath(),THE_INTERACTIVE_GROUP_ALL_PHOTO_LIST_CACHE_DIC_FILENAME_PREFIX + mChannelID + CACHE_FILENAME_EXTENSION),
								resultNode);
						} catch(Exception e) { e.printStackTrace(); }
					}
					mHasMore = resultNode.get("IsHasMore").asBoolean(false);
					if(resultNode.has("Data")) {
						dataNode = resultNode.get("Data");
						tmpDataList.addAll(ECPFileData.parseDataFromJsonArrayNodes(dataNode));
					}
					// The FFID of the last item becomes the cursor sent with the next page
					// request.
					if(tmpDataList.size() > 0) {
						mOldFFID = tmpDataList.get(tmpDataList.size() - 1).getFFID();
					}
					succeeded = true;
				}
			}
		} catch(Exception e) { e.printStackTrace();
		} finally {
			// Runs whether the request succeeded or threw. mLoadMoreing is cleared here so a later
			// scroll can request another page. The list is replaced only after a successful
			// response, and the grid is refreshed in every case.
			mInitDataLoaded = true;
			mLoadMoreing = false;
			if(succeeded) {
				mFileDataArray = tmpDataList;
			}
			reloadDataListViewOnMainThread();
		}
	}
	
	private void loadMoreData() {
		// The check is repeated inside the lock so two scroll events cannot both pass it. The page
		// number is raised before the thread starts, so the worker takes the follow-up branch.
		if(mLoadMoreing == false) {
			synchronized(this) {
				try {
					if(mLoadMoreing == false) {
						mLoadMoreing = true;
						mCurrentPageNumber++;
						loadDataFromServerInBackground();
					}
				} catch(Exception e) { e.printStackTrace(); }
			}
		}
	}
	
	/**
	 * Adapter changes and notifyDataSetChanged must run on the UI thread, so worker threads post
	 * them here.
	 */
	private void reloadDataListViewOnMainThread() {
		try {
			mHandler.post(new Runnable() {
				public void run() {
					reloadDataListViewProcess();
				}
			});
		} catch(Exception e) { e.printStackTrace(); }
	}
	
	private void reloadDataListViewProcess() {
		try {
			mPhotoAdapter.setData(mFileDataArray);
		} catch(Exception e) { e.printStackTrace(); }
	}
	
    private class TitleBarClickListener implements View.OnClickListener {
    	@Override
    	public void onClick(View v) {
    		switch(v.getId()) {
    		case R.id.titleLeftIconImageView:
    			finish();
    			break;
    		case R.id.titleRightIconImageView:
    			break;
    		default:
    			break;
    		}
    	}
    };
	
	private class PhotoAdapterListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			ECPFileData data = (ECPFileData)adapterView.getItemAtPosition(position);
			Intent intent = new Intent(InteractiveGroupAllPhotoActivity.this, InteractiveGroupPhotoActivity.class);
			// Opens the single-photo screen and passes the photo's real name under
			// "CHOOSEN_PHOTO_NAME".
			intent.putExtra("CHOOSEN_PHOTO_NAME", data.getRealName());
			startActivity(intent);
		}
	}
	
	private class PhotoAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<ECPFileData> mDataList;

		PhotoAdapter(Context context) { mContext = context; }
		
		public void setData(ArrayList<ECPFileData> dataList) {
			// Stores the caller's list reference, not a copy, and then tells the grid to redraw.
			mDataList = dataList;
			this.notifyDataSetChanged();
		}
		@Override
		public int getCount() { return mDataList.size(); }
		@Override
		public Object getItem(int position) {
			// Returns null when the list is empty; otherwise the position must be in range.
			return (mDataList.size() > 0) ? mDataList.get(position) : null; 
		}
		@Override
		public long getItemId(int position) { return 0; }
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GridViewHolder gvh;
			View v = convertView;
			// A new cell is inflated only when none is recycled; the holder kept in the tag avoids
			// repeated findViewById calls.
			if(convertView == null) {
				LayoutInflater li = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = li.inflate(R.layout.grid_view_item_igs_photo, null);
				
				gvh = new GridViewHolder();
				gvh.gridViewImage = (ACImageView)v.findViewById(R.id.gridViewImage);
				v.setTag(gvh);
			} else {
				gvh = (GridViewHolder)v.getTag();
			}
			final ECPFileData data = (ECPFileData)getItem(position);
			// The placeholder is reset on every bind so a recycled cell does not show its previous
			// photo while the new one loads.
			gvh.gridViewImage.setPlaceholderImage(R.drawable.user_pic);
			// The thumbnail URL is built from the "small_" prefix plus the photo's real name.
			gvh.gridViewImage.setImageUrl(ACUtility.getDownloadUrlPathString(THE_SMALL_PICTURE_PREFIX + data.getRealName()));
			
			return v;
		}
		class GridViewHolder {
			ACImageView gridViewImage;
		}
	}
	
	private class DataListViewOnScrollListener implements AbsListView.OnScrollListener {
		private boolean mInLast = false;
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// True when the last item is on screen; e.g. first visible 10 plus 8 visible equals a
			// total of 18.
			if(firstVisibleItem + visibleItemCount == totalItemCount) {
				mInLast = true;
			} else {
				mInLast = false;
			}
		}
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			try {
				// More is loaded only when scrolling stops at the end and the server reported more
				// pages; mInLast is then cleared so the next idle event does not immediately
				// trigger another load.
				if((scrollState == SCROLL_STATE_IDLE) && mInLast) {
					if(mHasMore) {
						UtilDebug.Log("InteractiveGroupAllPhotoActivity", "onScrollStateChanged");
						loadMoreData();
						mInLast = false;
					}
				}
			} catch(Exception e) { e.printStackTrace(); }			
		}		
	}
	
}
