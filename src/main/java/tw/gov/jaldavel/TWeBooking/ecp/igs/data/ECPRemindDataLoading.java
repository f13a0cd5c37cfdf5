/*
 * Placeholder list entry with item type 0 and no fields of its own, parcelled through the base
 * ECPRemindDataType only.
 */
package tw.gov.jaldavel.TWeBooking.ecp.igs.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ECPRemindDataLoading extends ECPRemindDataType {

    public ECPRemindDataLoading(){
        // Zero sets it apart from ECPRemindData, which uses 1.
        mItemType = 0;
    }

    @Override
    public int getItemType() {
        return mItemType;
    }

    // Parcel
    public int describeContents() {
        return 0;
    }

    /**
     * Only the base class's part is written, matching the super(in) read in the Parcel
     * constructor.
     */
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
    public static final Parcelable.Creator<ECPRemindDataLoading> CREATOR = new Parcelable.Creator<ECPRemindDataLoading>() {
        public ECPRemindDataLoading createFromParcel(Parcel in) {
            return new ECPRemindDataLoading(in);
        }

        public ECPRemindDataLoading[] newArray(int size) {
            return new ECPRemindDataLoading[size];
        }
    };
    protected ECPRemindDataLoading(Parcel in) {
        super(in);
    }
    protected ECPRemindDataLoading(int itemType, Parcel in) {
        mItemType = itemType;
    }
}
