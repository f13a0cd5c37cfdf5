/*
 * Fetches reply messages under a parent message. requestLatestMsgList asks for the latest replies
 * under a ParentBatchID, and requestMoreMsgList adds a BatchID to ask for more. Both post the
 * security triple to the channel reply message URL and return the parsed reply, or the parsed
 * failure JSON when anything throws.
 */
package tw.gov.jaldavel.TWeBooking.ecp.api;

import com.fasterxml.jackson.databind.JsonNode;

import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.train.data.SecurityData;

public class ChannelReplyMessageService {

	/**
	 * Request latest reply message list
	 */
	public static JsonNode requestLatestMsgList(final String parentbatchID) {
		
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

		try {

			//Get AC,KY,VC
			SecurityData data = ACUtility.getSecurityCode();			
			
			StringBuilder  bodySB = new StringBuilder();
			bodySB.append("ASK=getLatestReplyMsgList&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KEY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			
			// ParentBatchID is appended without urlEncode, so the text goes into the form body
			// exactly as passed.
			bodySB.append("&ParentBatchID=").append(parentbatchID);	
			
			jsonString= ACUtility.doHttpPost(ACUtility.getChannelReplyMessageServiceUrlString(), bodySB.toString());
			
		} catch (Exception e) {
		    e.printStackTrace();			
		}
		
		return ACUtility.readJsonNode(jsonString);
	}
	
	
	/**
	 * Use batchID to query more reply messages
	 */
	public static JsonNode requestMoreMsgList(final String parentbatchID, final String batchID) {
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

		try {

			//Get AC,KY,VC
			SecurityData data = ACUtility.getSecurityCode();			
			
			StringBuilder  bodySB = new StringBuilder();
			bodySB.append("ASK=getMoreReplyMsgList&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KEY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			
			bodySB.append("&ParentBatchID=").append(parentbatchID);	
			// BatchID, like ParentBatchID, is appended unencoded, and StringBuilder writes a null
			// argument as the text null.
			bodySB.append("&BatchID=").append(batchID);	
			
			
			jsonString= ACUtility.doHttpPost(ACUtility.getChannelReplyMessageServiceUrlString(), bodySB.toString());
			
		} catch (Exception e) {
		    e.printStackTrace();			
		}
		
		return ACUtility.readJsonNode(jsonString);
	}
	
}
