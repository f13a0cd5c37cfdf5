package tw.gov.jaldavel.TWeBooking.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fasterxml.jackson.databind.JsonNode;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import server.StubServerRule;
import tw.gov.jaldavel.TWeBooking.Screens;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.api.RailWayService;
import tw.gov.jaldavel.TWeBooking.train.data.TripData;
import tw.gov.jaldavel.TWeBooking.train.db.RealRailwayDBControlSingleton;

/**
 * The offline timetable download: the M/O/V zips the data-version check of the railway server
 * stand-in (stubs/server) offers are imported into the railway database.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadVerifyDataActvityTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void setUp() throws Exception {
        // frames only as the clock moves: the screen's dot animation restarts itself without end
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void downloadedTimetableFillsTheRailwayDatabase() throws Exception {
        JsonNode versions = RailWayService.checkOutVersion("", "N/A", "N/A");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadVerifyDataActvity.class);
        for (String kind : new String[] {"M", "O", "V"}) {
            intent.putExtra(kind + "FileUrl", versions.get(kind + "FileUrl").asText());
            intent.putExtra("UPDATE_" + kind + "_DATE", versions.get(kind + "Date").asText());
        }

        Activity activity = Robolectric.buildActivity(DownloadVerifyDataActvity.class, intent).setup().get();
        for (int i = 0; i < 600 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }

        RealRailwayDBControlSingleton db = WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance();
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 2 * 86400000L));
        List<String> trains = new ArrayList<String>();
        for (TripData trip : db.selectTripDataByStationTimeV2("1015", "1106", day + " 08:00", 3)) {
            trains.add(trip.getTrain());
        }
        assertTrue(trains.contains("203"));
        assertEquals(versions.get("VDate").asText(), WELVEBEXApplication.getUserInfoSingletonInstance().getVDate());
    }

    @Test
    public void packageThatCannotBeDownloadedKeepsTheOldDatesToFetchItAgain() throws Exception {
        JsonNode versions = RailWayService.checkOutVersion("", "N/A", "N/A");
        String before = WELVEBEXApplication.getUserInfoSingletonInstance().getVDate();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadVerifyDataActvity.class)
                .putExtra("MFileUrl", versions.get("MFileUrl").asText())
                .putExtra("VFileUrl", versions.get("VFileUrl").asText() + ".gone")
                .putExtra("UPDATE_V_DATE", versions.get("VDate").asText());

        Activity activity = Robolectric.buildActivity(DownloadVerifyDataActvity.class, intent).setup().get();
        assertTrue(Screens.waitUntil(activity::isFinishing, 30000));
        assertEquals(before, WELVEBEXApplication.getUserInfoSingletonInstance().getVDate());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
