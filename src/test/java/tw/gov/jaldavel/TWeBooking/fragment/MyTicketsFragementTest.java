package tw.gov.jaldavel.TWeBooking.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StubServerRule;
import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.RailwayApp;
import tw.gov.jaldavel.TWeBooking.Screens;
import tw.gov.jaldavel.TWeBooking.creditcard.data.TicketHistoryData;
import tw.gov.jaldavel.TWeBooking.dialog.ConfirmDialog;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.main.SlideMenuActivity;
import tw.gov.jaldavel.TWeBooking.train.api.TRTrainService;
import tw.gov.jaldavel.TWeBooking.train.db.RailwayDBControlSingleton;

/** My tickets (menu entry 6): the kept bookings, their refresh from the server stand-in and the per-ticket actions. */
@RunWith(RobolectricTestRunner.class)
public class MyTicketsFragementTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    private final RailwayDBControlSingleton db = WELVEBEXApplication.getRailwayDBControlSingletonInstance();

    private SlideMenuActivity home;

    /** The home screen's menu entry "my tickets", once its list has loaded. */
    private ListView openMyTickets() {
        ((ListView) home.findViewById(R.id.listViewWallGroups)).performItemClick(null, 6, 6);
        assertTrue(Screens.waitUntil(() -> home.findViewById(R.id.listivew) != null
                && ((ListView) home.findViewById(R.id.listivew)).getAdapter().getCount() > 0, 10000));
        return (ListView) home.findViewById(R.id.listivew);
    }

    @Test
    public void refreshTakesInWhatChangedOnTheServer() {
        home = RailwayApp.home();
        TicketHistoryData ticket = RailwayApp.bookAndKeep(stub);
        TRTrainService.cancelTrainTicket(RailwayApp.ID, ticket.getReturnComputerCode()); // cancelled at a station
        openMyTickets();

        home.getWindow().findViewById(R.id.titleRightIconImageView).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();

        assertTrue(Screens.waitUntil(() -> db.selectTicketHistoryByTicketID(ticket.getTicketID()).getReturnIsCancel() == 1, 10000));
        assertEquals(0, db.selectTicketHistoryByTicketID(ticket.getTicketID()).getDepartureIsCancel());
    }

    @Test
    public void cancellingTheReturnLegFreesItAndMarksTheTicketInItsPlace() {
        home = RailwayApp.home();
        TicketHistoryData ticket = RailwayApp.bookAndKeep(stub);
        assertTrue(Screens.waitUntil(() -> !ACUtility.getFormattedDataString().equals(ticket.getCreateTime()), 5000));
        RailwayApp.bookAndKeep(stub); // a newer ticket, listed above it
        ListView tickets = openMyTickets();
        assertEquals(ticket.getTicketID(), ((TicketHistoryData) tickets.getItemAtPosition(1)).getTicketID());

        tickets.performItemClick(null, 1, 1);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.mlistview)).performItemClick(null, 3, 3); // cancel the return leg
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();

        assertTrue(Screens.waitUntil(() -> db.selectTicketHistoryByTicketID(ticket.getTicketID()).getReturnIsCancel() == 1, 10000));
        assertEquals(ticket.getCreateTime(), db.selectTicketHistoryByTicketID(ticket.getTicketID()).getCreateTime());
        assertEquals(0, db.selectTicketHistoryByTicketID(ticket.getTicketID()).getDepartureIsCancel());
        assertTrue(Screens.waitUntil(() -> ((TicketHistoryData) tickets.getItemAtPosition(1)).getReturnIsCancel() == 1, 10000));
        assertEquals(ticket.getTicketID(), ((TicketHistoryData) tickets.getItemAtPosition(1)).getTicketID());
        assertFalse(TRTrainService.retrievalOrderService(RailwayApp.ID, ticket.getDepartureComputerCode())
                .get("OrderDetail").get("IsBookingBackTicket").asBoolean());
    }

    @Test
    public void confirmDialogTellsEachCloseOnce() {
        home = RailwayApp.home();
        List<Integer> told = new ArrayList<>();
        ConfirmDialog submitted = new ConfirmDialog(home, told::add);
        submitted.show();
        submitted.findViewById(R.id.submit).performClick();
        ConfirmDialog backedOut = new ConfirmDialog(home, told::add);
        backedOut.show();
        backedOut.onBackPressed();

        assertEquals(Arrays.asList(ConfirmDialog.SUBMIT, ConfirmDialog.CANCEL), told);
    }

    @Test
    public void orderFoundAfterTheUserLeftTheLookupOpensNothing() throws Exception {
        home = RailwayApp.home();
        String code = RailwayApp.book(stub, 3, 1, "203");
        ((ListView) home.findViewById(R.id.listViewWallGroups)).performItemClick(null, 5, 5); // my ticket inquire
        home.getSupportFragmentManager().executePendingTransactions();
        CountDownLatch answered = new CountDownLatch(1);
        Field handler = InquireMyTicketsFragement.class.getDeclaredField("mHandler");
        handler.setAccessible(true);
        handler.set(home.getSupportFragmentManager().findFragmentById(R.id.content_frame), new Handler() {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) { // the answer, posted to the main thread
                boolean sent = super.sendMessageAtTime(msg, uptimeMillis);
                answered.countDown();
                return sent;
            }
        });
        ((EditText) home.findViewById(R.id.id_editext)).setText(RailwayApp.ID);
        ((EditText) home.findViewById(R.id.textCompCode)).setText(code);
        home.findViewById(R.id.btnInquire).performClick();
        home.onBackPressed(); // back to the home page while the lookup runs
        home.getSupportFragmentManager().executePendingTransactions();

        assertTrue(answered.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(home).getNextStartedActivity()); // no results screen, and no crash
    }
}
