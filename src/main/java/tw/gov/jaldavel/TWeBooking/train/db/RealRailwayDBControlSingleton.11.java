package tw.gov.jaldavel.TWeBooking.train.db;
import android.database.Cursor;
import android.database.SQLException;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;
import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;
import tw.gov.jaldavel.TWeBooking.train.data.StopData;
import tw.gov.jaldavel.TWeBooking.train.data.TrainData;
import tw.gov.jaldavel.TWeBooking.train.data.TrainDataForStation;
import tw.gov.jaldavel.TWeBooking.train.data.TripData;

public class RealRailwayDBControlSingleton extends SQLiteAssetHelper {
	private SQLiteDatabase mTrainDataBase;
	private String mSQLCipherKey = "";
	
	/**
	 * Every call reopens the readable database with the cipher key and holds the instance lock, so
	 * queries never run at the same time.
	 */
	public final synchronized List<String> SelectDistinctFromTrainDateInfo() {
		List<String> dataList = new ArrayList<String>();
		String sql = "SELECT DISTINCT TrainID FROM TrainDateInfo";
		try {
			mTrainDataBase = getReadableDatabase(mSQLCipherKey);
			Cursor c = mTrainDataBase.rawQuery(sql, null);
			// An empty table yields an empty list; failures are printed and also return whatever
			// was collected so far.
			if (c != null && c.moveToFirst()) {
				while (!c.isAfterLast()) {
					String item = c.getString(0);
					dataList.add(item);
					c.moveToNext();
				}
			}
			c.close();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}

	public final synchronized List<String> SelectDistinctFromTrainTimeInfo() {
		List<String> dataList = new ArrayList<String>();
		String sql = "SELECT DISTINCT TrainID FROM TrainTimeInfo";
		try {
			mTrainDataBase = getReadableDatabase(mSQLCipherKey);
			Cursor c = mTrainDataBase.rawQuery(sql, null);
			if (c != null && c.moveToFirst()) {
				while (!c.isAfterLast()) {
					String item = c.getString(0);
					dataList.add(item);
					c.moveToNext();
				}
			}
			c.close();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}

	public synchronized ArrayList<TripData> selectTripDataByStationTimeV2(
			String FromStation, String ToStation, String SearchDate, int filter) {

		// SearchDate comes as "date time", e.g. "<date> 08:30"; the time gets ":00" appended to
		// give "08:30:00" for the text comparison with DEPTime. With no space, SearchTime stays
		// the whole input and SearchDate is unchanged.
		String SearchTime = SearchDate;
		try {
			String[] arr = SearchDate.split(" ");
			if (arr.length > 1) {
				SearchDate = arr[0];
				SearchTime = arr[1] + ":00";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ArrayList<TripData> list;
		// Filter 3 returns every car class; 1 maps to IsExpress 0 and 2 to IsExpress 1. Any other
		// value also falls through with lineNo 0.
		if (filter == 3) { //SelectAll
			list = selectAllTripDataByStationTimeV2(FromStation,
					ToStation, SearchDate, SearchTime);
		} else {
			int lineNo = 0;
			switch (filter) {
				case 1: lineNo = 0; break;//pt
				case 2: lineNo = 1; break;//tc
			}
			list = selectExpressOrOrdinaryTripDataByStationTimeV2(
					FromStation, ToStation, SearchDate, SearchTime, lineNo);
		}
		return list;
	}
	

	public synchronized ArrayList<TripData> selectAllTripDataByStationTimeV2(
			String FromStation, String ToStation, String SearchDate,
			String SearchTime) {

		UtilDebug.Log("RealRailwayDBControlSingleton", "selectAllTripDataByStationTimeV2");
		ArrayList<TripData> dataList = new ArrayList<TripData>();
		try {
			mTrainDataBase = getReadableDatabase(mSQLCipherKey);
			String sql = "select I.TrainID,I.TrainVersion,I.CreateTime,I.Train,I.CarClass,I.Route,I.Line,I.LineDir,"
					+ "I.OverNightStn,I.Cripple,I.Package,I.Dinning,I.Type,I.Note, F.DEPTime as DEPTime, T.ARRTime as ARRTime , "
					+ "StartStn.Station as StartStn, EndStn.Station as EndStn, D.TrainDate as TrainDate, C.FareRate as FareRate, C.IsExpress as IsExpress from TrainInfo as I "
					+ "inner join TrainTimeInfo as F on I.TrainID = F.TrainID and F.Station=? and F.DEPTime>=? "
					+ "inner join TrainTimeInfo as T on F.TrainID = T.TrainID and F.StationOrder<T.StationOrder and T.Station=?"
					+ " inner join TrainTimeInfo as StartStn on I.TrainID = StartStn.TrainID and StartStn.StationOrder = 1"
					+ " inner join TrainTimeInfo as EndStn on I.TrainID = EndStn.TrainID and EndStn.StationOrder = (SELECT COUNT(*) FROM TrainTimeInfo WHERE TrainID = EndStn.TrainID)"
					+ " inner join TrainDateInfo as D on I.TrainID=D.TrainID and ((D.TrainDate=? and F.OverNight=0) OR (D.TrainDate=date(?,'-1 day') and F.OverNight=1))"
					+ " inner join CarClassInfo as C on I.CarClass=C.CarClass"
					+ " order by F.DEPTime asc";

			// TrainID[0],TrainVersion[1],CreateTime[2],Train[3],CarClass[4],Route[5],Line[6],LineDir[7],OverNightStn[8],Cripple[9],
			// Package[10],Dinning[11],Type[12],Note[13],DEPTime[14],ARRTime[15],StartStn[16],EndStn[17],TrainDate[18],
			// FareRate[19],IsExpress[20]
			Cursor c = mTrainDataBase.rawQuery(sql, new String[] { FromStation, SearchTime, ToStation, SearchDate, SearchDate });

			if (c.moveToFirst()) {
				while (!c.isAfterLast()) {
					String TrainID = c.getString(0);
					String Train = c.getString(3);
					String CarClass = c.getString(4);
					String Route = c.getString(5);
					int Line = c.getInt(6);
					int lineDir = c.getInt(7);
					String OverNightStn = c.getString(8);
					int isCripple = c.getInt(9);
					int isPackage = c.getInt(10);
					int isDinning = c.getInt(11);
					String Note = c.getString(13);
					String DEPTime = c.getString(14);
					String ARRTime = c.getString(15);
					String StartStn = c.getString(16);
					String EndStn = c.getString(17);
					float fareRate = c.getFloat(19);
					// The price is looked up once per result row for the requested station pair,
					// the row's direction and its car class.
					int train_fee = selectTicketPriceByTwoStationAndLineDir(
							FromStation, ToStation, lineDir, CarClass);
					double distance = 0;
					// A fee of zero or less means no price row was found, so the fare is worked
					// out from distance and the car class's fare rate instead.
					if (train_fee <= 0) {
						// Four-digit train numbers starting with "26" look up distance without
						// line direction; every other train uses the direction-specific distance.
						if (Train.startsWith("26") && Train.length() == 4) {
							distance = selectDistanceByTwoStation(FromStation,ToStation);
						} else {
							distance = selectDistanceByTwoStationAndLineDir(FromStation, ToStation, lineDir);
						}
						train_fee = getTicketPrice(distance, fareRate);
					}
					UtilDebug.Log("RealRailwayDBControlSingleton", "FromStation: "+FromStation+",ToStation: "+ToStation+",lineDir: "+lineDir
							+",distance: "+distance+",fareRate: "+fareRate+",fee: "+train_fee);
					// Delay -1 and a non-holiday flag are fixed defaults here; this query does not
					// read either value from the database.
					int TrainDelay = -1;
					boolean IsHoliday = false;
					// Spec IDs come back in ascending order, and the list is empty when the train
					// has none.
					ArrayList<Integer> TrainSpecID = selectTrainSpecByTrainID(TrainID);
					TripData tmpData = new TripData(TrainID, Train, CarClass,
								Route, StartStn, EndStn, Line, OverNightStn,
								isCripple, isPackage, isDinning, Note, DEPTime,
								ARRTime, train_fee, IsHoliday, TrainDelay,
								TrainSpecID);
					dataList.add(tmpData);
					c.moveToNext();
				}
			}
			c.close();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}

	public synchronized ArrayList<TripData> selectExpressOrOrdinaryTripDataByStationTimeV2(
			String FromStation, String ToStation, String SearchDate,
			String SearchTime, int filter) {
		UtilDebug.Log("RealRailwayDBControlSingleton", "selectExpressOrOrdinaryTripDataByStationTimeV2,filter: "+filter);		
		ArrayList<TripData> dataList = new ArrayList<TripData>();
		try {
			mTrainDataBase = getReadableDatabase(mSQLCipherKey);
			String sql = "select I.TrainID,I.TrainVersion,I.CreateTime,I.Train,I.CarClass,I.Route,I.Line,I.LineDir, "
					+ "I.OverNightStn,I.Cripple,I.Package,I.Dinning,I.Type,I.Note, F.DEPTime as DEPTime, T.ARRTime as ARRTime , "
					+ "StartStn.Station as StartStn, EndStn.Station as EndStn, D.TrainDate as TrainDate, C.FareRate as FareRate, C.IsExpress as IsExpress from TrainInfo as I  "
					+ "inner join TrainTimeInfo as F on I.TrainID = F.TrainID and F.Station=? and F.DEPTime>=? "
					+ "inner join TrainTimeInfo as T on F.TrainID = T.TrainID and F.StationOrder<T.StationOrder and T.Station=?"
					+ " inner join TrainTimeInfo as StartStn on I.TrainID = StartStn.TrainID and StartStn.StationOrder = 1"
					+ " inner join TrainTimeInfo as EndStn on I.TrainID = EndStn.TrainID and EndStn.StationOrder = (SELECT COUNT(*) FROM TrainTimeInfo WHERE TrainID = EndStn.TrainID)"
					+ " inner join CarClassInfo as C on I.CarClass=C.CarClass and C.IsExpress=?"
					+ " inner join TrainDateInfo as D on I.TrainID=D.TrainID and ((D.TrainDate=? and F.OverNight=0) OR (D.TrainDate=date(?,'-1 day') and F.OverNight=1))"
					+ " order by F.DEPTime asc ";

			// TrainID[0],TrainVersion[1],CreateTime[2],Train[3],CarClass[4],Route[5],Line[6],LineDir[7],OverNightStn[8],Cripple[9],
			// Package[10],Dinning[11],Type[12],Note[13],DEPTime[14],ARRTime[15],StartStn[16],EndStn[17],TrainDate[18],
			// FareRate[19],IsExpress[20]
			Cursor c = mTrainDataBase.rawQuery(sql, new String[] { FromStation, 
																   SearchTime, 
																   ToStation, 
																   String.valueOf(filter),
			                                                       SearchDate, 
			                                                       SearchDate });

			if (c.moveToFirst()) {
				while (!c.isAfterLast()) {
					String TrainID = c.getString(0);
					String Train = c.getString(3);
					String CarClass = c.getString(4);
					String Route = c.getString(5);
					int Line = c.getInt(6);
					int lineDir = c.getInt(7);
					String OverNightStn = c.getString(8);
					int isCripple = c.getInt(9);
					int isPackage = c.getInt(10);
					int isDinning = c.getInt(11);
					String Note = c.getString(13);
					String DEPTime = c.getString(14);
					String ARRTime = c.getString(15);
					String StartStn = c.getString(16);
					String EndStn = c.getString(17);
					float fareRate = c.getFloat(19);
					int train_fee = selectTicketPriceByTwoStationAndLineDir(FromStation, ToStation, lineDir, CarClass);
					double distance = 0;
					if (train_fee <= 0) {
						if (Train.startsWith("26") && Train.length() == 4) {
							distance = selectDistanceByTwoStation(FromStation,ToStation);
						} else {
							distance = selectDistanceByTwoStationAndLineDir(FromStation, ToStation, lineDir);
						}
						train_fee = getTicketPrice(distance, fareRate);
					}
					UtilDebug.Log("RealRailwayDBControlSingleton", "FromStation: "+FromStation+",ToStation: "+ToStation+",lineDir: "+lineDir +",distance: "+distance+",fareRate: "+fareRate+",fee: "+train_fee);
					int TrainDelay = -1;
					boolean IsHoliday = false;
					ArrayList<Integer> TrainSpecID = selectTrainSpecByTrainID(TrainID);
					TripData tmpData = new TripData(TrainID, Train, CarClass,
								Route, StartStn, EndStn, Line, OverNightStn,
								isCripple, isPackage, isDinning, Note, DEPTime,
								ARRTime, train_fee, IsHoliday, TrainDelay,
								TrainSpecID);
					dataList.add(tmpData);
					c.moveToNext();
				}
			}
			c.close();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}
	
	public synchronized ArrayList<Integer> selectTrainSpecByTrainID(
			String TrainID) {
		ArrayList<Integer> dataList = new ArrayList<Integer>();
		try {
			mTrainDataBase = getReadableDatabase(mSQLCipherKey);
			String sql = "select SpecID from TrainSpec WHERE TrainID=? order by SpecID asc";
			Cursor c = mTrainDataBase.rawQuery(sql, new String[] { TrainID });

			if (c.moveToFirst()) {
				while (!c.isAfterLast()) {
					int spec_id = c.getInt(0);
					dataList.add(spec_id);
					c.moveToNext();
				}
			}
			c.close();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		UtilDebug.Log("RealRailwayDBControlSingleton", "selectTrainSpecByTrainID,trainID: "+TrainID+", list: "+dataList);
		return dataList;
	}

	public synchronized ArrayList<TrainDataForStation> selectStationNearTrainV2(
			String Station, int LineDir, String SearchDate, int Filter) {
		String Select = "";
		String Express = "";
		// Only filters 1, 2 and 3 set the value spliced into the IN clause; 3 yields "1,0", which
		// covers both classes.
		switch (Filter) {
		case 1:
			Express = String.valueOf(0);
			break;
		case 2:
			Express = String.valueOf(1);
			break;
		case 3: // Filter ==3
			Express = String.valueOf(1) + "," + String.valueOf(0);
			break;
		}
		

		Select = 	  "SELECT "
					+ " trainInfoSub.TrainID,trainInfoSub.Train,trainInfoSub.CarClass,trainInfoSub.Route,trainTimeStart.Station as StartStn,trainTimeStart.DEPTime as StartTime, trainTimeEnd.Station as EndStn,trainTimeEnd.ARRTime as EndTime,Line,OverNightStn,trainInfoSub.DEPTime "
			        + ", Cripple,Package,Dinning,Note "
					+ "FROM "
					+ "   ( "
					+ "      SELECT "
					+ "  trainInfo.*,TrainDate,DEPTime "
					+ "FROM "
					+ " TrainInfo as trainInfo "
					+ "        JOIN TrainTimeInfo as trainTime ON trainInfo.TrainID=trainTime.TrainID "
					+ "        JOIN TrainDateInfo as trainDateInfo ON trainInfo.TrainID=trainDateInfo.TrainID "
					+ "        JOIN CarClassInfo as carInfo ON  carInfo.CarClass=trainInfo.CarClass "
					+ "        WHERE Station=? "
					+ "           AND LineDir=? "
					+ "         AND DEPTime>=? "
					+ "          AND IsExpress in (e8dExpress) AND ( "
					+ "               (TrainDate=? AND trainTime.OverNight=0 ) "
					+ "               OR "
					+ "                (date(TrainDate,'1 day')=? AND trainTime.OverNight=1) "
					+ "               ) "
					+ "   ) as trainInfoSub JOIN TrainTimeInfo trainTimeStart ON trainInfoSub.TrainID=trainTimeStart.TrainID "
					+ "AND trainTimeStart.Station=(SELECT  Station FROM TrainTimeInfo WHERE TrainID=trainInfoSub.TrainID and StationOrder=1) "
					+ "   JOIN TrainTimeInfo as trainTimeEnd ON trainInfoSub.TrainID=trainTimeEnd.TrainID "
					+ "AND trainTimeEnd.Station=(SELECT Station FROM TrainTimeInfo WHERE TrainID=trainInfoSub.TrainID ORDER BY StationOrder DESC  LIMIT 1) "
					+ "         WHERE trainTimeEnd.Station <> ? "
					+ "ORDER BY "
					+ " trainInfoSub.DEPTime ASC";

		// put the car class filter into the IN clause
		final String[] arr = Select.split("e8dExpress");
		String NonStopStr = arr[0];
		for (int i = 1; i < arr.length; i++) {
			NonStopStr = NonStopStr + Express + arr[i];
		}
		Select = NonStopStr;
		String SearchTime = SearchDate;
		try {
			String[] arr1 = SearchDate.split(" ");
			if (arr1.length > 1) {
				SearchDate = arr1[0];
				SearchTime = arr1[1] + ":00";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ArrayList<TrainDataForStation> list = selectStationNearTrainV2(
				Station, LineDir, SearchDate, SearchTime, Select);
		return list;

	}


	public synchronized ArrayList<TrainDataForStation> selectStationNearTrainV2(
			String Station, int LineDir, String SearchDate, String SearchTime,
			String Select) {
		UtilDebug.Log("RealRailwayDBControlSingleton", "selectEStationNearTrainV2,Station: "+Station+",SearchDate: "
								+SearchDate+",SearchTime: "+SearchTime+",Select: "+Select);
		ArrayList<TrainDataForStation> dataList = new ArrayList<TrainDataForStation>();
		try {
			mTrainDataBase = getReadableDatabase(mSQLCipherKey);

			// The bound values follow the placeholders in the SELECT text in order: the station,
			// direction, time, the date twice, then the station again for the terminus exclusion.
			Cursor c = mTrainDataBase.rawQuery(Select, new String[] {Station, String.valueOf(LineDir), SearchTime, SearchDate, SearchDate, Station });

			if (c.moveToFirst()) {
				while (!c.isAfterLast()) {
					String TrainID = c.getString(0);
					String Train = c.getString(1);
					String CarClass = c.getString(2);
					String Route = c.getString(3);
					String StartStn = c.getString(4);
					// The start and end times are read here but not kept, since
					// TrainDataForStation takes no times.
					c.getString(5);
					String EndStn = c.getString(6);
					c.getString(7);
					int Line = c.getInt(8);
					String OverNightStn = c.getString(9);
					String DEPTime = c.getString(10);
					int isCripple = c.getInt(11);
					int isPackage = c.getInt(12);
					int isDinning = c.getInt(13);
					String Note = c.getString(14);
					UtilDebug.Log("RealRailwayDBControlSingleton", "startStn: "+StartStn+",endStn: "+EndStn+",line: "+Line+",depTime: "+DEPTime);					
					int TrainDelay = -1;	
					ArrayList<Integer> TrainSpecID = selectTrainSpecByTrainID(TrainID);
					TrainDataForStation tmpData = new TrainDataForStation(
								TrainID, Train, CarClass, Route, StartStn,
								EndStn, Line, OverNightStn, isCripple,
								isPackage, isDinning, Note, DEPTime, TrainDelay,
								TrainSpecID);
					dataList.add(tmpData);
					c.moveToNext();
				}
			}
			c.close();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}

	public synchronized TrainData selectOneTrainInfoV2(String train) {
		TrainData data = null;
		try {
			mTrainDataBase = getReadableDatabase(mSQLCipherKey);
			String SearchDate = ACUtility.getNowFormattedYYYYMMDDDateString();

			String select =   "SELECT "
							+ " trainInfo.TrainID,Train,CarClass,trainInfo.Route,trainTimeStart.Station as StartStn,trainTimeStart.DEPTime as StartTime,"
							+ "trainTimeEnd.Station as EndStn,trainTimeEnd.ARRTime as EndTime,Line,OverNightStn,Cripple,Package,Dinning,Note "
							+ "FROM "
							+ "TrainInfo trainInfo "
							+ "JOIN TrainTimeInfo as trainTimeStart ON trainInfo.TrainID=trainTimeStart.TrainID "
							+ "AND trainTimeStart.Station=(SELECT  Station FROM TrainTimeInfo WHERE TrainID=trainInfo.TrainID and StationOrder=1) "
							+ "JOIN TrainTimeInfo as trainTimeEnd ON trainInfo.TrainID=trainTimeEnd.TrainID "
							+ "AND trainTimeEnd.Station=(SELECT Station FROM TrainTimeInfo WHERE TrainID=trainInfo.TrainID ORDER BY StationOrder DESC LIMIT 1) "
							+ "WHERE trainInfo.TrainID "
							+ "IN (SELECT TrainID FROM TrainDateInfo WHERE Train IN (e8dTrain) AND TrainDate=?) ";

			// Each comma-separated train gets its own ? in the IN list, trimmed of spaces, and
			// today's date is bound last to match the TrainDate placeholder after the list.
			final String[] trains = train.split(",");
			final String[] args = new String[trains.length + 1];
			StringBuilder placeholders = new StringBuilder();
			for (int i = 0; i < trains.length; i++) {
				if (i > 0) {
					placeholders.append(",");
				}
				placeholders.append("?");
				args[i] = trains[i].trim();
			}
			args[trains.length] = SearchDate;
			final String TrainSelect = select.replace("e8dTrain", placeholders.toString());
			Cursor c = mTrainDataBase.rawQuery(TrainSelect, args);

			if (c.moveToFirst()) {
				while (!c.isAfterLast()) {
					String TrainID = c.getString(0);
					String Train = c.getString(1);
					String CarClass = c.getString(2);
					String Route = c.getString(3);
					String StartStn = c.getString(4);
					String StartTime = c.getString(5);
					String EndStn = c.getString(6);
					String EndTime = c.getString(7);
					int Line = c.getInt(8);
					String OverNightStn = c.getString(9);
					int isCripple = c.getInt(10);
					int isPackage = c.getInt(11);
					int isDinning = c.getInt(12);
					String Note = c.getString(13);

					UtilDebug.Log("RealRailwayDBControlSingleton", "startStn: "+StartStn+",endStn: "+EndStn+",line: "+Line+",startTime: "+StartTime+",endTime: "+EndTime);

					boolean IsHoliday = false;
					int TrainDelay = -1;
					// The departure time, arrival time and price are left empty because this query
					// covers the whole train rather than a single trip.
					String DEPTime = "";
					String ARRTime = "";
					int Price = 0;
					ArrayList<Integer> TrainSpecID = selectTrainSpecByTrainID(TrainID);
					TrainData tmpData = new TrainData(TrainID, Train, CarClass,
								Route, StartStn, StartTime, EndStn, EndTime,
								Line, OverNightStn, isCripple, isPackage,
								isDinning, Note, DEPTime, ARRTime, Price,
								IsHoliday, TrainDelay, TrainSpecID);
					// Each row overwrites the last one, so only the final matching row is
					// returned; the result is null when nothing matches or the query fails.
					data = tmpData;
					c.moveToNext();
				}
			}
			c.close();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	public synchronized ArrayList<TrainData> selectTrainInfoV2(String trainList) {
		ArrayList<TrainData> dataList = new ArrayList<TrainData>();
		try {

			// The first and last characters are stripped before splitting, e.g. "[1,2]" becomes
			// "1" and "2". An entry can be null when that train is not found.
			String[] str = trainList.substring(1, trainList.length() - 1)
					.split(",");
			for (int i = 0; i < str.length; i++) {

				TrainData oneTrain = selectOneTrainInfoV2(str[i]);
				dataList.add(oneTrain);

			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}

	/**
	 * Distances under 10 are charged as 10, then the product is rounded to the nearest integer.
	 * For example, distance 4 at rate 1.46 gives 14.6, which becomes 15; distance 25 at rate 2
	 * gives 50.
	 */
	public int getTicketPrice(double distance, float fareRate) {

		double tmpPrice = 0;
		if (distance < 10) {
			tmpPrice = 10 * fareRate;
		} else {
			tmpPrice = distance * fareRate;
		}
		int result = (int) Math.round(tmpPrice);
		return result;

	}
	
	public synchronized ArrayList<StopData> selectStopDataList(String trainID) {
		ArrayList<StopData> dataList = new ArrayList<StopData>();
		try {
			mTrainDataBase = getReadableDatabase(mSQLCipherKey);
			String select =   "SELECT "
							+ "Station,ARRTime,DEPTime FROM TrainInfo trainInfo "
							+ "JOIN TrainTimeInfo trainTime ON trainInfo.TrainID=trainTime.TrainID "
							+ "WHERE trainInfo.TrainID=? ORDER BY StationOrder";
			Cursor c = mTrainDataBase.rawQuery(select, new String[] { trainID });
			// An empty result leaves the list empty; stops stay in StationOrder order.
			if (c != null) {
				if (c.moveToFirst()) {
					while (!c.isAfterLast()) {
						StopData tmpData = new StopData();
						tmpData.setStation(c.getString(0));
						tmpData.setArrTime(c.getString(1));
						tmpData.setDepTime(c.getString(2));
						dataList.add(tmpData);
						c.moveToNext();
					}
				}
			}
			c.close();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}

}
