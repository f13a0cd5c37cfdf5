/*
 * Holds a train's ID, train string and date string, and converts it between JSON and Android
 * parcels. The no-arg constructor supplies empty-string defaults, which the Jackson parser keeps
 * for absent or non-text keys. The Gson streaming parser reads one object token by token and
 * throws on bad input, and parcel writing and reading share one fixed field order.
 */
package tw.gov.jaldavel.TWeBooking.train.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class TrainDateInfo implements Parcelable
{
	//火車車次編號
	@SerializedName("TrainID")
	private String  mTrainID;

	//啟程日期
	@SerializedName("TrainDate")
	private String  mTrainDate;

	//車次字串
	@SerializedName("Train")
	private String  mTrain;

	public static final Creator<TrainDateInfo> CREATOR = new Creator<TrainDateInfo>()
	{
		@Override
		public TrainDateInfo createFromParcel(Parcel in)
		{
			return new TrainDateInfo(in);
		}

		@Override
		public TrainDateInfo[] newArray(int size)
		{
			return new TrainDateInfo[size];
		}
	};

	/**
	 * Copies the three strings from another instance. A null argument throws NullPointerException.
	 */
	public TrainDateInfo(TrainDateInfo trainfo)
	{
		mTrainID = trainfo.getTrainID();
		mTrainDate = trainfo.getTrainDate();
		mTrain = trainfo.getTrain();
	}

	public TrainDateInfo(String trainID, String trainDate, String train)
	{
		mTrainID = trainID;
		mTrainDate = trainDate;
		mTrain = train;
	}

	public TrainDateInfo()
	{
		mTrainID = "";
		mTrainDate = "";
		mTrain = "";
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * The order is ID, date, then train, matching the Parcel constructor, so both must change
	 * together.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(mTrainID);
		dest.writeString(mTrainDate);
		dest.writeString(mTrain);
	}

	protected TrainDateInfo(Parcel in)
	{
		mTrainID = in.readString();
		mTrainDate = in.readString();
		mTrain = in.readString();
	}

	public String getTrainID()
	{
		return mTrainID;
	}

	public void setTrainID(String trainID)
	{
		mTrainID = trainID;
	}

	public String getTrainDate()
	{
		return mTrainDate;
	}

	public void setTrainDate(String trainDate)
	{
		mTrainDate = trainDate;
	}

	public String getTrain()
	{
		return mTrain;
	}

	public void setTrain(String train)
	{
		mTrain = train;
	}


	/**
	 * Sets a field only when its key holds a JSON string, so {"TrainID":5} leaves TrainID as "".
	 * Errors, including one from a null node, are printed, and the object is still returned, never
	 * null.
	 */
	public static TrainDateInfo parseDataFromJsonNode(JsonNode dataNode)
	{
		TrainDateInfo data = new TrainDateInfo();

		try
		{
			if(dataNode.has("TrainID") && dataNode.get("TrainID").isTextual())
			{
				data.setTrainID(dataNode.get("TrainID").asText());
			}

			if(dataNode.has("TrainDate") && dataNode.get("TrainDate").isTextual())
			{
				data.setTrainDate(dataNode.get("TrainDate").asText());
			}

			if(dataNode.has("Train") && dataNode.get("Train").isTextual())
			{
				data.setTrain(dataNode.get("Train").asText());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return  data;
	}

	/**
	 * A non-array or null node gives an empty list. Elements are parsed in order, and a non-object
	 * element becomes an all-default object.
	 */
	public static ArrayList<TrainDateInfo> parseDataFromJsonArrayNodes(JsonNode dataArrayNode)
	{
		ArrayList<TrainDateInfo>    array = new ArrayList<>();

		try
		{
			if(dataArrayNode.isArray())
			{
				Iterator<JsonNode>  ite = dataArrayNode.elements();

				while(ite.hasNext())
				{
					try
					{
						JsonNode                jsonNode = ite.next();
						TrainDateInfo data = TrainDateInfo.parseDataFromJsonNode(jsonNode);
						array.add(data);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return array;
	}


	/**
	 * Consumes one object from its opening brace to its closing brace. Keys may come in any order,
	 * unknown keys are skipped, and a repeated key keeps its last value. A JSON null or nested
	 * value for a known key throws and leaves the reader mid-object.
	 */
	public static TrainDateInfo parseDataFromJsonReader(JsonReader reader) throws IOException
	{
		TrainDateInfo data = new TrainDateInfo();

		reader.beginObject();
		while(reader.hasNext())
		{
			String  name = reader.nextName();
			if(name.equals("TrainDate"))
			{
				data.setTrainDate(reader.nextString());
			}
			else if(name.equals("TrainID"))
			{
				data.setTrainID(reader.nextString());
			}
			else if(name.equals("Train"))
			{
				data.setTrain(reader.nextString());
			}
			else
			{
				reader.skipValue();
			}
		}
		reader.endObject();

		return data;
	}

	/**
	 * Reads an array of objects in order. Any element's exception propagates, and the objects read
	 * so far are dropped.
	 */
	public static ArrayList<TrainDateInfo> parseDataFromJsonReaderArray(JsonReader reader) throws IOException
	{
		ArrayList<TrainDateInfo>    tmpDataList = new ArrayList<>();

		reader.beginArray();
		while(reader.hasNext())
		{
			TrainDateInfo   tmpData = parseDataFromJsonReader(reader);
			tmpDataList.add(tmpData);
		}
		reader.endArray();

		return tmpDataList;
	}
}
