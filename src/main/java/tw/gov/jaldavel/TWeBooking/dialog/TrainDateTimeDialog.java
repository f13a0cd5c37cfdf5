/*
 * Lets the user pick a travel date and a time of day on three scrolling wheels. The dates run from
 * today through the next 44 days. The chosen pair is handed back as "yyyy-MM-dd" and "HH:mm"
 * strings. Each constructor stores the caller's values and calls init, which wires the buttons,
 * sets the wheels to the current time and day, then moves them to any preset time and date. The
 * inner day adapter builds the date strings that setCurrentDay searches and that the OK path
 * reads. OK checks the chosen date against a 44-day window before calling the listener and
 * closing.
 */
package tw.gov.jaldavel.TWeBooking.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

/**
 * Dialog for picking a train date and time.
 */
public class TrainDateTimeDialog extends Dialog {
	/**
	 * Trip kind codes passed as the type argument; the value is kept in mType.
	 */
	public static final int DEPART = 0;
	public static final int RETURN = DEPART + 1;
	private Context mContext;
	private Activity mActivity;
	private DateTimeDialogListener mListener;
	private String mTimer;
	private String mDataString;
	private String mTimeString;
	private int mType = 0;
	private WheelView mHours;
	private WheelView mMins;
	private WheelView mDay;
	private Button mSetDialogButton;
	private Button mCancelDialogButton;
	private TextView mWeekday;
	private TextView mMonthday;
	private DayArrayAdapter mDayAdapter;
	List<String> mAdapterMonthdayList;
	
	/**
	 * @param context - application context
	 * @param listener - dialog click listener
	 */
	public TrainDateTimeDialog(Context context, DateTimeDialogListener listener) {
		// Defaults to a departure picker with empty preset strings, so init keeps the current
		// clock time and does not move the day wheel.
		this(context, R.style.TCBaseDialog, DEPART, "", "", listener);
	}

	/**
	 * @param context - application context
	 * @param listener - dialog click listener
	 */
	public TrainDateTimeDialog(Context context, int type, String dateString, String timeString, DateTimeDialogListener listener) {
		this(context, R.style.TCBaseDialog, type, dateString, timeString, listener);
	}

	public TrainDateTimeDialog(Context context, int theme, int type, String dateString, String timeString, DateTimeDialogListener listener) {
		super(context, R.style.TCBaseDialog);
		mListener = listener;
		mContext = context;
		// The context must be an Activity, or this cast throws; the Activity is used later to show
		// the toast.
		mActivity = (Activity) mContext;
		mType = type;
		mDataString = dateString;
		mTimeString = timeString;
		init();
	}
	
	/**
	 * @param context - application context
	 * @param timer - dialog timer
	 * @param listener - dialog click listener
	 */
	public TrainDateTimeDialog(Context context, String timer, DateTimeDialogListener listener) {
		// This path leaves the preset date and time null, so init keeps the current clock time,
		// and setCurrentDay finds no match for null and leaves the day wheel alone.
		super(context, R.style.TCBaseDialog);
		mTimer = timer;
		mContext = context;
		mActivity = (Activity) mContext;
		mListener = listener;
		init();
	}
	
	/**
	 * Initialize dialog.
	 */
	private void init(){
		setContentView(R.layout.dialog_train_date_time);
		
		DialogOnClickListener dialogOnClick = new DialogOnClickListener();
		
		View setButton = findViewById(R.id.buttonSetDialog);
		mSetDialogButton = (Button)setButton;
		mSetDialogButton.setOnClickListener(dialogOnClick);
		
		View cancelButton = findViewById(R.id.buttonCancelDialog);
		mCancelDialogButton = (Button)cancelButton;
		mCancelDialogButton.setOnClickListener(dialogOnClick);		
		
		// set current time
		mHours = (WheelView) findViewById(R.id.hour);
        // Wheel index equals the shown value because both numeric ranges start at 0, so hour 14 is
        // index 14 and minute 5 is index 5, shown as "05" by the %02d format.
        NumericWheelAdapter hourAdapter = new NumericWheelAdapter(mContext, 0, 23);
        hourAdapter.setItemResource(R.layout.wheel_text_item);
        hourAdapter.setItemTextResource(R.id.text);
        mHours.setViewAdapter(hourAdapter);
        // Cyclic wheels wrap, so scrolling past 23 returns to 0, and past 59 for minutes.
        mHours.setCyclic(true);
        
        mMins = (WheelView) findViewById(R.id.mins);
        NumericWheelAdapter minAdapter = new NumericWheelAdapter(mContext, 0, 59, "%02d");
        minAdapter.setItemResource(R.layout.wheel_text_item);
        minAdapter.setItemTextResource(R.id.text);
        mMins.setViewAdapter(minAdapter);
        mMins.setCyclic(true);
        
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        mHours.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
        mMins.setCurrentItem(calendar.get(Calendar.MINUTE));
        
        // set current day
        mDay = (WheelView) findViewById(R.id.day);
        
        // The adapter keeps this same Calendar as its base, so row 0 is the day the dialog was
        // built and row i is i days later.
        mDayAdapter = new DayArrayAdapter(mContext, calendar);
        mDay.setViewAdapter(mDayAdapter);
        
        // One shared listener animates a tapped row into the selected position on whichever wheel
        // was tapped.
        OnWheelClickedListener click = new OnWheelClickedListener() {
            public void onItemClicked(WheelView wheel, int itemIndex) {
                wheel.setCurrentItem(itemIndex, true);
            }
        };
        mHours.addClickingListener(click);
        mMins.addClickingListener(click);
        mDay.addClickingListener(click);
        
        // open on the date and time passed by the caller, when given
        if (mTimeString != null && mTimeString.matches("\\d{2}:\\d{2}(:\\d{2})?")) {
            String[] hourMin = mTimeString.split(":");
            mHours.setCurrentItem(Integer.parseInt(hourMin[0]));
            mMins.setCurrentItem(Integer.parseInt(hourMin[1]));
        }
        // Runs after all wheels exist; a null or unmatched date leaves the day wheel where it is.
        setCurrentDay(mDataString);
   }

	
	/**
	 * Set current day
	 * @param currentDayStr
	 */
	public void setCurrentDay(String currentDayStr) {
		// The list is cached across calls and wraps the adapter's array directly, so slots that
		// getItem fills later show up in it.
		if (null == mAdapterMonthdayList || mAdapterMonthdayList.size() == 0) {
			mAdapterMonthdayList = Arrays.asList(mDayAdapter.getMonthdayArr());
			
		}
		// While any row is still undrawn, the render-filled array has empty slots, so the
		// list built once in the constructor is used instead. Both lists hold the same yyyy-MM-dd
		// strings for the same 45 days.
		if (null == mAdapterMonthdayList || mAdapterMonthdayList.contains(null)) {
			mAdapterMonthdayList = Arrays.asList(mDayAdapter.getBuyTicketMonthdayArr());
		}
		// indexOf compares exact strings, so the argument needs a zero-padded month and day, such
		// as "-03-07"; a date outside the 45 rows gives -1 and nothing changes.
		int currentIndex = mAdapterMonthdayList.indexOf(currentDayStr);
        if (currentIndex >= 0) {
        	mDay.setCurrentItem(currentIndex);
		}
	}
	
	/**
	 * Send dialog Ok click event.
	 */
	private void buttonSetSetting(){
		try {
			
//			save weekday and monthday to a string
			String date = ((DayArrayAdapter) mDay.getViewAdapter()).getItemTextSt(mDay.getCurrentItem()).toString();
			// Zero-pads both parts, so hour 7 and minute 5 become "07:05".
			String time = String.format("%02d:%02d", mHours.getCurrentItem(), mMins.getCurrentItem());

			// 44 days in milliseconds is 86400000 times 44, or 3,801,600,000, which is beyond the
			// int range, so the 1000L keeps the product in long arithmetic.
			long timeLong = 1000L * 60 * 60 * 24 * 44;
			// Only a date the utility reports as within that span reaches the listener; otherwise
			// a toast shows and the dialog stays open.
			if (!ACUtility.exceedDateLimintTime(date, timeLong)) {
				sendDateTimeStringBack(date,time);
			} else {				
				Toast.makeText(mActivity, mActivity.getResources().getString(R.string.tc_train_dialog_note_45days), Toast.LENGTH_LONG).show();
			}
						
		} catch (Exception e) {
			// Any exception here is only printed; the dialog stays open and no callback is made.
			e.printStackTrace();
		}
	}
	
	/**
	 * The listener is optional; the dialog is dismissed whether or not one was given.
	 */
	private void sendDateTimeStringBack(String dateString, String timeString) {
		if (mListener != null) {
				mListener.onSetDateAndTime(dateString,timeString);
		}
		dismiss();
	}
	/**
	 * Send dialog cancel click event.
	 */
	private void buttonCancelSetting(){
		dismiss();
	}
	
	/**
	 * Dialog button click listener.
	 *
	 */
	private class DialogOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Clicks from any other view id fall through with no action.
			switch(v.getId()){
				case R.id.buttonSetDialog:
					buttonSetSetting();
					break;
				case R.id.buttonCancelDialog:
					buttonCancelSetting();
					break;
			}
		}
	}
	
	/**
	 * Dialog button event callbacks. 
	 *
	 */
	public interface DateTimeDialogListener{
		void onSetDateAndTime(String dateString, String timeString);
	}
	
	private class DayArrayAdapter extends AbstractWheelTextAdapter {
        /**
         * Row count of the day wheel: today at index 0 through 44 days ahead at index 44.
         */
        private final int daysCount = 45;;

        /**
         * The first array is filled row by row in getItem as rows are drawn, so undrawn slots stay
         * null; the second is filled in full in the constructor.
         */
        private final String[] mMonthdayArr = new String[daysCount];
        private final String[] mBuyTicketMonthdayArr = new String[daysCount];
        Calendar calendar;
        protected DayArrayAdapter(Context context, Calendar calendar) {
            super(context, R.layout.wheel_time_day,NO_RESOURCE);
            this.calendar = calendar;
			setItemTextResource(R.id.time2_monthday);
			 
			// generate buy ticket monthday list
		    for (int i = 0; i <daysCount; i++) {
				// Cloning keeps the shared base calendar unchanged; add carries over month and
				// year ends.
				Calendar newCalendar = (Calendar) calendar.clone();
				newCalendar.add(Calendar.DAY_OF_YEAR, i);
				// Calendar.MONTH counts from 0, so one is added before padding, giving "-01-" for
				// the first month.
				String yearMonthDay = String.format("%d-%02d-%02d", newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH) +1, newCalendar.get(Calendar.DAY_OF_MONTH) );
				mBuyTicketMonthdayArr[i] = yearMonthDay;
		    }
        }
        
        public  String[] getMonthdayArr(){
            return mMonthdayArr;
        }
        
        public String[] getBuyTicketMonthdayArr(){
            return mBuyTicketMonthdayArr;
        }
        
        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
        	Calendar newCalendar = (Calendar) calendar.clone();
			newCalendar.add(Calendar.DAY_OF_YEAR, index);

			View view = super.getItem(index, cachedView, parent);
			String yearMonthDay = String.format("%d-%02d-%02d", newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH) +1, newCalendar.get(Calendar.DAY_OF_MONTH) );
			// These fields are overwritten on every rendered row, so they hold the views of the
			// last row drawn, not of the selected one.
			mWeekday = (TextView) view.findViewById(R.id.time2_weekday);

			if (0 == index) {
				// hide weekday when it shows today
				mWeekday.setText("");
			} else {
				
				// For Traditional Chinese the utility derives the weekday from the date string;
				// other languages get the locale's short weekday name from the "E" pattern.
				if (ACUtility.isTraditionalChineseLanguage()) {
					mWeekday.setText(ACUtility.getWeekDayFromDate(yearMonthDay));
				} else {
					SimpleDateFormat sdf = new SimpleDateFormat("E", Locale.getDefault());
					String dateFormat = sdf.format(newCalendar.getTime());
					mWeekday.setText(dateFormat);
				}
			}

			mMonthday = (TextView) view.findViewById(R.id.time2_monthday);
			if (0 == index) {
				mMonthday.setText(R.string.today);
				// today color is blue
				mMonthday.setTextColor(0xff0000f0);
				
			} else {
				
				SimpleDateFormat sdf;
				// Traditional Chinese adds the 日 day suffix after the day number.
				if (ACUtility.isTraditionalChineseLanguage()) {
					sdf = new SimpleDateFormat("MMM dd日 ", Locale.getDefault());					
				} else {
					sdf = new SimpleDateFormat("MMM dd", Locale.getDefault());
				}
				String date = sdf.format(newCalendar.getTime());
				mMonthday.setText(date);
				// other color is gray
				mMonthday.setTextColor(0xff111111);
			}
			
			// Stores the row's key so the OK path and setCurrentDay can look it up by index.
			mMonthdayArr[index] = yearMonthDay;
		
			return view;
        }
        
        @Override
        public int getItemsCount() {
            return daysCount;
        }
        
        /**
         * Get current adapter string.
         * @return
         */
        public String getItemTextSt(int index) {
        	if(mMonthdayArr.length != 0){
        		// Returns null for a row that has not been drawn yet.
        		return mMonthdayArr[index];
        	}
            return "";
        }
        
        @Override
        protected CharSequence getItemText(int index) {
            // Labels are set directly in getItem, so the base text is left empty.
            return "";
        }
    }
}
