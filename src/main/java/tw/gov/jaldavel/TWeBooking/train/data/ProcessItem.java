/*
 * A list item that carries no data of its own beyond the inherited item type, set to 0 here
 * against DataNotFoundItem's 2. Parceling and unparceling pass straight through to
 * TrainInfoItemData's writeToParcel and Parcel constructor, which CREATOR calls.
 */
package tw.gov.jaldavel.TWeBooking.train.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ProcessItem extends TrainInfoItemData implements Parcelable{

	public ProcessItem(ProcessItem trainInfoItemData) {

		mItemType = 0;
	}

	public ProcessItem() {

		mItemType = 0;
	}

	public static final Creator<ProcessItem> CREATOR = new Creator<ProcessItem>() {

		public ProcessItem createFromParcel(Parcel source) {
			return new ProcessItem(source);
		}

		public ProcessItem[] newArray(int size) {
			return new ProcessItem[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {

		super.writeToParcel(dest, flags);
	}

	protected ProcessItem(Parcel in) {
		super(in);
	}

}
