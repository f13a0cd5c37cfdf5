package tw.gov.jaldavel.TWeBooking.train.db;
import android.content.ContextWrapper;
import android.database.Cursor;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.io.File;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 控制內建資料庫的單例物件，所有InnerSqlDB相關的存取資料庫動作都由此物件控制
 */
public class RealRailwayDBControlSingleton extends SQLiteAssetHelper {

/**
 * Opened through getWritableDatabase(mSQLCipherKey) inside each copy loop, so it stays unset until
 * at least one old row has been copied.
 */
private SQLiteDatabase mTrainDataBase;
/**
 * Every move method passes this key to getWritableDatabase, so it must be set to the cipher key
 * before any of them runs.
 */
private String mSQLCipherKey = "";
/**
 * Used only to resolve database file paths through getDatabasePath.
 */
private ContextWrapper mContext;

/**
 * 把舊的訂位歷史紀錄(TicketHistory)轉到加密資料庫，並刪除舊資料表
 */
private void moveTicketHistoryConstant(android.database.sqlite.SQLiteDatabase oldDataBase){


    //if old ticket history exist, then move the old data to new database and delete old database's data.
    if(isTableExist(oldDataBase, "TicketHistory")) {
        // The rows are read from the plain Android SQLite database and written to the SQLCipher
        // one, which is why the parameter type is android.database.sqlite rather than
        // net.sqlcipher.
        String l_strQueryOldTicketHistory = "SELECT * FROM TicketHistory";
        Cursor l_oldTicketHistoryCursor = oldDataBase.rawQuery(l_strQueryOldTicketHistory, null);

        if (l_oldTicketHistoryCursor != null) {

            while (l_oldTicketHistoryCursor.moveToNext()) {
                // The writable handle is requested inside the loop, so an empty old table never
                // opens or creates the encrypted database. Each request after the first returns
                // the helper's open handle.
                mTrainDataBase = getWritableDatabase(mSQLCipherKey);
                // Columns read with getInt in the call below are the ones treated as numeric. Seat
                // counts, cancel flags, status codes, order channel, order type and InSameCar are
                // copied as integers, and everything else is copied as text.
                String l_strQueryWithTable = "INSERT OR REPLACE INTO TicketHistory "
                        +"(" +
                        "TicketID," +
                        "PersonID," +
                        "FromStation," +
                        "ToStation," +
                        "DepartureStationDEPTime," +
                        "DepartureStationARRTime," +
                        "DepartureComputerCode," +
                        "DepartureDate," +
                        "DepartureTrain," +
                        "DepartureNormalSeatCount," +
                        "DepartureDeskSeatCount," +
                        "DepartureIsCancel," +
                        "DepartureBuyDueTime," +
                        "ReturnStationDEPTime," +
                        "ReturnStationARRTime," +
                        "ReturnComputerCode," +
                        "ReturnDate," +
                        "ReturnTrain," +
                        "ReturnNormalSeatCount," +
                        "ReturnDeskSeatCount," +
                        "ReturnIsCancel," +
                        "ReturnBuyDueTime," +
                        "PaymentStatus," +
                        "SeatStatus," +
                        "UpdateTime," +
                        "CreateTime," +
                        "DepartureCarClass," +
                        "ReturnCarClass," +
                        "OrderChannel," +
                        "OrderType," +
                        "InSameCar)"+
                        "VALUES(" +
                        "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?" +
                        ")";

                // The values must stay in the same order as the column list above, 31 entries for
                // 31 placeholders. Columns are looked up by name, so their order in the old table
                // does not matter. Android's getColumnIndex returns -1 for a column that does not
                // exist, and reading index -1 fails, so every listed column must exist in the old
                // table. A NULL read through getInt is stored as 0, while getString keeps it as
                // null.
                mTrainDataBase.execSQL(l_strQueryWithTable,new Object[]{
                        l_oldTicketHistoryCursor.getString(l_oldTicketHistoryCursor.getColumnIndex("TicketID")),
                        l_oldTicketHistoryCursor.getString(l_oldTicketHistoryCursor.getColumnIndex("PersonID")),l_oldTicketHistoryCursor.getString(l_oldTicketHistoryCursor.getColumnIndex("FromStation")),
                        l_oldTicketHistoryCursor.getString(l_oldTicketHistoryCursor.getColumnIndex("ToStation")),l_oldTicketHistoryCursor.getString(l_oldTicketHistoryCursor.getColumnIndex("DepartureStationDEPTime")),
                        l_oldTicketHistoryCursor.getString(l_oldTicketHistoryCursor.getColumnIndex("DepartureStationARRTime")),l_oldTicketHistoryCursor.getString(l_oldTicketHistoryCursor.getColumnIndex("DepartureComputerCode")),
                        l_oldTicketHistoryCursor.getString(l_oldTicketHistoryCursor.getColumnIndex("DepartureDate")),l_oldTicketHistoryCursor.getString(l_oldTicketHistoryCursor.getColumnIndex("DepartureTrain")),
                        l_oldTicketHistoryCursor.getInt(l_oldTicketHistoryCursor.getColumnIndex("DepartureNormalSeatCount")),l_oldTicketHistoryCursor.getInt(l_oldTicketHistoryCursor.getColumnIndex("DepartureDeskSeatCount")),
                        l_oldTicketHistoryCursor.getInt(l_oldTicketHistoryCursor.getColumnIndex("DepartureIsCancel")),l_oldTicketHistoryCursor.getString(l_oldTicketHistoryCursor.getColumnIndex("DepartureBuyDueTime")),
                        l_oldTicketHistoryCursor.getString(l_oldTicketHistoryCursor.getColumnIndex("ReturnStationDEPTime")),l_oldTicketHistoryCursor.getString(l_oldTicketHistoryCursor.getColumnIndex("ReturnStationARRTime")),
                        l_oldTicketHistoryCursor.getString(l_oldTicketHistoryCursor.getColumnIndex("ReturnComputerCode")),l_oldTicketHistoryCursor.getString(l_oldTicketHistoryCursor.getColumnIndex("ReturnDate")),
                        l_oldTicketHistoryCursor.getString(l_oldTicketHistoryCursor.getColumnIndex("ReturnTrain")),l_oldTicketHistoryCursor.getInt(l_oldTicketHistoryCursor.getColumnIndex("ReturnNormalSeatCount")),
                        l_oldTicketHistoryCursor.getInt(l_oldTicketHistoryCursor.getColumnIndex("ReturnDeskSeatCount")),l_oldTicketHistoryCursor.getInt(l_oldTicketHistoryCursor.getColumnIndex("ReturnIsCancel")),
                        l_oldTicketHistoryCursor.getString(l_oldTicketHistoryCursor.getColumnIndex("ReturnBuyDueTime")),l_oldTicketHistoryCursor.getInt(l_oldTicketHistoryCursor.getColumnIndex("PaymentStatus")),
                        l_oldTicketHistoryCursor.getInt(l_oldTicketHistoryCursor.getColumnIndex("SeatStatus")), l_oldTicketHistoryCursor.getString(l_oldTicketHistoryCursor.getColumnIndex("UpdateTime")),
                        l_oldTicketHistoryCursor.getString(l_oldTicketHistoryCursor.getColumnIndex("CreateTime")),l_oldTicketHistoryCursor.getString(l_oldTicketHistoryCursor.getColumnIndex("DepartureCarClass")),
                        l_oldTicketHistoryCursor.getString(l_oldTicketHistoryCursor.getColumnIndex("ReturnCarClass")),l_oldTicketHistoryCursor.getInt(l_oldTicketHistoryCursor.getColumnIndex("OrderChannel")),
                        l_oldTicketHistoryCursor.getInt(l_oldTicketHistoryCursor.getColumnIndex("OrderType")),l_oldTicketHistoryCursor.getInt(l_oldTicketHistoryCursor.getColumnIndex("InSameCar")),
                });
            }
            // The DELETE and DROP run only after every row has been copied, so an exception during
            // an insert leaves the old table in place and the move can run again on the next
            // attempt. Because the inserts use INSERT OR REPLACE, a repeated run overwrites rows
            // that share a unique or primary key instead of failing on them.
            oldDataBase.execSQL("DELETE FROM TicketHistory");
            oldDataBase.execSQL("DROP TABLE IF EXISTS TicketHistory");
        }
        l_oldTicketHistoryCursor.close();
    }
}


/**
 * 轉訂位明細(TicketOrderDetail)到加密資料庫
 */
private void moveTicketOrderDetailConstant(android.database.sqlite.SQLiteDatabase oldDataBase){


    //if old ticket order detail exist, then move to new database and delete old database's data.
    if(isTableExist(oldDataBase,"TicketOrderDetail")) {
        String l_strQueryOldTicketOrderDetail = "SELECT * FROM TicketOrderDetail";
        Cursor l_oldTicketOrderDetailCursor = oldDataBase.rawQuery(l_strQueryOldTicketOrderDetail, null);

        if (l_oldTicketOrderDetailCursor != null) {

            while (l_oldTicketOrderDetailCursor.moveToNext()) {
                mTrainDataBase = getWritableDatabase(mSQLCipherKey);
                String l_strQueryWithTable = "INSERT OR REPLACE INTO TicketOrderDetail "
                        + "(" +
                        "OrderNo," +
                        "ScheduleType," +
                        "TicketKind," +
                        "UnitPrice," +
                        "Quantity," +
                        "TotalPrice," +
                        "CreateTime)" +
                        " VALUES(" +
                        "?,?,?,?,?,?,?"
                        + ")";
                // The seven values follow the column order OrderNo, ScheduleType, TicketKind,
                // UnitPrice, Quantity, TotalPrice, CreateTime. Prices and quantities are read as
                // integers.
                mTrainDataBase.execSQL(l_strQueryWithTable, new Object[]{
                        l_oldTicketOrderDetailCursor.getString(l_oldTicketOrderDetailCursor.getColumnIndex("OrderNo")), l_oldTicketOrderDetailCursor.getInt(l_oldTicketOrderDetailCursor.getColumnIndex("ScheduleType")),
                        l_oldTicketOrderDetailCursor.getInt(l_oldTicketOrderDetailCursor.getColumnIndex("TicketKind")), l_oldTicketOrderDetailCursor.getInt(l_oldTicketOrderDetailCursor.getColumnIndex("UnitPrice")),
                        l_oldTicketOrderDetailCursor.getInt(l_oldTicketOrderDetailCursor.getColumnIndex("Quantity")), l_oldTicketOrderDetailCursor.getInt(l_oldTicketOrderDetailCursor.getColumnIndex("TotalPrice")),
                        l_oldTicketOrderDetailCursor.getString(l_oldTicketOrderDetailCursor.getColumnIndex("CreateTime")),
                });
            }
            // The old table is emptied and dropped only after the whole cursor has been copied.
            oldDataBase.execSQL("DELETE FROM TicketOrderDetail");
            oldDataBase.execSQL("DROP TABLE IF EXISTS TicketOrderDetail");
        }
        l_oldTicketOrderDetailCursor.close();
    }
}

/**
 * 轉訂位紀錄(TicketOrderLog)到加密資料庫
 */
private void moveTicketOrderLogConstant(android.database.sqlite.SQLiteDatabase oldDataBase){


    //if old ticket order log exist, then move to new database and delete old database's data.
    if(isTableExist(oldDataBase, "TicketOrderLog")) {
        String l_strQueryOldTicketOrderLog = "SELECT * FROM TicketOrderLog";
        Cursor l_oldTicketOrderLogCursor = oldDataBase.rawQuery(l_strQueryOldTicketOrderLog, null);

        if (l_oldTicketOrderLogCursor != null) {

            while (l_oldTicketOrderLogCursor.moveToNext()) {
                mTrainDataBase = getWritableDatabase(mSQLCipherKey);
                String l_strQueryWithTable = "INSERT OR REPLACE INTO TicketOrderLog "
                        + "("
                        + "TicketID,"
                        + "OrderNo,"
                        + "TotalPrice,"
                        + "CreditCardNumber,"
                        + "AuthCode,"
                        + "UpdateTime,"
                        + "CreateTime"
                        + ") VALUES("
                        + "?,?,?,?,?,?,?"
                        + ")";

                // TotalPrice is the only integer here. CreditCardNumber and AuthCode are copied as
                // text exactly as stored.
                mTrainDataBase.execSQL(l_strQueryWithTable, new Object[]{
                        l_oldTicketOrderLogCursor.getString(l_oldTicketOrderLogCursor.getColumnIndex("TicketID")), l_oldTicketOrderLogCursor.getString(l_oldTicketOrderLogCursor.getColumnIndex("OrderNo")),
                        l_oldTicketOrderLogCursor.getInt(l_oldTicketOrderLogCursor.getColumnIndex("TotalPrice")), l_oldTicketOrderLogCursor.getString(l_oldTicketOrderLogCursor.getColumnIndex("CreditCardNumber")),
                        l_oldTicketOrderLogCursor.getString(l_oldTicketOrderLogCursor.getColumnIndex("AuthCode")), l_oldTicketOrderLogCursor.getString(l_oldTicketOrderLogCursor.getColumnIndex("UpdateTime")),
                        l_oldTicketOrderLogCursor.getString(l_oldTicketOrderLogCursor.getColumnIndex("CreateTime")),
                });
            }
            // The source table is removed only after its rows are in the encrypted database.
            oldDataBase.execSQL("DELETE FROM TicketOrderLog");
            oldDataBase.execSQL("DROP TABLE IF EXISTS TicketOrderLog");
        }
        l_oldTicketOrderLogCursor.close();
    }
}

/**
 * 轉乘客資料(TicketPerson)到加密資料庫
 */
private void moveTicketPersonConstant(android.database.sqlite.SQLiteDatabase oldDataBase){


    //if old ticket person exist, then move to new database and delete old database's data.
    if(isTableExist(oldDataBase,"TicketPerson")) {
        String l_strQueryOldTicketPerson = "SELECT * FROM TicketPerson";
        Cursor l_oldTicketPersonCursor = oldDataBase.rawQuery(l_strQueryOldTicketPerson, null);

        if (l_oldTicketPersonCursor != null) {


            while (l_oldTicketPersonCursor.moveToNext()) {

                mTrainDataBase = getWritableDatabase(mSQLCipherKey);
                String l_strQueryWithTable = "INSERT OR REPLACE INTO  TicketPerson " +
                        "(" +
                        "PersonID," +
                        "IsPassport," +
                        "Nickname," +
                        "UpdateTime," +
                        "CreateTime" +
                        ") VALUES(" +
                        "?,?,?,?,?" +
                        ")";
                // IsPassport is copied as an integer flag, and the other four columns are copied
                // as text.
                mTrainDataBase.execSQL(l_strQueryWithTable, new Object[]{
                        l_oldTicketPersonCursor.getString(l_oldTicketPersonCursor.getColumnIndex("PersonID")), l_oldTicketPersonCursor.getInt(l_oldTicketPersonCursor.getColumnIndex("IsPassport")),
                        l_oldTicketPersonCursor.getString(l_oldTicketPersonCursor.getColumnIndex("Nickname")), l_oldTicketPersonCursor.getString(l_oldTicketPersonCursor.getColumnIndex("UpdateTime")),
                        l_oldTicketPersonCursor.getString(l_oldTicketPersonCursor.getColumnIndex("CreateTime")),
                });
            }
            // The source table is removed only after every person row has been copied.
            oldDataBase.execSQL("DELETE FROM TicketPerson");
            oldDataBase.execSQL("DROP TABLE IF EXISTS TicketPerson");
        }
        l_oldTicketPersonCursor.close();
    }
}

/**
 * 轉座位明細(TicketSeatsDetail)到加密資料庫
 */
private void moveTicketSeatsDetailConstant(android.database.sqlite.SQLiteDatabase oldDataBase){


    //if old ticket seats detail exist, then move to new database and delete old database's data.
    if(isTableExist(oldDataBase,"TicketSeatsDetail")) {
        String l_strQueryOldTicketSeatsDetail = "SELECT * FROM TicketSeatsDetail";
        Cursor l_oldTicketSeatsDetailCursor = oldDataBase.rawQuery(l_strQueryOldTicketSeatsDetail, null);

        if (l_oldTicketSeatsDetailCursor != null) {

            while (l_oldTicketSeatsDetailCursor.moveToNext()) {
                mTrainDataBase = getWritableDatabase(mSQLCipherKey);
                String l_strQueryWithTable = "INSERT OR REPLACE INTO TicketSeatsDetail " +
                        "(" +
                        "TicketID," +
                        "GoOrBack," +
                        "CarNumber," +
                        "SeatNumber," +
                        "CreateTime" +
                        ") VALUES(" +
                        "?,?,?,?,?"+
                        ")";


                // GoOrBack is read as an integer, while CarNumber and SeatNumber are kept as text,
                // so seat labels are not converted to numbers.
                mTrainDataBase.execSQL(l_strQueryWithTable, new Object[]{
                        l_oldTicketSeatsDetailCursor.getString(l_oldTicketSeatsDetailCursor.getColumnIndex("TicketID")), l_oldTicketSeatsDetailCursor.getInt(l_oldTicketSeatsDetailCursor.getColumnIndex("GoOrBack")),
                        l_oldTicketSeatsDetailCursor.getString(l_oldTicketSeatsDetailCursor.getColumnIndex("CarNumber")), l_oldTicketSeatsDetailCursor.getString(l_oldTicketSeatsDetailCursor.getColumnIndex("SeatNumber")),
                        l_oldTicketSeatsDetailCursor.getString(l_oldTicketSeatsDetailCursor.getColumnIndex("CreateTime")),
                });
            }
            // The source table is removed only after every seat row has been copied.
            oldDataBase.execSQL("DELETE FROM TicketSeatsDetail");
            oldDataBase.execSQL("DROP TABLE IF EXISTS TicketSeatsDetail");
        }
        l_oldTicketSeatsDetailCursor.close();
    }

}

/**
 * 刪除舊資料庫中的TrainDateInfo資料表
 */
private void moveTrainDateInfoConstant(android.database.sqlite.SQLiteDatabase oldDataBase){


    //if old train date info exist, then delete it
    if(isTableExist(oldDataBase, "TrainDateInfo")) {

            // This table is dropped without copying, so its rows are discarded and not carried
            // into the encrypted database.
            oldDataBase.execSQL("DELETE FROM TrainDateInfo");
            oldDataBase.execSQL("DROP TABLE IF EXISTS TrainDateInfo");

    }

}

/**
 * 刪除舊資料庫中的TrainInfo資料表
 */
private void moveTrainInfoConstant(android.database.sqlite.SQLiteDatabase oldDataBase){


    //if old train info exist, then delete it
    if(isTableExist(oldDataBase, "TrainInfo")) {

            // This table is removed without being copied.
            oldDataBase.execSQL("DELETE FROM TrainInfo");
            oldDataBase.execSQL("DROP TABLE IF EXISTS TrainInfo");

    }

}

/**
 * 刪除舊資料庫中的TrainTimeInfo資料表
 */
private void moveTrainTimeInfoConstant(android.database.sqlite.SQLiteDatabase oldDataBase){


    //if old train time info exist, then delete it
    if(isTableExist(oldDataBase, "TrainTimeInfo")) {

            // This table is removed without being copied, like TrainDateInfo and TrainInfo.
            oldDataBase.execSQL("DELETE FROM TrainTimeInfo");
            oldDataBase.execSQL("DROP TABLE IF EXISTS TrainTimeInfo");

    }

}

/**
 * 轉列車規格(TrainSpec)到加密資料庫
 */
private void moveTrainSpecConstant(android.database.sqlite.SQLiteDatabase oldDataBase){


    //if old train spec exist, then move to new database and delete old database's data.
    if(isTableExist(oldDataBase,"TrainSpec")) {
        // The cursor is named like a query string, but it holds the result rows of the SELECT.
        String l_strQueryOldTrainSpec = "SELECT * FROM TrainSpec";
        Cursor l_strQueryTrainSpec = oldDataBase.rawQuery(l_strQueryOldTrainSpec, null);

        if (l_strQueryTrainSpec != null) {
            while (l_strQueryTrainSpec.moveToNext()) {
                mTrainDataBase = getWritableDatabase(mSQLCipherKey);
                String l_strQueryWithTable = "INSERT OR REPLACE INTO TrainSpec " +
                        "(" +
                        "TrainID," +
                        "SpecID" +
                        ") VALUES(" +
                        "?,?" +
                        ")";


                // SpecID is copied as an integer and TrainID as text.
                mTrainDataBase.execSQL(l_strQueryWithTable, new Object[]{
                        l_strQueryTrainSpec.getString(l_strQueryTrainSpec.getColumnIndex("TrainID")), l_strQueryTrainSpec.getInt(l_strQueryTrainSpec.getColumnIndex("SpecID")),
                });
            }
            // The source table is removed only after all spec rows have been copied.
            oldDataBase.execSQL("DELETE FROM TrainSpec");
            oldDataBase.execSQL("DROP TABLE IF EXISTS TrainSpec");
        }
        l_strQueryTrainSpec.close();
    }
}

private void deleteDB(){

    // Deletes the file by name under the app's database directory. Nothing happens when the file
    // is absent, and the return value of delete is ignored.
    File f = mContext.getDatabasePath("RailwayV110");
    if(f.exists())
        f.delete();

}
public long getSqlliteSize()
{
    // File.length returns 0 when the file does not exist, so a missing database reports a size of
    // 0 rather than failing.
    File f = mContext.getDatabasePath("new_data_200_20150701");
    // The size is in bytes and covers only the main file, not any journal file beside it.
    long dbSize = f.length();
    return dbSize;
}

}
