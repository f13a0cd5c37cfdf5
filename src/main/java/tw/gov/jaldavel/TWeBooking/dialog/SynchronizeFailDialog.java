/*
 * Shows a failure message with set and cancel buttons. Back presses and taps outside the dialog do
 * not cancel it, so the user can close it only with a button. Either button sets IsClick to true,
 * reports SET or CANCEL to the optional listener, and then dismisses.
 */
package tw.gov.jaldavel.TWeBooking.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import tw.gov.jaldavel.TWeBooking.R;

public class SynchronizeFailDialog extends Dialog {
	private TextView mTextViewDescription;
	private Button mCancelDialogButton; 
	private DialogListener mListener;
	private Button mSetDialogButton;
    private String mDescription;
    public static final int CANCEL = 0;
    public static final int SET = 1;
    /**
     * Public flag that reads true after the set or cancel button was pressed.
     */
    public boolean IsClick = false;
    
	public interface DialogListener {
	    public void onSendInfo(int action);
	}
    
	public SynchronizeFailDialog(Context context, String description,
			DialogListener listener) {
		this(context, R.style.TCBaseDialog, description, listener);
	}

	public SynchronizeFailDialog(Context context, int theme, String description,
			DialogListener listener) {
		super(context, R.style.TCBaseDialog);
		mListener = listener;
		mDescription = description;
		// Set before init() so that, from the start, back presses and outside taps do not cancel
		// the dialog.
		setCancelable(false);
		init();
	}

	private void init() {
		setContentView(R.layout.dialog_synchronize_fail);
		mTextViewDescription = (TextView) findViewById(R.id.TextViewDescription);
		mTextViewDescription.setText(mDescription);
        DialogOnClickListener dialogOnClick = new DialogOnClickListener();
		mSetDialogButton = (Button) findViewById(R.id.buttonSetDialog);
		mSetDialogButton.setOnClickListener(dialogOnClick);
		mCancelDialogButton = (Button) findViewById(R.id.buttonCancelDialog);
		mCancelDialogButton.setOnClickListener(dialogOnClick);
	}
	
	/**
	 * The listener runs before dismiss, so onSendInfo sees the dialog still showing; dismiss
	 * happens even with no listener.
	 */
	private void sendInfoBack(int action) {			
		if (mListener != null) {					
		    mListener.onSendInfo(action);
		}
		dismiss();
		
	}
	
	// 註冊按鈕監聽器
	private class DialogOnClickListener implements
	android.view.View.OnClickListener {
		
		@Override
		public void onClick(View v) {
            // Reset first, so a click from any other view id leaves IsClick false and sends
            // nothing.
            IsClick = false;
			switch (v.getId()) {
			case R.id.buttonSetDialog:
			    IsClick = true;
				sendInfoBack(SET);
				break;
			case R.id.buttonCancelDialog:
                IsClick = true;
			    sendInfoBack(CANCEL);
				break;
			}
		}
	}

}
