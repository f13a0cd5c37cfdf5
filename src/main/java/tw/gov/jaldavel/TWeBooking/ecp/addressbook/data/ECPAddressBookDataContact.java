/*
 * Wraps one contact as an address book row, either a normal contact (item type 3) or an entry to
 * add (item type 4), both shown with the contact view type. JSON parsing is handed to
 * ECPContactData, which also passes each parsed contact to the application's contacts singleton,
 * and the array helpers collect the resulting rows. Parceling appends the contact after the base
 * item and view type.
 */
package tw.gov.jaldavel.TWeBooking.ecp.addressbook.data;

import android.os.Parcel;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Iterator;

public class ECPAddressBookDataContact extends ECPAddressBookData {

    private ECPContactData mContactData;

    public ECPAddressBookDataContact() {
        super();
        mItemType = ITEM_TYPE_CONTACT_DATA;
        mViewType = VIEW_TYPE_CONTACT_SHOW;
        mContactData = new ECPContactData();
    }

    public ECPAddressBookDataContact(ECPContactData contactData) {
        this();
        mContactData = contactData;
    }

    /**
     * Only the item type changes for add entries; the view type stays VIEW_TYPE_CONTACT_SHOW, so
     * both kinds share one layout.
     */
    public ECPAddressBookDataContact(ECPContactData contactData, boolean isForAdd) {
        this(contactData);
        if (isForAdd) {
            mItemType = ITEM_TYPE_CONTACT_ADD;
        }
    }

    public ECPContactData getContactData() {
        return mContactData;
    }

    public void setContactData(ECPContactData contactData) {
        mContactData = contactData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the base fields, so the base CREATOR, which has already consumed the item
        // type, and this class's own CREATOR both read fields in the same order.
        dest.writeParcelable(mContactData, flags);
    }

    /**
     * Reads both base ints itself, so it matches a parcel written by writeToParcel when this
     * class's CREATOR is used directly.
     */
    protected ECPAddressBookDataContact(Parcel in) {
        super(in);
        mContactData = in.readParcelable(ECPContactData.class.getClassLoader());
    }

    protected ECPAddressBookDataContact(int itemType, Parcel in) {
        super(itemType, in);
        mContactData = in.readParcelable(ECPContactData.class.getClassLoader());
    }

    public static final Creator<ECPAddressBookDataContact> CREATOR = new Creator<ECPAddressBookDataContact>() {
        @Override
        public ECPAddressBookDataContact createFromParcel(Parcel in) {
            return new ECPAddressBookDataContact(in);
        }

        @Override
        public ECPAddressBookDataContact[] newArray(int size) {
            return new ECPAddressBookDataContact[size];
        }
    };


    public static ECPAddressBookDataContact parseDataFromJsonNode(JsonNode dataNode) {
        ECPAddressBookDataContact data = new ECPAddressBookDataContact();
        data.setContactData(ECPContactData.parseDataFromJsonNode(dataNode));
        return data;
    }

    /**
     * Returns an empty list when the node is not an array. An element that throws is logged and
     * skipped, so the result may be shorter than the input, and a null node is caught by the outer
     * handler and also yields an empty list.
     */
    public static ArrayList<ECPAddressBookDataContact> parseDataFromJsonArrayNodes(JsonNode dataArrayNode) {
        ArrayList<ECPAddressBookDataContact> array = new ArrayList<ECPAddressBookDataContact>();
        try {
            if (dataArrayNode.isArray()) {
                for (Iterator<JsonNode> ite = dataArrayNode.elements(); ite.hasNext(); ) {
                    try {
                        JsonNode jsonNode = ite.next();
                        ECPAddressBookDataContact data = ECPAddressBookDataContact.parseDataFromJsonNode(jsonNode);
                        array.add(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * Same as parseDataFromJsonNode but marks the row as an add entry. The item type is set after
     * parsing, so the parsed contact is already registered with the contacts singleton either way.
     */
    public static ECPAddressBookDataContact parseAddDataFromJsonNode(JsonNode dataNode) {
        ECPAddressBookDataContact data = new ECPAddressBookDataContact();
        data.setContactData(ECPContactData.parseDataFromJsonNode(dataNode));
        data.setItemType(ITEM_TYPE_CONTACT_ADD);
        return data;
    }

    /**
     * Follows the same empty-list and skip-on-failure rules as parseDataFromJsonArrayNodes.
     */
    public static ArrayList<ECPAddressBookDataContact> parseAddDataFromJsonArrayNodes(JsonNode dataArrayNode) {
        ArrayList<ECPAddressBookDataContact> array = new ArrayList<ECPAddressBookDataContact>();
        try {
            if (dataArrayNode.isArray()) {
                for (Iterator<JsonNode> ite = dataArrayNode.elements(); ite.hasNext(); ) {
                    try {
                        JsonNode jsonNode = ite.next();
                        ECPAddressBookDataContact data = ECPAddressBookDataContact.parseAddDataFromJsonNode(jsonNode);
                        array.add(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }
}
