/*
 * Marks a list row that stands for loading and carries nothing beyond its type, so its parcel form
 * is only the inherited type int.
 */
package tw.gov.jaldavel.TWeBooking.news.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 新聞列表使用的Loading資料型態
 * 
 */
public class NewsListDataLoading extends NewsListData {


    public NewsListDataLoading() {
        mItemType = ITEM_TYPE_LOADING;
    }

    /////////////////////////////////////
    // Child classes of Parcelable Interface //
    /////////////////////////////////////
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * Default constructor used in {@link android.os.Parcelable.Creator}
     * @param in
     */
    protected NewsListDataLoading(Parcel in) {
        // Used by this class's own CREATOR, where the type int is still unread, so the base
        // constructor reads it.
        super(in);
    }

    /**
     * Custom constructor used in {@link android.os.Parcelable.Creator}
     * @param in
     */
    protected NewsListDataLoading(int msgType, Parcel in) {
        // Used by NewsListData.CREATOR after it has read the type int, so nothing more is read
        // here.
        super(msgType, in);
    }

    public static final Parcelable.Creator<NewsListDataLoading> CREATOR
            = new Parcelable.Creator<NewsListDataLoading>() {
        public NewsListDataLoading createFromParcel(Parcel in) {
            return new NewsListDataLoading(in);
        }

        public NewsListDataLoading[] newArray(int size) {
            return new NewsListDataLoading[size];
        }
    };
}
