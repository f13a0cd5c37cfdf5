/*
 * Holds a station string, arrival and departure time strings and a view type, and moves the record
 * through Android Parcels. Records are built from Jackson JSON trees: parserStopDataFromJasonNode
 * walks an array and hands each element to parserStopData. parserStopData never sets the view
 * type, so parsed records keep the TrainType default.
 */
package tw.gov.jaldavel.TWeBooking.train.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Iterator;

public class StopData implements Parcelable {

    /**
     * The no-argument constructor and parserStopData never choose LineType; it appears only
     * through setViewType or a Parcel that carried it.
     */
    public static final int LineType = 0;

    public static final int TrainType = 1;

    public static final int TotalViewCount = 2;

    private int ViewType;  // LineType or TrainType

    public void setViewType(int ViewType)
    {
        this.ViewType = ViewType;
    }

    public int getViewType()
    {
        return this.ViewType;
    }

    private String mStation;

    public void setStation(String Station)
    {
        this.mStation = Station;
    }

    public String getStation()
    {
        return this.mStation;
    }

    private String mArrTime;

    public void setArrTime(String ArrTime)
    {
        this.mArrTime = ArrTime;
    }

    public String getArrTime()
    {
       return  this.mArrTime;
    }

    private String mDepTime;

    public void setDepTime(String DepTime)
    {
        this.mDepTime = DepTime;
    }

    public String getDepTime()
    {
       return  this.mDepTime;
    }

    /**
     * These empty strings are what parserStopData leaves for keys that are absent or not text.
     */
    public StopData()
    {
        this.mStation = "";
        this.mArrTime = "";
        this.mDepTime = "";

        this.ViewType = TrainType;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // ViewType is written first, before the three strings, and the Parcel constructor reads in
        // this same order.
        dest.writeInt(ViewType);
        dest.writeString(mStation);
        dest.writeString(mArrTime);
        dest.writeString(mDepTime);
    }

    public static final Parcelable.Creator<StopData> CREATOR = new Parcelable.Creator<StopData>()
    {
        @Override
        public StopData createFromParcel(Parcel source)
        {
            return new StopData(source);
        }

        @Override
        public StopData[] newArray(int size)
        {
            return new StopData[size];
        }
    };

    protected StopData(Parcel in)
    {
        ViewType = in.readInt();
        mStation = in.readString();
        mArrTime = in.readString();
        mDepTime = in.readString();
    }

    /**
     * Each key is taken only when its value is textual, so a numeric ArrTime is ignored and stays
     * "". Nothing is caught here: a null dataNode throws to the caller, and
     * parserStopDataFromJasonNode catches that per element.
     */
    public static StopData parserStopData(JsonNode dataNode)
    {
        StopData data = new StopData();

        if(dataNode.has("Station") && dataNode.get("Station").isTextual())
        {
            data.setStation(dataNode.get("Station").asText());
        }

        if(dataNode.has("ArrTime") && dataNode.get("ArrTime").isTextual())
        {
            data.setArrTime(dataNode.get("ArrTime").asText());
        }

        if(dataNode.has("DepTime") && dataNode.get("DepTime").isTextual())
        {
            data.setDepTime(dataNode.get("DepTime").asText());
        }

        return data;
    }

    /**
     * Returns an empty list for a non-array argument, or for null through the outer catch. An
     * element whose parse throws is logged and left out, while the other elements are kept.
     */
    public static ArrayList<StopData> parserStopDataFromJasonNode(JsonNode dataArrayNode)
    {
        ArrayList<StopData> tmpList = new ArrayList<>();
        try
        {
            if (dataArrayNode.isArray())
            {
                for (Iterator<JsonNode> ite = dataArrayNode.elements(); ite.hasNext(); )
                {
                    try
                    {
                        JsonNode jsonNode = ite.next();
                        StopData tmpListData = StopData.parserStopData(jsonNode);
                        tmpList.add(tmpListData);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return tmpList;
    }
}
