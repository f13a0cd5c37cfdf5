/*
 * Offers a logging hook whose body is empty, so calls print nothing.
 */
package tw.gov.jaldavel.TWeBooking.ecp.util;

public class UtilDebug {

    public static void Log(String TAG, String Content) {
    }
}
