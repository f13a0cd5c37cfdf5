/*
 * Builds the ticket search screen, where the user picks departure and arrival stations, dates and
 * times, one-way or round trip and a train type, then either starts a search activity or stores
 * the choice as a favorite. Choices made in the station and date-time dialogs are written to
 * fields and to the shared user-info singleton, which is saved on pause and read back to restore
 * earlier choices. On create, defaults are set and a loader is posted to the main-thread Handler;
 * it fills in the default stations and the current time, then reapplies saved values. On resume, a
 * favorite passed in the arguments is applied after that loader. Favorites are checked for
 * duplicates and inserted on a worker thread, and the result dialogs are posted back through the
 * same Handler.
 */
package tw.gov.jaldavel.TWeBooking.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.buyticket.data.TCBuyTicketMainData;
import tw.gov.jaldavel.TWeBooking.creditcard.data.TicketHistoryData;
import tw.gov.jaldavel.TWeBooking.dialog.CollectSuccessDialog;
import tw.gov.jaldavel.TWeBooking.dialog.FareByTwoStationDialog;
import tw.gov.jaldavel.TWeBooking.dialog.SelectAreaStationDialog;
import tw.gov.jaldavel.TWeBooking.dialog.TrainDateTimeDialog;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.cache.UserInfoSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.LanguageUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;
import tw.gov.jaldavel.TWeBooking.favorite.data.Favorites;
import tw.gov.jaldavel.TWeBooking.inquire.BookingTicketsResultV2Activity;
import tw.gov.jaldavel.TWeBooking.main.SlideMenuActivity;
import tw.gov.jaldavel.TWeBooking.train.db.RailwayDBControlSingleton;
import tw.gov.jaldavel.TWeBooking.train.db.RealRailwayDBControlSingleton;

/**
 * Fragment that holds the whole booking form as fields. Station and area IDs drive searches,
 * duplicate checks and favorites, while the name fields and text views are what the user sees.
 */
public class BuyTicketFragment extends EVERY8DECPBaseFragement {

    private RelativeLayout mInquireStationLeftRelativeLayout;
    private RelativeLayout mInquireStationRightRelativeLayout;
    /**
     * Only one of the two time panels is visible at a time. setRoundTripView shows the round-trip
     * panel and hides the one-way panel, and setOnewayView does the reverse.
     */
    private LinearLayout mTimeRoundTripLinearLayout;
    private RelativeLayout mTimeOneWayRelativeLayout;
    private RelativeLayout mStationTimeLeftRelativeLayout;
    private RelativeLayout mStationTimeRightRelativeLayout;
    private TextView       mDepRegionTextView;
    private TextView       mDepStationTextView;
    private TextView       mArrRegionTextView;
    private TextView       mArrStationTextView;
    private TextView       mOneWayDateTextView;
    private TextView       mOneWayWeekDayTextView;
    private TextView       mOneWayTimeTextView;
    private TextView       mDepDateTextView;
    private TextView       mDepWeekDayTextView;
    private TextView       mDepTimeTextView;
    private TextView       mArrDateTextView;
    private TextView       mArrWeekDayTextView;
    private TextView       mArrTimeTextView;
    /**
     * These are layouts used as buttons. Their backgrounds swap between button_b and button_s to
     * mark which trip mode is selected.
     */
    private RelativeLayout mRoundTripButton;
    private RelativeLayout mOnewayButton;
    private Button         mInquireButton;
    private Button         mFavoriteButton;
    private Button         mReverseStationButton;
    /**
     * Its background switches between roller_c and roller2_c together with the trip mode.
     */
    private ImageView      mBackgroundRollerCenterImageView;
    private Button         mSelectTrainTypeButton;
    private RelativeLayout mTrainTypeRelativeLayout;
    /**
     * Belongs to the host activity's title bar, not to this fragment's layout. It is shown with
     * the fare icon while this fragment is resumed, and onPause resets and hides it.
     */
    private ImageView      mTitleRightIconImageView;

    /**
     * The IDs are what searches, duplicate checks and saved favorites use. mDepartStationString
     * and mArriveStationString hold display names looked up from the station tables by those IDs.
     */
    private String         mDepartStationID;
    /**
     * The single destination for both one-way and round-trip searches. This fragment has no
     * separate return station.
     */
    private String         mArriveReturnStationID;
    private String         mDepartStationString;
    private String         mArriveStationString;
    /**
     * Dates and times are plain text in the formats ACUtility returns (getYYYYMMDDDateString for
     * dates, getHHmmDateString for times). They are shown in the views exactly as stored and are
     * parsed again only in checkBaseLogic.
     */
    private String         mDepartDateString;
    private String         mDepartTimeString;
    private String         mReturnDateString;
    private String         mReturnTimeString;
    /**
     * Cycles through 0, 1 and 2 in selectTrainTypeOnClick. It starts at 2 in initValue and is
     * passed unchanged into the search data and into saved favorites.
     */
    private int            mTrainType;
    /**
     * Mirrored into userInfoSingleton by setRoundTripView and setOnewayView, so the loader can
     * reopen the form in the same mode.
     */
    private boolean        mIsRoundTrip;
    private String         mDepartAreaID;
    private String         mArriveReturnAreaID;
    /**
     * Written by the favorite-save worker thread with the result of the duplicate check.
     */
    private boolean        mIsCollceted;

    /**
     * Created once in onCreateView. Their listeners copy the chosen area and station into these
     * fields and into the singleton, and initValueByPersonalized pre-selects restored values in
     * them.
     */
    private SelectAreaStationDialog mDepartSelectAreaStationDialog;
    private SelectAreaStationDialog mArriveSelectAreaStationDialog;
    /**
     * The departure dialog is shared by the one-way panel and the round-trip departure panel. The
     * return dialog serves only the round-trip return panel.
     */
    private TrainDateTimeDialog     mDepartTrainDateTimeDialog;
    private TrainDateTimeDialog     mReturnTrainDateTimeDialog;
    /**
     * Kept as fields so that setDataFromFavorite can build new date-time dialogs that call back
     * into the same handlers.
     */
    private TrainDateTimeDialog.DateTimeDialogListener mDepartDateTimeListener;
    private TrainDateTimeDialog.DateTimeDialogListener mReturnDateTimeListener;
    private FareByTwoStationDialog  mFareByTwoStationDialog;

    /**
     * Created in initValue on the thread that runs onCreateView, and used to queue work onto that
     * UI thread: the default loader, argument loading on resume, and dialogs raised from the
     * favorite worker thread.
     */
    private Handler        mHandler;

    /**
     * Shared store of the last booking choices. The dialog listeners and the mode setters write to
     * it, and onPause persists it through saveUserInfo.
     */
    UserInfoSingleton      userInfoSingleton;

    /**
     * The order of steps matters. initValue must run first because it creates mHandler and posts
     * the loader. The dialogs must exist before initValueByPersonalized, which pre-selects entries
     * in them. The posted loader runs only after this method returns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_buy_ticket, null);

        // Init View Ids
        mInquireStationLeftRelativeLayout = (RelativeLayout) v.findViewById(R.id.relativeLayoutInquireStationLeft);
        mInquireStationRightRelativeLayout = (RelativeLayout) v.findViewById(R.id.relativeLayoutInquireStationRight);
        mDepRegionTextView = (TextView)v.findViewById(R.id.textViewDepRegion);
        mDepStationTextView = (TextView)v.findViewById(R.id.textViewDepStation);
        mArrRegionTextView = (TextView)v.findViewById(R.id.textViewArrRegion);
        mArrStationTextView = (TextView)v.findViewById(R.id.textViewArrStation);
        
        mTimeRoundTripLinearLayout = (LinearLayout) v.findViewById(R.id.linearLayoutTimeRoundTrip);
        mTimeOneWayRelativeLayout = (RelativeLayout) v.findViewById(R.id.relativeLayoutTimeOneWay);
        mBackgroundRollerCenterImageView = (ImageView) v.findViewById(R.id.imageViewBackgroundRollerCenter);
        mOneWayDateTextView = (TextView)v.findViewById(R.id.textViewOneWayDate);
        mOneWayWeekDayTextView = (TextView)v.findViewById(R.id.textViewOneWayWeekDay);
        mOneWayTimeTextView = (TextView)v.findViewById(R.id.textViewOneWayTime);
        mStationTimeLeftRelativeLayout = (RelativeLayout) v.findViewById(R.id.relativeLayoutStationTimeLeft);
        mStationTimeRightRelativeLayout = (RelativeLayout) v.findViewById(R.id.relativeLayoutStationTimeRight);
        mDepDateTextView = (TextView)v.findViewById(R.id.textViewDepDate);
        mDepWeekDayTextView = (TextView)v.findViewById(R.id.textViewDepWeekDay);
        mDepTimeTextView = (TextView)v.findViewById(R.id.textViewDepTime);
        mArrDateTextView = (TextView)v.findViewById(R.id.textViewArrDate);
        mArrWeekDayTextView = (TextView)v.findViewById(R.id.textViewArrWeekDay);
        mArrTimeTextView = (TextView)v.findViewById(R.id.textViewArrTime);
        
        
        mRoundTripButton = (RelativeLayout)v.findViewById(R.id.roundTripButton);
        mOnewayButton = (RelativeLayout)v.findViewById(R.id.onewayButton);
        mInquireButton = (Button)v.findViewById(R.id.buttonInquire);
        mFavoriteButton = (Button)v.findViewById(R.id.buttonFavorite);
        mReverseStationButton = (Button)v.findViewById(R.id.buttonReverseStation);
        mSelectTrainTypeButton = (Button)v.findViewById(R.id.buttonSelectTrainType);
        mTrainTypeRelativeLayout = (RelativeLayout)v.findViewById(R.id.relativeLayoutTrainType);
        
        // Looked up in the activity's view tree rather than in v, so the host layout must contain
        // titleRightIconImageView for the following calls to work.
        mTitleRightIconImageView = (ImageView)getActivity().findViewById(R.id.titleRightIconImageView);
        mTitleRightIconImageView.setBackgroundResource(R.drawable.activity_wall_image_menu_return_with_fare_selector);
        mTitleRightIconImageView.setVisibility(View.VISIBLE);
        
        // Set View Listener
        ButtonClickListener buttonClickListener = new ButtonClickListener();
        mTitleRightIconImageView.setOnClickListener(buttonClickListener);
        mInquireStationLeftRelativeLayout.setOnClickListener(buttonClickListener);
        mInquireStationRightRelativeLayout.setOnClickListener(buttonClickListener);
        mTimeOneWayRelativeLayout.setOnClickListener(buttonClickListener);
        mStationTimeLeftRelativeLayout.setOnClickListener(buttonClickListener);
        mStationTimeRightRelativeLayout.setOnClickListener(buttonClickListener);
        mRoundTripButton.setOnClickListener(buttonClickListener);
        mOnewayButton.setOnClickListener(buttonClickListener);
        mInquireButton.setOnClickListener(buttonClickListener);
        mFavoriteButton.setOnClickListener(buttonClickListener);
        mReverseStationButton.setOnClickListener(buttonClickListener);
        mSelectTrainTypeButton.setOnClickListener(buttonClickListener);
        
        // Must be assigned before initValueByPersonalized runs and before any dialog callback
        // fires, because both read or write through it.
        userInfoSingleton = WELVEBEXApplication.getUserInfoSingletonInstance();
        
        // Set Default Value
        initValue();
        
        // Dialog initial
        mDepartSelectAreaStationDialog = new SelectAreaStationDialog(getActivity(),new SelectAreaStationDialog.TCDialogListener() {
            
            @Override
            public void onDialogClick(final String area, final String station ,final String areaID ,final String stationID) {
                // The IDs go to the fields that search and favorites use. All four values also go
                // to the singleton, so initValueByPersonalized can restore this station after a
                // restart.
                mDepartStationString = station;
                mDepartStationID = stationID;
                mDepartAreaID = areaID;
                userInfoSingleton.setBookingSelectedDepartArea(area);
                userInfoSingleton.setBookingSelectedDepartStation(station);
                userInfoSingleton.setBookingSelectedDepartAreaId(areaID);
                userInfoSingleton.setBookingSelectedDepartStationId(stationID);
                setDepartStation(area, station);
            }
        });
        mArriveSelectAreaStationDialog = new SelectAreaStationDialog(getActivity(),new SelectAreaStationDialog.TCDialogListener() {
            
            @Override
            public void onDialogClick(final String area, final String station ,final String areaID ,final String stationID) {
                // The arrival choice is stored under the singleton's Return keys, and
                // initValueByPersonalized reads those same keys back for the arrival side.
                mArriveStationString = station;
                mArriveReturnStationID = stationID;
                mArriveReturnAreaID = areaID;
                userInfoSingleton.setBookingSelectedReturnArea(area);
                userInfoSingleton.setBookingSelectedReturnStation(station);
                userInfoSingleton.setBookingSelectedReturnAreaId(areaID);
                userInfoSingleton.setBookingSelectedReturnStationId(stationID);
                setArriveStation(area, station);
            }
        });

        mDepartDateTimeListener = new TrainDateTimeDialog.DateTimeDialogListener() {
            
            @Override
            public void onSetDateAndTime(String dateString, String timeString) {
                long limitDate = 3888000000l; //45*24*60*60*1000
                // A date past the 45-day window is not kept in the fields, and the view and the
                // saved booking values are not updated.
                if(!ACUtility.exceedDateLimintTime(dateString,limitDate)){
                    mDepartDateString = dateString;
                    mDepartTimeString = timeString;
                    // Both panels get the new departure, so switching modes shows the same value.
                    // setRoundTripDepartTime may also move the return date forward if the new
                    // departure passes it.
                    setOneWayDepartTime(dateString,timeString);
                    setRoundTripDepartTime(dateString,timeString);
                    // Only the departure date and time are written to the singleton. Return values
                    // live only in the fields, so a restart restores the departure alone.
                    userInfoSingleton.setBookingSelectedDepartDate(dateString);
                    userInfoSingleton.setBookingSelectedDepartTime(timeString);
                }else{
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.tc_train_dialog_note_45days), Toast.LENGTH_LONG).show();
                }
            }
        };
        // Built with only the listener. The date the dialog opens on is set on each click through
        // setCurrentDay.
        mDepartTrainDateTimeDialog = new TrainDateTimeDialog(getActivity(),mDepartDateTimeListener);
        mReturnDateTimeListener = new TrainDateTimeDialog.DateTimeDialogListener() {
            
            @Override
            public void onSetDateAndTime(String dateString, String timeString) {
                long limitDate = 3888000000l; //45*24*60*60*1000
                // On rejection, mReturnDateString, mReturnTimeString and the round-trip view keep
                // the old values.
                if(!ACUtility.exceedDateLimintTime(dateString,limitDate)){
                    // The return choice is not compared with the departure here. A return before
                    // the departure is rejected only when searching, in checkBaseLogic.
                    mReturnDateString = dateString;
                    mReturnTimeString = timeString;
                    setRoundTripArriveTime(dateString,timeString);
                }else{
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.tc_train_dialog_note_45days), Toast.LENGTH_LONG).show();
                }
            }
        };
        mReturnTrainDateTimeDialog = new TrainDateTimeDialog(getActivity(),mReturnDateTimeListener);
        
        // This runs on the UI thread right after initValue has posted the loader, and the loader
        // calls this method again at its end, also on the UI thread. Both only write booking
        // values taken from the singleton, so the later one decides what is shown.
        initValueByPersonalized();

        return v;
    }

    /**
     * Puts the form into its starting state before the loader runs. The empty date strings make
     * every time setter skip drawing until the loader fills them in.
     */
    private void initValue() {
        mTrainType = 2;
        mIsRoundTrip = false;
        mDepartDateString = "";
        mDepartTimeString = "";
        mReturnDateString = "";
        mReturnTimeString = "";
        mIsCollceted = false;
        // Must exist before the post below and before onResume, which posts to the same Handler.
        mHandler = new Handler();
        
        // Load Default Data From DB
        initLoadDataFromDBInBackground();
    }

    /**
     * Posting only defers the load to a later turn of the main thread's message queue, after
     * onCreateView has returned. The database reads still run on the main thread. An exception
     * thrown during the load is printed and swallowed, leaving the values initValue set.
     */
    private void initLoadDataFromDBInBackground() {
        try {
            mHandler.post(new Runnable() {
                public void run() {
                    try {
                        initLoadDataFromDBThread();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills the default stations from fixed IDs, sets departure and return to the current date and
     * time, draws the train type and trip mode from the current state, and finally reapplies saved
     * choices so that they take precedence over these defaults.
     */
    private void initLoadDataFromDBThread() {
        // Fixed area and station IDs used when nothing has been saved. They are resolved through
        // both the real railway database and the area information below.
        final String defaultDepartAreaID = "0001";
        final String defaultDepartDepartStationID = "1008";
        final String defaultDepartArriveReturnAreaID = "0011";
        final String defaultDepartArriveReturnStationID = "1238";

        mDepartStationID= defaultDepartDepartStationID;
        mArriveReturnStationID = defaultDepartArriveReturnStationID;
        mDepartAreaID = defaultDepartAreaID;
        mArriveReturnAreaID = defaultDepartArriveReturnAreaID;
        
        
        RealRailwayDBControlSingleton railwayDBControlSingleton = WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance();
        mDepartStationString = railwayDBControlSingleton.selectStationByID(mDepartStationID);
        mArriveStationString = railwayDBControlSingleton.selectStationByID(mArriveReturnStationID);
        
        setDepartStation(WELVEBEXApplication.getTrTCInformationSingleton().getStationAreaInfoByAreaID(defaultDepartAreaID).getDisplayName(),mDepartStationString);
        setArriveStation(WELVEBEXApplication.getTrTCInformationSingleton().getStationAreaInfoByAreaID(defaultDepartArriveReturnAreaID).getDisplayName(),mArriveStationString);

        // One timestamp feeds both the date and the time, so the two parts always describe the
        // same moment.
        String nowTimeString = ACUtility.getNowFormattedDateString();

        mDepartDateString = ACUtility.getYYYYMMDDDateString(nowTimeString);
        mDepartTimeString = ACUtility.getHHmmDateString(nowTimeString);
        
        UtilDebug.Log("BuyTicketFragment", "nowTimeString: "+nowTimeString
            +",mDepartDateString: "+mDepartDateString
            +",mDepartTimeString: "+mDepartTimeString);
        
        // Return starts equal to the departure. A round trip searched with these untouched values
        // fails checkBaseLogic, because on the same day a return time equal to the departure time
        // counts as not later.
        mReturnDateString = mDepartDateString;
        mReturnTimeString = mDepartTimeString;
        setRoundTripDepartTime(mDepartDateString, mDepartTimeString);
        setRoundTripArriveTime(mReturnDateString, mReturnTimeString);
        
        setOneWayDepartTime(mDepartDateString, mDepartTimeString);
        
        setTrainTypeBackgroud(mTrainType);
        
        // Trip mode comes from the saved flag. Both setters write the flag back to the singleton,
        // so this leaves the stored value unchanged.
        if(userInfoSingleton != null
            && userInfoSingleton.isBookingSelectedIsRoundTrip()){
            setRoundTripView();
        }else{
            setOnewayView(); 
        }

        // Second run of the restore step. It overwrites the defaults just set with any saved
        // choices.
        initValueByPersonalized();
    }

    /**
     * Restores three independent parts from the singleton: departure station, arrival station, and
     * departure date with time. Any part whose saved values are empty keeps whatever is currently
     * in the fields and views.
     */
    private void initValueByPersonalized() {
        RealRailwayDBControlSingleton railwayDBControlSingleton = WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance();
        if(userInfoSingleton != null){
            // Both dialogs must already exist before this point. The first call comes from
            // onCreateView after they are built, and the second from the loader, which is posted
            // to the UI thread and so runs after the dialogs are assigned.
            if(!ACUtility.isNullOrEmptyString(userInfoSingleton.getBookingSelectedDepartArea()) 
                && !ACUtility.isNullOrEmptyString(userInfoSingleton.getBookingSelectedDepartStation())
            ){
                mDepartAreaID = userInfoSingleton.getBookingSelectedDepartAreaId();
                mDepartStationID = userInfoSingleton.getBookingSelectedDepartStationId();
                // The saved station name only decides whether a restore happens. The displayed
                // name is looked up again from the saved ID.
                mDepartStationString = railwayDBControlSingleton.selectStationByID(mDepartStationID);
                String departAreaString = WELVEBEXApplication.getTrTCInformationSingleton().getStationAreaInfoByAreaID(mDepartAreaID).getDisplayName();
                setDepartStation(departAreaString,mDepartStationString);
         
                // Pre-selects the restored area and station so the dialog opens on them. Each
                // selected list is reset to exactly one entry, and its adapter is refreshed.
                mDepartSelectAreaStationDialog.setAreaID(userInfoSingleton.getBookingSelectedDepartAreaId());
                
                mDepartSelectAreaStationDialog.setArea(departAreaString);
                mDepartSelectAreaStationDialog.setStationID(userInfoSingleton.getBookingSelectedDepartStationId());
                mDepartSelectAreaStationDialog.setStation(mDepartStationString);
                mDepartSelectAreaStationDialog.getStationSelectedList().clear();
                mDepartSelectAreaStationDialog.getStationSelectedList().add(mDepartStationString);
                mDepartSelectAreaStationDialog.mStationAdapter.setSelectedList(mDepartSelectAreaStationDialog.getStationSelectedList());
                mDepartSelectAreaStationDialog.mStationAdapter.notifyDataSetChanged();
                mDepartSelectAreaStationDialog.getRegionSelectedList().clear();
                mDepartSelectAreaStationDialog.getRegionSelectedList().add(departAreaString);
                mDepartSelectAreaStationDialog.mRegionAdapter.setSelectedList(mDepartSelectAreaStationDialog.getRegionSelectedList());
                mDepartSelectAreaStationDialog.mRegionAdapter.notifyDataSetChanged();
            }
            
            if(!ACUtility.isNullOrEmptyString(userInfoSingleton.getBookingSelectedReturnArea()) 
                && !ACUtility.isNullOrEmptyString(userInfoSingleton.getBookingSelectedReturnStation())
            ){
                mArriveReturnAreaID = userInfoSingleton.getBookingSelectedReturnAreaId();
                mArriveReturnStationID = userInfoSingleton.getBookingSelectedReturnStationId();
                mArriveStationString = railwayDBControlSingleton.selectStationByID(mArriveReturnStationID);
                String arriveAreaString = WELVEBEXApplication.getTrTCInformationSingleton().getStationAreaInfoByAreaID(mArriveReturnAreaID).getDisplayName();
                // Mirrors the departure branch for the arrival side, using the Return keys of the
                // singleton.
                setArriveStation(arriveAreaString,mArriveStationString);

                mArriveSelectAreaStationDialog.setArea(arriveAreaString);
                mArriveSelectAreaStationDialog.setAreaID(userInfoSingleton.getBookingSelectedReturnAreaId());
                mArriveSelectAreaStationDialog.setStation(mArriveStationString);
                mArriveSelectAreaStationDialog.setStationID(userInfoSingleton.getBookingSelectedReturnStationId());
                mArriveSelectAreaStationDialog.getStationSelectedList().clear();
                mArriveSelectAreaStationDialog.getStationSelectedList().add(mArriveStationString);
                mArriveSelectAreaStationDialog.mStationAdapter.setSelectedList(mArriveSelectAreaStationDialog.getStationSelectedList());
                mArriveSelectAreaStationDialog.mStationAdapter.notifyDataSetChanged();
                mArriveSelectAreaStationDialog.getRegionSelectedList().clear();
                // Unlike the departure branch, the region list gets the saved area name, not the
                // display name looked up from the area ID.
                mArriveSelectAreaStationDialog.getRegionSelectedList().add(userInfoSingleton.getBookingSelectedReturnArea());
                mArriveSelectAreaStationDialog.mRegionAdapter.setSelectedList(mArriveSelectAreaStationDialog.getRegionSelectedList());
                mArriveSelectAreaStationDialog.mRegionAdapter.notifyDataSetChanged();
            }

            // A saved departure is applied only when ACUtility.compareData returns true for the
            // saved date against the current date. Otherwise the date and time set earlier stay in
            // place.
            if(!ACUtility.isNullOrEmptyString(userInfoSingleton.getBookingSelectedDepartDate()) 
                && !ACUtility.isNullOrEmptyString(userInfoSingleton.getBookingSelectedDepartTime())
            ){
                String selectedDateString = ACUtility.getTIME_String2(userInfoSingleton.getBookingSelectedDepartDate());
                String nowDateString = ACUtility.getTIME_String(ACUtility.getNowFormattedDateString());
                if(ACUtility.compareData(selectedDateString, nowDateString)){
                    mDepartDateString = userInfoSingleton.getBookingSelectedDepartDate();
                    mDepartTimeString = userInfoSingleton.getBookingSelectedDepartTime();
                    // The return fields are set equal to the departure, but the return panel is
                    // redrawn only if setRoundTripDepartTime decides the shown return date must
                    // move.
                    mReturnDateString = userInfoSingleton.getBookingSelectedDepartDate();
                    mReturnTimeString = userInfoSingleton.getBookingSelectedDepartTime();
                    setRoundTripDepartTime(mDepartDateString, mDepartTimeString);
                    setOneWayDepartTime(mDepartDateString, mDepartTimeString);
                }
            }
        }
    }   

    /**
     * Shows the fare icon again on each resume, because onPause hides it and swaps its drawable.
     */
    @Override
    public void onResume() {
        super.onResume();
        mTitleRightIconImageView.setBackgroundResource(R.drawable.activity_wall_image_menu_return_with_fare_selector);
        mTitleRightIconImageView.setVisibility(View.VISIBLE);
        // Arguments are read on every resume and then cleared by loadArguments, so a favorite
        // passed in is applied only once. It is posted so that it runs after the loader that
        // onCreateView posted, which would otherwise overwrite the favorite with the defaults.
        mHandler.post(new Runnable() {
            public void run() {
                loadArguments();
            }
        });
    }
    
    /**
     * Persists the choices that the dialogs and mode buttons wrote to the singleton. The title
     * icon is then reset and hidden so it does not stay visible after this fragment pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        WELVEBEXApplication.getUserInfoSingletonInstance().saveUserInfo();
        mTitleRightIconImageView.setBackgroundResource(R.drawable.fragment_my_tickets_right_icon_selector);
        mTitleRightIconImageView.setVisibility(View.GONE);
    }
    
    /**
     * Clears the bundle right after reading it, so a later resume finds no favorite. A bundle
     * without the favorite key does nothing.
     */
    private void loadArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            Favorites tmpFavorites = arguments.getParcelable("KEY_OF_FAVORITE");
            arguments.clear();
            if (tmpFavorites != null) {
                setDataFromFavorite(tmpFavorites);
            }
        }
    }

    /**
     * Fills the form from a stored favorite. Station and area names are looked up by ID, in
     * Chinese for the Taiwan locale and in English otherwise. Times come from the saved strings,
     * then views, date-time dialogs, train type and trip mode are redrawn.
     */
    private void setDataFromFavorite(Favorites data) {
        String fromarea;
        String toarea;
        if (LanguageUtility.getLocale().equals(Locale.TAIWAN)) {
            mDepartStationString = WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoByStationID(data.getFromStation()).getChineseName();
            mArriveStationString = WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoByStationID(data.getToStation()).getChineseName();
            fromarea = WELVEBEXApplication.getTrTCInformationSingleton().getStationAreaInfoByAreaID(data.getFromArea()).getChineseName();
            toarea = WELVEBEXApplication.getTrTCInformationSingleton().getStationAreaInfoByAreaID(data.getToArea()).getChineseName();
        } else {
            mDepartStationString = WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoByStationID(data.getFromStation()).getEnglishName();
            mArriveStationString = WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoByStationID(data.getToStation()).getEnglishName();
            fromarea = WELVEBEXApplication.getTrTCInformationSingleton().getStationAreaInfoByAreaID(data.getFromArea()).getEnglishName();
            toarea = WELVEBEXApplication.getTrTCInformationSingleton().getStationAreaInfoByAreaID(data.getToArea()).getEnglishName();
        }
        mDepartStationID = data.getFromStation();
        mArriveReturnStationID = data.getToStation();
        // Favorites store date + " " + time, as built in saveFavoriteOnBackGroundThreadProcess, so
        // element 1 is the time. Only the times are taken, and the current date fields are kept,
        // so the favorite's times appear on the dates already in the form.
        String[] departTime = data.getSearchDepartureTime().split(" ");
        String[] returnTime = data.getSearchReturnTime().split(" ");
        mDepartTimeString = departTime[1];
        mReturnTimeString = returnTime[1];
        // Used as stored. setTrainTypeBackgroud draws only the values 0, 1 and 2, and leaves the
        // background unchanged for any other value.
        mTrainType = data.getSearchIsExpress();
        
        setDepartStation(fromarea, mDepartStationString);
        setArriveStation(toarea, mArriveStationString);
        setRoundTripDepartTime(mDepartDateString, mDepartTimeString);
        setRoundTripArriveTime(mReturnDateString, mReturnTimeString);
        setOneWayDepartTime(mDepartDateString, mDepartTimeString);
        
        // This replaces the dialogs built in onCreateView, with their listeners.
        mDepartTrainDateTimeDialog = new TrainDateTimeDialog(getActivity(), mDepartTimeString, mDepartDateTimeListener);
        mReturnTrainDateTimeDialog = new TrainDateTimeDialog(getActivity(), mReturnTimeString, mReturnDateTimeListener);
                
        setTrainTypeBackgroud(mTrainType);
        
        // The save code writes search type 2 for one-way and 1 for round trip. Any value other
        // than 2 therefore opens in round-trip mode.
        if(data.getSearchType() == 2){
            setOnewayView();             
        }else{
            setRoundTripView(); 
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    
    
    /**
     * Handles the result of the search activity that inquireOnClick started with request code 120.
     * On RESULT_OK with intent flags equal to 120, it opens MyTicketsFragement, passing the
     * returned ticket history data when present and null arguments otherwise.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 120) {
            if (resultCode == Activity.RESULT_OK) {
                // data is used here without a null check, so an OK result for this request must
                // carry an Intent.
                if (data.getFlags() == 120) {
                    TicketHistoryData ticketHistoryData = null;
                    Bundle args = null;
                    ticketHistoryData = data.getParcelableExtra("KEY_OF_TICKETHISTORYDATA");
                    if (ticketHistoryData != null) {
                        args = new Bundle();
                        args.putParcelable("KEY_OF_TICKETHISTORYDATA", ticketHistoryData);
                    }
                    final MyTicketsFragement newContent = new MyTicketsFragement();
                    newContent.setArguments(args);
                    
                    SlideMenuActivity fca = (SlideMenuActivity)getActivity();
                    // The title is changed before the content is switched, so it already matches
                    // the new fragment.
                    fca.setTitleText(R.string.my_ticket);

                    if (newContent != null) {
                        switchFragment(newContent);
                    }
                }
            }
        }
    }
    
    
    /**
     * Does nothing when the fragment is detached or when the host is not SlideMenuActivity.
     */
    private void switchFragment(Fragment fragment) {
      if (getActivity() == null){
          return;
      }

      if (getActivity() instanceof SlideMenuActivity) {
          SlideMenuActivity fca = (SlideMenuActivity) getActivity();
          fca.switchContent(fragment);
      }
  }

    /**
     * Shows the round-trip panel and redraws both of its sides from the fields, so times picked in
     * one-way mode carry over.
     */
    private void roundTripOnClick() {
        setRoundTripView();
        setRoundTripDepartTime(mDepartDateString, mDepartTimeString);
        setRoundTripArriveTime(mReturnDateString, mReturnTimeString);
    }
    /**
     * Marks the round-trip button as selected with button_b, saves the mode to the singleton, and
     * swaps the visible time panel.
     */
    private void setRoundTripView() {
        mIsRoundTrip = true;
        userInfoSingleton.setBookingSelectedIsRoundTrip(mIsRoundTrip);
        mOnewayButton.setBackgroundResource(R.drawable.button_s);
        mRoundTripButton.setBackgroundResource(R.drawable.button_b);
        mTimeRoundTripLinearLayout.setVisibility(View.VISIBLE);
        mTimeOneWayRelativeLayout.setVisibility(View.GONE);
        mBackgroundRollerCenterImageView.setBackgroundResource(R.drawable.roller_c);
    }
    
    
    /**
     * Only the departure is redrawn, because the one-way panel has no return side. The return
     * fields keep their values for a later switch back.
     */
    private void onewayOnClick() {
        setOnewayView();
        setOneWayDepartTime(mDepartDateString, mDepartTimeString);
    }
    
    private void setOnewayView(){
        mIsRoundTrip = false;
        userInfoSingleton.setBookingSelectedIsRoundTrip(mIsRoundTrip);
        mOnewayButton.setBackgroundResource(R.drawable.button_b);
        mRoundTripButton.setBackgroundResource(R.drawable.button_s);
        mTimeRoundTripLinearLayout.setVisibility(View.GONE);
        mTimeOneWayRelativeLayout.setVisibility(View.VISIBLE);
        mBackgroundRollerCenterImageView.setBackgroundResource(R.drawable.roller2_c);
    }
    
    /**
     * The names and IDs are swapped in the fields, while the area labels are swapped through the
     * text views, because mDepartAreaID and mArriveReturnAreaID hold IDs and not names. Those area
     * IDs are swapped as well, but the singleton values are not.
     */
    private void reverseStationOnClick() {
        UtilDebug.Log("BuyTicketFragment", "mDepartStationString: "+mDepartStationString
            +"\nmArriveStationString: "+mArriveStationString);
        
        String tmpStation = mDepartStationString;
        mDepartStationString = mArriveStationString;
        mArriveStationString = tmpStation;
        
        UtilDebug.Log("BuyTicketFragment", "mDepartStationString: "+mDepartStationString
            +"\nmArriveStationString: "+mArriveStationString);
        
        
        String tmpStationId = mDepartStationID;
        mDepartStationID = mArriveReturnStationID;
        mArriveReturnStationID = tmpStationId;

        String tmpAreaId = mDepartAreaID;
        mDepartAreaID = mArriveReturnAreaID;
        mArriveReturnAreaID = tmpAreaId;

        // All four labels are read before either setter runs. Reading them after setDepartStation
        // would copy the arrival text into both sides.
        String departArea = mDepRegionTextView.getText().toString();
        String departStation = mDepStationTextView.getText().toString();
        String arriveArea = mArrRegionTextView.getText().toString();
        String arriveStation = mArrStationTextView.getText().toString();

        setDepartStation(arriveArea, arriveStation);
        setArriveStation(departArea, departStation);
    }
    
    /**
     * Steps 2 → 0 → 1 → 2. For example, (2+1)%3 = 0 and (0+1)%3 = 1.
     */
    private void selectTrainTypeOnClick() {
        mTrainType =(mTrainType+1)%3;
        setTrainTypeBackgroud(mTrainType);
    }

    /**
     * Chooses one drawable per value, using the _tc variants under the Taiwan locale. Any value
     * outside 0, 1 and 2 leaves the current background in place.
     */
    private void setTrainTypeBackgroud(int trainType) {
        if (LanguageUtility.getLocale().equals(Locale.TAIWAN)) {
            if (trainType == 1 ) {
                mTrainTypeRelativeLayout.setBackgroundResource(R.drawable.pick1_tc);
            } else if (trainType == 2) {
                mTrainTypeRelativeLayout.setBackgroundResource(R.drawable.pick2_tc);
            } else if (trainType == 0) {
                mTrainTypeRelativeLayout.setBackgroundResource(R.drawable.pick3_tc);
            }
        } else {
            if (trainType == 1 ) {
                mTrainTypeRelativeLayout.setBackgroundResource(R.drawable.pick1);
            } else if (trainType == 2) {
                mTrainTypeRelativeLayout.setBackgroundResource(R.drawable.pick2);
            } else if (trainType == 0) {
                mTrainTypeRelativeLayout.setBackgroundResource(R.drawable.pick3);
            }
        }
    }
    
    /**
     * Opens the shared departure dialog on the date shown in the one-way panel. Its listener then
     * updates both panels.
     */
    private void oneWayTimeOnClick() {
        String dateString = mOneWayDateTextView.getText().toString();

        mDepartTrainDateTimeDialog.setCurrentDay(dateString);
        mDepartTrainDateTimeDialog.show();
    }

    /**
     * An empty date leaves the panel untouched, which is why the empty strings from initValue draw
     * nothing. The weekday is wrapped in parentheses, so a weekday W is shown as (W).
     */
    private void setOneWayDepartTime(String dateString, String timeString) {
        if(!TextUtils.isEmpty(dateString)){
            String weekday;

            mOneWayDateTextView.setText(dateString);
            weekday = "("+ACUtility.getWeekDayFromDate(dateString)+")";
            mOneWayWeekDayTextView.setText(weekday);
            mOneWayTimeTextView.setText(timeString);
        }
    }
        
    private void roundTripDepTimeOnClick() {
        String dateString = mDepDateTextView.getText().toString();

        mDepartTrainDateTimeDialog.setCurrentDay(dateString);
        mDepartTrainDateTimeDialog.show();
    }


    /**
     * Before drawing the new departure, moves the return to the same date and time when
     * compareFromToData returns true for the new departure date and the return date currently
     * shown. Only dates are compared, and an empty return panel skips the check.
     */
    private void setRoundTripDepartTime(String dateString, String timeString) {
        if(!TextUtils.isEmpty(dateString)){
            String weekday;
            
            String ArrTextViewData = mArrDateTextView.getText().toString();
            if(!TextUtils.isEmpty(ArrTextViewData)){
                if(ACUtility.compareFromToData(dateString, ArrTextViewData)){
                    setRoundTripArriveTime(dateString, timeString);
                    mReturnDateString = dateString;
                    mReturnTimeString = timeString;
                }
            }
            
            mDepDateTextView.setText(dateString);
            weekday = "("+ACUtility.getWeekDayFromDate(dateString)+")";
            mDepWeekDayTextView.setText(weekday);
            mDepTimeTextView.setText(timeString);
        }
    }
    
    /**
     * Uses the separate return dialog, whose listener updates only the return side and the return
     * fields.
     */
    private void roundTripReturnTimeOnClick() {
      String dateString = mArrDateTextView.getText().toString();
      mReturnTrainDateTimeDialog.setCurrentDay(dateString);
      mReturnTrainDateTimeDialog.show();
   }

    /**
     * Same drawing as the one-way setter, but for the return panel. Empty dates are ignored.
     */
    private void setRoundTripArriveTime(String dateString, String timeString) {
        if(!TextUtils.isEmpty(dateString)){
            String weekday;
            mArrDateTextView.setText(dateString);
            weekday = "("+ACUtility.getWeekDayFromDate(dateString)+")";
            mArrWeekDayTextView.setText(weekday);
            mArrTimeTextView.setText(timeString);
        }
    }
    
    private void inquireDepartStationOnClick() {
        mDepartSelectAreaStationDialog.show();
    }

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
     * Packs the current fields into TCBuyTicketMainData and starts the result activity with
     * request code 120, which onActivityResult handles. Trip type 1 means round trip and 0 means
     * one-way in this data, unlike the 1 and 2 search types stored in favorites.
     */
    private void inquireOnClick() {
        if(checkBaseLogic()){
            TCBuyTicketMainData data = new TCBuyTicketMainData();
            data.setTrainType(mTrainType);
            data.setDepartStationID(mDepartStationID);
            data.setDepartStationString(mDepartStationString);
            data.setArriveReturnStationID(mArriveReturnStationID);
            data.setArriveStationString(mArriveStationString);
            data.setDepartDateString(mDepartDateString);
            data.setDepartTimeString(mDepartTimeString);
            data.setReturnDateString(mReturnDateString);
            data.setReturnTimeString(mReturnTimeString);
            if (mIsRoundTrip) {
                data.setTripType(1);
            } else {
                data.setTripType(0);
            }

            UtilDebug.Log("BuyTicketFragment", "inquireOnClick mDepartStationID:" + mDepartStationID +
                "\nmArriveReturnStationID" + mArriveReturnStationID +
                "\nmDepartDate" + mDepartDateString +" "+mDepartTimeString+
                "\nmReturnDate" + mReturnDateString+" "+mReturnTimeString);
            
            Intent intent = new Intent(getActivity(), BookingTicketsResultV2Activity.class);
            intent.putExtra("KEY_OF_TICKET_MAIN_DATA", data);
            startActivityForResult(intent, 120);
        }
    }
    
    /**
     * Checks three things in order and toasts only the first failure: the departure date is not
     * before today, the two stations differ, and for a round trip the return is later than the
     * departure. Returns true only when every check passes.
     */
    private boolean checkBaseLogic(){
        boolean success = false;
        long todayMilliseconds = ACUtility.getMillisecondsByDateFormatYYYYMMDD(ACUtility.getNowDateyyyyMMdd());
        long departDateMilliseconds = ACUtility.getMillisecondsByDateFormatYYYYMMDD(mDepartDateString);
        // Compares whole days only, so a time earlier today is still accepted as a valid
        // departure.
        if( todayMilliseconds > departDateMilliseconds){
            toastMessage(R.string.tc_error_depart_time);
        }else if (mDepartStationID.equalsIgnoreCase(mArriveReturnStationID)) {
            toastMessage(R.string.tc_error_same_depart_arrive_station);
        } else {
            if(mIsRoundTrip){
                long returnDateMilliseconds = ACUtility.getMillisecondsByDateFormatYYYYMMDD(mReturnDateString);
                if(returnDateMilliseconds < departDateMilliseconds){
                    toastMessage(R.string.tc_error_depart_arrive_time);
                }else if(returnDateMilliseconds == departDateMilliseconds){
                    long departTimeMilliseconds = ACUtility.getMillisecondsByTimeFormatHHmm(mDepartTimeString);
                    long returnTimeMilliseconds = ACUtility.getMillisecondsByTimeFormatHHmm(mReturnTimeString);
                    if(returnTimeMilliseconds <= departTimeMilliseconds){
                        toastMessage(R.string.tc_error_depart_arrive_time);
                    }else{
                        success = true;
                    }
                }else{
                    success = true;
                }
            }else{
                success = true;
            }
        }
        
        return success;
    }
    
    private void toastMessage(int ids){
        Toast.makeText(getActivity(), ids, Toast.LENGTH_SHORT).show();
    }

    private void favoriteOnClick() {
    }
    
    /**
     * Runs the duplicate check and the insert on a new thread, reading the form fields as they are
     * when that thread runs. The dialogs are posted back through mHandler because they must be
     * shown on the UI thread. Exceptions in either step are printed and swallowed.
     */
    private void saveFavoriteOnBackGroundThreadProcess() {
        try {
            Thread thread = new Thread(new Runnable() {
                
                @Override
                public void run() {
                    try {
                        RailwayDBControlSingleton railwayDBControlSingleton = WELVEBEXApplication.getRailwayDBControlSingletonInstance();
                        if (mIsRoundTrip) {
                            // Round trips use search type 1. A duplicate means the same stations,
                            // train type and search type; dates and times are not compared.
                            mIsCollceted = isCollectDataByStation(mDepartStationID,mArriveReturnStationID ,mTrainType, 1);
                            // A null name or time takes the else branch and shows the
                            // already-collected dialog, just like a real duplicate.
                            if (!mIsCollceted && mDepartStationString != null
                                && mArriveStationString != null && mDepartTimeString != null && mReturnTimeString != null) {
                                Favorites tmpFavorites = new Favorites();
                                tmpFavorites.setFavoriteID(ACUtility.getUUIDString());
                                tmpFavorites.setFavoriteType(0);
                                tmpFavorites.setSearchType(1);
                                tmpFavorites.setFromArea(mDepartAreaID);
                                tmpFavorites.setFromStation(mDepartStationID);
                                tmpFavorites.setToStation(mArriveReturnStationID);
                                tmpFavorites.setToArea(mArriveReturnAreaID);
                                tmpFavorites.setSearchIsExpress(mTrainType);
                                tmpFavorites.setSearchDepartureTime(mDepartDateString + " " + mDepartTimeString);
                                tmpFavorites.setSearchReturnTime(mReturnDateString + " "+ mReturnTimeString);
                                tmpFavorites.setUpdateTime(ACUtility.getNowFormattedDateString());
                                tmpFavorites.setCreateTime(ACUtility.getNowFormattedDateString());
                                railwayDBControlSingleton.insertFavorites(tmpFavorites);
                                showSuccessOnMainThread();
                            }else{
                                showCollectedOnMainThread();
                            }
                        } else {
                            // One-way uses search type 2, which setDataFromFavorite reads back to
                            // choose the one-way view.
                            mIsCollceted = isCollectDataByStation(mDepartStationID,mArriveReturnStationID ,mTrainType, 2);
                            if (!mIsCollceted && mDepartStationString != null
                                && mArriveStationString != null &&  mDepartTimeString != null) {
                                Favorites tmpFavorites = new Favorites();
                                tmpFavorites.setFavoriteID(ACUtility.getUUIDString());
                                tmpFavorites.setFavoriteType(0);
                                tmpFavorites.setSearchType(2);
                                tmpFavorites.setFromArea(mDepartAreaID);
                                tmpFavorites.setFromStation(mDepartStationID);
                                tmpFavorites.setToStation(mArriveReturnStationID);
                                tmpFavorites.setToArea(mArriveReturnAreaID);
                                tmpFavorites.setSearchIsExpress(mTrainType);
                                tmpFavorites.setSearchDepartureTime(mDepartDateString + " "+ mDepartTimeString);
                                // Return date and time are stored even for one-way favorites,
                                // holding whatever values the return fields currently have.
                                tmpFavorites.setSearchReturnTime(mReturnDateString + " " + mReturnTimeString);
                                tmpFavorites.setUpdateTime(ACUtility.getNowFormattedDateString());
                                tmpFavorites.setCreateTime(ACUtility.getNowFormattedDateString());
                                railwayDBControlSingleton.insertFavorites(tmpFavorites);
                                showSuccessOnMainThread();
                            }else{
                                showCollectedOnMainThread();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Called from the worker thread, so the dialog is posted to the UI thread. It returns early if
     * the fragment has been detached by the time the post runs.
     */
    private void showCollectedOnMainThread() {
        try {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }
                    CollectSuccessDialog collectSuccessDialog = new CollectSuccessDialog(getActivity(), getActivity().getString(R.string.collect_already_exclamation));
                    collectSuccessDialog.show();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Posted the same way as the collected dialog, but this dialog is built with a second text
     * taken from R.string.booking_ok.
     */
    private void showSuccessOnMainThread() {
        try {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    CollectSuccessDialog collectSuccessDialog = new CollectSuccessDialog(getActivity(), getString(R.string.collect_success_exclamation), getString(R.string.booking_ok));
                    collectSuccessDialog.show();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Routes every click registered in onCreateView by view ID. Any unknown ID falls through to
     * the default case and does nothing.
     */
    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            UtilDebug.Log("ButtonClickListener", "v = " + v.getId());
            switch (v.getId()) {
                case R.id.roundTripButton:
                    roundTripOnClick();
                    break;
                
                case R.id.onewayButton:
                    onewayOnClick();
                    break;
                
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
                
                case R.id.relativeLayoutStationTimeRight:
                    roundTripReturnTimeOnClick();
                    break;
                
                case R.id.relativeLayoutTimeOneWay:
                    oneWayTimeOnClick();
                    break;
                
                case R.id.buttonInquire:
                    inquireOnClick();
                    break;
                
                case R.id.buttonFavorite:
                    saveFavoriteOnBackGroundThreadProcess();
                    break;
                
                case R.id.buttonSelectTrainType:
                    selectTrainTypeOnClick();
                    break;
                    
                case R.id.titleRightIconImageView:
                    // The fare dialog is rebuilt on every tap with the current station IDs, so it
                    // reflects reversals and picks made since it was last opened. Its click
                    // listener ignores every value.
                    mFareByTwoStationDialog = new FareByTwoStationDialog(mDepartStationID, mArriveReturnStationID , getActivity(),new FareByTwoStationDialog.TCDialogListener() {
                        @Override
                        public void onDialogClick(int which) {
                            switch (which) {
                                default:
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

    // Whether a favorite with the same stations, train type and search type is already stored
    
    public boolean isCollectDataByStation(String departStation, String returnStation, int trainType, int searchType) {
        // Loads all stored favorites and scans them in order, stopping at the first match. An
        // empty list gives false. This is called from the favorite worker thread, so the database
        // read does not block the UI.
        boolean isCollected = false;
        RailwayDBControlSingleton railwayDBControlSingleton = WELVEBEXApplication.getRailwayDBControlSingletonInstance();
        ArrayList<Favorites> tmpfavorites = railwayDBControlSingleton.selectAllFavorites();
        for (int i = 0; i < tmpfavorites.size(); i++) {
            // All four conditions must hold at once. Stations are matched with case-sensitive
            // equals, unlike the case-insensitive check in checkBaseLogic.
            if ((tmpfavorites.get(i).getSearchType() == (searchType)) && 
                (tmpfavorites.get(i).getFromStation().equals(departStation)) &&
                (tmpfavorites.get(i).getToStation().equals(returnStation)) &&
                (tmpfavorites.get(i).getSearchIsExpress() == (trainType))){
                isCollected = true;
                break;
            }
        }

        return isCollected;
    }
}
