/*
 * Defines the SQLite table of order detail rows, one per order number, schedule type and ticket
 * kind. Each row holds a unit price, a quantity, a total and a creation time. Alongside the table
 * are the statements that create, read, write and clear it. Both write statements bind seven
 * values in the listed column order and overwrite any row with the same three-part key.
 */
package tw.gov.jaldavel.TWeBooking.train.db.constant.railwaydb;

import tw.gov.jaldavel.TWeBooking.ecp.db.constant.DBConstant;

public class TicketOrderDetailConstant implements DBConstant {
	
  // TICKET_ORDER_DETAIL TABLE INFO
  public static final String TABLE_NAME             = "TicketOrderDetail";
  public static final String FIELD_ORDER_NO         = "OrderNo";
  public static final String FIELD_SCHEDULE_TYPE    = "ScheduleType";
  public static final String FIELD_TICKET_KIND      = "TicketKind";
  public static final String FIELD_UNIT_PRICE       = "UnitPrice";
  public static final String FIELD_QUANTITY         = "Quantity";
  public static final String FIELD_TOTAL_PRICE      = "TotalPrice";
  public static final String FIELD_CREATE_TIME      = "CreateTime";

  // TICKET_ORDER_DETAIL TABLE SQL
  public static final String CREATE_TABLE_NAME_OF_TICKETORDERDETAIL =
    "CREATE TABLE IF NOT EXISTS " +
    TABLE_NAME + " (" +
    FIELD_ORDER_NO + " TEXT  NOT NULL  DEFAULT \"\"," +
    FIELD_SCHEDULE_TYPE + " INTEGER NOT NULL  DEFAULT 0," +
    FIELD_TICKET_KIND + " INTEGER NOT NULL  DEFAULT 0," +
    FIELD_UNIT_PRICE + " INTEGER NOT NULL  DEFAULT 0," +
    FIELD_QUANTITY + " INTEGER NOT NULL  DEFAULT 0," +
    FIELD_TOTAL_PRICE + " INTEGER NOT NULL  DEFAULT 0," +
    FIELD_CREATE_TIME + " TEXT  NOT NULL  DEFAULT \"\", " +
    "PRIMARY KEY (" + FIELD_ORDER_NO +", " + FIELD_SCHEDULE_TYPE + ", " + FIELD_TICKET_KIND + "))";

  public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
  
  /**
   * By index: 0 is OrderNo, 1 ScheduleType, 2 TicketKind, 3 UnitPrice, 4 Quantity, 5 TotalPrice
   * and 6 CreateTime.
   */
  public static final String SELECT_ALL_TABLE_NAME_OF_TICKETORDERDETAIL =
    "SELECT " +
    FIELD_ORDER_NO + "," +
    FIELD_SCHEDULE_TYPE + "," +
    FIELD_TICKET_KIND + "," +
    FIELD_UNIT_PRICE + "," +
    FIELD_QUANTITY + "," +
    FIELD_TOTAL_PRICE + "," +
    FIELD_CREATE_TIME +  
    " FROM " + TABLE_NAME;

	public static final String SELECT_ALL_TICKET_ORDER_DETAIL = 
	"SELECT * FROM " + TABLE_NAME;

  /**
   * Takes one order number and returns every row for it, one for each schedule type and ticket
   * kind pair.
   */
  public static final String SELECT_TICKETORDERDETAIL_BY_ORDERNO =
    SELECT_ALL_TABLE_NAME_OF_TICKETORDERDETAIL + " WHERE " +
    FIELD_ORDER_NO + "=?";
	
  /**
   * TotalPrice is stored exactly as bound; the SQL does not derive it from UnitPrice and Quantity.
   */
  public static final String REPLACE_TICKETORDERDETAIL =
    "REPLACE INTO " + 
    TABLE_NAME + " (" +
    FIELD_ORDER_NO + "," +
    FIELD_SCHEDULE_TYPE + "," +
    FIELD_TICKET_KIND + "," +
    FIELD_UNIT_PRICE + "," +
    FIELD_QUANTITY + "," +
    FIELD_TOTAL_PRICE + "," +
    FIELD_CREATE_TIME + ") " +
    "SELECT ?,?,?,?,?,?,?";

  public static final String INSERT_TABLE_NAME_OF_TICKETORDERDETAIL = 
    "INSERT OR REPLACE INTO " +
    TABLE_NAME + " (" + 
    FIELD_ORDER_NO + "," +
    FIELD_SCHEDULE_TYPE + "," +
    FIELD_TICKET_KIND + "," +
    FIELD_UNIT_PRICE + "," +
    FIELD_QUANTITY + "," +
    FIELD_TOTAL_PRICE + "," +
    FIELD_CREATE_TIME + ") " +
    "VALUES(?,?,?,?,?,?,?)";

  /**
   * Removes every row but keeps the table.
   */
  public static final String DELETE_TICKET_ORDER_DETAIL = "DELETE FROM " + TABLE_NAME;
}
