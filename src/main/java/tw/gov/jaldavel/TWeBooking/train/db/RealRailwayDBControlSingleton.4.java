package tw.gov.jaldavel.TWeBooking.train.db;
import android.database.SQLException;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import net.sqlcipher.database.SQLiteDatabase;
import tw.gov.jaldavel.TWeBooking.train.data.CarClassInfo;
import tw.gov.jaldavel.TWeBooking.train.data.DiscountFaresData;
import tw.gov.jaldavel.TWeBooking.train.data.StationAreaInfo;
import tw.gov.jaldavel.TWeBooking.train.data.StationAreaMapping;
import tw.gov.jaldavel.TWeBooking.train.data.StationInfo;
import tw.gov.jaldavel.TWeBooking.train.data.StationSpacing;
import tw.gov.jaldavel.TWeBooking.train.data.TicketOrderLog;
import tw.gov.jaldavel.TWeBooking.train.data.TrainDateInfo;
import tw.gov.jaldavel.TWeBooking.train.data.TrainInfo;
import tw.gov.jaldavel.TWeBooking.train.data.TrainTimeInfo;

/**
 * Single helper for the app's encrypted train database, opened through SQLiteAssetHelper with the
 * SQLCipher key in mSQLCipherKey. Every insert method is synchronized, so writes through one
 * instance never interleave.
 */
public class RealRailwayDBControlSingleton extends SQLiteAssetHelper {

    /**
     * Shared instance. close() only closes mTrainDataBase while this is set.
     */
    private static RealRailwayDBControlSingleton instance;

    /**
     * Handle used by every method. The insert methods reassign it before each write, so it holds
     * whatever getWritableDatabase last returned.
     */
    private SQLiteDatabase mTrainDataBase;

    /**
     * Key passed to getWritableDatabase on each insert. It must match the key the database file
     * was created with, or opening it fails and the insert returns false.
     */
    private String mSQLCipherKey = "";

    // Creates the database tables for the local SQLite database.
    public void rebuildTable() {

        // Create the CarClassInfo table
        mTrainDataBase.execSQL(
                "CREATE TABLE IF NOT EXISTS CarClassInfo (" +
                        "CarClass TEXT PRIMARY KEY  NOT NULL DEFAULT \"\" ," +
                        "ChineseName TEXT  NOT NULL  DEFAULT \"\"," +
                        "EnglishName TEXT  NOT NULL  DEFAULT \"\"," +
                        "HasDeskSeat INTEGER NOT NULL  DEFAULT 0, " +
                        "IsExpress INTEGER NOT NULL  DEFAULT 0, " +
                        "TrainType INTEGER NOT NULL  DEFAULT 0, " +
                        "FareRate NUMERIC NOT NULL  DEFAULT 0, " +
                        "CreateTime TEXT  NOT NULL  DEFAULT \"\"" +
                        ")"
        );
        // Create the StationInfo table
        mTrainDataBase.execSQL(
                "CREATE TABLE IF NOT EXISTS StationInfo (" +
                        "Station TEXT PRIMARY KEY  NOT NULL DEFAULT \"\" ," +
                        "BookingCode TEXT  NOT NULL  DEFAULT \"\"," +
                        "ChineseName TEXT  NOT NULL  DEFAULT \"\"," +
                        "EnglishName TEXT  NOT NULL  DEFAULT \"\"," +
                        "CreateTime TEXT  NOT NULL  DEFAULT \"\"," +
                        "Location TEXT  NOT NULL  DEFAULT \"\"," +
                        "Address TEXT  NOT NULL  DEFAULT \"\"," +
                        "EnglishAddress TEXT  NOT NULL  DEFAULT \"\"," +
                        "Phone TEXT  NOT NULL  DEFAULT \"\"" +
                        ")"
        );
        // Create the StationAreaInfo table
        mTrainDataBase.execSQL(
                "CREATE TABLE IF NOT EXISTS StationAreaInfo (" +
                        "Area TEXT PRIMARY KEY  NOT NULL DEFAULT \"\" ," +
                        "IsSubline INTEGER NOT NULL  DEFAULT 0, " +
                        "ChineseName TEXT  NOT NULL  DEFAULT \"\"," +
                        "EnglishName TEXT  NOT NULL  DEFAULT \"\"," +
                        "CreateTime TEXT  NOT NULL  DEFAULT \"\"," +
                        "MainStation TEXT  NOT NULL  DEFAULT \"\"" +
                        ")"
        );
        // Create the StationAreaMapping table
        mTrainDataBase.execSQL(
                "CREATE TABLE IF NOT EXISTS StationAreaMapping (" +
                        "Area TEXT  NOT NULL DEFAULT \"\" ," +
                        "Station TEXT  NOT NULL  DEFAULT \"\"," +
                        "StationOrder INTEGER NOT NULL  DEFAULT 0, " +
                        "CreateTime TEXT  NOT NULL  DEFAULT \"\" , " +
                        "PRIMARY KEY (Area, Station)" +
                        ")"
        );
        // Create the TrainInfo table
        mTrainDataBase.execSQL(
                "CREATE TABLE IF NOT EXISTS TrainInfo (" +
                        "TrainID TEXT PRIMARY KEY  NOT NULL DEFAULT \"\" ," +
                        "TrainVersion INTEGER NOT NULL  DEFAULT 0, " +
                        "CreateTime TEXT  NOT NULL  DEFAULT \"\"," +
                        "Train TEXT  NOT NULL  DEFAULT \"\"," +
                        "CarClass TEXT  NOT NULL  DEFAULT \"\"," +
                        "Route TEXT  NOT NULL  DEFAULT \"\"," +
                        "Line INTEGER NOT NULL  DEFAULT 0, " +
                        "LineDir INTEGER NOT NULL  DEFAULT 0, " +
                        "OverNightStn TEXT  NOT NULL  DEFAULT \"\"," +
                        "Cripple INTEGER NOT NULL  DEFAULT 0, " +
                        "Package INTEGER NOT NULL  DEFAULT 0, " +
                        "Dinning INTEGER NOT NULL  DEFAULT 0, " +
                        "Type INTEGER NOT NULL  DEFAULT 0, " +
                        "Note TEXT  NOT NULL  DEFAULT \"\"" +
                        ")"
        );
        // Create the TrainTimeInfo table
        mTrainDataBase.execSQL(
                "CREATE TABLE IF NOT EXISTS TrainTimeInfo (" +
                        "TrainID TEXT  NOT NULL DEFAULT \"\" ," +
                        "Station TEXT  NOT NULL  DEFAULT \"\"," +
                        "DEPTime TEXT  NOT NULL  DEFAULT \"\"," +
                        "ARRTime TEXT  NOT NULL  DEFAULT \"\"," +
                        "StationOrder INTEGER NOT NULL  DEFAULT 0, " +
                        "Route TEXT  NOT NULL  DEFAULT \"\"," +
                        "OverNight INTEGER NOT NULL  DEFAULT 0, " +
                        "PRIMARY KEY (TrainID, Station, DEPTime)" +
                        ")"
        );
        // Create the TrainDateInfo table
        mTrainDataBase.execSQL(
                "CREATE TABLE IF NOT EXISTS TrainDateInfo (" +
                        "TrainID TEXT NOT NULL DEFAULT \"\" ," +
                        "Train TEXT NOT NULL DEFAULT \"\" ," +
                        "TrainDate TEXT  NOT NULL  DEFAULT \"\", " +
                        "PRIMARY KEY(TrainDate, Train)" +
                        ")"
        );
        // Create the StationSpacing table
        mTrainDataBase.execSQL(
                "CREATE TABLE StationSpacing (" +
                        "FromStation TEXT NOT NULL DEFAULT \"\" ," +
                        "ToStation TEXT  NOT NULL  DEFAULT \"\"," +
                        "LineDir INTEGER NOT NULL  DEFAULT 0, " +
                        "Distance DOUBLE NOT NULL  DEFAULT 0, TzeChiangPrice INTEGER NOT NULL  DEFAULT 0, " +
                        "ChuKuangPrice INTEGER NOT NULL  DEFAULT 0, FuHsingPrice INTEGER NOT NULL  DEFAULT 0, " +
                        "OrdinaryPrice INTEGER NOT NULL  DEFAULT 0," +
                        "PRIMARY KEY(FromStation, ToStation, LineDir)" +
                        ")"
        );
        // Create the Ticket Order Log table
        mTrainDataBase.execSQL(
                "CREATE TABLE IF NOT EXISTS TicketOrderLog (" +
                        "TicketID TEXT PRIMARY KEY  NOT NULL DEFAULT \"\" ," +
                        "OrderNo TEXT  NOT NULL  DEFAULT \"\"," +
                        "TotalPrice INTEGER NOT NULL  DEFAULT 0, " +
                        "CreditCardNumber TEXT  NOT NULL  DEFAULT \"\"," +
                        "AuthCode TEXT  NOT NULL  DEFAULT \"\"," +
                        "UpdateTime TEXT  NOT NULL  DEFAULT \"\"," +
                        "CreateTime TEXT  NOT NULL  DEFAULT \"\"" +
                        ")"
        );
        // Create the Ticket Order Detail table
        mTrainDataBase.execSQL(
                "CREATE TABLE IF NOT EXISTS TicketOrderDetail (" +
                        "OrderNo TEXT  NOT NULL  DEFAULT \"\"," +
                        "ScheduleType INTEGER NOT NULL  DEFAULT 0," +
                        "TicketKind INTEGER NOT NULL  DEFAULT 0," +
                        "UnitPrice INTEGER NOT NULL  DEFAULT 0," +
                        "Quantity INTEGER NOT NULL  DEFAULT 0," +
                        "TotalPrice INTEGER NOT NULL  DEFAULT 0," +
                        "CreateTime TEXT  NOT NULL  DEFAULT \"\", " +
                        "PRIMARY KEY (OrderNo, ScheduleType, TicketKind)" +
                        ")"
        );
        // Create the Ticket Seats Detail table
        mTrainDataBase.execSQL(
                "CREATE TABLE IF NOT EXISTS TicketSeatsDetail (" +
                        "TicketID TEXT  NOT NULL  DEFAULT \"\"," +
                        "GoOrBack INTEGER NOT NULL  DEFAULT 0," +
                        "CarNumber TEXT  NOT NULL  DEFAULT \"\"," +
                        "SeatNumber TEXT  NOT NULL  DEFAULT \"\"," +
                        "CreateTime TEXT  NOT NULL  DEFAULT \"\", " +
                        "PRIMARY KEY (TicketID, GoOrBack, CarNumber, SeatNumber)" +
                        ")"
        );
        // Create the Discount Fares table
        mTrainDataBase.execSQL(
                "CREATE TABLE IF NOT EXISTS DiscountFares (" +
                        "TrainDate TEXT  NOT NULL  DEFAULT \"\"," +
                        "Train TEXT  NOT NULL  DEFAULT \"\"," +
                        "Type INTEGER  NOT NULL  DEFAULT 0," +
                        "DiscountRate DOUBLE  NOT NULL  DEFAULT 0," +
                        "FromStation TEXT  NOT NULL  DEFAULT \"\"," +
                        "ToStation TEXT  NOT NULL  DEFAULT \"\"," +
                        "TicketPrice DOUBLE  NOT NULL  DEFAULT 0," +
                        "UpdateTime TEXT  NOT NULL  DEFAULT \"\"," +
                        "CreateTime TEXT  NOT NULL  DEFAULT \"\", " +
                        "PRIMARY KEY (TrainDate, Train)" +
                        ")"
        );

        // Create the Ticket History table
        mTrainDataBase.execSQL(
                "CREATE TABLE IF NOT EXISTS TicketHistory (" +

                        "TicketID  TEXT PRIMARY KEY  NOT NULL DEFAULT \"\" ," +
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
                        "DepartureCarClass INTEGER NOT NULL  DEFAULT 0 , " +
                        "ReturnCarClass Text NOT NULL  DEFAULT \"\", " +
                        "OrderType INTEGER NOT NULL  DEFAULT 0 ," +
                        "OrderChannel INTEGER  NOT NULL  DEFAULT 0 ," +
                        "InSameCar Text NOT NULL  DEFAULT \"\"" +

                        ")"
        );

        // Create the Ticket Person table
        mTrainDataBase.execSQL(
                "CREATE TABLE IF NOT EXISTS TicketPerson (" +

                        "PersonID TEXT PRIMARY KEY  NOT NULL DEFAULT \"\" ," +
                        "IsPassport INTEGER NOT NULL  DEFAULT 0, " +
                        "Nickname TEXT  NOT NULL  DEFAULT \"\"," +
                        "UpdateTime TEXT  NOT NULL  DEFAULT \"\"," +
                        "CreateTime TEXT  NOT NULL  DEFAULT \"\"" +

                        ")"
        );

        // Create the Favorites table
        mTrainDataBase.execSQL(
                "CREATE TABLE IF NOT EXISTS Favorites (" +

                        "FavoriteID  TEXT PRIMARY KEY  NOT NULL DEFAULT \"\" ," +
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
                        "CreateTime TEXT  NOT NULL  DEFAULT \"\"" +

                        ")"
        );

    }

    // Clears the timetable and fare tables, then compacts the database.
    public void deleteCarInfoTable() {
        // Only the timetable and fare tables are emptied here. Stations, areas, car classes,
        // tickets, persons and favorites keep their rows. The tables themselves stay, so the
        // insert methods can refill them without rebuildTable.
        mTrainDataBase.execSQL("DELETE FROM StationSpacing");
        mTrainDataBase.execSQL("DELETE FROM TrainInfo");
        mTrainDataBase.execSQL("DELETE FROM TrainTimeInfo");
        mTrainDataBase.execSQL("DELETE FROM TrainDateInfo");
        mTrainDataBase.execSQL("DELETE FROM DiscountFares");
        // VACUUM rebuilds the file to give back the pages freed by the deletes above. SQLite
        // rejects VACUUM inside an open transaction, so this method must not be called from within
        // one.
        mTrainDataBase.execSQL("VACUUM");
    }

    // Applies schema changes when upgrading from an older database version
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Only an upgrade from version 1 changes the schema. Every other old version falls through
        // to default with no change, so a later schema change needs its own case here.
        switch (oldVersion) {
            case 1:
                // This drops TrainTimeInfo, so every stored stop time is lost. The table stays
                // empty until insertTrainTimeInfo fills it again.
                alertTablePK(db);
                break;
            default:
                break;
        }
    }

    /**
     * Closes the database.
     */
    @Override
    public synchronized void close() {
        // The check is on the shared instance, not on mTrainDataBase. Any later insert reopens the
        // database through getWritableDatabase.
        if (instance != null) {
            mTrainDataBase.close();
        }
    }

    /**
     * Does nothing and always returns false.
     */
    public boolean clearDB() {
        // No table is touched. Callers get false whatever the database holds.
        return false;
    }

    /**
     * Recreates the TrainTimeInfo table with the new primary key when an upgrade changes it.
     */
    private void alertTablePK(SQLiteDatabase db) {
        // The table is dropped instead of altered because SQLite cannot change a primary key in
        // place. Dropping it first lets the CREATE below apply the new key, since IF NOT EXISTS
        // would otherwise keep the old table.
        db.execSQL("DROP TABLE IF EXISTS TrainTimeInfo");

        // The key (TrainID, Station, DEPTime) is the same as in rebuildTable. Both definitions
        // must be changed together, or fresh installs and upgraded installs end up with different
        // keys.
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS TrainTimeInfo (" +
                        "TrainID TEXT  NOT NULL DEFAULT \"\" ," +
                        "Station TEXT  NOT NULL  DEFAULT \"\"," +
                        "DEPTime TEXT  NOT NULL  DEFAULT \"\"," +
                        "ARRTime TEXT  NOT NULL  DEFAULT \"\"," +
                        "StationOrder INTEGER NOT NULL  DEFAULT 0, " +
                        "Route TEXT  NOT NULL  DEFAULT \"\"," +
                        "OverNight INTEGER NOT NULL  DEFAULT 0, " +
                        "PRIMARY KEY (TrainID, Station, DEPTime)" +
                        ")"
        );
    }

    /**
     * Insert Car Class Info data.
     */
    public synchronized boolean insertCarClassInfo(CarClassInfo data) {
        // This stays false unless execSQL returns normally. Any exception is printed and
        // swallowed, so callers see only the boolean.
        boolean isSuccess = false;

        // Rows sharing the primary key CarClass are replaced whole. Columns not in the list fall
        // back to their DEFAULT values.
        try {
            // Database is closed elsewhere, so it must be re-opened here
            mTrainDataBase = getWritableDatabase(mSQLCipherKey);
            // Insert or update the data if it exists
            mTrainDataBase.execSQL(
                    "INSERT OR REPLACE INTO CarClassInfo (CarClass,ChineseName,EnglishName,HasDeskSeat,IsExpress,TrainType,FareRate,CreateTime) VALUES(?,?,?,?,?,?,?,?)",
                    new Object[]{
                            data.getCarClass(), data.getChineseName(), data.getEnglishName(), data.getHasDeskSeat(), data.getIsExpress(), data.getTrainType(), data.getFareRate(), data.getCreateTime()
                    });
            // This is reached only after the write has finished, so true means the row is stored.
            isSuccess = true;
        } catch (SQLException sqlException) {
            // The SQLException caught here is android.database.SQLException. Whatever SQLCipher
            // throws instead is handled by the general catch below, with the same outcome.
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On any failure this returns false and nothing is thrown.
        return isSuccess;
    }

    /**
     * Insert Station Info.
     */
    public synchronized boolean insertStationInfo(StationInfo data) {
        // Same pattern as insertCarClassInfo, keyed on Station. The nine values must stay in the
        // same order as the nine columns named in the statement.
        boolean isSuccess = false;

        try {
            // Database is closed elsewhere, so it must be re-opened here
            mTrainDataBase = getWritableDatabase(mSQLCipherKey);
            // Insert or update the data if it exists
            mTrainDataBase.execSQL(
                    "INSERT OR REPLACE INTO StationInfo (Station,BookingCode,ChineseName,EnglishName,CreateTime,Location,Address,EnglishAddress,Phone) VALUES(?,?,?,?,?,?,?,?,?)",
                    new Object[]{
                            data.getStation(), data.getBookingCode(), data.getChineseName(), data.getEnglishName(), data.getCreateTime(),
                            data.getLocation(), data.getAddress(), data.getEnglishAddress(), data.getPhone()
                    });

            // Set only after the replace has finished.
            isSuccess = true;
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSuccess;
    }

    /**
     * Insert Station Area Info Data.
     */
    public synchronized boolean insertStationAreaInfo(StationAreaInfo data) {
        // Keyed on Area. A second call with the same Area overwrites IsSubline, the names and
        // MainStation.
        boolean isSuccess = false;

        try {
            // Database is closed elsewhere, so it must be re-opened here
            mTrainDataBase = getWritableDatabase(mSQLCipherKey);
            // Insert or update the data if it exists
            mTrainDataBase.execSQL(
                    "INSERT OR REPLACE INTO StationAreaInfo (Area,IsSubline,ChineseName,EnglishName,CreateTime,MainStation) VALUES(?,?,?,?,?,?)",
                    new Object[]{
                            data.getArea(), data.getIsSubline(), data.getChineseName(), data.getEnglishName(), data.getCreateTime(), data.getMainStation()
                    });

            // Set only after the replace has finished.
            isSuccess = true;
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSuccess;
    }

    /**
     * Insert Station Area Mapping data.
     */
    public synchronized boolean insertStationAreaMapping(StationAreaMapping data) {
        // The key is (Area, Station), so one station can belong to several areas. Repeating the
        // same pair replaces its StationOrder and CreateTime.
        boolean isSuccess = false;

        try {
            // Database is closed elsewhere, so it must be re-opened here
            mTrainDataBase = getWritableDatabase(mSQLCipherKey);
            // Insert or update the data if it exists
            mTrainDataBase.execSQL(
                    "INSERT OR REPLACE INTO StationAreaMapping (Area,Station,StationOrder,CreateTime) VALUES(?,?,?,?)",
                    new Object[]{
                            data.getArea(), data.getStation(), data.getStationOrder(), data.getCreateTime()
                    });

            // Set only after the replace has finished.
            isSuccess = true;
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSuccess;
    }

    /**
     * Insert Discount fares data.
     */
    public synchronized boolean insertTrainInfo(DiscountFaresData data) {
        // This writes into DiscountFares. The key there is (TrainDate, Train), so a train keeps
        // one row per date. For example, inserting train 123 on one date for stations A to B, then
        // again for B to C, leaves only the B to C row.
        boolean isSuccess = false;

        try {
            // Database is closed elsewhere, so it must be re-opened here
            mTrainDataBase = getWritableDatabase(mSQLCipherKey);
            // Insert or update the data if it exists
            mTrainDataBase.execSQL(
                    "INSERT OR REPLACE INTO DiscountFares (TrainDate,Train,Type,DiscountRate,FromStation,ToStation,TicketPrice,UpdateTime,CreateTime) VALUES(?,?,?,?,?,?,?,?,?)",
                    new Object[]{
                            data.getTrainDate(), data.getTrain(), data.getType(), data.getDiscountRate(), data.getFromStation(), data.getToStation(), data.getTicketPrice(), data.getUpdateTime(), data.getCreateTime()
                    });
            // Set only after the replace has finished.
            isSuccess = true;

        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Insert TrainInfo data.
     */
    public synchronized boolean insertDiscountFares(TrainInfo data) {
        // This writes into TrainInfo, keyed on TrainID. A row with an existing TrainID replaces
        // the stored one, including its TrainVersion.
        boolean isSuccess = false;

        try {
            // Database is closed elsewhere, so it must be re-opened here
            mTrainDataBase = getWritableDatabase(mSQLCipherKey);
            // Insert or update the data if it exists
            mTrainDataBase.execSQL(
                    "INSERT OR REPLACE INTO TrainInfo (TrainID,TrainVersion,CreateTime,Train,CarClass,Route,Line,LineDir,OverNightStn,Cripple,Package,Dinning,Type,Note) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                    new Object[]{
                            data.getTrainID(), data.getTrainVersion(), data.getCreateTime(), data.getTrain(), data.getCarClass(), data.getRoute(), data.getLine(), data.getLineDir(),
                            data.getOverNightStn(), data.getCripple(), data.getPackage(), data.getDinning(), data.getType(), data.getNote()
                    });
            // Set only after the replace has finished.
            isSuccess = true;

        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSuccess;

    }

    /**
     * Insert TrainTimeInfo Data.
     */
    public synchronized boolean insertTrainTimeInfo(TrainTimeInfo data) {
        // The key (TrainID, Station, DEPTime) keeps two stops at the same station with different
        // departure times as separate rows. Only an exact repeat of all three replaces a row.
        boolean isSuccess = false;

        try {
            // Database is closed elsewhere, so it must be re-opened here
            mTrainDataBase = getWritableDatabase(mSQLCipherKey);
            // Insert or update the data if it exists
            mTrainDataBase.execSQL(
                    "INSERT OR REPLACE INTO TrainTimeInfo (TrainID,Station,DEPTime,ARRTime,StationOrder,Route,OverNight) VALUES(?,?,?,?,?,?,?)",
                    new Object[]{
                            data.getTrainID(), data.getStation(), data.getDEPTime(), data.getARRTime(), data.getStationOrder(), data.getRoute(), data.getOverNight()
                    });
            // Set only after the replace has finished.
            isSuccess = true;

        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSuccess;
    }

    /**
     * Insert TrainDateInfo data.
     */
    public synchronized boolean insertTrainDateInfo(TrainDateInfo data) {
        // The key is (TrainDate, Train), not TrainID. A second TrainID for the same train number
        // and date replaces the first row.
        boolean isSuccess = false;

        try {
            // Database is closed elsewhere, so it must be re-opened here
            mTrainDataBase = getWritableDatabase(mSQLCipherKey);
            // Insert or update the data if it exists
            mTrainDataBase.execSQL(
                    "INSERT OR REPLACE INTO TrainDateInfo (TrainID,Train,TrainDate) VALUES(?,?,?)",
                    new Object[]{
                            data.getTrainID(), data.getTrain(), data.getTrainDate()
                    });
            // Set only after the replace has finished.
            isSuccess = true;

        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSuccess;
    }

    /**
     * Insert StationSpacing data.
     */
    public synchronized boolean insertStationSpacing(StationSpacing data) {
        // The key (FromStation, ToStation, LineDir) stores each direction separately. A then B and
        // B then A are different rows, and the same pair with a different LineDir is a new row
        // too.
        boolean isSuccess = false;

        try {
            // Database is closed elsewhere, so it must be re-opened here
            mTrainDataBase = getWritableDatabase(mSQLCipherKey);
            // Insert or update the data if it exists
            mTrainDataBase.execSQL(
                    "INSERT OR REPLACE INTO StationSpacing (FromStation,ToStation,LineDir,Distance,TzeChiangPrice,ChuKuangPrice,FuHsingPrice,OrdinaryPrice) VALUES(?,?,?,?,?,?,?,?)",
                    new Object[]{
                            data.getFromStation(), data.getToStation(), data.getLineDir(), data.getDistance(), data.getTzeChiang(), data.getChuKuang(), data.getFuHsing(), data.getFastLocal()
                    });
            // Set only after the replace has finished.
            isSuccess = true;
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSuccess;
    }

    /**
     * Insert TicketOrderLog data.
     */
    public synchronized boolean insertTicketOrderLog(TicketOrderLog data) {
        // Keyed on TicketID. Logging the same ticket again replaces OrderNo, TotalPrice,
        // CreditCardNumber, AuthCode and both times.
        boolean isSuccess = false;

        try {
            // Database is closed elsewhere, so it must be re-opened here
            mTrainDataBase = getWritableDatabase(mSQLCipherKey);
            // Insert or update the data if it exists
            mTrainDataBase.execSQL(
                    "INSERT OR REPLACE INTO TicketOrderLog (TicketID,OrderNo,TotalPrice,CreditCardNumber,AuthCode,UpdateTime,CreateTime) VALUES(?,?,?,?,?,?,?)",
                    new Object[]{
                            data.getTicketID(), data.getOrderNo(), data.getTotalPrice(), data.getCreditCardNumber(), data.getAuthCode(), data.getUpdateTime(), data.getCreateTime()
                    });
            // Set only after the replace has finished.
            isSuccess = true;
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On any failure this returns false and nothing is thrown.
        return isSuccess;
    }

}
