/*
 * Shows the result of a train ticket booking and lets the user cancel either leg, rebook a failed
 * leg, add the trip to a calendar or go on to payment. On creation it immediately opens the train
 * selection screen. onActivityResult then chains the selection and booking screens by request
 * code, and the booking screen's result (request 99) is stored in mBookingResultData and goBack.
 * onResume draws that result and, on a worker thread, inserts or rewrites the ticket history row
 * that the pay and calendar actions later pass on. Cancelling a leg calls the train service on a
 * worker thread and posts the layout changes back to the UI thread.
 */
package tw.gov.jaldavel.TWeBooking.inquire;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.buyticket.data.TCBuyTicketDataInformation;
import tw.gov.jaldavel.TWeBooking.buyticket.data.TCBuyTicketMainData;
import tw.gov.jaldavel.TWeBooking.creditcard.data.TicketHistoryData;
import tw.gov.jaldavel.TWeBooking.dialog.CollectSuccessDialog;
import tw.gov.jaldavel.TWeBooking.dialog.ConfirmDialog;
import tw.gov.jaldavel.TWeBooking.dialog.TrainDateTimeDialog;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXBaseResultFinishActivity;
import tw.gov.jaldavel.TWeBooking.ecp.calendar.data.CalendarData;
import tw.gov.jaldavel.TWeBooking.ecp.calendar.data.EventData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.LanguageUtility;
import tw.gov.jaldavel.TWeBooking.train.api.TRTrainService;
import tw.gov.jaldavel.TWeBooking.train.data.BookingResultData;
import tw.gov.jaldavel.TWeBooking.train.data.TicketResultData;
import tw.gov.jaldavel.TWeBooking.train.db.RealRailwayDBControlSingleton;

public class BookingTicketsResultActivity extends WELVEBEXBaseResultFinishActivity {
	/**
	 * Booking mode from the last result that carried GO_OR_BACK, defaulting to 0. reFreshView
	 * treats 0 as a departure-only booking and 3, 4 or 5 as a booking with both legs. The request
	 * 4 branch does not set it, so the previous mode stays.
	 */
	private int goBack;
	private Handler mHandler;
	private Context mContext;
	private EventData mEventData;
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Result of the last booking step. It is null until a result arrives, and onResume draws and
	 * writes nothing while it is null. The cancel threads replace its go or back leg with a copy
	 * marked unsuccessful.
	 */
	private BookingResultData mBookingResultData;
	/**
	 * History record assigned by the worker thread that onResume starts, and read later on the UI
	 * thread by the pay, cancel and calendar actions. It is null until that thread first assigns
	 * it.
	 */
	private TicketHistoryData mTicketHistoryData;
	private TCBuyTicketMainData mTCBuyTicketMainData;
	/**
	 * Train picked for the departure leg. Its date and arrival time feed the reference departure
	 * values. A successful departure cancel resets it to an empty object.
	 */
	private TCBuyTicketDataInformation mGoItemData;
	/**
	 * Train picked for the return leg. Its date and departure time feed the reference return
	 * values. A successful return cancel resets it to an empty object.
	 */
	private TCBuyTicketDataInformation mBackItemData;
	private ArrayList<CalendarData> mCalendarDataList = new ArrayList<CalendarData>();
	private ArrayList<EventData> mEventDataList = new ArrayList<EventData>();
	/**
	 * Each date-time dialog is built on the first tap and then reused, so the arguments and
	 * listener given at construction stay in effect.
	 */
	private TrainDateTimeDialog mDepartTrainDateTimeDialog;
	private TrainDateTimeDialog mReturnTrainDateTimeDialog;
	private CalendarData mSelectCalendar;
	private Button payButton;
	private Button myTicketButton;
	/**
	 * Spinner that the user cannot dismiss, shown while a cancel request runs. The layout updaters
	 * and the error path dismiss it on the UI thread.
	 */
	private ProgressDialog progressDialog;
	private ConfirmDialog mInsertCanlanderDialog;
	private ConfirmDialog mConfirmDialog;
	private ImageView mTitleLeftIconImageView;
	private ImageView mTitleRightIconImageView;
	private TextView mTitleTextView;
	/**
	 * Request code of the last onActivityResult call. The background history write runs only when
	 * it is 99, so returning from the calendar (100) does not write again.
	 */
	private int mRequestCode;

	/**
	 * Description text from the last return-leg cancel response, read by showErrorDialog.
	 */
	private String mDescription;

	/**
	 * Each leg has a detail layout and a message layout. The show helpers and the layout updaters
	 * make one of the pair visible and hide the other.
	 */
	private LinearLayout departure_layout;
	private LinearLayout return_layout;
	private LinearLayout departure_message_layout;
	private LinearLayout return_message_layout;
	private TextView departureDate;
	private TextView departureNum;
	private TextView departureLeft;
	private TextView departureRight;
	private TextView departureLeftTime;
	private TextView departureRightTime;
	private TextView departureCount;
	private TextView departureBookingCode;
	private TextView returnDate;
	private TextView returnNum;
	private TextView returnLeft;
	private TextView returnRight;
	private TextView returnLeftTime;
	private TextView returnRightTime;
	private TextView returnCount;
	private TextView departureText;
	private TextView returnText;
	private ImageView departureImage;
	private ImageView returnImage;
	private TextView returnBookingCode;
	private Button departureCancel;
	private Button returnCancel;

	/**
	 * Binds the custom title bar views from the window, so it has to run after onCreate has
	 * attached the custom title layout.
	 */
	private void setTitlebar() {
		TitleBarClickListener titleBarClickListener = new TitleBarClickListener();
		mTitleLeftIconImageView = (ImageView) getWindow().findViewById(R.id.titleLeftIconImageView);
		mTitleRightIconImageView = (ImageView) getWindow().findViewById(R.id.titleRightIconImageView);
		// The right icon is hidden but still gets the listener, which ignores taps on it.
		mTitleRightIconImageView.setVisibility(View.INVISIBLE);
		mTitleLeftIconImageView.setOnClickListener(titleBarClickListener);
		mTitleRightIconImageView.setOnClickListener(titleBarClickListener);

		mTitleTextView = (TextView) getWindow().findViewById(R.id.titleTextView);
		mTitleTextView.setVisibility(View.VISIBLE);
	}

	/**
	 * Looks up the string resource and puts it in the title. setTitlebar must run first so that
	 * mTitleTextView is bound.
	 */
	public void setTitleText(int rid) {
		mTitleTextView.setText(this.getResources().getString(rid));
	}

	/**
	 * Only the left title icon acts. It closes the screen without setting a result.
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The custom title feature has to be requested before setContentView, and setFeatureInt
		// below then supplies its layout.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.booking_ticket_result_layout);

		mHandler = new Handler();

		// Both legs start as empty objects, so reads of dates and car classes have an object
		// before any train is chosen.
		mGoItemData = new TCBuyTicketDataInformation();
		mBackItemData = new TCBuyTicketDataInformation();

		// The title layout is attached after the content view. setTitlebar can only find its views
		// once this has run.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title_bar_booking_ticket);
		setTitlebar();
		setTitleText(R.string.booking_ticket);

		mContext = this;

		departure_layout = (LinearLayout) findViewById(R.id.Departure_layout);
		return_layout = (LinearLayout) findViewById(R.id.return_layout);
		departure_message_layout = (LinearLayout) findViewById(R.id.departure_ticket_message_layout);
		return_message_layout = (LinearLayout) findViewById(R.id.return_ticket_message_layout);
		departureDate = (TextView) findViewById(R.id.departure_date);
		departureNum = (TextView) findViewById(R.id.departure_num);
		departureLeft = (TextView) findViewById(R.id.departure_left);
		departureRight = (TextView) findViewById(R.id.departure_right);
		departureLeftTime = (TextView) findViewById(R.id.departure_left_time);
		departureRightTime = (TextView) findViewById(R.id.departure_right_time);
		departureCount = (TextView) findViewById(R.id.departure_count);
		departureBookingCode = (TextView) findViewById(R.id.booking_depart_code);
		returnDate = (TextView) findViewById(R.id.return_date);
		returnNum = (TextView) findViewById(R.id.return_num);
		returnLeft = (TextView) findViewById(R.id.return_left);
		returnRight = (TextView) findViewById(R.id.return_right);
		returnLeftTime = (TextView) findViewById(R.id.return_left_time);
		returnRightTime = (TextView) findViewById(R.id.return_right_time);
		returnCount = (TextView) findViewById(R.id.return_count);
		departureImage = (ImageView) findViewById(R.id.departure_image);
		returnImage = (ImageView) findViewById(R.id.return_image);
		departureText = (TextView) findViewById(R.id.departure_message_text);
		returnText = (TextView) findViewById(R.id.return_message_text);
		returnBookingCode = (TextView) findViewById(R.id.booking_return_code);
		departureCancel = (Button) findViewById(R.id.departure_cancel);
		returnCancel = (Button) findViewById(R.id.return_cancel);

		payButton = (Button) findViewById(R.id.pay);
		myTicketButton = (Button) findViewById(R.id.my_ticket);

		// The Taiwan locale gets the tc variants of the pay and my-tickets button backgrounds.
		// Every other locale gets the default ones.
		if (LanguageUtility.getLocale().equals(Locale.TAIWAN))
		{
			payButton.setBackgroundResource(R.drawable.activity_wall_pay_tc_selector);
			myTicketButton.setBackgroundResource(R.drawable.activity_wall_mytickets_tc_selector);
		}
		else
		{
			payButton.setBackgroundResource(R.drawable.activity_wall_pay_selector);
			myTicketButton.setBackgroundResource(R.drawable.activity_wall_mytickets_selector);
		}

		// All clickable views share mOnClickListener, which dispatches on the view id.
		departure_layout.setOnClickListener(mOnClickListener);
		return_layout.setOnClickListener(mOnClickListener);
		departureCancel.setOnClickListener(mOnClickListener);
		returnCancel.setOnClickListener(mOnClickListener);
		payButton.setOnClickListener(mOnClickListener);
		myTicketButton.setOnClickListener(mOnClickListener);
		departure_message_layout.setOnClickListener(mOnClickListener);
		return_message_layout.setOnClickListener(mOnClickListener);

		mSelectCalendar = new CalendarData();
		mEventData = new EventData();

		// Today's year, month and day of month. The month is zero-based, so March gives 2.
		Calendar calendar = Calendar.getInstance();
		mYear = calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH);
		mDay = calendar.get(Calendar.DAY_OF_MONTH);

		Bundle bundle = this.getIntent().getExtras();
		// On a fresh creation mBookingResultData is still null, so the selection step starts at
		// once. Trip type 0 launches request 0 and type 1 launches request 1. Any other type
		// launches nothing, and onResume then has nothing to draw.
		if (mBookingResultData == null) {
			mTCBuyTicketMainData = (TCBuyTicketMainData) bundle.getParcelable("KEY_OF_TICKET_MAIN_DATA");

			Intent intent = new Intent();
			intent.setClass(BookingTicketsResultActivity.this, BuyTicketOneWayResultV2Activity.class);
			intent.putExtra("KEY_OF_TICKET_MAIN_DATA", mTCBuyTicketMainData);
			intent.putExtra("KEY_OF_TICKET_ROUNDTRIP_ONEWAY", mTCBuyTicketMainData.getTripType());
			if (mTCBuyTicketMainData.getTripType() == 0) {
				startActivityForResult(intent, 0);
			} else if (mTCBuyTicketMainData.getTripType() == 1) {
				startActivityForResult(intent, 1);
			}
		}
	}

	/**
	 * Moves the selection and booking chain forward. With RESULT_OK, each request code stores what
	 * the child returned and starts the next step: 0 and 1 pick the departure, 2 and 4 pick the
	 * return, 5 re-picks the departure, and 99 is the finished booking. With a cancelled result it
	 * steps back to an earlier selection or closes the screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Recorded before branching. onResume runs right after this method and
		// insertDataInBackGround checks this value.
		mRequestCode = requestCode;
		if (resultCode == RESULT_OK) {
			// One-way trip with the departure chosen, so it is booked directly in mode 0. The
			// booking result comes back as request 99.
			if (requestCode == 0) {
				mGoItemData = data.getParcelableExtra("KEY_OF_TICKET_CHOOSEN_TICKET");
				mTCBuyTicketMainData.setRefDepartDateString(mGoItemData.getDate());
				// The reference departure time takes the chosen train's arrival time, not its
				// departure time.
				mTCBuyTicketMainData.setRefDepartTimeString(mGoItemData.getARRTime());
				goBack = data.getIntExtra("GO_OR_BACK", 0);
				mBookingResultData = (BookingResultData) data.getParcelableExtra("BookingResultData");

				Intent intent = new Intent();
				intent.setClass(BookingTicketsResultActivity.this, BookingTicketActivity.class);
				intent.putExtra("KEY_OF_TICKET_ROUNDTRIP_ONEWAY", 0);
				intent.putExtra("KEY_OF_TICKET_DEPART_DATA", mGoItemData);
				intent.putExtra("BookingResultData", mBookingResultData);
				startActivityForResult(intent, 99);

			} else if (requestCode == 1) {
				mGoItemData = data.getParcelableExtra("KEY_OF_TICKET_CHOOSEN_TICKET");
				mTCBuyTicketMainData.setRefDepartDateString(mGoItemData.getDate());
				mTCBuyTicketMainData.setRefDepartTimeString(mGoItemData.getARRTime());
				goBack = data.getIntExtra("GO_OR_BACK", 0);
				mBookingResultData = (BookingResultData) data.getParcelableExtra("BookingResultData");

				Intent intent = new Intent();
				intent.setClass(BookingTicketsResultActivity.this, BuyTicketOneWayResultV2Activity.class);
				intent.putExtra("KEY_OF_TICKET_MAIN_DATA", mTCBuyTicketMainData);
				intent.putExtra("KEY_OF_TICKET_ROUNDTRIP_ONEWAY", 2);
				intent.putExtra("BookingResultData", mBookingResultData);
				startActivityForResult(intent, 2);

			} else if (requestCode == 2) {
				mBackItemData = data.getParcelableExtra("KEY_OF_TICKET_CHOOSEN_TICKET");
				mTCBuyTicketMainData.setRefReturnDateString(mBackItemData.getDate());
				// The reference return time takes the return train's departure time.
				mTCBuyTicketMainData.setRefReturnTimeString(mBackItemData.getDEPTime());
				goBack = data.getIntExtra("GO_OR_BACK", 0);
				mBookingResultData = (BookingResultData) data.getParcelableExtra("BookingResultData");

				Intent intent = new Intent();
				intent.setClass(BookingTicketsResultActivity.this, BookingTicketActivity.class);
				intent.putExtra("KEY_OF_TICKET_ROUNDTRIP_ONEWAY", 3);
				intent.putExtra("KEY_OF_TICKET_DEPART_DATA", mGoItemData);
				intent.putExtra("KEY_OF_TICKET_RETURN_DATA", mBackItemData);
				intent.putExtra("BookingResultData", mBookingResultData);
				startActivityForResult(intent, 99);

			} else if (requestCode == 5) {
				mGoItemData = data.getParcelableExtra("KEY_OF_TICKET_CHOOSEN_TICKET");
				mTCBuyTicketMainData.setRefDepartDateString(mGoItemData.getDate());
				mTCBuyTicketMainData.setRefDepartTimeString(mGoItemData.getARRTime());
				goBack = data.getIntExtra("GO_OR_BACK", 0);
				mBookingResultData = (BookingResultData) data.getParcelableExtra("BookingResultData");

				Intent intent = new Intent();
				intent.setClass(BookingTicketsResultActivity.this, BookingTicketActivity.class);
				intent.putExtra("KEY_OF_TICKET_ROUNDTRIP_ONEWAY", 5);
				intent.putExtra("KEY_OF_TICKET_DEPART_DATA", mGoItemData);
				intent.putExtra("KEY_OF_TICKET_RETURN_DATA", mBackItemData);
				intent.putExtra("BookingResultData", mBookingResultData);
				startActivityForResult(intent, 99);
			} else if (requestCode == 99) {
				goBack = data.getIntExtra("GO_OR_BACK", 0);
				mBookingResultData = (BookingResultData) data.getParcelableExtra("BookingResultData");

				if (!mBookingResultData.getGoTicketResult().getIsBookingSuccess() && !mBookingResultData.getBackTicketResult().getIsBookingSuccess()) {
				}
			} else if (requestCode == 4) {
				mBackItemData = data.getParcelableExtra("KEY_OF_TICKET_CHOOSEN_TICKET");
				mTCBuyTicketMainData.setRefReturnDateString(mBackItemData.getDate());
				mTCBuyTicketMainData.setRefReturnTimeString(mBackItemData.getDEPTime());

				Intent intent = new Intent();
				intent.setClass(BookingTicketsResultActivity.this, BookingTicketActivity.class);
				intent.putExtra("KEY_OF_TICKET_ROUNDTRIP_ONEWAY", 4);
				intent.putExtra("KEY_OF_TICKET_DEPART_DATA", mGoItemData);
				intent.putExtra("KEY_OF_TICKET_RETURN_DATA", mBackItemData);
				intent.putExtra("BookingResultData", mBookingResultData);

				startActivityForResult(intent, 99);
			}
		} else if (resultCode == 0) {
			// A child that reports its mode lets the chain step back. Without that extra the
			// screen closes, unless the child was the calendar (100) or request 110.
			if (data != null && data.hasExtra("KEY_OF_TICKET_ROUNDTRIP_ONEWAY")) {
				// Backing out of the round-trip return selection reopens the departure selection
				// in mode 1 and clears the return reference values.
				if (2 == requestCode) {
					mTCBuyTicketMainData.setRefDepartDateString(mGoItemData.getDate());
					mTCBuyTicketMainData.setRefDepartTimeString(mGoItemData.getARRTime());
					mTCBuyTicketMainData.setRefReturnDateString("");
					mTCBuyTicketMainData.setRefReturnTimeString("");

					Intent intent = new Intent();
					intent.setClass(BookingTicketsResultActivity.this, BuyTicketOneWayResultV2Activity.class);
					intent.putExtra("KEY_OF_TICKET_MAIN_DATA", mTCBuyTicketMainData);
					intent.putExtra("KEY_OF_TICKET_ROUNDTRIP_ONEWAY", 1);
					startActivityForResult(intent, 1);
				} else if (99 == requestCode) {
					// Modes 0 and 1 restart the departure selection with every reference value
					// cleared. The mode is also used as the request code, so an OK result lands in
					// branch 0 or 1.
					if (data.getIntExtra("KEY_OF_TICKET_ROUNDTRIP_ONEWAY", 0) == 0 || 1 == data.getIntExtra("KEY_OF_TICKET_ROUNDTRIP_ONEWAY", 0)) {
						mTCBuyTicketMainData.setRefDepartDateString("");
						mTCBuyTicketMainData.setRefDepartTimeString("");
						mTCBuyTicketMainData.setRefReturnDateString("");
						mTCBuyTicketMainData.setRefReturnTimeString("");

						Intent intent = new Intent();
						intent.setClass(BookingTicketsResultActivity.this, BuyTicketOneWayResultV2Activity.class);
						intent.putExtra("KEY_OF_TICKET_MAIN_DATA", mTCBuyTicketMainData);
						intent.putExtra("KEY_OF_TICKET_ROUNDTRIP_ONEWAY", data.getIntExtra("KEY_OF_TICKET_ROUNDTRIP_ONEWAY", 0));
						startActivityForResult(intent, data.getIntExtra("KEY_OF_TICKET_ROUNDTRIP_ONEWAY", 0));
					} else if (3 == data.getIntExtra("KEY_OF_TICKET_ROUNDTRIP_ONEWAY", 0)) {
						mTCBuyTicketMainData.setRefDepartDateString(mGoItemData.getDate());
						mTCBuyTicketMainData.setRefDepartTimeString(mGoItemData.getARRTime());
						mTCBuyTicketMainData.setRefReturnDateString("");
						mTCBuyTicketMainData.setRefReturnTimeString("");

						Intent intent = new Intent();
						intent.setClass(BookingTicketsResultActivity.this, BuyTicketOneWayResultV2Activity.class);
						intent.putExtra("KEY_OF_TICKET_MAIN_DATA", mTCBuyTicketMainData);
						intent.putExtra("KEY_OF_TICKET_ROUNDTRIP_ONEWAY", 2);
						startActivityForResult(intent, 2);
					} else if (4 == data.getIntExtra("KEY_OF_TICKET_ROUNDTRIP_ONEWAY", 0)) {
						mTCBuyTicketMainData.setRefDepartDateString(mGoItemData.getDate());
						mTCBuyTicketMainData.setRefDepartTimeString(mGoItemData.getARRTime());
						mTCBuyTicketMainData.setRefReturnDateString("");
						mTCBuyTicketMainData.setRefReturnTimeString("");

						Intent intent = new Intent();
						intent.setClass(BookingTicketsResultActivity.this, BuyTicketOneWayResultV2Activity.class);
						intent.putExtra("KEY_OF_TICKET_MAIN_DATA", mTCBuyTicketMainData);
						intent.putExtra("KEY_OF_TICKET_ROUNDTRIP_ONEWAY", 2);
						startActivityForResult(intent, 4);
					} else {
						finish();
					}
				} else if (requestCode == 0 || 1 == requestCode) {
					finish();
				}
			} else if (100 != requestCode && 110 != requestCode) {
				finish();
			}
		}
	}

	/**
	 * When coming back from a child this runs after onActivityResult, so a booking result stored
	 * there is drawn and saved here.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (mBookingResultData != null) {
			reFreshView();
			// Called on every resume that has a result, but the write inside happens only when
			// mRequestCode is 99.
			insertDataInBackGround();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Bundle bundle = new Bundle();
			// The back key reports RESULT_OK with KEY_OF_RESULT_BUNDLE set to 999 in the extras,
			// then closes the screen.
			bundle.putInt("KEY_OF_RESULT_BUNDLE", 999);

			Intent intent = new Intent();
			intent.putExtras(bundle);

			setResult(RESULT_OK, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Saves the booking on a worker thread, and only when at least one leg succeeded and the last
	 * step was the booking screen. A ticket id not yet in the history table is inserted. A known
	 * id goes through the rebuild and update path. In both cases mTicketHistoryData is then
	 * replaced by what TicketHistoryData.getTicketHistoryViewType returns.
	 */
	private void insertDataInBackGround() {
		try
		{
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (mBookingResultData.getGoTicketResult().getIsBookingSuccess() || mBookingResultData.getBackTicketResult().getIsBookingSuccess()) {
						if (mRequestCode == 99) {
							// The database lookup runs on this worker thread, not on the UI
							// thread.
							Boolean isHasData = WELVEBEXApplication.getRailwayDBControlSingletonInstance().isHasTicketHistoryDataByID(mBookingResultData.getTicketId());
							if (!isHasData) {
								insertTicketHistoryTable();
								mTicketHistoryData = TicketHistoryData.getTicketHistoryViewType(mTicketHistoryData);
							} else {
								UpdataTickrtHistoryData();
								// The car classes are passed separately from the rebuilt record.
								// After a cancel, the matching item is an empty object.
								Boolean isSuccess = WELVEBEXApplication.getRailwayDBControlSingletonInstance().updataTicketHistory(mTicketHistoryData, mGoItemData.getCarClass(), mBackItemData.getCarClass());
								mTicketHistoryData = TicketHistoryData.getTicketHistoryViewType(mTicketHistoryData);
							}
						}
					}
				}
			}).start();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds mTicketHistoryData for a ticket id that is already stored. Each leg counts as
	 * cancelled (1) when its booking is no longer successful. The object is also passed to
	 * insertTicketHistory before the caller runs its update.
	 */
	private void UpdataTickrtHistoryData() {
		int DepartureIsCancel = 0;
		int ReturnIsCancel = 0;

		// A leg whose booking is no longer successful keeps its cancel flag.
		if (mBookingResultData.getGoTicketResult().getIsBookingSuccess()) {
			DepartureIsCancel = 0;
		} else {
			DepartureIsCancel = 1;
		}
		if (mBookingResultData.getBackTicketResult().getIsBookingSuccess()) {
			ReturnIsCancel = 0;
		} else {
			ReturnIsCancel = 1;
		}

		// Payment status, order type and order channel all start at 0 in the rebuilt record.
		int PaymentStatus = 0;
		int OrderType = 0;
		int OrderChannel = 0;

		// A fresh object replaces the old one, so flags set in memory by earlier cancels, such as
		// OrderType 1, are not carried over.
		mTicketHistoryData = new TicketHistoryData();

		mTicketHistoryData.setTicketID(mBookingResultData.getTicketId());
		mTicketHistoryData.setPersonID(mBookingResultData.getPersonID());

		mTicketHistoryData.setFromStation(mBookingResultData.getFromStation());
		mTicketHistoryData.setToStation(mBookingResultData.getToStation());

		mTicketHistoryData.setDepartureStationDEPTime(mBookingResultData.getGoTicketResult().getStationDEPTime());
		mTicketHistoryData.setDepartureStationARRTime(mBookingResultData.getGoTicketResult().getStationARRTime());
		mTicketHistoryData.setDepartureComputerCode(mBookingResultData.getGoTicketResult().getComputerCode());
		mTicketHistoryData.setDepartureDate(mBookingResultData.getGoTicketResult().getTrainDate());
		mTicketHistoryData.setDepartureTrain(mBookingResultData.getGoTicketResult().getTrain());
		mTicketHistoryData.setDepartureNormalSeatCount(mBookingResultData.getGoTicketResult().getNormalSeats());
		mTicketHistoryData.setDepartureDeskSeatCount(mBookingResultData.getGoTicketResult().getDeskSeats());
		mTicketHistoryData.setDepartureIsCancel(DepartureIsCancel);
		mTicketHistoryData.setDepartureBuyDueTime(mBookingResultData.getGoTicketResult().getBuyDueTime());
		mTicketHistoryData.setDepartureCarClass(mGoItemData.getCarClass());

		mTicketHistoryData.setReturnStationDEPTime(mBookingResultData.getBackTicketResult().getStationDEPTime());
		mTicketHistoryData.setReturnStationARRTime(mBookingResultData.getBackTicketResult().getStationARRTime());
		mTicketHistoryData.setReturnComputerCode(mBookingResultData.getBackTicketResult().getComputerCode());
		mTicketHistoryData.setReturnDate(mBookingResultData.getBackTicketResult().getTrainDate());
		mTicketHistoryData.setReturnTrain(mBookingResultData.getBackTicketResult().getTrain());
		mTicketHistoryData.setReturnNormalSeatCount(mBookingResultData.getBackTicketResult().getNormalSeats());
		mTicketHistoryData.setReturnDeskSeatCount(mBookingResultData.getBackTicketResult().getDeskSeats());
		mTicketHistoryData.setReturnIsCancel(ReturnIsCancel);
		mTicketHistoryData.setReturnBuyDueTime(mBookingResultData.getBackTicketResult().getBuyDueTime());
		mTicketHistoryData.setReturnCarClass(mBackItemData.getCarClass());

		mTicketHistoryData.setPaymentStatus(PaymentStatus);
		mTicketHistoryData.setOrderType(OrderType);
		mTicketHistoryData.setOrderChannel(OrderChannel);
		// The update time and the create time both get the current formatted timestamp, read
		// twice.
		mTicketHistoryData.setUpdateTime(ACUtility.getFormattedDataString());
		mTicketHistoryData.setCreateTime(ACUtility.getFormattedDataString());

		Boolean isSuccess = WELVEBEXApplication.getRailwayDBControlSingletonInstance().insertTicketHistory(mTicketHistoryData);
	}

	/**
	 * Builds the history record for a new ticket id from the booking result and the two chosen
	 * trains, then inserts it. A leg that did not book gets cancel flag 1.
	 */
	private void insertTicketHistoryTable() {
		int DepartureIsCancel = 0;
		int ReturnIsCancel = 0;

		if (mBookingResultData.getGoTicketResult().getIsBookingSuccess()) {
			DepartureIsCancel = 0;
		} else {
			DepartureIsCancel = 1;
		}

		if (mBookingResultData.getBackTicketResult().getIsBookingSuccess()) {
			ReturnIsCancel = 0;
		} else {
			ReturnIsCancel = 1;
		}

		int PaymentStatus = 0;
		// Unlike the rebuild path, this record also sets seat status, to 0.
		int SeatStatus = 0;
		int OrderType = 0;
		int OrderChannel = 0;

		mTicketHistoryData = new TicketHistoryData();

		mTicketHistoryData.setTicketID(mBookingResultData.getTicketId());
		mTicketHistoryData.setPersonID(mBookingResultData.getPersonID());
		mTicketHistoryData.setFromStation(mBookingResultData.getFromStation());
		mTicketHistoryData.setToStation(mBookingResultData.getToStation());
		mTicketHistoryData.setDepartureStationDEPTime(mBookingResultData.getGoTicketResult().getStationDEPTime());
		mTicketHistoryData.setDepartureStationARRTime(mBookingResultData.getGoTicketResult().getStationARRTime());
		mTicketHistoryData.setDepartureComputerCode(mBookingResultData.getGoTicketResult().getComputerCode());
		mTicketHistoryData.setDepartureDate(mBookingResultData.getGoTicketResult().getTrainDate());
		mTicketHistoryData.setDepartureTrain(mBookingResultData.getGoTicketResult().getTrain());
		mTicketHistoryData.setDepartureNormalSeatCount(mBookingResultData.getGoTicketResult().getNormalSeats());
		mTicketHistoryData.setDepartureDeskSeatCount(mBookingResultData.getGoTicketResult().getDeskSeats());
		mTicketHistoryData.setDepartureIsCancel(DepartureIsCancel);
		mTicketHistoryData.setDepartureBuyDueTime(mBookingResultData.getGoTicketResult().getBuyDueTime());
		mTicketHistoryData.setDepartureCarClass(mGoItemData.getCarClass());

		mTicketHistoryData.setReturnStationDEPTime(mBookingResultData.getBackTicketResult().getStationDEPTime());
		mTicketHistoryData.setReturnStationARRTime(mBookingResultData.getBackTicketResult().getStationARRTime());
		mTicketHistoryData.setReturnComputerCode(mBookingResultData.getBackTicketResult().getComputerCode());
		mTicketHistoryData.setReturnDate(mBookingResultData.getBackTicketResult().getTrainDate());
		mTicketHistoryData.setReturnTrain(mBookingResultData.getBackTicketResult().getTrain());
		mTicketHistoryData.setReturnNormalSeatCount(mBookingResultData.getBackTicketResult().getNormalSeats());
		mTicketHistoryData.setReturnDeskSeatCount(mBookingResultData.getBackTicketResult().getDeskSeats());
		mTicketHistoryData.setReturnIsCancel(ReturnIsCancel);
		mTicketHistoryData.setReturnBuyDueTime(mBookingResultData.getBackTicketResult().getBuyDueTime());
		mTicketHistoryData.setReturnCarClass(mBackItemData.getCarClass());

		mTicketHistoryData.setPaymentStatus(PaymentStatus);
		mTicketHistoryData.setOrderType(OrderType);
		mTicketHistoryData.setOrderChannel(OrderChannel);
		mTicketHistoryData.setSeatStatus(SeatStatus);
		mTicketHistoryData.setUpdateTime(ACUtility.getFormattedDataString());
		mTicketHistoryData.setCreateTime(ACUtility.getFormattedDataString());

		Boolean isSuccess = WELVEBEXApplication.getRailwayDBControlSingletonInstance().insertTicketHistory(mTicketHistoryData);

		// After a successful insert, each non-empty train number is mapped to its chosen car class
		// in the shared in-memory map. A leg with no train number adds nothing.
		if (isSuccess) {
			if (!ACUtility.isNullOrEmptyString(mBookingResultData.getGoTicketResult().getTrain()))
				WELVEBEXApplication.getRailwayInfoSingletonInstance().mTrainCarClassHashMap.put(mBookingResultData.getGoTicketResult().getTrain(), mGoItemData.getCarClass());

			if (!ACUtility.isNullOrEmptyString(mBookingResultData.getBackTicketResult().getTrain()))
				WELVEBEXApplication.getRailwayInfoSingletonInstance().mTrainCarClassHashMap.put(mBookingResultData.getBackTicketResult().getTrain(), mBackItemData.getCarClass());
		}
	}

	/**
	 * Cancels the departure leg on a worker thread. Success needs a non-null response whose
	 * IsSuccess field converts to true, so a missing field counts as failure. On success it sets
	 * the departure cancel flag in the database, swaps the go result for a copy marked
	 * unsuccessful and updates the layout on the UI thread. On failure it shows the error dialog.
	 */
	private void sendGoCancelCommend() {
		try
		{
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The service call takes the person id and this leg's computer code.
					String code = mBookingResultData.getGoTicketResult().getComputerCode();
					String id = mBookingResultData.getPersonID();

					JsonNode resultNode = TRTrainService.cancelTrainTicket(id, code);

					if (resultNode != NullNode.getInstance() && resultNode.has("IsSuccess") && resultNode.get("IsSuccess").asBoolean(false) == true) {
						WELVEBEXApplication.getRailwayDBControlSingletonInstance().UpdateTicketHistoryDepartureIsCancel(mBookingResultData.getTicketId());

						// The new TicketResultData copies the leg's fields but sets
						// isBookingSuccess to false. finishAction and reFreshView rely on that
						// flag to treat the leg as no longer booked.
						TicketResultData tmpTicketResultData = new TicketResultData();
						tmpTicketResultData.setComputerCode(mBookingResultData.getGoTicketResult().getComputerCode());
						tmpTicketResultData.setDescription(mBookingResultData.getGoTicketResult().getDescription());
						tmpTicketResultData.setDeskSeats(mBookingResultData.getGoTicketResult().getDeskSeats());
						tmpTicketResultData.setIsBookingSuccess(false);
						tmpTicketResultData.setNormalSeats(mBookingResultData.getGoTicketResult().getNormalSeats());
						tmpTicketResultData.setStationARRTime(mBookingResultData.getGoTicketResult().getStationARRTime());
						tmpTicketResultData.setStationDEPTime(mBookingResultData.getGoTicketResult().getStationDEPTime());
						tmpTicketResultData.setTrain(mBookingResultData.getGoTicketResult().getTrain());
						tmpTicketResultData.setTrainDate(mBookingResultData.getGoTicketResult().getTrainDate());
						mBookingResultData.setGoTicketResult(tmpTicketResultData);
						// This dereferences mTicketHistoryData, so this path expects the onResume
						// worker to have built the record already.
						mTicketHistoryData.setDepartureIsCancel(1);
						mTicketHistoryData.setOrderType(1);

						// Later reads of the departure's car class, date and times now see an
						// empty object instead of the cancelled train.
						mGoItemData = new TCBuyTicketDataInformation();

						// Views cannot be touched from this worker thread, so the change is posted
						// to the UI thread.
						updateDepartureLayout();
					} else {
						showErrorDialogOnUiThread();
					}
				}
			}).start();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Same flow as the departure cancel, applied to the return leg. It also keeps the server's
	 * Description for the error dialog.
	 */
	private void sendBackCancelCommend() {
		try
		{
			new Thread(new Runnable() {
				@Override
				public void run() {
					String code = mBookingResultData.getBackTicketResult().getComputerCode();
					String id = mBookingResultData.getPersonID();

					JsonNode resultNode = TRTrainService.cancelTrainTicket(id, code);
					// Description is stored whether or not the cancel succeeded, so the failure
					// dialog can show the server's reason.
					if (resultNode.has("Description")) {
						mDescription = resultNode.get("Description").asText();
					}
					if (resultNode != NullNode.getInstance() && resultNode.has("IsSuccess") && resultNode.get("IsSuccess").asBoolean(false) == true) {
						WELVEBEXApplication.getRailwayDBControlSingletonInstance().UpdateTicketHistoryReturnIsCancel(mBookingResultData.getTicketId());

						TicketResultData tmpTicketResultData = new TicketResultData();
						tmpTicketResultData.setComputerCode(mBookingResultData.getBackTicketResult().getComputerCode());
						tmpTicketResultData.setDescription(mBookingResultData.getBackTicketResult().getDescription());
						tmpTicketResultData.setDeskSeats(mBookingResultData.getBackTicketResult().getDeskSeats());
						tmpTicketResultData.setIsBookingSuccess(false);
						tmpTicketResultData.setNormalSeats(mBookingResultData.getBackTicketResult().getNormalSeats());
						tmpTicketResultData.setStationARRTime(mBookingResultData.getBackTicketResult().getStationARRTime());
						tmpTicketResultData.setStationDEPTime(mBookingResultData.getBackTicketResult().getStationDEPTime());
						tmpTicketResultData.setTrain(mBookingResultData.getBackTicketResult().getTrain());
						tmpTicketResultData.setTrainDate(mBookingResultData.getBackTicketResult().getTrainDate());
						mBookingResultData.setBackTicketResult(tmpTicketResultData);
						mTicketHistoryData.setReturnIsCancel(1);
						mTicketHistoryData.setOrderType(1);

						mBackItemData = new TCBuyTicketDataInformation();

						updateReturnLayout();
					} else {
						showErrorDialogOnUiThread();
					}
				}
			}).start();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * On the UI thread, dismisses the spinner and replaces the departure details with the cancel
	 * message and error icon. It then closes the screen if no leg is still booked.
	 */
	private void updateDepartureLayout() {
		BookingTicketsResultActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				departure_layout.setVisibility(View.GONE);
				departure_message_layout.setVisibility(View.VISIBLE);
				departureImage.setImageResource(R.drawable.error);
				departureText.setText(BookingTicketsResultActivity.this.getResources().getString(R.string.cancel));
				// The go result is already marked unsuccessful at this point, so the screen closes
				// whenever the return leg is also not booked.
				finishAction();
			}
		});
	}

	private void updateReturnLayout() {
		BookingTicketsResultActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				return_layout.setVisibility(View.GONE);
				return_message_layout.setVisibility(View.VISIBLE);
				returnImage.setImageResource(R.drawable.error);
				returnText.setText(BookingTicketsResultActivity.this.getResources().getString(R.string.cancel));
				finishAction();
			}
		});
	}

	/**
	 * Closes the screen once neither leg counts as booked, for example after cancelling the
	 * departure of a trip whose return had failed.
	 */
	private void finishAction() {
		if (!mBookingResultData.getGoTicketResult().getIsBookingSuccess() && !mBookingResultData.getBackTicketResult().getIsBookingSuccess()) {
			finish();
		}
	}

	/**
	 * Dispatches taps by view id. The detail layouts offer the calendar, and the cancel buttons
	 * ask for confirmation (0 for departure, 1 for return). The message layouts reopen train
	 * selection, and pay and my-tickets close the screen with RESULT_OK.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.Departure_layout:
					showInsertConfirmDialog();

					break;
				case R.id.return_layout:
					showInsertConfirmDialog();

					break;
				case R.id.departure_cancel:
					showConfirmDialog(0);

					break;
				case R.id.return_cancel:
					showConfirmDialog(1);

					break;
				case R.id.pay:
					// With neither leg holding a computer code there is nothing to pay, so the tap
					// is ignored.
					if (ACUtility.isNullOrEmptyString(mBookingResultData.getGoTicketResult().getComputerCode()) && ACUtility.isNullOrEmptyString(mBookingResultData.getBackTicketResult().getComputerCode())) {
						// do nothing
					} else {
						// The view type comes from the cancel flags: departure only kept gives 0,
						// return only kept gives 1, both kept gives 2. With both cancelled, the
						// previous view type stays.
						if (mTicketHistoryData.getDepartureIsCancel() == 0 && mTicketHistoryData.getReturnIsCancel() == 1) {
							mTicketHistoryData.setViewType(0);
						} else if (mTicketHistoryData.getDepartureIsCancel() == 0 && mTicketHistoryData.getReturnIsCancel() == 0) {
							mTicketHistoryData.setViewType(2);
						} else if (mTicketHistoryData.getDepartureIsCancel() == 1 && mTicketHistoryData.getReturnIsCancel() == 0) {
							mTicketHistoryData.setViewType(1);
						}

						Intent intent = new Intent();
						intent.setFlags(120);
						// The caller gets the history record under KEY_OF_TICKETHISTORYDATA,
						// together with RESULT_OK.
						intent.putExtra("KEY_OF_TICKETHISTORYDATA", mTicketHistoryData);
						setResult(RESULT_OK, intent);
						finish();
					}
					break;
				// My tickets returns RESULT_OK without the history record.
				case R.id.my_ticket:
					Intent intent = new Intent();
					intent.setFlags(120);
					setResult(RESULT_OK, intent);
					finish();
					break;
				// A failed or cancelled leg shows its message layout, and tapping it lets the user
				// pick another train for that leg.
				case R.id.departure_ticket_message_layout:
					oneWayDepartureTimeOnClick();

					break;
				case R.id.return_ticket_message_layout:
					oneWayReturnTimeOnClick();
					break;
			}
		}
	};

	/**
	 * Fills both legs' views from mBookingResultData and looks up train and station names in the
	 * railway database. It then sets which layouts show from goBack and each leg's success flag:
	 * for goBack 0 only the departure decides, and for 3, 4 and 5 both legs do.
	 */
	private void reFreshView() {
		RealRailwayDBControlSingleton instance = WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance();

		departureDate.setText(mBookingResultData.getGoTicketResult().getTrainDate());
		String TrainCarClass = instance.selectTrainCarClassByTrainId(mBookingResultData.getGoTicketResult().getTrain());
		// The train number is followed by two spaces and the train name found through its car
		// class.
		departureNum.setText(mBookingResultData.getGoTicketResult().getTrain() + "  " + instance.selectTrainNameByCarClass(TrainCarClass));
		departureLeft.setText(instance.selectStationByID(mBookingResultData.getFromStation()));
		departureRight.setText(instance.selectStationByID(mBookingResultData.getToStation()));
		departureLeftTime.setText(mBookingResultData.getGoTicketResult().getStationDEPTime());
		departureRightTime.setText(mBookingResultData.getGoTicketResult().getStationARRTime());
		// Only the normal seat count is displayed.
		departureCount.setText(String.valueOf(mBookingResultData.getGoTicketResult().getNormalSeats()));
		departureBookingCode.setText(getResources().getString(R.string.computer_code) + mBookingResultData.getGoTicketResult().getComputerCode());

		returnDate.setText(mBookingResultData.getBackTicketResult().getTrainDate());
		String TrainCarClassBack = instance.selectTrainCarClassByTrainId(mBookingResultData.getBackTicketResult().getTrain());
		returnNum.setText(mBookingResultData.getBackTicketResult().getTrain() + "  " + instance.selectTrainNameByCarClass(TrainCarClassBack));
		// The return leg swaps the stations, running from the booking's to-station back to its
		// from-station.
		returnLeft.setText(instance.selectStationByID(mBookingResultData.getToStation()));
		returnRight.setText(instance.selectStationByID(mBookingResultData.getFromStation()));
		returnLeftTime.setText(mBookingResultData.getBackTicketResult().getStationDEPTime());
		returnRightTime.setText(mBookingResultData.getBackTicketResult().getStationARRTime());
		returnCount.setText(String.valueOf(mBookingResultData.getBackTicketResult().getNormalSeats()));
		returnBookingCode.setText(getResources().getString(R.string.computer_code) + mBookingResultData.getBackTicketResult().getComputerCode());

		// Departure-only booking: the departure shows according to its success flag, and the
		// return details are hidden behind the message layout.
		if (goBack == 0) {
			if (!mBookingResultData.getGoTicketResult().getIsBookingSuccess()) {
				showDepartureFailed();
			} else {
				showDepartureSuccess();
			}

			return_layout.setVisibility(View.GONE);
			return_message_layout.setVisibility(View.VISIBLE);
		} else if (goBack == 3) {
			if (!mBookingResultData.getGoTicketResult().getIsBookingSuccess()) {
				showDepartureFailed();
			} else {
				showDepartureSuccess();
			}

			if (!mBookingResultData.getBackTicketResult().getIsBookingSuccess()) {
				showReturnFailed();
			} else {
				showReturnSuccess();
			}
		}

		// goBack 4 and 5 show both legs in the same way as mode 3. Any other goBack value leaves
		// the layouts as they were.
		if ((goBack == 4) || (goBack == 5)) {
			if (!mBookingResultData.getGoTicketResult().getIsBookingSuccess()) {
				showDepartureFailed();
			} else {
				showDepartureSuccess();
			}

			if (!mBookingResultData.getBackTicketResult().getIsBookingSuccess()) {
				showReturnFailed();
			} else {
				showReturnSuccess();
			}
		}
	}

	private void showDepartureSuccess() {
		departure_layout.setVisibility(View.VISIBLE);
		departure_message_layout.setVisibility(View.GONE);
	}

	/**
	 * Shows the failed departure's description from the booking result next to the error icon.
	 */
	private void showDepartureFailed() {
		departure_layout.setVisibility(View.GONE);
		departure_message_layout.setVisibility(View.VISIBLE);
		departureImage.setImageResource(R.drawable.error);
		departureText.setText(mBookingResultData.getGoTicketResult().getDescription());
	}

	private void showReturnSuccess() {
		return_layout.setVisibility(View.VISIBLE);
		return_message_layout.setVisibility(View.GONE);
	}

	private void showReturnFailed() {
		return_layout.setVisibility(View.GONE);
		return_message_layout.setVisibility(View.VISIBLE);
		returnImage.setImageResource(R.drawable.error);
		returnText.setText(mBookingResultData.getBackTicketResult().getDescription());
	}

	/**
	 * Opens the return date-time picker. Choosing a date and time starts the return selection in
	 * mode 2 under request 4, with the departure train as the reference.
	 */
	private void oneWayReturnTimeOnClick() {
		if (mReturnTrainDateTimeDialog == null) {
			// The dialog is built once, so it receives the date and arrival time of mGoItemData as
			// they were at the first tap, and later changes to the departure train do not reach
			// it.
			mReturnTrainDateTimeDialog = new TrainDateTimeDialog(mContext, 1, mGoItemData.getDate(), mGoItemData.getARRTime(), new TrainDateTimeDialog.DateTimeDialogListener() {
				@Override
				public void onSetDateAndTime(String dateString, String timeString) {
					mTCBuyTicketMainData.setReturnDateString(dateString);
					mTCBuyTicketMainData.setReturnTimeString(timeString);

					// The listener reads mGoItemData again when it fires, so the reference
					// departure follows the current departure train.
					if (mGoItemData != null) {
						mTCBuyTicketMainData.setRefDepartDateString(mGoItemData.getDate());
						mTCBuyTicketMainData.setRefDepartTimeString(mGoItemData.getARRTime());
					} else {
						mTCBuyTicketMainData.setRefDepartDateString("");
						mTCBuyTicketMainData.setRefDepartTimeString("");
					}

					mTCBuyTicketMainData.setRefReturnDateString("");
					mTCBuyTicketMainData.setRefReturnTimeString("");

					Intent intent = new Intent();
					intent.setClass(BookingTicketsResultActivity.this, BuyTicketOneWayResultV2Activity.class);
					intent.putExtra("KEY_OF_TICKET_MAIN_DATA", mTCBuyTicketMainData);
					intent.putExtra("KEY_OF_TICKET_ROUNDTRIP_ONEWAY", 2);
					startActivityForResult(intent, 4);
				}
			});
		}

		if (mReturnTrainDateTimeDialog != null && !mReturnTrainDateTimeDialog.isShowing()) {
			mReturnTrainDateTimeDialog.show();
		}
	}

	/**
	 * Opens the departure date-time picker. Choosing a value restarts the departure selection in
	 * mode 0, with the return train as the reference.
	 */
	private void oneWayDepartureTimeOnClick() {
		if (mDepartTrainDateTimeDialog == null) {
			mDepartTrainDateTimeDialog = new TrainDateTimeDialog(mContext, new TrainDateTimeDialog.DateTimeDialogListener() {
				@Override
				public void onSetDateAndTime(String dateString, String timeString) {
					mTCBuyTicketMainData.setDepartDateString(dateString);
					mTCBuyTicketMainData.setDepartTimeString(timeString);
					// The departure reference is cleared because the departure itself is being
					// picked again.
					mTCBuyTicketMainData.setRefDepartDateString("");
					mTCBuyTicketMainData.setRefDepartTimeString("");

					if (mBackItemData != null) {
						mTCBuyTicketMainData.setRefReturnDateString(mBackItemData.getDate());
						mTCBuyTicketMainData.setRefReturnTimeString(mBackItemData.getDEPTime());
					} else {
						mTCBuyTicketMainData.setRefReturnDateString("");
						mTCBuyTicketMainData.setRefReturnTimeString("");
					}

					Intent intent = new Intent();
					intent.setClass(BookingTicketsResultActivity.this, BuyTicketOneWayResultV2Activity.class);
					intent.putExtra("KEY_OF_TICKET_MAIN_DATA", mTCBuyTicketMainData);
					intent.putExtra("KEY_OF_TICKET_ROUNDTRIP_ONEWAY", 0);
					intent.putExtra("BookingResultData", mBookingResultData);
					// When a return item is present, the result goes to request 5, which rebooks
					// both legs. Otherwise request 0 books the departure alone.
					if (mBackItemData != null) {
						startActivityForResult(intent, 5);
					} else {
						startActivityForResult(intent, 0);
					}
				}
			});
		}

		if (mDepartTrainDateTimeDialog != null && !mDepartTrainDateTimeDialog.isShowing()) {
			mDepartTrainDateTimeDialog.show();
		}
	}

	/**
	 * Every launch from this screen puts its own request code into the intent under
	 * KEY_OF_TICKET_ACTIVITY_RESULT before starting it.
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		intent.putExtra("KEY_OF_TICKET_ACTIVITY_RESULT", requestCode);
		super.startActivityForResult(intent, requestCode);
	}

	/**
	 * Dismisses the spinner and shows the error dialog on the UI thread, so the cancel worker
	 * threads can call it.
	 */
	private void showErrorDialogOnUiThread() {
		try
		{
			BookingTicketsResultActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}

					showErrorDialog();
				}
			});
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Asks for confirmation before cancelling a leg, where index 0 cancels the departure and 1 the
	 * return. A new dialog is created on each call.
	 */
	private void showConfirmDialog(final int index) {
		mConfirmDialog = new ConfirmDialog(mContext, new ConfirmDialog.ConfirmDialogListener() {
			@Override
			public void onDialogClick(int id) {
				switch (id) {
					// Button id 1 starts the cancel. Any other id does nothing.
					case 1:
						if (index == 0) {
							// The spinner cannot be dismissed by the user and stays up until the
							// worker thread posts its outcome.
							progressDialog = ProgressDialog.show(BookingTicketsResultActivity.this, "", BookingTicketsResultActivity.this.getResources().getString(R.string.please_wait), true, false);
							sendGoCancelCommend();
						} else if (index == 1) {
							progressDialog = ProgressDialog.show(BookingTicketsResultActivity.this, "", BookingTicketsResultActivity.this.getResources().getString(R.string.please_wait), true, false);
							sendBackCancelCommend();
						}

						break;
				}
			}
		});

		if (!mConfirmDialog.isShowing()) {
			mConfirmDialog.show();
		}
	}

	/**
	 * Offers to add the ticket to the calendar. It uses request code 100, whose result keeps this
	 * screen open.
	 */
	private void showInsertConfirmDialog() {
		mInsertCanlanderDialog = new ConfirmDialog(mContext, new ConfirmDialog.ConfirmDialogListener() {
			@Override
			public void onDialogClick(int id) {
				switch (id) {
					case 1:
						Intent intent = new Intent();
						// Passes the history record as it currently stands, which is whatever the
						// onResume worker last assigned.
						intent.putExtra("KEY_OF_TICKETHISTORYDATA", mTicketHistoryData);
						intent.setClass(BookingTicketsResultActivity.this, CalendarRemindActivity.class);
						startActivityForResult(intent, 100);
						break;
				}
			}
		});
		mInsertCanlanderDialog.setTitle(R.string.insert_calendar);
		mInsertCanlanderDialog.show();
	}

	/**
	 * Shows mDescription as it stands. Only the return cancel path sets that field.
	 */
	private void showErrorDialog() {
		CollectSuccessDialog collectSuccessDialog = new CollectSuccessDialog(mContext, mDescription);
		collectSuccessDialog.show();
	}

}
