/*
 * Shows a dialog with a date picker and a time picker, both preset to the current local time, and
 * on the set button turns the chosen values into one timestamp string passed to a
 * DateTimeDialogListener. Each constructor stores the listener and then runs init, which wires
 * both buttons to a single click handler that switches on view id. The set path builds the string,
 * hands it to the listener if there is one, then dismisses; cancel only dismisses, so the listener
 * is not called.
 */
package tw.gov.jaldavel.TWeBooking.ecp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;

public class DateTimeDialog extends Dialog {
	
	private DatePicker mDatePickerDialog = null;
	private TimePicker mTimePickerDialog = null;
	private Button mSetDialogButton = null;
	private Button mCancelDialogButton = null;
	private DateTimeDialogListener mListener = null;

	/**
	 * mListener may be null; the dialog still opens and closes, it just reports nothing.
	 */
	public DateTimeDialog(Context context, DateTimeDialogListener mListener) {
		super(context);
		this.mListener = mListener;
		init();
	}

	public DateTimeDialog(Context context, int theme, DateTimeDialogListener mListener) {
		super(context, theme);
		this.mListener = mListener;
		init();
	}
	
    private void init()
    {
        this.setContentView(R.layout.dialog_date_time);

        mDatePickerDialog = (DatePicker) findViewById(R.id.datePickerDialog);
        mTimePickerDialog = (TimePicker) findViewById(R.id.timePickerDialog);
        
        DialogOnClickListener dialogOnClick = new DialogOnClickListener();
        mSetDialogButton = (Button) findViewById(R.id.buttonSetDialog);
        mSetDialogButton.setOnClickListener(dialogOnClick);    	
        mCancelDialogButton = (Button) findViewById(R.id.buttonCancelDialog);
        mCancelDialogButton.setOnClickListener(dialogOnClick);
        
        // init UI to show current data or time
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		
		// Calendar's month is zero-based, as DatePicker expects, so it is passed through
		// unchanged; no change listener is attached because the values are read only when set is
		// pressed.
		mDatePickerDialog.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
		// HOUR_OF_DAY gives 0–23, the range setCurrentHour takes.
		mTimePickerDialog.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
		mTimePickerDialog.setCurrentMinute(cal.get(Calendar.MINUTE));
    }

    private class DialogOnClickListener implements View.OnClickListener 
    {	
    	@Override
    	public void onClick(View v) 
    	{
			switch (v.getId()) 
			{
				case R.id.buttonSetDialog:
					buttonSetSetting();
					break;
				case R.id.buttonCancelDialog:
					buttonCancelSetting();
					break;
				default:
					break;
			}
		}
    }
    
	public static interface DateTimeDialogListener 
	{
		/**
		 * Receives the text built in buttonSetSetting.
		 */
		void onSetDateAndTime(String timeString);
	}
	
	private void buttonSetSetting() {
		StringBuffer timeSb = new StringBuffer();
		// getMonth() is zero-based, hence the +1: month index 2 and day 5 format as "-03-05".
		// Seconds are always written as 00 because neither picker selects seconds.
		timeSb.append(String.format("%d-%02d-%02d", mDatePickerDialog.getYear(), mDatePickerDialog.getMonth()+1, mDatePickerDialog.getDayOfMonth()));
		timeSb.append(" ");
		timeSb.append(String.format("%02d:%02d:00", mTimePickerDialog.getCurrentHour(), mTimePickerDialog.getCurrentMinute()));
		timeSb.append(" ");
		// The zone text comes after a single space, so the result reads date, time and zone
		// separated by spaces.
		timeSb.append(ACUtility.getTimeZoneString());
		
		UtilDebug.Log("robin===============", "buttonSetSetting " + timeSb.toString());
        
		sendDateTimeStringBack(timeSb.toString());
	}
	
	/**
	 * Dismisses whether or not a listener was supplied.
	 */
	private void sendDateTimeStringBack(String timeString) {
		if (mListener != null) {
			mListener.onSetDateAndTime(timeString);
		}
		dismiss();
	}
	
	private void buttonCancelSetting() {
		UtilDebug.Log("robin===============", "buttonCancelSetting ");
		dismiss();
	}

}
