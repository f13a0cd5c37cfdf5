/*
 * Builds the URL-reply item: the base class stores the message and time string, then this override
 * sets the item type and shows the message's second content field as text only when it is
 * non-empty. No fields are added, so parceling delegates entirely to the base layout.
 */
package tw.gov.jaldavel.TWeBooking.ecp.wall.data.reply;

import android.os.Parcel;
import android.os.Parcelable;

import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.MemberData;

/**
 * 顯示Url類型的回應訊息
 */
public class WallReplyUrlMsgItemData extends WallReplyMsgItemData implements Parcelable {
    public WallReplyUrlMsgItemData(ReplyMessageData msgData, MemberData memberData) {
        setMsgData(msgData);
        setMemberData(memberData);
    }

    @Override
    public void setMsgData(ReplyMessageData msgData) {
        super.setMsgData(msgData);

        mItemType = 19;
        // If the second content is null or empty, the flag drops to false while mContentString
        // keeps whatever it held, so display code should check the flag first.
        if (!ACUtility.isNullOrEmptyString(mMsgData.getContent2())) {
            mContentString = mMsgData.getContent2();
            mContentShow = true;
        } else {
            mContentShow = false;
        }
    }

    /******************************** Parcelable Interface *********************************/
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<WallReplyUrlMsgItemData> CREATOR = new Parcelable.Creator<WallReplyUrlMsgItemData>() {
        public WallReplyUrlMsgItemData createFromParcel(Parcel in) {
            return new WallReplyUrlMsgItemData(in);
        }

        public WallReplyUrlMsgItemData[] newArray(int size) {
            return new WallReplyUrlMsgItemData[size];
        }
    };

    protected WallReplyUrlMsgItemData(Parcel in) {
        super(in);
    }

    public WallReplyUrlMsgItemData(int itemType, Parcel in) {
        super(itemType, in);
    }
}
