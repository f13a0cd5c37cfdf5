/*
 * Holds one police unit's contact record and lets it cross Android component boundaries as a
 * Parcelable. The record has names and addresses with English variants, a postal code, a phone
 * number, an integer area, and coordinates kept as strings. Values arrive only through setters or
 * a parcel, since there is no JSON parsing here. writeToParcel and the public Parcel constructor
 * must keep the same field order.
 */
package tw.gov.jaldavel.TWeBooking.train.data;

import android.os.Parcel;
import android.os.Parcelable;

public class PoliceInfo implements Parcelable {

    private String mUnitName;
    private String mUnitNameEn;
    private String mUnitPostalCode;
    private String mUnitAddress;
    private String mUnitAddressEn;
    private String mUnitTel;
    private int mArea;
    /**
     * Coordinates are strings, so no numeric format is enforced here and any parsing is left to
     * the caller.
     */
    private String mLongitude;
    private String mLatitude;

    /**
     * Strings start as "" and the area at 0, so getters return non-null until a setter or a parcel
     * stores null.
     */
    public PoliceInfo() {
        mUnitName = "";
        mUnitNameEn = "";
        mUnitPostalCode = "";
        mUnitAddress = "";
        mUnitAddressEn = "";
        mUnitTel = "";
        mArea = 0;
        mLongitude = "";
        mLatitude = "";

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is six strings, an int, then two strings; the Parcel constructor reads this exact
     * sequence, and reordering either side corrupts every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUnitName);
        dest.writeString(mUnitNameEn);
        dest.writeString(mUnitPostalCode);
        dest.writeString(mUnitAddress);
        dest.writeString(mUnitAddressEn);
        dest.writeString(mUnitTel);
        dest.writeInt(mArea);
        dest.writeString(mLongitude);
        dest.writeString(mLatitude);
    }

    /**
     * Public, unlike the other data classes' Parcel constructors, so code outside CREATOR can also
     * rebuild an instance straight from a parcel positioned at its data.
     */
    public PoliceInfo(Parcel in) {
        mUnitName = in.readString();
        mUnitNameEn = in.readString();
        mUnitPostalCode = in.readString();
        mUnitAddress = in.readString();
        mUnitAddressEn = in.readString();
        mUnitTel = in.readString();
        mArea = in.readInt();
        mLongitude = in.readString();
        mLatitude = in.readString();
    }

    public String getUnitName() {
        return mUnitName;
    }

    public void setUnitName(String unitName) {
        this.mUnitName = unitName;
    }

    public String getUnitNameEn() {
        return mUnitNameEn;
    }

    public void setUnitNameEn(String unitNameEn) {
        this.mUnitNameEn = unitNameEn;
    }

    public String getUnitPostalCode() {
        return mUnitPostalCode;
    }

    public void setUnitPostalCode(String unitPostalCode) {
        this.mUnitPostalCode = unitPostalCode;
    }

    public String getUnitAddress() {
        return mUnitAddress;
    }

    public void setUnitAddress(String unitAddress) {
        this.mUnitAddress = unitAddress;
    }

    public String getUnitAddressEn() {
        return mUnitAddressEn;
    }

    public void setUnitAddressEn(String unitAddressEn) {
        this.mUnitAddressEn = unitAddressEn;
    }

    public String getUnitTel() {
        return mUnitTel;
    }

    public void setUnitTel(String unitTel) {
        this.mUnitTel = unitTel;
    }

    public int getArea() {
        return mArea;
    }

    public void setArea(int area) {
        this.mArea = area;
    }

    public String getLongitude() {
        return mLongitude;
    }

    public void setLongitude(String longitude) {
        this.mLongitude = longitude;
    }

    public String getLatitude() {
        return mLatitude;
    }

    public void setLatitude(String latitude) {
        this.mLatitude = latitude;
    }

    /**
     * Android finds this public static field by name when unmarshalling; createFromParcel
     * delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<PoliceInfo> CREATOR = new Creator<PoliceInfo>() {

        @Override
        public PoliceInfo[] newArray(int size) {
            return new PoliceInfo[size];
        }

        @Override
        public PoliceInfo createFromParcel(Parcel in) {
            return new PoliceInfo(in);
        }
    };
}
