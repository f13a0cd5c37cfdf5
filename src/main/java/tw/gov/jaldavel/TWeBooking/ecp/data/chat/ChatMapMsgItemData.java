/*
 * Wraps a map message record as a chat list item. setMsgData chooses the incoming or outgoing map
 * item type and takes optional caption text from Content2, with no further fields of its own.
 * Parcelling adds nothing beyond the parent's data.
 */
package tw.gov.jaldavel.TWeBooking.ecp.data.chat;

import android.os.Parcel;
import android.os.Parcelable;

import tw.gov.jaldavel.TWeBooking.ecp.data.MsgLogRecipientData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

public class ChatMapMsgItemData extends ChatMsgItemData implements Parcelable {

    public ChatMapMsgItemData(MsgLogRecipientData msgData) {
        setMsgData(msgData);
    }

    @Override
    public void setMsgData(MsgLogRecipientData value) {
        super.setMsgData(value);

        // Only a direction of 1 is outgoing; every other value yields the incoming map type.
        if (mMsgData.getInOut() == 1) {
            mItemType = ChatItemData.ITEM_TYPE_MSG_OUT_MAP;
        } else {
            mItemType = ChatItemData.ITEM_TYPE_MSG_IN_MAP;
        }

        // A non-empty Content2 becomes the shown caption; an empty or null one only hides the
        // caption.
        if (!ACUtility.isNullOrEmptyString(mMsgData.getContent2())) {
            mContentString = mMsgData.getContent2();
            mContentShow = true;
        } else {
            mContentShow = false;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<ChatMapMsgItemData> CREATOR = new Parcelable.Creator<ChatMapMsgItemData>() {
        @Override
        public ChatMapMsgItemData createFromParcel(Parcel source) {
            return new ChatMapMsgItemData(source);
        }

        @Override
        public ChatMapMsgItemData[] newArray(int size) {
            return new ChatMapMsgItemData[size];
        }
    };

    protected ChatMapMsgItemData(Parcel in) {
        super(in);
    }

    protected ChatMapMsgItemData(int itemType, Parcel in) {
        super(itemType, in);
    }
}
