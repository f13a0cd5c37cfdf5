/*
 * Holds seven string results of a payment step, such as status, result code and text, order id,
 * authorized amount, auth code and transaction id, and carries them through a Parcel. Nothing here
 * parses or checks the values. The Parcel constructor reads the fields in the same order that
 * writeToParcel writes them.
 */
package tw.gov.jaldavel.TWeBooking.creditcard.data;

import android.os.Parcel;
import android.os.Parcelable;

public class MPayData implements Parcelable {
    private String mErrstatus;
    private String mResultCode;
    private String mResultStr;
    private String mLidm;
    private String mAuthAmt;
    private String mAuthCode;
    private String mXid;

    /**
     * Every field starts as "", so a default instance returns no nulls from its getters.
     */
    public MPayData() {
        this("", "", "", "", "", "", "");
    }

    public MPayData(String errstatus, String resultCode, String resultStr, String lidm, String authAmt, String authCode, String xid) {
        mErrstatus = errstatus;
        mResultCode = resultCode;
        mResultStr = resultStr;
        mLidm = lidm;
        mAuthAmt = authAmt;
        mAuthCode = authCode;
        mXid = xid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the Parcel constructor field for field. Reordering one side would
     * shift every later value into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mErrstatus);
        dest.writeString(this.mResultCode);
        dest.writeString(this.mResultStr);
        dest.writeString(this.mLidm);
        dest.writeString(this.mAuthAmt);
        dest.writeString(this.mAuthCode);
        dest.writeString(this.mXid);
    }

    /**
     * Reached only through CREATOR. A null string written by writeString is read back as null.
     */
    protected MPayData(Parcel in) {
        this.mErrstatus = in.readString();
        this.mResultCode = in.readString();
        this.mResultStr = in.readString();
        this.mLidm = in.readString();
        this.mAuthAmt = in.readString();
        this.mAuthCode = in.readString();
        this.mXid = in.readString();
    }

    /**
     * Used by Parcel and Intent extras to rebuild instances. TicketHistoryDataSelectResultData
     * uses it through readParcelable.
     */
    public static final Parcelable.Creator<MPayData> CREATOR = new Parcelable.Creator<MPayData>() {
        @Override
        public MPayData createFromParcel(Parcel source) {
            return new MPayData(source);
        }

        @Override
        public MPayData[] newArray(int size) {
            return new MPayData[size];
        }
    };

    public String getErrstatus() {
        return mErrstatus;
    }

    public void setErrstatus(String Errstatus) {
        this.mErrstatus = Errstatus;
    }

    public String getResultCode() {
        return mResultCode;
    }

    public void setResultCode(String ResultCode) {
        this.mResultCode = ResultCode;
    }

    public String getResultStr() {
        return mResultStr;
    }

    public void setResultStr(String ResultStr) {
        this.mResultStr = ResultStr;
    }

    public String getLidm() {
        return mLidm;
    }

    public void setLidm(String Lidm) {
        this.mLidm = Lidm;
    }

    public String getAuthAmt() {
        return mAuthAmt;
    }

    public void setAuthAmt(String AuthAmt) {
        this.mAuthAmt = AuthAmt;
    }

    public String getAuthCode() {
        return mAuthCode;
    }

    public void setAuthCode(String AuthCode) {
        this.mAuthCode = AuthCode;
    }

    public String getXid() {
        return mXid;
    }

    public void setXid(String Xid) {
        this.mXid = Xid;
    }
}
