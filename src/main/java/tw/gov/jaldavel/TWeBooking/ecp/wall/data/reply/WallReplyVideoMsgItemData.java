/*
 * Builds the video-reply item from a message and member. The constructor's call to setMsgData
 * dispatches to this override, which first lets the base store the message and time string, then
 * sets this class's item type and takes the second content field as optional display text.
 * Parceling adds nothing to the base fields.
 */
package tw.gov.jaldavel.TWeBooking.ecp.wall.data.reply;

import android.os.Parcel;
import android.os.Parcelable;

import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.MemberData;

/**
 * 顯示影片類型的回應訊息
 */
public class WallReplyVideoMsgItemData extends WallReplyMsgItemData implements Parcelable {
    public WallReplyVideoMsgItemData(ReplyMessageData msgData, MemberData memberData) {
        setMsgData(msgData);
        setMemberData(memberData);
    }

    @Override
    public void setMsgData(ReplyMessageData msgData) {
        super.setMsgData(msgData);

        // Set after super.setMsgData, so this value is the one kept; example: content2 "clip"
        // gives text "clip" with the flag true, while null leaves the flag false.
        mItemType = 15;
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

    public static final Parcelable.Creator<WallReplyVideoMsgItemData> CREATOR = new Parcelable.Creator<WallReplyVideoMsgItemData>() {
        public WallReplyVideoMsgItemData createFromParcel(Parcel in) {
            return new WallReplyVideoMsgItemData(in);
        }

        public WallReplyVideoMsgItemData[] newArray(int size) {
            return new WallReplyVideoMsgItemData[size];
        }
    };

    protected WallReplyVideoMsgItemData(Parcel in) {
        super(in);
    }

    public WallReplyVideoMsgItemData(int itemType, Parcel in) {
        super(itemType, in);
    }
}
