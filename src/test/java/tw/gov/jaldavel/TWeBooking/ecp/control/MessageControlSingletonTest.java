package tw.gov.jaldavel.TWeBooking.ecp.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.StubServerRule;
import tw.gov.jaldavel.TWeBooking.Screens;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.api.MessageService;
import tw.gov.jaldavel.TWeBooking.ecp.data.MsgLogRecipientData;
import tw.gov.jaldavel.TWeBooking.ecp.data.NewMsgLogData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

/** The background message fetch: a colleague's message is taken from the server, stored and announced to the screens. */
@RunWith(RobolectricTestRunner.class)
public class MessageControlSingletonTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void fetchedMessageIsStoredAndAnnounced() {
        stub.logIn("chih.chen@example.com");
        MessageService.sendMessage(textMessage("+886912000501", "Are you at the desk?"));
        stub.logIn("mei.lin@example.com");
        List<Intent> announced = broadcasts("ACTION_GET_NEW_MSG");

        WELVEBEXApplication.getMessageControlSingletonInstance().getNewMessageProcess();
        shadowOf(Looper.getMainLooper()).idle();

        List<NewMsgLogData> conversations = WELVEBEXApplication.getDBControlSingletonInstance().selectAllNewMsgLog();
        assertEquals(1, conversations.size());
        assertEquals("+886912000502", conversations.get(0).getMobile());
        assertEquals(1, conversations.get(0).getUnreadCount());
        assertEquals(1, announced.size());
    }

    @Test
    public void deletedPhotoMessageKeepsItsFileUntilNoOtherMessageUsesIt() throws Exception {
        stub.logIn("mei.lin@example.com");
        File photo = new File(ACUtility.getImagesPath(), "shared.jpg");
        assertTrue(photo.createNewFile());
        MessageControlSingleton control = WELVEBEXApplication.getMessageControlSingletonInstance();
        MsgLogRecipientData first = photoMessage("+886912000502", photo.getName());
        MsgLogRecipientData forwarded = photoMessage("+886912000503", photo.getName());

        assertTrue(control.deleteMsgLogRecipientData(first));
        assertTrue(photo.exists());
        assertTrue(control.deleteMsgLogRecipientData(forwarded));
        assertFalse(photo.exists());
    }

    @Test
    public void messageQueuedAfterTheDeviceIsClearedIsStillSent() {
        stub.logIn("mei.lin@example.com");
        List<Intent> sent = broadcasts("ACTION_MESSAGE_SEND_COMPLETED_NOTIFY");
        MessageTransmitSingleton transmit = WELVEBEXApplication.getMessageTransmitSingletonInstance();
        transmit.clearData();

        transmit.queueMessageTransmit(textMessage("+886912000502", "Lunch at noon?"));
        assertTrue(Screens.waitUntil(() -> !sent.isEmpty(), 5000));
    }

    @Test
    public void unmountedStorageIsReportedOnceOnTheMainThread() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        final List<Thread> errors = new ArrayList<Thread>();
        ECPInternalFileToExternal copy = new ECPInternalFileToExternal(RuntimeEnvironment.getApplication(), new File("photo.jpg"));
        copy.setListener(new ECPInternalFileToExternal.InternalFileToExternalListener() {
            public void onFinish() {
            }

            public void onError(String errorMessage) {
                errors.add(Thread.currentThread());
            }
        });
        copy.execute(new Object[] { null });
        copy.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(Looper.getMainLooper().getThread()), errors);
    }

    /** A new one-to-one text message to mobile. */
    private static MsgLogRecipientData textMessage(String mobile, String content) {
        MsgLogRecipientData message = new MsgLogRecipientData();
        message.setBatchID(ACUtility.getUUIDString());
        message.setChannelType(0);
        message.setMobile(mobile);
        message.setContent(content);
        return message;
    }

    /** The app's local broadcasts of action from now on. */
    private static List<Intent> broadcasts(String action) {
        final List<Intent> received = new ArrayList<Intent>();
        WELVEBEXApplication.getLocalBroadcastManagerInstance().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(action));
        return received;
    }

    private static MsgLogRecipientData photoMessage(String mobile, String fileName) {
        MsgLogRecipientData message = new MsgLogRecipientData();
        message.setBatchID(ACUtility.getUUIDString());
        message.setChannelType(0);
        message.setChannelID("");
        message.setMobile(mobile);
        message.setMsgType(4);
        message.setContent(fileName);
        message.setCreateTime(ACUtility.getNowFormattedDateString());
        WELVEBEXApplication.getDBControlSingletonInstance().insertMessage(message, true);
        return message;
    }
}
