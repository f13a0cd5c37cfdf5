/*
 * Keeps the Context passed to its constructor; the class defines no other behaviour.
 */
package tw.gov.jaldavel.TWeBooking;

import android.app.Activity;
import android.content.Context;

import tw.gov.jaldavel.TWeBooking.main.data.DownloadData;

public class Synchronous {
    private Activity mActivity;
    private Context mContext;
    private DownloadData mDownloadData;

    public Synchronous(Context context) {
        this.mContext = context;
    }
}
