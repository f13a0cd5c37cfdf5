package tw.gov.jaldavel.TWeBooking.ecp.addressbook;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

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
import tw.gov.jaldavel.TWeBooking.ecp.data.NewMsgLogData;

@RunWith(RobolectricTestRunner.class)
public class ECPEnterpriseAddressBookActivityTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void departmentOpensItsMembersAndAMemberOpensAChat() {
        stub.logIn("mei.lin@example.com");
        ECPEnterpriseAddressBookActivity top = Robolectric.buildActivity(ECPEnterpriseAddressBookActivity.class).setup().get();
        ListView list = (ListView) top.findViewById(R.id.listViewData);
        list.performItemClick(null, Screens.waitForRow(list, R.id.textViewTitle, "總處 Head Office", 5000), 0);
        Intent department = Screens.nextStartedActivity(1000);
        assertEquals("D00", department.getStringExtra(ECPEnterpriseAddressBookActivity.ENTERPRISE_CONTACT_GROUP_ID));

        ECPEnterpriseAddressBookActivity headOffice = Robolectric.buildActivity(ECPEnterpriseAddressBookActivity.class, department).setup().get();
        ListView members = (ListView) headOffice.findViewById(R.id.listViewData);
        members.performItemClick(null, Screens.waitForRow(members, R.id.textViewTitle, "李淑芬 Shu-fen", 5000), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogImageViewChat).performClick();
        Intent chat = Screens.nextStartedActivity(1000);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("+886912000505", ((NewMsgLogData) chat.getParcelableExtra("NEW_MSG_LOG_DATA_KEY")).getMobile());
    }
}
