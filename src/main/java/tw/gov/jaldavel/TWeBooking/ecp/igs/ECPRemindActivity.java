/*
 * Shows a pull-to-refresh, paged list of reminders that is backed by a JSON cache file and a
 * remote service. On resume, one thread reads the cached first page and another fetches page one
 * from the server. Both hand their result to reloadDataListViewOnMainThread, which posts to the UI
 * thread to copy the list, add a loading row while loading, and give the copy to the adapter.
 * Scrolling to the end while idle requests the next page after the oldest reminder ID and appends
 * it; pulling down goes back to page one. Tapping a message-board reminder opens the reply screen,
 * and a long press offers deletion through an AsyncTask, with the flags mInitLoadServerData and
 * mLoadMoreing read and written from both background threads and the UI thread.
 */
package tw.gov.jaldavel.TWeBooking.ecp.igs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import me.maxwin.view.XListView;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.EVERY8DECPBaseActivity;
import tw.gov.jaldavel.TWeBooking.ecp.adapter.MsgCommandDialogAdapter;
import tw.gov.jaldavel.TWeBooking.ecp.data.MsgCommandItemData;
import tw.gov.jaldavel.TWeBooking.ecp.igs.adapter.ECPRemindAdapter;
import tw.gov.jaldavel.TWeBooking.ecp.igs.api.ECPInteractiveGroupService;
import tw.gov.jaldavel.TWeBooking.ecp.igs.data.ECPRemindData;
import tw.gov.jaldavel.TWeBooking.ecp.igs.data.ECPRemindDataLoading;
import tw.gov.jaldavel.TWeBooking.ecp.igs.data.ECPRemindDataType;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;
import tw.gov.jaldavel.TWeBooking.ecp.wall.WallReplyActivity;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.SubjectMessageData;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.WallMsgItemData;

/**
 * Implements IXListViewListener so that a pull-down gesture on the list calls onRefresh.
 */
public class ECPRemindActivity extends EVERY8DECPBaseActivity implements XListView.IXListViewListener {

	private final static String TAG = "ECPRemindActivity";

	/**
	 * loadCacheFile and loadDataFromServerThread both build the cache name as prefix plus
	 * extension, so the file read is the same file the server fetch writes.
	 */
	private final static String CACHE_FILENAME_EXTENSION = ".json";
    private final static String THE_REMIND_ITEM_LIST_CACHE_DIC_FILENAME_PREFIX = "TheRemindItemListCacheDic";
	private Handler mHandler;

	/**
	 * Stays false until a server fetch reaches its finally block, whether it succeeded or failed.
	 * While false, onResume starts loading again, a finished cache read may still publish its
	 * rows, and the loading row is shown.
	 */
	private boolean mInitLoadServerData;
	
	/**
	 * Holds only parsed reminder rows; the loading placeholder is added to a copy at redraw time,
	 * not to this list.
	 */
	private ArrayList<ECPRemindDataType> mItemDataList;
	
	private ECPRemindDataLoading mLoadingItemData;
	
	private ECPRemindAdapter mListViewAdapter;

	private XListView mDataListView;
	
	/**
	 * Taken from the last row of the combined list after each successful fetch and sent to the
	 * service to ask for the following page.
	 */
	private String mOldestRemindID;
    /**
     * Only compared with 1: page 1 replaces the list and rewrites the cache, while any higher
     * value fetches after mOldestRemindID and appends.
     */
    private int mCurrentPageNumber;
    /**
     * Set from IsHasMore on success and left unchanged when that field is absent.
     */
    private boolean mHasMore;
    /**
     * True from loadMoreMsgData until the fetch's finally block, so a second next-page request is
     * blocked and the loading row is shown.
     */
    private boolean mLoadMoreing;

	private ImageView mTitleLeftIconImageView;
	private ImageView mTitleRightIconImageView;
	private TextView mTitleTextView;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView and the custom title set
		// after it, and setTitlebar then looks up views inside that title layout.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_remind);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title_bar_return);
		
		setTitlebar();
		setTitleTextView(R.string.slide_fragment_remind);
		
		// Created on the UI thread, so runnables posted from the loader threads run on the main
		// thread.
		mHandler = new Handler();

		mListViewAdapter = new ECPRemindAdapter(this);
		mDataListView = (XListView) findViewById(R.id.listViewData);
		mDataListView.setAdapter(mListViewAdapter);
		mDataListView.setDivider(null);
		mDataListView.setOnScrollListener(new ListViewOnScrollListener());
		mDataListView.setXListViewListener(this);
		mDataListView.setPullRefreshEnable(true); // 是否可以拉动
		mDataListView.setOnItemClickListener(new DataListViewOnItemClickListener());
		mDataListView.setOnItemLongClickListener(new DataListViewOnItemLongClickListener());
		
		// Start on page 1 with no further pages, an empty list and one placeholder object that
		// every redraw reuses.
		mInitLoadServerData = false;
		mOldestRemindID = "";
		mHasMore = false;
		mLoadMoreing = false;
		mCurrentPageNumber = 1;
		mItemDataList = new ArrayList<ECPRemindDataType>();
		mLoadingItemData = new ECPRemindDataLoading();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// A resume before any server fetch has finished starts another cache read and another
			// fetch.
			if (!mInitLoadServerData) {
				loadCacheDataInBackground();
				loadDataFromServerInBackground();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	void setfakedata()
	{
		// Builds seven sample rows, i = 1 to 7, with source i % 2 + 1, so i = 1 gives 2 and i = 2
		// gives 1.
		for (int i  = 1 ;i < 8 ; i++)
		{
		
			ECPRemindData data = new ECPRemindData();
			data.setNo(i);
			data.setRemindID("remindID"+i);
			data.setUserNo(i);
			data.setRemindUserNo(i);
			data.setSource(i % 2 +1);  //1 = 訊息板  2= 工作
			data.setSourceID("SourceID" + i);
			data.setMessage("message" + i);
			data.setRemindTime("2013-08-29 10:10:10 +0800");
			data.setCreateTime("2013-08-29 10:10:10 +0800");
			data.setUpdateTime("2013-08-29 10:10:10 +0800");
			data.setStatus(i%2); 
			mItemDataList.add(data);
			
		}
		mItemDataList.add(mLoadingItemData);
		
		mListViewAdapter.setData(mItemDataList);
	}

	
	/**
	 * The title views live in the custom title layout, so they are found through the window. The
	 * right icon is hidden and the left icon closes the screen.
	 */
	private void setTitlebar(){
		TitleBarClickListener tbcl = new TitleBarClickListener();
		mTitleLeftIconImageView = (ImageView) getWindow().findViewById(R.id.titleLeftIconImageView); //left
		mTitleLeftIconImageView.setOnClickListener(tbcl);
		mTitleRightIconImageView = (ImageView) getWindow().findViewById(R.id.titleRightIconImageView); //right
		mTitleRightIconImageView.setVisibility(View.INVISIBLE); //set invisible
		mTitleTextView = (TextView) getWindow().findViewById(R.id.titleTextView); // title
	}
	
	private class TitleBarClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
            case R.id.titleLeftIconImageView:
                finish(); // 這邊一定是return back
                break;
			default:
				break;
			}
		}
	}
	
	private void setTitleTextView(int iString) {
		mTitleTextView.setText(iString);
	}
	
	/**
	 * Runs file I/O and JSON parsing off the UI thread; errors are only printed.
	 */
	private void loadCacheDataInBackground() {
		try {
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						loadCacheFile();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			thread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Reads the RemindList array from the whole response stored by the first-page fetch.
	 */
	private void loadCacheFile() {
		ArrayList<ECPRemindDataType> tmpItemList = new ArrayList<ECPRemindDataType>();
		
		try {
			// 2.解讀 Json 字串檔，取得訊息版 LIST
			File f = new File(ACUtility.getTempPath(), THE_REMIND_ITEM_LIST_CACHE_DIC_FILENAME_PREFIX + CACHE_FILENAME_EXTENSION);
			if (f.exists()) {
				JsonNode rsNode = ACUtility.readJsonNode(new FileInputStream(f));
				tmpItemList.addAll(ECPRemindData.parseDataFromJsonArrayNodes(rsNode.get("RemindList")));
			}						
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 3.結果：沒讀到 Json 字串檔或是讀到的物件為空，則直接回傳回主執行緒
			if (!mInitLoadServerData) {
				mItemDataList = tmpItemList;
				reloadDataListViewOnMainThread();
			}
		}	
	}
	
	
	private void loadDataFromServerInBackground() {
		try {
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						loadDataFromServerThread();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			thread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	private void loadDataFromServerThread() {
		boolean tmpSuccess = false;
		ArrayList<ECPRemindDataType> tmpItemList = new ArrayList<ECPRemindDataType>();
		
		try {
			// 1.取得回應資料物件
			JsonNode resultNode = null;
			// Page 1 uses the call without an ID. Later pages start from a copy of the current
			// rows so the new rows are appended to it.
			if (mCurrentPageNumber == 1) {
				resultNode = ECPInteractiveGroupService.getRemindDataList();
			} else {
				resultNode = ECPInteractiveGroupService.getRemindDataList(mOldestRemindID);
				tmpItemList.addAll(mItemDataList);
			}
			
			// 2.解讀資料物件
			if (resultNode != NullNode.getInstance() && resultNode.has("IsSuccess")) {
				if (resultNode.get("IsSuccess").asBoolean(false)) {
					// 2.1寫入快取檔
					if (mCurrentPageNumber == 1) {
						try {
							ACUtility.getJsonMapper().writeValue(new File(ACUtility.getTempPath(), THE_REMIND_ITEM_LIST_CACHE_DIC_FILENAME_PREFIX + CACHE_FILENAME_EXTENSION), resultNode);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					// 2.2是否有下一頁
					if (resultNode.has("IsHasMore")) {
						mHasMore = resultNode.get("IsHasMore").asBoolean(false);
					}
					
					// 2.3解析資料
                    tmpItemList.addAll(ECPRemindData.parseDataFromJsonArrayNodes(resultNode.get("RemindList")));
                    tmpSuccess = true;
                    
                    // 2.4最舊的訊息 ID
                    if (tmpItemList.size() > 0) {
                    	// With 20 rows shown, the 20th row's ID is used for the next request. The
                    	// cast relies on the list holding only ECPRemindData rows, because the
                    	// loading row is never stored in mItemDataList.
                    	mOldestRemindID = ((ECPRemindData) tmpItemList.get(tmpItemList.size() - 1)).getRemindID();
                    }
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 3.結果：不論成功與否，都回傳回主執行緒更新畫面
			mInitLoadServerData = true;
			mLoadMoreing = false;
			// The redraw runs on success, on failure and on exception alike. The list is only
			// replaced on success, so on failure the existing rows stay in place.
			if (tmpSuccess) {
				mItemDataList = tmpItemList;
			}
			reloadDataListViewOnMainThread();
		}
	}
	
	
	private void loadMoreMsgData() {
        if (!mLoadMoreing) {
            // The flag is checked again inside the lock so that two idle scroll events cannot both
            // start a fetch.
            synchronized (this) {
                try {
                    if (!mLoadMoreing) {
                        // The flag is set before the redraw so the loading row appears, and the
                        // page goes from 1 to 2 so the fetch takes the append path.
                        mLoadMoreing = true;
                        reloadDataListViewOnMainThread();
                        mCurrentPageNumber++;
                        loadDataFromServerInBackground(); // 取得下一頁資料，標記要合併原有資料
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }	
	}
	
	
	/**
	 * Adapter and view changes must happen on the main thread, so background callers go through
	 * this post.
	 */
	private void reloadDataListViewOnMainThread() {
        try {
            mHandler.post(new Runnable() {
                
                @Override
                public void run() {
                    reloadDataListViewProcess();                    
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }	
    }
	
	
	private void reloadDataListViewProcess() {
        try {
            // 1.複製原有顯示資料列表
        	ArrayList<ECPRemindDataType> tmpItemList = new ArrayList<ECPRemindDataType>();
            if (mItemDataList != null && mItemDataList.size() > 0) {
                tmpItemList.addAll(mItemDataList);
            }
            
            // 2.載入中則加上讀取列
            if (mLoadMoreing || !mInitLoadServerData) {
                tmpItemList.add(mLoadingItemData);
            }
            
            // 3.更新畫面
            mListViewAdapter.setData(tmpItemList);
            // Ends the pull-to-refresh header and stamps the current time, on every redraw.
            mDataListView.stopRefresh(); // 会停住
            mDataListView.setRefreshTime(ACUtility.getHHmmDateString(ACUtility.getNowFormattedDateString())); //會顯示出時間
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	
	
	@Override
	public void onRefresh() {
		// mOldestRemindID is left as it is, since page 1 ignores it.
		mCurrentPageNumber = 1; //從1 刷更新
		loadDataFromServerInBackground();
	}
	/**
	 * Requests the next page only when scrolling stops with the last item in view and the server
	 * reported more pages.
	 */
	private class ListViewOnScrollListener implements AbsListView.OnScrollListener {

        private boolean mInLast;
        
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        	// For example, firstVisibleItem 15, visibleItemCount 5 and totalItemCount 20 mark the
        	// end as reached.
        	if (firstVisibleItem + visibleItemCount == totalItemCount)
    			mInLast = true;
    		else
    			mInLast = false;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        	switch (scrollState) {
        	case SCROLL_STATE_IDLE:
        		if (mInLast && mHasMore && !mLoadMoreing) {
    				loadMoreMsgData();
    			}
    			break;
        	}
        }
    }
	
	
	private class DataListViewOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
			// Taps on the loading row or any other non-ECPRemindData entry are ignored, as in the
			// long-click handler.
			Object dataObj = parent.getItemAtPosition(position);
			if (!(dataObj instanceof ECPRemindData)) {
				return;
			}
			ECPRemindData data = (ECPRemindData) dataObj;
			UtilDebug.Log(TAG, "DataListViewOnItemClickListener: " + data.getSource());

            // 1 = 訊息板  2 = 工作
            switch(data.getSource())
            {  
            case 1:
           		SOURCE_TYPE_MESSAGE(data);
            	break;
            case 2: 
            	SOURCE_TYPE_WORK(data);
            	break;
            default:
            	break;
            }
		}
		
	}
	/**
	 * Builds a minimal WallMsgItemData in which only the batch ID is set, from SourceID, plus a
	 * true update flag. Then it finishes this screen, so going back does not return here.
	 */
	private void SOURCE_TYPE_MESSAGE(ECPRemindData data)
	{
		UtilDebug.Log(TAG, "SOURCE_TYPE_MESSAGE " + data.getSourceID());
		Intent tmpIntent = new Intent(ECPRemindActivity.this, WallReplyActivity.class);
		WallMsgItemData tmpWallData = new WallMsgItemData();
		SubjectMessageData tmpSubData = new SubjectMessageData();
		tmpSubData.setBatchID(data.getSourceID());// get batchID
		tmpWallData.setMsgData(tmpSubData);
		
		tmpIntent.putExtra("SUBJECT_MESSAGE_ITEM_DATA_KEY", tmpWallData);
		tmpIntent.putExtra("KEY_OF_UPDATE_SUBJECT_MESSAGE_DATA", true);
		startActivity(tmpIntent);
		this.finish();
	}
	private void SOURCE_TYPE_WORK(ECPRemindData data)  //還需要修改
	{
		// Only logs the source ID.
		UtilDebug.Log(TAG, "SOURCE_TYPE_WORK " + data.getSourceID());
	}
	
	
	/**
	 * Returns true, consuming the press, only when a reminder row was pressed and the menu shown;
	 * otherwise it returns false so normal click handling goes on.
	 */
	private class DataListViewOnItemLongClickListener implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long itemId) {
			try {
                Object dataObj = parent.getItemAtPosition(position);
                if ((dataObj != null) && (dataObj instanceof ECPRemindData)) {
                	ECPRemindData itemData = (ECPRemindData) dataObj;
                    new DataCommandHandler(itemData).show();
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false; // 還要繼續被點擊
		}

		/**
		 * Offers one command, delete; the adapter maps each dialog index to its command.
		 */
		private class DataCommandHandler implements DialogInterface.OnClickListener {

            private ECPRemindData mECPRemindData;
            private MsgCommandDialogAdapter mDialogAdapter;
            
            public DataCommandHandler(ECPRemindData ECPRemindData) {
                mECPRemindData = ECPRemindData;
                ArrayList<MsgCommandItemData> dataList = new ArrayList<MsgCommandItemData>();
                // The delete command is handled in onClick.
                dataList.add(new MsgCommandItemData(MsgCommandItemData.ITEM_TYPE_DELETE)); // 刪除提醒
                mDialogAdapter = new MsgCommandDialogAdapter(ECPRemindActivity.this, dataList);
            }
            
            public void show() {
                try {
                    // With the single delete entry, the count is 1 and the dialog is shown.
                    if (mDialogAdapter.getCount() > 0) {
                        new AlertDialog.Builder(ECPRemindActivity.this).setTitle(R.string.choose).setAdapter(mDialogAdapter, this).create().show();
                    }                                   
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // which is the tapped index in the adapter list, so 0 selects delete. The user
                    // then confirms, and Cancel just closes the dialog.
                    MsgCommandItemData commandItem = (MsgCommandItemData) mDialogAdapter.getItem(which);
                    if (commandItem != null) {
                        switch (commandItem.getItemType()) {
                            case MsgCommandItemData.ITEM_TYPE_DELETE: //刪除
                                new AlertDialog.Builder(ECPRemindActivity.this).setTitle(R.string.ecp_delete_remind).setMessage(R.string.ecp_delete_remind).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        new DeleteDataAsyncTask(mECPRemindData).execute();
                                    }
                                }).setNegativeButton(R.string.cancel, null).create().show();
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
	}
	
	 /**
	  * Removes the reminder locally first and then asks the server to delete it, reporting the
	  * outcome in a toast.
	  */
	 private class DeleteDataAsyncTask extends AsyncTask<Object, Object, Object> {

	        private boolean mSuccess;
	        private String mErrorMessage;
	        private ECPRemindData mData;
	        
	        public DeleteDataAsyncTask(ECPRemindData data) {
	            mData = data;
	        }
	        
	        @Override
	        protected void onPreExecute() {
	            Toast.makeText(ECPRemindActivity.this, R.string.ecp_delete_remind, Toast.LENGTH_SHORT).show();
	        }

	        @Override
	        protected Object doInBackground(Object... params) {
	            try {
	                // The row is taken out before the server call and is not put back on failure;
	                // only the toast reports the failure.
	                mItemDataList.remove(mData);	                
	                reloadDataListViewOnMainThread(); // 先即時清除已選取資料
	                
	                JsonNode resultNode = ECPInteractiveGroupService.deleteRemindData(mData.getRemindID());
	                if ((resultNode != null) && (resultNode != NullNode.getInstance()) && resultNode.has("IsSuccess")) {
	                    mSuccess = resultNode.get("IsSuccess").asBoolean(false);
	                    // Description is read only when the server reports failure.
	                    if (!mSuccess) {
	                        mErrorMessage = resultNode.get("Description").asText();
	                    }
	                } else {
	                    // A null or NullNode response, or one without IsSuccess, is shown as the
	                    // connection-error message.
	                    mErrorMessage = ACUtility.getResourceString(R.string.connection_exception);
	                }               
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	            return null;
	        }

	        @Override
	        protected void onPostExecute(Object result) {
	            try {
	                if (mSuccess) {
	                    Toast.makeText(ECPRemindActivity.this, R.string.ecp_delete_remind_success, Toast.LENGTH_SHORT).show();
	                } else {
	                    Toast.makeText(ECPRemindActivity.this, mErrorMessage, Toast.LENGTH_SHORT).show();
	                }
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }
	        
	    }
}
