/*
 * Holds one notification record: version, device, the URL of the notification page's API call and
 * a notify flag. parseDataFromJsonNodeArray walks a Jackson array node and passes each element to
 * parseDataFromJsonNode. That method copies a key only when it is present and has the expected
 * JSON type; otherwise the constructor default stays. writeToParcel and the Parcel constructor
 * must keep the same order, with the flag written last as a one-element boolean array.
 */
package tw.gov.jaldavel.TWeBooking.ecp.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * NotificationData格式資料
 */
public class NotificationData implements Parcelable {

    /**
     * 版本
     */
    private String mVersion;

    /**
     * 裝置
     */
    private String mDevice;

    /**
     * 通知頁面呼叫的API網址
     */
    private String mNotificationUrl;

    /**
     * 是否通知
     */
    private Boolean mIsNotify;

    /**
     * These defaults, three empty strings and false, are what the parser leaves for any key that
     * is missing or has the wrong type.
     */
    public NotificationData() {
        mVersion = "";
        mDevice = "";
        mNotificationUrl = "";
        mIsNotify = false;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String version) {
        this.mVersion = version;
    }

    public String getDevice() {
        return mDevice;
    }

    public void setDevice(String device) {
        this.mDevice = device;
    }

    public String getNotificationUrl() {
        return mNotificationUrl;
    }

    public void setNotificationUrl(String notificationUrl) {
        this.mNotificationUrl = notificationUrl;
    }

    public Boolean IsNotify() {
        return mIsNotify;
    }

    public void setIsNotify(Boolean isNotify) {
        this.mIsNotify = isNotify;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mVersion);
        dest.writeString(mDevice);
        dest.writeString(mNotificationUrl);
        // The Boolean is unboxed into a one-element array here. mIsNotify must therefore be
        // non-null when this runs, or the write throws NullPointerException.
        dest.writeBooleanArray(new boolean[]{mIsNotify});
    }

    protected NotificationData(Parcel in) {
        mVersion = in.readString();
        mDevice = in.readString();
        mNotificationUrl = in.readString();
        // The array length must match the written length of 1, because readBooleanArray throws
        // when the lengths differ.
        boolean[] booleen = new boolean[1];
        in.readBooleanArray(booleen);
        mIsNotify = booleen[0];
    }

    public static final Creator<NotificationData> CREATOR = new Creator<NotificationData>() {
        public NotificationData createFromParcel(Parcel in) {
            return new NotificationData(in);
        }

        public NotificationData[] newArray(int size) {
            return new NotificationData[size];
        }
    };

    /**
     * 將JsonNode內容轉為NotificationData物件
     *
     * @param dataArrayNode
     * @return
     */
    public static ArrayList<NotificationData> parseDataFromJsonNodeArray(JsonNode dataArrayNode) {
        ArrayList<NotificationData> dataList = new ArrayList<NotificationData>();

        // A non-array node, such as an object, yields an empty list. A null argument throws
        // NullPointerException here, because this check is outside any try.
        if (dataArrayNode.isArray()) {
            for (Iterator<JsonNode> ite = dataArrayNode.elements(); ite.hasNext(); ) {
                // An element that fails is logged and skipped, and the loop moves on.
                // parseDataFromJsonNode also catches its own errors, so each element normally adds
                // one entry.
                try {
                    JsonNode jsonNode = ite.next();
                    dataList.add(parseDataFromJsonNode(jsonNode));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return dataList;
    }

    /**
     * 將JsonNode內容轉為NotificationData物件
     *
     * @param dataNode
     * @return
     */
    public static NotificationData parseDataFromJsonNode(JsonNode dataNode) {

        NotificationData data = new NotificationData();

        try {
            // Type checks are strict. {"Version":2} keeps "" because a number is not textual, and
            // {"IsNotify":"true"} keeps false because a string is not a boolean.
            if (dataNode.has("Version") && dataNode.get("Version").isTextual()) {
                data.setVersion(dataNode.get("Version").asText());
            }
            if (dataNode.has("Device") && dataNode.get("Device").isTextual()) {
                data.setDevice(dataNode.get("Device").asText());
            }
            if (dataNode.has("NotificationUrl") && dataNode.get("NotificationUrl").isTextual()) {
                data.setNotificationUrl(dataNode.get("NotificationUrl").asText());
            }

            if (dataNode.has("IsNotify") && dataNode.get("IsNotify").isBoolean()) {
                data.setIsNotify(dataNode.get("IsNotify").asBoolean());
            }
        } catch (Exception e) {
            // A null dataNode throws inside the try and ends up here. The caller then gets an
            // object holding all the defaults instead of an exception.
            e.printStackTrace();
        }
        return data;
    }
}
