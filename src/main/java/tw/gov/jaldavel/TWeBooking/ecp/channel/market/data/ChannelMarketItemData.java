/*
 * Base for every channel market row, holding the row type that the adapter also uses as its view
 * type. Its CREATOR reads the type first and hands the rest of the parcel to the matching
 * subclass; unknown types become loading items.
 */
package tw.gov.jaldavel.TWeBooking.ecp.channel.market.data;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class ChannelMarketItemData implements Parcelable {

	public static final int ITEM_TYPE_LOADING_CHANNEL	= 0;
	public static final int ITEM_TYPE_LOADING_CATEGORY	= 1;
	public static final int ITEM_TYPE_POSTER			= 2;
	public static final int ITEM_TYPE_CATEGORY			= 3;
	public static final int ITEM_TYPE_CHANNEL			= 4;
	
	/**
	 * Set by each subclass constructor to one of the five ITEM_TYPE constants.
	 */
	protected int mItemType;
	
	public int getItemType() {
		return mItemType;
	}

	public ChannelMarketItemData()
	{
		super();
		mItemType = ITEM_TYPE_LOADING_CHANNEL;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeInt(mItemType);
	}
	
	public static final Parcelable.Creator<ChannelMarketItemData> CREATOR = new Parcelable.Creator<ChannelMarketItemData>()
	{

		@Override
		public ChannelMarketItemData createFromParcel(Parcel in) {
			
			ChannelMarketItemData data;
			
			int itemType = in.readInt();
			
			switch (itemType) {
			case ITEM_TYPE_LOADING_CHANNEL:
			case ITEM_TYPE_LOADING_CATEGORY:
			default:
				// A parcel starting with 7, for example, becomes a loading item whose type stays
				// 7.
				data = new ChannelMarketLoadingItemData(itemType, in);
				break;

			case ITEM_TYPE_POSTER:
				data = new ChannelMarketPosterItemData(itemType, in);
				break;
				
			case ITEM_TYPE_CATEGORY:
				data = new ChannelMarketCategoryItemData(itemType, in);
				break;
				
			case ITEM_TYPE_CHANNEL:
				data = new ChannelMarketChannelItemData(itemType, in);
				break;
			}
			
			return data;
		}

		@Override
		public ChannelMarketItemData[] newArray(int size) {
			return new ChannelMarketItemData[size];
		}
		
	};
	
	protected ChannelMarketItemData (Parcel in)
	{
		super();
		
		mItemType = in.readInt();
	}
	
	protected ChannelMarketItemData (int itemType, Parcel in)
	{
		// Reads nothing; the caller has already taken the type from the parcel.
		mItemType = itemType;
	}
}
