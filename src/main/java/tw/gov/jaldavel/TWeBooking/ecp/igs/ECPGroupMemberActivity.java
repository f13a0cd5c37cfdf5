/*
 * Shows the members of one contact group and lets the user chat with them, rename the group, add
 * members or remove one. A background thread fetches the member list through ContactService,
 * parses it into ECPContactData and posts a redraw through mHandler, where the adapter takes a
 * copy. Pull-to-refresh restarts at page 1, and scrolling to the end while the server reports more
 * data loads the next page. The title bar's right icon opens a menu whose choices start the rename
 * screen or a contact selector. Their results come back in onActivityResult and run AsyncTasks
 * that call the server and then reload the list.
 */
package tw.gov.jaldavel.TWeBooking.ecp.igs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;

import java.util.ArrayList;

import me.maxwin.view.XListView;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.ChatActivity;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.EVERY8DECPBaseActivity;
import tw.gov.jaldavel.TWeBooking.ecp.adapter.MsgCommandDialogAdapter;
import tw.gov.jaldavel.TWeBooking.ecp.addressbook.ECPAddEnterpriseContactSelectorActivity;
import tw.gov.jaldavel.TWeBooking.ecp.addressbook.ECPAddPersonalContactSelectorActivity;
import tw.gov.jaldavel.TWeBooking.ecp.addressbook.api.ContactService;
import tw.gov.jaldavel.TWeBooking.ecp.addressbook.data.ECPContactData;
import tw.gov.jaldavel.TWeBooking.ecp.data.MsgCommandItemData;
import tw.gov.jaldavel.TWeBooking.ecp.data.NewMsgLogData;
import tw.gov.jaldavel.TWeBooking.ecp.dialog.IconDialog;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;
import tw.gov.jaldavel.TWeBooking.ecp.widget.ACImageView;

/**
 * Implements IXListViewListener so the XListView calls onRefresh when the user pulls down on the
 * list.
 */
public class ECPGroupMemberActivity extends EVERY8DECPBaseActivity implements
		XListView.IXListViewListener {

	private static final String THE_GROUP_MEMBER_LIST_CACHE_DIC_FILENAME_PREFIX = "TheGroupMemberListCacheDic_";

	private static final String CACHE_FILENAME_EXTENSION = ".json";

	/**
	 * Intent extra key for the group ID; onCreate reads it and startEditActivityForResult passes
	 * it on to the rename screen.
	 */
	public static final String KEY_OF_GROUP_ID = "KEY_OF_GROUP_ID";

	/**
	 * Intent extra key for the group name, used the same two ways as KEY_OF_GROUP_ID.
	 */
	public static final String KEY_OF_GROUP_NAME = "KEY_OF_GROUP_NAME";

	private String TAG = this.getClass().getName();

	private XListView mDataListView;

	private Handler mHandler;

	private MemberListViewAdapter mListViewAdapter;

	private TextView mAMemberTextView;

	/**
	 * Set to true in the finally block of every load, whether the load succeeded or not.
	 */
	private boolean mInitDataLoaded;

	/**
	 * Guard for loadMoreData, so a new page is not requested while one is loading; the finally
	 * block of each load clears it.
	 */
	private boolean mLoadMoreing;

	/**
	 * Page 1 means the load replaces the list; a higher page keeps the current members at the
	 * front and appends the new ones.
	 */
	private int mCurrentPageNumber;

	/**
	 * Copied from the server's IsHasMore flag; scrolling to the end loads another page only while
	 * it is true.
	 */
	private boolean mHasMore;

	/**
	 * User number of the last member after a successful load, kept in the same way on every page.
	 */
	private int mOldestSN;

	private Button mChatButton;

	/**
	 * Built once in onCreate and shown again each time the right title icon is tapped.
	 */
	private AlertDialog mFunctoinalDialog;

	/**
	 * The list that all loads read and write and that chat and delete use; a successful load
	 * replaces it as a whole, and the adapter holds its own copy.
	 */
	private ArrayList<ECPContactData> mECPContactDataList;

	/**
	 * Both contact selector screens use this code, so onActivityResult treats their results the
	 * same way.
	 */
	private static final int REQUEST_OF_ADD_MEMBER_CONTACT_SELECT = 1;

	private static final int REQUEST_OF_EDIT_GROUP_NAME = 2;

	private String mGroupID;

	private String mGroupName;

	private ImageView mTitleLeftIconImageView;

	private ImageView mTitleRightIconImageView;

	/**
	 * The title icons belong to the custom title layout, so this must run after onCreate has
	 * installed that layout with setFeatureInt.
	 */
	private void setTitlebar() {
		TitleBarClickListener titleBarClickListener = new TitleBarClickListener();
		mTitleLeftIconImageView = (ImageView) getWindow().findViewById(
				R.id.titleLeftIconImageView);
		mTitleLeftIconImageView.setOnClickListener(titleBarClickListener);
		mTitleRightIconImageView = (ImageView) getWindow().findViewById(
				R.id.titleRightIconImageView);
		mTitleRightIconImageView.setOnClickListener(titleBarClickListener);
	}

	/**
	 * Looks the title view up on each call; it runs again after every reload so that a rename
	 * shows up.
	 */
	private void setTitleText(String text) {
		TextView titleTextView = (TextView) getWindow().findViewById(
				R.id.titleTextView);
		titleTextView.setText(text);
	}

	// //////////////////////////////////////////////////////////
	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Android requires requestWindowFeature to run before setContentView, and setFeatureInt
		// after it, or the custom title bar is not applied.
		super.onCreate(savedInstanceState);

		// Display title bar
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_group_member);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.window_title_bar_member_activity);

		setTitlebar();

		// An exception anywhere in this block stops the rest of the setup, and it is only printed.
		try {

			mDataListView = (XListView) findViewById(R.id.listViewData);
			mHandler = new Handler();

			// Get groupID from intent
			mGroupID = getIntent().getStringExtra(KEY_OF_GROUP_ID);
			mGroupName = getIntent().getStringExtra(KEY_OF_GROUP_NAME);
			// The name is shown exactly as received; only the ID is normalized below.
			setTitleText(mGroupName);
			// A missing or empty group ID becomes "", so the service calls never get null.
			if (TextUtils.isEmpty(mGroupID)) {
				mGroupID = "";
			}

			// Initial member list view
			mListViewAdapter = new MemberListViewAdapter();
			mDataListView.setAdapter(mListViewAdapter);
			// The scroll listener drives paging, and the XListView listener drives
			// pull-to-refresh.
			mDataListView.setOnScrollListener(new DataListViewOnScrollListener());
			mDataListView.setXListViewListener(this);
			mDataListView.setPullRefreshEnable(true);
			// 預設分隔線為Null
			mDataListView.setDivider(null);
			mDataListView
					.setOnItemClickListener(new ContactsListItemClickListener());
			// 設定ListView的選項長按時的監聽事件
			mDataListView
					.setOnItemLongClickListener(new DataListViewOnItemLongClickListener());

			// Initial A member text
			mAMemberTextView = (TextView) findViewById(R.id.textViewAMember);

			// Initial data variables
			mInitDataLoaded = false;
			// These starting values make the first load a page-1 load that replaces the list.
			mLoadMoreing = false;
			mECPContactDataList = new ArrayList<ECPContactData>();
			mCurrentPageNumber = 1;
			mHasMore = false;
			mOldestSN = 0;

			// Load data
			loadDataFromServerInBackground();

			// Initial chat button
			mChatButton = (Button) findViewById(R.id.buttonChat);
			// Chat starts only when at least one member is loaded, and the activity closes after
			// ChatActivity starts.
			mChatButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mECPContactDataList != null
							&& mECPContactDataList.size() > 0) {
						startChat();
						// Close this activity
						finish();
					}
				}
			});

			// Initial functional dialog
			mFunctoinalDialog = new AlertDialog.Builder(this)
					.setTitle(R.string.choose)
					.setItems(R.array.ecp_dialog_contact_string,
							new FunctionalDialogOnClickListener())
					.setNeutralButton(R.string.cancel, null).create();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// //////////////////////////////////////////////////////////
	/**
	 * onResume
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	// //////////////////////////////////////////////////////////
	/**
	 * onPause
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results with other request codes, and results that are not RESULT_OK, are ignored.
		switch (requestCode) {

		case REQUEST_OF_ADD_MEMBER_CONTACT_SELECT:
			if (resultCode == RESULT_OK) {
				if (data != null
						&& data.hasExtra("KEY_OF_CONTACT_SELECTED_LIST")) {
					ArrayList<ECPContactData> selectedContactList = data
							.getParcelableArrayListExtra("KEY_OF_CONTACT_SELECTED_LIST");
					// An empty selection sends no request to the server.
					if (selectedContactList.size() > 0) {
						new AddMemberAsyncTask(selectedContactList).execute();
					}
				}
			}

			break;

		case REQUEST_OF_EDIT_GROUP_NAME:
			if (resultCode == RESULT_OK) {
				if (data != null
						&& data.hasExtra("EDIT_GROUP_NAME")) {
					UtilDebug.Log(
							TAG,
							"onActivityResult ECPEditGroupNameActivity.EDIT_GROUP_NAME: "
									+ data.getStringExtra("EDIT_GROUP_NAME"));
					// The new name is not applied locally here; ChannelNameSettingAsyncTask sets
					// mGroupName only after the server reports success.
					String name = data
							.getStringExtra("EDIT_GROUP_NAME");
					new ChannelNameSettingAsyncTask(name).execute();

				}
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Joins the mobiles of every member except the user with ";", then opens ChatActivity with a
	 * new NewMsgLogData. For example, members with mobiles A, self and B give the recipients
	 * "A;B".
	 */
	private void startChat() {
		StringBuilder tmpChatRecipient = new StringBuilder();
		int tmpCount = 0;
		for (ECPContactData contact : mECPContactDataList) {

			// Skip self, only other members are recipients
			if (contact.getMobile().equals(
					WELVEBEXApplication.getUserInfoSingletonInstance()
							.getSelfMobile())) {
				continue;
			}

			// The separator goes before every recipient but the first, so no ";" is left at either
			// end.
			if (tmpCount > 0) {
				tmpChatRecipient.append(";");
			}

			tmpChatRecipient.append(contact.getMobile());

			tmpCount++;

		}
		Intent tmpIntent = new Intent(this, ChatActivity.class);
		NewMsgLogData tmpNewMsgLogData = new NewMsgLogData();
		tmpNewMsgLogData.setChannelType(1);
		tmpNewMsgLogData.setMobile(WELVEBEXApplication
				.getUserInfoSingletonInstance().getSelfMobile());
		tmpNewMsgLogData.setChatRecipients(tmpChatRecipient.toString());
		// A new UUID on each call, so each chat started here gets its own chat ID.
		tmpNewMsgLogData.setChatID(ACUtility.getUUIDString()); // Set unique
																// chatID
		tmpIntent.putExtra("NEW_MSG_LOG_DATA_KEY",
				tmpNewMsgLogData);
		startActivity(tmpIntent);
	}

	// //////////////////////////////////////////////////////////
	/**
	 * Load data from server
	 */
	private void loadDataFromServerInBackground() {
		try {
			UtilDebug.Log(TAG, "loadDataFromServerInBackground Run");
			// Each call starts its own thread. Nothing here waits for or cancels an earlier load,
			// so the last load to finish sets the list.
			Thread webServiceThread = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						try {
							UtilDebug.Log(TAG,
									"loadDataFromServerInBackground in Runnable");
							loadDataFromServerThread();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					} finally {
					}
				}
			});
			webServiceThread.start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Runs on a worker thread. It builds a new list in tmpDataList and makes it the member list
	 * only when the server reports success. Either way, the finally block clears the paging guard
	 * and posts a redraw.
	 */
	private void loadDataFromServerThread() {
		UtilDebug.Log(TAG, "begin loadDataFromServerThread");
		// //webService start//////////////////////////////////////////////>
		ArrayList<ECPContactData> tmpDataList = new ArrayList<ECPContactData>();
		boolean loaded = false;
		try {
			// Call service to get contact list
			JsonNode resultNode;
			// Both branches make the same service call; the page number only decides whether the
			// current members are kept in front of the result.
			if (mCurrentPageNumber == 1) {
				// PageNumber = 1
				resultNode = ContactService
						.getPersonalContactsByGroupID(mGroupID);
				UtilDebug.Log(TAG, "mCurrentPageNumber=1\n"
						+ resultNode.asText());
			} else {
				// PageNumber = 2,3,.....
				resultNode = ContactService
						.getPersonalContactsByGroupID(mGroupID);
				UtilDebug.Log(TAG, "mCurrentPageNumber=2 以上\n"
						+ resultNode.asText());
				// Seeding with the current members makes the result an append. For example, 20
				// shown members and 20 returned give 40.
				tmpDataList.addAll(mECPContactDataList);
			}

			// Parse result JsonNode
			if (resultNode != NullNode.instance
					&& resultNode.has("IsSuccess")
					&& resultNode.get("IsSuccess").asBoolean(false)) {

				if (mCurrentPageNumber == 1) {

				}

				// When IsHasMore is missing, mHasMore keeps the value it had before.
				if (resultNode.has("IsHasMore")) {
					mHasMore = resultNode.get("IsHasMore").asBoolean(false);
				}

				// Get MemberList node and parse to Contact data list
				tmpDataList.addAll(ECPContactData
						.parseDataFromJsonArrayNodes(resultNode.get("MemberList")));

				// Set OldestSN if the member list is not empty
				if (tmpDataList.size() > 0) {
					mOldestSN = tmpDataList.get(tmpDataList.size() - 1)
							.getUserNo();
				}
				loaded = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// The finally block also runs after an exception, so the paging guard is always
			// released and the redraw stops the pull-to-refresh header even on failure.
			mInitDataLoaded = true;
			mLoadMoreing = false;
			// Replace ECPContactDataList only on success, so a failure keeps the members shown
			if (loaded) {
				mECPContactDataList = tmpDataList;
			}
			// Reload DataListView on the main thread
			reloadDataListViewOnMainThread();
		}
		// //webService end//////////////////////////////////////////////>
	}

	/**
	 * The flag is checked again inside synchronized(this), so two calls that both pass the first
	 * check still advance the page only once.
	 */
	private void loadMoreData() {
		if (!mLoadMoreing) {
			synchronized (this) {
				try {
					if (!mLoadMoreing) {
						mLoadMoreing = true;
						// Increase mCurrentPageNumber
						mCurrentPageNumber++;

						UtilDebug.Log(TAG, "loadMoreData");
						UtilDebug.Log(TAG,
								"mCurrentPageNumber: " + mCurrentPageNumber);

						// Load data
						loadDataFromServerInBackground();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

	}

	@Override
	public void onRefresh() {
		try {
			// Only the page number is reset; a load that is still running finishes on its own.
			mCurrentPageNumber = 1;
			UtilDebug.Log(TAG, "onRefresh");
			// Load data
			loadDataFromServerInBackground();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// //////////////////////////////////////////////////////////
	/**
	 * reloadDataListView
	 */
	private void reloadDataListViewOnMainThread() {
		try {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					reloadDataListViewProcess();
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void reloadDataListViewProcess() {
		try {
			// The adapter copies the list, so later changes to mECPContactDataList show only after
			// the next reload.
			mListViewAdapter.setData(mECPContactDataList);
			mDataListView.stopRefresh();
			mDataListView.setRefreshTime(ACUtility
					.getHHmmDateString(ACUtility.getNowFormattedDateString()));
			// Shows the wall_member label followed by the member count, for example the label and
			// then 12 for 12 members.
			mAMemberTextView.setText(getResources().getString(
					R.string.wall_member)
					+ mECPContactDataList.size());
			setTitleText(mGroupName);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void functionInDialog() {
		mFunctoinalDialog.show();
	}

	/**
	 * Passes group type 2 together with the current name and ID; the result comes back under
	 * REQUEST_OF_EDIT_GROUP_NAME.
	 */
	private void startEditActivityForResult() {
		Intent intent = new Intent(ECPGroupMemberActivity.this,
				ECPEditGroupNameActivity.class);
		intent.putExtra("KEY_OF_GROUP_TYPE", 2);
		intent.putExtra(
				KEY_OF_GROUP_NAME,
				mGroupName);
		intent.putExtra(
				KEY_OF_GROUP_ID,
				mGroupID);
		ECPGroupMemberActivity.this.startActivityForResult(intent,
				ECPGroupMemberActivity.REQUEST_OF_EDIT_GROUP_NAME);
	}

	/**
	 * Personal and enterprise selection share one request code, so both results go through
	 * AddMemberAsyncTask.
	 */
	private void startPersonalContactActivityForResult() {
		Intent intent = new Intent(ECPGroupMemberActivity.this,
				ECPAddPersonalContactSelectorActivity.class);
		ECPGroupMemberActivity.this.startActivityForResult(intent,
				ECPGroupMemberActivity.REQUEST_OF_ADD_MEMBER_CONTACT_SELECT);
	}

	private void startEnterpriseContactActivityForResult() {
		Intent intent = new Intent(ECPGroupMemberActivity.this,
				ECPAddEnterpriseContactSelectorActivity.class);
		ECPGroupMemberActivity.this.startActivityForResult(intent,
				ECPGroupMemberActivity.REQUEST_OF_ADD_MEMBER_CONTACT_SELECT);
	}

	// //////////////////////////////////////////////////////////
	/**
	 * Class ChannelNameSettingAsyncTask
	 */
	private class ChannelNameSettingAsyncTask extends
			AsyncTask<Object, Object, Object> {
		/**
		 * mSuccess starts as false, so an exception in doInBackground ends in the failure toast.
		 */
		private String mName;
		private boolean mSuccess;
		private String mErrorMessage;

		public ChannelNameSettingAsyncTask(String name) {
			mName = name;
			mSuccess = false;
			mErrorMessage = "";
		}

		@Override
		protected void onPreExecute() {
			Toast.makeText(ECPGroupMemberActivity.this,
					R.string.ecp_edit_group_name_update,
					Toast.LENGTH_SHORT).show();
		}

		@Override
		protected Object doInBackground(Object... params) {
			try {
				JsonNode resultNode = ContactService
						.modifyPersonalContactGroupName(mGroupID, mName);
				// A null, NullNode or IsSuccess-less response shows the connection-exception text;
				// the server's Description is used only when it reports failure.
				if (resultNode != null && resultNode != NullNode.instance
						&& resultNode.has("IsSuccess")) {
					mSuccess = resultNode.get("IsSuccess").asBoolean(false);
					if (!mSuccess) {
						mErrorMessage = resultNode.get("Description").asText();
					}
				} else {
					mErrorMessage = ACUtility
							.getResourceString(R.string.connection_exception);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				if (!mSuccess) {
					Toast.makeText(ECPGroupMemberActivity.this, mErrorMessage,
							Toast.LENGTH_SHORT).show();
				} else {
					// mGroupName changes before the reload, so reloadDataListViewProcess puts the
					// new name in the title.
					mGroupName = mName;
					loadDataFromServerInBackground();
					Toast.makeText(ECPGroupMemberActivity.this,
							R.string.ecp_edit_group_name_success,
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	// //////////////////////////////////////////////////////////
	/**
	 * Class FunctionalDialogOnClickListener
	 */
	private class FunctionalDialogOnClickListener implements
			DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			try {
				dialog.dismiss();
				UtilDebug.Log("FunctionalDialogOnClickListener", "choose: "
						+ which);

				switch (which) {
				case 0:
					// Edit group
					startEditActivityForResult();
					break;
				case 1:
					// New contacts
					startPersonalContactActivityForResult();
					break;
				case 2:
					// New enterprise group
					startEnterpriseContactActivityForResult();
					break;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	// //////////////////////////////////////////////////////////
	/**
	 * Class DataListViewOnItemLongClickListener
	 */
	private class DataListViewOnItemLongClickListener implements
			AdapterView.OnItemLongClickListener {

		/**
		 * Class MemberCommandHandler
		 */
		private class MemberCommandHandler implements
				DialogInterface.OnClickListener {
			/**
			 * The member that was long-pressed; the delete confirmation acts on it.
			 */
			private ECPContactData mECPContactData;
			private MsgCommandDialogAdapter mDialogAdapter;

			public MemberCommandHandler(ECPContactData memberData) {
				mECPContactData = memberData;
				// Only the delete command is added, so this menu always has exactly one entry.
				ArrayList<MsgCommandItemData> dataList = new ArrayList<MsgCommandItemData>();
				// Delete member command
				dataList.add(new MsgCommandItemData(MsgCommandItemData.ITEM_TYPE_DELETE));
				mDialogAdapter = new MsgCommandDialogAdapter(
						ECPGroupMemberActivity.this, dataList);
			}

			public void show() {
				try {
					// The menu is shown only when the adapter has entries.
					if (mDialogAdapter.getCount() > 0) {
						new AlertDialog.Builder(ECPGroupMemberActivity.this)
								.setTitle(R.string.choose)
								.setAdapter(mDialogAdapter, this).create()
								.show();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					// Maps the tapped index back to its command item and asks for confirmation
					// before deleting.
					MsgCommandItemData commandItem = (MsgCommandItemData) mDialogAdapter
							.getItem(which);
					if (commandItem != null) {
						switch (commandItem.getItemType()) {
						case MsgCommandItemData.ITEM_TYPE_DELETE:
							new AlertDialog.Builder(ECPGroupMemberActivity.this)
									.setTitle(R.string.delete_member)
									.setMessage(R.string.delete_member_confirm)
									.setPositiveButton(
											R.string.ok,
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// Deletion starts only from the confirmation's
													// positive button; cancel just closes the dialog.
													new DeleteMemberAsyncTask(
															mECPContactData)
															.execute();
												}
											})
									.setNegativeButton(R.string.cancel, null)
									.create().show();
							break;
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		// /////////////////////////////////
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long itemId) {
			try {
				// Only rows whose item is an ECPContactData open the menu, so header or footer
				// rows of the XListView do not. Returning true consumes the long press.
				Object dataObj = mDataListView.getItemAtPosition(position);
				if (dataObj != null && dataObj instanceof ECPContactData) {
					ECPContactData itemData = (ECPContactData) dataObj;
					// Show dialog for choosing command for current member data
					new MemberCommandHandler(itemData).show();
					return true;
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return false;
		}

	}

	// //////////////////////////////////////////////////////////
	/**
	 * Class ContactsListItemClickListener
	 */
	private class ContactsListItemClickListener implements
			AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Show icon in IconDialog
			ECPContactData data = (ECPContactData) parent.getAdapter().getItem(
					position);

			// Icon dialog
			IconDialog iconDialog = new IconDialog(ECPGroupMemberActivity.this,
					data);
			iconDialog.show();

		}

	}

	// //////////////////////////////////////////////////////////
	/**
	 * Class DeleteMemberAsyncTask
	 */
	private class DeleteMemberAsyncTask extends AsyncTask<Object, Object, Object> {
		/**
		 * mSuccess defaults to false, so an exception during the delete ends in the failure toast.
		 */
		private ECPContactData mContactData;
		private boolean mSuccess;
		private String mErrorMessage;

		public DeleteMemberAsyncTask(ECPContactData contactData) {
			mContactData = contactData;
		}

		@Override
		protected void onPreExecute() {
			Toast.makeText(ECPGroupMemberActivity.this,
					R.string.member_deleting, Toast.LENGTH_SHORT).show();
		}

		@Override
		protected Object doInBackground(Object... params) {
			try {
				// 先將此人從資料集中移除，提升UI速度
				mECPContactDataList.remove(mContactData);
				reloadDataListViewOnMainThread();

				ArrayList<ECPContactData> contactList = new ArrayList<ECPContactData>();
				contactList.add(mContactData);

				// Sends a one-element list, because the service takes a list of contacts.
				JsonNode resultNode = ContactService.removePersonalContact(
						mGroupID, contactList);

				if (resultNode != null && resultNode != NullNode.instance
						&& resultNode.has("IsSuccess")) {
					mSuccess = resultNode.get("IsSuccess").asBoolean(false);
					if (!mSuccess) {
						mErrorMessage = resultNode.get("Description").asText();
					}
				} else {
					mErrorMessage = ACUtility
							.getResourceString(R.string.connection_exception);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				if (!mSuccess) {
					Toast.makeText(ECPGroupMemberActivity.this, mErrorMessage,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ECPGroupMemberActivity.this,
							R.string.member_delete_success, Toast.LENGTH_SHORT)
							.show();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	// //////////////////////////////////////////////////////////
	/**
	 * Class AddMemberAsyncTask
	 */
	private class AddMemberAsyncTask extends AsyncTask<Object, Object, Object> {
		private ArrayList<ECPContactData> mContactList;
		private boolean mSuccess = false;
		private String mErrorMessage = "";

		public AddMemberAsyncTask(ArrayList<ECPContactData> contactList) {
			mContactList = contactList;
		}

		@Override
		protected void onPreExecute() {
			Toast.makeText(ECPGroupMemberActivity.this,
					R.string.member_adding, Toast.LENGTH_SHORT).show();
		}

		@Override
		protected Object doInBackground(Object... params) {
			try {
				JsonNode resultNode = ContactService.addPersonalContact(
						mGroupID, mContactList);
				if (resultNode != null && resultNode != NullNode.instance
						&& resultNode.has("IsSuccess")) {
					// IsSuccess is read the same way as in the other tasks; Description is read
					// only when it is false.
					mSuccess = resultNode.get("IsSuccess").asBoolean(false);
					if (!mSuccess) {
						mErrorMessage = resultNode.get("Description").asText();
					}
				} else {
					mErrorMessage = ACUtility
							.getResourceString(R.string.connection_exception);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				if (!mSuccess) {
					Toast.makeText(ECPGroupMemberActivity.this, mErrorMessage,
							Toast.LENGTH_SHORT).show();
				} else {
					// After a successful add, the list is loaded again to show the new members,
					// using the current page number.
					loadDataFromServerInBackground();
					Toast.makeText(ECPGroupMemberActivity.this,
							R.string.member_add_success, Toast.LENGTH_SHORT)
							.show();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	// //////////////////////////////////////////////////////////
	/**
	 * Class DataListViewOnScrollListener
	 */
	private class DataListViewOnScrollListener implements AbsListView.OnScrollListener {
		/**
		 * True when the last onScroll showed the final row of the list.
		 */
		private boolean mInLast;

		// //////////////////////////////////
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// The end is reached when the first visible index plus the visible count equals the
			// total. For example, 10 + 5 = 15 with 15 items.
			if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
				mInLast = true;
			} else {
				mInLast = false;
			}
		}

		// //////////////////////////////////
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			try {
				// A new page is requested only when scrolling stops at the end and the server
				// reported more data. Resetting mInLast keeps the next idle event from requesting
				// again before a scroll.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& mInLast) {
					if (mHasMore) {
						UtilDebug.Log(TAG, "onScrollStateChanged");
						loadMoreData();
						mInLast = false;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}

	// //////////////////////////////////////////////////////////
	/**
	 * Class MemberListViewAdapter
	 */
	private class MemberListViewAdapter extends BaseAdapter {
		/**
		 * The adapter's own list, which setData replaces; the rows are drawn only from this list.
		 */
		private ArrayList<ECPContactData> mDataList;

		// ////////////////////////////////////
		public MemberListViewAdapter() {
			mDataList = new ArrayList<ECPContactData>();
		}

		// ////////////////////////////////////
		// This method keeps a copy of the given arraylist object.
		public void setData(ArrayList<ECPContactData> dataList) {
			try {
				// Copying keeps the rows the same if the worker thread later changes or replaces
				// mECPContactDataList.
				mDataList = new ArrayList<ECPContactData>(dataList);
				this.notifyDataSetChanged();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// ////////////////////////////////////
		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public Object getItem(int position) {
			// An out-of-range position is printed and returns null instead of throwing.
			Object item = null;
			try {
				item = mDataList.get(position);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return item;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports ID 0.
			return 0;
		}

		// ////////////////////////////////////
		// This method loads the data into the list view
		// It is called automatically by the list view and you have no influence
		// on when this method is called.
		// parent represents the listview, convertView is the raw xml of a
		// single row
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows reuse the holder stored in their tag, so findViewById runs only when a
			// row is first inflated.
			View v = convertView;
			ContactViewHolder cvh;

			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.list_view_item_contact, null);
				// We need to create a new holder and assign all ui elements
				// reachable from v to this holder:
				cvh = new ContactViewHolder();
				cvh.titleTextView = (TextView) v
						.findViewById(R.id.textViewTitle);
				cvh.chooseImageView = (ImageView) v
						.findViewById(R.id.imageViewChoose);
				cvh.iconImageView = (ACImageView) v
						.findViewById(R.id.imageViewIcon);
				// Set Default Icon
				cvh.iconImageView.setPlaceholderImage(R.drawable.user_pic);
				// save link to holder in the row-xml
				v.setTag(cvh);
			} else {
				cvh = (ContactViewHolder) v.getTag();
			}

			// get data for the current row
			// We now have to pay attention that our new holder is
			// attached to the row.
			ECPContactData data = (ECPContactData) getItem(position);
			// If Nickname is not empty, set this text
			if (!TextUtils.isEmpty(data.getNickname())) {
				cvh.titleTextView.setText(data.getNickname());
			} else {
				cvh.titleTextView.setText(data.getMobile());
			}
			cvh.iconImageView.setImageUrl(data.getPhoto());
			// The choose icon is hidden because this list is not used to select contacts.
			cvh.chooseImageView.setVisibility(View.GONE);

			return v;
		}

		// ////////////////////////////////////
		/**
		 * ViewHolder, all elements in the view must add to this holder
		 */
		class ContactViewHolder {
			ACImageView iconImageView;
			TextView titleTextView;
			ImageView chooseImageView;
		}
	}

	// ///////////////////////////////////////
	/**
	 * Class TitleBarClickListener
	 */
	private class TitleBarClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The left icon closes the screen, and the right icon opens the group menu; taps on
			// other views are ignored.
			switch (v.getId()) {
			case R.id.titleLeftIconImageView:
				finish();
				break;
			case R.id.titleRightIconImageView:
				functionInDialog();
				break;
			}
		}

	}
}
