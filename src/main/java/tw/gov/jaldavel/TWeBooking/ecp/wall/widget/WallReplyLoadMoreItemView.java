/*
 * Shows the row at the end of a wall's reply list that offers to load more replies. It holds a
 * text label and a progress bar whose state follows the bound item's loading flag. setItemData
 * stores the item and redraws immediately, and the row sets no click listener of its own.
 */
package tw.gov.jaldavel.TWeBooking.ecp.wall.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.reply.WallReplyLoadMoreItemData;

public class WallReplyLoadMoreItemView extends RelativeLayout {
	private Context mContext;							// Context
	private WallReplyLoadMoreItemData mItemData;		// ItemData
	
	private TextView mMoreTextView;						// More TextView
	private ProgressBar mLoadingProgressBar;			// Loading ProgressBar
	
	public WallReplyLoadMoreItemView(Context context) {
		super(context);
		
		mContext = context;
		
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
        	// The children are inflated into this view; if the inflater is null, both view fields
        	// stay unset.
        	inflater.inflate(R.layout.list_view_item_wall_reply_more, this);

        	mMoreTextView = (TextView)findViewById(R.id.textViewMore);
        	mLoadingProgressBar = (ProgressBar) findViewById(R.id.progressBarLoading);
        }
	}
	
	public void setItemData(WallReplyLoadMoreItemData itemData) {
		mItemData = itemData;
		updateContentView();
	}
	
	private void updateContentView() {
		// While loading, the in-progress text and the bar are shown; otherwise the load-more text
		// is shown and the bar is made INVISIBLE, which, unlike GONE, keeps its space in the
		// layout.
		if (mItemData.isLoadMoring()) {
			mMoreTextView.setText("載入中");
			mLoadingProgressBar.setVisibility(View.VISIBLE);
		} else {
			mMoreTextView.setText("載入更多");
			mLoadingProgressBar.setVisibility(View.INVISIBLE);
		}
	}
}
