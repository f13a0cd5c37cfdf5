package tw.gov.jaldavel.TWeBooking.ecp.map;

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

	private String mLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mLocation = WELVEBEXApplication.getUserInfoSingletonInstance().getCurrentLocation();
		String[] latLngStrings = mLocation.split(",");
		if (latLngStrings.length > 1) {
			getIntent().putExtra("latitude", Double.valueOf(latLngStrings[0]));
			getIntent().putExtra("longitude", Double.valueOf(latLngStrings[1]));
		}
		getIntent().putExtra("title", getString(R.string.police_current_location));
		super.onCreate(savedInstanceState);

		LinearLayout tailLinearLayout = (LinearLayout) findViewById(R.id.linearLayoutTail);
		tailLinearLayout.setVisibility(View.VISIBLE);
		Button okButton = new Button(this);
		okButton.setText(R.string.ok);
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent().putExtra("LOCATION", mLocation));
				finish();
			}
		});
		tailLinearLayout.addView(okButton);
	}
}
