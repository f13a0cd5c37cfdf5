/*
 * Holds the outcome of one train-ticket booking and carries it between Android components as a
 * Parcelable. The outcome covers a success flag, a message, codes, the train, seat counts, station
 * times, a buy-due time and a same-car value. Three static parsers build an instance from a
 * Jackson JsonNode. Each copies the fields whose JSON type matches, then looks up the train's stop
 * records for the two given stations in the railway database singleton to fill the departure and
 * arrival times. On a node that is not a success, the Go and Back parsers instead copy most fields
 * from the matching leg of an earlier BookingResultData.
 */
package tw.gov.jaldavel.TWeBooking.train.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.JsonNode;

import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.train.db.RealRailwayDBControlSingleton;

public class TicketResultData implements Parcelable {
    /**
     * Stays false unless a parser finds a JSON boolean true, or the fallback branch copies true
     * from an earlier result.
     */
    private boolean mIsBookingSuccess;
    private String mDescription;
    private String mComputerCode;
    private String mTrainDate;
    private String mTrain;
    private int mNormalSeats;
    private int mDeskSeats;
    /**
     * Both station times come from the local database through ACUtility.convertTimeToHHmm, never
     * from the JSON. Which station feeds which field depends on the way argument.
     */
    private String mStationDEPTime;
    private String mStationARRTime;
    private String mBuyDueTime;
    /**
     * Read from the JSON key inSameCar, whose first letter is lower-case unlike the other keys. It
     * stays 0 when the key is absent or not an int, and the fallback branches never copy it.
     */
    private int mInSameCar;

    /**
     * Every String starts as "" rather than null and every int as 0, so a partly parsed object
     * still returns non-null strings from its getters.
     */
    public TicketResultData() {
        mIsBookingSuccess = false;
        mDescription = "";
        mComputerCode = "";
        mTrainDate = "";
        mTrain = "";
        mNormalSeats = 0;
        mDeskSeats = 0;
        mStationDEPTime = "";
        mStationARRTime = "";
        mBuyDueTime = "";
        mInSameCar = 0;
    }

    /**
     * The parameter is a boxed Boolean and is unboxed on assignment, so passing null throws
     * NullPointerException.
     */
    public void setIsBookingSuccess(Boolean IsBookingSuccess) {
        mIsBookingSuccess = IsBookingSuccess;
    }

    public boolean getIsBookingSuccess() {
        return mIsBookingSuccess;
    }

    public void setDescription(String Description) {
        mDescription = Description;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setTrainDate(String TrainDate) {
        mTrainDate = TrainDate;
    }

    public String getTrainDate() {
        return mTrainDate;
    }

    public void setTrain(String Train) {
        mTrain = Train;
    }

    public String getTrain() {
        return mTrain;
    }

    public void setComputerCode(String ComputerCode) {
        mComputerCode = ComputerCode;
    }

    public String getComputerCode() {
        return mComputerCode;
    }

    public void setNormalSeats(int NormalSeats) {
        mNormalSeats = NormalSeats;
    }

    public int getNormalSeats() {
        return mNormalSeats;
    }

    public void setDeskSeats(int DeskSeats) {
        mDeskSeats = DeskSeats;
    }

    public int getDeskSeats() {
        return mDeskSeats;
    }

    public void setStationDEPTime(String StationDEPTime) {
        mStationDEPTime = StationDEPTime;
    }

    public String getStationDEPTime() {
        return mStationDEPTime;
    }

    public void setStationARRTime(String StationARRTime) {
        mStationARRTime = StationARRTime;
    }

    public String getStationARRTime() {
        return mStationARRTime;
    }

    public void setBuyDueTime(String buyDueTime) {
        mBuyDueTime = buyDueTime;
    }

    public String getBuyDueTime() {
        return mBuyDueTime;
    }

    public int getInSameCar() {
        return mInSameCar;
    }

    public void setInSameCar(int inSameCar) {
        mInSameCar = inSameCar;
    }

    /**
     * Returning 0 tells Android that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The single boolean travels as a one-element array. The Parcel constructor reads it back
        // into an array of length 1, so both sides must keep that size.
        boolean[] tmpBooleanArray = new boolean[]{mIsBookingSuccess};
        dest.writeBooleanArray(tmpBooleanArray);
        // The order here is a contract with the Parcel constructor, value for value. A new field
        // must be added at the same position in both places, or every later read shifts.
        dest.writeString(mDescription);
        dest.writeString(mComputerCode);
        dest.writeString(mTrainDate);
        dest.writeString(mTrain);
        dest.writeInt(mNormalSeats);
        dest.writeInt(mDeskSeats);
        dest.writeString(mStationDEPTime);
        dest.writeString(mStationARRTime);
        dest.writeString(mBuyDueTime);
        dest.writeInt(mInSameCar);

    }

    /**
     * Reads values in exactly the order writeToParcel wrote them. Android reaches this through
     * CREATOR.
     */
    protected TicketResultData(Parcel in) {
        boolean[] tmpBooleanArray = new boolean[1];
        in.readBooleanArray(tmpBooleanArray);
        mIsBookingSuccess = tmpBooleanArray[0];
        mDescription = in.readString();
        mComputerCode = in.readString();
        mTrainDate = in.readString();
        mTrain = in.readString();
        mNormalSeats = in.readInt();
        mDeskSeats = in.readInt();
        mStationDEPTime = in.readString();
        mStationARRTime = in.readString();
        mBuyDueTime = in.readString();
        mInSameCar = in.readInt();
    }

    /**
     * Android calls CREATOR when unparceling single objects or typed arrays. newArray returns an
     * array of the given size filled with nulls.
     */
    public static final Parcelable.Creator<TicketResultData> CREATOR = new Parcelable.Creator<TicketResultData>() {
        @Override
        public TicketResultData createFromParcel(Parcel in) {
            return new TicketResultData(in);
        }

        @Override
        public TicketResultData[] newArray(int size) {
            return new TicketResultData[size];
        }
    };

    /* Parser TicketResultData for GoResult */

    public static TicketResultData parserTicketResultDataForGoResult(JsonNode dataNode, String FromStation, String ToStation, int way, BookingResultData bookingResultData) {
        // Starts from the defaults. The branch below depends only on IsBookingSuccess being a real
        // JSON boolean: a missing key, the string "true", or false all take the copy-from-previous
        // path.
        TicketResultData mGoTicketResult = new TicketResultData();
        Boolean mIsBookingSuccess = false;
        if(dataNode.has("IsBookingSuccess") && dataNode.get("IsBookingSuccess").isBoolean())
            mIsBookingSuccess = dataNode.get("IsBookingSuccess").asBoolean();


        if(mIsBookingSuccess) {

            mGoTicketResult.setIsBookingSuccess(mIsBookingSuccess);

            // Each field is set only when its key exists and has the matching JSON type, otherwise
            // the default stays. For example, NormalSeats sent as the string "2" leaves 0.
            if(dataNode.has("Description") && dataNode.get("Description").isTextual()) {
                mGoTicketResult.setDescription(dataNode.get("Description").asText());
            }


            if(dataNode.has("ComputerCode") && dataNode.get("ComputerCode").isTextual()) {
                mGoTicketResult.setComputerCode(dataNode.get("ComputerCode").asText());
            }


            if(dataNode.has("TrainDate") && dataNode.get("TrainDate").isTextual()) {
                mGoTicketResult.setTrainDate(dataNode.get("TrainDate").asText());
            }


            if(dataNode.has("Train") && dataNode.get("Train").isTextual()) {
                mGoTicketResult.setTrain(dataNode.get("Train").asText());
            }

            if(dataNode.has("NormalSeats") && dataNode.get("NormalSeats").isInt()) {
                mGoTicketResult.setNormalSeats(dataNode.get("NormalSeats").asInt());
            }


            if(dataNode.has("DeskSeats") && dataNode.get("DeskSeats").isInt()) {
                mGoTicketResult.setDeskSeats(dataNode.get("DeskSeats").asInt());
            }

            if(dataNode.has("BuyDueTime") && dataNode.get("BuyDueTime").isTextual()) {
                mGoTicketResult.setBuyDueTime(dataNode.get("BuyDueTime").asText());
            }

            if(dataNode.has("inSameCar") && dataNode.get("inSameCar").isInt()) {
                // The fallback of 0 in asInt(0) is never reached here, because isInt has already
                // been checked.
                mGoTicketResult.setInSameCar(dataNode.get("inSameCar").asInt(0));
            }


            // One stop record is fetched for FromStation and one for ToStation, both keyed by the
            // Train text in the node.
            RealRailwayDBControlSingleton mRealRailwayDBControlSingletonInstance = WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance();

            TrainTimeInfo mGoTrainTimeInfo = mRealRailwayDBControlSingletonInstance.selectTrainTimeInfoByStationAndTrain(FromStation, dataNode.get("Train").asText());
            TrainTimeInfo mBackTrainTimeInfo = mRealRailwayDBControlSingletonInstance.selectTrainTimeInfoByStationAndTrain(ToStation, dataNode.get("Train").asText());


            // With way 0, departure is FromStation's DEP time and arrival is ToStation's ARR time.
            // Any other value, such as 1, sets departure from ToStation's ARR time and arrival
            // from FromStation's DEP time.
            if(way == 0) {
                mGoTicketResult.setStationDEPTime(ACUtility.convertTimeToHHmm(mGoTrainTimeInfo.getDEPTime()));
                mGoTicketResult.setStationARRTime(ACUtility.convertTimeToHHmm(mBackTrainTimeInfo.getARRTime()));
            } else {
                mGoTicketResult.setStationDEPTime(ACUtility.convertTimeToHHmm(mBackTrainTimeInfo.getARRTime()));
                mGoTicketResult.setStationARRTime(ACUtility.convertTimeToHHmm(mGoTrainTimeInfo.getDEPTime()));
            }




        } else {
            // Failure path: the flag and all other fields except Description and inSameCar come
            // from the Go leg already held in bookingResultData. Both bookingResultData and its Go
            // result must therefore be non-null.
            mGoTicketResult.setIsBookingSuccess(bookingResultData.getGoTicketResult().getIsBookingSuccess());
            // A textual Description in the node replaces the stored one, so a new message from the
            // response wins over the earlier text.
            if(dataNode.has("Description") && dataNode.get("Description").isTextual()) {
                mGoTicketResult.setDescription(dataNode.get("Description").asText());
            } else {
                mGoTicketResult.setDescription(bookingResultData.getGoTicketResult().getDescription());
            }


            mGoTicketResult.setComputerCode(bookingResultData.getGoTicketResult().getComputerCode());

            mGoTicketResult.setTrainDate(bookingResultData.getGoTicketResult().getTrainDate());

            mGoTicketResult.setTrain(bookingResultData.getGoTicketResult().getTrain());

            mGoTicketResult.setNormalSeats(bookingResultData.getGoTicketResult().getNormalSeats());

            mGoTicketResult.setDeskSeats(bookingResultData.getGoTicketResult().getDeskSeats());

            mGoTicketResult.setBuyDueTime(bookingResultData.getGoTicketResult().getBuyDueTime());

            mGoTicketResult.setStationDEPTime(bookingResultData.getGoTicketResult().getStationDEPTime());

            mGoTicketResult.setStationARRTime(bookingResultData.getGoTicketResult().getStationARRTime());

        }
        return mGoTicketResult;
    }


    /* Parser TicketResultData for BackResult */

    public static TicketResultData parserTicketResultDataForBackResult(JsonNode dataNode, String FromStation, String ToStation, int way, BookingResultData bookingResultData) {
        // Follows the same steps and the same way rule as the Go parser. The only difference is
        // that the failure branch reads from bookingResultData.getBackTicketResult().
        TicketResultData mBackTicketResult = new TicketResultData();
        Boolean mIsBookingSuccess = false;
        if(dataNode.has("IsBookingSuccess") && dataNode.get("IsBookingSuccess").isBoolean())
            mIsBookingSuccess = dataNode.get("IsBookingSuccess").asBoolean();


        if(mIsBookingSuccess) {

            // Reached only when the node holds boolean true, so this always stores true.
            mBackTicketResult.setIsBookingSuccess(mIsBookingSuccess);

            if(dataNode.has("Description") && dataNode.get("Description").isTextual()) {
                mBackTicketResult.setDescription(dataNode.get("Description").asText());
            }


            if(dataNode.has("ComputerCode") && dataNode.get("ComputerCode").isTextual()) {
                mBackTicketResult.setComputerCode(dataNode.get("ComputerCode").asText());
            }


            if(dataNode.has("TrainDate") && dataNode.get("TrainDate").isTextual()) {
                mBackTicketResult.setTrainDate(dataNode.get("TrainDate").asText());
            }


            if(dataNode.has("Train") && dataNode.get("Train").isTextual()) {
                mBackTicketResult.setTrain(dataNode.get("Train").asText());
            }

            if(dataNode.has("NormalSeats") && dataNode.get("NormalSeats").isInt()) {
                mBackTicketResult.setNormalSeats(dataNode.get("NormalSeats").asInt());
            }


            if(dataNode.has("DeskSeats") && dataNode.get("DeskSeats").isInt()) {
                mBackTicketResult.setDeskSeats(dataNode.get("DeskSeats").asInt());
            }

            if(dataNode.has("BuyDueTime") && dataNode.get("BuyDueTime").isTextual()) {
                mBackTicketResult.setBuyDueTime(dataNode.get("BuyDueTime").asText());
            }

            if(dataNode.has("inSameCar") && dataNode.get("inSameCar").isInt()) {
                mBackTicketResult.setInSameCar(dataNode.get("inSameCar").asInt(0));
            }


            // Station times come from the database lookup for both stations, not from the
            // response.
            RealRailwayDBControlSingleton mRealRailwayDBControlSingletonInstance = WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance();

            TrainTimeInfo mGoTrainTimeInfo = mRealRailwayDBControlSingletonInstance.selectTrainTimeInfoByStationAndTrain(FromStation, dataNode.get("Train").asText());
            TrainTimeInfo mBackTrainTimeInfo = mRealRailwayDBControlSingletonInstance.selectTrainTimeInfoByStationAndTrain(ToStation, dataNode.get("Train").asText());


            if(way == 0) {
                mBackTicketResult.setStationDEPTime(ACUtility.convertTimeToHHmm(mGoTrainTimeInfo.getDEPTime()));
                mBackTicketResult.setStationARRTime(ACUtility.convertTimeToHHmm(mBackTrainTimeInfo.getARRTime()));
            } else {
                mBackTicketResult.setStationDEPTime(ACUtility.convertTimeToHHmm(mBackTrainTimeInfo.getARRTime()));
                mBackTicketResult.setStationARRTime(ACUtility.convertTimeToHHmm(mGoTrainTimeInfo.getDEPTime()));
            }


        } else {
            // Copies the earlier Back leg, apart from Description and inSameCar, into the new
            // object.
            mBackTicketResult.setIsBookingSuccess(bookingResultData.getBackTicketResult().getIsBookingSuccess());
            if(dataNode.has("Description") && dataNode.get("Description").isTextual()) {
                mBackTicketResult.setDescription(dataNode.get("Description").asText());
            } else {
                mBackTicketResult.setDescription(bookingResultData.getBackTicketResult().getDescription());
            }


            mBackTicketResult.setComputerCode(bookingResultData.getBackTicketResult().getComputerCode());

            mBackTicketResult.setTrainDate(bookingResultData.getBackTicketResult().getTrainDate());

            mBackTicketResult.setTrain(bookingResultData.getBackTicketResult().getTrain());

            mBackTicketResult.setNormalSeats(bookingResultData.getBackTicketResult().getNormalSeats());

            mBackTicketResult.setDeskSeats(bookingResultData.getBackTicketResult().getDeskSeats());

            mBackTicketResult.setBuyDueTime(bookingResultData.getBackTicketResult().getBuyDueTime());

            mBackTicketResult.setStationDEPTime(bookingResultData.getBackTicketResult().getStationDEPTime());

            mBackTicketResult.setStationARRTime(bookingResultData.getBackTicketResult().getStationARRTime());
        }
        return mBackTicketResult;
    }

    /**
     * Parses a single result with no fallback: absent fields keep their defaults. The station-time
     * lookup runs whenever Train is present, even when IsBookingSuccess is false.
     */
    public static TicketResultData parserTicketResultData(JsonNode dataNode, String FromStation, String ToStation, int way) {
        // Unlike the Go and Back parsers, every field check runs whatever the success flag says,
        // so a failed result still takes Description, Train and the rest from the node.
        TicketResultData mTicketResult = new TicketResultData();

        if(dataNode.has("IsBookingSuccess") && dataNode.get("IsBookingSuccess").isBoolean())
            mTicketResult.setIsBookingSuccess(dataNode.get("IsBookingSuccess").asBoolean());

        if(dataNode.has("Description") && dataNode.get("Description").isTextual()) {
            mTicketResult.setDescription(dataNode.get("Description").asText());
        }

        if(dataNode.has("ComputerCode") && dataNode.get("ComputerCode").isTextual()) {
            mTicketResult.setComputerCode(dataNode.get("ComputerCode").asText());
        }

        if(dataNode.has("TrainDate") && dataNode.get("TrainDate").isTextual()) {
            mTicketResult.setTrainDate(dataNode.get("TrainDate").asText());
        }

        if(dataNode.has("Train") && dataNode.get("Train").isTextual()) {
            mTicketResult.setTrain(dataNode.get("Train").asText());
        }

        if(dataNode.has("NormalSeats") && dataNode.get("NormalSeats").isInt()) {
            mTicketResult.setNormalSeats(dataNode.get("NormalSeats").asInt());
        }

        if(dataNode.has("DeskSeats") && dataNode.get("DeskSeats").isInt()) {
            mTicketResult.setDeskSeats(dataNode.get("DeskSeats").asInt());
        }

        if(dataNode.has("BuyDueTime") && dataNode.get("BuyDueTime").isTextual()) {
            mTicketResult.setBuyDueTime(dataNode.get("BuyDueTime").asText());
        }

        if(dataNode.has("inSameCar") && dataNode.get("inSameCar").isInt()) {
            mTicketResult.setInSameCar(dataNode.get("inSameCar").asInt(0));
        }

        // Only the key's presence is tested, not its type, so asText yields the node's text form.
        // A numeric 123 is looked up as "123", while mTrain stays "" because the isTextual check
        // above failed.
        if(dataNode.has("Train")) {
            RealRailwayDBControlSingleton mRealRailwayDBControlSingletonInstance = WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance();

            TrainTimeInfo mGoTrainTimeInfo = mRealRailwayDBControlSingletonInstance.selectTrainTimeInfoByStationAndTrain(FromStation, dataNode.get("Train").asText());
            TrainTimeInfo mBackTrainTimeInfo = mRealRailwayDBControlSingletonInstance.selectTrainTimeInfoByStationAndTrain(ToStation, dataNode.get("Train").asText());


            if(way == 0) {
                mTicketResult.setStationDEPTime(ACUtility.convertTimeToHHmm(mGoTrainTimeInfo.getDEPTime()));
                mTicketResult.setStationARRTime(ACUtility.convertTimeToHHmm(mBackTrainTimeInfo.getARRTime()));
            } else {
                mTicketResult.setStationDEPTime(ACUtility.convertTimeToHHmm(mBackTrainTimeInfo.getARRTime()));
                mTicketResult.setStationARRTime(ACUtility.convertTimeToHHmm(mGoTrainTimeInfo.getDEPTime()));
            }
        }

        return mTicketResult;
    }




}
