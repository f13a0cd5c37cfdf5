package tw.gov.jaldavel.TWeBooking;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

/**
 * The phone's calendar (CalendarContract's calendars, events and reminders, each table named as its path): one
 * writable calendar holding one event of today; rows are kept as inserted.
 */
public class PhoneCalendar extends ContentProvider {
    public SQLiteDatabase db;

    /** Registers the calendar as the phone's, under CalendarContract's authority. */
    public static PhoneCalendar install() {
        return Robolectric.setupContentProvider(PhoneCalendar.class, "com.android.calendar");
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, ownerAccount TEXT, calendar_displayName TEXT, calendar_access_level INTEGER)");
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id INTEGER, title TEXT, description TEXT, dtstart INTEGER,"
                + " dtend INTEGER, eventLocation TEXT, allDay INTEGER DEFAULT 0, eventTimezone TEXT, hasAttendeeData INTEGER, hasAlarm INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY, event_id INTEGER, method INTEGER, minutes INTEGER)");
        db.execSQL("INSERT INTO calendars VALUES (1, 'mei.lin@example.com', 'Work', 700)");
        long now = System.currentTimeMillis();
        db.execSQL("INSERT INTO events (calendar_id, title, description, dtstart, dtend, eventLocation) VALUES (1, 'Shift meeting', 'Weekly handover', ?, ?, 'Room 3')",
                new Object[] {now, now + 3600000});
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(uri.getPathSegments().get(0), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(0), null, values));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
