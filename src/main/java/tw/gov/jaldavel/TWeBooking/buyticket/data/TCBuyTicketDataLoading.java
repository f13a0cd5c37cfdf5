/*
 * A row type with item type 0 that holds no fields of its own. Writing to and reading from a
 * Parcel handle only the superclass part, and CREATOR rebuilds it through the one-argument Parcel
 * constructor.
 */
package tw.gov.jaldavel.TWeBooking.buyticket.data;

import android.os.Parcel;
import android.os.Parcelable;

public class TCBuyTicketDataLoading extends TCBuyTicketData
{

    public TCBuyTicketDataLoading()
    {
        super();
        // 0 tells this row apart from TCBuyTicketDataInformation, which sets 1 in the same
        // inherited field.
        this.mItemType = 0;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
    }

    protected TCBuyTicketDataLoading(Parcel in)
    {
        super(in);
    }

    protected TCBuyTicketDataLoading(int itemType, Parcel in)
    {
        super(itemType, in);
    }

    public static final Parcelable.Creator<TCBuyTicketDataLoading> CREATOR = new Parcelable.Creator<TCBuyTicketDataLoading>()
    {
        @Override
        public TCBuyTicketDataLoading createFromParcel(Parcel in)
        {
            return new TCBuyTicketDataLoading(in);
        }

        @Override
        public TCBuyTicketDataLoading[] newArray(int size)
        {
            return new TCBuyTicketDataLoading[size];
        }
    };

}
