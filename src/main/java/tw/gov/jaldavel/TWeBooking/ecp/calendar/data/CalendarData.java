/*
 * Holds one calendar's provider row ID, owner account name and display name, filled by
 * CalendarControl from cursor rows and passed between Android components as a Parcelable. The
 * static getDisplayName builds the label for a calendar from the two names.
 */
package tw.gov.jaldavel.TWeBooking.ecp.calendar.data;

import android.os.Parcel;
import android.os.Parcelable;

import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

public class CalendarData implements Parcelable
{
    private long mID;
    private String mDisplayName;
    private String mAccountName;

    /**
     * A new object starts with ID 0 and empty names.
     */
    public CalendarData()
    {
        mID = 0;
        mDisplayName = "";
        mAccountName = "";
    }

    public long getID()
    {
        return mID;
    }

    public void setID(long mID)
    {
        this.mID = mID;
    }

    public String getDisplayName()
    {
        return mDisplayName;
    }

    public void setDisplayName(String mDisplayName)
    {
        this.mDisplayName = mDisplayName;
    }

    public String getAccountName()
    {
        return mAccountName;
    }

    public void setAccountName(String mAccountName)
    {
        this.mAccountName = mAccountName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order ID, display name, account name must match the reads in the private Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mID);
        dest.writeString(mDisplayName);
        dest.writeString(mAccountName);
    }

    public static final Parcelable.Creator<CalendarData> CREATOR = new Parcelable.Creator<CalendarData>() {
        public CalendarData createFromParcel(Parcel in) {
            return new CalendarData(in);
        }

        public CalendarData[] newArray(int size) {
            return new CalendarData[size];
        }
    };

    private CalendarData(Parcel in) {
        mID = in.readLong();
        mDisplayName = in.readString();
        mAccountName = in.readString();
    }

    /**
     * Returns only the account name when the display name is null or empty, otherwise account then
     * display name in parentheses: account x with display Work gives "x (Work)". If data is null,
     * or the account name is null while a display name is set, the exception is caught and "" is
     * returned.
     */
    public static String getDisplayName(CalendarData data)
    {
        String displayName = "";

        try
        {
            if(ACUtility.isNullOrEmptyString(data.getDisplayName()))
                displayName = data.getAccountName();
            else
                displayName = new StringBuilder(data.getAccountName()).append(" (").append(data.getDisplayName()).append(")").toString();
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return displayName;
    }
}
