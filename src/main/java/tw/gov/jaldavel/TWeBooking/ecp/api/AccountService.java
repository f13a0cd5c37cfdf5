/*
 * Wraps the account service endpoints, plus the Facebook endpoint for one call. Each public method
 * builds a URL-encoded form body whose ASK field names the server action, posts it with
 * ACUtility.doHttpPost and returns a Jackson JsonNode. Most methods parse the reply text and fall
 * back to a fixed connection-failure JSON when anything throws. updateFacebookAccessToken instead
 * builds its own node from the reply's leading four-character code. Calls acting on the signed-in
 * account first fetch the AC, KY and VC values from ACUtility.getSecurityCode. register, verify
 * and the two device clean calls send only their own fields. updateUserPhotograph posts the file
 * name only after a ChannelService upload succeeds.
 */
package tw.gov.jaldavel.TWeBooking.ecp.api;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;
import tw.gov.jaldavel.TWeBooking.train.data.SecurityData;

public class AccountService {

	/**
	 * Register mobile phone number
	 */
	public static JsonNode registerAccount( final String countryCode,	
											final String phoneNumber,
										 	final String carrier,
										 	final String phoneModel,
										 	final String nickname) {
		
		// Fallback reply: parsed and returned when the POST throws, giving IsSuccess false and
		// IsTimeOut true.
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

		try {

			StringBuilder  bodySB = new StringBuilder();
			// No AC, KY or VC triple is sent here. The body carries only the country code, phone
			// number, carrier, phone model and nickname.
			bodySB.append("ASK=register&CC=").append(ACUtility.urlEncode(countryCode));

			bodySB.append("&PN=").append(ACUtility.urlEncode(phoneNumber));
			bodySB.append("&CR=").append(ACUtility.urlEncode(carrier));
			bodySB.append("&PM=").append(ACUtility.urlEncode(phoneModel));
			bodySB.append("&NN=").append(ACUtility.urlEncode(nickname));
			
			
			jsonString= ACUtility.doHttpPost(ACUtility.getAccountServiceUrlString(), bodySB.toString());
			
		
			
		} catch (Exception e) {
		    e.printStackTrace();			
		}
				
		return ACUtility.readJsonNode(jsonString);
	}
	
	/**
	 * Verify phone number with verification code
	 */
	public static JsonNode verifyAccount( final String countryCode,
										  final String phoneNumber,
										  final String sessionCode	) {
		
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

		try {

			StringBuilder  bodySB = new StringBuilder();
			// The session code goes out as SC beside the country code and phone number. As with
			// registration, no security triple is sent.
			bodySB.append("ASK=verify&CC=").append(ACUtility.urlEncode(countryCode));

			bodySB.append("&PN=").append(ACUtility.urlEncode(phoneNumber));
			bodySB.append("&SC=").append(ACUtility.urlEncode(sessionCode));
			

			
			jsonString= ACUtility.doHttpPost(ACUtility.getAccountServiceUrlString(), bodySB.toString());
			
		
			
		} catch (Exception e) {
		    e.printStackTrace();			
		}
				
		return ACUtility.readJsonNode(jsonString);
	}
	
	
	/**
	 * Update device token and device Id
	 */
	public static JsonNode updateDeviceToken(	final String authCode,
												final int userNo,
												final String deviceToken) {
		
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

		try {

			//Get AC,KY,VC
			SecurityData data = ACUtility.getSecurityCode();			
			
			StringBuilder  bodySB = new StringBuilder();
			// The KY value is sent under the field name KEY here, as it also is in
			// checkAuthIsValid and updateNickname.
			bodySB.append("ASK=setdevice4androidGCM&AC=").append(ACUtility.urlEncode(data.getAC()));

			bodySB.append("&KEY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			
			bodySB.append("&DTN=").append(ACUtility.urlEncode(deviceToken));
			// The device ID comes from WELVEBEXApplication.getDeviceID, not from the user info
			// singleton that the device clean calls read.
			bodySB.append("&DID=").append(ACUtility.urlEncode(WELVEBEXApplication.getDeviceID()));
			
			UtilDebug.Log("MainProcessSingleton", "updateDeviceToken url: " + ACUtility.getAccountServiceUrlString());
			
			jsonString= ACUtility.doHttpPost(ACUtility.getAccountServiceUrlString(), bodySB.toString());
			
			UtilDebug.Log("MainProcessSingleton", "updateDeviceToken jsonString: " + jsonString);
			
		
			
		} catch (Exception e) {
		    e.printStackTrace();			
		}
				
		return ACUtility.readJsonNode(jsonString);
	}
	
	
	/**
	 * Check authcode is valid or not
	 */
	public static JsonNode checkAuthIsValid(final String authCode, final int userNo) {
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

		try {

			//Get AC,KY,VC
			SecurityData data = ACUtility.getSecurityCode();			
			
			StringBuilder  bodySB = new StringBuilder();
			// The body holds only the AC, KEY and VC fields, with no other parameters.
			bodySB.append("ASK=checkauth&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KEY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			
			jsonString= ACUtility.doHttpPost(ACUtility.getAccountServiceUrlString(), bodySB.toString());
			
		
			
		} catch (Exception e) {
		    e.printStackTrace();			
		}
				
		return ACUtility.readJsonNode(jsonString);
	}
	
	
	/**
	 * Update facebook Access Token
	 */
	public static JsonNode updateFacebookAccessToken(	final String authCode,
														final int userNo,
														final String accessToken) {
		// Built locally and returned as is. It stays empty if the security call or the POST
		// throws.
		ObjectNode objNode = ACUtility.getJsonMapper().createObjectNode();
		
		try {

			
			//Get AC,KY,VC
			SecurityData data = ACUtility.getSecurityCode();			
			
			StringBuilder  bodySB = new StringBuilder();
			bodySB.append("ASK=updateAuth&AC=").append(ACUtility.urlEncode(data.getAC()));

			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			
			// The token is sent as AT, and this request goes to the Facebook service URL rather
			// than the account service URL.
			bodySB.append("&AT=").append(ACUtility.urlEncode(accessToken));
			
			String resultString = ACUtility.doHttpPost(ACUtility.getFacebookServiceUrlString(), bodySB.toString());					

			// Success is judged by a leading 0000 on the raw reply, the same rule as
			// ADInfoService.updateADStatus.
			if( resultString.startsWith(    "0000" ) ) {
				objNode.put("IsSuccess", true);
				objNode.put("Description", "");
				objNode.put("Code", "");	
			}else {
				objNode.put("IsSuccess", false);
				objNode.put("Description", R.string.connect_server_error);
				// Code takes the first four characters only for replies longer than four. "0001x"
				// yields 0001, while a bare "0001" yields 9999.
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
	
	/**
	 * Update user's nickname
	 */
	public static JsonNode updateNickname(final String nickname) {
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

		try {

			//Get AC,KY,VC
			SecurityData data = ACUtility.getSecurityCode();			
			
			StringBuilder  bodySB = new StringBuilder();
			bodySB.append("ASK=setPersonalNickname&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KEY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			// The nickname goes out as NN, the same field name that registerAccount uses.
			bodySB.append("&NN=").append(ACUtility.urlEncode(nickname));
			
			jsonString= ACUtility.doHttpPost(ACUtility.getAccountServiceUrlString(), bodySB.toString());
			
		
			
		} catch (Exception e) {
		    e.printStackTrace();			
		}
		
		return ACUtility.readJsonNode(jsonString);
	}
	
			
	/**
	 * Get user's profile from the account service
	 */
	public static JsonNode getUserProfile() {
		
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

		try {

			//Get AC,KY,VC
			SecurityData data = ACUtility.getSecurityCode();			
			
			StringBuilder  bodySB = new StringBuilder();
			bodySB.append("ASK=getUserProfile&AC=").append(ACUtility.urlEncode(data.getAC()));

			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			
			UtilDebug.Log("getUserProfile", ACUtility.getAccountServiceUrlString());
			
			jsonString= ACUtility.doHttpPost(ACUtility.getAccountServiceUrlString(), bodySB.toString());
			
		
			
		} catch (Exception e) {
		    e.printStackTrace();			
		}
		
		return ACUtility.readJsonNode(jsonString);
	}
	
	/**
	 * Update user's photograph on server with selected image file
	 */
	public static JsonNode updateUserPhotograph(final String fileName) {
		
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

		try {

			//Get AC,KY,VC
			SecurityData data = ACUtility.getSecurityCode();
			
			//Upload file to web first
			if( ChannelService.uploadImageFile(fileName, data.getAC(), data.getVC(), data.getKY())) {
					
					StringBuilder  bodySB = new StringBuilder();
					bodySB.append("ASK=setUserPhoto&AC=").append(ACUtility.urlEncode(data.getAC()));
		
					bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
					bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
					// The same fileName passed to the upload is sent here as FILENAME.
					bodySB.append("&FILENAME=").append(ACUtility.urlEncode(fileName));	
					
					jsonString= ACUtility.doHttpPost(ACUtility.getAccountServiceUrlString(), bodySB.toString());
					
					UtilDebug.Log("AccountService", "updateUserPhotograph url=>" + ACUtility.getAccountServiceUrlString());
					UtilDebug.Log("AccountService", "updateUserPhotograph=>" + jsonString);
			}
				
		
			
		} catch (Exception e) {
		    e.printStackTrace();			
		}
		
		return ACUtility.readJsonNode(jsonString);
	}
	
	/**
	 * Query the devicecleancheck, determine whether to clear cache
	 */
	public static JsonNode devicecleancheck() {
		
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

		try {

			
			StringBuilder  bodySB = new StringBuilder();
			bodySB.append("ASK=devicecleancheck");

			// The device ID is read from the user info singleton, and DTY is always the fixed
			// value C.
			bodySB.append("&DID=").append(ACUtility.urlEncode(WELVEBEXApplication.getUserInfoSingletonInstance().getDeviceID()));
			bodySB.append("&DTY=").append(ACUtility.urlEncode("C"));
				
			
			// Logs the body in query-string form only for reading; the request itself is still a
			// POST body.
			UtilDebug.Log("AccountService", "devicecleancheck url=>" + ACUtility.getAccountServiceUrlString() + "?" + bodySB.toString());
			jsonString= ACUtility.doHttpPost(ACUtility.getAccountServiceUrlString(), bodySB.toString());
			UtilDebug.Log("AccountService", "jsonString=>" + jsonString);

		} catch (Exception e) {
		    e.printStackTrace();			
		}
		
		return ACUtility.readJsonNode(jsonString);
	}
	
	
	/**
	 * devicecleandone, clear cache
	 */
	public static JsonNode devicecleandone() {
		
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

		try {

			
			StringBuilder  bodySB = new StringBuilder();
			// Same body as devicecleancheck, with only the ASK action changed.
			bodySB.append("ASK=devicecleandone");

			bodySB.append("&DID=").append(ACUtility.urlEncode(WELVEBEXApplication.getUserInfoSingletonInstance().getDeviceID()));
			bodySB.append("&DTY=").append(ACUtility.urlEncode("C"));
				
			
			UtilDebug.Log("AccountService", "devicecleandone url=>" + ACUtility.getAccountServiceUrlString() + "?" + bodySB.toString());
			jsonString= ACUtility.doHttpPost(ACUtility.getAccountServiceUrlString(), bodySB.toString());
			UtilDebug.Log("AccountService", "devicecleandone=>" + jsonString);

		} catch (Exception e) {
		    e.printStackTrace();			
		}
		
		return ACUtility.readJsonNode(jsonString);
	}
}
