/*
 * Base activity that applies the user's saved locale, when one is set, before the superclass
 * creates the activity, and counts itself as retained in the application between onResume and
 * onPause.
 */
package tw.gov.jaldavel.TWeBooking.ecp;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import tw.gov.jaldavel.TWeBooking.ecp.util.LanguageUtility;

public class WELVEBEXBaseActivity extends Activity {
	
	private boolean mOnActivityResult = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

        if (!TextUtils.isEmpty(WELVEBEXApplication.getUserInfoSingletonInstance().getLocale())) {
            // 套用使用者語系
            LanguageUtility.setLocale(this);
        }
        super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.d("EVERY8DECPBaseActivity", "activity = " + this);
		// Balanced by activityRelease in onPause; together they keep the application's count of
		// visible activities.
		WELVEBEXApplication.activityRetain();
	}

	@Override
	protected void onPause() {
        super.onPause();
        WELVEBEXApplication.activityRelease();
	}
}
