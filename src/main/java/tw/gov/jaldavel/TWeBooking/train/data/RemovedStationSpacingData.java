/*
 * Pairs a FromStation and a ToStation string, moving them between JSON and Android parcels.
 * Jackson JsonNode input is parsed leniently: each field is set only when it is text, and any
 * exception is printed while the partly filled object is still returned. Gson JsonReader input is
 * read key by key and lets errors propagate. Both list parsers call the single-object parser of
 * their own path for every array element. The parcel order is FromStation then ToStation, and it
 * must stay the same on the write and read sides.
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

public class RemovedStationSpacingData implements Parcelable {
    @SerializedName("FromStation")
    private String mFromStation;
    @SerializedName("ToStation")
    private String mToStation;

    /**
     * Copies both ends through the getters; a null source throws NullPointerException.
     */
    public RemovedStationSpacingData(RemovedStationSpacingData trainfo)
    {
        mFromStation = trainfo.getFromStation();
        mToStation = trainfo.getToStation();
    }

    public RemovedStationSpacingData(String FromStation, String ToStation)
    {
        mFromStation = FromStation;
        mToStation = ToStation;
    }

    /**
     * Both ends default to "" so a JSON object missing either key still gives non-null strings.
     */
    public RemovedStationSpacingData()
    {
        mFromStation = "";
        mToStation = "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // FromStation goes first; reversing the order here or in the Parcel constructor would swap
        // the two stations after unparceling.
        dest.writeString(mFromStation);
        dest.writeString(mToStation);
    }

    public static final Creator<RemovedStationSpacingData> CREATOR = new Creator<RemovedStationSpacingData>() {
        @Override
        public RemovedStationSpacingData createFromParcel(Parcel in) {
            return new RemovedStationSpacingData(in);
        }

        @Override
        public RemovedStationSpacingData[] newArray(int size) {
            return new RemovedStationSpacingData[size];
        }
    };

    protected RemovedStationSpacingData(Parcel in) {
        mFromStation = in.readString();
        mToStation = in.readString();
    }


    public String getFromStation() {
        return mFromStation;
    }

    public void setFromStation(String FromStation) {
        mFromStation = FromStation;
    }

    public String getToStation() {
        return mToStation;
    }

    public void setToStation(String ToStation) {
        mToStation = ToStation;
    }

    public static RemovedStationSpacingData parseDataFromJsonNode(JsonNode dataNode)
    {
        RemovedStationSpacingData data = new RemovedStationSpacingData();
        try
        {
            // Fields are checked on their own, so {"FromStation": "A"} gives FromStation "A" and
            // ToStation "".
            if (dataNode.has("FromStation") && dataNode.get("FromStation").isTextual())
                data.setFromStation(dataNode.get("FromStation").asText());
            if (dataNode.has("ToStation") && dataNode.get("ToStation").isTextual())
                data.setToStation(dataNode.get("ToStation").asText());

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return data;
    }

    public static ArrayList<RemovedStationSpacingData> parseDataFromJsonArrayNodes(JsonNode dataArrayNode)
    {
        ArrayList<RemovedStationSpacingData> array = new ArrayList<>();
        try
        {
            // Input that is not an array returns an empty list.
            if (dataArrayNode.isArray())
            {
                Iterator<JsonNode> ite = dataArrayNode.elements();
                while (ite.hasNext())
                {
                    // The inner catch prints a failing element and keeps the loop going over the
                    // rest.
                    try
                    {
                        JsonNode jsonNode = ite.next();
                        RemovedStationSpacingData data = parseDataFromJsonNode(jsonNode);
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

    public static RemovedStationSpacingData parseDataFromJsonReader(JsonReader reader)
            throws IOException {
        RemovedStationSpacingData data = new RemovedStationSpacingData();

        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // Keys are matched in any order and other keys are skipped; a repeated key overwrites
            // the earlier value.
            if (name.equals("FromStation")) {
                data.setFromStation(reader.nextString());
            } else if (name.equals("ToStation")) {
                data.setToStation(reader.nextString());
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();

        return data;
    }

    public static ArrayList<RemovedStationSpacingData> parseDataFromJsonReaderArray(JsonReader reader)
            throws IOException {
        ArrayList<RemovedStationSpacingData> tmpDataList = new ArrayList<RemovedStationSpacingData>();

        // Parses one object per loop pass until the array closes; any malformed object throws and
        // the partly built list is lost.
        reader.beginArray();
        while (reader.hasNext()) {
            RemovedStationSpacingData tmpData = RemovedStationSpacingData.parseDataFromJsonReader(reader);
            tmpDataList.add(tmpData);
        }
        reader.endArray();

        return tmpDataList;
    }
}
