package tw.gov.jaldavel.TWeBooking.train.db;

import android.database.Cursor;
import android.database.SQLException;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;
import tw.gov.jaldavel.TWeBooking.creditcard.data.TicketHistoryData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.favorite.data.Favorites;
import tw.gov.jaldavel.TWeBooking.setting.data.TicketPerson;

/**
 * Every method is synchronized on this helper and opens the SQLCipher database with mSQLCipherKey
 * on each call. Failures are printed and turned into false, zero or an empty result, never thrown
 * to the caller.
 */
public class RailwayDBControlSingleton extends SQLiteOpenHelper {

	private SQLiteDatabase mTrainDataBase;

	private String mSQLCipherKey = "";

	/**
	 * INSERT OR REPLACE means a row with an existing key is overwritten, so this call both adds
	 * and updates a person. Returns true only when the statement ran without an exception.
	 */
	public synchronized boolean insertTicketPerson(TicketPerson data) {
		boolean isSuccess = false;
		try {
			mTrainDataBase = getWritableDatabase(mSQLCipherKey);
			mTrainDataBase.execSQL(
					"INSERT OR REPLACE INTO  TicketPerson (PersonID,IsPassport,Nickname,UpdateTime,CreateTime) VALUES(?,?,?,?,?)",
					new Object[]{data.getPersonID(), data.getIsPassport(), data.getNickname(), data.getUpdateTime(), data.getCreateTime()});
			isSuccess = true;
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * Also adds or updates. The 14 bound values must stay in the same order as the column list.
	 */
	public synchronized boolean insertFavorites(Favorites data) {
		boolean isSuccess = false;
		try {
			mTrainDataBase = getWritableDatabase(mSQLCipherKey);
			mTrainDataBase.execSQL(
					"INSERT OR REPLACE INTO Favorites (FavoriteID,FavoriteType,SearchType,Train,FromArea,FromStation,ToStation,ToArea,SearchIsExpress,SearchDepartureTime,SearchReturnTime,LineDir,UpdateTime,CreateTime) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[]{data.getFavoriteID(), data.getFavoriteType(), data.getSearchType(), data.getTrain(), data.getFromArea(), data.getFromStation(), data.getToStation(),
							data.getToArea(), data.getSearchIsExpress(), data.getSearchDepartureTime(), data.getSearchReturnTime(), data.getLineDir(), data.getUpdateTime(), data.getCreateTime()});
			isSuccess = true;
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * Returns true even when no row had the given TicketID, because execSQL does not report how
	 * many rows changed.
	 */
	public synchronized boolean deleteTicketHistoryByTicketId(String ticketId) {
		boolean isSuccess = false;
		try {
			mTrainDataBase = getWritableDatabase(mSQLCipherKey);
			mTrainDataBase.execSQL("DELETE FROM TicketHistory WHERE TicketID=?", new String[]{ticketId});
			isSuccess = true;
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * Succeeds with no effect when the PersonID is not present.
	 */
	public synchronized boolean deleteTicketPersonByPersonID(String PersonID) {
		boolean isSuccess = false;
		try {
			mTrainDataBase = getWritableDatabase(mSQLCipherKey);
			mTrainDataBase.execSQL("DELETE FROM TicketPerson WHERE PersonID=?", new Object[]{PersonID});
			isSuccess = true;
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * Succeeds with no effect when the FavoriteID is not present.
	 */
	public synchronized boolean deleteFavoriteByFavoriteID(String FavoriteID) {
		boolean isSuccess = false;
		try {
			mTrainDataBase = getWritableDatabase(mSQLCipherKey);
			mTrainDataBase.execSQL("DELETE FROM Favorites WHERE FavoriteID=?", new Object[]{FavoriteID});
			isSuccess = true;
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	public synchronized boolean deleteFavoriteByTrain(String train) {
		boolean isSuccess = false;
		try {
			mTrainDataBase = getWritableDatabase(mSQLCipherKey);
			// Matches the given value against the FavoriteID column.
			mTrainDataBase.execSQL("DELETE FROM Favorites WHERE FavoriteID=?", new Object[]{train});
			isSuccess = true;
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	// --------------------------------------------------------------------------------------------
	// select method
	// --------------------------------------------------------------------------------------------
	public synchronized int selectTicketHistoryCount() {
		int totalCount = 0;
		try {
			mTrainDataBase = getReadableDatabase(mSQLCipherKey);
			// Counts tickets where at least one leg is not cancelled, so a round trip with one
			// cancelled leg is still counted.
			Cursor cursor = mTrainDataBase.rawQuery("SELECT COUNT(*) FROM TicketHistory WHERE (DepartureIsCancel = 0 OR ReturnIsCancel == 0)", null);
			if (cursor.moveToFirst()) {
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

	/**
	 * Returns 0 both when the ticket is absent and when the query fails.
	 */
	public synchronized int selectTicketHistoryByTicketIdCount(String ticketId) {
		int totalCount = 0;
		try {
			mTrainDataBase = getReadableDatabase(mSQLCipherKey);
			Cursor cursor = mTrainDataBase.rawQuery("SELECT COUNT(*) FROM TicketHistory WHERE TicketID=?", new String[]{ticketId});
			if (cursor.moveToFirst()) {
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

	public synchronized ArrayList<TicketHistoryData> selectTicketHistoryByComputerCodeCount(TicketHistoryData ticketHistoryData) {
		// A missing computer code is replaced by a placeholder so it never matches an empty column
		String departureComputerCode;
		if(!ACUtility.isNullOrEmptyString(ticketHistoryData.getDepartureComputerCode())) {
			departureComputerCode = ticketHistoryData.getDepartureComputerCode();

		} else {
			departureComputerCode = "test";
		}
		String returnComputerCode;
		if (!ACUtility.isNullOrEmptyString(ticketHistoryData.getReturnComputerCode())) {
			returnComputerCode = ticketHistoryData.getReturnComputerCode();
		} else {
			returnComputerCode = "test";
		}

		ArrayList<TicketHistoryData> dataList = new ArrayList<TicketHistoryData>();
		try {
			mTrainDataBase = getReadableDatabase(mSQLCipherKey);
			// A row matches when it belongs to the given person and either of its computer codes
			// equals either supplied code, so one shared code is enough to find the ticket from
			// either leg. The result is the matching rows, not a count, and it is empty when
			// nothing matches.
			Cursor cursor = mTrainDataBase.rawQuery("SELECT TicketID,PersonID,FromStation,ToStation,DepartureStationDEPTime,DepartureStationARRTime,DepartureComputerCode,DepartureDate,DepartureTrain,DepartureNormalSeatCount,DepartureDeskSeatCount,DepartureIsCancel,DepartureBuyDueTime,ReturnStationDEPTime,ReturnStationARRTime,ReturnComputerCode,ReturnDate,ReturnTrain,ReturnNormalSeatCount,ReturnDeskSeatCount,ReturnIsCancel,ReturnBuyDueTime,PaymentStatus,SeatStatus,UpdateTime,CreateTime,DepartureCarClass,ReturnCarClass,OrderChannel,OrderType,InSameCar FROM TicketHistory WHERE PersonID = ? AND ((DepartureComputerCode = ? OR ReturnComputerCode = ?) OR (DepartureComputerCode = ? OR ReturnComputerCode = ?))",
					new String[]{ticketHistoryData.getPersonID(), departureComputerCode, departureComputerCode, returnComputerCode, returnComputerCode});
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {
						dataList.add(transferTicketHistoryDataByCursorReader(cursor));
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
	 * Returns every TicketHistory row, cancelled or not, in storage order. The list is empty on
	 * failure.
	 */
	public synchronized ArrayList<TicketHistoryData> selectAllTicketHistory() {
		ArrayList<TicketHistoryData> dataList = new ArrayList<TicketHistoryData>();
		try {
			mTrainDataBase = getReadableDatabase(mSQLCipherKey);
			Cursor cursor = mTrainDataBase.rawQuery("SELECT TicketID,PersonID,FromStation,ToStation,DepartureStationDEPTime,DepartureStationARRTime,DepartureComputerCode,DepartureDate,DepartureTrain,DepartureNormalSeatCount,DepartureDeskSeatCount,DepartureIsCancel,DepartureBuyDueTime,ReturnStationDEPTime,ReturnStationARRTime,ReturnComputerCode,ReturnDate,ReturnTrain,ReturnNormalSeatCount,ReturnDeskSeatCount,ReturnIsCancel,ReturnBuyDueTime,PaymentStatus,SeatStatus,UpdateTime,CreateTime,DepartureCarClass,ReturnCarClass,OrderChannel,OrderType,InSameCar FROM TicketHistory", null);
			if (cursor != null && cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					dataList.add(transferTicketHistoryDataByCursorReader(cursor));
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

	/**
	 * Returns an empty TicketHistoryData, not null, when the ticket is missing or the query fails.
	 * Only the first matching row is read.
	 */
	public synchronized TicketHistoryData selectTicketHistoryByTicketID(String TicketID) {
		TicketHistoryData tmpData = new TicketHistoryData();
		try {
			mTrainDataBase = getReadableDatabase(mSQLCipherKey);
			Cursor cursor = mTrainDataBase.rawQuery("SELECT TicketID,PersonID,FromStation,ToStation,DepartureStationDEPTime,DepartureStationARRTime,DepartureComputerCode,DepartureDate,DepartureTrain,DepartureNormalSeatCount,DepartureDeskSeatCount,DepartureIsCancel,DepartureBuyDueTime,ReturnStationDEPTime,ReturnStationARRTime,ReturnComputerCode,ReturnDate,ReturnTrain,ReturnNormalSeatCount,ReturnDeskSeatCount,ReturnIsCancel,ReturnBuyDueTime,PaymentStatus,SeatStatus,UpdateTime,CreateTime,DepartureCarClass,ReturnCarClass,OrderChannel,OrderType,InSameCar FROM TicketHistory WHERE TicketID=?", new String[]{TicketID});
			if (cursor != null && cursor.moveToFirst()) {
				tmpData = transferTicketHistoryDataByCursorReader(cursor);
			}
			cursor.close();
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tmpData;
	}

	public synchronized ArrayList<TicketHistoryData> selectPageTicketHistory(int start, int end) {
		ArrayList<TicketHistoryData> dataList = new ArrayList<TicketHistoryData>();
		try {
			mTrainDataBase = getReadableDatabase(mSQLCipherKey);
			// LIMIT takes an offset and then a row count, so "end" is passed as the number of rows
			// to return. For example, start 20 and end 10 return the 21st to 30th newest rows.
			// Rows whose two computer codes are both empty strings are left out, and newest
			// CreateTime comes first.
			Cursor cursor = mTrainDataBase.rawQuery("SELECT TicketID,PersonID,FromStation,ToStation,DepartureStationDEPTime,DepartureStationARRTime,DepartureComputerCode,DepartureDate,DepartureTrain,DepartureNormalSeatCount,DepartureDeskSeatCount,DepartureIsCancel,DepartureBuyDueTime,ReturnStationDEPTime,ReturnStationARRTime,ReturnComputerCode,ReturnDate,ReturnTrain,ReturnNormalSeatCount,ReturnDeskSeatCount,ReturnIsCancel,ReturnBuyDueTime,PaymentStatus,SeatStatus,UpdateTime,CreateTime,DepartureCarClass,ReturnCarClass,OrderChannel,OrderType,InSameCar FROM TicketHistory WHERE (DepartureComputerCode != '' OR ReturnComputerCode != '')  ORDER BY CreateTime DESC LIMIT ?,?", new String[]{String.valueOf(start), String.valueOf(end)});
			if (cursor != null && cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					dataList.add(transferTicketHistoryDataByCursorReader(cursor));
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

	/**
	 * Reads by column position, so the index here must follow the column order of the SELECT lists
	 * in the TicketHistory queries. Adding or reordering a column means changing every one of
	 * those queries and this mapping together.
	 */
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
		tmpData.setDepartureCarClass(cursor.getString(26));
		tmpData.setReturnCarClass(cursor.getString(27));
		tmpData.setOrderChannel(cursor.getInt(28));
		tmpData.setOrderType(cursor.getInt(29));
		tmpData.setInSameCar(cursor.getInt(30));
		return tmpData;
	}

	/**
	 * Returns the list empty, never null, when the table is empty or reading fails.
	 */
	public synchronized ArrayList<TicketPerson> selectAllTicketPerson() {
		ArrayList<TicketPerson> dataList = new ArrayList<TicketPerson>();
		try {
			mTrainDataBase = getReadableDatabase(mSQLCipherKey);
			Cursor cursor = mTrainDataBase.rawQuery("SELECT PersonID,IsPassport,Nickname,UpdateTime,CreateTime FROM TicketPerson", null);
			if (cursor != null && cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					TicketPerson tmpData = new TicketPerson();
					tmpData.setPersonID(cursor.getString(0));
					tmpData.setIsPassport(cursor.getInt(1));
					tmpData.setNickname(cursor.getString(2));
					tmpData.setUpdateTime(cursor.getString(3));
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

	/**
	 * isPassport is bound as text and compared with the stored value, which is read back as an
	 * int.
	 */
	public synchronized ArrayList<TicketPerson> selectAllTicketPersonByIspassport(String isPassport) {
		ArrayList<TicketPerson> dataList = new ArrayList<TicketPerson>();
		try {
			mTrainDataBase = getReadableDatabase(mSQLCipherKey);
			Cursor cursor = mTrainDataBase.rawQuery("SELECT PersonID,IsPassport,Nickname,UpdateTime,CreateTime FROM TicketPerson WHERE IsPassport=?", new String[]{isPassport});
			if (cursor != null && cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					TicketPerson tmpData = new TicketPerson();
					tmpData.setPersonID(cursor.getString(0));
					tmpData.setIsPassport(cursor.getInt(1));
					tmpData.setNickname(cursor.getString(2));
					tmpData.setUpdateTime(cursor.getString(3));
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

	/**
	 * The column positions read here follow the SELECT list, so the two must change together.
	 */
	public synchronized ArrayList<Favorites> selectAllFavorites() {
		ArrayList<Favorites> dataList = new ArrayList<Favorites>();
		try {
			mTrainDataBase = getReadableDatabase(mSQLCipherKey);
			Cursor cursor = mTrainDataBase.rawQuery("SELECT FavoriteID,FavoriteType,SearchType,Train,FromArea,FromStation,ToStation,ToArea,SearchIsExpress,SearchDepartureTime,SearchReturnTime,LineDir,UpdateTime,CreateTime FROM Favorites", null);
			if (cursor != null && cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					Favorites tmpData = new Favorites();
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
			cursor.close();
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}

	/**
	 * Returns an empty TicketPerson, not null, when no row matches or the query throws, so callers
	 * must check its fields to tell a hit from a miss.
	 */
	public synchronized TicketPerson selectTicketPersonByPersonID(String PersonID) {
		TicketPerson data = new TicketPerson();
		try {
			mTrainDataBase = getReadableDatabase(mSQLCipherKey);
			Cursor cursor = mTrainDataBase.rawQuery("SELECT PersonID,IsPassport,Nickname,UpdateTime,CreateTime FROM TicketPerson WHERE PersonID=?", new String[]{PersonID});
			if (cursor != null && cursor.moveToFirst()) {
				// PersonID is used as the key for INSERT OR REPLACE, so at most one row is
				// expected. If more rows came back, the last row read would be returned.
				while (!cursor.isAfterLast()) {
					TicketPerson tmpData = new TicketPerson();
					tmpData.setPersonID(cursor.getString(0));
					tmpData.setIsPassport(cursor.getInt(1));
					tmpData.setNickname(cursor.getString(2));
					tmpData.setUpdateTime(cursor.getString(3));
					tmpData.setCreateTime(cursor.getString(4));
					data = tmpData;
					cursor.moveToNext();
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
}
