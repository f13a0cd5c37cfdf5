/*
 * Wraps three requests to the cloud file URL from ACUtility: listing a folder, fetching a file,
 * and searching by key. Each method takes the AC, KY and VC values from ACUtility.getSecurityCode,
 * puts them after an ASK action name in a URL-encoded form body, posts it, and parses the reply
 * with ACUtility.readJsonNode. The methods share no state and differ only in the ASK value and
 * their extra fields. If anything in the try block throws, the preset failure JSON is parsed
 * instead, so the caller still gets a node with IsSuccess false and IsTimeOut true.
 */
package tw.gov.jaldavel.TWeBooking.ecp.api;

import com.fasterxml.jackson.databind.JsonNode;

import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;
import tw.gov.jaldavel.TWeBooking.train.data.SecurityData;

public class CloudService {
	public static JsonNode getCloudFileService(String FID,String Category) {
		// Preset reply that is replaced only when doHttpPost returns, so callers can check
		// IsSuccess whether or not the request went through.
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			// AC, KEY,VC
			SecurityData data = ACUtility.getSecurityCode();
			StringBuilder bodySB = new StringBuilder();
			bodySB.append("ASK=getFileFolder");
			// Each value goes through urlEncode, so an & or = inside a value cannot split the form
			// body into extra fields.
			bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&FID=").append(ACUtility.urlEncode(FID));
			bodySB.append("&Category=").append(ACUtility.urlEncode(Category));

			jsonString = ACUtility.doHttpPost(ACUtility.getACFCloudFileServiceUrlString(), bodySB.toString());
			UtilDebug.Log("ACUtility.getAccountServiceUrlString()","=="+ACUtility.getACFCloudFileServiceUrlString());
			// This log line records the reply of the POST above; it is only logged.
			UtilDebug.Log("ACUtility.doHttpPost(ACUtility.getAccountServiceUrlString(), bodySB.toString())","=="+jsonString);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Parsing sits outside the try, so an exception thrown here is not caught by this method.
		return ACUtility.readJsonNode(jsonString);
	}
	
	public static JsonNode DownLoadCloudFile(String FN) {
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			// AC, KEY,VC
			SecurityData data = ACUtility.getSecurityCode();
			StringBuilder bodySB = new StringBuilder();
			bodySB.append("ASK=getFile");
			bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			// FN names the file to fetch; NotepadService.DownloadNotepad builds this same getFile
			// body.
			bodySB.append("&FN=").append(ACUtility.urlEncode(FN));

			jsonString = ACUtility.doHttpPost(ACUtility.getACFCloudFileServiceUrlString(), bodySB.toString());
			UtilDebug.Log("ACUtility.getAccountServiceUrlString()","=="+ACUtility.getACFCloudFileServiceUrlString());
			// This log line records the reply of the POST above; it is only logged.
			UtilDebug.Log("ACUtility.doHttpPost(ACUtility.getAccountServiceUrlString(), bodySB.toString())","=="+jsonString);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return ACUtility.readJsonNode(jsonString);
	}
	
	/**
	 * Searches files and folders by key; unlike the other two calls it logs nothing.
	 */
	public static JsonNode SearchCloudFile(String FKEY) {
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			// AC, KEY,VC
			SecurityData data = ACUtility.getSecurityCode();
			StringBuilder bodySB = new StringBuilder();
			bodySB.append("ASK=searchFileFolder");
			bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&FKEY=").append(ACUtility.urlEncode(FKEY));

			// Same post as the other two calls, with FKEY as the only extra field.
			jsonString = ACUtility.doHttpPost(ACUtility.getACFCloudFileServiceUrlString(), bodySB.toString());
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return ACUtility.readJsonNode(jsonString);
	}
}
