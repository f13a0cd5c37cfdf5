/*
 * Lets the user type a group name, either for a new group or to rename an existing one, and
 * returns the trimmed text under EDIT_GROUP_NAME with RESULT_OK. The intent extras choose the mode
 * (create by default), the starting name and the group ID. A text watcher enables and relabels the
 * finish button only while the trimmed input is non-empty. Clicking the button returns a result
 * only if the trimmed text differs from the starting name.
 */
package tw.gov.jaldavel.TWeBooking.ecp.igs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.EVERY8DECPBaseActivity;

public class ECPEditGroupNameActivity extends EVERY8DECPBaseActivity {
    public static final String EDIT_GROUP_NAME = "EDIT_GROUP_NAME";
    public static final String KEY_OF_GROUP_TYPE = "KEY_OF_GROUP_TYPE";
    public static final String KEY_OF_GROUP_NAME = "KEY_OF_GROUP_NAME";
    public static final String KEY_OF_GROUP_ID   = "KEY_OF_GROUP_ID";
    /**
     * Mode values for KEY_OF_GROUP_TYPE, read in onCreate and checked in updateContentView.
     */
    public static final int GROUP_TYPE_CREATE = 0x01;
    public static final int GROUP_TYPE_EDIT_NAME = 0x02;

    private ImageView mTitleLeftIconImageView;
    private ImageView mTitleRightIconImageView;
    private TextView mTitleTextView;
    private Button mFinishButton;
    private int mGroupType;
    private String mGroupName;
    private String mGroupID;
    private EditText mInputEditText;

    private void setTitlebar() {
        TitleBarClickListener titleBarClickListener = new TitleBarClickListener();
        mTitleLeftIconImageView = (ImageView)getWindow().findViewById(R.id.titleLeftIconImageView);
        mTitleLeftIconImageView.setOnClickListener(titleBarClickListener);
        mTitleRightIconImageView = (ImageView)getWindow().findViewById(R.id.titleRightIconImageView);
        mTitleRightIconImageView.setVisibility(View.INVISIBLE);
        mTitleTextView = (TextView)getWindow().findViewById(R.id.titleTextView);
    }
    private void setTitleTextView(int resId) {
        mTitleTextView.setText(resId);
    }
    private void setTitleTextView(String text) {
        mTitleTextView.setText(text);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_ecp_edit_group_name);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title_bar_return);
        setTitlebar();
        // A missing type extra falls back to create mode.
        mGroupType = getIntent().getIntExtra(KEY_OF_GROUP_TYPE, GROUP_TYPE_CREATE);
        mGroupName = getIntent().getStringExtra(KEY_OF_GROUP_NAME);
        mGroupID   = getIntent().getStringExtra(KEY_OF_GROUP_ID);

        mFinishButton = (Button)findViewById(R.id.buttonFinish);
        mFinishButton.setOnClickListener(new ButtonClick());
        mInputEditText = (EditText)findViewById(R.id.editTextInput);
        mInputEditText.addTextChangedListener(new EditTextWatcher());
        updateContentView();
    }
    /**
     * Create mode always starts blank and ignores any passed name. Edit mode turns a null or empty
     * name into "", so the comparison in ButtonClick gets a non-null string.
     */
    private void updateContentView() {
        if (GROUP_TYPE_CREATE == mGroupType) {
            mGroupName = "";
            setTitleTextView(R.string.ecp_create_group_name);
        } else if (GROUP_TYPE_EDIT_NAME == mGroupType){
            if (TextUtils.isEmpty(mGroupName)) {
                mGroupName = "";
            }
            setTitleTextView(R.string.ecp_edit_group_name);
        }
        // Setting the text also triggers EditTextWatcher. The explicit check below sets the
        // initial button state the same way.
        mInputEditText.setText(mGroupName);
        if (mInputEditText.getText().toString().trim().length() > 0) {
            setButtonClickable(true);
        } else {
            setButtonClickable(false);
        }

    }
    private void resultToActivity() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra(EDIT_GROUP_NAME, mInputEditText.getText().toString().trim());
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Disabling the button also swaps its label, so the button itself shows whether it will
     * respond.
     */
    private void setButtonClickable(boolean clickable) {
        if (clickable) {
            mFinishButton.setClickable(true);
            mFinishButton.setText(R.string.complete);
        } else {
            mFinishButton.setClickable(false);
            mFinishButton.setText(R.string.ecp_create);
        }
    }
    private class EditTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().trim().length() > 0) {
                setButtonClickable(true);
            } else {
                setButtonClickable(false);
            }
        }
    }

    private class ButtonClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Leading and trailing spaces are trimmed before comparing. For example, editing
            // "Team" and entering " Team " gives "Team", so the click does nothing and the screen
            // stays open.
            if (!mGroupName.equals(mInputEditText.getText().toString().trim())) {
                resultToActivity();
            }
        }

    }
    /**
     * Only the left title icon reacts, and it closes the screen without setting a result.
     */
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


}
