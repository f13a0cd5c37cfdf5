/*
 * Holds one notice record, built from a Jackson JsonNode and passed between Android components as
 * a Parcelable. The parsers copy each field only when its key exists with the expected JSON type,
 * leaving constructor defaults otherwise, and the array parser applies the single-node parser to
 * each element. writeToParcel and the private Parcel constructor must keep the same six fields in
 * the same order.
 */
package tw.gov.jaldavel.TWeBooking.ecp.igs.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Iterator;

public class ECPNoticeData implements Parcelable {
    /**
     * Seven item kind codes numbered 1 through 7; the constructor's default action type of 1 has
     * the same value as ITEM_TYPE_IGS_MESSAGE.
     */
    public static final int ITEM_TYPE_IGS_MESSAGE = 1;
    public static final int ITEM_TYPE_WORK = 2;
    public static final int ITEM_TYPE_IGS_CHANNEL = 3;
    public static final int ITEM_TYPE_IGS_CHANNEL_INFORMATION = 4;
    public static final int ITEM_TYPE_NOTEPAD = 5;
    public static final int ITEM_TYPE_CLOUND_STORAGE = 6;
    public static final int ITEM_TYPE_8DMAIL = 7;

    // Model data
    private String mNoticeID;
    private String mNoticeIconURL;
    private int mActionType;
    private String mActionID;
    private String mMessage;
    private String mCreateTime;

    // Construct
    public ECPNoticeData(){
        // Strings start empty rather than null, and the action type starts at 1, the same fallback
        // the parser gives asInt.
        mNoticeID = "";
        mNoticeIconURL = "";
        mActionType = 1;
        mActionID = "";
        mMessage = "";
        mCreateTime = "";
    }

    // Parcel
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Field order here must match the read order in the Parcel constructor; otherwise each later
     * value lands in the wrong field.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mNoticeID);
        dest.writeString(mNoticeIconURL);
        dest.writeInt(mActionType);
        dest.writeString(mActionID);
        dest.writeString(mMessage);
        dest.writeString(mCreateTime);
    }
    /**
     * Android finds this public static field by the name CREATOR when rebuilding instances from a
     * parcel.
     */
    public static final Parcelable.Creator<ECPNoticeData> CREATOR = new Parcelable.Creator<ECPNoticeData>() {
        public ECPNoticeData createFromParcel(Parcel in) {
            return new ECPNoticeData(in);
        }

        public ECPNoticeData[] newArray(int size) {
            return new ECPNoticeData[size];
        }
    };
    private ECPNoticeData(Parcel in) {
        mNoticeID = in.readString();
        mNoticeIconURL = in.readString();
        mActionType = in.readInt();
        mActionID = in.readString();
        mMessage = in.readString();
        mCreateTime = in.readString();
    }

    // Parsing
    public static ECPNoticeData parseDataFromJsonNode(JsonNode dataNode){
        ECPNoticeData data = new ECPNoticeData();

        try {
            // A key that is absent, null or of another JSON type is skipped, leaving the default.
            if (dataNode.has("NoticeID") && dataNode.get("NoticeID").isTextual()) {
                data.setNoticeID(dataNode.get("NoticeID").asText());
            }
            if (dataNode.has("NoticeIconURL") && dataNode.get("NoticeIconURL").isTextual()) {
                data.setNoticeIconURL(dataNode.get("NoticeIconURL").asText());
            }
            // The action type must be a JSON integer; a string such as "3" leaves it at 1.
            if (dataNode.has("ActionType") && dataNode.get("ActionType").isInt()) {
                data.setActionType(dataNode.get("ActionType").asInt(1));
            }
            if (dataNode.has("ActionID") && dataNode.get("ActionID").isTextual()) {
                data.setActionID(dataNode.get("ActionID").asText());
            }
            if (dataNode.has("Message") && dataNode.get("Message").isTextual()) {
                data.setMessage(dataNode.get("Message").asText());
            }
            if (dataNode.has("CreateTime") && dataNode.get("CreateTime").isTextual()) {
                data.setCreateTime(dataNode.get("CreateTime").asText());
            }

        } catch(Exception e){
            // Errors, such as a null dataNode, are printed, and the partly filled or all-default
            // object is still returned.
            e.printStackTrace();
        }

        return  data;
    }

    public static ArrayList<ECPNoticeData> parseDataFromJsonArrayNodes(JsonNode dataArrayNode){
        ArrayList<ECPNoticeData> array = new ArrayList<ECPNoticeData>();
        try {
            JsonNode jsonNode;
            ECPNoticeData data;
            // Anything but an array node, or a null argument caught below, gives an empty list.
            if (dataArrayNode.isArray()) {
                Iterator<JsonNode> ite = dataArrayNode.elements();
                while (ite.hasNext()) {
                    // Each element is parsed on its own so one failure only drops that element;
                    // non-object elements still add an all-default notice.
                    try {
                        jsonNode = ite.next();
                        data = ECPNoticeData.parseDataFromJsonNode(jsonNode);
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
    public String getNoticeID() {
        return mNoticeID;
    }

    public void setNoticeID(String noticeID) {
        mNoticeID = noticeID;
    }

    public String getNoticeIconURL() {
        return mNoticeIconURL;
    }

    public void setNoticeIconURL(String noticeIconURL) {
        mNoticeIconURL = noticeIconURL;
    }

    public int getActionType() {
        return mActionType;
    }

    public void setActionType(int actionType) {
        mActionType = actionType;
    }

    public String getActionID() {
        return mActionID;
    }

    public void setActionID(String actionID) {
        mActionID = actionID;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public String getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(String createTime) {
        mCreateTime = createTime;
    }
}
