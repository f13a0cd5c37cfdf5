package tw.gov.jaldavel.TWeBooking.ecp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Plain, unencrypted SQLite helper. It only opens the old database files so that their tables can
 * be copied into the encrypted databases; it creates and upgrades no table itself.
 */
public class NormalDBHelper extends SQLiteOpenHelper {

    public NormalDBHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
