package tw.gov.jaldavel.TWeBooking.ecp.mainfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StubServerRule;
import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.Screens;
import tw.gov.jaldavel.TWeBooking.ecp.ChatActivity;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.api.MessageService;
import tw.gov.jaldavel.TWeBooking.ecp.data.MsgLogRecipientData;
import tw.gov.jaldavel.TWeBooking.ecp.data.NewMsgLogData;
import tw.gov.jaldavel.TWeBooking.ecp.db.DBControlSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.igs.api.ECPInteractiveGroupService;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.wall.WallActivity;
import tw.gov.jaldavel.TWeBooking.ecp.wall.WallReplyActivity;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.WallMsgItemData;

/** The jobs that start on the main messaging screen's tabs: conversations, my groups, latest posts, notices. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsJobsTest {
    private static final String NOTICE = "林美玲 Mei-ling replied to your post in 值班交接 Shift handover";

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void conversationListShowsAStoredChatOpensItAndDeletesIt() {
        stub.logIn("mei.lin@example.com");
        DBControlSingleton db = WELVEBEXApplication.getDBControlSingletonInstance();
        db.insertMessage(message(0, "", "+886912000502", "Are you at the desk?"), true);
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        ListView list = (ListView) main.findViewById(R.id.listViewMsgRecord);
        int row = Screens.waitForRow(list, R.id.textViewSubTitle, "Are you at the desk?", 30000);

        list.performItemClick(null, row, 0);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("+886912000502", ((NewMsgLogData) chat.getParcelableExtra("NEW_MSG_LOG_DATA_KEY")).getMobile());

        list.getOnItemLongClickListener().onItemLongClick(list, null, row, 0);
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        assertTrue(Screens.waitUntil(() -> db.selectAllNewMsgLog().stream().noneMatch(c -> "+886912000502".equals(c.getMobile())), 5000));
        assertEquals(-1, Screens.rowShowing(list, R.id.textViewSubTitle, "Are you at the desk?"));
    }

    @Test
    public void chatTabIsTheConversationListFillingTheTab() {
        stub.logIn("mei.lin@example.com");
        WELVEBEXApplication.getDBControlSingletonInstance().insertMessage(message(0, "", "+886912000502", "Are you at the desk?"), true);
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        ListView list = (ListView) main.findViewById(R.id.listViewMsgRecord);

        // The row is laid out on screen, and the list is all the tab holds.
        assertTrue(Screens.waitUntil(() -> list.getChildCount() > 0, 30000));
        assertEquals(main.findViewById(R.id.content_frame).getHeight(), list.getHeight());
    }

    @Test
    public void groupListShowsMyGroupsWithUnreadCountsAndOpensTheWall() {
        stub.logIn("mei.lin@example.com");
        WELVEBEXApplication.getDBControlSingletonInstance().insertMessage(message(2, "IG-SERVICE-DESK", "+886912000503", "Printer jammed"), true);
        MainFragmentActivity main = mainOnTab(R.id.radioButtonInterActiveGroup);
        ListView list = (ListView) main.findViewById(R.id.list_view_interactive_group);
        int row = Screens.waitForRow(list, R.id.textViewTitle, "值班交接 Shift handover", 5000);

        TextView unread = (TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.textViewUnreadCount);
        assertEquals(View.VISIBLE, unread.getVisibility());
        assertEquals("1", unread.getText().toString());
        list.performItemClick(null, row, 0);
        Intent wall = shadowOf(main).getNextStartedActivity();
        assertEquals(WallActivity.class.getName(), wall.getComponent().getClassName());
        assertEquals("IG-SERVICE-DESK", ((NewMsgLogData) wall.getParcelableExtra("NEW_MSG_LOG_DATA_KEY")).getChannelID());
    }

    @Test
    public void noticeOfAReplyOpensTheRepliedPost() {
        String post = replyToYaWangsPost();
        MainFragmentActivity main = mainOnTab(R.id.radioButtonNotification);
        ListView list = (ListView) main.findViewById(R.id.listViewData);
        int row = Screens.waitForRow(list, R.id.textViewTitle, NOTICE, 5000);

        list.performItemClick(null, row, 0);
        Intent reply = shadowOf(main).getNextStartedActivity();
        assertEquals(WallReplyActivity.class.getName(), reply.getComponent().getClassName());
        assertEquals(post, ((WallMsgItemData) reply.getParcelableExtra("SUBJECT_MESSAGE_ITEM_DATA_KEY")).getMsgData().getBatchID());
    }

    @Test
    public void noticesStayWhenARefreshFails() {
        replyToYaWangsPost();
        MainFragmentActivity main = mainOnTab(R.id.radioButtonNotification);
        ListView list = (ListView) main.findViewById(R.id.listViewData);
        assertTrue(Screens.waitForRow(list, R.id.textViewTitle, NOTICE, 5000) >= 0);

        NotificationFragment notices = (NotificationFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(Screens.redrawnAfter(list, () -> {
            stub.server.stop();
            notices.onRefresh();
        }, 5000));
        assertTrue(Screens.rowShowing(list, R.id.textViewTitle, NOTICE) >= 0);
    }

    @Test
    public void latestPostsOfMyGroupsComeNewestFirst() {
        stub.logIn("ya.wang@example.com");
        MessageService.sendMessage(message(2, "IG-SERVICE-DESK", "+886912000503", "Printer jammed again"));
        stub.logIn("mei.lin@example.com");
        MainFragmentActivity main = mainOnTab(R.id.radioButtonNewMessage);
        ListView list = (ListView) main.findViewById(R.id.listViewData);

        // Row 0 is the pull-to-refresh header.
        assertEquals(1, Screens.waitForRow(list, R.id.textViewContent, "Printer jammed again", 5000));
        assertTrue(Screens.rowShowing(list, R.id.textViewContent, "The office is closed on Friday afternoon for the fire drill.") > 1);
    }

    /** Mei-ling replies to Ya-wang's newest post in the service desk group, and Ya-wang is logged in again; gives the post's BatchID. */
    private String replyToYaWangsPost() {
        stub.logIn("ya.wang@example.com");
        String post = ECPInteractiveGroupService.getInterActiveGroupSubjectMessageList("IG-SERVICE-DESK")
                .get("MessageList").get(0).get("BatchID").asText();
        stub.logIn("mei.lin@example.com");
        MessageService.sendMessage(message(-1, post, "+886912000501", "I will update the FAQ"));
        stub.logIn("ya.wang@example.com");
        return post;
    }

    /** The main messaging screen with the tab of the given radio button open. */
    private static MainFragmentActivity mainOnTab(int tabButton) {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        main.findViewById(tabButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static MsgLogRecipientData message(int channelType, String channelID, String mobile, String content) {
        MsgLogRecipientData message = new MsgLogRecipientData();
        message.setBatchID(ACUtility.getUUIDString());
        message.setChannelType(channelType);
        message.setChannelID(channelID);
        message.setMobile(mobile);
        message.setContent(content);
        message.setCreateTime(ACUtility.getNowFormattedDateString());
        return message;
    }
}
