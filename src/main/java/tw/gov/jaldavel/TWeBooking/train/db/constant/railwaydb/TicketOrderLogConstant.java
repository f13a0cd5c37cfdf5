/*
 * Holds the SQL text and column names for the TicketOrderLog table, which keeps one row per
 * TicketID with its order number, total price, card number, authorization code and two time
 * stamps. Callers bind values to the ? placeholders in the order the columns are listed, so the
 * constants and the CREATE statement must change together.
 */
package tw.gov.jaldavel.TWeBooking.train.db.constant.railwaydb;

import tw.gov.jaldavel.TWeBooking.ecp.db.constant.DBConstant;

public class TicketOrderLogConstant implements DBConstant {
	
	/*TicketOrderLog Table*/
	public static final String TABLE_NAME = "TicketOrderLog"; //表格名稱
	/**
	 * Because TicketID is the primary key, a second write for the same ticket replaces the row
	 * rather than adding one. CREATE IF NOT EXISTS does nothing on an existing table, so a changed
	 * column list only takes effect after DROP_TABLE.
	 */
	public static final String CREATE_TABLE_NAME_OF_TICKETORDERLOG = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" (TicketID TEXT PRIMARY KEY  NOT NULL DEFAULT \"\" ,"
																   + "OrderNo TEXT  NOT NULL  DEFAULT \"\","
																   + "TotalPrice INTEGER NOT NULL  DEFAULT 0, CreditCardNumber TEXT  NOT NULL  DEFAULT \"\","
																   + "AuthCode TEXT  NOT NULL  DEFAULT \"\","
																   + "UpdateTime TEXT  NOT NULL  DEFAULT \"\","
																   + "CreateTime TEXT  NOT NULL  DEFAULT \"\")"; //創建表格
	public static final String DROP_TABLE 							   = "DROP TABLE IF EXISTS " + TABLE_NAME ; //刪除Table
	public static final String INSERT_TABLE_NAME_OF_TICKETORDERLOG = "INSERT OR REPLACE INTO " + TABLE_NAME + " (TicketID,OrderNo,TotalPrice,CreditCardNumber,AuthCode,UpdateTime,CreateTime) VALUES(?,?,?,?,?,?,?)"; //新增
	/**
	 * Seven parameters: the six new values first, then the TicketID of the row to change as the
	 * seventh.
	 */
	public static final String UPDATE_TICKET_ORDER_LOG_TOTAL_DATA 			 = "UPDATE " + TABLE_NAME + " SET OrderNo=?,TotalPrice=?,CreditCardNumber=?,AuthCode=?,UpdateTime=?,CreateTime=? WHERE TicketID=?";
			
	public static final String SELECT_ALL_TABLE_NAME_OF_TICKETORDERLOG       = "SELECT TicketID,OrderNo,TotalPrice,CreditCardNumber,AuthCode,UpdateTime,CreateTime FROM " + TABLE_NAME ; //查詢
	/**
	 * Returns at most one OrderNo, since TicketID is unique.
	 */
	public static final String SELECT_TICKETORDERLOG                         = "SELECT OrderNo FROM " + TABLE_NAME + " WHERE TicketID = ?";
	public static final String SELECT_TICKETLOG_BY_TICKETID					 = "SELECT TicketID,OrderNo,TotalPrice,CreditCardNumber,AuthCode,UpdateTime,CreateTime FROM " + TABLE_NAME + " WHERE TicketID=?";
	public static final String SELECT_ALL_TICKET_ORDER_LOG                   = "SELECT * FROM " + TABLE_NAME; //查詢所有資料

	/**
	 * Removes every row but keeps the table, unlike DROP_TABLE.
	 */
	public static final String DELETE_TICKETORDERLOG = "DELETE FROM " + TABLE_NAME;
	
	public static final String REPLACE_TICKETORDERLOG                        = "REPLACE INTO " + TABLE_NAME + " (TicketID,OrderNo,TotalPrice,CreditCardNumber,AuthCode,UpdateTime,CreateTime) SELECT ?,?,?,?,?,?,?";
	
	/*TABLE_FIELD*/
	public static final String FIELD_TICHET_ID            = "TicketID"; //TEXT
	public static final String FIELD_ORDER_NO             = "OrderNo"; //TEXT
	public static final String FIELD_TOTAL_PRICE          = "TotalPrice"; //INTEGER
	public static final String FIELD_CREDIT_CARD_NUMBER   = "CreditCardNumber"; //TEXT
	public static final String FIELD_AUTH_CODE            = "AuthCode"; //TEXT
	public static final String FIELD_UPDATE_TIME          = "UpdateTime"; //TEXT
	public static final String FIELD_CREATE_TIME          = "CreateTime"; //TEXT
}
