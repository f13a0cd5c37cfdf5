/*
 * Carries a news row's message log data and the channel the message came from, typed as
 * ITEM_TYPE_DATA_OBJECT. Its parcel layout is the inherited type int, then the message log, then
 * the channel. Both Parcel constructors read the two objects in that order once the type has been
 * handled, either by the base constructor or by NewsListData.CREATOR.
 */
package tw.gov.jaldavel.TWeBooking.news.data;

import android.os.Parcel;
import android.os.Parcelable;

import tw.gov.jaldavel.TWeBooking.ecp.data.NewMsgLogData;
import tw.gov.jaldavel.TWeBooking.ecp.data.PublicChannelData;

/**
 * 新聞列表使用的資料型態
 * 
 */
public class NewsListDataObject extends NewsListData {

    private NewMsgLogData mNewMsgLogData;
    private PublicChannelData mPublicChannelData; //訊息來源頻道物件


    public NewsListDataObject() {
        super();
        // super() sets the loading type, so it is overwritten here to mark a data row.
        mItemType = ITEM_TYPE_DATA_OBJECT;
        mNewMsgLogData = null;
        mPublicChannelData = null;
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
        // This order must match the reads in both Parcel constructors. Either field may be null,
        // since writeParcelable records a null that readParcelable turns back into null.
        dest.writeParcelable(mNewMsgLogData, flags);
        dest.writeParcelable(mPublicChannelData, flags);
    }

    /**
     * Default constructor for parcelable to implement inheritance
     *@param in
     */
    protected NewsListDataObject(Parcel in) {
        super(in);
        // Each object is read with its own class's loader so the nested Parcelable class can be
        // found.
        mNewMsgLogData = in.readParcelable(NewMsgLogData.class.getClassLoader());
        mPublicChannelData = in.readParcelable(PublicChannelData.class.getClassLoader());
    }

    /**
     * Constructor of the parcelable read from {@link Parcel}, item type already read
     *@param in
     */
    protected NewsListDataObject(int msgType, Parcel in) {
        super(msgType, in);
        mNewMsgLogData = in.readParcelable(NewMsgLogData.class.getClassLoader());
        mPublicChannelData = in.readParcelable(PublicChannelData.class.getClassLoader());
    }

    public static final Parcelable.Creator<NewsListDataObject> CREATOR
            = new Parcelable.Creator<NewsListDataObject>() {
        @Override
        public NewsListDataObject createFromParcel(Parcel in) {
            return new NewsListDataObject(in);
        }

        @Override
        public NewsListDataObject[] newArray(int size) {
            return new NewsListDataObject[size];
        }
    };

    //////////////////////////////
    // Getter/Setter of member variables //
    //////////////////////////////
    public NewMsgLogData getNewMsgLogData() {
        return mNewMsgLogData;
    }

    public void setNewMsgLogData(NewMsgLogData newMsgLogData) {
        this.mNewMsgLogData = newMsgLogData;
    }

    public PublicChannelData getPublicChannelData() {
        return mPublicChannelData;
    }

    public void setPublicChannelData(PublicChannelData publicChannelData) {
        this.mPublicChannelData = publicChannelData;
    }
}
