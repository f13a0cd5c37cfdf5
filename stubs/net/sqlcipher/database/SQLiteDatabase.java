/*
 * Stand-in for SQLiteDatabase of SQLCipher for Android (net.sqlcipher.database). The served
 * SQLCipher runs only with Android's native code, so this one hands every call to
 * android.database.sqlite.SQLiteDatabase. There is NO encryption: the passphrase given to the
 * open helper is taken and not used, and loadLibs does nothing. Only the members the app calls
 * are here; a failing execSQL throws net.sqlcipher.database.SQLiteException as the library does.
 * The SQLite inside the served SQLCipher takes at most 999 bound values in one statement (the
 * limit the app's batch methods are sized for, see MAX_HOST_PARAMETER_SIZE there); the SQLite
 * under Robolectric takes more, so execSQL checks that limit itself.
 */
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class SQLiteDatabase {

    /**
     * The app only passes null for it.
     */
    public interface CursorFactory {
    }

    private static final int MAX_VARIABLE_NUMBER = 999;

    final android.database.sqlite.SQLiteDatabase mDatabase;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
        mDatabase = database;
    }

    public static void loadLibs(Context context) {
    }

    public void execSQL(String sql) {
        try {
            mDatabase.execSQL(sql);
        } catch (android.database.sqlite.SQLiteException e) {
            throw new SQLiteException(e.getMessage());
        }
    }

    public void execSQL(String sql, Object[] bindArgs) {
        if (bindArgs.length > MAX_VARIABLE_NUMBER) {
            throw new SQLiteException("too many SQL variables");
        }
        try {
            mDatabase.execSQL(sql, bindArgs);
        } catch (android.database.sqlite.SQLiteException e) {
            throw new SQLiteException(e.getMessage());
        }
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return mDatabase.rawQuery(sql, selectionArgs);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return mDatabase.insert(table, nullColumnHack, values);
    }

    public void beginTransaction() {
        mDatabase.beginTransaction();
    }

    public void setTransactionSuccessful() {
        mDatabase.setTransactionSuccessful();
    }

    public void endTransaction() {
        mDatabase.endTransaction();
    }

    public void close() {
        mDatabase.close();
    }
}
