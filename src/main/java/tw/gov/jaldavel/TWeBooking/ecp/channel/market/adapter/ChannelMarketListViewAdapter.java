/*
 * Feeds a ListView with a mixed list of channel-market rows: loading placeholders, posters,
 * categories and channels. setData replaces the backing list and refreshes the list; getView then
 * picks the row widget from each item's type and binds the item to it. getItemViewType and
 * getViewTypeCount use the item type constants directly as view types, so the list recycles a row
 * only into a view of the same kind and the casts in getView hold.
 */
package tw.gov.jaldavel.TWeBooking.ecp.channel.market.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import tw.gov.jaldavel.TWeBooking.ecp.channel.market.data.ChannelMarketCategoryItemData;
import tw.gov.jaldavel.TWeBooking.ecp.channel.market.data.ChannelMarketChannelItemData;
import tw.gov.jaldavel.TWeBooking.ecp.channel.market.data.ChannelMarketItemData;
import tw.gov.jaldavel.TWeBooking.ecp.channel.market.data.ChannelMarketPosterItemData;
import tw.gov.jaldavel.TWeBooking.ecp.channel.market.widget.ChannelMarketCategoryItemView;
import tw.gov.jaldavel.TWeBooking.ecp.channel.market.widget.ChannelMarketChannelItemView;
import tw.gov.jaldavel.TWeBooking.ecp.channel.market.widget.ChannelMarketLoadingItemView;
import tw.gov.jaldavel.TWeBooking.ecp.channel.market.widget.ChannelMarketPosterItemView;

public class ChannelMarketListViewAdapter extends BaseAdapter {

	private Context mContext = null;
	/**
	 * Starts empty rather than null, so getCount works before any setData call.
	 */
	private ArrayList<ChannelMarketItemData> mDataList = null;
	
	public ChannelMarketListViewAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		mDataList = new ArrayList<ChannelMarketItemData>();
	}

	public void setData(ArrayList<ChannelMarketItemData> itemDataList)
	{
		try
		{
			// Copies the caller's list, so later changes to it do not reach the adapter
			// unannounced. A null argument makes the copy throw; that is caught, the old list
			// stays and no refresh happens.
			mDataList = new ArrayList<ChannelMarketItemData>(itemDataList);
			
			notifyDataSetChanged();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public int getCount() {
		
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		
		// A position past the end yields null instead of throwing.
		return (mDataList != null && mDataList.size() > position) ? mDataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		
		try
		{
			ChannelMarketItemData itemData = (ChannelMarketItemData) getItem(position);
			
			switch (itemData.getItemType()) {
			case ChannelMarketItemData.ITEM_TYPE_LOADING_CHANNEL:
				// Loading rows have no data to bind, so a recycled view is returned as it is.
				if (v == null)
					v = new ChannelMarketLoadingItemView(mContext, false);
				break;
			
			case ChannelMarketItemData.ITEM_TYPE_LOADING_CATEGORY:
				if (v == null)
					v = new ChannelMarketLoadingItemView(mContext, true);
				break;
				
			case ChannelMarketItemData.ITEM_TYPE_POSTER:
				if (v == null)
					v = new ChannelMarketPosterItemView(mContext);
				((ChannelMarketPosterItemView) v).setItemData((ChannelMarketPosterItemData) itemData);
				break;
				
			case ChannelMarketItemData.ITEM_TYPE_CATEGORY:
				if (v == null)
					v = new ChannelMarketCategoryItemView(mContext);
				((ChannelMarketCategoryItemView) v).setItemData((ChannelMarketCategoryItemData)itemData);
				break;
				
			case ChannelMarketItemData.ITEM_TYPE_CHANNEL:
				if (v == null)
					v = new ChannelMarketChannelItemView(mContext);
				((ChannelMarketChannelItemView) v).setItemData((ChannelMarketChannelItemData)itemData);
				break;
				
			//Default use loading view
			default:
				if (v == null)
					v = new ChannelMarketLoadingItemView(mContext, true);
				break;
			} //switch
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return v;
	}


	@Override
	public int getViewTypeCount() {

		// Must cover the item type constants 0 through 4, since each is returned as a view type
		// and the list expects values below this count.
		return 5;
	}


	@Override
	public int getItemViewType(int position) {
		int viewType = 0;
		
		try
		{
			// On any failure the row falls back to type 0, the loading-channel type.
			viewType = mDataList.get(position).getItemType();
		}
		catch (Exception e)
		{
		}
		
		return viewType;
	}


	@Override
	public boolean isEnabled(int position) {
		boolean enable = false;
		
		try
		{
			// Only types above POSTER (2) are clickable, that is CATEGORY (3) and CHANNEL (4);
			// loading and poster rows are not.
			if (getItemViewType(position) > ChannelMarketItemData.ITEM_TYPE_POSTER)
				enable = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return enable;
	}

}
