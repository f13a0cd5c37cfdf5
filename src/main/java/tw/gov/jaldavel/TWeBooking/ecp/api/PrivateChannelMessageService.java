/*
 * Loads a private channel's message lists from the private channel message URL. getLatestMsgList
 * sends only the channel ID, while getMoreMsgList also sends a batch ID as BatchID. Both send the
 * security key under the field name KEY and return the parsed reply, or the preset failure JSON if
 * anything throws.
 */
package tw.gov.jaldavel.TWeBooking.ecp.api;

import com.fasterxml.jackson.databind.JsonNode;

import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.train.data.SecurityData;

public class PrivateChannelMessageService {
	public static JsonNode getLatestMsgList(String channelID) {		
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			// AC, KEY,VC
			SecurityData data = ACUtility.getSecurityCode();
			StringBuilder bodySB = new StringBuilder();
			bodySB.append("ASK=getLatestMsgList");
			bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KEY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&ChannelID=").append(ACUtility.urlEncode(channelID));	

			// The reply replaces the failure JSON only if doHttpPost returns without throwing.
			jsonString = ACUtility.doHttpPost(ACUtility.getPrivateChannelMessageServiceUrlString(), bodySB.toString());			
		}
		catch(Exception ex) {
			ex.printStackTrace();	
		}
		
		return ACUtility.readJsonNode(jsonString);
	}
	
	/**
	 * compareBatchID is sent as the BatchID field; it is not checked here, so an empty string is
	 * posted as an empty field.
	 */
	public static JsonNode getMoreMsgList(String channelID, String compareBatchID) {
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			// AC, KEY,VC
			SecurityData data = ACUtility.getSecurityCode();
			StringBuilder bodySB = new StringBuilder();
			bodySB.append("ASK=getMoreMsgList");
			bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KEY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&ChannelID=").append(ACUtility.urlEncode(channelID));
			// The only difference from getLatestMsgList is this extra BatchID field.
			bodySB.append("&BatchID=").append(ACUtility.urlEncode(compareBatchID));	

			jsonString = ACUtility.doHttpPost(ACUtility.getPrivateChannelMessageServiceUrlString(), bodySB.toString());			
		}
		catch(Exception ex) {
			ex.printStackTrace();	
		}
		
		return ACUtility.readJsonNode(jsonString);
	}
}
