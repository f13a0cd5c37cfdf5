/*
 * A base list entry carrying only an integer type, which tells the adapter which row layout to
 * use; subclasses set it in their constructors. It is Parcelable by writing and reading that
 * single int. COUNT_OF_ITEM_TYPE must stay one more than the largest type constant, because
 * adapters return the type as the view type.
 */
package tw.gov.jaldavel.TWeBooking.station.data;

import android.os.Parcel;
import android.os.Parcelable;

public class StationPosItemData implements Parcelable {
    public static final int ITEM_TYPE_LOADING = 0;
    public static final int ITEM_TYPE_STAION = 1;
    public static final int COUNT_OF_ITEM_TYPE = 2;

    protected int mItemType;

    /**
     * The argument must not be null; only its type is copied.
     */
    public StationPosItemData(StationPosItemData trainInfoItemData) {
        mItemType = trainInfoItemData.getItemType();
    }

    public StationPosItemData(int type) {
        mItemType = type;
    }

    public StationPosItemData() {
        mItemType = ITEM_TYPE_LOADING;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mItemType);
    }

    protected StationPosItemData(Parcel in) {
        mItemType = in.readInt();
    }

    /**
     * Always rebuilds a base instance, so a subclass without its own creator loses its class and
     * fields.
     */
    public static final Parcelable.Creator<StationPosItemData> CREATOR = new Parcelable.Creator<StationPosItemData>() {
        public StationPosItemData createFromParcel(Parcel in) {
            return new StationPosItemData(in);
        }

        public StationPosItemData[] newArray(int size) {
            return new StationPosItemData[size];
        }
    };

    public int getItemType() {
        return mItemType;
    }

    public void setItemType(int type) {
        mItemType = type;
    }
}
