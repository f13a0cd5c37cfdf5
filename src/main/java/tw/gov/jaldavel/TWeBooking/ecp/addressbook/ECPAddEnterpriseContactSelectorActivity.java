/*
 * Lets the user pick members from an enterprise address book fetched from a server, then hands the
 * picked contacts back to the calling activity. onCreate shows a loading placeholder and starts a
 * background thread that fetches and parses the member list. That thread then posts to the main
 * thread through mHandler, where department section rows are added and the adapter is refreshed.
 * Tapping a row toggles it in mContactSelectedList, which both the adapter and the title button
 * count read. Typing in the search box runs an AsyncTask that filters mContactsList and cancels
 * the previous search first.
 */
package tw.gov.jaldavel.TWeBooking.ecp.addressbook;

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

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;

import java.util.ArrayList;
import java.util.Locale;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.EVERY8DECPBaseActivity;
import tw.gov.jaldavel.TWeBooking.ecp.addressbook.adapter.ECPAddressBookAdapter;
import tw.gov.jaldavel.TWeBooking.ecp.addressbook.api.ContactService;
import tw.gov.jaldavel.TWeBooking.ecp.addressbook.data.ECPAddressBookData;
import tw.gov.jaldavel.TWeBooking.ecp.addressbook.data.ECPAddressBookDataContact;
import tw.gov.jaldavel.TWeBooking.ecp.addressbook.data.ECPAddressBookDataGroup;
import tw.gov.jaldavel.TWeBooking.ecp.addressbook.data.ECPAddressBookDataLoading;
import tw.gov.jaldavel.TWeBooking.ecp.addressbook.data.ECPAddressBookDataSection;
import tw.gov.jaldavel.TWeBooking.ecp.addressbook.data.ECPContactData;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;

public class ECPAddEnterpriseContactSelectorActivity extends EVERY8DECPBaseActivity {

	//Windows Title Bar
	private ImageView mTitleLeftIconImageView;
	private Button mTitleRightButton;
	private TextView mTitleTextView;


	/**
	 * The full list shown when the search box is empty. The loader thread replaces it wholesale,
	 * then the main thread rewrites it with section rows, and search tasks read it in the
	 * background.
	 */
	private ArrayList<ECPAddressBookData> mContactsList;

	private ListView mContactsListView;
	private ECPAddressBookAdapter mContactsListViewAdapter;

	private Handler mHandler;

	/**
	 * Placeholder row shown while the server request runs; onCreate makes it the only item of the
	 * list.
	 */
	private ECPAddressBookDataLoading mLoadingData;

	//for Search

	private EditText mSearchEditView;

	/**
	 * Rows the user has tapped, kept in tap order. It is handed to the adapter so it can mark
	 * those rows, and its size drives the title button.
	 */
	private ArrayList<ECPAddressBookData> mContactSelectedList;

	/**
	 * Intent extra key under which the caller receives an ArrayList of ECPContactData.
	 */
	public final static String KEY_OF_CONTACT_SELECTED_LIST = "KEY_OF_CONTACT_SELECTED_LIST";

	//Windows Title Bar
	private void setTitlebar() {
		// These views live in the custom title layout, so this must run after setFeatureInt in
		// onCreate; before that, findViewById returns null and setOnClickListener throws.
		TitleBarClickListener titleBarClickListener = new TitleBarClickListener();

		mTitleLeftIconImageView = (ImageView)getWindow().findViewById(R.id.titleLeftIconImageView);
		mTitleLeftIconImageView.setOnClickListener(titleBarClickListener);
		mTitleRightButton = (Button)getWindow().findViewById(R.id.titleRightButton);
		mTitleRightButton.setOnClickListener(titleBarClickListener);

		mTitleTextView = (TextView)getWindow().findViewById(R.id.titleTextView);
	}


	private void setTitleText(int rid){
		mTitleTextView.setText(rid);
	}

	private void setTitleRightButton(int number){
		// The count fills the format string, so 3 selected rows give the label with 3 in it.
		String text=String.format(getResources().getString(R.string.ecp_add_member_number), number);
		mTitleRightButton.setText(text);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The custom title must be requested before setContentView, and its layout can only be set
		// with setFeatureInt after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_ecp_add_address_book);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.window_title_bar_contact_activity);

    	setTitlebar();
		setTitleText(R.string.ecp_add_member);
		// Start at 0; the first reload then disables the button because nothing is selected.
		setTitleRightButton(0);

		mContactsListView=(ListView)findViewById(R.id.listViewContacts);
		mContactsListViewAdapter=new ECPAddressBookAdapter(this);
		mContactsListView.setAdapter(mContactsListViewAdapter);
		mContactsListView.setOnItemClickListener(new ContactsListItemClickListener());

		mSearchEditView=(EditText)findViewById(R.id.edit_text_search);
		mSearchEditView.addTextChangedListener(new ContactSearchTextWatcher());
		mSearchEditView.setHint(R.string.please_enter_a_word);

		mContactsList=new ArrayList<ECPAddressBookData>();

		mContactSelectedList = new ArrayList<ECPAddressBookData>();

		mHandler=new Handler();

		mLoadingData=new ECPAddressBookDataLoading();

		// The placeholder keeps the list from looking empty until the loader thread replaces the
		// whole list.
		mContactsList.add(mLoadingData);

		reloadDataListViewOnMainThread();

		// The network request cannot run on the main thread, so it goes to a separate thread.
		loadDataFromServerInBackground();
	}

	/**
	 * Walks the rows in order and adds a section row whenever a contact's department differs from
	 * the previous contact's. Each department gets a single header only if the input is already
	 * grouped by department: departments A, A, B, A give headers A, B, A. Rows with types other
	 * than 0, 3 and 4 are dropped.
	 */
	private ArrayList<ECPAddressBookData> addDepartmentInDataList(ArrayList<ECPAddressBookData> dataList){
		ArrayList<ECPAddressBookData> tmpDataList=new ArrayList<ECPAddressBookData>();

		String departmentName="";

		for(ECPAddressBookData tmpData:dataList){
			// item types 3 and 4 are contacts, 0 is kept as is
			if(4 == tmpData.getItemType() ||
					3 == tmpData.getItemType()){
				ECPAddressBookDataContact data = (ECPAddressBookDataContact)tmpData;
				if(!departmentName.equals(data.getContactData().getDepartment())){
					departmentName=data.getContactData().getDepartment();
					ECPAddressBookDataSection secData=new ECPAddressBookDataSection();
					secData.setSectionName(departmentName);
					tmpDataList.add(secData);
				}
				tmpDataList.add(data);
			}else if(tmpData.getItemType() == 0){
				tmpDataList.add(tmpData);
			}
		}
		return tmpDataList;
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		// putParcelableArrayList needs Parcelable elements, so both lists survive recreation only
		// if their rows are Parcelable.
		savedInstanceState.putParcelableArrayList("mContactsList", mContactsList);
		savedInstanceState.putParcelableArrayList("mContactSelectedList", mContactSelectedList);

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// Replaces the lists made in onCreate; the background load started there may still
		// overwrite mContactsList when it finishes.
		try {
			mContactsList=savedInstanceState.getParcelableArrayList("mContactsList");
			mContactSelectedList=savedInstanceState.getParcelableArrayList("mContactSelectedList");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void setActivityResultBack() {
		// With nothing selected the button does nothing and the activity stays open. Otherwise
		// each selected row is unwrapped to its ECPContactData for the result.
		if(mContactSelectedList.size() > 0){
			ArrayList<ECPContactData> contactDataList = new ArrayList<ECPContactData>();

			for(ECPAddressBookData tmpData : mContactSelectedList){
				contactDataList.add(((ECPAddressBookDataContact)tmpData).getContactData());
			}

			Intent resultIntent=new Intent();

			resultIntent.putParcelableArrayListExtra(KEY_OF_CONTACT_SELECTED_LIST, contactDataList);

			setResult(RESULT_OK, resultIntent);

			finish();
		}
	}

	private void updateOkButtonState(){
		if(mContactSelectedList.size() > 0){
			mTitleRightButton.setEnabled(true);
			setTitleRightButton(mContactSelectedList.size());
		}else{
			mTitleRightButton.setEnabled(false);
			setTitleRightButton(0);
		}
	}

	private void loadDataFromServerInBackground(){
		try {
			// Exceptions inside the thread are caught and printed, so a failed load only leaves
			// the list empty.
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						loadDataFromServerThread();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadDataFromServerThread(){

		ArrayList<ECPAddressBookData> tmpDataList=new ArrayList<ECPAddressBookData>();

		try {
			JsonNode resultNode = ContactService.getEnterpriseAddressBook();

			// The response is used only if IsSuccess converts to true and MemberList is present. A
			// missing node or a value Jackson cannot read as a boolean counts as false, and the
			// list stays empty.
			if (resultNode != NullNode.instance && resultNode.has("IsSuccess") &&
					resultNode.get("IsSuccess").asBoolean(false) &&
					resultNode.has("MemberList")) {
				JsonNode dataNode = resultNode.get("MemberList");
				tmpDataList.addAll(ECPAddressBookDataContact.parseAddDataFromJsonArrayNodes(dataNode));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Runs even after an exception, so on any failure the loading placeholder is replaced
			// by an empty list rather than left on screen.
			mContactsList=tmpDataList;
			
			reloadDataListViewOnMainThread();
		}
	}

	/**
	 * mHandler was created in onCreate on the main thread, so the posted runnable runs there and
	 * may touch views.
	 */
	private void reloadDataListViewOnMainThread(){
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

	private void reloadDataListViewProcess(){//at Main Thread
		try {
			// Section rows are added on every reload, from whatever mContactsList holds at that
			// moment.
			mContactsList=addDepartmentInDataList(mContactsList);

			mContactsListViewAdapter.setData(mContactsList);
			// The adapter gets the same list object that taps change, so it can mark selected rows
			// when it redraws.
			mContactsListViewAdapter.setSelectedDataList(mContactSelectedList);

			mContactsListViewAdapter.notifyDataSetChanged();

			updateOkButtonState();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class ContactsListItemClickListener implements ListView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

			// Flips the tapped view's look at once; the later notifyDataSetChanged redraws rows
			// from the selected list.
			arg1.setSelected(!arg1.isSelected());

			Object dataObj = mContactsListViewAdapter.getItem(arg2);

			if(dataObj != null){
				ECPAddressBookData contactData = (ECPAddressBookData)dataObj;


				// contains and remove use equals, so tapping a row a second time takes it out of
				// the selection.
				if(!mContactSelectedList.contains(contactData)){
					mContactSelectedList.add(contactData);
				}else{
					mContactSelectedList.remove(contactData);
				}

				mContactsListViewAdapter.setSelectedDataList(mContactSelectedList);

				updateOkButtonState();

				mContactsListViewAdapter.notifyDataSetChanged();

			}

		}

	}

	//for Search
	private class ContactSearchTextWatcher implements TextWatcher{

		/**
		 * The last search started, kept so that the next keystroke can cancel it.
		 */
		private ContactsSearchAsyncTask mSearchTask=null;

		@Override
		public void afterTextChanged(Editable arg0) {

			if(mSearchTask != null){
				// cancel(true) makes isCancelled true, which stops the loop early and skips
				// onPostExecute, so an older search cannot overwrite a newer result.
				mSearchTask.cancel(true);
			}

			mSearchTask = new ContactsSearchAsyncTask(arg0.toString());
			mSearchTask.execute((Object)null);
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		private class ContactsSearchAsyncTask extends AsyncTask<Object, Object, Object>{

			private String mSearchKeyword;

			/**
			 * Matches for this one keyword only; each keystroke builds a new task and a new list.
			 */
			private ArrayList<ECPAddressBookData> mSearchDataList=new ArrayList<ECPAddressBookData>();

			public ContactsSearchAsyncTask(String keyword){
				super();

				mSearchKeyword=keyword;
			}

			@Override
			protected Object doInBackground(Object... params) {
				// An empty keyword copies the whole list, so clearing the box shows every row
				// again, section rows included.
				if(mSearchKeyword.length() > 0){
					for(ECPAddressBookData data:mContactsList){
						if(isCancelled()){
							return null;
						}
						// item types 3 and 4 are contacts, 2 is a group
						if(3 == data.getItemType() || 4 == data.getItemType()){
							ECPAddressBookDataContact tmpData=(ECPAddressBookDataContact)data;
							// Case-insensitive substring match on nickname or mobile. Lowercasing
							// with Locale.US keeps matching the same on every device locale, for
							// example one where "I" lowercases to a dotless i.
							if(tmpData.getContactData().getNickname().toLowerCase(Locale.US).contains(mSearchKeyword.toLowerCase(Locale.US)) ||
									tmpData.getContactData().getMobile().toLowerCase(Locale.US).contains(mSearchKeyword.toLowerCase(Locale.US))){
								mSearchDataList.add(data);
							}

						}else if(data.getItemType() == 2){
							ECPAddressBookDataGroup tmpData=(ECPAddressBookDataGroup)data;
							if(tmpData.getGroupData().getGroupName().toLowerCase(Locale.US).contains(mSearchKeyword.toLowerCase(Locale.US)) ||
									tmpData.getGroupData().getGroupID().toLowerCase(Locale.US).contains(mSearchKeyword.toLowerCase(Locale.US))){
								mSearchDataList.add(data);
							}

						}
					}
				}else{
					mSearchDataList.addAll(mContactsList);
				}

				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				// Only the adapter gets the filtered list; mContactsList is left as is for the
				// next search.
				mContactsListViewAdapter.setData(mSearchDataList);
				mContactsListViewAdapter.notifyDataSetChanged();
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
			}

		}
	}


	private class TitleBarClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// The left icon closes without setting a result, and the right button returns the
			// current selection.
			switch (v.getId()) {
			case R.id.titleLeftIconImageView:
				finish();
				break;

			case R.id.titleRightButton:
				UtilDebug.Log("ECPAddEnterpriseContactSelectorActivity", "TitleBarClickListener: titleRightButton setActivityResultBack()");
				setActivityResultBack();
				break;

			default:
				break;
			}
		}

	}
}
