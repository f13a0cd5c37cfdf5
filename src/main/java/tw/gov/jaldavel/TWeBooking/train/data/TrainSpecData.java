/*
 * Pairs a train ID with an integer spec ID and reads them from JSON in two ways. The Jackson tree
 * parser skips missing or mistyped fields and keeps the defaults. The Gson stream parser advances
 * the caller's reader and lets errors reach the caller. The array helpers call the single-object
 * parsers once per element, and the class is Parcelable so instances can move between Android
 * components.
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

public class TrainSpecData implements Parcelable {

    @SerializedName("TrainID")
    private String      mTrainID;   // 車次編號

    @SerializedName("SpecID")
    private int         mSpecID;    // 車廂等級

    /**
     * These defaults remain whenever a parser does not find a field: an empty ID and spec 0.
     */
    public TrainSpecData() {
        mTrainID = "";
        mSpecID = 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTrainID);
        dest.writeInt(mSpecID);
    }

    /**
     * Reads in the same order writeToParcel writes: the string, then the int.
     */
    protected TrainSpecData(Parcel in) {
        mTrainID = in.readString();
        mSpecID = in.readInt();
    }

    public static final Creator<TrainSpecData> CREATOR = new Creator<TrainSpecData>() {
        @Override
        public TrainSpecData createFromParcel(Parcel in) {
            return new TrainSpecData(in);
        }

        @Override
        public TrainSpecData[] newArray(int size) {
            return new TrainSpecData[size];
        }
    };

    public String getTrainID() {
        return mTrainID;
    }

    public void setTrainID(String TrainID) {
        this.mTrainID = TrainID;
    }

    public int getSpecID() {
        return mSpecID;
    }

    public void setSpecID(int SpecID) {
        this.mSpecID = SpecID;
    }

    public static TrainSpecData parseDataFromJsonNode(JsonNode dataNode)
    {
        TrainSpecData data = new TrainSpecData();

        try {
            // A field is set only when it is present with the right JSON type. For example,
            // {"SpecID":"3"} leaves SpecID at 0 because the value is text, not an int.
            if (dataNode.has("TrainID") && dataNode.get("TrainID").isTextual()) {
                data.setTrainID(dataNode.get("TrainID").asText());
            }
            if (dataNode.has("SpecID") && dataNode.get("SpecID").isInt()) {
                data.setSpecID(dataNode.get("SpecID").asInt());
            }
        } catch (Exception e) {
            // Any exception is only printed, and the partly filled object is still returned.
            e.printStackTrace();
        }


        return data;
    }

    public static ArrayList<TrainSpecData> parseDataFromJsonArrayNodes(JsonNode dataArrayNode)
    {
        ArrayList<TrainSpecData> array = new ArrayList<TrainSpecData>();
        try {
            // A node that is not an array yields an empty list, not null. Each element is parsed
            // inside its own try, so one failure does not drop the remaining elements.
            if (dataArrayNode.isArray()) {
                Iterator<JsonNode> ite = dataArrayNode.elements();
                while (ite.hasNext()) {
                    try {
                        JsonNode jsonNode = ite.next();
                        TrainSpecData data = parseDataFromJsonNode(jsonNode);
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

    public static TrainSpecData parseDataFromJsonReader(JsonReader reader) throws IOException
    {
        TrainSpecData data = new TrainSpecData();

        // Expects the reader at the start of an object and leaves it just past that object's end,
        // which lets the array parser call this in a loop. Unknown names are skipped. Values are
        // read without a type check, so a value the reader cannot convert throws out to the
        // caller.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("TrainID")) {
                data.setTrainID(reader.nextString());
            } else if (name.equals("SpecID")) {
                data.setSpecID(reader.nextInt());
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();

        return data;
    }

    public static ArrayList<TrainSpecData> parseDataFromJsonReaderArray(JsonReader reader) throws IOException
    {
        ArrayList<TrainSpecData> tmpDataList = new ArrayList<TrainSpecData>();

        // Expects the reader at the start of an array; an empty array gives an empty list.
        reader.beginArray();
        while (reader.hasNext()) {
            TrainSpecData tmpData = TrainSpecData.parseDataFromJsonReader(reader);
            tmpDataList.add(tmpData);
        }
        reader.endArray();

        return tmpDataList;
    }

}
