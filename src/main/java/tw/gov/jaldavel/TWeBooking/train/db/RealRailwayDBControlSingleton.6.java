package tw.gov.jaldavel.TWeBooking.train.db;

import android.database.Cursor;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;
import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import tw.gov.jaldavel.TWeBooking.train.data.CarClassInfo;
import tw.gov.jaldavel.TWeBooking.train.data.DiscountFaresData;
import tw.gov.jaldavel.TWeBooking.train.data.StationAreaInfo;
import tw.gov.jaldavel.TWeBooking.train.data.StationAreaMapping;
import tw.gov.jaldavel.TWeBooking.train.data.StationInfo;
import tw.gov.jaldavel.TWeBooking.train.data.StationSpacing;
import tw.gov.jaldavel.TWeBooking.train.data.TicketOrderDetail;
import tw.gov.jaldavel.TWeBooking.train.data.TicketOrderLog;
import tw.gov.jaldavel.TWeBooking.train.data.TrainDateInfo;
import tw.gov.jaldavel.TWeBooking.train.data.TrainInfo;
import tw.gov.jaldavel.TWeBooking.train.data.TrainSpecData;
import tw.gov.jaldavel.TWeBooking.train.data.TrainTimeInfo;

/**
 * Helper over an SQLCipher-encrypted asset database holding train, station, fare and ticket-order
 * tables. Every method reassigns mTrainDataBase, and all of them are synchronized on this
 * instance, so one call cannot swap the handle while another call is still using it.
 */
public class RealRailwayDBControlSingleton extends SQLiteAssetHelper {
    /**
     * Reassigned on every call with a writable or readable handle opened with mSQLCipherKey. It is
     * not kept as an open-session invariant.
     */
    private SQLiteDatabase mTrainDataBase;
    private String mSQLCipherKey = "";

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

}
