/*
 * Shows the trains for one leg of a ticket search: one-way, round-trip outbound or round-trip
 * return. init copies the search input from the launching Intent into fields, and setView derives
 * the station pair, start time and filter from it. loadDataFromInBackground then fetches trips on
 * a worker thread from one of three sources: the seat-availability API, the paged V2 search API or
 * the local railway database. Each source passes raw TripData to transToViewDataList, which builds
 * adapter rows in mItemDataList, and reloadDataListViewOnMainThread gives a copy of those rows to
 * the adapter on the main thread. Scrolling to the bottom requests the next server page while the
 * server reports more, and offline results get a second background pass that fills in today's
 * delay minutes.
 */
package tw.gov.jaldavel.TWeBooking.inquire;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.buyticket.adapter.TCBuyTicketAdapter;
import tw.gov.jaldavel.TWeBooking.buyticket.data.TCBuyTicketData;
import tw.gov.jaldavel.TWeBooking.buyticket.data.TCBuyTicketDataEmpty;
import tw.gov.jaldavel.TWeBooking.buyticket.data.TCBuyTicketDataInformation;
import tw.gov.jaldavel.TWeBooking.buyticket.data.TCBuyTicketDataLoading;
import tw.gov.jaldavel.TWeBooking.buyticket.data.TCBuyTicketMainData;
import tw.gov.jaldavel.TWeBooking.buyticket.data.TCBuyTicketSublineData;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.EVERY8DECPBaseActivity;
import tw.gov.jaldavel.TWeBooking.ecp.api.V2Service;
import tw.gov.jaldavel.TWeBooking.ecp.cache.UserInfoSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;
import tw.gov.jaldavel.TWeBooking.train.api.TRTrainService;
import tw.gov.jaldavel.TWeBooking.train.data.BookingResultData;
import tw.gov.jaldavel.TWeBooking.train.data.CarClassInfo;
import tw.gov.jaldavel.TWeBooking.train.data.StationAreaMapping;
import tw.gov.jaldavel.TWeBooking.train.data.TrainInfo;
import tw.gov.jaldavel.TWeBooking.train.data.TrainTimeInfo;
import tw.gov.jaldavel.TWeBooking.train.data.TripData;

/**
 * The title bar's right icon swaps departure and arrival and reloads; the left icon and Back both
 * leave the screen through setResultCancel.
 */
public class BuyTicketOneWayResultV2Activity extends EVERY8DECPBaseActivity {
	private ImageView mTitleLeftIconImageView;
	private ImageView mTitleRightIconImageView;
	private TextView mTitleTextView;
	private TextView mTitleTagTextView;
	private TextView mDepStationTextView;
	private TextView mArrStationTextView;
	private TextView mDateTextView;
	private TextView mWeekdayTextView;
	private TextView mTimeTextView;
	private ListView mTrainListView;

	/**
	 * Created again on every init call, so a station swap replaces the adapter and its rows.
	 */
	private TCBuyTicketAdapter mListViewAdapter;
	/**
	 * Rows currently shown. On page 2 and later, transToViewDataList appends to this same list
	 * object instead of replacing it.
	 */
	private List<TCBuyTicketData> mItemDataList;
	/**
	 * Raw trips from every server page fetched so far; searchFromServer reads the last one's
	 * departure time to work out where the next page starts.
	 */
	private List<TripData> mItemTripDataList;
	/**
	 * Placeholder row put at the end of the shown list while isLoading is true.
	 */
	private TCBuyTicketDataLoading mLoadingItemData;
	/**
	 * Set only by the scroll listener when it asks for the next page, and cleared by the loading
	 * paths when they finish.
	 */
	private boolean isLoading = false;
	/**
	 * Created in init on the UI thread, so runnables posted from worker threads run on the main
	 * looper.
	 */
	private Handler mHandler;
	private boolean mInitLoadServerData = false;

	private Context mContext;
	private ProgressDialog mProgressDialog;
	private TCBuyTicketMainData mTCBuyTicketMainData;
	private BookingResultData mBookingResultData;
	/**
	 * 1 means a fresh search whose rows replace the list; any higher value makes searchFromServer
	 * continue after the last known trip and makes transToViewDataList append.
	 */
	private int mCurrentPageNumber;
	/**
	 * Mirrors HasMore from the last V2 search response; the availability path never sets it, so
	 * availability results are never paged.
	 */
	private boolean mHasMore;
	/**
	 * Starts true in init, so loadMoreData does nothing until the first searchFromServer finishes
	 * and clears it.
	 */
	private boolean mLoadMoreing; // true :正在load more, false:loadmore 結束

	/**
	 * Station IDs and start time sent to the searches; setView derives them from the leg, and
	 * mAfter has the form "date time".
	 */
	private String mFrom;
	private String mTo;
	private String mAfter;

	/**
	 * 訂位起站
	 */
	private String mDepartStationString;
	/**
	 * 到站
	 */
	private String mArriveStationString;
	/**
	 * 起站
	 */
	private String mDepartStationID;
	/**
	 * 到站
	 */
	private String mArriveReturnStationID;
	/**
	 * The depart date and time drive legs 0 and 1; the return date and time drive leg 2.
	 */
	private String mDepartDateString;
	private String mDepartTimeString;
	private String mReturnDateString;
	private String mReturnTimeString;
	/**
	 * Train-type code from the search input; setView maps 0, 1 and 2 to the filter values 1, 2 and
	 * 3.
	 */
	private int mIsExpress;
	/**
	 * When 1, the screen runs the seat-availability query instead of a timetable search and shows
	 * the matching title.
	 */
	private int mInquireAvailable;
	private String mOrderQuantity;
	/**
	 * Defaults to 4 in init, but getIntentExtraData overwrites it from the search input; only the
	 * availability query sends it.
	 */
	private int mTrainKind;
	// 0：去程單程 1:來回客去程 2:來回客回程
	private int mTripStatus;

	/**
	 * Filter for V2Service.Search and the local trip query. If mIsExpress is outside 0 to 2, the
	 * filter keeps its previous value, which is 0 on first creation.
	 */
	private int mFilter;

	/**
	 * setTimeNote clears this after its single pass, so the reload that pass posts does not start
	 * another one.
	 */
	private boolean mNeedSetTimeNote = true; // 是否需設定車次資訊列表上的延誤資訊

	/**
	 * The custom title feature has to be requested before setContentView, and the title layout is
	 * set right after it; setTitlebar can only find its views after that. init needs the views
	 * found here, and the first load starts only after init has filled the search fields.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_train_inquire_result);
		mContext = BuyTicketOneWayResultV2Activity.this;
		// title bar
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title_bar_return_with_fare);
		setTitlebar();
		setTitleText(R.string.reserve);
		mTitleTagTextView = (TextView) findViewById(R.id.textViewTitleTag);
		mDepStationTextView = (TextView) findViewById(R.id.textViewDepStation);
		mArrStationTextView = (TextView) findViewById(R.id.textViewArrStation);
		mDateTextView = (TextView) findViewById(R.id.textViewDate);
		mWeekdayTextView = (TextView) findViewById(R.id.textViewWeekday);
		mTimeTextView = (TextView) findViewById(R.id.textViewTime);

		mTrainListView = (ListView) findViewById(R.id.listViewTrain);
		init();
		loadDataFromInBackground();
	}

	/**
	 * Resets the screen to its starting state: a list holding only the loading row, page 1, no
	 * more pages and the load-more flag held. It then rereads the search input and recomputes the
	 * views. switchFromToStation calls it again, so every step here has to stay repeatable.
	 */
	private void init() {
		mListViewAdapter = new TCBuyTicketAdapter(this);

		mLoadingItemData = new TCBuyTicketDataLoading();
		mItemDataList = new ArrayList<TCBuyTicketData>();
		mItemTripDataList = new ArrayList<TripData>();
		mItemDataList.add(mLoadingItemData);
		mBookingResultData = new BookingResultData();

		mListViewAdapter.setData(mItemDataList, mBookingResultData);
		mTrainListView.setAdapter(mListViewAdapter);
		mTrainListView.setOnScrollListener(new DataListViewOnScrollListener());
		mHandler = new Handler();
		mCurrentPageNumber = 1;
		mHasMore = false;
		// Held true so loadMoreData cannot start a page request before the first search completes.
		mLoadMoreing = true;
		mTrainKind = 4;
		// Must run before setView, which reads the leg, dates and station fields filled here.
		getIntentExtraData();
		setView();
	}

	/**
	 * Checks the flag once without the lock to skip the common case cheaply, then again inside the
	 * lock. If two callers race, only one increments the page number and starts a request;
	 * searchFromServer clears the flag in its finally block when that request ends.
	 */
	private void loadMoreData() {
		if (!mLoadMoreing) {
			synchronized (BuyTicketOneWayResultV2Activity.this) {
				try {
					if (!mLoadMoreing) {
						mLoadMoreing = true;
						mCurrentPageNumber++;
						searchFromServerInBackground();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * The title views live in the window's custom title layout, so they are looked up through
	 * getWindow rather than the content view. Both icons share one click listener.
	 */
	private void setTitlebar() {
		TitleBarClickListener titleBarClickListener = new TitleBarClickListener();
		mTitleLeftIconImageView = (ImageView) getWindow().findViewById(R.id.titleLeftIconImageView);
		mTitleRightIconImageView = (ImageView) getWindow().findViewById(R.id.titleRightIconImageView);

		mTitleLeftIconImageView.setOnClickListener(titleBarClickListener);
		mTitleRightIconImageView.setBackgroundResource(R.drawable.activity_station_realtime_change_selector);
		mTitleRightIconImageView.setOnClickListener(titleBarClickListener);
		mTitleTextView = (TextView) getWindow().findViewById(R.id.titleTextView);
	}

	/**
	 * getIntentExtraData also calls this to switch to the availability title.
	 */
	public void setTitleText(int rid) {
		mTitleTextView.setText(rid);
	}

	/**
	 * Left icon leaves the screen the same way as Back; right icon swaps departure and arrival and
	 * reloads.
	 */
	private class TitleBarClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.titleLeftIconImageView:
				setResultCancel();
				break;
			case R.id.titleRightIconImageView:
				BuyTicketOneWayResultV2Activity.this.switchFromToStation();
				break;
			}
		}
	}

	/**
	 * Flips the swap flag kept in the user info singleton, then rebuilds through init, which
	 * rereads the original stations from the Intent and swaps them only when the flag is now true.
	 * Because the swap is reapplied to the Intent values each time, toggling twice restores the
	 * original direction instead of compounding.
	 */
	private void switchFromToStation() {
		if (WELVEBEXApplication.getUserInfoSingletonInstance().isSwitchFromToStation()) {
			WELVEBEXApplication.getUserInfoSingletonInstance().setSwitchFromToStation(false);
		} else {
			WELVEBEXApplication.getUserInfoSingletonInstance().setSwitchFromToStation(true);
		}
		init();
		loadDataFromInBackground();
	}

	/**
	 * Exchanges the departure and arrival station IDs and names. For legs 0 to 2, the mFrom and
	 * mTo exchange here is superseded when setView later recomputes them from the already swapped
	 * IDs.
	 */
	private void switchFromToStationValue() {
		String tempFrom = mFrom;
		String tempTo = mTo;
		String tempDepartStationID = mArriveReturnStationID;
		String tempArriveReturnStationID = mDepartStationID;
		String tempDepartStationString = mArriveStationString;
		String tempArriveStationString = mDepartStationString;

		mDepartStationID = tempDepartStationID;
		mArriveReturnStationID = tempArriveReturnStationID;
		mDepartStationString = tempDepartStationString;
		mArriveStationString = tempArriveStationString;

		mFrom = tempTo;
		mTo = tempFrom;
	}

	/**
	 * Requires KEY_OF_TICKET_MAIN_DATA in the Intent, because the reads below dereference it. The
	 * leg defaults to 0, one-way, when its extra is absent.
	 */
	private void getIntentExtraData() {

		mTCBuyTicketMainData = getIntent().getParcelableExtra("KEY_OF_TICKET_MAIN_DATA");
		// A booking result from the caller is kept and handed to the adapter on later reloads;
		// otherwise an empty one is used.
		if (getIntent().hasExtra("BookingResultData")) {
			mBookingResultData = getIntent().getParcelableExtra("BookingResultData");
		} else {
			mBookingResultData = new BookingResultData();
		}

		mDepartStationID = mTCBuyTicketMainData.getDepartStationID();
		mArriveReturnStationID = mTCBuyTicketMainData.getArriveReturnStationID();
		mDepartStationString = mTCBuyTicketMainData.getDepartStationString();
		mArriveStationString = mTCBuyTicketMainData.getArriveStationString();
		mDepartDateString = mTCBuyTicketMainData.getDepartDateString();
		mDepartTimeString = mTCBuyTicketMainData.getDepartTimeString();
		mReturnDateString = mTCBuyTicketMainData.getReturnDateString();
		mReturnTimeString = mTCBuyTicketMainData.getReturnTimeString();
		mIsExpress = mTCBuyTicketMainData.getTrainType();
		mInquireAvailable = mTCBuyTicketMainData.getInquireAvailable();
		mOrderQuantity = mTCBuyTicketMainData.getOrderQuantity();
		mTrainKind = mTCBuyTicketMainData.getTrainKind();
		mTripStatus = getIntent().getIntExtra("KEY_OF_TICKET_ROUNDTRIP_ONEWAY", 0);
		if (mInquireAvailable == 1) {
			setTitleText(R.string.inquire_available);
		}
		// Applied last so the swap works on the values just copied from the search input.
		if (WELVEBEXApplication.getUserInfoSingletonInstance().isSwitchFromToStation()) {
			switchFromToStationValue();
		}

	}

	/**
	 * Chooses the leg label and the date and time to show; only the return leg hides the swap
	 * icon. A leg value other than 0, 1 or 2 leaves the labels and search fields unset.
	 */
	private void setView() {
		switch (mTripStatus) {
		case 0:
			mTitleTagTextView.setText(getResources().getString(R.string.tc_ticket_one_way));
			setView(mDepartDateString, mDepartTimeString);
			break;
		case 1:
			mTitleTagTextView.setText(getResources().getString(R.string.tc_ticket_round_trip_depart));
			setView(mDepartDateString, mDepartTimeString);
			break;
		case 2:
			mTitleTagTextView.setText(getResources().getString(R.string.tc_ticket_round_trip_return));
			mTitleRightIconImageView.setVisibility(View.GONE);
			setView(mReturnDateString, mReturnTimeString);
			break;

		}
	}

	/**
	 * Sets the shown stations and the search origin, destination and start time for the leg. The
	 * return leg reverses the pair and uses the return date and time. For leg 0 with depart date d
	 * and time t, mAfter becomes "d t". The weekday label wraps the weekday that ACUtility derives
	 * from the date in parentheses.
	 */
	private void setView(String date, String time) {

		switch (mTripStatus) {
		case 0:
		case 1:
			mDepStationTextView.setText(mDepartStationString);
			mArrStationTextView.setText(mArriveStationString);
			mAfter = mDepartDateString + " " + mDepartTimeString;
			mFrom = mDepartStationID;
			mTo = mArriveReturnStationID;
			break;
		case 2:
			mDepStationTextView.setText(mArriveStationString);
			mArrStationTextView.setText(mDepartStationString);
			mAfter = mReturnDateString + " " + mReturnTimeString;
			mFrom = mArriveReturnStationID;
			mTo = mDepartStationID;
			break;
		}
		mDateTextView.setText(date);
		mTimeTextView.setText(time);
		String weekday = "(" + ACUtility.getWeekDayFromDate(date) + ")";
		mWeekdayTextView.setText(weekday);
		if (mIsExpress == 0) {
			mFilter = 1;
		} else if (mIsExpress == 2) {
			mFilter = 3;
		} else if (mIsExpress == 1) {
			mFilter = 2;
		}

	}

	/**
	 * 從server端取得可訂位時間
	 */
	private void loadDataFromServer() {
		// Runs on its own thread, and the caller does not wait for it. On success it stores
		// CanBookingTime (0 if missing) and today's date as the inquire time, then saves them,
		// which stops transToViewDataList from calling this again the same day. A null or failed
		// response leaves the stored values unchanged, so the next load tries again.
		try {
			Thread thread = new Thread(new Runnable() {
				public void run() {
					JsonNode resultNode = TRTrainService.getCanBookingTime();
					if (resultNode != NullNode.instance) {
						if (resultNode.has("IsSuccess") && resultNode.get("IsSuccess").asBoolean(false)) {
							UserInfoSingleton userinfo = WELVEBEXApplication.getUserInfoSingletonInstance();
							userinfo.setInquireDay(resultNode.path("CanBookingTime").asInt(0));
							userinfo.setInquireTime(ACUtility.getToDayFormat());
							userinfo.saveUserInfo();
						}
					}
				}
			});
			thread.start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * 於背景載入車次資料（從server或DB）
	 */
	private void loadDataFromInBackground() {
		// Picks the source in priority order: the availability query when mInquireAvailable is 1,
		// else the V2 server search when online inquiry is on, else the local trip table queried
		// with mFrom, mTo, mAfter and mFilter. Each branch converts its trips and posts a list
		// reload; the server paths do this in their finally blocks.
		try {
			Thread thread = new Thread(new Runnable() {
				public void run() {
					try {
						if (mInquireAvailable == 1) {
							searchInquireAvailableFromServer();
						} else {
							if (WELVEBEXApplication.getUserInfoSingletonInstance().isOnlineInquire()) {
								searchFromServer();
							} else {
								ArrayList<TripData> tmpDataList = WELVEBEXApplication
										.getRealRalRailwayInfoSingletonInstance()
										.selectTripDataByStationTimeV2(mFrom, mTo, mAfter, mFilter);
								transToViewDataList(tmpDataList);
								isLoading = false;
								reloadDataListViewOnMainThread();
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}

				}
			});
			thread.start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 於背景設定車次的延誤資訊，完成後通知主線程更新列表介面
	 */
	private void setTimeNoteOnBackground() {
		// setTimeNote makes a network request, so it runs off the UI thread.
		try {
			Thread thread = new Thread(new Runnable() {
				public void run() {
					setTimeNote();
				}
			});
			thread.start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Adds live delay minutes to the shown rows, but only when the leg's date equals today's date
	 * string from ACUtility; any other date skips the request. Item type 1 marks train rows. Each
	 * returned element's Train is compared with every such row, and a match gets the element's
	 * DelayMinute, or 0 when that cannot be read as an int. The finally block always clears
	 * mNeedSetTimeNote and reloads, so the list refreshes even when the request fails.
	 */
	private void setTimeNote() {
		try {
			String date = "";
			switch (mTripStatus) {
			case 0:
			case 1:
				date = mDepartDateString;
				break;
			case 2:
				date = mReturnDateString;
				break;
			}
			// Train numbers come from the rows in mItemDataList, so this pass must run after those
			// rows are built.
			final ArrayList<String> trains = new ArrayList<String>();
			for (TCBuyTicketData data : mItemDataList) {
				if (data.getItemType() == 1) {
					trains.add(((TCBuyTicketDataInformation) data).getTrain());
				}
			}
			Date d2 = new Date();
			String d2YMD = ACUtility.getToDayFormat();
			if (date.equals(d2YMD)) {
				String trainsJsonString = TRTrainService.getTrainsToJsonString(trains);
				JsonNode resultNode = TRTrainService.getTrainCurrentStatus(trainsJsonString);
				if (resultNode.has("Data")) {
					try {
						final JsonNode dataNode = resultNode.get("Data");
						if (dataNode.isArray()) {
							Iterator<JsonNode> ite = dataNode.elements();
							while (ite.hasNext()) {
								try {
									JsonNode jsonNode = ite.next();
									if (jsonNode != NullNode.instance) {

										// Every row is checked against each response element, so
										// rows that share a train number all receive its delay.
										for (int i = 0; i < mItemDataList.size(); i++) {
											if (mItemDataList.get(i).getItemType() == 1) {
												if (jsonNode.get("Train").asText()
														.equals(((TCBuyTicketDataInformation) mItemDataList.get(i))
																.getTrain())) {
													((TCBuyTicketDataInformation) mItemDataList.get(i))
															.setDelayMinute(String.valueOf(jsonNode
																	.get("DelayMinute").asInt(0)));
												}
											}
										}
									}
								} catch (Exception ex) {
									// A malformed element is skipped, and the remaining elements
									// are still processed.
									ex.printStackTrace();
								}
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Cleared before the reload, so the reload it posts does not start another pass.
			mNeedSetTimeNote = false;
			reloadDataListViewOnMainThread();
		}
	}

	/**
	 * 將車次資訊封裝為view使用的資料格式
	 * 
	 * @param tripDataList
	 */
	private void transToViewDataList(ArrayList<TripData> tripDataList) {
		// Starts a refresh of the bookable-days setting when the stored inquire time differs from
		// today's date string.
		UserInfoSingleton userinfo = WELVEBEXApplication.getUserInfoSingletonInstance();
		String today = ACUtility.getToDayFormat();
		String perday = userinfo.getInquireTime();
		if (!today.equals(perday)) {
			loadDataFromServer();
		}
		String depStation = "";
		String arrStation = "";
		String date = "";
		String time = "";
		// Leg 2 reverses the station pair and uses the return date and time, matching setView.
		switch (mTripStatus) {
		case 0:
		case 1:
			depStation = mDepartStationID;
			arrStation = mArriveReturnStationID;
			date = mDepartDateString;
			time = mDepartTimeString;
			break;
		case 2:
			depStation = mArriveReturnStationID;
			arrStation = mDepartStationID;

			date = mReturnDateString;
			time = mReturnTimeString;
			break;
		}
		ArrayList<TCBuyTicketData> tmpItemList = new ArrayList<TCBuyTicketData>();
		// Later pages reuse the shown list object and append to it, so the caller must pass only
		// the new page's trips, as searchFromServer does with tmpOrginDataList.
		if (mCurrentPageNumber != 1) {
			tmpItemList = (ArrayList<TCBuyTicketData>) mItemDataList;
		}
		try {
			UtilDebug.Log("BuyTicketOneWayResultActivity",
					"loadDataFromDBThread " + "depStation: " + depStation + "\n" + "arrStation:" + arrStation + "\n"
							+ "date:" + date + "\n" + "time:" + time);
			ArrayList<TCBuyTicketDataInformation> tmpList = selectV2BuyTicketDataInfo(tripDataList, depStation,
					arrStation, date, time, mIsExpress);

			// The area lookups always use the original depart and arrive IDs, whatever the leg.
			StationAreaMapping Departdata = new StationAreaMapping();
			Departdata = WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance()
					.selectStationFromStationAraMappingByStation(mDepartStationID);

			StationAreaMapping Returndata = new StationAreaMapping();
			Returndata = WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance()
					.selectStationFromStationAraMappingByStation(mArriveReturnStationID);

			// 假如沒有車次 且 起站和到站不屬於同一分區
			if ((tmpList.size() == 0) && (!Returndata.getArea().equals(Departdata.getArea()))) {
				// In this case no rows are added. When either area's subline value from the
				// database is positive, the swap icon is hidden through the UI thread, since this
				// code runs on a worker.
				int isSublineD = WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance()
						.selectIsSubline(Departdata.getArea());
				int isSublineR = WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance()
						.selectIsSubline(Returndata.getArea());

				TCBuyTicketSublineData tmpSublineData = new TCBuyTicketSublineData();

				if (Departdata.getArea().equals(Returndata.getArea())) {
					isSublineR = 0;
				}
				tmpSublineData.setDEPStation(mDepartStationID);
				tmpSublineData.setARRStation(mArriveReturnStationID);

				tmpSublineData.setDEPArea(Departdata.getArea());
				tmpSublineData.setARRArea(Returndata.getArea());

				tmpSublineData.setDepSubline(isSublineD);
				tmpSublineData.setArrSubline(isSublineR);

				if ((isSublineD + isSublineR) > 0) {
					setRightIconInVisible();
				}
			} else {
				// Each row is stamped with the caller's result code and the reference dates and
				// times from the search input before it is appended.
				ArrayList<String> trains = new ArrayList<String>();
				for (int i = 0; i < tmpList.size(); i++) {
					tmpList.get(i).setActivityResultRef(getIntent()
							.getIntExtra("KEY_OF_TICKET_ACTIVITY_RESULT", 0));
					tmpList.get(i).setDepartDateRef(mTCBuyTicketMainData.getRefDepartDateString());
					tmpList.get(i).setDepartTimeRef(mTCBuyTicketMainData.getRefDepartTimeString());
					tmpList.get(i).setReturnDateRef(mTCBuyTicketMainData.getRefReturnDateString());
					tmpList.get(i).setReturnTimeRef(mTCBuyTicketMainData.getRefReturnTimeString());
					trains.add(tmpList.get(i).getTrain());
				}
				tmpItemList.addAll(tmpList);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Assigned in finally, so an exception midway still publishes whatever was built. That
			// may be an empty list, which the reload turns into the no-data placeholder.
			mItemDataList = tmpItemList;
		}

	}

	/**
	 * Turns each TripData into a row. The train's origin and terminus come from its stop list in
	 * the local database: the first stop's station and departure time, and the last stop's station
	 * and arrival time. For example, stops A, B, C give A with its departure and C with its
	 * arrival. When the train has no stop rows, the trip's own start and end stations are used and
	 * those train times stay unset. The searched stations' names and booking codes are looked up
	 * by the depStation and arrStation passed in.
	 */
	public synchronized ArrayList<TCBuyTicketDataInformation> selectV2BuyTicketDataInfo(
			ArrayList<TripData> TripDataList, String depStation, String arrStation, String date, String time,
			int isExpress) {
		ArrayList<TCBuyTicketDataInformation> dataList = new ArrayList<TCBuyTicketDataInformation>();
		ACUtility.convertTimeToHHmmss(time);
		for (TripData tmpData : TripDataList) {
			TCBuyTicketDataInformation data = new TCBuyTicketDataInformation();
			ArrayList<TrainTimeInfo> trainTimeInfoList = WELVEBEXApplication
					.getRealRalRailwayInfoSingletonInstance().selectAllTrainTimeInfoByTrainID(tmpData.getTrainID());
			if (trainTimeInfoList.size() > 0) {
				data.setTrainDepStation(trainTimeInfoList.get(0).getStation());
				data.setTrainArrStation(trainTimeInfoList.get((trainTimeInfoList.size() - 1)).getStation());
				data.setTrainDepStationTime(trainTimeInfoList.get(0).getDEPTime());
				data.setTrainArrStationTime(trainTimeInfoList.get((trainTimeInfoList.size() - 1)).getARRTime());

			} else {
				data.setTrainDepStation(tmpData.getStartStn());
				data.setTrainArrStation(tmpData.getEndStn());
			}

			data.setTrainDepStationName(WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance()
					.selectStationByID(data.getTrainDepStation()));
			data.setTrainArrStationName(WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance()
					.selectStationByID(data.getTrainArrStation()));
			data.setTrainInfoData(new TrainInfo(tmpData));

			data.setSpecList(tmpData.getSpecList());
			data.setDEPStation(depStation);
			data.setDEPTime(tmpData.getDepTime());
			data.setARRStation(arrStation);
			data.setARRTime(tmpData.getArrTime());
			// Set to 1 when the trip's overnight station is null or empty, and 0 otherwise.
			data.setOverNight(ACUtility.isNullOrEmptyString(tmpData.getOverNightStn()) ? 1 : 0);
			data.setOverNightStn(tmpData.getOverNightStn());
			data.setBookable(tmpData.isBookable());

			// This car class also decides, further down, whether the row is kept at all.
			CarClassInfo carClassInfo = WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance()
					.selectCarClassInfo(tmpData.getCarClass());
			data.setCarClassInfoData(carClassInfo);
			data.setDate(date);
			data.setDEPStationName(WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance()
					.selectStationByID(depStation));
			data.setARRStationName(WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance()
					.selectStationByID(arrStation));
			data.setDEPTime(tmpData.getDepTime());
			data.setARRTime(tmpData.getArrTime());
			data.getDuration();
			data.setTicketPrice(tmpData.getFee());
			data.setDEPBookingCode(WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance()
					.selectStationInfoBookingCode(depStation));
			data.setARRBookingCode(WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance()
					.selectStationInfoBookingCode(arrStation));
			data.setDelayMinute(String.valueOf(tmpData.getDelay()));
			// 只保留有車廂等級的車次
			if (!TextUtils.isEmpty(carClassInfo.getCarClass())) {
				dataList.add(data);
			}

		}
		return dataList;
	}

	/**
	 * Worker-thread wrapper so the search request never runs on the UI thread.
	 */
	private void searchFromServerInBackground() {
		try {
			Thread thread = new Thread(new Runnable() {
				public void run() {
					searchFromServer();
				}
			});
			thread.start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Fetches one page of V2 search results. Page 1 searches from mAfter as set by setView. Later
	 * pages restart one minute (60000 ms) after the last fetched trip's departure, built from the
	 * leg's date plus that departure time; a last departure of 14:30 moves the start to 14:31 on
	 * the same date. tmpDataList accumulates the trips of all pages, while only the new page in
	 * tmpOrginDataList goes to transToViewDataList, which appends it.
	 */
	private void searchFromServer() {
		JsonObject jsonObject;
		ArrayList<TripData> tmpDataList = new ArrayList<TripData>();
		ArrayList<TripData> tmpOrginDataList = new ArrayList<TripData>();
		try {
			if (mCurrentPageNumber == 1) {
				jsonObject = V2Service.Search(mFrom, mTo, mAfter, mFilter);
			} else {

				// Throws when no trips have been fetched yet; the exception skips to finally,
				// which then stores an empty trip list.
				String depTime = mItemTripDataList.get(mItemTripDataList.size() - 1).getDepTime();
				long lastDepTime = 0;
				switch (mTripStatus) {
				case 0:
				case 1:
					lastDepTime = ACUtility
							.getMillisecondsByDateFormatYYYYMMDDHHmm(mDepartDateString + " " + depTime);
					break;
				case 2:
					lastDepTime = ACUtility
							.getMillisecondsByDateFormatYYYYMMDDHHmm(mReturnDateString + " " + depTime);
					break;
				}
				mAfter = ACUtility.getDateTimeYYYYMMDDHHMMStrForTimeInMillis(lastDepTime + 60000);
				jsonObject = V2Service.Search(mFrom, mTo, mAfter, mFilter);
				tmpDataList.addAll(mItemTripDataList);
			}

			// Status 0 means success. Any other or missing status shows the connection toast and
			// adds no trips, and HasMore keeps its earlier value.
			if (jsonObject.has("Status") && jsonObject.get("Status").getAsInt() == 0) {
				tmpOrginDataList.addAll(
						TripData.parseDataFromJsonArrayNodes(jsonObject.get("Data").getAsJsonArray()));
				tmpDataList.addAll(tmpOrginDataList);
				if (jsonObject.has("HasMore")
						&& jsonObject.get("HasMore").getAsBoolean()) {
					mHasMore = true;
				} else {
					mHasMore = false;
				}
			} else {
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							Toast.makeText(BuyTicketOneWayResultV2Activity.this, R.string.connection_exception,
									Toast.LENGTH_SHORT).show();

						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Runs on both success and failure: it releases the load-more flag, clears isLoading
			// so the loading row disappears, publishes the trips and new rows, and posts the
			// reload.
			mLoadMoreing = false;
			isLoading = false;
			mItemTripDataList = tmpDataList;
			transToViewDataList(tmpOrginDataList);
			isLoading = false;
			reloadDataListViewOnMainThread();
		}
	}

	/**
	 * Queries seat availability for a window that starts at the depart time. The window ends eight
	 * hours later if that stays within the same day, else at 23:59: a 09:30 start gives 17:30,
	 * while a 16:00 start gives 23:59 because 16 + 8 is not below 24. It always uses the depart
	 * date and time, even on the return leg, while the stations come from mFrom and mTo. An
	 * unsuccessful reply shows the connection toast and yields no rows.
	 */
	private void searchInquireAvailableFromServer() {
		JsonObject jsonObject;
		ArrayList<TripData> tmpDataList = new ArrayList<TripData>();
		ArrayList<TripData> tmpOrginDataList = new ArrayList<TripData>();
		try {

			String mIndate = ACUtility.getYYYYMMDD2DateString(mDepartDateString);
			Date date = ACUtility.TIME_.parse(mDepartDateString + " " + mDepartTimeString);
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			String mInEndTime = "23:59";

			if (cal.get(Calendar.HOUR_OF_DAY) + 8 < 24) {
				cal.add(Calendar.HOUR_OF_DAY, 8);
				mInEndTime = ACUtility.getNowFormattedHHMMDateString(cal.getTime());
			}

			jsonObject = V2Service.InquireAvailable(mFrom, mTo, mTrainKind, mIndate, mDepartTimeString, mInEndTime,
					mOrderQuantity);
			if (jsonObject.has("IsSuccess") && jsonObject.get("IsSuccess").getAsBoolean() == true) {
				tmpOrginDataList.addAll(
						TripData.parseDataFromJsonArrayNodes(jsonObject.get("Data").getAsJsonArray()));
				tmpDataList.addAll(tmpOrginDataList);
			} else {
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							Toast.makeText(BuyTicketOneWayResultV2Activity.this, R.string.connection_exception,
									Toast.LENGTH_SHORT).show();

						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			isLoading = false;
			mItemTripDataList = tmpDataList;
			transToViewDataList(tmpOrginDataList);
			isLoading = false;
			reloadDataListViewOnMainThread();
		}
	}

	/**
	 * 從DB取得車次資訊
	 */
	private void loadDataFromDBThread() {
		// Builds rows directly from the database query selectBuyTicketDataInfo rather than from
		// TripData, and always replaces the list instead of appending. Unlike transToViewDataList,
		// it sorts rows by departure time and, when the date is today, fills in delay minutes from
		// the current-status request before publishing.
		UserInfoSingleton userinfo = WELVEBEXApplication.getUserInfoSingletonInstance();
		String today = ACUtility.getToDayFormat();
		String perday = userinfo.getInquireTime();
		if (!today.equals(perday)) {
			loadDataFromServer();
		}
		String depStation = "";
		String arrStation = "";
		String date = "";
		String time = "";
		switch (mTripStatus) {
		case 0:
		case 1:
			depStation = mDepartStationID;
			arrStation = mArriveReturnStationID;
			date = mDepartDateString;
			time = mDepartTimeString;
			break;
		case 2:
			depStation = mArriveReturnStationID;
			arrStation = mDepartStationID;

			date = mReturnDateString;
			time = mReturnTimeString;
			break;
		}

		ArrayList<TCBuyTicketData> tmpItemList = new ArrayList<TCBuyTicketData>();

		try {
			UtilDebug.Log("BuyTicketOneWayResultActivity",
					"loadDataFromDBThread " + "depStation: " + depStation + "\n" + "arrStation:" + arrStation + "\n"
							+ "date:" + date + "\n" + "time:" + time);
			ArrayList<TCBuyTicketDataInformation> tmpList = WELVEBEXApplication
					.getRealRalRailwayInfoSingletonInstance().selectBuyTicketDataInfo(depStation, arrStation, date,
							time, mIsExpress);
			ArrayList<String> trains = new ArrayList<String>();

			StationAreaMapping Departdata = new StationAreaMapping();
			Departdata = WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance()
					.selectStationFromStationAraMappingByStation(mDepartStationID);

			StationAreaMapping Returndata = new StationAreaMapping();
			Returndata = WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance()
					.selectStationFromStationAraMappingByStation(mArriveReturnStationID);

			// 假如沒有車次 且 起站和到站不屬於同一分區
			if ((tmpList.size() == 0) && (!Returndata.getArea().equals(Departdata.getArea()))) {
				int isSublineD = WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance()
						.selectIsSubline(Departdata.getArea());
				int isSublineR = WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance()
						.selectIsSubline(Returndata.getArea());

				TCBuyTicketSublineData tmpSublineData = new TCBuyTicketSublineData();

				if (Departdata.getArea().equals(Returndata.getArea())) {
					isSublineR = 0;
				}
				tmpSublineData.setDEPStation(mDepartStationID);
				tmpSublineData.setARRStation(mArriveReturnStationID);

				tmpSublineData.setDEPArea(Departdata.getArea());
				tmpSublineData.setARRArea(Returndata.getArea());

				tmpSublineData.setDepSubline(isSublineD);
				tmpSublineData.setArrSubline(isSublineR);

				if ((isSublineD + isSublineR) > 0) {
					setRightIconInVisible();
				}

			} else {
				for (int i = 0; i < tmpList.size(); i++) {
					tmpList.get(i).setActivityResultRef(getIntent()
							.getIntExtra("KEY_OF_TICKET_ACTIVITY_RESULT", 0));
					tmpList.get(i).setDepartDateRef(mTCBuyTicketMainData.getRefDepartDateString());
					tmpList.get(i).setDepartTimeRef(mTCBuyTicketMainData.getRefDepartTimeString());
					tmpList.get(i).setReturnDateRef(mTCBuyTicketMainData.getRefReturnDateString());
					tmpList.get(i).setReturnTimeRef(mTCBuyTicketMainData.getRefReturnTimeString());
					trains.add(tmpList.get(i).getTrain());
				}
				// Delays are matched by train number, so sorting before the lookup does not affect
				// which row gets which delay.
				sortAscendingByDepartTime(tmpList);
				Date d2 = new Date();
				String d2YMD = ACUtility.getToDayFormat();
				if (date.equals(d2YMD)) {
					String trainsJsonString = TRTrainService.getTrainsToJsonString(trains);
					JsonNode resultNode = TRTrainService.getTrainCurrentStatus(trainsJsonString);
					if (resultNode.has("Data")) {
						try {
							final JsonNode dataNode = resultNode.get("Data");
							if (dataNode.isArray()) {
								Iterator<JsonNode> ite = dataNode.elements();
								while (ite.hasNext()) {
									try {
										JsonNode jsonNode = ite.next();
										if (jsonNode != NullNode.instance) {
											for (int i = 0; i < tmpList.size(); i++) {
												if (jsonNode.get("Train").asText().equals(tmpList.get(i).getTrain())) {
													tmpList.get(i).setDelayMinute(String.valueOf(
															jsonNode.get("DelayMinute").asInt(0)));
												}

											}
										}
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								}
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					tmpItemList.addAll(tmpList);
				} else {
					tmpItemList.addAll(tmpList);
				}

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Publishes whatever was built, even after an exception, as transToViewDataList does.
			mItemDataList = tmpItemList;
		}

	}

	/**
	 * Callers run on worker threads, so the view change is posted to the UI thread. INVISIBLE
	 * keeps the icon's space in the title bar, unlike the GONE used for the return leg.
	 */
	private void setRightIconInVisible() {
		runOnUiThread(new Runnable() {
			public void run() {
				mTitleRightIconImageView.setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * 於主線程更新 DataListView 的 Adapter 資料
	 */
	private void reloadDataListViewOnMainThread() {
		// The delay pass starts only in offline mode and only while mNeedSetTimeNote is set, after
		// this reload has rebuilt the rows it reads.
		try {
			mHandler.post(new Runnable() {
				public void run() {
					reloadDataListViewProcess();
					if (!WELVEBEXApplication.getUserInfoSingletonInstance().isOnlineInquire()) {
						if (mNeedSetTimeNote) {
							setTimeNoteOnBackground();
						}
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 刷新resultActivity中的listView主程序
	 */
	private void reloadDataListViewProcess() {
		// Hands the adapter a fresh list copy, so later changes worker threads make to
		// mItemDataList's membership reach the adapter only on the next reload. An empty result
		// shows a toast and a single empty placeholder row. While isLoading is true, the loading
		// row goes last, after the placeholder if there is one.
		try {
			ArrayList<TCBuyTicketData> tmpList = new ArrayList<TCBuyTicketData>();
			if (mItemDataList.size() <= 0) {
				Toast.makeText(BuyTicketOneWayResultV2Activity.this, R.string.tc_no_data_for_query,
						Toast.LENGTH_SHORT).show();
				TCBuyTicketDataEmpty empty = new TCBuyTicketDataEmpty();
				tmpList.add(empty);
			} else {
				tmpList.addAll(mItemDataList);
			}

			if (isLoading) {
				tmpList.add(mLoadingItemData);
			}

			mListViewAdapter.setData(tmpList, mBookingResultData);

			mListViewAdapter.notifyDataSetChanged();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * ListView 捲動到底部停止時，若還有資料則至server取得下一頁
	 */
	private class DataListViewOnScrollListener implements AbsListView.OnScrollListener {
		/**
		 * Whether the last adapter row was on screen at the latest onScroll call.
		 */
		private boolean mInLast;

		/**
		 * For example, first visible 10, 5 visible and 15 in total gives 10 + 5 = 15, so the end
		 * is on screen.
		 */
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				mInLast = true;
			} else {
				mInLast = false;
			}
		}

		/**
		 * Acts only when scrolling settles to idle with the end in view, no load running and more
		 * pages reported.
		 */
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			try {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (mInLast && !isLoading && mHasMore) {
						// Set and drawn at once on the UI thread, so the loading row appears and a
						// later idle event cannot start another page; searchFromServer clears it
						// when done.
						isLoading = true;
						reloadDataListViewProcess();
						mCurrentPageNumber++;
						searchFromServerInBackground();
						reloadDataListViewOnMainThread();
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Sets RESULT_CANCELED, echoing the leg under KEY_OF_TICKET_ROUNDTRIP_ONEWAY, only when rows
	 * exist; with no rows it finishes without setting a result explicitly.
	 */
	private void setResultCancel() {
		if (mItemDataList != null) {
			if (mItemDataList.size() > 0) {
				Intent intent = new Intent();
				intent.putExtra("KEY_OF_TICKET_ROUNDTRIP_ONEWAY",
						getIntent().getIntExtra("KEY_OF_TICKET_ROUNDTRIP_ONEWAY", 0));
				setResult(Activity.RESULT_CANCELED, intent);
			}
		}
		finish();
	}

	/**
	 * Back behaves like the title bar's left icon.
	 */
	@Override
	public void onBackPressed() {
		setResultCancel();
	}

	/**
	 * Orders rows by the millisecond values ACUtility derives from their departure times; a
	 * negative difference puts o1 first. Collections.sort is stable, so rows with equal values
	 * keep their query order.
	 */
	private void sortAscendingByDepartTime(ArrayList<TCBuyTicketDataInformation> dataList) {
		Collections.sort(dataList, new Comparator<TCBuyTicketDataInformation>() {
			public int compare(TCBuyTicketDataInformation o1, TCBuyTicketDataInformation o2) {
				return (int) (ACUtility.getMillisecondsByTimeFormatHHmm(o1.getDEPTime())
						- ACUtility.getMillisecondsByTimeFormatHHmm(o2.getDEPTime()));
			}
		});
	}

	/**
	 * Shows a modal, indeterminate please-wait dialog that the user cannot cancel; the stored
	 * reference lets dismissProgressDialog close it.
	 */
	public void showProgressDialog() {
		mProgressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait), true, false,
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
					}
				});
	}

	/**
	 * Does nothing when no dialog was shown or it is already closed.
	 */
	public void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}
