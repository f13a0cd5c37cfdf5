/*
 * Shows a paged list of hot channels, with an optional row of top posters above it, filled first
 * from JSON cache files and then from the network. onCreate starts three background threads: one
 * reads both cache files, one fetches channel page 1 and one fetches the posters. Each thread
 * stores its result in shared fields (mChannelItemDataList, mPosterItemData and the loading flags)
 * and then sends one local broadcast. The receiver answers that broadcast by rebuilding every
 * adapter row from those fields. The receiver is registered only between onResume and onPause, and
 * onResume sends its own broadcast so that results stored while paused are shown. When a scroll
 * stops at the bottom, loadMoreChannelListInBackground fetches the next page and appends it to the
 * list.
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
import java.util.Iterator;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.ChatActivity;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.api.ChannelService;
import tw.gov.jaldavel.TWeBooking.ecp.api.PosterService;
import tw.gov.jaldavel.TWeBooking.ecp.channel.market.adapter.ChannelMarketListViewAdapter;
import tw.gov.jaldavel.TWeBooking.ecp.channel.market.data.ChannelData;
import tw.gov.jaldavel.TWeBooking.ecp.channel.market.data.ChannelMarketChannelItemData;
import tw.gov.jaldavel.TWeBooking.ecp.channel.market.data.ChannelMarketItemData;
import tw.gov.jaldavel.TWeBooking.ecp.channel.market.data.ChannelMarketLoadingItemData;
import tw.gov.jaldavel.TWeBooking.ecp.channel.market.data.ChannelMarketPosterItemData;
import tw.gov.jaldavel.TWeBooking.ecp.data.NewMsgLogData;
import tw.gov.jaldavel.TWeBooking.ecp.data.PosterData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

public class TheHotChannelListFragment extends Fragment
{
    /**
     * Action name of the single "data changed" signal. Every loader sends it, and the receiver
     * rebuilds the rows from the shared fields, so a state change only appears once a broadcast
     * follows it.
     */
    private static final String ACTION_THE_HOT_CHANNEL_LIST_CHANGE_NOTIFY_KEY = "ACTION_THE_HOT_CHANNEL_LIST_CHANGE_NOTIFY_KEY";

    /**
     * Stored under ACUtility.getTempPath(). It holds the last successful page-1 channel response,
     * is read at startup and is rewritten only when page 1 loads successfully.
     */
    private final static String THE_HOT_CHANNEL_LIST_CACHE_DIC_FILENAME = "TheHotChannelListCacheDic.json";
    private final static String THE_HOT_CHANNEL_TOP_POSTER_CACHE_DIC_FILENAME = "TheHotChannelTopPosterCacheDic.json";

    private ListView mDataListView;
    private ChannelMarketListViewAdapter mListViewAdapter;

    /**
     * The one poster row. The receiver includes it only when its poster list is non-empty.
     */
    private ChannelMarketPosterItemData mPosterItemData;
    private ChannelMarketLoadingItemData mLoadingItemData;

    private TheHotChannelListChangeBroadcastReceiver mTheHotChannelListChangeBroadcastReceiver;

    /**
     * Set once the first network channel fetch ends, whether it succeeded or failed. After that,
     * loadChannelCacheFile no longer replaces the list, so a slow cache read cannot overwrite
     * network results.
     */
    private boolean mInitDataLoaded;
    /**
     * True while a fetch started by loadMoreChannelListInBackground is running. It blocks a second
     * load-more and makes the receiver add the loading row.
     */
    private boolean mLoadMoreing;
    /**
     * Channel rows shown to the user. The loaders replace this reference with a new list instead
     * of editing it, and the receiver reads it when it builds the rows.
     */
    private ArrayList<ChannelMarketChannelItemData> mChannelItemDataList;
    /**
     * One-based page number that the next loadTheChannelDataThread call requests. Load-more raises
     * it before fetching, and a failed later page lowers it again.
     */
    private int mCurrentPageNumber;
    /**
     * True while the rows collected so far number fewer than the server's TotalCount. The scroll
     * listener only triggers a load-more when this is true.
     */
    private boolean mHasMore;

    /**
     * All fields are set before any thread starts, because the threads read and write them. The
     * cache and network threads run at the same time and may finish in any order. Broadcasts sent
     * before onResume find no registered receiver; the broadcast onResume sends covers them.
     */
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        try
        {
            mTheHotChannelListChangeBroadcastReceiver = new TheHotChannelListChangeBroadcastReceiver();
            mPosterItemData = new ChannelMarketPosterItemData();
            mLoadingItemData = new ChannelMarketLoadingItemData(false);
            mInitDataLoaded = false;
            mLoadMoreing = false;
            mChannelItemDataList = new ArrayList<>();
            mCurrentPageNumber = 1;
            mHasMore = false;

            // The cache is read alongside the network fetch rather than before it. The
            // mInitDataLoaded check in loadChannelCacheFile lets a network result that arrives
            // first win.
            loadCacheDataInBackground();

            loadChannelDataInBackground();
            loadPosterDataInBackground();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Stays null if inflating the layout throws, and null is then returned as the view.
        View v = null;
        try
        {
            v = inflater.inflate(R.layout.fragment_list_view, container, false);

            mDataListView = (ListView) v.findViewById(R.id.listViewData);

            // The receiver checks mListViewAdapter for null, so broadcasts that arrive before this
            // line runs are ignored.
            mListViewAdapter = new ChannelMarketListViewAdapter(getActivity());

            mDataListView.setAdapter(mListViewAdapter);
            mDataListView.setOnScrollListener(new DataListViewOnScrollListener());
            mDataListView.setOnItemClickListener(new DataListViewOnItemClickListener());

            mDataListView.setDivider(null);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return v;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Registered before the broadcast on the next line is sent, so this receiver gets it and
        // rebuilds the rows from whatever the loaders stored meanwhile.
        WELVEBEXApplication.getLocalBroadcastManagerInstance().registerReceiver(mTheHotChannelListChangeBroadcastReceiver,
                new IntentFilter(ACTION_THE_HOT_CHANNEL_LIST_CHANGE_NOTIFY_KEY));

        WELVEBEXApplication.getLocalBroadcastManagerInstance().sendBroadcast(new Intent(ACTION_THE_HOT_CHANNEL_LIST_CHANGE_NOTIFY_KEY));
    }

    @Override
    public void onPause()
    {
        // Broadcasts sent while paused are lost; the next onResume makes up for them with a
        // broadcast of its own.
        WELVEBEXApplication.getLocalBroadcastManagerInstance().unregisterReceiver(mTheHotChannelListChangeBroadcastReceiver);

        super.onPause();
    }

    /**
     * One thread reads both cache files in turn, channels first and posters second, so the list
     * shows before the network replies.
     */
    private void loadCacheDataInBackground()
    {
        try
        {
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        loadChannelCacheFile();
                        loadPosterCacheFile();
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }).start();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * A missing file or a parse error leaves an empty list. The result is applied only while
     * mInitDataLoaded is false; for example, if the page-1 network fetch has already finished, the
     * cached rows are thrown away and no broadcast is sent.
     */
    private void loadChannelCacheFile()
    {
        ArrayList<ChannelMarketChannelItemData> tmpDataList = new ArrayList<>();
        try
        {
            File f = new File(ACUtility.getTempPath(), THE_HOT_CHANNEL_LIST_CACHE_DIC_FILENAME);
            if (f.exists() == true)
            {
                JsonNode resultNode = ACUtility.readJsonNode(new FileInputStream(f));
                tmpDataList.addAll(ChannelMarketChannelItemData.parseChannelMarketResultNode(resultNode));
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if (mInitDataLoaded == false)
            {
                mChannelItemDataList = tmpDataList;
                // Notify Data Changed
                WELVEBEXApplication.getLocalBroadcastManagerInstance().sendBroadcast(new Intent(ACTION_THE_HOT_CHANNEL_LIST_CHANGE_NOTIFY_KEY));
            }
        }
    }

    /**
     * Accepts the file only if IsSuccess is true and Data is an array. The finally block always
     * sets the poster list and broadcasts, so a missing or invalid file leaves an empty list and
     * hides the poster row.
     */
    private void loadPosterCacheFile()
    {
        ArrayList<PosterData> tmpPosterList = new ArrayList<>();
        try
        {
            File f = new File(ACUtility.getTempPath(), THE_HOT_CHANNEL_TOP_POSTER_CACHE_DIC_FILENAME);
            if (f.exists() == true)
            {
                JsonNode resultNode = ACUtility.readJsonNode(new FileInputStream(f));
                // If Data is absent, get returns null and the isArray call throws; the outer catch
                // logs this and the poster list stays empty.
                if (resultNode != NullNode.getInstance() && resultNode.has("IsSuccess")
                        && resultNode.get("IsSuccess").asBoolean(false) && resultNode.get("Data").isArray())
                {
                    // Success
                    ACUtility.getJsonMapper().writeValue(new File(ACUtility.getTempPath(), THE_HOT_CHANNEL_TOP_POSTER_CACHE_DIC_FILENAME),
                            resultNode);

                    if (resultNode != null && resultNode != NullNode.getInstance() && resultNode.get("IsSuccess").asBoolean(false)
                            && resultNode.get("Data").isArray())
                    {
                        JsonNode dataArrayNode = resultNode.get("Data");

                        // Each element is parsed on its own: an element that throws is logged and
                        // skipped, and null results are dropped. For example, five elements with
                        // one bad element give four posters.
                        Iterator<JsonNode> ite = dataArrayNode.elements();
                        while (ite.hasNext())
                        {
                            JsonNode posterNode = ite.next();
                            try
                            {
                                PosterData posterData = PosterData.parseDataFromJsonNode(posterNode);
                                if (posterData != null)
                                {
                                    tmpPosterList.add(posterData);
                                }
                            }
                            catch (Exception ixEx)
                            {
                                ixEx.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            mPosterItemData.setPosterDataList(tmpPosterList);
            // Notify Data Changed
            WELVEBEXApplication.getLocalBroadcastManagerInstance().sendBroadcast(new Intent(ACTION_THE_HOT_CHANNEL_LIST_CHANGE_NOTIFY_KEY));
        }
    }

    /**
     * Used for the first page from onCreate. Load-more calls loadTheChannelDataThread directly on
     * its own thread.
     */
    private void loadChannelDataInBackground()
    {
        try
        {
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        loadTheChannelDataThread();
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }).start();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Fetches page mCurrentPageNumber. For page 1 it caches the response and builds a fresh list;
     * for later pages it copies the current rows and appends the new ones. The finally block
     * clears both loading flags and broadcasts however the fetch ends.
     */
    private void loadTheChannelDataThread()
    {
        ArrayList<ChannelMarketChannelItemData> tmpDataList = new ArrayList<>();
        boolean loaded = false;
        try
        {
            // Page size is 25. Together with TotalCount it decides mHasMore.
            JsonNode resultNode = ChannelService.getTheHotChannelList(25, mCurrentPageNumber);

            if (resultNode != NullNode.getInstance() && resultNode.has("IsSuccess") && resultNode.get("IsSuccess").asBoolean(false))
            {
                if (mCurrentPageNumber == 1)
                {
                    // 寫入暫存檔
                    try
                    {
                        ACUtility.getJsonMapper().writeValue(new File(ACUtility.getTempPath(), THE_HOT_CHANNEL_LIST_CACHE_DIC_FILENAME),
                                resultNode);
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
                else
                {
                    // Copies the shown rows into a new list, so the receiver never sees a list
                    // that is only partly appended.
                    tmpDataList.addAll(mChannelItemDataList);
                }

                int dataTotalCount = 0;
                // If TotalCount is missing or not an int, dataTotalCount stays 0, the size check
                // below fails and mHasMore becomes false.
                if (resultNode.has("TotalCount") == true && resultNode.get("TotalCount").isInt() == true)
                {
                    dataTotalCount = resultNode.get("TotalCount").asInt(0);
                }

                tmpDataList.addAll(ChannelMarketChannelItemData.parseChannelMarketResultNode(resultNode));

                // Example: with TotalCount 60, page 1 gives 25 rows (more to load), page 2 gives
                // 50 (more to load) and page 3 gives 60 (no more).
                if (tmpDataList.size() < dataTotalCount)
                {
                    mHasMore = true;
                }
                else
                {
                    mHasMore = false;
                }
                loaded = true;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            // Runs on success and failure alike: a failed fetch still ends the loading state. On
            // page 1 the list is replaced by whatever was collected, which after an error is
            // empty; a failed later page keeps the rows shown and steps the page number back.
            mInitDataLoaded = true;
            mLoadMoreing = false;

            if (loaded || mCurrentPageNumber == 1)
            {
                mChannelItemDataList = tmpDataList;
            }
            else
            {
                // Example: load-more raised the page from 2 to 3 and the fetch failed, so the page
                // goes back to 2 and the next load-more asks for page 3 again.
                mCurrentPageNumber--;
            }

            // Notify Data Changed
            WELVEBEXApplication.getLocalBroadcastManagerInstance().sendBroadcast(new Intent(ACTION_THE_HOT_CHANNEL_LIST_CHANGE_NOTIFY_KEY));
        }
    }

    private void loadPosterDataInBackground()
    {
        try
        {
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        loadPosterDataThread();
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }).start();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Network poster fetch, using the same checks as loadPosterCacheFile. A valid response is
     * written to the poster cache file before it is parsed. On any failure the poster list is set
     * to empty, which hides the poster row.
     */
    private void loadPosterDataThread()
    {
        ArrayList<PosterData> tmpPosterList = new ArrayList<>();
        try
        {
            JsonNode resultNode = PosterService.getTheHotChannelListTopPosters();

            if (resultNode != NullNode.getInstance() && resultNode.has("IsSuccess")
                    && resultNode.get("IsSuccess").asBoolean(false) && resultNode.get("Data").isArray())
            {
                // Success
                ACUtility.getJsonMapper().writeValue(new File(ACUtility.getTempPath(), THE_HOT_CHANNEL_TOP_POSTER_CACHE_DIC_FILENAME),
                        resultNode);

                // Every element of Data goes through the same per-element parse as the cache
                // reader; a bad element is logged and skipped.
                if (resultNode != null && resultNode != NullNode.getInstance() && resultNode.get("IsSuccess").asBoolean(false)
                        && resultNode.get("Data").isArray())
                {
                    JsonNode dataArrayNode = resultNode.get("Data");

                    Iterator<JsonNode> ite = dataArrayNode.elements();
                    while (ite.hasNext())
                    {
                        JsonNode posterNode = ite.next();
                        try
                        {
                            PosterData posterData = PosterData.parseDataFromJsonNode(posterNode);
                            if (posterData != null)
                            {
                                tmpPosterList.add(posterData);
                            }
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            mPosterItemData.setPosterDataList(tmpPosterList);
            // Notify Data Changed
            WELVEBEXApplication.getLocalBroadcastManagerInstance().sendBroadcast(new Intent(ACTION_THE_HOT_CHANNEL_LIST_CHANGE_NOTIFY_KEY));
        }
    }

    /**
     * The unlocked check returns quickly while a load is running. The second check inside the lock
     * makes sure only one caller sets mLoadMoreing and starts a thread.
     */
    public void loadMoreChannelListInBackground()
    {
        if (mLoadMoreing == false)
        {
            synchronized (this)
            {
                if (mLoadMoreing == false)
                {
                    mLoadMoreing = true;
                    if (mHasMore == true)
                    {
                        // Raised before the thread starts so that loadTheChannelDataThread
                        // requests the following page, for example page 2 after page 1.
                        mCurrentPageNumber++; // 需先將目前Page數字+1

                        try
                        {
                            new Thread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    try
                                    {
                                        // Notify Loading
                                        WELVEBEXApplication.getLocalBroadcastManagerInstance().sendBroadcast(
                                                new Intent(ACTION_THE_HOT_CHANNEL_LIST_CHANGE_NOTIFY_KEY));

                                        loadTheChannelDataThread();
                                    }
                                    catch (Exception ex)
                                    {
                                        ex.printStackTrace();
                                        mLoadMoreing = false;
                                        // Notify Error
                                        WELVEBEXApplication.getLocalBroadcastManagerInstance().sendBroadcast(
                                                new Intent(ACTION_THE_HOT_CHANNEL_LIST_CHANGE_NOTIFY_KEY));
                                    }
                                    finally
                                    {
                                        // loadTheChannelDataThread already clears this flag in its
                                        // own finally; this line also clears it if that call
                                        // throws.
                                        mLoadMoreing = false;
                                    }
                                }
                            }).start();
                        }
                        catch (Exception ex)
                        {
                            // If the thread cannot be started, the flag is cleared so a later
                            // scroll can try again.
                            mLoadMoreing = false;
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    private class DataListViewOnScrollListener implements AbsListView.OnScrollListener
    {
        /**
         * Set on every onScroll. For example, first item 10, 8 visible items and 18 in total give
         * 10 + 8 = 18, so the last item is visible.
         */
        private boolean mInLast; // 是否滑动到最后一个Item

        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
        {
            // 滑动前View中第一个Item的index、View中显示的Item总数、整个View中Item总数
            if (firstVisibleItem + visibleItemCount == totalItemCount)
            {
                mInLast = true;
            }
            else
            {
                mInLast = false;
            }
        }

        // ListView滑动状态发生改变
        public void onScrollStateChanged(AbsListView view, int scrollState)
        {
            try
            {
                // Loads only when scrolling comes to rest at the bottom, not on every scroll
                // event.
                if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) && mInLast)
                {
                    // 滚动状态停止，并且滚动到最后一个Item
                    if (mHasMore == true)
                    {
                        loadMoreChannelListInBackground();
                        // Cleared so that another idle event before the next onScroll cannot start
                        // a load again.
                        mInLast = false;
                    }
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    private class DataListViewOnItemClickListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            try
            {
                // The position counts the poster row and the loading row too, so only items of the
                // channel type are handled below.
                ChannelMarketItemData tmpItemData =
                        (ChannelMarketItemData) mListViewAdapter.getItem(position);
                if (tmpItemData != null)
                {
                    // 4 = channel item
                    if (tmpItemData.getItemType() == 4)
                    {
                        ChannelMarketChannelItemData chItemData = (ChannelMarketChannelItemData) tmpItemData;

                        final ChannelData chData = chItemData.getChannelData();

                        // A subscribed channel opens the chat screen, passing a NewMsgLogData with
                        // channel type 3 and the channel's ADNo in the mobile field. Any other
                        // channel opens the detail screen with the ChannelData as an extra.
                        if (chData.isSubscribed() == true)
                        {
                            // 開啟聊天室
                            Intent tmpIntent = new Intent(getActivity(), ChatActivity.class);
                            NewMsgLogData tmpNewMsgLogData = new NewMsgLogData();
                            tmpNewMsgLogData.setChannelType(3);
                            tmpNewMsgLogData.setMobile(chData.getADNo());
                            tmpIntent.putExtra("NEW_MSG_LOG_DATA_KEY", tmpNewMsgLogData);
                            startActivity(tmpIntent);
                        }
                        else
                        {
                            //進入Channel頁面
                            Intent tmpIntent = new Intent(getActivity(), ChannelDetailActivity.class);
                            tmpIntent.putExtra("KEY_OF_CHANNEL_DATA", chData);
                            startActivity(tmpIntent);
                        }
                    }
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * LocalBroadcastManager delivers on the main thread, so this is where the adapter and the
     * ListView are safely updated. The rows are rebuilt in full each time: the poster row if it
     * has posters, then the channels, then the loading row while needed.
     */
    private class TheHotChannelListChangeBroadcastReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            try
            {
                if (mListViewAdapter != null)
                {
                    ArrayList<ChannelMarketItemData> tmpDataList = new ArrayList<>();

                    if (mPosterItemData != null && mPosterItemData.getPosterDataList().size() > 0)
                    {
                        tmpDataList.add(mPosterItemData);
                    }

                    tmpDataList.addAll(mChannelItemDataList);

                    // For example, 2 posters, 25 channels and a load-more in progress give 1 + 25
                    // + 1 = 27 rows.
                    if (mInitDataLoaded == false || mLoadMoreing == true)
                    {
                        tmpDataList.add(mLoadingItemData);
                    }

                    mListViewAdapter.setData(tmpDataList);

                    if (mLoadMoreing == true)
                    {
                        // 必須讓滑桿出現在最下方
                        mDataListView.setSelection(mDataListView.getCount());
                    }
                }
            }
            catch (Exception ioEx)
            {
                ioEx.printStackTrace();
            }
        }
    }
}
