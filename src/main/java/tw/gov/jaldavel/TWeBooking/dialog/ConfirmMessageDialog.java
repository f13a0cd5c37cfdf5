/*
 * Shows a longer message in the title area above two buttons and reports SUBMIT or CANCEL to an
 * optional listener. The message is fixed at construction, and init() places it left-aligned in
 * the title view. The button labels are not set here and come from the shared confirm layout. A
 * click dismisses first and then reports that button's code. dismiss() is not overridden, so
 * closing any other way, such as with the back key, reports nothing.
 */
package tw.gov.jaldavel.TWeBooking.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import tw.gov.jaldavel.TWeBooking.R;

public class ConfirmMessageDialog extends Dialog {

    public final static int CANCEL = 0;
    public final static int SUBMIT = 1;

    private Button mSubmit;
    private Button mCancel;
    private TextView mTitleTextView;
    private DialogButtonClickListener mDialogButtonClickListener;
    private ConfirmDialogListener mListener;
    private String mMessage;

    public ConfirmMessageDialog(Context context, String message, ConfirmDialogListener listener) {
        this(context, message, R.style.TCBaseDialog, listener);
    }


    public ConfirmMessageDialog(Context context, String message, int theme, ConfirmDialogListener listener) {
        super(context, R.style.TCBaseDialog);
        mListener = listener;
        mMessage = message;
        init();
    }


    /**
     * Replaces the message in the title view, while null or empty input keeps the current text. A
     * String argument selects this overload over Dialog.setTitle(CharSequence).
     */
    public void setTitle(String title) {
        if (mTitleTextView != null && !TextUtils.isEmpty(title)) {
            mTitleTextView.setText(title);
        }
    }
    
    /**
     * Writes into the same title view and so overwrites the message instead of setting a window
     * title. An id of 0 is ignored.
     */
    @Override
    public void setTitle(int titleResId) {
    	
    	if(mTitleTextView != null && titleResId != 0 ){
    		mTitleTextView.setText(titleResId);
    	}
    	
    }
    
    private void init() {
        setContentView(R.layout.confirm_dialog_layout);
        mSubmit = (Button) findViewById(R.id.submit);
        mCancel = (Button) findViewById(R.id.cancel);
        mTitleTextView = (TextView) findViewById(R.id.textViewTitle);
        // The message lives in the title view and is left-aligned in place of the layout's own
        // gravity.
        mTitleTextView.setText(mMessage);
        mTitleTextView.setGravity(Gravity.LEFT);
        mDialogButtonClickListener = new DialogButtonClickListener();
        mSubmit.setOnClickListener(mDialogButtonClickListener);
        mCancel.setOnClickListener(mDialogButtonClickListener);
    }

    private class DialogButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // This is the plain Dialog dismiss, so exactly one code is reported per button click.
            dismiss();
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
     * A null listener makes both buttons simply close the dialog.
     */
    private void onSendListener(int id) {
        if (mListener != null)
            mListener.onDialogClick(id);
    }

    public interface ConfirmDialogListener {
        void onDialogClick(int which);
    }
}
