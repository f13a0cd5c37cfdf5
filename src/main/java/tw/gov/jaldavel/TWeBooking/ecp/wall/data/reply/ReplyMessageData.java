/*
 * Holds one reply message. It is built either through the default constructor and setters or from
 * a JSON object by pareDataFromJsonNode, and it is passed between Android components as a
 * Parcelable. Any field that the JSON lacks, or that has the wrong JSON type, keeps the
 * constructor default. writeToParcel and the private Parcel constructor must handle the same
 * fields in the same order. pareDataFromJsonNode sets no channel ID, so that field stays empty
 * unless setChannelID is called.
 */
package tw.gov.jaldavel.TWeBooking.ecp.wall.data.reply;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.JsonNode;

public class ReplyMessageData implements Parcelable{

    /**
     * User no
     */
    private int mUserNo;

    /**
     * The message batch ID
     */
    private String mBatchID;

    /**
     * The message type
     */
    private int mMsgType;

    /**
     * The message content
     */
    private String mMsgContent;

    /**
     * Message content2
     * The text message that the user input.
     * Can be empty.
     */
    private String mContent2;

    /**
     * The message create time
     */
    private String mCreateTime;

    /**
     * Message mobile number
     */
    private String mMobile;

    /**
     * If has been liked.
     */
    private boolean mIsLike;

    /**
     * Number of people who have liked this message
     */
    private int mLikeCount;

    /**
     * The channel ID
     */
    private String mChannelID;


    /**
     * Strings start empty rather than null and the message type starts at 1. These defaults
     * survive every field that pareDataFromJsonNode skips.
     */
    public ReplyMessageData()
    {
        mUserNo = 0;
        mMobile = "";
        mBatchID = "";
        mMsgType = 1;
        mMsgContent = "";
        mContent2 = "";
        mCreateTime = "";
        mIsLike = false;
        mLikeCount = 0;
        mChannelID = "";
    }

    public int getUserNo() {
        return mUserNo;
    }

    public void setUserNo(int userNo) {
        this.mUserNo = userNo;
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

    public String getMsgContent() {
        return mMsgContent;
    }

    public void setMsgContent(String mMsgContent) {
        this.mMsgContent = mMsgContent;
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

    public void setIsLike(boolean like)
    {
        mIsLike = like;
    }

    public boolean getIsLike()
    {
        return mIsLike;
    }

    public void setLikeCount(int number)
    {
        mLikeCount = number;
    }

    public int getLikeCount()
    {
        return mLikeCount;
    }

    public void setChannelID(String channelID)
    {
        mChannelID = channelID;
    }

    public String getChannelID()
    {
        return mChannelID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of these writes is the parcel layout: mobile, batch ID, type, content, Content2,
     * create time, like count, like flag, channel ID, then user number. The user number is
     * declared first but written last. The Parcel constructor must read in this exact order, or
     * every later value shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mMobile);
        dest.writeString(mBatchID);
        dest.writeInt(mMsgType);
        dest.writeString(mMsgContent);
        dest.writeString(mContent2);
        dest.writeString(mCreateTime);
        dest.writeInt(mLikeCount);
        // The flag is written as a one-element array, so the reader must pass an array of length 1
        // to readBooleanArray.
        dest.writeBooleanArray(new boolean[] { mIsLike });
        dest.writeString(mChannelID);
        dest.writeInt(mUserNo);
    }


    /**
     * Mirrors writeToParcel step for step. Adding a field means adding it at the same position on
     * both sides.
     */
    private ReplyMessageData(Parcel in)
    {
        mMobile = in.readString();
        mBatchID = in.readString();
        mMsgType = in.readInt();
        mMsgContent = in.readString();
        mContent2 = in.readString();
        mCreateTime = in.readString();
        mLikeCount = in.readInt();
        // Must have length 1 to match the single-element array written in writeToParcel.
        boolean[] booleanArray = new boolean[1];
        in.readBooleanArray(booleanArray);
        mIsLike = booleanArray[0];

        mChannelID = in.readString();
        mUserNo = in.readInt();
    }


    public static final Creator<ReplyMessageData> CREATOR = new Creator<ReplyMessageData>() {
        @Override
        public ReplyMessageData createFromParcel(Parcel in) {
            return new ReplyMessageData(in);
        }

        @Override
        public ReplyMessageData[] newArray(int size) {
            return new ReplyMessageData[size];
        }
    };



    /**
     * Copies each field only when its key exists with the expected JSON type. For example,
     * "MsgType":"2" is textual, not an int, so the type stays 1. A null dataNode makes has() throw
     * inside the try. The exception is printed and a default-filled object is still returned, as
     * is a partly filled one after any other exception.
     */
    public static ReplyMessageData pareDataFromJsonNode(JsonNode dataNode)
    {
        ReplyMessageData data = new ReplyMessageData();
        try {
            if(dataNode.has("Mobile") && dataNode.get("Mobile").isTextual())
            {
                data.setMobile(dataNode.get("Mobile").asText());
            }

            if(dataNode.has("BatchID") && dataNode.get("BatchID").isTextual())
            {
                data.setBatchID(dataNode.get("BatchID").asText());
            }

            // isInt() accepts only int-sized integer nodes, so longs and decimals are skipped. The
            // default in asInt(1) is therefore never reached.
            if(dataNode.has("MsgType") && dataNode.get("MsgType").isInt())
            {
                data.setMsgType(dataNode.get("MsgType").asInt(1));
            }

            if(dataNode.has("MsgContent") && dataNode.get("MsgContent").isTextual())
            {
                data.setMsgContent(dataNode.get("MsgContent").asText());
            }

            if(dataNode.has("Content2") && dataNode.get("Content2").isTextual())
            {
                data.setContent2(dataNode.get("Content2").asText());
            }

            if(dataNode.has("CreateTime") && dataNode.get("CreateTime").isTextual())
            {
                data.setCreateTime(dataNode.get("CreateTime").asText());
            }

            // The flag is set only when IsAgree evaluates to true; an absent or false value leaves
            // the default false. Jackson's asBoolean also reads the text "true" and non-zero
            // numbers as true.
            if(dataNode.has("IsAgree") && dataNode.get("IsAgree").asBoolean(false))
            {
                data.setIsLike(dataNode.get("IsAgree").asBoolean(false));
            }

            // The server's AgreeCount becomes the like count, and UserNo below follows the same
            // int-only rule.
            if(dataNode.has("AgreeCount") && dataNode.get("AgreeCount").isInt())
            {
                data.setLikeCount(dataNode.get("AgreeCount").asInt(0));
            }

            if(dataNode.has("UserNo") && dataNode.get("UserNo").isInt())
            {
                data.setUserNo(dataNode.get("UserNo").asInt(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return data;
    }
}
