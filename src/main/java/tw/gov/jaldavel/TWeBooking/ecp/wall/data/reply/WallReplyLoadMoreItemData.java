/*
 * Represents the "load more" row in a reply list, with item type 2. It carries only a flag saying
 * whether loading is in progress. It extends WallItemData directly, so it holds no message or
 * member data.
 */
package tw.gov.jaldavel.TWeBooking.ecp.wall.data.reply;

import android.os.Parcel;
import android.os.Parcelable;

import tw.gov.jaldavel.TWeBooking.ecp.wall.data.WallItemData;

public class WallReplyLoadMoreItemData extends WallItemData implements Parcelable {


    private boolean mLoadMoring;

    /**
     * The flag starts false, so a new row is idle until setLoadMoring(true) is called.
     */
    public WallReplyLoadMoreItemData()
    {
        // Item type of the "load more" row
        mItemType = 2;
        mLoadMoring = false;
    }





    /* Parcelable */
    /**************************************************************/

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The flag is written as a one-element array after the base fields. Readers must allocate
        // an array of length 1.
        dest.writeBooleanArray(new boolean[]{ mLoadMoring });
    }

    protected WallReplyLoadMoreItemData(Parcel in) {
        super(in);
        boolean[] bArray = new boolean[1];
        in.readBooleanArray(bArray);
        mLoadMoring = bArray[0];
    }

    /**
     * Reads the flag in the same way as the protected constructor, after the base class has read
     * its part for the given item type.
     */
    public WallReplyLoadMoreItemData(int itemType, Parcel in)
    {
        super(itemType, in);
        boolean[] bArray = new boolean[1];
        in.readBooleanArray(bArray);
        mLoadMoring = bArray[0];
    }

    public static final Creator<WallReplyLoadMoreItemData> CREATOR = new Creator<WallReplyLoadMoreItemData>() {
        @Override
        public WallReplyLoadMoreItemData createFromParcel(Parcel in) {
            return new WallReplyLoadMoreItemData(in);
        }

        @Override
        public WallReplyLoadMoreItemData[] newArray(int size) {
            return new WallReplyLoadMoreItemData[size];
        }
    };

    /**************************************************************/


    public boolean isLoadMoring() {
        return mLoadMoring;
    }

    public void setLoadMoring(boolean mLoadMoring) {
        this.mLoadMoring = mLoadMoring;
    }

}
