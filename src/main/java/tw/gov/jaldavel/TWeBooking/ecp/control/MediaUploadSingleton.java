/*
 * Uploads message media files to the transmit service on one background thread and records each
 * file's upload progress as a fraction from 0 to 1, keyed by the message content, which is the
 * file name. uploadFile sets the progress to 0 and hands a MediaUploadRunnable to a one-thread
 * executor, so jobs run one at a time in the order they were queued. Each job posts uploadCancel,
 * then the file in Base64 chunks, then uploadEnd; an image first sends its small_ thumbnail the
 * same way. After a successful upload the message goes to the transmit queue or is sent directly,
 * and a progress broadcast asks listeners to read getProgressForFileName again.
 */
package tw.gov.jaldavel.TWeBooking.ecp.control;

import android.content.Intent;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.api.MessageService;
import tw.gov.jaldavel.TWeBooking.ecp.data.MsgLogRecipientData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.Base64;
import tw.gov.jaldavel.TWeBooking.train.data.SecurityData;

public class MediaUploadSingleton {

    /**
     * Filled by uploadFile and the upload thread, read by getProgressForFileName, and emptied by
     * removeProgressForFileName and stopAllTransmitProcess.
     */
    private HashMap<String, Float> mFileProgressHashMap;
    /**
     * A pool of one thread, so a second upload starts only after the job before it leaves run().
     */
    private ExecutorService mMediaUploadExecutorService;

    private static MediaUploadSingleton instance = null;
    /**
     * Lazily created on first use; every later call returns the same object, so all callers share
     * one progress map and one executor.
     */
    public static MediaUploadSingleton getInstance() {
        if (instance == null) {
            synchronized (MediaUploadSingleton.class) {
                if (instance == null) {
                    instance = new MediaUploadSingleton();
                }
            }
        }
        return instance;
    }
    
    private MediaUploadSingleton() {
        mFileProgressHashMap = new HashMap<String, Float>();
        mMediaUploadExecutorService = Executors.newFixedThreadPool(1);
    }
    
    /**
     * Returns 0 for a name that was never queued, was removed, or was cleared by
     * stopAllTransmitProcess, the same value as a file that has just been queued.
     */
    public float getProgressForFileName(String fileName) {
        float progress = 0;
        if (mFileProgressHashMap.containsKey(fileName)) {
            progress = mFileProgressHashMap.get(fileName);
        }
        return progress;
    }
    
    public void removeProgressForFileName(String fileName) {
        if (mFileProgressHashMap.containsKey(fileName)) {
            mFileProgressHashMap.remove(fileName);
        }
    }
    
    /**
     * The content string is the progress key. Calling this twice for one name resets its progress
     * to 0 and queues a second job. After stopAllTransmitProcess the executor rejects new jobs;
     * that exception is caught and printed here, and the 0 entry stays in the map.
     */
    public void uploadFile(MsgLogRecipientData msglogRecipientData) {
        try {
            mFileProgressHashMap.put(msglogRecipientData.getContent(), 0f);
                        
            MediaUploadRunnable uploadThreadPool = new MediaUploadRunnable(msglogRecipientData);
            mMediaUploadExecutorService.execute(uploadThreadPool);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    
  /**
   * True only for a non-empty name with no directory part that is not "." or "..". For example,
   * "a.jpg" passes, but "dir/a.jpg" fails because getName returns only "a.jpg". The caller checks
   * this before it sends a file from a media folder.
   */
  private static boolean isPlainFileName(String fileName) {
      return fileName != null && fileName.length() > 0
              && !fileName.equals(".") && !fileName.equals("..")
              && new File(fileName).getName().equals(fileName);
  }

  /**
   * Clearing the map drops all progress values. shutdown() lets queued jobs still run, and a
   * running job keeps retrying until it succeeds or its file is gone.
   */
  public void stopAllTransmitProcess() {
      synchronized(mFileProgressHashMap) {
        mFileProgressHashMap.clear();
      }

      synchronized(mMediaUploadExecutorService) {
          mMediaUploadExecutorService.shutdown();
      }
  }
    
 /**
  * Runnable that uploads one message file, retrying until it succeeds or the file is gone.
  * Runs on the single-thread upload executor.
  * 
  */ 
   private class MediaUploadRunnable implements Runnable {
       /**
        * The AC, KY and VC codes are read once in the constructor, so a job sends the codes that
        * were current when it was queued, even if it runs later.
        */
       private String mAuthCode;
       private String mKey;
       private String mVC;
       private MsgLogRecipientData mMsglogRecipientData;
       /**
        * Stops the retry loop in run() once set.
        */
       private boolean mIsSuccess;
       
       public MediaUploadRunnable(MsgLogRecipientData msglogRecipientData) {
           SecurityData data = ACUtility.getSecurityCode();
           mMsglogRecipientData = msglogRecipientData;
           mAuthCode = data.getAC();
           mKey = data.getKY();
           mVC = data.getVC();
           mIsSuccess = false;
       }
       
       @Override
       public void run() {
           // The folder comes from the message type. The name check below runs before any network
           // call, so a name with a path part never starts an upload.
           File uploadFile = getUploadFile(mMsglogRecipientData.getContent(), mMsglogRecipientData.getMsgType());
           if (isPlainFileName(mMsglogRecipientData.getContent()) && uploadFile.exists()) {
               // No retry limit or delay: a server that always fails keeps this single thread
               // busy, and every later upload waits behind it. A file deleted with its message
               // ends the job, since no retry could send it.
               while (!mIsSuccess && uploadFile.exists()) {
                   // The steps short-circuit: the image thumbnail, then the main file with
                   // progress broadcasts, then uploadEnd. If any step fails, the later steps are
                   // skipped and the next pass starts again with uploadCancel.
                   if (checkIsImgUploadingAndUploadSmallImg() && uploading(uploadFile, true) && uploadFinish(uploadFile.getName())) {
                       // For channel type 0 with this one fixed mobile value, the message is sent
                       // straight through MessageService. mIsSuccess is set before the reply is
                       // checked, so this send is tried once. The database file status becomes 3
                       // only when the reply has IsSuccess set to true.
                       if (mMsglogRecipientData.getChannelType() == 0 && mMsglogRecipientData.getMobile().equals("+886900000002")) {
                           mIsSuccess = true;
                           JsonNode resultNode = MessageService.sendMessageToFacebook(mMsglogRecipientData);
                           if (resultNode.has("IsSuccess") && resultNode.get("IsSuccess").asBoolean(false)) {
                               mMsglogRecipientData.setFileStatus(3);
                               WELVEBEXApplication.getDBControlSingletonInstance().updateMessageFileStatus(mMsglogRecipientData);
                           }
                       }
                       else {
                           // For any other message, the loop ends only when the transmit queue
                           // accepts the message.
                           mIsSuccess = WELVEBEXApplication.getMessageTransmitSingletonInstance().queueMessageTransmit(mMsglogRecipientData);
                       }
                   }
                   // Runs after every pass, successful or not. The entry reads 1 until the chunks
                   // of the next pass write lower values again.
                   mFileProgressHashMap.put(mMsglogRecipientData.getContent(), 1f);
                   Intent progressIntent = new Intent("ACTION_UPLOADING_UPDATE_PROGRESS");
                   WELVEBEXApplication.getLocalBroadcastManagerInstance().sendBroadcast(progressIntent);

               } /*end while(!mIsSuccess)*/
           } /*end if (uploadFile.exists())*/
       }

       //Only image need upload thumbImg.
       private boolean checkIsImgUploadingAndUploadSmallImg() {
           // For an image (type 4), uploads "small_" plus the content name from the images folder
           // without progress broadcasts, then sends its uploadEnd. Other types need no thumbnail
           // and return true.
           boolean isSuccess = false;
           if (mMsglogRecipientData.getMsgType() == 4) {
               File uploadSmallImgFile = new File(ACUtility.getImagesPath(), "small_"+mMsglogRecipientData.getContent());
               if (uploading(uploadSmallImgFile, false)) {
                   isSuccess = uploadFinish(uploadSmallImgFile.getName());
               }
           }
           else {
               isSuccess = true;
           }

           return isSuccess;
       }

       /**
        * Types 2 and 3 map to the voice and video folders. Type 4 and every other type map to the
        * images folder.
        */
       private File getUploadFile(String fileName, int msgType) {
           File uploadFile;
           switch(msgType) {
               case 2: // voice file
                   uploadFile = new File(ACUtility.getVoicesPath(), fileName);
                   break;

               case 3: // video file
                   uploadFile = new File(ACUtility.getVideosPath(), fileName);
                   break;

               case 4: // image file
                   uploadFile = new File(ACUtility.getImagesPath(), fileName);
                   break;
                   
               default:
                   uploadFile = new File(ACUtility.getImagesPath(), fileName);
                   break;
           }
           return uploadFile;
       }

       /**
        * Posts uploadCancel first, and sends chunks only if the reply starts with "0000". It then
        * reads UPLOAD_SPLITE_SIZE bytes at a time and posts each chunk, stopping at the first
        * reply that does not start with "0000". With a 250-byte file and a chunk size of 100, the
        * stored progress goes 0.4, 0.8, 1.0.
        */
       private boolean uploading(File file, boolean isBroadcast) {
           String transmitServiceUrl = ACUtility.getTransmitServiceUrlString();
           // Starts with "&" so it can be appended after "ASK=..."; each value is URL-encoded.
           String fileBody = "&AC=" + ACUtility.urlEncode(mAuthCode)
                             + "&VC=" + ACUtility.urlEncode(mVC)
                             + "&KY=" + ACUtility.urlEncode(mKey)
                             + "&FN=" + ACUtility.urlEncode(file.getName());
           String uploadCancelBody = "ASK=uploadCancel" + fileBody;
           String uploadCancelResult = null;
           boolean isSuccess = true;

           try {
                 uploadCancelResult = ACUtility.doHttpPost(transmitServiceUrl, uploadCancelBody);
                 if (!uploadCancelResult.startsWith("0000")) {
                     isSuccess = false;
                 }
             }
             catch (Exception e) {
                 e.printStackTrace();
                 isSuccess = false;
             }

           /* Run upload process after uploadCancel success */
           if (isSuccess) {
               BufferedInputStream bis = null;
               try {
                   bis = new BufferedInputStream(new FileInputStream(file), ACUtility.UPLOAD_SPLITE_SIZE);
                   byte[] buffer = new byte[ACUtility.UPLOAD_SPLITE_SIZE];

                   long total = 0;
                   int n;
                   // Reading comes before the isSuccess test, so after a failed reply one more
                   // block is read but not posted.
                   while ((n = bis.read(buffer)) != -1 && isSuccess) {
                       total += (long) n;

                       float progress = (float) total / (float) file.length();

                       // Stored under the message's content, even while the small_ thumbnail is
                       // the file being sent.
                       mFileProgressHashMap.put(mMsglogRecipientData.getContent(), progress);

                       // Only the first n bytes are encoded, so the last, shorter chunk does not
                       // carry bytes left over from the previous read.
                       String uploadBody = "ASK=upload" + fileBody + "&DA=" + ACUtility.urlEncode(Base64.encodeBytes(buffer, 0, n));
                       String result = ACUtility.doHttpPost(transmitServiceUrl, uploadBody);
                       if (!result.startsWith("0000")) {
                           isSuccess = false;
                       }
                       
                       if (isBroadcast) {
                           Intent progressIntent = new Intent("ACTION_UPLOADING_UPDATE_PROGRESS");
                           WELVEBEXApplication.getLocalBroadcastManagerInstance().sendBroadcast(progressIntent);
                       }
                   } //end while ((n = bis.read(buffer)) != -1)
               }
               catch (IOException e) {
                   e.printStackTrace();
                   isSuccess = false;
               }
               catch (Exception e) {
                   e.printStackTrace();
                   isSuccess = false;
               }
               finally {
                   // The stream is closed on every path, including when a post throws.
                   if (bis != null) {
                       try {
                           bis.close();
                       }
                       catch (IOException e) {
                           e.printStackTrace();
                       }
                   }
               }
           } // end if (isSuccess)
           return isSuccess;
       }

       /**
        * Sends one uploadEnd for the given name. Returns true only when the reply starts with
        * "0000"; a thrown exception gives false.
        */
       private boolean uploadFinish(String fileName) {
           String transmitServiceUrl = ACUtility.getTransmitServiceUrlString();
           String fileBody = "&AC=" + ACUtility.urlEncode(mAuthCode)
                             + "&VC=" + ACUtility.urlEncode(mVC)
                             + "&KY=" + ACUtility.urlEncode(mKey)
                             + "&FN=" + ACUtility.urlEncode(fileName);

           boolean isSuccess = true;
           String uploadEndBody = "ASK=uploadEnd" + fileBody;
           
           try {
               String uploadEndResult = ACUtility.doHttpPost(transmitServiceUrl, uploadEndBody);
               if (!uploadEndResult.startsWith("0000")) {
                   isSuccess = false;
               }
           }
           catch(Exception e) {
               e.printStackTrace();
               isSuccess = false;
           }
           return isSuccess;
       }
   }
  
}
