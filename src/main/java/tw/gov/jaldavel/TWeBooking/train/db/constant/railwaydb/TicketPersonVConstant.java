/*
 * Describes a TicketPersonV table whose columns, types, defaults and PersonID key are the same as
 * TicketPerson's. Only the create statement and the column names live here; no insert, select or
 * delete strings are defined for it.
 */
package tw.gov.jaldavel.TWeBooking.train.db.constant.railwaydb;

import tw.gov.jaldavel.TWeBooking.ecp.db.constant.DBConstant;

public class TicketPersonVConstant implements DBConstant {
	
	/*TicketPersonV Table*/
	public static final String TABLE_NAME = "TicketPersonV"; 
	/**
	 * The column list must stay in step with the FIELD_ constants below.
	 */
	public static final String CREATE_TABLE_NAME_OF_TICKET_PERSON_V = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" (PersonID TEXT PRIMARY KEY  NOT NULL DEFAULT \"\" ,"
																    + "IsPassport INTEGER NOT NULL  DEFAULT 0, Nickname TEXT  NOT NULL  DEFAULT \"\","
																    + "UpdateTime TEXT  NOT NULL  DEFAULT \"\","		
																    + "CreateTime TEXT  NOT NULL  DEFAULT \"\")"; 
	
	/*TABLE_FIELD*/
	public static final String FIELD_PERSON_ID   	= "PersonID"; //TEXT
	public static final String FIELD_IS_PASSPORT	= "IsPassport"; //INTEGER
	public static final String FIELD_NICKNAME   	= "Nickname"; //TEXT
	public static final String FIELD_UPDATE_TIME	= "UpdateTime"; //TEXT
	public static final String FIELD_CREATE_TIME	= "CreateTime"; //TEXT
}
