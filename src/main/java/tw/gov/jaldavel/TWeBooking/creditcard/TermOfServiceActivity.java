/*
 * Shows the terms-of-service text and, when the user agrees, sends the ticket data on to the next
 * step. The Agree button decides where to go by checking the launching intent's flags: one flag
 * value leads to the cancel-verification screen and closes this one, and any other value opens
 * ticket-type selection and waits for its result. onActivityResult then returns that selection to
 * this screen's own caller under the same extra key. If the intent carries ticket data, the title
 * changes to the credit card policy.
 */
package tw.gov.jaldavel.TWeBooking.creditcard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.creditcard.data.MPayData;
import tw.gov.jaldavel.TWeBooking.creditcard.data.TicketHistoryData;
import tw.gov.jaldavel.TWeBooking.creditcard.data.TicketHistoryDataSelectResultData;
import tw.gov.jaldavel.TWeBooking.ecp.EVERY8DECPBaseActivity;

public class TermOfServiceActivity extends EVERY8DECPBaseActivity {
	
	private LinearLayout mLinearLayoutBookTicket;

	private MPayData mMPayData;
	private ImageView mTitleLeftIconImageView;
	private Button mButtonAgree;

	private TextView mTitleTextView;
	private TextView mTextViewTitle;

	private String mDescription;

	private final String lidm = "223456789";
	private final String purchAmt = "1000";
	private final int PayPageActivityIndex = 1;
	private final String Chinatrust_Mpay_Server_Url = "https://test.chinatrust.com.tw/MPay/";


	/**
	 * This empty default is replaced by the intent extra in onCreate. The Agree handler reads the
	 * field when it is clicked, so it always sends the final value.
	 */
	private TicketHistoryData mTicketHistoryData;
	private Handler mHandler;
	private boolean mIsSuccess;
	private boolean mIsAvailable;
	private String mTicketID;

	private class TitleBarClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titleLeftIconImageView:
				finish();
				break;
			}
		}
	}

	private void setTitlebar() {
		TitleBarClickListener l = new TitleBarClickListener();
		mTitleLeftIconImageView = (ImageView) getWindow().findViewById(R.id.titleLeftIconImageView);
		mTitleLeftIconImageView.setOnClickListener(l);
		mTitleTextView = ((TextView) getWindow().findViewById(R.id.titleTextView));
	}

	public void setTitleText(int stringID) {
		mTitleTextView.setText(getResources().getString(stringID));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.activity_credit_card_term_of_serivce);

		mTicketHistoryData = new TicketHistoryData();

		mMPayData = new MPayData();
		mTextViewTitle = (TextView) findViewById(R.id.textViewTitle);

		mButtonAgree = (Button) findViewById(R.id.buttonAgree);
		mButtonAgree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flags are compared with ==, so an intent with any other flag bits set takes
				// the selection branch. The flag is copied onto the outgoing intent.
				if (getIntent().getFlags() == 0xAA) {
					Intent intent = new Intent();
					intent.setClass(TermOfServiceActivity.this, CreditCardPaymentCancelTicketVerifyActivity.class);
					intent.putExtra("KEY_OF_TICKETHISTORYDATA", mTicketHistoryData);
					intent.setFlags(0xAA);
					// Because this activity finishes right away, it never receives the result for
					// request 140, and onActivityResult has no case for it.
					TermOfServiceActivity.this.startActivityForResult(intent, 140);
					TermOfServiceActivity.this.finish();
				} else {
					Intent intent = new Intent(TermOfServiceActivity.this, SelectTicketTypeActivity.class);
					intent.putExtra("KEY_OF_BOOKING_RESULT_DATA", mTicketHistoryData);
					// This activity stays open so that it can forward the result for request 130.
					startActivityForResult(intent, 130);
				}
			}
		});

		mIsSuccess = false;
		mDescription = "";
		mIsAvailable = false;

		mHandler = new Handler();

		// Called after setContentView and before setTitlebar, which looks up views inside this
		// title layout.
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title_bar_return);
		setTitlebar();
		setTitleText(R.string.declaration_and_term_of_service);

		if (getIntent().hasExtra("KEY_OF_TICKETHISTORYDATA")) {
			mTicketHistoryData = (TicketHistoryData) getIntent().getParcelableExtra("KEY_OF_TICKETHISTORYDATA");
			// This overrides the default title set just above, so ticket-related launches show the
			// credit card policy heading.
			this.setTitleText(R.string.creditcard_policy);
			mTextViewTitle.setText(getString(R.string.creditcard_policy));
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so this screen stays open if the user backs
        // out of the selection.
        if(resultCode == RESULT_OK) {
        	TicketHistoryDataSelectResultData resultData;
            switch(requestCode) {
            case 130: // result from SelectTicketTypeActivity
            		// The selection is copied into a new intent under the same key and returned,
            		// so this activity's caller receives it directly.
            		resultData = (TicketHistoryDataSelectResultData)data.getParcelableExtra("KEY_OF_TicketHistoryDataSelectResultData");
            		Intent intent = new Intent();
            		intent.putExtra("KEY_OF_TicketHistoryDataSelectResultData",  resultData);
            		setResult(RESULT_OK, intent);
            		finish();
            		break;
            // Request codes other than 130 are ignored.
            default:
            	break;
            }
        }
	}
}
