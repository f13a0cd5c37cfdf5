/*
 * Defines TripData, a train trip record that can be built from JSON in four ways and passed
 * between Android components through a Parcel. Jackson trees go through parseDataFromJsonNode,
 * which starts from the empty defaults and overwrites only keys that are present and of the
 * expected JSON type, swallowing errors. Gson JsonReader streams go through
 * parseDataFromJsonReader, which throws on malformed input instead. A Gson JsonArray goes through
 * the SerializedName bindings. Each array entry point builds a list by calling its single-object
 * counterpart per element, except the Gson JsonArray one, which binds the whole array at once.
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

/**
 * Mutable value holder for one trip; the SerializedName keys are the same strings the two
 * hand-written parsers match, so renaming a key means changing it in all three places.
 */
public class TripData implements Parcelable {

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
    @SerializedName("EndStn")
    private String mEndStn;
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
    @SerializedName("DepTime")
    private String mDepTime;
    @SerializedName("ArrTime")
    private String mArrTime;
    @SerializedName("Fee")
    private int mFee;
    @SerializedName("Bookable")
    private boolean mBookable;
    @SerializedName("Delay")
    private int mDelay;
    /**
     * Integer codes read from the SpecList array; the no-arg constructor makes it an empty list,
     * but the setter and the full constructor accept any list, including null.
     */
    @SerializedName("SpecList")
    private ArrayList<Integer> mSpecList;

    /**
     * Field-by-field copy; getSpecList returns the source's own list, so the copy and the source
     * share one SpecList and adding to either is seen by both.
     */
    public TripData(TripData tripData) {
        this.mTrainID = tripData.getTrainID();
        this.mTrain = tripData.getTrain();
        this.mCarClass = tripData.getCarClass();
        this.mRoute = tripData.getRoute();
        this.mStartStn = tripData.getStartStn();
        this.mEndStn = tripData.getEndStn();
        this.mLine = tripData.getLine();
        this.mOverNightStn = tripData.getOverNightStn();
        this.mCripple = tripData.getCripple();
        this.mPackage = tripData.getPackage();
        this.mDinning = tripData.getDinning();
        this.mNote = tripData.getNote();
        this.mDepTime = tripData.getDepTime();
        this.mArrTime = tripData.getArrTime();
        this.mFee = tripData.getFee();
        this.mBookable = tripData.isBookable();
        this.mDelay = tripData.getDelay();
        this.mSpecList = tripData.getSpecList();
    }

    /**
     * Stores every argument as given, with no checks; the list is kept by reference, not copied.
     */
    public TripData(String mTrainID, String mTrain, String mCarClass,
                    String mRoute, String mStartStn, String mEndStn,
                    int mLine, String mOverNightStn, int mCripple,
                    int mPackage, int mDinning, String mNote,
                    String mDepTime, String mArrTime, int mFee,
                    boolean mBookable, int mDelay, ArrayList<Integer> mSpecList) {
        this.mTrainID = mTrainID;
        this.mTrain = mTrain;
        this.mCarClass = mCarClass;
        this.mRoute = mRoute;
        this.mStartStn = mStartStn;
        this.mEndStn = mEndStn;
        this.mLine = mLine;
        this.mOverNightStn = mOverNightStn;
        this.mCripple = mCripple;
        this.mPackage = mPackage;
        this.mDinning = mDinning;
        this.mNote = mNote;
        this.mDepTime = mDepTime;
        this.mArrTime = mArrTime;
        this.mFee = mFee;
        this.mBookable = mBookable;
        this.mDelay = mDelay;
        this.mSpecList = mSpecList;
    }

    /**
     * Gives every string field "" and a new empty list so JSON parsers can skip absent keys and
     * still leave no null fields.
     */
    public TripData() {
        this.mTrainID = "";
        this.mTrain = "";
        this.mCarClass = "";
        this.mRoute = "";
        this.mStartStn = "";
        this.mEndStn = "";
        this.mLine = 0;
        this.mOverNightStn = "";
        this.mCripple = 0;
        this.mPackage = 0;
        this.mDinning = 0;
        this.mNote = "";
        this.mDepTime = "";
        this.mArrTime = "";
        this.mFee = 0;
        this.mBookable = false;
        this.mDelay = 0;
        this.mSpecList = new ArrayList<>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the wire format: TripData(Parcel) must read the same types in
     * exactly the same sequence, or every later field is read from the wrong offset.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mTrainID);
        dest.writeString(this.mTrain);
        dest.writeString(this.mCarClass);
        dest.writeString(this.mRoute);
        dest.writeString(this.mStartStn);
        dest.writeString(this.mEndStn);
        dest.writeInt(this.mLine);
        dest.writeString(this.mOverNightStn);
        dest.writeInt(this.mCripple);
        dest.writeInt(this.mPackage);
        dest.writeInt(this.mDinning);
        dest.writeString(this.mNote);
        dest.writeString(this.mDepTime);
        dest.writeString(this.mArrTime);
        dest.writeInt(this.mFee);
        // Bookable goes out as a one-element boolean array; the reading constructor must read it
        // back with readBooleanArray into an array of length 1.
        boolean[] arr = {this.mBookable};
        dest.writeBooleanArray(arr);
        dest.writeInt(this.mDelay);
        // writeList records each Integer with its type, which readList in the Parcel constructor
        // relies on to rebuild the elements.
        dest.writeList(this.mSpecList);
    }

    /**
     * Mirror of writeToParcel: 13 reads for the string and int fields, then the boolean array,
     * Delay and SpecList, in the order they were written.
     */
    protected TripData(Parcel in) {
        this.mTrainID = in.readString();
        this.mTrain = in.readString();
        this.mCarClass = in.readString();
        this.mRoute = in.readString();
        this.mStartStn = in.readString();
        this.mEndStn = in.readString();
        this.mLine = in.readInt();
        this.mOverNightStn = in.readString();
        this.mCripple = in.readInt();
        this.mPackage = in.readInt();
        this.mDinning = in.readInt();
        this.mNote = in.readString();
        this.mDepTime = in.readString();
        this.mArrTime = in.readString();
        this.mFee = in.readInt();
        // readBooleanArray fills a caller-supplied array whose length must equal the written
        // length, here 1.
        boolean[] arr = new boolean[1];
        in.readBooleanArray(arr);
        this.mBookable = arr[0];
        this.mDelay = in.readInt();
        // readList appends into an existing list, so a fresh list is created first; the Integer
        // class loader is passed for the element lookup.
        this.mSpecList = new ArrayList<>();
        in.readList(this.mSpecList, Integer.class.getClassLoader());
    }

    /**
     * Lets Android recreate TripData from Bundles and Intents; newArray only allocates an array of
     * nulls of the requested size.
     */
    public static final Parcelable.Creator<TripData> CREATOR = new Parcelable.Creator<TripData>() {
        @Override
        public TripData createFromParcel(Parcel source) {
            return new TripData(source);
        }

        @Override
        public TripData[] newArray(int size) {
            return new TripData[size];
        }
    };

    public String getTrainID() {
        return mTrainID;
    }

    public void setTrainID(String trainID) {
        mTrainID = trainID;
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

    public String getStartStn() {
        return mStartStn;
    }

    public void setStartStn(String startStn) {
        mStartStn = startStn;
    }

    public String getEndStn() {
        return mEndStn;
    }

    public void setEndStn(String endStn) {
        mEndStn = endStn;
    }

    public int getLine() {
        return mLine;
    }

    public void setLine(int line) {
        mLine = line;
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

    public void setPackage(int aPackage) {
        mPackage = aPackage;
    }

    public int getDinning() {
        return mDinning;
    }

    public void setDinning(int dinning) {
        mDinning = dinning;
    }

    public String getNote() {
        return mNote;
    }

    public void setNote(String note) {
        mNote = note;
    }

    public int getDelay() {
        return mDelay;
    }

    public void setDelay(int delay) {
        mDelay = delay;
    }

    public String getDepTime() {
        return mDepTime;
    }

    public void setDepTime(String depTime) {
        mDepTime = depTime;
    }

    public String getArrTime() {
        return mArrTime;
    }

    public void setArrTime(String arrTime) {
        mArrTime = arrTime;
    }

    public int getFee() {
        return mFee;
    }

    public void setFee(int fee) {
        mFee = fee;
    }

    public boolean isBookable() {
        return mBookable;
    }

    public void setBookable(boolean bookable) {
        mBookable = bookable;
    }

    /**
     * Returns the live list, not a copy; callers that mutate it change this object.
     */
    public ArrayList<Integer> getSpecList() {
        return mSpecList;
    }

    public void setSpecList(ArrayList<Integer> specList) {
        mSpecList = specList;
    }

    /**
     * @param dataNode 從這個json解析
     * @return 成功解析後回傳 TripData
     */
    public static TripData parseDataFromJsonNode(JsonNode dataNode) {
        // Every field starts at its no-arg default and is replaced only when the key exists and
        // has the expected node type. For example, a "Fee" of 12.5 fails isInt and Fee stays 0,
        // and a missing "Note" leaves "". Any exception, including one from a null dataNode, is
        // caught by the outer try, so this always returns a TripData, possibly still all defaults.
        TripData data = new TripData();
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
            if (dataNode.has("EndStn") && dataNode.get("EndStn").isTextual()) {
                data.setEndStn(dataNode.get("EndStn").asText());
            }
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
            if (dataNode.has("DepTime") && dataNode.get("DepTime").isTextual()) {
                data.setDepTime(dataNode.get("DepTime").asText());
            }
            if (dataNode.has("ArrTime") && dataNode.get("ArrTime").isTextual()) {
                data.setArrTime(dataNode.get("ArrTime").asText());
            }
            if (dataNode.has("Fee") && dataNode.get("Fee").isInt()) {
                data.setFee(dataNode.get("Fee").asInt(0));
            }
            // Bookable is taken from a JSON boolean or from text; Jackson's asBoolean turns the
            // text "true" into true and other text, such as "yes", into false.
            if (dataNode.has("Bookable") && (dataNode.get("Bookable").isBoolean() || dataNode.get("Bookable").isTextual())) {
                data.setBookable(dataNode.get("Bookable").asBoolean());
            }
            if (dataNode.has("Delay") && dataNode.get("Delay").isInt()) {
                data.setDelay(dataNode.get("Delay").asInt(0));
            }
            // Only a JSON array replaces the empty default list; asInt turns each element into an
            // int, giving 0 for an element Jackson cannot read as a number, so ["3","x"] becomes
            // [3, 0].
            if (dataNode.has("SpecList") && dataNode.get("SpecList").isArray()) {
                ArrayList<Integer> specList = new ArrayList<>();
                Iterator<JsonNode> ite = dataNode.get("SpecList").elements();
                while (ite.hasNext()) {
                    try {
                        JsonNode jsonNode = ite.next();
                        specList.add(jsonNode.asInt());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                data.setSpecList(specList);
            }
        } catch (Exception e) {
            // Errors are only printed; the partly filled data object is still returned below.
            e.printStackTrace();
        }
        return data;
    }

    /**
     * @param dataArrayNode 從這個json array node 底下找解析後的TripData array list
     * @return 成功解析後回傳 TripData array list
     * 請確認回傳後的array list size大於0
     */
    public static ArrayList<TripData> parseDataFromJsonArrayNodes(JsonNode dataArrayNode) {
        // Each element is parsed independently; a non-array input yields an empty list, which is
        // why callers should check that the size is above 0.
        ArrayList<TripData> array = new ArrayList<>();
        try {
            if (dataArrayNode.isArray()) {
                Iterator<JsonNode> ite = dataArrayNode.elements();
                while (ite.hasNext()) {
                    try {
                        JsonNode jsonNode = ite.next();
                        // parseDataFromJsonNode catches its own exceptions, so each element adds
                        // one entry to the list, even when that entry is all defaults.
                        TripData data = parseDataFromJsonNode(jsonNode);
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
     * Unlike the Jackson version, nothing is caught: a wrong token type, such as a JSON null where
     * nextString is expected, throws and leaves the reader mid-object. The reader must be
     * positioned at the start of an object, and on success it is left just past that object's end.
     */
    public static TripData parseDataFromJsonReader(JsonReader reader) throws IOException {
        TripData data = new TripData();
        reader.beginObject();
        while (reader.hasNext()) {
            // Keys are matched case-sensitively against the same names as the SerializedName
            // annotations; duplicate keys simply overwrite earlier values.
            String name = reader.nextName();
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
            } else if (name.equals("EndStn")) {
                data.setEndStn(reader.nextString());
            } else if (name.equals("Line")) {
                // nextInt also accepts a quoted number such as "7", but throws for a value like
                // 7.5 that is not a whole int.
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
            } else if (name.equals("DepTime")) {
                data.setDepTime(reader.nextString());
            } else if (name.equals("ArrTime")) {
                data.setArrTime(reader.nextString());
            } else if (name.equals("Fee")) {
                data.setFee(reader.nextInt());
            } else if (name.equals("Bookable")) {
                data.setBookable(reader.nextBoolean());
            } else if (name.equals("Delay")) {
                data.setDelay(reader.nextInt());
            } else if (name.equals("SpecList")) {
                // Replaces the default list with exactly the elements present; every element must
                // be an int or the call throws.
                ArrayList<Integer> specList = new ArrayList<>();
                reader.beginArray();
                while (reader.hasNext()) {
                    specList.add(reader.nextInt());
                }
                reader.endArray();
                data.setSpecList(specList);
            } else {
                // Unknown keys, including nested objects or arrays, are consumed whole so the loop
                // stays aligned on the next name.
                reader.skipValue();
            }
        }
        // Consuming END_OBJECT here is what lets parseDataFromJsonReaderArray call this method
        // repeatedly inside one array.
        reader.endObject();
        return data;
    }

    /**
     * Overload for a Gson JsonArray: instead of per-key checks, Gson binds fields through the
     * SerializedName annotations, so a wrongly typed value fails the whole array and the empty
     * list is returned.
     */
    public static ArrayList<TripData> parseDataFromJsonArrayNodes(JsonArray jsonArray) {
        ArrayList<TripData> array = new ArrayList<>();
        try {
            if (jsonArray.isJsonArray()) {
                // Asking for List<TripData> makes Gson build an ArrayList, which is what allows
                // the assignment to ArrayList without a cast.
                array = StringHandler.getGson().fromJson(jsonArray, new TypeToken<List<TripData>>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * Expects the reader at the start of a JSON array of objects; each element must be an object,
     * since parseDataFromJsonReader begins with beginObject, and any failure propagates as an
     * exception.
     */
    public static ArrayList<TripData> parseDataFromJsonReaderArray(JsonReader reader) throws IOException {
        ArrayList<TripData> tmpDataList = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            TripData tmpData = parseDataFromJsonReader(reader);
            tmpDataList.add(tmpData);
        }
        // Consumes the closing bracket so the caller's reader is left positioned after the array.
        reader.endArray();
        return tmpDataList;
    }
}
