/*
 * Extends a booking history record with passenger counts per fare class for the depart and return
 * legs, the two legs' totals and train types, and an MPayData payment result. Constructors either
 * copy all these fields from another select-result record or reset them to zeros, empty strings
 * and a fresh MPayData. Parcel output puts the parent's fields first, then these fields in a fixed
 * order that the Parcel constructor mirrors.
 */
package tw.gov.jaldavel.TWeBooking.creditcard.data;

import android.os.Parcel;
import android.os.Parcelable;

public class TicketHistoryDataSelectResultData extends TicketHistoryData implements Parcelable {
    /**
     * The eight counts, the two totals and the train types are stored as given. No code here
     * checks that a total equals the sum of its leg's counts.
     */
    private int mDepartAdult;
    private int mDepartSenior;
    private int mDepartChild;
    private int mDepartDisabled;
    private int mReturnAdult;
    private int mReturnSenior;
    private int mReturnChild;
    private int mReturnDisabled;
    private int mDepartTotal;
    private int mReturnTotal;
    private String mDepartTrainType;
    private String mReturnTrainType;
    private MPayData mMPayData;

    /**
     * Takes the inherited fields from the plain history record and starts every select field at
     * its default.
     */
    public TicketHistoryDataSelectResultData(TicketHistoryData data) {
        super(data);
        init();
    }

    /**
     * Java picks this overload for a TicketHistoryDataCreditResultData argument, because it is
     * more specific than the overload below. It copies the same fields, and the new object holds
     * none of the credit-only data.
     */
    public TicketHistoryDataSelectResultData(TicketHistoryDataCreditResultData data) {
        super(data);

        this.setDepartAdult(data.getDepartAdult());
        this.setDepartSenior(data.getDepartSenior());
        this.setDepartChild(data.getDepartChild());
        this.setDepartDisabled(data.getDepartDisabled());
        this.setReturnAdult(data.getReturnAdult());
        this.setReturnSenior(data.getReturnSenior());
        this.setReturnChild(data.getReturnChild());
        this.setReturnDisabled(data.getReturnDisabled());
        this.setDepartTotal(data.getDepartTotal());
        this.setReturnTotal(data.getReturnTotal());
        this.setDepartTrainType(data.getDepartTrainType());
        this.setReturnTrainType(data.getReturnTrainType());
        // Stores the source's MPayData object itself, so both records point at one payment result.
        this.setMPayData(data.getMPayData());
    }

    public TicketHistoryDataSelectResultData(TicketHistoryDataSelectResultData data) {
        super(data);

        this.setDepartAdult(data.getDepartAdult());
        this.setDepartSenior(data.getDepartSenior());
        this.setDepartChild(data.getDepartChild());
        this.setDepartDisabled(data.getDepartDisabled());
        this.setReturnAdult(data.getReturnAdult());
        this.setReturnSenior(data.getReturnSenior());
        this.setReturnChild(data.getReturnChild());
        this.setReturnDisabled(data.getReturnDisabled());
        this.setDepartTotal(data.getDepartTotal());
        this.setReturnTotal(data.getReturnTotal());
        this.setDepartTrainType(data.getDepartTrainType());
        this.setReturnTrainType(data.getReturnTrainType());
        this.setMPayData(data.getMPayData());
    }

    public TicketHistoryDataSelectResultData() {
        init();
    }

    /**
     * Creates a new MPayData, so getMPayData never returns null right after construction.
     */
    private void init() {
        mDepartAdult = 0;
        mDepartSenior = 0;
        mDepartChild = 0;
        mDepartDisabled = 0;
        mReturnAdult = 0;
        mReturnSenior = 0;
        mReturnChild = 0;
        mReturnDisabled = 0;
        mDepartTotal = 0;
        mReturnTotal = 0;
        mDepartTrainType = "";
        mReturnTrainType = "";
        mMPayData = new MPayData();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The parent writes first. The ten ints, two strings and the MPayData must keep this order,
     * because the Parcel constructor reads them positionally.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mDepartAdult);
        dest.writeInt(this.mDepartSenior);
        dest.writeInt(this.mDepartChild);
        dest.writeInt(this.mDepartDisabled);
        dest.writeInt(this.mReturnAdult);
        dest.writeInt(this.mReturnSenior);
        dest.writeInt(this.mReturnChild);
        dest.writeInt(this.mReturnDisabled);
        dest.writeInt(this.mDepartTotal);
        dest.writeInt(this.mReturnTotal);
        dest.writeString(this.mDepartTrainType);
        dest.writeString(this.mReturnTrainType);
        // writeParcelable records the MPayData class name before its fields, so the reader can
        // find MPayData.CREATOR. A null MPayData is written as a null marker and read back as
        // null.
        dest.writeParcelable(this.mMPayData, 0);
    }

    protected TicketHistoryDataSelectResultData(Parcel in) {
        super(in);
        this.mDepartAdult = in.readInt();
        this.mDepartSenior = in.readInt();
        this.mDepartChild = in.readInt();
        this.mDepartDisabled = in.readInt();
        this.mReturnAdult = in.readInt();
        this.mReturnSenior = in.readInt();
        this.mReturnChild = in.readInt();
        this.mReturnDisabled = in.readInt();
        this.mDepartTotal = in.readInt();
        this.mReturnTotal = in.readInt();
        this.mDepartTrainType = in.readString();
        this.mReturnTrainType = in.readString();
        // The class loader is used to resolve the recorded class name. MPayData lives in the same
        // package, so this class's loader can find it.
        this.mMPayData = in.readParcelable(TicketHistoryDataSelectResultData.class.getClassLoader());
    }

    public static final Creator<TicketHistoryDataSelectResultData> CREATOR = new Creator<TicketHistoryDataSelectResultData>() {
        @Override
        public TicketHistoryDataSelectResultData createFromParcel(Parcel source) {
            return new TicketHistoryDataSelectResultData(source);
        }

        @Override
        public TicketHistoryDataSelectResultData[] newArray(int size) {
            return new TicketHistoryDataSelectResultData[size];
        }
    };

    public int getDepartAdult() {
        return mDepartAdult;
    }

    public void setDepartAdult(int DepartAdult) {
        this.mDepartAdult = DepartAdult;
    }

    public int getDepartSenior() {
        return mDepartSenior;
    }

    public void setDepartSenior(int DepartSenior) {
        this.mDepartSenior = DepartSenior;
    }

    public int getDepartChild() {
        return mDepartChild;
    }

    public void setDepartChild(int DepartChild) {
        this.mDepartChild = DepartChild;
    }

    public int getDepartDisabled() {
        return mDepartDisabled;
    }

    public void setDepartDisabled(int DepartDisabled) {
        this.mDepartDisabled = DepartDisabled;
    }

    public int getReturnAdult() {
        return mReturnAdult;
    }

    public void setReturnAdult(int ReturnAdult) {
        this.mReturnAdult = ReturnAdult;
    }

    public int getReturnSenior() {
        return mReturnSenior;
    }

    public void setReturnSenior(int ReturnSenior) {
        this.mReturnSenior = ReturnSenior;
    }

    public int getReturnChild() {
        return mReturnChild;
    }

    public void setReturnChild(int ReturnChild) {
        this.mReturnChild = ReturnChild;
    }

    public int getReturnDisabled() {
        return mReturnDisabled;
    }

    public void setReturnDisabled(int ReturnDisabled) {
        this.mReturnDisabled = ReturnDisabled;
    }


    public int getDepartTotal() {
        return mDepartTotal;
    }

    public void setDepartTotal(int DepartTotal) {
        this.mDepartTotal = DepartTotal;
    }

    public int getReturnTotal() {
        return mReturnTotal;
    }

    public void setReturnTotal(int ReturnTotal) {
        this.mReturnTotal = ReturnTotal;
    }

    public String getDepartTrainType() {
        return mDepartTrainType;
    }

    public void setDepartTrainType(String DepartTrainType) {
        this.mDepartTrainType = DepartTrainType;
    }

    public String getReturnTrainType() {
        return mReturnTrainType;
    }

    public void setReturnTrainType(String ReturnTrainType) {
        this.mReturnTrainType = ReturnTrainType;
    }

    /**
     * Returns the stored object, not a copy, so changes to it show in this record.
     */
    public MPayData getMPayData() {
        return mMPayData;
    }

    public void setMPayData(MPayData mPayData) {
        this.mMPayData = mPayData;
    }
}
