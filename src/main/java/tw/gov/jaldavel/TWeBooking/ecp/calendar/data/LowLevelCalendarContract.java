package tw.gov.jaldavel.TWeBooking.ecp.calendar.data;

import android.net.Uri;

/**
 * The calendar provider URIs for devices below API 14, which have no CalendarContract.
 */
public class LowLevelCalendarContract {

    public static class Calendars {
        public static final Uri CONTENT_URI = Uri.parse("content://com.android.calendar/calendars");
    }

    public static class Events {
        public static final Uri CONTENT_URI = Uri.parse("content://com.android.calendar/events");
    }
}
