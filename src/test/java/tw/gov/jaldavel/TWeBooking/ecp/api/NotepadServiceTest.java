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
import tw.gov.jaldavel.TWeBooking.ecp.igs.api.ECPAccountService;

/** A note committed and synced back from the notepad, against the server stand-in (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public class NotepadServiceTest {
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
    public void committedNoteIsInTheSyncedList() {
        NotepadService.getFirstNotepad();

        // NoteDetailActivity posts the note as JSON; a new note has no NoteID yet.
        assertTrue(NotepadService.SyncClientNote("{\"Name\":\"Shift\",\"Desceiption\":\"Keys at the front desk\",\"Files\":[]}")
                .get("IsSuccess").asBoolean());

        JsonNode notes = NotepadService.getNotepad("").get("NoteList");
        assertEquals(1, notes.size());
        assertEquals("Shift", notes.get(0).get("Name").asText());
        assertEquals("Keys at the front desk", notes.get(0).get("Desceiption").asText());
        assertTrue(notes.get(0).get("NoteID").asText().length() > 0);
    }
}
