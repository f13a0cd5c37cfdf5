/*
 * Menu item data for a row with a left image, a title and a text for a right-hand button, tagged
 * ImageTitleButtonType so SlideMainMenuAdapter inflates the layout that has the button. The
 * adapter hides the button when the right text is exactly "0" and otherwise shows the text on it.
 * Parcelling writes the image ID, title, right text and type code, and the Parcel constructor
 * reads them back in that order.
 */
package tw.gov.jaldavel.TWeBooking.main.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageTitleTitleItemData extends MenuItemData implements Parcelable {

    protected int    mLeftImageID;
    protected String mTitleName;
    protected String mRightText;

    public int getLeftImageID() {
        return mLeftImageID;
    }

    /**
     * The adapter compares this with equals("0"), so it must be non-null whenever the item is
     * displayed.
     */
    public String getRightText() {
        return mRightText;
    }

    public void setRightText(String rightText) {
        this.mRightText = rightText;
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

    /**
     * text becomes the button label; passing "0" makes the adapter hide the button.
     */
    public ImageTitleTitleItemData(int leftImageID, String titleName, String text) {

        super();

        mLeftImageID = leftImageID;
        mTitleName = titleName;
        mRightText = text;
        mDataType = DataType.ImageTitleButtonType;
    }

    /**
     * Copies the three fields and sets the button-row type whatever type code the source holds.
     */
    public ImageTitleTitleItemData(ImageTitleTitleItemData lmageTitleImageData) {

        mLeftImageID = lmageTitleImageData.getLeftImageID();
        mTitleName = lmageTitleImageData.getTitleName();
        mRightText = lmageTitleImageData.getRightText();
        mDataType = DataType.ImageTitleButtonType;
    }

    public ImageTitleTitleItemData() {

        super();

        mLeftImageID = 0;
        mTitleName = "";
        mRightText = "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mLeftImageID);
        dest.writeString(mTitleName);
        // Written between the title and the type code; the Parcel constructor reads it from the
        // same slot.
        dest.writeString(mRightText);
        dest.writeInt(mDataType);
    }

    public static final Parcelable.Creator<ImageTitleTitleItemData> CREATOR = new Parcelable.Creator<ImageTitleTitleItemData>() {
        @Override
        public ImageTitleTitleItemData createFromParcel(Parcel in) {
            return new ImageTitleTitleItemData(in);
        }

        @Override
        public ImageTitleTitleItemData[] newArray(int size) {
            return new ImageTitleTitleItemData[size];
        }
    };

    protected ImageTitleTitleItemData(Parcel in) {
        mLeftImageID = in.readInt();
        mTitleName = in.readString();
        mRightText = in.readString();
        mDataType = in.readInt();
    }
}
