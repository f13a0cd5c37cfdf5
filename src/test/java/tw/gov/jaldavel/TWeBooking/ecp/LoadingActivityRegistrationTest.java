package tw.gov.jaldavel.TWeBooking.ecp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServerRule;
import tw.gov.jaldavel.TWeBooking.NavigationActivity;
import tw.gov.jaldavel.TWeBooking.ecp.api.AccountService;
import tw.gov.jaldavel.TWeBooking.ecp.cache.UserInfoSingleton;

/**
 * The app's start: after WELVEBEXApplication.onCreate the launcher, LoadingActivity, registers the device with the
 * railway server (the stand-in in stubs/server), keeps the auth code, user number and mobile it is given, and goes
 * on to the first-run guide.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityRegistrationTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void firstStartRegistersTheDeviceAndOpensTheGuide() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserInfoSingleton userInfo = WELVEBEXApplication.getUserInfoSingletonInstance();
        assertNotNull(WELVEBEXApplication.getRealRalRailwayInfoSingletonInstance());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoadingActivity.class.getName(), launch.getComponent().getClassName());
        Robolectric.buildActivity(LoadingActivity.class, launch).setup();
        for (int i = 0; i < 200 && userInfo.getPhoneNumber().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertTrue(userInfo.isRegistered());
        assertTrue(userInfo.getUserNo() > 0);
        assertFalse(userInfo.getAuthCode().isEmpty());
        // the kept credentials sign the next calls
        assertTrue(AccountService.updateNickname("Rider").get("IsSuccess").asBoolean());
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());
    }
}
