package tw.gov.jaldavel.TWeBooking.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.WheelView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StubServerRule;
import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.RailwayApp;
import tw.gov.jaldavel.TWeBooking.Screens;
import tw.gov.jaldavel.TWeBooking.buyticket.data.TCBuyTicketDataInformation;
import tw.gov.jaldavel.TWeBooking.inquire.BookingTicketActivity;
import tw.gov.jaldavel.TWeBooking.inquire.BookingTicketsResultV2Activity;
import tw.gov.jaldavel.TWeBooking.inquire.BuyTicketOneWayResultV2Activity;
import tw.gov.jaldavel.TWeBooking.main.SlideMenuActivity;

/** Remaining seats (menu entry 2): which trains still have seats for the passengers asked for, and booking one of them. */
@RunWith(RobolectricTestRunner.class)
public class InquireAvailableTicketsFragmentTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void listsOnlyTrainsWithSeatsForEveryPassengerAndBooksASeatForEach() {
        SlideMenuActivity home = RailwayApp.home();
        RailwayApp.book(stub, 1, 4, "81"); // four of the six seats of train 81 are taken tomorrow
        ((ListView) home.findViewById(R.id.listViewWallGroups)).performItemClick(null, 2, 2);
        assertTrue(Screens.waitUntil(() -> home.findViewById(R.id.textViewOneWayTime) != null
                && ((TextView) home.findViewById(R.id.textViewOneWayTime)).length() > 0, 10000));

        home.findViewById(R.id.relativeLayoutTimeOneWay).performClick();
        Dialog when = ShadowDialog.getLatestDialog();
        ((WheelView) when.findViewById(R.id.day)).setCurrentItem(1);
        ((WheelView) when.findViewById(R.id.hour)).setCurrentItem(9);
        ((WheelView) when.findViewById(R.id.mins)).setCurrentItem(0);
        when.findViewById(R.id.buttonSetDialog).performClick();
        home.findViewById(R.id.relativeLayoutPassengerNumValue).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.mlistview)).performItemClick(null, 2, 2); // 3 passengers
        home.findViewById(R.id.buttonInquire).performClick();

        Activity result = Robolectric.buildActivity(BookingTicketsResultV2Activity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Intent toList = shadowOf(result).getNextStartedActivity();
        Activity list = Robolectric.buildActivity(BuyTicketOneWayResultV2Activity.class, toList).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.listViewTrain);
        assertTrue(Screens.waitUntil(() -> rows.getItemAtPosition(0) instanceof TCBuyTicketDataInformation, 10000));
        List<String> trains = new ArrayList<String>();
        for (int row = 0; row < rows.getCount(); row++) {
            trains.add(((TCBuyTicketDataInformation) rows.getItemAtPosition(row)).getTrain());
        }
        assertTrue(trains.contains("203"));
        assertFalse(trains.contains("81"));

        rows.getAdapter().getView(trains.indexOf("203"), null, rows).findViewById(R.id.imageViewBooking).performClick();
        shadowOf(result).receiveResult(toList, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        Activity form = Robolectric.buildActivity(BookingTicketActivity.class, shadowOf(result).getNextStartedActivity()).setup().get();
        assertEquals("3", ((TextView) form.findViewById(R.id.text_passenger_departure)).getText().toString());
    }
}
