/*
 * Reuses the station and train inquiry layout as a two-choice menu for the user's tickets. It
 * relabels the two choice buttons and hides the train-status button. Any button first dismisses
 * the dialog, and only the two choice buttons then notify the listener, with MY_TICKETS_INQUIRE or
 * MY_TICKETS.
 */
package tw.gov.jaldavel.TWeBooking.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import tw.gov.jaldavel.TWeBooking.R;

/*
 * 我的車票查詢選單對話盒
 */
public class MainMyTicketsInquireDialog extends Dialog {
    /**
     * Codes passed to TCDialogListener.onDialogClick.
     */
    public static final int MY_TICKETS_INQUIRE = 1;
    public static final int MY_TICKETS = 2;
    public static final int CLOSE = 3;

    private Button mCloseButton;
    private DialogButtonClickListener mDialogButtonClickListener;
    private TCDialogListener mListener;
    private Button mFirstButton;
    private Button mSecondButton;
    private Button mButtonTrainStatus;

    public MainMyTicketsInquireDialog(Context context, TCDialogListener listener) {
        this(context, R.style.TCBaseDialog, listener);
    }

    public MainMyTicketsInquireDialog(Context context, int theme, TCDialogListener listener) {
        super(context, R.style.TCBaseDialog);
        this.mListener = listener;

        init();
    }

    private void init() {

        // The layout is shared with MainTrainStationInquireDialog, so its station and train button
        // IDs are relabelled here for ticket choices.
        this.setContentView(R.layout.dialog_station_train_inquire);

        mButtonTrainStatus = (Button) findViewById(R.id.buttonTrainStatus);
        mFirstButton = (Button) findViewById(R.id.buttonStationInquire);
        mSecondButton = (Button) findViewById(R.id.buttonTrainInquire);
        mCloseButton = (Button) findViewById(R.id.buttonClose);
        mFirstButton.setText(R.string.my_ticket_inquire);
        mSecondButton.setText(R.string.my_ticket);
        mDialogButtonClickListener = new DialogButtonClickListener();
        // GONE removes the third button from the layout entirely, leaving only the two choices and
        // close.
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
            // button matches no case, so it sends nothing.
            dismiss();
            switch (v.getId()) {
                case R.id.buttonStationInquire:
                    // The button with the station-inquire ID carries the my-ticket-inquire label
                    // set in init.
                    onSendListener(MY_TICKETS_INQUIRE);
                    break;
                case R.id.buttonTrainInquire:
                    onSendListener(MY_TICKETS);
                    break;
            }

        }
    }

    /*
     * 透過Listener將點選結果回傳
     */
    private void onSendListener(int id) {

        // A null listener is allowed, and choices then only close the dialog.
        if (mListener != null) {
            mListener.onDialogClick(id);
        }
    }
}
