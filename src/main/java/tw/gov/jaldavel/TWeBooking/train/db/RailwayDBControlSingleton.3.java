package tw.gov.jaldavel.TWeBooking.train.db;

import android.database.Cursor;
import android.database.SQLException;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;
import tw.gov.jaldavel.TWeBooking.train.data.CarClassInfo;

/**
 * Open helper for the SQLCipher-encrypted train database, kept as a single shared instance. It
 * copies tables from a plain Android SQLite database into the encrypted one and applies column and
 * key changes to TicketHistory and TrainTimeInfo.
 */
public class RailwayDBControlSingleton extends SQLiteOpenHelper {

    /**
     * Shared instance; close() releases the database only when this has been set.
     */
    private static RailwayDBControlSingleton instance = null;

    private SQLiteDatabase mTrainDataBase;
    /**
     * Passphrase handed to every getWritableDatabase call; all handles opened by this class use
     * the same key.
     */
    private String mSQLCipherKey = "";
    /**
     * Read through isNeedVACCUM(); nothing shown here sets it, so it stays false unless other code
     * changes it.
     */
    private boolean isNeedVACCUM = false;

    /**
     * Copies every StationAreaMapping row from the plain database into the encrypted one, then
     * empties and drops the plain table. Does nothing if the plain table is absent.
     */
    private void moveStationAreaMappingConstant(android.database.sqlite.SQLiteDatabase normalDB) {
        Cursor cursor;

        // move StationAreaMapping data to SQLCipher
        if (isTableExist(normalDB, "StationAreaMapping")) {
            cursor = normalDB.rawQuery("SELECT * FROM StationAreaMapping", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // The writable encrypted database is fetched again for every row; the open
                    // helper returns its cached handle, so this costs little but means each row is
                    // written as its own statement with no enclosing transaction.
                    mTrainDataBase = getWritableDatabase(mSQLCipherKey);
                    StringBuilder sb = new StringBuilder();
                    sb.append("INSERT OR REPLACE INTO StationAreaMapping")
                            .append(" (Area,Station,StationOrder,CreateTime)")
                            .append(" VALUES(?,?,?,?)");
                    // INSERT OR REPLACE lets the move run again over rows already copied, because
                    // a row whose key already exists in the encrypted table is overwritten instead
                    // of failing.
                    mTrainDataBase.execSQL(sb.toString(), new Object[]{
                            cursor.getString(cursor.getColumnIndex("Area")),
                            cursor.getString(cursor.getColumnIndex("Station")),
                            cursor.getInt(cursor.getColumnIndex("StationOrder")),
                            cursor.getString(cursor.getColumnIndex("CreateTime"))
                    });
                }
                // Rows are removed from the plain database only after the loop has copied every
                // row; if any insert throws, the method exits before this point and the source
                // table stays intact, so the move can be retried.
                normalDB.execSQL("DELETE FROM StationAreaMapping");
                // Dropping the table after the delete makes isTableExist fail on the next run,
                // which is what stops this move from repeating.
                normalDB.execSQL("DROP TABLE IF EXISTS StationAreaMapping");
            }
            // The cursor is closed only when the table existed and the query ran; when rawQuery
            // returns null this line is reached with a null cursor.
            cursor.close();
        }
    }

    /**
     * Same move as above for StationInfo: copy all nine columns, then delete and drop the plain
     * table.
     */
    private void moveStationInfoConstant(android.database.sqlite.SQLiteDatabase normalDB) {
        Cursor cursor;

        // move StationInfo data to SQLCipher
        if (isTableExist(normalDB, "StationInfo")) {
            cursor = normalDB.rawQuery("SELECT * FROM StationInfo", null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    mTrainDataBase = getWritableDatabase(mSQLCipherKey);
                    StringBuilder sb = new StringBuilder();
                    sb.append("INSERT OR REPLACE INTO StationInfo")
                            .append(" (Station,BookingCode,ChineseName,EnglishName,CreateTime,Location,Address,EnglishAddress,Phone)")
                            .append(" VALUES(?,?,?,?,?,?,?,?,?)");
                    // Nine values in the same order as the nine listed columns.
                    mTrainDataBase.execSQL(sb.toString(), new Object[]{
                            cursor.getString(cursor.getColumnIndex("Station")),
                            cursor.getString(cursor.getColumnIndex("BookingCode")),
                            cursor.getString(cursor.getColumnIndex("ChineseName")),
                            cursor.getString(cursor.getColumnIndex("EnglishName")),
                            cursor.getString(cursor.getColumnIndex("CreateTime")),
                            cursor.getString(cursor.getColumnIndex("Location")),
                            cursor.getString(cursor.getColumnIndex("Address")),
                            cursor.getString(cursor.getColumnIndex("EnglishAddress")),
                            cursor.getString(cursor.getColumnIndex("Phone")),
                    });
                }
                normalDB.execSQL("DELETE FROM StationInfo");
                normalDB.execSQL("DROP TABLE IF EXISTS StationInfo");
            }
            cursor.close();
        }
    }

    /**
     * Moves StationSpacing rows into the encrypted database, then deletes and drops the plain
     * table.
     */
    private void moveStationSpacingConstant(android.database.sqlite.SQLiteDatabase normalDB) {
        Cursor cursor;

        // move StationSpacing data to SQLCipher
        if (isTableExist(normalDB, "StationSpacing")) {
            cursor = normalDB.rawQuery("SELECT * FROM StationSpacing", null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    mTrainDataBase = getWritableDatabase(mSQLCipherKey);
                    StringBuilder sb = new StringBuilder();
                    sb.append("INSERT OR REPLACE INTO StationSpacing")
                            .append(" (FromStation,ToStation,LineDir,Distance,TzeChiangPrice,ChuKuangPrice,FuHsingPrice,OrdinaryPrice)")
                            .append(" VALUES(?,?,?,?,?,?,?,?)");
                    // StationSpacing binds only seven values, the first seven listed columns,
                    // against eight placeholders; the OrdinaryPrice column is read from neither
                    // side, so a change here must keep the column list, the placeholders and the
                    // argument array aligned by count and order.
                    mTrainDataBase.execSQL(sb.toString(), new Object[]{
                            cursor.getString(cursor.getColumnIndex("FromStation")),
                            cursor.getString(cursor.getColumnIndex("ToStation")),
                            cursor.getInt(cursor.getColumnIndex("LineDir")),
                            cursor.getDouble(cursor.getColumnIndex("Distance")),
                            cursor.getInt(cursor.getColumnIndex("TzeChiangPrice")),
                            cursor.getInt(cursor.getColumnIndex("ChuKuangPrice")),
                            cursor.getInt(cursor.getColumnIndex("FuHsingPrice"))
                    });
                }
                normalDB.execSQL("DELETE FROM StationSpacing");
                normalDB.execSQL("DROP TABLE IF EXISTS StationSpacing");
            }
            cursor.close();
        }
    }

    /**
     * Moves TicketHistory rows, including the car class, order and seating columns, into the
     * encrypted database, then deletes and drops the plain table.
     */
    private void moveTicketHistoryConstant(android.database.sqlite.SQLiteDatabase normalDB) {
        Cursor cursor;

        // move TicketHistory data to SQLCipher
        if (isTableExist(normalDB, "TicketHistory")) {
            cursor = normalDB.rawQuery("SELECT * FROM TicketHistory", null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    mTrainDataBase = getWritableDatabase(mSQLCipherKey);
                    StringBuilder sb = new StringBuilder();
                    sb.append("INSERT OR REPLACE INTO TicketHistory")
                            .append(" (TicketID,PersonID,FromStation,ToStation,DepartureStationDEPTime,DepartureStationARRTime,DepartureComputerCode")
                            .append(",DepartureDate,DepartureTrain,DepartureNormalSeatCount,DepartureDeskSeatCount,DepartureIsCancel")
                            .append(",DepartureBuyDueTime,ReturnStationDEPTime,ReturnStationARRTime,ReturnComputerCode,ReturnDate")
                            .append(",ReturnTrain,ReturnNormalSeatCount,ReturnDeskSeatCount,ReturnIsCancel,ReturnBuyDueTime")
                            .append(",PaymentStatus,SeatStatus,UpdateTime,CreateTime,DepartureCarClass,ReturnCarClass,OrderChannel,OrderType,InSameCar)")
                            .append("VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

                    // Thirty-one arguments fill thirty-one placeholders in the exact order of the
                    // column list above; inserting a column in one place but not the others shifts
                    // every later value into the wrong column.
                    mTrainDataBase.execSQL(sb.toString(), new Object[]{
                            cursor.getString(cursor.getColumnIndex("TicketID")),
                            cursor.getString(cursor.getColumnIndex("PersonID")),
                            cursor.getString(cursor.getColumnIndex("FromStation")),
                            cursor.getString(cursor.getColumnIndex("ToStation")),
                            cursor.getString(cursor.getColumnIndex("DepartureStationDEPTime")),
                            cursor.getString(cursor.getColumnIndex("DepartureStationARRTime")),
                            cursor.getString(cursor.getColumnIndex("DepartureComputerCode")),
                            cursor.getString(cursor.getColumnIndex("DepartureDate")),
                            cursor.getString(cursor.getColumnIndex("DepartureTrain")),
                            cursor.getInt(cursor.getColumnIndex("DepartureNormalSeatCount")),
                            cursor.getInt(cursor.getColumnIndex("DepartureDeskSeatCount")),
                            cursor.getInt(cursor.getColumnIndex("DepartureIsCancel")),
                            cursor.getString(cursor.getColumnIndex("DepartureBuyDueTime")),
                            cursor.getString(cursor.getColumnIndex("ReturnStationDEPTime")),
                            cursor.getString(cursor.getColumnIndex("ReturnStationARRTime")),
                            cursor.getString(cursor.getColumnIndex("ReturnComputerCode")),
                            cursor.getString(cursor.getColumnIndex("ReturnDate")),
                            cursor.getString(cursor.getColumnIndex("ReturnTrain")),
                            cursor.getInt(cursor.getColumnIndex("ReturnNormalSeatCount")),
                            cursor.getInt(cursor.getColumnIndex("ReturnDeskSeatCount")),
                            cursor.getInt(cursor.getColumnIndex("ReturnIsCancel")),
                            cursor.getString(cursor.getColumnIndex("ReturnBuyDueTime")),
                            cursor.getInt(cursor.getColumnIndex("PaymentStatus")),
                            cursor.getInt(cursor.getColumnIndex("SeatStatus")),
                            cursor.getString(cursor.getColumnIndex("UpdateTime")),
                            cursor.getString(cursor.getColumnIndex("CreateTime")),
                            cursor.getString(cursor.getColumnIndex("DepartureCarClass")),
                            cursor.getString(cursor.getColumnIndex("ReturnCarClass")),
                            cursor.getInt(cursor.getColumnIndex("OrderChannel")),
                            cursor.getInt(cursor.getColumnIndex("OrderType")),
                            cursor.getInt(cursor.getColumnIndex("InSameCar"))
                    });
                }
                normalDB.execSQL("DELETE FROM TicketHistory");
                normalDB.execSQL("DROP TABLE IF EXISTS TicketHistory");
            }
            cursor.close();
        }
    }

    /**
     * Moves TicketOrderDetail rows into the encrypted database, then deletes and drops the plain
     * table.
     */
    private void moveTicketOrderDetailConstant(android.database.sqlite.SQLiteDatabase normalDB) {
        Cursor cursor;

        // move TicketOrderDetail data to SQLCipher
        if (isTableExist(normalDB, "TicketOrderDetail")) {
            cursor = normalDB.rawQuery("SELECT * FROM TicketOrderDetail", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    mTrainDataBase = getWritableDatabase(mSQLCipherKey);
                    StringBuilder sb = new StringBuilder();
                    sb.append("INSERT OR REPLACE INTO TicketOrderDetail")
                            .append(" (OrderNo,ScheduleType,TicketKind,UnitPrice,Quantity,TotalPrice,CreateTime)")
                            .append(" VALUES(?,?,?,?,?,?,?)");
                    mTrainDataBase.execSQL(sb.toString(), new Object[]{
                            cursor.getString(cursor.getColumnIndex("OrderNo")),
                            cursor.getInt(cursor.getColumnIndex("ScheduleType")),
                            cursor.getInt(cursor.getColumnIndex("TicketKind")),
                            cursor.getInt(cursor.getColumnIndex("UnitPrice")),
                            cursor.getInt(cursor.getColumnIndex("Quantity")),
                            cursor.getInt(cursor.getColumnIndex("TotalPrice")),
                            cursor.getString(cursor.getColumnIndex("CreateTime"))
                    });
                }
                normalDB.execSQL("DELETE FROM TicketOrderDetail");
                normalDB.execSQL("DROP TABLE IF EXISTS TicketOrderDetail");
            }
            cursor.close();
        }
    }

    /**
     * Moves TicketOrderLog rows, card number and auth code included, into the encrypted database,
     * then deletes and drops the plain table.
     */
    private void moveTicketOrderLogConstant(android.database.sqlite.SQLiteDatabase normalDB) {
        Cursor cursor;

        // move TicketOrderLog data to SQLCipher
        if (isTableExist(normalDB, "TicketOrderLog")) {
            cursor = normalDB.rawQuery("SELECT * FROM TicketOrderLog", null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    mTrainDataBase = getWritableDatabase(mSQLCipherKey);
                    StringBuilder sb = new StringBuilder();
                    sb.append("INSERT OR REPLACE INTO TicketOrderLog")
                            .append(" (TicketID,OrderNo,TotalPrice,CreditCardNumber,AuthCode,UpdateTime,CreateTime)")
                            .append(" VALUES(?,?,?,?,?,?,?)");
                    mTrainDataBase.execSQL(sb.toString(), new Object[]{
                            cursor.getString(cursor.getColumnIndex("TicketID")),
                            cursor.getString(cursor.getColumnIndex("OrderNo")),
                            cursor.getInt(cursor.getColumnIndex("TotalPrice")),
                            cursor.getString(cursor.getColumnIndex("CreditCardNumber")),
                            cursor.getString(cursor.getColumnIndex("AuthCode")),
                            cursor.getString(cursor.getColumnIndex("UpdateTime")),
                            cursor.getString(cursor.getColumnIndex("CreateTime"))
                    });
                }
                normalDB.execSQL("DELETE FROM TicketOrderLog");
                normalDB.execSQL("DROP TABLE IF EXISTS TicketOrderLog");
            }
            cursor.close();
        }
    }

    /**
     * Moves TicketPerson rows into the encrypted database, then deletes and drops the plain table.
     */
    private void moveTicketPersonConstant(android.database.sqlite.SQLiteDatabase normalDB) {
        Cursor cursor;

        // move TicketPerson data to SQLCipher
        if (isTableExist(normalDB, "TicketPerson")) {
            cursor = normalDB.rawQuery("SELECT * FROM TicketPerson", null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    mTrainDataBase = getWritableDatabase(mSQLCipherKey);
                    StringBuilder sb = new StringBuilder();
                    sb.append("INSERT OR REPLACE INTO  TicketPerson")
                            .append(" (PersonID,IsPassport,Nickname,UpdateTime,CreateTime)")
                            .append(" VALUES(?,?,?,?,?)");
                    mTrainDataBase.execSQL(sb.toString(), new Object[]{
                            cursor.getString(cursor.getColumnIndex("PersonID")),
                            cursor.getInt(cursor.getColumnIndex("IsPassport")),
                            cursor.getString(cursor.getColumnIndex("Nickname")),
                            cursor.getString(cursor.getColumnIndex("UpdateTime")),
                            cursor.getString(cursor.getColumnIndex("CreateTime"))
                    });
                }
                normalDB.execSQL("DELETE FROM TicketPerson");
                normalDB.execSQL("DROP TABLE IF EXISTS TicketPerson");
            }
            cursor.close();
        }
    }

    private void moveTicketSeatsDetailConstant(android.database.sqlite.SQLiteDatabase normalDB) {
        Cursor cursor;

        // move TicketSeatsDetail data to SQLCipher
        if (isTableExist(normalDB, "TicketSeatsDetail")) {
            cursor = normalDB.rawQuery("SELECT * FROM TicketSeatsDetail", null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    mTrainDataBase = getWritableDatabase(mSQLCipherKey);
                    StringBuilder sb = new StringBuilder();
                    sb.append("INSERT OR REPLACE INTO TicketSeatsDetail")
                            .append(" (TicketID,GoOrBack,CarNumber,SeatNumber,CreateTime)")
                            .append(" VALUES(?,?,?,?,?)");
                    mTrainDataBase.execSQL(sb.toString(), new Object[]{
                            cursor.getString(cursor.getColumnIndex("TicketID")),
                            cursor.getInt(cursor.getColumnIndex("GoOrBack")),
                            cursor.getString(cursor.getColumnIndex("CarNumber")),
                            cursor.getString(cursor.getColumnIndex("SeatNumber")),
                            cursor.getString(cursor.getColumnIndex("CreateTime"))
                    });
                }
                normalDB.execSQL("DELETE FROM TicketSeatsDetail");
                normalDB.execSQL("DROP TABLE IF EXISTS TicketSeatsDetail");
            }
            cursor.close();
        }
    }

    /**
     * Moves TrainDateInfo rows into the encrypted database, then deletes and drops the plain
     * table.
     */
    private void moveTrainDateInfoConstant(android.database.sqlite.SQLiteDatabase normalDB) {

        Cursor cursor;
        // move TrainDateInfo data to SQLCipher
        if (isTableExist(normalDB, "TrainDateInfo")) {
            cursor = normalDB.rawQuery("SELECT * FROM TrainDateInfo", null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    mTrainDataBase = getWritableDatabase(mSQLCipherKey);
                    StringBuilder sb = new StringBuilder();
                    sb.append("INSERT OR REPLACE INTO TrainDateInfo")
                            .append(" (TrainID,Train,TrainDate)")
                            .append(" VALUES(?,?,?)");
                    mTrainDataBase.execSQL(sb.toString(), new Object[]{
                            cursor.getString(cursor.getColumnIndex("TrainID")),
                            cursor.getString(cursor.getColumnIndex("Train")),
                            cursor.getString(cursor.getColumnIndex("TrainDate"))
                    });
                }
                normalDB.execSQL("DELETE FROM TrainDateInfo");
                normalDB.execSQL("DROP TABLE IF EXISTS TrainDateInfo");
            }
            cursor.close();
        }
    }

    /**
     * Moves TrainInfo rows into the encrypted database, then deletes and drops the plain table.
     */
    private void moveTrainInfoConstant(android.database.sqlite.SQLiteDatabase normalDB) {
        Cursor cursor;

        // move TrainInfo data to SQLCipher
        if (isTableExist(normalDB, "TrainInfo")) {
            cursor = normalDB.rawQuery("SELECT * FROM TrainInfo", null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    mTrainDataBase = getWritableDatabase(mSQLCipherKey);
                    StringBuilder sb = new StringBuilder();
                    sb.append("INSERT OR REPLACE INTO TrainInfo")
                            .append(" (TrainID,TrainVersion,CreateTime,Train,CarClass,Route,Line,LineDir,OverNightStn,Cripple,Package,Dinning,Type,Note)")
                            .append(" VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
                    // TrainVersion is read as a long; the other numeric columns are read as int.
                    mTrainDataBase.execSQL(sb.toString(), new Object[]{
                            cursor.getString(cursor.getColumnIndex("TrainID")),
                            cursor.getLong(cursor.getColumnIndex("TrainVersion")),
                            cursor.getString(cursor.getColumnIndex("CreateTime")),
                            cursor.getString(cursor.getColumnIndex("Train")),
                            cursor.getString(cursor.getColumnIndex("CarClass")),
                            cursor.getString(cursor.getColumnIndex("Route")),
                            cursor.getInt(cursor.getColumnIndex("Line")),
                            cursor.getInt(cursor.getColumnIndex("LineDir")),
                            cursor.getString(cursor.getColumnIndex("OverNightStn")),
                            cursor.getInt(cursor.getColumnIndex("Cripple")),
                            cursor.getInt(cursor.getColumnIndex("Package")),
                            cursor.getInt(cursor.getColumnIndex("Dinning")),
                            cursor.getInt(cursor.getColumnIndex("Type")),
                            cursor.getInt(cursor.getColumnIndex("Note"))
                    });
                }
                normalDB.execSQL("DELETE FROM TrainInfo");
                normalDB.execSQL("DROP TABLE IF EXISTS TrainInfo");
            }
            cursor.close();
        }
    }

    /**
     * Moves TrainTimeInfo rows into the encrypted database, then deletes and drops the plain
     * table.
     */
    private void moveTrainTimeInfoConstant(android.database.sqlite.SQLiteDatabase normalDB) {
        Cursor cursor;

        // move TrainTimeInfo data to SQLCipher
        if (isTableExist(normalDB, "TrainTimeInfo")) {
            cursor = normalDB.rawQuery("SELECT * FROM TrainTimeInfo", null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    mTrainDataBase = getWritableDatabase(mSQLCipherKey);
                    StringBuilder sb = new StringBuilder();
                    sb.append("INSERT OR REPLACE INTO TrainTimeInfo")
                            .append(" (TrainID,Station,DEPTime,ARRTime,StationOrder,Route,OverNight)")
                            .append(" VALUES(?,?,?,?,?,?,?)");
                    mTrainDataBase.execSQL(sb.toString(), new Object[]{
                            cursor.getString(cursor.getColumnIndex("TrainID")),
                            cursor.getString(cursor.getColumnIndex("Station")),
                            cursor.getString(cursor.getColumnIndex("DEPTime")),
                            cursor.getString(cursor.getColumnIndex("ARRTime")),
                            cursor.getInt(cursor.getColumnIndex("StationOrder")),
                            cursor.getString(cursor.getColumnIndex("Route")),
                            cursor.getInt(cursor.getColumnIndex("OverNight"))
                    });
                }
                normalDB.execSQL("DELETE FROM TrainTimeInfo");
                normalDB.execSQL("DROP TABLE IF EXISTS TrainTimeInfo");
            }
            cursor.close();
        }
    }

    /**
     * Add the colume of the sql table.
     */
    private void addTableColume(SQLiteDatabase db) {
        // TicketHistory add column
        db.execSQL("ALTER TABLE TicketHistory ADD DepartureCarClass TEXT  NOT NULL  DEFAULT \"\"");
        // Each ALTER TABLE ADD fails if the column already exists, so this method may run only on
        // a TicketHistory that has none of these five columns.
        db.execSQL("ALTER TABLE TicketHistory ADD ReturnCarClass TEXT NOT NULL  DEFAULT \"\" ");

        // The NOT NULL columns need a DEFAULT so that existing rows receive a value when the
        // column is added.
        db.execSQL("ALTER TABLE TicketHistory ADD OrderType INTEGER NOT NULL  DEFAULT 0 ");
        db.execSQL("ALTER TABLE TicketHistory ADD OrderChannel INTEGER NOT NULL  DEFAULT 0 ");

        db.execSQL("ALTER TABLE TicketHistory ADD InSameCar TEXT NOT NULL  DEFAULT \"\"");
    }

    /**
     * Alert the colume of the sql table.
     */
    private void alertTableColume(SQLiteDatabase db) {
        // TicketHistory add column
        db.execSQL("ALTER TABLE TicketHistory ADD OrderType INTEGER NOT NULL  DEFAULT 0 ");
        // Adds the last three columns only; it expects DepartureCarClass and ReturnCarClass to
        // exist already and OrderType, OrderChannel and InSameCar to be absent.
        db.execSQL("ALTER TABLE TicketHistory ADD OrderChannel INTEGER NOT NULL  DEFAULT 0 ");

        db.execSQL("ALTER TABLE TicketHistory ADD InSameCar TEXT NOT NULL  DEFAULT \"\"");
    }

    /**
     * Alert the colume of the sql table.
     */
    private void alertTableColumeV6(SQLiteDatabase db) {
        // TicketHistory add column
        db.execSQL("ALTER TABLE TicketHistory ADD InSameCar TEXT NOT NULL  DEFAULT \"\"");
    }

    /**
     * Alert the primary key of the TrainTimeInfo.
     */
    private void alertTablePK(SQLiteDatabase db) {
        // drop table
        db.execSQL("DROP TABLE IF EXISTS TrainTimeInfo");
        // Rebuilds TrainTimeInfo with the composite key (TrainID, Station, DEPTime). Every
        // existing row is lost in the drop, so the table has to be filled again afterwards.
        db.execSQL("CREATE TABLE IF NOT EXISTS TrainTimeInfo (TrainID TEXT  NOT NULL DEFAULT \"\" ,Station TEXT  NOT NULL  DEFAULT \"\",DEPTime TEXT  NOT NULL  DEFAULT \"\",ARRTime TEXT  NOT NULL  DEFAULT \"\",StationOrder INTEGER NOT NULL  DEFAULT 0, Route TEXT  NOT NULL  DEFAULT \"\",OverNight INTEGER NOT NULL  DEFAULT 0, PRIMARY KEY (TrainID, Station, DEPTime))");
    }

    @Override
    public synchronized void close() {
        // Only the cached database handle is closed; the instance reference itself is left in
        // place.
        if (instance != null) {
            mTrainDataBase.close();
        }
    }

    public boolean clearDB() {
        // Always returns false and touches no data.
        return false;
    }

    public synchronized void cleanDBSize() {
        try {
            // VACUUM rewrites the whole database file to reclaim free pages; it cannot run inside
            // an open transaction, and an SQLite error here is only printed, not passed to the
            // caller.
            mTrainDataBase = getWritableDatabase(mSQLCipherKey);
            mTrainDataBase.execSQL("VACUUM");
        } catch (SQLiteException sqLiteException) {
            sqLiteException.printStackTrace();
        }
    }

    public synchronized boolean isNeedVACCUM() {
        return isNeedVACCUM;
    }

    /**
     * Inserts or replaces one car class row. Returns true only when the statement completed; any
     * exception is printed and yields false.
     */
    public synchronized boolean insertCarClassInfo(CarClassInfo data) {
        boolean isSuccess = false;
        try {
            mTrainDataBase = getWritableDatabase(mSQLCipherKey);
            StringBuilder sb = new StringBuilder();
            sb.append("INSERT OR REPLACE INTO CarClassInfo ")
                    .append("(CarClass,ChineseName,EnglishName,HasDeskSeat,")
                    .append("IsExpress,TrainType,FareRate,CreateTime)")
                    .append(" VALUES(?,?,?,?,?,?,?,?)");
            // The eight getter values bind in the same order as the eight listed columns.
            mTrainDataBase.execSQL(sb.toString(),
                    new Object[]{data.getCarClass(), data.getChineseName()
                            , data.getEnglishName(), data.getHasDeskSeat()
                            , data.getIsExpress(), data.getTrainType()
                            , data.getFareRate(), data.getCreateTime()});

            isSuccess = true;
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

}
