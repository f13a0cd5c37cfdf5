package tw.gov.jaldavel.TWeBooking.creditcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.midero.ui.PayPageActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.StubServerRule;
import tw.gov.jaldavel.TWeBooking.R;
import tw.gov.jaldavel.TWeBooking.RailwayApp;
import tw.gov.jaldavel.TWeBooking.Screens;
import tw.gov.jaldavel.TWeBooking.creditcard.data.TicketHistoryData;
import tw.gov.jaldavel.TWeBooking.creditcard.data.TicketHistoryDataSelectResultData;
import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.train.api.TRTrainService;
import tw.gov.jaldavel.TWeBooking.train.db.RailwayDBControlSingleton;

/**
 * Paying a kept round trip by card through the card gateway stand-in (which declines unless the test lets it
 * approve), confirming the payment, and refunding the paid order.
 */
@RunWith(RobolectricTestRunner.class)
public class CreditCardPaymentTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    private final RailwayDBControlSingleton db = WELVEBEXApplication.getRailwayDBControlSingletonInstance();

    private Intent paymentResult;

    /** One adult ticket each way chosen, the card payment screen's pay button, a card typed on the gateway's page. */
    private CreditCardPaymentActivity payByCard(TicketHistoryData ticket) {
        TicketHistoryDataSelectResultData chosen = new TicketHistoryDataSelectResultData(ticket);
        chosen.setDepartAdult(1);
        chosen.setReturnAdult(1);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CreditCardPaymentActivity.class)
                .putExtra("KEY_OF_BOOKING_RESULT_DATA", chosen);
        CreditCardPaymentActivity payment = Robolectric.buildActivity(CreditCardPaymentActivity.class, start).setup().get();
        View pay = payment.findViewById(R.id.submit);
        assertTrue(Screens.waitUntil(pay::isClickable, 10000));
        pay.performClick();
        Intent toGateway = shadowOf(payment).getNextStartedActivity();
        PayPageActivity gateway = Robolectric.buildActivity(PayPageActivity.class, toGateway).setup().get();
        assertTrue(Screens.waitUntil(() -> !lastDialogOf(gateway).isShowing(), 10000)); // its session key
        int[] fields = {R.id.paypage_et_credit_card_number_1, R.id.paypage_et_credit_card_number_2,
                R.id.paypage_et_credit_card_number_3, R.id.paypage_et_credit_card_number_4, R.id.paypage_et_cvc2_cvv2};
        String[] card = {"4000", "1234", "5678", "9010", "123"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) gateway.findViewById(fields[i])).setText(card[i]);
        }
        gateway.findViewById(R.id.paypage_btn_month).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
        gateway.findViewById(R.id.paypage_btn_year).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        gateway.findViewById(R.id.paypage_ib_submit).performClick();
        assertTrue(Screens.waitUntil(gateway::isFinishing, 10000));
        shadowOf(payment).receiveResult(toGateway, shadowOf(gateway).getResultCode(), shadowOf(gateway).getResultIntent());
        Screens.idle(200);
        paymentResult = shadowOf(payment).getResultIntent();
        return payment;
    }

    /** The last dialog that the screen itself showed; the home screen behind may show its own meanwhile. */
    private static Dialog lastDialogOf(Activity screen) {
        Dialog last = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            last = ((ContextWrapper) shown.getContext()).getBaseContext() == screen ? shown : last;
        }
        return last;
    }

    /** What the shell does with the payment's result (request 130): it opens the payment confirmation. */
    private CreditCardPaymentVerifyActivity confirm() {
        Intent verify = new Intent(RuntimeEnvironment.getApplication(), CreditCardPaymentVerifyActivity.class)
                .putExtras(paymentResult); // its one extra, KEY_OF_TicketHistoryDataSelectResultData
        return Robolectric.buildActivity(CreditCardPaymentVerifyActivity.class, verify).setup().get();
    }

    @Test
    public void declinedCardIsShownAndNothingIsRecordedAsPaid() {
        RailwayApp.home();
        TicketHistoryData ticket = RailwayApp.bookAndKeep(stub);

        CreditCardPaymentActivity payment = payByCard(ticket);

        Dialog shown = lastDialogOf(payment);
        assertEquals("Card declined", ((TextView) shown.findViewById(R.id.buttonFirst)).getText().toString());
        assertFalse(payment.isFinishing());
        assertEquals("", db.selectTicketOrderLogByTicketID(ticket.getTicketID()).getOrderNo());
        assertEquals(0, db.selectTicketHistoryByTicketID(ticket.getTicketID()).getPaymentStatus());
    }

    @Test
    public void approvedPaymentIsConfirmedAndTheTicketKeptAsPaid() {
        RailwayApp.home();
        TicketHistoryData ticket = RailwayApp.bookAndKeep(stub);
        stub.server.setCardPaymentApproved(true);
        assertTrue(payByCard(ticket).isFinishing());

        TextView card = (TextView) confirm().findViewById(R.id.TextViewCreditCardNumber);

        assertTrue(Screens.waitUntil(() -> db.selectTicketHistoryByTicketID(ticket.getTicketID()).getPaymentStatus() == 2, 10000));
        assertTrue(Screens.waitUntil(() -> card.getText().toString().endsWith(" : ****-****-****-9010"), 10000));
        assertEquals(2, db.selectTicketSeatsDetailByTicketID(ticket.getTicketID()).size());
        assertEquals(3, TRTrainService.retrievalOrderService(RailwayApp.ID, ticket.getDepartureComputerCode())
                .get("OrderDetail").get("PaymentStatus").asInt());
    }

    @Test
    public void paidOrderIsRefunded() {
        RailwayApp.home();
        TicketHistoryData ticket = RailwayApp.bookAndKeep(stub);
        stub.server.setCardPaymentApproved(true);
        payByCard(ticket);
        confirm();
        assertTrue(Screens.waitUntil(() -> db.selectTicketHistoryByTicketID(ticket.getTicketID()).getPaymentStatus() == 2, 10000));

        // my tickets' "cancel the paid order" opens the terms with flags 0xAA
        Intent terms = new Intent(RuntimeEnvironment.getApplication(), TermOfServiceActivity.class)
                .putExtra("KEY_OF_TICKETHISTORYDATA", db.selectTicketHistoryByTicketID(ticket.getTicketID())).setFlags(0xAA);
        TermOfServiceActivity term = Robolectric.buildActivity(TermOfServiceActivity.class, terms).setup().get();
        term.findViewById(R.id.buttonAgree).performClick();
        CreditCardPaymentCancelTicketVerifyActivity cancel = Robolectric.buildActivity(CreditCardPaymentCancelTicketVerifyActivity.class,
                shadowOf(term).getNextStartedActivity()).setup().get();
        assertTrue(Screens.waitUntil(cancel.findViewById(R.id.submit)::isClickable, 10000));
        cancel.findViewById(R.id.submit).performClick();

        Intent done = Screens.nextStartedActivity(10000);
        assertEquals(CancelTicketActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(1, db.selectTicketHistoryByTicketID(ticket.getTicketID()).getOrderType());
        JsonNode order = TRTrainService.retrievalOrderService(RailwayApp.ID, ticket.getDepartureComputerCode()).get("OrderDetail");
        assertEquals(1, order.get("OrderType").asInt());
        assertFalse(order.get("IsBookingGoTicket").asBoolean());
    }
}
