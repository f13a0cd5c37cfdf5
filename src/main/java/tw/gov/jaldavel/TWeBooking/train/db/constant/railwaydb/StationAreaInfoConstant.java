/*
 * Defines the area table's name, columns and SQL strings, keyed by Area. Writes bind six values in
 * the order Area, IsSubline, ChineseName, EnglishName, CreateTime, MainStation, with MainStation
 * last rather than beside the names. The Chinese-name, English-name and code lists all sort by
 * Area, a unique key, so for unchanged contents their rows line up position by position. Because
 * Area is TEXT it sorts by characters; for example, "10" would come before "9".
 */
package tw.gov.jaldavel.TWeBooking.train.db.constant.railwaydb;

import tw.gov.jaldavel.TWeBooking.ecp.db.constant.DBConstant;

/**
 * 
 * 鐵路地區間資訊
 * 
 */
public class StationAreaInfoConstant implements DBConstant{

	public static final String TABLE_NAME = "StationAreaInfo";
	
	public static final String FIELD_AREA = "Area";
	public static final String FIELD_IS_SUBLINE = "IsSubline";
	public static final String FIELD_CHINESE_NAME = "ChineseName";
	public static final String FIELD_ENGLISH_NAME = "EnglishName";
	public static final String FIELD_CREATE_TIME = "CreateTime";
	public static final String FIELD_MAIN_STATION = "MainStation";

	/**
	 * Area is the text primary key, so each area has one row; IsSubline is stored as an INTEGER.
	 */
	public static final String CREATE_TABLE_NAME_OF_STATION_AREA_INFO = 
		"CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " " +
				"(" +
				FIELD_AREA + " TEXT PRIMARY KEY  NOT NULL DEFAULT \"\" ," +
				FIELD_IS_SUBLINE  + " INTEGER NOT NULL  DEFAULT 0, " +
				FIELD_CHINESE_NAME  + " TEXT  NOT NULL  DEFAULT \"\"," +    
				FIELD_ENGLISH_NAME  + " TEXT  NOT NULL  DEFAULT \"\"," +    
				FIELD_CREATE_TIME   + " TEXT  NOT NULL  DEFAULT \"\"," +                
				FIELD_MAIN_STATION  + " TEXT  NOT NULL  DEFAULT \"\"" +    
				")"; 				

	/**
	 * Takes six binds in the column order above; an existing Area is replaced rather than
	 * rejected.
	 */
	public static final String INSERT_TABLE_NAME_OF_STATION_AREA_INFO="INSERT OR REPLACE INTO "+TABLE_NAME+" " +
			"(" + 
			FIELD_AREA + "," +
			FIELD_IS_SUBLINE + "," +
			FIELD_CHINESE_NAME + "," +
			FIELD_ENGLISH_NAME + "," +
			FIELD_CREATE_TIME + "," +
			FIELD_MAIN_STATION + 
			") VALUES(?,?,?,?,?,?)";	

	public static final String SELECT_ALL_TABLE_NAME_OF_STATION_AREA_INFO="SELECT " + 
			FIELD_AREA + "," +
			FIELD_IS_SUBLINE + "," +
			FIELD_CHINESE_NAME + "," +
			FIELD_ENGLISH_NAME + "," +
			FIELD_CREATE_TIME + "," +
			FIELD_MAIN_STATION + 
			" FROM " + TABLE_NAME ;

	/**
	 * Uses the same binding order as the insert, with the values supplied by a SELECT of six
	 * placeholders.
	 */
	public static final String REPLACE_TABLE_NAME_OF_STATION_AREA_INFO = "REPLACE INTO " + TABLE_NAME + " " +
			"(" + 
			FIELD_AREA + "," +
			FIELD_IS_SUBLINE + "," +
			FIELD_CHINESE_NAME +	"," +
			FIELD_ENGLISH_NAME +	"," +
			FIELD_CREATE_TIME +  "," +
			FIELD_MAIN_STATION +
			") " +
			" SELECT ?,?,?,?,?,? ";	

	public static final String SELECT_ALL_STATION_AREA_INFO = 
			"SELECT * FROM " + TABLE_NAME;

	public static final String DROP_TABLE ="DROP TABLE IF EXISTS "+TABLE_NAME;

	/**
	 * Returns only Area for a key match, so a non-empty result means the area is stored.
	 */
	public static final String SELECT_ALL_TABLE_NAME_OF_STATION_AREA_INFO_BY_KEY = "SELECT " + FIELD_AREA + " FROM " + TABLE_NAME + " WHERE "+FIELD_AREA + " = ?" ;
	
	//抓出所有中文台鐵站線名稱相關資訊
	public static final String SELECT_AREA_NAME = "SELECT " +
			FIELD_CHINESE_NAME  +
			" FROM " + TABLE_NAME +
			" ORDER BY " + FIELD_AREA + " ASC";
	
	//抓出所有英文台鐵站線名稱相關資訊
	public static final String SELECT_AREA_NAME_US = "SELECT " +
			FIELD_ENGLISH_NAME  +
			" FROM " + TABLE_NAME +
			" ORDER BY " + FIELD_AREA + " ASC";	

	//抓出鐵路地區間資訊
	public static final String SELECT_AREA = "SELECT " +
			FIELD_AREA  +
			" FROM " + TABLE_NAME +
			" ORDER BY " + FIELD_AREA + " ASC";

	//要删除整筆單一台鐵站線資訊
	public static final String DELETE_STATION_AREA_DATA_WITH_AREA = 
			"DELETE FROM " + TABLE_NAME +
			" WHERE " + FIELD_AREA + " =? ";

	//刪除所有地區資料的語法
	public static final String DELETE_STATION_AREA_DATA_WITH_AREA2 = "DELETE FROM "+ TABLE_NAME;

	/**
	 * Takes one bind, the area, and returns that row's IsSubline integer, or no row if the area is
	 * not stored.
	 */
	public static final String SELECT_STATION_AREA_INFO_IS_SUBLINE =
			"SELECT " + FIELD_IS_SUBLINE +
			" FROM " + TABLE_NAME +
			" WHERE " + FIELD_AREA + "=?";

	/**
	 * Takes one bind, the area, and returns its MainStation text, or no row.
	 */
	public static final String SELECT_MAINSTATION_FROM_TABLE_NAME_OF_STATION_AREA_INFO =
			"SELECT " + FIELD_MAIN_STATION +
			" FROM " + TABLE_NAME + 
			" WHERE " + FIELD_AREA + "=?";
	/**
	 * Takes seven binds: six new values in column order, then the current Area for WHERE, so the
	 * key itself can be changed.
	 */
	public static final String UPDATE_STATION_AREA_INFO_BY_KEY = 
			"UPDATE " + TABLE_NAME +
			" SET " + 
			FIELD_AREA + "=?," +
			FIELD_IS_SUBLINE + "=?," +
			FIELD_CHINESE_NAME + "=?," +
			FIELD_ENGLISH_NAME + "=?," +
			FIELD_CREATE_TIME + "=?," +
			FIELD_MAIN_STATION + "=?" +
			" WHERE " + FIELD_AREA + "=?";
}
