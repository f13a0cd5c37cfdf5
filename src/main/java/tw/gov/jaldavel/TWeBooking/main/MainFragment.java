/*
 * Home menu screen of the booking app, and the place where local railway data is kept up to date.
 * When the view is built, it forwards to TCVerifyWithServerActivity if the launch intent asks for
 * it, gives every tile one touch listener that swaps in a feature fragment through
 * SlideMenuActivity.switchContent, and fills the locale-dependent train labels on a worker thread.
 * Each onResume starts a background version check against RailWayService: new M data is downloaded
 * and imported into the local database at once, while O or V data is offered in a dialog that
 * opens DownloadVerifyDataActvity. Two local broadcast receivers, live only between onResume and
 * onPause, keep the unread news badge current. The URL and date fields are written by the check
 * thread and read later by the dialog's click listener on the UI thread.
 */
package tw.gov.jaldavel.TWeBooking.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.dialog.CollectSuccessDialog;
import tw.gov.jaldavel.TWeBooking.dialog.ConfirmMessageDialog;
import tw.gov.jaldavel.TWeBooking.dialog.MainMyTicketsInquireDialog;
import tw.gov.jaldavel.TWeBooking.dialog.MainTrainStationInquireDialog;
import tw.gov.jaldavel.TWeBooking.dialog.SynchronizeFailDialog;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.api.RailWayService;
import tw.gov.jaldavel.TWeBooking.ecp.cache.MainMenuSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.cache.UserInfoSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.LanguageUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;
import tw.gov.jaldavel.TWeBooking.fragment.BuyTicketFragment;
import tw.gov.jaldavel.TWeBooking.fragment.CollectionFragment;
import tw.gov.jaldavel.TWeBooking.fragment.EVERY8DECPBaseFragement;
import tw.gov.jaldavel.TWeBooking.fragment.InquireAvailableTicketsFragment;
import tw.gov.jaldavel.TWeBooking.fragment.InquireMyTicketsFragement;
import tw.gov.jaldavel.TWeBooking.fragment.MyTicketsFragement;
import tw.gov.jaldavel.TWeBooking.fragment.NewsFragment;
import tw.gov.jaldavel.TWeBooking.fragment.RailwayPoliceInfoFragment;
import tw.gov.jaldavel.TWeBooking.fragment.SettingFragment;
import tw.gov.jaldavel.TWeBooking.fragment.StationRealTimeFragment;
import tw.gov.jaldavel.TWeBooking.fragment.TrainRealTimeFragment;
import tw.gov.jaldavel.TWeBooking.main.data.DownloadData;
import tw.gov.jaldavel.TWeBooking.setting.DownloadVerifyDataActvity;
import tw.gov.jaldavel.TWeBooking.train.data.CarClassInfo;
import tw.gov.jaldavel.TWeBooking.train.data.DiscountFaresData;
import tw.gov.jaldavel.TWeBooking.train.data.RemovedCarClassData;
import tw.gov.jaldavel.TWeBooking.train.data.RemovedStationAreaData;
import tw.gov.jaldavel.TWeBooking.train.data.RemovedStationAreaMappingData;
import tw.gov.jaldavel.TWeBooking.train.data.RemovedStationData;
import tw.gov.jaldavel.TWeBooking.train.data.StationAreaInfo;
import tw.gov.jaldavel.TWeBooking.train.data.StationAreaMapping;
import tw.gov.jaldavel.TWeBooking.train.data.StationInfo;
import tw.gov.jaldavel.TWeBooking.train.data.StationSpacing;
import tw.gov.jaldavel.TWeBooking.train.data.TrainDateInfo;
import tw.gov.jaldavel.TWeBooking.train.data.TrainInfo;
import tw.gov.jaldavel.TWeBooking.train.data.TrainTimeInfo;
import tw.gov.jaldavel.TWeBooking.train.db.RealRailwayDBControlSingleton;
import tw.gov.jaldavel.TWeBooking.train.schedule.TCVerifyWithServerActivity;

/**
 * Fragment shown as the main page inside SlideMenuActivity. Every tile's flag and fragment pass
 * through startActivityByflag, which casts the host activity to SlideMenuActivity, so the fragment
 * must be hosted there.
 */
public class MainFragment extends EVERY8DECPBaseFragement {

   
	/**
	 * Menu flags passed to startActivityByflag and then on to switchContent. MAINPAGE and any
	 * value without its own case (INFORMATION and FEEDBACK here) fall through to the default, so a
	 * plain empty Fragment is switched in with that flag.
	 */
	public final static int MAINPAGE = 0;
    public final static int RESERVE = 1;
    public final static int INQUIRE_AVAILABLE = 2;
    public final static int REALTIME_STATION = 3;
    public final static int REALTIME_TRAIN = 4;
    public final static int MYTICKET_INQUIRE = 5;
    public final static int MYTICKET = 6;
    public final static int FAVORITE = 7;
	public final static int NEWS = 8;
    public final static int INFORMATION = 9;
    public final static int FEEDBACK = 10;
    public final static int RAIOLWAY_POLICE_INFO = 11;
    public final static int SETTING = 12;
   
    public static final int SYNCHRONIZE = 100;
        
	/**
	 * mActivity and mContext both hold the same getActivity() result, captured in onCreateView, so
	 * they are null until the view has been created.
	 */
	private Activity mActivity;
    private Context mContext;
    /**
     * Read by queryUpdateProcess on the check thread for the stored M/O/V dates and the
     * online-inquire flag, and written back when an M import succeeds.
     */
    private UserInfoSingleton userinfo;
	
    private RelativeLayout mReserveRelativeLayout;
    private RelativeLayout mMyTicketRelativeLayout;
    private RelativeLayout mNewsRelativeLayout;
    private RelativeLayout mTrainRealTimeRelativeLayout;
    private RelativeLayout mFavoriteRelativeLayout;
	private RelativeLayout mSettingRelativeLayout;
	private RelativeLayout mAvailableTicketsLayout;
	private RelativeLayout mRailWayPoliceInfoLayout;
	/**
	 * Container of the unread news badge; updateNewsItemDataUnreadCount hides it when the
	 * public-channel unread count is 0.
	 */
	private RelativeLayout mRelativeLayoutNewsCount;
	
    private TextView mReserveTextView;
    private TextView mMyTicketTextView;
	private TextView mNewsTextView;
	private TextView mTextViewNewsCount;
    private TextView mTrainRealTimeTextView;
    private TextView mFavoriteTextView;
    private TextView mSettingTextView;
    
    
    /**
     * Both receivers are created once per onCreateView, registered on every onResume and
     * unregistered on every onPause, so they react only while the fragment is resumed.
     */
    private MainMenuRefreshedBroadcastReceiver mMainMenuRefreshedBroadcastReceiver;
    private MsgRecordNeedRefreshBroadcastReceiver mMsgRecordNeedRefreshBroadcastReceiver;
    
    /**
     * Gates the synchronize dialog in showSynDialogOnMainThread; onCreateView resets it to false,
     * so each new view starts with the dialog allowed.
     */
    private boolean mIsFinishActivity;
    
    private ConfirmMessageDialog mOffLineConfirmMessageDialog;
    private CollectSuccessDialog mFinishDialog;
    
    /**
     * An empty DownloadData created with the view; its file size goes into the synchronize message
     * and the object itself is handed to TCVerifyWithServerActivity.
     */
    private DownloadData mDownloadData;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
    	// Both references are taken here, before anything else runs, because hasNetwork, the
    	// dialogs and the worker threads all use them.
    	mContext = getActivity();
    	mActivity = getActivity();
        //*************for data synchronize***************//
        if (mActivity.getIntent().getFlags() == 160) 
		{
			// Only when the host activity's launch intent has flags exactly equal to 160 (an
			// equality test, not a bit test) is its "KEY_OF_DOWNLOAD" parcelable forwarded to
			// TCVerifyWithServerActivity; the menu is still built afterwards.
			Intent tmpIntent = new Intent(mActivity, TCVerifyWithServerActivity.class);
			tmpIntent.putExtra("KEY_OF_DOWNLOAD", (Parcelable) mActivity.getIntent().getParcelableExtra("KEY_OF_DOWNLOAD"));
			startActivity(tmpIntent);
		} 
        // Inflated with a null root, so the view is returned unattached and the fragment manager
        // adds it to the container.
        View v = inflater.inflate(R.layout.activity_main_page, null);
        userinfo = WELVEBEXApplication.getUserInfoSingletonInstance();
        
        // Receivers are built here but registered only in onResume.
        mMainMenuRefreshedBroadcastReceiver = new MainMenuRefreshedBroadcastReceiver();
        mMsgRecordNeedRefreshBroadcastReceiver = new MsgRecordNeedRefreshBroadcastReceiver();
        
        //********** Initial Relative Layout*************//
        mReserveRelativeLayout = (RelativeLayout) v.findViewById(R.id.relativeLayoutReserve);
        mMyTicketRelativeLayout = (RelativeLayout) v.findViewById(R.id.relativeLayoutMyTicket);
        mNewsRelativeLayout = (RelativeLayout) v.findViewById(R.id.relativeLayoutNews);
        mTrainRealTimeRelativeLayout = (RelativeLayout) v.findViewById(R.id.relativeLayoutTrainRealTime);
        mFavoriteRelativeLayout = (RelativeLayout) v.findViewById(R.id.relativeLayoutFavorite);
        mSettingRelativeLayout = (RelativeLayout) v.findViewById(R.id.relativeLayoutSetting);
        mRailWayPoliceInfoLayout = (RelativeLayout)v.findViewById(R.id.relativeLayoutRailPoliceInfo);
        mAvailableTicketsLayout = (RelativeLayout)v.findViewById(R.id.relativeLayoutAvailableTickets);
        
        
        
        
        mReserveTextView = (TextView) v.findViewById(R.id.textViewReserve);
        mMyTicketTextView = (TextView) v.findViewById(R.id.textViewMyTicket);
        mNewsTextView = (TextView) v.findViewById(R.id.textViewNews);
        mTrainRealTimeTextView = (TextView) v.findViewById(R.id.textViewTrainRealTime);
        mFavoriteTextView = (TextView) v.findViewById(R.id.textViewFavorite);
        mSettingTextView = (TextView) v.findViewById(R.id.textViewSetting);
        mTextViewNewsCount = (TextView)v.findViewById(R.id.TextViewNewsCount);
        mRelativeLayoutNewsCount = (RelativeLayout)v.findViewById(R.id.RelativeLayoutNewsCount);
        //****************End*****************//
        
        
        //******************Set Relative Layout Click Event********************* //
        ExOnTouchView onTouchView = new ExOnTouchView();
        // One ExOnTouchView instance serves all eight tiles; it tells them apart by view id when
        // the finger lifts.
        mReserveRelativeLayout.setOnTouchListener(onTouchView);
        mMyTicketRelativeLayout.setOnTouchListener(onTouchView);
        mNewsRelativeLayout.setOnTouchListener(onTouchView);
        mTrainRealTimeRelativeLayout.setOnTouchListener(onTouchView);
        mFavoriteRelativeLayout.setOnTouchListener(onTouchView);
        mSettingRelativeLayout.setOnTouchListener(onTouchView);
        mRailWayPoliceInfoLayout.setOnTouchListener(onTouchView);
        mAvailableTicketsLayout.setOnTouchListener(onTouchView);
        //********************* End ***************************//
        
        mDownloadData = new DownloadData();
        
        // Cleared before runDBInBackGround starts, so a dialog raised during this view's lifetime
        // is not held back by an earlier view's state.
        mIsFinishActivity = false;
        // The train-type labels are filled off the UI thread, so the shared singleton lists can
        // still be unset for a moment after the view returns.
        runDBInBackGround();
        return v;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
    	super.onActivityResult(requestCode, resultCode, data);
    	switch (requestCode) {
		// UPDATE_DATA is the request code used when DownloadVerifyDataActvity is started from the
		// offline confirm dialog; only a finished update shows the finish dialog.
		case UPDATE_DATA:
			if (resultCode == Activity.RESULT_OK) {
				showFinishDialog();
			}
			break;

		default:
			break;
		}
    }
    
    /**
     * Builds a new CollectSuccessDialog on every call and keeps only the latest one in
     * mFinishDialog.
     */
    private void showFinishDialog(){
    	mFinishDialog = new CollectSuccessDialog(mContext,getResources().getString(R.string.finish_version));
    	mFinishDialog.show();
    }
    //**************************************************************//
    private void runDBInBackGround() {
        // Fills the shared railway info singleton on a new thread: the train-number and line-type
        // label lists, chosen by locale, and mTrainTypeHashMap, mapping each car class from the
        // local database to its Chinese or English name. The surrounding try covers only creating
        // and starting the thread; an exception thrown inside run is not caught here.
        try {
        	Thread th = new Thread(new Runnable() {
                @Override
                public void run() {
                	RealRailwayDBControlSingleton instance = WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance();
                	ArrayList<CarClassInfo> CarClassInfoList = instance.selectAllCarClassInfo();
            		
            		// Only a locale equal to Locale.TAIWAN (zh_TW) gets Chinese labels; every
            		// other locale, other Chinese variants included, gets the English ones.
            		if(LanguageUtility.getLocale().equals(Locale.TAIWAN)){
            			// Each list is replaced by a new ArrayList rather than changed in place.
            			// Both language branches keep the same three-entry order, so an index
            			// means the same thing in either language.
            			WELVEBEXApplication.getRailwayInfoSingletonInstance().mTrainNumberTypeArrayList  = new ArrayList<String>(Arrays.asList(new String[]{"非對號列車","對號列車","所有車種"}));
            			WELVEBEXApplication.getRailwayInfoSingletonInstance().mTrainLineTypeArrayList = new ArrayList<String>(Arrays.asList(new String[]{"-","山","海"}));
            		}else{
            			WELVEBEXApplication.getRailwayInfoSingletonInstance().mTrainNumberTypeArrayList  = new ArrayList<String>(Arrays.asList(new String[]{"Ordinary","Express","All Types"}));
            			WELVEBEXApplication.getRailwayInfoSingletonInstance().mTrainLineTypeArrayList = new ArrayList<String>(Arrays.asList(new String[]{"-","Mountain Line","Coast Line"}));
            		}
        			// Entries are only put, never cleared, so car classes from an earlier run
        			// remain; a repeated CarClass key is overwritten with the newer name. For
        			// example, if two rows share a key, the later row's name is the one kept.
        			for(int i=0;i<CarClassInfoList.size();i++){
            			if(LanguageUtility.getLocale().equals(Locale.TAIWAN)){
            				WELVEBEXApplication.getRailwayInfoSingletonInstance().mTrainTypeHashMap.put( CarClassInfoList.get(i).getCarClass(),CarClassInfoList.get(i).getChineseName());
                		}else{
                			WELVEBEXApplication.getRailwayInfoSingletonInstance().mTrainTypeHashMap.put( CarClassInfoList.get(i).getCarClass(),CarClassInfoList.get(i).getEnglishName());
                		}
            		}
        			
                }
            });
        	th.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    //*******************Check network is connect or not*******************//
    private boolean hasNetwork()
    {
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;
        
        ConnectivityManager conManager = (ConnectivityManager) mActivity.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // True only when there is an active network that is connected or connecting and reported
        // available; in every other case the method returns false.
        if (conManager != null) // have network
        {                                                                                
            NetworkInfo networInfo = conManager.getActiveNetworkInfo();
            if (networInfo != null
                    && networInfo.isConnectedOrConnecting()
                    && networInfo.isAvailable())
            {//has connected network
                return true;
            }
        }
        return haveConnectedWifi || haveConnectedMobile;
    }
    
    //**************Set background for relativelayout when pushed down or up**************// 
    private void setBackground(RelativeLayout relativeLayout, int focusState)
    {
        // 0 selects the pressed image; any other value, including the 1 used on release, selects
        // the normal image.
        if (focusState == 0)
            relativeLayout.setBackgroundResource(R.drawable.ticketclip_focus);
        else
            relativeLayout.setBackgroundResource(R.drawable.ticketclip);
    }
    
    /**
     * Maps a menu flag to a new fragment instance and hands both to
     * SlideMenuActivity.switchContent, so the flag reaches the host along with the fragment. The
     * cast throws ClassCastException if the host is any other activity.
     */
    private void startActivityByflag(int flag)
    {
    	// Starts as a plain Fragment so that MAINPAGE and unmatched flags still pass a non-null
    	// fragment to switchContent.
    	Fragment tmpFragment = new Fragment();
        switch (flag)
        {
            case MAINPAGE:
                break;
            
            case RESERVE:                	
                tmpFragment = new BuyTicketFragment();
                break;
                
            case INQUIRE_AVAILABLE:
                tmpFragment = new InquireAvailableTicketsFragment();
            	break;
        
            case REALTIME_STATION:
                tmpFragment = new StationRealTimeFragment();
            	break;
            
            case REALTIME_TRAIN:
            	tmpFragment = new TrainRealTimeFragment();
            	break;
                
            case MYTICKET_INQUIRE:
                tmpFragment = new InquireMyTicketsFragement();
                break;
                
            case MYTICKET:
            	tmpFragment = new  MyTicketsFragement();
                break;
                
            case FAVORITE:
                // CollectionFragment is the only one built with the activity passed in, which it
                // receives through its constructor.
                tmpFragment = new CollectionFragment(getActivity());
                break;
            case NEWS:
                tmpFragment = new NewsFragment();
                break;
                
            case SETTING:
                tmpFragment = new SettingFragment();
            	break;
            case RAIOLWAY_POLICE_INFO:
            	tmpFragment = new RailwayPoliceInfoFragment();
            	break;
            default:
                break;
        }
        ((SlideMenuActivity)getActivity()).switchContent(tmpFragment,flag);
    }
    
    /**
     * Each resume starts a fresh version check, shows the cached unread count at once, asks for
     * the counts to be reloaded, and registers the receivers that react when that reload or a new
     * message arrives.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        
        // queryUpdateProcess is synchronized on this fragment, so checks started by resumes close
        // together run one after another rather than at the same time.
        runSynchronousThread();
        
        // The badge is drawn from the counts already cached, before the reload below finishes.
        updateNewsItemDataUnreadCount();
        loadMainMenuDataInBackground();
        
        
        //********************** Register Receiver ********************//
        WELVEBEXApplication.getLocalBroadcastManagerInstance().registerReceiver(
                mMainMenuRefreshedBroadcastReceiver, 
                new IntentFilter("ACTION_MAIN_MENU_REFRESHED_NOTIFY"));
        
        // ACTION_GET_NEW_MSG leads to a reload of the unread counts, not to a direct badge update;
        // the badge changes when ACTION_MAIN_MENU_REFRESHED_NOTIFY arrives.
        IntentFilter tmpFilter = new IntentFilter();
        tmpFilter.addAction("ACTION_GET_NEW_MSG");
        WELVEBEXApplication.getLocalBroadcastManagerInstance().registerReceiver(
                mMsgRecordNeedRefreshBroadcastReceiver,
                tmpFilter);        
    }
    
    @Override
    public void onPause()
    {
        // Unregisters the same two instances that onResume registered, so registrations do not
        // pile up across resume and pause cycles.
        super.onPause();
        
        WELVEBEXApplication.getLocalBroadcastManagerInstance().unregisterReceiver(mMainMenuRefreshedBroadcastReceiver);
        WELVEBEXApplication.getLocalBroadcastManagerInstance().unregisterReceiver(mMsgRecordNeedRefreshBroadcastReceiver);
    }
    
    /**
     * Re-reads the cached unread count into the badge each time the menu-refreshed broadcast
     * arrives.
     */
    private class MainMenuRefreshedBroadcastReceiver  extends  BroadcastReceiver
    {
        public void onReceive(Context context, Intent intent)
        {
            updateNewsItemDataUnreadCount();
        }
    }
    
    /**
     * The badge text is set even when the badge is hidden, so it already shows the current number
     * the next time it becomes visible.
     */
    private void updateNewsItemDataUnreadCount()
    {
        MainMenuSingleton mainMenu = WELVEBEXApplication.getMainMenuSingletonInstance();   
        // A count of 0 hides the badge entirely; any other value shows it with the number.
        if(mainMenu.getTotalUnreadCountForPublicChannel() == 0){
        	mRelativeLayoutNewsCount.setVisibility(View.GONE);
        }else{
        	mRelativeLayoutNewsCount.setVisibility(View.VISIBLE);
        }
        mTextViewNewsCount.setText( String.valueOf(mainMenu.getTotalUnreadCountForPublicChannel()));
        UtilDebug.Log("MainActivity", "updateNewsItemDataUnreadCount: " + mainMenu.getTotalUnreadCountForPublicChannel());
    }
    
    private void loadMainMenuDataInBackground()
    {
        MainMenuSingleton mainMenu = WELVEBEXApplication.getMainMenuSingletonInstance();
        // Starts the singleton's own background reload and returns at once; this method does not
        // wait for the result.
        mainMenu.loadUnreadCountDictionaryInBackground();
    }
    
    /**
     * Turns touches into tile clicks with press feedback. DOWN returns true to claim the gesture,
     * so the MOVE and UP events keep arriving; navigation happens on UP, chosen by the tile's id.
     */
    private class ExOnTouchView implements View.OnTouchListener
    {

        @Override
        public boolean onTouch(View v, MotionEvent e)
        {
            switch (e.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    ((RelativeLayout) v).setPadding(0, 0, 0, 40);
                    setBackground((RelativeLayout)v, 0);
                    return true;
                    
                case MotionEvent.ACTION_UP:
                    ((RelativeLayout) v).setPadding(0, 0, 0, 0);
                    setBackground((RelativeLayout)v, 1);
                    
                    switch (v.getId())
                    {
                        case R.id.relativeLayoutReserve:
                            	startActivityByflag(RESERVE);
                            return true;

                        case R.id.relativeLayoutTrainRealTime:
                                // Opens a chooser dialog: choice 1 opens the station real-time
                                // screen, choice 2 the train real-time screen, and any other value
                                // does nothing.
                                final MainTrainStationInquireDialog dialog = new MainTrainStationInquireDialog(
                                		mContext, 
										new MainTrainStationInquireDialog.TCDialogListener() {
                                    @Override
                                    public void onDialogClick(int i) {
                                    	Intent tmpIntent = new Intent(mContext,SlideMenuActivity.class);
                                    	switch (i) {
										case 1:
	                                        startActivityByflag(REALTIME_STATION);
											break;
										case 2:
											startActivityByflag(REALTIME_TRAIN);
											break;
										}
									}
								});
                                dialog.show();
                            return true;

                        case R.id.relativeLayoutMyTicket:
                                // Same pattern for tickets: choice 1 opens the ticket inquiry
                                // screen, choice 2 the saved tickets screen, and other values are
                                // ignored.
                                final MainMyTicketsInquireDialog dialog1 = new MainMyTicketsInquireDialog(mContext, 
										new MainMyTicketsInquireDialog.TCDialogListener() {
                                    @Override
                                    public void onDialogClick(int i) {
                                    	switch (i) {
										case 1:
											startActivityByflag(MYTICKET_INQUIRE);
											break;
										case 2:
											startActivityByflag(MYTICKET);
											break;
										}
                                    }
                                });
                                dialog1.show();
                                
                            return true;

                        case R.id.relativeLayoutFavorite:
                            	startActivityByflag(FAVORITE);
                            return true;
                        case R.id.relativeLayoutNews:
                               startActivityByflag(NEWS);
                            return true;

                        case R.id.relativeLayoutSetting:
                                startActivityByflag(SETTING);
                            
                            return true;
                        case R.id.relativeLayoutRailPoliceInfo:
        						startActivityByflag(RAIOLWAY_POLICE_INFO);
                        	return true;
                        case R.id.relativeLayoutAvailableTickets:
                                startActivityByflag(INQUIRE_AVAILABLE);
                            return true;

                        default:
                            break;
                    }
                    // An unknown tile id leaves the switch and returns false.
                    break;
                    
                case MotionEvent.ACTION_MOVE:
                    return true;
                    
                default:
                    break;
            }
            return false;
        }
        
    }
    /**
     * Runs queryUpdateProcess on a new thread so the network call and any import stay off the UI
     * thread.
     */
    private void runSynchronousThread()
    {
        try
        {
            Thread th = new Thread(new Runnable()
            {
                
                @Override
                public void run()
                {
                    queryUpdateProcess();
                }
            });
            th.start();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * The dates keep their values across calls; the URLs are cleared at the start of each check,
     * so only the files the latest reply names are imported or offered.
     */
    private String  MVersionDate = "",OVersionDate = "",VVersionDate = "";
    /**
     * Filled from the version reply; an empty string means no download for that data set.
     */
    private String  MFileUrl = "", OFileUrl = "", VFileUrl = "";
    /**
     * Written by loadZipDataProcess and read right after it in queryUpdateProcess, both on the
     * check thread.
     */
    private boolean mLoadZipDataSuccess = false;
    /**
     * Request code for DownloadVerifyDataActvity; onActivityResult compares it to decide whether
     * to show the finish dialog.
     */
    final private int UPDATE_DATA = 150;
    /**
     * Asks RailWayService which data sets are newer than the stored dates, copies the reply's
     * dates and URLs into the fields, imports M data at once, and offers O/V data through a
     * dialog. Any exception, including one from the network call, is printed and ends the check
     * with no change.
     */
    private synchronized void queryUpdateProcess()
    {
        

        try
        {
        	String TotalSize = "";
        	// URLs are cleared before the request, so a failed or non-zero reply leaves all three
        	// empty and triggers neither the import nor the offer.
        	MFileUrl = ""; OFileUrl = ""; VFileUrl = "";
        	
	        String mDate = userinfo.getMDate();
	        String vDate = userinfo.getVDate();
	        String oDate = userinfo.getODate();
	        
	        JsonNode resultNode;
	        boolean isOnLineQuery = userinfo.isOnlineInquire();
	        
	        // In online-inquire mode only the M date is sent, with empty O and V dates; otherwise
	        // all three stored dates are sent.
	        if(isOnLineQuery)
	        	resultNode = RailWayService.checkOutVersion(mDate,"","");
	        else
	        	resultNode = RailWayService.checkOutVersion(mDate,oDate,vDate);
        	if(resultNode.has("Description")){
        		String Description = resultNode.get("Description").asText();
        	}
        	// Fields are copied only when Status is 0; otherwise the URLs stay empty and nothing is
        	// imported or offered below.
        	if(resultNode.has("Status") && resultNode.get("Status").asInt() == 0){
        		if(resultNode.has("Description")){
            		String Description = resultNode.get("Description").asText();
            	}
        		if(resultNode.has("TotalSize")){
        			// Kept as text and passed unchanged into the offer message.
        			TotalSize = resultNode.get("TotalSize").asText();
            	}
            	if(resultNode.has("MDate")){
            		MVersionDate = resultNode.get("MDate").asText();
            	}
            	if(resultNode.has("MFileUrl")){
            		MFileUrl = resultNode.get("MFileUrl").asText();
            	}
            	if(resultNode.has("VDate")){
            		VVersionDate = resultNode.get("VDate").asText();
            	}
            	if(resultNode.has("ODate")){
            		OVersionDate = resultNode.get("ODate").asText();
            	}
            	if(resultNode.has("MFileUrl")){
            		MFileUrl = resultNode.get("MFileUrl").asText();
            	}
            	if(resultNode.has("OFileUrl")){
            		OFileUrl = resultNode.get("OFileUrl").asText();
            	}
            	if(resultNode.has("VFileUrl")){
            		VFileUrl = resultNode.get("VFileUrl").asText();
            	}
        	}
        	
	        // The stored M date is moved up only when the download and import succeed.
	        if(MFileUrl.length()>0){//decompressZipDataProcess&userinfo.setMDate(MVersionDate)
	        	// Downloads into a temp folder named "MFileUrl_file" and imports every database
	        	// file found; mLoadZipDataSuccess reports the outcome.
	        	decompressZipDataProcess(MFileUrl,"MFileUrl_file");
	        	if(mLoadZipDataSuccess){
	        		userinfo.setMDate(MVersionDate);
	        		userinfo.saveUserInfo();
	        	}
	        }
        	// The sum of the two lengths is above zero when at least one URL is non-empty; for
        	// example, an empty O URL and a 40-character V URL give 40, so the dialog is offered.
        	if(OFileUrl.length()+VFileUrl.length()>0){
        		// The V date is the one shown, even when only the O URL is set.
        		showOffLineConfirmDialog(VVersionDate,TotalSize);
        	}
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Runs on the check thread, so isVisible is tested there; when the fragment is not visible the
     * offer is dropped until a later resume repeats the check.
     */
    private void showOffLineConfirmDialog(final String VersionDate, final String TotalSize) {
    	if(isVisible()){
        	getActivity().runOnUiThread(new Runnable() {
    			
    			public void run() {
				    		String message = getResources().getString(R.string.offline_mode_message);
				            // Fills the resource's format arguments in order: V version date
				            // first, then total size.
				            String FinalMessage = String.format(message,VersionDate,TotalSize);
				    		mOffLineConfirmMessageDialog = new ConfirmMessageDialog(mContext, FinalMessage,mOfflineDialogButtonClickListener);
				    		mOffLineConfirmMessageDialog.show();
    		     
    		}
    		});
        }
	}
    /**
     * Button 1 opens DownloadVerifyDataActvity with all three URLs and the O/V dates; other ids do
     * nothing. The fields are read at click time, so they hold whatever the latest check stored.
     */
    private ConfirmMessageDialog.ConfirmDialogListener mOfflineDialogButtonClickListener = new ConfirmMessageDialog.ConfirmDialogListener() {
		
		@Override
		public void onDialogClick(int id) {
			switch (id) {
			case 1:
				Intent tmpIntent = new Intent();
				tmpIntent.putExtra("MFileUrl", MFileUrl);
				tmpIntent.putExtra("OFileUrl", OFileUrl);
				tmpIntent.putExtra("VFileUrl", VFileUrl);
				tmpIntent.putExtra("UPDATE_O_DATE",OVersionDate);
				tmpIntent.putExtra("UPDATE_V_DATE",VVersionDate);
				tmpIntent.setClass(MainFragment.this.getActivity(),DownloadVerifyDataActvity.class);
				// Started from the fragment, so the result comes back to this fragment's
				// onActivityResult under UPDATE_DATA.
				startActivityForResult(tmpIntent,UPDATE_DATA);
				break;

			default:
				break;
			}
			
		}
	};
        
    /**
     * Clears the temp folder for this download, fetches and unpacks the zip, removes the archive,
     * then imports whatever database files are in the temp path and re-initialises the TrTC
     * singleton.
     */
    private void decompressZipDataProcess(String url,String fileName)
    {
    	//***********Get Download to Temp Dictionary *********************// 
    			String path = ACUtility.getTempPath().getAbsolutePath();
    			File filePath_file = new File( path + "/" + fileName);
    			
    			// Deletes only the folder's direct children; File.delete fails quietly on a
    			// non-empty subfolder, and the return values are ignored.
    			if (filePath_file.exists() && filePath_file.isDirectory()){    				
    				String[] children = filePath_file.list();
    				for( int k=0; k<children.length; k++){    				
    					new File(filePath_file,children[k]).delete();
    				}
    					filePath_file.delete();
    			}
    			
    			 // Decompression runs only if the download returned true; on success the entry
    			 // named fileName inside the folder of the same name is removed.
    			 if(ACUtility.downloadZip(url, path, fileName) && ACUtility.decompressZip(path, fileName)){
    				 new File(filePath_file, fileName).delete();
    				 
    			} 
    		//***********End Download to Temp Dictionary *********************//
    				loadZipDataProcess();
    				// load trtc Data into singleton
    				WELVEBEXApplication.getTrTCInformationSingleton().init();
    }
    /**
     * Imports each database file in the temp path in sorted name order, deleting each after its
     * attempt, and leaves the overall result in mLoadZipDataSuccess.
     */
    private void loadZipDataProcess()
    {
       //********************* Open file in temp dictionary*************************//
       String path = ACUtility.getTempPath().getAbsolutePath();
       String[] fileNameList = ACUtility.readDBFile(path);
       
       // Sorting fixes the import order by name; uppercase M sorts before O before V, so for
       // example ["V1","M1","O1"] is imported as M1, O1, V1.
       Arrays.sort(fileNameList); 
       
       File filePath = new File( path + "/" );
       // An empty list starts and ends as false, so the stored M date is not advanced when nothing
       // was found.
       mLoadZipDataSuccess = fileNameList.length > 0;
       
       for( int m=0; m<fileNameList.length; m++)
       {
    	   boolean updateSuccess = getJSONFromDBFile(fileNameList[m],path);
		   // The file is deleted whether or not its import succeeded; files after a failing one
		   // stay in the temp folder because the loop breaks.
		   new File(filePath, fileNameList[m]).delete();
		   // stop at the first file that fails to import
		   if(!updateSuccess){
		   	mLoadZipDataSuccess = false;
		   	break;
		   }
       }
       // File.delete removes the directory only if it is empty, and the result is ignored.
       filePath.delete();
       //********************* End Open file in temp dictionary*************************//
    }
    /**
     * Chooses tables by the file name's first letter: V loads fares, train info, times, dates and
     * specs; O loads station spacing; M loads car classes, station areas, stations and area
     * mappings. A missing file or any other prefix returns false. For V and M the last line sets
     * true, overwriting the batch results; for O the single insert's return value is returned.
     * After an exception, the return is whatever executeResult held when it was thrown.
     */
    private boolean getJSONFromDBFile(String fileName, String dir)
    {
    	SQLiteDatabase myDatabase=null;
    	boolean executeResult = false;
    	try
        {
            String fPath = dir + "/" + fileName;
            File filePath = new File( fPath);
             if (filePath.exists() == false)
            {               
                return executeResult;
                
            }
            RealRailwayDBControlSingleton railwayDBControl = WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance();
            
	    	if(fileName.startsWith("V")){
	    		// A name ending in "All" (for example "VAll") passes true to deleteVDBData; any
	    		// other V name passes false.
	    		boolean deleteAll = fileName.endsWith("All");
	    		myDatabase = SQLiteDatabase.openDatabase(fPath, null, SQLiteDatabase.OPEN_READONLY);
				// Local data is deleted only after the source file opens and holds every table
				// read below.
				Cursor tableCursor = myDatabase.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name IN ('TR_DiscountFares','TR_TrainInfo','TR_TrainTimeInfo','TR_TrainDateInfo','TR_TrainSpec')", null);
				// moveToFirst guards an empty cursor; exactly 5 matching table names are needed,
				// so one missing table leaves the local data untouched.
				boolean hasAllTables = tableCursor.moveToFirst() && tableCursor.getInt(0) == 5;
				tableCursor.close();
				if(!hasAllTables)
					return executeResult;
				// Deletion comes before the inserts, so an insert that throws leaves the local V
				// data deleted and only partly refilled.
				railwayDBControl.deleteVDBData(deleteAll);
				Cursor cursor = myDatabase.query("TR_DiscountFares", 
						new String[]{"TrainDate","Train","Type","DiscountRate","FromStation","ToStation","TicketPrice","UpdateTime","CreateTime"}, 
						null,
						null,
						null, 
						null, 
						null);
				executeResult = railwayDBControl.batchInsertDiscountFaresByCursor(cursor);
				cursor.close();
				
				cursor = myDatabase.query("TR_TrainInfo",new String[]{"TrainID","TrainVersion","CreateTime","Train","CarClass","Route","Line","LineDir","OverNightStn","Cripple","Package","Dinning","Type","Note"}, null,null,null, null, null);
				executeResult = railwayDBControl.batchInsertTrainInfoByCursor(cursor);
				cursor.close();
				
				cursor = myDatabase.query("TR_TrainTimeInfo",new String[]{"TrainID","Station","DEPTime","ARRTime","StationOrder","Route","OverNight"}, null,null,null, null, null);
				executeResult = railwayDBControl.batchInsertTrainTimeInfoByCursor(cursor);
				cursor.close();
				
				cursor = myDatabase.query("TR_TrainDateInfo",new String[]{"TrainID","TrainDate","Train"}, null,null,null, null, null);
				executeResult = railwayDBControl.batchInsertTrainDateInfoByCursor(cursor);
				cursor.close();
				
				cursor = myDatabase.query("TR_TrainSpec",new String[]{"TrainID","SpecID"}, null,null,null, null, null);
				executeResult = railwayDBControl.batchInsertTrainSpecByCursor(cursor);
				cursor.close();
				
				myDatabase.close();
				
				// True here means every query and insert above ran without throwing.
				executeResult = true;
				System.gc();
	    	}else if(fileName.startsWith("O")){
	    		myDatabase = SQLiteDatabase.openDatabase(fPath, null, SQLiteDatabase.OPEN_READONLY);
	    		// Unlike the V branch, O deletes local data before checking the source, so a
	    		// missing TR_StationSpacing table throws after the delete and the method returns
	    		// false.
	    		railwayDBControl.deleteODBData();
				Cursor cursor = myDatabase.query("TR_StationSpacing",
						new String[]{"FromStation","ToStation","LineDir","Distance","CreateTime","TzeChiang","ChuKuang","FuHsing","FastLocal"},
						null,
						null,
						null,
						null,
						null);
				executeResult = railwayDBControl.batchInsertStationSpacingByCursor(cursor);
				cursor.close();
				
				myDatabase.close();
				System.gc();
	    	}else if(fileName.startsWith("M")){
	    		myDatabase = SQLiteDatabase.openDatabase(fPath, null, SQLiteDatabase.OPEN_READONLY);
	    		// The M branch also deletes first; a failing query afterwards leaves the M tables
	    		// emptied or partly filled, and the caller then does not advance the M date.
	    		railwayDBControl.deleteMDBData();
	    		
				Cursor cursor = myDatabase.query("TR_CarClassInfo", 
						new String[]{"CarClass","ChineseName","EnglishName","HasDeskSeat","IsExpress","TrainType","FareRate","CreateTime"}, 
						null,
						null,
						null, 
						null, 
						null);
				executeResult = railwayDBControl.batchInsertCarClassInfoByCursor(cursor);
				cursor.close();
				
				cursor = myDatabase.query("TR_StationAreaInfo", 
						new String[]{"Area","IsSubline","ChineseName","EnglishName","CreateTime","MainStation"}, 
						null,
						null,
						null, 
						null, 
						null);
				executeResult = railwayDBControl.batchInsertStationAreaInfoByCursor(cursor);
				cursor.close();
				
				cursor = myDatabase.query("TR_StationInfo", 
						new String[]{"Station","BookingCode","ChineseName","EnglishName","CreateTime","Location","Address","EnglishAddress","Phone"}, 
						null,
						null,
						null, 
						null, 
						null);
				executeResult = railwayDBControl.batchInsertStationInfoByCursor(cursor);
				cursor.close();
				
				cursor = myDatabase.query("TR_StationAreaMapping",
						new String[]{"Area","Station","StationOrder","CreateTime"},
						null,
						null,
						null,
						null,
						null);
				executeResult = railwayDBControl.batchInsertStationAreaMappingByCursor(cursor);
				cursor.close();
				
				myDatabase.close(); 

				executeResult = true;
				System.gc();
	    	}
        }
    		catch (SQLiteException e)
	        {
				Log.d("DownloadVerifyDataActvity",e.getMessage());
				Log.d("DownloadVerifyDataActvity",e.toString());
				Log.d("DownloadVerifyDataActvity",e.getMessage());
	        }
    	catch (Exception e)
        {
            e.printStackTrace();
        }
    	finally{
    		// Runs on every path, early returns included, so the source database is closed and a
    		// garbage collection is requested each time.
    		if(myDatabase != null)
    			myDatabase.close();
    		System.gc();
    	}
		return executeResult;
    }
    
    /**
     * Reads a JSON array file with Gson's JsonReader and applies it by file name prefix: data
     * files replace records through replaceMutiple*, Removed* files delete records through
     * batchDelete*. The first matching prefix handles the file and returns; a name matching none
     * is read for nothing.
     */
    private void getJSONFromFile(String fileName, String dir)
    {
        
        try
        {
            File filePath = new File( dir + "/" + fileName);
            if (filePath.exists() == false)
            {                
                return ;
                
            }
            
            InputStream in = new BufferedInputStream(new FileInputStream(filePath));
            
            // Decoded as UTF-8; an encoding failure lands in the UnsupportedEncodingException
            // branch below.
            JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));

            Gson gson = new Gson();
            
            RealRailwayDBControlSingleton railwayDBControl = WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance();
            //********************************************* Get CarClassData *******************************************//
            if (fileName.startsWith("CarClassData") == true)
            {
                
                ArrayList<CarClassInfo> CarClassDataList = new ArrayList<CarClassInfo>();
                // The list created on the line above is replaced by the parser's result.
                CarClassDataList = CarClassInfo.parseDataFromJsonReaderArray(reader);
                
                Log.d("fileNameList", " CarClassDataList size = " + CarClassDataList.size());
                
                railwayDBControl.replaceMutipleCarClassInfo(CarClassDataList);
                
                return;
            }
            //********************************************* Get CarClassData *******************************************//
            
            //********************************************* Get StationData *******************************************//
            if (fileName.startsWith("StationData") == true)
            {
                
                ArrayList<StationInfo> StationDataList = new ArrayList<StationInfo>();
                StationDataList = StationInfo.parseDataFromJsonReaderArray(reader);
                
                railwayDBControl.replaceMutipleStationInfo(StationDataList);
                
                return;
            }
            //********************************************* Get StationData *******************************************//
            
            //********************************************* Get StationAreaData *******************************************//
            if (fileName.startsWith("StationAreaData") == true)
            {
                ArrayList<StationAreaInfo> StationAreaDataList = new ArrayList<StationAreaInfo>();
                StationAreaDataList = StationAreaInfo.parseDataFromJsonReaderArray(reader);
                
                railwayDBControl.replaceMutipleStationAreaInfo(StationAreaDataList);
                
                return;
            }
            //********************************************* Get StationAreaData *******************************************//
            
            //********************************************* Get StationAreaMappingData *******************************************//
            if (fileName.startsWith("StationAreaMappingData") == true)
            {
                ArrayList<StationAreaMapping> StationAreaMappingDataList = new ArrayList<StationAreaMapping>();
                StationAreaMappingDataList = StationAreaMapping.parseDataFromJsonReaderArray(reader);
                
                railwayDBControl.replaceMutipleStationAreaMapping(StationAreaMappingDataList);
                
                return;
            }
            //********************************************* Get StationAreaMappingData *******************************************//
            
            //********************************************* Get TrainInfoData *******************************************//
            boolean doExecute = true;
            if ((doExecute == true) && (fileName.startsWith("TrainInfoData") == true))
            {
                
                ArrayList<TrainInfo> TrainInfoDataList = new ArrayList<TrainInfo>();
                TrainInfoDataList = TrainInfo.parseDataFromJsonReaderArray(reader);
                // Train info is reversed before it is stored, so records reach
                // replaceMutipleTrainInfo in the opposite order to the file: [A, B, C] becomes [C,
                // B, A].
                Collections.reverse(TrainInfoDataList);
                railwayDBControl.replaceMutipleTrainInfo(TrainInfoDataList);
                
                return;
            }
            //********************************************* Get TrainInfoData *******************************************//
            
            //********************************************* Get TrainTimeInfoData *******************************************//
            if ((doExecute == true) && (fileName.startsWith("TrainTimeInfoData") == true))
            {
                
                ArrayList<TrainTimeInfo> TrainTimeInfoDataList = new ArrayList<TrainTimeInfo>();
                TrainTimeInfoDataList = TrainTimeInfo.parseDataFromJsonReaderArray(reader);
                
                railwayDBControl.replaceMutipleTrainTimeInfo(TrainTimeInfoDataList);
                
                return;
            }
            //********************************************* Get TrainTimeInfoData *******************************************//
            
            //********************************************* Get TrainDateInfoData *******************************************//
            if ((doExecute == true) && (fileName.startsWith("TrainDateInfoData") == true))
            {
                
                ArrayList<TrainDateInfo> TrainDateInfoDataList = new ArrayList<TrainDateInfo>();
                TrainDateInfoDataList = TrainDateInfo.parseDataFromJsonReaderArray(reader);
                
                railwayDBControl.replaceMutipleTrainDateInfo(TrainDateInfoDataList);
                
                return;
            }
            //********************************************* Get TrainDateInfoData *******************************************//
            
          //********************************************* Get StationSpacingData *******************************************//
            if ((doExecute == true) && (fileName.startsWith("StationSpacingData") == true))
            {
                
                ArrayList<StationSpacing> StationSpacingDataList = new ArrayList<StationSpacing>();
                StationSpacingDataList = StationSpacing.parseDataFromJsonReaderArray(reader);
                
                railwayDBControl.replaceMutipleStationSpacing(StationSpacingDataList);
                
                return;
            }
            //********************************************* Get StationSpacingData *******************************************//
            
            //********************************************* Get DiscountFaresData *******************************************//
            if ((doExecute == true) && (fileName.startsWith("DiscountFares") == true))
            {
                
                ArrayList<DiscountFaresData> DiscountFaresList = new ArrayList<DiscountFaresData>();
                DiscountFaresList = DiscountFaresData.parseDataFromJsonReaderArray(reader);
                
                railwayDBControl.replaceMutipleDiscountFares(DiscountFaresList);
                
                return;
            }
            //********************************************* Get DiscountFaresData *******************************************//
            
            //********************************************* Get RemovedCarClassData *******************************************//
            if ((doExecute == true) && (fileName.startsWith("RemovedCarClassData") == true))
            {
                
                ArrayList<RemovedCarClassData> RemovedCarClassDataList = new ArrayList<RemovedCarClassData>();
                RemovedCarClassDataList = RemovedCarClassData.parseDataFromJsonReaderArray(reader);
                
                Log.d("fileNameList", " RemovedStationDataList size = " + RemovedCarClassDataList.size());
                
                // Removed* files carry records to delete: each parsed list is passed to the
                // matching batch delete rather than inserted.
                railwayDBControl.batchDeleteCarClassData(RemovedCarClassDataList);
                
                return;
            }
            //********************************************* Get RemovedCarClassData *******************************************//
            
            //********************************************* Get RemovedStationData *******************************************//
            if ((doExecute == true) && (fileName.startsWith("RemovedStationData") == true))
            {
                
                ArrayList<RemovedStationData> RemovedStationDataList = new ArrayList<RemovedStationData>();
                RemovedStationDataList = RemovedStationData.parseDataFromJsonReaderArray(reader);
                
                Log.d("fileNameList", " RemovedStationDataList size = " + RemovedStationDataList.size());
                
                railwayDBControl.batchDeleteStationData(RemovedStationDataList);
                
                return;
            }
            //********************************************* Get RemovedStationData *******************************************//
            
            //********************************************* Get RemovedStationAreaData *******************************************//
            if ((doExecute == true) && (fileName.startsWith("RemovedStationAreaData") == true))
            {
                
                ArrayList<RemovedStationAreaData> RemovedStationAreaDataList = new ArrayList<RemovedStationAreaData>();
                RemovedStationAreaDataList = RemovedStationAreaData.parseDataFromJsonReaderArray(reader);
                
                Log.d("fileNameList", " RemovedStationAreaDataList size = " + RemovedStationAreaDataList.size());
                
                railwayDBControl.batchDeleteStationAreaData(RemovedStationAreaDataList);
                
                return;
            }
            //********************************************* Get RemovedStationAreaData *******************************************//
            
            //********************************************* Get RemovedStationAreaMappingData *******************************************//
            if ((doExecute == true) && (fileName.startsWith("RemovedStationAreaMappingData") == true))
            {
                
                ArrayList<RemovedStationAreaMappingData> RemovedStationAreaMappingDataList = new ArrayList<RemovedStationAreaMappingData>();
                RemovedStationAreaMappingDataList = RemovedStationAreaMappingData.parseDataFromJsonReaderArray(reader);
                
                Log.d("fileNameList", " RemovedStationAreaMappingDataList size = " + RemovedStationAreaMappingDataList.size());
                
                railwayDBControl.batchDeleteStationAreaMappingData(RemovedStationAreaMappingDataList);
                
                return;
            }
            //********************************************* Get RemovedStationAreaMappingData *******************************************//
           
            
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        catch (FileNotFoundException e)
        {
            // a missing file is silently skipped
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Reloads the unread counts when a new message is announced; the badge itself changes later,
     * through MainMenuRefreshedBroadcastReceiver.
     */
    private class MsgRecordNeedRefreshBroadcastReceiver extends  BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            loadMainMenuDataInBackground();
        }
        
    }
    
    /**
     * Builds and shows, on the UI thread, a dialog asking whether to synchronize, with
     * mDownloadData's file size in the text. Button 0 loads the cached TrTC data in the
     * background; button 1 opens TCVerifyWithServerActivity.
     */
    private void showSynDialogOnMainThread()
    {
        try
        {
        	getActivity().runOnUiThread(new Runnable()
            {
                public void run()
                {
                    String message = mContext.getString(R.string.tc_sychronizing_or_not) + "\n" + 
                                             mContext.getString(R.string.synchronize_file_size) + mDownloadData.getFileSize();
                    
                    SynchronizeFailDialog synchronizeFailDialog = new SynchronizeFailDialog(mContext, message, 
                                                                             new SynchronizeFailDialog.DialogListener()
                                                                             {
                        @Override
                        public void onSendInfo(int whichBtn)
                        {
                            switch(whichBtn)
                            {
                                case 0 : 
                                             loadCacheDataOnBackGroundThread();
                                             break;
                                case 1 :
                                             
                                             startTCVerifyIntent();
                                             break;
                            }
                        }
                    });
                    
                    // Shown only while mIsFinishActivity is false.
                    if (mIsFinishActivity == false && synchronizeFailDialog.isShowing() == false)
                        synchronizeFailDialog.show();
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * TrTC init runs on its own thread so the dialog's button handler returns at once.
     */
    private void loadCacheDataOnBackGroundThread()
    {
        try
        {
            Thread th = new Thread(new Runnable()
            {
                
                @Override
                public void run()
                {                    
                    WELVEBEXApplication.getTrTCInformationSingleton().init();
                }
            });
            th.start();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    
    /**
     * Passes the fragment's mDownloadData, the object whose file size appeared in the synchronize
     * message, to TCVerifyWithServerActivity under "KEY_OF_DOWNLOAD", the same key onCreateView
     * forwards.
     */
    private void startTCVerifyIntent()
    {
        Intent tmpIntent = new Intent(getActivity(), TCVerifyWithServerActivity.class);
        tmpIntent.putExtra("KEY_OF_DOWNLOAD", mDownloadData);
        getActivity().startActivity(tmpIntent);
    }
    
}
