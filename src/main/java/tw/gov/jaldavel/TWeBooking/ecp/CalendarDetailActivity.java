/*
 * Shows a calendar event handed over in the launching intent and, on confirmation, writes it to
 * the device calendar through the calendar content provider. onCreate builds the custom title bar,
 * fills the text views from the CalendarData extra, and attaches the button handlers. The add
 * handler inserts the event into the first calendar the provider returns. It then inserts a
 * reminder tied to the new event's id and closes the screen only when both inserts finish.
 */
package tw.gov.jaldavel.TWeBooking.ecp;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.format.Time;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.data.CalendarData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

public class CalendarDetailActivity extends WELVEBEXBaseActivity {
	/**
	 * Content URIs of the system calendar provider for calendars, events and reminders; each is
	 * parsed when used.
	 */
	private static String calanderURL = "content://com.android.calendar/calendars";
	private static String calanderEventURL = "content://com.android.calendar/events";
	private static String calanderRemiderURL = "content://com.android.calendar/reminders";
	
	private CalendarData mCalendarData;

	public static final String KEY_OF_CALENDAR_DATA = "KEY_OF_CALENDAR_DATA";

	private TextView textViewSubject = null;
	private TextView textViewLocation = null;
	private TextView textViewNote = null;
	private TextView textViewAllDay = null;
	private TextView textViewBeginDate = null;
	private TextView textViewEndDate = null;
	
	private Button mAddToCalendarButton = null;
	private Button mCancelButton = null;

	/**
	 * Must run after the custom title layout is installed, since it looks the title views up in
	 * the window; the left icon closes the screen and the right icon is hidden.
	 */
	private void setTitlebar() {
		ImageView titleLeftIconImageView = (ImageView) getWindow()
				.findViewById(R.id.titleLeftIconImageView);
		titleLeftIconImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ImageView titleRightIconImageView = (ImageView) getWindow()
				.findViewById(R.id.titleRightIconImageView);
		titleRightIconImageView.setVisibility(View.GONE);
		TextView titleTextView = (TextView) getWindow().findViewById(
				R.id.titleTextView);
		titleTextView.setText(R.string.add_to_the_calendar);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires the custom-title feature to be requested before setContentView, and the
		// title layout to be set after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_calendar_detail);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.window_title_bar_return);
		setTitlebar();
		
		mAddToCalendarButton = (Button) findViewById(R.id.buttonAddToCalendar);
		mCancelButton = (Button) findViewById(R.id.buttonCancel);
		
		
		Intent intent = getIntent();
		// The launching intent must carry a CalendarData under KEY_OF_CALENDAR_DATA; the fields
		// below are read with no null check.
		mCalendarData = (CalendarData) intent.getParcelableExtra(KEY_OF_CALENDAR_DATA);

		textViewSubject = (TextView) findViewById(R.id.textViewSubject);
		textViewLocation = (TextView) findViewById(R.id.textViewLocation);
		textViewNote = (TextView) findViewById(R.id.textViewNote);			
		textViewAllDay = (TextView) findViewById(R.id.textViewAllDay);
		textViewBeginDate = (TextView) findViewById(R.id.textViewBeginDate);
		textViewEndDate = (TextView) findViewById(R.id.textViewEndDate);
		try {
			textViewSubject.setText(mCalendarData.getEventTitle());
			textViewLocation.setText(mCalendarData.getEventLocation());
			// Notes stored as the literal text "null" show as blank; all-day shows No only for
			// "0", and any other value shows Yes.
			textViewNote.setText(mCalendarData.getEventNotes().equals("null") ? "" : mCalendarData.getEventNotes());
			textViewAllDay.setText(mCalendarData.getEventAllday().equals("0") ? "No" : "Yes");
			// Dates arrive in the TIMEz pattern and are shown in the TIME pattern; if the begin
			// date fails to parse, the end date view is not filled.
			textViewBeginDate.setText(ACUtility.TIME.format(ACUtility.TIMEz.parse(mCalendarData.getEventBeginDate())));
			textViewEndDate.setText(ACUtility.TIME.format(ACUtility.TIMEz.parse(mCalendarData.getEventEndDate())));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		
		mAddToCalendarButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				

				try {

				   String eventTitle = mCalendarData.getEventTitle();
				   String eventLocation = mCalendarData.getEventLocation();
				   String eventDescription = mCalendarData.getEventNotes();			   
				   // Start and end become epoch milliseconds, the unit that DTSTART and DTEND
				   // take.
				   long eventBeginDate = Long.valueOf(ACUtility.TIMEz.parse(mCalendarData.getEventBeginDate()).getTime());
				   long  eventEndDate =  	Long.valueOf(ACUtility.TIMEz.parse(mCalendarData.getEventEndDate()).getTime());
					
					String calId = "";
					// Queries every calendar and uses the _ID of the first row; with no calendars,
					// calId stays empty.
					Cursor userCursor = getContentResolver().query(Uri.parse(calanderURL), null,
						null, null, null);
					if (userCursor.getCount() > 0) {
					    userCursor.moveToFirst();
					    calId = userCursor.getString(userCursor.getColumnIndex(CalendarContract.Calendars._ID));
						}
			
					ContentValues event = new ContentValues();
					event.put(CalendarContract.Events.TITLE, eventTitle);
					event.put(CalendarContract.Events.DESCRIPTION,  eventDescription);			
					event.put(CalendarContract.Events.EVENT_LOCATION, eventLocation);
					event.put(CalendarContract.Events.CALENDAR_ID, calId);
					
					
					event.put(CalendarContract.Events.DTSTART, eventBeginDate);
					event.put(CalendarContract.Events.DTEND, eventEndDate);
					
					
					
					event.put(CalendarContract.Events.HAS_ALARM, 1);// 设置有闹钟提醒
					event.put(CalendarContract.Events.EVENT_TIMEZONE, Time.getCurrentTimezone());// 这个是时区，必须有，
					
					Uri newEvent = getContentResolver().insert(Uri.parse(calanderEventURL), event); //添加事件
					// The provider returns the new event's URI, whose last path segment is its row
					// id; the reminder links to the event through that id.
					long id = Long.parseLong(newEvent.getLastPathSegment());
					
					ContentValues values = new ContentValues();
					values.put(CalendarContract.Reminders.EVENT_ID, id);
					//提前10分钟有提醒
					values.put(CalendarContract.Reminders.MINUTES, 10);
					getContentResolver().insert(Uri.parse(calanderRemiderURL), values);
					
					// Reached only after both inserts succeed; any exception is printed and the
					// screen stays open with no toast.
					Toast.makeText(CalendarDetailActivity.this, R.string.save_success, Toast.LENGTH_LONG).show();
					finish();
				
				} catch (ParseException e) {
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		
		mCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
						finish();
			}	
		});		
		
	}	
	
}
