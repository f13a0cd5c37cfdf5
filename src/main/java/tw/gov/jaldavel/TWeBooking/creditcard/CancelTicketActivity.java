/*
 * Screen that shows the amount and fee for cancelling a credit card payment, then confirms the
 * cancellation back to its caller. onCreate reads the ticket data and the fee from the launching
 * intent and fills the two text views. Pressing submit returns RESULT_OK and closes the screen;
 * the title bar's left icon closes it without setting a result. The custom title feature has to be
 * requested before setContentView, and the title layout has to be set before the title bar views
 * are looked up.
 */
package tw.gov.jaldavel.TWeBooking.creditcard;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.creditcard.data.TicketHistoryDataCreditResultData;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXBaseResultFinishActivity;

public class CancelTicketActivity extends WELVEBEXBaseResultFinishActivity {

	private Context mContext;

	private Handler mHandler;
	private ImageView mTitleLeftIconImageView;
	private ImageView mTitleRightIconImageView;

	private Button mSubmit;
	private TicketHistoryDataCreditResultData mTicketHistoryDataCreditResultData;

	private TextView mTextViewMoney;
	private TextView mTextViewFee;
	private TextView mTitleTextView;
	private String mFee;

	/**
	 * Handles only the submit button. The result carries no data intent, so the caller learns only
	 * that the user confirmed.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.booking_ticket:
				setResult(RESULT_OK);
				finish();
				break;
			}
		}
	};

	/**
	 * The right icon shares this listener but has no case here, and setTitlebar hides it.
	 */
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

	/**
	 * Must run after setFeatureInt in onCreate, because these views live in the custom title
	 * layout and cannot be found before it is set.
	 */
	private void setTitlebar() {
		TitleBarClickListener l = new TitleBarClickListener();
		mTitleLeftIconImageView = (ImageView) getWindow().findViewById(R.id.titleLeftIconImageView);
		mTitleRightIconImageView = (ImageView) getWindow().findViewById(R.id.titleRightIconImageView);
		mTitleLeftIconImageView.setOnClickListener(l);
		mTitleRightIconImageView.setOnClickListener(l);
		mTitleTextView = ((TextView) getWindow().findViewById(R.id.titleTextView));
		mTitleTextView.setVisibility(View.VISIBLE);
		mTitleRightIconImageView.setVisibility(View.INVISIBLE);
	}

	public void setTitleText(int stringID) {
		mTitleTextView.setText(getResources().getString(stringID));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_cancel_ticket_layout);
		mContext = this;

		// This empty default is replaced when the intent carries the ticket extra.
		mTicketHistoryDataCreditResultData = new TicketHistoryDataCreditResultData();

		mTextViewMoney = (TextView) this.getWindow().findViewById(R.id.TextViewMoney);
		mTextViewFee = (TextView) this.getWindow().findViewById(R.id.TextViewFee);
		mSubmit = (Button) this.getWindow().findViewById(R.id.booking_ticket);
		mFee = "";

		mHandler = new Handler();

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title_bar_booking_ticket);
		setTitlebar();
		setTitleText(R.string.Cancel_credit_card_payment);

		if (getIntent().hasExtra("KEY_OF_TicketHistoryDataCreditResultData")) {
			mTicketHistoryDataCreditResultData = (TicketHistoryDataCreditResultData) getIntent()
					.getParcelableExtra("KEY_OF_TicketHistoryDataCreditResultData");
			// If the fee extra is missing, it falls back to 0 and shows as "0".
			mFee = String.valueOf(getIntent().getIntExtra("KEY_OF_CREDITCARD_FEE", 0));
			mTextViewMoney.setText(String.valueOf(mTicketHistoryDataCreditResultData.getTotalPrice()));
			mTextViewFee.setText(mFee);

			// The confirm listener is attached only when the ticket extra is present; otherwise
			// the button does nothing.
			mSubmit.setOnClickListener(mOnClickListener);
		}
	}
}
