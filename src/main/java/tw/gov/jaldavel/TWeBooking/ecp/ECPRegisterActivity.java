/*
 * A two-step account setup screen. The email the user types is trimmed, validated and stored in
 * the shared UserInfoSingleton, then sent for registration on a background task. On success the
 * same layout switches to code entry, and the code is sent with the stored account for
 * verification. The returned credentials are saved to the singleton and the main activity opens.
 * The mRegister flag records which step the screen is on, survives recreation through the saved
 * instance state, and is applied in onResume. Both tasks do the network call in doInBackground and
 * touch views only in onPostExecute.
 */
package tw.gov.jaldavel.TWeBooking.ecp;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.ecp.cache.UserInfoSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.igs.api.ECPAccountService;
import tw.gov.jaldavel.TWeBooking.ecp.mainfragment.MainFragmentActivity;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.util.ECPUtility;

/**
 * One layout serves both steps. Only the input label, the title and which of the two buttons is
 * visible change between them.
 */
public class ECPRegisterActivity extends EVERY8DECPBaseActivity {
    /**
     * True once registration has succeeded, which selects the code-entry view. It is set only in
     * RegisterAsyncTask.onPostExecute and saved under the key "mRegister".
     */
    private boolean mRegister;
    private EditText mInputEditText;
    private Button mRegisterButton;
    private Button mVerifyButton;
    private TextView mLabeltextView;
    private ImageView mTitleLeftIconImageView;
    private ImageView mTitleRightIconImageView;
    private TextView mTitleTextView;

    /**
     * The ids here live in the custom title layout, so this must run after setFeatureInt installs
     * it. Both icons are hidden, and the title view is kept for setTitleTextView.
     */
    private void setTitlebar() {
        mTitleLeftIconImageView = (ImageView) getWindow().findViewById(R.id.titleLeftIconImageView);
        mTitleLeftIconImageView.setVisibility(View.INVISIBLE); // is Invisible
        mTitleRightIconImageView = (ImageView) getWindow().findViewById(R.id.titleRightIconImageView);
        mTitleRightIconImageView.setVisibility(View.INVISIBLE); // is Invisible
        mTitleTextView = (TextView) getWindow().findViewById(R.id.titleTextView);
    }

    private void setTitleTextView(int resId) {
        mTitleTextView.setText(resId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView. Requesting one
        // later throws.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); // use custom title bar
        setContentView(R.layout.activity_register_verify);

        // Installs the title layout that setTitlebar searches. Reordering these two calls leaves
        // the title views missing.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title_bar_return);
        setTitlebar();

        mLabeltextView = (TextView) findViewById(R.id.textViewLabel);
        mInputEditText = (EditText) findViewById(R.id.editTextInput);
        mInputEditText.addTextChangedListener(new RegisterUserInputTextWatcher());

        mRegisterButton = (Button) findViewById(R.id.buttonRegister);
        mRegisterButton.setOnClickListener(new RegisterButtonClickListener());

        mVerifyButton = (Button) findViewById(R.id.buttonVerify);
        mVerifyButton.setOnClickListener(new VerifyButtonClickListener());

        // Each new instance starts at the email step. onRestoreInstanceState can still override
        // this before onResume runs.
        mRegister = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("mRegister", mRegister);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Defaults to false when the key is absent. This runs before onResume, so the restored
        // step is the one shown.
        mRegister = savedInstanceState.getBoolean("mRegister", false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The view is chosen on every resume rather than in onCreate, so a flag restored after
        // rotation takes effect.
        if (mRegister)
            setVerifyView();
        else
            setRegisterView();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void setRegisterView() {
        setTitleTextView(R.string.ecp_please_enter_email);
        mRegisterButton.setVisibility(View.VISIBLE);
        mVerifyButton.setVisibility(View.GONE);

        mLabeltextView.setText(R.string.ecp_please_enter_email);
    }

    /**
     * Clears the field so the email just submitted is not sent as the verification code.
     */
    private void setVerifyView() {
        setTitleTextView(R.string.ecp_please_enter_the_code);
        mRegisterButton.setVisibility(View.GONE);
        mVerifyButton.setVisibility(View.VISIBLE);
        mInputEditText.setText("");

        mLabeltextView.setText(R.string.ecp_please_enter_the_code);
    }

    /**
     * Clickability only mirrors visibility and ignores the field's content. It runs after every
     * text change, so the hidden button is marked not clickable.
     */
    private void checkRegisterBtnCanClick() {
        if (mRegisterButton.getVisibility() == View.VISIBLE)
            mRegisterButton.setClickable(true);
        else
            mRegisterButton.setClickable(false);
        if (mVerifyButton.getVisibility() == View.VISIBLE)
            mVerifyButton.setClickable(true);
        else
            mVerifyButton.setClickable(false);
    }

    private boolean ecpCheckUserInputIsValid() {
        boolean isValid = false;

        UserInfoSingleton userInfo = WELVEBEXApplication.getUserInfoSingletonInstance();

        userInfo.setUserAccount(mInputEditText.getText().toString().trim());

        if (userInfo.getUserAccount().length() > 0) {
            if (ECPUtility.emailValidate(userInfo.getUserAccount())) {
                userInfo.saveUserInfo();
                isValid = true;
            } else {
                ACUtility.showErrorAlertView(this, ACUtility.getResourceString(R.string
                        .ecp_please_check_email));
            }
        } else {
            ACUtility.showErrorAlertView(this, ACUtility.getResourceString(R.string.ecp_please_check_email));
        }

        return isValid;
    }

    /**
     * If MainFragmentActivity is already in the task, CLEAR_TOP closes the activities above it.
     * finish removes this screen so Back cannot return to it.
     */
    private void goToMainActivity() {
        Intent tmpIntent = new Intent(this, MainFragmentActivity.class);
        tmpIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(tmpIntent);
        finish();
    }

    /**
     * The only hook in use is afterTextChanged, which re-applies the button clickability rule.
     */
    private class RegisterUserInputTextWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable arg0) {
            checkRegisterBtnCanClick();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

    private class RegisterButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (ecpCheckUserInputIsValid())
                new RegisterAsyncTask().execute();
        }
    }

    /**
     * Results pass from the background thread to onPostExecute through fields, not the return
     * value. onPreExecute resets them so they start from failure.
     */
    private class RegisterAsyncTask extends AsyncTask<Object, Object, Object> {
        private String mDescription;
        private boolean mRegisterSuccess;

        @Override
        protected void onPreExecute() {
            mRegisterSuccess = false;
            mDescription = "";
        }

        @Override
        protected Object doInBackground(Object... arg0) {
            UserInfoSingleton userInfo = WELVEBEXApplication.getUserInfoSingletonInstance();
            // Registers the account saved by ecpCheckUserInputIsValid just before this task
            // started.
            JsonNode resultNode = ECPAccountService.registerAccount(userInfo.getUserAccount());

            // There are three outcomes. IsSuccess true marks the user registered and saves.
            // IsSuccess false uses the server's Description, or the connection message if it is
            // absent. A missing IsSuccess uses the connection message. asBoolean(false) treats a
            // non-boolean value as failure.
            if (resultNode.has("IsSuccess")) {
                if (resultNode.get("IsSuccess").asBoolean(false)) {
                    userInfo.setRegistered(true);
                    userInfo.saveUserInfo();
                    mRegisterSuccess = true;
                    mDescription = "";
                } else {
                    if (resultNode.has("Description")) {
                        mDescription = resultNode.get("Description").asText();
                    } else {
                        mDescription = ACUtility.getResourceString(R.string.connection_exception);
                    }
                }
            } else {
                mDescription = ACUtility.getResourceString(R.string.connection_exception);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // The flag is updated before the view switches, so a rotation after success keeps the
            // code step. A failure resets it to false.
            mRegister = mRegisterSuccess;

            if (mRegisterSuccess)
                setVerifyView();
            else {
                ACUtility.showErrorAlertView(ECPRegisterActivity.this, mDescription);
            }
        }
    }

    private class VerifyButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The code is not checked locally. An empty code is sent as is, and the server's
            // answer decides.
            new VerifyAsyncTask().execute();
        }
    }

    private class VerifyAsyncTask extends AsyncTask<Object, Object, Object> {
        private boolean mVerifySuccess;
        private String mDescription;

        @Override
        protected void onPreExecute() {
            mVerifySuccess = false;
            mDescription = "";
        }

        @Override
        protected Object doInBackground(Object... arg0) {
            UserInfoSingleton userInfo = WELVEBEXApplication.getUserInfoSingletonInstance();
            // Pairs the account stored in the singleton during registration with the trimmed code
            // from the input field.
            JsonNode resultNode = ECPAccountService.verifyAccount(userInfo.getUserAccount(), mInputEditText.getText
                    ().toString().trim());

            // AuthCode and UserNo must both be present before anything is read. Mobile,
            // VoIPMobile, VoIPExt and Nickname are not checked here, so path() reads a missing one
            // as empty text.
            if (resultNode.has("IsSuccess") && resultNode.has("AuthCode") && resultNode.has("UserNo")) {
                if (resultNode.get("IsSuccess").asBoolean(false)) {
                    userInfo.setAuthCode(resultNode.get("AuthCode").asText());
                    userInfo.setUserNo(resultNode.get("UserNo").asInt(0));
                    userInfo.setPhoneNumber(resultNode.path("Mobile").asText());
                    userInfo.setVoIPMobile(resultNode.path("VoIPMobile").asText());
                    userInfo.setVoIPExt(resultNode.path("VoIPExt").asText());
                    // The same AuthCode is stored both as the auth code and as the VoIP password.
                    userInfo.setVoIPPassword(resultNode.get("AuthCode").asText());
                    userInfo.setNickname(resultNode.path("Nickname").asText());
                    userInfo.saveUserInfo();

                    // asInt(0) turns a non-numeric UserNo into 0. A UserNo of 0 or an empty
                    // AuthCode therefore fails with the generic message, even though these values
                    // were already saved above. For example, AuthCode "" with UserNo 5 fails.
                    if (userInfo.getAuthCode().length() > 0 && userInfo.getUserNo() > 0) {
                        mVerifySuccess = true;
                        mDescription = "";
                    } else {
                        mDescription = ACUtility.getResourceString(R.string.fail);
                    }
                } else {
                    if (resultNode.has("Description")) {
                        mDescription = resultNode.get("Description").asText();
                    } else {
                        mDescription = ACUtility.getResourceString(R.string.connection_exception);
                    }
                }
            } else {
                mDescription = ACUtility.getResourceString(R.string.connection_exception);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // Only success leaves the screen. On any failure the user stays on the code step and
            // can retry.
            if (mVerifySuccess)
                goToMainActivity();
            else {
                ACUtility.showErrorAlertView(ECPRegisterActivity.this, mDescription);
            }
        }
    }
}
