package tw.gov.jaldavel.TWeBooking.train.db;

import android.content.ContextWrapper;
import android.os.Build;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import net.sqlcipher.database.SQLiteDatabase;
import tw.gov.jaldavel.TWeBooking.ecp.db.KeyControl;
import tw.gov.jaldavel.TWeBooking.ecp.db.KeyStoreHelper;

public class RealRailwayDBControlSingleton extends SQLiteAssetHelper {

	// 增加變數引用
	private ContextWrapper mContext;
	// KeyControl Object
	private KeyControl mKeyControl;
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
	 * Handle to the SQLCipher database; opening it needs mSQLCipherKey.
	 */
	private SQLiteDatabase mTrainDataBase;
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

}
