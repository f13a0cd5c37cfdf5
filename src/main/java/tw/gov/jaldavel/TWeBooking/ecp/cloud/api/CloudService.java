/*
 * Sends two cloud file requests to the same service URL: a listing of one folder by FID and
 * category, and a keyword search. Each builds a form-encoded POST body that starts with an ASK
 * action name and the AC, KY and VC codes from ACUtility.getSecurityCode. It posts the body with
 * ACUtility.doHttpPost and parses the reply with ACUtility.readJsonNode. Neither method throws: a
 * failure is printed and a fallback JSON is parsed instead.
 */
package tw.gov.jaldavel.TWeBooking.ecp.cloud.api;

import com.fasterxml.jackson.databind.JsonNode;

import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.ECPUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;
import tw.gov.jaldavel.TWeBooking.train.data.SecurityData;

public class CloudService
{
	public static JsonNode getFileFolder(String FID, int Category)
	{
		// This fallback reply stays in place if the security lookup or the post throws before
		// jsonString is reassigned. Callers then get IsSuccess false and IsTimeOut true instead of
		// an exception.
		String jsonString="{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		
		try
		{
			SecurityData data = ACUtility.getSecurityCode();
			StringBuilder bodySB = new StringBuilder();
			// String values are URL-encoded so that characters such as & or = cannot break the
			// form fields. The Category int goes in as plain digits, e.g. Category 2 gives
			// &Category=2.
			bodySB.append("ASK=getFileFolder&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&FID=").append(ACUtility.urlEncode(FID));
			bodySB.append("&Category=").append(Category);
			
			// the request body carries security codes and is not logged
			UtilDebug.Log("CloudService","getInterActiveGroupSubjectMessageList url: " + ECPUtility.getInterActiveGroupFileDownloadServiceUrlString());
			jsonString = ACUtility.doHttpPost(ECPUtility.getInterActiveGroupFileDownloadServiceUrlString(), bodySB.toString());
			UtilDebug.Log("CloudService","getInterActiveGroupSubjectMessageList url: " + jsonString);
	
		}catch (Exception e){
			e.printStackTrace();
		}
		return ACUtility.readJsonNode(jsonString);

	}
	
	public static JsonNode searchFileFolder(String search)
	{
		String jsonString="{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		
		try
		{
			SecurityData data = ACUtility.getSecurityCode();
			StringBuilder bodySB = new StringBuilder();
			// Same body layout as getFileFolder, but with ASK=searchFileFolder and the search text
			// in FKEY instead of FID and Category.
			bodySB.append("ASK=searchFileFolder&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&FKEY=").append(ACUtility.urlEncode(search));
			
			// the request body carries security codes and is not logged
			UtilDebug.Log("CloudService","getInterActiveGroupSubjectMessageList url: " + ECPUtility.getInterActiveGroupFileDownloadServiceUrlString());
			jsonString = ACUtility.doHttpPost(ECPUtility.getInterActiveGroupFileDownloadServiceUrlString(), bodySB.toString());
			UtilDebug.Log("CloudService","getInterActiveGroupSubjectMessageList url: " + jsonString);
	
		}catch (Exception e){
			e.printStackTrace();
		}
		return ACUtility.readJsonNode(jsonString);

	}
}
