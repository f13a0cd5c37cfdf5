/*
 * A list item that carries only the base item type and unread count, tagged as a loading row for
 * either the channel list or the category list. It adds nothing to the Parcel beyond what
 * ECPInteractiveGroupDataType writes.
 */
package tw.gov.jaldavel.TWeBooking.ecp.igs.data;

import android.os.Parcel;

public class ECPInteractiveGroupDataLoading extends ECPInteractiveGroupDataType {
    public ECPInteractiveGroupDataLoading() {
        mItemType = ITEM_TYPE_LOADING_CHANNEL;
    }

    /**
     * true selects ITEM_TYPE_LOADING_CATEGORY. false selects the channel type, which the no-arg
     * constructor also uses.
     */
    public ECPInteractiveGroupDataLoading(boolean forCategory) {
        if(forCategory == true) {
            mItemType = ITEM_TYPE_LOADING_CATEGORY;
        } else {
            mItemType = ITEM_TYPE_LOADING_CHANNEL;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    protected ECPInteractiveGroupDataLoading(Parcel in) {
        super(in);
    }

    /**
     * Called by the base CREATOR after it has read the tag. Tags it doesn't recognise also land
     * here.
     */
    protected ECPInteractiveGroupDataLoading(int itemType, Parcel in) {
        super(itemType, in);
    }

    public static final Creator<ECPInteractiveGroupDataLoading> CREATOR = new Creator<ECPInteractiveGroupDataLoading>() {
        @Override
        public ECPInteractiveGroupDataLoading createFromParcel(Parcel in) {
            return new ECPInteractiveGroupDataLoading(in);
        }

        @Override
        public ECPInteractiveGroupDataLoading[] newArray(int size) {
            return new ECPInteractiveGroupDataLoading[size];
        }
    };
}
