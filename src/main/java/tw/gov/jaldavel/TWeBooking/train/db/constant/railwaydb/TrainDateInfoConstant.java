/*
 * Holds the SQL text and column names for the TrainDateInfo table, which maps a running date and a
 * Train value to a TrainID. The pair TrainDate and Train is the key, so the lookup by key yields
 * at most one TrainID. Old dates can be pruned with a range delete.
 */
package tw.gov.jaldavel.TWeBooking.train.db.constant.railwaydb;

import tw.gov.jaldavel.TWeBooking.ecp.db.constant.DBConstant;

public class TrainDateInfoConstant implements DBConstant {
			
	/*TrainDateInfo Table*/
	public static final String TABLE_NAME = "TrainDateInfo";
	public static final String CREATE_TABLE_NAME_OF_TRAIN_DATE_INFO = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" (TrainID TEXT NOT NULL DEFAULT \"\" ,"
																	+ "Train TEXT NOT NULL DEFAULT \"\" ,"
																    + "TrainDate TEXT  NOT NULL  DEFAULT \"\", PRIMARY KEY(TrainDate, Train))"; //創建表格
	
	public static final String DROP_TABLE                            	 = "DROP TABLE IF EXISTS " + TABLE_NAME; // 刪除Table
	public static final String INSERT_TABLE_NAME_OF_TRAIN_DATE_INFO		 = "INSERT OR REPLACE INTO " + TABLE_NAME + " (TrainID,Train,TrainDate) VALUES(?,?,?)"; //新增
	public static final String UPDATE_TRAIN_DATE_INFO_BY_KEY 			 = "UPDATE " + TABLE_NAME + " SET TrainID=?,Train=?,TrainDate=? WHERE TrainID=? AND TrainDate=?"; //更新
	/**
	 * REPLACE INTO with SELECT and REPLACE INTO with VALUES both delete any row with the same
	 * TrainDate and Train and then insert the new one, so the stored TrainID is overwritten.
	 */
	public static final String REPLACE_TABLE_NAME_OF_TRAIN_DATE_INFO      	 = "REPLACE INTO " + TABLE_NAME + " (TrainID,Train,TrainDate)  SELECT ?,?,? " ;
	public static final String REPLACE_OR_INSERT_TABLE_NAME_OF_TRAIN_DATE_INFO      	 = "REPLACE INTO " + TABLE_NAME + " (TrainID,Train,TrainDate) VALUES(?,?,?)" ;
	
	public static final String SELECT_ALL_TABLE_NAME_OF_TRAIN_DATE_INFO       = "SELECT TrainID,Train,TrainDate FROM " + TABLE_NAME ; //查詢
	public static final String SELECT_ALL_TABLE_NAME_OF_TRAIN_DATE_INFO_BY_KEY = "SELECT TrainID FROM " + TABLE_NAME + " WHERE TrainDate=? AND Train=?";
	public static final String SELECT_ALL_TRAIN_DATE_INFO					   = "SELECT * FROM " + TABLE_NAME; //查詢所有Table資訊
	/**
	 * Lists each TrainID once, even when it runs on many dates.
	 */
	public static final String SELECT_DISTINCT_TRAINID_FROM_TRAINDATEINFO		= "SELECT DISTINCT TrainID FROM " + TABLE_NAME;

	/**
	 * TrainDate is TEXT, so < compares strings. This drops earlier dates only when dates are
	 * stored zero-padded and year first, because only then does string order equal date order.
	 */
	public static final String DELETE_TRAINDATEINFO = "DELETE FROM "+ TABLE_NAME +" WHERE TrainDate < ?";
	public static final String DELETE_TrainDateInfo = "DELETE FROM "+ TABLE_NAME;
	
	
	/*TABLE_FIELD*/
	public static final String FIELD_TRAIN_ID             = "TrainID"; //TEXT
	public static final String FIELD_TRAIN                = "Train"; //TEXT
	public static final String FIELD_TRAIN_DATE           = "TrainDate"; //TEXT
	
}
