/*
 * Represents a channel row in the channel market list, wrapping a ChannelData with the title and
 * code line the row shows. Both parse methods walk the reply's Data array, hand each element to
 * ChannelData.pareDataFromJsonNode, then build the text: the plain list uses the name as title,
 * the ranked list puts the ranking in front. In a parcel the item type comes first, then title,
 * code string and the nested ChannelData.
 */
package tw.gov.jaldavel.TWeBooking.ecp.channel.market.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;

import java.util.ArrayList;
import java.util.Iterator;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

public class ChannelMarketChannelItemData extends ChannelMarketItemData {

	private ChannelData mChannelData;
	/**
	 * Not set by the constructor; like mCodeString it stays null until a parser or caller assigns
	 * it.
	 */
	private String mTitle;
	private String mCodeString;
	
	public ChannelData getChannelData() {
		return mChannelData;
	}

	public void setChannelData(ChannelData mChannelData) {
		this.mChannelData = mChannelData;
	}

	/**
	 * 解析頻道資料
	 * @param resultNode
	 * @return
	 */
	public static ArrayList<ChannelMarketChannelItemData> parseChannelMarketResultNode(JsonNode resultNode)
	{
		ArrayList<ChannelMarketChannelItemData> dataList = new ArrayList<ChannelMarketChannelItemData>();
		
		if (resultNode != null)
		{
			try
			{
				// As in the category parser, a null or JSON-null node, a failed IsSuccess check or
				// a non-array Data yields an empty list.
				if (resultNode != NullNode.getInstance()
					&& resultNode.get("IsSuccess").asBoolean(false)
					&& resultNode.get("Data").isArray())
				{
					JsonNode dataArrayNode = resultNode.get("Data");
					
					Iterator<JsonNode> ite = dataArrayNode.elements();
					
					// The label is looked up once per reply rather than once per element.
					String chSNLabel = ACUtility.getResourceString(R.string.channel_code);
					
					while (ite.hasNext())
					{
						JsonNode dataNode = ite.next();
						
						// Each element has its own try, so a failing element is skipped and the
						// rest are still added.
						try
						{
							//Parse ChannelData
							ChannelData chData = ChannelData.pareDataFromJsonNode(dataNode);
							//Construct ChannelMarketChannelItemData
							ChannelMarketChannelItemData itemData = new ChannelMarketChannelItemData();
							itemData.setChannelData(chData);
							itemData.setTitle(chData.getName());
							// For SN 105 this gives the label, a space and "105".
							itemData.setCodeString(chSNLabel + " " + chData.getSN());
							dataList.add(itemData);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					} //while
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		} //if (resultNode != null)
		
		return dataList;
	}

	/**
	 * 解析排行榜頻道資料
	 * @param resultNode
	 * @return
	 */
	public static ArrayList<ChannelMarketChannelItemData> parseChannelMarketResultNodeForRankedList(JsonNode resultNode)
	{
		ArrayList<ChannelMarketChannelItemData> dataList = new ArrayList<ChannelMarketChannelItemData>();
		
		if (resultNode != null)
		{
			try
			{
				if (resultNode != NullNode.getInstance()
					&& resultNode.get("IsSuccess").asBoolean(false)
					&& resultNode.get("Data").isArray())
				{
					JsonNode dataArrayNode = resultNode.get("Data");
					
					Iterator<JsonNode> ite = dataArrayNode.elements();
					
					String chSNLabel = ACUtility.getResourceString(R.string.channel_code);
					
					while (ite.hasNext())
					{
						JsonNode dataNode = ite.next();
						
						try
						{
							//Parse ChannelData
							ChannelData chData = ChannelData.pareDataFromJsonNode(dataNode);
							//Construct ChannelMarketChannelItemData
							ChannelMarketChannelItemData itemData = new ChannelMarketChannelItemData();
							itemData.setChannelData(chData);
							// For Ranking 3 and Name "News" the title becomes "3. News"; a missing
							// Ranking shows as "0. News".
							itemData.setTitle(chData.getRanking() + ". " + chData.getName());
							itemData.setCodeString(chSNLabel + " " + chData.getSN());
							dataList.add(itemData);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					} //while
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		} //if (resultNode != null)
		
		return dataList;
	}
	
	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public String getCodeString() {
		return mCodeString;
	}

	public void setCodeString(String codeString) {
		this.mCodeString = codeString;
	}

	public ChannelMarketChannelItemData()
	{
		super();
		mItemType = ChannelMarketItemData.ITEM_TYPE_CHANNEL;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		super.writeToParcel(dest, flags);
		
		dest.writeString(mTitle);
		dest.writeString(mCodeString);
		// The nested ChannelData is written together with its class name so readParcelable can
		// recreate it; both readers pass ChannelData's class loader for that.
		dest.writeParcelable(mChannelData, 0);
	}
	
	public static final Parcelable.Creator<ChannelMarketChannelItemData> CREATOR = new Parcelable.Creator<ChannelMarketChannelItemData>()
	{

		@Override
		public ChannelMarketChannelItemData createFromParcel(Parcel in) {
			return new ChannelMarketChannelItemData(in);
		}

		@Override
		public ChannelMarketChannelItemData[] newArray(int size) {
			return new ChannelMarketChannelItemData[size];
		}
		
	};
	
	protected ChannelMarketChannelItemData (Parcel in)
	{
		// Reached through this class's CREATOR; the base constructor reads the item type first.
		super(in);
		mTitle = in.readString();
		mCodeString = in.readString();
		mChannelData = in.readParcelable(ChannelData.class.getClassLoader());
	}
	
	protected ChannelMarketChannelItemData (int itemType, Parcel in)
	{
		// Reached through the base CREATOR after it has read the type; the remaining order must
		// match writeToParcel.
		mItemType = itemType;
		mTitle = in.readString();
		mCodeString = in.readString();
		mChannelData = in.readParcelable(ChannelData.class.getClassLoader());
	}
}
