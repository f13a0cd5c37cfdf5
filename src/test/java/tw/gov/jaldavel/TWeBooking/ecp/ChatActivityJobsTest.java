package tw.gov.jaldavel.TWeBooking.ecp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StubServerRule;
import tw.gov.jaldavel.TWeBooking.PhoneCalendar;
import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.Screens;
import tw.gov.jaldavel.TWeBooking.ecp.api.MessageService;
import tw.gov.jaldavel.TWeBooking.ecp.calendar.CalendarInfoActivity;
import tw.gov.jaldavel.TWeBooking.ecp.calendar.CalendarListActivity;
import tw.gov.jaldavel.TWeBooking.ecp.calendar.ShareCalendarInfoActivity;
import tw.gov.jaldavel.TWeBooking.ecp.control.MediaUploadSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.data.MsgLogRecipientData;
import tw.gov.jaldavel.TWeBooking.ecp.data.NewMsgLogData;
import tw.gov.jaldavel.TWeBooking.ecp.data.chat.ChatEventMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.data.chat.ChatMapMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.data.chat.ChatVoiceMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.map.GoogleMapJSActivity;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

/** The jobs that start from a chat's rows and function panel: sharing a calendar event, viewing events and places sent in a chat. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityJobsTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void calendarEventIsSharedInTheChatAndCopiedIntoTheCalendarFromItsRow() {
        stub.logIn("mei.lin@example.com");
        PhoneCalendar calendar = PhoneCalendar.install();
        ChatActivity chat = openChatWith("+886912000502");
        chat.findViewById(R.id.textViewAddMeeting).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivity();
        CalendarListActivity events = Robolectric.buildActivity(CalendarListActivity.class, pick).setup().get();
        ListView eventList = (ListView) events.findViewById(R.id.listViewEvent);
        eventList.performItemClick(null, Screens.waitForRow(eventList, R.id.textViewTitle, "Shift meeting", 5000), 0);
        Intent show = shadowOf(events).getNextStartedActivity();
        ShareCalendarInfoActivity share = Robolectric.buildActivity(ShareCalendarInfoActivity.class, show).setup().get();
        share.findViewById(R.id.buttonShare).performClick();
        shadowOf(events).receiveResult(show, shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());
        shadowOf(chat).receiveResult(pick, shadowOf(events).getResultCode(), shadowOf(events).getResultIntent());

        assertTrue(Screens.waitUntil(() -> MessageService.getOrderMsgForNormal("+886912000502", "", ACUtility.getNowFormattedDateString())
                .findValuesAsText("Content").stream().anyMatch(content -> content.contains("Shift meeting")), 5000));
        ListView messages = (ListView) chat.findViewById(R.id.listViewMsg);
        messages.getAdapter().getView(rowOf(messages, ChatEventMsgItemData.class), null, messages).findViewById(R.id.relativeLayoutMedia).performClick();
        CalendarInfoActivity info = Robolectric.buildActivity(CalendarInfoActivity.class, Screens.nextStartedActivity(1000)).setup().get();
        info.findViewById(R.id.buttonAddEvent).performClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        assertEquals(2, DatabaseUtils.queryNumEntries(calendar.db, "events", "title=?", new String[] {"Shift meeting"}));
    }

    @Test
    public void calendarIsNamedByItsAccountThenItsDisplayName() {
        stub.logIn("mei.lin@example.com");
        PhoneCalendar.install();
        TextView calendar = (TextView) Robolectric.buildActivity(CalendarListActivity.class).setup().get().findViewById(R.id.textViewCalendar);
        assertTrue(Screens.waitUntil(() -> "mei.lin@example.com (Work)".equals(calendar.getText().toString()), 5000));
    }

    @Test
    public void placeSentInTheChatIsShownOnAMap() {
        stub.logIn("ya.wang@example.com");
        MsgLogRecipientData place = new MsgLogRecipientData();
        place.setBatchID(ACUtility.getUUIDString());
        place.setMobile("+886912000501");
        place.setMsgType(5);
        place.setContent("25.047924,121.517081");
        place.setContent2("Taipei Main Station");
        MessageService.sendMessage(place);
        stub.logIn("mei.lin@example.com");
        ListView messages = (ListView) openChatWith("+886912000503").findViewById(R.id.listViewMsg);
        int[] row = {-1};
        assertTrue(Screens.waitUntil(() -> (row[0] = rowOf(messages, ChatMapMsgItemData.class)) >= 0, 5000));

        messages.getAdapter().getView(row[0], null, messages).findViewById(R.id.relativeLayoutMedia).performClick();
        // A phone without Play services or the old maps library gets the app's own map page.
        Intent map = Screens.nextStartedActivity(1000);
        assertEquals(GoogleMapJSActivity.class.getName(), map.getComponent().getClassName());
        GoogleMapJSActivity page = Robolectric.buildActivity(GoogleMapJSActivity.class, map).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h3>Taipei Main Station</h3><p>25.047924, 121.517081</p>"));
    }

    @Test
    public void recordingDeletedWhileOfflineDoesNotHoldUpTheNextOne() throws Exception {
        stub.logIn("mei.lin@example.com");
        ChatActivity chat = openChatWith("+886912000502");
        ListView messages = (ListView) chat.findViewById(R.id.listViewMsg);
        String online = System.getProperty("railway.server.url");
        // the phone loses its network: nothing answers
        System.setProperty("railway.server.url", "http://127.0.0.1:1/");
        sendRecording(chat, "first.mp3");
        int[] row = {-1};
        assertTrue(Screens.waitUntil(() -> (row[0] = rowOf(messages, ChatVoiceMsgItemData.class)) >= 0, 5000));
        // the upload has tried once and failed
        String first = ((ChatVoiceMsgItemData) messages.getAdapter().getItem(row[0])).getMsgData().getContent();
        assertTrue(Screens.waitUntil(() -> MediaUploadSingleton.getInstance().getProgressForFileName(first) == 1f, 5000));
        messages.getOnItemLongClickListener().onItemLongClick(messages, null, row[0], row[0]);
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        assertTrue(Screens.waitUntil(() -> ACUtility.getVoicesPath().list().length == 0, 5000));

        System.setProperty("railway.server.url", online);
        sendRecording(chat, "second.mp3");
        assertTrue(Screens.waitUntil(() -> MessageService.getOrderMsgForNormal("+886912000502", "", ACUtility.getNowFormattedDateString())
                .findValuesAsText("Content").stream().anyMatch(content -> content.endsWith(".mp3")), 5000));
    }

    /** Picks a recording named name in the chat's function panel. */
    private static void sendRecording(ChatActivity chat, String name) throws Exception {
        File recording = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(recording)) {
            out.write(new byte[2048]);
        }
        chat.findViewById(R.id.textViewSelectAudio).performClick();
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(recording)));
    }

    private static ChatActivity openChatWith(String mobile) {
        NewMsgLogData conversation = new NewMsgLogData();
        conversation.setChannelType(0);
        conversation.setMobile(mobile);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("NEW_MSG_LOG_DATA_KEY", conversation);
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    private static int rowOf(ListView list, Class<?> itemType) {
        for (int row = 0; row < list.getAdapter().getCount(); row++) {
            if (itemType.isInstance(list.getAdapter().getItem(row))) {
                return row;
            }
        }
        return -1;
    }
}
