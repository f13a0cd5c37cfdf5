/*
 * Shows one location on a map. onCreate reads latitude, longitude and title extras from the
 * launching intent, places a single marker at that point, and zooms and pans to it. A location
 * overlay is also added to the map, and onResume and onPause hook its work into the activity's
 * visible lifetime. The nested overlay class keeps its marker items in a list, and the map reads
 * that list through size and createItem.
 */
package tw.gov.jaldavel.TWeBooking.ecp.map;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.EVERY8DECPBaseActivity;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

public class LocationShowMapV1Activity extends EVERY8DECPBaseActivity {
	
	private MapView mMapView;
	private MapController mMapController;
	private ACMyLocationOverlay mMyLocationOverlay;
	private GeoPoint mGeoPoint;
	private String mTitle;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_locate_map_v1);
        // Hides the tail layout, which this screen does not use.
        findViewById(R.id.linearLayoutTail).setVisibility(View.GONE);
        
        mMapView = (MapView) findViewById(R.id.map);
        mMapView.setBuiltInZoomControls(true);
        mMyLocationOverlay = new ACMyLocationOverlay(this, mMapView);
        mMapView.getOverlays().add(mMyLocationOverlay);
        mMapController = mMapView.getController();
        
        Intent inputIntent = getIntent();

        setTitle(R.string.view_point);
        
        if(inputIntent != null){
        	double latitude = inputIntent.getDoubleExtra("latitude", -1);
			double longitude = inputIntent.getDoubleExtra("longitude", -1);
			// Converts degrees to the integer microdegrees that GeoPoint takes, truncating the
			// fraction: a latitude of 25.0330 becomes 25033000. A missing extra stays -1 and gives
			// -1000000.
			mGeoPoint= new GeoPoint((int)(latitude *1e6), (int)(longitude *1e6));
			
        	mTitle = inputIntent.getStringExtra("title");
        	if(ACUtility.isNullOrEmptyString(mTitle)){
        		mTitle = "";
        	}
        	MyItemizedOverlay itemizedOverlay = new MyItemizedOverlay(getResources().getDrawable(R.drawable.map_point));
        	itemizedOverlay.addOverlay(new OverlayItem(mGeoPoint, mTitle, ""));
        	
        	mMapView.getOverlays().add(itemizedOverlay);
        	
        	// Zoom level 17 is fixed here whatever the point is.
        	mMapController.setZoom(17);
        	mMapController.animateTo(mGeoPoint);
        }
	}
	
	public class MyItemizedOverlay extends ItemizedOverlay<OverlayItem> {
		private ArrayList<OverlayItem> myOverlays = new ArrayList<OverlayItem>();

	    public MyItemizedOverlay(Drawable defaultMarker) {
	    	// boundCenterBottom anchors the bottom centre of the marker image on the point.
	    	// populate() on the still empty list readies the overlay before any item exists.
	    	super(boundCenterBottom(defaultMarker));
	    	populate();
	    }

	    public void addOverlay(OverlayItem overlay) {
	    	
	        myOverlays.add(overlay);
	        // populate() must follow every change to myOverlays, because the base class learns the
	        // item count and the items only through size() and createItem() when it runs.
	        // removeItem follows the same rule.
	        populate();
	    }

	    @Override
	    protected OverlayItem createItem(int i) {
	    	return myOverlays.get(i);
	    }

		@Override
		protected boolean onTap(int i) {

			// Reports every tap as handled and does nothing else.
			return true;
		}
		
	    public void removeItem(int i){
	    	myOverlays.remove(i);
	    	populate();
	    }
		
		@Override
		public int size() {
			return myOverlays.size();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mMyLocationOverlay.runOnFirstFix(new Runnable() {
			public void run() {
			}
		});	
	}
	@Override
	public void onPause() {
		// The location overlay is turned off before the base pause handling runs.
		mMyLocationOverlay.disableMyLocation();
		super.onPause();
	}
	
	
	
}
