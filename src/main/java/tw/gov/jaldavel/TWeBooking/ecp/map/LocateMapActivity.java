package tw.gov.jaldavel.TWeBooking.ecp.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;

/**
 * Location picker on the Play services map: shows the device's last known location like
 * LocationShowMapActivity, and OK in the tail returns it as "LOCATION" ("latitude,longitude").
 */
public class LocateMapActivity extends LocationShowMapActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String location = putCurrentLocation(this);
		super.onCreate(savedInstanceState);
		addOkButton(this, location);
	}

	/**
	 * Hands the device's last known location and its title to the map screen's extras; gives the location.
	 */
	static String putCurrentLocation(Activity activity) {
		String location = WELVEBEXApplication.getUserInfoSingletonInstance().getCurrentLocation();
		String[] latLngStrings = location.split(",");
		if (latLngStrings.length > 1) {
			activity.getIntent().putExtra("latitude", Double.valueOf(latLngStrings[0]));
			activity.getIntent().putExtra("longitude", Double.valueOf(latLngStrings[1]));
		}
		activity.getIntent().putExtra("title", activity.getString(R.string.police_current_location));
		return location;
	}

	/**
	 * Shows the tail with an OK button that returns the location as "LOCATION".
	 */
	static void addOkButton(final Activity activity, final String location) {
		LinearLayout tailLinearLayout = (LinearLayout) activity.findViewById(R.id.linearLayoutTail);
		tailLinearLayout.setVisibility(View.VISIBLE);
		Button okButton = new Button(activity);
		okButton.setText(R.string.ok);
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				activity.setResult(RESULT_OK, new Intent().putExtra("LOCATION", location));
				activity.finish();
			}
		});
		tailLinearLayout.addView(okButton);
	}
}
