/*
 * Builds the text-reply item: after the shared message handling it fixes its item type, always
 * shows content, and uses the message's main content as the display text. It adds no fields, so
 * parceling and both Parcel constructors only delegate, and the parcel layout is the base item's.
 */
package tw.gov.jaldavel.TWeBooking.ecp.wall.data.reply;

import android.os.Parcel;
import android.os.Parcelable;

import tw.gov.jaldavel.TWeBooking.ecp.wall.data.MemberData;

/**
 * 顯示文字類型的回應訊息
 */
public class WallReplyTextMsgItemData extends WallReplyMsgItemData implements Parcelable {
    public WallReplyTextMsgItemData(ReplyMessageData msgData, MemberData memberData) {
        setMsgData(msgData);
        setMemberData(memberData);
    }

    @Override
    public void setMsgData(ReplyMessageData msgData) {
        super.setMsgData(msgData);

        mItemType = 13;
        mContentShow  = true;
        // Unlike the other reply items there is no empty check, so null or empty content is stored
        // as is and still flagged as shown.
        mContentString = mMsgData.getMsgContent();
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

    public static final Parcelable.Creator<WallReplyTextMsgItemData> CREATOR = new Parcelable.Creator<WallReplyTextMsgItemData>() {
        public WallReplyTextMsgItemData createFromParcel(Parcel in) {
            return new WallReplyTextMsgItemData(in);
        }

        public WallReplyTextMsgItemData[] newArray(int size) {
            return new WallReplyTextMsgItemData[size];
        }
    };

    protected WallReplyTextMsgItemData(Parcel in) {
        super(in);
    }

    public WallReplyTextMsgItemData(int itemType, Parcel in) {
        super(itemType, in);
    }
}
