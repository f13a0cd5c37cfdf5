/*
 * Holds one ticket-search request as a mutable Parcelable, so it can be passed between Android
 * components and rebuilt on the other side. It stores train type and kind, station IDs and display
 * names, departure and return date and time, trip type, a second set of "Ref" date and time
 * strings, a status string, a delay count, an inquiry flag and an order quantity. The no-argument
 * constructor gives every field a default value, and getters and setters read and write single
 * fields. writeToParcel and the Parcel constructor must handle the same fields in the same order
 * and with the same types, and CREATOR links the two.
 */
package tw.gov.jaldavel.TWeBooking.buyticket.data;

import android.os.Parcel;
import android.os.Parcelable;

public class TCBuyTicketMainData implements Parcelable {
    private int     TrainType;
    private int     TrainKind;
    private String  DepartStationID;
    private String  ArriveReturnStationID;
    private String  DepartStationString;
    private String  ArriveStationString;
    private String  DepartDateString;
    private String  DepartTimeString;
    private String  ReturnDateString;
    private String  ReturnTimeString;
    private int     TripType;

    /**
     * These four strings are separate from DepartDateString and the other date and time fields.
     * Nothing in this class copies values between the two sets, but both are sent through the
     * parcel.
     */
    private String mRefDepartDateString;
    private String mRefDepartTimeString;
    private String mRefReturnDateString;
    private String mRefReturnTimeString;

    private String mCurrentStatus;
    private int mDelayMinute;
    private int mInquireAvailable;

    /**
     * The quantity is kept as a String, not an int, so it is written with writeString and can be
     * "" or null.
     */
    private String mOrderQuantity;

    /**
     * A new object returns "" from every String getter instead of null. TrainType and TrainKind
     * start at 1, and TripType, mDelayMinute and mInquireAvailable start at 0. The setters do not
     * check their input, so null can be stored, and Parcel.writeString/readString carry that null
     * through a parcel unchanged.
     */
    public TCBuyTicketMainData(){
        super();
        TrainType = 1;
        TrainKind = 1;
        DepartStationID = "";
        ArriveReturnStationID = "";
        DepartStationString = "";
        ArriveStationString = "";
        DepartDateString = "";
        DepartTimeString = "";
        ReturnDateString = "";
        ReturnTimeString = "";
        TripType = 0;

        mRefDepartDateString = "";
        mRefDepartTimeString = "";
        mRefReturnDateString = "";
        mRefReturnTimeString = "";

        mCurrentStatus = "";

        mDelayMinute = 0;
        mInquireAvailable = 0;

        mOrderQuantity = "";
    }


    @Override
    public int describeContents() {
        // 0 means no file descriptors are written: every field here is an int or a String.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the parcel format: 4 ints and 15 strings in a fixed
        // sequence. The Parcel constructor below must read them in exactly this order. If a field
        // is added or moved in one place but not the other, every later read gets the wrong value,
        // for example an int slot is read as a String.
        dest.writeInt(TrainType);
        dest.writeInt(TrainKind);
        dest.writeString(DepartStationID);
        dest.writeString(ArriveReturnStationID);
        dest.writeString(DepartStationString);
        dest.writeString(ArriveStationString);
        dest.writeString(DepartDateString);
        dest.writeString(DepartTimeString);
        dest.writeString(ReturnDateString);
        dest.writeString(ReturnTimeString);
        dest.writeInt(TripType);

        dest.writeString(this.mRefDepartDateString);
        dest.writeString(this.mRefDepartTimeString);
        dest.writeString(this.mRefReturnDateString);
        dest.writeString(this.mRefReturnTimeString);

        dest.writeString(this.mCurrentStatus);

        dest.writeInt(this.mDelayMinute);
        dest.writeInt(this.mInquireAvailable);

        dest.writeString(this.mOrderQuantity);
    }

    /**
     * Android looks up this static field by the name CREATOR to unparcel the class.
     * createFromParcel hands off to the protected Parcel constructor.
     */
    public static final Parcelable.Creator<TCBuyTicketMainData> CREATOR
            = new Parcelable.Creator<TCBuyTicketMainData>(){
        public TCBuyTicketMainData createFromParcel(Parcel in){
            return new TCBuyTicketMainData(in);
        }

        // The array has the requested size, and every element starts as null.
        public TCBuyTicketMainData[] newArray(int size) {
            return new TCBuyTicketMainData[size];
        }
    };

    /**
     * This constructor mirrors writeToParcel field by field. It starts from the current read
     * position of the parcel, so the caller must not read from the parcel in between.
     */
    protected TCBuyTicketMainData(Parcel in) {
        TrainType = in.readInt();
        TrainKind = in.readInt();
        DepartStationID = in.readString();
        ArriveReturnStationID = in.readString();
        DepartStationString = in.readString();
        ArriveStationString = in.readString();
        DepartDateString = in.readString();
        DepartTimeString = in.readString();
        ReturnDateString = in.readString();
        ReturnTimeString = in.readString();
        TripType = in.readInt();


        mRefDepartDateString = in.readString();
        mRefDepartTimeString = in.readString();
        mRefReturnDateString = in.readString();
        mRefReturnTimeString = in.readString();

        mCurrentStatus = in.readString();

        mDelayMinute = in.readInt();
        mInquireAvailable = in.readInt();

        mOrderQuantity = in.readString();
    }

    public int getTrainType() {
        return TrainType;
    }

    public void setTrainType(int trainType) {
        TrainType = trainType;
    }

    public int getTrainKind() {
        return TrainKind;
    }

    public void setTrainKind(int trainKind) {
        TrainKind = trainKind;
    }

    public String getDepartStationID() {
        return DepartStationID;
    }

    public void setDepartStationID(String departStationID) {
        this.DepartStationID = departStationID;
    }

    public String getArriveReturnStationID() {
        return ArriveReturnStationID;
    }

    public void setArriveReturnStationID(String arriveReturnStationID) {
        this.ArriveReturnStationID = arriveReturnStationID;
    }

    public String getDepartStationString() {
        return DepartStationString;
    }

    public void setDepartStationString(String departStationString) {
        this.DepartStationString = departStationString;
    }

    public String getArriveStationString() {
        return ArriveStationString;
    }

    public void setArriveStationString(String arriveStationString) {
        this.ArriveStationString = arriveStationString;
    }

    public String getDepartDateString() {
        return DepartDateString;
    }

    public void setDepartDateString(String departDateString) {
        DepartDateString = departDateString;
    }

    public String getDepartTimeString() {
        return DepartTimeString;
    }

    public void setDepartTimeString(String departTimeString) {
        DepartTimeString = departTimeString;
    }

    public String getReturnDateString() {
        return ReturnDateString;
    }

    public void setReturnDateString(String returnDateString) {
        ReturnDateString = returnDateString;
    }

    public String getReturnTimeString() {
        return ReturnTimeString;
    }

    public void setReturnTimeString(String returnTimeString) {
        ReturnTimeString = returnTimeString;
    }

    public int getTripType() {
        return TripType;
    }

    public void setTripType(int tripType) {
        this.TripType = tripType;
    }


    public String getRefDepartDateString() {
        return mRefDepartDateString;
    }

    public void setRefDepartDateString(String mRefDepartDateString) {
        this.mRefDepartDateString = mRefDepartDateString;
    }

    public String getRefDepartTimeString() {
        return mRefDepartTimeString;
    }

    public void setRefDepartTimeString(String mRefDepartTimeString) {
        this.mRefDepartTimeString = mRefDepartTimeString;
    }

    public String getRefReturnDateString() {
        return mRefReturnDateString;
    }

    public void setRefReturnDateString(String mRefReturnDateString) {
        this.mRefReturnDateString = mRefReturnDateString;
    }

    public String getRefReturnTimeString() {
        return mRefReturnTimeString;
    }

    public void setRefReturnTimeString(String mRefReturnTimeString) {
        this.mRefReturnTimeString = mRefReturnTimeString;
    }


    public String getCurrentStatus() {
        return mCurrentStatus;
    }

    public void setCurrentStatus(String mCurrentStatus) {
        this.mCurrentStatus = mCurrentStatus;
    }

    public int getDelayMinute() {
        return mDelayMinute;
    }

    public void setDelayMinute(int mDelayMinute) {
        this.mDelayMinute = mDelayMinute;
    }

    public int getInquireAvailable() {
        return mInquireAvailable;
    }

    public void setInquireAvailable(int mInquireAvailable) {
        this.mInquireAvailable = mInquireAvailable;
    }


    public String getOrderQuantity() {
        return mOrderQuantity;
    }

    public void setOrderQuantity(String orderQuantity) {
        this.mOrderQuantity = orderQuantity;
    }


}
