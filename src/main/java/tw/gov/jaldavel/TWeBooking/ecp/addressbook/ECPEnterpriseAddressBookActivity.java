/*
 * Browses the enterprise address book one group level at a time: a background load fetches the
 * subgroups and members of mGroupID and lists them under two section headers. Tapping a group
 * opens a new instance of this same activity for that group, and tapping a member opens an
 * IconDialog for it. A loading placeholder is shown until the fetched list, built on a worker
 * thread, is handed back to the main thread through mHandler.
 */
package tw.gov.jaldavel.TWeBooking.ecp.addressbook;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;

import java.util.ArrayList;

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
import tw.gov.jaldavel.TWeBooking.ecp.addressbook.data.ECPGroupData;
import tw.gov.jaldavel.TWeBooking.ecp.dialog.IconDialog;

public class ECPEnterpriseAddressBookActivity extends EVERY8DECPBaseActivity {
	
	/**
	 * Intent extra keys that this activity reads in onCreate and also sets itself when opening a
	 * subgroup.
	 */
	public final static String ENTERPRISE_CONTACT_GROUP_ID = "ENTERPRISE_CONTACT_GROUP_ID";
	public final static String ENTERPRISE_CONTACT_GROUP_NAME = "ENTERPRISE_CONTACT_GROUP_NAME";
	
	private ArrayList<ECPAddressBookData> mItemDataList;
	
	private ImageView mTitleLeftIconImageView;
	private ImageView mTitleRightIconImageView;
	private TextView mTitleTextView;
	private ListView mDataListView;
	private ECPAddressBookAdapter mListViewAdapter;
	private Handler mHandler;
	private String mGroupID;
	private String mGroupName;
	private ECPAddressBookDataLoading mLoadingData;
	/**
	 * Section header rows created once in setGroupAndContactSection and reused whenever the list
	 * is rebuilt.
	 */
	private ECPAddressBookDataSection groupSection;
	private ECPAddressBookDataSection contactSection;
	
	private void setTitlebar() {
		TitleBarClickListener titleBarClickListener = new TitleBarClickListener();
		mTitleLeftIconImageView = (ImageView) getWindow().findViewById(R.id.titleLeftIconImageView);
		mTitleLeftIconImageView.setOnClickListener(titleBarClickListener);
		
		mTitleRightIconImageView = (ImageView) getWindow().findViewById(R.id.titleRightIconImageView);
		mTitleRightIconImageView.setVisibility(View.INVISIBLE);
		
		mTitleTextView = (TextView) getWindow().findViewById(R.id.titleTextView);
	}
	
	private void setTitleTextView(int resId) {
		mTitleTextView.setText(resId);
	}
	
	private void setTitleTextView(String text) {
		mTitleTextView.setText(text);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_enterprise_address_book);
		
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title_bar_return);
		setTitlebar();
		setTitleTextView(R.string.slide_fragment_enterprise_contact_list);
		
		Intent inputIntent = getIntent();
		mGroupID = inputIntent.getStringExtra(ENTERPRISE_CONTACT_GROUP_ID);
		mGroupName = inputIntent.getStringExtra(ENTERPRISE_CONTACT_GROUP_NAME);
		// A missing group ID becomes an empty string before it is passed to the service call.
		if (mGroupID == null) {
			mGroupID = "";
		}
		
		// The group name replaces the default title only when it is non-empty.
		if (TextUtils.isEmpty(mGroupName)) {
			mGroupName = "";
			setTitleTextView(R.string.slide_fragment_enterprise_contact_list);
		} else {
			setTitleTextView(mGroupName);
		}
		
		mHandler = new Handler();
		
		mListViewAdapter = new ECPAddressBookAdapter(this);
		mDataListView = (ListView) findViewById(R.id.listViewData);
		mDataListView.setAdapter(mListViewAdapter);
		mDataListView.setOnItemClickListener(new DataListItemClickListener());
		
		mItemDataList = new ArrayList<>();
		
		mLoadingData = new ECPAddressBookDataLoading();
		mItemDataList.add(mLoadingData);
		
		reloadDataListViewOnMainThread();
		// The sections must exist before the loader thread starts, because
		// loadDataFromServerThread inserts them into the list.
		setGroupAndContactSection();
		
		loadDataFromServerInBackground();
	}
	
	private void setGroupAndContactSection() {
		groupSection = new ECPAddressBookDataSection();
		groupSection.setSectionName(getResources().getString(R.string.ecp_group_list));
		
		contactSection = new ECPAddressBookDataSection();
		contactSection.setSectionName(getResources().getString(R.string.ecp_member_list));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Each tapped group opens a new instance of this same activity, so nested groups stack up and
	 * the back icon returns one level at a time.
	 */
	private void clickOnGroup(ECPGroupData data) {
		Intent intent = new Intent(this, ECPEnterpriseAddressBookActivity.class);
		intent.putExtra(ECPEnterpriseAddressBookActivity.ENTERPRISE_CONTACT_GROUP_ID, data.getGroupID());
		intent.putExtra(ECPEnterpriseAddressBookActivity.ENTERPRISE_CONTACT_GROUP_NAME, data.getGroupName());
		startActivity(intent);
	}
	
	private void clickOnContact(ECPContactData data) {
		IconDialog iconDialog = new IconDialog(this, data);
		iconDialog.show();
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
	 * Groups come first, then members, and each part gets its header only if its parsed list is
	 * non-empty; for example, no groups and five members yield the member header followed by five
	 * rows. A failed or unsuccessful response, or an exception, leaves the list empty.
	 */
	private void loadDataFromServerThread() {
		ArrayList<ECPAddressBookData> tmpItemList = new ArrayList<>();
		
		try {
			JsonNode resultNode = ContactService.getEnterpriseAddressBookByGroupID(mGroupID);
			if (resultNode != NullNode.instance) {
				if (resultNode.has("IsSuccess")) {
					if (resultNode.get("IsSuccess").asBoolean(false)) {
						if (resultNode.has("GroupList")) {
							JsonNode dataNode = resultNode.get("GroupList");
							ArrayList<ECPAddressBookDataGroup> data = ECPAddressBookDataGroup.parseDataFromJsonArrayNodes(dataNode);
							if (data.size() > 0) {
								tmpItemList.add(groupSection);
								tmpItemList.addAll(data);
							}
						}
						if (resultNode.has("MemberList")) {
							JsonNode dataNode = resultNode.get("MemberList");
							ArrayList<ECPAddressBookDataContact> data = ECPAddressBookDataContact.parseDataFromJsonArrayNodes(dataNode);
							if (data.size() > 0) {
								tmpItemList.add(contactSection);
								tmpItemList.addAll(data);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Set in finally so the loading placeholder is replaced even when the load fails.
			mItemDataList = tmpItemList;
			reloadDataListViewOnMainThread();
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
			mListViewAdapter.setData(mItemDataList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private class DataListItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Section headers and the loading row match neither branch, so tapping them does
			// nothing.
			ECPAddressBookData data = (ECPAddressBookData) parent.getItemAtPosition(position);
			if (2 == data.getItemType()) {
				clickOnGroup(((ECPAddressBookDataGroup) data).getGroupData());
			} else if (3 == data.getItemType() || 4 == data.getItemType()) {
				clickOnContact(((ECPAddressBookDataContact) data).getContactData());
			}
		}
	}
	
	private class TitleBarClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Only the back icon is handled; the right icon was hidden in setTitlebar.
			switch (v.getId()) {
			case R.id.titleLeftIconImageView:
				finish();
				break;
			} // switch
		}
	}
}
