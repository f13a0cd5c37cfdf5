/*
 * Fetches two poster lists from the poster service URL. Both methods send an ASK action, the AC
 * and VC values, the security key under the field name KEY, and the region code from
 * UserInfoSingleton as HL. They differ only in the ASK value, selectPoster or selectTitlePoster.
 * If any exception is thrown, the preset failure JSON is parsed and returned in place of a reply.
 */
package tw.gov.jaldavel.TWeBooking.ecp.api;

import com.fasterxml.jackson.databind.JsonNode;

import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.cache.UserInfoSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.train.data.SecurityData;

public class PosterService {
	public static JsonNode getTheHotChannelListTopPosters() {
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			// The singleton is read inside the try, so a failure while getting it leads to the
			// failure JSON.
			UserInfoSingleton userInfo = WELVEBEXApplication.getUserInfoSingletonInstance();
			// AC, KEY,VC
			SecurityData data = ACUtility.getSecurityCode();
			StringBuilder bodySB = new StringBuilder();
			bodySB.append("ASK=selectPoster");
			bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KEY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			// HL is read from the singleton on each call, so the region value at call time is the
			// one sent.
			bodySB.append("&HL=").append(ACUtility.urlEncode(userInfo.getRegionCode()));

			jsonString = ACUtility.doHttpPost(ACUtility.getPosterServiceUrlString(), bodySB.toString());
		}
		catch(Exception ex) {
			ex.printStackTrace();	
		}
		
		return ACUtility.readJsonNode(jsonString);
	}	
	
	public static JsonNode getTheTalkingPageTopPoster() {
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			UserInfoSingleton userInfo = WELVEBEXApplication.getUserInfoSingletonInstance();
			// AC, KEY,VC
			SecurityData data = ACUtility.getSecurityCode();
			StringBuilder bodySB = new StringBuilder();
			bodySB.append("ASK=selectTitlePoster");
			bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KEY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&HL=").append(ACUtility.urlEncode(userInfo.getRegionCode()));

			jsonString = ACUtility.doHttpPost(ACUtility.getPosterServiceUrlString(), bodySB.toString());
		}
		catch(Exception ex) {
			ex.printStackTrace();	
		}
		
		return ACUtility.readJsonNode(jsonString);
	}	
}
