/*
 * Represents a section header row (item type 1) that carries only a display name, parceled after
 * the base item and view type.
 */
package tw.gov.jaldavel.TWeBooking.ecp.addressbook.data;

import android.os.Parcel;

public class ECPAddressBookDataSection extends ECPAddressBookData {

    private String mSectionName;

    public ECPAddressBookDataSection() {
        super();
        mItemType = ITEM_TYPE_SECTION;
        mViewType = VIEW_TYPE_SECTION;
        // Starts empty rather than null, so getSectionName is usable before a name is set.
        mSectionName = "";
    }

    public void setSectionName(String name) {
        mSectionName = name;
    }

    public String getSectionName() {
        return mSectionName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Must stay the last write, matching the read order in both parcel constructors below.
        dest.writeString(mSectionName);
    }

    protected ECPAddressBookDataSection(Parcel in) {
        super(in);
        mSectionName = in.readString();
    }

    protected ECPAddressBookDataSection(int itemType, Parcel in) {
        super(itemType, in);
        mSectionName = in.readString();
    }

    public static final Creator<ECPAddressBookDataSection> CREATOR = new Creator<ECPAddressBookDataSection>() {
        @Override
        public ECPAddressBookDataSection createFromParcel(Parcel in) {
            return new ECPAddressBookDataSection(in);
        }

        @Override
        public ECPAddressBookDataSection[] newArray(int size) {
            return new ECPAddressBookDataSection[size];
        }
    };
}
