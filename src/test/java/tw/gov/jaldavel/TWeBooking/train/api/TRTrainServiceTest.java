package tw.gov.jaldavel.TWeBooking.train.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServerRule;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.api.V2Service;
import tw.gov.jaldavel.TWeBooking.ecp.cache.UserInfoSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.igs.api.ECPAccountService;
import tw.gov.jaldavel.TWeBooking.train.data.BookingData;

/**
 * Booking, cancelling and retrieving tickets against the railway server stand-in
 * (stubs/server), whose train 81 has one car of six seats.
 */
@RunWith(RobolectricTestRunner.class)
public class TRTrainServiceTest {
    private static final String ID = "A123456789";

    @Rule
    public StubServerRule stub = new StubServerRule();

    private String day;

    @Before
    public void setUp() throws Exception {
        JsonNode account = ECPAccountService.registerAccount();
        UserInfoSingleton userInfo = WELVEBEXApplication.getUserInfoSingletonInstance();
        userInfo.setAuthCode(account.get("AuthCode").asText());
        userInfo.setUserNo(account.get("UserNo").asInt());
        day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 2 * 86400000L));
    }

    private JsonNode book(String train, int seats, boolean rightCaptcha) {
        String session = TRTrainService.getCaptcha().get("CaptchaSessionCode").asText();
        BookingData go = new BookingData();
        go.setBookingTicket(1);
        go.setData(day);
        go.setTrainCode(train);
        go.setNormalSeats(seats);
        return TRTrainService.getbookTrainTicket("en", rightCaptcha ? stub.server.getCaptchaAnswer(session) : "x", session, ID,
                "1008", "1238", go, new BookingData(), "", 0, "");
    }

    private boolean listedWithSeatsLeft(String train) {
        JsonObject reply = V2Service.InquireAvailable("1008", "1238", 3, day, "09:00", "12:00", "1");
        for (JsonElement trip : reply.get("Data").getAsJsonArray()) {
            if (trip.getAsJsonObject().get("Train").getAsString().equals(train)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void bookingTakesSeatsAndCancelFreesThem() {
        JsonNode result = book("81", 6, true).get("Data").get("GoTicketResult");
        assertTrue(result.get("IsBookingSuccess").asBoolean());
        assertEquals(6, result.get("NormalSeats").asInt());
        assertFalse(listedWithSeatsLeft("81"));

        assertTrue(TRTrainService.cancelTrainTicket(ID, result.get("ComputerCode").asText()).get("IsSuccess").asBoolean());
        assertTrue(listedWithSeatsLeft("81"));
    }

    @Test
    public void bookingIsRefusedWhenNoSeatsAreLeft() {
        assertTrue(book("81", 6, true).get("Data").get("GoTicketResult").get("IsBookingSuccess").asBoolean());

        JsonNode reply = book("81", 1, true);

        assertTrue(reply.get("IsSuccess").asBoolean());
        assertFalse(reply.get("Data").get("GoTicketResult").get("IsBookingSuccess").asBoolean());
    }

    @Test
    public void bookingIsRefusedWithAWrongCaptcha() {
        JsonNode reply = book("203", 1, false);

        assertFalse(reply.get("IsSuccess").asBoolean());
        assertFalse(reply.has("Data"));
    }

    @Test
    public void retrievalFindsTheBookingByIdAndComputerCode() {
        String code = book("203", 2, true).get("Data").get("GoTicketResult").get("ComputerCode").asText();

        JsonNode order = TRTrainService.retrievalOrderService(ID, code).get("OrderDetail");
        assertEquals("203", order.get("GoTripData").get("Train").asText());
        assertEquals(2, order.get("GoTripData").get("Tickets").asInt());
        assertFalse(TRTrainService.retrievalOrderService("B123456780", code).get("IsSuccess").asBoolean());
    }
}
