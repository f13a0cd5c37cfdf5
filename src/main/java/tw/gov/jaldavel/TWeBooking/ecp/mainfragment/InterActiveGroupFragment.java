package tw.gov.jaldavel.TWeBooking.ecp.mainfragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;

import java.util.ArrayList;
import java.util.Locale;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.cache.MainMenuSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.data.NewMsgLogData;
import tw.gov.jaldavel.TWeBooking.ecp.igs.adapter.ECPGroupDataAdapter;
import tw.gov.jaldavel.TWeBooking.ecp.igs.api.ECPInteractiveGroupService;
import tw.gov.jaldavel.TWeBooking.ecp.igs.data.ECPInteractiveGroupData;
import tw.gov.jaldavel.TWeBooking.ecp.igs.data.ECPInteractiveGroupDataLoading;
import tw.gov.jaldavel.TWeBooking.ecp.igs.data.ECPInteractiveGroupDataType;
import tw.gov.jaldavel.TWeBooking.ecp.wall.WallActivity;

/**
 * Lists the interactive groups the user has joined. It loads them page by page from the server and
 * filters them on the client with the search box.
 */
public class InterActiveGroupFragment extends Fragment {

    private ListView mDataListView;
    private ECPGroupDataAdapter mListViewAdapter;
    private EditText mSearchEditView;
    private Handler mHandler;
    private MainMenuRefreshedBroadcastReceiver mMainMenuRefreshedBroadcastReceiver;
    private ArrayList<ECPInteractiveGroupDataType> mItemDataList;
    private ECPInteractiveGroupDataLoading mLoadingItemData;
    private boolean mInitDataLoaded;
    private boolean mLoadMoreing;
    private int mCurrentPageNumber;
    private boolean mHasMore;
    private String mOldChannelID;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_interactive_group, container, false);

        mDataListView = (ListView) v.findViewById(R.id.list_view_interactive_group);
        mListViewAdapter = new ECPGroupDataAdapter(InterActiveGroupFragment.this.getActivity());
        mDataListView.setAdapter(mListViewAdapter);
        mDataListView.setOnScrollListener(new DataListViewOnScrollListener());
        mDataListView.setOnItemClickListener(new DataListViewOnItemClickListener());

        mSearchEditView = (EditText) v.findViewById(R.id.edit_text_search);
        mSearchEditView.addTextChangedListener(new ContactSearchTextWatcher());
        mSearchEditView.setHint(R.string.please_enter_a_word);

        mItemDataList = new ArrayList<ECPInteractiveGroupDataType>();
        mLoadingItemData = new ECPInteractiveGroupDataLoading();
        mInitDataLoaded = false;
        mLoadMoreing = false;
        // An empty cursor together with page 1 asks for the first page. These values are reset
        // every time the view is created.
        mOldChannelID = "";
        mCurrentPageNumber = 1;
        mHasMore = false;

        mHandler = new Handler();

        mMainMenuRefreshedBroadcastReceiver = new MainMenuRefreshedBroadcastReceiver();

        return v;
    }

    @Override
    public void onResume() {

        super.onResume();

        // Unread counts load in the background. When they are ready,
        // ACTION_MAIN_MENU_REFRESHED_NOTIFY redraws the list.
        loadUnreadDataInBackground();

        WELVEBEXApplication.getLocalBroadcastManagerInstance().registerReceiver(
                mMainMenuRefreshedBroadcastReceiver,
                new IntentFilter("ACTION_MAIN_MENU_REFRESHED_NOTIFY"));

        // Draws whatever list is already held right away, before the server reload returns.
        reloadDataListViewOnMainThreadWithUnreadCount();

        // Starts again from the first page, so resuming after paging reloads the list from the
        // start.
        mCurrentPageNumber = 1;
        mOldChannelID = "";
        loadDataFromServerInBackground();
    }

    @Override
    public void onPause() {

        hideKeyboard();

        WELVEBEXApplication.getLocalBroadcastManagerInstance().unregisterReceiver(mMainMenuRefreshedBroadcastReceiver);

        super.onPause();
    }

    private void hideKeyboard() {

        InputMethodManager keyboardManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboardManager.hideSoftInputFromWindow(mSearchEditView.getWindowToken(),0);
    }

    private void loadUnreadDataInBackground() {

        WELVEBEXApplication.getMainMenuSingletonInstance().loadUnreadCountDictionaryInBackground();
    }

    private void startActivityForChannelID(ECPInteractiveGroupData data) {

        String channelName = data.getName();

        Intent tmpIntent = new Intent(getActivity(), WallActivity.class);

        NewMsgLogData tmpNewMsgLogData = new NewMsgLogData();

        // Channel type 2 is the value the chat list also routes to WallActivity.
        tmpNewMsgLogData.setChannelType(2);
        tmpNewMsgLogData.setChannelID(data.getChannelID());

        tmpIntent.putExtra("NEW_MSG_LOG_DATA_KEY", tmpNewMsgLogData);
        tmpIntent.putExtra("KEY_OF_CHANNEL_NAME", channelName);

        startActivity(tmpIntent);
    }

    private void loadDataFromServerInBackground() {

        try {
            Thread t = new Thread(new Runnable() {

                public void run() {
                    try {
                        loadDataFromServerThread();
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            t.start();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs on a worker thread. For page 1 it fetches from the start. Later pages pass the last
     * channel ID as a cursor and append the new results to the current list.
     */
    private void loadDataFromServerThread() {

        JsonNode resultNode;

        ArrayList<ECPInteractiveGroupDataType> tmpDataList = new ArrayList<ECPInteractiveGroupDataType>();

        try {
            if (mCurrentPageNumber == 1) {

                resultNode = ECPInteractiveGroupService.getParticipatedInteractiveGroupList("");
            }
            else {
                resultNode = ECPInteractiveGroupService.getParticipatedInteractiveGroupList(mOldChannelID);
                tmpDataList.addAll(mItemDataList);
            }

            if (resultNode != NullNode.instance && resultNode.has("IsSuccess") && resultNode.get("IsSuccess").asBoolean(false)) {

                if (mCurrentPageNumber == 1) {
                }

                tmpDataList.addAll(ECPInteractiveGroupData.parseDataFromJsonArrayNodes(resultNode.get("DataList")));

                if (resultNode.has("IsHasMore") && resultNode.get("IsHasMore").asBoolean(false)) {
                    mHasMore = true;
                }
                else {
                    mHasMore = false;
                }

                mItemDataList = tmpDataList;

                // The last item becomes the cursor for the next page. An empty list makes get(-1)
                // throw here, and the catch then skips the update.
                mOldChannelID = ((ECPInteractiveGroupData) tmpDataList.get(tmpDataList.size() - 1)).getChannelID();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            // This runs even when the request fails, so the loading row goes away. mItemDataList
            // is only replaced after a successful request.
            mInitDataLoaded = true;
            mLoadMoreing = false;

            // The list can only be changed on the UI thread, so the view update is posted through
            // mHandler.
            reloadDataListViewOnMainThread();
        }
    }

    private void loadMoreData() {

        if (!mLoadMoreing) {
            // The check is repeated inside the lock so that two scroll events cannot both raise
            // the page number and start two loads.
            synchronized (this) {
                try {
                    if (!mLoadMoreing) {
                        mLoadMoreing = true;
                        mCurrentPageNumber++;
                        loadDataFromServerInBackground();
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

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
            if (mListViewAdapter != null) {

                ArrayList<ECPInteractiveGroupDataType> tmpDataList = new ArrayList<ECPInteractiveGroupDataType>();
                tmpDataList.addAll(mItemDataList);

                // A loading row is added at the end while the first load is pending or while more
                // pages are loading.
                if (!mInitDataLoaded || mLoadMoreing) {
                    tmpDataList.add(mLoadingItemData);
                }

                mListViewAdapter.setData(tmpDataList);

                // This sets the adapter again, from mItemDataList plus the unread counts, so the
                // loading row added above does not stay in the adapter.
                reloadDataListViewOnMainThreadWithUnreadCount();

                if (mLoadMoreing) {
                    mDataListView.setSelection(mDataListView.getCount());
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void reloadDataListViewOnMainThreadWithUnreadCount() {

        MainMenuSingleton mainMenu = WELVEBEXApplication.getMainMenuSingletonInstance();

        mListViewAdapter.setData(mItemDataList, mainMenu.getUnreadCountDictionary());
    }

    private class DataListViewOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            try {
                ECPInteractiveGroupDataType tmpItemData = (ECPInteractiveGroupDataType)parent.getItemAtPosition(position);

                // Every item is assumed to be an ECPInteractiveGroupData. A tap on any other type
                // throws and is only logged.
                ECPInteractiveGroupData itemData = (ECPInteractiveGroupData)tmpItemData;
                startActivityForChannelID(itemData);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private class DataListViewOnScrollListener implements AbsListView.OnScrollListener {

        private boolean mInLast;

        public DataListViewOnScrollListener() {}

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                mInLast=true;
            }
            else {
                mInLast=false;
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            try {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        if (mInLast) {
                            // More pages are requested only if the server reported IsHasMore.
                            // Clearing mInLast stops the next idle event from asking again until
                            // the user scrolls.
                            if (mHasMore) {
                                loadMoreData();
                                mInLast = false;
                            }
                        }
                        break;
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private class ContactSearchTextWatcher implements TextWatcher {

        private ContactsSearchAsyncTask mSearchTask = null;

        @Override
        public void afterTextChanged(Editable s) {

            // Each keystroke cancels the search that is still running, so only the newest
            // keyword's results should reach the list.
            if (mSearchTask != null) {
                mSearchTask.cancel(true);
            }

            mSearchTask = new ContactsSearchAsyncTask(s.toString());
            mSearchTask.execute(new Object[]{null});
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        private class ContactsSearchAsyncTask extends AsyncTask<Object, Object, Object> {

            private String mSearchKeyword;
            private ArrayList<ECPInteractiveGroupDataType> mSearchDataList;

            public ContactsSearchAsyncTask(String keyword) {

                mSearchDataList = new ArrayList<ECPInteractiveGroupDataType>();
                mSearchKeyword = keyword;
            }

            @Override
            protected Object doInBackground(Object... params) {

                // An empty keyword shows the full list. Otherwise a group matches if its name,
                // category name or channel ID contains the keyword, ignoring case under Locale.US
                // rules.
                if (mSearchKeyword.length() > 0) {
                    for (ECPInteractiveGroupDataType dataType : mItemDataList) {

                        // Stopping early means onPostExecute is not called, so a cancelled search
                        // never overwrites the newer results.
                        if (this.isCancelled()) {
                            return null;
                        }

                        ECPInteractiveGroupData data = (ECPInteractiveGroupData)dataType;
                        if (data.getName().toLowerCase(Locale.US).contains(mSearchKeyword.toLowerCase(Locale.US))) {
                            mSearchDataList.add(data);
                        }
                        else if (data.getCategoryName().toLowerCase(Locale.US).contains(mSearchKeyword.toLowerCase(Locale.US))) {
                            mSearchDataList.add(data);
                        }
                        else if (data.getChannelID().toLowerCase(Locale.US).contains(mSearchKeyword.toLowerCase(Locale.US))) {
                            mSearchDataList.add(data);
                        }
                    }
                }
                else {
                    mSearchDataList.addAll(mItemDataList);
                }

                return null;
            }

            @Override
            protected void onPostExecute(Object result) {

                // Search results replace the adapter contents until the next reload or unread
                // refresh puts back the full mItemDataList.
                mListViewAdapter.setData(mSearchDataList, WELVEBEXApplication.getMainMenuSingletonInstance().getUnreadCountDictionary());
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }
        }
    }

    private class MainMenuRefreshedBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            reloadDataListViewOnMainThreadWithUnreadCount();
        }
    }
}
