/*
 * Holds the SQL text and column names for a TicketHistory table that stores one booked ticket per
 * TicketID. Each ticket has separate departure and return legs, and each leg carries times, date,
 * train, seat counts, a cancel flag and a due time. Payment, seat, channel and order fields
 * complete the row. Callers can insert a row or fully rewrite it, mark either leg cancelled, and
 * read rows back one at a time, all at once or a page at a time. The count and page queries share
 * the same cancel filter, so a row with both legs cancelled is left out of both and page totals
 * agree with the count.
 */
package tw.gov.jaldavel.TWeBooking.train.db.constant.personaldb;

import tw.gov.jaldavel.TWeBooking.ecp.db.constant.DBConstant;

public class TicketHistoryConstant
  implements DBConstant
{
  /**
   * Integer columns, such as the seat counts and the two cancel flags, default to 0. The two
   * cancel statements below set a flag to 1, and the filtered queries treat 0 as an active leg.
   */
  public static final String CREATE_TABLE_NAME_OF_TICKET_HISTORY = "CREATE TABLE IF NOT EXISTS TicketHistory (TicketID  TEXT PRIMARY KEY  NOT NULL DEFAULT \"\" ,PersonID TEXT  NOT NULL  DEFAULT \"\",FromStation TEXT  NOT NULL  DEFAULT \"\",ToStation TEXT  NOT NULL  DEFAULT \"\",DepartureStationDEPTime TEXT  NOT NULL  DEFAULT \"\",DepartureStationARRTime TEXT  NOT NULL  DEFAULT \"\",DepartureComputerCode TEXT  NOT NULL  DEFAULT \"\",DepartureDate TEXT  NOT NULL  DEFAULT \"\",DepartureTrain TEXT  NOT NULL  DEFAULT \"\",DepartureNormalSeatCount INTEGER NOT NULL  DEFAULT 0, DepartureDeskSeatCount INTEGER NOT NULL  DEFAULT 0, DepartureIsCancel INTEGER NOT NULL  DEFAULT 0, DepartureBuyDueTime TEXT  NOT NULL  DEFAULT \"\",ReturnStationDEPTime TEXT  NOT NULL  DEFAULT \"\",ReturnStationARRTime TEXT  NOT NULL  DEFAULT \"\",ReturnComputerCode TEXT  NOT NULL  DEFAULT \"\",ReturnDate TEXT  NOT NULL  DEFAULT \"\",ReturnTrain TEXT  NOT NULL  DEFAULT \"\",ReturnNormalSeatCount INTEGER NOT NULL  DEFAULT 0, ReturnDeskSeatCount INTEGER NOT NULL  DEFAULT 0, ReturnIsCancel INTEGER NOT NULL  DEFAULT 0, ReturnBuyDueTime TEXT  NOT NULL  DEFAULT \"\",PaymentStatus INTEGER NOT NULL  DEFAULT 0, SeatStatus INTEGER NOT NULL  DEFAULT 0, UpdateTime TEXT  NOT NULL  DEFAULT \"\",CreateTime Text NOT NULL  DEFAULT \"\", OrderChannel INTEGER  NOT NULL  DEFAULT 0,OrderType INTEGER NOT NULL  DEFAULT 0)";
  public static final String DROP_TABLE = "DROP TABLE IF EXISTS TicketHistory";
  /**
   * Counts rows in which at least one leg has its cancel flag at 0. For example, a row with
   * DepartureIsCancel 1 and ReturnIsCancel 0 is counted, while a row with both flags at 1 is not.
   */
  public static final String SELECT_COUNT_OF_TICKETHISTORY = "SELECT COUNT(*) FROM TicketHistory WHERE (DepartureIsCancel = 0 OR ReturnIsCancel == 0)";
  /**
   * Returns just the TicketID, so a caller can test whether a ticket is already stored. TicketID
   * is the primary key, so LIMIT 0,1 caps a result that holds at most one row anyway.
   */
  public static final String SELECT_TICLETHISTORY_BY_TICKETID = "SELECT TicketID FROM TicketHistory WHERE TicketID =? LIMIT 0,1";
  /**
   * Values bind by position in the listed column order, with TicketID first and OrderType last.
   * Inserting a TicketID that is already present fails on the primary key, so an existing ticket
   * needs the full update statement below.
   */
  public static final String INSERT_TABLE_TICKET_HISTORY = new StringBuilder().append("INSERT INTO TicketHistory (").append("TicketID").append(",").append("PersonID").append(",").append("FromStation").append(",").append("ToStation").append(",").append("DepartureStationDEPTime").append(",").append("DepartureStationARRTime").append(",").append("DepartureComputerCode").append(",").append("DepartureDate").append(",").append("DepartureTrain").append(",").append("DepartureNormalSeatCount").append(",").append("DepartureDeskSeatCount").append(",").append("DepartureIsCancel").append(",").append("DepartureBuyDueTime").append(",").append("ReturnStationDEPTime").append(",").append("ReturnStationARRTime").append(",").append("ReturnComputerCode").append(",").append("ReturnDate").append(",").append("ReturnTrain").append(",").append("ReturnNormalSeatCount").append(",").append("ReturnDeskSeatCount").append(",").append("ReturnIsCancel").append(",").append("ReturnBuyDueTime").append(",").append("PaymentStatus").append(",").append("SeatStatus").append(",").append("UpdateTime").append(",").append("CreateTime").append(",").append("OrderChannel").append(",").append("OrderType").append(")VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)").toString();
  /**
   * Overwrites every column except the key. The SET values bind first, in the listed order from
   * PersonID to OrderType, and the TicketID to match is bound as the last parameter. A TicketID
   * with no row updates nothing and raises no error.
   */
  public static final String UPDATE_TICKET_HISTORY_TOTAL_DATA = new StringBuilder().append("UPDATE TicketHistory SET ").append("PersonID").append("=?,").append("FromStation").append("=?,").append("ToStation").append("=?,").append("DepartureStationDEPTime").append("=?,").append("DepartureStationARRTime").append("=?,").append("DepartureComputerCode").append("=?,").append("DepartureDate").append("=?,").append("DepartureTrain").append("=?,").append("DepartureNormalSeatCount").append("=?,").append("DepartureDeskSeatCount").append("=?,").append("DepartureIsCancel").append("=?,").append("DepartureBuyDueTime").append("=?,").append("ReturnStationDEPTime").append("=?,").append("ReturnStationARRTime").append("=?,").append("ReturnComputerCode").append("=?,").append("ReturnDate").append("=?,").append("ReturnTrain").append("=?,").append("ReturnNormalSeatCount").append("=?,").append("ReturnDeskSeatCount").append("=?,").append("ReturnIsCancel").append("=?,").append("ReturnBuyDueTime").append("=?,").append("PaymentStatus").append("=?,").append("SeatStatus").append("=?,").append("UpdateTime").append("=?,").append("CreateTime").append("=?,").append("OrderChannel").append("=?,").append("OrderType").append("=? WHERE ").append("TicketID").append("=?").toString();
  public static final String SELECT_ALL_TICKET_HISTORY = "SELECT * FROM TicketHistory";
  /**
   * Listing the columns fixes the result order to match the insert order, so index-based reads
   * stay aligned even if the table's own layout differs.
   */
  public static final String SELECT_ALL_TABLE_NAME_OF_TICKETHISTORY = new StringBuilder().append("SELECT ").append("TicketID").append(",").append("PersonID").append(",").append("FromStation").append(",").append("ToStation").append(",").append("DepartureStationDEPTime").append(",").append("DepartureStationARRTime").append(",").append("DepartureComputerCode").append(",").append("DepartureDate").append(",").append("DepartureTrain").append(",").append("DepartureNormalSeatCount").append(",").append("DepartureDeskSeatCount").append(",").append("DepartureIsCancel").append(",").append("DepartureBuyDueTime").append(",").append("ReturnStationDEPTime").append(",").append("ReturnStationARRTime").append(",").append("ReturnComputerCode").append(",").append("ReturnDate").append(",").append("ReturnTrain").append(",").append("ReturnNormalSeatCount").append(",").append("ReturnDeskSeatCount").append(",").append("ReturnIsCancel").append(",").append("ReturnBuyDueTime").append(",").append("PaymentStatus").append(",").append("SeatStatus").append(",").append("UpdateTime").append(",").append("CreateTime").append(",").append("OrderChannel").append(",").append("OrderType").append(" FROM TicketHistory").toString();
  public static final String SELECT_TICKETHISTORY_BY_TICKETID = new StringBuilder().append("SELECT ").append("TicketID").append(",").append("PersonID").append(",").append("FromStation").append(",").append("ToStation").append(",").append("DepartureStationDEPTime").append(",").append("DepartureStationARRTime").append(",").append("DepartureComputerCode").append(",").append("DepartureDate").append(",").append("DepartureTrain").append(",").append("DepartureNormalSeatCount").append(",").append("DepartureDeskSeatCount").append(",").append("DepartureIsCancel").append(",").append("DepartureBuyDueTime").append(",").append("ReturnStationDEPTime").append(",").append("ReturnStationARRTime").append(",").append("ReturnComputerCode").append(",").append("ReturnDate").append(",").append("ReturnTrain").append(",").append("ReturnNormalSeatCount").append(",").append("ReturnDeskSeatCount").append(",").append("ReturnIsCancel").append(",").append("ReturnBuyDueTime").append(",").append("PaymentStatus").append(",").append("SeatStatus").append(",").append("UpdateTime").append(",").append("CreateTime").append(",").append("OrderChannel").append(",").append("OrderType").append(" FROM TicketHistory WHERE ").append("TicketID").append("=?").toString();
  /**
   * The two LIMIT parameters are the number of rows to skip and then the page size. For pages of
   * 10, binding 20 and 10 returns the 21st to 30th active tickets, newest first. CreateTime is
   * TEXT, so newest-first means descending string order, which is chronological only if the stored
   * times sort that way as text.
   */
  public static final String SELECT_PAGE_OF_TICKETHISTORY = new StringBuilder().append("SELECT ").append("TicketID").append(",").append("PersonID").append(",").append("FromStation").append(",").append("ToStation").append(",").append("DepartureStationDEPTime").append(",").append("DepartureStationARRTime").append(",").append("DepartureComputerCode").append(",").append("DepartureDate").append(",").append("DepartureTrain").append(",").append("DepartureNormalSeatCount").append(",").append("DepartureDeskSeatCount").append(",").append("DepartureIsCancel").append(",").append("DepartureBuyDueTime").append(",").append("ReturnStationDEPTime").append(",").append("ReturnStationARRTime").append(",").append("ReturnComputerCode").append(",").append("ReturnDate").append(",").append("ReturnTrain").append(",").append("ReturnNormalSeatCount").append(",").append("ReturnDeskSeatCount").append(",").append("ReturnIsCancel").append(",").append("ReturnBuyDueTime").append(",").append("PaymentStatus").append(",").append("SeatStatus").append(",").append("UpdateTime").append(",").append("CreateTime").append(",").append("OrderChannel").append(",").append("OrderType").append(" FROM TicketHistory WHERE (DepartureIsCancel = 0 OR ReturnIsCancel == 0) ").append(" ORDER BY ").append("CreateTime").append(" DESC LIMIT ?,?").toString();
  public static final String DELETE_TICKET_HISTORY = new StringBuilder().append("DELETE FROM TicketHistory").append(" WHERE ").append("TicketID").append("=?").toString();
  /**
   * Empties the table without dropping it, removing cancelled and active tickets alike.
   */
  public static final String DELETE_ALL_TICKET_HISTORY = "DELETE FROM TicketHistory";
  /**
   * Marks only the return leg cancelled and leaves the departure flag as it is. Once both this
   * statement and the departure statement have run on a ticket, it drops out of the count and page
   * queries.
   */
  public static final String UPDATE_TICKET_HISTORY_RETURNISCANCEL = new StringBuilder().append("UPDATE TicketHistory").append(" SET ").append("ReturnIsCancel").append("=1").append(" WHERE ").append("TicketID").append("=?").toString();
  /**
   * Sets only the departure leg's flag. A ticket whose return flag is still 0 keeps showing in the
   * count and page queries.
   */
  public static final String UPDATE_TICKET_HISTORY_DEPARTUREISCANCEL = new StringBuilder().append("UPDATE TicketHistory").append(" SET ").append("DepartureIsCancel").append("=1").append(" WHERE ").append("TicketID").append("=?").toString();
  public static final String TABLE_NAME = "TicketHistory";
  /**
   * These names mirror the column names inside the SQL strings above. Some of those strings spell
   * the names out instead of using these constants, so a rename must touch both.
   */
  public static final String FIELD_TICHET_ID = "TicketID";
  public static final String FIELD_PERSON_ID = "PersonID";
  public static final String FIELD_FROM_STATION = "FromStation";
  public static final String FIELD_TO_STATION = "ToStation";
  public static final String FIELD_DEPARTURE_STATION_DEP_TIME = "DepartureStationDEPTime";
  public static final String FIELD_DEPARTURE_STATION_ARR_TIME = "DepartureStationARRTime";
  public static final String FIELD_DEPARTURE_COMPUTER_CODE = "DepartureComputerCode";
  public static final String FIELD_DEPARTURE_DATE = "DepartureDate";
  public static final String FIELD_DEPARTURE_TRAIN = "DepartureTrain";
  public static final String FIELD_DEPARTURE_NORMAL_SEAT_COUNT = "DepartureNormalSeatCount";
  public static final String FIELD_DEPARTURE_DESK_SEAT_COUNT = "DepartureDeskSeatCount";
  public static final String FIELD_DEPARTURE_IS_CANCEL = "DepartureIsCancel";
  public static final String FIELD_DEPARTURE_BUY_DUE_TIME = "DepartureBuyDueTime";
  public static final String FIELD_RETURN_STATION_DEP_TIME = "ReturnStationDEPTime";
  public static final String FIELD_RETURN_STATION_ARR_TIME = "ReturnStationARRTime";
  public static final String FIELD_RETURN_COMPUTER_CODE = "ReturnComputerCode";
  public static final String FIELD_RETURN_DATE = "ReturnDate";
  public static final String FIELD_RETURN_TRAIN = "ReturnTrain";
  public static final String FIELD_RETURN_NORMAL_SEAT_COUNT = "ReturnNormalSeatCount";
  public static final String FIELD_RETURN_DESK_SEAT_COUNT = "ReturnDeskSeatCount";
  public static final String FIELD_RETURN_IS_CANCEL = "ReturnIsCancel";
  public static final String FIELD_RETURN_BUY_DUE_TIME = "ReturnBuyDueTime";
  public static final String FIELD_PAYMENT_STATUS = "PaymentStatus";
  public static final String FIELD_SEAT_STATUS = "SeatStatus";
  public static final String FIELD_UPDATE_TIME = "UpdateTime";
  public static final String FIELD_CREATE_TIME = "CreateTime";
  public static final String FIELD_ORDER_CHANNEL = "OrderChannel";
  public static final String FIELD_ORDER_TYPE = "OrderType";
}
