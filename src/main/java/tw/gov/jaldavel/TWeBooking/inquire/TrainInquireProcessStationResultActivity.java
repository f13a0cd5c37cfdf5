/*
 * Shows the stop list of one selected train. onCreate reads the train item from the intent extras
 * and picks the title from the intent flags. It then loads the stops on a worker thread, from the
 * local railway database when the user is not set to online inquiry and from the railway web
 * service otherwise. Both paths store the result in mStopDataList and post a runnable to mHandler,
 * which fills the header views, the line image and the list adapter on the UI thread. The handler
 * and views must therefore exist before either worker is started, and onCreate sets them up first.
 */
package tw.gov.jaldavel.TWeBooking.inquire;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Locale;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.EVERY8DECPBaseActivity;
import tw.gov.jaldavel.TWeBooking.ecp.api.RailWayService;
import tw.gov.jaldavel.TWeBooking.ecp.cache.UserInfoSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.LanguageUtility;
import tw.gov.jaldavel.TWeBooking.train.adapter.TrainProcessStationAdapter;
import tw.gov.jaldavel.TWeBooking.train.data.StopData;
import tw.gov.jaldavel.TWeBooking.train.data.TrainInfo_AllDataItem;
import tw.gov.jaldavel.TWeBooking.train.db.RealRailwayDBControlSingleton;

public class TrainInquireProcessStationResultActivity extends EVERY8DECPBaseActivity{
	   // titlebar
	private ImageView mTitleLeftIconImageView;
    private TextView mTitleTextView;
    
	private UserInfoSingleton userinfo;
	private RealRailwayDBControlSingleton RealRailway;
	private TextView mTextViewFrom,mTextViewNumber,mTextViewTo,mTextViewTrainType,mTextViewDate;
	private ListView mListViewTrain;
	private Context mContext;
	private TrainProcessStationAdapter mTrainAdapter;
	private ImageView imageViewLine;
	private TrainInfo_AllDataItem mSelectedData ;
	/**
	 * Written by a worker thread and read by the posted UI runnable. It starts empty, so the
	 * adapter gets an empty list rather than null if a load yields nothing.
	 */
	private ArrayList<StopData> mStopDataList = new ArrayList<StopData>();
	private Handler mHandler;
	
	private String mFromstation;
	private String mTostation;
   	/**
   	 * Looks up views inside the custom title layout, so it only works after setFeatureInt has
   	 * installed window_title_bar_return.
   	 */
   	private void setTitlebar()
  	{
  	       // add TitleBar click listener   
  		  TitleBarClickListener titleBarClickListener = new TitleBarClickListener();
  	       // Left ImageView
  	       mTitleLeftIconImageView=(ImageView)getWindow().findViewById(R.id.titleLeftIconImageView);
  	       mTitleLeftIconImageView.setOnClickListener(titleBarClickListener);
       
	       // title name
	       mTitleTextView=(TextView)getWindow().findViewById(R.id.titleTextView);
  		
  	}
   	/**
   	 * Depends on mTitleTextView, so it must be called after setTitlebar.
   	 */
   	public void setTitleText(int rid) {
   		mTitleTextView.setText(getResources().getString(rid));		
   	}
    /**
     * Only the left title icon is handled; tapping it closes this screen and returns to the
     * previous one.
     */
    private class TitleBarClickListener implements View.OnClickListener{
    	public void onClick(View v) {
			switch (v.getId()) {
				case R.id.titleLeftIconImageView:
					finish();
					break; 
			}
			
		}
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	       // Android requires window features to be requested before setContentView, and
	       // setFeatureInt to come after it, which is why these three calls run in this order.
	       requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	       setContentView(R.layout.activity_train_inquire_process_station_result_v2);
	       getWindow().setFeatureInt( Window.FEATURE_CUSTOM_TITLE, R.layout.window_title_bar_return);
	       setTitlebar();
	       
	       mContext=this;
	       userinfo =WELVEBEXApplication.getUserInfoSingletonInstance();
	       RealRailway = WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance();
	       mTextViewFrom = (TextView)findViewById(R.id.textViewFromStation);
	       mTextViewTo = (TextView)findViewById(R.id.textViewToStation);
	       mTextViewNumber = (TextView)findViewById(R.id.TextViewNumber);
	       mTextViewTrainType = (TextView)findViewById(R.id.TextViewTrainType);
	       mTextViewDate = (TextView)findViewById(R.id.TextViewDate);
	       imageViewLine= (ImageView)findViewById(R.id.imageViewLine);
	       mFromstation="";
	       mTostation="";
				// Created on the main thread, so it is bound to the main looper and every runnable
				// posted to it runs on the UI thread.
				mHandler = new Handler();
       
				mTrainAdapter = new TrainProcessStationAdapter();
				mListViewTrain= (ListView)findViewById(R.id.ListViewTrain);
				mListViewTrain.setAdapter(mTrainAdapter);
	       	if(getIntent().hasExtra("KEY_OF_SELECTED_DATA"))
			{
	       		mSelectedData = 
	       	    		(TrainInfo_AllDataItem)getIntent().getParcelableExtra("KEY_OF_SELECTED_DATA");
	       		// The intent flags select the title: 0 gives the real-time train title, 1 the
	       		// real-time station title and 2 the favorite title. Any other value leaves the
	       		// title text from the layout unchanged.
	       		if (getIntent().getFlags()==0)
	       			setTitleText(R.string.train_real_time_train);
	       		else if(getIntent().getFlags()==1) 
	       			this.setTitleText(R.string.train_real_time_station);
	       		else if (getIntent().getFlags()==2)
	       			this.setTitleText(R.string.favorite);
	       		
	   		}
	   		else if(getIntent().hasExtra("KEY_OF_SELECTED_DATA_FROM_BUYTICKET"))
			{
	       		mSelectedData = (TrainInfo_AllDataItem)getIntent().getParcelableExtra
				("KEY_OF_SELECTED_DATA_FROM_BUYTICKET");
	       		this.setTitleText(R.string.reserve);
			}
	       	// The user setting picks the data source: the local database when online inquiry is
	       	// off, the railway service when it is on.
	       	if (!userinfo.isOnlineInquire()) loadProcessStationOnBackGroundThread();
	       	else queryListStopsThread();
	}
	
	private void queryListStopsThread() {
		try {
		    new Thread(new Runnable() {
		        public void run() {
		           queryListStopsProcess();
		        } 
		    }).start();
		} catch (Exception e) 
		{
		    	e.printStackTrace();
		}		
	}
	/**
	 * Runs on the worker thread. The service reply is parsed only when it has Status equal to 0;
	 * in that case its Data node is turned into StopData items. Any other status, or an exception,
	 * leaves the list empty.
	 */
	private void queryListStopsProcess() {
		ArrayList<StopData> tmpStopDataList= new ArrayList<StopData>();
		
		try {
			JsonNode resultNode;

			Log.d("mSelectedData", " statiob = "+mSelectedData.getTrainID());
			
			resultNode = RailWayService.queryListStops(mSelectedData.getTrainID());
			
			
			if(resultNode.has("Description"))
				resultNode.get("Description").asText();
			if(resultNode.has("Status"))
				if(resultNode.get("Status").asInt() ==0)
				{
					tmpStopDataList = StopData.parserStopDataFromJasonNode(resultNode.get("Data"));
					Log.d("mSelectedData", " tmpStopData size  = "+tmpStopDataList.size());
				}
				

				
		} catch (Exception e) {
			e.printStackTrace();
		}
		 finally {
	       	 // Kept in finally so the screen is refreshed even when the request fails, showing an
	       	 // empty stop list in that case.
	       	 mStopDataList = tmpStopDataList;
	 		 setDataViewOnMainThread();
		}
	}	
	private void loadProcessStationOnBackGroundThread() {
		// load the stop list of the selected train in background.
		try {
		    new Thread(new Runnable() {
		        public void run() {
		           try {
					loadProcessStationOnBackGroundThreadProcess();
				} catch (Exception e) {
					e.printStackTrace();
				}
		        } 
		    }).start();
		} catch (Exception e) 
		{
		    	e.printStackTrace();
		}
	}
	/**
	 * Reads the stops for the train ID from the local railway database. It assigns and posts only
	 * when a train item was passed in; otherwise nothing is shown.
	 */
	private void loadProcessStationOnBackGroundThreadProcess() {
		
		if (mSelectedData != null)
		{
		 		ArrayList<StopData> tmpDataList = RealRailway.selectStopDataList(mSelectedData.getTrainID());
		 		mStopDataList = tmpDataList;
		 		setDataViewOnMainThread();
		}
	}
	/**
	 * Both loaders call this from a background thread. Every view update happens inside the posted
	 * runnable, because Android views may only be touched on the UI thread.
	 */
	private void setDataViewOnMainThread()
	{
		try{
		mHandler.post(
	 			new Runnable()
	 			{
	 					public void run() 
	 					{
	 						RealRailway.selectTrainsIDProcessStation(mSelectedData);
	 						// The endpoints are the first and last entries of the train's station
	 						// list, converted to station names. This needs the list to have at
	 						// least one entry; with one entry, From and To show the same station.
	 						mFromstation = RealRailway.selectStationByID(mSelectedData.getStationList().get(0));
	 						mTostation = RealRailway.selectStationByID(mSelectedData.getStationList().get(mSelectedData.getStationList().size()-1));
	 						mTextViewFrom.setText(mFromstation);
	 						mTextViewTo.setText(mTostation);
	 						mTextViewNumber.setText(mSelectedData.getTrain());
	 						// The display name of the train type is looked up in the shared
	 						// train-type map using the item's car class as the key.
	 						mTextViewTrainType.setText(WELVEBEXApplication.getRailwayInfoSingletonInstance().mTrainTypeHashMap.get(mSelectedData.getCarClass()));
	 						// Shows today's date rather than a date taken from the train item. The
	 						// Chinese yyyMMdd format is used for the Taiwan locale, and the
	 						// yyyyMMdd format with the weekday for all other locales.
	 						if (LanguageUtility.getLocale().equals(Locale.TAIWAN))
			 	       			mTextViewDate.setText(ACUtility.getNowDateyyyMMddChinese());
			 	       		else
			 	       			mTextViewDate.setText(ACUtility.getNowDateyyyyMMddEE());
	 						// line image: 1 = mountain, 2 = sea
							if(mSelectedData.getLine()==0)
								imageViewLine.setImageResource(R.drawable.tab2);
							else if(mSelectedData.getLine()==1)
								imageViewLine.setImageResource(R.drawable.mountain);
							else if(mSelectedData.getLine()==2)
								imageViewLine.setImageResource(R.drawable.sea);
	 						ArrayList<StopData> tmpData = new ArrayList<StopData>();
	 						tmpData= mStopDataList;
	 						// The adapter receives the list that was just stored, and
	 						// notifyDataSetChanged makes the ListView redraw its rows from it.
	 						mTrainAdapter.setData(tmpData);
	 						mTrainAdapter.notifyDataSetChanged();
	 						
	 					}
	 			});	
	}catch(Exception e){
		e.printStackTrace();
	}
		
	

	}
}
