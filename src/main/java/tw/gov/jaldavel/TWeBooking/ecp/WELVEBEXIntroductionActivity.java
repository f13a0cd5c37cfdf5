/*
 * Introduction screen that hides the title bar and shows the introduction layout.
 */
package tw.gov.jaldavel.TWeBooking.ecp;

import android.os.Bundle;
import android.view.Window;

import tw.gov.jaldavel.TWeBooking.R;

public class WELVEBEXIntroductionActivity extends WELVEBEXBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_welvebex_introduction);
    }

}
