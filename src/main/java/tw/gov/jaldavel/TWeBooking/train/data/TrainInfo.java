/*
 * Holds one train's record (identifier, version, creation time, train number, car class, route,
 * line and direction, overnight station, note and several integer fields) and moves it between
 * forms. Instances come from a copy, from a TripData, from explicit values or from empty defaults,
 * and the defaults are then filled by one of two JSON parsers. The Jackson tree parser tolerates
 * missing or mistyped keys, while the Gson streaming parser throws on a value of the wrong kind.
 * The Parcelable methods write and read the fields in one fixed order so an instance can be passed
 * between Android components.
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

/**
 * The SerializedName keys give each field's JSON name when Gson maps this class by reflection.
 * They are the same strings that parseDataFromJsonNode and parseDataFromJsonReader match by hand,
 * so a renamed key must be changed in all three places.
 */
public class TrainInfo implements Parcelable {
    @SerializedName("TrainID") private String mTrainID;
    /**
     * Stored as a long, but both parsers accept only an int-sized value: the Jackson path requires
     * an int node and the reader path calls nextInt, which is then widened.
     */
    @SerializedName("TrainVersion") private long mTrainVersion;
    @SerializedName("CreateTime") private String mCreateTime;
    @SerializedName("Train") private String mTrain;
    @SerializedName("CarClass") private String mCarClass;
    @SerializedName("Route") private String mRoute;
    @SerializedName("Line") private int mLine;
    @SerializedName("LineDir") private int mLineDir;
    @SerializedName("OverNightStn") private String mOverNightStn;
    @SerializedName("Cripple") private int mCripple;
    @SerializedName("Package") private int mPackage;
    @SerializedName("Dinning") private int mDinning;
    @SerializedName("Type") private int mType;
    @SerializedName("Note") private String mNote;

    /**
     * Copies every field through the getters, and the strings are shared references, which is
     * harmless because String is immutable. trainfo must not be null.
     */
    public TrainInfo(TrainInfo trainfo) {
        mTrainID = trainfo.getTrainID();
        mTrainVersion = trainfo.getTrainVersion();
        mCreateTime = trainfo.getCreateTime();
        mTrain = trainfo.getTrain();
        mCarClass = trainfo.getCarClass();
        mRoute = trainfo.getRoute();
        mLine = trainfo.getLine();
        mLineDir = trainfo.getLineDir();
        mOverNightStn = trainfo.getOverNightStn();
        mCripple = trainfo.getCripple();
        mPackage = trainfo.getPackage();
        mDinning = trainfo.getDinning();
        mType = trainfo.getType();
        mNote = trainfo.getNote();
    }

    /**
     * Takes the fields TripData provides. TrainVersion, LineDir and Type have no counterpart there
     * and are set to 0, and CreateTime is set to an empty string. data must not be null.
     */
    public TrainInfo(TripData data) {
        mTrainID = data.getTrainID();
        mTrainVersion = 0;
        mCreateTime = "";
        mTrain = data.getTrain();
        mCarClass = data.getCarClass();
        mRoute = data.getRoute();
        mLine = data.getLine();
        mLineDir = 0;
        mOverNightStn = data.getOverNightStn();
        mCripple = data.getCripple();
        mPackage = data.getPackage();
        mDinning = data.getDinning();
        mType = 0;
        mNote = data.getNote();
    }

    public TrainInfo(String trainID, long trainVersion, String createTime, String train,
                     String carClass, String route, int line, int lineDir, String overNightStn,
                     int cripple, int pack, Integer dinning, int type, String note) {
        mTrainID = trainID;
        mTrainVersion = trainVersion;
        mCreateTime = createTime;
        mTrain = train;
        mCarClass = carClass;
        mRoute = route;
        mLine = line;
        mLineDir = lineDir;
        mOverNightStn = overNightStn;
        mCripple = cripple;
        mPackage = pack;
        // dinning is a boxed Integer unboxed into the int field, so a null argument throws
        // NullPointerException here.
        mDinning = dinning;
        mType = type;
        mNote = note;
    }

    /**
     * Strings start as "" rather than null and numbers as 0, so a parse that finds no usable key
     * still yields non-null getters.
     */
    public TrainInfo() {
        mTrainID = "";
        mTrainVersion = 0;
        mCreateTime = "";
        mTrain = "";
        mCarClass = "";
        mRoute = "";
        mLine = 0;
        mLineDir = 0;
        mOverNightStn = "";
        mCripple = 0;
        mPackage = 0;
        mDinning = 0;
        mType = 0;
        mNote = "";
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the wire format: a Parcel carries no field names, so the Parcel constructor
     * must read the same types in the same sequence. A new field has to be added at the same
     * position in both methods.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTrainID);
        dest.writeLong(mTrainVersion);
        dest.writeString(mCreateTime);
        dest.writeString(mTrain);
        dest.writeString(mCarClass);
        dest.writeString(mRoute);
        dest.writeInt(mLine);
        dest.writeInt(mLineDir);
        dest.writeString(mOverNightStn);
        dest.writeInt(mCripple);
        dest.writeInt(mPackage);
        dest.writeInt(mDinning);
        dest.writeInt(mType);
        dest.writeString(mNote);
    }

    /**
     * Reads back in exactly the order writeToParcel wrote, and a string written as null comes back
     * as null.
     */
    protected TrainInfo(Parcel in) {
        mTrainID = in.readString();
        mTrainVersion = in.readLong();
        mCreateTime = in.readString();
        mTrain = in.readString();
        mCarClass = in.readString();
        mRoute = in.readString();
        mLine = in.readInt();
        mLineDir = in.readInt();
        mOverNightStn = in.readString();
        mCripple = in.readInt();
        mPackage = in.readInt();
        mDinning = in.readInt();
        mType = in.readInt();
        mNote = in.readString();
    }

    /**
     * Android looks this field up by the exact name CREATOR when unparceling. Both methods
     * delegate to the Parcel constructor or allocate an empty array.
     */
    public static final Creator<TrainInfo> CREATOR = new Creator<TrainInfo>() {
        @Override
        public TrainInfo createFromParcel(Parcel in) {
            return new TrainInfo(in);
        }

        @Override
        public TrainInfo[] newArray(int size) {
            return new TrainInfo[size];
        }
    };

    public String getTrainID() {
        return mTrainID;
    }

    public void setTrainID(String trainID) {
        mTrainID = trainID;
    }

    public long getTrainVersion() {
        return mTrainVersion;
    }

    public void setTrainVersion(long trainVersion) {
        mTrainVersion = trainVersion;
    }

    public String getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(String createTime) {
        mCreateTime = createTime;
    }

    public String getTrain() {
        return mTrain;
    }

    public void setTrain(String train) {
        mTrain = train;
    }

    public String getCarClass() {
        return mCarClass;
    }

    public void setCarClass(String carClass) {
        mCarClass = carClass;
    }

    public String getRoute() {
        return mRoute;
    }

    public void setRoute(String route) {
        mRoute = route;
    }

    public int getLine() {
        return mLine;
    }

    public void setLine(int line) {
        mLine = line;
    }

    public int getLineDir() {
        return mLineDir;
    }

    public void setLineDir(int lineDir) {
        mLineDir = lineDir;
    }

    public String getOverNightStn() {
        return mOverNightStn;
    }

    public void setOverNightStn(String overNightStn) {
        mOverNightStn = overNightStn;
    }

    public int getCripple() {
        return mCripple;
    }

    public void setCripple(int cripple) {
        mCripple = cripple;
    }

    public int getPackage() {
        return mPackage;
    }

    public void setPackage(int pack) {
        mPackage = pack;
    }

    public int getDinning() {
        return mDinning;
    }

    public void setDinning(int dinning) {
        mDinning = dinning;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public String getNote() {
        return mNote;
    }

    public void setNote(String note) {
        mNote = note;
    }

    /**
     * Starts from the defaults and overwrites a field only when its key exists and its node has
     * the expected JSON type, so a missing or mistyped key keeps the default. For example,
     * {"Train":"123","Line":"5"} gives Train "123", but Line stays 0 because "5" is textual, not
     * an int. Any exception, such as one from a null dataNode, is printed, and the object built so
     * far is returned, never null.
     */
    public static TrainInfo parseDataFromJsonNode(JsonNode dataNode) {
        TrainInfo data = new TrainInfo();

        try {
            if (dataNode.has("TrainID") == true) {
                if (dataNode.get("TrainID").isTextual() == true) {
                    //data TrainID
                    data.setTrainID(dataNode.get("TrainID").asText());
                }  //end if
            } //end if

            // A fractional number such as 3.0, or one too large for int, is not an int node, so
            // TrainVersion then stays 0.
            if (dataNode.has("TrainVersion") == true) {
                if (dataNode.get("TrainVersion").isInt() == true) {
                    //data TrainVersion
                    data.setTrainVersion(dataNode.get("TrainVersion").asInt(0));
                } //end if
            } //end if

            if (dataNode.has("CreateTime") == true) {
                if (dataNode.get("CreateTime").isTextual() == true) {
                    //data CreateTime
                    data.setCreateTime(dataNode.get("CreateTime").asText());
                } //end if
            } //end if

            if (dataNode.has("Train") == true) {
                if (dataNode.get("Train").isTextual() == true) {
                    //data Train
                    data.setTrain(dataNode.get("Train").asText());
                } //end if
            } //end if

            if (dataNode.has("CarClass") == true) {
                if (dataNode.get("CarClass").isTextual() == true) {
                    //data CarClass
                    data.setCarClass(dataNode.get("CarClass").asText());
                } //end if
            } //end if

            if (dataNode.has("Route") == true) {
                if (dataNode.get("Route").isTextual() == true) {
                    //data Route
                    data.setRoute(dataNode.get("Route").asText());
                } //end if
            } //end if

            if (dataNode.has("Line") == true) {
                if (dataNode.get("Line").isInt() == true) {
                    //data Line
                    data.setLine(dataNode.get("Line").asInt(0));
                } //end if
            } //end if

            if (dataNode.has("LineDir") == true) {
                if (dataNode.get("LineDir").isInt() == true) {
                    //data LineDir
                    data.setLineDir(dataNode.get("LineDir").asInt(0));
                } //end if
            } //end if

            if (dataNode.has("OverNightStn") == true) {
                if (dataNode.get("OverNightStn").isTextual() == true) {
                    //data OverNight Station
                    data.setOverNightStn(dataNode.get("OverNightStn").asText());
                } //end if
            } //end if

            if (dataNode.has("Cripple") == true) {
                if (dataNode.get("Cripple").isInt() == true) {
                    //data Cripple
                    data.setCripple(dataNode.get("Cripple").asInt(0));
                } //end if
            } //end if

            if (dataNode.has("Package") == true) {
                if (dataNode.get("Package").isInt() == true) {
                    //data Package
                    data.setPackage(dataNode.get("Package").asInt(0));
                } //end if
            } //end if

            if (dataNode.has("Dinning") == true) {
                if (dataNode.get("Dinning").isInt() == true) {
                    //data Dinning
                    data.setDinning(dataNode.get("Dinning").asInt(0));
                } //end if
            } //end if

            if (dataNode.has("Type") == true) {
                if (dataNode.get("Type").isInt() == true) {
                    //data Train Type
                    data.setType(dataNode.get("Type").asInt(0));
                } //end if
            } //end if

            if (dataNode.has("Note") == true) {
                if (dataNode.get("Note").isTextual() == true) {
                    //data Note
                    data.setNote(dataNode.get("Note").asText());
                } //end if
            } //end if
        } //end try
        catch (Exception e) {
            // Swallowing the exception here means callers cannot tell a partial parse from a
            // complete one.
            e.printStackTrace();
        } //end catch

        return data;
    } //end public static TrainInfo parseDataFromJsonNode(JsonNode dataNode)

    /**
     * Returns an empty list when the node is not an array, and through the outer catch when it is
     * null. Each element is parsed on its own, so the inner catch keeps one element's failure from
     * dropping the rest. Non-object elements still add a default TrainInfo, because has() finds no
     * keys on them.
     */
    public static ArrayList<TrainInfo> parseDataFromJsonArrayNodes(JsonNode dataArrayNode) {
        ArrayList<TrainInfo> array = new ArrayList<TrainInfo>();

        try {
            if (dataArrayNode.isArray() == true) {
                Iterator<JsonNode> ite = dataArrayNode.elements();

                while (ite.hasNext()) {
                    try {
                        JsonNode jsonNode = ite.next();
                        TrainInfo data = parseDataFromJsonNode(jsonNode);
                        array.add(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } //end catch
                } //end while
            } //end if
        } //end try
        catch (Exception e) {
            e.printStackTrace();
        } //end catch

        return array;
    } //end public static ArrayList<TrainInfo> parseDataFromJsonArrayNodes(JsonNode dataArrayNode)

    /**
     * Expects the reader at the start of an object and leaves it just past the matching end, so it
     * can be called repeatedly inside an array. Unlike the JsonNode parser, a value of the wrong
     * kind, such as an object or a JSON null where a string is expected, makes the next* call
     * throw, and the exception reaches the caller.
     */
    public static TrainInfo parseDataFromJsonReader(JsonReader reader) throws IOException {
        TrainInfo data = new TrainInfo();

        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("TrainID")) {
                data.setTrainID(reader.nextString());
            } //end if
            else if (name.equals("TrainVersion")) {
                // nextInt throws for a value outside int range or with a fractional part, and
                // otherwise the int is widened to the long field.
                data.setTrainVersion(reader.nextInt());
            } //end else if
            else if (name.equals("CreateTime")) {
                data.setCreateTime(reader.nextString());
            } //end else if
            else if (name.equals("Train")) {
                data.setTrain(reader.nextString());
            } //end else if
            else if (name.equals("CarClass")) {
                data.setCarClass(reader.nextString());
            } //end else if
            else if (name.equals("Route")) {
                data.setRoute(reader.nextString());
            } //end else if
            else if (name.equals("Line")) {
                data.setLine(reader.nextInt());
            } //end else if
            else if (name.equals("LineDir")) {
                data.setLineDir(reader.nextInt());
            } //end else if
            else if (name.equals("OverNightStn")) {
                data.setOverNightStn(reader.nextString());
            } //end else if
            else if (name.equals("Cripple")) {
                data.setCripple(reader.nextInt());
            } //end else if
            else if (name.equals("Package")) {
                data.setPackage(reader.nextInt());
            } //end else if
            else if (name.equals("Dinning")) {
                data.setDinning(reader.nextInt());
            } //end else if
            else if (name.equals("Type")) {
                data.setType(reader.nextInt());
            } //end else if
            else if (name.equals("Note")) {
                data.setNote(reader.nextString());
            } //end else if
            else {
                // Unknown keys are skipped whole, including nested objects or arrays, so extra
                // fields do not shift the stream position.
                reader.skipValue();
            } //end else
        } //end while

        reader.endObject();

        return data;
    } //end public static TrainInfo parseDataFromJsonReader(JsonReader reader)

    /**
     * Expects the reader at the start of an array of objects. Each element goes through
     * parseDataFromJsonReader, and an element that is not an object throws from beginObject. An
     * empty array yields an empty list.
     */
    public static ArrayList<TrainInfo> parseDataFromJsonReaderArray(JsonReader reader) throws IOException {
        ArrayList<TrainInfo> tmpDataList = new ArrayList<TrainInfo>();

        reader.beginArray();
        while (reader.hasNext()) {
            TrainInfo tmpData = parseDataFromJsonReader(reader);
            tmpDataList.add(tmpData);
        } //end while
        reader.endArray();

        return tmpDataList;
    } //end public static ArrayList<TrainInfo> parseDataFromJsonReaderArray(JsonReader reader)

} //end public class TrainInfo implements Parcelable
