/*
 * Uploads an image from the images folder to the transmit service in three phases: an uploadCancel
 * request, then the file in chunks, then uploadEnd. Each chunk holds at most UPLOAD_SPLITE_SIZE
 * bytes and is sent Base64- and URL-encoded as DA. Every reply must start with "0000"; any other
 * reply, an exception or a missing file makes the method return false and skips the later phases.
 * normalUpload instead passes the stored security values to ChannelService.uploadImageFile.
 */
package tw.gov.jaldavel.TWeBooking.ecp.igs.api;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import tw.gov.jaldavel.TWeBooking.ecp.api.ChannelService;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.Base64;
import tw.gov.jaldavel.TWeBooking.train.data.SecurityData;

public class ECPMediaUpload {
	public static boolean normalUpload(String imageName){
        boolean isSuccess = false;
        
        SecurityData data = ACUtility.getSecurityCode();
        
        // Arguments go in the order AC, VC, KY.
        if(ChannelService.uploadImageFile(imageName,data.getAC(),data.getVC(),data.getKY())){
        	isSuccess = true;
        }
        
        return isSuccess;
    }
	
	public static boolean uploadImageFile(String imageName,String authCode,String vc,String key){
        boolean isNoError = true;
        File imageFile = new File(ACUtility.getImagesPath(), imageName);
        
        if(imageFile.exists()){
        	String transmitServiceUrl = ACUtility.getTransmitServiceUrlString();
            
            // Shared tail for all three requests; it begins with "&" so it follows the ASK value
            // directly.
            String fileBody =
    				"&AC="+ACUtility.urlEncode(authCode)+
    				"&VC="+ACUtility.urlEncode(vc)+
    				"&KY="+ACUtility.urlEncode(key)+
    				"&FN="+ACUtility.urlEncode(imageName);
            
            // Sent first, before any chunk.
            String uploadCancelBody = "ASK=uploadCancel"+fileBody;
            
            try {
            	if(ACUtility.doHttpPost(transmitServiceUrl, uploadCancelBody).startsWith("0000") ==false){
                	isNoError = false;
                }
    		} catch (Exception e) {
    			e.printStackTrace();
    			isNoError = false;
    		}
            
            if(isNoError){
            	try {
    				BufferedInputStream bis = new BufferedInputStream(new FileInputStream(imageFile),ACUtility.UPLOAD_SPLITE_SIZE);
    				
    				int n;
    				byte[] buffer = new byte[ACUtility.UPLOAD_SPLITE_SIZE];
    				// The loop ends at end of file, or once a chunk reply fails, after which no
    				// further chunk is posted.
    				while( ((n = bis.read(buffer,0,ACUtility.UPLOAD_SPLITE_SIZE)) !=-1) && (isNoError) ){
    					String uploadBody = "ASK=upload"+
    						fileBody+
    						"&DA="+
    						ACUtility.urlEncode(Base64.encodeBytes(buffer,0,n));
                            
                        if(ACUtility.doHttpPost(transmitServiceUrl, uploadBody).startsWith("0000") ==false){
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
            	// Sent only if the cancel request and every chunk returned "0000".
            	String uploadEndBody = "ASK=uploadEnd"+fileBody;
                
                try {
                	if(ACUtility.doHttpPost(transmitServiceUrl, uploadEndBody).startsWith("0000") ==false){
                    	isNoError = false;
                    }
        		} catch (Exception e) {
        			e.printStackTrace();
        			isNoError = false;
        		}
            }
        }else{
        	// A missing file returns false without sending any request.
        	isNoError = false;
        }
        
        return isNoError;
    }
}
