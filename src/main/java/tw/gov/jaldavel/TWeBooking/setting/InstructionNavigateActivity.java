/*
 * Shows ten instruction images as swipeable ViewPager pages, with a row of ten dot indicators,
 * starting at the page index passed in the "currentItem" extra. onCreate positions the Submit
 * button from dimension resources chosen by screen density, builds the dots, then builds the
 * pager. Pages report selection to MyOnPageChangeListener, which moves the focused dot, and
 * scroll-state changes hide Submit while the user drags. The Submit click handler is attached by
 * each page fragment, not by this activity.
 */
package tw.gov.jaldavel.TWeBooking.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import tw.gov.jaldavel.TWeBooking.R;

public class InstructionNavigateActivity extends FragmentActivity {
	/**
	 * Static, so it outlives the activity: it starts at 1, and a launch whose intent has no extras
	 * reuses the value from the previous launch in the same process.
	 */
	protected static int currentItem = 1;
	/**
	 * Must equal the number of fragments built by getFragments, ten, so each dot lines up with one
	 * page.
	 */
	private static final int IMAGE_COUNT = 10;
	
	private LinearLayout mImageArrayLinearLayout;
	private ImageView[] ImageArray;
	private ViewPager mViewPager;
	private ArrayList<Fragment> mFragmentsList = new ArrayList<Fragment>();
	private Button mSubmit;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR); 
		setContentView(R.layout.activity_instruction_navigation);

		mViewPager = (ViewPager) findViewById(R.id.pager);
		mSubmit =  (Button)findViewById(R.id.Submit);
		
		// The density is truncated to an int: 1.5 becomes 1 and takes the hsize margins, while 2.0
		// or 3.0 takes the xsize margins.
		float scale = getApplicationContext().getResources().getDisplayMetrics().density;
		float width = getResources().getDimension(R.dimen.size_button_size_of_layout_width); 
		float height = getResources().getDimension(R.dimen.size_button_size_of_layout_height); 
		// getDimension returns pixels as a float, and the cast drops the fraction; these params
		// assume the Submit button's parent is a RelativeLayout.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)width,(int)height);
		
		if(((int)scale) >= 2){
			layoutParams.leftMargin = (int)getResources().getDimension(R.dimen.xsize_button_size_of_margin_Left);
			layoutParams.topMargin = (int)getResources().getDimension(R.dimen.xsize_button_size_of_margin_Top);
		}else if(((int)scale) < 2){
			layoutParams.leftMargin = (int)getResources().getDimension(R.dimen.hsize_button_size_of_margin_Left);
			layoutParams.topMargin = (int)getResources().getDimension(R.dimen.hsize_button_size_of_margin_Top);
		}
		mSubmit.setLayoutParams(layoutParams);
		
		// If anything in this block throws, the trace is printed and the screen stays up without
		// dots or pages.
		try{
			Intent myIntent = getIntent(); 
			Bundle bundle = myIntent.getExtras();
			
			if (bundle != null) {
				// getInt returns 0 when the bundle exists but has no "currentItem" key.
				currentItem = bundle.getInt("currentItem");
			}
    		
    		// The dots are built before the pager, so ImageArray is filled before any page-change
    		// callback can read it.
    		InitImageArray(IMAGE_COUNT,currentItem);
    		InitViewPager(currentItem);
		}catch(Exception e){
			e.printStackTrace();
		}

	}
	
	/**
	 * Adds image_count dots to the layout and gives focus to the one at index currentItem; an
	 * index outside 0 to image_count - 1 leaves every dot unfocused.
	 */
	private void InitImageArray(int image_count,int currentItem){
		mImageArrayLinearLayout = (LinearLayout)findViewById(R.id.LinearLayoutImageArray);   
		ImageArray = new ImageView[image_count];
		for(int i=0;i<ImageArray.length;i++){   
			ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			
			params.gravity = Gravity.CENTER;
			params.bottomMargin = 1;
			imageView.setLayoutParams(params);	
			imageView.setPadding(5, 0, 5, 0);
			
			if (i == currentItem){
				imageView.setImageResource(R.drawable.pagectrl_focus);
			}else{
				imageView.setImageResource(R.drawable.pagectrl);
			}
			
			ImageArray[i] = imageView;   
			mImageArrayLinearLayout.addView(ImageArray[i]);
		}
	}
	
	private void InitViewPager(int currentItem){
		mFragmentsList = getFragments();
		mViewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(),mFragmentsList));
		mViewPager.setCurrentItem(currentItem);
		// The listener is attached after setCurrentItem, so it does not fire for the starting
		// page, and the starting dot focus comes from InitImageArray instead.
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	/**
	 * List order defines page index: index 0 shows instruction01 and index 9 shows instruction10,
	 * which is the index InstructionsActivity sends.
	 */
	private ArrayList<Fragment> getFragments(){   
    	ArrayList<Fragment> fList = new ArrayList<Fragment>();
    	
    	fList.add(InstructionNavigatePageFragment.newInstance(R.drawable.instruction01));   
    	fList.add(InstructionNavigatePageFragment.newInstance(R.drawable.instruction02));   
    	fList.add(InstructionNavigatePageFragment.newInstance(R.drawable.instruction03));
    	fList.add(InstructionNavigatePageFragment.newInstance(R.drawable.instruction04));
    	fList.add(InstructionNavigatePageFragment.newInstance(R.drawable.instruction05));
    	fList.add(InstructionNavigatePageFragment.newInstance(R.drawable.instruction06));
    	fList.add(InstructionNavigatePageFragment.newInstance(R.drawable.instruction07));
    	fList.add(InstructionNavigatePageFragment.newInstance(R.drawable.instruction08));
    	fList.add(InstructionNavigatePageFragment.newInstance(R.drawable.instruction09));
    	fList.add(InstructionNavigatePageFragment.newInstance(R.drawable.instruction10));
    	
    	return fList;
    }
	
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

    	@Override
    	public void onPageSelected(int position) {
    		// Exactly one dot, the one at the selected position, gets the focus image; the rest
    		// are reset.
    		for(int i = 0;i < ImageArray.length;i++){  
    			if (i == position){
    				ImageArray[i].setImageResource(R.drawable.pagectrl_focus);   
    			}else{
    				ImageArray[i].setImageResource(R.drawable.pagectrl);   
    			}
    		} 
    	}
    	
    	@Override
    	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    	}

    	@Override
    	public void onPageScrollStateChanged(int state) { 
    		// The values 0, 1 and 2 are ViewPager's idle, dragging and settling states, so Submit
    		// is hidden only while a finger is dragging the page.
    		switch(state){
    			case 0:	
    				mSubmit.setVisibility(View.VISIBLE);
    				break;
    			case 1:
    				mSubmit.setVisibility(View.GONE); 
    				break;
    			case 2:
    				mSubmit.setVisibility(View.VISIBLE);  
    				break;
    			default:
    				break;
    		}
    	}
    }
	
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter{

		/**
		 * Holds the list passed in, the same instance as mFragmentsList; only the two-argument
		 * constructor sets it.
		 */
		private ArrayList<Fragment> fragmentsList;   

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		public MyFragmentPagerAdapter(FragmentManager fm,ArrayList<Fragment> fragments) {
			super(fm);
			fragmentsList = fragments; 
		}
		
		@Override
		public int getCount() {
			return fragmentsList.size(); 
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this when it has to create the page at a position, so the
			// prebuilt fragment at that index is returned.
			return fragmentsList.get(position); 
		}
		
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
	}
	
}
