/*
 * Fetches a user's ad info and sets an ad status, both through the ad info service URL. Each call
 * first gets an AC, KY and VC triple from ACUtility.getSecurityCode. It posts that triple with the
 * mobile number as a URL-encoded form body through ACUtility.doHttpPost. getADInfo returns the
 * server's JSON parsed as is. updateADStatus builds its own result node from the reply's leading
 * code.
 */
package tw.gov.jaldavel.TWeBooking.ecp.api;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.cache.UserInfoSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.train.data.SecurityData;

public class ADInfoService {

	/**
	 * Get ad info
	 */
	public static JsonNode getADInfo(final String mobile) {
		
		// Fallback reply, parsed and returned when the security call or the POST throws, so
		// callers get IsSuccess false and IsTimeOut true instead of an exception.
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

		try {

			//Get AC,KY,VC
			SecurityData data = ACUtility.getSecurityCode();			
			
			StringBuilder  bodySB = new StringBuilder();
			bodySB.append("ASK=getadinfo&AC=").append(ACUtility.urlEncode(data.getAC()));

			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&MO=").append(ACUtility.urlEncode(mobile));
		 
			
			jsonString= ACUtility.doHttpPost(ACUtility.getADInfoServiceUrlString(), bodySB.toString());
			
		
			
		} catch (Exception e) {
		    e.printStackTrace();			
		}
		
		return ACUtility.readJsonNode(jsonString);
	}
	
	/**
	 * Update ad status (0: N, 1: A, 2: D, 3: W, otherwise N)
	 */
	public static JsonNode updateADStatus(final String mobile, int status) {
		// The result is built here rather than parsed from the reply. If anything in the try block
		// throws, this node is returned with no fields set.
		ObjectNode objNode = ACUtility.getJsonMapper().createObjectNode();
		
		try {
			
			UserInfoSingleton userInfo = WELVEBEXApplication.getUserInfoSingletonInstance();
			
			//Get AC,KY,VC
			SecurityData data = ACUtility.getSecurityCode();			
			
			StringBuilder  bodySB = new StringBuilder();
			bodySB.append("ASK=updateAdStatus&AC=").append(ACUtility.urlEncode(data.getAC()));

			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&MO=").append(ACUtility.urlEncode(mobile));
			bodySB.append("&Nickname=").append(ACUtility.urlEncode(userInfo.getNickname()));
			

			bodySB.append("&STATUS=");
			// Maps the status int to a one-letter code. For example, 2 sends STATUS=D, while 7 or
			// -1 fall to the default and send N, the same as 0.
			switch( status ) {
			case 0 : 
				bodySB.append("N");				
				break;
				
			case 1 :
				bodySB.append("A");
				break;
				
			case 2 : 
				bodySB.append("D");
				break;
				
			case 3 :
				bodySB.append("W");
				break;
			default :
				bodySB.append("N");
				break;
			}	
			
			String resultString = ACUtility.doHttpPost(ACUtility.getADInfoServiceUrlString(), bodySB.toString());					

			// Any reply that begins with 0000 counts as success, whatever text follows.
			if( resultString.startsWith(    "0000" ) ) {
				objNode.put("IsSuccess", true);
				objNode.put("Description", "");
				objNode.put("Code", "");	
			}else {
				objNode.put("IsSuccess", false);
				// Stores the int resource id of the error string, not the message text.
				objNode.put("Description", R.string.connect_server_error);
				// The first four characters become the code only when the reply is longer than
				// four. "1002ERR" gives Code 1002, while a bare "1002" or an empty reply gives
				// 9999.
				if( resultString.length() > 4 ) {
					objNode.put("Code", resultString.substring(0, 4));					
				}else {
					objNode.put("Code", "9999");
				}
			}
			
		} catch (Exception e) {
		    e.printStackTrace();			
		}
		return objNode;
	}
}
