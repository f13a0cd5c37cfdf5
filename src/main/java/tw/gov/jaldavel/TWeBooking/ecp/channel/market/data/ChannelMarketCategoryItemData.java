/*
 * Represents a category row in the channel market list and builds such rows from a server reply.
 * parseCategoryResultNode walks the reply's Data array and turns each element into one item,
 * keeping defaults for fields that are missing or of the wrong JSON type. In a parcel the base
 * class writes the item type first and the category fields follow; the two parcel constructors
 * differ in whether that type is still to be read.
 */
package tw.gov.jaldavel.TWeBooking.ecp.channel.market.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;

import java.util.ArrayList;
import java.util.Iterator;

public class ChannelMarketCategoryItemData extends ChannelMarketItemData {

	private int mCategoryNo;
	private String mCategoryName;
	private String mDescription;
	private String mIcon;
	
	public ChannelMarketCategoryItemData()
	{
		super();
		// Overrides the base default so the adapter draws this item as a category row.
		mItemType = ChannelMarketItemData.ITEM_TYPE_CATEGORY;
		mCategoryNo = 0;
		mCategoryName = "";
		mDescription = "";
		mIcon = "";
	}
	public int getCategoryNo() {
		return mCategoryNo;
	}
	public void setCategoryNo(int categoryNo) {
		this.mCategoryNo = categoryNo;
	}
	public String getCategoryName() {
		return mCategoryName;
	}
	public void setCategoryName(String categoryName) {
		this.mCategoryName = categoryName;
	}
	public String getDescription() {
		return mDescription;
	}
	public void setDescription(String description) {
		this.mDescription = description;
	}
	public String getIcon() {
		return mIcon;
	}
	public void setIcon(String icon) {
		this.mIcon = icon;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		// Writes the item type first, which both parcel constructors and the base CREATOR expect
		// to find ahead of the category fields.
		super.writeToParcel(dest, flags);
		
		dest.writeInt(mCategoryNo);
		dest.writeString(mCategoryName);
		dest.writeString(mDescription);
		dest.writeString(mIcon);
	}
	
	public static final Parcelable.Creator<ChannelMarketCategoryItemData> CREATOR = new Parcelable.Creator<ChannelMarketCategoryItemData>()
	{

		@Override
		public ChannelMarketCategoryItemData createFromParcel(Parcel in) {
			return new ChannelMarketCategoryItemData(in);
		}

		@Override
		public ChannelMarketCategoryItemData[] newArray(int size) {
			return new ChannelMarketCategoryItemData[size];
		}
		
	};
	
	protected ChannelMarketCategoryItemData (Parcel in)
	{
		// Used by this class's own CREATOR, where the item type has not been read yet, so the base
		// constructor consumes it.
		super(in);
		mCategoryNo = in.readInt();
		mCategoryName = in.readString();
		mDescription = in.readString();
		mIcon = in.readString();
	}
	
	protected ChannelMarketCategoryItemData (int itemType, Parcel in)
	{
		// Used by the base CREATOR, which has already read the type, so reading starts straight at
		// the category fields.
		mItemType = itemType;
		mCategoryNo = in.readInt();
		mCategoryName = in.readString();
		mDescription = in.readString();
		mIcon = in.readString();
	}
	
	public static ArrayList<ChannelMarketCategoryItemData> parseCategoryResultNode(JsonNode resultNode)
	{
		ArrayList<ChannelMarketCategoryItemData> dataList = new ArrayList<ChannelMarketCategoryItemData>();
		
		if (resultNode != null)
		{
			try
			{
				// An empty list comes back for a null or JSON-null node, an IsSuccess that does
				// not read as true, or a Data that is not an array; a missing IsSuccess or Data
				// key throws inside the try and also gives an empty list.
				if (resultNode != NullNode.getInstance()
					&& resultNode.get("IsSuccess").asBoolean(false)
					&& resultNode.get("Data").isArray())
				{
					JsonNode dataArrayNode = resultNode.get("Data");
					
					Iterator<JsonNode> ite = dataArrayNode.elements();
					
					while (ite.hasNext())
					{
						JsonNode dataNode = ite.next();
						
						ChannelMarketCategoryItemData cData = new ChannelMarketCategoryItemData();
						
						if (dataNode.has("CategoryNo")
							&& dataNode.get("CategoryNo").isInt())
						{
							cData.setCategoryNo(dataNode.get("CategoryNo").asInt(0));
						}
						
						if (dataNode.has("CategoryName")
							&& dataNode.get("CategoryName").isTextual())
						{
							cData.setCategoryName(dataNode.get("CategoryName").asText());
						}
						
						if (dataNode.has("Icon")
							&& dataNode.get("Icon").isTextual())
						{
							cData.setIcon(dataNode.get("Icon").asText());
						}
						
						if (dataNode.has("Description")
							&& dataNode.get("Description").isTextual())
						{
							cData.setDescription(dataNode.get("Description").asText());
						}
						
						dataList.add(cData);
						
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
}
