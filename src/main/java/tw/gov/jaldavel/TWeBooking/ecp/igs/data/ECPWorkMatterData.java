/*
 * Holds one work-notice record: its text, optional media file, deadline, timestamps, status and
 * three participant counts. It can be built three ways: with defaults through the public
 * constructor, from a Jackson JsonNode through parseDataFromJsonNode, or from an Android Parcel
 * through CREATOR. parseDataFromJsonArrayNodes hands each element of a JSON array to
 * parseDataFromJsonNode, so both JSON paths follow the same per-field rules. writeToParcel and the
 * private Parcel constructor must handle the fourteen fields in the same order, with the same int
 * or string calls, because a Parcel carries no field names.
 */
package tw.gov.jaldavel.TWeBooking.ecp.igs.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Iterator;

/**
 *
 * 主旨：ECP 工作佈告資料物件
 *
 */

public class ECPWorkMatterData implements Parcelable {

    /** 流水號 */
    private int mNo;

    /** 工作 ID */
    private String mWorkID;

    /** 使用者編號 */
    private int mUserNo;

    /** 文字內容 */
    private String mTextContent;

    /** 多媒體類型 (沒有的話填 0) */
    private int mMediaType;

    /** 多媒體檔名稱 */
    private String mMediaFileName;

    /** 多媒體檔名顯示名稱  */
    private String mMediaFileShowName;

    /** 截止時間 */
    private String mDeadLine;

    /** 建立時間 */
    private String mCreateTime;

    /** 更新時間 */
    private String mUpdateTime;

    /** 工作狀態 */
    private int mStatus;

    /** 此工作工作佈告欄的人數 */
    private int mWorkUserCount;

    /** 此工作正在進行的人數 */
    private int mWorkingUserCount;

    /** 此工作完成的人數 */
    private int mFinishedUserCount;


    /**
     * 建構函式
     */
    public ECPWorkMatterData() {

        // Each string starts empty and each int starts at 0. An object built here, or one the
        // parsers return for a key the JSON lacks, therefore gives empty text rather than null
        // from its getters.
        this.mNo = 0;
        this.mWorkID = "";
        this.mUserNo = 0;
        this.mTextContent = "";
        this.mMediaType = 0;
        this.mMediaFileName = "";
        this.mMediaFileShowName = "";
        this.mDeadLine = "";
        this.mCreateTime = "";
        this.mUpdateTime = "";
        this.mStatus = 0;
        this.mWorkUserCount = 0;
        this.mWorkingUserCount = 0;
        this.mFinishedUserCount = 0;
    }

    /**
     * Returns 0 because the object holds only ints and strings, with no file descriptors to flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // write each field in order
        dest.writeInt(mNo);
        // This sequence is the Parcel layout: No, WorkID, UserNo, TextContent, MediaType, the two
        // file names, DeadLine, the two times, Status, then the three counts. A new field must go
        // at the same position in the Parcel constructor.
        dest.writeString(mWorkID);
        dest.writeInt(mUserNo);
        dest.writeString(mTextContent);
        dest.writeInt(mMediaType);
        dest.writeString(mMediaFileName);
        dest.writeString(mMediaFileShowName);
        dest.writeString(mDeadLine);
        dest.writeString(mCreateTime);
        dest.writeString(mUpdateTime);
        dest.writeInt(mStatus);
        dest.writeInt(mWorkUserCount);
        dest.writeInt(mWorkingUserCount);
        dest.writeInt(mFinishedUserCount);
    }

    /**
     * Parcelable needs this static CREATOR so the framework can rebuild instances.
     * createFromParcel delegates to the private constructor.
     */
    public static final Parcelable.Creator<ECPWorkMatterData> CREATOR = new Parcelable.Creator<ECPWorkMatterData>() {
        @Override
        public ECPWorkMatterData createFromParcel(Parcel in) {
            return new ECPWorkMatterData(in);
        }

        @Override
        public ECPWorkMatterData[] newArray(int size) {
            return new ECPWorkMatterData[size];
        }
    };

    /**
     * Reads must match writeToParcel one for one. If two int reads were swapped, the two values
     * would be exchanged without any error. A string written as null reads back as null, bypassing
     * the empty defaults.
     */
    private ECPWorkMatterData(Parcel in) {

        this.mNo = in.readInt();
        this.mWorkID = in.readString();
        this.mUserNo = in.readInt();
        this.mTextContent = in.readString();
        this.mMediaType = in.readInt();
        this.mMediaFileName = in.readString();
        this.mMediaFileShowName = in.readString();
        this.mDeadLine = in.readString();
        this.mCreateTime = in.readString();
        this.mUpdateTime = in.readString();
        this.mStatus = in.readInt();
        this.mWorkUserCount = in.readInt();
        this.mWorkingUserCount = in.readInt();
        this.mFinishedUserCount = in.readInt();
    }

    /**
     * 從 JsonNode 中解析 ECPWorkMatterData 內容
     * @param dataNode JsonNode 實體，必須為有包含 ECPWorkMatterData 的內容
     * @return ECPWorkMatterData 實體，解析失敗則傳回預設的實體
     */
    public static ECPWorkMatterData parseDataFromJsonNode(JsonNode dataNode) {

        // Starting from the defaults means any key that is absent or has the wrong JSON type keeps
        // 0 or empty text.
        ECPWorkMatterData data = new ECPWorkMatterData();

        // A null dataNode makes the first has() call throw. The catch then returns the all-default
        // object. An exception partway through keeps the fields already set.
        try {

            /** 流水號 */
            if (dataNode.has("No") && dataNode.get("No").isInt()) {
                // isInt() is true only for integer nodes that fit in an int. "No": "12", 12.5 or
                // 3000000000 is skipped and mNo stays 0.
                data.setNo(dataNode.get("No").asInt());
            }

            /** 工作 ID */
            if (dataNode.has("WorkID") && dataNode.get("WorkID").isTextual()) {
                // isTextual() rejects JSON null and numbers. "WorkID": null or 7 leaves the empty
                // default, not the text "null" or "7".
                data.setWorkID(dataNode.get("WorkID").asText());
            }

            /** 使用者編號 */
            if (dataNode.has("UserNo") && dataNode.get("UserNo").isInt()) {
                data.setUserNo(dataNode.get("UserNo").asInt(0));
            }

            /** 文字內容 */
            if (dataNode.has("TextContent") && dataNode.get("TextContent").isTextual()) {
                data.setTextContent(dataNode.get("TextContent").asText());
            }

            /** 多媒體類型 (沒有的話填 0) */
            if (dataNode.has("MediaType") && dataNode.get("MediaType").isInt()) {
                data.setMediaType(dataNode.get("MediaType").asInt(0));
            }

            /** 多媒體檔名稱 */
            if (dataNode.has("MediaFileName") && dataNode.get("MediaFileName").isTextual()) {
                data.setMediaFileName(dataNode.get("MediaFileName").asText());
            }

            /** 多媒體檔名顯示名稱  */
            if (dataNode.has("MediaFileShowName") && dataNode.get("MediaFileShowName").isTextual()) {
                data.setMediaFileShowName(dataNode.get("MediaFileShowName").asText());
            }

            /** 截止時間 */
            if (dataNode.has("DeadLine") && dataNode.get("DeadLine").isTextual()) {
                data.setDeadLine(dataNode.get("DeadLine").asText());
            }

            /** 建立時間 */
            if (dataNode.has("CreateTime") && dataNode.get("CreateTime").isTextual()) {
                data.setCreateTime(dataNode.get("CreateTime").asText());
            }

            /** 更新時間 */
            if (dataNode.has("UpdateTime") && dataNode.get("UpdateTime").isTextual()) {
                data.setUpdateTime(dataNode.get("UpdateTime").asText());
            }

            /** 工作狀態 */
            if (dataNode.has("Status") && dataNode.get("Status").isInt()) {
                data.setStatus(dataNode.get("Status").asInt(0));
            }

            /** 此工作工作佈告欄的人數 */
            if (dataNode.has("WorkUserCount") && dataNode.get("WorkUserCount").isInt()) {
                // The three counts are copied as sent. Nothing here checks that the working and
                // finished counts stay within WorkUserCount.
                data.setWorkUserCount(dataNode.get("WorkUserCount").asInt(0));
            }

            /** 此工作正在進行的人數 */
            if (dataNode.has("WorkingUserCount") && dataNode.get("WorkingUserCount").isInt()) {
                data.setWorkingUserCount(dataNode.get("WorkingUserCount").asInt(0));
            }

            /** 此工作完成的人數 */
            if (dataNode.has("FinishedUserCount") && dataNode.get("FinishedUserCount").isInt()) {
                data.setFinishedUserCount(dataNode.get("FinishedUserCount").asInt(0));
            }

        } catch (Exception e) {

            // The failure is only logged, and no exception reaches the caller.
            e.printStackTrace();
        }

        return data;
    }

    /**
     * 從 JsonNode 中解析 ECPWorkMatterData Array 內容
     * @param dataArrayNode JsonNode 陣列實體，必須為有包含 ECPWorkMatterData 的內容
     * @return ArrayList ECPWorkMatterData 實體陣列，解析失敗則傳回預設的陣列
     */
    public static ArrayList<ECPWorkMatterData> parseDataFromJsonArrayNodes(JsonNode dataArrayNode) {

        // This list is returned as is when dataArrayNode is null or not an array, so callers get
        // an empty list, never null.
        ArrayList<ECPWorkMatterData> array = new ArrayList<ECPWorkMatterData>();

        try {

            // An object or text node fails this test and yields the empty list without an error.
            if (dataArrayNode.isArray()) {

                Iterator<JsonNode> ite = dataArrayNode.elements();

                // parse each array item into data object
                while (ite.hasNext()) {

                    try {

                        JsonNode jsonNode = ite.next();

                        // parseDataFromJsonNode catches its own exceptions and always returns an
                        // object. A number or string element has none of the keys and becomes an
                        // all-default entry. For [ {"No":1}, 5 ] the list has two items, with mNo
                        // values 1 and 0.
                        ECPWorkMatterData data = parseDataFromJsonNode(jsonNode);

                        // if the new parsed data has no data, it will be just default value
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

    public int getNo(){

        return mNo;
    }

    public void setNo(int no){

        this.mNo = no;
    }

    public String getWorkID(){

        return mWorkID;
    }

    public void setWorkID(String workID){

        this.mWorkID = workID;
    }

    public int getUserNo(){

        return mUserNo;
    }

    public void setUserNo(int userNo){

        this.mUserNo = userNo;
    }

    public String getTextContent(){

        return mTextContent;
    }

    public void setTextContent(String textContent){

        this.mTextContent = textContent;
    }

    /**
     * 0 means no media, per the field note. The constructor and the parser both leave it at 0 when
     * nothing is given.
     */
    public int getMediaType(){

        return mMediaType;
    }

    public void setMediaType(int mediaType){

        this.mMediaType = mediaType;
    }

    public String getMediaFileName(){

        return mMediaFileName;
    }

    public void setMediaFileName(String mediaFileName){

        this.mMediaFileName = mediaFileName;
    }

    public String getMediaFileShowName(){

        return mMediaFileShowName;
    }

    public void setMediaFileShowName(String mediaFileShowName){

        this.mMediaFileShowName = mediaFileShowName;
    }

    public String getDeadLine(){

        return mDeadLine;
    }

    public void setDeadLine(String deadLine){

        this.mDeadLine = deadLine;
    }

    public String getCreateTime(){

        return mCreateTime;
    }

    public void setCreateTime(String createTime){

        this.mCreateTime = createTime;
    }

    public String getUpdateTime(){

        return mUpdateTime;
    }

    public void setUpdateTime(String updateTime){

        this.mUpdateTime = updateTime;
    }

    /**
     * Status is the raw int from the server. This class maps it to no named states.
     */
    public int getStatus(){

        return mStatus;
    }

    public void setStatus(int status){

        this.mStatus = status;
    }

    public int getWorkUserCount(){

        return mWorkUserCount;
    }

    public void setWorkUserCount(int workUserCount){

        this.mWorkUserCount = workUserCount;
    }

    public int getWorkingUserCount(){

        return mWorkingUserCount;
    }

    public void setWorkingUserCount(int workingUserCount){

        this.mWorkingUserCount = workingUserCount;
    }

    /**
     * Getters return the stored field. A string field is null only if a setter or a Parcel read
     * put null there.
     */
    public int getFinishedUserCount(){

        return mFinishedUserCount;
    }

    public void setFinishedUserCount(int finishedUserCount){

        this.mFinishedUserCount = finishedUserCount;
    }
}
