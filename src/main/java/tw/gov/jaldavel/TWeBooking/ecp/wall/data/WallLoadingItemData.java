/*
 * A list row that shows loading and carries nothing but the type code. It is rebuilt either
 * through its own CREATOR, which reads the type code, or through WallItemData.CREATOR for type 0.
 */
package tw.gov.jaldavel.TWeBooking.ecp.wall.data;

import android.os.Parcel;
import android.os.Parcelable;

public class WallLoadingItemData extends WallItemData implements Parcelable {

	public WallLoadingItemData() {
		mItemType = ITEM_TYPE_LOADING;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
	}
	
	public static final Creator<WallLoadingItemData> CREATOR = new Creator<WallLoadingItemData>() {

		@Override
		public WallLoadingItemData createFromParcel(Parcel in) {
	        return new WallLoadingItemData(in);
		}

		@Override
		public WallLoadingItemData[] newArray(int size) {
	        return new WallLoadingItemData[size];
		}
	};
	
	protected WallLoadingItemData(Parcel in) {
		super(in);
	}
	
	/**
	 * Called by WallItemData.CREATOR after it has already read the type code.
	 */
	public WallLoadingItemData(int itemType, Parcel in) {
		super(itemType, in);
	}
}
