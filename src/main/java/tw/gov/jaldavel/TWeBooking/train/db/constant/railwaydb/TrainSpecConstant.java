/*
 * Holds the SQL text and column names for the TrainSpec table, which pairs a TrainID with any
 * number of integer SpecIDs. The two columns together form the key, so a repeated pair collapses
 * into one row.
 */
package tw.gov.jaldavel.TWeBooking.train.db.constant.railwaydb;

import tw.gov.jaldavel.TWeBooking.ecp.db.constant.DBConstant;

public class TrainSpecConstant implements DBConstant {
	
	/*TrainSpec Table*/
	public static final String TABLE_NAME = "TrainSpec";
	public static final String CREATE_TABLE_NAME_OF_TRAINSPACE = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" (TrainID TEXT  NOT NULL  DEFAULT \"\", " 
																+ "SpecID INTEGER  NOT NULL DEFAULT 0 , PRIMARY KEY (TrainID, SpecID))"; //創建表格

	public static final String DROP_TABLE                          = "DROP TABLE IF EXISTS " + TABLE_NAME; // 刪除Table
	public static final String INSERT_TABLE_NAME_OFTRAINSPEC       = "INSERT OR REPLACE INTO " + TABLE_NAME + " (TrainID,SpecID) VALUES(?,?)"; //新增
	
	public static final String SELECT_ALL_TABLE_NAME_OF_SPECDATA	 = "SELECT TrainID,SpecID FROM " + TABLE_NAME ; //查詢
	/**
	 * Writes the table name literally rather than through TABLE_NAME, and returns SpecIDs in
	 * ascending order.
	 */
	public static final String SELECT_TRAINSPEC_BY_TRAINID_V2 = "select SpecID from TrainSpec WHERE TrainID=? order by SpecID asc";
	public static final String SELECT_ALL_TRAIN_SPEC		  = "SELECT * FROM " + TABLE_NAME; //查詢所以Table資料

	public static final String DELETE_TrainSpec = "DELETE FROM " + TABLE_NAME;
	
	
	/*Table Field*/
	public static final String FIELD_TRAIN_ID = "TrainID"; //TEXT
	public static final String FIELD_SPEC_ID  = "SpecID";  //INTEGER
	
}
