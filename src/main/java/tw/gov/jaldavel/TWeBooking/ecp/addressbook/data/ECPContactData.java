/*
 * Holds one contact's fields, fills them from a JSON object, and parcels them for passing between
 * Android components. Every contact that parses to the end is also stored in the application's
 * contacts singleton, so parsing has a side effect beyond building the object. Fields default to
 * 0, empty strings and false, and a JSON field replaces its default only when present with the
 * expected JSON type.
 */
package tw.gov.jaldavel.TWeBooking.ecp.addressbook.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Iterator;

import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

public class ECPContactData implements Parcelable {

    protected int mUserNo;
    protected String mNickname;
    protected String mMobile;
    protected String mVoIPMobile;
    protected String mVoIPExt;
    protected String mPhoto;
    protected String mDepartment;
    protected boolean mIsCommonContact;

    public ECPContactData() {
        mUserNo = 0;
        mNickname = "";
        mMobile = "";
        mVoIPMobile = "";
        mVoIPExt = "";
        mPhoto = "";
        mDepartment = "";
        mIsCommonContact = false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel order differs from field declaration order (mobile comes before nickname). The
        // parcel constructor must read in exactly this order, or values land in the wrong fields.
        dest.writeInt(mUserNo);
        dest.writeString(mMobile);
        dest.writeString(mNickname);
        dest.writeString(mPhoto);
        dest.writeString(mVoIPMobile);
        dest.writeString(mVoIPExt);
        dest.writeString(mDepartment);
        // The flag goes through a one-element array, so the reader must allocate exactly one slot;
        // Android's readBooleanArray rejects a length mismatch.
        boolean[] tmpArr = {mIsCommonContact};
        dest.writeBooleanArray(tmpArr);
    }

    protected ECPContactData(Parcel in) {
        mUserNo = in.readInt();
        mMobile = in.readString();
        mNickname = in.readString();
        mPhoto = in.readString();
        mVoIPMobile = in.readString();
        mVoIPExt = in.readString();
        mDepartment = in.readString();
        boolean[] tmpArr = new boolean[1];
        in.readBooleanArray(tmpArr);
        mIsCommonContact = tmpArr[0];
    }

    public static final Creator<ECPContactData> CREATOR = new Creator<ECPContactData>() {
        @Override
        public ECPContactData createFromParcel(Parcel in) {
            return new ECPContactData(in);
        }

        @Override
        public ECPContactData[] newArray(int size) {
            return new ECPContactData[size];
        }
    };

    public static ECPContactData parseDataFromJsonNode(JsonNode dataNode) {
        ECPContactData data = new ECPContactData();
        try {
            // isInt accepts only JSON integers that fit in an int, so a UserNo given as a string
            // or as a larger number leaves the default 0.
            if (dataNode.has("UserNo") && dataNode.get("UserNo").isInt()) {
                data.setUserNo(dataNode.get("UserNo").asInt(0));
            }
            if (dataNode.has("Mobile") && dataNode.get("Mobile").isTextual()) {
                data.setMobile(dataNode.get("Mobile").asText());
            }
            if (dataNode.has("Nickname") && dataNode.get("Nickname").isTextual()) {
                data.setNickname(dataNode.get("Nickname").asText());
            }
            // When no usable nickname arrived, the mobile stands in with its leading code swapped,
            // so "+886912345678" becomes "0912345678". String.replace changes every occurrence,
            // and an absent mobile gives an empty nickname.
            if (ACUtility.isNullOrEmptyString(data.getNickname())) {
                data.setNickname(data.getMobile().replace("+8869", "09"));
            }
            if (dataNode.has("VoIPMobile") && dataNode.get("VoIPMobile").isTextual()) {
                data.setVoIPMobile(dataNode.get("VoIPMobile").asText());
            }
            if (dataNode.has("VoIPExt") && dataNode.get("VoIPExt").isTextual()) {
                data.setVoIPExt(dataNode.get("VoIPExt").asText());
            }
            if (dataNode.has("Photo") && dataNode.get("Photo").isTextual()) {
                data.setPhoto(dataNode.get("Photo").asText());
            }
            if (dataNode.has("Department") && dataNode.get("Department").isTextual()) {
                data.setDepartment(dataNode.get("Department").asText());
            }
            // Only a real JSON boolean counts; a string "true" or a number leaves the flag false.
            if (dataNode.has("IsCommonContact") && dataNode.get("IsCommonContact").isBoolean()) {
                data.setIsCommonContact(dataNode.get("IsCommonContact").asBoolean(false));
            }
            // Registration happens only if every step above finished. An exception earlier is
            // logged, and the partly filled contact is returned without being registered.
            if (data != null) {
                WELVEBEXApplication.getContactsSingletonInstance().setContactData(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Returns an empty list for non-array input. A non-object element still yields a contact with
     * default fields, and each returned contact has also been registered with the singleton.
     */
    public static ArrayList<ECPContactData> parseDataFromJsonArrayNodes(JsonNode dataArrayNode) {
        ArrayList<ECPContactData> array = new ArrayList<ECPContactData>();
        try {
            if (dataArrayNode.isArray()) {
                for (Iterator<JsonNode> ite = dataArrayNode.elements(); ite.hasNext(); ) {
                    try {
                        JsonNode jsonNode = ite.next();
                        ECPContactData data = ECPContactData.parseDataFromJsonNode(jsonNode);
                        array.add(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }

    public int getUserNo() {
        return mUserNo;
    }

    public void setUserNo(int userNo) {
        mUserNo = userNo;
    }

    public String getNickname() {
        return mNickname;
    }

    public void setNickname(String nickname) {
        mNickname = nickname;
    }

    public String getMobile() {
        return mMobile;
    }

    public void setMobile(String mobile) {
        mMobile = mobile;
    }

    public String getVoIPMobile() {
        return mVoIPMobile;
    }

    public void setVoIPMobile(String voIPMobile) {
        mVoIPMobile = voIPMobile;
    }

    public String getVoIPExt() {
        return mVoIPExt;
    }

    public void setVoIPExt(String voIPExt) {
        mVoIPExt = voIPExt;
    }

    public String getPhoto() {
        return mPhoto;
    }

    public void setPhoto(String photo) {
        mPhoto = photo;
    }

    public String getDepartment() {
        return mDepartment;
    }

    public void setDepartment(String department) {
        mDepartment = department;
    }

    public boolean isIsCommonContact() {
        return mIsCommonContact;
    }

    public void setIsCommonContact(boolean isCommonContact) {
        mIsCommonContact = isCommonContact;
    }

}
