/*
 * Holds one message record, fills it from a Jackson JsonNode, and carries it between Android
 * components as a Parcelable. parseDataFromJsonArrayNodes walks an array node and hands each
 * element to parseDataFromJsonNode. That method copies a field only when its key is present with
 * the expected JSON type, so anything missing or mistyped keeps the constructor's default.
 * writeToParcel and the private Parcel constructor must write and read the same fields in the same
 * order, with the three flags packed into one boolean array.
 */
package tw.gov.jaldavel.TWeBooking.ecp.igs.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Marked deprecated, so code that uses this class gets a compiler warning; the class still parses
 * and parcels as written.
 */
@Deprecated
public class ECPMessageData implements Parcelable {
    // Model data
    private int mSN;
    private String mMobile;
    private String mBatchID;
    private int mMsgType;
    private String mMsgContent;
    private String mContent2;
    private String mCreateTime;
    private int mReplyCount;
    private String mChannelID;
    private int mAgreeCount;
    private boolean mIsFollow;
    private boolean mIsReadOnly;
    private boolean mIsAgree;

    // Construct
    public ECPMessageData(){
        // Text fields start as empty strings and counters as zero, so a record built from sparse
        // JSON has no null text; the message type alone starts at 1, the same value the parser
        // passes as its fallback.
        mSN = 0;
        mMobile = "";
        mBatchID = "";
        mMsgType = 1;
        mMsgContent = "";
        mContent2 = "";
        mCreateTime = "";
        mReplyCount = 0;
        mChannelID = "";
        mAgreeCount = 0;
        mIsFollow = false;
        mIsReadOnly = false;
        mIsAgree = false;
    }

    // Getter / Setter
    public int getSN() {
        return mSN;
    }

    public void setSN(int sN) {
        mSN = sN;
    }

    public String getMobile() {
        return mMobile;
    }

    public void setMobile(String mobile) {
        mMobile = mobile;
    }

    public String getBatchID() {
        return mBatchID;
    }

    public void setBatchID(String batchID) {
        mBatchID = batchID;
    }

    public int getMsgType() {
        return mMsgType;
    }

    public void setMsgType(int msgType) {
        mMsgType = msgType;
    }

    public String getMsgContent() {
        return mMsgContent;
    }

    public void setMsgContent(String msgContent) {
        mMsgContent = msgContent;
    }

    public String getContent2() {
        return mContent2;
    }

    public void setContent2(String content2) {
        mContent2 = content2;
    }

    public String getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(String createTime) {
        mCreateTime = createTime;
    }

    public int getReplyCount() {
        return mReplyCount;
    }

    public void setReplyCount(int replyCount) {
        mReplyCount = replyCount;
    }

    public String getChannelID() {
        return mChannelID;
    }

    public void setChannelID(String channelID) {
        mChannelID = channelID;
    }

    public int getAgreeCount() {
        return mAgreeCount;
    }

    public void setAgreeCount(int agreeCount) {
        mAgreeCount = agreeCount;
    }

    public boolean isIsFollow() {
        return mIsFollow;
    }

    public void setIsFollow(boolean isFollow) {
        mIsFollow = isFollow;
    }

    public boolean isIsReadOnly() {
        return mIsReadOnly;
    }

    public void setIsReadOnly(boolean isReadOnly) {
        mIsReadOnly = isReadOnly;
    }

    public boolean isIsAgree() {
        return mIsAgree;
    }

    public void setIsAgree(boolean isAgree) {
        mIsAgree = isAgree;
    }


    // Parcel
    public int describeContents() {
        // Zero tells Android the flattened form holds no file descriptors.
        return 0;
    }

    /**
     * The order here is the wire format: the Parcel constructor below reads the same fields in the
     * same sequence, so a field added to one side but not the other shifts every later value.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mSN);
        dest.writeString(mMobile);
        dest.writeString(mBatchID);
        dest.writeInt(mMsgType);
        dest.writeString(mMsgContent);
        dest.writeString(mContent2);
        dest.writeString(mCreateTime);
        dest.writeInt(mReplyCount);
        dest.writeString(mChannelID);
        dest.writeInt(mAgreeCount);

        // The flags go in the order agree, follow, read-only, which differs from their declaration
        // order; the reader unpacks index 0, 1 and 2 in this same order.
        boolean[] booleanArray = {mIsAgree, mIsFollow, mIsReadOnly};
        dest.writeBooleanArray(booleanArray);
    }
    /**
     * Android looks up this public static field by the name CREATOR to rebuild instances from a
     * parcel.
     */
    public static final Parcelable.Creator<ECPMessageData> CREATOR = new Parcelable.Creator<ECPMessageData>() {
        public ECPMessageData createFromParcel(Parcel in) {
            return new ECPMessageData(in);
        }

        public ECPMessageData[] newArray(int size) {
            return new ECPMessageData[size];
        }
    };
    private ECPMessageData(Parcel in) {
        mSN = in.readInt();
        mMobile = in.readString();
        mBatchID = in.readString();
        mMsgType = in.readInt();
        mMsgContent = in.readString();
        mContent2 = in.readString();
        mCreateTime = in.readString();
        mReplyCount = in.readInt();
        mChannelID = in.readString();
        mAgreeCount = in.readInt();

        // Android's readBooleanArray throws when the stored length differs from the target
        // array's, so this size must stay equal to the three values written.
        boolean[] booleanArray = new boolean[3];
        in.readBooleanArray(booleanArray);
        mIsAgree = booleanArray[0];
        mIsFollow = booleanArray[1];
        mIsReadOnly = booleanArray[2];
    }


    // Parsing
    public static ECPMessageData parseDataFromJsonNode(JsonNode dataNode){
        ECPMessageData data = new ECPMessageData();

        try {
            // isInt rejects strings and non-integer numbers, so an SN of 42 sets 42 while an SN of
            // "42" leaves the default 0.
            if (dataNode.has("SN") && dataNode.get("SN").isInt()) {
                data.setSN(dataNode.get("SN").asInt(0));
            }
            // A JSON null or a number here fails isTextual and leaves the empty-string default.
            if (dataNode.has("Mobile") && dataNode.get("Mobile").isTextual()) {
                data.setMobile(dataNode.get("Mobile").asText());
            }
            if (dataNode.has("BatchID") && dataNode.get("BatchID").isTextual()) {
                data.setBatchID(dataNode.get("BatchID").asText());
            }
            if (dataNode.has("MsgType") && dataNode.get("MsgType").isInt()) {
                data.setMsgType(dataNode.get("MsgType").asInt(1));
            }
            if (dataNode.has("MsgContent") && dataNode.get("MsgContent").isTextual()) {
                data.setMsgContent(dataNode.get("MsgContent").asText());
            }
            if (dataNode.has("Content2") && dataNode.get("Content2").isTextual()) {
                data.setContent2(dataNode.get("Content2").asText());
            }
            if (dataNode.has("CreateTime") && dataNode.get("CreateTime").isTextual()) {
                data.setCreateTime(dataNode.get("CreateTime").asText());
            }
            if (dataNode.has("ReplyCount") && dataNode.get("ReplyCount").isInt()) {
                data.setReplyCount(dataNode.get("ReplyCount").asInt(0));
            }
            if (dataNode.has("ChannelID") && dataNode.get("ChannelID").isTextual()) {
                data.setChannelID(dataNode.get("ChannelID").asText());
            }
            if (dataNode.has("AgreeCount") && dataNode.get("AgreeCount").isInt()) {
                data.setAgreeCount(dataNode.get("AgreeCount").asInt(0));
            }
            // Only JSON true or false is accepted; 1 or the string "true" leaves the flag false.
            if (dataNode.has("IsFollow") && dataNode.get("IsFollow").isBoolean()) {
                data.setIsFollow(dataNode.get("IsFollow").asBoolean(false));
            }
            if (dataNode.has("IsReadOnly") && dataNode.get("IsReadOnly").isBoolean()) {
                data.setIsReadOnly(dataNode.get("IsReadOnly").asBoolean(false));
            }
            if (dataNode.has("IsAgree") && dataNode.get("IsAgree").isBoolean()) {
                data.setIsAgree(dataNode.get("IsAgree").asBoolean(false));
            }

        } catch(Exception e){
            // A failure such as a null dataNode is printed and swallowed, and the object is
            // returned with whatever fields were set before it, all defaults in the null case.
            e.printStackTrace();
        }

        return  data;
    }

    public static ArrayList<ECPMessageData> parseDataFromJsonArrayNodes(JsonNode dataArrayNode){
        ArrayList<ECPMessageData> array = new ArrayList<ECPMessageData>();
        try {
            JsonNode jsonNode;
            ECPMessageData data;
            // A non-array node, including a single object, yields an empty list rather than one
            // record.
            if (dataArrayNode.isArray()) {
                Iterator<JsonNode> ite = dataArrayNode.elements();
                while (ite.hasNext()) {
                    // The inner catch keeps one failing element from ending the loop; the outer
                    // one covers a null argument, which returns the empty list.
                    try {
                        jsonNode = ite.next();
                        data = ECPMessageData.parseDataFromJsonNode(jsonNode);
                        // Every element adds a record, even a non-object one: for [{"SN":1}, 5]
                        // the second entry is all defaults because has finds no keys on a number
                        // node.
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

}
