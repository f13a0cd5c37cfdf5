/*
 * A placeholder row shown while channel-market entries load. It only inflates a layout; it has no
 * data or state. Inflation failures are printed and leave the row empty.
 */
package tw.gov.jaldavel.TWeBooking.ecp.channel.market.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import tw.gov.jaldavel.TWeBooking.R;

public class ChannelMarketLoadingItemView extends LinearLayout {
    /**
     * Always uses the channel loading layout.
     */
    public ChannelMarketLoadingItemView(Context context) {
        super(context);

        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (inflater != null) {
                inflater.inflate(R.layout.list_view_item_channel_market_loading_channel, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the category loading layout when forCategory is true, and the channel layout otherwise.
     */
    public ChannelMarketLoadingItemView(Context context, boolean forCategory) {
        super(context);

        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (inflater != null) {
                if (forCategory) {
                    inflater.inflate(R.layout.list_view_item_channel_market_loading_category, this);
                } else {
                    inflater.inflate(R.layout.list_view_item_channel_market_loading_channel, this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
