/*
 * Asks the user to confirm or decline with two buttons and reports the answer through
 * ConfirmDialogListener. A button click closes the dialog through Dialog's own dismiss, bypassing
 * the override, and then sends its own code. Any other close path, such as a direct dismiss() call
 * or a back-press cancel, goes through the overridden dismiss(), which reports CANCEL. The left
 * button carries the cancel text and the right one the submit text, and they default to the cancel
 * and ok strings. Either setTitle overload can change the title view after construction.
 */
package tw.gov.jaldavel.TWeBooking.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import tw.gov.jaldavel.TWeBooking.R;

/**
 * Two-button yes/no dialog; the listener is told SUBMIT or CANCEL once per close.
 */
public class ConfirmDialog extends Dialog {

    /**
     * The overridden dismiss() also reports CANCEL, so a listener cannot tell a Cancel tap from a
     * programmatic close.
     */
    public final static int CANCEL = 0;
    public final static int SUBMIT = 1;
    private Button mSubmit;
    private Button mCancel;
    private TextView mTitleTextView;
    private DialogButtonClickListener mDialogButtonClickListener;
    private ConfirmDialogListener mListener;

    public ConfirmDialog(Context context, ConfirmDialogListener listener) {
        this(context, R.style.TCBaseDialog, listener);
    }

    public ConfirmDialog(Context context, ConfirmDialogListener listener, String leftBtnMsg, String rightBtnMsg) {
        this(context, R.style.TCBaseDialog, listener, leftBtnMsg, rightBtnMsg);
    }

    /**
     * Default labels come from string resources through init(Context).
     */
    public ConfirmDialog(Context context, int theme, ConfirmDialogListener listener) {
        super(context, R.style.TCBaseDialog);
        mListener = listener;
        init(context);
    }

    /**
     * Caller-supplied labels: leftBtnMsg goes on the cancel button and rightBtnMsg on the submit
     * button.
     */
    public ConfirmDialog(Context context, int theme, ConfirmDialogListener listener, String leftBtnMsg, String rightBtnMsg) {
        super(context, R.style.TCBaseDialog);
        mListener = listener;
        init(leftBtnMsg, rightBtnMsg);
    }

   
    /**
     * This overloads Dialog.setTitle(CharSequence) rather than overriding it, and a String
     * argument selects it. A null or empty title leaves the current text unchanged.
     */
    public void setTitle(String title) {
        if (mTitleTextView != null && !TextUtils.isEmpty(title)) {
            mTitleTextView.setText(title);
        }
    }
    
    /**
     * Only the layout's title view is updated, since Dialog's own window-title handling is not
     * called. A resource id of 0 is ignored.
     */
    @Override
    public void setTitle(int titleResId) {
    	
    	if(mTitleTextView != null && titleResId != 0 ){
    		mTitleTextView.setText(titleResId);
    	}
    	
    }

    private void init(Context context) {
        init(context.getString(R.string.cancel), context.getString(R.string.ok));
    }

    private void init(String leftBtnMsg, String rightBtnMsg) {
        // The content view must exist before the lookups below can find the buttons and title
        // view.
        setContentView(R.layout.confirm_dialog_layout);
        mSubmit = (Button) findViewById(R.id.submit);
        mCancel = (Button) findViewById(R.id.cancel);
        mTitleTextView = (TextView) findViewById(R.id.textViewTitle);
        mDialogButtonClickListener = new DialogButtonClickListener();
        mSubmit.setOnClickListener(mDialogButtonClickListener);
        mCancel.setOnClickListener(mDialogButtonClickListener);

        mSubmit.setText(rightBtnMsg);
        mCancel.setText(leftBtnMsg);
    }

    private class DialogButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Closes without the overridden dismiss()'s CANCEL, so each button reports only its own id.
            ConfirmDialog.super.dismiss();
            switch (v.getId()) {
                case R.id.submit:
                    onSendListener(SUBMIT);
                    break;
                case R.id.cancel:
                    onSendListener(CANCEL);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A null listener turns every close into a silent one.
     */
    private void onSendListener(int id) {
        if (mListener != null)
            mListener.onDialogClick(id);
    }

    @Override
    public void cancel() {
        // Dialog.cancel() dismisses through the overridden dismiss(), which reports CANCEL once.
        super.cancel();
    }

    /**
     * Handles every close not started by a button. super runs first, so the listener hears CANCEL
     * only after the window is gone.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        onSendListener(CANCEL);
    }

    public interface ConfirmDialogListener {
        void onDialogClick(int which);
    }
}
