/*
 * Represents a placeholder row shown while content loads, with item and view type both 0 and no
 * payload beyond the base fields.
 */
package tw.gov.jaldavel.TWeBooking.ecp.addressbook.data;

import android.os.Parcel;

public class ECPAddressBookDataLoading extends ECPAddressBookData {

    public ECPAddressBookDataLoading() {
        super();
        mItemType = ITEM_TYPE_LOADING;
        mViewType = VIEW_TYPE_LOADING;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    protected ECPAddressBookDataLoading(Parcel in) {
        super(in);
    }

    /**
     * Also serves as the fallback for any item type the base CREATOR does not recognise, and it
     * keeps that read value rather than resetting it to 0.
     */
    protected ECPAddressBookDataLoading(int itemType, Parcel in) {
        super(itemType, in);
    }

    public static final Creator<ECPAddressBookDataLoading> CREATOR = new Creator<ECPAddressBookDataLoading>() {
        @Override
        public ECPAddressBookDataLoading createFromParcel(Parcel in) {
            return new ECPAddressBookDataLoading(in);
        }

        @Override
        public ECPAddressBookDataLoading[] newArray(int size) {
            return new ECPAddressBookDataLoading[size];
        }
    };
}
