package tw.gov.jaldavel.TWeBooking.train.db;

import android.database.Cursor;
import android.database.SQLException;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;
import java.util.ArrayList;
import java.util.HashMap;

import net.sqlcipher.database.SQLiteDatabase;
import tw.gov.jaldavel.TWeBooking.train.data.CarClassInfo;
import tw.gov.jaldavel.TWeBooking.train.data.StationAreaInfo;
import tw.gov.jaldavel.TWeBooking.train.data.StationAreaMapping;
import tw.gov.jaldavel.TWeBooking.train.data.StationInfo;
import tw.gov.jaldavel.TWeBooking.train.data.TrainInfo;

/**
 * Reads and writes the encrypted train reference tables: car classes, stations, station areas,
 * area-station mappings and trains. Every public method is synchronized, so calls on one instance
 * run one at a time and share mTrainDataBase. Each one re-fetches the database with mSQLCipherKey
 * before using it.
 */
public class RealRailwayDBControlSingleton extends SQLiteAssetHelper{

    private SQLiteDatabase mTrainDataBase;
    private String mSQLCipherKey="";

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

}
