/*
 * Pairs an Area string with a Station string and moves the pair between JSON and Android parcels.
 * Tree parsing through Jackson fills each field only when it is textual and prints any exception
 * instead of throwing. Stream parsing through Gson matches keys by name in any order and throws on
 * bad input. List parsers in both paths build one object per array element using the single-object
 * parser of the same path. The parcel order is Area then Station and must match in both
 * writeToParcel and the Parcel constructor.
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

public class RemovedStationAreaMappingData implements Parcelable {
    @SerializedName("Area")
    private String mArea;
    @SerializedName("Station")
    private String mStation;

    /**
     * Copies both fields through getters; a null source throws NullPointerException.
     */
    public RemovedStationAreaMappingData(RemovedStationAreaMappingData trainfo)
    {
        mArea = trainfo.getArea();
        mStation = trainfo.getStation();
    }

    public RemovedStationAreaMappingData(String Area, String Station)
    {
        mArea = Area;
        mStation = Station;

    }

    /**
     * Both fields default to "" so a partial JSON object gives empty strings for whatever it
     * lacks.
     */
    public RemovedStationAreaMappingData()
    {
        mArea = "";
        mStation = "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Area is written before Station; the Parcel constructor reads in the same order, and
        // swapping either side would swap the two values.
        dest.writeString(mArea);
        dest.writeString(mStation);
    }

    public static final Creator<RemovedStationAreaMappingData> CREATOR = new Creator<RemovedStationAreaMappingData>() {
        @Override
        public RemovedStationAreaMappingData createFromParcel(Parcel in) {
            return new RemovedStationAreaMappingData(in);
        }

        @Override
        public RemovedStationAreaMappingData[] newArray(int size) {
            return new RemovedStationAreaMappingData[size];
        }
    };

    protected RemovedStationAreaMappingData(Parcel in) {
        mArea = in.readString();
        mStation = in.readString();
    }

    public String getArea() {
        return mArea;
    }

    public void setArea(String Area) {
        mArea = Area;
    }

    public String getStation() {
        return mStation;
    }

    public void setStation(String Station) {
        mStation = Station;
    }

    public static RemovedStationAreaMappingData parseDataFromJsonNode(JsonNode dataNode)
    {
        RemovedStationAreaMappingData data = new RemovedStationAreaMappingData();
        try
        {
            // Each field is checked on its own, so {"Area": "N", "Station": 3} sets Area to "N"
            // and leaves Station as "".
            if (dataNode.has("Area")  && dataNode.get("Area").isTextual())
                data.setArea(dataNode.get("Area").asText());
            if (dataNode.has("Station")  && dataNode.get("Station").isTextual())
                data.setStation(dataNode.get("Station").asText());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return data;
    }

    public static ArrayList<RemovedStationAreaMappingData> parseDataFromJsonArrayNodes(JsonNode dataArrayNode)
    {
        ArrayList<RemovedStationAreaMappingData> array = new ArrayList<>();
        try
        {
            // Input that is not an array gives an empty list.
            if (dataArrayNode.isArray())
            {
                Iterator<JsonNode> ite = dataArrayNode.elements();
                while (ite.hasNext())
                {
                    // One failing element is printed and skipped; the other elements still reach
                    // the list.
                    try
                    {
                        JsonNode jsonNode = ite.next();
                        RemovedStationAreaMappingData data = parseDataFromJsonNode(jsonNode);
                        array.add(data);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return array;
    }

    public static RemovedStationAreaMappingData parseDataFromJsonReader(JsonReader reader)
            throws IOException {
        RemovedStationAreaMappingData data = new RemovedStationAreaMappingData();

        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // Keys may come in any order; a repeated key overwrites the earlier value, and unknown
            // keys are skipped.
            if (name.equals("Area")) {
                data.setArea(reader.nextString());
            } else if (name.equals("Station")) {
                data.setStation(reader.nextString());
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();

        return data;
    }

    public static ArrayList<RemovedStationAreaMappingData> parseDataFromJsonReaderArray(JsonReader reader)
            throws IOException {
        ArrayList<RemovedStationAreaMappingData> tmpDataList = new ArrayList<RemovedStationAreaMappingData>();

        // Reads objects until the array ends; one malformed object throws and aborts the list,
        // unlike the JsonNode path.
        reader.beginArray();
        while (reader.hasNext()) {
            RemovedStationAreaMappingData tmpData = RemovedStationAreaMappingData.parseDataFromJsonReader(reader);
            tmpDataList.add(tmpData);
        }
        reader.endArray();

        return tmpDataList;
    }
}
