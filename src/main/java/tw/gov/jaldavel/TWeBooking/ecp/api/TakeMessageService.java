/*
 * Makes two calls to the message servers. Both build their codes from the cached user info rather
 * than from ACUtility.getSecurityCode: the user's auth code, a random key made per call, and a VC
 * derived from the user number and that key. getMessageWithACK also sends the batch IDs cached by
 * GetMyNewMessageService as one JSON array string. IsOpenBackupServer posts through
 * doHttpPostWithCheckBackup. Both return a parsed reply, or the canned failure JSON when an
 * exception occurs before the post returns.
 */
package tw.gov.jaldavel.TWeBooking.ecp.api;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;

import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.cache.UserInfoSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;

public class TakeMessageService {

    public static JsonNode getMessageWithACK() {
        String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
        try {
            // If the user info or its fields are missing and this throws, the canned failure reply
            // is returned.
            UserInfoSingleton userInfo = WELVEBEXApplication.getUserInfoSingletonInstance();

            ArrayNode batchIdArrayNode = GetMyNewMessageService.loadBatchIdCache();
            String batchIdArrayString = "";
            // With an empty cache, BIDLIST is sent with an empty value (BIDLIST=) rather than as
            // the text of an empty array.
            if (batchIdArrayNode.size() > 0) {
                // has batch id(s)
                batchIdArrayString = ACUtility.serializeJsonNode(batchIdArrayNode);
            }

            // The VC must be built from the same key that is sent as KY, so these two values stay
            // paired within a single call.
            String key = ACUtility.getRandomKey();
            String vc = ACUtility.getEncodeVC(userInfo.getUserNo(), key);
            StringBuilder bodySB = new StringBuilder();
            bodySB.append("ASK=getMessageWithACK");
            bodySB.append("&AC=").append(ACUtility.urlEncode(userInfo.getAuthCode()));
            bodySB.append("&KY=").append(ACUtility.urlEncode(key));
            bodySB.append("&VC=").append(ACUtility.urlEncode(vc));
            bodySB.append("&BIDLIST=").append(ACUtility.urlEncode(batchIdArrayString));

            // the body carries credentials, so only the url is logged
            UtilDebug.Log("TakeMessageService", "getMessageWithACK url: " + ACUtility.getTakeMessageUrlString());
            jsonString = ACUtility.doHttpPost(ACUtility.getTakeMessageUrlString(), bodySB.toString());
            UtilDebug.Log("TakeMessageService", "getMessageWithACK: " + jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ACUtility.readJsonNode(jsonString);
    }


    /**
     * Sends only AC, KY and VC, with no ASK field, so the URL alone names the request.
     */
    public static JsonNode IsOpenBackupServer() {
        String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
        try {
            UserInfoSingleton userInfo = WELVEBEXApplication.getUserInfoSingletonInstance();

            String key = ACUtility.getRandomKey();
            String vc = ACUtility.getEncodeVC(userInfo.getUserNo(), key);
            StringBuilder bodySB = new StringBuilder();
            bodySB.append("AC=").append(ACUtility.urlEncode(userInfo.getAuthCode()));
            bodySB.append("&KY=").append(ACUtility.urlEncode(key));
            bodySB.append("&VC=").append(ACUtility.urlEncode(vc));

            // the body carries credentials, so only the url is logged
            UtilDebug.Log("TakeMessageService", "IsOpenBackupServer url: " + ACUtility.getOpenBackupServiceUrlString());
            // Unlike the other posts in this file, this one uses doHttpPostWithCheckBackup with
            // the same URL and body arguments.
            jsonString = ACUtility.doHttpPostWithCheckBackup(ACUtility.getOpenBackupServiceUrlString(), bodySB.toString());
            UtilDebug.Log("TakeMessageService", "IsOpenBackupServer: " + jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ACUtility.readJsonNode(jsonString);
    }
}
