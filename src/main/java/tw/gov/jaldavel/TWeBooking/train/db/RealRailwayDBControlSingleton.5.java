package tw.gov.jaldavel.TWeBooking.train.db;
import android.database.SQLException;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;
import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;
import tw.gov.jaldavel.TWeBooking.train.data.CarClassInfo;
import tw.gov.jaldavel.TWeBooking.train.data.StationAreaInfo;
import tw.gov.jaldavel.TWeBooking.train.data.StationAreaMapping;
import tw.gov.jaldavel.TWeBooking.train.data.StationInfo;
import tw.gov.jaldavel.TWeBooking.train.data.StationSpacing;
import tw.gov.jaldavel.TWeBooking.train.data.TicketOrderDetail;
import tw.gov.jaldavel.TWeBooking.train.data.TicketSeatsDetail;
import tw.gov.jaldavel.TWeBooking.train.data.TrainDateInfo;
import tw.gov.jaldavel.TWeBooking.train.data.TrainInfo;
import tw.gov.jaldavel.TWeBooking.train.data.TrainTimeInfo;

// Writes ticket records and batches of timetable, station and carriage data into the
// local database, splitting large lists into chunks.
public class RealRailwayDBControlSingleton extends SQLiteAssetHelper {
    /**
     * Reassigned by each write method before use; holds the handle from the most recent
     * getWritableDatabase call.
     */
    private SQLiteDatabase mTrainDataBase;
    private String mSQLCipherKey = "";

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
}
