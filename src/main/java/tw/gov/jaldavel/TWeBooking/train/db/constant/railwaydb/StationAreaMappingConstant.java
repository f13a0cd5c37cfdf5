/*
 * Defines the table linking stations to areas, with one row per area and station pair and a
 * StationOrder for sorting. Reading an area's stations sorts by that integer in ascending order.
 * Reading by station returns every area that station belongs to. Writes bind four values in the
 * order Area, Station, StationOrder, CreateTime.
 */
package tw.gov.jaldavel.TWeBooking.train.db.constant.railwaydb;

import tw.gov.jaldavel.TWeBooking.ecp.db.constant.DBConstant;

/**
 * 
 * 鐵路地區與車站對照資訊
 * 
 */
public class StationAreaMappingConstant implements DBConstant {

	public static final String TABLE_NAME = "StationAreaMapping";
	
	public static final String FIELD_AREA = "Area";
	public static final String FIELD_STATION = "Station";
	public static final String FIELD_STATION_ORDER = "StationOrder";
	public static final String FIELD_CREATE_TIME = "CreateTime";

	/**
	 * The composite key lets one station appear in several areas, but only once per area; a
	 * repeated pair is replaced by the insert.
	 */
	public static final String CREATE_TABLE_NAME_OF_STATION_AREA_MAPPING = 
		"CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " " +
				"(" +
				FIELD_AREA 	+ " TEXT  NOT NULL DEFAULT \"\" ," +
				FIELD_STATION  + " TEXT  NOT NULL  DEFAULT \"\"," +    
				FIELD_STATION_ORDER  + " INTEGER NOT NULL  DEFAULT 0, " +
				FIELD_CREATE_TIME   + " TEXT  NOT NULL  DEFAULT \"\" , " +             
				"PRIMARY KEY (" + FIELD_AREA + ", " + FIELD_STATION + ")" +
				")"; 				

	public static final String INSERT_TABLE_NAME_OF_STATION_AREA_MAPPING="INSERT OR REPLACE INTO "+TABLE_NAME+" " +
			"(" + 
			FIELD_AREA + "," +
			FIELD_STATION + "," +
			FIELD_STATION_ORDER + "," +
			FIELD_CREATE_TIME +
			") VALUES(?,?,?,?)";	

	public static final String SELECT_ALL_TABLE_NAME_OF_STATION_AREA_MAPPING="SELECT " + 
			FIELD_AREA + "," +
			FIELD_STATION + "," +
			FIELD_STATION_ORDER + "," +
			FIELD_CREATE_TIME +
			" FROM " + TABLE_NAME;

	/**
	 * Takes the same four binds as the insert, supplied through a SELECT of placeholders.
	 */
	public static final String REPLACE_TABLE_NAME_OF_STATION_AREA_MAPPING = "REPLACE INTO " + TABLE_NAME + " " +
			" (" + FIELD_AREA + 	"," +
			FIELD_STATION +	"," +
			FIELD_STATION_ORDER +  "," +
			FIELD_CREATE_TIME + 
			") " +
			" SELECT ?,?,?,? ";	

	public static final String SELECT_ALL_STATION_AREA_MAPPING = 
			"SELECT * FROM " + 
			TABLE_NAME;

	public static final String DROP_TABLE ="DROP TABLE IF EXISTS "+TABLE_NAME;

	/**
	 * Takes two binds, area then station, and returns Area for a matching pair; an empty result
	 * means the pair is not stored.
	 */
	public static final String SELECT_ALL_TABLE_NAME_OF_STATION_AREA_MAPPING_BY_KEY = 
			"SELECT " + FIELD_AREA + 
			" FROM " + TABLE_NAME +
			" WHERE "+ FIELD_AREA + "=? AND " +
			FIELD_STATION +"=?" ;	
	
	//依地區抓出所屬車站，依車站順序排列
	public static final String SELECT_STATION_FROM_STATIONAREAMAPPING= 
			"SELECT " + FIELD_STATION +
			" From " + TABLE_NAME +
			" WHERE " + FIELD_AREA + "=?" + " ORDER BY  " + FIELD_STATION_ORDER + " ASC";

	/**
	 * Takes one bind, the station, and can return several rows, one for each area holding that
	 * station, with all four columns.
	 */
	public static final String SELECT_STATION_FROM_STATIONAREAMAPPING_BY_STATION = "SELECT " +
			FIELD_AREA + "," +
			FIELD_STATION + "," +
			FIELD_STATION_ORDER + "," +
			FIELD_CREATE_TIME + 
			" From " + TABLE_NAME +
			" WHERE " + FIELD_STATION + "=?" + " ";
	
	/**
	 * Takes two binds, area then station, so it deletes at most one row.
	 */
	public static final String DELETE_STATION_AREA_MAPPING_DATA = 
			"DELETE FROM " + TABLE_NAME + 
			" WHERE " + FIELD_AREA + "=? AND " +
			FIELD_STATION + "=?";

	//要刪除整筆資料的語法
	public static final String DELETE_STATION_AREA_MAPPING_DATA2 = "DELETE FROM "+ TABLE_NAME;
	
	/**
	 * Takes six binds: the four new values, then the current area and station, so either part of
	 * the key can be changed.
	 */
	public static final String UPDATE_STATION_AREA_MAPPING_INFO_BY_KEY = 
			"UPDATE " + TABLE_NAME +
			" SET " + 
			FIELD_AREA + "=?," +
			FIELD_STATION + "=?," +
			FIELD_STATION_ORDER + "=?," +
			FIELD_CREATE_TIME + "=?" + 					 
			" WHERE " +  " " +
			FIELD_AREA + "=? AND " + 
			FIELD_STATION + "=?";
}
