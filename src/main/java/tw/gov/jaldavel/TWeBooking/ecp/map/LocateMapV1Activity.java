package tw.gov.jaldavel.TWeBooking.ecp.map;

import android.os.Bundle;

/**
 * Location picker on the legacy map: shows the device's last known location like
 * LocationShowMapV1Activity, and OK in the tail returns it as "LOCATION" ("latitude,longitude").
 */
public class LocateMapV1Activity extends LocationShowMapV1Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String location = LocateMapActivity.putCurrentLocation(this);
		super.onCreate(savedInstanceState);
		LocateMapActivity.addOkButton(this, location);
	}
}
