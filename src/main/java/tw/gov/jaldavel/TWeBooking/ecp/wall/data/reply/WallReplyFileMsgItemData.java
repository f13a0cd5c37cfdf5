/*
 * Turns a file-type reply into a list item with item type 21. Content2 becomes the item text when
 * non-empty, and two file names are read from the JSON held in the message content: the stored
 * name and the name shown to the user. In the parcel, these follow all base fields.
 */
package tw.gov.jaldavel.TWeBooking.ecp.wall.data.reply;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.JsonNode;

import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.MemberData;

public class WallReplyFileMsgItemData extends WallReplyMsgItemData implements Parcelable {


    private String mFileSaveName;
    private String mFileShowName;

    /**
     * Both names start empty before setMsgData because extraction leaves either one unchanged when
     * its key is missing.
     */
    public WallReplyFileMsgItemData(ReplyMessageData msgData, MemberData memberData)
    {
        mFileSaveName = "";
        mFileShowName = "";
        setMsgData(msgData);
        setMemberData(memberData);
    }


    @Override
    public void setMsgData(ReplyMessageData msgData) {
        super.setMsgData(msgData);
        // Item type of a file reply
        mItemType = 21;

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

        extractFile();
    }


    /**
     * FileName and ShowName are read independently, so one can be set while the other stays empty.
     * A parse failure keeps both earlier values.
     */
    private void extractFile()
    {
        try
        {
            JsonNode tmpNode = ACUtility.readJsonNode(mMsgData.getMsgContent());

            if(tmpNode.has("FileName") && !ACUtility.isNullOrEmptyString(tmpNode.get("FileName").asText()))
            {
                mFileSaveName = tmpNode.get("FileName").asText();
            }

            if(tmpNode.has("ShowName") && !ACUtility.isNullOrEmptyString(tmpNode.get("ShowName").asText()))
            {
                mFileShowName = tmpNode.get("ShowName").asText();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    public String getFileSaveName()
    {
        return mFileSaveName;
    }

    public String getFileShowName()
    {
        return mFileShowName;
    }





    /* Parcelable */
    /**************************************************************/
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The save name is written before the show name. Both Parcel constructors read in that order,
     * and swapping either side swaps the two names.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mFileSaveName);
        dest.writeString(mFileShowName);
    }

    protected WallReplyFileMsgItemData(Parcel in) {
        super(in);
        mFileSaveName = in.readString();
        mFileShowName = in.readString();
    }

    public WallReplyFileMsgItemData(int itemType, Parcel in)
    {
        super(itemType, in);
        mFileSaveName = in.readString();
        mFileShowName = in.readString();
    }

    public static final Creator<WallReplyFileMsgItemData> CREATOR = new Creator<WallReplyFileMsgItemData>() {
        @Override
        public WallReplyFileMsgItemData createFromParcel(Parcel in) {
            return new WallReplyFileMsgItemData(in);
        }

        @Override
        public WallReplyFileMsgItemData[] newArray(int size) {
            return new WallReplyFileMsgItemData[size];
        }
    };

    /**************************************************************/
}
