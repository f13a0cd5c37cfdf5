package tw.gov.jaldavel.TWeBooking.train.db;
import android.database.SQLException;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;
import tw.gov.jaldavel.TWeBooking.train.data.CarClassInfo;
import tw.gov.jaldavel.TWeBooking.train.data.DiscountFaresData;
import tw.gov.jaldavel.TWeBooking.train.data.StationAreaInfo;
import tw.gov.jaldavel.TWeBooking.train.data.StationAreaMapping;
import tw.gov.jaldavel.TWeBooking.train.data.StationInfo;
import tw.gov.jaldavel.TWeBooking.train.data.StationSpacing;
import tw.gov.jaldavel.TWeBooking.train.data.TicketOrderDetail;
import tw.gov.jaldavel.TWeBooking.train.data.TicketOrderLog;
import tw.gov.jaldavel.TWeBooking.train.data.TicketSeatsDetail;
import tw.gov.jaldavel.TWeBooking.train.data.TrainDateInfo;
import tw.gov.jaldavel.TWeBooking.train.data.TrainInfo;
import tw.gov.jaldavel.TWeBooking.train.data.TrainTimeInfo;

/**
 * Insert and batch-replace methods that write train, station and ticket records
 * into the local encrypted database.
 */
public class RailwayDBControlSingleton extends SQLiteOpenHelper {
	/**
	 * This holds the last database handle obtained. Every method fetches it again before writing,
	 * and all writers are synchronized on this instance.
	 */
	private SQLiteDatabase mTrainDataBase;
	
	private String mSQLCipherKey = "";
	
	/**
	 * 新增 StationInfo
	 * @param data
	 * @return true(成功) false(失敗)
	 */
	public synchronized boolean insertStationInfo(StationInfo data){
		boolean isSuccess = false;
		
		try {
			// The writable database is fetched with the cipher key on every call. Any failure,
			// including a wrong key, is caught below and reported as false.
			mTrainDataBase = this.getWritableDatabase( mSQLCipherKey );
			// INSERT OR REPLACE deletes an existing row with the same unique key before inserting,
			// so a row is never duplicated. It also means columns not listed here are not carried
			// over.
			mTrainDataBase.execSQL("INSERT OR REPLACE INTO StationInfo (Station,BookingCode,ChineseName,EnglishName,CreateTime,Location,Address,EnglishAddress,Phone) VALUES(?,?,?,?,?,?,?,?,?)", new Object[]{data.getStation(),data.getBookingCode(),data.getChineseName(),data.getEnglishName(),
					data.getCreateTime(),data.getLocation(),data.getAddress(),data.getEnglishAddress(),data.getPhone()});
			isSuccess = true;
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
		} catch (Exception e) { 
			e.printStackTrace(); 
		}
		
		return isSuccess;
	}
	
	/**
	 * 新增 StationAreaInfo
	 * @param data
	 * @return true(成功) false(失敗)
	 */
	public synchronized boolean insertStationAreaInfo(StationAreaInfo data){
		boolean isSuccess = false;
		
		try {
			mTrainDataBase = this.getWritableDatabase( mSQLCipherKey);
			mTrainDataBase.execSQL("INSERT OR REPLACE INTO StationAreaInfo (Area,IsSubline,ChineseName,EnglishName,CreateTime,MainStation) VALUES(?,?,?,?,?,?)", new Object[]{data.getArea(),data.getIsSubline(),data.getChineseName(),data.getEnglishName(),
					data.getCreateTime(),data.getMainStation()});
			isSuccess = true;
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace(); 
		}
		
		return isSuccess;
	}
	
	/**
	 * 新增 StationAreaMapping
	 * @param data
	 * @return true(成功) false(失敗)
	 */
	public synchronized boolean insertStationAreaMapping(StationAreaMapping data){
		boolean isSuccess = false;
		
		try {
			mTrainDataBase = this.getWritableDatabase(  mSQLCipherKey );
			mTrainDataBase.execSQL("INSERT OR REPLACE INTO StationAreaMapping (Area,Station,StationOrder,CreateTime) VALUES(?,?,?,?)", new Object[]{data.getArea(),data.getStation(),data.getStationOrder(),
					data.getCreateTime()});
			isSuccess = true;
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
		} catch (Exception e) { 
			e.printStackTrace(); 
		}
		
		return isSuccess;
	}
	
	/**
	 * 新增 DiscountFares
	 * @param data
	 * @return true(成功) false(失敗)
	 */
	public synchronized boolean insertTrainInfo(DiscountFaresData data){
		boolean isSuccess = false;
		
		try {
			mTrainDataBase = this.getWritableDatabase(  mSQLCipherKey );
			mTrainDataBase.execSQL("INSERT OR REPLACE INTO DiscountFares (TrainDate,Train,Type,DiscountRate,FromStation,ToStation,TicketPrice,UpdateTime,CreateTime) VALUES(?,?,?,?,?,?,?,?,?)", new Object[]{data.getTrainDate(),data.getTrain(),data.getType(),data.getDiscountRate(),
					data.getFromStation(),data.getToStation(),data.getTicketPrice(),data.getUpdateTime(),data.getCreateTime()});
			isSuccess = true;
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
		} catch (Exception e) { 
			e.printStackTrace(); 
		}
		
		return isSuccess;
	}
	
	/**
	 * 新增 TrainInfo
	 * @param data
	 * @return true(成功) false(失敗)
	 */
	public synchronized boolean insertDiscountFares(TrainInfo data){
		boolean isSuccess = false;
		
		try {
			mTrainDataBase = this.getWritableDatabase(  mSQLCipherKey );
			mTrainDataBase.execSQL("INSERT OR REPLACE INTO TrainInfo (TrainID,TrainVersion,CreateTime,Train,CarClass,Route,Line,LineDir,OverNightStn,Cripple,Package,Dinning,Type,Note) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{data.getTrainID(),data.getTrainVersion(),data.getCreateTime(),data.getTrain(),data.getCarClass(),
					data.getRoute(),data.getLine(),data.getLineDir(),data.getOverNightStn(),data.getCripple(),data.getPackage(),data.getDinning(),data.getType(),data.getNote()});
			isSuccess = true;
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
		} catch (Exception e) { 
			e.printStackTrace(); 
		}
		
		return isSuccess;
	}
	
	/**
	 * 新增 TrainTimeInfo
	 * @param data
	 * @return true(成功) false(失敗)
	 */
	public synchronized boolean insertTrainTimeInfo(TrainTimeInfo data){
		boolean isSuccess = false;
		
		try {
			mTrainDataBase = this.getWritableDatabase(  mSQLCipherKey );
			mTrainDataBase.execSQL("INSERT OR REPLACE INTO TrainTimeInfo (TrainID,Station,DEPTime,ARRTime,StationOrder,Route,OverNight) VALUES(?,?,?,?,?,?,?)", new Object[]{data.getTrainID(),data.getStation(),data.getDEPTime(),data.getARRTime(),data.getStationOrder(),
					data.getRoute(),data.getOverNight()});
			isSuccess = true;
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
		} catch (Exception e) { 
			e.printStackTrace(); 
		}
		
		return isSuccess;
	}
	
	/**
	 * 新增 TrainDateInfo
	 * @param data
	 * @return true(成功) false(失敗)
	 */
	public synchronized boolean insertTrainDateInfo(TrainDateInfo data){
		boolean isSuccess = false;
		
		try {
			mTrainDataBase = this.getWritableDatabase(  mSQLCipherKey );
			mTrainDataBase.execSQL("INSERT OR REPLACE INTO TrainDateInfo (TrainID,Train,TrainDate) VALUES(?,?,?)", new Object[]{data.getTrainID(),data.getTrain(),data.getTrainDate()});
			isSuccess = true;
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
		} catch (Exception e) { 
			e.printStackTrace(); 
		}
		
		return isSuccess;
	}
	
	/**
	 * 新增票價資料到DB
	 * @param data
	 * @return true(成功) false(失敗)
	 */
	public synchronized boolean insertStationSpacing(StationSpacing data){
		boolean isSuccess = false;
		
		try {
			mTrainDataBase = this.getWritableDatabase(  mSQLCipherKey );
			// The eighth value comes from getFastLocal, but it is bound to the OrdinaryPrice
			// column.
			mTrainDataBase.execSQL("INSERT OR REPLACE INTO StationSpacing (FromStation,ToStation,LineDir,Distance,TzeChiangPrice,ChuKuangPrice,FuHsingPrice,OrdinaryPrice) VALUES(?,?,?,?,?,?,?,?)", new Object[]{data.getFromStation(),data.getToStation(),data.getLineDir(),data.getDistance(),data.getTzeChiang(),
					data.getChuKuang(),data.getFuHsing(),data.getFastLocal()	});
			isSuccess = true;
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
		} catch (Exception e) { 
			e.printStackTrace(); 
		}
		
		return isSuccess;
	}
	
	/**
	 * 新增 TicketOrderLog
	 * @param data
	 * @return true(成功) false(失敗)
	 */
	public synchronized boolean insertTicketOrderLog(TicketOrderLog data) {
		boolean isSuccess = false;
		
		try {
			mTrainDataBase = this.getWritableDatabase(  mSQLCipherKey );
			// The columns must stay in step with replaceTicketOrderLog, which writes the same
			// table with the same column order.
			mTrainDataBase.execSQL("INSERT OR REPLACE INTO TicketOrderLog (TicketID,OrderNo,TotalPrice,CreditCardNumber,AuthCode,UpdateTime,CreateTime) VALUES(?,?,?,?,?,?,?)", new Object[]{data.getTicketID(),data.getOrderNo(),data.getTotalPrice(),data.getCreditCardNumber(),data.getAuthCode(),
					data.getUpdateTime(),data.getCreateTime()	});
			isSuccess = true;
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
		} catch (Exception e) { 
			e.printStackTrace(); 
		}
		
		return isSuccess;
	}
	
	/**
	 * 取代 TicketOrderLog
	 * @param data
	 * @return true(成功) false(失敗)
	 */
	public synchronized boolean replaceTicketOrderLog(TicketOrderLog data) {
		boolean isSuccess = false;
		
		try {
			mTrainDataBase = this.getWritableDatabase(  mSQLCipherKey );
			// REPLACE ... SELECT behaves like INSERT OR REPLACE here: a row with the same unique
			// key is deleted and the new row is inserted, so columns not listed take their
			// defaults.
			mTrainDataBase.execSQL("REPLACE INTO TicketOrderLog (TicketID,OrderNo,TotalPrice,CreditCardNumber,AuthCode,UpdateTime,CreateTime) SELECT ?,?,?,?,?,?,?", new Object[]{data.getTicketID(),data.getOrderNo(),data.getTotalPrice(),data.getCreditCardNumber(),data.getAuthCode(),
					data.getUpdateTime(),data.getCreateTime()	});
			isSuccess = true;
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
		} catch (Exception e) { 
			e.printStackTrace(); 
		}
		
		return isSuccess;
	}
	
	/**
	 * 新增 TicketOrderDetail
	 * @param data
	 * @return true(成功) false(失敗)
	 */
	public synchronized boolean insertTicketOrderDetail(TicketOrderDetail data) {
		boolean isSuccess = false;
		
		try {
			mTrainDataBase = this.getWritableDatabase(  mSQLCipherKey );
			// The columns must stay in step with replaceTicketOrderDetail, which writes the same
			// table with the same column order.
			mTrainDataBase.execSQL("INSERT OR REPLACE INTO TicketOrderDetail (OrderNo,ScheduleType,TicketKind,UnitPrice,Quantity,TotalPrice,CreateTime) VALUES(?,?,?,?,?,?,?)", new Object[]{data.getOrderNo(),data.getScheduleType(),data.getTicketKind(),data.getUnitPrice(),data.getQuantity(),
					data.getTotalPrice(),data.getCreateTime()	});
			isSuccess = true;
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
		} catch (Exception e) { 
			e.printStackTrace(); 
		}
		
		return isSuccess;
	}
	
	/**
	 * 取代 TicketOrderDetail
	 * @param data
	 * @return true(成功) false(失敗)
	 */
	public synchronized boolean replaceTicketOrderDetail(TicketOrderDetail data) {
		boolean isSuccess = false;
		
		try {
			mTrainDataBase = this.getWritableDatabase(  mSQLCipherKey );
			// This works the same way as replaceTicketOrderLog: any conflicting row is removed
			// before the new one is written.
			mTrainDataBase.execSQL("REPLACE INTO TicketOrderDetail (OrderNo,ScheduleType,TicketKind,UnitPrice,Quantity,TotalPrice,CreateTime) SELECT ?,?,?,?,?,?,?", new Object[]{data.getOrderNo(),data.getScheduleType(),data.getTicketKind(),data.getUnitPrice(),data.getQuantity(),
					data.getTotalPrice(),data.getCreateTime()	});
			isSuccess = true;
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
		} catch (Exception e) { 
			e.printStackTrace(); 
		}
		
		return isSuccess;
	}
	
	/**
	 * 新增 TicketSeatsDetail
	 * @param data
	 * @return true(成功) false(失敗)
	 */
	public synchronized boolean insertTicketSeatsDetail(TicketSeatsDetail data) {
		boolean isSuccess = false;
		
		try {
			mTrainDataBase = this.getWritableDatabase(  mSQLCipherKey );
			mTrainDataBase.execSQL("INSERT OR REPLACE INTO TicketSeatsDetail (TicketID,GoOrBack,CarNumber,SeatNumber,CreateTime) VALUES(?,?,?,?,?)", new Object[]{data.getTicketID(),data.getGoOrBack(),data.getCarNumber(),data.getSeatNumber(),
					data.getCreateTime()	});
			isSuccess = true;
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
		} catch (Exception e) { 
			e.printStackTrace(); 
		}
		
		return isSuccess;
	}
	
	/**
	 * 計算總共需要執行多少次迴圈
	 * @param listSize: 資料總筆數
	 * @param onceLoopCount: 每次批次寫入的筆數
	 * @return 迴圈次數
	 */
	private int caculateTotalLoopCount(int listSize, int onceLoopCount){
		// Rounds the chunk count up, so 250 rows in chunks of 124 gives 2 full chunks and a
		// remainder of 2, which makes 3. A chunk size of zero throws ArithmeticException, which
		// callers catch.
		int totalLoopCount = listSize / onceLoopCount;	//執行總共的迴圈次數
		int restLoopCount = listSize % onceLoopCount;	//取得剩下的需要再新增的次數
		
		//有多餘的的需要新增
		if(restLoopCount > 0){
			totalLoopCount++;
		}
		
		return totalLoopCount;
	}
	
	/**
	 * 新增多筆 CarClassInfo
	 * @param dataList
	 * @return true(成功) false(失敗)
	 */
	public synchronized boolean replaceMutipleCarClassInfo(List<CarClassInfo> dataList) {
		boolean isSuccess = false;
		
		// Each chunk goes to the database as a separate statement, so if a later chunk fails, the
		// rows from earlier chunks stay written.
		if(dataList != null){
			if(dataList.size() > 0){
				
				try {
					// 124 rows of 8 columns give 992 bound arguments per statement, which stays
					// under SQLite's default limit of 999 host parameters; raising this value or
					// adding a column can push a chunk past that limit.
					int onceLoopCount = 124;
					int totalLoopCount = caculateTotalLoopCount(dataList.size(), onceLoopCount);
		
					for (int i = 0; i < totalLoopCount; i++) {
						int start = i * onceLoopCount;
						int end = start + onceLoopCount;
						// Only the last chunk is cut short to the list size, so the final subList
						// never runs past the end. For 250 rows in chunks of 124, the last chunk
						// covers 248 to 250.
						if (i == totalLoopCount - 1) {
							end = dataList.size();
							if(start > end){
								break;
							}
						}
						
						//分割
						List<CarClassInfo> tmpDataList = dataList.subList(start, end);
						
						//insert
						replacePartOfMutipleCarClassInfo(tmpDataList);
					}
				} catch (SQLException sqlException) {
					sqlException.printStackTrace();
					return isSuccess;
				} catch (Exception e) { 
					e.printStackTrace(); 
					return isSuccess;
				}
			}
		}
		
		// A null or empty list does nothing and still returns true. False is returned only when an
		// exception reaches this method.
		return true;
	}
	
	/**
	 * 新增多筆 CarClassInfo
	 * @param dataList
	 * @return true(成功) false(失敗)
	 */
	private synchronized boolean replacePartOfMutipleCarClassInfo(List<CarClassInfo> dataList) {
		boolean isSuccess = false;
		UtilDebug.Log("RailwayDBControlSingleton", "replacePartOfMutipleCarClassInfo replace start");
		if(dataList != null){
			if(dataList.size() > 0){
				
				try {
					//取得可寫入資料庫的物件
					mTrainDataBase = this.getWritableDatabase(  mSQLCipherKey );
				
					String replaceString = "REPLACE INTO CarClassInfo (CarClass,ChineseName,EnglishName,HasDeskSeat,IsExpress,TrainType,FareRate,CreateTime) ";
					replaceString = replaceString + " SELECT ?,?,?,?,?,?,?,? ";
					
					List<Object> objList = new ArrayList<Object>();
					
					StringBuilder replaceList = new StringBuilder();
					
					//將每一筆資料加到新增的字串上				
					for(int i=0; i<dataList.size(); i++){
						if(i > 0){
							// Each row after the first adds its own SELECT, so the parameter count
							// is rows times columns. UNION drops rows that are identical in every
							// column, so exact duplicates are written once.
							replaceList.append(" UNION SELECT ?,?,?,?,?,?,?,? ");
						}
	
						// Values must be added in the same order as the column list above, because
						// the placeholders are bound by position.
						objList.add(dataList.get(i).getCarClass());
						objList.add(dataList.get(i).getChineseName());
						objList.add(dataList.get(i).getEnglishName());
						objList.add(dataList.get(i).getHasDeskSeat());
						objList.add(dataList.get(i).getIsExpress());
						objList.add(dataList.get(i).getTrainType());
						objList.add(dataList.get(i).getFareRate());
						objList.add(dataList.get(i).getCreateTime());
					}
					// The first row's placeholders are already in replaceString, so a one-row list
					// produces a plain REPLACE ... SELECT with no UNION.
					replaceString = replaceString + replaceList.toString() + ";";
					UtilDebug.Log("RailwayDBControlSingleton", "replacePartOfMutipleCarClassInfo replace exe");
					//寫入DB
					mTrainDataBase.execSQL(replaceString, objList.toArray());
				} catch (SQLException sqlException) {
					sqlException.printStackTrace();
					return isSuccess;
				} catch (Exception e) { 
					e.printStackTrace(); 
					return isSuccess;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * 新增多筆 StationInfo
	 * @param dataList
	 * @return true(成功) false(失敗)
	 */
	public synchronized boolean replaceMutipleStationInfo(List<StationInfo> dataList) {
		boolean isSuccess = false;
		
		if(dataList != null){
			if(dataList.size() > 0){
				
				try {
					// 111 rows of 9 columns give exactly 999 bound arguments, the SQLite default
					// maximum, so adding one column or one row per chunk would make every full
					// chunk fail.
					int onceLoopCount = 111;
					
					int totalLoopCount = caculateTotalLoopCount(dataList.size(), onceLoopCount);
		
					for (int i = 0; i < totalLoopCount; i++) {
						int start = i * onceLoopCount;
						int end = start + onceLoopCount;
						if (i == totalLoopCount - 1) {
							end = dataList.size();
							if(start > end){
								break;
							}
						}
						
						//分割
						List<StationInfo> tmpDataList = dataList.subList(start, end);
						
						//insert
						replacePartOfMutipleStationInfo(tmpDataList);
					}
				} catch (SQLException sqlException) {
					sqlException.printStackTrace();
					return isSuccess;
				} catch (Exception e) { 
					e.printStackTrace(); 
					return isSuccess;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * 新增多筆 StationInfo
	 * @param dataList
	 * @return true(成功) false(失敗)
	 */
	private synchronized boolean replacePartOfMutipleStationInfo(List<StationInfo> dataList) {
		boolean isSuccess = false;
		
		if(dataList != null){
			if(dataList.size() > 0){
				
				try {
					//取得可寫入資料庫的物件
					mTrainDataBase = this.getWritableDatabase(  mSQLCipherKey );
				
					String replaceString = "REPLACE INTO StationInfo (Station,BookingCode,ChineseName,EnglishName,CreateTime,Location,Address,EnglishAddress,Phone) ";
					replaceString = replaceString + " SELECT ?,?,?,?,?,?,?,?,? ";
					
					List<Object> objList = new ArrayList<Object>();
					
					StringBuilder replaceList = new StringBuilder();
					
					//將每一筆資料加到新增的字串上				
					for(int i=0; i<dataList.size(); i++){
						if(i > 0){
							// The nine placeholders here must match the nine columns named in
							// replaceString.
							replaceList.append(" UNION SELECT ?,?,?,?,?,?,?,?,? ");
						}
	
						// The order here follows the StationInfo column list, with CreateTime in
						// fifth place, not last.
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
					replaceString = replaceString + replaceList.toString() + ";";
					
					//寫入DB
					mTrainDataBase.execSQL(replaceString, objList.toArray());
				} catch (SQLException sqlException) {
					sqlException.printStackTrace();
					return isSuccess;
				} catch (Exception e) { 
					e.printStackTrace(); 
					return isSuccess;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * 新增多筆 StationAreaInfo
	 * @param dataList
	 * @return true(成功) false(失敗)
	 */
	public synchronized boolean replaceMutipleStationAreaInfo(List<StationAreaInfo> dataList) {
		boolean isSuccess = false;
		
		if(dataList != null){
			if(dataList.size() > 0){
				
				try {
					// 166 rows of 6 columns give 996 bound arguments per statement, just under
					// SQLite's default limit of 999.
					int onceLoopCount = 166;
					
					int totalLoopCount = caculateTotalLoopCount(dataList.size(), onceLoopCount);
		
					for (int i = 0; i < totalLoopCount; i++) {
						int start = i * onceLoopCount;
						int end = start + onceLoopCount;
						if (i == totalLoopCount - 1) {
							end = dataList.size();
							if(start > end){
								break;
							}
						}
						
						//分割
						List<StationAreaInfo> tmpDataList = dataList.subList(start, end);
						
						//insert
						replacePartOfMutipleStationAreaInfo(tmpDataList);
					}
				} catch (SQLException sqlException) {
					sqlException.printStackTrace();
					return isSuccess;
				} catch (Exception e) { 
					e.printStackTrace(); 
					return isSuccess;
				}
			}
		}

		return true;
	}
	
	/**
	 * 新增多筆 StationAreaInfo
	 * @param dataList
	 * @return true(成功) false(失敗)
	 */
	private synchronized boolean replacePartOfMutipleStationAreaInfo(List<StationAreaInfo> dataList) {
		boolean isSuccess = false;
		
		if(dataList != null){
			if(dataList.size() > 0){
				
				try {
					//取得可寫入資料庫的物件
					mTrainDataBase = this.getWritableDatabase(  mSQLCipherKey );
				
					String replaceString = "REPLACE INTO StationAreaInfo (Area,IsSubline,ChineseName,EnglishName,CreateTime,MainStation) ";
					replaceString = replaceString + " SELECT ?,?,?,?,?,? ";
					
					List<Object> objList = new ArrayList<Object>();
					
					StringBuilder replaceList = new StringBuilder();
					
					//將每一筆資料加到新增的字串上				
					for(int i=0; i<dataList.size(); i++){
						if(i > 0){
							// The six placeholders here must match the six columns named in
							// replaceString.
							replaceList.append(" UNION SELECT ?,?,?,?,?,? ");
						}
	
						objList.add(dataList.get(i).getArea());
						objList.add(dataList.get(i).getIsSubline());
						objList.add(dataList.get(i).getChineseName());
						objList.add(dataList.get(i).getEnglishName());
						objList.add(dataList.get(i).getCreateTime());
						objList.add(dataList.get(i).getMainStation());	
					}
					replaceString = replaceString + replaceList.toString() + ";";
					
					//寫入DB
					mTrainDataBase.execSQL(replaceString, objList.toArray());
				} catch (SQLException sqlException) {
					sqlException.printStackTrace();
					return isSuccess;
				} catch (Exception e) { 
					e.printStackTrace(); 
					return isSuccess;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * 新增多筆 StationAreaMapping
	 * @param dataList
	 * @return true(成功) false(失敗)
	 */
	public synchronized boolean replaceMutipleStationAreaMapping(List<StationAreaMapping> dataList) {
		boolean isSuccess = false;
		
		if(dataList != null){
			if(dataList.size() > 0){
				
				try {
					// 249 rows of 4 columns give 996 bound arguments per statement, just under
					// SQLite's default limit of 999.
					int onceLoopCount = 249;
					
					int totalLoopCount = caculateTotalLoopCount(dataList.size(), onceLoopCount);
		
					for (int i = 0; i < totalLoopCount; i++) {
						int start = i * onceLoopCount;
						int end = start + onceLoopCount;
						if (i == totalLoopCount - 1) {
							end = dataList.size();
							if(start > end){
								break;
							}
						}
						
						//分割
						List<StationAreaMapping> tmpDataList = dataList.subList(start, end);
						
						//insert
						replacePartOfMutipleStationAreaMapping(tmpDataList);
					}
				} catch (SQLException sqlException) {
					sqlException.printStackTrace();
					return isSuccess;
				} catch (Exception e) {
					e.printStackTrace();
					return isSuccess;
				}
			}
		}
		return true;
	}
}
