package tw.gov.jaldavel.TWeBooking.train.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;
import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Loads and clears the cached train tables in an SQLCipher database opened with mSQLCipherKey.
 * Every public method is synchronized because they all reassign and use the shared mTrainDataBase
 * field. Two overlapping calls on one instance would otherwise swap the handle or nest
 * transactions.
 */
@SuppressWarnings("deprecation")
public class RealRailwayDBControlSingleton extends SQLiteAssetHelper {
	
	private SQLiteDatabase mTrainDataBase;
    private String mSQLCipherKey = "";
    
	
	//*******************将车次有关的数据批量插入到数据库
 	/**
 	 * 批量将车站设定数据插入到数据库中
 	 * @param data
 	 */
 	public synchronized boolean batchInsertStationInfoByCursor(Cursor data) {
 		ContentValues values = new ContentValues();
 	
 		try {
 			mTrainDataBase = this.getWritableDatabase(mSQLCipherKey);
 			// Syncing is turned off before the transaction begins, trading crash durability for
 			// bulk insert speed. Every batchInsert...ByCursor method repeats this pair with the
 			// restore in its finally block.
 			mTrainDataBase.execSQL("PRAGMA synchronous=OFF");
 			mTrainDataBase.beginTransaction();
 			// A null or empty cursor skips the loop. It still commits an empty transaction and
 			// returns true, so true does not mean any rows were added.
 			if(data != null && data.moveToFirst()) {
 				do {
 					// Cursor columns are read by position, not by name. The source query must
 					// return exactly this column order: Station, BookingCode, ChineseName,
 					// EnglishName, CreateTime, Location, Address, EnglishAddress, Phone.
 					values.put("Station", data.getString(0));
 					values.put("BookingCode", data.getString(1));
 					values.put("ChineseName", data.getString(2));
 					values.put("EnglishName", data.getString(3));
 					values.put("CreateTime", data.getString(4));
 					values.put("Location", data.getString(5));
 					values.put("Address", data.getString(6));
 					values.put("EnglishAddress", data.getString(7));
 					values.put("Phone", data.getString(8));
 					// The row id returned by insert is ignored. A row that insert rejects does not
 					// fail or roll back the batch, and only a thrown exception does.
 					mTrainDataBase.insert("StationInfo", null, values);
 					// One ContentValues is reused for every row. Clearing it keeps a column from
 					// the previous row from being written into the next.
 					values.clear();
 				} while(data.moveToNext());
 			}
 	
 			mTrainDataBase.setTransactionSuccessful();
 		} catch (SQLException e) {
 			e.printStackTrace();
 			return false;
 		} catch (Exception e) {
			e.printStackTrace();
			return false;
 		} finally {
 			// Runs on both the success and the failure path. When setTransactionSuccessful was not
 			// reached, ending the transaction rolls back every row inserted so far, so a batch is
 			// never half loaded. The method then returns false.
 			mTrainDataBase.endTransaction();
 			// Restores NORMAL syncing after the transaction has ended, including after a failure.
 			// Without this, later writes on this connection would keep syncing off.
 			mTrainDataBase.execSQL("PRAGMA synchronous=NORMAL");
 		} 
 		
 		return true;
 	}

 	/**
 	 * 批量将车站区间数据插入到数据库中
 	 * @param data
 	 */
	public synchronized boolean batchInsertStationAreaInfoByCursor(Cursor data) {
 		ContentValues values = new ContentValues();
 		
 		try {
 			mTrainDataBase = this.getWritableDatabase(mSQLCipherKey);
 			mTrainDataBase.execSQL("PRAGMA synchronous=OFF");
 			mTrainDataBase.beginTransaction();
 			if(data != null && data.moveToFirst()) {
 				do {
 					values.put("Area", data.getString(0));
 					// IsSubline is read as an int. A non-numeric value in that column would not be
 					// kept as text here.
 					values.put("IsSubline", data.getInt(1));
 					values.put("ChineseName", data.getString(2));
 					values.put("EnglishName", data.getString(3));
 					values.put("CreateTime", data.getString(4));
 					values.put("MainStation", data.getString(5));
 					mTrainDataBase.insert("StationAreaInfo", null, values);
 					values.clear();
 				} while(data.moveToNext());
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
 			mTrainDataBase.execSQL("PRAGMA synchronous=NORMAL");
 		} 	

 		return true;
 	}
 
 	/**
 	 * 批量将车厢信息数据插入到数据库中
 	 * @param data
 	 */
	public synchronized boolean batchInsertCarClassInfoByCursor(Cursor data) {
 		ContentValues values = new ContentValues();
 	
 		try {
 			mTrainDataBase = this.getWritableDatabase(mSQLCipherKey);
 			mTrainDataBase.execSQL("PRAGMA synchronous=OFF");
 			mTrainDataBase.beginTransaction();
 			if(data != null && data.moveToFirst()) {
 				do {
 					values.put("CarClass", data.getString(0));
 					values.put("ChineseName", data.getString(1));
 					values.put("EnglishName", data.getString(2));
 					values.put("HasDeskSeat", data.getInt(3));
 					values.put("IsExpress", data.getInt(4));
 					values.put("TrainType", data.getInt(5));
 					// FareRate is read as a float, so values keep only single precision.
 					values.put("FareRate", data.getFloat(6));
 					values.put("CreateTime", data.getString(7));
 					mTrainDataBase.insert("CarClassInfo", null, values);
 					values.clear();
 				} while(data.moveToNext());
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
 			mTrainDataBase.execSQL("PRAGMA synchronous=NORMAL");
 		} 
 		
 		return true;
 	}
 
 	/**
 	 * 批量将车次与车体对应数据插入到数据库中
 	 * @param data
 	 */
	public synchronized boolean batchInsertTrainSpecByCursor(Cursor data) {
 		ContentValues values = new ContentValues();
 		
 		try {
 			mTrainDataBase = this.getWritableDatabase(mSQLCipherKey);
 			mTrainDataBase.execSQL("PRAGMA synchronous=OFF");
 			mTrainDataBase.beginTransaction();
 			if(data != null && data.moveToFirst()) {
 				do {
 					values.put("TrainID", data.getString(0));
 					values.put("SpecID", data.getInt(1));
 					mTrainDataBase.insert("TrainSpec", null, values);
 					values.clear();
 				} while(data.moveToNext());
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
 			mTrainDataBase.execSQL("PRAGMA synchronous=NORMAL");
 		} 	

 		return true;
 	}
 
 	/**
 	 * 批量将车次运行日期数据插入到数据库中
 	 * @param data
 	 */
	public synchronized boolean batchInsertTrainDateInfoByCursor(Cursor data) {
 		ContentValues values = new ContentValues();
 		
 		try {
 			mTrainDataBase = this.getWritableDatabase(mSQLCipherKey);
 			mTrainDataBase.execSQL("PRAGMA synchronous=OFF");
 			mTrainDataBase.beginTransaction();
 			if(data != null && data.moveToFirst()) {
 				do {
 					values.put("TrainID", data.getString(0));
 					values.put("TrainDate", data.getString(1));
 					values.put("Train", data.getString(2));
 					mTrainDataBase.insert("TrainDateInfo", null, values);
 					values.clear();
 				} while(data.moveToNext());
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
 			mTrainDataBase.execSQL("PRAGMA synchronous=NORMAL");
 		} 	

 		return true;
 	}
 
 	/**
 	 * 批量将车次各车站的时刻表数据插入到数据库中
 	 * @param data
 	 */
	public synchronized boolean batchInsertTrainTimeInfoByCursor(Cursor data) {
 		ContentValues values = new ContentValues();
 		
 		try {
 			mTrainDataBase = this.getWritableDatabase(mSQLCipherKey);
 			mTrainDataBase.execSQL("PRAGMA synchronous=OFF");
 			mTrainDataBase.beginTransaction();
 			if(data != null && data.moveToFirst()) {
 				do {
 					values.put("TrainID", data.getString(0));
 					values.put("Station", data.getString(1));
 					values.put("DEPTime", data.getString(2));
 					values.put("ARRTime", data.getString(3));
 					values.put("StationOrder", data.getInt(4));
 					values.put("Route", data.getString(5));
 					values.put("OverNight", data.getInt(6));
 					mTrainDataBase.insert("TrainTimeInfo", null, values);
 					values.clear();
 				} while(data.moveToNext());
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
 			mTrainDataBase.execSQL("PRAGMA synchronous=NORMAL");
 		} 
 		
 		return true;
 	}
 
 	/**
 	 * 批量将车次信息数据插入到数据库中
 	 * @param data
 	 */
  	public synchronized boolean batchInsertTrainInfoByCursor(Cursor data) {
  		ContentValues values = new ContentValues();

  		try {
  			mTrainDataBase = this.getWritableDatabase(mSQLCipherKey);
  			mTrainDataBase.execSQL("PRAGMA synchronous=OFF");
  			mTrainDataBase.beginTransaction();
  			if(data != null && data.moveToFirst()) {
  				do {
  					values.put("TrainID", data.getString(0));
  					// TrainVersion is read as a long, so values beyond the int range are kept.
  					values.put("TrainVersion", data.getLong(1));
  					values.put("CreateTime", data.getString(2));
  					values.put("Train", data.getString(3));
  					values.put("CarClass", data.getString(4));
  					values.put("Route", data.getString(5));
  					values.put("Line", data.getInt(6));
  					values.put("LineDir", data.getInt(7));
  					values.put("OverNightStn", data.getString(8));
  					values.put("Cripple", data.getInt(9));
  					values.put("Package", data.getInt(10));
  					values.put("Dinning", data.getInt(11));
  					values.put("Type", data.getInt(12));
  					values.put("Note", data.getString(13));
  					mTrainDataBase.insert("TrainInfo", null, values);
  					values.clear();
  				} while(data.moveToNext());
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
 			mTrainDataBase.execSQL("PRAGMA synchronous=NORMAL");
  		} 
  		
  		return true;
  	}

    /**
     ＊ 批量将各站间各车次的折扣票价数据插入到数据库中
     * @param data
     */
  	public synchronized boolean batchInsertDiscountFaresByCursor(Cursor data) {
 		ContentValues values = new ContentValues();

 		try {
 			mTrainDataBase = this.getWritableDatabase(mSQLCipherKey);
 			mTrainDataBase.execSQL("PRAGMA synchronous=OFF");
 			mTrainDataBase.beginTransaction();
 			if(data != null && data.moveToFirst()) {
 				do {
                    // Columns are read by position: TrainDate, Train, Type, DiscountRate,
                    // FromStation, ToStation, TicketPrice, UpdateTime, CreateTime.
                    values.put("TrainDate", data.getString(0));
                    values.put("Train", data.getString(1));
                    values.put("Type", data.getInt(2));
                    values.put("DiscountRate", data.getDouble(3));
                    values.put("FromStation", data.getString(4));
                    values.put("ToStation", data.getString(5));
                    values.put("TicketPrice", data.getDouble(6));
                    values.put("UpdateTime", data.getString(7));
                    values.put("CreateTime", data.getString(8));
 					mTrainDataBase.insert("DiscountFares", null, values);
 					values.clear();
 				} while(data.moveToNext());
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
 			mTrainDataBase.execSQL("PRAGMA synchronous=NORMAL");
 		} 
 		
 		return true;
 	}
 
    /**
     ＊ 批量将各车站间距数据插入到数据库中
     * @param data 
     */
 	public synchronized boolean batchInsertStationSpacingByCursor(Cursor data) {
 		ContentValues values = new ContentValues();

 		try {
 			mTrainDataBase = this.getWritableDatabase(mSQLCipherKey);
 			mTrainDataBase.execSQL("PRAGMA synchronous=OFF");
 			mTrainDataBase.beginTransaction();
 			if(data != null && data.moveToFirst()) {
 				do {
 					// Columns are read by position. This method reads indexes 0 to 3 and 5 to 8
 					// and never reads index 4.
 					values.put("FromStation", data.getString(0));
 					values.put("ToStation", data.getString(1));
 					values.put("LineDir", data.getInt(2));
 					values.put("Distance", data.getDouble(3));
 					values.put("TzeChiangPrice", data.getInt(5));
 					values.put("ChuKuangPrice", data.getInt(6));
 					values.put("FuHsingPrice", data.getInt(7));
 					values.put("OrdinaryPrice", data.getInt(8));
 
 					mTrainDataBase.insert("StationSpacing", null, values);
 					values.clear();
 				} while(data.moveToNext());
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
 			mTrainDataBase.execSQL("PRAGMA synchronous=NORMAL");
 		} 	

 		return true;
 	}
 
    /** 批量将各车站在车站区间中的排序数据插入到数据库中
     * @param data 
     */
	public synchronized boolean batchInsertStationAreaMappingByCursor(Cursor data) {
 		ContentValues values = new ContentValues();
		
		try {
			mTrainDataBase = this.getWritableDatabase(mSQLCipherKey);
			mTrainDataBase.execSQL("PRAGMA synchronous=OFF");
			mTrainDataBase.beginTransaction();
			if(data != null && data.moveToFirst()) {
				do {
 					values.put("Area", data.getString(0));
 					values.put("Station", data.getString(1));
 					values.put("StationOrder", data.getInt(2));
 					values.put("CreateTime", data.getString(3));
 					mTrainDataBase.insert("StationAreaMapping", null, values);
 					values.clear();
 				} while(data.moveToNext());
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
 			mTrainDataBase.execSQL("PRAGMA synchronous=NORMAL");
 		} 	

 		return true;
 	}

    /**
     ＊ 删除台铁数据库所有的维表的数据
     */
 	public synchronized boolean deleteMDBData() {
 		// Stays false unless all four deletes run without throwing. The deletes share one
 		// transaction, so either all four tables are emptied or none is.
 		boolean isDelete = false;
 
 		try {
 			mTrainDataBase = this.getWritableDatabase(mSQLCipherKey);
 			mTrainDataBase.beginTransaction();
 			mTrainDataBase.execSQL("DELETE FROM CarClassInfo");
 			mTrainDataBase.execSQL("DELETE FROM StationInfo");
 			mTrainDataBase.execSQL("DELETE FROM StationAreaInfo");
 			mTrainDataBase.execSQL("DELETE FROM StationAreaMapping");
 			isDelete = true;
 			mTrainDataBase.setTransactionSuccessful();
 		} catch (SQLException e) {
 			e.printStackTrace();
 		} catch (Exception e) {
 			e.printStackTrace();
 		} finally {
 			mTrainDataBase.endTransaction();
 		} 
 		return isDelete;
 	}

    /**
     ＊ 删除台铁数据库所有的车站间距和票价的数据
     */
 	public synchronized boolean deleteODBData() {
 		// True only when the StationSpacing delete ran without throwing. The DiscountFares table
 		// is left alone by this method.
 		boolean isDelete = false;
 
 		try {
 			mTrainDataBase = this.getWritableDatabase(mSQLCipherKey);
 			mTrainDataBase.beginTransaction();
 			mTrainDataBase.execSQL("DELETE FROM StationSpacing");
 			isDelete = true;
 			mTrainDataBase.setTransactionSuccessful();
 		} catch (SQLException e) {
 			e.printStackTrace();
 		} catch (Exception e) {
 			e.printStackTrace();
 		} finally {
 			mTrainDataBase.endTransaction();
 		} 
 		return isDelete;
 	}

    /**
     ＊ 删除台铁数据库所有的车次车票相关的数据
     * @param isDeleteStandardTrain 为true时同时删除车次日期数据，否则为false
     * @return  是否删除成功，删除成功为true，失败为false
     */
 	public synchronized boolean deleteVDBData(boolean isDeleteStandardTrain) {
 		// All deletes share one transaction, so a failure on any table leaves every table as it
 		// was.
 		boolean isDelete = false;
 
 		try {
 			mTrainDataBase = this.getWritableDatabase(mSQLCipherKey);
 			mTrainDataBase.beginTransaction();
 			mTrainDataBase.execSQL("DELETE FROM TrainInfo");
 			mTrainDataBase.execSQL("DELETE FROM TrainTimeInfo");
 			mTrainDataBase.execSQL("DELETE FROM DiscountFares");
 			mTrainDataBase.execSQL("DELETE FROM TrainSpec");
 			// TrainDateInfo is emptied only when the flag is true. With false, the run dates stay
 			// while the train, time, fare and spec tables are cleared.
 			if (isDeleteStandardTrain) {
 				mTrainDataBase.execSQL("DELETE FROM TrainDateInfo");
 			}
 			isDelete = true;
 			mTrainDataBase.setTransactionSuccessful();
 		} catch (SQLException e) {
 			e.printStackTrace();
 		} catch (Exception e) {
 			e.printStackTrace();
 		} finally {
 			mTrainDataBase.endTransaction();
 		} 
 		return isDelete;
 	}

    /**
     ＊ 根据contentValues的内容，批量插入数据到指定的表
     * @param tableName 插入数据库的表名
     * @param contentValuesList 载有插入数据库数据的contentValues的列表
     * @return 是否成功完成插入，如果为true，表示插入成功，否则为插入失败
     */
 	public synchronized boolean batchInsertDBbyContentValues(String tableName, ArrayList<ContentValues> contentValuesList) {
 		// Stays false when any insert throws. In that case the transaction rolls back and the
 		// caller's list keeps its entries.
 		boolean isInsered = false;
 
 		try {
 			mTrainDataBase = this.getWritableDatabase(mSQLCipherKey);
 			// The whole list goes in as one transaction. Unlike the cursor methods, syncing is
 			// left at its current setting.
 			mTrainDataBase.beginTransaction();
 			// A null list throws inside the try block, so the method returns false. An empty list
 			// commits nothing and returns true.
 			for (ContentValues contentValues : contentValuesList) {
 				// The returned row id is ignored, so a row that insert rejects still counts as
 				// inserted.
 				mTrainDataBase.insert(tableName, null, contentValues);
 			}
 			// Empties the caller's own list once every insert has run, before the commit. After a
 			// true result the list is always empty and can be refilled for the next batch.
 			contentValuesList.clear();
 			isInsered = true;
 			mTrainDataBase.setTransactionSuccessful();
 		} catch (SQLException e) {
 			e.printStackTrace();
 		} catch (Exception e) {
 			e.printStackTrace();
 		} finally {
 			mTrainDataBase.endTransaction();
 		}
 		return isInsered;
 	}
}
