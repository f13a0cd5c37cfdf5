/*
 * Holds one file entry parsed from a Jackson JSON array and passed between Android components as a
 * Parcelable: an FFID, a display name, a stored name, a size and a creation time, all as strings.
 * The only public path from JSON is parseDataFromJsonArrayNodes, which feeds each array element to
 * the private per-element parser. CREATOR restores instances through the private Parcel
 * constructor. That constructor must read the five strings in the order writeToParcel writes them.
 */
package tw.gov.jaldavel.TWeBooking.ecp.igs.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Iterator;

public class ECPFileData implements Parcelable{
    private String mFFID;
    private String mShowName;
    private String mRealName;
    private String mFileSize;
    private String mCreateTime;

    /**
     * Empty strings are what a parsed entry keeps for any key that is missing or not JSON text.
     */
    public ECPFileData() {
        mFFID = "";
        mShowName = "";
        mRealName = "";
        mFileSize = "";
        mCreateTime = "";
    }

    public String getFFID() {
        return mFFID;
    }

    public void setFFID(String fFID) {
        mFFID = fFID;
    }

    public String getShowName() {
        return mShowName;
    }

    public void setShowName(String showName) {
        mShowName = showName;
    }

    public String getRealName() {
        return mRealName;
    }

    public void setRealName(String realName) {
        mRealName = realName;
    }

    public String getFileSize() {
        return mFileSize;
    }

    public void setFileSize(String fileSize) {
        mFileSize = fileSize;
    }

    public String getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(String createTime) {
        mCreateTime = createTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Five strings go out in a fixed order, FFID, ShowName, RealName, FileSize and CreateTime,
        // and the Parcel constructor reads them back by position.
        dest.writeString(mFFID);
        dest.writeString(mShowName);
        dest.writeString(mRealName);
        dest.writeString(mFileSize);
        dest.writeString(mCreateTime);
    }

    private ECPFileData(Parcel in) {
        mFFID =  in.readString();
        mShowName = in.readString();
        mRealName = in.readString();
        mFileSize = in.readString();
        mCreateTime =  in.readString();
    }

    /**
     * Private, so it is reached only through parseDataFromJsonArrayNodes. Every field, FileSize
     * included, is accepted only as JSON text. "FileSize": 1024 is a number node, fails isTextual
     * and leaves the size empty, while "FileSize": "1024" is kept.
     */
    private static ECPFileData parseDataFromJsonNode(JsonNode dataNode) {
        ECPFileData data = new ECPFileData();
        try {
            if (dataNode.has("FFID") && dataNode.get("FFID").isTextual()) {
                data.setFFID(dataNode.get("FFID").asText());
            }
            if (dataNode.has("ShowName") && dataNode.get("ShowName").isTextual()) {
                data.setShowName(dataNode.get("ShowName").asText());
            }
            if (dataNode.has("RealName") && dataNode.get("RealName").isTextual()) {
                data.setRealName(dataNode.get("RealName").asText());
            }
            if (dataNode.has("FileSize") && dataNode.get("FileSize").isTextual()) {
                data.setFileSize(dataNode.get("FileSize").asText());
            }
            if (dataNode.has("CreateTime") && dataNode.get("CreateTime").isTextual()) {
                data.setCreateTime(dataNode.get("CreateTime").asText());
            }
        } catch (Exception e) {
            // A null node throws on has() and is logged here, which gives an entry with all fields
            // empty.
            e.printStackTrace();
        }
        return data;
    }

    public static ArrayList<ECPFileData> parseDataFromJsonArrayNodes(JsonNode dataArrayNode) {
        ArrayList<ECPFileData> array = new ArrayList<>();
        try {
            // A node that is not an array gives an empty list. Each element, even a JSON null or a
            // plain value, adds one entry, with empty strings where fields are missing.
            if(dataArrayNode.isArray()) {
                Iterator<JsonNode> ite = dataArrayNode.elements();
                // The loop body is the single try statement below, so a failing element is logged
                // and the loop moves on to the next one.
                while(ite.hasNext())
                    try {
                        // To access the Object in {} block
                        JsonNode jsonNode = ite.next();
                        ECPFileData data = parseDataFromJsonNode(jsonNode);
                        array.add(data);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }

    public static final Creator<ECPFileData> CREATOR = new Creator<ECPFileData>() {
        @Override
        public ECPFileData createFromParcel(Parcel in) {
            return new ECPFileData(in);
        }

        @Override
        public ECPFileData[] newArray(int size) {
            return new ECPFileData[size];
        }
    };
}
