/*
 * A settings screen with a custom return title bar, three tappable rows and a version line.
 * onCreate must request the custom title feature before setContentView and install the title
 * layout after it. Only then do the title views exist for setTitlebar, which in turn must run
 * before setTitleText. The rows open the terms of service, the privacy policy, or
 * NavigationActivity with an int extra. The version text is rebuilt on every onResume.
 */
package tw.gov.jaldavel.TWeBooking.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tw.gov.jaldavel.TWeBooking.NavigationActivity;
import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.EVERY8DECPBaseActivity;

public class AboutTaiwanRailwaySettingActivity extends EVERY8DECPBaseActivity {
    private ImageView mTitleLeftIconImageView;
    private TextView mTitleTextView;
    private RelativeLayout mRelativeLayoutDeclarationTermOfService;
    private RelativeLayout mRelativeLayoutPrivicyPolicy;
    private RelativeLayout mRelativeLayoutNavigation;
    private TextView mTextViewVersion;

    /**
     * Only the left title icon is handled; tapping it finishes the activity and returns to the
     * previous screen.
     */
    private class TitleBarClickListener implements View.OnClickListener{
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.titleLeftIconImageView:
                    finish();
                    break;
                default:
                    break;

            }
        }
    }

    private void setTitlebar() {
        TitleBarClickListener titleBarClickListener = new TitleBarClickListener();
        // These views come from window_title_bar_return, which onCreate installs with
        // setFeatureInt, so the lookups only succeed after that call.
        mTitleLeftIconImageView = (ImageView)getWindow().findViewById(R.id.titleLeftIconImageView);
        mTitleLeftIconImageView.setOnClickListener(titleBarClickListener);
        mTitleTextView = (TextView)getWindow().findViewById(R.id.titleTextView);
    }

    public void setTitleText(int titleId){
        // Throws NullPointerException if called before setTitlebar has assigned mTitleTextView.
        mTitleTextView.setText(this.getResources().getString(titleId));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_about_taiwan_railway_setting);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title_bar_return);
        setTitlebar();
        setTitleText(R.string.about_taiwan_railway_app);
        // The rows are bound by position: First opens the terms, Second the privacy policy, Third
        // navigation. The click listener switches on these same ids.
        mRelativeLayoutDeclarationTermOfService = (RelativeLayout)this.findViewById(R.id.RelativeLayoutFirst);
        mRelativeLayoutPrivicyPolicy = (RelativeLayout)this.findViewById(R.id.RelativeLayoutSecond);
        mRelativeLayoutNavigation = (RelativeLayout)this.findViewById(R.id.RelativeLayoutThird);
        mRelativeLayoutDeclarationTermOfService.setOnClickListener(mOnClickListener);
        mRelativeLayoutPrivicyPolicy.setOnClickListener(mOnClickListener);
        mRelativeLayoutNavigation.setOnClickListener(mOnClickListener);
        mTextViewVersion = (TextView)this.findViewById(R.id.textViewVersion);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try{
            // The label is the use_version string, a space, then the installed versionName, so
            // versionName 2.1 shows as that label followed by " 2.1". A lookup exception is caught
            // and leaves the previous text in place.
            String useVersion = this.getString(R.string.use_version) + " " +this.getPackageManager().getPackageInfo(getPackageName(), 0 ).versionName;
            mTextViewVersion.setText(useVersion);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.RelativeLayoutFirst:
                    intent = new Intent(AboutTaiwanRailwaySettingActivity.this, DeclarationTermOfServiceActivity.class);
                    startActivity(intent);
                    break;
                case R.id.RelativeLayoutSecond:
                    intent = new Intent(AboutTaiwanRailwaySettingActivity.this, PrivacyPolicyActivity.class);
                    startActivity(intent);
                    break;
                case R.id.RelativeLayoutThird:
                    intent = new Intent(AboutTaiwanRailwaySettingActivity.this, NavigationActivity.class);
                    // The value 1 is sent as an int extra under the key "Type", so the receiving
                    // side must read it with that key as an int.
                    intent.putExtra("Type", 1);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };
}
