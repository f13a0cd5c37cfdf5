/*
 * Describes a train's live position and is Parcelable. It holds the current station, a delay in
 * minutes, a status string kept in mCarClass, and a station name with arrival and departure time
 * strings. The two public constants are the only status values the class defines, and a new
 * instance starts at status_nextstop. The parcel order is current station, delay, status, station,
 * arrival, departure, in both writeToParcel and the Parcel constructor.
 */
package tw.gov.jaldavel.TWeBooking.train.data;

import android.os.Parcel;
import android.os.Parcelable;

public class TrainCurrentStatusV2Data implements Parcelable {
    private int mDelayMinute;
    private String mCurrentStation;
    /**
     * Holds a status string rather than anything the name suggests. It starts as status_nextstop,
     * but setCarClass accepts any string, including null.
     */
    private String mCarClass;
    private String mStation;
    private String mArrTime;
    private String mDepTime;

    /**
     * Each constant's value equals its own name, so it can be compared with equals and survives
     * parceling as a plain string.
     */
    final static public String status_nextstop = "status_nextstop";
    final static public String status_arrived = "status_arrived";
    public TrainCurrentStatusV2Data() {
        mCurrentStation = "";
        mDelayMinute = 0;
        mCarClass = status_nextstop;


        mStation = "";
        mArrTime = "";
        mDepTime = "";
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order differs from the field declaration order. What matters is that it
        // matches the Parcel constructor read for read.
        dest.writeString(mCurrentStation);
        dest.writeInt(mDelayMinute);
        dest.writeString(mCarClass);

        dest.writeString(mStation);
        dest.writeString(mArrTime);
        dest.writeString(mDepTime);
    }

    /**
     * Reads the six values in the same order writeToParcel writes them; CREATOR calls this.
     */
    protected TrainCurrentStatusV2Data(Parcel in) {
        mCurrentStation = in.readString();
        mDelayMinute = in.readInt();
        mCarClass = in.readString();

        mStation = in.readString();
        mArrTime = in.readString();
        mDepTime = in.readString();
    }

    public static final Parcelable.Creator<TrainCurrentStatusV2Data> CREATOR = new Parcelable.Creator<TrainCurrentStatusV2Data>() {
        @Override
        public TrainCurrentStatusV2Data createFromParcel(Parcel in) {
            return new TrainCurrentStatusV2Data(in);
        }

        @Override
        public TrainCurrentStatusV2Data[] newArray(int size) {
            return new TrainCurrentStatusV2Data[size];
        }
    };

    public int getDelayMinute() {
        return mDelayMinute;
    }

    public void setDelayMinute(int delayMinute) {
        this.mDelayMinute = delayMinute;
    }

    public String getCurrentStation() {
        return mCurrentStation;
    }

    public void setCurrentStation(String currentStation) {
        mCurrentStation = currentStation;
    }

    public String getStation() {
        return mStation;
    }

    public void setStation(String station) {
        mStation = station;
    }

    public String getArrTime() {
        return mArrTime;
    }

    public void setArrTime(String arrTime) {
        mArrTime = arrTime;
    }

    public String getDepTime() {
        return mDepTime;
    }

    public void setDepTime(String depTime) {
        mDepTime = depTime;
    }

    public String getCarClass() {
        return mCarClass;
    }

    public void setCarClass(String carClass) {
        mCarClass = carClass;
    }
}
