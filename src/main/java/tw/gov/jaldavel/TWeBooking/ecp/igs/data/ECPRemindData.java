/*
 * Holds one reminder record, filled from a Jackson JsonNode or rebuilt from a Parcel, and extends
 * ECPRemindDataType, whose item type this class sets to 1. writeToParcel first lets the base class
 * write its part and then appends eleven fields, and the Parcel constructor calls super(in) before
 * reading those fields back in the same order. The JSON parsers copy a field only when its key
 * exists with the expected type, and the array parser runs the single-node parser on each element.
 */
package tw.gov.jaldavel.TWeBooking.ecp.igs.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Iterator;

public class ECPRemindData extends ECPRemindDataType {
    /**
     * Source codes 1 and 2; the constructor's default source of 0 matches neither.
     */
    public static final int SOURCE_TYPE_MESSAGE = 1;
    public static final int SOURCE_TYPE_WORK = 2;

    /**
     * Status codes; the default status of 0 equals STATUS_TYPE_UNREMIND.
     */
    public static final int STATUS_TYPE_UNREMIND = 0;
    public static final int STATUS_TYPE_REMINDED = 1;


    // Model Data
    private int mNo;
    private String mRemindID;
    private int mUserNo;
    private int mRemindUserNo;
    private int mSource;
    private String mSourceID;
    private String mMessage;
    private String mRemindTime;
    private String mCreateTime;
    private String mUpdateTime;
    private int mStatus;

    // Construct
    public ECPRemindData(){
        super();
        // Item type 1 marks a real reminder, while ECPRemindDataLoading sets 0, so a list holding
        // both can tell them apart by item type.
        mItemType = 1;

        mNo = 0;
        mRemindID = "";
        mUserNo = 0;
        mRemindUserNo = 0;
        mSource = 0;
        mSourceID = "";
        mMessage = "";
        mRemindTime = "";
        mCreateTime = "";
        mUpdateTime = "";
        mStatus = 0;
    }

    // Parcel
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The base class writes first, so its data sits ahead of mNo; the Parcel constructor must
        // call super(in) first to consume it.
        super.writeToParcel(dest, flags);

        dest.writeInt(mNo);
        dest.writeString(mRemindID);
        dest.writeInt(mUserNo);
        dest.writeInt(mRemindUserNo);
        dest.writeInt(mSource);
        dest.writeString(mSourceID);
        dest.writeString(mMessage);
        dest.writeString(mRemindTime);
        dest.writeString(mCreateTime);
        dest.writeString(mUpdateTime);
        dest.writeInt(mStatus);
    }
    /**
     * Android looks this field up by the name CREATOR when recreating instances from a parcel.
     */
    public static final Parcelable.Creator<ECPRemindData> CREATOR = new Parcelable.Creator<ECPRemindData>() {
        public ECPRemindData createFromParcel(Parcel in) {
            return new ECPRemindData(in);
        }

        public ECPRemindData[] newArray(int size) {
            return new ECPRemindData[size];
        }
    };
    private ECPRemindData(Parcel in) {
        // Reads the base class's data first, then this class's fields in the order writeToParcel
        // wrote them.
        super(in);
        mNo = in.readInt();
        mRemindID = in.readString();
        mUserNo = in.readInt();
        mRemindUserNo = in.readInt();
        mSource = in.readInt();
        mSourceID = in.readString();
        mMessage = in.readString();
        mRemindTime = in.readString();
        mCreateTime = in.readString();
        mUpdateTime = in.readString();
        mStatus = in.readInt();
    }
    protected ECPRemindData(int itemType, Parcel in) {
        // Sets the item type from the argument instead of calling super(in), so reading starts at
        // the parcel's current position with mNo.
        mItemType = itemType;
        mNo = in.readInt();
        mRemindID = in.readString();
        mUserNo = in.readInt();
        mRemindUserNo = in.readInt();
        mSource = in.readInt();
        mSourceID = in.readString();
        mMessage = in.readString();
        mRemindTime = in.readString();
        mCreateTime = in.readString();
        mUpdateTime = in.readString();
        mStatus = in.readInt();
    }


    // Parsing
    public static ECPRemindData parseDataFromJsonNode(JsonNode dataNode){
        ECPRemindData data = new ECPRemindData();

        try {
            if (dataNode.has("No") && dataNode.get("No").isInt()) {
                // Only a JSON integer is taken; a No of 7 sets 7, while "7" or 7.5 leaves 0.
                data.setNo(dataNode.get("No").asInt());
            }
            if (dataNode.has("RemindID") && dataNode.get("RemindID").isTextual()) {
                data.setRemindID(dataNode.get("RemindID").asText());
            }
            if (dataNode.has("UserNo") && dataNode.get("UserNo").isInt()) {
                data.setUserNo(dataNode.get("UserNo").asInt(0));
            }
            if (dataNode.has("RemindUserNo") && dataNode.get("RemindUserNo").isInt()) {
                data.setRemindUserNo(dataNode.get("RemindUserNo").asInt(0));
            }
            // Source is copied as any integer; values other than 1 or 2 are stored as they come.
            if (dataNode.has("Source") && dataNode.get("Source").isInt()) {
                data.setSource(dataNode.get("Source").asInt(0));
            }
            if (dataNode.has("SourceID") && dataNode.get("SourceID").isTextual()) {
                data.setSourceID(dataNode.get("SourceID").asText());
            }
            if (dataNode.has("Message") && dataNode.get("Message").isTextual()) {
                data.setMessage(dataNode.get("Message").asText());
            }
            if (dataNode.has("RemindTime") && dataNode.get("RemindTime").isTextual()) {
                data.setRemindTime(dataNode.get("RemindTime").asText());
            }
            if (dataNode.has("CreateTime") && dataNode.get("CreateTime").isTextual()) {
                data.setCreateTime(dataNode.get("CreateTime").asText());
            }

            if (dataNode.has("UpdateTime") && dataNode.get("UpdateTime").isTextual()) {
                data.setUpdateTime(dataNode.get("UpdateTime").asText());
            }
            // Status is stored as given, with no check against the two status codes.
            if (dataNode.has("Status") && dataNode.get("Status").isInt()) {
                data.setStatus(dataNode.get("Status").asInt(0));
            }

        } catch(Exception e){
            // Errors, such as a null dataNode, are printed, and the record built so far is
            // returned.
            e.printStackTrace();
        }

        return  data;
    }

    public static ArrayList<ECPRemindData> parseDataFromJsonArrayNodes(JsonNode dataArrayNode){
        ArrayList<ECPRemindData> array = new ArrayList<ECPRemindData>();
        try {
            JsonNode jsonNode;
            ECPRemindData data;
            // A non-array node or a null argument gives an empty list.
            if (dataArrayNode.isArray()) {
                Iterator<JsonNode> ite = dataArrayNode.elements();
                while (ite.hasNext()) {
                    // Each element is guarded on its own, so one failure skips only that element;
                    // non-object elements add an all-default reminder.
                    try {
                        jsonNode = ite.next();
                        data = ECPRemindData.parseDataFromJsonNode(jsonNode);
                        array.add(data);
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

    // Getter / Setter
    public int getNo() {
        return mNo;
    }

    public void setNo(int no) {
        mNo = no;
    }

    public String getRemindID() {
        return mRemindID;
    }

    public void setRemindID(String remindID) {
        mRemindID = remindID;
    }

    public int getUserNo() {
        return mUserNo;
    }

    public void setUserNo(int userNo) {
        mUserNo = userNo;
    }

    public int getRemindUserNo() {
        return mRemindUserNo;
    }

    public void setRemindUserNo(int remindUserNo) {
        mRemindUserNo = remindUserNo;
    }

    public int getSource() {
        return mSource;
    }

    public void setSource(int source) {
        mSource = source;
    }

    public String getSourceID() {
        return mSourceID;
    }

    public void setSourceID(String sourceID) {
        mSourceID = sourceID;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public String getRemindTime() {
        return mRemindTime;
    }

    public void setRemindTime(String remindTime) {
        mRemindTime = remindTime;
    }

    public String getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(String createTime) {
        mCreateTime = createTime;
    }

    public String getUpdateTime() {
        return mUpdateTime;
    }

    public void setUpdateTime(String updateTime) {
        mUpdateTime = updateTime;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }
}
