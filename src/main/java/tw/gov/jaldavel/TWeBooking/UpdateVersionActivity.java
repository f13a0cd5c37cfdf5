/*
 * Shows either an upgrade announcement or an emergency notice in a WebView, chosen by the intent's
 * IsForcedUpgrade and IsNeededUpgrade flags. onCreate reads the extras and sets up the title and
 * buttons, and onResume loads the matching page. The install button opens the store link and then
 * leaves through onBackPressed; the other button just finishes.
 */
package tw.gov.jaldavel.TWeBooking;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

public class UpdateVersionActivity extends NoCheckUpgradeBaseActivity {
    private Button mGooglePlayButton;
    private String mGooglePlayUrl;
    private Boolean mIsForcedUpgrade;
    private Boolean mIsNeededUpgrade;
    private Button mNextTimeButton;
    private ImageView mTitleLeftButton;
    private ImageView mTitleRightButton;
    private TextView mTitleTextView;
    private String mUpgradeInfoUrl;
    private WebView mWebView;
    private String NotificationUrl;
    private ProgressDialog progressDialog;

    /**
     * The window's findViewById is used because these views come from the custom title layout;
     * both icons become INVISIBLE (4), so they keep their space.
     */
    private void setTitlebar() {
        this.mTitleLeftButton = (ImageView) getWindow().findViewById(R.id.titleLeftIconImageView);
        this.mTitleRightButton = (ImageView) getWindow().findViewById(R.id.titleRightIconImageView);
        this.mTitleTextView = (TextView) getWindow().findViewById(R.id.titleTextView);
        this.mTitleRightButton.setVisibility(4);
        this.mTitleLeftButton.setVisibility(4);
    }

    private void setTitleText(int resId) {
        this.mTitleTextView.setText(resId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Feature 7 is Window.FEATURE_CUSTOM_TITLE. It must be requested before setContentView,
        // and setFeatureInt then installs the title layout that setTitlebar reads.
        requestWindowFeature(7);
        setContentView(R.layout.activity_update_version);
        getWindow().setFeatureInt(7, R.layout.window_title_bar_booking_ticket);
        setTitlebar();
        this.mWebView = (WebView) findViewById(R.id.mWebview);
        this.mGooglePlayButton = (Button) findViewById(R.id.buttonGooglePlay);
        this.mNextTimeButton = (Button) findViewById(R.id.buttonNextTime);
        this.mWebView.getSettings().setSupportZoom(true);
        this.mWebView.getSettings().setBuiltInZoomControls(false);
        this.mWebView.setWebViewClient(new mWebViewClient());
        this.mWebView.getSettings().setJavaScriptEnabled(true);
        this.mGooglePlayButton.setOnClickListener(this.mOnclickListener);
        this.mNextTimeButton.setOnClickListener(this.mOnclickListener);
        new Bundle();
        // A launch without extras throws here. A missing boolean reads as false, so no flags at
        // all selects the emergency-notice mode.
        Bundle arg = getIntent().getExtras();
        this.mGooglePlayUrl = arg.getString("GooglePlayUrl");
        this.mUpgradeInfoUrl = arg.getString("UpgradeInfoUrl");
        this.NotificationUrl = arg.getString("NotificationUrl");
        this.mIsNeededUpgrade = Boolean.valueOf(arg.getBoolean("IsNeededUpgrade"));
        this.mIsForcedUpgrade = Boolean.valueOf(arg.getBoolean("IsForcedUpgrade"));
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage("Please wait...");
        this.progressDialog.setCancelable(true);
        // Example: when forced is true, Install shows and the other button is GONE (8); when only
        // needed is true, both buttons show.
        if (this.mIsForcedUpgrade.booleanValue() || this.mIsNeededUpgrade.booleanValue()) {
            setTitleText(R.string.Announcement);
            this.mGooglePlayButton.setText(R.string.Install);
            this.mGooglePlayButton.setVisibility(0);
            if (!this.mIsForcedUpgrade.booleanValue()) {
                this.mNextTimeButton.setVisibility(0);
                return;
            } else {
                this.mNextTimeButton.setVisibility(8);
                return;
            }
        }
        // Neither upgrade is required: show as an emergency notification
        setTitleText(R.string.Emergency_Notification);
        this.mGooglePlayButton.setVisibility(8);
        this.mNextTimeButton.setVisibility(0);
        // In notice mode the second button is relabelled as close but still just finishes.
        this.mNextTimeButton.setText(ACUtility.getResourceString(R.string.close));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page is chosen in onResume, so it reloads every time the activity comes back to the
        // front.
        if (this.mIsForcedUpgrade.booleanValue() || this.mIsNeededUpgrade.booleanValue()) {
            this.mWebView.loadUrl(this.mUpgradeInfoUrl);
        } else {
            this.mWebView.loadUrl(this.NotificationUrl);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Every path finishes the activity; only a forced upgrade also calls
        // setCheckUpgrade(true).
        if (this.mIsForcedUpgrade.booleanValue() || this.mIsNeededUpgrade.booleanValue()) {
            if (this.mIsForcedUpgrade.booleanValue()) {
                finish();
                WELVEBEXApplication.setCheckUpgrade(true);
                return;
            }
            finish();
            return;
        }
        finish();
    }

    private View.OnClickListener mOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.buttonGooglePlay:
                    // The install button reuses onBackPressed, so a forced upgrade sets the
                    // check-upgrade flag here just as the back key does.
                    UpdateVersionActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(UpdateVersionActivity.this.mGooglePlayUrl)));
                    UpdateVersionActivity.this.onBackPressed();
                    return;
                case R.id.buttonNextTime:
                    UpdateVersionActivity.this.finish();
                    return;
                default:
                    return;
            }
        }
    };

    private class mWebViewClient extends WebViewClient {

        /**
         * Returning true after loading the URL itself keeps every followed link inside this
         * WebView.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The cancelable dialog is shown on each page start and dismissed on finish.
            if (UpdateVersionActivity.this.progressDialog != null) {
                UpdateVersionActivity.this.progressDialog.show();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (UpdateVersionActivity.this.progressDialog != null) {
                UpdateVersionActivity.this.progressDialog.dismiss();
            }
        }
    }
}
