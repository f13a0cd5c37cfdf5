/*
 * Base for every item in a wall list, such as loading rows, send-in-progress rows, messages and
 * replies, each told apart by an integer type code. The code is used twice: to build items from
 * server JSON, and to pick the right subclass when an item is rebuilt from a Parcel. Each static
 * parser follows the same path. It checks the IsSuccess flag, indexes members by mobile number,
 * and turns every message with a non-empty batch ID into an item through the WallMsgItemData or
 * WallReplyMsgItemData factories. Parceling always writes the type code first, and CREATOR reads
 * it back to choose the subclass.
 */
package tw.gov.jaldavel.TWeBooking.ecp.wall.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import tw.gov.jaldavel.TWeBooking.ecp.igs.data.ECPInteractiveGroupData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.reply.ReplyMessageData;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.reply.WallReplyChannelMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.reply.WallReplyContactMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.reply.WallReplyEventMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.reply.WallReplyFileMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.reply.WallReplyLoadMoreItemData;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.reply.WallReplyMapMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.reply.WallReplyMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.reply.WallReplyPhotoMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.reply.WallReplyTextMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.reply.WallReplyUrlMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.reply.WallReplyVideoMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.reply.WallReplyVoiceMsgItemData;

public abstract class WallItemData implements Parcelable {

    /**
     * Type codes run densely from 0 to 22. Subclasses store one of them in mItemType, and
     * createFromParcel maps each code to exactly one subclass, so a new code needs a new case
     * there.
     */
    public static final int ITEM_TYPE_LOADING = 0; // 載入中
    public static final int ITEM_TYPE_SENDING = 1; // 傳送中
    public static final int ITEM_TYPE_REPLY_LOAD_MORE = 2; // 載入更多
    public static final int ITEM_TYPE_TEXT = 3;	// 文字訊息
    public static final int ITEM_TYPE_VOICE = 4;	// 語音訊息
    public static final int ITEM_TYPE_VIDEO = 5; // 影片訊息
    public static final int ITEM_TYPE_PHOTO = 6; // 圖片訊息
    public static final int ITEM_TYPE_MAP = 7; // 地圖訊息
    public static final int ITEM_TYPE_CONTACT = 8; // 聯絡人訊息
    public static final int ITEM_TYPE_URL = 9; // URL訊息
    public static final int ITEM_TYPE_EVENT = 10; // 行事曆訊息
    public static final int ITEM_TYPE_FILE = 11; // 檔案訊息
    public static final int ITEM_TYPE_CHANNEL = 12; // 邀請訊息
    public static final int ITEM_TYPE_REPLY_TEXT = 13; // 文字訊息(回覆)
    public static final int ITEM_TYPE_REPLY_VOICE = 14; // 語音訊息(回覆)
    public static final int ITEM_TYPE_REPLY_VIDEO = 15; // 影片訊息(回覆)
    public static final int ITEM_TYPE_REPLY_PHOTO = 16; // 圖片訊息(回覆)
    public static final int ITEM_TYPE_REPLY_MAP = 17; // 地圖訊息(回覆)
    public static final int ITEM_TYPE_REPLY_CONTACT = 18; // 聯絡人訊息(回覆)
    public static final int ITEM_TYPE_REPLY_URL = 19; // URL訊息(回覆)
    public static final int ITEM_TYPE_REPLY_EVENT = 20; // 行事曆訊息(回覆)
    public static final int ITEM_TYPE_REPLY_FILE = 21; // 檔案訊息(回覆)
    public static final int ITEM_TYPE_REPLY_CHANNEL = 22; // 邀請訊息(回覆)
    
    /**
     * One more than the highest code (22). It must grow whenever a type code is added.
     */
    public static final int COUNT_OF_ITEM_TYPE = 23;
    
	/**
	 * The type code written at the head of every parcel. Message subclasses overwrite it when
	 * their message data is set.
	 */
	protected int mItemType; // 被建立的廣播訊息型態
	
	public int getItemType() {
		return mItemType;
	}
	
	/**
	 * There is no range check here. A value outside 0 to 22 is still parceled, and CREATOR's
	 * default case then returns null for it.
	 */
	public void setItemType(int itemType) {
		mItemType = itemType;
	}
	
	/**
	 * A bare item counts as the loading type until a subclass or setItemType changes it.
	 */
	public WallItemData() {
		mItemType = ITEM_TYPE_LOADING;
	}
	
	/**
	 * No file descriptors are written, so no content flags are reported.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes only the type code. Subclasses must call this before writing their own fields, so
	 * that CREATOR can read the type first and then dispatch.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mItemType);
	}
	
	/**
	 * Parses a wall listing whose MemberList and MessageList sit under a Data object. A member or
	 * message that throws is logged and skipped, so one bad entry doesn't lose the rest. Any other
	 * exception is logged and the list collected so far is returned. The result is never null but
	 * may be empty.
	 */
	private static ArrayList<WallMsgItemData> parseWallResultNode(JsonNode resultNode) {
		
		ArrayList<WallMsgItemData> dataList = new ArrayList<WallMsgItemData>();
		try {
			// A null reference or a JSON null node both mean there is no response, and a false
			// IsSuccess also returns the empty list.
			if (resultNode != null && resultNode != NullNode.getInstance() &&
					resultNode.get("IsSuccess").asBoolean(false)) {
				JsonNode dataNode = resultNode.get("Data");
				HashMap<String, MemberData> memberHash = new HashMap<String, MemberData>();
				// MemberList is optional. Without it, every sender gets a fallback member built
				// below.
				if (dataNode.has("MemberList")) {
					JsonNode memberArrayNode = dataNode.get("MemberList");
					Iterator<JsonNode> memberIte = memberArrayNode.elements();
					
					while (memberIte.hasNext()) {
						JsonNode memberNode = memberIte.next();
						try {
							MemberData memberData = MemberData.pareDataFromJsonNode(memberNode);
							// Members without a mobile number can't be matched to messages, so
							// they are left out. If two members share a mobile, the later one
							// replaces the earlier.
							if (!ACUtility.isNullOrEmptyString(memberData.getMobile())) {
								memberHash.put(memberData.getMobile(), memberData);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
				if (dataNode.has("MessageList")) {
					JsonNode messageArrayNode = dataNode.get("MessageList");
					Iterator<JsonNode> messageIte = messageArrayNode.elements();
					
					while (messageIte.hasNext()) {
						JsonNode messageNode = messageIte.next();
						try {
							SubjectMessageData msgData = SubjectMessageData.pareDataFromJsonNode(messageNode);
							// Messages without a batch ID are dropped.
							if (!ACUtility.isNullOrEmptyString(msgData.getBatchID())) {
								MemberData memberData = memberHash.get(msgData.getMobile());
								// A sender missing from the index gets a new member whose nickname
								// is the mobile with +8869 replaced by 09. For example,
								// +886912345678 is shown as 0912345678.
								if (memberData == null) {
									memberData = new MemberData();
									memberData.setMobile(msgData.getMobile());
									memberData.setNickname(
											memberData.getMobile().replace("+8869", "09"));
								}
								WallMsgItemData msgItemData =
										WallMsgItemData.createWallMsgItemData(msgData, memberData);
								// The factory may return null, and such messages are not added.
								if (msgItemData != null) {
									dataList.add(msgItemData);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return dataList;
	}
	
	/**
	 * Same flow as parseWallResultNode, except that messages are read as ReplyMessageData and
	 * built with createWallReplyMsgItemData.
	 */
	private static ArrayList<WallReplyMsgItemData> parseWallReplyResultNode(JsonNode resultNode) {
		
		ArrayList<WallReplyMsgItemData> dataList = new ArrayList<WallReplyMsgItemData>();
		
		try {
			if (resultNode != null && resultNode != NullNode.getInstance() &&
					resultNode.get("IsSuccess").asBoolean(false)) {
				JsonNode dataNode = resultNode.get("Data");
				HashMap<String, MemberData> memberHash = new HashMap<String, MemberData>();
				if (dataNode.has("MemberList")) {
					JsonNode memberArrayNode = dataNode.get("MemberList");
					Iterator<JsonNode> memberIte = memberArrayNode.elements();
					
					while (memberIte.hasNext()) {
						JsonNode memberNode = memberIte.next();
						try {
							MemberData memberData = MemberData.pareDataFromJsonNode(memberNode);
							if (!ACUtility.isNullOrEmptyString(memberData.getMobile())) {
								memberHash.put(memberData.getMobile(), memberData);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
				if (dataNode.has("MessageList")) {
					JsonNode messageArrayNode = dataNode.get("MessageList");
					Iterator<JsonNode> messageIte = messageArrayNode.elements();
					
					while (messageIte.hasNext()) {
						JsonNode messageNode = messageIte.next();
						try {
							ReplyMessageData msgData = ReplyMessageData.pareDataFromJsonNode(messageNode);
							if (!ACUtility.isNullOrEmptyString(msgData.getBatchID())) {
								MemberData memberData = memberHash.get(msgData.getMobile());
								if (memberData == null) {
									memberData = new MemberData();
									memberData.setMobile(msgData.getMobile());
									memberData.setNickname(
											memberData.getMobile().replace("+8869", "09"));
								}
								WallReplyMsgItemData msgItemData =
										WallReplyMsgItemData.createWallReplyMsgItemData(msgData, memberData);
								if (msgItemData != null) {
									dataList.add(msgItemData);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return dataList;
	}
	
	/**
	 * Uses defaults: the channel name is hidden and finishActivity is off.
	 */
	public static ArrayList<WallMsgItemData> parseECPWallResultNode(JsonNode resultNode) {
		return parseECPWallResultNode(resultNode, false, false);
	}
	
	/**
	 * Parses a wall response whose MemberList, InteractiveGroupList and MessageList sit at the top
	 * level rather than under Data. Each built item receives its channel's interactive group and
	 * the two display flags passed in. Errors are handled as in parseWallResultNode, so the
	 * returned list is never null.
	 */
	public static ArrayList<WallMsgItemData> parseECPWallResultNode(JsonNode resultNode,
			boolean channelNameShow, boolean finishActivity) {
		
		ArrayList<WallMsgItemData> dataList = new ArrayList<WallMsgItemData>();
		try {
			if (resultNode != null && resultNode != NullNode.getInstance() &&
					resultNode.get("IsSuccess").asBoolean(false)) {
				HashMap<String, MemberData> memberHash = new HashMap<String, MemberData>();
				if (resultNode.has("MemberList")) {
					JsonNode memberArrayNode = resultNode.get("MemberList");
					Iterator<JsonNode> memberIte = memberArrayNode.elements();
					
					while (memberIte.hasNext()) {
						JsonNode memberNode = memberIte.next();
						try {
							MemberData memberData = MemberData.pareDataFromJsonNode(memberNode);
							if (!ACUtility.isNullOrEmptyString(memberData.getMobile())) {
								memberHash.put(memberData.getMobile(), memberData);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
				// Groups are keyed by channel ID. Groups without one are skipped, and if two share
				// an ID the later one replaces the earlier.
				HashMap<String, ECPInteractiveGroupData> interactiveGroupDataHash =
						new HashMap<String, ECPInteractiveGroupData>();
				if (resultNode.has("InteractiveGroupList")) {
					JsonNode interactiveGroupDataArrayNode = resultNode.get("InteractiveGroupList");
					Iterator<JsonNode> interactiveGroupDataIte = interactiveGroupDataArrayNode.elements();
					
					while (interactiveGroupDataIte.hasNext()) {
						JsonNode interactiveGroupDataNode = interactiveGroupDataIte.next();
						try {
							ECPInteractiveGroupData interactiveGroupData =
									ECPInteractiveGroupData.parseDataFromJsonNode(interactiveGroupDataNode);
							if (!ACUtility.isNullOrEmptyString(interactiveGroupData.getChannelID())) {
								interactiveGroupDataHash.put(interactiveGroupData.getChannelID(),
										interactiveGroupData);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
				if (resultNode.has("MessageList")) {
					JsonNode messageArrayNode = resultNode.get("MessageList");
					Iterator<JsonNode> messageIte = messageArrayNode.elements();
					
					while (messageIte.hasNext()) {
						JsonNode messageNode = messageIte.next();
						try {
							SubjectMessageData msgData =
									SubjectMessageData.pareDataFromJsonNode(messageNode);
							if (!ACUtility.isNullOrEmptyString(msgData.getBatchID())) {
								MemberData memberData = memberHash.get(msgData.getMobile());
								if (memberData == null) {
									memberData = new MemberData();
									memberData.setMobile(msgData.getMobile());
									memberData.setNickname(
											memberData.getMobile().replace("+8869", "09"));
								}
								WallMsgItemData msgItemData =
										WallMsgItemData.createWallMsgItemData(msgData, memberData);

								ECPInteractiveGroupData ecpInteractiveGroupData =
										interactiveGroupDataHash.get(msgData.getChannelID());
								// A channel missing from InteractiveGroupList gets a new group
								// that holds only the channel ID, created afresh for each such
								// message.
								if (ecpInteractiveGroupData == null) {
									ecpInteractiveGroupData = new ECPInteractiveGroupData();
									ecpInteractiveGroupData.setChannelID(msgData.getChannelID());
								}

								if (msgItemData != null) {
									msgItemData.setECPInteractiveGroupData(ecpInteractiveGroupData);
									msgItemData.setChannelNameShow(channelNameShow);
									msgItemData.setFinishActivity(finishActivity);
								}

								if (msgItemData != null) {
									dataList.add(msgItemData);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return dataList;
	}
	
	/**
	 * Parses the replies of one thread. Members, messages and at most one InteractiveGroupData sit
	 * at the top level, and that single group is shared by every reply. Each reply's channel ID is
	 * replaced by the channelID argument. The list is returned in reverse of MessageList order.
	 */
	public static ArrayList<WallReplyMsgItemData> parseECPWallReplyResultNode(
			JsonNode resultNode, String channelID) {
		
		ArrayList<WallReplyMsgItemData> dataList = new ArrayList<WallReplyMsgItemData>();
		
		try {
			if (resultNode != null && resultNode != NullNode.getInstance() &&
					resultNode.get("IsSuccess").asBoolean(false)) {
				HashMap<String, MemberData> memberHash = new HashMap<String, MemberData>();
				if (resultNode.has("MemberList")) {
					JsonNode memberArrayNode = resultNode.get("MemberList");
					Iterator<JsonNode> memberIte = memberArrayNode.elements();
					
					while (memberIte.hasNext()) {
						JsonNode memberNode = memberIte.next();
						try {
							MemberData memberData = MemberData.pareDataFromJsonNode(memberNode);
							if (!ACUtility.isNullOrEmptyString(memberData.getMobile())) {
								memberHash.put(memberData.getMobile(), memberData);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
				// Parsed once, outside the per-message try. If it is absent, the first reply
				// creates a group holding channelID, and later replies reuse that same object.
				ECPInteractiveGroupData ecpInteractiveGroupData = null;
				if (resultNode.has("InteractiveGroupData")) {
					ecpInteractiveGroupData =
							ECPInteractiveGroupData.parseDataFromJsonNode(
									resultNode.get("InteractiveGroupData"));
				}
				
				if (resultNode.has("MessageList")) {
					JsonNode messageArrayNode = resultNode.get("MessageList");
					Iterator<JsonNode> messageIte = messageArrayNode.elements();
					
					while (messageIte.hasNext()) {
						JsonNode messageNode = messageIte.next();
						try {
							ReplyMessageData msgData =
									ReplyMessageData.pareDataFromJsonNode(messageNode);
							if (!ACUtility.isNullOrEmptyString(msgData.getBatchID())) {
								MemberData memberData = memberHash.get(msgData.getMobile());
								if (memberData == null) {
									memberData = new MemberData();
									memberData.setMobile(msgData.getMobile());
									memberData.setNickname(
											memberData.getMobile().replace("+8869", "09"));
								}
								WallReplyMsgItemData msgItemData =
										WallReplyMsgItemData.createWallReplyMsgItemData(msgData,
												memberData);
								// Replies take the caller's channel ID, whatever value the message
								// carried.
								msgItemData.getMsgData().setChannelID(channelID);

								if (ecpInteractiveGroupData == null) {
									ecpInteractiveGroupData = new ECPInteractiveGroupData();
									ecpInteractiveGroupData.setChannelID(channelID);
								}
								
								if (msgItemData != null) {
									msgItemData.setECPInteractiveGroupData(
											ecpInteractiveGroupData);
								}
								
								if (msgItemData != null) {
									dataList.add(msgItemData);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
				// Reverses the order in which MessageList delivered the replies. For example, A,
				// B, C becomes C, B, A.
				ArrayList<WallReplyMsgItemData> reverseDataList = new ArrayList<WallReplyMsgItemData>();
				for (int i = dataList.size() - 1; i >= 0; --i) {
					reverseDataList.add(dataList.get(i));
				}
				dataList = reverseDataList;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return dataList;
	}
	
	/**
	 * Builds the parent message that a reply thread belongs to, from ParentData, with members and
	 * InteractiveGroupData at the top level. If the response is missing or unsuccessful, lacks
	 * ParentData, or has an empty batch ID, the result is the empty WallMsgItemData made below. If
	 * the factory returns null, null is returned.
	 */
	public static WallMsgItemData parseECPWallReplyParentDataNode(JsonNode resultNode,
			boolean channelNameShow, boolean finishActivity) {
		
		WallMsgItemData data = new WallMsgItemData();
		
		try {
			if (resultNode != null && resultNode != NullNode.getInstance() &&
					resultNode.get("IsSuccess").asBoolean(false)) {
				HashMap<String, MemberData> memberHash = new HashMap<String, MemberData>();
				if (resultNode.has("MemberList")) {
					JsonNode memberArrayNode = resultNode.get("MemberList");
					Iterator<JsonNode> memberIte = memberArrayNode.elements();
					
					while (memberIte.hasNext()) {
						JsonNode memberNode = memberIte.next();
						try {
							MemberData memberData = MemberData.pareDataFromJsonNode(memberNode);
							if (!ACUtility.isNullOrEmptyString(memberData.getMobile())) {
								memberHash.put(memberData.getMobile(), memberData);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
				ECPInteractiveGroupData ecpInteractiveGroupData = null;
				if (resultNode.has("InteractiveGroupData")) {
					ecpInteractiveGroupData =
							ECPInteractiveGroupData.parseDataFromJsonNode(
									resultNode.get("InteractiveGroupData"));
				}
				
				// Unlike the list parsers, a failure inside ParentData is caught only by the outer
				// catch, which leaves the empty default item in place.
				if (resultNode.has("ParentData")) {
					JsonNode messageNode = resultNode.get("ParentData");
					SubjectMessageData msgData =
							SubjectMessageData.pareDataFromJsonNode(messageNode);
					if (!ACUtility.isNullOrEmptyString(msgData.getBatchID())) {
						MemberData memberData = memberHash.get(msgData.getMobile());
						if (memberData == null) {
							memberData = new MemberData();
							memberData.setMobile(msgData.getMobile());
							memberData.setNickname(
									memberData.getMobile().replace("+8869", "09"));
						}
						WallMsgItemData msgItemData =
								WallMsgItemData.createWallMsgItemData(msgData, memberData);

						// Without InteractiveGroupData, the group is keyed by the parent message's
						// own channel ID.
						if (ecpInteractiveGroupData == null) {
							ecpInteractiveGroupData = new ECPInteractiveGroupData();
							ecpInteractiveGroupData.setChannelID(msgData.getChannelID());
						}

						if (msgItemData != null) {
							msgItemData.setECPInteractiveGroupData(ecpInteractiveGroupData);
							msgItemData.setChannelNameShow(channelNameShow);
							msgItemData.setFinishActivity(finishActivity);
						}

						data = msgItemData;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return data;
	}
	
	/**
	 * Rebuilds the right subclass from a parcel. It reads the type code that writeToParcel put
	 * first, then passes the rest of the parcel to that subclass's two-argument constructor. An
	 * unknown code returns null.
	 */
	public static final Creator<WallItemData> CREATOR = new Creator<WallItemData>() {

		@Override
		public WallItemData createFromParcel(Parcel in) {
			WallItemData data = null;
			
			// This read consumes the type code, which is why the two-argument constructors must
			// not read it again.
			int msgType = in.readInt();
			
			switch(msgType){
	            case ITEM_TYPE_LOADING:
	            	data = new WallLoadingItemData(msgType, in);
	            	break;
	            case ITEM_TYPE_SENDING:
	            	data = new WallSendingItemData(msgType, in);
	            	break;
	            case ITEM_TYPE_REPLY_LOAD_MORE:
	            	data = new WallReplyLoadMoreItemData(msgType, in);
	                break;
	            case ITEM_TYPE_TEXT:
	            	data = new WallTextMsgItemData(msgType, in);
	                break;
	            case ITEM_TYPE_VOICE:
	            	data = new WallVoiceMsgItemData(msgType, in);
	            	break;
	            case ITEM_TYPE_VIDEO:
	            	data = new WallVideoMsgItemData(msgType, in);
	                break;
	            case ITEM_TYPE_PHOTO:
	            	data = new WallPhotoMsgItemData(msgType, in);
	                break;
	            case ITEM_TYPE_MAP:
	            	data = new WallMapMsgItemData(msgType, in);
	                break;
	            case ITEM_TYPE_CONTACT:
	            	data = new WallContactMsgItemData(msgType, in);
	                break;
	            case ITEM_TYPE_URL:
	            	data = new WallUrlMsgItemData(msgType, in);
	                break;
	            case ITEM_TYPE_EVENT:
	            	data = new WallEventMsgItemData(msgType, in);
	            	break;
	            case ITEM_TYPE_FILE:
	            	data = new WallFileMsgItemData(msgType, in);
	                break;
	            case ITEM_TYPE_CHANNEL:
	            	data = new WallChannelMsgItemData(msgType, in);
	                break;
	            case ITEM_TYPE_REPLY_TEXT:
	            	data = new WallReplyTextMsgItemData(msgType, in);
	                break;
	            case ITEM_TYPE_REPLY_VOICE:
	            	data = new WallReplyVoiceMsgItemData(msgType, in);
	            	break;
	            case ITEM_TYPE_REPLY_VIDEO:
	            	data = new WallReplyVideoMsgItemData(msgType, in);
	                break;
	            case ITEM_TYPE_REPLY_PHOTO:
	            	data = new WallReplyPhotoMsgItemData(msgType, in);
	                break;
	            case ITEM_TYPE_REPLY_MAP:
	            	data = new WallReplyMapMsgItemData(msgType, in);
	                break;
	            case ITEM_TYPE_REPLY_CONTACT:
	            	data = new WallReplyContactMsgItemData(msgType, in);
	                break;
	            case ITEM_TYPE_REPLY_URL:
	            	data = new WallReplyUrlMsgItemData(msgType, in);
	                break;
	            case ITEM_TYPE_REPLY_EVENT:
	            	data = new WallReplyEventMsgItemData(msgType, in);
	            	break;
	            case ITEM_TYPE_REPLY_FILE:
	            	data = new WallReplyFileMsgItemData(msgType, in);
	                break;
	            case ITEM_TYPE_REPLY_CHANNEL:
	            	data = new WallReplyChannelMsgItemData(msgType, in);
	                break;
				default: break;
			}
			
			return data;
		}

		@Override
		public WallItemData[] newArray(int size) {
	        return new WallItemData[size];
		}
	};
	
	/**
	 * For subclass CREATORs, which hand over the parcel from its start, so the type code is read
	 * here.
	 */
	protected WallItemData(Parcel in) {
		mItemType = in.readInt();
	}
	
	/**
	 * For the base CREATOR, which has already read the type code. The parcel is not read here.
	 */
	protected WallItemData(int itemType, Parcel in) {
		mItemType = itemType;
	}
}
