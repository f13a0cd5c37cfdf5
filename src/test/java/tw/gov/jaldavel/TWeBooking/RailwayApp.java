package tw.gov.jaldavel.TWeBooking;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.fasterxml.jackson.databind.JsonNode;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.StubServerRule;
import tw.gov.jaldavel.TWeBooking.creditcard.data.TicketHistoryData;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.igs.api.ECPAccountService;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;
import tw.gov.jaldavel.TWeBooking.inquire.InquireMyTicketsActivity;
import tw.gov.jaldavel.TWeBooking.main.SlideMenuActivity;
import tw.gov.jaldavel.TWeBooking.train.api.TRTrainService;
import tw.gov.jaldavel.TWeBooking.train.data.BookingData;

/** For the railway job tests: the app as the user finds it after its start, and a booking kept in my tickets. */
public final class RailwayApp {
    public static final String ID = "A123456789";

    private RailwayApp() {
    }

    /** The phone registered with the server stand-in and the home screen, once it has imported the stand-in's newer stations and areas. */
    public static SlideMenuActivity home() {
        JsonNode account = ECPAccountService.registerAccount();
        WELVEBEXApplication.getUserInfoSingletonInstance().setAuthCode(account.get("AuthCode").asText());
        WELVEBEXApplication.getUserInfoSingletonInstance().setUserNo(account.get("UserNo").asInt());
        SlideMenuActivity home = Robolectric.buildActivity(SlideMenuActivity.class).setup().get();
        // the app ships the reference data of 2014-09-01
        assertTrue(Screens.waitUntil(() -> !"2014-09-01".equals(WELVEBEXApplication.getUserInfoSingletonInstance().getMDate()), 30000));
        return home;
    }

    /** Booked on the server stand-in as at a station (one train, or a round trip); gives the going leg's computer code. */
    public static String book(StubServerRule stub, int daysAhead, int seats, String... trains) {
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + daysAhead * 86400000L));
        BookingData[] legs = {new BookingData(), new BookingData()};
        for (int i = 0; i < trains.length; i++) {
            legs[i].setBookingTicket(1);
            legs[i].setData(day);
            legs[i].setTrainCode(trains[i]);
            legs[i].setNormalSeats(seats);
        }
        String session = TRTrainService.getCaptcha().get("CaptchaSessionCode").asText();
        return TRTrainService.getbookTrainTicket("en", stub.server.getCaptchaAnswer(session), session, ID, "1008", "1238",
                legs[0], legs[1], "", 0, "").get("Data").get("GoTicketResult").get("ComputerCode").asText();
    }

    /** A round trip (train 203 out, 204 back, one seat each, three days ahead) kept in my tickets with the retrieval screen's Add. */
    public static TicketHistoryData bookAndKeep(StubServerRule stub) {
        JsonNode order = TRTrainService.retrievalOrderService(ID, book(stub, 3, 1, "203", "204")).get("OrderDetail");
        Intent found = new Intent(RuntimeEnvironment.getApplication(), InquireMyTicketsActivity.class)
                .putExtra("mOrderDetailStr", ACUtility.serializeJsonNode(order));
        Activity result = Robolectric.buildActivity(InquireMyTicketsActivity.class, found).setup().get();
        assertTrue(Screens.waitUntil(() -> ((ListView) result.findViewById(R.id.listivew)).getAdapter().getCount() > 0, 10000));
        result.findViewById(R.id.add).performClick();
        return WELVEBEXApplication.getRailwayDBControlSingletonInstance().selectTicketHistoryByTicketID(order.get("TicketID").asText());
    }
}
