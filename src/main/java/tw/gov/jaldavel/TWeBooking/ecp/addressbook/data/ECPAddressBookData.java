/*
 * Defines the common base for address book list rows. Each row carries an item type, which says
 * what the row holds, and a view type, which selects its layout, and both travel through an
 * Android Parcel. The base CREATOR reads the item type first and uses it to pick the row subclass.
 * That subclass's (itemType, Parcel) constructor then reads the view type and its own payload, so
 * every subclass must write its payload after calling super.writeToParcel.
 */
package tw.gov.jaldavel.TWeBooking.ecp.addressbook.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ECPAddressBookData implements Parcelable {

    public static final int ITEM_TYPE_LOADING = 0;
    public static final int ITEM_TYPE_SECTION = 1;
    public static final int ITEM_TYPE_GROUP_DATA = 2;
    public static final int ITEM_TYPE_CONTACT_DATA = 3;
    public static final int ITEM_TYPE_CONTACT_ADD = 4;
    public static final int VIEW_TYPE_LOADING = 0;
    public static final int VIEW_TYPE_SECTION = 1;
    public static final int VIEW_TYPE_GROUP_SHOW = 2;
    public static final int VIEW_TYPE_CONTACT_SHOW = 3;
    /**
     * Count of distinct view types, 4 here; it must grow if a view type is added after
     * VIEW_TYPE_CONTACT_SHOW.
     */
    public static final int TOTAL_VIEW_TYPE = VIEW_TYPE_CONTACT_SHOW + 1;

    protected int mItemType;
    protected int mViewType;

    public ECPAddressBookData() {
        mItemType = ITEM_TYPE_LOADING;
        mViewType = VIEW_TYPE_LOADING;
    }

    public void setItemType(int itemType) {
        mItemType = itemType;
    }

    public int getItemType() {
        return mItemType;
    }

    public int getViewType() {
        return mViewType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mItemType);
        dest.writeInt(mViewType);
    }

    protected ECPAddressBookData(Parcel in) {
        mItemType = in.readInt();
        mViewType = in.readInt();
    }

    /**
     * Used only after the base CREATOR has already consumed the item type from the parcel, so this
     * reads just the view type.
     */
    protected ECPAddressBookData(int itemType, Parcel in) {
        mItemType = itemType;
        mViewType = in.readInt();
    }

    public static final Creator<ECPAddressBookData> CREATOR = new Creator<ECPAddressBookData>() {
        @Override
        public ECPAddressBookData createFromParcel(Parcel in) {
            int itemType = in.readInt();
            ECPAddressBookData data;
            // Item types 3 and 4 both become contact rows, and any value not matched here,
            // including 0, is restored as a loading row.
            if (itemType == ITEM_TYPE_SECTION) {
                data = new ECPAddressBookDataSection(itemType, in);
            } else if (itemType == ITEM_TYPE_GROUP_DATA) {
                data = new ECPAddressBookDataGroup(itemType, in);
            } else if (itemType == ITEM_TYPE_CONTACT_DATA
                    || itemType == ITEM_TYPE_CONTACT_ADD) {
                data = new ECPAddressBookDataContact(itemType, in);
            } else {
                data = new ECPAddressBookDataLoading(itemType, in);
            }
            return data;
        }

        @Override
        public ECPAddressBookData[] newArray(int size) {
            return new ECPAddressBookData[size];
        }
    };
}
