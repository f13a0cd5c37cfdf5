/*
 * Lists the saved ticket-pickup persons from the railway database, lets the user delete one after
 * a confirm dialog, and opens an add-person screen from the title bar's right icon. initData is
 * the single reload path: it reads every person from the database singleton and refills the list
 * the adapter was bound to in onCreate. Deletion is split across two callbacks that share
 * mDeletePersonID: the adapter's delete button stores the id and shows the dialog, and the dialog
 * callback deletes that id and reloads. A return from the add screen with request code 0 and
 * RESULT_OK also triggers a reload.
 */
package tw.gov.jaldavel.TWeBooking.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.dialog.ConfirmDialog;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.EVERY8DECPBaseActivity;
import tw.gov.jaldavel.TWeBooking.setting.adapter.TicketPersonAdapter;
import tw.gov.jaldavel.TWeBooking.setting.data.TicketPerson;
import tw.gov.jaldavel.TWeBooking.setting.data.TicketPersonItemData;
import tw.gov.jaldavel.TWeBooking.train.db.RailwayDBControlSingleton;

public class GetTicketPersonManageActivity extends EVERY8DECPBaseActivity {

	private ImageView mTitleLeftIconImageView;
	private ImageView mTitleRightIconImageView;
	private TextView mTitleTextView;
	private Button mButtonAdd;
	private ListView mListViewPerson;

	/**
	 * The exact list instance handed to the adapter in onCreate; initData refills it in place, so
	 * it must never be reassigned or the adapter would keep showing the old list.
	 */
	private ArrayList<TicketPersonItemData> mGetTicketPersonItemDataList;
	private ArrayList<TicketPerson> mGetTicketPersonList;
	private TicketPersonAdapter mGetTicketPersonAdapter;
	private ConfirmDialog mConfirmDialog;
	/**
	 * Set by the delete-button callback just before the dialog is shown, and read by the dialog
	 * callback when the user answers.
	 */
	private String mDeletePersonID;
	private TicketPersonAdapter.DeleteButtonClickChangeListener mDeleteButtonClickChangeListener;

	/**
	 * The title views live in the custom title layout, so this must run after setFeatureInt;
	 * before it, findViewById on the window returns null and setOnClickListener throws.
	 */
	private void setTitlebar() { // 設置TitleBar相關設定
		TitleBarClickListener titleBarClickListener = new TitleBarClickListener();
		mTitleLeftIconImageView = (ImageView) getWindow().findViewById(R.id.titleLeftIconImageView);
		mTitleLeftIconImageView.setOnClickListener(titleBarClickListener);
		mTitleTextView = (TextView) getWindow().findViewById(R.id.titleTextView);
		mTitleRightIconImageView = (ImageView) getWindow().findViewById(R.id.titleRightIconImageView);
		mTitleRightIconImageView.setOnClickListener(titleBarClickListener);
		mTitleRightIconImageView
				.setBackgroundResource(R.drawable.activity_ticket_person_addperson_button_selector);
	}

	public void setTitleText(int rid) { // 設置TitleBar Text相關設定
		mTitleTextView.setText(getResources().getString(rid));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); // titlebar變更,必須放在setContentView()前面
		setContentView(R.layout.activity_get_ticket_person_manage);
		// The custom title layout is applied after setContentView, so the title views exist only
		// from here on.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.window_title_bar_return_with_fare);
		setTitlebar();
		setTitleText(R.string.order_id_list);
		mListViewPerson = (ListView) findViewById(R.id.ListViewPerson);

		mGetTicketPersonItemDataList = new ArrayList<TicketPersonItemData>();
		mGetTicketPersonList = new ArrayList<TicketPerson>();
		mGetTicketPersonAdapter = new TicketPersonAdapter(this);
		// The adapter keeps this list reference; everything shown on screen comes from it.
		mGetTicketPersonAdapter
				.setStationPosItemDataList(mGetTicketPersonItemDataList);
		mListViewPerson.setAdapter(mGetTicketPersonAdapter);

		mConfirmDialog = new ConfirmDialog(this,
				new ConfirmDialog.ConfirmDialogListener() {
					@Override
					public void onDialogClick(int id) {
						// Only dialog id 1 deletes; any other id, or an empty or null stored id,
						// closes the dialog with no change.
						if (1 == id && !TextUtils.isEmpty(mDeletePersonID)) {
							RailwayDBControlSingleton myRailwayDBControlSingleton = WELVEBEXApplication
									.getRailwayDBControlSingletonInstance();
							// When the database delete returns false, the list is not reloaded and
							// the row stays visible.
							if (myRailwayDBControlSingleton
									.deleteTicketPersonByPersonID(mDeletePersonID)) {
								initData();
								mGetTicketPersonAdapter.notifyDataSetChanged();
							}
						}
					}
				});
		mConfirmDialog
				.setTitle(R.string.delete_confirm_message);

		mDeleteButtonClickChangeListener = new TicketPersonAdapter.DeleteButtonClickChangeListener() {
			@Override
			public void delectButtonClick(String PersonID) {
				// The id has to be stored before show(), because the dialog callback gets only a
				// button id and reads the person from this field.
				mDeletePersonID = PersonID;
				mConfirmDialog.show();
			}
		};
		mGetTicketPersonAdapter
				.setDeleteButtonClickChangeListener(mDeleteButtonClickChangeListener);
		
		// Runs last, after the adapter and its delete listener are wired, so the first rows shown
		// can already trigger deletion.
		initData();
	}

	private void initData() {

		RailwayDBControlSingleton myRailwayDBControlSingleton = WELVEBEXApplication
				.getRailwayDBControlSingletonInstance();
		mGetTicketPersonList = myRailwayDBControlSingleton.selectAllTicketPerson();
		// Clearing and then adding all rows keeps the adapter's list reference; TicketPerson rows
		// go straight in as item data, so TicketPerson must be a TicketPersonItemData.
		mGetTicketPersonItemDataList.clear();
		mGetTicketPersonItemDataList.addAll(mGetTicketPersonList);
		mGetTicketPersonAdapter.notifyDataSetChanged();

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Request code 0 matches the one passed to startActivityForResult for the add screen; a
		// cancelled return leaves the list unchanged.
		if(requestCode == 0 && resultCode == Activity.RESULT_OK) {
			initData();
			mGetTicketPersonAdapter.notifyDataSetChanged();
		}
	}
	
	private class TitleBarClickListener implements View.OnClickListener { // TitleBar點擊事件
		public void onClick(View v) {
			// The left icon closes this screen; the right icon opens the add-person screen with
			// request code 0, which onActivityResult checks.
			switch (v.getId()) {
			case R.id.titleLeftIconImageView:
				GetTicketPersonManageActivity.this.finish();
				break;
			case R.id.titleRightIconImageView:
				Intent intent = new Intent(GetTicketPersonManageActivity.this, GetTicketPersonManageAddPersonActivity.class);
				GetTicketPersonManageActivity.this.startActivityForResult(intent, 0);
				break;
			default:
				break;
			}
		}
	}
}
