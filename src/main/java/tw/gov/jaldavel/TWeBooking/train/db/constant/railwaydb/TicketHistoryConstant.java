/*
 * Defines the SQLite table of bookings, one row per ticket ID. Each row has a departure leg and a
 * return leg, each described by station times, a computer code, a date, a train, seat counts, a
 * cancel flag and a buy-due time, plus payment status, seat status and timestamps. The statements
 * create the table, add later columns to older tables, list and page rows, count, rewrite or
 * replace whole rows, and clear a leg's code or mark a leg cancelled. Parameters bind by position,
 * and the column order differs between statements, so each caller must follow the statement it
 * uses.
 */
package tw.gov.jaldavel.TWeBooking.train.db.constant.railwaydb;

import tw.gov.jaldavel.TWeBooking.ecp.db.constant.DBConstant;

public class TicketHistoryConstant implements DBConstant {
	
  // TICKET_HISTORY TABLE INFO
  public static final String TABLE_NAME                     = "TicketHistory";
  /**
   * This is the primary key; the single-row selects, updates and deletes all key on it.
   */
  public static final String FIELD_TICHET_ID                = "TicketID";
  public static final String FIELD_PERSON_ID                = "PersonID";
  public static final String FIELD_FROM_STATION             = "FromStation";
  public static final String FIELD_TO_STATION               = "ToStation";
  public static final String FIELD_DEPARTURE_STATION_DEP_TIME = "DepartureStationDEPTime";
  public static final String FIELD_DEPARTURE_STATION_ARR_TIME = "DepartureStationARRTime";
  public static final String FIELD_DEPARTURE_COMPUTER_CODE  = "DepartureComputerCode";
  public static final String FIELD_DEPARTURE_DATE           = "DepartureDate";
  public static final String FIELD_DEPARTURE_TRAIN          = "DepartureTrain";
  public static final String FIELD_DEPARTURE_NORMAL_SEAT_COUNT           = "DepartureNormalSeatCount";
  public static final String FIELD_DEPARTURE_DESK_SEAT_COUNT          = "DepartureDeskSeatCount";
  /**
   * Uses 0 as the default. The cancel updates below set it to 1, and the count query treats 0 as a
   * leg still in force.
   */
  public static final String FIELD_DEPARTURE_IS_CANCEL             = "DepartureIsCancel";
  public static final String FIELD_DEPARTURE_BUY_DUE_TIME          = "DepartureBuyDueTime";
  public static final String FIELD_RETURN_STATION_DEP_TIME  = "ReturnStationDEPTime";
  public static final String FIELD_RETURN_STATION_ARR_TIME  = "ReturnStationARRTime";
  public static final String FIELD_RETURN_COMPUTER_CODE     = "ReturnComputerCode";
  public static final String FIELD_RETURN_DATE              = "ReturnDate";
  public static final String FIELD_RETURN_TRAIN             = "ReturnTrain";
  public static final String FIELD_RETURN_NORMAL_SEAT_COUNT              = "ReturnNormalSeatCount";
  public static final String FIELD_RETURN_DESK_SEAT_COUNT             = "ReturnDeskSeatCount";
  public static final String FIELD_RETURN_IS_CANCEL                = "ReturnIsCancel";
  public static final String FIELD_RETURN_BUY_DUE_TIME             = "ReturnBuyDueTime";
  public static final String FIELD_PAYMENT_STATUS           = "PaymentStatus";
  public static final String FIELD_SEAT_STATUS              = "SeatStatus";
  public static final String FIELD_UPDATE_TIME              = "UpdateTime";
  public static final String FIELD_CREATE_TIME                 = "CreateTime";
  public static final String FIELD_DEPARTURE_CAR_CLASS                 = "DepartureCarClass";
  public static final String FIELD_RETURN_CAR_CLASS                    = "ReturnCarClass";
  public static final String FIELD_ORDER_TYPE                    = "OrderType";
  public static final String FIELD_ORDER_CHANNEL                 = "OrderChannel";
  public static final String FIELD_IN_SAME_CAR                 = "InSameCar";

  // TICKET_HISTORY TABLE SQL
  public static final String CREATE_TABLE_NAME_OF_TICKET_HISTORY =
    "CREATE TABLE IF NOT EXISTS " +
    TABLE_NAME + " (" +
    FIELD_TICHET_ID + "  TEXT PRIMARY KEY  NOT NULL DEFAULT \"\" ," +
    FIELD_PERSON_ID + " TEXT  NOT NULL  DEFAULT \"\"," +
    FIELD_FROM_STATION + " TEXT  NOT NULL  DEFAULT \"\"," +
    FIELD_TO_STATION + " TEXT  NOT NULL  DEFAULT \"\"," +
    FIELD_DEPARTURE_STATION_DEP_TIME + " TEXT  NOT NULL  DEFAULT \"\"," +
    FIELD_DEPARTURE_STATION_ARR_TIME + " TEXT  NOT NULL  DEFAULT \"\"," +
    FIELD_DEPARTURE_COMPUTER_CODE + " TEXT  NOT NULL  DEFAULT \"\"," +
    FIELD_DEPARTURE_DATE + " TEXT  NOT NULL  DEFAULT \"\"," +
    FIELD_DEPARTURE_TRAIN + " TEXT  NOT NULL  DEFAULT \"\"," +
    FIELD_DEPARTURE_NORMAL_SEAT_COUNT + " INTEGER NOT NULL  DEFAULT 0, " +
    FIELD_DEPARTURE_DESK_SEAT_COUNT + " INTEGER NOT NULL  DEFAULT 0, " +
    FIELD_DEPARTURE_IS_CANCEL + " INTEGER NOT NULL  DEFAULT 0, " +
    FIELD_DEPARTURE_BUY_DUE_TIME + " TEXT  NOT NULL  DEFAULT \"\"," +
    FIELD_RETURN_STATION_DEP_TIME + " TEXT  NOT NULL  DEFAULT \"\"," +
    FIELD_RETURN_STATION_ARR_TIME + " TEXT  NOT NULL  DEFAULT \"\"," +
    FIELD_RETURN_COMPUTER_CODE + " TEXT  NOT NULL  DEFAULT \"\"," +
    FIELD_RETURN_DATE + " TEXT  NOT NULL  DEFAULT \"\"," +
    FIELD_RETURN_TRAIN + " TEXT  NOT NULL  DEFAULT \"\"," +
    FIELD_RETURN_NORMAL_SEAT_COUNT + " INTEGER NOT NULL  DEFAULT 0, " +
    FIELD_RETURN_DESK_SEAT_COUNT + " INTEGER NOT NULL  DEFAULT 0, " +
    FIELD_RETURN_IS_CANCEL + " INTEGER NOT NULL  DEFAULT 0, " +
    FIELD_RETURN_BUY_DUE_TIME + " TEXT  NOT NULL  DEFAULT \"\"," +
    FIELD_PAYMENT_STATUS + " INTEGER NOT NULL  DEFAULT 0, " +
    FIELD_SEAT_STATUS + " INTEGER NOT NULL  DEFAULT 0, " +
    FIELD_UPDATE_TIME + " TEXT  NOT NULL  DEFAULT \"\"," +
    FIELD_CREATE_TIME + " Text NOT NULL  DEFAULT \"\", " +
    FIELD_DEPARTURE_CAR_CLASS + " INTEGER NOT NULL  DEFAULT 0 , " +
    FIELD_RETURN_CAR_CLASS + " Text NOT NULL  DEFAULT \"\", " +
    FIELD_ORDER_TYPE + " INTEGER NOT NULL  DEFAULT 0 ," + 
    FIELD_ORDER_CHANNEL + " INTEGER  NOT NULL  DEFAULT 0 ," +
    FIELD_IN_SAME_CAR + " Text NOT NULL  DEFAULT \"\")";

  /**
   * Dropping discards all history. The create statement uses IF NOT EXISTS, so it does not need
   * this first.
   */
  public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
  
  /**
   * OrderChannel comes before OrderType here, the reverse of the create statement. By index: 0 is
   * TicketID, 6 and 15 are the departure and return codes, 28 is OrderChannel, 29 is OrderType and
   * 30 is InSameCar.
   */
  public static final String SELECT_ALL_TABLE_NAME_OF_TICKETHISTORY =
    "SELECT " + 
    FIELD_TICHET_ID +  "," + 
    FIELD_PERSON_ID + "," +
    FIELD_FROM_STATION + "," +
    FIELD_TO_STATION + "," +
    FIELD_DEPARTURE_STATION_DEP_TIME + "," + 
    FIELD_DEPARTURE_STATION_ARR_TIME + "," +
    FIELD_DEPARTURE_COMPUTER_CODE + "," +
    FIELD_DEPARTURE_DATE + "," +
    FIELD_DEPARTURE_TRAIN + "," +
    FIELD_DEPARTURE_NORMAL_SEAT_COUNT + "," +
    FIELD_DEPARTURE_DESK_SEAT_COUNT + "," +
    FIELD_DEPARTURE_IS_CANCEL + "," +
    FIELD_DEPARTURE_BUY_DUE_TIME + "," +
    FIELD_RETURN_STATION_DEP_TIME + "," +
    FIELD_RETURN_STATION_ARR_TIME + "," +
    FIELD_RETURN_COMPUTER_CODE + "," +
    FIELD_RETURN_DATE  + "," + 
    FIELD_RETURN_TRAIN  + "," +
    FIELD_RETURN_NORMAL_SEAT_COUNT  + "," + 
    FIELD_RETURN_DESK_SEAT_COUNT  + "," + 
    FIELD_RETURN_IS_CANCEL  + "," + 
    FIELD_RETURN_BUY_DUE_TIME  + "," + 
    FIELD_PAYMENT_STATUS  + "," + 
    FIELD_SEAT_STATUS + "," + 
    FIELD_UPDATE_TIME + "," +
    FIELD_CREATE_TIME + "," + 
    FIELD_DEPARTURE_CAR_CLASS + "," + 
    FIELD_RETURN_CAR_CLASS + "," +
    FIELD_ORDER_CHANNEL +"," +
    FIELD_ORDER_TYPE +"," +
    FIELD_IN_SAME_CAR + 
    " FROM " + TABLE_NAME;

	/**
	 * Returns columns in the table's stored order. In a table upgraded through the ALTER
	 * statements, the added columns sit at the end, so index positions can differ from a freshly
	 * created table.
	 */
	public static final String SELECT_ALL_TICKET_HISTORY = 
	"SELECT * FROM " + TABLE_NAME;
  
  /**
   * Takes five parameters, person ID first. A row matches when its departure code equals the
   * second or fourth value, or its return code equals the third or fifth.
   */
  public static final String SELECT_TICKETHISTORY_BY_COMPUTERCODE = 
    SELECT_ALL_TABLE_NAME_OF_TICKETHISTORY + " WHERE " + 
    FIELD_PERSON_ID + " = ?" + " AND (" + 
    "(" + FIELD_DEPARTURE_COMPUTER_CODE + " = ?" + " OR " + FIELD_RETURN_COMPUTER_CODE + " = ?" + ")" + " OR " + 
    "(" + FIELD_DEPARTURE_COMPUTER_CODE + " = ?" + " OR " + FIELD_RETURN_COMPUTER_CODE + " = ?" + ")" + 
    ")";
	
  /**
   * Takes four inclusive bounds: departure date low and high, then return date low and high. TEXT
   * values compare as strings, so the ranges hold only for date formats that sort as text. It
   * skips OrderType 1 and rows whose two codes are both empty, and DISTINCT collapses repeated
   * person/code triples.
   */
  public static final String SELECT_TICKET_BY_DEPARTUREDATE = 
	  "SELECT DISTINCT " + 
	  FIELD_PERSON_ID +  ", " +
	  FIELD_DEPARTURE_COMPUTER_CODE  + ", " +
      FIELD_RETURN_COMPUTER_CODE +
	  " FROM " + 
	  TABLE_NAME + " WHERE ((" + 
	  FIELD_DEPARTURE_DATE +  
	  " >= ? AND " +
	  FIELD_DEPARTURE_DATE +  
	  " <= ?" + ") OR (" + 
	  FIELD_RETURN_DATE +  
	  " >= ? AND " +
	  FIELD_RETURN_DATE +  
	  " <= ?" + 
	  ")) AND (" +
	  FIELD_DEPARTURE_COMPUTER_CODE  + " != '' OR " +
      FIELD_RETURN_COMPUTER_CODE + " != '') AND " +
      FIELD_ORDER_TYPE + " != 1 ";

  /**
   * Because TicketID is the primary key, this returns one full row or none.
   */
  public static final String SELECT_TICKETHISTORY_BY_TICKETID = 
    SELECT_ALL_TABLE_NAME_OF_TICKETHISTORY + " WHERE " +
    FIELD_TICHET_ID + "=?";
  
  /**
   * Works as an existence check: LIMIT 0,1 returns at most the ID itself.
   */
  public static final String SELECT_TICLETHISTORY_BY_TICKETID = 
	"SELECT " + FIELD_TICHET_ID + " FROM " + TABLE_NAME + " WHERE " +
	FIELD_TICHET_ID + " =?" + " LIMIT 0,1";
  
  /**
   * Takes two parameters, offset then count. With 20 per page, the third page binds 40 and 20.
   * Rows with both codes cleared are left out, and the newest CreateTime text sorts first.
   */
  public static final String SELECT_PAGE_OF_TICKETHISTORY =
    SELECT_ALL_TABLE_NAME_OF_TICKETHISTORY +  " WHERE (" + 
	FIELD_DEPARTURE_COMPUTER_CODE  + 
	  " != ''" + 
	  " OR " +
      FIELD_RETURN_COMPUTER_CODE + " != '')"  +
      "  ORDER BY " + FIELD_CREATE_TIME + " DESC" +
      " LIMIT ?,?";

  /**
   * Takes no parameters. It counts rows where at least one leg still has a cancel flag of 0, so a
   * row drops out only when both legs are marked cancelled.
   */
  public static final String SELECT_COUNT_OF_TICKETHISTORY =
    "SELECT COUNT(*)" + " FROM " + TABLE_NAME +  " WHERE " + 
    "(" + FIELD_DEPARTURE_IS_CANCEL + " = 0" + " OR " + FIELD_RETURN_IS_CANCEL + " == 0)";
  
  /**
   * Returns 0 or 1, since TicketID is unique.
   */
  public static final String SELECT_COUNT_OF_TICKETHISTORY_BY_TICKETID =
    "SELECT COUNT(*) FROM " + TABLE_NAME + " WHERE " + 
    FIELD_TICHET_ID + "=?";

  public static final String DELETE_TICKET_HISTORY =
    "DELETE FROM " + TABLE_NAME + " WHERE " + 
    FIELD_TICHET_ID + "=?";
  
  public static final String DELETE_TICKET_HISTORY2 = 
	  "DELETE FROM " + TABLE_NAME;
 
  /**
   * Binds the new ticket ID, then person ID, departure code and departure date. If the new ID is
   * already used by another row, the primary key makes the update fail.
   */
  public static final String UPDATE_TICKET_HISTORY_TICKETID = 
	    "UPDATE " + 
	    TABLE_NAME + " SET " +
	    FIELD_TICHET_ID + "=?" + " WHERE " + 
	    FIELD_PERSON_ID + " = ?" + " AND " + 
	    FIELD_DEPARTURE_COMPUTER_CODE + " = ?" + " AND " +
	    FIELD_DEPARTURE_DATE  + " = ? ";
	
  
  /**
   * CREATE TABLE IF NOT EXISTS leaves an existing table unchanged, so older tables gain this
   * column here. SQLite rejects adding a column that already exists, so the caller must run this
   * only when the column is missing. The default is what lets a NOT NULL column be added to rows
   * that already exist.
   */
  public static final String ALERT_TICKETHISTORY_ADD_ORDERTYPE =
    "ALTER TABLE " +
    TABLE_NAME + " ADD " +
    FIELD_ORDER_TYPE + " INTEGER NOT NULL  DEFAULT 0 ";
  
  public static final String ALERT_TICKETHISTORY_ADD_ORDERCHANNEL =
    "ALTER TABLE " +
    TABLE_NAME + " ADD " +
    FIELD_ORDER_CHANNEL + " INTEGER NOT NULL  DEFAULT 0 ";
  
  
  public static final String ALERT_TICKETHISTORY_ADD_DEPARTCARCLASS =
    "ALTER TABLE " +
    TABLE_NAME + " ADD " +
    FIELD_DEPARTURE_CAR_CLASS + " TEXT  NOT NULL  DEFAULT \"\"";
    
  public static final String ALERT_TICKETHISTORY_ADD_RETURNCARCLASS =
      "ALTER TABLE " +
      TABLE_NAME + " ADD " +
      FIELD_RETURN_CAR_CLASS + " TEXT NOT NULL  DEFAULT \"\" ";
      
  /**
   * Like the other ALTER statements, this appends its column after the existing ones.
   */
  public static final String ALERT_TICKETHISTORY_ADD_ISSAMECARNUM =
  "ALTER TABLE " +
  TABLE_NAME + " ADD " +
  FIELD_IN_SAME_CAR + " TEXT NOT NULL  DEFAULT \"\"";
      
	/**
	 * Takes thirty-one parameters: the thirty new values in the listed order, with OrderChannel
	 * before OrderType, then the TicketID of the row to change. The ticket ID itself stays
	 * unchanged, and an unknown ID updates nothing.
	 */
	public static final String UPDATE_TICKET_HISTORY_TOTAL_DATA =
		"UPDATE " + 
		TABLE_NAME + " SET " +
		FIELD_PERSON_ID + "=?," +
		FIELD_FROM_STATION + "=?," +
		FIELD_TO_STATION + "=?," +
		FIELD_DEPARTURE_STATION_DEP_TIME+ "=?," +
		FIELD_DEPARTURE_STATION_ARR_TIME+"=?," +
		FIELD_DEPARTURE_COMPUTER_CODE + "=?," +
		FIELD_DEPARTURE_DATE + "=?," +
		FIELD_DEPARTURE_TRAIN + "=?," +
		FIELD_DEPARTURE_NORMAL_SEAT_COUNT + "=?," +
		FIELD_DEPARTURE_DESK_SEAT_COUNT + "=?," +
		FIELD_DEPARTURE_IS_CANCEL + "=?," +
		FIELD_DEPARTURE_BUY_DUE_TIME + "=?," +
		FIELD_RETURN_STATION_DEP_TIME + "=?," +
		FIELD_RETURN_STATION_ARR_TIME + "=?," +
		FIELD_RETURN_COMPUTER_CODE + "=?," +
		FIELD_RETURN_DATE  + "=?," +
		FIELD_RETURN_TRAIN  + "=?," +
		FIELD_RETURN_NORMAL_SEAT_COUNT  + "=?," +
		FIELD_RETURN_DESK_SEAT_COUNT  + "=?," +
		FIELD_RETURN_IS_CANCEL  + "=?," +
		FIELD_RETURN_BUY_DUE_TIME  + "=?," +
		FIELD_PAYMENT_STATUS  + "=?," +
		FIELD_SEAT_STATUS + "=?," +
		FIELD_UPDATE_TIME + "=?," +
		FIELD_CREATE_TIME + "=?," +
		FIELD_DEPARTURE_CAR_CLASS + "=?," + 
		FIELD_RETURN_CAR_CLASS + "=?," + 
		FIELD_ORDER_CHANNEL + "=?," + 
		FIELD_ORDER_TYPE + "=?," +
		FIELD_IN_SAME_CAR + "=? WHERE " +
		FIELD_TICHET_ID + "=?";
  
  /**
   * Takes twenty-nine parameters: the twenty-eight values listed, then TicketID. Both car class
   * columns keep their stored values.
   */
  public static final String UPDATE_TICKET_HISTORY_TOTAL_DATA_NOT_CARCLASS =
		  "UPDATE " + 
		  TABLE_NAME + " SET " +
		  FIELD_PERSON_ID + "=?," +
		  FIELD_FROM_STATION + "=?," +
		  FIELD_TO_STATION + "=?," +
		  FIELD_DEPARTURE_STATION_DEP_TIME+ "=?," +
		  FIELD_DEPARTURE_STATION_ARR_TIME+"=?," +
		  FIELD_DEPARTURE_COMPUTER_CODE + "=?," +
		  FIELD_DEPARTURE_DATE + "=?," +
		  FIELD_DEPARTURE_TRAIN + "=?," +
		  FIELD_DEPARTURE_NORMAL_SEAT_COUNT + "=?," +
		  FIELD_DEPARTURE_DESK_SEAT_COUNT + "=?," +
		  FIELD_DEPARTURE_IS_CANCEL + "=?," +
		  FIELD_DEPARTURE_BUY_DUE_TIME + "=?," +
		  FIELD_RETURN_STATION_DEP_TIME + "=?," +
		  FIELD_RETURN_STATION_ARR_TIME + "=?," +
		  FIELD_RETURN_COMPUTER_CODE + "=?," +
		  FIELD_RETURN_DATE  + "=?," +
		  FIELD_RETURN_TRAIN  + "=?," +
		  FIELD_RETURN_NORMAL_SEAT_COUNT  + "=?," +
		  FIELD_RETURN_DESK_SEAT_COUNT  + "=?," +
		  FIELD_RETURN_IS_CANCEL  + "=?," +
		  FIELD_RETURN_BUY_DUE_TIME  + "=?," +
		  FIELD_PAYMENT_STATUS  + "=?," +
		  FIELD_SEAT_STATUS + "=?," +
		  FIELD_UPDATE_TIME + "=?," +
		  FIELD_CREATE_TIME + "=?," +
		  FIELD_ORDER_CHANNEL + "=?," + 
		  FIELD_ORDER_TYPE + "=?," +
		  FIELD_IN_SAME_CAR + "=? WHERE " +
		  FIELD_TICHET_ID + "=?";
	
	/**
	 * Binds values in the listed column order, TicketID first and OrderChannel before OrderType.
	 * An unknown ID inserts a new row, and an existing ID has its row deleted and rewritten.
	 */
	public static final String REPLACE_TICKET_HISTORY_TOTAL_DATA =
	"REPLACE INTO " + 
	TABLE_NAME +
	"  (" +
	FIELD_TICHET_ID + "," +
	FIELD_PERSON_ID + "," +
	FIELD_FROM_STATION + "," +
	FIELD_TO_STATION + "," +
	FIELD_DEPARTURE_STATION_DEP_TIME+ "," +
	FIELD_DEPARTURE_STATION_ARR_TIME+"," +
	FIELD_DEPARTURE_COMPUTER_CODE + "," +
	FIELD_DEPARTURE_DATE + "," +
	FIELD_DEPARTURE_TRAIN + "," +
	FIELD_DEPARTURE_NORMAL_SEAT_COUNT + "," +
	FIELD_DEPARTURE_DESK_SEAT_COUNT + "," +
	FIELD_DEPARTURE_IS_CANCEL + "," +
	FIELD_DEPARTURE_BUY_DUE_TIME + "," +
	FIELD_RETURN_STATION_DEP_TIME + "," +
	FIELD_RETURN_STATION_ARR_TIME + "," +
	FIELD_RETURN_COMPUTER_CODE + "," +
	FIELD_RETURN_DATE  + "," +
	FIELD_RETURN_TRAIN  + "," +
	FIELD_RETURN_NORMAL_SEAT_COUNT  + "," +
	FIELD_RETURN_DESK_SEAT_COUNT  + "," +
	FIELD_RETURN_IS_CANCEL  + "," +
	FIELD_RETURN_BUY_DUE_TIME  + "," +
	FIELD_PAYMENT_STATUS  + "," +
	FIELD_SEAT_STATUS + "," +
	FIELD_UPDATE_TIME + "," +
	FIELD_CREATE_TIME + "," +
	FIELD_DEPARTURE_CAR_CLASS + "," +
	FIELD_RETURN_CAR_CLASS + "," +
	FIELD_ORDER_CHANNEL + "," +
	FIELD_ORDER_TYPE + "," +
	FIELD_IN_SAME_CAR +
	") " + 
	"SELECT " + 
	"?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,? ";
  
  /**
   * An empty code is what the paging and date-range queries filter on. Once both codes are
   * cleared, the row disappears from those results while staying in the table.
   */
  public static final String UPDATE_TICKET_HISTORY_RETURNCOMPUTERCODE = 
	    "UPDATE " + 
	    TABLE_NAME + " SET " + 
	    FIELD_RETURN_COMPUTER_CODE + "=''" +" WHERE " +
	    FIELD_TICHET_ID + "=?";
  
  public static final String UPDATE_TICKET_HISTORY_DEPARTURECOMPUTERCODE =
	    "UPDATE " +
	    TABLE_NAME + " SET " +
	    FIELD_DEPARTURE_COMPUTER_CODE + "=''" +" WHERE " +
	    FIELD_TICHET_ID + "=?";
  
  /**
   * Sets the flag to 1. Once both legs are 1, SELECT_COUNT_OF_TICKETHISTORY no longer counts the
   * row.
   */
  public static final String UPDATE_TICKET_HISTORY_DEPARTUREISCANCEL =
    "UPDATE " +
    TABLE_NAME + " SET " +
    FIELD_DEPARTURE_IS_CANCEL + "=1" + " WHERE " +
    FIELD_TICHET_ID + "=?";
  
  public static final String UPDATE_TICKET_HISTORY_RETURNISCANCEL =
    "UPDATE " +
    TABLE_NAME + " SET " +
    FIELD_RETURN_IS_CANCEL + "=1" + " WHERE " +
    FIELD_TICHET_ID + "=?";
  
}
