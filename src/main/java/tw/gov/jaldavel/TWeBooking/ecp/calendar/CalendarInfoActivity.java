/*
 * Shows one calendar event's details and lets the user copy that event into one of the device's
 * writable calendars. The event arrives as a parcelable intent extra and is shown in text views on
 * every resume. Also on every resume, a background thread loads the writable calendars through
 * CalendarControl, then posts to the main thread to enable the add button once at least one
 * calendar exists. Tapping add opens a dialog listing those calendars. Picking one inserts the
 * event into that calendar, shows a toast and closes the screen.
 */
package tw.gov.jaldavel.TWeBooking.ecp.calendar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXBaseActivity;
import tw.gov.jaldavel.TWeBooking.ecp.calendar.control.CalendarControl;
import tw.gov.jaldavel.TWeBooking.ecp.calendar.data.CalendarData;
import tw.gov.jaldavel.TWeBooking.ecp.calendar.data.EventData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

public class CalendarInfoActivity extends WELVEBEXBaseActivity {
	
	/**
	 * Intent extra key for the parcelable EventData; when the extra is absent, onCreate shows an
	 * empty EventData instead.
	 */
	public static final String KEY_OF_EVENT_DATA = "KEY_OF_EVENT_DATA";
	
	private EventData mEventData;
	/**
	 * The loader thread replaces this list as a whole and never edits it in place; the main thread
	 * reads it to enable the button and to build the dialog.
	 */
	private ArrayList<CalendarData> mCalendarDataList;
	
	private Handler mHandler;
	private Button mCloseButton;
	private Button mAddEventButton;
	private TextView mEventTitleTextView;
	private TextView mEventDescriptionTextView;
	private TextView mAllDayTitleTextView;
	private TextView mEventAllDayTextView;
	private TextView mEventStartTimeTextView;
	private TextView mEventEndTimeTextView;
	private TextView mEventLocationTextView;
	
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar_info);
		
		mHandler = new Handler();
		mCloseButton = (Button)findViewById(R.id.buttonClose);
		mCloseButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		mAddEventButton = (Button)findViewById(R.id.buttonAddEvent);
		mAddEventButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new CalendarCommandHandler().show();
			}
		});
		// Starts disabled so the dialog cannot open before the background load has produced at
		// least one calendar.
		mAddEventButton.setEnabled(false);
		
		mEventTitleTextView = (TextView)findViewById(R.id.textViewEventTitle);
		mEventDescriptionTextView = (TextView)findViewById(R.id.textViewEventDescription);
		mAllDayTitleTextView = (TextView)findViewById(R.id.textViewAllDayTitle);
		mEventAllDayTextView = (TextView)findViewById(R.id.textViewEventAllDay);
		mEventStartTimeTextView = (TextView)findViewById(R.id.textViewEventStartTime);
		mEventEndTimeTextView = (TextView)findViewById(R.id.textViewEventEndTime);
		mEventLocationTextView = (TextView)findViewById(R.id.textViewEventLocation);
					
		if(getIntent().hasExtra(KEY_OF_EVENT_DATA))
			mEventData = getIntent().getParcelableExtra(KEY_OF_EVENT_DATA);
		else
			mEventData = new EventData();
		
		mCalendarDataList = new ArrayList<CalendarData>();
	}
	
	protected void onResume() {
		super.onResume();
		// Calendars are queried again on each resume, while setEventContent fills the views at
		// once without waiting for that thread.
		new Thread(new LoadCalendarsRunnable()).start();
		setEventContent();
	}

	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * These two keys must match onRestoreInstanceState, which runs after onCreate and overwrites
	 * the intent-derived values before onResume displays them.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try {
			outState.putParcelable("mEventData", mEventData);
			outState.putParcelableArrayList("mCalendarDataList", mCalendarDataList);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		try {
			mEventData = savedInstanceState.getParcelable("mEventData");
			mCalendarDataList = savedInstanceState.getParcelableArrayList("mCalendarDataList");
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void setEventContent() {
		if(mEventData != null) {
			mEventTitleTextView.setText(mEventData.getTitle());
			mEventDescriptionTextView.setText(mEventData.getDescription());
			// The all-day row is shown only for all-day events; in the other case the text is set
			// even though the row is hidden.
			if(mEventData.isAllday()) {
				mAllDayTitleTextView.setVisibility(View.VISIBLE);
				mEventAllDayTextView.setVisibility(View.VISIBLE);
				mEventAllDayTextView.setText("是");
			} else {
				mAllDayTitleTextView.setVisibility(View.GONE);
				mEventAllDayTextView.setVisibility(View.GONE);
				mEventAllDayTextView.setText("否");
			}
			mEventStartTimeTextView.setText(mEventData.getStartDataTimeStr());
			mEventEndTimeTextView.setText(mEventData.getEndDataTimeStr());
			mEventLocationTextView.setText(mEventData.getLocation());
		}
	}
	
	/**
	 * mHandler was created on the main thread in onCreate, so this runnable touches views there.
	 * It only ever enables the button; an empty list leaves the button as it was.
	 */
	private void reloadCalendarViewOnMainThread() {
		mHandler.post(new Runnable() {
			public void run() {
				if(mCalendarDataList.size() > 0) {
					mAddEventButton.setEnabled(true);
				}
			}
		});		
	}
	
	private void addEvent(CalendarData calendar) {
		try {
			// Calendar IDs of zero or below are skipped with no toast, but the finally block still
			// closes the screen.
			if(calendar.getID() > 0) {
				// The calendar ID is set on a new EventData built from mEventData, so the
				// displayed event is not modified.
				EventData event = new EventData(mEventData);
				event.setCalendarID(calendar.getID());
				CalendarControl calendarCtrl = new CalendarControl(this);
				long eventID = calendarCtrl.addCalendarEvent(event);
				// Only a negative ID counts as failure; an ID of 0 is reported as success.
				if(eventID >= 0)
					Toast.makeText(this, ACUtility.getResourceString(R.string.calendar_event_add_success), Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(this, ACUtility.getResourceString(R.string.calendar_event_add_failed), Toast.LENGTH_SHORT).show();
			}
		} catch(Exception ex) {
			ex.printStackTrace();
			Toast.makeText(this, ACUtility.getResourceString(R.string.calendar_event_add_failed), Toast.LENGTH_SHORT).show();
		} finally {
			// Runs on success, failure, exception and skipped IDs alike, so choosing any calendar
			// always ends this screen.
			finish();
		}
	}
	
	private class LoadCalendarsRunnable implements Runnable {
		public void run() {
			ArrayList<CalendarData> tmpDataList = new ArrayList<CalendarData>();
			try {
				CalendarControl calendarCtrl = new CalendarControl(CalendarInfoActivity.this);
				tmpDataList = calendarCtrl.getWriteableCalendars();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Because this assignment sits in finally, a failed query publishes the empty list
				// made above, so the button stays disabled on a fresh screen.
				mCalendarDataList = tmpDataList;
				reloadCalendarViewOnMainThread();
			}
		}		
	}
	
	private class CalendarCommandHandler implements DialogInterface.OnClickListener {
		
		private CalendarCommandDialogAdapter mDialogAdapter;
		
		public CalendarCommandHandler() {
            // The adapter keeps the list reference current at the moment of the tap; a later
            // reload by the loader does not change an open dialog.
            mDialogAdapter = new CalendarCommandDialogAdapter(CalendarInfoActivity.this, mCalendarDataList);
		}
		
		public void show() {
			try {
				// An empty list opens no dialog, so the tap does nothing.
				if(mDialogAdapter.getCount() > 0) {
					new AlertDialog.Builder(CalendarInfoActivity.this)
                    .setTitle(R.string.choose)
                    .setAdapter(mDialogAdapter, this)
                    .create().show();
				}				
			} catch(Exception ex) {
				ex.printStackTrace();
			}			
		}
		
		public void onClick(DialogInterface dialog, int which) {
			try {
				// getItem returns null instead of throwing for a bad position, which this null
				// check handles.
				CalendarData cmdItem = (CalendarData)mDialogAdapter.getItem(which);
				if(cmdItem != null) {
					addEvent(cmdItem);					
				}				
			} catch(Exception ex) {
				ex.printStackTrace();
			} finally {
				// Runs even after addEvent has called finish, re-checking the list to enable the
				// button.
				reloadCalendarViewOnMainThread();
			}		
		}	
	}	
	
	private class CalendarCommandDialogAdapter extends BaseAdapter {
    	private Context mContext; 
    	private ArrayList<CalendarData> mDataList;
    	
    	public CalendarCommandDialogAdapter(Context context, ArrayList<CalendarData> dataList) {
    		mContext = context;
    		mDataList = dataList;
    	}
    	
		public int getCount() {			
			return mDataList.size();
		}
	
		public Object getItem(int position) {
			Object returnItem = null;
			try {
				returnItem = mDataList.get(position);
			} catch(Exception ex) {
				ex.printStackTrace();
			}
			return returnItem;
		}
	
		/**
		 * Every row reports ID 0, so a selection is identified only by its position.
		 */
		public long getItemId(int position) {
			return 0;
		}		
		
		class ViewHolder {
    		TextView titleTextView;
    	}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			try {
				ViewHolder vh;
				// Rows are inflated once and then reused, with the title view cached in the tag so
				// later calls skip findViewById.
				if (v == null) {
					LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.list_view_item_msg_command_dialog_item, null);
					vh = new ViewHolder();
					vh.titleTextView = (TextView)v.findViewById(R.id.textViewTitle);
					v.setTag(vh);
				} else {
					vh = (ViewHolder)v.getTag();
				}
				CalendarData calendarData = (CalendarData)getItem(position);
				// The item may be null if the position is out of range; it is passed as it is to
				// the static CalendarData.getDisplayName.
				vh.titleTextView.setText(CalendarData.getDisplayName(calendarData));

			} catch(Exception ex) {
				ex.printStackTrace();
			}
			return v;
		}
	}
}
