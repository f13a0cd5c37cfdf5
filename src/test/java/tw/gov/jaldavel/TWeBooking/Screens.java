package tw.gov.jaldavel.TWeBooking;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.main.SlideMenuActivity;

/**
 * For the job tests: lets the main looper and the app's own background threads (AsyncTasks, worker threads that
 * call the server stand-in) run, as they would on a phone while the user waits.
 */
public final class Screens {

    private Screens() {
    }

    /** Runs the main looper for about ms milliseconds of real time. */
    public static void idle(long ms) {
        waitUntil(() -> false, ms);
    }

    /** Runs the main looper until done holds or ms milliseconds pass; gives done's last answer. */
    public static boolean waitUntil(BooleanSupplier done, long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        return done.getAsBoolean();
    }

    /** The next activity the app starts within ms milliseconds, or null. */
    public static Intent nextStartedActivity(long ms) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, ms);
        return next[0];
    }

    /** Waits up to ms milliseconds for the list to show a row whose text view textId reads text; gives its position, or -1. */
    public static int waitForRow(AdapterView<?> list, int textId, String text, long ms) {
        int[] row = {-1};
        waitUntil(() -> (row[0] = rowShowing(list, textId, text)) >= 0, ms);
        return row[0];
    }

    /** The position of the list row whose text view textId reads text, or -1. */
    public static int rowShowing(AdapterView<?> list, int textId, String text) {
        for (int row = 0; list.getAdapter() != null && row < list.getAdapter().getCount(); row++) {
            View view = list.getAdapter().getView(row, null, (ViewGroup) list);
            View textView = view == null ? null : view.findViewById(textId);
            if (textView instanceof TextView && text.equals(((TextView) textView).getText().toString())) {
                return row;
            }
        }
        return -1;
    }

    /** Runs refresh and waits up to ms milliseconds for the list's rows to be redrawn; gives whether they were. */
    public static boolean redrawnAfter(AdapterView<?> list, Runnable refresh, long ms) {
        boolean[] redrawn = {false};
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                redrawn[0] = true;
            }
        });
        refresh.run();
        return waitUntil(() -> redrawn[0], ms);
    }

    /** The main screen with the page of one side-menu entry, opened once ready holds (at once where it is null). */
    public static SlideMenuActivity menuPage(int menuEntry, BooleanSupplier ready) {
        SlideMenuActivity main = Robolectric.buildActivity(SlideMenuActivity.class).setup().get();
        if (ready != null && !waitUntil(ready, 60000)) {
            throw new AssertionError("the main screen did not get ready for page " + menuEntry);
        }
        ((ListView) main.findViewById(R.id.listViewWallGroups)).performItemClick(null, menuEntry, menuEntry);
        idle(300);
        return main;
    }

    /** Holds once the home screen has brought in the stations of the server stand-in's data version. */
    public static BooleanSupplier stationsOf(StubServer server) {
        String dataVersion = server.railway.root.get("version").asText();
        return () -> dataVersion.equals(WELVEBEXApplication.getUserInfoSingletonInstance().getMDate());
    }
}
