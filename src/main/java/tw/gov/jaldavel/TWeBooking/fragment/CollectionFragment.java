/*
 * Lists the user's saved favourites in one of two modes, station inquiries or trains by number,
 * switched by two tabs. Switching modes or deleting an entry starts a background thread. That
 * thread reads all favourites from the personal database, publishes them to the shared railway
 * info singleton and builds the rows for the current mode. In train mode it gets train details
 * from the server when online inquiry is on, and from the local railway database otherwise. The
 * results go into fields and reach the adapter through a main-thread Handler, with a loading row
 * shown until a load for the current mode has completed.
 */
package tw.gov.jaldavel.TWeBooking.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welvebex.lib.handler.StringHandler;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.api.V2Service;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;
import tw.gov.jaldavel.TWeBooking.favorite.adapter.CollectoinTrainNumberAdapter;
import tw.gov.jaldavel.TWeBooking.favorite.data.FavoriteItemData;
import tw.gov.jaldavel.TWeBooking.favorite.data.Favorites;
import tw.gov.jaldavel.TWeBooking.favorite.data.FavoritesBonusData;
import tw.gov.jaldavel.TWeBooking.favorite.data.ProcessItem;
import tw.gov.jaldavel.TWeBooking.train.data.TrainData;
import tw.gov.jaldavel.TWeBooking.train.data.TrainInfo_AllDataItem;
import tw.gov.jaldavel.TWeBooking.train.db.RailwayDBControlSingleton;
import tw.gov.jaldavel.TWeBooking.train.db.RealRailwayDBControlSingleton;

public class CollectionFragment extends EVERY8DECPBaseFragement{
	
	public final static int KEY_OF_COLLECT_TRAIN_BY_NUMBER = 0 ;
	public final static int KEY_OF_COLLECT_TRAIN_BY_STATION = 1 ;

	private RelativeLayout mRelativeLayoutInquire;
	private RelativeLayout mRelativeLayoutTrain;
	private ListView mListViewCollection ;
	private Context mContext;
	/**
	 * Holds one of the string keys "KEY_OF_COLLECT_TRAIN_BY_STATION" or
	 * "KEY_OF_COLLECT_TRAIN_BY_NUMBER". Each load compares its snapshot against this field to
	 * decide whether it still belongs to the visible mode.
	 */
	private String mCollectInquireType;
	
	private CollectoinTrainNumberAdapter mCollectionTrainNumberAdapter;
	private Handler mHandler;
	/**
	 * False while the current mode has no completed load; the main-thread refresh then shows only
	 * the loading row.
	 */
	private boolean mInitLoadData;
	/**
	 * Placeholder row the adapter shows while mInitLoadData is false.
	 */
	private ProcessItem mLoadingItemData;
	/**
	 * Station-mode favourites with search type 1, 2 or 3, replaced as a whole by each station-mode
	 * load that is still current.
	 */
	private ArrayList<FavoritesBonusData> mFavoritesInquireDataList; 
	/**
	 * Train-mode rows that join train details with the matching FavoriteID, replaced as a whole by
	 * each train-mode load that is still current.
	 */
	private ArrayList<FavoritesBonusData> mFavoritesTrainDataList;
	private CollectoinTrainNumberAdapter.DeleteButtonClickChangeListener mDeleteButtonClickChangeListener ;
	
	
	// Constructor
	public CollectionFragment() {
	}

	public CollectionFragment(Context mContext) {
		this.mContext = mContext;
	}


	/** 創造畫面 **/
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		View v = inflater.inflate(R.layout.activity_collection, null) ;
		
		// fill the field
		mRelativeLayoutTrain = (RelativeLayout) v.findViewById( R.id.relativeLayoutTrain) ;
		mRelativeLayoutInquire = (RelativeLayout) v.findViewById(R.id.relativeLayoutInquire);
		mListViewCollection = (ListView ) v.findViewById(R.id.ListViewCollection);
		mFavoritesInquireDataList = new ArrayList<FavoritesBonusData>();
		mFavoritesTrainDataList = new ArrayList<FavoritesBonusData>();
		mLoadingItemData = new ProcessItem();
		mCollectionTrainNumberAdapter = new CollectoinTrainNumberAdapter(this.getActivity());
		mHandler = new Handler();
		mInitLoadData = false;
		mListViewCollection.setAdapter(mCollectionTrainNumberAdapter);
		mRelativeLayoutTrain.setOnClickListener(mOnClickListener)  ;
		mRelativeLayoutInquire.setOnClickListener(mOnClickListener) ;
		// The fragment starts in station mode, with the inquiry tab on button_b and the train tab
		// on button_s; the click listener swaps these backgrounds on each switch.
		mRelativeLayoutTrain.setBackgroundResource(R.drawable.button_s);
		mRelativeLayoutInquire.setBackgroundResource(R.drawable.button_b);
		mCollectInquireType = "KEY_OF_COLLECT_TRAIN_BY_STATION";
		mDeleteButtonClickChangeListener = new CollectoinTrainNumberAdapter.DeleteButtonClickChangeListener() {
			
			@Override
			public void delectButtonClick(String FavoriteID , int type ) {
				RailwayDBControlSingleton instance = WELVEBEXApplication.getRailwayDBControlSingletonInstance();
				boolean isSuccess;
				// Type 1 deletes by favourite ID. Any other type passes the string to
				// deleteFavoriteByTrain as a train value and logs the whole favourites table
				// before and after.
				if (type == 1) {
					isSuccess= instance.deleteFavoriteByFavoriteID(FavoriteID);
				}else{
					ArrayList<Favorites> before = instance.selectAllFavorites();
					for (Favorites data : before) {
						UtilDebug.Log("CollectionFragment", "before, trainID: " + data.getTrain() + ", FavoriteID: " + data.getFavoriteID());
					}
					UtilDebug.Log("CollectionFragment", "FavoriteID: " + FavoriteID);
					isSuccess = instance.deleteFavoriteByTrain(FavoriteID);
					ArrayList<Favorites> after = instance.selectAllFavorites();
					for (Favorites data : after) {
						UtilDebug.Log("CollectionFragment", "after, trainID: " + data.getTrain() + ", FavoriteID: " + data.getFavoriteID());
					}
				}
				
				// Only a successful delete reloads. mInitLoadData is not reset here, so the old
				// rows stay visible until the new load posts.
				if(isSuccess){
					reloadDataListViewOnBackGroundThread();
				}
			}
		};
		mCollectionTrainNumberAdapter.setDeleteButtonClickChangeListener(mDeleteButtonClickChangeListener);
		// The first load must come after the lists, handler, adapter and mode above are set,
		// because the background and main-thread steps use all of them.
		initData();
		return v ;
	}

	/******************** Listener ********************************/
	// OnClick Listener
	View.OnClickListener mOnClickListener = new View.OnClickListener() { 
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.relativeLayoutTrain:{
				// Tapping the tab that is already selected does nothing; only a real switch resets
				// the lists and reloads.
				if(!mCollectInquireType.equals("KEY_OF_COLLECT_TRAIN_BY_NUMBER")){
					mRelativeLayoutTrain.setBackgroundResource(R.drawable.button_b);
					mRelativeLayoutInquire.setBackgroundResource(R.drawable.button_s);
					mCollectInquireType = "KEY_OF_COLLECT_TRAIN_BY_NUMBER";
					initData();
				}
				break ;
			}
			case R.id.relativeLayoutInquire:{
				if(!mCollectInquireType.equals("KEY_OF_COLLECT_TRAIN_BY_STATION")){
					mRelativeLayoutTrain.setBackgroundResource(R.drawable.button_s);
					mRelativeLayoutInquire.setBackgroundResource(R.drawable.button_b);
					mCollectInquireType = "KEY_OF_COLLECT_TRAIN_BY_STATION";
					initData();
				}
				break ;
			}
			} 
		}
	};
	


	//------------------
	private void initData(){
		// Marks the new mode as not yet loaded, so a refresh that runs before this load completes
		// shows the loading row.
		mInitLoadData = false;
		//先將FAVORITE Adapter 清空
		//------目前收藏的清單
		mFavoritesInquireDataList.clear();
		mFavoritesTrainDataList.clear();

		reloadDataListViewOnBackGroundThread(); //更新 FAVORITE Adapter 內資料
	}
	
	private void reloadDataListViewOnBackGroundThread(){
		try{
			// Each call starts its own thread, so several reloads can overlap. Each one snapshots
			// the mode, and only those whose mode is still current publish their results.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try{
						reloadDataListViewOnBackGroundThreadProcess();
					}catch(Exception e){
						e.printStackTrace();
					}
					
				}
			}).start();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	private void reloadDataListViewOnBackGroundThreadProcess(){
		// Results are built in local lists and swapped into the fields only at the end; the
		// adapter itself is changed only on the main thread.
		ArrayList<FavoritesBonusData> tmpFavoritesInquireDataList = new ArrayList<FavoritesBonusData>();
		ArrayList<FavoritesBonusData> tmpFavoritesTrainDataList = new ArrayList<FavoritesBonusData>();
		// The mode is captured at the start and checked again at the end, so a load started before
		// a tab switch does not overwrite the newer mode's rows.
		String loadType = mCollectInquireType;
		try{
			RealRailwayDBControlSingleton instance = WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance();
			
			RailwayDBControlSingleton persionalinstance = WELVEBEXApplication.getRailwayDBControlSingletonInstance();
			ArrayList<Favorites> tmpFavoritesList = persionalinstance.selectAllFavorites();
			// The fresh favourites list is published to the shared railway info singleton in
			// either mode.
			WELVEBEXApplication.getRailwayInfoSingletonInstance().mFavoritesList = tmpFavoritesList;
			
			if(loadType == "KEY_OF_COLLECT_TRAIN_BY_STATION"){
				for(int i =0 ;i < tmpFavoritesList.size() ;i++){
					FavoritesBonusData tmp = new FavoritesBonusData(tmpFavoritesList.get(i)) ;
					if(loadType == "KEY_OF_COLLECT_TRAIN_BY_STATION")
					{
						// Station mode keeps search types 1, 2 and 3; type 0 entries are the train
						// favourites that getTrainList gathers.
						if(tmpFavoritesList.get(i).getSearchType() == 1 || tmpFavoritesList.get(i).getSearchType() == 2 || tmpFavoritesList.get(i).getSearchType() == 3){
							tmpFavoritesInquireDataList.add(tmp);
						}
					}
				}
			} else if(loadType == "KEY_OF_COLLECT_TRAIN_BY_NUMBER"){
				// For example, two favourites with search type 0 give a two-element JSON array
				// string. With none, the string is empty, no lookup is made and the train list
				// stays empty.
				String trainList = getTrainList(tmpFavoritesList);
				
				ArrayList<TrainData> tmpDataList = new ArrayList<TrainData>();
				if (!TextUtils.isEmpty(trainList)) {
					
		            // Online inquiry sends the JSON array to the server; otherwise the same string
		            // goes to the local railway database query.
		            if(WELVEBEXApplication.getUserInfoSingletonInstance().isOnlineInquire()){
		            	//--取資訊
		    			tmpDataList = getInfoFromServer(trainList);
		            }else{
		            	tmpDataList = instance.selectTrainInfoV2(trainList);
		            }
				}
				
				for (int i = 0; i < tmpDataList.size(); i++) {
		            FavoritesBonusData favoritesBonusData = new FavoritesBonusData();
		            favoritesBonusData.setTrainInfo_AllDataItem(new TrainInfo_AllDataItem(tmpDataList.get(i)));
		            // Links each returned train to the first favourite with an equal train value,
		            // so the row carries the FavoriteID needed for deletion. If nothing matches,
		            // the ID is left unset.
		            for (int j = 0; j < tmpFavoritesList.size(); j++) {
		            	if (tmpFavoritesList.get(j).getTrain().equals(tmpDataList.get(i).getTrain())) {
		                    favoritesBonusData.setFavoriteID(tmpFavoritesList.get(j).getFavoriteID());
		                    break;
		            	}
		            }
		            tmpFavoritesTrainDataList.add(favoritesBonusData);
		    	}
			}
			// The flag is set only when no exception occurred and the mode is unchanged. After a
			// failure it keeps its earlier value, so a failed first load leaves the loading row
			// showing.
			if(loadType.equals(mCollectInquireType)){
				mInitLoadData = true;
			}
		}catch (Exception ex){  
			ex.printStackTrace();
		}	 finally{
			// This runs even after an exception, so partial or empty lists are still published,
			// unless the mode changed during the load.
			if(loadType.equals(mCollectInquireType)){
				mFavoritesTrainDataList  =tmpFavoritesTrainDataList ;
				mFavoritesInquireDataList  = tmpFavoritesInquireDataList ;
				reloadDataListViewOnMainThread(); //更新 FAVORITE Adapter 內資料
			}
		}
	}
	
	//---------------
	private String getTrainList( ArrayList<Favorites> tmpFavoritesList ){
		String trainList = "";
		
		try {
			ArrayList<Favorites> tmpTrainFavoritesList = new ArrayList<Favorites>();
			for(Favorites favorite : tmpFavoritesList) {
	            if (favorite.getSearchType() == 0) {
	                tmpTrainFavoritesList.add(favorite);
	            }
	        }
	        JsonArray gArray = new JsonArray();
	        for(Favorites favorite : tmpTrainFavoritesList) {
	        	// Each train value is added as a parsed JSON value rather than a string. If any
	        	// value fails to parse, the exception skips the assignment below and the method
	        	// returns an empty string.
	        	gArray.add(StringHandler.getJsonParser().parse(favorite.getTrain()));
	        }
	        if(tmpTrainFavoritesList.size() > 0){
	        	trainList = gArray.toString() ;
	        }else{
	        	trainList = "";
	        }
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return trainList;
	}
	
	//取得 即時車次 資訊
    private ArrayList<TrainData> getInfoFromServer(String trainList) {
    	
    	ArrayList<TrainData> tmpDataList = new ArrayList<TrainData>() ;
    	
		try{
			JsonObject jsonObject = V2Service.GetInfo(trainList);
			// A Status of 0 means success, and Data's array is parsed into trains. Any other
			// status, or a missing Status, shows a connection error toast on the UI thread. An
			// exception is only printed, and the list collected so far is returned.
			if(jsonObject.has("Status") && 
					jsonObject.get("Status").getAsInt() == 0){
				tmpDataList.addAll(TrainData.parseDataFromJsonArrayNodes( jsonObject.get("Data").getAsJsonArray()));
			}else{
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						try{
							//show error msg
							Toast.makeText(getActivity(), R.string.connection_exception, Toast.LENGTH_SHORT).show();
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				});
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return tmpDataList;
    }	


	private void reloadDataListViewOnMainThread(){
		try{
			// The Handler was created in onCreateView on the main thread, so posting to it moves
			// the adapter update onto the UI thread.
			mHandler.post(new Runnable(){
				@Override
				public void run(){
					reloadDataListViewOnMainThreadProcess();
				}
			});
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	private void reloadDataListViewOnMainThreadProcess(){
		try{
			ArrayList<FavoriteItemData> tmpFavoriteItemDataList = new ArrayList<FavoriteItemData>();
			
			
			// The loading placeholder is shown until a load completes; after that the rows come
			// from the current mode's list. An empty list leaves the adapter empty.
			if(mInitLoadData == false){
				tmpFavoriteItemDataList.add(mLoadingItemData);
			}else if(mCollectInquireType.equals("KEY_OF_COLLECT_TRAIN_BY_STATION") && 
					mFavoritesInquireDataList != null && mFavoritesInquireDataList.size() > 0){
				tmpFavoriteItemDataList.addAll(mFavoritesInquireDataList);
			}else if (mCollectInquireType.equals("KEY_OF_COLLECT_TRAIN_BY_NUMBER") && 
					mFavoritesTrainDataList != null && mFavoritesTrainDataList.size() > 0){
				tmpFavoriteItemDataList.addAll(mFavoritesTrainDataList);
			}
			
			if(tmpFavoriteItemDataList != null){
				mCollectionTrainNumberAdapter.setFavoriteItemDataList(tmpFavoriteItemDataList);
				// Makes the ListView redraw from the list just set.
				mCollectionTrainNumberAdapter.notifyDataSetChanged();
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	

	
	
	
}
