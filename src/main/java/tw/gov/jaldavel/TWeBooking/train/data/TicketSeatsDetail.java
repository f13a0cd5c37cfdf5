/*
 * Holds one seat assignment of a ticket and carries it between Android components as a Parcelable.
 * The data is a ticket ID, a go-or-back int, car and seat numbers as strings, and a creation-time
 * string. Plain setters fill it, and writeToParcel and the Parcel constructor must list the five
 * values in the same order.
 */
package tw.gov.jaldavel.TWeBooking.train.data;

import android.os.Parcel;
import android.os.Parcelable;

public class TicketSeatsDetail implements Parcelable {

    private String mTicketID;
    /**
     * No range is enforced on this value, and it defaults to 0.
     */
    private int mGoOrBack;
    private String mCarNumber;
    private String mSeatNumber;
    private String mCreateTime;

    /**
     * Strings start as "" rather than null, so getters on a fresh object return empty text.
     */
    public TicketSeatsDetail() {
        mTicketID = "";
        mGoOrBack = 0;
        mCarNumber = "";
        mSeatNumber = "";
        mCreateTime = "";
    }

    public void setTicketID(String TicketID) {
        mTicketID = TicketID;
    }

    public String getTicketID() {
        return mTicketID;
    }

    public void setGoOrBack(int GoOrBack) {
        mGoOrBack = GoOrBack;
    }

    public int getGoOrBack() {
        return mGoOrBack;
    }

    public void setCarNumber(String CarNumber) {
        mCarNumber = CarNumber;
    }

    public String getCarNumber() {
        return mCarNumber;
    }

    public void setSeatNumber(String SeatNumber) {
        mSeatNumber = SeatNumber;
    }

    public String getSeatNumber() {
        return mSeatNumber;
    }

    public void setCreateTime(String CreateTime) {
        mCreateTime = CreateTime;
    }

    public String getCreateTime() {
        return mCreateTime;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int sits between strings. The Parcel constructor must read in this exact sequence or
        // later fields shift.
        dest.writeString(mTicketID);
        dest.writeInt(mGoOrBack);
        dest.writeString(mCarNumber);
        dest.writeString(mSeatNumber);
        dest.writeString(mCreateTime);
    }

    protected TicketSeatsDetail(Parcel in) {
        mTicketID = in.readString();
        mGoOrBack = in.readInt();
        mCarNumber = in.readString();
        mSeatNumber = in.readString();
        mCreateTime = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild instances and arrays when unparceling.
     */
    public static final Creator<TicketSeatsDetail> CREATOR = new Creator<TicketSeatsDetail>() {
        @Override
        public TicketSeatsDetail createFromParcel(Parcel source) {
            return new TicketSeatsDetail(source);
        }

        @Override
        public TicketSeatsDetail[] newArray(int size) {
            return new TicketSeatsDetail[size];
        }
    };
}
