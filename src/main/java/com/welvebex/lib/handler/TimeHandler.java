package com.welvebex.lib.handler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

/**
 * Due-time texts in the server's form, e.g. "2015-11-30 16:50:10 +0800" (ACUtility.TIMEz).
 */
public class TimeHandler {

    public static String getFormatedDateString(String dateString, String pattern) {
        return ACUtility.getFormatedDateString(dateString, pattern);
    }

    public static long getMillisecondsByDateFormatYYYYMMDDHHmmzz(String dateString) {
        return ACUtility.getTimeInMillisForDate(dateString);
    }

    public static String getDateTimeStrForTimeInMillis(long milliseconds, TimeZone timeZone) {
        SimpleDateFormat format = new SimpleDateFormat(ACUtility.TIMEz.toPattern());
        format.setTimeZone(timeZone);
        return format.format(new Date(milliseconds));
    }
}
