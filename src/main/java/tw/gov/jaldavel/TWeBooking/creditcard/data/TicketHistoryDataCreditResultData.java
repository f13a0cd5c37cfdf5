/*
 * Extends the select-result booking record with credit-payment details: an order number, a card
 * number string, an auth code, a total price, depart and return seat lists and the price rows.
 * Building from a base or select record resets these extra fields through init. Copying from
 * another credit record shares its lists rather than duplicating them. Parcel data is the parent's
 * fields followed by this class's fields, in a fixed order.
 */
package tw.gov.jaldavel.TWeBooking.creditcard.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TicketHistoryDataCreditResultData extends TicketHistoryDataSelectResultData implements Parcelable {
    private String mOrderNo;
    private String mCreditCarNumber;
    private String mAuthCode;
    private int mTotalPrice;
    private ArrayList<SeatData> mGoSeatsDataList;
    private ArrayList<SeatData> mBackSeatsDataList;
    private ArrayList<TicketPriceData> mTicketPriceDataList;

    /**
     * Copies the inherited fields from the given record, then clears the credit fields to empty
     * strings, 0 and new empty lists.
     */
    public TicketHistoryDataCreditResultData(TicketHistoryData data) {
        super(data);

        init();
    }

    public TicketHistoryDataCreditResultData(TicketHistoryDataSelectResultData data) {
        super(data);

        init();
    }

    /**
     * The setters store the source's list objects, so both records share the same seat and price
     * lists. A change through either one shows in both.
     */
    public TicketHistoryDataCreditResultData(TicketHistoryDataCreditResultData data) {
        super(data);

        this.setOrderNo(data.getOrderNo());
        this.setAuthCode(data.getAuthCode());
        this.setTotalPrice(data.getTotalPrice());
        this.setGoSeatsDataList(data.getGoSeatsDataList());
        this.setBackSeatsDataList(data.getBackSeatsDataList());
        this.setTicketPriceDataList(data.getTicketPriceDataList());

    }

    /**
     * Runs only the parent's no-argument constructor and then init.
     */
    public TicketHistoryDataCreditResultData() {
        init();
    }

    /**
     * Gives every field a non-null value, so getters can be iterated or read at once without null
     * checks.
     */
    private void init() {
        mOrderNo = "";
        mCreditCarNumber = "";
        mAuthCode = "";
        mTotalPrice = 0;
        mGoSeatsDataList = new ArrayList<>();
        mBackSeatsDataList = new ArrayList<>();
        mTicketPriceDataList = new ArrayList<>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * super writes first so the parent's fields come before these. The Parcel constructor must
     * read in exactly this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mOrderNo);
        dest.writeString(this.mCreditCarNumber);
        dest.writeString(this.mAuthCode);
        dest.writeInt(this.mTotalPrice);
        dest.writeTypedList(this.mGoSeatsDataList);
        dest.writeTypedList(this.mBackSeatsDataList);
        dest.writeTypedList(this.mTicketPriceDataList);

    }

    protected TicketHistoryDataCreditResultData(Parcel in) {
        super(in);
        this.mOrderNo = in.readString();
        this.mCreditCarNumber = in.readString();
        this.mAuthCode = in.readString();
        this.mTotalPrice = in.readInt();
        // readTypedList fills an existing list, so the lists are created first. Each element is
        // rebuilt by its class's CREATOR.
        this.mGoSeatsDataList = new ArrayList<>();
        this.mBackSeatsDataList = new ArrayList<>();
        this.mTicketPriceDataList = new ArrayList<>();
        in.readTypedList(this.mGoSeatsDataList, SeatData.CREATOR);
        in.readTypedList(this.mBackSeatsDataList, SeatData.CREATOR);
        in.readTypedList(this.mTicketPriceDataList, TicketPriceData.CREATOR);

    }

    public static final Creator<TicketHistoryDataCreditResultData> CREATOR = new Creator<TicketHistoryDataCreditResultData>() {
        @Override
        public TicketHistoryDataCreditResultData createFromParcel(Parcel source) {
            return new TicketHistoryDataCreditResultData(source);
        }

        @Override
        public TicketHistoryDataCreditResultData[] newArray(int size) {
            return new TicketHistoryDataCreditResultData[size];
        }
    };

    public String getCreditCarNumber() {
        return mCreditCarNumber;
    }

    public void setCreditCarNumber(String creditCarNumber) {
        this.mCreditCarNumber = creditCarNumber;
    }

    public String getOrderNo() {
        return mOrderNo;
    }

    public void setOrderNo(String orderNo) {
        this.mOrderNo = orderNo;
    }

    public String getAuthCode() {
        return mAuthCode;
    }

    public void setAuthCode(String authCode) {
        this.mAuthCode = authCode;
    }

    public int getTotalPrice() {
        return mTotalPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this.mTotalPrice = totalPrice;
    }

    public ArrayList<SeatData> getGoSeatsDataList() {
        return mGoSeatsDataList;
    }

    public void setGoSeatsDataList(ArrayList<SeatData> goSeatsDataList) {
        this.mGoSeatsDataList = goSeatsDataList;
    }

    public ArrayList<SeatData> getBackSeatsDataList() {
        return mBackSeatsDataList;
    }

    public void setBackSeatsDataList(ArrayList<SeatData> backSeatsDataList) {
        this.mBackSeatsDataList = backSeatsDataList;
    }

    public ArrayList<TicketPriceData> getTicketPriceDataList() {
        return mTicketPriceDataList;
    }

    public void setTicketPriceDataList(ArrayList<TicketPriceData> ticketPriceDataList) {
        this.mTicketPriceDataList = ticketPriceDataList;
    }
}
