/*
 * Describes one main-menu entry: a title, an icon given as a drawable resource or a URL, an item
 * type naming the feature the entry stands for, a view type naming how its row is drawn, and an
 * untyped payload. The int constants define the view-type and item-type codes, and the class
 * itself checks none of them.
 */
package tw.gov.jaldavel.TWeBooking.ecp.data;

import tw.gov.jaldavel.TWeBooking.R;

public class MainMenuItemData
{
	/**
	 * View types run 0 to 3 and item types 0 to 22; these are two independent code sets, so the
	 * same number means different things in each field.
	 */
	public static final int VIEW_TYPE_SECTION				= 0;
	public static final int VIEW_TYPE_FIX					= 1;
	public static final int VIEW_TYPE_CHANNEL				= 2;
	public static final int VIEW_TYPE_USER_PHOTO			= 3;
	
	public static final int ITEM_TYPE_UNKNOWN				= 0;
	public static final int ITEM_TYPE_USERPROFILE			= 1;
	public static final int ITEM_TYPE_MSG_RECORD			= 2;
	public static final int ITEM_TYPE_SETTING				= 3;
	public static final int ITEM_TYPE_CHANNEL_MARKET		= 4;	// 策略 頻道市集
	public static final int ITEM_TYPE_CHANNEL_SEARCH		= 5;	// 策略 普渡眾生
	public static final int ITEM_TYPE_PROMOTION				= 6;	// 行銷 行銷廣告
	public static final int ITEM_TYPE_TMS_SERVICE			= 7;	// TMS - 訊息平台
	public static final int ITEM_TYPE_MY_PUBLIC_CHANNEL		= 8;	// 互動 自建公務頻道
	public static final int ITEM_TYPE_MY_PRIVATE_CHANNEL	= 9;	// 互動 自建私人頻道
	public static final int ITEM_TYPE_JOINED_PRIVATE_CHANNEL= 10;	// 互動 已加入私人頻道
	public static final int ITEM_TYPE_SUBSCRIBED_PUBLIC_CHANNEL= 11;// 互動 已訂閱頻道
	public static final int ITEM_TYPE_CREATE_INTERACTIVE_GROUP_CATEGORY = 12;// 互動 新增類別
	public static final int ITEM_TYPE_ENTERPRICE_ADDRESS_BOOK=13;	// 管理 企業通訊錄
	
	public static final int ITEM_TYPE_COMMON_BULLENTIN_BOARD	= 14;	// 共用 留言公佈欄
	public static final int ITEM_TYPE_COMMON_CONCERN_ITEM		= 15;	// 共用 待辦事項
	
	public static final int ITEM_TYPE_PERSONAL_ADDRESS_BOOK	= 16;	// 管理 個人通訊錄
	
	public static final int ITEM_TYPE_NOTICE				= 17;	// 官網	→ 公告
	
	public static final int ITEM_TYPE_REMIND				= 18;	// 提醒事項
	
	
	public static final int ITEM_TYPE_MY_CHANNEL			= 19;	// 互動 我的頻道
	public static final int ITEM_TYPE_CLOUDFILE				= 20;	// 雲端檔案
	public static final int ITEM_TYPE_NOTEPAD				= 21;	// 記事本
	public static final int ITEM_TYPE_WORK					= 22;	// 工作

	private String mTitle									= "";
	/**
	 * Starts at the default drawable, so an entry with no icon set still has a valid resource ID.
	 */
	private int mIconResID									= R.drawable.default_img;
	private String mIconUrl									= "";
	/**
	 * Both defaults are 0, which equal ITEM_TYPE_UNKNOWN and VIEW_TYPE_SECTION.
	 */
	private int mItemType									= 0;
	private int mViewType									= 0;
	
	/**
	 * Callers must cast this back to the type they stored, and it stays null until setDataObject
	 * is called.
	 */
	private Object mDataObject								= null;
	
	public MainMenuItemData()
	{
		
	}
	
	public String getTitle()
	{
		return mTitle;
	}

	public void setTitle(String mTitle)
	{
		this.mTitle = mTitle;
	}

	public int getIconResID()
	{
		return mIconResID;
	}

	public void setIconResID(int mIconResID)
	{
		this.mIconResID = mIconResID;
	}

	public String getIconUrl()
	{
		return mIconUrl;
	}

	public void setIconUrl(String mIconUrl)
	{
		this.mIconUrl = mIconUrl;
	}

	public int getItemType()
	{
		return mItemType;
	}

	public void setItemType(int mItemType)
	{
		this.mItemType = mItemType;
	}

	public int getViewType()
	{
		return mViewType;
	}

	public void setViewType(int mViewType)
	{
		this.mViewType = mViewType;
	}

	public Object getDataObject()
	{
		return mDataObject;
	}

	public void setDataObject(Object mDataObject)
	{
		this.mDataObject = mDataObject;
	}

}
