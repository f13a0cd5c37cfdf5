package tw.gov.jaldavel.TWeBooking.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.dialog.CollectSuccessDialog;
import tw.gov.jaldavel.TWeBooking.ecp.EVERY8DECPBaseActivity;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.setting.data.TicketPerson;

/**
 * Adds a ticket person (ID or passport number and a nickname) to the TicketPerson table and
 * returns RESULT_OK, so the screen that opened it reloads its list.
 */
public class GetTicketPersonManageAddPersonActivity extends EVERY8DECPBaseActivity {

	private ImageView mTitleLeftIconImageView;
	private ImageView mTitleRightIconImageView;
	private TextView mTitleTextView;
	private EditText mEditTextPersonID;
	private EditText mEditTextNickname;
	private CheckBox mCheckBoxPassport;
	private Button mButtonSave;

	private void setTitlebar() {
		mTitleLeftIconImageView = (ImageView) getWindow().findViewById(R.id.titleLeftIconImageView);
		mTitleLeftIconImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitleTextView = (TextView) getWindow().findViewById(R.id.titleTextView);
		mTitleRightIconImageView = (ImageView) getWindow().findViewById(R.id.titleRightIconImageView);
		mTitleRightIconImageView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_get_ticket_person_manage_add_person);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title_bar_return_with_fare);
		setTitlebar();
		mTitleTextView.setText(getResources().getString(R.string.ticket_person_add));

		mEditTextPersonID = (EditText) findViewById(R.id.EditTextTicketPersonID);
		mEditTextNickname = (EditText) findViewById(R.id.EditTextTicketPersonNickname);
		mCheckBoxPassport = (CheckBox) findViewById(R.id.CheckBoxTicketPersonPassport);
		mButtonSave = (Button) findViewById(R.id.ButtonTicketPersonSave);
		mButtonSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				savePerson();
			}
		});
	}

	/**
	 * The ID is upper-cased as the booking screen sends it. The lists show only the nickname, so
	 * an empty nickname is saved as the ID. An ID already saved is overwritten.
	 */
	private void savePerson() {
		String personID = mEditTextPersonID.getText().toString().trim().toUpperCase();
		String nickname = mEditTextNickname.getText().toString().trim();
		if (personID.length() == 0) {
			new CollectSuccessDialog(this, getResources().getString(R.string.Please_enter_the_ID_number)).show();
			return;
		}
		TicketPerson person = new TicketPerson();
		person.setPersonID(personID);
		person.setIsPassport(mCheckBoxPassport.isChecked() ? 1 : 0);
		person.setNickname(nickname.length() == 0 ? personID : nickname);
		person.setUpdateTime(ACUtility.getNowFormattedDateString());
		person.setCreateTime(ACUtility.getNowFormattedDateString());
		if (WELVEBEXApplication.getRailwayDBControlSingletonInstance().insertTicketPerson(person)) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}
}
