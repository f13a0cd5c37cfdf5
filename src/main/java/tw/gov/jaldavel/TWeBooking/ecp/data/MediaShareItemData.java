/*
 * Builds the lists of share options offered for media sharing, each option carrying a type code, a
 * localized title and an icon resource. The two static factories create a fresh item per option,
 * fill it through the setters and append it in a fixed order. The overload taking a message adds a
 * calendar entry and, depending on the message's channel type, a phone call entry. Titles are
 * looked up through ACUtility while the list is built. If any step throws, filling stops and the
 * partly filled list is returned.
 */
package tw.gov.jaldavel.TWeBooking.ecp.data;

import java.util.ArrayList;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

public class MediaShareItemData {

	/**
	 * Type codes written by the factories and read back through getItemType; code 9 is declared
	 * but neither factory here adds an item with it.
	 */
	public static final int ITEM_TYPE_UNKNOWN = 0;
	public static final int ITEM_TYPE_PHOTO_LIBRARY = 1;
	public static final int ITEM_TYPE_PHOTO_CAMERA = 2;
	public static final int ITEM_TYPE_VIDEO_LIBRARY = 3;
	public static final int ITEM_TYPE_VIDEO_CAMERA = 4;
	public static final int ITEM_TYPE_VOICE = 5;
	public static final int ITEM_TYPE_MAP = 6;
	public static final int ITEM_TYPE_CALENDAR = 7;
	public static final int ITEM_TYPE_PHONE_CALL = 8;
	public static final int ITEM_TYPE_VOIP_PHONE_CALL = 9;

	/**
	 * Field defaults apply to an item built with the no-argument constructor: type UNKNOWN, empty
	 * title and the default_img drawable, so the item still has an icon to show before any setter
	 * runs.
	 */
	private int mItemType = ITEM_TYPE_UNKNOWN;

	private String mTitle = "";

	private int mIconResID = R.drawable.default_img;

	/**
	 * Returns six items in this order: photo library, photo camera, video library, video camera,
	 * voice, map. The list is never null. If a title lookup throws on, say, the third item, the
	 * catch prints the trace and the caller gets the two items added before it.
	 */
	public static ArrayList<MediaShareItemData> createMediaShareItemList() {
		ArrayList<MediaShareItemData> dataList = new ArrayList<MediaShareItemData>();

		try {
			MediaShareItemData itemData = new MediaShareItemData();
			itemData.setItemType(ITEM_TYPE_PHOTO_LIBRARY);
			itemData.setTitle(ACUtility.getResourceString(R.string.share_from_photo_library));
			itemData.setIconResID(R.drawable.photo);
			dataList.add(itemData);

			// A new instance is made for each option; setting fields on the previous object would
			// change the entry already in the list.
			itemData = new MediaShareItemData();
			itemData.setItemType(ITEM_TYPE_PHOTO_CAMERA);
			itemData.setTitle(ACUtility.getResourceString(R.string.share_photo_camera));
			itemData.setIconResID(R.drawable.slr_camera);
			dataList.add(itemData);

			itemData = new MediaShareItemData();
			itemData.setItemType(ITEM_TYPE_VIDEO_LIBRARY);
			itemData.setTitle(ACUtility.getResourceString(R.string.share_froma_video_library));
			itemData.setIconResID(R.drawable.videomsg);
			dataList.add(itemData);

			itemData = new MediaShareItemData();
			itemData.setItemType(ITEM_TYPE_VIDEO_CAMERA);
			itemData.setTitle(ACUtility.getResourceString(R.string.share_video_camera));
			// Video camera uses the same icon as video library, so a consumer can tell the two
			// apart only by item type.
			itemData.setIconResID(R.drawable.videomsg);
			dataList.add(itemData);

			itemData = new MediaShareItemData();
			itemData.setItemType(ITEM_TYPE_VOICE);
			itemData.setTitle(ACUtility.getResourceString(R.string.share_record));
			itemData.setIconResID(R.drawable.audiomsg);
			dataList.add(itemData);

			itemData = new MediaShareItemData();
			itemData.setItemType(ITEM_TYPE_MAP);
			itemData.setTitle(ACUtility.getResourceString(R.string.share_location));
			itemData.setIconResID(R.drawable.minimap);
			dataList.add(itemData);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return dataList;
	}

	/**
	 * Builds the same six items as the no-argument version, then calendar (7 items), then a phone
	 * call item only when the message's channel type is 0 (8 items). A null msgData makes
	 * getChannelType throw a NullPointerException after the calendar item has been added; the
	 * catch handles it and 7 items are returned.
	 */
	public static ArrayList<MediaShareItemData> createMediaShareItemList(NewMsgLogData msgData) {
		ArrayList<MediaShareItemData> dataList = new ArrayList<MediaShareItemData>();

		try {
			MediaShareItemData itemData = new MediaShareItemData();
			itemData.setItemType(ITEM_TYPE_PHOTO_LIBRARY);
			itemData.setTitle(ACUtility.getResourceString(R.string.share_from_photo_library));
			itemData.setIconResID(R.drawable.photo);
			dataList.add(itemData);

			itemData = new MediaShareItemData();
			itemData.setItemType(ITEM_TYPE_PHOTO_CAMERA);
			itemData.setTitle(ACUtility.getResourceString(R.string.share_photo_camera));
			itemData.setIconResID(R.drawable.slr_camera);
			dataList.add(itemData);

			itemData = new MediaShareItemData();
			itemData.setItemType(ITEM_TYPE_VIDEO_LIBRARY);
			itemData.setTitle(ACUtility.getResourceString(R.string.share_froma_video_library));
			itemData.setIconResID(R.drawable.videomsg);
			dataList.add(itemData);

			itemData = new MediaShareItemData();
			itemData.setItemType(ITEM_TYPE_VIDEO_CAMERA);
			itemData.setTitle(ACUtility.getResourceString(R.string.share_video_camera));
			itemData.setIconResID(R.drawable.videomsg);
			dataList.add(itemData);

			itemData = new MediaShareItemData();
			itemData.setItemType(ITEM_TYPE_VOICE);
			itemData.setTitle(ACUtility.getResourceString(R.string.share_record));
			itemData.setIconResID(R.drawable.audiomsg);
			dataList.add(itemData);

			itemData = new MediaShareItemData();
			itemData.setItemType(ITEM_TYPE_MAP);
			itemData.setTitle(ACUtility.getResourceString(R.string.share_location));
			itemData.setIconResID(R.drawable.minimap);
			dataList.add(itemData);

			itemData = new MediaShareItemData();
			itemData.setItemType(ITEM_TYPE_CALENDAR);
			itemData.setTitle(ACUtility.getResourceString(R.string.share_calendar));
			itemData.setIconResID(R.drawable.calendar);
			dataList.add(itemData);

			// Any non-zero channel type, for example 3, leaves the phone call option out.
			if (msgData.getChannelType() == 0) {
				itemData = new MediaShareItemData();
				itemData.setItemType(ITEM_TYPE_PHONE_CALL);
				itemData.setTitle(ACUtility.getResourceString(R.string.phone_call));
				itemData.setIconResID(R.drawable.telephone_go);
				dataList.add(itemData);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return dataList;
	}

	/**
	 * The field initializers supply all defaults, so nothing is set here.
	 */
	public MediaShareItemData() {

	}

	public int getItemType() {
		return mItemType;
	}

	public void setItemType(int itemType) {
		this.mItemType = itemType;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public int getIconResID() {
		return mIconResID;
	}

	public void setIconResID(int iconResID) {
		this.mIconResID = iconResID;
	}
}
