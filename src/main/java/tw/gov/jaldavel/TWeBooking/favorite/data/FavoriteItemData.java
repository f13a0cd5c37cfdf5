/*
 * Base model for rows in a favorites list. It holds only an item type code, one of the ITEM_TYPE_*
 * values, and parcels it as a single int that subclasses calling super.writeToParcel write first.
 */
package tw.gov.jaldavel.TWeBooking.favorite.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base Class for Favorite Data
 */
public class FavoriteItemData implements Parcelable{	
	public static final int ITEM_TYPE_BY_TRAIN = 0;
	public static final int ITEM_TYPE_ROUND_TRIP = 1;
	public static final int ITEM_TYPE_SINGLE_TRIP = 2;
	public static final int ITEM_TYPE_BY_STRAIN = 3;
	public static final int ITEM_TYPE_LOADING = 4;
	/**
	 * Equals the number of type codes above, which run from 0 to 4.
	 */
	public static final int COUNT_OF_ITEM_TYPE = 5;
	
	protected int mItemType; // one of the ITEM_TYPE_* values
	
	/**
	 * Only the type code is copied, because this class holds no other state.
	 */
	public FavoriteItemData(FavoriteItemData trainInfoItemData){
		mItemType = trainInfoItemData.getItemType();
	}
	
	public FavoriteItemData(int type){
		mItemType = type;
	}
	
	public FavoriteItemData() {
		mItemType = 0;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mItemType);
	}

	/**
	 * Reads back the one int that writeToParcel wrote, so the type code survives unparceling.
	 */
	protected FavoriteItemData(Parcel in) {
		mItemType = in.readInt();
	}
	
	public int getItemType() {
		return mItemType;
	}

	public void setItemType(int type) {
		mItemType = type;
	}
	
	public static final Parcelable.Creator<FavoriteItemData> CREATOR = new Parcelable.Creator<FavoriteItemData>() {
		@Override
		public FavoriteItemData createFromParcel(Parcel in) {
			return new FavoriteItemData(in);
		}

		@Override
		public FavoriteItemData[] newArray(int size) {
			return new FavoriteItemData[size];
		}

	}; // Parcelable
}
