/*
 * Drives a ticket-availability query screen where the user picks departure and arrival stations in
 * two area/station dialogs, a departure date and time in a date-time dialog, a train kind by
 * cycling a button, and a ticket count from a list dialog. The Inquire button validates these
 * choices and launches a result activity. onCreateView binds the views to one shared click
 * listener, and initValue starts a worker thread that looks up default station names and posts
 * them back through a Handler. After that the dialogs are built and cached choices from the
 * user-info singleton are restored. The posted runnable can only run after onCreateView returns;
 * it writes the defaults and then restores the cached choices again, so saved selections win.
 * Every selection is written into the singleton, which onPause persists, and a matching activity
 * result swaps in the my-tickets fragment.
 */
package tw.gov.jaldavel.TWeBooking.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.buyticket.data.TCBuyTicketMainData;
import tw.gov.jaldavel.TWeBooking.creditcard.data.TicketHistoryData;
import tw.gov.jaldavel.TWeBooking.dialog.FareByTwoStationDialog;
import tw.gov.jaldavel.TWeBooking.dialog.SelectAreaStationDialog;
import tw.gov.jaldavel.TWeBooking.dialog.SelectTicketsDialog;
import tw.gov.jaldavel.TWeBooking.dialog.TrainDateTimeDialog;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.cache.UserInfoSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.LanguageUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;
import tw.gov.jaldavel.TWeBooking.inquire.BookingTicketsResultV2Activity;
import tw.gov.jaldavel.TWeBooking.main.SlideMenuActivity;
import tw.gov.jaldavel.TWeBooking.train.db.RealRailwayDBControlSingleton;

/**
 * Keeps the current query selections in fields that the dialog callbacks, the reverse button and
 * the personalization step all overwrite, and that inquireOnClick reads when it builds the query.
 */
public class InquireAvailableTicketsFragment extends EVERY8DECPBaseFragement {
	
	//個人化的資訊
	UserInfoSingleton userInfoSingleton;
	
	// 車種
	private int mTrainType; // 單一車種
	/**
	 * Cycles through 1 to 4 on each train-type button press, starting at 4 from initValue;
	 * setTrainKindBackgroud maps each value to a background image.
	 */
	private int mTrainKind; // 串聯車種
	
	/**
	 * Assigned only in initValue, to false, so inquireOnClick sends trip type 0 from this screen.
	 */
	private boolean mIsRoundTrip;
	private boolean mIsCollceted;

	/**
	 * 站點區域
	 */
	private String mDepartAreaID;
	private String mArriveReturnAreaID;
	
	/**
	 * The station IDs feed both the query and the fare dialog, and checkBaseLogic rejects a query
	 * whose two IDs match ignoring case; the station strings are the display names sent along with
	 * them.
	 */
	private String mDepartStationID;// 出發站ID
	private String mDepartStationString;// 出發站文字
	private String mArriveReturnStationID;// 抵達站ID
	private String mArriveStationString;// 抵達站文字
	
	//單程時間
	private String mDepartDateString; // 出發日期
	/**
	 * The date and time start empty, then get today's date and the current time from the
	 * worker-thread defaults, and may be replaced by a cached date or a dialog choice;
	 * checkBaseLogic converts the date to milliseconds.
	 */
	private String mDepartTimeString; // 出發的時刻
	
	/*
	 * 初始化畫面
	 */
	private RelativeLayout mInquireStationLeftRelativeLayout;
	private RelativeLayout mInquireStationRightRelativeLayout;
	
	/**
	 * These four labels are also read back by reverseStationOnClick, which swaps their text
	 * instead of looking names up again.
	 */
	private TextView mDepRegionTextView;
	private TextView mDepStationTextView;
	private TextView mArrRegionTextView;
	private TextView mArrStationTextView;
	
	private RelativeLayout mTimeOneWayRelativeLayout;
	/**
	 * The text of this date label is what oneWayTimeOnClick hands to the dialog as its current
	 * day.
	 */
	private TextView mOneWayDateTextView;
	private TextView mOneWayWeekDayTextView;
	private TextView mOneWayTimeTextView;
	
	
	private Button mInquireButton;
	private Button mReverseStationButton;
	
	private Button mSelectTrainTypeButton;
	
    //---- 選擇車種
	private RelativeLayout mTrainTypeRelativeLayout;
	
	//------票數---------
	private RelativeLayout mRelativeLayoutPassengerNumValue;
	/**
	 * Holds the chosen ticket count as text; it starts at "1" and is read back verbatim as the
	 * order quantity.
	 */
	private TextView mTextPassengerNumValue; 
	private SelectTicketsDialog mSelectTicketsDialog;
	private String [] ticketItem;
	/**
	 * Replaced in onCreateView by a fixed-size Arrays.asList view over the ticket_item string
	 * array, which is the choice list handed to each new tickets dialog.
	 */
	private List<String> mTicketsList = new ArrayList<String>();
	/**
	 * Lives in the activity's layout rather than this fragment's, so this fragment sets its image
	 * and visibility in onCreateView and onResume and hides it again in onPause.
	 */
	private ImageView mTitleRightIconImageView;
	
	//對話框
	private SelectAreaStationDialog mDepartSelectAreaStationDialog;
	private SelectAreaStationDialog mArriveSelectAreaStationDialog;
	
	/**
	 * A single date-time dialog serves both the one-way and the round-trip time handlers.
	 */
	private TrainDateTimeDialog mDepartTrainDateTimeDialog;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout parameters on the layout file's root are not
		// resolved against the container.
		View v = inflater.inflate(R.layout.fragment_inquire_available_tickets,
				null);
	
		mInquireStationLeftRelativeLayout = (RelativeLayout) v.findViewById(R.id.relativeLayoutInquireStationLeft);
		mInquireStationRightRelativeLayout = (RelativeLayout) v.findViewById(R.id.relativeLayoutInquireStationRight);
		
		mDepRegionTextView =  (TextView) v.findViewById(R.id.textViewDepRegion);
		mDepStationTextView = (TextView) v.findViewById(R.id.textViewDepStation);
		mArrRegionTextView = (TextView) v.findViewById(R.id.textViewArrRegion);
		mArrStationTextView = (TextView) v.findViewById(R.id.textViewArrStation);
		
		mTimeOneWayRelativeLayout = (RelativeLayout) v.findViewById(R.id.relativeLayoutTimeOneWay);
		mOneWayDateTextView = (TextView) v.findViewById(R.id.textViewOneWayDate);
		mOneWayWeekDayTextView = (TextView) v.findViewById(R.id.textViewOneWayWeekDay);
		mOneWayTimeTextView = (TextView) v.findViewById(R.id.textViewOneWayTime);
		
		mInquireButton = (Button) v.findViewById(R.id.buttonInquire);
		mReverseStationButton = (Button) v.findViewById(R.id.buttonReverseStation);
		
		mSelectTrainTypeButton = (Button) v.findViewById(R.id.buttonSelectTrainType);
		
		mTrainTypeRelativeLayout = (RelativeLayout) v.findViewById(R.id.relativeLayoutTrainType);
		
		mTitleRightIconImageView =(ImageView) getActivity().findViewById(R.id.titleRightIconImageView);
		mTitleRightIconImageView.setBackgroundResource(R.drawable.activity_wall_image_menu_return_with_fare_selector);
		mTitleRightIconImageView.setVisibility(View.VISIBLE);

		mRelativeLayoutPassengerNumValue = (RelativeLayout) v.findViewById(R.id.relativeLayoutPassengerNumValue);
		mTextPassengerNumValue = (TextView) v.findViewById(R.id.textViewtPassengerNumValue);
		mTextPassengerNumValue.setText("1");
	  	
		ticketItem = getResources().getStringArray(R.array.ticket_item);
		mTicketsList = Arrays.asList(ticketItem);
	   	
		// A single listener instance serves every clickable view; its onClick dispatches on the
		// view id.
		ButtonClickListener buttonClickListener = new ButtonClickListener();
		
		mTitleRightIconImageView.setOnClickListener(buttonClickListener);
		mInquireStationLeftRelativeLayout.setOnClickListener(buttonClickListener);
		mInquireStationRightRelativeLayout.setOnClickListener(buttonClickListener);
		mTimeOneWayRelativeLayout.setOnClickListener(buttonClickListener);
		mInquireButton.setOnClickListener(buttonClickListener);
		mReverseStationButton.setOnClickListener(buttonClickListener);
		mSelectTrainTypeButton.setOnClickListener(buttonClickListener);
		mRelativeLayoutPassengerNumValue.setOnClickListener(buttonClickListener);

		// Fetched before initValue and before the dialogs, because their callbacks and
		// initValueByPersonalized write and read the cached selections through it.
		userInfoSingleton = WELVEBEXApplication.getUserInfoSingletonInstance();
		
		// initValue creates mHandler and starts the worker; the worker's UI step goes into this
		// thread's queue, so it cannot run until onCreateView returns, and by then the dialogs
		// below exist.
		initValue();
		
		
		// Each departure choice updates the query fields, then the cached selection in the
		// singleton, then the two labels; the arrival dialog below does the same for the
		// return-side fields.
		mDepartSelectAreaStationDialog = new SelectAreaStationDialog(getActivity(),
				new SelectAreaStationDialog.TCDialogListener() {
					
					@Override
					public void onDialogClick(String area, String station,
							String areaID, String stationID) {
						//啟程的站名
						mDepartStationString = station;
						mDepartStationID = stationID;
						mDepartAreaID = areaID;
						
						userInfoSingleton.setAvailableSelectedDepartArea(area);
						userInfoSingleton.setAvailableSelectedDepartStation(station);
						userInfoSingleton.setAvailableSelectedDepartAreaId(areaID);
						userInfoSingleton.setAvailableSelectedDepartStationId(stationID);
						
						setDepartStation(area, station);
					}
				});
		
		mArriveSelectAreaStationDialog = new SelectAreaStationDialog(getActivity(),
				new SelectAreaStationDialog.TCDialogListener() {
					
					@Override
					public void onDialogClick(String area, String station,
							String areaID, String stationID) {
						mArriveStationString = station;
						mArriveReturnStationID = stationID;
						mArriveReturnAreaID = areaID;

						userInfoSingleton.setAvailableSelectedReturnArea(area);
						userInfoSingleton.setAvailableSelectedReturnStation(station);
						userInfoSingleton.setAvailableSelectedReturnAreaId(areaID);
						userInfoSingleton.setAvailableSelectedReturnStationId(stationID);
						
						setArriveStation(area, station);
					}
				});
		// A date outside the sale window is not cached, and the query fields and the on-screen
		// label are held back in that case.
		mDepartTrainDateTimeDialog = new TrainDateTimeDialog(getActivity(), new TrainDateTimeDialog.DateTimeDialogListener() {
			
			@Override
			public void onSetDateAndTime(String dateString,
					String timeString) {
				// 45日售票期限（毫秒）
				long limitDate = 3888000000L;
				// 3888000000 is 45 × 86,400,000 ms, or 45 days. The time string is accepted
				// together with the date and gets no check of its own.
				if (ACUtility.exceedDateLimintTime(dateString, limitDate) == false) {
					//Store the date time into cache
					userInfoSingleton.setAvailableSelectedDepartDate(dateString);
					userInfoSingleton.setAvailableSelectedDepartTime(timeString);
					mDepartDateString = dateString;
					mDepartTimeString = timeString;
					setOneWayDepartTime(dateString, timeString);
				} else
					Toast.makeText(
									getActivity(),
									(getActivity().getResources()
											.getString(R.string.tc_train_dialog_note_45days)),
									Toast.LENGTH_LONG).show();					
			}
		});
		
		// Restores cached choices now. The worker's posted runnable later writes the defaults and
		// calls this again, so the cached values end up on screen either way.
		initValueByPersonalized();
		return v;
	}

	
	
	/**
	 * Resets the query fields. The date and time start empty, so setOneWayDepartTime leaves the
	 * date labels untouched until a real date arrives.
	 */
	private void initValue() {
		mTrainType = 2;
		mTrainKind = 4;
		
		mIsRoundTrip = false;
	
		mDepartDateString = "";
		mDepartTimeString = "";
		
		mIsCollceted = false;
		
		
		mHandler = new Handler();
		
		initLoadDataFromDBInBackground();
	}
	/**
	 * Created in initValue on the main thread, with no argument, so it is bound to that thread's
	 * looper; it must exist before the worker starts because the worker posts through it.
	 */
	private Handler mHandler;

	/**
	 * Prints and swallows any exception, whether from starting the thread or from the work itself.
	 * On failure no defaults are posted, and the labels keep whatever they showed.
	 */
	private void initLoadDataFromDBInBackground() {
		try {
			Thread t = new Thread(new Runnable() {
				public void run() {
					try {
						initLoadDataFromDBThread();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
			t.start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Runs on the worker thread, where the station-name and area-name lookups happen; only the
	 * field assignments and label writes are posted to the main thread, where views may be
	 * touched. The fixed area and station IDs form the built-in default route.
	 */
	private void initLoadDataFromDBThread() {
		// 預設起訖站
		final String departAreaID = "0001";
		final String departStationID = "1008";
		
		
		final String arriveAreaID = "0011";
		final String arriveStationID = "1238";
		
		
		RealRailwayDBControlSingleton railwayDBControlSingleton = WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance();
		final String departStationString = railwayDBControlSingleton.selectStationByID(departStationID);
		final String arriveStationString = railwayDBControlSingleton.selectStationByID(arriveStationID);
		
		final String dep_zone_name = WELVEBEXApplication.getTrTCInformationSingleton().getStationAreaInfoByAreaID(departAreaID).getDisplayName();
		final String arr_zone_name = WELVEBEXApplication.getTrTCInformationSingleton().getStationAreaInfoByAreaID(arriveAreaID).getDisplayName();
		
		// The fields are assigned inside the posted runnable rather than on the worker, so every
		// field and view write happens on the main thread.
		mHandler.post(new Runnable() {
			public void run() {
				mDepartAreaID = departAreaID;
				mDepartStationID = departStationID;
				mArriveReturnAreaID = arriveAreaID;
				mArriveReturnStationID = arriveStationID;
				mDepartStationString = departStationString;
				mArriveStationString = arriveStationString;
				
				setDepartStation(dep_zone_name, mDepartStationString);
				setArriveStation(arr_zone_name, mArriveStationString);
				
				
				//Set the current datetime
				String nowTimeString = ACUtility.getNowFormattedDateString();
				mDepartDateString = ACUtility.getYYYYMMDDDateString(nowTimeString);
				mDepartTimeString = ACUtility.getHHmmDateString(nowTimeString);
				
				UtilDebug.Log("BuyTicketFragment", "nowTimeString: " + nowTimeString + ",mDepartDateString: " + mDepartDateString + ",mDepartTimeString: " + mDepartTimeString);
				setOneWayDepartTime(mDepartDateString, mDepartTimeString);
				
				// Paints the train-kind button for the starting value of 4 set in initValue.
				setTrainKindBackgroud(mTrainKind);
				
				// Runs after the defaults above so that any cached route or date replaces them;
				// without it the defaults would overwrite the choices restored in onCreateView.
				initValueByPersonalized();
			}
		});
	}
	
	/**
	 * Copies cached selections from the singleton into the fields, labels and dialogs. Each block
	 * needs both its area and its station (or its date and its time) non-empty; otherwise that
	 * part keeps its current values.
	 */
	private void initValueByPersonalized() {
		if(userInfoSingleton != null) {
			
			//Depart area and station
			if (!ACUtility.isNullOrEmptyString(userInfoSingleton.getAvailableSelectedDepartArea()) && 
					!ACUtility.isNullOrEmptyString(userInfoSingleton.getAvailableSelectedDepartStation())) {
				setDepartStation(userInfoSingleton.getAvailableSelectedDepartArea(), userInfoSingleton.getAvailableSelectedDepartStation());
				
				mDepartAreaID = userInfoSingleton.getAvailableSelectedDepartAreaId();
				mDepartStationID = userInfoSingleton.getAvailableSelectedDepartStationId();
				mDepartStationString = userInfoSingleton.getAvailableSelectedDepartStation();
				
				mDepartSelectAreaStationDialog.setArea(userInfoSingleton.getAvailableSelectedDepartArea());
				mDepartSelectAreaStationDialog.setAreaID(userInfoSingleton.getAvailableSelectedDepartAreaId());
				mDepartSelectAreaStationDialog.setStation(userInfoSingleton.getAvailableSelectedDepartStation());
				mDepartSelectAreaStationDialog.setStationID(userInfoSingleton.getAvailableSelectedDepartStationId());
				
		    	// Marks the cached station and area as the only selected rows in the dialog's
		    	// lists and refreshes both adapters, so the dialog reopens on the restored choice.
		    	mDepartSelectAreaStationDialog.getStationSelectedList().clear();
		    	mDepartSelectAreaStationDialog.getStationSelectedList().add(userInfoSingleton.getAvailableSelectedDepartStation());
		    	mDepartSelectAreaStationDialog.mStationAdapter.setSelectedList(mDepartSelectAreaStationDialog.getStationSelectedList());
		    	mDepartSelectAreaStationDialog.mStationAdapter.notifyDataSetChanged();
		    	
		    	mDepartSelectAreaStationDialog.getRegionSelectedList().clear();
		    	mDepartSelectAreaStationDialog.getRegionSelectedList().add(userInfoSingleton.getAvailableSelectedDepartArea());
		    	mDepartSelectAreaStationDialog.mRegionAdapter.setSelectedList(mDepartSelectAreaStationDialog.getRegionSelectedList());
		    	mDepartSelectAreaStationDialog.mRegionAdapter.notifyDataSetChanged();
			}
			
			//Arrive area and station
			if (!ACUtility.isNullOrEmptyString(userInfoSingleton.getAvailableSelectedReturnArea()) && 
					!ACUtility.isNullOrEmptyString(userInfoSingleton.getAvailableSelectedReturnStation())) {
				// Mirrors the departure block for the arrival side, using the Return-named cache
				// entries.
				setArriveStation(userInfoSingleton.getAvailableSelectedReturnArea(), userInfoSingleton.getAvailableSelectedReturnStation());
				
				mArriveReturnAreaID = userInfoSingleton.getAvailableSelectedReturnAreaId();
				mArriveReturnStationID = userInfoSingleton.getAvailableSelectedReturnStationId();
				mArriveStationString = userInfoSingleton.getAvailableSelectedReturnStation();
				
				mArriveSelectAreaStationDialog.setArea(userInfoSingleton.getAvailableSelectedReturnArea());
				mArriveSelectAreaStationDialog.setAreaID(userInfoSingleton.getAvailableSelectedReturnAreaId());
				mArriveSelectAreaStationDialog.setStation(userInfoSingleton.getAvailableSelectedReturnStation());
				mArriveSelectAreaStationDialog.setStationID(userInfoSingleton.getAvailableSelectedReturnStationId());
				
				mArriveSelectAreaStationDialog.getStationSelectedList().clear();
				mArriveSelectAreaStationDialog.getStationSelectedList().add(userInfoSingleton.getAvailableSelectedReturnStation());
				mArriveSelectAreaStationDialog.mStationAdapter.setSelectedList(mArriveSelectAreaStationDialog.getStationSelectedList());
				mArriveSelectAreaStationDialog.mStationAdapter.notifyDataSetChanged();
		    	
				mArriveSelectAreaStationDialog.getRegionSelectedList().clear();
				mArriveSelectAreaStationDialog.getRegionSelectedList().add(userInfoSingleton.getAvailableSelectedReturnArea());
				mArriveSelectAreaStationDialog.mRegionAdapter.setSelectedList(mArriveSelectAreaStationDialog.getRegionSelectedList());
				mArriveSelectAreaStationDialog.mRegionAdapter.notifyDataSetChanged();   
			}
			
			//Departure datetime
			if (!ACUtility.isNullOrEmptyString(userInfoSingleton.getAvailableSelectedDepartDate()) && 
					!ACUtility.isNullOrEmptyString(userInfoSingleton.getAvailableSelectedDepartTime())) {
				// Both dates are converted through ACUtility before the comparison. The cached
				// date and time are used only when compareData accepts them against today;
				// otherwise the date already shown stays.
				String selectedDateString = ACUtility.getTIME_String2(userInfoSingleton.getAvailableSelectedDepartDate());
				String nowDateString = ACUtility.getTIME_String(ACUtility.getNowFormattedDateString());
				
				//Compare the selected date with now
				if (ACUtility.compareData(selectedDateString, nowDateString)) {
					mDepartDateString = userInfoSingleton.getAvailableSelectedDepartDate();
					mDepartTimeString = userInfoSingleton.getAvailableSelectedDepartTime();
					setOneWayDepartTime(mDepartDateString, mDepartTimeString);
				}
			}
			
		}
	}
	
    @Override
	public void onResume() {
		super.onResume();
    	mTitleRightIconImageView.setBackgroundResource(R.drawable.activity_wall_image_menu_return_with_fare_selector);
		mTitleRightIconImageView.setVisibility(View.VISIBLE);
	}
    @Override
	public void onPause() {
		super.onPause();
		
		// saveUserInfo persists the singleton, carrying the cached selections beyond this screen.
		// The title icon is then reset and hidden because it belongs to the activity, not this
		// fragment.
		WELVEBEXApplication.getUserInfoSingletonInstance().saveUserInfo();
		mTitleRightIconImageView.setBackgroundResource(R.drawable.fragment_my_tickets_right_icon_selector);
		mTitleRightIconImageView.setVisibility(View.GONE);
	}
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
	/**
	 * Handles the return from BookingTicketsResultV2Activity. The request code must equal the 120
	 * used in inquireOnClick, the result must be RESULT_OK, and the returned intent's flags must
	 * also equal 120 before the my-tickets fragment is shown.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 120 && resultCode == Activity.RESULT_OK) {
			if (data.getFlags() == 120) {
				
				TicketHistoryData ticketHistoryData = data.getParcelableExtra("KEY_OF_TICKETHISTORYDATA");
				
				// args stays null when no history data came back, so the new fragment then gets no
				// arguments.
				Bundle args = null;
				if(ticketHistoryData != null) {
					args = new Bundle();
					args.putParcelable("KEY_OF_TICKETHISTORYDATA", ticketHistoryData);
				}
				
				MyTicketsFragement newContent = new MyTicketsFragement();
				newContent.setArguments(args);
				((SlideMenuActivity)getActivity()).setTitleText(R.string.my_ticket);
				
				if (newContent != null)
					switchFragment(newContent);
			}
		}
	}
	
	/**
	 * Does nothing if the fragment has no activity or its activity is not a SlideMenuActivity.
	 */
	private void switchFragment(Fragment fragment) {
		if (getActivity() != null && getActivity() instanceof SlideMenuActivity) {
			SlideMenuActivity fca = (SlideMenuActivity) getActivity();
			fca.switchContent(fragment);
		}
	}
		
	/**
	 * Swaps the station names and IDs, then swaps the four labels by reading their current text,
	 * so the area labels trade places too without any lookup.
	 */
	private void reverseStationOnClick() {
		UtilDebug.Log("BuyTicketFragment","mDepartStationString: " + mDepartStationString + "\n"
								+ "mArriveStationString: " + mArriveStationString);
		String tmpStation = mDepartStationString;
		mDepartStationString = mArriveStationString;
		mArriveStationString = tmpStation;
		UtilDebug.Log("BuyTicketFragment","mDepartStationString: " + mDepartStationString + "\n"
				+ "mArriveStationString: " + mArriveStationString);

			
		String tmpStationId = mDepartStationID;
		mDepartStationID = mArriveReturnStationID;
		mArriveReturnStationID = tmpStationId;
		
		String departArea = mDepRegionTextView.getText().toString();
		String departStation = mDepStationTextView.getText().toString();
		
		String arriveArea = mArrRegionTextView.getText().toString();
		String arriveStation = mArrStationTextView.getText().toString();
	
		setDepartStation(arriveArea, arriveStation);
		setArriveStation(departArea, departStation);
		
	}
	
	/**
	 * For example, from 3, (3 + 1) % 4 is 0, so the ternary substitutes 4; from 4, 5 % 4 gives 1.
	 */
	private void selectTrainKindOnClick() {
		// 依序切換 4 -> 1 -> 2 -> 3 -> 4
		mTrainKind = ((mTrainKind + 1) % 4) == 0 ? 4 : ((mTrainKind + 1) % 4);
		setTrainKindBackgroud(mTrainKind);
	}
	
	/**
	 * Picks one of four images per locale, and Locale.TAIWAN gets the _tc set. A value outside 1
	 * to 4 changes nothing.
	 */
	private void setTrainKindBackgroud(int trainType) {
		if (LanguageUtility.getLocale().equals(Locale.TAIWAN)) {
			if (trainType == 4)
				mTrainTypeRelativeLayout.setBackgroundResource(R.drawable.btn_pick1_tc);
			else if (trainType == 1)
				mTrainTypeRelativeLayout.setBackgroundResource(R.drawable.btn_pick2_tc);
			else if (trainType == 2)
				mTrainTypeRelativeLayout.setBackgroundResource(R.drawable.btn_pick3_tc);
			else if (trainType == 3)
				mTrainTypeRelativeLayout.setBackgroundResource(R.drawable.btn_pick4_tc);
		} else {
			if (trainType == 4)
				mTrainTypeRelativeLayout.setBackgroundResource(R.drawable.btn_pick1);
			else if (trainType == 1)
				mTrainTypeRelativeLayout.setBackgroundResource(R.drawable.btn_pick2);
			else if (trainType == 2)
				mTrainTypeRelativeLayout.setBackgroundResource(R.drawable.btn_pick3);
			else if (trainType == 3)
				mTrainTypeRelativeLayout.setBackgroundResource(R.drawable.btn_pick4);
		}
	}
	
	/**
	 * Seeds the dialog with the date currently on screen, so it opens at that day.
	 */
	private void oneWayTimeOnClick() {
		String dateString = mOneWayDateTextView.getText().toString();
		mDepartTrainDateTimeDialog.setCurrentDay(dateString);
		mDepartTrainDateTimeDialog.show();
	}
	
	/**
	 * An empty or null date leaves all three labels unchanged. Otherwise the weekday ACUtility
	 * derives from the date is shown wrapped in parentheses.
	 */
	private void setOneWayDepartTime(String dateString, String timeString) {
		if(!TextUtils.isEmpty(dateString)) {
			mOneWayDateTextView.setText(dateString);
			String weekday = "(" + ACUtility.getWeekDayFromDate(dateString) + ")";
			mOneWayWeekDayTextView.setText(weekday);
			mOneWayTimeTextView.setText(timeString);
		}
	}
	
	/**
	 * Opens the same dialog as the one-way handler but without seeding its day.
	 */
	private void roundTripDepTimeOnClick() {
		mDepartTrainDateTimeDialog.show();
	}
	
	private void inquireDepartStationOnClick() {
		mDepartSelectAreaStationDialog.show();
	}
	
	/**
	 * Only writes the labels; callers set the matching ID and name fields themselves.
	 */
	private void setDepartStation(String area, String station) {
		mDepRegionTextView.setText(area);
		mDepStationTextView.setText(station);
	}
	
	private void inquireArriveReturnStationOnClick() {
		mArriveSelectAreaStationDialog.show();
	}
	
	private void setArriveStation(String area, String station) {
		mArrRegionTextView.setText(area);
		mArrStationTextView.setText(station);
	}

	/**
	 * Builds the query only when checkBaseLogic passes; otherwise the toast it showed is the only
	 * feedback.
	 */
	private void inquireOnClick() {
		
		if(checkBaseLogic() == true){
			TCBuyTicketMainData data = new TCBuyTicketMainData();
			data.setTrainType(mTrainType);
			data.setTrainKind(mTrainKind);
			data.setDepartStationID(mDepartStationID);
			data.setDepartStationString(this.mDepartStationString);
			data.setArriveReturnStationID(this.mArriveReturnStationID);
			data.setArriveStationString(this.mArriveStationString);
			data.setDepartDateString(this.mDepartDateString);
			data.setDepartTimeString(this.mDepartTimeString);
			data.setInquireAvailable(1);
			// The quantity is the label text, which stays "1" unless the tickets dialog changed
			// it.
			data.setOrderQuantity(mTextPassengerNumValue.getText().toString());//票數
			
			if(mIsRoundTrip == true)
				data.setTripType(1);
			else
				data.setTripType(0);
			
			// Started for a result with request code 120, which onActivityResult checks.
			Intent intent = new Intent(getActivity(), BookingTicketsResultV2Activity.class);
			intent.putExtra("KEY_OF_TICKET_MAIN_DATA", data);
			startActivityForResult(intent, 120);
		}
	}
	
	/**
	 * The checks run in order, and the first failure shows its toast and stops. A departure day
	 * earlier than today fails, while today itself passes because only a strictly smaller value is
	 * rejected. After that, identical departure and arrival IDs fail.
	 */
	private boolean checkBaseLogic() {
		boolean success = false;
		long todayMilliseconds = ACUtility.getMillisecondsByDateFormatYYYYMMDD(ACUtility.getNowDateyyyyMMdd());				
		long departDateMilliseconds = ACUtility.getMillisecondsByDateFormatYYYYMMDD(mDepartDateString);
		
		if(todayMilliseconds > departDateMilliseconds){
			toastMessage(R.string.tc_error_depart_time);
		} else if(mDepartStationID.equalsIgnoreCase(mArriveReturnStationID)) {
			toastMessage(R.string.tc_error_same_depart_arrive_station);
		} else {
			success = true;
		}
		
		return success;
	}
	
	private void toastMessage(int resId) {
		Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Routes each click to its handler by view id; an unmatched id does nothing.
	 */
	private class ButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Log.d("ButtonClickListener", "v = " + v.getId());
			
			switch (v.getId()) {
			case R.id.buttonReverseStation:
				reverseStationOnClick();
				break;
			case R.id.relativeLayoutInquireStationLeft:
				inquireDepartStationOnClick();
				break;
			case R.id.relativeLayoutInquireStationRight:
				inquireArriveReturnStationOnClick();
				break;
			case R.id.relativeLayoutStationTimeLeft:
				roundTripDepTimeOnClick();
				break;
			case R.id.relativeLayoutTimeOneWay:
				oneWayTimeOnClick();
				break;
			case R.id.buttonInquire:
				inquireOnClick();
				break;
			case R.id.buttonSelectTrainType:
				selectTrainKindOnClick();
				break;
			case R.id.relativeLayoutPassengerNumValue:
				showSelectTicketsDialog(mTicketsList);
				break;
			case R.id.titleRightIconImageView:
		 		// Built anew on each tap with the current station IDs, so the fare shown matches
		 		// the latest route; its button callback takes no action for any button.
		 		mFareByTwoStationDialog = new FareByTwoStationDialog(mDepartStationID,mArriveReturnStationID,getActivity(),
						new FareByTwoStationDialog.TCDialogListener() {
							@Override
							public void onDialogClick(int which) {
								switch (which) {
								case Dialog.BUTTON_POSITIVE:
									break;
								case Dialog.BUTTON_NEGATIVE:
									break;
								case Dialog.BUTTON_NEUTRAL:
									break;
								}
							}
		      			});
		 		mFareByTwoStationDialog.show();
		 		
		 		break;
			default:
				break;
			}
		}
	}

	private FareByTwoStationDialog mFareByTwoStationDialog;
	/**
	 * Creates a new dialog on every call, and the chosen count string is written straight into the
	 * label that inquireOnClick reads.
	 */
	private void showSelectTicketsDialog(List<String> mTicketsList) {
		mSelectTicketsDialog = new SelectTicketsDialog(getActivity(), mTicketsList, new SelectTicketsDialog.SelectIdDialogListener() {			
			@Override
			public void onDialogClick(String count) {
				mTextPassengerNumValue.setText(count);
			}
		});
		if(!mSelectTicketsDialog.isShowing()){
			mSelectTicketsDialog.show();
  		}
	}
}
