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

/** A note committed and synced back from the notepad, against the server stand-in (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public class NotepadServiceTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void setUp() throws Exception {
        stub.logIn("mei.lin@example.com");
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
