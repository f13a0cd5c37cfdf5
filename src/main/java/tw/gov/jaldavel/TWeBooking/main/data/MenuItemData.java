/*
 * Base for slide-menu items, holding an int type code that the adapter uses both to choose a row
 * layout and as its view type index.
 */
package tw.gov.jaldavel.TWeBooking.main.data;

public class MenuItemData {

    public static class DataType {
        public static final int ImageTitleType = 0;
        public static final int ImageTitleButtonType = 1;
        public static final int TYPECOUNT = 2;
    }

    protected int mDataType;

    public int getDataType() {
        return mDataType;
    }

    public void setDataType(int DataType) {
        this.mDataType = DataType;
    }
}
