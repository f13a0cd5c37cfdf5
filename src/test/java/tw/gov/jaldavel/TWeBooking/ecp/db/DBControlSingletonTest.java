package tw.gov.jaldavel.TWeBooking.ecp.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.data.MsgLogRecipientData;

@RunWith(RobolectricTestRunner.class)
public class DBControlSingletonTest {

    /** A wall post stays in the wall's sending list only until the server has taken it (file status 3). */
    @Test
    public void postTakenByTheServerIsNoLongerSending() {
        DBControlSingleton dbCtrl = WELVEBEXApplication.getDBControlSingletonInstance();
        MsgLogRecipientData post = new MsgLogRecipientData();
        post.setBatchID("B1");
        post.setMobile("+886912000501");
        post.setChannelType(2);
        post.setChannelID("IG-1");
        post.setInOut(1);
        post.setContent("Handover done");
        post.setCreateTime("2024/01/15 10:30:00");
        dbCtrl.insertMessage(post, false);
        assertEquals(1, dbCtrl.selectAllNotYetSuccessMessageForPirvateChannel("IG-1").size());

        post.setFileStatus(3);
        dbCtrl.updateMessageFileStatus(post);

        assertEquals(0, dbCtrl.selectAllNotYetSuccessMessageForPirvateChannel("IG-1").size());
    }
}
