/*
 * Offers two action buttons and a close button, all sharing one click handler. Each click first
 * dismisses the dialog and then turns the button id into SEND_MSG or SEND_MAIL for the optional
 * listener. The close button only dismisses, so CLOSE is never passed to the listener. setButton
 * can restyle the second button after construction, because init() has already looked up the
 * views.
 */
package tw.gov.jaldavel.TWeBooking.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.train.data.TrainInfo_AllDataItem;

public class SendMsgDialog extends Dialog {
	/**
	 * Codes passed to DialogListener.onDialogClick to tell which button was pressed.
	 */
	public static final int SEND_MSG = 1;
	public static final int SEND_MAIL = 2;
	public static final int CLOSE = 3;
	
	

	private DialogButtonClickListener mDialogButtonClickListener;
	private DialogListener mListener;
	private Context mContext;
	private boolean mIsCollected;
	private TrainInfo_AllDataItem mSelectedData;

	private Button mFirstButton;
	private Button mSecondButton;
	private Button mCloseButton;

	public interface DialogListener {
		void onDialogClick(int which);
	}

	public SendMsgDialog(Context context) {
		this(context, R.style.TCBaseDialog, null);
	}

	public SendMsgDialog(Context context, DialogListener listener) {
		this(context, R.style.TCBaseDialog, listener);
	}

	public SendMsgDialog(Context context, int theme, DialogListener listener) {
		super(context, R.style.TCBaseDialog);
		mListener = listener;
		mContext = context;
		mSelectedData = new TrainInfo_AllDataItem();
		mIsCollected = false;
		init();
	}

	private void init() {
		setContentView(R.layout.dialog_send_msg);
		mFirstButton = (Button) findViewById(R.id.buttonFirst);
		mSecondButton = (Button) findViewById(R.id.buttonSecond);
		mCloseButton = (Button) findViewById(R.id.buttonClose);

		mDialogButtonClickListener = new DialogButtonClickListener();
		mFirstButton.setOnClickListener(mDialogButtonClickListener);
		mSecondButton.setOnClickListener(mDialogButtonClickListener);
		mCloseButton.setOnClickListener(mDialogButtonClickListener);
	}

	/**
	 * The color is a resolved ARGB value, as setTextColor expects, not a resource id. Passing
	 * false for clickable stops taps from reaching the shared handler, so SEND_MAIL is not sent.
	 */
	public void setButton(String text,int color,boolean clickable) {
		mSecondButton.setText(text);
		mSecondButton.setTextColor(color);
		mSecondButton.setClickable(clickable);
	}
	
	private void onSendListener(int which) {
		if (mListener != null) {
			mListener.onDialogClick(which);
		}
	}

	private class DialogButtonClickListener implements
			android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Dismiss comes before the switch, so the dialog is already closing when the listener
			// runs.
			dismiss();
			switch (v.getId()) {
			case R.id.buttonFirst:
				onSendListener(SEND_MSG);
				break;
			case R.id.buttonSecond:
				onSendListener(SEND_MAIL);
				break;
			// Close sends nothing to the listener.
			case R.id.buttonClose:
				break;
			}
		}
	}
}
