package tw.gov.jaldavel.TWeBooking.inquire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.buyticket.data.TCBuyTicketDataInformation;
import tw.gov.jaldavel.TWeBooking.buyticket.data.TCBuyTicketMainData;
import tw.gov.jaldavel.TWeBooking.train.data.BookingResultData;

@RunWith(RobolectricTestRunner.class)
public class BookingTicketsResultV2ActivityTest {

    @Test
    public void chosenTrainIsHandedToTheBookingForm() {
        TCBuyTicketDataInformation train = new TCBuyTicketDataInformation();
        train.setTrain("123");
        train.setDate("2030/01/02");
        train.setDEPTime("08:00");
        train.setARRTime("09:30");
        BookingTicketsResultV2Activity result = resultOfChoosing(train);
        Intent booking = shadowOf(result).getNextStartedActivity();
        assertEquals(BookingTicketActivity.class.getName(), booking.getComponent().getClassName());

        BookingTicketActivity form = Robolectric.buildActivity(BookingTicketActivity.class, booking).setup().get();
        assertTrue(((TextView) form.findViewById(R.id.departure_num)).getText().toString().startsWith("123"));
        assertEquals("2030/01/02", ((TextView) form.findViewById(R.id.departure_date)).getText().toString());
        assertEquals("08:00", ((TextView) form.findViewById(R.id.departure_left_time)).getText().toString());
    }

    @Test
    public void answeringTheCalendarOfferKeepsTheResultOpen() {
        BookingTicketsResultV2Activity result = resultOfChoosing(new TCBuyTicketDataInformation());
        Intent booking = shadowOf(result).getNextStartedActivity();
        BookingResultData booked = new BookingResultData();
        booked.getGoTicketResult().setIsBookingSuccess(true);
        shadowOf(result).receiveResult(booking, Activity.RESULT_OK, new Intent().putExtra("BookingResultData", booked));

        result.findViewById(R.id.Departure_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        Intent calendar = shadowOf(result).getNextStartedActivity();
        assertEquals(CalendarRemindActivity.class.getName(), calendar.getComponent().getClassName());
        shadowOf(result).receiveResult(calendar, Activity.RESULT_CANCELED, null); // the calendar screen sets no result
        assertFalse(result.isFinishing());
    }

    /** The one-way train result screen once its train search has handed back train as the chosen one. */
    private static BookingTicketsResultV2Activity resultOfChoosing(TCBuyTicketDataInformation train) {
        TCBuyTicketMainData mainData = new TCBuyTicketMainData();
        mainData.setTripType(0);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), BookingTicketsResultV2Activity.class)
                .putExtra("KEY_OF_TICKET_MAIN_DATA", mainData);
        BookingTicketsResultV2Activity result =
                Robolectric.buildActivity(BookingTicketsResultV2Activity.class, start).setup().get();
        Intent search = shadowOf(result).getNextStartedActivity();
        shadowOf(result).receiveResult(search, Activity.RESULT_OK,
                new Intent().putExtra("KEY_OF_TICKET_CHOOSEN_TICKET", train));
        return result;
    }
}
