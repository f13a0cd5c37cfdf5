/*
 * Shows one booked rail trip, with its outbound and return legs, from a TicketHistoryData intent
 * extra, and writes calendar entries for it through the Android CalendarContract provider.
 * onCreate starts a worker thread that fills mCalendarDataList with writable calendars, and builds
 * the trip views. Two dialogs let the user change the two hour counts, held as strings. Confirm
 * opens a chooser over the loaded calendars. Picking one stores its ID in mCalanderID, then
 * inserts a departure event and a ticket-collection event, each with a reminder, for every leg not
 * marked cancelled. The chooser only appears once the calendar list has loaded and is non-empty,
 * and the insert methods depend on mCalanderID being set first.
 */
package tw.gov.jaldavel.TWeBooking.inquire;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.creditcard.data.TicketHistoryData;
import tw.gov.jaldavel.TWeBooking.dialog.SelectTicketsDialog;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXBaseResultFinishActivity;
import tw.gov.jaldavel.TWeBooking.ecp.calendar.control.CalendarControl;
import tw.gov.jaldavel.TWeBooking.ecp.calendar.data.CalendarData;
import tw.gov.jaldavel.TWeBooking.ecp.calendar.data.EventData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.inquire.adapter.CalendarCommandDialogAdapter;
import tw.gov.jaldavel.TWeBooking.train.db.RealRailwayDBControlSingleton;

public class CalendarRemindActivity extends WELVEBEXBaseResultFinishActivity {
	
	/**
	 * Written from LoadCalendarsRunnable on a worker thread and read on the main thread by
	 * CalendarCommandHandler and reloadCalendarViewOnMainThread. It stays empty until that load
	 * finishes.
	 */
	private ArrayList<CalendarData> mCalendarDataList = new ArrayList<CalendarData>();
	private EventData mEventData;
	/**
	 * Starts as a fresh CalendarData; reloadCalendarViewOnMainThread swaps in the first loaded
	 * calendar while this one's ID is 0.
	 */
	private CalendarData mSelectCalendar;
	private int mYear, mMonth, mDay;
	private TextView mDepartDate, mReturnDate, mDepart_num, mReturn_num,
			mDepartLeft, mDepartRight, mDepartLeftTime, mDepartRightTime,
			mReturnLeft, mReturnRight, mReturnLeftTime, mReturnRightTime,
			mTicketAlertText, mDepartRemindText,mTitleTextView;
	private Button mConfirm,mReturnButton;
	private LinearLayout mTicketAlertLayout ,mDepartRemindLayout;
	private SelectTicketsDialog mAlertTicketsDialog, mDepartureRemindDialog;
	private List<String> mTicketsList = new ArrayList<String>();
	private String[] TicketItem;
	/**
	 * Hour counts kept as numeric strings because the insert methods pass them to
	 * Integer.parseInt. The defaults 4 and 1 match the labels set in setUpdateView, and dialog
	 * choices overwrite them.
	 */
	private String mTicketAlertTime = "4", mDepartRemindTime = "1";
	private Context mContext;
	private Activity mActivity;
	private Handler mHandler;
	private TicketHistoryData mTicketHistoryData;
	private RelativeLayout departure_layout,return_layout;
	private ImageView mTitleLeftIconImageView,mTitleRightIconImageView;
	/**
	 * Written into every inserted event's CALENDAR_ID; it stays 0 until a calendar is chosen in
	 * the chooser dialog.
	 */
	private long mCalanderID = 0;
	/**
	 * Looks up the custom title-bar views, so it must run after setFeatureInt has installed the
	 * title layout, or the lookups find nothing. The right icon is hidden but still gets the
	 * listener, which only reacts to the left icon.
	 */
	private void setTitlebar(){
		
		TitleBarClickListener titleBarClickListener = new TitleBarClickListener();
		mTitleLeftIconImageView = ((ImageView) getWindow().findViewById(R.id.titleLeftIconImageView));
		mTitleRightIconImageView = ((ImageView) getWindow().findViewById(R.id.titleRightIconImageView));
		
		mTitleRightIconImageView.setVisibility(View.INVISIBLE);

		mTitleLeftIconImageView.setOnClickListener(titleBarClickListener);
		mTitleRightIconImageView.setOnClickListener(titleBarClickListener);
		
		mTitleTextView= ((TextView) getWindow().findViewById(R.id.titleTextView));
		
		mTitleTextView.setVisibility(View.VISIBLE);
		
	}
	/**
	 * Relies on setTitlebar having assigned mTitleTextView.
	 */
	public void setTitleText(int resId){
		mTitleTextView.setText(getResources().getString(resId));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Android requires window features to be requested before content is set, so this has to
		// precede setContentView.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		setContentView(R.layout.calendar_remind_layout);

		mHandler = new Handler();
		mContext = this;
		mActivity = this;
		
		// The custom title layout can only be installed after setContentView, and setTitlebar
		// below needs it present.
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title_bar_booking_ticket);
		setTitlebar();
		
		setTitleText(R.string.reminds_setting);
		
		departure_layout = (RelativeLayout)findViewById(R.id.departure_layout);
		return_layout = (RelativeLayout)findViewById(R.id.return_layout);
		
		mTicketAlertLayout = (LinearLayout)findViewById(R.id.layout_ticket_alert);
		mDepartRemindLayout = (LinearLayout)findViewById(R.id.Departure_reminder_layout);
		
		mDepart_num = (TextView) findViewById(R.id.departure_num);
		mReturn_num = (TextView) findViewById(R.id.return_num);
		
		mDepartLeft = (TextView) findViewById(R.id.departure_left);
		mDepartRight = (TextView) findViewById(R.id.departure_right);
		
		mDepartLeftTime = (TextView) findViewById(R.id.departure_left_time);
		mDepartRightTime = (TextView) findViewById(R.id.departure_right_time);
		
		mReturnLeft = (TextView) findViewById(R.id.return_left);
		mReturnRight = (TextView) findViewById(R.id.return_right);
		
		mReturnLeftTime = (TextView) findViewById(R.id.return_left_time);
		mReturnRightTime = (TextView) findViewById(R.id.return_right_time);

		mDepartDate = (TextView) findViewById(R.id.departure_date);
		mReturnDate = (TextView) findViewById(R.id.return_date);
		mTicketAlertText = (TextView) findViewById(R.id.ticket_alert);
		mDepartRemindText = (TextView) findViewById(R.id.Departure_reminder);
		mConfirm = (Button) findViewById(R.id.confirm);
		mReturnButton = (Button) findViewById(R.id.Return);
		
		mConfirm.setOnClickListener(mOnClickListener);
		mTicketAlertLayout.setOnClickListener(mOnClickListener);
		mDepartRemindLayout.setOnClickListener(mOnClickListener);
		
		// A placeholder whose ID is checked to decide whether the first loaded calendar should
		// replace it.
		mSelectCalendar = new CalendarData();
		
		TicketItem = getResources().getStringArray(R.array.ticket_item);
		// Arrays.asList yields a fixed-size list over the string array; the same list feeds both
		// hour-selection dialogs.
		mTicketsList = Arrays.asList(TicketItem);
		// Every label and every calendar insert reads from this parcelable, so the activity needs
		// the intent to carry it under this key.
		mTicketHistoryData = getIntent().getExtras().getParcelable("KEY_OF_TICKETHISTORYDATA");

		// Returns at once after starting the background load, so the views below are filled while
		// calendars are still being read.
		setCalendarData();
		setUpdateView();
	}
	
	/**
	 * Fills both trip cards from the ticket history and station database, then decides which legs
	 * are visible. Seat counts are applied first and cancellation flags second, so the flags win.
	 */
	private void setUpdateView() {
		mTicketAlertText.setText("4"+" "+mContext.getResources().getString(R.string.hours));
		mDepartRemindText.setText("1"+" "+mContext.getResources().getString(R.string.hours));

		RealRailwayDBControlSingleton instance = WELVEBEXApplication
				.getRealRalRailwayInfoSingletonInstance();

		mDepartDate.setText(mTicketHistoryData.getDepartureDate());

		// The train ID is first mapped to a car class and the class then to a display name,
		// appended after the train number.
		String d_TrainCarClass = instance.selectTrainCarClassByTrainId(mTicketHistoryData.getDepartureTrain());
		
		mDepart_num.setText(mTicketHistoryData.getDepartureTrain() + "  "
				+ instance.selectTrainNameByCarClass(d_TrainCarClass));

		mDepartLeft.setText(instance.selectStationByID(mTicketHistoryData.getFromStation()));
		mDepartRight.setText(instance.selectStationByID(mTicketHistoryData.getToStation()));

		mDepartLeftTime.setText(mTicketHistoryData.getDepartureStationDEPTime());
		mDepartRightTime.setText(mTicketHistoryData.getDepartureStationARRTime());

		mReturnDate.setText((mTicketHistoryData.getReturnDate()));
		
		String TrainCarClassBack = instance.selectTrainCarClassByTrainId(mTicketHistoryData.getReturnTrain());
		mReturn_num.setText(mTicketHistoryData.getReturnTrain()
				+ "  " + instance.selectTrainNameByCarClass(TrainCarClassBack));
		
		// The return leg lists the booking's to-station as its origin and the from-station as its
		// destination.
		mReturnLeft.setText(instance.selectStationByID(mTicketHistoryData
				.getToStation()));
		mReturnRight.setText(instance.selectStationByID(mTicketHistoryData
				.getFromStation()));

		mReturnLeftTime.setText(mTicketHistoryData.getReturnStationDEPTime());
		mReturnRightTime.setText(mTicketHistoryData.getReturnStationARRTime());
		
		// A leg with no desk and no normal seats is hidden, e.g. return desk 0 plus normal 0 gives
		// 0, so return_layout goes GONE.
		if (mTicketHistoryData.getReturnDeskSeatCount()
				+ mTicketHistoryData.getReturnNormalSeatCount() == 0)
			return_layout.setVisibility(View.GONE);
		
		if (mTicketHistoryData.getDepartureDeskSeatCount()
				+ mTicketHistoryData.getDepartureNormalSeatCount() == 0)
			departure_layout.setVisibility(View.GONE);
		
		// Example: outbound flag 0 and return flag 1 shows the outbound card even if its seat
		// count hid it above. When both flags are 0 no branch runs and the seat-count result
		// stands.
		if (mTicketHistoryData.getDepartureIsCancel() == 0	&& mTicketHistoryData.getReturnIsCancel() == 1) {
			departure_layout.setVisibility(View.VISIBLE);
			return_layout.setVisibility(View.GONE);

		} else if (mTicketHistoryData.getDepartureIsCancel() == 1	&& mTicketHistoryData.getReturnIsCancel() == 0) {
			departure_layout.setVisibility(View.GONE);
			return_layout.setVisibility(View.VISIBLE);
			// With only the return leg left, its button is relabelled with the depart string and
			// recoloured.
			mReturnButton.setText(getResources().getString(R.string.tc_ticket_round_trip_depart));
			mReturnButton.setTextColor(getResources().getColor(R.color.tc_chat_time_blue));
		
		} else if (mTicketHistoryData.getDepartureIsCancel() == 1	&& mTicketHistoryData.getReturnIsCancel() == 1) {
			departure_layout.setVisibility(View.GONE);
			return_layout.setVisibility(View.GONE);
		}

	}

	/**
	 * Routes taps from the two hour rows and the confirm button; any other view ID falls through
	 * the switch with no effect.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.layout_ticket_alert: {

				showAlertTicketsDialog(mTicketsList);
				break;
			}
			case R.id.Departure_reminder_layout: {

				showDepartrureRemindDialog(mTicketsList);
				break;
			}

			case R.id.confirm: {

				// A new handler is built on each tap, so its adapter holds whatever
				// mCalendarDataList holds at that moment.
				new CalendarCommandHandler().show();

				break;
			}

			}
		}
	};

	/**
	 * Each call builds a new dialog. The chosen item updates the label and mTicketAlertTime, which
	 * the two ticket-collection inserts use as their lead time.
	 */
	private void showAlertTicketsDialog(List<String> mTicketsList) {

		mAlertTicketsDialog = new SelectTicketsDialog(this, mTicketsList,
				new SelectTicketsDialog.SelectIdDialogListener() {

					@Override
					public void onDialogClick(String idNumber) {

						mTicketAlertText.setText(idNumber+" "+mContext.getResources().getString(R.string.hours));
						mTicketAlertTime = idNumber;

					}
				});
		if (!mAlertTicketsDialog.isShowing())
			mAlertTicketsDialog.show();
	}

	/**
	 * Same pattern as the ticket-alert dialog, but the choice goes to mDepartRemindTime, which
	 * sets the reminder offset of the two departure events.
	 */
	private void showDepartrureRemindDialog(List<String> mTicketsList) {

		mDepartureRemindDialog = new SelectTicketsDialog(this, mTicketsList,
				new SelectTicketsDialog.SelectIdDialogListener() {

					@Override
					public void onDialogClick(String idNumber) {

						mDepartRemindText.setText(idNumber+" "+mContext.getResources().getString(R.string.hours));

						mDepartRemindTime = idNumber;

					}
				});

		if (!mDepartureRemindDialog.isShowing())
			mDepartureRemindDialog.show();
	}

	/**
	 * Shows the success toast and closes the activity. An exception from either step is only
	 * printed.
	 */
	private void showSuccessToast() {

		try {

			Toast.makeText(CalendarRemindActivity.this, "新增行事曆成功", Toast.LENGTH_LONG).show();
			
			CalendarRemindActivity.this.finish();

		} catch (Exception e) {

			e.printStackTrace();

		}

	}

	/**
	 * Starts LoadCalendarsRunnable on a new thread; the list it produces is what the confirm
	 * chooser later offers.
	 */
	private void setCalendarData() {

		Thread loadEventsThread = new Thread(new LoadCalendarsRunnable());
		loadEventsThread.start();

	}

	/**
	 * Builds the outbound ticket-collection event. Its end is the departure buy-due time,
	 * converted from ACUtility.TIMEz format to ACUtility.TIME_ format. Its start is
	 * ACUtility.getdateStringMinusHours applied to that end and mTicketAlertTime.
	 */
	private void setDepartureTickectAlertSetting() {

		String endTime = "";
		
		try {
			
			endTime = ACUtility.TIME_
					.format(ACUtility.TIMEz.parse(mTicketHistoryData.getDepartureBuyDueTime()));
			
		} catch (Exception e) {
			
			// If parsing fails, endTime stays an empty string and is still passed to the hour
			// helper and the date parser below.
			e.printStackTrace();
			
		}
		
		String strTime = ACUtility.getdateStringMinusHours(endTime,
				Integer.parseInt(mTicketAlertTime));
		RealRailwayDBControlSingleton instance = WELVEBEXApplication
				.getRealRalRailwayInfoSingletonInstance();

		// Title and description are multi-line strings joined with newlines; station names come
		// from the station database by ID.
		String title = "取票提醒:" + instance.selectStationByID(mTicketHistoryData.getFromStation()) + " -> "
				+ instance.selectStationByID(mTicketHistoryData.getToStation()) + "(去程)\n";

		title += "開始時間 " + strTime + "\n";
		title += "結束時間 " + endTime + "\n";
		title += "提醒時間" + mTicketAlertTime + "小時";

		String descri = "";
		descri += "訂票號碼  " + mTicketHistoryData.getDepartureComputerCode() + " \n";
		descri += "起程站 "
				+ instance.selectStationByID(mTicketHistoryData
						.getFromStation()) + "\n";
		descri += "到達站 "
				+ instance.selectStationByID(mTicketHistoryData
						.getToStation()) + "\n";
		descri += "車次  " + mTicketHistoryData.getDepartureTrain() + "\n";
		descri += "車總  "
				+ instance.selectTrainNameByCarClass(instance
						.selectTrainCarClassByTrainId(mTicketHistoryData
								.getDepartureTrain())) + "\n";
		descri += "出發時間  " + mTicketHistoryData.getDepartureStationDEPTime()
				+ "\n";
		descri += "到達時間  " + mTicketHistoryData.getDepartureStationARRTime()
				+ "\n";

		ContentResolver cr = mActivity.getContentResolver();
		ContentValues values = new ContentValues();

		// Start and end are stored as the long values ACUtility.dateParserStringToLong gives for
		// the two formatted strings.
		values.put(Events.DTSTART,
				ACUtility.dateParserStringToLong((strTime)));
		values.put(Events.DTEND,
				ACUtility.dateParserStringToLong((endTime)));
		values.put(Events.TITLE, title);
		values.put(Events.DESCRIPTION, descri);
		values.put(Events.CALENDAR_ID, mCalanderID);
		values.put(Events.HAS_ATTENDEE_DATA, 1);
		values.put(Events.ALL_DAY, 0);
		values.put(Events.HAS_ALARM, true);

		// The calendar provider needs a time zone for events that are not all-day, so the device
		// default zone ID is written.
		values.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

		// insert the event

		Uri uri = cr.insert(Events.CONTENT_URI, values);

		// The last path segment of the returned URI is the new event's row ID, which the reminder
		// row needs. If insert returns null, this line throws, and the caller shows the failure
		// toast.
		long EventID = Long.parseLong(uri.getLastPathSegment());

		// insert the reminder for the event
		ContentValues reminders = new ContentValues();
		reminders.put(Reminders.EVENT_ID, EventID);
		reminders.put(Reminders.METHOD, Reminders.METHOD_ALERT);
		// An offset of 0 minutes makes the alert fire at the event's own start, which is already
		// set back by the chosen hours.
		reminders.put(Reminders.MINUTES, 0);
		cr.insert(Reminders.CONTENT_URI, reminders);
	}

	/**
	 * Mirrors the outbound ticket-collection event, but uses the return booking code and train,
	 * with the two stations swapped in the title and description.
	 */
	private void setReturnTickectAlertSetting() {

		String endTime = "";
		
		try {
			
			endTime = ACUtility.TIME_.format(ACUtility.TIMEz
					.parse(mTicketHistoryData.getDepartureBuyDueTime()));
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
		}
		
		// The lead time is the same mTicketAlertTime used for the outbound leg.
		String strTime = ACUtility.getdateStringMinusHours(endTime,
				Integer.parseInt(mTicketAlertTime));

		RealRailwayDBControlSingleton instance = WELVEBEXApplication
				.getRealRalRailwayInfoSingletonInstance();

		String title = "取票提醒:" + instance.selectStationByID(mTicketHistoryData.getToStation()) + " -> "
				+ instance.selectStationByID(mTicketHistoryData.getFromStation()) + "(回程)\n";
	

		title += "StrTime " + strTime + "\n";
		title += "EndTime " + endTime + "\n";
		title += "提醒時間" + mTicketAlertTime + "小時";

		String descri = "";
		descri += "訂票號碼  " + mTicketHistoryData.getReturnComputerCode() + " \n";
		descri += "起程站 "
				+ instance
						.selectStationByID(mTicketHistoryData.getToStation())
				+ "\n";
		descri += "到達站 "
				+ instance
						.selectStationByID(mTicketHistoryData.getFromStation())
				+ "\n";
		descri += "車次  " + mTicketHistoryData.getReturnTrain() + "\n";
		descri += "車總  "
				+ instance.selectTrainNameByCarClass(instance
						.selectTrainCarClassByTrainId(mTicketHistoryData
								.getReturnTrain())) + "\n";
		descri += "出發時間  " + mTicketHistoryData.getReturnStationDEPTime()
				+ "\n";
		descri += "到達時間  " + mTicketHistoryData.getReturnStationARRTime()
				+ "\n";

		ContentResolver cr = mActivity.getContentResolver();
		ContentValues values = new ContentValues();

		values.put(Events.DTSTART,
				ACUtility.dateParserStringToLong((strTime)));
		values.put(Events.DTEND,
				ACUtility.dateParserStringToLong((endTime)));
		values.put(Events.TITLE, title);
		values.put(Events.DESCRIPTION, descri);
		values.put(Events.CALENDAR_ID, mCalanderID);
		values.put(Events.HAS_ATTENDEE_DATA, 1);
		values.put(Events.ALL_DAY, 0);
		values.put(Events.HAS_ALARM, true);

		values.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

		// insert the event

		Uri uri = cr.insert(Events.CONTENT_URI, values);

		long EventID = Long.parseLong(uri.getLastPathSegment());

		// insert the reminder for the event
		ContentValues reminders = new ContentValues();
		reminders.put(Reminders.EVENT_ID, EventID);
		reminders.put(Reminders.METHOD, Reminders.METHOD_ALERT);
		reminders.put(Reminders.MINUTES, 0);
		cr.insert(Reminders.CONTENT_URI, reminders);
	}

	/**
	 * Builds an event spanning the outbound train's scheduled departure to arrival, both joined to
	 * the departure date as "date time" strings.
	 */
	private void setDepartureReminderSetting() {

		String strTime = mTicketHistoryData.getDepartureDate() + " "
				+ mTicketHistoryData.getDepartureStationDEPTime();
		String endTime = mTicketHistoryData.getDepartureDate() + " "
				+ mTicketHistoryData.getDepartureStationARRTime();

		// arrival after midnight: move the end to the next day
		if (ACUtility.compareData(strTime, endTime)) {
			// Example: a departure at 23:30 and an arrival at 00:40 on the same date would give an
			// end before the start, so the end date is moved forward by one day.
			endTime = ACUtility.getAddOneDayFormatDate(endTime);
		}

		RealRailwayDBControlSingleton instance = WELVEBEXApplication
				.getRealRalRailwayInfoSingletonInstance();

		String title = "發車提醒:" + instance.selectStationByID(mTicketHistoryData.getFromStation()) + " -> "
				+ instance.selectStationByID(mTicketHistoryData.getToStation()) + "(去程)\n";
		title += "StrTime " + strTime + "\n";
		title += "EndTime " + endTime + "\n";
		title += "提醒時間" + mDepartRemindTime + "小時";

		String descri = "";
		descri += "訂票號碼  " + mTicketHistoryData.getDepartureComputerCode() + " \n";
		descri += "起程站 "
				+ instance.selectStationByID(mTicketHistoryData
						.getFromStation()) + "\n";
		descri += "到達站 "
				+ instance.selectStationByID(mTicketHistoryData
						.getToStation()) + "\n";
		descri += "車次  " + mTicketHistoryData.getDepartureTrain() + "\n";
		descri += "車總  "
				+ instance.selectTrainNameByCarClass(instance
						.selectTrainCarClassByTrainId(mTicketHistoryData
								.getDepartureTrain())) + "\n";
		descri += "出發時間  " + mTicketHistoryData.getDepartureStationDEPTime()
				+ "\n";
		descri += "到達時間  " + mTicketHistoryData.getDepartureStationARRTime()
				+ "\n";

		ContentResolver cr = mActivity.getContentResolver();
		ContentValues values = new ContentValues();

		values.put(Events.DTSTART,
				ACUtility.dateParserStringToLong((strTime)));
		values.put(Events.DTEND,
				ACUtility.dateParserStringToLong((endTime)));
		values.put(Events.TITLE, title);
		values.put(Events.DESCRIPTION, descri);
		values.put(Events.CALENDAR_ID, mCalanderID);
		values.put(Events.HAS_ATTENDEE_DATA, 1);
		values.put(Events.ALL_DAY, 0);
		values.put(Events.HAS_ALARM, true);

		values.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

		// insert the event

		Uri uri = cr.insert(Events.CONTENT_URI, values);

		long EventID = Long.parseLong(uri.getLastPathSegment());

		// insert the reminder for the event
		ContentValues reminders = new ContentValues();
		reminders.put(Reminders.EVENT_ID, EventID);
		reminders.put(Reminders.METHOD, Reminders.METHOD_ALERT);
		// Hours are turned into minutes before the event start, e.g. "1" gives 60 and "3" gives
		// 180.
		reminders.put(Reminders.MINUTES,
				Integer.parseInt(mDepartRemindTime) * 60);
		cr.insert(Reminders.CONTENT_URI, reminders);
	}

	/**
	 * Return-leg version of the departure event: it uses the return date and times and swapped
	 * stations, with the same mDepartRemindTime offset.
	 */
	private void setReturnReminderSetting() {

		String strTime = mTicketHistoryData.getReturnDate() + " "
				+ mTicketHistoryData.getReturnStationDEPTime();
		String endTime = mTicketHistoryData.getReturnDate() + " "
				+ mTicketHistoryData.getReturnStationARRTime();

		// arrival after midnight: move the end to the next day
		if (ACUtility.compareData(strTime, endTime)) {
			endTime = ACUtility.getAddOneDayFormatDate(endTime);
		}

		RealRailwayDBControlSingleton instance = WELVEBEXApplication
				.getRealRalRailwayInfoSingletonInstance();

		String title = "發車提醒:" + instance.selectStationByID(mTicketHistoryData.getToStation()) + " -> "
				+ instance.selectStationByID(mTicketHistoryData.getFromStation()) + "(回程)\n";
		title += "StrTime " + strTime + "\n";
		title += "EndTime " + endTime + "\n";
		title += "提醒時間" + mDepartRemindTime + "小時";

		String descri = "";
		descri += "訂票號碼  " + mTicketHistoryData.getReturnComputerCode() + " \n";
		descri += "起程站 "
				+ instance
						.selectStationByID(mTicketHistoryData.getToStation())
				+ "\n";
		descri += "到達站 "
				+ instance
						.selectStationByID(mTicketHistoryData.getFromStation())
				+ "\n";
		descri += "車次  " + mTicketHistoryData.getReturnTrain() + "\n";
		descri += "車總  "
				+ instance.selectTrainNameByCarClass(instance
						.selectTrainCarClassByTrainId(mTicketHistoryData
								.getReturnTrain())) + "\n";
		descri += "出發時間  " + mTicketHistoryData.getReturnStationDEPTime()
				+ "\n";
		descri += "到達時間  " + mTicketHistoryData.getReturnStationARRTime()
				+ "\n";

		ContentResolver cr = mActivity.getContentResolver();
		ContentValues values = new ContentValues();

		values.put(Events.DTSTART,
				ACUtility.dateParserStringToLong((strTime)));
		values.put(Events.DTEND,
				ACUtility.dateParserStringToLong((endTime)));
		values.put(Events.TITLE, title);
		values.put(Events.DESCRIPTION, descri);
		values.put(Events.CALENDAR_ID, mCalanderID);
		values.put(Events.HAS_ATTENDEE_DATA, 1);
		values.put(Events.ALL_DAY, 0);
		values.put(Events.HAS_ALARM, true);

		values.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

		// insert the event

		Uri uri = cr.insert(Events.CONTENT_URI, values);

		long EventID = Long.parseLong(uri.getLastPathSegment());

		// insert the reminder for the event
		ContentValues reminders = new ContentValues();
		reminders.put(Reminders.EVENT_ID, EventID);
		reminders.put(Reminders.METHOD, Reminders.METHOD_ALERT);
		reminders.put(Reminders.MINUTES,
				Integer.parseInt(mDepartRemindTime) * 60);
		cr.insert(Reminders.CONTENT_URI, reminders);
	}

	/**
	 * Runs through mHandler, which was created on the main thread in onCreate. With at least one
	 * loaded calendar, it selects the first one if none is chosen, then starts LoadEventsRunnable
	 * on a new thread.
	 */
	private void reloadCalendarViewOnMainThread() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {

				if (mCalendarDataList.size() > 0) {
					if (mSelectCalendar.getID() == 0) {
						mSelectCalendar = mCalendarDataList.get(0);
					}
					Thread loadEventsThread = new Thread(new LoadEventsRunnable());
					loadEventsThread.start();
				}
			}
		});
	}

	/**
	 * The finally block always assigns the list, so if getWriteableCalendars throws, an empty list
	 * replaces the old one and the chooser will not open.
	 */
	private class LoadCalendarsRunnable implements Runnable {
		@Override
		public void run() {

			ArrayList<CalendarData> tmpDataList = new ArrayList<CalendarData>();

			try {

				CalendarControl calendarCtrl = new CalendarControl(
						CalendarRemindActivity.this);
				tmpDataList = calendarCtrl.getWriteableCalendars();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mCalendarDataList = tmpDataList;
			}
		}
	}

	/**
	 * Queries the selected calendar's events for mYear, mMonth and mDay through CalendarControl.
	 * When the query returns nothing, mEventData is added to the temporary list. Exceptions are
	 * only printed.
	 */
	private class LoadEventsRunnable implements Runnable {
		@Override
		public void run() {

			ArrayList<EventData> tmpDataList = new ArrayList<EventData>();

			try {

				CalendarControl calendarCtrl = new CalendarControl(
						CalendarRemindActivity.this);
				tmpDataList = calendarCtrl.getCalendarEvents(
						mSelectCalendar.getID(), mYear, mMonth, mDay);

				if (tmpDataList.size() == 0) {
					tmpDataList.add(mEventData);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Adapts the loaded calendars into a chooser dialog. It serves as that dialog's click
	 * listener, so choosing a row triggers all the inserts for the booking.
	 */
	private class CalendarCommandHandler implements DialogInterface.OnClickListener {

		private CalendarCommandDialogAdapter mDialogAdapter;

		public CalendarCommandHandler() {

			mDialogAdapter = new CalendarCommandDialogAdapter(mContext);
			mDialogAdapter.setData(mCalendarDataList);
		}

		public void show() {

			try {

				// When the adapter is empty, for example while calendars are still loading or when
				// none are writable, no dialog appears and the tap does nothing.
				if (mDialogAdapter.getCount() > 0) {
					new AlertDialog.Builder(CalendarRemindActivity.this)
							.setTitle(R.string.choose)
							.setAdapter(mDialogAdapter, this).create().show();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {

			boolean isSuccess = false;
			try {

				// The index of the chosen row picks the matching CalendarData from the adapter.
				CalendarData commandItem = (CalendarData) mDialogAdapter
						.getItem(which);
				mCalanderID = commandItem.getID();
				if (commandItem != null) {

					// For each leg not cancelled, the departure event is inserted before the
					// ticket-collection event. If any insert throws, the remaining ones are
					// skipped, isSuccess stays false, and rows already written stay in the
					// calendar.
					if (mTicketHistoryData.getDepartureIsCancel() == 0) {

						setDepartureReminderSetting();
						setDepartureTickectAlertSetting();
					}

					if (mTicketHistoryData.getReturnIsCancel() == 0) {

						setReturnReminderSetting();
						setReturnTickectAlertSetting();
					}
				}
				isSuccess = true;

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs whether the inserts succeeded or failed, before the toast is chosen.
				reloadCalendarViewOnMainThread();
				// A failed insert keeps the screen open and says so.
				if (isSuccess) {
					showSuccessToast();
				} else {
					Toast.makeText(CalendarRemindActivity.this, ACUtility.getResourceString(R.string.calendar_event_add_failed), Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Only the left title icon is handled; it closes the activity without writing anything.
	 */
	private class TitleBarClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {

				case R.id.titleLeftIconImageView:
					CalendarRemindActivity.this.finish();
					break;
				
			}

		}
	}
}
