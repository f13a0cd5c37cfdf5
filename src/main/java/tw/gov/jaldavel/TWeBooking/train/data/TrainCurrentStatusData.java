/*
 * Pairs a train number string with a delay in minutes, and makes the pair Parcelable so it can
 * move between Android components.
 */
package tw.gov.jaldavel.TWeBooking.train.data;

import android.os.Parcel;
import android.os.Parcelable;

public class TrainCurrentStatusData implements Parcelable {
    private String mTrain;
    private int mDelayMinute;


    public TrainCurrentStatusData() {
        mTrain = "";
        // The delay starts at 0 and is only changed through setDelayMinute, which accepts any int,
        // including negative values.
        mDelayMinute = 0;

    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the string first, then the int. Changing the order on one
        // side alone misaligns the parcel.
        dest.writeString(mTrain);
        dest.writeInt(mDelayMinute);
    }

    protected TrainCurrentStatusData(Parcel in) {
        mTrain = in.readString();
        mDelayMinute = in.readInt();
    }

    public static final Parcelable.Creator<TrainCurrentStatusData> CREATOR = new Parcelable.Creator<TrainCurrentStatusData>() {
        @Override
        public TrainCurrentStatusData createFromParcel(Parcel in) {
            return new TrainCurrentStatusData(in);
        }

        @Override
        public TrainCurrentStatusData[] newArray(int size) {
            return new TrainCurrentStatusData[size];
        }
    };

    public String getTrain() {
        return mTrain;
    }

    public void setTrain(String train) {
        this.mTrain = train;
    }

    public int getDelayMinute() {
        return mDelayMinute;
    }

    public void setDelayMinute(int delayMinute) {
        this.mDelayMinute = delayMinute;
    }





}
