package tw.gov.jaldavel.TWeBooking.train.db;

import android.database.Cursor;
import android.database.SQLException;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;
import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;
import tw.gov.jaldavel.TWeBooking.creditcard.data.TicketHistoryData;
import tw.gov.jaldavel.TWeBooking.favorite.data.Favorites;
import tw.gov.jaldavel.TWeBooking.setting.data.TicketPerson;
import tw.gov.jaldavel.TWeBooking.train.data.CarClassInfo;
import tw.gov.jaldavel.TWeBooking.train.data.RemovedCarClassData;
import tw.gov.jaldavel.TWeBooking.train.data.RemovedStationAreaData;
import tw.gov.jaldavel.TWeBooking.train.data.RemovedStationAreaMappingData;
import tw.gov.jaldavel.TWeBooking.train.data.RemovedStationData;
import tw.gov.jaldavel.TWeBooking.train.data.RemovedStationSpacingData;
import tw.gov.jaldavel.TWeBooking.train.data.StationAreaMapping;
import tw.gov.jaldavel.TWeBooking.train.data.TicketOrderLog;
import tw.gov.jaldavel.TWeBooking.train.data.TrainInfo;
import tw.gov.jaldavel.TWeBooking.train.data.TrainTimeInfo;

/**
 * Helper over a packaged SQLite asset database opened through SQLCipher. Every public method is
 * synchronized on this instance, so only one query or write runs at a time, and each call reopens
 * the database handle with the same key before use.
 */
public class RealRailwayDBControlSingleton extends SQLiteAssetHelper {

    private SQLiteDatabase mTrainDataBase;
    private String mSQLCipherKey = "";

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
                    data.getOrderChannel(), data.getOrderType()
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
}
