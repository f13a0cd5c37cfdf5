/*
 * Holds one train entry's fields (identifiers, stations and times as strings, several integer
 * values and a list of integer codes) and moves it between four forms: an Android Parcel, a
 * Jackson JsonNode tree, Gson's streaming JsonReader, and Gson reflection over a JsonArray. The
 * hand-written parsers start from the no-arg constructor, so a key that is absent leaves an empty
 * string, zero or an empty list. The JsonNode and JsonArray parsers catch and print exceptions and
 * return what they have built so far, while the JsonReader parsers let exceptions reach the
 * caller. writeToParcel and the Parcel constructor must handle the fields in the same order.
 */
package tw.gov.jaldavel.TWeBooking.train.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvebex.lib.handler.StringHandler;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TrainData implements Parcelable {

    /**
     * Rebuilds instances through the protected Parcel constructor, which reads fields in the order
     * writeToParcel wrote them; newArray only allocates, leaving every slot null.
     */
    public static final Parcelable.Creator<TrainData> CREATOR = new Parcelable.Creator<TrainData>() {
        @Override
        public TrainData createFromParcel(Parcel source) {
            return new TrainData(source);
        }

        @Override
        public TrainData[] newArray(int size) {
            return new TrainData[size];
        }
    };
    /**
     * These key strings are used in three places: Gson reads them through the annotations, and
     * parseDataFromJsonNode and parseDataFromJsonReader repeat them as literals, so renaming a key
     * means changing all three.
     */
    @SerializedName("TrainID")
    private String mTrainID;
    @SerializedName("Train")
    private String mTrain;
    @SerializedName("CarClass")
    private String mCarClass;
    @SerializedName("Route")
    private String mRoute;
    @SerializedName("StartStn")
    private String mStartStn;
    @SerializedName("StartTime")
    private String mStartTime;
    @SerializedName("EndStn")
    private String mEndStn;
    @SerializedName("EndTime")
    private String mEndTime;
    /**
     * Both hand-written parsers accept only an integer here; in the JsonNode path a value such as
     * "3" or 3.0 is skipped and the field stays 0.
     */
    @SerializedName("Line")
    private int mLine;
    @SerializedName("OverNightStn")
    private String mOverNightStn;
    @SerializedName("Cripple")
    private int mCripple;
    @SerializedName("Package")
    private int mPackage;
    @SerializedName("Dinning")
    private int mDinning;
    @SerializedName("Note")
    private String mNote;
    @SerializedName("Delay")
    private int mDelay;
    /**
     * The JsonReader path needs every element to be an integer, while the JsonNode path turns each
     * element into an int through asInt.
     */
    @SerializedName("SpecList")
    private ArrayList<Integer> mSpecList;

    /**
     * Copies field by field through the getters. The strings are immutable, so sharing them is
     * harmless, but mSpecList becomes the same ArrayList instance as the source's, so adding to
     * one copy's list shows up in the other.
     */
    public TrainData(TrainData trainfo) {
        this.mTrainID = trainfo.getTrainID();
        this.mTrain = trainfo.getTrain();
        this.mCarClass = trainfo.getCarClass();
        this.mRoute = trainfo.getRoute();
        this.mStartStn = trainfo.getStartStn();
        this.mStartTime = trainfo.getStartTime();
        this.mEndStn = trainfo.getEndStn();
        this.mEndTime = trainfo.getEndTime();
        this.mLine = trainfo.getLine();
        this.mOverNightStn = trainfo.getOverNightStn();
        this.mCripple = trainfo.getCripple();
        this.mPackage = trainfo.getPackage();
        this.mDinning = trainfo.getDinning();
        this.mNote = trainfo.getNote();
        this.mDelay = trainfo.getDelay();
        this.mSpecList = trainfo.getSpecList();
    }

    /**
     * Assigns each stored argument to the field of the matching role; specList is kept by
     * reference, not copied, so later changes by the caller show up here.
     */
    public TrainData(String trainID,
                     String train,
                     String carClass,
                     String route,
                     String startStn,
                     String startTime,
                     String endStn,
                     String endTime,
                     int line,
                     String overNightStn,
                     int cripple,
                     int packaged,
                     int dinning,
                     String note,
                     String depTime,
                     String arrTime,
                     int fee,
                     boolean bookable,
                     int delay,
                     ArrayList<Integer> specList) {
        this.mTrainID = trainID;
        this.mTrain = train;
        this.mCarClass = carClass;
        this.mRoute = route;
        this.mStartStn = startStn;
        this.mStartTime = startTime;
        this.mEndStn = endStn;
        this.mEndTime = endTime;
        this.mLine = line;
        this.mOverNightStn = overNightStn;
        this.mCripple = cripple;
        this.mPackage = packaged;
        this.mDinning = dinning;
        this.mNote = note;
        this.mDelay = delay;
        this.mSpecList = specList;
    }

    /**
     * These defaults are the baseline for parseDataFromJsonNode and parseDataFromJsonReader: any
     * key those parsers skip keeps an empty string, 0, or an empty list, rather than null.
     */
    public TrainData() {
        super();
        this.mTrainID = "";
        this.mTrain = "";
        this.mCarClass = "";
        this.mRoute = "";
        this.mStartStn = "";
        this.mStartTime = "";
        this.mEndStn = "";
        this.mEndTime = "";
        this.mLine = 0;
        this.mOverNightStn = "";
        this.mCripple = 0;
        this.mPackage = 0;
        this.mDinning = 0;
        this.mNote = "";
        this.mDelay = 0;
        this.mSpecList = new ArrayList<Integer>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mTrainID);
        dest.writeString(this.mTrain);
        dest.writeString(this.mCarClass);
        dest.writeString(this.mRoute);
        dest.writeString(this.mStartStn);
        dest.writeString(this.mStartTime);
        dest.writeString(this.mEndStn);
        dest.writeString(this.mEndTime);
        dest.writeInt(this.mLine);
        dest.writeString(this.mOverNightStn);
        dest.writeInt(this.mCripple);
        dest.writeInt(this.mPackage);
        dest.writeInt(this.mDinning);
        dest.writeString(this.mNote);
        dest.writeInt(this.mDelay);
        dest.writeList(this.mSpecList);
    }

    /**
     * Reads in exactly the order writeToParcel wrote, strings and ints interleaved; for example,
     * swapping the reads of mLine and mOverNightStn would misread the stream from that point on.
     */
    protected TrainData(Parcel in) {
        this.mTrainID = in.readString();
        this.mTrain = in.readString();
        this.mCarClass = in.readString();
        this.mRoute = in.readString();
        this.mStartStn = in.readString();
        this.mStartTime = in.readString();
        this.mEndStn = in.readString();
        this.mEndTime = in.readString();
        this.mLine = in.readInt();
        this.mOverNightStn = in.readString();
        this.mCripple = in.readInt();
        this.mPackage = in.readInt();
        this.mDinning = in.readInt();
        this.mNote = in.readString();
        this.mDelay = in.readInt();
        // readList appends into a list it is given, so the list must exist first; the Integer
        // class loader is enough to restore boxed integers.
        this.mSpecList = new ArrayList<Integer>();
        in.readList(this.mSpecList, Integer.class.getClassLoader());
    }

    public String getTrainID() {
        return mTrainID;
    }

    public void setTrainID(String trainID) {
        this.mTrainID = trainID;
    }

    public String getTrain() {
        return mTrain;
    }

    public void setTrain(String train) {
        this.mTrain = train;
    }

    public String getCarClass() {
        return mCarClass;
    }

    public void setCarClass(String carClass) {
        this.mCarClass = carClass;
    }

    public String getRoute() {
        return mRoute;
    }

    public void setRoute(String route) {
        this.mRoute = route;
    }

    public String getStartStn() {
        return mStartStn;
    }

    public void setStartStn(String startStn) {
        this.mStartStn = startStn;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public void setStartTime(String startTime) {
        this.mStartTime = startTime;
    }

    public String getEndStn() {
        return mEndStn;
    }

    public void setEndStn(String endStn) {
        this.mEndStn = endStn;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public void setEndTime(String endTime) {
        this.mEndTime = endTime;
    }

    public int getLine() {
        return mLine;
    }

    public void setLine(int line) {
        this.mLine = line;
    }

    public String getOverNightStn() {
        return mOverNightStn;
    }

    public void setOverNightStn(String overNightStn) {
        this.mOverNightStn = overNightStn;
    }

    public int getCripple() {
        return mCripple;
    }

    public void setCripple(int cripple) {
        this.mCripple = cripple;
    }

    public int getPackage() {
        return mPackage;
    }

    public void setPackage(int packaged) {
        this.mPackage = packaged;
    }

    public int getDinning() {
        return mDinning;
    }

    public void setDinning(int dinning) {
        this.mDinning = dinning;
    }

    public String getNote() {
        return mNote;
    }

    public void setNote(String note) {
        this.mNote = note;
    }

    public int getDelay() {
        return mDelay;
    }

    public void setDelay(int delay) {
        this.mDelay = delay;
    }

    /**
     * Returns the live list, not a copy, so callers that change it also change this object.
     */
    public ArrayList<Integer> getSpecList() {
        return mSpecList;
    }

    public void setSpecList(ArrayList<Integer> specList) {
        this.mSpecList = specList;
    }

    /**
     * Starts from the defaults and overwrites a field only when the key exists and its node has
     * the expected type: textual for strings, int for integers, array for SpecList. Mismatched or
     * absent keys keep the default and raise no error. If dataNode itself is null, the first has
     * call throws, the outer catch prints the trace, and the all-default object is still returned.
     */
    public static TrainData parseDataFromJsonNode(JsonNode dataNode) {
        TrainData data = new TrainData();

        try {
            if (dataNode.has("TrainID") && dataNode.get("TrainID").isTextual()) {
                data.setTrainID(dataNode.get("TrainID").asText());
            }

            if (dataNode.has("Train") && dataNode.get("Train").isTextual()) {
                data.setTrain(dataNode.get("Train").asText());
            }

            if (dataNode.has("CarClass") && dataNode.get("CarClass").isTextual()) {
                data.setCarClass(dataNode.get("CarClass").asText());
            }

            if (dataNode.has("Route") && dataNode.get("Route").isTextual()) {
                data.setRoute(dataNode.get("Route").asText());
            }

            if (dataNode.has("StartStn") && dataNode.get("StartStn").isTextual()) {
                data.setStartStn(dataNode.get("StartStn").asText());
            }

            if (dataNode.has("StartTime") && dataNode.get("StartTime").isTextual()) {
                data.setStartTime(dataNode.get("StartTime").asText());
            }

            if (dataNode.has("EndStn") && dataNode.get("EndStn").isTextual()) {
                data.setEndStn(dataNode.get("EndStn").asText());
            }

            if (dataNode.has("EndTime") && dataNode.get("EndTime").isTextual()) {
                data.setEndTime(dataNode.get("EndTime").asText());
            }

            // isInt is true only for nodes that hold an int, so "Line": 5 sets 5, while "Line":
            // "5", 5.0 or a number outside the int range is ignored and 0 remains.
            if (dataNode.has("Line") && dataNode.get("Line").isInt()) {
                data.setLine(dataNode.get("Line").asInt(0));
            }

            if (dataNode.has("OverNightStn") && dataNode.get("OverNightStn").isTextual()) {
                data.setOverNightStn(dataNode.get("OverNightStn").asText());
            }

            if (dataNode.has("Cripple") && dataNode.get("Cripple").isInt()) {
                data.setCripple(dataNode.get("Cripple").asInt(0));
            }

            if (dataNode.has("Package") && dataNode.get("Package").isInt()) {
                data.setPackage(dataNode.get("Package").asInt(0));
            }

            if (dataNode.has("Dinning") && dataNode.get("Dinning").isInt()) {
                data.setDinning(dataNode.get("Dinning").asInt(0));
            }

            if (dataNode.has("Note") && dataNode.get("Note").isTextual()) {
                data.setNote(dataNode.get("Note").asText());
            }

            if (dataNode.has("Delay") && dataNode.get("Delay").isInt()) {
                data.setDelay(dataNode.get("Delay").asInt(0));
            }

            // SpecList replaces the default empty list only when the node is an array; any other
            // type keeps the empty list from the constructor.
            if (dataNode.has("SpecList") && dataNode.get("SpecList").isArray()) {
                ArrayList<Integer> specList = new ArrayList<Integer>();
                Iterator<JsonNode> ite = dataNode.get("SpecList").elements();

                while (ite.hasNext()) {
                    try {
                        JsonNode jsonNode = ite.next();
                        // Jackson's asInt falls back to 0 when an element cannot be converted, so
                        // [1, "x", 3] becomes [1, 0, 3] rather than dropping the entry.
                        specList.add(jsonNode.asInt());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                data.setSpecList(specList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Returns an empty list when the node is not an array or is null; otherwise it parses each
     * element in order, so the list keeps the array's order and length. An element that is not an
     * object produces an all-default entry rather than being left out.
     */
    public static ArrayList<TrainData> parseDataFromJsonArrayNodes(JsonNode dataArrayNode) {
        ArrayList<TrainData> array = new ArrayList<TrainData>();

        try {
            if (dataArrayNode.isArray()) {
                Iterator<JsonNode> ite = dataArrayNode.elements();

                while (ite.hasNext()) {
                    try {
                        JsonNode jsonNode = ite.next();
                        TrainData data = parseDataFromJsonNode(jsonNode);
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

    /**
     * The reader must be positioned at the start of an object; the method consumes through the
     * matching endObject, so the caller's reader then points at the next token. Nothing is caught,
     * so a value of the wrong type or a malformed stream throws out of here and the partial object
     * is lost.
     */
    public static TrainData parseDataFromJsonReader(JsonReader reader) throws IOException {
        TrainData data = new TrainData();
        reader.beginObject();

        while (reader.hasNext()) {
            String name = reader.nextName();

            // Each key overwrites its field when met, so if a key appears twice the later value
            // wins.
            if (name.equals("TrainID")) {
                data.setTrainID(reader.nextString());
            } else if (name.equals("Train")) {
                data.setTrain(reader.nextString());
            } else if (name.equals("CarClass")) {
                data.setCarClass(reader.nextString());
            } else if (name.equals("Route")) {
                data.setRoute(reader.nextString());
            } else if (name.equals("StartStn")) {
                data.setStartStn(reader.nextString());
            } else if (name.equals("StartTime")) {
                data.setStartTime(reader.nextString());
            } else if (name.equals("EndStn")) {
                data.setEndStn(reader.nextString());
            } else if (name.equals("EndTime")) {
                data.setEndTime(reader.nextString());
            } else if (name.equals("Line")) {
                data.setLine(reader.nextInt());
            } else if (name.equals("OverNightStn")) {
                data.setOverNightStn(reader.nextString());
            } else if (name.equals("Cripple")) {
                data.setCripple(reader.nextInt());
            } else if (name.equals("Package")) {
                data.setPackage(reader.nextInt());
            } else if (name.equals("Dinning")) {
                data.setDinning(reader.nextInt());
            } else if (name.equals("Note")) {
                data.setNote(reader.nextString());
            } else if (name.equals("Delay")) {
                data.setDelay(reader.nextInt());
            } else if (name.equals("SpecList")) {
                // The nested begin/end pair consumes the whole SpecList array. If it were left
                // unbalanced, the next nextName would fail.
                ArrayList<Integer> specList = new ArrayList<Integer>();
                reader.beginArray();

                while (reader.hasNext()) {
                    specList.add(reader.nextInt());
                }

                reader.endArray();
                data.setSpecList(specList);
            } else {
                // Unknown keys are skipped with their full value, nested objects included, so
                // extra fields in the input do no harm.
                reader.skipValue();
            }
        }

        // Closing the object here keeps the reader in step for parseDataFromJsonReaderArray, which
        // calls this once per element.
        reader.endObject();
        return data;
    }

    public static ArrayList<TrainData> parseDataFromJsonArrayNodes(JsonArray jsonArray) {
        ArrayList<TrainData> array = new ArrayList<TrainData>();

        try {
            if (jsonArray.isJsonArray()) {
                array = StringHandler.getGson().fromJson(jsonArray, new TypeToken<List<TrainData>>() {}.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return array;
    }

    /**
     * The reader must be positioned at an array of objects; each element is handed to
     * parseDataFromJsonReader, which consumes exactly one object, so an empty array yields an
     * empty list. Any IOException or parse error propagates and discards the entries read so far.
     */
    public static ArrayList<TrainData> parseDataFromJsonReaderArray(JsonReader reader) throws IOException {
        ArrayList<TrainData> tmpDataList = new ArrayList<TrainData>();

        reader.beginArray();

        while (reader.hasNext()) {
            TrainData tmpData = parseDataFromJsonReader(reader);
            tmpDataList.add(tmpData);
        }

        reader.endArray();

        return tmpDataList;
    }
}
