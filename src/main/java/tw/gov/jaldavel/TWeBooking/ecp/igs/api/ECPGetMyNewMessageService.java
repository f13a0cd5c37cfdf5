/*
 * Posts the stored AC, KY and VC security values, URL-encoded, to the new-message service URL and
 * returns the parsed JSON reply. If fetching the security data or posting throws, the fallback
 * string marking failure and timeout is parsed instead, so a node is always returned.
 */
package tw.gov.jaldavel.TWeBooking.ecp.igs.api;

import com.fasterxml.jackson.databind.JsonNode;

import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.ECPUtility;
import tw.gov.jaldavel.TWeBooking.train.data.SecurityData;

@Deprecated
public class ECPGetMyNewMessageService {
	public static JsonNode GetMyNewMessageService(String ChannelID){
    	String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
    	
    	try {
    		
    		SecurityData data = ACUtility.getSecurityCode();
    		StringBuilder bodySB = new StringBuilder();
			// Unlike the account calls, the body carries no ASK field; the target URL alone
			// selects the operation.
			bodySB.append("AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
    		jsonString = ACUtility.doHttpPost(ECPUtility.getMyNewMessageServiceUrlString(), bodySB.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return ACUtility.readJsonNode(jsonString);
    }
}
