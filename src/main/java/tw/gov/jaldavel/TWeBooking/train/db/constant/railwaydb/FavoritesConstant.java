/*
 * Defines the saved-route table's name, columns and SQL strings: table creation, an upsert, full
 * reads, a drop and deletes. FavoriteID is the only key, so saving with an existing ID overwrites
 * that route. Deleting by Train removes every route stored with that train value. There is no
 * update statement, so edits go through the upsert with all fourteen columns bound.
 */
package tw.gov.jaldavel.TWeBooking.train.db.constant.railwaydb;

import tw.gov.jaldavel.TWeBooking.ecp.db.constant.DBConstant;

/**
 * 
 * 常用路線資訊
 * 
 */
public class FavoritesConstant implements DBConstant {

	public static final String TABLE_NAME = "Favorites";
	
	/**
	 * This is the text primary key; each favorite needs a distinct ID, and reusing one replaces
	 * the older row on insert.
	 */
	public static final String FIELD_FAVORITE_ID = "FavoriteID";
	public static final String FIELD_FAVORITE_TYPE = "FavoriteType";
	public static final String FIELD_SEARCH_TYPE = "SearchType";
	public static final String FIELD_TRAIN = "Train";
	public static final String FIELD_FROM_AREA = "FromArea";
	public static final String FIELD_FROM_STATION = "FromStation";
	public static final String FIELD_TO_STATION = "ToStation";
	public static final String FIELD_TO_AREA = "ToArea";
	public static final String FIELD_SEARCH_IS_EXPRESS = "SearchIsExpress";
	public static final String FIELD_SEARCH_DEPARTURE_TIME = "SearchDepartureTime";
	public static final String FIELD_SEARCH_RETURN_TIME = "SearchReturnTime";
	public static final String FIELD_LINE_DIR = "LineDir"; 
	public static final String FIELD_UPDATE_TIME = "UpdateTime";
	public static final String FIELD_CREATE_TIME = "CreateTime";

	/**
	 * Four columns (FavoriteType, SearchType, SearchIsExpress, LineDir) are INTEGER and the other
	 * ten are TEXT, all NOT NULL.
	 */
	public static final String CREATE_TABLE_NAME_OF_FAVORITES= 
		"CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " " +
				"(" +
				FIELD_FAVORITE_ID 	+ "  TEXT PRIMARY KEY  NOT NULL DEFAULT \"\" ," +
				FIELD_FAVORITE_TYPE  + " INTEGER NOT NULL  DEFAULT 0, " +
				FIELD_SEARCH_TYPE  + " INTEGER NOT NULL  DEFAULT 0, " +
				FIELD_TRAIN  + " TEXT  NOT NULL  DEFAULT \"\"," +    
				FIELD_FROM_AREA  + " TEXT  NOT NULL  DEFAULT \"\"," +
				FIELD_FROM_STATION  + " TEXT  NOT NULL  DEFAULT \"\"," +    
				FIELD_TO_STATION  + " TEXT  NOT NULL  DEFAULT \"\"," +    
				FIELD_TO_AREA  + " TEXT  NOT NULL  DEFAULT \"\"," +    
				FIELD_SEARCH_IS_EXPRESS  + " INTEGER NOT NULL  DEFAULT 0, " +
				FIELD_SEARCH_DEPARTURE_TIME  + " TEXT  NOT NULL  DEFAULT \"\"," +
				FIELD_SEARCH_RETURN_TIME  + " TEXT  NOT NULL  DEFAULT \"\"," +
				FIELD_LINE_DIR + " INTEGER NOT NULL  DEFAULT 0, " +
				FIELD_UPDATE_TIME	+ " TEXT  NOT NULL  DEFAULT \"\"," +
	   	    	FIELD_CREATE_TIME	+ " TEXT  NOT NULL  DEFAULT \"\"" +
				")"; 				

	/**
	 * Takes fourteen placeholders in the listed order, FavoriteID first and CreateTime last. An
	 * existing FavoriteID is replaced rather than rejected.
	 */
	public static final String INSERT_TABLE_NAME_OF_FAVORITES="INSERT OR REPLACE INTO "+TABLE_NAME+" " +
			"(" + 
			FIELD_FAVORITE_ID + "," +
			FIELD_FAVORITE_TYPE + "," +
			FIELD_SEARCH_TYPE + "," +
			FIELD_TRAIN + "," +
			FIELD_FROM_AREA + "," +
			FIELD_FROM_STATION + "," +
			FIELD_TO_STATION + "," +
			FIELD_TO_AREA + "," +	
			FIELD_SEARCH_IS_EXPRESS + "," +
			FIELD_SEARCH_DEPARTURE_TIME + "," +
			FIELD_SEARCH_RETURN_TIME + "," +
			FIELD_LINE_DIR + "," +
			FIELD_UPDATE_TIME + "," +
			FIELD_CREATE_TIME +
			") VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	
	/**
	 * The explicit column list keeps result positions fixed: FavoriteID is first and CreateTime is
	 * fourteenth.
	 */
	public static final String SELECT_ALL_TABLE_NAME_OF_FAVORITES="SELECT " + 
			FIELD_FAVORITE_ID + "," +
			FIELD_FAVORITE_TYPE + "," +
			FIELD_SEARCH_TYPE + "," +
			FIELD_TRAIN + "," +
			FIELD_FROM_AREA + "," +
			FIELD_FROM_STATION + "," +
			FIELD_TO_STATION + "," +			
			FIELD_TO_AREA + "," +			
			FIELD_SEARCH_IS_EXPRESS + "," +
			FIELD_SEARCH_DEPARTURE_TIME + "," +
			FIELD_SEARCH_RETURN_TIME + "," +
			FIELD_LINE_DIR + "," +
			FIELD_UPDATE_TIME + "," +
			FIELD_CREATE_TIME +
			" FROM " + TABLE_NAME;
	
	/**
	 * Drops the table along with every saved route. The CREATE string must run again before any
	 * other statement here can be used.
	 */
	public static final String DROP_TABLE ="DROP TABLE IF EXISTS "+TABLE_NAME;

	
	/**
	 * Columns come back in declared table order, which matches the explicit select only for a
	 * table made by the CREATE string here.
	 */
	public static final String SELECT_ALL_FAVORITES = "SELECT * FROM " + TABLE_NAME;
	
	//刪除所有常用路線的語法
	public static final String DELETE_FAVORITE = "DELETE FROM "+ TABLE_NAME;
	
	//依編號刪除常用路線的語法
	public static final String DELETE_FAVORITE_BY_FAVORITEID = "DELETE FROM "+ TABLE_NAME + " WHERE " + FIELD_FAVORITE_ID + "=?";
	
	//依車次刪除常用路線的語法
	public static final String DELETE_FAVORITE_BY_TRAIN = "DELETE FROM "+ TABLE_NAME + " WHERE " + FIELD_TRAIN + "=?";
	
}
