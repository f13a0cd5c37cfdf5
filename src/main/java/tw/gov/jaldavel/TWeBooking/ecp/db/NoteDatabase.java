/*
 * Creates and writes note.db, a local SQLite database with five tables for notepads, notes, note
 * files, note tags and note-to-tag links. SQLiteOpenHelper runs onCreate when the file is first
 * opened and onUpgrade when DATABASE_VERSION rises. onUpgrade drops and rebuilds every table, so
 * stored rows are lost. Each insert method opens the writable database, maps its string arguments
 * onto column constants and returns the new row id from SQLiteDatabase.insert. Tables are linked
 * only through matching text id columns, and no method checks that a referenced id exists.
 */
package tw.gov.jaldavel.TWeBooking.ecp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NoteDatabase extends SQLiteOpenHelper {

    //data base
    public static final String DB_NOTEPAD_TABLE = "NOTEPAD";
    public static final String DB_NOTEPAD_NOTEPAD_ID = "NOTEPAD_ID";
    public static final String DB_NOTEPAD_USER_NO="USER_NO";
    public static final String DB_NOTEPAD_NAME = "NAME";
    public static final String DB_NOTEPAD_DESCEIPTION="DESCEIPTION";
    public static final String DB_NOTEPAD_IS_DELETE="IS_DELETE";
    public static final String DB_NOTEPAD_IS_COMMIT="IS_COMMIT";
    public static final String DB_NOTEPAD_TYPE="TYPE";
    public static final String DB_NOTEPAD_CREATE_TIME="CREATE_TIME";
    public static final String DB_NOTEPAD_UPDATE_TIME = "UPDATE_TIME";


    //note

    public static final String DB_NOTE_NOTE_ID="NOTE_ID";
    public static final String DB_NOTE_NOTEPAD_ID="NOTEPAD_ID";
    public static final String DB_NOTE_NAME="NAME";
    public static final String DB_NOTE_DESCEIPTION="DESCEIPTION";
    public static final String DB_NOTE_LOCATION="LOCATION";
    public static final String DB_NOTE_SHARE_ID="SHARE_ID";
    public static final String DB_NOTE_IS_SHARE_LINK="IS_SHARE_LINK";
    public static final String DB_NOTE_IS_COMMIT="IS_COMMIT";
    public static final String DB_NOTE_IS_DELETE="IS_DELETE";
    public static final String DB_NOTE_CREATE_TIME="CREATE_TIME";
    public static final String DB_NOTE_UPDATE_TIME="UPDATE_TIME";
    public static final String DB_NOTE_TABLE = "NOTE";

    //Note File Table
    public static final String DB_NOTE_FILE_FILE_ID = "FILE_ID";
    public static final String DB_NOTE_FILE_NOTE_ID = "NOTE_ID";
    public static final String DB_NOTE_FILE_REAL_NAME = "REAL_NAME";
    public static final String DB_NOTE_FILE_SHOW_NAME = "SHOW_NAME";
    public static final String DB_NOTE_FILE_IS_DELETE = "IS_DELETE";
    public static final String DB_NOTE_FILE_CREATE_TIME = "CREATE_TIME";
    public static final String DB_NOTE_FILE_FILE_DOWNLOAD_STATUS="FILE_DOWNLOAD_STATUS";
    public static final String DB_NOTE_FILE_FILE_UPDATE_STATUS="FILE_UPDATE_STATUS";
    public static final String DB_NOTE_FILE_TABLE = "NOTE_FILE";

    //Note Tag Table
    public static final String DB_NOTE_TAG_NOTE_TAG_ID = "NOTE_TAG_ID";
    public static final String DB_NOTE_TAG_NAME = "NAME";
    public static final String DB_NOTE_TAG_TABLE = "NOTE_TAG";
    public static final String DB_NOTE_TAG_CREATE_TIME = "CREATE_TIME";
    public static final String DB_NOTE_TAG_UPDATE_TIME = "UPDATE_TIME";

    //RefernceTag
    public static final String DB_NOTE_REFERNCE_TAG_NO ="NO";
    public static final String DB_NOTE_REFERNCE_TAG_TIMESTAMP ="TIMESTAMP";
    public static final String DB_NOTE_REFRTNCE_TABLE = "NOTE_REFRTNCE_TAG";
    public static final String DB_NOTE_REFERNCE_TAG_NOTE_ID = "NOTE_ID";
    public static final String DB_NOTE_REFERNCE_TAG_NOTE_TAG_ID = "NOTE_TAG_ID";


    private static final String DATABASE_NAME = "note.db";
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade, which discards all stored note
     * data.
     */
    private static final int DATABASE_VERSION = 1;

    //TABLE ID
    private static int TABLE_ID = 0;

    private String TABLE_NAME = null;
    private String sql;
    /**
     * Each table has its own autoincrement _id primary key. The text id columns such as NOTEPAD_ID
     * and NOTE_ID carry no unique or foreign key constraint, so duplicate ids are accepted.
     */
    private static String CreateNotepadSql = "CREATE TABLE NOTEPAD (_id INTEGER primary key autoincrement,  NOTEPAD_ID text,USER_NO integer,NAME text,DESCEIPTION text,IS_DELETE integer,IS_COMMIT integer,TYPE integer,CREATE_TIME text,UPDATE_TIME text)";
    private static String CreateNoteSql = "CREATE TABLE NOTE (_id INTEGER primary key autoincrement,  NOTE_ID text,NOTEPAD_ID text,NAME text,DESCEIPTION text,LOCATION text,IS_SHARE_LINK integer,SHARE_ID text,IS_COMMIT integer,IS_DELETE integer,CREATE_TIME text,UPDATE_TIME text)";
    private static String CreateNoteFileSql = "CREATE TABLE NOTE_FILE (_id INTEGER primary key autoincrement,  FILE_ID text,NOTE_ID text,REAL_NAME text,SHOW_NAME text,CREATE_TIME text,FILE_DOWNLOAD_STATUS integer,FILE_UPDATE_STATUS integer,IS_DELETE integer)";
    private static String CreateNoteTagSql = "CREATE TABLE NOTE_TAG (_id INTEGER primary key autoincrement,  NOTE_TAG_ID text,NAME text,CREATE_TIME text,UPDATE_TIME text)";
    private static String CreateNoteRefernceTagSql = "CREATE TABLE NOTE_REFRTNCE_TAG (_id INTEGER primary key autoincrement,  NOTE_ID text,NOTE_TAG_ID text,NO text,TIMESTAMP text)";

    public NoteDatabase(Context context) {
        super(context, DATABASE_NAME , null, DATABASE_VERSION);
    }
    public NoteDatabase(Context context, String DBNAME,  SQLiteDatabase.CursorFactory factory, int version) {
        super(context, DATABASE_NAME , null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs onCreate inside a transaction, so if any of these statements
        // throws, none of the tables is kept.
        db.execSQL(CreateNotepadSql);
        db.execSQL(CreateNoteSql);
        db.execSQL(CreateNoteFileSql);
        db.execSQL(CreateNoteTagSql);
        db.execSQL(CreateNoteRefernceTagSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop each of the five tables so that onCreate can build them again.
        sql = "DROP TABLE IF EXISTS ";
        db.execSQL(sql + DB_NOTEPAD_TABLE);
        db.execSQL(sql + DB_NOTE_TABLE);
        db.execSQL(sql + DB_NOTE_FILE_TABLE);
        db.execSQL(sql + DB_NOTE_TAG_TABLE);
        db.execSQL(sql + DB_NOTE_REFRTNCE_TABLE);
        onCreate(db);
    }

    /**
     * All arguments are strings; SQLite type affinity stores numeric text in integer columns as
     * integers, so is_delete "0" lands in IS_DELETE as 0. As with SQLiteDatabase.insert, the
     * result is -1 when the row cannot be inserted.
     */
    public long insertNotePad(String notepad_id, String user_no,String name,String Desceition,String is_delete,String is_commit,
                          String type,String create_time,String update_time)
    {

        // getWritableDatabase creates or upgrades the file on first use. The handle is not closed
        // here, so it stays cached by the helper for later calls.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put(DB_NOTEPAD_NOTEPAD_ID,notepad_id);
        cv.put(DB_NOTEPAD_USER_NO, user_no);
        cv.put(DB_NOTEPAD_NAME, name);
        cv.put(DB_NOTEPAD_DESCEIPTION,Desceition);
        cv.put(DB_NOTEPAD_IS_DELETE,is_delete);
        cv.put(DB_NOTEPAD_IS_COMMIT,is_commit);
        cv.put(DB_NOTEPAD_TYPE,type);
        cv.put(DB_NOTEPAD_CREATE_TIME,create_time);
        cv.put(DB_NOTEPAD_UPDATE_TIME,update_time);
        return db.insert(DB_NOTEPAD_TABLE, null, cv);
    }


    public long insertNote(String note_id, String notepad_id,String name,String desceiption,String location,String is_share_link,
                           String share_id,String is_commit,String is_delete,String create_time, String update_time){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put(DB_NOTE_NOTE_ID,note_id);
        // The NOTEPAD constants used from here on hold NOTEPAD_ID, NAME, DESCEIPTION, IS_DELETE,
        // CREATE_TIME and UPDATE_TIME, and the NOTE table has columns with those same names.
        cv.put(DB_NOTEPAD_NOTEPAD_ID, notepad_id);
        cv.put(DB_NOTEPAD_NAME, name);
        cv.put(DB_NOTEPAD_DESCEIPTION,desceiption);
        cv.put(DB_NOTE_LOCATION,location);
        cv.put(DB_NOTE_IS_SHARE_LINK,is_share_link);
        cv.put(DB_NOTE_SHARE_ID,share_id);
        cv.put(DB_NOTE_IS_COMMIT,is_commit);
        cv.put(DB_NOTEPAD_IS_DELETE,is_delete);
        cv.put(DB_NOTEPAD_CREATE_TIME,create_time);
        cv.put(DB_NOTEPAD_UPDATE_TIME,update_time);

        return db.insert(DB_NOTE_TABLE, null, cv);

    }

    public long insertnotefile(String file_id,String note_id,String real_name, String show_name,String create_time,String file_download_satus,
                               String file_update_status, String is_delete)
    {

        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put(DB_NOTE_FILE_FILE_ID,file_id);
        // DB_NOTE_NOTE_ID and the NOTEPAD constants below resolve to NOTE_ID, CREATE_TIME and
        // IS_DELETE, which NOTE_FILE also defines.
        cv.put(DB_NOTE_NOTE_ID,note_id);
        cv.put(DB_NOTE_FILE_REAL_NAME,real_name);
        cv.put(DB_NOTE_FILE_SHOW_NAME,show_name);
        cv.put(DB_NOTEPAD_CREATE_TIME,create_time);
        cv.put(DB_NOTE_FILE_FILE_DOWNLOAD_STATUS,file_download_satus);
        cv.put(DB_NOTE_FILE_FILE_UPDATE_STATUS,file_update_status);
        cv.put(DB_NOTEPAD_IS_DELETE,is_delete);

        return db.insert(DB_NOTE_FILE_TABLE, null, cv);
    }

    public long insertnotetag(String note_tag_id,String name, String create_time,String update_time)
    {

        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put(DB_NOTE_TAG_NOTE_TAG_ID,note_tag_id);
        cv.put(DB_NOTE_TAG_NAME,name);
        // These NOTEPAD constants resolve to CREATE_TIME and UPDATE_TIME, which NOTE_TAG defines
        // as well.
        cv.put(DB_NOTEPAD_CREATE_TIME,create_time);
        cv.put(DB_NOTEPAD_UPDATE_TIME,update_time);


        return db.insert(DB_NOTE_TAG_TABLE, null, cv);
    }
    /**
     * Links one note to one tag by their text ids. Calling it twice with the same pair stores two
     * separate rows, because the table has no unique constraint.
     */
    public long inssertnotereferncetag(String note_id,String note_tag_id,String no,String timestamp)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(DB_NOTE_REFERNCE_TAG_NOTE_ID ,note_id);
        cv.put(DB_NOTE_REFERNCE_TAG_NOTE_TAG_ID,note_tag_id);
        cv.put(DB_NOTE_REFERNCE_TAG_NO,no);
        cv.put(DB_NOTE_REFERNCE_TAG_TIMESTAMP,timestamp);
        return db.insert(DB_NOTE_REFRTNCE_TABLE, null, cv);
    }


}
