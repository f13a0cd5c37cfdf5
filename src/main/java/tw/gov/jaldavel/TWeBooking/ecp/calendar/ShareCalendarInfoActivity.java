/*
 * Shows the details of one calendar event received from the starting activity and lets the user
 * cancel or share it. Share returns the event under KEY_OF_EVENT_DATA with RESULT_OK, which
 * CalendarListActivity forwards to its own caller. Cancel finishes without setting a result, so
 * the caller sees a cancelled result. The event is read from the intent in onCreate, kept in
 * instance state, and drawn onto the views on every onResume.
 */
package tw.gov.jaldavel.TWeBooking.ecp.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXBaseActivity;
import tw.gov.jaldavel.TWeBooking.ecp.calendar.data.EventData;

/**
 * Display the event detail
 * And pass back to caller CalendarListActivity to pass back to original caller
 */
public class ShareCalendarInfoActivity extends WELVEBEXBaseActivity {
	// Const Values
	public static final String KEY_OF_EVENT_DATA = "KEY_OF_EVENT_DATA";
	
	// Layout
	private Button mCancelButton;
	private Button mShareButton;
	
	private TextView mEventTitleTextView;
	private TextView mEventDescriptionTextView;
	private TextView mAllDayTitleTextView;
	private TextView mEventAllDayTextView;
	private TextView mEventStartTimeTextView;
	private TextView mEventEndTimeTextView;
	private TextView mEventLocationTextView;
	
	private EventData mEventData;
	
	//==============================================================
	// Override Methods
	//==============================================================
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_share_calendar_info);
        
        // Set layout
        mCancelButton = (Button) findViewById(R.id.buttonCancel);
        mCancelButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
        });
        
        mShareButton = (Button) findViewById(R.id.buttonShare);
        mShareButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent tmpIntent = new Intent();
				// Returns whatever mEventData holds, including the empty EventData created when
				// the intent carried no event.
				tmpIntent.putExtra(KEY_OF_EVENT_DATA, mEventData);
				setResult(Activity.RESULT_OK, tmpIntent);
				finish();
			}
        });
        
        mEventTitleTextView = (TextView) findViewById(R.id.textViewEventTitle);
        mEventDescriptionTextView = (TextView) findViewById(R.id.textViewEventDescription);
        mAllDayTitleTextView = (TextView) findViewById(R.id.textViewAllDayTitle);
        mEventAllDayTextView = (TextView) findViewById(R.id.textViewEventAllDay);
        mEventStartTimeTextView = (TextView) findViewById(R.id.textViewEventStartTime);
        mEventEndTimeTextView = (TextView) findViewById(R.id.textViewEventEndTime);
        mEventLocationTextView = (TextView) findViewById(R.id.textViewEventLocation);

        // Initial data
        if (getIntent().hasExtra(KEY_OF_EVENT_DATA)) {
        	mEventData = (EventData) getIntent().getParcelableExtra(KEY_OF_EVENT_DATA);
        } else {
        	// An empty event keeps the screen usable; setEventContent draws nothing unless the ID
        	// is positive.
        	mEventData = new EventData();
        }
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Drawing here rather than in onCreate lets an event restored by onRestoreInstanceState,
		// which runs between the two, be shown.
		setEventContent();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try {
			outState.putParcelable("mEventData", mEventData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		try {
			// Replaces the event read from the intent in onCreate with the saved one before
			// onResume draws it.
			mEventData = savedInstanceState.getParcelable("mEventData");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//==============================================================
	// Private Methods
	//==============================================================
	private void setEventContent(){
		// With a null event or one whose ID is not positive, every view keeps the text from the
		// layout.
		if(mEventData != null && mEventData.getID() > 0){
			mEventTitleTextView.setText(mEventData.getTitle());
			mEventDescriptionTextView.setText(mEventData.getDescription());
			// The all-day label and value are shown only for all-day events; in the other branch
			// the text is set on views that are already hidden.
			if(mEventData.isAllday()){
				mAllDayTitleTextView.setVisibility(View.VISIBLE);
				mEventAllDayTextView.setVisibility(View.VISIBLE);
				mEventAllDayTextView.setText("是");
			}else{
				mAllDayTitleTextView.setVisibility(View.GONE);
				mEventAllDayTextView.setVisibility(View.GONE);
				mEventAllDayTextView.setText("否");
			}
			mEventStartTimeTextView.setText(mEventData.getStartDataTimeStr());
			mEventEndTimeTextView.setText(mEventData.getEndDataTimeStr());
			mEventLocationTextView.setText(mEventData.getLocation());
		}
	}
}
