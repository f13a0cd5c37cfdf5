package tw.gov.jaldavel.TWeBooking.ecp.control;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.CalendarDetailActivity;
import tw.gov.jaldavel.TWeBooking.ecp.data.CalendarData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

/**
 * Opens a calendar entry: type 0 holds JSON content that is parsed and shown in
 * CalendarDetailActivity, any other type is treated as a URL and opened directly.
 */
public class CalendarOpenAsyncTask extends AsyncTask<Object, Object, Object> {
    private Context mContext;
    private CalendarData mCalendarData;

    public CalendarOpenAsyncTask(Context context, CalendarData calendarData) {
        mContext = context;
        mCalendarData = calendarData;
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
            // Only type 0 needs parsing work, so only that path shows the loading toast; URL
            // entries open at once in onPostExecute.
            if (mCalendarData.getType() == 0) {
                Toast.makeText(mContext, R.string.loading, Toast.LENGTH_SHORT).show();
            }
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
            if (mCalendarData.getType() == 0) {
                // The content of a type 0 entry is JSON text; it is parsed here, off the UI
                // thread.
                JsonNode chDataNode = ACUtility.readJsonNode(mCalendarData.getCalendarContent());
                // Replaces the field with the parsed entry, so onPostExecute reads the parsed data
                // rather than the raw JSON holder.
                mCalendarData = CalendarData.pareDataFromJsonNode(chDataNode);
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
            // getType() is called before the null check below, so a null here throws and lands in
            // the catch instead of reaching that check.
            if (mCalendarData.getType() == 0) {
                if (mCalendarData != null) {
                    Intent tmpIntent = new Intent(mContext, CalendarDetailActivity.class);
                    // CalendarDetailActivity reads the entry back under this exact key.
                    tmpIntent.putExtra("KEY_OF_CALENDAR_DATA", mCalendarData);
                    mContext.startActivity(tmpIntent);
                }
            } else {
                ACUtility.openUrl(mContext, mCalendarData.getCalendarContent());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
