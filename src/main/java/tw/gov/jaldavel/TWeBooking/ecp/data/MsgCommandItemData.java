/*
 * Holds the type code of one message command, such as delete, copy or reply. The no-argument
 * constructor starts at UNKNOWN; the other constructor and the setter accept any int without
 * checking it against the constants.
 */
package tw.gov.jaldavel.TWeBooking.ecp.data;

public class MsgCommandItemData {

	public static final int ITEM_TYPE_UNKNOWN = 0;
	public static final int ITEM_TYPE_DELETE = 1;
	public static final int ITEM_TYPE_COPY = 2;
	public static final int ITEM_TYPE_SHARE = 3;
	public static final int ITEM_TYPE_FB_POST = 4;
	public static final int ITEM_TYPE_REPLY = 5;
	public static final int ITEM_TYPE_BLOCK = 6;
	public static final int ITEM_TYPE_SAVE = 7;

	
	private int mItemType;

	public MsgCommandItemData() {
		mItemType = ITEM_TYPE_UNKNOWN;
	}
	
	public MsgCommandItemData(int itemType) {
		mItemType = itemType;
	}

	public int getItemType() {
		return mItemType;
	}

	public void setItemType(int itemType) {
		this.mItemType = itemType;
	}
}
