/*
 * Shows the contents of one cloud-storage folder as a pull-to-refresh list. It fetches the folder
 * from CloudService on a background thread and posts the result back to the main thread through a
 * Handler. onResume starts the first load only once. Pulling down resets the page counter to 1,
 * and stopping a scroll at the bottom while the server reports more items raises the page and
 * appends the next result to the items already held. A single loading placeholder row is shown
 * while a first load or a load-more is pending. Tapping a folder opens another instance of this
 * activity, tapping a file opens it after its stored update time is checked, and long-pressing a
 * file offers to share it with chosen personal contacts as queued messages.
 */
package tw.gov.jaldavel.TWeBooking.ecp.cloud;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import java.util.ArrayList;

import me.maxwin.view.XListView;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.EVERY8DECPBaseActivity;
import tw.gov.jaldavel.TWeBooking.ecp.addressbook.ECPAddPersonalContactSelectorActivity;
import tw.gov.jaldavel.TWeBooking.ecp.addressbook.data.ECPContactData;
import tw.gov.jaldavel.TWeBooking.ecp.cloud.adapter.CloudDataAdapter;
import tw.gov.jaldavel.TWeBooking.ecp.cloud.api.CloudService;
import tw.gov.jaldavel.TWeBooking.ecp.cloud.data.CloudData;
import tw.gov.jaldavel.TWeBooking.ecp.cloud.data.CloudDataLoading;
import tw.gov.jaldavel.TWeBooking.ecp.cloud.data.CloudFileData;
import tw.gov.jaldavel.TWeBooking.ecp.cloud.data.CloudFolderData;
import tw.gov.jaldavel.TWeBooking.ecp.control.WallFileOpenTask;
import tw.gov.jaldavel.TWeBooking.ecp.data.FileMessageData;
import tw.gov.jaldavel.TWeBooking.ecp.data.MsgLogRecipientData;
import tw.gov.jaldavel.TWeBooking.ecp.db.DBControlSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

public class CloudDataActivity extends EVERY8DECPBaseActivity implements XListView.IXListViewListener {
	
	/*** bundle key of title string */
	public static final String KEY_OF_TITLE = "KEY_OF_TITLE";
	
	/*** bundle key of category type */
	public static final String KEY_OF_CATEGORY_TYPE = "KEY_OF_CATEGORY_TYPE";
	
	/*** bundle key of folder ID */
	public static final String KEY_OF_FID = "KEY_OF_FID";
	
	// request codes of startActivityForResult() method on this activity
	private static final int REQUEST_OF_SEND_MEMBER_CONTACT_SELECT = 1;
	
	// title bar and included elements of this activity
	private ImageView mTitleLeftIconImageView;
	private ImageView mTitleRightIconImageView;
	private TextView mTitleTextView;
	
	/**
	 * File picked by the last long-press; ShareFileAsyncTask reads it when it builds each message,
	 * so it must be set before the share dialog leads to that task.
	 */
	private CloudFileData mShareData;
	
	/**
	 * Items fetched so far, without the placeholder once a load has finished; the background
	 * thread replaces the whole reference, and the main thread copies it before handing it to the
	 * adapter.
	 */
	private ArrayList<CloudData> mItemDataList;
	private CloudDataAdapter mListViewAdapter;
	private XListView mDataListView;
	/**
	 * Taken from the server's "IsHasMore" and left unchanged when that field is missing; only a
	 * true value lets the scroll listener start a load-more.
	 */
	private boolean mHasMore;
	/**
	 * True from the start of a load-more until its fetch finishes; it shows the placeholder row
	 * and blocks a second load-more.
	 */
	private boolean mLoadMoreing;
	/**
	 * Gates the one-time load in onResume; the fetch thread also sets it when it ends, which stops
	 * the placeholder from being shown.
	 */
	private boolean mInitLoadServerData;
	private CloudDataLoading mLoadingItemData;
	
	private Handler mHandler;
	/**
	 * Starts at 1. A value of 1 makes a fetch replace the list, and any higher value keeps the
	 * current items and appends to them.
	 */
	private int mCurrentPageNumber;
	
	/**
	 * Both values come from the intent (category -1 and FID "" when absent) and are passed
	 * unchanged to CloudService.getFileFolder on every fetch.
	 */
	private int mCategory;
	private String mFID;
	
	private void setTitlebar() {
		TitleBarClickListener titleBarClickListener = new TitleBarClickListener();
		
		mTitleLeftIconImageView = (ImageView) getWindow().findViewById(R.id.titleLeftIconImageView);
		mTitleLeftIconImageView.setOnClickListener(titleBarClickListener);
		mTitleRightIconImageView = (ImageView) getWindow().findViewById(R.id.titleRightIconImageView);
		// Only the left icon is wired up; the right one stays hidden on this screen.
		mTitleRightIconImageView.setVisibility(ImageView.INVISIBLE);
		mTitleTextView = (TextView) getWindow().findViewById(R.id.titleTextView);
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
		
		// apply custom window title bar
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_cloud_data);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.window_title_bar_return);
		
		// set titlebar
		setTitlebar();
		
		// The intent's title set just below replaces this text, and it becomes an empty string
		// when the extra is absent.
		setTitleText(R.string.ecp_cloud_storage);
		
		mCategory = getIntent().getIntExtra(KEY_OF_CATEGORY_TYPE, -1);
		String ttl = getIntent().getStringExtra(KEY_OF_TITLE);
		if (ttl == null) {
			ttl = "";
		}
		setTitleText(ttl);
		
		mFID = getIntent().getStringExtra(KEY_OF_FID);
		if (mFID == null) {
			mFID = "";
		}
		
		mListViewAdapter = new CloudDataAdapter(this);
		
		mDataListView = (XListView) findViewById(R.id.listViewData);
		mDataListView.setAdapter(mListViewAdapter);
		mDataListView.setDivider(null);
		mDataListView.setXListViewListener(this);
		// With the listener registered above, a pull-down gesture calls onRefresh.
		mDataListView.setPullRefreshEnable(true);
		
		mDataListView.setOnItemClickListener(new DataListViewOnItemClickListener());
		mDataListView.setOnItemLongClickListener(new DataListViewOnItemLongClickListener());
		mDataListView.setOnScrollListener(new ListViewOnScrollListener());
		
		// 設定初始化變數
		mInitLoadServerData = false;
		mHasMore = false;
		mLoadMoreing = false;
		mCurrentPageNumber = 1;
		
		mHandler = new Handler();
		
		mItemDataList = new ArrayList<CloudData>();
		mLoadingItemData = new CloudDataLoading();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Returning from a subfolder, a file or the contact picker calls onResume again; the flag
		// keeps those returns from triggering another load.
		if (mInitLoadServerData == false) {
			loadingItemWhenActivityStart();
			loadDataFromServerInBackground();
			
			mInitLoadServerData = true;
		}
	}

	// 程序剛開始啟動，顯示讀取圖示
	private void loadingItemWhenActivityStart() {
		// The placeholder is put into the item list itself so the adapter shows a loading row
		// until the first fetch replaces the whole list.
		mItemDataList.add(mLoadingItemData);
		
		mListViewAdapter.setData(mItemDataList);
	}
		
	/**
	 * 非同步執行緒，從遠端伺服器讀取資料
	 */
	private void loadDataFromServerInBackground() {
		try {
			// The fetch runs on a plain new thread; its own finally block always posts the redraw,
			// so an exception here only gets printed.
			Runnable r = new Runnable() {
				public void run() {
					try {
						loadDataFromServerThread();
					} catch (Exception ee) {
						ee.printStackTrace();
					} finally {
					}	
				}		
			};
			new Thread(r).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadDataFromServerThread() {
		// The result is built in a new list and swapped in at the end, so the main thread keeps
		// drawing the old list until the fetch is complete.
		ArrayList<CloudData> tmpItemList = new ArrayList<CloudData>();
		try {
			JsonNode resultNode = null;
			
			// 第一次從伺服器取得資料時，並不需要把現有的項目清空
			if (mCurrentPageNumber == 1) {
				resultNode = CloudService.getFileFolder(mFID, mCategory);
			} else {
				resultNode = CloudService.getFileFolder(mFID, mCategory);
				// A later page starts from the items already held, so the new folders and files
				// are appended; for example, 20 held items plus 10 fetched give 30.
				tmpItemList.addAll(mItemDataList);
			}
			
			// The result counts only if the node is not Jackson's NullNode and "IsSuccess" is
			// true. Otherwise the new list stays empty on page 1, which clears the screen, or
			// keeps the old items on later pages.
			if (resultNode != NullNode.getInstance() && resultNode.has("IsSuccess") == true && 
					resultNode.get("IsSuccess").asBoolean(false) == true) {			
				if (mCurrentPageNumber == 1) {
				}
				
				if (resultNode.has("IsHasMore") == true) {
					mHasMore = resultNode.get("IsHasMore").asBoolean(false);
				}

				// Folders are added before files, so within each fetched batch the folders appear
				// first.
				ArrayList<CloudFolderData> dataList1 = CloudFolderData.parseDataFromJsonArrayNodes(resultNode.get("FolderDataList"));
				tmpItemList.addAll(dataList1);
				
				ArrayList<CloudFileData> dataList2 = CloudFileData.parseDataFromJsonArrayNodes(resultNode.get("FileDataList"));
				tmpItemList.addAll(dataList2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// This block runs on success, failure or exception alike: it clears the load-more
			// flag, swaps in the new list and schedules a redraw, so the placeholder and the
			// refresh header always go away.
			mInitLoadServerData = true;
			mLoadMoreing = false;
			
			// 把重新讀取到的資料項目集合存放到 mItemDataList 清單，
			// 下次讀取資料時會用到
			mItemDataList = tmpItemList;
			reloadDataListViewOnMainThread();
		}
	}
	
	private void loadMoreMsgData() {
		if (mLoadMoreing == false) {
			// The flag is checked again inside the lock so that only one caller can start a
			// load-more. The flag is set before the redraw so the placeholder row appears, and the
			// page is raised before the fetch so the fetch appends.
			synchronized(this) {
				try {
					if (mLoadMoreing == false) {
						mLoadMoreing = true;
						
						reloadDataListViewOnMainThread();
						
						mCurrentPageNumber = mCurrentPageNumber + 1;
						loadDataFromServerInBackground();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 *  重新刷新消息項目集合，起動主執行緒機制，交由主執行緒刷新消息項目集合
	 */
	private void reloadDataListViewOnMainThread() {
		try {
			// The Handler was created in onCreate on the main thread, so the posted redraw runs
			// where the adapter and list view may be changed.
			mHandler.post(new Runnable() {
				public void run() {
					reloadDataListViewProcess();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 重新刷新消息項目集合
	 * 於主執行緒中被呼叫
	 */
	private void reloadDataListViewProcess() {
		try {
			
			// The copy keeps the placeholder out of mItemDataList, so it is never carried into the
			// next page's list.
			ArrayList<CloudData> tmpItemList = new ArrayList<CloudData>();
			
			if (mItemDataList != null && mItemDataList.size() > 0) {
				tmpItemList.addAll(mItemDataList);
			}
			
			// The placeholder is added at the end only while a load-more is running or before the
			// first fetch has finished.
			if (mLoadMoreing == true || mInitLoadServerData == false) {
				tmpItemList.add(mLoadingItemData);
			}
			
			mListViewAdapter.setData(tmpItemList);
			
			// Ends any pull-to-refresh header and stamps the header with the current HH:mm time;
			// this happens on every redraw, including the one that starts a load-more.
			mDataListView.stopRefresh();
			mDataListView.setRefreshTime(ACUtility.getHHmmDateString(ACUtility.getNowFormattedDateString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh() {
		// Resetting the page to 1 makes the next fetch replace the list instead of appending to
		// it.
		mCurrentPageNumber = 1;
		loadDataFromServerInBackground();	
	}
	
	private void openFolderData(CloudFolderData data) {
		// Each subfolder opens in its own instance of this activity, so the back key or the
		// title's left icon returns to the parent folder.
		Intent intent = new Intent(this, CloudDataActivity.class);
		intent.putExtra(CloudDataActivity.KEY_OF_CATEGORY_TYPE, data.getCategory());
		intent.putExtra(CloudDataActivity.KEY_OF_FID, data.getFID());
		intent.putExtra(CloudDataActivity.KEY_OF_TITLE, data.getShowName());
		
		startActivity(intent);
	}
	
	private void openFileData(CloudFileData data) {
		WallFileOpenTask wallFileOpenTask = new WallFileOpenTask(this);
		// The update-time check runs before open, so a local copy whose recorded time differs from
		// the server's is deleted first.
		checkUpdateTime(data, wallFileOpenTask.getExternalFile(
				data.getRealName(), data.getMsgType()));
		
		wallFileOpenTask.open(data.getRealName(), data.getMsgType());
	}
	
	/**
	 * The database row is keyed by the file's real name. With no stored time, the server time is
	 * inserted and the file is left alone. With a different time, the row is updated and the local
	 * file deleted. With an equal time, nothing changes.
	 */
	private void checkUpdateTime(CloudFileData data, File file) {
		DBControlSingleton dbControl = 
				WELVEBEXApplication.getDBControlSingletonInstance();
		String dbUpdateTime = dbControl.selectCloudDataUpdateTimeByRealName(data.getRealName());
		if (TextUtils.isEmpty(dbUpdateTime)) {
			dbControl.insertCloudFileData(data.getRealName(), data.getUpdateTime());
		} else {
			if (!dbUpdateTime.equals(data.getUpdateTime())) {
				dbControl.updateCloudFileData(data.getRealName(), data.getUpdateTime());
				if (file.exists()) {
					file.delete();					
				} 
			} 
		}
	}
	
	private void shareDialog() {
		String[] uploadMenuItem = new String[] { ACUtility
				.getResourceString(R.string.ecp_cloud_share_file) };
		AlertDialog.Builder chooseUploadDialog = new AlertDialog.Builder(this)
				.setTitle(R.string.choose)
				.setItems(uploadMenuItem,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// 0: share file
								if (which == 0) {
									shareFileToPersonalAddressBook();
								}
							}
						});
		chooseUploadDialog.show();
	}
	
	private void shareFileToPersonalAddressBook() {
		Intent intent = new Intent(this,
			ECPAddPersonalContactSelectorActivity.class);
		intent.putExtra("KEY_OF_TITLE",
				getResources().getString(R.string.ecp_cloud_share_people));
		// The chosen contacts come back through onActivityResult under this request code.
		startActivityForResult(intent,
				REQUEST_OF_SEND_MEMBER_CONTACT_SELECT);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case REQUEST_OF_SEND_MEMBER_CONTACT_SELECT:
			if (resultCode == RESULT_OK) {
				// Only a successful result that carries the contact-list extra and has at least
				// one contact starts the share; one message is then sent per contact.
				if (data != null
						&& data.hasExtra("KEY_OF_CONTACT_SELECTED_LIST") == true) {
					ArrayList<ECPContactData> selectedContactList = data
							.getParcelableArrayListExtra(
									"KEY_OF_CONTACT_SELECTED_LIST");
					if (selectedContactList.size() > 0) {
						new ShareFileAsyncTask(selectedContactList).execute();
					}
				}
			}
			break;
		}
	}
	
	private class DataListViewOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> listview, View view,
				int position, long id) {
			CloudData tmpData = (CloudData) listview.getItemAtPosition(position);
			// Type 1 is a file and type 2 is a folder; items of any other type do nothing when
			// tapped.
			switch (tmpData.getItemType()) {
			// 點選檔案項目
			case 1:
				CloudFileData data = (CloudFileData) tmpData;
				openFileData(data);
				break;
				
			// 點選資料夾項目
			case 2:
				CloudFolderData data1 = (CloudFolderData) tmpData;
				openFolderData(data1);
				break;
			}
		}
	}
	
	private class DataListViewOnItemLongClickListener implements AdapterView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> listview, View view,
				int position, long id) {
			// Returning true consumes the long-press; for non-file items false is returned, so the
			// gesture is not consumed.
			boolean tmpReturn = true;
			
			CloudData tmpData = (CloudData) listview.getItemAtPosition(position);
			// only file items can be shared
			if (1 == tmpData.getItemType()) {
				mShareData = (CloudFileData) tmpData;
							
				shareDialog();
			} else {
				tmpReturn = false;			
			}
			
			return tmpReturn;
		}
	}
		
	/**
	 * Loads the next page once scrolling stops at the bottom of the list.
	 */
	private class ListViewOnScrollListener implements AbsListView.OnScrollListener {
		private boolean mInLast;
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// The last item counts as visible when the visible range reaches the end; for example,
			// first 15 plus 5 visible equals a total of 20.
			if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
				mInLast = true;
			} else {
				mInLast = false;
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// A load-more starts only when scrolling comes to rest at the bottom, the server
				// has reported more items, and no load-more is already running.
				if (mInLast == true) {
					if (mHasMore == true && mLoadMoreing == false) {
						loadMoreMsgData();
					}
				}
				break;
			}
		}
	}
	
	/*** inner class of title bar button-click listener */
	private class TitleBarClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titleLeftIconImageView:
				finish();
				break;
			}
		}
	}

    /**
     * Sends mShareData to each selected contact as a file message, stored in the database and
     * queued for transmission, on a background thread; toasts mark the start and the successful
     * end.
     */
    private class ShareFileAsyncTask extends AsyncTask<Object, Object, Object> {
       
        private ArrayList<ECPContactData> mContactList;

        public ShareFileAsyncTask(ArrayList<ECPContactData> contactList) {
            mContactList = contactList;
        }

        @Override
        protected void onPreExecute() {
            Toast.makeText(CloudDataActivity.this,
                    R.string.ecp_cloud_share_file_ing, Toast.LENGTH_SHORT)
                    .show();

        }
        
        @Override
        protected Object doInBackground(Object... params) {

            try {
                MsgLogRecipientData msgData;
                for (ECPContactData contactData : mContactList) {
                    msgData = new MsgLogRecipientData();
                    // Each contact gets its own message with a fresh batch ID, addressed by the
                    // contact's mobile number. The content is JSON built from the file's real and
                    // shown names.
                    msgData.setBatchID(ACUtility.getUUIDString());
                    msgData.setMsgType(11);
                    msgData.setContent(FileMessageData.toJsonMessage(
                            mShareData.getRealName(), mShareData.getShowName()));
                    msgData.setChannelID("");
                    msgData.setChannelType(0);
                    msgData.setMobile(contactData.getMobile());
                    msgData.setChatID("");
                    msgData.setChatRecipients("");
                    msgData.setFileStatus(0);
                    msgData.setStatus(0);
                    msgData.setContent2("");
                    msgData.setCreateTime(ACUtility.getNowFormattedDateString());
                    msgData.setInOut(1);
                    // A location is attached only when the user settings allow sending it.
                    if (WELVEBEXApplication.getUserInfoSingletonInstance()
                            .IsSendLocation()) {
                        msgData.setLocation(WELVEBEXApplication
                                .getUserInfoSingletonInstance()
                                .getCurrentLocation());
                    }

                    // The message is stored in the database before it is queued for transmission.
                    WELVEBEXApplication.getDBControlSingletonInstance()
                            .insertMessage(msgData, false);
                    WELVEBEXApplication.getMessageTransmitSingletonInstance()
                            .queueMessageTransmit(msgData);

                }

            } catch (Exception e) {
                e.printStackTrace();
                // The first exception ends the loop, so messages for contacts handled before it
                // stay stored and queued; returning the exception makes onPostExecute skip the
                // done toast.
                return e;
            }
            
            return null;
        }
        
        @Override
        protected void onPostExecute(Object result) {

            try {
                // A non-null result means the loop failed; no toast is shown in that case.
                if (result != null) {
                    return;
                }
                Toast.makeText(CloudDataActivity.this,
                        R.string.ecp_cloud_share_file_done, Toast.LENGTH_SHORT)
                        .show();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }
}
