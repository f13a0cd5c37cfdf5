/*
 * A chat list item that marks a date divider. Its item type is fixed to ITEM_TYPE_DATE, and its
 * date string is set separately through the setter. The string is parcelled after the parent's
 * item type and read back in that order.
 */
package tw.gov.jaldavel.TWeBooking.ecp.data.chat;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatDateItemData extends ChatItemData implements Parcelable {
    /**
     * Null until setDateString is called; ChatItemData.createFromMsgLogRecipient returns this item
     * for unmatched message types without setting it.
     */
    private String mDateString;

    public ChatDateItemData() {
        mItemType = ChatItemData.ITEM_TYPE_DATE;
    }

    // Getter and Setter
    public String getDateString() {
        return mDateString;
    }

    public void setDateString(String dateString) {
        this.mDateString = dateString;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mDateString);
    }

    public static final Parcelable.Creator<ChatDateItemData> CREATOR = new Parcelable.Creator<ChatDateItemData>() {
        @Override
        public ChatDateItemData createFromParcel(Parcel source) {
            return new ChatDateItemData(source);
        }

        @Override
        public ChatDateItemData[] newArray(int size) {
            return new ChatDateItemData[size];
        }
    };

    protected ChatDateItemData(Parcel in) {
        super(in);
        this.mDateString = in.readString();
    }

    /**
     * The caller has already read the item type, so only the date string is read here.
     */
    protected ChatDateItemData(int itemType, Parcel in) {
        super(itemType, in);
        this.mDateString = in.readString();
    }
}
