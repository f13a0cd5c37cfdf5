/*
 * Reads and writes the device calendar through the Android content provider. The constructor
 * chooses the provider URIs, column lists and selection strings once, by API level, and every
 * query or insert afterwards reuses them, so the cursor indexes read below must keep matching
 * those lists. getReadableCalendars and getWriteableCalendars differ only in their access-level
 * filter. getCalendarEvents lists one calendar's events that touch a single local day, and
 * addCalendarEvent inserts an EventData and returns the new row ID. The query and insert methods
 * catch exceptions and return an empty list or -1 rather than throwing.
 */
package tw.gov.jaldavel.TWeBooking.ecp.calendar.control;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import tw.gov.jaldavel.TWeBooking.ecp.calendar.data.CalendarData;
import tw.gov.jaldavel.TWeBooking.ecp.calendar.data.EventData;
import tw.gov.jaldavel.TWeBooking.ecp.calendar.data.LowLevelCalendarContract;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

public class CalendarControl
{
    /**
     * Source of the ContentResolver used by every query and insert.
     */
    private Context mContext;
    /**
     * Provider endpoints, set once in the constructor: from the platform contract at API 14 and
     * above, otherwise from LowLevelCalendarContract.
     */
    private Uri mCalendarContentUri = null;
    private Uri mEventContentUri = null;

    /**
     * Column lists whose order fixes the cursor indexes used below: calendars read 0 as ID, 1 as
     * owner account and 2 as display name; events read 0 as ID through 6 as all-day.
     */
    private String[] mCalendarEventProjection = null;
    private String[] mEventProjection = null;
    /**
     * Not a query projection: addCalendarEvent indexes it 0 to 7 as the column names for the
     * inserted ContentValues, so reordering it changes which value lands in which column.
     */
    private String[] mAddEventProjection = null;

    /**
     * Access-level filters with no placeholders; the writable list is the last four values of the
     * readable list.
     */
    private String mSelectCalendarReadableSelection;
    private String mSelectCalendarWriteableSelection;
    /**
     * Event filter with five ? placeholders, bound in getCalendarEvents as calendar ID, day end,
     * day start, day end, day start.
     */
    private String mSelectEventsSelection;

    private String mDescription = "";


    public String getDescription()
    {
        return mDescription;
    }

    ;

    /**
     * The annotation silences the lint check for the CalendarContract constants, which are only
     * touched on the else branch, reached when SDK_INT is 14 or higher.
     */
    @SuppressLint("InlinedApi")
    public CalendarControl(Context context)
    {
        mContext = context;

        // Below API 14 CalendarContract is unavailable, so the same lists and filters are spelled
        // out with literal column names and access values.
        if (Build.VERSION.SDK_INT < 14)
        {
            mCalendarContentUri = LowLevelCalendarContract.Calendars.CONTENT_URI;
            mEventContentUri = LowLevelCalendarContract.Events.CONTENT_URI;
            mCalendarEventProjection = new String[]{
                    "_id",
                    "ownerAccount",
                    "displayName"};
            mEventProjection = new String[]{
                    "_id",
                    "title",
                    "description",
                    "dtstart",
                    "dtend",
                    "eventLocation",
                    "allDay"};
            mAddEventProjection = new String[]{
                    "calendar_id",
                    "title",
                    "description",
                    "dtstart",
                    "dtend",
                    "eventLocation",
                    "allDay",
                    "eventTimezone"};
            mSelectCalendarReadableSelection = "(" + "access_level" + " IN ("
                    + 200 + ","
                    + 300 + ","
                    + 400 + ","
                    + 500 + ","
                    + 600 + ","
                    + 700 + ","
                    + 800 + "))";
            mSelectCalendarWriteableSelection = "(" + "access_level" + " IN ("
                    + 500 + ","
                    + 600 + ","
                    + 700 + ","
                    + 800 + "))";
            // An event matches if it overlaps the day (starts no later than the day's end and ends
            // no earlier than its start), or if its end is 0 and it starts inside the day.
            mSelectEventsSelection = "(" + "calendar_id" + " =? AND ((" + "dtstart" + "<=? AND " + "dtend" + ">=?) OR ( " + "dtend" + "=0 AND " + "dtstart" + "<=? AND " + "dtstart" + ">=?)))";
        } else
        {
            mCalendarEventProjection = new String[]{
                    CalendarContract.Calendars._ID,
                    CalendarContract.Calendars.OWNER_ACCOUNT,
                    CalendarContract.Calendars.CALENDAR_DISPLAY_NAME};
            mEventProjection = new String[]{
                    CalendarContract.Events._ID,
                    CalendarContract.Events.TITLE,
                    CalendarContract.Events.DESCRIPTION,
                    CalendarContract.Events.DTSTART,
                    CalendarContract.Events.DTEND,
                    CalendarContract.Events.EVENT_LOCATION,
                    CalendarContract.Events.ALL_DAY};
            mAddEventProjection = new String[]{
                    CalendarContract.Events.CALENDAR_ID,
                    CalendarContract.Events.TITLE,
                    CalendarContract.Events.DESCRIPTION,
                    CalendarContract.Events.DTSTART,
                    CalendarContract.Events.DTEND,
                    CalendarContract.Events.EVENT_LOCATION,
                    CalendarContract.Events.ALL_DAY,
                    CalendarContract.Events.EVENT_TIMEZONE};
            mSelectCalendarReadableSelection = "(" + CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " IN ("
                    + CalendarContract.Calendars.CAL_ACCESS_READ + ","
                    + CalendarContract.Calendars.CAL_ACCESS_RESPOND + ","
                    + CalendarContract.Calendars.CAL_ACCESS_OVERRIDE + ","
                    + CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR + ","
                    + CalendarContract.Calendars.CAL_ACCESS_EDITOR + ","
                    + CalendarContract.Calendars.CAL_ACCESS_OWNER + ","
                    + CalendarContract.Calendars.CAL_ACCESS_ROOT + "))";
            mSelectCalendarWriteableSelection = "(" + CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " IN ("
                    + CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR + ","
                    + CalendarContract.Calendars.CAL_ACCESS_EDITOR + ","
                    + CalendarContract.Calendars.CAL_ACCESS_OWNER + ","
                    + CalendarContract.Calendars.CAL_ACCESS_ROOT + "))";
            // Same filter as the pre-14 branch, built from the contract's column constants.
            mSelectEventsSelection = "(" + CalendarContract.Events.CALENDAR_ID + " =? AND ((" + CalendarContract.Events.DTSTART + "<=? AND " + CalendarContract.Events.DTEND + ">=?) OR ( " + CalendarContract.Events.DTEND + "=0 AND " + CalendarContract.Events.DTSTART + "<=? AND " + CalendarContract.Events.DTSTART + ">=?)))";
            mCalendarContentUri = CalendarContract.Calendars.CONTENT_URI;
            mEventContentUri = CalendarContract.Events.CONTENT_URI;
        }
    }

    /**
     * Lists calendars whose access level allows at least reading, as CalendarData holding ID,
     * account name and display name.
     */
    public ArrayList<CalendarData> getReadableCalendars()
    {
        ArrayList<CalendarData> dataList = new ArrayList<CalendarData>();
        Cursor cur = null;

        try
        {
            ContentResolver cr = mContext.getContentResolver();
            // No selection arguments or sort order are passed, since the filter has no
            // placeholders.
            cur = cr.query(mCalendarContentUri, mCalendarEventProjection, mSelectCalendarReadableSelection, null, null);

            // If the query returns null, this call throws, the catch prints it and an empty list
            // is returned; a failure part way through keeps the rows already added.
            while (cur.moveToNext())
            {
                CalendarData data = new CalendarData();

                data.setID(cur.getLong(0));
                // Index 2 is the display name and 1 the owner account, following
                // mCalendarEventProjection.
                data.setDisplayName(cur.getString(2));
                data.setAccountName(cur.getString(1));

                dataList.add(data);
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
        } catch (Error e)
        {
            e.printStackTrace();
        } finally
        {
            // Closed in finally so the cursor is released after both success and failure.
            if (cur != null)
            {
                cur.close();
            }
        }

        return dataList;
    }

    /**
     * Same as getReadableCalendars but keeps only calendars with one of the four write-capable
     * access levels.
     */
    public ArrayList<CalendarData> getWriteableCalendars()
    {
        ArrayList<CalendarData> dataList = new ArrayList<CalendarData>();
        Cursor cur = null;

        try
        {
            ContentResolver cr = mContext.getContentResolver();
            cur = cr.query(mCalendarContentUri, mCalendarEventProjection, mSelectCalendarWriteableSelection, null, null);

            while (cur.moveToNext())
            {
                CalendarData data = new CalendarData();

                data.setID(cur.getLong(0));
                data.setDisplayName(cur.getString(2));
                data.setAccountName(cur.getString(1));

                dataList.add(data);
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
        } catch (Error e)
        {
            e.printStackTrace();
        } finally
        {
            if (cur != null)
            {
                cur.close();
            }
        }

        return dataList;
    }

    /**
     * Returns the events of one calendar that touch the given local day; month follows
     * java.util.Calendar and is zero-based, so January is 0.
     */
    public ArrayList<EventData> getCalendarEvents(long calendarID, int year, int month, int day)
    {
        ArrayList<EventData> dataList = new ArrayList<EventData>();
        Cursor cur = null;

        try
        {
            ContentResolver cr = mContext.getContentResolver();

            // Day bounds in the default time zone: the window runs from 00:00:00 to 23:59:59 of
            // that day, passed to the query as millisecond strings.
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month, day, 0, 0, 0);
            long selectTimeInMillis1 = calendar.getTimeInMillis();
            calendar.set(year, month, day, 23, 59, 59);
            long selectTimeInMillis2 = calendar.getTimeInMillis();

            // Order must follow the placeholders in mSelectEventsSelection: end bound first, then
            // start, twice. Example: an event from 23:00 the day before to 01:00 on this day
            // starts before the end bound and ends after the start bound, so it is included.
            String[] selectionArgs = new String[]{String.valueOf(calendarID), String.valueOf(selectTimeInMillis2), String.valueOf(selectTimeInMillis1), String.valueOf(selectTimeInMillis2), String.valueOf(selectTimeInMillis1)};

            cur = cr.query(mEventContentUri, mEventProjection, mSelectEventsSelection, selectionArgs, null);

            while (cur.moveToNext())
            {
                EventData data = new EventData();

                // Raw millisecond values are stored as text produced by
                // ACUtility.getDateTimeStrForTimeInMillis; the calendar ID comes from the
                // argument, not the cursor.
                long startTimeMillis = cur.getLong(3);
                long endTimeMillis = cur.getLong(4);

                data.setCalendarID(calendarID);
                data.setID(cur.getLong(0));
                data.setTitle(cur.getString(1));
                data.setDescription(cur.getString(2));
                data.setStartDataTimeStr(ACUtility.getDateTimeStrForTimeInMillis(startTimeMillis));
                data.setEndDataTimeStr(ACUtility.getDateTimeStrForTimeInMillis(endTimeMillis));
                data.setLocation(cur.getString(5));
                // All-day is true only when the stored value is exactly 1.
                Integer allDayInteger = cur.getInt(6);
                data.setAllday(allDayInteger != null ? allDayInteger == 1 : false);

                dataList.add(data);
            }

        } catch (Exception ex)
        {
            ex.printStackTrace();
        } catch (Error e)
        {
            e.printStackTrace();
        } finally
        {
            if (cur != null)
            {
                cur.close();
            }
        }

        return dataList;
    }

    /**
     * Inserts the event into the calendar given by event.getCalendarID() and returns the new row
     * ID, or -1 if building the values, the insert or reading the returned URI throws an
     * exception.
     */
    public long addCalendarEvent(EventData event)
    {
        long eventID = -1;

        try
        {
            ContentResolver cr = mContext.getContentResolver();
            ContentValues values = new ContentValues();

            values.put(mAddEventProjection[0], event.getCalendarID());
            values.put(mAddEventProjection[1], event.getTitle());
            values.put(mAddEventProjection[2], event.getDescription());

            // Start and end text are converted to millis by ACUtility; a null or empty string
            // stores 0, and an end of 0 is what the dtend=0 branch of the event filter matches.
            if (!ACUtility.isNullOrEmptyString(event.getStartDataTimeStr()))
            {
                values.put(mAddEventProjection[3], ACUtility.getTimeInMillisForDate(event.getStartDataTimeStr()));
            } else
            {
                values.put(mAddEventProjection[3], 0);
            }

            if (!ACUtility.isNullOrEmptyString(event.getEndDataTimeStr()))
            {
                values.put(mAddEventProjection[4], ACUtility.getTimeInMillisForDate(event.getEndDataTimeStr()));
            } else
            {
                values.put(mAddEventProjection[4], 0);
            }

            // Location and all-day are put only when set; otherwise those columns are left out of
            // the insert.
            if (!ACUtility.isNullOrEmptyString(event.getLocation()))
            {
                values.put(mAddEventProjection[5], event.getLocation());
            }

            if (event.isAllday())
            {
                values.put(mAddEventProjection[6], 1);
            }

            // The event time zone is the ID of the device's default zone.
            TimeZone tz = TimeZone.getDefault();
            values.put(mAddEventProjection[7], tz.getID());

            Uri uri = cr.insert(mEventContentUri, values);
            // The provider returns the new row's URI, whose last segment is the numeric ID; a null
            // URI or a non-numeric segment throws and leaves eventID at -1.
            eventID = Long.parseLong(uri.getLastPathSegment());
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return eventID;
    }
}
