package tw.gov.jaldavel.TWeBooking.ecp.cache;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.data.MsgLogRecipientData;
import tw.gov.jaldavel.TWeBooking.ecp.db.DBControlSingleton;

@RunWith(RobolectricTestRunner.class)
public class MainMenuSingletonTest {

    @Test
    public void unreadCountsFollowTheStoredNewMessages() throws Exception {
        DBControlSingleton dbCtrl = WELVEBEXApplication.getDBControlSingletonInstance();
        dbCtrl.insertMessage(newMessage("B1", 2, "IG-1", "+886911111111"), true);
        dbCtrl.insertMessage(newMessage("B2", 2, "IG-1", "+886922222222"), true);
        dbCtrl.insertMessage(newMessage("B3", 3, "", "AD-1"), true);
        dbCtrl.insertMessage(newMessage("B4", 0, "", "+886933333333"), true);

        MainMenuSingleton mainMenu = WELVEBEXApplication.getMainMenuSingletonInstance();
        mainMenu.loadUnreadCountDictionaryInBackground();
        for (int i = 0; i < 250 && mainMenu.getTotalUnreadCountForPublicChannel() == 0; i++) {
            Thread.sleep(20);
        }

        assertEquals(1, mainMenu.getTotalUnreadCountForPublicChannel());
        assertEquals(Collections.singletonMap("IG-1", 2), mainMenu.getUnreadCountDictionary());
    }

    private static MsgLogRecipientData newMessage(String batchID, int channelType, String channelID, String mobile) {
        MsgLogRecipientData msgData = new MsgLogRecipientData();
        msgData.setBatchID(batchID);
        msgData.setChannelType(channelType);
        msgData.setChannelID(channelID);
        msgData.setMobile(mobile);
        msgData.setContent("text");
        msgData.setCreateTime("2024/01/15 10:30:00");
        return msgData;
    }
}
