package tw.gov.jaldavel.TWeBooking.train.db;

import android.database.Cursor;
import android.database.SQLException;

import java.util.ArrayList;
import java.util.Locale;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

import tw.gov.jaldavel.TWeBooking.buyticket.data.TCBuyTicketDataInformation;
import tw.gov.jaldavel.TWeBooking.ecp.util.LanguageUtility;
import tw.gov.jaldavel.TWeBooking.train.data.DiscountFaresData;
import tw.gov.jaldavel.TWeBooking.train.data.StationSpacing;
import tw.gov.jaldavel.TWeBooking.train.data.TicketOrderDetail;
import tw.gov.jaldavel.TWeBooking.train.data.TicketOrderLog;
import tw.gov.jaldavel.TWeBooking.train.data.TicketSeatsDetail;
import tw.gov.jaldavel.TWeBooking.train.data.TrainDateInfo;
import tw.gov.jaldavel.TWeBooking.train.data.TrainInfo;
import tw.gov.jaldavel.TWeBooking.train.data.TrainTimeInfo;

/**
 * Opens the SQLCipher database with mSQLCipherKey. Every query method is synchronized on this
 * instance, so calls are serialized and the shared mTrainDataBase field is only reassigned by one
 * thread at a time.
 */
public class RailwayDBControlSingleton extends SQLiteOpenHelper {

  /**
   * Reassigned from getReadableDatabase on every query rather than opened once. It is never closed
   * here, so the helper keeps the connection.
   */
  private SQLiteDatabase mTrainDataBase;

  /**
   * The passphrase passed to every getReadableDatabase call. It must match the key the database
   * file was created with, or opening it fails inside the try blocks below.
   */
  private String mSQLCipherKey = "";

  /*
   * Select TrainInfo List
   */
  public synchronized ArrayList<TrainInfo> selectAllTrainInfo() {
    Cursor cursor;
    TrainInfo tmpData;
    ArrayList<TrainInfo> dataList = new ArrayList<TrainInfo>();

    try {
      // Any failure to open or query is caught and printed, and the caller gets an empty list.
      // Callers therefore cannot tell a failed read from an empty table.
      mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
      // Column positions in this SELECT are read by index below. Adding, removing or reordering a
      // column means renumbering every getX(n) call.
      cursor = mTrainDataBase.rawQuery("SELECT TrainID,TrainVersion,CreateTime,Train,CarClass,Route,Line,LineDir,OverNightStn,Cripple,Package,Dinning,Type,Note" +
              " FROM TrainInfo", null);

      // An empty table skips the loop and returns an empty list, not null.
      if (cursor != null && cursor.moveToFirst()) {
        while (!cursor.isAfterLast()) {
          tmpData = new TrainInfo();

          tmpData.setTrainID(cursor.getString(0));
          // getInt and getString convert the stored value. A NULL in a numeric column comes back
          // as 0, not as an error.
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

  /*
   * Select TrainTimeInfo List
   */
  public synchronized ArrayList<TrainTimeInfo> selectAllTrainTimeInfo() {
    Cursor cursor;
    TrainTimeInfo tmpData;
    ArrayList<TrainTimeInfo> dataList = new ArrayList<TrainTimeInfo>();

    try {
      mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
      // Rows come back in no guaranteed order because there is no ORDER BY. Callers that need
      // stops in sequence must sort on StationOrder themselves.
      cursor = mTrainDataBase.rawQuery("SELECT TrainID,Station,DEPTime,ARRTime,StationOrder,Route,OverNight" +
              " FROM TrainTimeInfo", null);

      if (cursor != null && cursor.moveToFirst()) {
        while (!cursor.isAfterLast()) {
          tmpData = new TrainTimeInfo();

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

  /*
   * Select TrainDateInfo List
   */
  public synchronized ArrayList<TrainDateInfo> selectAllTrainDateInfo() {
    Cursor cursor;
    TrainDateInfo tmpData;
    ArrayList<TrainDateInfo> dataList = new ArrayList<TrainDateInfo>();

    try {
      mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
      cursor = mTrainDataBase.rawQuery("SELECT TrainID,Train,TrainDate FROM TrainDateInfo", null);

      if (cursor != null && cursor.moveToFirst()) {
        while (!cursor.isAfterLast()) {
          tmpData = new TrainDateInfo();

          tmpData.setTrainID(cursor.getString(0));
          tmpData.setTrain(cursor.getString(1));
          tmpData.setTrainDate(cursor.getString(2));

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

  /*
   * Select StationSpacing List
   */
  public synchronized ArrayList<StationSpacing> selectAllStationSpacing() {
    Cursor cursor;
    StationSpacing tmpData;
    ArrayList<StationSpacing> dataList = new ArrayList<StationSpacing>();

    try {
      mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
      // The SELECT lists eight columns, and each setter below reads one of them by its index.
      cursor = mTrainDataBase.rawQuery("SELECT FromStation,ToStation,LineDir,Distance,TzeChiangPrice,ChuKuangPrice,FuHsingPrice,OrdinaryPrice FROM StationSpacing", null);

      if (cursor != null && cursor.moveToFirst()) {
        while (!cursor.isAfterLast()) {
          tmpData = new StationSpacing();

          tmpData.setFromStation(cursor.getString(0));
          tmpData.setToStation(cursor.getString(1));
          tmpData.setLineDir(cursor.getInt(2));
          // Distance is read as a float, so fractional distances are kept. The fare columns are
          // read as ints.
          tmpData.setDistance(cursor.getFloat(3));
          tmpData.setTzeChiang(cursor.getInt(4));
          tmpData.setChuKuang(cursor.getInt(5));
          tmpData.setFastLocal(cursor.getInt(6));
          tmpData.setFastLocal(cursor.getInt(7));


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

  /*
   * Select TicketOrderLog Data By TicketID
   */
  public synchronized TicketOrderLog selectTicketOrderLogByTicketID(String TicketID) {
    Cursor cursor;
    // Created before the query, so a missing TicketID, or a caught error, returns this object with
    // its fields unset rather than null.
    TicketOrderLog tmpData = new TicketOrderLog();

    try {
      mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
      // TicketID is bound as a parameter, not concatenated, so quotes in the ID cannot change the
      // SQL.
      cursor = mTrainDataBase.rawQuery("SELECT TicketID,OrderNo,TotalPrice,CreditCardNumber,AuthCode,UpdateTime,CreateTime" +
              " FROM TicketOrderLog" +
              " WHERE TicketID=?", new String[]{TicketID});

      // Only the first matching row is read. Any further rows with the same TicketID are ignored.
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
    } catch (SQLException sqlException) {
      sqlException.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return tmpData;

  }

  /*
   * Select TicketOrderDetail List By OrderNo
   */
  public synchronized ArrayList<TicketOrderDetail> selectTicketOrderDetailByOrderNo(String OrderNo) {
    Cursor cursor;
    TicketOrderDetail tmpData;
    ArrayList<TicketOrderDetail> dataList = new ArrayList<TicketOrderDetail>();

    try {
      mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
      // Every detail row for the order is returned. An unknown OrderNo gives an empty list.
      cursor = mTrainDataBase.rawQuery("SELECT OrderNo,ScheduleType,TicketKind,UnitPrice,Quantity,TotalPrice,CreateTime" +
              " FROM TicketOrderDetail " +
              "WHERE OrderNo=?", new String[]{OrderNo});

      if (cursor != null && cursor.moveToFirst()) {
        while (!cursor.isAfterLast()) {
          tmpData = new TicketOrderDetail();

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
    } catch (SQLException sqlException) {
      sqlException.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return dataList;

  }

  /*
* Select TicketOrderLog List
*/
  public synchronized ArrayList<TicketOrderLog> selectAllTicketOrderLog() {
    Cursor cursor;
    TicketOrderLog tmpData;
    ArrayList<TicketOrderLog> dataList = new ArrayList<TicketOrderLog>();

    try {
      mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
      cursor = mTrainDataBase.rawQuery("SELECT TicketID,OrderNo,TotalPrice,CreditCardNumber,AuthCode,UpdateTime,CreateTime" +
              " FROM TicketOrderLog", null);

      if (cursor != null && cursor.moveToFirst()) {
        while (!cursor.isAfterLast()) {
          tmpData = new TicketOrderLog();

          tmpData.setTicketID(cursor.getString(0));
          tmpData.setOrderNo(cursor.getString(1));
          tmpData.setTotalPrice(cursor.getInt(2));
          tmpData.setCreditCardNumber(cursor.getString(3));
          tmpData.setAuthCode(cursor.getString(4));
          tmpData.setUpdateTime(cursor.getString(5));
          tmpData.setCreateTime(cursor.getString(6));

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

  /*
   * Select TicketOrderDetail List
   */
  public synchronized ArrayList<TicketOrderDetail> selectAllTicketOrderDetail() {
    Cursor cursor;
    TicketOrderDetail tmpData;
    ArrayList<TicketOrderDetail> dataList = new ArrayList<TicketOrderDetail>();

    try {
      mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
      cursor = mTrainDataBase.rawQuery("SELECT OrderNo,ScheduleType,TicketKind,UnitPrice,Quantity,TotalPrice,CreateTime" +
              " FROM TicketOrderDetail", null);

      if (cursor != null && cursor.moveToFirst()) {
        while (!cursor.isAfterLast()) {
          tmpData = new TicketOrderDetail();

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
    } catch (SQLException sqlException) {
      sqlException.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return dataList;

  }

  /*
   * Select TicketSeatsDetail List
   */
  public synchronized ArrayList<TicketSeatsDetail> selectAllTicketSeatsDetail() {
    Cursor cursor;
    TicketSeatsDetail tmpData;
    ArrayList<TicketSeatsDetail> dataList = new ArrayList<TicketSeatsDetail>();

    try {
      mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
      cursor = mTrainDataBase.rawQuery("SELECT TicketID,GoOrBack,CarNumber,SeatNumber,CreateTime" +
              " FROM TicketSeatsDetail", null);

      if (cursor != null && cursor.moveToFirst()) {
        while (!cursor.isAfterLast()) {
          tmpData = new TicketSeatsDetail();

          tmpData.setTicketID(cursor.getString(0));
          tmpData.setGoOrBack(cursor.getInt(1));
          tmpData.setCarNumber(cursor.getString(2));
          tmpData.setSeatNumber(cursor.getString(3));
          tmpData.setCreateTime(cursor.getString(4));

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

  /*
   * Select DiscountFares Count
   */
  public synchronized int selectDiscountFaresCounts(TCBuyTicketDataInformation data) {
    Cursor cursor;


    // Stays 0 when the query fails, which is the same result as finding no matching fares.
    int TotalCount = 0;

    try {
      mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
      // The four bound values come from data, in the order TrainDate, Train, FromStation,
      // ToStation. A null getter result reaching the bind array throws inside the try block, and
      // this method then returns 0.
      cursor = mTrainDataBase.rawQuery("SELECT COUNT(*) FROM DiscountFares WHERE TrainDate=? AND Train=? AND FromStation=? AND ToStation=?", new String[]{data.getDate(), data.getTrain(), data.getDEPBookingCode(), data.getARRBookingCode()});

      if (cursor != null && cursor.moveToFirst()) {
        // COUNT(*) always yields exactly one row, so the loop runs once and TotalCount holds that
        // count.
        while (!cursor.isAfterLast()) {
          TotalCount = cursor.getInt(0);
          cursor.moveToNext();
        }
      }

      cursor.close();
    } catch (SQLException sqlException) {
      sqlException.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return TotalCount;
  }

  /*
   * Select DiscountFares Data By Date and Train
   */
  public synchronized DiscountFaresData selectDiscountFaresByDate(TCBuyTicketDataInformation data) {
    Cursor cursor;
    // A single object is reused for every row, so when several fares match, the last row read
    // wins. With no match, a blank object is returned rather than null.
    DiscountFaresData tmpData = new DiscountFaresData();

    try {
      mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
      // Filters only on date and train, not on stations. Fares for every station pair of that
      // train compete, and the last row read is kept.
      cursor = mTrainDataBase.rawQuery("SELECT TrainDate,Train,Type,DiscountRate,FromStation,ToStation,TicketPrice,UpdateTime,CreateTime" +
              " FROM DiscountFares WHERE TrainDate=? AND Train=?", new String[]{data.getDate(), data.getTrain()});

      if (cursor != null && cursor.moveToFirst()) {
        while (!cursor.isAfterLast()) {

          tmpData.setTrainDate(cursor.getString(0));
          tmpData.setTrain(cursor.getString(1));
          tmpData.setType(cursor.getInt(2));
          // The rate and the price are read as doubles, so fractional values survive.
          tmpData.setDiscountRate(cursor.getDouble(3));
          tmpData.setFromStation(cursor.getString(4));
          tmpData.setToStation(cursor.getString(5));
          tmpData.setTicketPrice(cursor.getDouble(6));
          tmpData.setUpdateTime(cursor.getString(7));
          tmpData.setCreateTime(cursor.getString(8));

          cursor.moveToNext();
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

  /*
* Select DiscountFares Data
*/
  public synchronized DiscountFaresData selectDiscountFares(TCBuyTicketDataInformation data) {
    Cursor cursor;
    // The same last-row-wins rule applies here. Matching on all four keys narrows it to one
    // station pair, but duplicate rows for that pair still overwrite each other.
    DiscountFaresData tmpData = new DiscountFaresData();

    try {
      mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
      cursor = mTrainDataBase.rawQuery("SELECT TrainDate,Train,Type,DiscountRate,FromStation,ToStation,TicketPrice,UpdateTime,CreateTime" +
              " FROM DiscountFares" +
              " WHERE TrainDate=? AND Train=? AND FromStation=? AND ToStation=?", new String[]{data.getDate(), data.getTrain(), data.getDEPBookingCode(), data.getARRBookingCode()});

      if (cursor != null && cursor.moveToFirst()) {
        while (!cursor.isAfterLast()) {

          tmpData.setTrainDate(cursor.getString(0));
          tmpData.setTrain(cursor.getString(1));
          tmpData.setType(cursor.getInt(2));
          tmpData.setDiscountRate(cursor.getDouble(3));
          tmpData.setFromStation(cursor.getString(4));
          tmpData.setToStation(cursor.getString(5));
          tmpData.setTicketPrice(cursor.getDouble(6));
          tmpData.setUpdateTime(cursor.getString(7));
          tmpData.setCreateTime(cursor.getString(8));

          cursor.moveToNext();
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

  /*
   * Select TicketSeatsDetail List By TicketID
   */
  public synchronized ArrayList<TicketSeatsDetail> selectTicketSeatsDetailByTicketID(String TicketID) {
    Cursor cursor;
    TicketSeatsDetail tmpData;
    ArrayList<TicketSeatsDetail> dataList = new ArrayList<TicketSeatsDetail>();

    try {
      mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
      cursor = mTrainDataBase.rawQuery("SELECT TicketID,GoOrBack,CarNumber,SeatNumber,CreateTime" +
              " FROM TicketSeatsDetail WHERE TicketID=?", new String[]{TicketID});

      if (cursor != null && cursor.moveToFirst()) {
        while (!cursor.isAfterLast()) {
          tmpData = new TicketSeatsDetail();

          tmpData.setTicketID(cursor.getString(0));
          tmpData.setGoOrBack(cursor.getInt(1));
          tmpData.setCarNumber(cursor.getString(2));
          tmpData.setSeatNumber(cursor.getString(3));
          tmpData.setCreateTime(cursor.getString(4));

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

  //--------------------StationAreaInfo--------------------//

  /*
   * Select Area Name List
   */
  public synchronized ArrayList<String> selectAreaName() {
    Cursor cursor;
    ArrayList<String> dataList = new ArrayList<String>();

    try {
      mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);

      // Only an exact zh_TW locale gets Chinese names. Any other locale, including other Chinese
      // variants, falls back to English.
      if (LanguageUtility.getLocale().equals(Locale.TAIWAN)) {
        // Both branches and selectArea sort by Area ascending. That keeps position i of the name
        // list paired with position i of the Area code list, so the ORDER BY clauses must stay
        // identical.
        cursor = mTrainDataBase.rawQuery("SELECT ChineseName FROM StationAreaInfo ORDER BY Area ASC", null);
      } else {
        cursor = mTrainDataBase.rawQuery("SELECT EnglishName FROM StationAreaInfo ORDER BY Area ASC", null);
      }

      if (cursor != null && cursor.moveToFirst()) {
        while (!cursor.isAfterLast()) {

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

  /*
   * Select Area List
   */
  public synchronized ArrayList<String> selectArea() {
    Cursor cursor;
    ArrayList<String> dataList = new ArrayList<String>();

    try {
      mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
      // Returns the Area codes in the same order as selectAreaName, so the two lists can be
      // indexed together.
      cursor = mTrainDataBase.rawQuery("SELECT Area FROM StationAreaInfo ORDER BY Area ASC", null);

      if (cursor != null && cursor.moveToFirst()) {
        while (!cursor.isAfterLast()) {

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

  /*
   * Select Station List
   */
  public synchronized ArrayList<String> selectStation() {
    Cursor cursor;
    ArrayList<String> dataList = new ArrayList<String>();

    try {
      mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
      // Sorted by Station code. This ordering differs from the StationOrder used by the per-area
      // queries.
      cursor = mTrainDataBase.rawQuery("SELECT Station FROM StationInfo ORDER BY Station ASC", null);

      if (cursor != null && cursor.moveToFirst()) {
        while (!cursor.isAfterLast()) {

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

  /*
   * Select Area's Station Name List
   */
  public synchronized ArrayList<String> selectStationNameOfArea(String Area) {
    Cursor cursor;
    ArrayList<String> dataList = new ArrayList<String>();

    try {
      mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);

      // The same exact zh_TW test as selectAreaName chooses the display-name column.
      if (LanguageUtility.getLocale().equals(Locale.TAIWAN)) {
        // Area is bound as a parameter. Sorting by StationOrder matches selectStationOfArea, so
        // the display names and station codes for one area line up by position.
        cursor = mTrainDataBase.rawQuery("SELECT ChineseName FROM StationInfo,StationAreaMapping" +
                " WHERE Station=Station AND Area=? ORDER BY StationOrder ASC", new String[]{Area});
      } else {
        cursor = mTrainDataBase.rawQuery("SELECT EnglishName FROM StationInfo,StationAreaMapping" +
                " WHERE Station=Station AND Area=? ORDER BY StationOrder ASC", new String[]{Area});
      }

      if (cursor != null && cursor.moveToFirst()) {
        while (!cursor.isAfterLast()) {
          String tmpData = new String();
          tmpData = cursor.getString(0);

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

  /*
  * Select Area's Station List
  */
  public synchronized ArrayList<String> selectStationOfArea(String Area) {
    Cursor cursor;
    ArrayList<String> dataList = new ArrayList<String>();

    try {
      mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
      // Uses the same filter and sort as selectStationNameOfArea, which keeps the two lists
      // aligned by index. Change both queries together.
      cursor = mTrainDataBase.rawQuery("SELECT Station FROM StationInfo,StationAreaMapping" +
              " WHERE Station=Station AND Area=? ORDER BY StationOrder ASC", new String[]{Area});

      if (cursor != null && cursor.moveToFirst()) {
        while (!cursor.isAfterLast()) {
          String tmpData = new String();
          tmpData = cursor.getString(0);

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

}
