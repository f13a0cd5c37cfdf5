/*
 * Pairs application calls with visibility: each onStart calls WELVEBEXApplication.activityRetain
 * and each matching onStop calls activityRelease, keeping both balanced for subclasses.
 */
package tw.gov.jaldavel.TWeBooking.fragment;

import android.support.v4.app.Fragment;

import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;

public class NoCheckUpgradeBaseFragment extends Fragment {

    public NoCheckUpgradeBaseFragment() {}

    @Override
    public void onStart() {
        super.onStart();

        WELVEBEXApplication.activityRetain();
    }

    @Override
    public void onStop() {
        super.onStop();

        WELVEBEXApplication.activityRelease();
    }

}
