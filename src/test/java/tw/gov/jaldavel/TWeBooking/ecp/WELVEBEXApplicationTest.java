package tw.gov.jaldavel.TWeBooking.ecp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import server.Accounts;
import server.StubServerRule;
import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.Screens;
import tw.gov.jaldavel.TWeBooking.ecp.api.BulletinService;
import tw.gov.jaldavel.TWeBooking.ecp.cache.UserInfoSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.service.RAILWAYService;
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

    @Test
    public void shownAppSendsAPushTokenRenewedAfterTheFirstWasSent() {
        stub.logIn("mei.lin@example.com");
        UserInfoSingleton userInfo = WELVEBEXApplication.getUserInfoSingletonInstance();
        userInfo.setRegistered(true);
        Accounts.User me = stub.server.accounts.byAuthCode(userInfo.getAuthCode());
        // as GCMIntentService.onRegistered keeps a token the push service hands out
        userInfo.setDeviceToken("token-1");
        userInfo.setRegisteredDeviceToken(false);
        Robolectric.buildActivity(SlideMenuActivity.class).setup();
        ServiceController<RAILWAYService> service = Robolectric.buildService(RAILWAYService.class).create();
        assertTrue(Screens.waitUntil(() -> "token-1".equals(me.deviceToken) && userInfo.isRegisteredDeviceToken(), 5000));

        userInfo.setDeviceToken("token-2");
        userInfo.setRegisteredDeviceToken(false);
        // the main process comes round every 15 seconds while a screen is shown
        assertTrue(Screens.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
            return "token-2".equals(me.deviceToken);
        }, 5000));
        service.destroy();
    }
}
