/*
 * Wraps the train back-end calls. Search, GetDistance, ListTrains, GetInfo and InquireAvailable
 * each take AC, KY and VC from ACUtility.getSecurityCode, build a form body, POST it through
 * ACUtility.doHttpPost and parse the reply with StringHandler.readJsonByGson into a Gson
 * JsonObject. Each starts from a canned failure JSON string, so when the try block throws before
 * the reply is assigned, the caller still gets an object, with IsSuccess false and IsTimeOut true,
 * rather than an exception. InquireAvailable posts to getTrainServiceUrlString; the other network
 * calls use paths under getV2ServerUrlString. testSearch and testGetDistance return fixed JSON
 * without any network call.
 */
package tw.gov.jaldavel.TWeBooking.ecp.api;

import android.util.Log;

import com.welvebex.lib.handler.StringHandler;
import com.google.gson.JsonObject;

import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;
import tw.gov.jaldavel.TWeBooking.train.data.SecurityData;

/*
 * V2Server
 */
public class V2Service {

	/**
	 * Posts From, To, After and Filter to trip/Search.ashx. Filter is an int turned into decimal
	 * text before encoding, so 2 is sent as Filter=2.
	 */
	public static JsonObject Search(String From, String To, String After, int Filter){
		// Fallback reply. It is replaced only once doHttpPost returns, so an exception in
		// getSecurityCode, in encoding or in the POST leaves this string to be parsed. Its keys
		// differ from the Status/Data keys in the testSearch sample.
		String jsonString="{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		
		try {
			// A failure here skips the request entirely and falls through to the fallback.
			SecurityData s = ACUtility.getSecurityCode();
			
			StringBuilder bodySB=new StringBuilder();
			bodySB.append("AC=").append(ACUtility.urlEncode(s.getAC())); //用戶編號
			bodySB.append("&KY=").append(ACUtility.urlEncode(s.getKY())); //驗證碼
			bodySB.append("&VC=").append(ACUtility.urlEncode(s.getVC())); //指定裝置號碼
	        bodySB.append("&From=").append(ACUtility.urlEncode(From)); //起站
			bodySB.append("&To=").append(ACUtility.urlEncode(To)); //訖站
			bodySB.append("&After=").append(ACUtility.urlEncode(After)); //起始時間
			bodySB.append("&Filter=").append(ACUtility.urlEncode(String.valueOf(Filter))); //車種
			
			Log.d("V2Service", "Search url=>"+ACUtility.getV2ServerUrlString()+"trip/Search.ashx");			
            // The endpoint path is appended straight to the base string, with no separator added
            // here. The reply is assigned before it is logged, so an exception in the log call
            // keeps the real reply.
            jsonString = ACUtility.doHttpPost(ACUtility.getV2ServerUrlString()+"trip/Search.ashx", bodySB.toString());
			Log.d("V2Service", "Search jsonString=>"+jsonString);
			
		} catch (Exception e) {
			// The exception is only printed and not rethrown, so execution continues to the parse
			// below.
			e.printStackTrace();
		}	
		
		// Parses whichever string is current, either the server reply or the fallback.
		JsonObject jsonObject = StringHandler.readJsonByGson(jsonString);
		
		return jsonObject;
	}
	
	/**
	 * Ignores its arguments and returns a fixed three-train sample with Status 0, HasMore true and
	 * a Data array. For example, the second train has Bookable false and Delay -1, and the third
	 * has Fee 521 and Delay 8.
	 */
	public static JsonObject testSearch(String From, String To, String After, int Filter){
		String jsonString = "{\"Status\":0,\"HasMore\":true,\"Data\":";
		jsonString += "[{\"TrackingID\":\"ut_100\",\"Train\":\"100\",\"CarClass\":\"1370\",";
		jsonString += "\"Route\":\"route_11\",\"StartStn\":\"001\",\"EndStn\":\"018\",\"Line\":\"0\"," ;
		jsonString += "\"OverNightStn\":\"010\",\"Cripple\":1,\"Package\":1,\"Dinning\":0,\"Note\":\"This is a test train1\"," ;
		jsonString += "\"DepTime\":\"18:35\",\"ArrTime\":\"20:54\",\"Fee\":621,\"Bookable\":true,\"Delay\":3}," ;
		jsonString += "{\"TrackingID\":\"ut_200\",\"Train\":\"200\",\"CarClass\":\"2370\",\"Route\":\"route_21\"," ;
		jsonString += "\"StartStn\":\"002\",\"EndStn\":\"028\",\"Line\":\"1\",\"OverNightStn\":\"020\"," ;
		jsonString += "\"Cripple\":0,\"Package\":1,\"Dinning\":0,\"Note\":\"This is a test train2\",\"DepTime\":\"18:55\",\"ArrTime\":\"20:05\",\"Fee\":721," ;
		jsonString += "\"Bookable\":false,\"Delay\":-1},";
		jsonString += "{\"TrackingID\":\"ut_300\",\"Train\":\"300\",\"CarClass\":\"3370\",\"Route\":\"route_31\"," ;
		jsonString += "\"StartStn\":\"003\",\"EndStn\":\"038\",\"Line\":\"2\",\"OverNightStn\":\"030\"," ;
		jsonString += "\"Cripple\":1,\"Package\":1,\"Dinning\":1,\"Note\":\"This is a test train3\",\"DepTime\":\"19:02\",\"ArrTime\":\"21:31\"," ;
		jsonString += "\"Fee\":521,\"Bookable\":true,\"Delay\":8}]," ;
		jsonString += "\"Time\":\"2015-1-9 18:11:30 +0800\"}";

		UtilDebug.Log("V2Service", "testSearch jsonString: "+jsonString);
		
		JsonObject jsonObject = StringHandler.readJsonByGson(jsonString);		

		return jsonObject;		
	}
	
	/**
	 * Sends from and to under the short keys S and T to station/GetDistance.ashx. It uses the same
	 * fallback and parse path as Search.
	 */
	public static JsonObject GetDistance(String from, String to){
		String jsonString="{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		
		try {
			SecurityData s = ACUtility.getSecurityCode();
			
			StringBuilder bodySB=new StringBuilder();
			bodySB.append("AC=").append(ACUtility.urlEncode(s.getAC())); //用戶編號
			bodySB.append("&KY=").append(ACUtility.urlEncode(s.getKY())); //驗證碼
			bodySB.append("&VC=").append(ACUtility.urlEncode(s.getVC())); //指定裝置號碼
	        bodySB.append("&S=").append(ACUtility.urlEncode(from)); //起站
			bodySB.append("&T=").append(ACUtility.urlEncode(to)); //訖站
			
			Log.d("V2Service", "GetDistance url=>"+ACUtility.getV2ServerUrlString()+"station/GetDistance.ashx");			
            jsonString = ACUtility.doHttpPost(ACUtility.getV2ServerUrlString()+"station/GetDistance.ashx", bodySB.toString());
			Log.d("V2Service", "GetDistance jsonString=>"+jsonString);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		JsonObject jsonObject = StringHandler.readJsonByGson(jsonString);
		
		return jsonObject;
	}
	
	/**
	 * Returns a fixed reply with Status 0 and Data 53.6, without reading from or to.
	 */
	public static JsonObject testGetDistance(String from, String to){
		String jsonString = "{\"Status\":0,\"Data\":53.6}";

		UtilDebug.Log("V2Service", "testGetDistance jsonString: "+jsonString);
		
		JsonObject jsonObject = StringHandler.readJsonByGson(jsonString);
		
		return jsonObject;		
	}		
	
	/**
	 * Queries station/ListTrains.ashx for one Station. LineDir and Filter are ints sent as decimal
	 * text, and After is encoded as in Search.
	 */
	public static JsonObject ListTrains(String Station, int LineDir, String After, int Filter){
		String jsonString="{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		
		try {
			SecurityData s = ACUtility.getSecurityCode();
			
			StringBuilder bodySB=new StringBuilder();
			bodySB.append("AC=").append(ACUtility.urlEncode(s.getAC())); //用戶編號
			bodySB.append("&KY=").append(ACUtility.urlEncode(s.getKY())); //驗證碼
			bodySB.append("&VC=").append(ACUtility.urlEncode(s.getVC())); //指定裝置號碼
	        bodySB.append("&Station=").append(ACUtility.urlEncode(Station)); //車站
			bodySB.append("&LineDir=").append(ACUtility.urlEncode(String.valueOf(LineDir)));
			bodySB.append("&Filter=").append(ACUtility.urlEncode(String.valueOf(Filter))); //車種
			bodySB.append("&After=").append(ACUtility.urlEncode(After)); //起始時間
			
			Log.d("V2Service", "ListTrains url=>"+ACUtility.getV2ServerUrlString()+"station/ListTrains.ashx");			
            jsonString = ACUtility.doHttpPost(ACUtility.getV2ServerUrlString()+"station/ListTrains.ashx", bodySB.toString());
			Log.d("V2Service", "ListTrains jsonString=>"+jsonString);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		JsonObject jsonObject = StringHandler.readJsonByGson(jsonString);
		
		return jsonObject;
	}	
	
	/**
	 * Sends TrainList as a single encoded field. This method does no splitting or checking of its
	 * contents.
	 */
	public static JsonObject GetInfo(String TrainList){
		String jsonString="{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		
		try {
			SecurityData s = ACUtility.getSecurityCode();
			
			StringBuilder bodySB=new StringBuilder();
			bodySB.append("AC=").append(ACUtility.urlEncode(s.getAC())); //用戶編號
			bodySB.append("&KY=").append(ACUtility.urlEncode(s.getKY())); //驗證碼
			bodySB.append("&VC=").append(ACUtility.urlEncode(s.getVC())); //指定裝置號碼
	        bodySB.append("&TrainList=").append(ACUtility.urlEncode(TrainList));
			
			Log.d("V2Service", "GetInfo url=>"+ACUtility.getV2ServerUrlString()+"train/GetInfo.ashx");			
            jsonString = ACUtility.doHttpPost(ACUtility.getV2ServerUrlString()+"train/GetInfo.ashx", bodySB.toString());
			Log.d("V2Service", "GetInfo jsonString=>"+jsonString);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		JsonObject jsonObject = StringHandler.readJsonByGson(jsonString);
		
		return jsonObject;
	}	
	
    /**
     * Unlike the other network calls here, this one targets getTrainServiceUrlString and names its
     * action in an ASK field. The TrainKind int is sent as decimal text.
     */
    public static JsonObject InquireAvailable(String From, String To,int TrainKind,String GetIndate,String GetInStartTime,String GetInEndTime,String OrderQuantity){
		String jsonString="{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		
		try {
			SecurityData s = ACUtility.getSecurityCode();
			
			StringBuilder bodySB=new StringBuilder();
			// ASK comes first and carries its own trailing &, which is why the AC field below has
			// no leading &. Moving this line would leave the two fields unseparated.
			bodySB.append("ASK="+"remainTicket&"); //服務動作
			bodySB.append("AC=").append(ACUtility.urlEncode(s.getAC())); //用戶編號
			bodySB.append("&KY=").append(ACUtility.urlEncode(s.getKY())); //驗證碼
			bodySB.append("&VC=").append(ACUtility.urlEncode(s.getVC())); //指定裝置號碼
	        bodySB.append("&FromStation=").append(ACUtility.urlEncode(From)); //起站
	        bodySB.append("&OrderQuantity=").append(ACUtility.urlEncode(OrderQuantity));
			bodySB.append("&ToStation=").append(ACUtility.urlEncode(To)); //訖站
			bodySB.append("&TrainKind=").append(ACUtility.urlEncode(String.valueOf(TrainKind))); //車種
			bodySB.append("&GetIndate=").append(GetIndate);
			bodySB.append("&GetInStartTime=").append(GetInStartTime);
			bodySB.append("&GetInEndTime=").append(GetInEndTime);

			
			Log.d("V2Service", "InquireAvailable url=>"+ACUtility.getTrainServiceUrlString());			
            jsonString = ACUtility.doHttpPost(ACUtility.getTrainServiceUrlString(), bodySB.toString());
			Log.d("V2Service", "InquireAvailable jsonString=>"+jsonString);
			
		} catch (Exception e) {
			e.printStackTrace();
		}	
		
		// Uses the same fallback-or-reply parse as Search.
		JsonObject jsonObject = StringHandler.readJsonByGson(jsonString);
		
		return jsonObject;
	}

}
