/*
 * Wraps a subject message and its member as a wall item for a channel message, taking the
 * channel's name from the message's JSON content. The constructor sets the name to empty before
 * calling setMsgData. setMsgData then fixes the item type and the shown text, and derives the
 * name. When the name is absent or cannot be read, it stays empty. The name is written to a parcel
 * after the superclass state, and both parcel constructors read it back in that same order.
 */
package tw.gov.jaldavel.TWeBooking.ecp.wall.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.JsonNode;

import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

public class WallChannelMsgItemData extends tw.gov.jaldavel.TWeBooking.ecp.wall.data.WallMsgItemData
        implements Parcelable {

    private String mChannelName;

    public WallChannelMsgItemData(SubjectMessageData msgData, MemberData memberData) {
        super();
        mChannelName = "";
        setMsgData(msgData);
        setMemberData(memberData);
    }

    public void setMsgData(SubjectMessageData msgData)
    {
        super.setMsgData(msgData);
        // item type of a channel message
        mItemType = 12;

        // When Content2 is null or empty, only the show flag is cleared, and mContentString is
        // left unchanged here.
        if (!ACUtility.isNullOrEmptyString(mMsgData.getContent2()))
        {
            mContentString = mMsgData.getContent2();
            mContentShow = true;
        }
        else
            mContentShow = false;

        extractChannelName();
    }

    private void extractChannelName()
    {
        try {
            JsonNode tmpNode;
            // Any exception from reading or parsing the content is caught below, so mChannelName
            // keeps its previous value.
            tmpNode = ACUtility.readJsonNode(mMsgData.getMsgContent());

            // A Name whose text is blank counts as absent, and the earlier value is kept.
            if (tmpNode.has("Name")
                    && !ACUtility.isNullOrEmptyString(tmpNode.get("Name").asText())) {
                mChannelName = tmpNode.get("Name").asText();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getChannelName() {
        return mChannelName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields go first because the parcel constructors call super(in) before reading
        // the name, and the two sides must stay in step.
        super.writeToParcel(dest, flags);
        dest.writeString(mChannelName);
    }

    public static final Creator<WallChannelMsgItemData> CREATOR = new Creator<WallChannelMsgItemData>() {
        @Override
        public WallChannelMsgItemData createFromParcel(Parcel in) {
            return new WallChannelMsgItemData(in);
        }

        @Override
        public WallChannelMsgItemData[] newArray(int size) {
            return new WallChannelMsgItemData[size];
        }
    };

    protected WallChannelMsgItemData(Parcel in) {
        super(in);
        mChannelName = in.readString();
    }

    /**
     * Takes the item type as a separate argument and passes it with the parcel to the superclass,
     * then reads the name last, just as the other parcel constructor does.
     */
    public WallChannelMsgItemData(int itemType, Parcel in) {
        super(itemType, in);
        mChannelName = in.readString();
    }
}
