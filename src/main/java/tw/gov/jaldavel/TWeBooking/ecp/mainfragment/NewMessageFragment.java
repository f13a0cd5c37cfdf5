/*
 * Shows a paged, pull-to-refresh list of wall messages. On each resume, one worker thread reads a
 * cached JSON copy of the newest page from the temp directory while another fetches that page from
 * the server and overwrites the cache. Both hand their lists to reloadDataListViewOnMainThread,
 * which posts to the main-thread Handler and rebuilds the adapter's rows. When the list stops
 * scrolling at its last row and the server has reported more, the next page is requested by the
 * oldest batch ID and appended. Local broadcasts for new messages, finished sends and delete
 * requests can each trigger a reload from page one.
 */
package tw.gov.jaldavel.TWeBooking.ecp.mainfragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import me.maxwin.view.XListView;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.data.MsgLogRecipientData;
import tw.gov.jaldavel.TWeBooking.ecp.igs.api.ECPInteractiveGroupService;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;
import tw.gov.jaldavel.TWeBooking.ecp.wall.adapter.WallListViewAdapter;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.WallItemData;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.WallLoadingItemData;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.WallMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.WallSendingItemData;

public class NewMessageFragment extends Fragment implements XListView.IXListViewListener {

	public static final String NEW_MSG_LOG_DATA_KEY_FRAGMENT = "NEW_MSG_LOG_DATA_KEY_FRAGMENT";
	/**
	 * Prefix plus extension names one file in ACUtility.getTempPath(); loadCacheFile reads it, and
	 * a successful page-one server load overwrites it.
	 */
	private static final String THE_WALL_LIST_CACHE_DIC_FILENAME_PREFIX = "TheWallListCacheDic_Fragment";
	private static final String CACHE_FILENAME_EXTENSION = ".json";

	/**
	 * Created in onCreateView on the main thread, so the Runnables posted to it can touch views.
	 */
	private Handler mHandler;

	private GotNewMsgBroadcastReceiver mGotNewMsgBroadcastReceiver;
	private MessageTransmitFinishedBroadcastReceiver mMessageTransmitFinishedBroadcastReceiver;
	private DeleteMessageBoradcastReceiver mDeleteMessageBoradcastReceiver;

	private WallListViewAdapter mListViewAdapter;

	private XListView mDataListView;

	/**
	 * Message rows. A first-page load replaces this list; later pages are built from a copy of it
	 * plus the new page.
	 */
	private ArrayList<WallMsgItemData> mItemDataList = null;
	/**
	 * Rows drawn above the messages. Both loaders in this class set it to a new empty list.
	 */
	private ArrayList<WallSendingItemData> mSendingDataList = null;
	/**
	 * One shared placeholder row, appended last while a load is pending.
	 */
	private WallLoadingItemData mLoadingItemData = null;

	/**
	 * Set to true when the first server attempt ends, even if it failed. From then on a late cache
	 * read no longer replaces the list, and the placeholder row is dropped unless a load-more is
	 * running.
	 */
	private boolean mInitLoadServerData;
	/**
	 * 1 fetches the newest page and replaces the list. Any higher value fetches messages older
	 * than mOldestBatchID and appends them.
	 */
	private int mCurrentPageNumber;
	/**
	 * Batch ID of the last message row, sent as the paging cursor for the next page.
	 */
	private String mOldestBatchID;
	/**
	 * Changed only when a successful response carries IsHasMore, so a response without it keeps
	 * the previous value.
	 */
	private boolean mHasMore;
	/**
	 * True from the start of loadMoreMsgData until the server load it starts finishes. It blocks a
	 * second load-more and keeps the placeholder row shown.
	 */
	private boolean mLoadMoreing;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_new_message, container,
				false);

		this.mHandler = new Handler();

		this.mGotNewMsgBroadcastReceiver = new GotNewMsgBroadcastReceiver();
		this.mMessageTransmitFinishedBroadcastReceiver = new MessageTransmitFinishedBroadcastReceiver();
		this.mDeleteMessageBoradcastReceiver = new DeleteMessageBoradcastReceiver();

		this.mListViewAdapter = new WallListViewAdapter(this.getActivity());

		this.mDataListView = (XListView) v.findViewById(R.id.listViewData);
		this.mDataListView.setAdapter(this.mListViewAdapter);

		// Removes the divider lines between rows.
		this.mDataListView.setDivider(null);

		this.mDataListView
				.setOnScrollListener(new WallListViewOnScrollListener());
		// With pull refresh enabled, pulling the list down calls onRefresh.
		this.mDataListView.setXListViewListener(this);
		this.mDataListView.setPullRefreshEnable(true);

		// State is reset whenever the view is rebuilt, so a recreated view starts with no cursor,
		// no more-pages flag and an empty list.
		this.mOldestBatchID = "";
		this.mHasMore = false;
		this.mLoadMoreing = false;
		this.mInitLoadServerData = false;
		this.mCurrentPageNumber = 1;

		this.mSendingDataList = new ArrayList<WallSendingItemData>();
		this.mItemDataList = new ArrayList<WallMsgItemData>();
		this.mLoadingItemData = new WallLoadingItemData();

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		UtilDebug.Log("NewMessageFragment", "onResume");

		// Each resume reloads from cache and from the server, from the first page. Receivers are
		// registered here and unregistered in onPause, so broadcasts are only handled while the
		// fragment is in the foreground.
		try {
			// Forces the server thread to take the newest-page branch instead of appending to the
			// current list.
			this.mCurrentPageNumber = 1;
			// Both threads run at once. The cache result is shown only if the server thread has
			// not finished first.
			this.loadCacheDataInBackground();
			this.loadDataFromServerInBackground();

			WELVEBEXApplication
					.getLocalBroadcastManagerInstance()
					.registerReceiver(this.mGotNewMsgBroadcastReceiver,
							new IntentFilter("ACTION_GET_NEW_MSG"));
			WELVEBEXApplication
					.getLocalBroadcastManagerInstance()
					.registerReceiver(
							this.mMessageTransmitFinishedBroadcastReceiver,
							new IntentFilter(
									"ACTION_MESSAGE_SEND_COMPLETED_NOTIFY"));
			WELVEBEXApplication
					.getLocalBroadcastManagerInstance()
					.registerReceiver(this.mDeleteMessageBoradcastReceiver,
							new IntentFilter("ACTION_DELETE_MESSAGE"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		UtilDebug.Log("NewMessageFragment", "onPause");

		// All three receivers are created in onCreateView and registered in onResume, so these are
		// the same instances being released.
		if (this.mGotNewMsgBroadcastReceiver != null) {
			WELVEBEXApplication.getLocalBroadcastManagerInstance()
					.unregisterReceiver(this.mGotNewMsgBroadcastReceiver);
		}
		if (this.mMessageTransmitFinishedBroadcastReceiver != null) {
			WELVEBEXApplication
					.getLocalBroadcastManagerInstance()
					.unregisterReceiver(
							this.mMessageTransmitFinishedBroadcastReceiver);
		}
		if (this.mDeleteMessageBoradcastReceiver != null) {
			WELVEBEXApplication.getLocalBroadcastManagerInstance()
					.unregisterReceiver(this.mDeleteMessageBoradcastReceiver);
		}
	}

	/**
	 * Runs the file read and JSON parse on a new thread to keep them off the main thread.
	 */
	private void loadCacheDataInBackground() {
		try {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						NewMessageFragment.this.loadCacheFile();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses the cache with the same parseECPWallResultNode flags as the server path, so cached
	 * rows look like fresh page-one rows. If the file is missing or fails to parse, an empty list
	 * is applied, and the screen shows only the placeholder row until the server answers.
	 */
	private void loadCacheFile() {
		ArrayList<WallSendingItemData> tmpSendingItemList = new ArrayList<WallSendingItemData>();
		ArrayList<WallMsgItemData> tmpItemList = new ArrayList<WallMsgItemData>();

		try {
			File f = new File(
					ACUtility.getTempPath(),
					THE_WALL_LIST_CACHE_DIC_FILENAME_PREFIX
							+ CACHE_FILENAME_EXTENSION);
			if (f.exists()) {
				tmpItemList.addAll(WallItemData.parseECPWallResultNode(
						ACUtility.readJsonNode(new FileInputStream(f)), true,
						false));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Server data takes precedence over the cache once loaded
			if (!NewMessageFragment.this.mInitLoadServerData) {
				NewMessageFragment.this.mItemDataList = tmpItemList;
				NewMessageFragment.this.mSendingDataList = tmpSendingItemList;
				NewMessageFragment.this.reloadDataListViewOnMainThread();
			}
		}
	}

	private void loadDataFromServerInBackground() {
		try {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						NewMessageFragment.this.loadDataFromServerThread();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Example: page 1 returns 20 messages. The cache file is rewritten, the list becomes those 20,
	 * and the cursor becomes the 20th message's batch ID. Page 2 then starts from those 20, adds,
	 * say, 15 more, and moves the cursor to the 35th message's batch ID.
	 */
	private void loadDataFromServerThread() {
		ArrayList<WallSendingItemData> tmpSendingItemList = new ArrayList<WallSendingItemData>();
		ArrayList<WallMsgItemData> tmpItemList = new ArrayList<WallMsgItemData>();
		boolean loaded = false;

		try {
			JsonNode resultNode;

			if (this.mCurrentPageNumber == 1) {
				resultNode = ECPInteractiveGroupService
						.getTheLatestSubjectMessageList();
			} else {
				resultNode = ECPInteractiveGroupService
						.getTheLatestSubjectMessageList(this.mOldestBatchID);
				// Copying the current rows first is what makes later pages append instead of
				// replace.
				tmpItemList.addAll(this.mItemDataList);
			}

			// A NullNode, a missing IsSuccess or a value that is not a boolean (asBoolean(false))
			// all count as failure and leave the current list in place.
			if (resultNode != NullNode.instance
					&& resultNode.has("IsSuccess")
					&& resultNode.get("IsSuccess").asBoolean(false) == true) {

				// Only the newest page is cached, so the cache never holds appended older pages.
				if (this.mCurrentPageNumber == 1) {
					try {
						ACUtility
								.getJsonMapper()
								.writeValue(
										new File(
												ACUtility.getTempPath(),
												THE_WALL_LIST_CACHE_DIC_FILENAME_PREFIX
														+ CACHE_FILENAME_EXTENSION),
										resultNode);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				if (resultNode.has("IsHasMore")) {
					this.mHasMore = resultNode.get("IsHasMore").asBoolean(false);
				}

				tmpItemList.addAll(WallItemData.parseECPWallResultNode(
						resultNode, true, false));

				// An empty page keeps the previous cursor.
				if (tmpItemList.size() > 0) {
					this.mOldestBatchID = tmpItemList
							.get(tmpItemList.size() - 1).getMsgData()
							.getBatchID();
				}
				loaded = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on failure too. The loading flags are cleared so the placeholder row goes away
			// and the pull header stops, but the lists are swapped in only when the response
			// succeeded.
			this.mInitLoadServerData = true;
			this.mLoadMoreing = false;
			if (loaded) {
				this.mItemDataList = tmpItemList;
				this.mSendingDataList = tmpSendingItemList;
			}

			this.reloadDataListViewOnMainThread();
		}
	}

	/**
	 * The flag is checked again inside synchronized(this), so two idle-scroll events cannot both
	 * start a load. The reload is posted while the flag is true so the placeholder row appears
	 * first. The page number is raised before the thread starts so the thread takes the append
	 * branch.
	 */
	private void loadMoreMsgData() {
		if (this.mLoadMoreing == false) {
			synchronized (this) {
				try {
					if (this.mLoadMoreing == false) {
						this.mLoadMoreing = true;
						this.reloadDataListViewOnMainThread();
						this.mCurrentPageNumber++;
						this.loadDataFromServerInBackground();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Worker threads call this, so the adapter and list view are only touched inside the posted
	 * Runnable.
	 */
	private void reloadDataListViewOnMainThread() {
		try {
			this.mHandler.post(new Runnable() {

				@Override
				public void run() {
					NewMessageFragment.this.reloadDataListViewProcess();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Row order is pending sends, then messages, then the optional placeholder. Every rebuild also
	 * ends the pull-down animation and stamps the refresh label with the current HH:mm.
	 */
	private void reloadDataListViewProcess() {
		try {
			ArrayList<WallItemData> tmpItemList = new ArrayList<WallItemData>();

			if (this.mSendingDataList != null && this.mSendingDataList.size() > 0) {
				tmpItemList.addAll(this.mSendingDataList);
			}
			if (this.mItemDataList != null && this.mItemDataList.size() > 0) {
				tmpItemList.addAll(this.mItemDataList);
			}

			if (this.mLoadMoreing == true || this.mInitLoadServerData == false) {
				tmpItemList.add(this.mLoadingItemData);
			}

			this.mListViewAdapter.setData(tmpItemList);

			this.mDataListView.stopRefresh();
			this.mDataListView.setRefreshTime(ACUtility
					.getHHmmDateString(ACUtility.getNowFormattedDateString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reached by pull-down, by a successful delete and by new wall messages. Each reloads the
	 * newest page and replaces the list.
	 */
	@Override
	public void onRefresh() {
		this.mCurrentPageNumber = 1;
		this.loadDataFromServerInBackground();
	}

	/**
	 * Triggers load-more only when scrolling comes to rest with the last row on screen, not on
	 * every scroll callback.
	 */
	private class WallListViewOnScrollListener implements AbsListView.OnScrollListener {

		private boolean mInLast;

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Example: first visible 10 plus 6 visible equals 16 total, so the last row is
			// showing.
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				this.mInLast = true;
			} else {
				this.mInLast = false;
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				if (this.mInLast && NewMessageFragment.this.mHasMore
						&& !NewMessageFragment.this.mLoadMoreing) {
					NewMessageFragment.this.loadMoreMsgData();
				}
			}
		}
	}

	/**
	 * After a send completes, page one is reloaded so the sent message shows up in the list.
	 */
	private class MessageTransmitFinishedBroadcastReceiver extends
			BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			UtilDebug.Log("NewMessageFragment",
					"MessageTransmitFinishedBroadcastReceiver");
			try {
				MsgLogRecipientData msgData = (MsgLogRecipientData) intent
						.getParcelableExtra("DATA_KEY_OF_SENDING_COMPLETED");
				UtilDebug.Log("NewMessageFragment",
						"ChannelID: " + msgData.getChannelID());

				if (msgData != null) {
					NewMessageFragment.this.mCurrentPageNumber = 1;
					NewMessageFragment.this.loadDataFromServerInBackground();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Takes the wall item chosen for deletion from the intent and sends its channel and batch IDs
	 * to the delete task.
	 */
	private class DeleteMessageBoradcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			WallMsgItemData data = intent
					.getParcelableExtra("DELETE_WALL_MESSAGE_DATA");
			new DeleteMessageSendAsyncTask(data.getMsgData().getChannelID(),
					data.getMsgData().getBatchID()).execute();
		}
	}

	/**
	 * Shows a "deleting" toast, calls the delete service off the main thread, then shows the
	 * outcome. A successful delete reloads page one.
	 */
	private class DeleteMessageSendAsyncTask extends AsyncTask<Object, Object, Object> {
		private String mBatchID, mChannelID;
		private String mErrorMessage;
		DeleteMessageSendAsyncTask(String ChannelID, String batchID) {
			this.mChannelID = ChannelID;
			this.mBatchID = batchID;
			this.mErrorMessage = "";
		}

		@Override
		protected void onPreExecute() {
			Toast.makeText(NewMessageFragment.this.getActivity(),
					R.string.deleting, Toast.LENGTH_SHORT).show();
		}

		@Override
		protected Object doInBackground(Object... params) {
			JsonNode resultNode;
			resultNode = ECPInteractiveGroupService.deleteTheSubjectMessage(
					mChannelID, mBatchID);
			if (resultNode != NullNode.instance
					&& resultNode.has("IsSuccess")
					&& resultNode.get("IsSuccess").asBoolean(false) == true) {
				// An empty error message is the success signal checked in onPostExecute. On
				// failure the server's Description text, when present, is shown instead.
				mErrorMessage = "";
			} else {
				// Uses the server's Description text when present, otherwise the generic
				// connection-exception string.
				mErrorMessage = resultNode.has("Description") ? resultNode.get("Description").asText()
						: ACUtility.getResourceString(R.string.connection_exception);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			if (TextUtils.isEmpty(mErrorMessage)) {
				Toast.makeText(NewMessageFragment.this.getActivity(),
						R.string.delete_complete, Toast.LENGTH_SHORT)
						.show();
				NewMessageFragment.this.onRefresh();
			} else {
				Toast.makeText(NewMessageFragment.this.getActivity(),
						mErrorMessage, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Reacts only to a non-empty parcelable list of new messages, and hands the scan to an
	 * AsyncTask.
	 */
	private class GotNewMsgBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				ArrayList<MsgLogRecipientData> list = intent
						.getParcelableArrayListExtra("GET_NEW_MESSAGE_MSG_ARRAY_KEY");
				if (list != null && list.size() > 0) {
					UtilDebug.Log("NewMessageFragment",
							"GotNewMsgBroadcastReceiver");
					new GotNewMsgAsyncTask(list).execute();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private class GotNewMsgAsyncTask extends
				AsyncTask<Object, Object, Object> {

			private ArrayList<MsgLogRecipientData> mDataList;
			/**
			 * Number of messages in the broadcast whose channel type is 2.
			 */
			private int mNewMsgOfThisChatCount;

			public GotNewMsgAsyncTask(ArrayList<MsgLogRecipientData> dataList) {
				try {
					this.mDataList = dataList;
					this.mNewMsgOfThisChatCount = 0;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			protected Object doInBackground(Object... params) {
				// Example: three new messages with only one of channel type 2 give a count of 1,
				// which leads to a refresh.
				for (MsgLogRecipientData msgData : mDataList) {
					UtilDebug.Log("NewMessageFragment",
							"GotNewMsgBroadcastReceiver\n"
									+ msgData.toString());

					// Channel type 2 is the wall
					if (msgData.getChannelType() == 2) {
						this.mNewMsgOfThisChatCount++;
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				// No reload when none of the new messages belong to channel type 2.
				if (this.mNewMsgOfThisChatCount > 0) {
					NewMessageFragment.this.onRefresh();
				}
			}
		}
	}
}
