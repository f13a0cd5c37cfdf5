package tw.gov.jaldavel.TWeBooking.ecp.igs.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 主旨：ECP IGS 提醒訊息資料物件類別
 */

public class ECPRemindDataType implements Parcelable {

    /** 公用欄位 - 用以區分 Item 的型態，支援兩種型態分別是 ITEM LOADING 與 ITEM MESSAGE DATA */
    protected int mItemType;

    /** 狀態參數 - Item Type for 載入中 */
    public static final int ITEM_TYPE_LOADING = 0;

    /** 狀態參數 - Item Type for 訊息 */
    public static final int ITEM_TYPE_MESSAGE_DATA = 1;

    /** 狀態參數 - Item Type 的總數 */
    public static final int TOTAL_ITEM_TYPE = 2;

    /**
     * 取得此提醒訊息資料物件的型態
     * @return 回傳值定義請參考 {@link #ITEM_TYPE_LOADING}，{@link #ITEM_TYPE_MESSAGE_DATA}。
     */
    public int getItemType() {
        return mItemType;
    }

    /**
     * 建構函式
     */
    public ECPRemindDataType() {
        // New items start as the loading placeholder until a subclass sets another type.
        mItemType = ITEM_TYPE_LOADING;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // write the integer / enum type like field
        dest.writeInt(mItemType);
    }

    public static final Creator<ECPRemindDataType> CREATOR = new Creator<ECPRemindDataType>() {
        @Override
        public ECPRemindDataType createFromParcel(Parcel in) {

            // check the first int type value to decide which type will be create
            int itemType = in.readInt();

            ECPRemindDataType item = null;

            // The leading int picks the subclass; subclasses built with (itemType, in) must read
            // their own fields after it, in the order they were written.
            switch (itemType) {
                case ITEM_TYPE_LOADING:
                    item = new ECPRemindDataLoading(itemType, in);
                    break;
                case ITEM_TYPE_MESSAGE_DATA:
                    item = new ECPRemindData(itemType, in);
                    break;
                default:
                    // An unknown type falls back to the loading item, so a bad or future type
                    // value never yields null here.
                    item = new ECPRemindDataLoading(itemType, in);
                    break;
            }

            return item;
        }

        @Override
        public ECPRemindDataType[] newArray(int size) {
            return new ECPRemindDataType[size];
        }
    };

    /**
     * Reads the type itself; only for callers that have not consumed the leading int.
     */
    protected ECPRemindDataType(Parcel in) {
        mItemType = in.readInt();
    }

    /**
     * The type was already read by the creator, so this constructor must not read it again or
     * every later field would shift by one int.
     */
    protected ECPRemindDataType(int itemType, Parcel in) {
        mItemType = itemType;
    }
}
