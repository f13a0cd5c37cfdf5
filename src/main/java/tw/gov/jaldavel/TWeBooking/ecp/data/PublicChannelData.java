/*
 * A Parcelable public channel entry from a downloaded channel list. It holds a serial number, user
 * number, channel identifier, name, icon file name, background file name and description.
 * parseDataFromJsonArrayNodes walks a Jackson array and calls parseDataFromJsonNode on each
 * element. That method copies each key only when it is present and has the expected JSON type.
 * writeToParcel and the private Parcel constructor share one seven-value order.
 */
package tw.gov.jaldavel.TWeBooking.ecp.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 頻道分享
 */
public class PublicChannelData implements Parcelable {
    /**
     * 流水號
     */
    private int mSN;

    /**
     * (0-主, 1-副)
     */
    private int mUserNo;

    /**
     * 頻道識別碼
     */
    private String mADNo;

    /**
     * 頻道名稱
     */
    private String mName;

    /**
     * ICON圖示檔名
     */
    private String mIconFileName;

    /**
     * 背景圖檔名
     */
    private String mBackgroundFileName;

    /**
     * 說明
     */
    private String mDescription;

    /**
     * Zeros and empty strings are what any missing or wrongly typed JSON key leaves behind.
     */
    public PublicChannelData() {
        mSN = 0;
        mUserNo = 0;
        mADNo = "";
        mName = "";
        mIconFileName = "";
        mBackgroundFileName = "";
        mDescription = "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is SN, UserNo, ADNo, Name, icon, background, description. Changing it on
        // one side only shifts every later value into the wrong field.
        dest.writeInt(mSN);
        dest.writeInt(mUserNo);
        dest.writeString(mADNo);
        dest.writeString(mName);
        dest.writeString(mIconFileName);
        dest.writeString(mBackgroundFileName);
        dest.writeString(mDescription);

    }

    /**
     * Must read in exactly the order writeToParcel wrote.
     */
    private PublicChannelData(Parcel in) {
        mSN = in.readInt();
        mUserNo = in.readInt();
        mADNo = in.readString();
        mName = in.readString();
        mIconFileName = in.readString();
        mBackgroundFileName = in.readString();
        mDescription = in.readString();
    }

    public int getSN() {
        return mSN;
    }

    public void setSN(int SN) {
        this.mSN = SN;
    }

    public int getUserNo() {
        return mUserNo;
    }

    public void setUserNo(int userNo) {
        this.mUserNo = userNo;
    }

    public String getADNo() {
        return mADNo;
    }

    public void setADNo(String ADNo) {
        this.mADNo = ADNo;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getIconFileName() {
        return mIconFileName;
    }

    public void setIconFileName(String iconFileName) {
        this.mIconFileName = iconFileName;
    }

    public String getBackgroundFileName() {
        return mBackgroundFileName;
    }

    public void setBackgroundFileName(String backgroundFileName) {
        this.mBackgroundFileName = backgroundFileName;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public static final Creator<PublicChannelData> CREATOR
            = new Creator<PublicChannelData>() {
        public PublicChannelData createFromParcel(Parcel in) {
            return new PublicChannelData(in);
        }

        public PublicChannelData[] newArray(int size) {
            return new PublicChannelData[size];
        }
    };

    /**
     * 將下載頻道列表內容轉為PublicChannelData物件
     * @param dataNode
     * @return
     */
    public static PublicChannelData parseDataFromJsonNode(JsonNode dataNode) {
        // Always returns an object, never null. Each field is set only when its key passes the
        // type check.
        PublicChannelData data = new PublicChannelData();

        try {
            // 流水號
            if (dataNode.has("SN") && dataNode.get("SN").isInt()) {
                // isInt is false for quoted numbers and for values beyond int range. "SN":"5"
                // therefore leaves 0, and the asInt default is never reached.
                data.setSN(dataNode.get("SN").asInt(0));
            }
            // (0-主, 1-副)
            if (dataNode.has("UserNo") && dataNode.get("UserNo").isInt()) {
                data.setUserNo(dataNode.get("UserNo").asInt(0));
            }
            // 頻道識別碼
            if (dataNode.has("ADNO") && dataNode.get("ADNO").isTextual()) {
                // The key is the all-capital "ADNO". has is case-sensitive, so a node keyed "ADNo"
                // leaves mADNo at "".
                data.setADNo(dataNode.get("ADNO").asText());
            }
            // 頻道名稱
            if (dataNode.has("Name") && dataNode.get("Name").isTextual()) {
                data.setName(dataNode.get("Name").asText());
            }
            // ICON圖示檔名
            if (dataNode.has("Icon") && dataNode.get("Icon").isTextual()) {
                // The JSON key "Icon" fills mIconFileName, and "Background" fills
                // mBackgroundFileName. The text is stored exactly as received.
                data.setIconFileName(dataNode.get("Icon").asText());
            }
            // 背景圖檔名
            if (dataNode.has("Background") && dataNode.get("Background").isTextual()) {
                data.setBackgroundFileName(dataNode.get("Background").asText());
            }
            // 說明
            if (dataNode.has("Description") && dataNode.get("Description").isTextual()) {
                data.setDescription(dataNode.get("Description").asText());
            }
        } catch (Exception e) {
            // A null dataNode throws at the first has call and is caught here, so the caller gets
            // an all-default object.
            e.printStackTrace();
        }

        return data;
    }

    /**
     * PublicChannelData格式資料
     * @param dataArrayNode
     * @return
     */
    public static ArrayList<PublicChannelData> parseDataFromJsonArrayNodes(JsonNode dataArrayNode) {
        // The outer try also covers a null argument. isArray on null throws inside it, so the
        // method returns an empty list instead of throwing.
        ArrayList<PublicChannelData> array = new ArrayList<PublicChannelData>();

        try {
            if (dataArrayNode.isArray()) {
                for (Iterator<JsonNode> ite = dataArrayNode.elements(); ite.hasNext(); ) {
                    // The per-element try lets a failing element be logged and skipped while the
                    // loop continues with the next one.
                    try {
                        JsonNode jsonNode = ite.next();
                        PublicChannelData data = parseDataFromJsonNode(jsonNode);
                        // Entries keep the order of the JSON array. A non-array node adds nothing.
                        array.add(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Never null, at worst empty.
        return array;
    }
}
