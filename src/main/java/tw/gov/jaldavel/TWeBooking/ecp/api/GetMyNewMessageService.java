/*
 * Fetches new messages for the current credentials and keeps a file cache of message batch IDs.
 * getNewMessage posts only the AC, KY and VC fields, with no ASK action, and returns either the
 * parsed reply or the preset failure JSON. The cache is one JSON array file in
 * ACUtility.getTempPath(). storageBatchIdCache reads the current array through loadBatchIdCache,
 * appends the new IDs and rewrites the file, and deleteBatchIdCache removes it.
 */
package tw.gov.jaldavel.TWeBooking.ecp.api;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.ArrayList;

import tw.gov.jaldavel.TWeBooking.ecp.data.MsgLogRecipientData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.ECPUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;
import tw.gov.jaldavel.TWeBooking.train.data.SecurityData;

public class GetMyNewMessageService {
	private static final String CACHE_FILENAME_EXTENSION = ".json";
	/**
	 * This prefix plus the extension gives the one file name that all three cache methods build.
	 */
	private static final String GET_NEW_MESSAGE_LIST_CACHE_DIC_FILENAME_PREFIX = "GetMyNewMessageService_BatchId";
	
	public static JsonNode getNewMessage() {		
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			// AC, KEY,VC
			SecurityData data = ACUtility.getSecurityCode();	
			StringBuilder bodySB = new StringBuilder();
			bodySB.append("AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			
			UtilDebug.Log("GetMyNewMessageService", "getNewMessage url: "+ECPUtility.getMyNewMessageServiceUrlString());
			jsonString = ACUtility.doHttpPost(ACUtility.getMyNewMessageServiceUrlString(), bodySB.toString());
			UtilDebug.Log("GetMyNewMessageService", "getNewMessage: "+jsonString);
			
		} 
		catch(Exception ex) {
			ex.printStackTrace();	
		}
		
		// If the post threw, the failure JSON set at the start is parsed here instead of a reply.
		return ACUtility.readJsonNode(jsonString);
	}

	public static void storageBatchIdCache(ArrayList<MsgLogRecipientData> tmpNewMsgArray) {
		File file = new File(ACUtility.getTempPath(), GET_NEW_MESSAGE_LIST_CACHE_DIC_FILENAME_PREFIX+CACHE_FILENAME_EXTENSION);
		ArrayNode recipientArrayNode = ACUtility.getJsonMapper().createArrayNode();
		recipientArrayNode = loadBatchIdCache();
		// Empty batch IDs are skipped, but IDs already in the cache are not checked. For example,
		// a cache of ["A"] and messages with IDs "A" and "" gives ["A","A"].
		for(MsgLogRecipientData msg: tmpNewMsgArray) {
			if(msg.getBatchID().length() > 0)
				recipientArrayNode.add(msg.getBatchID());
		}
		// When both the old cache and the new IDs are empty, the file is left as it is rather than
		// written as an empty array.
		if(recipientArrayNode.size() > 0) {
			try {
				// FileWriter is opened without append, so the whole file is replaced by the merged
				// array.
				Writer writer = new BufferedWriter(new FileWriter(file));
				writer.write(recipientArrayNode.toString());
				writer.close();
			} 
			catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static ArrayNode loadBatchIdCache() {
		File file = new File(ACUtility.getTempPath(), GET_NEW_MESSAGE_LIST_CACHE_DIC_FILENAME_PREFIX+CACHE_FILENAME_EXTENSION);
		if(file.exists()) {
			try {
				InputStream inputStream = new FileInputStream(file);
				JsonNode jsonNode = ACUtility.readJsonNode(inputStream);
				ArrayNode node = ACUtility.getJsonMapper().createArrayNode();
				// Only a top-level array is copied. Any other JSON gives an empty array, and so
				// does a missing file.
				if(jsonNode.isArray()) {
					for(JsonNode objNode : jsonNode) {
						node.add(objNode);
					}
				}
				return node;
			} 
			catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		ArrayNode node = ACUtility.getJsonMapper().createArrayNode();
		return node;
	}

	public static boolean deleteBatchIdCache() {
		File file = new File(ACUtility.getTempPath(), GET_NEW_MESSAGE_LIST_CACHE_DIC_FILENAME_PREFIX+CACHE_FILENAME_EXTENSION);
		if(file.exists()) {
			// Returns true only when the file existed and File.delete succeeded; a missing file
			// gives false.
			return file.delete();
		}
		else {
			return false;
		}
	}
}
