/*
 * Offers a two-choice menu, station inquiry or train inquiry, with the train-status button hidden.
 * Any button first dismisses the dialog. Only the two choice buttons then notify the listener,
 * with STATION_INQUIRE or TRAIN_INQUIRE, and close sends nothing.
 */
package tw.gov.jaldavel.TWeBooking.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import tw.gov.jaldavel.TWeBooking.R;

public class MainTrainStationInquireDialog extends Dialog {
    /**
     * Codes passed to TCDialogListener.onDialogClick.
     */
    public static final int STATION_INQUIRE = 1;
    public static final int TRAIN_INQUIRE = 2;
    public static final int CLOSE = 3;

    private Button mCloseButton;
    private DialogButtonClickListener mDialogButtonClickListener;
    private TCDialogListener mListener;
    private Button mFirstButton;
    private Button mSecondButton;
    private Button mButtonTrainStatus;

    public MainTrainStationInquireDialog(Context context, TCDialogListener listener) {
        this(context, R.style.TCBaseDialog, listener);
    }

    public MainTrainStationInquireDialog(Context context, int theme, TCDialogListener listener) {
        super(context, R.style.TCBaseDialog);
        this.mListener = listener;
        init();
    }

    private void init() {
        // Uses the layout's own button labels, unlike MainMyTicketsInquireDialog, which relabels
        // the same layout.
        this.setContentView(R.layout.dialog_station_train_inquire);
        mButtonTrainStatus = (Button) findViewById(R.id.buttonTrainStatus);
        mFirstButton = (Button) findViewById(R.id.buttonStationInquire);
        mSecondButton = (Button) findViewById(R.id.buttonTrainInquire);
        mCloseButton = (Button) findViewById(R.id.buttonClose);

        mDialogButtonClickListener = new DialogButtonClickListener();
        // GONE removes the train-status button from the layout, leaving two choices and close.
        mButtonTrainStatus.setVisibility(View.GONE);
        mFirstButton.setOnClickListener(mDialogButtonClickListener);
        mSecondButton.setOnClickListener(mDialogButtonClickListener);
        mCloseButton.setOnClickListener(mDialogButtonClickListener);
	}

    public interface TCDialogListener {
        public void onDialogClick(int id);
    }

    private class DialogButtonClickListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Dismissing before the switch makes every button close the dialog, and the close
            // button matches no case.
            dismiss();
            switch (v.getId()) {
                case R.id.buttonStationInquire:
                    onSendListener(STATION_INQUIRE);
                    break;
                case R.id.buttonTrainInquire:
                    onSendListener(TRAIN_INQUIRE);
                    break;
            }

        }
    }

    /**
     * A null listener is allowed, and choices then only close the dialog.
     */
    private void onSendListener(int id) {

        if (mListener != null) {
            mListener.onDialogClick(id);
        }
    }
}
