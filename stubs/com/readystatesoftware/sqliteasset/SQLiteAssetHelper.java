/*
 * Stand-in for SQLiteAssetHelper (com.readystatesoftware.sqliteasset) in the SQLCipher flavour the
 * app extends (constructor with a SQLCipher CursorFactory, getReadableDatabase(String),
 * getWritableDatabase(String)), which no registry serves. It is the SQLCipher open helper
 * stand-in (no encryption) plus one step: on the first open, when the database file is not in the
 * app's database folder yet, it copies assets/databases/<name> (or the first entry of
 * assets/databases/<name>.zip) there, then opens it. The copied file's user_version decides as
 * usual whether onCreate or onUpgrade runs.
 */
package com.readystatesoftware.sqliteasset;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipInputStream;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public abstract class SQLiteAssetHelper extends SQLiteOpenHelper {
    private static final String ASSET_DB_PATH = "databases";

    private final Context mContext;
    private final String mName;

    public SQLiteAssetHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        mContext = context;
        mName = name;
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase(String password) {
        copyDatabaseFromAssets();
        return super.getWritableDatabase(password);
    }

    @Override
    public synchronized SQLiteDatabase getReadableDatabase(String password) {
        copyDatabaseFromAssets();
        return super.getReadableDatabase(password);
    }

    private void copyDatabaseFromAssets() {
        File dest = mContext.getDatabasePath(mName);
        if (dest.exists()) {
            return;
        }
        String path = ASSET_DB_PATH + "/" + mName;
        InputStream is;
        try {
            is = mContext.getAssets().open(path);
        } catch (IOException e) {
            try {
                ZipInputStream zis = new ZipInputStream(mContext.getAssets().open(path + ".zip"));
                if (zis.getNextEntry() == null) {
                    throw new SQLiteAssetException("Missing " + path + " file in " + path + ".zip");
                }
                is = zis;
            } catch (IOException e2) {
                throw new SQLiteAssetException("Missing " + path + " file (or .zip) in assets");
            }
        }
        try {
            dest.getParentFile().mkdirs();
            OutputStream os = new FileOutputStream(dest);
            try {
                byte[] buffer = new byte[8192];
                int length;
                while ((length = is.read(buffer)) > 0) {
                    os.write(buffer, 0, length);
                }
            } finally {
                os.close();
                is.close();
            }
        } catch (IOException e) {
            dest.delete();
            throw new SQLiteAssetException("Unable to write " + dest + " from assets: " + e.getMessage());
        }
    }
}
