/*
 * Shows the user's personal address book as one flat list of section headers, groups and contacts,
 * and lets the user search it, add groups and members, and delete them with a long click. On the
 * first resume two background threads start: one fills the list from a JSON cache file, the other
 * fetches the book from ContactService, rewrites that cache and replaces the list. A flag stops
 * the cache from overwriting server data that arrived first. Both threads post the redraw to the
 * main thread through a Handler. Add and delete run as AsyncTasks that call ContactService, toast
 * the outcome and, where the shown list may be wrong, fetch the whole book again.
 */
package tw.gov.jaldavel.TWeBooking.ecp.addressbook;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Locale;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.EVERY8DECPBaseActivity;
import tw.gov.jaldavel.TWeBooking.ecp.adapter.MsgCommandDialogAdapter;
import tw.gov.jaldavel.TWeBooking.ecp.addressbook.adapter.ECPAddressBookAdapter;
import tw.gov.jaldavel.TWeBooking.ecp.addressbook.api.ContactService;
import tw.gov.jaldavel.TWeBooking.ecp.addressbook.data.ECPAddressBookData;
import tw.gov.jaldavel.TWeBooking.ecp.addressbook.data.ECPAddressBookDataContact;
import tw.gov.jaldavel.TWeBooking.ecp.addressbook.data.ECPAddressBookDataGroup;
import tw.gov.jaldavel.TWeBooking.ecp.addressbook.data.ECPAddressBookDataSection;
import tw.gov.jaldavel.TWeBooking.ecp.addressbook.data.ECPContactData;
import tw.gov.jaldavel.TWeBooking.ecp.addressbook.data.ECPGroupData;
import tw.gov.jaldavel.TWeBooking.ecp.data.MsgCommandItemData;
import tw.gov.jaldavel.TWeBooking.ecp.dialog.IconDialog;
import tw.gov.jaldavel.TWeBooking.ecp.igs.ECPEditGroupNameActivity;
import tw.gov.jaldavel.TWeBooking.ecp.igs.ECPGroupMemberActivity;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;

/**
 * 個人通訊錄activity
 */
public class ECPPersonalAddressBookActivity extends
		EVERY8DECPBaseActivity {

	private final static String TAG = "ECPPersonalAddressBookActivity";
	
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult to pick the
	 * follow-up task.
	 */
	public final static int REQUEST_OF_ADD_MEMBER_CONTACT_SELECT = 1;
	public final static int REQUEST_OF_EDIT_GROUP_NAME = 2;
	
	/**
	 * loadCacheFile reads this file and loadDataFromServerThread writes it, both under
	 * ACUtility.getTempPath(), so the last successful server reply is what the next launch shows
	 * first.
	 */
	private final static String THE_PERSONAL_ADDRESS_BOOK_CACHE_FILENAME = "THE_PERSONAL_ADDRESS_BOOK_CACHE_FILENAME.json";
	
	/**
	 * False from onCreate until the first server load finishes, whether it succeeded or not. While
	 * it is false, onResume starts both loads again and the cache load may still replace the list.
	 */
	private boolean mInitLoadServerData;
	private ImageView mTitleLeftIconImageView;
	private ImageView mTitleRightIconImageView;
	private TextView mTitleTextView;
	private Button mAddGroupButton;
	private Button mAddMemberButton;
	private ListView ecpAddressBookListView;
	private ECPAddressBookAdapter mContactsListViewAdapter;
	private EditText mSearchEditView;
	private Handler mHandler;
	/**
	 * Flat list in display order: groupSection, its groups, contactSection, its contacts. Either
	 * block is left out when it has no entries. Search, clicks and deletion all work on this list.
	 */
	private ArrayList<ECPAddressBookData> mContactsList;
	/**
	 * Built once in onCreate and reused by every load, so contains, remove and equals in
	 * reloadDataListViewProcess can find them in the list.
	 */
	private ECPAddressBookDataSection groupSection;
	private ECPAddressBookDataSection contactSection;
	
	/**
	 * Looks up the title-bar views inside the custom title layout set in onCreate, so it must run
	 * after setFeatureInt. Only the left icon gets a listener, and the right icon is hidden.
	 */
	private void setTitlebar() {
		TitleBarClickListener t = new TitleBarClickListener();
		mTitleLeftIconImageView = (ImageView)getWindow().findViewById(R.id.titleLeftIconImageView);
		mTitleLeftIconImageView.setOnClickListener(t);
		mTitleRightIconImageView = (ImageView)getWindow().findViewById(R.id.titleRightIconImageView);
		mTitleRightIconImageView.setVisibility(View.INVISIBLE);
		mTitleTextView = (TextView)getWindow().findViewById(R.id.titleTextView);
	}
	
	private void setTitleTextView(int id) {
		mTitleTextView.setText(id);
	}
	
	private class TitleBarClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// 按下左鍵，回上一層Activity
			switch (v.getId()) {
			// The left icon is the back control; finishing returns to whichever activity started
			// this one.
			case R.id.titleLeftIconImageView:
				finish();
				break;
			}
		}
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A custom title must be requested before setContentView and its layout set with
		// setFeatureInt after it, which is why these three calls come in this order.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_personal_address_book);
		
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title_bar_return);
		setTitlebar();
		setTitleTextView(R.string.slide_fragment_personal_contact_list);
		
		mSearchEditView = (EditText)findViewById(R.id.edit_text_search);
		// Each edit of the search box starts a new filter task; see ContactSearchTextWatcher.
		mSearchEditView.addTextChangedListener(new ContactSearchTextWatcher());
		// 設定新增群組按鈕
		ButtonOnClickListener buttonOnClick = new ButtonOnClickListener();
		mAddGroupButton = (Button)findViewById(R.id.buttonAddGroup);
		mAddGroupButton.setOnClickListener(buttonOnClick);
		// 設定新增成員按鈕
		mAddMemberButton = (Button)findViewById(R.id.buttonAddMember);
		mAddMemberButton.setOnClickListener(buttonOnClick);

        // The sections must exist before onResume starts the loads, since both loaders add them to
        // the list.
        setGroupAndContactSection();
		// 設定MemberListView
		ecpAddressBookListView = (ListView)findViewById(R.id.listViewAddressBook);
		mContactsListViewAdapter = new ECPAddressBookAdapter(this);
		ecpAddressBookListView.setAdapter(mContactsListViewAdapter);
		// A short click opens a group or shows a contact; a long click offers deletion.
		ecpAddressBookListView.setOnItemClickListener(new ContactsListItemClickListener());
		ecpAddressBookListView.setOnItemLongClickListener(new DataListViewOnItemLongClickListener());
		
		// Created here on the main thread, so Runnables posted to it from the loader threads run
		// on the main thread, where the adapter may be touched.
		mHandler = new Handler();
		mContactsList = new ArrayList<ECPAddressBookData>();
		mInitLoadServerData = false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Once the first server load has set the flag, later resumes, for example on returning
		// from a group screen, keep the current list and do not fetch it again.
		if(!mInitLoadServerData){
			loadCacheDataInBackground();
			loadDataFromServerInBackground();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under the same key that onRestoreInstanceState reads back.
		outState.putParcelableArrayList("mContactsList", mContactsList);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		try{
			// A recreated activity starts with the flag false again, so the cache load that
			// onResume starts replaces this restored list when it finishes.
			mContactsList = savedInstanceState.getParcelableArrayList("mContactsList");
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * setGroupAndContactSection 設定群組與成員
	 */
	private void setGroupAndContactSection() {

		groupSection = new ECPAddressBookDataSection();
		groupSection.setSectionName(getResources().getString(R.string.ecp_group_list));
		contactSection = new ECPAddressBookDataSection();
		contactSection.setSectionName(getResources().getString(R.string.ecp_member_list));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// Only a non-empty selection starts an add request; an empty or cancelled pick does
			// nothing.
			case REQUEST_OF_ADD_MEMBER_CONTACT_SELECT:
				if (resultCode == RESULT_OK && data != null && data.hasExtra("KEY_OF_CONTACT_SELECTED_LIST")) {
					ArrayList<ECPContactData> selectedContactList = data.getParcelableArrayListExtra("KEY_OF_CONTACT_SELECTED_LIST");
					if (selectedContactList.size() > 0) {
						new AddMemberAsyncTask(selectedContactList).execute();
					}
				}
				break;
			case REQUEST_OF_EDIT_GROUP_NAME:
				// The returned text becomes the new group name sent to the server.
				if (resultCode == RESULT_OK && data != null && data.hasExtra("EDIT_GROUP_NAME")) {
					UtilDebug.Log(TAG, "onActivityResult ECPEditGroupNameActivity.EDIT_GROUP_NAME: " + data.getStringExtra("EDIT_GROUP_NAME"));
					String name = data.getStringExtra("EDIT_GROUP_NAME");
					new ChannelAddAsyncTask(name).execute();
				}
				break;
		}
	}

	/**
	 * 群組新增
	 */
	private void buttonAddGroup() {
		Intent intent = new Intent(this, ECPEditGroupNameActivity.class);	// 修改 名字Activity
		// The group-type value 1 is passed on to the name editor; this screen reads back nothing
		// but EDIT_GROUP_NAME.
		intent.putExtra("KEY_OF_GROUP_TYPE", 1);
		startActivityForResult(intent, REQUEST_OF_EDIT_GROUP_NAME);
	}

	/**
	 * 成員新增
	 */
	private void buttonAddMember() {
		Intent intent = new Intent(this, ECPAddEnterpriseContactSelectorActivity.class);	// 選擇企業聯絡人Activity
		startActivityForResult(intent, REQUEST_OF_ADD_MEMBER_CONTACT_SELECT);
	}
	
	/**
	 * Runs loadCacheFile on a plain thread so file reading and JSON parsing stay off the main
	 * thread.
	 */
	private void loadCacheDataInBackground() {
		try {
			Thread tmpThread = new Thread(new Runnable() {public void run() {
				
				try {
					loadCacheFile();
				} 
				catch(Exception e){
					e.printStackTrace();
				}
			}
			});
			tmpThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the list the same way as loadDataFromServerThread, but from the cached server reply.
	 * A missing file, a parse error or empty arrays all end in an empty list, which still goes
	 * through the finally block. Example: a cache holding two groups and no members gives
	 * [groupSection, g1, g2].
	 */
	private void loadCacheFile() {
        ArrayList<ECPAddressBookData> tmpDataList = new ArrayList<ECPAddressBookData>();
        try {
            File f = new File(ACUtility.getTempPath(), THE_PERSONAL_ADDRESS_BOOK_CACHE_FILENAME);
            if (f.exists()) {
                JsonNode resultNode = ACUtility.readJsonNode(new FileInputStream(f));
                if(resultNode.has("GroupList")){
                    JsonNode dataNode = resultNode.get("GroupList");
                    ArrayList<ECPAddressBookDataGroup> data = ECPAddressBookDataGroup.parseDataFromJsonArrayNodes(dataNode);
                    if(data.size() > 0){
                        tmpDataList.add(groupSection);
                        tmpDataList.addAll(data);
                    }
                }
                if(resultNode.has("MemberList")){
                    JsonNode dataNode = resultNode.get("MemberList");
                    ArrayList<ECPAddressBookDataContact> data = ECPAddressBookDataContact.parseDataFromJsonArrayNodes(dataNode);
                    if(data.size() > 0){
                        tmpDataList.add(contactSection);
                        tmpDataList.addAll(data);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
        	// Applies the cached list only if the server load has not finished yet; if the server
        	// answered first, its newer list is kept.
        	if(!mInitLoadServerData){
        		mContactsList = tmpDataList;
        		reloadDataListViewOnMainThread();
        	}
        }
    }
	
	/**
	 * loadDataFromServerInBackground 從遠端取得資料 Asynchronous
	 */
	private void loadDataFromServerInBackground() {
		// Runs loadDataFromServerThread on its own thread. The add and delete tasks also call this
		// to rebuild the list from the server.
		try {
			Thread tmpThread = new Thread(new Runnable() {public void run() {
				
				try {
					loadDataFromServerThread();
				} 
				catch(Exception e){
					e.printStackTrace();
				}
			}
		});
			tmpThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * loadDataFromServerThread 處理與遠端資料的溝通
	 */
	private void loadDataFromServerThread(){

		// Items go into a local list first and are swapped in as a whole, so a failed or partial
		// parse never leaves the shown list half built.
		ArrayList<ECPAddressBookData> tmpDataList = new ArrayList<ECPAddressBookData>();
		boolean loaded = false;
		try {
			JsonNode resultNode = ContactService.getPersonalAddressBook();
			// The reply counts as valid only if it is not Jackson's NullNode and carries IsSuccess
			// true. A missing or non-boolean IsSuccess reads as false through asBoolean(false).
			if(resultNode != NullNode.getInstance() && resultNode.has("IsSuccess") && resultNode.get("IsSuccess").asBoolean(false)){
				// Cache the contact list
				try{
					// The raw reply is cached before parsing. A write failure is only logged, so
					// the fresh data is still shown.
					ACUtility.getJsonMapper().writeValue(new File(ACUtility.getTempPath(), THE_PERSONAL_ADDRESS_BOOK_CACHE_FILENAME), resultNode);
				}
				catch(Exception e){
					e.printStackTrace();
				}
				
				// Group List
				if(resultNode.has("GroupList")){
					JsonNode dataNode = resultNode.get("GroupList");
					ArrayList<ECPAddressBookDataGroup> data = ECPAddressBookDataGroup.parseDataFromJsonArrayNodes(dataNode);
					if(data.size() > 0){
						// A section is added only ahead of a non-empty block. For example, groups
						// [] and members [m1] yield [contactSection, m1].
						tmpDataList.add(groupSection);
						tmpDataList.addAll(data);
					}
				}
				// Member List
				if(resultNode.has("MemberList")){
					JsonNode dataNode = resultNode.get("MemberList");
					ArrayList<ECPAddressBookDataContact> data = ECPAddressBookDataContact.parseDataFromJsonArrayNodes(dataNode);
					if(data.size() > 0){
						tmpDataList.add(contactSection);
						tmpDataList.addAll(data);
					}
				}
				loaded = true;
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
			// Runs in finally, so the list is redrawn even when the request fails or throws. It is
			// replaced only on success; the cache is not reapplied afterwards, because the flag is
			// now true.
			mInitLoadServerData = true;
			if(loaded){
				mContactsList = tmpDataList;
			}
			reloadDataListViewOnMainThread();
		}
	}

	/**
	 * reloadDataListViewOnMainThread 重新載入 contact list
	 */
	private void reloadDataListViewOnMainThread() {
		// Called from the loader threads and from the confirm dialog. Posting to mHandler moves
		// the adapter update to the main thread in every case.
		try{
			mHandler.post(new Runnable(){public void run(){
				reloadDataListViewProcess();
			}});
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Works on mContactsList and hands it to the adapter, which also replaces any search results
	 * on screen with the full list.
	 */
	private void reloadDataListViewProcess(){
		// Drops the group header when no group follows it, that is, when it is the last item or
		// the next item is the contact header. Example: deleting the only group from
		// [groupSection, g1, contactSection, m1] leaves [groupSection, contactSection, m1], and
		// this step turns it into [contactSection, m1].
		if(mContactsList.contains(groupSection) && (mContactsList.size() < 2 || mContactsList.get(1).equals(contactSection))){
			// 若沒有群組則不顯示群組section
			mContactsList.remove(groupSection);
		}
		mContactsListViewAdapter.setData(mContactsList);
	}
	
	private class ContactSearchTextWatcher implements TextWatcher {
		
		/**
		 * At most one search task is tracked here, kept across text changes so the next edit can
		 * cancel it.
		 */
		private ContactsSearchAsyncTask mSearchTask = null;

		@Override
		public void afterTextChanged(Editable s) {
			// Only the latest task should show results. cancel(true) makes isCancelled return true
			// inside the old task's loop, and a cancelled AsyncTask runs onCancelled instead of
			// onPostExecute.
			if(mSearchTask != null){
				mSearchTask.cancel(true);
			}
			mSearchTask = new ContactsSearchAsyncTask(s.toString());
			mSearchTask.execute((Object)null);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		
		/**
		 * Filters mContactsList against a fixed copy of the keyword in the background and shows
		 * the matches. A search never changes the full list itself.
		 */
		private class ContactsSearchAsyncTask extends AsyncTask<Object, Object, Object> {
			
			private String mSearchKeyword;
			private ArrayList<ECPAddressBookData> mSearchDataList;
			
			public ContactsSearchAsyncTask(String s) {
				mSearchKeyword = s;
				mSearchDataList = new ArrayList<ECPAddressBookData>();
			}

			@Override
			protected Object doInBackground(Object... params) {
				// An empty keyword skips filtering and shows every item, headers included.
				if(mSearchKeyword.length() > 0){
					// Item types as used here: 1 is a section header, 2 a group, 3 and 4 contacts.
					// Headers are always kept, so a search may show a header with nothing under
					// it.
					for (ECPAddressBookData data : mContactsList) {
						if(isCancelled()){
							return null;
						}
						else if(1 == data.getItemType()){
							// Sections
							mSearchDataList.add(data);
						}
						else if(4 == data.getItemType() || 3 == data.getItemType()){
							// Members
							ECPAddressBookDataContact tmpData = (ECPAddressBookDataContact)data;
							// Case-insensitive substring match on nickname, mobile or department.
							// Both sides are lowercased with Locale.US, so the result does not
							// depend on the device's language. Example: the keyword "Ab" matches
							// the nickname "Tabby" because "ab" is in "tabby".
							if(tmpData.getContactData().getNickname().toLowerCase(Locale.US).contains(mSearchKeyword.toLowerCase(Locale.US))
									|| tmpData.getContactData().getMobile().toLowerCase(Locale.US).contains(mSearchKeyword.toLowerCase(Locale.US))
									|| tmpData.getContactData().getDepartment().toLowerCase(Locale.US).contains(mSearchKeyword.toLowerCase(Locale.US))){
								mSearchDataList.add(data);
							}
						}
						else if(2 == data.getItemType()){
							// Groups
							ECPAddressBookDataGroup tmpData = (ECPAddressBookDataGroup)data;
							// Groups match on name or ID by the same lowercase substring rule.
							if(tmpData.getGroupData().getGroupName().toLowerCase(Locale.US).contains(mSearchKeyword.toLowerCase(Locale.US))
									|| tmpData.getGroupData().getGroupID().toLowerCase(Locale.US).contains(mSearchKeyword.toLowerCase(Locale.US))){
								mSearchDataList.add(data);
							}
						}
					}
				}
				else{
					mSearchDataList.addAll(mContactsList);
				}
				
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				// Runs on the main thread. The adapter now shows only the matches, and positions
				// passed to the click listeners refer to this filtered list.
				mContactsListViewAdapter.setData(mSearchDataList);
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
			}
			
		}

	}
	
	private class ContactsListItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// Reads the item from the adapter, not from mContactsList, so the position is right
			// even while search results are shown.
			ECPAddressBookData data = (ECPAddressBookData)adapterView.getAdapter().getItem(position);
			if(2 == data.getItemType()){
				ECPAddressBookDataGroup tmpData = (ECPAddressBookDataGroup)data;
				Intent tmpIntent = new Intent(ECPPersonalAddressBookActivity.this, ECPGroupMemberActivity.class);
				// The group's ID and name go to the group member screen as extras.
				tmpIntent.putExtra("KEY_OF_GROUP_ID", tmpData.getGroupData().getGroupID());
				tmpIntent.putExtra("KEY_OF_GROUP_NAME", tmpData.getGroupData().getGroupName());
				startActivity(tmpIntent);
			}
			else if(4 == data.getItemType()|| 3 == data.getItemType()){
				ECPAddressBookDataContact tmpData = (ECPAddressBookDataContact)data;

				// Contacts of type 3 or 4 open a dialog built from their contact data.
				IconDialog iconDialog = new IconDialog(ECPPersonalAddressBookActivity.this, tmpData.getContactData());
				iconDialog.show();
			}
		}
	}
	
	private class ButtonOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.buttonAddMember: {
					ECPPersonalAddressBookActivity.this.buttonAddMember();
					break;
				}
				case R.id.buttonAddGroup: {
					ECPPersonalAddressBookActivity.this.buttonAddGroup();
					break;
				}
			
			default:
				break;
			}
		}
	}

	private class DataListViewOnItemLongClickListener implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long itemId) {
			// Long click shows the edit dialog.
			boolean result = false;
			try {
				// getItemAtPosition also reads the adapter, so the long-pressed row may come from
				// search results.
				Object dataObj	= parent.getItemAtPosition(position);
				ECPAddressBookData itemData = (ECPAddressBookData)dataObj;
				MemberCommandHandler tmpHandler = new MemberCommandHandler(itemData);
				tmpHandler.show();
				
				// Returning true marks the long press as handled, so the short-click listener does
				// not also fire.
				result = true;
			}
			catch(Exception e){
				e.printStackTrace();
			}
			
			return result;
		}
		
		/**
		 * Offers the command list for one row. The constructor fixes that list to a single delete
		 * entry, and show() skips the dialog if the adapter is empty.
		 */
		private class MemberCommandHandler implements DialogInterface.OnClickListener {
			
			private MsgCommandDialogAdapter mDialogAdapter;
			private ECPAddressBookData mPersonalContactData;
			
			public MemberCommandHandler(ECPAddressBookData memberData){
				
				mPersonalContactData = memberData;
				ArrayList<MsgCommandItemData> dataList = new ArrayList<MsgCommandItemData>();
				// 1: delete command
				dataList.add(new MsgCommandItemData(MsgCommandItemData.ITEM_TYPE_DELETE));
				mDialogAdapter = new MsgCommandDialogAdapter(ECPPersonalAddressBookActivity.this, dataList);
			}
			
			public void show(){
				try{
					if(mDialogAdapter.getCount() > 0){
						new AlertDialog.Builder(ECPPersonalAddressBookActivity.this)
						.setTitle(R.string.choose)
						.setAdapter(mDialogAdapter, this)
						.create()
						.show();
					}
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try{
					// which is the position tapped in the command dialog, mapped back to its
					// command through the same adapter.
					MsgCommandItemData commandItem = (MsgCommandItemData)mDialogAdapter.getItem(which);
					
					if(commandItem != null){
						switch (commandItem.getItemType()) {
						case MsgCommandItemData.ITEM_TYPE_DELETE:{

							new AlertDialog.Builder(ECPPersonalAddressBookActivity.this)
							.setTitle(R.string.ecp_delete_member_or_group)
							.setMessage(R.string.ecp_delete_member_or_group_confirm)
							.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
								
								public void onClick(DialogInterface dialog, int which) {
									// The row leaves the local list and the view before the server
									// is asked. The delete tasks fetch the book again on failure
									// so the row can come back.
									mContactsList.remove(mPersonalContactData);
									reloadDataListViewOnMainThread();
									
									// A server request is sent for type 3 contacts and for type 2
									// groups, each through its own task.
									if (3 == mPersonalContactData.getItemType()){
										new DeleteMemberAsyncTask(((ECPAddressBookDataContact)mPersonalContactData).getContactData()).execute();
									}
									else if (2 == mPersonalContactData.getItemType()) {
										new ChannelDeleteAsyncTask(((ECPAddressBookDataGroup)mPersonalContactData).getGroupData()).execute();
									}
								}
							})
							.setNegativeButton(R.string.cancel, null)
							.create()
							.show();
							
							break;
						}
						default:
							break;
						}
					}
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 刪除成員
	 */
	private class DeleteMemberAsyncTask extends AsyncTask<Object, Object, Object> {

		private ECPContactData mData;
		private boolean mSuccess;
		private String mErrorMessage;

		public DeleteMemberAsyncTask(ECPContactData contactData) {
			mData = contactData;
		}
		
		@Override
		protected void onPreExecute() {
			// Runs on the main thread before the background work starts.
			Toast.makeText(ECPPersonalAddressBookActivity.this, R.string.member_deleting, Toast.LENGTH_SHORT).show();
		}

		/**
		 * Wraps the one contact in a list for ContactService.removePersonalContact. IsSuccess true
		 * means success; IsSuccess false takes the message from Description; a null or NullNode
		 * reply, or one without IsSuccess, gives the connection-error string. An exception leaves
		 * mSuccess false, so onPostExecute takes the failure branch.
		 */
		@Override
		protected Object doInBackground(Object... params) {
			try {
				ECPContactData tmpData = mData;
				ArrayList<ECPContactData> contactList = new ArrayList<ECPContactData>();
				contactList.add(tmpData);
				JsonNode resultNode = ContactService.removePersonalContact("", contactList);
				if(resultNode != null && resultNode != NullNode.getInstance() && resultNode.has("IsSuccess")){
					mSuccess = resultNode.get("IsSuccess").asBoolean(false);
					if(!mSuccess){
						mErrorMessage = resultNode.get("Description").asText();
					}
				}
				else {
					mErrorMessage = ACUtility.getResourceString(R.string.connection_exception);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				// On failure the book is fetched again to undo the row that was removed locally
				// before the request.
				if(!mSuccess){
					loadDataFromServerInBackground();
					Toast.makeText(ECPPersonalAddressBookActivity.this, mErrorMessage, Toast.LENGTH_SHORT).show();
				}
				else{
					Toast.makeText(ECPPersonalAddressBookActivity.this, R.string.member_delete_success, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 新增成員
	 */
	private class AddMemberAsyncTask extends AsyncTask<Object, Object, Object> {

		/**
		 * The contacts picked in the selector, all sent in one request.
		 */
		private ArrayList<ECPContactData> mContactList;
		private boolean mSuccess = false;
		private String mErrorMessage = "";

		public AddMemberAsyncTask(ArrayList<ECPContactData> contactList) {
			mContactList = contactList;
		}
		
		@Override
		protected void onPreExecute() {
			Toast.makeText(ECPPersonalAddressBookActivity.this, R.string.member_adding, Toast.LENGTH_SHORT).show();
		}

		@Override
		protected Object doInBackground(Object... params) {
			try {
				// The reply is read the same way as in the delete tasks.
				JsonNode resultNode = ContactService.addPersonalContact("", mContactList);

				if(resultNode != null && resultNode != NullNode.getInstance() && resultNode.has("IsSuccess")){
					mSuccess = resultNode.get("IsSuccess").asBoolean(false);
					if(!mSuccess){
						mErrorMessage = resultNode.get("Description").asText();
					}
				}
				else {
					mErrorMessage = ACUtility.getResourceString(R.string.connection_exception);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				// On success nothing was added locally, so the whole book is fetched to show the
				// new members. On failure the list is unchanged and only the message is shown.
				if(!mSuccess){
					Toast.makeText(ECPPersonalAddressBookActivity.this, mErrorMessage, Toast.LENGTH_SHORT).show();
				}
				else{
					// rebuild all
					loadDataFromServerInBackground();
					Toast.makeText(ECPPersonalAddressBookActivity.this, R.string.member_add_success, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 刪除群組
	 */
	private class ChannelDeleteAsyncTask extends AsyncTask<Object, Object, Object> {

		private ECPGroupData mData;
		private boolean mSuccess;
		private String mErrorMessage;

		public ChannelDeleteAsyncTask(ECPGroupData data) {
			mData = data;
			// Starts as failure with an empty message until the reply says otherwise.
			mSuccess = false;
			mErrorMessage = "";
		}
		
		@Override
		protected void onPreExecute() {
			Toast.makeText(ECPPersonalAddressBookActivity.this, R.string.ecp_delete_group, Toast.LENGTH_SHORT).show();
		}

		@Override
		protected Object doInBackground(Object... params) {
			try {
				UtilDebug.Log(TAG, "ChannelDeleteAsyncTask: GroupID " + mData.getGroupID());
				// Deletes by group ID only; the name in mData is not sent.
				JsonNode resultNode = ContactService.deletePersonalContactGroup(mData.getGroupID());
				if(resultNode != null && resultNode != NullNode.getInstance() && resultNode.has("IsSuccess")){
					mSuccess = resultNode.get("IsSuccess").asBoolean(false);
					if(!mSuccess){
						mErrorMessage = resultNode.get("Description").asText();
					}
				}
				else {
					mErrorMessage = ACUtility.getResourceString(R.string.connection_exception);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				// A failure fetches the book again to bring back the group row removed before the
				// request.
				if(!mSuccess){
					loadDataFromServerInBackground();
					Toast.makeText(ECPPersonalAddressBookActivity.this, mErrorMessage, Toast.LENGTH_SHORT).show();
				}
				else{
					Toast.makeText(ECPPersonalAddressBookActivity.this, R.string.ecp_delete_group_success, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 新增群組
	 */
	private class ChannelAddAsyncTask extends AsyncTask<Object, Object, Object> {

		private String mName;
		private boolean mSuccess;
		private String mErrorMessage;

		public ChannelAddAsyncTask(String name) {
			mName = name;
			mSuccess = false;
			mErrorMessage = "";
		}
		
		@Override
		protected void onPreExecute() {
			Toast.makeText(ECPPersonalAddressBookActivity.this, R.string.ecp_add_group_department, Toast.LENGTH_SHORT).show();
		}

		@Override
		protected Object doInBackground(Object... params) {
			try {
				// Sends the name from the editor. The new group appears only after the refetch
				// that follows success.
				JsonNode resultNode = ContactService.createPersonalContactGroup(mName);
				if(resultNode != null && resultNode != NullNode.getInstance() && resultNode.has("IsSuccess")){
					mSuccess = resultNode.get("IsSuccess").asBoolean(false);
					if(!mSuccess){
						mErrorMessage = resultNode.get("Description").asText();
					}
				}
				else {
					mErrorMessage = ACUtility.getResourceString(R.string.connection_exception);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				// As with members, a success is shown only after the full refetch, since no local
				// row is added.
				if(!mSuccess){
					Toast.makeText(ECPPersonalAddressBookActivity.this, mErrorMessage, Toast.LENGTH_SHORT).show();
				}
				else{
					// rebuild all
					loadDataFromServerInBackground();
					Toast.makeText(ECPPersonalAddressBookActivity.this, R.string.ecp_add_group_department_success, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
