package tw.gov.jaldavel.TWeBooking.buyticket.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import tw.gov.jaldavel.TWeBooking.R;

/**
 * Placeholder row shown while more trains load; it has no data to set.
 */
public class TCBuyTicketDataLoadingView extends RelativeLayout {

	public TCBuyTicketDataLoadingView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		if (inflater != null) {
			inflater.inflate(R.layout.listview_item_ticket_loading, this);
		}
	}
}
