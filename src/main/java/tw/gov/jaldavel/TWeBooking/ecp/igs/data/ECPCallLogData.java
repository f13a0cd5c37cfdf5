/*
 * Holds one call record and converts it to and from JSON: caller and callee IDs, a result status
 * and a talk time in seconds. Reading comes either from a Jackson JsonNode, field by field with
 * type checks, or from a JSON string parsed with org.json. Writing goes out either through
 * org.json or through a Jackson ObjectNode handed to ACUtility. All four conversions use the same
 * keys, CallerID, CalleeID, ResultStatus and TalkTotalSeconds, so a string from toJsonString
 * parses back with parseDataFromJsonString.
 */
package tw.gov.jaldavel.TWeBooking.ecp.igs.data;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.json.JSONException;
import org.json.JSONObject;

import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

public class ECPCallLogData {
    private String callerID;
    private String calleeID;
    private int resultStatus;
    private int talkTotalSeconds;


    /**
     * Empty strings and zeros are what each parser leaves in place for a key that is absent, of
     * the wrong type or unreadable.
     */
    public ECPCallLogData() {
        callerID = "";
        calleeID = "";
        resultStatus = 0;
        talkTotalSeconds = 0;
    }

    public String getCallerID() {
        return callerID;
    }

    public void setCallerID(String callerID) {
        this.callerID = callerID;
    }

    public String getCalleeID() {
        return calleeID;
    }

    public void setCalleeID(String calleeID) {
        this.calleeID = calleeID;
    }

    public int getResultStatus() {
        return resultStatus;
    }

    public void setResultStatus(int resultStatus) {
        this.resultStatus = resultStatus;
    }

    public int getTalkTotalSeconds() {
        return talkTotalSeconds;
    }

    public void setTalkTotalSeconds(int talkTotalSeconds) {
        this.talkTotalSeconds = talkTotalSeconds;
    }

    public static ECPCallLogData parseDataFromJsonNode(JsonNode dataNode) {
        ECPCallLogData data = new ECPCallLogData();
        try {
            // Each key is copied only if it is present and has the expected JSON type; otherwise
            // the default stays. For example, "ResultStatus": "2" is a text node, fails isInt and
            // leaves the status at 0, and a number too large for an int fails isInt as well.
            if (dataNode.has("CallerID") && dataNode.get("CallerID").isTextual()) {
                data.setCallerID(dataNode.get("CallerID").asText());
            }
            if (dataNode.has("CalleeID") && dataNode.get("CalleeID").isTextual()) {
                data.setCalleeID(dataNode.get("CalleeID").asText());
            }
            if (dataNode.has("ResultStatus") && dataNode.get("ResultStatus").isInt()) {
                data.setResultStatus(dataNode.get("ResultStatus").asInt(-1));
            }
            if (dataNode.has("TalkTotalSeconds") && dataNode.get("TalkTotalSeconds").isInt()) {
                data.setTalkTotalSeconds(dataNode.get("TalkTotalSeconds").asInt(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public static String toJsonString(ECPCallLogData callLogData) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("CallerID", callLogData.getCallerID());
            jsonObject.put("CalleeID", callLogData.getCalleeID());
            jsonObject.put("ResultStatus", callLogData.getResultStatus());
            jsonObject.put("TalkTotalSeconds", callLogData.getTalkTotalSeconds());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    public static String toJacksonString(ECPCallLogData callLogData) {
        // Builds the same four keys as toJsonString, but with Jackson; the returned string is
        // whatever ACUtility.serializeJsonNode produces for this node.
        ObjectNode recipientNode = ACUtility.getJsonMapper().createObjectNode();
        recipientNode.put("CallerID", callLogData.getCallerID());
        recipientNode.put("CalleeID", callLogData.getCalleeID());
        recipientNode.put("ResultStatus", callLogData.getResultStatus());
        recipientNode.put("TalkTotalSeconds", callLogData.getTalkTotalSeconds());

        String recipientsJsonString = ACUtility.serializeJsonNode(recipientNode);

        return recipientsJsonString;
    }

    public static ECPCallLogData parseDataFromJsonString(String jsonString)  {
        ECPCallLogData data =new ECPCallLogData();

        try {
            // Malformed text throws here, and every field keeps its default. getString and getInt
            // throw on a missing key, so fields are filled in order until the first failure. With
            // ResultStatus absent, CallerID and CalleeID are set, while ResultStatus and
            // TalkTotalSeconds stay 0.
            JSONObject jsonObject = new JSONObject(jsonString);
            data.setCallerID(jsonObject.getString("CallerID"));
            data.setCalleeID(jsonObject.getString("CalleeID"));
            data.setResultStatus(jsonObject.getInt("ResultStatus"));
            data.setTalkTotalSeconds(jsonObject.getInt("TalkTotalSeconds"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }
}
