/*
 * Sends an image file to the server. normalUpload passes the name and the security code's AC, VC
 * and KY values to ChannelService.uploadImageFile. uploadImageFile here runs the transfer itself:
 * an uploadCancel request, then the file in Base64 chunks, then uploadEnd, each posted to the
 * transmit service URL. A reply counts as success only if it starts with 0000, and the first
 * failure skips every later step, so the method returns true only when all steps succeed.
 */
package tw.gov.jaldavel.TWeBooking.ecp.nodepad;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import tw.gov.jaldavel.TWeBooking.ecp.api.ChannelService;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.Base64;
import tw.gov.jaldavel.TWeBooking.train.data.SecurityData;

public class ECPNotepadMediaUpload {
	public static boolean normalUpload(String imageName){
		boolean isSuccess = false;
		SecurityData data = ACUtility.getSecurityCode();
		if(ChannelService.uploadImageFile(imageName, data.getAC(), data.getVC(), data.getKY())){
			isSuccess = true;
		}
		return isSuccess;
	}
	
	
	public static boolean uploadImageFile(String imgName, String AC, String VC, String KY){
		boolean isNoError = true;
		//判斷檔案是否存在
    	File imageFile = new File(ACUtility.getImagesPath(), imgName);
    	if(imageFile.exists()){
    		String transmitServiceUrl = ACUtility.getTransmitServiceUrlString();
    		// Every request repeats the same credentials and file name. Only the ASK value
    		// differs, plus DA for chunks.
    		String fileBody = "&AC="+ ACUtility.urlEncode(AC) +"&VC="+ ACUtility.urlEncode(VC) +"&KY="+ ACUtility.urlEncode(KY) +"&FN="+ ACUtility.urlEncode(imgName);
			// uploadCancel is sent first, and if it fails no file data is sent.
			String uploadCancelBody = "ASK=uploadCancel"+fileBody;
			try {
				String uploadCancelResp = ACUtility.doHttpPost(transmitServiceUrl, uploadCancelBody);
				if(!uploadCancelResp.startsWith("0000")){
					isNoError = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				isNoError = false;
			}
    		
			//分段以Base64編碼上傳檔案
    		if(isNoError){
    			BufferedInputStream bis;
				try {
					bis = new BufferedInputStream(new FileInputStream(imageFile), ACUtility.UPLOAD_SPLITE_SIZE);
	    			byte[] buffer = new byte[ACUtility.UPLOAD_SPLITE_SIZE];
	    			while(true) {
	    				int n = bis.read(buffer, 0, ACUtility.UPLOAD_SPLITE_SIZE);
	    				
	    				// A failed chunk reply ends the loop on its next pass, before any more
	    				// data is posted.
	    				if (n == -1 || !isNoError) {
	    					break;
	    				}
	    				
	    				// Only the n bytes just read are encoded, so a short last chunk sends no
	    				// leftover bytes from the previous pass.
	    				String uploadBody = "ASK=upload"+ fileBody + "&DA="+ ACUtility.urlEncode(Base64.encodeBytes(buffer, 0, n));
	    				String uploadResp = ACUtility.doHttpPost(transmitServiceUrl, uploadBody);
	    				if(!uploadResp.startsWith("0000")){
	    					isNoError = false;
	    				}
	    			}
	    			
	    			bis.close();
				} catch (IOException e) {
					e.printStackTrace();
					isNoError = false;
				}
    			
    		}
    		
    		if(isNoError){
    			String uploadEndBody = "ASK=uploadEnd"+fileBody;
    			try {
					String uploadEndResp = ACUtility.doHttpPost(transmitServiceUrl, uploadEndBody);
					if(!uploadEndResp.startsWith("0000")){
						isNoError = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
					isNoError = false;
				}
    		}
    		
    	} else {
    		// A missing image file fails without contacting the server.
    		isNoError = false; 
    	}
		return isNoError;
	}
}
