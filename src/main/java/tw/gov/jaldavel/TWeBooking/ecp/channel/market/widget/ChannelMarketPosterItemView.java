/*
 * A list row with up to four poster slots, each an image plus a clickable view. The constructor
 * inflates the layout, caches the slots and attaches one click listener per slot. setItemData
 * keeps the item's poster list and shows slot i only when the list has more than i entries. A
 * click on a slot starts PosterOpenAsyncTask for the poster at that slot's index, re-checking the
 * list size at click time.
 */
package tw.gov.jaldavel.TWeBooking.ecp.channel.market.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.channel.market.data.ChannelMarketPosterItemData;
import tw.gov.jaldavel.TWeBooking.ecp.control.PosterOpenAsyncTask;
import tw.gov.jaldavel.TWeBooking.ecp.data.PosterData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.widget.ACImageView;

public class ChannelMarketPosterItemView extends LinearLayout {
    /**
     * Kept so the click listeners can pass it to PosterOpenAsyncTask.
     */
    private Context mContext = null;
    /**
     * Shared by setItemData and the four listeners, which read it at click time rather than when
     * the listener was made.
     */
    private ArrayList<PosterData> mPosterDataList = null;
    private ACImageView mPosterImageView1 = null;
    private View mPosterView1 = null;
    private ACImageView mPosterImageView2 = null;
    private View mPosterView2 = null;
    private ACImageView mPosterImageView3 = null;
    private View mPosterView3 = null;
    private ACImageView mPosterImageView4 = null;
    private View mPosterView4 = null;

    public ChannelMarketPosterItemView(Context context) {
        super(context);

        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (inflater != null) {
            inflater.inflate(R.layout.list_view_item_channel_market_poster, this);

            this.mPosterImageView1 = (ACImageView) this.findViewById(R.id.imageView1);
            this.mPosterView1 = this.findViewById(R.id.viewPoster1);
            this.mPosterView1.setOnClickListener(new Poster1OnClickListener());

            this.mPosterImageView2 = (ACImageView) this.findViewById(R.id.imageView2);
            this.mPosterView2 = this.findViewById(R.id.viewPoster2);
            this.mPosterView2.setOnClickListener(new Poster2OnClickListener());

            this.mPosterImageView3 = (ACImageView) this.findViewById(R.id.imageView3);
            this.mPosterView3 = this.findViewById(R.id.viewPoster3);
            this.mPosterView3.setOnClickListener(new Poster3OnClickListener());

            this.mPosterImageView4 = (ACImageView) this.findViewById(R.id.imageView4);
            this.mPosterView4 = this.findViewById(R.id.viewPoster4);
            this.mPosterView4.setOnClickListener(new Poster4OnClickListener());

            // Starts empty, so a click before setItemData fails every size check and does nothing.
            this.mPosterDataList = new ArrayList<PosterData>();
        }
    }

    public void setItemData(final ChannelMarketPosterItemData itemData) {
        // The getter shown returns the item's own list, so this view holds the same list object.
        // Changes to it after binding affect later clicks but not the images already shown.
        this.mPosterDataList = itemData.getPosterDataList();

        // Each slot has its own try, so an exception in one slot is printed and the remaining
        // slots are still updated.
        try {
            // Slot n is shown only when size > n - 1. For example, a list of 2 shows slots 1 and 2
            // and hides slots 3 and 4.
            if (this.mPosterDataList.size() > 0) {
                this.mPosterImageView1.setVisibility(View.VISIBLE);
                this.mPosterImageView1.setImageUrl(ACUtility.getADDownloadUrlPathString(this.mPosterDataList.get(0).getIcon()));
                this.mPosterView1.setVisibility(View.VISIBLE);
            } else {
                // GONE also hides the clickable overlay, so an empty slot takes no space and
                // cannot be tapped.
                this.mPosterImageView1.setVisibility(View.GONE);
                this.mPosterView1.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (this.mPosterDataList.size() > 1) {
                this.mPosterImageView2.setVisibility(View.VISIBLE);
                this.mPosterImageView2.setImageUrl(ACUtility.getADDownloadUrlPathString(this.mPosterDataList.get(1).getIcon()));
                this.mPosterView2.setVisibility(View.VISIBLE);
            } else {
                this.mPosterImageView2.setVisibility(View.GONE);
                this.mPosterView2.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (this.mPosterDataList.size() > 2) {
                this.mPosterImageView3.setVisibility(View.VISIBLE);
                this.mPosterImageView3.setImageUrl(ACUtility.getADDownloadUrlPathString(this.mPosterDataList.get(2).getIcon()));
                this.mPosterView3.setVisibility(View.VISIBLE);
            } else {
                this.mPosterImageView3.setVisibility(View.GONE);
                this.mPosterView3.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (this.mPosterDataList.size() > 3) {
                this.mPosterImageView4.setVisibility(View.VISIBLE);
                this.mPosterImageView4.setImageUrl(ACUtility.getADDownloadUrlPathString(this.mPosterDataList.get(3).getIcon()));
                this.mPosterView4.setVisibility(View.VISIBLE);
            } else {
                this.mPosterImageView4.setVisibility(View.GONE);
                this.mPosterView4.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The size is checked again on click, because setItemData may have bound a shorter list since
     * the slot was shown. The async task then opens the poster at index 0.
     */
    private class Poster1OnClickListener implements OnClickListener {
        public void onClick(View v) {
            try {
                if (mPosterDataList.size() > 0) {
                    new PosterOpenAsyncTask(mContext, mPosterDataList.get(0)).execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same pattern as slot 1, for index 1.
     */
    private class Poster2OnClickListener implements OnClickListener {
        public void onClick(View v) {
            try {
                if (mPosterDataList.size() > 1) {
                    new PosterOpenAsyncTask(mContext, mPosterDataList.get(1)).execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same pattern as slot 1, for index 2.
     */
    private class Poster3OnClickListener implements OnClickListener {
        public void onClick(View v) {
            try {
                if (mPosterDataList.size() > 2) {
                    new PosterOpenAsyncTask(mContext, mPosterDataList.get(2)).execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same pattern as slot 1, for index 3, the last slot the layout provides.
     */
    private class Poster4OnClickListener implements OnClickListener {
        public void onClick(View v) {
            try {
                if (mPosterDataList.size() > 3) {
                    new PosterOpenAsyncTask(mContext, mPosterDataList.get(3)).execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
