/*
 * Shows a paged list of the latest channels, filling it first from a cached JSON file and then
 * from the server. onCreate starts two background threads. One reads the cache file; the other
 * fetches page 1 of 25 items through ChannelService, saves that response as the new cache and
 * works out whether more pages exist. Each loader replaces mChannelItemDataList and sends a local
 * broadcast. The receiver, registered only between onResume and onPause, copies that list into the
 * adapter with an optional loading row. Stopping a scroll at the bottom requests the next page,
 * and tapping a channel row opens its chat or its detail screen.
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

public class TheLatestChannelListFragment extends Fragment {

    private ListView mDataListView;
    private TheLatestChannelListChangeBroadcastReceiver mTheLatestChannelListChangeBroadcastReceiver;
    /**
     * The row the receiver appends while the first server load is pending or a further page is
     * loading; it is created once and reused.
     */
    private ChannelMarketLoadingItemData mLoadingItemData;
    private ChannelMarketListViewAdapter mListViewAdapter;
    /**
     * Set once the first server request finishes, whether or not it succeeds; after that the cache
     * loader no longer publishes and the loading row is dropped.
     */
    private boolean mInitDataLoaded;
    /**
     * Guards against overlapping page loads; it is set under a lock in
     * loadMoreChannelListInBackground and cleared when the load ends.
     */
    private boolean mLoadMoreing;
    /**
     * Loaders replace this list with a new one rather than changing it; the receiver only reads
     * it.
     */
    private ArrayList<ChannelMarketChannelItemData> mChannelItemDataList;
    /**
     * Page number sent to the server, starting at 1; it is raised before a further page is
     * requested and lowered again if that request fails.
     */
    private int mCurrentPageNumber;
    /**
     * True when the list holds fewer items than the server's TotalCount.
     */
    private boolean mHasMore;

    // Broadcast Key
    private static final String ACTION_THE_LATEST_CHANNEL_LIST_CHANGE_NOTIFY_KEY = "ACTION_THE_LATEST_CHANNEL_LIST_CHANGE_NOTIFY_KEY";

    // Cache File Name
    private static final String THE_LATEST_CHANNEL_LIST_CACHE_DIC_FILENAME = "TheLatestChannelListCacheDic.json";

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        try {
            mTheLatestChannelListChangeBroadcastReceiver = new TheLatestChannelListChangeBroadcastReceiver();
            mLoadingItemData = new ChannelMarketLoadingItemData(false);
            mInitDataLoaded = false;
            mLoadMoreing=false;
            mChannelItemDataList = new ArrayList<>();
            mCurrentPageNumber = 1;
            mHasMore = false;

            // Both threads start at once; if the server result lands first, the cache result is
            // dropped by the mInitDataLoaded check.
            loadCacheDataInBackground();
            loadChannelDataInBackground();
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View v = null;
        try{
            // Exceptions here are only printed, so the returned view can be null.
            v = inflater.inflate(R.layout.fragment_list_view,container,false);

            mDataListView = (ListView)v.findViewById(R.id.listViewData);
            mListViewAdapter = new ChannelMarketListViewAdapter(getActivity());
            mDataListView.setAdapter(mListViewAdapter);
            mDataListView.setOnScrollListener(new DataListViewOnScrollListener());
            mDataListView.setOnItemClickListener(new DataListViewOnItemClickListener());
            mDataListView.setDivider(null);
        }
        catch(Exception ex){
            ex.printStackTrace();
        }

        return v;
    }

    @Override
    public void onResume(){
        super.onResume();

        // Sending right after registering lets the adapter pick up data that was published while
        // no receiver was registered, such as before the view existed or while paused.
        WELVEBEXApplication.getLocalBroadcastManagerInstance().registerReceiver(mTheLatestChannelListChangeBroadcastReceiver,
                new IntentFilter(ACTION_THE_LATEST_CHANNEL_LIST_CHANGE_NOTIFY_KEY));
        WELVEBEXApplication.getLocalBroadcastManagerInstance().sendBroadcast(new Intent(ACTION_THE_LATEST_CHANNEL_LIST_CHANGE_NOTIFY_KEY));
    }

    @Override
    public void onPause(){
        // Broadcasts sent while paused are lost; the broadcast in onResume makes up for them.
        WELVEBEXApplication.getLocalBroadcastManagerInstance().unregisterReceiver(mTheLatestChannelListChangeBroadcastReceiver);
        super.onPause();
    }

    private void loadCacheDataInBackground(){
        try{
            Thread thd = new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        loadChannelCacheFile();
                    }
                    catch(Exception ex){
                        ex.printStackTrace();
                    }
                }
            });
            thd.start();
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }

    private void loadChannelCacheFile(){
        ArrayList<ChannelMarketChannelItemData> tmpDataList = new ArrayList<>();
        try{
            File f = new File(ACUtility.getTempPath(), THE_LATEST_CHANNEL_LIST_CACHE_DIC_FILENAME);
            if(f.exists()){
                // When the file is missing or cannot be parsed, tmpDataList stays empty, and that
                // empty list is still published if no server result has arrived.
                JsonNode resultNode = ACUtility.readJsonNode(new FileInputStream(f));
                tmpDataList.addAll(ChannelMarketChannelItemData.parseChannelMarketResultNode(resultNode));
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        finally{
            // Cached data is only shown until the first server result arrives
            if(!mInitDataLoaded) {
                mChannelItemDataList = tmpDataList;
                WELVEBEXApplication.getLocalBroadcastManagerInstance().sendBroadcast(new Intent(ACTION_THE_LATEST_CHANNEL_LIST_CHANGE_NOTIFY_KEY));
            }
        }
    }

    private void loadChannelDataInBackground(){
        try{
            Thread thd = new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        loadTheChannelDataThread();
                    }
                    catch(Exception ex){
                        ex.printStackTrace();
                    }
                }
            });
            thd.start();
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }

    private void loadTheChannelDataThread(){
        ArrayList<ChannelMarketChannelItemData> tmpDataList = new ArrayList<>();
        boolean loaded = false;
        try{
            // Requests 25 items for the current page; the result is checked against NullNode and
            // must carry IsSuccess set to true.
            JsonNode resultNode = ChannelService.getTheLatestChannelList(25, mCurrentPageNumber);
            if(resultNode != NullNode.getInstance() &&
                    resultNode.has("IsSuccess") &&
                    resultNode.get("IsSuccess").asBoolean(false)){

                // Only page 1 is written to the cache, so the cache always holds a first page.
                if(mCurrentPageNumber == 1) {
                    try {
                        ACUtility.getJsonMapper().writeValue(new File(ACUtility.getTempPath(), THE_LATEST_CHANNEL_LIST_CACHE_DIC_FILENAME), resultNode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else {
                    // A later page starts from the items already shown so the new ones are
                    // appended; for example, 25 shown plus 25 fetched gives 50.
                    tmpDataList.addAll(mChannelItemDataList);
                }

                int dataTotalCount = 0;
                // A missing or non-integer TotalCount leaves 0, which makes mHasMore false.
                if(resultNode.has("TotalCount") && resultNode.get("TotalCount").isInt()){
                    dataTotalCount = resultNode.get("TotalCount").asInt(0);
                }

                tmpDataList.addAll(ChannelMarketChannelItemData.parseChannelMarketResultNode(resultNode));
                // Example: TotalCount 60 and 50 items held after page 2 gives true; page 3 adds
                // 10, reaching 60 and giving false.
                if(tmpDataList.size() < dataTotalCount)
                    mHasMore = true;
                else
                    mHasMore = false;
                loaded = true;
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        finally{
            // Runs even when the request fails or IsSuccess is false. In that case the shown list
            // is replaced by an empty list on page 1; on a later page the shown list is kept and
            // the page number is stepped back. The loading row is removed either way.
            mInitDataLoaded = true;
            mLoadMoreing = false;
            if(loaded || mCurrentPageNumber == 1)
                mChannelItemDataList = tmpDataList;
            else
                mCurrentPageNumber--;
            WELVEBEXApplication.getLocalBroadcastManagerInstance().sendBroadcast(new Intent(ACTION_THE_LATEST_CHANNEL_LIST_CHANGE_NOTIFY_KEY));
        }
    }

    /**
     * Checks the flag outside and again inside the lock, so only one caller can set mLoadMoreing
     * and start a page load.
     */
    public void loadMoreChannelListInBackground(){

        if(!mLoadMoreing) {
            synchronized (this) {
                if (!mLoadMoreing) {
                    mLoadMoreing = true;

                    if(mHasMore) {
                        // The page is advanced before the request; loadTheChannelDataThread steps
                        // it back if the request fails.
                        mCurrentPageNumber++;
                        try{
                            Thread thd = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Broadcasting before the request makes the receiver show
                                        // the loading row and scroll to it while the page loads.
                                        WELVEBEXApplication.getLocalBroadcastManagerInstance().sendBroadcast(new Intent(ACTION_THE_LATEST_CHANNEL_LIST_CHANGE_NOTIFY_KEY));
                                        loadTheChannelDataThread();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        mLoadMoreing = false;
                                        WELVEBEXApplication.getLocalBroadcastManagerInstance().sendBroadcast(new Intent(ACTION_THE_LATEST_CHANNEL_LIST_CHANGE_NOTIFY_KEY));
                                    } finally {
                                        // Clears the flag whether the load finished or threw.
                                        mLoadMoreing = false;
                                    }
                                }
                            });
                            thd.start();
                        }
                        catch(Exception ex){
                            mLoadMoreing = false;
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }
    }


    private class TheLatestChannelListChangeBroadcastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent){

            try{
                if(mListViewAdapter != null){
                    // A new list is built on each broadcast, so the adapter never holds the list
                    // the loaders replace.
                    ArrayList<ChannelMarketItemData> tmpDataList = new ArrayList<>();
                    tmpDataList.addAll(mChannelItemDataList);
                    // The loading row appears while the list still shows cached or empty data
                    // before the first server result, or while another page loads.
                    if(!mInitDataLoaded || mLoadMoreing)
                        tmpDataList.add(mLoadingItemData);

                    mListViewAdapter.setData(tmpDataList);
                    if(mLoadMoreing) {
                        // Selecting the position equal to the row count moves the list to its end
                        // so the loading row is visible.
                        mDataListView.setSelection(mDataListView.getCount());
                    }
                }
            }
            catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }

    private class DataListViewOnScrollListener implements AbsListView.OnScrollListener{

        /**
         * True when the last row was visible at the most recent scroll callback.
         */
        private boolean mInLast;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // For example, the first visible row is 20 and 5 rows are visible out of 25, so the
            // last row is on screen.
            if(firstVisibleItem + visibleItemCount == totalItemCount){
                mInLast = true;
            }
            else{
                mInLast = false;
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            try{
                // A new page is requested only when scrolling stops with the last row visible and
                // more pages remain; mInLast is then reset so the same stop does not ask again.
                if(scrollState == SCROLL_STATE_IDLE && mInLast){
                    if(mHasMore) {
                        loadMoreChannelListInBackground();
                        mInLast = false;
                    }
                }
            }
            catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }

    private class DataListViewOnItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            try{
                ChannelMarketItemData tmpItemData = (ChannelMarketItemData)mListViewAdapter.getItem(position);
                // Item type 4 is a channel entry
                if(tmpItemData != null && tmpItemData.getItemType() == 4){
                    ChannelMarketChannelItemData chItemData = (ChannelMarketChannelItemData)tmpItemData;
                    ChannelData chData = chItemData.getChannelData();

                    // A subscribed channel opens ChatActivity with a NewMsgLogData whose channel
                    // type is 3 and whose mobile is the channel's ADNo; any other channel opens
                    // ChannelDetailActivity with the channel data.
                    if(chData.isSubscribed()){
                        Intent tmpIntent = new Intent(getActivity(), ChatActivity.class);
                        NewMsgLogData tmpNewMsgLogData = new NewMsgLogData();
                        tmpNewMsgLogData.setChannelType(3);
                        tmpNewMsgLogData.setMobile(chData.getADNo());
                        tmpIntent.putExtra("NEW_MSG_LOG_DATA_KEY", tmpNewMsgLogData);
                        startActivity(tmpIntent);
                    }
                    else{
                        Intent tmpIntent = new Intent(getActivity(), ChannelDetailActivity.class);
                        tmpIntent.putExtra("KEY_OF_CHANNEL_DATA", chData);
                        startActivity(tmpIntent);
                    }
                }
            }
            catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }
}
