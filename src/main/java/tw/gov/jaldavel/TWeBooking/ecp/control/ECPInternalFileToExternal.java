/*
 * Copies a file into the public Downloads directory on an AsyncTask background thread, keeping its
 * name, and reports the result through an InternalFileToExternalListener. doInBackground does the
 * copy and records either a ready flag or an error message. onPostExecute, on the UI thread, turns
 * these into onFinish or onError. The listener must be set before execute, as results are dropped
 * while it is null.
 */
package tw.gov.jaldavel.TWeBooking.ecp.control;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import tw.gov.jaldavel.TWeBooking.R;

public class ECPInternalFileToExternal extends AsyncTask<Object, Long, Void> {

    private Context mContext;

    private File mMediaFile;
    private String mErrorMessage;
    /**
     * Set only when the copy finished and the target exists; onPostExecute checks the file again
     * before reporting success.
     */
    private boolean mDataReady;
    private File mOpenExternalFile;


    private InternalFileToExternalListener mInternalFileToExternalListener;

    public ECPInternalFileToExternal(Context context, File mediaFile) {
        mContext = context;
        mMediaFile = mediaFile;
        mDataReady = false;
        mOpenExternalFile = null;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Void doInBackground(Object... params) {
        try {
            // Without mounted external storage nothing is copied, and the storage-permission
            // message is kept for onPostExecute.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {

                //取得外部storage
                mOpenExternalFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), mMediaFile.getName());
                Log.e("devlog", "total name: " + mMediaFile.getName());
                // Copies in 4096-byte blocks until read returns -1; a file of the same name
                // already in Downloads is overwritten.
                byte[] buffer = new byte[4096];
                BufferedInputStream bis = new BufferedInputStream(new FileInputStream(mMediaFile));
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(mOpenExternalFile));
                int size;
                while ((size = bis.read(buffer, 0, buffer.length)) != -1) {
                    bos.write(buffer, 0, size);
                }
                bos.flush();
                bis.close();
                bos.close();
                if (mOpenExternalFile.exists()) {
                    mDataReady = true;
                }
            } else {
                // onPostExecute reports this message on the UI thread.
                mErrorMessage = mContext.getResources().getString(R.string.open_storage_permission);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        try {
            if (mDataReady && mOpenExternalFile != null && mOpenExternalFile.exists()) {
                listenerFinish();
            } else {
                // A stored message (storage not mounted) takes precedence; a copy that failed by
                // exception leaves none, so the generic file_cannot_open text is used.
                if (!TextUtils.isEmpty(mErrorMessage)) {
                    listenerError(mErrorMessage);
                } else {
                    listenerError(mContext.getResources().getString(R.string.file_cannot_open));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            listenerError(mContext.getResources().getString(R.string.file_cannot_open));
        }
    }

    public void setListener(InternalFileToExternalListener listener) {
        mInternalFileToExternalListener = listener;
    }

    private void listenerFinish() {
        if (mInternalFileToExternalListener != null) {
            mInternalFileToExternalListener.onFinish();
        }
    }

    private void listenerError(String error) {
        if (mInternalFileToExternalListener != null) {
            mInternalFileToExternalListener.onError(error);
        }
    }


    public interface InternalFileToExternalListener {
        public void onFinish();

        public void onError(String errorMessage);
    }
}
