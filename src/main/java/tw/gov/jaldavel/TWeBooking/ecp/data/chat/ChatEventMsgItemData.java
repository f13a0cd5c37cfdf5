/*
 * Wraps an event message record as a chat list item. setMsgData chooses the incoming or outgoing
 * event item type from the direction flag, takes optional caption text from Content2, and reads an
 * event title from the Title field of the JSON held in Content. The title is parcelled after the
 * parent's fields and read back in the same order by both Parcel constructors.
 */
package tw.gov.jaldavel.TWeBooking.ecp.data.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.JsonNode;

import tw.gov.jaldavel.TWeBooking.ecp.data.MsgLogRecipientData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

public class ChatEventMsgItemData extends ChatMsgItemData implements Parcelable {
    private String mEventTitle = "";

    public ChatEventMsgItemData(MsgLogRecipientData msgData) {
        setMsgData(msgData);
    }

    @Override
    public void setMsgData(MsgLogRecipientData value) {
        super.setMsgData(value);

        // Outgoing only when the direction is 1; any other value maps to the incoming event type.
        if (mMsgData.getInOut() == 1) {
            mItemType = ChatItemData.ITEM_TYPE_MSG_OUT_EVENT;
        } else {
            mItemType = ChatItemData.ITEM_TYPE_MSG_IN_EVENT;
        }

        if (!ACUtility.isNullOrEmptyString(mMsgData.getContent2())) {
            mContentString = mMsgData.getContent2();
            mContentShow = true;
        } else {
            mContentShow = false;
        }

        extractEventTitle();
    }

    /**
     * This extractor always assigns the title, so a Content without a non-empty Title resets it to
     * an empty string. Only an exception, which is printed and swallowed, leaves the earlier title
     * in place.
     */
    private void extractEventTitle() {
        try {
            JsonNode tmpNode = ACUtility.readJsonNode(mMsgData.getContent());
            String title = "";

            if (tmpNode.has("Title") && !ACUtility.isNullOrEmptyString(tmpNode.get("Title").asText())) {
                title = tmpNode.get("Title").asText();
            }

            mEventTitle = title;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Getter
    public String getEventTitle() {
        return mEventTitle;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mEventTitle);
    }

    public static final Parcelable.Creator<ChatEventMsgItemData> CREATOR = new Parcelable.Creator<ChatEventMsgItemData>() {
        @Override
        public ChatEventMsgItemData createFromParcel(Parcel source) {
            return new ChatEventMsgItemData(source);
        }

        @Override
        public ChatEventMsgItemData[] newArray(int size) {
            return new ChatEventMsgItemData[size];
        }
    };

    protected ChatEventMsgItemData(Parcel in) {
        super(in);
        this.mEventTitle = in.readString();
    }

    protected ChatEventMsgItemData(int itemType, Parcel in) {
        super(itemType, in);
        this.mEventTitle = in.readString();
    }
}
