/*
 * Holds the data for one pair of stations (two station strings, a line direction, a distance, a
 * creation time and four integer fields) and moves it between JSON, Android Parcels and memory.
 * Records come from four constructors (copy, all-values, defaults, Parcel) or from two JSON paths.
 * The Jackson tree path parses each object with parseDataFromJsonNode, and an array wrapper loops
 * over it. The Gson streaming path has parseDataFromJsonReaderArray call parseDataFromJsonReader
 * once per object on one shared reader. The Jackson path catches errors and keeps defaults, while
 * the streaming path lets any error end the whole parse.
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

public class StationSpacing implements Parcelable
{
    /**
     * Copies each field through the other record's getters; the strings end up shared, which
     * cannot link the two records because String is immutable.
     */
    public StationSpacing(StationSpacing info)
    {
        mFromStation = info.getFromStation();
        mToStation = info.getToStation();
        mLineDir = info.getLineDir();
        mDistance = info.getDistance();
        mCreateTime = info.getCreateTime();
        mTzeChiang = info.getTzeChiang();
        mChuKuang = info.getChuKuang();
        mFuHsing = info.getFuHsing();
        mFastLocal = info.getFastLocal();
    }

    /**
     * Distance arrives as a float and widens to the double field, so 12.3f is stored as
     * 12.300000190734863, not 12.3. The parameter chuKunang fills mChuKuang.
     */
    public StationSpacing(String fromStation, String toStation, int lineDir,
                          float distance, String createTime, int tzeChiang, int chuKunang,
                          int fuHsing, int fastLocal)
    {
        mFromStation = fromStation;
        mToStation = toStation;
        mLineDir = lineDir;
        mDistance = distance;
        mCreateTime =  createTime;
        mTzeChiang = tzeChiang;
        mChuKuang = chuKunang;
        mFuHsing = fuHsing;
        mFastLocal = fastLocal;
    }

    /**
     * These empty strings and zeros are what both single-object JSON parsers leave for a key that
     * is absent or has the wrong type, and what Gson keeps for missing keys, since Gson runs a
     * no-argument constructor when one exists.
     */
    public StationSpacing()
    {
        mFromStation = "";
        mToStation = "";
        mLineDir = 0;
        mDistance = 0.0;
        mCreateTime =  "";
        mTzeChiang = 0;
        mChuKuang = 0;
        mFuHsing = 0;
        mFastLocal = 0;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(mFromStation);
        dest.writeString(mToStation);
        dest.writeInt(mLineDir);
        dest.writeDouble(mDistance);
        dest.writeString(mCreateTime);
        dest.writeInt(mTzeChiang);
        dest.writeInt(mChuKuang);
        dest.writeInt(mFuHsing);
        dest.writeInt(mFastLocal);
    }

    public static final Parcelable.Creator<StationSpacing> CREATOR = new Parcelable.Creator<StationSpacing>()
    {
        @Override
        public StationSpacing createFromParcel(Parcel in)
        {
            return new StationSpacing(in);
        }

        @Override
        public StationSpacing[] newArray(int size)
        {
            return new StationSpacing[size];
        }
    };

    protected StationSpacing(Parcel in)
    {
        mFromStation = in.readString();
        mToStation = in.readString();
        mLineDir = in.readInt();
        mDistance = in.readDouble();
        mCreateTime = in.readString();
        mTzeChiang = in.readInt();
        mChuKuang = in.readInt();
        mFuHsing = in.readInt();
        mFastLocal = in.readInt();
    }

    public String getFromStation() {
        return mFromStation;
    }

    public void setFromStation(String fromStation) {
        this.mFromStation = fromStation;
    }

    public String getToStation() {
        return mToStation;
    }

    public void setToStation(String toStation) {
        this.mToStation = toStation;
    }

    public int getLineDir() {
        return mLineDir;
    }

    public void setLineDir(int lineDir) {
        this.mLineDir = lineDir;
    }

    public double getDistance() {
        return mDistance;
    }

    public void setDistance(double distance) {
        this.mDistance = distance;
    }

    public String getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(String createTime) {
        this.mCreateTime = createTime;
    }

    public int getTzeChiang() {
        return mTzeChiang;
    }

    public void setTzeChiang(int tzeChiang) {
        this.mTzeChiang = tzeChiang;
    }

    public int getChuKuang() {
        return mChuKuang;
    }

    public void setChuKuang(int chuKuang) {
        this.mChuKuang = chuKuang;
    }

    public int getFuHsing() {
        return mFuHsing;
    }

    public void setFuHsing(int fuHsing) {
        this.mFuHsing = fuHsing;
    }

    public int getFastLocal() {
        return mFastLocal;
    }

    public void setFastLocal(int fastLocal) {
        this.mFastLocal = fastLocal;
    }

    /**
     * Gson binds fields by reflection under these keys, while the hand-written parsers below match
     * the same keys as literal strings, so a renamed key must change in both places.
     */
    @SerializedName("FromStation")
    private String mFromStation;

    @SerializedName("ToStation")
    private String mToStation;

    @SerializedName("LineDir")
    private int mLineDir;

    @SerializedName("Distance")
    private double mDistance;

    @SerializedName("CreateTime")
    private String mCreateTime;

    @SerializedName("TzeChiang")
    private int mTzeChiang;

    @SerializedName("ChuKuang")
    private int mChuKuang;

    @SerializedName("FuHsing")
    private int mFuHsing;

    @SerializedName("FastLocal")
    private int mFastLocal;

    /**
     * Starts from defaults and overwrites a field only when its key is present with the expected
     * JSON type, so a missing or mistyped key leaves "" or 0 rather than failing. A null dataNode
     * throws inside the try; the error is printed and a record of defaults is returned.
     */
    public static StationSpacing parseDataFromJsonNode(JsonNode dataNode)
    {
        StationSpacing data = new StationSpacing();
        try
        {
            if(dataNode.has("FromStation") && dataNode.get("FromStation").isTextual())
            {
                data.setFromStation(dataNode.get("FromStation").asText());
            }
            if(dataNode.has("ToStation") && dataNode.get("ToStation").isTextual())
            {
                data.setToStation(dataNode.get("ToStation").asText());
            }
            // isInt rejects 1.0 and "1", so LineDir stays 0 for those.
            if(dataNode.has("LineDir") && dataNode.get("LineDir").isInt())
            {
                data.setLineDir(dataNode.get("LineDir").asInt(0));
            }
            // Any JSON number passes isNumber, so an integral value such as 12 is accepted as
            // well. The cast to float rounds the value; for example, 0.1 is stored as about
            // 0.10000000149.
            if(dataNode.has("Distance") && dataNode.get("Distance").isNumber())
            {
                data.setDistance((float) dataNode.get("Distance").asDouble(0.0));
            }
            if(dataNode.has("CreateTime") && dataNode.get("CreateTime").isTextual())
            {
                data.setCreateTime(dataNode.get("CreateTime").asText());
            }
            // These four keys are taken only as JSON strings, which asInt parses: "3" gives 3,
            // "abc" gives 0, and a bare number 3 fails isTextual and leaves 0. The streaming
            // parser below uses nextInt, which accepts both a number and a numeric string.
            if(dataNode.has("TzeChiang") && dataNode.get("TzeChiang").isTextual())
            {
                data.setTzeChiang(dataNode.get("TzeChiang").asInt());
            }
            if(dataNode.has("ChuKuang") && dataNode.get("ChuKuang").isTextual())
            {
                data.setChuKuang(dataNode.get("ChuKuang").asInt());
            }
            if(dataNode.has("FuHsing") && dataNode.get("FuHsing").isTextual())
            {
                data.setFuHsing(dataNode.get("FuHsing").asInt());
            }
            if(dataNode.has("FastLocal") && dataNode.get("FastLocal").isTextual())
            {
                data.setFastLocal(dataNode.get("FastLocal").asInt());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return  data;
    }

    /**
     * Parses each element of a JSON array with parseDataFromJsonNode, keeping array order. A
     * non-array argument gives an empty list, and a null argument throws inside the outer try,
     * which also gives an empty list.
     */
    public static ArrayList<StationSpacing> parseDataFromJsonArrayNodes(JsonNode dataArrayNode)
    {
        ArrayList<StationSpacing> array = new ArrayList<>();
        try
        {
            if(dataArrayNode.isArray())
            {
                for (Iterator<JsonNode> ite = dataArrayNode.elements(); ite.hasNext(); )
                {
                    // This inner catch logs a failure on one element and moves to the next, so one
                    // bad element does not drop the rest.
                    try
                    {
                        JsonNode jsonNode = ite.next();
                        StationSpacing data = StationSpacing.parseDataFromJsonNode(jsonNode);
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
        return  array;
    }

    /**
     * Expects the reader just before an object's opening brace and consumes through its closing
     * brace, leaving the reader ready for the next array element. Nothing is caught, so a value of
     * the wrong kind (null where a string is read, or non-numeric text for an int) throws to the
     * caller. Distance keeps full double precision here, with no float cast.
     */
    public static StationSpacing parseDataFromJsonReader(JsonReader reader) throws IOException
    {
        StationSpacing data = new StationSpacing();
        reader.beginObject();
        while(reader.hasNext())
        {
            String name = reader.nextName();
            if (name.equals("Distance"))
            {
                data.setDistance(reader.nextDouble());
            }
            else if (name.equals("FromStation"))
            {
                data.setFromStation(reader.nextString());
            }
            else if (name.equals("CreateTime"))
            {
                data.setCreateTime(reader.nextString());
            }
            else if (name.equals("ToStation"))
            {
                data.setToStation(reader.nextString());
            }
            else if (name.equals("LineDir"))
            {
                data.setLineDir(reader.nextInt());
            }
            else if (name.equals("TzeChiang"))
            {
                data.setTzeChiang(reader.nextInt());
            }
            else if (name.equals("ChuKuang"))
            {
                data.setChuKuang(reader.nextInt());
            }
            else if (name.equals("FuHsing"))
            {
                data.setFuHsing(reader.nextInt());
            }
            else if (name.equals("FastLocal"))
            {
                data.setFastLocal(reader.nextInt());
            }
            else
            {
                // skipValue consumes the whole value of an unknown key, nested objects or arrays
                // included, so the next nextName lands on a name.
                reader.skipValue();
            }
        }
        reader.endObject();

        return data;
    }

    /**
     * Expects the reader at an array's opening bracket and reads objects until hasNext is false;
     * since nothing is caught, the first object that fails aborts the whole list.
     */
    public static ArrayList<StationSpacing> parseDataFromJsonReaderArray(JsonReader reader) throws IOException
    {
        ArrayList<StationSpacing> tmpDataList = new ArrayList<>();
        reader.beginArray();
        while(reader.hasNext())
        {
            StationSpacing tmpData = StationSpacing.parseDataFromJsonReader(reader);
            tmpDataList.add(tmpData);
        }
        reader.endArray();

        return  tmpDataList;
    }
}
