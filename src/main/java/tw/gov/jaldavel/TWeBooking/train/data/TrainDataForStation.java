/*
 * Holds one train's row in a station timetable and moves it between JSON, Android parcels and Java
 * code. Objects start from the no-arg defaults and are filled through the setters by one of two
 * JSON paths. The Jackson tree walk checks each key's type and keeps the default when the type
 * does not match. The Gson streaming read consumes one object token by token and throws on bad
 * input. The array helpers wrap these per-object parsers, and parcel writing and reading depend on
 * one shared field order.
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
 * Every field is mutable, and the setters store values without any checks, so a setter can leave a
 * field null even though the defaults are never null.
 */
public class TrainDataForStation implements Parcelable
{
    //火車車次編號
    @SerializedName("TrainID")
    private String  mTrainID;

    //車次字串
    @SerializedName("Train")
    private String  mTrain;

    //等級
    @SerializedName("CarClass")
    private String  mCarClass;

    //行進方向
    @SerializedName("Route")
    private String  mRoute;

    //起點站
    @SerializedName("StartStn")
    private String  mStartStn;

    //終點站
    @SerializedName("EndStn")
    private String  mEndStn;

    //路線
    @SerializedName("Line")
    private int mLine;

    //留宿站
    @SerializedName("OverNightStn")
    private String  mOverNightStn;

    //無障礙車廂 0=false 1=true
    @SerializedName("Cripple")
    private int mCripple;

    //是否可托運 0=false 1=true
    @SerializedName("Package")
    private int mPackage;

    //是否有餐車 0=false 1=true
    @SerializedName("Dinning")
    private int mDinning;

    //誤點說明
    @SerializedName("Note")
    private String  mNote;

    //出發日期時間
    @SerializedName("DepTime")
    private String  mDepTime;

    //誤點時限
    @SerializedName("Delay")
    private int mDelay;

    /**
     * Integer list filled from the SpecList JSON array. The no-arg constructor starts it as an
     * empty list, but the other constructors and the setter store whatever list they are given,
     * including null.
     */
    @SerializedName("SpecList")
    private ArrayList<Integer>    mSpecList;

    /**
     * Android calls this to rebuild objects from a Parcel. It hands off to the protected Parcel
     * constructor, which reads fields back in the order writeToParcel wrote them.
     */
    public static final Creator<TrainDataForStation> CREATOR = new Creator<TrainDataForStation>()
    {
        @Override
        public TrainDataForStation createFromParcel(Parcel in)
        {
            return new TrainDataForStation(in);
        }

        @Override
        public TrainDataForStation[] newArray(int size)
        {
            return new TrainDataForStation[size];
        }
    };

    /**
     * Copies each field through its getter. Because getSpecList returns the live list, both
     * objects end up sharing one SpecList, so a change made to the list through either object
     * shows in both. A null trainfo throws NullPointerException.
     */
    public TrainDataForStation(TrainDataForStation trainfo)
    {
        mTrainID = trainfo.getTrainID();
        mTrain = trainfo.getTrain();
        mCarClass = trainfo.getCarClass();
        mRoute = trainfo.getRoute();
        mStartStn = trainfo.getStartStn();
        mEndStn = trainfo.getEndStn();
        mLine = trainfo.getLine();
        mOverNightStn = trainfo.getOverNightStn();
        mCripple = trainfo.getCripple();
        mPackage = trainfo.getPackage();
        mDinning = trainfo.getDinning();
        mNote = trainfo.getNote();
        mDepTime = trainfo.getDepTime();
        mDelay = trainfo.getDelay();
        mSpecList = trainfo.getSpecList();
    }

    /**
     * Stores each argument exactly as given, with no checks. The packaged argument fills the
     * Package field.
     */
    public TrainDataForStation(String trainID, String train, String carClass, String route, String startStn, String endStn, int line, String overNightStn, int cripple, int packaged, int dinning, String note, String depTime, int delay, ArrayList<Integer> specList)
    {
        mTrainID = trainID;
        mTrain = train;
        mCarClass = carClass;
        mRoute = route;
        mStartStn = startStn;
        mEndStn = endStn;
        mLine = line;
        mOverNightStn = overNightStn;
        mCripple = cripple;
        mPackage = packaged;
        mDinning = dinning;
        mNote = note;
        mDepTime = depTime;
        mDelay = delay;
        mSpecList = specList;
    }

    /**
     * These are the defaults that the Jackson parser keeps for absent or mistyped keys: empty
     * strings, zero numbers and flags, and an empty SpecList.
     */
    public TrainDataForStation()
    {
        mTrainID = "";
        mTrain = "";
        mCarClass = "";
        mRoute = "";
        mStartStn = "";
        mEndStn = "";
        mLine = 0;
        mOverNightStn = "";
        mCripple = 0;
        mPackage = 0;
        mDinning = 0;
        mNote = "";
        mDepTime = "";
        mDelay = 0;
        mSpecList = new ArrayList<>();
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Writes the fields in a fixed order that the Parcel constructor reads back one for one.
     * Adding or reordering a field means changing both methods the same way, or later values are
     * read into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(mTrainID);
        dest.writeString(mTrain);
        dest.writeString(mCarClass);
        dest.writeString(mRoute);
        dest.writeString(mStartStn);
        dest.writeString(mEndStn);
        dest.writeInt(mLine);
        dest.writeString(mOverNightStn);
        dest.writeInt(mCripple);
        dest.writeInt(mPackage);
        dest.writeInt(mDinning);
        dest.writeString(mNote);
        dest.writeString(mDepTime);
        dest.writeInt(mDelay);
        // Android writes a null list as a count of -1, and readList adds no elements for that
        // count. A null SpecList therefore comes back from a parcel as an empty list.
        dest.writeList(mSpecList);
    }

    /**
     * Reads in exactly the order that writeToParcel used.
     */
    protected TrainDataForStation(Parcel in)
    {
        mTrainID = in.readString();
        mTrain = in.readString();
        mCarClass = in.readString();
        mRoute = in.readString();
        mStartStn = in.readString();
        mEndStn = in.readString();
        mLine = in.readInt();
        mOverNightStn = in.readString();
        mCripple = in.readInt();
        mPackage = in.readInt();
        mDinning = in.readInt();
        mNote = in.readString();
        mDepTime = in.readString();
        mDelay = in.readInt();

        // readList appends into an existing list, so the list must be created first. The Integer
        // class loader lets readList rebuild the boxed values.
        mSpecList = new ArrayList<>();
        in.readList(mSpecList, Integer.class.getClassLoader());
    }

    public String getTrainID()
    {
        return mTrainID;
    }

    public void setTrainID(String trainID)
    {
        mTrainID = trainID;
    }

    public String getTrain()
    {
        return mTrain;
    }

    public void setTrain(String train)
    {
        mTrain = train;
    }

    public String getCarClass()
    {
        return mCarClass;
    }

    public void setCarClass(String carClass)
    {
        mCarClass = carClass;
    }

    public String getRoute()
    {
        return mRoute;
    }

    public void setRoute(String route)
    {
        mRoute = route;
    }

    public String getStartStn()
    {
        return mStartStn;
    }

    public void setStartStn(String startStn)
    {
        mStartStn = startStn;
    }

    public String getEndStn()
    {
        return mEndStn;
    }

    public void setEndStn(String endStn)
    {
        mEndStn = endStn;
    }

    public int getLine()
    {
        return mLine;
    }

    public void setLine(int line)
    {
        mLine = line;
    }

    public String getOverNightStn()
    {
        return mOverNightStn;
    }

    public void setOverNightStn(String overNightStn)
    {
        mOverNightStn = overNightStn;
    }

    public int getCripple()
    {
        return mCripple;
    }

    public void setCripple(int cripple)
    {
        mCripple = cripple;
    }

    public int getPackage()
    {
        return mPackage;
    }

    public void setPackage(int packaged)
    {
        mPackage = packaged;
    }

    public int getDinning()
    {
        return mDinning;
    }

    public void setDinning(int dinning)
    {
        mDinning = dinning;
    }

    public String getNote()
    {
        return mNote;
    }

    public void setNote(String note)
    {
        mNote = note;
    }

    public int getDelay()
    {
        return mDelay;
    }

    public void setDelay(int delay)
    {
        mDelay = delay;
    }

    public String getDepTime()
    {
        return mDepTime;
    }

    public void setDepTime(String depTime)
    {
        mDepTime = depTime;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that changes the list changes this
     * object.
     */
    public ArrayList<Integer> getSpecList()
    {
        return mSpecList;
    }

    public void setSpecList(ArrayList<Integer> specList)
    {
        mSpecList = specList;
    }


    /**
     * Starts from the no-arg defaults and sets a field only when its key exists with the expected
     * JSON type. Text fields need a string node, and numeric fields need an integer node in int
     * range. For example, {"Line":"3","Delay":5} keeps Line at 0 but sets Delay to 5. Any
     * exception, including one from a null dataNode, is printed, and the partly filled object is
     * still returned, so the result is never null.
     */
    public static TrainDataForStation parseDataFromJsonNode(JsonNode dataNode)
    {
        TrainDataForStation data = new TrainDataForStation();

        try
        {
            if(dataNode.has("TrainID") && dataNode.get("TrainID").isTextual())
            {
                data.setTrainID(dataNode.get("TrainID").asText());
            }

            if(dataNode.has("Train") && dataNode.get("Train").isTextual())
            {
                data.setTrain(dataNode.get("Train").asText());
            }

            if(dataNode.has("CarClass") && dataNode.get("CarClass").isTextual())
            {
                data.setCarClass(dataNode.get("CarClass").asText());
            }

            if(dataNode.has("Route") && dataNode.get("Route").isTextual())
            {
                data.setRoute(dataNode.get("Route").asText());
            }

            if(dataNode.has("StartStn") && dataNode.get("StartStn").isTextual())
            {
                data.setStartStn(dataNode.get("StartStn").asText());
            }

            if(dataNode.has("EndStn") && dataNode.get("EndStn").isTextual())
            {
                data.setEndStn(dataNode.get("EndStn").asText());
            }

            if(dataNode.has("Line") && dataNode.get("Line").isInt())
            {
                data.setLine(dataNode.get("Line").asInt(0));
            }

            if(dataNode.has("OverNightStn") && dataNode.get("OverNightStn").isTextual())
            {
                data.setOverNightStn(dataNode.get("OverNightStn").asText());
            }

            if(dataNode.has("Cripple") && dataNode.get("Cripple").isInt())
            {
                data.setCripple(dataNode.get("Cripple").asInt(0));
            }

            if(dataNode.has("Package") && dataNode.get("Package").isInt())
            {
                data.setPackage(dataNode.get("Package").asInt(0));
            }

            if(dataNode.has("Dinning") && dataNode.get("Dinning").isInt())
            {
                data.setDinning(dataNode.get("Dinning").asInt(0));
            }

            if(dataNode.has("Note") && dataNode.get("Note").isTextual())
            {
                data.setNote(dataNode.get("Note").asText());
            }

            if(dataNode.has("DepTime") && dataNode.get("DepTime").isTextual())
            {
                data.setDepTime(dataNode.get("DepTime").asText());
            }

            if(dataNode.has("Delay") && dataNode.get("Delay").isInt())
            {
                data.setDelay(dataNode.get("Delay").asInt(0));
            }

            // Each element goes through Jackson's asInt, which parses numeric text and turns
            // non-numeric text into 0. For example, [1,"2","x"] becomes [1,2,0].
            if(dataNode.has("SpecList") && dataNode.get("SpecList").isArray())
            {
                ArrayList<Integer> specList = new ArrayList<>();

                Iterator<JsonNode> ite = dataNode.get("SpecList").elements();

                while(ite.hasNext())
                {
                    try
                    {
                        JsonNode    jsonNode = ite.next();
                        specList.add(jsonNode.asInt());
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                // The default list is replaced only when SpecList is an array. An empty array
                // gives an empty list.
                data.setSpecList(specList);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return  data;
    }

    /**
     * A non-array node, or a null one that lands in the outer catch, gives an empty list.
     * Otherwise the result has one object per element, in order. A non-object element has none of
     * the keys, so it becomes an all-default object.
     */
    public static ArrayList<TrainDataForStation> parseDataFromJsonArrayNodes(JsonNode dataArrayNode)
    {
        ArrayList<TrainDataForStation>  array = new ArrayList<>();

        try
        {
            if(dataArrayNode.isArray())
            {
                Iterator<JsonNode>  ite = dataArrayNode.elements();

                while(ite.hasNext())
                {
                    try
                    {
                        JsonNode                    jsonNode = ite.next();
                        TrainDataForStation data = TrainDataForStation.parseDataFromJsonNode(jsonNode);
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

    public static TrainDataForStation parseDataFromJsonReader(JsonReader reader) throws IOException
    {
        TrainDataForStation data = new TrainDataForStation();

        reader.beginObject();
        while(reader.hasNext())
        {
            String  name = reader.nextName();
            if(name.equals("TrainID"))
            {
                data.setTrainID(reader.nextString());
            }
            else if(name.equals("Train"))
            {
                data.setTrain(reader.nextString());
            }
            else if(name.equals("CarClass"))
            {
                data.setCarClass(reader.nextString());
            }
            else if(name.equals("Route"))
            {
                data.setRoute(reader.nextString());
            }
            else if(name.equals("StartStn"))
            {
                data.setStartStn(reader.nextString());
            }
            else if(name.equals("EndStn"))
            {
                data.setEndStn(reader.nextString());
            }
            else if(name.equals("Line"))
            {
                data.setLine(reader.nextInt());
            }
            else if(name.equals("OverNightStn"))
            {
                data.setOverNightStn(reader.nextString());
            }
            else if(name.equals("Cripple"))
            {
                data.setCripple(reader.nextInt());
            }
            else if(name.equals("Package"))
            {
                data.setPackage(reader.nextInt());
            }
            else if(name.equals("Dinning"))
            {
                data.setDinning(reader.nextInt());
            }
            else if(name.equals("Note"))
            {
                data.setNote(reader.nextString());
            }
            else if(name.equals("DepTime"))
            {
                data.setDepTime(reader.nextString());
            }
            else if(name.equals("Delay"))
            {
                data.setDelay(reader.nextInt());
            }
            else if(name.equals("SpecList"))
            {
                // Each element must be an int or a numeric string, or nextInt throws.
                ArrayList<Integer>  specList = new ArrayList<>();
                reader.beginArray();
                while (reader.hasNext())
                {
                    specList.add(reader.nextInt());
                }
                reader.endArray();
                data.setSpecList(specList);
            }
            else
            {
                // Unknown keys have their whole value skipped, even a nested one, so the next
                // nextName call lands on a name.
                reader.skipValue();
            }
        }
        reader.endObject();

        return data;
    }

    public static ArrayList<TrainDataForStation> parseDataFromJsonArrayNodes(JsonArray jsonArray)
    {
        ArrayList<TrainDataForStation> array = new ArrayList<>();

        try
        {
            if(jsonArray.isJsonArray())
            {
                array = StringHandler.getGson().fromJson(jsonArray, new TypeToken<List<TrainDataForStation>>(){}.getType());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return array;
    }

    /**
     * Expects the reader before an array of objects and reads each object with
     * parseDataFromJsonReader, so an empty array gives an empty list. An exception from any
     * element propagates, and the objects read before it are discarded with the list.
     */
    public static ArrayList<TrainDataForStation> parseDataFromJsonReaderArray(JsonReader reader) throws IOException
    {
        ArrayList<TrainDataForStation>  tmpDataList = new ArrayList<>();

        reader.beginArray();
        while(reader.hasNext())
        {
            TrainDataForStation tmpData = parseDataFromJsonReader(reader);
            tmpDataList.add(tmpData);
        }
        reader.endArray();

        return tmpDataList;
    }
}
