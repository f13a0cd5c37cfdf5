/*
 * Shows the user's ticket history as a paged list, read from the railway database singleton on
 * background threads and handed to the adapter on the UI thread. onResume resets the start offset,
 * fetches the total count and loads the first range. When the list comes to rest at its end, the
 * scroll listener loads the next page: a placeholder row is appended, then removed before the new
 * rows are added. Each row's paid-ticket count is the number of seat details stored for its ticket
 * ID. Tapping a row opens a dialog whose outcome is shown in a second dialog, and a success
 * re-reads the list.
 */
package tw.gov.jaldavel.TWeBooking.inquire;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.creditcard.data.TicketHistoryData;
import tw.gov.jaldavel.TWeBooking.dialog.CollectSuccessDialog;
import tw.gov.jaldavel.TWeBooking.dialog.TicketHistoryDialog;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.EVERY8DECPBaseActivity;
import tw.gov.jaldavel.TWeBooking.train.adapter.MyTicketsAdapter;
import tw.gov.jaldavel.TWeBooking.train.data.TicketSeatsDetail;

public class MyTicketsActivity extends EVERY8DECPBaseActivity {
	
	private ImageView mTitleLeftIconImageView;
	private ImageView mTitleRightIconImageView;
	private TextView mTitleTextView;
	private ListView mListView;
	private Context mContext;
	/**
	 * Set false in onResume and true in onPause; showErrorDialog checks it so no result dialog is
	 * shown while the activity is paused.
	 */
	private boolean mIsFinishActivity; 
	private String mDescription;
	private MyTicketsAdapter ticketAdapter;
	private ArrayList<TicketHistoryData> mDataList = new ArrayList<TicketHistoryData>();
	private ArrayList<TicketSeatsDetail> mTicketSeatsDetailList = new ArrayList<TicketSeatsDetail>();
	/**
	 * Row range passed to selectPageTicketHistory: the first load covers 0 to 4, and each later
	 * page adds 10 to mEnd, capped at mTotalCount. With 12 rows, the second page goes from 4 to
	 * 14, which is capped to 12.
	 */
	private int mStart = 0;
	private int mEnd = 4;
	/**
	 * Set by runDataInBackGround; more pages are requested only while mEnd is below this count.
	 */
	private int mTotalCount = 0;
	/**
	 * Set true before a page load starts and cleared on the UI thread once it ends, so a second
	 * idle scroll cannot start an overlapping load.
	 */
	private boolean isLoading = false;
	private AdapterView.OnItemClickListener mOnItemClickListener  = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TicketHistoryData tmpData = (TicketHistoryData) parent
					.getItemAtPosition(position);
			showCancelTicketDialog(tmpData);
		}
	};

	private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

		// True when the last adapter item is visible, as computed on every scroll callback.
		private boolean mInLast;

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// For example, first visible item 6 with 4 visible out of 10 gives 10, so the end of
			// the list is showing.
			if (firstVisibleItem + visibleItemCount == totalItemCount)
				mInLast = true;
			else
				mInLast = false;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {	
			// A page loads only when scrolling has stopped at the end, no load is running and rows
			// remain beyond mEnd.
			if (scrollState == SCROLL_STATE_IDLE && mInLast && 
					!isLoading) {
				if(mEnd < mTotalCount){
					isLoading = true;
					reLoadDataInBackGround();
				}
			}
		}
	};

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

	private void setTitlebar() {
		TitleBarClickListener titleBarClickListener = new TitleBarClickListener();
		mTitleLeftIconImageView = (ImageView) getWindow().findViewById(
				R.id.titleLeftIconImageView);
		mTitleRightIconImageView = (ImageView) getWindow().findViewById(
				R.id.titleRightIconImageView);
		
		// The right icon is hidden but still gets the listener; its id falls to the default branch
		// and does nothing.
		mTitleRightIconImageView.setVisibility(View.INVISIBLE);
		
		mTitleLeftIconImageView.setOnClickListener(titleBarClickListener);
		mTitleRightIconImageView.setOnClickListener(titleBarClickListener);

		mTitleTextView = (TextView) getWindow().findViewById(R.id.titleTextView);
		mTitleTextView.setVisibility(View.VISIBLE);

	}

	public void setTitleText(int rid) {
		mTitleTextView.setText(getResources().getString(rid));
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title must be requested before setContentView, and its layout is set only
		// after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.my_tickets_layout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.window_title_bar_booking_ticket);
		setTitlebar();
		setTitleText(R.string.my_tickets);
		
		mContext = this;
		mListView   = (ListView) findViewById(R.id.listivew);
		ticketAdapter = new MyTicketsAdapter(mContext);
		mListView.setAdapter(ticketAdapter);
		mListView.setOnItemClickListener(mOnItemClickListener);
		mListView.setOnScrollListener(mScrollListener);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen; mStart goes back to 0 but mEnd keeps its value, so
		// the reload covers every row loaded so far.
		mIsFinishActivity = false;
		mStart = 0;
		runDataInBackGround();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mIsFinishActivity = true;
	}

	private void runDataInBackGround() {
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					
					// The count is fetched before the rows so the scroll listener compares against
					// an up-to-date total.
					mTotalCount = WELVEBEXApplication
						.getRailwayDBControlSingletonInstance()
							.selectTicketHistoryCount();
					LoadDataFromDB();
					reFreshView();
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void reLoadDataInBackGround() {
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The placeholder is shown while the next page is queried; reLoadDataFromDB
					// assumes it is the last item and removes it.
					setLoadingItem();
					reLoadDataFromDB();
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Re-reads rows 0 to mEnd, so the list keeps the number of rows already loaded; it is called
	 * from the dialog callback on the UI thread, so these queries run there.
	 */
	private void LoadTotalDataFromDb(){
		mDataList = WELVEBEXApplication
				.getRailwayDBControlSingletonInstance()
					.selectPageTicketHistory(0, mEnd);
		mDataList = TicketHistoryData.getTickrtHistoryViewType(mDataList);
		for(int i = 0; i < mDataList.size(); i++){
			// This local list shadows the field and is used only for its size.
			ArrayList<TicketSeatsDetail> mTicketSeatsDetailList = WELVEBEXApplication
					.getRailwayDBControlSingletonInstance()
					.selectTicketSeatsDetailByTicketID(mDataList.get(i).getTicketID());
			mDataList.get(i).setPayTicket(mTicketSeatsDetailList.size());
		}
	}
	
	private void LoadDataFromDB(){
		mDataList = WELVEBEXApplication
				.getRailwayDBControlSingletonInstance()
					.selectPageTicketHistory(mStart, mEnd);
			mDataList = TicketHistoryData.getTickrtHistoryViewType(mDataList);
			for(int i = 0; i < mDataList.size(); i++){
				ArrayList<TicketSeatsDetail> mTicketSeatsDetailList = WELVEBEXApplication
						.getRailwayDBControlSingletonInstance()
						.selectTicketSeatsDetailByTicketID(mDataList.get(i).getTicketID());
				mDataList.get(i).setPayTicket(mTicketSeatsDetailList.size());
			}
	}
	
	private void reLoadDataFromDB(){
		try {
			// The next page starts where the previous one ended.
			mStart = mEnd;
			mEnd = mEnd + 10; 
			if(mEnd > mTotalCount){
				mEnd = mTotalCount;
			}
			// drop the loading placeholder item before appending the next page
			mDataList.remove((mDataList.size()-1));
			ArrayList<TicketHistoryData> tmpDataList = new ArrayList<TicketHistoryData>();
			tmpDataList = WELVEBEXApplication
					.getRailwayDBControlSingletonInstance()
						.selectPageTicketHistory(mStart, mEnd);
			for(int i = 0; i < tmpDataList.size(); i++){
				ArrayList<TicketSeatsDetail> mTicketSeatsDetailList = WELVEBEXApplication
						.getRailwayDBControlSingletonInstance()
						.selectTicketSeatsDetailByTicketID(tmpDataList.get(i).getTicketID());
				tmpDataList.get(i).setPayTicket(mTicketSeatsDetailList.size());
			}
			mDataList.addAll(tmpDataList);
			// View types are recomputed over the combined list, because new rows were added
			// without them.
			mDataList = TicketHistoryData.getTickrtHistoryViewType(mDataList);
			reFreshView();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The load stays marked in progress until this UI task runs after reFreshView's, which
			// keeps the scroll listener from starting an overlapping page load.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					isLoading = false;
				}
			});
		}
	}
	
	private void setLoadingItem() {
		TicketHistoryData tmpTicketHistoryData = new TicketHistoryData();
		// View type 3 marks the placeholder row that reLoadDataFromDB later removes.
		tmpTicketHistoryData.setViewType(3);
		mDataList.add(tmpTicketHistoryData);
		mDataList = TicketHistoryData.getTickrtHistoryViewType(mDataList);
		reFreshView();
	}
	
	private void reFreshView() {
		try {
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The adapter gets a copy, so later background edits to mDataList do not
					// change the list it is showing.
					ArrayList<TicketHistoryData> tmpDataList = new ArrayList<TicketHistoryData>(mDataList);
					ticketAdapter.setData(tmpDataList);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		// Returns result code 0 with the value 100 under this key before closing.
		intent.putExtra("KEY_OF_TICKETHISTORYDATA", 100);
		setResult(0, intent);
		finish();	
	}

	private void showCancelTicketDialog(TicketHistoryData tmpData) {
		TicketHistoryDialog dialog =
				new TicketHistoryDialog(this, tmpData,
						new TicketHistoryDialog.SelectDialogListener() {
					@Override
					public void onDialogClick(final Boolean isSuccess, final String description) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Both outcomes store the description and show it; only success
								// re-reads the list and refreshes the adapter.
								if(isSuccess){
									LoadTotalDataFromDb();
									mDescription	=	description;
									showErrorDialogOnUiThread();
									ticketAdapter.setData(mDataList);
								}else{
									mDescription	=	description;
									showErrorDialogOnUiThread();
								}
							}
						});
					}
				});
		dialog.show();
	}
	
	private void showErrorDialogOnUiThread() {
		try {
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showErrorDialog();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showErrorDialog() {
		CollectSuccessDialog collectSuccessDialog = new CollectSuccessDialog(
				mContext, mDescription);
		// The dialog is always built, but it is shown only while the activity is not paused.
		if (!mIsFinishActivity) {
			collectSuccessDialog.show();
		}
	}
	
}
