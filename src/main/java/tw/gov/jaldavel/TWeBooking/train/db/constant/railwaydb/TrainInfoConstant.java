/*
 * Holds the SQL text and column names for the TrainInfo table. Each row belongs to one TrainID and
 * holds a version number, the Train value, car class, route, line and direction, an overnight
 * station, several integer flags, a type and a note. The insert, replace, update and full select
 * strings all list the fourteen columns in the same order, so code that binds or reads by position
 * can share one mapping.
 */
package tw.gov.jaldavel.TWeBooking.train.db.constant.railwaydb;

import tw.gov.jaldavel.TWeBooking.ecp.db.constant.DBConstant;

public class TrainInfoConstant implements DBConstant {
	
	/*TrainInfo Table*/
	public static final String TABLE_NAME = "TrainInfo";
	/**
	 * Every column is NOT NULL with a default, so an insert that leaves a column out stores its
	 * default instead of failing.
	 */
	public static final String CREATE_TABLE_NAME_OF_TRAIN_INFO = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" (TrainID TEXT PRIMARY KEY  NOT NULL DEFAULT \"\" ,"
															   + "TrainVersion INTEGER NOT NULL  DEFAULT 0, "
															   + "CreateTime TEXT  NOT NULL  DEFAULT \"\",Train TEXT  NOT NULL  DEFAULT \"\","
															   + "CarClass TEXT  NOT NULL  DEFAULT \"\","
															   + "Route TEXT  NOT NULL  DEFAULT \"\","
															   + "Line INTEGER NOT NULL  DEFAULT 0, LineDir INTEGER NOT NULL  DEFAULT 0, "
															   + "OverNightStn TEXT  NOT NULL  DEFAULT \"\",Cripple INTEGER NOT NULL  DEFAULT 0, "
															   + "Package INTEGER NOT NULL  DEFAULT 0, Dinning INTEGER NOT NULL  DEFAULT 0, "
															   + "Type INTEGER NOT NULL  DEFAULT 0, Note TEXT  NOT NULL  DEFAULT \"\")"; //創建表格

	public static final String DROP_TABLE                     = "DROP TABLE IF EXISTS " + TABLE_NAME ; //刪除Table
	/**
	 * Fourteen placeholders in column order; a repeated TrainID replaces the old row.
	 */
	public static final String INSERT_TABLE_NAME_OF_TRAIN_INFO= "INSERT OR REPLACE INTO " + TABLE_NAME + " (TrainID,TrainVersion,CreateTime,Train,CarClass,Route,"
																  + "Line,LineDir,OverNightStn,Cripple,Package,Dinning,Type,Note) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)"; //新增
	/**
	 * Fifteen parameters: the fourteen new values, then the TrainID that picks the row as the
	 * fifteenth.
	 */
	public static final String UPDATE_TRAIN_INFO_BY_KEY		  = "UPDATE " + TABLE_NAME + " SET TrainID=?,TrainVersion=?,CreateTime=?,Train=?,CarClass=?,Route=?,"
																  + "Line=?,LineDir=?,OverNightStn=?,Cripple=?,Package=?,Dinning=?,Type=?,Note=? "
																  + "WHERE TrainID=?"; //更新
	public static final String REPLACE_TABLE_NAME_OF_TRAIN_INFO = "REPLACE INTO " + TABLE_NAME + " (TrainID,TrainVersion,CreateTime,Train,CarClass,Route,"
																+ "Line,LineDir,OverNightStn,Cripple,Package,Dinning,Type,Note)  SELECT ?,?,?,?,?,?,?,?,?,?,?,?,?,? ";
	/**
	 * Empties the table but keeps its schema.
	 */
	public static final String DELETE_TrainInfo = "DELETE FROM " + TABLE_NAME;
	
	public static final String SELECT_ALL_TABLE_NAME_OF_TRAIN_INFO = "SELECT TrainID,TrainVersion,CreateTime,Train,CarClass,Route,"
																   + "Line,LineDir,OverNightStn,Cripple,Package,Dinning,Type,Note FROM " + TABLE_NAME ; //查詢
	/**
	 * The WHERE clause uses the Train column, which is not the key, so more than one row can come
	 * back.
	 */
	public static final String SELECT_TRAIN_INFO_BY_TRAINID			= "SELECT TrainID,TrainVersion,CreateTime,Train,CarClass,Route,"
																	+ "Line,LineDir,OverNightStn,Cripple,Package,Dinning,Type,Note FROM "
																	+ TABLE_NAME + " WHERE Train=?"; //查詢Train
	/**
	 * Also filters on Train, so it may return several CarClass values.
	 */
	public static final String SELECT_TRAIN_CARCLASS_BY_TRAIN       = "SELECT CarClass FROM " + TABLE_NAME + " WHERE Train =?"; // 車廂等級
	public static final String SELECT_TRAIN_TYPE_BY_TRAIN           = "SELECT CarClass FROM " + TABLE_NAME + " WHERE Train=?"; // 種類
	/**
	 * Returns the TrainID back or nothing, which makes it an existence check for one key.
	 */
	public static final String SELECT_ALL_TABLE_NAME_OF_TRAIN_INFO_BY_KEY = "SELECT TrainID FROM " + TABLE_NAME + " WHERE TrainID=?";
	/**
	 * SELECT * returns columns in CREATE order, so readers that use positions depend on the table
	 * definition.
	 */
	public static final String SELECT_ALL_TRAIN_INFO               		   = "SELECT * FROM " + TABLE_NAME;

	/*TABLE_FIELD*/
	public static final String FIELD_TRAIN_ID             = "TrainID"; //TEXT
	public static final String FIELD_TRAIN_VERSION        = "TrainVersion"; //INTEGER
	public static final String FIELD_CREATE_TIME          = "CreateTime"; //TEXT
	public static final String FIELD_TRAIN                = "Train"; //TEXT
	public static final String FIELD_CAR_CLASS            = "CarClass"; //TEXT
	public static final String FIELD_ROUTE                = "Route"; //TEXT
	public static final String FIELD_LINE                 = "Line"; //INTEGER
	public static final String FIELD_LINE_DIR             = "LineDir"; //INTEGER
	public static final String FIELD_OVER_NIGHT_STN       = "OverNightStn"; //TEXT
	public static final String FIELD_CRIPPLE              = "Cripple"; //INTEGER
	public static final String FIELD_PACKAGE              = "Package"; //INTEGER
	public static final String FIELD_DINNING              = "Dinning"; //INTEGER
	public static final String FIELD_TYPE                 = "Type"; //INTEGER
	public static final String FIELD_NOTE                 = "Note"; //TEXT


}
