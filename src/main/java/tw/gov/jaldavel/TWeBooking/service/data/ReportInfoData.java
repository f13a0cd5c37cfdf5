/*
 * Holds one contact's name, phone, area label and numeric area code, and passes it between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must handle the fields in
 * the same order, because a Parcel is read back in sequence. CREATOR is what Android calls to
 * rebuild an instance through that constructor.
 */
package tw.gov.jaldavel.TWeBooking.service.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ReportInfoData implements Parcelable {
    private String mName;
    private String mPhone;
    private String mArea;
    private int mAreaCode;

    /**
     * Every text field starts as an empty string and the code as 0, so the getters return non-null
     * values until a setter stores null.
     */
    public ReportInfoData() {
        mName = "";
        mPhone = "";
        mArea = "";
        mAreaCode = 0;

    }



    public void setName(String name){
        this.mName = name;
    }

    public String getName(){
        return this.mName;
    }

    public void setPhone(String phone){
        this.mPhone = phone;
    }

    public String getPhone(){
        return this.mPhone;
    }

    public void setArea(String area){
        this.mArea = area;
    }

    public String getArea(){
        return this.mArea;
    }

    public void setAreaCode(int areaCode) { mAreaCode = areaCode;}

    public int getAreaCode() { return mAreaCode;}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mName);
        dest.writeString(this.mPhone);
        dest.writeString(this.mArea);
        dest.writeInt(this.mAreaCode);
    }

    public static final Parcelable.Creator<ReportInfoData> CREATOR = new Parcelable.Creator<ReportInfoData>() {
        @Override
        public ReportInfoData createFromParcel(Parcel source) {
            return new ReportInfoData(source);
        }

        @Override
        public ReportInfoData[] newArray(int size) {
            return new ReportInfoData[size];
        }
    };

    protected ReportInfoData(Parcel in) {
        this.mName = in.readString();
        this.mPhone = in.readString();
        this.mArea = in.readString();
        this.mAreaCode = in.readInt();
    }
}
