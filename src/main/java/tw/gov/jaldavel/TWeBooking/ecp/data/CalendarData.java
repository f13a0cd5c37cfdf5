/*
 * Carries the details of one calendar event as strings (title, location, notes, all-day flag,
 * begin and end dates) plus an int type code that the JSON parser sets to TYPE_OF_CALENDAR.
 * pareDataFromJsonNode reads the event from a JSON node, and the Parcelable members move it
 * between components.
 */
package tw.gov.jaldavel.TWeBooking.ecp.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.JsonNode;

public class CalendarData implements Parcelable 
{
	/**
	 * This is the only type code declared here, and its value 0 equals the constructor default, so
	 * a record made with new CalendarData() already reports this type.
	 */
	public static final int TYPE_OF_CALENDAR		= 0;	
	
  	/**
  	 * Though placed before the fields, this is an ordinary Parcelable factory that delegates to
  	 * the private Parcel constructor.
  	 */
  	public static final Parcelable.Creator<CalendarData> CREATOR = new Parcelable.Creator<CalendarData>()
  	{

  		@Override
  		public CalendarData createFromParcel(Parcel in)
  		{
  			return new CalendarData(in);
  		}

  		@Override
  		public CalendarData[] newArray(int size)
  		{
  			return new CalendarData[size];
  		}

  	};
  	
	private int		mType;
	private String	mCalendarContent;
	private String	mEventTitle;
	private String	mEventLocation;
	private String 	mEventNotes;
	/**
	 * Callers compare this flag as text, not as a boolean; an empty string means no usable flag
	 * was read.
	 */
	private String 	mEventAllday;
	private String 	mEventBeginDate;
	private String 	mEventEndDate;
	
	public CalendarData() 
	{
		mType				= 0;
		mCalendarContent	= "";
		mEventTitle			= "";
		mEventLocation		= "";
		mEventNotes			= "";
		mEventAllday		= "";
		mEventBeginDate		= "";
		mEventEndDate		= "";
	}

	public int getType()
	{
		return mType;
	}

	public void setType(int type)
	{
		this.mType = type;
	}

	public String getCalendarContent()
	{
		return mCalendarContent;
	}

	public void setCalendarContent(String mCalendarContent)
	{
		this.mCalendarContent = mCalendarContent;
	}

	public String getEventTitle()
	{
		return mEventTitle;
	}

	public void setEventTitle(String mEventTitle)
	{
		this.mEventTitle = mEventTitle;
	}

	public String getEventLocation()
	{
		return mEventLocation;
	}

	public void setEventLocation(String mEventLocation)
	{
		this.mEventLocation = mEventLocation;
	}

	public String getEventNotes()
	{
		return mEventNotes;
	}

	public void setEventNotes(String mEventNotes)
	{
		this.mEventNotes = mEventNotes;
	}

	public String getEventAllday()
	{
		return mEventAllday;
	}

	public void setEventAllday(String mEventAllday)
	{
		this.mEventAllday = mEventAllday;
	}

	public String getEventBeginDate()
	{
		return mEventBeginDate;
	}

	public void setEventBeginDate(String mEventBeginDate)
	{
		this.mEventBeginDate = mEventBeginDate;
	}

	public String getEventEndDate()
	{
		return mEventEndDate;
	}

	public void setEventEndDate(String mEventEndDate)
	{
		this.mEventEndDate = mEventEndDate;
	}


	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Writes one int followed by seven strings in the order the Parcel constructor reads them, so
	 * both sides must change together.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(mType);
		dest.writeString(mCalendarContent);
		dest.writeString(mEventTitle);
		dest.writeString(mEventLocation);
		dest.writeString(mEventNotes);
		dest.writeString(mEventAllday);
		dest.writeString(mEventBeginDate);
		dest.writeString(mEventEndDate);
	}

	private CalendarData(Parcel in)
	{
		mType				= in.readInt();
		mCalendarContent	= in.readString();
		mEventTitle			= in.readString();
		mEventLocation		= in.readString();
		mEventNotes			= in.readString();
		mEventAllday		= in.readString();
		mEventBeginDate		= in.readString();
		mEventEndDate		= in.readString();
	}

	
	/**
	 * Only textual JSON values are accepted, except AllDay, which is the number 1 or 0 that
	 * EventData writes and is kept as its text; a value of another type for a key is ignored and
	 * the field stays empty. CalendarContent is never set here and stays empty. Any exception,
	 * such as a null node, returns whatever was filled before it.
	 */
	public static CalendarData pareDataFromJsonNode(JsonNode dataNode)
	{
		CalendarData chData	= new CalendarData();
		try
		{
			// The type is set first so it is in place even if a later lookup throws and the partly
			// filled object is returned.
			chData.setType(TYPE_OF_CALENDAR);
			
			// Checking isTextual means a number or object under a text key is skipped instead of
			// converted, unlike the plain asText used in the other data classes; for example
			// "Title": 5 leaves the title empty.
			if(dataNode.has("Title") && dataNode.get("Title").isTextual())
				chData.setEventTitle(dataNode.get("Title").asText());
			
			if(dataNode.has("Location") && dataNode.get("Location").isTextual())
				chData.setEventLocation(dataNode.get("Location").asText());

			if(dataNode.has("Notes") && dataNode.get("Notes").isTextual())
				chData.setEventNotes(dataNode.get("Notes").asText());

			// isInt accepts only an integral JSON number that fits in an int, so "AllDay": "1" as
			// text, or 1.0, is skipped; asText then turns 1 into "1".
			if(dataNode.has("AllDay") && dataNode.get("AllDay").isInt())
				chData.setEventAllday(dataNode.get("AllDay").asText());
			
			if(dataNode.has("StartDate") && dataNode.get("StartDate").isTextual())
				chData.setEventBeginDate(dataNode.get("StartDate").asText());

			if(dataNode.has("EndDate") && dataNode.get("EndDate").isTextual())
				chData.setEventEndDate(dataNode.get("EndDate").asText());
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return chData;
	}
}
