/*
 * Placeholder row whose type is ITEM_TYPE_LOADING. It has no data of its own and parcels only the
 * inherited type code.
 */
package tw.gov.jaldavel.TWeBooking.favorite.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ProcessItem extends FavoriteItemData implements Parcelable{	
	
	/**
	 * The argument is ignored; every copy gets the loading type, 4.
	 */
	public ProcessItem(ProcessItem trainInfoItemData) {
		mItemType = ITEM_TYPE_LOADING;
	}
	
	public ProcessItem() {
		mItemType = ITEM_TYPE_LOADING ;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
	}

	protected ProcessItem(Parcel in) {
		// Reads back the type code written by writeToParcel, so an unparceled item keeps
		// ITEM_TYPE_LOADING.
		super(in);
	}
	
	public static final Parcelable.Creator<ProcessItem> CREATOR = new Parcelable.Creator<ProcessItem>() {
		@Override
		public ProcessItem createFromParcel(Parcel in) {
			return new ProcessItem(in);
		}

		@Override
		public ProcessItem[] newArray(int size) {
			return new ProcessItem[size];
		}

	}; // Parcelable
}
