package tw.gov.jaldavel.TWeBooking;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Window;

import java.util.ArrayList;

/**
 * First-run guide: pages through NavigationSubView2Fragment and NavigationSubView3Fragment, whose
 * Submit button sets the navigation flag and goes on to the main screen.
 */
public class NavigationActivity extends FragmentActivity {
	/**
	 * The "Type" extra: 0 on the first run from LoadingActivity, where Submit opens
	 * SlideMenuActivity; 1 when opened again from the About screen, where Submit only closes the
	 * guide.
	 */
	public static int type = 0;

	private ViewPager mViewPager;
	private ArrayList<Fragment> mFragmentsList = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_navigation);

		type = getIntent().getIntExtra("Type", 0);

		mFragmentsList.add(new NavigationSubView2Fragment());
		mFragmentsList.add(new NavigationSubView3Fragment());
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mFragmentsList.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mFragmentsList.get(position);
			}
		});
	}

	/**
	 * The main screen was started for a result from the last page; once it closes, the guide
	 * closes too instead of showing again.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		finish();
	}
}
