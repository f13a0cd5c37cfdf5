/*
 * Queues media file downloads on a single background thread and tracks each file's progress in a
 * shared map. The map is keyed by the message content string, which doubles as the file name.
 * downloadFile marks the record's file status as in progress in the database, then hands a
 * runnable to the executor. The runnable streams the file to a .download temporary, updating the
 * map and broadcasting ACTION_DOWNLOADING_UPDATE_PROGRESS after each chunk. On success it renames
 * the file and stores a finished status; on failure it restores the original status. Map access is
 * synchronized on the map, and cancelDownload sets one file name that the running loop checks
 * after each chunk.
 */
package tw.gov.jaldavel.TWeBooking.ecp.igs.api;

import android.content.Intent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.data.MsgLogRecipientData;
import tw.gov.jaldavel.TWeBooking.ecp.db.DBControlSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;

public class ECPMediaDownloadSingleton {
	/**
	 * Created lazily by getInstance.
	 */
	private static ECPMediaDownloadSingleton instance = null;
	/**
	 * Maps file name to a progress fraction; an entry exists from queueing until removal, so
	 * containsKey serves as the in-queue test.
	 */
	private HashMap<String, Float> mFileProgressHashMap;
	
	private ExecutorService mMediaDownloadExecutorService;
	private String mCancelFile;
	
	private ECPMediaDownloadSingleton(){
		mFileProgressHashMap = new HashMap<String, Float>();
		// A single thread, so queued downloads run one at a time in submission order.
		mMediaDownloadExecutorService = Executors.newFixedThreadPool(1);
		// Empty string means no cancel is pending; the download loop compares this against its
		// current file name.
		mCancelFile = "";
	}
	
	/**
	 * Double-checked locking: the second null test inside the lock stops two threads that both
	 * passed the first test from each constructing an instance.
	 */
	public static ECPMediaDownloadSingleton getInstance() {
		if (instance == null) {
			synchronized (ECPMediaDownloadSingleton.class) {
				if (instance == null) {
					instance = new ECPMediaDownloadSingleton();
				}
			}
		}

		return instance;
	}
	
	public boolean isInDownloadQueue(String msgContent){
		synchronized(mFileProgressHashMap){
			if(mFileProgressHashMap.containsKey(msgContent)){
				return true;
			}else{
				return false;
			}
		}
	}
	
	/**
	 * Returns -1 when the file has no entry, otherwise the last stored fraction, e.g. 0.25 after
	 * 512 of 2048 bytes.
	 */
	public float getProgressForFileName(String fileName){
		float progress = -1;
		synchronized(mFileProgressHashMap){
			if(mFileProgressHashMap.containsKey(fileName)){
				progress = mFileProgressHashMap.get(fileName);
			}
		}
		return progress;
	}
	
	public void removeProgressForFileName(String fileName){
		synchronized(mFileProgressHashMap){
			if(mFileProgressHashMap.containsKey(fileName)){
				mFileProgressHashMap.remove(fileName);
			}
		}
	}
	
	/**
	 * Holds one name only; a second call replaces the first. The runnable clears it back to empty
	 * after acting on it.
	 */
	public void cancelDownload(String fileName){
		mCancelFile = fileName ;
	}
	
	/**
	 * Returns true once the task is queued, not when the download ends; the outcome shows later
	 * through the map, the stored file status and the broadcast.
	 */
	public boolean downloadFile(MsgLogRecipientData msglogRecipientData, String filePath){
		boolean isSuccess = false;
		
		try {
			synchronized(mFileProgressHashMap){
				// The entry is added at 0 before queueing, so isInDownloadQueue reports true at
				// once.
				mFileProgressHashMap.put(msglogRecipientData.getContent(), 0.0f);
			}
			
			int originalFileStatus = msglogRecipientData.getFileStatus();
			// Status values above 3 move to 5 and the rest to 1; downloadFinish later sets 3 or 2
			// on the same split, and downloadFailed puts the original status back.
			if(msglogRecipientData.getFileStatus() > 3){
				msglogRecipientData.setFileStatus(5);
			}else{
				msglogRecipientData.setFileStatus(1);
			}
			
			DBControlSingleton dbCtrl = WELVEBEXApplication.getDBControlSingletonInstance();
			dbCtrl.updateMessageFileStatus(msglogRecipientData);
			
			MediaDownloadRunnable downloadThreadPool = new MediaDownloadRunnable(msglogRecipientData, filePath);
			// Kept so downloadFailed can put back the status the record had before this call.
			downloadThreadPool.mOriginalFileStatus = originalFileStatus;
			mMediaDownloadExecutorService.execute(downloadThreadPool);
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return isSuccess;
	}
	
	private class MediaDownloadRunnable implements Runnable {
		private MsgLogRecipientData mMsglogRecipientData;
		private String mTheFilePathInStorage;
		private int mOriginalFileStatus;
		
		public MediaDownloadRunnable(MsgLogRecipientData msglogRecipientData, String filePathInStorage){
			mMsglogRecipientData = msglogRecipientData;
			mTheFilePathInStorage = filePathInStorage;
		}
		
		@Override
		public void run() {
			try {
				if (mMsglogRecipientData != null) {
					boolean downloadFinish = downloading();
					if(downloadFinish){
						downloadFinish();
					}else{
						downloadFailed();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		private boolean downloading(){
			boolean isSuccess = false;
			try {
				String currentFileName = mMsglogRecipientData.getContent();
				// Rejects null, empty, "." and ".." as well as any name containing a path part,
				// e.g. "a.jpg" passes but "dir/a.jpg" fails, so the file is written directly
				// inside the storage folder.
				if(!isPlainFileName(currentFileName)){
					throw new IOException("Invalid file name: " + currentFileName);
				}
				
				URL downloadFileUrl = new URL(ECPInteractiveGroupService.getInterActiveGroupFileDownloadUrl(currentFileName));
				UtilDebug.Log("ECPMediaDownloadSingleton", "MediaDownloadRunnable "+ECPInteractiveGroupService.getInterActiveGroupFileDownloadUrl(currentFileName));
				// 建立連線
				URLConnection connection = downloadFileUrl.openConnection();
				connection.connect();
				
				// Any other content type skips the download and returns false; downloadFailed then
				// removes the progress entry.
				if(connection.getContentType().equals("application/x-download")){
					
					int fileLength = connection.getContentLength();
					
					// download the file
					InputStream input = new BufferedInputStream(downloadFileUrl.openStream());
					// Data goes to a .download name and is renamed only after a full read, so a
					// cancelled or interrupted file never takes the final name.
					File saveFile = new File(mTheFilePathInStorage, currentFileName+".download");
					BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(saveFile));
					byte data[] = new byte[1024];
					long total = 0;
					int count;
					boolean isCancelled = false;
					
					float progress;
					
					while ((count = input.read(data)) != -1) {
						total += count;
						
						// Fraction of Content-Length read so far, e.g. 3072 of 4096 bytes gives
						// 0.75.
						progress = ((float)total)/((float)fileLength);
						
						// writing data to file
						bos.write(data, 0, count);
						synchronized(mFileProgressHashMap){
							mFileProgressHashMap.put(mMsglogRecipientData.getContent(), progress);
						}
						// sending progress broadcast
						Intent progressIntent = new Intent("ACTION_DOWNLOADING_UPDATE_PROGRESS");
						WELVEBEXApplication.getLocalBroadcastManagerInstance().sendBroadcast(progressIntent);
						
						// Checked after the chunk is written and broadcast, so a cancel takes
						// effect at the next chunk boundary.
						if(mCancelFile.equals(currentFileName)){
							isCancelled = true;
							break;
						}
					}
					// flushing output
					bos.flush();
					
					// closing streams
					bos.close();
					input.close();
					// On cancel the temporary file is deleted, the entry removed and the cancel
					// name cleared; returning false still sends run() into downloadFailed, which
					// restores the status and broadcasts.
					if(isCancelled){
						saveFile.delete();
						removeProgressForFileName(currentFileName);
						isSuccess = false;
						
						cancelDownload();
					}else{
						
						saveFile(saveFile, currentFileName);
						
						isSuccess = true;
					}
				}else{
					UtilDebug.Log("ECPMediaDownloadSingleton", "MediaDownloadRunnable "+connection.getContentEncoding());
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				// Any exception also drops the progress entry and clears the pending cancel name.
				removeProgressForFileName(mMsglogRecipientData.getContent());
				cancelDownload();
			}
			
			return isSuccess;
		}
		
		private void downloadFinish(){
			// By now the status is 5 or 1 as set in downloadFile, so 5 becomes 3 and 1 becomes 2.
			if(mMsglogRecipientData.getFileStatus() > 3){
				mMsglogRecipientData.setFileStatus(3);
			}else{
				mMsglogRecipientData.setFileStatus(2);
			}
			WELVEBEXApplication.getDBControlSingletonInstance().updateMessageFileStatus(mMsglogRecipientData);
			
			synchronized(mFileProgressHashMap){
				// The entry is left at 1.0 rather than removed, so isInDownloadQueue keeps
				// returning true until removeProgressForFileName is called.
				mFileProgressHashMap.put(mMsglogRecipientData.getContent(), 1.0f);
			}
			// sending progress broadcast
			Intent downingFinishIntent = new Intent("ACTION_DOWNLOADING_UPDATE_PROGRESS");
			WELVEBEXApplication.getLocalBroadcastManagerInstance().sendBroadcast(downingFinishIntent);
		}
		
		private void downloadFailed(){
			// Restores the status captured in downloadFile, undoing the in-progress 5 or 1.
			mMsglogRecipientData.setFileStatus(mOriginalFileStatus);
			WELVEBEXApplication.getDBControlSingletonInstance().updateMessageFileStatus(mMsglogRecipientData);
			
			removeProgressForFileName(mMsglogRecipientData.getContent());
			// sending progress broadcast
			Intent downloadFailedIntent = new Intent("ACTION_DOWNLOADING_UPDATE_PROGRESS");
			WELVEBEXApplication.getLocalBroadcastManagerInstance().sendBroadcast(downloadFailedIntent);
		}
		
		private boolean isPlainFileName(String name){
			return name != null && name.length() > 0
					&& !name.equals(".") && !name.equals("..")
					&& new File(name).getName().equals(name);
		}
		
		private void saveFile(File file,String fileName){
			// Moves the completed .download file to its plain name in the same folder.
			file.renameTo(new File(mTheFilePathInStorage, fileName));
		}
		
		private void cancelDownload(){
			// Resets the shared cancel name to empty; unlike the outer cancelDownload(String),
			// which sets it.
			mCancelFile = "";
		}
	}
	
}
