/*
 * Holds an order number, a schedule type, a ticket kind, a unit price, a quantity, a total price
 * and a creation time, and carries them through Android Parcels. There is no hand-written JSON
 * parsing: the @SerializedName tags give Gson the JSON keys. Gson runs the no-argument
 * constructor, so keys missing from the JSON keep the empty strings and zeros set there.
 */
package tw.gov.jaldavel.TWeBooking.train.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TicketOrderDetail implements Parcelable
{

    /**
     * mTotalPrice is a separate stored field, not derived here from mUnitPrice and mQuantity. With
     * a unit price of 100 and a quantity of 3, the total stays 0 until setTotalPrice(300) is
     * called or the JSON supplies it.
     */
    public TicketOrderDetail()
    {
        this.mOrderNo = "";
        this.mScheduleType = 0;
        this.mTicketKind = 0;
        this.mUnitPrice = 0;
        this.mQuantity = 0;
        this.mTotalPrice = 0;
        this.mCreateTime = "";
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The order is a string, five ints, then a string; the Parcel constructor must read in
        // exactly this order, or later fields take the wrong values.
        dest.writeString(this.mOrderNo);
        dest.writeInt(this.mScheduleType);
        dest.writeInt(this.mTicketKind);
        dest.writeInt(this.mUnitPrice);
        dest.writeInt(this.mQuantity);
        dest.writeInt(this.mTotalPrice);
        dest.writeString(this.mCreateTime);
    }

    public static final Parcelable.Creator<TicketOrderDetail> CREATOR = new Parcelable.Creator<TicketOrderDetail>()
    {
        @Override
        public TicketOrderDetail createFromParcel(Parcel source)
        {
            return new TicketOrderDetail(source);
        }

        @Override
        public TicketOrderDetail[] newArray(int size)
        {
            return new TicketOrderDetail[size];
        }
    };

    protected TicketOrderDetail(Parcel in)
    {
        this.mOrderNo = in.readString();
        this.mScheduleType = in.readInt();
        this.mTicketKind = in.readInt();
        this.mUnitPrice = in.readInt();
        this.mQuantity = in.readInt();
        this.mTotalPrice = in.readInt();
        this.mCreateTime = in.readString();
    }

    @SerializedName("OrderNo")
    private String mOrderNo;

    public void setOrderNo(String OrderNo)
    {
        this.mOrderNo = OrderNo;
    }

    public String getOrderNo()
    {
        return  this.mOrderNo;
    }

    @SerializedName("ScheduleType")
    private int mScheduleType;

    public void setScheduleType(int ScheduleType)
    {
        this.mScheduleType = ScheduleType;
    }

    public int getScheduleType()
    {
        return  this.mScheduleType;
    }

    @SerializedName("TicketKind")
    private int mTicketKind;

    public void setTicketKind(int TicketKind)
    {
        this.mTicketKind = TicketKind;
    }

    public int getTicketKind()
    {
        return  this.mTicketKind;
    }

    /**
     * Prices and quantity are int fields, so Gson rejects a JSON value such as 12.5 for them
     * instead of rounding it.
     */
    @SerializedName("UnitPrice")
    private int mUnitPrice;

    public void setUnitPrice(int UnitPrice)
    {
        this.mUnitPrice = UnitPrice;
    }

    public int getUnitPrice()
    {
        return  this.mUnitPrice;
    }

    @SerializedName("Quantity")
    private int mQuantity;

    public void setQuantity(int Quantity)
    {
        this.mQuantity = Quantity;
    }

    public int getQuantity()
    {
        return  this.mQuantity;
    }

    @SerializedName("TotalPrice")
    private int mTotalPrice;

    public void setTotalPrice(int TotalPrice)
    {
        this.mTotalPrice = TotalPrice;
    }

    public int getTotalPrice()
    {
        return  this.mTotalPrice;
    }

    @SerializedName("CreateTime")
    private String mCreateTime;

    public void setCreateTime(String CreateTime)
    {
        this.mCreateTime = CreateTime;
    }

    public String getCreateTime()
    {
        return  this.mCreateTime;
    }
}
