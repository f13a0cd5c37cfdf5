/*
 * Builds form-encoded request bodies for an account service, posts them and returns the parsed
 * JSON reply. Each method starts from a fallback JSON string marking failure and timeout. It
 * replaces that string with the server's reply when the post returns, then parses whichever string
 * it holds, so a failed call still yields a node rather than throwing. Calls that need credentials
 * read KY and VC (and, for getUserProfile, AC) from ACUtility.getSecurityCode() just before
 * building the body.
 */
package tw.gov.jaldavel.TWeBooking.ecp.igs.api;

import com.fasterxml.jackson.databind.JsonNode;

import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.ECPUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;
import tw.gov.jaldavel.TWeBooking.train.data.SecurityData;

public class ECPAccountService {
	public static JsonNode registerAccount(){
    	// Fallback reply: if anything in the try block throws, this string is what gets parsed, so
    	// callers see IsSuccess false and IsTimeOut true.
    	String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
    	
    	try {
			StringBuilder bodySB = new StringBuilder();
			// The UID is a UUID string from ACUtility, URL-encoded like every other value in these
			// bodies.
			bodySB.append("ASK=register&UID=").append(ACUtility.urlEncode(ACUtility.getUUIDString()));
			
			UtilDebug.Log("ECPAccountService","registerAccount url: "+ACUtility.getAccountServiceUrlString()+"?"+bodySB.toString());
			
			jsonString = ACUtility.doHttpPost(ECPUtility.getAccountServiceUrlString(), bodySB.toString(), 1 ,30*1000, 30*1000);
			UtilDebug.Log("ECPAccountService","registerAccount jsonString: "+jsonString);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Parses either the server reply or the untouched fallback string.
		return ACUtility.readJsonNode(jsonString);
    }
	
	/**
	 * Sends ASK=setDeviceToken with the given auth code as AC, the stored KY and VC, the device
	 * token as DTN and Type as TYPE.
	 */
	public static JsonNode updateDeviceToken(String authCode,int userNo,String deviceToken,String Type){
    	String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
    	
    	try {
    		
    		// Security data is fetched before the body is built, so an exception here also leaves
    		// the fallback reply in place.
    		SecurityData data = ACUtility.getSecurityCode();
    		
			StringBuilder bodySB = new StringBuilder();
			bodySB.append("ASK=setDeviceToken&AC=").append(ACUtility.urlEncode(authCode));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&DTN=").append(ACUtility.urlEncode(deviceToken));
			bodySB.append("&TYPE=").append(ACUtility.urlEncode(Type));
			
			
			jsonString = ACUtility.doHttpPost(ACUtility.getAccountServiceUrlString(), bodySB.toString());
		
			UtilDebug.Log("MainProcessSingleton","updateDeviceToken url: "+ACUtility.getAccountServiceUrlString());
			UtilDebug.Log("MainProcessSingleton","updateDeviceToken jsonString: "+jsonString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ACUtility.readJsonNode(jsonString);
    }
	
	/**
	 * This overload sends ASK=login with the account, not ASK=register.
	 */
	public static JsonNode registerAccount(String account){
    	String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
    	
    	try {
			StringBuilder bodySB = new StringBuilder();
			bodySB.append("ASK=login&ACCOUNT=").append(ACUtility.urlEncode(account));
			jsonString = ACUtility.doHttpPost(ECPUtility.getAccountServiceUrlString(), bodySB.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return ACUtility.readJsonNode(jsonString);
    }
    
    /**
     * Sends ASK=verify with the account and the sc argument as SC, each URL-encoded.
     */
    public static JsonNode verifyAccount(String account,String sc){
    	String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
    	
    	try {
			StringBuilder bodySB = new StringBuilder();
			bodySB.append("ASK=verify&ACCOUNT=").append(ACUtility.urlEncode(account));
			bodySB.append("&SC=").append( ACUtility.urlEncode(sc));
			
			jsonString = ACUtility.doHttpPost(ECPUtility.getAccountServiceUrlString(), bodySB.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return ACUtility.readJsonNode(jsonString);
    }
    
    
    
    /**
     * Takes no arguments: AC, KY and VC all come from the stored security data, so the request is
     * only as complete as what getSecurityCode() returns.
     */
    public static JsonNode getUserProfile(){
    	String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
    	
    	try {
    		SecurityData data = ACUtility.getSecurityCode();
			
			StringBuilder bodySB = new StringBuilder();
			bodySB.append("ASK=getUserProfile");
			bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			jsonString = ACUtility.doHttpPost(ECPUtility.getAccountServiceUrlString(), bodySB.toString());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return ACUtility.readJsonNode(jsonString);
    }
}
