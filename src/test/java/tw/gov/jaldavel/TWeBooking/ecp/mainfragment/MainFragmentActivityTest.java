package tw.gov.jaldavel.TWeBooking.ecp.mainfragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tw.gov.jaldavel.TWeBooking.R;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentActivityTest {

    @Test
    public void tabsSwitchTheFourFragments() {
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        assertTrue(shownFragment(activity) instanceof ChatFragment);

        assertTrue(clickTab(activity, R.id.radioButtonInterActiveGroup) instanceof InterActiveGroupFragment);
        assertTrue(clickTab(activity, R.id.radioButtonNewMessage) instanceof NewMessageFragment);
        assertTrue(clickTab(activity, R.id.radioButtonNotification) instanceof NotificationFragment);
        assertTrue(clickTab(activity, R.id.radioButtonChat) instanceof ChatFragment);
    }

    private static Fragment clickTab(MainFragmentActivity activity, int tabId) {
        activity.findViewById(tabId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shownFragment(activity);
    }

    private static Fragment shownFragment(MainFragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }
}
