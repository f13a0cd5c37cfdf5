/*
 * Fetches the latest bulletin messages. It posts the AC, KY and VC triple with a bulletin serial
 * number to the bulletin service URL, then parses the reply with ACUtility.readJsonNode. If
 * anything throws, the fixed connection-failure JSON is parsed instead.
 */
package tw.gov.jaldavel.TWeBooking.ecp.api;

import com.fasterxml.jackson.databind.JsonNode;

import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;
import tw.gov.jaldavel.TWeBooking.train.data.SecurityData;

public class BulletinService {

	/**
	 * Get the latest bulletin messages
	 */
	public static JsonNode getLatestBulletinMessage(final int bsn) {
		
		// Kept and parsed when getSecurityCode or the POST throws, so the caller sees IsSuccess
		// false and IsTimeOut true.
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

		try {

			//Get AC,KY,VC
			SecurityData data = ACUtility.getSecurityCode();			
			
			StringBuilder  bodySB = new StringBuilder();
			bodySB.append("ASK=getLatestBulletinMessage&AC=").append(ACUtility.urlEncode(data.getAC()));

			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			
			
			//A bsn of 0 is sent as an empty BSN
			bodySB.append("&BSN=").append(ACUtility.urlEncode( (bsn == 0) ? "" : String.valueOf(bsn)));
			
			UtilDebug.Log("BulletinService", "getLatestBulletinMessage url: " + ACUtility.getBulletinServiceUrlString());
			
			jsonString= ACUtility.doHttpPost(ACUtility.getBulletinServiceUrlString(), bodySB.toString());
			
			UtilDebug.Log("BulletinService", "getLatestBulletinMessage url: " + jsonString);
			
		
			
		} catch (Exception e) {
		    e.printStackTrace();			
		}
		
		return ACUtility.readJsonNode(jsonString);
	}
	
}
