package tw.gov.jaldavel.TWeBooking.train.db;

import android.database.Cursor;
import android.database.SQLException;

import java.util.ArrayList;
import java.util.Locale;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;
import tw.gov.jaldavel.TWeBooking.ecp.util.LanguageUtility;
import tw.gov.jaldavel.TWeBooking.train.data.TrainInfo;
import tw.gov.jaldavel.TWeBooking.train.data.TrainInfo_AllDataItem;

/**
 * Wraps the encrypted railway database. Query methods read station, area, car class and train
 * information and fill the given data objects or return their values.
 */
public class RailwayDBControlSingleton extends SQLiteOpenHelper {

    /**
     * Passed to every getReadableDatabase call, so the encrypted file is always opened with this
     * key.
     */
    private String mSQLCipherKey = "";
    /**
     * Reassigned on every query. All query methods are synchronized on this instance, so two
     * threads never swap it mid-query.
     */
    private SQLiteDatabase mTrainDataBase;

    // ========== Station Area ==========
    // 列出指定區域的主要車站
    public synchronized String selectMainStationOfArea(String Area) {
        String data = new String();

        try {
            // Exceptions are printed and swallowed here and in every method below. A caller gets
            // the same default value for "no row" and for "query failed".
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);

            Cursor cursor = mTrainDataBase.rawQuery("SELECT MainStation FROM StationAreaInfo WHERE Area=?", new String[]{Area});

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Each pass overwrites data, so when several rows match the last one wins.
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
        String TrainName = "";
        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);

            Cursor cursor = mTrainDataBase.rawQuery("SELECT ChineseName,EnglishName FROM CarClassInfo WHERE CarClass=?", new String[]{name});

            if (cursor != null) {
                if (cursor.moveToFirst() != false) {
                    while (!cursor.isAfterLast()) {
                        // The locale is read again for every row, so both name columns are fetched
                        // and only one is kept.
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
        String data = new String();

        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);

            Cursor cursor;

            if (LanguageUtility.getLocale().equals(Locale.TAIWAN))
                cursor = mTrainDataBase.rawQuery("SELECT ChineseName FROM StationAreaInfo,StationInfo WHERE MainStation=Station AND Area=? ", new String[]{Area});
            else
                cursor = mTrainDataBase.rawQuery("SELECT EnglishName FROM StationAreaInfo,StationInfo WHERE MainStation=Station AND Area=? ", new String[]{Area});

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
        ArrayList<TrainInfo_AllDataItem> dataList = new ArrayList<>();

        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);

            Cursor cursor;

            // With IsExpress == 2 any car class listed in CarClassInfo is accepted, and trains are
            // kept by DEPTime. Any other value keeps only car classes with that IsExpress, and
            // trains are kept by ARRTime.
            if (IsExpress == 2)
                cursor = mTrainDataBase.rawQuery("SELECT TrainID,Train,CarClass,Line,OverNightStn,Cripple,Package,Dinning,Type,Note,DEPTime,ARRTime,StationOrder,OverNight FROM TrainTimeInfo,TrainInfo WHERE TrainID=TrainID AND CarClass in (SELECT CarClass FROM CarClassInfo) AND TrainID in (SELECT TrainID FROM TrainDateInfo WHERE TrainDate=?) AND Station=?  AND LineDir=? AND DEPTime>? ORDER BY ARRTime", new String[]{DateyyyyMMdd, Station, String.valueOf(LineDir), TimeHHmmss});
            else
                cursor = mTrainDataBase.rawQuery("SELECT TrainID,Train,CarClass,Line,OverNightStn,Cripple,Package,Dinning,Type,Note,DEPTime,ARRTime,StationOrder,OverNight FROM TrainTimeInfo,TrainInfo WHERE TrainID=TrainID AND CarClass in (SELECT CarClass FROM CarClassInfo WHERE IsExpress=?) AND TrainID in (SELECT TrainID FROM TrainDateInfo WHERE TrainDate=?) AND Station=?  AND LineDir=? AND ARRTime>? ORDER BY ARRTime", new String[]{String.valueOf(IsExpress), DateyyyyMMdd, Station, String.valueOf(LineDir), TimeHHmmss});

            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // A new item is built per row, so list entries never share state.
                    TrainInfo_AllDataItem tmpData = new TrainInfo_AllDataItem();
                    tmpData.setTrainID(cursor.getString(0));
                    tmpData.setTrain(cursor.getString(1));
                    tmpData.setCarClass(cursor.getString(2));
                    tmpData.setLine(cursor.getInt(3));
                    // LineDir, Station and IsExpress are copied from the arguments, not read from
                    // the row. With IsExpress 2 each item stores 2, not its car class's own value.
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
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);

            // 找到最近更新的那一筆
            Cursor cursor = mTrainDataBase.rawQuery("SELECT TrainID,Train,CarClass,Line,LineDir,OverNightStn,Cripple,Package,Dinning,Type,Note,DEPTime,ARRTime,StationOrder,OverNight FROM TrainTimeInfo,TrainInfo WHERE TrainID=TrainID AND Train=? AND TrainID in (SELECT TrainID FROM TrainDateInfo WHERE TrainDate=?) ORDER BY CreateTime DESC LIMIT 0,1", new String[]{tmpData.getTrain(), DateyyyyMMdd});

            if (cursor.moveToFirst()) {
                // Column indexes here are one higher than in selectTrainOfStation from LineDir on,
                // because LineDir is selected.
                tmpData.setTrainID(cursor.getString(0));
                // This also overwrites Train with the stored value.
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
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);

            // 找到最近更新的那一筆
            Cursor cursor = mTrainDataBase.rawQuery("SELECT TrainID,Train,CarClass,Line,LineDir,OverNightStn,Cripple,Package,Dinning,Type,Note,DEPTime,ARRTime,StationOrder,OverNight " +
                    "FROM TrainTimeInfo,TrainInfo " +
                    "WHERE TrainID=TrainID AND Train=? AND TrainID in (SELECT TrainID FROM TrainDateInfo) ORDER BY CreateTime DESC LIMIT 0,1", new String[]{tmpData.getTrain()});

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
        TrainInfo_AllDataItem tmpData = new TrainInfo_AllDataItem();

        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);

            // 找到最近更新的那一筆
            Cursor cursor = mTrainDataBase.rawQuery("SELECT TrainID,Train,CarClass,Line,LineDir,OverNightStn,Cripple,Package,Dinning,Type,Note,DEPTime,ARRTime,StationOrder,OverNight FROM TrainTimeInfo,TrainInfo WHERE TrainID=TrainID AND Train=? AND TrainID in (SELECT TrainID FROM TrainDateInfo WHERE TrainDate=?) ORDER BY CreateTime DESC LIMIT 0,1", new String[]{Train, DateyyyyMMdd});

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
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);

            Cursor cursor;

            // Every TrainID of this Train that runs on TrainDate qualifies. If several do, their
            // stops are interleaved by StationOrder.
            if (LanguageUtility.getLocale().equals(Locale.TAIWAN))
                cursor = mTrainDataBase.rawQuery("SELECT ChineseName,ARRTime,DEPTime FROM TrainTimeInfo,StationInfo WHERE Station=Station AND TrainID in (Select TrainID From TrainInfo WHERE Train=?) AND TrainID in (Select TrainID From TrainDateInfo WHERE TrainDate=?)  ORDER BY StationOrder", new String[]{trainInfo_AllData.getTrain(), TrainDate});
            else
                cursor = mTrainDataBase.rawQuery("SELECT EnglishName,ARRTime,DEPTime FROM TrainTimeInfo,StationInfo WHERE Station=Station AND TrainID in (Select TrainID From TrainInfo WHERE Train=?) AND TrainID in (Select TrainID From TrainDateInfo WHERE TrainDate=?)  ORDER BY StationOrder", new String[]{trainInfo_AllData.getTrain(), TrainDate});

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
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);

            Cursor cursor;

            // The "=" compares against a scalar subquery. SQLite uses only its first row, so when
            // several TrainIDs match, only one train's stops are returned.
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
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);

            Cursor cursor;

            if (LanguageUtility.getLocale().equals(Locale.TAIWAN))
                cursor = mTrainDataBase.rawQuery("SELECT ChineseName,ARRTime,DEPTime FROM TrainTimeInfo,StationInfo WHERE Station=Station AND TrainID = ? ORDER BY StationOrder", new String[]{trainInfo_AllData.getTrainID()});
            else
                cursor = mTrainDataBase.rawQuery("SELECT EnglishName,ARRTime,DEPTime FROM TrainTimeInfo,StationInfo WHERE Station=Station AND TrainID = ? ORDER BY StationOrder", new String[]{trainInfo_AllData.getTrainID()});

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
        TrainInfo tmpData = new TrainInfo();

        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);

            Cursor cursor = mTrainDataBase.rawQuery("SELECT TrainID,TrainVersion,CreateTime,Train,CarClass,Route,Line,LineDir,OverNightStn,Cripple,Package,Dinning,Type,Note FROM TrainInfo WHERE Train=?", new String[]{TrainID});

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Every row rewrites all fields, so values from different rows never mix.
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
        int data = 0;

        try {
            mTrainDataBase = getReadableDatabase(mSQLCipherKey);

            Cursor cursor = mTrainDataBase.rawQuery("SELECT IsExpress From CarClassInfo WHERE CarClass in (SELECT CarClass FROM TrainInfo WHERE Train=?)", new String[]{Train});

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {

                        // If the Train has rows with different car classes, the last IsExpress
                        // read wins.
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

}
