/*
 * A Parcelable post with a type (TYPE_OF_URL or TYPE_OF_CHANNEL), a content string and an icon.
 * parseDataFromJsonNode builds one only when the JSON has all three keys and returns null
 * otherwise, so callers must check the result. writeToParcel and the private Parcel constructor
 * keep the same three-value order.
 */
package tw.gov.jaldavel.TWeBooking.ecp.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * 公用頻道文章
 */
public class PosterData implements Parcelable {

    /**
     * 類型： 使用網址
     */
    public static final int TYPE_OF_URL = 0;

    /**
     * 類型： 使用頻道
     */
    public static final int TYPE_OF_CHANNEL = 1;

    /**
     * 0: 網址 , 1 : 頻道
     */
    private int mType;

    /**
     * 內容
     */
    private String mPostContent;

    /**
     * 文章內容圖示
     */
    private String mIcon;

    /**
     * Leaves mType at 0, which equals TYPE_OF_URL, and leaves both strings null.
     */
    public PosterData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here, type then content then icon, must match the Parcel constructor exactly.
        dest.writeInt(mType);
        dest.writeString(mPostContent);
        dest.writeString(mIcon);

    }

    private PosterData(Parcel in) {
        mType = in.readInt();
        mPostContent = in.readString();
        mIcon = in.readString();
    }

    /**
     * 0: 網址 , 1 : 頻道
     * {@link PosterData#TYPE_OF_URL}
     * {@link PosterData#TYPE_OF_CHANNEL}
     *
     * @return
     */
    public int getType() {
        return mType;
    }

    /**
     * 0: 網址 , 1 : 頻道
     * {@link PosterData#TYPE_OF_URL}
     * {@link PosterData#TYPE_OF_CHANNEL}
     *
     * @param mType
     */
    public void setType(int mType) {
        this.mType = mType;
    }

    /**
     * 內容
     *
     * @return
     */
    public String getPostContent() {
        return mPostContent;
    }

    /**
     * 內容
     *
     * @param mPostContent
     */
    public void setPostContent(String mPostContent) {
        this.mPostContent = mPostContent;
    }

    /**
     * 文章內容圖示
     *
     * @return
     */
    public String getIcon() {
        return mIcon;
    }

    /**
     * 文章內容圖示
     *
     * @param mIcon
     */
    public void setIcon(String mIcon) {
        this.mIcon = mIcon;
    }

    public static final Creator<PosterData> CREATOR
            = new Creator<PosterData>() {
        public PosterData createFromParcel(Parcel in) {
            return new PosterData(in);
        }

        public PosterData[] newArray(int size) {
            return new PosterData[size];
        }
    };

    /**
     * 將JsonNode內容轉為PosterData物件
     *
     * @param posterNode
     * @return
     */
    public static PosterData parseDataFromJsonNode(JsonNode posterNode) {
        // Stays null unless Type, PostContent and Icon are all present. For example, a node
        // lacking only Icon returns null.
        PosterData posterData = null;
        try {
            if (posterNode.has("Type") && posterNode.has("PostContent") && posterNode.has("Icon")) {
                posterData = new PosterData();
                // asInt(0) also parses numeric text, so "1" gives TYPE_OF_CHANNEL. Non-numeric
                // text or an object gives 0, which is TYPE_OF_URL.
                posterData.setType(posterNode.get("Type").asInt(0));
                // Unlike the isTextual checks in the other parsers, asText converts non-text
                // values too. A number 5 becomes "5".
                posterData.setPostContent(posterNode.get("PostContent").asText());
                posterData.setIcon(posterNode.get("Icon").asText());
            }
        } catch (Exception e) {
            // A null posterNode throws at the first has call and lands here, so the method returns
            // null.
            e.printStackTrace();
        }

        return posterData;
    }
}
