/*
 * Carries one calendar event between the device calendar, Android components and JSON.
 * CalendarControl fills and reads the IDs, title, description, start and end text, location and
 * all-day flag; the three repeat fields are not touched by CalendarControl and travel only with
 * the object, its parcel and its JSON form. The Parcelable methods write and read every field in
 * one fixed order. The two static methods map to and from a JSON object whose keys differ from the
 * field names, with the description stored as Notes.
 */
package tw.gov.jaldavel.TWeBooking.ecp.calendar.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

public class EventData implements Parcelable
{
    private long mCalendarID;
    private long mID;
    private String mTitle;
    private String mDescription;
    private String mStartDataTimeStr;
    private String mEndDataTimeStr;
    private String mLocation;
    private boolean mIsAllday;

    private int mRepeatEvent;
    private String mRepeatEndDateTimeStr;
    private int mRepeatInterval;

    /**
     * Defaults are 0, false and empty strings, which transferJsonNodeToObjectData keeps for any
     * key it does not find.
     */
    public EventData()
    {
        mCalendarID = 0;
        mID = 0;
        mTitle = "";
        mDescription = "";
        mStartDataTimeStr = "";
        mEndDataTimeStr = "";
        mLocation = "";
        mIsAllday = false;
        mRepeatEvent = 0;
        mRepeatEndDateTimeStr = "";
        mRepeatInterval = 0;
    }

    /**
     * Copies each field from data, including both IDs and the repeat settings; string fields share
     * references with the source.
     */
    public EventData(EventData data)
    {
        mCalendarID = data.getCalendarID();
        mID = data.getID();
        mTitle = data.getTitle();
        mDescription = data.getDescription();
        mStartDataTimeStr = data.getStartDataTimeStr();
        mEndDataTimeStr = data.getEndDataTimeStr();
        mLocation = data.getLocation();
        mIsAllday = data.isAllday();
        mRepeatEvent = data.getRepeatEvent();
        mRepeatEndDateTimeStr = data.getRepeatEndDateTimeStr();
        mRepeatInterval = data.getRepeatInterval();
    }

    public long getCalendarID()
    {
        return mCalendarID;
    }

    public void setCalendarID(long mCalendarID)
    {
        this.mCalendarID = mCalendarID;
    }

    public long getID()
    {
        return mID;
    }

    public void setID(long mID)
    {
        this.mID = mID;
    }

    public String getTitle()
    {
        return mTitle;
    }

    public void setTitle(String mTitle)
    {
        this.mTitle = mTitle;
    }

    public String getDescription()
    {
        return mDescription;
    }

    public void setDescription(String mDescription)
    {
        this.mDescription = mDescription;
    }

    public String getStartDataTimeStr()
    {
        return mStartDataTimeStr;
    }

    public void setStartDataTimeStr(String mStartDataTimeStr)
    {
        this.mStartDataTimeStr = mStartDataTimeStr;
    }

    public String getEndDataTimeStr()
    {
        return mEndDataTimeStr;
    }

    public void setEndDataTimeStr(String mEndDataTimeStr)
    {
        this.mEndDataTimeStr = mEndDataTimeStr;
    }

    public String getLocation()
    {
        return mLocation;
    }

    public void setLocation(String mLocation)
    {
        this.mLocation = mLocation;
    }

    public boolean isAllday()
    {
        return mIsAllday;
    }

    public void setAllday(boolean mIsAllday)
    {
        this.mIsAllday = mIsAllday;
    }

    public int getRepeatEvent()
    {
        return mRepeatEvent;
    }

    public void setRepeatEvent(int repeatEvent)
    {
        this.mRepeatEvent = repeatEvent;
    }

    public String getRepeatEndDateTimeStr()
    {
        return mRepeatEndDateTimeStr;
    }

    public void setRepeatEndDateTimeStr(String repeatEndDate)
    {
        this.mRepeatEndDateTimeStr = repeatEndDate;
    }

    public int getRepeatInterval()
    {
        return mRepeatInterval;
    }

    public void setRepeatInterval(int repeatInterval)
    {
        this.mRepeatInterval = repeatInterval;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the private Parcel constructor exactly; changing one side alone
     * shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mCalendarID);
        dest.writeLong(mID);
        dest.writeString(mTitle);
        dest.writeString(mDescription);
        dest.writeString(mStartDataTimeStr);
        dest.writeString(mEndDataTimeStr);
        dest.writeString(mLocation);
        // The boolean travels as a one-element array.
        boolean[] val = {mIsAllday};
        dest.writeBooleanArray(val);
        dest.writeInt(mRepeatEvent);
        dest.writeString(mRepeatEndDateTimeStr);
        dest.writeInt(mRepeatInterval);
    }

    public static final Parcelable.Creator<EventData> CREATOR = new Parcelable.Creator<EventData>() {
        public EventData createFromParcel(Parcel in) {
            return new EventData(in);
        }

        public EventData[] newArray(int size) {
            return new EventData[size];
        }
    };

    private EventData(Parcel in) {
        mCalendarID = in.readLong();
        mID = in.readLong();
        mTitle = in.readString();
        mDescription = in.readString();
        mStartDataTimeStr = in.readString();
        mEndDataTimeStr = in.readString();
        mLocation = in.readString();

        // Must be an array of length 1, the same length writeToParcel wrote.
        boolean val[] = new boolean[1];
        in.readBooleanArray(val);
        mIsAllday = val[0];

        mRepeatEvent = in.readInt();
        mRepeatEndDateTimeStr = in.readString();
        mRepeatInterval = in.readInt();
    }

    /**
     * Serializes to a JSON object with keys Title, Location, StartDate, EndDate, AllDay,
     * RepeatEvent, Notes, RepeatEndDate and RepeatInterval; the calendar ID and event ID are left
     * out. Returns "" if data is null or serialization throws.
     */
    public static String transferObjectDataToJsonString(EventData data)
    {
        String jsonStr = "";

        try
        {
            ObjectNode eventNode = ACUtility.getJsonMapper().createObjectNode();
            eventNode.put("Title", data.getTitle());
            eventNode.put("Location", data.getLocation());
            eventNode.put("StartDate", data.getStartDataTimeStr());
            eventNode.put("EndDate", data.getEndDataTimeStr());
            // All-day is written as the number 1 or 0 rather than a JSON boolean, which the isInt
            // check in transferJsonNodeToObjectData expects.
            if(data.isAllday())
                eventNode.put("AllDay", 1);
            else
                eventNode.put("AllDay", 0);
            eventNode.put("RepeatEvent", data.getRepeatEvent());
            eventNode.put("Notes", data.getDescription());
            eventNode.put("RepeatEndDate", data.getRepeatEndDateTimeStr());
            eventNode.put("RepeatInterval", data.getRepeatInterval());
            jsonStr = ACUtility.serializeJsonNode(eventNode);
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return jsonStr;
    }

    /**
     * Builds an event from a JSON object, applying each key only when it is present with the
     * expected type; otherwise the constructor default stays. Example: "AllDay":"1" is textual,
     * fails isInt, so all-day stays false. A null node throws at the first has call, which is
     * caught, and the default event is returned; a failure later returns the fields set so far.
     */
    public static EventData transferJsonNodeToObjectData(JsonNode eventNode)
    {
        EventData event = new EventData();

        try
        {
            if(eventNode.has("Title") && eventNode.get("Title").isTextual())
                event.setTitle(eventNode.get("Title").asText());
            if(eventNode.has("Notes") && eventNode.get("Notes").isTextual())
                event.setDescription(eventNode.get("Notes").asText());
            if(eventNode.has("Location") && eventNode.get("Location").isTextual())
                event.setLocation(eventNode.get("Location").asText());
            if(eventNode.has("StartDate") && eventNode.get("StartDate").isTextual())
                event.setStartDataTimeStr(eventNode.get("StartDate").asText());
            if(eventNode.has("EndDate") && eventNode.get("EndDate").isTextual())
                event.setEndDataTimeStr(eventNode.get("EndDate").asText());
            // Any integer other than 1, such as 0 or 2, sets all-day to false.
            if(eventNode.has("AllDay") && eventNode.get("AllDay").isInt())
            {
                if(eventNode.get("AllDay").asInt() == 1)
                    event.setAllday(true);
                else
                    event.setAllday(false);
            }
            if(eventNode.has("RepeatEvent") && eventNode.get("RepeatEvent").isInt())
                event.setRepeatEvent(eventNode.get("RepeatEvent").asInt());
            if(eventNode.has("RepeatEndDate") && eventNode.get("RepeatEndDate").isTextual())
                event.setRepeatEndDateTimeStr(eventNode.get("RepeatEndDate").asText());
            if(eventNode.has("RepeatInterval") && eventNode.get("RepeatInterval").isInt())
                event.setRepeatInterval(eventNode.get("RepeatInterval").asInt());
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return event;
    }
}
