/*
 * Holds one Station string and carries it between JSON and Android parcels. The JsonNode parsers
 * never throw: a non-textual Station leaves the "" default, and exceptions are printed and
 * swallowed. The JsonReader parsers throw on malformed input and depend on the reader being
 * positioned at an object or an array. The array parsers build the list by calling the
 * single-object parser of the same path once per element.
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

public class RemovedStationData implements Parcelable {
    @SerializedName("Station")
    private String mStation;

    /**
     * Copies the Station through the getter, so a null argument throws NullPointerException.
     */
    public RemovedStationData(RemovedStationData trainfo)
    {
        mStation = trainfo.getStation();
    }

    public RemovedStationData(String Station)
    {
        mStation = Station;
    }

    /**
     * Starting at "" means getStation returns an empty string, not null, for objects built from
     * JSON without a Station key.
     */
    public RemovedStationData()
    {
        mStation = "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mStation);
    }

    /**
     * createFromParcel rebuilds through the protected Parcel constructor, which reads the one
     * string that writeToParcel wrote.
     */
    public static final Creator<RemovedStationData> CREATOR = new Creator<RemovedStationData>() {
        @Override
        public RemovedStationData createFromParcel(Parcel in) {
            return new RemovedStationData(in);
        }

        @Override
        public RemovedStationData[] newArray(int size) {
            return new RemovedStationData[size];
        }
    };

    protected RemovedStationData(Parcel in) {
        mStation = in.readString();
    }


    public String getStation() {
        return mStation;
    }

    public void setStation(String Station) {
        mStation = Station;
    }

    public static RemovedStationData parseDataFromJsonNode(JsonNode dataNode)
    {
        RemovedStationData data = new RemovedStationData();
        try
        {
            // A Station holding a number or null is ignored, e.g. {"Station": 1000} leaves "".
            if (dataNode.has("Station")  && dataNode.get("Station").isTextual())
                data.setStation(dataNode.get("Station").asText());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return data;
    }

    public static ArrayList<RemovedStationData> parseDataFromJsonArrayNodes(JsonNode dataArrayNode)
    {
        ArrayList<RemovedStationData> array = new ArrayList<>();
        try
        {
            // A non-array node produces an empty list.
            if (dataArrayNode.isArray())
            {
                Iterator<JsonNode> ite = dataArrayNode.elements();
                while (ite.hasNext())
                {
                    // Each element gets its own try, so a failure on the second of three elements
                    // still yields the other two.
                    try
                    {
                        JsonNode jsonNode = ite.next();
                        RemovedStationData data = parseDataFromJsonNode(jsonNode);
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

    public static RemovedStationData parseDataFromJsonReader(JsonReader reader)
            throws IOException {
        RemovedStationData data = new RemovedStationData();

        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // Unrecognised keys are consumed with skipValue; nextString throws when Station holds
            // an object, array or null.
            if (name.equals("Station")) {
                data.setStation(reader.nextString());
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();

        return data;
    }

    public static ArrayList<RemovedStationData> parseDataFromJsonReaderArray(JsonReader reader)
            throws IOException {
        ArrayList<RemovedStationData> tmpDataList = new ArrayList<RemovedStationData>();

        // The reader must be at an array of objects; every loop pass reads one full object, and
        // one bad entry throws out of the whole call.
        reader.beginArray();
        while (reader.hasNext()) {
            RemovedStationData tmpData = RemovedStationData.parseDataFromJsonReader(reader);
            tmpDataList.add(tmpData);
        }
        reader.endArray();

        return tmpDataList;
    }
}
