package tw.gov.jaldavel.TWeBooking.ecp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;
import tw.gov.jaldavel.TWeBooking.ecp.api.AccountService;
import tw.gov.jaldavel.TWeBooking.ecp.cache.UserInfoSingleton;

/**
 * On first start LoadingActivity registers the device with the railway server (the stand-in in
 * stubs/server) and keeps the auth code, user number and mobile it is given.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityRegistrationTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty("railway.server.url", "http://127.0.0.1:" + server.getPort() + "/");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void firstStartRegistersTheDevice() throws Exception {
        UserInfoSingleton userInfo = WELVEBEXApplication.getUserInfoSingletonInstance();
        Robolectric.buildActivity(LoadingActivity.class).setup();
        for (int i = 0; i < 200 && userInfo.getPhoneNumber().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertTrue(userInfo.isRegistered());
        assertTrue(userInfo.getUserNo() > 0);
        assertFalse(userInfo.getAuthCode().isEmpty());
        // the kept credentials sign the next calls
        assertTrue(AccountService.updateNickname("Rider").get("IsSuccess").asBoolean());
    }
}
