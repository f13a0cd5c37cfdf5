/*
 * Holds the SQL text and column names for the TrainTimeInfo table, the stop list of each train:
 * station, departure and arrival times, an order number, a route and an overnight flag. The key is
 * TrainID, Station and DEPTime, so one train can hold two rows for the same station when their
 * departure times differ. Queries by train sort on StationOrder, so stops come back in sequence.
 */
package tw.gov.jaldavel.TWeBooking.train.db.constant.railwaydb;

import tw.gov.jaldavel.TWeBooking.ecp.db.constant.DBConstant;

public class TrainTimeInfoConstant implements DBConstant {
	
	/*TrainTimeInfo Table*/
	public static final String TABLE_NAME = "TrainTimeInfo";
	public static final String CREATE_TABLE_NAME_OF_TRAIN_TIME_INFO = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" (TrainID TEXT  NOT NULL DEFAULT \"\" ,"
																	+ "Station TEXT  NOT NULL  DEFAULT \"\","
																	+ "DEPTime TEXT  NOT NULL  DEFAULT \"\","
																	+ "ARRTime TEXT  NOT NULL  DEFAULT \"\","
																	+ "StationOrder INTEGER NOT NULL  DEFAULT 0, "
																	+ "Route TEXT  NOT NULL  DEFAULT \"\","
																	+ "OverNight INTEGER NOT NULL  DEFAULT 0, "
																	+ "PRIMARY KEY (TrainID, Station, DEPTime))";
	
	public static final String DROP_TABLE                           = "DROP TABLE IF EXISTS " + TABLE_NAME; // 刪除Table
	public static final String ALERT_TRAINTIMEINFO_PK_ADD_DEP_TIME	= "ALTER TABLE "+TABLE_NAME+" ADD PRIMARY KEY (DEPTime)";
	public static final String INSERT_TABLE_NAME_OF_TRAIN_TIME_INFO = "INSERT OR REPLACE INTO " + TABLE_NAME + " (TrainID,Station,DEPTime,ARRTime,StationOrder,Route,OverNight) "
																      + "VALUES(?,?,?,?,?,?,?)"; //新增
	public static final String REPLACE_TABLE_NAME_OF_TRAIN_TIME_INFO = "REPLACE INTO " + TABLE_NAME + " (TrainID,Station,DEPTime,ARRTime,StationOrder,Route,OverNight) "
																	 + " SELECT ?,?,?,?,?,?,? ";
	/**
	 * Nine parameters: the seven new values, then TrainID eighth and Station ninth. DEPTime is not
	 * in the WHERE clause, so the update matches each row of that train at that station, whatever
	 * its DEPTime.
	 */
	public static final String UPDATE_TRAIN_TIME_INFO_BY_KEY 		= "UPDATE " + TABLE_NAME + " SET TrainID=?,Station=?,DEPTime=?,ARRTime=?,StationOrder=?,Route=?,OverNight=? "
																     + "WHERE TrainID=? AND Station=?"; //更新
	
	public static final String SELECT_ALL_TABLE_NAME_OF_TRAIN_TIME_INFO       = "SELECT TrainID,Station,DEPTime,ARRTime,StationOrder,Route,OverNight FROM " + TABLE_NAME ; //查詢
	/**
	 * Can return more than one row for one train and station, because DEPTime is also part of the
	 * key.
	 */
	public static final String SELECT_TABLE_NAME_OF_TRAIN_TIME_INFO_BY_KEY	= "SELECT TrainID FROM " + TABLE_NAME + " WHERE TrainID=?  AND Station=?";
	/**
	 * Returns Station, ARRTime and DEPTime in that order, which differs from the table's column
	 * order, so positional readers must follow this list.
	 */
	public static final String SELECT_TRAINID_PROCESS_STATION				= "SELECT Station,ARRTime,DEPTime FROM " + TABLE_NAME + " WHERE TrainID = ? ORDER BY StationOrder";
	public static final String SELECT_ALL_TRAIN_TIME_INFO							= "SELECT * FROM " + TABLE_NAME;
	public static final String SELECT_ALL_TRAIN_TIME_INFO_BY_TRAINID               = "SELECT TrainID,Station,DEPTime,ARRTime,StationOrder,Route,OverNight FROM " + TABLE_NAME + " WHERE TrainID=? "
																					 + "ORDER BY StationOrder"; //查詢by trainID
	/**
	 * Placeholders bind Station first and TrainID second, the reverse of the key's column order.
	 */
	public static final String SELECT_ALL_BUY_TICKET_INFO_STEP2           = "SELECT TrainID,Station,DEPTime,ARRTime,StationOrder,Route,OverNight FROM "+TABLE_NAME +
																			" WHERE Station=? AND TrainID=? ";
	/**
	 * Lists each TrainID once, however many stops it has.
	 */
	public static final String SELECT_DISTINCT_TRAINID_FROM_TRAINTIMEINFO = "SELECT DISTINCT TrainID FROM " + TABLE_NAME ;

	public static final String DELETE_TrainTimeInfo = "DELETE FROM " + TABLE_NAME;
	
	

	/*TABLE_FIELD*/
	public static final String FIELD_TRAIN_ID      = "TrainID"; //TEXT
	public static final String FIELD_STATION			= "Station"; //TEXT
	public static final String FIELD_DEP_TIME      = "DEPTime"; //TEXT
	public static final String FIELD_ARR_TIME      = "ARRTime"; //TEXT
	public static final String FIELD_STATION_ORDER = "StationOrder"; //INTEGER
	public static final String FIELD_ROUTE         = "Route"; //TEXT
	public static final String FIELD_OVER_NIGHT	   = "OverNight"; //INTEGER
	
}
