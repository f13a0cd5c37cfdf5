/*
 * Holds the SQLite schema and statement text for a table of station-pair rows. Each row is keyed
 * by from station, to station and line direction, and carries a distance and four fare columns.
 * Keyed lookups, deletes and updates bind the from station first, then the to station, then the
 * line direction. The create statement has no IF NOT EXISTS guard, so a rebuild must run
 * DROP_TABLE before it.
 */
package tw.gov.jaldavel.TWeBooking.train.db.constant.railwaydb;

import tw.gov.jaldavel.TWeBooking.ecp.db.constant.DBConstant;

public class StationSpacingConstant implements DBConstant {
	
  // StationSpacing TABLE INFO
  public static final String TABLE_NAME                    = "StationSpacing";
  public static final String FIELD_FROM_STATION            = "FromStation";
  public static final String FIELD_TO_STATION         = "ToStation";
  /**
   * Forms the composite primary key together with the two station columns, so one station pair can
   * hold a separate row for each line direction.
   */
  public static final String FIELD_LINE_DIR                = "LineDir";
  /**
   * Stored as DOUBLE, while the four price columns are INTEGER.
   */
  public static final String FIELD_DISTANCE             = "Distance";
  public static final String FIELD_TZE_CHIANG_PRICE             = "TzeChiangPrice";
  public static final String FIELD_CHU_KUANG_PRICE             = "ChuKuangPrice";
  public static final String FIELD_FU_HSING_PRICE             = "FuHsingPrice";
  public static final String FIELD_ORDINARY_PRICE             = "OrdinaryPrice";

  // StationSpacing TABLE SQL
  public static final String CREATE_TABLE_NAME_OF_STATION_SPACING = 
	  "CREATE TABLE " + TABLE_NAME + 
	  " (" + 
	  FIELD_FROM_STATION + " TEXT NOT NULL DEFAULT \"\" ," + 
	  FIELD_TO_STATION + " TEXT  NOT NULL  DEFAULT \"\"," + 
	  FIELD_LINE_DIR + " INTEGER NOT NULL  DEFAULT 0, " + 
	  FIELD_DISTANCE + " DOUBLE NOT NULL  DEFAULT 0, " + 
	  FIELD_TZE_CHIANG_PRICE + " INTEGER NOT NULL  DEFAULT 0, " + 
	  FIELD_CHU_KUANG_PRICE + " INTEGER NOT NULL  DEFAULT 0, " + 
	  FIELD_FU_HSING_PRICE + " INTEGER NOT NULL  DEFAULT 0, " + 
	  FIELD_ORDINARY_PRICE + " INTEGER NOT NULL  DEFAULT 0," + 
	  "PRIMARY KEY(" + FIELD_FROM_STATION + ", " + FIELD_TO_STATION + ", " + FIELD_LINE_DIR + ")" +
	  ")";	
  
  /**
   * Run before CREATE_TABLE_NAME_OF_STATION_SPACING, which fails if the table already exists;
   * dropping discards every stored row.
   */
  public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

  /**
   * Returns the columns in the same order the insert and replace statements bind them: index 0 is
   * the from station and index 7 is the ordinary price.
   */
  public static final String SELECT_ALL_TABLE_NAME_OF_STATION_SPACING = 
	  "SELECT " + 
	  FIELD_FROM_STATION + "," +
	  FIELD_TO_STATION + "," +
	  FIELD_LINE_DIR + "," +
	  FIELD_DISTANCE + "," +
	  FIELD_TZE_CHIANG_PRICE + "," +
	  FIELD_CHU_KUANG_PRICE + "," +
	  FIELD_FU_HSING_PRICE + "," +
	  FIELD_ORDINARY_PRICE + 
	  " FROM " + TABLE_NAME;
  
  /**
   * Works as an existence check on the full key. Because of the primary key it returns one row or
   * none.
   */
  public static final String SELECT_ALL_TABLE_NAME_OF_STATION_SPACING_BY_KEY = 
    "SELECT " + FIELD_FROM_STATION + 
    " FROM " + TABLE_NAME + " WHERE " + 
    FIELD_FROM_STATION + "=? AND " + 
    FIELD_TO_STATION + "=? AND " + 
    FIELD_LINE_DIR + "=?";
  
  /**
   * Takes three parameters: from, to and line direction. It yields at most one price, or an empty
   * result when that pair and direction are not stored.
   */
  public static final String SELECT_TzeChiang_BY_TWO_STATION_AND_LINEDIR = 
    "SELECT " + FIELD_TZE_CHIANG_PRICE + 
    " FROM " + TABLE_NAME + " WHERE " + 
    FIELD_FROM_STATION + "=? AND " + 
    FIELD_TO_STATION + "=? AND " + 
    FIELD_LINE_DIR + "=?";
  
  public static final String SELECT_ChuKuang_BY_TWO_STATION_AND_LINEDIR = 
    "SELECT " + FIELD_CHU_KUANG_PRICE + 
    " FROM " + TABLE_NAME + " WHERE " + 
    FIELD_FROM_STATION + "=? AND " + 
    FIELD_TO_STATION + "=? AND " + 
    FIELD_LINE_DIR + "=?";
  
  public static final String SELECT_FuHsing_BY_TWO_STATION_AND_LINEDIR = 
    "SELECT " + FIELD_FU_HSING_PRICE + 
    " FROM " + TABLE_NAME + " WHERE " + 
    FIELD_FROM_STATION + "=? AND " + 
    FIELD_TO_STATION + "=? AND " + 
    FIELD_LINE_DIR + "=?";

  /**
   * Takes four parameters, normally bound as A, B, A, B. With "X","Y","X","Y" it matches both the
   * X-to-Y and the Y-to-X rows in any line direction. Ascending order puts the shortest distance
   * first.
   */
  public static final String SELECT_DISTANCE_BY_TWO_STATION = 
    "SELECT " + FIELD_DISTANCE + 
    " FROM " + TABLE_NAME + " WHERE " + 
    FIELD_FROM_STATION + " IN (?,?) AND " + 
    FIELD_TO_STATION + " IN (?,?)" + " ORDER BY " + FIELD_DISTANCE + " ASC";
  
  /**
   * Reads the OrdinaryPrice column for the exact key.
   */
  public static final String SELECT_FastLocal_BY_TWO_STATION_AND_LINEDIR = 
    "SELECT " + FIELD_ORDINARY_PRICE + 
    " FROM " + TABLE_NAME + " WHERE " + 
    FIELD_FROM_STATION + "=? AND " + 
    FIELD_TO_STATION + "=? AND " + 
    FIELD_LINE_DIR + "=?";
  
  public static final String SELECT_DISTANCE_BY_TWO_STATION_AND_LINEDIR = 
    "SELECT " + FIELD_DISTANCE + 
    " FROM " + TABLE_NAME + " WHERE " + 
    FIELD_FROM_STATION + "=? AND " + 
    FIELD_TO_STATION + "=? AND " + 
    FIELD_LINE_DIR + "=?";
  
  /**
   * Matches the given from/to direction over every line direction. LIMIT 0,1 means offset 0 and
   * one row, so only the shortest distance comes back.
   */
  public static final String SELECT_DISTANCE_BY_TWO_STATION_SPECIAL = 
	  "SELECT " + FIELD_DISTANCE + 
	  " FROM " + TABLE_NAME + " WHERE " + 
	  FIELD_FROM_STATION + "=? AND " + 
	  FIELD_TO_STATION + "=?" + " ORDER BY " + FIELD_DISTANCE + " ASC Limit 0,1";
  
  /**
   * Column order follows the table declaration, not the explicit list in
   * SELECT_ALL_TABLE_NAME_OF_STATION_SPACING.
   */
  public static final String SELECT_ALL_STATION_SPACING = 
	  "SELECT * FROM " + TABLE_NAME;
  
  /**
   * Takes two parameters and removes the pair's rows for every line direction at once.
   */
  public static final String DELETE_STATION_SPACE_DATA = 
    "DELETE FROM " + TABLE_NAME + " WHERE " + 
    FIELD_FROM_STATION + "=? AND " + 
    FIELD_TO_STATION + "=?";
  
  public static final String DELETE_StationSpacing = 
    "DELETE FROM " + TABLE_NAME; 

  /**
   * Takes eight parameters in the listed order. A row with the same three-part key is deleted and
   * the new one inserted in its place.
   */
  public static final String INSERT_TABLE_NAME_OF_STATION_SPACING = 
    "INSERT OR REPLACE INTO " +
    TABLE_NAME + " (" + 
    FIELD_FROM_STATION + "," +
    FIELD_TO_STATION + "," +
    FIELD_LINE_DIR + "," +
    FIELD_DISTANCE + "," +
    FIELD_TZE_CHIANG_PRICE + "," +
    FIELD_CHU_KUANG_PRICE + "," +
    FIELD_FU_HSING_PRICE + "," +
    FIELD_ORDINARY_PRICE + ") " +
    "VALUES(?,?,?,?,?,?,?,?)";
  
  /**
   * In SQLite, REPLACE INTO is shorthand for INSERT OR REPLACE, so this behaves the same as the
   * insert above.
   */
  public static final String REPLACE_OR_INSERT_TABLE_NAME_OF_STATION_SPACING =
    "REPLACE INTO " + 
    TABLE_NAME + " (" +
    FIELD_FROM_STATION + "," +
    FIELD_TO_STATION + "," +
    FIELD_LINE_DIR + "," +
    FIELD_DISTANCE + "," +
    FIELD_TZE_CHIANG_PRICE + "," +
    FIELD_CHU_KUANG_PRICE + "," +
    FIELD_FU_HSING_PRICE + "," +
    FIELD_ORDINARY_PRICE + ") " +
    "VALUES(?,?,?,?,?,?,?,?)";
  
  /**
   * INSERT with SELECT and no column list fills the table in declaration order. The AS aliases do
   * not steer the values, so the bind order must match the table's column order.
   */
  public static final String REPLACE_TABLE_NAME_OF_STATION_SPACING = 
    "REPLACE INTO " + 
    TABLE_NAME + " " +
    "SELECT ? AS " + FIELD_FROM_STATION + ", " +
    "? AS " + FIELD_TO_STATION + ", " +
    "? AS " + FIELD_LINE_DIR + ", " +
    "? AS " + FIELD_DISTANCE + ", " +
    "? AS " + FIELD_TZE_CHIANG_PRICE + ", " +
    "? AS " + FIELD_CHU_KUANG_PRICE + ", " +
    "? AS " + FIELD_FU_HSING_PRICE + ", " +
    "? AS " + FIELD_ORDINARY_PRICE;

  /**
   * Takes eleven parameters: the eight new values, then the current from, to and line direction.
   * Changing the key to one already held by another row breaks the primary key and fails.
   */
  public static final String UPDATE_STATION_SPACING_BY_KEY =
    "UPDATE " + 
    TABLE_NAME + " SET " +
    FIELD_FROM_STATION + "=?," +
    FIELD_TO_STATION + "=?," +
    FIELD_LINE_DIR + "=?," +
    FIELD_DISTANCE + "=?," +
    FIELD_TZE_CHIANG_PRICE + "=?," +
    FIELD_CHU_KUANG_PRICE + "=?," +
    FIELD_FU_HSING_PRICE + "=?," +
    FIELD_ORDINARY_PRICE + "=? WHERE " +
    FIELD_FROM_STATION + "=? AND " +
    FIELD_TO_STATION + "=? AND " +
    FIELD_LINE_DIR + "=?";
}
