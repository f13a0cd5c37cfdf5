/*
 * Shows the user's personal address book as a tappable list, lets the user pick several entries
 * and returns the picked contacts to the calling activity. onCreate shows a loading placeholder,
 * then a worker thread fetches the members and hands the list back to the main thread through
 * mHandler for display. Taps toggle entries in mContactSelectedList, which stays separate from the
 * displayed list, so filtering through the search box never loses a selection. The search runs as
 * an AsyncTask over mContactsList. The title-bar button shows the selection count and, when
 * pressed, returns the selection with RESULT_OK.
 */
package tw.gov.jaldavel.TWeBooking.ecp.addressbook;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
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
import tw.gov.jaldavel.TWeBooking.ecp.addressbook.data.ECPContactData;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;

public class ECPAddPersonalContactSelectorActivity extends EVERY8DECPBaseActivity {
	
	/**
	 * Intent extra keys: the group ID and title are read from the starting intent in onCreate, and
	 * the selected-contact list is returned to the caller under the third key.
	 */
	public final static String KEY_OF_GROUP_ID = "KEY_OF_GROUP_ID";
	public final static String KEY_OF_TITLE = "KEY_OF_TITLE";
	public final static String KEY_OF_CONTACT_SELECTED_LIST = "KEY_OF_CONTACT_SELECTED_LIST";
	
	private ImageView mTitleLeftIconImageView;
	private Button mTitleRightButton;
	private TextView mTitleTextView;
	private ListView mContactsListView;
	private ECPAddressBookAdapter mContactsListViewAdapter;
	private EditText mSearchEditView;
	
	/**
	 * mContactsList is the full unfiltered list, holding only the loading placeholder until the
	 * server load replaces it; mContactSelectedList records tapped items independently of whatever
	 * subset the adapter currently shows.
	 */
	private ArrayList<ECPAddressBookData> mContactsList;
	private ArrayList<ECPAddressBookData> mContactSelectedList;
	
	private Handler mHandler;
	private String mGroupId;
	private ECPAddressBookDataLoading mLoadingData;
	
	private void setTitlebar() {
		TitleBarClickListener titleBarClickListener = new TitleBarClickListener();
		mTitleLeftIconImageView = (ImageView) getWindow().findViewById(R.id.titleLeftIconImageView);
		mTitleLeftIconImageView.setOnClickListener(titleBarClickListener);
		
		mTitleRightButton = (Button) getWindow().findViewById(R.id.titleRightButton);
		mTitleRightButton.setOnClickListener(titleBarClickListener);
		
		mTitleTextView = (TextView) getWindow().findViewById(R.id.titleTextView);
	}
	
	private void setTitleText(int rid) {
		mTitleTextView.setText(rid);
	}
	
	/**
	 * A null or empty title is ignored, so the resource title set earlier in onCreate stays in
	 * place.
	 */
	private void setTitleText(String titleText) {
		if (! TextUtils.isEmpty(titleText)) {
			mTitleTextView.setText(titleText);
		}
	}
	
	/**
	 * The count is formatted into the ecp_add_member_number string; for example, three selected
	 * items put 3 into that string.
	 */
	private void setTitleRightButton(int number) {
		String text = String.format(getResources().getString(R.string.ecp_add_member_number), number);
		mTitleRightButton.setText(text);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_ecp_add_address_book);
		
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title_bar_contact_activity);
		setTitlebar();
		
		// Default title and a count of 0 come first, so the intent title below only overrides the
		// title when one is supplied.
		setTitleText(R.string.ecp_add_member);
		setTitleRightButton(0);
		
		Intent inputIntent = getIntent();
		setTitleText(inputIntent.getStringExtra(KEY_OF_TITLE));
		mGroupId = inputIntent.getStringExtra(KEY_OF_GROUP_ID);
		if (TextUtils.isEmpty(mGroupId)) {
			mGroupId = "";
		}
		
		mContactsListView = (ListView) findViewById(R.id.listViewContacts);
		mContactsListViewAdapter = new ECPAddressBookAdapter(this);
		mContactsListView.setAdapter(mContactsListViewAdapter);
		
		mContactsListView.setOnItemClickListener(new ContactsListItemClickListener());
		
		mSearchEditView = (EditText) findViewById(R.id.edit_text_search);
		mSearchEditView.addTextChangedListener(new ContactSearchTextWatcher());
		mSearchEditView.setHint(R.string.please_enter_a_word);
		
		mContactsList = new ArrayList<>();
		mContactSelectedList = new ArrayList<>();
		
		mHandler = new Handler();
		
		// The placeholder is the only list entry until loadDataFromServerThread swaps in the
		// fetched list.
		mLoadingData = new ECPAddressBookDataLoading();
		mContactsList.add(mLoadingData);
		
		// The placeholder is shown at once, and only then does the network load start on its own
		// thread.
		reloadDataListViewOnMainThread();
		loadDataFromServerInBackground();
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putParcelableArrayList("mContactsList", mContactsList);
		savedInstanceState.putParcelableArrayList("mContactSelectedList", mContactSelectedList);
		savedInstanceState.putString("mGroupId", mGroupId);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		try {
			mContactsList = savedInstanceState.getParcelableArrayList("mContactsList");
			mContactSelectedList = savedInstanceState.getParcelableArrayList("mContactSelectedList");
			mGroupId = savedInstanceState.getString("mGroupId");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Only acts when at least one entry is selected: each selected entry is cast to
	 * ECPAddressBookDataContact and unwrapped to its ECPContactData, then the list is returned
	 * with RESULT_OK and the activity finishes. With nothing selected, pressing the button leaves
	 * the activity open.
	 */
	private void setActivityResultBack() {
		if (mContactSelectedList.size() > 0) {
			ArrayList<ECPContactData> contactDataList = new ArrayList<>();
			for (ECPAddressBookData tmpData : mContactSelectedList) {
				contactDataList.add(((ECPAddressBookDataContact) tmpData).getContactData());
			}
			Intent resultIntent = new Intent();
			resultIntent.putParcelableArrayListExtra(KEY_OF_CONTACT_SELECTED_LIST, contactDataList);
			setResult(Activity.RESULT_OK, resultIntent);
			finish();
		}
	}
	
	/**
	 * Keeps the button text and enabled state in step with the selection size, so an empty
	 * selection shows 0 and cannot be confirmed.
	 */
	private void updateOkButtonState() {
		if (mContactSelectedList.size() > 0) {
			mTitleRightButton.setEnabled(true);
			setTitleRightButton(mContactSelectedList.size());
		} else {
			mTitleRightButton.setEnabled(false);
			setTitleRightButton(0);
		}
	}
	
	private void loadDataFromServerInBackground() {
		try {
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
	
	/**
	 * Runs off the main thread. Entries are added only when the response is not NullNode, has
	 * IsSuccess set to true and contains MemberList; any other response, or an exception, leaves
	 * tmpDataList empty.
	 */
	private void loadDataFromServerThread() {
		ArrayList<ECPAddressBookData> tmpDataList = new ArrayList<>();
		
		try {
			JsonNode resultNode = ContactService.getPersonalAddressBookMemberDataOnly();
			if (resultNode != NullNode.instance) {
				if (resultNode.has("IsSuccess")) {
					if (resultNode.get("IsSuccess").asBoolean(false)) {
						if (resultNode.has("MemberList")) {
							JsonNode dataNode = resultNode.get("MemberList");
							tmpDataList.addAll(ECPAddressBookDataContact.parseAddDataFromJsonArrayNodes(dataNode));
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Because this is in finally, the placeholder is replaced even on failure, giving an
			// empty list instead of a permanent loading row; the view update is posted rather than
			// done here because this is a worker thread.
			mContactsList = tmpDataList;
			reloadDataListViewOnMainThread();
		}
	}
	
	/**
	 * mHandler is created in onCreate on the main thread, so the posted runnable runs there, where
	 * adapter and view changes must happen.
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
	 * Both the full list and the selection are passed, so rows selected before a reload stay
	 * marked after it.
	 */
	private void reloadDataListViewProcess() {
		try {
			mContactsListViewAdapter.setData(mContactsList);
			mContactsListViewAdapter.setSelectedDataList(mContactSelectedList);
			mContactsListViewAdapter.notifyDataSetChanged();
			
			updateOkButtonState();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private class ContactsListItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Flips the row's visual state right away; mContactSelectedList below is what actually
			// decides the result.
			view.setSelected(! view.isSelected());
			Object dataObj = mContactsListViewAdapter.getItem(position);
			if (dataObj != null) {
				ECPAddressBookData contactData = (ECPAddressBookData) dataObj;
				// Membership is decided by contains, so by the entries' equals; tapping the same
				// entry a second time removes it.
				if (! mContactSelectedList.contains(contactData)) {
					mContactSelectedList.add(contactData);
				} else {
					mContactSelectedList.remove(contactData);
				}
				
				mContactsListViewAdapter.setSelectedDataList(mContactSelectedList);
				updateOkButtonState();
				
				mContactsListViewAdapter.notifyDataSetChanged();
			}
		}
	}
	
	private class ContactSearchTextWatcher implements TextWatcher {
		
		private ContactsSearchAsyncTask mSearchTask = null;

		@Override
		public void afterTextChanged(Editable s) {
			// Cancelling the previous task keeps a slower, older search from overwriting the
			// result for the latest text, since a cancelled AsyncTask does not reach
			// onPostExecute.
			if (mSearchTask != null) {
				mSearchTask.cancel(true);
			}
			mSearchTask = new ContactsSearchAsyncTask(s.toString());
			mSearchTask.execute(new Object [] {null});
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		private class ContactsSearchAsyncTask extends AsyncTask<Object, Object, Object> {
			
			private ArrayList<ECPAddressBookData> mSearchDataList;
			private String mSearchKeyword;
			
			public ContactsSearchAsyncTask(String keyword) {
				mSearchDataList = new ArrayList<>();
				mSearchKeyword = keyword;
			}

			@Override
			protected Object doInBackground(Object... params) {
				// Case-insensitive substring match, with both sides lowercased in Locale.US:
				// keyword "ab" matches nickname "Abby". Item types 3 and 4 match on nickname or
				// mobile, type 2 on group name or ID, and any other type is dropped. An empty
				// keyword copies the whole list back.
				if (mSearchKeyword.length() > 0) {
					for (ECPAddressBookData data : mContactsList) {
						// Checked per entry so a cancelled search stops scanning early.
						if (isCancelled()) {
							return null;
						}
						if (3 == data.getItemType() || 4 == data.getItemType()) {
							ECPAddressBookDataContact tmpData = (ECPAddressBookDataContact) data;
							if (tmpData.getContactData().getNickname().toLowerCase(Locale.US).contains(mSearchKeyword.toLowerCase(Locale.US))
							 || tmpData.getContactData().getMobile().toLowerCase(Locale.US).contains(mSearchKeyword.toLowerCase(Locale.US))) {
								mSearchDataList.add(data);
							}
						} else if (2 == data.getItemType()) {
							ECPAddressBookDataGroup tmpData = (ECPAddressBookDataGroup) data;
							if (tmpData.getGroupData().getGroupName().toLowerCase(Locale.US).contains(mSearchKeyword.toLowerCase(Locale.US))
							 || tmpData.getGroupData().getGroupID().toLowerCase(Locale.US).contains(mSearchKeyword.toLowerCase(Locale.US))) {
								mSearchDataList.add(data);
							}
						}
					}
				} else {
					mSearchDataList.addAll(mContactsList);
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Object result) {
				// Only the displayed data changes; mContactsList and the selection list are left
				// as they were.
				mContactsListViewAdapter.setData(mSearchDataList);
				mContactsListViewAdapter.notifyDataSetChanged();
			}
			
			@Override
			protected void onCancelled() {
				super.onCancelled();
			}
			
		}
	}
	
	private class TitleBarClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The left icon closes without setting a result; the right button returns the
			// selection.
			switch (v.getId()) {
			case R.id.titleLeftIconImageView:
				finish();
				break;
			case R.id.titleRightButton:
				UtilDebug.Log("ECPAddPersonalContactSelectorActivity", "TitleBarClickListener: titleRightButton setActivityResultBack()");
				setActivityResultBack();
				break;
			} // switch
		}
	}
}
