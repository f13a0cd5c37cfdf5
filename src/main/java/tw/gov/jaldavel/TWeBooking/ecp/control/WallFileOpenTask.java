/*
 * Opens a file attached to a wall post, downloading it first when no local copy exists. The local
 * path comes from the message type and is rejected if the name leads outside that type's folder. A
 * background thread downloads to a ".download" name, posts progress and a final dismiss to the UI
 * thread through mHandler, and renames the file on completion. The dismiss step then either opens
 * the file with ACTION_VIEW or shows mErrorMessage. The dialog's cancel button sets mIsCancel,
 * which the download loop checks.
 */
package tw.gov.jaldavel.TWeBooking.ecp.control;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.igs.api.ECPInteractiveGroupService;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

public class WallFileOpenTask {
	private static final String TAG = "WallFileOpenTask";
	/**
	 * Created in the constructor, so its posts run on the thread that built the task, normally the
	 * UI thread.
	 */
	private Handler mHandler;
	private Context mContext;
	private String mMediaFileName;
	private String mMediaFileUrl;
	private File mOpenDataFile;
	private String mDataMIMEType;
	private int mMsgType;
	/**
	 * Written by the cancel button on the UI thread and read by the download thread between
	 * chunks.
	 */
	private boolean mIsCancel;
	/**
	 * Empty means no error; the dismiss step uses this to choose between opening the file and
	 * showing a toast.
	 */
	private String mErrorMessage;
	
	// downloading dialog
	private AlertDialog mDownloadingAlertDialog;
	private ProgressBar mDownloadingProgressBar;

	public WallFileOpenTask(Context context) {
		mContext = context;
		mMediaFileName = "";
		mMediaFileUrl = "";
		mMsgType = -1;
		mDataMIMEType = "";
		mIsCancel = false;
		mErrorMessage = "";
		mHandler = new Handler();
	}

	public void open(String mediaFileName, int msgType){
		try{
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				mMediaFileName = mediaFileName;
				mMsgType = msgType;
				mMediaFileUrl = ECPInteractiveGroupService.getInterActiveGroupFileDownloadUrl(mMediaFileName);
				mOpenDataFile = getExternalFile(mMediaFileName, mMsgType);
				
				if(mOpenDataFile.exists()) {					
					new Handler().post(new OpenFileForActionViewRunnable());
				} else	{					
					// The dialog and progress bar are built before the thread starts, because the
					// thread posts progress updates to them.
					initDialogView();					
					new Thread(new DownloadFileRunnable()).start();
					new Handler().post(new ShowDownloadingAlertDialogRunnable());
				}
			} else {
				mErrorMessage = ACUtility.getResourceString(R.string.open_storage_permission);				
				new Handler().post(new AlertErrorRunnable());
			}
		}

		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// Resolves the local file for the message type; null for unknown types
	// or for names that resolve outside the folder of the message type
	public File getExternalFile(String fileName, int msgType) {
		File tmpFile = null;
		
		switch(msgType) {
			case 4:
				tmpFile = resolveInsideFolder(ACUtility.getExternalImagesPath(), fileName);
			break;
			
			case 2:
				tmpFile = resolveInsideFolder(ACUtility.getExternalVoicesPath(), fileName);
			break;
			
			case 3:
				tmpFile = resolveInsideFolder(ACUtility.getExternalVideosPath(), fileName);
			break;
			
			case 11:
				tmpFile = resolveInsideFolder(ACUtility.getExternalFilesPath(), fileName);
			break;
		}
		
		return tmpFile;
	}
	
	/**
	 * Compares canonical paths, so "../" segments and links are resolved first; e.g. folder
	 * /a/images with name "../x" gives /a/x, which does not start with "/a/images/", so the result
	 * is null. The trailing separator also stops a sibling such as /a/images2/x from passing.
	 */
	private static File resolveInsideFolder(Object folderPath, String fileName) {
		File folder = new File(String.valueOf(folderPath));
		File file = new File(folder, fileName);
		try {
			String folderCanonical = folder.getCanonicalPath();
			String fileCanonical = file.getCanonicalPath();
			String prefix = folderCanonical.endsWith(File.separator) ? folderCanonical : folderCanonical + File.separator;
			if (!fileCanonical.startsWith(prefix)) {
				return null;
			}
		} catch (IOException e) {
			return null;
		}
		return file;
	}
	
	private void openFileForActionView() {
		if(mOpenDataFile.exists()) {
			try {
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW);				
				// The MIME type comes from the file extension, e.g. "report.pdf" gives "pdf" and
				// then application/pdf; an unknown extension leaves the type null.
				String fileExtension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(mOpenDataFile).toString());
				mDataMIMEType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
				intent.setDataAndType(Uri.fromFile(mOpenDataFile), mDataMIMEType);
				mContext.startActivity(intent);
				
			} catch (Exception e) {
				e.printStackTrace();
				Log.w(TAG, "WallFileOpenTask: open file failed");
			}
		}
	}
		
	private void initDialogView() {		
		LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View tmpView = inflate.inflate(R.layout.progress_wall_downloading, null);
		mDownloadingProgressBar = (ProgressBar)tmpView.findViewById(R.id.progressBarDownloading);
		mDownloadingProgressBar.setMax(100);
		mDownloadingAlertDialog = new AlertDialog.Builder(mContext)
			.setTitle(R.string.wall_open_file)
			.setMessage(R.string.downloading)
			.setView(tmpView)
			.setNegativeButton(R.string.cancel, new DownloadCancelButtonOnclickListener())			
			.setCancelable(false)
			.create();		
	}

	private class ShowDownloadingAlertDialogRunnable implements Runnable {
		@Override
		public void run() {
			mDownloadingAlertDialog.show();
		}
	}

	private class DismissDownloadingAlertDialogRunnable implements Runnable {
		@Override
		public void run() {
			mDownloadingAlertDialog.dismiss();

			// After a cancel nothing is opened or shown; the partial file has already been deleted
			// by downloading.
			if (mIsCancel == false) {
				if(ACUtility.isNullOrEmptyString(mErrorMessage)) {
					openFileForActionView();
				} else {
					alertError();
				}
			}
		}
	}
	
	private class UpdateDownloadingProgressBarRunnable implements Runnable {
		private float mProgress;
		
		public UpdateDownloadingProgressBarRunnable(float progress) {
			mProgress = progress;
		}
		
		@Override
		public void run() {
			// The fraction 0..1 is scaled to the bar's 0..100 range; e.g. 512 of 2048 bytes gives
			// 0.25, which shows as 25.
			mDownloadingProgressBar.setProgress((int) (mProgress*100));
		}		
	}
	
	private class DownloadFileRunnable implements Runnable {
		@Override
		public void run() {
			// The boolean result is ignored; the outcome reaches the UI thread through
			// mErrorMessage and mOpenDataFile.
			downloading();
			mHandler.post(new DismissDownloadingAlertDialogRunnable());
		}
		
		private boolean downloading() {
			boolean isSuccess = false;
			try {
				String tmpFileName = mMediaFileName + ".download";
				URL downloadFileUrl = new URL(mMediaFileUrl);
				URLConnection connection = downloadFileUrl.openConnection();
				connection.connect();
				
				// Any other content type carries a JSON error response
				if(!(connection.getContentType().equals("application/x-download"))) {
					String result = ACUtility.readInputStream(connection.getInputStream());					
					JsonNode data = ACUtility.readJsonNode(result);					
					if(data.has("Description")) {
						mErrorMessage = data.get("Description").asText();
					} else {
						mErrorMessage = ACUtility.getResourceString(R.string.ecp_download_fail); 						
					}
					
					return isSuccess;
				}
				
				// The length is used only for the progress fraction.
				int lenghtOfFile = connection.getContentLength();
				// The data is read from a fresh stream opened on the URL, not from the connection
				// whose content type was checked.
				InputStream input = new BufferedInputStream(downloadFileUrl.openStream());
				
				// The temporary name keeps a partial file from passing the exists check in open;
				// e.g. "a.jpg" is written as "a.jpg.download" in the same folder.
				File tmpFile =getExternalFile(tmpFileName, mMsgType);
				
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(tmpFile));
				byte data[] = new byte[1024];
							
				long total = 0;
				int count;
				while((count = input.read(data)) != -1) {
					// Cancel is checked after each read of up to 1024 bytes.
					if(mIsCancel) break;
							
					bos.write(data, 0, count);
					total += count;
					
					float progress = ((float)total)/lenghtOfFile;
					mHandler.post(new UpdateDownloadingProgressBarRunnable(progress));
				}
						
				bos.flush();
				bos.close();						
				input.close();
						
				// Only a download that was not cancelled is renamed to the final name, and
				// mOpenDataFile is refreshed so the dismiss step opens that file.
				if(!mIsCancel) {
					tmpFile.renameTo(getExternalFile(mMediaFileName, mMsgType));
					mOpenDataFile = getExternalFile(mMediaFileName, mMsgType);					
					isSuccess = true;
				} else {
					tmpFile.delete();
				}				
			} catch (Exception e) {					
				e.printStackTrace();				
			}
			
			return isSuccess;
		}
	}
	
	private class DownloadCancelButtonOnclickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The download thread notices the flag at its next chunk.
			mIsCancel = true;
		}
	}
	
	private class OpenFileForActionViewRunnable implements Runnable {
		@Override
		public void run() {
			openFileForActionView();
		}
	}
	
	private class AlertErrorRunnable implements Runnable {
		@Override
		public void run() {
			alertError();
		}
	}
	
	/**
	 * When no server or storage message was set, a general cannot-open message is shown instead.
	 */
	private void alertError() {		
		if(!ACUtility.isNullOrEmptyString(mErrorMessage)) {
			Toast.makeText(mContext, mErrorMessage, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(mContext, R.string.file_cannot_open, Toast.LENGTH_SHORT).show();
		}
	}
}
