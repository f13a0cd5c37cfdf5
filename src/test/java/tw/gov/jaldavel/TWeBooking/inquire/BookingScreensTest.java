package tw.gov.jaldavel.TWeBooking.inquire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServerRule;
import tw.gov.jaldavel.TWeBooking.PhoneCalendar;
import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.RailwayApp;
import tw.gov.jaldavel.TWeBooking.Screens;
import tw.gov.jaldavel.TWeBooking.buyticket.data.TCBuyTicketDataInformation;
import tw.gov.jaldavel.TWeBooking.buyticket.data.TCBuyTicketMainData;
import tw.gov.jaldavel.TWeBooking.creditcard.data.TicketHistoryData;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.train.api.TRTrainService;
import tw.gov.jaldavel.TWeBooking.train.data.BookingResultData;
import tw.gov.jaldavel.TWeBooking.train.db.RailwayDBControlSingleton;

/** The booking screens after a trip search: the train list, the booking result, and the calendar reminders of a booking. */
@RunWith(RobolectricTestRunner.class)
public class BookingScreensTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    private final RailwayDBControlSingleton db = WELVEBEXApplication.getRailwayDBControlSingletonInstance();

    private final String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));

    /** The one-way search the trip search screen starts: harbour gate to the cape, tomorrow from 08:00. */
    private ActivityController<BookingTicketsResultV2Activity> search() {
        TCBuyTicketMainData trip = new TCBuyTicketMainData();
        trip.setTrainType(2);
        trip.setDepartStationID("1008");
        trip.setArriveReturnStationID("1238");
        trip.setDepartDateString(tomorrow);
        trip.setDepartTimeString("08:00");
        trip.setTripType(0);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), BookingTicketsResultV2Activity.class)
                .putExtra("KEY_OF_TICKET_MAIN_DATA", trip);
        return Robolectric.buildActivity(BookingTicketsResultV2Activity.class, start).setup();
    }

    /** Waits for the train list and taps the booking icon of the train's row. */
    private static void choose(Activity list, String train) {
        ListView rows = (ListView) list.findViewById(R.id.listViewTrain);
        assertTrue(Screens.waitUntil(() -> rows.getItemAtPosition(0) instanceof TCBuyTicketDataInformation, 10000));
        int row = 0;
        while (!((TCBuyTicketDataInformation) rows.getItemAtPosition(row)).getTrain().equals(train)) {
            row++;
        }
        rows.getAdapter().getView(row, null, rows).findViewById(R.id.imageViewBooking).performClick();
    }

    @Test
    public void chosenTrainIsReturnedFromTheTrainList() {
        RailwayApp.home();
        Intent toList = shadowOf(search().get()).getNextStartedActivity();
        Activity list = Robolectric.buildActivity(BuyTicketOneWayResultV2Activity.class, toList).setup().get();

        choose(list, "81");

        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        TCBuyTicketDataInformation chosen = shadowOf(list).getResultIntent().getParcelableExtra("KEY_OF_TICKET_CHOOSEN_TICKET");
        assertEquals("81", chosen.getTrain());
        assertEquals(tomorrow, chosen.getDate());
        assertEquals("10:05", chosen.getDEPTime());
    }

    @Test
    public void bookingIsKeptAndCancellingItFreesTheSeats() throws Exception {
        RailwayApp.home();
        ActivityController<BookingTicketsResultV2Activity> result = search();
        Intent toList = shadowOf(result.get()).getNextStartedActivity();
        Activity list = Robolectric.buildActivity(BuyTicketOneWayResultV2Activity.class, toList).setup().get();
        choose(list, "203");
        shadowOf(result.get()).receiveResult(toList, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        Intent toForm = shadowOf(result.get()).getNextStartedActivity();
        result.pause().stop();
        BookingTicketActivity form = Robolectric.buildActivity(BookingTicketActivity.class, toForm).setup().get();
        Field captcha = BookingTicketActivity.class.getDeclaredField("CaptchaSessionCode");
        captcha.setAccessible(true);
        assertTrue(Screens.waitUntil(() -> getQuietly(captcha, form) != null, 10000));
        ((EditText) form.findViewById(R.id.id_editext)).setText(RailwayApp.ID);
        ((EditText) form.findViewById(R.id.edit_num)).setText(stub.server.getCaptchaAnswer((String) getQuietly(captcha, form)));
        form.findViewById(R.id.booking_ticket).performClick();
        assertTrue(Screens.waitUntil(form::isFinishing, 10000));
        result.restart();
        shadowOf(result.get()).receiveResult(toForm, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        result.resume();

        String ticketId = ((BookingResultData) shadowOf(form).getResultIntent().getParcelableExtra("BookingResultData")).getTicketId();
        assertTrue(Screens.waitUntil(() -> "203".equals(db.selectTicketHistoryByTicketID(ticketId).getDepartureTrain()), 10000));
        TicketHistoryData kept = db.selectTicketHistoryByTicketID(ticketId);
        result.get().findViewById(R.id.departure_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        assertTrue(Screens.waitUntil(() -> db.selectTicketHistoryByTicketID(kept.getTicketID()).getDepartureIsCancel() == 1, 10000));
        assertTrue(Screens.waitUntil(result.get()::isFinishing, 10000)); // nothing left booked on the result screen
        assertFalse(TRTrainService.retrievalOrderService(RailwayApp.ID, kept.getDepartureComputerCode())
                .get("OrderDetail").get("IsBookingGoTicket").asBoolean());
    }

    private static Object getQuietly(Field field, Object of) {
        try {
            return field.get(of);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void remindersOfBothLegsGoIntoTheCalendar() throws Exception {
        RailwayApp.home();
        TicketHistoryData ticket = RailwayApp.bookAndKeep(stub);
        PhoneCalendar calendar = PhoneCalendar.install();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CalendarRemindActivity.class)
                .putExtra("KEY_OF_TICKETHISTORYDATA", ticket);
        Activity remind = Robolectric.buildActivity(CalendarRemindActivity.class, start).setup().get();

        assertTrue(Screens.waitUntil(() -> { // the writable calendars load in the background
            remind.findViewById(R.id.confirm).performClick();
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        }, 5000));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        assertTrue(remind.isFinishing());
        assertEquals(4, DatabaseUtils.queryNumEntries(calendar.db, "events", "hasAlarm=1")); // departure and ticket pick-up, each way
        long departure = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(ticket.getDepartureDate() + " 09:30").getTime();
        assertEquals(1, DatabaseUtils.queryNumEntries(calendar.db, "events", "hasAlarm=1 AND dtstart=?", new String[] {String.valueOf(departure)}));
        assertTrue(DatabaseUtils.queryNumEntries(calendar.db, "reminders", "minutes=60") > 0);
        // each leg's two events carry its own computer code
        assertEquals(2, DatabaseUtils.queryNumEntries(calendar.db, "events", "title LIKE '%(去程)%' AND description LIKE ?", new String[] {"%訂票號碼  " + ticket.getDepartureComputerCode() + " %"}));
        assertEquals(2, DatabaseUtils.queryNumEntries(calendar.db, "events", "title LIKE '%(回程)%' AND description LIKE ?", new String[] {"%訂票號碼  " + ticket.getReturnComputerCode() + " %"}));
    }

    /** The phone's calendar when it takes no new events: the provider answers each insert with no row. */
    public static class RefusingCalendar extends PhoneCalendar {
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }
    }

    @Test
    public void remindersTheCalendarRefusesAreNotReportedAsAdded() {
        RailwayApp.home();
        TicketHistoryData ticket = RailwayApp.bookAndKeep(stub);
        Robolectric.setupContentProvider(RefusingCalendar.class, "com.android.calendar");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CalendarRemindActivity.class)
                .putExtra("KEY_OF_TICKETHISTORYDATA", ticket);
        Activity remind = Robolectric.buildActivity(CalendarRemindActivity.class, start).setup().get();

        assertTrue(Screens.waitUntil(() -> {
            remind.findViewById(R.id.confirm).performClick();
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        }, 5000));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        assertFalse(remind.isFinishing());
        assertEquals(remind.getString(R.string.calendar_event_add_failed), ShadowToast.getTextOfLatestToast());
    }
}
