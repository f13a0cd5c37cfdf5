package tw.gov.jaldavel.TWeBooking.train.db;

import android.content.Context;
import android.os.Build;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;
import tw.gov.jaldavel.TWeBooking.ecp.db.KeyControl;
import tw.gov.jaldavel.TWeBooking.ecp.db.KeyStoreHelper;

public class RailwayDBControlSingleton extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "NewRailwayV107";
    private static final int DATABASE_VERSION = 7;
    /**
     * SQLite's default limit on bound parameters per statement. Bulk inserts built from the UNION
     * templates must stay under it. For example, CarClassInfo rows bind 8 values each, so one
     * statement can hold at most 999 / 8 = 124 rows.
     */
    private static final int MAX_HOST_PARAMETER_SIZE = 999;
    /**
     * This fragment is appended to a query and adds one extra bound value, the IsExpress flag.
     * That value must come after all of the base query's parameters.
     */
    private static final String OPTION_CONDITION_FOR_ISEXPRESS_FROM_CARCLASS = " AND CarClass IN (SELECT CarClass FROM CarClassInfo WHERE IsExpress=?)";
    /**
     * This name differs from DATABASE_NAME, so it refers to a separate database file from the one
     * this helper opens.
     */
    private static final String ORIGINAL_DATABASE_NAME = "RailwayV107";
    /**
     * Five parameters in this order: train date, departure station, earliest departure time, train
     * date again, arrival station. A train qualifies only if it runs on that date and stops at
     * both stations. It must also reach the departure station earlier in its StationOrder than the
     * arrival station, so trains running the opposite way are dropped.
     */
    private static final String SELECT_ALL_BUY_TICKET_INFO_STEP1 = "SELECT TrainID,TrainVersion,CreateTime,Train,CarClass,Route,Line,LineDir,OverNightStn,Cripple,Package,Dinning,Type,Note FROM TrainInfo WHERE TrainID IN (SELECT D.TrainID FROM (SELECT TrainID, StationOrder FROM TrainTimeInfo WHERE TrainID IN( SELECT TrainID FROM TrainDateInfo WHERE TrainDate=?) AND Station=? AND DEPTime >= ?) AS D, (SELECT TrainID, StationOrder FROM TrainTimeInfo WHERE TrainID IN( SELECT TrainID FROM TrainDateInfo WHERE TrainDate=? ) AND Station=?) AS R WHERE D.TrainID=R.TrainID AND D.StationOrder < R.StationOrder) ";
    /**
     * This is the second step after STEP1. It is run once per TrainID from STEP1, with the station
     * to read that train's time row at a single stop.
     */
    private static final String SELECT_ALL_BUY_TICKET_INFO_STEP2 = "SELECT TrainID,Station,DEPTime,ARRTime,StationOrder,Route,OverNight FROM TrainTimeInfo WHERE Station=? AND TrainID=? ";
    private static final String SELECT_ALL_TRAIN_TIME_INFO_BY_STATION_AND_TRAIN = "SELECT TrainID,Station,DEPTime,ARRTime,StationOrder,Route,OverNight FROM TrainTimeInfo WHERE TrainID IN( SELECT TrainID FROM TrainInfo WHERE Train=? ) AND Station=? ";
    /**
     * StationOrder gives the stops in travel order, so the rows read as the train's route from
     * first stop to last.
     */
    private static final String SELECT_ALL_TRAIN_TIME_INFO_BY_TRAINID = "SELECT TrainID,Station,DEPTime,ARRTime,StationOrder,Route,OverNight FROM TrainTimeInfo WHERE TrainID=? ORDER BY StationOrder";
    private static final String SELECT_MAINSTATION_NAME_FROM_TABLE_NAME_OF_STATION_AREA_INFO = "SELECT ChineseName FROM StationAreaInfo,StationInfo WHERE MainStation=Station AND Area=? ";
    private static final String SELECT_MAINSTATION_NAME_FROM_TABLE_NAME_OF_STATION_AREA_INFO_US = "SELECT EnglishName FROM StationAreaInfo,StationInfo WHERE MainStation=Station AND Area=? ";
    private static final String SELECT_STATION_FROM_TABLE_NAME_OF_STATION_AREA_MAPPING = "SELECT Station FROM StationInfo,StationAreaMapping WHERE Station=Station AND Area=? ORDER BY StationOrder ASC";
    private static final String SELECT_STATION_NAME_FROM_TABLE_NAME_OF_STATION_AREA_MAPPING = "SELECT ChineseName FROM StationInfo,StationAreaMapping WHERE Station=Station AND Area=? ORDER BY StationOrder ASC";
    private static final String SELECT_STATION_NAME_FROM_TABLE_NAME_OF_STATION_AREA_MAPPING_US = "SELECT EnglishName FROM StationInfo,StationAreaMapping WHERE Station=Station AND Area=? ORDER BY StationOrder ASC";
    /**
     * Parameters are bound in this order: IsExpress, train date, station, line direction, then a
     * lower bound that ARRTime must exceed. Results come back in arrival-time order.
     */
    private static final String SELECT_TRAIN = "SELECT TrainID,Train,CarClass,Line,OverNightStn,Cripple,Package,Dinning,Type,Note,DEPTime,ARRTime,StationOrder,OverNight FROM TrainTimeInfo,TrainInfo WHERE TrainID=TrainID AND CarClass in (SELECT CarClass FROM CarClassInfo WHERE IsExpress=?) AND TrainID in (SELECT TrainID FROM TrainDateInfo WHERE TrainDate=?) AND Station=?  AND LineDir=? AND ARRTime>? ORDER BY ARRTime";
    private static final String SELECT_TRAINID_PROCESS_STATION_TOP1 = "SELECT Station,ARRTime,DEPTime FROM TrainTimeInfo WHERE TrainID = (Select TrainID From TrainDateInfo WHERE Train=?)  ORDER BY StationOrder";
    /**
     * Several TrainIDs can share one train number. ORDER BY CreateTime DESC with LIMIT 0,1 keeps
     * only the most recently created one that runs on the given date.
     */
    private static final String SELECT_TRAIN_BY_TRAIN = "SELECT TrainID,Train,CarClass,Line,LineDir,OverNightStn,Cripple,Package,Dinning,Type,Note,DEPTime,ARRTime,StationOrder,OverNight FROM TrainTimeInfo,TrainInfo WHERE TrainID=TrainID AND Train=? AND TrainID in (SELECT TrainID FROM TrainDateInfo WHERE TrainDate=?) ORDER BY CreateTime DESC LIMIT 0,1";
    private static final String SELECT_TRAIN_BY_TRAIN_FIRST = "SELECT TrainID,Train,CarClass,Line,LineDir,OverNightStn,Cripple,Package,Dinning,Type,Note,DEPTime,ARRTime,StationOrder,OverNightFROM TrainTimeInfo,TrainInfoWHERE TrainID=TrainID AND Train=? AND TrainID in (SELECT TrainID FROM TrainDateInfo) ORDER BY CreateTime DESC LIMIT 0,1";
    private static final String SELECT_TRAIN_ISEXPRESS_BY_TRAIN = "SELECT IsExpress From CarClassInfo WHERE CarClass in (SELECT CarClass FROM TrainInfo WHERE Train=?)";
    /**
     * This query binds the same values as SELECT_TRAIN except IsExpress, so it has one fewer
     * parameter. It filters on DEPTime instead of ARRTime, but still sorts by ARRTime.
     */
    private static final String SELECT_TRAIN_NOT_CARE_EXPRESS = "SELECT TrainID,Train,CarClass,Line,OverNightStn,Cripple,Package,Dinning,Type,Note,DEPTime,ARRTime,StationOrder,OverNight FROM TrainTimeInfo,TrainInfo WHERE TrainID=TrainID AND CarClass in (SELECT CarClass FROM CarClassInfo) AND TrainID in (SELECT TrainID FROM TrainDateInfo WHERE TrainDate=?) AND Station=?  AND LineDir=? AND DEPTime>? ORDER BY ARRTime";
    private static final String SELECT_TRAIN_PROCESS_STATION = "SELECT ChineseName,ARRTime,DEPTime FROM TrainTimeInfo,StationInfo WHERE Station=Station AND TrainID = ? ORDER BY StationOrder";
    private static final String SELECT_TRAIN_PROCESS_STATION_US = "SELECT EnglishName,ARRTime,DEPTime FROM TrainTimeInfo,StationInfo WHERE Station=Station AND TrainID = ? ORDER BY StationOrder";
    /**
     * Parameters are bound as train number first, then train date.
     */
    private static final String SELECT_TRAIN_PROCESS_STATION_WITH_DATE = "SELECT ChineseName,ARRTime,DEPTime FROM TrainTimeInfo,StationInfo WHERE Station=Station AND TrainID in (Select TrainID From TrainInfo WHERE Train=?) AND TrainID in (Select TrainID From TrainDateInfo WHERE TrainDate=?)  ORDER BY StationOrder";
    private static final String SELECT_TRAIN_PROCESS_STATION_WITH_DATE_US = "SELECT EnglishName,ARRTime,DEPTime FROM TrainTimeInfo,StationInfo WHERE Station=Station AND TrainID in (Select TrainID From TrainInfo WHERE Train=?) AND TrainID in (Select TrainID From TrainDateInfo WHERE TrainDate=?)  ORDER BY StationOrder";
    /**
     * Each UNION template must have exactly as many placeholders as its _NUMBER constant. The
     * constant is what gets divided into MAX_HOST_PARAMETER_SIZE to size each batch.
     */
    private static final String UNION_HOST_PARAMETER_CAR_CLASS_INFO = " UNION SELECT ?,?,?,?,?,?,?,? ";
    private static final int UNION_HOST_PARAMETER_CAR_CLASS_INFO_NUMBER = 8;
    private static final String UNION_HOST_PARAMETER_DISCOUNTFARES = " UNION SELECT ?,?,?,?,?,?,?,?,? ";
    private static final int UNION_HOST_PARAMETER_DISCOUNTFARES_NUMBER = 9;
    private static final String UNION_HOST_PARAMETER_STATION_AREA_INFO = " UNION SELECT ?,?,?,?,?,? ";
    private static final int UNION_HOST_PARAMETER_STATION_AREA_INFO_NUMBER = 6;
    private static final String UNION_HOST_PARAMETER_STATION_AREA_MAPPING = " UNION SELECT ?,?,?,? ";
    private static final int UNION_HOST_PARAMETER_STATION_AREA_MAPPING_NUMBER = 4;
    private static final String UNION_HOST_PARAMETER_STATION_INFO = " UNION SELECT ?,?,?,?,?,?,?,?,? ";
    private static final int UNION_HOST_PARAMETER_STATION_INFO_NUMBER = 9;
    private static final String UNION_HOST_PARAMETER_STATION_SPACING = " UNION SELECT ?,?,?,? ";
    private static final int UNION_HOST_PARAMETER_STATION_SPACING_NUMBER = 4;
    private static final String UNION_HOST_PARAMETER_TRAIN_DATE_INFO = " UNION SELECT ?,?,? ";
    private static final int UNION_HOST_PARAMETER_TRAIN_DATE_INFO_NUMBER = 3;
    private static final String UNION_HOST_PARAMETER_TRAIN_INFO = " UNION SELECT ?,?,?,?,?,?,?,?,?,?,?,?,?,? ";
    private static final int UNION_HOST_PARAMETER_TRAIN_INFO_NUMBER = 14;
    private static final String UNION_HOST_PARAMETER_TRAIN_TIME_INFO = " UNION SELECT ?,?,?,?,?,?,? ";
    private static final int UNION_HOST_PARAMETER_TRAIN_TIME_INFO_NUMBER = 7;

    /**
     * There is one helper per process. All callers share the same open database and the same
     * cipher key.
     */
    private static RailwayDBControlSingleton instance;
    private Context mContext;
    private String mSQLCipherKey = "";
    private SQLiteDatabase mTrainDataBase;
    private boolean isNeedVACCUM = false;

    private KeyControl mKeyControl;

    /**
     * The cipher key is chosen once, here. Changing the source of the key later would leave an
     * existing database encrypted with the old key.
     */
    public RailwayDBControlSingleton(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        mContext = context;
        mKeyControl = new KeyControl(mContext);
        // use the keystore-backed key when available, otherwise a fixed key
        if (Build.VERSION.SDK_INT >= 18 && mKeyControl.isUseKeyStore()) {
            // Writing the flag back records which path was actually taken. Below API 18 the flag
            // is always stored as false, even if it was true before.
            mSQLCipherKey = KeyStoreHelper.getInstance().getPublicKey();
            mKeyControl.setIsUseKeyStore(true);
        } else {
            mSQLCipherKey = "<SQLCIPHER_KEY>";
            mKeyControl.setIsUseKeyStore(false);
        }

        // SQLCipher's native libraries must be loaded before any database is opened with the key.
        // This call therefore has to stay ahead of the first read or write.
        SQLiteDatabase.loadLibs(context);

    }

    /**
     * Synchronized so that two threads calling this at the same time cannot each build a helper.
     * Only the first caller's context is kept; contexts passed in later calls are ignored.
     */
    public static synchronized RailwayDBControlSingleton getInstance(Context context) {
        if (instance == null) {
            instance = new RailwayDBControlSingleton(context, DATABASE_NAME, null, DATABASE_VERSION);
        }
        return instance;
    }

    /**
     * This runs only when the database file does not exist yet. A device that already has version
     * 7 never executes these statements again.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // car class info
        db.execSQL("CREATE TABLE IF NOT EXISTS CarClassInfo (CarClass TEXT PRIMARY KEY  NOT NULL DEFAULT \"\" ," +
                "ChineseName TEXT  NOT NULL  DEFAULT \"\"," +
                "EnglishName TEXT  NOT NULL  DEFAULT \"\"," +
                "HasDeskSeat INTEGER NOT NULL  DEFAULT 0, " +
                "IsExpress INTEGER NOT NULL  DEFAULT 0, " +
                "TrainType INTEGER NOT NULL  DEFAULT 0, " +
                "FareRate NUMERIC NOT NULL  DEFAULT 0, " +
                "CreateTime TEXT  NOT NULL  DEFAULT \"\")");

        // station info
        db.execSQL("CREATE TABLE IF NOT EXISTS StationInfo (Station TEXT PRIMARY KEY  NOT NULL DEFAULT \"\" ," +
                "BookingCode TEXT  NOT NULL  DEFAULT \"\"," +
                "ChineseName TEXT  NOT NULL  DEFAULT \"\"," +
                "EnglishName TEXT  NOT NULL  DEFAULT \"\"," +
                "CreateTime TEXT  NOT NULL  DEFAULT \"\"," +
                "Location TEXT  NOT NULL  DEFAULT \"\"," +
                "Address TEXT  NOT NULL  DEFAULT \"\"," +
                "EnglishAddress TEXT  NOT NULL  DEFAULT \"\"," +
                "Phone TEXT  NOT NULL  DEFAULT \"\")");

        // station area info
        db.execSQL("CREATE TABLE IF NOT EXISTS StationAreaInfo (Area TEXT PRIMARY KEY  NOT NULL DEFAULT \"\" ," +
                "IsSubline INTEGER NOT NULL  DEFAULT 0, " +
                "ChineseName TEXT  NOT NULL  DEFAULT \"\"," +
                "EnglishName TEXT  NOT NULL  DEFAULT \"\"," +
                "CreateTime TEXT  NOT NULL  DEFAULT \"\"," +
                "MainStation TEXT  NOT NULL  DEFAULT \"\")");

        // station area mapping
        db.execSQL("CREATE TABLE IF NOT EXISTS StationAreaMapping (Area TEXT  NOT NULL DEFAULT \"\" ," +
                "Station TEXT  NOT NULL  DEFAULT \"\"," +
                "StationOrder INTEGER NOT NULL  DEFAULT 0, " +
                "CreateTime TEXT  NOT NULL  DEFAULT \"\" , " +
                "PRIMARY KEY (Area, Station))");

        // train info
        db.execSQL("CREATE TABLE IF NOT EXISTS TrainInfo (TrainID TEXT PRIMARY KEY  NOT NULL DEFAULT \"\" ," +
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
                "Note TEXT  NOT NULL  DEFAULT \"\")");

        // time table
        db.execSQL("CREATE TABLE IF NOT EXISTS TrainTimeInfo (TrainID TEXT  NOT NULL DEFAULT \"\" ," +
                "Station TEXT  NOT NULL  DEFAULT \"\"," +
                "DEPTime TEXT  NOT NULL  DEFAULT \"\"," +
                "ARRTime TEXT  NOT NULL  DEFAULT \"\"," +
                "StationOrder INTEGER NOT NULL  DEFAULT 0, " +
                "Route TEXT  NOT NULL  DEFAULT \"\"," +
                "OverNight INTEGER NOT NULL  DEFAULT 0, " +
                "PRIMARY KEY (TrainID, Station, DEPTime))");

        // train date info
        db.execSQL("CREATE TABLE IF NOT EXISTS TrainDateInfo (" +
                "TrainID TEXT NOT NULL DEFAULT \"\" ," +
                "Train TEXT NOT NULL DEFAULT \"\" ," +
                "TrainDate TEXT  NOT NULL  DEFAULT \"\", " +
                "PRIMARY KEY(TrainDate, Train))");

        // station spacing and fares
        db.execSQL("CREATE TABLE StationSpacing (FromStation TEXT NOT NULL DEFAULT \"\" ," +
                "ToStation TEXT  NOT NULL  DEFAULT \"\"," +
                "LineDir INTEGER NOT NULL  DEFAULT 0, " +
                "Distance DOUBLE NOT NULL  DEFAULT 0, " +
                "TzeChiangPrice INTEGER NOT NULL  DEFAULT 0, " +
                "ChuKuangPrice INTEGER NOT NULL  DEFAULT 0, " +
                "FuHsingPrice INTEGER NOT NULL  DEFAULT 0, " +
                "OrdinaryPrice INTEGER NOT NULL  DEFAULT 0," +
                "PRIMARY KEY(FromStation, ToStation, LineDir))");

        // Order Log
        db.execSQL("CREATE TABLE IF NOT EXISTS TicketOrderLog (TicketID TEXT PRIMARY KEY  NOT NULL DEFAULT \"\" ," +
                "OrderNo TEXT  NOT NULL  DEFAULT \"\"," +
                "TotalPrice INTEGER NOT NULL  DEFAULT 0, " +
                "CreditCardNumber TEXT  NOT NULL  DEFAULT \"\",AuthCode TEXT  NOT NULL  DEFAULT \"\",UpdateTime TEXT  NOT NULL  DEFAULT \"\",CreateTime TEXT  NOT NULL  DEFAULT \"\")");

        // Order Detail
        db.execSQL("CREATE TABLE IF NOT EXISTS TicketOrderDetail (OrderNo TEXT  NOT NULL  DEFAULT \"\"," +
                "ScheduleType INTEGER NOT NULL  DEFAULT 0," +
                "TicketKind INTEGER NOT NULL  DEFAULT 0," +
                "UnitPrice INTEGER NOT NULL  DEFAULT 0," +
                "Quantity INTEGER NOT NULL  DEFAULT 0," +
                "TotalPrice INTEGER NOT NULL  DEFAULT 0," +
                "CreateTime TEXT  NOT NULL  DEFAULT \"\"," +
                " PRIMARY KEY (OrderNo, ScheduleType, TicketKind))");

        // Seats Detail
        db.execSQL("CREATE TABLE IF NOT EXISTS TicketSeatsDetail (TicketID TEXT  NOT NULL  DEFAULT \"\"," +
                "GoOrBack INTEGER NOT NULL  DEFAULT 0," +
                "CarNumber TEXT  NOT NULL  DEFAULT \"\",SeatNumber TEXT  NOT NULL  DEFAULT \"\",CreateTime TEXT  NOT NULL  DEFAULT \"\"," +
                " PRIMARY KEY (TicketID, GoOrBack, CarNumber, SeatNumber))");

        // Discount Fares
        db.execSQL("CREATE TABLE IF NOT EXISTS DiscountFares (TrainDate TEXT  NOT NULL  DEFAULT \"\"," +
                "Train TEXT  NOT NULL  DEFAULT \"\"," +
                "Type INTEGER  NOT NULL  DEFAULT 0," +
                "DiscountRate DOUBLE  NOT NULL  DEFAULT 0," +
                "FromStation TEXT  NOT NULL  DEFAULT \"\"," +
                "ToStation TEXT  NOT NULL  DEFAULT \"\"," +
                "TicketPrice DOUBLE  NOT NULL  DEFAULT 0," +
                "UpdateTime TEXT  NOT NULL  DEFAULT \"\"," +
                "CreateTime TEXT  NOT NULL  DEFAULT \"\"," +
                " PRIMARY KEY (TrainDate, Train))");

        // my ticket
        db.execSQL("CREATE TABLE IF NOT EXISTS TicketHistory (TicketID  TEXT PRIMARY KEY  NOT NULL DEFAULT \"\" ," +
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
                "InSameCar Text NOT NULL  DEFAULT \"\")");

        // ticket persons
        db.execSQL("CREATE TABLE IF NOT EXISTS TicketPerson (PersonID TEXT PRIMARY KEY  NOT NULL DEFAULT \"\" ," +
                "IsPassport INTEGER NOT NULL  DEFAULT 0, " +
                "Nickname TEXT  NOT NULL  DEFAULT \"\"," +
                "UpdateTime TEXT  NOT NULL  DEFAULT \"\"," +
                "CreateTime TEXT  NOT NULL  DEFAULT \"\")");

        // This table has the same columns and key as TicketPerson. Rows in it are kept separately
        // from TicketPerson rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS TicketPersonV (PersonID TEXT PRIMARY KEY  NOT NULL DEFAULT \"\" ," +
                "IsPassport INTEGER NOT NULL  DEFAULT 0, " +
                "Nickname TEXT  NOT NULL  DEFAULT \"\"," +
                "UpdateTime TEXT  NOT NULL  DEFAULT \"\"," +
                "CreateTime TEXT  NOT NULL  DEFAULT \"\")");

        // my favorite
        db.execSQL("CREATE TABLE IF NOT EXISTS Favorites (FavoriteID  TEXT PRIMARY KEY  NOT NULL DEFAULT \"\" ," +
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

}
