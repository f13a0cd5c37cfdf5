package tw.gov.jaldavel.TWeBooking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.main.SlideMenuActivity;

@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {

    @Test
    public void submitOnTheLastPageSetsTheFlagAndOpensTheMainScreen() {
        WELVEBEXApplication.getUserInfoSingletonInstance().setNavigation(false);
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.Submit).performClick();

        assertTrue(WELVEBEXApplication.getUserInfoSingletonInstance().getNavigation());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SlideMenuActivity.class.getName(), next.getComponent().getClassName());
    }
}
