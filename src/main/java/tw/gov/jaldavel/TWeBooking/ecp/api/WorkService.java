/*
 * Sends work-matter requests to one endpoint, getInteractiveGroupServiceUrlString, and tells them
 * apart by the ASK action name at the head of each form body: list, single content, delete, status
 * update and reply. Every method takes AC, KY and VC from ACUtility.getSecurityCode, adds its
 * encoded parameters, POSTs through ACUtility.doHttpPost and parses the result with
 * ACUtility.readJsonNode into a Jackson JsonNode. A canned failure JSON string stands in for the
 * reply whenever the try block throws before the reply is assigned.
 */
package tw.gov.jaldavel.TWeBooking.ecp.api;

import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;

import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.train.data.SecurityData;

/**
 * Has no fields. Each static call builds its own body and shares nothing with the others.
 */
public class WorkService {
	
	//getWorkMatterList 取得多筆交辦事項之資訊內容
	public static JsonNode getWorkMatterListService(String DisplayMode, String WorkID){
		// Fallback reply with IsSuccess false and IsTimeOut true. It is parsed when
		// getSecurityCode, encoding or the POST throws.
		String jsonString="{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		
		try {
			SecurityData s=ACUtility.getSecurityCode();
			StringBuilder bodySB=new StringBuilder();
			// The action name ends in & so that the AC field, which has no leading &, is joined
			// correctly. Every method in this class relies on ASK staying first.
			bodySB.append("ASK=").append("getWorkMatterList&");  //服務動作描述內容
			bodySB.append("AC=").append(ACUtility.urlEncode(s.getAC()));  //用戶編號
			bodySB.append("&KY=").append(ACUtility.urlEncode(s.getKY()));  //驗證碼
			bodySB.append("&VC=").append(ACUtility.urlEncode(s.getVC()));  //指定裝置號碼
			// Only this list call sends a DisplayMode alongside the WorkID.
			bodySB.append("&DisplayMode=").append(ACUtility.urlEncode(DisplayMode));
			bodySB.append("&WorkID=").append(ACUtility.urlEncode(WorkID));
			
            // The reply is assigned before the two log calls, so if logging throws, the reply is
            // kept rather than replaced by the fallback.
            jsonString=ACUtility.doHttpPost(ACUtility.getInteractiveGroupServiceUrlString(), bodySB.toString());
            Log.v("ACUtility.getACFCloudFileServiceUrlString()", "=="+ACUtility.getInteractiveGroupServiceUrlString());
            Log.v("ACUtility.doHttpPost(ACUtility.getACFCloudFileServiceUrlString(), bodySB.toString())", "=="+jsonString);
		
		} catch (Exception e) {
			// The exception is printed only. Execution continues to the parse, so callers get a
			// JsonNode instead of an exception.
			e.printStackTrace();
		}	
		
		// Parses with Jackson through ACUtility.readJsonNode, so callers read a JsonNode here
		// rather than a Gson object.
		JsonNode jsonObject=ACUtility.readJsonNode(jsonString);
		return jsonObject;
	}
	
	//getWorkMatterContent 取得單筆交辦訊息詳細資料      WorkID 交辦事項編號
	public static JsonNode getWorkMatterContentService(String WorkID){
		// Builds the same body as the list call without DisplayMode, and asks getWorkMatterContent
		// for the single WorkID given.
		String jsonString="{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		
		try {
			SecurityData s=ACUtility.getSecurityCode();
			StringBuilder bodySB=new StringBuilder();
			bodySB.append("ASK=").append("getWorkMatterContent&");  //服務動作描述內容
			bodySB.append("AC=").append(ACUtility.urlEncode(s.getAC()));  //用戶編號
			bodySB.append("&KY=").append(ACUtility.urlEncode(s.getKY()));  //驗證碼
			bodySB.append("&VC=").append(ACUtility.urlEncode(s.getVC()));  //指定裝置號碼
			bodySB.append("&WorkID=").append(ACUtility.urlEncode(WorkID));
			
            jsonString=ACUtility.doHttpPost(ACUtility.getInteractiveGroupServiceUrlString(), bodySB.toString());
            Log.v("ACUtility.getACFCloudFileServiceUrlString()", "=="+ACUtility.getInteractiveGroupServiceUrlString());
            Log.v("ACUtility.doHttpPost(ACUtility.getACFCloudFileServiceUrlString(), bodySB.toString())", "=="+jsonString);
		
		} catch (Exception e) {
			e.printStackTrace();
		}	
		
		JsonNode jsonObject=ACUtility.readJsonNode(jsonString);
		return jsonObject;
	}
	
	//刪除單筆交辦訊息      WorkID 交辦事項編號
	public static JsonNode getdeleteWorkMatterService(String WorkID){
		// Only the action name differs from the content request: getdeleteWorkMatter with the same
		// single WorkID.
		String jsonString="{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		
		try {
			SecurityData s=ACUtility.getSecurityCode();
			StringBuilder bodySB=new StringBuilder();
			bodySB.append("ASK=").append("getdeleteWorkMatter&");  //服務動作描述內容
			bodySB.append("AC=").append(ACUtility.urlEncode(s.getAC()));  //用戶編號
			bodySB.append("&KY=").append(ACUtility.urlEncode(s.getKY()));  //驗證碼
			bodySB.append("&VC=").append(ACUtility.urlEncode(s.getVC()));  //指定裝置號碼
			bodySB.append("&WorkID=").append(ACUtility.urlEncode(WorkID));
			
            jsonString=ACUtility.doHttpPost(ACUtility.getInteractiveGroupServiceUrlString(), bodySB.toString());
            Log.v("ACUtility.getACFCloudFileServiceUrlString()", "=="+ACUtility.getInteractiveGroupServiceUrlString());
            Log.v("ACUtility.doHttpPost(ACUtility.getACFCloudFileServiceUrlString(), bodySB.toString())", "=="+jsonString);
		
		} catch (Exception e) {
			e.printStackTrace();
		}	
		
		JsonNode jsonObject=ACUtility.readJsonNode(jsonString);
		return jsonObject;
	}
	
	//updateWorkMatterStatus 更新交辦事項狀態      WorkID 交辦事項編號 , Status 交辦事項狀態
	public static JsonNode getupdateWorkMatterStatusService(String WorkID, String status){
		String jsonString="{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		
		try {
			SecurityData s=ACUtility.getSecurityCode();
			StringBuilder bodySB=new StringBuilder();
			bodySB.append("ASK=").append("updateWorkMatterStatus&");  //服務動作描述內容
			bodySB.append("AC=").append(ACUtility.urlEncode(s.getAC()));  //用戶編號
			bodySB.append("&KY=").append(ACUtility.urlEncode(s.getKY()));  //驗證碼
			bodySB.append("&VC=").append(ACUtility.urlEncode(s.getVC()));  //指定裝置號碼
			bodySB.append("&WorkID=").append(ACUtility.urlEncode(WorkID));
			// Sends status under the key Status after encoding. This method does no checking of
			// its value.
			bodySB.append("&Status=").append(ACUtility.urlEncode(status));
			
            jsonString=ACUtility.doHttpPost(ACUtility.getInteractiveGroupServiceUrlString(), bodySB.toString());
            Log.v("ACUtility.getACFCloudFileServiceUrlString()", "=="+ACUtility.getInteractiveGroupServiceUrlString());
            Log.v("ACUtility.doHttpPost(ACUtility.getACFCloudFileServiceUrlString(), bodySB.toString())", "=="+jsonString);
		
		} catch (Exception e) {
			e.printStackTrace();
		}	
		
		JsonNode jsonObject=ACUtility.readJsonNode(jsonString);
		return jsonObject;
	}
	
	//reportWorkMatter 回覆交辦事項        WorkID 交辦事項編號 , Status 交辦事項狀態 , TextContent 回覆文字
	public static JsonNode getreportWorkMatterService(String WorkID, String status, String TextContent){
		// Builds the same body as the status update, plus TextContent encoded like the other
		// fields, under the reportWorkMatter action.
		String jsonString="{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		
		try {
			SecurityData s=ACUtility.getSecurityCode();
			StringBuilder bodySB=new StringBuilder();
			bodySB.append("ASK=").append("reportWorkMatter&");  //服務動作描述內容
			bodySB.append("AC=").append(ACUtility.urlEncode(s.getAC()));  //用戶編號
			bodySB.append("&KY=").append(ACUtility.urlEncode(s.getKY()));  //驗證碼
			bodySB.append("&VC=").append(ACUtility.urlEncode(s.getVC()));  //指定裝置號碼
			bodySB.append("&WorkID=").append(ACUtility.urlEncode(WorkID));
			bodySB.append("&Status=").append(ACUtility.urlEncode(status));
			bodySB.append("&TextContent=").append(ACUtility.urlEncode(TextContent));
			
            jsonString=ACUtility.doHttpPost(ACUtility.getInteractiveGroupServiceUrlString(), bodySB.toString());
            Log.v("ACUtility.getACFCloudFileServiceUrlString()", "=="+ACUtility.getInteractiveGroupServiceUrlString());
            Log.v("ACUtility.doHttpPost(ACUtility.getACFCloudFileServiceUrlString(), bodySB.toString())", "=="+jsonString);
		
		} catch (Exception e) {
			e.printStackTrace();
		}	
		
		// Parses the server reply, or the fallback if the try block threw before the reply was
		// assigned.
		JsonNode jsonObject=ACUtility.readJsonNode(jsonString);
		return jsonObject;
	}


}
