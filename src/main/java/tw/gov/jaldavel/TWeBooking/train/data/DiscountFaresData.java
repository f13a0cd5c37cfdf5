/*
 * Holds one discount fare record: a train on a date between two stations, with a type, discount
 * rate, ticket price, and update and creation times. It converts the record from JSON and to and
 * from Android parcels. parseDataFromJsonNode reads a Jackson tree leniently, keeping defaults for
 * absent or mistyped keys. parseDataFromJsonReader streams Gson tokens, throws on mismatched types
 * and also passes TrainDate through ACUtility. The array helpers call these parsers once per
 * element, and writeToParcel and the Parcel constructor share one field order.
 */
package tw.gov.jaldavel.TWeBooking.train.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

public class DiscountFaresData implements Parcelable {

    private String mTrainDate;
    private String mTrain;
    private int mType;
    private double mDiscountRate;
    private String mFromStation;
    private String mToStation;
    private double mTicketPrice;
    private String mUpdateTime;
    private String mCreateTime;

    /**
     * Strings start as "" and numbers at 0; a field keeps these values whenever the JSON parsers
     * find no usable entry for it.
     */
    public DiscountFaresData() {
        mTrainDate = "";
        mTrain = "";
        mType = 0;
        mDiscountRate = 0;
        mFromStation = "";
        mToStation = "";
        mTicketPrice = 0;
        mUpdateTime = "";
        mCreateTime = "";
    }

    public void setTrainDate(String TrainDate) {
        this.mTrainDate = TrainDate;
    }
    public String getTrainDate() {
        return mTrainDate;
    }

    public void setTrain(String Train) {
        this.mTrain = Train;
    }
    public String getTrain() {
        return mTrain;
    }

    public void setType(int Type) {
        this.mType = Type;
    }
    public int getType() {
        return mType;
    }

    public void setDiscountRate(double DiscountRate) {
        this.mDiscountRate = DiscountRate;
    }
    public double getDiscountRate() {
        return mDiscountRate;
    }

    public void setFromStation(String FromStation) {
        this.mFromStation = FromStation;
    }
    public String getFromStation() {
        return mFromStation;
    }

    public void setToStation(String ToStation) {
        this.mToStation = ToStation;
    }
    public String getToStation() {
        return mToStation;
    }

    public void setTicketPrice(double TicketPrice) {
        this.mTicketPrice = TicketPrice;
    }
    public double getTicketPrice() {
        return mTicketPrice;
    }

    public void setUpdateTime(String UpdateTime) {
        this.mUpdateTime = UpdateTime;
    }
    public String getUpdateTime() {
        return mUpdateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.mCreateTime = CreateTime;
    }
    public String getCreateTime() {
        return mCreateTime;
    }

    /**
     * Android looks up this exact field to rebuild objects written by writeToParcel, going through
     * the protected Parcel constructor.
     */
    public static final Creator<DiscountFaresData> CREATOR = new Creator<DiscountFaresData>() {

        @Override
        public DiscountFaresData createFromParcel(Parcel source) {
            return new DiscountFaresData(source);
        }

        @Override
        public DiscountFaresData[] newArray(int size) {
            return new DiscountFaresData[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The sequence is string, string, int, double, string, string, double, string, string. The
     * Parcel constructor must read exactly this sequence, or later fields receive the wrong
     * values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTrainDate);
        dest.writeString(mTrain);
        dest.writeInt(mType);
        dest.writeDouble(mDiscountRate);
        dest.writeString(mFromStation);
        dest.writeString(mToStation);
        dest.writeDouble(mTicketPrice);
        dest.writeString(mUpdateTime);
        dest.writeString(mCreateTime);
    }

    /**
     * Any null string written by writeToParcel comes back as null here, unlike the "" defaults of
     * the no-argument constructor.
     */
    protected DiscountFaresData(Parcel in) {
        mTrainDate = in.readString();
        mTrain = in.readString();
        mType = in.readInt();
        mDiscountRate = in.readDouble();
        mFromStation = in.readString();
        mToStation = in.readString();
        mTicketPrice = in.readDouble();
        mUpdateTime = in.readString();
        mCreateTime = in.readString();
    }

    /**
     * Only keys present with the expected JSON type overwrite the defaults; a null dataNode is
     * caught and yields the default object, never null.
     */
    public static DiscountFaresData parseDataFromJsonNode(JsonNode dataNode) {

        DiscountFaresData data = new DiscountFaresData();
        try {
            if (dataNode.has("TrainDate") && (dataNode.get("TrainDate").isTextual())) {
                data.setTrainDate(dataNode.get("TrainDate").asText());
            }
            if (dataNode.has("Train") && (dataNode.get("Train").isTextual())) {
                data.setTrain(dataNode.get("Train").asText());
            }
            if (dataNode.has("Type") && (dataNode.get("Type").isInt()) ) {
                data.setType(dataNode.get("Type").asInt(0));
            }
            if (dataNode.has("DiscountRate") && (dataNode.get("DiscountRate").isNumber())) {
                data.setDiscountRate((float) dataNode.get("DiscountRate").asDouble(0));
            }
            if (dataNode.has("FromStation") && (dataNode.get("FromStation").isTextual())) {
                data.setFromStation(dataNode.get("FromStation").asText());
            }
            if (dataNode.has("ToStation") && (dataNode.get("ToStation").isTextual())) {
                data.setToStation(dataNode.get("ToStation").asText());
            }
            // TicketPrice must be an integral JSON number: 120 is stored as 120.0, while 120.5 or
            // "120" fail isInt and leave 0.
            if (dataNode.has("TicketPrice") && (dataNode.get("TicketPrice").isInt())) {
                data.setTicketPrice(dataNode.get("TicketPrice").asInt(0));
            }
            if (dataNode.has("UpdateTime") && (dataNode.get("UpdateTime").isTextual())) {
                data.setUpdateTime(dataNode.get("UpdateTime").asText());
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
     * Null or non-array input gives an empty list. Otherwise it holds one entry per element in
     * array order, default-filled when an element lacks the expected keys.
     */
    public static ArrayList<DiscountFaresData> parseDataFromJsonArrayNodes(JsonNode dataArrayNode) {

        ArrayList<DiscountFaresData> array = new ArrayList<DiscountFaresData>();
        try {
            if (dataArrayNode.isArray()) {
                Iterator<JsonNode> ite = dataArrayNode.elements();
                while (ite.hasNext()) {
                    try {
                        JsonNode jsonNode = ite.next();
                        DiscountFaresData data = DiscountFaresData.parseDataFromJsonNode(jsonNode);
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
     * The reader must sit before an object and ends just past its closing brace. Type mismatches
     * throw instead of being skipped; for example, a JSON null for Train makes nextString throw
     * IllegalStateException.
     */
    public static DiscountFaresData parseDataFromJsonReader(JsonReader reader) throws IOException {
        DiscountFaresData data = new DiscountFaresData();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("TrainDate")) {
                // Only this parser passes TrainDate through ACUtility.getYYYYMMDDDateString; the
                // tree parser stores the TrainDate text unchanged.
                data.setTrainDate(ACUtility.getYYYYMMDDDateString(reader.nextString()));
            } else if (name.equals("Train")) {
                data.setTrain(reader.nextString());
            } else if (name.equals("Type")) {
                data.setType(reader.nextInt());
            } else if (name.equals("DiscountRate")) {
                data.setDiscountRate(reader.nextDouble());
            } else if (name.equals("ToStation")) {
                data.setToStation(reader.nextString());
            } else if (name.equals("FromStation")) {
                data.setFromStation(reader.nextString());
            } else if (name.equals("TicketPrice")) {
                // nextInt accepts an integral number or a numeric string it can parse, and throws
                // NumberFormatException for 120.5. A fractional price therefore aborts the whole
                // object here, whereas the tree parser keeps 0.
                data.setTicketPrice(reader.nextInt());
            } else if (name.equals("UpdateTime")) {
                data.setUpdateTime(reader.nextString());
            } else if (name.equals("CreateTime")) {
                data.setCreateTime(reader.nextString());
            } else {
                // Unknown keys are skipped with their entire value, so extra keys are tolerated.
                reader.skipValue();
            }
        }
        reader.endObject();
        return data;
    }

    /**
     * Consumes a JSON array whose elements must all be objects; an empty array returns an empty
     * list, and a bad element throws out of the whole call.
     */
    public static ArrayList<DiscountFaresData> parseDataFromJsonReaderArray(JsonReader reader) throws IOException {

        ArrayList<DiscountFaresData> tmpDataList = new ArrayList<DiscountFaresData>();

        reader.beginArray();

        while (reader.hasNext()) {
            DiscountFaresData tmpData = parseDataFromJsonReader(reader);
            tmpDataList.add(tmpData);
        }

        reader.endArray();

        return tmpDataList;
    }

}
