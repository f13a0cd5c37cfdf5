/*
 * Wraps a contact-card message record as a chat list item. setMsgData chooses the incoming or
 * outgoing contact item type, takes optional caption text from Content2, and builds a display name
 * from FirstName and LastName in the JSON held in Content. The name goes into a Parcel after the
 * parent's fields, in the order both Parcel constructors read it.
 */
package tw.gov.jaldavel.TWeBooking.ecp.data.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.JsonNode;

import tw.gov.jaldavel.TWeBooking.ecp.data.MsgLogRecipientData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

public class ChatContactMsgItemData extends ChatMsgItemData implements Parcelable {
    private String mContactName = "";

    public ChatContactMsgItemData(MsgLogRecipientData msgData) {
        setMsgData(msgData);
    }

    @Override
    public void setMsgData(MsgLogRecipientData value) {
        super.setMsgData(value);

        // A direction of 1 means outgoing; any other value gives the incoming contact type.
        if (mMsgData.getInOut() == 1) {
            mItemType = ChatItemData.ITEM_TYPE_MSG_OUT_CONTACT;
        } else {
            mItemType = ChatItemData.ITEM_TYPE_MSG_IN_CONTACT;
        }

        // Only a non-empty Content2 replaces the caption text; otherwise the caption is marked
        // hidden.
        if (!ACUtility.isNullOrEmptyString(mMsgData.getContent2())) {
            mContentString = mMsgData.getContent2();
            mContentShow = true;
        } else {
            mContentShow = false;
        }

        extractContactName();
    }

    private void extractContactName() {
        try {
            JsonNode tmpNode = ACUtility.readJsonNode(mMsgData.getContent());
            String firstName = "";
            String lastName = "";

            if (tmpNode.has("FirstName") && !ACUtility.isNullOrEmptyString(tmpNode.get("FirstName").asText())) {
                firstName = tmpNode.get("FirstName").asText();
            }

            if (tmpNode.has("LastName") && !ACUtility.isNullOrEmptyString(tmpNode.get("LastName").asText())) {
                lastName = tmpNode.get("LastName").asText();
            }

            // When both parts exist they are joined with one space, e.g. FirstName "First" and
            // LastName "Last" give "First Last". With only one part, that part is used alone. With
            // neither, mContactName is left unchanged.
            if (!ACUtility.isNullOrEmptyString(firstName) && !ACUtility.isNullOrEmptyString(lastName)) {
                mContactName = new StringBuilder(firstName).append(" ").append(lastName).toString();
            } else if (!ACUtility.isNullOrEmptyString(firstName)) {
                mContactName = firstName;
            } else if (!ACUtility.isNullOrEmptyString(lastName)) {
                mContactName = lastName;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Getter
    public String getContactName() {
        return mContactName;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mContactName);
    }

    public static final Parcelable.Creator<ChatContactMsgItemData> CREATOR = new Parcelable.Creator<ChatContactMsgItemData>() {
        @Override
        public ChatContactMsgItemData createFromParcel(Parcel source) {
            return new ChatContactMsgItemData(source);
        }

        @Override
        public ChatContactMsgItemData[] newArray(int size) {
            return new ChatContactMsgItemData[size];
        }
    };

    protected ChatContactMsgItemData(Parcel in) {
        super(in);
        this.mContactName = in.readString();
    }

    /**
     * Used by the ChatItemData creator after it has read the item type itself, so only the contact
     * name is read here after the parent's fields.
     */
    protected ChatContactMsgItemData(int itemType, Parcel in) {
        super(itemType, in);
        this.mContactName = in.readString();
    }
}
