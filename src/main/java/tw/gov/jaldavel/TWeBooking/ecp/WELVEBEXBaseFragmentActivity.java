/*
 * Fragment-activity base that applies the user's saved locale, when one is set, at creation and
 * again on each resume, and counts itself as retained in the application between onResume and
 * onPause.
 */
package tw.gov.jaldavel.TWeBooking.ecp;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

import tw.gov.jaldavel.TWeBooking.ecp.util.LanguageUtility;

public class WELVEBEXBaseFragmentActivity extends FragmentActivity {
	
	private boolean mOnActivityResult = false;
	
	@Override
	protected void onResume() {
        super.onResume();
        // Unlike the plain base activity, this one reapplies the locale on each resume, not only
        // at creation.
        if (!TextUtils.isEmpty(WELVEBEXApplication.getUserInfoSingletonInstance().getLocale())) {
            // 套用使用者語系
            LanguageUtility.setLocale(this);
        }
        Log.d("EVERY8DECPBaseActivity", "activity = " + this);
        WELVEBEXApplication.activityRetain();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
        if (!TextUtils.isEmpty(WELVEBEXApplication.getUserInfoSingletonInstance().getLocale())) {
            // 套用使用者語系
            LanguageUtility.setLocale(this);
        }
        super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onPause() {
        super.onPause();
        WELVEBEXApplication.activityRelease();
	}
}
