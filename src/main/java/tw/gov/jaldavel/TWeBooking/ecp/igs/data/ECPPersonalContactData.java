/*
 * Wraps either a group or a contact in one entry tagged with an item type, so both kinds can sit
 * in a single list. Each parser walks a JSON array, turns every element into an ECPGroupData or
 * ECPContactData through that class's own parser, and wraps it with the matching data tag and the
 * other slot null.
 */
package tw.gov.jaldavel.TWeBooking.ecp.igs.data;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Iterator;

import tw.gov.jaldavel.TWeBooking.ecp.addressbook.data.ECPContactData;
import tw.gov.jaldavel.TWeBooking.ecp.addressbook.data.ECPGroupData;

public class ECPPersonalContactData {
    /**
     * Item kinds: the two parsers here only produce ECP_GROUP_DATA and ECP_CONTACT_DATA; the
     * section kinds are left to callers building entries directly.
     */
    public static final int ECP_GROUP_SECTION = 0;
    public static final int ECP_GROUP_DATA = 1;
    public static final int ECP_CONTACT_SECTION = 2;
    public static final int ECP_CONTACT_DATA = 3;

    private int mItemType;
    private ECPGroupData mECPGroupData;
    private ECPContactData mECPContactData;

    /**
     * Nothing ties itemType to which of the two objects is set, so callers must pass the object
     * that matches the tag.
     */
    public ECPPersonalContactData(int itemType, ECPGroupData ecpGroupData, ECPContactData ecpContactData){
        mItemType = itemType;
        mECPGroupData = ecpGroupData;
        mECPContactData = ecpContactData;
    }

    public int getItemType() {
        return mItemType;
    }

    public void setItemType(int itemType) {
        mItemType = itemType;
    }

    public ECPGroupData getECPGroupData() {
        return mECPGroupData;
    }

    public void setECPGroupData(ECPGroupData eCPGroupData) {
        mECPGroupData = eCPGroupData;
    }

    public ECPContactData getECPContactData() {
        return mECPContactData;
    }

    public void setECPContactData(ECPContactData eCPContactData) {
        mECPContactData = eCPContactData;
    }

    // Parsing
    public static ArrayList<ECPPersonalContactData> parseDataFromECPGroupDataJsonArrayNodes(JsonNode dataArrayNode){
        ArrayList<ECPPersonalContactData> array = new ArrayList<ECPPersonalContactData>();
        try {
            JsonNode jsonNode;
            ECPGroupData data;
            ECPPersonalContactData data2;
            // A non-array node yields an empty list; a null argument throws inside the try and
            // also returns an empty list.
            if (dataArrayNode.isArray()) {
                Iterator<JsonNode> ite = dataArrayNode.elements();
                while (ite.hasNext()) {
                    try {
                        jsonNode = ite.next();
                        data = ECPGroupData.parseDataFromJsonNode(jsonNode);
                        // Group entries carry a null contact, so getECPContactData returns null
                        // for them.
                        data2 = new ECPPersonalContactData(ECPPersonalContactData.ECP_GROUP_DATA, data, null);
                        array.add(data2);
                    } catch (Exception e) {
                        // Only the failing element is skipped; the loop goes on with the next.
                        e.printStackTrace();
                    }
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        }

        return array;
    }

    public static ArrayList<ECPPersonalContactData> parseDataFromECPContactDataJsonArrayNodes(JsonNode dataArrayNode){
        ArrayList<ECPPersonalContactData> array = new ArrayList<ECPPersonalContactData>();
        try {
            JsonNode jsonNode;
            ECPContactData data;
            ECPPersonalContactData data2;
            if (dataArrayNode.isArray()) {
                Iterator<JsonNode> ite = dataArrayNode.elements();
                while (ite.hasNext()) {
                    try {
                        jsonNode = ite.next();
                        data = ECPContactData.parseDataFromJsonNode(jsonNode);
                        // Contact entries mirror the group case: the group slot is null.
                        data2 = new ECPPersonalContactData(ECPPersonalContactData.ECP_CONTACT_DATA, null, data);
                        array.add(data2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        }

        return array;
    }
}
