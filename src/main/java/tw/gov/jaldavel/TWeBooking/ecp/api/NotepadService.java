/*
 * Groups the notepad requests: opening the first notepad, syncing notes for a DT value, committing
 * notepads or a single note, sharing, downloading, and three upload steps. Each method builds a
 * URL-encoded form body from an ASK action plus the AC, KY and VC values of
 * ACUtility.getSecurityCode, posts it, and parses the reply. If an exception is thrown, the preset
 * failure JSON is parsed instead. Five requests go to the notepad URL, DownloadNotepad goes to the
 * cloud file URL, and the three upload methods go to the upload notepad URL. All three upload
 * methods identify the file with the same FN field.
 */
package tw.gov.jaldavel.TWeBooking.ecp.api;

import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;

import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.train.data.SecurityData;

public class NotepadService {	
	public static JsonNode getFirstNotepad() {
		// Kept as the result if the post throws; the Log.v line after the post runs only when the
		// post returned.
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			// AC, KEY,VC
			SecurityData data = ACUtility.getSecurityCode();
			StringBuilder bodySB = new StringBuilder();
			bodySB.append("ASK=openE8DNotepad");
			bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));

			jsonString = ACUtility.doHttpPost(ACUtility.getACFNotepadServiceUrlString(), bodySB.toString());
			// Logs the endpoint URL at verbose level, not the reply.
			Log.v("ACUtility.getACFNotepadServiceUrlString()","=="+ACUtility.getACFNotepadServiceUrlString());
		}
		catch(Exception ex) {
			ex.printStackTrace();	
		}
		
		return ACUtility.readJsonNode(jsonString);
	}
	
	public static JsonNode getNotepad(String DT) {
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			// AC, KEY,VC
			SecurityData data = ACUtility.getSecurityCode();
			StringBuilder bodySB = new StringBuilder();
			bodySB.append("ASK=getSyncNotes");
			bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			// DT is encoded and sent without any check of its format.
			bodySB.append("&DT=").append(ACUtility.urlEncode(DT));			

			jsonString = ACUtility.doHttpPost(ACUtility.getACFNotepadServiceUrlString(), bodySB.toString());
		}
		catch(Exception ex) {
			ex.printStackTrace();	
		}
		
		return ACUtility.readJsonNode(jsonString);
	}
	
	public static JsonNode SyncClientNotepad(String NotepadList) {		
			
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			// AC, KEY,VC
			SecurityData data = ACUtility.getSecurityCode();
			StringBuilder bodySB = new StringBuilder();
			bodySB.append("ASK=commitNotepade");
			bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			// The whole list travels as one string field, so the caller must serialize it before
			// calling.
			bodySB.append("&NotepadList=").append(ACUtility.urlEncode(NotepadList));			

			jsonString = ACUtility.doHttpPost(ACUtility.getACFNotepadServiceUrlString(), bodySB.toString());
		}
		catch(Exception ex) {
			ex.printStackTrace();	
		}
		
		
		return ACUtility.readJsonNode(jsonString);
	}
	
	public static JsonNode SyncClientNote(String Note) {
			
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			// AC, KEY,VC
			SecurityData data = ACUtility.getSecurityCode();
			StringBuilder bodySB = new StringBuilder();
			bodySB.append("ASK=commitNote");
			bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			// Note is URL-encoded like every other field.
			bodySB.append("&Note=").append(ACUtility.urlEncode(Note));			

			jsonString = ACUtility.doHttpPost(ACUtility.getACFNotepadServiceUrlString(), bodySB.toString());
			Log.v("ACUtility.getACFNotepadServiceUrlString()","==="+ACUtility.getACFNotepadServiceUrlString());
		}
		catch(Exception ex) {
			ex.printStackTrace();	
		}
		
		
		return ACUtility.readJsonNode(jsonString);
	}
		
	public static JsonNode ShareNotepad(String NotepadID,String Users) {
			
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			// AC, KEY,VC
			SecurityData data = ACUtility.getSecurityCode();
			StringBuilder bodySB = new StringBuilder();
			// Sends ASK=setPersonalNickname with NotepadID and Users; Users is a single encoded
			// string.
			bodySB.append("ASK=setPersonalNickname");
			bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&NotepadID=").append(ACUtility.urlEncode(NotepadID));
			bodySB.append("&Users=").append(ACUtility.urlEncode(Users));

			jsonString = ACUtility.doHttpPost(ACUtility.getACFNotepadServiceUrlString(), bodySB.toString());
		}
		catch(Exception ex) {
			ex.printStackTrace();	
		}
		
		return ACUtility.readJsonNode(jsonString);
	}
		
	public static JsonNode DownloadNotepad(String DN) {
			
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			// AC, KEY,VC
			SecurityData data = ACUtility.getSecurityCode();
			StringBuilder bodySB = new StringBuilder();
			bodySB.append("ASK=getFile");
			bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&FN=").append(ACUtility.urlEncode(DN));			

			// Uses the cloud file URL, not the notepad URL, with ASK=getFile and FN.
			jsonString = ACUtility.doHttpPost(ACUtility.getACFCloudFileServiceUrlString(), bodySB.toString());
			Log.v("ACUtility.getACFNotepadServiceUrlString()","=="+ACUtility.getACFCloudFileServiceUrlString());
		}
		catch(Exception ex) {
			ex.printStackTrace();	
		}
		
		return ACUtility.readJsonNode(jsonString);
	}	
		
	public static JsonNode UpLoadNotepad(String FN) {
		
			
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			// AC, KEY,VC
			SecurityData data = ACUtility.getSecurityCode();
			StringBuilder bodySB = new StringBuilder();
			// This step sends ASK=uploadCancel with FN only and no data field.
			bodySB.append("ASK=uploadCancel");
			bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&FN=").append(ACUtility.urlEncode(FN));			

			jsonString = ACUtility.doHttpPost(ACUtility.getACFUploadNotepadServiceUrlString(), bodySB.toString());
		}
		catch(Exception ex) {
			ex.printStackTrace();	
		}
		
		return ACUtility.readJsonNode(jsonString);
	}	
	
	public static JsonNode UpLoadFragmentNotepad(String FN,String DA) {
		
			
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			// AC, KEY,VC
			SecurityData data = ACUtility.getSecurityCode();
			StringBuilder bodySB = new StringBuilder();
			bodySB.append("ASK=upload");
			bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&FN=").append(ACUtility.urlEncode(FN));
			// DA carries this fragment's data and is encoded like every other field, so the body
			// grows with the size of the fragment.
			bodySB.append("&DA=").append(ACUtility.urlEncode(DA));	

			jsonString = ACUtility.doHttpPost(ACUtility.getACFUploadNotepadServiceUrlString(), bodySB.toString());
		}
		catch(Exception ex) {
			ex.printStackTrace();	
		}
		
		return ACUtility.readJsonNode(jsonString);
	}
	
	public static JsonNode UpLoadEndNotepad(String FN) {			
			
		String jsonString = "{\"IsSuccess\":false, \"Description\":\"Connection Fail!\",\"IsTimeOut\":true}";
		try {
			// AC, KEY,VC
			SecurityData data = ACUtility.getSecurityCode();
			StringBuilder bodySB = new StringBuilder();
			// Sends uploadEnd for FN to the upload URL, with no data field.
			bodySB.append("ASK=uploadEnd");
			bodySB.append("&AC=").append(ACUtility.urlEncode(data.getAC()));
			bodySB.append("&KY=").append(ACUtility.urlEncode(data.getKY()));
			bodySB.append("&VC=").append(ACUtility.urlEncode(data.getVC()));
			bodySB.append("&FN=").append(ACUtility.urlEncode(FN));			

			jsonString = ACUtility.doHttpPost(ACUtility.getACFUploadNotepadServiceUrlString(), bodySB.toString());
		}
		catch(Exception ex) {
			ex.printStackTrace();	
		}
		
		return ACUtility.readJsonNode(jsonString);
	}
}
