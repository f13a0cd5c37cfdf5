package tw.gov.jaldavel.TWeBooking.ecp.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServerRule;
import tw.gov.jaldavel.TWeBooking.ecp.data.MsgLogRecipientData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

/** A one-to-one chat message sent and read back in the history, against the server stand-in (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest {
    private static final String PEER = "+886912000502";

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void setUp() throws Exception {
        stub.logIn("mei.lin@example.com");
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
