/*
 * Holds one CarClass string and carries it between JSON input and Android parcels. It has two
 * parse paths. The Jackson tree path catches and prints every parse failure, so callers always get
 * an object or a list back. The Gson streaming path lets malformed input throw to the caller. In
 * each path the array parser hands every element to that path's single-object parser, and
 * writeToParcel and the Parcel constructor must keep the same field order.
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

public class RemovedCarClassData implements Parcelable {
    @SerializedName("CarClass")
    private String mCarClass;

    /**
     * Copies through the getter, so passing a null source throws NullPointerException.
     */
    public RemovedCarClassData(RemovedCarClassData trainfo)
    {
        mCarClass = trainfo.getCarClass();
    }

    public RemovedCarClassData(String carClass)
    {
        mCarClass = carClass;
    }

    /**
     * Defaults to an empty string rather than null, so an object parsed from JSON that lacks
     * CarClass still returns "" from getCarClass.
     */
    public RemovedCarClassData()
    {
        mCarClass = "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCarClass);
    }

    /**
     * Android calls this to rebuild instances after unparceling; createFromParcel goes through the
     * protected Parcel constructor, which reads the single string that writeToParcel wrote.
     */
    public static final Creator<RemovedCarClassData> CREATOR = new Creator<RemovedCarClassData>() {
        @Override
        public RemovedCarClassData createFromParcel(Parcel in) {
            return new RemovedCarClassData(in);
        }

        @Override
        public RemovedCarClassData[] newArray(int size) {
            return new RemovedCarClassData[size];
        }
    };

    protected RemovedCarClassData(Parcel in) {
        mCarClass = in.readString();
    }

    public String getCarClass() {
        return mCarClass;
    }

    public void setCarClass(String carClass) {
        mCarClass = carClass;
    }

    public static RemovedCarClassData parseDataFromJsonNode(JsonNode dataNode)
    {
        RemovedCarClassData data = new RemovedCarClassData();
        try
        {
            // A missing or non-text CarClass keeps the default: {"CarClass": 5} or {} both give
            // "".
            if (dataNode.has("CarClass")  && dataNode.get("CarClass").isTextual())
                data.setCarClass(dataNode.get("CarClass").asText());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return data;
    }

    public static ArrayList<RemovedCarClassData> parseDataFromJsonArrayNodes(JsonNode dataArrayNode)
    {
        ArrayList<RemovedCarClassData> array = new ArrayList<>();
        try
        {
            // A node that is not an array, such as a plain object, yields an empty list instead of
            // an error.
            if (dataArrayNode.isArray())
            {
                Iterator<JsonNode> ite = dataArrayNode.elements();
                while (ite.hasNext())
                {
                    // The per-element catch lets the loop go on past one bad element instead of
                    // dropping the elements after it.
                    try
                    {
                        JsonNode jsonNode = ite.next();
                        RemovedCarClassData data = parseDataFromJsonNode(jsonNode);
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

    public static RemovedCarClassData parseDataFromJsonReader(JsonReader reader)
            throws IOException {
        RemovedCarClassData data = new RemovedCarClassData();

        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // Other keys are skipped with skipValue so the reader stays aligned on the next name;
            // a CarClass value that is neither a string nor a number makes nextString throw.
            if (name.equals("CarClass")) {
                data.setCarClass(reader.nextString());
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();

        return data;
    }

    public static ArrayList<RemovedCarClassData> parseDataFromJsonReaderArray(JsonReader reader)
            throws IOException {
        ArrayList<RemovedCarClassData> tmpDataList = new ArrayList<RemovedCarClassData>();

        // The reader must sit at the start of an array of objects; each parseDataFromJsonReader
        // call consumes exactly one object, leaving the reader at the next element or at the
        // closing bracket.
        reader.beginArray();
        while (reader.hasNext()) {
            RemovedCarClassData tmpData = RemovedCarClassData.parseDataFromJsonReader(reader);
            tmpDataList.add(tmpData);
        }
        reader.endArray();

        return tmpDataList;
    }
}
