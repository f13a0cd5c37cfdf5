/*
 * Holds one interactive group's fields. It fills them from a Jackson JSON object and passes them
 * between Android components as a Parcelable. parseDataFromJsonNode starts from a blank instance
 * and overwrites only the keys that are present, and parseDataFromJsonArrayNodes applies it to
 * each array element. The Parcel layout is shared with ECPInteractiveGroupDataType: writeToParcel
 * lets the superclass write the item type and unread count first, and both Parcel constructors
 * read everything back in the same order. A field added on the writing side must therefore be
 * added on the reading side at the same position.
 */
package tw.gov.jaldavel.TWeBooking.ecp.igs.data;

import android.os.Parcel;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;

import java.util.ArrayList;
import java.util.Iterator;

import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;

public class ECPInteractiveGroupData extends ECPInteractiveGroupDataType {

    private int mSN;
    private String mChannelID;
    private String mName;
    private int mIsPublic;
    private String mIcon;
    private int mCategoryNo;
    private String mCategoryName;
    private String mMailOf8D;
    private String mDescription;
    private String mOwnerName;
    private int mOwnerUserNo;
    private String mOwnerMobile;
    private String mCreateTime;
    private String mBackground;
    private boolean mIsParticipate;
    private boolean mIsManager;

    /**
     * Every String starts as an empty string and every number or flag as 0 or false. A JSON object
     * missing a key therefore leaves a readable default rather than null.
     */
    public ECPInteractiveGroupData() {

        // Tags the instance so the base CREATOR chooses this class when it unparcels a list item.
        mItemType = ITEM_TYPE_GROUP_DATA;

        mSN = 0;
        mChannelID = "";
        mName = "";
        mIsPublic = 0;
        mIcon = "";
        mCategoryNo = 0;
        mCategoryName = "";
        mMailOf8D = "";
        mDescription = "";
        mOwnerName = "";
        mOwnerUserNo = 0;
        mOwnerMobile = "";
        mCreateTime = "";
        mBackground = "";
        mIsParticipate = false;
        mIsManager = false;
    }

    /**
     * The JsonProperty names on each getter and setter pair map the upper-camel JSON keys to these
     * fields when Jackson binds the class directly. parseDataFromJsonNode reads the same keys by
     * hand.
     */
    @JsonProperty("SN")
    public int getSN() {
        return mSN;
    }

    @JsonProperty("SN")
    public void setSN(int SN) {
        mSN = SN;
    }

    @JsonProperty("ChannelID")
    public String getChannelID() {
        return mChannelID;
    }

    @JsonProperty("ChannelID")
    public void setChannelID(String channelID) {
        mChannelID = channelID;
    }

    @JsonProperty("Name")
    public String getName() {
        return mName;
    }

    @JsonProperty("Name")
    public void setName(String name) {
        mName = name;
    }

    @JsonProperty("IsPublic")
    public int getIsPublic() {
        return mIsPublic;
    }

    @JsonProperty("IsPublic")
    public void setIsPublic(int isPublic) {
        mIsPublic = isPublic;
    }

    @JsonProperty("Icon")
    public String getIcon() {
        return mIcon;
    }

    @JsonProperty("Icon")
    public void setIcon(String icon) {
        mIcon = icon;
    }

    @JsonProperty("CategoryNo")
    public int getCategoryNo() {
        return mCategoryNo;
    }

    @JsonProperty("CategoryNo")
    public void setCategoryNo(int categoryNo) {
        mCategoryNo = categoryNo;
    }

    @JsonProperty("CategoryName")
    public String getCategoryName() {
        return mCategoryName;
    }

    @JsonProperty("CategoryName")
    public void setCategoryName(String categoryName) { mCategoryName = categoryName; }

    @JsonProperty("MailOf8D")
    public String getMailOf8D() {
        return mMailOf8D;
    }

    @JsonProperty("MailOf8D")
    public void setMailOf8D(String mailOf8D) {
        mMailOf8D = mailOf8D;
    }

    @JsonProperty("Description")
    public String getDescription() {
        return mDescription;
    }

    @JsonProperty("Description")
    public void setDescription(String description) {
        mDescription = description;
    }

    @JsonProperty("OwnerName")
    public String getOwnerName() {
        return mOwnerName;
    }

    @JsonProperty("OwnerName")
    public void setOwnerName(String ownerName) {
        mOwnerName = ownerName;
    }

    @JsonProperty("OwnerUserNo")
    public int getOwnerUserNo() {
        return mOwnerUserNo;
    }

    @JsonProperty("OwnerUserNo")
    public void setOwnerUserNo(int ownerUserNo) {
        mOwnerUserNo = ownerUserNo;
    }

    @JsonProperty("OwnerMobile")
    public String getOwnerMobile() {
        return mOwnerMobile;
    }

    @JsonProperty("OwnerMobile")
    public void setOwnerMobile(String ownerMobile) {
        mOwnerMobile = ownerMobile;
    }

    @JsonProperty("CreateTime")
    public String getCreateTime() {
        return mCreateTime;
    }

    @JsonProperty("CreateTime")
    public void setCreateTime(String createTime) {
        mCreateTime = createTime;
    }

    @JsonProperty("Background")
    public String getBackground() {
        return mBackground;
    }

    @JsonProperty("Background")
    public void setBackground(String background) { mBackground = background; }

    @JsonProperty("IsParticipate")
    public boolean getIsParticipate() {    return mIsParticipate;  }

    @JsonProperty("IsParticipate")
    public void setIsParticipate(boolean isParticipate) { mIsParticipate = isParticipate; }

    @JsonProperty("IsManager")
    public boolean getIsManager() { return mIsManager; }

    @JsonProperty("IsManager")
    public void setIsManager(boolean isManager) { mIsManager = isManager; }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes the item type and then the unread count, and both readers below
        // depend on that prefix coming first.
        super.writeToParcel(dest, flags);
        dest.writeInt(mSN);
        dest.writeString(mChannelID);
        dest.writeString(mName);
        dest.writeInt(mIsPublic);
        dest.writeString(mIcon);
        dest.writeInt(mCategoryNo);
        dest.writeString(mCategoryName);
        dest.writeString(mMailOf8D);
        dest.writeString(mDescription);
        dest.writeString(mOwnerName);
        dest.writeInt(mOwnerUserNo);
        dest.writeString(mOwnerMobile);
        dest.writeString(mCreateTime);
        dest.writeString(mBackground);
        // The two flags travel as one boolean array. Parcel writes its length, 2, followed by the
        // values in the order participate, then manager.
        dest.writeBooleanArray(new boolean[]{mIsParticipate, mIsManager});
    }

    /**
     * Used by this class's own CREATOR, where super(in) reads the item type from the stream
     * itself.
     */
    protected ECPInteractiveGroupData(Parcel in) {
        super(in);
        mSN = in.readInt();
        mChannelID = in.readString();
        mName = in.readString();
        mIsPublic = in.readInt();
        mIcon = in.readString();
        mCategoryNo = in.readInt();
        mCategoryName = in.readString();
        mMailOf8D = in.readString();
        mDescription = in.readString();
        mOwnerName = in.readString();
        mOwnerUserNo = in.readInt();
        mOwnerMobile = in.readString();
        mCreateTime = in.readString();
        mBackground = in.readString();
        // readBooleanArray needs an array whose length equals the written length, which
        // writeToParcel fixes at 2. A different size makes Android throw instead of filling the
        // array.
        boolean[] booleanArray = new boolean[2];
        in.readBooleanArray(booleanArray);
        mIsParticipate = booleanArray[0];
        mIsManager = booleanArray[1];
    }

    /**
     * Used by the base CREATOR, which has already consumed the item type to pick this class and
     * passes it in, so super reads only the unread count.
     */
    protected ECPInteractiveGroupData(int itemType, Parcel in) {
        super(itemType, in);
        mSN = in.readInt();
        mChannelID = in.readString();
        mName = in.readString();
        mIsPublic = in.readInt();
        mIcon = in.readString();
        mCategoryNo = in.readInt();
        mCategoryName = in.readString();
        mMailOf8D = in.readString();
        mDescription = in.readString();
        mOwnerName = in.readString();
        mOwnerUserNo = in.readInt();
        mOwnerMobile = in.readString();
        mCreateTime = in.readString();
        mBackground = in.readString();
        boolean[] booleanArray = new boolean[2];
        in.readBooleanArray(booleanArray);
        mIsParticipate = booleanArray[0];
        mIsManager = booleanArray[1];
    }

    /**
     * Unparcels a Parcel known to hold this class, reading the item type from the stream rather
     * than dispatching on it.
     */
    public static final Creator<ECPInteractiveGroupData> CREATOR = new Creator<ECPInteractiveGroupData>() {
        @Override
        public ECPInteractiveGroupData createFromParcel(Parcel in) {
            return new ECPInteractiveGroupData(in);
        }

        @Override
        public ECPInteractiveGroupData[] newArray(int size) {
            return new ECPInteractiveGroupData[size];
        }
    };

    /**
     * Copies the data key by key, and a missing key leaves the constructor default. Integers go
     * through asInt and strings through asText, so JSON types are converted rather than checked.
     * For example, "SN":"12" gives 12, and a non-numeric SN gives 0.
     */
    public static ECPInteractiveGroupData parseDataFromJsonNode(JsonNode interactiveGroupData) {
        ECPInteractiveGroupData igData = new ECPInteractiveGroupData();

        // Identity check against the shared NullNode singleton. A JSON null yields an instance
        // with every field at its constructor value.
        if( interactiveGroupData != NullNode.instance ){
            if( interactiveGroupData.has("SN") == true )
                igData.setSN(interactiveGroupData.get("SN").asInt());

            if( interactiveGroupData.has("ChannelID") == true )
                igData.setChannelID(interactiveGroupData.get("ChannelID").asText());

            if( interactiveGroupData.has("Name") == true )
                igData.setName(interactiveGroupData.get("Name").asText());

            if( interactiveGroupData.has("IsPublic") == true )
                igData.setIsPublic(interactiveGroupData.get("IsPublic").asInt());

            if( interactiveGroupData.has("Icon") == true )
                igData.setIcon(interactiveGroupData.get("Icon").asText());

            if( interactiveGroupData.has("CategoryNo") == true )
                igData.setCategoryNo(interactiveGroupData.get("CategoryNo").asInt());

            if( interactiveGroupData.has("CategoryName") == true )
                igData.setCategoryName(interactiveGroupData.get("CategoryName").asText());

            if( interactiveGroupData.has("MailOf8D") == true )
                igData.setMailOf8D(interactiveGroupData.get("MailOf8D").asText());

            if( interactiveGroupData.has("Description") == true )
                igData.setDescription(interactiveGroupData.get("Description").asText());

            if( interactiveGroupData.has("OwnerName") == true )
                igData.setOwnerName(interactiveGroupData.get("OwnerName").asText());

            if( interactiveGroupData.has("OwnerUserNo") == true )
                igData.setOwnerUserNo(interactiveGroupData.get("OwnerUserNo").asInt());

            if( interactiveGroupData.has("OwnerMobile") == true )
                igData.setOwnerMobile(interactiveGroupData.get("OwnerMobile").asText());

            if( interactiveGroupData.has("CreateTime") == true )
                igData.setCreateTime(interactiveGroupData.get("CreateTime").asText());

            if( interactiveGroupData.has("Background") == true )
                igData.setBackground(interactiveGroupData.get("Background").asText());

            // asBoolean(false) falls back to false when the value can't be read as a boolean, for
            // example an object or array.
            if( interactiveGroupData.has("IsParticipate") == true )
                igData.setIsParticipate(interactiveGroupData.get("IsParticipate").asBoolean(false));

            if( interactiveGroupData.has("IsManager") == true )
                igData.setIsManager(interactiveGroupData.get("IsManager").asBoolean(false));

        }

        // Logs the resulting icon under the tag "ECPInteractiveGroupService". This also runs for a
        // JSON null input, where the icon is the empty default.
        UtilDebug.Log("ECPInteractiveGroupService", "Icon : " + igData.getIcon());

        return igData;
    }

    /**
     * Returns one entry per successfully parsed array element, kept in array order. A node that
     * isn't an array gives an empty list.
     */
    public static ArrayList<ECPInteractiveGroupData> parseDataFromJsonArrayNodes(JsonNode dataArrayNode){
        ArrayList<ECPInteractiveGroupData> array = new ArrayList<>();

        try{
            if( dataArrayNode.isArray() == true){
                Iterator<JsonNode> ite = dataArrayNode.elements();
                while( ite.hasNext() ){

                    // This per-element try skips an element whose parsing throws, and the loop
                    // goes on with the next. JSON null elements don't throw, so they are added as
                    // default instances.
                    try{
                        JsonNode jsonNode = ite.next();
                        ECPInteractiveGroupData data = parseDataFromJsonNode(jsonNode);

                        array.add( data );

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            // The outer catch covers the array node itself, for example a null reference, and
            // leaves the list empty.
            e.printStackTrace();
        }

        return array;
    }
}
