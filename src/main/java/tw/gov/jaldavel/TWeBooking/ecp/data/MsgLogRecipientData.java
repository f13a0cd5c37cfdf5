/*
 * Holds one message log entry: batch, mobile, contents, direction, status, type, create time,
 * chat, channel and location fields. Jackson annotations bind each getter and setter to a
 * capitalized JSON key. The Parcel constructor and writeToParcel let the object pass between
 * Android components, and compare orders entries by create time. Three static factories build
 * entries from a received-message JSON node, from a web-send JSON node or from a
 * BulletinMessageData. The parcel write and read must keep the same field order.
 */
package tw.gov.jaldavel.TWeBooking.ecp.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;

import java.util.Comparator;

/**
 * The Comparator is implemented on the data class itself, so any instance can serve as the
 * comparator; its own fields play no part in compare.
 */
public class MsgLogRecipientData implements Parcelable, Comparator<MsgLogRecipientData> {
	/**
	 * Parcelable requires this CREATOR; it hands each parcel to the private Parcel constructor,
	 * which reads the fields in write order.
	 */
	public static final Parcelable.Creator<MsgLogRecipientData> CREATOR = new Parcelable.Creator<MsgLogRecipientData>() {
		@Override
		public MsgLogRecipientData createFromParcel(Parcel in) {
			return new MsgLogRecipientData(in);
		}

		@Override
		public MsgLogRecipientData[] newArray(int size) {
			return new MsgLogRecipientData[size];
		}
	};

	private String mBatchID;
	private String mMobile;
	private String mContent;
	private int mInOut;
	private int mStatus;
	private int mMsgType;
	private String mCreateTime;
	private int mFileStatus;
	private String mChatID;
	private String mChatRecipients;
	private String mContent2;
	private String mChannelID;
	private int mChannelType;
	private String mLocation;

	/**
	 * Every String starts as "" and every int as 0, except mMsgType, which starts at 1. Getters
	 * therefore return non-null strings unless a setter or a parcel stores null.
	 */
	public MsgLogRecipientData() {
		mBatchID = "";
		mMobile = "";
		mContent = "";
		mInOut = 0;
		mStatus = 0;
		mMsgType = 1;
		mCreateTime = "";
		mFileStatus = 0;
		mChatID = "";
		mChatRecipients = "";
		mContent2 = "";
		mChannelID = "";
		mChannelType = 0;
		mLocation = "";
	}


	/**
	 * These key names apply only to Jackson data binding. The static factories read nodes by hand,
	 * and some of their keys differ, such as SendMobile and Type instead of Mobile and MsgType.
	 */
	@JsonProperty("BatchID")
	public String getBatchID() {
		return mBatchID;
	}
	@JsonProperty("BatchID")
	public void setBatchID(String batchID) {
		this.mBatchID = batchID;
	}

	@JsonProperty("Mobile")
	public String getMobile() {
		return mMobile;
	}

	@JsonProperty("Mobile")
	public void setMobile(String mobile) {
		this.mMobile = mobile;
	}

	@JsonProperty("Content")
	public String getContent() {
		return mContent;
	}

	@JsonProperty("Content")
	public void setContent(String content) {
		this.mContent = content;
	}

	@JsonProperty("InOut")
	public int getInOut() {
		return mInOut;
	}

	@JsonProperty("InOut")
	public void setInOut(int inOut) {
		this.mInOut = inOut;
	}

	@JsonProperty("Status")
	public int getStatus() {
		return mStatus;
	}

	@JsonProperty("Status")
	public void setStatus(int status) {
		this.mStatus = status;
	}

	@JsonProperty("MsgType")
	public int getMsgType() {
		return mMsgType;
	}

	@JsonProperty("MsgType")
	public void setMsgType(int msgType) {
		this.mMsgType = msgType;
	}

	@JsonProperty("CreateTime")
	public String getCreateTime() {
		return mCreateTime;
	}

	@JsonProperty("CreateTime")
	public void setCreateTime(String createTime) {
		this.mCreateTime = createTime;
	}

	@JsonProperty("FileStatus")
	public int getFileStatus() {
		return mFileStatus;
	}

	@JsonProperty("FileStatus")
	public void setFileStatus(int mFileStatus) {
		this.mFileStatus = mFileStatus;
	}

	@JsonProperty("ChatID")
	public String getChatID() {
		return mChatID;
	}

	@JsonProperty("ChatID")
	public void setChatID(String mChatID) {
		this.mChatID = mChatID;
	}

	@JsonProperty("ChatRecipients")
	public String getChatRecipients() {
		return mChatRecipients;
	}

	@JsonProperty("ChatRecipients")
	public void setChatRecipients(String mChatRecipients) {
		this.mChatRecipients = mChatRecipients;
	}

	@JsonProperty("Content2")
	public String getContent2() {
		return mContent2;
	}

	@JsonProperty("Content2")
	public void setContent2(String mContent2) {
		this.mContent2 = mContent2;
	}


	@JsonProperty("ChannelID")
	public String getChannelID() {
		return mChannelID;
	}

	@JsonProperty("ChannelID")
	public void setChannelID(String mChannelID) {
		this.mChannelID = mChannelID;
	}

	@JsonProperty("ChannelType")
	public int getChannelType() {
		return mChannelType;
	}

	@JsonProperty("ChannelType")
	public void setChannelType(int mChannelType) {
		this.mChannelType = mChannelType;
	}

	@JsonProperty("Location")
	public String getLocation() {
		return mLocation;
	}

	@JsonProperty("Location")
	public void setLocation(String mLocation) {
		this.mLocation = mLocation;
	}
	
	/**
	 * Returns 0 because the parcel holds only strings and ints, with no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Prints one field per line and leaves out mLocation.
	 */
	@Override
	public String toString() {
		String msg = "BatchID:" + mBatchID + "\n" +
				"mMobile:" + mMobile + "\n" +
				"mContent:" + mContent + "\n" +
				"mInOut:" + mInOut + "\n" +
				"mStatus:" + mStatus + "\n" +
				"mMsgType:" + mMsgType + "\n" +
				"mCreateTime:" + mCreateTime + "\n" +
				"mFileStatus:" + mFileStatus + "\n" +
				"mChatID:" + mChatID + "\n" +
				"mChatRecipients:" + mChatRecipients + "\n" +
				"mContent2:" + mContent2 + "\n" +
				"mChannelID:" + mChannelID + "\n" +
				"mChannelType:" + mChannelType;

		return msg;
	}

	/**
	 * Writes 14 values: 9 strings and 5 ints. Any field added here must go to the same position in
	 * the Parcel constructor, or every value after it is read into the wrong field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mBatchID);
		dest.writeString(mMobile);
		dest.writeString(mContent);
		dest.writeInt(mInOut);
		dest.writeInt(mStatus);
		dest.writeInt(mMsgType);
		dest.writeString(mCreateTime);
		dest.writeInt(mFileStatus);
		dest.writeString(mChatID);
		dest.writeString(mChatRecipients);
		dest.writeString(mContent2);
		dest.writeString(mChannelID);
		dest.writeInt(mChannelType);
		dest.writeString(mLocation);
	}

	/**
	 * Reads the values back in exactly the order writeToParcel wrote them.
	 */
	private MsgLogRecipientData(Parcel in) {
		mBatchID = in.readString();
		mMobile = in.readString();
		mContent = in.readString();
		mInOut = in.readInt();
		mStatus = in.readInt();
		mMsgType = in.readInt();
		mCreateTime = in.readString();
		mFileStatus = in.readInt();
		mChatID = in.readString();
		mChatRecipients = in.readString();
		mContent2 = in.readString();
		mChannelID = in.readString();
		mChannelType = in.readInt();
		mLocation = in.readString();
	}

	/**
	 * Compares the CreateTime strings lexically, so the result follows time order only when all
	 * values share one fixed-width format. For example, "9" sorts after "10". A null create time
	 * on object1 throws.
	 */
	@Override
	public int compare(MsgLogRecipientData object1, MsgLogRecipientData object2) {
		return object1.getCreateTime().compareTo(object2.getCreateTime());
	}

	/**
	 * Maps a received-message node: SendMobile fills mobile, Type fills msgType and InOut is set
	 * to 0. Only keys that are present overwrite the constructor defaults. A node equal to
	 * NullNode.instance skips all mapping and returns the defaults.
	 */
	public static MsgLogRecipientData transferJsonNodeToObjectData(JsonNode msgNode) {

		MsgLogRecipientData msgData = new MsgLogRecipientData();
		if (msgNode != NullNode.instance) {

			msgData.setInOut(0);

			if (msgNode.has("BatchID"))
				msgData.setBatchID(msgNode.get("BatchID").asText());

			if (msgNode.has("SendMobile"))
				msgData.setMobile(msgNode.get("SendMobile").asText());

			if (msgNode.has("Content"))
				msgData.setContent(msgNode.get("Content").asText());

			if (msgNode.has("Status"))
				msgData.setStatus(msgNode.get("Status").asInt());

			if (msgNode.has("Type"))
				msgData.setMsgType(msgNode.get("Type").asInt());

			if (msgNode.has("CreateTime"))
				msgData.setCreateTime(msgNode.get("CreateTime").asText());

			if (msgNode.has("ChatID"))
				msgData.setChatID(msgNode.get("ChatID").asText());

			if (msgNode.has("ChatRecipients"))
				msgData.setChatRecipients(msgNode.get("ChatRecipients").asText());

			if (msgNode.has("Content2"))
				msgData.setContent2(msgNode.get("Content2").asText());

			if (msgNode.has("ChannelID"))
				msgData.setChannelID(msgNode.get("ChannelID").asText());


			// asInt(0) gives 0 when the value cannot be read as an int.
			if (msgNode.has("ChannelType"))
				msgData.setChannelType(msgNode.get("ChannelType").asInt(0));

			// This check runs after ChannelType is read, so it overrides the JSON value. For
			// example, "+886901234567" becomes 3, while "+886900000001" keeps whatever ChannelType
			// the node gave.
			String mobile = msgData.getMobile();
			// +88690 senders, apart from the two excluded numbers, get channel type 3
			if ( mobile.startsWith("+88690") &&
					! mobile.equals("+886900000001") && ! mobile.equals("+886900000002")) {
				msgData.setChannelType(3);
			}
			
			if (msgNode.has("Location"))
				msgData.setLocation(msgNode.get("Location").asText());

			// FileStatus is reset to 0 whatever the node holds; this factory does not read a
			// FileStatus key.
			msgData.setFileStatus(0);
		}

		return msgData;
	}

	/**
	 * Maps a web-send node, which uses the keys Mobile, MsgContent and MsgType and takes InOut
	 * from the node. There is no Location lookup, so location stays "". A NullNode input returns
	 * the defaults, as in the received-message factory.
	 */
	public static MsgLogRecipientData transferJsonNodeToObjectDataByWebSend(JsonNode msgNode) {

		MsgLogRecipientData msgData = new MsgLogRecipientData();
		if (msgNode != NullNode.instance) {

			if (msgNode.has("BatchID"))
				msgData.setBatchID(msgNode.get("BatchID").asText());

			if (msgNode.has("Mobile"))
				msgData.setMobile(msgNode.get("Mobile").asText());

			if (msgNode.has("MsgContent"))
				msgData.setContent(msgNode.get("MsgContent").asText());

			if (msgNode.has("Status"))
				msgData.setStatus(msgNode.get("Status").asInt());

			if (msgNode.has("MsgType"))
				msgData.setMsgType(msgNode.get("MsgType").asInt());

			if (msgNode.has("CreateTime"))
				msgData.setCreateTime(msgNode.get("CreateTime").asText());

			if (msgNode.has("ChatID"))
				msgData.setChatID(msgNode.get("ChatID").asText());

			if (msgNode.has("Content2"))
				msgData.setContent2(msgNode.get("Content2").asText());

			if (msgNode.has("ChatRecipients"))
				msgData.setChatRecipients(msgNode.get("ChatRecipients").asText());

			if (msgNode.has("ChannelID"))
				msgData.setChannelID(msgNode.get("ChannelID").asText());


			if (msgNode.has("ChannelType"))
				msgData.setChannelType(msgNode.get("ChannelType").asInt(0));

			// When InOut is absent, the constructor's 0 stays in place; when it is present but not
			// numeric, asInt(0) also gives 0.
			if (msgNode.has("InOut"))
				msgData.setInOut(msgNode.get("InOut").asInt(0));
			
			// Same override as the received-message path; it also runs after ChannelType is read,
			// so it takes precedence.
			String mobile = msgData.getMobile();
			// +88690 senders, apart from the two excluded numbers, get channel type 3
			if ( mobile.startsWith("+88690") &&
					! mobile.equals("+886900000001") && ! mobile.equals("+886900000002")) {
				msgData.setChannelType(3);
			}

			msgData.setFileStatus(0);
		}

		return msgData;
	}

	
	/**
	 * Copies the bulletin fields one to one, mapping MsgContent to content. InOut is fixed at 0
	 * and FileStatus keeps its default of 0.
	 */
	public static MsgLogRecipientData transferMsgLogRecipientDataFromBulletinMessageData(BulletinMessageData bulletinMessageData){
		MsgLogRecipientData msgLogRecipientData = new MsgLogRecipientData();
		msgLogRecipientData.setBatchID(bulletinMessageData.getBatchID());
		msgLogRecipientData.setMobile(bulletinMessageData.getMobile());
		msgLogRecipientData.setContent(bulletinMessageData.getMsgContent());
		msgLogRecipientData.setStatus(bulletinMessageData.getStatus());
		msgLogRecipientData.setMsgType(bulletinMessageData.getMsgType());
		msgLogRecipientData.setCreateTime(bulletinMessageData.getCreateTime());
		msgLogRecipientData.setChatID(bulletinMessageData.getChatID());
		msgLogRecipientData.setChatRecipients(bulletinMessageData.getChatRecipients());
		msgLogRecipientData.setContent2(bulletinMessageData.getContent2());
		msgLogRecipientData.setChannelID(bulletinMessageData.getChannelID());
		msgLogRecipientData.setChannelType(bulletinMessageData.getChannelType());
		msgLogRecipientData.setLocation(bulletinMessageData.getLocation());
		msgLogRecipientData.setInOut(0);
		return msgLogRecipientData;
	}
}
