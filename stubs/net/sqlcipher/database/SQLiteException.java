/*
 * Stand-in for net.sqlcipher.database.SQLiteException of SQLCipher for Android, which is served
 * only with Android's native code (see SQLiteDatabase here): thrown when a statement fails.
 */
package net.sqlcipher.database;

public class SQLiteException extends android.database.sqlite.SQLiteException {

    public SQLiteException(String error) {
        super(error);
    }
}
