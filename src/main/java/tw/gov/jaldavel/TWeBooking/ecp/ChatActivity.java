/*
 * Shows one conversation as a paged list grouped under date headers, and sends text, photo, video,
 * audio, location and calendar messages into it. Messages are read from the local database on
 * background threads into a fresh item list, batch ID map and date list. Those three are swapped
 * into the shared fields and announced with a local broadcast, whose receiver pushes the list into
 * the adapter and picks the scroll position. Scrolling to the top loads another page from the
 * database, or asks the server for older messages once the database has no more. Outgoing messages
 * are stored, appended and then uploaded or queued, while broadcasts for new, sent and read
 * messages patch or reload the list.
 */
package tw.gov.jaldavel.TWeBooking.ecp;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.adapter.ChatListViewAdapter;
import tw.gov.jaldavel.TWeBooking.ecp.adapter.MsgCommandDialogAdapter;
import tw.gov.jaldavel.TWeBooking.ecp.addressbook.data.ECPContactData;
import tw.gov.jaldavel.TWeBooking.ecp.api.MessageService;
import tw.gov.jaldavel.TWeBooking.ecp.cache.ContactsSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.calendar.CalendarListActivity;
import tw.gov.jaldavel.TWeBooking.ecp.calendar.data.EventData;
import tw.gov.jaldavel.TWeBooking.ecp.control.MediaUploadSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.data.ContactData;
import tw.gov.jaldavel.TWeBooking.ecp.data.MsgCommandItemData;
import tw.gov.jaldavel.TWeBooking.ecp.data.MsgLogRecipientData;
import tw.gov.jaldavel.TWeBooking.ecp.data.NewMsgLogData;
import tw.gov.jaldavel.TWeBooking.ecp.data.chat.ChatDateItemData;
import tw.gov.jaldavel.TWeBooking.ecp.data.chat.ChatItemData;
import tw.gov.jaldavel.TWeBooking.ecp.data.chat.ChatLoadingItemData;
import tw.gov.jaldavel.TWeBooking.ecp.data.chat.ChatMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.db.DBControlSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.mainfragment.MainFragmentActivity;
import tw.gov.jaldavel.TWeBooking.ecp.map.GoogleMapJSActivity;
import tw.gov.jaldavel.TWeBooking.ecp.map.LocateMapActivity;
import tw.gov.jaldavel.TWeBooking.ecp.map.LocateMapV1Activity;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;
import tw.gov.jaldavel.TWeBooking.ecp.widget.ACTopCropImageView;

/**
 * Expects the launching intent to carry a NewMsgLogData under NEW_MSG_LOG_DATA_KEY. Nearly every
 * method reads that conversation record, so the screen cannot load, title or send anything without
 * it.
 */
public class ChatActivity extends EVERY8DECPBaseActivity {

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult. Each
     * code selects which async task turns the returned intent or URI into a message.
     */
    public final static int REQUEST_CODE_PHOTO_LIBRARY = 1;
    public final static int REQUEST_CODE_PHOTO_CAMERA = 2;
    public final static int REQUEST_CODE_VIDEO_LIBRARY = 3;
    public final static int REQUEST_CODE_VIDEO_CAMERA = 4;
    public final static int REQUEST_CODE_VOICE = 5;
    public final static int REQUEST_CODE_MAP = 6;
    public final static int REQUEST_CODE_CALENDAR = 7;

    /**
     * Rows added to mCurrentMaxRow for each page. The first load reads 25 rows, and each load-more
     * raises the limit to 50, 75 and so on. Every reload rereads the whole window, not only the
     * new page.
     */
    private final static int PAGE_SIZE = 25;

    /**
     * Intent extra key under which the caller passes the conversation's NewMsgLogData as a
     * Parcelable.
     */
    public final static String NEW_MSG_LOG_DATA_KEY = "NEW_MSG_LOG_DATA_KEY";

    /**
     * Local broadcast used as the one "list changed" signal. Background threads send it, and
     * ChatMsgListChangeBroadcastReceiver applies the change on the main thread, because
     * LocalBroadcastManager delivers through the main looper.
     */
    private final static String ACTION_CHAT_MSG_LIST_CHANGE_NOTIFY_KEY = "ACTION_CHAT_MSG_LIST_CHANGE_NOTIFY_KEY";

    private ACTopCropImageView mBackgroundImageView;
    private ImageView mTitleLeftIconImageView;
    private TextView mTitleTextView;
    private ListView mMsgListView;
    private ChatListViewAdapter mChatListViewAdapter;
    private EditText mMsgContentEditText;
    /**
     * The single placeholder row shown at the top while older messages load. The same instance is
     * inserted and later removed or checked with contains, so identity matters.
     */
    private ChatLoadingItemData mLoadingItemData;
    /**
     * Row limit for the database query. It grows by PAGE_SIZE per page and by one for each message
     * sent or received here, so the visible window keeps every row already on screen.
     */
    private int mCurrentMaxRow;
    /**
     * True when the database holds more rows for this conversation than the current limit
     * returned; set on every loadChatMsgData pass.
     */
    private boolean mHasMore;
    /**
     * Set once a server fetch inserts nothing. From then on, loadMoreMsgData stops asking the
     * server, and loadChatMsgData stops starting automatic server fetches.
     */
    private boolean mServerNoMoreMsg;
    /**
     * Guard that keeps only one load-more running. It is set under the activity monitor and
     * cleared by the worker thread's finally block.
     */
    private boolean mLoadMoreing;
    /**
     * False means the next list refresh jumps to the last row. The refresh receiver sets it to
     * true once real rows exist, and after that refreshes follow mLoadMoreScrollPosition.
     */
    private boolean mScrollToEnd;
    /**
     * Batch ID of the oldest message shown before a load-more. loadChatMsgData finds where that
     * message lands in the reloaded list, then clears this to an empty string.
     */
    private String mLoadMoreFirstBatchID;
    /**
     * Scroll target for the next refresh. A positive value is a row index applied once, -1 means
     * jump to the last row, and 0 means leave the scroll position alone.
     */
    private int mLoadMoreScrollPosition;
    /**
     * True while a server fetch runs because the initial database read came up short, not because
     * the user scrolled. In that case the list ends at the bottom instead of at an anchor.
     */
    private boolean mInitLoadServerData;
    /**
     * These three are only assigned their starting values in onCreate. mMyChannel picks between
     * the two channel-type-3 server calls, and together with mSpecificallyTarget it decides
     * whether outgoing type 3 messages take mSpecificallyTargetJsonString as recipients.
     */
    private boolean mMyChannel;
    private boolean mSpecificallyTarget;
    private String mSpecificallyTargetJsonString;
    /**
     * The three views of the loaded conversation, always replaced together at the end of
     * loadChatMsgData. They are the ordered rows including date headers, the messages keyed by
     * batch ID for in-place status updates, and the day strings that already have a header.
     */
    private ArrayList<ChatItemData> mChatItemDataArray;
    private HashMap<String, ChatMsgItemData> mMsgDataDic;
    private ArrayList<String> mDateStringList;
    /**
     * Receivers for the list-changed, new-message, send-completed and has-been-read broadcasts.
     * They are created once in onCreate and registered only between onResume and onPause.
     */
    private ChatMsgListChangeBroadcastReceiver mChatMsgListChangeBroadcastReceiver;
    private GotNewMsgBroadcastReceiver mGotNewMsgBroadcastReceiver;
    private MessageTransmitFinishedBroadcastReceiver mMessageTransmitFinishedBroadcastReceiver;
    private MessageReadedBraodcastReceiver mMessageReadedBraodcastReceiver;
    /**
     * Receiver for one title icon URL. Only one is held at a time; registering a new one
     * unregisters the old one, and onStop releases it.
     */
    private TitleIconDownloadBroadcastReceiver mTitleIconDownloadBroadcastReceiver;
    /**
     * afterTextChanged runs after every edit, including the setText("") done right after sending.
     * That keeps the send button enabled only while the input holds text.
     */
    private TextWatcher mTextMsgContentTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            if (!ACUtility.isNullOrEmptyString(s.toString())) {
                mRightImageView.setEnabled(true);
            } else {
                mRightImageView.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }
    };
    /**
     * The conversation being shown. Its channel type, mobile, channel ID, chat ID and recipient
     * list address every database query, server request and outgoing message built here.
     */
    private NewMsgLogData mCurrentNewMsgLog;

    /**
     * Input bar buttons: the left one toggles the attachment panel, and the right one sends the
     * typed text.
     */
    private ImageView mLeftImageView;
    private TableLayout mFunctionTableLayout;
    private TextView mSelectPictureTextView;
    private TextView mCameraTextView;
    private TextView mSelectVideoTextView;
    private TextView mAddMeetingTextView;
    private TextView mSendLocationTextView;
    private TextView mPhoneCallTextView;
    private ImageView mRightImageView;

    /**
     * Input method service, used to close the soft keyboard when the attachment panel opens.
     */
    private InputMethodManager mKeyboardManager;

    /**
     * Refreshed on each onResume, and decides which map screen the location button opens.
     */
    private boolean mGooglePlayServiceAvailable;

    private ImageView mTitleRightIconImageView;
    /**
     * MediaStore row created just before the camera is launched. The camera writes to it through
     * EXTRA_OUTPUT, and the result handler prefers it over the returned intent data. It is kept in
     * the saved instance state so it survives the activity being recreated while the camera is in
     * front.
     */
    private Uri mTempFileUri;

    /**
     * Message whose type and both content fields forwardMessage copies to each chosen contact.
     */
    private ChatMsgItemData mShareChatMsgItemData;

    /**
     * Finds the views inside the custom title layout, so it has to run after setFeatureInt has
     * installed that layout. Only the left icon's click does anything, through
     * TitleBarClickListener.
     */
    private void setTitlebar() {

        TitleBarClickListener titleBarClickListener = new TitleBarClickListener();
        mTitleLeftIconImageView = (ImageView) getWindow().findViewById(
                R.id.titleLeftIconImageView);
        mTitleLeftIconImageView.setOnClickListener(titleBarClickListener);

        mTitleRightIconImageView = (ImageView) getWindow().findViewById(
                R.id.titleRightIconImageView);
        mTitleRightIconImageView.setOnClickListener(titleBarClickListener);

        mTitleTextView = (TextView) getWindow().findViewById(
                R.id.titleTextView);
    }

    private void setTitleTextView(String title) {
        mTitleTextView.setText(title);
    }

    /**
     * Window setup comes first; everything after it runs in one try block. An exception there is
     * only printed and leaves the later fields unset, so later callbacks that use them fail inside
     * their own try blocks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or the framework throws.
        // setFeatureInt then installs the title layout that setTitlebar searches.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_chat);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.window_title_bar_chat_activity);
        setTitlebar();

        try {
            mLoadingItemData = new ChatLoadingItemData();
            mChatMsgListChangeBroadcastReceiver = new ChatMsgListChangeBroadcastReceiver();
            mGotNewMsgBroadcastReceiver = new GotNewMsgBroadcastReceiver();
            mMessageTransmitFinishedBroadcastReceiver = new MessageTransmitFinishedBroadcastReceiver();
            mMessageReadedBraodcastReceiver = new MessageReadedBraodcastReceiver();
            mChatItemDataArray = new ArrayList<ChatItemData>();
            mMsgDataDic = new HashMap<String, ChatMsgItemData>();
            mDateStringList = new ArrayList<String>();
            // The list starts with only the loading row. The first refresh shows the placeholder
            // until loadChatMsgData swaps in real rows, and the refresh receiver treats a one-row
            // list as "not loaded yet".
            mChatItemDataArray.add(mLoadingItemData);
            // The conversation record arrives as a Parcelable extra. If the caller left it out,
            // this is null and the log call below throws, which aborts the rest of the setup.
            mCurrentNewMsgLog = getIntent().getParcelableExtra(
                    NEW_MSG_LOG_DATA_KEY);
            Log.e("morgan====", mCurrentNewMsgLog.getMobile());
            mChatListViewAdapter = new ChatListViewAdapter(this);
            mMsgListView = (ListView) findViewById(R.id.listViewMsg);
            mMsgListView.setAdapter(mChatListViewAdapter);
            mMsgListView.setDivider(null);
            // Scroll events decide when older messages are loaded, and long presses open the
            // per-message command dialog.
            mMsgListView
                    .setOnScrollListener(new ChatListViewOnScrollListener());
            mMsgListView
                    .setOnItemLongClickListener(new ChatListViewOnItemLongClickListener());
            mMsgContentEditText = (EditText) findViewById(R.id.editTextMsg);
            mMsgContentEditText.addTextChangedListener(mTextMsgContentTextWatcher);
            // The first database read returns at most one page.
            mCurrentMaxRow = PAGE_SIZE;
            mMyChannel = false;
            mServerNoMoreMsg = false;
            mLoadMoreing = false;
            mScrollToEnd = false;
            mLoadMoreFirstBatchID = "";
            mLoadMoreScrollPosition = 0;
            mInitLoadServerData = false;
            mSpecificallyTarget = false;
            mSpecificallyTargetJsonString = "";
            // Tapping the input jumps the list to the last row after a 100 ms post, so the scroll
            // runs after this click has been handled and the view has had time to change size.
            mMsgContentEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMsgListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mMsgListView.setSelection(mMsgListView.getCount() - 1);
                            mMsgListView.smoothScrollToPosition(mMsgListView
                                    .getCount() - 1);
                        }
                    }, 100);
                }
            });
            mTempFileUri = null;
            mGooglePlayServiceAvailable = false;
            mShareChatMsgItemData = new ChatMsgItemData();
            // setupFunctional reads mCurrentNewMsgLog, so it must run after the intent extra has
            // been read above.
            setupFunctional();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires every attachment-panel button, the panel background and both input bar buttons to one
     * listener that dispatches on view ID. It also fetches the input method service used by
     * hideKeyboard.
     */
    private void setupFunctional() {
        FunctionOnClickListener functionalListener = new FunctionOnClickListener();
        mFunctionTableLayout = (TableLayout) findViewById(R.id.tableLayoutFunction);
        mFunctionTableLayout.setOnClickListener(functionalListener);
        mSelectPictureTextView = (TextView) findViewById(R.id.textViewSelectPicture);
        mSelectPictureTextView.setOnClickListener(functionalListener);
        mCameraTextView = (TextView) findViewById(R.id.textViewCameraOrVideo);
        mCameraTextView.setOnClickListener(functionalListener);
        mSelectVideoTextView = (TextView) findViewById(R.id.textViewSelectAudio);
        mSelectVideoTextView.setOnClickListener(functionalListener);
        mAddMeetingTextView = (TextView) findViewById(R.id.textViewAddMeeting);
        mAddMeetingTextView.setOnClickListener(functionalListener);
        mSendLocationTextView = (TextView) findViewById(R.id.textViewSendLocation);
        mSendLocationTextView.setOnClickListener(functionalListener);
        mPhoneCallTextView = (TextView) findViewById(R.id.textViewPhoneCall);
        mPhoneCallTextView.setOnClickListener(functionalListener);
        // The phone-call entry is only made visible for channel type 0; for other types it keeps
        // the visibility set in the layout.
        if (mCurrentNewMsgLog.getChannelType() == 0) {
            mPhoneCallTextView.setVisibility(View.VISIBLE);
        }

        mLeftImageView = (ImageView) findViewById(R.id.imageViewLeft);
        mLeftImageView.setOnClickListener(functionalListener);
        mRightImageView = (ImageView) findViewById(R.id.imageViewRight);
        // Send starts disabled because the input starts empty; the text watcher enables it once
        // text is typed.
        mRightImageView.setEnabled(false);
        mRightImageView.setOnClickListener(functionalListener);
        mKeyboardManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Hides the keyboard using the input field's window token; the attachment panel calls it when
     * it opens so the two do not overlap.
     */
    private void hideKeyboard() {
        mKeyboardManager.hideSoftInputFromWindow(
                mMsgContentEditText.getWindowToken(), 0);
    }

    /**
     * Saves the row list, the paging counters, the date keys and the camera URI. The batch ID map
     * is not written, and it is rebuilt when onResume starts a fresh database load.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putParcelableArrayList("mChatItemDataArray",
                mChatItemDataArray);
        savedInstanceState.putBoolean("mHasMore", mHasMore);
        savedInstanceState.putInt("mCurrentMaxRow", mCurrentMaxRow);
        savedInstanceState.putBoolean("mServerNoMoreMsg", mServerNoMoreMsg);
        savedInstanceState.putStringArrayList("mDateStringList", mDateStringList);
        savedInstanceState.putParcelable("mTempFileUri", mTempFileUri);
    }

    /**
     * Runs after onStart and before onResume, so onResume hands the restored list to the adapter
     * before its own load replaces it. getInt without a default gives 0 when the key is missing.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            mChatItemDataArray = savedInstanceState
                    .getParcelableArrayList("mChatItemDataArray");
            mHasMore = savedInstanceState.getBoolean("mHasMore", false);
            mCurrentMaxRow = savedInstanceState.getInt("mCurrentMaxRow");
            mServerNoMoreMsg = savedInstanceState.getBoolean("mServerNoMoreMsg",
                    false);
            mDateStringList = savedInstanceState.getStringArrayList(
                    "mDateStringList");
            mTempFileUri = savedInstanceState.getParcelable("mTempFileUri");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back first closes the attachment panel if it is showing; only a press with the panel hidden
     * leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (mFunctionTableLayout.getVisibility() == View.VISIBLE) {
            mFunctionTableLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Receivers are registered before the load starts so that the load's completion broadcast is
     * heard. A second load runs 1500 ms later and is followed by one more refresh broadcast. Any
     * exception stops the remaining steps and is only printed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            setupTitle();
            // Checked on every resume, because mediaShareFunction uses this flag to choose between
            // the map screens.
            mGooglePlayServiceAvailable = WELVEBEXApplication
                    .isGooglePlayServicesAvailable(this);
            // Scrolls to the last row of whatever the adapter currently holds, before the data is
            // reset below.
            mMsgListView.setSelection(mMsgListView.getCount() - 1);
            // Gives the adapter the restored or most recently loaded list; the loads started below
            // replace it.
            mChatListViewAdapter.setData(mChatItemDataArray);
            WELVEBEXApplication
                    .getLocalBroadcastManagerInstance()
                    .registerReceiver(
                            mChatMsgListChangeBroadcastReceiver,
                            new IntentFilter(
                                    ACTION_CHAT_MSG_LIST_CHANGE_NOTIFY_KEY));
            WELVEBEXApplication
                    .getLocalBroadcastManagerInstance()
                    .registerReceiver(mGotNewMsgBroadcastReceiver,
                            new IntentFilter(
                                    "ACTION_GET_NEW_MSG"));
            WELVEBEXApplication
                    .getLocalBroadcastManagerInstance()
                    .registerReceiver(
                            mMessageTransmitFinishedBroadcastReceiver,
                            new IntentFilter(
                                    "ACTION_MESSAGE_SEND_COMPLETED_NOTIFY"));
            WELVEBEXApplication
                    .getLocalBroadcastManagerInstance()
                    .registerReceiver(mMessageReadedBraodcastReceiver,
                            new IntentFilter(
                                    "ACTION_MSG_HAS_BEEN_READ"));
            loadChatMsgDataInBackground();
            // The delayed pass reloads again and forces one more refresh broadcast, even if
            // nothing changed in between.
            mMsgListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadChatMsgDataInBackground();
                    WELVEBEXApplication
                            .getLocalBroadcastManagerInstance()
                            .sendBroadcast(
                                    new Intent(
                                            ACTION_CHAT_MSG_LIST_CHANGE_NOTIFY_KEY));
                }
            }, 1500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the attachment panel for every result, then acts only on RESULT_OK, so cancelled
     * pickers are ignored. Each case catches its own exception, so a bad result only prints a
     * trace.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            hideTableLayoutFunction();
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    // The chosen event is serialized to JSON and sent as message type 9 with an
                    // empty second content.
                    case REQUEST_CODE_CALENDAR:
                        if (resultCode == Activity.RESULT_OK && data != null
                                && data.hasExtra("KEY_OF_EVENT_DATA")) {
                            EventData event = data.getParcelableExtra("KEY_OF_EVENT_DATA");
                            if (event != null) {
                                Log.d("onActivityResult", event.getTitle());
                                String content = EventData
                                        .transferObjectDataToJsonString(event);
                                if (!ACUtility.isNullOrEmptyString(content))
                                    new MessageArrangeAsyncTask(
                                            9,
                                            content, "").execute();
                            }
                        }
                        break;
                    // The map screen returns its choice as the LOCATION string extra, which is
                    // sent as type 5. A null data intent throws here and is caught just below.
                    case REQUEST_CODE_MAP:
                        try {
                            String location = data.getStringExtra("LOCATION");
                            if (!ACUtility.isNullOrEmptyString(location)) {
                                new MessageArrangeAsyncTask(
                                        5,
                                        location, "").execute();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // A picked image is copied, scaled and thumbnailed by
                    // PhotoMessageSendAsyncTask before anything is stored.
                    case REQUEST_CODE_PHOTO_LIBRARY:
                        try {
                            Uri photoUri = data.getData();
                            if (photoUri != null) {
                                new PhotoMessageSendAsyncTask(photoUri)
                                        .execute();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Prefers the MediaStore URI made before launch, because the camera writes its
                    // output there. It falls back to the intent's data only when no URI was
                    // prepared.
                    case REQUEST_CODE_PHOTO_CAMERA:
                        try {
                            if (mTempFileUri != null) {
                                new PhotoMessageSendAsyncTask(mTempFileUri)
                                        .execute();
                            } else {
                                new PhotoMessageSendAsyncTask(data.getData()).execute();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // A picked video goes to VideoMessageSendAsyncTask, which checks its type and
                    // copies it before sending.
                    case REQUEST_CODE_VIDEO_LIBRARY:
                        try {
                            Uri videoUri = data.getData();
                            if (videoUri != null) {
                                new VideoMessageSendAsyncTask(videoUri)
                                        .execute();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Same preference as the photo camera: first the prepared MediaStore URI, then
                    // the returned data.
                    case REQUEST_CODE_VIDEO_CAMERA:
                        try {
                            if (mTempFileUri != null) {
                                new VideoMessageSendAsyncTask(mTempFileUri)
                                        .execute();
                            } else {
                                new VideoMessageSendAsyncTask(data.getData()).execute();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // A picked audio file goes to AudioMessageSendAsyncTask, which checks its type
                    // and copies it before sending.
                    case REQUEST_CODE_VOICE:
                        try {
                            Uri audioUri = data.getData();
                            if (audioUri != null) {
                                new AudioMessageSendAsyncTask(audioUri)
                                        .execute();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one new outgoing message per contact from the type and both contents of
     * mShareChatMsgItemData. Each gets a fresh batch ID, the contact's mobile and channel type 0,
     * and is stored and queued for transmission. An empty list does nothing.
     */
    private void forwardMessage(ArrayList<ContactData> selectedContactList) {
        if (selectedContactList.size() > 0) {
            for (ContactData contact : selectedContactList) {
                MsgLogRecipientData msgData = new MsgLogRecipientData();
                msgData.setBatchID(ACUtility.getUUIDString());
                msgData.setMobile(contact.getMobile());
                msgData.setMsgType(mShareChatMsgItemData.getMsgData().getMsgType());
                msgData.setContent(mShareChatMsgItemData.getMsgData().getContent());
                msgData.setContent2(mShareChatMsgItemData.getMsgData().getContent2());
                msgData.setCreateTime(ACUtility.getNowFormattedDateString());
                msgData.setChannelID("");
                msgData.setChannelType(0);
                msgData.setChatID("");
                msgData.setChatRecipients("");
                msgData.setStatus(0);
                msgData.setInOut(1);
                // Forwarded types 2, 3 and 4 get file status 3 and every other type gets 0. These
                // go to the transmit queue directly, while new media sent from this screen starts
                // at status 1 and goes through the upload path.
                switch (msgData.getMsgType()) {
                    case 2:
                    case 3:
                    case 4:
                        msgData
                                .setFileStatus(3);
                        break;
                    default:
                        msgData
                                .setFileStatus(0);
                        break;
                }
                // Stored before it is queued, so the record already exists when the transmit side
                // reports back.
                WELVEBEXApplication.getDBControlSingletonInstance()
                        .insertMessage(msgData, false);
                WELVEBEXApplication.getMessageTransmitSingletonInstance()
                        .queueMessageTransmit(msgData);
            }
        }
    }

    /**
     * Unregisters the four list receivers, so broadcasts sent while another screen is in front are
     * not applied here. onResume reloads from the database instead.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mChatMsgListChangeBroadcastReceiver != null) {
            WELVEBEXApplication.getLocalBroadcastManagerInstance()
                    .unregisterReceiver(mChatMsgListChangeBroadcastReceiver);
        }
        if (mGotNewMsgBroadcastReceiver != null) {
            WELVEBEXApplication.getLocalBroadcastManagerInstance()
                    .unregisterReceiver(mGotNewMsgBroadcastReceiver);
        }
        if (mMessageTransmitFinishedBroadcastReceiver != null) {
            WELVEBEXApplication
                    .getLocalBroadcastManagerInstance()
                    .unregisterReceiver(mMessageTransmitFinishedBroadcastReceiver);
        }
        if (mMessageReadedBraodcastReceiver != null) {
            WELVEBEXApplication.getLocalBroadcastManagerInstance()
                    .unregisterReceiver(mMessageReadedBraodcastReceiver);
        }
    }

    /**
     * The title icon receiver is released on stop rather than on pause, because it is registered
     * separately from the list receivers.
     */
    @Override
    protected void onStop() {
        super.onStop();
        unregisterTitleIconDownloadBroadcastReceiver();
    }

    /**
     * Sets the title according to the channel type. It uses the contact's nickname when the
     * contacts cache knows the mobile, and otherwise a local form of the number. Channel types
     * other than 0, 1 and 3 leave the title as it was.
     */
    private void setupTitle() {
        try {
            if (mCurrentNewMsgLog != null) {
                ContactsSingleton contactsSingleton = WELVEBEXApplication
                        .getContactsSingletonInstance();
                switch (mCurrentNewMsgLog.getChannelType()) {
                    case 0:
                        ECPContactData contactData = contactsSingleton
                                .getContactByMobile(mCurrentNewMsgLog
                                        .getMobile());
                        if (contactData != null) {
                            setTitleTextView(contactData.getNickname());
                        } else {
                            // Unknown contact: show the mobile number in local "09..." form
                            String mobile = mCurrentNewMsgLog.getMobile();
                            // Example: +886912345678 loses its first four characters to give
                            // 912345678, and a leading 0 makes 0912345678. An unknown number
                            // without this prefix leaves the title unchanged.
                            if (mobile.startsWith("+8869")) {
                                setTitleTextView("0"
                                        + mobile.substring(4));
                            }
                        }
                        break;
                    case 1:
                        // Each ';'-separated recipient is turned into a name in turn, with ", "
                        // between names. Example: +886911111111;+886922222222, where only the
                        // first is a contact, gives "nickname, 0922222222". A recipient that is
                        // neither a contact nor prefixed is shown as stored.
                        StringBuilder titleSB = new StringBuilder();
                        String[] mobiles = mCurrentNewMsgLog.getChatRecipients()
                                .split(";");
                        for (String mobile : mobiles) {
                            if (titleSB.length() > 0) {
                                titleSB.append(", ");
                            }
                            contactData = contactsSingleton
                                    .getContactByMobile(mobile);
                            if (contactData != null) {
                                titleSB.append(contactData.getNickname());
                            } else if (mobile.startsWith("+8869")) {
                                titleSB.append("0"
                                        + mobile.substring(4));
                            } else {
                                titleSB.append(mobile);
                            }
                        }
                        setTitleTextView(titleSB.toString());
                        break;
                    case 3:
                        contactData = contactsSingleton
                                .getContactByMobile(mCurrentNewMsgLog
                                        .getMobile());
                        if (contactData != null) {
                            setTitleTextView(contactData.getNickname());
                        } else {
                            String mobile = mCurrentNewMsgLog.getMobile();
                            if (mobile.startsWith("+8869")) {
                                setTitleTextView("0"
                                        + mobile.substring(4));
                            }
                        }
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Launches the picker, camera, map or calendar screen for the given action code, and the
     * result returns through onActivityResult with the matching request code. Code 8 opens the
     * dialer and code 9 places a VoIP call right away. Unknown codes do nothing.
     */
    private void mediaShareFunction(int mediaType) {
        switch (mediaType) {
            case 1:// 照片
                Intent libraryPhotoIntent = new Intent(
                        Intent.ACTION_GET_CONTENT);
                // Only JPEG images are offered, and EXTRA_LOCAL_ONLY asks pickers to list content
                // that is already on the device.
                libraryPhotoIntent.setType("image/jpeg");
                libraryPhotoIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                startActivityForResult(libraryPhotoIntent,
                        REQUEST_CODE_PHOTO_LIBRARY);
                break;
            case 2:// 照相
                // Capture needs mounted external storage; otherwise a toast asks for the storage
                // permission and nothing is launched.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    Intent cameraPhotoIntent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    // Inserting an empty MediaStore row gives the camera a target URI. The URI is
                    // kept in mTempFileUri because capture with EXTRA_OUTPUT may return no data
                    // intent.
                    mTempFileUri = getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new ContentValues());
                    cameraPhotoIntent.putExtra(
                            MediaStore.EXTRA_OUTPUT, mTempFileUri);
                    startActivityForResult(cameraPhotoIntent,
                            REQUEST_CODE_PHOTO_CAMERA);
                } else {
                    Toast.makeText(this,
                            R.string.open_storage_permission,
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:// 影片
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    Intent libraryVideoIntent = new Intent(
                            Intent.ACTION_GET_CONTENT);
                    libraryVideoIntent.setType("video/*");
                    libraryVideoIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                    startActivityForResult(libraryVideoIntent,
                            REQUEST_CODE_VIDEO_LIBRARY);
                } else {
                    Toast.makeText(this,
                            R.string.open_storage_permission,
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case 4:// 攝影
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    Intent cameraVideoIntent = new Intent(
                            MediaStore.ACTION_VIDEO_CAPTURE);
                    mTempFileUri = getContentResolver().insert(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            new ContentValues());
                    cameraVideoIntent.putExtra(
                            MediaStore.EXTRA_OUTPUT, mTempFileUri);
                    // EXTRA_VIDEO_QUALITY 0 requests the low-quality capture setting, which keeps
                    // the file small before upload.
                    cameraVideoIntent.putExtra(
                            MediaStore.EXTRA_VIDEO_QUALITY, 0);
                    startActivityForResult(cameraVideoIntent,
                            REQUEST_CODE_VIDEO_CAMERA);
                } else {
                    Toast.makeText(this,
                            R.string.open_storage_permission,
                            Toast.LENGTH_SHORT).show();
                }
                break;
            // Audio comes from any local audio picker; there is no recording path here.
            case 5:// 聲音
                Intent voiceIntent = new Intent(Intent.ACTION_GET_CONTENT);
                voiceIntent.setType("audio/*");
                voiceIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                startActivityForResult(voiceIntent,
                        REQUEST_CODE_VOICE);
                break;
            case 6:// Location
                // Picks the map screen: LocateMapActivity when Play services are available,
                // otherwise LocateMapV1Activity when WELVEBEXApplication.isGoogleMapExist reports
                // true, and otherwise GoogleMapJSActivity. All three return through
                // REQUEST_CODE_MAP.
                if (mGooglePlayServiceAvailable) {
                    Intent mapIntent = new Intent(
                            ChatActivity.this, LocateMapActivity.class);
                    startActivityForResult(mapIntent, REQUEST_CODE_MAP);
                } else {
                    if (WELVEBEXApplication.isGoogleMapExist()) {
                        Intent mapIntentV1 = new Intent(
                                ChatActivity.this,
                                LocateMapV1Activity.class);
                        startActivityForResult(mapIntentV1, REQUEST_CODE_MAP);
                    } else {
                        Intent mapIntentJS = new Intent(
                                ChatActivity.this,
                                GoogleMapJSActivity.class);
                        startActivityForResult(mapIntentJS, REQUEST_CODE_MAP);
                    }
                }
                break;
            case 7:
                Intent calendarIntent = new Intent(
                        ChatActivity.this, CalendarListActivity.class);
                startActivityForResult(calendarIntent, REQUEST_CODE_CALENDAR);
                break;
            case 8:
                // ACTION_DIAL opens the dialer with the conversation's mobile already filled in;
                // it does not place the call itself.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + mCurrentNewMsgLog.getMobile()));
                startActivity(callIntent);
                break;
            case 9:
                // VoIP calling goes through voipPhoneCall, which only acts for channel type 0 and
                // a known contact.
                voipPhoneCall();
                break;
            default:
                break;
        }
    }

    /**
     * Each call starts its own plain thread running loadChatMsgData. When calls overlap, whichever
     * finishes last sets the three shared lists and sends the final refresh.
     */
    private void loadChatMsgDataInBackground() {
        try {
            Thread loadChatMsgDataThread = new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            try {
                                loadChatMsgData();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            loadChatMsgDataThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the whole visible window from the database. It clears the unread count, compares
     * the rows read with the total to set mHasMore, and walks the rows in the order returned,
     * putting a date header before the first message of each new day. The finished lists replace
     * the shared ones in the finally block.
     */
    private void loadChatMsgData() {
        ArrayList<ChatItemData> tmpChatItemDataArray = new ArrayList<ChatItemData>();
        HashMap<String, ChatMsgItemData> tmpMsgDataDic = new HashMap<String, ChatMsgItemData>();
        ArrayList<String> tmpDateStringList = new ArrayList<String>();
        try {
            DBControlSingleton dbCtrl = WELVEBEXApplication
                    .getDBControlSingletonInstance();
            dbCtrl.clearNewMsgLogUnreadCount(mCurrentNewMsgLog);
            int totalMsgCount = dbCtrl
                    .selectMsgLogRecipientCount(mCurrentNewMsgLog);
            ArrayList<MsgLogRecipientData> msgDataList = dbCtrl
                    .selectMsgLogRecipient(mCurrentNewMsgLog, mCurrentMaxRow);
            // Example: with 60 stored rows and mCurrentMaxRow 25, 25 rows come back, so mHasMore
            // is true. Once the limit reaches 75, all 60 come back and it turns false.
            if (msgDataList.size() < totalMsgCount) {
                mHasMore = true;
            } else {
                mHasMore = false;
            }
            ChatItemData chatDateItemData;
            ChatMsgItemData itemData;
            String dateString;
            for (MsgLogRecipientData msgData : msgDataList) {
                dateString = ACUtility.getYYYYMMDDDateString(msgData
                        .getCreateTime());
                // A header is added only for the first message of each day, so messages of the
                // same day share one header.
                if (!tmpDateStringList.contains(dateString)) {
                    tmpDateStringList.add(dateString);
                    chatDateItemData = new ChatDateItemData();
                    ((ChatDateItemData) chatDateItemData)
                            .setDateString(dateString);
                    tmpChatItemDataArray.add(chatDateItemData);
                }
                // The same item object goes into both the row list and the batch ID map, so status
                // changes made through the map show up in the list.
                itemData = (ChatMsgItemData) ChatItemData
                        .createFromMsgLogRecipient(msgData);
                tmpMsgDataDic.put(msgData.getBatchID(), itemData);
                tmpChatItemDataArray.add(itemData);
                // After a load-more, this finds the row that was oldest before the reload and
                // targets the row just above it, keeping the user's place. Example: the message
                // lands at index 27 (list size 28), so the target is 26. The anchor is then
                // cleared so it is used only once.
                if (!ACUtility.isNullOrEmptyString(mLoadMoreFirstBatchID)
                        && msgData.getBatchID().equals(mLoadMoreFirstBatchID)) {
                    mLoadMoreScrollPosition = tmpChatItemDataArray.size() - 2;
                    if (mLoadMoreScrollPosition < 0)
                        mLoadMoreScrollPosition = tmpChatItemDataArray.size() - 1;
                    mLoadMoreFirstBatchID = "";
                }
            }
            // Read receipts go out on their own thread, so their network calls do not hold up the
            // list swap and refresh below.
            Thread sendStatusNotifyMessageThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        sendStatusNotifyMessage();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            sendStatusNotifyMessageThread.start();
            // When the database holds everything and that is less than a page, the server is asked
            // for older messages straight away. The fetch is flagged as initial, so the list stays
            // scrolled to the bottom afterwards.
            if (!mHasMore && !mServerNoMoreMsg
                    && msgDataList.size() < PAGE_SIZE) {
                mInitLoadServerData = true;
                loadMoreMsgData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mChatItemDataArray = tmpChatItemDataArray;
            mMsgDataDic = tmpMsgDataDic;
            mDateStringList = tmpDateStringList;
            WELVEBEXApplication.getLocalBroadcastManagerInstance().sendBroadcast(
                    new Intent(ACTION_CHAT_MSG_LIST_CHANGE_NOTIFY_KEY));
        }
    }

    /**
     * Collects incoming messages (in/out 0) in the current list whose status is not 2, groups
     * their batch IDs by sender mobile and marks them 2 in memory. It then sends one type-0
     * message per sender, whose content is the JSON array of those IDs. The database is updated to
     * status 2 for a group only when the server reports IsSuccess.
     */
    private void sendStatusNotifyMessage() {
        try {
            if (mChatItemDataArray.size() > 0) {
                HashMap<String, ArrayList<String>> mobileBatchIDDic = new HashMap<String, ArrayList<String>>();
                MsgLogRecipientData msgData;
                for (ChatItemData itemData : mChatItemDataArray) {
                    // Rows of item type 0 or 1 are skipped, and any other row is cast to
                    // ChatMsgItemData.
                    if (itemData.getItemType() != 1
                            && itemData.getItemType() != 0) {
                        msgData = ((ChatMsgItemData) itemData).getMsgData();
                        if (msgData.getInOut() == 0
                                && msgData.getStatus() != 2) {
                            if (!mobileBatchIDDic.containsKey(msgData
                                    .getMobile())) {
                                mobileBatchIDDic.put(msgData.getMobile(),
                                        new ArrayList<String>());
                            }
                            mobileBatchIDDic.get(msgData.getMobile()).add(
                                    msgData.getBatchID());
                            msgData.setStatus(2);
                        }
                    }
                }
                if (mobileBatchIDDic.size() > 0) {
                    // One request is sent per sender. A failure for one sender leaves its rows at
                    // their old status in the database, but marked 2 in memory.
                    for (Map.Entry<String, ArrayList<String>> entry : mobileBatchIDDic
                            .entrySet()) {
                        msgData = new MsgLogRecipientData();
                        msgData.setBatchID(ACUtility.getUUIDString());
                        msgData.setMsgType(0);
                        msgData.setChannelID(mCurrentNewMsgLog.getChannelID());
                        msgData.setChannelType(mCurrentNewMsgLog
                                .getChannelType());
                        // In a channel-type-1 conversation the receipt is sent from the user's own
                        // mobile to the recipient list. In other types it is addressed to the
                        // conversation's mobile.
                        if (mCurrentNewMsgLog.getChannelType() == 1) {
                            msgData.setMobile(WELVEBEXApplication
                                    .getUserInfoSingletonInstance()
                                    .getSelfMobile());
                            msgData.setChatRecipients(mCurrentNewMsgLog
                                    .getChatRecipients());
                        } else {
                            msgData.setMobile(mCurrentNewMsgLog.getMobile());
                        }
                        msgData.setStatus(0);
                        msgData.setInOut(1);
                        msgData.setCreateTime(ACUtility
                                .getNowFormattedDateString());
                        msgData.setFileStatus(0);
                        // Example: two unread messages from one sender give content ["id1","id2"],
                        // using the Jackson mapper from ACUtility.
                        msgData.setContent(ACUtility.getJsonMapper()
                                .writeValueAsString(entry.getValue()));
                        JsonNode resultNode = MessageService
                                .sendMessage(msgData);
                        // A missing or non-true IsSuccess counts as failure, because
                        // asBoolean(false) defaults to false.
                        if (resultNode.has("IsSuccess")
                                && resultNode
                                .get("IsSuccess")
                                .asBoolean(
                                        false)) {
                            WELVEBEXApplication
                                    .getDBControlSingletonInstance()
                                    .updateMessageStatus(
                                            entry.getValue(),
                                            2);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks mLoadMoreing before and again inside the activity monitor, so two scroll events
     * cannot start two loads. With more rows in the database it widens the window and reloads
     * locally. Otherwise, unless the server has already returned nothing, it fetches from the
     * server.
     */
    private void loadMoreMsgData() {
        if (!mLoadMoreing) {
            synchronized (ChatActivity.this) {
                if (!mLoadMoreing) {
                    mLoadMoreing = true;
                    // After a load, row 0 is the first date header, so row 1 is the oldest message
                    // shown and becomes the anchor. If row 1 is not a message, the cast throws and
                    // the anchor is cleared.
                    if (mChatItemDataArray.size() > 1) {
                        try {
                            mLoadMoreFirstBatchID = ((ChatMsgItemData) mChatItemDataArray
                                    .get(1)).getMsgData().getBatchID();
                        } catch (Exception e) {
                            e.printStackTrace();
                            mLoadMoreFirstBatchID = "";
                        }
                    }

                    // mCurrentMaxRow is widened here, before the worker starts, so the reload
                    // reads one more page.
                    if (mHasMore) {
                        mCurrentMaxRow += PAGE_SIZE;
                        try {
                            Thread loadMoreThread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The loading row is inserted at the top and announced
                                        // first, so the placeholder shows while the reload runs.
                                        // The new list from loadChatMsgData does not contain it.
                                        mChatItemDataArray.add(0,
                                                mLoadingItemData);
                                        WELVEBEXApplication
                                                .getLocalBroadcastManagerInstance()
                                                .sendBroadcast(
                                                        new Intent(
                                                                ACTION_CHAT_MSG_LIST_CHANGE_NOTIFY_KEY));
                                        loadChatMsgData();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        if (mChatItemDataArray
                                                .contains(mLoadingItemData)) {
                                            mChatItemDataArray
                                                    .remove(mLoadingItemData);
                                            WELVEBEXApplication
                                                    .getLocalBroadcastManagerInstance()
                                                    .sendBroadcast(
                                                            new Intent(
                                                                    ACTION_CHAT_MSG_LIST_CHANGE_NOTIFY_KEY));
                                        }
                                    } finally {
                                        mLoadMoreing = false;
                                    }
                                }
                            });
                            loadMoreThread.start();
                        } catch (Exception e) {
                            mLoadMoreing = false;
                            e.printStackTrace();
                        }
                    } else if (!mServerNoMoreMsg) {
                        try {
                            Thread loadMoreThread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        mChatItemDataArray.add(0,
                                                mLoadingItemData);
                                        WELVEBEXApplication
                                                .getLocalBroadcastManagerInstance()
                                                .sendBroadcast(
                                                        new Intent(
                                                                ACTION_CHAT_MSG_LIST_CHANGE_NOTIFY_KEY));
                                        // Errors thrown out of the fetch take the catch below,
                                        // which removes the placeholder if it is still there.
                                        loadMoreDataFromServer();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        if (mChatItemDataArray
                                                .contains(mLoadingItemData)) {
                                            mChatItemDataArray
                                                    .remove(mLoadingItemData);
                                            WELVEBEXApplication
                                                    .getLocalBroadcastManagerInstance()
                                                    .sendBroadcast(
                                                            new Intent(
                                                                    ACTION_CHAT_MSG_LIST_CHANGE_NOTIFY_KEY));
                                        }
                                    } finally {
                                        mLoadMoreing = false;
                                    }
                                }
                            });
                            loadMoreThread.start();
                        } catch (Exception e) {
                            mLoadMoreing = false;
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Asks the server for messages older than the earliest stored one, using the call that matches
     * the channel type. The earliest row is used as the cursor only when it belongs to this
     * conversation. Otherwise the request is sent with an empty batch ID and the current time.
     * Other channel types send nothing.
     */
    private void loadMoreDataFromServer() {
        try {
            DBControlSingleton dbCtrl = WELVEBEXApplication
                    .getDBControlSingletonInstance();
            // The cursor is the earliest stored row for this conversation, as chosen by the
            // database singleton.
            MsgLogRecipientData earliestMsgData = dbCtrl
                    .selectTheEarliestMsgLogRecipient(mCurrentNewMsgLog);
            JsonNode resultNode = NullNode.getInstance();
            switch (mCurrentNewMsgLog.getChannelType()) {
                // Type 0 and type 3 compare by mobile, and type 1 compares by chat ID, to decide
                // whether the earliest row can serve as the cursor.
                case 0:
                    if (earliestMsgData.getMobile().equals(
                            mCurrentNewMsgLog.getMobile())) {
                        resultNode = MessageService.getOrderMsgForNormal(
                                mCurrentNewMsgLog.getMobile(),
                                earliestMsgData.getBatchID(),
                                earliestMsgData.getCreateTime());
                    } else {
                        resultNode = MessageService.getOrderMsgForNormal(
                                mCurrentNewMsgLog.getMobile(), "",
                                ACUtility.getNowFormattedDateString());
                    }
                    break;
                case 1:
                    if (earliestMsgData.getChatID().equals(
                            mCurrentNewMsgLog.getChatID())) {
                        resultNode = MessageService.getOrderMsgForGroup(
                                mCurrentNewMsgLog.getChatID(),
                                earliestMsgData.getBatchID(),
                                earliestMsgData.getCreateTime());
                    } else {
                        resultNode = MessageService.getOrderMsgForGroup(
                                mCurrentNewMsgLog.getChatID(), "",
                                ACUtility.getNowFormattedDateString());
                    }
                    break;
                case 3:
                    // Type 3 has two server calls, chosen by mMyChannel; both use the same cursor
                    // rule.
                    if (mMyChannel) {
                        if (earliestMsgData.getMobile().equals(
                                mCurrentNewMsgLog.getMobile())) {
                            resultNode = MessageService.getOrderMsgForMyChannel(
                                    mCurrentNewMsgLog.getMobile(),
                                    earliestMsgData.getBatchID(),
                                    earliestMsgData.getCreateTime());
                        } else {
                            resultNode = MessageService.getOrderMsgForMyChannel(
                                    mCurrentNewMsgLog.getMobile(), "",
                                    ACUtility.getNowFormattedDateString());
                        }
                    } else {
                        if (earliestMsgData.getMobile().equals(
                                mCurrentNewMsgLog.getMobile())) {
                            resultNode = MessageService.getOrderMsgForChannel(
                                    mCurrentNewMsgLog.getMobile(),
                                    earliestMsgData.getBatchID(),
                                    earliestMsgData.getCreateTime());
                        } else {
                            resultNode = MessageService.getOrderMsgForChannel(
                                    mCurrentNewMsgLog.getMobile(), "",
                                    ACUtility.getNowFormattedDateString());
                        }
                    }
                    break;
            }
            // Unchanged NullNode means no request was made, so nothing is updated. When
            // processLoadedMoreData reports an insert, the window grows by a page and the list
            // reloads. Otherwise the server is marked empty and the placeholder is removed.
            if (resultNode != NullNode.getInstance()) {
                if (processLoadedMoreData(resultNode)) {
                    mCurrentMaxRow += PAGE_SIZE;
                    if (mInitLoadServerData) {
                        mLoadMoreScrollPosition = -1;
                    }
                    loadChatMsgData();
                } else {
                    // From now on loadMoreMsgData will not ask the server again, and
                    // loadChatMsgData will not start automatic fetches.
                    mServerNoMoreMsg = true;
                    if (mChatItemDataArray.contains(mLoadingItemData)) {
                        mChatItemDataArray.remove(mLoadingItemData);
                        // A fetch triggered by a short initial load scrolls to the end once the
                        // placeholder goes away.
                        if (mInitLoadServerData) {
                            mLoadMoreScrollPosition = -1;
                        }
                        WELVEBEXApplication
                                .getLocalBroadcastManagerInstance()
                                .sendBroadcast(
                                        new Intent(
                                                ACTION_CHAT_MSG_LIST_CHANGE_NOTIFY_KEY));
                    }
                }
            }
            // Reset after every attempt, so that later scroll-driven loads go back to using their
            // anchor position.
            mInitLoadServerData = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts the reply only when IsSuccess is true and Data is an array. Every element is checked
     * field by field and the valid ones are inserted. The return value is whatever the last
     * insertMessageOnly call returned, or false when no element qualified.
     */
    private boolean processLoadedMoreData(JsonNode resultNode) {
        boolean isGetData = false;
        if (resultNode != null && resultNode != NullNode.getInstance()
                && resultNode.has("IsSuccess")
                && resultNode.get("IsSuccess").asBoolean(false)
                && resultNode.has("Data") && resultNode.get("Data").isArray()) {
            try {
                DBControlSingleton dbCtrl = WELVEBEXApplication
                        .getDBControlSingletonInstance();
                JsonNode dataArrayNode = resultNode.get("Data");
                JsonNode dataNode;
                MsgLogRecipientData msgData;
                boolean canInsert;
                // A missing or wrongly typed field clears canInsert, but the remaining fields are
                // still read. Exceptions are caught per element, so one bad element does not stop
                // the rest.
                for (Iterator<JsonNode> ite = dataArrayNode.elements(); ite
                        .hasNext();) {
                    dataNode = ite.next();
                    try {
                        canInsert = true;
                        msgData = new MsgLogRecipientData();
                        if (dataNode.has("MsgType")
                                && dataNode.get("MsgType").isInt()) {
                            msgData.setMsgType(dataNode.get("MsgType")
                                    .asInt(0));
                            // Type 0 is the type sendStatusNotifyMessage uses for read receipts,
                            // and such messages are never stored as chat rows.
                            if (msgData.getMsgType() == 0) {
                                canInsert = false;
                            }
                        } else {
                            canInsert = false;
                        }
                        if (dataNode.has("Mobile")
                                && dataNode.get("Mobile").isTextual()) {
                            msgData.setMobile(dataNode.get("Mobile").asText());
                        } else {
                            canInsert = false;
                        }
                        if (dataNode.has("BatchID")
                                && dataNode.get("BatchID").isTextual()) {
                            msgData.setBatchID(dataNode.get("BatchID").asText());
                        } else {
                            canInsert = false;
                        }
                        if (dataNode.has("Content")
                                && dataNode.get("Content").isTextual()) {
                            msgData.setContent(dataNode.get("Content")
                                    .asText());
                        } else {
                            canInsert = false;
                        }
                        if (dataNode.has("Content2")
                                && dataNode.get("Content2").isTextual()) {
                            msgData.setContent2(dataNode.get("Content2").asText());
                        } else {
                            canInsert = false;
                        }
                        if (dataNode.has("CreateTime")
                                && dataNode.get("CreateTime").isTextual()) {
                            msgData.setCreateTime(dataNode.get("CreateTime")
                                    .asText());
                        } else {
                            canInsert = false;
                        }
                        if (dataNode.has("InOut")
                                && dataNode.get("InOut").isInt()) {
                            msgData.setInOut(dataNode.get("InOut").asInt(0));
                        } else {
                            canInsert = false;
                        }
                        // The conversation fields are copied from the current log, not from the
                        // reply, so the rows match this conversation's queries.
                        msgData.setChannelID(mCurrentNewMsgLog.getChannelID());
                        msgData.setChannelType(mCurrentNewMsgLog
                                .getChannelType());
                        msgData.setChatID(mCurrentNewMsgLog.getChatID());
                        msgData.setChatRecipients(mCurrentNewMsgLog.getChatRecipients());
                        // Stored rows get status 2, the same value the read-receipt path writes.
                        if (canInsert) {
                            msgData.setStatus(2);
                            // Types 2, 3, 4 and 11 get file status 4 when in/out is 1 and 0
                            // otherwise, and every other type gets 3.
                            switch (msgData.getMsgType()) {
                                case 2:
                                case 3:
                                case 4:
                                case 11:
                                    if (msgData.getInOut() == 1) {
                                        msgData.setFileStatus(4);
                                    } else {
                                        msgData.setFileStatus(0);
                                    }
                                    break;
                                default:
                                    msgData.setFileStatus(3);
                                    break;
                            }
                            // insertMessageOnly is used here instead of the insertMessage call
                            // that the sending paths use.
                            isGetData = dbCtrl.insertMessageOnly(msgData);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isGetData;
    }

    /**
     * Replaces any earlier title icon receiver with one that listens for the download-finished
     * action with this URL appended. Only this image's completion triggers it.
     */
    private void registerTitleIconDownloadBroadcastReceiver(
            String titleIconImageUrlString) {
        try {
            // Unregistering first means the previous URL's receiver can no longer fire.
            unregisterTitleIconDownloadBroadcastReceiver();
            mTitleIconDownloadBroadcastReceiver = new TitleIconDownloadBroadcastReceiver(
                    titleIconImageUrlString);
            WELVEBEXApplication.getLocalBroadcastManagerInstance()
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
     * Does nothing when no receiver is held. The field is cleared afterwards, so a second call
     * does nothing.
     */
    private void unregisterTitleIconDownloadBroadcastReceiver() {
        try {
            if (mTitleIconDownloadBroadcastReceiver != null) {
                WELVEBEXApplication.getLocalBroadcastManagerInstance()
                        .unregisterReceiver(mTitleIconDownloadBroadcastReceiver);
                mTitleIconDownloadBroadcastReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used before any picker result is handled and when the panel background is tapped; a hidden
     * panel stays as it is.
     */
    private void hideTableLayoutFunction(){
        if (mFunctionTableLayout.getVisibility() == View.VISIBLE) {
            mFunctionTableLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The text is read before the field is cleared, and is sent as type 1 with an empty second
     * content. The send button is disabled for empty text, so the content is normally non-empty.
     */
    private void imageViewRight() {
        String msgText = mMsgContentEditText.getText().toString();
        mMsgContentEditText.setText("");
        new MessageArrangeAsyncTask(
                1, msgText, "").execute();
    }

    /**
     * Opening the panel hides the keyboard first so the two do not take the screen at the same
     * time. A second tap closes the panel.
     */
    private void imageViewLeft() {
        if (mFunctionTableLayout.getVisibility() == View.VISIBLE) {
            mFunctionTableLayout.setVisibility(View.GONE);
        } else {
            hideKeyboard();
            mFunctionTableLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only acts for channel type 0 and only when the conversation's mobile is in the contacts
     * cache. It dials the contact's VoIP number through the service from MainFragmentActivity and
     * only logs the result.
     */
    private void voipPhoneCall() {
        if (mCurrentNewMsgLog.getChannelType() == 0) {
            ECPContactData data = WELVEBEXApplication
                    .getContactsSingletonInstance()
                    .getContactByMobile(mCurrentNewMsgLog.getMobile());
            if (data == null) return;
            boolean ret = MainFragmentActivity.getVoIPService().MakeCall(data.getVoIPMobile());
            Log.d("IconDialog",
                    "[MainActivity] Dial return " + ret + data.getVoIPMobile());
        }
    }



    /**
     * Handles the has-been-read broadcast. Each listed batch ID found among the loaded messages is
     * set to status 2 in memory, and the list is redrawn if any matched. IDs that are not loaded
     * are ignored, and the database is not written here.
     */
    private class MessageReadedBraodcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                ArrayList<String> batchIDList = intent.getStringArrayListExtra("GET_BATCHID_LIST");
                new MessageReadedUpdateAsyncTask(batchIDList).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private class MessageReadedUpdateAsyncTask extends
                AsyncTask<Object, Object, Object> {
            private ArrayList<String> mBatchIDList;
            private boolean mUpdate;

            public MessageReadedUpdateAsyncTask(ArrayList<String> batchIDList) {
                mBatchIDList = batchIDList;
                mUpdate = false;
            }

            @Override
            protected Object doInBackground(Object... params) {
                for (String batchID : mBatchIDList) {
                    // The lookup uses the map from the last completed load, so only rows currently
                    // on screen can match.
                    if (mMsgDataDic.containsKey(batchID)) {
                        mMsgDataDic.get(batchID).getMsgData().setStatus(
                                2);
                        mUpdate = true;
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                // onPostExecute runs on the main thread, where the adapter can be told to redraw.
                if (mUpdate) {
                    mChatListViewAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * When a send completes, copies the file status and create time onto the loaded copy with the
     * same batch ID, recomputes its displayed time and requests a refresh. Messages that are not
     * loaded are ignored.
     */
    private class MessageTransmitFinishedBroadcastReceiver extends
            BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                MsgLogRecipientData msgData = intent
                        .getParcelableExtra("DATA_KEY_OF_SENDING_COMPLETED");
                if (msgData != null
                        && mMsgDataDic.containsKey(msgData.getBatchID())) {
                    mMsgDataDic.get(msgData.getBatchID()).getMsgData()
                            .setFileStatus(msgData.getFileStatus());
                    mMsgDataDic.get(msgData.getBatchID()).getMsgData()
                            .setCreateTime(msgData.getCreateTime());
                    mMsgDataDic.get(msgData.getBatchID()).updateTimeString();
                    // Clearing mScrollToEnd makes the refresh that follows jump to the last row.
                    mScrollToEnd = false;
                    WELVEBEXApplication.getLocalBroadcastManagerInstance()
                            .sendBroadcast(
                                    new Intent(
                                            ACTION_CHAT_MSG_LIST_CHANGE_NOTIFY_KEY));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Passes a non-empty list of new messages to a task that counts how many belong to this
     * conversation.
     */
    private class GotNewMsgBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                ArrayList<MsgLogRecipientData> dataList = intent
                        .getParcelableArrayListExtra("GET_NEW_MESSAGE_MSG_ARRAY_KEY");
                if (dataList != null && dataList.size() > 0) {
                    new GotNewMsgAsyncTask(dataList).execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Matches on channel type first, then on mobile (types 0 and 3), channel ID (type 2) or
         * chat ID (type 1). If any match, the window grows by that count and the list reloads from
         * the database.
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
                    if (mCurrentNewMsgLog.getChannelType() == msgData
                            .getChannelType()) {
                        switch (mCurrentNewMsgLog.getChannelType()) {
                            case 0:
                            case 3:
                                if (mCurrentNewMsgLog.getMobile().equals(
                                        msgData.getMobile())) {
                                    mNewMsgOfThisChatCount += 1;
                                }
                                break;
                            case 2:
                                if (mCurrentNewMsgLog.getChannelID().equals(
                                        msgData.getChannelID())) {
                                    mNewMsgOfThisChatCount += 1;
                                }
                                break;
                            case 1:
                                if (mCurrentNewMsgLog.getChatID().equals(
                                        msgData.getChatID())) {
                                    mNewMsgOfThisChatCount += 1;
                                }
                                break;
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                if (mNewMsgOfThisChatCount > 0) {
                    // Example: three new messages, two for this chat, raise mCurrentMaxRow from 25
                    // to 27, so the reload still includes every row that was showing.
                    mCurrentMaxRow += mNewMsgOfThisChatCount;
                    mScrollToEnd = false;
                    loadChatMsgDataInBackground();
                }
            }
        }
    }

    /**
     * Hands the current list to the adapter and chooses the scroll position. Every path that
     * changes the list ends in this broadcast.
     */
    private class ChatMsgListChangeBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            mChatListViewAdapter.setData(mChatItemDataArray);
            if (!mScrollToEnd) {
                // A list of one row is only the initial placeholder, so the flag stays false and
                // the arrival of real data still scrolls to the end.
                if (mChatItemDataArray.size() > 1) {
                    mScrollToEnd = true;
                }
                mMsgListView.setSelection(mMsgListView.getCount() - 1);
            } else {
                // A positive anchor is applied once and reset. -1 keeps jumping to the end on each
                // refresh, and any other value is set back to 0.
                if (mLoadMoreScrollPosition > 0) {
                    mMsgListView.setSelection(mLoadMoreScrollPosition);
                    mLoadMoreScrollPosition = 0;
                } else if (mLoadMoreScrollPosition == -1) {
                    mMsgListView.setSelection(mMsgListView.getCount() - 1);
                } else {
                    mLoadMoreScrollPosition = 0;
                }
            }
        }
    }

    /**
     * A long press on a message row opens its command dialog and consumes the event. Date and
     * loading rows return false.
     */
    private class ChatListViewOnItemLongClickListener implements
            AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                                       int position, long itemId) {
            try {
                Object dataObj = mChatListViewAdapter.getItem(position);
                if (dataObj != null && dataObj instanceof ChatMsgItemData) {
                    ChatMsgItemData itemData = (ChatMsgItemData) dataObj;
                    new ChatMsgCommandHandler(itemData).show();
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * The dialog is built from the message's own command list. show() does nothing when that
         * list is empty.
         */
        private class ChatMsgCommandHandler implements
                DialogInterface.OnClickListener {

            private ChatMsgItemData mItemData;
            private MsgCommandDialogAdapter mDialogAdapter;

            public ChatMsgCommandHandler(ChatMsgItemData itemData) {
                mItemData = itemData;
                mDialogAdapter = new MsgCommandDialogAdapter(ChatActivity.this,
                        mItemData.getCommandList());
            }

            public void show() {
                try {
                    if (mDialogAdapter.getCount() > 0) {
                        new AlertDialog.Builder(ChatActivity.this)
                                .setTitle(R.string.choose)
                                .setAdapter(mDialogAdapter, this).create()
                                .show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            /**
             * Delete runs as an async task and copy goes to the clipboard. Any other command type
             * does nothing.
             */
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    MsgCommandItemData commandItem = (MsgCommandItemData) mDialogAdapter
                            .getItem(which);
                    if (commandItem != null) {
                        switch (commandItem.getItemType()) {
                            case MsgCommandItemData.ITEM_TYPE_DELETE:
                                new MsgCommandDeleteAsyncTask(mItemData).execute();
                                break;
                            case MsgCommandItemData.ITEM_TYPE_COPY:
                                ClipboardManagerForApiDetect();
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            /**
             * Below API 11 the clipboard service is an android.text.ClipboardManager. From API 11
             * on it is android.content.ClipboardManager, which takes a ClipData.
             */
            void ClipboardManagerForApiDetect(){
                if(Build.VERSION.SDK_INT < 11){
                    clipboardManagerForApiLower11();

                }else{
                    clipboardManagerForApi11AndHigher();
                }
            }

            /**
             * Copies the message's Content field as plain text. For media messages that field
             * holds the stored file name set when sending.
             */
            void clipboardManagerForApiLower11(){
                android.text.ClipboardManager clipboardManager =
                        (android.text.ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(mItemData.getMsgData().getContent());
            }

            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            void clipboardManagerForApi11AndHigher(){
                android.content.ClipboardManager clipboardManager =
                        (android.content.ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData =
                        ClipData.newPlainText("ChatMsgItemData",
                                mItemData.getMsgData().getContent());
                clipboardManager.setPrimaryClip(clipData);
            }

            /**
             * Removes the row from the adapter at once on the main thread and deletes the stored
             * record in the background. Only on success does it reload from the database and
             * confirm with a toast. On failure the row stays out of the adapter until the next
             * reload.
             */
            private class MsgCommandDeleteAsyncTask extends
                    AsyncTask<Object, Object, Object> {
                private ChatMsgItemData mItemData;
                private boolean mDeleteSuccess;

                public MsgCommandDeleteAsyncTask(ChatMsgItemData itemData) {
                    mItemData = itemData;
                    mDeleteSuccess = false;
                }

                @Override
                protected void onPreExecute() {
                    try {
                        Toast.makeText(ChatActivity.this,
                                R.string.deleting,
                                Toast.LENGTH_SHORT).show();
                        mChatListViewAdapter.deleteData(mItemData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                protected Object doInBackground(Object... params) {
                    try {
                        // The delete goes through the message control singleton rather than the
                        // database singleton.
                        mDeleteSuccess = WELVEBEXApplication
                                .getMessageControlSingletonInstance()
                                .deleteMsgLogRecipientData(
                                    mItemData.getMsgData());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Object result) {
                    try {
                        // The reload rebuilds the date headers, so a day left with no messages
                        // loses its header.
                        if (mDeleteSuccess) {
                            loadChatMsgDataInBackground();
                            Toast.makeText(ChatActivity.this,
                                    R.string.delete_complete,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Starts a load-more when scrolling stops with the first row visible. mInFirst is updated on
     * every scroll callback, and only the idle state acts on it.
     */
    private class ChatListViewOnScrollListener implements
            AbsListView.OnScrollListener {

        private boolean mInFirst;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // An empty list also reports first index 0, so the count check keeps it from starting
            // a load.
            if (totalItemCount > 0 && firstVisibleItem == 0) {
                mInFirst = true;
            } else {
                mInFirst = false;
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    if (mInFirst) {
                        loadMoreMsgData();
                    }
                    break;
            }
        }

    }

    /**
     * Builds an outgoing message from the current conversation and stores it in the background.
     * Back on the main thread it appends the message, with a date header if its day is new,
     * announces the change and starts MessageSendAsyncTask. A failure while building returns null,
     * and nothing is shown or sent.
     */
    private class MessageArrangeAsyncTask extends
            AsyncTask<Object, Object, ChatMsgItemData> {
        private int mMsgType;
        private String mContent;
        private String mContent2;
        private String mDateString;

        public MessageArrangeAsyncTask(int msgType, String content, String content2) {
            mMsgType = msgType;
            mContent = content;
            mContent2 = content2;
            mDateString = "";
        }

        @Override
        protected ChatMsgItemData doInBackground(Object... params) {
            ChatMsgItemData msgDataItem = null;
            try {
                MsgLogRecipientData msgData = new MsgLogRecipientData();
                msgData.setBatchID(ACUtility.getUUIDString());
                msgData.setMsgType(mMsgType);
                msgData.setContent(mContent);
                msgData.setChannelID(mCurrentNewMsgLog.getChannelID());
                msgData.setChannelType(mCurrentNewMsgLog.getChannelType());
                msgData.setMobile(mCurrentNewMsgLog.getMobile());
                msgData.setChatID(mCurrentNewMsgLog.getChatID());
                msgData.setChatRecipients(mCurrentNewMsgLog.getChatRecipients());
                msgData.setFileStatus(0);
                msgData.setStatus(0);
                msgData.setContent2(mContent2);
                msgData.setCreateTime(ACUtility.getNowFormattedDateString());
                msgData.setInOut(1);
                // The user's current location is attached only when the location-sending setting
                // is on.
                if (WELVEBEXApplication.getUserInfoSingletonInstance()
                        .IsSendLocation()) {
                    msgData.setLocation(WELVEBEXApplication
                            .getUserInfoSingletonInstance().getCurrentLocation());
                }

                // For channel type 3, recipients are replaced by the stored JSON target list only
                // when both mMyChannel and mSpecificallyTarget are true. For type 1 the sender
                // mobile becomes the user's own.
                switch (msgData.getChannelType()) {
                    case 3:
                        if (mMyChannel && mSpecificallyTarget) {
                            msgData
                                    .setChatRecipients(mSpecificallyTargetJsonString);
                        }
                        break;
                    case 1:
                        msgData.setMobile(WELVEBEXApplication
                                .getUserInfoSingletonInstance().getSelfMobile());
                        break;
                }
                // Media types 2, 3 and 4 start with file status 1, and all others keep 0.
                switch (msgData.getMsgType()) {
                    case 2:
                    case 3:
                    case 4:
                        msgData.setFileStatus(1);
                        break;
                }

                // The day key uses the same formatting call as loadChatMsgData, so appended rows
                // group the same way as loaded ones.
                mDateString = ACUtility.getYYYYMMDDDateString(msgData
                        .getCreateTime());
                WELVEBEXApplication.getDBControlSingletonInstance()
                        .insertMessage(msgData, false);
                msgDataItem = (ChatMsgItemData) ChatMsgItemData
                        .createFromMsgLogRecipient(msgData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return msgDataItem;
        }

        @Override
        protected void onPostExecute(ChatMsgItemData result) {
            if (result != null) {
                try {
                    // A header is added only when the day is new to mDateStringList.
                    if (!ACUtility.isNullOrEmptyString(mDateString)
                            && !mDateStringList.contains(mDateString)) {
                        mDateStringList.add(mDateString);
                        ChatItemData chatDateItemData = new ChatDateItemData();
                        ((ChatDateItemData) chatDateItemData)
                                .setDateString(mDateString);
                        mChatItemDataArray.add(chatDateItemData);
                    }
                    // Adding the message to the map lets the send-completed and has-been-read
                    // receivers find and update this row.
                    mMsgDataDic.put(result.getMsgData().getBatchID(), result);
                    mChatItemDataArray.add(result);
                    // Grows the window by one so the next database reload still includes every row
                    // that was showing.
                    mCurrentMaxRow += 1;
                    mScrollToEnd = false;
                    WELVEBEXApplication.getLocalBroadcastManagerInstance()
                            .sendBroadcast(
                                    new Intent(
                                            ACTION_CHAT_MSG_LIST_CHANGE_NOTIFY_KEY));
                    MsgLogRecipientData msgData = result.getMsgData();
                    // The send starts only after the row is in mMsgDataDic, so its completion
                    // broadcast can find it.
                    new MessageSendAsyncTask(msgData).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Types 2, 3 and 4 go to MediaUploadSingleton, and every other type goes straight onto the
     * transmit queue.
     */
    private class MessageSendAsyncTask extends
            AsyncTask<Object, Object, Object> {
        private MsgLogRecipientData mMsgData;

        public MessageSendAsyncTask(MsgLogRecipientData msgData) {
            mMsgData = msgData;
        }

        @Override
        protected Object doInBackground(Object... params) {
            try {
                boolean isMediaDownload = true;
                int msgType = mMsgData.getMsgType();
                switch (msgType) {
                    case 2:
                    case 3:
                    case 4:
                        MediaUploadSingleton.getInstance()
                                .uploadFile(mMsgData);
                        isMediaDownload = false;
                        break;
                }
                if (isMediaDownload) {
                    WELVEBEXApplication
                            .getMessageTransmitSingletonInstance()
                            .queueMessageTransmit(mMsgData);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {

        }
    }

    /**
     * Copies the picked or captured image to a temp file and decodes it with ACUtility.decodeFile
     * at 1280. The result is resized to 1280 by 1280 and saved as JPEG quality 70 in the images
     * folder. A 150-pixel thumbnail is then made from that saved file under the "small_" prefix,
     * and only when both files exist is a type 4 message created. Failures show a load-error
     * toast.
     */
    private class PhotoMessageSendAsyncTask extends
            AsyncTask<Object, Object, Object> {

        private Uri mDataUri;
        private boolean mError;
        private String mErrorMessage;

        public PhotoMessageSendAsyncTask(Uri dataUri) {
            mDataUri = dataUri;
            mError = false;
            mErrorMessage = "";
        }

        @Override
        protected void onPreExecute() {
            Toast.makeText(ChatActivity.this,
                    R.string.loading,
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        protected Object doInBackground(Object... params) {
            try {
                String tmpFileName = ACUtility.getUUIDString() + ".jpg";
                InputStream is = getContentResolver().openInputStream(mDataUri);
                File f = new File(ACUtility.getTempPath(), tmpFileName);
                BufferedOutputStream buf = new BufferedOutputStream(
                        new FileOutputStream(f));
                byte[] buff = new byte[1024];
                int len;
                // read returns -1 at end of stream, so the > 0 test ends the copy; the buffer
                // holds 1 KB at a time.
                while ((len = is.read(buff)) > 0) {
                    buf.write(buff, 0, len);
                }
                buf.flush();
                buf.close();
                is.close();
                if (f.exists()) {
                    // A null bitmap means the copy could not be decoded as an image, which takes
                    // the error branch below.
                    Bitmap bigBitmap = ACUtility.decodeFile(f, 1280);
                    if (bigBitmap != null) {
                        String bigFileName = ACUtility.getUUIDString() + ".jpg";
                        String smallFileName = "small_" + bigFileName;
                        File bigImgFile = new File(ACUtility.getImagesPath(), bigFileName);
                        bigBitmap = ACUtility.resizeBitmap(bigBitmap, 1280, 1280);
                        BufferedOutputStream bigImgBof = new BufferedOutputStream(new FileOutputStream(bigImgFile));
                        bigBitmap.compress(Bitmap.CompressFormat.JPEG, 70, bigImgBof);
                        bigImgBof.flush();
                        bigImgBof.close();
                        // The thumbnail is decoded from the saved large file, not the original, so
                        // both come from the same scaled image.
                        if (bigImgFile.exists()) {
                            File smallImgFile = new File(ACUtility.getImagesPath(), smallFileName);
                            Bitmap smallBitmap = ACUtility.decodeFile(bigImgFile, 150);
                            smallBitmap = ACUtility.resizeBitmap(smallBitmap, 150, 150);
                            BufferedOutputStream smallImgBof = new BufferedOutputStream(new FileOutputStream(smallImgFile));
                            smallBitmap.compress(Bitmap.CompressFormat.JPEG, 70, smallImgBof);
                            smallImgBof.flush();
                            smallImgBof.close();
                            if (smallImgFile.exists()) {
                                // The message carries only the large file's name; the thumbnail
                                // shares that name behind the "small_" prefix.
                                new MessageArrangeAsyncTask(
                                        4, bigFileName, "").execute();
                            }
                        }
                    } else {
                        mError = true;
                        mErrorMessage =
                                ACUtility
                                        .getResourceString(R.string.load_error);
                    }
                    // The temp copy is deleted once decoding has been tried, whether it succeeded
                    // or not.
                    f.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
                mError = true;
                mErrorMessage = ACUtility
                        .getResourceString(R.string.load_error);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            if (mError) {
                Toast.makeText(ChatActivity.this,
                        mErrorMessage,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Works out the extension and MIME type, then copies the stream into the videos folder under a
     * new UUID name and sends it as type 3. Anything whose MIME type is not a video shows an
     * unsupported-format toast.
     */
    private class VideoMessageSendAsyncTask extends
        AsyncTask<Object, Object, Object> {

        private Uri mDataUri;
        private boolean mError;
        private String mErrorMessage;

        public VideoMessageSendAsyncTask(Uri dataUri) {
            mDataUri = dataUri;
            mError = false;
            mErrorMessage = "";
        }

        @Override
        protected void onPreExecute() {
            Toast.makeText(ChatActivity.this,
                    R.string.loading,
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        protected Object doInBackground(Object... params) {
            try {
                String dataUriString = mDataUri.toString();
                UtilDebug.Log(
                        "VideoMessageSendAsyncTask",
                        "VideoMessageSendAsyncTask: "
                                + dataUriString);
                String fileExtension;
                String fileMimeType;
                if (dataUriString.startsWith("file://")) {
                    fileExtension = MimeTypeMap
                            .getFileExtensionFromUrl(dataUriString);
                    fileMimeType = MimeTypeMap.getSingleton()
                            .getMimeTypeFromExtension(fileExtension);
                } else {
                    Cursor cursor = getContentResolver().query(
                            mDataUri,
                            new String[]{MediaStore.MediaColumns.DATA},
                            null, null, null);
                    cursor.moveToFirst();
                    String url = cursor.getString(0);
                    cursor.close();
                    UtilDebug
                            .Log("VideoMessageSendAsyncTask",
                                    "VideoMessageSendAsyncTask: "
                                            + url);
                    fileExtension = ACUtility
                            .getFileExtension(url);
                    fileMimeType = MimeTypeMap.getSingleton()
                            .getMimeTypeFromExtension(fileExtension);
                    UtilDebug
                            .Log("VideoMessageSendAsyncTask",
                                    "VideoMessageSendAsyncTask fileExtension: "
                                            + fileExtension
                                            + "\nfileMimeType"
                                            + fileMimeType);
                }
                // A missing extension, or the text "null", falls back to 3gp and that extension's
                // MIME type.
                if (ACUtility
                        .isNullOrEmptyString(fileExtension)
                        || fileExtension.equals("null")) {
                    fileExtension = "3gp";
                    fileMimeType = MimeTypeMap.getSingleton()
                            .getMimeTypeFromExtension(fileExtension);
                }
                if (ACUtility.isNullOrEmptyString(fileMimeType)) {
                    if ("3gp".equalsIgnoreCase(fileExtension)
                            || "mp4".equalsIgnoreCase(fileExtension)
                            || "avi".equalsIgnoreCase(fileExtension)
                            || "mov".equalsIgnoreCase(fileExtension)
                            || "3gpp".equalsIgnoreCase(fileExtension)) {
                        fileMimeType = "video/*";
                    }
                }
                // Any video extension other than 3gp, mp4, avi, mov or 3gpp is saved under .mp4,
                // with the bytes copied unchanged. Example: a video/... file with another
                // extension becomes <uuid>.mp4.
                if (fileMimeType.startsWith("video")) {
                    if (!"3gp".equalsIgnoreCase(fileExtension)
                            && !"mp4".equalsIgnoreCase(fileExtension)
                            && !"avi".equalsIgnoreCase(fileExtension)
                            && !"mov".equalsIgnoreCase(fileExtension)
                            && !"3gpp".equalsIgnoreCase(fileExtension)) {
                        fileExtension = "mp4";
                    }
                    InputStream is = getContentResolver().openInputStream(mDataUri);
                    String tmpFileName = ACUtility.getUUIDString() + "." + fileExtension;
                    File f = new File(ACUtility.getVideosPath(), tmpFileName);
                    BufferedOutputStream buf = new BufferedOutputStream(
                            new FileOutputStream(f));
                    byte[] buff = new byte[1024];
                    int len;
                    while ((len = is.read(buff)) > 0) {
                        buf.write(buff, 0, len);
                    }
                    buf.flush();
                    buf.close();
                    is.close();
                    // The stored file name, not the source URI, becomes the message content.
                    if (f.exists()) {
                        new MessageArrangeAsyncTask(
                                3,
                                tmpFileName,
                                "")
                                .execute();
                    }
                } else {
                    mError = true;
                    mErrorMessage = ACUtility
                            .getResourceString(R.string.file_format_not_support);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            if (mError) {
                Toast.makeText(ChatActivity.this,
                        mErrorMessage,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same flow as the video task, for audio. It copies into the voices folder and sends the file
     * as type 2, and non-audio MIME types show an unsupported-format toast.
     */
    private class AudioMessageSendAsyncTask extends
            AsyncTask<Object, Object, Object> {

        private Uri mDataUri;
        private boolean mError;
        private String mErrorMessage;

        public AudioMessageSendAsyncTask(Uri dataUri) {
            mDataUri = dataUri;
            mError = false;
            mErrorMessage = "";
        }

        @Override
        protected void onPreExecute() {
            Toast.makeText(ChatActivity.this,
                    R.string.loading,
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        protected Object doInBackground(Object... params) {
            try {
                String dataUriString = mDataUri.toString();
                UtilDebug.Log("AudioMessageSendAsyncTask",
                        "AudioMessageSendAsyncTask: " + dataUriString);
                String fileExtension;
                String fileMimeType;
                if (dataUriString.startsWith("file://")) {
                    fileExtension = MimeTypeMap
                            .getFileExtensionFromUrl(dataUriString);
                    fileMimeType = MimeTypeMap.getSingleton()
                            .getMimeTypeFromExtension(fileExtension);
                } else {
                    Cursor cursor = getContentResolver().query(
                            mDataUri,
                            new String[]{MediaStore.MediaColumns.DATA},
                            null, null, null);
                    cursor.moveToFirst();
                    String url = cursor.getString(0);
                    cursor.close();
                    UtilDebug.Log("AudioMessageSendAsyncTask",
                            "AudioMessageSendAsyncTask: " + url);
                    fileExtension = ACUtility.getFileExtension(url);
                    fileMimeType = MimeTypeMap.getSingleton()
                            .getMimeTypeFromExtension(fileExtension);
                    UtilDebug.Log("AudioMessageSendAsyncTask",
                            "AudioMessageSendAsyncTask fileExtension: "
                                    + fileExtension + "\nfileMimeType"
                                    + fileMimeType);
                }
                // A missing extension, or the text "null", falls back to wav and its MIME type.
                if (ACUtility
                        .isNullOrEmptyString(fileExtension)
                        || fileExtension.equals("null")) {
                    fileExtension = "wav";
                    fileMimeType = MimeTypeMap.getSingleton()
                            .getMimeTypeFromExtension(fileExtension);
                }
                // Only audio MIME types pass. wav and mp3 keep their extension, and any other
                // audio extension is saved as .mp3 with the bytes unchanged.
                if (fileMimeType.startsWith("audio")) {
                    if (!"wav".equalsIgnoreCase(fileExtension)
                            && !"mp3".equalsIgnoreCase(fileExtension)) {
                        fileExtension = "mp3";
                    }
                    InputStream is = getContentResolver().openInputStream(
                            mDataUri);
                    String tmpFileName = ACUtility.getUUIDString() + "."
                            + fileExtension;
                    File f = new File(ACUtility.getVoicesPath(), tmpFileName);
                    BufferedOutputStream buf = new BufferedOutputStream(
                            new FileOutputStream(f));
                    byte[] buff = new byte[1024];
                    int len;
                    while ((len = is.read(buff)) > 0) {
                        buf.write(buff, 0, len);
                    }
                    buf.flush();
                    buf.close();
                    is.close();
                    // The stored file name becomes the message content, as in the video task.
                    if (f.exists()) {
                        new MessageArrangeAsyncTask(
                                2,
                                tmpFileName,
                                "")
                                .execute();
                    }
                } else {
                    mError = true;
                    mErrorMessage = ACUtility
                            .getResourceString(R.string.file_format_not_support);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            if (mError) {
                Toast.makeText(ChatActivity.this,
                        mErrorMessage,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Looks for a title icon bitmap first in the in-memory cache, then in the images folder. For a
     * URL with no local file it registers the download-finished receiver and queues the download.
     * A bitmap that came from disk is put into the cache under the same key used to look it up.
     */
    private class TitleIconReadAsyncTask extends
            AsyncTask<Object, Object, Object> {

        private boolean mIsFromCache;
        private Bitmap mResultBitmap;
        private boolean mUrlFile;
        private String mFileName;
        private String mImageUrl;

        /**
         * The single argument is either a URL or a plain file name, depending on urlFile.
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
                            .getImageDownloadSingletonInstance().getCacheBitmap(
                                    mImageUrl);
                    if (mResultBitmap == null) {
                        if (checkFileNeedDownload()) {
                            // publishProgress runs onProgressUpdate on the main thread, which
                            // registers the receiver for this URL; the download is queued right
                            // after.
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
                            .getImageDownloadSingletonInstance().getCacheBitmap(
                                    mFileName);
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
         * Takes the text after the last '/' of the URL, passes it through ACUtility.urlDecode, and
         * looks for that name in the images folder. A download is needed only when the file is not
         * there. A URL without '/' never triggers a download.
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
         * Returns true whenever the file exists, even if decoding then gives no bitmap. The
         * decoded result is left in mResultBitmap.
         */
        private boolean readFileIfExist() {
            boolean isExist = false;
            try {
                if (!ACUtility.isNullOrEmptyString(mFileName)) {
                    File f = new File(ACUtility.getImagesPath(),
                            mFileName);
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

        /**
         * Runs on the main thread, and only caches bitmaps that did not come from the cache in the
         * first place.
         */
        @Override
        protected void onPostExecute(Object result) {
            try {
                if (mResultBitmap != null) {
                    if (!mIsFromCache) {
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
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(
                            getResources(), mResultBitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On the download-finished broadcast for its URL, reloads the bitmap from the cache or from
     * the images folder under the URL's last path segment. It caches the bitmap when it came from
     * disk.
     */
    private class TitleIconDownloadBroadcastReceiver extends BroadcastReceiver {

        private String mImageUrl;

        public TitleIconDownloadBroadcastReceiver(String imageUrl) {
            mImageUrl = imageUrl;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A new task is created on every broadcast, because an AsyncTask instance can only be
            // executed once.
            new LoadImageAsyncTask().execute();
        }

        private class LoadImageAsyncTask extends
                AsyncTask<Object, Void, Bitmap> {

            private boolean mIsFromCache = false;

            public LoadImageAsyncTask() {

            }

            /**
             * Uses the same file-name rule as checkFileNeedDownload, so it finds the file the
             * download wrote.
             */
            @Override
            protected Bitmap doInBackground(Object... params) {
                Bitmap bitmap = null;
                try {
                    bitmap = WELVEBEXApplication
                            .getImageDownloadSingletonInstance().getCacheBitmap(
                                    mImageUrl);
                    if (bitmap == null) {
                        if (!ACUtility.isNullOrEmptyString(mImageUrl)) {
                            int tmpIndex = mImageUrl.lastIndexOf('/');
                            if (tmpIndex > -1) {
                                String fileName = ACUtility.urlDecode(mImageUrl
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
                if (result != null) {
                    try {
                        if (!mIsFromCache) {
                            WELVEBEXApplication
                                    .getImageDownloadSingletonInstance()
                                    .putCacheBitmap(mImageUrl, result);
                        }
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(
                                getResources(), result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Only the left title icon has a case, and it closes the screen; clicks on the right icon
     * match no case.
     */
    private class TitleBarClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.titleLeftIconImageView:
                    ChatActivity.this.finish();
                    break;
            }
        }
    }

    /**
     * Maps each panel button to an action code for mediaShareFunction: picture 1, camera 2, the
     * textViewSelectAudio view 5, meeting 7, location 6 and phone call 9, the VoIP path. A tap on
     * the panel background closes the panel.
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
                case R.id.tableLayoutFunction:
                    hideTableLayoutFunction();
                    break;
                case R.id.textViewSelectPicture:
                    mediaShareFunction(1);
                    break;
                case R.id.textViewCameraOrVideo:
                    mediaShareFunction(2);
                    break;
                case R.id.textViewSelectAudio:
                    mediaShareFunction(5);
                    break;
                case R.id.textViewAddMeeting:
                    mediaShareFunction(7);
                    break;
                case R.id.textViewSendLocation:
                    mediaShareFunction(6);
                    break;
                case R.id.textViewPhoneCall:
                    mediaShareFunction(9);
                    break;
            }
        }
    }
}
