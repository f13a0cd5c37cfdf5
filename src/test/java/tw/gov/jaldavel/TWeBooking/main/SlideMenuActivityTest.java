package tw.gov.jaldavel.TWeBooking.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.StubServerRule;
import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.Screens;
import tw.gov.jaldavel.TWeBooking.UpdateVersionActivity;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.fragment.CollectionFragment;

/** The main screen: its side menu, the checks every start makes, and the home screen's data-version check. */
@RunWith(RobolectricTestRunner.class)
public class SlideMenuActivityTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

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

    @Test
    public void menuEntryShowsItsPageAndBackReturnsHome() {
        SlideMenuActivity activity = Robolectric.buildActivity(SlideMenuActivity.class).setup().get();
        activity.getWindow().findViewById(R.id.titleLeftIconImageView).performClick();

        ((ListView) activity.findViewById(R.id.listViewWallGroups)).performItemClick(null, 7, 7);
        Screens.idle(300);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof CollectionFragment);
        assertEquals(activity.getString(R.string.favorite), ((TextView) activity.getWindow().findViewById(R.id.titleTextView)).getText().toString());
        assertFalse(activity.findViewById(R.id.menu_frame).isShown());

        activity.onBackPressed();
        Screens.idle(300);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MainFragment);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cpEntryOpensThePrefecturePage() {
        SlideMenuActivity activity = Robolectric.buildActivity(SlideMenuActivity.class).setup().get();

        ((ListView) activity.findViewById(R.id.listViewWallGroups)).performItemClick(null, 13, 13);

        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(Uri.parse("http://www.railway.gov.tw/tw/CP.aspx?sn=17889&n=20402"), page.getData());
    }

    @Test
    public void startOffersANewerVersionFromTheStore() {
        String store = "market://details?id=tw.gov.jaldavel.TWeBooking";
        ((ObjectNode) stub.server.railway.root.get("app")).put("latestVersion", 300).put("googlePlayUrl", store);

        Robolectric.buildActivity(SlideMenuActivity.class).setup();
        Intent offer = Screens.nextStartedActivity(10000);
        assertEquals(UpdateVersionActivity.class.getName(), offer.getComponent().getClassName());
        assertTrue(offer.getBooleanExtra("IsNeededUpgrade", false));
        assertFalse(offer.getBooleanExtra("IsForcedUpgrade", true));

        UpdateVersionActivity update = Robolectric.buildActivity(UpdateVersionActivity.class, offer).setup().get();
        update.findViewById(R.id.buttonGooglePlay).performClick();
        assertEquals(Uri.parse(store), shadowOf(update).getNextStartedActivity().getData());
    }

    @Test
    public void noticeForThisVersionOpensOnceEachTimeTheUserReturns() {
        ((ArrayNode) stub.server.railway.root.get("notifications")).addObject().put("Device", "Android").put("Version", "234")
                .put("IsNotify", true).put("NotificationUrl", "http://127.0.0.1/notice.html");
        ActivityController<SlideMenuActivity> home = Robolectric.buildActivity(SlideMenuActivity.class).setup();
        for (int i = 0; i < 20; i++) {
            home.pause().stop().restart().resume(); // away from the app and back
        }

        int notices = 0;
        for (Intent next; (next = Screens.nextStartedActivity(notices < 21 ? 30000 : 2000)) != null; notices++) {
            assertEquals("http://127.0.0.1/notice.html", next.getStringExtra("NotificationUrl"));
        }
        assertEquals(21, notices); // the start's and each return's
    }

    @Test
    public void homeScreenImportsTheNewerReferenceData() {
        String version = stub.server.railway.root.get("version").asText();

        Robolectric.buildActivity(SlideMenuActivity.class).setup();

        assertTrue(Screens.waitUntil(() -> version.equals(WELVEBEXApplication.getUserInfoSingletonInstance().getMDate()), 30000));
        assertEquals(stub.server.railway.stations.keySet(),
                WELVEBEXApplication.getTrTCInformationSingleton().getStationInfoHashmap().keySet());
    }
}
