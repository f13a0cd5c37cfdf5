/*
 * Holds a wall member's contact details plus a privilege level and a creation time, built either
 * from a JSON response by the two static parsers or from a Parcel through CREATOR.
 * parseMemberDataFromJsonArrayNodes walks the Data array of a successful result and passes each
 * element to pareDataFromJsonNode. That method copies a field only when it has the expected JSON
 * type, so other fields keep the constructor defaults. Parceling writes the superclass fields
 * first and then the two fields declared here; the private Parcel constructor reads them back in
 * that same order.
 */
package tw.gov.jaldavel.TWeBooking.ecp.wall.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;

import java.util.ArrayList;
import java.util.Iterator;

import tw.gov.jaldavel.TWeBooking.ecp.addressbook.data.ECPContactData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

public class MemberData extends ECPContactData implements Parcelable {

    private int mPrivilege;
    private String mCreateTime;

    /**
     * Also resets the inherited contact fields, so a parsed member starts from known defaults for
     * any key the JSON lacks.
     */
    public MemberData() {
        super();
        mUserNo = 0;
        mMobile = "";
        mNickname = "";
        mPhoto = "";
        mPrivilege = 0;
        mCreateTime = "";
        mVoIPMobile = "";
        mVoIPExt = "";
        mDepartment = "";
        mIsCommonContact = false;
    }

    public int getPrivilege() {
        return mPrivilege;
    }

    public void setPrivilege(int mPrivilege) {
        this.mPrivilege = mPrivilege;
    }

    public String getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(String mCreateTime) {
        this.mCreateTime = mCreateTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass fields must come first, because the Parcel constructor calls super(in)
        // before it reads mPrivilege and mCreateTime.
        super.writeToParcel(dest, flags);
        dest.writeInt(mPrivilege);
        dest.writeString(mCreateTime);
    }

    public static final Parcelable.Creator<MemberData> CREATOR
            = new Parcelable.Creator<MemberData>() {
        @Override
        public MemberData createFromParcel(Parcel in) {
            return new MemberData(in);
        }

        @Override
        public MemberData[] newArray(int size) {
            return new MemberData[size];
        }
    };

    /**
     * Each field is set only when its key exists with the expected JSON type; for example,
     * "UserNo":"12" is text rather than an int, so the user number stays 0.
     */
    public static MemberData pareDataFromJsonNode(JsonNode dataNode) {
        MemberData data = new MemberData();

        try {
            if (dataNode.has("UserNo") && dataNode.get("UserNo").isInt()) {
                data.setUserNo(dataNode.get("UserNo").asInt(0));
            }

            if (dataNode.has("Mobile") && dataNode.get("Mobile").isTextual()) {
                data.setMobile(dataNode.get("Mobile").asText());
            }

            if (dataNode.has("Nickname") && dataNode.get("Nickname").isTextual()) {
                data.setNickname(dataNode.get("Nickname").asText());
            }

            // 若無暱稱，暱稱預設為電話號碼
            if (ACUtility.isNullOrEmptyString(data.getNickname())) {
                // For example, Mobile "+886912345678" gives the nickname "0912345678"; replace
                // acts on every occurrence, and if Mobile was also missing the nickname stays
                // empty.
                data.setNickname(data.getMobile().replace("+8869", "09"));
            }

            if (dataNode.has("Photo") && dataNode.get("Photo").isTextual()) {
                data.setPhoto(dataNode.get("Photo").asText());
            }

            if (dataNode.has("Privilege") && dataNode.get("Privilege").isInt()) {
                data.setPrivilege(dataNode.get("Privilege").asInt(0));
            }

            if (dataNode.has("CreateTime") && dataNode.get("CreateTime").isTextual()) {
                data.setCreateTime(dataNode.get("CreateTime").asText());
            }

            if (dataNode.has("VoIPMobile") && dataNode.get("VoIPMobile").isTextual()) {
                data.setVoIPMobile(dataNode.get("VoIPMobile").asText());
            }

            if (dataNode.has("VoIPExt") && dataNode.get("VoIPExt").isTextual()) {
                data.setVoIPExt(dataNode.get("VoIPExt").asText());
            }

            if (dataNode.has("Department") && dataNode.get("Department").isTextual()) {
                data.setDepartment(dataNode.get("Department").asText());
            }

            if (dataNode.has("IsCommonContact") && dataNode.get("IsCommonContact").isBoolean()) {
                data.setIsCommonContact(dataNode.get("IsCommonContact").asBoolean(false));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    public static ArrayList<MemberData> parseMemberDataFromJsonArrayNodes(JsonNode resultNode) {
        ArrayList<MemberData> memberList = new ArrayList<MemberData>();
        if (resultNode != null) {
            try {
                // Requires a non-null result with IsSuccess true and a Data key; if IsSuccess is
                // absent, get returns null, the asBoolean call throws, and the exception is
                // caught, so an empty list is returned.
                if ((resultNode != NullNode.getInstance()) && resultNode.get("IsSuccess").asBoolean(false) && resultNode.has("Data")) {
                    JsonNode memberArrayNode = resultNode.get("Data");

                    // Walks array elements in order; if Data is an object node, elements() yields
                    // its field values instead.
                    Iterator<JsonNode> memberIte = memberArrayNode.elements();
                    while (memberIte.hasNext()) {
                        JsonNode memberNode = memberIte.next();
                        try {
                            // pareDataFromJsonNode catches its own exceptions, so each element is
                            // added, even when only partly filled.
                            MemberData memberData = MemberData.pareDataFromJsonNode(memberNode);
                            memberList.add(memberData);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return memberList;
    }

    /**
     * Reads must mirror writeToParcel: the superclass fields first, then the int, then the string.
     */
    private MemberData(Parcel in) {
        super(in);
        mPrivilege = in.readInt();
        mCreateTime = in.readString();
    }
}
