/*
 * Abstract base for every entry in a chat list, holding only an integer item type that separates
 * message direction and kind. The static factory turns a message record into the matching
 * subclass, whose own setMsgData fills in the type. The Parcelable creator rebuilds the right
 * subclass from a parcel by reading the type first and dispatching on it. Subclasses write their
 * fields after this class's type int and must read them back in the same order.
 */
package tw.gov.jaldavel.TWeBooking.ecp.data.chat;

import android.os.Parcel;
import android.os.Parcelable;

import tw.gov.jaldavel.TWeBooking.ecp.data.MsgLogRecipientData;

public abstract class ChatItemData implements Parcelable {
    // Item Type
    public static final int ITEM_TYPE_LOADING = 0;
    public static final int ITEM_TYPE_DATE = 1;
    public static final int ITEM_TYPE_MSG_IN_TEXT = 2;
    public static final int ITEM_TYPE_MSG_IN_VOICE = 3;
    public static final int ITEM_TYPE_MSG_IN_VIDEO = 4;
    public static final int ITEM_TYPE_MSG_IN_PHOTO = 5;
    public static final int ITEM_TYPE_MSG_IN_MAP = 6;
    public static final int ITEM_TYPE_MSG_IN_CONTACT = 7;
    public static final int ITEM_TYPE_MSG_IN_URL = 8;
    public static final int ITEM_TYPE_MSG_IN_EVENT = 9;
    public static final int ITEM_TYPE_MSG_IN_FILE = 10;
    public static final int ITEM_TYPE_MSG_IN_CHANNEL = 11;

    public static final int ITEM_TYPE_MSG_OUT_TEXT = 12;
    public static final int ITEM_TYPE_MSG_OUT_VOICE = 13;
    public static final int ITEM_TYPE_MSG_OUT_VIDEO = 14;
    public static final int ITEM_TYPE_MSG_OUT_PHOTO = 15;
    public static final int ITEM_TYPE_MSG_OUT_MAP = 16;
    public static final int ITEM_TYPE_MSG_OUT_CONTACT = 17;
    public static final int ITEM_TYPE_MSG_OUT_URL = 18;
    public static final int ITEM_TYPE_MSG_OUT_EVENT = 19;
    public static final int ITEM_TYPE_MSG_OUT_FILE = 20;
    public static final int ITEM_TYPE_MSG_OUT_CHANNEL = 21;

    public static final int ITEM_TYPE_MSG_IN_VOIP = 22;
    public static final int ITEM_TYPE_MSG_OUT_VOIP = 23;

    /**
     * Stays -1 until a subclass constructor or setMsgData assigns one of the constants above.
     */
    protected int mItemType = -1;

    /**
     * Equals the number of item type constants, which run from 0 to 23 with no gaps.
     */
    public static final int COUNT_OF_ITEM_TYPE = 24;

    public int getItemType() {
        return mItemType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written first so that the creator below can read it before choosing which subclass to
        // build.
        dest.writeInt(this.mItemType);
    }

    /**
     * The message type picks the subclass, and the subclass picks in or out from the direction.
     * For example, a record with message type 11 and direction 1 becomes a ChatFileMsgItemData of
     * type 20. Message types with no case here, such as 8 or 10, fall to the default and produce a
     * ChatDateItemData with no date string set.
     */
    public static ChatItemData createFromMsgLogRecipient(MsgLogRecipientData msgData) {
        ChatItemData obj;

        // The direction is not examined here; each subclass constructor reads it through
        // setMsgData.
        switch (msgData.getMsgType()) {
            case 1: // Chat
                obj = new ChatTextMsgItemData(msgData);
                break;

            case 2: // Voice
                obj = new ChatVoiceMsgItemData(msgData);
                break;

            case 3: // Video
                obj = new ChatVideoMsgItemData(msgData);
                break;

            case 4: // Photo
                obj = new ChatPhotoMsgItemData(msgData);
                break;

            case 5: // Map
                obj = new ChatMapMsgItemData(msgData);
                break;

            case 6: // Contact
                obj = new ChatContactMsgItemData(msgData);
                break;

            case 7: // Link(Url)
                obj = new ChatUrlMsgItemData(msgData);
                break;

            case 9: // Event
                obj = new ChatEventMsgItemData(msgData);
                break;

            case 11: // File
                obj = new ChatFileMsgItemData(msgData);
                break;

            case 15: // VoIP
                obj = new ChatVoipMsgItemData(msgData);
                break;

            case 98: // Channel
                obj = new ChatChannelMsgItemData(msgData);
                break;

            default: // Date
                obj = new ChatDateItemData();
                break;
        }

        return obj;
    }

    public ChatItemData() {
    }

    /**
     * Reads the type int itself; used when a subclass's own creator is called directly.
     */
    protected ChatItemData(Parcel in) {
        this.mItemType = in.readInt();
    }

    // The item type has already been read from the parcel by the caller
    protected ChatItemData(int itemType, Parcel in) {
        this.mItemType = itemType;
    }

    public static final Parcelable.Creator<ChatItemData> CREATOR = new Parcelable.Creator<ChatItemData>() {
        @Override
        public ChatItemData createFromParcel(Parcel source) {
            // Consumes the type int once, then passes it to the two-argument constructors so it is
            // not read a second time.
            int itemType = source.readInt();
            ChatItemData obj = null;

            // The in and out variants of a kind share one subclass, since the subclass keeps
            // whatever type value it is handed.
            switch (itemType) {
                case ChatItemData.ITEM_TYPE_LOADING:
                    obj = new ChatLoadingItemData(itemType, source);
                    break;

                case ChatItemData.ITEM_TYPE_DATE:
                    obj = new ChatDateItemData(itemType, source);
                    break;

                case ChatItemData.ITEM_TYPE_MSG_IN_TEXT:
                case ChatItemData.ITEM_TYPE_MSG_OUT_TEXT:
                    obj = new ChatTextMsgItemData(itemType, source);
                    break;

                case ChatItemData.ITEM_TYPE_MSG_IN_VOICE:
                case ChatItemData.ITEM_TYPE_MSG_OUT_VOICE:
                    obj = new ChatVoiceMsgItemData(itemType, source);
                    break;

                case ChatItemData.ITEM_TYPE_MSG_IN_VIDEO:
                case ChatItemData.ITEM_TYPE_MSG_OUT_VIDEO:
                    obj = new ChatVideoMsgItemData(itemType, source);
                    break;

                case ChatItemData.ITEM_TYPE_MSG_IN_PHOTO:
                case ChatItemData.ITEM_TYPE_MSG_OUT_PHOTO:
                    obj = new ChatPhotoMsgItemData(itemType, source);
                    break;

                case ChatItemData.ITEM_TYPE_MSG_IN_MAP:
                case ChatItemData.ITEM_TYPE_MSG_OUT_MAP:
                    obj = new ChatMapMsgItemData(itemType, source);
                    break;

                case ChatItemData.ITEM_TYPE_MSG_IN_CONTACT:
                case ChatItemData.ITEM_TYPE_MSG_OUT_CONTACT:
                    obj = new ChatContactMsgItemData(itemType, source);
                    break;

                case ChatItemData.ITEM_TYPE_MSG_IN_URL:
                case ChatItemData.ITEM_TYPE_MSG_OUT_URL:
                    obj = new ChatUrlMsgItemData(itemType, source);
                    break;

                case ChatItemData.ITEM_TYPE_MSG_IN_EVENT:
                case ChatItemData.ITEM_TYPE_MSG_OUT_EVENT:
                    obj = new ChatEventMsgItemData(itemType, source);
                    break;

                case ChatItemData.ITEM_TYPE_MSG_IN_FILE:
                case ChatItemData.ITEM_TYPE_MSG_OUT_FILE:
                    obj = new ChatFileMsgItemData(itemType, source);
                    break;

                case ChatItemData.ITEM_TYPE_MSG_IN_CHANNEL:
                case ChatItemData.ITEM_TYPE_MSG_OUT_CHANNEL:
                    obj = new ChatChannelMsgItemData(itemType, source);
                    break;

                case ChatItemData.ITEM_TYPE_MSG_IN_VOIP:
                case ChatItemData.ITEM_TYPE_MSG_OUT_VOIP:
                    obj = new ChatVoipMsgItemData(itemType, source);
                    break;

                // An unknown type, such as -1 from an item whose type was never set, is rebuilt as
                // a loading item that keeps that unknown value.
                default:
                    obj = new ChatLoadingItemData(itemType, source);
                    break;
            }

            return obj;
        }

        @Override
        public ChatItemData[] newArray(int size) {
            return new ChatItemData[size];
        }
    };
}
