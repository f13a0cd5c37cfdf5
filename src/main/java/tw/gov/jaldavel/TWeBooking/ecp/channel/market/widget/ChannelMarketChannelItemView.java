/*
 * A list row for one channel, showing its title, code string, icon, star rating and an "ordered"
 * marker. The constructor inflates the layout and keeps the child views; any exception there is
 * printed and the row is left partly built. setItemData reads the item's ChannelData and
 * recomputes its subscribed flag on every bind, using the user-info and main-menu singletons. It
 * then shows the marker from that flag.
 */
package tw.gov.jaldavel.TWeBooking.ecp.channel.market.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.channel.market.data.ChannelData;
import tw.gov.jaldavel.TWeBooking.ecp.channel.market.data.ChannelMarketChannelItemData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.widget.ACImageView;

public class ChannelMarketChannelItemView extends RelativeLayout {
    private TextView mTitleTextView = null;
    private TextView mChannelSNTextView = null;
    private ACImageView mIconImageView = null;
    private RatingBar mStarRatingBar = null;
    private ImageView mOrderedImageView = null;

    public ChannelMarketChannelItemView(Context context) {
        super(context);

        // Exceptions from inflating or lookup are caught and printed, so a failed layout leaves
        // later fields null rather than failing construction.
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (inflater != null) {
                inflater.inflate(R.layout.list_view_item_channel_market_channel, this);

                this.mStarRatingBar = (RatingBar) this.findViewById(R.id.ratingBarStar);
                this.mChannelSNTextView = (TextView) this.findViewById(R.id.textViewChannelSN);
                this.mTitleTextView = (TextView) this.findViewById(R.id.textViewTitle);
                this.mIconImageView = (ACImageView) this.findViewById(R.id.imageViewIcon);
                this.mOrderedImageView = (ImageView) this.findViewById(R.id.imageViewOrdered);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setItemData(final ChannelMarketChannelItemData itemData) {
        this.mTitleTextView.setText(itemData.getTitle());
        this.mChannelSNTextView.setText(itemData.getCodeString());

        ChannelData chData = itemData.getChannelData();

        this.mIconImageView.setImageUrl(ACUtility.getADDownloadUrlPathString(chData.getIcon()));

        // A channel counts as subscribed if the current user owns it, or if its AD number is in
        // the main menu's subscribed public channel list. The result is written back into the
        // shared ChannelData, so later readers of isSubscribed see it.
        if (chData.getUserNo() == WELVEBEXApplication.getUserInfoSingletonInstance().getUserNo()) {
            chData.setSubscribed(true);
        } else if (WELVEBEXApplication.getMainMenuSingletonInstance().getSubscribedPublicChannelADNoArray().contains(chData.getADNo())) {
            chData.setSubscribed(true);
        } else {
            chData.setSubscribed(false);
        }

        if (chData.isSubscribed()) {
            this.mOrderedImageView.setVisibility(View.VISIBLE);
        } else {
            // GONE, not INVISIBLE, so an unsubscribed row keeps no space for the marker.
            this.mOrderedImageView.setVisibility(View.GONE);
        }

        this.mStarRatingBar.setRating(chData.getEvaluate());
    }
}
