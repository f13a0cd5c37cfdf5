/*
 * Marks a price-list row as the loading row. It adds no fields: every constructor sets the item
 * type to ITEM_TYPE_LOADING, so the adapter shows the loading layout for it.
 */
package tw.gov.jaldavel.TWeBooking.creditcard.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ProcessItem extends TicketPriceItemData implements Parcelable {
    public ProcessItem(ProcessItem data) {
        super();
        mItemType=ITEM_TYPE_LOADING;
    }

    public ProcessItem() {
        super();
        mItemType=ITEM_TYPE_LOADING;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the base item type. The Parcel constructor reads it back, so the loading
        // type survives a round trip.
        super.writeToParcel(dest, flags);
    }

    protected ProcessItem(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<ProcessItem> CREATOR = new Parcelable.Creator<ProcessItem>() {
        @Override
        public ProcessItem createFromParcel(Parcel source) {
            return new ProcessItem(source);
        }

        @Override
        public ProcessItem[] newArray(int size) {
            return new ProcessItem[size];
        }
    };
}
