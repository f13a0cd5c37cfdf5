package tw.gov.jaldavel.TWeBooking.train.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tw.gov.jaldavel.TWeBooking.creditcard.data.TicketHistoryData;
import tw.gov.jaldavel.TWeBooking.ecp.db.KeyControl;
import tw.gov.jaldavel.TWeBooking.favorite.data.Favorites;

/**
 * The user's own railway database: ticket history and favorites.
 * A plain Application keeps the rest of the app's start out of these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RailwayDBControlSingletonTest {
    private RailwayDBControlSingleton db;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // there is no Android KeyStore here: the code's own fixed-key path
        new KeyControl(app).setIsUseKeyStore(false);
        db = new RailwayDBControlSingleton(app, "NewRailwayV107", null, 7);
    }

    @Test
    public void ticketHistoryIsInsertedUpdatedAndSelected() {
        TicketHistoryData ticket = new TicketHistoryData();
        ticket.setTicketID("TK1");
        ticket.setPersonID("A123456789");
        ticket.setDepartureTrain("101");
        ticket.setDepartureCarClass("1100");
        assertTrue(db.insertTicketHistory(ticket));

        ticket.setPaymentStatus(1);
        assertTrue(db.updataTicketHistory(ticket));

        TicketHistoryData stored = db.selectTicketHistoryByTicketID("TK1");
        assertEquals("A123456789", stored.getPersonID());
        assertEquals("101", stored.getDepartureTrain());
        assertEquals("1100", stored.getDepartureCarClass());
        assertEquals(1, stored.getPaymentStatus());
        assertEquals(1, db.selectTicketHistoryCount());
    }

    @Test
    public void favoriteIsInsertedAndDeleted() {
        db.insertFavorites(new Favorites("F1", 0, 0, "101", "", "1001", "1003", "", 1, "08:00", "", 0, "", ""));
        assertEquals(1, db.selectAllFavorites().size());
        assertEquals("1003", db.selectAllFavorites().get(0).getToStation());

        db.deleteFavoriteByFavoriteID("F1");

        assertEquals(0, db.selectAllFavorites().size());
    }
}
