/*
 * Holds one link between an area and a station, with the station's position in that area, and
 * moves it between an Android Parcel, a Jackson JsonNode tree and a Gson JsonReader. All parsers
 * build on the no-argument constructor, so absent or mistyped keys leave "" or 0. The array
 * parsers delegate each element to the single-object parser and return results in input order.
 */
package tw.gov.jaldavel.TWeBooking.train.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.ArrayList;

public class StationAreaMapping implements Parcelable {

	@SerializedName("Area") private String mArea;
	@SerializedName("Station") private String mStation;
	/**
	 * The only int field; the JsonNode parser takes it only from an integer node, so a quoted
	 * order keeps 0 there.
	 */
	@SerializedName("StationOrder") private int mStationOrder;
	@SerializedName("CreateTime") private String mCreateTime;

	public StationAreaMapping(StationAreaMapping info) {
		mArea = info.getArea();
		mStation = info.getStation();
		mStationOrder = info.getStationOrder();
		mCreateTime = info.getCreateTime();
	}

	public StationAreaMapping(String area, String station, int stationOrder, String createTime) {
		mArea = area;
		mStation = station;
		mStationOrder = stationOrder;
		mCreateTime = createTime;
	}

	public StationAreaMapping() {
		mArea = "";
		mStation = "";
		mStationOrder = 0;
		mCreateTime = "";
	}

	@Override public int describeContents() {
		return 0;
	}

	/**
	 * The int is the third value written, so the Parcel constructor must call readInt third; any
	 * reordering on one side alone misaligns every following value.
	 */
	@Override public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.mArea);
		dest.writeString(this.mStation);
		dest.writeInt(this.mStationOrder);
		dest.writeString(this.mCreateTime);
	}

	protected StationAreaMapping(Parcel in) {
		this.mArea = in.readString();
		this.mStation = in.readString();
		this.mStationOrder = in.readInt();
		this.mCreateTime = in.readString();
	}

	/**
	 * Rebuilds instances from a Parcel through the protected constructor; Android requires this
	 * static field to be named CREATOR.
	 */
	public static final Creator<StationAreaMapping> CREATOR = new Creator<StationAreaMapping>() {
		@Override public StationAreaMapping createFromParcel(Parcel source) {
			return new StationAreaMapping(source);
		}

		@Override public StationAreaMapping[] newArray(int size) {
			return new StationAreaMapping[size];
		}
	};

	public String getArea() {
		return mArea;
	}
	public void setArea(String area) {
		mArea = area;
	}

	public String getStation() {
		return mStation;
	}
	public void setStation(String station) {
		mStation = station;
	}

	public int getStationOrder() {
		return mStationOrder;
	}
	public void setStationOrder(int stationOrder) {
		mStationOrder = stationOrder;
	}

	public String getCreateTime() {
		return mCreateTime;
	}
	public void setCreateTime(String createTime) {
		mCreateTime = createTime;
	}

	// ==========================================================================
	// Parsers
	// ==========================================================================

	public static StationAreaMapping parseDataFromJsonNode(JsonNode dataNode) {
		// Example: {"Station":"S1","StationOrder":5.0} yields station "S1" and order 0, since 5.0
		// is a float node and fails isInt(); Area and CreateTime stay "".
		StationAreaMapping data = new StationAreaMapping();

		try {
			if (dataNode.has("Area") && dataNode.get("Area").isTextual()) {
				data.setArea(dataNode.get("Area").asText());
			}
			if (dataNode.has("Station") && dataNode.get("Station").isTextual()) {
				data.setStation(dataNode.get("Station").asText());
			}
			if (dataNode.has("StationOrder") && dataNode.get("StationOrder").isInt()) {
				data.setStationOrder(dataNode.get("StationOrder").asInt(0));
			}
			if (dataNode.has("CreateTime") && dataNode.get("CreateTime").isTextual()) {
				data.setCreateTime(dataNode.get("CreateTime").asText());
			}
		}
		catch (Exception e) {
			// Exceptions, including a null dataNode, are printed and swallowed, and the
			// defaults-filled object is returned.
			e.printStackTrace();
		}

		return data;
	}

	/**
	 * Returns an empty list for a non-array node; the inner catch keeps one failing element from
	 * ending the loop, though the single parser already catches its own errors.
	 */
	public static ArrayList<StationAreaMapping> parseDataFromJsonArrayNodes(JsonNode dataArrayNode) {
		ArrayList<StationAreaMapping> array = new ArrayList<StationAreaMapping>();

		try {
			if (dataArrayNode.isArray()) {
				for (JsonNode jsonNode: dataArrayNode) {
					try {
						StationAreaMapping data = parseDataFromJsonNode(jsonNode);
						array.add(data);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return array;
	}

	/**
	 * Requires the reader at an opening brace; unknown keys are skipped, and a JSON null or wrong
	 * token type throws out of this method instead of being printed.
	 */
	public static StationAreaMapping parseDataFromJsonReader(JsonReader reader) throws IOException {
		StationAreaMapping data = new StationAreaMapping();

		reader.beginObject();

		while (reader.hasNext()) {
			String name = reader.nextName();

			if (name.equals("Area")) {
				data.setArea(reader.nextString());
			}
			else if (name.equals("CreateTime")) {
				data.setCreateTime(reader.nextString());
			}
			else if (name.equals("Station")) {
				data.setStation(reader.nextString());
			}
			else if (name.equals("StationOrder")) {
				// nextInt accepts both 5 and "5", but throws for a value like 5.5 that is not a
				// whole number.
				data.setStationOrder(reader.nextInt());
			}
			else {
				reader.skipValue();
			}
		}

		reader.endObject();

		return data;
	}

	/**
	 * Consumes the whole array, brackets included, so the caller's reader continues after it; each
	 * element must be an object or beginObject throws.
	 */
	public static ArrayList<StationAreaMapping> parseDataFromJsonReaderArray(JsonReader reader) throws IOException {
		ArrayList<StationAreaMapping> tmpDataList = new ArrayList<StationAreaMapping>();

		reader.beginArray();

		while (reader.hasNext()) {
			StationAreaMapping tmpData = parseDataFromJsonReader(reader);
			tmpDataList.add(tmpData);
		}

		reader.endArray();

		return tmpDataList;
	}
}
