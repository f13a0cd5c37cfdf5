package tw.gov.jaldavel.TWeBooking.ecp.data;

/**
 * 設置設定項目
 * - Title
 * - Description
 */
public class SettingItemData {

	/**
	 * View type 項目: Section
	 */
	public static final int VIEW_TYPE_SECTION = 0;
	
	/**
	 * View type 項目: 一行
	 */
	public static final int VIEW_TYPE_ONE =1;
	
	/**
	 * View type 項目: 兩行
	 */
	public static final int VIEW_TYPE_TWO =2;
	
	/**
	 * View type 項目: 三行
	 */
	public static final int VIEW_TYPE_THREE =3;
	
	/**
	 * View type 項目: Loading view
	 */
	public static final int VIEW_TYPE_LOADING =4;	
	
	/**
	 * View type 項目: 助選頁右上角 使用者Icon
	 */
	public static final int VIEW_TYPE_USER_PHOTO =5;
	

	/**
	 * 功能未知
	 */
	public static final int ITEM_TYPE_UNKNOWN = 0;

	/**
	 * 呢稱，不可編輯
	 */
	public static final int ITEM_TYPE_USER_NICKNAME = 1;

	/**
	 * 點選後編輯登入使用者圖片
	 */
	public static final int ITEM_TYPE_USER_PHOTO = 2;

	/**
	 * 是否同步聯絡人清單
	 */
	public static final int ITEM_TYPE_SYNC_CONTACT_USER = 3;

	/**
	 * 點選後引導邀請朋友
	 */
	public static final int ITEM_TYPE_INVITE_FRIENDS = 4;

	/**
	 * 跳至行動裝置應用程式設定頁面
	 */
	public static final int ITEM_TYPE_NOTIFICATION = 5;

	/**
	 * 推播通知音效
	 */
	public static final int ITEM_TYPE_NOTIFICATION_SOUND_EFFECTS = 6;

	/**
	 * 推播通知震動提示
	 */
	public static final int ITEM_TYPE_NOTIFICATION_VIBRATION_PROMPT = 7;

	/**
	 * 系統音效
	 */
	public static final int ITEM_TYPE_SOUND_EFFECTS = 8;

	/**
	 * 震動提示
	 */
	public static final int ITEM_TYPE_VIBRATION_PROMPT = 9;

	/**
	 * 是否傳送郵件
	 */
	public static final int ITEM_TYPE_IS_SEND_EMAIL = 10;

	/**
	 * 關於我們
	 */
	public static final int ITEM_TYPE_ABOUT_US = 11;

	/**
	 * LBS服務查詢
	 */
    @Deprecated
	public static final int ITEM_TYPE_LBS_SERVICE = 12;

	/**
	 * 訊息回傳, 接收位置
	 */
	public static final int ITEM_TYPE_MESSAGE_WITH_LOCATION = 13;

	/**
	 * 螢幕旋轉
	 */
	public static final int ITEM_TYPE_SCREEN_ORIENTATION = 14;

	/**
	 * Item title.
	 */
	private String mTitle = "";

	/**
	 * Like the title, the description starts as "" so a new item never returns null unless a
	 * setter stores null.
	 */
	private String mDescription = "";

	/**
	 * Item type.
	 */
	private int mItemType = 0;

	/**
	 * Item View Type, Section/1/2/3
	 */
	private int mItemViewType = 0;

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String description) {
		this.mDescription = description;
	}

	public int getItemType() {
		return mItemType;
	}

	public void setItemType(int itemType) {
		this.mItemType = itemType;
	}

	/**
	 * The view type holds one of the VIEW_TYPE constants and is kept apart from the ITEM_TYPE
	 * value; both default to 0, meaning a section view with an unknown item type.
	 */
	public int getViewType() {
		return mItemViewType;
	}

	/**
	 * Only the VIEW_TYPE constants, 0 to 5, are defined for this value; nothing here checks the
	 * range.
	 */
	public void setViewType(int itemViewType) {
		this.mItemViewType = itemViewType;
	}

}
