/*
 * Stand-in for the app's back-end servers, which can't be had: card payment of booked tickets
 * (TRTrainService's module check, order detail, transaction detail and refund calls) and the
 * card gateway behind it (session key, CCLogic.jsp, MPIResult.jsp/MPI24Result.jsp,
 * CCAuthAndCap.jsp). The gateway is a billing service: it always declines the card, unless a
 * test's own call (StubServer.setCardPaymentApproved) lets it approve.
 */
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class CardPayments {

    static final String TR = "AppService/TRTrainService.ashx";

    volatile boolean approved;

    /** Session keys, gateway answers and approval codes by order number. */
    private final Map<String, String> mKeys = new ConcurrentHashMap<String, String>();
    private final Map<String, String> mAuthCodes = new ConcurrentHashMap<String, String>();
    private final SecureRandom mRandom = new SecureRandom();
    private final Bookings mBookings;
    private final RailwayData mData;

    CardPayments(StubServer server) {
        mBookings = server.bookings;
        mData = server.railway;

        server.on(TR, "checkCreditCardModuleAvailable", call -> {
            call.user(false);
            boolean available = false;
            for (JsonNode module : mData.root.get("cardModules")) {
                available |= module.asText().equals(call.p("MODULE_VERSION"));
            }
            return StubServer.ok(available ? "Card payment is available" : "Please update the app to pay by card").put("IsAvailable", available);
        });
        server.on(TR, "getTicketOrderDetail", call -> {
            call.user(false);
            synchronized (mBookings) {
                Bookings.Order order = order(call.p("TICKET_ID"), null);
                if (!order.personId.equalsIgnoreCase(call.p("PERSON_ID").trim()) || order.paymentStatus == 3) {
                    throw new StubServer.Refused("The order can't be paid");
                }
                ArrayNode prices = StubServer.JSON.createArrayNode();
                int total = 0;
                for (String way : new String[] {"GO", "BACK"}) {
                    Bookings.Leg leg = leg(order, call.p(way + "_COMPUTER_CODE"));
                    if (leg == null) {
                        if (way.equals("GO")) {
                            throw new StubServer.Refused("No such ticket in the order");
                        }
                        continue;
                    }
                    String[] kinds = {"ADULT", "CHILD", "SENIOR", "DISABLED"};
                    int count = 0;
                    int adult = mData.fare(leg.train, leg.date, leg.from, leg.to);
                    for (int kind = 0; kind < kinds.length; kind++) {
                        int quantity = call.i(way + "_" + kinds[kind] + "_QUANTITY");
                        int unit = kind == 0 ? adult : (int) Math.round(adult / 2.0);
                        if (quantity > 0) {
                            prices.addObject().put("ScheduleKind", leg == order.go ? 0 : 1).put("TicketKind", kind).put("UnitPrice", unit)
                                    .put("Quantity", quantity).put("TotalPrice", unit * quantity);
                            total += unit * quantity;
                            count += quantity;
                        }
                    }
                    if (count != leg.tickets()) {
                        throw new StubServer.Refused("The tickets of each kind must add up to the " + leg.tickets() + " booked");
                    }
                }
                order.orderNo = String.format("%s%06d", RailwayData.today().toString().replace("-", ""), mRandom.nextInt(1000000));
                order.totalPrice = total;
                order.priceList = prices;
                order.paymentStatus = 1;
                return StubServer.ok("").put("OrderNo", order.orderNo).put("TotalPrice", total).set("TicketPriceList", prices);
            }
        });
        server.on(TR, "getTicketTransactionDetail", call -> {
            call.user(false);
            synchronized (mBookings) {
                Bookings.Order order = order(call.p("TICKET_ID"), call.p("ORDER_NO"));
                String authCode = mAuthCodes.get(order.orderNo);
                ObjectNode reply = StubServer.ok("").put("OrderNo", order.orderNo);
                if (authCode == null) {
                    return reply.put("IsPaymentSuccess", false).put("PaymentStatus", order.paymentStatus).put("ResultDescription", order.paymentStatus == 2 ? "Card declined" : "Not paid yet");
                }
                order.paymentStatus = 3;
                order.orderType = 2;
                order.authCode = authCode;
                reply.put("IsPaymentSuccess", true).put("PaymentStatus", 3).put("ResultDescription", "Paid").put("Last4digitPAN", order.last4)
                        .put("AuthCode", authCode).put("TotalPrice", order.totalPrice).set("TicketPriceList", order.priceList);
                reply.set("GoSeats", seats(order.go));
                reply.set("BackSeats", seats(order.back));
                return reply;
            }
        });
        server.on(TR, "checkOrderCancelDetail", call -> {
            call.user(false);
            synchronized (mBookings) {
                Bookings.Order order = order(call.p("TICKET_ID"), call.p("ORDER_NO"));
                return refund(order, false).set("TicketPriceList", order.priceList);
            }
        });
        server.on(TR, "cancelOrder", call -> {
            call.user(false);
            synchronized (mBookings) {
                return refund(order(call.p("TICKET_ID"), call.p("ORDER_NO")), true);
            }
        });

        server.on("Chinatrust/SessionKey.ashx", "", call -> {
            ObjectNode reply = StubServer.JSON.createObjectNode();
            ArrayNode content = reply.putArray("Content");
            synchronized (mBookings) {
                Bookings.Order order = byOrderNo(call.p("orderNumber"));
                if (order != null && order.paymentStatus != 3 && String.valueOf(order.totalPrice).equals(call.p("orderAmount"))) {
                    byte[] key = new byte[16];
                    mRandom.nextBytes(key);
                    mKeys.put(order.orderNo, Base64.getEncoder().encodeToString(key));
                    String token = Long.toHexString(mRandom.nextLong());
                    content.addObject().put("SessionKey", mKeys.get(order.orderNo)).put("MerID", "STANDIN").put("mID", "STANDIN01")
                            .put("TerminalID", "T0001").put("CTKenSK", token).put("CTKenSKDigest", hex(MessageDigest.getInstance("SHA-256").digest(token.getBytes("UTF-8"))));
                }
            }
            return reply;
        });
        StubServer.Op authorize = call -> {
            JsonNode ccdata = StubServer.JSON.readTree(call.p("ccdata"));
            String lidm = ccdata.path("lidm").asText();
            String key = mKeys.get(lidm);
            if (key == null) {
                return StubServer.JSON.createObjectNode().put("MPIEnc", "");
            }
            ObjectNode result = StubServer.JSON.createObjectNode().put("Lidm", lidm);
            synchronized (mBookings) {
                Bookings.Order order = byOrderNo(lidm);
                if (approved && order != null) {
                    String authCode = String.format("%06d", mRandom.nextInt(1000000));
                    mAuthCodes.put(lidm, authCode);
                    // the pay page's Detail, under the session key: its pan is the 16 card digits, then the CVV2
                    Cipher detail = Cipher.getInstance("AES/ECB/PKCS5Padding");
                    detail.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(key), "AES"));
                    order.last4 = StubServer.JSON.readTree(detail.doFinal(Base64.getDecoder().decode(ccdata.path("Detail").asText()))).path("pan").asText().substring(12, 16);
                    result.put("resultCode", "00").put("errstatus", "0").put("resultStr", "Approved").put("AuthAmt", String.valueOf(order.totalPrice))
                            .put("AuthCode", authCode).put("Xid", Long.toHexString(mRandom.nextLong()));
                } else {
                    if (order != null) {
                        order.paymentStatus = 2;
                    }
                    result.put("resultCode", "05").put("errstatus", "1").put("resultStr", "Card declined").put("AuthAmt", "").put("AuthCode", "").put("Xid", "");
                }
            }
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(key), "AES"));
            return StubServer.JSON.createObjectNode().put("MPIEnc", Base64.getEncoder().encodeToString(cipher.doFinal(StubServer.JSON.writeValueAsBytes(result))));
        };
        server.on("MPay/CCLogic.jsp", "", authorize);
        server.on("MPay/CCAuthAndCap.jsp", "", authorize);
        StubServer.Op verified = call -> "<html><head></head><body>" + StubServer.JSON.createObjectNode().put("errorCode", approved ? "0" : "1")
                .put("errorMessage", approved ? "" : "Card declined").put("ECI", approved ? "5" : "null").put("CAVV", "").put("XID", "").put("Expiry", "")
                + "</body></html>";
        server.on("MPay/MPIResult.jsp", "", verified);
        server.on("MPay/MPI24Result.jsp", "", verified);
    }

    private Bookings.Order order(String ticketId, String orderNo) throws StubServer.Refused {
        Bookings.Order order = mBookings.orders.get(ticketId);
        if (order == null || orderNo != null && !order.orderNo.equals(orderNo)) {
            throw new StubServer.Refused("No such order");
        }
        return order;
    }

    private Bookings.Order byOrderNo(String orderNo) {
        for (Bookings.Order order : mBookings.orders.values()) {
            if (!orderNo.isEmpty() && order.orderNo.equals(orderNo)) {
                return order;
            }
        }
        return null;
    }

    private static Bookings.Leg leg(Bookings.Order order, String code) {
        for (Bookings.Leg leg : order.legs()) {
            if (leg.code.equals(code)) {
                return leg;
            }
        }
        return null;
    }

    private static ArrayNode seats(Bookings.Leg leg) {
        ArrayNode seats = StubServer.JSON.createArrayNode();
        for (int i = 0; leg != null && !leg.cancelled && i < leg.seats.size(); i++) {
            seats.addObject().put("CarNumber", String.valueOf(leg.seats.get(i)[0])).put("SeatNumber", String.valueOf(leg.seats.get(i)[1]));
        }
        return seats;
    }

    /** A paid order may be refunded, less a fee per ticket, until its first train leaves. */
    private ObjectNode refund(Bookings.Order order, boolean cancel) {
        int tickets = 0;
        boolean left = false;
        for (Bookings.Leg leg : order.legs()) {
            tickets += leg.tickets();
            left |= !leg.departure().isAfter(RailwayData.now());
        }
        String reason = order.paymentStatus != 3 ? "The order is not paid" : order.orderType == 1 ? "The order is already refunded" : left ? "The train has left" : null;
        int fee = Math.min(order.totalPrice, tickets * mData.root.get("refundFeePerTicket").asInt());
        if (cancel && reason == null) {
            for (Bookings.Leg leg : order.legs()) {
                mBookings.free(leg);
            }
            order.orderType = 1;
            order.updated = RailwayData.now();
        }
        return StubServer.ok("").put(cancel ? "IsCancelSuccess" : "IsCanCancel", reason == null).put("ResultDescription", reason == null ? (cancel ? "Refunded" : "The order can be refunded") : reason)
                .put("OrderNo", order.orderNo).put("TotalPrice", order.totalPrice).put("Fee", fee);
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
