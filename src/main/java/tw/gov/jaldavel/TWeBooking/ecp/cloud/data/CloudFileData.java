/*
 * Holds one cloud file entry: ids, real and shown names, parent folder, delete flag, times and a
 * message type. parseDataFromJsonNode fills a default entry from a JSON object and keeps the
 * defaults for missing keys. parseDataFromJsonArrayNodes maps an array of such objects.
 * setRealName also derives mMsgType from the name's extension, so the type is not read from JSON.
 * writeToParcel and both Parcel constructors must list the fields in the same order.
 */
package tw.gov.jaldavel.TWeBooking.ecp.cloud.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;

import java.util.ArrayList;
import java.util.Iterator;

public class CloudFileData extends CloudData
{
	String mFID;
	String mRealName;
	String mShowName;
	String mParentFID;
	int mIsDelete;
	String mCreateTime;
	String mUpdateTime;
	int mMsgType;
	
	public String getFID() {
		return mFID;
	}

	public void setFID(String mFID) {
		this.mFID = mFID;
	}

	public String getRealName() {
		return mRealName;
	}

	public void setRealName(String mRealName) {
		// This is the only path that updates mMsgType. The name must be non-null, because
		// setMsgType calls methods on it.
		this.mRealName = mRealName;
		setMsgType(this.mRealName);
	}

	public String getShowName() {
		return mShowName;
	}

	public void setShowName(String mShowName) {
		this.mShowName = mShowName;
	}

	public String getParentFID() {
		return mParentFID;
	}

	public void setParentFID(String mParentFID) {
		this.mParentFID = mParentFID;
	}

	public int getIsDelete() {
		return mIsDelete;
	}

	public void setIsDelete(int mIsDelete) {
		this.mIsDelete = mIsDelete;
	}

	public String getCreateTime() {
		return mCreateTime;
	}

	public void setCreateTime(String mCreateTime) {
		// Null and empty both become an empty string, so a missing time is stored as "" and not as
		// null.
		if (TextUtils.isEmpty(mCreateTime)) {
			this.mCreateTime = "";
		} else {
			this.mCreateTime = mCreateTime;
		}
	}

	public String getUpdateTime() {
		return mUpdateTime;
	}

	public void setUpdateTime(String mUpdateTime) {
		if (TextUtils.isEmpty(mUpdateTime)) {
			this.mUpdateTime = "";
		} else {
			this.mUpdateTime = mUpdateTime;
		}
	}

	public int getMsgType() {
		return mMsgType;
	}

	private void setMsgType(String fileName) {
		// The extension is everything after the last dot, compared in lower case: Photo.JPG gives
		// jpg and type 4. A name with no dot has lastIndexOf -1, so the whole name counts as the
		// extension, and readme gives type 11.
		String fileNameExtension = fileName.substring(
				fileName.lastIndexOf(".") + 1, fileName.length());
		String fnElower = fileNameExtension.toLowerCase();
		if (fnElower.equals("mp3") || fnElower.equals("wav")
				|| fnElower.equals("m4a") || fnElower.equals("caf")) {
			// 音檔
			mMsgType = 2;

		} else if (fnElower.equals("3gp") || fnElower.equals("mp4")
				|| fnElower.equals("avi") || fnElower.equals("mov") || fnElower.equals("3gpp")) {
			// 影音檔
			mMsgType = 3;

		} else if (fnElower.equals("jpg") || fnElower.equals("gif")
				|| fnElower.equals("png")) {
			// 影像
			mMsgType = 4;
		} else {
			// Any extension not listed above gives 11, including the empty one from a name ending
			// in a dot.
			mMsgType = 11;
		}
	}
	
	public int describeContents()
	{
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags)
	{
		// The base writes the type int first, and the fields follow in the exact order both Parcel
		// constructors read them.
		super.writeToParcel(dest, flags);
		dest.writeString(mFID);
		dest.writeString(mRealName);
		dest.writeString(mShowName);
		dest.writeString(mParentFID);
		dest.writeInt(mIsDelete);
		dest.writeString(mCreateTime);
		dest.writeString(mUpdateTime);
		dest.writeInt(mMsgType);
	}
	
	public static final Parcelable.Creator<CloudFileData> CREATOR = new Parcelable.Creator<CloudFileData>()
	{
		public CloudFileData createFromParcel(Parcel in)
		{
			 return new CloudFileData(in);
		 }
		
		public CloudFileData[] newArray(int size)
		{
			return new CloudFileData[size];
		}
	};
	
	protected CloudFileData(Parcel in)
	{
		super(in);
		mFID=in.readString();
		mRealName=in.readString();
		mShowName=in.readString();
		mParentFID=in.readString();
		mIsDelete=in.readInt();
		mCreateTime=in.readString();
		mUpdateTime=in.readString();
		mMsgType=in.readInt();
	}
	
	protected CloudFileData(int itemType, Parcel in)
	{
		super(itemType, in);
		mFID=in.readString();
		mRealName=in.readString();
		mShowName=in.readString();
		mParentFID=in.readString();
		mIsDelete=in.readInt();
		mCreateTime=in.readString();
		mUpdateTime=in.readString();
		mMsgType=in.readInt();
	}

	public CloudFileData()
	{
		super();
		mItemType          = CloudData.ITEM_TYPE_FILE_DATA;
		mFID               = "";
		mRealName          = "";
		mShowName          = "";
		mParentFID         = "";
		mIsDelete          = CloudData.DELETE_TYPE_NO;
		mCreateTime        = "";
		mUpdateTime        = "";
		// setMsgType never produces zero, so zero marks an entry whose real name was never set.
		mMsgType           = 0;
	}
	
	public static CloudFileData parseDataFromJsonNode(JsonNode jsonNode)
	{
		CloudFileData data = new CloudFileData();
		// NullNode is a singleton, so this identity test catches an explicit JSON null. Any other
		// node is read key by key, and absent keys keep the defaults.
		if( jsonNode!=NullNode.getInstance() )
		{
			if(jsonNode.has("FID"))
				data.setFID(jsonNode.get("FID").asText());
			if(jsonNode.has("RealName"))
				data.setRealName(jsonNode.get("RealName").asText());
			if(jsonNode.has("ShowName"))
				data.setShowName(jsonNode.get("ShowName").asText());
			if(jsonNode.has("ParentFID"))
				data.setParentFID(jsonNode.get("ParentFID").asText());
			if(jsonNode.has("IsDelete"))
				data.setIsDelete(jsonNode.get("IsDelete").asInt());
			if(jsonNode.has("CreateTime"))
				data.setCreateTime(jsonNode.get("CreateTime").asText());
			if(jsonNode.has("UpdateTime"))
				data.setUpdateTime(jsonNode.get("UpdateTime").asText());
			
		}
		return data;
	}
	
	public static ArrayList<CloudFileData> parseDataFromJsonArrayNodes(JsonNode jsonArray)
	{
		ArrayList<CloudFileData> array = new ArrayList<CloudFileData>();
		try
		{
			// A non-array node gives an empty list. If parsing throws partway through, the entries
			// added so far are still returned.
			if( jsonArray.isArray() )
			{
				Iterator<JsonNode> ite = jsonArray.elements();
				while(ite.hasNext())
				{
					JsonNode jsonNode=ite.next();
					CloudFileData data = parseDataFromJsonNode(jsonNode);
					array.add(data);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return array;
	}
}
