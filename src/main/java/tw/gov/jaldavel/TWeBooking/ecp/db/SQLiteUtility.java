/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package tw.gov.jaldavel.TWeBooking.ecp.db;

public class SQLiteUtility {
}
