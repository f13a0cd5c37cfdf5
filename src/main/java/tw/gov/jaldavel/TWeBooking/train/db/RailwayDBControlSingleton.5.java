package tw.gov.jaldavel.TWeBooking.train.db;

import android.database.Cursor;
import android.database.SQLException;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;
import tw.gov.jaldavel.TWeBooking.train.data.CarClassInfo;
import tw.gov.jaldavel.TWeBooking.train.data.DiscountFaresData;
import tw.gov.jaldavel.TWeBooking.train.data.StationAreaInfo;
import tw.gov.jaldavel.TWeBooking.train.data.StationAreaMapping;
import tw.gov.jaldavel.TWeBooking.train.data.StationInfo;
import tw.gov.jaldavel.TWeBooking.train.data.StationSpacing;
import tw.gov.jaldavel.TWeBooking.train.data.TrainDateInfo;
import tw.gov.jaldavel.TWeBooking.train.data.TrainInfo;
import tw.gov.jaldavel.TWeBooking.train.data.TrainTimeInfo;

public class RailwayDBControlSingleton  extends SQLiteOpenHelper
{
    /* Database handle */
    private SQLiteDatabase mTrainDataBase;


	// Key of the encrypted database.
    private String mSQLCipherKey = "";

    /**
     * Mutiple insert data to StationAreaMapping Table 
     * 0:Area(String) 1:Station(String) 2:StationOrder(integer) 3:CreateTime(String) .
     */
    private synchronized boolean replacePartOfMutipleStationAreaMapping(List<StationAreaMapping> dataList)
    {
    	boolean isSuccess = false;
        if (dataList != null && dataList.size() > 0) {
			try {
				mTrainDataBase = getWritableDatabase(mSQLCipherKey);
				
				// All rows go into one REPLACE over a chain of SELECT ... UNION SELECT, so every
				// chunk is written in a single statement. REPLACE deletes any existing row that
				// clashes on a unique key before it inserts the new one. UNION drops rows that are
				// identical in every column, so exact duplicates in the input are written only
				// once.
				String replaceString =
					"REPLACE INTO StationAreaMapping " +
					" (Area,Station,StationOrder,CreateTime) " +
					" SELECT ?,?,?,? " ;

		        // Values are bound in the same order as the placeholders, row after row, four per
		        // row. Each row's add calls must match the column list.
		        List<Object> objList = new ArrayList<Object>();
		        
		        StringBuilder replaceList = new StringBuilder();
		        for(int i = 0; i < dataList.size(); i++)
		        {
		        	// The first row uses the SELECT already in replaceString, and each later row
		        	// adds one UNION SELECT. For n rows, the statement has n SELECTs and 4n
		        	// placeholders.
		        	if( i > 0 )
		        	{
		        		replaceList.append(" UNION SELECT ?,?,?,? " );
		        	}
		        	objList.add(dataList.get(i).getArea());
		        	objList.add(dataList.get(i).getStation());
		        	objList.add(dataList.get(i).getStationOrder());
		        	objList.add(dataList.get(i).getCreateTime());
		        }
	        	replaceString += (replaceList.toString() + ";");
	        	
		        mTrainDataBase.execSQL(replaceString,objList.toArray());
			} catch (SQLException sqlException) {
				sqlException.printStackTrace();
				return isSuccess;
			} catch (Exception e) {
				e.printStackTrace();
				return isSuccess;
			}
        }
        // Null or empty input is treated as success, and nothing is written.
        return true;
    }
    
    /**
     * Mutiple insert data to TrainInfo Table 
     * 0:TrainID(String) 1:TrainVersion(long) 2:CreateTime(String) 3:Train(String) 4:CarClass(string) 5:Route(String) 6:Line(integer)
     * 7:LineDir(integer) 8:OverNightStn(String) 9:Cripple(integer) 10:Package(integer) 11:Dinning(integer) 12:Type(integer) 13:Note(String).
     */
    public synchronized boolean replaceMutipleTrainInfo(List<TrainInfo> dataList)
    {
    	boolean isSuccess = false;
        if (dataList != null && dataList.size() > 0) {
    		try {
    			// 71 rows of 14 columns bind 994 values, which stays under SQLite's usual limit of
    			// 999 bound parameters per statement. If a column is added, lower this so that
    			// rows × columns stays at or below 999.
    			final int onceLoopCount = 71;
    			// The list is cut into chunks of onceLoopCount rows, and each chunk goes to the
    			// database as one statement.
    			final int totalLoopCount = caculateTotalLoopCount(dataList.size(), onceLoopCount);

    			for(int i = 0; i <totalLoopCount ; ++i)
    			{
    				int start = i * onceLoopCount;
    				int end = start + onceLoopCount;
    				// The last chunk ends at the list size, not at a full chunk length. For
    				// example, 150 rows give chunks [0,71), [71,142) and [142,150).
    				if(i == totalLoopCount - 1)
    				{
    					end = dataList.size();
    					// This guard keeps subList from being called with start beyond the list
    					// size, which would throw.
    					if(start > end)
        				{
    						break;
        				}
    				}
	    			List<TrainInfo> tmpDataList = dataList.subList(start, end);
	    			// The chunk's boolean result is not checked, so the remaining chunks still run
	    			// when one chunk fails. The method as a whole then still returns true.
	    			replacePartOfMutipleTrainInfo(tmpDataList);
	    		}
    		} catch (SQLException sqlException) {
				sqlException.printStackTrace();
				return isSuccess;
			} catch (Exception e) {
				e.printStackTrace();
				return isSuccess;
			}
        }
        // A null or empty list also returns true. Only an exception thrown while chunking gives
        // false.
        return true;
    }
    
    private synchronized boolean replacePartOfMutipleTrainInfo(List<TrainInfo> dataList)
    {
    	boolean isSuccess = false;
        if (dataList != null && dataList.size() > 0) {
			try {
				// The database is opened with mSQLCipherKey on every call. The handle is kept in
				// mTrainDataBase, which readers also overwrite. All these methods are synchronized
				// on this instance, so the shared field is used by one call at a time.
				mTrainDataBase = getWritableDatabase(mSQLCipherKey);
				
				// The 14 placeholders per row must match both the column list and the 14 add calls
				// below.
				String replaceString =
					"REPLACE INTO TrainInfo" +
					" (TrainID,TrainVersion,CreateTime,Train,CarClass,Route,Line,LineDir,OverNightStn,Cripple,Package,Dinning,Type,Note) " +
					" SELECT ?,?,?,?,?,?,?,?,?,?,?,?,?,? " ;

		        List<Object> objList = new ArrayList<Object>();
		        
		        StringBuilder replaceList = new StringBuilder();
		        for(int i = 0; i < dataList.size(); i++)
		        {
		        	// The first row binds to the initial SELECT, and later rows get one UNION
		        	// SELECT each.
		        	if( i > 0 )
		        	{
		        		replaceList.append(" UNION SELECT ?,?,?,?,?,?,?,?,?,?,?,?,?,? " );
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
	        	// The trailing semicolon ends the single compound statement.
	        	replaceString += (replaceList.toString() + ";");
	        	
		        mTrainDataBase.execSQL(replaceString,objList.toArray());
			} catch (SQLException sqlException) {
				sqlException.printStackTrace();
				return isSuccess;
			} catch (Exception e) {
				e.printStackTrace();
				return isSuccess;
			}
        }
        return true;
    }
    
    /**
     * Mutiple insert data to TrainTimeInfo Table 
     * 0:TrainID(String) 1:Station(String) 2:DEPTime(String) 3:ARRTime(String) 4:StationOrder(integer) 5:Route(String) 6:OverNight(integer) .
     */
    public synchronized boolean replaceMutipleTrainTimeInfo(List<TrainTimeInfo> dataList)
    {
    	boolean isSuccess = false;
        if (dataList != null && dataList.size() > 0) {
        	try {
        		// 142 rows of 7 columns bind 994 values, which keeps each statement under the 999
        		// bound-parameter limit.
        		final int onceLoopCount = 142;
        		final int totalLoopCount = caculateTotalLoopCount(dataList.size(), onceLoopCount);

        		for(int i = 0; i <totalLoopCount ; ++i)
        		{
        			int start = i * onceLoopCount;
        			int end = start + onceLoopCount;
    				if(i == totalLoopCount - 1)
    				{
    					end = dataList.size();
    					if(start > end)
        				{
    						break;
        				}
    				}
        			List<TrainTimeInfo> tmpDataList = dataList.subList(start, end);
        			replacePartOfMutipleTrainTimeInfo(tmpDataList);
        		}
        	} catch (SQLException sqlException) {
				sqlException.printStackTrace();
				return isSuccess;
			} catch (Exception e) {
				e.printStackTrace();
				return isSuccess;
			}
        }
        return true;
    }
    private synchronized boolean replacePartOfMutipleTrainTimeInfo(List<TrainTimeInfo> dataList)
    {
    	boolean isSuccess = false;
        if (dataList != null && dataList.size() > 0) {
        	try {
				mTrainDataBase = getWritableDatabase(mSQLCipherKey);
				
				// The 7 placeholders per row match the 7 listed columns and the 7 add calls.
				String replaceString =
					"REPLACE INTO TrainTimeInfo" +
					" (TrainID,Station,DEPTime,ARRTime,StationOrder,Route,OverNight) " +
					" SELECT ?,?,?,?,?,?,? " ;

		        List<Object> objList = new ArrayList<Object>();
		        
		        StringBuilder replaceList = new StringBuilder();
		        for(int i = 0; i < dataList.size(); i++)
		        {
		        	if( i > 0 )
		        	{
		        		replaceList.append(" UNION SELECT ?,?,?,?,?,?,? " );
		        	}
		        	objList.add(dataList.get(i).getTrainID());
		        	objList.add(dataList.get(i).getStation());
		        	objList.add(dataList.get(i).getDEPTime());
		        	objList.add(dataList.get(i).getARRTime());
		        	objList.add(dataList.get(i).getStationOrder());
		        	objList.add(dataList.get(i).getRoute());
		        	objList.add(dataList.get(i).getOverNight());
		        }
	        	replaceString += (replaceList.toString() + ";");
	        	
		        mTrainDataBase.execSQL(replaceString,objList.toArray());
			} catch (SQLException sqlException) {
				sqlException.printStackTrace();
				return isSuccess;
			} catch (Exception e) {
				e.printStackTrace();
				return isSuccess;
			}
        }
        return true;
    }

    /**
     * Mutiple insert data to TrainDateInfo Table 
     * 0:TrainID(String) 1:Train(String) 2:TrainDate(String).
     */
    private synchronized boolean replacePartOfMutipleTrainDateInfo(List<TrainDateInfo> dataList)
    {
    	boolean isSuccess = false;
        if (dataList != null && dataList.size() > 0) {
			try {
				mTrainDataBase = getWritableDatabase(mSQLCipherKey);
				
				// The 3 placeholders per row match TrainID, Train and TrainDate in that order.
				String replaceString =
					"REPLACE INTO TrainDateInfo" +
					" (TrainID,Train,TrainDate) " +
					" SELECT ?,?,? " ;

		        List<Object> objList = new ArrayList<Object>();
		        
		        StringBuilder replaceList = new StringBuilder();
		        for(int i = 0; i < dataList.size(); i++)
		        {
		        	if( i > 0 )
		        	{
		        		replaceList.append(" UNION SELECT ?,?,? " );
		        	}
		        	objList.add(dataList.get(i).getTrainID());
		        	objList.add(dataList.get(i).getTrain());
		        	objList.add(dataList.get(i).getTrainDate());
		        }
	        	replaceString += (replaceList.toString() + ";");
	        	
		        mTrainDataBase.execSQL(replaceString,objList.toArray());
			} catch (SQLException sqlException) {
				sqlException.printStackTrace();
				return isSuccess;
			} catch (Exception e) {
				e.printStackTrace();
				return isSuccess;
			}
        }
        return true;
    }
    
    
    /**
     * Rows are written in chunks of up to 333. A failing chunk does not stop the later ones, and
     * it does not change the result.
     */
    public synchronized boolean replaceMutipleTrainDateInfo(List<TrainDateInfo> dataList)
    {
    	boolean isSuccess = false;
        if (dataList != null && dataList.size() > 0) {
    		try {
    			// 333 rows of 3 columns bind 999 values, exactly at the limit. Any extra column
    			// needs a smaller chunk.
    			final int onceLoopCount = 333;
    			final int totalLoopCount = caculateTotalLoopCount(dataList.size(), onceLoopCount);

    			for(int i = 0; i <totalLoopCount ; ++i)
    			{
    				int start = i * onceLoopCount;
    				int end = start + onceLoopCount;
    				if(i == totalLoopCount - 1)
    				{
    					end = dataList.size();
    					if(start > end)
        				{
    						break;
        				}
    				}
	    			List<TrainDateInfo> tmpDataList = dataList.subList(start, end);
	    			replacePartOfMutipleTrainDateInfo(tmpDataList);
	    		}
    		} catch (SQLException sqlException) {
				sqlException.printStackTrace();
				return isSuccess;
			} catch (Exception e) {
				e.printStackTrace();
				return isSuccess;
			}
        }
        return true;
    }
    
    /**
     * Mutiple insert data to StationSpacing Table 
     * 0:FromStation(String) 1:ToStation(String) 2:LineDir(integer) 3:Distance(double) 4:TzeChiangPrice(integer) 5:ChuKuangPrice(integer)
     * 6:FuHsingPrice(integer) 7:OrdinaryPrice(integer).
     */
    public synchronized boolean replaceMutipleStationSpacing(List<StationSpacing> dataList)
    {
    	boolean isSuccess = false;
        if (dataList != null && dataList.size() > 0) {
    		try {
    			// 124 rows of 8 columns bind 992 values.
    			final int onceLoopCount = 124;
    			final int totalLoopCount = caculateTotalLoopCount(dataList.size(), onceLoopCount);

    			for(int i = 0; i <totalLoopCount ; ++i)
    			{
    				int start = i * onceLoopCount;
    				int end = start + onceLoopCount;
    				if(i == totalLoopCount - 1)
    				{
    					end = dataList.size();
    					if(start > end)
        				{
    						break;
        				}
    				}
	    			List<StationSpacing> tmpDataList = dataList.subList(start, end);
	    			replacePartOfMutipleStationSpacing(tmpDataList);
	    		}
    		} catch (SQLException sqlException) {
				sqlException.printStackTrace();
				return isSuccess;
			} catch (Exception e) {
				e.printStackTrace();
				return isSuccess;
			}
        }
        return true;
    }
    private synchronized boolean replacePartOfMutipleStationSpacing(List<StationSpacing> dataList)
    {
    	boolean isSuccess = false;
        if (dataList != null && dataList.size() > 0) {
			try {
				mTrainDataBase = getWritableDatabase(mSQLCipherKey);
				
				// No column list is given, so the eight values fill StationSpacing by table column
				// order, not by the AS names. The eighth value comes from getFastLocal and lands
				// in the column in the OrdinaryPrice position.
				String replaceString =
					"REPLACE INTO StationSpacing" +
					" SELECT ? AS FromStation, ? AS ToStation, ? AS LineDir, ? AS Distance, ? AS TzeChiangPrice, ? AS ChuKuangPrice, ? AS FuHsingPrice, ? AS OrdinaryPrice" ;

		        List<Object> objList = new ArrayList<Object>();
		        
		        StringBuilder replaceList = new StringBuilder();
		        for(int i = 0; i < dataList.size(); i++)
		        {
		        	if( i > 0 )
		        	{
		        		replaceList.append(" UNION SELECT ?,?,?,?,?,?,?,? " );
		        	}
		        	objList.add(dataList.get(i).getFromStation());
		        	objList.add(dataList.get(i).getToStation());
		        	objList.add(dataList.get(i).getLineDir());
		        	objList.add(dataList.get(i).getDistance());
		        	objList.add(dataList.get(i).getTzeChiang());
		        	objList.add(dataList.get(i).getChuKuang());
		        	objList.add(dataList.get(i).getFuHsing());
		        	objList.add(dataList.get(i).getFastLocal());
		        }
	        	replaceString += (replaceList.toString() + ";");
	        	
		        mTrainDataBase.execSQL(replaceString,objList.toArray());
			} catch (SQLException sqlException) {
				sqlException.printStackTrace();
				return isSuccess;
			} catch (Exception e) {
				e.printStackTrace();
				return isSuccess;
			}
        }
        return true;
    }
    
    /**
     * Mutiple insert data to DiscountFares Table .
     */
    public synchronized boolean replaceMutipleDiscountFares(List<DiscountFaresData> dataList)
    {
        // There is no try/catch here or in the chunk method, so a database error is thrown to the
        // caller instead of turning into false. Chunks written before the failure stay written.
        if (dataList != null && dataList.size() > 0) {
        	// 111 rows of 9 columns bind 999 values, exactly at the limit.
        	int onceLoopCount = 111;
			int totalLoopCount = caculateTotalLoopCount(dataList.size(), onceLoopCount);

			for(int i = 0; i <totalLoopCount ; ++i)
			{
				int start = i * onceLoopCount;
				int end = start + onceLoopCount;
				if(i == totalLoopCount - 1)
				{
					end = dataList.size();
					if(start > end)
					{
						break;
					}
				}
    			List<DiscountFaresData> tmpDataList = dataList.subList(start, end);
    			replacePartOfMutipleDiscountFaresData(tmpDataList);
    		}
        }
        return true;
    }
    
    
    private synchronized boolean replacePartOfMutipleDiscountFaresData(List<DiscountFaresData> dataList)
    {
        // Unlike the other chunk writers, exceptions are not caught here.
        if (dataList != null && dataList.size() > 0) {
        	// Open and establish database
			mTrainDataBase = getWritableDatabase(mSQLCipherKey);
			
	        // No column list is given, so the values fill DiscountFares in table column order. The
	        // AS names only label them. The add calls below must follow the table's column order.
	        String replaceString =
					"REPLACE INTO DiscountFares" +
					" SELECT ? AS TrainDate, ? AS Train, ? AS Type, ? AS DiscountRate, ? AS FromStation, ? AS ToStation, ? AS TicketPrice, ? AS UpdateTime, ? AS CreateTime" ;

	        List<Object> objList = new ArrayList<Object>();
	        
	        StringBuilder replaceList = new StringBuilder();
	        for(int i = 0; i < dataList.size(); i++)
	        {
	        	
	        	if( i > 0 )
	        	{
	        		replaceList.append(" UNION SELECT ?,?,?,?,?,?,?,?,? " );
	        	}
	        	objList.add(dataList.get(i).getTrainDate());
	        	objList.add(dataList.get(i).getTrain());
	        	objList.add(dataList.get(i).getType());
	        	objList.add(dataList.get(i).getDiscountRate());
	        	objList.add(dataList.get(i).getFromStation());
	        	objList.add(dataList.get(i).getToStation());
	        	objList.add(dataList.get(i).getTicketPrice());
	        	objList.add(dataList.get(i).getUpdateTime());
	        	objList.add(dataList.get(i).getCreateTime());
	        }
        	replaceString += (replaceList.toString() + ";");
        	
	        mTrainDataBase.execSQL(replaceString,objList.toArray());
        }
        return true;
    }
    
    
    /**
     * Select All Data from CarClassInfo Table .
     */
    public synchronized ArrayList<CarClassInfo> selectAllCarClassInfo()
    {
    	ArrayList<CarClassInfo> dataList = new ArrayList<CarClassInfo>();
    	try {
    		// The same key is needed to read the encrypted database. A failure is logged, and a
    		// possibly empty or partial list is returned instead of an exception.
    		mTrainDataBase = getReadableDatabase(mSQLCipherKey);
    		Cursor cursor = mTrainDataBase.rawQuery("SELECT CarClass,ChineseName,EnglishName,HasDeskSeat,IsExpress,TrainType,FareRate,CreateTime FROM CarClassInfo" , null);
    		if( cursor != null )
		    {
			    if (cursor.moveToFirst()) {
			         // moveToFirst returns false on an empty result, which leaves the list empty.
			         // Otherwise each row is read, then the cursor is advanced until it is past
			         // the last row.
			         while (cursor.isAfterLast() == false) {
			        	 CarClassInfo tmpData = new CarClassInfo();
			        	 tmpData.setCarClass(cursor.getString(0));
			        	 tmpData.setChineseName(cursor.getString(1));
			        	 tmpData.setEnglishName(cursor.getString(2));
			        	 tmpData.setHasDeskSeat(cursor.getInt(3));
			        	 tmpData.setIsExpress(cursor.getInt(4));
			        	 tmpData.setTrainType(cursor.getInt(5));
			        	 // FareRate is read as a float, so the stored value is narrowed to float
			        	 // precision.
			        	 tmpData.setFareRate(cursor.getFloat(6));
			        	 tmpData.setCreateTime(cursor.getString(7));

			        	 dataList.add(tmpData);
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
    	return dataList;
    }
    
    /**
     * Select All Data from StationInfo Table .
     */
    public synchronized ArrayList<StationInfo> selectAllStationInfo()
    {
    	ArrayList<StationInfo> dataList = new ArrayList<StationInfo>();
    	try {
    		mTrainDataBase = getReadableDatabase(mSQLCipherKey);
    		// The column indexes in the getString calls below follow the order of this SELECT
    		// list. Reordering the list needs the indexes changed too.
    		Cursor cursor = mTrainDataBase.rawQuery("SELECT Station,BookingCode,ChineseName,EnglishName,CreateTime,Location,Address,EnglishAddress,Phone FROM StationInfo" , null);
    		if( cursor != null )
		    {
			    if (cursor.moveToFirst()) {
			         while (cursor.isAfterLast() == false) {
			        	 StationInfo tmpData = new StationInfo();
			        	 tmpData.setStation(cursor.getString(0));
			        	 tmpData.setBookingCode(cursor.getString(1));
			        	 tmpData.setChineseName(cursor.getString(2));
			        	 tmpData.setEnglishName(cursor.getString(3));
			        	 tmpData.setCreateTime(cursor.getString(4));
			        	 tmpData.setLocation(cursor.getString(5));
			        	 tmpData.setAddress(cursor.getString(6));
			        	 tmpData.setEnglishAddress(cursor.getString(7));
			        	 tmpData.setPhone(cursor.getString(8));

			        	 dataList.add(tmpData);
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
    	return dataList;
    }
    
    /**
     * Select All Data from StationAreaInfo Table .
     */
    public synchronized ArrayList<StationAreaInfo> selectAllStationAreaInfo()
    {
    	ArrayList<StationAreaInfo> dataList = new ArrayList<StationAreaInfo>();
    	try {
    		mTrainDataBase = getReadableDatabase(mSQLCipherKey);
    		// IsSubline comes back as an int, read at index 1 to match its place in the SELECT
    		// list.
    		Cursor cursor = mTrainDataBase.rawQuery("SELECT Area,IsSubline,ChineseName,EnglishName,CreateTime,MainStation FROM StationAreaInfo" , null);
    		if( cursor != null )
		    {
			    if (cursor.moveToFirst()) {
			         while (cursor.isAfterLast() == false) {
			        	 StationAreaInfo tmpData = new StationAreaInfo();
			        	 tmpData.setArea(cursor.getString(0));
			        	 tmpData.setIsSubline(cursor.getInt(1));
			        	 tmpData.setChineseName(cursor.getString(2));
			        	 tmpData.setEnglishName(cursor.getString(3));
			        	 tmpData.setCreateTime(cursor.getString(4));
			        	 tmpData.setMainStation(cursor.getString(5));

			        	 dataList.add(tmpData);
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
    	return dataList;
    }
    
    
    /**
     * Select the BookingCode of one station from StationInfo Table .
     */
    public synchronized String selectStationInfoBookingCode(String station)
    {
    	// The empty string is returned when no station matches or when the query fails.
    	String bookingcode = "";
    	try {
    		mTrainDataBase = getReadableDatabase(mSQLCipherKey);
    		// The station is passed as a bound argument, not joined into the SQL text.
    		Cursor cursor = mTrainDataBase.rawQuery("SELECT BookingCode FROM StationInfo WHERE Station=?" , new String[] {station});
    		if( cursor != null )
    		{
    			// Only the first matching row is used. Any further rows with the same Station are
    			// ignored.
    			if (cursor.moveToFirst()) {
    				bookingcode = cursor.getString(0);
    			}
    		}
    		cursor.close();
    	} catch (SQLException sqlException) {
    		sqlException.printStackTrace();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return bookingcode;
    }
    
    
    /**
     * Select All Data from StationAreaMapping Table .
     */
    public synchronized ArrayList<StationAreaMapping> selectAllStationAreaMapping()
    {
    	ArrayList<StationAreaMapping> dataList = new ArrayList<StationAreaMapping>();
    	try {
    		mTrainDataBase = getReadableDatabase(mSQLCipherKey);
    		// The rows come back in no set order because the query has no ORDER BY. Callers that
    		// need station order should sort on StationOrder.
    		Cursor cursor = mTrainDataBase.rawQuery("SELECT Area,Station,StationOrder,CreateTime FROM StationAreaMapping" , null);
    		if( cursor != null )
		    {
			    if (cursor.moveToFirst()) {
			         while (cursor.isAfterLast() == false) {
			        	 StationAreaMapping tmpData = new StationAreaMapping();
			        	 tmpData.setArea(cursor.getString(0));
			        	 tmpData.setStation(cursor.getString(1));
			        	 tmpData.setStationOrder(cursor.getInt(2));
			        	 tmpData.setCreateTime(cursor.getString(3));

			        	 dataList.add(tmpData);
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
    	return dataList;
    }
}
