/*
 * Represents one stop in a train's timetable: train ID, station, departure and arrival times, stop
 * order, route and an overnight flag. Instances come from a Jackson tree node, a Gson streaming
 * reader, a copy, explicit values or a Parcel. The two array helpers run the single-object parsers
 * once per element. The tree parser tolerates bad fields by keeping defaults, while the stream
 * parser advances the caller's reader and lets errors reach the caller.
 */
package tw.gov.jaldavel.TWeBooking.train.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class TrainTimeInfo implements Parcelable {

    @SerializedName("TrainID")
    private String      mTrainID;           //  車次編號

    @SerializedName("Station")
    private String      mStation;           //  車站

    @SerializedName("DEPTime")
    private String      mDEPTime;           //  出發時間

    @SerializedName("ARRTime")
    private String      mARRTime;           //  抵達時間

    @SerializedName("StationOrder")
    private int         mStationOrder;      //  車站順序

    @SerializedName("Route")
    private String      mRoute;             //  行駛路線

    @SerializedName("OverNight")
    private int         mOverNight;         //  跨路段

    /**
     * Copies all seven fields. They are only strings and ints, so the copy shares nothing mutable
     * with the source.
     */
    public TrainTimeInfo(TrainTimeInfo trainfo)
    {
        mTrainID = trainfo.getTrainID();
        mStation = trainfo.getStation();
        mDEPTime = trainfo.getDEPTime();
        mARRTime = trainfo.getARRTime();
        mStationOrder = trainfo.getStationOrder();
        mRoute = trainfo.getRoute();
        mOverNight = trainfo.getOverNight();
    }

    /**
     * Note the parameter order: ARRTime comes before DEPTime, while the fields and the parcel
     * order put departure first. Swapping the two arguments silently swaps the times.
     */
    public TrainTimeInfo(String trainID, String station, String ARRTime, String DEPTime, int stationOrder, String route, int overNight)
    {
        mTrainID = trainID;
        mStation = station;
        mDEPTime = DEPTime;
        mARRTime = ARRTime;
        mStationOrder = stationOrder;
        mRoute = route;
        mOverNight = overNight;
    }

    /**
     * These are the values a parser leaves in place when it finds nothing: empty strings and zero
     * ints.
     */
    public TrainTimeInfo() {
        mTrainID = "";           //  車次編號
        mStation = "";           //  車站
        mDEPTime = "";           //  出發時間
        mARRTime = "";           //  抵達時間
        mStationOrder = 0;      //  車站順序
        mRoute = "";             //  行駛路線
        mOverNight = 0;         //  跨路段
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor exactly: TrainID, Station, DEPTime,
        // ARRTime, StationOrder, Route, OverNight.
        dest.writeString(mTrainID);
        dest.writeString(mStation);
        dest.writeString(mDEPTime);
        dest.writeString(mARRTime);
        dest.writeInt(mStationOrder);
        dest.writeString(mRoute);
        dest.writeInt(mOverNight);
    }

    protected TrainTimeInfo(Parcel in) {
        mTrainID = in.readString();
        mStation = in.readString();
        mDEPTime = in.readString();
        mARRTime = in.readString();
        mStationOrder = in.readInt();
        mRoute = in.readString();
        mOverNight = in.readInt();
    }

    /**
     * Lets Android rebuild single items and arrays of items from a Parcel.
     */
    public static final Creator<TrainTimeInfo> CREATOR = new Creator<TrainTimeInfo>() {
        @Override
        public TrainTimeInfo createFromParcel(Parcel in) {
            return new TrainTimeInfo(in);
        }

        @Override
        public TrainTimeInfo[] newArray(int size) {
            return new TrainTimeInfo[size];
        }
    };

    public String getTrainID() {
        return mTrainID;
    }

    public void setTrainID(String trainID) {
        mTrainID = trainID;
    }

    public String getStation() {
        return mStation;
    }

    public void setStation(String station) {
        mStation = station;
    }

    public String getDEPTime() {
        return mDEPTime;
    }

    public void setDEPTime(String dEPTime) {
        mDEPTime = dEPTime;
    }

    public String getARRTime() {
        return mARRTime;
    }

    public void setARRTime(String aRRTime) {
        mARRTime = aRRTime;
    }

    public int getStationOrder() {
        return mStationOrder;
    }

    public void setStationOrder(int stationOrder) {
        this.mStationOrder = stationOrder;
    }

    public String getRoute() {
        return mRoute;
    }

    public void setRoute(String route) {
        mRoute = route;
    }

    public int getOverNight() {
        return mOverNight;
    }

    public void setOverNight(int overNight) {
        mOverNight = overNight;
    }

    public static TrainTimeInfo parseDataFromJsonNode(JsonNode dataNode)
    {
        TrainTimeInfo data = new TrainTimeInfo();

        try {
            // Each field is set only when it is present with the expected JSON type. For example,
            // a StationOrder of "3" as text, or of 3.5, stays 0, and a JSON null Station keeps the
            // empty string.
            if (dataNode.has("TrainID") && dataNode.get("TrainID").isTextual()) {
                data.setTrainID(dataNode.get("TrainID").asText());
            }
            if (dataNode.has("Station") && dataNode.get("Station").isTextual()) {
                data.setStation(dataNode.get("Station").asText());
            }
            if (dataNode.has("DEPTime") && dataNode.get("DEPTime").isTextual()) {
                data.setDEPTime(dataNode.get("DEPTime").asText());
            }
            if (dataNode.has("ARRTime") && dataNode.get("ARRTime").isTextual()) {
                data.setARRTime(dataNode.get("ARRTime").asText());
            }
            if (dataNode.has("StationOrder") && dataNode.get("StationOrder").isInt()) {
                data.setStationOrder(dataNode.get("StationOrder").asInt(0));
            }
            if (dataNode.has("Route") && dataNode.get("Route").isTextual()) {
                data.setRoute(dataNode.get("Route").asText());
            }
            if (dataNode.has("OverNight") && dataNode.get("OverNight").isInt()) {
                data.setOverNight(dataNode.get("OverNight").asInt(0));
            }
        } catch (Exception e) {
            // Exceptions are only printed. Fields set before the failure are kept and the object
            // is still returned.
            e.printStackTrace();
        }


        return data;
    }

    public static ArrayList<TrainTimeInfo> parseDataFromJsonArrayNodes(JsonNode dataArrayNode)
    {
        ArrayList<TrainTimeInfo> array = new ArrayList<TrainTimeInfo>();
        try {
            // A node that is not an array gives an empty list. Because the single-node parser
            // catches its own exceptions, each element normally becomes one entry.
            if (dataArrayNode.isArray()) {
                Iterator<JsonNode> ite = dataArrayNode.elements();
                while (ite.hasNext()) {
                    try {
                        JsonNode jsonNode = ite.next();
                        TrainTimeInfo data = parseDataFromJsonNode(jsonNode);
                        array.add(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return array;
    }

    public static TrainTimeInfo parseDataFromJsonReader(JsonReader reader) throws IOException
    {
        TrainTimeInfo data = new TrainTimeInfo();

        // Accepts the keys in any order and skips unknown ones with skipValue, which also consumes
        // nested objects or arrays. The reader must sit at the start of an object and is left just
        // after its end. A value of the wrong kind throws out to the caller.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("ARRTime")) {
                data.setARRTime(reader.nextString());
            } else if (name.equals("DEPTime")) {
                data.setDEPTime(reader.nextString());
            } else if (name.equals("OverNight")) {
                data.setOverNight(reader.nextInt());
            } else if (name.equals("Route")) {
                data.setRoute(reader.nextString());
            } else if (name.equals("Station")) {
                data.setStation(reader.nextString());
            } else if (name.equals("StationOrder")) {
                data.setStationOrder(reader.nextInt());
            } else if (name.equals("TrainID")) {
                data.setTrainID(reader.nextString());
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();

        return data;
    }

    public static ArrayList<TrainTimeInfo> parseDataFromJsonReaderArray(JsonReader reader) throws IOException
    {
        ArrayList<TrainTimeInfo> tmpDataList = new ArrayList<TrainTimeInfo>();

        // Consumes a whole array of timetable objects; an empty array gives an empty list.
        reader.beginArray();
        while (reader.hasNext()) {
            TrainTimeInfo tmpData = TrainTimeInfo.parseDataFromJsonReader(reader);
            tmpDataList.add(tmpData);
        }
        reader.endArray();

        return tmpDataList;
    }

    /**
     * Neither written to nor read from the Parcel, so its contents do not survive parceling.
     */
    ArrayList<TrainTimeInfo> items;

}
