/*
 * Wraps a channel message record as a chat list item. setMsgData picks the incoming or outgoing
 * channel item type from the direction flag, takes optional caption text from Content2, and pulls
 * a channel name from the JSON held in Content. The name is written after the parent's fields in
 * writeToParcel, and both Parcel constructors read it back in that order.
 */
package tw.gov.jaldavel.TWeBooking.ecp.data.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.JsonNode;

import tw.gov.jaldavel.TWeBooking.ecp.data.MsgLogRecipientData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

public class ChatChannelMsgItemData extends ChatMsgItemData implements Parcelable {
    /**
     * Stays empty when Content has no non-empty Name field or cannot be read.
     */
    private String mChannelName = "";

    public ChatChannelMsgItemData(MsgLogRecipientData msgData) {
        setMsgData(msgData);
    }

    @Override
    public void setMsgData(MsgLogRecipientData value) {
        super.setMsgData(value);

        // A direction of 1 means outgoing; every other value, including 0, yields the incoming
        // channel type.
        if (mMsgData.getInOut() == 1) {
            mItemType = ChatItemData.ITEM_TYPE_MSG_OUT_CHANNEL;
        } else {
            mItemType = ChatItemData.ITEM_TYPE_MSG_IN_CHANNEL;
        }

        if (!ACUtility.isNullOrEmptyString(mMsgData.getContent2())) {
            mContentString = mMsgData.getContent2();
            mContentShow = true;
        } else {
            mContentShow = false;
        }

        extractChannelName();
    }

    /**
     * Any exception while reading or querying the JSON is printed and swallowed, so a later
     * setMsgData call on unreadable content keeps the earlier name.
     */
    private void extractChannelName() {
        try {
            JsonNode tmpNode = ACUtility.readJsonNode(mMsgData.getContent());

            if (tmpNode.has("Name") && !ACUtility.isNullOrEmptyString(tmpNode.get("Name").asText())) {
                mChannelName = tmpNode.get("Name").asText();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Getter
    public String getChannelName() {
        return mChannelName;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mChannelName);
    }

    public static final Parcelable.Creator<ChatChannelMsgItemData> CREATOR = new Parcelable.Creator<ChatChannelMsgItemData>() {
        @Override
        public ChatChannelMsgItemData createFromParcel(Parcel source) {
            return new ChatChannelMsgItemData(source);
        }

        @Override
        public ChatChannelMsgItemData[] newArray(int size) {
            return new ChatChannelMsgItemData[size];
        }
    };

    protected ChatChannelMsgItemData(Parcel in) {
        super(in);
        this.mChannelName = in.readString();
    }

    /**
     * Used by the ChatItemData creator, which has already consumed the item type int; the
     * one-argument constructor instead lets the parent read it.
     */
    protected ChatChannelMsgItemData(int itemType, Parcel in) {
        super(itemType, in);
        this.mChannelName = in.readString();
    }
}
