/*
 * Wraps a subject message and its member as a wall item for a shared contact, building a display
 * name from the FirstName and LastName fields of the message's JSON content. The constructor
 * clears the name before calling setMsgData. setMsgData sets the item type and the shown text,
 * then derives the name. The name is parcelled after the superclass state, and both parcel
 * constructors read it back in that order.
 */
package tw.gov.jaldavel.TWeBooking.ecp.wall.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.JsonNode;

import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

public class WallContactMsgItemData extends tw.gov.jaldavel.TWeBooking.ecp.wall.data.WallMsgItemData
        implements Parcelable {

    private String mContactName;

    public WallContactMsgItemData(SubjectMessageData msgData, MemberData memberData) {
        super();
        mContactName = "";
        setMsgData(msgData);
        setMemberData(memberData);
    }

    public void setMsgData(SubjectMessageData msgData) {
        super.setMsgData(msgData);
        // item type of a contact message
        mItemType = 8;

        // When Content2 is null or empty, only the show flag is cleared, and mContentString is
        // left unchanged here.
        if (!ACUtility.isNullOrEmptyString(mMsgData.getContent2())) {
            mContentString = mMsgData.getContent2();
            mContentShow = true;
        } else
            mContentShow = false;

        extractContactName();
    }

    private void extractContactName() {
        try {
            JsonNode tmpNode;
            // Any exception from reading or parsing the content is caught below, leaving
            // mContactName as it was.
            tmpNode = ACUtility.readJsonNode(mMsgData.getMsgContent());

            String firstName = "";
            String lastName = "";
            // A part that is absent or has blank text stays as the empty string, which the checks
            // below treat as missing.
            if (tmpNode.has("FirstName")
                    && !ACUtility.isNullOrEmptyString(tmpNode.get("FirstName").asText())) {
                firstName = tmpNode.get("FirstName").asText();
            }

            if (tmpNode.has("LastName")
                    && !ACUtility.isNullOrEmptyString(tmpNode.get("LastName").asText())) {
                lastName = tmpNode.get("LastName").asText();
            }

            // The two parts are joined with one space. For example, "Ann" and "Lee" give "Ann
            // Lee", and a lone LastName "Lee" gives "Lee". With neither part, mContactName is not
            // assigned and keeps its earlier value, which is empty right after construction.
            if (!ACUtility.isNullOrEmptyString(firstName)
                    && !ACUtility.isNullOrEmptyString(lastName)) {
                mContactName = new StringBuilder(firstName)
                        .append(" ").append(lastName).toString();
            } else if (!ACUtility.isNullOrEmptyString(firstName)) {
                mContactName = firstName;
            } else if (!ACUtility.isNullOrEmptyString(lastName)) {
                mContactName = lastName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getContactName() {
        return mContactName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The name follows the superclass fields so that it matches the read order in the parcel
        // constructors.
        super.writeToParcel(dest, flags);
        dest.writeString(mContactName);
    }

    public static final Creator<WallContactMsgItemData> CREATOR = new Creator<WallContactMsgItemData>() {
        @Override
        public WallContactMsgItemData createFromParcel(Parcel in) {
            return new WallContactMsgItemData(in);
        }

        @Override
        public WallContactMsgItemData[] newArray(int size) {
            return new WallContactMsgItemData[size];
        }
    };

    protected WallContactMsgItemData(Parcel in) {
        super(in);
        mContactName = in.readString();
    }

    /**
     * Passes the separately supplied item type and the parcel to the superclass, then reads the
     * contact name last.
     */
    public WallContactMsgItemData(int itemType, Parcel in) {
        super(itemType, in);
        mContactName = in.readString();
    }
}
