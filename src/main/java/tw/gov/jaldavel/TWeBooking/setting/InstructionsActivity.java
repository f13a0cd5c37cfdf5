/*
 * Menu of ten instruction topics; tapping a row opens InstructionNavigateActivity at the matching
 * page index, 0 to 9, passed in the "currentItem" extra, and the title bar's left icon closes the
 * menu.
 */
package tw.gov.jaldavel.TWeBooking.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.EVERY8DECPBaseActivity;

public class InstructionsActivity extends EVERY8DECPBaseActivity{ 
	private ImageView mTitleLeftIconImageView;
	private TextView mTitleTextView;
	
	private RelativeLayout mRelativeLayoutSearchModeSetting;
	private RelativeLayout mRelativeLayoutReserve;
	private RelativeLayout mRelativeLayoutInquireResult;
	private RelativeLayout mRelativeLayoutInquireAvailable;
	private RelativeLayout mRelativeLayoutInquireMyTicket;
	private RelativeLayout mRelativeLayoutMyTicket;
	private RelativeLayout mRelativeLayoutInquireTrainRealTimeStation;
	private RelativeLayout mRelativeLayoutInquireTrainRealTimeTrain;
	private RelativeLayout mRelativeLayoutTrainRealTimeResult;
	private RelativeLayout mRelativeLayoutSetOrderIdList;
	
	/**
	 * The title views belong to the custom title layout, so this runs after setFeatureInt in
	 * onCreate.
	 */
	private void setTitlebar(){ // 設置TitleBar相關設定
    	TitleBarClickListener titleBarClickListener = new TitleBarClickListener();
    	mTitleLeftIconImageView = (ImageView)getWindow().findViewById(R.id.titleLeftIconImageView);
    	mTitleLeftIconImageView.setOnClickListener(titleBarClickListener);
    	mTitleTextView = (TextView)getWindow().findViewById(R.id.titleTextView);
    }
	
	public void setTitleText(int rid){ // 設置TitleBar Text相關設定
		mTitleTextView.setText(getResources().getString(rid));
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); //titlebar變更,必須放在setContentView()前面
		setContentView(R.layout.activity_instructions);
		// The custom title layout is applied after setContentView, so the title views exist only
		// from here on.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title_bar_return);
		setTitlebar();
		setTitleText(R.string.instructions);
		
		// Each row shares mOnClickListener, which tells rows apart by layout id; these fields only
		// hold the references.
		mRelativeLayoutSearchModeSetting = (RelativeLayout)findViewById(R.id.RelativeLayoutFirst);
		mRelativeLayoutSearchModeSetting.setOnClickListener(mOnClickListener);
		mRelativeLayoutReserve = (RelativeLayout)findViewById(R.id.RelativeLayoutSecond);
		mRelativeLayoutReserve.setOnClickListener(mOnClickListener);
		mRelativeLayoutInquireResult = (RelativeLayout)findViewById(R.id.RelativeLayoutThird);
		mRelativeLayoutInquireResult.setOnClickListener(mOnClickListener);
		mRelativeLayoutInquireAvailable = (RelativeLayout)findViewById(R.id.RelativeLayoutFive);
		mRelativeLayoutInquireAvailable.setOnClickListener(mOnClickListener);
		mRelativeLayoutInquireMyTicket = (RelativeLayout)findViewById(R.id.RelativeLayoutSix);
		mRelativeLayoutInquireMyTicket.setOnClickListener(mOnClickListener);
		mRelativeLayoutMyTicket = (RelativeLayout)findViewById(R.id.RelativeLayoutSeven);
		mRelativeLayoutMyTicket.setOnClickListener(mOnClickListener);
		mRelativeLayoutInquireTrainRealTimeStation = (RelativeLayout)findViewById(R.id.RelativeLayoutEight);
		mRelativeLayoutInquireTrainRealTimeStation.setOnClickListener(mOnClickListener);
		mRelativeLayoutInquireTrainRealTimeTrain = (RelativeLayout)findViewById(R.id.RelativeLayoutNine);
		mRelativeLayoutInquireTrainRealTimeTrain.setOnClickListener(mOnClickListener);
		mRelativeLayoutTrainRealTimeResult = (RelativeLayout)findViewById(R.id.RelativeLayoutTen);
		mRelativeLayoutTrainRealTimeResult.setOnClickListener(mOnClickListener);
		mRelativeLayoutSetOrderIdList = (RelativeLayout)findViewById(R.id.RelativeLayoutEleven);
		mRelativeLayoutSetOrderIdList.setOnClickListener(mOnClickListener);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Only the left icon is handled; a click from any other view id does nothing.
	 */
	private class TitleBarClickListener implements android.view.View.OnClickListener{ // TitleBar點擊事件
		public void onClick(View v){
			switch(v.getId()){
				case R.id.titleLeftIconImageView:
					InstructionsActivity.this.finish();
					break;
			}
		}
	}
	
	/**
	 * The "currentItem" key must match the key InstructionNavigateActivity reads, and the value is
	 * a zero-based page index into its ten pages.
	 */
	private void startInstructionActivity(int currentItem) {
		Intent intent = new Intent(this, InstructionNavigateActivity.class);
        intent.putExtra("currentItem", currentItem);
        startActivity(intent);        
	}
	
	/**
	 * A field initializer, so it is already set when onCreate wires the rows to it.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {			
			switch(v.getId()){
			// RelativeLayoutFirst opens index 0, which shows instruction01.
			case R.id.RelativeLayoutFirst:  
				startInstructionActivity(0);
				break;
			case R.id.RelativeLayoutSecond:  
				startInstructionActivity(1);
				break;
			case R.id.RelativeLayoutThird:  
				startInstructionActivity(2);
				break;
			// The ids skip Four, so RelativeLayoutFive opens index 3 and each later row opens one
			// less than before, up to RelativeLayoutEleven opening 9, the last page.
			case R.id.RelativeLayoutFive: 
				startInstructionActivity(3);
				break;
			case R.id.RelativeLayoutSix: 
				startInstructionActivity(4);
				break;
			case R.id.RelativeLayoutSeven: 
				startInstructionActivity(5);
				break;
			case R.id.RelativeLayoutEight: 
				startInstructionActivity(6);
				break;
			case R.id.RelativeLayoutNine: 
				startInstructionActivity(7);
				break;
			case R.id.RelativeLayoutTen: 
				startInstructionActivity(8);
				break;
			case R.id.RelativeLayoutEleven: 
				startInstructionActivity(9);
				break;
			}
		}
	};
}
