/*
 * Shows a confirmation message with a single closing button and, optionally, tells a listener when
 * that button is pressed. The constructors differ only in which of message, button label and
 * listener they supply. Those without a label use the close string, and the context-only one also
 * supplies a default success message. init() puts the message on the first button purely as text
 * and wires only the close button, so a close click dismisses and then reports CLOSE.
 */
package tw.gov.jaldavel.TWeBooking.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import tw.gov.jaldavel.TWeBooking.R;

public class CollectSuccessDialog extends Dialog {

    /**
     * Only CLOSE is ever passed to the listener.
     */
    public final static int STATION_INQUIRE = 1;
    public final static int CLOSE = 3;

    private Button mFirstButton;
    private Button mCloseButton;
    private DialogButtonClickListener mDialogButtonClickListener;
    /**
     * The message and the close-button label are fixed at construction and applied once in init().
     */
    private String mShowMsg, mButtonMsg;
    private TCDialogListener mListener;

    public CollectSuccessDialog(Context context, String msg, String buttonMsg) {
        this(context, R.style.TCBaseDialog, null, msg, buttonMsg);
    }

    public CollectSuccessDialog(Context context, String msg) {
        this(context, R.style.TCBaseDialog, null, msg);
    }

    public CollectSuccessDialog(Context context) {
        this(context, R.style.TCBaseDialog, null, context.getResources().getString(R.string.collect_success_exclamation));
    }

    public CollectSuccessDialog(Context context, String msg, String buttonMsg, TCDialogListener listener) {
        this(context, R.style.TCBaseDialog, listener, msg, buttonMsg);
    }

    public CollectSuccessDialog(Context context, String msg, TCDialogListener listener) {
        this(context, R.style.TCBaseDialog, listener, msg);
    }

    /**
     * Used when no button label is given, so the label falls back to the close string resource.
     */
    public CollectSuccessDialog(Context context, int theme, TCDialogListener listener, String msg) {
        super(context, R.style.TCBaseDialog);
        mListener = listener;
        mShowMsg = msg;
        mButtonMsg = context.getResources().getString(R.string.close);
        init();
    }

    public CollectSuccessDialog(Context context, int theme, TCDialogListener listener, String msg, String buttonMsg) {
        super(context, R.style.TCBaseDialog);
        mListener = listener;
        mShowMsg = msg;
        mButtonMsg = buttonMsg;
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_collect_success);
        mFirstButton = (Button) findViewById(R.id.buttonFirst);
        mCloseButton = (Button) findViewById(R.id.buttonClose);
        mDialogButtonClickListener = new DialogButtonClickListener();
        // The first button only displays the message; it gets no click listener, so tapping it
        // does nothing.
        mFirstButton.setText(mShowMsg);
        mCloseButton.setText(mButtonMsg);
        mCloseButton.setOnClickListener(mDialogButtonClickListener);
    }

    private class DialogButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Dismissing first means the CLOSE callback runs with the dialog already gone.
            dismiss();
            switch (v.getId()) {
                case R.id.buttonClose:
                    sendListenerBack(CLOSE);
                default:
                    break;
            }
        }
    }

    /**
     * The three constructors without a listener pass null, which turns the click into a plain
     * dismiss.
     */
    private void sendListenerBack(int which) {
        if (mListener != null)
            mListener.onDialogClick(which);
    }

    /**
     * Both overrides only delegate, so a back-press cancel closes the dialog without any callback.
     */
    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public interface TCDialogListener {
        void onDialogClick(int which);
    }
}
