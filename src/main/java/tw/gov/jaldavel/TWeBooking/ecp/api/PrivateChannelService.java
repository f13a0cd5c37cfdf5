/*
 * Sends private-channel requests to one service URL: each method gets a fresh set of security
 * codes, builds a URL-encoded form body that starts with an ASK action name and the AC/KEY/VC
 * codes, adds its channel fields, posts it, and parses the reply. The JsonNode methods start from
 * a canned failure JSON, so any exception before the post returns yields a parsed object with
 * IsSuccess false and IsTimeOut true rather than null. The boolean methods reduce the reply to its
 * IsSuccess flag, which defaults to false. The icon and background updates upload the image with
 * the same codes before the post that names it.
 */
package tw.gov.jaldavel.TWeBooking.ecp.api;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;

import tw.gov.jaldavel.TWeBooking.ecp.data.ContactData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.train.data.SecurityData;

public class PrivateChannelService {

    public static JsonNode getPrivateChannelInfo(String channelID) {
        // Canned failure reply; jsonString is replaced only when doHttpPost returns, so an
        // exception from getSecurityCode, urlEncode or the post leaves this text for readJsonNode
        // to parse.
        String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
        try {
            // create SecurityCode object
            SecurityData data = ACUtility.getSecurityCode();
            // content of ask
            StringBuilder bodySB = new StringBuilder();
            // Unlike RailWayService and TakeMessageService, this service names the key field KEY
            // rather than KY, and ASK selects the server action. The body takes the form
            // ASK=getPrivateChannel&AC=..&KEY=..&VC=..&ChannelID=...
            bodySB.append("ASK=getPrivateChannel");
            bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
            bodySB.append("&KEY=").append(ACUtility.urlEncode(data.getKY()));
            bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));

            // channelID
            bodySB.append("&ChannelID=").append(ACUtility.urlEncode(channelID));

            // Every method here posts to the same URL from getPrivateChannelServiceUrlString; only
            // the ASK value and the extra fields differ.
            jsonString = ACUtility.doHttpPost(ACUtility.getPrivateChannelServiceUrlString(), bodySB.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // readJsonNode runs outside the try, so a failure while parsing is not caught here.
        return ACUtility.readJsonNode(jsonString);
    }

    public static JsonNode getLatestMemberList(String channelID) {
        String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
        try {
            // create SecurityCode object
            SecurityData data = ACUtility.getSecurityCode();
            // content of ask
            StringBuilder bodySB = new StringBuilder();
            // Same fields as getPrivateChannelInfo; only the ASK value differs.
            bodySB.append("ASK=getLatestPrivateChannelMember");
            bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
            bodySB.append("&KEY=").append(ACUtility.urlEncode(data.getKY()));
            bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));

            // channelID
            bodySB.append("&ChannelID=").append(ACUtility.urlEncode(channelID));
            jsonString = ACUtility.doHttpPost(ACUtility.getPrivateChannelServiceUrlString(), bodySB.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ACUtility.readJsonNode(jsonString);
    }

    public static JsonNode getMoreMemberList(String channelID, String compareSN) {
        String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
        try {
            // create SecurityCode object
            SecurityData data = ACUtility.getSecurityCode();
            // content of ask
            StringBuilder bodySB = new StringBuilder();
            // Same request as getLatestMemberList, with a different ASK and one extra SN field
            // taken from compareSN.
            bodySB.append("ASK=getMorePrivateChannelMember");
            bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
            bodySB.append("&KEY=").append(ACUtility.urlEncode(data.getKY()));
            bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));

            // channelID
            bodySB.append("&ChannelID=").append(ACUtility.urlEncode(channelID));

            // use compareSN to get before members
            bodySB.append("&SN=").append(ACUtility.urlEncode(compareSN));

            jsonString = ACUtility.doHttpPost(ACUtility.getPrivateChannelServiceUrlString(), bodySB.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ACUtility.readJsonNode(jsonString);
    }

    public static JsonNode updatePrivateChannelName(String channelID, String channelName) {
        String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
        try {
            // create SecurityCode object
            SecurityData data = ACUtility.getSecurityCode();
            // content of ask
            StringBuilder bodySB = new StringBuilder();
            // Name is encoded like the other fields, so spaces and non-ASCII characters in the new
            // name reach the server intact.
            bodySB.append("ASK=updateName");
            bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
            bodySB.append("&KEY=").append(ACUtility.urlEncode(data.getKY()));
            bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));

            // channelID
            bodySB.append("&ChannelID=").append(ACUtility.urlEncode(channelID));

            // channel name
            bodySB.append("&Name=").append(ACUtility.urlEncode(channelName));

            jsonString = ACUtility.doHttpPost(ACUtility.getPrivateChannelServiceUrlString(), bodySB.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ACUtility.readJsonNode(jsonString);
    }

    public static JsonNode updatePrivateChannelDescription(String channelID, String channelDescription) {
        String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
        try {
            // create SecurityCode object
            SecurityData data = ACUtility.getSecurityCode();
            // content of ask
            StringBuilder bodySB = new StringBuilder();
            // The description is sent in a field named DESC.
            bodySB.append("ASK=updateDescription");
            bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
            bodySB.append("&KEY=").append(ACUtility.urlEncode(data.getKY()));
            bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));

            // channelID
            bodySB.append("&ChannelID=").append(ACUtility.urlEncode(channelID));

            // channel description
            bodySB.append("&DESC=").append(ACUtility.urlEncode(channelDescription));

            jsonString = ACUtility.doHttpPost(ACUtility.getPrivateChannelServiceUrlString(), bodySB.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ACUtility.readJsonNode(jsonString);
    }

    /**
     * Returns true only when the upload succeeds and the reply holds an IsSuccess value that reads
     * as true; every other path, exceptions included, returns false.
     */
    public static boolean updatePrivateChannelIcon(String channelID, String imageName) {
        boolean isSuccess = false;
        try {
            // create SecurityCode object
            SecurityData data = ACUtility.getSecurityCode();
            // upload image
            if(ChannelService.uploadImageFile(imageName, data.getAC(), data.getVC(), data.getKY()) == false) {
                // A failed upload ends the method without posting, so the channel is never pointed
                // at an image that was not stored.
                return false;
            }
            // content of ask
            StringBuilder bodySB = new StringBuilder();
            bodySB.append("ASK=updateIcon");
            bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
            bodySB.append("&KEY=").append(ACUtility.urlEncode(data.getKY()));
            bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));

            // channelID
            bodySB.append("&ChannelID=").append(ACUtility.urlEncode(channelID));

            // image name
            bodySB.append("&IC=").append(ACUtility.urlEncode(imageName));

            String jsonString = ACUtility.doHttpPost(ACUtility.getPrivateChannelServiceUrlString(), bodySB.toString());
            JsonNode resultNode = ACUtility.readJsonNode(jsonString);
            // A reply without IsSuccess leaves the result false, and asBoolean(false) also gives
            // false when the value is null or cannot be read as a boolean.
            if(resultNode.has("IsSuccess")) {
                isSuccess = resultNode.get("IsSuccess").asBoolean(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSuccess;
    }

    /**
     * Same flow as updatePrivateChannelIcon, but the image name is sent in the BG field under
     * ASK=updateBackground.
     */
    public static boolean updatePrivateChannelBackground(String channelID, String imageName) {
        boolean isSuccess = false;
        try {
            // create SecurityCode object
            SecurityData data = ACUtility.getSecurityCode();

            // upload image
            if(ChannelService.uploadImageFile(imageName, data.getAC(), data.getVC(), data.getKY()) == false) {
                return false;
            }

            // content of ask
            StringBuilder bodySB = new StringBuilder();
            // The upload above must finish first; with no upload, BG would name an image the
            // server may not have.
            bodySB.append("ASK=updateBackground");
            bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
            bodySB.append("&KEY=").append(ACUtility.urlEncode(data.getKY()));
            bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));

            // channelID
            bodySB.append("&ChannelID=").append(ACUtility.urlEncode(channelID));

            // image name
            bodySB.append("&BG=").append(ACUtility.urlEncode(imageName));

            String jsonString = ACUtility.doHttpPost(ACUtility.getPrivateChannelServiceUrlString(), bodySB.toString());
            JsonNode resultNode = ACUtility.readJsonNode(jsonString);
            if(resultNode.has("IsSuccess")) {
                isSuccess = resultNode.get("IsSuccess").asBoolean(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSuccess;
    }

    /**
     * Returns only the IsSuccess flag of the reply; any Description text the server sends is
     * dropped.
     */
    public static boolean leavePrivateChannel(String channelID) {
        boolean isSuccess = false;
        try {
            // create SecurityCode object
            SecurityData data = ACUtility.getSecurityCode();

            // content of ask
            StringBuilder bodySB = new StringBuilder();
            bodySB.append("ASK=leaveChannel");
            bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
            bodySB.append("&KEY=").append(ACUtility.urlEncode(data.getKY()));
            bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));

            // channelID
            bodySB.append("&ChannelID=").append(ACUtility.urlEncode(channelID));

            String jsonString = ACUtility.doHttpPost(ACUtility.getPrivateChannelServiceUrlString(), bodySB.toString());
            JsonNode resultNode = ACUtility.readJsonNode(jsonString);
            if(resultNode.has("IsSuccess")) {
                isSuccess = resultNode.get("IsSuccess").asBoolean(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSuccess;
    }

    /**
     * A null contactList throws inside the try, so the canned failure reply is returned.
     */
    public static JsonNode removeMember(String channelID, ArrayList<ContactData> contactList) {
        String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
        try {
            // contact list
            ArrayNode recipientArrayNode = ACUtility.getJsonMapper().createArrayNode();
            // Each contact becomes one object holding Mobile and Nickname, in list order. For
            // example, two contacts give a two-element JSON array.
            for(ContactData contact : contactList) {
                ObjectNode recipientNode = recipientArrayNode.addObject();
                recipientNode.put("Mobile",contact.getMobile());
                recipientNode.put("Nickname",contact.getName());
            }
            // serialize contact list to JSON String
            String recipientsJsonString = ACUtility.serializeJsonNode(recipientArrayNode);
            // When serialization gives null or an empty string, no request is sent and the canned
            // failure reply is returned.
            if(ACUtility.isNullOrEmptyString(recipientsJsonString) == false) {
                // create SecurityCode object
                SecurityData data = ACUtility.getSecurityCode();
                // content of ask
                StringBuilder bodySB = new StringBuilder();
                bodySB.append("ASK=removeMember");
                bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
                bodySB.append("&KEY=").append(ACUtility.urlEncode(data.getKY()));
                bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));

                // channelID
                bodySB.append("&ChannelID=").append(ACUtility.urlEncode(channelID));

                // rescind
                bodySB.append("&Rescind=").append(ACUtility.urlEncode(recipientsJsonString));

                jsonString = ACUtility.doHttpPost(ACUtility.getPrivateChannelServiceUrlString(), bodySB.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ACUtility.readJsonNode(jsonString);
    }

    /**
     * Builds the same Mobile/Nickname array as removeMember, but sends it in the Invitations field
     * under ASK=inviteMember.
     */
    public static JsonNode inviteMember(String channelID, ArrayList<ContactData> contactList) {
        String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
        try {
            // contact list
            ArrayNode recipientArrayNode = ACUtility.getJsonMapper().createArrayNode();
            for(ContactData contact : contactList) {
                ObjectNode recipientNode = recipientArrayNode.addObject();
                recipientNode.put("Mobile",contact.getMobile());
                recipientNode.put("Nickname",contact.getName());
            }
            // serialize contact list to JSON String
            String recipientsJsonString = ACUtility.serializeJsonNode(recipientArrayNode);
            // Same guard as in removeMember: with no serialized text, nothing is posted.
            if(ACUtility.isNullOrEmptyString(recipientsJsonString) == false) {
                // create SecurityCode object
                SecurityData data = ACUtility.getSecurityCode();
                // content of ask
                StringBuilder bodySB = new StringBuilder();
                bodySB.append("ASK=inviteMember");
                bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
                bodySB.append("&KEY=").append(ACUtility.urlEncode(data.getKY()));
                bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));

                // channelID
                bodySB.append("&ChannelID=").append(ACUtility.urlEncode(channelID));

                // invitations
                bodySB.append("&Invitations=").append(ACUtility.urlEncode(recipientsJsonString));

                jsonString = ACUtility.doHttpPost(ACUtility.getPrivateChannelServiceUrlString(), bodySB.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ACUtility.readJsonNode(jsonString);
    }

}
