/*
 * Requests the user's channel information from the personal AD service URL. The body carries
 * ASK=getMyChannel, the AC and VC values, the security key under the field name KEY rather than
 * KY, and the nickname from the application's UserInfoSingleton. The parsed reply is returned, or
 * the preset failure JSON if anything throws.
 */
package tw.gov.jaldavel.TWeBooking.ecp.api;

import com.fasterxml.jackson.databind.JsonNode;

import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.cache.UserInfoSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.train.data.SecurityData;

public class PersonalADService {
	public static JsonNode getMyChannelInfo() {
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
		    // The singleton is read inside the try, so a failure here also falls back to the
		    // failure JSON.
		    UserInfoSingleton userInfo = WELVEBEXApplication.getUserInfoSingletonInstance();
		    // AC, KEY,VC
		    SecurityData data = ACUtility.getSecurityCode();    
		    StringBuilder bodySB = new StringBuilder();    
		    bodySB.append("ASK=getMyChannel");
		    bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
		    bodySB.append("&KEY=").append(ACUtility.urlEncode(data.getKY()));
		    bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
		    bodySB.append("&NN=").append(ACUtility.urlEncode(userInfo.getNickname()));    

		    jsonString = ACUtility.doHttpPost(ACUtility.getPersonalADServiceUrlString(), bodySB.toString());
		}
		catch(Exception ex) {
		    ex.printStackTrace();    
		}

		return ACUtility.readJsonNode(jsonString);
	}	
}
