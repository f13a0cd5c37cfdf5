package tw.gov.jaldavel.TWeBooking.train.db;

import android.database.Cursor;
import android.database.SQLException;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;
import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;
import tw.gov.jaldavel.TWeBooking.creditcard.data.TicketHistoryData;
import tw.gov.jaldavel.TWeBooking.favorite.data.Favorites;
import tw.gov.jaldavel.TWeBooking.setting.data.TicketPerson;

public class RealRailwayDBControlSingleton extends SQLiteAssetHelper {
	
	/**
	 * The same key is passed to every getReadableDatabase and getWritableDatabase call, so it must
	 * match the key the database file was encrypted with.
	 */
	private String mSQLCipherKey = "";
	/**
	 * Reassigned at the start of every public method. Methods are synchronized, so only one thread
	 * uses it at a time on a given instance.
	 */
	private SQLiteDatabase mTrainDataBase;	
	
	public synchronized boolean deleteTicketPersonByPersonID(String PersonID) {
		boolean isSuccess = false;		
		
		try {	
			mTrainDataBase = this.getWritableDatabase(mSQLCipherKey);	
			
			mTrainDataBase.execSQL("DELETE FROM TicketPerson WHERE PersonID=?", 
					new Object[]{PersonID});
			
			isSuccess = true;
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();					
        } catch (Exception e) {				
			e.printStackTrace();
        } 
		
		return isSuccess;
	}
	
	public synchronized boolean deleteFavoriteByFavoriteID(String FavoriteID) {
		boolean isSuccess = false;	
		
		try {	
			mTrainDataBase = this.getWritableDatabase(mSQLCipherKey);	
			
			mTrainDataBase.execSQL("DELETE FROM Favorites WHERE FavoriteID=?", 
					new Object[]{FavoriteID});			
			
			isSuccess = true;
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();					
        } catch (Exception e) {				
			e.printStackTrace();
        } 
		
		return isSuccess;
	}
	
	private int caculateTotalLoopCount(int listSize, int onceLoopCount) {
		int totalLoopCount = listSize / onceLoopCount;		
		int restLoopCount = listSize % onceLoopCount;		
		
		if(restLoopCount > 0) totalLoopCount++;
		
		return totalLoopCount;
	}
	
	
	public synchronized int selectTicketHistoryCount() {
		int totalCount = 0;		
		
		try {			
			mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
			Cursor cursor = mTrainDataBase.rawQuery("SELECT COUNT(*) FROM TicketHistory WHERE (DepartureIsCancel = 0 OR ReturnIsCancel == 0)", 
					null);		
			
			if (cursor.moveToFirst()){
				totalCount = cursor.getInt(0);				
			}
			cursor.close();				
        } catch (SQLException sqlException) {
			sqlException.printStackTrace();					
        } catch (Exception e) {				
			e.printStackTrace();
        } 
		
		return totalCount;
	}
	
	public synchronized ArrayList<TicketHistoryData> selectAllTicketHistory() {		
		ArrayList<TicketHistoryData> dataList = new ArrayList<TicketHistoryData>();
		
		try {			
			mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
			Cursor cursor = mTrainDataBase.rawQuery("SELECT " +
					"TicketID,PersonID,FromStation,ToStation," +
					"DepartureStationDEPTime,DepartureStationARRTime,DepartureComputerCode," +
					"DepartureDate,DepartureTrain,DepartureNormalSeatCount,DepartureDeskSeatCount," +
					"DepartureIsCancel,DepartureBuyDueTime," +
					"ReturnStationDEPTime,ReturnStationARRTime,ReturnComputerCode," +
					"ReturnDate,ReturnTrain,ReturnNormalSeatCount,ReturnDeskSeatCount," +
					"ReturnIsCancel,ReturnBuyDueTime," +
					"PaymentStatus,SeatStatus,UpdateTime,CreateTime," +
					"DepartureCarClass,ReturnCarClass,OrderChannel,OrderType,InSameCar" +
					" FROM TicketHistory", 
					null);
			
			if (cursor != null) {
				if (cursor.moveToFirst()){
	                // Walks every row once; moveToNext past the last row ends the loop.
	                while (!cursor.isAfterLast()){
	                	TicketHistoryData tmpData = new TicketHistoryData();
	                		                	
	                	// receive data	     
	                	tmpData = transferTicketHistoryDataByCursorReader(cursor);
	                	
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
	
	public synchronized TicketHistoryData selectTicketHistoryByTicketID(String TicketID) {		
		TicketHistoryData tmpData = new TicketHistoryData();
		
		try {	
			mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
			Cursor cursor = mTrainDataBase.rawQuery("SELECT " +
					"TicketID,PersonID,FromStation,ToStation," +
					"DepartureStationDEPTime,DepartureStationARRTime,DepartureComputerCode," +
					"DepartureDate,DepartureTrain,DepartureNormalSeatCount,DepartureDeskSeatCount," +
					"DepartureIsCancel,DepartureBuyDueTime," +
					"ReturnStationDEPTime,ReturnStationARRTime,ReturnComputerCode," +
					"ReturnDate,ReturnTrain,ReturnNormalSeatCount,ReturnDeskSeatCount," +
					"ReturnIsCancel,ReturnBuyDueTime," +
					"PaymentStatus,SeatStatus,UpdateTime,CreateTime," +
					"DepartureCarClass,ReturnCarClass,OrderChannel,OrderType,InSameCar" +
					" FROM TicketHistory" + 
					" WHERE TicketID=?",
					new String[]{ TicketID });		
			
			if (cursor != null ) {
	            if  (cursor.moveToFirst()) {
	                	                
	                // receive data	   	
	            	tmpData = transferTicketHistoryDataByCursorReader(cursor);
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
	
	/**
	 * SQLite reads "LIMIT a,b" as offset a, row count b, so start is the number of rows skipped
	 * and end is the page size, not a last index. For example, start=20 and end=10 returns the
	 * 21st to 30th newest rows. Only rows with a non-empty departure or return computer code are
	 * paged, newest CreateTime first.
	 */
	public synchronized ArrayList<TicketHistoryData> selectPageTicketHistory(int start, int end) {				
		ArrayList<TicketHistoryData> dataList = new ArrayList<TicketHistoryData>();
		
		try {			
			mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
			Cursor cursor = mTrainDataBase.rawQuery("SELECT " +
					"TicketID,PersonID,FromStation,ToStation," +
					"DepartureStationDEPTime,DepartureStationARRTime,DepartureComputerCode," +
					"DepartureDate,DepartureTrain,DepartureNormalSeatCount,DepartureDeskSeatCount," +
					"DepartureIsCancel,DepartureBuyDueTime," +
					"ReturnStationDEPTime,ReturnStationARRTime,ReturnComputerCode," +
					"ReturnDate,ReturnTrain,ReturnNormalSeatCount,ReturnDeskSeatCount," +
					"ReturnIsCancel,ReturnBuyDueTime," +
					"PaymentStatus,SeatStatus,UpdateTime,CreateTime," +
					"DepartureCarClass,ReturnCarClass,OrderChannel,OrderType,InSameCar" +
					" FROM TicketHistory" +
					" WHERE (DepartureComputerCode != '' OR ReturnComputerCode != '') " +
					" ORDER BY CreateTime DESC" + 			
					" LIMIT ?" + "," + "?", 
					new String[]{ String.valueOf(start), String.valueOf(end)});			
			
			if (cursor != null) {	            
				if (cursor.moveToFirst()){
	                while (!cursor.isAfterLast()){
	                	TicketHistoryData tmpData = new TicketHistoryData();
	                		                	
	                	// receive data
	                	tmpData = transferTicketHistoryDataByCursorReader(cursor);
	                	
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
	
	// Column indexes follow the SELECT column list of the ticket history queries
	private TicketHistoryData transferTicketHistoryDataByCursorReader(Cursor cursor) {
		TicketHistoryData tmpData = new TicketHistoryData();
		
		tmpData.setTicketID(cursor.getString(0));
        tmpData.setPersonID(cursor.getString(1));
        tmpData.setFromStation(cursor.getString(2));
        tmpData.setToStation(cursor.getString(3));
        tmpData.setDepartureStationDEPTime(cursor.getString(4));
        tmpData.setDepartureStationARRTime(cursor.getString(5));
        tmpData.setDepartureComputerCode(cursor.getString(6));
        tmpData.setDepartureDate(cursor.getString(7));
        tmpData.setDepartureTrain(cursor.getString(8));        
        tmpData.setDepartureNormalSeatCount(cursor.getInt(9));        
        tmpData.setDepartureDeskSeatCount(cursor.getInt(10));
        tmpData.setDepartureIsCancel(cursor.getInt(11));        
        tmpData.setDepartureBuyDueTime(cursor.getString(12));
        tmpData.setReturnStationDEPTime(cursor.getString(13));
        tmpData.setReturnStationARRTime(cursor.getString(14));
        tmpData.setReturnComputerCode(cursor.getString(15));        
        tmpData.setReturnDate(cursor.getString(16));        
        tmpData.setReturnTrain(cursor.getString(17));
        tmpData.setReturnNormalSeatCount(cursor.getInt(18));        
        tmpData.setReturnDeskSeatCount(cursor.getInt(19));
        tmpData.setReturnIsCancel(cursor.getInt(20));        
        tmpData.setReturnBuyDueTime(cursor.getString(21));
        tmpData.setPaymentStatus(cursor.getInt(22));        
        tmpData.setSeatStatus(cursor.getInt(23));
        tmpData.setUpdateTime(cursor.getString(24));        
        tmpData.setCreateTime(cursor.getString(25));
        tmpData.setOrderChannel(cursor.getInt(28));        
        tmpData.setOrderType(cursor.getInt(29));
        		
		return tmpData;
	}
	
	public synchronized ArrayList<TicketPerson> selectAllTicketPerson() {		
		ArrayList<TicketPerson> dataList = new ArrayList<TicketPerson>();
		
		try {			
			mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
			Cursor cursor = mTrainDataBase.rawQuery("SELECT " +
					"PersonID,IsPassport,Nickname,UpdateTime,CreateTime" +
					" FROM TicketPerson",
					null);			
			
			if (cursor != null) {
				if (cursor.moveToFirst()){
	                while (!cursor.isAfterLast()){
	                	TicketPerson tmpData = new TicketPerson();
	                		                	
	                	// receive data
	                	tmpData.setPersonID(cursor.getString(0));
	                	tmpData.setIsPassport(cursor.getInt(1));
	                	tmpData.setNickname(cursor.getString(2));
	                	tmpData.setUpdateTime(cursor.getString(3));
	                	tmpData.setCreateTime(cursor.getString(4));
	                		                	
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
	
	public synchronized ArrayList<Favorites> selectAllFavorites() {		
		ArrayList<Favorites> dataList = new ArrayList<Favorites>();
		
		try {			
			mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
			Cursor cursor = mTrainDataBase.rawQuery("SELECT " +
					"FavoriteID,FavoriteType,SearchType,Train,FromArea,FromStation,ToStation," +
					"ToArea,SearchIsExpress,SearchDepartureTime,SearchReturnTime,LineDir," +
					"UpdateTime,CreateTime" +
					" FROM Favorites",
					null);
						
			if (cursor != null) {
				if (cursor.moveToFirst()){
	                while (!cursor.isAfterLast()){
	                	Favorites tmpData = new Favorites();
	                		                	
	                	// receive data		
	                	tmpData.setFavoriteID(cursor.getString(0));
	                	tmpData.setFavoriteType(cursor.getInt(1));
	                	tmpData.setSearchType(cursor.getInt(2));
	                	tmpData.setTrain(cursor.getString(3));
	                	tmpData.setFromArea(cursor.getString(4));
	                	tmpData.setFromStation(cursor.getString(5));
	                	tmpData.setToStation(cursor.getString(6));
	                	tmpData.setToArea(cursor.getString(7));
	                	tmpData.setSearchIsExpress(cursor.getInt(8));
	                	tmpData.setSearchDepartureTime(cursor.getString(9));
	                	tmpData.setSearchReturnTime(cursor.getString(10));
	                	tmpData.setLineDir(cursor.getInt(11));
	                	tmpData.setUpdateTime(cursor.getString(12));
	                	tmpData.setCreateTime(cursor.getString(13));
	                			                	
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
	
	public synchronized int selectTicketPriceByTwoStationAndLineDir(String depStation, String arrStation, int lineDir, String carClass) {
		int ticketPrice = 0;
		
		try {	
			Cursor cursor = null;
			mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);						
			
			switch(Integer.parseInt(carClass)) {
			case 1100:			// TzeChiang
				cursor = mTrainDataBase.rawQuery("SELECT TzeChiangPrice" + 
						" FROM StationSpacing" +
						" WHERE FromStation=? AND " + 
						"ToStation=? AND " + 
						"LineDir=?",						
						new String[]{ depStation,
									arrStation,							
									String.valueOf(lineDir) });
				break;
			case 1101:			// TzeChiang
				cursor = mTrainDataBase.rawQuery("SELECT TzeChiangPrice" + 
						" FROM StationSpacing" +
						" WHERE FromStation=? AND " + 
						"ToStation=? AND " + 
						"LineDir=?",						
						new String[]{ depStation,
									arrStation,							
									String.valueOf(lineDir) });
				break;		
			case 1102:			// TzeChiang
				cursor = mTrainDataBase.rawQuery("SELECT TzeChiangPrice" + 
						" FROM StationSpacing" +
						" WHERE FromStation=? AND " + 
						"ToStation=? AND " + 
						"LineDir=?",						
						new String[]{ depStation,
									arrStation,							
									String.valueOf(lineDir) });
				break;	
			case 1107:			// TzeChiang
				cursor = mTrainDataBase.rawQuery("SELECT TzeChiangPrice" + 
						" FROM StationSpacing" +
						" WHERE FromStation=? AND " + 
						"ToStation=? AND " + 
						"LineDir=?",						
						new String[]{ depStation,
									arrStation,							
									String.valueOf(lineDir) });
				break;	
			case 1108:			// TzeChiang
				cursor = mTrainDataBase.rawQuery("SELECT TzeChiangPrice" + 
						" FROM StationSpacing" +
						" WHERE FromStation=? AND " + 
						"ToStation=? AND " + 
						"LineDir=?",						
						new String[]{ depStation,
									arrStation,							
									String.valueOf(lineDir) });
				break;	
			// 1110, 1114 and 1115 fall through to one query, so all three read ChuKuangPrice.
			case 1110:			// ChuKuang				
			case 1114:			// ChuKuang
			case 1115:			// ChuKuang
				cursor = mTrainDataBase.rawQuery("SELECT ChuKuangPrice" + 
						" FROM StationSpacing" +
						" WHERE FromStation=? AND " + 
						"ToStation=? AND " + 
						"LineDir=?",						
						new String[]{ depStation,
									arrStation,							
									String.valueOf(lineDir) });
				break;
			case 1120:			// FuHsing
				cursor = mTrainDataBase.rawQuery("SELECT FuHsingPrice" + 
						" FROM StationSpacing" +
						" WHERE FromStation=? AND " + 
						"ToStation=? AND " + 
						"LineDir=?",						
						new String[]{ depStation,
									arrStation,							
									String.valueOf(lineDir) });
				break;		
			case 1130:			// FuHsing
				cursor = mTrainDataBase.rawQuery("SELECT FuHsingPrice" + 
						" FROM StationSpacing" +
						" WHERE FromStation=? AND " + 
						"ToStation=? AND " + 
						"LineDir=?",						
						new String[]{ depStation,
									arrStation,							
									String.valueOf(lineDir) });
				break;	
			case 1131:			// FuHsing
				cursor = mTrainDataBase.rawQuery("SELECT FuHsingPrice" + 
						" FROM StationSpacing" +
						" WHERE FromStation=? AND " + 
						"ToStation=? AND " + 
						"LineDir=?",						
						new String[]{ depStation,
									arrStation,							
									String.valueOf(lineDir) });
				break;	
			case 1132:			// FuHsing
				cursor = mTrainDataBase.rawQuery("SELECT FuHsingPrice" + 
						" FROM StationSpacing" +
						" WHERE FromStation=? AND " + 
						"ToStation=? AND " + 
						"LineDir=?",						
						new String[]{ depStation,
									arrStation,							
									String.valueOf(lineDir) });
				break;	
			case 1140:			// Ordinary
				cursor = mTrainDataBase.rawQuery("SELECT OrdinaryPrice" + 
						" FROM StationSpacing" +
						" WHERE FromStation=? AND " + 
						"ToStation=? AND " + 
						"LineDir=?",						
						new String[]{ depStation,
									arrStation,							
									String.valueOf(lineDir) });
				break;	
			case 1141:			// Ordinary
				cursor = mTrainDataBase.rawQuery("SELECT OrdinaryPrice" + 
						" FROM StationSpacing" +
						" WHERE FromStation=? AND " + 
						"ToStation=? AND " + 
						"LineDir=?",						
						new String[]{ depStation,
									arrStation,							
									String.valueOf(lineDir) });
				break;					
			// Unlisted car class codes run no query and leave ticketPrice at 0.
			default:
				break;
			}					
												
			// If no StationSpacing row matches the station pair and direction, the price stays 0.
			if (cursor != null) {
				if (cursor.moveToFirst()){
					ticketPrice = cursor.getInt(0);
	            }            
	        }
			cursor.close();
				
        } catch (SQLException sqlException) {
			sqlException.printStackTrace();					
        } catch (Exception e) {				
			e.printStackTrace();
        } 
		
		return ticketPrice;
	}
	
	public synchronized double selectDistanceByTwoStationAndLineDir(String depStation, String arrStation, int lineDir) {
		double distance = 0;
		
		try {			
			mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
			Cursor cursor = mTrainDataBase.rawQuery("SELECT Distance" + 
					" FROM StationSpacing" +
					" WHERE FromStation=? AND " + 
					"ToStation=? AND " + 
					"LineDir=?",						
					new String[]{ depStation,
								arrStation,							
								String.valueOf(lineDir) });		
												
			if (cursor != null) {
				if (cursor.moveToFirst()){
					distance = cursor.getDouble(0);
	            }            
	        }
			cursor.close();				
        } catch (SQLException sqlException) {
			sqlException.printStackTrace();					
        } catch (Exception e) {				
			e.printStackTrace();
        } 
				
		return distance;
	}	
	
	public synchronized double selectDistanceByTwoStationSpecial(String depStation, String arrStation) {
		double distance = 0;
		
		try {			
			mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
			Cursor cursor = mTrainDataBase.rawQuery("SELECT Distance" + 
					" FROM StationSpacing" +
					" WHERE FromStation=? AND " + 
					"ToStation=?" +
					" ORDER BY Distance ASC Limit 0,1",					
					new String[]{ depStation, arrStation });		
												
			if (cursor != null) {
				if (cursor.moveToFirst()){
					distance = cursor.getDouble(0);
	            }            
	        }
			cursor.close();				
        } catch (SQLException sqlException) {
			sqlException.printStackTrace();					
        } catch (Exception e) {				
			e.printStackTrace();
        } 
				
		return distance;
	}
	
	public synchronized TicketPerson selectTicketPersonByPersonID(String PersonID) {		
		TicketPerson data = new TicketPerson();
		
		try {			
			mTrainDataBase = this.getReadableDatabase(mSQLCipherKey);
			Cursor cursor = mTrainDataBase.rawQuery("SELECT " +
					"PersonID,IsPassport,Nickname,UpdateTime,CreateTime" +
					" FROM TicketPerson" +
					" WHERE PersonID=?",
					new String[]{ PersonID });		
			
			if (cursor != null) {				
				if (cursor.moveToFirst()) {
	                while (!cursor.isAfterLast()){
	                	TicketPerson tmpData = new TicketPerson();
	                		                	
	                	// receive data
	                	tmpData.setPersonID(cursor.getString(0));
	                	tmpData.setIsPassport(cursor.getInt(1));
	                	tmpData.setNickname(cursor.getString(2));
	                	tmpData.setUpdateTime(cursor.getString(3));
	                	tmpData.setCreateTime(cursor.getString(4));
	                		                	
	                	data = tmpData;	                	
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
		
		return data;
	}
		
	
	public synchronized boolean updataTicketHistory(TicketHistoryData data) {
		boolean isSuccess = false;		
		
		try {						
			mTrainDataBase = this.getWritableDatabase(mSQLCipherKey);

			mTrainDataBase.execSQL("UPDATE TicketHistory" 
					+ " SET " + 
					"PersonID=?," +
					"FromStation=?," +
					"ToStation=?," +
					"DepartureStationDEPTime=?," +
					"DepartureStationARRTime=?," +
					"DepartureComputerCode=?," + 
					"DepartureDate=?," +
					"DepartureTrain=?," +
					"DepartureNormalSeatCount=?," +
					"DepartureDeskSeatCount=?," +
					"DepartureIsCancel=?," +
					"DepartureBuyDueTime=?," +
					"ReturnStationDEPTime=?," +
					"ReturnStationARRTime=?," +
					"ReturnComputerCode=?," +
					"ReturnDate=?," +
					"ReturnTrain=?," +
					"ReturnNormalSeatCount=?," +
					"ReturnDeskSeatCount=?," +
					"ReturnIsCancel=?," +
					"ReturnBuyDueTime=?," +
					"PaymentStatus=?," +
					"SeatStatus=?," +
					"UpdateTime=?," +
					"CreateTime=?," +
					"OrderChannel=?," +
					"OrderType=?" +
					" WHERE TicketID=?", 
					new Object[]{ 
						data.getPersonID(),
						data.getFromStation(),
						data.getToStation(),
						data.getDepartureStationDEPTime(),
						data.getDepartureStationARRTime(),
						data.getDepartureComputerCode(),
						data.getDepartureDate(),
						data.getDepartureTrain(),
						data.getDepartureNormalSeatCount(),
						data.getDepartureDeskSeatCount(),
						data.getDepartureIsCancel(),
						data.getDepartureBuyDueTime(),
						data.getReturnStationDEPTime(),
						data.getReturnStationARRTime(),
						data.getReturnComputerCode(),
						data.getReturnDate(),
						data.getReturnTrain(),
						data.getReturnNormalSeatCount(),
						data.getReturnDeskSeatCount(),
						data.getReturnIsCancel(),
						data.getReturnBuyDueTime(),
						data.getPaymentStatus(),
						data.getSeatStatus(),
						data.getUpdateTime(),
						data.getCreateTime(),
						data.getOrderChannel(),
						data.getOrderType(),
						data.getTicketID() });			
					
			isSuccess = true;
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();					
        } catch (Exception e) {				
			e.printStackTrace();
        } 
		
		return isSuccess;
	}
	
	public synchronized boolean updateTicketPerson(TicketPerson data) {
		boolean isSuccess = false;		
		
		try {						
			mTrainDataBase = this.getWritableDatabase(mSQLCipherKey);

			mTrainDataBase.execSQL("UPDATE TicketPerson" 
					+ " SET  " + 
					"PersonID=?," +
					"IsPassport=?," +
					"Nickname=?," +			
					"UpdateTime=?," +
					"CreateTime=?" + 
					" WHERE PersonID=?", 
					new Object[]{ 
						data.getPersonID(),
						data.getIsPassport(),
						data.getNickname(),						
						data.getUpdateTime(),
						data.getCreateTime(),
						data.getPersonID() });			
					
			isSuccess = true;
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();					
        } catch (Exception e) {				
			e.printStackTrace();
        } 
		
		return isSuccess;
	}	
	
	public final synchronized Boolean UpdateTicketHistoryDepartureIsCancel(String ticketid) {
		Boolean isSuccess = false;		
		
		try {						
			mTrainDataBase = this.getWritableDatabase(mSQLCipherKey);

			mTrainDataBase.execSQL("UPDATE TicketHistory" + 
					" SET DepartureIsCancel=1" +
					" WHERE TicketID=?", new String[]{ticketid});			
					
			isSuccess = true;
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();					
        } catch (Exception e) {				
			e.printStackTrace();
        } 
		
		return isSuccess;
	}
	
	public final synchronized Boolean UpdateTicketHistoryReturnIsCancel(String ticketid) {
		Boolean isSuccess = false;		
		
		try {						
			mTrainDataBase = this.getWritableDatabase(mSQLCipherKey);

			mTrainDataBase.execSQL("UPDATE TicketHistory" + 
					" SET ReturnIsCancel=1" + 
					" WHERE TicketID=?", new String[]{ticketid});			
					
			isSuccess = true;
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();					
        } catch (Exception e) {				
			e.printStackTrace();
        } 
		
		return isSuccess;
	}
}
