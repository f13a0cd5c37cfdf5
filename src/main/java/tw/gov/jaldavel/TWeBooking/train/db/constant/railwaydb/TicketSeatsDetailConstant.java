/*
 * Holds the SQL text and column names for the TicketSeatsDetail table, which records the seats on
 * each ticket. A row is identified by TicketID, GoOrBack, CarNumber and SeatNumber together, so
 * one ticket can own many seats across cars and both trip directions.
 */
package tw.gov.jaldavel.TWeBooking.train.db.constant.railwaydb;

import tw.gov.jaldavel.TWeBooking.ecp.db.constant.DBConstant;

public class TicketSeatsDetailConstant implements DBConstant {
	
	/*TicketSeatsDetail Table*/
	public static final String TABLE_NAME = "TicketSeatsDetail"; //表格名稱
	/**
	 * With the four-column key, writing the same ticket, direction, car and seat again replaces
	 * that one row, while a different seat adds a new row.
	 */
	public static final String CREATE_TABLE_NAME_OF_TICKETSEATSDETAIL = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" (TicketID TEXT  NOT NULL  DEFAULT \"\"," 
																      + "GoOrBack INTEGER NOT NULL  DEFAULT 0,CarNumber TEXT  NOT NULL  DEFAULT \"\","
																      + "SeatNumber TEXT  NOT NULL  DEFAULT \"\",CreateTime TEXT  NOT NULL  DEFAULT \"\", PRIMARY KEY (TicketID, GoOrBack, CarNumber, SeatNumber))"; //創建表格

	public static final String DROP_TABLE                           = "DROP TABLE IF EXISTS " + TABLE_NAME ; //刪除Table
	public static final String INSERT_TABLE_NAME_OF_TICKETSEATSDETAIL = "INSERT OR REPLACE INTO " + TABLE_NAME + " (TicketID,GoOrBack,CarNumber,SeatNumber,CreateTime) VALUES(?,?,?,?,?)"; //新增
	public static final String UPDATE_TICKET_SEATS_DETAIL			  = "UPDATE " + TABLE_NAME + " SET GoOrBack=?,CarNumber=?,SeatNumber=?,CreateTime=? WHERE TicketID=?"; //更新
	
	public static final String SELECT_ALL_TABLE_NAME_OF_TICKETSEATSDETAIL       = "SELECT TicketID,GoOrBack,CarNumber,SeatNumber,CreateTime FROM " + TABLE_NAME ; //查詢
	/**
	 * Can return several rows for one ticket, one for each seat and direction.
	 */
	public static final String SELECT_TICKETSEATSDETAIL_BY_TICKETID             = "SELECT TicketID,GoOrBack,CarNumber,SeatNumber,CreateTime FROM " + TABLE_NAME + " WHERE TicketID=?";
	public static final String SELECT_ALL_TICKET_SEATS_DETAIL 					= "SELECT * FROM " + TABLE_NAME;

	public static final String DELETE_TICKETSEATSDETAIL 						= "DELETE FROM " + TABLE_NAME;
	
	/**
	 * Has the same effect as the INSERT OR REPLACE above for a single row; a SELECT of five
	 * placeholders supplies the values instead of a VALUES list.
	 */
	public static final String REPLACE_TICKET_SEATS_DETAIL      	         = "REPLACE INTO " + TABLE_NAME + " (TicketID,GoOrBack,CarNumber,SeatNumber,CreateTime) SELECT ?,?,?,?,? ";
	
	
	/*TABLE_FIELD*/
	public static final String FIELD_TICHET_ID            = "TicketID"; //TEXT
	public static final String FIELD_GO_OR_BACK           = "GoOrBack"; //INTEGER
	public static final String FIELD_CAR_NUMBER           = "CarNumber"; //TEXT
	public static final String FIELD_SEAT_NUMBER          = "SeatNumber"; //TEXT
	public static final String FIELD_CREATE_TIME          = "CreateTime"; //TEXT

}
