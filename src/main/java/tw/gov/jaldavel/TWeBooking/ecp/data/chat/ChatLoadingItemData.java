/*
 * A chat list item with no data beyond its type, which is set to ITEM_TYPE_LOADING when the item
 * is built directly. ChatItemData's creator also uses it for any unrecognised type it reads,
 * keeping that type.
 */
package tw.gov.jaldavel.TWeBooking.ecp.data.chat;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatLoadingItemData extends ChatItemData implements Parcelable {

    public ChatLoadingItemData() {
        mItemType = ChatItemData.ITEM_TYPE_LOADING;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the parent's type int is written, so neither Parcel constructor reads anything
        // more.
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<ChatLoadingItemData> CREATOR = new Parcelable.Creator<ChatLoadingItemData>() {
        @Override
        public ChatLoadingItemData createFromParcel(Parcel source) {
            return new ChatLoadingItemData(source);
        }

        @Override
        public ChatLoadingItemData[] newArray(int size) {
            return new ChatLoadingItemData[size];
        }
    };

    protected ChatLoadingItemData(Parcel in) {
        super(in);
    }

    protected ChatLoadingItemData(int itemType, Parcel in) {
        super(itemType, in);
    }
}
