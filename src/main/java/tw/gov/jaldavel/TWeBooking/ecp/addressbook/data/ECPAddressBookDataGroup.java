/*
 * Wraps one group as an address book row with item type 2 and the group view type, holding an
 * ECPGroupData payload. Rows are built either from JSON, through ECPGroupData's parser, or from a
 * parcel, where the group is written after the base item and view type fields.
 */
package tw.gov.jaldavel.TWeBooking.ecp.addressbook.data;

import android.os.Parcel;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Iterator;

public class ECPAddressBookDataGroup extends ECPAddressBookData {

    private ECPGroupData mGroupData;

    /**
     * Starts with an empty group so getGroupData returns an object until a caller replaces it;
     * passing null to the other constructor or to setGroupData removes that guarantee.
     */
    public ECPAddressBookDataGroup() {
        super();
        mItemType = ITEM_TYPE_GROUP_DATA;
        mViewType = VIEW_TYPE_GROUP_SHOW;
        mGroupData = new ECPGroupData();
    }

    public ECPAddressBookDataGroup(ECPGroupData groupData) {
        this();
        mGroupData = groupData;
    }

    public ECPGroupData getGroupData() {
        return mGroupData;
    }

    public void setGroupData(ECPGroupData groupData) {
        mGroupData = groupData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The nested group is written as a Parcelable, so the readers below must supply
        // ECPGroupData's class loader to restore it.
        dest.writeParcelable(mGroupData, flags);
    }

    protected ECPAddressBookDataGroup(Parcel in) {
        super(in);
        mGroupData = in.readParcelable(ECPGroupData.class.getClassLoader());
    }

    protected ECPAddressBookDataGroup(int itemType, Parcel in) {
        super(itemType, in);
        mGroupData = in.readParcelable(ECPGroupData.class.getClassLoader());
    }

    public static final Creator<ECPAddressBookDataGroup> CREATOR = new Creator<ECPAddressBookDataGroup>() {
        @Override
        public ECPAddressBookDataGroup createFromParcel(Parcel in) {
            return new ECPAddressBookDataGroup(in);
        }

        @Override
        public ECPAddressBookDataGroup[] newArray(int size) {
            return new ECPAddressBookDataGroup[size];
        }
    };

    public static ECPAddressBookDataGroup parseDataFromJsonNode(JsonNode dataNode) {
        ECPAddressBookDataGroup data = new ECPAddressBookDataGroup();
        data.setGroupData(ECPGroupData.parseDataFromJsonNode(dataNode));
        return data;
    }

    /**
     * Non-array input yields an empty list, and each element that throws is logged and left out.
     * Because ECPGroupData's parser catches its own errors, an element with wrong field types
     * still appears, with those fields left at their defaults.
     */
    public static ArrayList<ECPAddressBookDataGroup> parseDataFromJsonArrayNodes(JsonNode dataArrayNode) {
        ArrayList<ECPAddressBookDataGroup> array = new ArrayList<ECPAddressBookDataGroup>();
        try {
            if (dataArrayNode.isArray()) {
                for (Iterator<JsonNode> ite = dataArrayNode.elements(); ite.hasNext(); ) {
                    try {
                        JsonNode jsonNode = ite.next();
                        ECPAddressBookDataGroup data = ECPAddressBookDataGroup.parseDataFromJsonNode(jsonNode);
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
