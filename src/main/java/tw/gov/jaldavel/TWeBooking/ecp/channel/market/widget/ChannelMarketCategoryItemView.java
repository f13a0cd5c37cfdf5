/*
 * A list row that shows a channel-market category's name, description and icon. The constructor
 * inflates the row layout into this view and keeps its three child views. setItemData fills them,
 * so it relies on the inflater having been found; otherwise the fields stay null.
 */
package tw.gov.jaldavel.TWeBooking.ecp.channel.market.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.channel.market.data.ChannelMarketCategoryItemData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.widget.ACImageView;

public class ChannelMarketCategoryItemView extends RelativeLayout {
    private TextView mTitleTextView = null;
    private TextView mSubTitleTextView = null;
    private ACImageView mIconImageView = null;

    public ChannelMarketCategoryItemView(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (inflater != null) {
            inflater.inflate(R.layout.list_view_item_channel_market_category, this);

            this.mTitleTextView = (TextView) this.findViewById(R.id.textViewTitle);
            this.mSubTitleTextView = (TextView) this.findViewById(R.id.textViewSubTitle);
            this.mIconImageView = (ACImageView) this.findViewById(R.id.imageViewIcon);
        }
    }

    public void setItemData(final ChannelMarketCategoryItemData itemData) {
        this.mTitleTextView.setText(itemData.getCategoryName());
        this.mSubTitleTextView.setText(itemData.getDescription());

        // The stored icon value is passed through ACUtility to get a download path before the
        // image view loads it.
        this.mIconImageView.setImageUrl(ACUtility.getADDownloadUrlPathString(itemData.getIcon()));
    }
}
