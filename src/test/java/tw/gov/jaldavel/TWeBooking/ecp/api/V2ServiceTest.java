package tw.gov.jaldavel.TWeBooking.ecp.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServerRule;
import tw.gov.jaldavel.TWeBooking.train.data.TripData;

/** Online trip search against the railway server stand-in (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public class V2ServiceTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void searchListsTheTrainsBetweenTwoStationsAfterTheTime() {
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 2 * 86400000L));

        JsonObject reply = V2Service.Search("1015", "1106", day + " 08:00", 3);

        assertEquals(0, reply.get("Status").getAsInt());
        List<String> trains = new ArrayList<String>();
        for (TripData trip : TripData.parseDataFromJsonArrayNodes(reply.get("Data").getAsJsonArray())) {
            trains.add(trip.getTrain());
            assertTrue(trip.getDepTime().compareTo("08:00") >= 0);
        }
        // 203 and 1403 run daily down the line; 1401 leaves before 08:00, 204 runs the other way
        assertTrue(trains.contains("203"));
        assertTrue(trains.contains("1403"));
        assertFalse(trains.contains("1401"));
        assertFalse(trains.contains("204"));
    }
}
