package tw.gov.jaldavel.TWeBooking.train.db;

import android.database.Cursor;
import android.database.SQLException;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import tw.gov.jaldavel.TWeBooking.train.data.DiscountFaresData;
import tw.gov.jaldavel.TWeBooking.train.data.StationSpacing;
import tw.gov.jaldavel.TWeBooking.train.data.TrainDateInfo;
import tw.gov.jaldavel.TWeBooking.train.data.TrainInfo;
import tw.gov.jaldavel.TWeBooking.train.data.TrainSpecData;
import tw.gov.jaldavel.TWeBooking.train.data.TrainTimeInfo;

/**
 * Helper for the train database. Holds batch insert, update and lookup
 * operations for train info, time info, date info, station spacing,
 * discount fares and train specs.
 */
public class RealRailwayDBControlSingleton extends SQLiteAssetHelper {

    private SQLiteDatabase mTrainDataBase;
    private String mSQLCipherKey = "";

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
                                    data.getTicketPrice(),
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
                mTrainDataBase.execSQL("UPDATE DiscountFares SET TrainDate=?,Train=?,Type=?,DiscountRate=?,FromStation=?,ToStation=?,UpdateTime=?,CreateTime=? WHERE TrainDate=?  AND Train=?",
                        new Object[]{
                                data.getTrainDate(),
                                data.getTrain(),
                                data.getType(),
                                data.getDiscountRate(),
                                data.getFromStation(),
                                data.getTicketPrice(),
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

}
