/*
 * Base type for price-list rows. It carries only an int item type, which the adapter uses to pick
 * a layout and a recycling slot. The constants define the two types and their count. Subclasses
 * set the type in their constructors and append their own fields after this one in the Parcel.
 */
package tw.gov.jaldavel.TWeBooking.creditcard.data;

import android.os.Parcel;
import android.os.Parcelable;

public class TicketPriceItemData implements Parcelable {
    /**
     * Values 0 and 1 double as ListView view-type ids, so they must stay below COUNT_OF_ITEM_TYPE.
     */
    public static final int ITEM_TYPE_TICKET_PRICE = 0;
    public static final int ITEM_TYPE_LOADING = 1;
    public static final int COUNT_OF_ITEM_TYPE = 2;

    protected int mItemType;

    public TicketPriceItemData(TicketPriceItemData data) {
        mItemType = data.getItemType();
    }

    public TicketPriceItemData(int itemType) {
        mItemType = itemType;
    }

    /**
     * Defaults to a price row. ProcessItem then switches to the loading type after calling this.
     */
    public TicketPriceItemData() {
        mItemType = ITEM_TYPE_TICKET_PRICE;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only the type. Subclasses call this first, so the type always leads their Parcel
     * data.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mItemType);
    }

    protected TicketPriceItemData(Parcel in) {
        this.mItemType = in.readInt();
    }

    public static final Parcelable.Creator<TicketPriceItemData> CREATOR = new Parcelable.Creator<TicketPriceItemData>() {
        @Override
        public TicketPriceItemData createFromParcel(Parcel source) {
            return new TicketPriceItemData(source);
        }

        @Override
        public TicketPriceItemData[] newArray(int size) {
            return new TicketPriceItemData[size];
        }
    };

    public int getItemType() {
        return mItemType;
    }

    /**
     * Only 0 or 1 stay within the adapter's declared view-type count.
     */
    public void setItemType(int itemType) {
        mItemType = itemType;
    }

}
