/*
 * Holds the SQL text and column names for a TicketPerson table of people keyed by PersonID, each
 * with a passport flag, a nickname, and update and create times. Callers can check by count
 * whether a PersonID exists, and can insert, rewrite, read and delete people.
 */
package tw.gov.jaldavel.TWeBooking.train.db.constant.personaldb;

import tw.gov.jaldavel.TWeBooking.ecp.db.constant.DBConstant;

public class TicketPersonConstant
  implements DBConstant
{
  public static final String DROP_TABLE = "DROP TABLE IF EXISTS TicketPerson";
  public static final String CREATE_TABLE_NAME_OF_TICKET_PERSON = new StringBuilder().append("CREATE TABLE IF NOT EXISTS TicketPerson (").append("PersonID").append(" TEXT PRIMARY KEY  NOT NULL DEFAULT \"\" ,").append("IsPassport").append(" INTEGER NOT NULL  DEFAULT 0, ").append("Nickname").append(" TEXT  NOT NULL  DEFAULT \"\",").append("UpdateTime").append(" TEXT  NOT NULL  DEFAULT \"\",").append("CreateTime").append(" TEXT  NOT NULL  DEFAULT \"\")").toString();
  /**
   * The five placeholders are bound in the listed order. An existing PersonID makes the insert
   * fail on the primary key, which SELECT_TICKET_PERSON_COUNT can check for first.
   */
  public static final String INSERT_TABLE_NAME_OF_TICKET_PERSON = new StringBuilder().append("INSERT INTO  TicketPerson (").append("PersonID").append(",").append("IsPassport").append(",").append("Nickname").append(",").append("UpdateTime").append(",").append("CreateTime").append(") VALUES(?,?,?,?,?)").toString();
  public static final String SELECT_ALL_TICKET_PERSON = "SELECT * FROM TicketPerson";
  public static final String DELETE_TICKET_PERSON_BY_PERSONID = new StringBuilder().append("DELETE FROM TicketPerson").append(" WHERE ").append("PersonID").append("=?").toString();
  public static final String DELETE_TICKET_PERSON = "DELETE FROM TicketPerson";
  /**
   * Returns 0 or 1, since PersonID is the primary key; a result of 1 means the person is already
   * stored.
   */
  public static final String SELECT_TICKET_PERSON_COUNT = new StringBuilder().append("SELECT COUNT(*) FROM TicketPerson WHERE ").append("PersonID").append("=?").toString();
  public static final String SELECT_ALL_TABLE_NAME_OF_TICKET_PERSON = new StringBuilder().append("SELECT ").append("PersonID").append(",").append("IsPassport").append(",").append("Nickname").append(",").append("UpdateTime").append(",").append("CreateTime").append(" FROM TicketPerson").toString();
  public static final String SELECT_TICKET_PERSON_BY_PERSONID = new StringBuilder().append("SELECT ").append("PersonID").append(",").append("IsPassport").append(",").append("Nickname").append(",").append("UpdateTime").append(",").append("CreateTime").append(" FROM TicketPerson WHERE ").append("PersonID").append("=?").toString();
  /**
   * Binds six values: the first five replace every column, including PersonID itself, and the
   * sixth is the current PersonID to match. For example, binding "B" first and "A" last renames
   * person A to B, and fails on the primary key if B already exists.
   */
  public static final String UPDATE_TICKET_PERSON = new StringBuilder().append("UPDATE TicketPerson SET ").append("PersonID").append("=?,").append("IsPassport").append("=?,").append("Nickname").append("=?,").append("UpdateTime").append("=?,").append("CreateTime").append("=? WHERE ").append("PersonID").append("=?").toString();
  public static final String TABLE_NAME = "TicketPerson";
  public static final String FIELD_PERSON_ID = "PersonID";
  public static final String FIELD_IS_PASSPORT = "IsPassport";
  public static final String FIELD_NICKNAME = "Nickname";
  public static final String FIELD_UPDATE_TIME = "UpdateTime";
  public static final String FIELD_CREATE_TIME = "CreateTime";
}
