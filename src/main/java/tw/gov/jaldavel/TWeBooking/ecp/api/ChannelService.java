/*
 * Wraps remote channel operations as static calls that each build a form-style body of key=value
 * pairs joined by &, post it and hand back the reply. Each channel and blacklist request begins
 * with an ASK operation name, then AC, KEY and VC taken from a fresh ACUtility.getSecurityCode()
 * result, then fields for that operation. Methods that return JsonNode start from a preset failure
 * reply, so callers still get a parsed node when getting the security code or posting throws.
 * Image changes first push the file through uploadImageFile to the transmit service, then post the
 * change and reduce the reply to a boolean. No state is kept between calls.
 */
package tw.gov.jaldavel.TWeBooking.ecp.api;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.cache.UserInfoSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.Base64;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;
import tw.gov.jaldavel.TWeBooking.train.data.SecurityData;

/**
 * 頻道服務
 */
public class ChannelService {

	/**
	 * 取得自訂頻道列表
	 * @return 自訂頻道列表Json
	 */
	public static JsonNode getMyChannels() {
        // Preset failure reply: if getSecurityCode or doHttpPost throws, readJsonNode parses this
        // text instead, so the caller sees IsSuccess false and IsTimeOut true rather than an
        // exception.
        String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

        try {
        	// Security values are fetched on every call; this class caches nothing between
        	// requests.
        	SecurityData data = ACUtility.getSecurityCode();

        	StringBuilder bodySB = new StringBuilder();
        	// The fixed ASK value selects the server operation. AC, KEY and VC are each
        	// URL-encoded so that characters such as & or = inside them cannot split the field
        	// list.
        	bodySB.append("ASK=").append("getPersonalChannels");
        	bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
        	bodySB.append("&KEY=").append(ACUtility.urlEncode(data.getKY()));
        	bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));

            // Replaces the fallback only when the post returns normally; the reply text goes to
            // readJsonNode unchanged.
            jsonString = ACUtility.doHttpPost(ACUtility.getChannelServiceUrlString(), bodySB.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

        return ACUtility.readJsonNode(jsonString);
    }



	/**
	 * 取得自訂頻道詳細資訊
	 * @param adNo 頻道代號
	 * @return 自訂頻道詳細資訊
	 */
	public static JsonNode getMyChannelInfo(String adNo) {
        // Same fallback reply as getMyChannels, returned parsed when any step in the try block
        // throws.
        String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

        try {
        	SecurityData data = ACUtility.getSecurityCode();

        	StringBuilder bodySB = new StringBuilder();
        	bodySB.append("ASK=").append("getPersonalChannelInfo");
        	bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
        	bodySB.append("&KEY=").append(ACUtility.urlEncode(data.getKY()));
        	bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
            // AD carries the channel code, URL-encoded in the same way as the security fields.
            bodySB.append("&AD=").append(ACUtility.urlEncode(adNo));

            jsonString = ACUtility.doHttpPost(ACUtility.getChannelServiceUrlString(), bodySB.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

        return ACUtility.readJsonNode(jsonString);
    }


	/**
	 * 取得頻道詳細資訊
	 * @param adNo 頻道代號
	 * @return 頻道詳細資訊
	 */
	public static JsonNode getChannelInfo(String adNo) {
        String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

        try {
        	SecurityData data = ACUtility.getSecurityCode();

        	StringBuilder bodySB = new StringBuilder();
        	// The body layout matches getMyChannelInfo; only the ASK operation name differs.
        	bodySB.append("ASK=").append("getChannelInfo");
        	bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
        	bodySB.append("&KEY=").append(ACUtility.urlEncode(data.getKY()));
        	bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
            bodySB.append("&AD=").append(ACUtility.urlEncode(adNo));

            jsonString = ACUtility.doHttpPost(ACUtility.getChannelServiceUrlString(), bodySB.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

        return ACUtility.readJsonNode(jsonString);
    }


	/**
	 * 設定自訂頻道名稱
	 * @param adNo 頻道代號
	 * @param chName 新的顯示頻道名稱
	 * @return 頻道資訊Json
	 */
	public static JsonNode setChannelName(String adNo, String chName) {
        // Fallback reply, returned parsed when the security lookup or the post throws.
        String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

        try {
        	SecurityData data = ACUtility.getSecurityCode();

        	StringBuilder bodySB = new StringBuilder();
        	bodySB.append("ASK=").append("setPersonalChannelName");
        	bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
        	bodySB.append("&KEY=").append(ACUtility.urlEncode(data.getKY()));
        	bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
            bodySB.append("&AD=").append(ACUtility.urlEncode(adNo));
            // NA carries the new display name; URL-encoding keeps spaces, & and non-ASCII text
            // intact inside the body.
            bodySB.append("&NA=").append(ACUtility.urlEncode(chName));

            jsonString = ACUtility.doHttpPost(ACUtility.getChannelServiceUrlString(), bodySB.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

        return ACUtility.readJsonNode(jsonString);
    }


	/**
	 * 設定自訂頻道背景
	 * @param adNo 頻道代號
	 * @param imageName 欲設定的自訂背景圖檔全名檔名.xxx
	 * @return true:更新成功; false:更新失敗
	 */
	public static boolean setChannelBackground(String adNo, String imageName) {
		// Starts false, so an exception, a failed upload or a reply without IsSuccess all produce
		// false.
		boolean isSuccess = false;

        try {
        	// The same security values are used for both the upload and the follow-up request.
        	SecurityData data = ACUtility.getSecurityCode();

        	// The upload must succeed first; if it returns false, no setPersonalChannelBackground
        	// request is sent and the method returns false.
        	if(uploadImageFile(imageName, data.getAC(), data.getVC(), data.getKY())) {
        		StringBuilder bodySB = new StringBuilder();
	        	bodySB.append("ASK=").append("setPersonalChannelBackground");
	        	bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
	        	bodySB.append("&KEY=").append(ACUtility.urlEncode(data.getKY()));
	        	bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
	            bodySB.append("&AD=").append(ACUtility.urlEncode(adNo));
	            // BG repeats the imageName that was sent as FN during the upload.
	            bodySB.append("&BG=").append(ACUtility.urlEncode(imageName));

	            String jsonString = ACUtility.doHttpPost(ACUtility.getChannelServiceUrlString(), bodySB.toString());
	            JsonNode resultNode = ACUtility.readJsonNode(jsonString);
	            // A reply without IsSuccess leaves the result false, and asBoolean(false) also
	            // yields false when the value cannot be read as a boolean.
	            if(resultNode.has("IsSuccess")) {
	            	isSuccess = resultNode.get("IsSuccess").asBoolean(false);
	            }
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}

        return isSuccess;
    }


	/**
	 * 設定自訂頻道圖示
	 * @param adNo 頻道代號
	 * @param imageName 欲設定的自訂圖示圖檔全名檔名.xxx
	 * @return true:更新成功; false:更新失敗
	 */
	public static boolean setChannelIcon(String adNo, String imageName) {
		// Starts false; it only turns true when the server reply says IsSuccess is true.
		boolean isSuccess = false;

        try {
        	SecurityData data = ACUtility.getSecurityCode();

        	// Same two-step flow as setChannelBackground: upload first, then post the icon change
        	// only if every upload stage succeeded.
        	if(uploadImageFile(imageName, data.getAC(), data.getVC(), data.getKY())) {
        		StringBuilder bodySB = new StringBuilder();
	        	bodySB.append("ASK=").append("setPersonalChannelIcon");
	        	bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
	        	bodySB.append("&KEY=").append(ACUtility.urlEncode(data.getKY()));
	        	bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
	            bodySB.append("&AD=").append(ACUtility.urlEncode(adNo));
	            // IC repeats the imageName that was sent as FN during the upload.
	            bodySB.append("&IC=").append(ACUtility.urlEncode(imageName));

	            String jsonString = ACUtility.doHttpPost(ACUtility.getChannelServiceUrlString(), bodySB.toString());
	            JsonNode resultNode = ACUtility.readJsonNode(jsonString);
	            // A missing IsSuccess field keeps the result false.
	            if(resultNode.has("IsSuccess")) {
	            	isSuccess = resultNode.get("IsSuccess").asBoolean(false);
	            }
        }
		} catch (Exception e) {
			e.printStackTrace();
		}

        return isSuccess;
    }


	/**
	 * 設定自訂頻道描述
	 * @param adNo 頻道代號
	 * @param description 新的自訂頻道描述
	 * @return 頻道資訊Json
	 */
	public static JsonNode setChannelDescription(String adNo, String description) {
        // Fallback reply, returned parsed when the security lookup or the post throws.
        String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

        try {
        	SecurityData data = ACUtility.getSecurityCode();

        	StringBuilder bodySB = new StringBuilder();
        	bodySB.append("ASK=").append("setPersonalChannelDesc");
        	bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
        	bodySB.append("&KEY=").append(ACUtility.urlEncode(data.getKY()));
        	bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
            bodySB.append("&AD=").append(ACUtility.urlEncode(adNo));
            // DC carries the new description text, URL-encoded like the other text fields.
            bodySB.append("&DC=").append(ACUtility.urlEncode(description));

            jsonString = ACUtility.doHttpPost(ACUtility.getChannelServiceUrlString(), bodySB.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

        return ACUtility.readJsonNode(jsonString);
    }


	/**
	 * 上傳圖片至頻道服務
	 * @param imageName 欲上傳的圖檔全名檔名.xxx
	 * @param authCode 會員授權碼
	 * @param vc 裝置識別碼
	 * @param key 裝置金鑰
	 * @return true:上傳成功; false:上傳失敗
	 */
	public static boolean uploadImageFile(String imageName, String authCode, String vc, String key) {
		// This flag runs through three stages: cancel, transmit and end. Once it is false, the
		// later stages are skipped, and its final value is the return value.
		boolean isNoError = true;

		// Resolves imageName under ACUtility.getImagesPath(); if the file is missing, the method
		// returns false without any network traffic.
		File imageFile = new File(ACUtility.getImagesPath(), imageName);
		if(imageFile.exists()) {
			String transmitServiceUrl = ACUtility.getTransmitServiceUrlString();
			// Shared fields for all three transmit requests. The string begins with & so it can
			// follow any ASK=... prefix. This service takes the key under KY and the file name
			// under FN.
			String fileBody = "&AC=" + ACUtility.urlEncode(authCode) +
							  "&VC=" + ACUtility.urlEncode(vc) +
							  "&KY=" + ACUtility.urlEncode(key) +
							  "&FN=" + ACUtility.urlEncode(imageName);

			// Cancel Upload
			String uploadCancelBody = "ASK=uploadCancel" + fileBody;
			// Every transmit reply must start with 0000 to count as success; any other reply, or
			// an exception, clears the flag and stops the sequence.
			try {
				if(!ACUtility.doHttpPost(transmitServiceUrl, uploadCancelBody).startsWith("0000"))
					isNoError = false;
			} catch (Exception e) {
				e.printStackTrace();
				isNoError = false;
			}

			// Transmit data
			if(isNoError) {
				try {
					// Reads the file in blocks of UPLOAD_SPLITE_SIZE bytes, and each block becomes
					// one upload request.
					BufferedInputStream bis = new BufferedInputStream(new FileInputStream(imageFile), ACUtility.UPLOAD_SPLITE_SIZE);
					byte[] buffer = new byte[ACUtility.UPLOAD_SPLITE_SIZE];
					int n;

					// The read runs before the flag is checked. After a rejected chunk, one more
					// block is read from the file but not sent, and then the loop ends.
					while ((n = bis.read(buffer, 0, ACUtility.UPLOAD_SPLITE_SIZE)) != -1 && isNoError) {
						// Only the first n bytes are encoded, so a short final block carries no
						// leftover bytes from the previous read. Example: with block size S and a
						// file of 2.5·S bytes, three upload requests go out, the last holding
						// 0.5·S bytes. Each block is Base64-encoded and then URL-encoded, since
						// Base64 output can contain + and /.
						String uploadBody = "ASK=upload" + fileBody + "&DA=" + ACUtility.urlEncode(Base64.encodeBytes(buffer, 0, n));
						if(!ACUtility.doHttpPost(transmitServiceUrl, uploadBody).startsWith("0000"))
							isNoError = false;
					}
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
					// A read failure marks the upload as failed, so uploadEnd is never sent.
					isNoError = false;
				}
			}

			// End Upload
			if(isNoError) {
				// uploadEnd is sent only after the cancel step and every chunk were accepted.
				String uploadEndBody = "ASK=uploadEnd" + fileBody;
				try {
					if(!ACUtility.doHttpPost(transmitServiceUrl, uploadEndBody).startsWith("0000"))
						isNoError = false;
				} catch (Exception e) {
					e.printStackTrace();
					isNoError = false;
				}
			}
		} else {
			// A missing file counts as a failed upload.
			isNoError = false;
		}

		return isNoError;
	}


	/**
	 * 取得廣播排行榜
	 * @param adNo 頻道代號
	 * @param pageSize 分頁總筆數
	 * @param pageNumber 目前頁碼
	 * @return 廣播排行榜
	 */
	public static JsonNode getSubscriberMessageRanking(String adNo, int pageSize, int pageNumber) {
        // Fallback reply, returned parsed when the security lookup or the post throws.
        String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

        try {
        	SecurityData data = ACUtility.getSecurityCode();

        	StringBuilder bodySB = new StringBuilder();
        	bodySB.append("ASK=").append("getSpeakerRankingListByChannel");
        	bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
        	bodySB.append("&KEY=").append(ACUtility.urlEncode(data.getKY()));
        	bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
            bodySB.append("&AD=").append(ACUtility.urlEncode(adNo));
            // PS and PN are appended as plain integers; digits need no URL-encoding.
            bodySB.append("&PS=").append(pageSize);
            bodySB.append("&PN=").append(pageNumber);

            jsonString = ACUtility.doHttpPost(ACUtility.getChannelServiceUrlString(), bodySB.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

        return ACUtility.readJsonNode(jsonString);
    }

	/**
	 * 取得頻道作者推薦排行榜
	 * @param adNo 頻道代號
	 * @param pageSize 分頁總筆數
	 * @param pageNumber 目前頁碼
	 * @return 頻道作者推薦排行榜
	 */
	public static JsonNode getSubscriberRecommendRanking(String adNo, int pageSize, int pageNumber) {
        // Fallback reply, returned parsed when the security lookup or the post throws.
        String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

        try {
        	SecurityData data = ACUtility.getSecurityCode();

        	StringBuilder bodySB = new StringBuilder();
        	// Same body as getSubscriberMessageRanking except for the ASK operation name.
        	bodySB.append("ASK=").append("getRecommendRankingListByChannel");
        	bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
        	bodySB.append("&KEY=").append(ACUtility.urlEncode(data.getKY()));
        	bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
            bodySB.append("&AD=").append(ACUtility.urlEncode(adNo));
            bodySB.append("&PS=").append(pageSize);
            bodySB.append("&PN=").append(pageNumber);

            jsonString = ACUtility.doHttpPost(ACUtility.getChannelServiceUrlString(), bodySB.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

        return ACUtility.readJsonNode(jsonString);
    }


    // Ended: 自訂頻道資訊

    // Started: 會員黑單
	/**
	 * 取得會員黑名單
	 * @param adNo 頻道代號
	 * @return 會員黑名單
	 */
	public static JsonNode getBlackList(String adNo) {
        // Fallback reply, returned parsed when the security lookup or the post throws.
        String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

        try {
        	SecurityData data = ACUtility.getSecurityCode();

        	StringBuilder bodySB = new StringBuilder();
        	bodySB.append("ASK=").append("getBlackList");
        	bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
        	bodySB.append("&KEY=").append(ACUtility.urlEncode(data.getKY()));
        	bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
            bodySB.append("&AD=").append(ACUtility.urlEncode(adNo));

            // Blacklist operations post to getChannelBlacklistServiceUrlString instead of the
            // channel service URL.
            jsonString = ACUtility.doHttpPost(ACUtility.getChannelBlacklistServiceUrlString(), bodySB.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

        return ACUtility.readJsonNode(jsonString);
    }


	/**
	 * 新增會員黑名單
	 * @param adNo 頻道代號
	 * @param blackListArrayNode 欲新增的黑名單會員名稱
	 * @return 新增結果
	 */
	public static JsonNode addBlackList(String adNo, ArrayNode blackListArrayNode) {
        // Fallback reply; it is also returned when serializing the array throws, because that
        // happens inside the try block.
        String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

        try {
        	SecurityData data = ACUtility.getSecurityCode();

        	StringBuilder bodySB = new StringBuilder();
        	bodySB.append("ASK=").append("addBlackList");
        	bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
        	bodySB.append("&KEY=").append(ACUtility.urlEncode(data.getKY()));
        	bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
            bodySB.append("&AD=").append(ACUtility.urlEncode(adNo));
            // BL holds the whole ArrayNode written as JSON text by the shared mapper and then
            // URL-encoded. For example, an array of "a" and "b" becomes ["a","b"] before encoding.
            bodySB.append("&BL=").append(ACUtility.urlEncode(ACUtility.getJsonMapper()
            																		  .writeValueAsString(blackListArrayNode)));

            jsonString = ACUtility.doHttpPost(ACUtility.getChannelBlacklistServiceUrlString(), bodySB.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

        return ACUtility.readJsonNode(jsonString);
    }


	/**
	 * 移除會員黑名單
	 * @param adNo 頻道代號
	 * @param blackListArrayNode 欲移除的黑名單會員名稱
	 * @return 移除結果
	 */
	public static JsonNode deleteBalckList(String adNo, ArrayNode blackListArrayNode) {
        // Fallback reply; it is also returned when serializing the array throws.
        String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

        try {
        	SecurityData data = ACUtility.getSecurityCode();

        	StringBuilder bodySB = new StringBuilder();
        	bodySB.append("ASK=").append("deleteBlackList");
        	bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
        	bodySB.append("&KEY=").append(ACUtility.urlEncode(data.getKY()));
        	bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
            bodySB.append("&AD=").append(ACUtility.urlEncode(adNo));
            // Same BL format as addBlackList, sent with the deleteBlackList operation.
            bodySB.append("&BL=").append(ACUtility.urlEncode(ACUtility.getJsonMapper()
            																		  .writeValueAsString(blackListArrayNode)));

            // Posted to the blacklist URL, like the other blacklist calls.
            jsonString = ACUtility.doHttpPost(ACUtility.getChannelBlacklistServiceUrlString(), bodySB.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

        return ACUtility.readJsonNode(jsonString);
    }
    // Ended: 會員黑單


    // Started: 頻道
	/**
	 * 取得已訂閱頻道列表
	 * @param pageSize 分頁總筆數
	 * @param pageNumber 目前頁碼
	 * @return 已訂閱頻道列表
	 */
	public static JsonNode getSubscribedChannelList(int pageSize, int pageNumber) {
        // Fallback reply, returned parsed when the security lookup or the post throws.
        String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

        try {
        	SecurityData data = ACUtility.getSecurityCode();

        	StringBuilder bodySB = new StringBuilder();
        	bodySB.append("ASK=").append("getSubscribeChannelList");
        	bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
        	bodySB.append("&KEY=").append(ACUtility.urlEncode(data.getKY()));
        	bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
            // This paged list takes no channel code and no region code, only page size and page
            // number.
            bodySB.append("&PS=").append(pageSize);
            bodySB.append("&PN=").append(pageNumber);

            jsonString = ACUtility.doHttpPost(ACUtility.getChannelServiceUrlString(), bodySB.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

        return ACUtility.readJsonNode(jsonString);
    }


	/**
	 * 取得熱門頻道列表
	 * @param pageSize 分頁總筆數
	 * @param pageNumber 目前頁碼
	 * @return 熱門頻道列表
	 */
	public static JsonNode getTheHotChannelList(int pageSize, int pageNumber) {
        // Fallback reply, returned parsed when any step in the try block throws.
        String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

        try {
            // The user info singleton is read inside the try block, so a failure there also ends
            // in the fallback reply.
            UserInfoSingleton userInfo = WELVEBEXApplication.getUserInfoSingletonInstance();
        	SecurityData data = ACUtility.getSecurityCode();

        	StringBuilder bodySB = new StringBuilder();
        	bodySB.append("ASK=").append("getHotChannel");
        	bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
        	bodySB.append("&KEY=").append(ACUtility.urlEncode(data.getKY()));
        	bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
        	bodySB.append("&PS=").append(pageSize);
            bodySB.append("&PN=").append(pageNumber);
            // HL sends the region code held by the user info singleton, URL-encoded.
            bodySB.append("&HL=").append(ACUtility.urlEncode(userInfo.getRegionCode()));

            jsonString = ACUtility.doHttpPost(ACUtility.getChannelServiceUrlString(), bodySB.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

        return ACUtility.readJsonNode(jsonString);
    }

    
	/**
	 * 取得頻道排行榜
	 * @param pageSize 分頁總筆數
	 * @param pageNumber 目前頁碼
	 * @return 頻道排行榜
	 */
	public static JsonNode getTheRankedChannelList(int pageSize, int pageNumber) {
        String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

        try {
        	// Region code source for the HL field below; it is read inside the try block.
        	UserInfoSingleton userInfo = WELVEBEXApplication.getUserInfoSingletonInstance();
        	SecurityData data = ACUtility.getSecurityCode();

        	StringBuilder bodySB = new StringBuilder();
        	bodySB.append("ASK=").append("getChannelRankingList");
        	bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
        	bodySB.append("&KEY=").append(ACUtility.urlEncode(data.getKY()));
        	bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
        	bodySB.append("&PS=").append(pageSize);
            bodySB.append("&PN=").append(pageNumber);
            // HL narrows the ranking by the current region code.
            bodySB.append("&HL=").append(ACUtility.urlEncode(userInfo.getRegionCode()));

            jsonString = ACUtility.doHttpPost(ACUtility.getChannelServiceUrlString(), bodySB.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

        return ACUtility.readJsonNode(jsonString);
    }
    
	/**
	 * 取得已分類的頻道列表
	 * @param pageSize 分頁總筆數
	 * @param pageNumber 目前頁碼
	 * @param categoryNo 目標頻道分類編號
	 * @return 已分類的頻道列表
	 */
	public static JsonNode getTheCategorizedChannelList(int pageSize, int pageNumber, int categoryNo) {
        String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

        try {
        	// No HL region code is sent for this list, unlike the hot, ranked and latest lists.
        	SecurityData data = ACUtility.getSecurityCode();

        	StringBuilder bodySB = new StringBuilder();
        	bodySB.append("ASK=").append("getClassifiedChannel");
        	bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
        	bodySB.append("&KEY=").append(ACUtility.urlEncode(data.getKY()));
        	bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
        	bodySB.append("&PS=").append(pageSize);
            bodySB.append("&PN=").append(pageNumber);
            // CN is the category number, appended as a plain integer.
            bodySB.append("&CN=").append(categoryNo);

            jsonString = ACUtility.doHttpPost(ACUtility.getChannelServiceUrlString(), bodySB.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

        return ACUtility.readJsonNode(jsonString);
    }


	/**
	 * 取得最新的頻道列表
	 * @param pageSize 分頁總筆數
	 * @param pageNumber 目前頁碼
	 * @return 最新的頻道列表
	 */
	public static JsonNode getTheLatestChannelList(int pageSize, int pageNumber) {
        String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

        try {
        	// Region code source for the HL field; it is read inside the try block.
        	UserInfoSingleton userInfo = WELVEBEXApplication.getUserInfoSingletonInstance();
        	SecurityData data = ACUtility.getSecurityCode();

        	StringBuilder bodySB = new StringBuilder();
        	bodySB.append("ASK=").append("getLatestChannelList");
        	bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
        	bodySB.append("&KEY=").append(ACUtility.urlEncode(data.getKY()));
        	bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
        	bodySB.append("&PS=").append(pageSize);
            bodySB.append("&PN=").append(pageNumber);
            // HL narrows the latest list by the current region code.
            bodySB.append("&HL=").append(ACUtility.urlEncode(userInfo.getRegionCode()));

            jsonString = ACUtility.doHttpPost(ACUtility.getChannelServiceUrlString(), bodySB.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

        return ACUtility.readJsonNode(jsonString);
    }


	/**
	 * 訂閱頻道
	 * @param sn 目標頻道編號
	 * @return 頻道訂閱結果
	 */
	public static JsonNode subscribeChannel(int sn) {
        // Fallback reply, returned parsed when the security lookup or the post throws.
        String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

        try {
        	SecurityData data = ACUtility.getSecurityCode();

        	StringBuilder bodySB = new StringBuilder();
        	bodySB.append("ASK=").append("orderChannel");
        	bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
        	bodySB.append("&KEY=").append(ACUtility.urlEncode(data.getKY()));
        	bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
            // The target channel is sent as its integer number under CNO, not as the AD code the
            // other calls use.
            bodySB.append("&CNO=").append(sn);

            jsonString = ACUtility.doHttpPost(ACUtility.getChannelServiceUrlString(), bodySB.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

        return ACUtility.readJsonNode(jsonString);
    }

    
	/**
	 * 搜尋頻道
	 * @param keyword 搜尋關鍵字
	 * @return 搜尋結果
	 */
	public static JsonNode searchChannel(String keyword) {
        String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

        try {
            // Region code source for the HL field; it is read inside the try block.
            UserInfoSingleton userInfo = WELVEBEXApplication.getUserInfoSingletonInstance();
        	SecurityData data = ACUtility.getSecurityCode();

        	StringBuilder bodySB = new StringBuilder();
        	bodySB.append("ASK=").append("searchChannel");
        	bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
        	bodySB.append("&KEY=").append(ACUtility.urlEncode(data.getKY()));
        	bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
            // The keyword is URL-encoded like the other text fields.
            bodySB.append("&KW=").append(ACUtility.urlEncode(keyword));
            // HL sends the region code along with the keyword.
            bodySB.append("&HL=").append(ACUtility.urlEncode(userInfo.getRegionCode()));

            jsonString = ACUtility.doHttpPost(ACUtility.getChannelServiceUrlString(), bodySB.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

        return ACUtility.readJsonNode(jsonString);
    }

    
	/**
	 * 取得國民指定頻道清單
	 * @return 國民指定頻道清單
	 */
	public static JsonNode getCitizenFixChannels() {
        // Fallback reply, returned parsed when the security lookup or the post throws.
        String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

        try {
        	SecurityData data = ACUtility.getSecurityCode();

        	StringBuilder bodySB = new StringBuilder();
        	bodySB.append("ASK=").append("getCitizenFixChannels");
        	bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
        	bodySB.append("&KEY=").append(ACUtility.urlEncode(data.getKY()));
        	bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));

            // Logs the endpoint before posting and the raw reply text after it. The second log
            // runs only when the post returns normally.
            UtilDebug.Log("ChannelService", "getCitizenFixChannels url: " + ACUtility.getChannelServiceUrlString());
            jsonString = ACUtility.doHttpPost(ACUtility.getChannelServiceUrlString(), bodySB.toString());
            UtilDebug.Log("ChannelService", "getCitizenFixChannels url: " + jsonString);
        } catch (Exception e) {
			e.printStackTrace();
		}

        return ACUtility.readJsonNode(jsonString);
    }

	/**
	 * 取得頻道類別列表
	 * @return 頻道類別列表
	 */
	public static JsonNode getChannelCategorys() {
		// Fallback reply, returned parsed when any step in the try block throws.
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

		try {
            // The user info singleton supplies the region code for HL.
            UserInfoSingleton userInfo = WELVEBEXApplication.getUserInfoSingletonInstance();
			SecurityData data = ACUtility.getSecurityCode();

			StringBuilder bodySB = new StringBuilder();
			bodySB.append("ASK=").append("getChannelCategory");
			bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KEY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			// The category list is requested for the current region code.
			bodySB.append("&HL=").append(ACUtility.urlEncode(userInfo.getRegionCode()));

			jsonString = ACUtility.doHttpPost(ACUtility.getChannelServiceUrlString(), bodySB.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ACUtility.readJsonNode(jsonString);
	}


	/**
	 * 設定頻道分類
	 * @param adNo 目標頻道代號
	 * @param categoryNo 新的頻道類別編號
	 * @return 設定結果
	 */
	public static JsonNode setChannelCategory(String adNo, int categoryNo) {
		// Fallback reply, returned parsed when the security lookup or the post throws.
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";

		try {
			SecurityData data = ACUtility.getSecurityCode();

			StringBuilder bodySB = new StringBuilder();
			bodySB.append("ASK=").append("updateChannelCategory");
			bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KEY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&AD=").append(ACUtility.urlEncode(adNo));
			// The channel is named by its AD code, and CN carries the new category number as a
			// plain integer.
			bodySB.append("&CN=").append(categoryNo);

			jsonString = ACUtility.doHttpPost(ACUtility.getChannelServiceUrlString(), bodySB.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ACUtility.readJsonNode(jsonString);
	}
    // Ended: 頻道
}
