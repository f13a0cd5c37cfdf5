/*
 * Fragment that only inflates fragment_navigation_sub2_view and adds no behaviour. It passes
 * attachToRoot as false because the fragment host adds the returned view itself.
 */
package tw.gov.jaldavel.TWeBooking;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class NavigationSubView2Fragment extends Fragment {
    private ImageView mImageViewSecond;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_navigation_sub2_view, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
