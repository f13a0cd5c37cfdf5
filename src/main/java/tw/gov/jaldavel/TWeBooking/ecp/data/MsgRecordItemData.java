/*
 * Holds the display data for one row of a message record list: the row kind, titles, a serial and
 * a relative date, an icon given either as a resource id or as a string, and an arbitrary attached
 * object. Setting the serial or the relative date recomputes the position tag string. The
 * recomputation uses a shared static Paint to keep whichever of the two strings measures wider.
 */
package tw.gov.jaldavel.TWeBooking.ecp.data;

import android.graphics.Paint;

import tw.gov.jaldavel.TWeBooking.R;

public class MsgRecordItemData {
	
	/**
	 * Row kinds; new items start as LOADING until setItemType changes them.
	 */
	public static final int ITEM_TYPE_LOADING = 0;
	public static final int ITEM_TYPE_POSTER = 1;
	public static final int ITEM_TYPE_MSG_RECORD = 2;
	public static final int ITEM_TYPE_LOAD_MORE = 3;
	
	/**
	 * One Paint with default settings is shared by all rows; it is used only to compare the widths
	 * of two strings, never to draw.
	 */
	private static final Paint FONT_PAINT = new Paint();
	
	private String mTitle = "";
	
	private String mSubTitle = "";
	
	private String mSN = "";
	
	private String mRelativeDate = "";
	
	private String mIcon = "";
	
	private String mPositionTagString = "";
	
	/**
	 * Resource icon used in place of the mIcon string; isUrlIcon tells callers which of the two to
	 * use.
	 */
	private int mIconResID = R.drawable.user_pic;
	
	private int mItemType = ITEM_TYPE_LOADING;
	
	/**
	 * Untyped payload; callers must know which class they stored and cast it back.
	 */
	private Object mDataObject = null;
	
	private boolean mUrlIcon = false;
	
	public MsgRecordItemData() {
		
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public int getItemType() {
		return mItemType;
	}

	public void setItemType(int itemType) {
		this.mItemType = itemType;
	}

	public Object getDataObject() {
		return mDataObject;
	}

	public void setDataObject(Object dataObject) {
		this.mDataObject = dataObject;
	}

	public String getSubTitle() {
		return mSubTitle;
	}

	public void setSubTitle(String subTitle) {
		this.mSubTitle = subTitle;
	}

	public String getSN() {
		return mSN;
	}

	public void setSN(String sN) {
		this.mSN = sN;
		updatePositionTagString();
	}

	// Keeps whichever of the SN and the relative date renders wider
	private void updatePositionTagString() {
		// Example: SN "12" against relative date "Yesterday" yields "Yesterday"; on a tie the
		// relative date wins. If measuring throws, the tag keeps its previous value.
		try {
			if (FONT_PAINT.measureText(mSN) > FONT_PAINT.measureText(mRelativeDate))
				mPositionTagString = mSN;
			else
				mPositionTagString = mRelativeDate;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String getRelativeDate() {
		return mRelativeDate;
	}

	public void setRelativeDate(String relativeDate) {
		this.mRelativeDate = relativeDate;
		updatePositionTagString();
	}

	public String getIcon() {
		return mIcon;
	}

	public void setIcon(String icon) {
		this.mIcon = icon;
	}

	public boolean isUrlIcon() {
		return mUrlIcon;
	}

	public void setUrlIcon(boolean urlIcon) {
		this.mUrlIcon = urlIcon;
	}

	public int getIconResID() {
		return mIconResID;
	}

	public void setIconResID(int iconResID) {
		this.mIconResID = iconResID;
	}

	/**
	 * Returns "" until setSN or setRelativeDate has run at least once.
	 */
	public String getPositionTagString() {
		return mPositionTagString;
	}

}
