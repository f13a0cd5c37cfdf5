package tw.gov.jaldavel.TWeBooking.ecp.addressbook.api;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServerRule;
import tw.gov.jaldavel.TWeBooking.ecp.addressbook.data.ECPContactData;

/** Adding a member of the enterprise to the personal address book, against the server stand-in (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public class ContactServiceTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void setUp() throws Exception {
        stub.logIn("mei.lin@example.com");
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
