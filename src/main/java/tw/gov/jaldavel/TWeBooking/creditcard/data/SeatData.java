package tw.gov.jaldavel.TWeBooking.creditcard.data;

import android.os.Parcel;
import android.os.Parcelable;

import tw.gov.jaldavel.TWeBooking.train.data.TicketSeatsDetail;

/**
 * One seat (car and seat number) of a paid order as the payment replies list it. It is a
 * TicketSeatsDetail without the ticket, direction and time, which stay at their defaults, so the
 * parcel layout is TicketSeatsDetail's.
 */
public class SeatData extends TicketSeatsDetail {

    public SeatData() {
        super();
    }

    protected SeatData(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<SeatData> CREATOR = new Parcelable.Creator<SeatData>() {
        @Override
        public SeatData createFromParcel(Parcel source) {
            return new SeatData(source);
        }

        @Override
        public SeatData[] newArray(int size) {
            return new SeatData[size];
        }
    };
}
