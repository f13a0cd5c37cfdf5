/*
 * Downloads message attachments in the background one at a time and tracks their progress for the
 * screens that show it. downloadFile wraps each request in a MediaDownloadRunnable and queues it
 * on a single-thread executor, so downloads run in the order they were submitted. While running,
 * the runnable writes a fraction for each file name into the shared progress map and sends a local
 * broadcast after each chunk, and listeners then call getProgressForFileName. cancelDownload
 * stores one file name that the running loop checks after each chunk, and the loop clears it again
 * when it stops.
 */
package tw.gov.jaldavel.TWeBooking.ecp.nodepad;

import android.content.Intent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.data.MsgLogRecipientData;
import tw.gov.jaldavel.TWeBooking.ecp.igs.api.ECPInteractiveGroupService;
import tw.gov.jaldavel.TWeBooking.ecp.igs.api.ECPMediaDownloadSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;

public class ECPNotepadMediaDownloadSingleton {
	private static ECPNotepadMediaDownloadSingleton instance = null;
	/**
	 * Maps a file name (the message content) to its progress from 0 to 1. An entry stays at 1
	 * after a finished download until removeProgressForFileName drops it.
	 */
	private HashMap<String, Float> mFileProgressHashMap;
	private ExecutorService mMediaDownloadExecutorService;
	/**
	 * Name of the one download to abort. Only the latest call is kept, and the download loop
	 * resets it after acting on it or after a failure.
	 */
	private String mCancelFile;
	
	ECPNotepadMediaDownloadSingleton() {
		mFileProgressHashMap = new HashMap<String, Float>();
		mMediaDownloadExecutorService = Executors.newFixedThreadPool(1);
		mCancelFile = "";
	}
	
	public static ECPNotepadMediaDownloadSingleton getInstance() {
		if (instance == null) {
			// Double-checked creation: the outer test skips locking once the instance exists, and
			// the inner test stops two threads that both passed the first check from each creating
			// one. The lock is taken on the ECPMediaDownloadSingleton class object.
			synchronized(ECPMediaDownloadSingleton.class) {
				if (instance == null)	instance = new ECPNotepadMediaDownloadSingleton();
			}
		}
		
		return instance;
	}
	
	/**
	 * Stays true after completion as well, since downloadFinish leaves 1 in the map.
	 */
	public boolean isInDownloadQueue(String msgContent){
		return mFileProgressHashMap.containsKey(msgContent);
	}
	
	public float getProgressForFileName(String fileName){
		// -1 means the name is not tracked, so callers can tell it apart from a real progress of
		// 0.
		float progress = -1;
		if(mFileProgressHashMap.containsKey(fileName)){
			progress = mFileProgressHashMap.get(fileName);
		}
		return progress;
	}
	
	public void removeProgressForFileName(String fileName){
		synchronized (mFileProgressHashMap) {
			if(mFileProgressHashMap.containsKey(fileName)){
				mFileProgressHashMap.remove(fileName);
			}
		}
	}
	public void cancelDownload(String fileName){
		mCancelFile = fileName;
	}
	
	/**
	 * Returns true once the task is queued, not when the file arrives. Completion is reported only
	 * through the progress map and broadcasts.
	 */
	public boolean downloadFile(MsgLogRecipientData msglogRecipientData, String theFilePathInStorage){
		boolean isSuccess = false;
		
		try {
			//step 1: create download runnable
			MediaDownloadRunnable downloadThreadPool = new MediaDownloadRunnable(msglogRecipientData, theFilePathInStorage);
			
			//step 2: run downloadRunnable
			mMediaDownloadExecutorService.execute(downloadThreadPool);
			
			isSuccess = true;
		} catch (Exception e) {
			isSuccess = false;
			e.printStackTrace();
		}
		
		return isSuccess;
	}
	
	private class MediaDownloadRunnable implements Runnable{
		private String mTheFilePathInStorage;
		private MsgLogRecipientData mMsglogRecipientData;
	
		public MediaDownloadRunnable(MsgLogRecipientData msglogRecipientData, String theFilePathInStorage) {
			this.mMsglogRecipientData = msglogRecipientData;
			this.mTheFilePathInStorage = theFilePathInStorage;
		}
		
		@Override
		public void run() {
			try {
				// 連線下載
				if (mMsglogRecipientData != null) {
					if (downloading()) {
						// 檔案下載完成
						downloadFinish();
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
		        URL downloadFileUrl = new URL( ECPInteractiveGroupService.getInterActiveGroupFileDownloadUrl(currentFileName));
		        UtilDebug.Log("ECPMediaDownloadSingleton", "MediaDownloadRunnable " + ECPInteractiveGroupService.getInterActiveGroupFileDownloadUrl(currentFileName));
		        URLConnection connection = downloadFileUrl.openConnection();
		        connection.connect();
		        // Only a reply with exactly this content type is saved. Any other type is logged
		        // and the method returns false, leaving no file and no progress entry.
		        if(connection.getContentType().equals("application/x-download")){
		        	int fileLength = connection.getContentLength();
		        
		        	// download the file
		        	InputStream input = new BufferedInputStream(downloadFileUrl.openStream());
		        	// Data goes to the name plus .download, so a partial file never carries the
		        	// final name. saveFile renames it only after the whole stream is written.
		        	File saveFile = new File(mTheFilePathInStorage, currentFileName +".download");//先用.download暫存
		        	BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(saveFile));

		        	byte[] data = new byte[1024];
		        	long total = 0;
		        	int count;
		        	while ((count = input.read(data)) != -1) {
		        		total += count;
		        		// Fraction of the reported content length received so far: after 512 of
		        		// 2048 bytes, progress is 0.25.
		        		float progress = (float)total/fileLength;
		        		bos.write(data, 0, count);

		        		// update current progress
		        		mFileProgressHashMap.put(mMsglogRecipientData.getContent(), progress);

		        		// The broadcast carries no extras, so receivers read the current value
		        		// from the map.
		        		Intent progressIntent = new Intent("ACTION_DOWNLOADING_UPDATE_PROGRESS");
		        		WELVEBEXApplication.getLocalBroadcastManagerInstance().sendBroadcast(progressIntent);

		        		//判斷是否已被使用者cancel
		        		if(mCancelFile.equals(currentFileName)){
		        			bos.flush();
		        			bos.close();
		        			input.close();
		        			saveFile.delete();

		    				//清除所有進度
		    				removeProgressForFileName(currentFileName);
		    				// Calls the runnable's own no-argument cancelDownload, which clears
		    				// the marker so that a later download of the same name is not aborted.
		    				cancelDownload();
		        			return false;
		        		}
		        	}
		        	bos.flush();
		        	bos.close();
		        	input.close();

		        	// 變更檔案名稱從.download變回原檔名
		        	saveFile(saveFile, currentFileName);
		        	isSuccess = true;
		        } else {
		        	UtilDebug.Log("ECPMediaDownloadSingleton", "MediaDownloadRunnable " + connection.getContentEncoding());
		        }   
			} catch (Exception e) {
				e.printStackTrace();
				// A failed transfer drops its progress entry and clears the cancel marker, so the
				// name no longer counts as queued.
				removeProgressForFileName(mMsglogRecipientData.getContent());
				cancelDownload();
			}
			
			return isSuccess;
		}
		
		private void downloadFinish(){
			//更新檔案狀態
			if(mMsglogRecipientData.getFileStatus() > 3){
				mMsglogRecipientData.setFileStatus(3);
			} else {
				mMsglogRecipientData.setFileStatus(2);
			}
			
			WELVEBEXApplication.getDBControlSingletonInstance().updateMessageFileStatus(mMsglogRecipientData);

			// 共享資料進度更新,並且通知畫面更新
			mFileProgressHashMap.put(mMsglogRecipientData.getContent(), 1f);
			Intent downingFinishIntent = new Intent("ACTION_DOWNLOADING_UPDATE_PROGRESS");
			WELVEBEXApplication.getLocalBroadcastManagerInstance().sendBroadcast(downingFinishIntent);
		}
		
		private void saveFile(File file, String fileName) {
			file.renameTo(new File(mTheFilePathInStorage, fileName));
		}
		
		private void cancelDownload(){
			mCancelFile = "";
		}
	}
	
}
