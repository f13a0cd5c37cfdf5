package tw.gov.jaldavel.TWeBooking.ecp.map;

import android.content.Context;

import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;

/**
 * The my-location overlay of the legacy map screens.
 */
public class ACMyLocationOverlay extends MyLocationOverlay {

	public ACMyLocationOverlay(Context context, MapView mapView) {
		super(context, mapView);
	}
}
