package tw.gov.jaldavel.TWeBooking.ecp.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.EVERY8DECPBaseActivity;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

/**
 * Play services twin of LocationShowMapV1Activity: shows the point of the intent extras
 * (latitude, longitude, title) as a marker, with the my-location layer on.
 */
public class LocationShowMapActivity extends EVERY8DECPBaseActivity implements OnMapReadyCallback {

	private LatLng mLatLng;
	private String mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_locate_map);
		findViewById(R.id.linearLayoutTail).setVisibility(View.GONE);

		Intent inputIntent = getIntent();
		mLatLng = new LatLng(inputIntent.getDoubleExtra("latitude", -1), inputIntent.getDoubleExtra("longitude", -1));
		mTitle = inputIntent.getStringExtra("title");
		if (ACUtility.isNullOrEmptyString(mTitle)) {
			mTitle = "";
		}

		((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		googleMap.setMyLocationEnabled(true);
		googleMap.addMarker(new MarkerOptions().position(mLatLng).title(mTitle));
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, 17));
	}
}
