/*
 * Sends the user on to the booking screen. It inflates the booking ticket layout and, once the
 * host activity exists, looks up ten departure and return labels in the activity's view tree. On
 * every resume it starts BookingTicketActivity and then finishes the host activity.
 */
package tw.gov.jaldavel.TWeBooking.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.inquire.BookingTicketActivity;

public class BookingTicketFragment  extends EVERY8DECPBaseFragement {
	private TextView mDepart_num;
	private TextView mReturn_num;
	private TextView mDepartLeft;
	private TextView mDepartRight;
	private TextView mDepartLeftTime;
	private TextView mDepartRightTime;
	private TextView mReturnLeft;
	private TextView mReturnRight;
	private TextView mReturnLeftTime;
	private TextView mReturnRightTime;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
          Bundle savedInstanceState) {                          
          
      return inflater.inflate(R.layout.booking_ticket_layout, container, false);
      
  }
  
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      // Each label is found through the host activity's view tree rather than this fragment's root
      // view, so these ids must already be in the activity's hierarchy when this runs.
      mDepart_num = (TextView)getActivity().findViewById(R.id.departure_num);
      mReturn_num = (TextView)getActivity().findViewById(R.id.return_num);
      mDepartLeft = (TextView)getActivity().findViewById(R.id.departure_left);
      mDepartRight = (TextView)getActivity().findViewById(R.id.departure_right);
      mDepartLeftTime = (TextView)getActivity().findViewById(R.id.departure_left_time);
      mDepartRightTime = (TextView)getActivity().findViewById(R.id.departure_right_time);
      mReturnLeft = (TextView)getActivity().findViewById(R.id.return_left);
      mReturnRight = (TextView)getActivity().findViewById(R.id.return_right);
      mReturnLeftTime = (TextView)getActivity().findViewById(R.id.return_left_time);
      mReturnRightTime = (TextView)getActivity().findViewById(R.id.return_right_time);
  }

  
  @Override
  public void onResume() {
  	super.onResume();
    //go to booking page
    Intent intent = new Intent();
    intent.setClass(getActivity(), BookingTicketActivity.class);
    // Request code 120 tags this launch. Finishing the host right after the launch removes it from
    // the back stack, so pressing back from the booking screen does not return here.
    startActivityForResult(intent, 120);
    
  	getActivity().finish();
  }
	
}
