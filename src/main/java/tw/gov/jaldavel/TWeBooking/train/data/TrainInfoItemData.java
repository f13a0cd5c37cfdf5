/*
 * Tags one row of a train-information list with what it shows: a loading placeholder, real data or
 * a not-found notice. The tag is held as one int that is parceled alone.
 */
package tw.gov.jaldavel.TWeBooking.train.data;

import android.os.Parcel;
import android.os.Parcelable;

public class TrainInfoItemData implements Parcelable {

    public TrainInfoItemData(TrainInfoItemData trainInfoItemData) {
        mItemType = trainInfoItemData.getItemType();
    }

    public TrainInfoItemData(int type) {
        mItemType = type;
    }

    /**
     * With no argument, the row starts as a loading placeholder.
     */
    public TrainInfoItemData() {
        mItemType = TrainInfoItemData.ITEM_TYPE_LOADING;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mItemType);
    }

    /**
     * Reads back the single int that writeToParcel wrote.
     */
    protected TrainInfoItemData(Parcel in) {
        mItemType = in.readInt();
    }

    public static final Creator<TrainInfoItemData> CREATOR = new Creator<TrainInfoItemData>() {
        @Override
        public TrainInfoItemData createFromParcel(Parcel in) {
            return new TrainInfoItemData(in);
        }

        @Override
        public TrainInfoItemData[] newArray(int size) {
            return new TrainInfoItemData[size];
        }
    }; //end public static final Creator<TrainInfoItemData> CREATOR

    public static final int ITEM_TYPE_LOADING = 0;
    public static final int ITEM_TYPE_DATA = 1;
    public static final int ITEM_TYPE_DATA_NOT_FOUND = 2;
    /**
     * Counts the distinct item types, which is one more than the largest constant because the
     * three constants run 0 to 2 without gaps.
     */
    public static final int COUNT_OF_ITEM_TYPE = 3;

    /**
     * No constructor and not setItemType range-checks this value, so anything outside 0 to 2 is
     * stored as given.
     */
    protected int mItemType;

    public int getItemType() {
        return mItemType;
    }

    public void setItemType(int type) {
        mItemType = type;
    }

} //end public class TrainInfoItemData implements Parcelable
