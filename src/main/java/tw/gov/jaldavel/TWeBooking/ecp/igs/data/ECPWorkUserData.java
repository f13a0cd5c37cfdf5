/*
 * Holds one participant's entry on a work notice: the worker's user number, their status and reply
 * text, plus timestamps kept as strings. It has the same three construction paths and per-field
 * JSON rules as ECPWorkMatterData. These are defaults from the public constructor, values from a
 * JsonNode via parseDataFromJsonNode (also used for each array element by
 * parseDataFromJsonArrayNodes), and a round trip through an Android Parcel. The eight fields,
 * three ints and five strings, must be written and read in one fixed order.
 */
package tw.gov.jaldavel.TWeBooking.ecp.igs.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Iterator;

/**
 *
 * 主旨：ECP 工作佈告欄資料物件
 *
 */

public class ECPWorkUserData implements Parcelable {

    /** 流水號 */
    private int mNo;

    /** 工作 ID */
    private String mWorkID;

    /** 工作者使用者編號 */
    private int mWorkUserNo;

    /** 工作狀態 */
    private int mStatus;

    /** 回應內容 */
    private String mResponseContent;

    /** 回應時間 */
    private String mResponseTime;

    /** 建立時間 */
    private String mCreateTime;

    /** 更新時間 */
    private String mUpdateTime;

    /**
     * 建構函式
     */
    public ECPWorkUserData() {

        // Strings start empty and ints at 0. Getters on a default or partly parsed object then
        // give empty text rather than null.
        this.mNo = 0;
        this.mWorkID = "";
        this.mWorkUserNo = 0;
        this.mStatus = 0;
        this.mResponseContent = "";
        this.mResponseTime = "";
        this.mCreateTime = "";
        this.mUpdateTime = "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // write each field in order
        dest.writeInt(mNo);
        // This is the Parcel layout: No, WorkID, WorkUserNo, Status, ResponseContent,
        // ResponseTime, CreateTime, UpdateTime. The Parcel constructor below must read in this
        // exact order.
        dest.writeString(mWorkID);
        dest.writeInt(mWorkUserNo);
        dest.writeInt(mStatus);
        dest.writeString(mResponseContent);
        dest.writeString(mResponseTime);
        dest.writeString(mCreateTime);
        dest.writeString(mUpdateTime);
    }

    public static final Parcelable.Creator<ECPWorkUserData> CREATOR = new Parcelable.Creator<ECPWorkUserData>() {
        @Override
        public ECPWorkUserData createFromParcel(Parcel in) {
            return new ECPWorkUserData(in);
        }

        @Override
        public ECPWorkUserData[] newArray(int size) {
            return new ECPWorkUserData[size];
        }
    };

    /**
     * This mirrors writeToParcel read for read. Moving one line shifts every later value into the
     * wrong field.
     */
    private ECPWorkUserData(Parcel in) {

        this.mNo = in.readInt();
        this.mWorkID = in.readString();
        this.mWorkUserNo = in.readInt();
        this.mStatus = in.readInt();
        this.mResponseContent = in.readString();
        this.mResponseTime = in.readString();
        this.mCreateTime = in.readString();
        this.mUpdateTime = in.readString();
    }

    /**
     * 從 JsonNode 中解析 ECPWorkUserData 內容
     * @param dataNode JsonNode 實體，必須為有包含 ECPWorkUserData 的內容
     * @return ECPWorkUserData 實體，解析失敗則傳回預設的實體
     */
    public static ECPWorkUserData parseDataFromJsonNode(JsonNode dataNode) {

        // Any key that is absent or of the wrong JSON type keeps its default.
        ECPWorkUserData data = new ECPWorkUserData();

        // A null dataNode throws at the first has() call, is caught below, and yields the
        // all-default object.
        try {

            /** 流水號 */
            if (dataNode.has("No") && dataNode.get("No").isInt()) {
                data.setNo(dataNode.get("No").asInt());
            }

            /** 工作 ID */
            if (dataNode.has("WorkID") && dataNode.get("WorkID").isTextual()) {
                data.setWorkID(dataNode.get("WorkID").asText());
            }

            /** 工作者使用者編號 */
            if (dataNode.has("WorkUserNo") && dataNode.get("WorkUserNo").isInt()) {
                // Only the key WorkUserNo is read here, not UserNo. An object that sends UserNo
                // leaves mWorkUserNo at 0.
                data.setWorkUserNo(dataNode.get("WorkUserNo").asInt(0));
            }

            /** 工作狀態 */
            if (dataNode.has("Status") && dataNode.get("Status").isInt()) {
                data.setStatus(dataNode.get("Status").asInt(0));
            }

            /** 回應內容 */
            if (dataNode.has("ResponseContent") && dataNode.get("ResponseContent").isTextual()) {
                // isTextual() rejects JSON null, so "ResponseContent": null keeps the empty
                // default rather than the text "null".
                data.setResponseContent(dataNode.get("ResponseContent").asText());
            }

            /** 回應時間 */
            if (dataNode.has("ResponseTime") && dataNode.get("ResponseTime").isTextual()) {
                data.setResponseTime(dataNode.get("ResponseTime").asText());
            }

            /** 建立時間 */
            if (dataNode.has("CreateTime") && dataNode.get("CreateTime").isTextual()) {
                data.setCreateTime(dataNode.get("CreateTime").asText());
            }

            /** 更新時間 */
            if (dataNode.has("UpdateTime") && dataNode.get("UpdateTime").isTextual()) {
                data.setUpdateTime(dataNode.get("UpdateTime").asText());
            }

        } catch (Exception e) {

            // The failure is only logged. The caller still gets the object, with any fields set
            // before the exception.
            e.printStackTrace();
        }

        return data;
    }

    /**
     * 從 JsonNode 中解析 ECPWorkUserData Array 內容
     * @param dataArrayNode JsonNode 陣列實體，必須為有包含 ECPWorkUserData 的內容
     * @return ArrayList ECPWorkUserData 實體陣列，解析失敗則傳回預設的陣列
     */
    public static ArrayList<ECPWorkUserData> parseDataFromJsonArrayNodes(JsonNode dataArrayNode) {

        // This list is returned unchanged for a null or non-array input, so callers never receive
        // null.
        ArrayList<ECPWorkUserData> array = new ArrayList<ECPWorkUserData>();

        try {

            if (dataArrayNode.isArray()) {

                Iterator<JsonNode> ite = dataArrayNode.elements();

                // parse each array item into data object
                while (ite.hasNext()) {

                    try {

                        JsonNode jsonNode = ite.next();

                        // Each element adds exactly one entry, because the parser catches its own
                        // exceptions. The list length matches the JSON array, and non-object
                        // elements become default entries.
                        ECPWorkUserData data = parseDataFromJsonNode(jsonNode);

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

    public int getNo() {

        return mNo;
    }

    public void setNo(int no) {

        this.mNo = no;
    }

    public String getWorkID() {

        return mWorkID;
    }

    public void setWorkID(String workID) {

        this.mWorkID = workID;
    }

    public int getWorkUserNo() {

        return mWorkUserNo;
    }

    public void setWorkUserNo(int workUserNo) {

        this.mWorkUserNo = workUserNo;
    }

    /**
     * The status is the raw int from the JSON or the Parcel. This class attaches no meaning to its
     * values.
     */
    public int getStatus() {

        return mStatus;
    }

    public void setStatus(int status) {

        this.mStatus = status;
    }

    public String getResponseContent() {

        return mResponseContent;
    }

    public void setResponseContent(String responseContent) {

        this.mResponseContent = responseContent;
    }

    public String getResponseTime() {

        return mResponseTime;
    }

    public void setResponseTime(String responseTime) {

        this.mResponseTime = responseTime;
    }

    public String getCreateTime() {

        return mCreateTime;
    }

    public void setCreateTime(String createTime) {

        this.mCreateTime = createTime;
    }

    public String getUpdateTime() {

        return mUpdateTime;
    }

    public void setUpdateTime(String updateTime) {

        this.mUpdateTime = updateTime;
    }
}
