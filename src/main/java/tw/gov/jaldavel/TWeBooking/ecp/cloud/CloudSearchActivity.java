/*
 * Runs a cloud-storage keyword search and shows the matching folders and files in a
 * pull-to-refresh list. On its first resume, the screen starts a worker thread that calls the
 * search service and parses the folder and file lists into a new item list. The worker then posts
 * a redraw to the main thread through a Handler, and a shared loading placeholder is appended
 * while a load is running. Tapping a folder opens CloudDataActivity, and tapping a file syncs its
 * stored update time before opening it. Long-pressing a file offers sharing, which picks contacts
 * in another activity and then stores and queues one message per contact in an AsyncTask.
 */
package tw.gov.jaldavel.TWeBooking.ecp.cloud;

import android.app.Activity;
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

public class CloudSearchActivity extends EVERY8DECPBaseActivity
		implements XListView.IXListViewListener {
	
	/**
	 * Intent extra key for the search keyword, read in onCreate; if the extra is absent, mKeyword
	 * is null and is passed to the search as is.
	 */
	public static final String KEY_OF_SEARCH = "KEY_OF_SEARCH";
	
	/**
	 * Request code that onActivityResult matches to recognise the contact picker's result.
	 */
	private static final int REQUEST_OF_SEND_MEMBER_CONTACT_SELECT = 1;
	
	// part of ui element for title bar
	private ImageView mTitleLeftIconImageView;
	private ImageView mTitleRightIconImageView;
	private TextView mTitleTextView;
	
	// part of logical
	private boolean mInitLoadServerData;
	private XListView mDataListView;
	private CloudDataAdapter mListViewAdapter;
	private Handler mHandler;
	
	private ArrayList<CloudData> mItemDataList;
	private CloudDataLoading mLoadingItemData;
	
	/**
	 * True while a next-page load runs: it makes the redraw append the loading item and blocks
	 * further load-more calls until the worker's finally block clears it.
	 */
	private boolean mLoadMoreing;
	/**
	 * Starts at 1. Page 1 makes the worker build the list from scratch, and any higher page makes
	 * it keep the current items and append the new ones.
	 */
	private int mCurrentPageNumber;
	/**
	 * Taken from IsHasMore of the last successful response; the scroll listener asks for another
	 * page only while this is true.
	 */
	private boolean mHasMore;
	
	/**
	 * File picked by long press, held here because sharing runs later, after the contact picker
	 * returns.
	 */
	private CloudFileData mShareData;
	
	private String mKeyword;
	
	/**
	 * Looks the views up in the window because they live in the custom title layout, so this must
	 * run after setFeatureInt in onCreate.
	 */
	private void setTitlebar()
	{
		TitleBarClickListener titleBarClickListener = new TitleBarClickListener();
		mTitleLeftIconImageView = (ImageView) getWindow().findViewById(R.id.titleLeftIconImageView);
		mTitleLeftIconImageView.setOnClickListener(titleBarClickListener);
		mTitleRightIconImageView = (ImageView) getWindow().findViewById(R.id.titleRightIconImageView);
		mTitleRightIconImageView.setVisibility(View.INVISIBLE);
		
		mTitleTextView = (TextView) getWindow().findViewById(R.id.titleTextView);
	}
	
	private void setTitleText(int rid)
	{
		mTitleTextView.setText(rid);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom-title feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_cloud_data);
		
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title_bar_return);
		setTitlebar();
		setTitleText(R.string.ecp_search_cloud_storage);
		
		mKeyword = getIntent().getStringExtra(KEY_OF_SEARCH);
		
		mListViewAdapter = new CloudDataAdapter(this);
		mDataListView = (XListView) findViewById(R.id.listViewData);
		mDataListView.setAdapter(mListViewAdapter);
		
		mDataListView.setDivider(null);
    	
    	mDataListView.setXListViewListener(this);
    	mDataListView.setPullRefreshEnable(true);
		mDataListView.setOnItemClickListener(new DataListViewOnItemClickListener());
		mDataListView.setOnItemLongClickListener(new DataListViewOnItemLongClickListener());
		mDataListView.setOnScrollListener(new ListViewOnScrollListener());
		
		// With this false, the first redraw shows the loading item and onResume knows the first
		// load has not started.
		mInitLoadServerData = false;
		
		mHasMore = false;
		mLoadMoreing = false;
		mCurrentPageNumber = 1;
		
		mHandler = new Handler();
		mItemDataList = new ArrayList<CloudData>();
		// One placeholder object is reused; it is appended to display lists but never parsed from
		// server data.
		mLoadingItemData = new CloudDataLoading();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// load data from server in background thread
		if (mInitLoadServerData == false)
		{
			loadingItemWhenActivityStart();
			loadDataFromServerInBackground();
			mInitLoadServerData = true;
		}
	}
	
	private void loadingItemWhenActivityStart()
	{
		// Shows the placeholder at once. The worker later replaces mItemDataList with a new list,
		// so this placeholder does not stay in it.
		mItemDataList.add(mLoadingItemData);
		mListViewAdapter.setData(mItemDataList);
	}
	
	private void loadDataFromServerInBackground()
	{
		try
		{
			// The network call runs off the main thread; any exception inside is only printed.
			Thread loadDataThread = new Thread(new Runnable(){
				@Override
				public void run() {
					try
					{
						loadDataFromServerThread();
					}
					catch (Exception e) {e.printStackTrace();}
				}
			});
			loadDataThread.start();
		}
		catch (Exception e) {e.printStackTrace();}
	}
	
	/**
	 * Runs on the worker thread and assembles results in a local list, so the shared list is
	 * swapped in one assignment.
	 */
	private void loadDataFromServerThread()
	{
		ArrayList<CloudData> tmpItemList = new ArrayList<CloudData>();
		JsonNode resultNode;
		try
		{
			// download data
			if (mCurrentPageNumber == 1)
			{
				resultNode = CloudService.searchFileFolder(mKeyword);
			}
			else
			{
				resultNode = CloudService.searchFileFolder(mKeyword);
				// Later pages start from the items already shown, so the new results are appended
				// after them.
				tmpItemList.addAll(mItemDataList);
			}
			// parse json data
			if (resultNode != NullNode.getInstance() && resultNode.has("IsSuccess") && resultNode.get("IsSuccess").asBoolean(false) == true)
			{
				if (resultNode.has("IsHasMore"))
				{
					// If IsHasMore is absent, mHasMore keeps its previous value.
					mHasMore = resultNode.get("IsHasMore").asBoolean(false);
				}
				
				// Folders are added before files, so folders come first in the list.
				ArrayList<CloudFolderData> dataList1 = CloudFolderData.parseDataFromJsonArrayNodes(resultNode.get("FolderDataList"));
				tmpItemList.addAll(dataList1);
				
				ArrayList<CloudFileData> dataList2 = CloudFileData.parseDataFromJsonArrayNodes(resultNode.get("FileDataList"));
				tmpItemList.addAll(dataList2);
			}
		}
		catch (Exception e) {e.printStackTrace();}
		finally
		{
			// The finally block also runs after an exception, so the loading flags are always
			// cleared and the placeholder disappears. For example, page 1 with 3 folders and 2
			// files yields a 5-item list with no placeholder.
			mInitLoadServerData = true;
			mLoadMoreing = false;
			
			mItemDataList = tmpItemList;
			
			// update list view if necessary
			reloadDataListViewOnMainThread();
		}
	}
	
	/**
	 * The flag is checked twice, the second time under a lock on the activity, so two quick
	 * idle-scroll events cannot start two loads. Setting the flag and redrawing first shows the
	 * placeholder; the page then goes, for example, from 1 to 2 before the worker starts.
	 */
	private void loadMoreMsgData()
	{
		if (mLoadMoreing == false)
		{
			synchronized (CloudSearchActivity.this)
			{
				try
				{
					if (mLoadMoreing == false)
					{
						mLoadMoreing = true;
						reloadDataListViewOnMainThread();
						
						mCurrentPageNumber += 1;
						
						loadDataFromServerInBackground();
					}
				}
				catch (Exception e) {e.printStackTrace();}
			}
		}
	}
	
	/**
	 * The Handler was created on the main thread in onCreate, so the posted runnable touches the
	 * adapter and list view on the UI thread, even when called from the worker.
	 */
	private void reloadDataListViewOnMainThread()
	{
		try
		{
			mHandler.post(new Runnable(){
				@Override
				public void run() {
					reloadDataListViewProcess();
				}				
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void reloadDataListViewProcess()
	{
		try
		{
			// Copying keeps the placeholder out of mItemDataList and gives the adapter a list
			// separate from the worker's.
			ArrayList<CloudData> tmpItemList = new ArrayList<CloudData>();
			if (mItemDataList != null && mItemDataList.size() > 0)
			{
				tmpItemList.addAll(mItemDataList);
			}
			if (mLoadMoreing == true || mInitLoadServerData == false)
			{
				tmpItemList.add(mLoadingItemData);
			}
			
			mListViewAdapter.setData(tmpItemList);
			
			// Ends any pull-to-refresh animation and stamps the header with the current HH:mm
			// time.
			mDataListView.stopRefresh();
			mDataListView.setRefreshTime(ACUtility.getHHmmDateString(ACUtility.getNowFormattedDateString()));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh() 
	{
		// A pull-down resets to page 1, so the result replaces the list; it does not check
		// mLoadMoreing.
		mCurrentPageNumber = 1;
		loadDataFromServerInBackground();
	}
	
	private class TitleBarClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) 
		{
			switch(v.getId())
			{
			case R.id.titleLeftIconImageView:
				finish();
				break;
			default:
				break;
			}
		}
	}
	
	private class ListViewOnScrollListener implements AbsListView.OnScrollListener
	{
		/**
		 * True when the last adapter row is on screen, for example first 10 plus visible 5 equals
		 * total 15.
		 */
		private boolean mInLast;
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) 
		{
			if (firstVisibleItem + visibleItemCount == totalItemCount)
			{
				mInLast = true;
			}
			else
			{
				mInLast = false;
			}
		}
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) 
		{
			// Loading more is triggered only when scrolling comes to rest at the bottom, not on
			// every scroll frame.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mInLast)
			{
				if (mHasMore == true && mLoadMoreing == false)
				{
					loadMoreMsgData();
				}
			}
		}
	}
	
	private class DataListViewOnItemLongClickListener implements AdapterView.OnItemLongClickListener
	{
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) 
		{	
			// Only file items (type 1) return true and consume the long press; other types fall
			// through to normal handling.
			boolean isClickEffect = false;
			
			CloudData tmpData = (CloudData) parent.getItemAtPosition(position);
			switch(tmpData.getItemType())
			{
			case 1:
				// file item
				isClickEffect = true;
				mShareData = (CloudFileData) tmpData;
				shareDialog();
				break;
			default:
				break;
			}
			
			return isClickEffect;
		}
	}
	
	private void shareDialog()
	{		
		(new AlertDialog.Builder(CloudSearchActivity.this)
			.setTitle(R.string.choose)
			.setItems(new String[]{ACUtility.getResourceString(R.string.ecp_cloud_share_file)}, new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The dialog has one entry, so index 0 is the only choice.
					switch (which) 
					{
						case 0:
							shareFileToPersonalAddressBook();
							break;
					}
				}
			})).show();
	}
	
	private void shareFileToPersonalAddressBook()
	{
		Intent tmpIntent = new Intent(CloudSearchActivity.this, ECPAddPersonalContactSelectorActivity.class);
		// The title extra labels the picker screen; the picked contacts come back in
		// onActivityResult.
		tmpIntent.putExtra("KEY_OF_TITLE", getResources().getString(R.string.ecp_cloud_share_people));
		
		startActivityForResult(tmpIntent, REQUEST_OF_SEND_MEMBER_CONTACT_SELECT);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode)
		{
		case REQUEST_OF_SEND_MEMBER_CONTACT_SELECT:
			// Only an OK result carrying the list extra is used; an empty selection starts no
			// task.
			if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("KEY_OF_CONTACT_SELECTED_LIST"))
			{
				ArrayList<ECPContactData> selectedContactList = data.getParcelableArrayListExtra("KEY_OF_CONTACT_SELECTED_LIST");
				if (selectedContactList.size() > 0)
				{
					new ShareFileAsyncTask(selectedContactList).execute();
				}
			}
			break;
		}
	}
	
	private class ShareFileAsyncTask extends AsyncTask<Object, Object, Object>
	{
		private ArrayList<ECPContactData> mContactList;
		
		public ShareFileAsyncTask(ArrayList<ECPContactData> contactList)
		{
			mContactList = contactList;
		}
		
		@Override
		protected void onPreExecute()
		{
			Toast.makeText(CloudSearchActivity.this, R.string.ecp_cloud_share_file_ing, Toast.LENGTH_SHORT).show();
		}
		
		@Override
		protected Object doInBackground(Object... params) 
		{	
			try
			{				
				// Each contact gets its own message with a fresh batch ID. Every message is stored
				// locally first and then queued for sending. One exception ends the loop, so any
				// remaining contacts are skipped, and the done toast is not shown.
				for (ECPContactData contactData : mContactList)
				{				
					MsgLogRecipientData msgData = new MsgLogRecipientData();
					msgData.setBatchID(ACUtility.getUUIDString());
					msgData.setMsgType(11);
					msgData.setContent(FileMessageData.toJsonMessage(mShareData.getRealName(), mShareData.getShowName()));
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
					// A location is attached only when the user's send-location setting is on.
					if (WELVEBEXApplication.getUserInfoSingletonInstance().IsSendLocation() == true)
					{
						msgData.setLocation(WELVEBEXApplication.getUserInfoSingletonInstance().getCurrentLocation());			
					}
					
					// The message is stored locally before being queued for sending.
					WELVEBEXApplication.getDBControlSingletonInstance().insertMessage(msgData,false);
					
					WELVEBEXApplication.getMessageTransmitSingletonInstance().queueMessageTransmit(msgData);
				}
			}
			catch (Exception e) {e.printStackTrace(); return e;}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) 
		{	
			try 
			{
				// A non-null result is the exception from doInBackground, so the done toast is
				// skipped.
				if (result != null)
				{
					return;
				}
				Toast.makeText(CloudSearchActivity.this, R.string.ecp_cloud_share_file_done, Toast.LENGTH_SHORT).show();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}

	private class DataListViewOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) 
		{
			CloudData tmpData = (CloudData) parent.getItemAtPosition(position);
			
			// Type 1 opens a file and type 2 opens a folder; any other type is ignored.
			switch(tmpData.getItemType())
			{
			case 1:
				// file item
				CloudFileData data = (CloudFileData) tmpData;
				openFile(data);
				break;
			case 2:
				// folder item
				CloudFolderData folderData = (CloudFolderData) tmpData;
				openFolder(folderData);
				break;
			default:
				break;
			}
		}
	}
	
	private void openFolder(CloudFolderData data)
	{
		// The folder's category, FID and display name are passed to CloudDataActivity as extras.
		Intent intent = new Intent(CloudSearchActivity.this, CloudDataActivity.class);
		intent.putExtra("KEY_OF_CATEGORY_TYPE", data.getCategory());
		intent.putExtra("KEY_OF_FID", data.getFID());
		intent.putExtra("KEY_OF_TITLE", data.getShowName());
		startActivity(intent);
	}

	private void openFile(CloudFileData data)
	{
		WallFileOpenTask wallFileOpenTask = new WallFileOpenTask(this);
		// The local path is resolved first so checkUpdateTime can remove a stale copy before open
		// is called.
		File file = wallFileOpenTask.getExternalFile(data.getRealName(), data.getMsgType());
		checkUpdateTime(data, file);
		wallFileOpenTask.open(data.getRealName(), data.getMsgType());
	}
	
	private void checkUpdateTime(CloudFileData data, File file)
	{
		DBControlSingleton dbControl = WELVEBEXApplication.getDBControlSingletonInstance();
		String dbUpdateTime = dbControl.selectCloudDataUpdateTimeByRealName(data.getRealName());
		// With no stored time, the server time is recorded and the local file is left alone.
		if (TextUtils.isEmpty(dbUpdateTime))
		{
			dbControl.insertCloudFileData(data.getRealName(), data.getUpdateTime());
		}
		else if (!dbUpdateTime.equals(data.getUpdateTime()))
		{
			// For example, stored time A and server time B: the record becomes B and any local
			// copy is deleted. Equal times change nothing.
			dbControl.updateCloudFileData(data.getRealName(), data.getUpdateTime());
			if (file.exists())
			{
				file.delete();
			}
		}
	}
}
