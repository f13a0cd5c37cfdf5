/*
 * Holds one station record, with booking code, names, location, addresses and phone, and moves it
 * between an Android Parcel, a Jackson JsonNode tree and a Gson streaming JsonReader. Every field
 * is a String, and each parser starts from the no-argument constructor, so a key that is missing
 * or has the wrong type leaves "". The two parser families differ on types: the JsonNode one
 * accepts only text nodes, while the JsonReader one also turns numbers into their text. The array
 * parsers delegate each element to the single-object parser and keep input order.
 */
package tw.gov.jaldavel.TWeBooking.train.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.ArrayList;

public class StationInfo implements Parcelable {

	/**
	 * The SerializedName keys must stay identical to the literal key strings in both hand-written
	 * parsers, or Gson binding and manual parsing read different JSON fields.
	 */
	@SerializedName("Station") private String mStation;
	@SerializedName("BookingCode") private String mBookingCode;
	@SerializedName("ChineseName") private String mChineseName;
	@SerializedName("EnglishName") private String mEnglishName;
	@SerializedName("CreateTime") private String mCreateTime;
	@SerializedName("Location") private String mLocation;
	@SerializedName("Address") private String mAddress;
	@SerializedName("EnglishAddress") private String mEnglishAddress;
	@SerializedName("Phone") private String mPhone;

	/**
	 * Copies field by field through the getters; Strings are immutable, so sharing the references
	 * keeps the copy independent, and a null argument throws NullPointerException.
	 */
	public StationInfo(StationInfo info) {
		mStation = info.getStation();
		mBookingCode = info.getBookingCode();
		mChineseName = info.getChineseName();
		mEnglishName = info.getEnglishName();
		mCreateTime = info.getCreateTime();
		mLocation = info.getLocation();
		mAddress = info.getAddress();
		mEnglishAddress = info.getEnglishAddress();
		mPhone = info.getPhone();
	}

	public StationInfo(String station, String bookingCode, String chineseName, String englishName, String createTime, String location, String address, String englishAddress, String phone) {
		mStation = station;
		mBookingCode = bookingCode;
		mChineseName = chineseName;
		mEnglishName = englishName;
		mCreateTime = createTime;
		mLocation = location;
		mAddress = address;
		mEnglishAddress = englishAddress;
		mPhone = phone;
	}

	/**
	 * The "" defaults are what callers see for any key the JSON lacked or held with a non-text
	 * type.
	 */
	public StationInfo() {
		mStation = "";
		mBookingCode = "";
		mChineseName = "";
		mEnglishName = "";
		mCreateTime = "";
		mLocation = "";
		mAddress = "";
		mEnglishAddress = "";
		mPhone = "";
	}

	@Override public int describeContents() {
		return 0;
	}

	/**
	 * All nine values are strings, so a reordering between this method and the Parcel constructor
	 * raises no error but silently swaps fields, such as address and phone.
	 */
	@Override public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.mStation);
		dest.writeString(this.mBookingCode);
		dest.writeString(this.mChineseName);
		dest.writeString(this.mEnglishName);
		dest.writeString(this.mCreateTime);
		dest.writeString(this.mLocation);
		dest.writeString(this.mAddress);
		dest.writeString(this.mEnglishAddress);
		dest.writeString(this.mPhone);
	}

	/**
	 * Must read in exactly the order writeToParcel wrote: Station, BookingCode, ChineseName,
	 * EnglishName, CreateTime, Location, Address, EnglishAddress, Phone.
	 */
	protected StationInfo(Parcel in) {
		this.mStation = in.readString();
		this.mBookingCode = in.readString();
		this.mChineseName = in.readString();
		this.mEnglishName = in.readString();
		this.mCreateTime = in.readString();
		this.mLocation = in.readString();
		this.mAddress = in.readString();
		this.mEnglishAddress = in.readString();
		this.mPhone = in.readString();
	}

	/**
	 * Android looks up this static field by the name CREATOR; newArray supplies typed arrays for
	 * parcelled lists.
	 */
	public static final Creator<StationInfo> CREATOR = new Creator<StationInfo>() {
		@Override public StationInfo createFromParcel(Parcel source) {
			return new StationInfo(source);
		}

		@Override public StationInfo[] newArray(int size) {
			return new StationInfo[size];
		}
	};

	public String getStation() {
		return mStation;
	}
	public void setStation(String station) {
		mStation = station;
	}

	public String getBookingCode() {
		return mBookingCode;
	}
	public void setBookingCode(String bookingCode) {
		mBookingCode = bookingCode;
	}

	public String getChineseName() {
		return mChineseName;
	}
	public void setChineseName(String chineseName) {
		mChineseName = chineseName;
	}

	public String getEnglishName() {
		return mEnglishName;
	}
	public void setEnglishName(String englishName) {
		mEnglishName = englishName;
	}

	public String getCreateTime() {
		return mCreateTime;
	}
	public void setCreateTime(String createTime) {
		mCreateTime = createTime;
	}

	public String getLocation() {
		return mLocation;
	}
	public void setLocation(String location) {
		mLocation = location;
	}

	public String getAddress() {
		return mAddress;
	}
	public void setAddress(String address) {
		mAddress = address;
	}

	public String getEnglishAddress() {
		return mEnglishAddress;
	}
	public void setEnglishAddress(String englishAddress) {
		mEnglishAddress = englishAddress;
	}

	public String getPhone() {
		return mPhone;
	}
	public void setPhone(String phone) {
		mPhone = phone;
	}

	// ==========================================================================
	// Parsers
	// ==========================================================================

	public static StationInfo parseDataFromJsonNode(JsonNode dataNode) {
		// Only text nodes are copied: {"Station":"S1","Phone":12345} yields station "S1" and phone
		// "", because the numeric phone fails isTextual(); the JsonReader parser would give
		// "12345" for the same input.
		StationInfo data = new StationInfo();

		try {
			if (dataNode.has("Station") && dataNode.get("Station").isTextual()) {
				data.setStation(dataNode.get("Station").asText());
			}
			if (dataNode.has("ChineseName") && dataNode.get("ChineseName").isTextual()) {
				data.setChineseName(dataNode.get("ChineseName").asText());
			}
			if (dataNode.has("EnglishName") && dataNode.get("EnglishName").isTextual()) {
				data.setEnglishName(dataNode.get("EnglishName").asText());
			}
			if (dataNode.has("CreateTime") && dataNode.get("CreateTime").isTextual()) {
				data.setCreateTime(dataNode.get("CreateTime").asText());
			}
			if (dataNode.has("Location") && dataNode.get("Location").isTextual()) {
				data.setLocation(dataNode.get("Location").asText());
			}
			if (dataNode.has("Address") && dataNode.get("Address").isTextual()) {
				data.setAddress(dataNode.get("Address").asText());
			}
			if (dataNode.has("EnglishAddress") && dataNode.get("EnglishAddress").isTextual()) {
				data.setEnglishAddress(dataNode.get("EnglishAddress").asText());
			}
			// The order of these checks does not matter because each key is tested independently;
			// BookingCode coming after the others has no effect on the result.
			if (dataNode.has("BookingCode") && dataNode.get("BookingCode").isTextual()) {
				data.setBookingCode(dataNode.get("BookingCode").asText());
			}
			if (dataNode.has("Phone") && dataNode.get("Phone").isTextual()) {
				data.setPhone(dataNode.get("Phone").asText());
			}
		}
		catch (Exception e) {
			// A null dataNode or other failure is printed and the object is returned with whatever
			// fields were set before it.
			e.printStackTrace();
		}

		return data;
	}

	/**
	 * A non-array node yields an empty list; each element yields one entry, and a non-object
	 * element gives a record of all "" since has() finds none of the keys.
	 */
	public static ArrayList<StationInfo> parseDataFromJsonArrayNodes(JsonNode dataArrayNode) {
		ArrayList<StationInfo> array = new ArrayList<StationInfo>();

		try {
			if (dataArrayNode.isArray()) {
				for (JsonNode jsonNode: dataArrayNode) {
					try {
						StationInfo data = parseDataFromJsonNode(jsonNode);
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
	 * The reader must be positioned at an opening brace; fields may appear in any order,
	 * duplicates overwrite earlier values, and exceptions reach the caller.
	 */
	public static StationInfo parseDataFromJsonReader(JsonReader reader) throws IOException {
		StationInfo data = new StationInfo();

		reader.beginObject();

		while (reader.hasNext()) {
			String name = reader.nextName();

			// Branches are tested one by one in alphabetical order of key; a new key needs its own
			// branch here, otherwise the final else skips it.
			if (name.equals("Address")) {
				data.setAddress(reader.nextString());
			}
			else if (name.equals("BookingCode")) {
				data.setBookingCode(reader.nextString());
			}
			else if (name.equals("ChineseName")) {
				data.setChineseName(reader.nextString());
			}
			else if (name.equals("CreateTime")) {
				data.setCreateTime(reader.nextString());
			}
			else if (name.equals("EnglishAddress")) {
				data.setEnglishAddress(reader.nextString());
			}
			else if (name.equals("EnglishName")) {
				data.setEnglishName(reader.nextString());
			}
			else if (name.equals("Location")) {
				data.setLocation(reader.nextString());
			}
			else if (name.equals("Phone")) {
				// nextString also accepts a numeric token and returns its text, but throws on a
				// JSON null, which ends the whole parse.
				data.setPhone(reader.nextString());
			}
			else if (name.equals("Station")) {
				data.setStation(reader.nextString());
			}
			else {
				// Skipping the value, even a nested object or array, keeps the reader aligned so
				// the next nextName() reads a key.
				reader.skipValue();
			}
		}

		// Consumes the closing brace, so the array parser's hasNext() then sees the next element
		// or the array's end.
		reader.endObject();

		return data;
	}

	/**
	 * Expects an opening bracket, reads object after object until hasNext() is false, and leaves
	 * the reader past the closing bracket; an empty array gives an empty list.
	 */
	public static ArrayList<StationInfo> parseDataFromJsonReaderArray(JsonReader reader) throws IOException {
		ArrayList<StationInfo> tmpDataList = new ArrayList<StationInfo>();

		reader.beginArray();

		while (reader.hasNext()) {
			StationInfo tmpData = parseDataFromJsonReader(reader);
			tmpDataList.add(tmpData);
		}

		reader.endArray();

		return tmpDataList;
	}
}
