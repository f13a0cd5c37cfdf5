package tw.gov.jaldavel.TWeBooking.train.db;

import android.content.ContentValues;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Build;
import android.text.TextUtils;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import tw.gov.jaldavel.TWeBooking.buyticket.data.TCBuyTicketDataInformation;
import tw.gov.jaldavel.TWeBooking.creditcard.data.TicketHistoryData;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.cache.UserInfoSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.db.KeyControl;
import tw.gov.jaldavel.TWeBooking.ecp.db.KeyStoreHelper;
import tw.gov.jaldavel.TWeBooking.ecp.db.NormalDBHelper;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;
import tw.gov.jaldavel.TWeBooking.favorite.data.Favorites;
import tw.gov.jaldavel.TWeBooking.setting.data.TicketPerson;
import tw.gov.jaldavel.TWeBooking.train.data.CarClassInfo;
import tw.gov.jaldavel.TWeBooking.train.data.DiscountFaresData;
import tw.gov.jaldavel.TWeBooking.train.data.RemovedCarClassData;
import tw.gov.jaldavel.TWeBooking.train.data.RemovedStationAreaData;
import tw.gov.jaldavel.TWeBooking.train.data.RemovedStationAreaMappingData;
import tw.gov.jaldavel.TWeBooking.train.data.RemovedStationData;
import tw.gov.jaldavel.TWeBooking.train.data.RemovedStationSpacingData;
import tw.gov.jaldavel.TWeBooking.train.data.StationAreaInfo;
import tw.gov.jaldavel.TWeBooking.train.data.StationAreaMapping;
import tw.gov.jaldavel.TWeBooking.train.data.StationInfo;
import tw.gov.jaldavel.TWeBooking.train.data.StationSpacing;
import tw.gov.jaldavel.TWeBooking.train.data.StopData;
import tw.gov.jaldavel.TWeBooking.train.data.TicketOrderDetail;
import tw.gov.jaldavel.TWeBooking.train.data.TicketOrderLog;
import tw.gov.jaldavel.TWeBooking.train.data.TicketSeatsDetail;
import tw.gov.jaldavel.TWeBooking.train.data.TrainData;
import tw.gov.jaldavel.TWeBooking.train.data.TrainDataForStation;
import tw.gov.jaldavel.TWeBooking.train.data.TrainDateInfo;
import tw.gov.jaldavel.TWeBooking.train.data.TrainInfo;
import tw.gov.jaldavel.TWeBooking.train.data.TrainInfo_AllDataItem;
import tw.gov.jaldavel.TWeBooking.train.data.TrainSpecData;
import tw.gov.jaldavel.TWeBooking.train.data.TrainTimeInfo;
import tw.gov.jaldavel.TWeBooking.train.data.TripData;

/*
 * Encrypted railway database: creates the railway tables and moves the stored train data
 * from the old plain SQLite database into the encrypted one.
 */
/**
 * 控制內建資料庫的單例物件，所有InnerSqlDB相關的存取資料庫動作都由此物件控制
 */
/**
 * Single helper for the app's encrypted train database, opened through SQLiteAssetHelper with the
 * SQLCipher key in mSQLCipherKey. Every insert method is synchronized, so writes through one
 * instance never interleave.
 */
// Writes ticket records and batches of timetable, station and carriage data into the
// local database, splitting large lists into chunks.
/**
 * Helper over an SQLCipher-encrypted asset database holding train, station, fare and ticket-order
 * tables. Every method reassigns mTrainDataBase, and all of them are synchronized on this
 * instance, so one call cannot swap the handle while another call is still using it.
 */
/**
 * Read-only query helper over a SQLCipher database packaged as an asset. Every query method is
 * synchronized because they all reassign the shared mTrainDataBase field. Every method catches its
 * own exceptions, so callers get an empty or default result on failure rather than an exception.
 */
/**
 * Runs train, station, fare and booking queries against the local encrypted railway database.
 */
/**
 * Helper over a packaged SQLite asset database opened through SQLCipher. Every public method is
 * synchronized on this instance, so only one query or write runs at a time, and each call reopens
 * the database handle with the same key before use.
 */
/**
 * Reads and writes the encrypted train reference tables: car classes, stations, station areas,
 * area-station mappings and trains. Every public method is synchronized, so calls on one instance
 * run one at a time and share mTrainDataBase. Each one re-fetches the database with mSQLCipherKey
 * before using it.
 */
/**
 * Helper for the train database. Holds batch insert, update and lookup
 * operations for train info, time info, date info, station spacing,
 * discount fares and train specs.
 */
/**
 * Loads and clears the cached train tables in an SQLCipher database opened with mSQLCipherKey.
 * Every public method is synchronized because they all reassign and use the shared mTrainDataBase
 * field. Two overlapping calls on one instance would otherwise swap the handle or nest
 * transactions.
 */
@SuppressWarnings("deprecation")
public class RealRailwayDBControlSingleton extends SQLiteAssetHelper {
    /**
     * Used as the context for NormalDBHelper when opening the plain database.
     */
/**
 * Used only to resolve database file paths through getDatabasePath.
 */
	// 增加變數引用
	private ContextWrapper mContext;
	// KeyControl Object
	private KeyControl mKeyControl;
	/**
	 * Passed to every getWritableDatabase call in this class. All opens of the encrypted file must
	 * use this same value.
	 */
/**
 * Every move method passes this key to getWritableDatabase, so it must be set to the cipher key
 * before any of them runs.
 */
    /**
     * Key passed to getWritableDatabase on each insert. It must match the key the database file
     * was created with, or opening it fails and the insert returns false.
     */
	/**
	 * Passed to every getReadableDatabase call. Each method opens the database through this key
	 * before it queries.
	 */
	/**
	 * The same key is passed to every getReadableDatabase and getWritableDatabase call, so it must
	 * match the key the database file was encrypted with.
	 */
	// SQLCipher Cry Key
	private String mSQLCipherKey = "";
	// 原始資料庫名稱
	private static final String ORIGINAL_DATABASE_NAME = "data_200_20150701";

	/**
	 * SQLite's long-standing default cap on host parameters in one statement. Batched inserts must
	 * keep rows × columns at or under it, so 14-column train rows fit 71 per statement (994
	 * parameters).
	 */
	private static final int MAX_HOST_PARAMETER_SIZE = 999;

	/* 依是否為自強篩選車種 */
	private static final String OPTION_CONDITION_FOR_ISEXPRESS_FROM_CARCLASS = " AND CarClass IN (SELECT CarClass FROM CarClassInfo WHERE IsExpress=?)";

	/*** for Select Trip Query Start */
	private static final String SELECT_ALL_BUY_TICKET_INFO_STEP1 = "SELECT TrainID,TrainVersion,CreateTime,Train,CarClass,Route,Line,LineDir,OverNightStn,Cripple,Package,Dinning,Type,Note FROM TrainInfo "+
			"WHERE TrainID IN (SELECT D.TrainID FROM (SELECT TrainID, StationOrder FROM TrainTimeInfo WHERE TrainID IN( SELECT TrainID FROM TrainDateInfo WHERE TrainDate=?) AND Station=? AND DEPTime >= ?) AS D, "+
			"(SELECT TrainID, StationOrder FROM TrainTimeInfo WHERE TrainID IN( SELECT TrainID FROM TrainDateInfo WHERE TrainDate=? ) AND Station=?) AS R "+
			"WHERE D.TrainID=R.TrainID AND D.StationOrder < R.StationOrder) ";

	//依照車站、出發時間排序
	private static final String SELECT_ALL_TRIPDATA_BY_STATION_TIME_V2 = "select I.TrainID,I.TrainVersion,I.CreateTime,I.Train,I.CarClass,I.Route,I.Line,I.LineDir,I.OverNightStn,"+
			"I.Cripple,I.Package,I.Dinning,I.Type,I.Note, F.DEPTime as DEPTime, T.ARRTime as ARRTime , StartStn.Station as StartStn, EndStn.Station as EndStn, "+
			"D.TrainDate as TrainDate, C.FareRate as FareRate, C.IsExpress as IsExpress from TrainInfo as I "+
			"inner join TrainTimeInfo as F on I.TrainID = F.TrainID and F.Station=? and F.DEPTime>=? "+
			"inner join TrainTimeInfo as T on F.TrainID = T.TrainID and F.StationOrder<T.StationOrder and T.Station=? "+
			"inner join TrainTimeInfo as StartStn on I.TrainID = StartStn.TrainID and StartStn.StationOrder = 1 "+
			"inner join TrainTimeInfo as EndStn on I.TrainID = EndStn.TrainID and EndStn.StationOrder = (SELECT COUNT(*) FROM TrainTimeInfo WHERE TrainID = EndStn.TrainID) "+
			"inner join TrainDateInfo as D on I.TrainID=D.TrainID and ((D.TrainDate=? and F.OverNight=0) OR (D.TrainDate=date(?,'-1 day') and F.OverNight=1)) "+
			"inner join CarClassInfo as C on I.CarClass=C.CarClass order by F.DEPTime asc";

	//依照車站、出發時間排序(搜尋自強或普通列車)
	private static final String SELECT_EXPRESS_OR_ORDINARY_TRIPDATA_BY_STATION_TIME_V2 = "select I.TrainID,I.TrainVersion,I.CreateTime,I.Train,I.CarClass,I.Route,I.Line,I.LineDir, "+
			"I.OverNightStn,I.Cripple,I.Package,I.Dinning,I.Type,I.Note, F.DEPTime as DEPTime, T.ARRTime as ARRTime , StartStn.Station as StartStn, EndStn.Station as EndStn, "+
			"D.TrainDate as TrainDate, C.FareRate as FareRate, C.IsExpress as IsExpress from TrainInfo as I "+
			" inner join TrainTimeInfo as F on I.TrainID = F.TrainID and F.Station=? and F.DEPTime>=? "+
			"inner join TrainTimeInfo as T on F.TrainID = T.TrainID and F.StationOrder<T.StationOrder and T.Station=? "+
			"inner join TrainTimeInfo as StartStn on I.TrainID = StartStn.TrainID and StartStn.StationOrder = 1 "+
			"inner join TrainTimeInfo as EndStn on I.TrainID = EndStn.TrainID and EndStn.StationOrder = (SELECT COUNT(*) FROM TrainTimeInfo WHERE TrainID = EndStn.TrainID) "+
			"inner join CarClassInfo as C on I.CarClass=C.CarClass and C.IsExpress=? "+
			"inner join TrainDateInfo as D on I.TrainID=D.TrainID "+
			"and ((D.TrainDate=? and F.OverNight=0) OR (D.TrainDate=date(?,'-1 day') and F.OverNight=1)) order by F.DEPTime asc ";
	/*** for Select Trip Query End */

	/*for Load Data*/
	private static final String DROP_DATABASE = "DROP_DATABASE " + RealRailwayDBControlSingleton.DATABASE_NAME;

	/*for station transaction,station info,discount fares transaction*/
	private static final String UNION_HOST_PARAMETER_STATION_INFO = " UNION SELECT ?,?,?,?,?,?,?,?,? ";
	/**
	 * Each *_NUMBER must equal the count of ? in the matching UNION SELECT string. The two are
	 * used together to size batches, and a mismatch would bind the wrong number of values.
	 */
	private static final int UNION_HOST_PARAMETER_STATION_INFO_NUMBER = 9;
	private static final String UNION_HOST_PARAMETER_CAR_CLASS_INFO = " UNION SELECT ?,?,?,?,?,?,?,? ";
	/**
	 * Eight placeholders per car class row; 999 / 8 gives 124 rows per statement.
	 */
	private static final int UNION_HOST_PARAMETER_CAR_CLASS_INFO_NUMBER = 8;
	private static final String UNION_HOST_PARAMETER_STATION_SPACING = " UNION SELECT ?,?,?,? ";
	/**
	 * Four placeholders per spacing row; 999 / 4 gives 249 rows per statement.
	 */
	private static final int UNION_HOST_PARAMETER_STATION_SPACING_NUMBER = 4;

	/*for train info*/
	private static final String UNION_HOST_PARAMETER_DISCOUNTFARES = " UNION SELECT ?,?,?,?,?,?,?,?,? ";
	/**
	 * Nine placeholders per discount fare row; 999 / 9 gives 111 rows per statement.
	 */
	private static final int UNION_HOST_PARAMETER_DISCOUNTFARES_NUMBER = 9;
	private static final String UNION_HOST_PARAMETER_TRAIN_INFO = " UNION SELECT ?,?,?,?,?,?,?,?,?,?,?,?,?,? ";
	/**
	 * Fourteen placeholders per train row, matching the 14 TrainInfo columns selected in the trip
	 * queries.
	 */
	private static final int UNION_HOST_PARAMETER_TRAIN_INFO_NUMBER = 14;
	private static final String UNION_HOST_PARAMETER_TRAIN_TIME_INFO = " UNION SELECT ?,?,?,?,?,?,? ";
	/**
	 * Seven placeholders per timetable row, matching TrainID, Station, DEPTime, ARRTime,
	 * StationOrder, Route and OverNight.
	 */
	private static final int UNION_HOST_PARAMETER_TRAIN_TIME_INFO_NUMBER = 7;
	private static final String UNION_HOST_PARAMETER_TRAIN_DATE_INFO = " UNION SELECT ?,?,? ";
	/**
	 * Three placeholders per train date row; 999 / 3 gives 333 rows per statement.
	 */
	private static final int UNION_HOST_PARAMETER_TRAIN_DATE_INFO_NUMBER = 3;

	/*for StationAreaInfo*/
	private static final String UNION_HOST_PARAMETER_STATION_AREA_INFO = " UNION SELECT ?,?,?,?,?,? ";
	/**
	 * Six placeholders per station area row; 999 / 6 gives 166 rows per statement.
	 */
	private static final int UNION_HOST_PARAMETER_STATION_AREA_INFO_NUMBER = 6;
	/**
	 * Returns the main station's name for one area; the _US variant below differs only in
	 * returning EnglishName.
	 */
	private static final String SELECT_MAINSTATION_NAME_FROM_TABLE_NAME_OF_STATION_AREA_INFO = "SELECT ChineseName FROM StationAreaInfo,StationInfo WHERE MainStation=Station AND Area=? ";
	private static final String SELECT_MAINSTATION_NAME_FROM_TABLE_NAME_OF_STATION_AREA_INFO_US = "SELECT EnglishName FROM StationAreaInfo,StationInfo WHERE MainStation=Station AND Area=? ";

	/*for StationAreaMapping*/
	private static final String UNION_HOST_PARAMETER_STATION_AREA_MAPPING = " UNION SELECT ?,?,?,? ";
	private static final int UNION_HOST_PARAMETER_STATION_AREA_MAPPING_NUMBER = 4;
	/**
	 * Stations for one area in StationOrder. The two variants below return Chinese and English
	 * names in the same order, so their results can be paired by index.
	 */
	private static final String SELECT_STATION_FROM_TABLE_NAME_OF_STATION_AREA_MAPPING = "SELECT Station FROM StationInfo,StationAreaMapping WHERE Station=Station AND Area=? ORDER BY StationOrder ASC";
	private static final String SELECT_STATION_NAME_FROM_TABLE_NAME_OF_STATION_AREA_MAPPING = "SELECT ChineseName FROM StationInfo,StationAreaMapping WHERE Station=Station AND Area=? ORDER BY StationOrder ASC";
	private static final String SELECT_STATION_NAME_FROM_TABLE_NAME_OF_STATION_AREA_MAPPING_US = "SELECT EnglishName FROM StationInfo,StationAreaMapping WHERE Station=Station AND Area=? ORDER BY StationOrder ASC";

	/*** for train info query Start */
	private static final String SELECT_TRAININFO_V2 = "SELECT  trainInfo.TrainID,Train,CarClass,trainInfo.Route,trainTimeStart.Station as StartStn,trainTimeStart.DEPTime as StartTime,trainTimeEnd.Station as EndStn,trainTimeEnd.ARRTime as EndTime,Line,OverNightStn,Cripple,Package,Dinning,Note " +
			"FROM TrainInfo trainInfo "+
			"JOIN TrainTimeInfo as trainTimeStart ON trainInfo.TrainID=trainTimeStart.TrainID AND trainTimeStart.Station=(SELECT  Station FROM TrainTimeInfo WHERE TrainID=trainInfo.TrainID and StationOrder=1) "+
			"JOIN TrainTimeInfo as trainTimeEnd ON trainInfo.TrainID=trainTimeEnd.TrainID AND trainTimeEnd.Station=(SELECT Station FROM TrainTimeInfo WHERE TrainID=trainInfo.TrainID ORDER BY StationOrder DESC LIMIT 1) "+
			"WHERE trainInfo.TrainID IN (SELECT TrainID FROM TrainDateInfo WHERE Train IN (e8dTrain) AND TrainDate=?) ";

	/**
	 * Trains at one station going one direction on a date, after the given arrival time. IsExpress
	 * narrows the search to express or ordinary car classes.
	 */
	private static final String SELECT_TRAIN = "SELECT TrainID,Train,CarClass,Line,OverNightStn,Cripple,Package,Dinning,Type,Note,DEPTime,ARRTime,StationOrder,OverNight "+
			"FROM TrainTimeInfo,TrainInfo "+
			"WHERE TrainID=TrainID AND CarClass in (SELECT CarClass FROM CarClassInfo WHERE IsExpress=?) AND TrainID in (SELECT TrainID FROM TrainDateInfo WHERE TrainDate=?) AND Station=?  AND LineDir=? AND ARRTime>? "+
			"ORDER BY ARRTime";

	/**
	 * Several TrainIDs can share a Train number on a date. Ordering by CreateTime DESC with LIMIT
	 * 0,1 keeps only the most recently created one.
	 */
	private static final String SELECT_TRAIN_BY_TRAIN = "SELECT TrainID,Train,CarClass,Line,LineDir,OverNightStn,Cripple,Package,Dinning,Type,Note,DEPTime,ARRTime,StationOrder,OverNight "+
			"FROM TrainTimeInfo,TrainInfo "+
			"WHERE TrainID=TrainID AND Train=? AND TrainID in (SELECT TrainID FROM TrainDateInfo WHERE TrainDate=?) ORDER BY CreateTime DESC LIMIT 0,1";

	private static final String SELECT_TRAIN_BY_TRAIN_FIRST = "SELECT TrainID,Train,CarClass,Line,LineDir,OverNightStn,Cripple,Package,Dinning,Type,Note,DEPTime,ARRTime,StationOrder,OverNight"+
			"FROM TrainTimeInfo,TrainInfo"+
			"WHERE TrainID=TrainID AND Train=? AND TrainID in (SELECT TrainID FROM TrainDateInfo) ORDER BY CreateTime DESC LIMIT 0,1";

	//判斷車次為自強或是普通
	private static final String SELECT_TRAIN_ISEXPRESS_BY_TRAIN = "SELECT IsExpress From CarClassInfo " +
			"WHERE CarClass in (SELECT CarClass FROM TrainInfo WHERE Train=?)";
	// ╳ 車廂等級 ╳ 自強
	private static final String SELECT_TRAIN_NOT_CARE_EXPRESS = "SELECT TrainID,Train,CarClass,Line,OverNightStn,Cripple,Package,Dinning,Type,Note,DEPTime,ARRTime,StationOrder,OverNight "+
			"FROM TrainTimeInfo,TrainInfo "+
			"WHERE TrainID=TrainID AND CarClass in (SELECT CarClass FROM CarClassInfo) "+
			"AND TrainID in (SELECT TrainID FROM TrainDateInfo WHERE TrainDate=?) "+
			"AND Station=?  AND LineDir=? AND DEPTime>? ORDER BY ARRTime";

	/**
	 * Matches by Train number across every TrainID carrying it, with no date filter, so it can
	 * return more than one row.
	 */
	private static final String SELECT_ALL_TRAIN_TIME_INFO_BY_STATION_AND_TRAIN = "SELECT TrainID,Station,DEPTime,ARRTime,StationOrder,Route,OverNight FROM TrainTimeInfo "
			+ "WHERE TrainID IN( SELECT TrainID FROM TrainInfo WHERE Train=? ) AND Station=? ";

	// 依車次查詢行經站
	private static final String SELECT_TRAIN_PROCESS_STATION_TOP1 = "SELECT Station,ARRTime,DEPTime FROM TrainTimeInfo WHERE TrainID = (Select TrainID From TrainDateInfo WHERE Train=?) "
			+ " ORDER BY StationOrder";

	// 繁中查詢車次的行經站
	private static final String SELECT_TRAIN_PROCESS_STATION = "SELECT ChineseName,ARRTime,DEPTime FROM TrainTimeInfo,StationInfo WHERE Station=Station AND TrainID = ? ORDER BY StationOrder";
	/**
	 * Stops of one train number running on a given date, in StationOrder. The _US form below
	 * returns English names instead of Chinese ones.
	 */
	private static final String SELECT_TRAIN_PROCESS_STATION_WITH_DATE = "SELECT ChineseName,ARRTime,DEPTime FROM TrainTimeInfo,StationInfo WHERE Station=Station AND TrainID in (Select TrainID From TrainInfo WHERE Train=?) AND TrainID in (Select TrainID From TrainDateInfo WHERE TrainDate=?)  ORDER BY StationOrder";

	// 英文查詢車次的行經站
	private static final String SELECT_TRAIN_PROCESS_STATION_US = "SELECT EnglishName,ARRTime,DEPTime FROM TrainTimeInfo,StationInfo WHERE Station=Station AND TrainID = ? ORDER BY StationOrder";
	private static final String SELECT_TRAIN_PROCESS_STATION_WITH_DATE_US = "SELECT EnglishName,ARRTime,DEPTime FROM TrainTimeInfo,StationInfo WHERE Station=Station AND TrainID in (Select TrainID From TrainInfo WHERE Train=?) AND TrainID in (Select TrainID From TrainDateInfo WHERE TrainDate=?)  ORDER BY StationOrder";
	/**
	 * Stop list by TrainID rather than train number, so exactly one schedule is returned.
	 */
	private static final String SELECT_STATION_STOPS_V2 = "SELECT Station,ARRTime,DEPTime FROM TrainInfo trainInfo JOIN TrainTimeInfo trainTime ON trainInfo.TrainID=trainTime.TrainID WHERE trainInfo.TrainID=? ORDER BY StationOrder";
	/*** for train info query End */

	/*** for 可搭乘車次查詢 Start */
	private static final String SELECT_STATION_NEAR_TRAIN_V2 = "SELECT  trainInfoSub.TrainID,trainInfoSub.Train,trainInfoSub.CarClass,trainInfoSub.Route," +
			"trainTimeStart.Station as StartStn,trainTimeStart.DEPTime as StartTime, " +
			"trainTimeEnd.Station as EndStn,trainTimeEnd.ARRTime as EndTime," +
			"Line,OverNightStn,trainInfoSub.DEPTime , Cripple,Package,Dinning,Note " +
			"FROM    (" +
			"       SELECT   trainInfo.*,TrainDate,DEPTime FROM  TrainInfo as trainInfo" +
			"         JOIN TrainTimeInfo as trainTime ON trainInfo.TrainID=trainTime.TrainID" +
			"         JOIN TrainDateInfo as trainDateInfo ON trainInfo.TrainID=trainDateInfo.TrainID" +
			"         JOIN CarClassInfo as carInfo ON  carInfo.CarClass=trainInfo.CarClass" +
			"         WHERE Station=?" +
			"            AND LineDir=?" +
			"          AND DEPTime>=?" +
			"           AND IsExpress in (e8dExpress) AND (" +
			"                (TrainDate=? AND trainTime.OverNight=0 )" +
			"                OR " +
			"                (date(TrainDate,'1 day')=? AND trainTime.OverNight=1)" +
			"                )" +
			"    ) as trainInfoSub " +
			"JOIN TrainTimeInfo trainTimeStart ON trainInfoSub.TrainID=trainTimeStart.TrainID AND trainTimeStart.Station=(SELECT  Station FROM TrainTimeInfo WHERE TrainID=trainInfoSub.TrainID and StationOrder=1)" +
			"    JOIN TrainTimeInfo as trainTimeEnd ON trainInfoSub.TrainID=trainTimeEnd.TrainID AND trainTimeEnd.Station=(SELECT Station FROM TrainTimeInfo WHERE TrainID=trainInfoSub.TrainID ORDER BY StationOrder DESC  LIMIT 1)" +
			"          WHERE trainTimeEnd.Station <> ? ORDER BY  trainInfoSub.DEPTime ASC";
	/*** for 可搭乘車次查詢 End */

	private static final int DATABASE_VERSION = 2;

	/**
	 * Name handed to SQLiteAssetHelper, which looks for a database asset under this name.
	 */
	private static final String DATABASE_NAME = "new_data_200_20150701";

	private static final String DATABASE_NAME_V110 = "RailwayV110";

	/**
	 * Reassigned for every copied row; holds the last handle opened by a move method.
	 */
/**
 * Opened through getWritableDatabase(mSQLCipherKey) inside each copy loop, so it stays unset until
 * at least one old row has been copied.
 */
    /**
     * Handle used by every method. The insert methods reassign it before each write, so it holds
     * whatever getWritableDatabase last returned.
     */
    /**
     * Reassigned by each write method before use; holds the handle from the most recent
     * getWritableDatabase call.
     */
    /**
     * Reassigned on every call with a writable or readable handle opened with mSQLCipherKey. It is
     * not kept as an open-session invariant.
     */
	/**
	 * Reassigned at the start of every public method. Methods are synchronized, so only one thread
	 * uses it at a time on a given instance.
	 */
	/**
	 * Handle to the SQLCipher database; opening it needs mSQLCipherKey.
	 */
	private SQLiteDatabase mTrainDataBase;
    /**
     * Shared instance. close() only closes mTrainDataBase while this is set.
     */
	/**
	 * Single shared helper, created lazily in getInstance.
	 */
	private static RealRailwayDBControlSingleton instance = null;

	// 查詢字串中待替換的佔位字
	private final String REPLACE_EXPRESS = "e8dExpress";
	/**
	 * These markers sit inside the query strings, as in "IN (e8dExpress)" and "IN (e8dTrain)".
	 * They are replaced as text before the query runs, because an IN list of variable length
	 * cannot be bound as a single ?.
	 */
	private final String REPLACE_TRAIN = "e8dTrain";

	/**
	 * Picks the SQLCipher key during construction, so the key is fixed for the life of this
	 * helper.
	 */
	public RealRailwayDBControlSingleton(ContextWrapper context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		mContext = context;
		mKeyControl = new KeyControl(mContext);

		// The keystore key is used only on API 18 or later and only if KeyControl already reports
		// keystore use. Otherwise the fixed key below is used.
		if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.JELLY_BEAN_MR2 &&mKeyControl.isUseKeyStore()){
			// 大於等於 API level 18 且判斷有使用 keystore
			mSQLCipherKey =KeyStoreHelper.getInstance().getPublicKey();
			// Stores the branch taken back into KeyControl, so later checks agree with the key
			// actually chosen.
			mKeyControl.setIsUseKeyStore(true);
		}else{
			// 小於 API level 18 或沒有使用 keystore，導入SQLCipher key
			mSQLCipherKey ="tw.gov.jaldavel.TWeBooking";
			mKeyControl.setIsUseKeyStore(false);
		}
		// SQLCipher's native libraries must be loaded before any database is opened through this
		// helper.
		SQLiteDatabase.loadLibs(context);
	}

	/**
	 * Synchronized so two threads cannot each build a helper. The context is used only on the
	 * first call; later calls return the existing instance and ignore their argument.
	 */
	synchronized public static RealRailwayDBControlSingleton getInstance(ContextWrapper context) {
		if (instance == null) {
			// Always uses DATABASE_NAME and DATABASE_VERSION, so the name and version parameters
			// of the public constructor matter only when it is called directly.
			instance = new RealRailwayDBControlSingleton(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		return instance;
	}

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
		// With no old plain database there is nothing to move; opening it would create it empty
		// and the reset below would undo the chosen search mode on every start.
		if (!mContext.getDatabasePath("data_200_20150701").exists())
			return;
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

/**
 * 把舊的訂位歷史紀錄(TicketHistory)轉到加密資料庫，並刪除舊資料表
 */
private void moveTicketHistoryConstant(android.database.sqlite.SQLiteDatabase oldDataBase){


    //if old ticket history exist, then move the old data to new database and delete old database's data.
    if(isTableExist(oldDataBase, "TicketHistory")) {
        // The rows are read from the plain Android SQLite database and written to the SQLCipher
        // one, which is why the parameter type is android.database.sqlite rather than
        // net.sqlcipher.
        String l_strQueryOldTicketHistory = "SELECT * FROM TicketHistory";
        Cursor l_oldTicketHistoryCursor = oldDataBase.rawQuery(l_strQueryOldTicketHistory, null);

        if (l_oldTicketHistoryCursor != null) {

            while (l_oldTicketHistoryCursor.moveToNext()) {
                // The writable handle is requested inside the loop, so an empty old table never
                // opens or creates the encrypted database. Each request after the first returns
                // the helper's open handle.
                mTrainDataBase = getWritableDatabase(mSQLCipherKey);
                // Columns read with getInt in the call below are the ones treated as numeric. Seat
                // counts, cancel flags, status codes, order channel, order type and InSameCar are
                // copied as integers, and everything else is copied as text.
                String l_strQueryWithTable = "INSERT OR REPLACE INTO TicketHistory "
                        +"(" +
                        "TicketID," +
                        "PersonID," +
                        "FromStation," +
                        "ToStation," +
                        "DepartureStationDEPTime," +
                        "DepartureStationARRTime," +
                        "DepartureComputerCode," +
                        "DepartureDate," +
                        "DepartureTrain," +
                        "DepartureNormalSeatCount," +
                        "DepartureDeskSeatCount," +
                        "DepartureIsCancel," +
                        "DepartureBuyDueTime," +
                        "ReturnStationDEPTime," +
                        "ReturnStationARRTime," +
                        "ReturnComputerCode," +
                        "ReturnDate," +
                        "ReturnTrain," +
                        "ReturnNormalSeatCount," +
                        "ReturnDeskSeatCount," +
                        "ReturnIsCancel," +
                        "ReturnBuyDueTime," +
                        "PaymentStatus," +
                        "SeatStatus," +
                        "UpdateTime," +
                        "CreateTime," +
                        "DepartureCarClass," +
                        "ReturnCarClass," +
                        "OrderChannel," +
                        "OrderType," +
                        "InSameCar)"+
                        "VALUES(" +
                        "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?" +
                        ")";

                // The values must stay in the same order as the column list above, 31 entries for
                // 31 placeholders. Columns are looked up by name, so their order in the old table
                // does not matter. Android's getColumnIndex returns -1 for a column that does not
                // exist, and reading index -1 fails, so every listed column must exist in the old
                // table. A NULL read through getInt is stored as 0, while getString keeps it as
                // null.
                mTrainDataBase.execSQL(l_strQueryWithTable,new Object[]{
                        l_oldTicketHistoryCursor.getString(l_oldTicketHistoryCursor.getColumnIndex("TicketID")),
                        l_oldTicketHistoryCursor.getString(l_oldTicketHistoryCursor.getColumnIndex("PersonID")),l_oldTicketHistoryCursor.getString(l_oldTicketHistoryCursor.getColumnIndex("FromStation")),
                        l_oldTicketHistoryCursor.getString(l_oldTicketHistoryCursor.getColumnIndex("ToStation")),l_oldTicketHistoryCursor.getString(l_oldTicketHistoryCursor.getColumnIndex("DepartureStationDEPTime")),
                        l_oldTicketHistoryCursor.getString(l_oldTicketHistoryCursor.getColumnIndex("DepartureStationARRTime")),l_oldTicketHistoryCursor.getString(l_oldTicketHistoryCursor.getColumnIndex("DepartureComputerCode")),
                        l_oldTicketHistoryCursor.getString(l_oldTicketHistoryCursor.getColumnIndex("DepartureDate")),l_oldTicketHistoryCursor.getString(l_oldTicketHistoryCursor.getColumnIndex("DepartureTrain")),
                        l_oldTicketHistoryCursor.getInt(l_oldTicketHistoryCursor.getColumnIndex("DepartureNormalSeatCount")),l_oldTicketHistoryCursor.getInt(l_oldTicketHistoryCursor.getColumnIndex("DepartureDeskSeatCount")),
                        l_oldTicketHistoryCursor.getInt(l_oldTicketHistoryCursor.getColumnIndex("DepartureIsCancel")),l_oldTicketHistoryCursor.getString(l_oldTicketHistoryCursor.getColumnIndex("DepartureBuyDueTime")),
                        l_oldTicketHistoryCursor.getString(l_oldTicketHistoryCursor.getColumnIndex("ReturnStationDEPTime")),l_oldTicketHistoryCursor.getString(l_oldTicketHistoryCursor.getColumnIndex("ReturnStationARRTime")),
                        l_oldTicketHistoryCursor.getString(l_oldTicketHistoryCursor.getColumnIndex("ReturnComputerCode")),l_oldTicketHistoryCursor.getString(l_oldTicketHistoryCursor.getColumnIndex("ReturnDate")),
                        l_oldTicketHistoryCursor.getString(l_oldTicketHistoryCursor.getColumnIndex("ReturnTrain")),l_oldTicketHistoryCursor.getInt(l_oldTicketHistoryCursor.getColumnIndex("ReturnNormalSeatCount")),
                        l_oldTicketHistoryCursor.getInt(l_oldTicketHistoryCursor.getColumnIndex("ReturnDeskSeatCount")),l_oldTicketHistoryCursor.getInt(l_oldTicketHistoryCursor.getColumnIndex("ReturnIsCancel")),
                        l_oldTicketHistoryCursor.getString(l_oldTicketHistoryCursor.getColumnIndex("ReturnBuyDueTime")),l_oldTicketHistoryCursor.getInt(l_oldTicketHistoryCursor.getColumnIndex("PaymentStatus")),
                        l_oldTicketHistoryCursor.getInt(l_oldTicketHistoryCursor.getColumnIndex("SeatStatus")), l_oldTicketHistoryCursor.getString(l_oldTicketHistoryCursor.getColumnIndex("UpdateTime")),
                        l_oldTicketHistoryCursor.getString(l_oldTicketHistoryCursor.getColumnIndex("CreateTime")),l_oldTicketHistoryCursor.getString(l_oldTicketHistoryCursor.getColumnIndex("DepartureCarClass")),
                        l_oldTicketHistoryCursor.getString(l_oldTicketHistoryCursor.getColumnIndex("ReturnCarClass")),l_oldTicketHistoryCursor.getInt(l_oldTicketHistoryCursor.getColumnIndex("OrderChannel")),
                        l_oldTicketHistoryCursor.getInt(l_oldTicketHistoryCursor.getColumnIndex("OrderType")),l_oldTicketHistoryCursor.getInt(l_oldTicketHistoryCursor.getColumnIndex("InSameCar")),
                });
            }
            // The DELETE and DROP run only after every row has been copied, so an exception during
            // an insert leaves the old table in place and the move can run again on the next
            // attempt. Because the inserts use INSERT OR REPLACE, a repeated run overwrites rows
            // that share a unique or primary key instead of failing on them.
            oldDataBase.execSQL("DELETE FROM TicketHistory");
            oldDataBase.execSQL("DROP TABLE IF EXISTS TicketHistory");
        }
        l_oldTicketHistoryCursor.close();
    }
}


/**
 * 轉訂位明細(TicketOrderDetail)到加密資料庫
 */
private void moveTicketOrderDetailConstant(android.database.sqlite.SQLiteDatabase oldDataBase){


    //if old ticket order detail exist, then move to new database and delete old database's data.
    if(isTableExist(oldDataBase,"TicketOrderDetail")) {
        String l_strQueryOldTicketOrderDetail = "SELECT * FROM TicketOrderDetail";
        Cursor l_oldTicketOrderDetailCursor = oldDataBase.rawQuery(l_strQueryOldTicketOrderDetail, null);

        if (l_oldTicketOrderDetailCursor != null) {

            while (l_oldTicketOrderDetailCursor.moveToNext()) {
                mTrainDataBase = getWritableDatabase(mSQLCipherKey);
                String l_strQueryWithTable = "INSERT OR REPLACE INTO TicketOrderDetail "
                        + "(" +
                        "OrderNo," +
                        "ScheduleType," +
                        "TicketKind," +
                        "UnitPrice," +
                        "Quantity," +
                        "TotalPrice," +
                        "CreateTime)" +
                        " VALUES(" +
                        "?,?,?,?,?,?,?"
                        + ")";
                // The seven values follow the column order OrderNo, ScheduleType, TicketKind,
                // UnitPrice, Quantity, TotalPrice, CreateTime. Prices and quantities are read as
                // integers.
                mTrainDataBase.execSQL(l_strQueryWithTable, new Object[]{
                        l_oldTicketOrderDetailCursor.getString(l_oldTicketOrderDetailCursor.getColumnIndex("OrderNo")), l_oldTicketOrderDetailCursor.getInt(l_oldTicketOrderDetailCursor.getColumnIndex("ScheduleType")),
                        l_oldTicketOrderDetailCursor.getInt(l_oldTicketOrderDetailCursor.getColumnIndex("TicketKind")), l_oldTicketOrderDetailCursor.getInt(l_oldTicketOrderDetailCursor.getColumnIndex("UnitPrice")),
                        l_oldTicketOrderDetailCursor.getInt(l_oldTicketOrderDetailCursor.getColumnIndex("Quantity")), l_oldTicketOrderDetailCursor.getInt(l_oldTicketOrderDetailCursor.getColumnIndex("TotalPrice")),
                        l_oldTicketOrderDetailCursor.getString(l_oldTicketOrderDetailCursor.getColumnIndex("CreateTime")),
                });
            }
            // The old table is emptied and dropped only after the whole cursor has been copied.
            oldDataBase.execSQL("DELETE FROM TicketOrderDetail");
            oldDataBase.execSQL("DROP TABLE IF EXISTS TicketOrderDetail");
        }
        l_oldTicketOrderDetailCursor.close();
    }
}

/**
 * 轉訂位紀錄(TicketOrderLog)到加密資料庫
 */
private void moveTicketOrderLogConstant(android.database.sqlite.SQLiteDatabase oldDataBase){


    //if old ticket order log exist, then move to new database and delete old database's data.
    if(isTableExist(oldDataBase, "TicketOrderLog")) {
        String l_strQueryOldTicketOrderLog = "SELECT * FROM TicketOrderLog";
        Cursor l_oldTicketOrderLogCursor = oldDataBase.rawQuery(l_strQueryOldTicketOrderLog, null);

        if (l_oldTicketOrderLogCursor != null) {

            while (l_oldTicketOrderLogCursor.moveToNext()) {
                mTrainDataBase = getWritableDatabase(mSQLCipherKey);
                String l_strQueryWithTable = "INSERT OR REPLACE INTO TicketOrderLog "
                        + "("
                        + "TicketID,"
                        + "OrderNo,"
                        + "TotalPrice,"
                        + "CreditCardNumber,"
                        + "AuthCode,"
                        + "UpdateTime,"
                        + "CreateTime"
                        + ") VALUES("
                        + "?,?,?,?,?,?,?"
                        + ")";

                // TotalPrice is the only integer here. CreditCardNumber and AuthCode are copied as
                // text exactly as stored.
                mTrainDataBase.execSQL(l_strQueryWithTable, new Object[]{
                        l_oldTicketOrderLogCursor.getString(l_oldTicketOrderLogCursor.getColumnIndex("TicketID")), l_oldTicketOrderLogCursor.getString(l_oldTicketOrderLogCursor.getColumnIndex("OrderNo")),
                        l_oldTicketOrderLogCursor.getInt(l_oldTicketOrderLogCursor.getColumnIndex("TotalPrice")), l_oldTicketOrderLogCursor.getString(l_oldTicketOrderLogCursor.getColumnIndex("CreditCardNumber")),
                        l_oldTicketOrderLogCursor.getString(l_oldTicketOrderLogCursor.getColumnIndex("AuthCode")), l_oldTicketOrderLogCursor.getString(l_oldTicketOrderLogCursor.getColumnIndex("UpdateTime")),
                        l_oldTicketOrderLogCursor.getString(l_oldTicketOrderLogCursor.getColumnIndex("CreateTime")),
                });
            }
            // The source table is removed only after its rows are in the encrypted database.
            oldDataBase.execSQL("DELETE FROM TicketOrderLog");
            oldDataBase.execSQL("DROP TABLE IF EXISTS TicketOrderLog");
        }
        l_oldTicketOrderLogCursor.close();
    }
}

/**
 * 轉乘客資料(TicketPerson)到加密資料庫
 */
private void moveTicketPersonConstant(android.database.sqlite.SQLiteDatabase oldDataBase){


    //if old ticket person exist, then move to new database and delete old database's data.
    if(isTableExist(oldDataBase,"TicketPerson")) {
        String l_strQueryOldTicketPerson = "SELECT * FROM TicketPerson";
        Cursor l_oldTicketPersonCursor = oldDataBase.rawQuery(l_strQueryOldTicketPerson, null);

        if (l_oldTicketPersonCursor != null) {


            while (l_oldTicketPersonCursor.moveToNext()) {

                mTrainDataBase = getWritableDatabase(mSQLCipherKey);
                String l_strQueryWithTable = "INSERT OR REPLACE INTO  TicketPerson " +
                        "(" +
                        "PersonID," +
                        "IsPassport," +
                        "Nickname," +
                        "UpdateTime," +
                        "CreateTime" +
                        ") VALUES(" +
                        "?,?,?,?,?" +
                        ")";
                // IsPassport is copied as an integer flag, and the other four columns are copied
                // as text.
                mTrainDataBase.execSQL(l_strQueryWithTable, new Object[]{
                        l_oldTicketPersonCursor.getString(l_oldTicketPersonCursor.getColumnIndex("PersonID")), l_oldTicketPersonCursor.getInt(l_oldTicketPersonCursor.getColumnIndex("IsPassport")),
                        l_oldTicketPersonCursor.getString(l_oldTicketPersonCursor.getColumnIndex("Nickname")), l_oldTicketPersonCursor.getString(l_oldTicketPersonCursor.getColumnIndex("UpdateTime")),
                        l_oldTicketPersonCursor.getString(l_oldTicketPersonCursor.getColumnIndex("CreateTime")),
                });
            }
            // The source table is removed only after every person row has been copied.
            oldDataBase.execSQL("DELETE FROM TicketPerson");
            oldDataBase.execSQL("DROP TABLE IF EXISTS TicketPerson");
        }
        l_oldTicketPersonCursor.close();
    }
}

/**
 * 轉座位明細(TicketSeatsDetail)到加密資料庫
 */
private void moveTicketSeatsDetailConstant(android.database.sqlite.SQLiteDatabase oldDataBase){


    //if old ticket seats detail exist, then move to new database and delete old database's data.
    if(isTableExist(oldDataBase,"TicketSeatsDetail")) {
        String l_strQueryOldTicketSeatsDetail = "SELECT * FROM TicketSeatsDetail";
        Cursor l_oldTicketSeatsDetailCursor = oldDataBase.rawQuery(l_strQueryOldTicketSeatsDetail, null);

        if (l_oldTicketSeatsDetailCursor != null) {

            while (l_oldTicketSeatsDetailCursor.moveToNext()) {
                mTrainDataBase = getWritableDatabase(mSQLCipherKey);
                String l_strQueryWithTable = "INSERT OR REPLACE INTO TicketSeatsDetail " +
                        "(" +
                        "TicketID," +
                        "GoOrBack," +
                        "CarNumber," +
                        "SeatNumber," +
                        "CreateTime" +
                        ") VALUES(" +
                        "?,?,?,?,?"+
                        ")";


                // GoOrBack is read as an integer, while CarNumber and SeatNumber are kept as text,
                // so seat labels are not converted to numbers.
                mTrainDataBase.execSQL(l_strQueryWithTable, new Object[]{
                        l_oldTicketSeatsDetailCursor.getString(l_oldTicketSeatsDetailCursor.getColumnIndex("TicketID")), l_oldTicketSeatsDetailCursor.getInt(l_oldTicketSeatsDetailCursor.getColumnIndex("GoOrBack")),
                        l_oldTicketSeatsDetailCursor.getString(l_oldTicketSeatsDetailCursor.getColumnIndex("CarNumber")), l_oldTicketSeatsDetailCursor.getString(l_oldTicketSeatsDetailCursor.getColumnIndex("SeatNumber")),
                        l_oldTicketSeatsDetailCursor.getString(l_oldTicketSeatsDetailCursor.getColumnIndex("CreateTime")),
                });
            }
            // The source table is removed only after every seat row has been copied.
            oldDataBase.execSQL("DELETE FROM TicketSeatsDetail");
            oldDataBase.execSQL("DROP TABLE IF EXISTS TicketSeatsDetail");
        }
        l_oldTicketSeatsDetailCursor.close();
    }

}

/**
 * 刪除舊資料庫中的TrainDateInfo資料表
 */
private void moveTrainDateInfoConstant(android.database.sqlite.SQLiteDatabase oldDataBase){


    //if old train date info exist, then delete it
    if(isTableExist(oldDataBase, "TrainDateInfo")) {

            // This table is dropped without copying, so its rows are discarded and not carried
            // into the encrypted database.
            oldDataBase.execSQL("DELETE FROM TrainDateInfo");
            oldDataBase.execSQL("DROP TABLE IF EXISTS TrainDateInfo");

    }

}

/**
 * 刪除舊資料庫中的TrainInfo資料表
 */
private void moveTrainInfoConstant(android.database.sqlite.SQLiteDatabase oldDataBase){


    //if old train info exist, then delete it
    if(isTableExist(oldDataBase, "TrainInfo")) {

            // This table is removed without being copied.
            oldDataBase.execSQL("DELETE FROM TrainInfo");
            oldDataBase.execSQL("DROP TABLE IF EXISTS TrainInfo");

    }

}

/**
 * 刪除舊資料庫中的TrainTimeInfo資料表
 */
private void moveTrainTimeInfoConstant(android.database.sqlite.SQLiteDatabase oldDataBase){


    //if old train time info exist, then delete it
    if(isTableExist(oldDataBase, "TrainTimeInfo")) {

            // This table is removed without being copied, like TrainDateInfo and TrainInfo.
            oldDataBase.execSQL("DELETE FROM TrainTimeInfo");
            oldDataBase.execSQL("DROP TABLE IF EXISTS TrainTimeInfo");

    }

}

/**
 * 轉列車規格(TrainSpec)到加密資料庫
 */
private void moveTrainSpecConstant(android.database.sqlite.SQLiteDatabase oldDataBase){


    //if old train spec exist, then move to new database and delete old database's data.
    if(isTableExist(oldDataBase,"TrainSpec")) {
        // The cursor is named like a query string, but it holds the result rows of the SELECT.
        String l_strQueryOldTrainSpec = "SELECT * FROM TrainSpec";
        Cursor l_strQueryTrainSpec = oldDataBase.rawQuery(l_strQueryOldTrainSpec, null);

        if (l_strQueryTrainSpec != null) {
            while (l_strQueryTrainSpec.moveToNext()) {
                mTrainDataBase = getWritableDatabase(mSQLCipherKey);
                String l_strQueryWithTable = "INSERT OR REPLACE INTO TrainSpec " +
                        "(" +
                        "TrainID," +
                        "SpecID" +
                        ") VALUES(" +
                        "?,?" +
                        ")";


                // SpecID is copied as an integer and TrainID as text.
                mTrainDataBase.execSQL(l_strQueryWithTable, new Object[]{
                        l_strQueryTrainSpec.getString(l_strQueryTrainSpec.getColumnIndex("TrainID")), l_strQueryTrainSpec.getInt(l_strQueryTrainSpec.getColumnIndex("SpecID")),
                });
            }
            // The source table is removed only after all spec rows have been copied.
            oldDataBase.execSQL("DELETE FROM TrainSpec");
            oldDataBase.execSQL("DROP TABLE IF EXISTS TrainSpec");
        }
        l_strQueryTrainSpec.close();
    }
}

private void deleteDB(){

    // Deletes the file by name under the app's database directory. Nothing happens when the file
    // is absent, and the return value of delete is ignored.
    File f = mContext.getDatabasePath("RailwayV110");
    if(f.exists())
        f.delete();

}
public long getSqlliteSize()
{
    // File.length returns 0 when the file does not exist, so a missing database reports a size of
    // 0 rather than failing.
    File f = mContext.getDatabasePath("new_data_200_20150701");
    // The size is in bytes and covers only the main file, not any journal file beside it.
    long dbSize = f.length();
    return dbSize;
}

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

    /**
     * INSERT OR REPLACE means a row that collides with an existing key replaces it, so calling
     * this again with the same order overwrites it instead of failing. Returns false only when an
     * exception is thrown and caught.
     */
    public synchronized boolean insertTicketOrderDetail(TicketOrderDetail data) {
        boolean isOK = false;
        try {
            mTrainDataBase = this.getWritableDatabase(mSQLCipherKey);
            String sql = "INSERT OR REPLACE INTO TicketOrderDetail (OrderNo,ScheduleType,TicketKind,UnitPrice,Quantity,TotalPrice,CreateTime) VALUES(?,?,?,?,?,?,?)";
            mTrainDataBase.execSQL(sql, new Object[]{data.getOrderNo(), data.getScheduleType(), data.getTicketKind(),
                    data.getUnitPrice(), data.getQuantity(), data.getTotalPrice(), data.getCreateTime()});
            isOK = true;
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOK;
    }

    /**
     * Same replace-on-conflict rule as insertTicketOrderDetail. Any exception is printed and
     * reported as false.
     */
    public synchronized boolean insertTicketSeatsDetail(TicketSeatsDetail data) {
        boolean isOK = false;
        try {
            mTrainDataBase = this.getWritableDatabase(mSQLCipherKey);
            String sql = "INSERT OR REPLACE INTO TicketSeatsDetail (TicketID,GoOrBack,CarNumber,SeatNumber,CreateTime) VALUES(?,?,?,?,?)";
            mTrainDataBase.execSQL(sql, new Object[]{data.getTicketID(), data.getGoOrBack(), data.getCarNumber(),
                    data.getSeatNumber(), data.getCreateTime()});
            isOK = true;
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOK;
    }

    /**
     * Splits the list into chunks and writes each chunk with a single REPLACE statement. A null or
     * empty list returns true without opening the database. The chunk helper's boolean result is
     * not checked, so this returns true unless an exception escapes the loop. No transaction spans
     * the chunks, so chunks written before a failure stay written.
     */
    public synchronized boolean replaceMutipleCarClassInfo(List<CarClassInfo> dataList) {
        boolean isOK = false;
        try {
            if (dataList != null && dataList.size() > 0) {
                // 124 rows times 8 columns gives 992 bound parameters. This stays under SQLite's
                // default limit of 999 host parameters per statement. If columns are added, lower
                // this so that rows times columns stays at or below 999.
                int onceReplaceDataListCount = 124; // rows per REPLACE statement

                int totalLoopCount = caculateTotalLoopCount(dataList.size(), onceReplaceDataListCount);
                for (int i = 0; i < totalLoopCount; i++) {
                    int fromIndex = i * onceReplaceDataListCount;
                    int toIndex = fromIndex + onceReplaceDataListCount;
                    // The last chunk ends at the list size, not at a full chunk boundary. For
                    // example, 250 rows give chunks 0..124, 124..248 and 248..250.
                    if (i == totalLoopCount - 1) {
                        toIndex = dataList.size();
                        // Skips the last pass when its start is already past the list end, which
                        // subList would reject.
                        if (fromIndex > toIndex) {
                            break;
                        }
                    }
                    List<CarClassInfo> tmpDataList = dataList.subList(fromIndex, toIndex);
                    replacePartOfMutipleCarClassInfo(tmpDataList);
                }
            }
            isOK = true;
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOK;
    }

    /**
     * Builds "REPLACE INTO ... SELECT ? ... UNION SELECT ? ..." with one SELECT per row, so the
     * whole chunk is written in one statement. The parameters are added row by row in column
     * order, so they must match the placeholder order exactly. UNION drops rows that are identical
     * in every column. REPLACE removes any existing row that conflicts on a unique key.
     */
    private synchronized boolean replacePartOfMutipleCarClassInfo(List<CarClassInfo> dataList) {
        boolean isOK = false;
        UtilDebug.Log("RailwayDBControlSingleton", "replacePartOfMutipleCarClassInfo replace start");
        try {
            if (dataList != null && dataList.size() > 0) {
                mTrainDataBase = this.getWritableDatabase(mSQLCipherKey);
                String sql = "REPLACE INTO CarClassInfo (";
                sql += "CarClass,ChineseName,EnglishName,HasDeskSeat," +
                        "IsExpress,TrainType,FareRate,CreateTime" +
                        ")  SELECT ?,?,?,?,?,?,?,? ";

                String unionSql = " UNION SELECT ?,?,?,?,?,?,?,? ";
                List<Object> objList = new ArrayList<Object>();
                StringBuilder replaceList = new StringBuilder();

                // The first row uses the SELECT already in sql. Every later row appends one UNION
                // SELECT, so the placeholder count always equals 8 times the list size.
                for (int i = 0; i < dataList.size(); i++) {

                    if (i > 0) {
                        replaceList.append(unionSql);
                    }
                    objList.add(dataList.get(i).getCarClass());
                    objList.add(dataList.get(i).getChineseName());  // 1
                    objList.add(dataList.get(i).getEnglishName());  // 2
                    objList.add(dataList.get(i).getHasDeskSeat());  // 3
                    objList.add(dataList.get(i).getIsExpress());    // 4
                    objList.add(dataList.get(i).getTrainType());    // 5
                    objList.add(dataList.get(i).getFareRate());     // 6
                    objList.add(dataList.get(i).getCreateTime());   // 7
                }
                // Only the UNION parts are in replaceList. The first SELECT was appended to sql at
                // creation.
                sql += replaceList.toString() + ";";
                UtilDebug.Log("RailwayDBControlSingleton", "replacePartOfMutipleCarClassInfo replace exe");
                mTrainDataBase.execSQL(sql, objList.toArray());
            }
            isOK = true;
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOK;
    }

    /**
     * Chunks StationInfo the same way as replaceMutipleCarClassInfo, with the same handling for
     * null, empty and per-chunk results.
     */
    public synchronized boolean replaceMutipleStationInfo(List<StationInfo> dataList) {
        boolean isOK = false;
        try {
            if (dataList != null && dataList.size() > 0) {
                // 111 rows times 9 columns gives 999 parameters, exactly SQLite's default
                // per-statement maximum. Adding a column requires lowering this.
                int onceReplaceDataListCount = 111; // rows per REPLACE statement

                int totalLoopCount = caculateTotalLoopCount(dataList.size(), onceReplaceDataListCount);
                for (int i = 0; i < totalLoopCount; i++) {
                    int fromIndex = i * onceReplaceDataListCount;
                    int toIndex = fromIndex + onceReplaceDataListCount;
                    if (i == totalLoopCount - 1) {
                        toIndex = dataList.size();
                        if (fromIndex > toIndex) {
                            break;
                        }
                    }
                    List<StationInfo> tmpDataList = dataList.subList(fromIndex, toIndex);
                    replacePartOfMutipleStationInfo(tmpDataList);
                }
            }
            isOK = true;
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOK;
    }

    /**
     * One REPLACE with UNION SELECT per row. The nine values per row must follow the column list
     * order: Station, BookingCode, ChineseName, EnglishName, CreateTime, Location, Address,
     * EnglishAddress, Phone.
     */
    private synchronized boolean replacePartOfMutipleStationInfo(List<StationInfo> dataList) {
        boolean isOK = false;
        try {
            if (dataList != null && dataList.size() > 0) {
                mTrainDataBase = this.getWritableDatabase(mSQLCipherKey);
                String sql = "REPLACE INTO StationInfo (";
                sql += "Station,BookingCode,ChineseName,EnglishName,CreateTime,Location,Address,EnglishAddress,Phone" +
                        ")  SELECT ?,?,?,?,?,?,?,?,? ";

                String unionSql = " UNION SELECT ?,?,?,?,?,?,?,?,? ";
                List<Object> objList = new ArrayList<Object>();
                StringBuilder replaceList = new StringBuilder();

                for (int i = 0; i < dataList.size(); i++) {

                    if (i > 0) {
                        replaceList.append(unionSql);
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
                sql += replaceList.toString() + ";";
                mTrainDataBase.execSQL(sql, objList.toArray());
            }
            isOK = true;
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOK;
    }

    /**
     * Chunks StationAreaInfo like the other replaceMutiple methods. It returns true for a null or
     * empty list and ignores each chunk's result.
     */
    public synchronized boolean replaceMutipleStationAreaInfo(List<StationAreaInfo> dataList) {
        boolean isOK = false;

        try {
            if (dataList != null && dataList.size() > 0) {
                // 166 rows times 6 columns gives 996 parameters, just under the 999 limit.
                int onceReplaceDataListCount = 166; // rows per REPLACE statement

                int totalLoopCount = caculateTotalLoopCount(dataList.size(), onceReplaceDataListCount);
                for (int i = 0; i < totalLoopCount; i++) {
                    int fromIndex = i * onceReplaceDataListCount;
                    int toIndex = fromIndex + onceReplaceDataListCount;
                    if (i == totalLoopCount - 1) {
                        toIndex = dataList.size();
                        if (fromIndex > toIndex) {
                            break;
                        }
                    }
                    List<StationAreaInfo> tmpDataList = dataList.subList(fromIndex, toIndex);
                    replacePartOfMutipleStationAreaInfo(tmpDataList);
                }

            }
            isOK = true;
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOK;

    }

    /**
     * The six parameters per row follow the order Area, IsSubline, ChineseName, EnglishName,
     * CreateTime, MainStation.
     */
    private synchronized boolean replacePartOfMutipleStationAreaInfo(List<StationAreaInfo> dataList) {
        boolean isOK = false;
        try {
            if (dataList != null && dataList.size() > 0) {
                mTrainDataBase = this.getWritableDatabase(mSQLCipherKey);
                String sql = "REPLACE INTO StationAreaInfo (";
                sql += "Area,IsSubline,ChineseName,EnglishName,CreateTime,MainStation" +
                        ")  SELECT ?,?,?,?,?,? ";

                String unionSql = " UNION SELECT ?,?,?,?,?,? ";
                List<Object> objList = new ArrayList<Object>();
                StringBuilder replaceList = new StringBuilder();

                for (int i = 0; i < dataList.size(); i++) {

                    if (i > 0) {
                        replaceList.append(unionSql);
                    }

                    objList.add(dataList.get(i).getArea());
                    objList.add(dataList.get(i).getIsSubline());
                    objList.add(dataList.get(i).getChineseName());
                    objList.add(dataList.get(i).getEnglishName());
                    objList.add(dataList.get(i).getCreateTime());
                    objList.add(dataList.get(i).getMainStation());
                }
                sql += replaceList.toString() + ";";
                mTrainDataBase.execSQL(sql, objList.toArray());
            }
            isOK = true;
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOK;
    }

    /**
     * Chunks StationAreaMapping like the other replaceMutiple methods, with the same null, empty
     * and error behaviour.
     */
    public synchronized boolean replaceMutipleStationAreaMapping(List<StationAreaMapping> dataList) {
        boolean isOK = false;

        try {
            if (dataList != null && dataList.size() > 0) {
                // 249 rows times 4 columns gives 996 parameters, under the 999 limit.
                int onceReplaceDataListCount = 249; // rows per REPLACE statement

                int totalLoopCount = caculateTotalLoopCount(dataList.size(), onceReplaceDataListCount);
                for (int i = 0; i < totalLoopCount; i++) {
                    int fromIndex = i * onceReplaceDataListCount;
                    int toIndex = fromIndex + onceReplaceDataListCount;
                    if (i == totalLoopCount - 1) {
                        toIndex = dataList.size();
                        if (fromIndex > toIndex) {
                            break;
                        }
                    }
                    List<StationAreaMapping> tmpDataList = dataList.subList(fromIndex, toIndex);
                    replacePartOfMutipleStationAreaMapping(tmpDataList);
                }

            }
            isOK = true;
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isOK;
    }

    /**
     * The four parameters per row follow the order Area, Station, StationOrder, CreateTime.
     */
    private synchronized boolean replacePartOfMutipleStationAreaMapping(List<StationAreaMapping> dataList) {
        boolean isOK = false;
        try {
            if (dataList != null && dataList.size() > 0) {
                mTrainDataBase = this.getWritableDatabase(mSQLCipherKey);
                String sql = "REPLACE INTO StationAreaMapping  (";
                sql += "Area,Station,StationOrder,CreateTime)" +
                        "  SELECT ?,?,?,? ";

                String unionSql = " UNION SELECT ?,?,?,? ";
                List<Object> objList = new ArrayList<Object>();
                StringBuilder replaceList = new StringBuilder();
                for (int i = 0; i < dataList.size(); i++) {
                    if (i > 0) {
                        replaceList.append(unionSql);
                    }

                    objList.add(dataList.get(i).getArea());
                    objList.add(dataList.get(i).getStation());
                    objList.add(dataList.get(i).getStationOrder());
                    objList.add(dataList.get(i).getCreateTime());
                }
                sql += replaceList.toString() + ";";
                mTrainDataBase.execSQL(sql, objList.toArray());
            }
            isOK = true;
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOK;
    }

    /**
     * Chunks TrainInfo like the other replaceMutiple methods, with the same null, empty and error
     * behaviour.
     */
    public synchronized boolean replaceMutipleTrainInfo(List<TrainInfo> dataList) {
        boolean isOK = false;

        try {
            if (dataList != null && dataList.size() > 0) {
                // 71 rows times 14 columns gives 994 parameters. This is the smallest chunk
                // because TrainInfo has the most columns.
                int onceReplaceDataListCount = 71; // rows per REPLACE statement

                int totalLoopCount = caculateTotalLoopCount(dataList.size(), onceReplaceDataListCount);
                for (int i = 0; i < totalLoopCount; i++) {
                    int fromIndex = i * onceReplaceDataListCount;
                    int toIndex = fromIndex + onceReplaceDataListCount;
                    if (i == totalLoopCount - 1) {
                        toIndex = dataList.size();
                        if (fromIndex > toIndex) {
                            break;
                        }
                    }
                    List<TrainInfo> tmpDataList = dataList.subList(fromIndex, toIndex);
                    replacePartOfMutipleTrainInfo(tmpDataList);
                }

            }
            isOK = true;
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isOK;

    }

    /**
     * The fourteen parameters per row must match the column list order, starting with TrainID,
     * TrainVersion and CreateTime.
     */
    private synchronized boolean replacePartOfMutipleTrainInfo(List<TrainInfo> dataList) {
        boolean isOK = false;
        try {
            if (dataList != null && dataList.size() > 0) {
                mTrainDataBase = this.getWritableDatabase(mSQLCipherKey);
                String sql = "REPLACE INTO TrainInfo (";
                sql += "TrainID,TrainVersion,CreateTime,Train,CarClass,Route,"
                        + "Line,LineDir,OverNightStn,Cripple,Package,Dinning,Type,Note"
                        + ")  SELECT ?,?,?,?,?,?,?,?,?,?,?,?,?,? ";

                String unionSql = " UNION SELECT ?,?,?,?,?,?,?,?,?,?,?,?,?,? ";
                List<Object> objList = new ArrayList<Object>();
                StringBuilder replaceList = new StringBuilder();
                for (int i = 0; i < dataList.size(); i++) {

                    if (i > 0) {
                        replaceList.append(unionSql);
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
                sql += replaceList.toString() + ";";
                mTrainDataBase.execSQL(sql, objList.toArray());
            }
            isOK = true;
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOK;
    }

    /**
     * Chunks TrainTimeInfo like the other replaceMutiple methods, with the same null, empty and
     * error behaviour.
     */
    public synchronized boolean replaceMutipleTrainTimeInfo(List<TrainTimeInfo> dataList) {
        boolean isOK = false;

        try {
            if (dataList != null && dataList.size() > 0) {
                // 142 rows times 7 columns gives 994 parameters, under the 999 limit.
                int onceReplaceDataListCount = 142; // rows per REPLACE statement

                int totalLoopCount = caculateTotalLoopCount(dataList.size(), onceReplaceDataListCount);
                for (int i = 0; i < totalLoopCount; i++) {
                    int fromIndex = i * onceReplaceDataListCount;
                    int toIndex = fromIndex + onceReplaceDataListCount;
                    if (i == totalLoopCount - 1) {
                        toIndex = dataList.size();
                        if (fromIndex > toIndex) {
                            break;
                        }
                    }
                    List<TrainTimeInfo> tmpDataList = dataList.subList(fromIndex, toIndex);
                    replacePartOfMutipleTrainTimeInfo(tmpDataList);
                }
            }
            isOK = true;
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOK;
    }

    /**
     * The seven parameters per row follow the order TrainID, Station, DEPTime, ARRTime,
     * StationOrder, Route, OverNight.
     */
    private synchronized boolean replacePartOfMutipleTrainTimeInfo(List<TrainTimeInfo> dataList) {
        boolean isOK = false;
        try {
            if (dataList != null && dataList.size() > 0) {
                mTrainDataBase = this.getWritableDatabase(mSQLCipherKey);
                String sql = "REPLACE INTO TrainTimeInfo (";
                sql += "TrainID,Station,DEPTime,ARRTime,StationOrder," +
                        "Route,OverNight" +
                        ")  SELECT ?,?,?,?,?,?,? ";

                String unionSql = " UNION SELECT ?,?,?,?,?,?,? ";
                List<Object> objList = new ArrayList<Object>();
                StringBuilder replaceList = new StringBuilder();
                for (int i = 0; i < dataList.size(); i++) {

                    if (i > 0) {
                        replaceList.append(unionSql);
                    }

                    objList.add(dataList.get(i).getTrainID());
                    objList.add(dataList.get(i).getStation());
                    objList.add(dataList.get(i).getDEPTime());
                    objList.add(dataList.get(i).getARRTime());
                    objList.add(dataList.get(i).getStationOrder());
                    objList.add(dataList.get(i).getRoute());
                    objList.add(dataList.get(i).getOverNight());
                }
                sql += replaceList.toString() + ";";
                mTrainDataBase.execSQL(sql, objList.toArray());
            }
            isOK = true;
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOK;
    }

    /**
     * The three parameters per row follow the order TrainID, Train, TrainDate. Rows equal in all
     * three values are merged by UNION.
     */
    private synchronized boolean replacePartOfMutipleTrainDateInfo(List<TrainDateInfo> dataList) {
        boolean isOK = false;
        try {
            if (dataList != null && dataList.size() > 0) {
                mTrainDataBase = this.getWritableDatabase(mSQLCipherKey);
                String sql = "REPLACE INTO TrainDateInfo (";
                sql += "TrainID,Train,TrainDate"
                        + ")  SELECT ?,?,? ";

                String unionSql = " UNION SELECT ?,?,? ";
                List<Object> objList = new ArrayList<Object>();
                StringBuilder replaceList = new StringBuilder();


                for (int i = 0; i < dataList.size(); i++) {

                    if (i > 0) {
                        replaceList.append(unionSql);
                    }

                    objList.add(dataList.get(i).getTrainID());
                    objList.add(dataList.get(i).getTrain());
                    objList.add(dataList.get(i).getTrainDate());
                }
                sql += replaceList.toString() + ";";
                mTrainDataBase.execSQL(sql, objList.toArray());
            }
            isOK = true;
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isOK;
    }

    /**
     * Chunks TrainDateInfo like the other replaceMutiple methods, with the same null, empty and
     * error behaviour.
     */
    public synchronized boolean replaceMutipleTrainDateInfo(List<TrainDateInfo> dataList) {
        boolean isOK = false;
        try {
            if (dataList != null && dataList.size() > 0) {
                // 333 rows times 3 columns gives 999 parameters, exactly at SQLite's default
                // limit.
                int onceReplaceDataListCount = 333; // rows per REPLACE statement

                int totalLoopCount = caculateTotalLoopCount(dataList.size(), onceReplaceDataListCount);
                for (int i = 0; i < totalLoopCount; i++) {
                    int fromIndex = i * onceReplaceDataListCount;
                    int toIndex = fromIndex + onceReplaceDataListCount;
                    if (i == totalLoopCount - 1) {
                        toIndex = dataList.size();
                        if (fromIndex > toIndex) {
                            break;
                        }
                    }
                    List<TrainDateInfo> tmpDataList = dataList.subList(fromIndex, toIndex);
                    replacePartOfMutipleTrainDateInfo(tmpDataList);
                }
            }
            isOK = true;
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOK;
    }

    /**
     * Same chunking as the other replaceMutiple methods. It returns true for a null or empty list.
     */
    public synchronized boolean replaceMutipleStationSpacing(List<StationSpacing> dataList) {
        boolean isOK = false;

        try {
            if (dataList != null && dataList.size() > 0) {
                int onceReplaceDataListCount = 124; // rows per REPLACE statement

                int totalLoopCount = caculateTotalLoopCount(dataList.size(), onceReplaceDataListCount);
                for (int i = 0; i < totalLoopCount; i++) {
                    int fromIndex = i * onceReplaceDataListCount;
                    int toIndex = fromIndex + onceReplaceDataListCount;
                    if (i == totalLoopCount - 1) {
                        toIndex = dataList.size();
                        if (fromIndex > toIndex) {
                            break;
                        }
                    }
                    List<StationSpacing> tmpDataList = dataList.subList(fromIndex, toIndex);
                    replacePartOfMutipleStationSpacing(tmpDataList);
                }

            }
            isOK = true;
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOK;
    }

    /**
     * Writes every row in a single statement using 8 bound parameters per row. Unlike the
     * discount-fare path, nothing here splits the list into batches, so the caller must keep the
     * total parameter count within SQLite's host-parameter limit.
     */
    private synchronized boolean replacePartOfMutipleStationSpacing(
            List<StationSpacing> dataList) {
        // Returned only from the catch blocks. Any failure, including one thrown while opening the
        // database, yields false.
        boolean isSuccess = false;
        if (dataList != null && dataList.size() > 0) {
            try {
                mTrainDataBase = getWritableDatabase(mSQLCipherKey);
                // The first row carries the column aliases. Each later row is appended as "UNION
                // SELECT" with positional placeholders, so the values must follow the table's
                // column order. REPLACE overwrites existing rows that clash on a unique key. UNION
                // also drops rows that are identical in every value.
                String replaceString = "REPLACE INTO StationSpacing SELECT ? AS FromStation, ? AS ToStation, ? AS LineDir, ? AS Distance, ? AS TzeChiangPrice, ? AS ChuKuangPrice, ? AS FuHsingPrice, ? AS OrdinaryPrice";
                List<Object> objList = new ArrayList<Object>();
                StringBuilder replaceList = new StringBuilder();
                for (int i = 0; i < dataList.size(); i++) {
                    if (i > 0) {
                        // Row 0 already uses the placeholders in replaceString, so only rows 1 and
                        // later add their own SELECT.
                        replaceList
                                .append(" UNION SELECT ?,?,?,?,?,?,?,? ");
                    }

                    // Add values in exactly the same order as the alias list: FromStation,
                    // ToStation, LineDir, Distance, then the four prices. The bind array is
                    // positional.
                    objList.add(dataList.get(i).getFromStation());
                    objList.add(dataList.get(i).getToStation());
                    objList.add(dataList.get(i).getLineDir());
                    objList.add(Double.valueOf(dataList.get(i).getDistance()));
                    objList.add(dataList.get(i).getTzeChiang());
                    objList.add(dataList.get(i).getChuKuang());
                    objList.add(dataList.get(i).getFuHsing());
                    // The FastLocal value is written to the OrdinaryPrice column.
                    // selectAllStationSpacing reads column 7 back into setFastLocal.
                    objList.add(dataList.get(i).getFastLocal());
                }

                // With 3 rows, the SQL has 1 + 2 SELECTs and objList holds 24 values.
                replaceString = replaceString + replaceList.toString() + ";";
                mTrainDataBase.execSQL(replaceString, objList.toArray());

            } catch (android.database.SQLException sqlException) {
                sqlException.printStackTrace();
                return isSuccess;

            } catch (Exception e) {
                e.printStackTrace();
                return isSuccess;
            }
        }
        // A null or empty list writes nothing and still returns true.
        return true;
    }

    /**
     * Splits the list into batches so each statement's bound parameters stay at or under 999. The
     * method returns true whatever happens, and an exception thrown by a batch propagates out of
     * this method.
     */
    public synchronized boolean replaceMutipleDiscountFares(
            List<DiscountFaresData> dataList) {
        if (dataList != null && dataList.size() > 0) {
            // 9 parameters per DiscountFares row, so 999 / 9 = 111 rows per statement, for 111 × 9
            // = 999 parameters.
            int onceLoopCount = 999 / 9;
            // The batch count comes from caculateTotalLoopCount. The loop below tolerates a count
            // that overshoots, as long as only the final batch is out of range.
            int totalLoopCount = caculateTotalLoopCount(dataList.size(),
                    onceLoopCount);

            for (int i = 0; i < totalLoopCount; i++) {
                int start = i * onceLoopCount;
                int end = start + onceLoopCount;

                // The final batch always ends at the list size. For 250 rows, batches cover 0–111,
                // 111–222 and 222–250.
                if (i == totalLoopCount - 1) {
                    end = dataList.size();
                    // If the final start lies beyond the list, subList would throw, so the loop
                    // stops instead.
                    if (start > end) {
                        break;
                    }
                }

                // subList is a view of dataList. The list must not be structurally modified until
                // the batch has been written.
                List<DiscountFaresData> tmpDataList = dataList.subList(start,
                        end);
                replacePartOfMutipleDiscountFaresData(tmpDataList);
            }
        }
        return true;
    }

    /**
     * Same single-statement REPLACE … UNION SELECT form as the station-spacing insert, with 9
     * parameters per row. There is no catch here, so SQL errors reach the caller.
     */
    private synchronized boolean replacePartOfMutipleDiscountFaresData(
            List<DiscountFaresData> dataList) {
        if (dataList != null && dataList.size() > 0) {
            mTrainDataBase = getWritableDatabase(mSQLCipherKey);
            // The alias order fixes the column order. Values added below must follow TrainDate,
            // Train, Type, DiscountRate, FromStation, ToStation, TicketPrice, UpdateTime,
            // CreateTime.
            String replaceString = "REPLACE INTO DiscountFares SELECT ? AS TrainDate, ? AS Train, ? AS Type, ? AS DiscountRate, ? AS FromStation, ? AS ToStation, ? AS TicketPrice, ? AS UpdateTime, ? AS CreateTime";
            List<Object> objList = new ArrayList<Object>();
            StringBuilder replaceList = new StringBuilder();
            for (int i = 0; i < dataList.size(); i++) {
                if (i > 0) {
                    replaceList.append(" UNION SELECT ?,?,?,?,?,?,?,?,? ");
                }

                objList.add(dataList.get(i).getTrainDate());
                objList.add(dataList.get(i).getTrain());
                objList.add(dataList.get(i).getType());
                objList.add(dataList.get(i).getDiscountRate());
                objList.add(dataList.get(i).getFromStation());
                objList.add(dataList.get(i).getToStation());
                // The ticket price is bound as a Double. selectAllDiscountFaresData reads it back
                // with getInt.
                objList.add(Double.valueOf(dataList.get(i).getTicketPrice()));
                objList.add(dataList.get(i).getUpdateTime());
                objList.add(dataList.get(i).getCreateTime());
            }
            replaceString = replaceString + replaceList.toString() + ";";
            mTrainDataBase.execSQL(replaceString, objList.toArray());
        }
        // Returns true for null or empty input and after a successful write. A failure surfaces as
        // an exception, not as false.
        return true;
    }

    /**
     * Reads the whole table. On any error the rows collected so far are returned, and an error
     * before the first row gives an empty list.
     */
    public synchronized ArrayList<CarClassInfo> selectAllCarClassInfo() {
        final String sql = "SELECT CarClass,ChineseName,EnglishName,HasDeskSeat,IsExpress,TrainType,FareRate,CreateTime FROM CarClassInfo";
        ArrayList<CarClassInfo> dataList = new ArrayList<CarClassInfo>();
        Cursor cursor;
        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);
            cursor = mTrainDataBase.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    CarClassInfo tmpData = new CarClassInfo();
                    // Cursor indexes follow the SELECT column list above. Reordering the columns
                    // requires reordering these reads.
                    tmpData.setCarClass(cursor.getString(0));
                    tmpData.setChineseName(cursor.getString(1));
                    tmpData.setEnglishName(cursor.getString(2));
                    tmpData.setHasDeskSeat(cursor.getInt(3));
                    tmpData.setIsExpress(cursor.getInt(4));
                    tmpData.setTrainType(cursor.getInt(5));
                    tmpData.setFareRate(cursor.getFloat(6));
                    tmpData.setCreateTime(cursor.getString(7));

                    dataList.add(tmpData);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (android.database.SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dataList;
    }

    /**
     * Full-table read with the same error behaviour: partial or empty list, never null.
     */
    public synchronized ArrayList<StationInfo> selectAllStationInfo() {
        final String sql = "SELECT Station,BookingCode,ChineseName,EnglishName,CreateTime,Location,Address,EnglishAddress,Phone FROM StationInfo";
        ArrayList<StationInfo> dataList = new ArrayList<StationInfo>();
        Cursor cursor;
        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);
            cursor = mTrainDataBase.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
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
            cursor.close();
        } catch (android.database.SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dataList;
    }

    /**
     * Full-table read. It returns an empty list when the table has no rows or the query fails.
     */
    public synchronized ArrayList<StationAreaInfo> selectAllStationAreaInfo() {
        final String sql = "SELECT Area,IsSubline,ChineseName,EnglishName,CreateTime,MainStation FROM StationAreaInfo";
        ArrayList<StationAreaInfo> dataList = new ArrayList<StationAreaInfo>();
        Cursor cursor;
        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);
            cursor = mTrainDataBase.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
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
            cursor.close();
        } catch (android.database.SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dataList;
    }

    /**
     * Returns the BookingCode of the first matching row. The result is "" when no row matches or
     * the query fails, and null if the stored value is NULL.
     */
    public synchronized String selectStationInfoBookingCode(String station) {
        final String sql = "SELECT BookingCode FROM StationInfo WHERE Station=?";
        String bookingcode = "";
        Cursor cursor;
        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);
            cursor = mTrainDataBase.rawQuery(sql, new String[]{station});
            if (cursor != null && cursor.moveToFirst()) {
                bookingcode = cursor.getString(0);
            }
            cursor.close();
        } catch (android.database.SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bookingcode;
    }

    /**
     * Full-table read of area-to-station mappings. No ORDER BY is applied, so StationOrder is
     * returned as data, not used for sorting.
     */
    public synchronized ArrayList<StationAreaMapping> selectAllStationAreaMapping() {
        final String sql = "SELECT Area,Station,StationOrder,CreateTime FROM StationAreaMapping";
        ArrayList<StationAreaMapping> dataList = new ArrayList<StationAreaMapping>();
        Cursor cursor;
        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);
            cursor = mTrainDataBase.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    StationAreaMapping tmpData = new StationAreaMapping();
                    tmpData.setArea(cursor.getString(0));
                    tmpData.setStation(cursor.getString(1));
                    tmpData.setStationOrder(cursor.getInt(2));
                    tmpData.setCreateTime(cursor.getString(3));

                    dataList.add(tmpData);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (android.database.SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dataList;
    }

    /**
     * Full-table read. The 14 column indexes must stay aligned with the SELECT list.
     */
    public synchronized ArrayList<TrainInfo> selectAllTrainInfo() {
        final String sql = "SELECT TrainID,TrainVersion,CreateTime,Train,CarClass,Route,Line,LineDir,OverNightStn,Cripple,Package,Dinning,Type,Note FROM TrainInfo";
        ArrayList<TrainInfo> dataList = new ArrayList<TrainInfo>();
        Cursor cursor;
        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);
            cursor = mTrainDataBase.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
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
        } catch (android.database.SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dataList;
    }

    /**
     * Full-table read of per-station times. Rows come back in whatever order SQLite yields, with
     * no ORDER BY.
     */
    public synchronized ArrayList<TrainTimeInfo> selectAllTrainTimeInfo() {
        final String sql = "SELECT TrainID,Station,DEPTime,ARRTime,StationOrder,Route,OverNight FROM TrainTimeInfo";
        ArrayList<TrainTimeInfo> dataList = new ArrayList<TrainTimeInfo>();
        Cursor cursor;
        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);
            cursor = mTrainDataBase.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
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
        } catch (android.database.SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dataList;
    }

    /**
     * Full-table read. The Type, DiscountRate and TicketPrice types here mirror the getters used
     * when the rows were written.
     */
    public synchronized ArrayList<DiscountFaresData> selectAllDiscountFaresData() {
        final String sql = "SELECT TrainDate,Train,Type,DiscountRate,FromStation,ToStation,TicketPrice,UpdateTime,CreateTime FROM DiscountFares";
        ArrayList<DiscountFaresData> dataList = new ArrayList<DiscountFaresData>();
        Cursor cursor;
        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);
            cursor = mTrainDataBase.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    DiscountFaresData tmpData = new DiscountFaresData();
                    tmpData.setTrainDate(cursor.getString(0));
                    tmpData.setTrain(cursor.getString(1));
                    tmpData.setType(cursor.getInt(2));
                    tmpData.setDiscountRate(cursor.getDouble(3));
                    tmpData.setFromStation(cursor.getString(4));
                    tmpData.setToStation(cursor.getString(5));
                    // Prices written as Double are truncated to int by getInt.
                    tmpData.setTicketPrice(cursor.getInt(6));
                    tmpData.setUpdateTime(cursor.getString(7));
                    tmpData.setCreateTime(cursor.getString(8));

                    dataList.add(tmpData);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (android.database.SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dataList;
    }

    /**
     * Full-table read of train-to-spec pairs.
     */
    public synchronized ArrayList<TrainSpecData> selectAllTrainSpecData() {
        final String sql = "SELECT TrainID,SpecID FROM TrainSpec";
        ArrayList<TrainSpecData> dataList = new ArrayList<TrainSpecData>();
        Cursor cursor;
        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);
            cursor = mTrainDataBase.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    TrainSpecData tmpData = new TrainSpecData();
                    tmpData.setTrainID(cursor.getString(0));
                    tmpData.setSpecID(cursor.getInt(1));

                    dataList.add(tmpData);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (android.database.SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dataList;
    }

    /**
     * Full-table read of train-to-date pairs.
     */
    public synchronized ArrayList<TrainDateInfo> selectAllTrainDateInfo() {
        final String sql = "SELECT TrainID,Train,TrainDate FROM TrainDateInfo";
        ArrayList<TrainDateInfo> dataList = new ArrayList<TrainDateInfo>();
        Cursor cursor;
        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);
            cursor = mTrainDataBase.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    TrainDateInfo tmpData = new TrainDateInfo();
                    tmpData.setTrainID(cursor.getString(0));
                    tmpData.setTrain(cursor.getString(1));
                    tmpData.setTrainDate(cursor.getString(2));

                    dataList.add(tmpData);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (android.database.SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dataList;
    }

    /**
     * Full-table read. Column 7 (OrdinaryPrice) maps to FastLocal, matching the write path.
     */
    public synchronized ArrayList<StationSpacing> selectAllStationSpacing() {
        final String sql = "SELECT FromStation,ToStation,LineDir,Distance,TzeChiangPrice,ChuKuangPrice,FuHsingPrice,OrdinaryPrice FROM StationSpacing";
        ArrayList<StationSpacing> dataList = new ArrayList<StationSpacing>();
        Cursor cursor;
        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);
            cursor = mTrainDataBase.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    StationSpacing tmpData = new StationSpacing();
                    tmpData.setFromStation(cursor.getString(0));
                    tmpData.setToStation(cursor.getString(1));
                    tmpData.setLineDir(cursor.getInt(2));
                    // Distance is read as a float, although it was bound as a Double on insert.
                    tmpData.setDistance(cursor.getFloat(3));
                    tmpData.setTzeChiang(cursor.getInt(4));
                    tmpData.setChuKuang(cursor.getInt(5));
                    tmpData.setFuHsing(cursor.getInt(6));
                    tmpData.setFastLocal(cursor.getInt(7));

                    dataList.add(tmpData);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (android.database.SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dataList;
    }

    /**
     * Always returns a non-null object. When no row matches or the query fails, its fields stay at
     * whatever a fresh TicketOrderLog holds. Only the first matching row is used.
     */
    public synchronized TicketOrderLog selectTicketOrderLogByTicketID(
            String TicketID) {
        final String sql = "SELECT TicketID,OrderNo,TotalPrice,CreditCardNumber,AuthCode,UpdateTime,CreateTime FROM TicketOrderLog WHERE TicketID=?";
        TicketOrderLog tmpData = new TicketOrderLog();
        Cursor cursor;
        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);
            cursor = mTrainDataBase.rawQuery(sql, new String[]{TicketID});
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
        } catch (android.database.SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tmpData;
    }

    /**
     * All detail rows for one order number. The result is an empty list when there are none or on
     * error.
     */
    public synchronized ArrayList<TicketOrderDetail> selectTicketOrderDetailByOrderNo(
            String OrderNo) {
        final String sql = "SELECT OrderNo,ScheduleType,TicketKind,UnitPrice,Quantity,TotalPrice,CreateTime FROM TicketOrderDetail WHERE OrderNo=?";
        ArrayList<TicketOrderDetail> dataList = new ArrayList<TicketOrderDetail>();
        Cursor cursor;
        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);
            cursor = mTrainDataBase.rawQuery(sql, new String[]{OrderNo});
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    TicketOrderDetail tmpData = new TicketOrderDetail();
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
        } catch (android.database.SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dataList;
    }

    /**
     * Full-table read of order logs.
     */
    public synchronized ArrayList<TicketOrderLog> selectAllTicketOrderLog() {
        final String sql = "SELECT TicketID,OrderNo,TotalPrice,CreditCardNumber,AuthCode,UpdateTime,CreateTime FROM TicketOrderLog";
        ArrayList<TicketOrderLog> dataList = new ArrayList<TicketOrderLog>();
        Cursor cursor;
        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);
            cursor = mTrainDataBase.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    TicketOrderLog tmpData = new TicketOrderLog();
                    tmpData.setTicketID(cursor.getString(0));
                    tmpData.setOrderNo(cursor.getString(1));
                    tmpData.setTotalPrice(cursor.getInt(2));
                    // The setter order differs from the column order, but each index still matches
                    // the SELECT list: 5 is UpdateTime, 3 is CreditCardNumber, 4 is AuthCode.
                    tmpData.setUpdateTime(cursor.getString(5));
                    tmpData.setCreditCardNumber(cursor.getString(3));
                    tmpData.setAuthCode(cursor.getString(4));
                    tmpData.setCreateTime(cursor.getString(6));

                    dataList.add(tmpData);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (android.database.SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataList;
    }

	/**
	 * 回傳DB內所有的訂票記錄(TicketOrderDetail資料表)
	 * @return ArrayList<TicketOrderDetail>
	 */
	public synchronized ArrayList<TicketOrderDetail> selectAllTicketOrderDetail()
	{
		ArrayList<TicketOrderDetail> dataList = new ArrayList<TicketOrderDetail>();	
		try
		{
			mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
			String sql = "SELECT OrderNo,ScheduleType,TicketKind,UnitPrice,Quantity,TotalPrice,CreateTime FROM TicketOrderDetail";
			Cursor cursor = mTrainDataBase.rawQuery(sql, null);

			// An empty table gives an empty list. moveToFirst returns false, so the loop is
			// skipped.
			if(cursor != null && cursor.moveToFirst())
			{
				while(!cursor.isAfterLast())
				{
					TicketOrderDetail tmpData = new TicketOrderDetail();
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
		}
		catch(SQLException sqlException)
		{
			sqlException.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// Failure and an empty table look the same to the caller: both give an empty list.
		return dataList;
	}
	
	/**
	 * 回傳DB內所有的訂位記錄(TicketSeatsDetail資料表)
	 * @return ArrayList<TicketSeatsDetail>
	 */
	public synchronized ArrayList<TicketSeatsDetail> selectAllTicketSeatsDetail()
	{
		ArrayList<TicketSeatsDetail> dataList = new ArrayList<TicketSeatsDetail>();	
		try
		{
			mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
			String sql = "SELECT TicketID,GoOrBack,CarNumber,SeatNumber,CreateTime FROM TicketSeatsDetail";
			Cursor cursor = mTrainDataBase.rawQuery(sql, null);

			if(cursor != null && cursor.moveToFirst())
			{
				while(!cursor.isAfterLast())
				{
					TicketSeatsDetail tmpData = new TicketSeatsDetail();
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
		}
		catch(SQLException sqlException)
		{
			sqlException.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return dataList;
	}
	
	/**
	 * 根據TrainDate,Train,FromStation,ToStation確認有無對應的DiscountFares
	 * @param data
	 * @return int
	 */
	public synchronized int selectDiscountFaresCounts(TCBuyTicketDataInformation data)
	{
		int TotalCount = 0;
		try
		{
			mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
			String sql = "SELECT COUNT(*) FROM DiscountFares WHERE TrainDate=? AND Train=? AND FromStation=? AND ToStation=?";
			// The bind order is date, train, departure code, arrival code, matching the WHERE
			// clause.
			Cursor cursor = mTrainDataBase.rawQuery(sql,new String[]{
					data.getDate(),
					data.getTrain(),
					data.getDEPBookingCode(),
					data.getARRBookingCode()});
			if(cursor != null && cursor.moveToFirst())
			{
				while(!cursor.isAfterLast())
				{
					TotalCount = cursor.getInt(0);
					cursor.moveToNext();
				}
			}
			cursor.close();
		}
		catch(SQLException sqlException)
		{
			sqlException.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return TotalCount;
	}
	
	/**
	 * 根據TrainDate,Train抓取DiscountFares
	 * @param data
	 * @return DiscountFaresData
	 */
	public synchronized DiscountFaresData selectDiscountFaresByDate(TCBuyTicketDataInformation data)
	{
		// With no matching row, the caller gets this freshly constructed object with its default
		// field values, not null.
		DiscountFaresData tmpData = new DiscountFaresData();
		try
		{
			mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
			String sql = "SELECT TrainDate,Train,Type,DiscountRate,FromStation,ToStation,TicketPrice,UpdateTime,CreateTime FROM DiscountFares WHERE TrainDate=? AND Train=?";
			Cursor cursor = mTrainDataBase.rawQuery(sql,new String[]{
					data.getDate(),
					data.getTrain()});
			if(cursor != null && cursor.moveToFirst())
			{
				while(!cursor.isAfterLast())
				{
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
		}
		catch(SQLException sqlException)
		{
			sqlException.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return tmpData;
	}
	
	/**
	 * 根據TrainDate,Train,FromStation,ToStation抓取DiscountFares
	 * @param data
	 * @return DiscountFaresData
	 */
	public synchronized DiscountFaresData selectDiscountFares(TCBuyTicketDataInformation data)
	{
		DiscountFaresData tmpData = new DiscountFaresData();
		try
		{
			mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
			String sql = "SELECT TrainDate,Train,Type,DiscountRate,FromStation,ToStation,TicketPrice,UpdateTime,CreateTime FROM DiscountFares WHERE TrainDate=? AND Train=? AND FromStation=? AND ToStation=?";
			Cursor cursor = mTrainDataBase.rawQuery(sql,new String[]{
					data.getDate(),
					data.getTrain(),
					data.getDEPBookingCode(),
					data.getARRBookingCode()});
			if(cursor != null && cursor.moveToFirst())
			{
				while(!cursor.isAfterLast())
				{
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
		}
		catch(SQLException sqlException)
		{
			sqlException.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return tmpData;
	}

	/**
	 * 由TicketID查詢TicketSeatsDetail回傳查詢的項目
	 * @param TicketID
	 * @return ArrayList<TicketSeatsDetail>
	 */
	public synchronized ArrayList<TicketSeatsDetail> selectTicketSeatsDetailByTicketID(String TicketID)
	{
		ArrayList<TicketSeatsDetail> dataList = new ArrayList<TicketSeatsDetail>();
		try 
		{
			mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
			String sql = "SELECT TicketID,GoOrBack,CarNumber,SeatNumber,CreateTime FROM TicketSeatsDetail WHERE TicketID=?";
			// TicketID is bound as a parameter, not concatenated into the SQL. An id with no seats
			// gives an empty list.
			Cursor cursor = mTrainDataBase.rawQuery(sql, new String[]{TicketID});
			if(cursor != null && cursor.moveToFirst())
			{
				while(!cursor.isAfterLast())
				{
					TicketSeatsDetail tmpData = new TicketSeatsDetail();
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
		}
		catch(SQLException sqlException)
		{
			sqlException.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return dataList;
	}
	

	/**
	 * @return area資訊
	 */
	public synchronized ArrayList<String> selectAreaName()
	{
		ArrayList<String> dataList = new ArrayList<String>();
		try 
		{
			mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
			Cursor cursor;
			// Names are ordered by Area, not by name. Index i here lines up with index i from
			// selectArea, as long as both calls read the same table contents.
			if(ACUtility.isTraditionalChineseLanguage() == true)
			{
				String sql = "SELECT ChineseName FROM StationAreaInfo ORDER BY Area ASC";
				cursor = mTrainDataBase.rawQuery(sql, null);
			}
			else
			{
				String sql = "SELECT EnglishName FROM StationAreaInfo ORDER BY Area ASC";
				cursor = mTrainDataBase.rawQuery(sql, null);
			}
			if(cursor != null && cursor.moveToFirst())
			{
				while(!cursor.isAfterLast())
				{
					String tmpData = cursor.getString(0);
					dataList.add(tmpData);
					cursor.moveToNext();
				}
			}
			cursor.close();
		}
		catch(SQLException sqlException)
		{
			sqlException.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return dataList;
	}
	/**
	 * @return area資訊
	 */
	public synchronized ArrayList<String> selectArea() 
	{		
		ArrayList<String> dataList = new ArrayList<String>();
		try
		{
			mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
			// Gives the Area keys in the same order as selectAreaName, so a position chosen in a
			// name list maps back to its key.
			String sql = "SELECT Area FROM StationAreaInfo ORDER BY Area ASC";
			Cursor cursor = mTrainDataBase.rawQuery(sql, null);
			if(cursor != null && cursor.moveToFirst())
			{
				while(!cursor.isAfterLast())
				{
					String tmpData = cursor.getString(0);
					dataList.add(tmpData);
					cursor.moveToNext();
				}
			}
			cursor.close();
		}
		catch(SQLException sqlException)
		{
			sqlException.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return dataList;
	}
	
	/**
	 * @return station資訊
	 */
	public synchronized ArrayList<String> selectStation() 
	{
		ArrayList<String> dataList = new ArrayList<String>();
		try
		{
			mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
			// Station ids are ordered as text, so "100" sorts before "20".
			String sql = "SELECT Station FROM StationInfo ORDER BY Station ASC";
			Cursor cursor = mTrainDataBase.rawQuery(sql, null);
			if(cursor != null && cursor.moveToFirst())
			{
				while(!cursor.isAfterLast())
				{
					String tmpData = cursor.getString(0);
					dataList.add(tmpData);
					cursor.moveToNext();
				}
			}
			cursor.close();
		}
		catch(SQLException sqlException)
		{
			sqlException.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return dataList;
	}

	/**
	 * @return station name資訊
	 */
	public synchronized ArrayList<String> selectStationNameOfArea(String Area) 
	{
		ArrayList<String> dataList = new ArrayList<String>();
		try
		{
			mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
			Cursor cursor;
			// The list follows StationOrder. Its indexes line up with selectStationOfArea for the
			// same Area, which uses the same ordering.
			if(ACUtility.isTraditionalChineseLanguage() == true)
			{
				String sql = "SELECT ChineseName FROM StationInfo,StationAreaMapping WHERE StationInfo.Station=StationAreaMapping.Station AND Area=? ORDER BY StationOrder ASC";
				cursor = mTrainDataBase.rawQuery(sql, new String[]{Area});
			}
			else
			{
				String sql = "SELECT EnglishName FROM StationInfo,StationAreaMapping WHERE StationInfo.Station=StationAreaMapping.Station AND Area=? ORDER BY StationOrder ASC";
				cursor = mTrainDataBase.rawQuery(sql, new String[]{Area});
			}

			if(cursor != null && cursor.moveToFirst())
			{
				while(!cursor.isAfterLast())
				{
					String tmpData = new String();								
					tmpData = cursor.getString(0);
					dataList.add(tmpData);
					cursor.moveToNext();
				}
			}
			cursor.close();
		}
		catch(SQLException sqlException)
		{
			sqlException.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return dataList;
	}
	
	/**
	 * @return station資訊
	 */
	public synchronized ArrayList<String> selectStationOfArea(String Area) 
	{
		ArrayList<String> dataList = new ArrayList<String>();
		try
		{
			mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
			// Same join and order as selectStationNameOfArea, so position i here is the id of name
			// i there.
			String sql = "SELECT StationInfo.Station FROM StationInfo,StationAreaMapping WHERE StationInfo.Station=StationAreaMapping.Station AND Area=? ORDER BY StationOrder ASC";
			Cursor cursor = mTrainDataBase.rawQuery(sql, new String[]{Area});
			if(cursor != null && cursor.moveToFirst())
			{
				while(!cursor.isAfterLast())
				{
					String tmpData = new String();								
					tmpData = cursor.getString(0);
					dataList.add(tmpData);
					cursor.moveToNext();
				}
			}
			cursor.close();				
		}
		catch(SQLException sqlException)
		{
			sqlException.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return dataList;
	}
	
	/**
	 * @return station資訊
	 */
	public synchronized String selectMainStationOfArea(String Area) 
	{
		String data = new String();		
		try
		{
			mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
			String sql = "SELECT MainStation FROM StationAreaInfo WHERE Area=?";
			Cursor cursor = mTrainDataBase.rawQuery(sql, new String[]{Area});
			if(cursor != null && cursor.moveToFirst())
			{
				while(!cursor.isAfterLast())
				{
					data = cursor.getString(0);
					cursor.moveToNext();
				}
			}
			cursor.close();
		}
		catch(SQLException sqlException)
		{
			sqlException.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * @return station name資訊
	 */
	public synchronized String selectStationByID(String Station) 
	{
		String data = new String();		
		try
		{
			mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
			Cursor cursor;
			if(ACUtility.isTraditionalChineseLanguage() == true)
			{
				String sql = "SELECT ChineseName FROM StationInfo WHERE Station=? ";
				cursor = mTrainDataBase.rawQuery(sql, new String[]{Station});
			}
			else
			{
				String sql = "SELECT EnglishName FROM StationInfo WHERE Station=? ";
				cursor = mTrainDataBase.rawQuery(sql, new String[]{Station});
			}
			
			if(cursor != null && cursor.moveToFirst())
			{
				while(!cursor.isAfterLast())
				{
					data = cursor.getString(0);
					cursor.moveToNext();
				}
			}
			cursor.close();
		}
		catch(SQLException sqlException)
		{
			sqlException.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * @return train name資訊
	 */
	public synchronized String selectTrainNameByCarClass(String name)
	{
		String TrainName = "";
		try
		{
			mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
			String sql = "SELECT ChineseName,EnglishName FROM CarClassInfo WHERE CarClass=?";
			Cursor cursor = mTrainDataBase.rawQuery(sql, new String[]{name});
			if(cursor != null && cursor.moveToFirst())
			{
				while(!cursor.isAfterLast())
				{
					
					// The language is checked on every row. Both name columns are selected so that
					// either one can be returned.
					if(ACUtility.isTraditionalChineseLanguage() == true)
					{
						TrainName = cursor.getString(0);
					}
					else
					{
						TrainName = cursor.getString(1);
					}
					
					cursor.moveToNext();
				}
			}
			cursor.close();
		}
		catch(SQLException sqlException)
		{
			sqlException.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// Returns "" when the CarClass is unknown or the query fails. If several rows match, the
		// last one wins.
		return TrainName;
	}
	
	/**
	 * @return car class資訊
	 */
	public synchronized String selectTrainCarClassByTrainId(String TrainId)
	{
		String TrainCarClass = "";
		try
		{
			mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
			String sql = "SELECT CarClass FROM TrainInfo WHERE Train =?";
			Cursor cursor = mTrainDataBase.rawQuery(sql, new String[]{TrainId});
			if(cursor != null && cursor.moveToFirst())
			{
				while(!cursor.isAfterLast())
				{
					TrainCarClass = cursor.getString(0);
					cursor.moveToNext();
				}
			}
			cursor.close();
		}
		catch(SQLException sqlException)
		{
			sqlException.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return TrainCarClass;
	}
	

	/**
	 * @return station name資訊
	 */
	public synchronized String selectMainStationNameOfArea(String Area) 
	{
		String data = new String();		
		try
		{
			mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
			Cursor cursor;
			if(ACUtility.isTraditionalChineseLanguage() == true)
			{
				String sql = "SELECT StationInfo.ChineseName FROM StationAreaInfo,StationInfo WHERE MainStation=Station AND Area=? ";
				cursor = mTrainDataBase.rawQuery(sql, new String[]{Area});
			}
			else
			{
				String sql = "SELECT StationInfo.EnglishName FROM StationAreaInfo,StationInfo WHERE MainStation=Station AND Area=? ";
				cursor = mTrainDataBase.rawQuery(sql, new String[]{Area});
			}

			if(cursor != null && cursor.moveToFirst())
			{
				while(!cursor.isAfterLast())
				{
					data = cursor.getString(0);
					cursor.moveToNext();
				}
			}
			cursor.close();
		}
		catch(SQLException sqlException)
		{
			sqlException.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return data;
	}
	/**
	 * @return TrainID,Train,CarClass,Line,LineDir,OverNightStn,Cripple,Package,Dinning,Type,Note,DEPTime
	 * ,ARRTime,StationOrder,OverNight from TrainTimeInfo and TrainInfo
	 */
	public synchronized ArrayList<TrainInfo_AllDataItem> selectTrainOfStation(String Station,
			int LineDir,String DateyyyyMMdd, String TimeHHmmss,int IsExpress)
	{
		ArrayList<TrainInfo_AllDataItem> dataList = new ArrayList<TrainInfo_AllDataItem>();
		try
		{
			mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
			Cursor cursor;
			// IsExpress == 2 drops the IsExpress filter and keeps any CarClass listed in
			// CarClassInfo. It also filters on DEPTime instead of ARRTime. Any other value is
			// bound as the IsExpress column value and filters on ARRTime.
			if(IsExpress == 2)
			{
				String sql = "SELECT TrainInfo.TrainID,Train,CarClass,Line,OverNightStn,Cripple,"
						+"Package,Dinning,Type,Note,DEPTime,ARRTime,StationOrder,OverNight"
						+" FROM TrainTimeInfo,TrainInfo WHERE TrainInfo.TrainID=TrainTimeInfo.TrainID AND CarClass in (SELECT CarClass FROM CarClassInfo)"
						+" AND TrainInfo.TrainID in (SELECT TrainID FROM TrainDateInfo WHERE TrainDate=?)"
						+" AND Station=?  AND LineDir=? AND DEPTime>?"
						+" ORDER BY ARRTime";

				// The bind order must match the placeholder order: date, station, direction, time.
				// LineDir and IsExpress are bound as their decimal strings.
				cursor = mTrainDataBase.rawQuery(sql, new String[]{DateyyyyMMdd,Station,String.valueOf(LineDir),TimeHHmmss});		
			}
			else
			{
				String sql = "SELECT TrainInfo.TrainID,Train,CarClass,Line,OverNightStn,Cripple,"
						+"Package,Dinning,Type,Note,DEPTime,ARRTime,StationOrder,OverNight"
						+" FROM TrainTimeInfo,TrainInfo WHERE TrainInfo.TrainID=TrainTimeInfo.TrainID AND CarClass in (SELECT CarClass FROM CarClassInfo WHERE IsExpress=?)"
						+" AND TrainInfo.TrainID in (SELECT TrainID FROM TrainDateInfo WHERE TrainDate=?)"
						+" AND Station=?  AND LineDir=? AND ARRTime>?"
						+" ORDER BY ARRTime";

				// IsExpress comes first here because its placeholder sits in the first subquery.
				cursor = mTrainDataBase.rawQuery(sql, new String[]{String.valueOf(IsExpress),DateyyyyMMdd,Station,String.valueOf(LineDir),TimeHHmmss});		
			}	

			// No matching trains returns an empty list. So does a query failure, because the
			// exception is caught below.
			if(cursor.moveToFirst())
			{
				while(!cursor.isAfterLast())
				{
					TrainInfo_AllDataItem tmpData = new TrainInfo_AllDataItem();
					tmpData.setTrainID(cursor.getString(0));
					tmpData.setTrain(cursor.getString(1));
					tmpData.setCarClass(cursor.getString(2));
					tmpData.setLine(cursor.getInt(3));
					// LineDir and Station are not selected columns. They are copied from the
					// arguments, so every item carries the values that were asked for.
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
					// The returned items keep the IsExpress value the caller passed, including 2.
					tmpData.setIsExpress(IsExpress);
					dataList.add(tmpData);
					cursor.moveToNext();
				}				
			}
			cursor.close();
		}
		catch(SQLException sqlException)
		{
			sqlException.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return dataList;
	}

	/**
	 * 依車次及日期查詢TrainTimeInfo and TrainInfo,將TrainID,Train,CarClass,Line,LineDir,OverNightStn,Cripple,
	 * Package,Dinning,Type,Note,DEPTime,ARRTime,StationOrder,OverNight填入tmpData
	 */
	public synchronized void selectTrainByTrain(TrainInfo_AllDataItem tmpData,String DateyyyyMMdd)
	{
		try
		{
			mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
			String sql = "SELECT TrainInfo.TrainID,Train,CarClass,Line,LineDir,OverNightStn,Cripple,"
					+"Package,Dinning,Type,Note,DEPTime,ARRTime,StationOrder,OverNight"
					+" FROM TrainTimeInfo,TrainInfo WHERE TrainInfo.TrainID=TrainTimeInfo.TrainID AND Train=?"
					+" AND TrainInfo.TrainID in (SELECT TrainID FROM TrainDateInfo WHERE TrainDate=?)"
					+" ORDER BY CreateTime DESC LIMIT 0,1";

			// tmpData.getTrain() is read for the bind before setTrain below overwrites it with the
			// stored value.
			Cursor cursor = mTrainDataBase.rawQuery(sql, new String[]{tmpData.getTrain(),DateyyyyMMdd});			
			if(cursor.moveToFirst())
			{
				tmpData.setTrainID(cursor.getString(0));
				tmpData.setTrain(cursor.getString(1));
				tmpData.setCarClass(cursor.getString(2));
				tmpData.setLine(cursor.getInt(3));
				// Unlike selectTrainOfStation, LineDir here is read from the row, so the result
				// can differ from any direction the caller had set.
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
		}
		catch(SQLException sqlException)
		{
			sqlException.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

    public synchronized void selectTrainByTrainOnlyOne(TrainInfo_AllDataItem tmpData) {

        try {
            // Every method reopens the database with the same key and shares the field.
            // synchronized keeps the methods from interleaving on it.
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);

            // Only today's date is used here, whatever date the item was built for. The newest
            // TrainID by CreateTime wins when several versions run today.
            Cursor mCursor = mTrainDataBase.rawQuery("SELECT TrainInfo.TrainID,Train,CarClass,Line,LineDir,OverNightStn,Cripple,Package,Dinning,Type,Note,DEPTime,ARRTime,StationOrder,OverNight" +
                            " FROM TrainTimeInfo,TrainInfo" +
                            " WHERE TrainInfo.TrainID=TrainTimeInfo.TrainID AND Train=? AND TrainInfo.TrainID in (SELECT TrainID FROM TrainDateInfo WHERE TrainDate=?) ORDER BY CreateTime DESC LIMIT 0,1",
                    new String[]{tmpData.getTrain(), ACUtility.getNowDateyyyyMMdd()});

            // If nothing matches, tmpData keeps its earlier values, including the Train it was
            // queried by.
            if (mCursor.moveToFirst()) {
                tmpData.setTrainID(mCursor.getString(0));
                tmpData.setTrain(mCursor.getString(1));
                tmpData.setCarClass(mCursor.getString(2));
                tmpData.setLine(mCursor.getInt(3));
                tmpData.setLineDir(mCursor.getInt(4));
                tmpData.setOverNightStn(mCursor.getString(5));
                tmpData.setCripple(mCursor.getInt(6));
                tmpData.setPackage(mCursor.getInt(7));
                tmpData.setDinning(mCursor.getInt(8));
                tmpData.setType(mCursor.getInt(9));
                tmpData.setNote(mCursor.getString(10));
                tmpData.setDEPTime(mCursor.getString(11));
                tmpData.setARRTime(mCursor.getString(12));
                tmpData.setStationOrder(mCursor.getInt(13));
                tmpData.setOverNight(mCursor.getInt(14));
                mCursor.moveToNext();
            }
            // The cursor is closed only on the normal path. If an exception is thrown before this
            // line, the cursor is left open.
            mCursor.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same query as selectTrainByTrainOnlyOne, but for a caller-given date in yyyyMMdd form. It
     * returns a new item instead of filling one in.
     */
    public synchronized TrainInfo_AllDataItem selectTrainByTrain(String Train, String DateyyyyMMdd) {

        TrainInfo_AllDataItem tmpData = new TrainInfo_AllDataItem();
        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);
            Cursor mCursor = mTrainDataBase.rawQuery("SELECT TrainInfo.TrainID,Train,CarClass,Line,LineDir,OverNightStn,Cripple,Package,Dinning,Type,Note,DEPTime,ARRTime,StationOrder,OverNight" +
                            " FROM TrainTimeInfo,TrainInfo" +
                            " WHERE TrainInfo.TrainID=TrainTimeInfo.TrainID AND Train=? AND TrainInfo.TrainID in (SELECT TrainID FROM TrainDateInfo WHERE TrainDate=?) ORDER BY CreateTime DESC LIMIT 0,1",
                    new String[]{Train, DateyyyyMMdd});

            // If nothing matches, an empty item is still returned rather than null, so callers
            // cannot tell a miss from an empty record.
            if (mCursor.moveToFirst()) {
                tmpData.setTrainID(mCursor.getString(0));
                tmpData.setTrain(mCursor.getString(1));
                tmpData.setCarClass(mCursor.getString(2));
                tmpData.setLine(mCursor.getInt(3));
                tmpData.setLineDir(mCursor.getInt(4));
                tmpData.setOverNightStn(mCursor.getString(5));
                tmpData.setCripple(mCursor.getInt(6));
                tmpData.setPackage(mCursor.getInt(7));
                tmpData.setDinning(mCursor.getInt(8));
                tmpData.setType(mCursor.getInt(9));
                tmpData.setNote(mCursor.getString(10));
                tmpData.setDEPTime(mCursor.getString(11));
                tmpData.setARRTime(mCursor.getString(12));
                tmpData.setStationOrder(mCursor.getInt(13));
                tmpData.setOverNight(mCursor.getInt(14));

                mCursor.moveToNext();
            }
            mCursor.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tmpData;
    }

    /**
     * Appends rows to the item's station, arrival and departure lists without clearing them, so
     * calling it twice duplicates the stops. Names are Chinese or English depending on the device
     * language.
     */
    public synchronized void selectTrainProcessStation(TrainInfo_AllDataItem trainInfo_AllData, String TrainDate) {

        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);
            Cursor mCursor = null;
            if (ACUtility.isTraditionalChineseLanguage()) {
                mCursor = mTrainDataBase.rawQuery("SELECT ChineseName,ARRTime,DEPTime FROM TrainTimeInfo," +
                                "StationInfo WHERE TrainTimeInfo.Station=StationInfo.Station AND " +
                                "TrainID in (Select TrainID From TrainInfo " +
                                "WHERE Train=?) AND TrainID in (Select TrainID From TrainDateInfo " +
                                "WHERE TrainDate=?)  ORDER BY StationOrder",
                        new String[]{trainInfo_AllData.getTrain(), TrainDate});
            } else {
                mCursor = mTrainDataBase.rawQuery("SELECT EnglishName,ARRTime,DEPTime FROM TrainTimeInfo," +
                                "StationInfo WHERE TrainTimeInfo.Station=StationInfo.Station AND " +
                                "TrainID in (Select TrainID From TrainInfo " +
                                "WHERE Train=?) AND TrainID in (Select TrainID From TrainDateInfo " +
                                "WHERE TrainDate=?)  ORDER BY StationOrder",
                        new String[]{trainInfo_AllData.getTrain(), TrainDate});
            }

            if (mCursor != null) {
                if (mCursor.moveToFirst()) {
                    while (!mCursor.isAfterLast()) {
                        // The three lists stay index-aligned: entry i of each list describes the
                        // same stop.
                        trainInfo_AllData.getStationList().add(mCursor.getString(0));
                        trainInfo_AllData.getStationARRTimeList().add(mCursor.getString(1));
                        trainInfo_AllData.getStationDEPTimeList().add(mCursor.getString(2));
                        mCursor.moveToNext();
                    }
                }
            }
            // mCursor is never null here because both branches assign it, so the null check above
            // never skips this close.
            mCursor.close();

        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查詢車次經過車站（以車號查詢）
     *
     * @param trainInfo_AllData
     * @param time
     */
    public synchronized void selectTrainsProcessStation(TrainInfo_AllDataItem trainInfo_AllData, String time) {

        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);
            Cursor mCursor = mTrainDataBase.rawQuery("SELECT Station,ARRTime,DEPTime FROM TrainTimeInfo WHERE " +
                            "TrainID = (Select TrainID From TrainDateInfo " +
                            "WHERE Train=?)  ORDER BY StationOrder",
                    new String[]{trainInfo_AllData.getTrain()});

            if (mCursor != null) {
                if (mCursor.moveToFirst()) {
                    while (!mCursor.isAfterLast()) {
                        trainInfo_AllData.getStationList().add(mCursor.getString(0));
                        trainInfo_AllData.getStationARRTimeList().add(mCursor.getString(1));
                        trainInfo_AllData.getStationDEPTimeList().add(mCursor.getString(2));
                        mCursor.moveToNext();
                    }
                }
            }
            mCursor.close();

        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查詢車次經過車站（以車次ID查詢）
     *
     * @param trainInfo_AllData
     */
    public synchronized void selectTrainProcessStation(TrainInfo_AllDataItem trainInfo_AllData) {

        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);
            Cursor mCursor = null;
            if (ACUtility.isTraditionalChineseLanguage()) {
                mCursor = mTrainDataBase.rawQuery("SELECT ChineseName,ARRTime,DEPTime FROM TrainTimeInfo," +
                                "StationInfo WHERE TrainTimeInfo.Station=StationInfo.Station AND " +
                                "TrainID = ? ORDER BY StationOrder",
                        new String[]{trainInfo_AllData.getTrainID()});
            } else {
                mCursor = mTrainDataBase.rawQuery("SELECT EnglishName,ARRTime,DEPTime FROM TrainTimeInfo," +
                                "StationInfo WHERE TrainTimeInfo.Station=StationInfo.Station AND " +
                                "TrainID = ? ORDER BY StationOrder",
                        new String[]{trainInfo_AllData.getTrainID()});
            }

            if (mCursor != null) {
                if (mCursor.moveToFirst()) {
                    while (!mCursor.isAfterLast()) {
                        trainInfo_AllData.getStationList().add(mCursor.getString(0));
                        trainInfo_AllData.getStationARRTimeList().add(mCursor.getString(1));
                        trainInfo_AllData.getStationDEPTimeList().add(mCursor.getString(2));
                        mCursor.moveToNext();
                    }
                }
            }
            mCursor.close();

        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 查詢車次經過車站（以車次ID查詢）
     *
     * @param trainInfo_AllData
     */
    public synchronized void selectTrainsIDProcessStation(TrainInfo_AllDataItem trainInfo_AllData) {

        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);
            Cursor mCursor = mTrainDataBase.rawQuery("SELECT Station,ARRTime,DEPTime FROM " +
                            "TrainTimeInfo WHERE " +
                            "TrainID = ? ORDER BY StationOrder",
                    new String[]{trainInfo_AllData.getTrainID()});

            if (mCursor != null) {
                if (mCursor.moveToFirst()) {
                    while (!mCursor.isAfterLast()) {
                        trainInfo_AllData.getStationList().add(mCursor.getString(0));
                        trainInfo_AllData.getStationARRTimeList().add(mCursor.getString(1));
                        trainInfo_AllData.getStationDEPTimeList().add(mCursor.getString(2));
                        mCursor.moveToNext();
                    }
                }
            }
            mCursor.close();

        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When several TrainInfo rows share the train number, the last row read wins. An empty string
     * means no match.
     */
    public synchronized String selectTrainTypeByTrain(String Train) {

        String data = new String();
        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);
            Cursor mCursor = mTrainDataBase.rawQuery("SELECT CarClass FROM TrainInfo WHERE Train=?", new String[]{Train});
            if (mCursor != null) {
                if (mCursor.moveToFirst()) {
                    while (!mCursor.isAfterLast()) {
                        data = mCursor.getString(0);
                        mCursor.moveToNext();
                    }
                }
            }
            // close
            mCursor.close();


        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Despite the parameter name, the value is matched against Train. When several rows match, the
     * fields of the last row read win.
     */
    public synchronized TrainInfo selectTrainInfoTypeByTrain(String TrainID) {

        TrainInfo tmpData = new TrainInfo();
        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);
            Cursor mCursor = mTrainDataBase.rawQuery("SELECT TrainID,TrainVersion,CreateTime,Train,CarClass,Route,Line,LineDir,OverNightStn,Cripple,Package,Dinning,Type,Note" +
                    " FROM TrainInfo WHERE Train=?", new String[]{TrainID});
            if (mCursor != null) {
                if (mCursor.moveToFirst()) {
                    while (!mCursor.isAfterLast()) {
                        tmpData.setTrainID(mCursor.getString(0));
                        tmpData.setTrainVersion(mCursor.getInt(1));
                        tmpData.setCreateTime(mCursor.getString(2));
                        tmpData.setTrain(mCursor.getString(3));
                        tmpData.setCarClass(mCursor.getString(4));
                        tmpData.setRoute(mCursor.getString(5));
                        tmpData.setLine(mCursor.getInt(6));
                        tmpData.setLineDir(mCursor.getInt(7));
                        tmpData.setOverNightStn(mCursor.getString(8));
                        tmpData.setCripple(mCursor.getInt(9));
                        tmpData.setPackage(mCursor.getInt(10));
                        tmpData.setDinning(mCursor.getInt(11));
                        tmpData.setType(mCursor.getInt(12));
                        tmpData.setNote(mCursor.getString(13));

                        mCursor.moveToNext();
                    }
                }
            }
            // close
            mCursor.close();


        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tmpData;
    }

    /**
     * Returns the IsExpress value of the last matching row, or 0 when there is none, so 0 also
     * means not found.
     */
    public synchronized int selectTrainIsExpressByTrain(String Train) {

        int data = 0;
        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);
            Cursor mCursor = mTrainDataBase.rawQuery("SELECT IsExpress From CarClassInfo WHERE CarClass in " +
                            "(SELECT CarClass FROM TrainInfo WHERE Train=?)",
                    new String[]{Train});
            if (mCursor != null) {
                if (mCursor.moveToFirst()) {
                    while (!mCursor.isAfterLast()) {
                        data = mCursor.getInt(0);
                        mCursor.moveToNext();
                    }
                }
            }
            // close
            mCursor.close();


        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }


    public synchronized double selectDistanceByTwoStation(String StationFrom, String StationTo) {

        double distance = 0D;
        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);
            // Both stations are accepted on either side, so the pair matches in both directions.
            // It also matches rows whose from and to are the same station. Sorting ascending means
            // the smallest matching distance is taken.
            Cursor mCursor = mTrainDataBase.rawQuery("SELECT Distance FROM StationSpacing WHERE " +
                    "FromStation IN (?,?) AND ToStation IN (?,?) ORDER BY Distance ASC",
                    new String[]{StationFrom, StationTo, StationFrom, StationTo});
            if (mCursor != null) {
                if (mCursor.moveToFirst()) {
                    // Only the first row is read. If no row matches, the distance stays 0.
                    distance = mCursor.getDouble(0);
                }
            }
            // close
            mCursor.close();

        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return distance;
    }

    public synchronized float selectFarerateByTrainType(String TrainType) {

        float data = 0;
        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);
            Cursor mCursor = mTrainDataBase.rawQuery("SELECT FareRate From CarClassInfo WHERE TrainType=?",
                    new String[]{TrainType});
            if (mCursor != null) {
                if (mCursor.moveToFirst()) {
                    // FareRate is read as text and parsed. A value that is not a number throws,
                    // which is caught below, and the rate stays 0.
                    data = Float.valueOf(mCursor.getString(0));
                    mCursor.moveToNext();
                }
            }
            // close
            mCursor.close();


        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public synchronized ArrayList<Integer> selectFareByTwoStation(String StationFrom, String StationTo) {

        float distance = (float) selectDistanceByTwoStation(StationFrom, StationTo);

        return getFareList(distance);
    }

    public synchronized ArrayList<Integer> getFareList(float distance) {

        ArrayList<Float> fareList = new ArrayList<>();
        ArrayList<Integer> fareFinalList = new ArrayList<>();

        // Distances under 10 are billed as 10, so every fare in the list is at least ten times its
        // rate; a distance of 0 from a missing station pair also lands here.
        if (distance < 10) {
            distance = 10;
        }
        // The list order is fixed by these four calls: train types "4", "3", "2", then "0".
        // Callers read fares by index, so reordering these lines changes which fare they get.
        fareList.add(selectFarerateByTrainType("4"));
        fareList.add(selectFarerateByTrainType("3"));
        fareList.add(selectFarerateByTrainType("2"));
        fareList.add(selectFarerateByTrainType("0"));

        for (int i = 0; i < fareList.size(); i++) {
            // Each fare is the rate times the distance, rounded to the nearest integer. For
            // example, a rate of 2.27 over 35.4 gives 80.358, which rounds to 80. An unknown type
            // has rate 0 and so a fare of 0.
            fareFinalList.add(Math.round(fareList.get(i) * distance));
        }
        return fareFinalList;
    }

    /**
     * Returns an empty string when the station is unknown or the query fails.
     */
    public synchronized String selectStationLocation(String Statoin) {

        String data = new String();
        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);
            Cursor mCursor = mTrainDataBase.rawQuery("SELECT Location FROM StationInfo WHERE Station=?", new String[]{Statoin});
            if (mCursor != null) {
                if (mCursor.moveToFirst()) {
                    data = mCursor.getString(0);
                    mCursor.moveToNext();
                }
            }
            // close
            mCursor.close();


        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public synchronized ArrayList<TCBuyTicketDataInformation> selectBuyTicketDataInfo(String depStation, String arrStation, String date, String time, int isExpress) {
        ArrayList<TCBuyTicketDataInformation> dataList = new ArrayList<>();
        // The time is converted to HHmmss before the query, because the SQL compares DEPTime as a
        // string.
        ArrayList<TrainInfo> trainInfoList = selectAllBuyTicketInfoStep1(depStation, arrStation, date, ACUtility.convertTimeToHHmmss(time), isExpress);
        for (TrainInfo tmpData : trainInfoList) {
            TCBuyTicketDataInformation data = new TCBuyTicketDataInformation();

            TrainTimeInfo trainTimeInfo1 = selectTrainTimeInfoByStationAndTrainId(depStation, tmpData.getTrainID());
            TrainTimeInfo trainTimeInfo2 = selectTrainTimeInfoByStationAndTrainId(arrStation, tmpData.getTrainID());

            ArrayList<TrainTimeInfo> trainTimeInfoList = selectAllTrainTimeInfoByTrainID(tmpData.getTrainID());

            // A train with no timetable rows is skipped entirely. The first row gives the train's
            // origin and the last row gives its terminus.
            if (trainTimeInfoList.size() > 0) {
                data.setTrainDepStation(trainTimeInfoList.get(0).getStation());
                data.setTrainArrStation(trainTimeInfoList.get(trainTimeInfoList.size() - 1).getStation());
                data.setTrainDepStationName(selectStationByID(data.getTrainDepStation()));
                data.setTrainArrStationName(selectStationByID(data.getTrainArrStation()));
                data.setTrainDepStationTime(trainTimeInfoList.get(0).getDEPTime());
                data.setTrainArrStationTime(trainTimeInfoList.get(trainTimeInfoList.size() - 1).getARRTime());
                data.setTrainInfoData(tmpData);
                data.setTrainTimeInfoData(depStation, arrStation, trainTimeInfo1, trainTimeInfo2);
                CarClassInfo carClassInfo = selectCarClassInfo(tmpData.getCarClass());

                data.setCarClassInfoData(carClassInfo);

                data.setDate(date);
                data.setDEPStationName(selectStationByID(depStation));
                data.setARRStationName(selectStationByID(arrStation));

                // four-digit trains numbered 26xx use the direct station distance
                if (tmpData.getTrain().startsWith("26") && tmpData.getTrain().length() == 4) {
                    data.setDistance(selectDistanceByTwoStation(depStation, arrStation));
                } else {
                    data.setDistance(selectDistanceByTwoStationAndLineDir(depStation, arrStation, tmpData.getLineDir()));
                }

                // caculate() runs after the distance, both TrainTimeInfo records and the car class
                // are set; moving it earlier would compute from unset fields.
                data.caculate();
                data.setDEPBookingCode(selectStationInfoBookingCode(depStation));
                data.setARRBookingCode(selectStationInfoBookingCode(arrStation));


                // Trains whose car class has no CarClassInfo row are dropped from the result. They
                // are still fully built and priced before this check.
                if (!TextUtils.isEmpty(carClassInfo.getCarClass())) {
                    dataList.add(data);
                }
            }
        }
        return dataList;
    }

    /**
     * Finds trains that run on the date, leave depStation at or after the given time, and reach
     * arrStation later in their stop order. The time is compared as text, so it must be in HHmmss
     * form.
     */
    private synchronized ArrayList<TrainInfo> selectAllBuyTicketInfoStep1(String depStation, String arrStation, String date, String time, int isExpress) {

        ArrayList<TrainInfo> dataList = new ArrayList<>();

        String sqlString = "SELECT TrainID,TrainVersion,CreateTime,Train,CarClass,Route,Line,LineDir,OverNightStn,Cripple,Package,Dinning,Type,Note " +
                "FROM TrainInfo WHERE TrainID IN " +
                "(SELECT D.TrainID FROM (SELECT TrainID, StationOrder FROM TrainTimeInfo WHERE " +
                "TrainID IN( SELECT TrainID FROM TrainDateInfo WHERE TrainDate=?) AND Station=? AND DEPTime >= ?) AS D, " +
                "(SELECT TrainID, StationOrder FROM TrainTimeInfo WHERE " +
                "TrainID IN( SELECT TrainID FROM TrainDateInfo WHERE TrainDate=? ) AND Station=?) AS R " +
                "WHERE D.TrainID=R.TrainID AND D.StationOrder < R.StationOrder) ";
        String[] values;
        // A flag of 0 or 1 keeps only car classes with that IsExpress value. Any other value
        // returns every car class. The extra placeholder is appended last to match its position in
        // the SQL.
        if (isExpress == 0 || isExpress == 1) {
            sqlString += " AND CarClass IN (SELECT CarClass FROM CarClassInfo WHERE IsExpress=?)";
            values = new String[]{date, depStation, time, date, arrStation, String.valueOf(isExpress)};
        } else {
            values = new String[]{date, depStation, time, date, arrStation};
        }

        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);
            Cursor mCursor = mTrainDataBase.rawQuery(sqlString, values);
            if (mCursor != null) {
                if (mCursor.moveToFirst()) {
                    while (!mCursor.isAfterLast()) {
                        TrainInfo tmpData = new TrainInfo();
                        // load
                        tmpData.setTrainID(mCursor.getString(0));
                        tmpData.setTrainVersion(mCursor.getInt(1));
                        tmpData.setCreateTime(mCursor.getString(2));
                        tmpData.setTrain(mCursor.getString(3));
                        tmpData.setCarClass(mCursor.getString(4));
                        tmpData.setRoute(mCursor.getString(5));
                        tmpData.setLine(mCursor.getInt(6));
                        tmpData.setLineDir(mCursor.getInt(7));
                        tmpData.setOverNightStn(mCursor.getString(8));
                        tmpData.setCripple(mCursor.getInt(9));
                        tmpData.setPackage(mCursor.getInt(10));
                        tmpData.setDinning(mCursor.getInt(11));
                        tmpData.setType(mCursor.getInt(12));
                        tmpData.setNote(mCursor.getString(13));
                        dataList.add(tmpData);
                        mCursor.moveToNext();
                    }
                }
            }
            mCursor.close();

        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataList;
    }

    public synchronized TrainTimeInfo selectTrainTimeInfoByStationAndTrainId(String station, String trainID) {

        TrainTimeInfo tmpData = new TrainTimeInfo();
        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);
            Cursor mCursor = mTrainDataBase.rawQuery("SELECT TrainID,Station,DEPTime,ARRTime,StationOrder,Route,OverNight" +
                            " FROM TrainTimeInfo WHERE Station=? AND TrainID=? ",
                    new String[]{station, trainID});
            if (mCursor != null) {
                // Only the first row for the station on this train is used. On a miss, an empty
                // TrainTimeInfo is returned rather than null.
                if (mCursor.moveToFirst() && !mCursor.isAfterLast()) {
                    // load
                    tmpData.setTrainID(mCursor.getString(0));
                    tmpData.setStation(mCursor.getString(1));
                    tmpData.setDEPTime(mCursor.getString(2));
                    tmpData.setARRTime(mCursor.getString(3));
                    tmpData.setStationOrder(mCursor.getInt(4));
                    tmpData.setRoute(mCursor.getString(5));
                    tmpData.setOverNight(mCursor.getInt(6));
                }
            }
            mCursor.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tmpData;
    }

    /**
     * Returns a fresh CarClassInfo with default fields when the class is unknown or the query
     * fails; callers cannot tell "not found" from an error.
     */
    public synchronized CarClassInfo selectCarClassInfo(String trainCarCLass) {
        CarClassInfo tmpData = new CarClassInfo();
        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);
            String sqlString = "SELECT CarClass,ChineseName,EnglishName,HasDeskSeat,IsExpress,TrainType,FareRate,CreateTime "
                    + "FROM CarClassInfo WHERE CarClass=?";
            Cursor cursor = mTrainDataBase.rawQuery(sqlString, new String[]{trainCarCLass});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    if (!cursor.isAfterLast()) {
                        tmpData.setCarClass(cursor.getString(0));
                        tmpData.setChineseName(cursor.getString(1));
                        tmpData.setEnglishName(cursor.getString(2));
                        tmpData.setHasDeskSeat(cursor.getInt(3));
                        tmpData.setIsExpress(cursor.getInt(4));
                        tmpData.setTrainType(cursor.getInt(5));
                        tmpData.setFareRate(cursor.getFloat(6));
                        tmpData.setCreateTime(cursor.getString(7));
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

    /**
     * Rows come back ordered by StationOrder, so the list follows the train's stops in sequence.
     * An unknown TrainID or a query error gives an empty list.
     */
    public synchronized ArrayList<TrainTimeInfo> selectAllTrainTimeInfoByTrainID(String searchTrainID) {
        ArrayList<TrainTimeInfo> dataList = new ArrayList<TrainTimeInfo>();
        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);
            String sqlString = "SELECT TrainID,Station,DEPTime,ARRTime,StationOrder,Route,OverNight FROM TrainTimeInfo "
                    + "WHERE TrainID=? " + "ORDER BY StationOrder";
            Cursor cursor = mTrainDataBase.rawQuery(sqlString, new String[]{searchTrainID});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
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
     * Stations in an area are returned in StationOrder ascending order; an unknown area gives an
     * empty list.
     */
    public synchronized ArrayList<String> selectStationFromStationAreaMapping(String searchArea) {
        ArrayList<String> dataList = new ArrayList<String>();
        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);
            String sqlString = "SELECT Station From StationAreaMapping "
                    + "WHERE Area=? ORDER BY  StationOrder ASC";
            Cursor cursor = mTrainDataBase.rawQuery(sqlString, new String[]{searchArea});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        dataList.add(cursor.getString(0));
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
     * If a station appears in more than one area, the loop overwrites the fields on each row, so
     * the result holds the last row returned. No match yields an empty StationAreaMapping.
     */
    public synchronized StationAreaMapping selectStationFromStationAraMappingByStation(
            String searchSattion) {
        StationAreaMapping data = new StationAreaMapping();
        // Unlike the methods above, this one has no try/catch, so a database error propagates to
        // the caller.
        mTrainDataBase = getReadableDatabase(mSQLCipherKey);
        String sqlString = "SELECT Area,Station,StationOrder,CreateTime From StationAreaMapping "
                + "WHERE Station=? ";
        Cursor cursor = mTrainDataBase.rawQuery(sqlString, new String[]{searchSattion});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    data.setArea(cursor.getString(0));
                    data.setStation(cursor.getString(1));
                    data.setStationOrder(cursor.getInt(2));
                    data.setCreateTime(cursor.getString(3));
                    cursor.moveToNext();
                }
            }
        }
        cursor.close();
        return data;
    }

    /**
     * COUNT(*) always yields exactly one row, so the loop sets the total once; an empty table
     * gives 0.
     */
    public synchronized int selectDiscountRatesCount() {
        int totalCount = 0;
        mTrainDataBase = getReadableDatabase(mSQLCipherKey);
        String sqlString = "SELECT COUNT(*) FROM DiscountFares";
        Cursor cursor = mTrainDataBase.rawQuery(sqlString, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    totalCount = cursor.getInt(0);
                    cursor.moveToNext();
                }
            }
        }
        cursor.close();
        return totalCount;
    }

    /**
     * If the area has several rows, the last row's value is returned; no row gives 0.
     */
    public synchronized int selectIsSubline(String searchArea) {
        int isSubline = 0;
        mTrainDataBase = getReadableDatabase(mSQLCipherKey);
        String sqlString = "SELECT IsSubline FROM StationAreaInfo WHERE Area=?";
        Cursor cursor = mTrainDataBase.rawQuery(sqlString, new String[]{searchArea});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    isSubline = cursor.getInt(0);
                    cursor.moveToNext();
                }
            }
        }
        cursor.close();
        return isSubline;
    }

    /**
     * Returns true once the statement runs, even if no row has the given TicketID, since execSQL
     * reports no affected-row count.
     */
    public synchronized boolean updataTicketOrderLog(TicketOrderLog data) {
        boolean isSuccess = false;
        try {
            mTrainDataBase = getWritableDatabase(mSQLCipherKey);
            String sqlString = "UPDATE TicketOrderLog SET OrderNo=?,TotalPrice=?,CreditCardNumber=?,AuthCode=?,UpdateTime=?,CreateTime=? WHERE TicketID=?";
            mTrainDataBase.execSQL(sqlString, new Object[]{data.getOrderNo(), data.getTotalPrice(),
                    data.getCreditCardNumber(), data.getAuthCode(), data.getUpdateTime(),
                    data.getCreateTime(), data.getTicketID()});
            isSuccess = true;
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    public synchronized TrainTimeInfo selectTrainTimeInfoByStationAndTrain(String searchStation,
                                                                           String searchTrain) {
        TrainTimeInfo tmpData = new TrainTimeInfo();
        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);
            // The train number is resolved to TrainIDs through TrainInfo, so one Train value can
            // match several TrainIDs. Only the first matching row is copied into the result.
            String sqlString = "SELECT TrainID,Station,DEPTime,ARRTime,StationOrder,Route,OverNight FROM TrainTimeInfo "
                    + "WHERE TrainID IN( SELECT TrainID FROM TrainInfo WHERE Train=? ) AND Station=? ";
            Cursor cursor = mTrainDataBase.rawQuery(sqlString, new String[]{searchTrain, searchStation});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Only the first row is read. When nothing matches, the caller gets a fresh
                    // TrainTimeInfo with its default fields, not null.
                    if (!cursor.isAfterLast()) {
                        tmpData.setTrainID(cursor.getString(0));
                        tmpData.setStation(cursor.getString(1));
                        tmpData.setDEPTime(cursor.getString(2));
                        tmpData.setARRTime(cursor.getString(3));
                        tmpData.setStationOrder(cursor.getInt(4));
                        tmpData.setRoute(cursor.getString(5));
                        tmpData.setOverNight(cursor.getInt(6));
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

    /**
     * LIMIT 0,1 stops after the first match, because only existence is needed.
     */
    public synchronized boolean isHasTicketHistoryDataByID(String ticketID) {
        boolean isHasData = false;
        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);
            String sqlString = "SELECT TicketID FROM TicketHistory WHERE TicketID =? LIMIT 0,1";
            Cursor cursor = mTrainDataBase.rawQuery(sqlString, new String[]{ticketID});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    if (!cursor.isAfterLast()) {
                        isHasData = true;
                    }
                }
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
     * INSERT OR REPLACE overwrites any existing history entry that has the same key, so saving a
     * ticket again updates it in place.
     */
    public synchronized boolean insertTicketHistory(TicketHistoryData data) {
        boolean isSuccess = false;
        try {
            mTrainDataBase = getWritableDatabase(mSQLCipherKey);
            String sqlString = "INSERT OR REPLACE INTO TicketHistory "
                    + "(TicketID,PersonID,FromStation,ToStation,"
                    + "DepartureStationDEPTime,DepartureStationARRTime,DepartureComputerCode,DepartureDate,"
                    + "DepartureTrain,DepartureNormalSeatCount,DepartureDeskSeatCount,DepartureIsCancel,"
                    + "DepartureBuyDueTime,ReturnStationDEPTime,ReturnStationARRTime,ReturnComputerCode,"
                    + "ReturnDate,ReturnTrain,ReturnNormalSeatCount,ReturnDeskSeatCount,"
                    + "ReturnIsCancel,ReturnBuyDueTime,PaymentStatus,SeatStatus,UpdateTime,CreateTime,DepartureCarClass,ReturnCarClass,OrderChannel,OrderType,InSameCar)"
                    + "VALUES(?,?,?,?,"
                    + "?,?,?,?,"
                    + "?,?,?,?,"
                    + "?,?,?,?,"
                    + "?,?,?,?,"
                    + "?,?,?,?,?,?,?,?,?,?,?)";
            mTrainDataBase.execSQL(sqlString, new Object[]{data.getTicketID(), data.getPersonID(),
                    data.getFromStation(), data.getToStation(), data.getDepartureStationDEPTime(),
                    data.getDepartureStationARRTime(), data.getDepartureComputerCode(),
                    data.getDepartureDate(), data.getDepartureTrain(),
                    data.getDepartureNormalSeatCount(), data.getDepartureDeskSeatCount(),
                    data.getDepartureIsCancel(), data.getDepartureBuyDueTime(),
                    data.getReturnStationDEPTime(), data.getReturnStationARRTime(),
                    data.getReturnComputerCode(), data.getReturnDate(), data.getReturnTrain(),
                    data.getReturnNormalSeatCount(), data.getReturnDeskSeatCount(),
                    data.getReturnIsCancel(), data.getReturnBuyDueTime(), data.getPaymentStatus(),
                    data.getSeatStatus(), data.getUpdateTime(), data.getCreateTime(),
                    data.getDepartureCarClass(), data.getReturnCarClass(),
                    data.getOrderChannel(), data.getOrderType(), data.getInSameCar()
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
     * Counts TicketPerson rows whose PersonID equals the argument. The parameter is named ticketID
     * but is bound to PersonID.
     */
    public synchronized int selectTicketPersionCount(String ticketID) {
        int totalCount = 0;
        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);
            String sqlString = "SELECT COUNT(*) FROM TicketPerson WHERE PersonID=?";
            Cursor cursor = mTrainDataBase.rawQuery(sqlString, new String[]{ticketID});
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
     * A person with an existing key is replaced, so this doubles as an update.
     */
    public synchronized boolean insertTicketPerson(TicketPerson data) {
        boolean isSuccess = false;
        try {
            mTrainDataBase = getWritableDatabase(mSQLCipherKey);
            String sqlString = "INSERT OR REPLACE INTO  TicketPerson "
                    + "(PersonID,IsPassport,Nickname,UpdateTime,CreateTime) "
                    + "VALUES(?,?,?,?,?)";
            mTrainDataBase.execSQL(sqlString, new Object[]{data.getPersonID(),
                    data.getIsPassport(), data.getNickname(), data.getUpdateTime(),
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
     * Saving a favorite whose key already exists replaces it, keeping one row per key.
     */
    public synchronized boolean insertFavorites(Favorites data) {
        boolean isSuccess = false;
        try {
            mTrainDataBase = getWritableDatabase(mSQLCipherKey);
            String sqlString = "INSERT OR REPLACE INTO Favorites "
                    + "(FavoriteID,FavoriteType,SearchType,Train,FromArea,FromStation,"
                    + "ToStation,ToArea,SearchIsExpress,SearchDepartureTime,SearchReturnTime,"
                    + "LineDir,UpdateTime,CreateTime) "
                    + "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            mTrainDataBase.execSQL(sqlString, new Object[]{data.getFavoriteID(),
                    data.getFavoriteType(), data.getSearchType(), data.getTrain(),
                    data.getFromArea(), data.getFromStation(),
                    data.getToStation(), data.getToArea(),
                    data.getSearchIsExpress(), data.getSearchDepartureTime(),
                    data.getSearchReturnTime(), data.getLineDir(),
                    data.getUpdateTime(), data.getCreateTime()});
            isSuccess = true;
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Deleting a TicketID that is not present still returns true.
     */
    public synchronized boolean deleteTicketHistoryByTicketId(String ticketID) {
        boolean isSuccess = false;
        try {
            mTrainDataBase = getWritableDatabase(mSQLCipherKey);
            String sqlString = "DELETE FROM TicketHistory WHERE TicketID=?";
            mTrainDataBase.execSQL(sqlString, new String[]{ticketID});
            isSuccess = true;
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    public synchronized boolean batchInsetTrainInfoNoindex(ArrayList<TrainInfo> data) {
        boolean isSuccess = false;
        try {
            mTrainDataBase = getWritableDatabase(mSQLCipherKey);
            // All rows are written in one transaction. If any insert throws, the method skips
            // setTransactionSuccessful, the finally block ends the transaction, and no row from
            // this batch is kept.
            mTrainDataBase.beginTransaction();
            for (TrainInfo tmpData : data) {
                // INSERT OR REPLACE makes reloading a train idempotent. A row whose key matches an
                // existing one replaces it instead of failing, so feeding the same list twice
                // leaves one copy.
                String sqlString = "INSERT OR REPLACE INTO TrainInfo "
                        + "(TrainID,TrainVersion,CreateTime,Train,CarClass,Route,Line,LineDir,OverNightStn,Cripple,Package,Dinning,Type,Note) "
                        + "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                mTrainDataBase.execSQL(sqlString,
                        new Object[]{tmpData.getTrainID(), tmpData.getTrainVersion(), tmpData.getCreateTime(),
                                tmpData.getTrain(), tmpData.getCarClass(), tmpData.getRoute(),
                                tmpData.getLine(), tmpData.getLineDir(),
                                tmpData.getOverNightStn(), tmpData.getCripple(),
                                tmpData.getPackage(), tmpData.getDinning(),
                                tmpData.getType(), tmpData.getNote()});
            }
            // The success flag is set before setTransactionSuccessful, so a throw from that call
            // still leaves true as the return value.
            isSuccess = true;
            mTrainDataBase.setTransactionSuccessful();
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // endTransaction runs whether or not the loop failed. It commits only when
            // setTransactionSuccessful was reached; otherwise it rolls back the whole batch.
            mTrainDataBase.endTransaction();
        }
        return isSuccess;
    }

    public synchronized boolean batchInsertTrainTimeInfoNoindex(ArrayList<TrainTimeInfo> data) {
        boolean isSuccess = false;
        try {
            mTrainDataBase = getWritableDatabase(mSQLCipherKey);
            // One transaction per batch: a failure part-way rolls back every time row already
            // written in this call, and an empty list commits nothing.
            mTrainDataBase.beginTransaction();
            for (TrainTimeInfo tmpData : data) {
                // A duplicate key replaces the earlier row, so a later entry for the same key in
                // one list wins.
                String sqlString = "INSERT OR REPLACE INTO TrainTimeInfo "
                        + "(TrainID,Station,DEPTime,ARRTime,StationOrder,Route,OverNight) "
                        + "VALUES(?,?,?,?,?,?,?)";
                mTrainDataBase.execSQL(sqlString,
                        new Object[]{tmpData.getTrainID(), tmpData.getStation(), tmpData.getDEPTime(),
                                tmpData.getARRTime(), tmpData.getStationOrder(),
                                tmpData.getRoute(), tmpData.getOverNight()});
            }
            isSuccess = true;
            mTrainDataBase.setTransactionSuccessful();
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mTrainDataBase.endTransaction();
        }
        return isSuccess;
    }

    public synchronized boolean batchDeleteStationData(ArrayList<RemovedStationData> data) {
        boolean isSuccess = false;
        try {
            mTrainDataBase = getWritableDatabase(mSQLCipherKey);
            // Deletions are grouped so the station table never keeps half of a removal batch. A
            // station that is not present deletes nothing and does not count as a failure.
            mTrainDataBase.beginTransaction();
            for (RemovedStationData tmpData : data) {
                String sqlString = "DELETE FROM StationInfo WHERE Station =? ";
                mTrainDataBase.execSQL(sqlString, new String[]{tmpData.getStation()});
            }
            isSuccess = true;
            mTrainDataBase.setTransactionSuccessful();
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mTrainDataBase.endTransaction();
        }
        return isSuccess;
    }

    public synchronized boolean batchDeleteStationAreaMappingData(
            ArrayList<RemovedStationAreaMappingData> data) {
        boolean isSuccess = false;
        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);
            // Same all-or-nothing grouping as the other batch deletes. Each pair removes only the
            // mapping with both the given Area and Station.
            mTrainDataBase.beginTransaction();
            for (RemovedStationAreaMappingData tmpData : data) {
                String sqlString = "DELETE FROM StationAreaMapping WHERE Area=? AND Station=?";
                mTrainDataBase.execSQL(sqlString,
                        new String[]{tmpData.getArea(), tmpData.getStation()});
            }
            isSuccess = true;
            mTrainDataBase.setTransactionSuccessful();
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mTrainDataBase.endTransaction();
        }
        return isSuccess;
    }

    public synchronized boolean batchDeleteStationSpacingData(
            ArrayList<RemovedStationSpacingData> data) {
        boolean isSuccess = false;
        try {
            mTrainDataBase = getWritableDatabase(mSQLCipherKey);
            // A spacing row is matched on both endpoints, so the pair (A, B) does not remove (B,
            // A).
            mTrainDataBase.beginTransaction();
            for (RemovedStationSpacingData tmpData : data) {
                String sqlString = "DELETE FROM StationSpacing WHERE FromStation=? AND ToStation=?";
                mTrainDataBase.execSQL(sqlString,
                        new String[]{tmpData.getFromStation(), tmpData.getToStation()});
            }
            isSuccess = true;
            mTrainDataBase.setTransactionSuccessful();
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mTrainDataBase.endTransaction();
        }
        return isSuccess;
    }

    public synchronized boolean batchDeleteStationAreaData(ArrayList<RemovedStationAreaData> data) {
        boolean isSuccess = false;
        try {
            mTrainDataBase = getWritableDatabase(mSQLCipherKey);
            // Removes area rows in one transaction; an empty list still commits and returns true.
            mTrainDataBase.beginTransaction();
            for (RemovedStationAreaData tmpData : data) {
                String sqlString = "DELETE FROM StationAreaInfo WHERE Area =? ";
                mTrainDataBase.execSQL(sqlString, new String[]{tmpData.getArea()});
            }
            isSuccess = true;
            mTrainDataBase.setTransactionSuccessful();
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mTrainDataBase.endTransaction();
        }
        return isSuccess;
    }

    public synchronized boolean batchDeleteCarClassData(ArrayList<RemovedCarClassData> data) {
        boolean isSuccess = false;
        try {
            mTrainDataBase = getWritableDatabase(mSQLCipherKey);
            // Car classes are removed together so a failure part-way restores every class already
            // deleted in this call.
            mTrainDataBase.beginTransaction();
            for (RemovedCarClassData tmpData : data) {
                String sqlString = "DELETE FROM CarClassInfo WHERE CarClass = ?";
                mTrainDataBase.execSQL(sqlString, new String[]{tmpData.getCarClass()});
            }
            isSuccess = true;
            mTrainDataBase.setTransactionSuccessful();
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mTrainDataBase.endTransaction();
        }
        return isSuccess;
    }

    /**
     * Removes every TrainDateInfo row whose TrainDate sorts before the argument. The comparison
     * follows SQLite ordering for the stored type, so for text dates the argument must use the
     * same format as the stored values.
     */
    public final synchronized boolean deleteTimeInfoDateByDate(String searchDateTime) {
        boolean isSuccess = false;
        try {
            mTrainDataBase = getWritableDatabase(mSQLCipherKey);
            // A strict less-than keeps the rows for the given date itself. For example, with
            // TrainDate values in one fixed text format, passing a date D deletes the days before
            // D and keeps D and later.
            String sqlString = "DELETE FROM TrainDateInfo WHERE TrainDate < ?";
            mTrainDataBase.execSQL(sqlString, new String[]{searchDateTime});
            isSuccess = true;
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

	public synchronized boolean deleteTicketPersonByPersonID(String PersonID) {
		boolean isSuccess = false;		
		
		try {	
			mTrainDataBase = this.getWritableDatabase(mSQLCipherKey);	
			
			mTrainDataBase.execSQL("DELETE FROM TicketPerson WHERE PersonID=?", 
					new Object[]{PersonID});
			
			isSuccess = true;
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();					
        } catch (Exception e) {				
			e.printStackTrace();
        } 
		
		return isSuccess;
	}
	
	public synchronized boolean deleteFavoriteByFavoriteID(String FavoriteID) {
		boolean isSuccess = false;	
		
		try {	
			mTrainDataBase = this.getWritableDatabase(mSQLCipherKey);	
			
			mTrainDataBase.execSQL("DELETE FROM Favorites WHERE FavoriteID=?", 
					new Object[]{FavoriteID});			
			
			isSuccess = true;
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();					
        } catch (Exception e) {				
			e.printStackTrace();
        } 
		
		return isSuccess;
	}
	
	private int caculateTotalLoopCount(int listSize, int onceLoopCount) {
		int totalLoopCount = listSize / onceLoopCount;		
		int restLoopCount = listSize % onceLoopCount;		
		
		if(restLoopCount > 0) totalLoopCount++;
		
		return totalLoopCount;
	}
	
	
	public synchronized int selectTicketHistoryCount() {
		int totalCount = 0;		
		
		try {			
			mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
			Cursor cursor = mTrainDataBase.rawQuery("SELECT COUNT(*) FROM TicketHistory WHERE (DepartureIsCancel = 0 OR ReturnIsCancel == 0)", 
					null);		
			
			if (cursor.moveToFirst()){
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
	
	public synchronized ArrayList<TicketHistoryData> selectAllTicketHistory() {		
		ArrayList<TicketHistoryData> dataList = new ArrayList<TicketHistoryData>();
		
		try {			
			mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
			Cursor cursor = mTrainDataBase.rawQuery("SELECT " +
					"TicketID,PersonID,FromStation,ToStation," +
					"DepartureStationDEPTime,DepartureStationARRTime,DepartureComputerCode," +
					"DepartureDate,DepartureTrain,DepartureNormalSeatCount,DepartureDeskSeatCount," +
					"DepartureIsCancel,DepartureBuyDueTime," +
					"ReturnStationDEPTime,ReturnStationARRTime,ReturnComputerCode," +
					"ReturnDate,ReturnTrain,ReturnNormalSeatCount,ReturnDeskSeatCount," +
					"ReturnIsCancel,ReturnBuyDueTime," +
					"PaymentStatus,SeatStatus,UpdateTime,CreateTime," +
					"DepartureCarClass,ReturnCarClass,OrderChannel,OrderType,InSameCar" +
					" FROM TicketHistory", 
					null);
			
			if (cursor != null) {
				if (cursor.moveToFirst()){
	                // Walks every row once; moveToNext past the last row ends the loop.
	                while (!cursor.isAfterLast()){
	                	TicketHistoryData tmpData = new TicketHistoryData();
	                		                	
	                	// receive data	     
	                	tmpData = transferTicketHistoryDataByCursorReader(cursor);
	                	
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
	
	public synchronized TicketHistoryData selectTicketHistoryByTicketID(String TicketID) {		
		TicketHistoryData tmpData = new TicketHistoryData();
		
		try {	
			mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
			Cursor cursor = mTrainDataBase.rawQuery("SELECT " +
					"TicketID,PersonID,FromStation,ToStation," +
					"DepartureStationDEPTime,DepartureStationARRTime,DepartureComputerCode," +
					"DepartureDate,DepartureTrain,DepartureNormalSeatCount,DepartureDeskSeatCount," +
					"DepartureIsCancel,DepartureBuyDueTime," +
					"ReturnStationDEPTime,ReturnStationARRTime,ReturnComputerCode," +
					"ReturnDate,ReturnTrain,ReturnNormalSeatCount,ReturnDeskSeatCount," +
					"ReturnIsCancel,ReturnBuyDueTime," +
					"PaymentStatus,SeatStatus,UpdateTime,CreateTime," +
					"DepartureCarClass,ReturnCarClass,OrderChannel,OrderType,InSameCar" +
					" FROM TicketHistory" + 
					" WHERE TicketID=?",
					new String[]{ TicketID });		
			
			if (cursor != null ) {
	            if  (cursor.moveToFirst()) {
	                	                
	                // receive data	   	
	            	tmpData = transferTicketHistoryDataByCursorReader(cursor);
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
	
	/**
	 * SQLite reads "LIMIT a,b" as offset a, row count b, so start is the number of rows skipped
	 * and end is the page size, not a last index. For example, start=20 and end=10 returns the
	 * 21st to 30th newest rows. Only rows with a non-empty departure or return computer code are
	 * paged, newest CreateTime first.
	 */
	public synchronized ArrayList<TicketHistoryData> selectPageTicketHistory(int start, int end) {				
		ArrayList<TicketHistoryData> dataList = new ArrayList<TicketHistoryData>();
		
		try {			
			mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
			Cursor cursor = mTrainDataBase.rawQuery("SELECT " +
					"TicketID,PersonID,FromStation,ToStation," +
					"DepartureStationDEPTime,DepartureStationARRTime,DepartureComputerCode," +
					"DepartureDate,DepartureTrain,DepartureNormalSeatCount,DepartureDeskSeatCount," +
					"DepartureIsCancel,DepartureBuyDueTime," +
					"ReturnStationDEPTime,ReturnStationARRTime,ReturnComputerCode," +
					"ReturnDate,ReturnTrain,ReturnNormalSeatCount,ReturnDeskSeatCount," +
					"ReturnIsCancel,ReturnBuyDueTime," +
					"PaymentStatus,SeatStatus,UpdateTime,CreateTime," +
					"DepartureCarClass,ReturnCarClass,OrderChannel,OrderType,InSameCar" +
					" FROM TicketHistory" +
					" WHERE (DepartureComputerCode != '' OR ReturnComputerCode != '') " +
					" ORDER BY CreateTime DESC" + 			
					" LIMIT ?" + "," + "?", 
					new String[]{ String.valueOf(start), String.valueOf(end)});			
			
			if (cursor != null) {	            
				if (cursor.moveToFirst()){
	                while (!cursor.isAfterLast()){
	                	TicketHistoryData tmpData = new TicketHistoryData();
	                		                	
	                	// receive data
	                	tmpData = transferTicketHistoryDataByCursorReader(cursor);
	                	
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
	
	// Column indexes follow the SELECT column list of the ticket history queries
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
        tmpData.setOrderChannel(cursor.getInt(28));        
        tmpData.setOrderType(cursor.getInt(29));
        		
		return tmpData;
	}
	
	public synchronized ArrayList<TicketPerson> selectAllTicketPerson() {		
		ArrayList<TicketPerson> dataList = new ArrayList<TicketPerson>();
		
		try {			
			mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
			Cursor cursor = mTrainDataBase.rawQuery("SELECT " +
					"PersonID,IsPassport,Nickname,UpdateTime,CreateTime" +
					" FROM TicketPerson",
					null);			
			
			if (cursor != null) {
				if (cursor.moveToFirst()){
	                while (!cursor.isAfterLast()){
	                	TicketPerson tmpData = new TicketPerson();
	                		                	
	                	// receive data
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
			mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
			Cursor cursor = mTrainDataBase.rawQuery("SELECT " +
					"FavoriteID,FavoriteType,SearchType,Train,FromArea,FromStation,ToStation," +
					"ToArea,SearchIsExpress,SearchDepartureTime,SearchReturnTime,LineDir," +
					"UpdateTime,CreateTime" +
					" FROM Favorites",
					null);
						
			if (cursor != null) {
				if (cursor.moveToFirst()){
	                while (!cursor.isAfterLast()){
	                	Favorites tmpData = new Favorites();
	                		                	
	                	// receive data		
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
        } catch (SQLException sqlException) {
			sqlException.printStackTrace();					
        } catch (Exception e) {				
			e.printStackTrace();
        } 
		
		return dataList;
	}	
	
	public synchronized int selectTicketPriceByTwoStationAndLineDir(String depStation, String arrStation, int lineDir, String carClass) {
		int ticketPrice = 0;
		
		try {	
			Cursor cursor = null;
			mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);						
			
			switch(Integer.parseInt(carClass)) {
			case 1100:			// TzeChiang
				cursor = mTrainDataBase.rawQuery("SELECT TzeChiangPrice" + 
						" FROM StationSpacing" +
						" WHERE FromStation=? AND " + 
						"ToStation=? AND " + 
						"LineDir=?",						
						new String[]{ depStation,
									arrStation,							
									String.valueOf(lineDir) });
				break;
			case 1101:			// TzeChiang
				cursor = mTrainDataBase.rawQuery("SELECT TzeChiangPrice" + 
						" FROM StationSpacing" +
						" WHERE FromStation=? AND " + 
						"ToStation=? AND " + 
						"LineDir=?",						
						new String[]{ depStation,
									arrStation,							
									String.valueOf(lineDir) });
				break;		
			case 1102:			// TzeChiang
				cursor = mTrainDataBase.rawQuery("SELECT TzeChiangPrice" + 
						" FROM StationSpacing" +
						" WHERE FromStation=? AND " + 
						"ToStation=? AND " + 
						"LineDir=?",						
						new String[]{ depStation,
									arrStation,							
									String.valueOf(lineDir) });
				break;	
			case 1107:			// TzeChiang
				cursor = mTrainDataBase.rawQuery("SELECT TzeChiangPrice" + 
						" FROM StationSpacing" +
						" WHERE FromStation=? AND " + 
						"ToStation=? AND " + 
						"LineDir=?",						
						new String[]{ depStation,
									arrStation,							
									String.valueOf(lineDir) });
				break;	
			case 1108:			// TzeChiang
				cursor = mTrainDataBase.rawQuery("SELECT TzeChiangPrice" + 
						" FROM StationSpacing" +
						" WHERE FromStation=? AND " + 
						"ToStation=? AND " + 
						"LineDir=?",						
						new String[]{ depStation,
									arrStation,							
									String.valueOf(lineDir) });
				break;	
			// 1110, 1114 and 1115 fall through to one query, so all three read ChuKuangPrice.
			case 1110:			// ChuKuang				
			case 1114:			// ChuKuang
			case 1115:			// ChuKuang
				cursor = mTrainDataBase.rawQuery("SELECT ChuKuangPrice" + 
						" FROM StationSpacing" +
						" WHERE FromStation=? AND " + 
						"ToStation=? AND " + 
						"LineDir=?",						
						new String[]{ depStation,
									arrStation,							
									String.valueOf(lineDir) });
				break;
			case 1120:			// FuHsing
				cursor = mTrainDataBase.rawQuery("SELECT FuHsingPrice" + 
						" FROM StationSpacing" +
						" WHERE FromStation=? AND " + 
						"ToStation=? AND " + 
						"LineDir=?",						
						new String[]{ depStation,
									arrStation,							
									String.valueOf(lineDir) });
				break;		
			case 1130:			// FuHsing
				cursor = mTrainDataBase.rawQuery("SELECT FuHsingPrice" + 
						" FROM StationSpacing" +
						" WHERE FromStation=? AND " + 
						"ToStation=? AND " + 
						"LineDir=?",						
						new String[]{ depStation,
									arrStation,							
									String.valueOf(lineDir) });
				break;	
			case 1131:			// FuHsing
				cursor = mTrainDataBase.rawQuery("SELECT FuHsingPrice" + 
						" FROM StationSpacing" +
						" WHERE FromStation=? AND " + 
						"ToStation=? AND " + 
						"LineDir=?",						
						new String[]{ depStation,
									arrStation,							
									String.valueOf(lineDir) });
				break;	
			case 1132:			// FuHsing
				cursor = mTrainDataBase.rawQuery("SELECT FuHsingPrice" + 
						" FROM StationSpacing" +
						" WHERE FromStation=? AND " + 
						"ToStation=? AND " + 
						"LineDir=?",						
						new String[]{ depStation,
									arrStation,							
									String.valueOf(lineDir) });
				break;	
			case 1140:			// Ordinary
				cursor = mTrainDataBase.rawQuery("SELECT OrdinaryPrice" + 
						" FROM StationSpacing" +
						" WHERE FromStation=? AND " + 
						"ToStation=? AND " + 
						"LineDir=?",						
						new String[]{ depStation,
									arrStation,							
									String.valueOf(lineDir) });
				break;	
			case 1141:			// Ordinary
				cursor = mTrainDataBase.rawQuery("SELECT OrdinaryPrice" + 
						" FROM StationSpacing" +
						" WHERE FromStation=? AND " + 
						"ToStation=? AND " + 
						"LineDir=?",						
						new String[]{ depStation,
									arrStation,							
									String.valueOf(lineDir) });
				break;					
			// Unlisted car class codes run no query and leave ticketPrice at 0.
			default:
				break;
			}					
												
			// If no StationSpacing row matches the station pair and direction, the price stays 0.
			if (cursor != null) {
				if (cursor.moveToFirst()){
					ticketPrice = cursor.getInt(0);
	            }            
	        }
			cursor.close();
				
        } catch (SQLException sqlException) {
			sqlException.printStackTrace();					
        } catch (Exception e) {				
			e.printStackTrace();
        } 
		
		return ticketPrice;
	}
	
	public synchronized double selectDistanceByTwoStationAndLineDir(String depStation, String arrStation, int lineDir) {
		double distance = 0;
		
		try {			
			mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
			Cursor cursor = mTrainDataBase.rawQuery("SELECT Distance" + 
					" FROM StationSpacing" +
					" WHERE FromStation=? AND " + 
					"ToStation=? AND " + 
					"LineDir=?",						
					new String[]{ depStation,
								arrStation,							
								String.valueOf(lineDir) });		
												
			if (cursor != null) {
				if (cursor.moveToFirst()){
					distance = cursor.getDouble(0);
	            }            
	        }
			cursor.close();				
        } catch (SQLException sqlException) {
			sqlException.printStackTrace();					
        } catch (Exception e) {				
			e.printStackTrace();
        } 
				
		return distance;
	}	
	
	public synchronized double selectDistanceByTwoStationSpecial(String depStation, String arrStation) {
		double distance = 0;
		
		try {			
			mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
			Cursor cursor = mTrainDataBase.rawQuery("SELECT Distance" + 
					" FROM StationSpacing" +
					" WHERE FromStation=? AND " + 
					"ToStation=?" +
					" ORDER BY Distance ASC Limit 0,1",					
					new String[]{ depStation, arrStation });		
												
			if (cursor != null) {
				if (cursor.moveToFirst()){
					distance = cursor.getDouble(0);
	            }            
	        }
			cursor.close();				
        } catch (SQLException sqlException) {
			sqlException.printStackTrace();					
        } catch (Exception e) {				
			e.printStackTrace();
        } 
				
		return distance;
	}
	
	public synchronized TicketPerson selectTicketPersonByPersonID(String PersonID) {		
		TicketPerson data = new TicketPerson();
		
		try {			
			mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
			Cursor cursor = mTrainDataBase.rawQuery("SELECT " +
					"PersonID,IsPassport,Nickname,UpdateTime,CreateTime" +
					" FROM TicketPerson" +
					" WHERE PersonID=?",
					new String[]{ PersonID });		
			
			if (cursor != null) {				
				if (cursor.moveToFirst()) {
	                while (!cursor.isAfterLast()){
	                	TicketPerson tmpData = new TicketPerson();
	                		                	
	                	// receive data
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
        } catch (SQLException sqlException) {
			sqlException.printStackTrace();					
        } catch (Exception e) {				
			e.printStackTrace();
        } 
		
		return data;
	}
		
	
	public synchronized boolean updataTicketHistory(TicketHistoryData data) {
		boolean isSuccess = false;		
		
		try {						
			mTrainDataBase = this.getWritableDatabase(mSQLCipherKey);

			mTrainDataBase.execSQL("UPDATE TicketHistory" 
					+ " SET " + 
					"PersonID=?," +
					"FromStation=?," +
					"ToStation=?," +
					"DepartureStationDEPTime=?," +
					"DepartureStationARRTime=?," +
					"DepartureComputerCode=?," + 
					"DepartureDate=?," +
					"DepartureTrain=?," +
					"DepartureNormalSeatCount=?," +
					"DepartureDeskSeatCount=?," +
					"DepartureIsCancel=?," +
					"DepartureBuyDueTime=?," +
					"ReturnStationDEPTime=?," +
					"ReturnStationARRTime=?," +
					"ReturnComputerCode=?," +
					"ReturnDate=?," +
					"ReturnTrain=?," +
					"ReturnNormalSeatCount=?," +
					"ReturnDeskSeatCount=?," +
					"ReturnIsCancel=?," +
					"ReturnBuyDueTime=?," +
					"PaymentStatus=?," +
					"SeatStatus=?," +
					"UpdateTime=?," +
					"CreateTime=?," +
					"OrderChannel=?," +
					"OrderType=?" +
					" WHERE TicketID=?", 
					new Object[]{ 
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
						data.getTicketID() });			
					
			isSuccess = true;
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();					
        } catch (Exception e) {				
			e.printStackTrace();
        } 
		
		return isSuccess;
	}
	
	public synchronized boolean updateTicketPerson(TicketPerson data) {
		boolean isSuccess = false;		
		
		try {						
			mTrainDataBase = this.getWritableDatabase(mSQLCipherKey);

			mTrainDataBase.execSQL("UPDATE TicketPerson" 
					+ " SET  " + 
					"PersonID=?," +
					"IsPassport=?," +
					"Nickname=?," +			
					"UpdateTime=?," +
					"CreateTime=?" + 
					" WHERE PersonID=?", 
					new Object[]{ 
						data.getPersonID(),
						data.getIsPassport(),
						data.getNickname(),						
						data.getUpdateTime(),
						data.getCreateTime(),
						data.getPersonID() });			
					
			isSuccess = true;
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();					
        } catch (Exception e) {				
			e.printStackTrace();
        } 
		
		return isSuccess;
	}	
	
	public final synchronized Boolean UpdateTicketHistoryDepartureIsCancel(String ticketid) {
		Boolean isSuccess = false;		
		
		try {						
			mTrainDataBase = this.getWritableDatabase(mSQLCipherKey);

			mTrainDataBase.execSQL("UPDATE TicketHistory" + 
					" SET DepartureIsCancel=1" +
					" WHERE TicketID=?", new String[]{ticketid});			
					
			isSuccess = true;
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();					
        } catch (Exception e) {				
			e.printStackTrace();
        } 
		
		return isSuccess;
	}
	
	public final synchronized Boolean UpdateTicketHistoryReturnIsCancel(String ticketid) {
		Boolean isSuccess = false;		
		
		try {						
			mTrainDataBase = this.getWritableDatabase(mSQLCipherKey);

			mTrainDataBase.execSQL("UPDATE TicketHistory" + 
					" SET ReturnIsCancel=1" + 
					" WHERE TicketID=?", new String[]{ticketid});			
					
			isSuccess = true;
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();					
        } catch (Exception e) {				
			e.printStackTrace();
        } 
		
		return isSuccess;
	}

	/**
	 * Every call reopens the readable database with the cipher key and holds the instance lock, so
	 * queries never run at the same time.
	 */
	public final synchronized List<String> SelectDistinctFromTrainDateInfo() {
		List<String> dataList = new ArrayList<String>();
		String sql = "SELECT DISTINCT TrainID FROM TrainDateInfo";
		try {
			mTrainDataBase = getReadableDatabase(mSQLCipherKey);
			Cursor c = mTrainDataBase.rawQuery(sql, null);
			// An empty table yields an empty list; failures are printed and also return whatever
			// was collected so far.
			if (c != null && c.moveToFirst()) {
				while (!c.isAfterLast()) {
					String item = c.getString(0);
					dataList.add(item);
					c.moveToNext();
				}
			}
			c.close();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}

	public final synchronized List<String> SelectDistinctFromTrainTimeInfo() {
		List<String> dataList = new ArrayList<String>();
		String sql = "SELECT DISTINCT TrainID FROM TrainTimeInfo";
		try {
			mTrainDataBase = getReadableDatabase(mSQLCipherKey);
			Cursor c = mTrainDataBase.rawQuery(sql, null);
			if (c != null && c.moveToFirst()) {
				while (!c.isAfterLast()) {
					String item = c.getString(0);
					dataList.add(item);
					c.moveToNext();
				}
			}
			c.close();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}

	public synchronized ArrayList<TripData> selectTripDataByStationTimeV2(
			String FromStation, String ToStation, String SearchDate, int filter) {

		// SearchDate comes as "date time", e.g. "<date> 08:30"; the time gets ":00" appended to
		// give "08:30:00" for the text comparison with DEPTime. With no space, SearchTime stays
		// the whole input and SearchDate is unchanged.
		String SearchTime = SearchDate;
		try {
			String[] arr = SearchDate.split(" ");
			if (arr.length > 1) {
				SearchDate = arr[0];
				SearchTime = arr[1] + ":00";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ArrayList<TripData> list;
		// Filter 3 returns every car class; 1 maps to IsExpress 0 and 2 to IsExpress 1. Any other
		// value also falls through with lineNo 0.
		if (filter == 3) { //SelectAll
			list = selectAllTripDataByStationTimeV2(FromStation,
					ToStation, SearchDate, SearchTime);
		} else {
			int lineNo = 0;
			switch (filter) {
				case 1: lineNo = 0; break;//pt
				case 2: lineNo = 1; break;//tc
			}
			list = selectExpressOrOrdinaryTripDataByStationTimeV2(
					FromStation, ToStation, SearchDate, SearchTime, lineNo);
		}
		return list;
	}
	

	public synchronized ArrayList<TripData> selectAllTripDataByStationTimeV2(
			String FromStation, String ToStation, String SearchDate,
			String SearchTime) {

		UtilDebug.Log("RealRailwayDBControlSingleton", "selectAllTripDataByStationTimeV2");
		ArrayList<TripData> dataList = new ArrayList<TripData>();
		try {
			mTrainDataBase = getReadableDatabase(mSQLCipherKey);
			String sql = "select I.TrainID,I.TrainVersion,I.CreateTime,I.Train,I.CarClass,I.Route,I.Line,I.LineDir,"
					+ "I.OverNightStn,I.Cripple,I.Package,I.Dinning,I.Type,I.Note, F.DEPTime as DEPTime, T.ARRTime as ARRTime , "
					+ "StartStn.Station as StartStn, EndStn.Station as EndStn, D.TrainDate as TrainDate, C.FareRate as FareRate, C.IsExpress as IsExpress from TrainInfo as I "
					+ "inner join TrainTimeInfo as F on I.TrainID = F.TrainID and F.Station=? and F.DEPTime>=? "
					+ "inner join TrainTimeInfo as T on F.TrainID = T.TrainID and F.StationOrder<T.StationOrder and T.Station=?"
					+ " inner join TrainTimeInfo as StartStn on I.TrainID = StartStn.TrainID and StartStn.StationOrder = 1"
					+ " inner join TrainTimeInfo as EndStn on I.TrainID = EndStn.TrainID and EndStn.StationOrder = (SELECT COUNT(*) FROM TrainTimeInfo WHERE TrainID = EndStn.TrainID)"
					+ " inner join TrainDateInfo as D on I.TrainID=D.TrainID and ((D.TrainDate=? and F.OverNight=0) OR (D.TrainDate=date(?,'-1 day') and F.OverNight=1))"
					+ " inner join CarClassInfo as C on I.CarClass=C.CarClass"
					+ " order by F.DEPTime asc";

			// TrainID[0],TrainVersion[1],CreateTime[2],Train[3],CarClass[4],Route[5],Line[6],LineDir[7],OverNightStn[8],Cripple[9],
			// Package[10],Dinning[11],Type[12],Note[13],DEPTime[14],ARRTime[15],StartStn[16],EndStn[17],TrainDate[18],
			// FareRate[19],IsExpress[20]
			Cursor c = mTrainDataBase.rawQuery(sql, new String[] { FromStation, SearchTime, ToStation, SearchDate, SearchDate });

			if (c.moveToFirst()) {
				while (!c.isAfterLast()) {
					String TrainID = c.getString(0);
					String Train = c.getString(3);
					String CarClass = c.getString(4);
					String Route = c.getString(5);
					int Line = c.getInt(6);
					int lineDir = c.getInt(7);
					String OverNightStn = c.getString(8);
					int isCripple = c.getInt(9);
					int isPackage = c.getInt(10);
					int isDinning = c.getInt(11);
					String Note = c.getString(13);
					String DEPTime = c.getString(14);
					String ARRTime = c.getString(15);
					String StartStn = c.getString(16);
					String EndStn = c.getString(17);
					float fareRate = c.getFloat(19);
					// The price is looked up once per result row for the requested station pair,
					// the row's direction and its car class.
					int train_fee = selectTicketPriceByTwoStationAndLineDir(
							FromStation, ToStation, lineDir, CarClass);
					double distance = 0;
					// A fee of zero or less means no price row was found, so the fare is worked
					// out from distance and the car class's fare rate instead.
					if (train_fee <= 0) {
						// Four-digit train numbers starting with "26" look up distance without
						// line direction; every other train uses the direction-specific distance.
						if (Train.startsWith("26") && Train.length() == 4) {
							distance = selectDistanceByTwoStation(FromStation,ToStation);
						} else {
							distance = selectDistanceByTwoStationAndLineDir(FromStation, ToStation, lineDir);
						}
						train_fee = getTicketPrice(distance, fareRate);
					}
					UtilDebug.Log("RealRailwayDBControlSingleton", "FromStation: "+FromStation+",ToStation: "+ToStation+",lineDir: "+lineDir
							+",distance: "+distance+",fareRate: "+fareRate+",fee: "+train_fee);
					// Delay -1 and a non-holiday flag are fixed defaults here; this query does not
					// read either value from the database.
					int TrainDelay = -1;
					boolean IsHoliday = false;
					// Spec IDs come back in ascending order, and the list is empty when the train
					// has none.
					ArrayList<Integer> TrainSpecID = selectTrainSpecByTrainID(TrainID);
					TripData tmpData = new TripData(TrainID, Train, CarClass,
								Route, StartStn, EndStn, Line, OverNightStn,
								isCripple, isPackage, isDinning, Note, DEPTime,
								ARRTime, train_fee, IsHoliday, TrainDelay,
								TrainSpecID);
					dataList.add(tmpData);
					c.moveToNext();
				}
			}
			c.close();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}

	public synchronized ArrayList<TripData> selectExpressOrOrdinaryTripDataByStationTimeV2(
			String FromStation, String ToStation, String SearchDate,
			String SearchTime, int filter) {
		UtilDebug.Log("RealRailwayDBControlSingleton", "selectExpressOrOrdinaryTripDataByStationTimeV2,filter: "+filter);		
		ArrayList<TripData> dataList = new ArrayList<TripData>();
		try {
			mTrainDataBase = getReadableDatabase(mSQLCipherKey);
			String sql = "select I.TrainID,I.TrainVersion,I.CreateTime,I.Train,I.CarClass,I.Route,I.Line,I.LineDir, "
					+ "I.OverNightStn,I.Cripple,I.Package,I.Dinning,I.Type,I.Note, F.DEPTime as DEPTime, T.ARRTime as ARRTime , "
					+ "StartStn.Station as StartStn, EndStn.Station as EndStn, D.TrainDate as TrainDate, C.FareRate as FareRate, C.IsExpress as IsExpress from TrainInfo as I  "
					+ "inner join TrainTimeInfo as F on I.TrainID = F.TrainID and F.Station=? and F.DEPTime>=? "
					+ "inner join TrainTimeInfo as T on F.TrainID = T.TrainID and F.StationOrder<T.StationOrder and T.Station=?"
					+ " inner join TrainTimeInfo as StartStn on I.TrainID = StartStn.TrainID and StartStn.StationOrder = 1"
					+ " inner join TrainTimeInfo as EndStn on I.TrainID = EndStn.TrainID and EndStn.StationOrder = (SELECT COUNT(*) FROM TrainTimeInfo WHERE TrainID = EndStn.TrainID)"
					+ " inner join CarClassInfo as C on I.CarClass=C.CarClass and C.IsExpress=?"
					+ " inner join TrainDateInfo as D on I.TrainID=D.TrainID and ((D.TrainDate=? and F.OverNight=0) OR (D.TrainDate=date(?,'-1 day') and F.OverNight=1))"
					+ " order by F.DEPTime asc ";

			// TrainID[0],TrainVersion[1],CreateTime[2],Train[3],CarClass[4],Route[5],Line[6],LineDir[7],OverNightStn[8],Cripple[9],
			// Package[10],Dinning[11],Type[12],Note[13],DEPTime[14],ARRTime[15],StartStn[16],EndStn[17],TrainDate[18],
			// FareRate[19],IsExpress[20]
			Cursor c = mTrainDataBase.rawQuery(sql, new String[] { FromStation, 
																   SearchTime, 
																   ToStation, 
																   String.valueOf(filter),
			                                                       SearchDate, 
			                                                       SearchDate });

			if (c.moveToFirst()) {
				while (!c.isAfterLast()) {
					String TrainID = c.getString(0);
					String Train = c.getString(3);
					String CarClass = c.getString(4);
					String Route = c.getString(5);
					int Line = c.getInt(6);
					int lineDir = c.getInt(7);
					String OverNightStn = c.getString(8);
					int isCripple = c.getInt(9);
					int isPackage = c.getInt(10);
					int isDinning = c.getInt(11);
					String Note = c.getString(13);
					String DEPTime = c.getString(14);
					String ARRTime = c.getString(15);
					String StartStn = c.getString(16);
					String EndStn = c.getString(17);
					float fareRate = c.getFloat(19);
					int train_fee = selectTicketPriceByTwoStationAndLineDir(FromStation, ToStation, lineDir, CarClass);
					double distance = 0;
					if (train_fee <= 0) {
						if (Train.startsWith("26") && Train.length() == 4) {
							distance = selectDistanceByTwoStation(FromStation,ToStation);
						} else {
							distance = selectDistanceByTwoStationAndLineDir(FromStation, ToStation, lineDir);
						}
						train_fee = getTicketPrice(distance, fareRate);
					}
					UtilDebug.Log("RealRailwayDBControlSingleton", "FromStation: "+FromStation+",ToStation: "+ToStation+",lineDir: "+lineDir +",distance: "+distance+",fareRate: "+fareRate+",fee: "+train_fee);
					int TrainDelay = -1;
					boolean IsHoliday = false;
					ArrayList<Integer> TrainSpecID = selectTrainSpecByTrainID(TrainID);
					TripData tmpData = new TripData(TrainID, Train, CarClass,
								Route, StartStn, EndStn, Line, OverNightStn,
								isCripple, isPackage, isDinning, Note, DEPTime,
								ARRTime, train_fee, IsHoliday, TrainDelay,
								TrainSpecID);
					dataList.add(tmpData);
					c.moveToNext();
				}
			}
			c.close();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}
	
	public synchronized ArrayList<Integer> selectTrainSpecByTrainID(
			String TrainID) {
		ArrayList<Integer> dataList = new ArrayList<Integer>();
		try {
			mTrainDataBase = getReadableDatabase(mSQLCipherKey);
			String sql = "select SpecID from TrainSpec WHERE TrainID=? order by SpecID asc";
			Cursor c = mTrainDataBase.rawQuery(sql, new String[] { TrainID });

			if (c.moveToFirst()) {
				while (!c.isAfterLast()) {
					int spec_id = c.getInt(0);
					dataList.add(spec_id);
					c.moveToNext();
				}
			}
			c.close();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		UtilDebug.Log("RealRailwayDBControlSingleton", "selectTrainSpecByTrainID,trainID: "+TrainID+", list: "+dataList);
		return dataList;
	}

	public synchronized ArrayList<TrainDataForStation> selectStationNearTrainV2(
			String Station, int LineDir, String SearchDate, int Filter) {
		String Select = "";
		String Express = "";
		// Only filters 1, 2 and 3 set the value spliced into the IN clause; 3 yields "1,0", which
		// covers both classes.
		switch (Filter) {
		case 1:
			Express = String.valueOf(0);
			break;
		case 2:
			Express = String.valueOf(1);
			break;
		case 3: // Filter ==3
			Express = String.valueOf(1) + "," + String.valueOf(0);
			break;
		}
		

		Select = 	  "SELECT "
					+ " trainInfoSub.TrainID,trainInfoSub.Train,trainInfoSub.CarClass,trainInfoSub.Route,trainTimeStart.Station as StartStn,trainTimeStart.DEPTime as StartTime, trainTimeEnd.Station as EndStn,trainTimeEnd.ARRTime as EndTime,Line,OverNightStn,trainInfoSub.DEPTime "
			        + ", Cripple,Package,Dinning,Note "
					+ "FROM "
					+ "   ( "
					+ "      SELECT "
					+ "  trainInfo.*,TrainDate,DEPTime "
					+ "FROM "
					+ " TrainInfo as trainInfo "
					+ "        JOIN TrainTimeInfo as trainTime ON trainInfo.TrainID=trainTime.TrainID "
					+ "        JOIN TrainDateInfo as trainDateInfo ON trainInfo.TrainID=trainDateInfo.TrainID "
					+ "        JOIN CarClassInfo as carInfo ON  carInfo.CarClass=trainInfo.CarClass "
					+ "        WHERE Station=? "
					+ "           AND LineDir=? "
					+ "         AND DEPTime>=? "
					+ "          AND IsExpress in (e8dExpress) AND ( "
					+ "               (TrainDate=? AND trainTime.OverNight=0 ) "
					+ "               OR "
					+ "                (date(TrainDate,'1 day')=? AND trainTime.OverNight=1) "
					+ "               ) "
					+ "   ) as trainInfoSub JOIN TrainTimeInfo trainTimeStart ON trainInfoSub.TrainID=trainTimeStart.TrainID "
					+ "AND trainTimeStart.Station=(SELECT  Station FROM TrainTimeInfo WHERE TrainID=trainInfoSub.TrainID and StationOrder=1) "
					+ "   JOIN TrainTimeInfo as trainTimeEnd ON trainInfoSub.TrainID=trainTimeEnd.TrainID "
					+ "AND trainTimeEnd.Station=(SELECT Station FROM TrainTimeInfo WHERE TrainID=trainInfoSub.TrainID ORDER BY StationOrder DESC  LIMIT 1) "
					+ "         WHERE trainTimeEnd.Station <> ? "
					+ "ORDER BY "
					+ " trainInfoSub.DEPTime ASC";

		// put the car class filter into the IN clause
		final String[] arr = Select.split("e8dExpress");
		String NonStopStr = arr[0];
		for (int i = 1; i < arr.length; i++) {
			NonStopStr = NonStopStr + Express + arr[i];
		}
		Select = NonStopStr;
		String SearchTime = SearchDate;
		try {
			String[] arr1 = SearchDate.split(" ");
			if (arr1.length > 1) {
				SearchDate = arr1[0];
				SearchTime = arr1[1] + ":00";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ArrayList<TrainDataForStation> list = selectStationNearTrainV2(
				Station, LineDir, SearchDate, SearchTime, Select);
		return list;

	}


	public synchronized ArrayList<TrainDataForStation> selectStationNearTrainV2(
			String Station, int LineDir, String SearchDate, String SearchTime,
			String Select) {
		UtilDebug.Log("RealRailwayDBControlSingleton", "selectEStationNearTrainV2,Station: "+Station+",SearchDate: "
								+SearchDate+",SearchTime: "+SearchTime+",Select: "+Select);
		ArrayList<TrainDataForStation> dataList = new ArrayList<TrainDataForStation>();
		try {
			mTrainDataBase = getReadableDatabase(mSQLCipherKey);

			// The bound values follow the placeholders in the SELECT text in order: the station,
			// direction, time, the date twice, then the station again for the terminus exclusion.
			Cursor c = mTrainDataBase.rawQuery(Select, new String[] {Station, String.valueOf(LineDir), SearchTime, SearchDate, SearchDate, Station });

			if (c.moveToFirst()) {
				while (!c.isAfterLast()) {
					String TrainID = c.getString(0);
					String Train = c.getString(1);
					String CarClass = c.getString(2);
					String Route = c.getString(3);
					String StartStn = c.getString(4);
					// The start and end times are read here but not kept, since
					// TrainDataForStation takes no times.
					c.getString(5);
					String EndStn = c.getString(6);
					c.getString(7);
					int Line = c.getInt(8);
					String OverNightStn = c.getString(9);
					String DEPTime = c.getString(10);
					int isCripple = c.getInt(11);
					int isPackage = c.getInt(12);
					int isDinning = c.getInt(13);
					String Note = c.getString(14);
					UtilDebug.Log("RealRailwayDBControlSingleton", "startStn: "+StartStn+",endStn: "+EndStn+",line: "+Line+",depTime: "+DEPTime);					
					int TrainDelay = -1;	
					ArrayList<Integer> TrainSpecID = selectTrainSpecByTrainID(TrainID);
					TrainDataForStation tmpData = new TrainDataForStation(
								TrainID, Train, CarClass, Route, StartStn,
								EndStn, Line, OverNightStn, isCripple,
								isPackage, isDinning, Note, DEPTime, TrainDelay,
								TrainSpecID);
					dataList.add(tmpData);
					c.moveToNext();
				}
			}
			c.close();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}

	public synchronized TrainData selectOneTrainInfoV2(String train) {
		TrainData data = null;
		try {
			mTrainDataBase = getReadableDatabase(mSQLCipherKey);
			String SearchDate = ACUtility.getNowFormattedYYYYMMDDDateString();

			String select =   "SELECT "
							+ " trainInfo.TrainID,Train,CarClass,trainInfo.Route,trainTimeStart.Station as StartStn,trainTimeStart.DEPTime as StartTime,"
							+ "trainTimeEnd.Station as EndStn,trainTimeEnd.ARRTime as EndTime,Line,OverNightStn,Cripple,Package,Dinning,Note "
							+ "FROM "
							+ "TrainInfo trainInfo "
							+ "JOIN TrainTimeInfo as trainTimeStart ON trainInfo.TrainID=trainTimeStart.TrainID "
							+ "AND trainTimeStart.Station=(SELECT  Station FROM TrainTimeInfo WHERE TrainID=trainInfo.TrainID and StationOrder=1) "
							+ "JOIN TrainTimeInfo as trainTimeEnd ON trainInfo.TrainID=trainTimeEnd.TrainID "
							+ "AND trainTimeEnd.Station=(SELECT Station FROM TrainTimeInfo WHERE TrainID=trainInfo.TrainID ORDER BY StationOrder DESC LIMIT 1) "
							+ "WHERE trainInfo.TrainID "
							+ "IN (SELECT TrainID FROM TrainDateInfo WHERE Train IN (e8dTrain) AND TrainDate=?) ";

			// Each comma-separated train gets its own ? in the IN list, trimmed of spaces, and
			// today's date is bound last to match the TrainDate placeholder after the list.
			final String[] trains = train.split(",");
			final String[] args = new String[trains.length + 1];
			StringBuilder placeholders = new StringBuilder();
			for (int i = 0; i < trains.length; i++) {
				if (i > 0) {
					placeholders.append(",");
				}
				placeholders.append("?");
				args[i] = trains[i].trim();
			}
			args[trains.length] = SearchDate;
			final String TrainSelect = select.replace("e8dTrain", placeholders.toString());
			Cursor c = mTrainDataBase.rawQuery(TrainSelect, args);

			if (c.moveToFirst()) {
				while (!c.isAfterLast()) {
					String TrainID = c.getString(0);
					String Train = c.getString(1);
					String CarClass = c.getString(2);
					String Route = c.getString(3);
					String StartStn = c.getString(4);
					String StartTime = c.getString(5);
					String EndStn = c.getString(6);
					String EndTime = c.getString(7);
					int Line = c.getInt(8);
					String OverNightStn = c.getString(9);
					int isCripple = c.getInt(10);
					int isPackage = c.getInt(11);
					int isDinning = c.getInt(12);
					String Note = c.getString(13);

					UtilDebug.Log("RealRailwayDBControlSingleton", "startStn: "+StartStn+",endStn: "+EndStn+",line: "+Line+",startTime: "+StartTime+",endTime: "+EndTime);

					boolean IsHoliday = false;
					int TrainDelay = -1;
					// The departure time, arrival time and price are left empty because this query
					// covers the whole train rather than a single trip.
					String DEPTime = "";
					String ARRTime = "";
					int Price = 0;
					ArrayList<Integer> TrainSpecID = selectTrainSpecByTrainID(TrainID);
					TrainData tmpData = new TrainData(TrainID, Train, CarClass,
								Route, StartStn, StartTime, EndStn, EndTime,
								Line, OverNightStn, isCripple, isPackage,
								isDinning, Note, DEPTime, ARRTime, Price,
								IsHoliday, TrainDelay, TrainSpecID);
					// Each row overwrites the last one, so only the final matching row is
					// returned; the result is null when nothing matches or the query fails.
					data = tmpData;
					c.moveToNext();
				}
			}
			c.close();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	public synchronized ArrayList<TrainData> selectTrainInfoV2(String trainList) {
		ArrayList<TrainData> dataList = new ArrayList<TrainData>();
		try {

			// The first and last characters are stripped before splitting, e.g. "[1,2]" becomes
			// "1" and "2". A train that is not found is left out.
			String[] str = trainList.substring(1, trainList.length() - 1)
					.split(",");
			for (int i = 0; i < str.length; i++) {

				TrainData oneTrain = selectOneTrainInfoV2(str[i]);
				if (oneTrain != null)
					dataList.add(oneTrain);

			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}

	/**
	 * Distances under 10 are charged as 10, then the product is rounded to the nearest integer.
	 * For example, distance 4 at rate 1.46 gives 14.6, which becomes 15; distance 25 at rate 2
	 * gives 50.
	 */
	public int getTicketPrice(double distance, float fareRate) {

		double tmpPrice = 0;
		if (distance < 10) {
			tmpPrice = 10 * fareRate;
		} else {
			tmpPrice = distance * fareRate;
		}
		int result = (int) Math.round(tmpPrice);
		return result;

	}
	
	public synchronized ArrayList<StopData> selectStopDataList(String trainID) {
		ArrayList<StopData> dataList = new ArrayList<StopData>();
		try {
			mTrainDataBase = getReadableDatabase(mSQLCipherKey);
			String select =   "SELECT "
							+ "Station,ARRTime,DEPTime FROM TrainInfo trainInfo "
							+ "JOIN TrainTimeInfo trainTime ON trainInfo.TrainID=trainTime.TrainID "
							+ "WHERE trainInfo.TrainID=? ORDER BY StationOrder";
			Cursor c = mTrainDataBase.rawQuery(select, new String[] { trainID });
			// An empty result leaves the list empty; stops stay in StationOrder order.
			if (c != null) {
				if (c.moveToFirst()) {
					while (!c.isAfterLast()) {
						StopData tmpData = new StopData();
						tmpData.setStation(c.getString(0));
						tmpData.setArrTime(c.getString(1));
						tmpData.setDepTime(c.getString(2));
						dataList.add(tmpData);
						c.moveToNext();
					}
				}
			}
			c.close();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}

    /**
     * Upserts car classes keyed by CarClass. It loads every stored row first, so the cost grows
     * with the size of the table. Returns true if either batch was started; the results of
     * batchInsertCarClassInfo and batchUpdateCarClassInfo are not checked. An empty dataList
     * returns false and touches nothing.
     */
    public synchronized boolean batchreplaceCarClassInfo(ArrayList<CarClassInfo> dataList) {
        boolean isSuccess = false;
        ArrayList<CarClassInfo> insertDataList = new ArrayList<CarClassInfo>();
        ArrayList<CarClassInfo> updateDataList = new ArrayList<CarClassInfo>();
        HashMap<String, CarClassInfo> CarClassInfoDic = new HashMap<String, CarClassInfo>();
        ArrayList<CarClassInfo> totalSqlDataList = selectAllCarClassInfo();
        for(CarClassInfo data : totalSqlDataList) {
            CarClassInfoDic.put(data.getCarClass(), data);
        }
        for(CarClassInfo data : dataList) {
            // The check is against stored rows only. A CarClass that appears twice in dataList
            // lands twice in the same list.
            if(CarClassInfoDic.containsKey(data.getCarClass())) {
                updateDataList.add(data);
            } else {
                insertDataList.add(data);
            }
        }
        // Inserts run before updates. The two lists never share a key, so the order does not
        // change the final rows.
        CarClassInfoDic.clear();
        if(insertDataList.size() > 0) {
            batchInsertCarClassInfo(insertDataList);
            isSuccess = true;
            insertDataList.clear();
        }
        if(updateDataList.size() > 0) {
            batchUpdateCarClassInfo(updateDataList);
            isSuccess = true;
            updateDataList.clear();
        }
        return isSuccess;
    }

    /**
     * Returns true if at least one row has the given CarClass. Any exception is logged and
     * reported as false, the same as "not found".
     */
    public synchronized boolean selectCarClassInfo(CarClassInfo data) {
        boolean isSuccess = false;
        Cursor cursor = null;
        try {
            // The key must be the same one used to open the database, or the read fails and the
            // method returns false.
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);
            String query_sql = "SELECT CarClass FROM CarClassInfo WHERE CarClass=?";
            cursor = mTrainDataBase.rawQuery(query_sql, new String[]{data.getCarClass()});
            // The loop only sets a flag, so any row count of one or more gives the same result.
            if(cursor!=null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    isSuccess = true;
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Writes every row in one transaction. If any statement throws, the transaction is not marked
     * successful, so endTransaction rolls back the whole batch and the method returns false.
     */
    public synchronized boolean batchInsertCarClassInfo(ArrayList<CarClassInfo> dataList) {
        boolean isSuccess = false;
        try{
            mTrainDataBase = getWritableDatabase(mSQLCipherKey);
            mTrainDataBase.beginTransaction();
            HashMap<String, CarClassInfo> CarClassInfoDic = new HashMap<String, CarClassInfo>();
            for(CarClassInfo data : dataList) {
                // Keeps the first row for each CarClass. Without this, INSERT OR REPLACE would let
                // the last duplicate win.
                if(CarClassInfoDic.containsKey(data.getCarClass())) {
                    continue;
                } else {
                    CarClassInfoDic.put(data.getCarClass(), data);
                }
                String insert_sql = "INSERT OR REPLACE INTO CarClassInfo (CarClass,ChineseName,EnglishName,HasDeskSeat,IsExpress,TrainType,FareRate,CreateTime) VALUES(?,?,?,?,?,?,?,?)";
                mTrainDataBase.execSQL(insert_sql, new Object[] {
                        data.getCarClass(),
                        data.getChineseName(),
                        data.getEnglishName(),
                        data.getHasDeskSeat(),
                        data.getIsExpress(),
                        data.getTrainType(),
                        data.getFareRate(),
                        data.getCreateTime()
                });
            }
            CarClassInfoDic.clear();
            // This must come after the loop. Marking the transaction successful earlier would
            // commit a partly written batch.
            mTrainDataBase.setTransactionSuccessful();
            isSuccess = true;
        }catch (SQLException sqlException) {
            sqlException.printStackTrace();
            isSuccess = false;
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        } finally {
            mTrainDataBase.endTransaction();
        }
        return isSuccess;
    }

    /**
     * Updates the rows matching each CarClass in one transaction, all or nothing. An item with no
     * matching row changes nothing and still counts as success.
     */
    public synchronized boolean batchUpdateCarClassInfo(ArrayList<CarClassInfo> dataList) {
        boolean isSuccess = false;
        try{
            mTrainDataBase = getWritableDatabase(mSQLCipherKey);
            mTrainDataBase.beginTransaction();
            for( CarClassInfo data : dataList) {
                // CarClass is set to its own value, so the row key stays the same.
                String update_sql = "UPDATE CarClassInfo SET CarClass=?,ChineseName=?,EnglishName=?,HasDeskSeat=?,IsExpress=?,TrainType=?,FareRate=?,CreateTime=? WHERE CarClass=?";
                mTrainDataBase.execSQL(update_sql, new Object[]{
                        data.getCarClass(),
                        data.getChineseName(),
                        data.getEnglishName(),
                        data.getHasDeskSeat(),
                        data.getIsExpress(),
                        data.getTrainType(),
                        data.getFareRate(),
                        data.getCreateTime(),
                        data.getCarClass()} );
            }
            mTrainDataBase.setTransactionSuccessful();
            isSuccess = true;
        }catch (SQLException sqlException) {
            sqlException.printStackTrace();
            isSuccess = false;
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        } finally {
            mTrainDataBase.endTransaction();
        }
        return isSuccess;
    }

    /**
     * Upserts stations keyed by Station. It follows the same rules as batchreplaceCarClassInfo:
     * the whole table is loaded to split the input, and the return value only tells whether any
     * batch was started.
     */
    public synchronized boolean batchreplaceStationInfo(ArrayList<StationInfo> dataList) {
        boolean isSuccess = false;
        ArrayList<StationInfo> insertDataList = new ArrayList<StationInfo>();
        ArrayList<StationInfo> updateDataList = new ArrayList<StationInfo>();
        HashMap<String, StationInfo> StationInfoDic = new HashMap<String, StationInfo>();
        ArrayList<StationInfo> totalSqlDataList = selectAllStationInfo();
        for(StationInfo data : totalSqlDataList) {
            StationInfoDic.put(data.getStation(), data);
        }
        for(StationInfo data : dataList) {
            if(StationInfoDic.containsKey(data.getStation())) {
                updateDataList.add(data);
            } else {
                insertDataList.add(data);
            }
        }
        StationInfoDic.clear();
        if(insertDataList.size() > 0) {
            batchInsertStationInfo(insertDataList);
            isSuccess = true;
            insertDataList.clear();
        }
        if(updateDataList.size() > 0) {
            batchUpdateStationInfo(updateDataList);
            isSuccess = true;
            updateDataList.clear();
        }
        return isSuccess;
    }

    /**
     * Returns true if a row with this Station exists. Errors read as false.
     */
    public synchronized boolean selectStationInfoData(StationInfo data){
        boolean isSuccess = false;
        Cursor cursor = null;
        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);
            String query_sql = "SELECT Station FROM StationInfo WHERE Station=?";
            cursor = mTrainDataBase.rawQuery(query_sql, new String[]{data.getStation()});
            if(cursor!=null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    isSuccess = true;
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Writes all new stations in one transaction, which is rolled back as a whole on any
     * exception. The first row for each Station in dataList is the one kept.
     */
    public synchronized boolean batchInsertStationInfo(ArrayList<StationInfo> dataList) {
        boolean isSuccess = false;
        try{
            mTrainDataBase = getWritableDatabase(mSQLCipherKey);
            mTrainDataBase.beginTransaction();
            HashMap<String, StationInfo> StationInfoDic = new HashMap<String, StationInfo>();
            for(StationInfo data : dataList) {
                if(StationInfoDic.containsKey(data.getStation())) {
                    continue;
                } else {
                    StationInfoDic.put(data.getStation(), data);
                }
                String insert_sql = "INSERT OR REPLACE INTO StationInfo (Station,BookingCode,ChineseName,EnglishName,CreateTime,Location,Address,EnglishAddress,Phone) VALUES(?,?,?,?,?,?,?,?,?)";
                mTrainDataBase.execSQL(insert_sql, new Object[] {
                        data.getStation(),
                        data.getBookingCode(),
                        data.getChineseName(),
                        data.getEnglishName(),
                        data.getCreateTime(),
                        data.getLocation(),
                        data.getAddress(),
                        data.getEnglishAddress(),
                        data.getPhone()
                });
            }
            StationInfoDic.clear();
            mTrainDataBase.setTransactionSuccessful();
            isSuccess = true;
        }catch (SQLException sqlException) {
            sqlException.printStackTrace();
            isSuccess = false;
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        } finally {
            mTrainDataBase.endTransaction();
        }
        return isSuccess;
    }

    /**
     * Updates stations by Station in one transaction. Items with no match are silently ignored.
     */
    public synchronized boolean batchUpdateStationInfo(ArrayList<StationInfo> dataList) {
        boolean isSuccess = false;
        try{
            mTrainDataBase = getWritableDatabase(mSQLCipherKey);
            mTrainDataBase.beginTransaction();
            for( StationInfo data : dataList) {
                // Station appears both in SET and in WHERE with the same value, so the key is left
                // unchanged.
                String update_sql = "UPDATE StationInfo SET Station=?,BookingCode=?,ChineseName=?,EnglishName=?,CreateTime=?,Location=?,Address=?,EnglishAddress=?,Phone=? WHERE Station=?";
                mTrainDataBase.execSQL(update_sql, new Object[]{
                        data.getStation(),
                        data.getBookingCode(),
                        data.getChineseName(),
                        data.getEnglishName(),
                        data.getCreateTime(),
                        data.getLocation(),
                        data.getAddress(),
                        data.getEnglishAddress(),
                        data.getPhone(),
                        data.getStation()} );
            }
            mTrainDataBase.setTransactionSuccessful();
            isSuccess = true;
        }catch (SQLException sqlException) {
            sqlException.printStackTrace();
            isSuccess = false;
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        } finally {
            mTrainDataBase.endTransaction();
        }
        return isSuccess;
    }

    /**
     * Upserts station areas keyed by Area, splitting them against all stored rows. True means a
     * batch was started, not that it committed.
     */
    public synchronized boolean batchreplaceStationAreaInfo(ArrayList<StationAreaInfo> dataList) {
        boolean isSuccess = false;
        ArrayList<StationAreaInfo> insertDataList = new ArrayList<StationAreaInfo>();
        ArrayList<StationAreaInfo> updateDataList = new ArrayList<StationAreaInfo>();
        HashMap<String, StationAreaInfo> StationAreaInfoDic = new HashMap<String, StationAreaInfo>();
        ArrayList<StationAreaInfo> totalSqlDataList = selectAllStationAreaInfo();
        for(StationAreaInfo data : totalSqlDataList) {
            StationAreaInfoDic.put(data.getArea(), data);
        }
        for(StationAreaInfo data : dataList) {
            if(StationAreaInfoDic.containsKey(data.getArea())) {
                updateDataList.add(data);
            } else {
                insertDataList.add(data);
            }
        }
        StationAreaInfoDic.clear();
        if(insertDataList.size() > 0) {
            batchInsertStationAreaInfo(insertDataList);
            isSuccess = true;
            insertDataList.clear();
        }
        if(updateDataList.size() > 0) {
            batchUpdateStationAreaInfo(updateDataList);
            isSuccess = true;
            updateDataList.clear();
        }
        return isSuccess;
    }

    /**
     * Returns true if a row with this Area exists. Errors read as false.
     */
    public synchronized boolean selectStationAreaInfoData(StationAreaInfo data){
        boolean isSuccess = false;
        Cursor cursor = null;
        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);
            String query_sql = "SELECT Area FROM StationAreaInfo WHERE Area = ?";
            cursor = mTrainDataBase.rawQuery(query_sql, new String[]{data.getArea()});
            if(cursor!=null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    isSuccess = true;
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Writes new areas in one all-or-nothing transaction. Only the first row for each Area is
     * written.
     */
    public synchronized boolean batchInsertStationAreaInfo(ArrayList<StationAreaInfo> dataList) {
        boolean isSuccess = false;
        try{
            mTrainDataBase = getWritableDatabase(mSQLCipherKey);
            mTrainDataBase.beginTransaction();
            HashMap<String, StationAreaInfo> StationAreaInfoDic = new HashMap<String, StationAreaInfo>();
            for(StationAreaInfo data : dataList) {
                if(StationAreaInfoDic.containsKey(data.getArea())) {
                    continue;
                } else {
                    StationAreaInfoDic.put(data.getArea(), data);
                }
                String insert_sql = "INSERT OR REPLACE INTO StationAreaInfo (Area,IsSubline,ChineseName,EnglishName,CreateTime,MainStation) VALUES(?,?,?,?,?,?)";
                mTrainDataBase.execSQL(insert_sql, new Object[] {
                        data.getArea(),
                        data.getIsSubline(),
                        data.getChineseName(),
                        data.getEnglishName(),
                        data.getCreateTime(),
                        data.getMainStation()
                });
            }
            StationAreaInfoDic.clear();
            mTrainDataBase.setTransactionSuccessful();
            isSuccess = true;
        }catch (SQLException sqlException) {
            sqlException.printStackTrace();
            isSuccess = false;
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        } finally {
            mTrainDataBase.endTransaction();
        }
        return isSuccess;
    }

    /**
     * Updates areas by Area in one transaction. The key column is rewritten with the same value.
     */
    public synchronized boolean batchUpdateStationAreaInfo(ArrayList<StationAreaInfo> dataList) {
        boolean isSuccess = false;
        try{
            mTrainDataBase = getWritableDatabase(mSQLCipherKey);
            mTrainDataBase.beginTransaction();
            for( StationAreaInfo data : dataList) {
                String update_sql = "UPDATE StationAreaInfo SET Area=?,IsSubline=?,ChineseName=?,EnglishName=?,CreateTime=?,MainStation=? WHERE Area=?";
                mTrainDataBase.execSQL(update_sql, new Object[]{
                        data.getArea(),
                        data.getIsSubline(),
                        data.getChineseName(),
                        data.getEnglishName(),
                        data.getCreateTime(),
                        data.getMainStation(),
                        data.getArea()} );
            }
            mTrainDataBase.setTransactionSuccessful();
            isSuccess = true;
        }catch (SQLException sqlException) {
            sqlException.printStackTrace();
            isSuccess = false;
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        } finally {
            mTrainDataBase.endTransaction();
        }
        return isSuccess;
    }

    /**
     * Splits incoming mappings into inserts and updates by comparing them with every stored row. A
     * mapping counts as existing only when its area and station together match a stored row.
     * Returns true when at least one batch was started, not whether that batch committed.
     */
    public synchronized boolean batchreplaceStationAreaMapping(ArrayList<StationAreaMapping> dataList) {
        boolean isSuccess = false;
        ArrayList<StationAreaMapping> insertDataList = new ArrayList<StationAreaMapping>();
        ArrayList<StationAreaMapping> updateDataList = new ArrayList<StationAreaMapping>();
        // Rows are keyed by area and station together
        HashMap<String, StationAreaMapping> StationAreaMappingDic = new HashMap<String, StationAreaMapping>();
        ArrayList<StationAreaMapping> totalSqlDataList = selectAllStationAreaMapping();
        for(StationAreaMapping data : totalSqlDataList) {
            // The map key is the area string followed directly by the station string, so each area
            // and station pair gets one entry.
            StationAreaMappingDic.put(data.getArea() + data.getStation(), data);
        }
        for(StationAreaMapping data : dataList) {
            // Checks against what was stored before this call. Duplicates within dataList all go
            // to the same list: batchInsertStationAreaMapping keeps only the first of them, while
            // an update runs once for each.
            if(StationAreaMappingDic.containsKey(data.getArea() + data.getStation())) {
                updateDataList.add(data);
            } else {
                insertDataList.add(data);
            }
        }
        StationAreaMappingDic.clear();
        if(insertDataList.size() > 0) {
            batchInsertStationAreaMapping(insertDataList);
            isSuccess = true;
            insertDataList.clear();
        }
        if(updateDataList.size() > 0) {
            batchUpdateStationAreaMapping(updateDataList);
            isSuccess = true;
            updateDataList.clear();
        }
        return isSuccess;
    }

    public synchronized boolean selectStationAreaMapping(StationAreaMapping data){
        boolean isSuccess = false;
        Cursor cursor = null;
        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);
            // Both columns are bound as parameters, so a row is found only for the exact area and
            // station pair.
            String query_sql = "SELECT Area FROM StationAreaMapping WHERE Area=? AND Station=?";
            cursor = mTrainDataBase.rawQuery(query_sql, new String[]{data.getArea(), data.getStation()});
            if(cursor!=null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    isSuccess = true;
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Writes new area-station mappings in one transaction, which is rolled back as a whole on any
     * exception.
     */
    public synchronized boolean batchInsertStationAreaMapping(ArrayList<StationAreaMapping> dataList) {
        boolean isSuccess = false;
        try{
            mTrainDataBase = getWritableDatabase(mSQLCipherKey);
            mTrainDataBase.beginTransaction();
            HashMap<String, StationAreaMapping> StationAreaMappingDic = new HashMap<String, StationAreaMapping>();
            // Only the first occurrence of a pair in dataList is written. Later duplicates are
            // skipped rather than allowed to overwrite it.
            for(StationAreaMapping data : dataList) {
                if(StationAreaMappingDic.containsKey(data.getArea() + data.getStation())) {
                    continue;
                } else {
                    StationAreaMappingDic.put(data.getArea() + data.getStation(), data);
                }
                String insert_sql = "INSERT OR REPLACE INTO StationAreaMapping (Area,Station,StationOrder,CreateTime) VALUES(?,?,?,?)";
                mTrainDataBase.execSQL(insert_sql, new Object[] {
                        data.getArea(),
                        data.getStation(),
                        data.getStationOrder(),
                        data.getCreateTime()
                });
            }
            StationAreaMappingDic.clear();
            mTrainDataBase.setTransactionSuccessful();
            isSuccess = true;
        }catch (SQLException sqlException) {
            sqlException.printStackTrace();
            isSuccess = false;
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        } finally {
            mTrainDataBase.endTransaction();
        }
        return isSuccess;
    }

    /**
     * Updates mappings matched on both Area and Station, in one all-or-nothing transaction.
     */
    public synchronized boolean batchUpdateStationAreaMapping(ArrayList<StationAreaMapping> dataList) {
        boolean isSuccess = false;
        try{
            mTrainDataBase = getWritableDatabase(mSQLCipherKey);
            mTrainDataBase.beginTransaction();
            for( StationAreaMapping data : dataList) {
                // The WHERE clause matches on the old pair. Because the SET values are the same
                // pair, the key never changes; only StationOrder and CreateTime change.
                String update_sql = "UPDATE StationAreaMapping SET Area=?,Station=?,StationOrder=?,CreateTime=? WHERE  Area=? AND Station=?";
                mTrainDataBase.execSQL(update_sql, new Object[]{
                        data.getArea(),
                        data.getStation(),
                        data.getStationOrder(),
                        data.getCreateTime(),
                        data.getArea(),
                        data.getStation()} );
            }
            mTrainDataBase.setTransactionSuccessful();
            isSuccess = true;
        }catch (SQLException sqlException) {
            sqlException.printStackTrace();
            isSuccess = false;
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        } finally {
            mTrainDataBase.endTransaction();
        }
        return isSuccess;
    }

    /**
     * Upserts trains keyed by TrainID. It loads every stored train to split the input, so the cost
     * grows with the table size. Returns true if a batch was started.
     */
    public synchronized boolean batchreplaceTrainInfo(ArrayList<TrainInfo> dataList) {
        boolean isSuccess = false;
        ArrayList<TrainInfo> insertDataList = new ArrayList<TrainInfo>();
        ArrayList<TrainInfo> updateDataList = new ArrayList<TrainInfo>();
        HashMap<String, TrainInfo> TrainInfoDic = new HashMap<String, TrainInfo>();
        ArrayList<TrainInfo> totalSqlDataList = selectAllTrainInfo();
        for(TrainInfo data : totalSqlDataList) {
            TrainInfoDic.put(data.getTrainID(), data);
        }
        for(TrainInfo data : dataList) {
            // A TrainID already stored goes to the update list. A new one goes to the insert list.
            if(TrainInfoDic.containsKey(data.getTrainID())) {
                updateDataList.add(data);
            } else {
                insertDataList.add(data);
            }
        }
        TrainInfoDic.clear();
        if(insertDataList.size() > 0) {
            batchInsertTrainInfo(insertDataList);
            isSuccess = true;
            insertDataList.clear();
        }
        if(updateDataList.size() > 0) {
            batchUpdateTrainInfo(updateDataList);
            isSuccess = true;
            updateDataList.clear();
        }
        return isSuccess;
    }

    /**
     * Returns true if a row with this TrainID exists. Errors read as false.
     */
    public synchronized boolean selectTrainInfo(TrainInfo data) {
        boolean isSuccess = false;
        Cursor cursor = null;
        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);
            String query_sql = "SELECT TrainID FROM TrainInfo WHERE TrainID=?";
            cursor = mTrainDataBase.rawQuery(query_sql, new String[]{data.getTrainID()});
            if(cursor!=null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    isSuccess = true;
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Writes new trains in one transaction, which is rolled back on any exception. When TrainIDs
     * repeat in dataList, only the first one is kept.
     */
    public synchronized boolean batchInsertTrainInfo(ArrayList<TrainInfo> dataList) {
        boolean isSuccess = false;
        try{
            mTrainDataBase = getWritableDatabase(mSQLCipherKey);
            mTrainDataBase.beginTransaction();
            HashMap<String, TrainInfo> TrainInfoDic = new HashMap<String, TrainInfo>();
            for(TrainInfo data : dataList) {
                if(TrainInfoDic.containsKey(data.getTrainID())) {
                    continue;
                } else {
                    TrainInfoDic.put(data.getTrainID(), data);
                }
                // The fourteen placeholders must stay in the same order as the values below. A
                // mismatch writes values into the wrong columns or raises an error that rolls back
                // the batch.
                String insert_sql = "INSERT OR REPLACE INTO TrainInfo (TrainID,TrainVersion,CreateTime,Train,CarClass,Route,Line,LineDir,OverNightStn,Cripple,Package,Dinning,Type,Note) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                mTrainDataBase.execSQL(insert_sql, new Object[] {
                        data.getTrainID(),
                        data.getTrainVersion(),
                        data.getCreateTime(),
                        data.getTrain(),
                        data.getCarClass(),
                        data.getRoute(),
                        data.getLine(),
                        data.getLineDir(),
                        data.getOverNightStn(),
                        data.getCripple(),
                        data.getPackage(),
                        data.getDinning(),
                        data.getType(),
                        data.getNote()
                });
            }
            TrainInfoDic.clear();
            mTrainDataBase.setTransactionSuccessful();
            isSuccess = true;
        }catch (SQLException sqlException) {
            sqlException.printStackTrace();
            isSuccess = false;
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        } finally {
            mTrainDataBase.endTransaction();
        }
        return isSuccess;
    }

    /**
     * Updates each TrainInfo row matched by TrainID inside one transaction. Rows with no matching
     * TrainID are not inserted. Returns false if any statement throws, and in that case none of
     * the batch is kept.
     */
    public synchronized boolean batchUpdateTrainInfo(ArrayList<TrainInfo> dataList)
    {
        try {
            mTrainDataBase = getWritableDatabase(mSQLCipherKey);
            mTrainDataBase.beginTransaction();

            for (TrainInfo data : dataList) {
                // TrainID is both set and matched, so the key value stays the same. The trailing
                // TrainID binds the WHERE placeholder.
                mTrainDataBase.execSQL("UPDATE TrainInfo SET TrainID=?,TrainVersion=?,CreateTime=?,Train=?,CarClass=?,Route=?,Line=?,LineDir=?,OverNightStn=?,Cripple=?,Package=?,Dinning=?,Type=?,Note=? WHERE TrainID=?",
                        new Object[]{data.getTrainID(),
                                data.getTrainVersion(),
                                data.getCreateTime(),
                                data.getTrain(),
                                data.getCarClass(),
                                data.getRoute(),
                                data.getLine(),
                                data.getLineDir(),
                                data.getOverNightStn(),
                                data.getCripple(),
                                data.getPackage(),
                                data.getDinning(),
                                data.getType(),
                                data.getNote(),
                                data.getTrainID()
                        });
            }
            // Commit is marked only after every row has been applied. If an exception skips this
            // line, endTransaction rolls back the whole batch.
            mTrainDataBase.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on success and on failure, so the transaction opened above is always closed.
            // Whether it commits depends on whether setTransactionSuccessful was reached.
            mTrainDataBase.endTransaction();
        }
        return true;
    }

    /**
     * Splits incoming time rows into inserts and updates by comparing them with what is already
     * stored. Returns true if either sub-batch was attempted, and false only when dataList is
     * empty. The sub-batches' own results are not checked.
     */
    public synchronized boolean batchreplaceTimeInfo(ArrayList<TrainTimeInfo> dataList) {
        boolean result = false;
        ArrayList<TrainTimeInfo> insertDataList = new ArrayList<>();
        ArrayList<TrainTimeInfo> updateDataList = new ArrayList<>();

        HashMap<String, TrainTimeInfo> TrainTimeInfoDic = new HashMap<>();
        // Reads the whole TrainTimeInfo table into memory, so the cost grows with table size, not
        // with the size of dataList.
        ArrayList<TrainTimeInfo> totalSqlDataList = selectAllTrainTimeInfo();

        for (TrainTimeInfo data : totalSqlDataList) {
            // The key is the TrainID and Station strings joined with no separator. For example,
            // "12" + "34" and "1" + "234" both give "1234" and count as the same entry.
            TrainTimeInfoDic.put(data.getTrainID() + data.getStation(), data);
        }

        for (TrainTimeInfo data : dataList) {
            if (TrainTimeInfoDic.containsKey(data.getTrainID() + data.getStation())) {
                updateDataList.add(data);
            } else {
                insertDataList.add(data);
            }
        }
        // The lookup map is only needed for the split, so it is released before the writes begin.
        TrainTimeInfoDic.clear();

        // Inserts run before updates, each in its own transaction. A failure in one does not roll
        // back the other.
        if (insertDataList.size() > 0) {
            batchInsertTrainTimeInfo(insertDataList);
            result = true;
            insertDataList.clear();
        }
        if (updateDataList.size() > 0) {
            batchUpdateTrainTimeInfo(updateDataList);
            result = true;
            updateDataList.clear();
        }
        return result;
    }

    /**
     * Returns true if at least one TrainTimeInfo row has this TrainID and Station. Any exception
     * is reported as false.
     */
    public synchronized boolean selectTrainTimeInfoData(TrainTimeInfo data) {
        boolean result = false;
        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);
            Cursor cursor = mTrainDataBase.rawQuery("SELECT TrainID FROM TrainTimeInfo WHERE TrainID=?  AND Station=?", new String[]{data.getTrainID(), data.getStation()});

            // The loop does nothing but set the flag, so the result depends only on whether the
            // cursor has a first row.
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    result = true;
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Inserts time rows in one transaction. When a TrainID plus Station key repeats in dataList,
     * only its first occurrence is written.
     */
    public synchronized boolean batchInsertTrainTimeInfo(ArrayList<TrainTimeInfo> dataList)
    {
        try {
            mTrainDataBase = getWritableDatabase(mSQLCipherKey);
            mTrainDataBase.beginTransaction();

            HashMap<String, TrainTimeInfo> TrainTimeInfoDic = new HashMap<>();
            for (TrainTimeInfo data : dataList)
            {
                if (!TrainTimeInfoDic.containsKey(data.getTrainID() + data.getStation())) {
                    TrainTimeInfoDic.put(data.getTrainID() + data.getStation(), data);

                    // INSERT OR REPLACE overwrites a stored row that has the same unique key
                    // instead of failing, so this also works as an upsert.
                    mTrainDataBase.execSQL("INSERT OR REPLACE INTO TrainTimeInfo (TrainID,Station,DEPTime,ARRTime,StationOrder,Route,OverNight) VALUES(?,?,?,?,?,?,?)",
                            new Object[]{
                                    data.getTrainID(),
                                    data.getStation(),
                                    data.getDEPTime(),
                                    data.getARRTime(),
                                    data.getStationOrder(),
                                    data.getRoute(),
                                    data.getOverNight()
                            });
                }
            }
            TrainTimeInfoDic.clear();

            mTrainDataBase.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            mTrainDataBase.endTransaction();
        }
        return true;
    }

    /**
     * Updates time rows matched on TrainID and Station. Rows with no match change nothing and
     * raise no error.
     */
    public synchronized boolean batchUpdateTrainTimeInfo(ArrayList<TrainTimeInfo> dataList)
    {
        try {
            mTrainDataBase = getWritableDatabase(mSQLCipherKey);
            mTrainDataBase.beginTransaction();

            for (TrainTimeInfo data : dataList) {
                mTrainDataBase.execSQL("UPDATE TrainTimeInfo SET TrainID=?,Station=?,DEPTime=?,ARRTime=?,StationOrder=?,Route=?,OverNight=? WHERE TrainID=? AND Station=?",
                        new Object[]{
                                data.getTrainID(),
                                data.getStation(),
                                data.getDEPTime(),
                                data.getARRTime(),
                                data.getStationOrder(),
                                data.getRoute(),
                                data.getOverNight(),
                                data.getTrainID(),
                                data.getStation()
                        });
            }
            mTrainDataBase.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            mTrainDataBase.endTransaction();
        }
        return true;
    }

    /**
     * Date rows go straight to the insert path, which uses REPLACE and so also overwrites existing
     * rows. Returns true unless an exception escapes. The boolean returned by
     * batchInsertTrainDateInfo is not consulted.
     */
    public synchronized boolean batchreplaceTrainDateInfo(List<TrainDateInfo> dataList) {
        boolean result = false;
        try {
            batchInsertTrainDateInfo(dataList);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns true if any TrainDateInfo row has this TrainDate and Train. Any exception is
     * reported as false.
     */
    public synchronized boolean selectTrainDateInfo(TrainDateInfo data) {
        boolean result = false;
        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);
            Cursor cursor = mTrainDataBase.rawQuery("SELECT TrainID FROM TrainDateInfo WHERE TrainDate=? AND Train=?", new String[]{data.getTrainDate(), data.getTrain()});

            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    result = true;
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Writes date rows with REPLACE in one transaction. count is incremented but never read.
     */
    public synchronized boolean batchInsertTrainDateInfo(List<TrainDateInfo> dataList)
    {
        try {
            mTrainDataBase = getWritableDatabase(mSQLCipherKey);
            mTrainDataBase.beginTransaction();
            int count = 0;
            HashMap<String, TrainDateInfo> TrainDateInfoDic = new HashMap<>();
            for (TrainDateInfo data : dataList) {
                count++;
                if (!TrainDateInfoDic.containsKey(data.getTrainDate() + data.getTrain())) {
                    // REPLACE deletes any row that clashes on a unique key and inserts the new
                    // values.
                    mTrainDataBase.execSQL("REPLACE INTO TrainDateInfo (TrainID,Train,TrainDate) VALUES(?,?,?)",
                            new Object[]{data.getTrainID(), data.getTrain(),data.getTrainDate()});
                }
            }
            TrainDateInfoDic.clear();
            mTrainDataBase.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            mTrainDataBase.endTransaction();
        }
        return true;
    }

    /**
     * The duplicate key here is TrainDate plus Train, but the WHERE clause matches on TrainID and
     * TrainDate. Two entries with different Train values for the same TrainID and date are both
     * executed.
     */
    public synchronized boolean batchUpdateTrainDateInfo(ArrayList<TrainDateInfo> dataList)
    {
        try {
            mTrainDataBase = getWritableDatabase(mSQLCipherKey);
            mTrainDataBase.beginTransaction();
            int count = 0;
            HashMap<String, TrainDateInfo> TrainDateInfoDic = new HashMap<>();
            for (TrainDateInfo data : dataList) {
                count++;
                if (!TrainDateInfoDic.containsKey(data.getTrainDate() + data.getTrain())) {
                    TrainDateInfoDic.put(data.getTrainDate()+data.getTrain(), data);
                    mTrainDataBase.execSQL("UPDATE TrainDateInfo SET TrainID=?,Train=?,TrainDate=? WHERE TrainID=? AND TrainDate=?",
                            new Object[]{data.getTrainID(), data.getTrain(),data.getTrainDate(),data.getTrainID(),data.getTrainDate()});
                }
            }
            mTrainDataBase.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            mTrainDataBase.endTransaction();
        }
        return true;
    }

    /**
     * Updates a single date row outside any transaction. Returns false only if the statement
     * throws. A WHERE clause that matches nothing still returns true.
     */
    public synchronized boolean UpdateTrainDateInfo (TrainDateInfo data)
    {
        boolean result = false;
        try
        {
            mTrainDataBase = getWritableDatabase(mSQLCipherKey);
            mTrainDataBase.execSQL("UPDATE TrainDateInfo SET TrainID=?,Train=?,TrainDate=? WHERE TrainID=? AND TrainDate=?",
                    new Object[]{data.getTrainID(), data.getTrain(),data.getTrainDate(),data.getTrainID(),data.getTrainDate()});
            result= true;
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Always returns true, whatever the outcome of batchInsertStationSpacing.
     */
    public synchronized boolean batchreplaceStationSpacing(ArrayList<StationSpacing> dataList) {
        batchInsertStationSpacing(dataList);
        return true;
    }

    /**
     * The check is keyed on FromStation, ToStation and LineDir. LineDir is bound as its String
     * form because rawQuery takes only String arguments.
     */
    public synchronized boolean selectStationSpacing(StationSpacing data) {
        boolean result = false;
        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);
            Cursor cursor = mTrainDataBase.rawQuery("SELECT FromStation FROM StationSpacing WHERE FromStation=? AND ToStation=? AND LineDir=?",
                    new String[]{data.getFromStation(),
                                    data.getToStation(),
                                    String.valueOf(data.getLineDir())
                    }
            );
            // The loop does nothing but set the flag, so the result depends only on whether the
            // cursor has a first row.
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    result= true;
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Writes spacing rows with REPLACE in one transaction. A row keyed by the same stations and
     * direction is replaced.
     */
    public synchronized boolean batchInsertStationSpacing(ArrayList<StationSpacing> dataList)
    {
        try {
            mTrainDataBase = getWritableDatabase(mSQLCipherKey);
            mTrainDataBase.beginTransaction();

            HashMap<String, StationSpacing> StationSpacingDic = new HashMap<>();
            for (StationSpacing data : dataList) {
                if (!StationSpacingDic.containsKey(data.getFromStation() + data.getToStation() + data.getLineDir())) {
                    // The eight placeholders bind in column order. The last column, OrdinaryPrice,
                    // takes getFastLocal.
                    mTrainDataBase.execSQL("REPLACE INTO StationSpacing (FromStation,ToStation,LineDir,Distance,TzeChiangPrice,ChuKuangPrice,FuHsingPrice,OrdinaryPrice) VALUES(?,?,?,?,?,?,?,?)",
                            new Object[]{
                                    data.getFromStation(),
                                    data.getToStation(),
                                    data.getLineDir(),
                                    data.getDistance(),
                                    data.getTzeChiang(),
                                    data.getChuKuang(),
                                    data.getFuHsing(),
                                    data.getFastLocal()
                            });
                }
            }
            StationSpacingDic.clear();

            mTrainDataBase.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            mTrainDataBase.endTransaction();
        }
        return true;
    }

    /**
     * Updates spacing rows matched on FromStation, ToStation and LineDir. The last three values
     * bind the WHERE clause.
     */
    public synchronized boolean batchUpdateStationSpacing(ArrayList<StationSpacing> dataList)
    {
        try {
            mTrainDataBase = getWritableDatabase(mSQLCipherKey);
            mTrainDataBase.beginTransaction();

            for (StationSpacing data : dataList) {
                mTrainDataBase.execSQL("UPDATE StationSpacing SET FromStation=?,ToStation=?,LineDir=?,Distance=?,TzeChiangPrice=?,ChuKuangPrice=?,FuHsingPrice=?,OrdinaryPrice=? WHERE FromStation=? AND ToStation=? AND LineDir=?",
                        new Object[]{
                                data.getFromStation(),
                                data.getToStation(),
                                data.getLineDir(),
                                data.getDistance(),
                                data.getTzeChiang(),
                                data.getChuKuang(),
                                data.getFuHsing(),
                                data.getFastLocal(),
                                data.getFromStation(),
                                data.getToStation(),
                                data.getLineDir()
                        });
            }
            mTrainDataBase.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            mTrainDataBase.endTransaction();
        }
        return true;
    }

    /**
     * Splits incoming fare rows into inserts and updates by their TrainDate plus Train key.
     * Returns true if either sub-batch was attempted, and false only when dataList is empty.
     */
    public synchronized boolean batchreplaceDiscountFaresData(ArrayList<DiscountFaresData> dataList)
    {
        boolean result = false;
        ArrayList<DiscountFaresData> insertDataList = new ArrayList<>();
        ArrayList<DiscountFaresData> updateDataList = new ArrayList<>();

        HashMap<String, DiscountFaresData> DiscountFaresDataDic = new HashMap<>();
        // Reads the whole DiscountFares table into memory to build the lookup.
        ArrayList<DiscountFaresData> totalSqlDataList = selectAllDiscountFaresData();

        for (DiscountFaresData data : totalSqlDataList) {
            DiscountFaresDataDic.put(data.getTrainDate() + data.getTrain(), data);
        }

        for (DiscountFaresData data : dataList) {
            if (DiscountFaresDataDic.containsKey(data.getTrainDate() + data.getTrain())) {
                updateDataList.add(data);
            } else {
                insertDataList.add(data);
            }
        }
        DiscountFaresDataDic.clear();

        if (insertDataList.size() > 0) {
            batchInsertDiscountFaresData(insertDataList);
            result = true;
            insertDataList.clear();
        }
        if (updateDataList.size() > 0) {
            batchUpdateDiscountFaresData(updateDataList);
            result = true;
            updateDataList.clear();
        }
        return result;
    }

    /**
     * Returns true if any DiscountFares row has this TrainDate and Train. Any exception is
     * reported as false.
     */
    public synchronized boolean selectDiscountFaresData(DiscountFaresData data) {
        boolean result = false;
        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);
            Cursor cursor = mTrainDataBase.rawQuery("SELECT TrainDate FROM DiscountFares WHERE TrainDate=?  AND Train=?", new String[]{data.getTrainDate(), data.getTrain()});

            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    result = true;
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Writes fare rows in one transaction. When a TrainDate plus Train key repeats in dataList,
     * only its first occurrence is written.
     */
    public synchronized boolean batchInsertDiscountFaresData(ArrayList<DiscountFaresData> dataList)
    {
        try {
            mTrainDataBase = getWritableDatabase(mSQLCipherKey);
            mTrainDataBase.beginTransaction();

            HashMap<String, DiscountFaresData> DiscountFaresDataDic = new HashMap<>();
            for (DiscountFaresData data : dataList)
            {
                if (!DiscountFaresDataDic.containsKey(data.getTrainDate() + data.getTrain())) {
                    DiscountFaresDataDic.put(data.getTrainDate() + data.getTrain(), data);

                    // The nine values bind positionally to the nine listed columns, so reordering
                    // either list changes which value lands in which column.
                    mTrainDataBase.execSQL("INSERT OR REPLACE INTO DiscountFares (TrainDate,Train,Type,DiscountRate,FromStation,ToStation,TicketPrice,UpdateTime,CreateTime) VALUES(?,?,?,?,?,?,?,?,?)",
                            new Object[]{
                                    data.getTrainDate(),
                                    data.getTrain(),
                                    data.getType(),
                                    data.getDiscountRate(),
                                    data.getFromStation(),
                                    data.getToStation(),
                                    data.getTicketPrice(),
                                    data.getUpdateTime(),
                                    data.getCreateTime()
                            });
                }
            }
            DiscountFaresDataDic.clear();

            mTrainDataBase.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            mTrainDataBase.endTransaction();
        }
        return true;
    }

    /**
     * Updates fare rows matched on TrainDate and Train. The last two values bind the WHERE clause.
     */
    public synchronized boolean batchUpdateDiscountFaresData(ArrayList<DiscountFaresData> dataList)
    {
        try {
            mTrainDataBase = getWritableDatabase(mSQLCipherKey);
            mTrainDataBase.beginTransaction();

            for (DiscountFaresData data : dataList) {
                mTrainDataBase.execSQL("UPDATE DiscountFares SET TrainDate=?,Train=?,Type=?,DiscountRate=?,FromStation=?,ToStation=?,TicketPrice=?,UpdateTime=?,CreateTime=? WHERE TrainDate=?  AND Train=?",
                        new Object[]{
                                data.getTrainDate(),
                                data.getTrain(),
                                data.getType(),
                                data.getDiscountRate(),
                                data.getFromStation(),
                                data.getToStation(),
                                data.getTicketPrice(),
                                data.getUpdateTime(),
                                data.getCreateTime(),
                                data.getTrainDate(),
                                data.getTrain()
                        });
            }
            mTrainDataBase.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            mTrainDataBase.endTransaction();
        }
        return true;
    }


    /**
     * Adds only the TrainID plus SpecID pairs that are not already stored. Returns true only when
     * at least one new pair was found.
     */
    public synchronized boolean batchreplaceTrainSpecDataData(ArrayList<TrainSpecData> dataList)
    {
        boolean result = false;
        ArrayList<TrainSpecData> insertDataList = new ArrayList<>();
        ArrayList<TrainSpecData> updateDataList = new ArrayList<>();

        HashMap<String, TrainSpecData> TrainSpecDataDic = new HashMap<>();
        // Reads the whole TrainSpec table into memory to build the lookup.
        ArrayList<TrainSpecData> totalSqlDataList = selectAllTrainSpecData();

        for (TrainSpecData data : totalSqlDataList) {
            TrainSpecDataDic.put(data.getTrainID() + data.getSpecID(), data);
        }

        // Only specs not yet stored are inserted; existing ones are left unchanged
        for (TrainSpecData data : dataList) {
            if (!TrainSpecDataDic.containsKey(data.getTrainID() + data.getSpecID())) {
                insertDataList.add(data);
            }
        }
        TrainSpecDataDic.clear();

        if (insertDataList.size() > 0) {
            batchInsertTrainSpecData(insertDataList);
            result = true;
            insertDataList.clear();
        }
        return result;
    }

    /**
     * Writes spec pairs in one transaction. When a TrainID plus SpecID key repeats in dataList,
     * only its first occurrence is written.
     */
    public synchronized boolean batchInsertTrainSpecData(ArrayList<TrainSpecData> dataList)
    {
        try {
            mTrainDataBase = getWritableDatabase(mSQLCipherKey);
            mTrainDataBase.beginTransaction();

            HashMap<String, TrainSpecData> TrainSpecDataDic = new HashMap<>();

            for (TrainSpecData data : dataList)
            {
                if (!TrainSpecDataDic.containsKey(data.getTrainID() + data.getSpecID())) {
                    TrainSpecDataDic.put(data.getTrainID() + data.getSpecID(), data);

                    // INSERT OR REPLACE keeps a repeated pair from failing the batch with a
                    // constraint error.
                    mTrainDataBase.execSQL("INSERT OR REPLACE INTO TrainSpec (TrainID,SpecID) VALUES(?,?)",
                            new Object[]{
                                    data.getTrainID(),
                                    data.getSpecID()
                            });
                }
            }
            TrainSpecDataDic.clear();

            mTrainDataBase.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            mTrainDataBase.endTransaction();
        }
        return true;
    }

	//*******************将车次有关的数据批量插入到数据库
 	/**
 	 * 批量将车站设定数据插入到数据库中
 	 * @param data
 	 */
 	public synchronized boolean batchInsertStationInfoByCursor(Cursor data) {
 		ContentValues values = new ContentValues();
 	
 		try {
 			mTrainDataBase = this.getWritableDatabase(mSQLCipherKey);
 			// Syncing is turned off before the transaction begins, trading crash durability for
 			// bulk insert speed. Every batchInsert...ByCursor method repeats this pair with the
 			// restore in its finally block.
 			mTrainDataBase.execSQL("PRAGMA synchronous=OFF");
 			mTrainDataBase.beginTransaction();
 			// A null or empty cursor skips the loop. It still commits an empty transaction and
 			// returns true, so true does not mean any rows were added.
 			if(data != null && data.moveToFirst()) {
 				do {
 					// Cursor columns are read by position, not by name. The source query must
 					// return exactly this column order: Station, BookingCode, ChineseName,
 					// EnglishName, CreateTime, Location, Address, EnglishAddress, Phone.
 					values.put("Station", data.getString(0));
 					values.put("BookingCode", data.getString(1));
 					values.put("ChineseName", data.getString(2));
 					values.put("EnglishName", data.getString(3));
 					values.put("CreateTime", data.getString(4));
 					values.put("Location", data.getString(5));
 					values.put("Address", data.getString(6));
 					values.put("EnglishAddress", data.getString(7));
 					values.put("Phone", data.getString(8));
 					// The row id returned by insert is ignored. A row that insert rejects does not
 					// fail or roll back the batch, and only a thrown exception does.
 					mTrainDataBase.insert("StationInfo", null, values);
 					// One ContentValues is reused for every row. Clearing it keeps a column from
 					// the previous row from being written into the next.
 					values.clear();
 				} while(data.moveToNext());
 			}
 	
 			mTrainDataBase.setTransactionSuccessful();
 		} catch (SQLException e) {
 			e.printStackTrace();
 			return false;
 		} catch (Exception e) {
			e.printStackTrace();
			return false;
 		} finally {
 			// Runs on both the success and the failure path. When setTransactionSuccessful was not
 			// reached, ending the transaction rolls back every row inserted so far, so a batch is
 			// never half loaded. The method then returns false.
 			mTrainDataBase.endTransaction();
 			// Restores NORMAL syncing after the transaction has ended, including after a failure.
 			// Without this, later writes on this connection would keep syncing off.
 			mTrainDataBase.execSQL("PRAGMA synchronous=NORMAL");
 		} 
 		
 		return true;
 	}

 	/**
 	 * 批量将车站区间数据插入到数据库中
 	 * @param data
 	 */
	public synchronized boolean batchInsertStationAreaInfoByCursor(Cursor data) {
 		ContentValues values = new ContentValues();
 		
 		try {
 			mTrainDataBase = this.getWritableDatabase(mSQLCipherKey);
 			mTrainDataBase.execSQL("PRAGMA synchronous=OFF");
 			mTrainDataBase.beginTransaction();
 			if(data != null && data.moveToFirst()) {
 				do {
 					values.put("Area", data.getString(0));
 					// IsSubline is read as an int. A non-numeric value in that column would not be
 					// kept as text here.
 					values.put("IsSubline", data.getInt(1));
 					values.put("ChineseName", data.getString(2));
 					values.put("EnglishName", data.getString(3));
 					values.put("CreateTime", data.getString(4));
 					values.put("MainStation", data.getString(5));
 					mTrainDataBase.insert("StationAreaInfo", null, values);
 					values.clear();
 				} while(data.moveToNext());
 			}
 		
 			mTrainDataBase.setTransactionSuccessful();
 		} catch (SQLException e) {
 			e.printStackTrace();
 			return false;
 		} catch (Exception e) {
   			e.printStackTrace();
   			return false;
   		} finally {
 			mTrainDataBase.endTransaction();
 			mTrainDataBase.execSQL("PRAGMA synchronous=NORMAL");
 		} 	

 		return true;
 	}
 
 	/**
 	 * 批量将车厢信息数据插入到数据库中
 	 * @param data
 	 */
	public synchronized boolean batchInsertCarClassInfoByCursor(Cursor data) {
 		ContentValues values = new ContentValues();
 	
 		try {
 			mTrainDataBase = this.getWritableDatabase(mSQLCipherKey);
 			mTrainDataBase.execSQL("PRAGMA synchronous=OFF");
 			mTrainDataBase.beginTransaction();
 			if(data != null && data.moveToFirst()) {
 				do {
 					values.put("CarClass", data.getString(0));
 					values.put("ChineseName", data.getString(1));
 					values.put("EnglishName", data.getString(2));
 					values.put("HasDeskSeat", data.getInt(3));
 					values.put("IsExpress", data.getInt(4));
 					values.put("TrainType", data.getInt(5));
 					// FareRate is read as a float, so values keep only single precision.
 					values.put("FareRate", data.getFloat(6));
 					values.put("CreateTime", data.getString(7));
 					mTrainDataBase.insert("CarClassInfo", null, values);
 					values.clear();
 				} while(data.moveToNext());
 			}
 		
 			mTrainDataBase.setTransactionSuccessful();
 		} catch (SQLException e) {
 			e.printStackTrace();
 			return false;
 		} catch (Exception e) {
   			e.printStackTrace();
   			return false;
   		} finally {
 			mTrainDataBase.endTransaction();
 			mTrainDataBase.execSQL("PRAGMA synchronous=NORMAL");
 		} 
 		
 		return true;
 	}
 
 	/**
 	 * 批量将车次与车体对应数据插入到数据库中
 	 * @param data
 	 */
	public synchronized boolean batchInsertTrainSpecByCursor(Cursor data) {
 		ContentValues values = new ContentValues();
 		
 		try {
 			mTrainDataBase = this.getWritableDatabase(mSQLCipherKey);
 			mTrainDataBase.execSQL("PRAGMA synchronous=OFF");
 			mTrainDataBase.beginTransaction();
 			if(data != null && data.moveToFirst()) {
 				do {
 					values.put("TrainID", data.getString(0));
 					values.put("SpecID", data.getInt(1));
 					mTrainDataBase.insert("TrainSpec", null, values);
 					values.clear();
 				} while(data.moveToNext());
 			}
 		
 			mTrainDataBase.setTransactionSuccessful();
 		} catch (SQLException e) {
 			e.printStackTrace();
 			return false;
 		} catch (Exception e) {
   			e.printStackTrace();
   			return false;
   		} finally {
 			mTrainDataBase.endTransaction();
 			mTrainDataBase.execSQL("PRAGMA synchronous=NORMAL");
 		} 	

 		return true;
 	}
 
 	/**
 	 * 批量将车次运行日期数据插入到数据库中
 	 * @param data
 	 */
	public synchronized boolean batchInsertTrainDateInfoByCursor(Cursor data) {
 		ContentValues values = new ContentValues();
 		
 		try {
 			mTrainDataBase = this.getWritableDatabase(mSQLCipherKey);
 			mTrainDataBase.execSQL("PRAGMA synchronous=OFF");
 			mTrainDataBase.beginTransaction();
 			if(data != null && data.moveToFirst()) {
 				do {
 					values.put("TrainID", data.getString(0));
 					values.put("TrainDate", data.getString(1));
 					values.put("Train", data.getString(2));
 					mTrainDataBase.insert("TrainDateInfo", null, values);
 					values.clear();
 				} while(data.moveToNext());
 			}
 	
 			mTrainDataBase.setTransactionSuccessful();
 		} catch (SQLException e) {
 			e.printStackTrace();
 			return false;
 		} catch (Exception e) {
   			e.printStackTrace();
   			return false;
   		} finally {
 			mTrainDataBase.endTransaction();
 			mTrainDataBase.execSQL("PRAGMA synchronous=NORMAL");
 		} 	

 		return true;
 	}
 
 	/**
 	 * 批量将车次各车站的时刻表数据插入到数据库中
 	 * @param data
 	 */
	public synchronized boolean batchInsertTrainTimeInfoByCursor(Cursor data) {
 		ContentValues values = new ContentValues();
 		
 		try {
 			mTrainDataBase = this.getWritableDatabase(mSQLCipherKey);
 			mTrainDataBase.execSQL("PRAGMA synchronous=OFF");
 			mTrainDataBase.beginTransaction();
 			if(data != null && data.moveToFirst()) {
 				do {
 					values.put("TrainID", data.getString(0));
 					values.put("Station", data.getString(1));
 					values.put("DEPTime", data.getString(2));
 					values.put("ARRTime", data.getString(3));
 					values.put("StationOrder", data.getInt(4));
 					values.put("Route", data.getString(5));
 					values.put("OverNight", data.getInt(6));
 					mTrainDataBase.insert("TrainTimeInfo", null, values);
 					values.clear();
 				} while(data.moveToNext());
 			}
 		
 			mTrainDataBase.setTransactionSuccessful();
 		} catch (SQLException e) {
 			e.printStackTrace();
 			return false;
 		} catch (Exception e) {
   			e.printStackTrace();
   			return false;
   		} finally {
 			mTrainDataBase.endTransaction();
 			mTrainDataBase.execSQL("PRAGMA synchronous=NORMAL");
 		} 
 		
 		return true;
 	}
 
 	/**
 	 * 批量将车次信息数据插入到数据库中
 	 * @param data
 	 */
  	public synchronized boolean batchInsertTrainInfoByCursor(Cursor data) {
  		ContentValues values = new ContentValues();

  		try {
  			mTrainDataBase = this.getWritableDatabase(mSQLCipherKey);
  			mTrainDataBase.execSQL("PRAGMA synchronous=OFF");
  			mTrainDataBase.beginTransaction();
  			if(data != null && data.moveToFirst()) {
  				do {
  					values.put("TrainID", data.getString(0));
  					// TrainVersion is read as a long, so values beyond the int range are kept.
  					values.put("TrainVersion", data.getLong(1));
  					values.put("CreateTime", data.getString(2));
  					values.put("Train", data.getString(3));
  					values.put("CarClass", data.getString(4));
  					values.put("Route", data.getString(5));
  					values.put("Line", data.getInt(6));
  					values.put("LineDir", data.getInt(7));
  					values.put("OverNightStn", data.getString(8));
  					values.put("Cripple", data.getInt(9));
  					values.put("Package", data.getInt(10));
  					values.put("Dinning", data.getInt(11));
  					values.put("Type", data.getInt(12));
  					values.put("Note", data.getString(13));
  					mTrainDataBase.insert("TrainInfo", null, values);
  					values.clear();
  				} while(data.moveToNext());
  			}
  	
  			mTrainDataBase.setTransactionSuccessful();
  		} catch (SQLException e) {
  			e.printStackTrace();
 			return false;
 		} catch (Exception e) {
   			e.printStackTrace();
   			return false;
   		} finally {
  			mTrainDataBase.endTransaction();
 			mTrainDataBase.execSQL("PRAGMA synchronous=NORMAL");
  		} 
  		
  		return true;
  	}

    /**
     ＊ 批量将各站间各车次的折扣票价数据插入到数据库中
     * @param data
     */
  	public synchronized boolean batchInsertDiscountFaresByCursor(Cursor data) {
 		ContentValues values = new ContentValues();

 		try {
 			mTrainDataBase = this.getWritableDatabase(mSQLCipherKey);
 			mTrainDataBase.execSQL("PRAGMA synchronous=OFF");
 			mTrainDataBase.beginTransaction();
 			if(data != null && data.moveToFirst()) {
 				do {
                    // Columns are read by position: TrainDate, Train, Type, DiscountRate,
                    // FromStation, ToStation, TicketPrice, UpdateTime, CreateTime.
                    values.put("TrainDate", data.getString(0));
                    values.put("Train", data.getString(1));
                    values.put("Type", data.getInt(2));
                    values.put("DiscountRate", data.getDouble(3));
                    values.put("FromStation", data.getString(4));
                    values.put("ToStation", data.getString(5));
                    values.put("TicketPrice", data.getDouble(6));
                    values.put("UpdateTime", data.getString(7));
                    values.put("CreateTime", data.getString(8));
 					mTrainDataBase.insert("DiscountFares", null, values);
 					values.clear();
 				} while(data.moveToNext());
 			}
 	
 			mTrainDataBase.setTransactionSuccessful();
 		} catch (SQLException e) {
 			e.printStackTrace();
 			return false;
 		} catch (Exception e) {
   			e.printStackTrace();
   			return false;
   		} finally {
 			mTrainDataBase.endTransaction();
 			mTrainDataBase.execSQL("PRAGMA synchronous=NORMAL");
 		} 
 		
 		return true;
 	}
 
    /**
     ＊ 批量将各车站间距数据插入到数据库中
     * @param data 
     */
 	public synchronized boolean batchInsertStationSpacingByCursor(Cursor data) {
 		ContentValues values = new ContentValues();

 		try {
 			mTrainDataBase = this.getWritableDatabase(mSQLCipherKey);
 			mTrainDataBase.execSQL("PRAGMA synchronous=OFF");
 			mTrainDataBase.beginTransaction();
 			if(data != null && data.moveToFirst()) {
 				do {
 					// Columns are read by position. This method reads indexes 0 to 3 and 5 to 8
 					// and never reads index 4.
 					values.put("FromStation", data.getString(0));
 					values.put("ToStation", data.getString(1));
 					values.put("LineDir", data.getInt(2));
 					values.put("Distance", data.getDouble(3));
 					values.put("TzeChiangPrice", data.getInt(5));
 					values.put("ChuKuangPrice", data.getInt(6));
 					values.put("FuHsingPrice", data.getInt(7));
 					values.put("OrdinaryPrice", data.getInt(8));
 
 					mTrainDataBase.insert("StationSpacing", null, values);
 					values.clear();
 				} while(data.moveToNext());
 			}
 	
 			mTrainDataBase.setTransactionSuccessful();
 		} catch (SQLException e) {
 			e.printStackTrace();
 			return false;
 		} catch (Exception e) {
  			e.printStackTrace();
  			return false;
  		} finally {
 			mTrainDataBase.endTransaction();
 			mTrainDataBase.execSQL("PRAGMA synchronous=NORMAL");
 		} 	

 		return true;
 	}
 
    /** 批量将各车站在车站区间中的排序数据插入到数据库中
     * @param data 
     */
	public synchronized boolean batchInsertStationAreaMappingByCursor(Cursor data) {
 		ContentValues values = new ContentValues();
		
		try {
			mTrainDataBase = this.getWritableDatabase(mSQLCipherKey);
			mTrainDataBase.execSQL("PRAGMA synchronous=OFF");
			mTrainDataBase.beginTransaction();
			if(data != null && data.moveToFirst()) {
				do {
 					values.put("Area", data.getString(0));
 					values.put("Station", data.getString(1));
 					values.put("StationOrder", data.getInt(2));
 					values.put("CreateTime", data.getString(3));
 					mTrainDataBase.insert("StationAreaMapping", null, values);
 					values.clear();
 				} while(data.moveToNext());
 			}
 	
 			mTrainDataBase.setTransactionSuccessful();
 		} catch (SQLException e) {
 			e.printStackTrace();
 			return false;
 		} catch (Exception e) {
  			e.printStackTrace();
  			return false;
  		} finally {
 			mTrainDataBase.endTransaction();
 			mTrainDataBase.execSQL("PRAGMA synchronous=NORMAL");
 		} 	

 		return true;
 	}

    /**
     ＊ 删除台铁数据库所有的维表的数据
     */
 	public synchronized boolean deleteMDBData() {
 		// Stays false unless all four deletes run without throwing. The deletes share one
 		// transaction, so either all four tables are emptied or none is.
 		boolean isDelete = false;
 
 		try {
 			mTrainDataBase = this.getWritableDatabase(mSQLCipherKey);
 			mTrainDataBase.beginTransaction();
 			mTrainDataBase.execSQL("DELETE FROM CarClassInfo");
 			mTrainDataBase.execSQL("DELETE FROM StationInfo");
 			mTrainDataBase.execSQL("DELETE FROM StationAreaInfo");
 			mTrainDataBase.execSQL("DELETE FROM StationAreaMapping");
 			isDelete = true;
 			mTrainDataBase.setTransactionSuccessful();
 		} catch (SQLException e) {
 			e.printStackTrace();
 		} catch (Exception e) {
 			e.printStackTrace();
 		} finally {
 			mTrainDataBase.endTransaction();
 		} 
 		return isDelete;
 	}

    /**
     ＊ 删除台铁数据库所有的车站间距和票价的数据
     */
 	public synchronized boolean deleteODBData() {
 		// True only when the StationSpacing delete ran without throwing. The DiscountFares table
 		// is left alone by this method.
 		boolean isDelete = false;
 
 		try {
 			mTrainDataBase = this.getWritableDatabase(mSQLCipherKey);
 			mTrainDataBase.beginTransaction();
 			mTrainDataBase.execSQL("DELETE FROM StationSpacing");
 			isDelete = true;
 			mTrainDataBase.setTransactionSuccessful();
 		} catch (SQLException e) {
 			e.printStackTrace();
 		} catch (Exception e) {
 			e.printStackTrace();
 		} finally {
 			mTrainDataBase.endTransaction();
 		} 
 		return isDelete;
 	}

    /**
     ＊ 删除台铁数据库所有的车次车票相关的数据
     * @param isDeleteStandardTrain 为true时同时删除车次日期数据，否则为false
     * @return  是否删除成功，删除成功为true，失败为false
     */
 	public synchronized boolean deleteVDBData(boolean isDeleteStandardTrain) {
 		// All deletes share one transaction, so a failure on any table leaves every table as it
 		// was.
 		boolean isDelete = false;
 
 		try {
 			mTrainDataBase = this.getWritableDatabase(mSQLCipherKey);
 			mTrainDataBase.beginTransaction();
 			mTrainDataBase.execSQL("DELETE FROM TrainInfo");
 			mTrainDataBase.execSQL("DELETE FROM TrainTimeInfo");
 			mTrainDataBase.execSQL("DELETE FROM DiscountFares");
 			mTrainDataBase.execSQL("DELETE FROM TrainSpec");
 			// TrainDateInfo is emptied only when the flag is true. With false, the run dates stay
 			// while the train, time, fare and spec tables are cleared.
 			if (isDeleteStandardTrain) {
 				mTrainDataBase.execSQL("DELETE FROM TrainDateInfo");
 			}
 			isDelete = true;
 			mTrainDataBase.setTransactionSuccessful();
 		} catch (SQLException e) {
 			e.printStackTrace();
 		} catch (Exception e) {
 			e.printStackTrace();
 		} finally {
 			mTrainDataBase.endTransaction();
 		} 
 		return isDelete;
 	}

    /**
     ＊ 根据contentValues的内容，批量插入数据到指定的表
     * @param tableName 插入数据库的表名
     * @param contentValuesList 载有插入数据库数据的contentValues的列表
     * @return 是否成功完成插入，如果为true，表示插入成功，否则为插入失败
     */
 	public synchronized boolean batchInsertDBbyContentValues(String tableName, ArrayList<ContentValues> contentValuesList) {
 		// Stays false when any insert throws. In that case the transaction rolls back and the
 		// caller's list keeps its entries.
 		boolean isInsered = false;
 
 		try {
 			mTrainDataBase = this.getWritableDatabase(mSQLCipherKey);
 			// The whole list goes in as one transaction. Unlike the cursor methods, syncing is
 			// left at its current setting.
 			mTrainDataBase.beginTransaction();
 			// A null list throws inside the try block, so the method returns false. An empty list
 			// commits nothing and returns true.
 			for (ContentValues contentValues : contentValuesList) {
 				// The returned row id is ignored, so a row that insert rejects still counts as
 				// inserted.
 				mTrainDataBase.insert(tableName, null, contentValues);
 			}
 			// Empties the caller's own list once every insert has run, before the commit. After a
 			// true result the list is always empty and can be refilled for the next batch.
 			contentValuesList.clear();
 			isInsered = true;
 			mTrainDataBase.setTransactionSuccessful();
 		} catch (SQLException e) {
 			e.printStackTrace();
 		} catch (Exception e) {
 			e.printStackTrace();
 		} finally {
 			mTrainDataBase.endTransaction();
 		}
 		return isInsered;
 	}
}
