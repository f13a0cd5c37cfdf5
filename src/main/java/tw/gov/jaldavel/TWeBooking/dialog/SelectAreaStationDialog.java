/*
 * Shows a two-list dialog for picking a railway area and then a station within it, with both lists
 * backed by ArrayLists held in the application's railway-info singleton. The constructor builds
 * the views in init() and then, in initData(), fills the area names and picks a default of the
 * first area and its main station; show() rebuilds both lists for the current area through
 * reloadData(). Tapping an area rebuilds the station list and preselects that area's main station.
 * Tapping a station reports the choice to the listener and then dismisses after a short delay, and
 * dismiss() reports the current selection again.
 */
package tw.gov.jaldavel.TWeBooking.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Locale;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.util.LanguageUtility;
import tw.gov.jaldavel.TWeBooking.train.adapter.RegionAdapter;
import tw.gov.jaldavel.TWeBooking.train.adapter.StationAdapter;
import tw.gov.jaldavel.TWeBooking.train.data.StationAreaInfo;
import tw.gov.jaldavel.TWeBooking.train.data.StationInfo;

public class SelectAreaStationDialog extends Dialog {

	public static final int AREA = 1;
	public static final int STATION = 2;
	public static final int CONFIRM = 3;

	private ListView mRegionListView;
	private ListView mStationListView;

	/**
	 * Public so callers can reach the adapters directly; init() gives them the singleton's region
	 * and station name lists.
	 */
	public RegionAdapter mRegionAdapter;
	public StationAdapter mStationAdapter;

	private TCDialogListener mListener;

	private Context mContext;
	private Handler mHandler;

	/**
	 * Position of the last tapped area row; -1 until the first tap.
	 */
	private int mRegionSelect;
	/**
	 * Area IDs in the same order as the region names, so a row position in the region list also
	 * indexes this list.
	 */
	private ArrayList<String> mAreaList;
	private int mStationSelect;

	/**
	 * Display names the adapters are given as their selected entries; the click handlers reset
	 * these to one name each.
	 */
	private ArrayList<String> mRegionSelectedList;
	private ArrayList<String> mStationSelectedList;

	/**
	 * Current selection reported to the listener; the names start empty and the IDs start as "0"
	 * until initData() or a tap sets them.
	 */
	private String mArea;
	private String mStation;
	private String mAreaID;
	private String mStationID;

	/**
	 * Delegates with the shared dialog style as the theme.
	 */
	public SelectAreaStationDialog(Context context, TCDialogListener _listener) {
		this(context, R.style.TCBaseDialog, _listener);

	}

	public SelectAreaStationDialog(Context context, int theme, TCDialogListener _listener) {
		// The dialog style is TCBaseDialog whatever theme is passed in.
		super(context, R.style.TCBaseDialog);
		mListener = _listener;
		mContext = context;
		mRegionSelect = -1;
		mStationSelect = -1;
		mAreaList = new ArrayList<String>();
		mRegionSelectedList = new ArrayList<String>();
		mStationSelectedList = new ArrayList<String>();
		mArea = "";
		mStation = "";
		mAreaID = "0";
		mStationID = "0";
		mHandler = new Handler();

		// init() has to run first, because initData() calls methods on the adapters that init()
		// creates.
		init();
		initData();
	}

	@Override
	public void show() {
		super.show();
		// Runs after super.show(), so each showing rebuilds the lists from the current mAreaID,
		// which callers may have changed through setAreaID().
		reloadData();

	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Every call to dismiss() sends the current names and IDs to the listener, so a station
		// tap reaches it once on the tap and again when the delayed dismiss runs.
		onSendListener(mArea, mStation, mAreaID, mStationID);
	}

	/**
	 * Rebuilds the region names and the station names for mAreaID, then appends mArea and mStation
	 * to the selected lists without clearing them first.
	 */
	private void reloadData() {
		mAreaList = WELVEBEXApplication.getTrTCInformationSingleton().getAreaIDList();
		WELVEBEXApplication.getRailwayInfoSingletonInstance().mRegionArrayList.clear();
		int length = 0;
		try {
			// If reading the map throws, length stays 0 and no region names are added; otherwise
			// the loop reads mAreaList by index up to the map's size.
			length = WELVEBEXApplication.getTrTCInformationSingleton().getStationAreaInfoHashmap().size();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		for (int i = 0; i < length; i++) {
			// The Taiwan locale uses Chinese names; any other locale uses English names.
			if (LanguageUtility.getLocale().equals(Locale.TAIWAN)) {
				WELVEBEXApplication.getRailwayInfoSingletonInstance().mRegionArrayList
					.add(WELVEBEXApplication.getTrTCInformationSingleton().getStationAreaInfoHashmap().get(mAreaList.get(i))
							.getChineseName());
			}
			else {
				WELVEBEXApplication.getRailwayInfoSingletonInstance().mRegionArrayList
					.add(WELVEBEXApplication.getTrTCInformationSingleton().getStationAreaInfoHashmap().get(mAreaList.get(i))
							.getEnglishName());
			}
		}

		WELVEBEXApplication.getRailwayInfoSingletonInstance().mStationArrayList.clear();
		// Station names follow the order of this list, which the station tap handler relies on
		// when mapping a row position back to a station ID.
		ArrayList<StationInfo> tmpStationInfo = WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoListByAreaID(mAreaID);

		for (int i = 0; i < tmpStationInfo.size(); i++) {
			if (LanguageUtility.getLocale().equals(Locale.TAIWAN)) {
				WELVEBEXApplication.getRailwayInfoSingletonInstance().mStationArrayList.add(tmpStationInfo.get(i).getChineseName());
			}
			else {
				WELVEBEXApplication.getRailwayInfoSingletonInstance().mStationArrayList.add(tmpStationInfo.get(i).getEnglishName());

			}
		}

		ArrayList<String> stationarray = WELVEBEXApplication.getRailwayInfoSingletonInstance().mStationArrayList;
		ArrayList<String> regionarray = WELVEBEXApplication.getRailwayInfoSingletonInstance().mRegionArrayList;

		// Marks the current area and station as selected in their adapters and refreshes both
		// lists.
		mRegionSelectedList.add(mArea);
		mRegionAdapter.setSelectedList(mRegionSelectedList);
		mRegionAdapter.notifyDataSetChanged();

		mStationSelectedList.add(mStation);
		mStationAdapter.setSelectedList(mStationSelectedList);
		mStationAdapter.notifyDataSetChanged();

	}

	/**
	 * Fills the region names as reloadData() does, then selects the first area and its main
	 * station as the default.
	 */
	private void initData() {
		mAreaList = WELVEBEXApplication.getTrTCInformationSingleton().getAreaIDList();
		WELVEBEXApplication.getRailwayInfoSingletonInstance().mRegionArrayList.clear();

		int length = 0;
		try {
			length = WELVEBEXApplication.getTrTCInformationSingleton().getStationAreaInfoHashmap().size();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		for (int i = 0; i < length; i++) {
			if (LanguageUtility.getLocale().equals(Locale.TAIWAN)) {
				WELVEBEXApplication.getRailwayInfoSingletonInstance().mRegionArrayList
						.add(WELVEBEXApplication.getTrTCInformationSingleton().getStationAreaInfoHashmap().get(mAreaList.get(i))
								.getChineseName());
			}
			else {
				WELVEBEXApplication.getRailwayInfoSingletonInstance().mRegionArrayList
						.add(WELVEBEXApplication.getTrTCInformationSingleton().getStationAreaInfoHashmap().get(mAreaList.get(i))
								.getEnglishName());
			}
		}
		// If the area list is empty, get(0) throws before anything is assigned, the exception is
		// caught, and the selection keeps the constructor's values of "" and "0".
		try {
			mAreaID = mAreaList.get(0);
			// The default station ID is the main station recorded for the first area.
			mStationID = WELVEBEXApplication.getTrTCInformationSingleton().getStationAreaInfoHashmap().get(mAreaID).getMainStation();

			// Index 0 of the region names matches index 0 of mAreaList, because both come from the
			// same loop.
			mArea = WELVEBEXApplication.getRailwayInfoSingletonInstance().mRegionArrayList.get(0);

			if (LanguageUtility.getLocale().equals(Locale.TAIWAN)) {
				// The station name is looked up by ID in the language chosen by the locale.
				mStation = WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoByStationID(mStationID).getChineseName();
			}
			else {
				mStation = WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoByStationID(mStationID).getEnglishName();

			}

			// Fills the station list for the default area so the right-hand list is populated
			// before the first tap.
			WELVEBEXApplication.getRailwayInfoSingletonInstance().mStationArrayList.clear();
			ArrayList<StationInfo> tmpStationInfo = WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoListByAreaID(mAreaID);

			for (int i = 0; i < tmpStationInfo.size(); i++) {
				if (LanguageUtility.getLocale().equals(Locale.TAIWAN)) {
					WELVEBEXApplication.getRailwayInfoSingletonInstance().mStationArrayList.add(tmpStationInfo.get(i).getChineseName());
				}
				else {
					WELVEBEXApplication.getRailwayInfoSingletonInstance().mStationArrayList.add(tmpStationInfo.get(i).getEnglishName());

				}
			}
			ArrayList<String> stationarray = WELVEBEXApplication.getRailwayInfoSingletonInstance().mStationArrayList;
			ArrayList<String> regionarray = WELVEBEXApplication.getRailwayInfoSingletonInstance().mRegionArrayList;

			// Highlights the default area and station.
			mRegionSelectedList.add(mArea);
			mRegionAdapter.setSelectedList(mRegionSelectedList);
			mRegionAdapter.notifyDataSetChanged();

			mStationSelectedList.add(mStation);
			mStationAdapter.setSelectedList(mStationSelectedList);
			mStationAdapter.notifyDataSetChanged();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Inflates the two-list layout, gives each adapter the singleton's name list, and attaches the
	 * tap handlers.
	 */
	private void init() {
		setContentView(R.layout.dialog_double_list);

		mRegionListView = (ListView) findViewById(R.id.ListViewRegion);
		mStationListView = (ListView) findViewById(R.id.ListViewStation);

		mRegionAdapter = new RegionAdapter(mContext);
		mRegionAdapter.setDataList(WELVEBEXApplication.getRailwayInfoSingletonInstance().mRegionArrayList);

		mStationAdapter = new StationAdapter(mContext);
		mStationAdapter.setDataList(WELVEBEXApplication.getRailwayInfoSingletonInstance().mStationArrayList);
		mRegionListView.setAdapter(mRegionAdapter);
		mStationListView.setAdapter(mStationAdapter);

		mStationListView.setOnItemClickListener(stationOnItemClickListener);
		mRegionListView.setOnItemClickListener(regionOnItemClickListener);

	}

	/**
	 * Handles an area tap by updating the area, rebuilding the station list and preselecting a
	 * station.
	 */
	AdapterView.OnItemClickListener regionOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// Highlights only the tapped area name.
			String contactData = (String) parent.getItemAtPosition(position);
			if (contactData != null) {
				mRegionSelectedList.clear();
				mRegionSelectedList.add(contactData);
				mRegionAdapter.setSelectedList(mRegionSelectedList);
				mRegionAdapter.notifyDataSetChanged();

			}
			// The row position indexes both the region names and mAreaList, which were filled in
			// the same order; for example, row 2 gives the third name and the third area ID.
			mRegionSelect = position;

			mArea = WELVEBEXApplication.getRailwayInfoSingletonInstance().mRegionArrayList.get(mRegionSelect);
			mAreaID = mAreaList.get(mRegionSelect);

			// Clears and refills the station names for the newly chosen area.
			WELVEBEXApplication.getRailwayInfoSingletonInstance().mStationArrayList.clear();
			ArrayList<StationInfo> tmpStationInfo = WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoListByAreaID(
					mAreaID);

			for (int i = 0; i < tmpStationInfo.size(); i++) {
				if (LanguageUtility.getLocale().equals(Locale.TAIWAN)) {
					WELVEBEXApplication.getRailwayInfoSingletonInstance().mStationArrayList.add(
							tmpStationInfo.get(i).getChineseName());
				}
				else {
					WELVEBEXApplication.getRailwayInfoSingletonInstance().mStationArrayList.add(
							tmpStationInfo.get(i).getEnglishName());

				}
			}
			// Hands the refilled list to the station adapter again before the refresh below.
			mStationAdapter.setDataList(WELVEBEXApplication.getRailwayInfoSingletonInstance().mStationArrayList);

			// Preselects the area's main station, so a tap on an area alone already changes the
			// station that dismiss() reports.
			mStationID = WELVEBEXApplication.getTrTCInformationSingleton().getStationAreaInfoHashmap().get(mAreaID).getMainStation();

			// fall back to the area's first station when the main station is unknown
			if (WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoHashmap().get(mStationID) == null) {
				mStationID = WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoListByAreaID(mAreaID).get(0)
						.getStation();
			}

			// The station display name comes from the station map, in the language chosen by the
			// locale.
			if (LanguageUtility.getLocale().equals(Locale.TAIWAN)) {
				mStation = WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoHashmap().get(mStationID).getChineseName();
			}
			else {
				mStation = WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoHashmap().get(mStationID).getEnglishName();
			}

			// Highlights only the preselected station.
			mStationSelectedList.clear();
			mStationSelectedList.add(mStation);
			mStationAdapter.setSelectedList(mStationSelectedList);
			mStationAdapter.notifyDataSetChanged();

		}

	};
	/**
	 * Handles a station tap: records the station, reports it, and closes the dialog.
	 */
	AdapterView.OnItemClickListener stationOnItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			String contactData = (String) parent.getItemAtPosition(position);
			if (contactData != null) {
				mStationSelectedList.clear();
				mStationSelectedList.add(contactData);
				mStationAdapter.setSelectedList(mStationSelectedList);
				mStationAdapter.notifyDataSetChanged();

			}
			// The position is mapped back through a fresh station list for mAreaID, which matches
			// the displayed rows only while mAreaID is the area the list was built for.
			mStationSelect = position;
			mStationID = WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoListByAreaID(mAreaID).get(mStationSelect)
					.getStation();

			if (LanguageUtility.getLocale().equals(Locale.TAIWAN)) {
				mStation = WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoHashmap().get(mStationID).getChineseName();
			}
			else {
				mStation = WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoHashmap().get(mStationID).getEnglishName();

			}

			if (mListener != null) {

				// Reports the choice right away, before the delayed dismiss.
				onSendListener(mArea, mStation, mAreaID, mStationID);
			}
			// dismiss shortly after so the selection highlight is visible
			new Thread(new Runnable() {
				// Runs off the UI thread, so the 50 ms wait does not block the UI before the
				// dialog closes.
				public void run() {
					try {
						Thread.sleep(50);
					}
					catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Hands dismiss() back to the Handler's thread rather than calling it from
					// this background thread.
					dismissOnMainThread();
				}
			}).start();
		}

	};

	/**
	 * Posts dismiss() to the Handler created in the constructor, which runs it on the thread whose
	 * Looper built the dialog.
	 */
	private void dismissOnMainThread() {
		try {
			mHandler.post(new Runnable() {
				public void run() {
					dismiss();
				}
			});
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Receives the display names and the IDs of the chosen area and station.
	 */
	public interface TCDialogListener {
		public void onDialogClick(String area, String station, String areaID, String stationID);
	}

	/**
	 * Does nothing when no listener was given.
	 */
	private void onSendListener(String area, String station, String areaID, String stationID) {
		if (mListener != null) {
			mListener.onDialogClick(area, station, areaID, stationID);
		}
	}

	public String getArea() {
		return mArea;
	}

	public void setArea(String mArea) {
		this.mArea = mArea;
	}

	public String getStation() {
		return mStation;
	}

	public void setStation(String mStation) {
		this.mStation = mStation;
	}

	public String getAreaID() {
		return mAreaID;
	}

	/**
	 * Sets which area's stations reloadData() shows on the next show(), and the area ID reported
	 * on dismiss.
	 */
	public void setAreaID(String mAreaID) {
		this.mAreaID = mAreaID;
	}

	public String getStationID() {
		return mStationID;
	}

	/**
	 * Changes the station ID sent on the next report without changing the highlighted row.
	 */
	public void setStationID(String mStationID) {
		this.mStationID = mStationID;
	}

	public ArrayList<String> getRegionSelectedList() {
		return mRegionSelectedList;
	}

	/**
	 * Replaces the list that reloadData() appends to and hands to the region adapter.
	 */
	public void setRegionSelectedList(ArrayList<String> mRegionSelectedList) {
		this.mRegionSelectedList = mRegionSelectedList;
	}

	public ArrayList<String> getStationSelectedList() {
		return mStationSelectedList;
	}

	/**
	 * Replaces the list handed to the station adapter on the next reload or tap.
	 */
	public void setStationSelectedList(ArrayList<String> mStationSelectedList) {
		this.mStationSelectedList = mStationSelectedList;
	}

}
