/*
 * Holds the SQL text and column names for the TicketPerson table, keyed by PersonID, with an
 * integer IsPassport flag, a nickname and two time stamps. The query strings cover
 * insert-or-replace, update, lookups by id or by flag, a per-id count, and deletes of one row or
 * all rows.
 */
package tw.gov.jaldavel.TWeBooking.train.db.constant.railwaydb;

import tw.gov.jaldavel.TWeBooking.ecp.db.constant.DBConstant;

public class TicketPersonConstant implements DBConstant {
	
	/*TicketPerson Table*/
	public static final String TABLE_NAME = "TicketPerson"; 
	public static final String CREATE_TABLE_NAME_OF_TICKET_PERSON = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" (PersonID TEXT PRIMARY KEY  NOT NULL DEFAULT \"\" ,"
																  + "IsPassport INTEGER NOT NULL  DEFAULT 0, Nickname TEXT  NOT NULL  DEFAULT \"\","
																  + "UpdateTime TEXT  NOT NULL  DEFAULT \"\","		
																  + "CreateTime TEXT  NOT NULL  DEFAULT \"\")"; 
	public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME ; 
	public static final String INSERT_TABLE_NAME_OF_TICKET_PERSON = "INSERT OR REPLACE INTO  " + TABLE_NAME + " (PersonID,IsPassport,Nickname,UpdateTime,CreateTime) VALUES(?,?,?,?,?)"; //新增
	/**
	 * Six parameters, and PersonID appears both in SET and in WHERE. Binding a new id first and
	 * the current id sixth moves the row to a new key.
	 */
	public static final String UPDATE_TICKET_PERSON                = "UPDATE " + TABLE_NAME + " SET  PersonID=?,IsPassport=?,Nickname=?,UpdateTime=?,CreateTime=? WHERE PersonID=?"; //更新
			
	public static final String SELECT_ALL_TABLE_NAME_OF_TICKET_PERSON       = "SELECT PersonID,IsPassport,Nickname,UpdateTime,CreateTime FROM " + TABLE_NAME ; //查詢
	/**
	 * With PersonID as the primary key the count is only ever 0 or 1, so it serves as an existence
	 * test.
	 */
	public static final String SELECT_TICKET_PERSON_COUNT                   = "SELECT COUNT(*) FROM " + TABLE_NAME + " WHERE PersonID=?";
	public static final String SELECT_TICKET_PERSON_BY_PERSONID             = "SELECT PersonID,IsPassport,Nickname,UpdateTime,CreateTime FROM " + TABLE_NAME + " WHERE PersonID=?";
	/**
	 * Unlike the by-id lookup, this can return many rows, one for each person with the given
	 * IsPassport value.
	 */
	public static final String SELECT_TICKET_PERSON_BY_ISPASSPORT           = "SELECT PersonID,IsPassport,Nickname,UpdateTime,CreateTime FROM " + TABLE_NAME + " WHERE IsPassport=?";
	public static final String SELECT_ALL_TICKET_PERSON						= "SELECT * FROM " + TABLE_NAME;

	public static final String DELETE_TICKET_PERSON                         = "DELETE FROM " + TABLE_NAME;
	public static final String DELETE_TICKET_PERSON_BY_PERSONID             = "DELETE FROM " + TABLE_NAME + " WHERE PersonID=?";
	
	/*TABLE_FIELD*/
	public static final String FIELD_PERSON_ID   	= "PersonID"; //TEXT
	public static final String FIELD_IS_PASSPORT	= "IsPassport"; //INTEGER
	public static final String FIELD_NICKNAME   	= "Nickname"; //TEXT
	public static final String FIELD_UPDATE_TIME	= "UpdateTime"; //TEXT
	public static final String FIELD_CREATE_TIME	= "CreateTime"; //TEXT
}
