/*
 * Lets the user pick a train station, offering the ones nearest the device first, and opens a
 * result screen with that station's details. On resume, until a load has finished, getLocationGPS
 * sets mLat/mLng from a last known fix or default coordinates, registers for location updates, and
 * starts a background reload. The reload builds all stations from the application's station
 * singleton in the current language, measures each one's distance, sorts them and keeps the five
 * nearest. It then posts to the main thread, which fills the list shared with
 * StationPosInquireDialog, preselects the nearest station and shows the dialog. The first location
 * update reruns the reload, and onPause unregisters the listener and stops the dialog from being
 * shown.
 */
package tw.gov.jaldavel.TWeBooking.fragment;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;
import java.util.Locale;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.dialog.SelectAreaStationDialog;
import tw.gov.jaldavel.TWeBooking.dialog.StationPosInquireDialog;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.util.LanguageUtility;
import tw.gov.jaldavel.TWeBooking.inquire.StationInformationResultActivity;
import tw.gov.jaldavel.TWeBooking.station.data.ProcessItem;
import tw.gov.jaldavel.TWeBooking.station.data.StationPos;
import tw.gov.jaldavel.TWeBooking.station.data.StationPosItemData;

/**
 * 車站資訊頁面
 *
 */
public class StationInformationFragment extends EVERY8DECPBaseFragement {
    // Button
    private Button mButtonStation;
    /**
     * Opens the result screen for mSelectedStationPos.
     */
    private Button mButtonInquire;

    // Dialog
    private StationPosInquireDialog mStationPosInquireDialog;
    /**
     * Area and station picker; a choice is matched by name against mStationList.
     */
    private SelectAreaStationDialog mSelectAreaStationDialog;

    // ListView Data
    private ArrayList<StationPos> mStationList;
    /**
     * Holds at most five stations, the nearest from the last reload, in ascending distance.
     */
    private ArrayList<StationPos> mNearStationList;
    /**
     * The same list object is given to StationPosInquireDialog and set on its adapter, so it is
     * only changed on the main thread and holds either the loading placeholder or StationPos
     * entries.
     */
    private ArrayList<StationPosItemData> mStationPosItemDataList;

    /**
     * Starts as an empty StationPos, so pressing inquire before any selection sends that object's
     * values.
     */
    private StationPos mSelectedStationPos;
    /**
     * Index into mStationPosItemDataList of the last pick made in the inquire dialog.
     */
    private int mStationPos;

    // loading item data
    private ProcessItem mLoadingItemData;

    // GPS
    private double mLat;
    private double mLng;
    /**
     * Null whenever no update listener is registered; removeGPSListener relies on this.
     */
    private GPSLocationListener mLoc_listener;
    private LocationManager mLocationManager;
    /**
     * Created in onCreateView on the main thread, so posts run there.
     */
    private Handler mHandler;

    /**
     * True from onPause until the next onResume; blocks showing the dialog while the screen is not
     * in front.
     */
    private boolean mIsFinishActivity;
    /**
     * Set only after a background reload completes; while false, onResume asks for a location
     * again.
     */
    private boolean mInitLoadData;

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ButtonStation: {
                    mSelectAreaStationDialog.show();
                }
                break;
                case R.id.ButtonInquire: {
                    Intent intent = new Intent(getActivity(), StationInformationResultActivity.class);
                    intent.putExtra("KEY_OF_STATION", mSelectedStationPos.getName());
                    intent.putExtra("KEY_OF_STATION_ADRESS", mSelectedStationPos.getAddress());
                    intent.putExtra("KEY_OF_STATION_PHONE", mSelectedStationPos.getPhone());
                    // The coordinates are joined as "latitude,longitude", e.g. 25.0 and 121.5
                    // become "25.0,121.5".
                    intent.putExtra("KEY_OF_STATION_LOCATION",mSelectedStationPos.getLatitude()+","+mSelectedStationPos.getLongitude());
                    getActivity().startActivity(intent);
                }
                break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_station_info, null);

        mButtonStation = (Button) root.findViewById(R.id.ButtonStation);
        mButtonInquire = (Button) root.findViewById(R.id.ButtonInquire);

        mStationList = new ArrayList<StationPos>();
        mNearStationList = new ArrayList<StationPos>();

        mStationPosItemDataList = new ArrayList<StationPosItemData>();

        mLat = 0;
        mLng = 0;

        mHandler = new Handler();

        mInitLoadData = false;
        mLoadingItemData = new ProcessItem();

        mSelectedStationPos = new StationPos();

        // Passing mStationPosItemDataList itself means later refills on the main thread change
        // what this dialog lists.
        mStationPosInquireDialog = new StationPosInquireDialog(
                mStationPosItemDataList,
                getActivity(),
                new StationPosInquireDialog.DialogListener() {
                    @Override
                    public void onDialogClick(int station_Pos) {
                        mStationPos = station_Pos;
                        // The index refers to mStationPosItemDataList, and the cast holds only
                        // when that entry is a StationPos, not the loading placeholder.
                        mSelectedStationPos = (StationPos) mStationPosItemDataList.get(mStationPos);

                        mButtonStation.setText(mSelectedStationPos.getName());
                    }
                });

        mSelectAreaStationDialog = new SelectAreaStationDialog(
                getActivity(),
                new SelectAreaStationDialog.TCDialogListener() {
                    @Override
                    public void onDialogClick(String areaName, String stationName, String areaID, String stationID) {
                        // Linear search by display name; the first match becomes the selection,
                        // and with no match the selection stays unchanged.
                        for (int i = 0; i < mStationList.size(); i++) {
                            if (mStationList.get(i).getName().equals(stationName)) {
                                mSelectedStationPos = mStationList.get(i);

                                mButtonStation.setText(mSelectedStationPos.getName());
                                break;
                            }
                        }
                    }
                });

        mButtonInquire.setOnClickListener(mOnClickListener);
        mButtonStation.setOnClickListener(mOnClickListener);

        //init data
        initData();

        return root;
    }

    /**
     * Resets the load flag and empties all three lists so the next onResume starts a fresh
     * location lookup.
     */
    private void initData() {
        mInitLoadData = false;

        mStationList.clear();
        mNearStationList.clear();
        mStationPosItemDataList.clear();
    }

    /**
     * Any exception is printed and swallowed, so a failed reload leaves mInitLoadData false and
     * the placeholder in place.
     */
    private void reloadDataListViewOnBackGroundThread() {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        reloadDataListViewOnBackGroundThreadProcess();
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Synchronized on the fragment, so a reload started by a location update waits for one already
     * running instead of interleaving on mStationList.
     */
    private synchronized void reloadDataListViewOnBackGroundThreadProcess() {
        // The ID list sets both the count and the order; each ID is looked up in the station info
        // hashmap.
        int stationNumber = WELVEBEXApplication.getTrTCInformationSingleton().getStationIDList().size();

        mStationList.clear();
        for (int i = 0; i < stationNumber; i++) {
            double latitude;
            double longitude;

            // The location string is split on a comma, e.g. "25.04,121.51" gives latitude 25.04
            // and longitude 121.51; a bad number throws and ends this reload.
            String[] location = WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoHashmap().get(WELVEBEXApplication.getTrTCInformationSingleton().getStationIDList().get(i)).getLocation().split(",");
            latitude = Double.valueOf(location[0]);
            longitude = Double.valueOf(location[1]);

            // Chinese name and address only when the locale equals Locale.TAIWAN exactly; every
            // other locale gets the English fields.
            if (LanguageUtility.getLocale().equals(Locale.TAIWAN)) {
                // Traditional Chinese
                mStationList.add(new StationPos(
                        WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoHashmap().get(WELVEBEXApplication.getTrTCInformationSingleton().getStationIDList().get(i)).getChineseName(),
                        WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoHashmap().get(WELVEBEXApplication.getTrTCInformationSingleton().getStationIDList().get(i)).getAddress(),
                        WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoHashmap().get(WELVEBEXApplication.getTrTCInformationSingleton().getStationIDList().get(i)).getPhone(),
                        latitude, longitude));
            } else {
                // English
                mStationList.add(new StationPos(
                        WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoHashmap().get(WELVEBEXApplication.getTrTCInformationSingleton().getStationIDList().get(i)).getEnglishName(),
                        WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoHashmap().get(WELVEBEXApplication.getTrTCInformationSingleton().getStationIDList().get(i)).getEnglishAddress(),
                        WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoHashmap().get(WELVEBEXApplication.getTrTCInformationSingleton().getStationIDList().get(i)).getPhone(),
                        latitude, longitude));
            }

        }

        for (int i = 0; i < mStationList.size(); i++) {
            double lat1 = mStationList.get(i).getLatitude();
            double lon1 = mStationList.get(i).getLongitude();

            // Distances are measured from the current mLat/mLng, so a reload after a location
            // update reorders the stations.
            double distance = StationPos.Distance(mLat, mLng, lat1, lon1);
            mStationList.get(i).setDistance(distance);
        }

        // sort (Ascending order)
        StationPos.DistanceSort(mStationList);

        // Rebuilt after sorting, so it takes the first five entries: 200 stations give 5, and 3
        // stations give all 3.
        mNearStationList.clear();

        for (int i = 0; i < mStationList.size() ; i++) {
            if(i <5) {
                mNearStationList.add(mStationList.get(i));
            }
            else{
                break;
            }
        }

        // The dialog's list is filled only on the main thread, which clears it before adding
        // the entries.

        mInitLoadData = true;

        // The shared dialog list and the views must be changed on the main thread, so the rest of
        // the work is handed off there.
        reloadDataListViewOnMainThread();
    }

    private void reloadDataListViewOnMainThread() {
        try {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    reloadDataListViewOnMainThreadProcess();
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds the shared list in place and keeps the dialog in step with it.
     */
    private void reloadDataListViewOnMainThreadProcess() {
        try {

            mStationPosItemDataList.clear();

            // Before the first load finishes, the dialog shows only the single loading item.
            if (!mInitLoadData) {
                mStationPosItemDataList.add(mLoadingItemData);
            } else {
                if (mNearStationList != null && mNearStationList.size() > 0) {
                    mStationPosItemDataList.addAll(mNearStationList);

                    if (mStationPosItemDataList != null && mStationPosItemDataList.size() > 0) {
                        // After the ascending sort, index 0 is the nearest station, which becomes
                        // the default selection.
                        mSelectedStationPos = (StationPos)mStationPosItemDataList.get(0);
                        mButtonStation.setText(mSelectedStationPos.getName());
                    }
                }
            }

            if (mStationPosItemDataList != null && mStationPosItemDataList.size() > 0) {
                mStationPosInquireDialog.getStationDistanceAdapter().setStationPosItemDataList(mStationPosItemDataList);

                if (mStationPosInquireDialog.isShowing()) {
                    // An open dialog only needs its adapter refreshed; a closed one is shown
                    // unless the fragment is paused.
                    mStationPosInquireDialog.getStationDistanceAdapter().notifyDataSetChanged();
                } else {
                    if (!mIsFinishActivity) {
                        mStationPosInquireDialog.show();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uses the network provider's last known fix, or the default coordinates when there is none.
     */
    private void getLocationLastKnown() {
        Location currentLocation = null;

        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        currentLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        if (currentLocation != null) {
            mLat = currentLocation.getLatitude();
            mLng = currentLocation.getLongitude();
        }
        else
        {
            mLat = 25.047503;
            mLng = 121.517047;
        }
    }

    /**
     * Sets default coordinates first, then overrides them with the last known fix it finds, and
     * always ends by starting a reload.
     */
    private void getLocationGPS()
    {
        mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        mLoc_listener = new GPSLocationListener();

        Location location = null;
        boolean GPSEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkExist = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        //default taipei main station
        mLat = 25.047503;
        mLng = 121.517047;

        // With both providers off, the system location settings screen is opened, and the reload
        // still runs with the default coordinates.
        if (!GPSEnabled && !networkExist)
        {
            Intent intent =new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            getActivity().startActivity(intent);
        }
        else
        {
            if (GPSEnabled)
            {
                // Updates are requested at most every 2000 ms and only after 100 m of movement.
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000L, 100.0F, mLoc_listener);

                if (mLocationManager != null)
                    location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            // The network provider is used only if GPS is off or has no last known fix.
            if ((location == null) && (networkExist))
            {
                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000L, 100.0F, mLoc_listener);

                if (mLocationManager != null)
                    location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }

            if (location != null)
            {
                mLat = location.getLatitude();
                mLng = location.getLongitude();
            }
        }

        //Reload data
        reloadDataListViewOnBackGroundThread();
    }

    @Override
    public void onResume() {
        super.onResume();

        mIsFinishActivity = false;

        // Once a load has completed, returning to the screen keeps the current list and does not
        // ask for a location again.
        if (!mInitLoadData) {
            getLocationGPS();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        mIsFinishActivity = true;
        // Stops location updates while the screen is in the background.
        removeGPSListener();
    }


    /**
     * Called from onPause and after the first update; the null check makes a repeated call do
     * nothing.
     */
    private void removeGPSListener() {
        if (mLoc_listener != null) {
            mLocationManager.removeUpdates(mLoc_listener);
            mLoc_listener = null;
        }
    }

    /**
     * Acts on one update only: stores the coordinates, unregisters itself and reloads the nearest
     * stations.
     */
    private class GPSLocationListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            mLat = location.getLatitude();
            mLng = location.getLongitude();

            removeGPSListener();

            //Reload data
            reloadDataListViewOnBackGroundThread();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras)
        {
        }
        @Override
        public void onProviderEnabled(String provider)
        {
        }
        @Override
        public void onProviderDisabled(String provider)
        {
        }
    }
}
