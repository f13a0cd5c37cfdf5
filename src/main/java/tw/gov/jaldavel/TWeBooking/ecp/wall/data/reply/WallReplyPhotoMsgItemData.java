/*
 * Turns a photo reply into a displayable item: besides the shared reply fields it sets its own
 * item type, takes the optional caption from the message's second content field, and derives a
 * small-image download path that it also carries through parceling.
 */
package tw.gov.jaldavel.TWeBooking.ecp.wall.data.reply;

import android.os.Parcel;
import android.os.Parcelable;

import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.MemberData;

/**
 * 顯示Photo類型的回應訊息
 */
public class WallReplyPhotoMsgItemData extends WallReplyMsgItemData implements Parcelable {
    private String mSmallImageUrl;

    public WallReplyPhotoMsgItemData(ReplyMessageData msgData, MemberData memberData) {
        setMsgData(msgData);
        setMemberData(memberData);
    }

    @Override
    public void setMsgData(ReplyMessageData msgData) {
        super.setMsgData(msgData);

        mItemType = 16;
        // When the second content field is null or empty only the flag is cleared, so
        // mContentString keeps its previous value, the empty default for a freshly built item.
        if (!ACUtility.isNullOrEmptyString(mMsgData.getContent2())) {
            mContentString = mMsgData.getContent2();
            mContentShow = true;
        } else {
            mContentShow = false;
        }

        // Always use Small Image
        mSmallImageUrl = ACUtility.getDownloadUrlPathString("small_" + mMsgData.getMsgContent());
    }

    public String getSmallImageUrl() {
        return mSmallImageUrl;
    }

    /******************************** Parcelable Interface *********************************/
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after every base field and read back after super(in) in both Parcel
        // constructors.
        dest.writeString(mSmallImageUrl);
    }

    public static final Parcelable.Creator<WallReplyPhotoMsgItemData> CREATOR = new Parcelable.Creator<WallReplyPhotoMsgItemData>() {
        public WallReplyPhotoMsgItemData createFromParcel(Parcel in) {
            return new WallReplyPhotoMsgItemData(in);
        }

        public WallReplyPhotoMsgItemData[] newArray(int size) {
            return new WallReplyPhotoMsgItemData[size];
        }
    };

    protected WallReplyPhotoMsgItemData(Parcel in) {
        super(in);
        mSmallImageUrl = in.readString();
    }

    public WallReplyPhotoMsgItemData(int itemType, Parcel in) {
        super(itemType, in);
        mSmallImageUrl = in.readString();
    }

}
