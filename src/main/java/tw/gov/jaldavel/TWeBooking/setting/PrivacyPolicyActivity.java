/*
 * Displays the privacy policy layout under the shared custom title bar, whose back icon finishes
 * the activity.
 */
package tw.gov.jaldavel.TWeBooking.setting;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.EVERY8DECPBaseActivity;

/**
 * 隱私權政策
 * <id - view>
 * TextViewContent - mTextViewContent
 */
public class PrivacyPolicyActivity extends EVERY8DECPBaseActivity {

    private ImageView mTitleLeftIconImageView;

    private TextView mTitleTextView;
    private TextView mTextViewContent;

    /**
     * 設定 Titlebar
     */
    private void setTitlebar() {
        TitleBarClickListener titleBarClickListener = new TitleBarClickListener();

        mTitleLeftIconImageView = (ImageView) getWindow().findViewById(R.id.titleLeftIconImageView);
        mTitleLeftIconImageView.setOnClickListener(titleBarClickListener);

        // The title views come from the custom title layout, so they are found through the window
        // after setFeatureInt has run in onCreate.
        mTitleTextView = (TextView) getWindow().findViewById(R.id.titleTextView);
    }

    /**
     * 設定 Titlebar Text
     *
     * @param rid string id
     */
    public void setTitleText(int rid) {
        mTitleTextView.setText(getResources().getString(rid));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 顯示 titlebar 自訂義
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        // requestWindowFeature must precede setContentView, and setTitlebar must follow
        // setFeatureInt; otherwise the title view lookups would return null.
        setContentView(R.layout.activity_privacy_policy);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title_bar_return);

        setTitlebar();
        setTitleText(R.string.privacy_policy);

        mTextViewContent = (TextView) findViewById(R.id.TextViewContent);

    }

    /**
     * Titlebar 監聽器
     */
    private class TitleBarClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Only the back icon is handled; any other id does nothing.
            switch (v.getId()) {
                // 離開此 Activity
                case R.id.titleLeftIconImageView:

                    finish();
                    break;
                default:
                    break;
            }
        }

    }

}
