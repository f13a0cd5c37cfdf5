package tw.gov.jaldavel.TWeBooking.ecp.util;

/**
 * Base64 text of upload chunks, on one line.
 */
public class Base64 {

    public static String encodeBytes(byte[] source, int off, int len) {
        return android.util.Base64.encodeToString(source, off, len, android.util.Base64.NO_WRAP);
    }
}
