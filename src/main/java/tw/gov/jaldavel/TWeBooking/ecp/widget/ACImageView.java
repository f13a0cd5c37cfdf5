/*
 * A custom ImageView that shows a placeholder at once and then swaps in a bitmap loaded off the
 * main thread from a local file name, a URL or a Base64 string. setImageFileName and setImageUrl
 * reset the view to the placeholder, cancel the running read and drop any download receiver, then
 * start a ReadImageAsyncTask. That task checks the application's shared bitmap cache, then a file
 * under ACUtility.getImagesPath(). For a URL with no local file, it queues a download and
 * registers a local broadcast receiver, whose LoadImageAsyncTask reads the file once the broadcast
 * arrives. mImage, mCurrentImageFileName and mCurrentImageUrlString are shared by the setters, the
 * tasks and the attach/detach hooks.
 */
package tw.gov.jaldavel.TWeBooking.ecp.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Base64;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

public class ACImageView extends ImageView {
    /**
     * Local file source; each setter clears the other source, so at most one of this and the URL
     * field is non-null.
     */
    private String mCurrentImageFileName;
    /**
     * URL source; it stays set while a download is awaited, so onAttachedToWindow can read again
     * after a reattach.
     */
    private String mCurrentImageUrlString;
    /**
     * True only from a detach that dropped a live receiver until the next attach.
     */
    private boolean mDownloadPendingOnDetach;
    /**
     * Loaded image; null means the placeholder or default resource is showing, which is the
     * condition setDefaultImage tests.
     */
    private Drawable mImage;
    /**
     * Optional placeholder; when null, setDefaultImage falls back to R.drawable.default_img.
     */
    private Drawable mPlaceholder;
    private DialogListener mListener;
    /**
     * Kept so a new source can cancel it; a cancelled AsyncTask never runs onPostExecute, so a
     * late result from an old source cannot replace the new one.
     */
    private ReadImageAsyncTask mReadImageAsyncTask;
    /**
     * Null whenever no download is being awaited; registerBroadcastReceiver creates one only while
     * this is null.
     */
    private ImageDownloadBroadcastReceiver mImageDownloadBroadcastReceiver;

    public ACImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ACImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ACImageView(Context context) {
        super(context);
    }

    /**
     * Stores the placeholder and, through the finally block, shows it at once if no image has
     * loaded yet; an already loaded image stays on screen.
     */
    public void setPlaceholderImage(Drawable drawable) {
        try {
            mPlaceholder = drawable;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            setDefaultImage();
        }
    }

    /**
     * If the resource lookup throws, mPlaceholder keeps its previous value and setDefaultImage
     * still runs.
     */
    public void setPlaceholderImage(int resid) {
        try {
            mPlaceholder = getResources().getDrawable(resid);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            setDefaultImage();
        }
    }

    /**
     * Null or empty input clears both sources, stops pending work and leaves only the placeholder
     * showing.
     */
    public void setImageFileName(String fileName) {
        try {
            if (ACUtility.isNullOrEmptyString(fileName)) {
                cancelReadImageAsyncTaskIfExist();
                unregisterBroadcastReceiver();
                mCurrentImageFileName = null;
                mCurrentImageUrlString = null;

                if (mImage != null) {
                    mImage = null;
                }

                setDefaultImage();
            } else {
                // Setting the same name again is a no-op and starts no reload. Each kind clears the
                // other, so switching between the two kinds always reloads.
                if (!fileName.equals(mCurrentImageFileName)) {
                    if (mImage != null) {
                        mImage = null;
                    }

                    // This must follow clearing mImage, because setDefaultImage does nothing while
                    // an image is held.
                    setDefaultImage();

                    mCurrentImageFileName = fileName;
                    mCurrentImageUrlString = null;

                    // Cancelling first keeps a single live read task per view.
                    cancelReadImageAsyncTaskIfExist();
                    // Any receiver belongs to a URL source, which no longer applies.
                    unregisterBroadcastReceiver();

                    mReadImageAsyncTask = new ReadImageAsyncTask(mCurrentImageFileName, false);
                    mReadImageAsyncTask.execute();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors setImageFileName for URLs. For example, calling setImageUrl(u) twice starts one
     * task, but setImageFileName(n) followed by setImageUrl(u) starts a fresh one because the file
     * setter nulled the URL.
     */
    public void setImageUrl(String url) {
        try {
            if (ACUtility.isNullOrEmptyString(url)) {
                cancelReadImageAsyncTaskIfExist();
                unregisterBroadcastReceiver();
                mCurrentImageFileName = null;
                mCurrentImageUrlString = null;

                if (mImage != null) {
                    mImage = null;
                }

                setDefaultImage();
            } else {
                if (!url.equals(mCurrentImageUrlString)) {
                    if (mImage != null) {
                        mImage = null;
                    }

                    setDefaultImage();

                    mCurrentImageUrlString = url;
                    mCurrentImageFileName = null;

                    cancelReadImageAsyncTaskIfExist();
                    unregisterBroadcastReceiver();

                    // The task copies the URL when it is built, so later changes to the fields do
                    // not change what it looks up.
                    mReadImageAsyncTask = new ReadImageAsyncTask(mCurrentImageUrlString, true);
                    mReadImageAsyncTask.execute();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * cancel(true) may interrupt the background thread; the field keeps the cancelled task until
     * it is replaced.
     */
    private void cancelReadImageAsyncTaskIfExist() {
        try {
            if (mReadImageAsyncTask != null) {
                mReadImageAsyncTask.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    private void setDefaultImage() {
        try {
            if (mImage == null) {
                if (mPlaceholder == null) {
                    this.setImageResource(R.drawable.default_img);
                } else {
                    this.setImageDrawable(mPlaceholder);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * The receiver listens only for the action built from the fixed prefix plus this exact URL, so
     * broadcasts for other URLs never reach it.
     */
    private void registerBroadcastReceiver() {
        try {
            if (mImageDownloadBroadcastReceiver == null) {
                // The URL is captured when the receiver is created; switching to another URL
                // unregisters it first.
                mImageDownloadBroadcastReceiver = new ImageDownloadBroadcastReceiver(mCurrentImageUrlString);
                WELVEBEXApplication.getLocalBroadcastManagerInstance().registerReceiver(mImageDownloadBroadcastReceiver,
                        new IntentFilter("ACTION_IMAGE_DONWLOAD_FINISHED_" + mCurrentImageUrlString));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * A second call does nothing, which lets every path call this without checking first.
     */
    private void unregisterBroadcastReceiver() {
        try {
            if (mImageDownloadBroadcastReceiver != null) {
                WELVEBEXApplication.getLocalBroadcastManagerInstance().unregisterReceiver(mImageDownloadBroadcastReceiver);
                mImageDownloadBroadcastReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * The receiver is released when the view leaves the window; onAttachedToWindow reads the image
     * again if a download was pending.
     */
    @Override
    protected void onDetachedFromWindow() {
        // The flag is read before unregistering, because unregistering nulls the receiver.
        mDownloadPendingOnDetach = mImageDownloadBroadcastReceiver != null;
        unregisterBroadcastReceiver();

        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Reads again only if a download was awaited and nothing has loaded. If the download
        // finished while the view was detached, the new task finds the file and shows it without
        // needing the missed broadcast. Otherwise it queues the download and registers again.
        if (mDownloadPendingOnDetach && mImage == null && mCurrentImageUrlString != null) {
            mReadImageAsyncTask = new ReadImageAsyncTask(mCurrentImageUrlString, true);
            mReadImageAsyncTask.execute();
        }
        // Cleared so a later reattach does not start another read.
        mDownloadPendingOnDetach = false;
    }

    /**
     * Reads the file twice: once for its bounds only, then a real decode with a power-of-two
     * inSampleSize. It returns null if the file is missing or decoding fails.
     */
    private Bitmap decodeFile(File f) {
        Bitmap resultBitmap = null;
        FileInputStream streamInput = null;

        try {
            streamInput = new FileInputStream(f);

            // Decode image size
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(streamInput, null, options);

            int width_tmp = options.outWidth;
            int height_tmp = options.outHeight;

            int scale = 1;
            // The view's current width is the target; it is 0 before layout, and then the image is
            // decoded at full size.
            int targetWidth = getWidth();

            if (targetWidth > 0) {
                while (true) {
                    // Both halves are compared with the width. For example, a 2000x1500 image in a
                    // view 400 wide: 1000 and 750 are both at least 400, so it goes to 1000x750
                    // with scale 2. At the next step 375 is below 400, so it stops at scale 2.
                    if (width_tmp / 2 < targetWidth || height_tmp / 2 < targetWidth) {
                        break;
                    }

                    width_tmp /= 2;
                    height_tmp /= 2;
                    scale *= 2;
                }
            }

            // The bounds pass has consumed this stream, so it is closed and the file is opened
            // again for the real decode.
            if (streamInput != null) {
                try {
                    streamInput.close();
                    streamInput = null;
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

            streamInput = new FileInputStream(f);

            // Decode with inSampleSize
            BitmapFactory.Options options2 = new BitmapFactory.Options();

            // Without a known width, inSampleSize stays at its default of 1.
            if (targetWidth > 0) {
                options2.inSampleSize = scale;
            }

            resultBitmap = BitmapFactory.decodeStream(streamInput, null, options2);

            return resultBitmap;
        } catch (FileNotFoundException e) {
            if (streamInput != null) {
                try {
                    streamInput.close();
                    streamInput = null;
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

            return resultBitmap;
        } catch (Exception e) {
            e.printStackTrace();

            if (streamInput != null) {
                try {
                    streamInput.close();
                    streamInput = null;
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

            return resultBitmap;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();

            if (streamInput != null) {
                try {
                    streamInput.close();
                    streamInput = null;
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

            return resultBitmap;
        } finally {
            if (streamInput != null) {
                try {
                    streamInput.close();
                    streamInput = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Drops any registered receiver when the view is collected, in case no detach did.
     */
    @Override
    public void finalize() throws Throwable {
        unregisterBroadcastReceiver();

        super.finalize();
    }

    /**
     * Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
     * returns null when the bytes are not an image.
     */
    private Bitmap decodeBase64(String encodeImage)
    {
        byte[] decodedString = Base64.decode(encodeImage, Base64.DEFAULT);
        Bitmap decodedByte =BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        return decodedByte;
    }

    /**
     * Leaves the current file or URL source and any running read task untouched; it starts a new
     * decode task on each call.
     */
    public void setImageBase64(String encodeImage) {
        DecodeImageAsyncTask decodeImageAsyncTask = new DecodeImageAsyncTask(encodeImage);
        decodeImageAsyncTask.execute();
    }

    private class DecodeImageAsyncTask extends AsyncTask<Object, Object, Object> {
        private String mEncodeImage;

        public DecodeImageAsyncTask(String encodeImage) {
            mEncodeImage = encodeImage;
        }

        @Override
        protected Object doInBackground(Object... params) {
            // The decode runs on the background thread; the drawable is shown in onPostExecute on
            // the main thread.
            mImage = new BitmapDrawable(getResources(), decodeBase64(mEncodeImage));
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);

            setImageDrawable(mImage);

            if (mListener != null) {
                mListener.finishLoadingImage();
            }
        }
    }

    /**
     * Loads one source: first the shared cache, then the local file. For a URL it also derives the
     * file name and queues a download if the file is absent. The result is applied in
     * onPostExecute.
     */
    private class ReadImageAsyncTask extends AsyncTask<Object, Object, Object> {
        private String mImageUrl;
        private String mFileName;
        private boolean mUrlFile;
        private Bitmap mResultBitmap;

        private boolean mIsFromCache;

        /**
         * A single argument fills either the URL or the file name field, depending on the flag.
         */
        public ReadImageAsyncTask(String file, boolean urlFile) {
            mUrlFile = urlFile;

            if (mUrlFile) {
                mImageUrl = file;
            } else {
                mFileName = file;
            }
        }

        @Override
        protected Object doInBackground(Object... params) {
            if (mUrlFile) {
                try {
                    // The cache key is the source plus "_" plus the view width, so one source is
                    // cached separately per size. For example, "a.png" in a view 300 wide gives
                    // "a.png_300", and "a.png_0" before layout.
                    mResultBitmap = WELVEBEXApplication.getImageDownloadSingletonInstance().getCacheBitmap(mImageUrl + "_" + getWidth());

                    if (mResultBitmap == null) {
                        // When the file exists, checkFileNeedDownload has already decoded it into
                        // mResultBitmap.
                        if (checkFileNeedDownload()) {
                            // The receiver is registered before the download is queued, so it is
                            // in place before the download can finish.
                            registerBroadcastReceiver();

                            //通知下載圖片
                            WELVEBEXApplication.getImageDownloadSingletonInstance().queueDownloadImage(mImageUrl);
                        }
                    } else {
                        mIsFromCache = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    mResultBitmap = WELVEBEXApplication.getImageDownloadSingletonInstance().getCacheBitmap(mFileName + "_" + getWidth());

                    if (mResultBitmap == null) {
                        readFileIfExist();
                    } else {
                        mIsFromCache = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            registerBroadcastReceiver();
        }

        /**
         * Takes the text after the last '/', passes it through ACUtility.urlDecode and tries that
         * local file. It returns true only when a name was found and no such file exists, so a URL
         * without '/' queues nothing.
         */
        private boolean checkFileNeedDownload() {
            boolean isNeed = false;

            try {
                if (!ACUtility.isNullOrEmptyString(mImageUrl)) {
                    int tmpIndex = mImageUrl.lastIndexOf('/');

                    if (tmpIndex > -1) {
                        String fileName = mImageUrl.substring(tmpIndex + 1);

                        mFileName = ACUtility.urlDecode(fileName);

                        if (!readFileIfExist()) {
                            isNeed = true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

            return isNeed;
        }

        /**
         * Returns true whenever the file exists, even if decodeFile returns null, so a present but
         * undecodable file does not trigger a download.
         */
        private boolean readFileIfExist() {
            boolean isExist = false;

            try {
                if (!ACUtility.isNullOrEmptyString(mFileName)) {
                    File f = new File(ACUtility.getImagesPath(), mFileName);

                    if (f.exists()) {
                        isExist = true;
                        mResultBitmap = decodeFile(f);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

            return isExist;
        }

        /**
         * Only freshly decoded bitmaps are added to the cache. The listener is called even when no
         * bitmap resulted, for example when a download was only queued.
         */
        @Override
        protected void onPostExecute(Object result) {
            try {
                if (mResultBitmap != null) {
                    if (!mIsFromCache) {
                        if (mUrlFile) {
                            WELVEBEXApplication.getImageDownloadSingletonInstance().putCacheBitmap(mImageUrl + "_" + getWidth(), mResultBitmap);
                        } else {
                            WELVEBEXApplication.getImageDownloadSingletonInstance().putCacheBitmap(mFileName + "_" + getWidth(), mResultBitmap);
                        }
                    }

                    mImage = new BitmapDrawable(getResources(), mResultBitmap);

                    if (mImage != null) {
                        setImageDrawable(mImage);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

            if (mListener != null) {
                mListener.finishLoadingImage();
            }
        }
    }

    /**
     * Callback invoked on the main thread after a load task posts its result.
     */
    public interface DialogListener {
        public void finishLoadingImage();
    }

    /**
     * A single listener; a later call replaces the earlier one, and null turns notification off.
     */
    public void setListener(DialogListener l) {
        mListener = l;
    }

    /**
     * Keeps the URL it was created for rather than reading mCurrentImageUrlString when the
     * broadcast arrives.
     */
    private class ImageDownloadBroadcastReceiver extends BroadcastReceiver {
        private String mImageUrl;

        public ImageDownloadBroadcastReceiver(String imageUrl) {
            mImageUrl = imageUrl;
        }

        /**
         * One broadcast is enough, so the receiver unregisters itself after starting the load; a
         * later detach then sees no pending download.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            //開始讀取照片
            new LoadImageAsyncTask().execute();

            unregisterBroadcastReceiver();
        }

        /**
         * Repeats the cache-then-file lookup for the receiver's URL but never queues a download; a
         * missing file just yields null.
         */
        private class LoadImageAsyncTask extends AsyncTask<Object, Void, Bitmap> {
            private boolean mIsFromCache = false;

            public LoadImageAsyncTask() {
                super();
            }

            @Override
            protected Bitmap doInBackground(Object... params) {
                Bitmap bitmap = null;

                try {
                    // The key must match the one ReadImageAsyncTask uses, so the outer view's
                    // width is used.
                    bitmap = WELVEBEXApplication.getImageDownloadSingletonInstance().getCacheBitmap(mImageUrl + "_" + ACImageView.this.getWidth());

                    if (bitmap == null) {
                        if (!ACUtility.isNullOrEmptyString(mImageUrl)) {
                            int tmpIndex = mImageUrl.lastIndexOf('/');

                            if (tmpIndex > -1) {
                                String fileName = mImageUrl.substring(tmpIndex + 1);

                                fileName = ACUtility.urlDecode(fileName);

                                if (!ACUtility.isNullOrEmptyString(fileName)) {
                                    File f = new File(ACUtility.getImagesPath(), fileName);

                                    if (f.exists()) {
                                        bitmap = decodeFile(f);
                                    }
                                }
                            }
                        }
                    } else {
                        mIsFromCache = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }

                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                if (result != null) {
                    try {
                        if (!mIsFromCache) {
                            // Stored under the URL key, so a later setImageUrl for the same URL at
                            // the same width is served from the cache.
                            WELVEBEXApplication.getImageDownloadSingletonInstance().putCacheBitmap(mImageUrl + "_" + ACImageView.this.getWidth(), result);
                        }

                        mImage = new BitmapDrawable(getResources(), result);

                        if (mImage != null) {
                            setImageDrawable(mImage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                }

                // The listener is called whether or not a bitmap was produced.
                if (mListener != null) {
                    mListener.finishLoadingImage();
                }
            }
        }
    }
}
