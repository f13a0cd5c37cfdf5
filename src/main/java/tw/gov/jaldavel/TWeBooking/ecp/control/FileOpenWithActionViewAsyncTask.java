package tw.gov.jaldavel.TWeBooking.ecp.control;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

/**
 * Copies a file into Downloads as "tempopenfile.<ext>" and opens it with an ACTION_VIEW viewer;
 * each call overwrites the previous temp copy.
 */
public class FileOpenWithActionViewAsyncTask extends AsyncTask<Object, Object, Object> {

    private Context mContext;

    private File mMediaFile;
    private String mErrorMessage;
    private String mDataMIMEType;
    private boolean mDataReady;
    private File mOpenDataFile;

    public FileOpenWithActionViewAsyncTask(Context context, File mediaFile) {
        mContext = context;
        mMediaFile = mediaFile;
        mDataMIMEType = "";
        mDataReady = false;

        mDataMIMEType = "";
        mOpenDataFile = null;
    }

    /**
     * Runs on the UI thread before {@link #doInBackground}.
     *
     * @see #onPostExecute
     * @see #doInBackground
     */
    @Override
    protected void onPreExecute() {
        try {
            Toast.makeText(mContext, R.string.loading, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Override this method to perform a computation on a background thread. The
     * specified parameters are the parameters passed to {@link #execute}
     * by the caller of this task.
     * <p>
     * This method can call {@link #publishProgress} to publish updates
     * on the UI thread.
     *
     * @param params The parameters of the task.
     * @return A result, defined by the subclass of this task.
     * @see #onPreExecute()
     * @see #onPostExecute
     * @see #publishProgress
     */
    @Override
    protected Object doInBackground(Object... params) {
        try {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                // The extension comes from the file URI, so names whose characters MimeTypeMap
                // does not accept give an empty extension and a null type.
                String fileExtension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(mMediaFile).toString());
                mDataMIMEType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);

                // A fixed name means only one temp copy exists at a time; opening a second file
                // replaces the first.
                mOpenDataFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "tempopenfile" + "." + fileExtension);

                byte[] buffer = new byte[4096];
                BufferedInputStream bis = new BufferedInputStream(new FileInputStream(mMediaFile));
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(mOpenDataFile));
                int size;
                while ((size = bis.read(buffer, 0, buffer.length)) != -1) {
                    bos.write(buffer, 0, size);
                }
                bos.flush();
                bis.close();
                bos.close();
                if (mOpenDataFile.exists()) {
                    mDataReady = true;
                }
            } else {
                // Set only when storage is not mounted; copy failures leave it null so the generic
                // file_cannot_open message is used.
                mErrorMessage = ACUtility.getResourceString(R.string.open_storage_permission);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * <p>Runs on the UI thread after {@link #doInBackground}. The
     * specified result is the value returned by {@link #doInBackground}.</p>
     *
     * @param result The result of the operation computed by {@link #doInBackground}.
     * @see #onPreExecute
     * @see #doInBackground
     * @see #onCancelled(Object)
     */
    @Override
    protected void onPostExecute(Object result) {
        try {
            if (mDataReady && mOpenDataFile != null && mOpenDataFile.exists()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(mOpenDataFile), mDataMIMEType);
                mContext.startActivity(intent);
            }
            else {
                if (!ACUtility.isNullOrEmptyString(mErrorMessage)) {
                    Toast.makeText(mContext, mErrorMessage, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, R.string.file_cannot_open, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Covers failures of startActivity too, such as no app able to view the type.
            Toast.makeText(mContext, R.string.file_cannot_open, Toast.LENGTH_SHORT).show();
        }
    }
}
