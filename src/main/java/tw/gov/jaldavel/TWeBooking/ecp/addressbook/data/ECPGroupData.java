/*
 * Holds a group's ID, name and member count, built from a JSON object or restored from a parcel.
 * Parsing copies each field only when it is present with the expected JSON type, so missing or
 * mistyped fields keep their defaults of empty strings and 0. Unlike contact parsing, it has no
 * side effects.
 */
package tw.gov.jaldavel.TWeBooking.ecp.addressbook.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Iterator;

public class ECPGroupData implements Parcelable {

    private String mGroupID;
    private String mGroupName;
    private int mMemberCount;

    public ECPGroupData() {
        mGroupID = "";
        mGroupName = "";
        mMemberCount = 0;
    }

    public String getGroupID() {
        return mGroupID;
    }

    public void setGroupID(String groupID) {
        mGroupID = groupID;
    }

    public String getGroupName() {
        return mGroupName;
    }

    public void setGroupName(String groupName) {
        mGroupName = groupName;
    }

    public int getMemberCount() {
        return mMemberCount;
    }

    public void setMemberCount(int memberCount) {
        mMemberCount = memberCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as ID, name, then count. The private parcel constructor reads in the same order,
        // and the group row's writeToParcel embeds this after its base fields.
        dest.writeString(mGroupID);
        dest.writeString(mGroupName);
        dest.writeInt(mMemberCount);
    }

    /**
     * Private, so parcels are turned back into groups only through CREATOR.
     */
    private ECPGroupData(Parcel in) {
        mGroupID = in.readString();
        mGroupName = in.readString();
        mMemberCount = in.readInt();
    }

    public static final Creator<ECPGroupData> CREATOR = new Creator<ECPGroupData>() {
        @Override
        public ECPGroupData createFromParcel(Parcel in) {
            return new ECPGroupData(in);
        }

        @Override
        public ECPGroupData[] newArray(int size) {
            return new ECPGroupData[size];
        }
    };

    public static ECPGroupData parseDataFromJsonNode(JsonNode dataNode) {
        ECPGroupData data = new ECPGroupData();
        try {
            // A numeric GroupID is ignored because only textual nodes are accepted, which leaves
            // the ID empty.
            if (dataNode.has("GroupID") && dataNode.get("GroupID").isTextual()) {
                data.setGroupID(dataNode.get("GroupID").asText());
            }
            if (dataNode.has("GroupName") && dataNode.get("GroupName").isTextual()) {
                data.setGroupName(dataNode.get("GroupName").asText());
            }
            // A count sent as a string or beyond int range stays 0.
            if (dataNode.has("MemberCount") && dataNode.get("MemberCount").isInt()) {
                data.setMemberCount(dataNode.get("MemberCount").asInt(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Non-array input, including a null node caught by the outer handler, gives an empty list.
     * Non-object elements still produce groups with default fields.
     */
    public static ArrayList<ECPGroupData> parseDataFromJsonArrayNodes(JsonNode dataArrayNode) {
        ArrayList<ECPGroupData> array = new ArrayList<ECPGroupData>();
        try {
            if (dataArrayNode.isArray()) {
                for (Iterator<JsonNode> ite = dataArrayNode.elements(); ite.hasNext(); ) {
                    try {
                        JsonNode jsonNode = ite.next();
                        ECPGroupData data = ECPGroupData.parseDataFromJsonNode(jsonNode);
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
