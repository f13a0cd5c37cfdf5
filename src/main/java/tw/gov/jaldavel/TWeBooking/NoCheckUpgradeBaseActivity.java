/*
 * Keeps the application's retain count in step with visibility: each subclass retains in onStart
 * and releases in onStop.
 */
package tw.gov.jaldavel.TWeBooking;

import android.app.Activity;

import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;

public class NoCheckUpgradeBaseActivity extends Activity {
    @Override
    protected void onStart() {
        super.onStart();
        WELVEBEXApplication.activityRetain();
    }

    @Override
    protected void onStop() {
        super.onStop();
        WELVEBEXApplication.activityRelease();
    }
}
