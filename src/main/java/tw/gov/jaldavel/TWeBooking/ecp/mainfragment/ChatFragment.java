package tw.gov.jaldavel.TWeBooking.ecp.mainfragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.ChatActivity;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.adapter.MsgRecordListViewAdapter;
import tw.gov.jaldavel.TWeBooking.ecp.data.MsgRecordItemData;
import tw.gov.jaldavel.TWeBooking.ecp.data.NewMsgLogData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.wall.WallActivity;

/**
 * Shows the message record list, refreshed from the shared message record singleton and kept
 * current through local broadcasts while the fragment is resumed.
 */
public class ChatFragment extends Fragment {

    private ListView mMsgRecordListView;
    private MsgRecordListViewAdapter mMsgRecordListViewAdapter;
    private MsgRecordRefreshedBroadcastReceiver mMsgRecordRefreshedBroadcastReceiver;
    private MsgRecordNeedRefreshBroadcastReceiver mMsgRecordNeedRefreshBroadcastReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_news, container, false);

        mMsgRecordListView = (ListView) v.findViewById(R.id.listViewMsgRecord);
        mMsgRecordListViewAdapter = new MsgRecordListViewAdapter(this.getActivity());
        mMsgRecordListView.setAdapter(mMsgRecordListViewAdapter);

        mMsgRecordListView.setOnItemClickListener(new MsgRecordListViewOnItemClickListener());

        mMsgRecordListView.setOnScrollListener(new MsgRecordListViewOnScrollListener());

        mMsgRecordListView.setOnItemLongClickListener(new MsgRecordListViewOnItemLongClickListener());

        // Receivers are built once per view and registered only between onResume and onPause, so
        // the same instances must be passed to unregisterReceiver.
        mMsgRecordRefreshedBroadcastReceiver = new MsgRecordRefreshedBroadcastReceiver();
        mMsgRecordNeedRefreshBroadcastReceiver = new MsgRecordNeedRefreshBroadcastReceiver();

        return v;
    }

    @Override
    public void onResume() {

        super.onResume();

        // Shows the cached list at once; the background load that follows will send
        // ACTION_MSG_RECORD_REFRESHED_NOTIFY when fresher data is ready.
        mMsgRecordListViewAdapter.setData(WELVEBEXApplication.getMsgRecordSingletonInstance().getMsgRecordDataList());

        WELVEBEXApplication.getMsgRecordSingletonInstance().loadMsgRecordListInBackground();

        // Registered after the background load is started, so a refresh that completes before this
        // call would not reach this receiver.
        WELVEBEXApplication.getLocalBroadcastManagerInstance().registerReceiver(
                mMsgRecordRefreshedBroadcastReceiver,
                new IntentFilter("ACTION_MSG_RECORD_REFRESHED_NOTIFY"));

        // Any of these actions means the records may be stale, so each one triggers a reload
        // instead of being handled on its own.
        IntentFilter tmpFilter = new IntentFilter();
        tmpFilter.addAction("ACTION_GET_NEW_MSG");
        tmpFilter.addAction("ACTION_UPDATE_NEW_MESSAGE_RECORD_LIST");
        tmpFilter.addAction("ACTION_CONTACT_REFRESHED_NOTIFY");
        WELVEBEXApplication.getLocalBroadcastManagerInstance().registerReceiver(
                mMsgRecordNeedRefreshBroadcastReceiver, tmpFilter);
    }

    @Override
    public void onPause() {

        // Unregistering in onPause stops broadcasts from touching the adapter or list view while
        // the fragment is not in the foreground.
        WELVEBEXApplication.getLocalBroadcastManagerInstance().unregisterReceiver(mMsgRecordNeedRefreshBroadcastReceiver);

        WELVEBEXApplication.getLocalBroadcastManagerInstance().unregisterReceiver(mMsgRecordRefreshedBroadcastReceiver);

        super.onPause();
    }

    /**
     * Runs after the singleton finishes a load and copies its current list into the adapter.
     */
    private class MsgRecordRefreshedBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            boolean scrollToBottom = intent.getBooleanExtra("DATA_KEY_OF_SCROLL_TO_BOTTOM", false);

            mMsgRecordListViewAdapter.setData(WELVEBEXApplication.getMsgRecordSingletonInstance().getMsgRecordDataList());

            if (scrollToBottom) {
                // With an empty list this is setSelection(-1); scrolling only happens when the
                // sender sets DATA_KEY_OF_SCROLL_TO_BOTTOM to true.
                mMsgRecordListView.setSelection(mMsgRecordListView.getCount() - 1);
            }
        }
    }

    /**
     * Only starts a reload; the adapter is updated later by the refreshed receiver, not here.
     */
    private class MsgRecordNeedRefreshBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            WELVEBEXApplication.getMsgRecordSingletonInstance().loadMsgRecordListInBackground();
        }
    }

    /**
     * Tracks whether the last row is on screen, and asks for older records when scrolling stops
     * there.
     */
    private class MsgRecordListViewOnScrollListener implements AbsListView.OnScrollListener {

        private boolean mInLast;

        public MsgRecordListViewOnScrollListener() {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            // For example, first 10 plus 5 visible equals a total of 15, so the final row is
            // showing. An empty list (0 + 0 == 0) also counts as being at the end.
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                mInLast=true;
            }
            else {
                mInLast=false;
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState)
        {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    if (mInLast) {
                        // May run on every idle stop at the bottom. Nothing here prevents repeat
                        // requests.
                        WELVEBEXApplication.getMsgRecordSingletonInstance().loadMoreMsgRecordListInBackground();
                    }
                    break;
            }
        }
    }

    private class MsgRecordListViewOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            try {
                Object dataObj = mMsgRecordListViewAdapter.getItem(position);
                if (dataObj != null) {
                    MsgRecordItemData itemData = (MsgRecordItemData)dataObj;

                    // Only item type 2 holds a NewMsgLogData and opens a screen. Taps on other
                    // types do nothing.
                    switch (itemData.getItemType()) {
                        case 2:

                            NewMsgLogData newMsgLogData = (NewMsgLogData)itemData.getDataObject();
                            // Channel types 0, 1 and 3 open ChatActivity and type 2 opens
                            // WallActivity. Any other value does nothing.
                            switch (newMsgLogData.getChannelType()) {
                                case 0:
                                case 1:
                                    Intent tmpIntent = new Intent(getActivity(), ChatActivity.class);
                                    tmpIntent.putExtra("NEW_MSG_LOG_DATA_KEY", (NewMsgLogData)itemData.getDataObject());
                                    startActivity(tmpIntent);
                                    break;
                                case 2:
                                    tmpIntent = new Intent(getActivity(), WallActivity.class);
                                    tmpIntent.putExtra("NEW_MSG_LOG_DATA_KEY", (NewMsgLogData)itemData.getDataObject());
                                    startActivity(tmpIntent);
                                    break;
                                case 3:
                                    tmpIntent = new Intent(getActivity(), ChatActivity.class);
                                    tmpIntent.putExtra("NEW_MSG_LOG_DATA_KEY", (NewMsgLogData)itemData.getDataObject());
                                    startActivity(tmpIntent);
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                }

            } catch (Exception e) {
                // A failed cast or a failed activity start is logged and the tap is ignored.
                e.printStackTrace();
            }
        }
    }

    private class MsgRecordListViewOnItemLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

            try {
                Object dataObj = mMsgRecordListViewAdapter.getItem(position);
                if (dataObj != null) {
                    MsgRecordItemData itemData = (MsgRecordItemData)dataObj;

                    // Only type 2 rows show the menu. Returning true consumes the long press so
                    // the normal click does not also fire.
                    switch (itemData.getItemType()) {
                        case 2:
                            MsgRecordCommandHandler tmpHandler = new MsgRecordCommandHandler(itemData);
                            tmpHandler.show();
                            return true;
                        default:
                            break;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning false lets the long press fall through for other item types, null items
            // and exceptions.
            return false;
        }

        /**
         * Shows a single-option menu. Index 0 is the only entry, the delete command.
         */
        private class MsgRecordCommandHandler {

            private MsgRecordItemData mItemData;

            public MsgRecordCommandHandler(MsgRecordItemData itemData) {
                mItemData = itemData;
            }

            public void show() {
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

                alert.setTitle(R.string.choose);
                String[] commandList = {ACUtility.getResourceString(R.string.delete)};

                alert.setItems(commandList, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // A new task is created on every selection because an AsyncTask can be
                            // executed only once.
                            new MsgRecordDeleteAsyncTask(mItemData).execute();
                        }
                    }
                });

                alert.show();
            }
        }

        /**
         * Removes the row from the adapter at once, then deletes the record in the background.
         */
        private class MsgRecordDeleteAsyncTask extends AsyncTask<Object, Object, Object> {

            private MsgRecordItemData mItemData;
            private boolean mDeleteSuccess;

            public MsgRecordDeleteAsyncTask(MsgRecordItemData itemData) {
                mItemData = itemData;
                mDeleteSuccess = false;
            }

            @Override
            protected void onPreExecute() {
                Toast.makeText(getActivity(), R.string.deleting, Toast.LENGTH_SHORT).show();
                // The row is removed before the background delete runs. If that delete fails, the
                // row stays hidden until the next reload.
                mMsgRecordListViewAdapter.deleteData(mItemData);
            }

            @Override
            protected Object doInBackground(Object... params) {

                try {
                    Object dataObject = mItemData.getDataObject();
                    if (dataObject != null) {
                        if (dataObject instanceof NewMsgLogData) {
                            // mDeleteSuccess stays false if the data is not a NewMsgLogData or if
                            // the call throws.
                            mDeleteSuccess = WELVEBEXApplication.getMessageControlSingletonInstance().deleteNewMsgLogData((NewMsgLogData)mItemData.getDataObject());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                if (mDeleteSuccess) {
                    // After a successful delete, reloads the records and the unread counts so both
                    // match the stored data.
                    WELVEBEXApplication.getMsgRecordSingletonInstance().loadMsgRecordListInBackground();
                    WELVEBEXApplication.getMainMenuSingletonInstance().loadUnreadCountDictionaryInBackground();

                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.delete_complete, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
}
