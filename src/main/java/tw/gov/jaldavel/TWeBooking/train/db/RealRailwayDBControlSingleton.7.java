package tw.gov.jaldavel.TWeBooking.train.db;
import android.database.Cursor;
import android.database.SQLException;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;
import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

import tw.gov.jaldavel.TWeBooking.buyticket.data.TCBuyTicketDataInformation;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.train.data.DiscountFaresData;
import tw.gov.jaldavel.TWeBooking.train.data.TicketOrderDetail;
import tw.gov.jaldavel.TWeBooking.train.data.TicketSeatsDetail;
import tw.gov.jaldavel.TWeBooking.train.data.TrainInfo_AllDataItem;

/**
 * Read-only query helper over a SQLCipher database packaged as an asset. Every query method is
 * synchronized because they all reassign the shared mTrainDataBase field. Every method catches its
 * own exceptions, so callers get an empty or default result on failure rather than an exception.
 */
public class RealRailwayDBControlSingleton extends SQLiteAssetHelper
{ 
	private SQLiteDatabase mTrainDataBase;
	/**
	 * Passed to every getReadableDatabase call. Each method opens the database through this key
	 * before it queries.
	 */
	private String mSQLCipherKey = "";
	
	/**
	 * 回傳DB內所有的訂票記錄(TicketOrderDetail資料表)
	 * @return ArrayList<TicketOrderDetail>
	 */
	public synchronized ArrayList<TicketOrderDetail> selectAllTicketOrderDetail()
	{
		ArrayList<TicketOrderDetail> dataList = new ArrayList<TicketOrderDetail>();	
		try
		{
			mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
			String sql = "SELECT OrderNo,ScheduleType,TicketKind,UnitPrice,Quantity,TotalPrice,CreateTime FROM TicketOrderDetail";
			Cursor cursor = mTrainDataBase.rawQuery(sql, null);

			// An empty table gives an empty list. moveToFirst returns false, so the loop is
			// skipped.
			if(cursor != null && cursor.moveToFirst())
			{
				while(!cursor.isAfterLast())
				{
					TicketOrderDetail tmpData = new TicketOrderDetail();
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
		}
		catch(SQLException sqlException)
		{
			sqlException.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// Failure and an empty table look the same to the caller: both give an empty list.
		return dataList;
	}
	
	/**
	 * 回傳DB內所有的訂位記錄(TicketSeatsDetail資料表)
	 * @return ArrayList<TicketSeatsDetail>
	 */
	public synchronized ArrayList<TicketSeatsDetail> selectAllTicketSeatsDetail()
	{
		ArrayList<TicketSeatsDetail> dataList = new ArrayList<TicketSeatsDetail>();	
		try
		{
			mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
			String sql = "SELECT TicketID,GoOrBack,CarNumber,SeatNumber,CreateTime FROM TicketSeatsDetail";
			Cursor cursor = mTrainDataBase.rawQuery(sql, null);

			if(cursor != null && cursor.moveToFirst())
			{
				while(!cursor.isAfterLast())
				{
					TicketSeatsDetail tmpData = new TicketSeatsDetail();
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
		}
		catch(SQLException sqlException)
		{
			sqlException.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return dataList;
	}
	
	/**
	 * 根據TrainDate,Train,FromStation,ToStation確認有無對應的DiscountFares
	 * @param data
	 * @return int
	 */
	public synchronized int selectDiscountFaresCounts(TCBuyTicketDataInformation data)
	{
		int TotalCount = 0;
		try
		{
			mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
			String sql = "SELECT COUNT(*) FROM DiscountFares WHERE TrainDate=? AND Train=? AND FromStation=? AND ToStation=?";
			// The bind order is date, train, departure code, arrival code, matching the WHERE
			// clause.
			Cursor cursor = mTrainDataBase.rawQuery(sql,new String[]{
					data.getDate(),
					data.getTrain(),
					data.getDEPBookingCode(),
					data.getARRBookingCode()});
			if(cursor != null && cursor.moveToFirst())
			{
				while(!cursor.isAfterLast())
				{
					TotalCount = cursor.getInt(0);
					cursor.moveToNext();
				}
			}
			cursor.close();
		}
		catch(SQLException sqlException)
		{
			sqlException.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return TotalCount;
	}
	
	/**
	 * 根據TrainDate,Train抓取DiscountFares
	 * @param data
	 * @return DiscountFaresData
	 */
	public synchronized DiscountFaresData selectDiscountFaresByDate(TCBuyTicketDataInformation data)
	{
		// With no matching row, the caller gets this freshly constructed object with its default
		// field values, not null.
		DiscountFaresData tmpData = new DiscountFaresData();
		try
		{
			mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
			String sql = "SELECT TrainDate,Train,Type,DiscountRate,FromStation,ToStation,TicketPrice,UpdateTime,CreateTime FROM DiscountFares WHERE TrainDate=? AND Train=?";
			Cursor cursor = mTrainDataBase.rawQuery(sql,new String[]{
					data.getDate(),
					data.getTrain()});
			if(cursor != null && cursor.moveToFirst())
			{
				while(!cursor.isAfterLast())
				{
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
		}
		catch(SQLException sqlException)
		{
			sqlException.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return tmpData;
	}
	
	/**
	 * 根據TrainDate,Train,FromStation,ToStation抓取DiscountFares
	 * @param data
	 * @return DiscountFaresData
	 */
	public synchronized DiscountFaresData selectDiscountFares(TCBuyTicketDataInformation data)
	{
		DiscountFaresData tmpData = new DiscountFaresData();
		try
		{
			mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
			String sql = "SELECT TrainDate,Train,Type,DiscountRate,FromStation,ToStation,TicketPrice,UpdateTime,CreateTime FROM DiscountFares WHERE TrainDate=? AND Train=? AND FromStation=? AND ToStation=?";
			Cursor cursor = mTrainDataBase.rawQuery(sql,new String[]{
					data.getDate(),
					data.getTrain(),
					data.getDEPBookingCode(),
					data.getARRBookingCode()});
			if(cursor != null && cursor.moveToFirst())
			{
				while(!cursor.isAfterLast())
				{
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
		}
		catch(SQLException sqlException)
		{
			sqlException.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return tmpData;
	}

	/**
	 * 由TicketID查詢TicketSeatsDetail回傳查詢的項目
	 * @param TicketID
	 * @return ArrayList<TicketSeatsDetail>
	 */
	public synchronized ArrayList<TicketSeatsDetail> selectTicketSeatsDetailByTicketID(String TicketID)
	{
		ArrayList<TicketSeatsDetail> dataList = new ArrayList<TicketSeatsDetail>();
		try 
		{
			mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
			String sql = "SELECT TicketID,GoOrBack,CarNumber,SeatNumber,CreateTime FROM TicketSeatsDetail WHERE TicketID=?";
			// TicketID is bound as a parameter, not concatenated into the SQL. An id with no seats
			// gives an empty list.
			Cursor cursor = mTrainDataBase.rawQuery(sql, new String[]{TicketID});
			if(cursor != null && cursor.moveToFirst())
			{
				while(!cursor.isAfterLast())
				{
					TicketSeatsDetail tmpData = new TicketSeatsDetail();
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
		}
		catch(SQLException sqlException)
		{
			sqlException.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return dataList;
	}
	

	/**
	 * @return area資訊
	 */
	public synchronized ArrayList<String> selectAreaName()
	{
		ArrayList<String> dataList = new ArrayList<String>();
		try 
		{
			mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
			Cursor cursor;
			// Names are ordered by Area, not by name. Index i here lines up with index i from
			// selectArea, as long as both calls read the same table contents.
			if(ACUtility.isTraditionalChineseLanguage() == true)
			{
				String sql = "SELECT ChineseName FROM StationAreaInfo ORDER BY Area ASC";
				cursor = mTrainDataBase.rawQuery(sql, null);
			}
			else
			{
				String sql = "SELECT EnglishName FROM StationAreaInfo ORDER BY Area ASC";
				cursor = mTrainDataBase.rawQuery(sql, null);
			}
			if(cursor != null && cursor.moveToFirst())
			{
				while(!cursor.isAfterLast())
				{
					String tmpData = cursor.getString(0);
					dataList.add(tmpData);
					cursor.moveToNext();
				}
			}
			cursor.close();
		}
		catch(SQLException sqlException)
		{
			sqlException.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return dataList;
	}
	/**
	 * @return area資訊
	 */
	public synchronized ArrayList<String> selectArea() 
	{		
		ArrayList<String> dataList = new ArrayList<String>();
		try
		{
			mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
			// Gives the Area keys in the same order as selectAreaName, so a position chosen in a
			// name list maps back to its key.
			String sql = "SELECT Area FROM StationAreaInfo ORDER BY Area ASC";
			Cursor cursor = mTrainDataBase.rawQuery(sql, null);
			if(cursor != null && cursor.moveToFirst())
			{
				while(!cursor.isAfterLast())
				{
					String tmpData = cursor.getString(0);
					dataList.add(tmpData);
					cursor.moveToNext();
				}
			}
			cursor.close();
		}
		catch(SQLException sqlException)
		{
			sqlException.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return dataList;
	}
	
	/**
	 * @return station資訊
	 */
	public synchronized ArrayList<String> selectStation() 
	{
		ArrayList<String> dataList = new ArrayList<String>();
		try
		{
			mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
			// Station ids are ordered as text, so "100" sorts before "20".
			String sql = "SELECT Station FROM StationInfo ORDER BY Station ASC";
			Cursor cursor = mTrainDataBase.rawQuery(sql, null);
			if(cursor != null && cursor.moveToFirst())
			{
				while(!cursor.isAfterLast())
				{
					String tmpData = cursor.getString(0);
					dataList.add(tmpData);
					cursor.moveToNext();
				}
			}
			cursor.close();
		}
		catch(SQLException sqlException)
		{
			sqlException.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return dataList;
	}

	/**
	 * @return station name資訊
	 */
	public synchronized ArrayList<String> selectStationNameOfArea(String Area) 
	{
		ArrayList<String> dataList = new ArrayList<String>();
		try
		{
			mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
			Cursor cursor;
			// The list follows StationOrder. Its indexes line up with selectStationOfArea for the
			// same Area, which uses the same ordering.
			if(ACUtility.isTraditionalChineseLanguage() == true)
			{
				String sql = "SELECT ChineseName FROM StationInfo,StationAreaMapping WHERE Station=Station AND Area=? ORDER BY StationOrder ASC";
				cursor = mTrainDataBase.rawQuery(sql, new String[]{Area});
			}
			else
			{
				String sql = "SELECT EnglishName FROM StationInfo,StationAreaMapping WHERE Station=Station AND Area=? ORDER BY StationOrder ASC";
				cursor = mTrainDataBase.rawQuery(sql, new String[]{Area});
			}

			if(cursor != null && cursor.moveToFirst())
			{
				while(!cursor.isAfterLast())
				{
					String tmpData = new String();								
					tmpData = cursor.getString(0);
					dataList.add(tmpData);
					cursor.moveToNext();
				}
			}
			cursor.close();
		}
		catch(SQLException sqlException)
		{
			sqlException.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return dataList;
	}
	
	/**
	 * @return station資訊
	 */
	public synchronized ArrayList<String> selectStationOfArea(String Area) 
	{
		ArrayList<String> dataList = new ArrayList<String>();
		try
		{
			mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
			// Same join and order as selectStationNameOfArea, so position i here is the id of name
			// i there.
			String sql = "SELECT Station FROM StationInfo,StationAreaMapping WHERE Station=Station AND Area=? ORDER BY StationOrder ASC";
			Cursor cursor = mTrainDataBase.rawQuery(sql, new String[]{Area});
			if(cursor != null && cursor.moveToFirst())
			{
				while(!cursor.isAfterLast())
				{
					String tmpData = new String();								
					tmpData = cursor.getString(0);
					dataList.add(tmpData);
					cursor.moveToNext();
				}
			}
			cursor.close();				
		}
		catch(SQLException sqlException)
		{
			sqlException.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return dataList;
	}
	
	/**
	 * @return station資訊
	 */
	public synchronized String selectMainStationOfArea(String Area) 
	{
		String data = new String();		
		try
		{
			mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
			String sql = "SELECT MainStation FROM StationAreaInfo WHERE Area=?";
			Cursor cursor = mTrainDataBase.rawQuery(sql, new String[]{Area});
			if(cursor != null && cursor.moveToFirst())
			{
				while(!cursor.isAfterLast())
				{
					data = cursor.getString(0);
					cursor.moveToNext();
				}
			}
			cursor.close();
		}
		catch(SQLException sqlException)
		{
			sqlException.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * @return station name資訊
	 */
	public synchronized String selectStationByID(String Station) 
	{
		String data = new String();		
		try
		{
			mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
			Cursor cursor;
			if(ACUtility.isTraditionalChineseLanguage() == true)
			{
				String sql = "SELECT ChineseName FROM StationInfo WHERE Station=? ";
				cursor = mTrainDataBase.rawQuery(sql, new String[]{Station});
			}
			else
			{
				String sql = "SELECT EnglishName FROM StationInfo WHERE Station=? ";
				cursor = mTrainDataBase.rawQuery(sql, new String[]{Station});
			}
			
			if(cursor != null && cursor.moveToFirst())
			{
				while(!cursor.isAfterLast())
				{
					data = cursor.getString(0);
					cursor.moveToNext();
				}
			}
			cursor.close();
		}
		catch(SQLException sqlException)
		{
			sqlException.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * @return train name資訊
	 */
	public synchronized String selectTrainNameByCarClass(String name)
	{
		String TrainName = "";
		try
		{
			mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
			String sql = "SELECT ChineseName,EnglishName FROM CarClassInfo WHERE CarClass=?";
			Cursor cursor = mTrainDataBase.rawQuery(sql, new String[]{name});
			if(cursor != null && cursor.moveToFirst())
			{
				while(!cursor.isAfterLast())
				{
					
					// The language is checked on every row. Both name columns are selected so that
					// either one can be returned.
					if(ACUtility.isTraditionalChineseLanguage() == true)
					{
						TrainName = cursor.getString(0);
					}
					else
					{
						TrainName = cursor.getString(1);
					}
					
					cursor.moveToNext();
				}
			}
			cursor.close();
		}
		catch(SQLException sqlException)
		{
			sqlException.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// Returns "" when the CarClass is unknown or the query fails. If several rows match, the
		// last one wins.
		return TrainName;
	}
	
	/**
	 * @return car class資訊
	 */
	public synchronized String selectTrainCarClassByTrainId(String TrainId)
	{
		String TrainCarClass = "";
		try
		{
			mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
			String sql = "SELECT CarClass FROM TrainInfo WHERE Train =?";
			Cursor cursor = mTrainDataBase.rawQuery(sql, new String[]{TrainId});
			if(cursor != null && cursor.moveToFirst())
			{
				while(!cursor.isAfterLast())
				{
					TrainCarClass = cursor.getString(0);
					cursor.moveToNext();
				}
			}
			cursor.close();
		}
		catch(SQLException sqlException)
		{
			sqlException.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return TrainCarClass;
	}
	

	/**
	 * @return station name資訊
	 */
	public synchronized String selectMainStationNameOfArea(String Area) 
	{
		String data = new String();		
		try
		{
			mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
			Cursor cursor;
			if(ACUtility.isTraditionalChineseLanguage() == true)
			{
				String sql = "SELECT ChineseName FROM StationAreaInfo,StationInfo WHERE MainStation=Station AND Area=? ";
				cursor = mTrainDataBase.rawQuery(sql, new String[]{Area});
			}
			else
			{
				String sql = "SELECT EnglishName FROM StationAreaInfo,StationInfo WHERE MainStation=Station AND Area=? ";
				cursor = mTrainDataBase.rawQuery(sql, new String[]{Area});
			}

			if(cursor != null && cursor.moveToFirst())
			{
				while(!cursor.isAfterLast())
				{
					data = cursor.getString(0);
					cursor.moveToNext();
				}
			}
			cursor.close();
		}
		catch(SQLException sqlException)
		{
			sqlException.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return data;
	}
	/**
	 * @return TrainID,Train,CarClass,Line,LineDir,OverNightStn,Cripple,Package,Dinning,Type,Note,DEPTime
	 * ,ARRTime,StationOrder,OverNight from TrainTimeInfo and TrainInfo
	 */
	public synchronized ArrayList<TrainInfo_AllDataItem> selectTrainOfStation(String Station,
			int LineDir,String DateyyyyMMdd, String TimeHHmmss,int IsExpress)
	{
		ArrayList<TrainInfo_AllDataItem> dataList = new ArrayList<TrainInfo_AllDataItem>();
		try
		{
			mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
			Cursor cursor;
			// IsExpress == 2 drops the IsExpress filter and keeps any CarClass listed in
			// CarClassInfo. It also filters on DEPTime instead of ARRTime. Any other value is
			// bound as the IsExpress column value and filters on ARRTime.
			if(IsExpress == 2)
			{
				String sql = "SELECT TrainID,Train,CarClass,Line,OverNightStn,Cripple,"
						+"Package,Dinning,Type,Note,DEPTime,ARRTime,StationOrder,OverNight"
						+" FROM TrainTimeInfo,TrainInfo WHERE TrainID=TrainID AND CarClass in (SELECT CarClass FROM CarClassInfo)"
						+" AND TrainID in (SELECT TrainID FROM TrainDateInfo WHERE TrainDate=?)"
						+" AND Station=?  AND LineDir=? AND DEPTime>?"
						+" ORDER BY ARRTime";

				// The bind order must match the placeholder order: date, station, direction, time.
				// LineDir and IsExpress are bound as their decimal strings.
				cursor = mTrainDataBase.rawQuery(sql, new String[]{DateyyyyMMdd,Station,String.valueOf(LineDir),TimeHHmmss});		
			}
			else
			{
				String sql = "SELECT TrainID,Train,CarClass,Line,OverNightStn,Cripple,"
						+"Package,Dinning,Type,Note,DEPTime,ARRTime,StationOrder,OverNight"
						+" FROM TrainTimeInfo,TrainInfo WHERE TrainID=TrainID AND CarClass in (SELECT CarClass FROM CarClassInfo WHERE IsExpress=?)"
						+" AND TrainID in (SELECT TrainID FROM TrainDateInfo WHERE TrainDate=?)"
						+" AND Station=?  AND LineDir=? AND ARRTime>?"
						+" ORDER BY ARRTime";

				// IsExpress comes first here because its placeholder sits in the first subquery.
				cursor = mTrainDataBase.rawQuery(sql, new String[]{String.valueOf(IsExpress),DateyyyyMMdd,Station,String.valueOf(LineDir),TimeHHmmss});		
			}	

			// No matching trains returns an empty list. So does a query failure, because the
			// exception is caught below.
			if(cursor.moveToFirst())
			{
				while(!cursor.isAfterLast())
				{
					TrainInfo_AllDataItem tmpData = new TrainInfo_AllDataItem();
					tmpData.setTrainID(cursor.getString(0));
					tmpData.setTrain(cursor.getString(1));
					tmpData.setCarClass(cursor.getString(2));
					tmpData.setLine(cursor.getInt(3));
					// LineDir and Station are not selected columns. They are copied from the
					// arguments, so every item carries the values that were asked for.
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
					// The returned items keep the IsExpress value the caller passed, including 2.
					tmpData.setIsExpress(IsExpress);
					dataList.add(tmpData);
					cursor.moveToNext();
				}				
			}
			cursor.close();
		}
		catch(SQLException sqlException)
		{
			sqlException.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return dataList;
	}

	/**
	 * 依車次及日期查詢TrainTimeInfo and TrainInfo,將TrainID,Train,CarClass,Line,LineDir,OverNightStn,Cripple,
	 * Package,Dinning,Type,Note,DEPTime,ARRTime,StationOrder,OverNight填入tmpData
	 */
	public synchronized void selectTrainByTrain(TrainInfo_AllDataItem tmpData,String DateyyyyMMdd)
	{
		try
		{
			mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
			String sql = "SELECT TrainID,Train,CarClass,Line,LineDir,OverNightStn,Cripple,"
					+"Package,Dinning,Type,Note,DEPTime,ARRTime,StationOrder,OverNight"
					+" FROM TrainTimeInfo,TrainInfo WHERE TrainID=TrainID AND Train=?"
					+" AND TrainID in (SELECT TrainID FROM TrainDateInfo WHERE TrainDate=?)"
					+" ORDER BY CreateTime DESC LIMIT 0,1";

			// tmpData.getTrain() is read for the bind before setTrain below overwrites it with the
			// stored value.
			Cursor cursor = mTrainDataBase.rawQuery(sql, new String[]{tmpData.getTrain(),DateyyyyMMdd});			
			if(cursor.moveToFirst())
			{
				tmpData.setTrainID(cursor.getString(0));
				tmpData.setTrain(cursor.getString(1));
				tmpData.setCarClass(cursor.getString(2));
				tmpData.setLine(cursor.getInt(3));
				// Unlike selectTrainOfStation, LineDir here is read from the row, so the result
				// can differ from any direction the caller had set.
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
		}
		catch(SQLException sqlException)
		{
			sqlException.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
