/*
 * Backs the list of actions for one ticket-history order. setType picks a string-array resource
 * from the payment state and trip type and keeps the order data. getView renders each string, and
 * getTicketItemView colours its text by position, order type, view type, order channel and the
 * ACUtility.compareDate check on the departure buy-due time. isEnabled applies the same branch
 * conditions to decide which rows respond to taps. Rendering and isEnabled both read the stored
 * TicketHistoryData, which stays null until setType runs.
 */
package tw.gov.jaldavel.TWeBooking.train.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.creditcard.data.TicketHistoryData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

public class TicketHistoryAdapter extends BaseAdapter {

	/**
	 * CANCELLED, PAID, UNPAID, GETTICKET and TIMEOUT are the paid_ values setType recognises.
	 * ROUND_TRIP_ARRAY and ONEWAY_ARRAY are type values, though setType only compares against
	 * ONEWAY_ARRAY.
	 */
	public static final int CANCELLED = 1;// 已取消
	public static final int PAID = 2;// 已付款
	public static final int ROUND_TRIP_ARRAY = 1;// 來回按鍵
	public static final int ONEWAY_ARRAY = 0;// 單程按鈕
	public static final int UNPAID = 0;// 未付款
	public static final int GETTICKET = 3;// 已取票
	public static final int TIMEOUT = 4;// 逾時失效

	private int mPaid;
	private TicketHistoryData mTicketHistoryData ;
	/**
	 * Starts empty, so getCount is 0 until setType assigns a list; after that it holds a
	 * fixed-size list produced by Arrays.asList.
	 */
	private List<String> mDataList = new ArrayList<String>();
	private Context mContext;

	public TicketHistoryAdapter(Context context_) {
		mContext = context_;
	}

	/**
	 * 設定列表資料
	 * 
	 * @param type
	 * @param paid_
	 * @param ticketHistoryData
	 */
	public void setType(int type,int paid_,TicketHistoryData ticketHistoryData) {
		
		// A paid_ value outside the five constants still replaces the order data but leaves the
		// previous list in place.
		mPaid = paid_;
		mTicketHistoryData = ticketHistoryData;

		if (paid_ == UNPAID) { // 未付款

			// Only UNPAID distinguishes trip type: ONEWAY_ARRAY selects the one-way array, and any
			// other type value, not just ROUND_TRIP_ARRAY, selects the round-trip array.
			if (type == ONEWAY_ARRAY) {
				mDataList = Arrays.asList(mContext.getResources().getStringArray(R.array.unpayment_cancel_array));
			} else {
				mDataList = Arrays
						.asList(mContext.getResources().getStringArray(R.array.unpayment_cancel_round_trip_array));
			}

		} else if (paid_ == PAID) {
			// PAID and GETTICKET both map to payment_cancel_array, so both states show the same
			// rows.
			mDataList = Arrays.asList(mContext.getResources().getStringArray(R.array.payment_cancel_array));
		} else if (paid_ == CANCELLED) {
			mDataList = Arrays.asList(mContext.getResources().getStringArray(R.array.cancel_paid_array));
		} else if (paid_ == TIMEOUT) {
			mDataList = Arrays.asList(mContext.getResources().getStringArray(R.array.payment_time_out));
		} else if (paid_ == GETTICKET) {
			mDataList = Arrays.asList(mContext.getResources().getStringArray(R.array.payment_cancel_array));
		}
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Object dataObject = getItem(position);

		if (dataObject != null) {
			convertView = getTicketItemView(convertView, position);
		}
		return convertView;
	}

	private View getTicketItemView(View convertView, int position) {
		// A fresh holder is built on each call but replaced by the tagged one when a view is
		// recycled; only newly inflated views get their holder looked up and tagged.
		TicketListHolder holder = new TicketListHolder();
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.listivew_id_item_layout, null);
			holder.mLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayoutID);
			holder.mTextId = (TextView) convertView.findViewById(R.id.text_id);
			convertView.setTag(holder);
		} else {
			holder = (TicketListHolder) convertView.getTag();
		}
		// The text comes from the chosen array, while the colouring below depends only on the
		// position and the order data, so each row's styling is tied to its index in that array.
		holder.mTextId.setText(mDataList.get(position));
		
		// Starts at deep gray; each case below reassigns it before it is applied.
		int deepGrayColor = mContext.getResources().getColor(R.color.deep_gray);
		
		// 依訂單類型、檢視類型、購票管道及期限設定各項目文字顏色
		if(mTicketHistoryData.getOrderType() == 0
				&& mTicketHistoryData.getViewType() == 2) {

			// Order type 0 with view type 2 styles six positions, 0 to 5, and positions 1 and 5
			// also reset the row background to white.
			switch (position) {
			case 0:
				deepGrayColor = mContext.getResources().getColor(R.color.deep_gray);
				holder.mTextId.setTextColor(deepGrayColor);
				break;

			case 1:
				// Position 1 dims to light gray when compareDate on the buy-due time returns true
				// or the order channel is 1; for example, channel 0 with compareDate false stays
				// deep gray.
				if (ACUtility.compareDate(mTicketHistoryData.getDepartureBuyDueTime()) || mTicketHistoryData.getOrderChannel() == 1) {
					deepGrayColor = mContext.getResources().getColor(R.color.light_gray);
					
				}else{
					deepGrayColor = mContext.getResources().getColor(R.color.deep_gray);
									}
				holder.mTextId.setTextColor(deepGrayColor);
				holder.mLayout.setBackgroundResource(R.color.white);
				break;

			case 2:
			case 3:
				if (mTicketHistoryData.getOrderChannel() == 1) {
					deepGrayColor = mContext.getResources().getColor(R.color.light_gray);
					
				}else{
					deepGrayColor = mContext.getResources().getColor(R.color.deep_gray);
									}
				holder.mTextId.setTextColor(deepGrayColor);
				break;

			case 4:
				deepGrayColor = mContext.getResources().getColor(R.color.deep_gray);
				holder.mTextId.setTextColor(deepGrayColor);

				break;

			case 5:
				// The date test here runs opposite to position 1: compareDate true keeps deep gray
				// and false dims the text, and the order channel is not consulted.
				if (ACUtility.compareDate(mTicketHistoryData.getDepartureBuyDueTime())) {
					deepGrayColor = mContext.getResources().getColor(R.color.deep_gray);
				}else{
					deepGrayColor = mContext.getResources().getColor(R.color.light_gray);
									}
				holder.mTextId.setTextColor(deepGrayColor);
				holder.mLayout.setBackgroundResource(R.color.white);
				break;
			}

		}
		else if(mTicketHistoryData.getOrderType() == 0
				&& (mTicketHistoryData.getViewType() == 0 
				|| mTicketHistoryData.getViewType() == 1)) {
			// View types 0 and 1 use five positions, one fewer than view type 2: the two
			// channel-dependent rows become one (position 2), the later positions shift down by
			// one, and no background is changed.
			switch (position) {
			case 0:
				deepGrayColor = mContext.getResources().getColor(R.color.deep_gray);
				holder.mTextId.setTextColor(deepGrayColor);
				break;

			case 1:
				if (ACUtility.compareDate(mTicketHistoryData.getDepartureBuyDueTime()) || mTicketHistoryData.getOrderChannel() == 1) {
					deepGrayColor = mContext.getResources().getColor(R.color.light_gray);
					
				}else{
					deepGrayColor = mContext.getResources().getColor(R.color.deep_gray);
									}
				holder.mTextId.setTextColor(deepGrayColor);
				break;

			case 2:
				if (mTicketHistoryData.getOrderChannel() == 1) {
					deepGrayColor = mContext.getResources().getColor(R.color.light_gray);
					
				}else{
					deepGrayColor = mContext.getResources().getColor(R.color.deep_gray);
									}
				holder.mTextId.setTextColor(deepGrayColor);
				break;

			case 3:
				deepGrayColor = mContext.getResources().getColor(R.color.deep_gray);
				holder.mTextId.setTextColor(deepGrayColor);

				break;

			case 4:
				if (ACUtility.compareDate(mTicketHistoryData.getDepartureBuyDueTime())) {
					deepGrayColor = mContext.getResources().getColor(R.color.deep_gray);
					
				}else{
					deepGrayColor = mContext.getResources().getColor(R.color.light_gray);
									}	holder.mTextId.setTextColor(deepGrayColor);
				break;
			}
		}
		else if(mTicketHistoryData.getOrderType() == 2
				|| mTicketHistoryData.getOrderType() == 4) {

			// Order types 2 and 4 share one colouring: channel 1 dims positions 1 and 2, and
			// position 4 follows the same compareDate rule as the last row of the branches above.
			switch (position) {
			case 0:
				deepGrayColor = mContext.getResources().getColor(R.color.deep_gray);
				holder.mTextId.setTextColor(deepGrayColor);
				break;

			case 1:
			case 2:
				if (mTicketHistoryData.getOrderChannel() == 1) {
					deepGrayColor = mContext.getResources().getColor(R.color.light_gray);
					
				}else{
					deepGrayColor = mContext.getResources().getColor(R.color.deep_gray);
									}
				holder.mTextId.setTextColor(deepGrayColor);

				break;

			case 3:
				deepGrayColor = mContext.getResources().getColor(R.color.deep_gray);
				holder.mTextId.setTextColor(deepGrayColor);
				break;
			case 4:
				if (ACUtility.compareDate(mTicketHistoryData.getDepartureBuyDueTime())) {
					deepGrayColor = mContext.getResources().getColor(R.color.deep_gray);
				}else{
					deepGrayColor = mContext.getResources().getColor(R.color.light_gray);
									}	
				holder.mTextId.setTextColor(deepGrayColor);
				break;

			}

		}
		else if(mTicketHistoryData.getOrderType() == 3) {

			// Order type 3 dims positions 1 and 2 unconditionally, with no channel test.
			switch (position) {
			case 0:
				deepGrayColor = mContext.getResources().getColor(R.color.deep_gray);
				holder.mTextId.setTextColor(deepGrayColor);
				break;

			case 1: 
			case 2:
				deepGrayColor = mContext.getResources().getColor(R.color.light_gray);
				holder.mTextId.setTextColor(deepGrayColor);

				break;

			case 3:
				deepGrayColor = mContext.getResources().getColor(R.color.deep_gray);
				holder.mTextId.setTextColor(deepGrayColor);
				break;
			case 4:
				if (ACUtility.compareDate(mTicketHistoryData.getDepartureBuyDueTime())) {
					deepGrayColor = mContext.getResources().getColor(R.color.deep_gray);
				}else{
					deepGrayColor = mContext.getResources().getColor(R.color.light_gray);
									}
				holder.mTextId.setTextColor(deepGrayColor);
				break;
			
			}

		}
		else if(mTicketHistoryData.getOrderType() == 1){

			// Order type 1 sets a colour only for position 0; order types matched by no branch get
			// no colour change at all.
			switch (position) {
			case 0:
				deepGrayColor = mContext.getResources().getColor(R.color.deep_gray);
				holder.mTextId.setTextColor(deepGrayColor);
				break;

			}
		}
		
		return convertView;
	}
	
	@Override
	public boolean isEnabled(int position) {
		
		// 依與文字顏色相同的條件決定項目是否可點選
		if((mTicketHistoryData.getOrderType() == 0
				&& mTicketHistoryData.getViewType() == 2)){

			// For order type 0 with view type 2, positions 0 and 4 are always enabled, while
			// positions 1, 2, 3 and 5 are enabled only when the condition tested for their colour
			// is false. Any case that breaks out of the switch reaches the final return false.
			switch (position) {
			case 0:
			case 4:
				return true;

			case 1:
				if (ACUtility.compareDate(mTicketHistoryData.getDepartureBuyDueTime()) || mTicketHistoryData.getOrderChannel() == 1) {

				}else{
	                return true;
	                }
				break;

			case 2:
			case 3:
				if (mTicketHistoryData.getOrderChannel() == 1) {

				}else{
					return true;
									}
				
				break;

			case 5:
				if (ACUtility.compareDate(mTicketHistoryData.getDepartureBuyDueTime())) {

				}else{
					return true;
									}
				break;
				default:
				break;
			}

		}
		else if((mTicketHistoryData.getOrderType() == 0
						&& ( mTicketHistoryData.getViewType() == 0 
						|| mTicketHistoryData.getViewType() == 1))){
			// Example for view type 0 or 1 with channel 0 and compareDate true: position 1 gives
			// false, position 2 gives true, position 3 gives true and position 4 gives false.
			switch (position) {
			case 0:
			case 3:

				return true;

			case 1:
				if (ACUtility.compareDate(mTicketHistoryData.getDepartureBuyDueTime()) || mTicketHistoryData.getOrderChannel() == 1) {

				}else{
					return true;
									}
				break;

			case 2:
				if (mTicketHistoryData.getOrderChannel() == 1) {

				}else{
					return true;
									}
				break;


			case 4:
				if (ACUtility.compareDate(mTicketHistoryData.getDepartureBuyDueTime())) {

				}else{
					return true;
									}
				break;
			}
		}
		else if(mTicketHistoryData.getOrderType() == 2
				|| mTicketHistoryData.getOrderType() == 4){

			// Order types 2 and 4 always enable positions 0 and 3, enable 1 and 2 unless the
			// channel is 1, and enable 4 only when compareDate is false.
			switch (position) {
			case 0:
				return true;

			case 1:
			case 2:
				if (mTicketHistoryData.getOrderChannel() == 1) {

				}else{
					return true;
									}	break;

			case 3:
				return true;

			case 4:
				if (ACUtility.compareDate(mTicketHistoryData.getDepartureBuyDueTime())) {

				}else{
					return true;
									}	break;

			}

		}
		else if(mTicketHistoryData.getOrderType() == 3) {

			// Order type 3 enables positions 0 to 3 unconditionally and position 4 only when
			// compareDate is false.
			switch (position) {
			case 0:
			case 1:
			case 2:
			case 3:
				return true;

			case 4:
				if (ACUtility.compareDate(mTicketHistoryData.getDepartureBuyDueTime())) {

				}else{
					return true;
									}
				break;
			
			}

		}
		else if(mTicketHistoryData.getOrderType() == 1){

			// Order type 1 enables every position, whatever the list length.
			return true;
		}
		// Reached by unmatched order types, by positions outside a switch and by the empty
		// if-branches, so those rows are disabled.
		return false;

		
	}


	/**
	 * 資料容器實作
	 */

	class TicketListHolder {
		/**
		 * Row views cached as the row's tag, so findViewById runs only when a view is first
		 * inflated.
		 */
		private TextView mTextId;
		private RelativeLayout mLayout;
	}
}
