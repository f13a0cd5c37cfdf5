/*
 * Fills a layout with one colour resource, white by default. The resource id survives recreation
 * in two ways: the instance is retained, and the id is also written to the saved-state bundle. In
 * debug builds each resume starts a background thread that builds 300 car class records and passes
 * them to replaceMutipleCarClassInfo. The thread then reads every car class back and logs the
 * generated ones.
 */
package tw.gov.jaldavel.TWeBooking.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import tw.gov.jaldavel.TWeBooking.BuildConfig;
import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;
import tw.gov.jaldavel.TWeBooking.train.data.CarClassInfo;
import tw.gov.jaldavel.TWeBooking.train.db.RealRailwayDBControlSingleton;

/**
 * Solid colour panel whose resume, in debug builds only, also writes 300 sample car class rows and
 * reads them back in the background.
 */
public class ColorFragment extends EVERY8DECPBaseFragement {
	
    private int mColorRes = -1;
    public ColorFragment(int colorRes) {
        mColorRes = colorRes;
        // Retaining the instance keeps mColorRes across configuration changes without running the
        // constructor again.
        setRetainInstance(true);
    }
    public ColorFragment() {
        this(R.color.white);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The saved value overrides the constructor's, which covers recreation through the
        // no-argument constructor that resets the colour to white.
        if(savedInstanceState != null) {
        	mColorRes = savedInstanceState.getInt("mColorRes");
        }
        View v = inflater.inflate(R.layout.window_content_fragment, null);
        int color =getResources().getColor(mColorRes);
        RelativeLayout relativelayout = (RelativeLayout) v.findViewById(R.id.relaytiveLayoutContent);

        relativelayout.setBackgroundColor(color);
        
        return v;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mColorRes", mColorRes);
    }

	@Override
	public void onResume() {
		super.onResume();
		if (BuildConfig.DEBUG) {
			runDBInbackground();
		}
	}
    
	private void runDBInbackground(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				runDB();
			}
		}).start();
	}
	
	private void runDB(){
		List<CarClassInfo> carClassList = new ArrayList<CarClassInfo>();
		for(int i =0 ;i< 300; i++){
			CarClassInfo tmp = new CarClassInfo();
			// For example, i = 5 gives car class "0905", names ending in _5, desk seat and express
			// 1, train type 5 and fare rate 50. The index is not padded, so i = 10 gives "09010".
			tmp.setCarClass("090"+i);
			tmp.setChineseName("測_"+i);
			tmp.setEnglishName("Test_"+i);
			tmp.setHasDeskSeat(i%2);
			tmp.setIsExpress(i%2);
			tmp.setTrainType(i%6);
			tmp.setFareRate(i*10);
			tmp.setCreateTime("2013-11-22 "+i);
			
			carClassList.add(tmp);
		}

		RealRailwayDBControlSingleton instance = WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance();
		instance.replaceMutipleCarClassInfo(carClassList);
		UtilDebug.Log("ColorFragment", "insertDB finish");
		
		ArrayList<CarClassInfo> dbCarClassList = new ArrayList<CarClassInfo>();
		
		dbCarClassList = instance.selectAllCarClassInfo();
		if(dbCarClassList != null && dbCarClassList.size() > 0){
			UtilDebug.Log("ColorFragment", "select all finish");
		}
		
		// Only rows whose English name contains Test_ are logged, so rows that came from elsewhere
		// are skipped.
		for(CarClassInfo tmpData : dbCarClassList){
			if(tmpData.getEnglishName().contains("Test_")){
				UtilDebug.Log("ColorFragment", "Car: "+tmpData.getCarClass()+" eng: "+tmpData.getEnglishName()+" fare: "+tmpData.getFareRate());
			}
		}
	}
}
