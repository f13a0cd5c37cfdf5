/*
 * Holds the SQL text and column names for a Favorites table, with one row per saved entry keyed by
 * FavoriteID. Each row carries its search settings, areas, stations and timestamps. The create,
 * insert and select strings each repeat the same fourteen column names. A column that is added or
 * renamed must therefore be changed in every string and in the matching FIELD_ constant.
 */
package tw.gov.jaldavel.TWeBooking.train.db.constant.personaldb;

import tw.gov.jaldavel.TWeBooking.ecp.db.constant.DBConstant;

public class FavoritesConstant
  implements DBConstant
{
  /**
   * IF NOT EXISTS lets this run on every start without failing when the table is already there.
   * Every column is NOT NULL with a default, so a column left out of an insert gets the default
   * instead of NULL.
   */
  public static final String CREATE_TABLE_NAME_OF_FAVORITES = new StringBuilder().append("CREATE TABLE IF NOT EXISTS Favorites (").append("FavoriteID").append("  TEXT PRIMARY KEY  NOT NULL DEFAULT \"\" ,").append("FavoriteType").append(" INTEGER NOT NULL  DEFAULT 0, ").append("SearchType").append(" INTEGER NOT NULL  DEFAULT 0, ").append("Train").append(" TEXT  NOT NULL  DEFAULT \"\",").append("FromArea").append(" TEXT  NOT NULL  DEFAULT \"\",").append("FromStation").append(" TEXT  NOT NULL  DEFAULT \"\",").append("ToStation").append(" TEXT  NOT NULL  DEFAULT \"\",").append("ToArea").append(" TEXT  NOT NULL  DEFAULT \"\",").append("SearchIsExpress").append(" INTEGER NOT NULL  DEFAULT 0, ").append("SearchDepartureTime").append(" TEXT  NOT NULL  DEFAULT \"\",").append("SearchReturnTime").append(" TEXT  NOT NULL  DEFAULT \"\",").append("LineDir").append(" INTEGER NOT NULL  DEFAULT 0, ").append("UpdateTime").append(" TEXT  NOT NULL  DEFAULT \"\",").append("CreateTime").append(" TEXT  NOT NULL  DEFAULT \"\")").toString();
  public static final String DROP_TABLE = "DROP TABLE IF EXISTS Favorites";
  /**
   * Placeholders are bound by position in the listed column order, from FavoriteID first to
   * CreateTime fourteenth. A plain INSERT with a FavoriteID that already exists fails on the
   * primary key rather than replacing the row.
   */
  public static final String INSERT_TABLE_NAME_OF_FAVORITES = new StringBuilder().append("INSERT INTO Favorites (").append("FavoriteID").append(",").append("FavoriteType").append(",").append("SearchType").append(",").append("Train").append(",").append("FromArea").append(",").append("FromStation").append(",").append("ToStation").append(",").append("ToArea").append(",").append("SearchIsExpress").append(",").append("SearchDepartureTime").append(",").append("SearchReturnTime").append(",").append("LineDir").append(",").append("UpdateTime").append(",").append("CreateTime").append(") VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)").toString();
  /**
   * Naming the columns fixes the order of the result set, so code that reads by index gets
   * FavoriteID at 0 through CreateTime at 13.
   */
  public static final String SELECT_ALL_TABLE_NAME_OF_FAVORITES = new StringBuilder().append("SELECT ").append("FavoriteID").append(",").append("FavoriteType").append(",").append("SearchType").append(",").append("Train").append(",").append("FromArea").append(",").append("FromStation").append(",").append("ToStation").append(",").append("ToArea").append(",").append("SearchIsExpress").append(",").append("SearchDepartureTime").append(",").append("SearchReturnTime").append(",").append("LineDir").append(",").append("UpdateTime").append(",").append("CreateTime").append(" FROM Favorites").toString();
  public static final String DELETE_FAVORITE_BY_FAVORITEID = new StringBuilder().append("DELETE FROM Favorites").append(" WHERE ").append("FavoriteID").append("=?").toString();
  public static final String SELECT_ALL_FAVORITES = "SELECT * FROM Favorites";
  /**
   * With no WHERE clause this removes every row but keeps the table, unlike DROP_TABLE.
   */
  public static final String DELETE_FAVORITE = "DELETE FROM Favorites";
  public static final String TABLE_NAME = "Favorites";
  public static final String FIELD_FAVORITE_ID = "FavoriteID";
  public static final String FIELD_FAVORITE_TYPE = "FavoriteType";
  public static final String FIELD_SEARCH_TYPE = "SearchType";
  public static final String FIELD_TRAIN = "Train";
  public static final String FIELD_FROM_AREA = "FromArea";
  public static final String FIELD_FROM_STATION = "FromStation";
  public static final String FIELD_TO_STATION = "ToStation";
  public static final String FIELD_TO_AREA = "ToArea";
  public static final String FIELD_SEARCH_IS_EXPRESS = "SearchIsExpress";
  public static final String FIELD_SEARCH_DEPARTURE_TIME = "SearchDepartureTime";
  public static final String FIELD_SEARCH_RETURN_TIME = "SearchReturnTime";
  public static final String FIELD_LINE_DIR = "LineDir";
  public static final String FIELD_UPDATE_TIME = "UpdateTime";
  public static final String FIELD_CREATE_TIME = "CreateTime";
}
