package tw.gov.jaldavel.TWeBooking.ecp.igs.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServerRule;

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
}
