/*
 * Holds one file-or-folder entry: the same string fields as a file entry plus an integer type,
 * FFType, that defaults to 1. JSON arrays are parsed by parseDataFromJsonArrayNodes, which calls
 * the public per-element parseDataFromJsonNode. Parcels are written by writeToParcel and read back
 * through CREATOR and the private Parcel constructor, which must keep the same field order. A
 * missing or mistyped JSON key does not stop the parse; it leaves the default from the no-argument
 * constructor.
 */
package tw.gov.jaldavel.TWeBooking.ecp.igs.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Iterator;

public class ECPFileFolderData implements Parcelable {
    private String mFFID;
    private int mFFType;
    private String mShowName;
    private String mRealName;
    private String mFileSize;
    private String mCreateTime;

    public ECPFileFolderData() {
        mFFID = "";
        // FFType starts at 1, and the parser's asInt fallback is also 1, so an entry without a
        // usable FFType reports type 1.
        mFFType = 1;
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

    public int getFFType() {
        return mFFType;
    }

    public void setFFType(int fFType) {
        mFFType = fFType;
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
        dest.writeString(mFFID);
        // The int FFType comes second, between strings. The Parcel constructor must read one
        // string, one int, then four strings in exactly this order, or every later field shifts.
        dest.writeInt(mFFType);
        dest.writeString(mShowName);
        dest.writeString(mRealName);
        dest.writeString(mFileSize);
        dest.writeString(mCreateTime);
    }

    private ECPFileFolderData(Parcel in) {
        mFFID =  in.readString();
        mFFType = in.readInt();
        mShowName = in.readString();
        mRealName = in.readString();
        mFileSize = in.readString();
        mCreateTime =  in.readString();
    }

    public static ECPFileFolderData parseDataFromJsonNode(JsonNode dataNode) {
        ECPFileFolderData data = new ECPFileFolderData();
        try {
            if (dataNode.has("FFID") && dataNode.get("FFID").isTextual()) {
                data.setFFID(dataNode.get("FFID").asText());
            }
            // Only an int node is accepted. "FFType": 2 sets the type to 2, while "FFType": "2" or
            // 2.5 leaves it at 1.
            if (dataNode.has("FFType") && dataNode.get("FFType").isInt()) {
                data.setFFType(dataNode.get("FFType").asInt(1));
            }
            if (dataNode.has("ShowName") && dataNode.get("ShowName").isTextual()) {
                data.setShowName(dataNode.get("ShowName").asText());
            }
            if (dataNode.has("RealName") && dataNode.get("RealName").isTextual()) {
                data.setRealName(dataNode.get("RealName").asText());
            }
            // FileSize must be JSON text, so a numeric size stays an empty string.
            if (dataNode.has("FileSize") && dataNode.get("FileSize").isTextual()) {
                data.setFileSize(dataNode.get("FileSize").asText());
            }
            if (dataNode.has("CreateTime") && dataNode.get("CreateTime").isTextual()) {
                data.setCreateTime(dataNode.get("CreateTime").asText());
            }
        } catch (Exception e) {
            // Exceptions, such as one from a null dataNode, are logged, and the partly filled
            // entry is returned.
            e.printStackTrace();
        }
        return data;
    }

    public static ArrayList<ECPFileFolderData> parseDataFromJsonArrayNodes(JsonNode dataArrayNode) {
        ArrayList<ECPFileFolderData> array = new ArrayList<>();
        try {
            // Input that is not an array gives an empty list. Each element, including a JSON null,
            // adds one entry built from the defaults plus whatever keys match.
            if(dataArrayNode.isArray()) {
                Iterator<JsonNode> ite = dataArrayNode.elements();
                // Without braces, the while body is just the try statement below, so one element's
                // failure is logged and iteration continues.
                while(ite.hasNext())
                    try {
                        // To access the Object in {} block
                        JsonNode jsonNode = ite.next();
                        ECPFileFolderData data = parseDataFromJsonNode(jsonNode);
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

    public static final Creator<ECPFileFolderData> CREATOR = new Creator<ECPFileFolderData>() {
        @Override
        public ECPFileFolderData createFromParcel(Parcel in) {
            return new ECPFileFolderData(in);
        }

        @Override
        public ECPFileFolderData[] newArray(int size) {
            return new ECPFileFolderData[size];
        }
    };
}
