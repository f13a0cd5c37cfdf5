/*
 * Opens a media file from external storage with an ACTION_VIEW intent, downloading it first when
 * it is not there yet. open picks the URL, MIME type and local file. An existing file is opened at
 * once; otherwise a cancellable progress dialog is shown while a worker thread streams the
 * download into a '.download' temp file. The worker hands every UI change back through mHandler,
 * which is bound to the thread that built this object, so construction and open must run on a
 * thread with a Looper, normally the UI thread. When the worker ends, the dialog is dismissed and
 * the file is opened unless the user cancelled.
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

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

public class FileOpenTask {
    private Context mContext;

    private String mMediaFileName;
    private String mMediaFileUrl;
    private int mMsgType;
    /**
     * May be null when the extension is unknown, and is passed as is to the intent.
     */
    private String mDataMIMEType;
    private boolean mIsCancel;
    private String mErrorMessage;

    private File mOpenDataFile;

    private ProgressBar mDownloadingProgressBar;
    private AlertDialog mDownloadingAlertDialog;
    /**
     * Created in the constructor, so posts from the worker run on the constructing thread's
     * Looper.
     */
    private Handler mHandler;

    public FileOpenTask(Context context) {
        mContext = context;
        mMediaFileName = "";
        mMediaFileUrl = "";
        mMsgType = -1;
        mDataMIMEType = "";
        mIsCancel = false;
        mErrorMessage = "";
        mHandler = new Handler();
    }

    public void open(String mediaFileName, int msgType) {
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                mMediaFileName = mediaFileName;
                mMsgType = msgType;

                mMediaFileUrl = ACUtility.getDownloadUrlPathString(mMediaFileName);

                // The MIME type comes from the URL's extension, so a URL ending in .pdf gives
                // application/pdf.
                String fileExtension = MimeTypeMap.getFileExtensionFromUrl(mMediaFileUrl);
                mDataMIMEType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);

                mOpenDataFile = getExternalFile(mMediaFileName, msgType);
                if(mOpenDataFile.exists()) {
                    // Posting rather than calling directly runs the intent only after open has
                    // returned.
                    new Handler().post(new OpenFileForActionViewRunnable());
                } else {
                    // The dialog must exist before the worker starts, because the worker's
                    // progress and dismiss posts use it.
                    initDialogView();
                    new Thread(new DownloadFileRunnable()).start();
                    new Handler().post(new ShowDownloadingAlertDialogRunnable());
                }
            } else {
                mErrorMessage = ACUtility.getResourceString(R.string.open_storage_permission);
                new Handler().post(new AlertErrorRunnable());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks an ACUtility external directory per msgType: 2 voices, 4 images, 11 files, 3 videos.
     * Other types, or a name with a ".." segment, give null.
     */
    private File getExternalFile(String fileName, int msgType) {
        File tmpFile = null;
        if (!isRelativeToDirectory(fileName)) {
            return tmpFile;
        }

        switch (msgType) {
            case 2:
                tmpFile = new File(ACUtility.getExternalVoicesPath(), fileName);
                break;
            case 4:
                tmpFile = new File(ACUtility.getExternalImagesPath(), fileName);
                break;
            case 11:
                tmpFile = new File(ACUtility.getExternalFilesPath(), fileName);
                break;
            case 3:
                tmpFile = new File(ACUtility.getExternalVideosPath(), fileName);
                break;
        }

        return tmpFile;
    }

    /**
     * Splits on '/' and refuses any ".." segment; a null name passes.
     */
    private static boolean isRelativeToDirectory(String fileName) {
        if (fileName == null) {
            return true;
        }
        for (String part : fileName.split("/")) {
            if (part.equals("..")) {
                return false;
            }
        }
        return true;
    }

    private class AlertErrorRunnable implements Runnable {
        @Override
        public void run() {
            alertError();
        }
    }

    private class OpenFileForActionViewRunnable implements Runnable {
        @Override
        public void run() {
            openFileForActionView();
        }
    }

    private class ShowDownloadingAlertDialogRunnable implements Runnable {
        @Override
        public void run() {
            mDownloadingAlertDialog.show();
        }
    }

    /**
     * mErrorMessage is only set in open, so after a download it is empty and this runs
     * openFileForActionView, whose exists check does nothing when the download did not produce the
     * file.
     */
    private class DismissDownloadingAlertDialogRunnable implements Runnable {
        @Override
        public void run() {
            mDownloadingAlertDialog.dismiss();
            if(!mIsCancel) {
                if (ACUtility.isNullOrEmptyString(mErrorMessage)) {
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
            // Progress arrives as a fraction, so 0.25 becomes 25 on the 0–100 bar set in
            // initDialogView.
            mDownloadingProgressBar.setProgress((int)(mProgress * 100));
        }
    }

    private void openFileForActionView() {
        // If no app handles the MIME type, startActivity throws and the failure is only logged.
        if (mOpenDataFile.exists()) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(mOpenDataFile), mDataMIMEType);
                mContext.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Log.w("FileOpenTask", "WallFileOpenTask: open file failed");
            }
        }
    }

    private void initDialogView() {
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View tmpView = inflater.inflate(R.layout.progress_wall_downloading, null);
        mDownloadingProgressBar = (ProgressBar)tmpView.findViewById(R.id.progressBarDownloading);
        mDownloadingProgressBar.setMax(100);

        // setCancelable(false) stops back-press dismissal, so the Cancel button is the only way
        // for the user to end the wait early.
        mDownloadingAlertDialog = new AlertDialog.Builder(mContext)
                .setTitle(R.string.wall_open_file)
                .setMessage(R.string.downloading)
                .setView(tmpView)
                .setNegativeButton(R.string.cancel, new DownloadCancelButtonOnclickListener())
                .setCancelable(false)
                .create();
    }

    private class DownloadCancelButtonOnclickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The worker sees this at its next chunk and deletes the temp file; the later dismiss
            // runnable then skips opening.
            mIsCancel = true;
        }
    }

    private class DownloadFileRunnable implements Runnable {
        @Override
        public void run() {
            downloading();
            // Posted after downloading returns, whatever its result, so the dialog is dismissed on
            // success, failure or cancel.
            mHandler.post(new DismissDownloadingAlertDialogRunnable());
        }

        private boolean downloading() {
            final boolean CYCRO_WRITE_FILE_RESULT = false;
            try {
                // The temp name keeps open's exists check from treating a partial download as
                // complete.
                String tmpFileName = mMediaFileName + ".download";
                URL downloadFileUrl = new URL(mMediaFileUrl);
                URLConnection connection = downloadFileUrl.openConnection();
                connection.connect();
                int fileLength = connection.getContentLength();
                InputStream input = new BufferedInputStream(downloadFileUrl.openStream());
                File tmpFile = getExternalFile(tmpFileName, mMsgType);
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(tmpFile));
                byte data[] = new byte[1024];
                long total = 0;
                int count;

                while ((count = input.read(data)) != -1) {
                    if(mIsCancel) {
                        break;
                    }
                    bos.write(data, 0, count);
                    total += count;
                    // Fraction of the Content-Length received so far, posted once per 1024-byte
                    // chunk.
                    float progress = (float) total / fileLength;

                    mHandler.post(new UpdateDownloadingProgressBarRunnable(progress));
                }
                bos.flush();
                bos.close();
                input.close();

                // Rename only on a full copy; on cancel the partial temp file is removed.
                if(!mIsCancel) {
                    tmpFile.renameTo(getExternalFile(mMediaFileName, mMsgType));
                    mOpenDataFile = getExternalFile(mMediaFileName, mMsgType);
                    return true;
                } else {
                    tmpFile.delete();
                    return CYCRO_WRITE_FILE_RESULT;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return CYCRO_WRITE_FILE_RESULT;
        }
    }

    /**
     * Shows mErrorMessage if set, else the generic file_cannot_open text.
     */
    private void alertError() {
        if (!ACUtility.isNullOrEmptyString(mErrorMessage)) {
            Toast.makeText(mContext, mErrorMessage, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext, R.string.file_cannot_open, Toast.LENGTH_SHORT).show();
        }
    }
}
