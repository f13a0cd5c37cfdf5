/*
 * Represents one broadcast message delivered to a user: integer codes for channel type, message
 * type and status, plus string content in text and HTML forms. parseDataFromJsonArrayNodes walks a
 * JSON array and hands each element to parseDataFromJsonNode. That method fills a record and, as a
 * side effect, stores it through the application's database singleton before returning it. The
 * Parcelable members copy all fifteen fields so records can pass between Android components.
 */
package tw.gov.jaldavel.TWeBooking.ecp.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;

import java.util.ArrayList;
import java.util.Iterator;

import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;

public class BulletinMessageData implements Parcelable
{
	private int mBSN;					// 廣播Code
	private int mReceiverUserNo;		// 接收人的UserCode
	private String mBatchID;			// TMS用。存放 TMSMessage 的 ID
	private String mMobile;
	private String mChannelID;			// 屬於那個 Channel
	private int mChannelType;			// 屬於那種類型的 Channel ( 0-個人, 1-私人, 2-策略 )
	private String mMsgContent;			// [ContentFormat->Text] 素材的文字格式，格式A。for android
	private String mContent2;			// [ContentFormat->HTML] 素材的HTML格式，格式A。
	private int mMsgType;				// 訊包種類  0=文字, 1=文字+網址, 2=圖像, 3=音訊(mp3), 4=影音(mp4), 5=圖+文, 999=TMS
	private String mLocation;			// 素材的所在地址
	private String mDescription;
	private String mCreateTime;
	private int mStatus;				// BulletinStatusEnum
	private String mChatID;				// 互動(ECP)用。GroupData::Identifier, ClientName ( GroupData::ClientName )
	private String mChatRecipients;		// 互動用，屬於中央對話盒的訊息，會用的變數  ReceiverJsonList、Mobiles、UserName。
	

	/**
	 * Each string starts empty and each int at 0, so the object can be used before any setter
	 * runs, and a parse that finds no keys leaves exactly this state.
	 */
	public BulletinMessageData()
	{
		mBSN 			= 0;
		mReceiverUserNo	= 0;
		mBatchID		= "";
		mMobile 		= "";
		mChannelID 		= "";
		mChannelType 	= 0;
		mMsgContent		= "";
		mContent2 		= "";
		mMsgType 		= 0;
		mLocation 		= "";
		mDescription	= "";
		mCreateTime 	= "";
		mStatus 		= 0;
		mChatID 		= "";
		mChatRecipients = "";
	}

	public int getBSN()
	{
		return mBSN;
	}

	public void setBSN(int bSN)
	{
		this.mBSN = bSN;
	}

	public int getReceiverUserNo()
	{
		return mReceiverUserNo;
	}

	public void setReceiverUserNo(int receiverUserNo)
	{
		this.mReceiverUserNo = receiverUserNo;
	}
	
	public String getBatchID()
	{
		return mBatchID;
	}

	public void setBatchID(String mBatchID)
	{
		this.mBatchID = mBatchID;
	}
	
	public String getMobile()
	{
		return mMobile;
	}

	public void setMobile(String mobile)
	{
		this.mMobile = mobile;
	}

	public String getChannelID()
	{
		return mChannelID;
	}

	public void setChannelID(String channelID)
	{
		this.mChannelID = channelID;
	}

	public int getChannelType()
	{
		return mChannelType;
	}

	public void setChannelType(int channelType)
	{
		this.mChannelType = channelType;
	}

	public String getMsgContent()
	{
		return mMsgContent;
	}

	public void setMsgContent(String msgContent)
	{
		this.mMsgContent = msgContent;
	}

	public String getContent2()
	{
		return mContent2;
	}

	public void setContent2(String content2)
	{
		this.mContent2 = content2;
	}

	public int getMsgType()
	{
		return mMsgType;
	}

	public void setMsgType(int msgType)
	{
		this.mMsgType = msgType;
	}

	public String getLocation()
	{
		return mLocation;
	}

	public void setLocation(String location)
	{
		this.mLocation = location;
	}

	public String getDescription()
	{
		return mDescription;
	}

	public void setDescription(String description)
	{
		this.mDescription = description;
	}

	public String getCreateTime()
	{
		return mCreateTime;
	}

	public void setCreateTime(String createTime)
	{
		this.mCreateTime = createTime;
	}

	public int getStatus()
	{
		return mStatus;
	}

	public void setStatus(int status)
	{
		this.mStatus = status;
	}

	public String getChatID()
	{
		return mChatID;
	}

	public void setChatID(String chatID)
	{
		this.mChatID = chatID;
	}

	public String getChatRecipients()
	{
		return mChatRecipients;
	}

	public void setChatRecipients(String chatRecipients)
	{
		this.mChatRecipients = chatRecipients;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}


	/**
	 * The order of ints and strings written here must match the Parcel constructor exactly,
	 * because Parcel values carry no names; a mismatch shifts every later field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(mBSN);
		dest.writeInt(mReceiverUserNo);
		dest.writeString(mBatchID);
		dest.writeString(mMobile);
		dest.writeString(mChannelID);
		dest.writeInt(mChannelType);
		dest.writeString(mMsgContent);
		dest.writeString(mContent2);
		dest.writeInt(mMsgType);
		dest.writeString(mLocation);
		dest.writeString(mDescription);
		dest.writeString(mCreateTime);
		dest.writeInt(mStatus);
		dest.writeString(mChatID);
		dest.writeString(mChatRecipients);
	}

	public static final Creator<BulletinMessageData> CREATOR = new Creator<BulletinMessageData>()
	{

		@Override
		public BulletinMessageData createFromParcel(Parcel in)
		{
			return new BulletinMessageData(in);
		}

		@Override
		public BulletinMessageData[] newArray(int size)
		{
			return new BulletinMessageData[size];
		}

	};

	/**
	 * Reads in the same order writeToParcel wrote, from BSN and ReceiverUserNo through to
	 * ChatRecipients.
	 */
	private BulletinMessageData(Parcel in)
	{
		mBSN 			= in.readInt();
		mReceiverUserNo	= in.readInt();
		mBatchID 		= in.readString();
		mMobile 		= in.readString();
		mChannelID 		= in.readString();
		mChannelType 	= in.readInt();
		mMsgContent		= in.readString();
		mContent2 		= in.readString();
		mMsgType 		= in.readInt();
		mLocation 		= in.readString();
		mDescription	= in.readString();
		mCreateTime 	= in.readString();
		mStatus 		= in.readInt();
		mChatID 		= in.readString();
		mChatRecipients = in.readString();
	}
	
	/**
	 * Only keys present in the node overwrite the defaults. A node equal to the Jackson NullNode
	 * singleton returns a default record without touching the database, while a Java null throws
	 * on has().
	 */
	public static BulletinMessageData parseDataFromJsonNode(JsonNode jsonNode)
	{
		BulletinMessageData data = new BulletinMessageData();
		
		if(jsonNode != NullNode.getInstance())
		{
			if(jsonNode.has("BSN"))
				data.setBSN(jsonNode.get("BSN").asInt());

			if(jsonNode.has("ReceiverUserNo"))
				data.setReceiverUserNo(jsonNode.get("ReceiverUserNo").asInt());
			
			if(jsonNode.has("BatchID"))
				data.setBatchID(jsonNode.get("BatchID").asText());

			if(jsonNode.has("Mobile"))
				data.setMobile(jsonNode.get("Mobile").asText());
			
			if(jsonNode.has("ChannelID"))
				data.setChannelID(jsonNode.get("ChannelID").asText());
			
			// ChannelType falls back to 0 when the value cannot be read as a number; for example
			// "abc" gives 0. The other int keys use plain asInt(), whose default is also 0.
			if(jsonNode.has("ChannelType"))
				data.setChannelType(jsonNode.get("ChannelType").asInt(0));
			
			if(jsonNode.has("MsgContent"))
				data.setMsgContent(jsonNode.get("MsgContent").asText());

			if(jsonNode.has("Content2"))
				data.setContent2(jsonNode.get("Content2").asText());
			
			if(jsonNode.has("MsgType"))
				data.setMsgType(jsonNode.get("MsgType").asInt());

			if(jsonNode.has("Location"))
				data.setLocation(jsonNode.get("Location").asText());

			if(jsonNode.has("Description"))
				data.setDescription(jsonNode.get("Description").asText());
			
			if(jsonNode.has("CreateTime"))
				data.setCreateTime(jsonNode.get("CreateTime").asText());
			
			if(jsonNode.has("Status"))
				data.setStatus(jsonNode.get("Status").asInt());
			
			if(jsonNode.has("ChatID"))
				data.setChatID(jsonNode.get("ChatID").asText());
			
			if(jsonNode.has("ChatRecipients"))
				data.setChatRecipients(jsonNode.get("ChatRecipients").asText());
			
			// Each parsed non-null node is converted to a MsgLogRecipientData and passed to
			// insertMessage before returning, so parsing has a side effect. Parsing the same node
			// twice calls insertMessage twice. An exception from the insert propagates to the
			// caller, and the record built so far is lost.
			WELVEBEXApplication.getDBControlSingletonInstance().insertMessage(MsgLogRecipientData.transferMsgLogRecipientDataFromBulletinMessageData(data), true);
		}
		
		return data;
	}
	
	/**
	 * Returns a new list, which is empty when the argument is not an array; a null argument throws
	 * inside the outer try and also yields an empty list.
	 */
	public static ArrayList<BulletinMessageData> parseDataFromJsonArrayNodes(JsonNode dataArrayNode)
	{
		ArrayList<BulletinMessageData> array = new ArrayList<BulletinMessageData>();
		
		try
		{
			if(dataArrayNode.isArray())
			{
				Iterator<JsonNode> ite = dataArrayNode.elements();
				while(ite.hasNext())
				{
					// This per-element try logs and skips one bad element, including one whose
					// database insert fails, while later elements are still parsed. For example,
					// three elements where the second fails give a list of two.
					try
					{
						JsonNode jsonNode				= ite.next();
						BulletinMessageData data		= BulletinMessageData.parseDataFromJsonNode(jsonNode);
						array.add(data);
						
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return array;
	}
	

	

}
