/*
 * Extends TCBuyTicketData with departure and arrival station and area strings and two subline
 * ints, and tags itself with its own item type. Its parcel format is the parent's format followed
 * by these six fields. Both reading constructors let the parent read its part first and then read
 * the six fields in the order writeToParcel writes them.
 */
package tw.gov.jaldavel.TWeBooking.buyticket.data;

import android.os.Parcel;
import android.os.Parcelable;

public class TCBuyTicketSublineData extends TCBuyTicketData
{
    /**
     * Android calls this CREATOR when it rebuilds the object, and it always uses the
     * single-argument constructor. The (type, in) constructor is reached only by direct calls.
     */
    public static final Parcelable.Creator<TCBuyTicketSublineData> CREATOR = new Parcelable.Creator<TCBuyTicketSublineData>(){
        public TCBuyTicketSublineData createFromParcel(Parcel in){
            return new TCBuyTicketSublineData(in);
        }

        public TCBuyTicketSublineData[] newArray(int size) {
            return new TCBuyTicketSublineData[size];
        }
    };
    private String  mDEPStation;
    private String  mARRStation;
    private String  mDEPArea;
    private String  mARRArea;

    private int     DepSubline;
    private int     ArrSubline;


    /**
     * mItemType is set after super(), so 3 is the value this field holds when construction ends.
     * The six new fields start as "" and 0.
     */
    public TCBuyTicketSublineData(){
        super();
        // item type of a subline entry
        mItemType = 3;
        mDEPStation = "";
        mARRStation = "";
        mDEPArea = "";
        mARRArea = "";
        DepSubline = 0;
        ArrSubline = 0;
    }

    public int getDepSubline() {
        return DepSubline;
    }

    public void setDepSubline(int depSubline) {
        this.DepSubline = depSubline;
    }

    public int getArrSubline() {
        return ArrSubline;
    }

    public void setArrSubline(int arrSubline) {
        this.ArrSubline = arrSubline;
    }

    public String getDEPStation() {
        return mDEPStation;
    }

    public void setDEPStation(String DEPStation) {
        this.mDEPStation = DEPStation;
    }

    public String getARRArea() {
        return mARRArea;
    }

    public void setARRArea(String ARRArea) {
        this.mARRArea = ARRArea;
    }

    public String getDEPArea() {
        return mDEPArea;
    }

    public void setDEPArea(String DEPArea) {
        this.mDEPArea = DEPArea;
    }

    public String getARRStation() {
        return mARRStation;
    }

    public void setARRStation(String ARRStation) {
        this.mARRStation = ARRStation;
    }

    @Override
    public int describeContents() {
        // Returns 0 because every added field is an int or a String.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's data comes first in the parcel. Moving this call after the writes below
        // would break both reading constructors, because they let super(in) read first.
        super.writeToParcel(dest, flags);
        dest.writeString(mDEPStation);
        dest.writeString(mARRStation);
        dest.writeString(mDEPArea);
        dest.writeString(mARRArea);
        dest.writeInt(DepSubline);
        dest.writeInt(ArrSubline);
    }

    /**
     * The reads must stay in step with writeToParcel: four strings, then DepSubline, then
     * ArrSubline.
     */
    protected TCBuyTicketSublineData(Parcel in){
        super(in);
        mDEPStation = in.readString();
        mARRStation = in.readString();
        mDEPArea = in.readString();
        mARRArea = in.readString();
        DepSubline = in.readInt();
        ArrSubline = in.readInt();
    }

    /**
     * type is passed on to the parent constructor. After that, this constructor reads the same six
     * fields in the same order as the other one, so any change to the format must be made in both
     * constructors.
     */
    protected TCBuyTicketSublineData(int type, Parcel in){
        super(type, in);
        mDEPStation = in.readString();
        mARRStation = in.readString();
        mDEPArea = in.readString();
        mARRArea = in.readString();
        DepSubline = in.readInt();
        ArrSubline = in.readInt();
    }
}
