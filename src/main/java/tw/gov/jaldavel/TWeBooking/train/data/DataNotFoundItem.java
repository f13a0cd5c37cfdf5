/*
 * A list item whose constructors set the inherited item type to 2, against ProcessItem's 0, and
 * which adds no fields of its own. Parceling goes entirely through TrainInfoItemData, and CREATOR
 * rebuilds the item through the protected Parcel constructor so the superclass reads back what it
 * wrote.
 */
package tw.gov.jaldavel.TWeBooking.train.data;

import android.os.Parcel;
import android.os.Parcelable;

public class DataNotFoundItem extends TrainInfoItemData implements Parcelable{

	public DataNotFoundItem(DataNotFoundItem trainInfoItemData) {

		mItemType = 2;
	}

	public DataNotFoundItem() {

		mItemType = 2;
	}

	public static final Creator<DataNotFoundItem> CREATOR = new Creator<DataNotFoundItem>() {

		public DataNotFoundItem createFromParcel(Parcel source) {
			return new DataNotFoundItem(source);
		}

		public DataNotFoundItem[] newArray(int size) {
			return new DataNotFoundItem[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {

		super.writeToParcel(dest, flags);
	}

	protected DataNotFoundItem(Parcel in) {
		super(in);
	}

}
