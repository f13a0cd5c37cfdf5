/*
 * Sets up a custom title bar with the cancel-ticket title and a hidden right icon. onCreate then
 * sets RESULT_OK and finishes right away, so the screen closes as soon as it is created.
 */
package tw.gov.jaldavel.TWeBooking.inquire;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXBaseResultFinishActivity;

public class TestActivity extends WELVEBEXBaseResultFinishActivity {
    private Context mContext;

    //for TitleBar View
    private ImageView mTitleLeftIconImageView;
    private ImageView mTitleRightIconImageView;
    private TextView mTitleTextView;

    /**
     * Both icons share one listener, but only the left one reacts. INVISIBLE hides the right icon
     * while keeping its layout space.
     */
    private void setTitlebar() {
        final TitleBarClickListener titleBarClickListener = new TitleBarClickListener();

        // left remote icon
        this.mTitleLeftIconImageView = (ImageView) getWindow().findViewById(R.id.titleLeftIconImageView);
        this.mTitleRightIconImageView = (ImageView) getWindow().findViewById(R.id.titleRightIconImageView);
        this.mTitleLeftIconImageView.setOnClickListener(titleBarClickListener);
        this.mTitleRightIconImageView.setOnClickListener(titleBarClickListener);

        // title
        this.mTitleTextView = (TextView) getWindow().findViewById(R.id.titleTextView);
        this.mTitleTextView.setVisibility(View.VISIBLE);
        // right remote icon
        this.mTitleRightIconImageView.setVisibility(View.INVISIBLE);
    }

    public void setTitleText(int rid) {
        this.mTitleTextView.setText(this.getResources().getString(rid));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView for the custom title feature to apply.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        setContentView(R.layout.window_content_fragment);
        mContext = getApplicationContext();

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title_bar_booking_ticket);
        setTitlebar();

        setTitleText(R.string.cancel_ticket);

        // Finishing inside onCreate closes the activity right away, and the caller receives
        // RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * A left icon click finishes without setting a result here. Any other view is ignored.
     */
    private class TitleBarClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View v) {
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
