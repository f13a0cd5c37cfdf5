/*
 * Turns an event-type reply into a list item with item type 20. Content2 becomes the item text
 * when non-empty, and the event title is read from the JSON held in the message content. In the
 * parcel, the title follows all base fields.
 */
package tw.gov.jaldavel.TWeBooking.ecp.wall.data.reply;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.JsonNode;

import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.MemberData;

public class WallReplyEventMsgItemData extends WallReplyMsgItemData implements Parcelable {


    private String mEventTitle;

    /**
     * The title starts empty before setMsgData so the value set during extraction is not
     * overwritten afterwards.
     */
    public WallReplyEventMsgItemData(ReplyMessageData msgData, MemberData memberData)
    {
        mEventTitle = "";
        setMsgData(msgData);
        setMemberData(memberData);
    }


    @Override
    public void setMsgData(ReplyMessageData msgData) {
        super.setMsgData(msgData);
        // Item type of an event reply
        mItemType = 20;

        // When Content2 is empty, only the show flag is cleared and mContentString keeps its
        // earlier value.
        if(!ACUtility.isNullOrEmptyString(mMsgData.getContent2()))
        {
            mContentString = mMsgData.getContent2();
            mContentShow = true;
        }
        else
        {
            mContentShow = false;
        }

        extractEventTitle();
    }

    /**
     * Parses the message content as JSON. Unlike the channel and contact items, a parsed node with
     * no usable Title resets the title to empty. Only a parse failure keeps the old title.
     */
    private void extractEventTitle()
    {
        try
        {
            JsonNode tmpNode = ACUtility.readJsonNode(mMsgData.getMsgContent());
            String title = "";

            if(tmpNode.has("Title") && !ACUtility.isNullOrEmptyString(tmpNode.get("Title").asText()))
            {
                title = tmpNode.get("Title").asText();
            }

            mEventTitle = title;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    public String getEventTitle()
    {
        return mEventTitle;
    }




    /* Parcelable */
    /**************************************************************/
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The title is appended after the base fields, and both Parcel constructors read it in that
     * position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mEventTitle);
    }

    protected WallReplyEventMsgItemData(Parcel in) {
        super(in);
        mEventTitle = in.readString();
    }

    public WallReplyEventMsgItemData(int itemType, Parcel in)
    {
        super(itemType, in);
        mEventTitle = in.readString();
    }

    public static final Creator<WallReplyEventMsgItemData> CREATOR = new Creator<WallReplyEventMsgItemData>() {
        @Override
        public WallReplyEventMsgItemData createFromParcel(Parcel in) {
            return new WallReplyEventMsgItemData(in);
        }

        @Override
        public WallReplyEventMsgItemData[] newArray(int size) {
            return new WallReplyEventMsgItemData[size];
        }
    };

    /**************************************************************/
}
