/*
 * Holds one channel's details and moves them between JSON, parcels and ad-info objects.
 * pareDataFromJsonNode fills a fresh instance field by field, then decides the subscribed flag
 * from the current user and the app's list of subscribed public channel codes.
 * channelDataFromNewMsgLogData builds a minimal instance from a message. writeToParcel and the
 * private parcel constructor are a pair that must write and read the same fields in the same
 * order.
 */
package tw.gov.jaldavel.TWeBooking.ecp.channel.market.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.JsonNode;

import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.data.ADInfoData;
import tw.gov.jaldavel.TWeBooking.ecp.data.NewMsgLogData;

/**
 * 頻道資料
 */
public class ChannelData implements Parcelable {
	private int mSN;
	private String mADNo;
	private int mUserNo;
	private String mName;
	private String mIcon;
	private String mBackground;
	private String mDescription;
	private int mRanking;
	private int mCategoryNo;
	private String mCategoryName;
	private int mEvaluate;
	private int mSubscribersNumber;
	private boolean mSubscribed;
	
	/**
	 * 建構子
	 */
	public ChannelData() {
		mSN = 0;
		mADNo = "";
		mUserNo = 0;
		mName = "";
		mIcon = "";
		mBackground = "";
		mDescription = "";
		mRanking = 0;
		mCategoryNo = 0;
		mCategoryName = "";
		mEvaluate = 0;
		mSubscribersNumber = 0;
		mSubscribed = false;
	}
	
	/**
	 * 產生ADINfoData
	 * @return
	 */
	public ADInfoData getADInfoData()
	{
		// Copies only serial number, ADNo, name, icon, background and description; user number,
		// ranking, category, evaluation, subscriber count and subscribed state are not carried
		// over.
		ADInfoData data = new ADInfoData();
		
		try
		{
			data.setSN(mSN);
			data.setADNO(mADNo);
			data.setName(mName);
			data.setIcon(mIcon);
			data.setBackground(mBackground);
			data.setDescription(mDescription);
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return data;
	}

	public int getSN() {
		return mSN;
	}

	public void setSN(int sN) {
		this.mSN = sN;
	}

	public String getADNo() {
		return mADNo;
	}

	public void setADNo(String aDNo) {
		this.mADNo = aDNo;
	}

	public int getUserNo() {
		return mUserNo;
	}

	public void setUserNo(int userNo) {
		this.mUserNo = userNo;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getIcon() {
		return mIcon;
	}

	public void setIcon(String icon) {
		this.mIcon = icon;
	}

	public String getBackground() {
		return mBackground;
	}

	public void setBackground(String background) {
		this.mBackground = background;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String description) {
		this.mDescription = description;
	}

	public int getRanking() {
		return mRanking;
	}

	public void setRanking(int ranking) {
		this.mRanking = ranking;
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
	
	public int getEvaluate() {
		return mEvaluate;
	}

	public void setEvaluate(int evaluate) {
		this.mEvaluate = evaluate;
	}
	
	public boolean isSubscribed() {
		return mSubscribed;
	}

	public void setSubscribed(boolean subscribed) {
		this.mSubscribed = subscribed;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This sequence must match the parcel constructor field for field; a new field has to go
		// in at the same place in both.
		dest.writeInt(mSN);
		dest.writeString(mADNo);
		dest.writeInt(mUserNo);
		dest.writeString(mName);
		dest.writeString(mIcon);
		dest.writeString(mBackground);
		dest.writeString(mDescription);
		dest.writeInt(mRanking);
		dest.writeInt(mCategoryNo);
		dest.writeString(mCategoryName);
		dest.writeInt(mEvaluate);
		dest.writeInt(mSubscribersNumber);
		// The flag travels as a one-element boolean array, which the reader unpacks through
		// bArr[0].
		dest.writeBooleanArray(new boolean[] {mSubscribed});
	}
	
	public static final Parcelable.Creator<ChannelData> CREATOR = new Parcelable.Creator<ChannelData>()
	{

		@Override
		public ChannelData createFromParcel(Parcel in) {
			return new ChannelData(in);
		}

		@Override
		public ChannelData[] newArray(int size) {
			return new ChannelData[size];
		}
		
	};
	
	/**
	 * Reads in exactly the order writeToParcel wrote; reached only through CREATOR.
	 */
	private ChannelData(Parcel in)
	{
		mSN = in.readInt();
		mADNo = in.readString();
		mUserNo = in.readInt();
		mName = in.readString();
		mIcon = in.readString();
		mBackground = in.readString();
		mDescription = in.readString();
		mRanking = in.readInt();
		mCategoryNo = in.readInt();
		mCategoryName = in.readString();
		mEvaluate = in.readInt();
		mSubscribersNumber = in.readInt();
		boolean[] bArr = new boolean[1];
		in.readBooleanArray(bArr);
		mSubscribed = bArr[0];
	}
	
	
	
	/**
	 * 從訊息資料產生頻道資料(僅限公眾訊息)
	 * @param msgData
	 * @return
	 */
	public static ChannelData channelDataFromNewMsgLogData(NewMsgLogData msgData)
	{
		ChannelData chData = null;
		
		try
		{
			// Any other channel type returns null, so callers must check the result.
			if (msgData.getChannelType() == 3)
			{
				//公眾訊息
				chData = new ChannelData();
				chData.setADNo(msgData.getMobile()); //公眾訊息以Mobile對應ADNO
				
				// The subscribed flag stays false unless the ADNo appears in the app-wide
				// subscribed public channel list.
				if (WELVEBEXApplication.getMainMenuSingletonInstance()
						.getSubscribedPublicChannelADNoArray()
						.contains(chData.getADNo()))
				{
					chData.setSubscribed(true);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return chData;
	}
	
	/**
	 * parse data from a JsonNode
	 */
	public static ChannelData pareDataFromJsonNode(JsonNode dataNode)
	{
		// Each field below is set only when its key is present with the expected JSON type;
		// otherwise the constructor default stays. For example "SN":"12" is textual, not int, so
		// SN remains 0. If an exception interrupts parsing, the partly filled object is still
		// returned.
		ChannelData chData = new ChannelData();
		
		try
		{
			//SN
			if (dataNode.has("SN") && dataNode.get("SN").isInt())
				chData.setSN(dataNode.get("SN").asInt(0));
			
			//ADNO
			if (dataNode.has("ADNO") && dataNode.get("ADNO").isTextual())
				chData.setADNo(dataNode.get("ADNO").asText());
			
			//UserNo
			if (dataNode.has("UserNo") && dataNode.get("UserNo").isInt())
				chData.setUserNo(dataNode.get("UserNo").asInt(0));
			
			//Name
			if (dataNode.has("Name") && dataNode.get("Name").isTextual())
				chData.setName(dataNode.get("Name").asText());
			
			//Icon
			if (dataNode.has("Icon") && dataNode.get("Icon").isTextual())
				chData.setIcon(dataNode.get("Icon").asText());
			
			//Background
			if (dataNode.has("Background") && dataNode.get("Background").isTextual())
				chData.setBackground(dataNode.get("Background").asText());
			
			//Description
			if (dataNode.has("Description") && dataNode.get("Description").isTextual())
				chData.setDescription(dataNode.get("Description").asText());
			
			//CategoryName
			if (dataNode.has("CategoryName") && dataNode.get("CategoryName").isTextual())
				chData.setCategoryName(dataNode.get("CategoryName").asText());
			
			//Ranking
			if (dataNode.has("Ranking") && dataNode.get("Ranking").isInt())
				chData.setRanking(dataNode.get("Ranking").asInt(0));
			
			//CategoryNo
			if (dataNode.has("CategoryNo") && dataNode.get("CategoryNo").isInt())
				chData.setCategoryNo(dataNode.get("CategoryNo").asInt(0));
			
			//Evaluate
			if (dataNode.has("Evaluate") && dataNode.get("Evaluate").isInt())
				chData.setEvaluate(dataNode.get("Evaluate").asInt(0));
			
			//SubscribersNumber
			if (dataNode.has("SubscribersNumber") && dataNode.get("SubscribersNumber").isInt())
				chData.setSubscribersNumber(dataNode.get("SubscribersNumber").asInt(0));
			
			//Subscribed (IsSubscribe) //註：使用者自己的頻道必定為已訂閱
			if (chData.getUserNo() == WELVEBEXApplication.getUserInfoSingletonInstance().getUserNo())
			{
				// A channel whose UserNo equals the signed-in user's number is marked subscribed
				// before any other check.
				chData.setSubscribed(true);
			}
			else
			{
				if (WELVEBEXApplication.getMainMenuSingletonInstance()
						.getSubscribedPublicChannelADNoArray()
						.contains(chData.getADNo()))
				{
					// Next, an ADNo found in the app's subscribed public channel list marks the
					// channel subscribed whatever the server reports.
					chData.setSubscribed(true);
				}
				else
				{
					// Only then does the server's IsSubscribe decide: integer 1 means subscribed,
					// while any other integer or a missing or non-integer value means not
					// subscribed.
					if (dataNode.has("IsSubscribe") && dataNode.get("IsSubscribe").isInt())
					{
						if (dataNode.get("IsSubscribe").asInt(0) == 1)
						{
							chData.setSubscribed(true);
						}
						else
							chData.setSubscribed(false);
					}
					else
						chData.setSubscribed(false);
				}	
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return chData;
	}

	public int getSubscribersNumber() {
		return mSubscribersNumber;
	}

	public void setSubscribersNumber(int subscribersNumber) {
		this.mSubscribersNumber = subscribersNumber;
	}
	
	
}
