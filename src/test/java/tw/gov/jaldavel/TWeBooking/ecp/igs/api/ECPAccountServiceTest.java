package tw.gov.jaldavel.TWeBooking.ecp.igs.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StubServerRule;
import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.Screens;
import tw.gov.jaldavel.TWeBooking.ecp.ECPRegisterActivity;

/** Signing in to the messaging module by e-mail and verification code against the server stand-in (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public class ECPAccountServiceTest {
    private static final String ACCOUNT = "mei.lin@example.com";

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void loginMailsACodeThatVerifiesTheAccount() {
        assertTrue(ECPAccountService.registerAccount(ACCOUNT).get("IsSuccess").asBoolean());
        assertFalse(ECPAccountService.verifyAccount(ACCOUNT, "not the code").get("IsSuccess").asBoolean());

        JsonNode account = ECPAccountService.verifyAccount(ACCOUNT, stub.server.getVerificationCode(ACCOUNT));

        assertTrue(account.get("IsSuccess").asBoolean());
        assertEquals(501, account.get("UserNo").asInt());
        assertEquals("+886912000501", account.get("Mobile").asText());
        assertFalse(account.get("AuthCode").asText().isEmpty());
    }

    @Test
    public void wrongCodeOnTheLoginScreenShowsTheServersReason() {
        ECPRegisterActivity login = Robolectric.buildActivity(ECPRegisterActivity.class).setup().get();
        EditText input = (EditText) login.findViewById(R.id.editTextInput);
        input.setText(ACCOUNT);
        login.findViewById(R.id.buttonRegister).performClick();
        assertTrue(Screens.waitUntil(() -> login.findViewById(R.id.buttonVerify).getVisibility() == View.VISIBLE, 5000));

        input.setText("not the code");
        login.findViewById(R.id.buttonVerify).performClick();
        assertTrue(Screens.waitUntil(() -> ShadowDialog.getLatestDialog() != null, 5000));
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Wrong verification code", message.getText().toString());
    }
}
