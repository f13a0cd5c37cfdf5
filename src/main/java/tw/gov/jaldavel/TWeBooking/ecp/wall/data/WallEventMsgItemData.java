/*
 * Wraps a subject message and its member as a wall item for an event message, taking the event
 * title from the message's JSON content. The constructor clears the title, and setMsgData sets the
 * item type and the shown text before extracting the title. The title is parcelled after the
 * superclass state and read back in that order by both parcel constructors.
 */
package tw.gov.jaldavel.TWeBooking.ecp.wall.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.JsonNode;

import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

public class WallEventMsgItemData extends tw.gov.jaldavel.TWeBooking.ecp.wall.data.WallMsgItemData
        implements Parcelable {

    private String mEventTitle;

    public WallEventMsgItemData(SubjectMessageData msgData, MemberData memberData) {
        super();
        mEventTitle = "";
        setMsgData(msgData);
        setMemberData(memberData);
    }

    public void setMsgData(SubjectMessageData msgData)
    {
        super.setMsgData(msgData);
        // item type of an event message
        mItemType = 10;

        // When Content2 is null or empty, only the show flag is cleared, and mContentString is
        // left unchanged here.
        if (!ACUtility.isNullOrEmptyString(mMsgData.getContent2()))
        {
            mContentString = mMsgData.getContent2();
            mContentShow = true;
        }
        else
            mContentShow = false;

        extractEventTitle();
    }

    private void extractEventTitle()
    {
        try {
            JsonNode tmpNode;
            // If reading or parsing throws, the catch below skips the assignment, so the old title
            // stays.
            tmpNode = ACUtility.readJsonNode(mMsgData.getMsgContent());

            String title = "";
            if (tmpNode.has("Title")
                    && !ACUtility.isNullOrEmptyString(tmpNode.get("Title").asText())) {
                title = tmpNode.get("Title").asText();
            }

            // The title is assigned even when Title is absent or blank, so a later setMsgData
            // whose content has no title resets mEventTitle to "". Only an exception leaves the
            // old value in place.
            mEventTitle = title;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getEventTitle() {
        return mEventTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The title follows the superclass fields, which is the order both parcel constructors
        // read.
        super.writeToParcel(dest, flags);
        dest.writeString(mEventTitle);
    }

    public static final Creator<WallEventMsgItemData> CREATOR = new Creator<WallEventMsgItemData>() {
        @Override
        public WallEventMsgItemData createFromParcel(Parcel in) {
            return new WallEventMsgItemData(in);
        }

        @Override
        public WallEventMsgItemData[] newArray(int size) {
            return new WallEventMsgItemData[size];
        }
    };

    protected WallEventMsgItemData(Parcel in) {
        super(in);
        mEventTitle = in.readString();
    }

    /**
     * Passes the given item type and the parcel to the superclass before reading the title.
     */
    public WallEventMsgItemData(int itemType, Parcel in) {
        super(itemType, in);
        mEventTitle = in.readString();
    }
}
