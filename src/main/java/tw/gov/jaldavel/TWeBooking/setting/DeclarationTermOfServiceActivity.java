/*
 * A terms-of-service screen whose only behavior is a custom return title bar. onCreate requests
 * the custom title feature before setContentView and installs the title layout after it. It then
 * wires the back icon to finish() and sets the title text. setTitleText depends on setTitlebar
 * having run first.
 */
package tw.gov.jaldavel.TWeBooking.setting;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.EVERY8DECPBaseActivity;

public class DeclarationTermOfServiceActivity extends EVERY8DECPBaseActivity {
    private ImageView mTitleLeftIconImageView;
    private TextView mTitleTextView;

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
        // The back icon is looked up through the window because it belongs to the custom title
        // layout installed in onCreate.
        mTitleLeftIconImageView = (ImageView)getWindow().findViewById(R.id.titleLeftIconImageView);
        mTitleLeftIconImageView.setOnClickListener(titleBarClickListener);
        mTitleTextView = (TextView)getWindow().findViewById(R.id.titleTextView);
    }

    public void setTitleText(int titleId){
        // Resolves the string resource id to text. Calling this before setTitlebar would hit a
        // null mTitleTextView.
        mTitleTextView.setText(this.getResources().getString(titleId));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_declaration_term_of_service);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title_bar_return);
        setTitlebar();
        setTitleText(R.string.declaration_and_term_of_service);
    }
}
