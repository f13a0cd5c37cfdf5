/*
 * Shows one conversation from the local message database in a ListView and sends new text, media,
 * location and calendar messages into it. loadChatMsgData runs on a background thread and rebuilds
 * the item list (date headers plus message items) up to mCurrentMaxRow rows. Load-more, incoming
 * messages and sends widen that limit and trigger a rebuild. Outgoing messages are inserted into
 * the database, appended to the list and handed to the upload or transmit singletons. The list,
 * the BatchID map, the date list and the paging fields are shared between background threads,
 * AsyncTasks and the main thread. List rebuilds and appends end with
 * ACTION_CHAT_MSG_LIST_CHANGE_NOTIFY_KEY, whose receiver pushes the list into the adapter;
 * receivers are registered in onResume and removed in onPause.
 */
package tw.gov.jaldavel.TWeBooking.news;

import android.annotation.TargetApi;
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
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

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.EVERY8DECPBaseActivity;
import tw.gov.jaldavel.TWeBooking.ecp.adapter.ChatListViewAdapter;
import tw.gov.jaldavel.TWeBooking.ecp.adapter.MsgCommandDialogAdapter;
import tw.gov.jaldavel.TWeBooking.ecp.addressbook.data.ECPContactData;
import tw.gov.jaldavel.TWeBooking.ecp.api.MessageService;
import tw.gov.jaldavel.TWeBooking.ecp.cache.ContactsSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.calendar.CalendarListActivity;
import tw.gov.jaldavel.TWeBooking.ecp.calendar.data.EventData;
import tw.gov.jaldavel.TWeBooking.ecp.control.MediaUploadSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.data.MsgCommandItemData;
import tw.gov.jaldavel.TWeBooking.ecp.data.MsgLogRecipientData;
import tw.gov.jaldavel.TWeBooking.ecp.data.NewMsgLogData;
import tw.gov.jaldavel.TWeBooking.ecp.data.PublicChannelData;
import tw.gov.jaldavel.TWeBooking.ecp.data.chat.ChatDateItemData;
import tw.gov.jaldavel.TWeBooking.ecp.data.chat.ChatItemData;
import tw.gov.jaldavel.TWeBooking.ecp.data.chat.ChatLoadingItemData;
import tw.gov.jaldavel.TWeBooking.ecp.data.chat.ChatMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.db.DBControlSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.map.GoogleMapJSActivity;
import tw.gov.jaldavel.TWeBooking.ecp.map.LocateMapActivity;
import tw.gov.jaldavel.TWeBooking.ecp.map.LocateMapV1Activity;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;

/**
 * The starting intent must carry a NewMsgLogData under NEW_MSG_LOG_DATA_KEY, because
 * setupFunctional, setupTitle, the receivers and every send path read mCurrentNewMsgLog.
 */
public class NewsActivity extends EVERY8DECPBaseActivity {
	/**
	 * Request codes given to startActivityForResult by mediaShareFunction and matched in
	 * onActivityResult. Each picker or screen has its own code, so its result reaches the right
	 * send task.
	 */
	public static final int REQUEST_CODE_PHOTO_LIBRARY = 1;
	public static final int REQUEST_CODE_PHOTO_CAMERA = 2;
	public static final int REQUEST_CODE_VIDEO_LIBRARY = 3;
	public static final int REQUEST_CODE_VIDEO_CAMERA = 4;
	public static final int REQUEST_CODE_VOICE = 5;
	public static final int REQUEST_CODE_MAP = 6;
	public static final int REQUEST_CODE_CALENDAR = 7;
	/**
	 * Local broadcast action used to refresh the list. Sending it from a background thread leaves
	 * the adapter update to ChatMsgListChangeBroadcastReceiver, which LocalBroadcastManager runs
	 * on the main thread.
	 */
	private static final String ACTION_CHAT_MSG_LIST_CHANGE_NOTIFY_KEY = "ACTION_CHAT_MSG_LIST_CHANGE_NOTIFY_KEY";
	/**
	 * Rows per page. It is the first database query limit and the step by which loadMoreMsgData
	 * widens it, so three pages give a limit of 75.
	 */
	private static final int PAGE_SIZE = 25;
	public static final String NEW_MSG_LOG_DATA_KEY = "NEW_MSG_LOG_DATA_KEY";
	/**
	 * Row limit passed to selectMsgLogRecipient. After onCreate it is only raised, except when
	 * restored from saved state: by PAGE_SIZE per load-more, by 1 per sent message and by the
	 * number of new incoming messages, so a reload keeps the rows already shown.
	 */
	private int mCurrentMaxRow;
	private boolean mMyChannel;
	/**
	 * Read together with mHasMore in loadChatMsgData to decide whether a short first page should
	 * try a further load.
	 */
	private boolean mServerNoMoreMsg;
	private NewMsgLogData mCurrentNewMsgLog;
	private TextView mTitleTextView;
	private ImageView mTitleLeftIconImageView;
	private ImageView mTitleRightIconImageView;

	/**
	 * Items the adapter shows: date headers, message items and the shared loading item.
	 * loadChatMsgData replaces the whole list, while sends and load-more append to it.
	 */
	private ArrayList<ChatItemData> mChatItemDataArray;
	/**
	 * Message items keyed by BatchID and rebuilt with the list. The receivers use it to change a
	 * message's status, file status or time in place without searching the list.
	 */
	private HashMap<String, ChatMsgItemData> mMsgDataDic;
	/**
	 * Date strings that already have a header, so the messages of each day get exactly one
	 * ChatDateItemData before them.
	 */
	private ArrayList<String> mDateStringList;
	private ChatListViewAdapter mChatListViewAdapter;
	private MessageTransmitFinishedBroadcastReceiver mMessageTransmitFinishedBroadcastReceiver;
	private ChatMsgListChangeBroadcastReceiver mChatMsgListChangeBroadcastReceiver;
	private GotNewMsgBroadcastReceiver mGotNewMsgBroadcastReceiver;
	private MessageReadedBraodcastReceiver mMessageReadedBraodcastReceiver;

	private TableLayout mFunctionTableLayout;
	private TextView mSelectPictureTextView;
	private TextView mCameraTextView;
	private TextView mSelectVideoTextView;
	private TextView mAddMeetingTextView;
	private TextView mSendLocationTextView;
	private TextView mPhoneCallTextView;
	private ImageView mLeftImageView;
	private ImageView mRightImageView;
	private EditText mMsgContentEditText;
	private ListView mMsgListView;
	private InputMethodManager mKeyboardManager;

	/**
	 * A single shared placeholder instance, so contains and remove can find it again after
	 * load-more has appended it.
	 */
	private ChatLoadingItemData mLoadingItemData;
	/**
	 * True while a load-more is running. loadMoreMsgData and the scroll listener test it so that a
	 * second load does not start.
	 */
	private boolean mLoadMoreing;
	/**
	 * Set by loadChatMsgData when the database holds more rows for this chat than the current
	 * limit returned.
	 */
	private boolean mHasMore;
	private boolean mInitLoadServerData;
	/**
	 * BatchID of the oldest shown message, captured before a load-more. The next reload finds it,
	 * stores its position in mLoadMoreScrollPosition and clears this field.
	 */
	private String mLoadMoreFirstBatchID;
	/**
	 * List position restored after a load-more; ChatMsgListChangeBroadcastReceiver reads it, and 0
	 * means nothing to restore.
	 */
	private int mLoadMoreScrollPosition;
	/**
	 * Only read for channel type 3 while mMyChannel is true; outgoing messages then get
	 * mSpecificallyTargetJsonString as their recipients.
	 */
	private boolean mSpecificallyTarget;
	private String mSpecificallyTargetJsonString;
	/**
	 * Cleared by every path that adds or updates rows. ChatMsgListChangeBroadcastReceiver only
	 * applies a saved load-more position while it is true, so the first refresh after a change
	 * leaves the selection alone.
	 */
	private boolean mScrollToEnd;

	/**
	 * MediaStore URI created before the camera is launched. It is kept across recreation through
	 * onSaveInstanceState, and onActivityResult prefers it over the intent's data.
	 */
	private Uri mTempFileUri;
	/**
	 * Refreshed in each onResume; it decides which map screen the location entry opens.
	 */
	private boolean mGooglePlayServiceAvailable;

	/**
	 * Enables the send icon only while the box holds text, so imageViewRight is not reached with
	 * an empty message.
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
			if (!ACUtility.isNullOrEmptyString(s.toString())) {
				mRightImageView.setEnabled(true);
			} else {
				mRightImageView.setEnabled(false);
			}
		}
	};

	/**
	 * Looks up the custom title views, so it must run after setFeatureInt in onCreate has
	 * installed the title layout. The right icon is hidden, leaving only the left one active.
	 */
	private void setTitlebar() {
		TitleBarClickListener titleBarClickListener = new TitleBarClickListener();
		this.mTitleLeftIconImageView = (ImageView) getWindow().findViewById(
				R.id.titleLeftIconImageView);
		this.mTitleLeftIconImageView.setOnClickListener(titleBarClickListener);
		this.mTitleRightIconImageView = (ImageView) getWindow().findViewById(
				R.id.titleRightIconImageView);
		this.mTitleRightIconImageView.setOnClickListener(titleBarClickListener);
		this.mTitleRightIconImageView.setVisibility(View.GONE);
		this.mTitleTextView = (TextView) getWindow().findViewById(
				R.id.titleTextView);
	}

	private void setTitleTextView(String pString) {
		this.mTitleTextView.setText(pString);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, and the custom title layout is
		// applied after it; Android throws if a feature is requested after content is added.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(tw.gov.jaldavel.TWeBooking.R.layout.activity_chat);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.window_title_bar_return_with_fare);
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
			// The list starts with only the loading item, so the adapter shows a placeholder until
			// the first loadChatMsgData swaps in real rows.
			mChatItemDataArray.add(mLoadingItemData);

			this.mCurrentNewMsgLog = getIntent().getParcelableExtra(
					NEW_MSG_LOG_DATA_KEY);

			this.mChatListViewAdapter = new ChatListViewAdapter(this);
			this.mMsgListView = (ListView) this.findViewById(R.id.listViewMsg);
			this.mMsgListView.setAdapter(this.mChatListViewAdapter);
			this.mMsgListView.setDivider(null);
			this.mMsgListView
					.setOnScrollListener(new ChatListViewOnScrollListener());
			this.mMsgListView
					.setOnItemLongClickListener(new ChatListViewOnItemLongClickListener());

			this.mMsgContentEditText = (EditText) findViewById(R.id.editTextMsg);
			this.mMsgContentEditText.addTextChangedListener(this.mTextMsgContentTextWatcher);
			// Initial paging state: one page, no load-more running and no scroll position to
			// restore.
			this.mCurrentMaxRow = PAGE_SIZE;
			this.mMyChannel = false;
			this.mServerNoMoreMsg = false;
			this.mLoadMoreing = false;
			this.mScrollToEnd = false;
			this.mLoadMoreFirstBatchID = "";
			this.mLoadMoreScrollPosition = 0;
			this.mInitLoadServerData = false;
			this.mSpecificallyTarget = false;
			this.mSpecificallyTargetJsonString = "";
			this.mMsgContentEditText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The jump to the last row is posted with a 100 ms delay instead of being done
					// inside the click, so it runs after the click has been handled.
					mMsgListView.postDelayed(new Runnable() {
						@Override
						public void run() {
							mMsgListView.setSelection(mMsgListView.getCount() - 1);
							mMsgListView.smoothScrollToPosition(mMsgListView.getCount() - 1);
						}
					}, 100);
				}
			});
			this.mTempFileUri = null;
			this.mGooglePlayServiceAvailable = false;

			// Called last because it reads mCurrentNewMsgLog to decide whether the phone-call
			// entry is shown.
			setupFunctional();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Binds every function-panel entry and both input icons to one FunctionOnClickListener, which
	 * dispatches on view id.
	 */
	private void setupFunctional() {
		FunctionOnClickListener functionalListener = new FunctionOnClickListener();
		this.mFunctionTableLayout = (TableLayout) findViewById(R.id.tableLayoutFunction);
		this.mFunctionTableLayout.setOnClickListener(functionalListener);
		this.mSelectPictureTextView = (TextView) findViewById(R.id.textViewSelectPicture);
		this.mSelectPictureTextView.setOnClickListener(functionalListener);
		this.mCameraTextView = (TextView) findViewById(R.id.textViewCameraOrVideo);
		this.mCameraTextView.setOnClickListener(functionalListener);
		this.mSelectVideoTextView = (TextView) findViewById(R.id.textViewSelectAudio);
		this.mSelectVideoTextView.setOnClickListener(functionalListener);
		this.mAddMeetingTextView = (TextView) findViewById(R.id.textViewAddMeeting);
		this.mAddMeetingTextView.setOnClickListener(functionalListener);
		this.mSendLocationTextView = (TextView) findViewById(R.id.textViewSendLocation);
		this.mSendLocationTextView.setOnClickListener(functionalListener);
		this.mPhoneCallTextView = (TextView) findViewById(R.id.textViewPhoneCall);
		this.mPhoneCallTextView.setOnClickListener(functionalListener);
		// only single chats can place a phone call
		if (this.mCurrentNewMsgLog.getChannelType() == 0) {
			this.mPhoneCallTextView.setVisibility(View.VISIBLE);
		}
		this.mLeftImageView = (ImageView) findViewById(R.id.imageViewLeft);
		this.mLeftImageView.setOnClickListener(functionalListener);
		this.mRightImageView = (ImageView) findViewById(R.id.imageViewRight);
		// Stays disabled until mTextMsgContentTextWatcher sees text.
		this.mRightImageView.setEnabled(false);
		this.mRightImageView.setOnClickListener(functionalListener);
		this.mKeyboardManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	private void hideKeyboard() {
		mKeyboardManager.hideSoftInputFromWindow(
				mMsgContentEditText.getWindowToken(), 0);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the list, the paging flags, the date list and the camera URI. mMsgDataDic is not
		// saved; the reload that onResume starts rebuilds it.
		outState.putParcelableArrayList("mChatItemDataArray", mChatItemDataArray);
		outState.putBoolean("mHasMore", mHasMore);
		outState.putInt("mCurrentMaxRow", mCurrentMaxRow);
		outState.putBoolean("mServerNoMoreMsg", mServerNoMoreMsg);
		outState.putStringArrayList("mDateStringList", mDateStringList);
		outState.putParcelable("mTempFileUri", mTempFileUri);		
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		try {
			// Android calls this after onCreate and before onResume, so the list restored here is
			// what onResume passes to the adapter.
			mChatItemDataArray = savedInstanceState.getParcelableArrayList("mChatItemDataArray");
			mHasMore = savedInstanceState.getBoolean("mHasMore", false);	
			mCurrentMaxRow = savedInstanceState.getInt("mCurrentMaxRow");
			mServerNoMoreMsg = savedInstanceState.getBoolean("mServerNoMoreMsg", false);
			mDateStringList = savedInstanceState.getStringArrayList("mDateStringList");
			mTempFileUri = savedInstanceState.getParcelable("mTempFileUri");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes the open function panel; only the next press leaves the screen.
		if (this.mFunctionTableLayout.getVisibility() == View.VISIBLE) {
			hideTableLayoutFunction();
		} else {
			super.onBackPressed();			
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			setupTitle();
			this.mGooglePlayServiceAvailable = WELVEBEXApplication
					.isGooglePlayServicesAvailable(this);
			// Shows the list held now (the placeholder or a restored list) before the background
			// load replaces it.
			this.mChatListViewAdapter.setData(mChatItemDataArray);
			this.mMsgListView.setSelection(0);
			// Four receivers on the app-wide LocalBroadcastManager. onPause removes each of them,
			// so updates arrive only while this screen is resumed.
			WELVEBEXApplication.getLocalBroadcastManagerInstance()
					.registerReceiver(mChatMsgListChangeBroadcastReceiver,
							new IntentFilter(
									ACTION_CHAT_MSG_LIST_CHANGE_NOTIFY_KEY));
			WELVEBEXApplication
					.getLocalBroadcastManagerInstance()
					.registerReceiver(
							mGotNewMsgBroadcastReceiver,
							new IntentFilter("ACTION_GET_NEW_MSG"));
			WELVEBEXApplication
					.getLocalBroadcastManagerInstance()
					.registerReceiver(
							mMessageTransmitFinishedBroadcastReceiver,
							new IntentFilter(
									"ACTION_MESSAGE_SEND_COMPLETED_NOTIFY"));
			WELVEBEXApplication.getLocalBroadcastManagerInstance()
					.registerReceiver(
							mMessageReadedBraodcastReceiver,
							new IntentFilter(
									"ACTION_MSG_HAS_BEEN_READ"));
			// Two loads run per resume: one at once and one 1.5 s later. The delayed one is
			// followed by an extra refresh broadcast.
			loadChatMsgDataInBackground();
			mMsgListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadChatMsgDataInBackground();
					WELVEBEXApplication.getLocalBroadcastManagerInstance()
							.sendBroadcast(
									new Intent(
											ACTION_CHAT_MSG_LIST_CHANGE_NOTIFY_KEY));
				}
			}, 1500);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// The panel is closed on every result, cancellations included, because each picker was
			// opened from it.
			hideTableLayoutFunction();
			if (resultCode == RESULT_OK) {
				switch (requestCode) {
				case REQUEST_CODE_PHOTO_LIBRARY:
					try {
						Uri pictureUri = data.getData();
						if (pictureUri != null) {
							new PhotoMessageSendAsyncTask(pictureUri).execute();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					break;
				case REQUEST_CODE_PHOTO_CAMERA:
					try {
						// The camera wrote into the MediaStore entry created in
						// mediaShareFunction, so that URI is used before whatever the intent
						// returns.
						if (mTempFileUri != null) {
							new PhotoMessageSendAsyncTask(mTempFileUri)
									.execute();
						} else {
							new PhotoMessageSendAsyncTask(data.getData())
									.execute();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					break;
				case REQUEST_CODE_VIDEO_LIBRARY:
					try {
						Uri videoUri = data.getData();
						if (videoUri != null) {
							new VideoMessageSendAsyncTask(videoUri).execute();
						}

					} catch (Exception ex) {
						ex.printStackTrace();
					}
					break;
				case REQUEST_CODE_VIDEO_CAMERA:
					try {
						if (mTempFileUri != null) {
							new VideoMessageSendAsyncTask(mTempFileUri)
									.execute();
						} else {
							new VideoMessageSendAsyncTask(data.getData())
									.execute();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					break;
				case REQUEST_CODE_VOICE:
					try {
						Uri audioUri = data.getData();
						if (audioUri != null) {
							new AudioMessageSendAsyncTask(audioUri).execute();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					break;
				case REQUEST_CODE_MAP:
					try {
						String location = data.getStringExtra("LOCATION");
						if (!ACUtility.isNullOrEmptyString(location)) {
							// Location text from the map screen is sent as message type 5. The
							// calendar case below sends type 9 with the event serialised to JSON.
							new MessageArrangeAsyncTask(
									5,
									location, "").execute();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					break;
				case REQUEST_CODE_CALENDAR:
					// The extra has to be present before getParcelableExtra is used; a null event
					// or empty JSON sends nothing.
					if (resultCode == RESULT_OK && data != null
							&& data.hasExtra("KEY_OF_EVENT_DATA")) {
						EventData event = data
								.getParcelableExtra("KEY_OF_EVENT_DATA");
						if (event != null) {
							String content = EventData
									.transferObjectDataToJsonString(event);
							if (!ACUtility.isNullOrEmptyString(content)) {
								new MessageArrangeAsyncTask(
										9,
										content, "").execute();
							}
						}
					}
					break;
				default:
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Undoes the registrations made in onResume. Each null check skips a receiver that was
		// never created.
		if (this.mChatMsgListChangeBroadcastReceiver != null) {
			WELVEBEXApplication.getLocalBroadcastManagerInstance()
					.unregisterReceiver(this.mChatMsgListChangeBroadcastReceiver);
		}
		if (this.mGotNewMsgBroadcastReceiver != null) {
			WELVEBEXApplication.getLocalBroadcastManagerInstance().unregisterReceiver(
					this.mGotNewMsgBroadcastReceiver);
		}
		if (this.mMessageTransmitFinishedBroadcastReceiver != null) {
			WELVEBEXApplication
					.getLocalBroadcastManagerInstance()
					.unregisterReceiver(
							this.mMessageTransmitFinishedBroadcastReceiver);
		}
		if (this.mMessageReadedBraodcastReceiver != null) {
			WELVEBEXApplication.getLocalBroadcastManagerInstance().unregisterReceiver(
					this.mMessageReadedBraodcastReceiver);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void setupTitle() {
		try {
			// The title source depends on channel type. Type 0 uses a contact nickname by mobile,
			// type 1 joins all recipients, type 3 uses a public channel name looked up by the
			// mobile field, and other types leave the title unchanged.
			if (this.mCurrentNewMsgLog != null) {
				ContactsSingleton contactsSingleton = WELVEBEXApplication
						.getContactsSingletonInstance();
				switch (this.mCurrentNewMsgLog.getChannelType()) {
				case 0:
					ECPContactData contactData = contactsSingleton
							.getContactByMobile(this.mCurrentNewMsgLog
									.getMobile());
					if (contactData != null) {						
						setTitleTextView(contactData.getNickname());
					} else {
						String mobile = this.mCurrentNewMsgLog.getMobile();
						// Unknown numbers starting with +8869 are shown in local form: dropping
						// the first four characters turns +886912345678 into 0912345678. Other
						// unknown numbers leave the title unset.
						if (mobile.startsWith("+8869")) {
							setTitleTextView("0" + mobile.substring(4));
						}
					}
					break;
				case 1:
					StringBuilder titleSB = new StringBuilder();
					// ChatRecipients holds mobiles separated by ';'. Two entries, one known and
					// one unknown, give a title such as "Nick, 0912345678".
					String[] mobiles = this.mCurrentNewMsgLog.getChatRecipients()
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
							// Unlike the single-chat case, numbers without the prefix are still
							// shown, unchanged.
							titleSB.append("0" + mobile.substring(4));
						} else {
							titleSB.append(mobile);
						}
					}
					setTitleTextView(titleSB.toString());					
					break;
				case 3:
					PublicChannelData data = contactsSingleton
							.getPublicChannelDataByADNo(this.mCurrentNewMsgLog
									.getMobile());
					if (data != null) {						
						setTitleTextView(data.getName());
					} else {
						String mobile = this.mCurrentNewMsgLog.getMobile();
						if (mobile.startsWith("+8869")) {
							setTitleTextView("0" + mobile.substring(4));
						}
					}
					break;
				default:
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Opens the picker or screen for one function-panel action; mediaType equals the REQUEST_CODE_
	 * constant it uses. Results return through onActivityResult, except case 8, which only opens
	 * the dialer.
	 */
	private void mediaShareFunction(final int mediaType) {
		Intent intent = null;
		switch (mediaType) {
		case 1:	
			// Asks for JPEG images only, and EXTRA_LOCAL_ONLY keeps content that is not on the
			// device out of the picker.
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/jpeg");
			intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
			startActivityForResult(intent, REQUEST_CODE_PHOTO_LIBRARY);
			break;
		case 2:			
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				intent = new Intent("android.media.action.IMAGE_CAPTURE");
				// Inserting an empty ContentValues row makes MediaStore return a new URI, which
				// the camera writes to through EXTRA_OUTPUT.
				mTempFileUri = getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new ContentValues());
				intent.putExtra(MediaStore.EXTRA_OUTPUT, mTempFileUri);
				startActivityForResult(intent, REQUEST_CODE_PHOTO_CAMERA);
			} else {
				Toast.makeText(this, R.string.open_storage_permission,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case 3:
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("video/*");
				intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
				startActivityForResult(intent, REQUEST_CODE_VIDEO_LIBRARY);
			} else {
				Toast.makeText(this, R.string.open_storage_permission,
						Toast.LENGTH_SHORT).show();
			}			
			break;
		case 4:
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				intent = new Intent("android.media.action.VIDEO_CAPTURE");
				mTempFileUri = getContentResolver().insert(
						MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
						new ContentValues());
				intent.putExtra(MediaStore.EXTRA_OUTPUT, mTempFileUri);
				// EXTRA_VIDEO_QUALITY 0 requests the camera's low-quality setting, which gives
				// smaller files.
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
				startActivityForResult(intent, REQUEST_CODE_VIDEO_CAMERA);
			} else {				
				Toast.makeText(this, R.string.open_storage_permission,
						Toast.LENGTH_SHORT).show();
			}			
			break;
		case 5:			
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("audio/*");
			intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
			startActivityForResult(intent, REQUEST_CODE_VOICE);
			break;
		case 6:			
			// Three-way choice of map screen: LocateMapActivity when Play services are available,
			// otherwise LocateMapV1Activity when the application reports a map present, otherwise
			// GoogleMapJSActivity. All three report back under REQUEST_CODE_MAP.
			if (this.mGooglePlayServiceAvailable) {
				intent = new Intent(this, LocateMapActivity.class);
				startActivityForResult(intent, REQUEST_CODE_MAP);
			} else {
				if (WELVEBEXApplication.isGoogleMapExist()) {
					intent = new Intent(this, LocateMapV1Activity.class);
					startActivityForResult(intent, REQUEST_CODE_MAP);
				} else {					
					intent = new Intent(this, GoogleMapJSActivity.class);
					startActivityForResult(intent, REQUEST_CODE_MAP);
				}
			}
			break;
		case 7:
			intent = new Intent(this, CalendarListActivity.class);
			startActivityForResult(intent, REQUEST_CODE_CALENDAR);
			break;
		case 8:
			// ACTION_DIAL only fills the dialer with the chat's mobile; the user still has to
			// start the call.
			intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:"
					+ this.mCurrentNewMsgLog.getMobile()));
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Runs loadChatMsgData on a new plain thread so the database reads stay off the main thread.
	 * Several calls can overlap, and each one rebuilds and swaps the whole list on its own.
	 */
	private void loadChatMsgDataInBackground() {
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						loadChatMsgData();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}).start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 此方法會將資料讀取區塊內的item轉成ChatItemData類別
	 * <p>EX : 日期、對話
	 */
	private void loadChatMsgData() {
		// The new list is built in local collections and assigned to the fields only in finally,
		// so the adapter is not pointed at a list that is still being filled.
		ArrayList<ChatItemData> tmpChatItemDataArray; // 資料暫存區
		HashMap<String, ChatMsgItemData> tmpMsgDataDic; // 以BatchID為鍵的訊息資料
		ArrayList<String> tmpDateStringList;

		tmpChatItemDataArray = new ArrayList<ChatItemData>();
		tmpMsgDataDic = new HashMap<String, ChatMsgItemData>();
		tmpDateStringList = new ArrayList<String>();
		try {
			DBControlSingleton dbCtrl = WELVEBEXApplication
					.getDBControlSingletonInstance();
			/**
			 * 將此對話的未讀數歸0
			 */ 			
			dbCtrl.clearNewMsgLogUnreadCount(this.mCurrentNewMsgLog);

			/**
			 * 取此對話的訊息總筆數
			 */
			int totalMsgCount = dbCtrl
					.selectMsgLogRecipientCount(this.mCurrentNewMsgLog);

			/**
			 * 取最多 mCurrentMaxRow 筆此對話的訊息
			 */
			ArrayList<MsgLogRecipientData> msgDataList = dbCtrl
					.selectMsgLogRecipient(mCurrentNewMsgLog,
							this.mCurrentMaxRow);
			/**
			 *判斷訊息總筆數是否超過已讀取的資料筆數
			 */
			if (msgDataList.size() < totalMsgCount) {
				this.mHasMore = true;
			} else {
				this.mHasMore = false;
			}
			// For each row a date header is added the first time its YYYYMMDD string appears, then
			// the message item. Rows A and B of day 1 and C of day 2 give [date1, A, B, date2, C].
			for (final MsgLogRecipientData msgData : msgDataList) {
				String dateString = ACUtility
						.getYYYYMMDDDateString(msgData.getCreateTime());
				/**
				 * 如果 tmpDateStringList 尚未包含此日期, 則加入日期字串, 並加入
				 * ChatDateItemData的物件
				 */
				if (!tmpDateStringList.contains(dateString)) {
					tmpDateStringList.add(dateString);
					ChatDateItemData chatDateItemData = new ChatDateItemData();
					chatDateItemData.setDateString(dateString);
					tmpChatItemDataArray.add(chatDateItemData);
				}

				// Each item is also indexed by BatchID, which the receivers and read receipts use
				// to find it again.
				ChatMsgItemData itemData = (ChatMsgItemData) ChatMsgItemData
						.createFromMsgLogRecipient(msgData);
				tmpMsgDataDic.put(msgData.getBatchID(), itemData);
				tmpChatItemDataArray.add(itemData);
				/**
				 * mLoadMoreFirstBatchID = 點loadmore，第一筆的需要讀取batchID
				 * mLoadMoreScrollPosition = 點loadmore，第一筆的滾動前位置
				 */
				if (!ACUtility.isNullOrEmptyString(this.mLoadMoreFirstBatchID)) {
					if (msgData.getBatchID().equals(this.mLoadMoreFirstBatchID)) {
						// The saved position is the item just before the found message. If that
						// message opens its day, this is its date header: found as the fifth item
						// (size 5), the position is 3. Any result below 0 falls back to the last
						// index.
						this.mLoadMoreScrollPosition = tmpChatItemDataArray
								.size() - 2;
						if (this.mLoadMoreScrollPosition < 0) {
							this.mLoadMoreScrollPosition = tmpChatItemDataArray
									.size() - 1;
						}
						// Cleared once it is matched, so later reloads do not move the list again.
						this.mLoadMoreFirstBatchID = "";
					}
				}
			}
			/**
			 * sendStatusNotifyMessage()：在背景執行緒傳送已讀狀態通知訊息
			 */
			new Thread(new Runnable() {
				// Read receipts go out on their own thread, so the network call does not delay the
				// list swap in finally.
				@Override
				public void run() {
					try {
						sendStatusNotifyMessage();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}).start();
			/**
			 * 本地已無更多訊息、伺服器未表示無更多訊息，且讀取的訊息不足一頁時
			 */
			if (!this.mHasMore && !this.mServerNoMoreMsg
					&& msgDataList.size() < PAGE_SIZE) {
				this.mInitLoadServerData = true;
				loadMoreMsgData();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			/**
			 * tmpChatItemDataArray = 資料暫存區
			 * mChatItemDataArray = 讀取資料區塊
			 * 將資料暫存區的物件放入讀取資料區塊
			 */
			this.mChatItemDataArray = tmpChatItemDataArray;
			// Because the swap is in finally, a failed query still replaces the list, possibly
			// with empty collections, and still sends the refresh. The new list has no loading
			// item, so the placeholder disappears.
			this.mMsgDataDic = tmpMsgDataDic;
			this.mDateStringList = tmpDateStringList;
			WELVEBEXApplication
					.getLocalBroadcastManagerInstance()
					.sendBroadcast(
							new Intent(ACTION_CHAT_MSG_LIST_CHANGE_NOTIFY_KEY));
		}
	}

	/**
	 * Sends read receipts for the incoming messages of this chat and marks them read, in memory at
	 * once and in the database once the server confirms.
	 */
	private void sendStatusNotifyMessage() {
		try {
			// Skips the work when the list is empty; date and loading items are filtered out below
			// before any cast to ChatMsgItemData.
			if (this.mChatItemDataArray.size() > 0) {
				HashMap<String, ArrayList<String>> mobileBatchIDDic = new HashMap<String, ArrayList<String>>();
				for (ChatItemData itemData : this.mChatItemDataArray) {
					// skip date and loading items
					if (itemData.getItemType() == 1
							|| itemData.getItemType() == 0) {
						continue;
					}
					MsgLogRecipientData msgData = ((ChatMsgItemData) itemData)
							.getMsgData();
					// Incoming messages (inOut 0) whose status is not yet 2 are grouped by sender
					// mobile. Their in-memory status is set to 2 at once, so another pass over the
					// same items skips them before the server answers.
					if (msgData.getInOut() == 0
							&& msgData.getStatus() != 2) {
						if (!mobileBatchIDDic.containsKey(msgData.getMobile())) {
							mobileBatchIDDic.put(msgData.getMobile(),
									new ArrayList<String>());
						}
						mobileBatchIDDic.get(msgData.getMobile()).add(
								msgData.getBatchID());
						msgData.setStatus(2);
					}
				}
				// Nothing is sent when no unread incoming message was found.
				if (mobileBatchIDDic.size() > 0) {
					for (Map.Entry<String, ArrayList<String>> entry : mobileBatchIDDic
							.entrySet()) {
						// One receipt per sender, of message type 0 and outgoing, with a fresh
						// BatchID. Senders X with [a, b] and Y with [c] give two sends, the first
						// with content ["a","b"].
						MsgLogRecipientData msgData = new MsgLogRecipientData();
						// content is a JSON array of the read BatchIDs
						msgData.setBatchID(ACUtility.getUUIDString());
						msgData.setMsgType(0);
						msgData.setChannelID(this.mCurrentNewMsgLog
								.getChannelID());
						msgData.setChannelType(this.mCurrentNewMsgLog
								.getChannelType());
						// For channel type 1 the receipt goes out under the user's own mobile and
						// carries the chat's recipients. Other types address the chat's mobile.
						if (this.mCurrentNewMsgLog.getChannelType() == 1) {
							msgData.setMobile(WELVEBEXApplication
									.getUserInfoSingletonInstance()
									.getSelfMobile());
							msgData.setChatRecipients(this.mCurrentNewMsgLog
									.getChatRecipients());
						} else {
							msgData.setMobile(this.mCurrentNewMsgLog.getMobile());
						}
						msgData.setStatus(0);
						msgData.setInOut(1);
						msgData.setCreateTime(ACUtility
								.getNowFormattedDateString());
						msgData.setFileStatus(0);
						msgData.setContent(ACUtility.getJsonMapper()
								.writeValueAsString(entry.getValue()));
						// A synchronous call; this method already runs on its own thread, started
						// by loadChatMsgData.
						JsonNode resultNode = MessageService.sendMessage(msgData);
						// The database rows are set to status 2 only when the reply has IsSuccess
						// true. A missing field or false leaves them unread there, so the next
						// rebuild, which reads status from the database, finds them and sends
						// again.
						if (resultNode.has("IsSuccess")) {
							if (resultNode
									.get("IsSuccess")
									.asBoolean(false)) {
								WELVEBEXApplication
										.getDBControlSingletonInstance()
										.updateMessageStatus(
												entry.getValue(),
												2);
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Widens the row limit by one page and reloads in the background. When mHasMore is false it
	 * only resets the flag.
	 */
	private void loadMoreMsgData() {
		// The flag is checked outside and again inside the lock so that two callers racing past
		// the first check still start only one load; it is cleared in the worker's finally block,
		// or below if no worker thread is started.
		if (!this.mLoadMoreing) {
			synchronized (this) {
				if (!this.mLoadMoreing) {
					mLoadMoreing = true;
					// Element 1 is read as the oldest shown message, since loadChatMsgData puts a
					// date header at element 0. When it is not a ChatMsgItemData the cast throws
					// and the ID is cleared.
					if (this.mChatItemDataArray.size() > 1) {
						try {
							this.mLoadMoreFirstBatchID = ((ChatMsgItemData) mChatItemDataArray
									.get(1)).getMsgData().getBatchID();
						} catch (Exception ex) {
							ex.printStackTrace();
							this.mLoadMoreFirstBatchID = "";
						}
					}
					if (this.mHasMore) {
						// With 25 rows shown, the next reload queries 50.
						this.mCurrentMaxRow += PAGE_SIZE;
						try {
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										// The loading item is appended and shown before the slower
										// reload. loadChatMsgData then replaces the whole list,
										// which drops it again.
										if (mLoadMoreing) {
											mChatItemDataArray
													.add(mLoadingItemData);
										}
										WELVEBEXApplication
												.getLocalBroadcastManagerInstance()
												.sendBroadcast(
														new Intent(
																ACTION_CHAT_MSG_LIST_CHANGE_NOTIFY_KEY));
										loadChatMsgData();
									} catch (Exception ex) {
										ex.printStackTrace();
										// On an exception the placeholder is taken out here and
										// the list refreshed once more.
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
										// Reset in finally, so every exit of the worker allows the
										// next load-more.
										mLoadMoreing = false;
									}
								}
							}).start();
						} catch (Exception ex) {
							mLoadMoreing = false;
							ex.printStackTrace();
						}
					} else {
						mLoadMoreing = false;
					}
				}
			}
		}
	}

	/**
	 * Does nothing when the panel is already hidden.
	 */
	private void hideTableLayoutFunction() {
		if (this.mFunctionTableLayout.getVisibility() == View.VISIBLE) {
			this.mFunctionTableLayout.setVisibility(View.GONE);
		}
	}

	private void imageViewRight() {
		String msgText = mMsgContentEditText.getText().toString();
		// Clearing the box before sending also disables the send icon through the text watcher.
		// The text is sent as message type 1.
		mMsgContentEditText.setText("");
		new MessageArrangeAsyncTask(1, msgText, "")
				.execute();
	}

	/**
	 * Toggles the panel; the keyboard is hidden first, before the panel is shown.
	 */
	private void imageViewLeft() {
		if (this.mFunctionTableLayout.getVisibility() == View.VISIBLE) {
			this.mFunctionTableLayout.setVisibility(View.GONE);
		} else {
			hideKeyboard();
			this.mFunctionTableLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * One listener for the panel and both input icons. It maps each entry to its
	 * mediaShareFunction argument, for example the audio entry to 5 and the calendar entry to 7.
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
				mediaShareFunction(8);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Marks shown messages read when a broadcast lists their BatchIDs under GET_BATCHID_LIST.
	 */
	private class MessageReadedBraodcastReceiver extends BroadcastReceiver {
		private class MessageReadedUpdateAsyncTask extends
				AsyncTask<Object, Object, Object> {
			private ArrayList<String> mBatchIDList;
			private boolean mUpdate;

			public MessageReadedUpdateAsyncTask(ArrayList<String> batchIDList) {
				this.mBatchIDList = batchIDList;
				this.mUpdate = false;
			}

			@Override
			protected Object doInBackground(Object... params) {
				// Only IDs present in mMsgDataDic change. IDs from other chats, or of rows not
				// loaded yet, are ignored.
				for (String batchID : this.mBatchIDList) {
					if (mMsgDataDic.containsKey(batchID)) {
						mMsgDataDic.get(batchID).getMsgData()
								.setStatus(2);
						this.mUpdate = true;
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				// The adapter is notified directly and only when something changed. The list order
				// is unchanged, so no refresh broadcast or scroll handling runs.
				if (this.mUpdate) {
					mChatListViewAdapter.notifyDataSetChanged();
				}
			}
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				ArrayList<String> batchIDList = intent
						.getStringArrayListExtra("GET_BATCHID_LIST");
				new MessageReadedUpdateAsyncTask(batchIDList).execute();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Copies the final file status and time of a sent message onto the shown item, matched by
	 * BatchID. Messages not in mMsgDataDic are ignored.
	 */
	private class MessageTransmitFinishedBroadcastReceiver extends
			BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				MsgLogRecipientData msgData = intent
						.getParcelableExtra("DATA_KEY_OF_SENDING_COMPLETED");
				if (msgData != null) {
					if (mMsgDataDic.containsKey(msgData.getBatchID())) {
						mMsgDataDic.get(msgData.getBatchID())
								.getMsgData().setFileStatus(
										msgData.getFileStatus());
						mMsgDataDic.get(msgData.getBatchID())
								.getMsgData().setCreateTime(
										msgData.getCreateTime());
						// updateTimeString recomputes the displayed time from the create time, so
						// it has to follow setCreateTime.
						mMsgDataDic.get(msgData.getBatchID())
								.updateTimeString();
						// Clearing mScrollToEnd makes the following refresh leave the scroll
						// position unchanged.
						mScrollToEnd = false;
						WELVEBEXApplication
								.getLocalBroadcastManagerInstance()
								.sendBroadcast(
										new Intent(
												ACTION_CHAT_MSG_LIST_CHANGE_NOTIFY_KEY));
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Reloads when a broadcast batch of new messages contains any message for this chat.
	 */
	private class GotNewMsgBroadcastReceiver extends BroadcastReceiver {
		private class GotNewMsgAsyncTask extends
				AsyncTask<Object, Object, Object> {
			private ArrayList<MsgLogRecipientData> mDataList;
			private int mNewMsgOfThisChatCount;

			public GotNewMsgAsyncTask(ArrayList<MsgLogRecipientData> dataList) {
				try {
					this.mDataList = dataList;
					this.mNewMsgOfThisChatCount = 0;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			@Override
			protected Object doInBackground(Object... params) {
				for (MsgLogRecipientData msgData : this.mDataList) {
					if (mCurrentNewMsgLog.getChannelType() == msgData
							.getChannelType()) {
						// The key compared depends on channel type: chat ID for 1, channel ID for
						// 2, mobile for 0 and 3. Messages of another channel type never count.
						switch (mCurrentNewMsgLog.getChannelType()) {
						case 1:
							if (mCurrentNewMsgLog.getChatID().equals(
									msgData.getChatID())) {
								this.mNewMsgOfThisChatCount++;
							}
							break;
						case 2:
							if (mCurrentNewMsgLog.getChannelID().equals(
									msgData.getChannelID())) {
								this.mNewMsgOfThisChatCount++;
							}
							break;
						case 3:
						case 0:
							if (mCurrentNewMsgLog.getMobile().equals(
									msgData.getMobile())) {
								this.mNewMsgOfThisChatCount++;
							}
							break;
						default:
							break;
						}
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				if (this.mNewMsgOfThisChatCount > 0) {
					// Raising the limit by the count keeps the older rows in the window: 50 shown
					// plus 3 new gives a limit of 53.
					mCurrentMaxRow += this.mNewMsgOfThisChatCount;
					mScrollToEnd = false;
					loadChatMsgDataInBackground();
				}
			}
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// A missing or empty array starts no task.
				ArrayList<MsgLogRecipientData> dataList = intent
						.getParcelableArrayListExtra("GET_NEW_MESSAGE_MSG_ARRAY_KEY");
				if (dataList != null) {
					if (dataList.size() > 0) {
						new GotNewMsgAsyncTask(dataList).execute();
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Runs on the main thread for every refresh broadcast, so it is where the adapter receives the
	 * current list.
	 */
	private class ChatMsgListChangeBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			mChatListViewAdapter.setData(mChatItemDataArray);
			// The first call after mScrollToEnd was cleared only sets it again, and only when the
			// list holds more than one item. Later calls apply a pending load-more position.
			if (!mScrollToEnd) {				
				if (mChatItemDataArray.size() > 1) {
					mScrollToEnd = true;
				}				
			}
			else {
				// A position above 0 is applied once and reset to 0. Exactly -1 jumps to the top
				// and is left as it is. Any other value is reset to 0.
				if (mLoadMoreScrollPosition > 0) {
					mMsgListView.setSelection(mLoadMoreScrollPosition);
					mLoadMoreScrollPosition = 0;
				} else if (mLoadMoreScrollPosition == -1) {
					mMsgListView.setSelection(0);
				} else {
					mLoadMoreScrollPosition = 0;
				}
			}
		}
	}

	/**
	 * Copies a picked audio file into the voices folder under a new name and sends it as message
	 * type 2. A format that is not audio is reported with a toast in onPostExecute.
	 */
	private class AudioMessageSendAsyncTask extends
			AsyncTask<Object, Object, Object> {
		private Uri mDataUri;
		private boolean mError;
		private String mErrorMessage;

		public AudioMessageSendAsyncTask(Uri dataUri) {
			this.mDataUri = dataUri;
			this.mError = false;
			this.mErrorMessage = "";
		}

		@Override
		protected void onPreExecute() {
			Toast.makeText(NewsActivity.this, R.string.loading,
					Toast.LENGTH_SHORT).show();
		}

		@Override
		protected Object doInBackground(Object... params) {
			try {
				String fileExtension;
				String mimeType;
				String dataUriString = this.mDataUri.toString();
				UtilDebug.Log("AudioMessageSendAsyncTask","AudioMessageSendAsyncTask: " + dataUriString);
				if (dataUriString.startsWith("file://")) {
					fileExtension = MimeTypeMap
							.getFileExtensionFromUrl(dataUriString);
					mimeType = MimeTypeMap.getSingleton()
							.getMimeTypeFromExtension(fileExtension);
				} else {
					Cursor cursor = getContentResolver().query(this.mDataUri,
							new String[] { MediaStore.Video.Media.DATA }, null,
							null, null);
					cursor.moveToFirst();
					String url = cursor.getString(0);
					cursor.close();
					UtilDebug.Log("AudioMessageSendAsyncTask","AudioMessageSendAsyncTask: " + url);
					fileExtension = ACUtility.getFileExtension(url);
					mimeType = MimeTypeMap.getSingleton()
							.getMimeTypeFromExtension(fileExtension);
					UtilDebug.Log("AudioMessageSendAsyncTask","AudioMessageSendAsyncTask fileExtension: "+ fileExtension + "\nfileMimeType"+ mimeType);
				}
				// A missing extension, or the literal string "null", falls back to wav and its
				// MIME type.
				if (ACUtility.isNullOrEmptyString(fileExtension)
						|| fileExtension.equals("null")) {
					fileExtension = "wav";
					mimeType = MimeTypeMap.getSingleton()
							.getMimeTypeFromExtension(fileExtension);
				}
				// A MIME type that is not audio sets mError, so onPostExecute shows
				// file_format_not_support.
				if (mimeType.startsWith("audio")) {
					// Audio other than wav or mp3 is copied byte for byte but saved with an .mp3
					// name.
					if (!"wav".equalsIgnoreCase(fileExtension) && !"mp3".equalsIgnoreCase(fileExtension)) {
						fileExtension = "mp3";
					}
					/**
					*Android提供的是InputStream，這是一個將資料讀取成二進位機碼，然後利用檔案輸出串流以原始二進位方式(ex：01011001)將其寫入至手機剛才建立的原始格式檔案中
					*patters：Java檔案串流的兩大原則 "一、來源使用Reader/InputStream 二、目的使用Writer/OutputStream
					*/
					InputStream is = getContentResolver().openInputStream(this.mDataUri);
					// The UUID name keeps copies apart. The message content is this file name
					// only, not a path.
					String tmpFileName = ACUtility.getUUIDString() + "." + fileExtension;
					File f = new File(ACUtility.getVoicesPath(), tmpFileName);
					//將記憶體資料輸出至傳送出檔案(輸出節點)，並且再轉成緩衝串流
					BufferedOutputStream buf = new BufferedOutputStream(new FileOutputStream(f));
					byte[] buff = new byte[1024];
					int len;
					// Copies in 1 KB chunks until read returns no more bytes.
					while ((len = is.read(buff)) > 0) {
						buf.write(buff, 0, len);
					}
					buf.flush();
					buf.close();
					is.close();
					// The message is created only once the copy exists on disk.
					if (f.exists()) {
						new MessageArrangeAsyncTask(2, tmpFileName, "").execute();
					}
				} else {
					this.mError = true;
					this.mErrorMessage = ACUtility.getResourceString(R.string.file_format_not_support);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			if (this.mError) {
				Toast.makeText(NewsActivity.this, this.mErrorMessage,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Video counterpart of the audio task: copies into the videos folder and sends message type 3.
	 */
	private class VideoMessageSendAsyncTask extends
			AsyncTask<Object, Object, Object> {
		private Uri mDataUri;
		private boolean mError;
		private String mErrorMessage;

		public VideoMessageSendAsyncTask(Uri dataUri) {
			this.mDataUri = dataUri;
			this.mError = false;
			this.mErrorMessage = "";
		}

		@Override
		protected void onPreExecute() {
			Toast.makeText(NewsActivity.this, R.string.loading,
					Toast.LENGTH_SHORT).show();
		}

		@Override
		protected Object doInBackground(Object... params) {
			try {
				String fileExtension;
				String mimeType;
				String dataUriString = this.mDataUri.toString();
				UtilDebug.Log("VideoMessageSendAsyncTask","VideoMessageSendAsyncTask: " + dataUriString);
				if (dataUriString.startsWith("file://")) {
					fileExtension = MimeTypeMap.getFileExtensionFromUrl(dataUriString);
					mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
				} else {
					Cursor cursor = getContentResolver().query(this.mDataUri,
							new String[] { MediaStore.Video.Media.DATA }, null,
							null, null);
					cursor.moveToFirst();
					String url = cursor.getString(0);
					cursor.close();
					UtilDebug.Log("VideoMessageSendAsyncTask","VideoMessageSendAsyncTask: " + url);
					fileExtension = ACUtility.getFileExtension(url);
					mimeType = MimeTypeMap.getSingleton()
							.getMimeTypeFromExtension(fileExtension);
					UtilDebug.Log("VideoMessageSendAsyncTask","VideoMessageSendAsyncTask fileExtension: "+ fileExtension + "\nfileMimeType"	+ mimeType);
				}
				if (ACUtility.isNullOrEmptyString(fileExtension)
						|| fileExtension.equals("null")) {
					// A missing extension falls back to 3gp.
					fileExtension = "3gp";
					mimeType = MimeTypeMap.getSingleton()
							.getMimeTypeFromExtension(fileExtension);
				}
				if (ACUtility.isNullOrEmptyString(mimeType)
						&& ("3gp".equalsIgnoreCase(fileExtension)
								|| "mp4".equalsIgnoreCase(fileExtension)
								|| "avi".equalsIgnoreCase(fileExtension)
								|| "mov".equalsIgnoreCase(fileExtension)
								|| "3gpp".equalsIgnoreCase(fileExtension))) {
					mimeType = "video/*";
				}
				if (mimeType.startsWith("video")) {
					// Video with any other extension is saved with an .mp4 name.
					if (!"3gp".equalsIgnoreCase(fileExtension)
							&& !"mp4".equalsIgnoreCase(fileExtension)
							&& !"avi".equalsIgnoreCase(fileExtension)
							&& !"mov".equalsIgnoreCase(fileExtension)
							&& !"3gpp".equalsIgnoreCase(fileExtension)) {
						fileExtension = "mp4";
					}
					InputStream is = getContentResolver().openInputStream(
							this.mDataUri);
					String tmpFileName = ACUtility.getUUIDString() + "."
							+ fileExtension;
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
					if (f.exists()) {
						new MessageArrangeAsyncTask(
								3, tmpFileName, "")
								.execute();
					}
				} else {
					this.mError = true;
					this.mErrorMessage = ACUtility
							.getResourceString(R.string.file_format_not_support);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			if (this.mError) {
				Toast.makeText(NewsActivity.this, this.mErrorMessage,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Re-encodes a picked or captured photo into a full image and a thumbnail, then sends message
	 * type 4 naming the full image.
	 */
	private class PhotoMessageSendAsyncTask extends
			AsyncTask<Object, Object, Object> {
		private Uri mDataUri;
		private boolean mError;
		private String mErrorMessage;

		public PhotoMessageSendAsyncTask(Uri dataUri) {
			this.mDataUri = dataUri;
			this.mError = false;
			this.mErrorMessage = "";
		}

		@Override
		protected void onPreExecute() {
			Toast.makeText(NewsActivity.this, R.string.loading,
					Toast.LENGTH_SHORT).show();
		}

		@Override
		protected Object doInBackground(Object... params) {
			try {
				// The source is first copied to a temp file so it can be decoded from a File. That
				// copy is deleted after the decode attempt, whether or not it succeeded.
				String tmpFileName = ACUtility.getUUIDString() + ".jpg";
				InputStream is = getContentResolver().openInputStream(
						this.mDataUri);
				File f = new File(ACUtility.getTempPath(), tmpFileName);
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
				if (f.exists()) {
					// Decoded with bound 1280 and resized to fit 1280 by 1280, then written as
					// JPEG at quality 70 under a fresh UUID name.
					Bitmap bigBitmap = ACUtility.decodeFile(f,
							1280);
					if (bigBitmap != null) {
						String bigFileName = ACUtility.getUUIDString() + ".jpg";
						// The thumbnail shares the full image's name with a small_ prefix, for
						// example abc.jpg and small_abc.jpg.
						String smallFileName = "small_" + bigFileName;
						File bigImgFile = new File(ACUtility.getImagesPath(), bigFileName);
						bigBitmap = ACUtility.resizeBitmap(bigBitmap,
								1280,
								1280);
						BufferedOutputStream bigImgBof = new BufferedOutputStream(new FileOutputStream(bigImgFile));
						bigBitmap.compress(Bitmap.CompressFormat.JPEG, 70, bigImgBof);
						bigImgBof.flush();
						bigImgBof.close();
						if (bigImgFile.exists()) {
							File smallImgFile = new File(ACUtility.getImagesPath(),
									smallFileName);
							// The thumbnail is decoded from the saved full image with bound 150
							// and resized to fit 150 by 150.
							Bitmap smallBitmap = ACUtility.decodeFile(
									bigImgFile,
									150);
							smallBitmap = ACUtility.resizeBitmap(
									smallBitmap,
									150,
									150);
							BufferedOutputStream smallImgBof = new BufferedOutputStream(new FileOutputStream(
									smallImgFile));
							smallBitmap.compress(Bitmap.CompressFormat.JPEG, 70, smallImgBof);
							smallImgBof.flush();
							smallImgBof.close();
							if (smallImgFile.exists()) {
								// Sent only when both files exist; the content is the full image's
								// file name.
								new MessageArrangeAsyncTask(
										4,
										bigFileName, "").execute();
							}
						}
					} else {
						// A decode that returns null reports load_error, and so does any exception
						// below.
						this.mError = true;
						this.mErrorMessage = ACUtility
								.getResourceString(R.string.load_error);
					}
					// remove the temporary copy
					f.delete();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				this.mError = true;
				this.mErrorMessage = ACUtility
						.getResourceString(R.string.load_error);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			if (this.mError) {
				Toast.makeText(NewsActivity.this, this.mErrorMessage,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Passes a stored outgoing message to the upload or transmit path, off the main thread.
	 */
	private class MessageSendAsyncTask extends AsyncTask<Object, Object, Object> {
		private MsgLogRecipientData mMsgData;

		public MessageSendAsyncTask(MsgLogRecipientData msgData) {
			this.mMsgData = msgData;
		}

		@Override
		protected Object doInBackground(Object... params) {
			try {
				switch (this.mMsgData.getMsgType()) {
				case 2:	
				case 3:
				case 4:
					// media messages are uploaded, the rest are queued for transmission
					MediaUploadSingleton.getInstance().uploadFile(this.mMsgData);
					break;
				default:
					WELVEBEXApplication.getMessageTransmitSingletonInstance()
							.queueMessageTransmit(this.mMsgData);
					break;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
		}
	}

	/**
	 * Creates, stores and shows one outgoing message, then starts its send. doInBackground builds
	 * and inserts the record; onPostExecute updates the shared list on the main thread.
	 */
	private class MessageArrangeAsyncTask extends
			AsyncTask<Object, Object, ChatMsgItemData> {
		private int mMsgType;
		private String mContent;
		private String mContent2;
		private String mDateString;

		public MessageArrangeAsyncTask(int msgType, String content,
				String content2) {
			this.mMsgType = msgType;
			this.mContent = content;
			this.mContent2 = content2;
			this.mDateString = "";
		}

		@Override
		protected ChatMsgItemData doInBackground(Object... params) {
			ChatMsgItemData msgDataItem = null;
			try {
				// A fresh UUID BatchID links the shown item, mMsgDataDic and later completion
				// broadcasts.
				MsgLogRecipientData msgData = new MsgLogRecipientData();
				msgData.setBatchID(ACUtility.getUUIDString());
				msgData.setMsgType(this.mMsgType);
				msgData.setContent(this.mContent);
				msgData.setChannelID(mCurrentNewMsgLog.getChannelID());
				msgData.setChannelType(mCurrentNewMsgLog.getChannelType());
				msgData.setMobile(mCurrentNewMsgLog.getMobile());
				msgData.setChatID(mCurrentNewMsgLog.getChatID());
				msgData.setChatRecipients(mCurrentNewMsgLog.getChatRecipients());
				msgData.setFileStatus(0);
				msgData.setStatus(0);
				msgData.setContent2(this.mContent2);
				/**
				 *取系統的DateTime
				 */
				msgData.setCreateTime(ACUtility.getNowFormattedDateString());
				msgData.setInOut(1);
				// The current location is attached only when the user setting allows it.
				if (WELVEBEXApplication.getUserInfoSingletonInstance()
						.IsSendLocation()) {
					msgData.setLocation(WELVEBEXApplication
							.getUserInfoSingletonInstance()
							.getCurrentLocation());
				}

				// For channel type 1 the sender becomes the user's own mobile. For type 3 the
				// recipients may be replaced, as described at mSpecificallyTarget.
				switch (msgData.getChannelType()) {
				case 1:
					msgData.setMobile(WELVEBEXApplication
							.getUserInfoSingletonInstance().getSelfMobile());
					break;
				case 3:
					if (mMyChannel) {
						if (mSpecificallyTarget) {
							msgData.setChatRecipients(mSpecificallyTargetJsonString);
						}
					}
					break;
				default:
					break;
				}

				// Media types 2 to 4 start with file status 1; other types keep 0.
				switch (msgData.getMsgType()) {
				case 4:
				case 3:
				case 2:
					msgData.setFileStatus(1);
					break;
				default:
					break;
				}
				// The date comes from the record's own timestamp, so the header matches the one a
				// reload would build.
				this.mDateString = ACUtility.getYYYYMMDDDateString(msgData.getCreateTime());
				/**
				 * 插入一筆待傳送訊息
				 */
				WELVEBEXApplication.getDBControlSingletonInstance().insertMessage(msgData, false);

				msgDataItem = (ChatMsgItemData) ChatMsgItemData.createFromMsgLogRecipient(msgData);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return msgDataItem;
		}

		@Override
		protected void onPostExecute(ChatMsgItemData result) {
			// A null result, from a failure in doInBackground, adds nothing and sends nothing.
			if (result != null) {
				try {
					// Adds a date header when the day has none yet, matching how loadChatMsgData
					// groups rows.
					if (!ACUtility.isNullOrEmptyString(this.mDateString)) {
						if (!mDateStringList.contains(this.mDateString)) {
							mDateStringList.add(this.mDateString);
							ChatDateItemData chatDateItemData = new ChatDateItemData();
							chatDateItemData.setDateString(this.mDateString);
							mChatItemDataArray.add(chatDateItemData);
						}
					}
					mMsgDataDic.put(result.getMsgData().getBatchID(), result);
					mChatItemDataArray.add(result);
					// Raising the limit by one keeps the new row in the next reload's window
					// without dropping the oldest shown row: 25 shown plus one sent gives 26.
					mCurrentMaxRow += 1;
					mScrollToEnd = false;
					WELVEBEXApplication.getLocalBroadcastManagerInstance()
							.sendBroadcast(
									new Intent(
											ACTION_CHAT_MSG_LIST_CHANGE_NOTIFY_KEY));
					// The send starts after the item is in mMsgDataDic, so its completion
					// broadcast can find it.
					new MessageSendAsyncTask(result.getMsgData()).execute();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Calls loadMoreMsgData when scrolling stops with the last row visible and more rows exist.
	 */
	private class ChatListViewOnScrollListener implements ListView.OnScrollListener {
		private boolean mInLast;

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// For example, first visible 10 plus 8 visible equals a total of 18, so the last row
			// is on screen.
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				mInLast = true;
			} else {
				mInLast = false;
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				if (mInLast && mHasMore && !mLoadMoreing) {
					loadMoreMsgData();
				}
			}
		}
	}

	/**
	 * A long press on a message item opens its command list; other items return false.
	 */
	private class ChatListViewOnItemLongClickListener implements
			AdapterView.OnItemLongClickListener {

		private class MsgCommandDeleteAsyncTask extends
				AsyncTask<Object, Object, Object> {
			private ChatMsgItemData mItemData;
			private boolean mDeleteSuccess;

			public MsgCommandDeleteAsyncTask(ChatMsgItemData itemData) {
				this.mItemData = itemData;
				this.mDeleteSuccess = false;
			}

			@Override
			protected void onPreExecute() {
				try {
					Toast.makeText(NewsActivity.this, R.string.deleting,
							Toast.LENGTH_SHORT).show();
					// The item leaves the adapter at once, before the database delete. A
					// successful delete reloads the list; a failed one leaves it hidden until the
					// next reload.
					mChatListViewAdapter.deleteData(this.mItemData);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			@Override
			protected Object doInBackground(Object... params) {
				try {
					// A false return or an exception leaves mDeleteSuccess false, so no reload or
					// completion toast follows.
					this.mDeleteSuccess = WELVEBEXApplication
							.getMessageControlSingletonInstance()
							.deleteMsgLogRecipientData(
									this.mItemData.getMsgData());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				try {
					if (this.mDeleteSuccess) {
						loadChatMsgDataInBackground();
						Toast.makeText(NewsActivity.this,
								R.string.delete_complete, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		private class ChatMsgCommandHandler implements
				DialogInterface.OnClickListener {
			private ChatMsgItemData mItemData;
			private MsgCommandDialogAdapter mDialogAdapter;

			public ChatMsgCommandHandler(ChatMsgItemData itemData) {
				this.mItemData = itemData;
				// The options come from the item's getCommandList, so they can differ from one
				// message to another.
				this.mDialogAdapter = new MsgCommandDialogAdapter(
						NewsActivity.this, this.mItemData.getCommandList());
			}

			public void show() {
				try {
					// No dialog is shown when the item has no commands.
					if (this.mDialogAdapter.getCount() > 0) {
						new AlertDialog.Builder(NewsActivity.this)
								.setTitle(R.string.choose)
								.setAdapter(this.mDialogAdapter, this).create()
								.show();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			@Override
			public void onClick(DialogInterface dialog, int which) {	
				try {
					MsgCommandItemData commandItem = (MsgCommandItemData) this.mDialogAdapter
							.getItem(which);
					if (commandItem != null) {
						// Delete starts MsgCommandDeleteAsyncTask; copy puts the message content
						// on the clipboard.
						switch (commandItem.getItemType()) {
						case MsgCommandItemData.ITEM_TYPE_DELETE:
							new MsgCommandDeleteAsyncTask(mItemData).execute();
							break;
						case MsgCommandItemData.ITEM_TYPE_COPY:
							ClipboardManagerForApiDetect();							
							break;
						default:
							break;
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			
			/*
			 * API level 11 以下使用 android.text.ClipboardManager，
			 * 以上使用 android.content.ClipboardManager。
			 */
			void ClipboardManagerForApiDetect(){
				// HONEYCOMB is API level 11, the split point between the two clipboard classes.
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){   
					clipboardManagerForApiLower11();                    
				}else{  
					clipboardManagerForApi11AndHigher();                    
				}
			}
			
			@SuppressWarnings("deprecation")
			void clipboardManagerForApiLower11(){     	
				ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				clipboardManager.setText(this.mItemData.getMsgData().getContent());
			}

			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			void clipboardManagerForApi11AndHigher(){
				android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				// The label "ChatMsgItemData" is the clip's description; the clip text is the raw
				// message content.
				ClipData clipData = ClipData.newPlainText("ChatMsgItemData", this.mItemData.getMsgData().getContent());
				clipboardManager.setPrimaryClip(clipData);					
			}

		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			try {				
				Object dataObj = mChatListViewAdapter.getItem(position);
				if (dataObj != null) {
					// Only ChatMsgItemData items open the command dialog and consume the press.
					if (dataObj instanceof ChatMsgItemData) {
						ChatMsgItemData itemData = (ChatMsgItemData) dataObj;
						new ChatMsgCommandHandler(itemData).show();
						return true;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return false;
		}
	}
	
	/**
	 * Only the left title icon has an action, which closes this screen.
	 */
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
}
