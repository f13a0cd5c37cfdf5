/*
 * Wraps the address book server operations as static calls, with no shared state and no call order
 * between them. Each method fetches SecurityData from ACUtility, writes its AC, KY and VC values
 * url-encoded into a form body, and adds the operation's own fields. It posts the body with
 * ACUtility.doHttpPost and hands the reply text to ACUtility.readJsonNode. Most methods name the
 * operation in an ASK field and post to ECPUtility's contact service URL. synchronizeContact and
 * myChannelInviteFriend build their bodies and pick their URLs differently. When a step throws,
 * the JSON-returning methods parse a preset failure reply instead.
 */
package tw.gov.jaldavel.TWeBooking.ecp.addressbook.api;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;

import java.util.ArrayList;

import tw.gov.jaldavel.TWeBooking.ecp.addressbook.data.ECPContactData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.ECPUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;
import tw.gov.jaldavel.TWeBooking.train.data.SecurityData;

public class ContactService {
	/**
	 * Sends the whole contact array as one JSON text in the RC field, with no ASK field, to the
	 * contact URL that ACUtility supplies rather than ECPUtility.
	 */
	public static JsonNode synchronizeContact(ArrayNode contactArrayNode) {
		// Preset failure reply with IsSuccess false and IsTimeOut true. It is replaced only when
		// doHttpPost returns, so any exception before or during the post leaves the caller parsing
		// this text.
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			// Credentials are fetched anew on each call and are not kept between calls.
			SecurityData data = ACUtility.getSecurityCode();
			StringBuilder bodySB = new StringBuilder();
			bodySB.append("AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			// The array is serialized with the shared mapper and then url-encoded. Characters such
			// as & or = inside contact values therefore stay within the RC field and do not split
			// the form.
			bodySB.append("&RC=").append(ACUtility.urlEncode(ACUtility.getJsonMapper().writeValueAsString(contactArrayNode)));
			jsonString = ACUtility.doHttpPost(ACUtility.getContactServiceUrlString(), bodySB.toString());
			
		} catch(Exception e) {
			// The exception is only printed. Control falls through to parse whatever jsonString
			// holds, which is still the preset failure text.
			e.printStackTrace();
		}
		return ACUtility.readJsonNode(jsonString);
	}
	
	/**
	 * Returns a plain boolean rather than the reply node. It posts the inviteFriend request to the
	 * account service URL, not the contact service.
	 */
	public static boolean myChannelInviteFriend() {
		boolean isSuccess = false;
		try {
			SecurityData data = ACUtility.getSecurityCode();
			StringBuilder bodySB = new StringBuilder();
			// Here the KY value is sent under the field name KEY.
			bodySB.append("ASK=inviteFriend&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KEY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			
			String jsonString = ACUtility.doHttpPost(ACUtility.getAccountServiceUrlString(), bodySB.toString());
			JsonNode resultNode =ACUtility.readJsonNode(jsonString);
			// A reply without IsSuccess leaves the result false. asBoolean(false) also yields
			// false for a null or non-boolean value, while the text "true" reads as true.
			if (resultNode.has("IsSuccess"))
				isSuccess = resultNode.get("IsSuccess").asBoolean(false);
		} catch(Exception e) {
			// Any failure, whether in credentials, the post or parsing, is printed and the method
			// returns false.
			e.printStackTrace();
		}
		return isSuccess;
	}
	
	
	/**
	 * 新增個人聯絡人
	 * @param groupID
	 * @param contactList
	 * @return add personalcontact result
	 */
	public static JsonNode addPersonalContact(String groupID,ArrayList<ECPContactData> contactList) {
		// Same preset failure reply as the other JSON methods. It is what callers see if
		// contactList is null, since iterating it throws inside the try.
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			ArrayNode recipientArrayNode = ACUtility.getJsonMapper().createArrayNode();
			// Only each contact's user number is sent. Two contacts numbered A1 and B2 become the
			// array ["A1","B2"]. An empty list is sent as an empty array, and duplicate numbers
			// are kept.
			for (ECPContactData contact : contactList) {
				recipientArrayNode.add(contact.getUserNo());
			}
			// The array is serialized before the credentials are fetched. A failure in either step
			// skips the post and returns the preset reply.
			String recipientsJsonString =ACUtility.serializeJsonNode(recipientArrayNode);
			
			SecurityData data = ACUtility.getSecurityCode();
			StringBuilder bodySB = new StringBuilder();
			bodySB.append("ASK=addPersonalContact&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&GROUP_ID=").append(ACUtility.urlEncode(groupID));
			// The user numbers travel as one url-encoded JSON array in a single field, not as
			// repeated form fields.
			bodySB.append("&USER_NO_LIST=").append(ACUtility.urlEncode(recipientsJsonString));
			// The log records the target URL before the post and the raw reply text after it. No
			// body, and so no credentials, is written to the log.
			UtilDebug.Log("ContactService","addPersonalContact url: "+ECPUtility.getContactServiceUrlString());
			jsonString = ACUtility.doHttpPost(ECPUtility.getContactServiceUrlString(), bodySB.toString());
			UtilDebug.Log("ContactService","addPersonalContact url: "+jsonString);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return ACUtility.readJsonNode(jsonString);
	}
	
	/**
	 * 移除個人聯絡人
	 * @param groupID
	 * @param contactList
	 */
	public static JsonNode removePersonalContact(String groupID,ArrayList<ECPContactData> contactList) {
		// Builds its body exactly like addPersonalContact and differs only in the ASK value, so
		// the same user number array rules apply.
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			// The user numbers are collected the same way as for adding. An empty list sends an
			// empty array to the server.
			ArrayNode recipientArrayNode = ACUtility.getJsonMapper().createArrayNode();
			for (ECPContactData contact : contactList) {
				recipientArrayNode.add(contact.getUserNo());
			}
			String recipientsJsonString =ACUtility.serializeJsonNode(recipientArrayNode);
			
			SecurityData data = ACUtility.getSecurityCode();
			StringBuilder bodySB = new StringBuilder();
			bodySB.append("ASK=removePersonalContact&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&GROUP_ID=").append(ACUtility.urlEncode(groupID));
			bodySB.append("&USER_NO_LIST=").append(ACUtility.urlEncode(recipientsJsonString));
			// This method does not log the URL or the reply.
			jsonString = ACUtility.doHttpPost(ECPUtility.getContactServiceUrlString(), bodySB.toString());
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return ACUtility.readJsonNode(jsonString);
	}
	
	/**
	 * 取的企業組織通訊錄
	 */
	public static JsonNode getEnterpriseAddressBook() {
		// Needs no operation argument beyond the credentials. The reply is logged after the post.
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			SecurityData data = ACUtility.getSecurityCode();
			StringBuilder bodySB = new StringBuilder();
			bodySB.append("ASK=getEnterpriseAddressBook&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			UtilDebug.Log("ContactService","getEnterpriseAddressBook url: "+ECPUtility.getContactServiceUrlString());
			jsonString = ACUtility.doHttpPost(ECPUtility.getContactServiceUrlString(), bodySB.toString());
			UtilDebug.Log("ContactService","getEnterpriseAddressBook url: "+jsonString);
		} catch(Exception e) {
			e.printStackTrace();
		}

		return ACUtility.readJsonNode(jsonString);
	}
	
	/**
	 * 取得企業組織群組通訊錄
	 * @param groupID
	 */
	public static JsonNode getEnterpriseAddressBookByGroupID(String groupID) {
		// groupID is url-encoded like every other value. A null groupID only reaches the server if
		// urlEncode accepts it; otherwise the exception produces the preset reply.
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			SecurityData data = ACUtility.getSecurityCode();
			StringBuilder bodySB = new StringBuilder();
			bodySB.append("ASK=getEnterpriseAddressBookByGroupID&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&GROUP_ID=").append(ACUtility.urlEncode(groupID));
			jsonString = ACUtility.doHttpPost(ECPUtility.getContactServiceUrlString(), bodySB.toString());
		} catch(Exception e) {
			e.printStackTrace();
		}

		return ACUtility.readJsonNode(jsonString);
	}
	
	/**
	 * 建立個人聯絡人群組
	 * @param groupName
	 */
	public static JsonNode createPersonalContactGroup(String groupName) {
		// A group name containing & or = is encoded, so it cannot add extra form fields. For
		// example, "A&B" stays within GROUP_NAME.
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			SecurityData data = ACUtility.getSecurityCode();
			StringBuilder bodySB = new StringBuilder();
			bodySB.append("ASK=createPersonalContactGroup&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&GROUP_NAME=").append(ACUtility.urlEncode(groupName));
			jsonString = ACUtility.doHttpPost(ECPUtility.getContactServiceUrlString(), bodySB.toString());
		} catch(Exception e) {
			e.printStackTrace();
		}

		return ACUtility.readJsonNode(jsonString);
	}
	
	/**
	 * 修改個人聯絡人群組名稱
	 * @param groupID
	 * @param groupName
	 */
	public static JsonNode modifyPersonalContactGroupName(String groupID,String groupName) {
		// Sends both the group id and the new name in the same request. The server reply, or the
		// preset failure, is returned unchanged.
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			SecurityData data = ACUtility.getSecurityCode();
			StringBuilder bodySB = new StringBuilder();
			bodySB.append("ASK=modifyPersonalContactGroupName&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&GROUP_ID=").append(ACUtility.urlEncode(groupID));
			bodySB.append("&GROUP_NAME=").append(ACUtility.urlEncode(groupName));
			jsonString = ACUtility.doHttpPost(ECPUtility.getContactServiceUrlString(), bodySB.toString());
		} catch(Exception e) {
			e.printStackTrace();
		}

		return ACUtility.readJsonNode(jsonString);
	}
	
	/**
	 * 刪除個人聯絡人群組
	 * @param groupID
	 */
	public static JsonNode deletePersonalContactGroup(String groupID) {
		// The reply is passed on without checking IsSuccess. Callers must inspect the returned
		// node themselves.
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			SecurityData data = ACUtility.getSecurityCode();
			StringBuilder bodySB = new StringBuilder();
			bodySB.append("ASK=deletePersonalContactGroup&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&GROUP_ID=").append(ACUtility.urlEncode(groupID));
			jsonString = ACUtility.doHttpPost(ECPUtility.getContactServiceUrlString(), bodySB.toString());
		} catch(Exception e) {
			e.printStackTrace();
		}

		return ACUtility.readJsonNode(jsonString);
	}
	
	/**
	 * 取得會員資料
	 * @param mobile
	 */
	public static JsonNode getMemberDataByMobile(String mobile) {
		// The mobile number is passed through urlEncode as given, with no normalisation of its
		// format.
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			SecurityData data = ACUtility.getSecurityCode();
			StringBuilder bodySB = new StringBuilder();
			bodySB.append("ASK=getMemberDataByMobile&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&MOBILE=").append(ACUtility.urlEncode(mobile));
			// Logs the URL and the reply text, which may carry member data, but not the request
			// body.
			UtilDebug.Log("ContactService","getMemberDataByMobile: "+ECPUtility.getContactServiceUrlString());
			jsonString = ACUtility.doHttpPost(ECPUtility.getContactServiceUrlString(), bodySB.toString());
			UtilDebug.Log("ContactService","getMemberDataByMobile: "+jsonString);
		} catch(Exception e) {
			e.printStackTrace();
		}

		return ACUtility.readJsonNode(jsonString);
	}
	
	/**
	 * 取得個人通訊錄
	 */
	public static JsonNode getPersonalAddressBook() {
		// Takes no arguments. The returned node is exactly what the server sent, or the preset
		// failure when the post throws.
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			SecurityData data = ACUtility.getSecurityCode();
			StringBuilder bodySB = new StringBuilder();
			bodySB.append("ASK=getPersonalAddressBook&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			
			UtilDebug.Log("ContactService","getPersonalAddressBook url: "+ECPUtility.getContactServiceUrlString());
			jsonString = ACUtility.doHttpPost(ECPUtility.getContactServiceUrlString(), bodySB.toString());
			
			UtilDebug.Log("ContactService","getPersonalAddressBook url: "+jsonString);
		} catch(Exception e) {
			e.printStackTrace();
		}

		return ACUtility.readJsonNode(jsonString);
	}
	
	/**
	 * 取得個人通訊錄 (會員資料部分)
	 */
	public static JsonNode getPersonalAddressBookMemberDataOnly() {
		// Same request shape as getPersonalAddressBook, but ASK selects the member-data-only
		// listing.
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			SecurityData data = ACUtility.getSecurityCode();
			StringBuilder bodySB = new StringBuilder();
			bodySB.append("ASK=getPersonalAddressBookMemberDataOnly&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			
			UtilDebug.Log("ContactService","getContactServiceUrlString url: "+ECPUtility.getContactServiceUrlString());
			jsonString = ACUtility.doHttpPost(ECPUtility.getContactServiceUrlString(), bodySB.toString());
			UtilDebug.Log("ContactService","getContactServiceUrlString url: "+jsonString);
		} catch(Exception e) {
			e.printStackTrace();
		}

		return ACUtility.readJsonNode(jsonString);
	}
	
	/**
	 * 取得個人群組通訊錄 (個人群組成員)
	 * @param groupID
	 */
	public static JsonNode getPersonalContactsByGroupID(String groupID) {
		// Posts GROUP_ID with the credentials to list one personal group's members.
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			SecurityData data = ACUtility.getSecurityCode();
			StringBuilder bodySB = new StringBuilder();
			bodySB.append("ASK=getPersonalContactsByGroupID&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&GROUP_ID=").append(ACUtility.urlEncode(groupID));
			jsonString = ACUtility.doHttpPost(ECPUtility.getContactServiceUrlString(), bodySB.toString());
		} catch(Exception e) {
			e.printStackTrace();
		}

		return ACUtility.readJsonNode(jsonString);
	}
	
	/**
	 * 透過VoIP取得會員資料
	 * @param voipAccount
	 */
	public static JsonNode getMemberDataByVoIPAccount(String voipAccount) {
		// The VoIP account is the only lookup key sent besides the credentials.
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			SecurityData data = ACUtility.getSecurityCode();
			StringBuilder bodySB = new StringBuilder();
			bodySB.append("ASK=getMemberDataByVoIPAccount&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&VOIP_ACCOUNT=").append(ACUtility.urlEncode(voipAccount));
			UtilDebug.Log("ContactService","getMemberDataByVoIPAccount: "+ECPUtility.getContactServiceUrlString());
			jsonString = ACUtility.doHttpPost(ECPUtility.getContactServiceUrlString(), bodySB.toString());
			UtilDebug.Log("ContactService","getMemberDataByVoIPAccount: "+jsonString);
		} catch(Exception e) {
			e.printStackTrace();
		}

		// readJsonNode is called outside the try, so anything it throws reaches the caller instead
		// of being printed.
		return ACUtility.readJsonNode(jsonString);
	}
}
