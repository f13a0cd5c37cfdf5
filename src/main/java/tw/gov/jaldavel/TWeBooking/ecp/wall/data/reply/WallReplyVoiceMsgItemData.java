/*
 * Builds the voice-reply item. Its shape matches the other caption-bearing reply items: the base
 * handles the stored message and time string, and this override fixes the item type and copies the
 * second content field into the display text when non-empty. Because no fields are added, both
 * Parcel constructors simply delegate to the base.
 */
package tw.gov.jaldavel.TWeBooking.ecp.wall.data.reply;

import android.os.Parcel;
import android.os.Parcelable;

import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.MemberData;

/**
 * 顯示語音類型的回應訊息
 */
public class WallReplyVoiceMsgItemData extends WallReplyMsgItemData implements Parcelable {
    public WallReplyVoiceMsgItemData(ReplyMessageData msgData, MemberData memberData) {
        setMsgData(msgData);
        setMemberData(memberData);
    }

    @Override
    public void setMsgData(ReplyMessageData msgData) {
        super.setMsgData(msgData);

        mItemType = 14;
        // An empty string counts like null here, so "" leaves the flag false rather than showing
        // blank text.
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

    public static final Parcelable.Creator<WallReplyVoiceMsgItemData> CREATOR = new Parcelable.Creator<WallReplyVoiceMsgItemData>() {
        public WallReplyVoiceMsgItemData createFromParcel(Parcel in) {
            return new WallReplyVoiceMsgItemData(in);
        }

        public WallReplyVoiceMsgItemData[] newArray(int size) {
            return new WallReplyVoiceMsgItemData[size];
        }
    };

    protected WallReplyVoiceMsgItemData(Parcel in) {
        super(in);
    }

    public WallReplyVoiceMsgItemData(int itemType, Parcel in) {
        super(itemType, in);
    }
}
