/*
 * Keeps the app's personal records (saved ticket holders, favourite searches and ticket history)
 * in a SQLCipher-encrypted database reached through one process-wide instance. Creating that
 * instance picks the encryption passphrase, loads the SQLCipher native libraries and then copies
 * any rows still held in an older unencrypted database into the encrypted one, dropping the old
 * tables afterwards. Each query, insert, update and delete method is synchronized, reopens the
 * encrypted database with the stored passphrase into the shared mTrainDataBase field and runs one
 * parameterised statement. Failures are printed and reported as false, zero or an empty object
 * rather than thrown. Ticket-history reads map rows by column position through one helper, so
 * every SELECT list that feeds it must keep the same 28-column order.
 */
package tw.gov.jaldavel.TWeBooking.train.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Build;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

import tw.gov.jaldavel.TWeBooking.creditcard.data.TicketHistoryData;
import tw.gov.jaldavel.TWeBooking.ecp.db.KeyControl;
import tw.gov.jaldavel.TWeBooking.ecp.db.KeyStoreHelper;
import tw.gov.jaldavel.TWeBooking.ecp.db.NormalDBHelper;
import tw.gov.jaldavel.TWeBooking.favorite.data.Favorites;
import tw.gov.jaldavel.TWeBooking.setting.data.TicketPerson;

public class PersionalDBControlSingleton extends SQLiteOpenHelper {
	/**
	 * Schema version handed to SQLiteOpenHelper; while it stays at 1 the empty onUpgrade is never
	 * reached, so any schema change made by raising it needs onUpgrade to do the work.
	 */
	private final static int DATABASE_VERSION = 1;
	private final static String ORIGINAL_DATABASE_NAME = "PersionalInfo";
	/**
	 * The encrypted file has its own name, so it and the unencrypted PersionalInfo file can exist
	 * side by side while rows are copied across.
	 */
	private final static String DATABASE_NAME = "NewPersionalInfo";
	private final static String DROP_DATABASE = "DROP_DATABASE "+ORIGINAL_DATABASE_NAME;
	/**
	 * Handle left by the most recent get*Database call; nearly every method reassigns it before
	 * use, but rebuildTable and close use whatever value is already there.
	 */
	private SQLiteDatabase mTrainDataBase;
	/**
	 * Lazily created in getInstance and never cleared, so it lives for the rest of the process.
	 */
	private static PersionalDBControlSingleton instance = null;
	private static RealRailwayDBControlSingleton oldInstance = null;
	/**
	 * Context from the first getInstance call; the constructor uses it for KeyControl and for
	 * opening the old unencrypted database.
	 */
	private Context mContext;

	private KeyControl mKeyControl;
	/**
	 * SQLCipher passphrase chosen once in the constructor and passed to every getReadableDatabase
	 * and getWritableDatabase call; opening an existing file with a different passphrase would not
	 * decrypt it.
	 */
	private String mSQLCipherKey = "";

	/**
	 * The three placeholders are bound in order: departure station, arrival station, line
	 * direction as a string.
	 */
	private final static String SELECT_DISTANCE_BY_TWO_STATION_AND_LINEDIR 	= "SELECT Distance FROM StationSpacing WHERE FromStation=? AND ToStation=? AND LineDir=?";

	/**
	 * Synchronized so that two threads racing on first use cannot build two helpers, and so the
	 * migration in the constructor runs only once per process. Contexts passed after the first
	 * call are ignored.
	 */
	public static synchronized PersionalDBControlSingleton getInstance(Context context) {
		if (null == instance) {
			instance = new PersionalDBControlSingleton(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		return instance;
	}

	/**
	 * Order matters here: the passphrase must be set and loadLibs must have run before
	 * sqliteTOsqlcipher, because the migration opens the encrypted database with that passphrase.
	 */
	public PersionalDBControlSingleton(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);

		mContext      = context;
		mKeyControl   = new KeyControl(mContext);

		// The keystore-derived key is used only on API 18 or higher and only when KeyControl
		// already reports keystore use; the chosen mode is then written back so KeyControl's flag
		// matches the key actually in use.
		if (Build.VERSION.SDK_INT >= 18 && mKeyControl.isUseKeyStore()) {
			mSQLCipherKey = KeyStoreHelper.getInstance().getPublicKey();
			mKeyControl.setIsUseKeyStore(true);
		} else {
			// Fallback passphrase for older devices or when keystore use is off; the flag is set
			// to false so the same choice is made on later launches.
			mSQLCipherKey = "tw.gov.jaldavel.TWeBooking";
			mKeyControl.setIsUseKeyStore(false);
		}

		// SQLCipher's native code has to be loaded before any encrypted database is opened.
		SQLiteDatabase.loadLibs(context);

		// Migrate data from the old unencrypted database into the SQLCipher one
		sqliteTOsqlcipher();
	}

	/**
	 * SQLiteOpenHelper runs this only when the encrypted file is first created. Every table uses a
	 * TEXT primary key with NOT NULL defaults, so an insert with a duplicate key throws a
	 * constraint error, and the data methods catch it and turn it into a false return.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS TicketPerson " + 
				"(PersonID TEXT PRIMARY KEY  NOT NULL DEFAULT \"\" ," +
				"IsPassport INTEGER NOT NULL  DEFAULT 0, " +
				"Nickname TEXT  NOT NULL  DEFAULT \"\"," + 
				"UpdateTime TEXT  NOT NULL  DEFAULT \"\"," + 
				"CreateTime TEXT  NOT NULL  DEFAULT \"\")");

		db.execSQL("CREATE TABLE IF NOT EXISTS Favorites " + 
				"(FavoriteID  TEXT PRIMARY KEY  NOT NULL DEFAULT \"\" ," +
				"FavoriteType INTEGER NOT NULL  DEFAULT 0, " + 
				"SearchType INTEGER NOT NULL  DEFAULT 0, " + 
				"Train TEXT  NOT NULL  DEFAULT \"\"," +  
				"FromArea TEXT  NOT NULL  DEFAULT \"\"," +  
				"FromStation TEXT  NOT NULL  DEFAULT \"\"," + 
				"ToStation TEXT  NOT NULL  DEFAULT \"\"," + 
				"ToArea TEXT  NOT NULL  DEFAULT \"\"," +  
				"SearchIsExpress INTEGER NOT NULL  DEFAULT 0, " + 
				"SearchDepartureTime TEXT  NOT NULL  DEFAULT \"\"," + 
				"SearchReturnTime TEXT  NOT NULL  DEFAULT \"\"," + 
				"LineDir INTEGER NOT NULL  DEFAULT 0, " + 
				"UpdateTime TEXT  NOT NULL  DEFAULT \"\"," +  
				"CreateTime TEXT  NOT NULL  DEFAULT \"\")");

		db.execSQL("CREATE TABLE IF NOT EXISTS TicketHistory " + 
				"(TicketID  TEXT PRIMARY KEY  NOT NULL DEFAULT \"\" ," +
				"PersonID TEXT  NOT NULL  DEFAULT \"\"," + 
				"FromStation TEXT  NOT NULL  DEFAULT \"\"," + 
				"ToStation TEXT  NOT NULL  DEFAULT \"\"," + 
				"DepartureStationDEPTime TEXT  NOT NULL  DEFAULT \"\"," + 
				"DepartureStationARRTime TEXT  NOT NULL  DEFAULT \"\"," + 
				"DepartureComputerCode TEXT  NOT NULL  DEFAULT \"\"," + 
				"DepartureDate TEXT  NOT NULL  DEFAULT \"\"," + 
				"DepartureTrain TEXT  NOT NULL  DEFAULT \"\"," + 
				"DepartureNormalSeatCount INTEGER NOT NULL  DEFAULT 0, " + 
				"DepartureDeskSeatCount INTEGER NOT NULL  DEFAULT 0, " + 
				"DepartureIsCancel INTEGER NOT NULL  DEFAULT 0, " + 
				"DepartureBuyDueTime TEXT  NOT NULL  DEFAULT \"\"," + 
				"ReturnStationDEPTime TEXT  NOT NULL  DEFAULT \"\"," + 
				"ReturnStationARRTime TEXT  NOT NULL  DEFAULT \"\"," + 
				"ReturnComputerCode TEXT  NOT NULL  DEFAULT \"\"," + 
				"ReturnDate TEXT  NOT NULL  DEFAULT \"\"," + 
				"ReturnTrain TEXT  NOT NULL  DEFAULT \"\"," + 
				"ReturnNormalSeatCount INTEGER NOT NULL  DEFAULT 0, " + 
				"ReturnDeskSeatCount INTEGER NOT NULL  DEFAULT 0, " + 
				"ReturnIsCancel INTEGER NOT NULL  DEFAULT 0, " + 
				"ReturnBuyDueTime TEXT  NOT NULL  DEFAULT \"\"," + 
				"PaymentStatus INTEGER NOT NULL  DEFAULT 0, " + 
				"SeatStatus INTEGER NOT NULL  DEFAULT 0, " +
				"UpdateTime TEXT  NOT NULL  DEFAULT \"\"," + 
				"CreateTime Text NOT NULL  DEFAULT \"\", " + 
				"OrderChannel INTEGER  NOT NULL  DEFAULT 0," + 
				"OrderType INTEGER NOT NULL  DEFAULT 0)");   

		// TicketPersonV uses the same columns as TicketPerson; no method here reads or writes it.
		db.execSQL("CREATE TABLE IF NOT EXISTS TicketPersonV " + 
				"(PersonID TEXT PRIMARY KEY  NOT NULL DEFAULT \"\" ," +
				"IsPassport INTEGER NOT NULL  DEFAULT 0, " +
				"Nickname TEXT  NOT NULL  DEFAULT \"\"," + 
				"UpdateTime TEXT  NOT NULL  DEFAULT \"\"," + 
				"CreateTime TEXT  NOT NULL  DEFAULT \"\")");
	}

    
	/**
	 * Recreates TicketHistory, TicketPerson and Favorites (not TicketPersonV) on the cached
	 * handle. IF NOT EXISTS leaves existing tables and their rows untouched. mTrainDataBase must
	 * already have been set by an earlier data call.
	 */
	public void rebuildTable(){
		mTrainDataBase.execSQL("CREATE TABLE IF NOT EXISTS TicketHistory " + 
				"(TicketID  TEXT PRIMARY KEY  NOT NULL DEFAULT \"\" ," +
				"PersonID TEXT  NOT NULL  DEFAULT \"\"," + 
				"FromStation TEXT  NOT NULL  DEFAULT \"\"," + 
				"ToStation TEXT  NOT NULL  DEFAULT \"\"," + 
				"DepartureStationDEPTime TEXT  NOT NULL  DEFAULT \"\"," + 
				"DepartureStationARRTime TEXT  NOT NULL  DEFAULT \"\"," + 
				"DepartureComputerCode TEXT  NOT NULL  DEFAULT \"\"," + 
				"DepartureDate TEXT  NOT NULL  DEFAULT \"\"," + 
				"DepartureTrain TEXT  NOT NULL  DEFAULT \"\"," + 
				"DepartureNormalSeatCount INTEGER NOT NULL  DEFAULT 0, " + 
				"DepartureDeskSeatCount INTEGER NOT NULL  DEFAULT 0, " + 
				"DepartureIsCancel INTEGER NOT NULL  DEFAULT 0, " + 
				"DepartureBuyDueTime TEXT  NOT NULL  DEFAULT \"\"," + 
				"ReturnStationDEPTime TEXT  NOT NULL  DEFAULT \"\"," + 
				"ReturnStationARRTime TEXT  NOT NULL  DEFAULT \"\"," + 
				"ReturnComputerCode TEXT  NOT NULL  DEFAULT \"\"," + 
				"ReturnDate TEXT  NOT NULL  DEFAULT \"\"," + 
				"ReturnTrain TEXT  NOT NULL  DEFAULT \"\"," + 
				"ReturnNormalSeatCount INTEGER NOT NULL  DEFAULT 0, " + 
				"ReturnDeskSeatCount INTEGER NOT NULL  DEFAULT 0, " + 
				"ReturnIsCancel INTEGER NOT NULL  DEFAULT 0, " + 
				"ReturnBuyDueTime TEXT  NOT NULL  DEFAULT \"\"," + 
				"PaymentStatus INTEGER NOT NULL  DEFAULT 0, " + 
				"SeatStatus INTEGER NOT NULL  DEFAULT 0, " +
				"UpdateTime TEXT  NOT NULL  DEFAULT \"\"," + 
				"CreateTime Text NOT NULL  DEFAULT \"\", " + 
				"OrderChannel INTEGER  NOT NULL  DEFAULT 0," + 
				"OrderType INTEGER NOT NULL  DEFAULT 0)");

		mTrainDataBase.execSQL("CREATE TABLE IF NOT EXISTS TicketPerson " + 
				"(PersonID TEXT PRIMARY KEY  NOT NULL DEFAULT \"\" ," +
				"IsPassport INTEGER NOT NULL  DEFAULT 0, " +
				"Nickname TEXT  NOT NULL  DEFAULT \"\"," + 
				"UpdateTime TEXT  NOT NULL  DEFAULT \"\"," + 
				"CreateTime TEXT  NOT NULL  DEFAULT \"\")");

		mTrainDataBase.execSQL("CREATE TABLE IF NOT EXISTS Favorites " + 
				"(FavoriteID  TEXT PRIMARY KEY  NOT NULL DEFAULT \"\" ," +
				"FavoriteType INTEGER NOT NULL  DEFAULT 0, " + 
				"SearchType INTEGER NOT NULL  DEFAULT 0, " + 
				"Train TEXT  NOT NULL  DEFAULT \"\"," +  
				"FromArea TEXT  NOT NULL  DEFAULT \"\"," +  
				"FromStation TEXT  NOT NULL  DEFAULT \"\"," + 
				"ToStation TEXT  NOT NULL  DEFAULT \"\"," + 
				"ToArea TEXT  NOT NULL  DEFAULT \"\"," +  
				"SearchIsExpress INTEGER NOT NULL  DEFAULT 0, " + 
				"SearchDepartureTime TEXT  NOT NULL  DEFAULT \"\"," + 
				"SearchReturnTime TEXT  NOT NULL  DEFAULT \"\"," + 
				"LineDir INTEGER NOT NULL  DEFAULT 0, " + 
				"UpdateTime TEXT  NOT NULL  DEFAULT \"\"," +  
				"CreateTime TEXT  NOT NULL  DEFAULT \"\")");
	}

	/**
	 * Left empty; with DATABASE_VERSION fixed at 1 SQLiteOpenHelper has no reason to call it.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Closes only the cached handle. The singleton reference is kept, so getInstance keeps
	 * returning this same object afterwards.
	 */
	@Override
	public synchronized void close() {
		if(null != instance) {
			mTrainDataBase.close();
		}
	}

	/**
	 * Does nothing and returns false in every case.
	 */
	public boolean clearDB(){
		return false;
	}

	/**
	 * Takes the framework SQLiteDatabase, not the SQLCipher one, because it is used to inspect the
	 * old unencrypted file. It counts sqlite_master entries of type 'table' with the given name.
	 */
	public synchronized boolean isTableExist(android.database.sqlite.SQLiteDatabase normalDB, String tableName){
	     boolean isExist = true;
	     int count = 0;
	     final String sqlString = "SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name = ?";
	     Cursor cursor = normalDB.rawQuery(sqlString,new String[]{tableName});  
	     if (cursor.moveToFirst()) {
	    	 count = cursor.getInt(0);  
	     }  

	     cursor.close();  

	     // A count of 0 (table absent) gives false and any positive count gives true; with a name
	     // bound exactly, the count can only be 0 or 1.
	     return count <=0?false:isExist;  
	}

	/**
	 * Copies TicketHistory, TicketPerson and Favorites from the unencrypted file into the
	 * encrypted one. Once a table has been copied it is dropped from the old file, so on later
	 * launches isTableExist returns false and that move does nothing. The old-file transaction
	 * covers only the old file's deletes and drops; the rows written to the encrypted database are
	 * separate statements outside it.
	 */
	private void sqliteTOsqlcipher() {
		// Opens the old unencrypted database by its original name at version 1 through
		// NormalDBHelper.
		NormalDBHelper normalDBHelper = new NormalDBHelper(mContext, ORIGINAL_DATABASE_NAME, 1);
		android.database.sqlite.SQLiteDatabase normalDB = normalDBHelper.getWritableDatabase();

		// Any exception thrown by one move skips the remaining moves for this launch; it is only
		// printed.
		normalDB.beginTransaction();

		try {
			moveTicketHistory(normalDB);
			moveTicketPerson(normalDB);
			moveFavorites(normalDB);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
            // The finally block also closes the old database handle, so it is released whether the
            // moves succeed or throw.
            normalDB.setTransactionSuccessful();
			normalDB.endTransaction();
			normalDB.close();
		}
	}
	
	/**
	 * Reads each old row by column name, so the column order in the old table does not matter.
	 * Each row is copied with a plain INSERT. If a TicketID already exists in the encrypted table,
	 * the constraint error leaves this loop. The old table is then neither emptied nor dropped,
	 * and the error reaches sqliteTOsqlcipher's catch.
	 */
	private void moveTicketHistory(android.database.sqlite.SQLiteDatabase normalDB) {
		if (isTableExist(normalDB, "TicketHistory")) {
			Cursor cursor = normalDB.rawQuery("SELECT * FROM TicketHistory", null);
			if (null != cursor) {
				while (cursor.moveToNext()) {
					// Reopened inside the loop, so mTrainDataBase is only assigned when the old
					// table has at least one row.
					mTrainDataBase = getWritableDatabase(mSQLCipherKey);
					// Copies 26 columns from the old row, then writes OrderChannel and OrderType
					// as 0 instead of reading them, giving 28 values in the declared column order.
					mTrainDataBase.execSQL("INSERT INTO TicketHistory " +
							"(TicketID,PersonID,FromStation,ToStation,DepartureStationDEPTime,DepartureStationARRTime," +
							"DepartureComputerCode,DepartureDate,DepartureTrain,DepartureNormalSeatCount,DepartureDeskSeatCount," +
							"DepartureIsCancel,DepartureBuyDueTime,ReturnStationDEPTime,ReturnStationARRTime,ReturnComputerCode," +
							"ReturnDate,ReturnTrain,ReturnNormalSeatCount,ReturnDeskSeatCount,ReturnIsCancel," +
							"ReturnBuyDueTime,PaymentStatus,SeatStatus,UpdateTime,CreateTime,OrderChannel,OrderType)" + "VALUES(?,?,?,?,?,?,?,?,?,?," +
							"?,?,?,?,?,?,?,?,?,?," +
							"?,?,?,?,?,?,?,?)", new Object[]{
									cursor.getString(cursor.getColumnIndex("TicketID")),
									cursor.getString(cursor.getColumnIndex("PersonID")),
									cursor.getString(cursor.getColumnIndex("FromStation")),
									cursor.getString(cursor.getColumnIndex("ToStation")),
									cursor.getString(cursor.getColumnIndex("DepartureStationDEPTime")),
									cursor.getString(cursor.getColumnIndex("DepartureStationARRTime")),
									cursor.getString(cursor.getColumnIndex("DepartureComputerCode")),
									cursor.getString(cursor.getColumnIndex("DepartureDate")),
									cursor.getString(cursor.getColumnIndex("DepartureTrain")),
									cursor.getInt(cursor.getColumnIndex("DepartureNormalSeatCount")),
									cursor.getInt(cursor.getColumnIndex("DepartureDeskSeatCount")),
									cursor.getInt(cursor.getColumnIndex("DepartureIsCancel")),
									cursor.getString(cursor.getColumnIndex("DepartureBuyDueTime")),
									cursor.getString(cursor.getColumnIndex("ReturnStationDEPTime")),
									cursor.getString(cursor.getColumnIndex("ReturnStationARRTime")),
									cursor.getString(cursor.getColumnIndex("ReturnComputerCode")),
									cursor.getString(cursor.getColumnIndex("ReturnDate")),
									cursor.getString(cursor.getColumnIndex("ReturnTrain")),
									cursor.getInt(cursor.getColumnIndex("ReturnNormalSeatCount")),
									cursor.getInt(cursor.getColumnIndex("ReturnDeskSeatCount")),
									cursor.getInt(cursor.getColumnIndex("ReturnIsCancel")),
									cursor.getString(cursor.getColumnIndex("ReturnBuyDueTime")),
									cursor.getInt(cursor.getColumnIndex("PaymentStatus")),
									cursor.getInt(cursor.getColumnIndex("SeatStatus")),
									cursor.getString(cursor.getColumnIndex("UpdateTime")),
									cursor.getString(cursor.getColumnIndex("CreateTime")),
									0,//order channel
									0});//order type
				}

				//移除舊有資料表
				normalDB.execSQL("DELETE FROM TicketHistory");
				// The drop runs only after every row has been inserted; this is what keeps the
				// migration from repeating.
				normalDB.execSQL("DROP TABLE IF EXISTS TicketHistory");
			}

			cursor.close();
		}
	}

	/**
	 * Same copy-then-drop sequence as moveTicketHistory, for the five TicketPerson columns. A
	 * PersonID already present in the encrypted table stops the copy with a constraint error.
	 */
	private void moveTicketPerson(android.database.sqlite.SQLiteDatabase normalDB) {
		if (isTableExist(normalDB, "TicketPerson")) {
			Cursor cursor = normalDB.rawQuery("SELECT * FROM TicketPerson", null);
			if (null != cursor) {
				while (cursor.moveToNext()) {
					mTrainDataBase = getWritableDatabase(mSQLCipherKey);
					mTrainDataBase.execSQL("INSERT INTO  TicketPerson " +
							"(PersonID,IsPassport,Nickname,UpdateTime,CreateTime)" + " VALUES(?,?,?,?,?)",
							new Object[]{cursor.getString(cursor.getColumnIndex("PersonID")),
									cursor.getInt(cursor.getColumnIndex("IsPassport")),
									cursor.getString(cursor.getColumnIndex("Nickname")),
									cursor.getString(cursor.getColumnIndex("UpdateTime")),
									cursor.getString(cursor.getColumnIndex("CreateTime"))});
				}

				 //移除舊有資料表
				normalDB.execSQL("DELETE FROM TicketPerson");
				normalDB.execSQL("DROP TABLE IF EXISTS TicketPerson");
			}

			cursor.close();
		}
	}

	/**
	 * Same copy-then-drop sequence for the 14 Favorites columns, keyed by FavoriteID.
	 */
	private void moveFavorites(android.database.sqlite.SQLiteDatabase normalDB) {
		if (isTableExist(normalDB, "Favorites")) {
			Cursor cursor = normalDB.rawQuery("SELECT * FROM Favorites", null);
			if (null != cursor) {
				while (cursor.moveToNext()) {
					mTrainDataBase = getWritableDatabase(mSQLCipherKey);
					mTrainDataBase.execSQL("INSERT INTO Favorites " +
							"(FavoriteID,FavoriteType,SearchType,Train,FromArea,FromStation," +
							"ToStation,ToArea,SearchIsExpress,SearchDepartureTime,SearchReturnTime," +
							"LineDir,UpdateTime,CreateTime)" + " VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
							new Object[]{cursor.getString(cursor.getColumnIndex("FavoriteID")),
									cursor.getInt(cursor.getColumnIndex("FavoriteType")),
									cursor.getInt(cursor.getColumnIndex("SearchType")),
									cursor.getString(cursor.getColumnIndex("Train")),
									cursor.getString(cursor.getColumnIndex("FromArea")),
									cursor.getString(cursor.getColumnIndex("FromStation")),
									cursor.getString(cursor.getColumnIndex("ToStation")),
									cursor.getString(cursor.getColumnIndex("ToArea")),
									cursor.getInt(cursor.getColumnIndex("SearchIsExpress")),
									cursor.getString(cursor.getColumnIndex("SearchDepartureTime")),
									cursor.getString(cursor.getColumnIndex("SearchReturnTime")),
									cursor.getInt(cursor.getColumnIndex("LineDir")),
									cursor.getString(cursor.getColumnIndex("UpdateTime")),
									cursor.getString(cursor.getColumnIndex("CreateTime"))});
				}

                //移除舊有資料表
				normalDB.execSQL("DELETE FROM Favorites");
				normalDB.execSQL("DROP TABLE IF EXISTS Favorites");
			}

			cursor.close();
		}
	}

    /**
     * Returns true only when a row with this TicketID exists. Returns false when none exists or
     * when the query throws.
     */
    public synchronized boolean isHasTicketHistoryDataByID(String ticketid) {
        boolean ret = false;

        try {
        	mTrainDataBase = getReadableDatabase(mSQLCipherKey);
        	// LIMIT 0,1 means offset 0 and at most one row, so at most one row comes back; only
        	// whether a row exists matters.
        	Cursor cursor = mTrainDataBase.rawQuery("SELECT TicketID FROM TicketHistory WHERE TicketID =? LIMIT 0,1"
    				, new String[] { ticketid });
      if(cursor!=null)
      {
    	  if (cursor.moveToFirst() && !cursor.isAfterLast()) {
              ret = true;
          } else {
              ret = false;
          }
      }
        } catch (SQLException e) {
            e.printStackTrace();
        }catch(Exception e)
    	{
    		e.printStackTrace(); 		
    	}
        
        return ret;
    }

    /**
     * Binds 28 values in the same order as the column list, ending with OrderChannel and
     * OrderType. A TicketID that already exists makes execSQL throw a constraint error, which is
     * caught, so the method returns false.
     */
    public synchronized boolean insertTicketHistory(TicketHistoryData data) {
        boolean successData = false;

        try {
        	mTrainDataBase = getWritableDatabase(mSQLCipherKey);
			mTrainDataBase.execSQL("INSERT INTO TicketHistory " +
					"(TicketID,PersonID,FromStation,ToStation,DepartureStationDEPTime,DepartureStationARRTime," +
					"DepartureComputerCode,DepartureDate,DepartureTrain,DepartureNormalSeatCount,DepartureDeskSeatCount," +
					"DepartureIsCancel,DepartureBuyDueTime,ReturnStationDEPTime,ReturnStationARRTime,ReturnComputerCode," +
					"ReturnDate,ReturnTrain,ReturnNormalSeatCount,ReturnDeskSeatCount,ReturnIsCancel," +
					"ReturnBuyDueTime,PaymentStatus,SeatStatus,UpdateTime,CreateTime,OrderChannel,OrderType)" + "VALUES(?,?,?,?,?,?,?,?,?,?," +
					"?,?,?,?,?,?,?,?,?,?," +
					"?,?,?,?,?,?,?,?)", new Object[]{data.getTicketID(),data.getPersonID(),data.getFromStation(),data.getToStation(),data.getDepartureStationDEPTime()
                    ,data.getDepartureStationARRTime(),data.getDepartureComputerCode(),data.getDepartureDate(),data.getDepartureTrain(),data.getDepartureNormalSeatCount()
                    ,data.getDepartureDeskSeatCount(),data.getDepartureIsCancel(),data.getDepartureBuyDueTime(),data.getReturnStationDEPTime(),data.getReturnStationARRTime()
                    ,data.getReturnComputerCode(),data.getReturnDate(),data.getReturnTrain(),data.getReturnNormalSeatCount(),data.getReturnDeskSeatCount()
                    ,data.getReturnIsCancel(),data.getReturnBuyDueTime(),data.getPaymentStatus(),data.getSeatStatus(),data.getUpdateTime()
                    ,data.getCreateTime(),data.getOrderChannel(),data.getOrderType()});

			// Reached only when execSQL did not throw.
			successData = true;
        } catch (SQLException e) {
            e.printStackTrace();            
        }catch(Exception e)
    	{
    		e.printStackTrace(); 		
    	}
        
        return successData;
    }
    
    /**
     * PersonID is the primary key, so the count is 0 or 1. The method returns 0 when the query
     * fails.
     */
    public synchronized int selectTicketPersionCount(String PersonID) {
        int count = 0;

        try {        	
        	mTrainDataBase = getReadableDatabase(mSQLCipherKey);
        	Cursor cursor = mTrainDataBase.rawQuery("SELECT COUNT(*) FROM TicketPerson WHERE PersonID=?" ,new String[] { PersonID });
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            } else {
                count = 0;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }catch(Exception e)
    	{
    		e.printStackTrace(); 		
    	}
        
        return count;
    }
    
    /**
     * Plain INSERT: a PersonID already stored causes a constraint error, so the method returns
     * false and the existing row is left unchanged.
     */
    public synchronized boolean insertTicketPerson(TicketPerson data) {
        boolean successData = false;

        try {
        	mTrainDataBase = getWritableDatabase(mSQLCipherKey);
        	mTrainDataBase.execSQL("INSERT INTO  TicketPerson " +
					"(PersonID,IsPassport,Nickname,UpdateTime,CreateTime)" + " VALUES(?,?,?,?,?)", 
					new Object[]{data.getPersonID(), data.getIsPassport(), data.getNickname(), data.getUpdateTime(), data.getCreateTime()});
        	
			successData = true;
        } catch (SQLException e) {
            e.printStackTrace();            
        }catch(Exception e)
    	{
    		e.printStackTrace(); 		
    	}
        
        return successData;
    }
    
    /**
     * Binds the 14 Favorites columns in declaration order. A FavoriteID already stored gives false
     * in the same way as for ticket persons.
     */
    public synchronized boolean insertFavorites(Favorites data) {
        boolean successData = false;

        try {
        	mTrainDataBase = getWritableDatabase(mSQLCipherKey);
        	mTrainDataBase.execSQL("INSERT INTO Favorites " +
					"(FavoriteID,FavoriteType,SearchType,Train,FromArea,FromStation," +
					"ToStation,ToArea,SearchIsExpress,SearchDepartureTime,SearchReturnTime," +
					"LineDir,UpdateTime,CreateTime)" + " VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)", 
					new Object[]{data.getFavoriteID(), data.getFavoriteType(), data.getSearchType(),
					data.getTrain(), data.getFromArea(), data.getFromStation(),
					data.getToStation(), data.getToArea(), data.getSearchIsExpress(),
					data.getSearchDepartureTime(), data.getSearchReturnTime(),
					data.getLineDir(), data.getUpdateTime(), data.getCreateTime()});
        	
			successData = true;
        } catch (SQLException e) {
            e.printStackTrace();            
        } catch(Exception e) {
    		e.printStackTrace(); 		
    	}
        
        return successData;
    }
    
    /**
     * Returns true whenever the DELETE runs without an exception, including when no row has that
     * TicketID; the result does not tell whether a row was removed.
     */
    public synchronized boolean deleteTicketHistoryByTicketId(String ticketId) {
        boolean successData = false;
        
        try {
        	mTrainDataBase = getWritableDatabase(mSQLCipherKey);
        	mTrainDataBase.execSQL("DELETE FROM TicketHistory WHERE TicketID=?"
        			, new String[] { ticketId });
        	
        	successData = true;
        } catch (SQLException e) {
            e.printStackTrace();            
        }catch(Exception e)
    	{
    		e.printStackTrace(); 		
    	}
        
        return successData;
    }
    
    /**
     * As with ticket history, true means only that the statement ran, not that a row matched.
     */
    public synchronized boolean deleteTicketPersonByPersonID(String PersonID) {
        boolean successData = false;
        
        try {
        	mTrainDataBase = getWritableDatabase(mSQLCipherKey);
        	mTrainDataBase.execSQL("DELETE FROM TicketPerson WHERE PersonID=?"
        			, new Object[] { PersonID });
        	
        	successData = true;
        } catch (SQLException e) {
            e.printStackTrace();            
        }catch(Exception e)
    	{
    		e.printStackTrace(); 		
    	}
        
        return successData;
    }
    
    /**
     * True whenever the statement executes, even if the FavoriteID matched nothing.
     */
    public synchronized boolean deleteFavoriteByFavoriteID(String FavoriteID) {
        boolean successData = false;
        
        try {
        	mTrainDataBase = getWritableDatabase(mSQLCipherKey);
        	mTrainDataBase.execSQL("DELETE FROM Favorites WHERE FavoriteID=?"
        			, new Object[] { FavoriteID });
        	
        	successData = true;
        } catch (SQLException e) {
            e.printStackTrace();            
        }catch(Exception e)
    	{
    		e.printStackTrace(); 		
    	}
        
        return successData;
    }
    
    /**
     * Ceiling division of listSize by onceLoopCount: for 25 and 10, 25/10 is 2 with remainder 5,
     * so the result is 3. For 20 and 10 there is no remainder, so it is 2. An onceLoopCount of 0
     * throws ArithmeticException.
     */
    private int caculateTotalLoopCount(int listSize, int onceLoopCount) {
    	int totalLoopCount = listSize/onceLoopCount;
		int restLoopCount = listSize%onceLoopCount;
		
		if(restLoopCount > 0) {
			totalLoopCount += 1;
		}
		
		return totalLoopCount;
    }
    
    /**
     * Counts tickets where at least one leg is still uncancelled. A row with DepartureIsCancel=1
     * and ReturnIsCancel=0 is counted; a row with both flags 1 is not. The filter matches
     * selectPageTicketHistory, so this count and the paged rows describe the same set.
     */
    public synchronized int selectTicketHistoryCount() {
        int count = 0;

        try {
        	mTrainDataBase = getReadableDatabase(mSQLCipherKey);
        	final String sqlString = "SELECT COUNT(*) FROM TicketHistory WHERE (DepartureIsCancel = 0 OR ReturnIsCancel == 0)";
        	Cursor cursor = mTrainDataBase.rawQuery(sqlString ,null);
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }

            cursor.close();
        } catch (SQLException e) {
        	e.printStackTrace();
        }catch(Exception e)
    	{
    		e.printStackTrace(); 		
    	}
        
        return count;
    }
    
    /**
     * Returns every ticket-history row, including fully cancelled ones, with no ORDER BY, so the
     * order is whatever SQLite returns. The list is empty rather than null when there are no rows
     * or the query fails.
     */
    public synchronized ArrayList<TicketHistoryData> selectAllTicketHistory() {
        ArrayList<TicketHistoryData> dataList = new ArrayList<TicketHistoryData>();
        
        try {
        	mTrainDataBase = getReadableDatabase(mSQLCipherKey);
        	final String sqlString = "SELECT TicketID,PersonID,FromStation,ToStation,DepartureStationDEPTime,DepartureStationARRTime," +
					"DepartureComputerCode,DepartureDate,DepartureTrain,DepartureNormalSeatCount,DepartureDeskSeatCount," +
					"DepartureIsCancel,DepartureBuyDueTime,ReturnStationDEPTime,ReturnStationARRTime,ReturnComputerCode," +
					"ReturnDate,ReturnTrain,ReturnNormalSeatCount,ReturnDeskSeatCount,ReturnIsCancel," +
					"ReturnBuyDueTime,PaymentStatus,SeatStatus,UpdateTime,CreateTime,OrderChannel,OrderType FROM TicketHistory";
        	Cursor cursor = mTrainDataBase.rawQuery(sqlString ,null);
        	if(null != cursor) {
        		if(cursor.moveToFirst()) {
        			while (!cursor.isAfterLast()) {
        				TicketHistoryData tmpData = transferTicketHistoryDataByCursorReader(cursor);
        				
        				dataList.add(tmpData);
        				cursor.moveToNext();
        			}
        		}
        	}

        	cursor.close();
        } catch (SQLException e) {
        	e.printStackTrace();
        } catch(Exception e){
    		e.printStackTrace(); 		
    	}
        
        return dataList;
    }

    /**
     * Never returns null: when no row matches or the query throws, the caller gets a freshly
     * constructed TicketHistoryData with whatever defaults that class sets.
     */
    public synchronized TicketHistoryData selectTicketHistoryByTicketID(String TicketID) {
        TicketHistoryData tmpData = new TicketHistoryData();
        
        try {
        	mTrainDataBase = getReadableDatabase(mSQLCipherKey);
        	final String sqlString = "SELECT TicketID,PersonID,FromStation,ToStation,DepartureStationDEPTime,DepartureStationARRTime," +
					"DepartureComputerCode,DepartureDate,DepartureTrain,DepartureNormalSeatCount,DepartureDeskSeatCount," +
					"DepartureIsCancel,DepartureBuyDueTime,ReturnStationDEPTime,ReturnStationARRTime,ReturnComputerCode," +
					"ReturnDate,ReturnTrain,ReturnNormalSeatCount,ReturnDeskSeatCount,ReturnIsCancel," +
					"ReturnBuyDueTime,PaymentStatus,SeatStatus,UpdateTime,CreateTime,OrderChannel,OrderType FROM TicketHistory WHERE TicketID=?";
        	Cursor cursor = mTrainDataBase.rawQuery(sqlString ,new String[] { TicketID });
        	if(null != cursor) {
        		if(cursor.moveToFirst()) {
        			tmpData = transferTicketHistoryDataByCursorReader(cursor);
        		}
        	}
        	cursor.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }catch(Exception e)
    	{
    		e.printStackTrace(); 		
    	}
        
        return tmpData;
    }
    
    /**
     * The two bound values go to LIMIT ?,?, so start is the row offset and end is the number of
     * rows to return. For example, start=20 and end=10 returns rows 21 to 30 of the filtered,
     * newest-first list. CreateTime is TEXT, so the DESC ordering compares strings.
     */
    public synchronized ArrayList<TicketHistoryData> selectPageTicketHistory(int start, int end) {
        ArrayList<TicketHistoryData> dataList = new ArrayList<TicketHistoryData>();
        
        try {
        	mTrainDataBase = getReadableDatabase(mSQLCipherKey);
        	final String sqlString = "SELECT TicketID,PersonID,FromStation,ToStation,DepartureStationDEPTime,DepartureStationARRTime," +
					"DepartureComputerCode,DepartureDate,DepartureTrain,DepartureNormalSeatCount,DepartureDeskSeatCount," +
					"DepartureIsCancel,DepartureBuyDueTime,ReturnStationDEPTime,ReturnStationARRTime,ReturnComputerCode," +
					"ReturnDate,ReturnTrain,ReturnNormalSeatCount,ReturnDeskSeatCount,ReturnIsCancel," +
					"ReturnBuyDueTime,PaymentStatus,SeatStatus,UpdateTime,CreateTime,OrderChannel,OrderType FROM TicketHistory " +
					"WHERE (DepartureIsCancel = 0 OR ReturnIsCancel == 0) " +
					" ORDER BY CreateTime DESC LIMIT ?,?";
        	// SQLCipher's rawQuery takes only String arguments here, so both limit values are
        	// passed as decimal strings.
        	Cursor cursor = mTrainDataBase.rawQuery(sqlString ,new String[] { String.valueOf(start), String.valueOf(end) });
        	if(null != cursor) {
        		if(cursor.moveToFirst()) {
        			while (!cursor.isAfterLast()) {
        				TicketHistoryData historyDbData = transferTicketHistoryDataByCursorReader(cursor);
        				
        				dataList.add(historyDbData);
        				cursor.moveToNext();
        			}
        		}
        	}
        	cursor.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }catch(Exception e)
    	{
    		e.printStackTrace(); 		
    	}
        
        return dataList;
    }
    
    /**
     * Reads columns by position 0 to 27, so it depends on the three callers' SELECT lists naming
     * columns in exactly this order. Adding, removing or reordering a column in one SELECT without
     * changing this mapping shifts every later field.
     */
    private TicketHistoryData transferTicketHistoryDataByCursorReader(Cursor cursor) {
    	TicketHistoryData tmpData = new TicketHistoryData();
    	
    	tmpData.setTicketID(cursor.getString(0));
		tmpData.setPersonID(cursor.getString(1));
		tmpData.setFromStation(cursor.getString(2));
		tmpData.setToStation(cursor.getString(3));
		tmpData.setDepartureStationDEPTime(cursor.getString(4));
		tmpData.setDepartureStationARRTime(cursor.getString(5));
		tmpData.setDepartureComputerCode(cursor.getString(6));
		tmpData.setDepartureDate(cursor.getString(7));
		tmpData.setDepartureTrain(cursor.getString(8));
		tmpData.setDepartureNormalSeatCount(cursor.getInt(9));
		tmpData.setDepartureDeskSeatCount(cursor.getInt(10));
		tmpData.setDepartureIsCancel(cursor.getInt(11));
		tmpData.setDepartureBuyDueTime(cursor.getString(12));
		tmpData.setReturnStationDEPTime(cursor.getString(13));
		tmpData.setReturnStationARRTime(cursor.getString(14));
		tmpData.setReturnComputerCode(cursor.getString(15));
		tmpData.setReturnDate(cursor.getString(16));
		tmpData.setReturnTrain(cursor.getString(17));
		tmpData.setReturnNormalSeatCount(cursor.getInt(18));
		tmpData.setReturnDeskSeatCount(cursor.getInt(19));
		tmpData.setReturnIsCancel(cursor.getInt(20));
		tmpData.setReturnBuyDueTime(cursor.getString(21));
		tmpData.setPaymentStatus(cursor.getInt(22));
		tmpData.setSeatStatus(cursor.getInt(23));
		tmpData.setUpdateTime(cursor.getString(24));
		tmpData.setCreateTime(cursor.getString(25));
		tmpData.setOrderChannel(cursor.getInt(26));
		tmpData.setOrderType(cursor.getInt(27));
		
		return tmpData;
    }
    
    /**
     * Reads columns by position in the SELECT order PersonID, IsPassport, Nickname, UpdateTime,
     * CreateTime. Returns an empty list when there are no rows or the query fails.
     */
    public synchronized ArrayList<TicketPerson> selectAllTicketPerson() {
        ArrayList<TicketPerson> dataList = new ArrayList<TicketPerson>();
        
        try {
        	mTrainDataBase = getReadableDatabase(mSQLCipherKey);
        	final String sqlString = "SELECT PersonID,IsPassport,Nickname,UpdateTime,CreateTime FROM TicketPerson";
        	Cursor cursor = mTrainDataBase.rawQuery(sqlString ,null);
        	if(null != cursor) {
        		if(cursor.moveToFirst()) {
        			while (!cursor.isAfterLast()) {
        				TicketPerson tmpData = new TicketPerson();
        				
        				tmpData.setPersonID(cursor.getString(0));
						tmpData.setIsPassport(cursor.getInt(1));
						tmpData.setNickname(cursor.getString(2));
						tmpData.setUpdateTime(cursor.getString(3));
						tmpData.setCreateTime(cursor.getString(4));
        				
        				dataList.add(tmpData);
        				cursor.moveToNext();
        			}
        		}
        	}
        	cursor.close();
        } catch (SQLException e) {
           e.printStackTrace();
        }catch(Exception e)
    	{
    		e.printStackTrace(); 		
    	}
        
        return dataList;
    }
    
    /**
     * Maps the 14 selected Favorites columns by position, in the same order as the SELECT list. No
     * ORDER BY is applied.
     */
    public synchronized ArrayList<Favorites> selectAllFavorites() {
        ArrayList<Favorites> dataList = new ArrayList<Favorites>();
        
        try {
        	mTrainDataBase = getReadableDatabase(mSQLCipherKey);
        	final String sqlString = "SELECT FavoriteID,FavoriteType,SearchType,Train,FromArea,FromStation,ToStation," +
        			"ToArea,SearchIsExpress,SearchDepartureTime,SearchReturnTime,LineDir,UpdateTime,CreateTime FROM Favorites";
        	Cursor cursor = mTrainDataBase.rawQuery(sqlString ,null);
        	if(null != cursor) {
        		if(cursor.moveToFirst()) {
        			while (!cursor.isAfterLast()) {
        				Favorites tmpData = new Favorites();
        				
        				tmpData.setFavoriteID(cursor.getString(0));
						tmpData.setFavoriteType(cursor.getInt(1));
						tmpData.setSearchType(cursor.getInt(2));
						tmpData.setTrain(cursor.getString(3));
						tmpData.setFromArea(cursor.getString(4));
						tmpData.setFromStation(cursor.getString(5));
						tmpData.setToStation(cursor.getString(6));
						tmpData.setToArea(cursor.getString(7));
						tmpData.setSearchIsExpress(cursor.getInt(8));
						tmpData.setSearchDepartureTime(cursor.getString(9));
						tmpData.setSearchReturnTime(cursor.getString(10));
						tmpData.setLineDir(cursor.getInt(11));
						tmpData.setUpdateTime(cursor.getString(12));
						tmpData.setCreateTime(cursor.getString(13));
        				
        				dataList.add(tmpData);
        				cursor.moveToNext();
        			}
        		}
        	}
        	cursor.close();
        } catch (SQLException e) {
           e.printStackTrace();
        }catch(Exception e)
    	{
    		e.printStackTrace(); 		
    	}
        
        return dataList;
    }

    /**
     * Looks up one StationSpacing row for this station pair and line direction. Returns 0 when no
     * row matches or when the query throws, so a caller cannot tell a zero distance from a missing
     * one.
     */
    public synchronized double selectDistanceByTwoStationAndLineDir(String depStation, String arrStation, int lineDir) {
		double distance = 0;

        try {
        	mTrainDataBase = getReadableDatabase(mSQLCipherKey);

        	// Only the first matching row is used; any further rows are ignored.
        	Cursor cursor = mTrainDataBase.rawQuery(SELECT_DISTANCE_BY_TWO_STATION_AND_LINEDIR ,new String[] { depStation, arrStation, String.valueOf(lineDir) });
        	if(null != cursor) {
        		if(cursor.moveToFirst()) {
                    distance = cursor.getDouble(0);
        		}
        	}

        	cursor.close();
        }  catch (SQLException e) {
            e.printStackTrace();
        }catch(Exception e)
    	{
    		e.printStackTrace(); 		
    	}

        return distance;
    }
    
    /**
     * Never returns null: an unknown PersonID yields a blank TicketPerson. The lookup is by
     * primary key, so the loop body runs at most once; if it ran more often, the last row would
     * win.
     */
    public synchronized TicketPerson selectTicketPersonByPersonID(String PersonID) {
        TicketPerson data = new TicketPerson();
        
        try {
        	mTrainDataBase = getReadableDatabase(mSQLCipherKey);
        	final String sqlString = "SELECT PersonID,IsPassport,Nickname,UpdateTime,CreateTime FROM TicketPerson WHERE PersonID=?";
        	Cursor cursor = mTrainDataBase.rawQuery(sqlString ,new String[] { PersonID });
        	if(null != cursor) {
        		if(cursor.moveToFirst()) {
        			while (!cursor.isAfterLast()) {
        				TicketPerson tmpData = new TicketPerson();
        				
        				tmpData.setPersonID(cursor.getString(0));
						tmpData.setIsPassport(cursor.getInt(1));
						tmpData.setNickname(cursor.getString(2));
						tmpData.setUpdateTime(cursor.getString(3));
						tmpData.setCreateTime(cursor.getString(4));
        				
        				data = tmpData;
        				cursor.moveToNext();
        			}
        		}
        	}
        	cursor.close();
        } catch (SQLException e) {
           e.printStackTrace();
        }catch(Exception e)
    	{
    		e.printStackTrace(); 		
    	}
        
        return data;
    }
    
    /**
     * Overwrites every column except TicketID on the row whose TicketID matches. The key is bound
     * last to match the WHERE placeholder. Returns true even when no row has that TicketID.
     */
    public synchronized boolean updataTicketHistory(TicketHistoryData data) {
        boolean successData = false;

        try {
        	mTrainDataBase = getWritableDatabase(mSQLCipherKey);
        	// Twenty-seven SET placeholders plus one WHERE placeholder, so the argument array
        	// holds 28 values in this exact order.
        	mTrainDataBase.execSQL("UPDATE TicketHistory SET PersonID=?,FromStation=?,ToStation=?,DepartureStationDEPTime=?,DepartureStationARRTime=?," +
        			"DepartureComputerCode=?,DepartureDate=?,DepartureTrain=?,DepartureNormalSeatCount=?,DepartureDeskSeatCount=?," +
        			"DepartureIsCancel=?,DepartureBuyDueTime=?,ReturnStationDEPTime=?,ReturnStationARRTime=?,ReturnComputerCode=?," +
        			"ReturnDate=?,ReturnTrain=?,ReturnNormalSeatCount=?,ReturnDeskSeatCount=?,ReturnIsCancel=?," +
        			"ReturnBuyDueTime=?,PaymentStatus=?,SeatStatus=?,UpdateTime=?,CreateTime=?,OrderChannel=?,OrderType=? WHERE TicketID=?", 
        			new Object[]{data.getPersonID(),data.getFromStation(),data.getToStation(),data.getDepartureStationDEPTime(),data.getDepartureStationARRTime()
        			,data.getDepartureComputerCode(),data.getDepartureDate(),data.getDepartureTrain(),data.getDepartureNormalSeatCount(),data.getDepartureDeskSeatCount()
        			,data.getDepartureIsCancel(),data.getDepartureBuyDueTime(),data.getReturnStationDEPTime(),data.getReturnStationARRTime(),data.getReturnComputerCode()
        			,data.getReturnDate(),data.getReturnTrain(),data.getReturnNormalSeatCount(),data.getReturnDeskSeatCount(),data.getReturnIsCancel()
        			,data.getReturnBuyDueTime(),data.getPaymentStatus(),data.getSeatStatus(),data.getUpdateTime(),data.getCreateTime(),
        			data.getOrderChannel(),data.getOrderType(), data.getTicketID()});
        	
        	successData = true;
        } catch (SQLException e) {
            e.printStackTrace();            
        }catch(Exception e)
    	{
    		e.printStackTrace(); 		
    	}
        
        return successData;
    }
    
    /**
     * The same getPersonID value is bound to both SET PersonID and WHERE PersonID, so the key
     * never changes; this method cannot rename a person, only update the other four columns.
     */
    public synchronized boolean updateTicketPerson(TicketPerson data) {
        boolean successData = false;

        try {
        	mTrainDataBase = getWritableDatabase(mSQLCipherKey);
        	// If no row has this PersonID the UPDATE changes nothing and still returns true.
        	mTrainDataBase.execSQL("UPDATE TicketPerson SET PersonID=?,IsPassport=?,Nickname=?,UpdateTime=?,CreateTime=? WHERE PersonID=?",
        			new Object[]{data.getPersonID(),data.getIsPassport(),data.getNickname(),
			data.getUpdateTime(),data.getCreateTime(), data.getPersonID()});
        	
        	successData = true;
        } catch (SQLException e) {
            e.printStackTrace();            
        }catch(Exception e)
    	{
    		e.printStackTrace(); 		
    	}
        
        return successData;
    }

    
    /**
     * Sets only the departure cancel flag to 1. The ticket stays in selectTicketHistoryCount and
     * selectPageTicketHistory until ReturnIsCancel is also 1. Returns a boxed Boolean that is true
     * whenever the statement ran, matched or not.
     */
    public final synchronized Boolean UpdateTicketHistoryDepartureIsCancel(String ticketid) {
        boolean ret = false;

        try {
            	mTrainDataBase = getWritableDatabase(mSQLCipherKey);
            	mTrainDataBase.execSQL("UPDATE TicketHistory SET DepartureIsCancel=1 WHERE TicketID=?", new String[] {ticketid});
				ret = true;
        } catch (SQLException e) {            
            e.printStackTrace();            
        }catch(Exception e)
    	{
    		e.printStackTrace(); 		
    	}
        
        return ret;
    }
    
    /**
     * Counterpart for the return leg: sets ReturnIsCancel to 1 and returns true whenever the
     * statement executes. Once both flags are 1 the ticket no longer appears in the count or in
     * paged results.
     */
    public final synchronized Boolean UpdateTicketHistoryReturnIsCancel(String ticketid) {
        boolean ret = false;

        try {
           	mTrainDataBase = getWritableDatabase(mSQLCipherKey);
           	mTrainDataBase.execSQL("UPDATE TicketHistory SET ReturnIsCancel=1 WHERE TicketID=?", new String[] {ticketid});
			ret = true;
        } catch (SQLException e) {            
            e.printStackTrace();            
        }catch(Exception e)
    	{
    		e.printStackTrace(); 		
    	}
        return ret;
    }
}
