package tw.gov.jaldavel.TWeBooking.train.db;

import android.database.Cursor;
import android.database.SQLException;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

import tw.gov.jaldavel.TWeBooking.buyticket.data.TCBuyTicketDataInformation;
import tw.gov.jaldavel.TWeBooking.creditcard.data.TicketHistoryData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.train.data.CarClassInfo;
import tw.gov.jaldavel.TWeBooking.train.data.StationAreaMapping;
import tw.gov.jaldavel.TWeBooking.train.data.TicketOrderLog;
import tw.gov.jaldavel.TWeBooking.train.data.TrainInfo;
import tw.gov.jaldavel.TWeBooking.train.data.TrainTimeInfo;

/**
 * Database access for the train data, kept in an encrypted SQLCipher database.
 */
public class RailwayDBControlSingleton extends SQLiteOpenHelper {
    // TrainDataBase
    private SQLiteDatabase mTrainDataBase;

    // 關於資料庫連線Key
    private String mSQLCipherKey = "";

    /**
     * @param来源站
     * @param目标站
     * @return取得兩站之間的距離
     */
    public synchronized double selectDistanceByTwoStation(String StationFrom, String StationTo) {
        double distance = 0.0d;

        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);

            // The IN pairs match a spacing row in either direction, and it also matches rows whose
            // from and to are the same station. Sorting ascending means the smallest matching
            // distance wins.
            String sqlString = "SELECT Distance FROM StationSpacing"
                    + " WHERE FromStation IN"
                    + " (?,?) AND ToStation IN (?,?)"
                    + " ORDER BY Distance ASC";

            Cursor cursor = mTrainDataBase.rawQuery(sqlString, new String[] {
                            StationFrom, StationTo, StationFrom, StationTo
                    });

            // With no matching row the distance stays 0.0, and so does any failure caught below,
            // so callers cannot tell "not found" from "zero".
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
        float data = 0.0f;
        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);

            String sqlString = "SELECT FareRate From CarClassInfo WHERE TrainType=?";

            Cursor cursor = mTrainDataBase.rawQuery(sqlString, new String[] {
                            TrainType
                    });

            if ((cursor != null) && cursor.moveToFirst()) {
                // FareRate is read as text and parsed; a value that does not parse throws, is
                // caught below and leaves the rate at 0, and the open cursor is then not closed on
                // that path.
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
        // Distance comes from the unordered lookup, so the fare ignores travel direction, while
        // the booking list in selectBuyTicketDataInfo uses the direction-aware lookup instead.
        float distance = (float) selectDistanceByTwoStation(StationFrom, StationTo);
        // 距離小於10,預設等於10
        if (distance < 10) {
            distance = 10;
        }

        // The order of the result follows these calls: index 0 is train type "4", then "3", "2"
        // and "0". Callers read the fares by position, so reordering these lines changes which
        // fare they show.
        fareList.add(selectFarerateByTrainType("4"));
        fareList.add(selectFarerateByTrainType("3"));
        fareList.add(selectFarerateByTrainType("2"));
        fareList.add(selectFarerateByTrainType("0"));

        for (int i = 0; i < fareList.size(); i++) {
            // Each fare is rate times distance rounded to the nearest integer; a rate of 2.27 over
            // 35.4 gives 80.358, stored as 80. An unknown train type has rate 0 and yields a fare
            // of 0.
            fareFinalList.add(Math.round(fareList.get(i) * distance));
        }
        return fareFinalList;
    }

    /**
     * @param車站代碼
     * @return 取得火車站的位置
     */
    public synchronized String selectStationLocation(String Statoin) {
        String data = new String();
        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);

            String sqlString = "SELECT Location FROM StationInfo WHERE Station=?";

            Cursor cursor = mTrainDataBase.rawQuery(sqlString, new String[] {
                            Statoin
                    });

            // With no row found, the empty string is returned rather than null.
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
        ArrayList<TCBuyTicketDataInformation> dataList =
                new ArrayList<TCBuyTicketDataInformation>();

        // Step 1 yields only trains that stop at both stations on this date with the departure
        // stop ordered before the arrival stop. The time is first converted to HHmmss so it
        // compares as text against DEPTime.
        ArrayList<TrainInfo> trainInfoList = selectAllBuyTicketInfoStep1(
                depStation, arrStation,
                date, ACUtility.convertTimeToHHmmss(time), isExpress);
        for (TrainInfo tmpData : trainInfoList) {
            TCBuyTicketDataInformation data = new TCBuyTicketDataInformation();
            /** 搜尋出來的班次資訊,為單一班次Station - ID 正確綁定 */
            TrainTimeInfo trainTimeInfo1 =
                    selectTrainTimeInfoByStationAndTrainId(depStation, tmpData.getTrainID());
            TrainTimeInfo trainTimeInfo2 =
                    selectTrainTimeInfoByStationAndTrainId(arrStation, tmpData.getTrainID());

            ArrayList<TrainTimeInfo> trainTimeInfoList =
                    selectAllTrainTimeInfoByTrainID(tmpData.getTrainID());

            // A train with no timetable rows is dropped from the result, even though step 1 found
            // it.
            if (trainTimeInfoList.size() > 0) {
                // The first and last rows of the StationOrder-sorted timetable give the train's
                // own origin and terminus, which can differ from the stations the user searched
                // for.
                data.setTrainDepStation(trainTimeInfoList.get(0).getStation());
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
                // This distance depends on LineDir and is 0 when no spacing row exists for that
                // direction. It must be set before caculate(), which runs after all inputs are in
                // place.
                data.setDistance(selectDistanceByTwoStationAndLineDir(
                        depStation, arrStation, tmpData.getLineDir()));
                data.caculate();
                // The booking codes are set after caculate(), so that calculation cannot depend on
                // them.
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

        // D is the train's stop at the departure station at or after the given time, and R is its
        // stop at the arrival station. D.StationOrder < R.StationOrder drops trains running the
        // other way. The date is bound twice, once for each subquery.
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
        // Only 0 and 1 add the car-class filter; any other value returns all classes. The
        // parameter array must match the placeholder count, so the extra value is appended only in
        // this branch.
        if (isExpress == 0 || isExpress == 1) {
            // 依IsExpress篩選車種
            sqlString += " AND CarClass IN (SELECT CarClass "
                    + "FROM CarClassInfo WHERE IsExpress=?)";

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
        TrainTimeInfo tmpData = new TrainTimeInfo();
        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);

            String sqlString = "SELECT TrainID,Station,DEPTime,ARRTime,StationOrder,Route,OverNight"
                    + " FROM TrainTimeInfo"
                    + " WHERE Station=? AND TrainID=? ";

            Cursor cursor = mTrainDataBase.rawQuery(sqlString, new String[] {
                            station, trainID
                    });
            // An empty TrainTimeInfo (not null) comes back when the train does not stop at the
            // station. If several rows match, only the first is used.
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

            // An unknown class yields a default CarClassInfo instead of null.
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
        double distance = 0.0d;
        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);

            String sqlString = "SELECT Distance FROM StationSpacing"
                    + " WHERE FromStation=? AND ToStation=? AND LineDir=?";

            Cursor cursor = mTrainDataBase.rawQuery(sqlString, new String[] {
                            depStation, arrStation, String.valueOf(lineDir)
                    });

            // Without a row for this exact direction the distance stays 0.0.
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
        ArrayList<TrainTimeInfo> dataList = new ArrayList<TrainTimeInfo>();
        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);

            String sqlString = "SELECT TrainID,Station,DEPTime,ARRTime,StationOrder,Route,OverNight"
                    + " FROM TrainTimeInfo"
                    + " WHERE TrainID=? ORDER BY StationOrder";

            Cursor cursor = mTrainDataBase.rawQuery(sqlString, new String[] {
                            trainId
                    });

            // Rows come in StationOrder, which the first/last logic in selectBuyTicketDataInfo
            // relies on.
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
        StationAreaMapping data = new StationAreaMapping();

        // Unlike most queries here, this one has no try/catch, so database errors propagate to the
        // caller.
        mTrainDataBase = getReadableDatabase(mSQLCipherKey);

        Cursor cursor = mTrainDataBase
                .rawQuery("SELECT Area,Station,StationOrder,CreateTime From StationAreaMapping"
                        + " WHERE Station=? ",
                        new String[] {
                                station
                        });

        if ((cursor != null) && cursor.moveToFirst()) {
            // If a station belongs to several areas, each row overwrites the last, so the final
            // row wins. With no rows a default object is returned.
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
        int count = 0;
        // This one has no exception handling either. COUNT(*) always yields exactly one row.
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
        int isSubline = 0;

        mTrainDataBase = getReadableDatabase(mSQLCipherKey);

        Cursor cursor = mTrainDataBase
                .rawQuery("SELECT IsSubline FROM StationAreaInfo" + " WHERE Area=?",
                        new String[] {
                                area
                        });

        // With several rows for the area the last value wins; with none the result is 0.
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
        boolean isSuccess = false;
        try {
            // The result is true whenever execSQL does not throw, even if no row has this TicketID
            // and nothing is updated.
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
        boolean isHasData = false;
        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);

            // LIMIT 0,1 stops after the first match; only existence matters.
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
        boolean isSuccess = false;
        try {
            mTrainDataBase = getWritableDatabase(mSQLCipherKey);
            // INSERT OR REPLACE overwrites a row that conflicts on a unique key, presumably
            // TicketID. The value array below must list the 31 columns in exactly this order.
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
        int totalCount = 0;
        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);
            Cursor cursor = mTrainDataBase.rawQuery("SELECT "
                    + "COUNT(*)"
                    + " FROM TicketPerson WHERE PersonID=?",
                    new String[] {
                            persionId
                    });

            // Unlike the other readers, this does not check the cursor for null first; a null
            // cursor throws, is caught, and returns 0.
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
}
