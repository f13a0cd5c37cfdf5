/*
 * Shows the user's followed-subject wall messages as a pull-to-refresh list that loads more pages
 * as you scroll. On each resume, two background threads start. One reads a cached JSON result from
 * the temp directory. The other fetches the first page from the service, writes it back to that
 * same cache file and replaces the list. A cached result is shown only if the server load has not
 * finished yet. Scrolling to the bottom while idle fetches the next page, keyed by the oldest
 * batch ID. Delete broadcasts received while resumed call the delete service, and a successful
 * delete refreshes from page one.
 */
package tw.gov.jaldavel.TWeBooking.ecp.igs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import me.maxwin.view.XListView;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.EVERY8DECPBaseActivity;
import tw.gov.jaldavel.TWeBooking.ecp.igs.api.ECPInteractiveGroupService;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.wall.adapter.WallListViewAdapter;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.WallItemData;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.WallLoadingItemData;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.WallMsgItemData;

public class ECPCommonConcernItemActivity extends EVERY8DECPBaseActivity implements XListView.IXListViewListener  {
    /**
     * The prefix and extension join into one fixed file name. The cache read and the page-one
     * write both use it, so the cache always holds the last successful first page.
     */
    private static final String THE_COMMON_CONCERN_ITEM_LIST_CACHE_DIC_FILENAME_PREFIX = "TheCommonConcernItemListCacheDic_";
    private static final String CACHE_FILENAME_EXTENSION = ".json";

    private ImageView mTitleLeftIconImageView;
    private ImageView mTitleRightIconImageView;
    private TextView mTitleTextView;

    private XListView mDataListView;
    private WallListViewAdapter mListViewAdapter;
    private Handler mHandler;
    private ArrayList<WallMsgItemData> mItemDataList;
    /**
     * Set true once the first server load attempt ends, whether it succeeded or failed. It stops a
     * late cache read from overwriting server data and removes the loading placeholder.
     */
    private boolean mInitLoadServerData;
    private WallLoadingItemData mLoadingItemData;
    /**
     * Batch ID of the last item after a successful load. It is passed to the service to fetch the
     * page after it.
     */
    private String mOldestBatchID;
    private boolean mHasMore;
    /**
     * True from a next-page request until the server thread finishes. It blocks duplicate page
     * requests and keeps the loading placeholder at the bottom of the list.
     */
    private boolean mLoadMoreing;
    /**
     * Page 1 means fetch from the start and replace the list. Any larger value appends the fetched
     * items to the current list. Only the comparison with 1 matters.
     */
    private int mCurrentPageNumber;
    private DeleteMessageBoradcastReceiver mDeleteMessageBoradcastReceiver;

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
        // The custom title feature must be requested before setContentView, or the window rejects
        // it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_wall);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title_bar_return);
        setTitlebar();
        setTitleTextView(R.string.slide_fragment_follow);
        LinearLayout funcLinearLayout = (LinearLayout)findViewById(R.id.linearLayoutFunction);
        // The shared wall layout's function bar is hidden because this screen has no actions
        // there.
        funcLinearLayout.setVisibility(View.GONE);

        mDeleteMessageBoradcastReceiver = new DeleteMessageBoradcastReceiver();
        // The Handler is created on the main thread, so runnables posted to it from the loader
        // threads update the views on that thread.
        mHandler = new Handler();
        mListViewAdapter = new WallListViewAdapter(this);
        mDataListView = (XListView) findViewById(R.id.listViewData);
        mDataListView.setAdapter(mListViewAdapter);
        mDataListView.setDivider(null);
        mDataListView.setOnScrollListener(new WallListViewOnScrollListener());
        mDataListView.setXListViewListener(this);
        mDataListView.setPullRefreshEnable(true);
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
            setTitleTextView(R.string.slide_fragment_follow);
            // Both loads run concurrently on every resume. The cache result is dropped if the
            // server load has already finished.
            loadCacheDataInBackground();
            loadDataFromServerInBackground();
            // Register receiver.
            WELVEBEXApplication.getLocalBroadcastManagerInstance().registerReceiver(mDeleteMessageBoradcastReceiver, new IntentFilter("ACTION_DELETE_MESSAGE"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Unregister receiver.
        WELVEBEXApplication.getLocalBroadcastManagerInstance().unregisterReceiver(mDeleteMessageBoradcastReceiver);
    }

    private void loadCacheDataInBackground() {
        try {
            Thread loadCacheThread = new Thread(new Runnable()
            {
                public void run()
                {
                    try {
                        loadCacheFile();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            loadCacheThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Runs on a worker thread. The finally block posts a reload even when the file is missing or
     * unreadable; the list is then empty apart from the loading placeholder.
     */
    private void loadCacheFile() {
        ArrayList<WallMsgItemData> tmpItemList = new ArrayList<WallMsgItemData>();
        try {
            File f = new File(ACUtility.getTempPath(), THE_COMMON_CONCERN_ITEM_LIST_CACHE_DIC_FILENAME_PREFIX + CACHE_FILENAME_EXTENSION);
            if (f.exists()) {
                tmpItemList.addAll(WallItemData.parseECPWallResultNode(ACUtility.readJsonNode(new FileInputStream(f)), true, false));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The server thread may already have filled the list, and cached data must not replace
            // it.
            if (!mInitLoadServerData) {
                mItemDataList = tmpItemList;
                reloadDataListViewOnMainThread();
            }
        }
    }

    private void loadDataFromServerInBackground() {
        try {
            Thread loadServerDataThread = new Thread(new Runnable()
            {
                public void run()
                {
                    try {
                        loadDataFromServerThread();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            loadServerDataThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Page 1 calls the service without a batch ID. Later pages pass mOldestBatchID and start from
     * a copy of the current items, so new results are appended. For example, with 20 items shown
     * and 10 returned, the list becomes 30 and mOldestBatchID takes the 30th item's batch ID.
     */
    private void loadDataFromServerThread() {
        ArrayList<WallMsgItemData> tmpItemList = new ArrayList<WallMsgItemData>();
        boolean loadSucceeded = false;
        try {
            JsonNode resultNode;
            if (mCurrentPageNumber == 1) {
                resultNode = ECPInteractiveGroupService.getFollowSubjectMessageList();
            } else {
                resultNode = ECPInteractiveGroupService.getFollowSubjectMessageList(mOldestBatchID);
                tmpItemList.addAll(mItemDataList);
            }
            // Compared by reference against the NullNode singleton, which the service result is
            // checked against to mean no response.
            if (resultNode != NullNode.getInstance()) {
                if (resultNode.has("IsSuccess") && resultNode.get("IsSuccess").asBoolean(false)) {
                    if (mCurrentPageNumber == 1) {
                        try {
                            // Only the first page is cached. A failed write is logged and does not
                            // stop the list update.
                            ACUtility.getJsonMapper().writeValue(new File(ACUtility.getTempPath(), THE_COMMON_CONCERN_ITEM_LIST_CACHE_DIC_FILENAME_PREFIX + CACHE_FILENAME_EXTENSION), resultNode);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // If the flag is absent, mHasMore keeps its previous value.
                    if (resultNode.has("IsHasMore")) {
                        mHasMore = resultNode.get("IsHasMore").asBoolean(false);
                    }
                    tmpItemList.addAll(WallItemData.parseECPWallResultNode(resultNode, true, false));
                    if (tmpItemList.size() > 0) {
                        mOldestBatchID = tmpItemList.get(tmpItemList.size() - 1).getMsgData().getBatchID();
                    }
                    loadSucceeded = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // don't need to judge mInitLoadServerData for refresh.
            mInitLoadServerData = true;
            mLoadMoreing = false;
            if (loadSucceeded) {
                mItemDataList = tmpItemList;
            }
            reloadDataListViewOnMainThread();
        }
    }

    private void loadMoreMsgData() {
        // The first check is a quick exit without locking. The check is repeated under the lock,
        // so two scroll events start only one page request.
        if (mLoadMoreing) {
            return;
        }
        synchronized (this) {
            try {
                if (mLoadMoreing) {
                    return;
                }
                mLoadMoreing = true;
                // Posting a reload after setting the flag shows the loading placeholder before the
                // page request starts.
                reloadDataListViewOnMainThread();
                mCurrentPageNumber = mCurrentPageNumber + 1;
                loadDataFromServerInBackground();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void reloadDataListViewOnMainThread(){
        try {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    reloadDataListViewProcess();
                }});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds a new list for the adapter on every call, adding the placeholder item while a load is
     * pending. It always stops the pull-refresh animation, including after a cache load.
     */
    private void reloadDataListViewProcess() {
        try {
            ArrayList<WallItemData> tmpItemList = new ArrayList<WallItemData>();
            if (mItemDataList != null && mItemDataList.size() > 0) {
                tmpItemList.addAll(mItemDataList);
            }
            if (mLoadMoreing || !mInitLoadServerData) {
                tmpItemList.add(mLoadingItemData);
            }
            mListViewAdapter.setData(tmpItemList);
            mDataListView.stopRefresh();
            mDataListView.setRefreshTime(ACUtility.getHHmmDateString(ACUtility.getNowFormattedDateString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes the next server load replace the list instead of appending to
        // it.
        mCurrentPageNumber = 1;
        loadDataFromServerInBackground();
    }

    private class TitleBarClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.titleLeftIconImageView:
                finish();
                break;
            default:
                break;
            }
        }

    }

    private class WallListViewOnScrollListener implements AbsListView.OnScrollListener {

        private boolean mInLast = false;
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // True when the last adapter row, which may be the placeholder, is on screen.
            if(firstVisibleItem+visibleItemCount == totalItemCount) {
                mInLast = true;
            }else{
                mInLast = false;
            }
        }
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // A page load is requested only when scrolling stops at the bottom and the server
            // reported more data.
            if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mInLast) {
                if (mHasMore && !mLoadMoreing) {
                    loadMoreMsgData();
                }
            }
        }

    }

    private class DeleteMessageBoradcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The message data is read from the broadcast extra, and its channel and batch IDs
            // identify the message to delete.
            WallMsgItemData data = intent.getParcelableExtra("DELETE_WALL_MESSAGE_DATA");
            new DeleteMessageSendAsyncTask(data.getMsgData().getChannelID(), data.getMsgData().getBatchID()).execute();
        }

    }
    private class DeleteMessageSendAsyncTask extends AsyncTask<Object, Object, Object> {
        private String mChannelID;
        private String mBatchID;
        private String mErrorMessage;
        private boolean mIsSuccess;
        DeleteMessageSendAsyncTask(String ChannelID, String batchID) {
            mChannelID = ChannelID;
            mBatchID = batchID;
            mErrorMessage = "";
        }
        @Override
        protected void onPreExecute() {
            Toast.makeText(ECPCommonConcernItemActivity.this, R.string.deleting, Toast.LENGTH_SHORT).show();
        }

        @Override
        protected Object doInBackground(Object... params) {
            JsonNode resultNode = ECPInteractiveGroupService.deleteTheSubjectMessage(mChannelID, mBatchID);
            // Success requires a response whose IsSuccess field is true. Any other result falls to
            // the error branch.
            if (resultNode != NullNode.getInstance() && resultNode.has("IsSuccess") && resultNode.get("IsSuccess").asBoolean(false)) {
                mErrorMessage = "";
                mIsSuccess = true;
            } else {
                // Uses path, so a missing Description gives empty text instead of an exception.
                mErrorMessage = resultNode.path("Description").asText();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // A failure with an empty description shows no toast. A success refreshes the list
            // from page one.
            if (mIsSuccess) {
                Toast.makeText(ECPCommonConcernItemActivity.this,R.string.delete_complete, Toast.LENGTH_SHORT).show();
                onRefresh();
            } else if (!TextUtils.isEmpty(mErrorMessage)) {
                Toast.makeText(ECPCommonConcernItemActivity.this, mErrorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
