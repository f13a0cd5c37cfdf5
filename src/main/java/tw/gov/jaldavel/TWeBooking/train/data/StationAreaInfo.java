/*
 * Holds one area record with Chinese and English names and moves it between an Android Parcel, a
 * Jackson JsonNode tree and a Gson streaming JsonReader. Every parser starts from the no-argument
 * constructor, so a key that is missing or of the wrong type leaves "" or 0 rather than null. The
 * array parsers hand each element to the matching single-object parser and keep the input order.
 * getDisplayName chooses between the two name fields by the app's current language.
 */
package tw.gov.jaldavel.TWeBooking.train.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.ArrayList;

import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

public class StationAreaInfo implements Parcelable {

	/**
	 * The SerializedName keys are the same literal strings the hand-written parsers below test, so
	 * renaming a key on one side only makes Gson binding and the manual parsers read different
	 * JSON.
	 */
	@SerializedName("Area") private String mArea;
	@SerializedName("IsSubline") private int mIsSubline;
	@SerializedName("ChineseName") private String mChineseName;
	@SerializedName("EnglishName") private String mEnglishName;
	@SerializedName("CreateTime") private String mCreateTime;
	@SerializedName("MainStation") private String mMainStation;

	public StationAreaInfo(StationAreaInfo info) {
		mArea = info.getArea();
		mIsSubline = info.getIsSubline();
		mChineseName = info.getChineseName();
		mEnglishName = info.getEnglishName();
		mCreateTime = info.getCreateTime();
		mMainStation = info.getMainStation();
	}

	public StationAreaInfo(String area, int isSubline, String chineseName, String englishName, String createTime, String mainStation) {
		mArea = area;
		mIsSubline = isSubline;
		mChineseName = chineseName;
		mEnglishName = englishName;
		mCreateTime = createTime;
		mMainStation = mainStation;
	}

	/**
	 * These defaults are the base every JSON parser fills in, which is why the parsers never
	 * produce null fields, only "" or 0 for absent data.
	 */
	public StationAreaInfo() {
		mArea = "";
		mIsSubline = 0;
		mChineseName = "";
		mEnglishName = "";
		mCreateTime = "";
		mMainStation = "";
	}

	@Override public int describeContents() {
		return 0;
	}

	/**
	 * Parcel stores values without keys, so this write order must match the read order in the
	 * Parcel constructor exactly; moving one write shifts every later field, and putting the int
	 * in a different place misreads it as string data.
	 */
	@Override public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.mArea);
		dest.writeInt(this.mIsSubline);
		dest.writeString(this.mChineseName);
		dest.writeString(this.mEnglishName);
		dest.writeString(this.mCreateTime);
		dest.writeString(this.mMainStation);
	}

	protected StationAreaInfo(Parcel in) {
		this.mArea = in.readString();
		this.mIsSubline = in.readInt();
		this.mChineseName = in.readString();
		this.mEnglishName = in.readString();
		this.mCreateTime = in.readString();
		this.mMainStation = in.readString();
	}

	/**
	 * Android finds this static field by its name CREATOR to rebuild instances; newArray supplies
	 * typed arrays when a list of these objects is unparcelled.
	 */
	public static final Creator<StationAreaInfo> CREATOR = new Creator<StationAreaInfo>() {
		@Override public StationAreaInfo createFromParcel(Parcel source) {
			return new StationAreaInfo(source);
		}

		@Override public StationAreaInfo[] newArray(int size) {
			return new StationAreaInfo[size];
		}
	};

	public String getArea() {
		return mArea;
	}
	public void setArea(String area) {
		mArea = area;
	}

	public int getIsSubline() {
		return mIsSubline;
	}
	public void setIsSubline(int isSubline) {
		mIsSubline = isSubline;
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

	public String getMainStation() {
		return mMainStation;
	}
	public void setMainStation(String mainStation) {
		mMainStation = mainStation;
	}

	/**
	 * Returns mChineseName when ACUtility reports Traditional Chinese and mEnglishName for every
	 * other language; the result can be "" when the source lacked that key.
	 */
	public String getDisplayName() {
		String displayName = null;

		if (ACUtility.isTraditionalChineseLanguage()) {
			displayName = mChineseName;
		}
		else {
			displayName = mEnglishName;
		}

		return displayName;
	}

	// ==========================================================================
	// Parsers
	// ==========================================================================

	public static StationAreaInfo parseDataFromJsonNode(JsonNode dataNode) {
		// Each key is copied only if present with the expected node type:
		// {"Area":"N","IsSubline":"1"} yields area "N" but IsSubline 0, because a string node
		// fails isInt(), as do floats and integers beyond int range.
		StationAreaInfo data = new StationAreaInfo();

		try {
			if (dataNode.has("Area") && dataNode.get("Area").isTextual()) {
				data.setArea(dataNode.get("Area").asText());
			}
			if (dataNode.has("IsSubline") && dataNode.get("IsSubline").isInt()) {
				data.setIsSubline(dataNode.get("IsSubline").asInt(0));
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
			if (dataNode.has("MainStation") && dataNode.get("MainStation").isTextual()) {
				data.setMainStation(dataNode.get("MainStation").asText());
			}
		}
		catch (Exception e) {
			// A failure here, such as a null dataNode, is only printed and the partly filled
			// object is still returned, so callers cannot tell bad input from empty input.
			e.printStackTrace();
		}

		return data;
	}

	/**
	 * A non-array node gives an empty list; each array element gives one entry, and a non-object
	 * element comes back with all defaults because has() finds no keys in it.
	 */
	public static ArrayList<StationAreaInfo> parseDataFromJsonArrayNodes(JsonNode dataArrayNode) {
		ArrayList<StationAreaInfo> array = new ArrayList<StationAreaInfo>();

		try {
			if (dataArrayNode.isArray()) {
				for (JsonNode jsonNode: dataArrayNode) {
					try {
						StationAreaInfo data = parseDataFromJsonNode(jsonNode);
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
	 * The reader must sit at an opening brace; keys may arrive in any order, and unlike the
	 * JsonNode parser, errors such as a JSON null where a string is expected propagate to the
	 * caller.
	 */
	public static StationAreaInfo parseDataFromJsonReader(JsonReader reader) throws IOException {
		StationAreaInfo data = new StationAreaInfo();

		reader.beginObject();

		while (reader.hasNext()) {
			String name = reader.nextName();

			if (name.equals("Area")) {
				data.setArea(reader.nextString());
			}
			else if (name.equals("ChineseName")) {
				data.setChineseName(reader.nextString());
			}
			else if (name.equals("CreateTime")) {
				data.setCreateTime(reader.nextString());
			}
			else if (name.equals("EnglishName")) {
				data.setEnglishName(reader.nextString());
			}
			else if (name.equals("IsSubline")) {
				// Gson's nextInt also accepts a quoted number such as "2", which the JsonNode
				// parser would leave at 0.
				data.setIsSubline(reader.nextInt());
			}
			else if (name.equals("MainStation")) {
				data.setMainStation(reader.nextString());
			}
			else {
				// skipValue consumes the whole value, nested objects and arrays included, so the
				// next nextName() lands on a key.
				reader.skipValue();
			}
		}

		reader.endObject();

		return data;
	}

	/**
	 * Expects the reader at an opening bracket and leaves it just past the closing one; an empty
	 * array gives an empty list.
	 */
	public static ArrayList<StationAreaInfo> parseDataFromJsonReaderArray(JsonReader reader) throws IOException {
		ArrayList<StationAreaInfo> tmpDataList = new ArrayList<StationAreaInfo>();

		reader.beginArray();

		while (reader.hasNext()) {
			StationAreaInfo tmpData = parseDataFromJsonReader(reader);
			tmpDataList.add(tmpData);
		}

		reader.endArray();

		return tmpDataList;
	}
}
