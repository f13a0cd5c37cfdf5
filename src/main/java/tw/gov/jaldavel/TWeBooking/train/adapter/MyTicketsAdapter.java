/*
 * Turns a list of ticket order records into list rows, picking one of four row layouts per record
 * from its view type: a departure-only ticket, a return-only ticket, a round trip, or a loading
 * placeholder. getView hands each record to one builder per layout. Each builder reuses a recycled
 * row through a holder kept in the view's tag, then fills in stations and train names from the
 * railway lookup singleton, a masked ID, seat counts, status text and locale-dependent pickup
 * deadlines. Shared helpers total the seats, mask IDs and turn a due time string into deadline
 * text. Callers supply records through setData, which also refreshes the list.
 */
package tw.gov.jaldavel.TWeBooking.train.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvebex.lib.handler.TimeHandler;

import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.creditcard.data.TicketHistoryData;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.LanguageUtility;
import tw.gov.jaldavel.TWeBooking.train.db.RealRailwayDBControlSingleton;

public class MyTicketsAdapter extends BaseAdapter
{
	/**
	 * Order type codes compared against getOrderType() when choosing the status label; any value
	 * not matched by the status chain, including CANCELLED, gets the cancelled label.
	 */
	public static final int CANCELLED = 1;
	public static final int PAID = 2;
	public static final int GETTICKET = 3;
	public static final int TIMEOUT = 4;
	public static final int UNPAID = 0;
	
	/**
	 * Order channel codes compared against getOrderChannel(): CAHNNEL_O picks the canvas_b
	 * background for the order date button, and every other value picks canvas_y.
	 */
	public static final int CAHNNEL_E = 0;
	public static final int CAHNNEL_O = 1;
	
	/**
	 * Starts empty, so getCount returns 0 until setData supplies a list.
	 */
	private ArrayList<TicketHistoryData> mDataList = new ArrayList<TicketHistoryData>();
	private Context mContext;
	/**
	 * Stays false with the one-argument constructor; when true, the ticket line shows only the
	 * seat count, even for paid CAHNNEL_E orders.
	 */
	private boolean mIsQuery;
	
	public MyTicketsAdapter(Context context)
	{
		mContext = context;
	}

	public MyTicketsAdapter(Context context, boolean isQuery)
	{
		mContext = context;
		mIsQuery = isQuery;
	}
	
	/**
	 * Stores the caller's list reference itself, so later changes to that list show up on the next
	 * redraw; passing null would make getCount throw. notifyDataSetChanged tells the attached list
	 * to rebuild its rows.
	 */
	public void setData(ArrayList<TicketHistoryData> dataList)
	{
		mDataList = dataList;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount()
	{
		return mDataList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mDataList.get(position);
	}

	/**
	 * Every row reports id 0.
	 */
	@Override
	public long getItemId(int position)
	{
		return 0;
	}
	
	/**
	 * The value from getViewType() must lie in 0..3, since list views require each type to be
	 * below getViewTypeCount(); the switch in getView also handles only those four values.
	 */
	@Override
	public int getItemViewType(int position)
	{
		Object dataObject = getItem(position);		
		TicketHistoryData itemData = (TicketHistoryData)dataObject;
		return itemData.getViewType();
	}
	
	@Override
	public int getViewTypeCount()
	{
		// Matches the four cases in getView. Because recycling is kept separate per type, each
		// builder receives only a convertView it created itself, which makes the holder cast on
		// its tag valid.
		return 4;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		Object dataObject = getItem(position);		
		if(dataObject != null)
		{
			TicketHistoryData itemData = (TicketHistoryData)dataObject;
		
			// 0 is departure only, 1 is return only (the "back way" layout), 2 is round trip, and
			// 3 is the loading placeholder. For any other value, v stays as the convertView that
			// was passed in.
			switch (itemData.getViewType())
			{				
				case 0 :																		
					v = getTicketOneWayItemView(convertView, itemData);	
				break;
				
				case 1 :					
					v = getTicketBackWayItemView(convertView, itemData);	
				break;
				
				case 2 :					
					v = getTicketRoundTripItemView(convertView, itemData);	
				break;
				
				case 3 :			
					v =  getItemLoadingView(convertView, itemData);					
				break;
			}
		
		}
		return v;
	}

	/**
	 * Caches the child views of the one-way layout so a recycled row skips the findViewById
	 * lookups. It is stored with setTag and read back with getTag.
	 */
	class TicketHolder
	{
		private Button mOrderData;
		private TextView mSameCarNumber;
		private TextView mDepartureNum;
		private TextView mDepartureLeft;
		private TextView mDepartureRight;
		private TextView mDepartureLeftTime;
		private TextView mDepartureRightTime;
		private TextView mDepartureDate;
		private TextView mBookingCode;
		private TextView mIdCode;
		private Button mStatus;		
		private TextView mDeadLine1;
		private TextView mDeadLine2;
		private TextView mDeadLine3;
		private TextView mTextViewDeadline1;
		private TextView mTextViewDeadline2;
		private TextView mTextViewDeadline3;
		private TextView mTicket;
		private TextView mPrompt;
	}
	
	/**
	 * Fills a departure-only row. Station order is from-station then to-station. The pickup
	 * deadlines come from the departure due time.
	 */
	private View getTicketOneWayItemView(View convertView, TicketHistoryData itemData)
	{
		View v = convertView;
		// This fresh holder is used only when a new row is inflated; on recycling it is replaced
		// by the holder already stored in the row's tag.
		TicketHolder holder = new TicketHolder();
		

		if (v == null)
		{
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with a null parent, so the list view attaches the row itself.
			v = vi.inflate(R.layout.listivew_item_my_tickets_one_way_layout, null);
			
			holder.mOrderData = (Button) v.findViewById(R.id.order_data);
			holder.mStatus = (Button) v.findViewById(R.id.status);	
			holder.mDepartureNum = (TextView) v.findViewById(R.id.departure_num);

			holder.mDepartureLeft = (TextView) v.findViewById(R.id.departure_left);
			holder.mDepartureRight = (TextView) v.findViewById(R.id.departure_right);
			holder.mDepartureLeftTime = (TextView) v.findViewById(R.id.departure_left_time);
			holder.mDepartureRightTime = (TextView) v.findViewById(R.id.departure_right_time);
			holder.mDepartureDate = (TextView) v.findViewById(R.id.DepartutrDate);
			holder.mBookingCode = (TextView) v.findViewById(R.id.departure_booking_code_text);
			holder.mIdCode = (TextView) v.findViewById(R.id.idText);

			holder.mTicket = (TextView) v.findViewById(R.id.ticketText);
			holder.mDeadLine1 = (TextView) v.findViewById(R.id.deadlineText1);
			holder.mDeadLine2 = (TextView) v.findViewById(R.id.deadlineText2);
			holder.mDeadLine3 = (TextView) v.findViewById(R.id.deadlineText3);
			holder.mTextViewDeadline1 = (TextView) v.findViewById(R.id.TextViewDeadline1);
			holder.mTextViewDeadline2 = (TextView) v.findViewById(R.id.TextViewDeadline2);
			holder.mTextViewDeadline3 = (TextView) v.findViewById(R.id.TextViewDeadline3);
			holder.mSameCarNumber = (TextView) v.findViewById(R.id.sameCarNumber);
			holder.mPrompt = (TextView) v.findViewById(R.id.promptTextView);
			
			// The holder must be tagged here, or the getTag cast on the next reuse of this row
			// would return null.
			v.setTag(holder);
		}
		else
		{
			holder = (TicketHolder) v.getTag();
		}
		
		RealRailwayDBControlSingleton instance = WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance();
		holder.mOrderData.setText(ACUtility.getYYYYMMDDDHHmmateString(itemData.getCreateTime()));
		// The train number is followed by two spaces and the train name looked up from the car
		// class.
		holder.mDepartureNum.setText((itemData.getDepartureTrain() + "  " + instance.selectTrainNameByCarClass(itemData.getDepartureCarClass())));		
		holder.mDepartureLeft.setText(instance.selectStationByID(itemData.getFromStation()));
		holder.mDepartureRight.setText(instance.selectStationByID(itemData.getToStation()));
		holder.mDepartureLeftTime.setText(itemData.getDepartureStationDEPTime());
		holder.mDepartureRightTime.setText(itemData.getDepartureStationARRTime());
		holder.mDepartureDate.setText(itemData.getDepartureDate());
		holder.mBookingCode.setText(itemData.getDepartureComputerCode());
		// Shows the person ID with all but its last four characters masked; see hideID.
		holder.mIdCode.setText(hideID(itemData.getPersonID()));
		
		// Only paid CAHNNEL_E orders outside query mode get the long form: the total seat count
		// and ticket word, then the real_pay_tickets label with getPayTicket() and the ticket word
		// again. Every other case shows the bare total count.
		if(itemData.getOrderType() == PAID && !mIsQuery && itemData.getOrderChannel() == CAHNNEL_E)
		{
			String ticketContent = String.valueOf(getTotalSeatCount(itemData)) + mContext.getString(R.string.ticket) + "        " +
							mContext.getString(R.string.real_pay_tickets) + ":" + itemData.getPayTicket() + mContext.getString(R.string.ticket);
			holder.mTicket.setText(ticketContent);
		}
		else
		{
			holder.mTicket.setText(String.valueOf(getTotalSeatCount(itemData)));
		}
		
		if(itemData.getOrderChannel() == CAHNNEL_O)
		{
			holder.mOrderData.setBackgroundResource(R.drawable.canvas_b);
		}
		else
		{
			holder.mOrderData.setBackgroundResource(R.drawable.canvas_y);
		}
		
        // Only the Locale.TAIWAN locale gets the three separate pickup deadlines; every other
        // locale gets a single English pickup line.
        final Locale locale = LanguageUtility.getLocale();
        if(locale.equals(Locale.TAIWAN))
        {
        	// wordDeadLine returns "title:,deadline", so after the split [0] is the label and [1]
        	// the deadline text. This relies on the title and content string resources holding no
        	// comma, because an extra comma would shift the parts.
        	String[] result1 = wordDeadLine(1, itemData.getDepartureBuyDueTime()).split(",");
            String[] result2 = wordDeadLine(2,itemData.getDepartureBuyDueTime()).split(",");
            String[] result3 = wordDeadLine(3,itemData.getDepartureBuyDueTime()).split(",");

            // wordDeadLine moves a midnight due time back to 23:59 of the previous day. This turns
            // it into 24:00 of that same date for display. For example, a due time of day D at
            // 00:00 becomes D-1 23:59 and is shown as D-1 24:00.
            result1[1] = result1[1].replace("23:59", "24:00");
            result2[1] = result2[1].replace("23:59", "24:00");
            result3[1] = result3[1].replace("23:59", "24:00");

            holder.mDeadLine1.setText(result1[1]);
            holder.mDeadLine2.setText(result2[1]);
            holder.mDeadLine3.setText(result3[1]);
            holder.mTextViewDeadline1.setText(result1[0]);
            holder.mTextViewDeadline2.setText(result2[0]);
            holder.mTextViewDeadline3.setText(result3[0]);
        }
        else
        {
        	// One combined deadline, with the same midnight-to-24:00 conversion as the Taiwan
        	// branch. The three deadline value views and the third label are hidden, and the
        	// second label carries the date in dark grey bold.
        	String deadLine = wordDeadLineEn(itemData.getDepartureBuyDueTime()).replace("23:59", "24:00");
        	   
        	holder.mDeadLine1.setVisibility(View.GONE);
            holder.mDeadLine2.setVisibility(View.GONE);
            holder.mDeadLine3.setVisibility(View.GONE);
        	holder.mTextViewDeadline1.setText("Deadline for ticket pickup");       
            holder.mTextViewDeadline2.setText(deadLine);     
            holder.mTextViewDeadline2.setTextColor(Color.rgb(55, 55, 55));
            holder.mTextViewDeadline2.setTypeface(Typeface.DEFAULT_BOLD);
            holder.mTextViewDeadline3.setVisibility(View.GONE);
        }
        
        // Hidden first because recycled rows may still show the prompt from an earlier timed-out
        // record. Only the TIMEOUT branch turns it back on.
        holder.mPrompt.setVisibility(View.GONE);
		// The chain checks PAID, UNPAID, TIMEOUT and GETTICKET in turn. CANCELLED and any unknown
		// type fall to the final else.
		if(itemData.getOrderType() == PAID)
		{
			 holder.mStatus.setText(mContext.getResources().getString(R.string.Paid));			 
		}
		else if (itemData.getOrderType() == UNPAID)
		{
			holder.mStatus.setText(mContext.getResources().getString(R.string.Unpaid));
		}
		else if(itemData.getOrderType() == TIMEOUT)
		{
			holder.mStatus.setText(mContext.getResources().getString(R.string.payment_process_time_out));
			holder.mPrompt.setText(mContext.getResources().getString(R.string.timeout_status_prompt));
			holder.mPrompt.setVisibility(View.VISIBLE);
		}
		else if(itemData.getOrderType() == GETTICKET)
		{
			holder.mStatus.setText(mContext.getResources().getString(R.string.Get_Ticket));
		}
		else
		{
			holder.mStatus.setText(mContext.getResources().getString(R.string.cancelled));			
		}
				
		return v;
	}
	
	/**
	 * Holds both the departure and the return child views of the round-trip layout, cached in the
	 * row tag like the other holders.
	 */
	class RondTripTicketHolder
	{
		private Button mOrderData;
		private TextView mSameCarNumber;
		
		private TextView mDepartureNum;
		private TextView mDepartureLeft;
		private TextView mDepartureRight;
		private TextView mDepartureLeftTime;
		private TextView mDepartureRightTime;
		private TextView mDepartureDate;
		private TextView mDepartureBookingCode;
		
		private TextView mReturnNum;
		private TextView mReturnLeft;
		private TextView mReturnRight;
		private TextView mReturnLeftTime;
		private TextView mReturnRightTime;
		private TextView mReturnDate;
		private TextView mReturnBookingCode;
		private TextView mIdCode;
		
		private TextView mTicket;
		private Button mStatus;
		private TextView mDeadLine1;
		private TextView mDeadLine2;
		private TextView mDeadLine3;
		private TextView mTextViewDeadline1;
		private TextView mTextViewDeadline2;
		private TextView mTextViewDeadline3;
		private TextView mPrompt;
	}
	
	/**
	 * Fills a round-trip row. The departure leg runs from-station to to-station, and the return
	 * leg runs the reverse using the same two station IDs. The deadlines come from the departure
	 * due time only.
	 */
	private View getTicketRoundTripItemView(View convertView, TicketHistoryData itemData)
	{
		View v = convertView;
		// Replaced by the tagged holder whenever convertView is reused.
		RondTripTicketHolder holder = new RondTripTicketHolder();

		if (v == null)
		{
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.listivew_item_my_tickets_round_trip_layout, null);
			
			holder.mOrderData = (Button) v.findViewById(R.id.order_data);
			holder.mStatus = (Button) v.findViewById(R.id.status);	

			holder.mDepartureNum = (TextView) v.findViewById(R.id.departure_num);
			holder.mDepartureLeft = (TextView) v.findViewById(R.id.departure_left);
			holder.mDepartureRight = (TextView) v.findViewById(R.id.departure_right);
			holder.mDepartureLeftTime = (TextView) v.findViewById(R.id.departure_left_time);
			holder.mDepartureRightTime = (TextView) v.findViewById(R.id.departure_right_time);
			holder.mDepartureDate = (TextView) v.findViewById(R.id.DepartutrDate);
			holder.mDepartureBookingCode = (TextView) v.findViewById(R.id.departure_booking_code_text);
			
			holder.mReturnNum = (TextView) v.findViewById(R.id.return_num);
			holder.mReturnLeft = (TextView) v.findViewById(R.id.return_left);
			holder.mReturnRight = (TextView) v.findViewById(R.id.return_right);
			holder.mReturnLeftTime = (TextView) v.findViewById(R.id.return_left_time);
			holder.mReturnRightTime = (TextView) v.findViewById(R.id.return_right_time);
			holder.mReturnDate = (TextView) v.findViewById(R.id.ReturnDate);
			holder.mReturnBookingCode = (TextView) v.findViewById(R.id.return_booking_code_text);
			holder.mIdCode = (TextView) v.findViewById(R.id.idText);

			holder.mTicket = (TextView) v.findViewById(R.id.ticketText);
			holder.mDeadLine1 = (TextView) v.findViewById(R.id.deadlineText1);
			holder.mDeadLine2 = (TextView) v.findViewById(R.id.deadlineText2);
			holder.mDeadLine3 = (TextView) v.findViewById(R.id.deadlineText3);
			holder.mTextViewDeadline1 = (TextView) v.findViewById(R.id.TextViewDeadline1);
			holder.mTextViewDeadline2 = (TextView) v.findViewById(R.id.TextViewDeadline2);
			holder.mTextViewDeadline3 = (TextView) v.findViewById(R.id.TextViewDeadline3);
			holder.mSameCarNumber = (TextView) v.findViewById(R.id.sameCarNumber);
			holder.mPrompt = (TextView) v.findViewById(R.id.promptTextView);
			
			v.setTag(holder);
		}
		else
		{
			holder = (RondTripTicketHolder) v.getTag();
		}

		
		RealRailwayDBControlSingleton instance = WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance();
		holder.mOrderData.setText(ACUtility.getYYYYMMDDDHHmmateString(itemData.getCreateTime()));
		holder.mDepartureNum.setText((itemData.getDepartureTrain() + "  " + instance.selectTrainNameByCarClass(itemData.getDepartureCarClass())));		
		holder.mDepartureLeft.setText(instance.selectStationByID(itemData.getFromStation()));
		holder.mDepartureRight.setText(instance.selectStationByID(itemData.getToStation()));
		holder.mDepartureLeftTime.setText(itemData.getDepartureStationDEPTime());
		holder.mDepartureRightTime.setText(itemData.getDepartureStationARRTime());
		holder.mDepartureDate.setText(itemData.getDepartureDate());
		holder.mDepartureBookingCode.setText(itemData.getDepartureComputerCode());
		
		// The return leg swaps the stations: its left side is the record's to-station and its
		// right side the from-station.
		holder.mReturnNum.setText((itemData.getReturnTrain() + "  " + instance.selectTrainNameByCarClass(itemData.getReturnCarClass())));		
		holder.mReturnLeft.setText(instance.selectStationByID(itemData.getToStation()));
		holder.mReturnRight.setText(instance.selectStationByID(itemData.getFromStation()));
		holder.mReturnLeftTime.setText(itemData.getReturnStationDEPTime());
		holder.mReturnRightTime.setText(itemData.getReturnStationARRTime());
		holder.mReturnDate.setText(itemData.getReturnDate());
		holder.mReturnBookingCode.setText(itemData.getReturnComputerCode());
		
		holder.mIdCode.setText(hideID(itemData.getPersonID()));
		
		// Same ticket-line rule as the one-way row. getTotalSeatCount already skips a cancelled
		// leg, so a round trip with one cancelled leg shows only the remaining leg's seats.
		if(itemData.getOrderType() == PAID && !mIsQuery && itemData.getOrderChannel() == CAHNNEL_E)
		{
			String ticketContent = String.valueOf(getTotalSeatCount(itemData)) + mContext.getString(R.string.ticket) + "        " +
							mContext.getString(R.string.real_pay_tickets) + ":" + itemData.getPayTicket() + mContext.getString(R.string.ticket);
			holder.mTicket.setText(ticketContent);
		}
		else
		{
			holder.mTicket.setText(String.valueOf(getTotalSeatCount(itemData)));
		}
		
		if(itemData.getOrderChannel() == CAHNNEL_O)
		{
			holder.mOrderData.setBackgroundResource(R.drawable.canvas_b);
		}
		else
		{
			holder.mOrderData.setBackgroundResource(R.drawable.canvas_y);
		}
		
		
		// The returned instance is not kept.
		WELVEBEXApplication.getUserInfoSingletonInstance();
        final Locale locale = LanguageUtility.getLocale();
        // Same locale split as the one-way row. Both branches read getDepartureBuyDueTime(), not
        // the return leg's due time.
        if(locale.equals(Locale.TAIWAN))
        {
        	String[] result1 = wordDeadLine(1, itemData.getDepartureBuyDueTime()).split(",");
            String[] result2 = wordDeadLine(2,itemData.getDepartureBuyDueTime()).split(",");
            String[] result3 = wordDeadLine(3,itemData.getDepartureBuyDueTime()).split(",");

            result1[1] = result1[1].replace("23:59", "24:00");
            result2[1] = result2[1].replace("23:59", "24:00");
            result3[1] = result3[1].replace("23:59", "24:00");

            holder.mDeadLine1.setText(result1[1]);
            holder.mDeadLine2.setText(result2[1]);
            holder.mDeadLine3.setText(result3[1]);
            holder.mTextViewDeadline1.setText(result1[0]);
            holder.mTextViewDeadline2.setText(result2[0]);
            holder.mTextViewDeadline3.setText(result3[0]);
        }
        else
        {
        	 String deadLine = wordDeadLineEn(itemData.getDepartureBuyDueTime()).replace("23:59", "24:00");
        	   
        	holder.mDeadLine1.setVisibility(View.GONE);
            holder.mDeadLine2.setVisibility(View.GONE);
            holder.mDeadLine3.setVisibility(View.GONE);
        	holder.mTextViewDeadline1.setText("Deadline for ticket pickup");       
            holder.mTextViewDeadline2.setText(deadLine);     
            holder.mTextViewDeadline2.setTextColor(Color.rgb(55, 55, 55));
            holder.mTextViewDeadline2.setTypeface(Typeface.DEFAULT_BOLD);
            holder.mTextViewDeadline3.setVisibility(View.GONE);    
        }
        
        // Reset before the status chain so a reused row does not keep a timeout prompt.
        holder.mPrompt.setVisibility(View.GONE);
		if(itemData.getOrderType() == PAID)
		{
			 holder.mStatus.setText(mContext.getResources().getString(R.string.Paid));			 
		}
		else if (itemData.getOrderType() == UNPAID)
		{
			holder.mStatus.setText(mContext.getResources().getString(R.string.Unpaid));
		}
		else if(itemData.getOrderType() == TIMEOUT)
		{
			holder.mStatus.setText(mContext.getResources().getString(R.string.payment_process_time_out));
			holder.mPrompt.setText(mContext.getResources().getString(R.string.timeout_status_prompt));
			holder.mPrompt.setVisibility(View.VISIBLE);
		}
		else if(itemData.getOrderType() == GETTICKET)
		{
			holder.mStatus.setText(mContext.getResources().getString(R.string.Get_Ticket));
		}
		else
		{
			holder.mStatus.setText(mContext.getResources().getString(R.string.cancelled));			
		}
				
		return v;
	}
	
	/**
	 * Holder for the return-only layout. Its booking code view uses the id booking_code_text
	 * instead of the departure one.
	 */
	class TicketReturnHolder
	{
		private Button mOrderData;
		private TextView mSameCarNumber;
		private TextView mReturnNum;
		private TextView mReturnLeft;
		private TextView mReturnRight;
		private TextView mReturnLeftTime;
		private TextView mReturnRightTime;
		private TextView mReturnDate;
		private TextView mBookingCode;
		private TextView mIdCode;
		private Button mStatus;		
		
		
		private TextView mDeadLine1;
		private TextView mDeadLine2;
		private TextView mDeadLine3;
		private TextView mTextViewDeadline1;
		private TextView mTextViewDeadline2;
		private TextView mTextViewDeadline3;
		private TextView mTicket;
		private TextView mPrompt;
	}
	
	/**
	 * Fills a return-only row. It shows the return train and times, and it draws the pickup
	 * deadlines from getReturnBuyDueTime().
	 */
	private View getTicketBackWayItemView(View convertView, TicketHistoryData itemData)
	{
		View v = convertView;
		// Discarded on reuse in favour of the holder stored in the row tag.
		TicketReturnHolder holder = new TicketReturnHolder();

		if (v == null)
		{
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.listivew_item_my_tickets_back_way_layout, null);
			
			holder.mOrderData = (Button) v.findViewById(R.id.order_data);
			holder.mStatus = (Button) v.findViewById(R.id.status);	
			holder.mReturnNum = (TextView) v.findViewById(R.id.return_num);
			
			holder.mReturnLeft = (TextView) v.findViewById(R.id.return_left);
			holder.mReturnRight = (TextView) v.findViewById(R.id.return_right);
			holder.mReturnLeftTime = (TextView) v.findViewById(R.id.return_left_time);
			holder.mReturnRightTime = (TextView) v.findViewById(R.id.return_right_time);
			holder.mReturnDate = (TextView) v.findViewById(R.id.ReturnDate);
			holder.mBookingCode = (TextView) v.findViewById(R.id.booking_code_text);
			holder.mIdCode = (TextView) v.findViewById(R.id.idText);

			holder.mTicket = (TextView) v.findViewById(R.id.ticketText);
			holder.mDeadLine1 = (TextView) v.findViewById(R.id.deadlineText1);
			holder.mDeadLine2 = (TextView) v.findViewById(R.id.deadlineText2);
			holder.mDeadLine3 = (TextView) v.findViewById(R.id.deadlineText3);
			holder.mTextViewDeadline1 = (TextView) v.findViewById(R.id.TextViewDeadline1);
			holder.mTextViewDeadline2 = (TextView) v.findViewById(R.id.TextViewDeadline2);
			holder.mTextViewDeadline3 = (TextView) v.findViewById(R.id.TextViewDeadline3);
			holder.mSameCarNumber = (TextView) v.findViewById(R.id.sameCarNumber);
			holder.mPrompt = (TextView) v.findViewById(R.id.promptTextView);
			
			v.setTag(holder);
		}
		else
		{
			holder = (TicketReturnHolder) v.getTag();
		}	
		
		RealRailwayDBControlSingleton instance = WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance();
		holder.mOrderData.setText(ACUtility.getYYYYMMDDDHHmmateString(itemData.getCreateTime()));
		holder.mReturnNum.setText((itemData.getReturnTrain() + "  " + instance.selectTrainNameByCarClass(itemData.getReturnCarClass())));		
		
		// When the departure leg is flagged cancelled (1) but still carries a non-blank car class
		// and train number, the stations are shown to-station then from-station, the same order
		// the round-trip row uses for its return leg. Otherwise they are shown from-station then
		// to-station. trim() means whitespace-only values count as blank.
		if(itemData.getDepartureIsCancel() == 1 && itemData.getDepartureCarClass() != null && itemData.getDepartureCarClass().trim().length() > 0 && itemData.getDepartureTrain() != null && itemData.getDepartureTrain().trim().length() > 0)
		{
			holder.mReturnLeft.setText(instance.selectStationByID(itemData.getToStation()));
			holder.mReturnRight.setText(instance.selectStationByID(itemData.getFromStation()));
		}
		else
		{
			holder.mReturnLeft.setText(instance.selectStationByID(itemData.getFromStation()));
			holder.mReturnRight.setText(instance.selectStationByID(itemData.getToStation()));
		}
		
		holder.mReturnLeftTime.setText(itemData.getReturnStationDEPTime());
		holder.mReturnRightTime.setText(itemData.getReturnStationARRTime());
		holder.mReturnDate.setText(itemData.getReturnDate());
		// This layout shows the return leg's computer code.
		holder.mBookingCode.setText(itemData.getReturnComputerCode());
		holder.mIdCode.setText(hideID(itemData.getPersonID()));
		
		// Same ticket-line rule as the other rows: the long form applies only to paid CAHNNEL_E
		// orders outside query mode.
		if(itemData.getOrderType() == PAID && !mIsQuery && itemData.getOrderChannel() == CAHNNEL_E)
		{
			String ticketContent = String.valueOf(getTotalSeatCount(itemData)) + mContext.getString(R.string.ticket) + "        " +
							mContext.getString(R.string.real_pay_tickets) + ":" + itemData.getPayTicket() + mContext.getString(R.string.ticket);
			holder.mTicket.setText(ticketContent);
		}
		else
		{
			holder.mTicket.setText(String.valueOf(getTotalSeatCount(itemData)));
		}
		
		if(itemData.getOrderChannel() == CAHNNEL_O)
		{
			holder.mOrderData.setBackgroundResource(R.drawable.canvas_b);
		}
		else
		{
			holder.mOrderData.setBackgroundResource(R.drawable.canvas_y);
		}
		
        final Locale locale = LanguageUtility.getLocale();
        if(locale.equals(Locale.TAIWAN))
        {
        	// Uses the return due time, unlike the one-way and round-trip rows. The split and the
        	// 24:00 replacement follow the same format rule as there.
        	String[] result1 = wordDeadLine(1, itemData.getReturnBuyDueTime()).split(",");
            String[] result2 = wordDeadLine(2,itemData.getReturnBuyDueTime()).split(",");
            String[] result3 = wordDeadLine(3,itemData.getReturnBuyDueTime()).split(",");

            result1[1] = result1[1].replace("23:59", "24:00");
            result2[1] = result2[1].replace("23:59", "24:00");
            result3[1] = result3[1].replace("23:59", "24:00");

            holder.mDeadLine1.setText(result1[1]);
            holder.mDeadLine2.setText(result2[1]);
            holder.mDeadLine3.setText(result3[1]);
            holder.mTextViewDeadline1.setText(result1[0]);
            holder.mTextViewDeadline2.setText(result2[0]);
            holder.mTextViewDeadline3.setText(result3[0]);
        }
        else
        {
        	String deadLine = wordDeadLineEn(itemData.getReturnBuyDueTime()).replace("23:59", "24:00");
        	   
        	holder.mDeadLine1.setVisibility(View.GONE);
            holder.mDeadLine2.setVisibility(View.GONE);
            holder.mDeadLine3.setVisibility(View.GONE);
        	holder.mTextViewDeadline1.setText("Deadline for ticket pickup");       
            holder.mTextViewDeadline2.setText(deadLine);    
            holder.mTextViewDeadline2.setTextColor(Color.rgb(55, 55, 55));
            holder.mTextViewDeadline2.setTypeface(Typeface.DEFAULT_BOLD);
            holder.mTextViewDeadline3.setVisibility(View.GONE);
        }
		
        // Cleared before the status chain, since a recycled row may still show the prompt from a
        // timed-out record.
        holder.mPrompt.setVisibility(View.GONE);
		if(itemData.getOrderType() == PAID)
		{
			 holder.mStatus.setText(mContext.getResources().getString(R.string.Paid));			 
		}
		else if (itemData.getOrderType() == UNPAID)
		{
			holder.mStatus.setText(mContext.getResources().getString(R.string.Unpaid));
		}
		else if(itemData.getOrderType() == TIMEOUT)
		{
			holder.mStatus.setText(mContext.getResources().getString(R.string.payment_process_time_out));
			holder.mPrompt.setText(mContext.getResources().getString(R.string.timeout_status_prompt));
			holder.mPrompt.setVisibility(View.VISIBLE);
		}
		else if(itemData.getOrderType() == GETTICKET)
		{
			holder.mStatus.setText(mContext.getResources().getString(R.string.Get_Ticket));
		}
		else
		{
			holder.mStatus.setText(mContext.getResources().getString(R.string.cancelled));			
		}
				
		return v;
	}
	
	/**
	 * Holder for the loading placeholder. Its views are looked up but never changed afterwards, so
	 * the row shows the layout as inflated.
	 */
	class LoadingDataViewHolder
	{
		TextView mTextView;
		ProgressBar mProgressBar;
	}
	
	/**
	 * The record is not read. The row only needs inflating once, and a recycled placeholder is
	 * returned as it is.
	 */
	private View getItemLoadingView(View convertView, TicketHistoryData itemData)
	{
		View v = convertView;
		LoadingDataViewHolder holder = new LoadingDataViewHolder();
			
		if(v == null)
		{
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.list_view_item_wall_loading, null);
			
			holder.mProgressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
			holder.mTextView = (TextView) v.findViewById(R.id.textViewProgress);
			
			v.setTag(holder);
		}
		else
		{
			holder = (LoadingDataViewHolder) v.getTag();
		}
		
		
		return v;
	}
	
	/**
	 * Builds the deadline text after the label. For index 1 when the due date is not today, the
	 * time is left out, giving "date  content". Every other case gives "date  HH:mm content", with
	 * a time of 00:00 written as 23:59.
	 */
	private String getDeadLine(String date , String time, String content, int index, boolean isToday){
        if(index==1 && !isToday){
            return date + "  "+content;
        }
          return date + "  "+((time.equals("00:00"))?"23:59":time) + " "+content;

    }

    /**
     * Produces "title:,deadline" for a pickup channel: 1 selects the station/post office strings,
     * 2 the convenience store strings and 3 the net strings. Any other index leaves the title and
     * content empty. The caller splits the result on the comma.
     */
    private String wordDeadLine(int index, String DueTime)
    {
        String title="";
        String deadline="";
        String content="";
        // Both parts are read from the same due time string through TimeHandler. The yyyy/MM/dd
        // and HH:mm patterns decide the displayed format.
        String date = TimeHandler.getFormatedDateString(DueTime, "yyyy/MM/dd");
        String time = TimeHandler.getFormatedDateString(DueTime, "HH:mm");

        // A due time of midnight is shown as the last minute of the previous day
        if(time.equals("00:00"))
        {
            // One minute (60 * 1000 ms) is subtracted from the parsed instant, which is then
            // re-formatted in the Asia/Taipei zone. So day D at 00:00 becomes D-1 at 23:59, and
            // the date shown is the previous day.
            long DueTimeSeconds = TimeHandler.getMillisecondsByDateFormatYYYYMMDDHHmmzz(DueTime) - 60 * 1000;
            String DueTimeChanged = TimeHandler.getDateTimeStrForTimeInMillis(DueTimeSeconds, TimeZone.getTimeZone("Asia/Taipei"));
            date = TimeHandler.getFormatedDateString(DueTimeChanged, "yyyy/MM/dd");
            time = TimeHandler.getFormatedDateString(DueTimeChanged, "HH:mm");
        }

        switch(index){
            case 1:{
                title = mContext.getResources().getString(R.string.deadline_station_post_office_title);
                content = mContext.getResources().getString(R.string.deadline_after_station_post_office);
                break;
            }
            case 2:{
                title = mContext.getResources().getString(R.string.deadline_convenience_store_title);
                content = mContext.getResources().getString(R.string.deadline_after_convenience_store);
                break;
            }
            case 3:{
                title = mContext.getResources().getString(R.string.deadline_net_title);
                content = mContext.getResources().getString(R.string.deadline_after_net);
                break;
            }
        }
        // The today test uses the original DueTime, not the shifted one. So a midnight deadline at
        // the start of today counts as today even though the shifted date shown is yesterday.
        deadline = getDeadLine(date,time,content,index, ACUtility.IsToday(DueTime));
        title = title + ":";

        return title+","+deadline;
    }
    
    /**
     * Single-line English form, "date  HH:mm", with the same one-minute shift for a midnight due
     * time. There is no channel title and no content text.
     */
    private String wordDeadLineEn(String DueTime)
    {        
        String date = TimeHandler.getFormatedDateString(DueTime, "yyyy/MM/dd");
        String time = TimeHandler.getFormatedDateString(DueTime, "HH:mm");

        if(time.equals("00:00"))
        {
            // Here the shifted value overwrites DueTime itself before the date and time are
            // re-read in the Asia/Taipei zone.
            long DueTimeSeconds = TimeHandler.getMillisecondsByDateFormatYYYYMMDDHHmmzz(DueTime) - 60 * 1000;
            DueTime = TimeHandler.getDateTimeStrForTimeInMillis(DueTimeSeconds, TimeZone.getTimeZone("Asia/Taipei"));
            date = TimeHandler.getFormatedDateString(DueTime, "yyyy/MM/dd");
            time = TimeHandler.getFormatedDateString(DueTime, "HH:mm");
        }

        return date + "  "+ ((time.equals("00:00"))?"23:59":time);
    }
    
    /**
     * Adds the normal and desk seat counts of each leg whose cancel flag is 0; a leg with any
     * other flag adds nothing. Example: departure has 2 normal and 1 desk seat, and the return is
     * flagged 1 with 3 seats, so the total is 3.
     */
    private int getTotalSeatCount(TicketHistoryData itemData)
    {
    	int totalCount = 0;
    	if(itemData.getDepartureIsCancel() == 0)
    		totalCount += itemData.getDepartureNormalSeatCount() + itemData.getDepartureDeskSeatCount();
    	
    	if(itemData.getReturnIsCancel() == 0)
    		totalCount += itemData.getReturnNormalSeatCount() + itemData.getReturnDeskSeatCount();
    	
		return totalCount;
    	
    }
    /**
     * Masks every character but the last four with "*". A 10-character ID, for example, becomes
     * six asterisks followed by its last four characters. An ID of exactly four characters comes
     * back unmasked.
     */
    private String hideID(String ID)
    {
    	String id = "";
    	
    	try
    	{
    		// For an ID shorter than four characters the loop does not run, and the substring
    		// start goes negative and throws. A null ID throws here as well.
    		for(int i = 0; i < (ID.length() - 4) ; i++)
    			id += "*";
    		id += ID.substring(ID.length() - 4, ID.length());
    	}
    	catch (Exception e)
		{
			// On any exception the input is returned unchanged, so a short ID is shown in full and
			// null stays null.
			id = ID;
			e.printStackTrace();
		}
    	
    	return id;
    }
}
