/*
 * Turns a channel-type reply into a list item. After the base setMsgData, it sets item type 22,
 * shows Content2 as the item text when non-empty, and takes the channel name from the JSON held in
 * the message content. In the parcel, the name follows all base fields.
 */
package tw.gov.jaldavel.TWeBooking.ecp.wall.data.reply;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.JsonNode;

import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.MemberData;

public class WallReplyChannelMsgItemData extends WallReplyMsgItemData implements Parcelable {


    private String mChannelName;

    /**
     * The name is set to empty before setMsgData because extraction leaves it untouched when no
     * name is found. Assigning it after setMsgData would wipe the extracted name.
     */
    public WallReplyChannelMsgItemData(ReplyMessageData msgData, MemberData memberData)
    {
        mChannelName = "";
        setMsgData(msgData);
        setMemberData(memberData);
    }


    @Override
    public void setMsgData(ReplyMessageData msgData) {
        super.setMsgData(msgData);
        // Item type of a channel reply
        mItemType = 22;

        // Reads the message back through mMsgData after the base call. When Content2 is null or
        // empty, only the show flag is cleared and mContentString keeps its earlier value.
        if(!ACUtility.isNullOrEmptyString(mMsgData.getContent2()))
        {
            mContentString = mMsgData.getContent2();
            mContentShow = true;
        }
        else
        {
            mContentShow = false;
        }

        extractChannelName();
    }


    /**
     * Parses the message content as JSON. If parsing fails, or Name is missing or empty, the
     * previous name is kept, including one left over from an earlier setMsgData call.
     */
    private void extractChannelName()
    {
        try
        {
            JsonNode tmpNode = ACUtility.readJsonNode(mMsgData.getMsgContent());

            if(tmpNode.has("Name") && !ACUtility.isNullOrEmptyString(tmpNode.get("Name").asText()))
            {
                mChannelName = tmpNode.get("Name").asText();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    public String getChannelName()
    {
        return mChannelName;
    }





    /* Parcelable */
    /**************************************************************/

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The name goes after all base fields, and both Parcel constructors read it right after their
     * super call.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mChannelName);
    }

    protected WallReplyChannelMsgItemData(Parcel in) {
        super(in);
        mChannelName = in.readString();
    }

    /**
     * Lets the base class read its part using the given item type, then reads the name in the same
     * position writeToParcel put it.
     */
    public WallReplyChannelMsgItemData(int itemType, Parcel in)
    {
        super(itemType, in);
        mChannelName = in.readString();
    }

    public static final Creator<WallReplyChannelMsgItemData> CREATOR = new Creator<WallReplyChannelMsgItemData>() {
        @Override
        public WallReplyChannelMsgItemData createFromParcel(Parcel in) {
            return new WallReplyChannelMsgItemData(in);
        }

        @Override
        public WallReplyChannelMsgItemData[] newArray(int size) {
            return new WallReplyChannelMsgItemData[size];
        }
    };

    /**************************************************************/

}
