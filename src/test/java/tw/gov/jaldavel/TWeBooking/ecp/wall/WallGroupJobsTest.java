package tw.gov.jaldavel.TWeBooking.ecp.wall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StubServerRule;
import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.Screens;
import tw.gov.jaldavel.TWeBooking.ecp.CalendarDetailActivity;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.api.MessageService;
import tw.gov.jaldavel.TWeBooking.ecp.calendar.data.EventData;
import tw.gov.jaldavel.TWeBooking.ecp.data.MsgLogRecipientData;
import tw.gov.jaldavel.TWeBooking.ecp.data.NewMsgLogData;
import tw.gov.jaldavel.TWeBooking.ecp.db.DBControlSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.igs.InteractiveGroupAllPhotoActivity;
import tw.gov.jaldavel.TWeBooking.ecp.igs.InteractiveGroupDocumentActivity;
import tw.gov.jaldavel.TWeBooking.ecp.igs.api.ECPInteractiveGroupService;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.WallMsgItemData;

/** The jobs a member starts from a group's wall and from its settings: the group's media, leaving a private group. */
@RunWith(RobolectricTestRunner.class)
public class WallGroupJobsTest {
    private static final String GROUP = "IG-SERVICE-DESK";

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void wallListsTheGroupsPhotosAndDocuments() {
        stub.logIn("mei.lin@example.com");
        MessageService.sendMessage(post(4, "whiteboard.jpg"));
        MessageService.sendMessage(post(11, "{\"FileName\":\"roster.pdf\",\"ShowName\":\"Roster.pdf\",\"FileSize\":\"15\"}"));
        WallActivity wall = wall();

        wall.findViewById(R.id.textViewPhoto).performClick();
        InteractiveGroupAllPhotoActivity photos = Robolectric.buildActivity(InteractiveGroupAllPhotoActivity.class, Screens.nextStartedActivity(1000)).setup().get();
        GridView grid = (GridView) photos.findViewById(R.id.gridViewPhoto);
        assertTrue(Screens.waitUntil(() -> grid.getAdapter().getCount() == 1, 5000));
        grid.performItemClick(null, 0, 0);
        assertEquals("whiteboard.jpg", Screens.nextStartedActivity(1000).getStringExtra("CHOOSEN_PHOTO_NAME"));

        wall.findViewById(R.id.buttonEdit).performClick();
        InteractiveGroupDocumentActivity documents = Robolectric.buildActivity(InteractiveGroupDocumentActivity.class, Screens.nextStartedActivity(1000)).setup().get();
        assertTrue(Screens.waitForRow((ListView) documents.findViewById(R.id.listviewFilm), R.id.textViewFilmname, "Roster.pdf", 5000) >= 0);
    }

    @Test
    public void timedEventOpenedFromTheWallIsNotAllDay() {
        stub.logIn("mei.lin@example.com");
        EventData event = new EventData();
        event.setTitle("Fire drill");
        event.setStartDataTimeStr(ACUtility.getNowFormattedDateString());
        event.setEndDataTimeStr(ACUtility.getNowFormattedDateString());
        MessageService.sendMessage(post(9, EventData.transferObjectDataToJsonString(event)));
        ListView list = (ListView) wall().findViewById(R.id.listViewData);
        int row = Screens.waitForRow(list, R.id.textViewTitle, "Fire drill", 5000);

        list.getAdapter().getView(row, null, list).findViewById(R.id.relativeLayoutMedia).performClick();
        CalendarDetailActivity details = Robolectric.buildActivity(CalendarDetailActivity.class, Screens.nextStartedActivity(5000)).setup().get();
        assertEquals("No", ((TextView) details.findViewById(R.id.textViewAllDay)).getText().toString());
    }

    @Test
    public void reusedPostRowRepliesAgainAfterAReadOnlySubjectRow() {
        stub.logIn("mei.lin@example.com");
        MessageService.sendMessage(post(11, "{\"FileName\":\"roster.pdf\",\"ShowName\":\"Roster.pdf\",\"FileSize\":\"15\"}"));
        ListView list = (ListView) wall().findViewById(R.id.listViewData);
        int row = Screens.waitForRow(list, R.id.textViewLast, "Roster.pdf", 5000);
        WallMsgItemData post = (WallMsgItemData) list.getAdapter().getItem(row);
        post.setReplyRegionShow(false);
        post.getMsgData().setIsReadOnly(true);
        View reused = list.getAdapter().getView(row, null, list);
        post.setReplyRegionShow(true);
        post.getMsgData().setIsReadOnly(false);

        list.getAdapter().getView(row, reused, list);
        assertTrue(reused.findViewById(R.id.linearLayoutReply).isClickable() && reused.findViewById(R.id.textViewFunctionReply).isClickable()
                && reused.findViewById(R.id.textViewContent).isClickable());
        reused.findViewById(R.id.linearLayoutReply).performClick();
        assertEquals(WallReplyActivity.class.getName(), Screens.nextStartedActivity(1000).getComponent().getClassName());
    }

    @Test
    public void leavingAPrivateGroupDropsItAndItsStoredMessages() {
        stub.logIn("chih.chen@example.com");
        DBControlSingleton db = WELVEBEXApplication.getDBControlSingletonInstance();
        MsgLogRecipientData stored = post(1, "Printer jammed");
        stored.setMobile("+886912000503");
        stored.setCreateTime(ACUtility.getNowFormattedDateString());
        db.insertMessage(stored, true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WallGroupsInformationActivity.class);
        intent.putExtra(WallGroupsInformationActivity.KEY_OF_CHANNELID, GROUP).putExtra(WallGroupsInformationActivity.KEY_OF_IS_MANAGER, false);
        WallGroupsInformationActivity settings = Robolectric.buildActivity(WallGroupsInformationActivity.class, intent).setup().get();

        ((ListView) settings.findViewById(R.id.listViewWallGroups)).performItemClick(null, 5, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Screens.waitUntil(settings::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertTrue(shadowOf(settings).getResultIntent().getBooleanExtra(WallGroupsInformationActivity.KEY_OF_LEAVE_CHANNEL, false));
        assertFalse(ECPInteractiveGroupService.getParticipatedInteractiveGroupList("").findValuesAsText("ChannelID").contains(GROUP));
        assertEquals(0, db.selectMsgLogRecipientCount(stored));
    }

    private static WallActivity wall() {
        NewMsgLogData group = new NewMsgLogData();
        group.setChannelType(2);
        group.setChannelID(GROUP);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WallActivity.class).putExtra("NEW_MSG_LOG_DATA_KEY", group);
        return Robolectric.buildActivity(WallActivity.class, intent.putExtra("KEY_OF_CHANNEL_NAME", "值班交接 Shift handover")).setup().get();
    }

    private static MsgLogRecipientData post(int msgType, String content) {
        MsgLogRecipientData message = new MsgLogRecipientData();
        message.setBatchID(ACUtility.getUUIDString());
        message.setChannelType(2);
        message.setChannelID(GROUP);
        message.setMsgType(msgType);
        message.setContent(content);
        return message;
    }
}
