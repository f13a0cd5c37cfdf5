/*
 * Shows one station's name, phone and address taken from intent extras, with a static map image
 * built from its location string. All four values start as empty strings. If the KEY_OF_STATION
 * extra is absent, the views stay unfilled and the map gets no image or click handler. Tapping the
 * map checks that the location splits into two numeric coordinates, then opens a maps search for
 * the station address through an ACTION_VIEW intent.
 */
package tw.gov.jaldavel.TWeBooking.inquire;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.EVERY8DECPBaseActivity;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.widget.ACImageView;

public class StationInformationResultActivity extends EVERY8DECPBaseActivity {

    private TextView mTitleTextView;
    private ImageView mTitleLeftIconImageView;
    private ACImageView mImageViewMap;
    private String mStation;
    private String mAddress;
    private String mPhone;
    private String mLocation;
    private TextView mTextViewStation;
    private TextView mTextViewPhone;
    private TextView mTextViewAddress;

    /**
     * Only the left title icon is looked up and wired, and it closes the screen.
     */
    private void setTitlebar() {
        TitleBarClickListener titleBarClickListener = new TitleBarClickListener();
        mTitleLeftIconImageView = (ImageView) getWindow().findViewById(R.id.titleLeftIconImageView);
        mTitleLeftIconImageView.setOnClickListener(titleBarClickListener);

        mTitleTextView = (TextView) getWindow().findViewById(R.id.titleTextView);
    }

    public void setTitleText(int rid) {
        mTitleTextView.setText(getResources().getString(rid));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_station_info_inquire_result);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title_bar_return);
        setTitlebar();
        setTitleText(R.string.station_information);

        mImageViewMap = (ACImageView) findViewById(R.id.ImageViewMap);
        mTextViewStation = (TextView) findViewById(R.id.textViewStation);
        mTextViewPhone = (TextView) findViewById(R.id.textViewPhone);
        mTextViewAddress = (TextView) findViewById(R.id.textViewAddress);
        mStation = "";
        mLocation = "";
        mAddress = "";
        mPhone = "";
        // Only this key's presence is checked; the address, phone and location extras are read as
        // they stand.
        if (getIntent().hasExtra("KEY_OF_STATION")) {
            mStation = getIntent().getStringExtra("KEY_OF_STATION");
            mAddress = getIntent().getStringExtra("KEY_OF_STATION_ADRESS");
            mPhone = getIntent().getStringExtra("KEY_OF_STATION_PHONE");
            mLocation = getIntent().getStringExtra("KEY_OF_STATION_LOCATION");

            mTextViewStation.setText(mStation);
            mTextViewPhone.setText(mPhone);
            mTextViewAddress.setText(mAddress);

            String mapurl = getMapImageUrl(mLocation);

            mImageViewMap.setImageUrl(mapurl);
            mImageViewMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mediaButtonClickAction();
                }
            });
        }
    }

    /**
     * Returns an empty string for a null location; otherwise the location is placed both as the
     * map centre and as the marker. For example, "25.0,121.5" gives center=25.0,121.5 and a marker
     * ending in %7C25.0,121.5, where %7C is the URL-encoded vertical bar.
     */
    private String getMapImageUrl(String mLocation) {
        StringBuilder mapurl = new StringBuilder();
        if (mLocation != null) {
            // The host prefix comes from ACUtility.getServerUrlString, followed by the static map
            // path.
            mapurl.append(ACUtility.getServerUrlString() + "maps/api/staticmap?center=");
            mapurl.append(mLocation);
            mapurl.append("&zoom=17&size=500x500");
            mapurl.append("&maptype=roadmap&markers=color:RED%7Clabel:S%7C");
            mapurl.append(mLocation);
            mapurl.append("&sensor=false&scale=2");
        }
        return mapurl.toString();
    }

    private void mediaButtonClickAction() {
        try {
            // This reads the field, not the URL builder's parameter. A null location throws here
            // and is caught, so the tap does nothing.
            String[] latLngStrings = mLocation.split(",");
            if (latLngStrings.length > 1) {
                // parsing validates the coordinates; an invalid value throws and is caught below
                double latitude = Double.valueOf(latLngStrings[0]).doubleValue();
                // The parsed coordinates are not used afterwards; the opened URL is built from the
                // address only.
                double longitude = Double.valueOf(latLngStrings[1]).doubleValue();
                Uri uri = null;
                // search the station address on Google Maps
                String webUrl = "http://maps.google.com/maps?q=" + mAddress;
                uri = Uri.parse(webUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // If no app can handle the intent, the exception is caught below and the tap has
                // no visible effect.
                startActivity(intent);

                if (WELVEBEXApplication.isGooglePlayServicesAvailable(this)
                        || !WELVEBEXApplication.isGoogleMapExist()) {
                }


            } else {
                // A location without a comma-separated second part shows this toast instead of
                // opening the map.
                Toast.makeText(this, R.string.location_error, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class TitleBarClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.titleLeftIconImageView:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

}
