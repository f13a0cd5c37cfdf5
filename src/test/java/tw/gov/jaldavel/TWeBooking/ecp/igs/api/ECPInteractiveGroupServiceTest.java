package tw.gov.jaldavel.TWeBooking.ecp.igs.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServerRule;
import tw.gov.jaldavel.TWeBooking.Screens;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.api.MessageService;
import tw.gov.jaldavel.TWeBooking.ecp.data.MsgLogRecipientData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.WallItemData;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.WallMsgItemData;
import tw.gov.jaldavel.TWeBooking.ecp.wall.data.reply.WallReplyMsgItemData;

/** Posting on an interactive group's wall and replying to the post, against the server stand-in (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public class ECPInteractiveGroupServiceTest {
    private static final String GROUP = "IG-SERVICE-DESK";

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void setUp() throws Exception {
        stub.logIn("mei.lin@example.com");
    }

    private MsgLogRecipientData message(int channelType, String channelID, String content) {
        MsgLogRecipientData message = new MsgLogRecipientData();
        message.setBatchID(ACUtility.getUUIDString());
        message.setChannelType(channelType);
        message.setChannelID(channelID);
        message.setContent(content);
        return message;
    }

    @Test
    public void postOnTheWallAndItsReplyAreListed() {
        MsgLogRecipientData post = message(2, GROUP, "The printer on floor 2 is fixed");
        assertTrue(MessageService.sendMessage(post).get("IsSuccess").asBoolean());
        // A reply carries the post's BatchID where a channel ID would be.
        assertTrue(MessageService.sendMessage(message(-1, post.getBatchID(), "Thank you")).get("IsSuccess").asBoolean());

        ArrayList<WallMsgItemData> wall = WallItemData.parseECPWallResultNode(
                ECPInteractiveGroupService.getInterActiveGroupSubjectMessageList(GROUP));
        assertEquals(post.getBatchID(), wall.get(0).getMsgData().getBatchID());
        assertEquals("The printer on floor 2 is fixed", wall.get(0).getMsgData().getMsgContent());
        assertEquals(1, wall.get(0).getMsgData().getReplyCount());

        ArrayList<WallReplyMsgItemData> replies = WallItemData.parseECPWallReplyResultNode(
                ECPInteractiveGroupService.getInterActiveGroupReplyMessageList(post.getBatchID()), GROUP);
        assertEquals(1, replies.size());
        assertEquals("Thank you", replies.get(0).getMsgData().getMsgContent());
    }

    @Test
    public void failedFileDownloadPutsTheFileStatusBack() {
        MsgLogRecipientData file = message(2, GROUP, "no-such-file.jpg");
        file.setFileStatus(4);
        WELVEBEXApplication.getDBControlSingletonInstance().insertMessage(file, false);

        ECPMediaDownloadSingleton downloads = ECPMediaDownloadSingleton.getInstance();
        assertTrue(downloads.downloadFile(file, System.getProperty("java.io.tmpdir")));
        assertTrue(Screens.waitUntil(() -> !downloads.isInDownloadQueue("no-such-file.jpg"), 5000));
        assertEquals(4, WELVEBEXApplication.getDBControlSingletonInstance().selectMsgLogRecipient(file.getBatchID()).getFileStatus());
    }
}
