package tw.gov.jaldavel.TWeBooking.ecp.map;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.EVERY8DECPBaseActivity;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

/**
 * Map fallback for devices without a map library, on a page built here (no remote script). With
 * LOCATION_VIEW it shows the title and coordinates of the extras; without it, it offers the
 * device's last known location and returns it as "LOCATION" ("latitude,longitude").
 */
public class GoogleMapJSActivity extends EVERY8DECPBaseActivity {

	private String mLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		WebView webView = new WebView(this);
		setContentView(webView);

		Intent inputIntent = getIntent();
		StringBuilder pageSB = new StringBuilder("<html><head><meta name=\"viewport\" content=\"width=device-width\"></head><body>");
		if (inputIntent.getBooleanExtra("LOCATION_VIEW", false)) {
			String title = inputIntent.getStringExtra("title");
			pageSB.append("<h3>").append(TextUtils.htmlEncode(ACUtility.isNullOrEmptyString(title) ? "" : title)).append("</h3>");
			pageSB.append("<p>").append(inputIntent.getDoubleExtra("latitude", -1)).append(", ").append(inputIntent.getDoubleExtra("longitude", -1)).append("</p>");
		} else {
			mLocation = WELVEBEXApplication.getUserInfoSingletonInstance().getCurrentLocation();
			webView.getSettings().setJavaScriptEnabled(true);
			webView.addJavascriptInterface(new LocationJSInterface(), "Location");
			pageSB.append("<h3>").append(TextUtils.htmlEncode(getString(R.string.police_current_location))).append("</h3>");
			pageSB.append("<p>").append(TextUtils.htmlEncode(mLocation)).append("</p>");
			pageSB.append("<button onclick=\"Location.send()\">").append(TextUtils.htmlEncode(getString(R.string.ok))).append("</button>");
		}
		pageSB.append("</body></html>");
		webView.loadDataWithBaseURL(null, pageSB.toString(), "text/html", "utf-8", null);
	}

	private class LocationJSInterface {
		@JavascriptInterface
		public void send() {
			setResult(RESULT_OK, new Intent().putExtra("LOCATION", mLocation));
			finish();
		}
	}
}
