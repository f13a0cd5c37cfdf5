/*
 * Base list item for interactive groups, carrying an item-type tag and an unread count, and the
 * Parcelable root of its subclasses. writeToParcel puts the tag first. The CREATOR reads that tag
 * and hands the rest of the Parcel to the matching subclass constructor. Subclasses must therefore
 * write this class's fields before their own.
 */
package tw.gov.jaldavel.TWeBooking.ecp.igs.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ECPInteractiveGroupDataType implements Parcelable {

    public static final int ITEM_TYPE_LOADING_CHANNEL   = 0;
    public static final int ITEM_TYPE_LOADING_CATEGORY  = 1;
    public static final int ITEM_TYPE_GROUP_DATA        = 2;
    public static final int ITEM_TYPE_CATEGORY_DATA     = 3;
    /**
     * Equals the number of ITEM_TYPE_ constants above, which run from 0 to 3.
     */
    public static final int TOTAL_ITEM_TYPE = 4;


    /**
     * Defaults to 0, the value of ITEM_TYPE_LOADING_CHANNEL.
     */
    protected int mItemType = 0;
    public int getItemType() {
        return mItemType;
    }

    protected int mUnreadCount = 0;
    public int getUnreadCount() {
        return mUnreadCount;
    }
    public void setUnreadCount(int unreadCount) {
        mUnreadCount = unreadCount;
    }

    public ECPInteractiveGroupDataType() {

        mItemType = 0;
        mUnreadCount = 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mItemType);
        dest.writeInt(mUnreadCount);
    }

    protected ECPInteractiveGroupDataType(Parcel in) {
        mItemType = in.readInt();
        mUnreadCount = in.readInt();
    }

    /**
     * For the CREATOR path: the tag has already been read from the Parcel, so only the unread
     * count remains.
     */
    protected ECPInteractiveGroupDataType(int itemType, Parcel in) {
        mItemType = itemType;
        mUnreadCount = in.readInt();
    }

    public static final Creator<ECPInteractiveGroupDataType> CREATOR = new Creator<ECPInteractiveGroupDataType>() {
        @Override
        public ECPInteractiveGroupDataType createFromParcel(Parcel in) {

            // Reads the tag that writeToParcel placed first and that subclasses keep first by
            // calling super.
            int itemType = in.readInt();
            ECPInteractiveGroupDataType type;

            // Every tag yields an object. For example, a tag of 7 falls to the default branch and
            // becomes a loading item.
            switch(itemType) {

                case ITEM_TYPE_GROUP_DATA:
                    type = new ECPInteractiveGroupData(itemType, in);
                    break;

                case ITEM_TYPE_CATEGORY_DATA:
                    type = new ECPInteractiveGroupCategories(itemType, in);
                    break;

                case ITEM_TYPE_LOADING_CHANNEL:
                case ITEM_TYPE_LOADING_CATEGORY:
                default:
                    type = new ECPInteractiveGroupDataLoading(itemType, in);
                    break;
            }

            return type;
        }

        @Override
        public ECPInteractiveGroupDataType[] newArray(int size) {
            return new ECPInteractiveGroupDataType[size];
        }
    };
}
