/*
 * Keeps a small in-memory bitmap cache in least-recently-used order and downloads images one at a
 * time into the images folder. queueDownloadImage puts a URL at the front of a pending list.
 * checkAndExecuteNextDownloadProcess hands the front URL to a single-thread executor, but only
 * when no download is running. When the runnable ends, its finally block removes the URL from the
 * list, broadcasts a finish action, clears the running flag and starts the next URL. Cache reads
 * and writes both pass through arrangementCache, which tracks use order and evicts and recycles
 * the oldest bitmap once more than 25 keys are held.
 */
package tw.gov.jaldavel.TWeBooking.ecp.control;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

public class ImageDownloadSingleton {

    /**
     * The download URL is appended verbatim to this prefix, so a receiver registers for exactly
     * one image's finish action.
     */
    public static final String ACTION_IMAGE_DONWLOAD_FINISHED_PREFIX = "ACTION_IMAGE_DONWLOAD_FINISHED_";

    /**
     * With 26 keys queued after an add, the head key is polled and its bitmap is dropped from the
     * map.
     */
    private static final int MAX_CACHE_QUEUE_SIZE = 25;
    private static ImageDownloadSingleton instance = null;
    /**
     * Pending URLs with the newest request at index 0; the head is the one downloading or next to
     * run, and it stays in the list until downloadFinish removes it.
     */
    private ArrayList<String> mDownloadUrlStringList = new ArrayList<String>();
    private ExecutorService mImageDownloadExecutorService = Executors.newFixedThreadPool(1);
    /**
     * True from submission until the runnable's finally block, which keeps a second task from
     * being submitted so downloads run strictly one after another.
     */
    private boolean mDownloading = false;
    /**
     * Cache keys in use order: the head is the least recently used, the tail the most recent.
     */
    private ConcurrentLinkedQueue<String> mCacheBitmapQueue = new ConcurrentLinkedQueue<String>();
    private HashMap<String, Bitmap> mCacheBitmapDic = new HashMap<String, Bitmap>();

    /**
     * Synchronized so concurrent first calls still create one instance; the context argument is
     * not kept.
     */
    public static synchronized ImageDownloadSingleton getInstance(Context context) {
        if (instance == null) {
            instance = new ImageDownloadSingleton(context);
        }
        return instance;
    }

    private ImageDownloadSingleton(Context context) {

    }

    /**
     * Unlike getCacheBitmap, this only checks membership and does not move the key in the use
     * order.
     */
    public boolean isContainBitmap(String key) {
        boolean rtnFlg = false;
        try {
            if (mCacheBitmapDic.containsKey(key) == true) {
                rtnFlg = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rtnFlg;
    }

    /**
     * Returns null for an unknown key; a hit moves the key to the queue tail so it is evicted
     * last.
     */
    public synchronized Bitmap getCacheBitmap(String key) {
        Bitmap rtnBitmap = null;
        try {
            if (mCacheBitmapDic.containsKey(key) == true) {
                rtnBitmap = mCacheBitmapDic.get(key);

                //整理 Cache
                if (rtnBitmap != null) {
                    arrangementCache(key);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rtnBitmap;
    }

    public synchronized void putCacheBitmap(String key, Bitmap in_bitmap) {
        try {
            if (in_bitmap != null) {
                // Only bitmaps narrower than 100 pixels are cached; null or wider bitmaps are
                // ignored, and a repeated key replaces the stored bitmap.
                if (in_bitmap.getWidth() < 100) {
                    try {
                        mCacheBitmapDic.put(key, in_bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        //整理 Cache
                        arrangementCache(key);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A key already in the queue is moved to the tail and a new key is added there, so the size
     * check trims the oldest key once more than MAX_CACHE_QUEUE_SIZE are queued.
     */
    private void arrangementCache(String newkey) {
        try {
            //如果存在佇列，先刪除、後新增 (移到最新列)
            if (mCacheBitmapQueue.contains(newkey) == true) {
                mCacheBitmapQueue.remove(newkey);
            }
            mCacheBitmapQueue.add(newkey);
            //Queue 大於最大值，要拿出最久沒使用的工具
            if (mCacheBitmapQueue.size() > MAX_CACHE_QUEUE_SIZE) {
                //將最前面的老舊的 key 拿出來
                String outKey = mCacheBitmapQueue.poll();
                //如果 key 不為 null, 且有存在 Cache 中
                if (ACUtility.isNullOrEmptyString(outKey) == false) {
                    // The evicted bitmap is removed and recycled, so a Bitmap handed out earlier
                    // by getCacheBitmap for that key can no longer be drawn.
                    if (mCacheBitmapDic.containsKey(outKey) == true) {
                        //將要移除的 bitmap 記錄下來
                        Bitmap rBitmap = mCacheBitmapDic.remove(outKey);
                        //回收 rBitmap
                        rBitmap.recycle();
                        System.gc();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-queuing moves a URL to the front, so the latest request wins: while A downloads, queuing
     * B then C gives [C, B, A], and when A finishes and is removed, C starts before B.
     */
    public synchronized void queueDownloadImage(String downloadUrl) {
        try {
            removeFromQueueIfExist(downloadUrl);
            mDownloadUrlStringList.add(0, downloadUrl);
            checkAndExecuteNextDownloadProcess();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * List.remove(Object) drops only the first match, but since every add is preceded by this
     * call, each URL appears at most once.
     */
    private synchronized void removeFromQueueIfExist(String downloadUrl) {
        try {
            if (mDownloadUrlStringList.contains(downloadUrl)) {
                mDownloadUrlStringList.remove(downloadUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Submits the head URL without removing it; if execute throws, for example because the
     * executor rejects the task, the flag is reset so a later call can try again.
     */
    private synchronized void checkAndExecuteNextDownloadProcess() {
        if (mDownloading == false && mDownloadUrlStringList.size() > 0) {
            String nextUrl = mDownloadUrlStringList.get(0);
            try {
                mDownloading = true;
                mImageDownloadExecutorService.execute(new ImageDownloadRunnable(nextUrl));
            } catch (Exception e) {
                e.printStackTrace();
                mDownloading = false;
            }
        }
    }

    /**
     * Sent whether the image was downloaded, skipped because the file already exists, or failed,
     * so receivers have to check the file themselves.
     */
    private synchronized void downloadFinish(String downloadUrl) {
        try {
            removeFromQueueIfExist(downloadUrl);
            WELVEBEXApplication.getLocalBroadcastManagerInstance().sendBroadcast(new Intent(ACTION_IMAGE_DONWLOAD_FINISHED_PREFIX + downloadUrl));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shuts the executor down and starts a fresh one, so downloads queued afterwards still run.
     */
    public synchronized void clearData() {
        // shutdown still lets an already submitted download finish, and that task's finally block
        // then submits the next URL to the new executor stored in the field.
        mImageDownloadExecutorService.shutdown();
        mImageDownloadExecutorService = Executors.newFixedThreadPool(1);
    }

    /**
     * Canonical paths resolve ".." and symbolic links, and the added trailing separator stops a
     * sibling such as images2 from matching a base of images; a decoded name like "../x" resolves
     * outside the folder and returns false, as does any IOException.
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
     * checkFileNeedDownload sets mFileName and downloadImage reads it, so the two must run in that
     * order.
     */
    private class ImageDownloadRunnable implements Runnable {
        private String mDownloadUrl;
        private String mFileName;

        public ImageDownloadRunnable(String downloadUrl) {
            mDownloadUrl = downloadUrl;
            mFileName = "";
        }

        @Override
        public void run() {
            try {
                if (checkFileNeedDownload()) {
                    downloadImage();
                }
                Thread.sleep(0);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Clearing the flag must come before starting the next URL, or
                // checkAndExecuteNextDownloadProcess would still see a running download and do
                // nothing.
                downloadFinish(mDownloadUrl);
                mDownloading = false;
                checkAndExecuteNextDownloadProcess();
            }
        }

        /**
         * The file name is the URL-decoded text after the last '/', so a URL ending in "a%20b.png"
         * yields "a b.png"; a null or empty URL, a URL without '/', or a file already present in
         * the images folder returns false.
         */
        private boolean checkFileNeedDownload() {
            boolean isNeed = false;
            try {
                if (ACUtility.isNullOrEmptyString(mDownloadUrl) == false) {
                    int tmpIndex = mDownloadUrl.lastIndexOf('/');
                    if (tmpIndex > -1) {
                        mFileName = ACUtility.urlDecode(mDownloadUrl.substring(tmpIndex + 1));
                        if (checkFileExist() == false) {
                            isNeed = true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return isNeed;
        }

        /**
         * An empty file name is reported as not existing.
         */
        private boolean checkFileExist() {
            boolean isExist = false;
            try {
                if (ACUtility.isNullOrEmptyString(mFileName) == false) {
                    File findFile = new File(ACUtility.getImagesPath(), mFileName);
                    if (findFile.exists() == true) {
                        isExist = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return isExist;
        }

        /**
         * The bytes go to a ".download" file in the temp folder and are renamed into the images
         * folder only after writing ends, so checkFileExist does not report a half-written image.
         */
        private void downloadImage() {
            try {
                File tmpFile = new File(ACUtility.getTempPath(), mFileName + ".download");
                File imageFile = new File(ACUtility.getImagesPath(), mFileName);
                // If either path resolves outside its folder, the method returns before any
                // network access.
                if (!isInsideFolder(new File(ACUtility.getTempPath(), ""), tmpFile)
                        || !isInsideFolder(new File(ACUtility.getImagesPath(), ""), imageFile)) {
                    return;
                }

                URL downloadFileUrl = new URL(mDownloadUrl);
                URLConnection connection = downloadFileUrl.openConnection();
                connection.connect();
                // openStream opens its own stream from the URL, and the loop copies it in
                // 1024-byte chunks until read returns -1.
                InputStream input = new BufferedInputStream(downloadFileUrl.openStream());


                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(tmpFile));

                byte[] data = new byte[1024];
                int count;

                while ((count = input.read(data)) != (-1)) {
                    bos.write(data, 0, count);
                }

                bos.flush();
                bos.close();
                input.close();

                tmpFile.renameTo(imageFile);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
