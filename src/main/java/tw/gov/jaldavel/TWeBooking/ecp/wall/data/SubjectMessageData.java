/*
 * Holds one wall subject message: sender mobile, batch id, message type, two content strings,
 * creation time, reply and agree counts, channel id, and three flags. It converts between JSON,
 * Parcel and plain getters and setters. pareDataFromJsonNode starts from a default instance and
 * keeps each default when its key is missing or holds another JSON type. writeToParcel and the
 * private Parcel constructor must handle the fields in the same order. The three flags travel
 * together as a single three-element boolean array.
 */
package tw.gov.jaldavel.TWeBooking.ecp.wall.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.JsonNode;

public class SubjectMessageData implements Parcelable {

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

    public SubjectMessageData() {
        super();
        mMobile = "";
        mBatchID = "";
        // The message type defaults to 1 rather than 0, the same value pareDataFromJsonNode passes
        // as the asInt fallback.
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

    public String getMsgContent() {
        return mMsgContent;
    }

    public void setMsgContent(String mMsgContent) {
        this.mMsgContent = mMsgContent;
    }

    public String getMobile() {
        return mMobile;
    }

    public void setMobile(String mMobile) {
        this.mMobile = mMobile;
    }

    public String getBatchID() {
        return mBatchID;
    }

    public void setBatchID(String mBatchID) {
        this.mBatchID = mBatchID;
    }

    public int getMsgType() {
        return mMsgType;
    }

    public void setMsgType(int mMsgType) {
        this.mMsgType = mMsgType;
    }

    public String getContent2() {
        return mContent2;
    }

    public void setContent2(String mContent2) {
        this.mContent2 = mContent2;
    }

    public String getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(String mCreateTime) {
        this.mCreateTime = mCreateTime;
    }

    public int getReplyCount() {
        return mReplyCount;
    }

    public void setReplyCount(int mReplyCount) {
        this.mReplyCount = mReplyCount;
    }

    public String getChannelID() {
        return mChannelID;
    }

    public void setChannelID(String mChannelID) {
        this.mChannelID = mChannelID;
    }

    public int getAgreeCount() {
        return mAgreeCount;
    }

    public void setAgreeCount(int mAgreeCount) {
        this.mAgreeCount = mAgreeCount;
    }

    public boolean getIsFollow() {
        return mIsFollow;
    }

    public void setIsFollow(boolean mIsFollow) {
        this.mIsFollow = mIsFollow;
    }

    public boolean getIsReadOnly() {
        return mIsReadOnly;
    }

    public void setIsReadOnly(boolean mIsReadOnly) {
        this.mIsReadOnly = mIsReadOnly;
    }

    public boolean getIsAgree() {
        return mIsAgree;
    }

    public void setIsAgree(boolean mIsAgree) {
        this.mIsAgree = mIsAgree;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order in the Parcel constructor; adding, removing or
        // reordering a field means changing both places in step.
        dest.writeString(mMobile);
        dest.writeString(mBatchID);
        dest.writeInt(mMsgType);
        dest.writeString(mMsgContent);
        dest.writeString(mContent2);
        dest.writeString(mCreateTime);
        dest.writeInt(mReplyCount);
        dest.writeString(mChannelID);
        dest.writeInt(mAgreeCount);

        // Index 0 is follow, 1 is read-only, and 2 is agree; the constructor unpacks them by these
        // positions.
        boolean[] booleanArray = {mIsFollow, mIsReadOnly, mIsAgree};
        dest.writeBooleanArray(booleanArray);
    }

    public static final Parcelable.Creator<SubjectMessageData> CREATOR
            = new Parcelable.Creator<SubjectMessageData>() {
        @Override
        public SubjectMessageData createFromParcel(Parcel in) {
            return new SubjectMessageData(in);
        }

        @Override
        public SubjectMessageData[] newArray(int size) {
            return new SubjectMessageData[size];
        }
    };

    /**
     * Parses one JSON object into a new instance; any exception is printed and the partly filled
     * instance is still returned.
     */
    public static SubjectMessageData pareDataFromJsonNode(JsonNode dataNode) {
        SubjectMessageData data = new SubjectMessageData();

        try {
            if (dataNode.has("Mobile") && dataNode.get("Mobile").isTextual()) {
                data.setMobile(dataNode.get("Mobile").asText());
            }

            if (dataNode.has("BatchID") && dataNode.get("BatchID").isTextual()) {
                data.setBatchID(dataNode.get("BatchID").asText());
            }

            if (dataNode.has("MsgType") && dataNode.get("MsgType").isInt()) {
                // Once isInt passes, asInt returns the node's own value; a value such as 2.0 or
                // "2" fails isInt and leaves the default 1.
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
                // The counts follow the same rule: a non-int value such as "5" leaves the count at
                // 0.
                data.setReplyCount(dataNode.get("ReplyCount").asInt(0));
            }

            if (dataNode.has("ChannelID") && dataNode.get("ChannelID").isTextual()) {
                data.setChannelID(dataNode.get("ChannelID").asText());
            }

            if (dataNode.has("AgreeCount") && dataNode.get("AgreeCount").isInt()) {
                data.setAgreeCount(dataNode.get("AgreeCount").asInt(0));
            }

            if (dataNode.has("IsFollow") && dataNode.get("IsFollow").isBoolean()) {
                // Only a JSON boolean is accepted; the string "true" fails isBoolean and leaves
                // the flag false.
                data.setIsFollow(dataNode.get("IsFollow").asBoolean(false));
            }

            if (dataNode.has("IsReadOnly") && dataNode.get("IsReadOnly").isBoolean()) {
                data.setIsReadOnly(dataNode.get("IsReadOnly").asBoolean(false));
            }

            if (dataNode.has("IsAgree") && dataNode.get("IsAgree").isBoolean()) {
                data.setIsAgree(dataNode.get("IsAgree").asBoolean(false));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    private SubjectMessageData(Parcel in) {
        mMobile = in.readString();
        mBatchID = in.readString();
        mMsgType = in.readInt();
        mMsgContent = in.readString();
        mContent2 = in.readString();
        mCreateTime = in.readString();
        mReplyCount = in.readInt();
        mChannelID = in.readString();
        mAgreeCount = in.readInt();

        // The array length must match the three flags written, because readBooleanArray throws
        // when the parcelled length differs from the array passed in.
        boolean[] booleanArray = new boolean[3];
        in.readBooleanArray(booleanArray);
        // The indices match the packing order in writeToParcel: follow, then read-only, then
        // agree.
        mIsFollow = booleanArray[0];
        mIsReadOnly = booleanArray[1];
        mIsAgree = booleanArray[2];
    }
}
