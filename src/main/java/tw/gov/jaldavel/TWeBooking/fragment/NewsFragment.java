/*
 * Shows a list of message records in which a server-supplied set of fixed channels is placed
 * first, followed by the remaining channel type 3 records. On resume it reads a cached copy of the
 * last server response and fetches a fresh one, each on its own thread. Both parse the channel
 * list, merge it with the message records held by the application singleton, and post the result
 * to the main thread. Once the server result arrives it takes precedence over the cached one.
 * Broadcasts received while resumed re-merge the records against the channel list already held,
 * and scrolling to the end asks the singleton for more records.
 */
package tw.gov.jaldavel.TWeBooking.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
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
import java.util.HashMap;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.adapter.MsgRecordListViewAdapter;
import tw.gov.jaldavel.TWeBooking.ecp.api.ChannelService;
import tw.gov.jaldavel.TWeBooking.ecp.data.MsgRecordItemData;
import tw.gov.jaldavel.TWeBooking.ecp.data.NewMsgLogData;
import tw.gov.jaldavel.TWeBooking.ecp.data.PublicChannelData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.news.NewsActivity;

public class NewsFragment extends EVERY8DECPBaseFragement {

    /**
     * Name of the JSON file under ACUtility.getTempPath() that holds the last successful server
     * response; the server load writes it and the cache load reads it back, both expecting the
     * channel array under "Data".
     */
    private static final String THE_NEWSFRAGMENT_CACHE_DIC_FILENAME = "THE_NEWSFRAGMENT_CACHE_DIC_FILENAME.json";

    private ListView mMsgRecordListView;
    private MsgRecordListViewAdapter mMsgRecordListViewAdapter;
    private MsgRecordRefreshedBroadcastReceiver mMsgRecordRefreshedBroadcastReceiver;
    private MsgRecordNeedRefreshBroadcastReceiver mMsgRecordNeedRefreshBroadcastReceiver;
    private ArrayList<PublicChannelData> mFixChannelDataList; //抓取 server 端的資料
    private ArrayList<MsgRecordItemData> mItemDataList;
    private boolean mInitLoadServerData; //是否已經更新完最新資料
    /**
     * Created in onCreateView on the main thread, so runnables posted to it by the background
     * loaders run on the main thread; no loader may post before it exists.
     */
    private Handler mHandler;

    public NewsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_news, container, false);

        mMsgRecordListView = (ListView) v.findViewById(R.id.listViewMsgRecord);
        mMsgRecordListView.setOnItemClickListener(new MsgRecordListViewOnItemClickListener());
        mMsgRecordListView.setOnScrollListener(new MsgRecordListViewOnScrollListener());

        mMsgRecordRefreshedBroadcastReceiver = new MsgRecordRefreshedBroadcastReceiver();
        mMsgRecordNeedRefreshBroadcastReceiver = new MsgRecordNeedRefreshBroadcastReceiver();

        mMsgRecordListViewAdapter = new MsgRecordListViewAdapter(getActivity());
        mMsgRecordListView.setAdapter(mMsgRecordListViewAdapter);

        // Starts the list with a single type 0 item so the adapter has something to show until the
        // cache or server load replaces mItemDataList.
        mItemDataList = new ArrayList<MsgRecordItemData>();
        MsgRecordItemData loadingData = new MsgRecordItemData();
        loadingData.setItemType(0);
        mItemDataList.add(loadingData);
        mMsgRecordListViewAdapter.setData(mItemDataList);

        mHandler = new Handler();

        // Reset on each view creation, so a recreated view loads cache and server data again on
        // its next resume.
        mInitLoadServerData = false;

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // 載入cache，並抓取最新資料
        if (!mInitLoadServerData) {
            loadCacheDataInBackground();
            loadDataFromServerInBackground();
        }

        // Records are reloaded on every resume, not only the first; the receivers are registered
        // here and unregistered in onPause so each registration is balanced while the fragment is
        // in the foreground.
        WELVEBEXApplication.getMsgRecordSingletonInstance().loadMsgRecordListInBackground();
        WELVEBEXApplication.getLocalBroadcastManagerInstance().registerReceiver(mMsgRecordRefreshedBroadcastReceiver, new IntentFilter("ACTION_MSG_RECORD_REFRESHED_NOTIFY"));

        IntentFilter tmpFilter = new IntentFilter();
        tmpFilter.addAction("ACTION_GET_NEW_MSG");
        tmpFilter.addAction("ACTION_UPDATE_NEW_MESSAGE_RECORD_LIST");
        tmpFilter.addAction("ACTION_CONTACT_REFRESHED_NOTIFY");
        WELVEBEXApplication.getLocalBroadcastManagerInstance().registerReceiver(mMsgRecordNeedRefreshBroadcastReceiver, tmpFilter);
    }

    @Override
    public void onPause() {
        WELVEBEXApplication.getLocalBroadcastManagerInstance().unregisterReceiver(mMsgRecordNeedRefreshBroadcastReceiver);
        WELVEBEXApplication.getLocalBroadcastManagerInstance().unregisterReceiver(mMsgRecordRefreshedBroadcastReceiver);
        super.onPause();
    }

    /**
     * Reacts to new-message, record-list and contact broadcasts by asking the singleton to reload
     * its records; this receiver does not touch the list or adapter itself.
     */
    private class MsgRecordNeedRefreshBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            WELVEBEXApplication.getMsgRecordSingletonInstance().loadMsgRecordListInBackground();
        }
    }

    private class MsgRecordListViewOnScrollListener implements AbsListView.OnScrollListener {

        /**
         * True when the last adapter item is visible, e.g. first visible 10 plus 5 visible items
         * equals a total of 15.
         */
        private boolean mInLast;

        @Override
        public void onScroll(AbsListView view,
                             int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                mInLast = true;
            } else {
                mInLast = false;
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    break;

                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // More records are requested only when scrolling comes to rest with the end of
                    // the list in view, not during a touch scroll or fling.
                    if (mInLast) {
                        WELVEBEXApplication.getMsgRecordSingletonInstance().loadMoreMsgRecordListInBackground();
                    }
                    break;

                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    break;

                default:
                    break;
            }
        }

    }

    private class MsgRecordListViewOnItemClickListener implements ListView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // Any exception, such as a ClassCastException from an item whose data object is not a
            // NewMsgLogData, is caught and only printed.
            try {
                Object dataObj = parent.getItemAtPosition(position);
                if (dataObj != null) {
                    MsgRecordItemData itemData = (MsgRecordItemData)dataObj;

                    // Only type 2 items react; channel types 0, 1 and 3 all open the same news
                    // screen, and any other item type or channel type does nothing.
                    switch(itemData.getItemType()) {
                        case 2:

                            NewMsgLogData newMsgLogData = (NewMsgLogData) itemData.getDataObject();
                            switch(newMsgLogData.getChannelType()) {
                                case 0:
                                case 1:
                                case 3: // 3-Public
                                    startActivityForChannelType3(newMsgLogData);
                                    break;
                            }
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private class MsgRecordRefreshedBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The merge starts on a background thread, so the selection below uses the count of
            // the list currently in the adapter, not the one being rebuilt.
            final boolean scrollToBottom = intent.getBooleanExtra("DATA_KEY_OF_SCROLL_TO_BOTTOM", false);
            updateDataFromDBInBackground();
            if(scrollToBottom) {
                mMsgRecordListView.setSelection(mMsgRecordListView.getCount()-1);
            }
        }

    }

    /**
     * Passes the clicked NewMsgLogData to NewsActivity under "NEW_MSG_LOG_DATA_KEY", so its type
     * must be one that an Intent extra can hold.
     */
    private void startActivityForChannelType3(NewMsgLogData newMsgLogData) {
        Intent tmpIntent = new Intent(getActivity(), NewsActivity.class);
        tmpIntent.putExtra("NEW_MSG_LOG_DATA_KEY", newMsgLogData);
        startActivity(tmpIntent);
    }

    private void loadCacheDataInBackground() { // 背景載入cache資料，必須在初始化後才能執行
        try {
            // Runs loadCacheFile off the main thread; anything it throws is printed and the thread
            // ends.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        loadCacheFile();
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
     * Builds channel and item lists from the cache file; a missing file, or one without "Data",
     * leaves both lists empty.
     */
    private void loadCacheFile() {

        ArrayList<MsgRecordItemData> tmpItemList = new ArrayList<>();
        ArrayList<PublicChannelData> tmpChannelList = new ArrayList<>();
        try {
            File f = new File(ACUtility.getTempPath(), THE_NEWSFRAGMENT_CACHE_DIC_FILENAME);
            if (f.exists()) {
                JsonNode resultNode = ACUtility.readJsonNode(new FileInputStream(f));
                if (resultNode.has("Data")) {
                    tmpChannelList = PublicChannelData.parseDataFromJsonArrayNodes(resultNode.get("Data"));
                    // Merges against the singleton's current message records, so the cache
                    // supplies only the channel list.
                    tmpItemList = reOrderMsgRecordArrayList(WELVEBEXApplication.getMsgRecordSingletonInstance().getMsgRecordDataList(), tmpChannelList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (!mInitLoadServerData) { // 沒有更新完最新資料時才進行更新
                // Even an empty result is applied here, e.g. when no cache file exists yet, which
                // clears the type 0 placeholder before the server answers.
                mFixChannelDataList = tmpChannelList;
                mItemDataList = tmpItemList;
                reloadDataListViewOnMainThread();
            }
        }
    }

    /**
     * setTopSelection runs in finally so the list returns to the top after every server attempt,
     * whether it succeeded or not.
     */
    private void loadDataFromServerInBackground() {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        loadDataFromServerThread();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        setTopSelection();
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The response counts as successful only when it is not NullNode and "IsSuccess" reads as
     * true; asBoolean(false) treats a non-boolean value as false.
     */
    private void loadDataFromServerThread() {

        ArrayList<MsgRecordItemData> tmpItemList = new ArrayList<>();
        ArrayList<PublicChannelData> tmpChannelList = new ArrayList<>();
        try {
            JsonNode resultNode = ChannelService.getCitizenFixChannels();
            if (resultNode != NullNode.getInstance() && resultNode.has("IsSuccess") && resultNode.get("IsSuccess").asBoolean(false)) {
                try {
                    // The whole successful response is cached, so loadCacheFile can read "Data"
                    // from it on the next start; a failed write is printed and does not stop the
                    // display.
                    ACUtility.getJsonMapper().writeValue(new File(ACUtility.getTempPath(), THE_NEWSFRAGMENT_CACHE_DIC_FILENAME), resultNode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (resultNode.has("Data")) {
                    tmpChannelList = PublicChannelData.parseDataFromJsonArrayNodes(resultNode.get("Data"));
                    tmpItemList = reOrderMsgRecordArrayList(WELVEBEXApplication.getMsgRecordSingletonInstance().getMsgRecordDataList(), tmpChannelList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The flag and lists are set even on failure, so a failed request leaves both lists
            // empty. It also stops a later cache result from being applied, and later resumes skip
            // both loads while this view exists.
            mInitLoadServerData = true;
            mFixChannelDataList = tmpChannelList;
            mItemDataList = tmpItemList;
            reloadDataListViewOnMainThread();
        }
    }

    /**
     * Runs on the UI thread through the host activity; if the fragment has no activity, the
     * resulting exception is caught and printed.
     */
    private void setTopSelection() {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mMsgRecordListView.setSelection(0);
                    mMsgRecordListViewAdapter.notifyDataSetChanged();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posting through mHandler keeps adapter changes on the main thread, since the loaders call
     * this from background threads.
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
        // Hands the adapter a copy, so a loader reassigning mItemDataList does not change what the
        // adapter shows until the next reload.
        ArrayList<MsgRecordItemData> tmpItemList = new ArrayList<>();
        tmpItemList.addAll(mItemDataList);
        mMsgRecordListViewAdapter.setData(tmpItemList);
    }


    private void updateDataFromDBInBackground() {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        updateDataFromDBThread();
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
     * mFixChannelDataList is null until a cache or server load finishes. In that case a server
     * load is started instead, which merges the records itself, so this method skips its own
     * reload.
     */
    private void updateDataFromDBThread() {
        ArrayList<MsgRecordItemData> tmpItemList = new ArrayList<>();
        boolean loadData = false;
        try {
            tmpItemList =  WELVEBEXApplication.getMsgRecordSingletonInstance().getMsgRecordDataList();
            if(mFixChannelDataList != null) {
                tmpItemList = reOrderMsgRecordArrayList(tmpItemList, mFixChannelDataList);
            } else {
                loadDataFromServerInBackground();
                loadData = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // If the merge throws, the unmerged records from the singleton are shown; if reading
            // them throws, the list becomes empty.
            if(!loadData) {
                mItemDataList = tmpItemList;
                reloadDataListViewOnMainThread();
            }
        }
    }

    /**
     * Returns one item per fixed channel in fixChannelList order, then the remaining channel type
     * 3 records in their original order; records of other channel types are left out. For fixed
     * [A, B] and records [3:B, 3:C, 1:D] the result is [new item for A, record B, record C].
     */
    private ArrayList<MsgRecordItemData> reOrderMsgRecordArrayList(ArrayList<MsgRecordItemData> msgDataList, ArrayList<PublicChannelData> fixChannelList) {
        ArrayList<MsgRecordItemData> tmpItemDataList = new ArrayList<>();

        HashMap<String, MsgRecordItemData> hashmap = new HashMap<String, MsgRecordItemData>();
        ArrayList<String> fixChannelADNOList = new ArrayList<String>();
        for(PublicChannelData tmpData : fixChannelList) {
            // Each fixed channel is registered with the contacts singleton again on every merge.
            WELVEBEXApplication.getContactsSingletonInstance().addPublicChannelData(tmpData);
            fixChannelADNOList.add(tmpData.getADNo());
        }
        ArrayList<MsgRecordItemData> restTmpItemDataList = new ArrayList<>();

        for (MsgRecordItemData tmpData : msgDataList) {
            // Every record's data object is cast to NewMsgLogData, and its mobile value is matched
            // against the channel ADNo.
            NewMsgLogData newMsgData = (NewMsgLogData) tmpData.getDataObject();
            if (newMsgData.getChannelType() == 3){ //公部門
                if (fixChannelADNOList.contains(newMsgData.getMobile())) {
                    // If several records share one fixed channel, the last one is kept and the
                    // earlier ones are dropped.
                    hashmap.put(newMsgData.getMobile(), tmpData);
                    continue;
                }
                restTmpItemDataList.add(tmpData);
            }
        }
        MsgRecordItemData data;
        for(PublicChannelData publicChannelData : fixChannelList){
            if(hashmap.containsKey(publicChannelData.getADNo())){
                data = hashmap.get(publicChannelData.getADNo());
            } else {
                // A fixed channel with no record gets a built entry, so every fixed channel
                // appears in the list.
                data = getMsgRecordItemDataByPublicChannelADNO(publicChannelData);
            }
            tmpItemDataList.add(data);
        }

        tmpItemDataList.addAll(restTmpItemDataList);

        return tmpItemDataList;
    }

    /**
     * Builds a type 2 item with channel type 3 and the channel ADNo as mobile, the same shape
     * onItemClick and reOrderMsgRecordArrayList expect of real records, so it opens NewsActivity
     * like one. The icon is a download URL built from the channel's icon file name.
     */
    private MsgRecordItemData getMsgRecordItemDataByPublicChannelADNO(PublicChannelData data) {
        MsgRecordItemData tmpData = new MsgRecordItemData();

        tmpData.setItemType(2);
        tmpData.setTitle(data.getName());
        tmpData.setIcon(ACUtility.getADDownloadUrlPathString(data.getIconFileName()));
        tmpData.setUrlIcon(true);
        NewMsgLogData newMsgLogData = new NewMsgLogData();
        newMsgLogData.setChannelType(3);//公部門
        newMsgLogData.setMobile(data.getADNo());
        tmpData.setDataObject(newMsgLogData);

        return tmpData;
    }
}
