/*
 * Placeholder row shown while channels or categories load; it carries only its type, so its parcel
 * holds nothing but that integer.
 */
package tw.gov.jaldavel.TWeBooking.ecp.channel.market.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ChannelMarketLoadingItemData extends ChannelMarketItemData {

	public ChannelMarketLoadingItemData()
	{
		super();
		mItemType = ChannelMarketItemData.ITEM_TYPE_LOADING_CHANNEL;
	}
	
	public ChannelMarketLoadingItemData(boolean forCategory)
	{
		super();
		// true selects the category loading type and false the channel one; the adapter builds its
		// loading view to match.
		if (forCategory)
			mItemType = ChannelMarketItemData.ITEM_TYPE_LOADING_CATEGORY;
		else
			mItemType = ChannelMarketItemData.ITEM_TYPE_LOADING_CHANNEL;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		super.writeToParcel(dest, flags);
	}
	
	public static final Parcelable.Creator<ChannelMarketLoadingItemData> CREATOR = new Parcelable.Creator<ChannelMarketLoadingItemData>()
	{

		@Override
		public ChannelMarketLoadingItemData createFromParcel(Parcel in) {
			return new ChannelMarketLoadingItemData(in);
		}

		@Override
		public ChannelMarketLoadingItemData[] newArray(int size) {
			return new ChannelMarketLoadingItemData[size];
		}
		
	};
	
	protected ChannelMarketLoadingItemData (Parcel in)
	{
		super(in);
	}
	
	protected ChannelMarketLoadingItemData (int itemType, Parcel in)
	{
		// The implicit base constructor first sets the loading-channel type; this line replaces it
		// with the type the base CREATOR read.
		mItemType = itemType;
	}
}
