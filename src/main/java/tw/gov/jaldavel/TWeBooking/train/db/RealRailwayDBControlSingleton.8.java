package tw.gov.jaldavel.TWeBooking.train.db;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;
import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

import tw.gov.jaldavel.TWeBooking.buyticket.data.TCBuyTicketDataInformation;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.train.data.CarClassInfo;
import tw.gov.jaldavel.TWeBooking.train.data.TrainInfo;
import tw.gov.jaldavel.TWeBooking.train.data.TrainInfo_AllDataItem;
import tw.gov.jaldavel.TWeBooking.train.data.TrainTimeInfo;

/**
 * Runs train, station, fare and booking queries against the local encrypted railway database.
 */
public class RealRailwayDBControlSingleton extends SQLiteAssetHelper {
    private String mSQLCipherKey = "";
    private SQLiteDatabase mTrainDataBase;

    public synchronized void selectTrainByTrainOnlyOne(TrainInfo_AllDataItem tmpData) {

        try {
            // Every method reopens the database with the same key and shares the field.
            // synchronized keeps the methods from interleaving on it.
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);

            // Only today's date is used here, whatever date the item was built for. The newest
            // TrainID by CreateTime wins when several versions run today.
            Cursor mCursor = mTrainDataBase.rawQuery("SELECT TrainID,Train,CarClass,Line,LineDir,OverNightStn,Cripple,Package,Dinning,Type,Note,DEPTime,ARRTime,StationOrder,OverNight" +
                            " FROM TrainTimeInfo,TrainInfo" +
                            " WHERE TrainID=TrainID AND Train=? AND TrainID in (SELECT TrainID FROM TrainDateInfo WHERE TrainDate=?) ORDER BY CreateTime DESC LIMIT 0,1",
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
            Cursor mCursor = mTrainDataBase.rawQuery("SELECT TrainID,Train,CarClass,Line,LineDir,OverNightStn,Cripple,Package,Dinning,Type,Note,DEPTime,ARRTime,StationOrder,OverNight" +
                            " FROM TrainTimeInfo,TrainInfo" +
                            " WHERE TrainID=TrainID AND Train=? AND TrainID in (SELECT TrainID FROM TrainDateInfo WHERE TrainDate=?) ORDER BY CreateTime DESC LIMIT 0,1",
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
                                "StationInfo WHERE Station=Station AND " +
                                "TrainID in (Select TrainID From TrainInfo " +
                                "WHERE Train=?) AND TrainID in (Select TrainID From TrainDateInfo " +
                                "WHERE TrainDate=?)  ORDER BY StationOrder",
                        new String[]{trainInfo_AllData.getTrain(), TrainDate});
            } else {
                mCursor = mTrainDataBase.rawQuery("SELECT EnglishName,ARRTime,DEPTime FROM TrainTimeInfo," +
                                "StationInfo WHERE Station=Station AND " +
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
                    new String[]{trainInfo_AllData.getTrain(), time});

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
                                "StationInfo WHERE Station=Station AND " +
                                "TrainID = ? ORDER BY StationOrder",
                        new String[]{trainInfo_AllData.getTrainID()});
            } else {
                mCursor = mTrainDataBase.rawQuery("SELECT EnglishName,ARRTime,DEPTime FROM TrainTimeInfo," +
                                "StationInfo WHERE Station=Station AND " +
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

}
