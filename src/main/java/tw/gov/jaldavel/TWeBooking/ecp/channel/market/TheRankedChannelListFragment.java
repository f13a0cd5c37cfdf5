/*
 * Shows a paged, ranked list of channels in a ListView, filled first from a JSON cache file and
 * then from the channel service. onCreate starts two background threads. One reads the cached
 * rows. The other fetches page 1 and rewrites that cache. Each thread stores a new row list in a
 * shared field and then sends a local broadcast. The receiver, registered only between onResume
 * and onPause, copies that list into the adapter and adds a loading row while loading. Scrolling
 * to the last row and stopping requests the next page of 25, and tapping a channel row opens
 * either the chat screen or the channel detail screen.
 */
package tw.gov.jaldavel.TWeBooking.ecp.channel.market;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.ChatActivity;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.api.ChannelService;
import tw.gov.jaldavel.TWeBooking.ecp.channel.market.adapter.ChannelMarketListViewAdapter;
import tw.gov.jaldavel.TWeBooking.ecp.channel.market.data.ChannelData;
import tw.gov.jaldavel.TWeBooking.ecp.channel.market.data.ChannelMarketChannelItemData;
import tw.gov.jaldavel.TWeBooking.ecp.channel.market.data.ChannelMarketItemData;
import tw.gov.jaldavel.TWeBooking.ecp.channel.market.data.ChannelMarketLoadingItemData;
import tw.gov.jaldavel.TWeBooking.ecp.data.NewMsgLogData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

/**
 *  頻道排行榜
 */
public class TheRankedChannelListFragment extends Fragment {
    /**
     * 排行榜列表快取檔案名稱
     */
    private static final String THE_RANKED_CHANNEL_LIST_CACHE_DIC_FILENAME = "TheRankedChannelListCacheDic.json";

    /**
     * 頻道排行榜改變Action的Key字串
     */
    private static final String ACTION_THE_RANKED_CHANNEL_LIST_CHANGE_NOTIFY_KEY = "ACTION_THE_RANKED_CHANNEL_LIST_CHANGE_NOTIFY_KEY";

    /**
     * 頻道排行榜listView資料表
     */
    private ListView mDataListView;

    /**
     * 頻道排行榜資料頁數
     */
    private int mCurrentPageNumber;

    /**
     * 是否有更多資料的旗標
     */
    private boolean mHasMore;

    /**
     * 列表資料
     */
    private ArrayList<ChannelMarketChannelItemData> mChannelItemDataList;

    /**
     * 列表載入的ViewAdapter
     */
    private ChannelMarketListViewAdapter mListViewAdapter;

    /**
     * 頻道排行榜改變訊息的廣播接收器
      */
    private TheRankedChannelListChangeBroadcastReceiver mTheRankedChannelListChangeBroadcastReceiver;

    /**
     * 資料初始化是否完成的旗標
     */
    private boolean mInitDataLoaded;

    /**
     * Loading列表資料
     */
    private ChannelMarketLoadingItemData mLoadingItemData;

    /**
     * 載入更多資料中旗標
     */
    private boolean mLoadMoreing;

    /**
     * Every flag, the page number and the empty list are set before either thread starts, because
     * both threads read mInitDataLoaded, mCurrentPageNumber and mChannelItemDataList as soon as
     * they run.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both loads start here, before any view or adapter exists. Broadcasts they send before
        // onCreateView are skipped by the receiver, and onResume sends another so the stored rows
        // still get drawn.
        try {
            // 初始化廣播接收器
            mTheRankedChannelListChangeBroadcastReceiver = new TheRankedChannelListChangeBroadcastReceiver();

            // 初始化在列表中顯示loading的data
            mLoadingItemData = new ChannelMarketLoadingItemData(false);

            // 初始化資料的旗標
            mInitDataLoaded = false;

            // 初始化載入更多資料的旗標
            mLoadMoreing = false;

            // 初始化列表資料
            mChannelItemDataList = new ArrayList<ChannelMarketChannelItemData>();

            // 初始化當前頁數
            mCurrentPageNumber = 1;

            // 初始化指示還有更多資料的旗標
            mHasMore = false;

            // 在背景中載入快取的頻道資料
            this.loadCacheDataInBackground();

            // 在背景載入頻道資料
            this.loadChannelDataInBackground();
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = null;

        try {
            // 載入fragment列表的layout
            v = inflater.inflate(R.layout.fragment_list_view, container, false);

            // The adapter is created here rather than in onCreate, which is why the receiver
            // checks it for null before using it.
            mDataListView = (ListView) v.findViewById(R.id.listViewData);

            // 建立列表的adapter
            mListViewAdapter = new ChannelMarketListViewAdapter(getActivity());
            mDataListView.setAdapter(mListViewAdapter);

            // 設定捲動資料表的事件
            mDataListView.setOnScrollListener(new DataListViewOnScrollListener());

            // 設定點選列表項目的事件
            mDataListView.setOnItemClickListener(new DataListViewOnItemClickListener());
            mDataListView.setDivider(null);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }

        // If inflation or lookup throws, the exception is only printed, and the fragment returns a
        // null or partly set up view.
        return v;
    }

    @Override
    public void onResume() {
        // A broadcast sent by a loader thread while the fragment is paused reaches no receiver.
        // The extra broadcast sent right after registering redraws from whatever list the threads
        // stored in the meantime.
        super.onResume();

        // 取得廣播管理器的instance來註冊自定義的廣播接收器來接收資料改變通知的訊息
        WELVEBEXApplication.getLocalBroadcastManagerInstance().registerReceiver(
                mTheRankedChannelListChangeBroadcastReceiver,
                new IntentFilter(ACTION_THE_RANKED_CHANNEL_LIST_CHANGE_NOTIFY_KEY));

        // 手動發出資料改變的通知，讓首次進入畫面時的資料刷新
        WELVEBEXApplication.getLocalBroadcastManagerInstance().
                sendBroadcast(new Intent(ACTION_THE_RANKED_CHANNEL_LIST_CHANGE_NOTIFY_KEY));
    }

    /**
     * Unregistering here pairs with the registration in onResume, so the receiver never touches
     * the list view while the fragment is not resumed.
     */
    @Override
    public void onPause() {
        // 取消註冊廣播接收器來接收資料改變通知的訊息
        WELVEBEXApplication.getLocalBroadcastManagerInstance().unregisterReceiver(mTheRankedChannelListChangeBroadcastReceiver);

        super.onPause();
    }

    /**
     * 在背景中載入快取的頻道資料
     */
    private void loadCacheDataInBackground() {
        try{
            Thread cacheDataThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        loadChannelCacheFile();
                    }
                    catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            });

            cacheDataThread.start();
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * 載入快取的頻道資料檔案
     */
    private void loadChannelCacheFile() {
        // Rows are collected locally and only published in finally, so a missing or unreadable
        // file publishes an empty list and still triggers a redraw.
        ArrayList<ChannelMarketChannelItemData> tmpDataList = new ArrayList<ChannelMarketChannelItemData>();

        try {
            // 取得暫存資料夾的檔案來讀取
            File f = new File(ACUtility.getTempPath(), THE_RANKED_CHANNEL_LIST_CACHE_DIC_FILENAME);
            // No cache file exists until a page-1 request has succeeded and been written by
            // loadTheChannelDataThread, so in that case nothing is parsed.
            if (f.exists()) {
                JsonNode resultNode = ACUtility.readJsonNode(new FileInputStream(f));

                // The cached node is the whole page-1 response written by
                // loadTheChannelDataThread. It is parsed here with parseChannelMarketResultNode,
                // while the network path uses parseChannelMarketResultNodeForRankedList.
                tmpDataList.addAll(ChannelMarketChannelItemData.parseChannelMarketResultNode(resultNode));
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        finally {
            // 如果載入資料的thread結束時，還尚未完成資料的初始化，則插入載入的資料，
            // 發出資料改變的通知來讓列表顯示
            if (!mInitDataLoaded){
                // Cached rows are shown only if the network load has not finished. Once
                // mInitDataLoaded is true, the network list is kept and the cache result is
                // dropped.
                mChannelItemDataList = tmpDataList;
                WELVEBEXApplication.getLocalBroadcastManagerInstance().
                        sendBroadcast(new Intent(ACTION_THE_RANKED_CHANNEL_LIST_CHANGE_NOTIFY_KEY));
            }
        }
    }

    /**
     * 在背景中載入頻道資料
     */
    private void loadChannelDataInBackground() {
        try{
            Thread loadChannelDataThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        loadTheChannelDataThread();
                    }
                    catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            });

            loadChannelDataThread.start();
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * 以thread來實作載入頻道資料
     */
    private void loadTheChannelDataThread() {
        // New rows are built in a separate list, so the shared list keeps its old contents until
        // finally stores the new one.
        ArrayList<ChannelMarketChannelItemData> tmpDataList = new ArrayList<ChannelMarketChannelItemData>();

        try {
            // Requests 25 rows of the page held in mCurrentPageNumber. For later pages,
            // loadMoreChannelListInBackground has already incremented that field before this runs.
            JsonNode resultNode = ChannelService.getTheRankedChannelList(25, mCurrentPageNumber);
            // Rows are added only when a non-null node reports IsSuccess as true. A missing or
            // false IsSuccess leaves tmpDataList empty, which finally treats as a page that
            // produced nothing.
            if (resultNode != NullNode.instance) {
                if (resultNode.has("IsSuccess") && resultNode.get("IsSuccess").asBoolean(false)) {
                    // 將取得的第一頁資料的json node資訊存檔
                    if (mCurrentPageNumber == 1) {
                        // Only the raw page-1 response is cached. A failed write is printed, and
                        // the rows are still parsed and shown.
                        try {
                            ACUtility.getJsonMapper().writeValue(
                                    new File(
                                            ACUtility.getTempPath(),
                                            THE_RANKED_CHANNEL_LIST_CACHE_DIC_FILENAME),
                                    resultNode);
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    else {
                        // 利用暫存列表先容納之前已經載入列表中的頻道清單
                        tmpDataList.addAll(mChannelItemDataList);
                    }

                    // 取得資料總筆數
                    int dataTotalCount = 0;
                    // TotalCount is read only when it is a JSON int. If it is absent or of another
                    // type, the count stays 0, and the comparison below then always clears
                    // mHasMore.
                    if (resultNode.has("TotalCount")) {
                        if (resultNode.get("TotalCount").isInt()) {
                            dataTotalCount = resultNode.get("TotalCount").asInt(0);
                        }
                    }

                    // On later pages tmpDataList already holds every row loaded so far, so this
                    // page's rows are appended after them and the size reflects the whole list.
                    tmpDataList.addAll(ChannelMarketChannelItemData.parseChannelMarketResultNodeForRankedList(resultNode));

                    // 判斷是否有更多頁面的資料
                    if (tmpDataList.size() < dataTotalCount) {
                        // Example: with TotalCount 60, page 1 gives 25 rows and 25 < 60 sets
                        // mHasMore. Page 2 makes 50, which is still less than 60. Page 3 brings
                        // the list to 60, so no further page is requested.
                        mHasMore = true;
                    } else {
                        mHasMore = false;
                    }
                }
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        finally {
            // 設定載入資料完成的旗標
            mInitDataLoaded = true;

            // 重設是否為載入更多資料中的旗標
            mLoadMoreing = false;

            // The list reference is swapped as a whole rather than edited in place. The receiver
            // copies it on the main thread, so it never sees a half-built list.
            // A later page that produced nothing keeps the rows already loaded and steps the page
            // number back.
            if (mCurrentPageNumber == 1 || !tmpDataList.isEmpty()) {
                // On page 1 the list is replaced even when empty, so a failed first request also
                // replaces any rows shown from the cache.
                mChannelItemDataList = tmpDataList;
            } else {
                // Stepping back lets a later scroll request the same page again. mHasMore keeps
                // its earlier value on this path, because it is only assigned after a successful
                // response.
                mCurrentPageNumber--;
            }
            // This broadcast is sent on every path. Because mInitDataLoaded is now true and
            // mLoadMoreing is false, the receiver draws the list without the loading row.
            WELVEBEXApplication.getLocalBroadcastManagerInstance().
                    sendBroadcast(new Intent(ACTION_THE_RANKED_CHANNEL_LIST_CHANGE_NOTIFY_KEY));
        }
    }

    /**
     * 在背景中載入更多的頻道資料
     */
    public void loadMoreChannelListInBackground(){
        // mLoadMoreing is checked once outside the lock and again inside it. When calls overlap,
        // such as repeated scroll events, only the first one to take the lock sets the flag and
        // starts a page load.
        if(mLoadMoreing == false){
            synchronized(this) {
                if(mLoadMoreing == false) {
                    mLoadMoreing = true;

                    if (mHasMore){
                        // The page number is raised before the thread starts.
                        // loadTheChannelDataThread reads it for the request and steps it back if
                        // that page yields no rows.
                        mCurrentPageNumber ++;

                        try {
                            Thread loadChannelTh = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // This first broadcast is sent while mLoadMoreing is true,
                                        // so the receiver appends the loading row and scrolls to
                                        // the end before the request begins.
                                        WELVEBEXApplication.getLocalBroadcastManagerInstance().
                                                sendBroadcast(new Intent(ACTION_THE_RANKED_CHANNEL_LIST_CHANGE_NOTIFY_KEY));
                                        loadTheChannelDataThread();
                                    }
                                    catch (Exception ex) {
                                        ex.printStackTrace();
                                        // loadTheChannelDataThread catches its own errors and
                                        // broadcasts in its finally block. This path therefore
                                        // only runs when something outside it throws, and it
                                        // clears the flag and redraws without the loading row.
                                        mLoadMoreing = false;
                                        WELVEBEXApplication.getLocalBroadcastManagerInstance().
                                                sendBroadcast(new Intent(ACTION_THE_RANKED_CHANNEL_LIST_CHANGE_NOTIFY_KEY));
                                    }
                                    finally {
                                        mLoadMoreing = false;
                                    }
                                }
                            });

                            loadChannelTh.start();
                        }
                        catch (Exception ex){
                            // If the thread cannot start, the flag is cleared so that a later
                            // scroll can try again. The page number stays incremented.
                            mLoadMoreing = false;
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * 列表捲動事件
     */
    private class DataListViewOnScrollListener implements ListView.OnScrollListener{
        /**
         * Set by onScroll whenever the last adapter row is on screen, and read when scrolling
         * stops.
         */
        private boolean mInLast;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Example: first visible row 20 plus 6 visible rows equals 26 total rows, so the last
            // row, which may be the loading row, is showing.
            if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                mInLast = true;
            }
            else{
                mInLast = false;
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            try {
                // A page load starts only when the list has come to rest with its last row visible
                // and more rows exist. Clearing mInLast prevents a repeat request until onScroll
                // reports the end again.
                if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mInLast && mHasMore) {
                    loadMoreChannelListInBackground();
                    mInLast = false;
                }
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * 列表item選取事件
     */
    private class DataListViewOnItemClickListener implements ListView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // Positions map straight to adapter items, including any loading row, which is why
                // the item type is checked before the cast.
                ChannelMarketItemData tmpItemData = (ChannelMarketItemData) mListViewAdapter.getItem(position);
                if (tmpItemData != null) {
                    // 只處理頻道項目
                    if (tmpItemData.getItemType() == 4) {
                        // Only items whose type is 4 are cast and handled. Taps on rows of any
                        // other type do nothing.
                        ChannelMarketChannelItemData chItemData = (ChannelMarketChannelItemData) tmpItemData;
                        ChannelData chData = chItemData.getChannelData();

                        // 判斷頻道是否已經訂閱
                        // 如果已經訂閱的頻道，則直接將使用者導引到聊天頁面
                        // 若尚未訂閱頻道，則進入頻道詳細資料頁面
                        if (chData.isSubscribed()) {
                            // 連接到聊天頁面
                            Intent tmpIntent = new Intent(getActivity(), ChatActivity.class);

                            // 設定新訊息Log資訊的資料
                            NewMsgLogData tmpNewMsgLogData = new NewMsgLogData();
                            // The chat screen receives a NewMsgLogData under NEW_MSG_LOG_DATA_KEY,
                            // with channel type 3 and the channel's ADNo stored as its mobile
                            // value.
                            tmpNewMsgLogData.setChannelType(3);
                            tmpNewMsgLogData.setMobile(chData.getADNo());

                            // 在Intent中加入目前頻道的新訊息Log資訊
                            tmpIntent.putExtra("NEW_MSG_LOG_DATA_KEY", tmpNewMsgLogData);

                            startActivity(tmpIntent);
                        } else {
                            // 連接到頻道的詳細資料頁面
                            Intent tmpIntent = new Intent(getActivity(), ChannelDetailActivity.class);
                            // Unsubscribed channels open ChannelDetailActivity, which receives the
                            // ChannelData itself under KEY_OF_CHANNEL_DATA.
                            tmpIntent.putExtra("KEY_OF_CHANNEL_DATA", chData);
                            startActivity(tmpIntent);
                        }
                    }
                }
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * 頻道清單資料改變的廣播接收器
     */
    private class TheRankedChannelListChangeBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Broadcasts that arrive before onCreateView has built the adapter are skipped.
                // onResume sends another one once the view exists.
                if (mListViewAdapter != null) {
                    ArrayList<ChannelMarketItemData> tmpDataList = new ArrayList<ChannelMarketItemData>();
                    // The shared list is copied into a new list of the base item type, so
                    // appending the loading row never changes mChannelItemDataList itself.
                    tmpDataList.addAll(mChannelItemDataList);

                    // 如果資料尚未初始化完成或是載入更多資料中時，則在列表中加上loading item
                    if (!mInitDataLoaded || mLoadMoreing) {
                        // The single shared loading item is appended while no network result has
                        // arrived yet, or while a next page is being fetched.
                        tmpDataList.add(mLoadingItemData);
                    }

                    mListViewAdapter.setData(tmpDataList);

                    // 如果是載入更多資料中，則列表要捲動到最後的位置
                    if (mLoadMoreing) {
                        // Passing the row count selects one past the last index, which moves the
                        // list to its end so that the appended loading row is visible.
                        mDataListView.setSelection(mDataListView.getCount());
                    }
                }
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }
}
