/*
 * Shows a list of strings in a dialog and reports the position of the tapped row to a
 * FeedBackListener, while a single button closes it. The list is handed to the adapter once,
 * during construction. Tapping a row does not close the dialog, so the caller decides when it goes
 * away.
 */
package tw.gov.jaldavel.TWeBooking.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.adapter.FeeadBakDataAdapter;

public class FeedBackDialog extends Dialog {

    private ListView mListView;
    private Context mContext;
    private FeeadBakDataAdapter mFeeadBakDataAdapter;
    private FeedBackListener mFeedBaclListener;
    /**
     * This empty default is replaced by the list passed to the constructor.
     */
    private List<String> mDataList = new ArrayList<String>();
    private Button mButton;
    private DialogButtonClickListener mDialogButtonClickListener;

    public FeedBackDialog(Context context, List<String> arrayList, FeedBackListener listener) {
        this(context, R.style.TCBaseDialog, arrayList, listener);
    }

    public FeedBackDialog(Context context, int theme, List<String> list, FeedBackListener listener) {
        super(context, R.style.TCBaseDialog);
        this.mContext = context;
        // The list is stored as given and handed to the adapter in init.
        this.mDataList = list;
        this.mFeedBaclListener = listener;
        this.init();
    }

    private void init() {

        this.setContentView(R.layout.dialog_feedback_type_select);

        mListView = (ListView) this.findViewById(R.id.listview);
        mButton = (Button) this.findViewById(R.id.mbtn);

        // The adapter is attached to the ListView before it receives the data list.
        mFeeadBakDataAdapter = new FeeadBakDataAdapter(mContext);
        mListView.setAdapter(mFeeadBakDataAdapter);
        mFeeadBakDataAdapter.setData(mDataList);
        mListView.setOnItemClickListener(mOnItemClickListener);

        mDialogButtonClickListener = new DialogButtonClickListener();
        mButton.setOnClickListener(mDialogButtonClickListener);
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

            // Only the row position is passed on, so the caller maps it back to its own list.
            sendListenerBack(position);
        }
    };

    /**
     * A null listener is allowed, and taps are then ignored.
     */
    private void sendListenerBack(int position) {
        if (mFeedBaclListener != null) {
            mFeedBaclListener.getString(position);
        }
    }

    public interface FeedBackListener {
        void getString(int position);
    }

    private class DialogButtonClickListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The only button closes the dialog without notifying the listener.
            FeedBackDialog.this.dismiss();
        }
    }
}
