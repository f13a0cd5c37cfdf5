/*
 * A station entry with name, address, phone, coordinates and a distance that callers set
 * separately. It also provides static helpers that compute great-circle distance, sort by distance
 * and format distance for display. Both constructors fix the type to station, so the adapter draws
 * it with the station layout. It overrides no Parcelable members, so parceling keeps only the item
 * type.
 */
package tw.gov.jaldavel.TWeBooking.station.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class StationPos extends StationPosItemData {
    private String Name;
    private double Latitude;
    private double Longitude;
    private String mAddress;
    private String mPhone;
    /**
     * Stays 0 until setDistance is called; neither constructor sets it.
     */
    private double Distance;

	public StationPos() {
        super();

        Name = "";
        Latitude = 0;
        Longitude = 0;
        mAddress = "";
        mPhone = "";

        mItemType = ITEM_TYPE_STAION;
	}

	public StationPos(String name, String address, String phone, double latitude, double longitude) {
        super();

        Name = name;
        Latitude = latitude;
        Longitude = longitude;
        mAddress = address;
        mPhone = phone;

		mItemType = ITEM_TYPE_STAION;
	}

	public String getName() {
		return Name;
	}
	
	public String getAddress() {
		return mAddress;
	}

    public String getPhone() { return mPhone; }

	public double getLatitude() {
		return Latitude;
	}

	public double getLongitude() {
		return Longitude;
	}


	public void setDistance(double distance) {
		Distance = distance;
	}

	public double getDistance() {
		return Distance;
	}

	public static String DistanceText(double distance)
	{
		// Below 1000 the value is truncated to whole meters, so 999.9 gives "999m". Otherwise it
		// is rounded to tenths of a kilometer: 12345 becomes 123.45, rounds to 123, then 12.3km.
		return (distance < 1000) ? String.valueOf((int) distance) + "m" : Math.round(0.01 * distance) / 10f + "km";
	}

	public static void DistanceSort(ArrayList<StationPos> stationPosList)
	{
		// Sorts the given list in place, nearest first.
		Collections.sort(stationPosList, new Comparator<StationPos>() {
	        public int compare(StationPos stationpos1, StationPos stationpos2) {

	            return Double.compare(stationpos1.getDistance(), stationpos2.getDistance());
	        }
	    });
	}

	// Great-circle distance in meters (haversine formula).
	public static double Distance(double latitude1, double longitude1, double latitude2, double longitude2) {
		// Earth's equatorial radius in meters; 0.0174532925 below is π/180, converting degrees to
		// radians.
		double R = 6378137;
		double dLat  = latitude2 - latitude1;
		double dLon = longitude2 - longitude1;
		double dLatRadians = dLat * 0.0174532925;
		double dLonRadians = dLon * 0.0174532925;
		double a = Math.sin(dLatRadians / 2) * Math.sin(dLatRadians / 2) +
		        Math.cos(latitude1 * 0.0174532925) * Math.cos(latitude2 * 0.0174532925) *
		        Math.sin(dLonRadians / 2) * Math.sin(dLonRadians / 2);
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		double distance = R * c;

		// Rounds the result to four decimal places of a meter.
		distance = Math.round(distance * 10000) / 10000.0;
		return distance;
	}
}
