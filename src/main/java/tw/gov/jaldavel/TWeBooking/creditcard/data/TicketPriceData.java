/*
 * Describes one price row: a schedule code, a ticket code, a unit price, a quantity and a total
 * price. Every regular constructor marks the row ITEM_TYPE_TICKET_PRICE, which is the type the
 * adapter casts to this class. Parcel data is the base item type followed by the five ints.
 */
package tw.gov.jaldavel.TWeBooking.creditcard.data;

import android.os.Parcel;
import android.os.Parcelable;

public class TicketPriceData extends TicketPriceItemData implements Parcelable {
    private int mScheduleKind;
    private int mTicketKind;
    private int mUnitPrice;
    private int mQuantity;
    private int mTotalPrice;

    public TicketPriceData() {
        this(0, 0, 0, 0, 0);
    }

    /**
     * Copies all five values. The item type is set again by the chained constructor rather than
     * copied.
     */
    public TicketPriceData(TicketPriceData data) {
        this(data.getScheduleKind(),
                data.getTicketKind(),
                data.getUnitPrice(),
                data.getQuantity(),
                data.getTotalPrice());
    }

    /**
     * The total is stored as passed. Nothing here computes it from UnitPrice * Quantity, so
     * callers must keep the two consistent.
     */
    public TicketPriceData(int ScheduleKind, int TicketKind, int UnitPrice,
                           int Quantity, int TotalPrice) {
        mScheduleKind = ScheduleKind;
        mTicketKind = TicketKind;
        mUnitPrice = UnitPrice;
        mQuantity = Quantity;
        mTotalPrice = TotalPrice;
        // Overrides the type the base constructor set. The adapter depends on this to cast the row
        // to TicketPriceData.
        mItemType = ITEM_TYPE_TICKET_PRICE;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mScheduleKind);
        dest.writeInt(this.mTicketKind);
        dest.writeInt(this.mUnitPrice);
        dest.writeInt(this.mQuantity);
        dest.writeInt(this.mTotalPrice);
    }

    /**
     * super(in) reads the item type first, matching writeToParcel, which writes it before the five
     * ints.
     */
    protected TicketPriceData(Parcel in) {
        super(in);
        this.mScheduleKind = in.readInt();
        this.mTicketKind = in.readInt();
        this.mUnitPrice = in.readInt();
        this.mQuantity = in.readInt();
        this.mTotalPrice = in.readInt();
    }

    public static final Parcelable.Creator<TicketPriceData> CREATOR = new Parcelable.Creator<TicketPriceData>() {
        @Override
        public TicketPriceData createFromParcel(Parcel source) {
            return new TicketPriceData(source);
        }

        @Override
        public TicketPriceData[] newArray(int size) {
            return new TicketPriceData[size];
        }
    };

    public int getScheduleKind() {
        return mScheduleKind;
    }

    public void setScheduleKind(int ScheduleKind) {
        this.mScheduleKind = ScheduleKind;
    }

    public int getTicketKind() {
        return mTicketKind;
    }

    public void setTicketKind(int TicketKind) {
        this.mTicketKind = TicketKind;
    }

    public int getUnitPrice() {
        return mUnitPrice;
    }

    public void setUnitPrice(int UnitPrice) {
        this.mUnitPrice = UnitPrice;
    }

    public int getQuantity() {
        return mQuantity;
    }

    public void setQuantity(int Quantity) {
        this.mQuantity = Quantity;
    }

    public int getTotalPrice() {
        return mTotalPrice;
    }

    public void setTotalPrice(int TotalPrice) {
        this.mTotalPrice = TotalPrice;
    }
}
