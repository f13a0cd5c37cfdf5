/*
 * Wraps the railway back end's form-POST API as static methods, each returning a parsed JsonNode.
 * Each POST call fetches a fresh SecurityData, writes its AC, KY and VC values into a URL-encoded
 * form body, posts it to one of several service URLs supplied by ACUtility, and hands the reply
 * text to ACUtility.readJsonNode. Most of these bodies begin with an ASK operation name. Every
 * network method starts from a canned failure JSON with IsSuccess false and IsTimeOut true, so if
 * a step throws, the caller gets that object instead of an exception. The static flag mIsTest
 * sends the booking, cancellation and order calls to a test URL. Helper methods build request JSON
 * or parse status lists, and the Fake and test methods return fixed payloads shaped like server
 * replies.
 */
package tw.gov.jaldavel.TWeBooking.train.api;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

import tw.gov.jaldavel.TWeBooking.creditcard.data.TicketHistoryData;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;
import tw.gov.jaldavel.TWeBooking.train.data.BookingData;
import tw.gov.jaldavel.TWeBooking.train.data.SecurityData;
import tw.gov.jaldavel.TWeBooking.train.data.TrainCurrentStatusData;

/***
 * 火車API
 *
 */
public class TRTrainService {

	/**
	 * When true, seven methods post to getTRTrainServiceTestUrlString instead of the normal URL:
	 * getbookTrainTicket, cancelTrainTicket, checkCreditCardModuleAvailable, getTicketOrderDetail,
	 * getTicketTransactionDetail, checkOrderCancelDetail and cancelOrder. Every other method
	 * ignores it. It is static, package-private and starts false, so a single assignment switches
	 * routing for all later calls in the process.
	 */
	static boolean mIsTest = false;

	/*****
	 * 
	 * 取得列車時刻表
	 * 
	 * @param dateStamp: 時間的某一天
	 * <p><b>Return: </b>JsonNode</p>
	 */
	public static JsonNode checkTrainTimetable(String dateStamp) {
		// This failure JSON reaches the return only if getSecurityCode, an encoding step or the
		// POST throws before jsonString is reassigned. In that case the caller reads IsSuccess
		// false, Description "Connection Fail!" and IsTimeOut true, as it would for a timeout.
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

		try {
			// The security values are fetched again for every request and are not kept in a field,
			// so each POST carries whatever getSecurityCode returns at that moment.
			SecurityData data = ACUtility.getSecurityCode();

			StringBuilder bodySB = new StringBuilder();
			// ASK names the server-side operation, and AC, KY and VC carry the three SecurityData
			// values. Each value goes through urlEncode so that characters such as & or = inside
			// it cannot split the form body into extra parameters.
			bodySB.append("ASK=checkTrainTimetable&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&DATE_STAMP=").append(ACUtility.urlEncode(dateStamp));

			UtilDebug.Log("TRTrainService", "checkTrainTimetable url: " + ACUtility.getTRTrainServiceUrlString() + "?" + bodySB.toString());
			// Uses the five-argument doHttpPost overload with 1 and two 30 * 1000 (30000) values.
			// The booking, captcha and status calls use the two-argument form instead.
			jsonString = ACUtility.doHttpPost(ACUtility.getTRTrainServiceUrlString(), bodySB.toString(), 1, 30 * 1000, 30 * 1000);
			UtilDebug.Log("TRTrainService", "checkTrainTimetable url jsonString: " + jsonString);

			// Only this method replaces a null or empty reply with the failure JSON. The other
			// network methods pass whatever doHttpPost returned directly to readJsonNode.
			if (ACUtility.isNullOrEmptyString(jsonString)) {
				jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
				UtilDebug.Log("TRTrainService", "checkTrainTimetable isNullOrEmptyString url jsonString: " + jsonString);
			}
		} catch (Exception e) {
			// The exception is printed and swallowed. The method still returns a node built from
			// jsonString, which then holds either the fallback or the reply that was already
			// assigned.
			e.printStackTrace();
		}

		return ACUtility.readJsonNode(jsonString);
	}

	/**
	 * Sends the same request shape as checkTrainTimetable but with ASK=checkTrainTimetableForFile.
	 * It has no empty-reply substitution, so a null or empty response goes to readJsonNode
	 * unchanged.
	 */
	public static JsonNode checkTrainTimetableForFile(String dateStamp) {
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

		try {
			SecurityData data = ACUtility.getSecurityCode();

			StringBuilder bodySB = new StringBuilder();
			bodySB.append("ASK=checkTrainTimetableForFile&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&DATE_STAMP=").append(ACUtility.urlEncode(dateStamp));

			UtilDebug.Log("TRTrainService", "checkTrainTimetableForFile url: " + ACUtility.getTRTrainServiceUrlString() + "?" + bodySB.toString());
			jsonString = ACUtility.doHttpPost(ACUtility.getTRTrainServiceUrlString(), bodySB.toString(), 1, 30 * 1000, 30 * 1000);
			UtilDebug.Log("TRTrainService", "checkTrainTimetableForFile url jsonString: " + jsonString);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return ACUtility.readJsonNode(jsonString);
	}

	/**
	 * The whole TrainIDsList string, for example a comma list such as 116,117, is encoded and sent
	 * as one TrainIDs value. The server receives the list as a single parameter, not as repeated
	 * keys.
	 */
	public static JsonNode getTrainTimeTableForZipFile(String TrainIDsList) {
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

		try {
			SecurityData data = ACUtility.getSecurityCode();

			StringBuilder bodySB = new StringBuilder();
			bodySB.append("ASK=getTrainTimeTableForZipFile&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			// The parameter key here is TrainIDs, not DATE_STAMP as in the two timetable calls
			// above. The body layout is otherwise identical.
			bodySB.append("&TrainIDs=").append(ACUtility.urlEncode(TrainIDsList));

			UtilDebug.Log("TRTrainService", "getTrainTimeTableForZipFile url: " + ACUtility.getTRTrainServiceUrlString() + "?" + bodySB.toString());
			jsonString = ACUtility.doHttpPost(ACUtility.getTRTrainServiceUrlString(), bodySB.toString(), 1, 30 * 1000, 30 * 1000);
			UtilDebug.Log("TRTrainService", "getTrainTimeTableForZipFile url jsonString: " + jsonString);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return ACUtility.readJsonNode(jsonString);
	}

	/*****
	 * 
	 * 發出更新時刻表
	 * 
	 * @param dateStamp: 時間的某一天
	 * <p><b>Return: </b>JsonNode</p>
	 */
	public static JsonNode syncTrainTimetable(String dateStamp) {
		// Asks the server to run syncTrainTimetable for one DATE_STAMP. The parsed reply is
		// returned without checking IsSuccess here, so the caller must inspect it to learn whether
		// the sync was accepted.
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

		try {
			SecurityData data = ACUtility.getSecurityCode();

			StringBuilder bodySB = new StringBuilder();
			bodySB.append("ASK=syncTrainTimetable&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&DATE_STAMP=").append(ACUtility.urlEncode(dateStamp));

			UtilDebug.Log("TRTrainService", "syncTrainTimetable url: " + ACUtility.getTRTrainServiceUrlString() + "?" + bodySB.toString());
			jsonString = ACUtility.doHttpPost(ACUtility.getTRTrainServiceUrlString(), bodySB.toString(), 1, 30 * 1000, 30 * 1000);
			UtilDebug.Log("TRTrainService", "syncTrainTimetable url jsonString: " + jsonString);
			UtilDebug.Log("TRTrainService", "syncTrainTimetable final url jsonString: " + jsonString);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return ACUtility.readJsonNode(jsonString);
	}

	/**
	 * Train remain ticket
	 * @param trainDate date ,yyyy-MM-dd
	 * @param fromStation String
	 * @param toStation String
	 * @param trains Trains ID list with , ->Ex: 116,117 ,118
	 * <p><b>Return: </b>JsonNode</p>
	 * */	
	public static JsonNode getTrainRemainTicket(String trainDate, String fromStation, String toStation, String trains) {

		// Fallback for getTrainRemainTicket. Four request-specific values follow the security
		// triple, and each is URL-encoded like the triple.
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

		try {
			SecurityData data = ACUtility.getSecurityCode();

			StringBuilder bodySB = new StringBuilder();
			bodySB.append("ASK=getTrainRemainTicket&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&TRAIN_DATE=").append(ACUtility.urlEncode(trainDate));
			bodySB.append("&FROM_STATION=").append(ACUtility.urlEncode(fromStation));
			bodySB.append("&TO_STATION=").append(ACUtility.urlEncode(toStation));
			// TRAINS carries the caller's comma-separated train list as one encoded value, for
			// example 116,117,118. The list is not split or validated here.
			bodySB.append("&TRAINS=").append(ACUtility.urlEncode(trains));

			UtilDebug.Log("TRTrainService", "getTrainRemainTicket url: " + ACUtility.getTRTrainServiceUrlString() + "?" + bodySB.toString());

			// This call uses the two-argument doHttpPost, without the extra 1 and 30000 arguments
			// that the timetable calls pass.
			jsonString = ACUtility.doHttpPost(ACUtility.getTRTrainServiceUrlString(), bodySB.toString());
			UtilDebug.Log("TRTrainService", "getTrainRemainTicket url: " + jsonString);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ACUtility.readJsonNode(jsonString);
	}

	/*****
	 * 
	 * Get captcha
	 * <p><b>Return: </b>JsonNode</p>
	 */		
	public static JsonNode getCaptcha() {
		// Fallback for getCaptcha, which neither logs the request nor checks the reply.
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

		try {
			SecurityData data = ACUtility.getSecurityCode();

			StringBuilder bodySB = new StringBuilder();
			// Posts only ASK=getCaptcha and the security triple. The captcha code and captcha
			// session code that getbookTrainTicket later sends are separate strings supplied by
			// its caller.
			bodySB.append("ASK=getCaptcha&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));

			jsonString = ACUtility.doHttpPost(ACUtility.getTRTrainServiceUrlString(), bodySB.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ACUtility.readJsonNode(jsonString);
	}	


	/*****
	 * 
	 * 取得訂票
	 * 
	 * @param Lang: 語言
	 * @param captchaCode: 驗證碼
	 * @param captchaSessionCode: 驗證碼的session
	 * @param personId: ID
	 * @param fromStation: 出發站
	 * @param toStation: 終點站
	 * @param GoData: 去程資料
	 * @param BackData: 回程資料
	 * @param ticketId: 車票
	 * @param isSameOrder: 是否是同一張訂票
	 * @param oriComputerCode: 訂票號碼
	 * <p><b>Return: </b>JsonNode</p>
	 */
	public static JsonNode getbookTrainTicket(String Lang,String captchaCode,String captchaSessionCode,String personId,
			String fromStation, String toStation, BookingData GoData, BookingData BackData, String ticketId,int isSameOrder,String oriComputerCode) {

		// Fallback for the booking call. If GoData or BackData is null, the first getter call
		// throws NullPointerException, the catch swallows it, and this failure object is returned.
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

		try {
			SecurityData data = ACUtility.getSecurityCode();

			StringBuilder bodySB = new StringBuilder();
			// The ASK value is bookTrainTicketV2, which differs from the method name. The server
			// sees only this string, so renaming the method leaves the request unchanged.
			bodySB.append("ASK=bookTrainTicketV2&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));			
			bodySB.append("&LANG=").append(ACUtility.urlEncode(Lang));	
			bodySB.append("&CAPTCHA_CODE=").append(ACUtility.urlEncode(captchaCode));	
			bodySB.append("&CAPTCHA_SESSION_CODE=").append(ACUtility.urlEncode(captchaSessionCode));	
			bodySB.append("&PERSON_ID=").append(ACUtility.urlEncode(personId));	
			bodySB.append("&FROM_STATION=").append(ACUtility.urlEncode(fromStation));				
			bodySB.append("&TO_STATION=").append(ACUtility.urlEncode(toStation));	
			// BOOKING_GO_TICKET and the seat counts come from BookingData getters and are appended
			// as their plain string form, without urlEncode. BackData is read the same way even
			// for a one-way trip, so the caller must pass a BookingData object for both legs.
			bodySB.append("&BOOKING_GO_TICKET=").append(GoData.getBookingTicket());
			// GO_DATE and GO_TRAIN are text fields and are encoded. The BACK_ block below mirrors
			// this go block field for field.
			bodySB.append("&GO_DATE=").append(ACUtility.urlEncode(GoData.getData()));					
			bodySB.append("&GO_TRAIN=").append(ACUtility.urlEncode(GoData.getTrainCode()));	
			bodySB.append("&GO_NORMAL_SEATS=").append(GoData.getNormalSeats());	
			bodySB.append("&GO_DESK_SEATS=").append(GoData.getDeskSeats());		
			bodySB.append("&BOOKING_BACK_TICKET=").append(BackData.getBookingTicket());				
			bodySB.append("&BACK_DATE=").append(ACUtility.urlEncode(BackData.getData()));	
			bodySB.append("&BACK_TRAIN=").append(ACUtility.urlEncode(BackData.getTrainCode()));	
			bodySB.append("&BACK_NORMAL_SEATS=").append(BackData.getNormalSeats());			
			bodySB.append("&BACK_DESK_SEATS=").append(BackData.getDeskSeats());						
			// TICKET_ID, IsSameOrder and OriComputerCode are appended without urlEncode, so their
			// text goes into the body exactly as given. A null ticketId or oriComputerCode becomes
			// the literal text null through StringBuilder.append.
			bodySB.append("&TICKET_ID=").append(ticketId);	
			bodySB.append("&IsSameOrder=").append(isSameOrder);	
			bodySB.append("&OriComputerCode=").append(oriComputerCode);	

			// The test branch posts to the test URL without logging. The production branch logs
			// both the request and the reply.
			if (mIsTest == true) {
				jsonString = ACUtility.doHttpPost(ACUtility.getTRTrainServiceTestUrlString(), bodySB.toString());
			} else {
				UtilDebug.Log("TRTrainService", "getbookTrainTicket url: " + ACUtility.getTRTrainServiceUrlString() + "?" + bodySB.toString());
				jsonString = ACUtility.doHttpPost(ACUtility.getTRTrainServiceUrlString(), bodySB.toString());
				UtilDebug.Log("TRTrainService", "getbookTrainTicket url: " + jsonString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ACUtility.readJsonNode(jsonString);

	}	


	/**
	 * Builds a fixed booking reply with org.json and re-parses it into a Jackson node through
	 * readJsonNode. The outer IsSuccess is true, but GoTicketResult reports IsBookingSuccess false
	 * while BackTicketResult reports true. This shows how a successful request can still carry a
	 * per-leg booking failure.
	 */
	private static JsonNode FakegetbookTrainTicketData() {
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

		try {
			// Failed go-leg result: an empty ComputerCode, TrainDate and Train, with zero
			// NormalSeats and DeskSeats.
			JSONObject JGoObject = new JSONObject();
			JGoObject.put("IsBookingSuccess", false);
			JGoObject.put("Description", "介接過程發生錯誤!!");
			JGoObject.put("ComputerCode", "");
			JGoObject.put("TrainDate", "");
			JGoObject.put("Train", "");
			JGoObject.put("NormalSeats", 0);
			JGoObject.put("DeskSeats", 0);

			// Successful return-leg result with one NormalSeats and zero DeskSeats. These are the
			// same keys as the go leg, so one parser can read both.
			JSONObject JBackObject = new JSONObject();
			JBackObject.put("IsBookingSuccess", true);
			JBackObject.put("Description", "訂票或查詢成功(訂票表示座位在同一車廂)");
			JBackObject.put("ComputerCode", "987665");
			JBackObject.put("TrainDate", "2013-12-12");
			JBackObject.put("Train", "156");
			JBackObject.put("NormalSeats", 1);
			JBackObject.put("DeskSeats", 0);

			// The Data object holds the route and pairs each IsBookingGoTicket or
			// IsBookingBackTicket flag with its matching result object.
			JSONObject JBookingObject = new JSONObject();
			JBookingObject.put("PersonID", "A123456789");
			JBookingObject.put("FromStation", "1319");
			JBookingObject.put("ToStation", "1120");

			JBookingObject.put("IsBookingGoTicket", true);
			JBookingObject.put("GoTicketResult", JGoObject);

			JBookingObject.put("IsBookingBackTicket", true);
			JBookingObject.put("BackTicketResult", JBackObject);

			//測試Fake JSONObject
			JSONObject JMaingObject = new JSONObject();
			JMaingObject.put("IsSuccess", true);
			JMaingObject.put("Description", "Booking success");
			JMaingObject.put("Data", JBookingObject);

			// The string is set only after every put has succeeded. If a put throws, the fallback
			// failure JSON is parsed instead.
			jsonString = JMaingObject.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return ACUtility.readJsonNode(jsonString);
	}

	/**
	 * Cancel train ticket
	 * 
	 * @param personId  String
	 * @param code  String
	 * <p><b>Return: </b>JsonNode</p>
	 * */		
	public static JsonNode cancelTrainTicket(String personId, String code) {
		// Fallback for cancelTrainTicket, which identifies the booking only by the PERSON_ID and
		// COMPUTER_CODE pair.
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

		try {
			SecurityData data = ACUtility.getSecurityCode();

			StringBuilder bodySB = new StringBuilder();
			bodySB.append("ASK=cancelTrainTicket&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&PERSON_ID=").append(ACUtility.urlEncode(personId));	
			bodySB.append("&COMPUTER_CODE=").append(ACUtility.urlEncode(code));	
			// Checks the test flag. In test mode the request goes to the test URL without logging.
			if (mIsTest == true) {
				jsonString = ACUtility.doHttpPost(ACUtility.getTRTrainServiceTestUrlString(), bodySB.toString());
			} else {
				UtilDebug.Log("TRTrainService", "cancelTrainTicket url: " + ACUtility.getTRTrainServiceUrlString() + "?" + bodySB.toString());
				jsonString = ACUtility.doHttpPost(ACUtility.getTRTrainServiceUrlString(), bodySB.toString());		
				UtilDebug.Log("TRTrainService", "cancelTrainTicket url: " + jsonString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ACUtility.readJsonNode(jsonString);

	}	

	/**
	 * Builds a minimal successful cancel reply that contains only IsSuccess and Description, with
	 * no IsTimeOut key.
	 */
	private static JsonNode FakecancelTrainTicketData() {
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

		try {
			JSONObject JMaingObject = new JSONObject();
			JMaingObject.put("IsSuccess", true);
			JMaingObject.put("Description", "cancel success");

			jsonString = JMaingObject.toString();


		} catch (Exception e) {
			e.printStackTrace();
		}
		return ACUtility.readJsonNode(jsonString);
	}


	/**
	 * Get train current status
	 * 
	 * @param trains
	 * <p><b>Return: </b>JsonNode</p>
	 * */		
	public static JsonNode getTrainCurrentStatus(String trains) {

		// Fallback for the first-version status query. It differs from getTrainCurrentStatusV2 by
		// ASK and by its parameter key, TRAINS instead of TrainsNo.
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

		try {
			SecurityData data = ACUtility.getSecurityCode();

			StringBuilder bodySB = new StringBuilder();
			bodySB.append("ASK=getTrainCurrentStatus&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&TRAINS=").append(ACUtility.urlEncode(trains));

			UtilDebug.Log("TRTrainService", "getTrainCurrentStatus url: " + ACUtility.getTRTrainServiceUrlString() + "?" + bodySB.toString());

			jsonString = ACUtility.doHttpPost(ACUtility.getTRTrainServiceUrlString(), bodySB.toString());
			UtilDebug.Log("TRTrainService", "getTrainCurrentStatus url: " + jsonString);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return ACUtility.readJsonNode(jsonString);
	}	

	/**
	 * Converts a status array node into TrainCurrentStatusData objects, one per element, in array
	 * order. The caller must pass the array itself. An object node, or any other non-array, yields
	 * an empty list. A null argument throws inside the outer try and also yields an empty list.
	 */
	public static ArrayList<TrainCurrentStatusData> getTrainCurrentStatusDataListFromJsonNode(JsonNode trainStatusNode)
	{
		ArrayList<TrainCurrentStatusData> trainCurrentStatusDataList = new ArrayList<TrainCurrentStatusData>();

		try{
			if(trainStatusNode.isArray())
			{
				// Each element has its own try block, so an element that fails to convert is
				// skipped and the entries already added stay in the list.
				Iterator<JsonNode> ite = trainStatusNode.elements();
				while(ite.hasNext()) {
					try{
						JsonNode jsonNode = ite.next();
						TrainCurrentStatusData igData = new TrainCurrentStatusData();
						// Jackson represents JSON null with the NullNode singleton, so an identity
						// comparison finds null elements. Such an element still adds an entry that
						// holds whatever a new TrainCurrentStatusData contains.
						if (jsonNode != NullNode.getInstance()) {						 			 
							if (jsonNode.has("Train")) {
								// asText returns the textual form of the value, so both "175" and
								// a numeric 175 give Train "175". Without the has check, a missing
								// key would make get return null and the call would throw.
								igData.setTrain(jsonNode.get("Train").asText());	
							}		
							if (jsonNode.has("DelayMinute")) {
								// asInt(0) parses numeric text and falls back to 0. For example,
								// {"Train":"175","DelayMinute":4} gives Train "175" and
								// DelayMinute 4, "4" as text also gives 4, and "abc" gives 0.
								igData.setDelayMinute(jsonNode.get("DelayMinute").asInt(0));							
							} 								 	     
						}

						UtilDebug.Log("TRTrainService", "trainCurrentStatusDataList,Train: "+igData.getTrain()+",DelayMinute: "+igData.getDelayMinute());   
						// The entry is added even when neither key was present, so the list length
						// matches the number of array elements that did not throw.
						trainCurrentStatusDataList.add(igData);
					}catch(Exception e){
						e.printStackTrace();                            	
					}
				}

			}//end of if isArray()
		}catch(Exception e){
			e.printStackTrace();	
		}
		return trainCurrentStatusDataList;
	}

	/**
	 * Builds a JSON array of strings by string concatenation. A list of 116 and 117 gives
	 * ["116","117"], and an empty list gives []. Items are wrapped in quotes but not escaped, so
	 * they must not contain a quote or a backslash.
	 */
	public static String getTrainsToJsonString(ArrayList<String> trains) {
		String tmp = "[";
		try {
			for (int i = 0; i < trains.size(); i++) {
				tmp = tmp + "\"" +  trains.get(i) + "\"";
				// Appends a comma only between items. The last index is size − 1, so no trailing
				// comma is written before the closing bracket.
				if (i < trains.size() - 1) {
					tmp = tmp + ",";
				}
			}
			tmp = tmp + "]";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tmp;
	}

	/**
	 * Builds a JSON array of objects with PERSON_ID and COMPUTER_CODE keys from ticket histories.
	 * For histories (P, dep D1, ret R1) and (Q, no dep, ret R2), the result is
	 * [{P,D1},{P,R1},{Q,R2}], with each pair written as {"PERSON_ID":…,"COMPUTER_CODE":…}. Values
	 * are not escaped.
	 */
	public static String getOrderInfoToJsonString(ArrayList<TicketHistoryData> historys) {
		StringBuilder tmp = new StringBuilder("[");
		try {
			for (int i = 0; i < historys.size(); i++) {
				tmp.append("{\"PERSON_ID\":\"");
				tmp.append(historys.get(i).getPersonID());
				tmp.append("\",\"COMPUTER_CODE\":\"");

				String departureComputerCode = historys.get(i).getDepartureComputerCode();
				String returnComputerCode = historys.get(i).getReturnComputerCode();
				String computerCode = "";
				boolean hasTwoComputerCode = false;
				// These branches choose the first code to write. With both codes it writes the
				// departure code and marks a second object. With only one code it writes that
				// code. With neither, computerCode stays empty and the object gets COMPUTER_CODE
				// "".
				if (!ACUtility.isNullOrEmptyString(departureComputerCode) && !ACUtility.isNullOrEmptyString(returnComputerCode)) {
					hasTwoComputerCode = true;
					computerCode = departureComputerCode;
				} else if (ACUtility.isNullOrEmptyString(departureComputerCode) && !ACUtility.isNullOrEmptyString(returnComputerCode)) {
					computerCode = returnComputerCode;
				} else if (!ACUtility.isNullOrEmptyString(departureComputerCode) && ACUtility.isNullOrEmptyString(returnComputerCode)) {
					computerCode = departureComputerCode;
				} 
				tmp.append(computerCode);
				tmp.append("\"}");
				// The second object of a pair carries the return code under the same PERSON_ID and
				// begins with its own comma. As a result, a history with both codes adds two array
				// elements.
				if (hasTwoComputerCode) {
					tmp.append(",{\"PERSON_ID\":\"");
					tmp.append(historys.get(i).getPersonID());
					tmp.append("\",\"COMPUTER_CODE\":\"");
					tmp.append(historys.get(i).getReturnComputerCode());
					tmp.append("\"}");
				}
				// This separator falls between histories, not between the two objects of a pair.
				// Combined with the leading comma in the pair branch, the array never contains
				// doubled or trailing commas.
				if (i < historys.size() - 1) {
					tmp.append(",");
				}
			}
			tmp.append("]");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tmp.toString();
	}


	/**
	 * Check credit card module available
	 * 
	 * @param LANG String
	 * @param MODULE_VERSION String
	 * <p><b>Return: </b>JsonNode</p>
	 * */			
	public static JsonNode checkCreditCardModuleAvailable(String LANG, String MODULE_VERSION) {
		// Fallback for the credit card module check, which sends LANG and MODULE_VERSION after the
		// security triple.
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

		try {
			SecurityData data = ACUtility.getSecurityCode();

			StringBuilder bodySB = new StringBuilder();
			bodySB.append("ASK=checkCreditCardModuleAvailable&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&LANG=").append(ACUtility.urlEncode(LANG));
			bodySB.append("&MODULE_VERSION=").append(ACUtility.urlEncode(MODULE_VERSION));

			// In both branches the request and the reply are logged, and only the target URL
			// changes.
			if (mIsTest == true) {
				UtilDebug.Log("TRTrainService", "checkCreditCardModuleAvailable mIsTest url: " + ACUtility.getTRTrainServiceTestUrlString() + "?" + bodySB.toString());
				jsonString = ACUtility.doHttpPost(ACUtility.getTRTrainServiceTestUrlString(), bodySB.toString());
				UtilDebug.Log("TRTrainService", "checkCreditCardModuleAvailable mIsTest url JSON: " + jsonString);
			} else {
				UtilDebug.Log("TRTrainService", "checkCreditCardModuleAvailable url: " + ACUtility.getTRTrainServiceUrlString() + "?" + bodySB.toString());
				jsonString = ACUtility.doHttpPost(ACUtility.getTRTrainServiceUrlString(), bodySB.toString());		
				UtilDebug.Log("TRTrainService", "checkCreditCardModuleAvailable url JSON: " + jsonString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ACUtility.readJsonNode(jsonString);
	}	

	/**
	 * getTicketOrderDetail
	 * @param LANG  String
	 * @param MODULE_VERSION  String
	 * @param TICKET_ID  String
	 * @param PERSON_ID String
	 * @param GO_COMPUTER_CODE  String
	 * @param GO_ADULT_QUANTITY String
	 * @param GO_CHILD_QUANTITY String
	 * @param GO_SENIOR_QUANTITY String
	 * @param GO_DISABLED_QUANTITY String
	 * @param BACK_COMPUTER_CODE  String
	 * @param BACK_ADULT_QUANTITY
	 * @param BACK_CHILD_QUANTITY
	 * @param BACK_SENIOR_QUANTITY
	 * @param BACK_DISABLED_QUANTITY
	 *
	 * <p><b>Return: </b>JsonNode</p>
	 * */	

	public static JsonNode getTicketOrderDetail(String LANG,
			String MODULE_VERSION,
			String TICKET_ID,
			String PERSON_ID,
			String GO_COMPUTER_CODE,
			String GO_ADULT_QUANTITY,
			String GO_CHILD_QUANTITY,
			String GO_SENIOR_QUANTITY,
			String GO_DISABLED_QUANTITY,
			String BACK_COMPUTER_CODE,
			String BACK_ADULT_QUANTITY,
			String BACK_CHILD_QUANTITY,
			String BACK_SENIOR_QUANTITY,
			String BACK_DISABLED_QUANTITY) {

		// Fallback for the order detail query. A null GO_COMPUTER_CODE throws at the length check
		// and returns this object.
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

		try {
			SecurityData data = ACUtility.getSecurityCode();

			StringBuilder bodySB = new StringBuilder();
			bodySB.append("ASK=getTicketOrderDetail&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&LANG=").append(ACUtility.urlEncode(LANG));
			bodySB.append("&MODULE_VERSION=").append(ACUtility.urlEncode(MODULE_VERSION));			
			bodySB.append("&TICKET_ID=").append(ACUtility.urlEncode(TICKET_ID));
			bodySB.append("&PERSON_ID=").append(ACUtility.urlEncode(PERSON_ID));
			// A non-empty go code sends both legs exactly as given, even when the back code is
			// empty. With an empty go code, the return leg moves into the GO_ slots and the BACK_
			// slots are filled with an empty code and "0" quantities. For example, go "" with back
			// "C2" and adult "1" sends GO_COMPUTER_CODE=C2, GO_ADULT_QUANTITY=1,
			// BACK_COMPUTER_CODE= and BACK_ADULT_QUANTITY=0.
			if (GO_COMPUTER_CODE.length() > 0) {
				bodySB.append("&GO_COMPUTER_CODE=").append(ACUtility.urlEncode(GO_COMPUTER_CODE));	
				bodySB.append("&GO_ADULT_QUANTITY=").append(ACUtility.urlEncode(GO_ADULT_QUANTITY));	
				bodySB.append("&GO_CHILD_QUANTITY=").append(ACUtility.urlEncode(GO_CHILD_QUANTITY));						
				bodySB.append("&GO_SENIOR_QUANTITY=").append(ACUtility.urlEncode(GO_SENIOR_QUANTITY));	
				bodySB.append("&GO_DISABLED_QUANTITY=").append(ACUtility.urlEncode(GO_DISABLED_QUANTITY));	
				bodySB.append("&BACK_COMPUTER_CODE=").append(ACUtility.urlEncode(BACK_COMPUTER_CODE));	
				bodySB.append("&BACK_ADULT_QUANTITY=").append(ACUtility.urlEncode(BACK_ADULT_QUANTITY));	
				bodySB.append("&BACK_CHILD_QUANTITY=").append(ACUtility.urlEncode(BACK_CHILD_QUANTITY));						
				bodySB.append("&BACK_SENIOR_QUANTITY=").append(ACUtility.urlEncode(BACK_SENIOR_QUANTITY));	
				bodySB.append("&BACK_DISABLED_QUANTITY=").append(ACUtility.urlEncode(BACK_DISABLED_QUANTITY));	
			} else {
				bodySB.append("&GO_COMPUTER_CODE=").append(ACUtility.urlEncode(BACK_COMPUTER_CODE));	
				bodySB.append("&GO_ADULT_QUANTITY=").append(ACUtility.urlEncode(BACK_ADULT_QUANTITY));	
				bodySB.append("&GO_CHILD_QUANTITY=").append(ACUtility.urlEncode(BACK_CHILD_QUANTITY));						
				bodySB.append("&GO_SENIOR_QUANTITY=").append(ACUtility.urlEncode(BACK_SENIOR_QUANTITY));	
				bodySB.append("&GO_DISABLED_QUANTITY=").append(ACUtility.urlEncode(BACK_DISABLED_QUANTITY));	
				bodySB.append("&BACK_COMPUTER_CODE=").append(ACUtility.urlEncode(""));	
				bodySB.append("&BACK_ADULT_QUANTITY=").append(ACUtility.urlEncode("0"));	
				bodySB.append("&BACK_CHILD_QUANTITY=").append(ACUtility.urlEncode("0"));						
				bodySB.append("&BACK_SENIOR_QUANTITY=").append(ACUtility.urlEncode("0"));	
				bodySB.append("&BACK_DISABLED_QUANTITY=").append(ACUtility.urlEncode("0"));	
			}


			// Uses the two-argument doHttpPost on either URL, and both branches log.
			if (mIsTest == true) {
				UtilDebug.Log("TRTrainService", "getTicketOrderDetail mIsTest url: " + ACUtility.getTRTrainServiceTestUrlString() + "?" + bodySB.toString());
				jsonString = ACUtility.doHttpPost(ACUtility.getTRTrainServiceTestUrlString(), bodySB.toString());	
				UtilDebug.Log("TRTrainService", "getTicketOrderDetail mIsTest url: " + jsonString);
			} else {
				UtilDebug.Log("TRTrainService", "getTicketOrderDetail url: " + ACUtility.getTRTrainServiceUrlString() + "?" + bodySB.toString());
				jsonString = ACUtility.doHttpPost(ACUtility.getTRTrainServiceUrlString(), bodySB.toString());		
				UtilDebug.Log("TRTrainService", "getTicketOrderDetail url JSON: " + jsonString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ACUtility.readJsonNode(jsonString);
	}

	/*****
	 * 
	 * //查詢車票交易明細
	 * @param LANG: 語言 
	 * @param TICKET_ID
	 * @param ORDER_NO
	 * <p><b>Return: </b>JsonNode</p>
	 */		

	public static JsonNode getTicketTransactionDetail(String LANG, String TICKET_ID, String ORDER_NO) {
		// Fallback for the transaction detail query, which sends LANG, TICKET_ID and ORDER_NO.
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

		try {
			SecurityData data = ACUtility.getSecurityCode();

			StringBuilder bodySB = new StringBuilder();
			bodySB.append("ASK=getTicketTransactionDetail&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&LANG=").append(ACUtility.urlEncode(LANG));
			bodySB.append("&TICKET_ID=").append(ACUtility.urlEncode(TICKET_ID));
			bodySB.append("&ORDER_NO=").append(ACUtility.urlEncode(ORDER_NO));

			// Unlike the other test-routed methods, both branches here use the five-argument
			// doHttpPost with the 1 and 30000 arguments.
			if (mIsTest == true) {
				UtilDebug.Log("TRTrainService", "getTicketTransactionDetail mIsTest url: " + ACUtility.getTRTrainServiceTestUrlString() + "?" + bodySB.toString());
				jsonString = ACUtility.doHttpPost(ACUtility.getTRTrainServiceTestUrlString(), bodySB.toString(), 1, 30 * 1000, 30 * 1000);	
				UtilDebug.Log("TRTrainService", "getTicketTransactionDetail mIsTest url JSON: " + jsonString);
			} else {
				UtilDebug.Log("TRTrainService", "getTicketTransactionDetail url: " + ACUtility.getTRTrainServiceUrlString() + "?" + bodySB.toString());
				jsonString = ACUtility.doHttpPost(ACUtility.getTRTrainServiceUrlString(), bodySB.toString(), 1, 30 * 1000, 30 * 1000);		
				UtilDebug.Log("TRTrainService", "getTicketTransactionDetail url JSON: " + jsonString);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return ACUtility.readJsonNode(jsonString);
	}	

	
	
	/*****
	 * 
	 * //訂單取消檢查
	 * @param LANG: 語言
	 * @param MODULE_VERSION
	 * @param TICKET_ID
	 * @param ORDER_NO
	 * <p><b>Return: </b>JsonNode</p>
	 */		
	public static JsonNode checkOrderCancelDetail(String LANG, String MODULE_VERSION, String TICKET_ID, String ORDER_NO) {
		// Fallback for the cancellation check. Its parameters match cancelOrder's exactly, and
		// only the ASK value differs.
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

		try {
			SecurityData data = ACUtility.getSecurityCode();

			StringBuilder bodySB = new StringBuilder();
			// The body carries the same LANG, MODULE_VERSION, TICKET_ID and ORDER_NO set as
			// cancelOrder, so the same order identifiers can be checked first and then cancelled.
			bodySB.append("ASK=checkOrderCancelDetail&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&LANG=").append(ACUtility.urlEncode(LANG));
			bodySB.append("&MODULE_VERSION=").append(ACUtility.urlEncode(MODULE_VERSION));
			bodySB.append("&TICKET_ID=").append(ACUtility.urlEncode(TICKET_ID));
			bodySB.append("&ORDER_NO=").append(ACUtility.urlEncode(ORDER_NO));

			if (mIsTest == true) {
				UtilDebug.Log("TRTrainService", "checkOrderCancelDetail mIsTest url: " + ACUtility.getTRTrainServiceTestUrlString() + "?" + bodySB.toString());
				jsonString = ACUtility.doHttpPost(ACUtility.getTRTrainServiceTestUrlString(), bodySB.toString());	
				UtilDebug.Log("TRTrainService", "checkOrderCancelDetail mIsTest url JSON: " + jsonString);
			} else {

				UtilDebug.Log("TRTrainService", "checkOrderCancelDetail url: " + ACUtility.getTRTrainServiceUrlString() + "?" + bodySB.toString());
				jsonString = ACUtility.doHttpPost(ACUtility.getTRTrainServiceUrlString(), bodySB.toString());		
				UtilDebug.Log("TRTrainService", "checkOrderCancelDetail url JSON: " + jsonString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ACUtility.readJsonNode(jsonString);
	}	


	/*****
	 * 
	 * //訂單取消
	 * @param LANG: 語言
	 * @param MODULE_VERSION
	 * @param TICKET_ID
	 * @param ORDER_NO
	 * <p><b>Return: </b>JsonNode</p>
	 */		
	public static JsonNode cancelOrder(String LANG, String MODULE_VERSION, String TICKET_ID, String ORDER_NO) {
		// Fallback for cancelOrder. Its body differs from checkOrderCancelDetail only by
		// ASK=cancelOrder.
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

		try {
			SecurityData data = ACUtility.getSecurityCode();

			StringBuilder bodySB = new StringBuilder();
			bodySB.append("ASK=cancelOrder&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&LANG=").append(ACUtility.urlEncode(LANG));
			bodySB.append("&MODULE_VERSION=").append(ACUtility.urlEncode(MODULE_VERSION));
			bodySB.append("&TICKET_ID=").append(ACUtility.urlEncode(TICKET_ID));
			bodySB.append("&ORDER_NO=").append(ACUtility.urlEncode(ORDER_NO));

			// Switches between the test URL and the production URL, logging in both branches.
			if (mIsTest == true) {
				UtilDebug.Log("TRTrainService", "cancelOrder mIsTest url: " + ACUtility.getTRTrainServiceTestUrlString() + "?" + bodySB.toString());
				jsonString = ACUtility.doHttpPost(ACUtility.getTRTrainServiceTestUrlString(), bodySB.toString());	
				UtilDebug.Log("TRTrainService", "cancelOrder mIsTest url JSON: " + jsonString);
			} else {
				UtilDebug.Log("TRTrainService", "cancelOrder url: " + ACUtility.getTRTrainServiceUrlString() + "?" + bodySB.toString());
				jsonString = ACUtility.doHttpPost(ACUtility.getTRTrainServiceUrlString(), bodySB.toString());		
				UtilDebug.Log("TRTrainService", "cancelOrder url JSON: " + jsonString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ACUtility.readJsonNode(jsonString);
	}	


	/**
	 * Builds a fixed card payment reply with Jackson nodes. Each of the five price rows has
	 * TotalPrice = UnitPrice × Quantity, for example 50 × 2 = 100. The rows sum to the top-level
	 * TotalPrice 250 (100 + 50 + 25 + 25 + 50), and every figure is stored as a string.
	 */
	private static JsonNode FakepayByCreditCardOnline() {
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

		try {
			//訂單詳細內容
			ArrayNode JSonObjectList = ACUtility.getJsonMapper().createArrayNode();

			// addObject appends a new empty object to the array and returns it, so the puts that
			// follow fill that element in place.
			ObjectNode JtmpObject1 = JSonObjectList.addObject();
			JtmpObject1.put("ScheduleKind", "0");
			JtmpObject1.put("TicketKind", "0");
			JtmpObject1.put("UnitPrice", "50");
			JtmpObject1.put("Quantity", "2");
			JtmpObject1.put("TotalPrice", "100");

			ObjectNode JtmpObject2 = JSonObjectList.addObject();
			JtmpObject2.put("ScheduleKind", "2");
			JtmpObject2.put("TicketKind", "0");
			JtmpObject2.put("UnitPrice", "50");
			JtmpObject2.put("Quantity", "1");
			JtmpObject2.put("TotalPrice", "50");

			ObjectNode JtmpObject3 = JSonObjectList.addObject();
			JtmpObject3.put("ScheduleKind", "0");
			JtmpObject3.put("TicketKind", "2");
			JtmpObject3.put("UnitPrice", "25");
			JtmpObject3.put("Quantity", "1");
			JtmpObject3.put("TotalPrice", "25");

			ObjectNode JtmpObject4 = JSonObjectList.addObject();
			JtmpObject4.put("ScheduleKind", "1");
			JtmpObject4.put("TicketKind", "1");
			JtmpObject4.put("UnitPrice", "25");
			JtmpObject4.put("Quantity", "1");
			JtmpObject4.put("TotalPrice", "25");

			ObjectNode JtmpObject5 = JSonObjectList.addObject();
			JtmpObject5.put("ScheduleKind", "1");
			JtmpObject5.put("TicketKind", "3");
			JtmpObject5.put("UnitPrice", "25");
			JtmpObject5.put("Quantity", "2");
			JtmpObject5.put("TotalPrice", "50");

			//Seat information

			ArrayNode JSonGOSeatObjectList = ACUtility.getJsonMapper().createArrayNode();

			// The go and back seat lists each hold five CarNumber and SeatNumber pairs. The go
			// seats share CarNumber "1" and the back seats share CarNumber "2".
			ObjectNode JtmpGOSeatObject1 = JSonGOSeatObjectList.addObject();
			JtmpGOSeatObject1.put("CarNumber", "1");
			JtmpGOSeatObject1.put("SeatNumber", "a02");

			ObjectNode JtmpGOSeatObject2 = JSonGOSeatObjectList.addObject();
			JtmpGOSeatObject2.put("CarNumber", "1");
			JtmpGOSeatObject2.put("SeatNumber", "a04");

			ObjectNode JtmpGOSeatObject3 = JSonGOSeatObjectList.addObject();
			JtmpGOSeatObject3.put("CarNumber", "1");
			JtmpGOSeatObject3.put("SeatNumber", "b01");

			ObjectNode JtmpGOSeatObject4 = JSonGOSeatObjectList.addObject();
			JtmpGOSeatObject4.put("CarNumber", "1");
			JtmpGOSeatObject4.put("SeatNumber", "b03");

			ObjectNode JtmpGOSeatObject5 = JSonGOSeatObjectList.addObject();
			JtmpGOSeatObject5.put("CarNumber", "1");
			JtmpGOSeatObject5.put("SeatNumber", "b05");

			ArrayNode JSonBackSeatObjectList = ACUtility.getJsonMapper().createArrayNode();

			ObjectNode JtmpBackSeatObject1 = JSonBackSeatObjectList.addObject();
			JtmpBackSeatObject1.put("CarNumber", "2");
			JtmpBackSeatObject1.put("SeatNumber", "d16");

			ObjectNode JtmpBackSeatObject2 = JSonBackSeatObjectList.addObject();
			JtmpBackSeatObject2.put("CarNumber", "2");
			JtmpBackSeatObject2.put("SeatNumber", "d18");

			ObjectNode JtmpBackSeatObject3 = JSonBackSeatObjectList.addObject();
			JtmpBackSeatObject3.put("CarNumber", "2");
			JtmpBackSeatObject3.put("SeatNumber", "d20");

			ObjectNode JtmpBackSeatObject4 = JSonBackSeatObjectList.addObject();
			JtmpBackSeatObject4.put("CarNumber", "2");
			JtmpBackSeatObject4.put("SeatNumber", "e01");

			ObjectNode JtmpBackSeatObject5 = JSonBackSeatObjectList.addObject();
			JtmpBackSeatObject5.put("CarNumber", "2");
			JtmpBackSeatObject5.put("SeatNumber", "e03");


			// The outer object nests the price list and both seat arrays by putting the ArrayNode
			// values directly. IsSuccess and IsPaymentSuccess are separate flags.
			ObjectNode JSonMainObject = ACUtility.getJsonMapper().createObjectNode();
			JSonMainObject.put("IsSuccess", true);
			JSonMainObject.put("Description", "FakepayByCreditCardOnline success");
			JSonMainObject.put("IsPaymentSuccess", true);
			JSonMainObject.put("ResultDescription", "ResultDescription...");		
			JSonMainObject.put("OrderNo", "00123");
			JSonMainObject.put("AuthCode", "xdf465d");
			JSonMainObject.put("TotalPrice", "250");
			JSonMainObject.put("TicketPriceList", JSonObjectList);
			JSonMainObject.put("GoSeats", JSonGOSeatObjectList);	
			JSonMainObject.put("BackSeats", JSonBackSeatObjectList);	

			// toString on a Jackson node gives its JSON text, and readJsonNode at the end parses
			// that text back into a new node.
			jsonString = JSonMainObject.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return ACUtility.readJsonNode(jsonString);
	}

	/**
	 * Builds a fixed price detail reply with the same five rows as the payment fake. Here the
	 * top-level TotalPrice is the number 250, not the string "250".
	 */
	private static JsonNode FakegetTicketPriceDetail() {
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

		try {
			ArrayNode JSonObjectList = ACUtility.getJsonMapper().createArrayNode();

			ObjectNode JtmpObject1 = JSonObjectList.addObject();
			JtmpObject1.put("ScheduleKind", "0");
			JtmpObject1.put("TicketKind", "0");
			JtmpObject1.put("UnitPrice", "50");
			JtmpObject1.put("Quantity", "2");
			JtmpObject1.put("TotalPrice", "100");

			ObjectNode JtmpObject2 = JSonObjectList.addObject();
			JtmpObject2.put("ScheduleKind", "2");
			JtmpObject2.put("TicketKind", "0");
			JtmpObject2.put("UnitPrice", "50");
			JtmpObject2.put("Quantity", "1");
			JtmpObject2.put("TotalPrice", "50");

			ObjectNode JtmpObject3 = JSonObjectList.addObject();
			JtmpObject3.put("ScheduleKind", "0");
			JtmpObject3.put("TicketKind", "2");
			JtmpObject3.put("UnitPrice", "25");
			JtmpObject3.put("Quantity", "1");
			JtmpObject3.put("TotalPrice", "25");

			ObjectNode JtmpObject4 = JSonObjectList.addObject();
			JtmpObject4.put("ScheduleKind", "1");
			JtmpObject4.put("TicketKind", "1");
			JtmpObject4.put("UnitPrice", "25");
			JtmpObject4.put("Quantity", "1");
			JtmpObject4.put("TotalPrice", "25");

			ObjectNode JtmpObject5 = JSonObjectList.addObject();
			JtmpObject5.put("ScheduleKind", "1");
			JtmpObject5.put("TicketKind", "3");
			JtmpObject5.put("UnitPrice", "25");
			JtmpObject5.put("Quantity", "2");
			JtmpObject5.put("TotalPrice", "50");



			// Unlike the payment fake, this object carries only the flag, the description, the
			// total and the price list, with no seat arrays or payment fields.
			ObjectNode JMaingObject = ACUtility.getJsonMapper().createObjectNode();
			JMaingObject.put("IsSuccess", true);
			JMaingObject.put("Description", "TicketPriceData success");
			JMaingObject.put("TotalPrice", 250);
			JMaingObject.put("TicketPriceList", JSonObjectList);

			jsonString = JMaingObject.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return ACUtility.readJsonNode(jsonString);
	}

	/**
	 * Check upgrade
	 * 
	 * @param version int
	 * @param language String
	 * <p><b>Return: </b>JsonNode</p>
	 * */		
	public static JsonNode checkUpgrade(int version, String language) {
		// Fallback for the upgrade check. The body adds LANG, a fixed Device value and the int
		// version.
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

		try {
			SecurityData data = ACUtility.getSecurityCode();

			StringBuilder bodySB = new StringBuilder();
			WELVEBEXApplication.getUserInfoSingletonInstance();
			bodySB.append("ASK=checkUpgrade&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));	
			bodySB.append("&LANG=").append(ACUtility.urlEncode(language));	
			// Device is always the literal Android, and Version is appended as a decimal int.
			// Digits need no encoding.
			bodySB.append("&Device=").append("Android");
			bodySB.append("&Version=").append(version);

			UtilDebug.Log("TRTrainService", "checkUpgrade url: " + ACUtility.getTRTrainServiceUrlString() + "?" + bodySB.toString());
			jsonString = ACUtility.doHttpPost(ACUtility.getTRTrainServiceUrlString(), bodySB.toString());
			UtilDebug.Log("TRTrainService", "checkUpgrade url JSON: " + jsonString);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ACUtility.readJsonNode(jsonString);
	}	

	/**
	 * Builds a fixed upgrade reply with IsSuccess false while IsNeededUpgrade and IsForcedUpgrade
	 * are both true. It has no try block, and the ObjectNode is serialised and re-parsed like the
	 * other fakes.
	 */
	private static JsonNode FakecheckUpgrade() {

		ObjectNode JMaingObject = ACUtility.getJsonMapper().createObjectNode();
		JMaingObject.put("IsSuccess", false);
		JMaingObject.put("IsNeededUpgrade", true);
		JMaingObject.put("IsForcedUpgrade", true);

		JMaingObject.put("GooglePlayUrl", "");
		JMaingObject.put("AndroidUpgradeInfoUrl", "http://tw.news.yahoo.com/world/");

		return ACUtility.readJsonNode(JMaingObject.toString());
	}	

	/**
	 * Get notification
	 * 
	 * <p><b>Return: </b>JsonNode</p>
	 * */		
	public static JsonNode getNotification() {
		// Fallback for the notification fetch, the only network method here that sends no security
		// triple.
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

		try {
			// A plain GET to one fixed address. Its body is read as JSON by readJsonNode even
			// though the address ends in .html.
			jsonString = ACUtility.doHttpGet("https://mobile.railway.gov.tw/AppService/information/notification.html");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ACUtility.readJsonNode(jsonString);
	}	

	/*****
	 * 
	 * 提交意見
	 * 
	 * @param type int
	 * @param content String
	 * <p><b>Return: </b>JsonNode</p>
	 */	
	public static JsonNode getCustomAdvice(int type,String content){

		// Fallback for feedback submission. The request uses ASK=customAdvice, and the method is
		// not logged.
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

		try {
			SecurityData data = ACUtility.getSecurityCode();

			StringBuilder bodySB = new StringBuilder();
			WELVEBEXApplication.getUserInfoSingletonInstance();
			bodySB.append("ASK=customAdvice&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			// TYPE is an int and needs no encoding. CONTENT is free text, so it is encoded to keep
			// characters such as & or = inside one value.
			bodySB.append("&TYPE=").append(type);	
			bodySB.append("&CONTENT=").append(ACUtility.urlEncode(content));	

			jsonString = ACUtility.doHttpPost(ACUtility.getTRTrainServiceUrlString(), bodySB.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}

		return ACUtility.readJsonNode(jsonString);
	}	

	/**
	 * Builds a fixed successful feedback reply with only IsSuccess and Description.
	 */
	private static JsonNode FakeCustomAdvice() {

		ObjectNode JMaingObject = ACUtility.getJsonMapper().createObjectNode();
		JMaingObject.put("IsSuccess", true);
		JMaingObject.put("Description", ":...");
		return ACUtility.readJsonNode(JMaingObject.toString());
	}	

	/**
	 * Can booking time
	 * <p><b>Return: </b>JsonNode</p>
	 * */		
	public static JsonNode getCanBookingTime() {
		// Fallback for the booking-time query. The body carries only the ASK value and the
		// security triple.
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

		try {
			SecurityData data = ACUtility.getSecurityCode();

			StringBuilder bodySB = new StringBuilder();
			WELVEBEXApplication.getUserInfoSingletonInstance();
			bodySB.append("ASK=getCanBookingTime&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));

			UtilDebug.Log("TRTrainService","getCanBookingTime url: "+ACUtility.getTRTrainServiceUrlString() +"?" +bodySB.toString());

			jsonString = ACUtility.doHttpPost(ACUtility.getTRTrainServiceUrlString(), bodySB.toString());
			UtilDebug.Log("TRTrainService","getCanBookingTime url JSON : "+jsonString);



		} catch (Exception e) {
			e.printStackTrace();
		}

		return ACUtility.readJsonNode(jsonString);
	}		


	/**
	 * Get train current status v2
	 * 
	 * @param trains
	 * <p><b>Return: </b>JsonNode</p>
	 * */			
	public static JsonNode getTrainCurrentStatusV2(String trains) {

		// Fallback for the second-version status query. It differs from getTrainCurrentStatus only
		// by ASK and by the parameter key TrainsNo.
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

		try {
			SecurityData data = ACUtility.getSecurityCode();

			StringBuilder bodySB = new StringBuilder();
			bodySB.append("ASK=getTrainCurrentStatusV2&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			// The whole train list string is encoded as the single TrainsNo value.
			bodySB.append("&TrainsNo=").append(ACUtility.urlEncode(trains));

			UtilDebug.Log("TRTrainService", "getTrainCurrentStatusV2 url: " + ACUtility.getTRTrainServiceUrlString() + "?" + bodySB.toString());

			jsonString = ACUtility.doHttpPost(ACUtility.getTRTrainServiceUrlString(), bodySB.toString());
			UtilDebug.Log("TRTrainService", "getTrainCurrentStatusV2 url: " + jsonString);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return ACUtility.readJsonNode(jsonString);
	}	
	
	
	  /**
	   * Ignores trains and returns a fixed one-train reply in the V2 shape. IsSuccess is the
	   * number 1, not a boolean, and DelayMinute is 4. Each TripInfo entry is a comma-joined
	   * triple of code and two times. OverStationList repeats the first four TripInfo codes, and
	   * CurrentStation is the fifth.
	   */
	  public static JsonNode testTrainCurrentStatusV2(String trains)
	    {
	        String jsonString = "{\"IsSuccess\":1,\"Data\":[{\"Train\":\"175\", \"CarClass\":\"1101\", \"DelayMinute\":4, \"CurrentStation\":\"1008\", \"TripInfo\":[\"1004,10:45,10:49\",\"1005,11:00,11:02\",\"1006,11:11,11:13\",\"1007,11:24,11:27\",\"1008,11:58,12:00\",\"1009,12:15,12:18\",\"1011,12:22,12:24\",\"1012,12:30,12:33\",\"1013,12:51,12:53\"], \"OverStationList\":[\"1004\",\"1005\",\"1006\",\"1007\"]}]}";
	        UtilDebug.Log("TRTrainService", "testSearch jsonString: " + jsonString);

	        return ACUtility.readJsonNode(jsonString);
	    }
	
	
	/**
	 * Get pols info
	 * 
	 * <p><b>Return: </b>JsonNode</p>
	 * */			
	public static JsonNode getPolicInfoService() {

		// Fallback for this service. Its body has no ASK, so the target URL from
		// getPolicServiceUrlString alone tells this request apart from the others.
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

		try {
			SecurityData data = ACUtility.getSecurityCode();

			StringBuilder bodySB = new StringBuilder();
			// The body starts directly with AC= because there is no ASK parameter before it.
			bodySB.append("AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));

			UtilDebug.Log("TRTrainService", "getPolicInfoService url: " + ACUtility.getPolicServiceUrlString() + "?" + bodySB.toString());

			jsonString = ACUtility.doHttpPost(ACUtility.getPolicServiceUrlString(), bodySB.toString());
			UtilDebug.Log("TRTrainService", "getPolicInfoService url: " + jsonString);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return ACUtility.readJsonNode(jsonString);
	}
	
	
	/**
	 * retrieval by personal ID
	 * @param personId String
	 * @param computerCode String
	 * <p><b>Return: </b>JsonNode</p>
	 * */		
	public static JsonNode retrievalOrderService(String personId, String computerCode) {
		// Fallback for order retrieval by PERSON_ID and COMPUTER_CODE. It posts to
		// getTrainServiceUrlString, a different getter from the getTRTrainServiceUrlString used by
		// most methods here.
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

		try {
			SecurityData data = ACUtility.getSecurityCode();

			StringBuilder bodySB = new StringBuilder();
			bodySB.append("ASK=retrievalOrder&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&PERSON_ID=").append(ACUtility.urlEncode(personId));
			bodySB.append("&COMPUTER_CODE=").append(ACUtility.urlEncode(computerCode));

			UtilDebug.Log("TRTrainService", "retrievalOrderService url: " + ACUtility.getTrainServiceUrlString() + "?" + bodySB.toString());

			jsonString = ACUtility.doHttpPost(ACUtility.getTrainServiceUrlString(), bodySB.toString());
			UtilDebug.Log("TRTrainService", "retrievalOrderService url: " + jsonString);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return ACUtility.readJsonNode(jsonString);
	}
	
	
	
	/**
	 * Returns one of two fixed order replies chosen by personId and ignores computerCode. There is
	 * no try block, so a null personId throws NullPointerException to the caller.
	 */
	public static JsonNode testretrievalOrderService(String personId, String computerCode)
    {
      String jsonString="";
      // equalsIgnoreCase selects the not-found reply for "123", with an empty-string OrderDetail.
      // Any other id gets the found reply with both GoTripData and BackTripData filled.
      if (personId.equalsIgnoreCase("123"))
           jsonString= "{\"IsSuccess\": false,\"Description\": \"查無訂票紀錄!\",\"OrderDetail\": \"\"}";
          else
           jsonString = "{\"IsSuccess\":true,\"Description\":\"成功!\",\"OrderDetail\":{\"PersonID\":\"A123456789\",\"TicketID\":\"000001\",\"FromStation\":\"1008\",\"ToStation\":\"1011\"," +
                               "\"PaymentStatus\":0,\"OrderType\":0,\"OrderChannel\":0,\"IsBookingGoTicket\":true,\"GoTripData\":{\"ComputerCode\":\"0001\"," +
                               "\"TrainDate\":\"2015-12-05\",\"TrainDEPTime\":\"10:15\",\"TrainARRTime\":\"10:18\",\"Train\":\"1107\",\"CarClass\":\"1114\",\"SeatInfoList\":\"\",\"Tickets\":1," +
                               "\"BuyDueTime\":\"2015-11-30 16:50:10 +0800\"},\"IsBookingBackTicket\":true,\"BackTripData\":{\"ComputerCode\":\"0002\",\"TrainDate\":\"2015-12-06\"," +
                               "\"TrainDEPTime\":\"18:30\",\"TrainARRTime\":\"18:35\",\"Train\":\"2133\",\"CarClass\":\"1115\",\"SeatInfoList\":\"\"," +
                               "\"Tickets\":1,\"BuyDueTime\":\"2015-11-30 16:50:10 +0800\"},\"UpdateTime\":\"2015-11-28 10:30:10 +0800\"," +
                               "\"CreateTime\":\"2015-11-28 10:30:10 +0800\"}}";
         
      UtilDebug.Log("TRTrainService", "testSearch jsonString: " + jsonString);
      return ACUtility.readJsonNode(jsonString); 
    }
	
	/**
	 * update TicketHistory data
	 * @param orderList String
	 * <p><b>Return: </b>JsonNode</p>
	 * */		
	public static JsonNode updateOrderService(String orderList) {
		// Fallback for the order update, which posts to getTrainServiceUrlString like
		// retrievalOrderService.
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

		try {
			SecurityData data = ACUtility.getSecurityCode();

			StringBuilder bodySB = new StringBuilder();
			bodySB.append("ASK=updateOrder&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			// OrderList is the only value here appended without urlEncode, so its text, for
			// example a JSON array from getOrderInfoToJsonString, goes into the body exactly as
			// passed.
			bodySB.append("&OrderList=").append(orderList);

			UtilDebug.Log("TRTrainService", "updateOrderService url: " + ACUtility.getTrainServiceUrlString() + "?" + bodySB.toString());

			jsonString = ACUtility.doHttpPost(ACUtility.getTrainServiceUrlString(), bodySB.toString());
			UtilDebug.Log("TRTrainService", "updateOrderService url: " + jsonString);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return ACUtility.readJsonNode(jsonString);
	}
	
	
	/**
	 * Ignores both arguments and always returns the same found-order payload as the non-"123"
	 * branch of testretrievalOrderService.
	 */
	public static JsonNode testUpdateOrderService(String personId, String computerCode)
    {
      String jsonString="";
     jsonString = "{\"IsSuccess\":true,\"Description\":\"成功!\",\"OrderDetail\":{\"PersonID\":\"A123456789\",\"TicketID\":\"000001\",\"FromStation\":\"1008\",\"ToStation\":\"1011\"," +
                               "\"PaymentStatus\":0,\"OrderType\":0,\"OrderChannel\":0,\"IsBookingGoTicket\":true,\"GoTripData\":{\"ComputerCode\":\"0001\"," +
                               "\"TrainDate\":\"2015-12-05\",\"TrainDEPTime\":\"10:15\",\"TrainARRTime\":\"10:18\",\"Train\":\"1107\",\"CarClass\":\"1114\",\"SeatInfoList\":\"\",\"Tickets\":1," +
                               "\"BuyDueTime\":\"2015-11-30 16:50:10 +0800\"},\"IsBookingBackTicket\":true,\"BackTripData\":{\"ComputerCode\":\"0002\",\"TrainDate\":\"2015-12-06\"," +
                               "\"TrainDEPTime\":\"18:30\",\"TrainARRTime\":\"18:35\",\"Train\":\"2133\",\"CarClass\":\"1115\",\"SeatInfoList\":\"\"," +
                               "\"Tickets\":1,\"BuyDueTime\":\"2015-11-30 16:50:10 +0800\"},\"UpdateTime\":\"2015-11-28 10:30:10 +0800\"," +
                               "\"CreateTime\":\"2015-11-28 10:30:10 +0800\"}}";
         
      UtilDebug.Log("TRTrainService", "testSearch jsonString: " + jsonString);
      return ACUtility.readJsonNode(jsonString); 
    }
	
	
	
	/*****
	 * 
	 * 回傳FAQ的資訊
	 * <p><b>Return: </b>JsonNode</p>
	 */	
	public static JsonNode getFAQService() {
		// Fallback for the FAQ fetch. Like getPolicInfoService it sends no ASK, and only the URL
		// from getFAQServiceUrlString distinguishes it.
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

		try {
			SecurityData data = ACUtility.getSecurityCode();

			StringBuilder bodySB = new StringBuilder();
			bodySB.append("AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));

			UtilDebug.Log("TRTrainService", "getFAQService url: " + ACUtility.getFAQServiceUrlString() + "?" + bodySB.toString());

			// Uses the two-argument doHttpPost. The reply is logged and then parsed without any
			// check of IsSuccess.
			jsonString = ACUtility.doHttpPost(ACUtility.getFAQServiceUrlString(), bodySB.toString());
			UtilDebug.Log("TRTrainService", "getFAQService url: " + jsonString);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return ACUtility.readJsonNode(jsonString);
	}


}
