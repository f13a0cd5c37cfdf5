package tw.gov.jaldavel.TWeBooking.train.db;

import android.content.ContextWrapper;
import android.database.Cursor;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import net.sqlcipher.database.SQLiteDatabase;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.cache.UserInfoSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.db.NormalDBHelper;

/*
 * Encrypted railway database: creates the railway tables and moves the stored train data
 * from the old plain SQLite database into the encrypted one.
 */
public class RealRailwayDBControlSingleton  extends SQLiteAssetHelper {

	/**
	 * Reassigned for every copied row; holds the last handle opened by a move method.
	 */
	private SQLiteDatabase mTrainDataBase = null;
	/**
	 * Passed to every getWritableDatabase call in this class. All opens of the encrypted file must
	 * use this same value.
	 */
	private String mSQLCipherKey = "";


    /**
     * Used as the context for NormalDBHelper when opening the plain database.
     */
    private ContextWrapper mContext;
	@Override
	public void onCreate(SQLiteDatabase db) {

        // Runs before any table is created, so everything below is built into a fresh file.
        // StationSpacing is created without IF NOT EXISTS. It would throw if the table were
        // already present when onCreate runs.
        deleteDB();
		db.execSQL("CREATE TABLE IF NOT EXISTS CarClassInfo (CarClass TEXT PRIMARY KEY  NOT NULL DEFAULT \"\" ,"
				+ "ChineseName TEXT  NOT NULL  DEFAULT \"\",EnglishName TEXT  NOT NULL  DEFAULT \"\",HasDeskSeat INTEGER NOT NULL  DEFAULT 0, IsExpress INTEGER NOT NULL  DEFAULT 0, "
				+ "TrainType INTEGER NOT NULL  DEFAULT 0, FareRate NUMERIC NOT NULL  DEFAULT 0, CreateTime TEXT  NOT NULL  DEFAULT \"\")");

		db.execSQL("CREATE TABLE IF NOT EXISTS StationInfo (Station TEXT PRIMARY KEY  NOT NULL DEFAULT \"\" ,"
				+ "BookingCode TEXT  NOT NULL  DEFAULT \"\",ChineseName TEXT  NOT NULL  DEFAULT \"\",EnglishName TEXT  NOT NULL  DEFAULT \"\",CreateTime TEXT  NOT NULL  DEFAULT \"\","
				+ "Location TEXT  NOT NULL  DEFAULT \"\",Address TEXT  NOT NULL  DEFAULT \"\",EnglishAddress TEXT  NOT NULL  DEFAULT \"\",Phone TEXT  NOT NULL  DEFAULT \"\")");

		db.execSQL("CREATE TABLE IF NOT EXISTS StationAreaInfo (Area TEXT PRIMARY KEY  NOT NULL DEFAULT \"\" ,"
				+ "IsSubline INTEGER NOT NULL  DEFAULT 0, ChineseName TEXT  NOT NULL  DEFAULT \"\",EnglishName TEXT  NOT NULL  DEFAULT \"\",CreateTime TEXT  NOT NULL  DEFAULT \"\","
				+ "MainStation TEXT  NOT NULL  DEFAULT \"\")");

		db.execSQL("CREATE TABLE IF NOT EXISTS StationAreaMapping (Area TEXT  NOT NULL DEFAULT \"\" ,"
				+ "Station TEXT  NOT NULL  DEFAULT \"\",StationOrder INTEGER NOT NULL  DEFAULT 0, CreateTime TEXT  NOT NULL  DEFAULT \"\" , PRIMARY KEY (Area, Station))");

		db.execSQL("CREATE TABLE IF NOT EXISTS TrainInfo (TrainID TEXT PRIMARY KEY  NOT NULL DEFAULT \"\" ,"
				+ "TrainVersion INTEGER NOT NULL  DEFAULT 0, CreateTime TEXT  NOT NULL  DEFAULT \"\",Train TEXT  NOT NULL  DEFAULT \"\",CarClass TEXT  NOT NULL  DEFAULT \"\","
				+ "Route TEXT  NOT NULL  DEFAULT \"\",Line INTEGER NOT NULL  DEFAULT 0, LineDir INTEGER NOT NULL  DEFAULT 0, OverNightStn TEXT  NOT NULL  DEFAULT \"\","
				+ "Cripple INTEGER NOT NULL  DEFAULT 0, Package INTEGER NOT NULL  DEFAULT 0, Dinning INTEGER NOT NULL  DEFAULT 0, Type INTEGER NOT NULL  DEFAULT 0, Note TEXT  NOT NULL  DEFAULT \"\")");

		db.execSQL("CREATE TABLE IF NOT EXISTS TrainTimeInfo (TrainID TEXT  NOT NULL DEFAULT \"\" ,"
				+ "Station TEXT  NOT NULL  DEFAULT \"\",DEPTime TEXT  NOT NULL  DEFAULT \"\",ARRTime TEXT  NOT NULL  DEFAULT \"\",StationOrder INTEGER NOT NULL  DEFAULT 0, "
				+ "Route TEXT  NOT NULL  DEFAULT \"\",OverNight INTEGER NOT NULL  DEFAULT 0, PRIMARY KEY (TrainID, Station, DEPTime))");

		db.execSQL("CREATE TABLE IF NOT EXISTS TrainDateInfo (TrainID TEXT NOT NULL DEFAULT \"\" ," 
				 + "Train TEXT NOT NULL DEFAULT \"\" ,"
				 + "TrainDate TEXT  NOT NULL  DEFAULT \"\", "
				 + "PRIMARY KEY(TrainDate, Train))");

        // Unlike the other tables, this one has no IF NOT EXISTS guard.
        db.execSQL("CREATE TABLE StationSpacing (FromStation TEXT NOT NULL DEFAULT \"\" ,"
                + "ToStation TEXT  NOT NULL  DEFAULT \"\",LineDir INTEGER NOT NULL  DEFAULT 0, "
                + "Distance DOUBLE NOT NULL  DEFAULT 0, TzeChiangPrice INTEGER NOT NULL  DEFAULT 0, ChuKuangPrice INTEGER NOT NULL  DEFAULT 0, "
                + "FuHsingPrice INTEGER NOT NULL  DEFAULT 0, OrdinaryPrice INTEGER NOT NULL  DEFAULT 0,"
                + "PRIMARY KEY(FromStation, ToStation, LineDir))");

		db.execSQL("CREATE TABLE IF NOT EXISTS TicketOrderLog (TicketID TEXT PRIMARY KEY  NOT NULL DEFAULT \"\" ,"
				 + "OrderNo TEXT  NOT NULL  DEFAULT \"\",TotalPrice INTEGER NOT NULL  DEFAULT 0, "
				 + "CreditCardNumber TEXT  NOT NULL  DEFAULT \"\",AuthCode TEXT  NOT NULL  DEFAULT \"\",UpdateTime TEXT  NOT NULL  DEFAULT \"\","
				 + "CreateTime TEXT  NOT NULL  DEFAULT \"\")");		

		db.execSQL("CREATE TABLE IF NOT EXISTS TicketOrderDetail (OrderNo TEXT  NOT NULL  DEFAULT \"\"," 
			     + "ScheduleType INTEGER NOT NULL  DEFAULT 0,"
			     + "TicketKind INTEGER NOT NULL  DEFAULT 0,"
			     + "UnitPrice INTEGER NOT NULL  DEFAULT 0,"
			     + "Quantity INTEGER NOT NULL  DEFAULT 0,"
			     + "TotalPrice INTEGER NOT NULL  DEFAULT 0,"
			     + "CreateTime TEXT  NOT NULL  DEFAULT \"\", "
			     + "PRIMARY KEY (OrderNo, ScheduleType, TicketKind))");	
		
		db.execSQL("CREATE TABLE IF NOT EXISTS TicketSeatsDetail (TicketID TEXT  NOT NULL  DEFAULT \"\","
			     + "GoOrBack INTEGER NOT NULL  DEFAULT 0,"
			     + "CarNumber TEXT  NOT NULL  DEFAULT \"\","
			     + "SeatNumber TEXT  NOT NULL  DEFAULT \"\","
			     + "CreateTime TEXT  NOT NULL  DEFAULT \"\", "
			     + "PRIMARY KEY (TicketID, GoOrBack, CarNumber, SeatNumber))");	
		

		db.execSQL("CREATE TABLE IF NOT EXISTS DiscountFares (TrainDate TEXT  NOT NULL  DEFAULT \"\"," 
			     + "Train TEXT  NOT NULL  DEFAULT \"\","
			     + "Type INTEGER  NOT NULL  DEFAULT 0," 
			     + "DiscountRate DOUBLE  NOT NULL  DEFAULT 0,"
			     + "FromStation TEXT  NOT NULL  DEFAULT \"\","
			     + "ToStation TEXT  NOT NULL  DEFAULT \"\","
			     + "TicketPrice DOUBLE  NOT NULL  DEFAULT 0,"
			     + "UpdateTime TEXT  NOT NULL  DEFAULT \"\","
			     + "CreateTime TEXT  NOT NULL  DEFAULT \"\", "
			     + "PRIMARY KEY (TrainDate, Train))");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS TicketHistory (TicketID  TEXT PRIMARY KEY  NOT NULL DEFAULT \"\" ,"
				 + "PersonID TEXT  NOT NULL  DEFAULT \"\",FromStation TEXT  NOT NULL  DEFAULT \"\",ToStation TEXT  NOT NULL  DEFAULT \"\","
				 + "DepartureStationDEPTime TEXT  NOT NULL  DEFAULT \"\",DepartureStationARRTime TEXT  NOT NULL  DEFAULT \"\"," 
				 + "DepartureComputerCode TEXT  NOT NULL  DEFAULT \"\",DepartureDate TEXT  NOT NULL  DEFAULT \"\",DepartureTrain TEXT  NOT NULL  DEFAULT \"\"," 
				 + "DepartureNormalSeatCount INTEGER NOT NULL  DEFAULT 0, DepartureDeskSeatCount INTEGER NOT NULL  DEFAULT 0, "
				 + "DepartureIsCancel INTEGER NOT NULL  DEFAULT 0, DepartureBuyDueTime TEXT  NOT NULL  DEFAULT \"\","
				 + "ReturnStationDEPTime TEXT  NOT NULL  DEFAULT \"\",ReturnStationARRTime TEXT  NOT NULL  DEFAULT \"\"," 
				 + "ReturnComputerCode TEXT  NOT NULL  DEFAULT \"\",ReturnDate TEXT  NOT NULL  DEFAULT \"\",ReturnTrain TEXT  NOT NULL  DEFAULT \"\"," 
				 + "ReturnNormalSeatCount INTEGER NOT NULL  DEFAULT 0, ReturnDeskSeatCount INTEGER NOT NULL  DEFAULT 0, "
				 + "ReturnIsCancel INTEGER NOT NULL  DEFAULT 0, ReturnBuyDueTime TEXT  NOT NULL  DEFAULT \"\","
				 + "PaymentStatus INTEGER NOT NULL  DEFAULT 0, SeatStatus INTEGER NOT NULL  DEFAULT 0, "
				 + "UpdateTime TEXT  NOT NULL  DEFAULT \"\",CreateTime Text NOT NULL  DEFAULT \"\", DepartureCarClass INTEGER NOT NULL  DEFAULT 0 , "
				 + "ReturnCarClass Text NOT NULL  DEFAULT \"\", OrderType INTEGER NOT NULL  DEFAULT 0 ,"
				 + "OrderChannel INTEGER  NOT NULL  DEFAULT 0 ,"
				 + "InSameCar Text NOT NULL  DEFAULT \"\")");

		db.execSQL("CREATE TABLE IF NOT EXISTS TicketPerson (PersonID TEXT PRIMARY KEY  NOT NULL DEFAULT \"\" ,"
				 + "IsPassport INTEGER NOT NULL  DEFAULT 0, Nickname TEXT  NOT NULL  DEFAULT \"\",UpdateTime TEXT  NOT NULL  DEFAULT \"\","
				 + "CreateTime TEXT  NOT NULL  DEFAULT \"\")");

		db.execSQL("CREATE TABLE IF NOT EXISTS TicketPersonV (PersonID TEXT PRIMARY KEY  NOT NULL DEFAULT \"\" ,"
				 + "IsPassport INTEGER NOT NULL  DEFAULT 0, Nickname TEXT  NOT NULL  DEFAULT \"\",UpdateTime TEXT  NOT NULL  DEFAULT \"\","
				 + "CreateTime TEXT  NOT NULL  DEFAULT \"\")");

		db.execSQL("CREATE TABLE IF NOT EXISTS Favorites (FavoriteID  TEXT PRIMARY KEY  NOT NULL DEFAULT \"\" ,"
				 + "FavoriteType INTEGER NOT NULL  DEFAULT 0, SearchType INTEGER NOT NULL  DEFAULT 0, Train TEXT  NOT NULL  DEFAULT \"\","
				 + "FromArea TEXT  NOT NULL  DEFAULT \"\",FromStation TEXT  NOT NULL  DEFAULT \"\",ToStation TEXT  NOT NULL  DEFAULT \"\",ToArea TEXT  NOT NULL  DEFAULT \"\","
				 + "SearchIsExpress INTEGER NOT NULL  DEFAULT 0, SearchDepartureTime TEXT  NOT NULL  DEFAULT \"\",SearchReturnTime TEXT  NOT NULL  DEFAULT \"\","
				 + "LineDir INTEGER NOT NULL  DEFAULT 0, UpdateTime TEXT  NOT NULL  DEFAULT \"\",CreateTime TEXT  NOT NULL  DEFAULT \"\")");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS TrainSpec (TrainID TEXT  NOT NULL  DEFAULT \"\", "
			     + "SpecID INTEGER  NOT NULL DEFAULT 0 , PRIMARY KEY (TrainID, SpecID))");		
	}

	/**
	 * Copies every table from the plain SQLite file into the encrypted database, then drops each
	 * copied table from the plain file. The whole pass runs in one transaction on the plain
	 * database. Only the plain-side DELETE and DROP statements are covered by it. Inserts into the
	 * encrypted database commit on their own, so a failure part way leaves rows in both files.
	 */
	public void sqliteTOsqlcipher() {
		// The file name and version identify the plain database to read. Changing either opens or
		// creates a different file, and nothing would be moved.
		NormalDBHelper normalDBHelper = new NormalDBHelper(mContext, "data_200_20150701", 2);
		android.database.sqlite.SQLiteDatabase normalDB = normalDBHelper.getWritableDatabase();
		// Each move method deletes and drops its source table only after reading every row. Since
		// the tables are dropped, running this pass again finds no table and skips it through
		// isTableExist.
		normalDB.beginTransaction();
		try {
			moveCarClassInfoConstant(normalDB);
			moveDiscountFaresConstant(normalDB);
			moveFavoritesConstant(normalDB);
			moveStationAreaInfoConstant(normalDB);
			moveStationAreaMappingConstant(normalDB);
			moveStationInfoConstant(normalDB);
			moveStationSpacingConstant(normalDB);
			moveTicketHistoryConstant(normalDB);
			moveTicketOrderDetailConstant(normalDB);
			moveTicketOrderLogConstant(normalDB);
			moveTicketPersonConstant(normalDB);
			moveTicketSeatsDetailConstant(normalDB);
			moveTrainDateInfoConstant(normalDB);
			moveTrainInfoConstant(normalDB);
			moveTrainTimeInfoConstant(normalDB);
			moveTrainSpecConstant(normalDB);
			// The cached user data is reset only after all tables are moved without an exception.
			// An exception returns before these calls, so the flags keep their old values.
			UserInfoSingleton userInfoSingleton = WELVEBEXApplication.getUserInfoSingletonInstance();
			userInfoSingleton.setOnlineInquire(true);
			userInfoSingleton.setVDate("N/A");
			userInfoSingleton.setODate("N/A");	
			userInfoSingleton.saveUserInfo();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		} finally {
			// This runs on every exit, including the catch path. The plain-side deletes made
			// before an exception are therefore committed, not rolled back. Rows already copied
			// stay in the encrypted file, and later tables are left untouched in the plain file.
			normalDB.setTransactionSuccessful();
			normalDB.endTransaction();
			normalDB.close();
		}
	}

	/**
	 * Returns true only if sqlite_master lists a table with exactly this name. Views and indexes
	 * with the same name do not count. The name is bound as a parameter, so any string is matched
	 * literally.
	 */
	public synchronized boolean isTableExist(android.database.sqlite.SQLiteDatabase normalDB, String tableName) {
		boolean isTableExist = false;
		Cursor cursor = null;
		String sqlString = "SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name = ?";
		cursor = normalDB.rawQuery(sqlString, new String[] { tableName });

		int count = 0;
		// count(*) always yields one row; the moveToFirst guard keeps count at 0 if it somehow
		// does not.
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}

		isTableExist = (count > 0);
		cursor.close();

		return isTableExist;
	}

	/**
	 * Copies all CarClassInfo rows into the encrypted table, keyed by CarClass, then drops the
	 * plain table. If the plain table is missing, nothing happens.
	 */
	private void moveCarClassInfoConstant(android.database.sqlite.SQLiteDatabase normalDB) {
		if (isTableExist(normalDB, "CarClassInfo")) {
			// SELECT * lets getColumnIndex find the columns by name. If a named column is missing
			// in the old file, getColumnIndex returns -1 and the read throws, ending the
			// migration.
			Cursor cursor = normalDB.rawQuery("SELECT * FROM CarClassInfo", null);
			if (cursor != null) {
				while (cursor.moveToNext()) {

					// Opened once per row with the same key. The loop body relies on
					// mTrainDataBase being a writable handle keyed by mSQLCipherKey. If the key
					// does not match the existing encrypted file, the open throws on the first row
					// and the whole pass ends in the catch.
					mTrainDataBase = getWritableDatabase(mSQLCipherKey);
					// INSERT OR REPLACE makes re-copying idempotent. A row whose CarClass already
					// exists in the encrypted table is overwritten, not duplicated.
					mTrainDataBase.execSQL(
							"INSERT OR REPLACE INTO CarClassInfo (CarClass,ChineseName,EnglishName,HasDeskSeat,IsExpress,TrainType,FareRate,CreateTime) VALUES(?,?,?,?,?,?,?,?)",
							new Object[] { 
									cursor.getString(cursor.getColumnIndex("CarClass")), 
									cursor.getString(cursor.getColumnIndex("ChineseName")), 
									cursor.getString(cursor.getColumnIndex("EnglishName")), 
									cursor.getInt(cursor.getColumnIndex("HasDeskSeat")),
									cursor.getInt(cursor.getColumnIndex("IsExpress")),
									cursor.getInt(cursor.getColumnIndex("TrainType")), 
									cursor.getFloat(cursor.getColumnIndex("FareRate")), 
									cursor.getString(cursor.getColumnIndex("CreateTime")) });
				}
				// The DELETE before DROP empties the table inside the transaction. The DROP alone
				// would also remove the rows.
				normalDB.execSQL("DELETE FROM CarClassInfo");
				normalDB.execSQL("DROP TABLE IF EXISTS CarClassInfo");
			}

			// Sits outside the null check, so a null cursor would throw here. That exception ends
			// the migration through the catch in sqliteTOsqlcipher.
			cursor.close();
		}
	}
	
	/**
	 * DiscountFares rows are not copied; the plain table is only emptied and dropped. The
	 * encrypted DiscountFares table starts empty after migration.
	 */
	private void moveDiscountFaresConstant(android.database.sqlite.SQLiteDatabase normalDB) {
		if (isTableExist (normalDB, "DiscountFares")){
			normalDB.execSQL("DELETE FROM DiscountFares");
			normalDB.execSQL("DROP TABLE IF EXISTS DiscountFares");
		}
	}

	private void moveFavoritesConstant(android.database.sqlite.SQLiteDatabase normalDB) {
		if (isTableExist (normalDB, "Favorites")){
			Cursor cursor = normalDB.rawQuery("SELECT * FROM Favorites", null);
			if (cursor != null) {
				while (cursor.moveToNext()) {

					mTrainDataBase = getWritableDatabase(mSQLCipherKey);
					// Favorites are keyed by FavoriteID. A duplicate ID already in the encrypted
					// table is replaced by the plain-file row.
					mTrainDataBase.execSQL(
							"INSERT OR REPLACE INTO Favorites (FavoriteID,FavoriteType,SearchType,Train,FromArea,FromStation,ToStation,ToArea,SearchIsExpress,SearchDepartureTime,SearchReturnTime,LineDir,UpdateTime,CreateTime) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
							new Object[] { 
									cursor.getString(cursor.getColumnIndex("FavoriteID")), 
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
									cursor.getString(cursor.getColumnIndex("CreateTime")) 
									});
				}
				normalDB.execSQL("DELETE FROM Favorites");
				normalDB.execSQL("DROP TABLE IF EXISTS Favorites");
			}
			
			cursor.close();
		}
	}

	private void moveStationAreaInfoConstant(android.database.sqlite.SQLiteDatabase normalDB) {
		if (isTableExist(normalDB, "StationAreaInfo")) {
			Cursor cursor = normalDB.rawQuery("SELECT * FROM StationAreaInfo", null);
			if (cursor != null) {
				while (cursor.moveToNext()) {

					mTrainDataBase = getWritableDatabase(mSQLCipherKey);
					// The argument array ends with a trailing comma. Java allows this, and the
					// array still holds six values for six placeholders.
					mTrainDataBase.execSQL(
							"INSERT OR REPLACE INTO StationAreaInfo (Area,IsSubline,ChineseName,EnglishName,CreateTime,MainStation) VALUES(?,?,?,?,?,?)",
							new Object[] { 
									cursor.getString(cursor.getColumnIndex("Area")), 
									cursor.getInt(cursor.getColumnIndex("IsSubline")), 
									cursor.getString(cursor.getColumnIndex("ChineseName")), 
									cursor.getString(cursor.getColumnIndex("EnglishName")),
									cursor.getString(cursor.getColumnIndex("CreateTime")),
									cursor.getString(cursor.getColumnIndex("MainStation")), 
									});
				}
				normalDB.execSQL("DELETE FROM StationAreaInfo");
				normalDB.execSQL("DROP TABLE IF EXISTS StationAreaInfo");
			}

			cursor.close();
		}
	}

	private void moveStationAreaMappingConstant(android.database.sqlite.SQLiteDatabase normalDB) {
		if (isTableExist(normalDB, "StationAreaMapping")) {
			Cursor cursor = normalDB.rawQuery("SELECT * FROM StationAreaMapping", null);
			if (cursor != null) {
				while (cursor.moveToNext()) {

					mTrainDataBase = getWritableDatabase(mSQLCipherKey);
					// The composite key is (Area, Station), so one station may appear under
					// several areas. A repeat of the same pair replaces the earlier row.
					mTrainDataBase.execSQL(
							"INSERT OR REPLACE INTO StationAreaMapping (Area,Station,StationOrder,CreateTime) VALUES(?,?,?,?)",
							new Object[] { 
									cursor.getString(cursor.getColumnIndex("Area")),
									cursor.getString(cursor.getColumnIndex("Station")), 
									cursor.getInt(cursor.getColumnIndex("StationOrder")), 
									cursor.getString(cursor.getColumnIndex("CreateTime")) });
				}
				normalDB.execSQL("DELETE FROM StationAreaMapping");
				normalDB.execSQL("DROP TABLE IF EXISTS StationAreaMapping");
			}

			cursor.close();
		}
	}

	private void moveStationInfoConstant(android.database.sqlite.SQLiteDatabase normalDB) {
		if (isTableExist(normalDB, "StationInfo")) {
			Cursor cursor = normalDB.rawQuery("SELECT * FROM StationInfo", null);
			if (cursor != null) {
				while (cursor.moveToNext()) {

					mTrainDataBase = getWritableDatabase(mSQLCipherKey);
					// Column order in the VALUES list must match the order of the bound array. It
					// differs from the CREATE TABLE order, for example CreateTime comes fifth
					// here.
					mTrainDataBase.execSQL(
							"INSERT OR REPLACE INTO StationInfo (Station,BookingCode,ChineseName,EnglishName,CreateTime,Location,Address,EnglishAddress,Phone) VALUES(?,?,?,?,?,?,?,?,?)",
							new Object[] { 
									cursor.getString(cursor.getColumnIndex("Station")), 
									cursor.getString(cursor.getColumnIndex("BookingCode")), 
									cursor.getString(cursor.getColumnIndex("ChineseName")),
									cursor.getString(cursor.getColumnIndex("EnglishName")), 
									cursor.getString(cursor.getColumnIndex("CreateTime")), 
									cursor.getString(cursor.getColumnIndex("Location")), 
									cursor.getString(cursor.getColumnIndex("Address")), 
									cursor.getString(cursor.getColumnIndex("EnglishAddress")), 
									cursor.getString(cursor.getColumnIndex("Phone")) });
				}
				normalDB.execSQL("DELETE FROM StationInfo");
				normalDB.execSQL("DROP TABLE IF EXISTS StationInfo");
			}

			cursor.close();
		}
	}
	
	/**
	 * StationSpacing rows are not copied, like DiscountFares. The encrypted StationSpacing table
	 * keeps only what onCreate and later code put there.
	 */
	private void moveStationSpacingConstant(android.database.sqlite.SQLiteDatabase normalDB) {
		if (isTableExist (normalDB, "StationSpacing")){
			normalDB.execSQL("DELETE FROM StationSpacing");
			normalDB.execSQL("DROP TABLE IF EXISTS StationSpacing");
		}
	}

}
