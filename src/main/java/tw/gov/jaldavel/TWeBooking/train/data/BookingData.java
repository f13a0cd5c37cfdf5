/*
 * Carries a ticket count, a Data string, a train code and two seat counts, and moves them between
 * Android components as a Parcelable. A new instance starts with zeros and empty strings.
 */
package tw.gov.jaldavel.TWeBooking.train.data;

import android.os.Parcel;
import android.os.Parcelable;

public class BookingData implements Parcelable {

    private int BookingTicket;

    private String Data;

    private String TrainCode;

    private int NormalSeats;

    private int DeskSeats;

    public BookingData() {
        BookingTicket = 0;
        Data = "";
        TrainCode = "";
        NormalSeats = 0;
        DeskSeats = 0;
    }

    public void setBookingTicket(int BookingTicket) {
        this.BookingTicket = BookingTicket;
    }

    public int getBookingTicket() {
        return this.BookingTicket;
    }

    public void setData(String Data) {
        this.Data = Data;
    }

    public String getData() {
        return this.Data;
    }

    public void setTrainCode(String TrainCode) {
        this.TrainCode = TrainCode;
    }

    public String getTrainCode() {
        return this.TrainCode;
    }

    public void setNormalSeats(int NormalSeats) {
        this.NormalSeats = NormalSeats;
    }

    public int getNormalSeats() {
        return this.NormalSeats;
    }

    public void setDeskSeats(int DeskSeats) {
        this.DeskSeats = DeskSeats;
    }

    public int getDeskSeats() {
        return this.DeskSeats;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in this order: ticket count, Data, train code, normal seats, desk seats. The
        // Parcel constructor reads in the same order, so adding a field means changing both
        // together.
        dest.writeInt(BookingTicket);
        dest.writeString(Data);
        dest.writeString(TrainCode);
        dest.writeInt(NormalSeats);
        dest.writeInt(DeskSeats);
    }

    /**
     * Android uses this to rebuild instances from a Parcel and to create typed arrays of them.
     */
    public static final Parcelable.Creator<BookingData> CREATOR = new Parcelable.Creator<BookingData>() {
        @Override
        public BookingData createFromParcel(Parcel source) {
            return new BookingData(source);
        }

        @Override
        public BookingData[] newArray(int size) {
            return new BookingData[size];
        }
    };

    /**
     * Fields are read in exactly the order writeToParcel wrote them, and any mismatch would shift
     * every later value. A string written as null reads back as null, not as the constructor's
     * empty default.
     */
    protected BookingData(Parcel in) {
        BookingTicket = in.readInt();
        Data = in.readString();
        TrainCode = in.readString();
        NormalSeats = in.readInt();
        DeskSeats = in.readInt();
    }
}
