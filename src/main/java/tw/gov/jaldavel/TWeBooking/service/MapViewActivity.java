/*
 * Shows police units as map markers and as a list, and the title bar's right button switches
 * between the two views. onCreate asks for the map asynchronously and starts a background thread
 * that fetches units from TRTrainService into mPoliceInfoList. That thread then posts the marker
 * drawing back to the main thread through mHandler. Because the fetch and the map can finish in
 * either order, mPolicInfoPending lets onMapReady redo the drawing when the data came first. The
 * user's position is kept in mLat/mLng: onResume seeds it from defaults or a last known fix, a
 * one-shot listener refines it, and onPause unregisters that listener.
 */
package tw.gov.jaldavel.TWeBooking.service;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Iterator;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXBaseResultFinishActivity;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.train.adapter.PositionAdapter;
import tw.gov.jaldavel.TWeBooking.train.api.TRTrainService;
import tw.gov.jaldavel.TWeBooking.train.data.PoliceInfo;

public class MapViewActivity extends WELVEBEXBaseResultFinishActivity implements OnMapReadyCallback {

    private GoogleMap mMap;
    private ImageView mTitleLeftIconImageView;
    private ImageView mTitleRightIconImageView;
    private TextView mTitleTextView;

    private LocationManager mLocationManager;//gps
    private GPSLocationListener mLoc_listener;//gps

    /**
     * Cleared and filled on the background thread by getPolicInfo, then read on the main thread
     * for markers and the list adapter.
     */
    private ArrayList<PoliceInfo> mPoliceInfoList;
    private PositionAdapter mPolicePosAdapter;
    private ListView mPosListView;
    private Context mContext;
    /**
     * Text for the failure toast: it starts as the connection error message and is replaced by the
     * service's Description when one comes back.
     */
    private String mDes;
    /**
     * Created in onCreate on the main thread, so Runnables posted to it run there.
     */
    private Handler mHandler;
    /**
     * Holds either "map" or "listview"; switchPoliceInfo flips between them and ignores any other
     * value.
     */
    private String policInfoStatus;

    /**
     * User position used for distance toasts, camera centering and the current-location marker;
     * written by getLocationGPS and GPSLocationListener.
     */
    private double mLat;
    private double mLng;

    private LinearLayout mMapLayout;

    /**
     * Set when the data is ready before the map; onMapReady clears it and draws the markers then.
     */
    private boolean mPolicInfoPending;
    /**
     * Keeps location settings from opening more than once per activity instance, since nothing
     * resets it.
     */
    private boolean mLocationSettingsOpened;

    private void setTitlebar() {
        View.OnClickListener titleBarClickListener = new TitleBarClickListener();
        mTitleLeftIconImageView = (ImageView) getWindow().findViewById(R.id.titleLeftIconImageView);
        mTitleRightIconImageView = (ImageView) getWindow().findViewById(R.id.titleRightIconImageView);
        mTitleLeftIconImageView.setOnClickListener(titleBarClickListener);
        mTitleRightIconImageView.setOnClickListener(titleBarClickListener);
        mTitleRightIconImageView.setBackgroundResource(R.drawable.activity_station_realtime_change_selector);
        mTitleTextView = (TextView) getWindow().findViewById(R.id.titleTextView);
        mTitleTextView.setVisibility(View.VISIBLE);
    }

    public void setTitleText(int rid) {
        // Needs setTitlebar to have run first, because that is where mTitleTextView is found.
        mTitleTextView.setText(getResources().getString(rid));
    }

    /**
     * Title Bar 按鈕監聽器
     * 上一頁 切換地圖/列表
     */
    private class TitleBarClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.titleLeftIconImageView:
                    finish();
                    break;

                case R.id.titleRightIconImageView:
                    switchPoliceInfo();
                    break;
            }
        }
    }

    private GoogleMap.OnMarkerClickListener gmapListener = new GoogleMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {

            // The info window is shown here because returning true below stops the map's default
            // marker handling.
            marker.showInfoWindow();

            float[] result = new float[1];
            Location.distanceBetween(mLat, mLng, marker.getPosition().latitude, marker.getPosition().longitude, result);
            // distanceBetween gives metres, so dividing by 1000 gives km: 1234 m becomes 1.234 and
            // the toast ends with 1.234Km.
            float distance = result[0] / 1000;

            // Units within 50 m (0.050 km) of the user get no distance toast.
            if (distance > 0.050) {
                Toast.makeText(mContext, mContext.getString(R.string.police_position_distance) + distance + "Km", Toast.LENGTH_LONG).show();
            }

            return true;
        }
    };

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMyLocationEnabled(true);
        // Draws only if the background fetch finished while mMap was still null.
        if (mPolicInfoPending) {
            mPolicInfoPending = false;
            loadPolicInfoForMapOnMainThreadProcess();
        }
    }

    private void switchPoliceInfo() {
        if (policInfoStatus.equalsIgnoreCase("map")) {
            policInfoStatus = "listview";
            mPosListView.setVisibility(View.VISIBLE);
            mMapLayout.setVisibility(View.GONE);
        } else if (policInfoStatus.equalsIgnoreCase("listview")) {
            policInfoStatus = "map";
            mPosListView.setVisibility(View.GONE);
            mMapLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, and the custom title layout can
        // be set only after both.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_mapview);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title_bar_booking_ticket);
        Bundle dataBundle = new Bundle();
        dataBundle = this.getIntent().getExtras();

        setTitlebar();
        // The launching Intent must supply extras with a string resource id under "title"; the
        // empty Bundle made above is replaced by getExtras.
        setTitleText(dataBundle.getInt("title"));

        mContext = this.getApplicationContext();
        mDes = getString(R.string.connection_exception);
        mHandler = new Handler();
        policInfoStatus = "map";
        mPoliceInfoList = new ArrayList<PoliceInfo>();

        mMapLayout = (LinearLayout) findViewById(R.id.mapLayout);
        mPosListView = (ListView) findViewById(R.id.listViewPolicePos);

        mPolicePosAdapter = new PositionAdapter(mContext);
        mPosListView.setAdapter(mPolicePosAdapter);

        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        // onMapReady fires later, while the fetch below starts at once, so either may finish
        // first.
        mapFragment.getMapAsync(this);

        loadPolicInfoOnBackGroundThreadProcess();
    }

    private void loadPolicInfoOnBackGroundThreadProcess() {
        try {
            Thread loadPolicInfoOnBackGroundThread = new Thread(new Runnable() {
                public void run() {
                    try {
                        // Any exception here stops the chain, so nothing is drawn for that run.
                        getPolicInfo();
                        loadPolicInfoForMapOnMainThread();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            loadPolicInfoOnBackGroundThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getPolicInfo() {
        mPoliceInfoList.clear();
        JsonNode resultNode = TRTrainService.getPolicInfoService();

        // Success needs a non-null result whose IsSuccess reads as true; a missing IsSuccess
        // counts as failure through asBoolean(false).
        if (resultNode != NullNode.getInstance() && resultNode.has("IsSuccess") && resultNode.get("IsSuccess").asBoolean(false)) {
            // If Data is missing or not an array the list stays empty, and the drawing step later
            // shows the no-data toast.
            if (resultNode.has("Data")) {
                try {
                    JsonNode dataNode = resultNode.get("Data");

                    if (dataNode.isArray()) {
                        Iterator<JsonNode> ite = dataNode.elements();
                        while (ite.hasNext()) {
                            try {
                                // A missing field makes get return null and throw, which skips
                                // only that element; Area becomes 0 when it is not numeric.
                                JsonNode jsonNode = ite.next();
                                if (jsonNode != NullNode.getInstance()) {
                                    PoliceInfo pi = new PoliceInfo();
                                    pi.setArea(jsonNode.get("Area").asInt(0));
                                    pi.setLatitude(jsonNode.get("Latitude").asText());
                                    pi.setLongitude(jsonNode.get("Longitude").asText());
                                    pi.setUnitAddress(jsonNode.get("UnitAddress").asText());
                                    pi.setUnitAddressEn(jsonNode.get("UnitAddressEn").asText());
                                    pi.setUnitName(jsonNode.get("UnitName").asText());
                                    pi.setUnitNameEn(jsonNode.get("UnitNameEn").asText());
                                    pi.setUnitPostalCode(jsonNode.get("UnitPostalCode").asText());
                                    pi.setUnitTel(jsonNode.get("UnitTel").asText());
                                    mPoliceInfoList.add(pi);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        } else {
            if (resultNode.has("Description")) {
                mDes = resultNode.get("Description").asText();
            }
            // Toasts have to be shown on the UI thread. After this failure path the caller still
            // posts the drawing step, which finds the list empty and shows the no-data toast too.
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(mContext, mDes, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void loadPolicInfoForMapOnMainThread() {
        try {
            // The Handler belongs to the main thread, so the map and adapter are touched only
            // there.
            mHandler.post(new Runnable() {
                public void run() {
                    loadPolicInfoForMapOnMainThreadProcess();
                }
            });
        } catch (Exception e) {
        }
    }

    private void loadPolicInfoForMapOnMainThreadProcess() {
        if (mMap == null) {
            // Defers the drawing to onMapReady when the map is not ready yet.
            mPolicInfoPending = true;
            return;
        }
        if ((null != mPoliceInfoList) && (mPoliceInfoList.size() > 0)) {
            for (PoliceInfo p : mPoliceInfoList){
                MarkerOptions markerOpt = new MarkerOptions();
                // Latitude and longitude are stored as text and parsed here; a unit with a
                // non-numeric value is skipped.
                LatLng unitLatLng;
                try {
                    unitLatLng = new LatLng(Double.parseDouble(p.getLatitude()), Double.parseDouble(p.getLongitude()));
                } catch (NumberFormatException e) {
                    continue;
                }
                markerOpt.position(unitLatLng);
                // snippet 格式: 地址&電話
                if (ACUtility.isTraditionalChineseLanguage()) {
                    // Marker text follows the device language: Chinese name and address for
                    // Traditional Chinese, English ones otherwise, with the same phone number in
                    // both cases.
                    markerOpt.title(p.getUnitName());
                    // Packed as address&tel so getInfoContents can split it back into its two
                    // lines.
                    markerOpt.snippet(p.getUnitAddress() + "&" + p.getUnitTel());
                } else {
                    markerOpt.title(p.getUnitNameEn());
                    markerOpt.snippet(p.getUnitAddressEn() + "&" + p.getUnitTel());
                }
                markerOpt.icon(BitmapDescriptorFactory.fromResource(R.drawable.sicon12));
                mMap.addMarker(markerOpt);

                mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                    @Override
                    public View getInfoWindow(Marker marker) {
                        // use default window frame
                        return null;
                    }

                    @Override
                    public View getInfoContents(Marker marker) {
                        View view = null;

                        try
                        {
                            // 得到 activity_mapview_map_marker_layout layout file
                            view = getLayoutInflater().inflate(R.layout.activity_mapview_map_marker_layout, null);

                            TextView txtTitle = (TextView) view.findViewById(R.id.title);
                            TextView txtAddress = (TextView) view.findViewById(R.id.address);
                            TextView txtTel = (TextView) view.findViewById(R.id.tel);

                            txtTitle.setText(marker.getTitle());
                            // Index 0 is the address and 1 the phone. A missing snippet or one
                            // without & throws here, and the catch returns null, so the map uses
                            // its default contents.
                            String[] afterSplit = marker.getSnippet().split("&");

                            txtAddress.setText(mContext.getString(R.string.station_address_title) + afterSplit[0]);
                            txtTel.setText(mContext.getString(R.string.station_phone_title) + afterSplit[1]);

                        }catch (Exception e){
                            view = null;
                        }

                        return view;
                    }
                });

                mMap.setOnMarkerClickListener(gmapListener);
                mMap.setMyLocationEnabled(true);
                // Centers on the user's position at zoom 11, not on the unit.
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLat, mLng), 11));

                MarkerOptions currentMarkerOptions = new MarkerOptions();
                // Placed at mLat/mLng, which are still the default coordinates if no fix has
                // arrived.
                currentMarkerOptions.position(new LatLng(mLat, mLng));
                currentMarkerOptions.title(getString(R.string.police_current_location));
                mMap.addMarker(currentMarkerOptions);
            }

            // The list view gets the same units as the map, and only when the list is non-empty.
            mPolicePosAdapter.setPosList(mPoliceInfoList);
            mPolicePosAdapter.notifyDataSetChanged();
        } else {
            // An empty list covers both a failed fetch and a successful one with no usable rows.
            Toast.makeText(this, R.string.tc_no_data_for_query, Toast.LENGTH_SHORT).show();
        }
    }

    private class GPSLocationListener implements LocationListener {
        public void onLocationChanged(Location location) {
            // Takes only the first fix, since the listener unregisters itself right after storing
            // it.
            mLat = location.getLatitude();
            mLng = location.getLongitude();

            removeGPSListener();
        }

        public void onProviderDisabled(String provider) {

        }

        public void onProviderEnabled(String provider) {

        }

        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    }

    /**
     * Seeds default coordinates, then uses the last known GPS fix or, if there is none, the
     * network fix. Opens location settings once when both are off.
     */
    private void getLocationGPS(){
        mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        mLoc_listener = new GPSLocationListener();

        Location location = null;
        boolean isGPSEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // 預設座標
        mLat = 25.047503;
        // Fallback when no provider is on or no last known fix exists; a fix from the listener
        // replaces it later.
        mLng = 121.517047;

        if (!isGPSEnabled && !isNetworkEnabled) {
            // no location provider is enabled
            if (!mLocationSettingsOpened) {
                mLocationSettingsOpened = true;
                // Opens system location settings so the user can turn a provider on.
                startActivity(new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        } else {
            if (isGPSEnabled) {
                // Asks for GPS updates every 2000 ms or 100 m so the listener can deliver a fresh
                // fix, then takes the last known GPS fix for immediate use.
                mLocationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER,
                        2000,             //2秒
                        100,              //100 meters
                        mLoc_listener);
                if (mLocationManager != null) {
                    location = mLocationManager
                            .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
            }
            // use network provider
            if (location == null && isNetworkEnabled) {
                // The network provider is used only when GPS is off or had no last known fix.
                mLocationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER,
                        2000,    // 2 second
                        100,     // 100 meters
                        mLoc_listener);
                if (mLocationManager != null) {
                    location = mLocationManager
                            .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            }
            if (location != null) {
                mLat = location.getLatitude();
                mLng = location.getLongitude();
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume and builds a new listener each time, since onPause removes the
        // previous one.
        getLocationGPS();
    }

    @Override
    public void onPause() {
        super.onPause();
        removeGPSListener();
    }

    private void removeGPSListener() {
        // The null check lets both onLocationChanged and onPause call this without removing the
        // same listener twice; clearing the field marks it as gone.
        if (mLoc_listener != null) {
            mLocationManager.removeUpdates(mLoc_listener);
            mLoc_listener = null;
        }
    }
}
