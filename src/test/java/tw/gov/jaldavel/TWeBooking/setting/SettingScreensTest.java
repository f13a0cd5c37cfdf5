package tw.gov.jaldavel.TWeBooking.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import server.StubServerRule;
import tw.gov.jaldavel.TWeBooking.NavigationActivity;
import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.Screens;
import tw.gov.jaldavel.TWeBooking.ecp.LoadingActivity;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.cache.UserInfoSingleton;
import tw.gov.jaldavel.TWeBooking.main.SlideMenuActivity;

/** The screens the settings page opens, against the server stand-in (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    private final UserInfoSingleton userInfo = WELVEBEXApplication.getUserInfoSingletonInstance();

    @Test
    public void offlineSearchKeepsTheDownloadedTimetableAcrossRestartsUntilOnlineIsChosen() throws Exception {
        SearchModeSettingActivity mode = Robolectric.buildActivity(SearchModeSettingActivity.class).setup().get();
        mode.findViewById(R.id.RelativeLayoutOffline).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.submit).performClick();
        assertTrue(Screens.waitUntil(() -> ShadowDialog.getLatestDialog() != ask, 10000));
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();

        // the download screen's dot animation restarts itself without end: frames only as the clock moves
        ShadowChoreographer.setPaused(true);
        Intent download = shadowOf(mode).getNextStartedActivityForResult().intent;
        Activity downloading = Robolectric.buildActivity(DownloadVerifyDataActvity.class, download).setup().get();
        assertTrue(Screens.waitUntil(downloading::isFinishing, 30000));
        shadowOf(mode).receiveResult(download, shadowOf(downloading).getResultCode(), shadowOf(downloading).getResultIntent());
        String timetable = userInfo.getVDate();
        assertFalse(userInfo.isOnlineInquire());
        assertEquals(download.getStringExtra("UPDATE_V_DATE"), timetable);

        // each start of the main screen converts the databases behind a progress dialog; the choice and the data stay
        for (int start = 0; start < 2; start++) {
            Robolectric.buildActivity(SlideMenuActivity.class).setup();
            Dialog converting = ShadowDialog.getLatestDialog();
            for (int i = 0; i < 200 && converting.isShowing(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(50);
            }
            assertFalse(converting.isShowing());
        }
        assertFalse(userInfo.isOnlineInquire());
        assertEquals(timetable, userInfo.getVDate());

        mode.findViewById(R.id.RelativeLayoutOnLine).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        assertTrue(userInfo.isOnlineInquire());
    }

    @Test
    public void turningNotificationsOffSilencesThemAndOnAgainKeepsThemSilent() {
        NotificationSettingActivity settings = Robolectric.buildActivity(NotificationSettingActivity.class).setup().get();
        settings.findViewById(R.id.RelativeLayoutSecond).performClick();
        assertTrue(userInfo.isNotification());
        assertFalse(userInfo.isNotificationSoundEffects());

        settings.findViewById(R.id.RelativeLayoutFirst).performClick();
        assertFalse(userInfo.isNotification());
        assertFalse(userInfo.isNotificationVibrationPrompt());
        assertFalse(userInfo.isVibrationPrompt());

        settings.findViewById(R.id.RelativeLayoutFirst).performClick();
        assertTrue(userInfo.isNotification());
        assertFalse(userInfo.isNotificationSoundEffects());
    }

    @Test
    public void choosingEnglishRestartsTheAppInEnglish() {
        LanguageSettingActivity language = Robolectric.buildActivity(LanguageSettingActivity.class).setup().get();
        language.findViewById(R.id.RelativeLayoutSecond).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();

        Intent restart = Screens.nextStartedActivity(3000);
        assertEquals(LoadingActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(language.isFinishing());
        assertEquals("en", userInfo.getLocale());
        Intent settings = new Intent(RuntimeEnvironment.getApplication(), SlideMenuActivity.class).setFlags(12);
        SlideMenuActivity main = Robolectric.buildActivity(SlideMenuActivity.class, settings).setup().get();
        assertEquals("Settings", ((TextView) main.getWindow().findViewById(R.id.titleTextView)).getText().toString());
    }

    @Test
    public void instructionTopicOpensTheGuideAtItsPage() {
        InstructionsActivity instructions = Robolectric.buildActivity(InstructionsActivity.class).setup().get();
        instructions.findViewById(R.id.RelativeLayoutEleven).performClick();

        Intent topic = shadowOf(instructions).getNextStartedActivity();
        InstructionNavigateActivity guide = Robolectric.buildActivity(InstructionNavigateActivity.class, topic).setup().get();
        assertEquals(9, ((ViewPager) guide.findViewById(R.id.pager)).getCurrentItem());
        guide.findViewById(R.id.Submit).performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void faqListsTheServersQuestionsWithTheirAnswers() {
        FaqActivity faq = Robolectric.buildActivity(FaqActivity.class).setup().get();
        ExpandableListView list = (ExpandableListView) faq.findViewById(R.id.ExpandableListViewFaq);
        JsonNode questions = stub.server.railway.root.get("faq");

        assertTrue(Screens.waitUntil(() -> list.getExpandableListAdapter().getGroupCount() == questions.size(), 10000));
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        String lang = "en".equals(userInfo.getLocale()) ? "en" : "zh";
        assertEquals(questions.get(1).get(lang).asText(), ((TextView) adapter.getGroupView(1, false, null, list)).getText().toString());
        assertEquals(questions.get(1).get(lang + "Answer").asText(), ((TextView) adapter.getChildView(1, 0, true, null, list)).getText().toString());
    }

    @Test
    public void guideReplayFromAboutClosesOnSubmit() {
        AboutTaiwanRailwaySettingActivity about = Robolectric.buildActivity(AboutTaiwanRailwaySettingActivity.class).setup().get();
        about.findViewById(R.id.RelativeLayoutThird).performClick();

        Intent replay = shadowOf(about).getNextStartedActivity();
        assertEquals(1, replay.getIntExtra("Type", 0));
        NavigationActivity guide = Robolectric.buildActivity(NavigationActivity.class, replay).setup().get();
        guide.findViewById(R.id.Submit).performClick();
        assertTrue(guide.isFinishing());
        assertNull(shadowOf(guide).getNextStartedActivity());
    }

    @Test
    public void termsAndPrivacyFromAboutShowTheirText() {
        AboutTaiwanRailwaySettingActivity about = Robolectric.buildActivity(AboutTaiwanRailwaySettingActivity.class).setup().get();
        about.findViewById(R.id.RelativeLayoutFirst).performClick();
        Activity terms = Robolectric.buildActivity(DeclarationTermOfServiceActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
        about.findViewById(R.id.RelativeLayoutSecond).performClick();
        Activity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();

        assertEquals(terms.getString(R.string.declaration_and_term_of_service_content),
                ((TextView) terms.findViewById(R.id.TextViewContent)).getText().toString());
        assertEquals(privacy.getString(R.string.privacy_policy_content),
                ((TextView) privacy.findViewById(R.id.TextViewContent)).getText().toString());
    }
}
