package tw.gov.jaldavel.TWeBooking.train.db;
import android.database.Cursor;
import android.database.SQLException;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;
import tw.gov.jaldavel.TWeBooking.creditcard.data.TicketHistoryData;
import tw.gov.jaldavel.TWeBooking.setting.data.TicketPerson;
import tw.gov.jaldavel.TWeBooking.train.data.TicketSeatsDetail;

public class RailwayDBControlSingleton extends SQLiteOpenHelper
{
	// SQLCipher解密Key
	private String mSQLCipherKey = "";

	// 車票資料庫
	private SQLiteDatabase mTrainDataBase;

	/*
	 * 更新TicketHistory資料表
	 */
	public synchronized boolean updataTicketHistory(TicketHistoryData data) 
	{
		boolean isSuccess = false;
		try
		{
			// Each call opens the database with the cipher key and stores the handle in the shared
			// field; the method is synchronized, so calls on one instance do not overlap while
			// using that handle.
			mTrainDataBase = getWritableDatabase(mSQLCipherKey);
			// Overwrites every listed column of the row whose TicketID matches, but leaves
			// DepartureCarClass and ReturnCarClass as stored. Returns true whenever execSQL does
			// not throw, even if no row had that TicketID.
			mTrainDataBase.execSQL("UPDATE TicketHistory SET PersonID=?,FromStation=?,ToStation=?,DepartureStationDEPTime=?,DepartureStationARRTime=?,DepartureComputerCode=?,DepartureDate=?,DepartureTrain=?,DepartureNormalSeatCount=?,DepartureDeskSeatCount=?,DepartureIsCancel=?,DepartureBuyDueTime=?,ReturnStationDEPTime=?,ReturnStationARRTime=?,ReturnComputerCode=?,ReturnDate=?,ReturnTrain=?,ReturnNormalSeatCount=?,ReturnDeskSeatCount=?,ReturnIsCancel=?,ReturnBuyDueTime=?,PaymentStatus=?,SeatStatus=?,UpdateTime=?,CreateTime=?,OrderChannel=?,OrderType=?,InSameCar=? WHERE TicketID=?", 
					new Object[] { 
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
					data.getInSameCar(), 
					data.getTicketID() });

			isSuccess = true;
		} 
		catch (SQLException sqlException)
		{

			sqlException.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return isSuccess;
	}
	
	public synchronized boolean updataTicketHistory(TicketHistoryData data,String GoCarCalss,String BackCarclass) 
	{
		boolean isSuccess = false;
		try
		{
			mTrainDataBase = getWritableDatabase(mSQLCipherKey);
			// Same as the shorter overload but also writes DepartureCarClass and ReturnCarClass
			// from the two arguments, bound in between CreateTime and OrderChannel; the array
			// order must follow the SET list exactly, with TicketID last for the WHERE clause.
			mTrainDataBase.execSQL("UPDATE TicketHistory SET PersonID=?,FromStation=?,ToStation=?,DepartureStationDEPTime=?,DepartureStationARRTime=?,DepartureComputerCode=?,DepartureDate=?,DepartureTrain=?,DepartureNormalSeatCount=?,DepartureDeskSeatCount=?,DepartureIsCancel=?,DepartureBuyDueTime=?,ReturnStationDEPTime=?,ReturnStationARRTime=?,ReturnComputerCode=?,ReturnDate=?,ReturnTrain=?,ReturnNormalSeatCount=?,ReturnDeskSeatCount=?,ReturnIsCancel=?,ReturnBuyDueTime=?,PaymentStatus=?,SeatStatus=?,UpdateTime=?,CreateTime=?,DepartureCarClass=?,ReturnCarClass=?,OrderChannel=?,OrderType=?,InSameCar=? WHERE TicketID=?", 
			new Object[] { 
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
					GoCarCalss,
					BackCarclass,
					data.getOrderChannel(), 
					data.getOrderType(), 
					data.getInSameCar(), 
					data.getTicketID() });
			isSuccess = true;
		}
		catch (SQLException sqlException)
		{
			sqlException.printStackTrace();				
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return isSuccess;
	}
	
	/*
	 * 更新TicketPerson資料
	 */
	public synchronized boolean updateTicketPerson(TicketPerson data) 
	{
		boolean isSuccess = false;

		try
		{
			mTrainDataBase = getWritableDatabase(mSQLCipherKey);
			// PersonID is bound both as the new value and as the key, so this can never change a
			// person's ID; it only refreshes the other columns of that row.
			mTrainDataBase.execSQL("UPDATE TicketPerson SET  PersonID=?,IsPassport=?,Nickname=?,UpdateTime=?,CreateTime=? WHERE PersonID=?", 
					new Object[] { 
					data.getPersonID(), 
					data.getIsPassport(), 
					data.getNickname(), 
					data.getUpdateTime(), 
					data.getCreateTime(), 
					data.getPersonID() });

			isSuccess = true;
		}
		catch (SQLException sqlException)
		{
			sqlException.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return isSuccess;
	}

	/*
	 * 更新TicketHistory去程作廢
	 */
	public final synchronized Boolean UpdateTicketHistoryDepartureIsCancel(String ticketid) 
	{

		Boolean isSuccess = false;

		try
		{
			mTrainDataBase = getWritableDatabase(mSQLCipherKey);
			// Marks only the outbound leg as cancelled by setting the flag to 1; the return leg is
			// left untouched.
			mTrainDataBase.execSQL("UPDATE TicketHistory SET DepartureIsCancel=1 WHERE TicketID=?", new String[] { ticketid });
			isSuccess = true;

		}
		catch (SQLException sqlException)
		{
			sqlException.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	
		return isSuccess;
	}

    /*
	 * 更新TicketHistory返程作廢
	 */
	public final synchronized Boolean UpdateTicketHistoryReturnIsCancel(String ticketid) 
	{

		Boolean isSuccess = false;

		try
		{
			mTrainDataBase = getWritableDatabase(mSQLCipherKey);
			// Marks only the return leg as cancelled; the outbound leg is left untouched.
			mTrainDataBase.execSQL("UPDATE TicketHistory SET ReturnIsCancel=1 WHERE TicketID=?", new String[] { ticketid });
			isSuccess = true;
		}
		catch (SQLException sqlException)
		{
			sqlException.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return isSuccess;
	}
	
	/*
	 * 清除TicketHistory去程訂購代碼
	 */
	public final synchronized Boolean UpdateTicketHistoryDepartureComputerCode(String ticketid) 
	{

		Boolean isSuccess = false;

		try
		{
			mTrainDataBase = getWritableDatabase(mSQLCipherKey);
			// Clears the outbound order code to an empty string rather than NULL, which the "!=
			// ''" filter in selectTicketByDepartureDate relies on to drop the leg.
			mTrainDataBase.execSQL("UPDATE TicketHistory SET DepartureComputerCode='' WHERE TicketID=?", new String[] { ticketid });
			isSuccess = true;
		}
		catch (SQLException sqlException)
		{
			sqlException.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return isSuccess;
	}

	

	/*
	 * 清除TicketHistory返程訂購代碼
	 */
	public final synchronized Boolean UpdateTicketHistoryReturnComputerCode(String ticketid) 
	{

		Boolean isSuccess = false;

		try
		{
			mTrainDataBase = getWritableDatabase(mSQLCipherKey);
			// Clears the return order code to an empty string rather than NULL, for the same
			// filter in selectTicketByDepartureDate.
			mTrainDataBase.execSQL("UPDATE TicketHistory SET ReturnComputerCode='' WHERE TicketID=?", new String[] { ticketid });
			isSuccess = true;
		}
		catch (SQLException sqlException)
		{
			sqlException.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return isSuccess;
	}
	
	/*
	 * 依出發日期區間搜尋TicketHistory資料
	 */
	public synchronized ArrayList<TicketHistoryData> selectTicketByDepartureDate(String beforeDepartureDate,
			String afterDepartureDate) 
	{

		ArrayList<TicketHistoryData> dataList = new ArrayList<TicketHistoryData>();

		try
		{
			mTrainDataBase = getReadableDatabase(mSQLCipherKey);
			Cursor cursor = mTrainDataBase
					.rawQuery(
							"SELECT DISTINCT PersonID, DepartureComputerCode, ReturnComputerCode FROM TicketHistory WHERE ((DepartureDate >= ? AND DepartureDate <= ?) OR (ReturnDate >= ? AND ReturnDate <= ?)) AND (DepartureComputerCode != '' OR ReturnComputerCode != '') AND OrderType != 1 ",
							new String[] { beforeDepartureDate, afterDepartureDate, beforeDepartureDate,
									afterDepartureDate });

			// An empty result leaves the list empty; the caller receives an empty list, never
			// null, also when the query throws.
			if (cursor != null && cursor.moveToFirst())
			{
				while (!cursor.isAfterLast())
				{
					TicketHistoryData thData = new TicketHistoryData();
					thData.setPersonID(cursor.getString(0));
					thData.setDepartureComputerCode((cursor.getString(1)));
					thData.setReturnComputerCode((cursor.getString(2)));
					dataList.add(thData);

					cursor.moveToNext();
				}
			}

			// Close is skipped when an exception is thrown above, and the catch blocks do not
			// close it.
			cursor.close();

		}
		catch (SQLException sqlException)
		{
			sqlException.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return dataList;
	}

	/*
	 * 更新TicketSeatsDetail資料表
	 */
	public synchronized boolean updataTicketSeatsDetail(TicketSeatsDetail data) 
	{
		boolean isSuccess = false;

		try
		{
			mTrainDataBase = getWritableDatabase(mSQLCipherKey);
			// Matches on TicketID alone, so when one ticket has several seat rows, all of them
			// receive the same values.
			mTrainDataBase
					.execSQL(
							"UPDATE TicketSeatsDetail SET GoOrBack=?,CarNumber=?,SeatNumber=?,CreateTime=? WHERE TicketID=?",
							new Object[] { data.getGoOrBack(), data.getCarNumber(), data.getSeatNumber(),
									data.getCreateTime(), data.getTicketID() });

			isSuccess = true;
		}
		catch (SQLException sqlException)
		{
			sqlException.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return isSuccess;
	}


	/*
	 * 取代TicketSeatsDetail
	 */
	public synchronized boolean replaceTicketSeatsDetail(TicketSeatsDetail data) 
	{
		boolean isSuccess = false;

		try
		{
			mTrainDataBase = getWritableDatabase(mSQLCipherKey);
			// Uses REPLACE so that a row conflicting on a unique key is replaced instead of
			// causing a constraint error.
			mTrainDataBase
					.execSQL(
							"REPLACE INTO TicketSeatsDetail (TicketID,GoOrBack,CarNumber,SeatNumber,CreateTime) SELECT ?,?,?,?,? ",
							new Object[] { data.getTicketID(), data.getGoOrBack(), data.getCarNumber(),
									data.getSeatNumber(), data.getCreateTime() });

			isSuccess = true;
		}
		catch (SQLException sqlException)
		{
			sqlException.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return isSuccess;
	}
	

	/*
	 * 依TicketID取TicketOrderLog訂單編號
	 */
	public synchronized String selectOrderNoByTicketID(String TicketId) 
	{
		String orderNo = "";
		try
		{
			mTrainDataBase = getReadableDatabase(mSQLCipherKey);

			Cursor cursor = mTrainDataBase.rawQuery("SELECT OrderNo FROM TicketOrderLog WHERE TicketID = ?",
					new String[] { TicketId });
			// When several TicketOrderLog rows share the TicketID, the loop keeps the OrderNo of
			// the last row read; with no rows the method returns an empty string.
			if (cursor != null && cursor.moveToFirst())
			{
				while (!cursor.isAfterLast())
				{
					orderNo = cursor.getString(0);
					cursor.moveToNext();
				}
			}

			cursor.close();
		}
		catch (SQLException sqlException)
		{
			sqlException.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return orderNo;
	}
	

	/*
	 * 更新TicketHistory Ticket ID資料
	 */
	public synchronized boolean updataTicketHistoryTicketId(TicketHistoryData data) 
	{

		boolean isSuccess = false;

		try
		{
			mTrainDataBase = getWritableDatabase(mSQLCipherKey);
			// Matches rows by PersonID, DepartureComputerCode and DepartureDate, not by TicketID,
			// so every row sharing those three values gets the new TicketID; the bound values are
			// compared with =, so a null in any of them matches no row.
			mTrainDataBase.execSQL(
					"UPDATE TicketHistory SET TicketID=? WHERE PersonID = ? AND DepartureComputerCode = ? AND DepartureDate = ? ",
					new Object[] { data.getTicketID(), data.getPersonID(), data.getDepartureComputerCode(),
							data.getDepartureDate() });
			isSuccess = true;
		}
		catch (SQLException sqlException)
		{
			sqlException.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return isSuccess;
	}

	
	/*
	 * 取代TicketHistory車票紀錄資料
	 */
	public synchronized boolean ReplaceTicketHistory(TicketHistoryData data) 
	{

		boolean isSuccess = false;

		try
		{
			mTrainDataBase = getWritableDatabase(mSQLCipherKey);
			mTrainDataBase
					.execSQL(
							"REPLACE INTO TicketHistory  (TicketID,PersonID,FromStation,ToStation,DepartureStationDEPTime,DepartureStationARRTime,DepartureComputerCode,DepartureDate,DepartureTrain,DepartureNormalSeatCount,DepartureDeskSeatCount,DepartureIsCancel,DepartureBuyDueTime,ReturnStationDEPTime,ReturnStationARRTime,ReturnComputerCode,ReturnDate,ReturnTrain,ReturnNormalSeatCount,ReturnDeskSeatCount,ReturnIsCancel,ReturnBuyDueTime,PaymentStatus,SeatStatus,UpdateTime,CreateTime,DepartureCarClass,ReturnCarClass,OrderChannel,OrderType,InSameCar) SELECT ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,? ",
							new Object[] { data.getTicketID(), data.getPersonID(), data.getFromStation(),
									data.getToStation(), data.getDepartureStationDEPTime(),
									data.getDepartureStationARRTime(), data.getDepartureComputerCode(),
									data.getDepartureDate(), data.getDepartureTrain(),
									data.getDepartureNormalSeatCount(), data.getDepartureDeskSeatCount(),
									data.getDepartureIsCancel(), data.getDepartureBuyDueTime(),
									data.getReturnStationDEPTime(), data.getReturnStationARRTime(),
									data.getReturnComputerCode(), data.getReturnDate(), data.getReturnTrain(),
									data.getReturnNormalSeatCount(), data.getReturnDeskSeatCount(),
									data.getReturnIsCancel(), data.getReturnBuyDueTime(), data.getPaymentStatus(),
									data.getSeatStatus(), data.getUpdateTime(), data.getCreateTime(),
									data.getDepartureCarClass(), data.getReturnCarClass(), data.getOrderChannel(),
									data.getOrderType(), data.getInSameCar() });

			isSuccess = true;

		}
		catch (SQLException sqlException)
		{
			sqlException.printStackTrace();
		}
		catch (Exception e)
		{

			e.printStackTrace();
		}

		return isSuccess;
	}

}
