package tw.gov.jaldavel.TWeBooking.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tw.gov.jaldavel.TWeBooking.R;

@RunWith(RobolectricTestRunner.class)
public class SlideMenuActivityTest {

    @Test
    public void titleIconOpensAndClosesTheMenu() {
        SlideMenuActivity activity = Robolectric.buildActivity(SlideMenuActivity.class).setup().get();
        View titleIcon = activity.getWindow().findViewById(R.id.titleLeftIconImageView);
        View menu = activity.findViewById(R.id.menu_frame);

        assertFalse(menu.isShown());
        titleIcon.performClick();
        assertTrue(menu.isShown());
        titleIcon.performClick();
        assertFalse(menu.isShown());
    }
}
