package tw.gov.jaldavel.TWeBooking.ecp.addressbook.api;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.addressbook.data.ECPContactData;
import tw.gov.jaldavel.TWeBooking.ecp.cache.UserInfoSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.igs.api.ECPAccountService;

/** Adding a member of the enterprise to the personal address book, against the server stand-in (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public class ContactServiceTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty("railway.server.url", "http://127.0.0.1:" + server.getPort() + "/");
        ECPAccountService.registerAccount("mei.lin@example.com");
        JsonNode account = ECPAccountService.verifyAccount("mei.lin@example.com", server.getVerificationCode("mei.lin@example.com"));
        UserInfoSingleton userInfo = WELVEBEXApplication.getUserInfoSingletonInstance();
        userInfo.setAuthCode(account.get("AuthCode").asText());
        userInfo.setUserNo(account.get("UserNo").asInt());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private List<Integer> personalContacts() {
        List<Integer> userNos = new ArrayList<Integer>();
        JsonNode book = ContactService.getPersonalAddressBook();
        for (ECPContactData contact : ECPContactData.parseDataFromJsonArrayNodes(book.get("MemberList"))) {
            userNos.add(contact.getUserNo());
        }
        return userNos;
    }

    @Test
    public void addedContactIsInThePersonalAddressBook() {
        ECPContactData colleague = null;
        for (ECPContactData contact : ECPContactData.parseDataFromJsonArrayNodes(ContactService.getEnterpriseAddressBook().get("MemberList"))) {
            if (contact.getUserNo() == 504) {
                colleague = contact;
            }
        }
        assertFalse(personalContacts().contains(504));
        ArrayList<ECPContactData> added = new ArrayList<ECPContactData>();
        added.add(colleague);

        assertTrue(ContactService.addPersonalContact("", added).get("IsSuccess").asBoolean());

        assertTrue(personalContacts().contains(504));
    }
}
