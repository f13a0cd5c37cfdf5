/*
 * Shows a web page in a WebView or, when the launch URL equals ACUtility.RailWay_POLICE, a map of
 * police units with a title-bar toggle to that page. onCreate reads the "url" and "title" extras.
 * In map mode a background thread fills mPoliceInfoList from TRTrainService, then posts the marker
 * drawing to the main thread through mHandler. The map arrives separately through getMapAsync, so
 * whichever of onMapReady and the posted draw comes last does the drawing, with mPoliceInfoPending
 * carrying the request across. onResume and onPause start and stop the location listener that
 * keeps mLat and mLng, which set the camera centre and the marker distances.
 */
package tw.gov.jaldavel.TWeBooking.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.util.List;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXBaseResultFinishActivity;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.train.api.TRTrainService;
import tw.gov.jaldavel.TWeBooking.train.data.PoliceInfo;

public class WebViewActivity extends WELVEBEXBaseResultFinishActivity implements OnMapReadyCallback {
	private ImageView mTitleLeftIconImageView;
	private ImageView mTitleRightIconImageView;
	private TextView mTitleTextView;
	private WebView mWebView;
	private String mUrl;
	/**
	 * Written by the background fetch thread and read on the main thread only after the draw is
	 * posted through mHandler.
	 */
	private List<PoliceInfo> mPoliceInfoList;
	/**
	 * Starts as the connection-exception string; replaced by the server's Description when a fetch
	 * fails.
	 */
	private String mDes;
	private GoogleMap mMap;
	private GPSLocationListener mLoc_listener;
	private LocationManager mLocationManager;
	private double mLat;
	private double mLng;
	private LinearLayout mMapLayout;
	private Context mContext;
	private Handler mHandler;
	private ProgressDialog progressDialog;
	/**
	 * Either "map" or "web" in police mode and never assigned otherwise; switchPoliceInfo flips
	 * it.
	 */
	private String policInfoStatus;
	/**
	 * True when a draw was asked for before the map existed; onMapReady clears it and redraws.
	 */
	private boolean mPoliceInfoPending;
	/**
	 * Keeps location settings from being opened more than once per activity instance, since
	 * returning from settings triggers onResume again.
	 */
	private boolean mLocationSettingsOpened;
	
	/**
	 * Must run after setFeatureInt in onCreate, because the title-bar views only exist once the
	 * custom title layout is installed. Both icons share one listener that dispatches by view id.
	 */
	private void setTitlebar() {
		TitleBarClickListener titleBarClickListener = new TitleBarClickListener();
		mTitleLeftIconImageView = (ImageView) getWindow().findViewById(R.id.titleLeftIconImageView);
		mTitleRightIconImageView = (ImageView) getWindow().findViewById(R.id.titleRightIconImageView);
		mTitleLeftIconImageView.setOnClickListener(titleBarClickListener);
		mTitleRightIconImageView.setOnClickListener(titleBarClickListener);
		mTitleTextView = (TextView) getWindow().findViewById(R.id.titleTextView);
		mTitleTextView.setVisibility(View.VISIBLE);
		mTitleRightIconImageView.setVisibility(View.INVISIBLE);
	}
	
	public void setTitleText(int rid) {
		mTitleTextView.setText(getResources().getString(rid));
	}
	
	@Override
	public void onMapReady(GoogleMap googleMap) {
		// If the fetch has already tried to draw and found no map, the pending flag makes this
		// callback perform that draw now.
		mMap = googleMap;
		mMap.setMyLocationEnabled(true);
		if (mPoliceInfoPending) {
			mPoliceInfoPending = false;
			loadPolicInfoForMapOnMainThreadProcess();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView, and setFeatureInt after it;
		// Android rejects other orders for custom titles.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_webview);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title_bar_booking_ticket);
		Bundle bundle = new Bundle();
		bundle = this.getIntent().getExtras();
		mUrl = bundle.getString("url");
		setTitlebar();
		setTitleText(bundle.getInt("title"));
		mContext = getApplicationContext();
		mHandler = new Handler();
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setSupportZoom(true); 
		mWebView.getSettings().setBuiltInZoomControls(true); 
		mWebView.loadUrl(mUrl);
		mWebView.setWebViewClient(new mWebViewClient());
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mPoliceInfoList = new ArrayList<PoliceInfo>();
		mMapLayout = (LinearLayout) findViewById(R.id.mapLayout);
		// In police mode the WebView still loads mUrl but stays hidden until the right icon
		// toggles to it.
		if (mUrl.equalsIgnoreCase(ACUtility.RailWay_POLICE)) {
			mWebView.setVisibility(View.GONE);
			mMapLayout.setVisibility(View.VISIBLE);
			policInfoStatus = "map";
			mTitleRightIconImageView.setVisibility(View.VISIBLE);
			mTitleRightIconImageView.setBackgroundResource(R.drawable.activity_station_realtime_change_selector);
			loadPolicInfoOnBackGroundThreadProcess();
		}
		mDes = getString(R.string.connection_exception);
		MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
		// Requested for every URL, so onMapReady also fires when only the web page is shown.
		mapFragment.getMapAsync(this);
	}
	
	/**
	 * The fetch runs off the main thread because the service call is blocking network work. Any
	 * exception is printed and dropped, so a failure leaves the map without markers.
	 */
	private void loadPolicInfoOnBackGroundThreadProcess() {
		try {
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						getPolicInfo();
						loadPolicInfoForMapOnMainThread();
					}
					catch(Exception e) {
						e.printStackTrace();
					}
				}
			});
			thread.start();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Clears the list before each fetch, so a refetch replaces the markers' data rather than
	 * adding to it.
	 */
	private void getPolicInfo() {
		mPoliceInfoList.clear();
    	JsonNode resultNode = TRTrainService.getPolicInfoService();
    	// asBoolean(false) treats a missing or non-boolean IsSuccess as failure. A NullNode result
    	// also fails here, and since it has no Description, the default message is shown.
    	if(resultNode != NullNode.getInstance() && resultNode.has("IsSuccess") && resultNode.get("IsSuccess").asBoolean(false)) {
    		if (resultNode.has("Data")) {
    			try {
    				JsonNode dataNode = resultNode.get("Data");
    				if (dataNode.isArray()) {
    					// Each array element becomes one PoliceInfo. An element missing a field,
    					// for example "UnitTel", gives a null from get, throws inside the inner
    					// try, and only that element is skipped. So three elements with one bad
    					// one give two entries.
    					Iterator<JsonNode> ite = dataNode.elements();
    					while (ite.hasNext()) {
    						try {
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
    						}
    						catch (Exception e) {
    							e.printStackTrace();
    						}
    					}
    				}
    			}
    			catch (Exception e) {}
    		}
    	}
    	else {
    		if (resultNode.has("Description")) {
    			mDes = resultNode.get("Description").asText();
    		}
    		// Toast must be shown from a thread with a Looper, so the message is moved to the UI
    		// thread.
    		WebViewActivity.this.runOnUiThread(new Runnable() {
    			@Override
    			public void run() {
    				Toast.makeText(mContext, mDes, Toast.LENGTH_SHORT).show();
    			}
    		});
    	}
    }
    
	/**
	 * Returning true consumes the click, which stops the map's default camera move and info
	 * window, so the info window is opened explicitly.
	 */
	private GoogleMap.OnMarkerClickListener gmapListener = 
        	new GoogleMap.OnMarkerClickListener() {
        
		@Override
		public boolean onMarkerClick(Marker marker) {
			marker.showInfoWindow();
			float results[] = new float[1];
			// distanceBetween writes metres into results[0]. For example 2345 m becomes 2.345 km,
			// while any marker within 50 m, including the current-location one at distance 0,
			// shows no toast.
			Location.distanceBetween(mLat, mLng, marker.getPosition().latitude, marker.getPosition().longitude, results);
			float distance = results[0] / 1000f;
			if (distance > 0.05) {
				Toast.makeText(mContext, "距離:" + distance + "Km",Toast.LENGTH_LONG).show();
			}
			return true;
		} 
	};
	
	/**
	 * mHandler was created on the main thread in onCreate, so the posted runnable runs there, as
	 * map calls require.
	 */
	private void loadPolicInfoForMapOnMainThread() {
		try {
			//將執行的內容使用post方式放入Handler執行
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					loadPolicInfoForMapOnMainThreadProcess();
				}
			});
		} 
		catch(Exception e) {
			
		}
	}
	
	/**
	 * Runs only on the main thread. Without a map it sets the pending flag and returns, and
	 * onMapReady calls it again later.
	 */
	private void loadPolicInfoForMapOnMainThreadProcess() {
		if (mMap == null) {
			mPoliceInfoPending = true;
			return;
		}
		if (mPoliceInfoList != null && mPoliceInfoList.size() > 0) {
    		for (PoliceInfo p : mPoliceInfoList) {
    			MarkerOptions markerOpt = new MarkerOptions();
    			// Latitude and longitude arrive as text; a blank or non-numeric value throws
    			// here, and that unit is skipped.
    			try {
    				markerOpt.position(new LatLng(Double.parseDouble(p.getLatitude()), Double.parseDouble(p.getLongitude())));
    			}
    			catch (Exception e) {
    				continue;
    			}
				// The snippet joins address and phone with "&" so getInfoContents can split them
				// back into two lines.
				if (ACUtility.isTraditionalChineseLanguage()) {
					markerOpt.title(p.getUnitName());
					markerOpt.snippet(p.getUnitAddress() + "&" + p.getUnitTel());
				}
				else {
					markerOpt.title(p.getUnitNameEn());
					markerOpt.snippet(p.getUnitAddressEn() + "&" + p.getUnitTel());
				}
    			markerOpt.icon(BitmapDescriptorFactory.fromResource(R.drawable.sicon12));
    			mMap.addMarker(markerOpt);
    			// The adapter, click listener and camera move are set again on every iteration;
    			// each call replaces the previous one.
    			mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() { 
    				@Override 
    				public View getInfoWindow(Marker marker) {
    					// Returning null keeps the default window frame, and getInfoContents
    					// supplies only the inner content.
    					return null;
    				} 
 
					@Override 
					public View getInfoContents(Marker marker) {
						View view = null;
						try {
							view = getLayoutInflater().inflate(R.layout.activity_mapview_map_marker_layout, null);
							TextView txtTitle = (TextView) view.findViewById(R.id.title);
							TextView txtAddress = (TextView) view.findViewById(R.id.address);
							TextView txtTel = (TextView) view.findViewById(R.id.tel);
							txtTitle.setText(marker.getTitle());
							String afterSplit[] = marker.getSnippet().split("&");			
							txtAddress.setText("地址:" + afterSplit[0]);
							txtTel.setText("電話:" + afterSplit[1]);
						}
						catch(Exception e) {
							// If the snippet has no "&", afterSplit[1] throws; a null view makes
							// the map fall back to its default contents.
							view = null;
						}
						return view;
						} 
					});
					mMap.setOnMarkerClickListener(gmapListener);
    				mMap.setMyLocationEnabled(true);
            		// Centres on the position known at draw time, either the fallback or a fix.
            		// Later location updates do not move the camera.
            		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLat, mLng), 11));	
                	MarkerOptions currentMarkerOptions = new MarkerOptions();
                	currentMarkerOptions.position(new LatLng(mLat, mLng));
                	currentMarkerOptions.title("Current Location");
                	mMap.addMarker(currentMarkerOptions);
    			 
    		}
    	}
    	else {
    		// Also reached after a failed fetch, so that case shows the error toast and this one.
    		Toast.makeText(this, R.string.tc_no_data_for_query, Toast.LENGTH_SHORT).show();
    	}
	}
	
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
	
	/**
	 * The right icon is visible only in police mode, where policInfoStatus has been set, so the
	 * string is non-null whenever this runs.
	 */
	private void switchPoliceInfo() {
		if (policInfoStatus.equalsIgnoreCase("map")) {
			policInfoStatus = "web";
			mWebView.setVisibility(View.VISIBLE);
			mMapLayout.setVisibility(View.GONE);
		}
		else if (policInfoStatus.equalsIgnoreCase("web")) {
			policInfoStatus = "map";
			mWebView.setVisibility(View.GONE);
			mMapLayout.setVisibility(View.VISIBLE);
		}
	}
	
	private class mWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// tel: links open the dialer and http or https load in this view. Returning true for
			// every URL means any other scheme is silently ignored.
			if (url.startsWith("tel:")) {
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse(url));
				startActivity(intent);
			} else if (url.startsWith("http:") || url.startsWith("https:")) {
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Cancelling aborts the load, so a page with a certificate error is not displayed.
			handler.cancel();// Android默认的处理方式
		}
	}
	
	/**
	 * Resets to the fallback coordinates on every call, so a resume without a last-known fix
	 * reverts any earlier position. GPS is tried first; the network provider is asked only when
	 * GPS gave no last-known location. Updates are requested every 2000 ms or 100 m.
	 */
	private void getLocationGPS() {
		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		mLoc_listener = new GPSLocationListener();
		boolean isGPSEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean isNetworkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		Location location = null;
		mLat = 25.047503;
		mLng = 121.517047;
		// With both providers off the user is sent to location settings once and the fallback
		// coordinates stay in use.
		if ( (!isGPSEnabled) && (!isNetworkEnabled) ) {
			if (!mLocationSettingsOpened) {
				mLocationSettingsOpened = true;
				// After settings closes, onResume runs this method again; the flag keeps it from
				// reopening settings in a loop.
				Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);       
				startActivity(intent);
			}
		}
		else {  
			if (isGPSEnabled) {
				mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2 * 1000, 100, mLoc_listener);
				if (mLocationManager != null) {
					location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				}
			}
			if (location == null && isNetworkEnabled) {
				mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2 * 1000, 100, mLoc_listener);
				if (mLocationManager != null) {
					location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				}
			}
			if(location != null) {
				mLat = location.getLatitude();
				mLng = location.getLongitude();
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause so the listener is only registered while the activity is in the
		// foreground.
		getLocationGPS();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		removeGPSListener();
	}
	
	/**
	 * Nulling the field makes this idempotent: a second call from onPause after onLocationChanged
	 * has already unregistered does nothing.
	 */
	private void removeGPSListener() {
		if(mLoc_listener != null) {
			mLocationManager.removeUpdates(mLoc_listener);
			mLoc_listener = null;
		}
	}
	
	private class GPSLocationListener implements LocationListener {
		@Override
		public void onLocationChanged(Location location) {
			// Takes the first fix and then unregisters, so each resume yields at most one update.
			// Markers already drawn are not re-centred.
			mLat = location.getLatitude();
			mLng = location.getLongitude();
			removeGPSListener();
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}
}
