/*
 * Shows one channel's message wall as a pull-to-refresh list and lets the user post text or media
 * to it. On resume, one background thread reads a per-channel JSON cache file and the locally
 * stored unsent messages, and another fetches the newest page from the server. Each result
 * replaces the list fields and posts reloadDataListViewProcess to the main thread, which merges
 * pending sends, posted messages and a loading row into the adapter. Scrolling to the end fetches
 * older pages keyed by the oldest batch ID, and local broadcasts for new messages, finished sends
 * and deletions reload page one. Outgoing messages are stored in the database, shown as pending
 * rows, then handed to the media uploader or the transmit queue.
 */
package tw.gov.jaldavel.TWeBooking.ecp.wall;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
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
import tw.gov.jaldavel.TWeBooking.ecp.cache.ContactsSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.control.MediaUploadSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.data.MsgLogRecipientData;
import tw.gov.jaldavel.TWeBooking.ecp.data.NewMsgLogData;
import tw.gov.jaldavel.TWeBooking.ecp.igs.InteractiveGroupAllPhotoActivity;
import tw.gov.jaldavel.TWeBooking.ecp.igs.InteractiveGroupDocumentActivity;
import tw.gov.jaldavel.TWeBooking.ecp.igs.InteractiveGroupFilmActivity;
import tw.gov.jaldavel.TWeBooking.ecp.igs.InteractiveGroupInformationActivity;
import tw.gov.jaldavel.TWeBooking.ecp.igs.api.ECPInteractiveGroupService;
import tw.gov.jaldavel.TWeBooking.ecp.igs.data.ECPInteractiveGroupData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;
import tw.gov.jaldavel.TWeBooking.ecp.wall.adapter.WallListViewAdapter;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.SubjectMessageData;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.WallItemData;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.WallLoadingItemData;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.WallMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.WallSendingItemData;
import tw.gov.jaldavel.TWeBooking.ecp.widget.ACTopCropImageView;

/**
 * Implements IXListViewListener so that a pull-down on the XListView calls onRefresh, which
 * restarts loading at page one. Other code in this class also calls onRefresh directly: the
 * new-message receiver, a finished delete, and a reply result that reports a deletion.
 */
public class WallActivity extends EVERY8DECPBaseActivity implements XListView.IXListViewListener {

    /**
     * An OK result under this code is read in onActivityResult for a MsgLogRecipientData under
     * "KEY_OF_RESULT_MSGDATA", and that message is sent. The media editor, the film screen and the
     * document screen are all started with this code.
     */
    private static final int REQUEST_CODE_NEW_POST = 1;
    /**
     * onActivityResult handles this code in one of two ways: it refreshes when
     * "KEY_OF_DELETE_DATA_FROM_DATALIST" is true, and otherwise it copies the counts from the
     * returned item onto the matching list item.
     */
    public static final int REQUEST_CODE_REPLY = 2;
    /**
     * The information screen is started with this code, and the activity finishes when the result
     * carries "KEY_OF_LEAVE_CHANNEL" as true.
     */
    public static final int REQUEST_CODE_LEAVE_CHANNEL = 3;

    /**
     * The cache file is named from this prefix, the channel ID and the extension, inside
     * ACUtility.getTempPath(). For example, channel ID "A1" gives "TheWallListCacheDic_A1.json".
     */
    private static final String THE_WALL_LIST_CACHE_DIC_FILENAME_PREFIX = "TheWallListCacheDic_";
    private static final String CACHE_FILENAME_EXTENSION = ".json";
    /**
     * Intent extra key holding the NewMsgLogData that identifies the channel. onCreate reads it,
     * and the channel ID of every load, send and filter comes from it.
     */
    public static final String NEW_MSG_LOG_DATA_KEY = "NEW_MSG_LOG_DATA_KEY";
    public static final String KEY_OF_CHANNEL_NAME = "KEY_OF_CHANNEL_NAME";


    private EditText mMessageEditText;
    private NewMsgLogData mCurrentNewMsgLog;
    private GotNewMsgBroadcastReceiver mGotNewMsgBroadcastReceiver;
    private MessageTransmitFinishedBroadcastReceiver mMessageTransmitFinishedBroadcastReceiver;
    private DeleteMessageBoradcastReceiver mDeleteMessageBoradcastReceiver;
    private Handler mHandler;
    private ACTopCropImageView mBackgroundImageView;
    /**
     * Set from the server's "IsHasMore" field. The scroll listener starts an older-page load only
     * while this is true.
     */
    private boolean mHasMore;
    /**
     * True from the moment an older-page load is requested until the server load's finally block
     * clears it. While it is true the loading row stays at the bottom and further load-more
     * requests are ignored.
     */
    private boolean mLoadMoreing;
    /**
     * Only the value 1 is special. At 1 the server load fetches the newest page and rewrites the
     * cache file. Any larger value fetches messages older than mOldestBatchID and appends them to
     * the current list.
     */
    private int mCurrentPageNumber;
    /**
     * Posted messages from the cache or the server. Loads build a new list and assign it in one
     * step instead of changing this one in place.
     */
    private ArrayList<WallMsgItemData> mItemDataList;
    /**
     * Messages the database still lists as not yet sent successfully, plus new sends added by
     * MessageSendRunnable. They are drawn above the posted messages.
     */
    private ArrayList<WallSendingItemData> mSendingDataList;
    /**
     * Batch ID of the last item of the latest successful server list. It is the cursor for the
     * next older page and stays unchanged when a page comes back empty.
     */
    private String mOldestBatchID;
    private XListView mDataListView;
    private WallListViewAdapter mListViewAdapter;
    private TitleIconDownloadBroadcastReceiver mTitleIconDownloadBroadcastReceiver;
    private TextView mEditButton;
    private TextView mInfoButton;
    private ImageView mTitleLeftIconImageView;
    private ImageView mTitleRightIconImageView;  //show tailLinearLayout visibility
    private TextView mTitleTextView;
    private TextView mPhotoTextView;//photo icon button
    private TextView mInfoTextView;//info icon button
    private ImageView mShowMediaFunctionImageView;//show tableLayoutFunction visibility
    private ImageView mRecordKeyBoardImageView;
    private TableLayout mFunctionTableLayout;
    InputMethodManager mKeyboardManager;
    private LinearLayout mTailLinearLayout;
    /**
     * Stays false until the first server load finishes, whether it succeeds or fails. While it is
     * false, cache results may still be applied and the loading row is shown. Once it is true,
     * onResume no longer starts loads.
     */
    private boolean mInitLoadServerData;
    /**
     * One shared loading-row item, appended at the end of the adapter data whenever a load is
     * pending.
     */
    private WallLoadingItemData mLoadingItemData;
    /**
     * Filled either from cached group data in checkIsChannelOwner or by
     * LoadPrivateChannelInfoRunnable on its own thread. It is passed to the information screen.
     */
    private boolean mIsManager; //is channel manager(true:owner,false:attendent)
    private boolean mIsParticipate; //is channel participant
    private TextView mSelectPictureTextView;//picture
    private TextView mCameraTextView;//camera or video
    private TextView mSelectAudioTextView;//audio
    private TextView mAddMeetingTextView;//meeting
    private TextView mSendLocationTextView;//location
    /**
     * Looks the views up in the window's custom title layout, so it only works after onCreate has
     * installed that layout with setFeatureInt. Both title icons share one TitleBarClickListener,
     * which tells them apart by view ID.
     */
    private void setTitlebar() {
        TitleBarClickListener titleBarClickListener = new TitleBarClickListener();
        mTitleLeftIconImageView = (ImageView) getWindow().findViewById(R.id.titleLeftIconImageView);
        mTitleLeftIconImageView.setOnClickListener(titleBarClickListener);
        mTitleRightIconImageView = (ImageView) getWindow().findViewById(R.id.titleRightIconImageView);
        mTitleRightIconImageView.setOnClickListener(titleBarClickListener);
        mTitleTextView = (TextView) getWindow().findViewById(R.id.titleTextView);
    }

    private void setTitleTextView(String title) {
        mTitleTextView.setText(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires requestWindowFeature before setContentView, and the custom title layout
        // is set after it. That is why the title bar views are only looked up after these three
        // calls.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_wall);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title_bar_wall_activity);
        setTitlebar();
        try {
            mHandler = new Handler();
            mGotNewMsgBroadcastReceiver = new GotNewMsgBroadcastReceiver();
            mMessageTransmitFinishedBroadcastReceiver = new MessageTransmitFinishedBroadcastReceiver();
            mDeleteMessageBoradcastReceiver = new DeleteMessageBoradcastReceiver();
            // If this extra is missing the field is null. Every later use reads getChannelID()
            // from it.
            mCurrentNewMsgLog = (NewMsgLogData) getIntent().getParcelableExtra(
                    NEW_MSG_LOG_DATA_KEY);

            // This sets the intent's channel name first. setupTitle in onResume may later replace
            // it with the group name from the contacts cache.
            setTitleTextFromIntent();
            mListViewAdapter = new WallListViewAdapter(this);
            mDataListView = (XListView) findViewById(R.id.listViewData);
            mDataListView.setAdapter(mListViewAdapter);
            mDataListView.setDivider(null);
            mDataListView
                    .setOnScrollListener(new WallListViewOnScrollListener());
            mDataListView.setXListViewListener(this);
            // Pull-down refresh is enabled, and the listener set just above receives it in
            // onRefresh.
            mDataListView.setPullRefreshEnable(true);
            mEditButton = (TextView) findViewById(R.id.buttonEdit);
            mEditButton.setOnClickListener(new EditButtonOnClickListener());
            mInfoButton = (TextView) findViewById(R.id.buttonInformation);
            mInfoButton.setOnClickListener(new InfoButtonOnClickListener());
            mBackgroundImageView = (ACTopCropImageView) findViewById(R.id.imageViewBackground);
            mBackgroundImageView.setPlaceholderImage(R.drawable.mybg);
            // Initial paging state: an empty cursor, page one, nothing loading, and no server load
            // finished yet. onResume uses that last flag to decide whether to start loading.
            mOldestBatchID = "";
            mHasMore = false;
            mLoadMoreing = false;
            mInitLoadServerData = false;
            mCurrentPageNumber = 1;
            mSendingDataList = new ArrayList<WallSendingItemData>();
            mItemDataList = new ArrayList<WallMsgItemData>();
            mLoadingItemData = new WallLoadingItemData();
            mIsManager = false;
            mIsParticipate = false;
            // This must run after mCurrentNewMsgLog is set, because it looks up the group by its
            // channel ID.
            checkIsChannelOwner();

            /********************************
             * init the function views
             *********************************/
            FunctionOnClickListener functionalListener = new FunctionOnClickListener();
            mPhotoTextView = (TextView) findViewById(R.id.textViewPhoto);
            mPhotoTextView.setOnClickListener(functionalListener);
            mInfoTextView = (TextView) findViewById(R.id.textViewInfo);
            mInfoTextView.setOnClickListener(functionalListener);
            mTailLinearLayout = (LinearLayout) findViewById(R.id.linearLayoutTail);
            mMessageEditText = (EditText) findViewById(R.id.editTextMessage);
            mMessageEditText.setOnClickListener(functionalListener);
            // The watcher enables the send button only while the trimmed text is non-empty.
            mMessageEditText.addTextChangedListener(mTextMsgContentTextWatcher);
            mShowMediaFunctionImageView = (ImageView) findViewById(R.id.imageViewLeft);
            mShowMediaFunctionImageView.setOnClickListener(functionalListener);
            mRecordKeyBoardImageView = (ImageView) findViewById(R.id.imageViewRight);
            mRecordKeyBoardImageView.setOnClickListener(functionalListener);
            mFunctionTableLayout = (TableLayout) findViewById(R.id.tableLayoutFunction);
            // Tapping the open function panel itself closes it, through hideTableLayoutFunction.
            mFunctionTableLayout.setOnClickListener(new FunctionOnClickListener());
            mSelectPictureTextView = (TextView) findViewById(R.id.textViewSelectPicture);

            mSelectPictureTextView.setOnClickListener(new FunctionOnClickListener());
            mCameraTextView = (TextView) findViewById(R.id.textViewCameraOrVideo);
            mCameraTextView.setOnClickListener(new FunctionOnClickListener());
            mSelectAudioTextView = (TextView) findViewById(R.id.textViewSelectAudio);
            mSelectAudioTextView.setOnClickListener(new FunctionOnClickListener());
            mAddMeetingTextView = (TextView) findViewById(R.id.textViewAddMeeting);
            mAddMeetingTextView.setOnClickListener(new FunctionOnClickListener());
            mSendLocationTextView = (TextView) findViewById(R.id.textViewSendLocation);
            mSendLocationTextView.setOnClickListener(new FunctionOnClickListener());

            // Kept so that hideKeyboard can close the soft keyboard when the function panel opens.
            mKeyboardManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);//key board control
            setupEditTextKeyboard();//setup keyboard button
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Hides the soft keyboard that belongs to the message field's window.
     */
    private void hideKeyboard() {
        mKeyboardManager.hideSoftInputFromWindow(mMessageEditText.getWindowToken(), 0);
    }

    /**
     * A missing or empty channel name gives a blank title rather than leaving the layout's default
     * text.
     */
    private void setTitleTextFromIntent() {
        String title = getIntent().getStringExtra(KEY_OF_CHANNEL_NAME);
        if (!TextUtils.isEmpty(title)) {
            setTitleTextView(title);
        } else {
            setTitleTextView("");
        }
    }

    /**
     * Makes the Enter key send. On the key-down event the trimmed text is read, the field is
     * cleared, and a send thread starts only if the text was non-empty. Only key-down Enter is
     * consumed; returning true stops the field from inserting a newline. Every other key,
     * including Enter key-up, returns false and is handled normally.
     */
    private void setupEditTextKeyboard() {
        mMessageEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean isReturn = false;
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    MsgLogRecipientData msgData = new MsgLogRecipientData();
                    msgData.setContent(mMessageEditText.getText().toString().trim());
                    mMessageEditText.setText("");
                    if (!TextUtils.isEmpty(msgData.getContent())) {
                        // The send runs on its own thread because MessageSendRunnable writes to
                        // the database before queuing the message.
                        new Thread(new MessageSendRunnable(msgData)).start();
                    }
                    isReturn = true;
                }
                return isReturn;
            }
        });
    }


    /**
     * Saves the list state.
     *
     * @param savedInstanceState
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Saves both lists and the paging flags under keys named after the fields.
        // onRestoreInstanceState reads them back under the same keys.
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putParcelableArrayList("mItemDataList", mItemDataList);

        savedInstanceState.putBoolean("mHasMore", mHasMore);
        savedInstanceState.putBoolean("mInitLoadServerData", mInitLoadServerData);
        savedInstanceState.putInt("mCurrentPageNumber", mCurrentPageNumber);
        savedInstanceState.putBoolean("mLoadMoreing", mLoadMoreing);

        savedInstanceState.putParcelableArrayList("mSendingDataList", mSendingDataList);
    }

    /**
     * Restores the list state and reloads the list.
     *
     * @param savedInstanceState
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Android calls this after onCreate and before onResume. Because mInitLoadServerData comes
        // back true once a server load had finished, onResume then skips reloading and the
        // restored lists are shown as they were.
        super.onRestoreInstanceState(savedInstanceState);

        try {
            mItemDataList = savedInstanceState
                    .getParcelableArrayList("mItemDataList");

            mHasMore = savedInstanceState.getBoolean("mHasMore", false);
            mInitLoadServerData = savedInstanceState.getBoolean(
                    "mInitLoadServerData", false);
            mCurrentPageNumber = savedInstanceState
                    .getInt("mCurrentPageNumber");
            mLoadMoreing = savedInstanceState.getBoolean("mLoadMoreing", false);
            mSendingDataList = savedInstanceState
                    .getParcelableArrayList("mSendingDataList");
            // This runs on the main thread, so the adapter is rebuilt directly without posting to
            // the Handler.
            reloadDataListViewProcess();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        // The three receivers are registered here and removed in onPause, so new-message,
        // send-finished and delete broadcasts are handled only while the activity is in the
        // foreground.
        super.onResume();
        try {
            setupTitle();
            // After the first server load has finished, resuming does not reload. New data arrives
            // through the broadcasts or a pull-down refresh.
            if (!mInitLoadServerData) {
                // The cache thread and the server thread start together. loadCacheFile applies its
                // result only if the server load has not finished yet, so stale cached data never
                // replaces fresher server data.
                loadCacheDataInBackground();
                loadDataFromServerInBackground();
            }
            WELVEBEXApplication
                    .getLocalBroadcastManagerInstance()
                    .registerReceiver(mGotNewMsgBroadcastReceiver,
                            new IntentFilter("ACTION_GET_NEW_MSG"));
            WELVEBEXApplication
                    .getLocalBroadcastManagerInstance()
                    .registerReceiver(
                            mMessageTransmitFinishedBroadcastReceiver,
                            new IntentFilter(
                                    "ACTION_MESSAGE_SEND_COMPLETED_NOTIFY"));
            WELVEBEXApplication
                    .getLocalBroadcastManagerInstance()
                    .registerReceiver(mDeleteMessageBoradcastReceiver,
                            new IntentFilter("ACTION_DELETE_MESSAGE"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_NEW_POST: {
                    try {
                        if (data != null) {
                            MsgLogRecipientData msgData = (MsgLogRecipientData) data
                                    .getParcelableExtra("KEY_OF_RESULT_MSGDATA");
                            if (msgData != null) {
                                // The editor returns only the content. MessageSendRunnable fills
                                // in the sender, channel, time and batch ID before storing it.
                                new Thread(new MessageSendRunnable(msgData))
                                        .start();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case REQUEST_CODE_REPLY: {
                    try {
                        if (data != null) {
                            if (data.getBooleanExtra(
                                    "KEY_OF_DELETE_DATA_FROM_DATALIST", false)) {
                                // The message was deleted from the reply screen, so the whole list
                                // is reloaded from page one.
                                this.onRefresh();
                            } else {
                                WallMsgItemData msgItemData = (WallMsgItemData) data
                                        .getParcelableExtra("SUBJECT_MESSAGE_ITEM_DATA_KEY");
                                if (msgItemData != null) {
                                    // The returned item's counts are copied onto the matching list
                                    // item on a worker thread, without a server call.
                                    new Thread(new ReplyCountUpdateRunnable(
                                            msgItemData.getMsgData())).start();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case REQUEST_CODE_LEAVE_CHANNEL: {
                    try {
                        if (data != null) {
                            if (data.getBooleanExtra("KEY_OF_LEAVE_CHANNEL",
                                    false)) {
                                // Leaving the channel from the information screen also closes this
                                // wall.
                                finish();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onPause() {
        // These three receivers mirror the registrations in onResume. The null checks only matter
        // if onCreate failed before creating them.
        super.onPause();
        if (mGotNewMsgBroadcastReceiver != null) {
            WELVEBEXApplication.getLocalBroadcastManagerInstance()
                    .unregisterReceiver(mGotNewMsgBroadcastReceiver);
        }
        if (mMessageTransmitFinishedBroadcastReceiver != null) {
            WELVEBEXApplication
                    .getLocalBroadcastManagerInstance()
                    .unregisterReceiver(mMessageTransmitFinishedBroadcastReceiver);
        }

        if (mDeleteMessageBoradcastReceiver != null) {
            WELVEBEXApplication.getLocalBroadcastManagerInstance()
                    .unregisterReceiver(mDeleteMessageBoradcastReceiver);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // The title icon receiver is registered on demand by the title icon task and is removed
        // here, not in onPause.
        unregisterTitleIconDownloadBroadcastReceiver();
    }

    /**
     * Closes the open panels before leaving the activity.
     */
    @Override
    public void onBackPressed() {
        // Back closes one layer at a time. With both panels open, the first press hides the
        // function panel, the second hides the tail panel and resets the title icon, and only the
        // third leaves the activity.
        if (mFunctionTableLayout.getVisibility() == View.VISIBLE) {
            mFunctionTableLayout.setVisibility(View.GONE);
        } else if (mTailLinearLayout.getVisibility() == View.VISIBLE) {
            mTailLinearLayout.setVisibility(View.GONE);
            mTitleRightIconImageView.setBackgroundResource(R.drawable.material);
        } else {
            super.onBackPressed();
        }
    }
    /******************************
     * check is channel owner
     * and loads the manager and participant flags
     *****************************/
    private void checkIsChannelOwner() {
        if ((WELVEBEXApplication.getContactsSingletonInstance()
                .getInteractiveGroupDataByChannelID(mCurrentNewMsgLog.getChannelID())) != null) {
            ECPInteractiveGroupData groupData = WELVEBEXApplication
                    .getContactsSingletonInstance()
                    .getInteractiveGroupDataByChannelID(mCurrentNewMsgLog.getChannelID());
            mIsManager = groupData.getIsManager();
            mIsParticipate = groupData.getIsParticipate();

        } else {
            new Thread(new LoadPrivateChannelInfoRunnable()).start();
        }
    }

    /**
     * Only channel type 2 is handled. For it, the title becomes the group's name when the contacts
     * cache holds the group. Other types, or a missing group, keep the title taken from the
     * intent.
     */
    private void setupTitle() {
        try {
            if (mCurrentNewMsgLog != null) {
                ContactsSingleton contactsSingleton = WELVEBEXApplication.getContactsSingletonInstance();
                int channeltype = mCurrentNewMsgLog.getChannelType();
                switch (channeltype) {
                    case 2: {
                        ECPInteractiveGroupData priCHData = contactsSingleton
                                .getInteractiveGroupDataByChannelID(mCurrentNewMsgLog
                                        .getChannelID());
                        if (priCHData != null) {
                            setTitleTextView(priCHData.getName());
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs loadCacheFile on a new thread so that file and database reads stay off the main thread.
     */
    private void loadCacheDataInBackground() {
        try {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        loadCacheFile();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds fresh lists and only assigns them at the end. A missing cache file still yields the
     * pending rows from the database. If anything throws, whatever was collected by then is still
     * applied in the finally block.
     */
    private void loadCacheFile() {
        ArrayList<WallSendingItemData> tmpSendingItemList = new ArrayList<WallSendingItemData>();
        ArrayList<WallMsgItemData> tmpItemList = new ArrayList<WallMsgItemData>();
        try {
            File f = new File(ACUtility.getTempPath(),
                    THE_WALL_LIST_CACHE_DIC_FILENAME_PREFIX
                            + mCurrentNewMsgLog.getChannelID()
                            + CACHE_FILENAME_EXTENSION);
            if (f.exists()) {
                JsonNode resultNode = ACUtility
                        .readJsonNode(new FileInputStream(f));
                tmpItemList.addAll(WallItemData
                        .parseECPWallResultNode(resultNode));
            }

            // Messages that the database has not marked as sent for this channel become pending
            // rows above the posted ones.
            ArrayList<MsgLogRecipientData> sendingMsgDataList = WELVEBEXApplication
                    .getDBControlSingletonInstance()
                    .selectAllNotYetSuccessMessageForPirvateChannel(
                            mCurrentNewMsgLog.getChannelID());
            for (MsgLogRecipientData msgData : sendingMsgDataList) {
                tmpSendingItemList.add(new WallSendingItemData(msgData));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This check runs on the cache thread. If the server load has already finished, the
            // cached data is dropped so that it cannot overwrite the server's list.
            if (!mInitLoadServerData) {
                mItemDataList = tmpItemList;
                mSendingDataList = tmpSendingItemList;
                reloadDataListViewOnMainThread();
            }
        }
    }

    /**
     * Runs loadDataFromServerThread on a new thread. Page loads and refreshes all go through here,
     * so several of them can overlap.
     */
    private void loadDataFromServerInBackground() {
        try {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        loadDataFromServerThread();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads one page and replaces the lists. Page one fetches the newest messages. Later pages
     * fetch those older than mOldestBatchID and append them after a copy of the shown list. For
     * example, with 20 items shown and 20 older ones returned, the new list holds 40 items and the
     * cursor becomes the batch ID of item 40.
     */
    private void loadDataFromServerThread() {
        ArrayList<WallSendingItemData> tmpSendingItemList = new ArrayList<WallSendingItemData>();
        ArrayList<WallMsgItemData> tmpItemList = new ArrayList<WallMsgItemData>();
        boolean loaded = false;
        try {
            // Every load, including refreshes and older pages, clears this channel's unread count
            // in the database first.
            WELVEBEXApplication.getDBControlSingletonInstance()
                    .clearNewMsgLogUnreadCount(mCurrentNewMsgLog);
            JsonNode resultNode;
            if (mCurrentPageNumber == 1) {
                resultNode = ECPInteractiveGroupService
                        .getInterActiveGroupSubjectMessageList(mCurrentNewMsgLog
                                .getChannelID());
            } else {
                resultNode = ECPInteractiveGroupService
                        .getInterActiveGroupSubjectMessageList(
                                mCurrentNewMsgLog.getChannelID(),
                                mOldestBatchID);
                // The current items are copied first so the older page ends up after them, and the
                // shown list is not changed while it loads.
                tmpItemList.addAll(mItemDataList);
            }
            // A result counts as success only when "IsSuccess" is present and true. On failure the
            // shown list is kept, and pending sends are still reloaded.
            if (resultNode != NullNode.instance
                    && resultNode.has("IsSuccess")
                    && resultNode.get("IsSuccess").asBoolean(false)) {
                // Only the newest page is written to the cache file, so the next cold start shows
                // that page before the server answers.
                if (mCurrentPageNumber == 1) {
                    try {
                        ACUtility.getJsonMapper().writeValue(
                                new File(
                                        ACUtility.getTempPath(),
                                        THE_WALL_LIST_CACHE_DIC_FILENAME_PREFIX
                                                + mCurrentNewMsgLog
                                                .getChannelID()
                                                + CACHE_FILENAME_EXTENSION),
                                resultNode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // When the server omits "IsHasMore", the previous value is kept.
                if (resultNode.has("IsHasMore")) {
                    mHasMore = resultNode.get("IsHasMore").asBoolean(false);
                }
                tmpItemList
                        .addAll(WallItemData.parseECPWallResultNode(resultNode));
                // The cursor moves to the last item of the combined list. An empty result leaves
                // it as it was.
                if (tmpItemList.size() > 0) {
                    mOldestBatchID = tmpItemList.get(tmpItemList.size() - 1)
                            .getMsgData().getBatchID();
                }
                loaded = true;
            }

            // Pending rows are re-read from the database on success and on failure, so sends that
            // finished meanwhile drop out of the pending section.
            ArrayList<MsgLogRecipientData> sendingMsgDataList = WELVEBEXApplication
                    .getDBControlSingletonInstance()
                    .selectAllNotYetSuccessMessageForPirvateChannel(
                            mCurrentNewMsgLog.getChannelID());
            for (MsgLogRecipientData msgData : sendingMsgDataList) {
                tmpSendingItemList.add(new WallSendingItemData(msgData));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // These flags are set even when the request failed. The loading row goes away, and any
            // later cache result is no longer applied.
            mInitLoadServerData = true;
            mLoadMoreing = false;
            // Replacing the lists wholesale keeps each list consistent, not a mix of old and new.
            if (loaded) {
                // A failed page leaves the shown list untouched. For a later page,
                // mCurrentPageNumber has still been increased.
                mItemDataList = tmpItemList;
            }
            mSendingDataList = tmpSendingItemList;
            reloadDataListViewOnMainThread();
        }
    }

    /**
     * Called from the scroll listener. The flag is checked again inside the lock so that two quick
     * idle events cannot both increase the page. The loading row is drawn before the request
     * starts.
     */
    private void loadMoreMsgData() {
        if (!mLoadMoreing) {
            synchronized (this) {
                try {
                    if (!mLoadMoreing) {

                        mLoadMoreing = true;
                        reloadDataListViewOnMainThread();
                        mCurrentPageNumber += 1;
                        loadDataFromServerInBackground();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * mHandler was created in onCreate on the main thread, so posting to it moves the adapter
     * update there from the worker threads that call this.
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

    /**
     * Rows go in this order: pending sends, then posted messages, then the loading row. For
     * example, 2 pending, 10 posted and a load in progress give 13 rows. It also ends any
     * pull-to-refresh animation and stamps the header with the current time.
     */
    private void reloadDataListViewProcess() {
        try {
            ArrayList<WallItemData> tmpItemList = new ArrayList<WallItemData>();
            if (mSendingDataList != null && mSendingDataList.size() > 0) {
                tmpItemList.addAll(mSendingDataList);
            }
            if (mItemDataList != null && mItemDataList.size() > 0) {
                tmpItemList.addAll(mItemDataList);
            }
            // The loading row shows while an older page is loading, and also before the first
            // server load has finished.
            if (mLoadMoreing || !mInitLoadServerData) {
                tmpItemList.add(mLoadingItemData);
            }
            mListViewAdapter.setData(tmpItemList);
            mDataListView.stopRefresh();
            mDataListView.setRefreshTime(ACUtility
                    .getHHmmDateString(ACUtility.getNowFormattedDateString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the photo list of the group.
     */
    private void startActivityForGroupAllPhoto() {
        Intent tmpPhotoIntent = new Intent(WallActivity.this,
                InteractiveGroupAllPhotoActivity.class);
        tmpPhotoIntent.putExtra("KEY_OF_CHANNEL_ID",
                mCurrentNewMsgLog.getChannelID());
        startActivity(tmpPhotoIntent);

    }

    /**
     * Opens the group information.
     */
    private void startActivityForInfomation() {
        Intent tmpIntent = new Intent(this,
                InteractiveGroupInformationActivity.class);
        tmpIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        tmpIntent.putExtra("KEY_OF_CHANNELID", mCurrentNewMsgLog.getChannelID());
        tmpIntent.putExtra("KEY_OF_IS_MANAGER", mIsManager);
        startActivityForResult(tmpIntent, REQUEST_CODE_LEAVE_CHANNEL);
    }


    /**
     * The media type number comes from the function button that was tapped. Any message the editor
     * returns is sent in onActivityResult under REQUEST_CODE_NEW_POST.
     */
    private void startMediaMessageEditorActivityForResult(int mediatype) {
        Intent tmpMediaIntent = new Intent(this, WallMessageEditorActivity.class);
        tmpMediaIntent.putExtra("bundleTypeOfMedia", mediatype);
        startActivityForResult(tmpMediaIntent, REQUEST_CODE_NEW_POST);
    }

    /**
     * Hides the media function panel.
     */
    private void hideTableLayoutFunction() {
        if (mFunctionTableLayout.getVisibility() == View.VISIBLE) {
            mFunctionTableLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Listens for the download of the title icon.
     *
     * @param titleIconImageUrlString
     */
    private void registerTitleIconDownloadBroadcastReceiver(
            String titleIconImageUrlString) {
        try {
            unregisterTitleIconDownloadBroadcastReceiver();
            mTitleIconDownloadBroadcastReceiver = new TitleIconDownloadBroadcastReceiver(
                    titleIconImageUrlString);
            WELVEBEXApplication
                    .getLocalBroadcastManagerInstance()
                    .registerReceiver(
                            mTitleIconDownloadBroadcastReceiver,
                            new IntentFilter(
                                    "ACTION_IMAGE_DONWLOAD_FINISHED_"
                                            + titleIconImageUrlString));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * mTitleIconDownloadBroadcastReceiver logout
     */
    private void unregisterTitleIconDownloadBroadcastReceiver() {
        try {
            if (mTitleIconDownloadBroadcastReceiver != null) {
                WELVEBEXApplication
                        .getLocalBroadcastManagerInstance()
                        .unregisterReceiver(
                                mTitleIconDownloadBroadcastReceiver);
                mTitleIconDownloadBroadcastReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the film screen under REQUEST_CODE_NEW_POST, so a message it returns is sent just like
     * one from the editor. Errors are caught and printed as well as exceptions.
     */
    private class InfoButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                Intent intent = new Intent(WallActivity.this,
                        InteractiveGroupFilmActivity.class);
                intent.putExtra("KEY_OF_CHANNEL_ID",
                        mCurrentNewMsgLog.getChannelID());
                startActivityForResult(intent, REQUEST_CODE_NEW_POST);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Opens the document screen under REQUEST_CODE_NEW_POST, so a returned message is sent the
     * same way.
     */
    private class EditButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                Intent intent = new Intent(WallActivity.this,
                        InteractiveGroupDocumentActivity.class);
                intent.putExtra("KEY_OF_CHANNEL_ID",
                        mCurrentNewMsgLog.getChannelID());
                startActivityForResult(intent, REQUEST_CODE_NEW_POST);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reacts only to finished sends for this channel. Reloading page one rebuilds both the posted
     * list and the pending rows from the server and the database.
     */
    private class MessageTransmitFinishedBroadcastReceiver extends
            BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                MsgLogRecipientData msgData = (MsgLogRecipientData) intent
                        .getParcelableExtra("DATA_KEY_OF_SENDING_COMPLETED");
                if (msgData != null
                        && mCurrentNewMsgLog.getChannelID().equals(msgData.getChannelID())) {
                    mCurrentPageNumber = 1;
                    loadDataFromServerInBackground();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For each batch of new messages, matching runs on a background task. A refresh follows only
     * if at least one message belongs to this channel.
     */
    private class GotNewMsgBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                ArrayList<MsgLogRecipientData> dataList = intent.getParcelableArrayListExtra("GET_NEW_MESSAGE_MSG_ARRAY_KEY");
                if (dataList != null && dataList.size() > 0) {
                    UtilDebug.Log("WallActivity", "GotNewMsgBroadcastReceiver");
                    new GotNewMsgAsyncTask(dataList).execute();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * mNewMsgOfThisChatCount is written in doInBackground and read in onPostExecute. AsyncTask
         * runs these in that order, so the count is complete when it is read.
         */
        private class GotNewMsgAsyncTask extends
                AsyncTask<Object, Object, Object> {
            private ArrayList<MsgLogRecipientData> mDataList;
            private int mNewMsgOfThisChatCount;

            public GotNewMsgAsyncTask(ArrayList<MsgLogRecipientData> dataList) {

                try {
                    mDataList = dataList;
                    mNewMsgOfThisChatCount = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected Object doInBackground(Object... params) {
                for (MsgLogRecipientData msgData : mDataList) {
                    UtilDebug.Log("WallActivity", "GotNewMsgBroadcastReceiver\n" + msgData.toString());
                    // A message counts only if it has channel type 2 and this wall's channel ID.
                    if (msgData.getChannelType() == 2
                            && mCurrentNewMsgLog.getChannelID().equals(
                            msgData.getChannelID())) {
                        mNewMsgOfThisChatCount++;
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                // One refresh per broadcast, however many of its messages matched.
                if (mNewMsgOfThisChatCount > 0) {
                    WallActivity.this.onRefresh();
                }
            }

        }
    }

    /**
     * Enables the send button only while there is text to send.
     */
    private TextWatcher mTextMsgContentTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The text is trimmed first, so a field holding only spaces keeps the send button
            // disabled.
            if (!TextUtils.isEmpty(s.toString().trim())) {
                mRecordKeyBoardImageView.setEnabled(true);
            } else {
                mRecordKeyBoardImageView.setEnabled(false);
            }
        }
    };

    /**
     * Title bar listener
     */
    private class TitleBarClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.titleLeftIconImageView:
                    finish();
                    break;
                case R.id.titleRightIconImageView:
                    hideTableLayoutFunction();
                    if (mTailLinearLayout.getVisibility() == View.VISIBLE) {
                        mTailLinearLayout.setVisibility(View.GONE);
                        v.setBackgroundResource(R.drawable.material);
                    } else {
                        mTailLinearLayout.setVisibility(View.VISIBLE);
                        v.setBackgroundResource(R.drawable.material_press);
                    }
                    break;
            }
        }
    }

    /**
     * Caches the title icon once its download has finished.
     */
    private class TitleIconDownloadBroadcastReceiver extends BroadcastReceiver {
        private String mImageUrl;

        public TitleIconDownloadBroadcastReceiver(String imageUrl) {
            mImageUrl = imageUrl;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            new LoadImageAsyncTask().execute();
        }

        private class LoadImageAsyncTask extends
                AsyncTask<Object, Void, Bitmap> {
            /**
             * Set when the bitmap came from the image cache, so onPostExecute does not store it in
             * the cache again.
             */
            private boolean mIsFromCache;

            public LoadImageAsyncTask() {

                mIsFromCache = false;
            }

            @Override
            protected Bitmap doInBackground(Object... params) {
                Bitmap bitmap = null;
                try {
                    bitmap = WELVEBEXApplication
                            .getImageDownloadSingletonInstance()
                            .getCacheBitmap(mImageUrl);
                    if (bitmap == null) {
                        if (!ACUtility.isNullOrEmptyString(mImageUrl)) {
                            // The file name is the URL-decoded part after the last slash. For
                            // example, ".../a%20b.png" gives "a b.png" under
                            // ACUtility.getImagesPath(). A URL with no slash, or one ending in a
                            // slash, loads nothing.
                            int tmpIndex = mImageUrl.lastIndexOf('/');
                            if (tmpIndex > -1) {
                                String fileName = ACUtility
                                        .urlDecode(mImageUrl
                                                .substring(tmpIndex + 1));
                                if (!ACUtility.isNullOrEmptyString(fileName)) {
                                    File f = new File(
                                            ACUtility.getImagesPath(),
                                            fileName);
                                    if (f.exists()) {
                                        bitmap = ACUtility.decodeFile(f, 92);
                                    }
                                }
                            }
                        }
                    } else {
                        mIsFromCache = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                try {
                    // Only a bitmap freshly decoded from disk is put into the cache, keyed by the
                    // URL.
                    if (result != null && !mIsFromCache) {
                        WELVEBEXApplication
                                .getImageDownloadSingletonInstance()
                                .putCacheBitmap(mImageUrl, result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the title icon from the cache or a file, queueing a download when it is missing.
     */
    private class TitleIconReadAsyncTask extends
            AsyncTask<Object, Object, Object> {
        private String mImageUrl;
        private String mFileName;
        private boolean mIsFromCache;
        private boolean mUrlFile;
        private Bitmap mResultBitmap;

        /**
         * Exactly one of mImageUrl and mFileName is set here. In URL mode, checkFileNeedDownload
         * later derives mFileName.
         */
        public TitleIconReadAsyncTask(String file, boolean urlFile) {

            mUrlFile = urlFile;
            if (mUrlFile) {
                mImageUrl = file;
            } else {
                mFileName = file;
            }
        }

        @Override
        protected Object doInBackground(Object... params) {
            if (mUrlFile) {
                try {
                    mResultBitmap = WELVEBEXApplication
                            .getImageDownloadSingletonInstance()
                            .getCacheBitmap(mImageUrl);
                    if (mResultBitmap == null) {
                        if (checkFileNeedDownload()) {
                            // publishProgress makes onProgressUpdate run
                            // registerTitleIconDownloadBroadcastReceiver on the main thread. Then
                            // the download is queued from this worker thread.
                            publishProgress();
                            WELVEBEXApplication
                                    .getImageDownloadSingletonInstance()
                                    .queueDownloadImage(mImageUrl);
                        }
                    } else {
                        mIsFromCache = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    mResultBitmap = WELVEBEXApplication
                            .getImageDownloadSingletonInstance()
                            .getCacheBitmap(mFileName);
                    if (mResultBitmap == null) {
                        readFileIfExist();
                    } else {
                        mIsFromCache = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            registerTitleIconDownloadBroadcastReceiver(mImageUrl);
        }

        /**
         * As a side effect it sets mFileName from the URL, and it loads the bitmap if the file
         * exists. It returns true only when a file name could be derived and no such file is on
         * disk. A URL without a slash never queues a download.
         */
        private boolean checkFileNeedDownload() {
            boolean isNeed = false;
            try {
                if (!ACUtility.isNullOrEmptyString(mImageUrl)) {
                    int tmpIndex = mImageUrl.lastIndexOf('/');
                    if (tmpIndex > -1) {
                        mFileName = ACUtility.urlDecode(mImageUrl
                                .substring(tmpIndex + 1));
                        if (!readFileIfExist()) {
                            isNeed = true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return isNeed;
        }

        /**
         * Returns true whenever the file exists, even if decoding it gave no bitmap. In that case
         * no download is queued and nothing is cached.
         */
        private boolean readFileIfExist() {
            boolean isExist = false;
            try {
                if (!ACUtility.isNullOrEmptyString(mFileName)) {
                    File f = new File(ACUtility.getImagesPath(), mFileName);
                    if (f.exists()) {
                        isExist = true;
                        mResultBitmap = ACUtility.decodeFile(f, 92);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return isExist;
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                // The bitmap is cached under the same key used for the lookup: the URL in URL
                // mode, the file name otherwise.
                if (mResultBitmap != null && !mIsFromCache) {
                    if (mUrlFile) {
                        WELVEBEXApplication
                                .getImageDownloadSingletonInstance()
                                .putCacheBitmap(mImageUrl, mResultBitmap);
                    } else {
                        WELVEBEXApplication
                                .getImageDownloadSingletonInstance()
                                .putCacheBitmap(mFileName, mResultBitmap);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the manager and participant flags from searchInteractiveGroupDataByChannelID.
     * checkIsChannelOwner runs it on its own thread when the contacts cache has no group for this
     * channel.
     */
    private class LoadPrivateChannelInfoRunnable implements Runnable {


        public LoadPrivateChannelInfoRunnable() {
        }

        @Override
        public void run() {
            loadPrivateChannelInfo();
        }

        private void loadPrivateChannelInfo() {
            ECPInteractiveGroupData groupData = WELVEBEXApplication
                    .getContactsSingletonInstance()
                    .searchInteractiveGroupDataByChannelID(mCurrentNewMsgLog.getChannelID());
            mIsManager = groupData.getIsManager();
            mIsParticipate = groupData.getIsParticipate();
        }
    }


    /**
     * Records whether the last list item is visible. An older page is requested only when
     * scrolling comes to rest at the end. For example, first visible 10 with 5 visible out of 15
     * counts as at the end.
     */
    private class WallListViewOnScrollListener implements AbsListView.OnScrollListener {
        private boolean mInLast;

        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            if ((firstVisibleItem + visibleItemCount == totalItemCount)) {
                mInLast = true;
            } else {
                mInLast = false;
            }
        }

        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                    && mInLast) {
                // Both flags are checked here first. loadMoreMsgData checks the loading flag again
                // under a lock.
                if (mHasMore && !mLoadMoreing) {
                    loadMoreMsgData();
                }
            }
        }

    }


    /**
     * Handles the input bar and the media function panel.
     */

    private class FunctionOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imageViewLeft:
                    imageViewLeft();
                    break;
                case R.id.imageViewRight:
                    imageViewRight();
                    break;
                case R.id.editTextMessage:
                    editTextMessage();
                    break;
                case R.id.tableLayoutFunction:
                    hideTableLayoutFunction();
                    break;
                case R.id.textViewSelectPicture:
                    startMediaMessageEditorActivityForResult(1);
                    break;
                case R.id.textViewCameraOrVideo:
                    startMediaMessageEditorActivityForResult(2);
                    break;
                case R.id.textViewSelectAudio:
                    startMediaMessageEditorActivityForResult(5);
                    break;
                case R.id.textViewAddMeeting:
                    startMediaMessageEditorActivityForResult(7);
                    break;
                case R.id.textViewSendLocation:
                    startMediaMessageEditorActivityForResult(6);
                    break;
                case R.id.textViewPhoto:
                    startActivityForGroupAllPhoto();
                    break;
                case R.id.textViewInfo:
                    startActivityForInfomation();
                    break;
            }
        }

        /**
         * Tapping the message field closes the function panel, so the keyboard and the panel are
         * not shown together.
         */
        void editTextMessage() {
            hideTableLayoutFunction();
        }

        /**
         * The send button reads and trims the text before clearing the field. Empty text clears
         * the field without sending.
         */
        void imageViewRight() {
            MsgLogRecipientData msgData = new MsgLogRecipientData();
            msgData.setContent(mMessageEditText.getText().toString().trim());
            if (!TextUtils.isEmpty(msgData.getContent())) {
                new Thread(new MessageSendRunnable(msgData)).start();
            }
            mMessageEditText.setText("");
        }

        /**
         * Toggles the function panel. The keyboard is hidden only when the panel opens.
         */
        void imageViewLeft() {
            if (mFunctionTableLayout.getVisibility() == View.VISIBLE) {
                mFunctionTableLayout.setVisibility(View.GONE);
            } else {
                hideKeyboard();
                mFunctionTableLayout.setVisibility(View.VISIBLE);
            }
        }


    }

    /**
     * Stores the message locally, then uploads its media or queues it for sending.
     */
    private class MessageSendRunnable implements Runnable {
        private MsgLogRecipientData mMsgData;

        public MessageSendRunnable(MsgLogRecipientData msgData) {
            mMsgData = msgData;
        }

        @Override
        public void run() {
            try {
                UtilDebug.Log("onActivityResult", "REQUEST_CODE_NEW_POST " + mMsgData.toString());
                mMsgData.setMobile(WELVEBEXApplication
                        .getUserInfoSingletonInstance().getSelfMobile());
                mMsgData.setChannelType(2);
                mMsgData.setChannelID(mCurrentNewMsgLog.getChannelID());
                mMsgData.setInOut(1);
                mMsgData.setCreateTime(ACUtility.getNowFormattedDateString());
                mMsgData.setBatchID(ACUtility.getUUIDString());

                // The message is stored before sending, so a later reload still lists it as
                // pending until the database marks it sent.
                WELVEBEXApplication.getDBControlSingletonInstance()
                        .insertMessage(mMsgData, false);
                // The pending row appears at once. The next full load replaces this list with the
                // database's view of unsent messages.
                mSendingDataList.add(new WallSendingItemData(mMsgData));
                reloadDataListViewOnMainThread();
                // send message
                switch (mMsgData.getMsgType()) {
                    case 2:
                    case 3:
                    case 4: {
                        // The file status is saved to the database before the upload starts.
                        mMsgData.setFileStatus(1);
                        WELVEBEXApplication.getDBControlSingletonInstance()
                                .updateMessageFileStatus(mMsgData);
                        MediaUploadSingleton.getInstance().uploadFile(mMsgData);


                    }
                    break;
                    default: {
                        WELVEBEXApplication
                                .getMessageTransmitSingletonInstance()
                                .queueMessageTransmit(mMsgData);
                    }
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Searches a copy of the list, but the items themselves are shared, so the setters change the
     * rows the adapter shows. Only the first item with the same batch ID is updated, and a redraw
     * is posted only when a match is found.
     */
    private class ReplyCountUpdateRunnable implements Runnable {
        private SubjectMessageData mMsgData;

        public ReplyCountUpdateRunnable(SubjectMessageData msgData) {
            mMsgData = msgData;
        }

        @Override
        public void run() {
            try {
                ArrayList<WallMsgItemData> itemDataList = new ArrayList<WallMsgItemData>(
                        mItemDataList);
                if (itemDataList.size() > 0) {
                    for (WallMsgItemData itemData : itemDataList) {
                        if (itemData.getMsgData().getBatchID()
                                .equals(mMsgData.getBatchID())) {
                            itemData.getMsgData().setReplyCount(
                                    mMsgData.getReplyCount());
                            itemData.getMsgData().setAgreeCount(
                                    mMsgData.getAgreeCount());
                            itemData.getMsgData().setIsAgree(
                                    mMsgData.getIsAgree());
                            itemData.getMsgData().setIsFollow(
                                    mMsgData.getIsFollow());
                            reloadDataListViewOnMainThread();
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Reacts only to deletions of messages in this channel and asks the server to delete by
     * channel ID and batch ID.
     */
    private class DeleteMessageBoradcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            WallMsgItemData data = (WallMsgItemData) intent
                    .getParcelableExtra("DELETE_WALL_MESSAGE_DATA");
            if (data != null
                    && data.getMsgData().getChannelID()
                    .equals(mCurrentNewMsgLog.getChannelID())) {
                new DeleteMessageSendAsyncTask(data.getMsgData().getChannelID(),
                        data.getMsgData().getBatchID()).execute();
            }
        }

    }

    /**
     * Shows a toast while deleting. On success it reports completion and reloads from page one. On
     * failure it shows the server's "Description", or a generic connection message when there is
     * none.
     */
    private class DeleteMessageSendAsyncTask extends
            AsyncTask<Object, Object, Object> {

        private String mChannelID;
        private String mBatchID;
        private String mErrorMessage;
        private boolean mDeleted;

        DeleteMessageSendAsyncTask(String ChannelID, String batchID) {
            mChannelID = ChannelID;
            mBatchID = batchID;
            mErrorMessage = "";
        }

        @Override
        protected void onPreExecute() {
            Toast.makeText(WallActivity.this, R.string.deleting,
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        protected Object doInBackground(Object... params) {
            JsonNode resultNode = ECPInteractiveGroupService.deleteTheSubjectMessage(mChannelID, mBatchID);

            if (resultNode != NullNode.instance
                    && resultNode.has("IsSuccess")
                    && resultNode.get("IsSuccess").asBoolean(false)) {
                mErrorMessage = "";
                mDeleted = true;
            } else {
                // A NullNode result reports no fields, so a request that got no answer falls back
                // to the connection-exception text.
                mErrorMessage = resultNode.has("Description") ? resultNode.get("Description").asText()
                        : ACUtility.getResourceString(R.string.connection_exception);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            if (mDeleted) {
                Toast.makeText(WallActivity.this, R.string.delete_complete,
                        Toast.LENGTH_SHORT).show();
                WallActivity.this.onRefresh();
            } else {
                Toast.makeText(WallActivity.this,
                        mErrorMessage,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Resets to page one and reloads. The shown list is replaced only if the server call succeeds,
     * while pending rows are always re-read.
     */
    @Override
    public void onRefresh() {
        mCurrentPageNumber = 1;
        loadDataFromServerInBackground();
    }
}
