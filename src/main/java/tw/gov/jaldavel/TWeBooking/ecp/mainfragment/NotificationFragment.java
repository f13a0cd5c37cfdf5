/*
 * Shows a pull-to-refresh list of notices that is filled first from a JSON cache file and then
 * from the server, and fetches older pages when the user scrolls to the bottom. On the first
 * resume, onResume starts both loads on their own threads. Every load ends by posting
 * reloadDataListViewOnMainThread, which copies mItemDataList into the adapter on the UI thread.
 * The paging state (mCurrentPageNumber, mOldestNoticeID, mHasMore, mLoadMoreing) is shared between
 * the UI thread and the worker threads. Tapping a notice opens a screen chosen by its action type,
 * and a long press offers to delete the notice.
 */
package tw.gov.jaldavel.TWeBooking.ecp.mainfragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import me.maxwin.view.XListView;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.adapter.MsgCommandDialogAdapter;
import tw.gov.jaldavel.TWeBooking.ecp.cloud.CloudMainActivity;
import tw.gov.jaldavel.TWeBooking.ecp.data.MsgCommandItemData;
import tw.gov.jaldavel.TWeBooking.ecp.data.NewMsgLogData;
import tw.gov.jaldavel.TWeBooking.ecp.igs.InteractiveGroupInformationActivity;
import tw.gov.jaldavel.TWeBooking.ecp.igs.adapter.ECPNoticeAdapter;
import tw.gov.jaldavel.TWeBooking.ecp.igs.api.ECPInteractiveGroupService;
import tw.gov.jaldavel.TWeBooking.ecp.igs.data.ECPNoticeData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;
import tw.gov.jaldavel.TWeBooking.ecp.wall.WallActivity;
import tw.gov.jaldavel.TWeBooking.ecp.wall.WallReplyActivity;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.SubjectMessageData;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.WallMsgItemData;

/**
 * onRefresh is the pull-down callback, which setPullRefreshEnable(true) turns on in onCreateView.
 */
public class NotificationFragment extends Fragment implements XListView.IXListViewListener {
	private static final String TAG = "NotificationFragment";
	
	/**
	 * The cache file is this prefix plus the extension, placed under ACUtility.getTempPath(). Only
	 * page-1 server results write it, and loadCacheFile reads it.
	 */
	private static final String THE_NOTICE_ITEM_LIST_CACHE_DIC_FILENAME_PREFIX = "TheNoticeItemListCacheDic";
	private static final String CACHE_FILENAME_EXTENSION = ".json";
	
	private XListView mDataListView;
	private ECPNoticeAdapter mListViewAdapter;
	
	/**
	 * This is created in onCreateView on the UI thread, so posted runnables run there; worker
	 * threads go through it before touching views.
	 */
	private Handler mHandler;
	
	/**
	 * Set true in the finally of every server load, whether it succeeded or not. It keeps onResume
	 * from repeating the first loads, and it stops a late cache read from replacing server data.
	 */
	private boolean mInitLoadServerData;
	/**
	 * Changes only when a successful response carries IsHasMore; the scroll listener needs it true
	 * before it pages.
	 */
	private boolean mHasMore;
	/**
	 * Page 1 means the newest notices; any higher value makes loadDataFromServerThread request
	 * notices older than mOldestNoticeID.
	 */
	private int mCurrentPageNumber;
	private String mOldestNoticeID;
	/**
	 * True while a paging request is running; loadMoreMsgData sets it and the finally of
	 * loadDataFromServerThread clears it.
	 */
	private boolean mLoadMoreing;
	
	/**
	 * Worker threads swap in a whole new list, except the delete task, which removes from it in
	 * place.
	 */
	private ArrayList<ECPNoticeData> mItemDataList;
	private NotificationFragmentRefreshedBroadcastReceiver mNotificationFragmentRefreshedBroadcastReceiver;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.activity_notice, null);
		
		mHandler = new Handler(); 
		
		// set up ListView 
		 
    	mListViewAdapter = new ECPNoticeAdapter(getActivity());
		mDataListView = (XListView) v.findViewById(R.id.listViewData);
    	mDataListView.setAdapter(mListViewAdapter);
    	mDataListView.setDivider(null);
    	// Paging starts from the scroll listener, not from the list's own callbacks.
    	mDataListView.setOnScrollListener(new ListViewOnScrollListener());
    	mDataListView.setXListViewListener(this);
    	mDataListView.setPullRefreshEnable(true);
    	mDataListView.setOnItemClickListener(new DataListViewOnItemClickListener());
    	mDataListView.setOnItemLongClickListener(new DataListViewOnItemLongClickListener());
    	
    	// initialize variables. 
    	mInitLoadServerData = false;
    	mOldestNoticeID = "";
    	mHasMore = false;
    	mLoadMoreing = false;
    	mCurrentPageNumber = 1;
    	mItemDataList = new ArrayList<ECPNoticeData>();
    	
    	// Created here, but registered only between onResume and onPause, so broadcasts sent while
    	// the fragment is paused are not received.
    	mNotificationFragmentRefreshedBroadcastReceiver = new NotificationFragmentRefreshedBroadcastReceiver();
		
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		try 
		{
			// The cache read and the server call run on separate threads at the same time. The
			// cache result is dropped if the server load has already finished; see the finally in
			// loadCacheFile.
			if(!mInitLoadServerData)
			{
				loadCacheDataInBackground();
				
				loadDataFromServerInBackground();
			}
			
			// The filter's action string must match the one senders use.
			WELVEBEXApplication.getLocalBroadcastManagerInstance().registerReceiver(mNotificationFragmentRefreshedBroadcastReceiver, new IntentFilter(
					"ACTION_NOTIFICATION_FRAGMENT_REFRESHED_NOTIFY"));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() 
	{
		WELVEBEXApplication.getLocalBroadcastManagerInstance().unregisterReceiver(mNotificationFragmentRefreshedBroadcastReceiver);
		
		super.onPause();
	}
	
	private void clearUserInfoNoticeCount() 
	{
		// Resets the stored notice count to 0 and saves it, then tells other listeners through
		// ACTION_MSG_RECORD_REFRESHED_NOTIFY so they can refresh their counts.
		WELVEBEXApplication.getUserInfoSingletonInstance().setNoticeCount(0);
		WELVEBEXApplication.getUserInfoSingletonInstance().saveUserInfo();
		
		WELVEBEXApplication.getLocalBroadcastManagerInstance().sendBroadcast(new Intent("ACTION_MSG_RECORD_REFRESHED_NOTIFY"));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	private void loadCacheDataInBackground() 
	{
		try 
		{
			// Each call starts a fresh thread; the exception inside is caught here so it does not
			// end the thread unhandled.
			new Thread(new Runnable() {
				
				@Override
				public void run() 
				{
					try 
					{
						loadCacheFile();
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
			}).start();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	private void loadCacheFile() 
	{
		ArrayList<ECPNoticeData> tmpItemList = new ArrayList<ECPNoticeData>();
		
		try 
		{
			// If the file is missing, tmpItemList stays empty, and an empty list is published
			// unless the server has already answered.
			File f = new File(ACUtility.getTempPath(), THE_NOTICE_ITEM_LIST_CACHE_DIC_FILENAME_PREFIX + CACHE_FILENAME_EXTENSION);
			
			if(f.exists()) 
			{
				// The whole saved response is read back, which is why the notices are taken from
				// its NoticeList field.
				JsonNode rootNode = ACUtility.readJsonNode(new FileInputStream(f));

				tmpItemList.addAll(ECPNoticeData.parseDataFromJsonArrayNodes(rootNode.get("NoticeList")));
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally 
		{
			// This runs even after a read or parse failure, so a broken cache shows an empty list
			// until the server result arrives.
			if(!mInitLoadServerData) 
			{
				mItemDataList = tmpItemList;
				
				reloadDataListViewOnMainThread();
			}
		}
	}
	
	private void loadDataFromServerInBackground() 
	{
		try 
		{
			new Thread(new Runnable() {
				
				@Override
				public void run() 
				{
					try 
					{
						loadDataFromServerThread();
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
			}).start();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs on a worker thread. Page 1 replaces the list with the newest notices. Later pages ask
	 * for notices older than mOldestNoticeID and append them to the current list. The finally
	 * block publishes tmpItemList only after a successful call, so a failed call keeps the
	 * notices already shown.
	 */
	private void loadDataFromServerThread() 
	{
		// Holds the list that will be published; it starts empty for page 1 so the newest page
		// replaces everything.
		ArrayList<ECPNoticeData> tmpItemList = new ArrayList<ECPNoticeData>();
		boolean loaded = false;
		
		try 
		{
			JsonNode resultNode;
			
			// Call Rest API to get the latest TheNoticeDataList. 
			if(mCurrentPageNumber == 1) 
			{
				resultNode = ECPInteractiveGroupService.getNoticeDataList();
			} 
			else 
			{
				// Get older notice data by OldestNoticeID. 
				resultNode = ECPInteractiveGroupService.getNoticeDataList(mOldestNoticeID);
				
				// The current list is copied first so the older page is appended. For example, 20
				// shown plus 20 returned publishes 40 notices.
				tmpItemList.addAll(mItemDataList);
			}
			
			// Only a response with IsSuccess true changes the list, the cache or mHasMore.
			// Anything else falls through to the finally block, which keeps the list shown.
			if(resultNode != NullNode.instance && resultNode.has("IsSuccess") && resultNode.get("IsSuccess").asBoolean(false)) 
			{
				if(mCurrentPageNumber == 1) 
				{
					try 
					{
						// Only page 1 is cached, and the raw response node is written unchanged,
						// so the cache always holds the newest page in server format. A failed
						// write is logged and does not stop the list update.
						ACUtility.getJsonMapper().writeValue(new File(ACUtility.getTempPath(), THE_NOTICE_ITEM_LIST_CACHE_DIC_FILENAME_PREFIX + CACHE_FILENAME_EXTENSION), resultNode);
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
				
				if(resultNode.has("IsHasMore")) 
				{
					// A response without IsHasMore keeps the previous value.
					mHasMore = resultNode.get("IsHasMore").asBoolean(false);
				}
				
				tmpItemList.addAll(ECPNoticeData.parseDataFromJsonArrayNodes(resultNode.get("NoticeList")));
				
				if(tmpItemList.size() > 0) 
				{
					// The last element of the combined list supplies the cursor for the next
					// older-page request; an empty result leaves the old cursor unchanged.
					mOldestNoticeID = tmpItemList.get(tmpItemList.size() - 1).getNoticeID();
				}
				loaded = true;
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally 
		{
			// Both flags are set even on failure, so a failed page load does not block the next
			// scroll from trying again.
			mInitLoadServerData = true;
			mLoadMoreing = false;
			
			if(loaded)
			{
				mItemDataList = tmpItemList;
			}
			// The reload is posted even when nothing changed, because reloadDataListViewProcess
			// also calls stopRefresh to end the pull-down indicator.
			reloadDataListViewOnMainThread();
		}
	}
	
	private void loadMoreMsgData() 
	{
		// The outer check skips the lock in the common case, and the inner check under the lock
		// lets only one caller set the flag and start a request.
		if(!mLoadMoreing) 
		{
			synchronized (this) 
			{
				try 
				{
					if(!mLoadMoreing) 
					{
						mLoadMoreing = true;
						
						reloadDataListViewOnMainThread();
						
						// The page is raised before the thread starts, so the worker sees a page
						// above 1 and takes the older-notices branch.
						mCurrentPageNumber++;
						loadDataFromServerInBackground();
					}
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	private void reloadDataListViewOnMainThread() 
	{
		try 
		{
			mHandler.post(new Runnable() 
			{
				@Override
				public void run() 
				{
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
			// The adapter gets its own copy, separate from the shared list that worker threads
			// replace and the delete task edits.
			ArrayList<ECPNoticeData> tmpItemList = new ArrayList<ECPNoticeData>();
			
			if(mItemDataList != null && mItemDataList.size() > 0) 
			{
				tmpItemList.addAll(mItemDataList);
			}
			
			mListViewAdapter.setData(tmpItemList);
			
			// Ends any pull-to-refresh in progress and stamps the header with the current time
			// formatted by getHHmmDateString.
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
		// Going back to page 1 makes the next result replace the list and reset mOldestNoticeID
		// from the newest notices.
		mCurrentPageNumber = 1;
		loadDataFromServerInBackground();
	}
	
	private class NotificationFragmentRefreshedBroadcastReceiver extends BroadcastReceiver 
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			// After clearing the stored count, it reloads with whatever mCurrentPageNumber
			// currently holds.
			clearUserInfoNoticeCount();
			
			loadDataFromServerInBackground();
		}
	}
	
	private class ListViewOnScrollListener implements AbsListView.OnScrollListener
	{
		private boolean mInLast;
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) 
		{
			// True when the last row is at least partly on screen. For example, first 10 plus
			// visible 8 equals total 18.
			if(firstVisibleItem + visibleItemCount == totalItemCount)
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
			// A page load starts only when scrolling stops at the bottom, the server has reported
			// more notices, and no page load is running.
			if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mInLast && mHasMore && !mLoadMoreing)
			{
				loadMoreMsgData();
			}
		}
		
	}
	
	private class DataListViewOnItemClickListener implements AdapterView.OnItemClickListener 
	{
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long arg3) 
		{
			// Action types 1 to 7 go to the handlers below; any other value does nothing.
			ECPNoticeData data = (ECPNoticeData)parent.getItemAtPosition(position);
			UtilDebug.Log(TAG, "DataListViewOnItemClickListener: " + data.getActionType());
			// Dispatch by the notice's action type.
			switch (data.getActionType()) 
			{
			case 1:
				ITEM_TYPE_IGS_MESSAGE(data);
				break;
				
			case 2:
				ITEM_TYPE_WORK(data);
				break;
				
			case 3:
				ITEM_TYPE_IGS_CHANNEL(data);
				break;
				
			case 4:
				ITEM_TYPE_IGS_CHANNEL_INFORMATION(data);
				break;
				
			case 5:
				ITEM_TYPE_NOTEPAD(data);
				break;
				
			case 6:
				ITEM_TYPE_CLOUND_STORAGE(data);
				break;
				
			case 7:
				ITEM_TYPE_8DMAIL(data);
				break;
			}
		}
	}
	
	private void ITEM_TYPE_IGS_MESSAGE(ECPNoticeData data) 
	{
		Intent tmpIntent = new Intent(getActivity(), WallReplyActivity.class);
		
		WallMsgItemData tmpWallData = new WallMsgItemData();
		SubjectMessageData tmpSubData = new SubjectMessageData();
		// Builds a minimal message with only the notice's action ID as batch ID and the current
		// time as creation time, and sets the update flag in the same intent.
		tmpSubData.setBatchID(data.getActionID());
		tmpSubData.setCreateTime(ACUtility.getNowFormattedDateString());
		tmpWallData.setMsgData(tmpSubData);
		
		tmpIntent.putExtra("SUBJECT_MESSAGE_ITEM_DATA_KEY", tmpWallData);
		tmpIntent.putExtra("KEY_OF_UPDATE_SUBJECT_MESSAGE_DATA", true);
		
		startActivity(tmpIntent);
	}
	
	// TODO:功能還未完成
	private void ITEM_TYPE_WORK(ECPNoticeData data) 
	{
		Toast.makeText(getActivity(), "功能正在修改中,請等待...", Toast.LENGTH_SHORT).show();
	}
	
	private void ITEM_TYPE_IGS_CHANNEL(ECPNoticeData data) 
	{
		Intent tmpIntent = new Intent(getActivity(), WallActivity.class);
		
		NewMsgLogData tmpNewMsgLogData = new NewMsgLogData();
		tmpNewMsgLogData.setChannelType(2);
		// The notice's action ID becomes the channel ID, with the channel type fixed at 2.
		tmpNewMsgLogData.setChannelID(data.getActionID());
		
		tmpIntent.putExtra("NEW_MSG_LOG_DATA_KEY", tmpNewMsgLogData);
		
		startActivity(tmpIntent);
	}
	
	private void ITEM_TYPE_IGS_CHANNEL_INFORMATION(ECPNoticeData data) 
	{
		Intent tmpIntent = new Intent(getActivity(), InteractiveGroupInformationActivity.class);
		
		tmpIntent.putExtra("KEY_OF_CHANNELID", data.getActionID());
		// Opens the group information screen for the notice's channel, with the manager flag set
		// to false.
		tmpIntent.putExtra("KEY_OF_IS_MANAGER", false);
		
		startActivity(tmpIntent);
	}
	
	private void ITEM_TYPE_NOTEPAD(ECPNoticeData data) 
	{
		Toast.makeText(getActivity(), "功能正在修改中,請等待...", Toast.LENGTH_SHORT).show();
	}
	
	private void ITEM_TYPE_CLOUND_STORAGE(ECPNoticeData data) 
	{

		// Ignores the notice's data and just opens the cloud storage screen.
		Intent tmpIntent = new Intent(getActivity(), CloudMainActivity.class);
		
		startActivity(tmpIntent);
	}
	
	// TODO:功能還未完成
	private void ITEM_TYPE_8DMAIL(ECPNoticeData data) 
	{
		
	}
	
	private class DataListViewOnItemLongClickListener implements AdapterView.OnItemLongClickListener
	{

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long itemId) 
		{
			try 
			{
				Object dataObj = parent.getItemAtPosition(position);
				
				// A row that is not a notice returns false, so the long press is not consumed.
				// Showing the dialog returns true.
				if(dataObj != null && dataObj instanceof ECPNoticeData) 
				{
					ECPNoticeData itemData = (ECPNoticeData)dataObj;
					
					new DataCommandHandler(itemData).show();
				}
				else 
				{
					return false;
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				return false;
			}
			
			return true;
		}
		
		private class DataCommandHandler implements DialogInterface.OnClickListener
		{
			private MsgCommandDialogAdapter mDialogAdapter;
			private ECPNoticeData mECPNoticeData;
			
			/**
			 * The command list holds only the delete item, so the dialog always shows one row.
			 */
			public DataCommandHandler(ECPNoticeData ECPNoticeData)
			{
				mECPNoticeData = ECPNoticeData;
				
				ArrayList<MsgCommandItemData> dataList = new ArrayList<MsgCommandItemData>();
				// Delete command
				dataList.add(new MsgCommandItemData(MsgCommandItemData.ITEM_TYPE_DELETE));
				mDialogAdapter = new MsgCommandDialogAdapter(getActivity(), dataList);
			}
			
			public void show()
			{
				try 
				{
					// Guards against an empty adapter; with one command it always passes.
					if(mDialogAdapter.getCount() > 0)
					{
						new AlertDialog.Builder(getActivity()).setTitle(R.string.choose).setAdapter(mDialogAdapter, this).create().show();
					}
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
			
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				try 
				{
					// which is the tapped row index and maps directly to the adapter's command
					// list.
					MsgCommandItemData commandItem = (MsgCommandItemData)mDialogAdapter.getItem(which);
					
					if(commandItem != null)
					{
						switch(commandItem.getItemType())
						{
						case MsgCommandItemData.ITEM_TYPE_DELETE:
							
							// Asks for confirmation first. OK starts the delete task, and Cancel
							// has no listener, so it only closes the dialog.
							new AlertDialog.Builder(getActivity()).
								setTitle(R.string.ecp_delete_notice).
								setMessage(R.string.ecp_delete_notice).
								setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										new DeleteDataAsyncTask(mECPNoticeData).execute();
									}
								}).
								setNegativeButton(R.string.cancel, null).
								create().show();
							
							break;
						}
					}
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		}

		private class DeleteDataAsyncTask extends AsyncTask<Object, Object, Object>
		{
			private String mErrorMessage;
			private boolean mSuccess;
			
			private ECPNoticeData mData;
			
			public DeleteDataAsyncTask(ECPNoticeData data) {
				mData = data;
			}
			
			@Override
			protected void onPreExecute()
			{
				// Runs on the UI thread before the background work starts, so the user sees
				// feedback at once.
				Toast.makeText(NotificationFragment.this.getActivity(), R.string.ecp_delete_notice, Toast.LENGTH_SHORT).show();
			}
			
			@Override
			protected Object doInBackground(Object... params) 
			{
				try 
				{
					// The notice is removed from the shared list and the view is reloaded before
					// the server is asked. It stays removed whatever the server answers.
					mItemDataList.remove(mData);
					reloadDataListViewOnMainThread();
					
					JsonNode resultNode = ECPInteractiveGroupService.deleteNoticeData(mData.getNoticeID());
					
					// mSuccess stays false unless IsSuccess is present and true. On a failure, the
					// error text comes from Description when present, and a missing response uses
					// the connection exception string.
					if(resultNode != null && resultNode != NullNode.instance && resultNode.has("IsSuccess"))
					{
						mSuccess = resultNode.get("IsSuccess").asBoolean(false);
						
						if(!mSuccess)
						{
							if(resultNode.has("Description"))
							{
								mErrorMessage = resultNode.get("Description").asText();
							}
						}
					}
					else
					{
						mErrorMessage = ACUtility.getResourceString(R.string.connection_exception);
					}
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
				
				return null;
			}
			
			@Override
			protected void onPostExecute(Object result)
			{
				try 
				{
					// Back on the UI thread, a failure shows the message collected in
					// doInBackground, and a success shows the success string.
					if(!mSuccess)
					{
						Toast.makeText(NotificationFragment.this.getActivity(), mErrorMessage, Toast.LENGTH_SHORT).show();					}
					else
					{
						Toast.makeText(NotificationFragment.this.getActivity(), R.string.ecp_delete_notice_success, Toast.LENGTH_SHORT).show();
					}
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		}
	}
}
