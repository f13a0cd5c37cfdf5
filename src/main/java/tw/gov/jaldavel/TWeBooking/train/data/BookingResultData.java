/*
 * Holds one booking's result: a ticket ID, a person ID, from and to stations, whether a go and a
 * back ticket were booked, and a TicketResultData for each direction. It is Parcelable so it can
 * pass between Android components. parserBookingResultData fills an existing object from a JSON
 * node. parserUpdateBookingResultData builds a new object that keeps the old ticket ID and reuses
 * the old per-direction result wherever the new response marks that direction as not booked.
 */
package tw.gov.jaldavel.TWeBooking.train.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.JsonNode;

import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

public class BookingResultData implements Parcelable {

    private String mTicketId;

    private String mPersonID;

    private String mFromStation;

    private String mToStation;

    private boolean mIsBookingGoTicket;

    private boolean mIsBookingBackTicket;

    private TicketResultData mGoTicketResult;

    private TicketResultData mBackTicketResult;

    /**
     * A new instance gets a fresh ticket ID from ACUtility.getUUIDString and empty ticket results,
     * so the result getters return non-null objects until a setter or parser replaces them.
     */
    public BookingResultData() {
        mTicketId = ACUtility.getUUIDString();
        mPersonID = "";
        mFromStation = "";
        mToStation = "";
        mIsBookingGoTicket = false;
        mIsBookingBackTicket = false;
        mGoTicketResult = new TicketResultData();
        mBackTicketResult = new TicketResultData();
    }

    public void setTicketId(String TicketId) {
        mTicketId = TicketId;
    }

    public String getTicketId() {
        return mTicketId;
    }

    public void setPersonID(String PersonID) {
        mPersonID = PersonID;
    }

    public String getPersonID() {
        return mPersonID;
    }

    public void setFromStation(String FromStation) {
        mFromStation = FromStation;
    }

    public String getFromStation() {
        return mFromStation;
    }

    public void setToStation(String ToStation) {
        mToStation = ToStation;
    }

    public String getToStation() {
        return mToStation;
    }

    /**
     * The boxed Boolean is unboxed on assignment, so passing null throws NullPointerException. The
     * same holds for the back-ticket setter.
     */
    public void setIsBookingGoTicket(Boolean IsBookingGoTicket) {
        mIsBookingGoTicket = IsBookingGoTicket;
    }

    public boolean getIsBookingGoTicket() {
        return mIsBookingGoTicket;
    }

    public void setIsBookingBackTicket(Boolean IsBookingBackTicket) {
        mIsBookingBackTicket = IsBookingBackTicket;
    }

    public boolean getIsBookingBackTicket() {
        return mIsBookingBackTicket;
    }

    public void setGoTicketResult(TicketResultData mGoTicketResult) {
        this.mGoTicketResult = mGoTicketResult;
    }

    public TicketResultData getGoTicketResult() {
        return this.mGoTicketResult;
    }

    public void setBackTicketResult(TicketResultData mBackTicketResult) {
        this.mBackTicketResult = mBackTicketResult;
    }

    public TicketResultData getBackTicketResult() {
        return this.mBackTicketResult;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes must match the Parcel constructor's reads exactly: four strings, then two flags,
        // then the go and back results.
        dest.writeString(mTicketId);
        dest.writeString(mPersonID);
        dest.writeString(mFromStation);
        dest.writeString(mToStation);
        // Each flag is written as a one-element boolean array, and the reader rebuilds it with an
        // array of the same length.
        boolean[] booleanArrayIsBookingGoTicket = {mIsBookingGoTicket};
        dest.writeBooleanArray(booleanArrayIsBookingGoTicket);
        boolean[] booleanArrayIsBookingBackTicket = {mIsBookingBackTicket};
        dest.writeBooleanArray(booleanArrayIsBookingBackTicket);
        // writeParcelable also records the result's class name, which lets it be rebuilt on read.
        dest.writeParcelable(mGoTicketResult, flags);
        dest.writeParcelable(mBackTicketResult, flags);
    }

    public static final Parcelable.Creator<BookingResultData> CREATOR = new Parcelable.Creator<BookingResultData>() {
        @Override
        public BookingResultData createFromParcel(Parcel in) {
            return new BookingResultData(in);
        }

        @Override
        public BookingResultData[] newArray(int size) {
            return new BookingResultData[size];
        }
    };

    protected BookingResultData(Parcel in) {
        mTicketId = in.readString();
        mPersonID = in.readString();
        mFromStation = in.readString();
        mToStation = in.readString();
        // readBooleanArray fills the supplied array and requires its length to equal the written
        // length of 1.
        boolean[] booleanArray = new boolean[1];
        in.readBooleanArray(booleanArray);
        mIsBookingGoTicket = booleanArray[0];
        boolean[] booleanArray1 = new boolean[1];
        in.readBooleanArray(booleanArray1);
        mIsBookingBackTicket = booleanArray1[0];
        // The TicketResultData class loader is passed so the class name stored by writeParcelable
        // can be resolved.
        mGoTicketResult = in.readParcelable(TicketResultData.class.getClassLoader());
        mBackTicketResult = in.readParcelable(TicketResultData.class.getClassLoader());
    }

    /**
     * Copies values from dataNode into bRData and returns that same object rather than a copy. A
     * text or boolean field is applied only when it is present with the matching JSON type;
     * otherwise the current value stays.
     */
    public static BookingResultData parserBookingResultData(JsonNode dataNode, BookingResultData bRData) {
        BookingResultData data = bRData;
        if (dataNode.has("PersonID") && dataNode.get("PersonID").isTextual()) {
            data.setPersonID(dataNode.get("PersonID").asText());
        }
        if (dataNode.has("FromStation") && dataNode.get("FromStation").isTextual()) {
            data.setFromStation(dataNode.get("FromStation").asText());
        }
        if (dataNode.has("ToStation") && dataNode.get("ToStation").isTextual()) {
            data.setToStation(dataNode.get("ToStation").asText());
        }
        if (dataNode.has("IsBookingGoTicket") && dataNode.get("IsBookingGoTicket").isBoolean()) {
            data.setIsBookingGoTicket(dataNode.get("IsBookingGoTicket").asBoolean());
        }
        if (dataNode.has("IsBookingBackTicket") && dataNode.get("IsBookingBackTicket").isBoolean()) {
            data.setIsBookingBackTicket(dataNode.get("IsBookingBackTicket").asBoolean());
        }
        // Each direction's result is parsed with the FromStation and ToStation text read straight
        // from dataNode, plus a direction flag: 0 for go and 1 for back.
        if (dataNode.has("GoTicketResult")) {
            JsonNode TicketResultNode = dataNode.get("GoTicketResult");
            TicketResultData tmpListData = TicketResultData.parserTicketResultData(TicketResultNode,dataNode.get("FromStation").asText(), dataNode.get("ToStation").asText(),0);
            data.setGoTicketResult(tmpListData);
        }
        if (dataNode.has("BackTicketResult")) {
            JsonNode TicketResultNode = dataNode.get("BackTicketResult");
            TicketResultData tmpListData = TicketResultData.parserTicketResultData(TicketResultNode,dataNode.get("FromStation").asText(), dataNode.get("ToStation").asText(), 1);
            data.setBackTicketResult(tmpListData);
        }
        return data;
    }

    public static BookingResultData parserUpdateBookingResultData(JsonNode dataNode, BookingResultData bookingResultData) {
        // Starts from a fresh object, so only the ticket ID carries over from bookingResultData.
        // Every other field comes from dataNode or keeps the constructor default.
        BookingResultData tmpData = new BookingResultData();
        tmpData.setTicketId(bookingResultData.getTicketId());
        if (dataNode.has("PersonID") && dataNode.get("PersonID").isTextual()) {
            tmpData.setPersonID(dataNode.get("PersonID").asText());
        }
        if (dataNode.has("FromStation") && dataNode.get("FromStation").isTextual()) {
            tmpData.setFromStation(dataNode.get("FromStation").asText());
        }
        if (dataNode.has("ToStation") && dataNode.get("ToStation").isTextual()) {
            tmpData.setToStation(dataNode.get("ToStation").asText());
        }
        if (dataNode.has("IsBookingGoTicket") && dataNode.get("IsBookingGoTicket").isBoolean()) {
            tmpData.setIsBookingGoTicket(dataNode.get("IsBookingGoTicket").asBoolean());
        }
        if (dataNode.has("IsBookingBackTicket") && dataNode.get("IsBookingBackTicket").isBoolean()) {
            tmpData.setIsBookingBackTicket(dataNode.get("IsBookingBackTicket").asBoolean());
        }

        // If IsBookingGoTicket is false or absent, the previous go result is reused as is. If it
        // is true and GoTicketResult exists, the go result is re-parsed with the old booking
        // passed in. If it is true but GoTicketResult is missing, the empty result from the
        // constructor remains.
        if (!tmpData.getIsBookingGoTicket()) {
            tmpData.setGoTicketResult(bookingResultData.getGoTicketResult());
        } else if (dataNode.has("GoTicketResult")) {
            JsonNode TicketResultNode = dataNode.get("GoTicketResult");
            TicketResultData tmpListData = TicketResultData.parserTicketResultDataForGoResult(TicketResultNode, dataNode.get("FromStation").asText(), dataNode.get("ToStation").asText(), 0, bookingResultData);
            tmpData.setGoTicketResult(tmpListData);
        }
        // The back direction follows the same rule, using parserTicketResultDataForBackResult with
        // flag 1.
        if (!tmpData.getIsBookingBackTicket()) {
            tmpData.setBackTicketResult(bookingResultData.getBackTicketResult());
        } else if (dataNode.has("BackTicketResult")) {
            JsonNode TicketResultNode = dataNode.get("BackTicketResult");
            TicketResultData tmpListData = TicketResultData.parserTicketResultDataForBackResult(TicketResultNode, dataNode.get("FromStation").asText(), dataNode.get("ToStation").asText(), 1, bookingResultData);
            tmpData.setBackTicketResult(tmpListData);
        }
        return tmpData;
    }
}
