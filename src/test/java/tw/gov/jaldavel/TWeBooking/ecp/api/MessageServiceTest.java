package tw.gov.jaldavel.TWeBooking.ecp.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.cache.UserInfoSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.data.MsgLogRecipientData;
import tw.gov.jaldavel.TWeBooking.ecp.igs.api.ECPAccountService;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

/** A one-to-one chat message sent and read back in the history, against the server stand-in (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest {
    private static final String PEER = "+886912000502";

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty("railway.server.url", "http://127.0.0.1:" + server.getPort() + "/");
        ECPAccountService.registerAccount("mei.lin@example.com");
        JsonNode account = ECPAccountService.verifyAccount("mei.lin@example.com", server.getVerificationCode("mei.lin@example.com"));
        UserInfoSingleton userInfo = WELVEBEXApplication.getUserInfoSingletonInstance();
        userInfo.setAuthCode(account.get("AuthCode").asText());
        userInfo.setUserNo(account.get("UserNo").asInt());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void sentMessageComesBackInTheHistoryOfTheChat() {
        MsgLogRecipientData message = new MsgLogRecipientData();
        message.setBatchID(ACUtility.getUUIDString());
        message.setChannelType(0);
        message.setMobile(PEER);
        message.setContent("See you at the station");

        assertTrue(MessageService.sendMessage(message).get("IsSuccess").asBoolean());

        JsonNode history = MessageService.getOrderMsgForNormal(PEER, "", ACUtility.getNowFormattedDateString()).get("Data");
        assertEquals(1, history.size());
        assertEquals(message.getBatchID(), history.get(0).get("BatchID").asText());
        assertEquals("See you at the station", history.get(0).get("Content").asText());
        assertEquals(1, history.get(0).get("InOut").asInt());
    }
}
