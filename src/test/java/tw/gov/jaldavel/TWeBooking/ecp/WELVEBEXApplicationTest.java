package tw.gov.jaldavel.TWeBooking.ecp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServerRule;
import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.Screens;
import tw.gov.jaldavel.TWeBooking.ecp.api.BulletinService;
import tw.gov.jaldavel.TWeBooking.main.SlideMenuActivity;

/** The application's background work while a screen is shown, against the server stand-in (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public class WELVEBEXApplicationTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void shownAppPollsTheBulletinsKeepsThemUnreadAndAcknowledgesThem() {
        stub.logIn("mei.lin@example.com");
        int bulletins = stub.server.railway.root.get("bulletins").size();

        SlideMenuActivity main = Robolectric.buildActivity(SlideMenuActivity.class).setup().get();

        TextView newsBadge = (TextView) main.findViewById(R.id.TextViewNewsCount);
        assertTrue(Screens.waitUntil(() -> newsBadge.getText().toString().equals(String.valueOf(bulletins)), 30000));
        for (JsonNode bulletin : BulletinService.getLatestBulletinMessage(0).get("BulletinMessageDataList")) {
            assertEquals(2, bulletin.get("Status").asInt());
        }
    }
}
