/*
 * Fetches a media file into one of the app's private directories and reports progress, completion
 * or an error through an ECPFileDownloadListener. open resolves the download URL and the target
 * file for the given message type. If that file already exists, the listener is told of completion
 * at once; otherwise a worker thread streams the response into a '.download' temporary file and
 * renames it when done. setListener should be called before open, since every notice goes through
 * the listener field and is dropped while it is null. Callbacks raised by the worker run on that
 * worker thread, not on the caller's.
 */
package tw.gov.jaldavel.TWeBooking.ecp.control;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.igs.api.ECPInteractiveGroupService;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;

public class ECPFileDownload {

    private Context mContext;

    private String mMediaFileName;
    private String mMediaFileUrl;
    private int mMsgType;
    /**
     * Set by setCancel from any thread and polled by the worker once per 1024-byte chunk.
     */
    private boolean mIsCancel;
    /**
     * Message passed to onError; open presets it to "error", and the worker replaces it with the
     * server's Description text when the response is not a file.
     */
    private String mErrorMessage;
    /**
     * Target file for the current open call, returned by getFile; it is null when getInternalFile
     * rejected the name or the message type has no directory.
     */
    private File mOpenDataFile;
    private ECPFileDownloadListener mFDListener;

    public ECPFileDownload(Context context) {
        mContext = context;
        mMediaFileName = "";
        mMediaFileUrl = "";
        mMsgType = -1;
        mIsCancel = false;
        mErrorMessage = "";
    }


    public void open(String mediaFileName, int msgType) {
        try {
            mMediaFileName = mediaFileName;
            mMsgType = msgType;

            mMediaFileUrl = ECPInteractiveGroupService.getInterActiveGroupFileDownloadUrl(mMediaFileName);
            UtilDebug.Log("ECPFileDownload","mMediaFileUrl: " + mMediaFileUrl);
            // Preset so that a failure before any server reply still gives onError a non-empty
            // message.
            mErrorMessage = "error";

            mOpenDataFile = getInternalFile(mMediaFileName, msgType);
            // An existing final file is taken as complete, because a download only reaches the
            // final name through the rename after a full copy.
            if (mOpenDataFile.exists()) {
                listenerFinishDownload();
            } else {
                // The network work has to leave the calling thread, since Android forbids network
                // access on the main thread by default.
                new Thread(new DownloadFileRunnable()).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Maps msgType 2, 3, 4 and 11 to the private directories "voices", "videos", "images" and
     * "files", which getDir creates if absent, so ("a.mp3", 2) gives <voices dir>/a.mp3. Any other
     * type, or a name with a ".." segment, gives null.
     */
    public File getInternalFile(String fileName, int msgType) {
        File tmpFile = null;
        if (!isRelativeToDirectory(fileName)) {
            return tmpFile;
        }
        switch (msgType) {
            case 2: {
                File file = mContext.getDir("voices", Context.MODE_PRIVATE);
                tmpFile = new File(file, fileName);
                break;
            }
            case 3: {
                File file = mContext.getDir("videos", Context.MODE_PRIVATE);
                tmpFile = new File(file, fileName);
                break;
            }
            case 4: {
                File file = mContext.getDir("images", Context.MODE_PRIVATE);
                tmpFile = new File(file, fileName);
                break;
            }
            case 11: {
                File file = mContext.getDir("files", Context.MODE_PRIVATE);
                tmpFile = new File(file, fileName);
                break;
            }
        }

        return tmpFile;
    }

    public String getFileDir() {
        return mContext.getDir("files", Context.MODE_PRIVATE).getAbsolutePath();
    }

    /**
     * Splits on '/' and refuses any ".." segment, so "x/../y" returns false while "a..b" returns
     * true; a null name passes.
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

    public File getFile() {
        return mOpenDataFile;
    }

    /**
     * Takes effect at the worker's next chunk: the partial temp file is then deleted and onError
     * is raised with mErrorMessage.
     */
    public void setCancel() {
        mIsCancel = true;
    }


    private class DownloadFileRunnable implements Runnable {
        public void run() {
            if (!downloading()) {
                listenerError(mErrorMessage);
            }
        }

        private boolean downloading() {
            // Return value for every path that does not finish the file.
            final boolean CYCRO_WRITE_FILE_RESULT = false;
            try {
                // Writing under a separate '.download' name keeps open's exists check from taking
                // a half-written file as complete.
                String tmpFileName = mMediaFileName + ".download";
                URL downloadFileUrl = new URL(mMediaFileUrl);
                URLConnection connection = downloadFileUrl.openConnection();
                connection.connect();
                // Any content type other than application/x-download is read as a JSON error body,
                // and its Description field, when present, becomes the onError message.
                if (!connection.getContentType().equals("application/x-download")) {
                    String result = ACUtility.readInputStream(connection.getInputStream());
                    Log.d("ECPFileDownload", "downloading, result: " + result);
                    JsonNode data = ACUtility.readJsonNode(result);
                    if (data.has("Description")) {
                        mErrorMessage = data.get("Description").asText();
                    } else {
                        mErrorMessage = ACUtility.getResourceString(R.string.ecp_download_fail);
                    }
                    return CYCRO_WRITE_FILE_RESULT;
                }
                int fileLength = connection.getContentLength();
                InputStream input = new BufferedInputStream(downloadFileUrl.openStream());
                File tmpFile = getInternalFile(tmpFileName, mMsgType);
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(tmpFile));
                byte data[] = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // Checked before writing, so a cancel stops the copy without writing the chunk
                    // just read.
                    if (mIsCancel) {
                        break;
                    }
                    bos.write(data, 0, count);
                    // The progress reported below is bytes so far over the Content-Length header,
                    // times 100, so 512 of 2048 bytes gives 25.
                    total += count;
                    //call back (progress bar) //
                    listenerProgress((int) (((float) total / fileLength) * 100));
                }
                bos.flush();
                bos.close();
                input.close();

                // Only a completed copy is renamed to the final name and reported as finished; a
                // cancelled one is deleted, and run then reports onError.
                if (!mIsCancel) {
                    tmpFile.renameTo(getInternalFile(mMediaFileName, mMsgType));
                    mOpenDataFile = getInternalFile(mMediaFileName, mMsgType);
                    listenerFinishDownload();
                    return true;
                } else {
                    tmpFile.delete();
                    return CYCRO_WRITE_FILE_RESULT;
                }
            } catch (Exception e) {
                e.printStackTrace();
                listenerError(mErrorMessage);
            }
            return CYCRO_WRITE_FILE_RESULT;
        }
    }

    /**
     * Set this before open, so the immediate onFinishDownload for an already existing file reaches
     * the listener.
     */
    public void setListener(ECPFileDownloadListener listener) {
        mFDListener = listener;
    }

    private void listenerProgress(int progress) {
        if (mFDListener != null) {
            mFDListener.onProgress(progress);
        }
    }

    private void listenerFinishDownload() {
        if (mFDListener != null) {
            mFDListener.onFinishDownload();
        }
    }

    private void listenerError(String error) {
        if (mFDListener != null) {
            mFDListener.onError(error);
        }
    }

    /**
     * open overwrites this URL from the file name, so a value set before open is replaced.
     */
    public void setMediaFileUrl(String mediaFileUrl) {
        this.mMediaFileUrl = mediaFileUrl;
    }

    public interface ECPFileDownloadListener {
        public void onProgress(int progress);

        public void onFinishDownload();

        public void onError(String errorMessage);
    }

}
