/*
 * Turns a map-type reply into a list item with item type 17. Content2 becomes the item text when
 * non-empty. It adds no fields of its own, so its parcel form is exactly the base class's.
 */
package tw.gov.jaldavel.TWeBooking.ecp.wall.data.reply;

import android.os.Parcel;
import android.os.Parcelable;

import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.MemberData;

public class WallReplyMapMsgItemData extends WallReplyMsgItemData implements Parcelable {



    /**
     * No subclass fields need resetting, so the constructor only applies the message and then the
     * member data.
     */
    public WallReplyMapMsgItemData(ReplyMessageData msgData, MemberData memberData)
    {
        setMsgData(msgData);
        setMemberData(memberData);
    }


    @Override
    public void setMsgData(ReplyMessageData msgData) {
        super.setMsgData(msgData);
        // Item type of a map reply
        mItemType = 17;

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
    }




    /* Parcelable */
    /**************************************************************/

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing beyond the base fields, so the Parcel constructors below read nothing after
     * their super call.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    protected WallReplyMapMsgItemData(Parcel in) {
        super(in);
    }

    public WallReplyMapMsgItemData(int itemType, Parcel in)
    {
        super(itemType, in);
    }

    public static final Creator<WallReplyMapMsgItemData> CREATOR = new Creator<WallReplyMapMsgItemData>() {
        @Override
        public WallReplyMapMsgItemData createFromParcel(Parcel in) {
            return new WallReplyMapMsgItemData(in);
        }

        @Override
        public WallReplyMapMsgItemData[] newArray(int size) {
            return new WallReplyMapMsgItemData[size];
        }
    };

    /**************************************************************/

}
