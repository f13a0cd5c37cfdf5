/*
 * Fragment with a submit button found in the host activity. Pressing the button records in the
 * user-info singleton that navigation has been done and saves that setting. It then either starts
 * SlideMenuActivity with the SYNCHRONOUS extra or finishes the host activity, depending on
 * NavigationActivity.type.
 */
package tw.gov.jaldavel.TWeBooking;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.cache.UserInfoSingleton;
import tw.gov.jaldavel.TWeBooking.main.SlideMenuActivity;

public class NavigationSubView3Fragment extends Fragment {
    private Button mSubmit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_navigation_sub3_view, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The lookup goes through the activity, so the fragment's view must already be attached by
        // this point; a missing Submit view makes the next line throw.
        this.mSubmit = (Button) getActivity().findViewById(R.id.Submit);
        this.mSubmit.setOnClickListener(this.mOnclickListener);
    }

    private View.OnClickListener mOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UserInfoSingleton userInfoSingleton = WELVEBEXApplication.getUserInfoSingletonInstance();
            // The flag is saved before anything else happens, so it is stored whichever branch
            // follows.
            userInfoSingleton.setNavigation(true);
            userInfoSingleton.saveUserInfo();
            Intent intent = new Intent();
            intent.putExtra("SYNCHRONOUS", true);
            intent.setClass(NavigationSubView3Fragment.this.getActivity(), SlideMenuActivity.class);
            // Only type 0 opens the menu screen; any other value finishes the host activity
            // without starting anything.
            if (NavigationActivity.type == 0) {
                NavigationSubView3Fragment.this.startActivityForResult(intent, 0);
            } else {
                NavigationSubView3Fragment.this.getActivity().finish();
            }
        }
    };
}
