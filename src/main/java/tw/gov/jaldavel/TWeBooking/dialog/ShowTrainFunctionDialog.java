/*
 * Shows one image, chosen by locale, with a cancel button that only dismisses the dialog. An
 * item-click handler passes a clicked row position to the optional listener and then dismisses.
 * The listener must be stored before init() runs.
 */
package tw.gov.jaldavel.TWeBooking.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import java.util.Locale;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.util.LanguageUtility;

public class ShowTrainFunctionDialog extends Dialog {
    public static final int STATION_INQUIRE = 1;
    public static final int CLOSE = 2;

    private DialogListener mListener;
	private ImageView mImageViewFunction;
	private Context mContext;
	private Button mCancelButton;
	
	public interface DialogListener {
		void onDialogClick(int stationPos);
	}

	public ShowTrainFunctionDialog(Context context) {
		this(context, R.style.TCBaseDialog, null);
	}

	public ShowTrainFunctionDialog(Context context, DialogListener listener) {
		this(context, R.style.TCBaseDialog, listener);
	}

	
	public ShowTrainFunctionDialog(Context context, int theme, DialogListener listener) {
		super(context, R.style.TCBaseDialog);
		mListener = listener;
		mContext = context;
		init();
	}

	private void init() {
		setContentView(R.layout.dialog_show_train_function);
		mImageViewFunction = (ImageView) findViewById(R.id.imageViewFunction);
		mCancelButton = (Button) findViewById(R.id.buttonCancel);
		mCancelButton.setOnClickListener(
		        new View.OnClickListener() {              
		            @Override
		            public void onClick(View v) {
		                ShowTrainFunctionDialog.this.dismiss();
		            }
		        }
		);
		
		// Only an exact match with Locale.TAIWAN (language zh, country TW) gets the _tc drawable.
		// Other Chinese locales, such as zh_CN or a bare zh, get the default image.
		if (LanguageUtility.getLocale().equals(Locale.TAIWAN)) {
			mImageViewFunction.setImageResource(R.drawable.popdiagram_tc);
		} else {
			mImageViewFunction.setImageResource(R.drawable.popdiagram);
		}
	}
	
	// 用於記錄使用者點選之站
	private void onSendListener(int stationPos) {			
		// With a null listener, the click only dismisses the dialog.
		if (mListener != null) {					
		    mListener.onDialogClick(stationPos);
		}
		
	}
		
	// 用於判斷點選之選項以回傳給呼叫者
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener(){

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                long arg3) {
            // arg2 is the zero-based row position, so tapping the first row sends 0.
            onSendListener(arg2);
            dismiss();
            
        }      
      
    };
}
