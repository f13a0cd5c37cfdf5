/*
 * Posts three railway queries, each to its own service URL, with the AC/KY/VC security codes first
 * and the query fields after. There is no ASK field; the URL alone picks the operation. Each
 * method starts from the same canned failure JSON, so an exception before the post returns gives a
 * parsed failure object. getCompleteData uses a longer doHttpPost overload with three extra
 * arguments.
 */
package tw.gov.jaldavel.TWeBooking.ecp.api;

import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;

import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;
import tw.gov.jaldavel.TWeBooking.train.data.SecurityData;

public class RailWayService {

    public static JsonNode checkOutVersion(String MyMDate, String MyODate, String MyVDate) {
        // Replaced only when doHttpPost returns; otherwise this failure text is parsed and
        // returned.
        String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
        try {
            // create SecurityCode object
            SecurityData data = ACUtility.getSecurityCode();
            // content of ask
            StringBuilder bodySB = new StringBuilder();
            // The body starts with AC= and no leading ampersand, because no ASK field comes before
            // it.
            bodySB.append("AC=").append(ACUtility.urlEncode(data.getAC()));
            bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
            bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));

            // content
            bodySB.append("&MyMDate=").append(ACUtility.urlEncode(MyMDate));
            bodySB.append("&MyODate=").append(ACUtility.urlEncode(MyODate));
            bodySB.append("&MyVDate=").append(ACUtility.urlEncode(MyVDate));

            // the body carries credentials, so only the url is logged
            Log.d("MainProcessSingleton", "updateDeviceToken url: " + ACUtility.getCheckOutServiceUrlString());
            // Posts to the check-out URL. The reply is logged in full on the next line.
            jsonString = ACUtility.doHttpPost(ACUtility.getCheckOutServiceUrlString(), bodySB.toString());
            Log.d("MainProcessSingleton", "updateDeviceToken jsonString: " + jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ACUtility.readJsonNode(jsonString);
    }

    public static JsonNode queryListStops(String TrainID){
        String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
        try {
            // create SecurityCode object
            SecurityData data = ACUtility.getSecurityCode();
            // content of ask
            StringBuilder bodySB = new StringBuilder();
            bodySB.append("AC=").append(ACUtility.urlEncode(data.getAC()));
            bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
            bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));

            // content
            bodySB.append("&TrainID=").append(ACUtility.urlEncode(TrainID));

            // the body carries credentials, so only the url is logged
            Log.d("MainProcessSingleton", "queryListStops url: " + ACUtility.getListStopsServiceUrlString());
            jsonString = ACUtility.doHttpPost(ACUtility.getListStopsServiceUrlString(), bodySB.toString());
            Log.d("MainProcessSingleton", "queryListStops jsonString: " + jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ACUtility.readJsonNode(jsonString);
    }

    public static JsonNode getCompleteData(String TrainIDsList) {
        String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
        try {
            // create SecurityCode object
            SecurityData data = ACUtility.getSecurityCode();
            // content of ask
            StringBuilder bodySB = new StringBuilder();
            bodySB.append("AC=").append(ACUtility.urlEncode(data.getAC()));
            bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
            bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));

            // content
            bodySB.append("&TrainIDs=").append(ACUtility.urlEncode(TrainIDsList));

            // the body carries credentials, so only the url is logged
            UtilDebug.Log("TRTrainService", "getCompleteData url: " + ACUtility.getCompleteServiceUrlString());
            // The overload adds the arguments 1, 1000*30 and 1000*30, which the other two queries
            // in this file do not pass.
            jsonString = ACUtility.doHttpPost(ACUtility.getCompleteServiceUrlString(), bodySB.toString(), 1, 1000*30, 1000*30);
            UtilDebug.Log("TRTrainService", "getCompleteData url jsonString: " + jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ACUtility.readJsonNode(jsonString);
    }
}
