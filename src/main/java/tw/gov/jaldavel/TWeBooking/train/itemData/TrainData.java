/*
 * Item holding a station name with arrival and departure time strings, tagged TrainType by either
 * constructor; plain getters and setters expose the three fields.
 */
package tw.gov.jaldavel.TWeBooking.train.itemData;

public class  TrainData extends TrainAllData {
	
	String mStation;
	String mARRTime;
	String mDEPTime;
	
	/**
	 * Leaves all three strings null; only code in this package can call it.
	 */
	TrainData() {
		mDataType = DataType.TrainType;
	}
	
	public TrainData(String station,
			String ARRTime,
			String DEPTime) {
		mStation = station;
		mARRTime = ARRTime;
		mDEPTime = DEPTime;
		mDataType = DataType.TrainType;
	}
	
	public String getStation() {
		return mStation;
	}
	
	public void setStation(String station) {
		mStation = station;
	}
	
	public String getARRTime() {
		return mARRTime;
	}
	
	public void setARRTime(String ARRTime) {
		mARRTime = ARRTime;
	}
	
	public String getDEPTime(){
		return mDEPTime;
	}
	
	public void setDEPTime(String DEPTime) {
		mDEPTime = DEPTime;
	}
	

}
