/*
 * Menu item data for a row with a left image resource and a title, tagged ImageTitleType so
 * SlideMainMenuAdapter picks the matching layout and holder. It also serializes as a Parcelable,
 * writing the image ID, then the title, then the type code, and reading them back in that same
 * order.
 */
package tw.gov.jaldavel.TWeBooking.main.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageTitleItemData extends MenuItemData implements Parcelable {

    protected int    mLeftImageID;
    protected String mTitleName;

    public int getLeftImageID() {
        return mLeftImageID;
    }

    public void setLeftImageID(int leftImageID) {
        mLeftImageID = leftImageID;
    }

    public String getTitleName() {
        return mTitleName;
    }

    public void setTitleName(String titleName) {
        this.mTitleName = titleName;
    }

    public ImageTitleItemData(int leftImageID, String titleName) {

        super();

        mLeftImageID = leftImageID;
        mTitleName = titleName;
        // Assigned after super() so the adapter sees this subclass's type code.
        mDataType = DataType.ImageTitleType;
    }

    public ImageTitleItemData(ImageTitleItemData lmageTitleImageData) {

        mLeftImageID = lmageTitleImageData.getLeftImageID();
        mTitleName = lmageTitleImageData.getTitleName();
        mDataType = DataType.ImageTitleType;
    }

    /**
     * mDataType is not assigned here and keeps its default of 0, which equals ImageTitleType.
     */
    public ImageTitleItemData() {

        super();

        mLeftImageID = 0;
        mTitleName = "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mLeftImageID);
        dest.writeString(mTitleName);
        // The type code travels in the parcel, so a rebuilt item keeps the same type.
        dest.writeInt(mDataType);
    }

    public static final Parcelable.Creator<ImageTitleItemData> CREATOR = new Parcelable.Creator<ImageTitleItemData>() {
        @Override
        public ImageTitleItemData createFromParcel(Parcel in) {
            return new ImageTitleItemData(in);
        }

        @Override
        public ImageTitleItemData[] newArray(int size) {
            return new ImageTitleItemData[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel wrote them: int, string, int.
     */
    protected ImageTitleItemData(Parcel in) {
        mLeftImageID = in.readInt();
        mTitleName = in.readString();
        mDataType = in.readInt();
    }
}
