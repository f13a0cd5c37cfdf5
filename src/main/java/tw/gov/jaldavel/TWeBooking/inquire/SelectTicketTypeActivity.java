/*
 * Shows a ticket-type screen whose submit button opens CreditCardPaymentActivity for a result. The
 * custom title bar's left icon closes the screen, and its right icon is hidden. The title bar is
 * built in onCreate, then the submit button gets its click handler.
 */
package tw.gov.jaldavel.TWeBooking.inquire;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.creditcard.CreditCardPaymentActivity;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXBaseResultFinishActivity;

public class SelectTicketTypeActivity extends WELVEBEXBaseResultFinishActivity {
	private ImageView mTitleLeftIconImageView;
	private ImageView mTitleRightIconImageView;
	private TextView mTitleTextView;
	private Button mSubmit;
	private Context mContext;
	
	private View.OnClickListener mOnClickListener =  new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.submit:
				Intent intent = new Intent();
				intent.setClass(SelectTicketTypeActivity.this,
						CreditCardPaymentActivity.class);
				// Request code 200 identifies this launch when its result is delivered.
				startActivityForResult(intent,
						200);
				break;
			default:
				break;
			}
		}
	};

	private class TitleBarClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titleLeftIconImageView:
				finish();
				break;
			default:
				break;
			}
		}
	}
	private void setTitlebar() {
		TitleBarClickListener titleBarClickListener = new TitleBarClickListener();
		mTitleLeftIconImageView = (ImageView) getWindow().findViewById(
				R.id.titleLeftIconImageView);
		mTitleRightIconImageView = (ImageView) getWindow().findViewById(
				R.id.titleRightIconImageView);
		mTitleLeftIconImageView.setOnClickListener(titleBarClickListener);
		mTitleRightIconImageView.setOnClickListener(titleBarClickListener);

		mTitleTextView = (TextView) getWindow().findViewById(R.id.titleTextView);
		mTitleTextView.setVisibility(View.VISIBLE);
		// The right icon is hidden after its listener is attached; its clicks would reach the
		// default branch and do nothing.
		mTitleRightIconImageView.setVisibility(View.INVISIBLE);
	}

	public void setTitleText(int rid) {
		mTitleTextView.setText(getResources().getString(rid));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title must be requested before setContentView, and its layout is applied only
		// after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_select_ticket_type_layout);
		// The application context is stored rather than the activity itself.
		mContext = getApplicationContext();
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.window_title_bar_booking_ticket);
		setTitlebar();
		setTitleText(R.string.select_ticket_type);

		mSubmit =  (Button) findViewById(R.id.submit);
		mSubmit.setOnClickListener(mOnClickListener);
		
	}
	
}
