/*
 * Wraps a subject message and its member as a wall item for a file message, taking two file names
 * from the message's JSON content. FileName fills the save name, and ShowName fills the name shown
 * to the user. The constructor clears both names, then setMsgData sets the item type and the shown
 * text before extracting them. Both names are parcelled after the superclass state, save name
 * first, and both parcel constructors read them in that order.
 */
package tw.gov.jaldavel.TWeBooking.ecp.wall.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.JsonNode;

import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

public class WallFileMsgItemData extends tw.gov.jaldavel.TWeBooking.ecp.wall.data.WallMsgItemData
        implements Parcelable {

    private String mFileSaveName;
    private String mFileShowName;

    public WallFileMsgItemData(SubjectMessageData msgData, MemberData memberData) {
        super();
        mFileSaveName = "";
        mFileShowName = "";
        setMsgData(msgData);
        setMemberData(memberData);
    }

    public void setMsgData(SubjectMessageData msgData)
    {
        super.setMsgData(msgData);
        // item type of a file message
        mItemType = 11;

        // When Content2 is null or empty, only the show flag is cleared, and mContentString is
        // left unchanged here.
        if (!ACUtility.isNullOrEmptyString(mMsgData.getContent2()))
        {
            mContentString = mMsgData.getContent2();
            mContentShow = true;
        }
        else
            mContentShow = false;

        extractFile();
    }

    private void extractFile()
    {
        try {
            JsonNode tmpNode;
            // Any exception from reading or parsing is caught below, and both names keep whatever
            // they held before.
            tmpNode = ACUtility.readJsonNode(mMsgData.getMsgContent());

            // Each key is checked on its own. Content with only ShowName updates the show name and
            // leaves the save name as it was, and a blank value counts as absent.
            if (tmpNode.has("FileName")
                    && !ACUtility.isNullOrEmptyString(tmpNode.get("FileName").asText())) {
                mFileSaveName = tmpNode.get("FileName").asText();
            }

            if (tmpNode.has("ShowName")
                    && !ACUtility.isNullOrEmptyString(tmpNode.get("ShowName").asText())) {
                mFileShowName = tmpNode.get("ShowName").asText();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getFileSaveName() {
        return mFileSaveName;
    }

    public String getFileShowName() {
        return mFileShowName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The save name is written before the show name, and the parcel constructors read them in
        // the same order. Swapping either side would swap the two values.
        super.writeToParcel(dest, flags);
        dest.writeString(mFileSaveName);
        dest.writeString(mFileShowName);
    }

    public static final Creator<WallFileMsgItemData> CREATOR = new Creator<WallFileMsgItemData>() {
        @Override
        public WallFileMsgItemData createFromParcel(Parcel in) {
            return new WallFileMsgItemData(in);
        }

        @Override
        public WallFileMsgItemData[] newArray(int size) {
            return new WallFileMsgItemData[size];
        }
    };

    protected WallFileMsgItemData(Parcel in) {
        super(in);
        mFileSaveName = in.readString();
        mFileShowName = in.readString();
    }

    /**
     * Passes the given item type and the parcel to the superclass, then reads the save name and
     * the show name in the order writeToParcel wrote them.
     */
    public WallFileMsgItemData(int itemType, Parcel in) {
        super(itemType, in);
        mFileSaveName = in.readString();
        mFileShowName = in.readString();
    }
}
