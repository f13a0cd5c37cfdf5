/*
 * A Parcelable private channel record: channel ID, user number, name, icon, background and
 * description. It can be filled in two ways. Jackson data binding uses the @JsonProperty names on
 * each getter and setter pair. transferJsonNodeToObjectData instead reads a JsonNode tree by hand
 * and takes the other fields only when ChannelID is text. writeToParcel and the private Parcel
 * constructor share one six-value order.
 */
package tw.gov.jaldavel.TWeBooking.ecp.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * 私有頻道
 */
public class PrivateChannelData implements Parcelable
{
    /**
     * 頻道ID (PK)
     */
    private String mChannelID;

    /**
     * (0-主, 1-副)
     */
    private int mUserNo;

    /**
     * 頻道名稱
     */
    private String mName;

    /**
     * ICON圖示
     */
    private String mIcon;

    /**
     * 背景圖檔名稱
     */
    private String mBackground;

    /**
     * 說明
     */
    private String mDescription;

    /**
     * Empty strings and 0 mean a channel parsed from JSON without a usable ChannelID still has
     * non-null strings.
     */
    public PrivateChannelData()
    {
        mChannelID = "";
        mUserNo = 0;
        mName = "";
        mIcon = "";
        mBackground = "";
        mDescription = "";
    }

    @JsonProperty("ChannelID")
    public String getChannelID() {
        return mChannelID;
    }

    @JsonProperty("ChannelID")
    public void setChannelID(String mChannelID) {
        this.mChannelID = mChannelID;
    }

    @JsonProperty("UserNo")
    public int getUserNo() {
        return mUserNo;
    }

    @JsonProperty("UserNo")
    public void setUserNo(int mUserNo) {
        this.mUserNo = mUserNo;
    }

    @JsonProperty("Name")
    public String getName() {
        return mName;
    }

    @JsonProperty("Name")
    public void setName(String mName) {
        this.mName = mName;
    }

    @JsonProperty("Icon")
    public String getIcon() {
        return mIcon;
    }

    @JsonProperty("Icon")
    public void setIcon(String mIcon) {
        this.mIcon = mIcon;
    }

    @JsonProperty("Background")
    public String getBackground() {
        return mBackground;
    }

    @JsonProperty("Background")
    public void setBackground(String mBackground) {
        this.mBackground = mBackground;
    }

    @JsonProperty("Description")
    public String getDescription() {
        return mDescription;
    }

    @JsonProperty("Description")
    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Six values in this order. The Parcel constructor must read them in the same sequence.
        dest.writeString(mChannelID);
        dest.writeInt(mUserNo);
        dest.writeString(mName);
        dest.writeString(mIcon);
        dest.writeString(mBackground);
        dest.writeString(mDescription);
    }

    /**
     * Mirrors writeToParcel. A string written as null comes back as null.
     */
    private PrivateChannelData(Parcel in) {
        mChannelID = in.readString();
        mUserNo = in.readInt();
        mName = in.readString();
        mIcon = in.readString();
        mBackground = in.readString();
        mDescription = in.readString();
    }

    public static final Creator<PrivateChannelData> CREATOR
            = new Creator<PrivateChannelData>() {
        public PrivateChannelData createFromParcel(Parcel in) {
            return new PrivateChannelData(in);
        }

        public PrivateChannelData[] newArray(int size) {
            return new PrivateChannelData[size];
        }
    };

    /**
     * 將API傳回資料轉換為PrivateChannelData
     *
     * @param dataNode
     * @return
     */
    public static PrivateChannelData transferJsonNodeToObjectData(JsonNode dataNode)
    {
        // No try surrounds this method, so a null dataNode throws NullPointerException to the
        // caller.
        PrivateChannelData chData = new PrivateChannelData();
        // 頻道ID
        if (dataNode.has("ChannelID"))
        {
            // Every other field is read only inside this branch. If ChannelID is missing or not
            // text, for example the number 12, the result keeps all defaults even when Name and
            // the rest are present.
            if (dataNode.get("ChannelID").isTextual())
            {
                chData.setChannelID(dataNode.get("ChannelID").asText());

                // 頻道名稱
                if (dataNode.has("Name"))
                {
                    JsonNode nameNode = dataNode.get("Name");
                    // A non-text Name, such as a number or JSON null, is skipped and "" stays.
                    if (nameNode.isTextual())
                    {
                        chData.setName(nameNode.asText());
                    }
                }

                // 頻道ICON
                if (dataNode.has("Icon"))
                {
                    JsonNode iconNode = dataNode.get("Icon");
                    if (iconNode.isTextual())
                    {
                        chData.setIcon(iconNode.asText());
                    }
                }

                // 頻道bgUrl
                if (dataNode.has("Background"))
                {
                    JsonNode backgroundNode = dataNode.get("Background");
                    if (backgroundNode.isTextual())
                    {
                        chData.setBackground(backgroundNode.asText());
                    }
                }

                // 頻道簡介
                if (dataNode.has("Description"))
                {
                    JsonNode descNode = dataNode.get("Description");
                    if (descNode.isTextual())
                    {
                        chData.setDescription(descNode.asText());
                    }
                }

                // 頻道階層
                if (dataNode.has("UserNo"))
                {
                    JsonNode userNoNode = dataNode.get("UserNo");
                    // isInt accepts only JSON integers that fit an int. "UserNo":"1" or 1.0 is
                    // ignored and mUserNo stays 0, so the asInt default is never used inside this
                    // branch.
                    if (userNoNode.isInt())
                    {
                        chData.setUserNo(userNoNode.asInt(0));
                    }
                }
            }
        }

        // Never null. Callers can tell an unusable node only by the empty ChannelID.
        return chData;
    }
}
