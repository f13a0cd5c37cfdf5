/*
 * Models one row of a news list as an int item type that chooses between a loading row and a data
 * row, and lets rows travel through Parcel and come back as the right subclass. writeToParcel puts
 * the type first, and each subclass calls it before writing its own fields. The base CREATOR reads
 * that int and hands the rest of the parcel to the matching subclass's (int, Parcel) constructor.
 */
package tw.gov.jaldavel.TWeBooking.news.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 新聞列表項目的資料物件
 * 
 */
public class NewsListData implements Parcelable {
    public static final int ITEM_TYPE_LOADING = 0;
    public static final int ITEM_TYPE_DATA_OBJECT = 1;
    /**
     * Equals the count of item-type values above (0 and 1), so it must grow if a type is added.
     */
    public static final int TOTAL_ITEM_TYPE = 2;


    protected int mItemType; // int value of item type


    /**
     * A bare instance counts as a loading row.
     */
    public NewsListData() {
        mItemType = ITEM_TYPE_LOADING;
    }

    /////////////////////////////
    // getter/setter for member variables //
    /////////////////////////////
    public int getItemType() {
        return mItemType;
    }


    ////////////////////////////////////////////
    // Child classes of Parcelable interface //
    ////////////////////////////////////////////
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mItemType);
    }

    /**
     * Default constructor to implement parcelable interface
     * @param in
     */
    protected NewsListData(Parcel in) {
        mItemType = in.readInt();
    }

    /**
     * Custom constructor to implement inheritance of parcelable interface
     * @param in
     */
    protected NewsListData(int msgType, Parcel in) {
        // Reads nothing, because the caller has already taken the type int; reading again would
        // shift every later field.
        mItemType = msgType;
    }

    /**
     * Default {@link Parcelable.Creator} for {@link tw.gov.jaldavel.TWeBooking.news.data.NewsListData}
     */
    public static final Parcelable.Creator<NewsListData> CREATOR
            = new Parcelable.Creator<NewsListData>() {
        public NewsListData createFromParcel(Parcel in) {
            int msgType = in.readInt();
            NewsListData listData = null;
            // Anything other than ITEM_TYPE_DATA_OBJECT falls to a loading row, so a type of 1
            // builds NewsListDataObject while 0 or an unknown 5 builds NewsListDataLoading.
            switch (msgType) {
                case ITEM_TYPE_DATA_OBJECT:
                    listData = new NewsListDataObject(msgType, in);
                    break;
                case ITEM_TYPE_LOADING:
                default:
                    listData = new NewsListDataLoading(msgType, in);
                    break;
            }
            return listData;
        }

        public NewsListData[] newArray(int size) {
            return new NewsListData[size];
        }
    };
}
