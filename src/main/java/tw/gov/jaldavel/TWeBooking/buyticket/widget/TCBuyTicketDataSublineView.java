/*
 * Builds a list row that can show two subline strips, one for departure and one for arrival. The
 * constructor inflates the row layout and keeps its images and containers in fields. setData
 * stores the item and then redraws: a strip whose subline value is 0 is hidden, and each strip's
 * image is chosen by matching its area code string. The view must be built before setData is
 * called, because the redraw uses those children.
 */
package tw.gov.jaldavel.TWeBooking.buyticket.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.buyticket.data.TCBuyTicketSublineData;

public class TCBuyTicketDataSublineView extends RelativeLayout {
	/**
	 * Item last passed to setData; only setLayoutContent reads it.
	 */
	private TCBuyTicketSublineData mItemData;
	private ImageView ImageViewDepartSubline;
	private ImageView ImageViewReturnSubline;
	private RelativeLayout departSublinelayout;
	private RelativeLayout returnSublinelayout;

	public TCBuyTicketDataSublineView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// The child fields are set only inside this branch, and setLayoutContent uses them without
		// checking for null.
		if (inflater != null) {
			inflater.inflate(R.layout.listview_item_subline, this);
			ImageViewDepartSubline = (ImageView) findViewById(R.id.ImageViewDepartSubline);
			ImageViewReturnSubline = (ImageView) findViewById(R.id.ImageViewReturnSubline);
			departSublinelayout = (RelativeLayout) findViewById(R.id.departSublinelayout);
			returnSublinelayout = (RelativeLayout) findViewById(R.id.returnSublinelayout);
		}
	}

	/**
	 * Keeps the item and redraws at once, so each call fully replaces what the row shows.
	 */
	public void setData(final TCBuyTicketSublineData data) {
		mItemData = data;
		setLayoutContent();

	}

	/**
	 * Each half is made visible or hidden on every call, so a recycled row does not keep a GONE
	 * half from earlier data.
	 */
	private void setLayoutContent() {
		//若出發支線,到達支線是0 , 要隱藏,不顯示
		departSublinelayout.setVisibility(View.VISIBLE);
		// Only a value of exactly 0 hides the departure container; any other value, negative ones
		// included, leaves it visible.
		if(mItemData.getDepSubline()==0){
			departSublinelayout.setVisibility(View.GONE);
		}	
		//若出發支線,到達支線是0 , 要隱藏,不顯示
		returnSublinelayout.setVisibility(View.VISIBLE);
		if(mItemData.getArrSubline()==0){
			returnSublinelayout.setVisibility(View.GONE);
		}	
		//設定離開地
		if(mItemData.getDEPArea().equals("0016")){
			ImageViewDepartSubline.setBackgroundResource(R.drawable.pinghsi_line);
		}else if(mItemData.getDEPArea().equals("0017")){
			ImageViewDepartSubline.setBackgroundResource(R.drawable.neiwan_line);
		}else if(mItemData.getDEPArea().equals("0018")){
			ImageViewDepartSubline.setBackgroundResource(R.drawable.jiji_line);
		}else if(mItemData.getDEPArea().equals("0019")){
			// A code matching none of the four strings sets no background, so the image keeps what
			// it showed before, which on a reused view is the earlier item's strip.
			ImageViewDepartSubline.setBackgroundResource(R.drawable.shalun_line);	
		}
		
		//設定到達地
		if(mItemData.getARRArea().equals("0016")){
			ImageViewReturnSubline.setBackgroundResource(R.drawable.pinghsi_line);
		}else if(mItemData.getARRArea().equals("0017")){
			ImageViewReturnSubline.setBackgroundResource(R.drawable.neiwan_line);
		}else if(mItemData.getARRArea().equals("0018")){
			ImageViewReturnSubline.setBackgroundResource(R.drawable.jiji_line);
		}else if(mItemData.getARRArea().equals("0019")){
			// The arrival chain matches the same four strings as the departure chain and works the
			// same way.
			ImageViewReturnSubline.setBackgroundResource(R.drawable.shalun_line);
		}		

	}
}
