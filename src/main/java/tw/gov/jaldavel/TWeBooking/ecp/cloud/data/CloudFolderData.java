/*
 * Holds one cloud folder entry: ids, shown name, parent folder, permission, category, delete flag
 * and times. parseDataFromJsonNode starts from the defaults set by the no-argument constructor and
 * overwrites only the keys present in the JSON object. parseDataFromJsonArrayNodes applies it to
 * each element of an array. The folder fields are parcelled after the base type int, and
 * writeToParcel and both Parcel constructors must keep the same field order.
 */
package tw.gov.jaldavel.TWeBooking.ecp.cloud.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;

import java.util.ArrayList;
import java.util.Iterator;

public class CloudFolderData extends CloudData
{
	String mFID;
	String mShowName;
	String mParentFID;
	int mPermission;
	/**
	 * Defaults to CATEGORY_TYPE_PERSONAL. setCategory stores any int as given, e.g. a JSON
	 * Category of 2 matches CATEGORY_TYPE_INTERACTIVE_GROUP.
	 */
	int mCategory;
	int mIsDelete;
	String mCreateTime;
	String mUpdateTime;
	
	public String getFID()
	{
		return mFID;
	}

	public void setFID(String fID)
	{
		mFID = fID;
	}

	public String getShowName()
	{
		return mShowName;
	}

	public void setShowName(String showName)
	{
		mShowName = showName;
	}

	public String getParentFID()
	{
		return mParentFID;
	}

	public void setParentFID(String parentFID)
	{
		mParentFID = parentFID;
	}

	public int getPermission()
	{
		return mPermission;
	}
	
	public void setPermission(int permission)
	{
		mPermission = permission;
	}

	public int getCategory()
	{
		return mCategory;
	}

	public void setCategory(int category)
	{
		mCategory = category;
	}

	public int getIsDelete()
	{
		return mIsDelete;
	}

	public void setIsDelete(int isDelete)
	{
		mIsDelete = isDelete;
	}

	public String getCreateTime()
	{
		return mCreateTime;
	}

	public void setCreateTime(String createTime)
	{
		// Null and empty both become "", so a missing creation time is not stored as null.
		if (TextUtils.isEmpty(createTime)) {
			mCreateTime = "";
		} else {
			mCreateTime = createTime;
		}
	}

	public String getUpdateTime()
	{
		return mUpdateTime;
	}

	public void setUpdateTime(String updateTime)
	{
		if (TextUtils.isEmpty(updateTime)) {
			mUpdateTime = updateTime;
		} else {
			mUpdateTime = updateTime;
		}
	}
	
	
	public int describeContents()
	{
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags)
	{
		// The base writes the type int first. CloudData.CREATOR reads it to pick this class, then
		// calls the (itemType, Parcel) constructor.
		super.writeToParcel(dest, flags);
		dest.writeString(mFID);
		dest.writeString(mShowName);
		dest.writeString(mParentFID);
		dest.writeInt(mPermission);
		dest.writeInt(mCategory);
		dest.writeInt(mIsDelete);
		dest.writeString(mCreateTime);
		dest.writeString(mUpdateTime);
	}
	
	public static final Parcelable.Creator<CloudFolderData> CREATOR = new Parcelable.Creator<CloudFolderData>()
	{
		public CloudFolderData createFromParcel(Parcel in)
		{
			 return new CloudFolderData(in);
		 }
		
		public CloudFolderData[] newArray(int size)
		{
			return new CloudFolderData[size];
		}
	};
	
	/**
	 * The read order must mirror writeToParcel: three strings, three ints, then two strings. A
	 * mismatch would shift every later field.
	 */
	protected CloudFolderData(Parcel in)
	{
		super(in);
		mFID=in.readString();
		mShowName=in.readString();
		mParentFID=in.readString();
		mPermission=in.readInt();
		mCategory=in.readInt();
		mIsDelete=in.readInt();
		mCreateTime=in.readString();
		mUpdateTime=in.readString();
	}
	
	protected CloudFolderData(int itemType, Parcel in)
	{
		super(itemType, in);
		mFID=in.readString();
		mShowName=in.readString();
		mParentFID=in.readString();
		mPermission=in.readInt();
		mCategory=in.readInt();
		mIsDelete=in.readInt();
		mCreateTime=in.readString();
		mUpdateTime=in.readString();
	}

	public CloudFolderData()
	{
		super();
		mItemType   = CloudData.ITEM_TYPE_FOLDER_DATA;
		mFID        = "";
		mShowName   = "";
		mParentFID  = "";
		mPermission = 0;
		mCategory   = CloudData.CATEGORY_TYPE_PERSONAL;
		mIsDelete   = CloudData.DELETE_TYPE_NO;
		mCreateTime = "";
		mUpdateTime = "";
	}
	
	public static CloudFolderData parseDataFromJsonNode(JsonNode jsonNode)
	{
		CloudFolderData data = new CloudFolderData();
		// An explicit JSON null returns the default folder: item type ITEM_TYPE_FOLDER_DATA, empty
		// strings and zero or default ints.
		if( jsonNode!=NullNode.getInstance() )
		{
			if(jsonNode.has("FID"))
				data.setFID(jsonNode.get("FID").asText());
			if(jsonNode.has("ShowName"))
				data.setShowName(jsonNode.get("ShowName").asText());
			if(jsonNode.has("ParentFID"))
				data.setParentFID(jsonNode.get("ParentFID").asText());
			if(jsonNode.has("Permission"))
				data.setPermission(jsonNode.get("Permission").asInt());
			// asInt turns the value into an int, e.g. a Category of 1 becomes CATEGORY_TYPE_SHARE.
			if(jsonNode.has("Category"))
				data.setCategory(jsonNode.get("Category").asInt());
			if(jsonNode.has("IsDelete"))
				data.setIsDelete(jsonNode.get("IsDelete").asInt());
			if(jsonNode.has("CreateTime"))
				data.setCreateTime(jsonNode.get("CreateTime").asText());
			if(jsonNode.has("UpdateTime"))
				data.setUpdateTime(jsonNode.get("UpdateTime").asText());
		}
		return data;
	}
	
	public static ArrayList<CloudFolderData> parseDataFromJsonArrayNodes(JsonNode jsonArray)
	{
		ArrayList<CloudFolderData> array = new ArrayList<CloudFolderData>();
		try
		{
			// A non-array node gives an empty list. A null argument also gives an empty list,
			// through the caught exception.
			if( jsonArray.isArray() )
			{
				Iterator<JsonNode> ite = jsonArray.elements();
				while(ite.hasNext())
				{
					JsonNode jsonNode=ite.next();
					CloudFolderData data = parseDataFromJsonNode(jsonNode);
					array.add(data);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return array;
	}
}
