/*
 * Stores the railway app's timetable, station, fare, ticket history, passenger and favorites
 * tables in one SQLCipher-encrypted SQLite database, through a single lazily built helper whose
 * passphrase comes either from the keystore helper or from a fixed key. Downloaded data is written
 * one row at a time with INSERT OR REPLACE, or in bulk through the replaceMutiple* methods. Those
 * methods cut a list into chunks and send each chunk as one REPLACE ... SELECT ... UNION SELECT
 * statement. Read methods reopen the shared handle, walk a cursor into plain data objects or
 * strings, and mostly return an empty or blank result when nothing matches or an exception is
 * caught. selectBuyTicketDataInfo chains several of these reads to build the purchasable trains
 * between two stations. onUpgrade reshapes older schemas, and sqliteTOsqlcipher copies tables left
 * in an older plain database into the encrypted one and then drops them there.
 */
package tw.gov.jaldavel.TWeBooking.train.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;
import tw.gov.jaldavel.TWeBooking.buyticket.data.TCBuyTicketDataInformation;
import tw.gov.jaldavel.TWeBooking.creditcard.data.TicketHistoryData;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.db.KeyControl;
import tw.gov.jaldavel.TWeBooking.ecp.db.KeyStoreHelper;
import tw.gov.jaldavel.TWeBooking.ecp.db.NormalDBHelper;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.LanguageUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;
import tw.gov.jaldavel.TWeBooking.favorite.data.Favorites;
import tw.gov.jaldavel.TWeBooking.setting.data.TicketPerson;
import tw.gov.jaldavel.TWeBooking.train.data.CarClassInfo;
import tw.gov.jaldavel.TWeBooking.train.data.DiscountFaresData;
import tw.gov.jaldavel.TWeBooking.train.data.StationAreaInfo;
import tw.gov.jaldavel.TWeBooking.train.data.StationAreaMapping;
import tw.gov.jaldavel.TWeBooking.train.data.StationInfo;
import tw.gov.jaldavel.TWeBooking.train.data.StationSpacing;
import tw.gov.jaldavel.TWeBooking.train.data.TicketOrderDetail;
import tw.gov.jaldavel.TWeBooking.train.data.TicketOrderLog;
import tw.gov.jaldavel.TWeBooking.train.data.TicketSeatsDetail;
import tw.gov.jaldavel.TWeBooking.train.data.TrainDateInfo;
import tw.gov.jaldavel.TWeBooking.train.data.TrainInfo;
import tw.gov.jaldavel.TWeBooking.train.data.TrainInfo_AllDataItem;
import tw.gov.jaldavel.TWeBooking.train.data.TrainTimeInfo;

/**
 * Insert and batch-replace methods that write train, station and ticket records
 * into the local encrypted database.
 */
/**
 * Wraps the encrypted railway database. Query methods read station, area, car class and train
 * information and fill the given data objects or return their values.
 */
/**
 * Database access for the train data, kept in an encrypted SQLCipher database.
 */
public class RailwayDBControlSingleton extends SQLiteOpenHelper {
    /**
     * Name of the encrypted file the helper creates and opens. sqliteTOsqlcipher opens the older
     * plain file under the name held in ORIGINAL_DATABASE_NAME, so the two files never clash.
     */
    private static final String DATABASE_NAME = "NewRailwayV107";
    /**
     * Schema version handed to the helper. When the file on disk carries a lower number, onUpgrade
     * receives it as oldVersion and the switch there picks the steps; for example, a version 4
     * file runs alertTableColume and then alertTablePK.
     */
    private static final int DATABASE_VERSION = 7;
    /**
     * Ceiling that the bulk writers stay under. Each chunk size times its column count is at most
     * 999: for example 124 CarClassInfo rows × 8 columns = 992, and 111 StationInfo rows × 9 =
     * 999. One more row in either chunk would go past it.
     */
    private static final int MAX_HOST_PARAMETER_SIZE = 999;
    /**
     * Car class filter meant to be appended to a TrainInfo query. It brings one extra '?' for the
     * IsExpress value, so the argument array must grow by one, with the value last, wherever the
     * filter is added. selectAllBuyTicketInfoStep1 does this with its inline copy.
     */
    private static final String OPTION_CONDITION_FOR_ISEXPRESS_FROM_CARCLASS = " AND CarClass IN (SELECT CarClass FROM CarClassInfo WHERE IsExpress=?)";
    /**
     * Name of the unencrypted database whose tables sqliteTOsqlcipher moves into the encrypted
     * file.
     */
    private static final String ORIGINAL_DATABASE_NAME = "RailwayV107";
    /**
     * Finds trains that run on a date, stop at the departure station at or after a time, and reach
     * the arrival station at a higher StationOrder. Its five arguments are date, departure
     * station, time, date, arrival station, the same order in which selectAllBuyTicketInfoStep1
     * binds them.
     */
    private static final String SELECT_ALL_BUY_TICKET_INFO_STEP1 = "SELECT TrainID,TrainVersion,CreateTime,Train,CarClass,Route,Line,LineDir,OverNightStn,Cripple,Package,Dinning,Type,Note FROM TrainInfo WHERE TrainID IN (SELECT D.TrainID FROM (SELECT TrainID, StationOrder FROM TrainTimeInfo WHERE TrainID IN( SELECT TrainID FROM TrainDateInfo WHERE TrainDate=?) AND Station=? AND DEPTime >= ?) AS D, (SELECT TrainID, StationOrder FROM TrainTimeInfo WHERE TrainID IN( SELECT TrainID FROM TrainDateInfo WHERE TrainDate=? ) AND Station=?) AS R WHERE D.TrainID=R.TrainID AND D.StationOrder < R.StationOrder) ";
    /**
     * Stop row for one station of one TrainID. The arguments are the station first, then the
     * TrainID.
     */
    private static final String SELECT_ALL_BUY_TICKET_INFO_STEP2 = "SELECT TrainID,Station,DEPTime,ARRTime,StationOrder,Route,OverNight FROM TrainTimeInfo WHERE Station=? AND TrainID=? ";
    /**
     * Stop rows at one station for every TrainID that carries a given train number, with no date
     * filter. The arguments are the train number, then the station.
     */
    private static final String SELECT_ALL_TRAIN_TIME_INFO_BY_STATION_AND_TRAIN = "SELECT TrainID,Station,DEPTime,ARRTime,StationOrder,Route,OverNight FROM TrainTimeInfo WHERE TrainID IN( SELECT TrainID FROM TrainInfo WHERE Train=? ) AND Station=? ";
    /**
     * Every stop of one TrainID in route order, the same shape that
     * selectAllTrainTimeInfoByTrainID builds inline.
     */
    private static final String SELECT_ALL_TRAIN_TIME_INFO_BY_TRAINID = "SELECT TrainID,Station,DEPTime,ARRTime,StationOrder,Route,OverNight FROM TrainTimeInfo WHERE TrainID=? ORDER BY StationOrder";
    private static final String SELECT_MAINSTATION_NAME_FROM_TABLE_NAME_OF_STATION_AREA_INFO = "SELECT ChineseName FROM StationAreaInfo,StationInfo WHERE MainStation=Station AND Area=? ";
    private static final String SELECT_MAINSTATION_NAME_FROM_TABLE_NAME_OF_STATION_AREA_INFO_US = "SELECT EnglishName FROM StationAreaInfo,StationInfo WHERE MainStation=Station AND Area=? ";
    private static final String SELECT_STATION_FROM_TABLE_NAME_OF_STATION_AREA_MAPPING = "SELECT Station FROM StationInfo,StationAreaMapping WHERE Station=Station AND Area=? ORDER BY StationOrder ASC";
    private static final String SELECT_STATION_NAME_FROM_TABLE_NAME_OF_STATION_AREA_MAPPING = "SELECT ChineseName FROM StationInfo,StationAreaMapping WHERE Station=Station AND Area=? ORDER BY StationOrder ASC";
    private static final String SELECT_STATION_NAME_FROM_TABLE_NAME_OF_STATION_AREA_MAPPING_US = "SELECT EnglishName FROM StationInfo,StationAreaMapping WHERE Station=Station AND Area=? ORDER BY StationOrder ASC";
    private static final String SELECT_TRAIN = "SELECT TrainID,Train,CarClass,Line,OverNightStn,Cripple,Package,Dinning,Type,Note,DEPTime,ARRTime,StationOrder,OverNight FROM TrainTimeInfo,TrainInfo WHERE TrainID=TrainID AND CarClass in (SELECT CarClass FROM CarClassInfo WHERE IsExpress=?) AND TrainID in (SELECT TrainID FROM TrainDateInfo WHERE TrainDate=?) AND Station=?  AND LineDir=? AND ARRTime>? ORDER BY ARRTime";
    /**
     * With '=', the subquery acts as a scalar: when a train number appears on several dates, only
     * the first TrainID it yields is compared.
     */
    private static final String SELECT_TRAINID_PROCESS_STATION_TOP1 = "SELECT Station,ARRTime,DEPTime FROM TrainTimeInfo WHERE TrainID = (Select TrainID From TrainDateInfo WHERE Train=?)  ORDER BY StationOrder";
    private static final String SELECT_TRAIN_BY_TRAIN = "SELECT TrainID,Train,CarClass,Line,LineDir,OverNightStn,Cripple,Package,Dinning,Type,Note,DEPTime,ARRTime,StationOrder,OverNight FROM TrainTimeInfo,TrainInfo WHERE TrainID=TrainID AND Train=? AND TrainID in (SELECT TrainID FROM TrainDateInfo WHERE TrainDate=?) ORDER BY CreateTime DESC LIMIT 0,1";
    private static final String SELECT_TRAIN_BY_TRAIN_FIRST = "SELECT TrainID,Train,CarClass,Line,LineDir,OverNightStn,Cripple,Package,Dinning,Type,Note,DEPTime,ARRTime,StationOrder,OverNightFROM TrainTimeInfo,TrainInfoWHERE TrainID=TrainID AND Train=? AND TrainID in (SELECT TrainID FROM TrainDateInfo) ORDER BY CreateTime DESC LIMIT 0,1";
    /**
     * IsExpress of the car classes used by any TrainInfo row that has the given train number.
     */
    private static final String SELECT_TRAIN_ISEXPRESS_BY_TRAIN = "SELECT IsExpress From CarClassInfo WHERE CarClass in (SELECT CarClass FROM TrainInfo WHERE Train=?)";
    private static final String SELECT_TRAIN_NOT_CARE_EXPRESS = "SELECT TrainID,Train,CarClass,Line,OverNightStn,Cripple,Package,Dinning,Type,Note,DEPTime,ARRTime,StationOrder,OverNight FROM TrainTimeInfo,TrainInfo WHERE TrainID=TrainID AND CarClass in (SELECT CarClass FROM CarClassInfo) AND TrainID in (SELECT TrainID FROM TrainDateInfo WHERE TrainDate=?) AND Station=?  AND LineDir=? AND DEPTime>? ORDER BY ARRTime";
    private static final String SELECT_TRAIN_PROCESS_STATION = "SELECT ChineseName,ARRTime,DEPTime FROM TrainTimeInfo,StationInfo WHERE Station=Station AND TrainID = ? ORDER BY StationOrder";
    private static final String SELECT_TRAIN_PROCESS_STATION_US = "SELECT EnglishName,ARRTime,DEPTime FROM TrainTimeInfo,StationInfo WHERE Station=Station AND TrainID = ? ORDER BY StationOrder";
    private static final String SELECT_TRAIN_PROCESS_STATION_WITH_DATE = "SELECT ChineseName,ARRTime,DEPTime FROM TrainTimeInfo,StationInfo WHERE Station=Station AND TrainID in (Select TrainID From TrainInfo WHERE Train=?) AND TrainID in (Select TrainID From TrainDateInfo WHERE TrainDate=?)  ORDER BY StationOrder";
    private static final String SELECT_TRAIN_PROCESS_STATION_WITH_DATE_US = "SELECT EnglishName,ARRTime,DEPTime FROM TrainTimeInfo,StationInfo WHERE Station=Station AND TrainID in (Select TrainID From TrainInfo WHERE Train=?) AND TrainID in (Select TrainID From TrainDateInfo WHERE TrainDate=?)  ORDER BY StationOrder";
    /**
     * Each UNION_HOST_PARAMETER_* string is the fragment added for every extra row in a bulk
     * REPLACE, and the *_NUMBER beside it counts its '?' marks. A pair must change together. The
     * chunk size follows from the count: 999 / 8 = 124.875, so CarClassInfo is written in chunks
     * of 124 rows.
     */
    private static final String UNION_HOST_PARAMETER_CAR_CLASS_INFO = " UNION SELECT ?,?,?,?,?,?,?,? ";
    private static final int UNION_HOST_PARAMETER_CAR_CLASS_INFO_NUMBER = 8;
    /**
     * Nine values per DiscountFares row, so 111 rows fill 999 values exactly.
     */
    private static final String UNION_HOST_PARAMETER_DISCOUNTFARES = " UNION SELECT ?,?,?,?,?,?,?,?,? ";
    private static final int UNION_HOST_PARAMETER_DISCOUNTFARES_NUMBER = 9;
    /**
     * Six values per StationAreaInfo row: 166 rows need 996 values, and 167 would need 1002.
     */
    private static final String UNION_HOST_PARAMETER_STATION_AREA_INFO = " UNION SELECT ?,?,?,?,?,? ";
    private static final int UNION_HOST_PARAMETER_STATION_AREA_INFO_NUMBER = 6;
    /**
     * Four values per StationAreaMapping row: 249 rows need 996 values.
     */
    private static final String UNION_HOST_PARAMETER_STATION_AREA_MAPPING = " UNION SELECT ?,?,?,? ";
    private static final int UNION_HOST_PARAMETER_STATION_AREA_MAPPING_NUMBER = 4;
    /**
     * Nine values per StationInfo row, giving the chunk of 111 used by replaceMutipleStationInfo.
     */
    private static final String UNION_HOST_PARAMETER_STATION_INFO = " UNION SELECT ?,?,?,?,?,?,?,?,? ";
    private static final int UNION_HOST_PARAMETER_STATION_INFO_NUMBER = 9;
    private static final String UNION_HOST_PARAMETER_STATION_SPACING = " UNION SELECT ?,?,?,? ";
    private static final int UNION_HOST_PARAMETER_STATION_SPACING_NUMBER = 4;
    /**
     * Three values per TrainDateInfo row, so 333 rows use exactly 999.
     */
    private static final String UNION_HOST_PARAMETER_TRAIN_DATE_INFO = " UNION SELECT ?,?,? ";
    private static final int UNION_HOST_PARAMETER_TRAIN_DATE_INFO_NUMBER = 3;
    /**
     * Fourteen values per TrainInfo row: 999 / 14 = 71.36, hence chunks of 71.
     */
    private static final String UNION_HOST_PARAMETER_TRAIN_INFO = " UNION SELECT ?,?,?,?,?,?,?,?,?,?,?,?,?,? ";
    private static final int UNION_HOST_PARAMETER_TRAIN_INFO_NUMBER = 14;
    /**
     * Seven values per TrainTimeInfo row: 999 / 7 = 142.7, hence chunks of 142.
     */
    private static final String UNION_HOST_PARAMETER_TRAIN_TIME_INFO = " UNION SELECT ?,?,?,?,?,?,? ";
    private static final int UNION_HOST_PARAMETER_TRAIN_TIME_INFO_NUMBER = 7;

    /**
     * Built once by getInstance and never reset, so every caller shares one helper and the handle
     * it keeps.
     */
    private static RailwayDBControlSingleton instance;
    /**
     * Context from the call that built the helper. It is used for KeyControl and to open the plain
     * database in sqliteTOsqlcipher.
     */
    private Context mContext;
    /**
     * Passphrase handed to every getWritableDatabase call; all handles opened by this class use
     * the same key.
     */
	// Key of the encrypted database.
    /**
     * Passed to every getReadableDatabase call, so the encrypted file is always opened with this
     * key.
     */
    // 關於資料庫連線Key
	// SQLCipher解密Key
    private String mSQLCipherKey = "";
    /* Database handle */
    /**
     * Reassigned on every query. All query methods are synchronized on this instance, so two
     * threads never swap it mid-query.
     */
    // TrainDataBase
	// 車票資料庫
    private SQLiteDatabase mTrainDataBase;
    /**
     * Starts false in each process and turns true only when dropTable runs during onUpgrade.
     * Callers read it through isNeedVACCUM to decide whether to run cleanDBSize.
     */
    private boolean isNeedVACCUM = false;

    /**
     * Holds the keystore choice. The constructor writes back whichever branch it actually took.
     */
    private KeyControl mKeyControl;

    /**
     * Chooses the SQLCipher passphrase before any open. It uses the keystore helper's value when
     * the platform is API 18 or newer and KeyControl reports keystore use; otherwise it uses the
     * fixed key. An existing encrypted file opens only with the passphrase it was created with, so
     * both branches must keep producing the same value for a given device.
     */
    public RailwayDBControlSingleton(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        mContext = context;
        mKeyControl = new KeyControl(mContext);
        // use the keystore-backed key when available, otherwise a fixed key
        if (Build.VERSION.SDK_INT >= 18 && mKeyControl.isUseKeyStore()) {
            // The keystore helper's public key string serves as the passphrase for every open in
            // this class.
            mSQLCipherKey = KeyStoreHelper.getInstance().getPublicKey();
            // Writing the flag back keeps KeyControl consistent with the branch taken.
            mKeyControl.setIsUseKeyStore(true);
        } else {
            mSQLCipherKey = "<SQLCIPHER_KEY>";
            // This branch is also taken below API 18 even if KeyControl said true, and the flag is
            // then set to false.
            mKeyControl.setIsUseKeyStore(false);
        }

        // SQLCipher's native libraries must be loaded before the first getReadableDatabase or
        // getWritableDatabase call. Placing the load in the constructor ties it to the only path
        // that builds the helper.
        SQLiteDatabase.loadLibs(context);

    }

    /**
     * The class-level lock makes the null check and the construction one step, so concurrent first
     * calls still build a single helper. The context passed on later calls is ignored.
     */
    public static synchronized RailwayDBControlSingleton getInstance(Context context) {
        if (instance == null) {
            // A null CursorFactory leaves cursor creation to SQLCipher's default.
            instance = new RailwayDBControlSingleton(context, DATABASE_NAME, null, DATABASE_VERSION);
        }
        return instance;
    }

    /**
     * Runs only when the encrypted file has no schema yet. It builds all sixteen tables in their
     * version 7 shape, so onUpgrade never runs for a newly created file. Every column is NOT NULL
     * with a default, so an INSERT that leaves a column out stores '' or 0 instead of failing.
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

        // Same columns and key as TicketPerson, in a separate table. The row methods in this class
        // read and write only TicketPerson.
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

	/**
	 * Builds the same sixteen tables as onCreate. onUpgrade calls it after dropTable, so the
	 * dropped train data tables come back in their current shape. Tables that dropTable leaves in
	 * place are skipped by IF NOT EXISTS and keep their existing columns.
	 */
	private void reCreate(SQLiteDatabase db) {
		// CarClassInfo is not in dropTable's list, so during an upgrade this statement finds the
		// table present and leaves it and its rows untouched.
		String CreateCarclassInfo = "CREATE TABLE IF NOT EXISTS CarClassInfo (CarClass TEXT PRIMARY KEY  NOT NULL DEFAULT \"\" " + ",ChineseName TEXT  NOT NULL  DEFAULT \"\"" + ",EnglishName TEXT  NOT NULL  DEFAULT \"\"" + ",HasDeskSeat INTEGER NOT NULL  DEFAULT 0" + ", IsExpress INTEGER NOT NULL  DEFAULT 0" + ", TrainType INTEGER NOT NULL  DEFAULT 0" + ", FareRate NUMERIC NOT NULL  DEFAULT 0" + ", CreateTime TEXT  NOT NULL  DEFAULT \"\")";

		String CreateStationInfo = "CREATE TABLE IF NOT EXISTS StationInfo (Station TEXT PRIMARY KEY  NOT NULL DEFAULT \"\" " + ",BookingCode TEXT  NOT NULL  DEFAULT \"\"" + ",ChineseName TEXT  NOT NULL  DEFAULT \"\"" + ",EnglishName TEXT  NOT NULL  DEFAULT \"\"" + ",CreateTime TEXT  NOT NULL  DEFAULT \"\"" + ",Location TEXT  NOT NULL  DEFAULT \"\"" + ",Address TEXT  NOT NULL  DEFAULT \"\"" + ",EnglishAddress TEXT  NOT NULL  DEFAULT \"\"" + ",Phone TEXT  NOT NULL  DEFAULT \"\")";

		String CreateStationAreaInfo = "CREATE TABLE IF NOT EXISTS StationAreaInfo (Area TEXT PRIMARY KEY  NOT NULL DEFAULT \"\" " + ",IsSubline INTEGER NOT NULL  DEFAULT 0" + ", ChineseName TEXT  NOT NULL  DEFAULT \"\"" + ",EnglishName TEXT  NOT NULL  DEFAULT \"\"" + ",CreateTime TEXT  NOT NULL  DEFAULT \"\"" + ",MainStation TEXT  NOT NULL  DEFAULT \"\")";

		String CreateStationAreaMapping = "CREATE TABLE IF NOT EXISTS StationAreaMapping (Area TEXT  NOT NULL DEFAULT \"\" " + ",Station TEXT  NOT NULL  DEFAULT \"\"" + ",StationOrder INTEGER NOT NULL  DEFAULT 0" + ", CreateTime TEXT  NOT NULL  DEFAULT \"\" , PRIMARY KEY (Area, Station))";

		// TrainInfo is keyed by TrainID alone, so one train number can have several rows, one per
		// TrainID. The selects by Train either pick by CreateTime or keep the last row they read.
		String CreateTrainInfo = "CREATE TABLE IF NOT EXISTS TrainInfo (TrainID TEXT PRIMARY KEY  NOT NULL DEFAULT \"\" " + ",TrainVersion INTEGER NOT NULL  DEFAULT 0" + ", CreateTime TEXT  NOT NULL  DEFAULT \"\"" + ",Train TEXT  NOT NULL  DEFAULT \"\"" + ",CarClass TEXT  NOT NULL  DEFAULT \"\"" + ",Route TEXT  NOT NULL  DEFAULT \"\"" + ",Line INTEGER NOT NULL  DEFAULT 0" + ", LineDir INTEGER NOT NULL  DEFAULT 0" + ", OverNightStn TEXT  NOT NULL  DEFAULT \"\"" + ",Cripple INTEGER NOT NULL  DEFAULT 0" + ", Package INTEGER NOT NULL  DEFAULT 0" + ", Dinning INTEGER NOT NULL  DEFAULT 0" + ", Type INTEGER NOT NULL  DEFAULT 0" + ", Note TEXT  NOT NULL  DEFAULT \"\")";

		// The key (TrainID, Station, DEPTime) lets one train list the same station twice when the
		// departure times differ. alertTablePK rebuilds the table with this same key.
		String CreateTrainTimeInfo = "CREATE TABLE IF NOT EXISTS TrainTimeInfo (TrainID TEXT  NOT NULL DEFAULT \"\" " + ",Station TEXT  NOT NULL  DEFAULT \"\"" + ",DEPTime TEXT  NOT NULL  DEFAULT \"\"" + ",ARRTime TEXT  NOT NULL  DEFAULT \"\"" + ",StationOrder INTEGER NOT NULL  DEFAULT 0" + ", Route TEXT  NOT NULL  DEFAULT \"\"" + ",OverNight INTEGER NOT NULL  DEFAULT 0" + ", PRIMARY KEY (TrainID, Station, DEPTime))";

		// The key (TrainDate, Train) allows one TrainID per train number per date. Writing a
		// second TrainID for the same number and date replaces the first.
		String CreateTrainDateInfo = "CREATE TABLE IF NOT EXISTS TrainDateInfo (TrainID TEXT NOT NULL DEFAULT \"\" " + ",Train TEXT NOT NULL DEFAULT \"\" " + ",TrainDate TEXT  NOT NULL  DEFAULT \"\", PRIMARY KEY(TrainDate, Train))";

		// This statement has no IF NOT EXISTS, so it succeeds only when StationSpacing is absent.
		// onUpgrade always runs dropTable, which drops StationSpacing, right before reCreate.
		String CreateStationSpacing = "CREATE TABLE StationSpacing (FromStation TEXT NOT NULL DEFAULT \"\" " + ",ToStation TEXT  NOT NULL  DEFAULT \"\"" + ",LineDir INTEGER NOT NULL  DEFAULT 0" + ", Distance DOUBLE NOT NULL  DEFAULT 0" + ", TzeChiangPrice INTEGER NOT NULL  DEFAULT 0" + ", ChuKuangPrice INTEGER NOT NULL  DEFAULT 0" + ", FuHsingPrice INTEGER NOT NULL  DEFAULT 0" + ", OrdinaryPrice INTEGER NOT NULL  DEFAULT 0" + ",PRIMARY KEY(FromStation, ToStation, LineDir))";

		String CreateTicketOrderLog = "CREATE TABLE IF NOT EXISTS TicketOrderLog (TicketID TEXT PRIMARY KEY  NOT NULL DEFAULT \"\" " + ",OrderNo TEXT  NOT NULL  DEFAULT \"\"" + ",TotalPrice INTEGER NOT NULL  DEFAULT 0" + ", CreditCardNumber TEXT  NOT NULL  DEFAULT \"\"" + ",AuthCode TEXT  NOT NULL  DEFAULT \"\"" + ",UpdateTime TEXT  NOT NULL  DEFAULT \"\"" + ",CreateTime TEXT  NOT NULL  DEFAULT \"\")";

		// The key (OrderNo, ScheduleType, TicketKind) gives one line per ticket kind and schedule
		// within an order.
		String CreateTicketOrderDetail = "CREATE TABLE IF NOT EXISTS TicketOrderDetail (OrderNo TEXT  NOT NULL  DEFAULT \"\"" + ",ScheduleType INTEGER NOT NULL  DEFAULT 0" +
				",TicketKind INTEGER NOT NULL  DEFAULT 0" 	 +
				",UnitPrice INTEGER NOT NULL  DEFAULT 0" + ",Quantity INTEGER NOT NULL  DEFAULT 0" +
				",TotalPrice INTEGER NOT NULL  DEFAULT 0" + ",CreateTime TEXT  NOT NULL  DEFAULT \"\"" +
				", PRIMARY KEY (OrderNo, ScheduleType, TicketKind))";

		// The key covers all four identifying columns, so each seat of each leg of a ticket is its
		// own row.
		String CreateTicketSeatsDetail = "CREATE TABLE IF NOT EXISTS TicketSeatsDetail (TicketID TEXT  NOT NULL  DEFAULT \"\"" + ",GoOrBack INTEGER NOT NULL  DEFAULT 0" + ",CarNumber TEXT  NOT NULL  DEFAULT \"\"" + ",SeatNumber TEXT  NOT NULL  DEFAULT \"\"" + ",CreateTime TEXT  NOT NULL  DEFAULT \"\"" + ", PRIMARY KEY (TicketID, GoOrBack, CarNumber, SeatNumber))";

		// The key (TrainDate, Train) allows a single discount row per train per date, whatever its
		// stations. A lookup by date and train therefore returns at most one row.
		String CreateDiscountFares = "CREATE TABLE IF NOT EXISTS DiscountFares (TrainDate TEXT  NOT NULL  DEFAULT \"\"" + ",Train TEXT  NOT NULL  DEFAULT \"\"" + ",Type INTEGER  NOT NULL  DEFAULT 0" + ",DiscountRate DOUBLE  NOT NULL  DEFAULT 0" + ",FromStation TEXT  NOT NULL  DEFAULT \"\"" + ",ToStation TEXT  NOT NULL  DEFAULT \"\"" + ",TicketPrice DOUBLE  NOT NULL  DEFAULT 0" + ",UpdateTime TEXT  NOT NULL  DEFAULT \"\"" + ",CreateTime TEXT  NOT NULL  DEFAULT \"\"" + ", PRIMARY KEY (TrainDate, Train))";

		// dropTable does not drop TicketHistory, so during an upgrade an existing table survives
		// this statement unchanged. The columns added after version 3 then come from the ALTER
		// steps in onUpgrade.
		String CreateTicketHistory = "CREATE TABLE IF NOT EXISTS TicketHistory (TicketID  TEXT PRIMARY KEY  NOT NULL DEFAULT \"\" " + ",PersonID TEXT  NOT NULL  DEFAULT \"\"" + ",FromStation TEXT  NOT NULL  DEFAULT \"\"" + ",ToStation TEXT  NOT NULL  DEFAULT \"\"" + ",DepartureStationDEPTime TEXT  NOT NULL  DEFAULT \"\"" + ",DepartureStationARRTime TEXT  NOT NULL  DEFAULT \"\"" + ",DepartureComputerCode TEXT  NOT NULL  DEFAULT \"\"" + ",DepartureDate TEXT  NOT NULL  DEFAULT \"\"" + ",DepartureTrain TEXT  NOT NULL  DEFAULT \"\"" + ",DepartureNormalSeatCount INTEGER NOT NULL  DEFAULT 0" + ", DepartureDeskSeatCount INTEGER NOT NULL  DEFAULT 0" + ", DepartureIsCancel INTEGER NOT NULL  DEFAULT 0" + ", DepartureBuyDueTime TEXT  NOT NULL  DEFAULT \"\"" + ",ReturnStationDEPTime TEXT  NOT NULL  DEFAULT \"\"" + ",ReturnStationARRTime TEXT  NOT NULL  DEFAULT \"\"" + ",ReturnComputerCode TEXT  NOT NULL  DEFAULT \"\"" + ",ReturnDate TEXT  NOT NULL  DEFAULT \"\"" + ",ReturnTrain TEXT  NOT NULL  DEFAULT \"\"" + ",ReturnNormalSeatCount INTEGER NOT NULL  DEFAULT 0" + ", ReturnDeskSeatCount INTEGER NOT NULL  DEFAULT 0" + ", ReturnIsCancel INTEGER NOT NULL  DEFAULT 0" + ", ReturnBuyDueTime TEXT  NOT NULL  DEFAULT \"\"" + ",PaymentStatus INTEGER NOT NULL  DEFAULT 0" + ", SeatStatus INTEGER NOT NULL  DEFAULT 0" + ", UpdateTime TEXT  NOT NULL  DEFAULT \"\"" + ",CreateTime Text NOT NULL  DEFAULT \"\"" + ", DepartureCarClass INTEGER NOT NULL  DEFAULT 0 " + ", ReturnCarClass Text NOT NULL  DEFAULT \"\"" + ", OrderType INTEGER NOT NULL  DEFAULT 0 " + ",OrderChannel INTEGER  NOT NULL  DEFAULT 0 " + ",InSameCar Text NOT NULL  DEFAULT \"\")";

		String CreateTicketPerson = "CREATE TABLE IF NOT EXISTS TicketPerson (PersonID TEXT PRIMARY KEY  NOT NULL DEFAULT \"\" " + ",IsPassport INTEGER NOT NULL  DEFAULT 0" + ", Nickname TEXT  NOT NULL  DEFAULT \"\"" + ",UpdateTime TEXT  NOT NULL  DEFAULT \"\"" + ",CreateTime TEXT  NOT NULL  DEFAULT \"\")";

		String CreateTicketPersonV = "CREATE TABLE IF NOT EXISTS TicketPersonV (PersonID TEXT PRIMARY KEY  NOT NULL DEFAULT \"\" " + ",IsPassport INTEGER NOT NULL  DEFAULT 0" + ", Nickname TEXT  NOT NULL  DEFAULT \"\"" + ",UpdateTime TEXT  NOT NULL  DEFAULT \"\"" + ",CreateTime TEXT  NOT NULL  DEFAULT \"\")";

		String CreateFavorites = "CREATE TABLE IF NOT EXISTS Favorites (FavoriteID  TEXT PRIMARY KEY  NOT NULL DEFAULT \"\" " + ",FavoriteType INTEGER NOT NULL  DEFAULT 0" + ", SearchType INTEGER NOT NULL  DEFAULT 0" + ", Train TEXT  NOT NULL  DEFAULT \"\"" + ",FromArea TEXT  NOT NULL  DEFAULT \"\"" + ",FromStation TEXT  NOT NULL  DEFAULT \"\"" + ",ToStation TEXT  NOT NULL  DEFAULT \"\"" + ",ToArea TEXT  NOT NULL  DEFAULT \"\"" + ",SearchIsExpress INTEGER NOT NULL  DEFAULT 0" + ", SearchDepartureTime TEXT  NOT NULL  DEFAULT \"\"" + ",SearchReturnTime TEXT  NOT NULL  DEFAULT \"\"" + ",LineDir INTEGER NOT NULL  DEFAULT 0" + ", UpdateTime TEXT  NOT NULL  DEFAULT \"\"" + ",CreateTime TEXT  NOT NULL  DEFAULT \"\")";

		// Order matters only for StationSpacing, which must follow dropTable. No foreign keys are
		// declared, so the other tables can be created in any order.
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
	 * Drops the eight tables that hold downloaded train data: stations, areas, area mapping,
	 * trains, timetables, dates, spacing and discount fares. CarClassInfo and every ticket,
	 * passenger and favorites table stay in place. Dropping leaves free pages inside the file,
	 * which is what the VACUUM flag tracks.
	 */
	private void dropTable(SQLiteDatabase db) {
		// The flag is raised before the drops, so it is already up even if one of them throws.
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

	/**
	 * The helper calls this when the stored version is below DATABASE_VERSION. oldVersion selects
	 * the first step, and the cases fall through or break so that each path ends in the version 7
	 * shape.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion,int newVersion) {
		// User info held by the application singleton is cleared before any schema work, whatever
		// the old version.
		WELVEBEXApplication.getUserInfoSingletonInstance().clearData();
		// Logs both versions under the tag "version", so the path taken can be traced.
		Log.d("version", "oldVersion =  " + oldVersion + "  newVersion = " + newVersion);
		// Each case brings TicketHistory up to the version 6 columns and then rebuilds the
		// TrainTimeInfo key. Versions 1 and 2 also rebuild the train tables first. Versions
		// outside 1 to 6 run no schema step.
		switch (oldVersion) {
		case 1:
			// A version 1 file drops the data tables here and again in case 2; DROP TABLE IF
			// EXISTS makes the second pass harmless.
			dropTable(database);
			// fall through
		// The drop must come before reCreate. CREATE TABLE IF NOT EXISTS would otherwise find the
		// old tables and keep their old columns.
		case 2:
			//清table重新建立
			dropTable(database);
			// Rebuilds the dropped tables in their current shape before case 3 adds the
			// TicketHistory columns. reCreate skipped those columns because TicketHistory already
			// existed.
			reCreate(database);
			// fall through
		case 3:
			// A version 3 TicketHistory lacks five columns: the two car class fields, OrderType,
			// OrderChannel and InSameCar.
			addTableColume(database);
			// Every path ends by rebuilding TrainTimeInfo with the key (TrainID, Station,
			// DEPTime). This discards the stored stops, which have to be written again afterwards.
			alertTablePK(database);
			break;
		case 4:
			// A version 4 file already has the car class columns, so only the last three are
			// added.
			alertTableColume(database);
			alertTablePK(database);
			break;
		case 5:
			// A version 5 file is missing only InSameCar.
			alertTableColumeV6(database);
			alertTablePK(database);
			break;
		case 6:
			// A version 6 file has every column, so only the TrainTimeInfo key rebuild remains.
			alertTablePK(database);
			break;
		}
	}

	// Copies the tables of the plain SQLite database into the encrypted one
	public void sqliteTOsqlcipher() {
		// Opens the plain database through NormalDBHelper under the original name at version 7.
		// Its tables are the source of the move and the encrypted helper is the target.
		NormalDBHelper myHelper = new NormalDBHelper(mContext, "RailwayV107", 7);
		// The handle must be writable, because each moved table is emptied and dropped in the
		// plain file afterwards.
		android.database.sqlite.SQLiteDatabase normalDB = myHelper.getWritableDatabase();
		// The plain-side deletes and drops run inside this transaction. Writes to the encrypted
		// side go through mTrainDataBase and are not part of it.
		normalDB.beginTransaction();
		try {
			// Each move skips its table when the plain file no longer has it. A table whose move
			// stopped before its drop is read again in full on a later run, and INSERT OR REPLACE
			// overwrites the rows already copied.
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
			// An exception stops the remaining moves. It is only printed, and the caller gets no
			// result.
			e.printStackTrace();
		} finally {
			// The transaction is marked successful in finally, so the drops of tables moved before
			// an exception are committed too. Those tables are then skipped on any later run.
			normalDB.setTransactionSuccessful();
			normalDB.endTransaction();
			// Only the plain handle is closed; the encrypted handle stays open in mTrainDataBase.
			normalDB.close();
		}
	}

	/**
	 * Asks sqlite_master for a table of that exact name and returns true when the count is above
	 * zero. The name is bound as an argument, not spliced into the SQL.
	 */
	public synchronized boolean isTableExist(android.database.sqlite.SQLiteDatabase normalDB, String tableName) {
		boolean isExistTable;
		int nTblCount = 0;
		String sqlString = "SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name = ?";
		Cursor cursor = normalDB.rawQuery(sqlString, new String[] { tableName });
		if (cursor.moveToFirst()) {
			// COUNT(*) always yields one row, so moveToFirst succeeds and nTblCount ends up 0 or
			// 1.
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
	 * Copies every CarClassInfo row from the plain file into the encrypted one, then empties and
	 * drops the plain table. This is the pattern all the move methods below repeat.
	 */
	private void moveCarClassInfoConstant(android.database.sqlite.SQLiteDatabase normalDB) {
		// 把原始的SqlLite中的資料 搬到Sqlcipher中
		if (isTableExist(normalDB, "CarClassInfo")) {
			// Columns are read with getColumnIndex by name, so their order in the old table does
			// not matter as long as every name exists.
			Cursor result = normalDB.rawQuery("SELECT * FROM CarClassInfo", null);
			if (result != null) {
				while (result.moveToNext()) {
					// The handle is requested on every row. The helper returns its already open
					// handle after the first call, so the file is opened only once.
					mTrainDataBase = getWritableDatabase(mSQLCipherKey);
					// INSERT OR REPLACE keyed by CarClass, so a row already in the encrypted table
					// is overwritten instead of causing a constraint error. FareRate is read as a
					// float.
					mTrainDataBase.execSQL("INSERT OR REPLACE INTO CarClassInfo (CarClass,ChineseName,EnglishName,HasDeskSeat,IsExpress,TrainType,FareRate,CreateTime) VALUES(?,?,?,?,?,?,?,?)", new Object[] { result.getString(result.getColumnIndex("CarClass")), result.getString(result.getColumnIndex("ChineseName")), result.getString(result.getColumnIndex("EnglishName")), result.getInt(result.getColumnIndex("HasDeskSeat")), result.getInt(result.getColumnIndex("IsExpress")), result.getInt(result.getColumnIndex("TrainType")), result.getFloat(result.getColumnIndex("FareRate")), result.getString(result.getColumnIndex("CreateTime")) });
				}
				// Once the table is dropped, isTableExist returns false for it, so this move never
				// repeats.
				normalDB.execSQL("DELETE FROM CarClassInfo");
				normalDB.execSQL("DROP TABLE IF EXISTS CarClassInfo");
			}
			result.close();
		}
	}

	/**
	 * Same pattern for DiscountFares: copy row by row into the encrypted table, then delete and
	 * drop in the plain file.
	 */
	private void moveDiscountFaresConstant(android.database.sqlite.SQLiteDatabase normalDB) {
		if (isTableExist(normalDB, "DiscountFares")) {
			Cursor result = normalDB.rawQuery("SELECT * FROM DiscountFares", null);
			if (result != null) {
				while (result.moveToNext()) {
					mTrainDataBase = getWritableDatabase(mSQLCipherKey);
					// The key (TrainDate, Train) decides replacement, so when two plain rows share
					// a train and date, only the one read later remains.
					mTrainDataBase.execSQL("INSERT OR REPLACE INTO DiscountFares (TrainDate,Train,Type,DiscountRate,FromStation,ToStation,TicketPrice,UpdateTime,CreateTime) VALUES(?,?,?,?,?,?,?,?,?)", new Object[] { result.getString(result.getColumnIndex("TrainDate")), result.getString(result.getColumnIndex("Train")), result.getInt(result.getColumnIndex("Type")), result.getDouble(result.getColumnIndex("DiscountRate")), result.getString(result.getColumnIndex("FromStation")), result.getString(result.getColumnIndex("ToStation")), result.getDouble(result.getColumnIndex("TicketPrice")), result.getString(result.getColumnIndex("UpdateTime")), result.getString(result.getColumnIndex("CreateTime")) });
				}
				normalDB.execSQL("DELETE FROM DiscountFares");
				normalDB.execSQL("DROP TABLE IF EXISTS DiscountFares");
			}
			result.close();

		}

	}

	/**
	 * Moves the saved favorites, keyed by FavoriteID.
	 */
	private void moveFavoritesConstant(android.database.sqlite.SQLiteDatabase normalDB) {
		if (isTableExist(normalDB, "Favorites")) {
			Cursor result = normalDB.rawQuery("SELECT * FROM Favorites", null);
			if (result != null) {
				while (result.moveToNext()) {

					mTrainDataBase = getWritableDatabase(mSQLCipherKey);
					// Fourteen values are bound in the order of the column list. FavoriteType,
					// SearchType, SearchIsExpress and LineDir go in as integers.
					mTrainDataBase.execSQL("INSERT OR REPLACE INTO Favorites (FavoriteID,FavoriteType,SearchType,Train,FromArea,FromStation,ToStation,ToArea,SearchIsExpress,SearchDepartureTime,SearchReturnTime,LineDir,UpdateTime,CreateTime) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[] { result.getString(result.getColumnIndex("FavoriteID")), result.getInt(result.getColumnIndex("FavoriteType")), result.getInt(result.getColumnIndex("SearchType")), result.getString(result.getColumnIndex("Train")), result.getString(result.getColumnIndex("FromArea")), result.getString(result.getColumnIndex("FromStation")), result.getString(result.getColumnIndex("ToStation")), result.getString(result.getColumnIndex("ToArea")), result.getInt(result.getColumnIndex("SearchIsExpress")), result.getString(result.getColumnIndex("SearchDepartureTime")), result.getString(result.getColumnIndex("SearchReturnTime")), result.getInt(result.getColumnIndex("LineDir")), result.getString(result.getColumnIndex("UpdateTime")), result.getString(result.getColumnIndex("CreateTime")) });
				}
				normalDB.execSQL("DELETE FROM Favorites");
				normalDB.execSQL("DROP TABLE IF EXISTS Favorites");
			}
			result.close();
		}

	}

	/**
	 * Moves the StationAreaInfo rows, keyed by Area.
	 */
	private void moveStationAreaInfoConstant(android.database.sqlite.SQLiteDatabase normalDB) {
		if (isTableExist(normalDB, "StationAreaInfo")) {
			Cursor result = normalDB.rawQuery("SELECT * FROM StationAreaInfo", null);
			if (result != null) {
				while (result.moveToNext()) {
					mTrainDataBase = getWritableDatabase(mSQLCipherKey);
					mTrainDataBase.execSQL("INSERT OR REPLACE INTO StationAreaInfo (Area,IsSubline,ChineseName,EnglishName,CreateTime,MainStation) VALUES(?,?,?,?,?,?)", new Object[] { result.getString(result.getColumnIndex("Area")), result.getInt(result.getColumnIndex("IsSubline")), result.getString(result.getColumnIndex("ChineseName")), result.getString(result.getColumnIndex("EnglishName")), result.getString(result.getColumnIndex("CreateTime")), result.getString(result.getColumnIndex("MainStation")) });
				}
				normalDB.execSQL("DELETE FROM StationAreaInfo");
				normalDB.execSQL("DROP TABLE IF EXISTS StationAreaInfo");
			}
			result.close();
		}
	}

    /**
     * Moves the area-to-station mapping. The StringBuilder is rebuilt on every row but always
     * yields the same SQL text.
     */
    private void moveStationAreaMappingConstant(android.database.sqlite.SQLiteDatabase normalDB) {
        Cursor cursor;

        // move StationAreaMapping data to SQLCipher
        if (isTableExist(normalDB, "StationAreaMapping")) {
            cursor = normalDB.rawQuery("SELECT * FROM StationAreaMapping", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    mTrainDataBase = getWritableDatabase(mSQLCipherKey);
                    StringBuilder sb = new StringBuilder();
                    sb.append("INSERT OR REPLACE INTO StationAreaMapping")
                            .append(" (Area,Station,StationOrder,CreateTime)")
                            .append(" VALUES(?,?,?,?)");
                    // The key (Area, Station) gives a station listed in several areas one row per
                    // area.
                    mTrainDataBase.execSQL(sb.toString(), new Object[]{
                            cursor.getString(cursor.getColumnIndex("Area")),
                            cursor.getString(cursor.getColumnIndex("Station")),
                            cursor.getInt(cursor.getColumnIndex("StationOrder")),
                            cursor.getString(cursor.getColumnIndex("CreateTime"))
                    });
                }
                normalDB.execSQL("DELETE FROM StationAreaMapping");
                normalDB.execSQL("DROP TABLE IF EXISTS StationAreaMapping");
            }
            cursor.close();
        }
    }

    /**
     * Moves the StationInfo rows, keyed by Station, with all nine columns read as strings.
     */
    private void moveStationInfoConstant(android.database.sqlite.SQLiteDatabase normalDB) {
        Cursor cursor;

        // move StationInfo data to SQLCipher
        if (isTableExist(normalDB, "StationInfo")) {
            cursor = normalDB.rawQuery("SELECT * FROM StationInfo", null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    mTrainDataBase = getWritableDatabase(mSQLCipherKey);
                    StringBuilder sb = new StringBuilder();
                    sb.append("INSERT OR REPLACE INTO StationInfo")
                            .append(" (Station,BookingCode,ChineseName,EnglishName,CreateTime,Location,Address,EnglishAddress,Phone)")
                            .append(" VALUES(?,?,?,?,?,?,?,?,?)");
                    // The array ends with a trailing comma, which Java allows in an array
                    // initializer without adding an element, so nine values meet nine '?' marks.
                    mTrainDataBase.execSQL(sb.toString(), new Object[]{
                            cursor.getString(cursor.getColumnIndex("Station")),
                            cursor.getString(cursor.getColumnIndex("BookingCode")),
                            cursor.getString(cursor.getColumnIndex("ChineseName")),
                            cursor.getString(cursor.getColumnIndex("EnglishName")),
                            cursor.getString(cursor.getColumnIndex("CreateTime")),
                            cursor.getString(cursor.getColumnIndex("Location")),
                            cursor.getString(cursor.getColumnIndex("Address")),
                            cursor.getString(cursor.getColumnIndex("EnglishAddress")),
                            cursor.getString(cursor.getColumnIndex("Phone")),
                    });
                }
                normalDB.execSQL("DELETE FROM StationInfo");
                normalDB.execSQL("DROP TABLE IF EXISTS StationInfo");
            }
            cursor.close();
        }
    }

    /**
     * Moves the StationSpacing rows, keyed by (FromStation, ToStation, LineDir).
     */
    private void moveStationSpacingConstant(android.database.sqlite.SQLiteDatabase normalDB) {
        Cursor cursor;

        // move StationSpacing data to SQLCipher
        if (isTableExist(normalDB, "StationSpacing")) {
            cursor = normalDB.rawQuery("SELECT * FROM StationSpacing", null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    mTrainDataBase = getWritableDatabase(mSQLCipherKey);
                    StringBuilder sb = new StringBuilder();
                    sb.append("INSERT OR REPLACE INTO StationSpacing")
                            .append(" (FromStation,ToStation,LineDir,Distance,TzeChiangPrice,ChuKuangPrice,FuHsingPrice,OrdinaryPrice)")
                            .append(" VALUES(?,?,?,?,?,?,?,?)");
                    // StationSpacing binds eight values to the eight listed columns, so a change
                    // here must keep the column list, the placeholders and the argument array
                    // aligned by count and order.
                    mTrainDataBase.execSQL(sb.toString(), new Object[]{
                            cursor.getString(cursor.getColumnIndex("FromStation")),
                            cursor.getString(cursor.getColumnIndex("ToStation")),
                            cursor.getInt(cursor.getColumnIndex("LineDir")),
                            cursor.getDouble(cursor.getColumnIndex("Distance")),
                            cursor.getInt(cursor.getColumnIndex("TzeChiangPrice")),
                            cursor.getInt(cursor.getColumnIndex("ChuKuangPrice")),
                            cursor.getInt(cursor.getColumnIndex("FuHsingPrice")),
                            cursor.getInt(cursor.getColumnIndex("OrdinaryPrice"))
                    });
                }
                normalDB.execSQL("DELETE FROM StationSpacing");
                normalDB.execSQL("DROP TABLE IF EXISTS StationSpacing");
            }
            cursor.close();
        }
    }

    /**
     * Moves the ticket history, all 31 columns, keyed by TicketID.
     */
    private void moveTicketHistoryConstant(android.database.sqlite.SQLiteDatabase normalDB) {
        Cursor cursor;

        // move TicketHistory data to SQLCipher
        if (isTableExist(normalDB, "TicketHistory")) {
            cursor = normalDB.rawQuery("SELECT * FROM TicketHistory", null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    mTrainDataBase = getWritableDatabase(mSQLCipherKey);
                    StringBuilder sb = new StringBuilder();
                    // The column list puts OrderChannel before OrderType, unlike the table
                    // definition. Because the columns are named, that order is harmless as long as
                    // the values follow the list.
                    sb.append("INSERT OR REPLACE INTO TicketHistory")
                            .append(" (TicketID,PersonID,FromStation,ToStation,DepartureStationDEPTime,DepartureStationARRTime,DepartureComputerCode")
                            .append(",DepartureDate,DepartureTrain,DepartureNormalSeatCount,DepartureDeskSeatCount,DepartureIsCancel")
                            .append(",DepartureBuyDueTime,ReturnStationDEPTime,ReturnStationARRTime,ReturnComputerCode,ReturnDate")
                            .append(",ReturnTrain,ReturnNormalSeatCount,ReturnDeskSeatCount,ReturnIsCancel,ReturnBuyDueTime")
                            .append(",PaymentStatus,SeatStatus,UpdateTime,CreateTime,DepartureCarClass,ReturnCarClass,OrderChannel,OrderType,InSameCar)")
                            .append("VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

                    // Values are looked up by column name and placed in the order of the list
                    // above, not the plain table's layout. Seat counts, cancel flags and statuses
                    // go in as integers.
                    mTrainDataBase.execSQL(sb.toString(), new Object[]{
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
                            cursor.getString(cursor.getColumnIndex("DepartureCarClass")),
                            cursor.getString(cursor.getColumnIndex("ReturnCarClass")),
                            cursor.getInt(cursor.getColumnIndex("OrderChannel")),
                            cursor.getInt(cursor.getColumnIndex("OrderType")),
                            cursor.getInt(cursor.getColumnIndex("InSameCar"))
                    });
                }
                normalDB.execSQL("DELETE FROM TicketHistory");
                normalDB.execSQL("DROP TABLE IF EXISTS TicketHistory");
            }
            cursor.close();
        }
    }

    /**
     * Moves the order line items, keyed by (OrderNo, ScheduleType, TicketKind).
     */
    private void moveTicketOrderDetailConstant(android.database.sqlite.SQLiteDatabase normalDB) {
        Cursor cursor;

        // move TicketOrderDetail data to SQLCipher
        if (isTableExist(normalDB, "TicketOrderDetail")) {
            cursor = normalDB.rawQuery("SELECT * FROM TicketOrderDetail", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    mTrainDataBase = getWritableDatabase(mSQLCipherKey);
                    StringBuilder sb = new StringBuilder();
                    sb.append("INSERT OR REPLACE INTO TicketOrderDetail")
                            .append(" (OrderNo,ScheduleType,TicketKind,UnitPrice,Quantity,TotalPrice,CreateTime)")
                            .append(" VALUES(?,?,?,?,?,?,?)");
                    mTrainDataBase.execSQL(sb.toString(), new Object[]{
                            cursor.getString(cursor.getColumnIndex("OrderNo")),
                            cursor.getInt(cursor.getColumnIndex("ScheduleType")),
                            cursor.getInt(cursor.getColumnIndex("TicketKind")),
                            cursor.getInt(cursor.getColumnIndex("UnitPrice")),
                            cursor.getInt(cursor.getColumnIndex("Quantity")),
                            cursor.getInt(cursor.getColumnIndex("TotalPrice")),
                            cursor.getString(cursor.getColumnIndex("CreateTime"))
                    });
                }
                normalDB.execSQL("DELETE FROM TicketOrderDetail");
                normalDB.execSQL("DROP TABLE IF EXISTS TicketOrderDetail");
            }
            cursor.close();
        }
    }

    /**
     * Moves the order logs, keyed by TicketID, with the card number and auth code columns copied
     * as they are stored.
     */
    private void moveTicketOrderLogConstant(android.database.sqlite.SQLiteDatabase normalDB) {
        Cursor cursor;

        // move TicketOrderLog data to SQLCipher
        if (isTableExist(normalDB, "TicketOrderLog")) {
            cursor = normalDB.rawQuery("SELECT * FROM TicketOrderLog", null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    mTrainDataBase = getWritableDatabase(mSQLCipherKey);
                    StringBuilder sb = new StringBuilder();
                    sb.append("INSERT OR REPLACE INTO TicketOrderLog")
                            .append(" (TicketID,OrderNo,TotalPrice,CreditCardNumber,AuthCode,UpdateTime,CreateTime)")
                            .append(" VALUES(?,?,?,?,?,?,?)");
                    mTrainDataBase.execSQL(sb.toString(), new Object[]{
                            cursor.getString(cursor.getColumnIndex("TicketID")),
                            cursor.getString(cursor.getColumnIndex("OrderNo")),
                            cursor.getInt(cursor.getColumnIndex("TotalPrice")),
                            cursor.getString(cursor.getColumnIndex("CreditCardNumber")),
                            cursor.getString(cursor.getColumnIndex("AuthCode")),
                            cursor.getString(cursor.getColumnIndex("UpdateTime")),
                            cursor.getString(cursor.getColumnIndex("CreateTime"))
                    });
                }
                normalDB.execSQL("DELETE FROM TicketOrderLog");
                normalDB.execSQL("DROP TABLE IF EXISTS TicketOrderLog");
            }
            cursor.close();
        }
    }

    /**
     * Moves the saved passengers, keyed by PersonID. TicketPersonV is not part of the move.
     */
    private void moveTicketPersonConstant(android.database.sqlite.SQLiteDatabase normalDB) {
        Cursor cursor;

        // move TicketPerson data to SQLCipher
        if (isTableExist(normalDB, "TicketPerson")) {
            cursor = normalDB.rawQuery("SELECT * FROM TicketPerson", null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    mTrainDataBase = getWritableDatabase(mSQLCipherKey);
                    StringBuilder sb = new StringBuilder();
                    sb.append("INSERT OR REPLACE INTO  TicketPerson")
                            .append(" (PersonID,IsPassport,Nickname,UpdateTime,CreateTime)")
                            .append(" VALUES(?,?,?,?,?)");
                    mTrainDataBase.execSQL(sb.toString(), new Object[]{
                            cursor.getString(cursor.getColumnIndex("PersonID")),
                            cursor.getInt(cursor.getColumnIndex("IsPassport")),
                            cursor.getString(cursor.getColumnIndex("Nickname")),
                            cursor.getString(cursor.getColumnIndex("UpdateTime")),
                            cursor.getString(cursor.getColumnIndex("CreateTime"))
                    });
                }
                normalDB.execSQL("DELETE FROM TicketPerson");
                normalDB.execSQL("DROP TABLE IF EXISTS TicketPerson");
            }
            cursor.close();
        }
    }

    /**
     * Moves the seat rows, keyed by (TicketID, GoOrBack, CarNumber, SeatNumber).
     */
    private void moveTicketSeatsDetailConstant(android.database.sqlite.SQLiteDatabase normalDB) {
        Cursor cursor;

        // move TicketSeatsDetail data to SQLCipher
        if (isTableExist(normalDB, "TicketSeatsDetail")) {
            cursor = normalDB.rawQuery("SELECT * FROM TicketSeatsDetail", null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    mTrainDataBase = getWritableDatabase(mSQLCipherKey);
                    StringBuilder sb = new StringBuilder();
                    sb.append("INSERT OR REPLACE INTO TicketSeatsDetail")
                            .append(" (TicketID,GoOrBack,CarNumber,SeatNumber,CreateTime)")
                            .append(" VALUES(?,?,?,?,?)");
                    mTrainDataBase.execSQL(sb.toString(), new Object[]{
                            cursor.getString(cursor.getColumnIndex("TicketID")),
                            cursor.getInt(cursor.getColumnIndex("GoOrBack")),
                            cursor.getString(cursor.getColumnIndex("CarNumber")),
                            cursor.getString(cursor.getColumnIndex("SeatNumber")),
                            cursor.getString(cursor.getColumnIndex("CreateTime"))
                    });
                }
                normalDB.execSQL("DELETE FROM TicketSeatsDetail");
                normalDB.execSQL("DROP TABLE IF EXISTS TicketSeatsDetail");
            }
            cursor.close();
        }
    }

    /**
     * Moves the date table, which holds one TrainID per (TrainDate, Train).
     */
    private void moveTrainDateInfoConstant(android.database.sqlite.SQLiteDatabase normalDB) {

        Cursor cursor;
        // move TrainDateInfo data to SQLCipher
        if (isTableExist(normalDB, "TrainDateInfo")) {
            cursor = normalDB.rawQuery("SELECT * FROM TrainDateInfo", null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    mTrainDataBase = getWritableDatabase(mSQLCipherKey);
                    StringBuilder sb = new StringBuilder();
                    sb.append("INSERT OR REPLACE INTO TrainDateInfo")
                            .append(" (TrainID,Train,TrainDate)")
                            .append(" VALUES(?,?,?)");
                    mTrainDataBase.execSQL(sb.toString(), new Object[]{
                            cursor.getString(cursor.getColumnIndex("TrainID")),
                            cursor.getString(cursor.getColumnIndex("Train")),
                            cursor.getString(cursor.getColumnIndex("TrainDate"))
                    });
                }
                normalDB.execSQL("DELETE FROM TrainDateInfo");
                normalDB.execSQL("DROP TABLE IF EXISTS TrainDateInfo");
            }
            cursor.close();
        }
    }

    /**
     * Moves the TrainInfo rows, keyed by TrainID. TrainVersion is read as a long.
     */
    private void moveTrainInfoConstant(android.database.sqlite.SQLiteDatabase normalDB) {
        Cursor cursor;

        // move TrainInfo data to SQLCipher
        if (isTableExist(normalDB, "TrainInfo")) {
            cursor = normalDB.rawQuery("SELECT * FROM TrainInfo", null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    mTrainDataBase = getWritableDatabase(mSQLCipherKey);
                    StringBuilder sb = new StringBuilder();
                    sb.append("INSERT OR REPLACE INTO TrainInfo")
                            .append(" (TrainID,TrainVersion,CreateTime,Train,CarClass,Route,Line,LineDir,OverNightStn,Cripple,Package,Dinning,Type,Note)")
                            .append(" VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
                    mTrainDataBase.execSQL(sb.toString(), new Object[]{
                            cursor.getString(cursor.getColumnIndex("TrainID")),
                            cursor.getLong(cursor.getColumnIndex("TrainVersion")),
                            cursor.getString(cursor.getColumnIndex("CreateTime")),
                            cursor.getString(cursor.getColumnIndex("Train")),
                            cursor.getString(cursor.getColumnIndex("CarClass")),
                            cursor.getString(cursor.getColumnIndex("Route")),
                            cursor.getInt(cursor.getColumnIndex("Line")),
                            cursor.getInt(cursor.getColumnIndex("LineDir")),
                            cursor.getString(cursor.getColumnIndex("OverNightStn")),
                            cursor.getInt(cursor.getColumnIndex("Cripple")),
                            cursor.getInt(cursor.getColumnIndex("Package")),
                            cursor.getInt(cursor.getColumnIndex("Dinning")),
                            cursor.getInt(cursor.getColumnIndex("Type")),
                            cursor.getString(cursor.getColumnIndex("Note"))
                    });
                }
                normalDB.execSQL("DELETE FROM TrainInfo");
                normalDB.execSQL("DROP TABLE IF EXISTS TrainInfo");
            }
            cursor.close();
        }
    }

    /**
     * Moves the timetable. Two rows collide only when TrainID, Station and DEPTime all match.
     */
    private void moveTrainTimeInfoConstant(android.database.sqlite.SQLiteDatabase normalDB) {
        Cursor cursor;

        // move TrainTimeInfo data to SQLCipher
        if (isTableExist(normalDB, "TrainTimeInfo")) {
            cursor = normalDB.rawQuery("SELECT * FROM TrainTimeInfo", null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    mTrainDataBase = getWritableDatabase(mSQLCipherKey);
                    StringBuilder sb = new StringBuilder();
                    sb.append("INSERT OR REPLACE INTO TrainTimeInfo")
                            .append(" (TrainID,Station,DEPTime,ARRTime,StationOrder,Route,OverNight)")
                            .append(" VALUES(?,?,?,?,?,?,?)");
                    mTrainDataBase.execSQL(sb.toString(), new Object[]{
                            cursor.getString(cursor.getColumnIndex("TrainID")),
                            cursor.getString(cursor.getColumnIndex("Station")),
                            cursor.getString(cursor.getColumnIndex("DEPTime")),
                            cursor.getString(cursor.getColumnIndex("ARRTime")),
                            cursor.getInt(cursor.getColumnIndex("StationOrder")),
                            cursor.getString(cursor.getColumnIndex("Route")),
                            cursor.getInt(cursor.getColumnIndex("OverNight"))
                    });
                }
                normalDB.execSQL("DELETE FROM TrainTimeInfo");
                normalDB.execSQL("DROP TABLE IF EXISTS TrainTimeInfo");
            }
            cursor.close();
        }
    }

    /**
     * Add the colume of the sql table.
     */
    private void addTableColume(SQLiteDatabase db) {
        // TicketHistory add column
        db.execSQL("ALTER TABLE TicketHistory ADD DepartureCarClass TEXT  NOT NULL  DEFAULT \"\"");
        // SQLite accepts ADD COLUMN for a NOT NULL column only when it has a non-null default, so
        // every added column carries one and existing rows take that default.
        db.execSQL("ALTER TABLE TicketHistory ADD ReturnCarClass TEXT NOT NULL  DEFAULT \"\" ");

        // ADD COLUMN appends at the end of the table. The explicit column lists used everywhere in
        // this class make the final column order irrelevant.
        db.execSQL("ALTER TABLE TicketHistory ADD OrderType INTEGER NOT NULL  DEFAULT 0 ");
        db.execSQL("ALTER TABLE TicketHistory ADD OrderChannel INTEGER NOT NULL  DEFAULT 0 ");

        // InSameCar is TEXT with a '' default, matching onCreate. alertTableColume and
        // alertTableColumeV6 add it the same way.
        db.execSQL("ALTER TABLE TicketHistory ADD InSameCar TEXT NOT NULL  DEFAULT \"\"");
    }

    /**
     * Alert the colume of the sql table.
     */
    private void alertTableColume(SQLiteDatabase db) {
        // TicketHistory add column
        db.execSQL("ALTER TABLE TicketHistory ADD OrderType INTEGER NOT NULL  DEFAULT 0 ");
        // These are the last ADD statements of addTableColume, for files that already have the car
        // class columns.
        db.execSQL("ALTER TABLE TicketHistory ADD OrderChannel INTEGER NOT NULL  DEFAULT 0 ");

        // Each ADD fails when the column already exists, so this method must run only for files
        // that still lack all three columns.
        db.execSQL("ALTER TABLE TicketHistory ADD InSameCar TEXT NOT NULL  DEFAULT \"\"");
    }

    /**
     * Alert the colume of the sql table.
     */
    private void alertTableColumeV6(SQLiteDatabase db) {
        // TicketHistory add column
        db.execSQL("ALTER TABLE TicketHistory ADD InSameCar TEXT NOT NULL  DEFAULT \"\"");
    }

    /**
     * Alert the primary key of the TrainTimeInfo.
     */
    private void alertTablePK(SQLiteDatabase db) {
        // drop table
        db.execSQL("DROP TABLE IF EXISTS TrainTimeInfo");
        // The old table is gone, so IF NOT EXISTS always creates a new one here, and the key
        // (TrainID, Station, DEPTime) takes effect. The stored stops are not copied over; they
        // come back only through replaceMutipleTrainTimeInfo or insertTrainTimeInfo.
        db.execSQL("CREATE TABLE IF NOT EXISTS TrainTimeInfo (TrainID TEXT  NOT NULL DEFAULT \"\" ,Station TEXT  NOT NULL  DEFAULT \"\",DEPTime TEXT  NOT NULL  DEFAULT \"\",ARRTime TEXT  NOT NULL  DEFAULT \"\",StationOrder INTEGER NOT NULL  DEFAULT 0, Route TEXT  NOT NULL  DEFAULT \"\",OverNight INTEGER NOT NULL  DEFAULT 0, PRIMARY KEY (TrainID, Station, DEPTime))");
    }

    /**
     * Closes only the handle last stored in mTrainDataBase. SQLiteOpenHelper's own close is not
     * called, and later calls reopen the handle through getReadableDatabase or
     * getWritableDatabase.
     */
    @Override
    public synchronized void close() {
        if (instance != null) {
            mTrainDataBase.close();
        }
    }

    public boolean clearDB() {
        return false;
    }

    /**
     * Runs VACUUM on the encrypted file, which rebuilds it without the free pages left by dropped
     * tables. It pairs with isNeedVACCUM. VACUUM cannot run inside an open transaction, and here
     * it runs on its own.
     */
    public synchronized void cleanDBSize() {
        try {
            mTrainDataBase = getWritableDatabase(mSQLCipherKey);
            mTrainDataBase.execSQL("VACUUM");
        } catch (SQLiteException sqLiteException) {
            sqLiteException.printStackTrace();
        }
    }

    /**
     * Reports the flag without clearing it.
     */
    public synchronized boolean isNeedVACCUM() {
        return isNeedVACCUM;
    }

    /**
     * Writes or overwrites one CarClassInfo row keyed by CarClass. It returns true when execSQL
     * returns, and false when an exception is caught and printed.
     */
    public synchronized boolean insertCarClassInfo(CarClassInfo data) {
        boolean isSuccess = false;
        try {
            mTrainDataBase = getWritableDatabase(mSQLCipherKey);
            StringBuilder sb = new StringBuilder();
            sb.append("INSERT OR REPLACE INTO CarClassInfo ")
                    .append("(CarClass,ChineseName,EnglishName,HasDeskSeat,")
                    .append("IsExpress,TrainType,FareRate,CreateTime)")
                    .append(" VALUES(?,?,?,?,?,?,?,?)");
            // Eight values in the order of the column list. FareRate goes into a NUMERIC column.
            mTrainDataBase.execSQL(sb.toString(),
                    new Object[]{data.getCarClass(), data.getChineseName()
                            , data.getEnglishName(), data.getHasDeskSeat()
                            , data.getIsExpress(), data.getTrainType()
                            , data.getFareRate(), data.getCreateTime()});

            isSuccess = true;
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

	/**
	 * 新增 StationInfo
	 * @param data
	 * @return true(成功) false(失敗)
	 */
	public synchronized boolean insertStationInfo(StationInfo data){
		boolean isSuccess = false;
		
		try {
			mTrainDataBase = this.getWritableDatabase( mSQLCipherKey );
			// Same shape as insertCarClassInfo for StationInfo: nine values for nine columns,
			// keyed by Station.
			mTrainDataBase.execSQL("INSERT OR REPLACE INTO StationInfo (Station,BookingCode,ChineseName,EnglishName,CreateTime,Location,Address,EnglishAddress,Phone) VALUES(?,?,?,?,?,?,?,?,?)", new Object[]{data.getStation(),data.getBookingCode(),data.getChineseName(),data.getEnglishName(),
					data.getCreateTime(),data.getLocation(),data.getAddress(),data.getEnglishAddress(),data.getPhone()});
			isSuccess = true;
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
		} catch (Exception e) { 
			e.printStackTrace(); 
		}
		
		return isSuccess;
	}
	
	/**
	 * 新增 StationAreaInfo
	 * @param data
	 * @return true(成功) false(失敗)
	 */
	public synchronized boolean insertStationAreaInfo(StationAreaInfo data){
		boolean isSuccess = false;
		
		try {
			mTrainDataBase = this.getWritableDatabase( mSQLCipherKey);
			// Keyed by Area, so re-inserting an area replaces its names, its subline flag and its
			// main station.
			mTrainDataBase.execSQL("INSERT OR REPLACE INTO StationAreaInfo (Area,IsSubline,ChineseName,EnglishName,CreateTime,MainStation) VALUES(?,?,?,?,?,?)", new Object[]{data.getArea(),data.getIsSubline(),data.getChineseName(),data.getEnglishName(),
					data.getCreateTime(),data.getMainStation()});
			isSuccess = true;
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace(); 
		}
		
		return isSuccess;
	}
	
	/**
	 * 新增 StationAreaMapping
	 * @param data
	 * @return true(成功) false(失敗)
	 */
	public synchronized boolean insertStationAreaMapping(StationAreaMapping data){
		boolean isSuccess = false;
		
		try {
			mTrainDataBase = this.getWritableDatabase(  mSQLCipherKey );
			// The key is (Area, Station). StationOrder is what the per-area station lists sort by.
			mTrainDataBase.execSQL("INSERT OR REPLACE INTO StationAreaMapping (Area,Station,StationOrder,CreateTime) VALUES(?,?,?,?)", new Object[]{data.getArea(),data.getStation(),data.getStationOrder(),
					data.getCreateTime()});
			isSuccess = true;
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
		} catch (Exception e) { 
			e.printStackTrace(); 
		}
		
		return isSuccess;
	}
	
	/**
	 * 新增 DiscountFares
	 * @param data
	 * @return true(成功) false(失敗)
	 */
	public synchronized boolean insertTrainInfo(DiscountFaresData data){
		boolean isSuccess = false;
		
		try {
			mTrainDataBase = this.getWritableDatabase(  mSQLCipherKey );
			// Writes a DiscountFares row from the DiscountFaresData argument. The key (TrainDate,
			// Train) means any earlier discount for that train and date is replaced, even one with
			// different stations.
			mTrainDataBase.execSQL("INSERT OR REPLACE INTO DiscountFares (TrainDate,Train,Type,DiscountRate,FromStation,ToStation,TicketPrice,UpdateTime,CreateTime) VALUES(?,?,?,?,?,?,?,?,?)", new Object[]{data.getTrainDate(),data.getTrain(),data.getType(),data.getDiscountRate(),
					data.getFromStation(),data.getToStation(),data.getTicketPrice(),data.getUpdateTime(),data.getCreateTime()});
			isSuccess = true;
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
		} catch (Exception e) { 
			e.printStackTrace(); 
		}
		
		return isSuccess;
	}
	
	/**
	 * 新增 TrainInfo
	 * @param data
	 * @return true(成功) false(失敗)
	 */
	public synchronized boolean insertDiscountFares(TrainInfo data){
		boolean isSuccess = false;
		
		try {
			mTrainDataBase = this.getWritableDatabase(  mSQLCipherKey );
			// Writes a TrainInfo row from the TrainInfo argument, keyed by TrainID, with fourteen
			// values in column-list order.
			mTrainDataBase.execSQL("INSERT OR REPLACE INTO TrainInfo (TrainID,TrainVersion,CreateTime,Train,CarClass,Route,Line,LineDir,OverNightStn,Cripple,Package,Dinning,Type,Note) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{data.getTrainID(),data.getTrainVersion(),data.getCreateTime(),data.getTrain(),data.getCarClass(),
					data.getRoute(),data.getLine(),data.getLineDir(),data.getOverNightStn(),data.getCripple(),data.getPackage(),data.getDinning(),data.getType(),data.getNote()});
			isSuccess = true;
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
		} catch (Exception e) { 
			e.printStackTrace(); 
		}
		
		return isSuccess;
	}
	
	/**
	 * 新增 TrainTimeInfo
	 * @param data
	 * @return true(成功) false(失敗)
	 */
	public synchronized boolean insertTrainTimeInfo(TrainTimeInfo data){
		boolean isSuccess = false;
		
		try {
			mTrainDataBase = this.getWritableDatabase(  mSQLCipherKey );
			// Writes one stop, keyed by (TrainID, Station, DEPTime).
			mTrainDataBase.execSQL("INSERT OR REPLACE INTO TrainTimeInfo (TrainID,Station,DEPTime,ARRTime,StationOrder,Route,OverNight) VALUES(?,?,?,?,?,?,?)", new Object[]{data.getTrainID(),data.getStation(),data.getDEPTime(),data.getARRTime(),data.getStationOrder(),
					data.getRoute(),data.getOverNight()});
			isSuccess = true;
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
		} catch (Exception e) { 
			e.printStackTrace(); 
		}
		
		return isSuccess;
	}
	
	/**
	 * 新增 TrainDateInfo
	 * @param data
	 * @return true(成功) false(失敗)
	 */
	public synchronized boolean insertTrainDateInfo(TrainDateInfo data){
		boolean isSuccess = false;
		
		try {
			mTrainDataBase = this.getWritableDatabase(  mSQLCipherKey );
			// Records the TrainID that runs under a train number on a date. A second TrainID for
			// the same number and date replaces the first.
			mTrainDataBase.execSQL("INSERT OR REPLACE INTO TrainDateInfo (TrainID,Train,TrainDate) VALUES(?,?,?)", new Object[]{data.getTrainID(),data.getTrain(),data.getTrainDate()});
			isSuccess = true;
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
		} catch (Exception e) { 
			e.printStackTrace(); 
		}
		
		return isSuccess;
	}
	
	/**
	 * 新增票價資料到DB
	 * @param data
	 * @return true(成功) false(失敗)
	 */
	public synchronized boolean insertStationSpacing(StationSpacing data){
		boolean isSuccess = false;
		
		try {
			mTrainDataBase = this.getWritableDatabase(  mSQLCipherKey );
			// getFastLocal supplies the OrdinaryPrice column, and selectAllStationSpacing reads
			// that column back into setFastLocal, so the write and the read use the same field.
			mTrainDataBase.execSQL("INSERT OR REPLACE INTO StationSpacing (FromStation,ToStation,LineDir,Distance,TzeChiangPrice,ChuKuangPrice,FuHsingPrice,OrdinaryPrice) VALUES(?,?,?,?,?,?,?,?)", new Object[]{data.getFromStation(),data.getToStation(),data.getLineDir(),data.getDistance(),data.getTzeChiang(),
					data.getChuKuang(),data.getFuHsing(),data.getFastLocal()	});
			isSuccess = true;
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
		} catch (Exception e) { 
			e.printStackTrace(); 
		}
		
		return isSuccess;
	}
	
	/**
	 * 新增 TicketOrderLog
	 * @param data
	 * @return true(成功) false(失敗)
	 */
	public synchronized boolean insertTicketOrderLog(TicketOrderLog data) {
		boolean isSuccess = false;
		
		try {
			mTrainDataBase = this.getWritableDatabase(  mSQLCipherKey );
			// INSERT OR REPLACE keyed by TicketID, so an existing log for the ticket is fully
			// overwritten, including its CreateTime.
			mTrainDataBase.execSQL("INSERT OR REPLACE INTO TicketOrderLog (TicketID,OrderNo,TotalPrice,CreditCardNumber,AuthCode,UpdateTime,CreateTime) VALUES(?,?,?,?,?,?,?)", new Object[]{data.getTicketID(),data.getOrderNo(),data.getTotalPrice(),data.getCreditCardNumber(),data.getAuthCode(),
					data.getUpdateTime(),data.getCreateTime()	});
			isSuccess = true;
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
		} catch (Exception e) { 
			e.printStackTrace(); 
		}
		
		return isSuccess;
	}
	
	/**
	 * 取代 TicketOrderLog
	 * @param data
	 * @return true(成功) false(失敗)
	 */
	public synchronized boolean replaceTicketOrderLog(TicketOrderLog data) {
		boolean isSuccess = false;
		
		try {
			mTrainDataBase = this.getWritableDatabase(  mSQLCipherKey );
			// REPLACE is SQLite's short form of INSERT OR REPLACE. SELECT with bare '?' marks
			// yields one row, so this writes the same single row as insertTicketOrderLog.
			mTrainDataBase.execSQL("REPLACE INTO TicketOrderLog (TicketID,OrderNo,TotalPrice,CreditCardNumber,AuthCode,UpdateTime,CreateTime) SELECT ?,?,?,?,?,?,?", new Object[]{data.getTicketID(),data.getOrderNo(),data.getTotalPrice(),data.getCreditCardNumber(),data.getAuthCode(),
					data.getUpdateTime(),data.getCreateTime()	});
			isSuccess = true;
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
		} catch (Exception e) { 
			e.printStackTrace(); 
		}
		
		return isSuccess;
	}
	
	/**
	 * 新增 TicketOrderDetail
	 * @param data
	 * @return true(成功) false(失敗)
	 */
	public synchronized boolean insertTicketOrderDetail(TicketOrderDetail data) {
		boolean isSuccess = false;
		
		try {
			mTrainDataBase = this.getWritableDatabase(  mSQLCipherKey );
			// Keyed by (OrderNo, ScheduleType, TicketKind); a line with the same three values is
			// overwritten.
			mTrainDataBase.execSQL("INSERT OR REPLACE INTO TicketOrderDetail (OrderNo,ScheduleType,TicketKind,UnitPrice,Quantity,TotalPrice,CreateTime) VALUES(?,?,?,?,?,?,?)", new Object[]{data.getOrderNo(),data.getScheduleType(),data.getTicketKind(),data.getUnitPrice(),data.getQuantity(),
					data.getTotalPrice(),data.getCreateTime()	});
			isSuccess = true;
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
		} catch (Exception e) { 
			e.printStackTrace(); 
		}
		
		return isSuccess;
	}
	
	/**
	 * 取代 TicketOrderDetail
	 * @param data
	 * @return true(成功) false(失敗)
	 */
	public synchronized boolean replaceTicketOrderDetail(TicketOrderDetail data) {
		boolean isSuccess = false;
		
		try {
			mTrainDataBase = this.getWritableDatabase(  mSQLCipherKey );
			// Same single-row replace as insertTicketOrderDetail, written in the REPLACE ...
			// SELECT form.
			mTrainDataBase.execSQL("REPLACE INTO TicketOrderDetail (OrderNo,ScheduleType,TicketKind,UnitPrice,Quantity,TotalPrice,CreateTime) SELECT ?,?,?,?,?,?,?", new Object[]{data.getOrderNo(),data.getScheduleType(),data.getTicketKind(),data.getUnitPrice(),data.getQuantity(),
					data.getTotalPrice(),data.getCreateTime()	});
			isSuccess = true;
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
		} catch (Exception e) { 
			e.printStackTrace(); 
		}
		
		return isSuccess;
	}
	
	/**
	 * 新增 TicketSeatsDetail
	 * @param data
	 * @return true(成功) false(失敗)
	 */
	public synchronized boolean insertTicketSeatsDetail(TicketSeatsDetail data) {
		boolean isSuccess = false;
		
		try {
			mTrainDataBase = this.getWritableDatabase(  mSQLCipherKey );
			// The key covers every identifying column, so only an identical seat on the same
			// ticket and leg is replaced.
			mTrainDataBase.execSQL("INSERT OR REPLACE INTO TicketSeatsDetail (TicketID,GoOrBack,CarNumber,SeatNumber,CreateTime) VALUES(?,?,?,?,?)", new Object[]{data.getTicketID(),data.getGoOrBack(),data.getCarNumber(),data.getSeatNumber(),
					data.getCreateTime()	});
			isSuccess = true;
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
		} catch (Exception e) { 
			e.printStackTrace(); 
		}
		
		return isSuccess;
	}
	
	/**
	 * 計算總共需要執行多少次迴圈
	 * @param listSize: 資料總筆數
	 * @param onceLoopCount: 每次批次寫入的筆數
	 * @return 迴圈次數
	 */
	private int caculateTotalLoopCount(int listSize, int onceLoopCount){
		// Ceiling division: the number of whole chunks, plus one for any remainder. For example,
		// 250 rows at 124 per chunk give 250 / 124 = 2 and 250 % 124 = 2, so 3 loops, while
		// exactly 248 rows give 2. A listSize of 0 gives 0, and onceLoopCount must never be 0, or
		// the division throws.
		int totalLoopCount = listSize / onceLoopCount;	//執行總共的迴圈次數
		int restLoopCount = listSize % onceLoopCount;	//取得剩下的需要再新增的次數
		
		//有多餘的的需要新增
		if(restLoopCount > 0){
			totalLoopCount++;
		}
		
		return totalLoopCount;
	}
	
	/**
	 * 新增多筆 CarClassInfo
	 * @param dataList
	 * @return true(成功) false(失敗)
	 */
	public synchronized boolean replaceMutipleCarClassInfo(List<CarClassInfo> dataList) {
		boolean isSuccess = false;
		
		if(dataList != null){
			if(dataList.size() > 0){
				
				try {
					// 124 rows × 8 columns = 992 bound values per statement, under the 999 held in
					// MAX_HOST_PARAMETER_SIZE; 125 rows would need 1000.
					int onceLoopCount = 124;
					int totalLoopCount = caculateTotalLoopCount(dataList.size(), onceLoopCount);
		
					// Chunks run in order, each as its own statement, with no transaction around
					// the loop. A failure therefore leaves the earlier chunks written and the
					// later ones unwritten.
					for (int i = 0; i < totalLoopCount; i++) {
						// Example with 250 rows: i = 0 gives [0,124), i = 1 gives [124,248), and
						// the last pass sets end to 250, giving [248,250).
						int start = i * onceLoopCount;
						int end = start + onceLoopCount;
						// Only the last pass clamps end to the list size. Earlier passes always
						// fit, because the count was rounded up.
						if (i == totalLoopCount - 1) {
							end = dataList.size();
							if(start > end){
								break;
							}
						}
						
						//分割
						List<CarClassInfo> tmpDataList = dataList.subList(start, end);
						
						//insert
						if(!replacePartOfMutipleCarClassInfo(tmpDataList)){
							// A chunk that reports false ends the whole call with false, and no
							// later chunk is tried.
							return isSuccess;
						}
					}
				} catch (SQLException sqlException) {
					sqlException.printStackTrace();
					return isSuccess;
				} catch (Exception e) { 
					e.printStackTrace(); 
					return isSuccess;
				}
			}
		}
		
		// A null or empty list does nothing and still returns true. False is returned when an
		// exception reaches this method or a chunk fails to write.
		return true;
	}
	
	/**
	 * 新增多筆 CarClassInfo
	 * @param dataList
	 * @return true(成功) false(失敗)
	 */
	private synchronized boolean replacePartOfMutipleCarClassInfo(List<CarClassInfo> dataList) {
		boolean isSuccess = false;
		// Debug logs mark the start and the execution of each chunk, so slow bulk writes can be
		// timed.
		UtilDebug.Log("RailwayDBControlSingleton", "replacePartOfMutipleCarClassInfo replace start");
		if(dataList != null){
			if(dataList.size() > 0){
				
				try {
					//取得可寫入資料庫的物件
					mTrainDataBase = this.getWritableDatabase(  mSQLCipherKey );
				
					// Builds one statement for the whole chunk: REPLACE INTO with the column list,
					// a first SELECT of eight '?' marks, then one UNION SELECT per further row.
					// Three rows give SELECT, UNION SELECT, UNION SELECT with 24 arguments.
					String replaceString = "REPLACE INTO CarClassInfo (CarClass,ChineseName,EnglishName,HasDeskSeat,IsExpress,TrainType,FareRate,CreateTime) ";
					replaceString = replaceString + " SELECT ?,?,?,?,?,?,?,? ";
					
					// Arguments are appended row by row in column order, matching the order of the
					// '?' marks in each SELECT.
					List<Object> objList = new ArrayList<Object>();
					
					StringBuilder replaceList = new StringBuilder();
					
					//將每一筆資料加到新增的字串上				
					for(int i=0; i<dataList.size(); i++){
						// The first row uses the SELECT already in replaceString, so only later
						// rows add a UNION SELECT.
						if(i > 0){
							// UNION, not UNION ALL: rows identical in every value are merged into
							// one. Rows that share only the CarClass key both reach REPLACE, and
							// one overwrites the other.
							replaceList.append(" UNION SELECT ?,?,?,?,?,?,?,? ");
						}
	
						objList.add(dataList.get(i).getCarClass());
						objList.add(dataList.get(i).getChineseName());
						objList.add(dataList.get(i).getEnglishName());
						objList.add(dataList.get(i).getHasDeskSeat());
						objList.add(dataList.get(i).getIsExpress());
						objList.add(dataList.get(i).getTrainType());
						objList.add(dataList.get(i).getFareRate());
						objList.add(dataList.get(i).getCreateTime());
					}
					// The whole chunk is one statement, so SQLite writes it completely or not at
					// all.
					replaceString = replaceString + replaceList.toString() + ";";
					UtilDebug.Log("RailwayDBControlSingleton", "replacePartOfMutipleCarClassInfo replace exe");
					//寫入DB
					mTrainDataBase.execSQL(replaceString, objList.toArray());
				} catch (SQLException sqlException) {
					sqlException.printStackTrace();
					return isSuccess;
				} catch (Exception e) { 
					e.printStackTrace(); 
					return isSuccess;
				}
			}
		}
		
		// Also returns true for a null or empty chunk, where nothing runs.
		return true;
	}
	
	/**
	 * 新增多筆 StationInfo
	 * @param dataList
	 * @return true(成功) false(失敗)
	 */
	public synchronized boolean replaceMutipleStationInfo(List<StationInfo> dataList) {
		boolean isSuccess = false;
		
		if(dataList != null){
			if(dataList.size() > 0){
				
				try {
					// 111 rows × 9 columns = 999 values, the most one statement may bind.
					int onceLoopCount = 111;
					
					int totalLoopCount = caculateTotalLoopCount(dataList.size(), onceLoopCount);
		
					// Same chunk walk as replaceMutipleCarClassInfo; for example, 230 rows give
					// [0,111), [111,222) and [222,230).
					for (int i = 0; i < totalLoopCount; i++) {
						int start = i * onceLoopCount;
						int end = start + onceLoopCount;
						if (i == totalLoopCount - 1) {
							end = dataList.size();
							if(start > end){
								break;
							}
						}
						
						//分割
						List<StationInfo> tmpDataList = dataList.subList(start, end);
						
						//insert
						if(!replacePartOfMutipleStationInfo(tmpDataList)){
							return isSuccess;
						}
					}
				} catch (SQLException sqlException) {
					sqlException.printStackTrace();
					return isSuccess;
				} catch (Exception e) { 
					e.printStackTrace(); 
					return isSuccess;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * 新增多筆 StationInfo
	 * @param dataList
	 * @return true(成功) false(失敗)
	 */
	private synchronized boolean replacePartOfMutipleStationInfo(List<StationInfo> dataList) {
		boolean isSuccess = false;
		
		if(dataList != null){
			if(dataList.size() > 0){
				
				try {
					//取得可寫入資料庫的物件
					mTrainDataBase = this.getWritableDatabase(  mSQLCipherKey );
				
					// Same UNION-built statement as for CarClassInfo, with nine '?' marks per row.
					// A full chunk has one SELECT and 110 UNION SELECT parts.
					String replaceString = "REPLACE INTO StationInfo (Station,BookingCode,ChineseName,EnglishName,CreateTime,Location,Address,EnglishAddress,Phone) ";
					replaceString = replaceString + " SELECT ?,?,?,?,?,?,?,?,? ";
					
					List<Object> objList = new ArrayList<Object>();
					
					StringBuilder replaceList = new StringBuilder();
					
					//將每一筆資料加到新增的字串上				
					for(int i=0; i<dataList.size(); i++){
						if(i > 0){
							// The key is Station, so two rows for the same station with different
							// values both reach REPLACE and only one remains.
							replaceList.append(" UNION SELECT ?,?,?,?,?,?,?,?,? ");
						}
	
						objList.add(dataList.get(i).getStation());
						objList.add(dataList.get(i).getBookingCode());
						objList.add(dataList.get(i).getChineseName());
						objList.add(dataList.get(i).getEnglishName());
						objList.add(dataList.get(i).getCreateTime());
						objList.add(dataList.get(i).getLocation());
						objList.add(dataList.get(i).getAddress());
						objList.add(dataList.get(i).getEnglishAddress());
						objList.add(dataList.get(i).getPhone());	
					}
					replaceString = replaceString + replaceList.toString() + ";";
					
					//寫入DB
					mTrainDataBase.execSQL(replaceString, objList.toArray());
				} catch (SQLException sqlException) {
					sqlException.printStackTrace();
					return isSuccess;
				} catch (Exception e) { 
					e.printStackTrace(); 
					return isSuccess;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * 新增多筆 StationAreaInfo
	 * @param dataList
	 * @return true(成功) false(失敗)
	 */
	public synchronized boolean replaceMutipleStationAreaInfo(List<StationAreaInfo> dataList) {
		boolean isSuccess = false;
		
		if(dataList != null){
			if(dataList.size() > 0){
				
				try {
					// 166 rows × 6 columns = 996 values; 167 rows would need 1002.
					int onceLoopCount = 166;
					
					int totalLoopCount = caculateTotalLoopCount(dataList.size(), onceLoopCount);
		
					for (int i = 0; i < totalLoopCount; i++) {
						int start = i * onceLoopCount;
						int end = start + onceLoopCount;
						if (i == totalLoopCount - 1) {
							end = dataList.size();
							if(start > end){
								break;
							}
						}
						
						//分割
						List<StationAreaInfo> tmpDataList = dataList.subList(start, end);
						
						//insert
						if(!replacePartOfMutipleStationAreaInfo(tmpDataList)){
							return isSuccess;
						}
					}
				} catch (SQLException sqlException) {
					sqlException.printStackTrace();
					return isSuccess;
				} catch (Exception e) { 
					e.printStackTrace(); 
					return isSuccess;
				}
			}
		}

		return true;
	}
	
	/**
	 * 新增多筆 StationAreaInfo
	 * @param dataList
	 * @return true(成功) false(失敗)
	 */
	private synchronized boolean replacePartOfMutipleStationAreaInfo(List<StationAreaInfo> dataList) {
		boolean isSuccess = false;
		
		if(dataList != null){
			if(dataList.size() > 0){
				
				try {
					//取得可寫入資料庫的物件
					mTrainDataBase = this.getWritableDatabase(  mSQLCipherKey );
				
					// Six '?' marks per row, in StationAreaInfo column order, so objList below
					// must add values in that order.
					String replaceString = "REPLACE INTO StationAreaInfo (Area,IsSubline,ChineseName,EnglishName,CreateTime,MainStation) ";
					replaceString = replaceString + " SELECT ?,?,?,?,?,? ";
					
					List<Object> objList = new ArrayList<Object>();
					
					StringBuilder replaceList = new StringBuilder();
					
					//將每一筆資料加到新增的字串上				
					for(int i=0; i<dataList.size(); i++){
						if(i > 0){
							replaceList.append(" UNION SELECT ?,?,?,?,?,? ");
						}
	
						objList.add(dataList.get(i).getArea());
						objList.add(dataList.get(i).getIsSubline());
						objList.add(dataList.get(i).getChineseName());
						objList.add(dataList.get(i).getEnglishName());
						objList.add(dataList.get(i).getCreateTime());
						objList.add(dataList.get(i).getMainStation());	
					}
					replaceString = replaceString + replaceList.toString() + ";";
					
					//寫入DB
					mTrainDataBase.execSQL(replaceString, objList.toArray());
				} catch (SQLException sqlException) {
					sqlException.printStackTrace();
					return isSuccess;
				} catch (Exception e) { 
					e.printStackTrace(); 
					return isSuccess;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * 新增多筆 StationAreaMapping
	 * @param dataList
	 * @return true(成功) false(失敗)
	 */
	public synchronized boolean replaceMutipleStationAreaMapping(List<StationAreaMapping> dataList) {
		boolean isSuccess = false;
		
		if(dataList != null){
			if(dataList.size() > 0){
				
				try {
					// 249 rows × 4 columns = 996 values.
					int onceLoopCount = 249;
					
					int totalLoopCount = caculateTotalLoopCount(dataList.size(), onceLoopCount);
		
					for (int i = 0; i < totalLoopCount; i++) {
						int start = i * onceLoopCount;
						int end = start + onceLoopCount;
						if (i == totalLoopCount - 1) {
							end = dataList.size();
							if(start > end){
								break;
							}
						}
						
						//分割
						List<StationAreaMapping> tmpDataList = dataList.subList(start, end);
						
						//insert
						if(!replacePartOfMutipleStationAreaMapping(tmpDataList)){
							return isSuccess;
						}
					}
				} catch (SQLException sqlException) {
					sqlException.printStackTrace();
					return isSuccess;
				} catch (Exception e) {
					e.printStackTrace();
					return isSuccess;
				}
			}
		}
		return true;
	}

    /**
     * Mutiple insert data to StationAreaMapping Table 
     * 0:Area(String) 1:Station(String) 2:StationOrder(integer) 3:CreateTime(String) .
     */
    private synchronized boolean replacePartOfMutipleStationAreaMapping(List<StationAreaMapping> dataList)
    {
    	boolean isSuccess = false;
        if (dataList != null && dataList.size() > 0) {
			try {
				mTrainDataBase = getWritableDatabase(mSQLCipherKey);
				
				// Four '?' marks per row. The key is (Area, Station), so a station can appear once
				// per area.
				String replaceString =
					"REPLACE INTO StationAreaMapping " +
					" (Area,Station,StationOrder,CreateTime) " +
					" SELECT ?,?,?,? " ;

		        List<Object> objList = new ArrayList<Object>();
		        
		        StringBuilder replaceList = new StringBuilder();
		        for(int i = 0; i < dataList.size(); i++)
		        {
		        	if( i > 0 )
		        	{
		        		replaceList.append(" UNION SELECT ?,?,?,? " );
		        	}
		        	objList.add(dataList.get(i).getArea());
		        	objList.add(dataList.get(i).getStation());
		        	objList.add(dataList.get(i).getStationOrder());
		        	objList.add(dataList.get(i).getCreateTime());
		        }
	        	replaceString += (replaceList.toString() + ";");
	        	
		        mTrainDataBase.execSQL(replaceString,objList.toArray());
			} catch (SQLException sqlException) {
				sqlException.printStackTrace();
				return isSuccess;
			} catch (Exception e) {
				e.printStackTrace();
				return isSuccess;
			}
        }
        return true;
    }
    
    /**
     * Mutiple insert data to TrainInfo Table 
     * 0:TrainID(String) 1:TrainVersion(long) 2:CreateTime(String) 3:Train(String) 4:CarClass(string) 5:Route(String) 6:Line(integer)
     * 7:LineDir(integer) 8:OverNightStn(String) 9:Cripple(integer) 10:Package(integer) 11:Dinning(integer) 12:Type(integer) 13:Note(String).
     */
    public synchronized boolean replaceMutipleTrainInfo(List<TrainInfo> dataList)
    {
    	boolean isSuccess = false;
        if (dataList != null && dataList.size() > 0) {
    		try {
    			// 71 rows × 14 columns = 994 values; 72 rows would need 1008.
    			final int onceLoopCount = 71;
    			final int totalLoopCount = caculateTotalLoopCount(dataList.size(), onceLoopCount);

    			// Example: 150 trains give ceil(150 / 71) = 3 chunks: [0,71), [71,142) and
    			// [142,150).
    			for(int i = 0; i <totalLoopCount ; ++i)
    			{
    				int start = i * onceLoopCount;
    				int end = start + onceLoopCount;
    				if(i == totalLoopCount - 1)
    				{
    					end = dataList.size();
    					if(start > end)
        				{
    						break;
        				}
    				}
	    			List<TrainInfo> tmpDataList = dataList.subList(start, end);
	    			// A chunk that fails to write stops the loop, and the method returns false.
	    			if(!replacePartOfMutipleTrainInfo(tmpDataList))
	    			{
	    				return isSuccess;
	    			}
	    		}
    		} catch (SQLException sqlException) {
				sqlException.printStackTrace();
				return isSuccess;
			} catch (Exception e) {
				e.printStackTrace();
				return isSuccess;
			}
        }
        // A null or empty list also returns true. An exception thrown while chunking or a failed
        // chunk gives false.
        return true;
    }
    
    private synchronized boolean replacePartOfMutipleTrainInfo(List<TrainInfo> dataList)
    {
    	boolean isSuccess = false;
        if (dataList != null && dataList.size() > 0) {
			try {
				mTrainDataBase = getWritableDatabase(mSQLCipherKey);
				
				// Fourteen '?' marks per row, bound in the column-list order from TrainID to Note.
				String replaceString =
					"REPLACE INTO TrainInfo" +
					" (TrainID,TrainVersion,CreateTime,Train,CarClass,Route,Line,LineDir,OverNightStn,Cripple,Package,Dinning,Type,Note) " +
					" SELECT ?,?,?,?,?,?,?,?,?,?,?,?,?,? " ;

		        List<Object> objList = new ArrayList<Object>();
		        
		        StringBuilder replaceList = new StringBuilder();
		        for(int i = 0; i < dataList.size(); i++)
		        {
		        	if( i > 0 )
		        	{
		        		replaceList.append(" UNION SELECT ?,?,?,?,?,?,?,?,?,?,?,?,?,? " );
		        	}
		        	objList.add(dataList.get(i).getTrainID());
		        	objList.add(dataList.get(i).getTrainVersion());
		        	objList.add(dataList.get(i).getCreateTime());
		        	objList.add(dataList.get(i).getTrain());
		        	objList.add(dataList.get(i).getCarClass());
		        	objList.add(dataList.get(i).getRoute());
		        	objList.add(dataList.get(i).getLine());
		        	objList.add(dataList.get(i).getLineDir());
		        	objList.add(dataList.get(i).getOverNightStn());
		        	objList.add(dataList.get(i).getCripple());
		        	objList.add(dataList.get(i).getPackage());
		        	objList.add(dataList.get(i).getDinning());
		        	objList.add(dataList.get(i).getType());
		        	objList.add(dataList.get(i).getNote());
		        }
	        	replaceString += (replaceList.toString() + ";");
	        	
		        mTrainDataBase.execSQL(replaceString,objList.toArray());
			} catch (SQLException sqlException) {
				sqlException.printStackTrace();
				return isSuccess;
			} catch (Exception e) {
				e.printStackTrace();
				return isSuccess;
			}
        }
        return true;
    }
    
    /**
     * Mutiple insert data to TrainTimeInfo Table 
     * 0:TrainID(String) 1:Station(String) 2:DEPTime(String) 3:ARRTime(String) 4:StationOrder(integer) 5:Route(String) 6:OverNight(integer) .
     */
    public synchronized boolean replaceMutipleTrainTimeInfo(List<TrainTimeInfo> dataList)
    {
    	boolean isSuccess = false;
        if (dataList != null && dataList.size() > 0) {
        	try {
        		// 142 rows × 7 columns = 994 values. For example, 1000 stops take ceil(1000 / 142)
        		// = 8 statements.
        		final int onceLoopCount = 142;
        		final int totalLoopCount = caculateTotalLoopCount(dataList.size(), onceLoopCount);

        		for(int i = 0; i <totalLoopCount ; ++i)
        		{
        			int start = i * onceLoopCount;
        			int end = start + onceLoopCount;
    				if(i == totalLoopCount - 1)
    				{
    					end = dataList.size();
    					if(start > end)
        				{
    						break;
        				}
    				}
        			List<TrainTimeInfo> tmpDataList = dataList.subList(start, end);
        			if(!replacePartOfMutipleTrainTimeInfo(tmpDataList))
        			{
        				return isSuccess;
        			}
        		}
        	} catch (SQLException sqlException) {
				sqlException.printStackTrace();
				return isSuccess;
			} catch (Exception e) {
				e.printStackTrace();
				return isSuccess;
			}
        }
        return true;
    }
    private synchronized boolean replacePartOfMutipleTrainTimeInfo(List<TrainTimeInfo> dataList)
    {
    	boolean isSuccess = false;
        if (dataList != null && dataList.size() > 0) {
        	try {
				mTrainDataBase = getWritableDatabase(mSQLCipherKey);
				
				// Seven '?' marks per row. The key (TrainID, Station, DEPTime) decides which
				// stored stops are overwritten.
				String replaceString =
					"REPLACE INTO TrainTimeInfo" +
					" (TrainID,Station,DEPTime,ARRTime,StationOrder,Route,OverNight) " +
					" SELECT ?,?,?,?,?,?,? " ;

		        List<Object> objList = new ArrayList<Object>();
		        
		        StringBuilder replaceList = new StringBuilder();
		        for(int i = 0; i < dataList.size(); i++)
		        {
		        	if( i > 0 )
		        	{
		        		replaceList.append(" UNION SELECT ?,?,?,?,?,?,? " );
		        	}
		        	objList.add(dataList.get(i).getTrainID());
		        	objList.add(dataList.get(i).getStation());
		        	objList.add(dataList.get(i).getDEPTime());
		        	objList.add(dataList.get(i).getARRTime());
		        	objList.add(dataList.get(i).getStationOrder());
		        	objList.add(dataList.get(i).getRoute());
		        	objList.add(dataList.get(i).getOverNight());
		        }
	        	replaceString += (replaceList.toString() + ";");
	        	
		        mTrainDataBase.execSQL(replaceString,objList.toArray());
			} catch (SQLException sqlException) {
				sqlException.printStackTrace();
				return isSuccess;
			} catch (Exception e) {
				e.printStackTrace();
				return isSuccess;
			}
        }
        return true;
    }

    /**
     * Mutiple insert data to TrainDateInfo Table 
     * 0:TrainID(String) 1:Train(String) 2:TrainDate(String).
     */
    private synchronized boolean replacePartOfMutipleTrainDateInfo(List<TrainDateInfo> dataList)
    {
    	boolean isSuccess = false;
        if (dataList != null && dataList.size() > 0) {
			try {
				mTrainDataBase = getWritableDatabase(mSQLCipherKey);
				
				// Three '?' marks per row. The key is (TrainDate, Train), so a chunk row for an
				// existing train and date replaces its TrainID.
				String replaceString =
					"REPLACE INTO TrainDateInfo" +
					" (TrainID,Train,TrainDate) " +
					" SELECT ?,?,? " ;

		        List<Object> objList = new ArrayList<Object>();
		        
		        StringBuilder replaceList = new StringBuilder();
		        for(int i = 0; i < dataList.size(); i++)
		        {
		        	if( i > 0 )
		        	{
		        		replaceList.append(" UNION SELECT ?,?,? " );
		        	}
		        	objList.add(dataList.get(i).getTrainID());
		        	objList.add(dataList.get(i).getTrain());
		        	objList.add(dataList.get(i).getTrainDate());
		        }
	        	replaceString += (replaceList.toString() + ";");
	        	
		        mTrainDataBase.execSQL(replaceString,objList.toArray());
			} catch (SQLException sqlException) {
				sqlException.printStackTrace();
				return isSuccess;
			} catch (Exception e) {
				e.printStackTrace();
				return isSuccess;
			}
        }
        return true;
    }
    
    
    /**
     * Rows are written in chunks of up to 333. A failing chunk stops the later ones, and the
     * method then returns false.
     */
    public synchronized boolean replaceMutipleTrainDateInfo(List<TrainDateInfo> dataList)
    {
    	boolean isSuccess = false;
        if (dataList != null && dataList.size() > 0) {
    		try {
    			// 333 rows × 3 columns = 999 values exactly.
    			final int onceLoopCount = 333;
    			final int totalLoopCount = caculateTotalLoopCount(dataList.size(), onceLoopCount);

    			for(int i = 0; i <totalLoopCount ; ++i)
    			{
    				int start = i * onceLoopCount;
    				int end = start + onceLoopCount;
    				if(i == totalLoopCount - 1)
    				{
    					end = dataList.size();
    					if(start > end)
        				{
    						break;
        				}
    				}
	    			List<TrainDateInfo> tmpDataList = dataList.subList(start, end);
	    			if(!replacePartOfMutipleTrainDateInfo(tmpDataList))
	    			{
	    				return isSuccess;
	    			}
	    		}
    		} catch (SQLException sqlException) {
				sqlException.printStackTrace();
				return isSuccess;
			} catch (Exception e) {
				e.printStackTrace();
				return isSuccess;
			}
        }
        return true;
    }
    
    /**
     * Mutiple insert data to StationSpacing Table 
     * 0:FromStation(String) 1:ToStation(String) 2:LineDir(integer) 3:Distance(double) 4:TzeChiangPrice(integer) 5:ChuKuangPrice(integer)
     * 6:FuHsingPrice(integer) 7:OrdinaryPrice(integer).
     */
    public synchronized boolean replaceMutipleStationSpacing(List<StationSpacing> dataList)
    {
    	boolean isSuccess = false;
        if (dataList != null && dataList.size() > 0) {
    		try {
    			// 124 rows × 8 columns = 992 values.
    			final int onceLoopCount = 124;
    			final int totalLoopCount = caculateTotalLoopCount(dataList.size(), onceLoopCount);

    			for(int i = 0; i <totalLoopCount ; ++i)
    			{
    				int start = i * onceLoopCount;
    				int end = start + onceLoopCount;
    				if(i == totalLoopCount - 1)
    				{
    					end = dataList.size();
    					if(start > end)
        				{
    						break;
        				}
    				}
	    			List<StationSpacing> tmpDataList = dataList.subList(start, end);
	    			if(!replacePartOfMutipleStationSpacing(tmpDataList))
	    			{
	    				return isSuccess;
	    			}
	    		}
    		} catch (SQLException sqlException) {
				sqlException.printStackTrace();
				return isSuccess;
			} catch (Exception e) {
				e.printStackTrace();
				return isSuccess;
			}
        }
        return true;
    }
    private synchronized boolean replacePartOfMutipleStationSpacing(List<StationSpacing> dataList)
    {
    	boolean isSuccess = false;
        if (dataList != null && dataList.size() > 0) {
			try {
				mTrainDataBase = getWritableDatabase(mSQLCipherKey);
				
				// There is no column list, so the values land in StationSpacing's declared column
				// order, FromStation through OrdinaryPrice. The AS names are only labels and do
				// not steer the mapping, so objList must follow the table definition.
				String replaceString =
					"REPLACE INTO StationSpacing" +
					" SELECT ? AS FromStation, ? AS ToStation, ? AS LineDir, ? AS Distance, ? AS TzeChiangPrice, ? AS ChuKuangPrice, ? AS FuHsingPrice, ? AS OrdinaryPrice" ;

		        List<Object> objList = new ArrayList<Object>();
		        
		        StringBuilder replaceList = new StringBuilder();
		        for(int i = 0; i < dataList.size(); i++)
		        {
		        	if( i > 0 )
		        	{
		        		// Later rows drop the AS labels, because in a UNION only the first
		        		// SELECT's column names apply.
		        		replaceList.append(" UNION SELECT ?,?,?,?,?,?,?,? " );
		        	}
		        	objList.add(dataList.get(i).getFromStation());
		        	objList.add(dataList.get(i).getToStation());
		        	objList.add(dataList.get(i).getLineDir());
		        	objList.add(dataList.get(i).getDistance());
		        	objList.add(dataList.get(i).getTzeChiang());
		        	objList.add(dataList.get(i).getChuKuang());
		        	objList.add(dataList.get(i).getFuHsing());
		        	// getFastLocal fills the eighth column, OrdinaryPrice, as in
		        	// insertStationSpacing.
		        	objList.add(dataList.get(i).getFastLocal());
		        }
	        	replaceString += (replaceList.toString() + ";");
	        	
		        mTrainDataBase.execSQL(replaceString,objList.toArray());
			} catch (SQLException sqlException) {
				sqlException.printStackTrace();
				return isSuccess;
			} catch (Exception e) {
				e.printStackTrace();
				return isSuccess;
			}
        }
        return true;
    }
    
    /**
     * Mutiple insert data to DiscountFares Table .
     */
    public synchronized boolean replaceMutipleDiscountFares(List<DiscountFaresData> dataList)
    {
        // There is no try block and the chunk result is not checked. The method returns true
        // unless an exception from a chunk propagates out to the caller.
        if (dataList != null && dataList.size() > 0) {
        	// 111 rows × 9 columns = 999 values.
        	int onceLoopCount = 111;
			int totalLoopCount = caculateTotalLoopCount(dataList.size(), onceLoopCount);

			for(int i = 0; i <totalLoopCount ; ++i)
			{
				int start = i * onceLoopCount;
				int end = start + onceLoopCount;
				if(i == totalLoopCount - 1)
				{
					end = dataList.size();
					if(start > end)
					{
						break;
					}
				}
    			List<DiscountFaresData> tmpDataList = dataList.subList(start, end);
    			replacePartOfMutipleDiscountFaresData(tmpDataList);
    		}
        }
        return true;
    }
    
    
    private synchronized boolean replacePartOfMutipleDiscountFaresData(List<DiscountFaresData> dataList)
    {
        // The handle is opened outside any try block, so database errors propagate to
        // replaceMutipleDiscountFares and its caller.
        if (dataList != null && dataList.size() > 0) {
        	// Open and establish database
			mTrainDataBase = getWritableDatabase(mSQLCipherKey);
			
	        // There is no column list, so the values follow DiscountFares' declared order from
	        // TrainDate to CreateTime, and objList below is filled in exactly that order.
	        String replaceString =
					"REPLACE INTO DiscountFares" +
					" SELECT ? AS TrainDate, ? AS Train, ? AS Type, ? AS DiscountRate, ? AS FromStation, ? AS ToStation, ? AS TicketPrice, ? AS UpdateTime, ? AS CreateTime" ;

	        List<Object> objList = new ArrayList<Object>();
	        
	        StringBuilder replaceList = new StringBuilder();
	        for(int i = 0; i < dataList.size(); i++)
	        {
	        	
	        	if( i > 0 )
	        	{
	        		// The key is (TrainDate, Train), so chunk rows that share a train and date but
	        		// differ in stations leave only one stored row.
	        		replaceList.append(" UNION SELECT ?,?,?,?,?,?,?,?,? " );
	        	}
	        	objList.add(dataList.get(i).getTrainDate());
	        	objList.add(dataList.get(i).getTrain());
	        	objList.add(dataList.get(i).getType());
	        	objList.add(dataList.get(i).getDiscountRate());
	        	objList.add(dataList.get(i).getFromStation());
	        	objList.add(dataList.get(i).getToStation());
	        	objList.add(dataList.get(i).getTicketPrice());
	        	objList.add(dataList.get(i).getUpdateTime());
	        	objList.add(dataList.get(i).getCreateTime());
	        }
        	replaceString += (replaceList.toString() + ";");
        	
	        mTrainDataBase.execSQL(replaceString,objList.toArray());
        }
        return true;
    }
    
    
    /**
     * Select All Data from CarClassInfo Table .
     */
    public synchronized ArrayList<CarClassInfo> selectAllCarClassInfo()
    {
    	// Returns every CarClassInfo row in whatever order SQLite yields. An empty list means
    	// either no rows or a caught exception.
    	ArrayList<CarClassInfo> dataList = new ArrayList<CarClassInfo>();
    	try {
    		mTrainDataBase = getReadableDatabase(mSQLCipherKey);
    		// Columns are selected by name and read by index 0 to 7, so the setters below must
    		// follow this list.
    		Cursor cursor = mTrainDataBase.rawQuery("SELECT CarClass,ChineseName,EnglishName,HasDeskSeat,IsExpress,TrainType,FareRate,CreateTime FROM CarClassInfo" , null);
    		if( cursor != null )
		    {
			    if (cursor.moveToFirst()) {
			         // moveToFirst followed by isAfterLast and moveToNext visits each row once. An
			         // empty table makes moveToFirst return false, and the loop is skipped.
			         while (cursor.isAfterLast() == false) {
			        	 CarClassInfo tmpData = new CarClassInfo();
			        	 tmpData.setCarClass(cursor.getString(0));
			        	 tmpData.setChineseName(cursor.getString(1));
			        	 tmpData.setEnglishName(cursor.getString(2));
			        	 tmpData.setHasDeskSeat(cursor.getInt(3));
			        	 tmpData.setIsExpress(cursor.getInt(4));
			        	 tmpData.setTrainType(cursor.getInt(5));
			        	 // FareRate is read as a float, the same type selectCarClassInfo uses.
			        	 tmpData.setFareRate(cursor.getFloat(6));
			        	 tmpData.setCreateTime(cursor.getString(7));

			        	 dataList.add(tmpData);
			             cursor.moveToNext();
			         }
			    }
		    }
			cursor.close();
    	} catch (SQLException sqlException) {
			sqlException.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return dataList;
    }
    
    /**
     * Select All Data from StationInfo Table .
     */
    public synchronized ArrayList<StationInfo> selectAllStationInfo()
    {
    	// Every StationInfo row, read by index 0 to 8 in the order of the select list.
    	ArrayList<StationInfo> dataList = new ArrayList<StationInfo>();
    	try {
    		mTrainDataBase = getReadableDatabase(mSQLCipherKey);
    		Cursor cursor = mTrainDataBase.rawQuery("SELECT Station,BookingCode,ChineseName,EnglishName,CreateTime,Location,Address,EnglishAddress,Phone FROM StationInfo" , null);
    		if( cursor != null )
		    {
			    if (cursor.moveToFirst()) {
			         while (cursor.isAfterLast() == false) {
			        	 StationInfo tmpData = new StationInfo();
			        	 tmpData.setStation(cursor.getString(0));
			        	 tmpData.setBookingCode(cursor.getString(1));
			        	 tmpData.setChineseName(cursor.getString(2));
			        	 tmpData.setEnglishName(cursor.getString(3));
			        	 tmpData.setCreateTime(cursor.getString(4));
			        	 tmpData.setLocation(cursor.getString(5));
			        	 tmpData.setAddress(cursor.getString(6));
			        	 tmpData.setEnglishAddress(cursor.getString(7));
			        	 tmpData.setPhone(cursor.getString(8));

			        	 dataList.add(tmpData);
			             cursor.moveToNext();
			         }
			    }
		    }
			cursor.close();
    	} catch (SQLException sqlException) {
			sqlException.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return dataList;
    }
    
    /**
     * Select All Data from StationAreaInfo Table .
     */
    public synchronized ArrayList<StationAreaInfo> selectAllStationAreaInfo()
    {
    	// Every StationAreaInfo row, with no ORDER BY, unlike selectArea and selectAreaName.
    	ArrayList<StationAreaInfo> dataList = new ArrayList<StationAreaInfo>();
    	try {
    		mTrainDataBase = getReadableDatabase(mSQLCipherKey);
    		Cursor cursor = mTrainDataBase.rawQuery("SELECT Area,IsSubline,ChineseName,EnglishName,CreateTime,MainStation FROM StationAreaInfo" , null);
    		if( cursor != null )
		    {
			    if (cursor.moveToFirst()) {
			         while (cursor.isAfterLast() == false) {
			        	 StationAreaInfo tmpData = new StationAreaInfo();
			        	 tmpData.setArea(cursor.getString(0));
			        	 tmpData.setIsSubline(cursor.getInt(1));
			        	 tmpData.setChineseName(cursor.getString(2));
			        	 tmpData.setEnglishName(cursor.getString(3));
			        	 tmpData.setCreateTime(cursor.getString(4));
			        	 tmpData.setMainStation(cursor.getString(5));

			        	 dataList.add(tmpData);
			             cursor.moveToNext();
			         }
			    }
		    }
			cursor.close();
    	} catch (SQLException sqlException) {
			sqlException.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return dataList;
    }
    
    
    /**
     * Select the BookingCode of one station from StationInfo Table .
     */
    public synchronized String selectStationInfoBookingCode(String station)
    {
    	// Returns the BookingCode for one Station key, or '' when there is no such station or a
    	// query error was caught.
    	String bookingcode = "";
    	try {
    		mTrainDataBase = getReadableDatabase(mSQLCipherKey);
    		// Station is the primary key, so at most one row comes back.
    		Cursor cursor = mTrainDataBase.rawQuery("SELECT BookingCode FROM StationInfo WHERE Station=?" , new String[] {station});
    		if( cursor != null )
    		{
    			if (cursor.moveToFirst()) {
    				bookingcode = cursor.getString(0);
    			}
    		}
    		cursor.close();
    	} catch (SQLException sqlException) {
    		sqlException.printStackTrace();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return bookingcode;
    }
    
    
    /**
     * Select All Data from StationAreaMapping Table .
     */
    public synchronized ArrayList<StationAreaMapping> selectAllStationAreaMapping()
    {
    	// Every mapping row, unordered. selectStationOfArea gives one area's stations in
    	// StationOrder instead.
    	ArrayList<StationAreaMapping> dataList = new ArrayList<StationAreaMapping>();
    	try {
    		mTrainDataBase = getReadableDatabase(mSQLCipherKey);
    		Cursor cursor = mTrainDataBase.rawQuery("SELECT Area,Station,StationOrder,CreateTime FROM StationAreaMapping" , null);
    		if( cursor != null )
		    {
			    if (cursor.moveToFirst()) {
			         while (cursor.isAfterLast() == false) {
			        	 StationAreaMapping tmpData = new StationAreaMapping();
			        	 tmpData.setArea(cursor.getString(0));
			        	 tmpData.setStation(cursor.getString(1));
			        	 tmpData.setStationOrder(cursor.getInt(2));
			        	 tmpData.setCreateTime(cursor.getString(3));

			        	 dataList.add(tmpData);
			             cursor.moveToNext();
			         }
			    }
		    }
			cursor.close();
    	} catch (SQLException sqlException) {
			sqlException.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return dataList;
    }

  /*
   * Select TrainInfo List
   */
  public synchronized ArrayList<TrainInfo> selectAllTrainInfo() {
    Cursor cursor;
    TrainInfo tmpData;
    // Every TrainInfo row. TrainVersion is read back with getInt.
    ArrayList<TrainInfo> dataList = new ArrayList<TrainInfo>();

    try {
      mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
      cursor = mTrainDataBase.rawQuery("SELECT TrainID,TrainVersion,CreateTime,Train,CarClass,Route,Line,LineDir,OverNightStn,Cripple,Package,Dinning,Type,Note" +
              " FROM TrainInfo", null);

      if (cursor != null && cursor.moveToFirst()) {
        while (!cursor.isAfterLast()) {
          tmpData = new TrainInfo();

          tmpData.setTrainID(cursor.getString(0));
          tmpData.setTrainVersion(cursor.getInt(1));
          tmpData.setCreateTime(cursor.getString(2));
          tmpData.setTrain(cursor.getString(3));
          tmpData.setCarClass(cursor.getString(4));
          tmpData.setRoute(cursor.getString(5));
          tmpData.setLine(cursor.getInt(6));
          tmpData.setLineDir(cursor.getInt(7));
          tmpData.setOverNightStn(cursor.getString(8));
          tmpData.setCripple(cursor.getInt(9));
          tmpData.setPackage(cursor.getInt(10));
          tmpData.setDinning(cursor.getInt(11));
          tmpData.setType(cursor.getInt(12));
          tmpData.setNote(cursor.getString(13));

          dataList.add(tmpData);

          cursor.moveToNext();
        }
      }

      cursor.close();
    } catch (SQLException sqlException) {
      sqlException.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return dataList;

  }

  /*
   * Select TrainTimeInfo List
   */
  public synchronized ArrayList<TrainTimeInfo> selectAllTrainTimeInfo() {
    Cursor cursor;
    TrainTimeInfo tmpData;
    // Every stop row of every train, unordered.
    ArrayList<TrainTimeInfo> dataList = new ArrayList<TrainTimeInfo>();

    try {
      mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
      cursor = mTrainDataBase.rawQuery("SELECT TrainID,Station,DEPTime,ARRTime,StationOrder,Route,OverNight" +
              " FROM TrainTimeInfo", null);

      if (cursor != null && cursor.moveToFirst()) {
        while (!cursor.isAfterLast()) {
          tmpData = new TrainTimeInfo();

          tmpData.setTrainID(cursor.getString(0));
          tmpData.setStation(cursor.getString(1));
          tmpData.setDEPTime(cursor.getString(2));
          tmpData.setARRTime(cursor.getString(3));
          tmpData.setStationOrder(cursor.getInt(4));
          tmpData.setRoute(cursor.getString(5));
          tmpData.setOverNight(cursor.getInt(6));

          dataList.add(tmpData);

          cursor.moveToNext();
        }
      }

      cursor.close();
    } catch (SQLException sqlException) {
      sqlException.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return dataList;

  }

  /*
   * Select TrainDateInfo List
   */
  public synchronized ArrayList<TrainDateInfo> selectAllTrainDateInfo() {
    Cursor cursor;
    TrainDateInfo tmpData;
    // Every (TrainID, Train, TrainDate) row.
    ArrayList<TrainDateInfo> dataList = new ArrayList<TrainDateInfo>();

    try {
      mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
      cursor = mTrainDataBase.rawQuery("SELECT TrainID,Train,TrainDate FROM TrainDateInfo", null);

      if (cursor != null && cursor.moveToFirst()) {
        while (!cursor.isAfterLast()) {
          tmpData = new TrainDateInfo();

          tmpData.setTrainID(cursor.getString(0));
          tmpData.setTrain(cursor.getString(1));
          tmpData.setTrainDate(cursor.getString(2));

          dataList.add(tmpData);

          cursor.moveToNext();
        }
      }

      cursor.close();
    } catch (SQLException sqlException) {
      sqlException.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return dataList;

  }

  /*
   * Select StationSpacing List
   */
  public synchronized ArrayList<StationSpacing> selectAllStationSpacing() {
    Cursor cursor;
    StationSpacing tmpData;
    // Every spacing row. Distance, a DOUBLE column, is read with getFloat.
    ArrayList<StationSpacing> dataList = new ArrayList<StationSpacing>();

    try {
      mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
      cursor = mTrainDataBase.rawQuery("SELECT FromStation,ToStation,LineDir,Distance,TzeChiangPrice,ChuKuangPrice,FuHsingPrice,OrdinaryPrice FROM StationSpacing", null);

      if (cursor != null && cursor.moveToFirst()) {
        while (!cursor.isAfterLast()) {
          tmpData = new StationSpacing();

          tmpData.setFromStation(cursor.getString(0));
          tmpData.setToStation(cursor.getString(1));
          tmpData.setLineDir(cursor.getInt(2));
          tmpData.setDistance(cursor.getFloat(3));
          tmpData.setTzeChiang(cursor.getInt(4));
          tmpData.setChuKuang(cursor.getInt(5));
          tmpData.setFuHsing(cursor.getInt(6));
          // OrdinaryPrice comes back into setFastLocal, the same field insertStationSpacing writes
          // it from.
          tmpData.setFastLocal(cursor.getInt(7));


          dataList.add(tmpData);


          cursor.moveToNext();
        }
      }

      cursor.close();
    } catch (SQLException sqlException) {
      sqlException.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return dataList;

  }

  /*
   * Select TicketOrderLog Data By TicketID
   */
  public synchronized TicketOrderLog selectTicketOrderLogByTicketID(String TicketID) {
    Cursor cursor;
    // When no log has that TicketID, the object is returned as new TicketOrderLog() left it.
    TicketOrderLog tmpData = new TicketOrderLog();

    try {
      mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
      cursor = mTrainDataBase.rawQuery("SELECT TicketID,OrderNo,TotalPrice,CreditCardNumber,AuthCode,UpdateTime,CreateTime" +
              " FROM TicketOrderLog" +
              " WHERE TicketID=?", new String[]{TicketID});

      // TicketID is the key, so moveToFirst lands on the only possible row.
      if (cursor.moveToFirst()) {

        tmpData.setTicketID(cursor.getString(0));
        tmpData.setOrderNo(cursor.getString(1));
        tmpData.setTotalPrice(cursor.getInt(2));
        tmpData.setCreditCardNumber(cursor.getString(3));
        tmpData.setAuthCode(cursor.getString(4));
        tmpData.setUpdateTime(cursor.getString(5));
        tmpData.setCreateTime(cursor.getString(6));

      }

      cursor.close();
    } catch (SQLException sqlException) {
      sqlException.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return tmpData;

  }

  /*
   * Select TicketOrderDetail List By OrderNo
   */
  public synchronized ArrayList<TicketOrderDetail> selectTicketOrderDetailByOrderNo(String OrderNo) {
    Cursor cursor;
    TicketOrderDetail tmpData;
    // All line items of one order; the key gives one item per schedule type and ticket kind.
    ArrayList<TicketOrderDetail> dataList = new ArrayList<TicketOrderDetail>();

    try {
      mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
      cursor = mTrainDataBase.rawQuery("SELECT OrderNo,ScheduleType,TicketKind,UnitPrice,Quantity,TotalPrice,CreateTime" +
              " FROM TicketOrderDetail " +
              "WHERE OrderNo=?", new String[]{OrderNo});

      if (cursor != null && cursor.moveToFirst()) {
        while (!cursor.isAfterLast()) {
          tmpData = new TicketOrderDetail();

          tmpData.setOrderNo(cursor.getString(0));
          tmpData.setScheduleType(cursor.getInt(1));
          tmpData.setTicketKind(cursor.getInt(2));
          tmpData.setUnitPrice(cursor.getInt(3));
          tmpData.setQuantity(cursor.getInt(4));
          tmpData.setTotalPrice(cursor.getInt(5));
          tmpData.setCreateTime(cursor.getString(6));

          dataList.add(tmpData);

          cursor.moveToNext();
        }
      }

      cursor.close();
    } catch (SQLException sqlException) {
      sqlException.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return dataList;

  }

  /*
* Select TicketOrderLog List
*/
  public synchronized ArrayList<TicketOrderLog> selectAllTicketOrderLog() {
    Cursor cursor;
    TicketOrderLog tmpData;
    // Every order log, unordered.
    ArrayList<TicketOrderLog> dataList = new ArrayList<TicketOrderLog>();

    try {
      mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
      cursor = mTrainDataBase.rawQuery("SELECT TicketID,OrderNo,TotalPrice,CreditCardNumber,AuthCode,UpdateTime,CreateTime" +
              " FROM TicketOrderLog", null);

      if (cursor != null && cursor.moveToFirst()) {
        while (!cursor.isAfterLast()) {
          tmpData = new TicketOrderLog();

          tmpData.setTicketID(cursor.getString(0));
          tmpData.setOrderNo(cursor.getString(1));
          tmpData.setTotalPrice(cursor.getInt(2));
          tmpData.setCreditCardNumber(cursor.getString(3));
          tmpData.setAuthCode(cursor.getString(4));
          tmpData.setUpdateTime(cursor.getString(5));
          tmpData.setCreateTime(cursor.getString(6));

          dataList.add(tmpData);

          cursor.moveToNext();
        }
      }

      cursor.close();
    } catch (SQLException sqlException) {
      sqlException.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return dataList;

  }

  /*
   * Select TicketOrderDetail List
   */
  public synchronized ArrayList<TicketOrderDetail> selectAllTicketOrderDetail() {
    Cursor cursor;
    TicketOrderDetail tmpData;
    // Every order line item of every order.
    ArrayList<TicketOrderDetail> dataList = new ArrayList<TicketOrderDetail>();

    try {
      mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
      cursor = mTrainDataBase.rawQuery("SELECT OrderNo,ScheduleType,TicketKind,UnitPrice,Quantity,TotalPrice,CreateTime" +
              " FROM TicketOrderDetail", null);

      if (cursor != null && cursor.moveToFirst()) {
        while (!cursor.isAfterLast()) {
          tmpData = new TicketOrderDetail();

          tmpData.setOrderNo(cursor.getString(0));
          tmpData.setScheduleType(cursor.getInt(1));
          tmpData.setTicketKind(cursor.getInt(2));
          tmpData.setUnitPrice(cursor.getInt(3));
          tmpData.setQuantity(cursor.getInt(4));
          tmpData.setTotalPrice(cursor.getInt(5));
          tmpData.setCreateTime(cursor.getString(6));

          dataList.add(tmpData);

          cursor.moveToNext();
        }
      }

      cursor.close();
    } catch (SQLException sqlException) {
      sqlException.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return dataList;

  }

  /*
   * Select TicketSeatsDetail List
   */
  public synchronized ArrayList<TicketSeatsDetail> selectAllTicketSeatsDetail() {
    Cursor cursor;
    TicketSeatsDetail tmpData;
    // Every seat row of every ticket.
    ArrayList<TicketSeatsDetail> dataList = new ArrayList<TicketSeatsDetail>();

    try {
      mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
      cursor = mTrainDataBase.rawQuery("SELECT TicketID,GoOrBack,CarNumber,SeatNumber,CreateTime" +
              " FROM TicketSeatsDetail", null);

      if (cursor != null && cursor.moveToFirst()) {
        while (!cursor.isAfterLast()) {
          tmpData = new TicketSeatsDetail();

          tmpData.setTicketID(cursor.getString(0));
          tmpData.setGoOrBack(cursor.getInt(1));
          tmpData.setCarNumber(cursor.getString(2));
          tmpData.setSeatNumber(cursor.getString(3));
          tmpData.setCreateTime(cursor.getString(4));

          dataList.add(tmpData);

          cursor.moveToNext();
        }
      }

      cursor.close();
    } catch (SQLException sqlException) {
      sqlException.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return dataList;

  }

  /*
   * Select DiscountFares Count
   */
  public synchronized int selectDiscountFaresCounts(TCBuyTicketDataInformation data) {
    Cursor cursor;


    // Counts the discount rows that match the date, the train and the two booking codes from data.
    int TotalCount = 0;

    try {
      mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
      // The station columns are compared with the booking codes, not station IDs. TrainDate and
      // Train form the key, so the count can only be 0 or 1.
      cursor = mTrainDataBase.rawQuery("SELECT COUNT(*) FROM DiscountFares WHERE TrainDate=? AND Train=? AND FromStation=? AND ToStation=?", new String[]{data.getDate(), data.getTrain(), data.getDEPBookingCode(), data.getARRBookingCode()});

      if (cursor != null && cursor.moveToFirst()) {
        while (!cursor.isAfterLast()) {
          // COUNT(*) gives exactly one row, so the loop runs once.
          TotalCount = cursor.getInt(0);
          cursor.moveToNext();
        }
      }

      cursor.close();
    } catch (SQLException sqlException) {
      sqlException.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return TotalCount;
  }

  /*
   * Select DiscountFares Data By Date and Train
   */
  public synchronized DiscountFaresData selectDiscountFaresByDate(TCBuyTicketDataInformation data) {
    Cursor cursor;
    // Looks up the discount for a train on a date, ignoring stations. The key allows at most one
    // row, so tmpData is filled once or not at all.
    DiscountFaresData tmpData = new DiscountFaresData();

    try {
      mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
      cursor = mTrainDataBase.rawQuery("SELECT TrainDate,Train,Type,DiscountRate,FromStation,ToStation,TicketPrice,UpdateTime,CreateTime" +
              " FROM DiscountFares WHERE TrainDate=? AND Train=?", new String[]{data.getDate(), data.getTrain()});

      if (cursor != null && cursor.moveToFirst()) {
        while (!cursor.isAfterLast()) {

          tmpData.setTrainDate(cursor.getString(0));
          tmpData.setTrain(cursor.getString(1));
          tmpData.setType(cursor.getInt(2));
          tmpData.setDiscountRate(cursor.getDouble(3));
          tmpData.setFromStation(cursor.getString(4));
          tmpData.setToStation(cursor.getString(5));
          tmpData.setTicketPrice(cursor.getDouble(6));
          tmpData.setUpdateTime(cursor.getString(7));
          tmpData.setCreateTime(cursor.getString(8));

          cursor.moveToNext();
        }
      }

      cursor.close();
    } catch (SQLException sqlException) {
      sqlException.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return tmpData;

  }

  /*
* Select DiscountFares Data
*/
  public synchronized DiscountFaresData selectDiscountFares(TCBuyTicketDataInformation data) {
    Cursor cursor;
    // Like selectDiscountFaresByDate, but the stored FromStation and ToStation must also equal the
    // booking codes. With no match, tmpData stays as constructed.
    DiscountFaresData tmpData = new DiscountFaresData();

    try {
      mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
      cursor = mTrainDataBase.rawQuery("SELECT TrainDate,Train,Type,DiscountRate,FromStation,ToStation,TicketPrice,UpdateTime,CreateTime" +
              " FROM DiscountFares" +
              " WHERE TrainDate=? AND Train=? AND FromStation=? AND ToStation=?", new String[]{data.getDate(), data.getTrain(), data.getDEPBookingCode(), data.getARRBookingCode()});

      if (cursor != null && cursor.moveToFirst()) {
        while (!cursor.isAfterLast()) {

          tmpData.setTrainDate(cursor.getString(0));
          tmpData.setTrain(cursor.getString(1));
          tmpData.setType(cursor.getInt(2));
          tmpData.setDiscountRate(cursor.getDouble(3));
          tmpData.setFromStation(cursor.getString(4));
          tmpData.setToStation(cursor.getString(5));
          tmpData.setTicketPrice(cursor.getDouble(6));
          tmpData.setUpdateTime(cursor.getString(7));
          tmpData.setCreateTime(cursor.getString(8));

          cursor.moveToNext();
        }
      }

      cursor.close();
    } catch (SQLException sqlException) {
      sqlException.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return tmpData;

  }

  /*
   * Select TicketSeatsDetail List By TicketID
   */
  public synchronized ArrayList<TicketSeatsDetail> selectTicketSeatsDetailByTicketID(String TicketID) {
    Cursor cursor;
    TicketSeatsDetail tmpData;
    // Seats of one ticket across both legs; GoOrBack tells the legs apart.
    ArrayList<TicketSeatsDetail> dataList = new ArrayList<TicketSeatsDetail>();

    try {
      mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
      cursor = mTrainDataBase.rawQuery("SELECT TicketID,GoOrBack,CarNumber,SeatNumber,CreateTime" +
              " FROM TicketSeatsDetail WHERE TicketID=?", new String[]{TicketID});

      if (cursor != null && cursor.moveToFirst()) {
        while (!cursor.isAfterLast()) {
          tmpData = new TicketSeatsDetail();

          tmpData.setTicketID(cursor.getString(0));
          tmpData.setGoOrBack(cursor.getInt(1));
          tmpData.setCarNumber(cursor.getString(2));
          tmpData.setSeatNumber(cursor.getString(3));
          tmpData.setCreateTime(cursor.getString(4));

          dataList.add(tmpData);

          cursor.moveToNext();
        }
      }

      cursor.close();
    } catch (SQLException sqlException) {
      sqlException.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return dataList;

  }

  //--------------------StationAreaInfo--------------------//

  /*
   * Select Area Name List
   */
  public synchronized ArrayList<String> selectAreaName() {
    Cursor cursor;
    // Area names in the locale's language: Chinese when LanguageUtility's locale equals
    // Locale.TAIWAN, English otherwise.
    ArrayList<String> dataList = new ArrayList<String>();

    try {
      mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);

      if (LanguageUtility.getLocale().equals(Locale.TAIWAN)) {
        // Ordered by Area, the same order selectArea uses, so index i here names the area at index
        // i there.
        cursor = mTrainDataBase.rawQuery("SELECT ChineseName FROM StationAreaInfo ORDER BY Area ASC", null);
      } else {
        cursor = mTrainDataBase.rawQuery("SELECT EnglishName FROM StationAreaInfo ORDER BY Area ASC", null);
      }

      if (cursor != null && cursor.moveToFirst()) {
        while (!cursor.isAfterLast()) {

          dataList.add(cursor.getString(0));

          cursor.moveToNext();
        }
      }

      cursor.close();
    } catch (SQLException sqlException) {
      sqlException.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return dataList;

  }

  /*
   * Select Area List
   */
  public synchronized ArrayList<String> selectArea() {
    Cursor cursor;
    // Area keys in ascending order, parallel to selectAreaName.
    ArrayList<String> dataList = new ArrayList<String>();

    try {
      mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
      cursor = mTrainDataBase.rawQuery("SELECT Area FROM StationAreaInfo ORDER BY Area ASC", null);

      if (cursor != null && cursor.moveToFirst()) {
        while (!cursor.isAfterLast()) {

          dataList.add(cursor.getString(0));

          cursor.moveToNext();
        }
      }

      cursor.close();
    } catch (SQLException sqlException) {
      sqlException.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return dataList;

  }

  /*
   * Select Station List
   */
  public synchronized ArrayList<String> selectStation() {
    Cursor cursor;
    // All station IDs in ascending text order.
    ArrayList<String> dataList = new ArrayList<String>();

    try {
      mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
      cursor = mTrainDataBase.rawQuery("SELECT Station FROM StationInfo ORDER BY Station ASC", null);

      if (cursor != null && cursor.moveToFirst()) {
        while (!cursor.isAfterLast()) {

          dataList.add(cursor.getString(0));

          cursor.moveToNext();
        }
      }

      cursor.close();
    } catch (SQLException sqlException) {
      sqlException.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return dataList;

  }

  /*
   * Select Area's Station Name List
   */
  public synchronized ArrayList<String> selectStationNameOfArea(String Area) {
    Cursor cursor;
    // Names of an area's stations in StationOrder, Chinese or English depending on the locale.
    ArrayList<String> dataList = new ArrayList<String>();

    try {
      mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);

      if (LanguageUtility.getLocale().equals(Locale.TAIWAN)) {
        // The join qualifies both Station columns, because StationInfo and StationAreaMapping each
        // have one.
        cursor = mTrainDataBase.rawQuery("SELECT ChineseName FROM StationInfo,StationAreaMapping" +
                " WHERE StationInfo.Station=StationAreaMapping.Station AND Area=? ORDER BY StationOrder ASC", new String[]{Area});
      } else {
        cursor = mTrainDataBase.rawQuery("SELECT EnglishName FROM StationInfo,StationAreaMapping" +
                " WHERE StationInfo.Station=StationAreaMapping.Station AND Area=? ORDER BY StationOrder ASC", new String[]{Area});
      }

      if (cursor != null && cursor.moveToFirst()) {
        while (!cursor.isAfterLast()) {
          String tmpData = new String();
          tmpData = cursor.getString(0);

          dataList.add(tmpData);

          cursor.moveToNext();
        }
      }

      cursor.close();
    } catch (SQLException sqlException) {
      sqlException.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return dataList;

  }

  /*
  * Select Area's Station List
  */
  public synchronized ArrayList<String> selectStationOfArea(String Area) {
    Cursor cursor;
    // Station IDs of an area in StationOrder. It uses the same join and order as
    // selectStationNameOfArea, so the two lists line up by index.
    ArrayList<String> dataList = new ArrayList<String>();

    try {
      mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
      cursor = mTrainDataBase.rawQuery("SELECT StationInfo.Station FROM StationInfo,StationAreaMapping" +
              " WHERE StationInfo.Station=StationAreaMapping.Station AND Area=? ORDER BY StationOrder ASC", new String[]{Area});

      if (cursor != null && cursor.moveToFirst()) {
        while (!cursor.isAfterLast()) {
          String tmpData = new String();
          tmpData = cursor.getString(0);

          dataList.add(tmpData);

          cursor.moveToNext();
        }
      }

      cursor.close();
    } catch (SQLException sqlException) {
      sqlException.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return dataList;

  }

    // ========== Station Area ==========
    // 列出指定區域的主要車站
    public synchronized String selectMainStationOfArea(String Area) {
        // Returns an area's MainStation ID, or '' when the area is missing. Area is the key, so
        // the loop sees at most one row.
        String data = new String();

        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);

            Cursor cursor = mTrainDataBase.rawQuery("SELECT MainStation FROM StationAreaInfo WHERE Area=?", new String[]{Area});

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {

                        data = cursor.getString(0);

                        cursor.moveToNext();
                    }
                }
            }
            cursor.close();
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    // ========== StationInfo ==========
    // 列出指定ID的站名(依語系選中文或英文)
    public synchronized String selectStationByID(String Station) {
        // Station name in the locale's language for one station key, or '' when the station is not
        // found.
        String data = new String();

        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);

            Cursor cursor;
            if (LanguageUtility.getLocale().equals(Locale.TAIWAN))
                cursor = mTrainDataBase.rawQuery("SELECT ChineseName FROM StationInfo WHERE Station=? ", new String[]{Station});
            else
                cursor = mTrainDataBase.rawQuery("SELECT EnglishName FROM StationInfo WHERE Station=? ", new String[]{Station});

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {

                        data = cursor.getString(0);

                        cursor.moveToNext();
                    }
                }
            }
            cursor.close();
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    // ========== TrainInfo ==========
    // 列出指定CarClass的名稱
    public synchronized String selectTrainNameByCarClass(String name) {
        // Car class display name by locale. Both names are selected, and the locale check picks
        // column 0 or column 1.
        String TrainName = "";
        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);

            Cursor cursor = mTrainDataBase.rawQuery("SELECT ChineseName,EnglishName FROM CarClassInfo WHERE CarClass=?", new String[]{name});

            if (cursor != null) {
                if (cursor.moveToFirst() != false) {
                    while (!cursor.isAfterLast()) {
                        if (LanguageUtility.getLocale().equals(Locale.TAIWAN))
                            TrainName = cursor.getString(0);
                        else
                            TrainName = cursor.getString(1);
                        cursor.moveToNext();
                    }
                }
            }
            cursor.close();
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return TrainName;
    }

    // 找到指定Train的車廂類別
    public synchronized String selectTrainCarClassByTrainId(String TrainId) {
        // The argument is matched against TrainInfo.Train. A train number can have several
        // TrainIDs, and with no ORDER BY the loop keeps whichever row comes last.
        String TrainCarClass = "";
        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);

            Cursor cursor = mTrainDataBase.rawQuery("SELECT CarClass FROM TrainInfo WHERE Train =?", new String[]{TrainId});

            if (cursor != null) {
                if (cursor.moveToFirst() != false) {
                    while (!cursor.isAfterLast()) {
                        TrainCarClass = cursor.getString(0);
                        cursor.moveToNext();
                    }
                }
            }
            cursor.close();
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TrainCarClass;
    }


    // 列出指定區域的主要車站名稱
    public synchronized String selectMainStationNameOfArea(String Area) {
        // Name of an area's main station, found by joining StationAreaInfo.MainStation to
        // StationInfo.Station.
        String data = new String();

        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);

            Cursor cursor;

            if (LanguageUtility.getLocale().equals(Locale.TAIWAN))
                cursor = mTrainDataBase.rawQuery("SELECT StationInfo.ChineseName FROM StationAreaInfo,StationInfo WHERE MainStation=Station AND Area=? ", new String[]{Area});
            else
                cursor = mTrainDataBase.rawQuery("SELECT StationInfo.EnglishName FROM StationAreaInfo,StationInfo WHERE MainStation=Station AND Area=? ", new String[]{Area});

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {

                        data = cursor.getString(0);

                        cursor.moveToNext();
                    }
                }
            }
            cursor.close();
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    // ========== TrainTime ==========
    // 找到指定日期中,符合指定的站、方向、時間與車種的車次 (IsExpress為2時不限車種)
    public synchronized ArrayList<TrainInfo_AllDataItem> selectTrainOfStation(String Station, int LineDir, String DateyyyyMMdd, String TimeHHmmss, int IsExpress) {
        // Lists the trains on a date that stop at Station in direction LineDir after a time,
        // sorted by ARRTime. An IsExpress of 2 lifts the car class filter; any other value is
        // bound into IsExpress=? against CarClassInfo.
        ArrayList<TrainInfo_AllDataItem> dataList = new ArrayList<>();

        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);

            Cursor cursor;

            // Arguments for the unfiltered branch: date, station, direction, time.
            if (IsExpress == 2)
                cursor = mTrainDataBase.rawQuery("SELECT TrainInfo.TrainID,Train,CarClass,Line,OverNightStn,Cripple,Package,Dinning,Type,Note,DEPTime,ARRTime,StationOrder,OverNight FROM TrainTimeInfo,TrainInfo WHERE TrainInfo.TrainID=TrainTimeInfo.TrainID AND CarClass in (SELECT CarClass FROM CarClassInfo) AND TrainInfo.TrainID in (SELECT TrainID FROM TrainDateInfo WHERE TrainDate=?) AND Station=?  AND LineDir=? AND DEPTime>? ORDER BY ARRTime", new String[]{DateyyyyMMdd, Station, String.valueOf(LineDir), TimeHHmmss});
            else
                cursor = mTrainDataBase.rawQuery("SELECT TrainInfo.TrainID,Train,CarClass,Line,OverNightStn,Cripple,Package,Dinning,Type,Note,DEPTime,ARRTime,StationOrder,OverNight FROM TrainTimeInfo,TrainInfo WHERE TrainInfo.TrainID=TrainTimeInfo.TrainID AND CarClass in (SELECT CarClass FROM CarClassInfo WHERE IsExpress=?) AND TrainInfo.TrainID in (SELECT TrainID FROM TrainDateInfo WHERE TrainDate=?) AND Station=?  AND LineDir=? AND ARRTime>? ORDER BY ARRTime", new String[]{String.valueOf(IsExpress), DateyyyyMMdd, Station, String.valueOf(LineDir), TimeHHmmss});

            // Arguments for the filtered branch are IsExpress, date, station, direction, time. Any
            // change to either SQL string must keep its array in the order of its '?' marks.
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    TrainInfo_AllDataItem tmpData = new TrainInfo_AllDataItem();
                    tmpData.setTrainID(cursor.getString(0));
                    tmpData.setTrain(cursor.getString(1));
                    tmpData.setCarClass(cursor.getString(2));
                    tmpData.setLine(cursor.getInt(3));
                    // LineDir and Station come from the arguments, not the cursor, because the
                    // WHERE clause already fixed them.
                    tmpData.setLineDir(LineDir);
                    tmpData.setOverNightStn(cursor.getString(4));
                    tmpData.setCripple(cursor.getInt(5));
                    tmpData.setPackage(cursor.getInt(6));
                    tmpData.setDinning(cursor.getInt(7));
                    tmpData.setType(cursor.getInt(8));
                    tmpData.setNote(cursor.getString(9));
                    tmpData.setStation(Station);
                    tmpData.setDEPTime(cursor.getString(10));
                    tmpData.setARRTime(cursor.getString(11));
                    tmpData.setStationOrder(cursor.getInt(12));
                    tmpData.setOverNight(cursor.getInt(13));
                    // The requested IsExpress is stored, so results of the unfiltered branch carry
                    // 2 rather than the car class's own value.
                    tmpData.setIsExpress(IsExpress);
                    dataList.add(tmpData);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dataList;
    }


    // 找到指定Train的詳細資料
    public synchronized void selectTrainByTrain(TrainInfo_AllDataItem tmpData, String DateyyyyMMdd) {

        try {
            // Fills the caller's object in place from the newest TrainID, by CreateTime, that
            // carries tmpData's train number on the date. When nothing matches, tmpData keeps all
            // its earlier values.
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);

            // 找到最近更新的那一筆
            Cursor cursor = mTrainDataBase.rawQuery("SELECT TrainInfo.TrainID,Train,CarClass,Line,LineDir,OverNightStn,Cripple,Package,Dinning,Type,Note,DEPTime,ARRTime,StationOrder,OverNight FROM TrainTimeInfo,TrainInfo WHERE TrainInfo.TrainID=TrainTimeInfo.TrainID AND Train=? AND TrainInfo.TrainID in (SELECT TrainID FROM TrainDateInfo WHERE TrainDate=?) ORDER BY CreateTime DESC LIMIT 0,1", new String[]{tmpData.getTrain(), DateyyyyMMdd});

            // LIMIT 0,1 yields at most one row, so there is no loop.
            if (cursor.moveToFirst()) {
                tmpData.setTrainID(cursor.getString(0));
                tmpData.setTrain(cursor.getString(1));
                tmpData.setCarClass(cursor.getString(2));
                tmpData.setLine(cursor.getInt(3));
                tmpData.setLineDir(cursor.getInt(4));
                tmpData.setOverNightStn(cursor.getString(5));
                tmpData.setCripple(cursor.getInt(6));
                tmpData.setPackage(cursor.getInt(7));
                tmpData.setDinning(cursor.getInt(8));
                tmpData.setType(cursor.getInt(9));
                tmpData.setNote(cursor.getString(10));
                tmpData.setDEPTime(cursor.getString(11));
                tmpData.setARRTime(cursor.getString(12));
                tmpData.setStationOrder(cursor.getInt(13));
                tmpData.setOverNight(cursor.getInt(14));

                cursor.moveToNext();
            }
            cursor.close();
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 找到指定Train的詳細資料 不限日期
    public synchronized void selectTrainByTrainOnlyOne(TrainInfo_AllDataItem tmpData) {

        try {
            // Same as the dated overload, but any TrainID listed in TrainDateInfo qualifies, so
            // the newest train with that number across all dates wins.
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);

            // 找到最近更新的那一筆
            Cursor cursor = mTrainDataBase.rawQuery("SELECT TrainInfo.TrainID,Train,CarClass,Line,LineDir,OverNightStn,Cripple,Package,Dinning,Type,Note,DEPTime,ARRTime,StationOrder,OverNight " +
                    "FROM TrainTimeInfo,TrainInfo " +
                    "WHERE TrainInfo.TrainID=TrainTimeInfo.TrainID AND Train=? AND TrainInfo.TrainID in (SELECT TrainID FROM TrainDateInfo) ORDER BY CreateTime DESC LIMIT 0,1", new String[]{tmpData.getTrain()});

            if (cursor.moveToFirst()) {
                tmpData.setTrainID(cursor.getString(0));
                tmpData.setTrain(cursor.getString(1));
                tmpData.setCarClass(cursor.getString(2));
                tmpData.setLine(cursor.getInt(3));
                tmpData.setLineDir(cursor.getInt(4));
                tmpData.setOverNightStn(cursor.getString(5));
                tmpData.setCripple(cursor.getInt(6));
                tmpData.setPackage(cursor.getInt(7));
                tmpData.setDinning(cursor.getInt(8));
                tmpData.setType(cursor.getInt(9));
                tmpData.setNote(cursor.getString(10));
                tmpData.setDEPTime(cursor.getString(11));
                tmpData.setARRTime(cursor.getString(12));
                tmpData.setStationOrder(cursor.getInt(13));
                tmpData.setOverNight(cursor.getInt(14));

                cursor.moveToNext();
            }
            cursor.close();
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 找到指定Train的車次
    public synchronized TrainInfo_AllDataItem selectTrainByTrain(String Train, String DateyyyyMMdd) {
        // Returns a new item filled by the same newest-by-CreateTime query as the in-place
        // overload; without a match it is returned as constructed.
        TrainInfo_AllDataItem tmpData = new TrainInfo_AllDataItem();

        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);

            // 找到最近更新的那一筆
            Cursor cursor = mTrainDataBase.rawQuery("SELECT TrainInfo.TrainID,Train,CarClass,Line,LineDir,OverNightStn,Cripple,Package,Dinning,Type,Note,DEPTime,ARRTime,StationOrder,OverNight FROM TrainTimeInfo,TrainInfo WHERE TrainInfo.TrainID=TrainTimeInfo.TrainID AND Train=? AND TrainInfo.TrainID in (SELECT TrainID FROM TrainDateInfo WHERE TrainDate=?) ORDER BY CreateTime DESC LIMIT 0,1", new String[]{Train, DateyyyyMMdd});

            if (cursor.moveToFirst()) {
                tmpData.setTrainID(cursor.getString(0));
                tmpData.setTrain(cursor.getString(1));
                tmpData.setCarClass(cursor.getString(2));
                tmpData.setLine(cursor.getInt(3));
                tmpData.setLineDir(cursor.getInt(4));
                tmpData.setOverNightStn(cursor.getString(5));
                tmpData.setCripple(cursor.getInt(6));
                tmpData.setPackage(cursor.getInt(7));
                tmpData.setDinning(cursor.getInt(8));
                tmpData.setType(cursor.getInt(9));
                tmpData.setNote(cursor.getString(10));
                tmpData.setDEPTime(cursor.getString(11));
                tmpData.setARRTime(cursor.getString(12));
                tmpData.setStationOrder(cursor.getInt(13));
                tmpData.setOverNight(cursor.getInt(14));

                cursor.moveToNext();
            }
            cursor.close();
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tmpData;
    }

    // 根據 TrainInfo_AllDataItem 加入車票經過的站 不管version了
    public synchronized void selectTrainProcessStation(TrainInfo_AllDataItem trainInfo_AllData, String TrainDate) {
        try {
            // Appends station names and their arrival and departure times for every TrainID that
            // has the train number and runs on TrainDate, in StationOrder. The three lists grow
            // together by one entry per row, and nothing is cleared first, so they should start
            // empty.
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);

            Cursor cursor;

            // Station is qualified on both sides, because TrainTimeInfo and StationInfo each have
            // that column.
            if (LanguageUtility.getLocale().equals(Locale.TAIWAN))
                cursor = mTrainDataBase.rawQuery("SELECT ChineseName,ARRTime,DEPTime FROM TrainTimeInfo,StationInfo WHERE TrainTimeInfo.Station=StationInfo.Station AND TrainID in (Select TrainID From TrainInfo WHERE Train=?) AND TrainID in (Select TrainID From TrainDateInfo WHERE TrainDate=?)  ORDER BY StationOrder", new String[]{trainInfo_AllData.getTrain(), TrainDate});
            else
                cursor = mTrainDataBase.rawQuery("SELECT EnglishName,ARRTime,DEPTime FROM TrainTimeInfo,StationInfo WHERE TrainTimeInfo.Station=StationInfo.Station AND TrainID in (Select TrainID From TrainInfo WHERE Train=?) AND TrainID in (Select TrainID From TrainDateInfo WHERE TrainDate=?)  ORDER BY StationOrder", new String[]{trainInfo_AllData.getTrain(), TrainDate});

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        trainInfo_AllData.getStationList().add(cursor.getString(0));
                        trainInfo_AllData.getStationARRTimeList().add(cursor.getString(1));
                        trainInfo_AllData.getStationDEPTimeList().add(cursor.getString(2));
                        cursor.moveToNext();
                    }
                }
            }
            cursor.close();
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 根據 TrainInfo_AllDataItem 的 Train 加入經過站的站號
    public synchronized void selectTrainsProcessStation(TrainInfo_AllDataItem trainInfo_AllData) {
        try {
            // Appends station IDs, not names. The '=' makes the subquery scalar, so only the first
            // TrainID for the train number, across all dates, has its stops listed.
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);

            Cursor cursor;

            cursor = mTrainDataBase.rawQuery("SELECT Station,ARRTime,DEPTime FROM TrainTimeInfo" +
                    " WHERE TrainID = (Select TrainID From TrainDateInfo WHERE Train=?) " +
                    " ORDER BY StationOrder", new String[]{trainInfo_AllData.getTrain()});

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        trainInfo_AllData.getStationList().add(cursor.getString(0));
                        trainInfo_AllData.getStationARRTimeList().add(cursor.getString(1));
                        trainInfo_AllData.getStationDEPTimeList().add(cursor.getString(2));
                        cursor.moveToNext();
                    }
                }
            }
            cursor.close();
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 根據 TrainInfo_AllDataItem 加入車票經過的站
    public synchronized void selectTrainProcessStation(TrainInfo_AllDataItem trainInfo_AllData) {
        try {
            // Names in the locale's language, with times, for the item's own TrainID in
            // StationOrder; the lists are appended to.
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);

            Cursor cursor;

            if (LanguageUtility.getLocale().equals(Locale.TAIWAN))
                cursor = mTrainDataBase.rawQuery("SELECT ChineseName,ARRTime,DEPTime FROM TrainTimeInfo,StationInfo WHERE TrainTimeInfo.Station=StationInfo.Station AND TrainID = ? ORDER BY StationOrder", new String[]{trainInfo_AllData.getTrainID()});
            else
                cursor = mTrainDataBase.rawQuery("SELECT EnglishName,ARRTime,DEPTime FROM TrainTimeInfo,StationInfo WHERE TrainTimeInfo.Station=StationInfo.Station AND TrainID = ? ORDER BY StationOrder", new String[]{trainInfo_AllData.getTrainID()});

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        trainInfo_AllData.getStationList().add(cursor.getString(0));
                        trainInfo_AllData.getStationARRTimeList().add(cursor.getString(1));
                        trainInfo_AllData.getStationDEPTimeList().add(cursor.getString(2));
                        cursor.moveToNext();
                    }
                }
            }
            cursor.close();
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 直接根據 TrainID 抓取經過站
    public synchronized void selectTrainsIDProcessStation(TrainInfo_AllDataItem trainInfo_AllData) {
        try {
            // Station IDs with times for the item's TrainID in StationOrder; the three lists stay
            // aligned by index.
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);

            Cursor cursor;

            cursor = mTrainDataBase.rawQuery("SELECT Station,ARRTime,DEPTime FROM TrainTimeInfo WHERE TrainID = ? ORDER BY StationOrder", new String[]{trainInfo_AllData.getTrainID()});

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        trainInfo_AllData.getStationList().add(cursor.getString(0));
                        trainInfo_AllData.getStationARRTimeList().add(cursor.getString(1));
                        trainInfo_AllData.getStationDEPTimeList().add(cursor.getString(2));
                        cursor.moveToNext();
                    }
                }
            }
            cursor.close();
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ========== CarClass ==========
    // 找到指定Train的車廂類別
    public synchronized String selectTrainTypeByTrain(String Train) {
        // CarClass of a train number. With several TrainIDs for it, the last row read is returned;
        // '' when there is none.
        String data = new String();

        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);

            Cursor cursor = mTrainDataBase.rawQuery("SELECT CarClass FROM TrainInfo WHERE Train=?", new String[]{Train});

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {

                        data = cursor.getString(0);

                        cursor.moveToNext();
                    }
                }
            }
            cursor.close();
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    // 找到指定Train的 TrainInfo 資料
    public synchronized TrainInfo selectTrainInfoTypeByTrain(String TrainID) {
        // The argument is matched against the Train column. Each row overwrites tmpData, so the
        // last of the matching TrainIDs is returned.
        TrainInfo tmpData = new TrainInfo();

        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);

            Cursor cursor = mTrainDataBase.rawQuery("SELECT TrainID,TrainVersion,CreateTime,Train,CarClass,Route,Line,LineDir,OverNightStn,Cripple,Package,Dinning,Type,Note FROM TrainInfo WHERE Train=?", new String[]{TrainID});

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        tmpData.setTrainID(cursor.getString(0));
                        tmpData.setTrainVersion(cursor.getInt(1));
                        tmpData.setCreateTime(cursor.getString(2));
                        tmpData.setTrain(cursor.getString(3));
                        tmpData.setCarClass(cursor.getString(4));
                        tmpData.setRoute(cursor.getString(5));
                        tmpData.setLine(cursor.getInt(6));
                        tmpData.setLineDir(cursor.getInt(7));
                        tmpData.setOverNightStn(cursor.getString(8));
                        tmpData.setCripple(cursor.getInt(9));
                        tmpData.setPackage(cursor.getInt(10));
                        tmpData.setDinning(cursor.getInt(11));
                        tmpData.setType(cursor.getInt(12));
                        tmpData.setNote(cursor.getString(13));

                        cursor.moveToNext();
                    }
                }
            }
            cursor.close();
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tmpData;
    }

    // 找到指定Train所屬車種的 IsExpress 值
    public synchronized int selectTrainIsExpressByTrain(String Train) {
        // IsExpress of the train number's car class, or 0 when the train or its class is not
        // found.
        int data = 0;

        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);

            Cursor cursor = mTrainDataBase.rawQuery("SELECT IsExpress From CarClassInfo WHERE CarClass in (SELECT CarClass FROM TrainInfo WHERE Train=?)", new String[]{Train});

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {

                        data = cursor.getInt(0);

                        cursor.moveToNext();
                    }
                }
            }
            cursor.close();
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * @param来源站
     * @param目标站
     * @return取得兩站之間的距離
     */
    public synchronized double selectDistanceByTwoStation(String StationFrom, String StationTo) {
        // Shortest recorded distance between two stations in either direction. Both IN lists hold
        // the two stations, so rows stored as A→B and as B→A both match. For example, rows A→B at
        // 12.5 and B→A at 12.7 give 12.5. Returns 0.0 when no row matches.
        double distance = 0.0d;

        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);

            String sqlString = "SELECT Distance FROM StationSpacing"
                    + " WHERE FromStation IN"
                    + " (?,?) AND ToStation IN (?,?)"
                    + " ORDER BY Distance ASC";

            Cursor cursor = mTrainDataBase.rawQuery(sqlString, new String[] {
                            StationFrom, StationTo, StationFrom, StationTo
                    });

            // ORDER BY Distance ASC puts the shortest row first, so only the first row is read.
            if ((cursor != null) && cursor.moveToFirst()) {
                distance = cursor.getDouble(0);
            }

            cursor.close();

        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return distance;
    }

    /**
     * @param車種
     * @return取得車種的票價費率
     */
    public synchronized float selectFarerateByTrainType(String TrainType) {
        // FareRate of the first car class whose TrainType equals the given value. Returns 0 when
        // no class matches or the stored text does not parse as a float.
        float data = 0.0f;
        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);

            String sqlString = "SELECT FareRate From CarClassInfo WHERE TrainType=?";

            Cursor cursor = mTrainDataBase.rawQuery(sqlString, new String[] {
                            TrainType
                    });

            if ((cursor != null) && cursor.moveToFirst()) {
                // The value is read as text and parsed, so a stored 1.46 comes back as the float
                // 1.46.
                data = Float.valueOf(cursor.getString(0));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * @param来源站
     * @param目标站
     * @return取得兩站之間的票價
     */
    public synchronized ArrayList<Integer> selectFareByTwoStation(String StationFrom,
            String StationTo) {

        ArrayList<Float> fareList = new ArrayList<Float>();
        ArrayList<Integer> fareFinalList = new ArrayList<Integer>();
        // The distance comes from selectDistanceByTwoStation and is narrowed to float.
        float distance = (float) selectDistanceByTwoStation(StationFrom, StationTo);
        // 距離小於10,預設等於10
        if (distance < 10) {
            // For example, a trip of 6.4 is charged as 10, while 10.8 stays 10.8.
            distance = 10;
        }

        // Four rates in fixed order, for train types 4, 3, 2 and 0. The returned list keeps that
        // order, so index 0 belongs to type 4.
        fareList.add(selectFarerateByTrainType("4"));
        fareList.add(selectFarerateByTrainType("3"));
        fareList.add(selectFarerateByTrainType("2"));
        fareList.add(selectFarerateByTrainType("0"));

        for (int i = 0; i < fareList.size(); i++) {
            // Each fare is rate × distance rounded to the nearest integer; with a rate of 2.27 and
            // a distance of 10, the fare is round(22.7) = 23.
            fareFinalList.add(Math.round(fareList.get(i) * distance));
        }
        return fareFinalList;
    }

    /**
     * @param車站代碼
     * @return 取得火車站的位置
     */
    public synchronized String selectStationLocation(String Statoin) {
        // Location text of one station, or '' when the station is missing.
        String data = new String();
        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);

            String sqlString = "SELECT Location FROM StationInfo WHERE Station=?";

            Cursor cursor = mTrainDataBase.rawQuery(sqlString, new String[] {
                            Statoin
                    });

            if ((cursor != null) && cursor.moveToFirst()) {

                data = cursor.getString(0);
                cursor.moveToNext();
            }

            cursor.close();

        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * @param來源站
     * @param目標站
     * @param日期
     * @param時間
     * @param isExpress
     * @return TCBuyTicketDataInformation
     */
    public synchronized ArrayList<TCBuyTicketDataInformation> selectBuyTicketDataInfo(
            String depStation, String arrStation, String date, String time, int isExpress) {
        // Builds the purchasable trains between two stations. selectAllBuyTicketInfoStep1 finds
        // the candidates, and each one is then given its stops, origin and terminal, car class,
        // distance and booking codes. The nested calls synchronize on this same object, which
        // works because Java's intrinsic locks are reentrant.
        ArrayList<TCBuyTicketDataInformation> dataList =
                new ArrayList<TCBuyTicketDataInformation>();

        // time is passed through ACUtility.convertTimeToHHmmss before the query compares it with
        // DEPTime.
        ArrayList<TrainInfo> trainInfoList = selectAllBuyTicketInfoStep1(
                depStation, arrStation,
                date, ACUtility.convertTimeToHHmmss(time), isExpress);
        for (TrainInfo tmpData : trainInfoList) {
            TCBuyTicketDataInformation data = new TCBuyTicketDataInformation();
            /** 搜尋出來的班次資訊,為單一班次Station - ID 正確綁定 */
            TrainTimeInfo trainTimeInfo1 =
                    selectTrainTimeInfoByStationAndTrainId(depStation, tmpData.getTrainID());
            // Stop rows at the departure and arrival stations for this exact TrainID. A missing
            // stop yields a blank TrainTimeInfo.
            TrainTimeInfo trainTimeInfo2 =
                    selectTrainTimeInfoByStationAndTrainId(arrStation, tmpData.getTrainID());

            // The full stop list, ordered by StationOrder, supplies the origin and the terminal.
            ArrayList<TrainTimeInfo> trainTimeInfoList =
                    selectAllTrainTimeInfoByTrainID(tmpData.getTrainID());

            // A train with no stop rows is skipped, so the result can be shorter than
            // trainInfoList.
            if (trainTimeInfoList.size() > 0) {
                data.setTrainDepStation(trainTimeInfoList.get(0).getStation());
                // The last stop in StationOrder is the terminal, and its ARRTime becomes the
                // terminal time; the origin contributes its DEPTime.
                data.setTrainArrStation(
                        trainTimeInfoList.get(trainTimeInfoList.size() - 1).getStation());
                data.setTrainDepStationName(selectStationByID(data.getTrainDepStation()));
                data.setTrainArrStationName(selectStationByID(data.getTrainArrStation()));
                data.setTrainDepStationTime(trainTimeInfoList.get(0).getDEPTime());
                data.setTrainArrStationTime(
                        trainTimeInfoList.get(trainTimeInfoList.size() - 1).getARRTime());
                data.setTrainInfoData(tmpData);
                data.setTrainTimeInfoData(depStation, arrStation, trainTimeInfo1, trainTimeInfo2);
                data.setCarClassInfoData(selectCarClassInfo(tmpData.getCarClass()));
                data.setDate(date);
                data.setDEPStationName(selectStationByID(depStation));
                data.setARRStationName(selectStationByID(arrStation));
                // The distance uses the train's own LineDir and the exact (FromStation, ToStation,
                // LineDir) row; it is 0.0 when that spacing row is missing.
                data.setDistance(selectDistanceByTwoStationAndLineDir(
                        depStation, arrStation, tmpData.getLineDir()));
                // caculate runs after the train, times, car class and distance are set, and before
                // the booking codes are.
                data.caculate();
                data.setDEPBookingCode(selectStationInfoBookingCode(depStation));
                data.setARRBookingCode(selectStationInfoBookingCode(arrStation));
                dataList.add(data);
            }
        }

        return dataList;
    }

    /**
     * Trains running on the date that leave depStation at or after time and reach
     * arrStation later; isExpress 0 or 1 also filters by the car class's IsExpress.
     *
     * @param depStation
     * @param arrStation
     * @param date
     * @param time
     * @param isExpress
     * @return TrainInfo list
     */
    private synchronized ArrayList<TrainInfo> selectAllBuyTicketInfoStep1(String depStation,
            String arrStation, String date, String time, int isExpress) {
        ArrayList<TrainInfo> dataList = new ArrayList<TrainInfo>();

        // D holds, for each train running on the date, its stop at depStation when that stop
        // departs at or after time. R holds each such train's stop at arrStation. Joining on
        // TrainID and requiring D.StationOrder < R.StationOrder keeps only trains that reach
        // arrStation after depStation. For example, a train with depStation at order 5 and
        // arrStation at order 12 passes, while one that reaches them in the other order does not.
        String sqlString = "SELECT TrainID,TrainVersion,CreateTime,Train,CarClass,"
                + "Route,Line,LineDir,OverNightStn,Cripple,Package,Dinning,Type,Note"
                + " FROM TrainInfo WHERE TrainID IN"
                + " (SELECT D.TrainID FROM ("
                + "SELECT TrainID, StationOrder FROM TrainTimeInfo WHERE TrainID IN"
                + "( SELECT TrainID FROM TrainDateInfo WHERE TrainDate=?)"
                + " AND Station=? AND DEPTime >= ?) AS D,"
                + " (SELECT TrainID, StationOrder FROM TrainTimeInfo"
                + " WHERE TrainID IN"
                + "( SELECT TrainID FROM TrainDateInfo WHERE TrainDate=?"
                + " ) AND Station=?) AS R"
                + " WHERE D.TrainID=R.TrainID AND D.StationOrder < R.StationOrder) ";

        String[] values;
        // Any isExpress other than 0 or 1 runs without the car class filter, matching
        // selectTrainOfStation's use of 2 for all classes.
        if (isExpress == 0 || isExpress == 1) {
            // 依IsExpress篩選車種
            sqlString += " AND CarClass IN (SELECT CarClass "
                    + "FROM CarClassInfo WHERE IsExpress=?)";

            // date appears twice because D and R each filter TrainDateInfo. The IsExpress value
            // goes last because its '?' is appended at the end of the SQL.
            values = new String[] {
                    date, depStation, time, date, arrStation, String.valueOf(isExpress)
            };
        } else {
            // 不篩選車種
            values = new String[] {
                    date, depStation, time, date, arrStation
            };
        }

        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);

            Cursor cursor = mTrainDataBase.rawQuery(sqlString, values);

            if ((cursor != null) && cursor.moveToFirst()) {
                while (!(cursor.isAfterLast())) {

                    TrainInfo tmpData = new TrainInfo();
                    tmpData.setTrainID(cursor.getString(0));
                    tmpData.setTrainVersion(cursor.getInt(1));
                    tmpData.setCreateTime(cursor.getString(2));
                    tmpData.setTrain(cursor.getString(3));
                    tmpData.setCarClass(cursor.getString(4));
                    tmpData.setRoute(cursor.getString(5));
                    tmpData.setLine(cursor.getInt(6));
                    tmpData.setLineDir(cursor.getInt(7));
                    tmpData.setOverNightStn(cursor.getString(8));
                    tmpData.setCripple(cursor.getInt(9));
                    tmpData.setPackage(cursor.getInt(10));
                    tmpData.setDinning(cursor.getInt(11));
                    tmpData.setType(cursor.getInt(12));
                    tmpData.setNote(cursor.getString(13));
                    dataList.add(tmpData);
                    cursor.moveToNext();
                }
            }

            cursor.close();

        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataList;
    }

    /**
     * @param站
     * @param trainID
     * @return TrainTimeInfo
     */
    public synchronized TrainTimeInfo selectTrainTimeInfoByStationAndTrainId(String station,
            String trainID) {
        // First stop row for a station on a TrainID. The key allows a second row at the same
        // station with another DEPTime, and only the first one read is used. A blank object is
        // returned when none exists.
        TrainTimeInfo tmpData = new TrainTimeInfo();
        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);

            String sqlString = "SELECT TrainID,Station,DEPTime,ARRTime,StationOrder,Route,OverNight"
                    + " FROM TrainTimeInfo"
                    + " WHERE Station=? AND TrainID=? ";

            Cursor cursor = mTrainDataBase.rawQuery(sqlString, new String[] {
                            station, trainID
                    });
            if ((cursor != null) && cursor.moveToFirst() && !(cursor.isAfterLast())) {
                tmpData.setTrainID(cursor.getString(0));
                tmpData.setStation(cursor.getString(1));
                tmpData.setDEPTime(cursor.getString(2));
                tmpData.setARRTime(cursor.getString(3));
                tmpData.setStationOrder(cursor.getInt(4));
                tmpData.setRoute(cursor.getString(5));
                tmpData.setOverNight(cursor.getInt(6));
            }
            cursor.close();

        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tmpData;
    }

    /**
     * @param carClass
     * @return 車廂資訊
     */
    public synchronized CarClassInfo selectCarClassInfo(String carClass) {
        // Car class row by its key; a blank object when the class is unknown.
        CarClassInfo tmpData = new CarClassInfo();
        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);

            String sqlString = "SELECT CarClass,"
                    + "ChineseName,EnglishName,HasDeskSeat,IsExpress,"
                    + "TrainType,FareRate,CreateTime FROM CarClassInfo"
                    + " WHERE CarClass=?";

            Cursor cursor = mTrainDataBase.rawQuery(sqlString, new String[] {
                            carClass
                    });

            if ((cursor != null) && cursor.moveToFirst() && !(cursor.isAfterLast())) {
                tmpData.setCarClass(cursor.getString(0));
                tmpData.setChineseName(cursor.getString(1));
                tmpData.setEnglishName(cursor.getString(2));
                tmpData.setHasDeskSeat(cursor.getInt(3));
                tmpData.setIsExpress(cursor.getInt(4));
                tmpData.setTrainType(cursor.getInt(5));
                tmpData.setFareRate(cursor.getFloat(6));
                tmpData.setCreateTime(cursor.getString(7));
            }
            cursor.close();

        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tmpData;
    }

    /**
     * @param depStation
     * @param arrStation
     * @param lineDir
     * @return 兩站之間的距離
     */
    public synchronized double selectDistanceByTwoStationAndLineDir(String depStation,
            String arrStation, int lineDir) {
        // Exact lookup by the full key, so direction matters: a request for A→B with LineDir 0
        // does not match a row stored as B→A. Returns 0.0 when the row is missing.
        double distance = 0.0d;
        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);

            String sqlString = "SELECT Distance FROM StationSpacing"
                    + " WHERE FromStation=? AND ToStation=? AND LineDir=?";

            Cursor cursor = mTrainDataBase.rawQuery(sqlString, new String[] {
                            depStation, arrStation, String.valueOf(lineDir)
                    });

            if ((cursor != null) && cursor.moveToFirst()) {
                // 代表查的到資料
                distance = cursor.getDouble(0);
            }
            cursor.close();

        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return distance;
    }

    /**
     * @param TrainID
     * @return TrainpTimeInfo
     */
    public synchronized ArrayList<TrainTimeInfo> selectAllTrainTimeInfoByTrainID(String trainId) {
        // All stops of one TrainID in StationOrder, with the origin first and the terminal last.
        ArrayList<TrainTimeInfo> dataList = new ArrayList<TrainTimeInfo>();
        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);

            String sqlString = "SELECT TrainID,Station,DEPTime,ARRTime,StationOrder,Route,OverNight"
                    + " FROM TrainTimeInfo"
                    + " WHERE TrainID=? ORDER BY StationOrder";

            Cursor cursor = mTrainDataBase.rawQuery(sqlString, new String[] {
                            trainId
                    });

            if ((cursor != null) && cursor.moveToFirst()) {
                while (!(cursor.isAfterLast())) {
                    TrainTimeInfo tmpData = new TrainTimeInfo();
                    tmpData.setTrainID(cursor.getString(0));
                    tmpData.setStation(cursor.getString(1));
                    tmpData.setDEPTime(cursor.getString(2));
                    tmpData.setARRTime(cursor.getString(3));
                    tmpData.setStationOrder(cursor.getInt(4));
                    tmpData.setRoute(cursor.getString(5));
                    tmpData.setOverNight(cursor.getInt(6));
                    dataList.add(tmpData);
                    cursor.moveToNext();
                }
            }
            cursor.close();

        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataList;
    }

    /**
     * @param area
     * @return 區域內的車站
     */
    public synchronized ArrayList<String> selectStationFromStationAreaMapping(String area) {
        // Station IDs of an area taken from the mapping table alone, in StationOrder.
        ArrayList<String> dataList = new ArrayList<String>();

        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);

            Cursor cursor = mTrainDataBase
                    .rawQuery("SELECT Station From StationAreaMapping"
                            + " WHERE Area=? ORDER BY  StationOrder ASC",
                            new String[] {
                                    area
                            });

            if ((cursor != null) && cursor.moveToFirst()) {
                while (!(cursor.isAfterLast())) {
                    dataList.add(cursor.getString(0));
                    cursor.moveToNext();
                }
            }

            cursor.close();

        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataList;
    }

    /**
     * @param站
     * @return StationAreaMapping
     */
    public synchronized StationAreaMapping selectStationFromStationAraMappingByStation(
            String station) {
        // There is no try block, so database errors reach the caller. A station mapped to several
        // areas yields several rows, and the last one read fills data.
        StationAreaMapping data = new StationAreaMapping();

        mTrainDataBase = getReadableDatabase(mSQLCipherKey);

        Cursor cursor = mTrainDataBase
                .rawQuery("SELECT Area,Station,StationOrder,CreateTime From StationAreaMapping"
                        + " WHERE Station=? ",
                        new String[] {
                                station
                        });

        if ((cursor != null) && cursor.moveToFirst()) {
            while (!(cursor.isAfterLast())) {
                data.setArea(cursor.getString(0));
                data.setStation(cursor.getString(1));
                data.setStationOrder(cursor.getInt(2));
                data.setCreateTime(cursor.getString(3));
                cursor.moveToNext();
            }
        }

        cursor.close();
        return data;
    }

    /**
     * discount fares
     *
     * @return 筆數
     */
    public synchronized int selectDiscountRatesCount() {
        // Total number of DiscountFares rows. There is no try block, so errors reach the caller.
        int count = 0;
        mTrainDataBase = getReadableDatabase(mSQLCipherKey);
        Cursor cursor = mTrainDataBase.rawQuery("SELECT COUNT(*) FROM DiscountFares", null);
        if ((cursor != null) && cursor.moveToFirst()) {
            while (!(cursor.isAfterLast())) {
                count = cursor.getInt(0);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return count;
    }

    /**
     * 查詢區域的IsSubline
     *
     * @param area
     * @return IsSubline
     */
    public synchronized int selectIsSubline(String area) {
        // IsSubline of an area, or 0 when the area is missing. There is no try block, so errors
        // reach the caller.
        int isSubline = 0;

        mTrainDataBase = getReadableDatabase(mSQLCipherKey);

        Cursor cursor = mTrainDataBase
                .rawQuery("SELECT IsSubline FROM StationAreaInfo" + " WHERE Area=?",
                        new String[] {
                                area
                        });

        if ((cursor != null) && cursor.moveToFirst()) {
            while (!(cursor.isAfterLast())) {
                isSubline = cursor.getInt(0);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return isSubline;
    }

    /**
     * @param data
     * @return boolean
     */
    public synchronized boolean updataTicketOrderLog(TicketOrderLog data) {
        // Updates every column except the key for the given TicketID. execSQL reports no row
        // count, so the method also returns true when no log has that TicketID.
        boolean isSuccess = false;
        try {
            mTrainDataBase = getWritableDatabase(mSQLCipherKey);
            String sqlString = "UPDATE TicketOrderLog SET OrderNo=?,TotalPrice=?,"
                    + "CreditCardNumber=?,AuthCode=?,UpdateTime=?,CreateTime=?"
                    + " WHERE TicketID=?";
            mTrainDataBase.execSQL(sqlString, new Object[] {
                            data.getOrderNo(),
                            data.getTotalPrice(),
                            data.getCreditCardNumber(),
                            data.getAuthCode(),
                            data.getUpdateTime(),
                            data.getCreateTime(),
                            data.getTicketID(),
                    });
            isSuccess = true;
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * @param station
     * @param train
     * @return TrainTimeInfo
     */
    public synchronized TrainTimeInfo selectTrainTimeInfoByStationAndTrain(String station,
            String train) {
        // First stop at a station among every TrainID that shares the train number, with no date
        // filter. When several TrainIDs match, the row used depends on the order in which SQLite
        // reads them.
        TrainTimeInfo tmpData = new TrainTimeInfo();
        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);

            String sqlString = "SELECT TrainID,Station,DEPTime,ARRTime,StationOrder,Route,OverNight"
                    + " FROM TrainTimeInfo"
                    + " WHERE TrainID IN( SELECT TrainID FROM TrainInfo WHERE Train=? )"
                    + " AND Station=? ";

            Cursor cursor = mTrainDataBase.rawQuery(sqlString, new String[] {
                            train, station
                    });
            if ((cursor != null) && cursor.moveToFirst() && !(cursor.isAfterLast())) {
                tmpData.setTrainID(cursor.getString(0));
                tmpData.setStation(cursor.getString(1));
                tmpData.setDEPTime(cursor.getString(2));
                tmpData.setARRTime(cursor.getString(3));
                tmpData.setStationOrder(cursor.getInt(4));
                tmpData.setRoute(cursor.getString(5));
                tmpData.setOverNight(cursor.getInt(6));
            }
            cursor.close();

        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tmpData;
    }

    /**
     * * Ticket History
     */
    /**
     * @param ticketId
     * @return boolean
     */
    public synchronized boolean isHasTicketHistoryDataByID(String ticketId) {
        // Returns true when TicketHistory holds the TicketID; LIMIT 0,1 stops after one row.
        boolean isHasData = false;
        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);

            String sqlString = "SELECT TicketID FROM TicketHistory"
                    + " WHERE TicketID =? LIMIT 0,1";

            Cursor cursor = mTrainDataBase.rawQuery(sqlString, new String[] {
                            ticketId
                    });

            if ((cursor != null) && cursor.moveToFirst() && !(cursor.isAfterLast())) {
                isHasData = true;
            }
            cursor.close();

        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isHasData;
    }

    /**
     * @param data
     * @return boolean
     */
    public synchronized boolean insertTicketHistory(TicketHistoryData data) {
        // Writes or overwrites one ticket history row keyed by TicketID. There are 31 columns, 31
        // '?' marks and 31 values, and the three must stay aligned.
        boolean isSuccess = false;
        try {
            mTrainDataBase = getWritableDatabase(mSQLCipherKey);
            String sqlString = "INSERT OR REPLACE INTO TicketHistory"
                    + " (TicketID"
                    + ",PersonID"
                    + ",FromStation"
                    + ",ToStation"
                    + ",DepartureStationDEPTime"
                    + ",DepartureStationARRTime"
                    + ",DepartureComputerCode"
                    + ",DepartureDate"
                    + ",DepartureTrain"
                    + ",DepartureNormalSeatCount"
                    + ",DepartureDeskSeatCount"
                    + ",DepartureIsCancel"
                    + ",DepartureBuyDueTime"
                    + ",ReturnStationDEPTime"
                    + ",ReturnStationARRTime"
                    + ",ReturnComputerCode"
                    + ",ReturnDate"
                    + ",ReturnTrain"
                    + ",ReturnNormalSeatCount"
                    + ",ReturnDeskSeatCount"
                    + ",ReturnIsCancel"
                    + ",ReturnBuyDueTime"
                    + ",PaymentStatus"
                    + ",SeatStatus"
                    + ",UpdateTime"
                    + ",CreateTime"
                    + ",DepartureCarClass"
                    + ",ReturnCarClass"
                    + ",OrderChannel"
                    + ",OrderType"
                    + ",InSameCar"
                    + ")VALUES"
                    + "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

            // The values follow the column list, so OrderChannel comes before OrderType here, just
            // as in that list.
            mTrainDataBase.execSQL(sqlString, new Object[] {
                            data.getTicketID(),
                            data.getPersonID(),
                            data.getFromStation(),
                            data.getToStation(),
                            data.getDepartureStationDEPTime(),
                            data.getDepartureStationARRTime(),
                            data.getDepartureComputerCode(),
                            data.getDepartureDate(),
                            data.getDepartureTrain(),
                            data.getDepartureNormalSeatCount(),
                            data.getDepartureDeskSeatCount(),
                            data.getDepartureIsCancel(),
                            data.getDepartureBuyDueTime(),
                            data.getReturnStationDEPTime(),
                            data.getReturnStationARRTime(),
                            data.getReturnComputerCode(),
                            data.getReturnDate(),
                            data.getReturnTrain(),
                            data.getReturnNormalSeatCount(),
                            data.getReturnDeskSeatCount(),
                            data.getReturnIsCancel(),
                            data.getReturnBuyDueTime(),
                            data.getPaymentStatus(),
                            data.getSeatStatus(),
                            data.getUpdateTime(),
                            data.getCreateTime(),
                            data.getDepartureCarClass(),
                            data.getReturnCarClass(),
                            data.getOrderChannel(),
                            data.getOrderType(),
                            data.getInSameCar()
                    });
            isSuccess = true;

        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * @param persionId
     * @return int
     */
    public synchronized int selectTicketPersionCount(String persionId) {
        // Number of saved passengers with that PersonID. PersonID is the key, so the result is 0
        // or 1.
        int totalCount = 0;
        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);
            Cursor cursor = mTrainDataBase.rawQuery("SELECT "
                    + "COUNT(*)"
                    + " FROM TicketPerson WHERE PersonID=?",
                    new String[] {
                            persionId
                    });

            if (cursor.moveToFirst()) {
                totalCount = cursor.getInt(0);
            }
            cursor.close();
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalCount;
    }

	/**
	 * Writes or overwrites a saved passenger keyed by PersonID.
	 */
	public synchronized boolean insertTicketPerson(TicketPerson data) {
		boolean isSuccess = false;
		try {
			mTrainDataBase = getWritableDatabase(mSQLCipherKey);
			mTrainDataBase.execSQL(
					"INSERT OR REPLACE INTO  TicketPerson (PersonID,IsPassport,Nickname,UpdateTime,CreateTime) VALUES(?,?,?,?,?)",
					new Object[]{data.getPersonID(), data.getIsPassport(), data.getNickname(), data.getUpdateTime(), data.getCreateTime()});
			isSuccess = true;
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * Writes or overwrites a favorite keyed by FavoriteID, with fourteen values in column-list
	 * order.
	 */
	public synchronized boolean insertFavorites(Favorites data) {
		boolean isSuccess = false;
		try {
			mTrainDataBase = getWritableDatabase(mSQLCipherKey);
			mTrainDataBase.execSQL(
					"INSERT OR REPLACE INTO Favorites (FavoriteID,FavoriteType,SearchType,Train,FromArea,FromStation,ToStation,ToArea,SearchIsExpress,SearchDepartureTime,SearchReturnTime,LineDir,UpdateTime,CreateTime) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[]{data.getFavoriteID(), data.getFavoriteType(), data.getSearchType(), data.getTrain(), data.getFromArea(), data.getFromStation(), data.getToStation(),
							data.getToArea(), data.getSearchIsExpress(), data.getSearchDepartureTime(), data.getSearchReturnTime(), data.getLineDir(), data.getUpdateTime(), data.getCreateTime()});
			isSuccess = true;
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * Deletes the ticket's history row. Returns true even when no row matched, since execSQL
	 * reports no count.
	 */
	public synchronized boolean deleteTicketHistoryByTicketId(String ticketId) {
		boolean isSuccess = false;
		try {
			mTrainDataBase = getWritableDatabase(mSQLCipherKey);
			mTrainDataBase.execSQL("DELETE FROM TicketHistory WHERE TicketID=?", new String[]{ticketId});
			isSuccess = true;
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * Deletes one passenger by key. Seats, orders and history rows that mention the PersonID are
	 * left as they are.
	 */
	public synchronized boolean deleteTicketPersonByPersonID(String PersonID) {
		boolean isSuccess = false;
		try {
			mTrainDataBase = getWritableDatabase(mSQLCipherKey);
			mTrainDataBase.execSQL("DELETE FROM TicketPerson WHERE PersonID=?", new Object[]{PersonID});
			isSuccess = true;
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * Deletes one favorite by FavoriteID; true unless an exception is caught.
	 */
	public synchronized boolean deleteFavoriteByFavoriteID(String FavoriteID) {
		boolean isSuccess = false;
		try {
			mTrainDataBase = getWritableDatabase(mSQLCipherKey);
			mTrainDataBase.execSQL("DELETE FROM Favorites WHERE FavoriteID=?", new Object[]{FavoriteID});
			isSuccess = true;
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * Deletes the Favorites rows whose FavoriteID equals the argument; true unless an exception is
	 * caught.
	 */
	public synchronized boolean deleteFavoriteByTrain(String train) {
		boolean isSuccess = false;
		try {
			mTrainDataBase = getWritableDatabase(mSQLCipherKey);
			mTrainDataBase.execSQL("DELETE FROM Favorites WHERE FavoriteID=?", new Object[]{train});
			isSuccess = true;
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	// --------------------------------------------------------------------------------------------
	// select method
	// --------------------------------------------------------------------------------------------
	public synchronized int selectTicketHistoryCount() {
		// Counts tickets with at least one leg not cancelled. A row is left out only when both
		// DepartureIsCancel and ReturnIsCancel are non-zero: flags 1 and 0 count, flags 1 and 1 do
		// not. '==' is SQLite's alternative spelling of '='.
		int totalCount = 0;
		try {
			mTrainDataBase = getReadableDatabase(mSQLCipherKey);
			Cursor cursor = mTrainDataBase.rawQuery("SELECT COUNT(*) FROM TicketHistory WHERE (DepartureIsCancel = 0 OR ReturnIsCancel == 0)", null);
			if (cursor.moveToFirst()) {
				totalCount = cursor.getInt(0);
			}
			cursor.close();
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return totalCount;
	}

	public synchronized int selectTicketHistoryByTicketIdCount(String ticketId) {
		// Rows with that TicketID; it is the key, so the result is 0 or 1.
		int totalCount = 0;
		try {
			mTrainDataBase = getReadableDatabase(mSQLCipherKey);
			Cursor cursor = mTrainDataBase.rawQuery("SELECT COUNT(*) FROM TicketHistory WHERE TicketID=?", new String[]{ticketId});
			if (cursor.moveToFirst()) {
				totalCount = cursor.getInt(0);
			}
			cursor.close();
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return totalCount;
	}

	public synchronized ArrayList<TicketHistoryData> selectTicketHistoryByComputerCodeCount(TicketHistoryData ticketHistoryData) {
		// A missing computer code is replaced by a placeholder so it never matches an empty column
		String departureComputerCode;
		// Each code is checked by ACUtility.isNullOrEmptyString before it is bound.
		if(!ACUtility.isNullOrEmptyString(ticketHistoryData.getDepartureComputerCode())) {
			departureComputerCode = ticketHistoryData.getDepartureComputerCode();

		} else {
			departureComputerCode = "test";
		}
		String returnComputerCode;
		if (!ACUtility.isNullOrEmptyString(ticketHistoryData.getReturnComputerCode())) {
			returnComputerCode = ticketHistoryData.getReturnComputerCode();
		} else {
			returnComputerCode = "test";
		}

		// Returns the matching rows, not a count. A row matches when its PersonID equals the given
		// one and either of its computer code columns equals either given code.
		ArrayList<TicketHistoryData> dataList = new ArrayList<TicketHistoryData>();
		try {
			mTrainDataBase = getReadableDatabase(mSQLCipherKey);
			// The codes are bound four times: the departure code against both columns, then the
			// return code against both. A code stored in the other leg's column therefore still
			// matches.
			Cursor cursor = mTrainDataBase.rawQuery("SELECT TicketID,PersonID,FromStation,ToStation,DepartureStationDEPTime,DepartureStationARRTime,DepartureComputerCode,DepartureDate,DepartureTrain,DepartureNormalSeatCount,DepartureDeskSeatCount,DepartureIsCancel,DepartureBuyDueTime,ReturnStationDEPTime,ReturnStationARRTime,ReturnComputerCode,ReturnDate,ReturnTrain,ReturnNormalSeatCount,ReturnDeskSeatCount,ReturnIsCancel,ReturnBuyDueTime,PaymentStatus,SeatStatus,UpdateTime,CreateTime,DepartureCarClass,ReturnCarClass,OrderChannel,OrderType,InSameCar FROM TicketHistory WHERE PersonID = ? AND ((DepartureComputerCode = ? OR ReturnComputerCode = ?) OR (DepartureComputerCode = ? OR ReturnComputerCode = ?))",
					new String[]{ticketHistoryData.getPersonID(), departureComputerCode, departureComputerCode, returnComputerCode, returnComputerCode});
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {
						dataList.add(transferTicketHistoryDataByCursorReader(cursor));
						cursor.moveToNext();
					}
				}
			}
			cursor.close();
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}

	public synchronized ArrayList<TicketHistoryData> selectAllTicketHistory() {
		// Every ticket history row, mapped through transferTicketHistoryDataByCursorReader,
		// unordered.
		ArrayList<TicketHistoryData> dataList = new ArrayList<TicketHistoryData>();
		try {
			mTrainDataBase = getReadableDatabase(mSQLCipherKey);
			Cursor cursor = mTrainDataBase.rawQuery("SELECT TicketID,PersonID,FromStation,ToStation,DepartureStationDEPTime,DepartureStationARRTime,DepartureComputerCode,DepartureDate,DepartureTrain,DepartureNormalSeatCount,DepartureDeskSeatCount,DepartureIsCancel,DepartureBuyDueTime,ReturnStationDEPTime,ReturnStationARRTime,ReturnComputerCode,ReturnDate,ReturnTrain,ReturnNormalSeatCount,ReturnDeskSeatCount,ReturnIsCancel,ReturnBuyDueTime,PaymentStatus,SeatStatus,UpdateTime,CreateTime,DepartureCarClass,ReturnCarClass,OrderChannel,OrderType,InSameCar FROM TicketHistory", null);
			if (cursor != null && cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					dataList.add(transferTicketHistoryDataByCursorReader(cursor));
					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}

	public synchronized TicketHistoryData selectTicketHistoryByTicketID(String TicketID) {
		// One history row by key, or a blank TicketHistoryData when it is missing.
		TicketHistoryData tmpData = new TicketHistoryData();
		try {
			mTrainDataBase = getReadableDatabase(mSQLCipherKey);
			Cursor cursor = mTrainDataBase.rawQuery("SELECT TicketID,PersonID,FromStation,ToStation,DepartureStationDEPTime,DepartureStationARRTime,DepartureComputerCode,DepartureDate,DepartureTrain,DepartureNormalSeatCount,DepartureDeskSeatCount,DepartureIsCancel,DepartureBuyDueTime,ReturnStationDEPTime,ReturnStationARRTime,ReturnComputerCode,ReturnDate,ReturnTrain,ReturnNormalSeatCount,ReturnDeskSeatCount,ReturnIsCancel,ReturnBuyDueTime,PaymentStatus,SeatStatus,UpdateTime,CreateTime,DepartureCarClass,ReturnCarClass,OrderChannel,OrderType,InSameCar FROM TicketHistory WHERE TicketID=?", new String[]{TicketID});
			if (cursor != null && cursor.moveToFirst()) {
				tmpData = transferTicketHistoryDataByCursorReader(cursor);
			}
			cursor.close();
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tmpData;
	}

	public synchronized ArrayList<TicketHistoryData> selectPageTicketHistory(int start, int end) {
		// A page of history rows that still have at least one computer code, newest CreateTime
		// first. LIMIT ?,? takes an offset and a count, so end is a number of rows, not an end
		// index: (20, 10) returns rows 21 to 30.
		ArrayList<TicketHistoryData> dataList = new ArrayList<TicketHistoryData>();
		try {
			mTrainDataBase = getReadableDatabase(mSQLCipherKey);
			Cursor cursor = mTrainDataBase.rawQuery("SELECT TicketID,PersonID,FromStation,ToStation,DepartureStationDEPTime,DepartureStationARRTime,DepartureComputerCode,DepartureDate,DepartureTrain,DepartureNormalSeatCount,DepartureDeskSeatCount,DepartureIsCancel,DepartureBuyDueTime,ReturnStationDEPTime,ReturnStationARRTime,ReturnComputerCode,ReturnDate,ReturnTrain,ReturnNormalSeatCount,ReturnDeskSeatCount,ReturnIsCancel,ReturnBuyDueTime,PaymentStatus,SeatStatus,UpdateTime,CreateTime,DepartureCarClass,ReturnCarClass,OrderChannel,OrderType,InSameCar FROM TicketHistory WHERE (DepartureComputerCode != '' OR ReturnComputerCode != '')  ORDER BY CreateTime DESC LIMIT ?,?", new String[]{String.valueOf(start), String.valueOf(end)});
			if (cursor != null && cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					dataList.add(transferTicketHistoryDataByCursorReader(cursor));
					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}

	/**
	 * Maps the current cursor row by index 0 to 30. Every query that calls it must select the 31
	 * columns in exactly this order, TicketID through InSameCar.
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
		tmpData.setDepartureCarClass(cursor.getString(26));
		tmpData.setReturnCarClass(cursor.getString(27));
		// Index 28 is OrderChannel and index 29 is OrderType, following the SELECT lists.
		tmpData.setOrderChannel(cursor.getInt(28));
		tmpData.setOrderType(cursor.getInt(29));
		tmpData.setInSameCar(cursor.getInt(30));
		return tmpData;
	}

	public synchronized ArrayList<TicketPerson> selectAllTicketPerson() {
		// Every saved passenger, unordered.
		ArrayList<TicketPerson> dataList = new ArrayList<TicketPerson>();
		try {
			mTrainDataBase = getReadableDatabase(mSQLCipherKey);
			Cursor cursor = mTrainDataBase.rawQuery("SELECT PersonID,IsPassport,Nickname,UpdateTime,CreateTime FROM TicketPerson", null);
			if (cursor != null && cursor.moveToFirst()) {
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
			cursor.close();
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}

	public synchronized ArrayList<TicketPerson> selectAllTicketPersonByIspassport(String isPassport) {
		ArrayList<TicketPerson> dataList = new ArrayList<TicketPerson>();
		try {
			mTrainDataBase = getReadableDatabase(mSQLCipherKey);
			// IsPassport is bound as text. SQLite applies the INTEGER column's affinity to the
			// text before comparing, so "1" matches a stored 1.
			Cursor cursor = mTrainDataBase.rawQuery("SELECT PersonID,IsPassport,Nickname,UpdateTime,CreateTime FROM TicketPerson WHERE IsPassport=?", new String[]{isPassport});
			if (cursor != null && cursor.moveToFirst()) {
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
			cursor.close();
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}

	public synchronized ArrayList<Favorites> selectAllFavorites() {
		ArrayList<Favorites> dataList = new ArrayList<Favorites>();
		try {
			mTrainDataBase = getReadableDatabase(mSQLCipherKey);
			Cursor cursor = mTrainDataBase.rawQuery("SELECT FavoriteID,FavoriteType,SearchType,Train,FromArea,FromStation,ToStation,ToArea,SearchIsExpress,SearchDepartureTime,SearchReturnTime,LineDir,UpdateTime,CreateTime FROM Favorites", null);
			if (cursor != null && cursor.moveToFirst()) {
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
			cursor.close();
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}

	public synchronized TicketPerson selectTicketPersonByPersonID(String PersonID) {
		// Passenger by key. When none matches, the new TicketPerson() made on this line is
		// returned.
		TicketPerson data = new TicketPerson();
		try {
			mTrainDataBase = getReadableDatabase(mSQLCipherKey);
			Cursor cursor = mTrainDataBase.rawQuery("SELECT PersonID,IsPassport,Nickname,UpdateTime,CreateTime FROM TicketPerson WHERE PersonID=?", new String[]{PersonID});
			if (cursor != null && cursor.moveToFirst()) {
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
			cursor.close();
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/*
	 * 更新TicketHistory資料表
	 */
	public synchronized boolean updataTicketHistory(TicketHistoryData data) 
	{
		boolean isSuccess = false;
		try
		{
			mTrainDataBase = getWritableDatabase(mSQLCipherKey);
			// Overwrites a history row by TicketID with every column except the key and the two
			// car class columns, which keep their stored values.
			mTrainDataBase.execSQL("UPDATE TicketHistory SET PersonID=?,FromStation=?,ToStation=?,DepartureStationDEPTime=?,DepartureStationARRTime=?,DepartureComputerCode=?,DepartureDate=?,DepartureTrain=?,DepartureNormalSeatCount=?,DepartureDeskSeatCount=?,DepartureIsCancel=?,DepartureBuyDueTime=?,ReturnStationDEPTime=?,ReturnStationARRTime=?,ReturnComputerCode=?,ReturnDate=?,ReturnTrain=?,ReturnNormalSeatCount=?,ReturnDeskSeatCount=?,ReturnIsCancel=?,ReturnBuyDueTime=?,PaymentStatus=?,SeatStatus=?,UpdateTime=?,CreateTime=?,OrderChannel=?,OrderType=?,InSameCar=? WHERE TicketID=?", 
					new Object[] { 
					data.getPersonID(), 
					data.getFromStation(), 
					data.getToStation(), 
					data.getDepartureStationDEPTime(), 
					data.getDepartureStationARRTime(), 
					data.getDepartureComputerCode(), 
					data.getDepartureDate(), 
					data.getDepartureTrain(), 
					data.getDepartureNormalSeatCount(), 
					data.getDepartureDeskSeatCount(), 
					data.getDepartureIsCancel(), 
					data.getDepartureBuyDueTime(), 
					data.getReturnStationDEPTime(), 
					data.getReturnStationARRTime(), 
					data.getReturnComputerCode(), 
					data.getReturnDate(), 
					data.getReturnTrain(), 
					data.getReturnNormalSeatCount(), 
					data.getReturnDeskSeatCount(), 
					data.getReturnIsCancel(), 
					data.getReturnBuyDueTime(), 
					data.getPaymentStatus(), 
					data.getSeatStatus(), 
					data.getUpdateTime(), 
					data.getCreateTime(), 
					data.getOrderChannel(), 
					data.getOrderType(), 
					data.getInSameCar(), 
					data.getTicketID() });

			isSuccess = true;
		} 
		catch (SQLException sqlException)
		{

			sqlException.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return isSuccess;
	}
	
	public synchronized boolean updataTicketHistory(TicketHistoryData data,String GoCarCalss,String BackCarclass) 
	{
		boolean isSuccess = false;
		try
		{
			mTrainDataBase = getWritableDatabase(mSQLCipherKey);
			// Same update, except the car class columns are written from GoCarCalss and
			// BackCarclass instead of from data.
			mTrainDataBase.execSQL("UPDATE TicketHistory SET PersonID=?,FromStation=?,ToStation=?,DepartureStationDEPTime=?,DepartureStationARRTime=?,DepartureComputerCode=?,DepartureDate=?,DepartureTrain=?,DepartureNormalSeatCount=?,DepartureDeskSeatCount=?,DepartureIsCancel=?,DepartureBuyDueTime=?,ReturnStationDEPTime=?,ReturnStationARRTime=?,ReturnComputerCode=?,ReturnDate=?,ReturnTrain=?,ReturnNormalSeatCount=?,ReturnDeskSeatCount=?,ReturnIsCancel=?,ReturnBuyDueTime=?,PaymentStatus=?,SeatStatus=?,UpdateTime=?,CreateTime=?,DepartureCarClass=?,ReturnCarClass=?,OrderChannel=?,OrderType=?,InSameCar=? WHERE TicketID=?", 
			new Object[] { 
					data.getPersonID(), 
					data.getFromStation(), 
					data.getToStation(), 
					data.getDepartureStationDEPTime(), 
					data.getDepartureStationARRTime(), 
					data.getDepartureComputerCode(), 
					data.getDepartureDate(), 
					data.getDepartureTrain(), 
					data.getDepartureNormalSeatCount(), 
					data.getDepartureDeskSeatCount(), 
					data.getDepartureIsCancel(), 
					data.getDepartureBuyDueTime(), 
					data.getReturnStationDEPTime(), 
					data.getReturnStationARRTime(), 
					data.getReturnComputerCode(), 
					data.getReturnDate(), 
					data.getReturnTrain(), 
					data.getReturnNormalSeatCount(), 
					data.getReturnDeskSeatCount(), 
					data.getReturnIsCancel(), 
					data.getReturnBuyDueTime(), 
					data.getPaymentStatus(), 
					data.getSeatStatus(), 
					data.getUpdateTime(), 
					data.getCreateTime(), 
					GoCarCalss,
					BackCarclass,
					data.getOrderChannel(), 
					data.getOrderType(), 
					data.getInSameCar(), 
					data.getTicketID() });
			isSuccess = true;
		}
		catch (SQLException sqlException)
		{
			sqlException.printStackTrace();				
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return isSuccess;
	}
	
	/*
	 * 更新TicketPerson資料
	 */
	public synchronized boolean updateTicketPerson(TicketPerson data) 
	{
		boolean isSuccess = false;

		try
		{
			mTrainDataBase = getWritableDatabase(mSQLCipherKey);
			// Updates a passenger by key. PersonID is set to its own value, so the key never
			// changes.
			mTrainDataBase.execSQL("UPDATE TicketPerson SET  PersonID=?,IsPassport=?,Nickname=?,UpdateTime=?,CreateTime=? WHERE PersonID=?", 
					new Object[] { 
					data.getPersonID(), 
					data.getIsPassport(), 
					data.getNickname(), 
					data.getUpdateTime(), 
					data.getCreateTime(), 
					data.getPersonID() });

			isSuccess = true;
		}
		catch (SQLException sqlException)
		{
			sqlException.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return isSuccess;
	}

	/*
	 * 更新TicketHistory去程作廢
	 */
	public final synchronized Boolean UpdateTicketHistoryDepartureIsCancel(String ticketid) 
	{

		Boolean isSuccess = false;

		try
		{
			mTrainDataBase = getWritableDatabase(mSQLCipherKey);
			// Marks the departure leg cancelled by setting DepartureIsCancel to 1. Returns a boxed
			// Boolean, true unless an exception is caught.
			mTrainDataBase.execSQL("UPDATE TicketHistory SET DepartureIsCancel=1 WHERE TicketID=?", new String[] { ticketid });
			isSuccess = true;

		}
		catch (SQLException sqlException)
		{
			sqlException.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	
		return isSuccess;
	}

    /*
	 * 更新TicketHistory返程作廢
	 */
	public final synchronized Boolean UpdateTicketHistoryReturnIsCancel(String ticketid) 
	{

		Boolean isSuccess = false;

		try
		{
			mTrainDataBase = getWritableDatabase(mSQLCipherKey);
			// Marks the return leg cancelled. A row with both flags at 1 drops out of
			// selectTicketHistoryCount.
			mTrainDataBase.execSQL("UPDATE TicketHistory SET ReturnIsCancel=1 WHERE TicketID=?", new String[] { ticketid });
			isSuccess = true;
		}
		catch (SQLException sqlException)
		{
			sqlException.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return isSuccess;
	}
	
	/*
	 * 清除TicketHistory去程訂購代碼
	 */
	public final synchronized Boolean UpdateTicketHistoryDepartureComputerCode(String ticketid) 
	{

		Boolean isSuccess = false;

		try
		{
			mTrainDataBase = getWritableDatabase(mSQLCipherKey);
			// Clears the departure computer code to ''. A row whose two codes are both '' no
			// longer appears in selectPageTicketHistory or selectTicketByDepartureDate.
			mTrainDataBase.execSQL("UPDATE TicketHistory SET DepartureComputerCode='' WHERE TicketID=?", new String[] { ticketid });
			isSuccess = true;
		}
		catch (SQLException sqlException)
		{
			sqlException.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return isSuccess;
	}

	

	/*
	 * 清除TicketHistory返程訂購代碼
	 */
	public final synchronized Boolean UpdateTicketHistoryReturnComputerCode(String ticketid) 
	{

		Boolean isSuccess = false;

		try
		{
			mTrainDataBase = getWritableDatabase(mSQLCipherKey);
			// Clears the return code the same way as the departure code.
			mTrainDataBase.execSQL("UPDATE TicketHistory SET ReturnComputerCode='' WHERE TicketID=?", new String[] { ticketid });
			isSuccess = true;
		}
		catch (SQLException sqlException)
		{
			sqlException.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return isSuccess;
	}
	
	/*
	 * 依出發日期區間搜尋TicketHistory資料
	 */
	public synchronized ArrayList<TicketHistoryData> selectTicketByDepartureDate(String beforeDepartureDate,
			String afterDepartureDate) 
	{

		// Returns the distinct (PersonID, departure code, return code) triples of tickets that
		// travel within the date range on either leg, still have a code, and have an OrderType
		// other than 1.
		ArrayList<TicketHistoryData> dataList = new ArrayList<TicketHistoryData>();

		try
		{
			mTrainDataBase = getReadableDatabase(mSQLCipherKey);
			// The bounds are inclusive text comparisons, so both bounds and the stored dates must
			// be in a form that sorts correctly as text.
			Cursor cursor = mTrainDataBase
					.rawQuery(
							"SELECT DISTINCT PersonID, DepartureComputerCode, ReturnComputerCode FROM TicketHistory WHERE ((DepartureDate >= ? AND DepartureDate <= ?) OR (ReturnDate >= ? AND ReturnDate <= ?)) AND (DepartureComputerCode != '' OR ReturnComputerCode != '') AND OrderType != 1 ",
							new String[] { beforeDepartureDate, afterDepartureDate, beforeDepartureDate,
									afterDepartureDate });

			if (cursor != null && cursor.moveToFirst())
			{
				while (!cursor.isAfterLast())
				{
					TicketHistoryData thData = new TicketHistoryData();
					thData.setPersonID(cursor.getString(0));
					thData.setDepartureComputerCode((cursor.getString(1)));
					thData.setReturnComputerCode((cursor.getString(2)));
					dataList.add(thData);

					cursor.moveToNext();
				}
			}

			cursor.close();

		}
		catch (SQLException sqlException)
		{
			sqlException.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return dataList;
	}

	/*
	 * 更新TicketSeatsDetail資料表
	 */
	public synchronized boolean updataTicketSeatsDetail(TicketSeatsDetail data) 
	{
		boolean isSuccess = false;

		try
		{
			// Sets GoOrBack, car, seat and CreateTime on every seat row of the TicketID.
			mTrainDataBase = getWritableDatabase(mSQLCipherKey);
			mTrainDataBase
					.execSQL(
							"UPDATE TicketSeatsDetail SET GoOrBack=?,CarNumber=?,SeatNumber=?,CreateTime=? WHERE TicketID=?",
							new Object[] { data.getGoOrBack(), data.getCarNumber(), data.getSeatNumber(),
									data.getCreateTime(), data.getTicketID() });

			isSuccess = true;
		}
		catch (SQLException sqlException)
		{
			sqlException.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return isSuccess;
	}


	/*
	 * 取代TicketSeatsDetail
	 */
	public synchronized boolean replaceTicketSeatsDetail(TicketSeatsDetail data) 
	{
		boolean isSuccess = false;

		try
		{
			// Adds or overwrites one seat row; the key is all four identifying columns.
			mTrainDataBase = getWritableDatabase(mSQLCipherKey);
			mTrainDataBase
					.execSQL(
							"REPLACE INTO TicketSeatsDetail (TicketID,GoOrBack,CarNumber,SeatNumber,CreateTime) SELECT ?,?,?,?,? ",
							new Object[] { data.getTicketID(), data.getGoOrBack(), data.getCarNumber(),
									data.getSeatNumber(), data.getCreateTime() });

			isSuccess = true;
		}
		catch (SQLException sqlException)
		{
			sqlException.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return isSuccess;
	}
	

	/*
	 * 依TicketID取TicketOrderLog訂單編號
	 */
	public synchronized String selectOrderNoByTicketID(String TicketId) 
	{
		String orderNo = "";
		try
		{
			mTrainDataBase = getReadableDatabase(mSQLCipherKey);

			// OrderNo logged for a ticket, or '' when no log exists. TicketID is the key, so the
			// loop sees at most one row.
			Cursor cursor = mTrainDataBase.rawQuery("SELECT OrderNo FROM TicketOrderLog WHERE TicketID = ?",
					new String[] { TicketId });
			if (cursor != null && cursor.moveToFirst())
			{
				while (!cursor.isAfterLast())
				{
					orderNo = cursor.getString(0);
					cursor.moveToNext();
				}
			}

			cursor.close();
		}
		catch (SQLException sqlException)
		{
			sqlException.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return orderNo;
	}
	

	/*
	 * 更新TicketHistory Ticket ID資料
	 */
	public synchronized boolean updataTicketHistoryTicketId(TicketHistoryData data) 
	{

		boolean isSuccess = false;

		try
		{
			mTrainDataBase = getWritableDatabase(mSQLCipherKey);
			// Rewrites TicketID on the rows that match the person, the departure computer code and
			// the departure date. If another row already uses the new TicketID, the key conflict
			// throws and false is returned.
			mTrainDataBase.execSQL(
					"UPDATE TicketHistory SET TicketID=? WHERE PersonID = ? AND DepartureComputerCode = ? AND DepartureDate = ? ",
					new Object[] { data.getTicketID(), data.getPersonID(), data.getDepartureComputerCode(),
							data.getDepartureDate() });
			isSuccess = true;
		}
		catch (SQLException sqlException)
		{
			sqlException.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return isSuccess;
	}

	
	/*
	 * 取代TicketHistory車票紀錄資料
	 */
	public synchronized boolean ReplaceTicketHistory(TicketHistoryData data) 
	{

		boolean isSuccess = false;

		try
		{
			mTrainDataBase = getWritableDatabase(mSQLCipherKey);
			// Adds or overwrites a full history row keyed by TicketID. It uses the same 31 columns
			// as insertTicketHistory, written in the REPLACE ... SELECT form.
			mTrainDataBase
					.execSQL(
							"REPLACE INTO TicketHistory  (TicketID,PersonID,FromStation,ToStation,DepartureStationDEPTime,DepartureStationARRTime,DepartureComputerCode,DepartureDate,DepartureTrain,DepartureNormalSeatCount,DepartureDeskSeatCount,DepartureIsCancel,DepartureBuyDueTime,ReturnStationDEPTime,ReturnStationARRTime,ReturnComputerCode,ReturnDate,ReturnTrain,ReturnNormalSeatCount,ReturnDeskSeatCount,ReturnIsCancel,ReturnBuyDueTime,PaymentStatus,SeatStatus,UpdateTime,CreateTime,DepartureCarClass,ReturnCarClass,OrderChannel,OrderType,InSameCar) SELECT ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,? ",
							new Object[] { data.getTicketID(), data.getPersonID(), data.getFromStation(),
									data.getToStation(), data.getDepartureStationDEPTime(),
									data.getDepartureStationARRTime(), data.getDepartureComputerCode(),
									data.getDepartureDate(), data.getDepartureTrain(),
									data.getDepartureNormalSeatCount(), data.getDepartureDeskSeatCount(),
									data.getDepartureIsCancel(), data.getDepartureBuyDueTime(),
									data.getReturnStationDEPTime(), data.getReturnStationARRTime(),
									data.getReturnComputerCode(), data.getReturnDate(), data.getReturnTrain(),
									data.getReturnNormalSeatCount(), data.getReturnDeskSeatCount(),
									data.getReturnIsCancel(), data.getReturnBuyDueTime(), data.getPaymentStatus(),
									data.getSeatStatus(), data.getUpdateTime(), data.getCreateTime(),
									data.getDepartureCarClass(), data.getReturnCarClass(), data.getOrderChannel(),
									data.getOrderType(), data.getInSameCar() });

			isSuccess = true;

		}
		catch (SQLException sqlException)
		{
			sqlException.printStackTrace();
		}
		catch (Exception e)
		{

			e.printStackTrace();
		}

		return isSuccess;
	}
}
