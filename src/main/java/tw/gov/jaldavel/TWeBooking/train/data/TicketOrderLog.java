/*
 * Holds a ticket ID, an order number, a total price, a CreditCardNumber string, an AuthCode
 * string, and update and creation times, and carries them through Android Parcels. There is no
 * hand-written parser: the @SerializedName tags name the JSON keys for Gson. The no-argument
 * constructor supplies "" and 0 for any key the JSON omits.
 */
package tw.gov.jaldavel.TWeBooking.train.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TicketOrderLog implements Parcelable {
    public TicketOrderLog()
    {
        this.mTicketID = "";
        this.mOrderNo = "";
        this.mTotalPrice = 0;
        this.mCreditCardNumber = "";
        this.mAuthCode = "";
        this.mUpdateTime = "";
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
        // The fields go out in the order TicketID, OrderNo, TotalPrice, CreditCardNumber,
        // AuthCode, UpdateTime, CreateTime, and the Parcel constructor reads them back in that
        // order. A new field must go at the same position in both methods.
        dest.writeString(this.mTicketID);
        dest.writeString(this.mOrderNo);
        dest.writeInt(this.mTotalPrice);
        dest.writeString(this.mCreditCardNumber);
        dest.writeString(this.mAuthCode);
        dest.writeString(this.mUpdateTime);
        dest.writeString(this.mCreateTime);
    }

    public static final Parcelable.Creator<TicketOrderLog> CREATOR = new Parcelable.Creator<TicketOrderLog>()
    {
        @Override
        public TicketOrderLog createFromParcel(Parcel source)
        {
            return new TicketOrderLog(source);
        }

        @Override
        public TicketOrderLog[] newArray(int size)
        {
            return new TicketOrderLog[size];
        }
    };

    protected TicketOrderLog(Parcel in)
    {
        this.mTicketID = in.readString();
        this.mOrderNo = in.readString();
        this.mTotalPrice = in.readInt();
        this.mCreditCardNumber = in.readString();
        this.mAuthCode = in.readString();
        this.mUpdateTime = in.readString();
        this.mCreateTime = in.readString();
    }

    @SerializedName("TicketID")
    private String mTicketID;

    public void setTicketID(String TicketID)
    {
        this.mTicketID = TicketID;
    }

    public String getTicketID()
    {
        return  this.mTicketID;
    }

    /**
     * mOrderNo has the same JSON key and Java type as in TicketOrderDetail, so a value read into
     * one can be set on the other without conversion.
     */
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

    /**
     * The card number is kept as a String, so any formatting in the received text stays exactly as
     * given.
     */
    @SerializedName("CreditCardNumber")
    private String mCreditCardNumber;

    public String getCreditCardNumber() {
        return mCreditCardNumber;
    }

    public void setCreditCardNumber(String creditCardNumber) {
        this.mCreditCardNumber = creditCardNumber;
    }

    @SerializedName("AuthCode")
    private String mAuthCode;

    public String getAuthCode() {
        return mAuthCode;
    }

    public void setAuthCode(String authCode) {
        this.mAuthCode = authCode;
    }

    @SerializedName("UpdateTime")
    private String mUpdateTime;

    public void setUpdateTime(String UpdateTime)
    {
        this.mUpdateTime = UpdateTime;
    }

    public String getUpdateTime()
    {
        return  this.mUpdateTime;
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
