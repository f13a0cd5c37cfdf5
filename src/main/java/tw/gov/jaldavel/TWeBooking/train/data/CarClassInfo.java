/*
 * Holds one car class record and moves it between JSON, Android parcels and code. The record has a
 * code, Chinese and English names, desk-seat, express and train-type integers, a fare rate and a
 * creation time. Two JSON paths exist. parseDataFromJsonNode reads a Jackson tree and keeps
 * defaults for missing or mistyped keys, while parseDataFromJsonReader streams Gson tokens and
 * throws on type mismatches; each has an array wrapper that calls it once per element. Parceling
 * writes and reads the fields in one fixed order, so writeToParcel and the Parcel constructor must
 * change together.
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

public class CarClassInfo implements Parcelable {

    /**
     * These key names match the string literals the two hand-written parsers look for, so renaming
     * a key here means renaming it in both parsers too.
     */
    @SerializedName("CarClass")
    private String mCarClass;
    @SerializedName("ChineseName")
    private String mChineseName;
    @SerializedName("EnglishName")
    private String mEnglishName;
    @SerializedName("HasDeskSeat")
    private int mHasDeskSeat;
    @SerializedName("IsExpress")
    private int mIsExpress;
    @SerializedName("TrainType")
    private int mTrainType;
    @SerializedName("FareRate")
    private float mFareRate;
    @SerializedName("CreateTime")
    private String mCreateTime;


    /**
     * Copies every field from another instance, sharing the immutable Strings; a null argument
     * throws NullPointerException.
     */
    public CarClassInfo(CarClassInfo trainfo) {
        this.mCarClass = trainfo.getCarClass();
        this.mChineseName = trainfo.getChineseName();
        this.mEnglishName = trainfo.getEnglishName();
        this.mHasDeskSeat = trainfo.getHasDeskSeat();
        this.mIsExpress = trainfo.getIsExpress();
        this.mTrainType = trainfo.getTrainType();
        this.mFareRate = trainfo.getFareRate();
        this.mCreateTime = trainfo.getCreateTime();
    }

    public CarClassInfo(String mCarClass, String mChineseName, String mEnglishName,
                        int mHasDeskSeat, int mIsExpress, int mTrainType,
                        float mFareRate, String mCreateTime) {

        this.mCarClass = mCarClass;
        this.mChineseName = mChineseName;
        this.mEnglishName = mEnglishName;
        this.mHasDeskSeat = mHasDeskSeat;
        this.mIsExpress = mIsExpress;
        this.mTrainType = mTrainType;
        this.mFareRate = mFareRate;
        this.mCreateTime = mCreateTime;
    }


    /**
     * Strings start as "" rather than null, so a record parsed from JSON that lacks a key still
     * returns a non-null string from its getter.
     */
    public CarClassInfo() {
        mCarClass = "";
        mChineseName = "";
        mEnglishName = "";
        mHasDeskSeat = 0;
        mIsExpress = 0;
        mTrainType = 0;
        mFareRate = 0;
        mCreateTime = "";
    }


    /**
     * Android finds this public static field by its exact name to rebuild instances written by
     * writeToParcel.
     */
    public static final Parcelable.Creator<CarClassInfo> CREATOR = new Creator<CarClassInfo>() {

        @Override
        public CarClassInfo createFromParcel(Parcel in) {

            return new CarClassInfo(in);
        }

        @Override
        public CarClassInfo[] newArray(int size) {
            return new CarClassInfo[size];
        }

    };


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order is a contract: three strings, three ints, a float, then a string. The Parcel
     * constructor reads the same sequence, and any mismatch shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCarClass);
        dest.writeString(mChineseName);
        dest.writeString(mEnglishName);
        dest.writeInt(mHasDeskSeat);
        dest.writeInt(mIsExpress);
        dest.writeInt(mTrainType);
        dest.writeFloat(mFareRate);
        dest.writeString(mCreateTime);
    }

    /**
     * Mirrors writeToParcel; readString returns null where a null string was written, so fields
     * rebuilt from a parcel are not guaranteed non-null the way the default constructor's are.
     */
    protected CarClassInfo(Parcel in) {
        mCarClass = in.readString();
        mChineseName = in.readString();
        mEnglishName = in.readString();
        mHasDeskSeat = in.readInt();
        mIsExpress = in.readInt();
        mTrainType = in.readInt();
        mFareRate = in.readFloat();
        mCreateTime = in.readString();
    }


    public String getCarClass() {
        return mCarClass;
    }
    public void setCarClass(String carClass) {
        this.mCarClass = carClass;
    }

    public String getChineseName() {
        return mChineseName;
    }
    public void setChineseName(String chineseName) {
        this.mChineseName = chineseName;
    }

    public String getEnglishName() {
        return mEnglishName;
    }
    public void setEnglishName(String englishName) {
        this.mEnglishName = englishName;
    }

    public int getHasDeskSeat() {
        return mHasDeskSeat;
    }
    public void setHasDeskSeat(int hasDeskSeat) {
        this.mHasDeskSeat = hasDeskSeat;
    }

    public int getIsExpress() {
        return mIsExpress;
    }
    public void setIsExpress(int isExpress) {
        this.mIsExpress = isExpress;
    }

    public int getTrainType() {
        return mTrainType;
    }
    public void setTrainType(int trainType) {
        this.mTrainType = trainType;
    }

    public float getFareRate() {
        return mFareRate;
    }
    public void setFareRate(float fareRate) {
        this.mFareRate = fareRate;
    }

    public String getCreateTime() {
        return mCreateTime;
    }
    public void setCreateTime(String dateTime) {
        this.mCreateTime = dateTime;
    }

    /**
     * Starts from the default object and overwrites only fields whose key exists with the expected
     * JSON type. An explicit null or a wrong type, such as "TrainType": "3", fails the check and
     * keeps the default 0. A null dataNode throws inside the try, the error is printed, and the
     * all-default object is returned, so callers never get null.
     */
    public static CarClassInfo parseDataFromJsonNode(JsonNode dataNode) {

        CarClassInfo data = new CarClassInfo();
        try {
            if (dataNode.has("CarClass") && (dataNode.get("CarClass").isTextual())) {
                data.setCarClass(dataNode.get("CarClass").asText());
            }
            if (dataNode.has("ChineseName") && (dataNode.get("ChineseName").isTextual())) {
                data.setChineseName(dataNode.get("ChineseName").asText());
            }
            if (dataNode.has("EnglishName") && (dataNode.get("EnglishName").isTextual())) {
                data.setEnglishName(dataNode.get("EnglishName").asText());
            }
            // isInt is false for decimals such as 1.5 and for numbers too large for an int, so
            // those leave the field at 0.
            if (dataNode.has("HasDeskSeat") && (dataNode.get("HasDeskSeat").isInt()) ) {
                data.setHasDeskSeat(dataNode.get("HasDeskSeat").asInt(0));
            }
            if (dataNode.has("IsExpress") && (dataNode.get("IsExpress").isInt())) {
                data.setIsExpress(dataNode.get("IsExpress").asInt(0));
            }
            if (dataNode.has("TrainType") && (dataNode.get("TrainType").isInt())) {
                data.setTrainType(dataNode.get("TrainType").asInt(0));
            }
            // Any JSON number passes isNumber, so a FareRate sent as 1 rather than 1.0 is kept;
            // the double is then narrowed to float.
            if (dataNode.has("FareRate") && (dataNode.get("FareRate").isNumber())) {
                data.setFareRate((float) dataNode.get("FareRate").asDouble(0));
            }
            if (dataNode.has("CreateTime") && (dataNode.get("CreateTime").isTextual())) {
                data.setCreateTime(dataNode.get("CreateTime").asText());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Returns an empty list for a null or non-array node. Every element goes through
     * parseDataFromJsonNode, which does not return null, so an element lacking the keys still adds
     * a default-filled entry and list positions stay aligned with the JSON array.
     */
    public static ArrayList<CarClassInfo> parseDataFromJsonArrayNodes(JsonNode dataArrayNode) {
        ArrayList<CarClassInfo> array = new ArrayList<>();
        try {
            if (dataArrayNode.isArray()) {
                Iterator<JsonNode> ite = dataArrayNode.elements();
                while (ite.hasNext()) {
                    try {
                        JsonNode jsonNode = ite.next();
                        CarClassInfo data = parseDataFromJsonNode(jsonNode);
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
     * Expects the reader to sit just before an object and leaves it just after the closing brace.
     * Types are not checked first: a JSON null where a string is expected makes nextString throw
     * IllegalStateException, and HasDeskSeat 1.5 makes nextInt throw NumberFormatException,
     * failing the whole call.
     */
    public static CarClassInfo parseDataFromJsonReader(JsonReader reader) throws IOException {
        CarClassInfo data = new CarClassInfo();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("CarClass")) {
                data.setCarClass(reader.nextString());
            } else if (name.equals("ChineseName")) {
                data.setChineseName(reader.nextString());
            } else if (name.equals("CreateTime")) {
                data.setCreateTime(reader.nextString());
            } else if (name.equals("EnglishName")) {
                data.setEnglishName(reader.nextString());
            } else if (name.equals("FareRate")) {
                // The double is narrowed to float, the same as in the tree parser.
                data.setFareRate((float) reader.nextDouble());
            } else if (name.equals("HasDeskSeat")) {
                data.setHasDeskSeat(reader.nextInt());
            } else if (name.equals("IsExpress")) {
                data.setIsExpress(reader.nextInt());
            } else if (name.equals("TrainType")) {
                data.setTrainType(reader.nextInt());
            } else {
                // Unknown keys are skipped together with their whole value, nested objects
                // included, so extra keys do not break parsing.
                reader.skipValue();
            }
        }
        reader.endObject();
        return data;
    }

    /**
     * Consumes a whole JSON array; each element must be an object, otherwise beginObject throws.
     * An empty array yields an empty list.
     */
    public static ArrayList<CarClassInfo> parseDataFromJsonReaderArray(JsonReader reader) throws IOException {

        ArrayList<CarClassInfo> tmpDataList = new ArrayList<CarClassInfo>();

        reader.beginArray();

        while (reader.hasNext()) {
            CarClassInfo tmpData = parseDataFromJsonReader(reader);
            tmpDataList.add(tmpData);
        }

        reader.endArray();

        return tmpDataList;

    }

}
