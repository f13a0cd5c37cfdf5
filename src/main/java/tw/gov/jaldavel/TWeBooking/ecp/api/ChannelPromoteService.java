/*
 * Runs three pager queries for promote lists: latest, hot and nearby. All three go to the same
 * channel promote URL and differ only in the ASK action. Each sends the AC, KEY and VC triple plus
 * page number PN and page size PS, and the nearby query also sends latitude and longitude. Each
 * returns the parsed reply, or the parsed connection-failure JSON when the request throws.
 */
package tw.gov.jaldavel.TWeBooking.ecp.api;

import com.fasterxml.jackson.databind.JsonNode;

import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.train.data.SecurityData;

public class ChannelPromoteService {
	
	
	/**
	 * Get the latest promote list by pager
	 */
	public static JsonNode getTheLatestPromoteList(final int pageNumber, final int pageSize) {
		
		// Fallback text, parsed in place of a reply when getSecurityCode or the POST throws.
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

		try {

			//Get AC,KY,VC
			SecurityData data = ACUtility.getSecurityCode();	
			
			StringBuilder  bodySB = new StringBuilder();
		
			bodySB.append("ASK=getLatestPromoteListByPager&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KEY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			// Page number and size are ints appended directly, with no encoding. For example, 2
			// and 20 produce PN=2&PS=20.
			bodySB.append("&PN=").append(pageNumber);	
			bodySB.append("&PS=").append(pageSize);	
			
			jsonString= ACUtility.doHttpPost(ACUtility.getChannelPromoteServiceUrlString(), bodySB.toString());
			
		} catch (Exception e) {
		    e.printStackTrace();			
		}	
		
		
		return ACUtility.readJsonNode(jsonString);
	}
	
	/**
	 * Get the hot promote list by pager
	 */
	public static JsonNode getTheHotPromoteList(final int pageNumber, final int pageSize) {
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

		try {

			//Get AC,KY,VC
			SecurityData data = ACUtility.getSecurityCode();	
			
			StringBuilder  bodySB = new StringBuilder();
		
			bodySB.append("ASK=getHotPromoteListByPager&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KEY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&PN=").append(pageNumber);	
			bodySB.append("&PS=").append(pageSize);		
			
			jsonString= ACUtility.doHttpPost(ACUtility.getChannelPromoteServiceUrlString(), bodySB.toString());
			
		} catch (Exception e) {
		    e.printStackTrace();			
		}	
		
		
		return ACUtility.readJsonNode(jsonString);
	}
	
	/**
	 * Get the nearby promote list by pager
	 */
	public static JsonNode getTheNearbyPromoteList(final String lat, final String lng, final int pageNumber, final int pageSize) {
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

		try {

			//Get AC,KY,VC
			SecurityData data = ACUtility.getSecurityCode();	
			
			StringBuilder  bodySB = new StringBuilder();
		
			bodySB.append("ASK=getNearByPromoteListByPager&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KEY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&PN=").append(pageNumber);	
			bodySB.append("&PS=").append(pageSize);	
			// Latitude and longitude arrive as strings and pass through urlEncode, unlike the int
			// paging fields.
			bodySB.append("&LAT=").append(ACUtility.urlEncode(lat));
			bodySB.append("&LNG=").append(ACUtility.urlEncode(lng));
			
			jsonString= ACUtility.doHttpPost(ACUtility.getChannelPromoteServiceUrlString(), bodySB.toString());
			
			
		} catch (Exception e) {
		    e.printStackTrace();			
		}	
		
		
		return ACUtility.readJsonNode(jsonString);
	}
	
	
	
}
