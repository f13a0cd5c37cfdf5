/*
 * Holds one advertisement record of string fields and an int SN. It is filled either by Jackson
 * data binding through the JsonProperty-annotated accessors or by transferJsonNodeToObjectData
 * from a parsed tree, and it is passed between Android components as a Parcelable. Each field
 * starts as an empty string or 0, so keys missing from the JSON leave those defaults.
 */
package tw.gov.jaldavel.TWeBooking.ecp.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;

public class ADInfoData implements Parcelable
{
	private String				mADNO;
	private int					mSN;
	private String				mName;
	private String				mIcon;
	private String				mBackground;
	private String				mDescription;
	private String				mPushDescription;

	public ADInfoData()
	{
		mADNO				= "";
		mSN					= 0;
		mName				= "";
		mIcon				= "";
		mBackground			= "";
		mDescription		= "";
		mPushDescription	= "";
	}

	/**
	 * The same key is annotated on both getter and setter, so serializing and deserializing both
	 * use "ADNO" rather than the bean name Jackson would derive from the method.
	 */
	@JsonProperty("ADNO")
	public String getADNO()
	{
		return mADNO;
	}
	
	@JsonProperty("ADNO")
	public void setADNO(String aDNO)
	{
		mADNO = aDNO;
	}

	@JsonProperty("SN")
	public int getSN()
	{
		return mSN;
	}
	
	@JsonProperty("SN")
	public void setSN(int sN)
	{
		mSN = sN;
	}


	@JsonProperty("Name")
	public String getName()
	{
		return mName;
	}
	
	@JsonProperty("Name")
	public void setName(String name)
	{
		mName = name;
	}

	
	@JsonProperty("Icon")
	public String getIcon()
	{
		return mIcon;
	}
	
	@JsonProperty("Icon")
	public void setIcon(String mIcon)
	{
		this.mIcon = mIcon;
	}


	@JsonProperty("Background")
	public String getBackground()
	{
		return mBackground;
	}
	
	@JsonProperty("Background")
	public void setBackground(String mBackground)
	{
		this.mBackground = mBackground;
	}

	
	@JsonProperty("Description")
	public String getDescription()
	{
		return mDescription;
	}
	
	@JsonProperty("Description")
	public void setDescription(String mDescription)
	{
		this.mDescription = mDescription;
	}

	
	@JsonProperty("PushDescription")
	public String getPushDescription()
	{
		return mPushDescription;
	}
	
	@JsonProperty("PushDescription")
	public void setPushDescription(String mPushDescription)
	{
		this.mPushDescription = mPushDescription;
	}
	
	
	
	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Fields are written in a fixed order that the Parcel constructor reads back one for one, so
	 * adding, removing or reordering a field here needs the same change there.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(mADNO);
		dest.writeInt(mSN);
		dest.writeString(mName);
		dest.writeString(mIcon);
		dest.writeString(mBackground);
		dest.writeString(mDescription);
		dest.writeString(mPushDescription);
	}

	/**
	 * The Parcelable contract requires this; Android looks it up by the name CREATOR, so it must
	 * stay public static final.
	 */
	public static final Parcelable.Creator<ADInfoData> CREATOR = new Parcelable.Creator<ADInfoData>()
	{

		@Override
		public ADInfoData createFromParcel(Parcel in)
		{
			return new ADInfoData(in);
		}

		@Override
		public ADInfoData[] newArray(int size)
		{
			return new ADInfoData[size];
		}

	};

	private ADInfoData(Parcel in)
	{
		mADNO				= in.readString();
		mSN					= in.readInt();
		mName				= in.readString();
		mIcon				= in.readString();
		mBackground			= in.readString();
		mDescription		= in.readString();
		mPushDescription	= in.readString();
	}
	
	
	/**
	 * Builds a record key by key from a tree node, and keys that are absent keep their defaults.
	 * Only the Jackson NullNode singleton is skipped; a Java null argument throws on has(). asText
	 * turns non-text values into text, so a JSON null becomes "null" and 12 becomes "12", while
	 * asInt yields 0 for text such as "abc".
	 */
	public static ADInfoData transferJsonNodeToObjectData(JsonNode adInfoNode)
	{
		ADInfoData adInfo = new ADInfoData();
		if(adInfoNode != NullNode.getInstance())
		{
			if(adInfoNode.has("ADNO"))
				adInfo.setADNO(adInfoNode.get("ADNO").asText());

			if(adInfoNode.has("SN"))
				adInfo.setSN(adInfoNode.get("SN").asInt());

			if(adInfoNode.has("Name"))
				adInfo.setName(adInfoNode.get("Name").asText());
			
			if(adInfoNode.has("Icon"))
				adInfo.setIcon(adInfoNode.get("Icon").asText());

			if(adInfoNode.has("Background"))
				adInfo.setBackground(adInfoNode.get("Background").asText());

			if(adInfoNode.has("Description"))
				adInfo.setDescription(adInfoNode.get("Description").asText());

			if(adInfoNode.has("PushDescription"))
				adInfo.setPushDescription(adInfoNode.get("PushDescription").asText());
		}
		
		return adInfo;
	}


}
