/*
 * Defines the station table's name, columns and SQL strings, keyed by Station. Writes bind nine
 * values in the order Station, BookingCode, ChineseName, EnglishName, CreateTime, Location,
 * Address, EnglishAddress, Phone. Reads by key return at most one row. Single-column lookups give
 * one station's Chinese or English name, booking code or location, and the station list sorts by
 * the Station text in ascending order.
 */
package tw.gov.jaldavel.TWeBooking.train.db.constant.railwaydb;

import tw.gov.jaldavel.TWeBooking.ecp.db.constant.DBConstant;

/**
 * 
 * 鐵路車站資訊
 * 
 */
public class StationInfoConstant implements DBConstant {

	/**
	 * 欄位說明
	 * Station:唯一值, 
	 * CreateTime:預存入系統的時間, 
	 * Location:pos經緯度
	 */
	
	
	public static final String TABLE_NAME = "StationInfo";
	
	/**
	 * This is the text primary key; every statement that targets one station filters on this
	 * column.
	 */
	public static final String FIELD_STATION = "Station";
	public static final String FIELD_BOOKING_CODE = "BookingCode";
	public static final String FIELD_CHINESE_NAME = "ChineseName";
	public static final String FIELD_ENGLISH_NAME = "EnglishName";
	public static final String FIELD_CREATE_TIME = "CreateTime";
	public static final String FIELD_LOCATION = "Location";
	public static final String FIELD_ADDRESS = "Address";
	/**
	 * Maps to the EnglishAddress column.
	 */
	public static final String FIELD_ENDLISH_ADDRESS = "EnglishAddress";
	public static final String FIELD_PHONE = "Phone";

	
	/**
	 * All nine columns are TEXT and NOT NULL. IF NOT EXISTS leaves an existing table unchanged, so
	 * a changed layout needs DROP_TABLE first.
	 */
	public static final String CREATE_TABLE_NAME_OF_STATION_INFO = 
		"CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " " +
				"(" +
				FIELD_STATION 	+ " TEXT PRIMARY KEY  NOT NULL DEFAULT \"\" ," +
				FIELD_BOOKING_CODE  + " TEXT  NOT NULL  DEFAULT \"\"," +    
				FIELD_CHINESE_NAME  + " TEXT  NOT NULL  DEFAULT \"\"," +    
				FIELD_ENGLISH_NAME  + " TEXT  NOT NULL  DEFAULT \"\"," +    
				FIELD_CREATE_TIME   + " TEXT  NOT NULL  DEFAULT \"\"," +                
				FIELD_LOCATION      + " TEXT  NOT NULL  DEFAULT \"\"," + 
				FIELD_ADDRESS       + " TEXT  NOT NULL  DEFAULT \"\"," +    
				FIELD_ENDLISH_ADDRESS  + " TEXT  NOT NULL  DEFAULT \"\"," + 
				FIELD_PHONE  + " TEXT  NOT NULL  DEFAULT \"\"" +    
				")"; 				
	
	/**
	 * Takes nine binds in the listed column order; an existing Station is replaced rather than
	 * rejected.
	 */
	public static final String INSERT_TABLE_NAME_OF_STATION_INFO="INSERT OR REPLACE INTO "+TABLE_NAME+" " +
			"(" + 
			FIELD_STATION + "," +
			FIELD_BOOKING_CODE + "," +
			FIELD_CHINESE_NAME + "," +
			FIELD_ENGLISH_NAME + "," + 
			FIELD_CREATE_TIME + "," +
			FIELD_LOCATION + "," + 
			FIELD_ADDRESS + "," + 
			FIELD_ENDLISH_ADDRESS + "," + 
			FIELD_PHONE + 
			") VALUES(?,?,?,?,?,?,?,?,?)";	
	
	/**
	 * The explicit column list fixes result positions: Station is first and Phone is ninth.
	 */
	public static final String SELECT_ALL_TABLE_NAME_OF_STATION_INFO="SELECT " + 
			FIELD_STATION + "," +
			FIELD_BOOKING_CODE + "," +
			FIELD_CHINESE_NAME + "," +
			FIELD_ENGLISH_NAME + "," + 
			FIELD_CREATE_TIME + "," +
			FIELD_LOCATION + "," +
			FIELD_ADDRESS + "," +
			FIELD_ENDLISH_ADDRESS + "," +
			FIELD_PHONE +
			" FROM " + TABLE_NAME;
	
	/**
	 * Takes the same nine binds in the same order as the insert, with values supplied by a SELECT
	 * of placeholders.
	 */
	public static final String REPLACE_TABLE_NAME_OF_STATION_INFO = "REPLACE INTO " + TABLE_NAME + " " +
																	"(" + 
																	FIELD_STATION + "," +
																	FIELD_BOOKING_CODE + "," +
																	FIELD_CHINESE_NAME +	"," +
																	FIELD_ENGLISH_NAME +	"," +
																	FIELD_CREATE_TIME +  "," +
																	FIELD_LOCATION + "," +
																	FIELD_ADDRESS + "," +
																	FIELD_ENDLISH_ADDRESS + "," +
																	FIELD_PHONE +
																	") " +
																	" SELECT ?,?,?,?,?,?,?,?,? ";	
	
	/**
	 * Columns come back in declared table order, which matches the explicit select only for a
	 * table made by the CREATE string here.
	 */
	public static final String SELECT_ALL_STATION_INFO = 
						 "SELECT * FROM " + TABLE_NAME;
	
	public static final String DROP_TABLE ="DROP TABLE IF EXISTS "+TABLE_NAME;
	
	/**
	 * Returns only Station for a match, so an empty result means the station is not stored.
	 */
	public static final String SELECT_ALL_TABLE_NAME_OF_STATION_INFO_BY_KEY = 
						 "SELECT " +	
						 FIELD_STATION + 
						 " FROM " + TABLE_NAME + 
						 " WHERE " + FIELD_STATION + "=?";
	
	//抓出所有台鐵局站資訊
	public static final String SELECT_STATION = "SELECT " +
												FIELD_STATION  +
												" FROM " + TABLE_NAME +
												" ORDER BY " + FIELD_STATION + " ASC";
										
	/**
	 * Takes ten binds: nine new values in column order, then the current Station for WHERE, so the
	 * key can be changed in place.
	 */
	public static final String UPDATE_TRAIN_STATION_INFO_BY_KEY = 
						 "UPDATE " + TABLE_NAME +
                         " SET "   + FIELD_STATION    + "=?," +                         
						 FIELD_BOOKING_CODE + "=?," +	
						 FIELD_CHINESE_NAME + "=?," +
						 FIELD_ENGLISH_NAME + "=?," +
						 FIELD_CREATE_TIME + "=?," +                         
						 FIELD_LOCATION + "=?," + 
						 FIELD_ADDRESS + "=?," +    
						 FIELD_ENDLISH_ADDRESS + "=?," +    
						 FIELD_PHONE + "=?" +    
						 " WHERE " + FIELD_STATION + "=?";   
	
	//要删除整筆資料的語法
	public static final String DELETE_STATION_DATA_WITH_STATION = 
							"DELETE FROM "+ TABLE_NAME + " WHERE " +
							FIELD_STATION + " =? ";    
	
	//刪除車站的語法
	public static final String DELETE_STATION_DATA_WITH_STATION2 = "DELETE FROM "+ TABLE_NAME;
	
	//抓出單一車站名稱中文名稱
	public static final String SELECT_STATION_NAME_BY_STATION =
			     "SELECT " +                                                                             
			     		FIELD_CHINESE_NAME +                                                    
					    " FROM " + TABLE_NAME  +                       
					    " WHERE "+ FIELD_STATION + "=? ";        
	
	//抓出單一車站名稱英文名稱
	public static final String SELECT_STATION_NAME_BY_STATION_US =
			     "SELECT " +                                                                             
			     		FIELD_ENGLISH_NAME +                                                    
					    " FROM " + TABLE_NAME  +                       
					    " WHERE "+ FIELD_STATION + "=? ";        	
	
	/**
	 * Takes one bind, the station, and yields its BookingCode, or no row if the station is not
	 * stored.
	 */
	public static final String SELECT_STATIONINFO_BOOKING_CODE=
			"SELECT " +
			FIELD_BOOKING_CODE +
			" FROM " + TABLE_NAME + 
			" WHERE " + FIELD_STATION + "=?";

	//抓出單一車站經緯度資訊
	public static final String SELECT_STATION_LOCATION = "SELECT " +
			                                             FIELD_LOCATION  +
			                                             " FROM " + TABLE_NAME +
			                                             " WHERE " + FIELD_STATION + "=?";  

}
