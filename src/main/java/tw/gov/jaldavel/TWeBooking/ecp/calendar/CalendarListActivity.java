/*
 * Lists the events of one device calendar on one chosen day, lets the user switch calendar or
 * date, and hands a chosen event back to its own caller. On resume a worker thread loads the
 * readable calendars. reloadCalendarViewOnMainThread then picks the first calendar if none is
 * chosen and starts a second thread that loads that day's events. Both threads post their results
 * back through mHandler, so views and EventDataListAdapter are only touched on the main thread.
 * Tapping an event opens ShareCalendarInfoActivity for a result, which this activity forwards
 * before finishing. The lists, selection and date survive recreation through instance state, so a
 * restored activity can skip the queries.
 */
package tw.gov.jaldavel.TWeBooking.ecp.calendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXBaseActivity;
import tw.gov.jaldavel.TWeBooking.ecp.calendar.control.CalendarControl;
import tw.gov.jaldavel.TWeBooking.ecp.calendar.data.CalendarData;
import tw.gov.jaldavel.TWeBooking.ecp.calendar.data.EventData;

/**
 * Display events in an event list with the selected date
 * And call ShareCalendarInfoActivity to preview the event detail
 */
public class CalendarListActivity extends WELVEBEXBaseActivity {
	// Const Values
	public static final String KEY_OF_EVENT_DATA = "KEY_OF_EVENT_DATA";
	/**
	 * Lets onActivityResult tell the result of ShareCalendarInfoActivity apart from any other
	 * request.
	 */
	private final int REQUEST_CODE_OF_GET_CALENDAR_EVENT = 1;

	/**
	 * Created in onCreate on the main thread, so runnables posted to it from worker threads run
	 * where views may be changed.
	 */
	private Handler mHandler;
	// Layout and Adapter
	private TextView mCalendarTextView;
	private TextView mDateTextView;
	private ListView mEventListView;
	private EventDataListAdapter mEventDataListAdapter;
	
	// Data
	private ArrayList<EventData> mEventDataList;
	/**
	 * Placeholder row added when a day has no events; the adapter treats any item whose ID is not
	 * positive as a disabled no-event row.
	 */
	private EventData mNoEventData;
	private ArrayList<CalendarData> mCalendarDataList;
	/**
	 * Currently chosen calendar; an ID of 0 makes reloadCalendarViewOnMainThread fall back to the
	 * first loaded calendar, and onResume treats any ID of 0 or less as nothing chosen.
	 */
	private CalendarData mSelectCalendar;
	private DatePickerDialog mDatePickerDialog;
	
	// Selected date
	private int mYear;
	/**
	 * Zero-based month, as used by java.util.Calendar and DatePickerDialog; only setDateFormat
	 * adds one for display.
	 */
	private int mMonth;
	private int mDay;
	
	//==============================================================
	// Override Methods
	//==============================================================
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_calendar_list);
        
        mHandler = new Handler();
        
        // Initial calendar chooser
        mCalendarTextView = (TextView) findViewById(R.id.textViewCalendar);
        mCalendarTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Built on each click so the dialog adapter wraps the current mCalendarDataList,
				// which LoadCalendarsRunnable replaces with a new list object rather than filling
				// in place.
				CalendarCommandHandler calendarCommandHandler = new CalendarCommandHandler();
				calendarCommandHandler.show();
				
			}
		});
        
        // Initial event datepicker
        mDateTextView = (TextView) findViewById(R.id.textViewDate);
        mDateTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is created once, at the end of onCreate; its listener copies the
				// picked date into the fields.
				mDatePickerDialog.show();
			}
		});
        mEventListView = (ListView) findViewById(R.id.listViewEvent);
        mEventDataListAdapter = new EventDataListAdapter(this);
        mEventListView.setAdapter(mEventDataListAdapter);
        // Rows the adapter reports as disabled (the no-event placeholder) do not reach this
        // listener.
        mEventListView.setOnItemClickListener(new CalendarListViewOnItemClickListener());

        // Initial Data
        mEventDataList = new ArrayList<EventData>();
        mNoEventData = new EventData();
        mCalendarDataList = new ArrayList<CalendarData>();
        mSelectCalendar = new CalendarData();
        
        // setting the initial value of date
		Calendar calendar = Calendar.getInstance();
		// Today's date is only a default; onRestoreInstanceState runs after onCreate and before
		// onResume and overwrites these fields when state was saved.
		mYear = calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH);
		mDay = calendar.get(Calendar.DAY_OF_MONTH);
        
        // store the picked date and reload the events
        mDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener(){
			@Override
			public void onDateSet(DatePicker view, int year,
					int monthOfYear, int dayOfMonth) {
                mYear = year;
                mMonth = monthOfYear;
                mDay = dayOfMonth;
                mDateTextView.setText(setDateFormat(year, monthOfYear, dayOfMonth));
                
                // Goes through the calendar step rather than loading events directly, so a missing
                // selection is filled first; nothing happens if no calendars are loaded yet.
                reloadCalendarViewOnMainThread();
			}
        }, mYear, mMonth, mDay);
    }
	
	// setting year,month,day format string
	private String setDateFormat(int y,int m,int d){
		// Month index 0 with day 5 gives "…-1-5"; parts are not zero-padded.
		return String.valueOf(y) + "-" + String.valueOf(m + 1) + "-" + String.valueOf(d);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Queries calendars when none are loaded or none is chosen; otherwise the restored
		// selection is shown and a non-empty event list (the placeholder counts) is reused without
		// querying.
		if(mCalendarDataList.size() <= 0 || mSelectCalendar.getID() <= 0){
			Thread workThread = new Thread(new LoadCalendarsRunnable());
			workThread.start();
		}else{
			mCalendarTextView.setText(CalendarData.getDisplayName(mSelectCalendar));
			if(mEventDataList.size() > 0){
				mEventDataListAdapter.setData(mEventDataList);
			}else{
				Thread workThread = new Thread(new LoadEventsRunnable());
				workThread.start();
			}
		}
		
		// Set on every resume so a restored date is shown even when no reload runs.
		mDateTextView.setText(setDateFormat(mYear, mMonth, mDay));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try {
			outState.putParcelableArrayList("mCalendarDataList", mCalendarDataList);
			outState.putParcelable("mSelectCalendar", mSelectCalendar);
			outState.putParcelableArrayList("mEventDataList", mEventDataList);
			outState.putParcelable("mNoEventData", mNoEventData);
			outState.putInt("mYear", mYear);
			outState.putInt("mMonth", mMonth);
			outState.putInt("mDay", mDay);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		try {
			// Keys must match those written in onSaveInstanceState; values read here replace the
			// defaults from onCreate before onResume decides whether to reload.
			mCalendarDataList = savedInstanceState.getParcelableArrayList("mCalendarDataList");
			mSelectCalendar = savedInstanceState.getParcelable("mSelectCalendar");
			mEventDataList = savedInstanceState.getParcelableArrayList("mEventDataList");
			mNoEventData = savedInstanceState.getParcelable("mNoEventData");
			mYear = savedInstanceState.getInt("mYear");
			mMonth = savedInstanceState.getInt("mMonth");
			mDay = savedInstanceState.getInt("mDay");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled preview leaves this activity open on the same list.
		if(resultCode == Activity.RESULT_OK){
			switch(requestCode){
			case REQUEST_CODE_OF_GET_CALENDAR_EVENT:
				if(data!=null && data.hasExtra(KEY_OF_EVENT_DATA)){
					EventData shareEvent = data.getParcelableExtra(KEY_OF_EVENT_DATA);
					Intent intent = new Intent();
					// The cast selects the Parcelable overload of putExtra; the event is passed on
					// to whoever started this activity under the same key.
					intent.putExtra(KEY_OF_EVENT_DATA, (Parcelable)shareEvent);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
				break;
			default:
				break;
			}
		}
	}
	
	//==============================================================
	// Private Methods
	//==============================================================
    private void reloadCalendarViewOnMainThread() {
		// Posted because it is called both from worker threads (finally blocks) and from dialog
		// callbacks.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if(mCalendarDataList.size() > 0){
					// After the first calendar load no calendar is chosen yet, so the first one in
					// the list becomes the selection.
					if(mSelectCalendar.getID() == 0){
						mSelectCalendar = mCalendarDataList.get(0);
					}
					
					mCalendarTextView.setText(CalendarData.getDisplayName(mSelectCalendar));
					
					// Events are queried off the main thread for the selection and date as they
					// stand when the thread runs.
					Thread workThread = new Thread(new LoadEventsRunnable());
					workThread.start();
				}
			}
		});
	}

    private void reloadEventViewOnMainThread(){
    	mHandler.post(new Runnable() {
			@Override
			public void run() {
				mEventDataListAdapter.setData(mEventDataList);
			}
		});
    }
	
	//==============================================================
	// Inner Classes
	//==============================================================
	private class LoadEventsRunnable implements Runnable {
		@Override
		public void run() {
			// If the query throws, this empty list is published without the placeholder, so the
			// list view shows no rows at all.
			ArrayList<EventData> tmpDataList = new ArrayList<EventData>();
			try {
				CalendarControl calendarCtrl = new CalendarControl(CalendarListActivity.this);
				tmpDataList = calendarCtrl.getCalendarEvents(mSelectCalendar.getID(),mYear,mMonth,mDay);
				if(tmpDataList.size() == 0){
					tmpDataList.add(mNoEventData);
				}
			} catch (Exception e) {			
				e.printStackTrace();
			} finally {
				// Runs whether or not the query failed, so the adapter is always refreshed with
				// whatever was obtained.
				mEventDataList = tmpDataList;
				reloadEventViewOnMainThread();
			}
		}
	}
	private class LoadCalendarsRunnable implements Runnable {
		@Override
		public void run() {
			ArrayList<CalendarData> tmpDataList = new ArrayList<CalendarData>();
			try {
				CalendarControl calendarCtrl = new CalendarControl(CalendarListActivity.this);
				tmpDataList = calendarCtrl.getReadableCalendars();
			} catch (Exception e) {			
				e.printStackTrace();
			} finally {
				// On failure an empty list is published; reloadCalendarViewOnMainThread then does
				// nothing, so the calendar label stays unchanged.
				mCalendarDataList = tmpDataList;
				reloadCalendarViewOnMainThread();
			}
		}
	}
	
	private class CalendarListViewOnItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// getItem returns null for a position outside the list instead of throwing.
			Object obj = mEventDataListAdapter.getItem(position);
			if(obj != null){
				EventData event = (EventData) obj;
				Intent eventIntent = new Intent(CalendarListActivity.this, ShareCalendarInfoActivity.class);
				eventIntent.putExtra(KEY_OF_EVENT_DATA, (Parcelable) event);
				startActivityForResult(eventIntent, REQUEST_CODE_OF_GET_CALENDAR_EVENT);
			}
			
		}
	}
	
	/**
	 * Adapter : List View Data Source
	 */
	private class EventDataListAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<EventData> mDataList;
		
		public EventDataListAdapter(Context context){
			mContext = context;
			mDataList = new ArrayList<EventData>();
		}
		
		public void setData(final ArrayList<EventData> dataList){
			// Keeps the caller's list itself, not a copy; the activity later assigns a new list
			// rather than changing this one.
			mDataList = dataList;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public Object getItem(final int position) {
			Object item = null;

			try {
				// An out-of-range index is caught and yields null.
				item = mDataList.get(position);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return item;
		}

		@Override
		public int getViewTypeCount() {
			// Two Type : one is normal event data type, two is no event data type.
			return 2;
		}
		
		@Override
		public int getItemViewType (int position) {
			// 0 marks the placeholder or any item without a positive ID, 1 a real event; values
			// must stay below getViewTypeCount, which is 2.
			int itemType = 0;
			EventData data = (EventData) getItem(position);
			if(data.getID()>0){
				itemType = 1;
			}
			return itemType;
		}

		@Override
		public boolean isEnabled(int position) {
			boolean isEnabled = false;
			
			// Only real events are clickable, so the placeholder never opens the preview.
			if(getItemViewType(position) == 1){
				isEnabled = true;
			}
			
			return isEnabled;
		}

		@Override
		public long getItemId(final int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			View v = convertView;
			// ListView only hands back a convertView of the same view type, so type 1 receives a
			// row carrying a ViewHolder tag and type 0 receives the no-event layout.
			if(getItemViewType(position) == 1){
				Object dataObj = getItem(position);
				if(dataObj != null){
					EventData itemData = (EventData) dataObj;
					v = getEventItemView(itemData, convertView);
				}
			}else{
				if (v == null) {
					LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.list_view_item_calendar_no_event, null);
				}
			}
			return v;
		}
		
		private View getEventItemView(final EventData data, final View convertView){
			View v = convertView;
			ViewHolder svh;
			// A fresh row gets its ViewHolder stored as the tag; recycled rows reuse it to avoid
			// repeated findViewById calls.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.list_view_item_calendar_event, null);
				svh = new ViewHolder();
				svh.titleTextView = (TextView) v.findViewById(R.id.textViewTitle);
				svh.descriptionTextView = (TextView) v.findViewById(R.id.textViewDescription);
				
				v.setTag(svh);
			} else {
				svh = (ViewHolder) v.getTag();
			}
			
			svh.titleTextView.setText(data.getTitle());
			svh.descriptionTextView.setText(data.getDescription());
			
			return v;
		}
		
		class ViewHolder {
        	TextView titleTextView;
        	TextView descriptionTextView;
		}
	}
	
	/**
	 * Adapter : Dialog Data Source
	 */
	private class CalendarCommandDialogAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<CalendarData> mDataList;
		
		public CalendarCommandDialogAdapter(final Context context, final ArrayList<CalendarData> dataList){
			mContext = context;
			// Holds the list passed in, so the dialog shows the calendars loaded at the moment the
			// handler was built.
			mDataList = dataList;
		}
		
		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public Object getItem(final int position) {
			Object item = null;

			try {
				item = mDataList.get(position);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return item;
		}

		@Override
		public long getItemId(final int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {		
			View v = convertView;

			try {
				ViewHolder vh;
				
				if (v == null) {
					LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.list_view_item_msg_command_dialog_item, null);

					vh = new ViewHolder();
					vh.titleTextView = (TextView) v.findViewById(R.id.textViewTitle);
					
					v.setTag(vh);
				} else {
					vh = (ViewHolder) v.getTag();
				}
				
				// A null item from an out-of-range position makes the lookup fail inside the try,
				// leaving the row unfilled.
				CalendarData data = (CalendarData) getItem(position);
				vh.titleTextView.setText(CalendarData.getDisplayName(data));
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return v;
		}
		
		class ViewHolder {
        	TextView titleTextView;     
		}
	}
	
	private class CalendarCommandHandler implements DialogInterface.OnClickListener {
		private CalendarCommandDialogAdapter mDialogAdapter;
		
		public CalendarCommandHandler() {
			mDialogAdapter = new CalendarCommandDialogAdapter(CalendarListActivity.this, mCalendarDataList);
		}
		
		public void show() {
			// Create Alert Dialog and Setting Adapter
			try {
				// With no calendars loaded the click shows nothing.
				if (mDialogAdapter.getCount() > 0) {
					new AlertDialog.Builder(CalendarListActivity.this)
							.setTitle(R.string.choose)
							.setAdapter(mDialogAdapter, this)
							.create()
							.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			try {
				// which is the clicked row's position in the dialog adapter.
				CalendarData commandItem = (CalendarData) mDialogAdapter.getItem(which);
				if(commandItem != null){
					mSelectCalendar = commandItem;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Reloads in finally even when the selection did not change, so picking any
				// calendar refreshes the event list.
				reloadCalendarViewOnMainThread();
			}
		}
	}
}
