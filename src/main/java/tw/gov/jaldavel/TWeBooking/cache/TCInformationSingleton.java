/*
 * Loads railway reference data once from the database singleton that the application class
 * provides, and keeps it in memory for lookups by car class, area ID and station ID. getInstance
 * builds the single instance; its constructor calls init, which creates the four maps and then
 * fills them through initCacheData. The area-to-stations step walks the area ID list, so that list
 * must be loaded first. getStationInfoListByAreaID joins that mapping with the station map. The
 * map and list getters hand out the live cached objects rather than copies.
 */
package tw.gov.jaldavel.TWeBooking.cache;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.train.data.CarClassInfo;
import tw.gov.jaldavel.TWeBooking.train.data.StationAreaInfo;
import tw.gov.jaldavel.TWeBooking.train.data.StationInfo;
import tw.gov.jaldavel.TWeBooking.train.db.RealRailwayDBControlSingleton;

public class TCInformationSingleton {
	/**
	 * Only the context from the first getInstance call is kept; contexts passed on later calls are
	 * ignored.
	 */
	private Context mApplicationContext;
	private static TCInformationSingleton instance = null;

	private HashMap<String, CarClassInfo> mCarClassHashmap;
	private HashMap<String, StationAreaInfo> mStationAreaInfoHashmap;
	private HashMap<String, ArrayList<String>> mStationAreaMappingStationListHashmap;
	private HashMap<String, StationInfo> mStationInfoHashmap;

	ArrayList<String> mAreaIDList;
	ArrayList<String> mStationIDList;

	/**
	 * Synchronized, so two threads making the first call at the same time still get one shared
	 * instance and the data loads once.
	 */
	public static synchronized TCInformationSingleton getInstance(Context context) {
		if (instance == null) {
			instance = new TCInformationSingleton(context);
		}
		return instance;
	}

	private TCInformationSingleton (Context context) {
		mApplicationContext = context;
		init();
	}

	/**
	 * Public, so calling it again replaces all four maps with new ones and reloads them; maps
	 * returned earlier by the getters then no longer belong to the cache.
	 */
	public void init() {
		mCarClassHashmap = new HashMap<String, CarClassInfo>();
		mStationAreaInfoHashmap = new HashMap<String, StationAreaInfo>();
		mStationAreaMappingStationListHashmap = new HashMap<String, ArrayList<String>>();
		mStationInfoHashmap = new HashMap<String, StationInfo>();
		
		initCacheData();
	}

	private void initCacheData() {
		RealRailwayDBControlSingleton realRDBSingleton = WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance();
		// These two queries are not inside a try block, so an exception here leaves the
		// constructor and getInstance without creating an instance.
		mAreaIDList = realRDBSingleton.selectArea();
		mStationIDList = realRDBSingleton.selectStation();

		// The mapping step reads mAreaIDList, which is set just above. The other three steps each
		// catch their own failures, print them and leave their map empty or partly filled.
		initCarClassInfo();
		initStationAreaInfo();
		initStationAreaMappingStationList();
		initStationInfoByStationID();
	}
	
	private void initCarClassInfo() {
		try {
			ArrayList<CarClassInfo> carClassList = WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance().selectAllCarClassInfo();
			for (CarClassInfo e : carClassList) {
				// If two rows share a car class, the later row overwrites the earlier one.
				mCarClassHashmap.put(e.getCarClass(), e);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initStationAreaInfo() {
		try {
			ArrayList<StationAreaInfo> areaList = WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance().selectAllStationAreaInfo();
			for (StationAreaInfo e : areaList) {
				mStationAreaInfoHashmap.put(e.getArea(), e);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initStationAreaMappingStationList() {
		// Runs one database query per area ID. With 20 areas that is 20 queries, and each area ID
		// gets whatever list its query returns.
		for (int i = 0; i < mAreaIDList.size(); i++) {
			mStationAreaMappingStationListHashmap.put(mAreaIDList.get(i), WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance().selectStationFromStationAreaMapping(mAreaIDList.get(i)));
		}
	}

	/**
	 * Always returns a new list, never null, and an unknown area gives an empty list. For example,
	 * if area X maps to stations [A, B, C] and only A and C are in the station map, the result
	 * holds the info for A and C in that order.
	 */
	public ArrayList<StationInfo> getStationInfoListByAreaID(String area) {
		ArrayList<StationInfo> datalist = new ArrayList<StationInfo>();
		if(mStationAreaMappingStationListHashmap.containsKey(area)) {
			for (int i = 0; i < mStationAreaMappingStationListHashmap.get(area).size(); i++) {
				String stationName = mStationAreaMappingStationListHashmap.get(area).get(i);
				if(!mStationAreaMappingStationListHashmap.containsKey(area) );
				if(mStationInfoHashmap.containsKey(mStationAreaMappingStationListHashmap.get(area).get(i))) {
					datalist.add(mStationInfoHashmap.get(stationName));
				}
			}
		}
		return datalist;
	}

	private void initStationInfoByStationID() {
		try {
			WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance().selectAllStationAreaInfo();
			ArrayList<StationInfo> stationList = WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance().selectAllStationInfo();
			for (StationInfo e : stationList) {
				// Keyed by station ID, which is the same key that the mapping lists and
				// getStationInfoByStationID use.
				mStationInfoHashmap.put(e.getStation(), e);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*************************************************************************************
	 ************************************* Get Function **********************************
	 *************************************************************************************/

	public CarClassInfo getCarClassDataByCarClass(String carClass) {
		// Each lookup method returns null when the key is absent.
		CarClassInfo data = null;
		if (mCarClassHashmap.containsKey(carClass)) {
			data = mCarClassHashmap.get(carClass);
		}
		return data;
	}

	public StationAreaInfo getStationAreaInfoByAreaID(String area) {
		StationAreaInfo data = null;
		if (mStationAreaInfoHashmap.containsKey(area)) {
			data = mStationAreaInfoHashmap.get(area);
		}
		return data;
	}

	public StationInfo getStationInfoByStationID(String station) {
		StationInfo data = null;
		if (mStationInfoHashmap.containsKey(station)) {
			data = mStationInfoHashmap.get(station);
		}
		return data;
	}
	
	/**
	 * Returns the cached map itself, so any change a caller makes alters the cache for every other
	 * user.
	 */
	public HashMap<String, StationAreaInfo> getStationAreaInfoHashmap() {
		return mStationAreaInfoHashmap;
	}

	public HashMap<String, StationInfo> getStationInfoHashmap() {
		return mStationInfoHashmap;
	}
	
	public ArrayList<String> getAreaIDList() {
		return mAreaIDList;
	}
	
	public ArrayList<String> getStationIDList() {
		return mStationIDList;
	}
}
