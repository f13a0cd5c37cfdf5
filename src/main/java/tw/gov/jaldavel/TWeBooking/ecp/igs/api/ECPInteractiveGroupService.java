/*
 * Wraps each interactive-group, work-item, reminder and notice operation of a remote service as a
 * static method that builds a form-style request body and posts it. Every body starts with ASK
 * naming the server operation, then the AC, KY and VC values taken from ACUtility.getSecurityCode,
 * then the operation's own fields, each passed through ACUtility.urlEncode. Each body is posted
 * with ACUtility.doHttpPost to ECPUtility.getInterActiveGroupServiceUrlString, and the reply text
 * is parsed with ACUtility.readJsonNode. The class holds no fields, and each method starts from
 * the same canned failure JSON text. Shorter overloads forward to the longest one, filling the
 * missing arguments with empty strings. getInterActiveGroupFileDownloadUrl sends nothing and
 * returns a GET URL string instead of a parsed reply.
 */
package tw.gov.jaldavel.TWeBooking.ecp.igs.api;

import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;

import java.util.ArrayList;

import tw.gov.jaldavel.TWeBooking.ecp.addressbook.data.ECPContactData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.ECPUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;
import tw.gov.jaldavel.TWeBooking.train.data.SecurityData;

// 互動群組API的頁面
public class ECPInteractiveGroupService {

	// 新增互動群組
	// NAME = 互動群組名稱
	// PUBLIC = 互動群組可視性
	// CATEGORY_ID = 互動群組分類編號
	// MAIL_OF_8D = 參與互動群組會員信箱
	// DESCRIPTION = 互動群組描述
	// ICON = 互動群組ICON
	// BACKGROUND = 互動群組背景
	public static JsonNode addInterActiveGroup(String name, int isPublic, String CATEGORY_ID, String mail, String description, String icon, String background) {
		// The default reply is a JSON object with IsSuccess false, Description "Connection Fail!"
		// and IsTimeOut true. It is replaced only when doHttpPost returns. An exception anywhere
		// in the try block therefore makes the method parse and return this text instead of
		// throwing. Every other request method in the class follows the same pattern.
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			// The credentials are fetched first and inside the try. If this call throws, no
			// request is sent and the caller gets the default failure object.
			SecurityData data = ACUtility.getSecurityCode(); //取得APP上設定的AC, KY, VC

			StringBuilder bodySB = new StringBuilder();
			// ASK selects the server operation. Each later pair is joined with & and has its value
			// URL-encoded, so an & or = typed into a group name or description cannot split the
			// body into extra fields.
			bodySB.append("ASK=createInteractiveGroup");
			bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&NAME=").append(ACUtility.urlEncode(name));
			// isPublic is sent as its decimal text, so 1 becomes "1". Its range is not checked
			// here.
			bodySB.append("&PUBLIC=").append(ACUtility.urlEncode(String.valueOf(isPublic)));
			bodySB.append("&CATEGORY_ID=").append(ACUtility.urlEncode(CATEGORY_ID));
			// The member mail value is sent as one encoded field exactly as the caller built it.
			// Nothing here splits it or checks it.
			bodySB.append("&MAIL_OF_8D=").append(ACUtility.urlEncode(mail));
			bodySB.append("&DESCRIPTION=").append(ACUtility.urlEncode(description));
			bodySB.append("&ICON=").append(ACUtility.urlEncode(icon));
			bodySB.append("&BACKGROUND=").append(ACUtility.urlEncode(background));
			// The service URL is fetched once for this log line and again for the POST. The log
			// shows the target before a request that may be slow or may fail.
			UtilDebug.Log("ECPInteractiveGroupService", "addInterActiveGroup url: " + ECPUtility.getInterActiveGroupServiceUrlString());

			// doHttpPost returns the response body as text, which overwrites the default. If
			// doHttpPost throws, the default stays in place.
			jsonString = ACUtility.doHttpPost(ECPUtility.getInterActiveGroupServiceUrlString(), bodySB.toString());
			// The whole reply text is logged under a "url" label, not the URL.
			UtilDebug.Log("ECPInteractiveGroupService", "addInterActiveGroup url: " + jsonString);
		}
		catch(Exception e) {
			// Printing the stack trace is the only handling, and the exception is not rethrown.
			// Callers learn of a failure only through the content of the returned node.
			e.printStackTrace();
		}
		// readJsonNode runs outside the try. It receives either the server reply or the default
		// failure text.
		return ACUtility.readJsonNode(jsonString);
	}

	// 取得互動群組分類編號
	public static JsonNode getInterActiveGroupCategory() {
		// This method follows the same default-reply pattern as the ones above.
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			SecurityData data = ACUtility.getSecurityCode(); //取得APP上設定的AC, KY, VC

			StringBuilder bodySB = new StringBuilder();
			// The method takes no arguments, so the body carries only ASK and the three credential
			// fields.
			bodySB.append("ASK=getInteractiveGroupCategorys");
			bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			UtilDebug.Log("ECPInteractiveGroupService", "getInterActiveGroupCategory url: " + ECPUtility.getInterActiveGroupServiceUrlString());

			jsonString = ACUtility.doHttpPost(ECPUtility.getInterActiveGroupServiceUrlString(), bodySB.toString());
			UtilDebug.Log("ECPInteractiveGroupService", "getInterActiveGroupCategory url: " + jsonString);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		// The returned node is parsed from the category reply, or from the default failure text if
		// the request failed.
		return ACUtility.readJsonNode(jsonString);
	}

	// 取得互動群組成員列表
	// ChannelID = 互動群組的冗長代碼
	public static JsonNode getInterActiveGroupChannelMember(String ChannelID) {
		// Forwards an empty UserNo. For example, a call with channel "C1" posts ChannelID=C1 and a
		// UserNo pair with an empty value.
		return getInterActiveGroupChannelMember(ChannelID, "");
	}
	public static JsonNode getInterActiveGroupChannelMember(String ChannelID, String UserNo) {
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			// A failure to get the credentials skips the request and returns the default reply.
			SecurityData data = ACUtility.getSecurityCode(); //取得APP上設定的AC, KY, VC

			StringBuilder bodySB = new StringBuilder();
			bodySB.append("ASK=getChannelMember");
			bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			// ChannelID is encoded as given. No null or empty check is made here.
			bodySB.append("&ChannelID=").append(ACUtility.urlEncode(ChannelID));
			// String.valueOf leaves a String unchanged, except that null becomes the four-letter
			// text "null", which is then encoded and sent.
			bodySB.append("&UserNo=").append(ACUtility.urlEncode(String.valueOf(UserNo)));
			UtilDebug.Log("ECPInteractiveGroupService", "getInterActiveGroupChannelMember url: " + ECPUtility.getInterActiveGroupServiceUrlString());

			jsonString = ACUtility.doHttpPost(ECPUtility.getInterActiveGroupServiceUrlString(), bodySB.toString());
			UtilDebug.Log("ECPInteractiveGroupService", "getInterActiveGroupChannelMember url: " + jsonString);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return ACUtility.readJsonNode(jsonString);
	}

	// 同意互動群組主題訊息
	// ChannelID = 互動群組的冗長代碼
	// BatchID = 互動訊息的冗長代碼
	public static JsonNode sendInterActiveGroupAgreeTheSubjectMessage(String ChannelID, String BatchID) {
		// This is the same default failure reply as above, returned when the credentials or the
		// POST fail.
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			SecurityData data = ACUtility.getSecurityCode(); // 取得APP上設定的AC, KY, VC

			StringBuilder bodySB = new StringBuilder();
			// Both ChannelID and BatchID go with this operation. The cancel variant below sends
			// the same two fields under a different ASK.
			bodySB.append("ASK=agreeTheSubjectMessage");
			bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&ChannelID=").append(ACUtility.urlEncode(ChannelID));
			bodySB.append("&BatchID=").append(ACUtility.urlEncode(BatchID));

			// These lines use android.util.Log.d with the tag "ECPMessageService" rather than
			// UtilDebug. Filtering the log by the ECPInteractiveGroupService tag will not show
			// them.
			Log.d("ECPMessageService", "sendInterActiveGroupAgreeTheSubjectMessage url: " + ECPUtility.getInterActiveGroupServiceUrlString());

			jsonString = ACUtility.doHttpPost(ECPUtility.getInterActiveGroupServiceUrlString(), bodySB.toString());
			// This logs the full reply text after the POST returns. It is never reached when
			// doHttpPost throws.
			Log.d("ECPMessageService", "sendInterActiveGroupAgreeTheSubjectMessage jsonString: " + jsonString);

		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return ACUtility.readJsonNode(jsonString);
	}

	// 取消任何同意互動群組主題訊息
	// ChannelID = 互動群組的冗長代碼
	// BatchID = 互動訊息的冗長代碼
	public static JsonNode sendInterActiveGroupCancelAgreeTheSubjectMessage(String ChannelID, String BatchID) {
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			SecurityData data = ACUtility.getSecurityCode(); //取得APP上設定的AC, KY, VC

			StringBuilder bodySB = new StringBuilder();
			// Mirrors the agree request field for field; only the ASK value differs. Nothing is
			// logged here, so a failure shows only through printStackTrace.
			bodySB.append("ASK=cancelAgreeTheSubjectMessage");
			bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&ChannelID=").append(ACUtility.urlEncode(ChannelID));
			bodySB.append("&BatchID=").append(ACUtility.urlEncode(BatchID));

			jsonString = ACUtility.doHttpPost(ECPUtility.getInterActiveGroupServiceUrlString(), bodySB.toString());
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return ACUtility.readJsonNode(jsonString);
	}

	// 取得互動群組主題訊息列表
	// ChannelID = 互動群組的冗長代碼
	public static JsonNode getInterActiveGroupSubjectMessageList(String ChannelID) {
		// Forwards an empty BatchID. The BatchID key is still present in the body, with no value.
		return getInterActiveGroupSubjectMessageList(ChannelID, "");
	}
	public static JsonNode getInterActiveGroupSubjectMessageList(String ChannelID, String BatchID) {

		// This is the same default failure reply as above.
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			SecurityData data = ACUtility.getSecurityCode(); //取得APP上設定的AC, KY, VC

			StringBuilder bodySB = new StringBuilder();
			bodySB.append("ASK=getSubjectMessageList");
			bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&ChannelID=").append(ACUtility.urlEncode(ChannelID));
			// BatchID is always sent, so the server always sees the key, even when the
			// one-argument overload supplies an empty value.
			bodySB.append("&BatchID=").append(ACUtility.urlEncode(BatchID));
			UtilDebug.Log("ECPInteractiveGroupService", "getInterActiveGroupSubjectMessageList url: " + ECPUtility.getInterActiveGroupServiceUrlString());

			jsonString = ACUtility.doHttpPost(ECPUtility.getInterActiveGroupServiceUrlString(), bodySB.toString());
			UtilDebug.Log("ECPInteractiveGroupService", "getInterActiveGroupSubjectMessageList url: " + jsonString);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		// The result is parsed whether it came from the server or from the default text.
		return ACUtility.readJsonNode(jsonString);

	}

	// 取得互動群組相簿列表
	// ChannelID = 互動群組的冗長代碼
	public static JsonNode getInterActiveGroupPhotoList(String ChannelID) {
		// Forwards an empty FFID, so the two-argument form always runs.
		return getInterActiveGroupPhotoList(ChannelID, "");

	}
	public static JsonNode getInterActiveGroupPhotoList(String ChannelID, String FFID) {
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			SecurityData data = ACUtility.getSecurityCode(); //取得APP上設定的AC, KY, VC

			StringBuilder bodySB = new StringBuilder();
			// The photo list request carries ChannelID and FFID. The video list below uses the
			// same two fields under a different ASK.
			bodySB.append("ASK=getPhotoList");
			bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&ChannelID=").append(ACUtility.urlEncode(ChannelID));
			// FFID is encoded and sent even when empty.
			bodySB.append("&FFID=").append(ACUtility.urlEncode(FFID));
			UtilDebug.Log("ECPInteractiveGroupService", "getInterActiveGroupPhotoList url: " + ECPUtility.getInterActiveGroupServiceUrlString());

			jsonString = ACUtility.doHttpPost(ECPUtility.getInterActiveGroupServiceUrlString(), bodySB.toString());
			UtilDebug.Log("ECPInteractiveGroupService", "getInterActiveGroupPhotoList url: " + jsonString);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return ACUtility.readJsonNode(jsonString);
	}

	// 取得互動群組影片列表
	// ChannelID = 互動群組的冗長代碼
	public static JsonNode getInterActiveGroupVideoList(String ChannelID) {
		// Forwards an empty FFID.
		return getInterActiveGroupVideoList(ChannelID, "");
	}

	public static JsonNode getInterActiveGroupVideoList(String ChannelID, String FFID) {
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			SecurityData data = ACUtility.getSecurityCode(); //取得APP上設定的AC, KY, VC

			StringBuilder bodySB = new StringBuilder();
			// This body matches the photo list body except for the ASK value.
			bodySB.append("ASK=getVideoList");
			bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&ChannelID=").append(ACUtility.urlEncode(ChannelID));
			bodySB.append("&FFID=").append(ACUtility.urlEncode(FFID));

			// No logging surrounds this POST, unlike the photo list.
			jsonString = ACUtility.doHttpPost(ECPUtility.getInterActiveGroupServiceUrlString(), bodySB.toString());
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return ACUtility.readJsonNode(jsonString);

	}

	// 取得互動群組文件列表
	// ChannelID = 互動群組的冗長代碼
	public static JsonNode getInterActiveGroupDocumentList(String ChannelID) {
		// The overloads chain down. A call with only a channel becomes (channel, "", ""), and a
		// call with a channel and PFFID becomes (channel, PFFID, ""). PFFID and FFID are therefore
		// always in the body, empty when not given.
		return getInterActiveGroupDocumentList(ChannelID, "", "");
	}
	public static JsonNode getInterActiveGroupDocumentList(String ChannelID, String PFFID) {
		// Supplies an empty FFID while keeping the caller's PFFID.
		return getInterActiveGroupDocumentList(ChannelID, PFFID, "");
	}
	public static JsonNode getInterActiveGroupDocumentList(String ChannelID, String PFFID, String FFID) {
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			SecurityData data = ACUtility.getSecurityCode(); //取得APP上設定的AC, KY, VC

			StringBuilder bodySB = new StringBuilder();
			bodySB.append("ASK=getDocumentList");
			bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&ChannelID=").append(ACUtility.urlEncode(ChannelID));
			// PFFID is sent before FFID. Both keys are always present.
			bodySB.append("&PFFID=").append(ACUtility.urlEncode(PFFID));
			bodySB.append("&FFID=").append(ACUtility.urlEncode(FFID));
			UtilDebug.Log("ECPInteractiveGroupService", "getInterActiveGroupDocumentList: " + ECPUtility.getInterActiveGroupServiceUrlString());

			jsonString = ACUtility.doHttpPost(ECPUtility.getInterActiveGroupServiceUrlString(), bodySB.toString());
			UtilDebug.Log("ECPInteractiveGroupService", "getInterActiveGroupDocumentList: " + jsonString);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return ACUtility.readJsonNode(jsonString);

	}

	// 取得互動群組訊息的回應列表
	// ParentBatchID = 互動訊息的冗長代碼
	public static JsonNode getInterActiveGroupReplyMessageList(String ParentBatchID) {
		// Forwards an empty BatchID, keeping only the parent message identifier.
		return getInterActiveGroupReplyMessageList(ParentBatchID, "");
	}
	public static JsonNode getInterActiveGroupReplyMessageList(String ParentBatchID, String BatchID) {
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			SecurityData data = ACUtility.getSecurityCode(); //取得APP上設定的AC, KY, VC

			StringBuilder bodySB = new StringBuilder();
			bodySB.append("ASK=getReplyMessageList");
			bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			// The reply list is keyed by ParentBatchID and sends no ChannelID, unlike the
			// subject-message requests.
			bodySB.append("&ParentBatchID=").append(ACUtility.urlEncode(ParentBatchID));
			bodySB.append("&BatchID=").append(ACUtility.urlEncode(BatchID));

			jsonString = ACUtility.doHttpPost(ECPUtility.getInterActiveGroupServiceUrlString(), bodySB.toString());
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return ACUtility.readJsonNode(jsonString);

	}

	//　同意互動訊息的回應訊息
	// BatchID = 互動訊息的回應訊息的冗長代碼
	public static JsonNode sendInterActiveGroupAgreeTheReplyMessage(String BatchID) {
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			SecurityData data = ACUtility.getSecurityCode(); //取得APP上設定的AC, KY, VC

			StringBuilder bodySB = new StringBuilder();
			// Only BatchID identifies the reply to agree with. No channel or parent identifier is
			// sent.
			bodySB.append("ASK=agreeTheReplyMessage");
			bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&BatchID=").append(ACUtility.urlEncode(BatchID));

			jsonString = ACUtility.doHttpPost(ECPUtility.getInterActiveGroupServiceUrlString(), bodySB.toString());
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return ACUtility.readJsonNode(jsonString);

	}

	//　取消同意互動訊息的回應訊息
	// BatchID = 互動訊息的回應訊息的冗長代碼
	public static JsonNode sendInterActiveGroupCancelAgreeTheReplyMessage(String BatchID) {
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			SecurityData data = ACUtility.getSecurityCode(); //取得APP上設定的AC, KY, VC

			StringBuilder bodySB = new StringBuilder();
			// Mirrors the agree-reply request; only ASK differs.
			bodySB.append("ASK=cancelAgreeTheReplyMessage");
			bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&BatchID=").append(ACUtility.urlEncode(BatchID));

			jsonString = ACUtility.doHttpPost(ECPUtility.getInterActiveGroupServiceUrlString(), bodySB.toString());
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return ACUtility.readJsonNode(jsonString);

	}

	// 取得互動訊息的同意者列表
	// ChannelID = 互動群組的冗長代碼
	// BatchID = 互動訊息的冗長代碼
	public static JsonNode getInterActiveGroupTheSubjectMessageAgreeMemberList(String ChannelID, String BatchID) {
		// Forwards an empty UserNo.
		return getInterActiveGroupTheSubjectMessageAgreeMemberList(ChannelID, BatchID, "");
	}
	public static JsonNode getInterActiveGroupTheSubjectMessageAgreeMemberList(String ChannelID, String BatchID, String UserNo) {
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			SecurityData data = ACUtility.getSecurityCode(); //取得APP上設定的AC, KY, VC

			StringBuilder bodySB = new StringBuilder();
			bodySB.append("ASK=getTheSubjectMessageAgreeMemberList");
			bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&ChannelID=").append(ACUtility.urlEncode(ChannelID));
			bodySB.append("&BatchID=").append(ACUtility.urlEncode(BatchID));
			// As in the member list, String.valueOf turns a null UserNo into the text "null"
			// before encoding.
			bodySB.append("&UserNo=").append(ACUtility.urlEncode(String.valueOf(UserNo)));
			UtilDebug.Log("ECPInteractiveGroupService", "getInterActiveGroupTheSubjectMessageAgreeMemberList url: " + ECPUtility.getInterActiveGroupServiceUrlString());

			jsonString = ACUtility.doHttpPost(ECPUtility.getInterActiveGroupServiceUrlString(), bodySB.toString());
			UtilDebug.Log("ECPInteractiveGroupService", "getInterActiveGroupTheSubjectMessageAgreeMemberList url: " + jsonString);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return ACUtility.readJsonNode(jsonString);

	}

	// 取得互動訊息的回應訊息的同意者列表
	// ChannelID = 互動群組的冗長代碼
	// BatchID = 互動訊息的回應訊息的冗長代碼
	public static JsonNode getInterActiveGroupTheReplyMessageAgreeMemberList(String ChannelID, String BatchID) {
		// Forwards an empty UserNo.
		return getInterActiveGroupTheReplyMessageAgreeMemberList(ChannelID, BatchID, "");
	}
	public static JsonNode getInterActiveGroupTheReplyMessageAgreeMemberList(String ChannelID, String BatchID, String UserNo) {
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			SecurityData data = ACUtility.getSecurityCode(); //取得APP上設定的AC, KY, VC

			StringBuilder bodySB = new StringBuilder();
			bodySB.append("ASK=getTheReplyMessageAgreeMemberList");
			bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&ChannelID=").append(ACUtility.urlEncode(ChannelID));
			bodySB.append("&BatchID=").append(ACUtility.urlEncode(BatchID));
			// Unlike the subject-message variant, UserNo goes to urlEncode directly. A null value
			// reaches that call as null rather than as the text "null".
			bodySB.append("&UserNo=").append(ACUtility.urlEncode(UserNo));
			UtilDebug.Log("ECPInteractiveGroupService", "getInterActiveGroupTheReplyMessageAgreeMemberList url: " + ECPUtility.getInterActiveGroupServiceUrlString());

			jsonString = ACUtility.doHttpPost(ECPUtility.getInterActiveGroupServiceUrlString(), bodySB.toString());
			UtilDebug.Log("ECPInteractiveGroupService", "getInterActiveGroupTheReplyMessageAgreeMemberList url: " + jsonString);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return ACUtility.readJsonNode(jsonString);

	}

	// 取得互動群組訪問檔案 的連結
	// FileName = 檔案的冗長代碼
	public static String getInterActiveGroupFileDownloadUrl(String FileName) {
		// This method sends no request. It builds a GET URL string and returns it unparsed,
		// starting from the same default text.
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			SecurityData data = ACUtility.getSecurityCode(); //取得APP上設定的AC, KY, VC

			StringBuilder bodySB = new StringBuilder();
			// jsonString is reused to hold the base download URL, which is assigned before the
			// query is built. If getSecurityCode throws first, the caller receives the default
			// failure JSON text instead of a URL. If a later urlEncode throws, the caller receives
			// the bare base URL.
			jsonString = ECPUtility.getInterActiveGroupFileDownloadServiceUrlString();
			// The leading ? opens the query string, so the result is correct only when the base
			// URL carries no query of its own. The result has the form
			// base?ASK=getFile&AC=...&KY=...&VC=...&FN=name.
			bodySB.append("?ASK=getFile");
			bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			// FileName goes under the key FN. Like the other values it is URL-encoded, because it
			// becomes part of a URL.
			bodySB.append("&FN=").append(ACUtility.urlEncode(FileName));

			// The query is appended only after every field has been encoded, so no partial query
			// is ever added.
			jsonString += bodySB.toString();
			// Only the base URL is logged. The credential-bearing query is left out of the log.
			UtilDebug.Log("ECPUtility", "getInterActiveGroupFileDownloadUrl: " + ECPUtility.getInterActiveGroupFileDownloadServiceUrlString());
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		// The returned value is a plain string for the caller to open or download. It is not a
		// JsonNode like the other methods return.
		return jsonString;

	}

	// 取得所有互動群組的最新主題訊息列表
	public static JsonNode getTheLatestSubjectMessageList() {
		// Forwards an empty BatchID.
		return getTheLatestSubjectMessageList("");
	}
	public static JsonNode getTheLatestSubjectMessageList(String BatchID) {

		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			SecurityData data = ACUtility.getSecurityCode(); //取得APP上設定的AC, KY, VC

			StringBuilder bodySB = new StringBuilder();
			// No ChannelID is sent, so the request is not tied to one group. BatchID is the only
			// extra field.
			bodySB.append("ASK=getTheLatestSubjectMessageList");
			bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&BatchID=").append(ACUtility.urlEncode(BatchID));

			// Like the agree request, this logs through android.util.Log.d under the
			// "ECPMessageService" tag.
			Log.d("ECPMessageService", "getTheLatestSubjectMessageList url: " + ECPUtility.getInterActiveGroupServiceUrlString());

			jsonString = ACUtility.doHttpPost(ECPUtility.getInterActiveGroupServiceUrlString(), bodySB.toString());
			Log.d("ECPMessageService", "getTheLatestSubjectMessageList jsonString: " + jsonString);

		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return ACUtility.readJsonNode(jsonString);
	}

	// 追蹤互動訊息
	// ChannelID = 互動群組的冗長代碼
	// BatchID = 互動訊息的冗長代碼
	public static JsonNode sendInterActiveGroupFollowTheSubjectMessage(String ChannelID, String BatchID) {
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			SecurityData data = ACUtility.getSecurityCode(); //取得APP上設定的AC, KY, VC

			StringBuilder bodySB = new StringBuilder();
			// Follow sends ChannelID and BatchID. The cancel-follow request below sends the same
			// pair.
			bodySB.append("ASK=followTheSubjectMessage");
			bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&ChannelID=").append(ACUtility.urlEncode(ChannelID));
			bodySB.append("&BatchID=").append(ACUtility.urlEncode(BatchID));

			jsonString = ACUtility.doHttpPost(ECPUtility.getInterActiveGroupServiceUrlString(), bodySB.toString());
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return ACUtility.readJsonNode(jsonString);
	}

	// 移除追蹤互動訊息
	// ChannelID = 互動群組的冗長代碼
	// BatchID = 追蹤互動訊息 的冗長代碼
	public static JsonNode sendInterActiveGroupCancelFollowTheSubjectMessage(String ChannelID, String BatchID) {
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			SecurityData data = ACUtility.getSecurityCode(); //取得APP上設定的AC, KY, VC

			StringBuilder bodySB = new StringBuilder();
			// Only the ASK value differs from the follow request.
			bodySB.append("ASK=cancelFollowTheSubjectMessage");
			bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&ChannelID=").append(ACUtility.urlEncode(ChannelID));
			bodySB.append("&BatchID=").append(ACUtility.urlEncode(BatchID));

			jsonString = ACUtility.doHttpPost(ECPUtility.getInterActiveGroupServiceUrlString(), bodySB.toString());
			// These logs run after the POST. Both lines are skipped when doHttpPost throws, so a
			// failed cancel leaves no URL in the log.
			UtilDebug.Log("ECPMessageService", "sendInterActiveGroupCancelFollowTheSubjectMessage url:" + ECPUtility.getInterActiveGroupServiceUrlString());
			UtilDebug.Log("ECPMessageService", "sendInterActiveGroupCancelFollowTheSubjectMessage jsonString:" + jsonString);

		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return ACUtility.readJsonNode(jsonString);
	}

	// 設定提醒互動訊息
	// ChannelID = 互動群組的冗長代碼
	// BatchID = 互動訊息的冗長代碼
	// RemindTime = 提醒的時間
	public static JsonNode sendInterActiveGroupSetRemindTheSubjectMessage(String ChannelID, String BatchID, String RemindTime) {
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			SecurityData data = ACUtility.getSecurityCode(); //取得APP上設定的AC, KY, VC

			StringBuilder bodySB = new StringBuilder();
			bodySB.append("ASK=setRemindTheSubjectMessage");
			bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&ChannelID=").append(ACUtility.urlEncode(ChannelID));
			bodySB.append("&BatchID=").append(ACUtility.urlEncode(BatchID));
			// RemindTime is sent as the caller's text after encoding. Its format is not checked
			// here, so whatever the server expects must be produced by the caller.
			bodySB.append("&RemindTime=").append(ACUtility.urlEncode(RemindTime));

			jsonString = ACUtility.doHttpPost(ECPUtility.getInterActiveGroupServiceUrlString(), bodySB.toString());
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return ACUtility.readJsonNode(jsonString);
	}

	// 取得互動群組資訊
	// ChannelID = 互動群組的冗長代碼
	public static JsonNode getInteractiveGroupInfo(String ChannelID) {
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			SecurityData data = ACUtility.getSecurityCode();

			StringBuilder bodySB = new StringBuilder();
			// This is the only request in the class whose channel key is CHANNEL_ID rather than
			// ChannelID. The key names must match the server exactly, so this one should not be
			// unified with the others.
			bodySB.append("ASK=getInteractiveGroupInfo");
			bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&CHANNEL_ID=").append(ACUtility.urlEncode(ChannelID));
			UtilDebug.Log("ECPMessageService", "getInteractiveGroupInfo url: " + ECPUtility.getInterActiveGroupServiceUrlString());

			jsonString = ACUtility.doHttpPost(ECPUtility.getInterActiveGroupServiceUrlString(), bodySB.toString());
			// This logs the reply under a "data" label with the ECPMessageService tag.
			UtilDebug.Log("ECPMessageService", "getInteractiveGroupInfo data: " + jsonString);

		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return ACUtility.readJsonNode(jsonString);

	}

	// 隱藏互動訊息
	// ChannelID = 互動群組的冗長代碼
	// BatchID = 互動訊息的冗長代碼
	public static JsonNode hideTheSubjectMessage(String ChannelID, String BatchID) {
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			SecurityData data = ACUtility.getSecurityCode();

			StringBuilder bodySB = new StringBuilder();
			// Hiding sends the same ChannelID and BatchID pair as the other subject-message
			// actions.
			bodySB.append("ASK=hideTheSubjectMessage");
			bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&ChannelID=").append(ACUtility.urlEncode(ChannelID));
			bodySB.append("&BatchID=").append(ACUtility.urlEncode(BatchID));

			jsonString = ACUtility.doHttpPost(ECPUtility.getInterActiveGroupServiceUrlString(), bodySB.toString());
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return ACUtility.readJsonNode(jsonString);
	}

	// 取得工作事項列表
	// DisplayMode = 0:查詢全部, 1:只查詢未完成, 2:只查詢已完成
	public static JsonNode getWorkMatterList(int DisplayMode, String WorkID) {
		// DisplayMode is an int and goes out as its decimal text, for example 2 becomes "2".
		// Values outside 0 to 2 are not rejected here.
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try  {
			SecurityData data = ACUtility.getSecurityCode();

			StringBuilder bodySB = new StringBuilder();
			bodySB.append("ASK=getWorkMatterList");
			bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&DisplayMode=").append(ACUtility.urlEncode(String.valueOf(DisplayMode)));
			// WorkID has no overload that supplies a default, so the caller must always give one,
			// even if it is empty.
			bodySB.append("&WorkID=").append(ACUtility.urlEncode(WorkID));

			jsonString = ACUtility.doHttpPost(ECPUtility.getInterActiveGroupServiceUrlString(), bodySB.toString());
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return ACUtility.readJsonNode(jsonString);
	}

	// 取得工作事項內容
	// WorkID = 工作事項的冗長代碼
	public static JsonNode getWorkMatterContent(String WorkID) {
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			SecurityData data = ACUtility.getSecurityCode();

			StringBuilder bodySB = new StringBuilder();
			bodySB.append("ASK=getWorkMatterContent");
			bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			// WorkID alone identifies the work item whose content is requested.
			bodySB.append("&WorkID=").append(ACUtility.urlEncode(WorkID));

			jsonString = ACUtility.doHttpPost(ECPUtility.getInterActiveGroupServiceUrlString(), bodySB.toString());
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return ACUtility.readJsonNode(jsonString);
	}

	// 刪除工作事項
	// WorkID = 工作事項的冗長代碼
	public static JsonNode deleteWorkMatter(String WorkID) {
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			SecurityData data = ACUtility.getSecurityCode();

			StringBuilder bodySB = new StringBuilder();
			// Deletion takes only WorkID. The server's reply in the returned node is the only sign
			// of whether anything was removed.
			bodySB.append("ASK=deleteWorkMatter");
			bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&WorkID=").append(ACUtility.urlEncode(WorkID));

			jsonString = ACUtility.doHttpPost(ECPUtility.getInterActiveGroupServiceUrlString(), bodySB.toString());
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return ACUtility.readJsonNode(jsonString);
	}

	// 更新工作事項狀態
	// WorkID = 工作事項的冗長代碼
	// Status = 工作事項的狀態
	public static JsonNode updateWorkMatterStatus(String WorkID, int Status) {
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			SecurityData data = ACUtility.getSecurityCode();

			StringBuilder bodySB = new StringBuilder();
			bodySB.append("ASK=updateWorkMatterStatus");
			bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&WorkID=").append(ACUtility.urlEncode(WorkID));
			// Status is an int sent as its decimal text. This method does not limit it to any
			// range.
			bodySB.append("&Status=").append(ACUtility.urlEncode(String.valueOf(Status)));

			jsonString = ACUtility.doHttpPost(ECPUtility.getInterActiveGroupServiceUrlString(), bodySB.toString());
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return ACUtility.readJsonNode(jsonString);
	}

	// 回報工作事項
	// WorkID = 工作事項的冗長代碼
	// Status = 工作事項的狀態
	// TextContent = 回報內容
	public static JsonNode reportWorkMatter(String WorkID, int Status, String TextContent) {
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			SecurityData data = ACUtility.getSecurityCode();

			StringBuilder bodySB = new StringBuilder();
			bodySB.append("ASK=reportWorkMatter");
			bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&WorkID=").append(ACUtility.urlEncode(WorkID));
			// Status is converted the same way as in updateWorkMatterStatus.
			bodySB.append("&Status=").append(ACUtility.urlEncode(String.valueOf(Status)));
			// The report text is URL-encoded, so line breaks and & characters in it survive as one
			// field.
			bodySB.append("&TextContent=").append(ACUtility.urlEncode(TextContent));

			jsonString = ACUtility.doHttpPost(ECPUtility.getInterActiveGroupServiceUrlString(), bodySB.toString());
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return ACUtility.readJsonNode(jsonString);
	}

	// 取得互動群組的追蹤的主題列表
	public static JsonNode getFollowSubjectMessageList() {
		// Forwards an empty BatchID.
		return getFollowSubjectMessageList("");
	}
	public static JsonNode getFollowSubjectMessageList(String BatchID) {
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			SecurityData data = ACUtility.getSecurityCode();

			StringBuilder bodySB = new StringBuilder();
			bodySB.append("ASK=getFollowSubjectMessageList");
			bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			// BatchID is the only field beyond the credentials.
			bodySB.append("&BatchID=").append(ACUtility.urlEncode(BatchID));

			jsonString = ACUtility.doHttpPost(ECPUtility.getInterActiveGroupServiceUrlString(), bodySB.toString());
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return ACUtility.readJsonNode(jsonString);
	}

	// 取得提醒資料列表
	public static JsonNode getRemindDataList() {
		// Forwards an empty RemindID.
		return getRemindDataList("");
	}
	public static JsonNode getRemindDataList(String RemindID) {
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			SecurityData data = ACUtility.getSecurityCode();

			StringBuilder bodySB = new StringBuilder();
			bodySB.append("ASK=getRemindDataList");
			bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			// The list request and the delete request below share the RemindID key.
			bodySB.append("&RemindID=").append(ACUtility.urlEncode(RemindID));

			jsonString = ACUtility.doHttpPost(ECPUtility.getInterActiveGroupServiceUrlString(), bodySB.toString());
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return ACUtility.readJsonNode(jsonString);
	}

	// 刪除提醒事項
	// RemindID = 提醒事項代碼
	public static JsonNode deleteRemindData(String RemindID) {
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			SecurityData data = ACUtility.getSecurityCode();

			StringBuilder bodySB = new StringBuilder();
			bodySB.append("ASK=deleteRemindData");
			bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			// Deletion is keyed only by RemindID.
			bodySB.append("&RemindID=").append(ACUtility.urlEncode(RemindID));

			jsonString = ACUtility.doHttpPost(ECPUtility.getInterActiveGroupServiceUrlString(), bodySB.toString());
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return ACUtility.readJsonNode(jsonString);
	}

	// 取得公告事項列表
	public static JsonNode getNoticeDataList() {
		// Forwards an empty NoticeID.
		return getNoticeDataList("");
	}
	public static JsonNode getNoticeDataList(String NoticeID) {
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			SecurityData data = ACUtility.getSecurityCode();

			StringBuilder bodySB = new StringBuilder();
			bodySB.append("ASK=getNoticeDataList");
			bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			// The list request and the delete request below share the NoticeID key.
			bodySB.append("&NoticeID=").append(ACUtility.urlEncode(NoticeID));

			jsonString = ACUtility.doHttpPost(ECPUtility.getInterActiveGroupServiceUrlString(), bodySB.toString());
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return ACUtility.readJsonNode(jsonString);
	}

	// 刪除公告事項
	// NoticeID = 公告事項代碼
	public static JsonNode deleteNoticeData(String NoticeID) {
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			SecurityData data = ACUtility.getSecurityCode();

			StringBuilder bodySB = new StringBuilder();
			bodySB.append("ASK=deleteNoticeData");
			bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			// Deletion is keyed only by NoticeID.
			bodySB.append("&NoticeID=").append(ACUtility.urlEncode(NoticeID));

			jsonString = ACUtility.doHttpPost(ECPUtility.getInterActiveGroupServiceUrlString(), bodySB.toString());
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return ACUtility.readJsonNode(jsonString);
	}

	// 邀請成員
	// ChannelID = 互動群組的冗長代碼
	// USER_NO_LIST = 成員代碼語列
	public static JsonNode inviteMember(String ChannelID, ArrayList<ECPContactData> contactList) {
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			// The user numbers are gathered into a Jackson array before any credential is fetched.
			// All of this sits inside the try, so a failure while building the array also yields
			// the default reply without a request.
			ArrayNode recipientArrayNode = ACUtility.getJsonMapper().createArrayNode();
			// Each contact's getUserNo value is added in list order, so contacts U1 then U2 give
			// an array holding U1 then U2. A null contactList throws NullPointerException here,
			// which the catch turns into the default reply. An empty list still posts, with an
			// array that has no elements.
			for(ECPContactData contact : contactList) {
				recipientArrayNode.add(contact.getUserNo());
			}
			String recipientsJsonString = ACUtility.serializeJsonNode(recipientArrayNode);

			SecurityData data = ACUtility.getSecurityCode(); //取得APP上設定的AC, KY, VC

			StringBuilder bodySB = new StringBuilder();
			bodySB.append("ASK=inviteMember");
			bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&ChannelID=").append(ACUtility.urlEncode(ChannelID));
			// USER_NO_LIST carries the whole serialized array. The server receives one value, not
			// one pair per member.
			bodySB.append("&USER_NO_LIST=").append(ACUtility.urlEncode(recipientsJsonString));
			UtilDebug.Log("ECPInteractiveGroupService", "inviteMember url: " + ECPUtility.getInterActiveGroupServiceUrlString());

			jsonString = ACUtility.doHttpPost(ECPUtility.getInterActiveGroupServiceUrlString(), bodySB.toString());
			UtilDebug.Log("ECPInteractiveGroupService", "inviteMember url: " + jsonString);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return ACUtility.readJsonNode(jsonString);
	}

	// 刪除成員
	// ChannelID = 互動群組的冗長代碼
	// USER_NO_LIST = 成員代碼語列
	public static JsonNode deleteMember(String ChannelID, ArrayList<ECPContactData> contactList) {
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			// This builds the same user-number array as inviteMember, in the same order. A null or
			// empty list behaves the same way.
			ArrayNode recipientArrayNode = ACUtility.getJsonMapper().createArrayNode();
			for(ECPContactData contact : contactList) {
				recipientArrayNode.add(contact.getUserNo());
			}
			// This is serialized exactly as in inviteMember. Only the ASK value below differs.
			String recipientsJsonString = ACUtility.serializeJsonNode(recipientArrayNode);

			SecurityData data = ACUtility.getSecurityCode(); //取得APP上設定的AC, KY, VC

			StringBuilder bodySB = new StringBuilder();
			// deleteMember shares inviteMember's body layout, so any change to the list format
			// must be made in both methods.
			bodySB.append("ASK=deleteMember");
			bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&ChannelID=").append(ACUtility.urlEncode(ChannelID));
			bodySB.append("&USER_NO_LIST=").append(ACUtility.urlEncode(recipientsJsonString));
			UtilDebug.Log("ECPInteractiveGroupService", "deleteMember url: " + ECPUtility.getInterActiveGroupServiceUrlString());

			jsonString = ACUtility.doHttpPost(ECPUtility.getInterActiveGroupServiceUrlString(), bodySB.toString());
			UtilDebug.Log("ECPInteractiveGroupService", "deleteMember url: " + jsonString);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return ACUtility.readJsonNode(jsonString);
	}

	// 加入互動群組
	// ChannelID = 互動群組的冗長代碼
	public static JsonNode joinInteractiveGroup(String ChannelID) {
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			SecurityData data = ACUtility.getSecurityCode();

			StringBuilder bodySB = new StringBuilder();
			// Joining needs only ChannelID. The user being added is the one identified by the
			// credentials.
			bodySB.append("ASK=joinInteractiveGroup");
			bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&ChannelID=").append(ACUtility.urlEncode(ChannelID));

			jsonString = ACUtility.doHttpPost(ECPUtility.getInterActiveGroupServiceUrlString(), bodySB.toString());
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return ACUtility.readJsonNode(jsonString);
	}

	// 離開互動群組
	// ChannelID = 互動群組的冗長代碼
	public static JsonNode quitInteractiveGroup(String ChannelID) {
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			SecurityData data = ACUtility.getSecurityCode();

			StringBuilder bodySB = new StringBuilder();
			// Leaving mirrors joining with the same single ChannelID field.
			bodySB.append("ASK=quitInteractiveGroup");
			bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&ChannelID=").append(ACUtility.urlEncode(ChannelID));

			jsonString = ACUtility.doHttpPost(ECPUtility.getInterActiveGroupServiceUrlString(), bodySB.toString());
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return ACUtility.readJsonNode(jsonString);
	}

	// 搜尋群組
	// String searchString = 關鍵字
	public static JsonNode searchInteractiveGroup(String searchString) {
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			SecurityData data = ACUtility.getSecurityCode();

			StringBuilder bodySB = new StringBuilder();
			bodySB.append("ASK=searchInteractiveGroup");
			bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			// The keyword goes under the key Q. An empty searchString still posts Q with an empty
			// value.
			bodySB.append("&Q=").append(ACUtility.urlEncode(searchString));
			UtilDebug.Log("ECPMessageService", "searchInteractiveGroup url: " + ECPUtility.getInterActiveGroupServiceUrlString());

			jsonString = ACUtility.doHttpPost(ECPUtility.getInterActiveGroupServiceUrlString(), bodySB.toString());
			UtilDebug.Log("ECPMessageService", "searchInteractiveGroup url: " + jsonString);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return ACUtility.readJsonNode(jsonString);

	}

	// 依照分類取得互動群組列表
	// ChannelID = 互動群組的冗長代碼
	public static JsonNode getInteractiveGroupListByCategoryNo(String CategoryNo, String ChannelID) {
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			SecurityData data = ACUtility.getSecurityCode();

			StringBuilder bodySB = new StringBuilder();
			bodySB.append("ASK=getInteractiveGroupListByCategoryNo");
			bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			// CategoryNo is sent before ChannelID. Both are encoded as given, with no defaults.
			bodySB.append("&CategoryNo=").append(ACUtility.urlEncode(CategoryNo));
			bodySB.append("&ChannelID=").append(ACUtility.urlEncode(ChannelID));
			UtilDebug.Log("ECPMessageService", "getInteractiveGroupListByCategoryNo url: " + ECPUtility.getInterActiveGroupServiceUrlString());

			jsonString = ACUtility.doHttpPost(ECPUtility.getInterActiveGroupServiceUrlString(), bodySB.toString());
			UtilDebug.Log("ECPMessageService", "getInteractiveGroupListByCategoryNo data: " + jsonString);

		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return ACUtility.readJsonNode(jsonString);
	}

	// 取得已加入的互動群組列表
	// ChannelID = 互動群組的冗長代碼
	public static JsonNode getParticipatedInteractiveGroupList(String ChannelID) {
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			SecurityData data = ACUtility.getSecurityCode();

			StringBuilder bodySB = new StringBuilder();
			bodySB.append("ASK=getParticipatedInteractiveGroupList");
			bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			// ChannelID is the only field beyond the credentials for the participated-group list.
			bodySB.append("&ChannelID=").append(ACUtility.urlEncode(ChannelID));

			jsonString = ACUtility.doHttpPost(ECPUtility.getInterActiveGroupServiceUrlString(), bodySB.toString());
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return ACUtility.readJsonNode(jsonString);
	}

	// 刪除主題互動訊息
	// ChannelID = 互動群組的冗長代碼
	// BatchID = 互動訊息的冗長代碼
	public static JsonNode deleteTheSubjectMessage(String ChannelID, String BatchID) {
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			SecurityData data = ACUtility.getSecurityCode();

			StringBuilder bodySB = new StringBuilder();
			// Deleting a subject message sends ChannelID and BatchID, the same pair used by the
			// agree, follow and hide requests.
			bodySB.append("ASK=deleteTheSubjectMessage");
			bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&ChannelID=").append(ACUtility.urlEncode(ChannelID));
			bodySB.append("&BatchID=").append(ACUtility.urlEncode(BatchID));
			// The URL is logged under a "data" label before the request.
			UtilDebug.Log("ECPMessageService", "deleteTheSubjectMessage data: " + ECPUtility.getInterActiveGroupServiceUrlString());

			jsonString = ACUtility.doHttpPost(ECPUtility.getInterActiveGroupServiceUrlString(), bodySB.toString());
			UtilDebug.Log("ECPMessageService", "deleteTheSubjectMessage data: " + jsonString);

		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return ACUtility.readJsonNode(jsonString);
	}

	// 刪除回應互動訊息
	// ParentBatchID = 主題互動訊息的冗長代碼
	// BatchID = 回應互動訊息的冗長代碼
	public static JsonNode deleteTheReplyMessage(String ParentBatchID, String BatchID) {
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			SecurityData data = ACUtility.getSecurityCode();

			StringBuilder bodySB = new StringBuilder();
			// Deleting a reply uses ParentBatchID with BatchID instead of a channel. This matches
			// how the reply list is addressed.
			bodySB.append("ASK=deleteTheReplyMessage");
			bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&ParentBatchID=").append(ACUtility.urlEncode(ParentBatchID));
			bodySB.append("&BatchID=").append(ACUtility.urlEncode(BatchID));
			UtilDebug.Log("ECPMessageService", "deleteTheReplyMessage data: " + ECPUtility.getInterActiveGroupServiceUrlString());

			jsonString = ACUtility.doHttpPost(ECPUtility.getInterActiveGroupServiceUrlString(), bodySB.toString());
			// The reply is logged after the POST returns. It is never logged if doHttpPost throws.
			UtilDebug.Log("ECPMessageService", "deleteTheReplyMessage data: " + jsonString);

		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return ACUtility.readJsonNode(jsonString);

	}

}
