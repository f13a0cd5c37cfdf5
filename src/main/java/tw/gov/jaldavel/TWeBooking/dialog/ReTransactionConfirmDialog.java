/*
 * Two-button confirm dialog with an optional title that reports SUBMIT or CANCEL to a listener.
 * The button labels default to the cancel and ok string resources, or are passed in as left and
 * right texts. Button taps only notify and never close the dialog, while closing it through
 * dismiss() or cancel() reports CANCEL as well.
 */
package tw.gov.jaldavel.TWeBooking.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import tw.gov.jaldavel.TWeBooking.R;

public class ReTransactionConfirmDialog extends Dialog {

	/**
	 * Codes passed to ConfirmDialogListener.onDialogClick.
	 */
	public static final int SUBMIT = 1;
	public static final int CANCEL = 0;

	private TextView mTitleTextView;
	private Button mSubmit;
	private Button mCancel;
	private DialogButtonClickListener mDialogButtonClickListener;
	private ConfirmDialogListener mListener;

	public ReTransactionConfirmDialog(Context context, ConfirmDialogListener listener) {
		this(context, R.style.TCBaseDialog, listener);
	}

	/**
	 * leftBtnMsg labels the cancel button and rightBtnMsg labels the submit button.
	 */
	public ReTransactionConfirmDialog(Context context, ConfirmDialogListener listener, String leftBtnMsg, String rightBtnMsg) {
		this(context, R.style.TCBaseDialog, listener, leftBtnMsg, rightBtnMsg);
	}

	public ReTransactionConfirmDialog(Context context, int theme, ConfirmDialogListener listener) {
		super(context, R.style.TCBaseDialog);
		mListener = listener;
		init(context);
	}

	public ReTransactionConfirmDialog(Context context, int theme, ConfirmDialogListener listener, String leftBtnMsg, String rightBtnMsg) {
		super(context, R.style.TCBaseDialog);
		mListener = listener;
		init(leftBtnMsg, rightBtnMsg);
	}

	/**
	 * A null or empty title leaves the current title text unchanged.
	 */
	public void setTitle(String title){
		if(mTitleTextView != null && !TextUtils.isEmpty(title)){
			mTitleTextView.setText(title);
		}
	}
	
	@Override
	public void setTitle(int titleResId){
		// A resource ID of 0 is skipped, so the current title text stays.
		if(mTitleTextView != null && titleResId != 0){
			mTitleTextView.setText(titleResId);
		}
	}
	
	private void init(Context context) {
		// Default labels put cancel on the left button and ok on the right.
		init(context.getString(R.string.cancel), context.getString(R.string.ok));
	}

	private void init(String leftBtnMsg, String rightBtnMsg) {
		setContentView(R.layout.confirm_dialog_layout);

		mSubmit = (Button) findViewById(R.id.submit);
		mCancel = (Button) findViewById(R.id.cancel);
		mTitleTextView = (TextView) findViewById(R.id.textViewTitle);

		mDialogButtonClickListener = new DialogButtonClickListener();
		mSubmit.setOnClickListener(mDialogButtonClickListener);
		mCancel.setOnClickListener(mDialogButtonClickListener);
		// The submit button shows the right label and the cancel button the left one.
		mSubmit.setText(rightBtnMsg);
		mCancel.setText(leftBtnMsg);
	}

	private void onSendListener(int id) {
		if (mListener != null) {
			mListener.onDialogClick(id);
		}
	}

	@Override
	public void cancel() {
		// The listener is told after the window call, so it sees the dialog already cancelled.
		super.cancel();
		onSendListener(CANCEL);
	}

	@Override
	public void dismiss() {
		// Every dismissal reports CANCEL after closing, whichever way the dialog was closed.
		super.dismiss();
		onSendListener(CANCEL);
	}

	public interface ConfirmDialogListener {
		public void onDialogClick(int id);
	}

	private class DialogButtonClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {

			// Neither button closes the dialog, so the listener must dismiss it if needed.
			switch (v.getId()) {
				case R.id.submit:
					onSendListener(SUBMIT);
					break;

				case R.id.cancel:
					onSendListener(CANCEL);
					break;
			}
		}
	}
}
