/*
 * Holds one channel reply: mobile, batch ID, message type and content, a second content string,
 * creation time, an agree count and an agree flag. It is built from Jackson JSON and passed
 * between Android components as a Parcelable. parseDataFromJsonArrayNodes walks a JSON array and
 * calls parseDataFromJsonNode on each element. CREATOR rebuilds instances through the private
 * Parcel constructor. That constructor and writeToParcel must handle the fields in the same order
 * and with the same types, because a Parcel carries no field names.
 */
package tw.gov.jaldavel.TWeBooking.ecp.igs.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Iterator;

public class ECPChannelReplyData implements Parcelable {
    private String mMobile;
    private String mBatchID;
    private int mMsgType;
    private String mMsgContent;
    private String mContent2;
    private String mCreateTime;
    private int mAgreeCount;
    private boolean mIsAgree;

    /**
     * These defaults, including message type 1, are what a parsed object keeps for any key the
     * JSON lacks or gives with the wrong type.
     */
    public ECPChannelReplyData() {
        mMobile = "";
        mBatchID = "";
        mMsgType = 1;
        mMsgContent = "";
        mContent2 = "";
        mCreateTime = "";
        mAgreeCount = 0;
        mIsAgree = false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout: Mobile, BatchID, MsgType, MsgContent, Content2,
        // CreateTime, AgreeCount, then the flag. A new field must be added at the same position in
        // the Parcel constructor.
        dest.writeString(mMobile);
        dest.writeString(mBatchID);
        dest.writeInt(mMsgType);
        dest.writeString(mMsgContent);
        dest.writeString(mContent2);
        dest.writeString(mCreateTime);
        dest.writeInt(mAgreeCount);
        // The single boolean goes out wrapped in a one-element array, so the reader must read it
        // back as an array of that same length.
        boolean[] booleanArray = {
                mIsAgree
        };
        dest.writeBooleanArray(booleanArray);
    }

    private ECPChannelReplyData(Parcel in) {
        mMobile = in.readString();
        mBatchID = in.readString();
        mMsgType = in.readInt();
        mMsgContent = in.readString();
        mContent2 = in.readString();
        mCreateTime = in.readString();
        mAgreeCount = in.readInt();

        // Sized to 1 to match the one-element array that writeToParcel writes.
        boolean[] booleanArray = new boolean[1];
        in.readBooleanArray(booleanArray);

        mIsAgree = booleanArray[0];
    }

    public static ECPChannelReplyData parseDataFromJsonNode(JsonNode dataNode) {
        ECPChannelReplyData data = new ECPChannelReplyData();
        try {
            // Each key is copied only when it is present with the expected JSON type. For example,
            // "MsgType": 2.0 is a double node, fails isInt and leaves the type at 1, and
            // "IsAgree": 1 fails isBoolean and leaves the flag false.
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
            if (dataNode.has("AgreeCount") && dataNode.get("AgreeCount").isInt()) {
                data.setAgreeCount(dataNode.get("AgreeCount").asInt(0));
            }
            if (dataNode.has("IsAgree") && dataNode.get("IsAgree").isBoolean()) {
                data.setIsAgree(dataNode.get("IsAgree").asBoolean(false));
            }
        } catch (Exception e) {
            // Any exception, such as a null dataNode failing on has(), is logged, and the object
            // is returned with whatever fields were set before it.
            e.printStackTrace();
        }
        return data;
    }

    public static ArrayList<ECPChannelReplyData> parseDataFromJsonArrayNodes(JsonNode dataArrayNode) {
        ArrayList<ECPChannelReplyData> array = new ArrayList<>();
        try {
            // Input that is not an array, such as an object node, gives an empty list rather than
            // null.
            if (dataArrayNode.isArray()) {
                Iterator<JsonNode> ite = dataArrayNode.elements();
                while (ite.hasNext()) {
                    try {
                        // To access the Object in {} block
                        JsonNode jsonNode = ite.next();
                        // A JSON null or plain-value element has no fields, so it still adds an
                        // all-default entry. For example, [{"Mobile":"x"}, null] yields two
                        // replies, the second with every default.
                        ECPChannelReplyData data = parseDataFromJsonNode(jsonNode);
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

    public int getAgreeCount() {
        return mAgreeCount;
    }

    public void setAgreeCount(int agreeCount) {
        mAgreeCount = agreeCount;
    }

    public boolean isIsAgree() {
        return mIsAgree;
    }

    public void setIsAgree(boolean isAgree) {
        mIsAgree = isAgree;
    }

    /**
     * Android uses this to rebuild instances from a Parcel and to allocate typed arrays of them.
     */
    public static final Creator<ECPChannelReplyData> CREATOR = new Creator<ECPChannelReplyData>() {
        @Override
        public ECPChannelReplyData createFromParcel(Parcel in) {
            return new ECPChannelReplyData(in);
        }

        @Override
        public ECPChannelReplyData[] newArray(int size) {
            return new ECPChannelReplyData[size];
        }
    };
}
