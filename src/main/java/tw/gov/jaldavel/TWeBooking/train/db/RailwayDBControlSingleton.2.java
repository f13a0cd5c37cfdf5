package tw.gov.jaldavel.TWeBooking.train.db;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.db.NormalDBHelper;

/**
 * Open helper for the encrypted railway database. The passphrase in mSQLCipherKey opens it, and
 * the class also copies rows across from the older plain SQLite file.
 */
public class RailwayDBControlSingleton extends SQLiteOpenHelper {
	private SQLiteDatabase mTrainDataBase;
	private String mSQLCipherKey = "";
	private boolean isNeedVACCUM = false;
	private Context mContext;

	/**
	 * Builds the full schema. Each statement is expected to be harmless when its table already
	 * exists, so existing rows stay as they are.
	 */
	private void reCreate(SQLiteDatabase db) {
		// Every column is NOT NULL with an empty-string or zero default. An insert that leaves a
		// column out stores that default instead of failing.
		String CreateCarclassInfo = "CREATE TABLE IF NOT EXISTS CarClassInfo (CarClass TEXT PRIMARY KEY  NOT NULL DEFAULT \"\" " + ",ChineseName TEXT  NOT NULL  DEFAULT \"\"" + ",EnglishName TEXT  NOT NULL  DEFAULT \"\"" + ",HasDeskSeat INTEGER NOT NULL  DEFAULT 0" + ", IsExpress INTEGER NOT NULL  DEFAULT 0" + ", TrainType INTEGER NOT NULL  DEFAULT 0" + ", FareRate NUMERIC NOT NULL  DEFAULT 0" + ", CreateTime TEXT  NOT NULL  DEFAULT \"\")";

		String CreateStationInfo = "CREATE TABLE IF NOT EXISTS StationInfo (Station TEXT PRIMARY KEY  NOT NULL DEFAULT \"\" " + ",BookingCode TEXT  NOT NULL  DEFAULT \"\"" + ",ChineseName TEXT  NOT NULL  DEFAULT \"\"" + ",EnglishName TEXT  NOT NULL  DEFAULT \"\"" + ",CreateTime TEXT  NOT NULL  DEFAULT \"\"" + ",Location TEXT  NOT NULL  DEFAULT \"\"" + ",Address TEXT  NOT NULL  DEFAULT \"\"" + ",EnglishAddress TEXT  NOT NULL  DEFAULT \"\"" + ",Phone TEXT  NOT NULL  DEFAULT \"\")";

		String CreateStationAreaInfo = "CREATE TABLE IF NOT EXISTS StationAreaInfo (Area TEXT PRIMARY KEY  NOT NULL DEFAULT \"\" " + ",IsSubline INTEGER NOT NULL  DEFAULT 0" + ", ChineseName TEXT  NOT NULL  DEFAULT \"\"" + ",EnglishName TEXT  NOT NULL  DEFAULT \"\"" + ",CreateTime TEXT  NOT NULL  DEFAULT \"\"" + ",MainStation TEXT  NOT NULL  DEFAULT \"\")";

		String CreateStationAreaMapping = "CREATE TABLE IF NOT EXISTS StationAreaMapping (Area TEXT  NOT NULL DEFAULT \"\" " + ",Station TEXT  NOT NULL  DEFAULT \"\"" + ",StationOrder INTEGER NOT NULL  DEFAULT 0" + ", CreateTime TEXT  NOT NULL  DEFAULT \"\" , PRIMARY KEY (Area, Station))";

		String CreateTrainInfo = "CREATE TABLE IF NOT EXISTS TrainInfo (TrainID TEXT PRIMARY KEY  NOT NULL DEFAULT \"\" " + ",TrainVersion INTEGER NOT NULL  DEFAULT 0" + ", CreateTime TEXT  NOT NULL  DEFAULT \"\"" + ",Train TEXT  NOT NULL  DEFAULT \"\"" + ",CarClass TEXT  NOT NULL  DEFAULT \"\"" + ",Route TEXT  NOT NULL  DEFAULT \"\"" + ",Line INTEGER NOT NULL  DEFAULT 0" + ", LineDir INTEGER NOT NULL  DEFAULT 0" + ", OverNightStn TEXT  NOT NULL  DEFAULT \"\"" + ",Cripple INTEGER NOT NULL  DEFAULT 0" + ", Package INTEGER NOT NULL  DEFAULT 0" + ", Dinning INTEGER NOT NULL  DEFAULT 0" + ", Type INTEGER NOT NULL  DEFAULT 0" + ", Note TEXT  NOT NULL  DEFAULT \"\")";

		// DEPTime is part of the key, so the same train and station can appear twice with
		// different departure times.
		String CreateTrainTimeInfo = "CREATE TABLE IF NOT EXISTS TrainTimeInfo (TrainID TEXT  NOT NULL DEFAULT \"\" " + ",Station TEXT  NOT NULL  DEFAULT \"\"" + ",DEPTime TEXT  NOT NULL  DEFAULT \"\"" + ",ARRTime TEXT  NOT NULL  DEFAULT \"\"" + ",StationOrder INTEGER NOT NULL  DEFAULT 0" + ", Route TEXT  NOT NULL  DEFAULT \"\"" + ",OverNight INTEGER NOT NULL  DEFAULT 0" + ", PRIMARY KEY (TrainID, Station, DEPTime))";

		// The key is (TrainDate, Train), so there is one row per train per date.
		String CreateTrainDateInfo = "CREATE TABLE IF NOT EXISTS TrainDateInfo (TrainID TEXT NOT NULL DEFAULT \"\" " + ",Train TEXT NOT NULL DEFAULT \"\" " + ",TrainDate TEXT  NOT NULL  DEFAULT \"\", PRIMARY KEY(TrainDate, Train))";

		String CreateStationSpacing = "CREATE TABLE StationSpacing (FromStation TEXT NOT NULL DEFAULT \"\" " + ",ToStation TEXT  NOT NULL  DEFAULT \"\"" + ",LineDir INTEGER NOT NULL  DEFAULT 0" + ", Distance DOUBLE NOT NULL  DEFAULT 0" + ", TzeChiangPrice INTEGER NOT NULL  DEFAULT 0" + ", ChuKuangPrice INTEGER NOT NULL  DEFAULT 0" + ", FuHsingPrice INTEGER NOT NULL  DEFAULT 0" + ", OrdinaryPrice INTEGER NOT NULL  DEFAULT 0" + ",PRIMARY KEY(FromStation, ToStation, LineDir))";

		String CreateTicketOrderLog = "CREATE TABLE IF NOT EXISTS TicketOrderLog (TicketID TEXT PRIMARY KEY  NOT NULL DEFAULT \"\" " + ",OrderNo TEXT  NOT NULL  DEFAULT \"\"" + ",TotalPrice INTEGER NOT NULL  DEFAULT 0" + ", CreditCardNumber TEXT  NOT NULL  DEFAULT \"\"" + ",AuthCode TEXT  NOT NULL  DEFAULT \"\"" + ",UpdateTime TEXT  NOT NULL  DEFAULT \"\"" + ",CreateTime TEXT  NOT NULL  DEFAULT \"\")";

		String CreateTicketOrderDetail = "CREATE TABLE IF NOT EXISTS TicketOrderDetail (OrderNo TEXT  NOT NULL  DEFAULT \"\"" + ",ScheduleType INTEGER NOT NULL  DEFAULT 0" +
				",TicketKind INTEGER NOT NULL  DEFAULT 0" 	 +
				",UnitPrice INTEGER NOT NULL  DEFAULT 0" + ",Quantity INTEGER NOT NULL  DEFAULT 0" +
				",TotalPrice INTEGER NOT NULL  DEFAULT 0" + ",CreateTime TEXT  NOT NULL  DEFAULT \"\"" +
				", PRIMARY KEY (OrderNo, ScheduleType, TicketKind))";

		String CreateTicketSeatsDetail = "CREATE TABLE IF NOT EXISTS TicketSeatsDetail (TicketID TEXT  NOT NULL  DEFAULT \"\"" + ",GoOrBack INTEGER NOT NULL  DEFAULT 0" + ",CarNumber TEXT  NOT NULL  DEFAULT \"\"" + ",SeatNumber TEXT  NOT NULL  DEFAULT \"\"" + ",CreateTime TEXT  NOT NULL  DEFAULT \"\"" + ", PRIMARY KEY (TicketID, GoOrBack, CarNumber, SeatNumber))";

		// The key is (TrainDate, Train) only. Two rows for the same train and date with different
		// stations or types collide, and INSERT OR REPLACE keeps the later one.
		String CreateDiscountFares = "CREATE TABLE IF NOT EXISTS DiscountFares (TrainDate TEXT  NOT NULL  DEFAULT \"\"" + ",Train TEXT  NOT NULL  DEFAULT \"\"" + ",Type INTEGER  NOT NULL  DEFAULT 0" + ",DiscountRate DOUBLE  NOT NULL  DEFAULT 0" + ",FromStation TEXT  NOT NULL  DEFAULT \"\"" + ",ToStation TEXT  NOT NULL  DEFAULT \"\"" + ",TicketPrice DOUBLE  NOT NULL  DEFAULT 0" + ",UpdateTime TEXT  NOT NULL  DEFAULT \"\"" + ",CreateTime TEXT  NOT NULL  DEFAULT \"\"" + ", PRIMARY KEY (TrainDate, Train))";

		// DepartureCarClass is INTEGER while ReturnCarClass is Text. Readers must use the matching
		// getter for each.
		String CreateTicketHistory = "CREATE TABLE IF NOT EXISTS TicketHistory (TicketID  TEXT PRIMARY KEY  NOT NULL DEFAULT \"\" " + ",PersonID TEXT  NOT NULL  DEFAULT \"\"" + ",FromStation TEXT  NOT NULL  DEFAULT \"\"" + ",ToStation TEXT  NOT NULL  DEFAULT \"\"" + ",DepartureStationDEPTime TEXT  NOT NULL  DEFAULT \"\"" + ",DepartureStationARRTime TEXT  NOT NULL  DEFAULT \"\"" + ",DepartureComputerCode TEXT  NOT NULL  DEFAULT \"\"" + ",DepartureDate TEXT  NOT NULL  DEFAULT \"\"" + ",DepartureTrain TEXT  NOT NULL  DEFAULT \"\"" + ",DepartureNormalSeatCount INTEGER NOT NULL  DEFAULT 0" + ", DepartureDeskSeatCount INTEGER NOT NULL  DEFAULT 0" + ", DepartureIsCancel INTEGER NOT NULL  DEFAULT 0" + ", DepartureBuyDueTime TEXT  NOT NULL  DEFAULT \"\"" + ",ReturnStationDEPTime TEXT  NOT NULL  DEFAULT \"\"" + ",ReturnStationARRTime TEXT  NOT NULL  DEFAULT \"\"" + ",ReturnComputerCode TEXT  NOT NULL  DEFAULT \"\"" + ",ReturnDate TEXT  NOT NULL  DEFAULT \"\"" + ",ReturnTrain TEXT  NOT NULL  DEFAULT \"\"" + ",ReturnNormalSeatCount INTEGER NOT NULL  DEFAULT 0" + ", ReturnDeskSeatCount INTEGER NOT NULL  DEFAULT 0" + ", ReturnIsCancel INTEGER NOT NULL  DEFAULT 0" + ", ReturnBuyDueTime TEXT  NOT NULL  DEFAULT \"\"" + ",PaymentStatus INTEGER NOT NULL  DEFAULT 0" + ", SeatStatus INTEGER NOT NULL  DEFAULT 0" + ", UpdateTime TEXT  NOT NULL  DEFAULT \"\"" + ",CreateTime Text NOT NULL  DEFAULT \"\"" + ", DepartureCarClass INTEGER NOT NULL  DEFAULT 0 " + ", ReturnCarClass Text NOT NULL  DEFAULT \"\"" + ", OrderType INTEGER NOT NULL  DEFAULT 0 " + ",OrderChannel INTEGER  NOT NULL  DEFAULT 0 " + ",InSameCar Text NOT NULL  DEFAULT \"\")";

		String CreateTicketPerson = "CREATE TABLE IF NOT EXISTS TicketPerson (PersonID TEXT PRIMARY KEY  NOT NULL DEFAULT \"\" " + ",IsPassport INTEGER NOT NULL  DEFAULT 0" + ", Nickname TEXT  NOT NULL  DEFAULT \"\"" + ",UpdateTime TEXT  NOT NULL  DEFAULT \"\"" + ",CreateTime TEXT  NOT NULL  DEFAULT \"\")";

		String CreateTicketPersonV = "CREATE TABLE IF NOT EXISTS TicketPersonV (PersonID TEXT PRIMARY KEY  NOT NULL DEFAULT \"\" " + ",IsPassport INTEGER NOT NULL  DEFAULT 0" + ", Nickname TEXT  NOT NULL  DEFAULT \"\"" + ",UpdateTime TEXT  NOT NULL  DEFAULT \"\"" + ",CreateTime TEXT  NOT NULL  DEFAULT \"\")";

		String CreateFavorites = "CREATE TABLE IF NOT EXISTS Favorites (FavoriteID  TEXT PRIMARY KEY  NOT NULL DEFAULT \"\" " + ",FavoriteType INTEGER NOT NULL  DEFAULT 0" + ", SearchType INTEGER NOT NULL  DEFAULT 0" + ", Train TEXT  NOT NULL  DEFAULT \"\"" + ",FromArea TEXT  NOT NULL  DEFAULT \"\"" + ",FromStation TEXT  NOT NULL  DEFAULT \"\"" + ",ToStation TEXT  NOT NULL  DEFAULT \"\"" + ",ToArea TEXT  NOT NULL  DEFAULT \"\"" + ",SearchIsExpress INTEGER NOT NULL  DEFAULT 0" + ", SearchDepartureTime TEXT  NOT NULL  DEFAULT \"\"" + ",SearchReturnTime TEXT  NOT NULL  DEFAULT \"\"" + ",LineDir INTEGER NOT NULL  DEFAULT 0" + ", UpdateTime TEXT  NOT NULL  DEFAULT \"\"" + ",CreateTime TEXT  NOT NULL  DEFAULT \"\")";

		// Each statement runs separately, so a failure stops the remaining creates and leaves the
		// earlier ones in place.
		db.execSQL(CreateCarclassInfo);
		db.execSQL(CreateStationInfo);
		db.execSQL(CreateStationAreaInfo);
		db.execSQL(CreateStationAreaMapping);
		db.execSQL(CreateTrainInfo);
		db.execSQL(CreateTrainTimeInfo);
		db.execSQL(CreateTrainDateInfo);
		db.execSQL(CreateStationSpacing);
		db.execSQL(CreateTicketOrderLog);
		db.execSQL(CreateTicketOrderDetail);
		db.execSQL(CreateTicketSeatsDetail);
		db.execSQL(CreateDiscountFares);
		db.execSQL(CreateTicketHistory);
		db.execSQL(CreateTicketPerson);
		db.execSQL(CreateTicketPersonV);
		db.execSQL(CreateFavorites);
	}

	/**
	 * Drops only the timetable, station, spacing and discount tables. CarClassInfo, tickets,
	 * orders, persons and favorites keep their rows.
	 */
	private void dropTable(SQLiteDatabase db) {
		// The vacuum flag is set before the first drop, so it is already on even if a later drop
		// throws.
		isNeedVACCUM = true;
		String DropStationInfo = "DROP TABLE IF EXISTS StationInfo";
		String DropStationAreaInfo = "DROP TABLE IF EXISTS StationAreaInfo";
		String DropStationAreaMapping = "DROP TABLE IF EXISTS StationAreaMapping";
		String DropTrainInfo = "DROP TABLE IF EXISTS TrainInfo";
		String DropTrainTimeInfo = "DROP TABLE IF EXISTS TrainTimeInfo";
		String DropTrainDateInfo = "DROP TABLE IF EXISTS TrainDateInfo";
		String DropStationSpacing = "DROP TABLE IF EXISTS StationSpacing";
		String DropDiscountFares = "DROP TABLE IF EXISTS DiscountFares";

		db.execSQL(DropStationInfo);
		db.execSQL(DropStationAreaInfo);
		db.execSQL(DropStationAreaMapping);
		db.execSQL(DropTrainInfo);
		db.execSQL(DropTrainTimeInfo);
		db.execSQL(DropTrainDateInfo);
		db.execSQL(DropStationSpacing);
		db.execSQL(DropDiscountFares);
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion,int newVersion) {
		// User info is cleared on every upgrade, whatever the old version, before any schema
		// change runs.
		WELVEBEXApplication.getUserInfoSingletonInstance().clearData();
		Log.d("version", "oldVersion =  " + oldVersion + "  newVersion = " + newVersion);
		// Exactly one step runs per upgrade, chosen by the old version alone. Every case ends in
		// break, so nothing falls through: going from 3 to the current version runs only
		// addTableColume. Versions outside 1 to 6 run no schema step.
		switch (oldVersion) {
		case 1:
			dropTable(database);
			break;
		// The drop must come before reCreate. CREATE TABLE IF NOT EXISTS would otherwise find the
		// old tables and keep their old columns.
		case 2:
			//清table重新建立
			dropTable(database);
			reCreate(database);
			break;
		case 3:
			addTableColume(database);
			break;
		case 4:
			alertTableColume(database);
			break;
		case 5:
			alertTableColumeV6(database);
			break;
		case 6:
			alertTablePK(database);
			break;
		}
	}

	// Copies the tables of the plain SQLite database into the encrypted one
	public void sqliteTOsqlcipher() {
		// Opens the plain database by its fixed name and version 7, the source for the copy below.
		NormalDBHelper myHelper = new NormalDBHelper(mContext, "RailwayV107", 7);
		android.database.sqlite.SQLiteDatabase normalDB = myHelper.getWritableDatabase();
		// The deletes and drops on the plain file run inside this one transaction. The inserts go
		// to the encrypted database, which is a separate connection outside it.
		normalDB.beginTransaction();
		try {
			// Each move checks its own table first, so a table that is already gone is skipped.
			// The method can run again after a partial copy.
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
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			normalDB.setTransactionSuccessful();
			normalDB.endTransaction();
			normalDB.close();
		}
	}

	/**
	 * Counts matching rows in sqlite_master. The name is bound as a parameter, and the lookup
	 * returns false when the count is zero or no row comes back.
	 */
	public synchronized boolean isTableExist(android.database.sqlite.SQLiteDatabase normalDB, String tableName) {
		boolean isExistTable;
		int nTblCount = 0;
		String sqlString = "SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name = ?";
		Cursor cursor = normalDB.rawQuery(sqlString, new String[] { tableName });
		// count(*) always yields a row. The check only guards the read.
		if (cursor.moveToFirst()) {
			nTblCount = cursor.getInt(0);
		}
		cursor.close();
		if (nTblCount <= 0) {
			isExistTable = false;
		} else {
			isExistTable = true;
		}
		return isExistTable;
	}

	/**
	 * Pattern shared by every move method: copy each row, then empty and drop the source table.
	 * Once the table is dropped, isTableExist returns false and a later run copies nothing.
	 */
	private void moveCarClassInfoConstant(android.database.sqlite.SQLiteDatabase normalDB) {
		// 把原始的SqlLite中的資料 搬到Sqlcipher中
		if (isTableExist(normalDB, "CarClassInfo")) {
			Cursor result = normalDB.rawQuery("SELECT * FROM CarClassInfo", null);
			if (result != null) {
				while (result.moveToNext()) {
					// The encrypted database is fetched with the key inside the loop, once for
					// each copied row.
					mTrainDataBase = getWritableDatabase(mSQLCipherKey);
					// INSERT OR REPLACE overwrites a row with the same CarClass, so copying twice
					// does not fail on the primary key. FareRate is read as a float.
					mTrainDataBase.execSQL("INSERT OR REPLACE INTO CarClassInfo (CarClass,ChineseName,EnglishName,HasDeskSeat,IsExpress,TrainType,FareRate,CreateTime) VALUES(?,?,?,?,?,?,?,?)", new Object[] { result.getString(result.getColumnIndex("CarClass")), result.getString(result.getColumnIndex("ChineseName")), result.getString(result.getColumnIndex("EnglishName")), result.getInt(result.getColumnIndex("HasDeskSeat")), result.getInt(result.getColumnIndex("IsExpress")), result.getInt(result.getColumnIndex("TrainType")), result.getFloat(result.getColumnIndex("FareRate")), result.getString(result.getColumnIndex("CreateTime")) });
				}
				// The source is removed only after the loop has read every row, so a cursor that
				// is still open never reads a dropped table.
				normalDB.execSQL("DELETE FROM CarClassInfo");
				normalDB.execSQL("DROP TABLE IF EXISTS CarClassInfo");
			}
			// The cursor is closed whether or not rows were copied.
			result.close();
		}
	}

	private void moveDiscountFaresConstant(android.database.sqlite.SQLiteDatabase normalDB) {
		if (isTableExist(normalDB, "DiscountFares")) {
			Cursor result = normalDB.rawQuery("SELECT * FROM DiscountFares", null);
			if (result != null) {
				while (result.moveToNext()) {
					mTrainDataBase = getWritableDatabase(mSQLCipherKey);
					// DiscountRate and TicketPrice are read as doubles to match the DOUBLE
					// columns. The other numbers are read as ints.
					mTrainDataBase.execSQL("INSERT OR REPLACE INTO DiscountFares (TrainDate,Train,Type,DiscountRate,FromStation,ToStation,TicketPrice,UpdateTime,CreateTime) VALUES(?,?,?,?,?,?,?,?,?)", new Object[] { result.getString(result.getColumnIndex("TrainDate")), result.getString(result.getColumnIndex("Train")), result.getInt(result.getColumnIndex("Type")), result.getDouble(result.getColumnIndex("DiscountRate")), result.getString(result.getColumnIndex("FromStation")), result.getString(result.getColumnIndex("ToStation")), result.getDouble(result.getColumnIndex("TicketPrice")), result.getString(result.getColumnIndex("UpdateTime")), result.getString(result.getColumnIndex("CreateTime")) });
				}
				normalDB.execSQL("DELETE FROM DiscountFares");
				normalDB.execSQL("DROP TABLE IF EXISTS DiscountFares");
			}
			result.close();

		}

	}

	private void moveFavoritesConstant(android.database.sqlite.SQLiteDatabase normalDB) {
		if (isTableExist(normalDB, "Favorites")) {
			Cursor result = normalDB.rawQuery("SELECT * FROM Favorites", null);
			if (result != null) {
				while (result.moveToNext()) {

					mTrainDataBase = getWritableDatabase(mSQLCipherKey);
					// The column list has 14 names, with 14 placeholders and 14 values in the same
					// order. Adding a column means changing all three together.
					mTrainDataBase.execSQL("INSERT OR REPLACE INTO Favorites (FavoriteID,FavoriteType,SearchType,Train,FromArea,FromStation,ToStation,ToArea,SearchIsExpress,SearchDepartureTime,SearchReturnTime,LineDir,UpdateTime,CreateTime) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[] { result.getString(result.getColumnIndex("FavoriteID")), result.getInt(result.getColumnIndex("FavoriteType")), result.getInt(result.getColumnIndex("SearchType")), result.getString(result.getColumnIndex("Train")), result.getString(result.getColumnIndex("FromArea")), result.getString(result.getColumnIndex("FromStation")), result.getString(result.getColumnIndex("ToStation")), result.getString(result.getColumnIndex("ToArea")), result.getInt(result.getColumnIndex("SearchIsExpress")), result.getString(result.getColumnIndex("SearchDepartureTime")), result.getString(result.getColumnIndex("SearchReturnTime")), result.getInt(result.getColumnIndex("LineDir")), result.getString(result.getColumnIndex("UpdateTime")), result.getString(result.getColumnIndex("CreateTime")) });
				}
				normalDB.execSQL("DELETE FROM Favorites");
				normalDB.execSQL("DROP TABLE IF EXISTS Favorites");
			}
			result.close();
		}

	}

	private void moveStationAreaInfoConstant(android.database.sqlite.SQLiteDatabase normalDB) {
		if (isTableExist(normalDB, "StationAreaInfo")) {
			Cursor result = normalDB.rawQuery("SELECT * FROM StationAreaInfo", null);
			if (result != null) {
				while (result.moveToNext()) {
					mTrainDataBase = getWritableDatabase(mSQLCipherKey);
					// MainStation comes last here, matching the column order in
					// CreateStationAreaInfo.
					mTrainDataBase.execSQL("INSERT OR REPLACE INTO StationAreaInfo (Area,IsSubline,ChineseName,EnglishName,CreateTime,MainStation) VALUES(?,?,?,?,?,?)", new Object[] { result.getString(result.getColumnIndex("Area")), result.getInt(result.getColumnIndex("IsSubline")), result.getString(result.getColumnIndex("ChineseName")), result.getString(result.getColumnIndex("EnglishName")), result.getString(result.getColumnIndex("CreateTime")), result.getString(result.getColumnIndex("MainStation")) });
				}
				normalDB.execSQL("DELETE FROM StationAreaInfo");
				normalDB.execSQL("DROP TABLE IF EXISTS StationAreaInfo");
			}
			result.close();
		}
	}

}
