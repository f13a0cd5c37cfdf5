/*
 * Holds one Area string for transfer between JSON and Android parcels. Jackson JsonNode input is
 * parsed leniently: missing or non-text fields keep defaults, and exceptions are printed and
 * swallowed. Gson JsonReader input is parsed strictly, and errors propagate. The list parsers feed
 * each array element to the matching single-object parser, and parceling writes and reads the one
 * field in the same order.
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

public class RemovedStationAreaData implements Parcelable {
    @SerializedName("Area")
    private String mArea;

    /**
     * Reads the source through getArea, so a null argument throws NullPointerException.
     */
    public RemovedStationAreaData(RemovedStationAreaData trainfo)
    {
        mArea = trainfo.getArea();
    }

    public RemovedStationAreaData(String Area)
    {
        mArea = Area;
    }

    /**
     * Area starts as "" so callers see an empty string, not null, when the JSON omits it.
     */
    public RemovedStationAreaData()
    {
        mArea = "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mArea);
    }

    /**
     * Unparceling passes through createFromParcel into the protected Parcel constructor; newArray
     * only allocates the typed array Android asks for.
     */
    public static final Creator<RemovedStationAreaData> CREATOR = new Creator<RemovedStationAreaData>() {
        @Override
        public RemovedStationAreaData createFromParcel(Parcel in) {
            return new RemovedStationAreaData(in);
        }

        @Override
        public RemovedStationAreaData[] newArray(int size) {
            return new RemovedStationAreaData[size];
        }
    };

    protected RemovedStationAreaData(Parcel in) {
        mArea = in.readString();
    }

    public String getArea() {
        return mArea;
    }

    public void setArea(String Area) {
        mArea = Area;
    }

    public static RemovedStationAreaData parseDataFromJsonNode(JsonNode dataNode)
    {
        RemovedStationAreaData data = new RemovedStationAreaData();
        try
        {
            // Only a textual Area is taken; a number, boolean or null value leaves "" in place,
            // e.g. {"Area": null} gives "".
            if (dataNode.has("Area")  && dataNode.get("Area").isTextual())
                data.setArea(dataNode.get("Area").asText());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return data;
    }

    public static ArrayList<RemovedStationAreaData> parseDataFromJsonArrayNodes(JsonNode dataArrayNode)
    {
        ArrayList<RemovedStationAreaData> array = new ArrayList<>();
        try
        {
            // Non-array input returns an empty list, so callers cannot tell it apart from an empty
            // array.
            if (dataArrayNode.isArray())
            {
                Iterator<JsonNode> ite = dataArrayNode.elements();
                while (ite.hasNext())
                {
                    // Catching per element keeps one failing element from stopping the rest of the
                    // list.
                    try
                    {
                        JsonNode jsonNode = ite.next();
                        RemovedStationAreaData data = parseDataFromJsonNode(jsonNode);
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

    public static RemovedStationAreaData parseDataFromJsonReader(JsonReader reader)
            throws IOException {
        RemovedStationAreaData data = new RemovedStationAreaData();

        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // Keys other than Area are skipped whole, nested objects included, so the loop stays
            // on name boundaries.
            if (name.equals("Area")) {
                data.setArea(reader.nextString());
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();

        return data;
    }

    public static ArrayList<RemovedStationAreaData> parseDataFromJsonReaderArray(JsonReader reader)
            throws IOException {
        ArrayList<RemovedStationAreaData> tmpDataList = new ArrayList<RemovedStationAreaData>();

        // Each loop pass consumes one full object through parseDataFromJsonReader; an element that
        // is not an object throws and stops the whole list.
        reader.beginArray();
        while (reader.hasNext()) {
            RemovedStationAreaData tmpData = RemovedStationAreaData.parseDataFromJsonReader(reader);
            tmpDataList.add(tmpData);
        }
        reader.endArray();

        return tmpDataList;
    }
}
