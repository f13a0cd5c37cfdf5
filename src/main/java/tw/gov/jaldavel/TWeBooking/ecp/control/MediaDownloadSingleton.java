/*
 * Downloads message attachments one at a time on a single-thread executor and tracks their
 * progress, keyed by each record's content string. downloadFile records progress 0, writes an
 * in-progress status to the database, and submits a runnable. That runnable streams the file into
 * the temp folder, storing a progress fraction and broadcasting ACTION_DOWNLOADING_UPDATE_PROGRESS
 * after each chunk. The file is then renamed into the folder for its message type. On success the
 * status advances and progress is set to 1; on failure the status from before the call is restored
 * and the progress entry is removed.
 */
package tw.gov.jaldavel.TWeBooking.ecp.control;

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
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

public class MediaDownloadSingleton {
    private static MediaDownloadSingleton instance = null;
    /**
     * Values are fractions from 0 to 1; an entry stays at 1 after success and is removed only on
     * failure or by removeProgressForFileName.
     */
    private HashMap<String, Float> mFileProgressHashMap = new HashMap<String, Float>();
    /**
     * One thread, so attachments download one after another in submission order.
     */
    private ExecutorService mMediaDownloadExecutorService = Executors.newFixedThreadPool(1);

    public static MediaDownloadSingleton getInstance() {
        if (instance == null) {
            synchronized (MediaDownloadSingleton.class) {
                if (instance == null) {
                    instance = new MediaDownloadSingleton();
                }
            }
        }
        return instance;
    }

    private MediaDownloadSingleton() {

    }

    /**
     * Canonical paths resolve ".." and links, and the trailing separator stops a sibling folder
     * whose name merely starts the same from matching; an IOException returns false.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String basePath = folder.getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath += File.separator;
            }
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * When the target resolves outside the folder, no rename happens and the file stays in the
     * temp folder.
     */
    private static void moveFile(File file, File target, File folder) {
        if (isInsideFolder(folder, target)) {
            file.renameTo(target);
        }
    }

    /**
     * <p>判斷檔案是否已存在佇列中</p>
     *
     * @param msgContent 檔案名稱
     * @return 是否已存在
     */
    public boolean isInDownloadQueue(String msgContent) {
        return mFileProgressHashMap.containsKey(msgContent);
    }

    /**
     * <p>Get 檔案下載進度</p>
     *
     * @param msgContent 檔案名稱
     * @return 檔案下載進度
     */
    public float getProgressForFileName(String msgContent) {
        float progress = 0f;
        if (mFileProgressHashMap.containsKey(msgContent)) {
            progress = mFileProgressHashMap.get(msgContent);
        }
        return progress;
    }

    /**
     * <p>Remove 進度</p>
     *
     * @param fileName 檔案名稱
     */
    public void removeProgressForFileName(String fileName) {
        synchronized (mFileProgressHashMap) {
            if (mFileProgressHashMap.containsKey(fileName)) {
                mFileProgressHashMap.remove(fileName);
            }
        }
    }

    /**
     * Returns true once the task is submitted, not when the download completes; the outcome shows
     * up later through the database status and the progress map. Status trace: original 4 becomes
     * 5 here and 3 on success; original 0 becomes 1 here and 2 on success; a failure restores the
     * original.
     */
    public boolean downloadFile(MsgLogRecipientData msglogRecipientData) {
        boolean isSuccess = false;
        try {
            mFileProgressHashMap.put(msglogRecipientData.getContent(), 0f);
            int originalFileStatus = msglogRecipientData.getFileStatus();
            if (msglogRecipientData.getFileStatus() > 3) {
                msglogRecipientData.setFileStatus(5);
            } else {
                msglogRecipientData.setFileStatus(1);
            }
            DBControlSingleton dbCtrl = WELVEBEXApplication.getDBControlSingletonInstance();
            dbCtrl.updateMessageFileStatus(msglogRecipientData);

            MediaDownloadRunnable downloadRunnable = new MediaDownloadRunnable(msglogRecipientData);
            // Saved before execute so the runnable can restore it in downloadFailed.
            downloadRunnable.mOriginalFileStatus = originalFileStatus;
            mMediaDownloadExecutorService.execute(downloadRunnable);
            isSuccess = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    private class MediaDownloadRunnable implements Runnable {
        private MsgLogRecipientData mMsglogRecipientData;
        private int mOriginalFileStatus;

        public MediaDownloadRunnable(MsgLogRecipientData msglogRecipientData) {
            mMsglogRecipientData = msglogRecipientData;
        }

        @Override
        public void run() {
            try {
                if (mMsglogRecipientData != null) {
                    if (downloading()) {
                        downloadFinish();
                    } else {
                        downloadFailed();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * For type 11 the content is a JSON string holding the file name; for any other type the
         * content itself is used as the name.
         */
        private String getFileName(int msgType, String content) {
            String fileName = null;
            switch (msgType) {
                case 11:
                    fileName = ACUtility.getFileMessageDataFromJsonString(content).getFileName();
                    break;
                default:
                    fileName = content;
                    break;
            }
            return fileName;
        }

        private boolean downloading() {
            boolean isSuccess = false;
            try {
                String currentFileName = getFileName(mMsglogRecipientData.getMsgType(), mMsglogRecipientData.getContent());

                File saveFile = new File(ACUtility.getTempPath(), currentFileName + ".download");
                // A name that resolves outside the temp folder fails the download before any
                // network access.
                if (!isInsideFolder(new File(ACUtility.getTempPath(), ""), saveFile)) {
                    return false;
                }

                URL downloadFileUrl = new URL(ACUtility.getDownloadUrlPathString() + currentFileName);
                URLConnection connection = downloadFileUrl.openConnection();
                connection.connect();
                // this will be useful so that you can show a tipical 0-100% progress bar
                int fileLength = connection.getContentLength();
                // download the file
                InputStream input = new BufferedInputStream(downloadFileUrl.openStream());



                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(saveFile));

                byte data[] = new byte[1024];
                long total = 0;
                int count;

                while ((count = input.read(data)) != (-1)) {
                    total += count;
                    // Example: after 3072 bytes of a 10240-byte file, progress is 0.3.
                    float progress = (float) total / fileLength;

                    bos.write(data, 0, count);

                    // Stored under the content string, not the derived file name, so callers look
                    // progress up by content; a broadcast follows every chunk of up to 1024 bytes.
                    mFileProgressHashMap.put(mMsglogRecipientData.getContent(), progress);

                    Intent progressIntent = new Intent("ACTION_DOWNLOADING_UPDATE_PROGRESS");
                    WELVEBEXApplication.getLocalBroadcastManagerInstance().sendBroadcast(progressIntent);
                }
                bos.flush();
                bos.close();
                input.close();

                saveFile(saveFile, mMsglogRecipientData.getMsgType(), currentFileName);

                isSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return isSuccess;
        }

        private void downloadFinish() {
            // Runs only after the download and move both returned without throwing; a failed
            // download restores the earlier status in downloadFailed.
            if (mMsglogRecipientData.getFileStatus() > 3) {
                mMsglogRecipientData.setFileStatus(3);
            } else {
                mMsglogRecipientData.setFileStatus(2);
            }
            DBControlSingleton dbCtrl = WELVEBEXApplication.getDBControlSingletonInstance();
            dbCtrl.updateMessageFileStatus(mMsglogRecipientData);

            // Set after the database update; because the entry is kept, isInDownloadQueue stays
            // true for this content.
            mFileProgressHashMap.put(mMsglogRecipientData.getContent(), 1f);

            Intent downingFinishIntent = new Intent("ACTION_DOWNLOADING_UPDATE_PROGRESS");
            WELVEBEXApplication.getLocalBroadcastManagerInstance().sendBroadcast(downingFinishIntent);
        }

        private void downloadFailed() {
            // Writes back the status captured before downloadFile changed it, for example 4 after
            // the temporary 5.
            mMsglogRecipientData.setFileStatus(mOriginalFileStatus);
            DBControlSingleton dbCtrl = WELVEBEXApplication.getDBControlSingletonInstance();
            dbCtrl.updateMessageFileStatus(mMsglogRecipientData);

            // Removing the entry makes isInDownloadQueue false again, so a later downloadFile call
            // starts from 0.
            removeProgressForFileName(mMsglogRecipientData.getContent());

            Intent downloadFailedIntent = new Intent("ACTION_DOWNLOADING_UPDATE_PROGRESS");
            WELVEBEXApplication.getLocalBroadcastManagerInstance().sendBroadcast(downloadFailedIntent);
        }

        /**
         * The destination is the voices, videos, images or files folder for message types 2, 3, 4
         * and 11; any other type leaves the file in the temp folder.
         */
        private void saveFile(File file, int msgType, String fileName) {
            switch (msgType) {
                case 2:
                    moveFile(file, new File(ACUtility.getVoicesPath(), fileName), new File(ACUtility.getVoicesPath(), ""));
                case 3:
                    moveFile(file, new File(ACUtility.getVideosPath(), fileName), new File(ACUtility.getVideosPath(), ""));
                case 4:
                    moveFile(file, new File(ACUtility.getImagesPath(), fileName), new File(ACUtility.getImagesPath(), ""));
                case 11:
                    moveFile(file, new File(ACUtility.getFilesPath(), fileName), new File(ACUtility.getFilesPath(), ""));
            }
        }
    }
}
