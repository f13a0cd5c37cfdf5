/*
 * Runs the booking flow for one-way and round trips, then shows the result for each leg. onCreate
 * at once opens the train-choice screen (BuyTicketOneWayResultV2Activity). onActivityResult then
 * chains on by request code through choosing each leg and the booking screen, which always answers
 * under code 99, and keeps the chosen items and the returned BookingResultData in fields. Once a
 * result exists, onResume fills the departure and return panels and, on a worker thread, inserts
 * or updates the ticket-history row in the local database. Cancelling a leg calls the train
 * service on another worker thread, then updates that leg's panel on the UI thread and finishes
 * the screen once neither leg is still booked.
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
import tw.gov.jaldavel.TWeBooking.ecp.util.TRUtility;
import tw.gov.jaldavel.TWeBooking.train.api.TRTrainService;
import tw.gov.jaldavel.TWeBooking.train.data.BookingResultData;
import tw.gov.jaldavel.TWeBooking.train.data.TicketResultData;
import tw.gov.jaldavel.TWeBooking.train.db.RealRailwayDBControlSingleton;

public class BookingTicketsResultV2Activity extends WELVEBEXBaseResultFinishActivity
{
	private TextView											departureDate, departureBookingCode;	// 上車日期
	private TextView											departureNum;							// 車次資訊
	private TextView											departureLeft, departureRight;			// 出發、終點站資訊
	private TextView											departureLeftTime, departureRightTime;	// 出發、終點站時間資訊
	private TextView											departureCount;							// 訂票數量
	private TextView											departureSameCarNumber;
	private TextView											returnDate, returnBookingCode;			// 上車日期
	private TextView											returnNum;								// 車次資訊
	private TextView											returnLeft, returnRight;				// 起迄站資訊
	private TextView											returnLeftTime, returnRightTime;		// 起迄站時間資訊
	private TextView											returnCount;							// 訂票數量
	private TextView											returnSameCarNumber;
	private ImageView											departureImage, returnImage;
	private TextView											departureText, returnText;
	private Button												departureCancel, returnCancel;
	private Button												payButton;
	private Button												myTicketButton;
	/**
	 * Created in showConfirmDialog before a cancel request starts, and dismissed on the UI thread
	 * by updateDepartureLayout, updateReturnLayout or showErrorDialogOnUiThread, whichever runs
	 * when the request ends.
	 */
	private ProgressDialog										progressDialog;
	/**
	 * Each leg has a summary layout and a message layout; the show and update methods make one of
	 * the pair visible and the other gone.
	 */
	private LinearLayout										departure_layout, return_layout;
	private LinearLayout										departure_message_layout, return_message_layout;

	/**
	 * Request code of the most recent onActivityResult call. insertDataInBackGround writes history
	 * only when this is 99, the code under which the booking screen is always started.
	 */
	private int                 mRequestCode;

	/**
	 * Set in onCreate and used as the context for the confirm and error dialogs.
	 */
	private Context												mContext;
	private BookingResultData                                   mBookingResultData;
	private TicketHistoryData                                   mTicketHistoryData;
	private TextView											mTitleTextView;

	private ImageView											mTitleLeftIconImageView;
	private ImageView											mTitleRightIconImageView;
	private ConfirmDialog                                       mConfirmDialog;
	private int													mYear, mMonth, mDay;
	private CalendarData										mSelectCalendar;
	private EventData											mEventData;
	private ArrayList<CalendarData>								mCalendarDataList			= new ArrayList<CalendarData>();
	private ArrayList<EventData>								mEventDataList				= new ArrayList<EventData>();

	private ConfirmDialog										mInsertCanlanderDialog;

	/**
	 * Filled from the Description field of a return-leg cancel response and shown by
	 * showErrorDialog.
	 */
	private String												mDescription;
	private Handler												mHandler;
	/**
	 * GO_OR_BACK value from the last result. reFreshView acts on 0 (one-way), 3, 4 and 5 (both
	 * legs), and leaves panel visibility unchanged for any other value.
	 */
	private int													goBack;
	private TrainDateTimeDialog                                 mDepartTrainDateTimeDialog;
	private TrainDateTimeDialog                                 mReturnTrainDateTimeDialog;
	/**
	 * Chosen departure and return trains. onCreate sets both to empty instances so getCarClass can
	 * be called before a leg is picked, and a successful cancel replaces the cancelled leg's item
	 * with a new empty one.
	 */
	private TCBuyTicketDataInformation							mGoItemData;
	private TCBuyTicketDataInformation							mBackItemData;
	/**
	 * Search data read from the intent in onCreate; its reference dates and times are rewritten
	 * before each relaunch of the choice screen.
	 */
	private TCBuyTicketMainData									mTCBuyTicketMainData;

	// onClick listener to handle the responses for buttons, etc onClick events
	private View.OnClickListener								mOnClickListener			= new View.OnClickListener()
	{
		@Override
		public void onClick( View v )
		{
			// Both summary layouts offer the calendar insert, the cancel buttons pass leg index 0
			// (departure) or 1 (return) to the confirm dialog, and the message layouts reopen a
			// date/time picker so a missing leg can be booked again.
			switch ( v.getId() )
			{
				case R.id.return_layout:
				{
					showInsertConfirmDialog();
					break;
				}
				case R.id.Departure_layout:
				{
					showInsertConfirmDialog();
					break;
				}
				case R.id.departure_cancel:
				{
					showConfirmDialog( 0 );
					break;
				}
				case R.id.departure_ticket_message_layout:
				{
					oneWayDepartureTimeOnClick();
					break;
				}
				case R.id.return_cancel:
				{
					showConfirmDialog( 1 );
					break;
				}
				case R.id.return_ticket_message_layout:
				{
					oneWayReturnTimeOnClick();
					break;
				}
				case R.id.pay:
				{
					// Pay goes on only when at least one leg has a non-empty computer code. The
					// view type then follows the cancel flags (0 booked, 1 not): departure kept
					// and return dropped gives 0, both kept gives 2, only return kept gives 1. If
					// both flags are 1, the view type is left as it was.
					if ( !ACUtility.isNullOrEmptyString( mBookingResultData.getGoTicketResult().getComputerCode() )
							|| !ACUtility.isNullOrEmptyString( mBookingResultData.getBackTicketResult().getComputerCode() ) )
					{
						//若只訂單程票(去)，則帶去的ViewType為0，若是訂單程(返)為1
						if ( mTicketHistoryData.getDepartureIsCancel() == 0 && mTicketHistoryData.getReturnIsCancel() == 1 )
							mTicketHistoryData.setViewType( 0 );
						else if ( mTicketHistoryData.getDepartureIsCancel() == 0 && mTicketHistoryData.getReturnIsCancel() == 0 )
							mTicketHistoryData.setViewType( 2 );
						else if ( mTicketHistoryData.getDepartureIsCancel() == 1 && mTicketHistoryData.getReturnIsCancel() == 0 )
							mTicketHistoryData.setViewType( 1 );
						Intent intent = new Intent();
						intent.setFlags( 120 );
						// The caller receives the history record with the view type just set.
						intent.putExtra( "KEY_OF_TICKETHISTORYDATA", mTicketHistoryData );
						setResult( RESULT_OK, intent );
						finish();
					}
					break;
				}
				case R.id.my_ticket:
				{
					// Returns to the caller with RESULT_OK but without a history record.
					Intent intent = new Intent();
					intent.setFlags( 120 );
					setResult( RESULT_OK, intent );
					finish();
					break;
				}
			}
		}
	};

	/**
	 * Set title text
	 * @param rid
	 */
	public void setTitleText( int rid )
	{
		// Depends on setTitlebar having run first, since that is where mTitleTextView is found.
		mTitleTextView.setText( getResources().getString( rid ) );
	}

	/**
	 * set titlebar
	 */
	private void setTitlebar()
	{
		// Looks the views up in the window's custom title, so it must run after setFeatureInt has
		// installed that title layout. The right icon is hidden but still has the listener, which
		// ignores its id.
		TitleBarClickListener titleBarClickListener = new TitleBarClickListener();

		mTitleLeftIconImageView = (ImageView) getWindow().findViewById( R.id.titleLeftIconImageView );

		mTitleRightIconImageView = (ImageView) getWindow().findViewById( R.id.titleRightIconImageView );
		mTitleRightIconImageView.setVisibility( View.INVISIBLE );

		// set touch listener
		mTitleLeftIconImageView.setOnClickListener( titleBarClickListener );
		mTitleRightIconImageView.setOnClickListener( titleBarClickListener );

		mTitleTextView = (TextView) getWindow().findViewById( R.id.titleTextView );
		mTitleTextView.setVisibility( View.VISIBLE );

	}

	/** titlebar click listener for touch events */
	private class TitleBarClickListener implements View.OnClickListener
	{
		@Override
		public void onClick( View v )
		{
			// Only the left icon is handled; it closes the screen without setting a result here.
			switch ( v.getId() )
			{
				case R.id.titleLeftIconImageView:
				{// back to previous page
					finish();
					break;
				}
			}
		}
	};

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		// Android requires the window feature to be requested before setContentView, and
		// setFeatureInt below only takes effect after the content view is set.
		requestWindowFeature( Window.FEATURE_CUSTOM_TITLE );
		setContentView( R.layout.booking_ticket_result_layout );
		mHandler = new Handler();
		// Starting with empty items lets reFreshView and the history builders read a car class
		// before a train has been chosen.
		mGoItemData = new TCBuyTicketDataInformation();
		mBackItemData = new TCBuyTicketDataInformation();
		getWindow().setFeatureInt( Window.FEATURE_CUSTOM_TITLE, R.layout.window_title_bar_booking_ticket );
		setTitlebar();
		setTitleText( R.string.booking_ticket );
		mContext = this;

		departure_layout = (LinearLayout) findViewById( R.id.Departure_layout );
		return_layout = (LinearLayout) findViewById( R.id.return_layout );
		departure_message_layout = (LinearLayout) findViewById( R.id.departure_ticket_message_layout );
		return_message_layout = (LinearLayout) findViewById( R.id.return_ticket_message_layout );
		departureDate = (TextView) findViewById( R.id.departure_date );
		departureNum = (TextView) findViewById( R.id.departure_num );
		departureLeft = (TextView) findViewById( R.id.departure_left );
		departureRight = (TextView) findViewById( R.id.departure_right );
		departureLeftTime = (TextView) findViewById( R.id.departure_left_time );
		departureRightTime = (TextView) findViewById( R.id.departure_right_time );
		departureCount = (TextView) findViewById( R.id.departure_count );
		departureBookingCode = (TextView) findViewById( R.id.booking_depart_code );
		departureSameCarNumber = (TextView) findViewById( R.id.sameCarNumberDeparture );
		returnDate = (TextView) findViewById( R.id.return_date );
		returnNum = (TextView) findViewById( R.id.return_num );
		returnLeft = (TextView) findViewById( R.id.return_left );
		returnRight = (TextView) findViewById( R.id.return_right );
		returnLeftTime = (TextView) findViewById( R.id.return_left_time );
		returnRightTime = (TextView) findViewById( R.id.return_right_time );
		returnCount = (TextView) findViewById( R.id.return_count );
		departureImage = (ImageView) findViewById( R.id.departure_image );
		returnImage = (ImageView) findViewById( R.id.return_image );
		departureText = (TextView) findViewById( R.id.departure_message_text );
		returnText = (TextView) findViewById( R.id.return_message_text );
		returnBookingCode = (TextView) findViewById( R.id.booking_return_code );
		returnSameCarNumber = (TextView) findViewById( R.id.sameCarNumberReturn );
		departureCancel = (Button) findViewById( R.id.departure_cancel );
		returnCancel = (Button) findViewById( R.id.return_cancel );
		payButton = (Button) findViewById( R.id.pay );
		myTicketButton = (Button) findViewById( R.id.my_ticket );

		// Traditional Chinese (Taiwan) gets its own pay and my-tickets button art; any other
		// locale gets the default art.
		if ( LanguageUtility.getLocale().equals( Locale.TAIWAN ) )
		{
			payButton.setBackgroundResource( R.drawable.activity_wall_pay_tc_selector );
			myTicketButton.setBackgroundResource( R.drawable.activity_wall_mytickets_tc_selector );
		}
		else
		{
			payButton.setBackgroundResource( R.drawable.activity_wall_pay_selector );
			myTicketButton.setBackgroundResource( R.drawable.activity_wall_mytickets_selector );
		}
		// *************** set listeners *************** //
		departure_layout.setOnClickListener( mOnClickListener );
		return_layout.setOnClickListener( mOnClickListener );
		departureCancel.setOnClickListener( mOnClickListener );
		returnCancel.setOnClickListener( mOnClickListener );
		payButton.setOnClickListener( mOnClickListener );
		myTicketButton.setOnClickListener( mOnClickListener );
		departure_message_layout.setOnClickListener( mOnClickListener );
		return_message_layout.setOnClickListener( mOnClickListener );

		mSelectCalendar = new CalendarData();
		mEventData = new EventData();

		Calendar calendar = Calendar.getInstance();
		mYear = calendar.get( Calendar.YEAR );
		mMonth = calendar.get( Calendar.MONTH );
		mDay = calendar.get( Calendar.DAY_OF_MONTH );

		// set bundle
		Bundle bundle = getIntent().getExtras();

		// The field is only assigned in onActivityResult, so in a new instance it is still null
		// here and the choice screen always opens. The trip type doubles as the request code: 0
		// for one-way, 1 for round trip. Any other trip type launches nothing.
		if ( mBookingResultData == null )
		{
			WELVEBEXApplication.getUserInfoSingletonInstance().setSwitchFromToStation( false );
			mTCBuyTicketMainData = bundle.getParcelable( "KEY_OF_TICKET_MAIN_DATA" );
			Intent intent = new Intent();
			intent.setClass( this, BuyTicketOneWayResultV2Activity.class );
			intent.putExtra( "KEY_OF_TICKET_MAIN_DATA", mTCBuyTicketMainData );
			intent.putExtra( "KEY_OF_TICKET_ROUNDTRIP_ONEWAY", mTCBuyTicketMainData.getTripType() );

			if ( mTCBuyTicketMainData.getTripType() == 0 )// 單程case = 0
				startActivityForResult( intent, 0 );
			else if ( mTCBuyTicketMainData.getTripType() == 1 )// 來回case = 1
				startActivityForResult( intent, 1 );
		}
	}

	/**
	 * Request codes: 0 is a one-way departure pick, which goes to booking in mode 0; 1 is a
	 * round-trip departure pick, which goes on to the return chooser under 2; 2 is a return pick,
	 * which goes to booking in mode 3; 5 and 4 are re-picks of departure and return, which go to
	 * booking in modes 5 and 4. Each booking launch uses 99, and onResume renders after that
	 * result arrives.
	 */
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );
		// Recorded before branching because Android calls onActivityResult before onResume, and
		// the background write started from onResume reads this value.
		mRequestCode = requestCode;
		if ( resultCode == RESULT_OK )// 點了後回來 ok
		{
			if ( requestCode == 0 )// Depature
			{
				mGoItemData = data.getParcelableExtra( "KEY_OF_TICKET_CHOOSEN_TICKET" );
				// The departure train's date and arrival time become the reference the return
				// chooser searches from.
				mTCBuyTicketMainData.setRefDepartDateString( mGoItemData.getDate() );
				mTCBuyTicketMainData.setRefDepartTimeString( mGoItemData.getARRTime() );
				goBack = data.getIntExtra( "GO_OR_BACK", 0 );
				mBookingResultData = data.getParcelableExtra( "BookingResultData" );
				Intent intent = new Intent();
				intent.setClass( this, BookingTicketActivity.class );
				intent.putExtra( "KEY_OF_TICKET_ROUNDTRIP_ONEWAY", 0 );
				intent.putExtra( "KEY_OF_TICKET_DEPART_DATA", mGoItemData );
				intent.putExtra( "KEY_OF_AVAILABLE_TICKET_ORDER_QUANTITY", mTCBuyTicketMainData.getOrderQuantity() );
				intent.putExtra( "BookingResultData", mBookingResultData );
				// Request code 99 routes the booking outcome back to the 99 branch below.
				startActivityForResult( intent, 99 );
			}
			else if ( requestCode == 1 )// Return前的去票
			{
				mGoItemData = data.getParcelableExtra( "KEY_OF_TICKET_CHOOSEN_TICKET" );
				mTCBuyTicketMainData.setRefDepartDateString( mGoItemData.getDate() );
				mTCBuyTicketMainData.setRefDepartTimeString( mGoItemData.getARRTime() );
				goBack = data.getIntExtra( "GO_OR_BACK", 0 );
				mBookingResultData = data.getParcelableExtra( "BookingResultData" );
				Intent intent = new Intent();
				intent.setClass( this, BuyTicketOneWayResultV2Activity.class );//回來去找第二程
				intent.putExtra( "KEY_OF_TICKET_MAIN_DATA", mTCBuyTicketMainData );
				// Mode 2 tells the chooser to list return trains. The round-trip result so far
				// goes with it.
				intent.putExtra( "KEY_OF_TICKET_ROUNDTRIP_ONEWAY", 2 );
				intent.putExtra( "BookingResultData", mBookingResultData );

				startActivityForResult( intent, 2 );
			}
			else if ( requestCode == 2 )// 來回回來的回程票
			{
				mBackItemData = data.getParcelableExtra( "KEY_OF_TICKET_CHOOSEN_TICKET" );
				mTCBuyTicketMainData.setRefReturnDateString( mBackItemData.getDate() );
				// For the return leg, the reference time is the chosen train's departure time
				// rather than its arrival time.
				mTCBuyTicketMainData.setRefReturnTimeString( mBackItemData.getDEPTime() );
				goBack = data.getIntExtra( "GO_OR_BACK", 0 );
				mBookingResultData = data.getParcelableExtra( "BookingResultData" );
				Intent intent = new Intent();
				intent.setClass( this, BookingTicketActivity.class );
				intent.putExtra( "KEY_OF_TICKET_ROUNDTRIP_ONEWAY", 3 );
				intent.putExtra( "KEY_OF_TICKET_DEPART_DATA", mGoItemData );
				intent.putExtra( "KEY_OF_TICKET_RETURN_DATA", mBackItemData );
				intent.putExtra( "BookingResultData", mBookingResultData );
				startActivityForResult( intent, 99 );
			}
			else if ( requestCode == 5 )//選去程case
			{
				mGoItemData = data.getParcelableExtra( "KEY_OF_TICKET_CHOOSEN_TICKET" );
				mTCBuyTicketMainData.setRefDepartDateString( mGoItemData.getDate() );
				mTCBuyTicketMainData.setRefDepartTimeString( mGoItemData.getARRTime() );
				goBack = data.getIntExtra( "GO_OR_BACK", 0 );
				mBookingResultData = data.getParcelableExtra( "BookingResultData" );
				Intent intent = new Intent();
				intent.setClass( this, BookingTicketActivity.class );
				intent.putExtra( "KEY_OF_TICKET_ROUNDTRIP_ONEWAY", 5 );
				intent.putExtra( "KEY_OF_TICKET_DEPART_DATA", mGoItemData );
				intent.putExtra( "KEY_OF_TICKET_RETURN_DATA", mBackItemData );
				intent.putExtra( "BookingResultData", mBookingResultData );
				startActivityForResult( intent, 99 );
			}
			else if ( requestCode == 99 )
			{
				// Only stores the booking outcome; rendering and the database write happen in the
				// onResume that follows.
				goBack = data.getIntExtra( "GO_OR_BACK", 0 );
				mBookingResultData = data.getParcelableExtra( "BookingResultData" );
				if ( !mBookingResultData.getGoTicketResult().getIsBookingSuccess()
						&& !mBookingResultData.getBackTicketResult().getIsBookingSuccess() )
				{}
			}
			else if ( requestCode == 4 )
			{
				// Unlike the other branches, this one reads neither GO_OR_BACK nor a new
				// BookingResultData. The existing result and departure item go to the booking
				// screen together with the newly chosen return train.
				mBackItemData = data.getParcelableExtra( "KEY_OF_TICKET_CHOOSEN_TICKET" );
				mTCBuyTicketMainData.setRefReturnDateString( mBackItemData.getDate() );
				mTCBuyTicketMainData.setRefReturnTimeString( mBackItemData.getDEPTime() );
				Intent intent = new Intent();
				intent.setClass( this, BookingTicketActivity.class );
				intent.putExtra( "KEY_OF_TICKET_ROUNDTRIP_ONEWAY", 4 );
				intent.putExtra( "KEY_OF_TICKET_DEPART_DATA", mGoItemData );
				intent.putExtra( "KEY_OF_TICKET_RETURN_DATA", mBackItemData );
				intent.putExtra( "BookingResultData", mBookingResultData );
				startActivityForResult( intent, 99 );
			}
		}
		else if ( resultCode == RESULT_CANCELED )// 點了後回來 cancel
		{
			// A cancel that carries a trip mode means the user stepped back from a chooser or
			// booking screen. The flow returns to the previous choice step instead of closing.
			if ( data != null && data.hasExtra( "KEY_OF_TICKET_ROUNDTRIP_ONEWAY" ) )// 未訂成功回去
			{
				// Backing out of the return chooser reopens the departure chooser in round-trip
				// mode under code 1. The departure reference is kept and the return reference
				// cleared.
				if ( 2 == requestCode )
				{
					mTCBuyTicketMainData.setRefDepartDateString( mGoItemData.getDate() );
					mTCBuyTicketMainData.setRefDepartTimeString( mGoItemData.getARRTime() );
					mTCBuyTicketMainData.setRefReturnDateString( "" );
					mTCBuyTicketMainData.setRefReturnTimeString( "" );
					Intent intent = new Intent();
					intent.setClass( this, BuyTicketOneWayResultV2Activity.class );
					intent.putExtra( "KEY_OF_TICKET_MAIN_DATA", mTCBuyTicketMainData );
					intent.putExtra( "KEY_OF_TICKET_ROUNDTRIP_ONEWAY", 1 );
					startActivityForResult( intent, 1 );
				}
				else if ( requestCode == 99 )
				{
					// Booking modes 0 and 1 restart the departure chooser with all references
					// cleared, using the mode as both extra and request code. Mode 3 reopens the
					// return chooser under 2, and mode 4 reopens it under 4 in mode 2. Any other
					// mode, such as 5, finishes the screen, and a plain back from the chooser
					// under request 0 or 1 also finishes it.
					if ( data.getIntExtra( "KEY_OF_TICKET_ROUNDTRIP_ONEWAY", 0 ) == 0
							|| 1 == data.getIntExtra( "KEY_OF_TICKET_ROUNDTRIP_ONEWAY", 0 ) )
					{
						mTCBuyTicketMainData.setRefDepartDateString( "" );
						mTCBuyTicketMainData.setRefDepartTimeString( "" );
						mTCBuyTicketMainData.setRefReturnDateString( "" );
						mTCBuyTicketMainData.setRefReturnTimeString( "" );
						Intent intent = new Intent();
						intent.setClass( this, BuyTicketOneWayResultV2Activity.class );
						intent.putExtra( "KEY_OF_TICKET_MAIN_DATA", mTCBuyTicketMainData );
						intent.putExtra( "KEY_OF_TICKET_ROUNDTRIP_ONEWAY",
								data.getIntExtra( "KEY_OF_TICKET_ROUNDTRIP_ONEWAY", 0 ) );
						startActivityForResult( intent, data.getIntExtra( "KEY_OF_TICKET_ROUNDTRIP_ONEWAY", 0 ) );
					}
					else if ( 3 == data.getIntExtra( "KEY_OF_TICKET_ROUNDTRIP_ONEWAY", 0 ) )
					{
						mTCBuyTicketMainData.setRefDepartDateString( mGoItemData.getDate() );
						mTCBuyTicketMainData.setRefDepartTimeString( mGoItemData.getARRTime() );
						mTCBuyTicketMainData.setRefReturnDateString( "" );
						mTCBuyTicketMainData.setRefReturnTimeString( "" );
						Intent intent = new Intent();
						intent.setClass( this, BuyTicketOneWayResultV2Activity.class );
						intent.putExtra( "KEY_OF_TICKET_MAIN_DATA", mTCBuyTicketMainData );
						intent.putExtra( "KEY_OF_TICKET_ROUNDTRIP_ONEWAY", 2 );
						startActivityForResult( intent, 2 );
					}
					else if ( 4 == data.getIntExtra( "KEY_OF_TICKET_ROUNDTRIP_ONEWAY", 0 ) )
					{
						mTCBuyTicketMainData.setRefDepartDateString( mGoItemData.getDate() );
						mTCBuyTicketMainData.setRefDepartTimeString( mGoItemData.getARRTime() );
						mTCBuyTicketMainData.setRefReturnDateString( "" );
						mTCBuyTicketMainData.setRefReturnTimeString( "" );
						Intent intent = new Intent();
						intent.setClass( this, BuyTicketOneWayResultV2Activity.class );
						intent.putExtra( "KEY_OF_TICKET_MAIN_DATA", mTCBuyTicketMainData );
						intent.putExtra( "KEY_OF_TICKET_ROUNDTRIP_ONEWAY", 2 );
						startActivityForResult( intent, 4 );
					}
					else
						finish();
				}
				else if ( requestCode == 0
						|| 1 == requestCode )
					finish();
			}
			else if ( data != null && data.hasExtra( "BookingResultData" ) )
			{
				// Checks the stored field, not the extra. When neither leg is booked, the screen
				// closes with RESULT_CANCELED; otherwise it stays open.
				if ( !mBookingResultData.getGoTicketResult().getIsBookingSuccess()
						&& !mBookingResultData.getBackTicketResult().getIsBookingSuccess() )
				{
					Intent intent = new Intent();
					setResult( RESULT_CANCELED, intent );
					finish();
				}
			}
			else
			{
				// A cancel with no known extra, including a null intent, closes the screen unless
				// it came from request 100 (calendar) or 110. For example, backing out of the
				// calendar screen returns 100 and leaves the results shown.
				if ( 100 != requestCode
						&& 110 != requestCode )
					finish();
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// onResume also runs on first start before any booking exists; the null check skips
		// rendering and the database write until a result has arrived.
		if ( mBookingResultData != null )
		{
			reFreshView();
			insertDataInBackGround();
		}
	}

	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event )
	{
		if ( keyCode == KeyEvent.KEYCODE_BACK )
		{
			// Back hands the caller RESULT_OK with result marker 999 in a bundle, then finishes
			// this screen.
			Bundle bundle = new Bundle();
			bundle.putInt( "KEY_OF_RESULT_BUNDLE", 999 );
			Intent intent = new Intent();
			intent.putExtras( bundle );
			setResult( RESULT_OK, intent );
			finish();
		}
		return super.onKeyDown( keyCode, event );
	}

	/*
	 * 將資料存到本地資料
	 */
	private void insertDataInBackGround()
	{
		try
		{
			// The database work runs on a new thread, reading the shared fields directly. It
			// writes only when at least one leg is booked and the last result came from the
			// booking screen (99). An unknown ticket ID is inserted as a new row; a known one is
			// rebuilt and updated.
			new Thread( new Runnable() {

				public void run()
				{
					if ( mBookingResultData.getGoTicketResult().getIsBookingSuccess()
							|| mBookingResultData.getBackTicketResult().getIsBookingSuccess() )
					{
						if ( mRequestCode == 99 )
						{
							Boolean isHasData = WELVEBEXApplication.getRailwayDBControlSingletonInstance().isHasTicketHistoryDataByID(
									mBookingResultData.getTicketId() );
							if ( !isHasData )
							{
								insertTicketHistoryTable();// insert訂票資料到DB
								// Recomputes the view type from the freshly built record so that
								// pay hands on the correct leg combination.
								mTicketHistoryData = TicketHistoryData.getTicketHistoryViewType( mTicketHistoryData );
							}
							else
							{
								UpdataTickrtHistoryData();
								// A second update that also passes both chosen car classes.
								Boolean isUpdateSuccess = WELVEBEXApplication.getRailwayDBControlSingletonInstance().updataTicketHistory(
										mTicketHistoryData, mGoItemData.getCarClass(), mBackItemData.getCarClass() );
								mTicketHistoryData = TicketHistoryData.getTicketHistoryViewType( mTicketHistoryData );
							}
						}
					}
				}
			} ).start();
		}
		catch ( Exception ex )
		{
			// This catch only covers creating and starting the thread. Exceptions thrown inside
			// run() are not caught here.
			ex.printStackTrace();
		}
	}

	// 重建訂票紀錄資料
	private void UpdataTickrtFromNewHistoryData()
	{
		// Builds the same record as insertTicketHistoryTable but always keeps the result's station
		// order, and it does not write to the database itself. A leg's cancel flag is 0 when it
		// booked and 1 otherwise.
		int DepartureIsCancel = ( mBookingResultData.getGoTicketResult().getIsBookingSuccess() == true ) ? 0 : 1; // 0: 成功，1: 失敗
		int ReturnIsCancel = ( mBookingResultData.getBackTicketResult().getIsBookingSuccess() == true ) ? 0 : 1;  // 0: 成功，1: 失敗

		int PaymentStatus = 0; //0: 未付款 1: 已付款
		int OrderType = 0;// 0: 未成行 1: 全部退票 2: 部份退票
		int OrderChannel = 0;//The orderChannel: 0: Mobile，1: Internet，2: Ticket Machine（不提供）
		int SeatStatus = 0;

		mTicketHistoryData = new TicketHistoryData();
		mTicketHistoryData.setTicketID( mBookingResultData.getTicketId() );
		mTicketHistoryData.setPersonID( mBookingResultData.getPersonID() );

		mTicketHistoryData.setFromStation( mBookingResultData.getFromStation() );
		mTicketHistoryData.setToStation( mBookingResultData.getToStation() );

		mTicketHistoryData.setDepartureStationDEPTime( mBookingResultData.getGoTicketResult().getStationDEPTime() );
		mTicketHistoryData.setDepartureStationARRTime( mBookingResultData.getGoTicketResult().getStationARRTime() );
		mTicketHistoryData.setDepartureComputerCode( mBookingResultData.getGoTicketResult().getComputerCode() );
		mTicketHistoryData.setDepartureDate( mBookingResultData.getGoTicketResult().getTrainDate() );

		mTicketHistoryData.setDepartureTrain( mBookingResultData.getGoTicketResult().getTrain() );
		mTicketHistoryData.setDepartureNormalSeatCount( mBookingResultData.getGoTicketResult().getNormalSeats() );
		mTicketHistoryData.setDepartureDeskSeatCount( mBookingResultData.getGoTicketResult().getDeskSeats() );
		mTicketHistoryData.setDepartureIsCancel( DepartureIsCancel );
		mTicketHistoryData.setDepartureBuyDueTime( mBookingResultData.getGoTicketResult().getBuyDueTime() );
		// Car classes come from the chosen items, not the booking result, so an empty item leaves
		// them at its defaults.
		mTicketHistoryData.setDepartureCarClass( mGoItemData.getCarClass() );

		mTicketHistoryData.setReturnStationDEPTime( mBookingResultData.getBackTicketResult().getStationDEPTime() );
		mTicketHistoryData.setReturnStationARRTime( mBookingResultData.getBackTicketResult().getStationARRTime() );
		mTicketHistoryData.setReturnComputerCode( mBookingResultData.getBackTicketResult().getComputerCode() );
		mTicketHistoryData.setReturnDate( mBookingResultData.getBackTicketResult().getTrainDate() );
		mTicketHistoryData.setReturnTrain( mBookingResultData.getBackTicketResult().getTrain() );
		mTicketHistoryData.setReturnNormalSeatCount( mBookingResultData.getBackTicketResult().getNormalSeats() );
		mTicketHistoryData.setReturnDeskSeatCount( mBookingResultData.getBackTicketResult().getDeskSeats() );
		mTicketHistoryData.setReturnIsCancel( ReturnIsCancel );
		mTicketHistoryData.setReturnBuyDueTime( mBookingResultData.getBackTicketResult().getBuyDueTime() );
		mTicketHistoryData.setReturnCarClass( mBackItemData.getCarClass() );

		// The stored same-car flag is 1 if either leg reports 1, and the departure's value
		// otherwise. For example, go 0 and back 1 gives 1, while go 0 and back 0 gives 0.
		if ( mBookingResultData.getGoTicketResult().getInSameCar() == 1 )
			mTicketHistoryData.setInSameCar( mBookingResultData.getGoTicketResult().getInSameCar() );
		else if ( mBookingResultData.getBackTicketResult().getInSameCar() == 1 )
			mTicketHistoryData.setInSameCar( mBookingResultData.getBackTicketResult().getInSameCar() );
		else
			mTicketHistoryData.setInSameCar( mBookingResultData.getGoTicketResult().getInSameCar() );

		mTicketHistoryData.setPaymentStatus( PaymentStatus );
		mTicketHistoryData.setOrderType( OrderType );
		mTicketHistoryData.setOrderChannel( OrderChannel );
		mTicketHistoryData.setSeatStatus( SeatStatus );
		// Update and create times are both set from the current formatted timestamp.
		mTicketHistoryData.setUpdateTime( ACUtility.getFormattedDataString() );
		mTicketHistoryData.setCreateTime( ACUtility.getFormattedDataString() );
	}

	// 更新既有的訂票紀錄
	private void UpdataTickrtHistoryData()
	{
		// 0: 成功，1: 失敗
		//1.判斷哪個失敗
		int ReturnIsCancel = ( mBookingResultData.getBackTicketResult().getIsBookingSuccess() == true ) ? 0 : 1;

		// The record is rebuilt from the latest result only when both legs are booked. Otherwise
		// the existing mTicketHistoryData is written back as it is.
		if ( mBookingResultData.getBackTicketResult().getIsBookingSuccess() && mBookingResultData.getGoTicketResult().getIsBookingSuccess() )
			UpdataTickrtFromNewHistoryData();

		//將資料更新到DB
		if ( mTicketHistoryData != null )
		{
			// After the write, the departure panel switches to the cancelled message if the stored
			// record marks it cancelled, and the return panel does the same if the current result
			// shows it not booked. Either update may finish the screen through finishAction.
			Boolean isUpdateSuccess = WELVEBEXApplication.getRailwayDBControlSingletonInstance().updataTicketHistory( mTicketHistoryData );

			if ( mTicketHistoryData.getDepartureIsCancel() == 1 )
				updateDepartureLayout();
			if ( ReturnIsCancel == 1 )
				updateReturnLayout();
		}
	}

	/*
	 * 插入訂票紀錄
	 */
	private void insertTicketHistoryTable()
	{
		// Builds a history record from the booking result and the chosen items, inserts it, and on
		// success remembers each booked train's car class.
		int DepartureIsCancel = ( mBookingResultData.getGoTicketResult().getIsBookingSuccess() == true ) ? 0 : 1; // 0: 成功，1: 失敗
		int ReturnIsCancel = ( mBookingResultData.getBackTicketResult().getIsBookingSuccess() == true ) ? 0 : 1;  // 0: 成功，1: 失敗

		int PaymentStatus = 0; //0: 未付款 1: 已付款
		int OrderType = 0;// 0: 未成行 1: 全部退票 2: 部份退票
		int OrderChannel = 0;//The orderChannel: 0: Mobile，1: Internet，2: Ticket Machine（不提供）
		int SeatStatus = 0;

		mTicketHistoryData = new TicketHistoryData();
		mTicketHistoryData.setTicketID( mBookingResultData.getTicketId() );
		mTicketHistoryData.setPersonID( mBookingResultData.getPersonID() );

		// When only the return leg succeeded, the stations are swapped so the record describes the
		// trip actually held. For example, go A to B fails and return B to A succeeds, so the row
		// is stored as B to A.
		if ( DepartureIsCancel == 1 && ReturnIsCancel == 0 )//去訂失敗換方向
		{
			mTicketHistoryData.setFromStation( mBookingResultData.getToStation() );
			mTicketHistoryData.setToStation( mBookingResultData.getFromStation() );
		}
		else
		{
			mTicketHistoryData.setFromStation( mBookingResultData.getFromStation() );
			mTicketHistoryData.setToStation( mBookingResultData.getToStation() );
		}

		mTicketHistoryData.setDepartureStationDEPTime( mBookingResultData.getGoTicketResult().getStationDEPTime() );
		mTicketHistoryData.setDepartureStationARRTime( mBookingResultData.getGoTicketResult().getStationARRTime() );
		mTicketHistoryData.setDepartureComputerCode( mBookingResultData.getGoTicketResult().getComputerCode() );
		mTicketHistoryData.setDepartureDate( mBookingResultData.getGoTicketResult().getTrainDate() );

		mTicketHistoryData.setDepartureTrain( mBookingResultData.getGoTicketResult().getTrain() );
		mTicketHistoryData.setDepartureNormalSeatCount( mBookingResultData.getGoTicketResult().getNormalSeats() );
		mTicketHistoryData.setDepartureDeskSeatCount( mBookingResultData.getGoTicketResult().getDeskSeats() );
		mTicketHistoryData.setDepartureIsCancel( DepartureIsCancel );
		mTicketHistoryData.setDepartureBuyDueTime( mBookingResultData.getGoTicketResult().getBuyDueTime() );
		mTicketHistoryData.setDepartureCarClass( mGoItemData.getCarClass() );

		mTicketHistoryData.setReturnStationDEPTime( mBookingResultData.getBackTicketResult().getStationDEPTime() );
		mTicketHistoryData.setReturnStationARRTime( mBookingResultData.getBackTicketResult().getStationARRTime() );
		mTicketHistoryData.setReturnComputerCode( mBookingResultData.getBackTicketResult().getComputerCode() );
		mTicketHistoryData.setReturnDate( mBookingResultData.getBackTicketResult().getTrainDate() );
		mTicketHistoryData.setReturnTrain( mBookingResultData.getBackTicketResult().getTrain() );
		mTicketHistoryData.setReturnNormalSeatCount( mBookingResultData.getBackTicketResult().getNormalSeats() );
		mTicketHistoryData.setReturnDeskSeatCount( mBookingResultData.getBackTicketResult().getDeskSeats() );
		mTicketHistoryData.setReturnIsCancel( ReturnIsCancel );
		mTicketHistoryData.setReturnBuyDueTime( mBookingResultData.getBackTicketResult().getBuyDueTime() );
		mTicketHistoryData.setReturnCarClass( mBackItemData.getCarClass() );

		if ( mBookingResultData.getGoTicketResult().getInSameCar() == 1 )
			mTicketHistoryData.setInSameCar( mBookingResultData.getGoTicketResult().getInSameCar() );
		else if ( mBookingResultData.getBackTicketResult().getInSameCar() == 1 )
			mTicketHistoryData.setInSameCar( mBookingResultData.getBackTicketResult().getInSameCar() );
		else
			mTicketHistoryData.setInSameCar( mBookingResultData.getGoTicketResult().getInSameCar() );

		mTicketHistoryData.setPaymentStatus( PaymentStatus );
		mTicketHistoryData.setOrderType( OrderType );
		mTicketHistoryData.setOrderChannel( OrderChannel );
		mTicketHistoryData.setSeatStatus( SeatStatus );
		mTicketHistoryData.setUpdateTime( ACUtility.getFormattedDataString() );
		mTicketHistoryData.setCreateTime( ACUtility.getFormattedDataString() );

		// On success, each booked train number is mapped to its car class in the shared
		// railway-info map. A leg with an empty train string adds no entry.
		Boolean isSuccess = WELVEBEXApplication.getRailwayDBControlSingletonInstance().insertTicketHistory( mTicketHistoryData );
		// 訂票成功將訂位車種放進去hash map
		if ( isSuccess )
		{
			if ( !ACUtility.isNullOrEmptyString( mBookingResultData.getGoTicketResult().getTrain() ) )
				WELVEBEXApplication.getRailwayInfoSingletonInstance().mTrainCarClassHashMap.put( mBookingResultData.getGoTicketResult()
						.getTrain(), mGoItemData.getCarClass() );
			if ( !ACUtility.isNullOrEmptyString( mBookingResultData.getBackTicketResult().getTrain() ) )
				WELVEBEXApplication.getRailwayInfoSingletonInstance().mTrainCarClassHashMap.put( mBookingResultData.getBackTicketResult()
						.getTrain(), mBackItemData.getCarClass() );
		}
	}

	/**
	 * 去程取消
	 */
	private void sendGoCancelCommend()
	{
		try
		{
			// The cancel request runs on a worker thread with the person ID and the departure
			// computer code. It counts as successful only when the response is not NullNode and
			// has IsSuccess true. Then the database row is marked, the departure result is
			// replaced by an unbooked copy, the history record is updated, the departure item is
			// cleared and the panel changes on the UI thread.
			new Thread( new Runnable() {
				public void run()
				{
					// 取消車票
					String code = mBookingResultData.getGoTicketResult().getComputerCode();
					String id = mBookingResultData.getPersonID();
					JsonNode resultNode = TRTrainService.cancelTrainTicket( id, code );
					if ( resultNode != NullNode.getInstance() && resultNode.has( "IsSuccess" )
							&& resultNode.get( "IsSuccess" ).asBoolean( false ) ) // 取消車票成功
					{

						WELVEBEXApplication.getRailwayDBControlSingletonInstance().UpdateTicketHistoryDepartureIsCancel(
								mBookingResultData.getTicketId() );

						// The copy keeps the display fields but has isBookingSuccess false, so
						// finishAction, pay and later renders treat the departure as not booked.
						TicketResultData tmpTicketResultData = new TicketResultData();
						tmpTicketResultData.setComputerCode( mBookingResultData.getGoTicketResult().getComputerCode() );
						tmpTicketResultData.setDescription( mBookingResultData.getGoTicketResult().getDescription() );
						tmpTicketResultData.setDeskSeats( mBookingResultData.getGoTicketResult().getDeskSeats() );
						tmpTicketResultData.setIsBookingSuccess( false );
						tmpTicketResultData.setNormalSeats( mBookingResultData.getGoTicketResult().getNormalSeats() );
						tmpTicketResultData.setStationARRTime( mBookingResultData.getGoTicketResult().getStationARRTime() );
						tmpTicketResultData.setStationDEPTime( mBookingResultData.getGoTicketResult().getStationDEPTime() );
						tmpTicketResultData.setTrain( mBookingResultData.getGoTicketResult().getTrain() );
						tmpTicketResultData.setTrainDate( mBookingResultData.getGoTicketResult().getTrainDate() );
						tmpTicketResultData.setIsBookingSuccess( false );

						mBookingResultData.setGoTicketResult( tmpTicketResultData );

						// The record is marked with departure cancelled and order type 1 before
						// TRUtility stores the change.
						mTicketHistoryData.setDepartureIsCancel( 1 );
						mTicketHistoryData.setOrderType( 1 );// 0: 未成行 1: 全部退票 2: 部份退票
						TRUtility.updateTicket( mTicketHistoryData );

						mGoItemData = new TCBuyTicketDataInformation();
						updateDepartureLayout();
					}
					else
					{
						// The error dialog shows mDescription, which only the return cancel path
						// fills.
						showErrorDialogOnUiThread(); // 取消車票失敗
					}
				}
			} ).start();
		}
		catch ( Exception ex )
		{
			ex.printStackTrace();
		}
		finally
		{}
	}

	/**
	 * 返程取消
	 */
	private void sendBackCancelCommend()
	{
		try
		{
			new Thread( new Runnable() {
				public void run()
				{
					// 取消車票
					String code = mBookingResultData.getBackTicketResult().getComputerCode();
					String id = mBookingResultData.getPersonID();
					JsonNode resultNode = TRTrainService.cancelTrainTicket( id, code );
					// Description is read before the success check, so the error dialog can show
					// the server's text on failure. On a NullNode response, get returns null and
					// the field keeps its old value.
					JsonNode descriptionNode = resultNode.get( "Description" );
					if ( descriptionNode != null )
						mDescription = descriptionNode.asText();
					if ( resultNode != NullNode.getInstance() && resultNode.has( "IsSuccess" )
							&& resultNode.get( "IsSuccess" ).asBoolean( false ) )// 取消車票成功
					{
						WELVEBEXApplication.getRailwayDBControlSingletonInstance().UpdateTicketHistoryReturnIsCancel(
								mBookingResultData.getTicketId() );

						TicketResultData tmpTicketResultData = new TicketResultData();
						tmpTicketResultData.setComputerCode( mBookingResultData.getBackTicketResult().getComputerCode() );
						tmpTicketResultData.setDescription( mBookingResultData.getBackTicketResult().getDescription() );
						tmpTicketResultData.setDeskSeats( mBookingResultData.getBackTicketResult().getDeskSeats() );
						tmpTicketResultData.setIsBookingSuccess( false );
						tmpTicketResultData.setNormalSeats( mBookingResultData.getBackTicketResult().getNormalSeats() );
						tmpTicketResultData.setStationARRTime( mBookingResultData.getBackTicketResult().getStationARRTime() );
						tmpTicketResultData.setStationDEPTime( mBookingResultData.getBackTicketResult().getStationDEPTime() );
						tmpTicketResultData.setTrain( mBookingResultData.getBackTicketResult().getTrain() );
						tmpTicketResultData.setTrainDate( mBookingResultData.getBackTicketResult().getTrainDate() );

						// After this, the return leg counts as unbooked for finishAction and any
						// later render.
						mBookingResultData.setBackTicketResult( tmpTicketResultData );

						mTicketHistoryData.setReturnIsCancel( 1 );
						mTicketHistoryData.setOrderType( 1 );// 0: 未成行 1: 全部退票 2: 部份退票
						TRUtility.updateTicket( mTicketHistoryData );

						mBackItemData = new TCBuyTicketDataInformation();
						updateReturnLayout();
					}
					else
					{
						showErrorDialogOnUiThread(); // 取消車票失敗
					}
				}
			} ).start();
		}
		catch ( Exception ex )
		{
			ex.printStackTrace();
		}
		finally
		{}
	}

	/**
	 * 更新去程
	 */
	private void updateDepartureLayout()
	{
		// Posted to the UI thread because the cancel and history worker threads call it. It closes
		// the wait dialog, swaps the departure summary for the cancelled message and may then
		// close the screen.
		runOnUiThread( new Runnable() {
			public void run()
			{
				if ( progressDialog != null )
					if ( progressDialog.isShowing() )
						progressDialog.dismiss();
				departure_layout.setVisibility( View.GONE );
				departure_message_layout.setVisibility( View.VISIBLE );
				departureImage.setImageResource( R.drawable.error );
				departureText.setText( getResources().getString( R.string.cancel ) );
				finishAction();
			}
		} );
	}

	/**
	 * 更新回程
	 */
	private void updateReturnLayout()
	{
		// Same as updateDepartureLayout, but for the return panel.
		runOnUiThread( new Runnable() {
			public void run()
			{
				if ( progressDialog != null )
					if ( progressDialog.isShowing() )
						progressDialog.dismiss();

				return_layout.setVisibility( View.GONE );
				return_message_layout.setVisibility( View.VISIBLE );
				returnImage.setImageResource( R.drawable.error );
				returnText.setText( getResources().getString( R.string.cancel ) );
				finishAction();
			}
		} );
	}

	/**
	 * 確認結束
	 */
	private void finishAction()
	{
		// Closes the screen only when neither leg is booked, without setting a result here. One
		// remaining booked leg keeps it open.
		if ( !mBookingResultData.getGoTicketResult().getIsBookingSuccess() && !mBookingResultData.getBackTicketResult().getIsBookingSuccess() )
		{
			finish();
		}
	}

	/**
	 * show 訂票結果
	 */
	private void reFreshView()
	{
		// Fills both panels from the current result whatever the trip type; goBack then decides
		// which panels and messages are visible.
		RealRailwayDBControlSingleton instance = WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance();

		departureDate.setText( mBookingResultData.getGoTicketResult().getTrainDate() );

		instance.selectTrainCarClassByTrainId( mBookingResultData.getGoTicketResult().getTrain() );
		// Shows the train number followed by the train name looked up from the chosen item's car
		// class.
		departureNum.setText( mBookingResultData.getGoTicketResult().getTrain() + "  "
				+ instance.selectTrainNameByCarClass( mGoItemData.getCarClass() ) );

		// The return panel below shows the same two stations in reverse order.
		departureLeft.setText( instance.selectStationByID( mBookingResultData.getFromStation() ) );
		departureRight.setText( instance.selectStationByID( mBookingResultData.getToStation() ) );

		departureLeftTime.setText( mBookingResultData.getGoTicketResult().getStationDEPTime() );
		departureRightTime.setText( mBookingResultData.getGoTicketResult().getStationARRTime() );
		// Shows the desk-seat count when it is non-zero, otherwise the normal-seat count. For
		// example, desk 2 and normal 0 shows 2, and desk 0 and normal 3 shows 3.
		if ( mBookingResultData.getGoTicketResult().getDeskSeats() != 0 )
			departureCount.setText( String.valueOf( mBookingResultData.getGoTicketResult().getDeskSeats() ) );
		else
			departureCount.setText( String.valueOf( mBookingResultData.getGoTicketResult().getNormalSeats() ) );

		departureBookingCode.setText( getResources().getString( R.string.computer_code )
				+ mBookingResultData.getGoTicketResult().getComputerCode() );

		// The adjacent-car notice shows only when compareDays between today and the train date is
		// at most 12, the leg reports same car as 1, and more than one seat is booked. For
		// example, 1 desk plus 1 normal seat gives 2, which qualifies.
		if ( ACUtility.compareDays( ACUtility.getNowFormattedYYYYMMDD2DateString(), mBookingResultData.getGoTicketResult().getTrainDate() ) <= 12
				&& mBookingResultData.getGoTicketResult().getInSameCar() == 1
				&& getTotalSeatCount( mBookingResultData.getGoTicketResult() ) > 1 )
			departureSameCarNumber.setVisibility( View.VISIBLE );// 鄰近車廂
		else
			departureSameCarNumber.setVisibility( View.GONE );// 不鄰近車廂

		returnDate.setText( mBookingResultData.getBackTicketResult().getTrainDate() );

		instance.selectTrainCarClassByTrainId( mBookingResultData.getBackTicketResult().getTrain() );
		returnNum.setText( mBookingResultData.getBackTicketResult().getTrain() + "  "
				+ instance.selectTrainNameByCarClass( mBackItemData.getCarClass() ) );

		returnLeft.setText( instance.selectStationByID( mBookingResultData.getToStation() ) );
		returnRight.setText( instance.selectStationByID( mBookingResultData.getFromStation() ) );

		returnLeftTime.setText( mBookingResultData.getBackTicketResult().getStationDEPTime() );
		returnRightTime.setText( mBookingResultData.getBackTicketResult().getStationARRTime() );
		if ( mBookingResultData.getBackTicketResult().getDeskSeats() != 0 )
			returnCount.setText( String.valueOf( mBookingResultData.getBackTicketResult().getDeskSeats() ) );
		else
			returnCount.setText( String.valueOf( mBookingResultData.getBackTicketResult().getNormalSeats() ) );

		returnBookingCode.setText( getResources().getString( R.string.computer_code )
				+ mBookingResultData.getBackTicketResult().getComputerCode() );

		if ( ACUtility.compareDays( ACUtility.getNowFormattedYYYYMMDD2DateString(), mBookingResultData.getBackTicketResult().getTrainDate() ) <= 12
				&& mBookingResultData.getBackTicketResult().getInSameCar() == 1
				&& getTotalSeatCount( mBookingResultData.getBackTicketResult() ) > 1 )
			returnSameCarNumber.setVisibility( View.VISIBLE );// 鄰近車廂
		else
			returnSameCarNumber.setVisibility( View.GONE );// 不鄰近車廂

		// One-way (0) shows the departure outcome and replaces the return summary with its message
		// layout. Modes 3, 4 and 5 show each leg's success or failure separately.
		if ( goBack == 0 )
		{
			if ( !mBookingResultData.getGoTicketResult().getIsBookingSuccess() )
			{
				showDepartureFailed();
			}
			else
				showDepartureSuccess();

			return_layout.setVisibility( View.GONE );
			return_message_layout.setVisibility( View.VISIBLE );
		}
		if ( goBack == 3 )
		{
			if ( !mBookingResultData.getGoTicketResult().getIsBookingSuccess() )
			{
				showDepartureFailed();
			}
			else
				showDepartureSuccess();

			if ( !mBookingResultData.getBackTicketResult().getIsBookingSuccess() )
			{
				showReturnFailed();
			}
			else
				showReturnSuccess();
		}
		if ( goBack == 4 )
		{
			if ( !mBookingResultData.getGoTicketResult().getIsBookingSuccess() )
			{
				showDepartureFailed();
			}
			else
				showDepartureSuccess();

			if ( !mBookingResultData.getBackTicketResult().getIsBookingSuccess() )
			{
				showReturnFailed();
			}
			else
				showReturnSuccess();
		}
		if ( goBack == 5 )
		{
			if ( !mBookingResultData.getGoTicketResult().getIsBookingSuccess() )
			{
				showDepartureFailed();
			}
			else
				showDepartureSuccess();

			if ( !mBookingResultData.getBackTicketResult().getIsBookingSuccess() )
			{
				showReturnFailed();
			}
			else
				showReturnSuccess();
		}
	}

	/**
	 * show 去程成功page
	 */
	private void showDepartureSuccess()
	{
		departure_layout.setVisibility( View.VISIBLE );
		departure_message_layout.setVisibility( View.GONE );
	}

	/**
	 * show 去程失敗page
	 */
	private void showDepartureFailed()
	{
		// Failure text comes from the leg's own description in the booking result.
		departure_layout.setVisibility( View.GONE );
		departure_message_layout.setVisibility( View.VISIBLE );
		departureImage.setImageResource( R.drawable.error );
		departureText.setText( mBookingResultData.getGoTicketResult().getDescription() );
	}

	/**
	 * show 回程成功page
	 */
	private void showReturnSuccess()
	{
		return_layout.setVisibility( View.VISIBLE );
		return_message_layout.setVisibility( View.GONE );
	}

	/**
	 * show 回程失敗page
	 */
	private void showReturnFailed()
	{
		return_layout.setVisibility( View.GONE );
		return_message_layout.setVisibility( View.VISIBLE );
		returnImage.setImageResource( R.drawable.error );
		returnText.setText( mBookingResultData.getBackTicketResult().getDescription() );
	}

	/**
	 * 回去選擇日期搭乘時間 + 訂更多的票
	 */
	private void oneWayReturnTimeOnClick()
	{
		// The dialog is built once and reused, so its start date and time come from mGoItemData as
		// it was on first use. The chosen date and time become the return search, the chooser
		// opens in mode 2 under code 4, and the pick then reaches branch 4 for a combined booking.
		if ( mReturnTrainDateTimeDialog == null )
		{
			mReturnTrainDateTimeDialog = new TrainDateTimeDialog( this, 1,
					mGoItemData.getDate(), mGoItemData.getARRTime(), new TrainDateTimeDialog.DateTimeDialogListener() {
						@Override
						public void onSetDateAndTime( String dateString, String timeString )
						{
							mTCBuyTicketMainData.setReturnDateString( dateString );
							mTCBuyTicketMainData.setReturnTimeString( timeString );
							if ( mGoItemData != null )
							{
								mTCBuyTicketMainData.setRefDepartDateString( mGoItemData.getDate() );
								mTCBuyTicketMainData.setRefDepartTimeString( mGoItemData.getARRTime() );
							}
							else
							{
								mTCBuyTicketMainData.setRefDepartDateString( "" );
								mTCBuyTicketMainData.setRefDepartTimeString( "" );
							}
							// The return reference is cleared so the chooser searches from the
							// newly picked date and time.
							mTCBuyTicketMainData.setRefReturnDateString( "" );
							mTCBuyTicketMainData.setRefReturnTimeString( "" );

							Intent intent = new Intent();
							intent.setClass( BookingTicketsResultV2Activity.this, BuyTicketOneWayResultV2Activity.class );
							intent.putExtra( "KEY_OF_TICKET_MAIN_DATA", mTCBuyTicketMainData );
							intent.putExtra( "KEY_OF_TICKET_ROUNDTRIP_ONEWAY", 2 );
							startActivityForResult(
									intent,
									4
									);
						}
					} );
		}
		if ( mReturnTrainDateTimeDialog != null && !mReturnTrainDateTimeDialog.isShowing() )
			mReturnTrainDateTimeDialog.show();
	}

	/**
	 * 回去選擇日期搭乘時間 + 訂更多的票
	 */
	private void oneWayDepartureTimeOnClick()
	{
		// Also built once and reused. The new departure search clears its own reference and keeps
		// the return train as reference when there is one. It launches under code 5 whenever
		// mBackItemData is non-null, sending the pick to branch 5 for a booking with both legs,
		// and under 0 otherwise.
		if ( mDepartTrainDateTimeDialog == null )
		{
			mDepartTrainDateTimeDialog = new TrainDateTimeDialog( this, new TrainDateTimeDialog.DateTimeDialogListener() {
				@Override
				public void onSetDateAndTime( String dateString, String timeString )
				{
					mTCBuyTicketMainData.setDepartDateString( dateString );
					mTCBuyTicketMainData.setDepartTimeString( timeString );
					mTCBuyTicketMainData.setRefDepartDateString( "" );
					mTCBuyTicketMainData.setRefDepartTimeString( "" );
					if ( mBackItemData != null )
					{
						mTCBuyTicketMainData.setRefReturnDateString( mBackItemData.getDate() );
						mTCBuyTicketMainData.setRefReturnTimeString( mBackItemData.getDEPTime() );
					}
					else
					{
						mTCBuyTicketMainData.setRefReturnDateString( "" );
						mTCBuyTicketMainData.setRefReturnTimeString( "" );
					}
					Intent intent = new Intent();
					intent.setClass( BookingTicketsResultV2Activity.this, BuyTicketOneWayResultV2Activity.class );

					intent.putExtra( "KEY_OF_TICKET_MAIN_DATA", mTCBuyTicketMainData );
					intent.putExtra( "KEY_OF_TICKET_ROUNDTRIP_ONEWAY", 0 ); //用來table切換case
					intent.putExtra( "BookingResultData", mBookingResultData );
					if ( mBackItemData != null )
						startActivityForResult( intent, 5 );
					else
						startActivityForResult( intent, 0 );
				}
			} );
		}
		if ( mDepartTrainDateTimeDialog != null && !mDepartTrainDateTimeDialog.isShowing() )
			mDepartTrainDateTimeDialog.show();
	}

	@Override
	public void startActivityForResult( Intent intent, int requestCode )
	{
		// Every launch, including the calendar screen, also carries its request code as an extra
		// for the started screen to read.
		intent.putExtra( "KEY_OF_TICKET_ACTIVITY_RESULT", requestCode );
		super.startActivityForResult( intent, requestCode );
	}

	/**
	 * Error with Dialog
	 */
	private void showErrorDialogOnUiThread()
	{
		try
		{
			// Worker threads call this, so the progress dismissal and the dialog are posted to the
			// UI thread.
			runOnUiThread( new Runnable() {
				public void run()
				{
					if ( progressDialog != null )
						if ( progressDialog.isShowing() )
							progressDialog.dismiss();

					showErrorDialog();
				}
			} );
		}
		catch ( Exception ex )
		{
			ex.printStackTrace();
		}
	}

	/**
	 * 取消車票確認Dialog
	 */
	private void showConfirmDialog( final int index )
	{
		// A new dialog is built on each tap. Only button id 1 acts: it shows a wait dialog that
		// cannot be cancelled and starts the cancel request for the leg given by index. Any other
		// id does nothing.
		mConfirmDialog = new ConfirmDialog( mContext, new ConfirmDialog.ConfirmDialogListener() {
			@Override
			public void onDialogClick( int id )
			{
				switch ( id )
				{
					case 1:
					{
						if ( index == 0 )// 去程
						{
							progressDialog = ProgressDialog.show( BookingTicketsResultV2Activity.this, "",
									getResources().getString( R.string.please_wait ), true, false );
							sendGoCancelCommend();
						}
						else if ( index == 1 )// 回程
						{
							progressDialog = ProgressDialog.show( BookingTicketsResultV2Activity.this, "",
									getResources().getString( R.string.please_wait ), true, false );
							sendBackCancelCommend();
						}
						break;
					}
				}
			}
		}, getString( R.string.no ), getString( R.string.yes ) );
		if ( !mConfirmDialog.isShowing() )
			mConfirmDialog.show();
	}

	/**
	 * Offers to add the booked trip to the calendar. It uses request code 100, whose
	 * result keeps this screen open.
	 */
	private void showInsertConfirmDialog()
	{
		mInsertCanlanderDialog = new ConfirmDialog( mContext, new ConfirmDialog.ConfirmDialogListener() {
			@Override
			public void onDialogClick( int id )
			{
				switch ( id )
				{
					case 1:
					{
						Intent intent = new Intent();
						// Passes the current history record, which is built by the background
						// database write.
						intent.putExtra( "KEY_OF_TICKETHISTORYDATA", mTicketHistoryData );
						intent.setClass( BookingTicketsResultV2Activity.this, CalendarRemindActivity.class );
						startActivityForResult( intent, 100 );
						break;
					}
				}
			}
		}, getString( R.string.no ), getString( R.string.yes ) );

		mInsertCanlanderDialog.setTitle( R.string.insert_calendar );
		mInsertCanlanderDialog.show();
	}

	/**
	 * Error with Dialog
	 */
	private void showErrorDialog()
	{
		// Shows mDescription, the last return-cancel description, as the message.
		CollectSuccessDialog collectSuccessDialog = new CollectSuccessDialog( mContext, mDescription );
		collectSuccessDialog.show();
	}

	/**
	 * get 訂票總數
	 * @param tRData 訂票結果
	 * @return Total count
	 */
	private int getTotalSeatCount( TicketResultData tRData )
	{
		// A null result counts as 0 seats; otherwise desk and normal seats are added, so desk 1
		// and normal 2 gives 3.
		int totalCount = 0;

		if ( tRData != null )
		{
			totalCount += tRData.getDeskSeats() + tRData.getNormalSeats();
		}
		return totalCount;
	}
}
