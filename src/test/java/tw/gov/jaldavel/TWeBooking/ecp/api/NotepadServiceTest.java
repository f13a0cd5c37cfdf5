package tw.gov.jaldavel.TWeBooking.ecp.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServerRule;
import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.Screens;
import tw.gov.jaldavel.TWeBooking.ecp.nodepad.NoteDetailActivity;
import tw.gov.jaldavel.TWeBooking.ecp.nodepad.NoteListSweepActivity;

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

    @Test
    public void notesSavedOneAfterTheOtherShowOnceEachAndEachRowOpensItsNote() {
        String[] titles = {"Shift", "Lunch"};
        save(openList(0), titles[0]);
        save(openList(1), titles[1]);
        NoteListSweepActivity list = openList(2);
        LinearLayout rows = (LinearLayout) list.findViewById(R.id.list_add);

        assertEquals(2, rows.getChildCount());
        for (int row = 0; row < 2; row++) {
            rows.getChildAt(row).performClick();
            Intent open = shadowOf(list).getNextStartedActivity();
            assertEquals(titles[row], open.getStringExtra("Name"));
            NoteDetailActivity note = Robolectric.buildActivity(NoteDetailActivity.class, open).setup().get();
            assertEquals(titles[row], ((EditText) note.findViewById(R.id.ed_title)).getText().toString());
        }
    }

    @Test
    public void noteWithAnAmpersandIsSavedWhole() {
        save(openList(0), "Tea & cake");
    }

    /** The note list, once it shows at least the given number of rows. */
    private static NoteListSweepActivity openList(int rows) {
        NoteListSweepActivity list = Robolectric.buildActivity(NoteListSweepActivity.class).setup().get();
        assertTrue(Screens.waitUntil(() -> ((LinearLayout) list.findViewById(R.id.list_add)).getChildCount() >= rows, 5000));
        return list;
    }

    /** A new note written from the list's add button and saved with the note screen's back button. */
    private static void save(NoteListSweepActivity list, String title) {
        list.findViewById(R.id.btn_note_add).performClick();
        NoteDetailActivity note = Robolectric.buildActivity(NoteDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ((EditText) note.findViewById(R.id.ed_title)).setText(title);
        ((EditText) note.findViewById(R.id.ed_data)).setText(title + " notes");
        note.findViewById(R.id.btn_note_back).performClick();
        assertTrue(Screens.waitUntil(() -> NotepadService.getNotepad("").get("NoteList").findValuesAsText("Name").contains(title), 5000));
    }
}
