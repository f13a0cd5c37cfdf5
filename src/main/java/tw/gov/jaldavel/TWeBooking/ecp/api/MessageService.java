/*
 * Builds form-encoded POST bodies for a remote messaging wrapper API and turns each reply into a
 * Jackson JsonNode or a boolean. Every method fetches a SecurityData from ACUtility and sends its
 * AC, KY and VC values as the AC, KEY and VC fields, followed by the operation's own fields; the
 * ASK value names the operation. Sending goes through sendMessage, which picks one of five private
 * builders by channel type, with a separate notify call beside it. History lookups come in
 * check/get pairs for each audience, and deletes and channel recommendation complete the set. The
 * class holds no fields, and exceptions raised while building or posting are caught and turned
 * into a fixed failure JSON or false.
 */
package tw.gov.jaldavel.TWeBooking.ecp.api;

import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;

import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.cache.UserInfoSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.data.ContactData;
import tw.gov.jaldavel.TWeBooking.ecp.data.MsgLogRecipientData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.ECPUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;
import tw.gov.jaldavel.TWeBooking.train.data.SecurityData;

/**
 * Stateless collection of static calls; each one builds its own body, posts it, and reads the
 * reply, so calls do not depend on one another and may be made in any order.
 */
public class MessageService {

    /**
     * Chooses the request shape from the message's channel type and returns the parsed server
     * reply. Example: a message with channel type 1 goes to sendMessageForGroupChat, which posts
     * ASK=sendMessage&ChannelType=1 with the chat ID and recipient list.
     */
    public static JsonNode sendMessage(MsgLogRecipientData msgData) {
        JsonNode node;

        // 依訊息的類型不同，呼叫不同的 API
        switch (msgData.getChannelType()) {
            // Channel type -1 is not a send at all: it becomes a replyMessage request tied to a
            // parent batch.
            case -1:
                node = sendMessageForReplyMessage(msgData);
                break;
            case 0:
                node = sendMessageForNormalChat(msgData);
                break;
            case 1:
                node = sendMessageForGroupChat(msgData);
                break;
            case 2:
                node = sendMessageForPrivateChannel(msgData);
                break;
            case 3:
                node = sendMessageForPublicChannel(msgData);
                break;
            // An unknown channel type posts nothing and yields NullNode rather than the failure
            // JSON. On a NullNode, has("IsSuccess") is false, so callers that look for IsSuccess
            // must treat its absence as a failure.
            default:
                node = NullNode.getInstance();
                break;
        }

        return node;
    }

    /**
     * One-to-one send: the single recipient is the message's own mobile, and ChannelType=0 is
     * posted with AD, ChannelID and ChatID left empty.
     */
    private static JsonNode sendMessageForNormalChat(MsgLogRecipientData msgData) {
        // This is the fallback reply. If anything throws before doHttpPost returns, this text is
        // what gets parsed, so the caller sees IsSuccess false and IsTimeOut true instead of an
        // exception.
        String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

        try {
            WELVEBEXApplication.getUserInfoSingletonInstance();

            // 把手機號碼加入 Recipient
            ArrayNode recipientArrayNode = ACUtility.getJsonMapper().createArrayNode();
            {
                // addObject appends a new empty object to the array and returns it, so the puts
                // below fill that element in place.
                ObjectNode recipientNode = recipientArrayNode.addObject();
                recipientNode.put("Mobile", msgData.getMobile());
                recipientNode.put("Email", "");
            }
            // For a mobile "A" this yields [{"Mobile":"A","Email":""}], the recipient format the
            // wrapper API takes in every send that carries Recipients.
            String recipientsJsonString = ACUtility.serializeJsonNode(recipientArrayNode);

            if (recipientsJsonString.length() > 0) {
                // 取得 AC 和 KEY
                SecurityData data = ACUtility.getSecurityCode();

                // 呼叫 Wrapper SDK API
                StringBuilder bodySB = new StringBuilder();
                // The empty keys are still sent, so the server receives the full field set for a
                // sendMessage with channel type 0.
                bodySB.append("ASK=sendMessage&ChannelType=0&AD=&ChannelID=&ChatID=&AC=").append(ACUtility.urlEncode(data.getAC()));
                bodySB.append("&KEY=").append(ACUtility.urlEncode(data.getKY()));
                bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
                bodySB.append("&BatchID=").append(ACUtility.urlEncode(msgData.getBatchID()));
                bodySB.append("&Content=").append(ACUtility.urlEncode(msgData.getContent()));
                bodySB.append("&Content2=").append(ACUtility.urlEncode(msgData.getContent2()));
                // Type is appended without urlEncode, unlike every other value here, so it has to
                // stay a value with no characters that need escaping.
                bodySB.append("&Type=").append(msgData.getMsgType());
                // The recipient JSON holds quotes, braces and colons, which must be
                // percent-encoded to survive inside a form-encoded body.
                bodySB.append("&Recipients=").append(ACUtility.urlEncode(recipientsJsonString));
                bodySB.append("&LOC=").append(ACUtility.urlEncode(msgData.getLocation()));
                String log = ECPUtility.getMessageServiceV5UrlString();
                UtilDebug.Log("MessageService", "sendMessageForNormalChat: " + log);
                // The server's text replaces the fallback only once the post returns; it is parsed
                // on the way out.
                jsonString = ACUtility.doHttpPost(ACUtility.getMessageServiceV5UrlString(), bodySB.toString());
                UtilDebug.Log("MessageService", "sendMessageForNormalChat: " + jsonString);
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed; jsonString then still holds the fallback.
            e.printStackTrace();
        }

        // The server reply and the fallback go through the same reader, so callers always inspect
        // one JSON shape for both success and failure.
        return ACUtility.readJsonNode(jsonString);
    }

    /**
     * Group send: the recipients are every member listed in the chat's recipient string except the
     * current user. ChatID identifies the group, and ChannelType=1 is posted.
     */
    private static JsonNode sendMessageForGroupChat(MsgLogRecipientData msgData) {
        String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

        try {
            UserInfoSingleton userInfo = WELVEBEXApplication.getUserInfoSingletonInstance();

            // 把接收資料轉換成 JSON 格式
            ArrayNode recipientArrayNode = ACUtility.getJsonMapper().createArrayNode();
            // The recipient string is split on ";". For "A;B;C", where the user's own mobile is B,
            // the array becomes [{"Mobile":"A","Email":""},{"Mobile":"C","Email":""}]. Java's
            // split drops trailing empty pieces, so "A;B;" gives two entries. An empty string,
            // however, gives one empty piece, and "A;;B" keeps an empty middle piece; these become
            // entries with Mobile "" unless the self mobile is also "". A null recipient string
            // throws here and ends in the fallback reply.
            String[] mobiles = msgData.getChatRecipients().split(";");
            for (String mobile : mobiles) {
                // The self-exclusion uses exact string equality, so a differently formatted copy
                // of the user's own number would still be sent as a recipient. If every entry
                // matches, the array stays empty and serializes to "[]".
                if (!mobile.equals(userInfo.getSelfMobile())) {
                    ObjectNode recipientNode = recipientArrayNode.addObject();
                    recipientNode.put("Mobile", mobile);
                    recipientNode.put("Email", "");
                }
            }
            String recipientsJsonString = ACUtility.serializeJsonNode(recipientArrayNode);

            if (recipientsJsonString.length() > 0) {
                // 取得 AC 和 KEY
                SecurityData data = ACUtility.getSecurityCode();

                // 呼叫 Wrapper SDK API
                StringBuilder bodySB = new StringBuilder();
                // ChatID is added below from the message, so it is left out of this fixed prefix,
                // unlike in the one-to-one send.
                bodySB.append("ASK=sendMessage&ChannelType=1&AD=&ChannelID=&AC=").append(ACUtility.urlEncode(data.getAC()));
                bodySB.append("&KEY=").append(ACUtility.urlEncode(data.getKY()));
                bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
                bodySB.append("&ChatID=").append(ACUtility.urlEncode(msgData.getChatID()));
                bodySB.append("&BatchID=").append(ACUtility.urlEncode(msgData.getBatchID()));
                bodySB.append("&Content=").append(ACUtility.urlEncode(msgData.getContent()));
                bodySB.append("&Content2=").append(ACUtility.urlEncode(msgData.getContent2()));
                bodySB.append("&Type=").append(msgData.getMsgType());
                bodySB.append("&Recipients=").append(ACUtility.urlEncode(recipientsJsonString));
                bodySB.append("&LOC=").append(ACUtility.urlEncode(msgData.getLocation()));
                jsonString = ACUtility.doHttpPost(ACUtility.getMessageServiceV5UrlString(), bodySB.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ACUtility.readJsonNode(jsonString);
    }

    /**
     * Private-channel send: no recipient list is built. The target is named only by ChannelID,
     * with AD, ChatID and Recipients sent empty.
     */
    private static JsonNode sendMessageForPrivateChannel(MsgLogRecipientData msgData) {
        String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

        try {
            // 取得 AC 和 KEY
            SecurityData data = ACUtility.getSecurityCode();

            // 呼叫 Wrapper SDK API
            StringBuilder bodySB = new StringBuilder();
            bodySB.append("ASK=sendMessage&ChannelType=2&AD=&ChatID=&Recipients=&AC=").append(ACUtility.urlEncode(data.getAC()));
            bodySB.append("&KEY=").append(ACUtility.urlEncode(data.getKY()));
            bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
            // For this channel type, the message's channel ID is the only field telling the server
            // where the message goes.
            bodySB.append("&ChannelID=").append(ACUtility.urlEncode(msgData.getChannelID()));
            bodySB.append("&BatchID=").append(ACUtility.urlEncode(msgData.getBatchID()));
            bodySB.append("&Content=").append(ACUtility.urlEncode(msgData.getContent()));
            bodySB.append("&Content2=").append(ACUtility.urlEncode(msgData.getContent2()));
            bodySB.append("&Type=").append(msgData.getMsgType());
            bodySB.append("&LOC=").append(ACUtility.urlEncode(msgData.getLocation()));
            String log = ECPUtility.getMessageServiceV5UrlString();
            UtilDebug.Log("MessageService", "sendMessageForPrivateChannel: " + log);
            jsonString = ACUtility.doHttpPost(ACUtility.getMessageServiceV5UrlString(), bodySB.toString());
            UtilDebug.Log("MessageService", "sendMessageForPrivateChannel: " + jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ACUtility.readJsonNode(jsonString);
    }

    /**
     * Public-channel send. Here the chat-recipients field is read as a JSON object holding a
     * Mobile key, not as the ";"-separated list used for groups, and the message's own mobile
     * travels as AD.
     */
    private static JsonNode sendMessageForPublicChannel(MsgLogRecipientData msgData) {
        String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
        try {
            // Stays empty unless a non-empty target mobile is found, in which case the body
            // carries an empty Recipients value.
            String recipientsJsonString = "";

            WELVEBEXApplication.getUserInfoSingletonInstance();

            // 把顧客手機號碼轉換成 JSON 格式
            if (msgData.getChatRecipients().length() > 0) {
                // Example: {"Mobile":"A"} produces Recipients=[{"Mobile":"A","Email":""}], while
                // {"Mobile":""} or an object without Mobile leaves Recipients empty but still
                // sends the message.
                JsonNode targetNode = ACUtility.readJsonNode(msgData.getChatRecipients());
                if (targetNode.has("Mobile")) {
                    // asText gives the textual form of non-string values too, so a numeric Mobile
                    // such as 5 becomes "5".
                    String targetMobile = targetNode.get("Mobile").asText();
                    if (targetMobile.length() > 0) {
                        ArrayNode recipientArrayNode = ACUtility.getJsonMapper().createArrayNode();
                        ObjectNode recipientNode = recipientArrayNode.addObject();
                        recipientNode.put("Mobile", targetMobile);
                        recipientNode.put("Email", "");
                        recipientsJsonString = ACUtility.serializeJsonNode(recipientArrayNode);
                    }
                }
            }

            // 取得 AC 和 KEY
            SecurityData data = ACUtility.getSecurityCode();

            // 呼叫 Wrapper SDK API
            StringBuilder bodySB = new StringBuilder();
            // AD is appended below from the message's mobile, so only ChatID and ChannelID are
            // blank in this prefix.
            bodySB.append("ASK=sendMessage&ChannelType=3&ChatID=&ChannelID=&AC=").append(ACUtility.urlEncode(data.getAC()));
            bodySB.append("&KEY=").append(ACUtility.urlEncode(data.getKY()));
            bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
            // In this channel type, AD carries the value returned by getMobile, while in the other
            // send types AD is left empty.
            bodySB.append("&AD=").append(ACUtility.urlEncode(msgData.getMobile()));
            bodySB.append("&BatchID=").append(ACUtility.urlEncode(msgData.getBatchID()));
            bodySB.append("&Content=").append(ACUtility.urlEncode(msgData.getContent()));
            bodySB.append("&Content2=").append(ACUtility.urlEncode(msgData.getContent2()));
            bodySB.append("&Type=").append(msgData.getMsgType());
            bodySB.append("&Recipients=").append(ACUtility.urlEncode(recipientsJsonString));
            bodySB.append("&LOC=").append(ACUtility.urlEncode(msgData.getLocation()));
            // This builder logs through android.util.Log.d directly, while the other send builders
            // use UtilDebug.Log.
            Log.d("MessageService", "sendMessageForPublicChannel url: " + ACUtility.getMessageServiceV5UrlString());
            jsonString = ACUtility.doHttpPost(ACUtility.getMessageServiceV5UrlString(), bodySB.toString());
            Log.d("MessageService", "sendMessageForPublicChannel jsonString = " + jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ACUtility.readJsonNode(jsonString);
    }

    /**
     * Reply request: it posts ASK=replyMessage with Permission=0 and ChannelType=-1 to the same V5
     * URL as the sends, attaching the new batch to a parent batch.
     */
    private static JsonNode sendMessageForReplyMessage(MsgLogRecipientData msgData) {
        String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

        try {
            // 取得 AC 和 KEY
            SecurityData data = ACUtility.getSecurityCode();

            // 呼叫 Wrapper SDK API
            StringBuilder bodySB = new StringBuilder();
            bodySB.append("ASK=replyMessage&Permission=0&ChannelType=-1&AD=&ChannelID=&AC=").append(ACUtility.urlEncode(data.getAC()));
            bodySB.append("&KEY=").append(ACUtility.urlEncode(data.getKY()));
            bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
            // The parent batch ID is taken from the message's channel-ID field, so callers
            // replying to a message must store the parent's batch ID there.
            bodySB.append("&ParentBatchID=").append(ACUtility.urlEncode(msgData.getChannelID()));
            bodySB.append("&BatchID=").append(ACUtility.urlEncode(msgData.getBatchID()));
            bodySB.append("&Content=").append(ACUtility.urlEncode(msgData.getContent()));
            bodySB.append("&Content2=").append(ACUtility.urlEncode(msgData.getContent2()));
            bodySB.append("&Type=").append(msgData.getMsgType());
            bodySB.append("&LOC=").append(ACUtility.urlEncode(msgData.getLocation()));
            String log = ECPUtility.getMessageServiceV5UrlString();
            UtilDebug.Log("MessageService", "replyMessage: " + log);
            jsonString = ACUtility.doHttpPost(ACUtility.getMessageServiceV5UrlString(), bodySB.toString());
            UtilDebug.Log("MessageService", "replyMessage: " + jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ACUtility.readJsonNode(jsonString);
    }

    /**
     * Notification request: it posts ASK=notifyMessage with only the content fields and type to
     * the Facebook service URL, with no recipients, batch ID or location. Failures yield the same
     * fallback JSON as the sends.
     */
    public static JsonNode sendMessageToFacebook(MsgLogRecipientData msgData) {
        String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

        try {
            // 取得 AC 和 KEY
            SecurityData data = ACUtility.getSecurityCode();

            // 設定呼叫 Wrapper SDK API 的 Body
            StringBuilder bodySB = new StringBuilder();
            bodySB.append("ASK=notifyMessage&AC=").append(ACUtility.urlEncode(data.getAC()));
            bodySB.append("&KEY=").append(ACUtility.urlEncode(data.getKY()));
            bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
            bodySB.append("&Content=").append(ACUtility.urlEncode(msgData.getContent()));
            bodySB.append("&Content2=").append(ACUtility.urlEncode(msgData.getContent2()));
            // As in the sends, Type goes in unencoded.
            bodySB.append("&Type=").append(msgData.getMsgType());

            // 呼叫 Wrapper SDK API
            jsonString = ACUtility.doHttpPost(ACUtility.getFacebookServiceUrlString(), bodySB.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ACUtility.readJsonNode(jsonString);
    }

    /**
     * Asks the historical-log service whether logs exist for the given channel owner AD, batch ID
     * and creation time. It returns the reply's IsSuccess value and returns false on any
     * exception, a missing field, or a reply that cannot be read as true.
     */
    public static boolean checkHasOrderMsgForMyChannel(String adNo, String batchID, String createTime) {
        boolean isHasOrderMsg = false;

        try {
            // 取得 AC 和 KEY
            SecurityData data = ACUtility.getSecurityCode();

            // 呼叫 Wrapper SDK API
            StringBuilder bodySB = new StringBuilder();
            bodySB.append("ASK=isHaveHistoricalLogsByChannelOwner&AC=").append(ACUtility.urlEncode(data.getAC()));
            bodySB.append("&KEY=").append(ACUtility.urlEncode(data.getKY()));
            bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
            bodySB.append("&AD=").append(ACUtility.urlEncode(adNo));
            bodySB.append("&BID=").append(ACUtility.urlEncode(batchID));
            // The creation time is reformatted to the 14-digit pattern yyyyMMddHHmmss (year,
            // month, day, 24-hour hour, minute, second) before encoding, so the server always gets
            // this one layout whatever form createTime arrives in.
            bodySB.append("&CT=").append(ACUtility.urlEncode(ACUtility.getFormatedDateString(createTime, "yyyyMMddHHmmss")));
            String jsonString = ACUtility.doHttpPost(ACUtility.getHistoricallogServiceUrlString(), bodySB.toString());

            JsonNode resultNode = ACUtility.readJsonNode(jsonString);
            // The has check guards against a reply that lacks IsSuccess, such as a NullNode.
            // asBoolean(false) keeps false unless the value converts to true under Jackson's
            // rules, for example the text "true" or a nonzero number.
            if (resultNode.has("IsSuccess")) {
                isHasOrderMsg = resultNode.get("IsSuccess").asBoolean(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isHasOrderMsg;
    }

    /**
     * Fetches the logs themselves for the same owner AD, batch ID and time that the check above
     * uses, returning the whole parsed reply, or the fallback JSON if the call throws.
     */
    public static JsonNode getOrderMsgForMyChannel(String adNo, String batchID, String createTime) {
        String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

        try {
            // 取得 AC 和 KEY
            SecurityData data = ACUtility.getSecurityCode();

            // 呼叫 Wrapper SDK API
            StringBuilder bodySB = new StringBuilder();
            bodySB.append("ASK=getHistoricalLogsByChannelOwner&AC=").append(ACUtility.urlEncode(data.getAC()));
            bodySB.append("&KEY=").append(ACUtility.urlEncode(data.getKY()));
            bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
            bodySB.append("&AD=").append(ACUtility.urlEncode(adNo));
            bodySB.append("&BID=").append(ACUtility.urlEncode(batchID));
            bodySB.append("&CT=").append(ACUtility.urlEncode(ACUtility.getFormatedDateString(createTime, "yyyyMMddHHmmss")));
            jsonString = ACUtility.doHttpPost(ACUtility.getHistoricallogServiceUrlString(), bodySB.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ACUtility.readJsonNode(jsonString);
    }

    /**
     * Subscriber-side twin of the owner check. It sends the same AD, BID and CT fields under
     * ASK=isHaveHistoricalLogsBySubscriber and reduces the reply to IsSuccess, defaulting to
     * false.
     */
    public static boolean checkHasOrderMsgForChannel(String adNo, String batchID, String createTime) {
        boolean isHasOrderMsg = false;

        try {
            // 取得 AC 和 KEY
            SecurityData data = ACUtility.getSecurityCode();

            // 呼叫 Wrapper SDK API
            StringBuilder bodySB = new StringBuilder();
            bodySB.append("ASK=isHaveHistoricalLogsBySubscriber&AC=").append(ACUtility.urlEncode(data.getAC()));
            bodySB.append("&KEY=").append(ACUtility.urlEncode(data.getKY()));
            bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
            bodySB.append("&AD=").append(ACUtility.urlEncode(adNo));
            bodySB.append("&BID=").append(ACUtility.urlEncode(batchID));
            bodySB.append("&CT=").append(ACUtility.urlEncode(ACUtility.getFormatedDateString(createTime, "yyyyMMddHHmmss")));
            String jsonString = ACUtility.doHttpPost(ACUtility.getHistoricallogServiceUrlString(), bodySB.toString());

            JsonNode resultNode = ACUtility.readJsonNode(jsonString);
            if (resultNode.has("IsSuccess")) {
                isHasOrderMsg = resultNode.get("IsSuccess").asBoolean(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isHasOrderMsg;
    }

    /**
     * Subscriber-side fetch of the logs, returning the full reply rather than a flag.
     */
    public static JsonNode getOrderMsgForChannel(String adNo, String batchID, String createTime) {
        String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

        try {
            // 取得 AC 和 KEY
            SecurityData data = ACUtility.getSecurityCode();

            // 呼叫 Wrapper SDK API
            StringBuilder bodySB = new StringBuilder();
            bodySB.append("ASK=getHistoricalLogsBySubscriber&AC=").append(ACUtility.urlEncode(data.getAC()));
            bodySB.append("&KEY=").append(ACUtility.urlEncode(data.getKY()));
            bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
            bodySB.append("&AD=").append(ACUtility.urlEncode(adNo));
            bodySB.append("&BID=").append(ACUtility.urlEncode(batchID));
            bodySB.append("&CT=").append(ACUtility.urlEncode(ACUtility.getFormatedDateString(createTime, "yyyyMMddHHmmss")));
            // The URL and the raw reply are logged for debugging, so the reply text, including
            // message content, goes to the debug log.
            UtilDebug.Log("MessageService", "getOrderMsgForChannel url: " + ACUtility.getHistoricallogServiceUrlString());
            jsonString = ACUtility.doHttpPost(ACUtility.getHistoricallogServiceUrlString(), bodySB.toString());
            UtilDebug.Log("MessageService", "getOrderMsgForChannel data: " + jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ACUtility.readJsonNode(jsonString);
    }

    /**
     * History check for one-to-one chats: the counterpart is identified by mobile in the ML field
     * instead of an AD, while BID and CT follow the same rules as the channel checks.
     */
    public static boolean checkHasOrderMsgForNormal(String mobile, String batchID, String createTime) {
        boolean isHasOrderMsg = false;

        try {
            // 取得 AC 和 KEY
            SecurityData data = ACUtility.getSecurityCode();

            // 呼叫 Wrapper SDK API
            StringBuilder bodySB = new StringBuilder();
            bodySB.append("ASK=isHaveMyHistoricalLogs&AC=").append(ACUtility.urlEncode(data.getAC()));
            bodySB.append("&KEY=").append(ACUtility.urlEncode(data.getKY()));
            bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
            bodySB.append("&ML=").append(ACUtility.urlEncode(mobile));
            bodySB.append("&BID=").append(ACUtility.urlEncode(batchID));
            bodySB.append("&CT=").append(ACUtility.urlEncode(ACUtility.getFormatedDateString(createTime, "yyyyMMddHHmmss")));
            String jsonString = ACUtility.doHttpPost(ACUtility.getHistoricallogServiceUrlString(), bodySB.toString());

            JsonNode resultNode = ACUtility.readJsonNode(jsonString);
            if (resultNode.has("IsSuccess")) {
                isHasOrderMsg = resultNode.get("IsSuccess").asBoolean(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isHasOrderMsg;
    }

    /**
     * Fetches one-to-one history for the mobile, batch ID and time, returning the parsed reply or
     * the fallback JSON.
     */
    public static JsonNode getOrderMsgForNormal(String mobile, String batchID, String createTime) {
        String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

        try {
            // 取得 AC 和 KEY
            SecurityData data = ACUtility.getSecurityCode();

            // 呼叫 Wrapper SDK API
            StringBuilder bodySB = new StringBuilder();
            bodySB.append("ASK=getMyHistoricalLogs&AC=").append(ACUtility.urlEncode(data.getAC()));
            bodySB.append("&KEY=").append(ACUtility.urlEncode(data.getKY()));
            bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
            bodySB.append("&ML=").append(ACUtility.urlEncode(mobile));
            bodySB.append("&BID=").append(ACUtility.urlEncode(batchID));
            bodySB.append("&CT=").append(ACUtility.urlEncode(ACUtility.getFormatedDateString(createTime, "yyyyMMddHHmmss")));
            jsonString = ACUtility.doHttpPost(ACUtility.getHistoricallogServiceUrlString(), bodySB.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ACUtility.readJsonNode(jsonString);
    }

    /**
     * Group history check: the group is identified by chat ID in the CID field. The answer is
     * again the reply's IsSuccess, or false.
     */
    public static boolean checkHasOrderMsgForGroup(String chatID, String batchID, String createTime) {
        boolean isHasOrderMsg = false;

        try {
            // 取得 AC 和 KEY
            SecurityData data = ACUtility.getSecurityCode();

            // 呼叫 Wrapper SDK API
            StringBuilder bodySB = new StringBuilder();
            bodySB.append("ASK=isHaveMyHistoricalLogsByGroup&AC=").append(ACUtility.urlEncode(data.getAC()));
            bodySB.append("&KEY=").append(ACUtility.urlEncode(data.getKY()));
            bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
            bodySB.append("&CID=").append(ACUtility.urlEncode(chatID));
            bodySB.append("&BID=").append(ACUtility.urlEncode(batchID));
            bodySB.append("&CT=").append(ACUtility.urlEncode(ACUtility.getFormatedDateString(createTime, "yyyyMMddHHmmss")));
            String jsonString = ACUtility.doHttpPost(ACUtility.getHistoricallogServiceUrlString(), bodySB.toString());

            JsonNode resultNode = ACUtility.readJsonNode(jsonString);
            if (resultNode.has("IsSuccess")) {
                isHasOrderMsg = resultNode.get("IsSuccess").asBoolean(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isHasOrderMsg;
    }

    /**
     * Fetches group history for the chat ID, batch ID and time, returning the parsed reply or the
     * fallback JSON.
     */
    public static JsonNode getOrderMsgForGroup(String chatID, String batchID, String createTime) {
        String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

        try {
            // 取得 AC 和 KEY
            SecurityData data = ACUtility.getSecurityCode();

            // 呼叫 Wrapper SDK API
            StringBuilder bodySB = new StringBuilder();
            bodySB.append("ASK=getMyHistoricalLogsByGroup&AC=").append(ACUtility.urlEncode(data.getAC()));
            bodySB.append("&KEY=").append(ACUtility.urlEncode(data.getKY()));
            bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
            bodySB.append("&CID=").append(ACUtility.urlEncode(chatID));
            bodySB.append("&BID=").append(ACUtility.urlEncode(batchID));
            bodySB.append("&CT=").append(ACUtility.urlEncode(ACUtility.getFormatedDateString(createTime, "yyyyMMddHHmmss")));
            jsonString = ACUtility.doHttpPost(ACUtility.getHistoricallogServiceUrlString(), bodySB.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ACUtility.readJsonNode(jsonString);
    }

    /**
     * Deletes a batch as the channel owner of AD. The call goes to the plain message-service URL,
     * not the V5 URL used by sends or the historical-log URL, and true means the reply carried
     * IsSuccess that reads as true.
     */
    public static boolean deleteMessageForMyChannelSendMessage(String adNo, String batchID) {
        boolean isSuccess = false;

        try {
            // 取得 AC 和 KEY
            SecurityData data = ACUtility.getSecurityCode();

            // 呼叫 Wrapper SDK API
            StringBuilder bodySB = new StringBuilder();
            bodySB.append("ASK=deleteMessageByChannelOwner&AC=").append(ACUtility.urlEncode(data.getAC()));
            bodySB.append("&KEY=").append(ACUtility.urlEncode(data.getKY()));
            bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
            bodySB.append("&AD=").append(ACUtility.urlEncode(adNo));
            bodySB.append("&BID=").append(ACUtility.urlEncode(batchID));
            String jsonString = ACUtility.doHttpPost(ACUtility.getMessageServiceUrlString(), bodySB.toString());

            JsonNode resultNode = ACUtility.readJsonNode(jsonString);
            if (resultNode.has("IsSuccess")) {
                isSuccess = resultNode.get("IsSuccess").asBoolean(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSuccess;
    }

    /**
     * Subscriber-side delete of a batch in channel AD, posted to the same message-service URL; it
     * returns false on any exception or a reply without a true IsSuccess.
     */
    public static boolean deleteMessageForChannelSendMessage(String adNo, String batchID) {
        boolean isSuccess = false;

        try {
            // 取得 AC 和 KEY
            SecurityData data = ACUtility.getSecurityCode();

            // 呼叫 Wrapper SDK API
            StringBuilder bodySB = new StringBuilder();
            bodySB.append("ASK=deleteMessageBySubscriber&AC=").append(ACUtility.urlEncode(data.getAC()));
            bodySB.append("&KEY=").append(ACUtility.urlEncode(data.getKY()));
            bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
            bodySB.append("&AD=").append(ACUtility.urlEncode(adNo));
            bodySB.append("&BID=").append(ACUtility.urlEncode(batchID));
            String jsonString = ACUtility.doHttpPost(ACUtility.getMessageServiceUrlString(), bodySB.toString());

            JsonNode resultNode = ACUtility.readJsonNode(jsonString);
            if (resultNode.has("IsSuccess")) {
                isSuccess = resultNode.get("IsSuccess").asBoolean(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSuccess;
    }

    /**
     * Deletes a batch identified by its batch ID alone, with no channel or chat field, posted to
     * the message-service URL.
     */
    public static boolean deleteMessageForNormal(String batchID) {
        boolean isSuccess = false;

        try {
            // 取得 AC 和 KEY
            SecurityData data = ACUtility.getSecurityCode();

            // 呼叫 Wrapper SDK API
            StringBuilder bodySB = new StringBuilder();
            bodySB.append("ASK=deleteMessage&AC=").append(ACUtility.urlEncode(data.getAC()));
            bodySB.append("&KEY=").append(ACUtility.urlEncode(data.getKY()));
            bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
            bodySB.append("&BID=").append(ACUtility.urlEncode(batchID));
            String jsonString = ACUtility.doHttpPost(ACUtility.getMessageServiceUrlString(), bodySB.toString());

            JsonNode resultNode = ACUtility.readJsonNode(jsonString);
            if (resultNode.has("IsSuccess")) {
                isSuccess = resultNode.get("IsSuccess").asBoolean(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSuccess;
    }

    /**
     * Sends a recommendation of channel AD to a list of contacts, signed with the current user's
     * nickname, and returns the parsed reply or the fallback JSON.
     */
    public static JsonNode recommendChannel(String adNo, ArrayList<ContactData> contactList) {
        String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

        try {
            UserInfoSingleton userInfo = WELVEBEXApplication.getUserInfoSingletonInstance();

            // 把接收資料轉換成 JSON 格式
            ArrayNode recipientArrayNode = ACUtility.getJsonMapper().createArrayNode();
            // Every contact becomes one recipient with its mobile and an empty Email, with no
            // self-exclusion or duplicate removal. An empty list serializes to "[]", and a null
            // list throws here, which yields the fallback reply.
            for (ContactData contact : contactList) {
                ObjectNode recipientNode = recipientArrayNode.addObject();
                recipientNode.put("Mobile", contact.getMobile());
                recipientNode.put("Email", "");
            }
            String recipientsJsonString = ACUtility.serializeJsonNode(recipientArrayNode);

            if (recipientsJsonString.length() > 0) {
                // 取得 AC 和 KEY
                SecurityData data = ACUtility.getSecurityCode();

                // 呼叫 Wrapper SDK API
                StringBuilder bodySB = new StringBuilder();
                bodySB.append("ASK=recommendChannel&AC=").append(ACUtility.urlEncode(data.getAC()));
                bodySB.append("&KEY=").append(ACUtility.urlEncode(data.getKY()));
                bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
                bodySB.append("&AD=").append(ACUtility.urlEncode(adNo));
                // The nickname is read from the user-info instance fetched at the start of the
                // call, so it reflects that instance's state at send time.
                bodySB.append("&NickName=").append(ACUtility.urlEncode(userInfo.getNickname()));
                bodySB.append("&Recipients=").append(ACUtility.urlEncode(recipientsJsonString));
                jsonString = ACUtility.doHttpPost(ACUtility.getMessageServiceUrlString(), bodySB.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ACUtility.readJsonNode(jsonString);
    }
}
