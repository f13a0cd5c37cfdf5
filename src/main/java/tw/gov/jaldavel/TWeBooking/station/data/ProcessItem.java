/*
 * A placeholder list entry whose two public constructors both set the type to loading; it adds no
 * fields, so it parcels exactly like its parent, writing only the item type.
 */
package tw.gov.jaldavel.TWeBooking.station.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ProcessItem extends StationPosItemData implements Parcelable {
    /**
     * The argument is not read; the result is a fresh loading item.
     */
    public ProcessItem(ProcessItem trainInfoItemData) {
        super();
        mItemType = ITEM_TYPE_LOADING;
    }

    public ProcessItem() {
        super();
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

    protected ProcessItem(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<ProcessItem> CREATOR = new Parcelable.Creator<ProcessItem>() {
        public ProcessItem createFromParcel(Parcel in) {
            return new ProcessItem(in);
        }

        public ProcessItem[] newArray(int size) {
            return new ProcessItem[size];
        }
    };

}
