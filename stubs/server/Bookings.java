/*
 * Stand-in for the app's back-end servers, which can't be had: captchas, seat bookings,
 * cancellations, retrieval and refresh of orders, and the remaining-seat search, worked on the
 * made-up railway's trains. Each train has cars of seats; a seat is taken for the stretch of the
 * line a booking covers and freed when the booking is cancelled.
 */
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

class Bookings {

    static final String TR = "AppService/TRTrainService.ashx";
    static final String TRAIN = "AppService/TrainService.ashx";

    /** Captcha session code to the digits its image shows; each is used once. */
    final Map<String, String> captchas = new ConcurrentHashMap<String, String>();
    /** Orders by ticket ID. */
    final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    /** Stretches (first and last stop index) each seat is taken for, by train, date, car and seat. */
    private final Map<String, List<int[]>> mTaken = new HashMap<String, List<int[]>>();
    private final SecureRandom mRandom = new SecureRandom();
    private final RailwayData mData;

    class Leg {
        RailwayData.Train train;
        LocalDate date;
        String from;
        String to;
        int normal;
        int desk;
        String code = "";
        final List<int[]> seats = new ArrayList<int[]>();
        boolean cancelled;
        LocalDateTime buyDue;

        int tickets() {
            return normal + desk;
        }

        LocalDateTime departure() {
            return date.atStartOfDay().plusMinutes(train.dep.get(train.stops.indexOf(from)));
        }
    }

    class Order {
        String ticketId;
        String personId;
        String from;
        String to;
        Leg go;
        Leg back;
        /** 0 booked, 1 waiting for payment, 2 payment failed, 3 paid. */
        int paymentStatus;
        /** 0 booked, 1 cancelled, 2 paid with seats. */
        int orderType;
        String orderNo = "";
        String authCode = "";
        String last4 = "";
        int totalPrice;
        ArrayNode priceList = StubServer.JSON.createArrayNode();
        LocalDateTime created = RailwayData.now();
        LocalDateTime updated = created;

        List<Leg> legs() {
            List<Leg> legs = new ArrayList<Leg>();
            for (Leg leg : new Leg[] {go, back}) {
                if (leg != null && !leg.cancelled) {
                    legs.add(leg);
                }
            }
            return legs;
        }
    }

    Bookings(StubServer server) {
        mData = server.railway;

        server.on(TR, "getCaptcha", call -> {
            call.user(true);
            String code = UUID.randomUUID().toString();
            String digits = String.format("%04d", mRandom.nextInt(10000));
            captchas.put(code, digits);
            return StubServer.ok("").put("CaptchaSessionCode", code).put("CaptchaImageBase64", Base64.getEncoder().encodeToString(png(digits)));
        });
        server.on(TR, "bookTrainTicketV2", call -> {
            call.user(false);
            String digits = captchas.remove(call.p("CAPTCHA_SESSION_CODE"));
            if (digits == null || !digits.equals(call.p("CAPTCHA_CODE").trim())) {
                throw new StubServer.Refused("Wrong captcha, please try again");
            }
            String person = call.p("PERSON_ID").trim().toUpperCase();
            if (!validId(person)) {
                throw new StubServer.Refused("Invalid ID number");
            }
            synchronized (this) {
                Order order = call.i("IsSameOrder") == 1 ? orders.get(call.p("TICKET_ID")) : null;
                if (order != null && !order.personId.equals(person)) {
                    throw new StubServer.Refused("The order belongs to another ID");
                }
                if (order == null) {
                    order = new Order();
                    order.ticketId = call.p("TICKET_ID").isEmpty() || orders.containsKey(call.p("TICKET_ID")) ? UUID.randomUUID().toString() : call.p("TICKET_ID");
                    order.personId = person;
                    order.from = call.p("FROM_STATION");
                    order.to = call.p("TO_STATION");
                }
                ObjectNode data = StubServer.JSON.createObjectNode().put("TicketID", order.ticketId).put("PersonID", person)
                        .put("FromStation", order.from).put("ToStation", order.to);
                boolean booked = false;
                for (String way : new String[] {"GO", "BACK"}) {
                    boolean go = way.equals("GO");
                    data.put(go ? "IsBookingGoTicket" : "IsBookingBackTicket", call.i("BOOKING_" + way + "_TICKET") == 1);
                    if (call.i("BOOKING_" + way + "_TICKET") == 1) {
                        Leg leg = new Leg();
                        leg.train = mData.trains.get(call.p(way + "_TRAIN"));
                        leg.date = RailwayData.date(call.p(way + "_DATE"));
                        leg.from = go ? order.from : order.to;
                        leg.to = go ? order.to : order.from;
                        leg.normal = call.i(way + "_NORMAL_SEATS");
                        leg.desk = call.i(way + "_DESK_SEATS");
                        String refusal = book(leg);
                        ObjectNode result = data.putObject(go ? "GoTicketResult" : "BackTicketResult").put("IsBookingSuccess", refusal == null)
                                .put("Description", refusal == null ? "Booked" : refusal).put("ComputerCode", "").put("TrainDate", call.p(way + "_DATE"))
                                .put("Train", call.p(way + "_TRAIN")).put("NormalSeats", 0).put("DeskSeats", 0);
                        if (refusal == null) {
                            free(go ? order.go : order.back);
                            if (go) {
                                order.go = leg;
                            } else {
                                order.back = leg;
                            }
                            booked = true;
                            result.setAll(trip(leg));
                        }
                    }
                }
                if (booked) {
                    order.updated = RailwayData.now();
                    orders.put(order.ticketId, order);
                }
                return StubServer.ok(booked ? "Booking done" : "No seat was booked").set("Data", data);
            }
        });
        server.on(TR, "cancelTrainTicket", call -> {
            call.user(false);
            synchronized (this) {
                Order order = find(call.p("PERSON_ID"), call.p("COMPUTER_CODE"));
                if (order.paymentStatus == 3) {
                    throw new StubServer.Refused("A paid order is refunded by cancelling the order");
                }
                Leg leg = order.go != null && order.go.code.equals(call.p("COMPUTER_CODE")) ? order.go : order.back;
                if (leg.cancelled) {
                    throw new StubServer.Refused("The ticket is already cancelled");
                }
                free(leg);
                if (order.legs().isEmpty()) {
                    order.orderType = 1;
                }
                order.updated = RailwayData.now();
                // with a leg left, OriTicketID names the order the app keeps, so it marks only the cancelled leg
                return StubServer.ok("Ticket cancelled").set("OrderDetail", order.legs().isEmpty() ? detail(order) : detail(order).put("OriTicketID", order.ticketId));
            }
        });
        server.on(TRAIN, "retrievalOrder", call -> {
            call.user(false);
            synchronized (this) {
                return StubServer.ok("").set("OrderDetail", detail(find(call.p("PERSON_ID"), call.p("COMPUTER_CODE"))));
            }
        });
        server.on(TRAIN, "updateOrder", call -> {
            call.user(false);
            // the text the app compares to show its own "refreshed" message
            ObjectNode reply = StubServer.ok("更新訂票記錄成功");
            ArrayNode list = reply.putArray("OrderDetail");
            List<Order> found = new ArrayList<Order>();
            synchronized (this) {
                for (JsonNode item : call.json("OrderList")) {
                    try {
                        Order order = find(item.path("PERSON_ID").asText(), item.path("COMPUTER_CODE").asText());
                        if (!found.contains(order)) {
                            found.add(order);
                            list.add(detail(order));
                        }
                    } catch (StubServer.Refused e) {
                        // an order that is no longer known is left out
                    }
                }
            }
            return reply;
        });
        server.on(TRAIN, "remainTicket", call -> {
            call.user(true);
            LocalDate date = RailwayData.date(call.p("GetIndate"));
            if (date == null) {
                throw new StubServer.Refused("Wrong date");
            }
            ObjectNode reply = StubServer.ok("");
            ArrayNode list = reply.putArray("Data");
            String from = call.p("FromStation");
            String to = call.p("ToStation");
            for (RailwayData.Train t : mData.trains.values()) {
                if (t.runsOn(date) && t.serves(from, to) && TrainInfo.filter(t, call.i("TrainKind"))) {
                    int f = t.stops.indexOf(from);
                    int dep = t.dep.get(f);
                    synchronized (this) {
                        if (dep >= RailwayData.minutes(call.p("GetInStartTime")) && dep <= RailwayData.minutes(call.p("GetInEndTime"))
                                && TrainInfo.bookable(mData, t, date, f) && freeSeats(t, date, f, t.stops.indexOf(to)) >= Math.max(1, call.i("OrderQuantity"))) {
                            list.add(TrainInfo.trip(mData, t, date, from, to));
                        }
                    }
                }
            }
            return reply;
        });
    }

    /** Takes seats for the leg and gives it a computer code, or answers why it can't. */
    private String book(Leg leg) {
        RailwayData.Train t = leg.train;
        if (t == null) {
            return "No such train";
        }
        if (leg.date == null || leg.date.isBefore(RailwayData.today()) || leg.date.isAfter(RailwayData.today().plusDays(mData.root.get("bookingDays").asInt()))) {
            return "The date is outside the booking period";
        }
        if (!t.runsOn(leg.date)) {
            return "Train " + t.no + " does not run on " + leg.date;
        }
        if (!t.serves(leg.from, leg.to)) {
            return "Train " + t.no + " does not run from " + leg.from + " to " + leg.to;
        }
        if (!leg.departure().isAfter(RailwayData.now())) {
            return "Train " + t.no + " has left";
        }
        if (!t.carClassData().get("bookable").asBoolean()) {
            return "Train " + t.no + " has no reserved seats";
        }
        if (leg.normal < 0 || leg.desk < 0 || leg.tickets() < 1 || leg.tickets() > mData.root.get("maxSeatsPerBooking").asInt()) {
            return "Book between 1 and " + mData.root.get("maxSeatsPerBooking").asInt() + " seats";
        }
        int deskCar = t.flag("deskCar");
        if (leg.desk > 0 && deskCar == 0) {
            return "Train " + t.no + " has no desk seats";
        }
        int a = t.stops.indexOf(leg.from);
        int b = t.stops.indexOf(leg.to);
        if (!take(leg, a, b, leg.normal, deskCar, false) || !take(leg, a, b, leg.desk, deskCar, true)) {
            leg.seats.clear();
            return "No seats left on train " + t.no;
        }
        for (int[] seat : leg.seats) {
            mTaken.computeIfAbsent(key(t, leg.date, seat), k -> new ArrayList<int[]>()).add(new int[] {a, b});
        }
        do {
            leg.code = String.format("%07d", mRandom.nextInt(10000000));
        } while (codeInUse(leg.code));
        LocalDateTime due = RailwayData.today().plusDays(mData.root.get("payWithinDays").asInt()).atTime(LocalTime.of(23, 59, 59));
        leg.buyDue = due.isBefore(leg.departure().minusMinutes(30)) ? due : leg.departure().minusMinutes(30);
        return null;
    }

    /** Picks free seats in the desk car or the others, one car if it has room, else across cars. */
    private boolean take(Leg leg, int a, int b, int count, int deskCar, boolean desk) {
        List<int[]> all = new ArrayList<int[]>();
        for (int car = 1; car <= leg.train.flag("cars") && count > 0; car++) {
            if ((car == deskCar) != desk) {
                continue;
            }
            List<int[]> inCar = new ArrayList<int[]>();
            for (int seat = 1; seat <= leg.train.flag("seatsPerCar"); seat++) {
                if (isFree(leg.train, leg.date, new int[] {car, seat}, a, b)) {
                    inCar.add(new int[] {car, seat});
                }
            }
            if (inCar.size() >= count) {
                leg.seats.addAll(inCar.subList(0, count));
                return true;
            }
            all.addAll(inCar);
        }
        if (all.size() < count) {
            return false;
        }
        leg.seats.addAll(all.subList(0, count));
        return true;
    }

    private boolean isFree(RailwayData.Train t, LocalDate date, int[] seat, int a, int b) {
        for (int[] stretch : mTaken.getOrDefault(key(t, date, seat), new ArrayList<int[]>())) {
            if (stretch[0] < b && a < stretch[1]) {
                return false;
            }
        }
        return true;
    }

    int freeSeats(RailwayData.Train t, LocalDate date, int a, int b) {
        int free = 0;
        for (int car = 1; car <= t.flag("cars"); car++) {
            for (int seat = 1; seat <= t.flag("seatsPerCar"); seat++) {
                free += isFree(t, date, new int[] {car, seat}, a, b) ? 1 : 0;
            }
        }
        return free;
    }

    /** Gives the leg's seats back and marks it cancelled. */
    void free(Leg leg) {
        if (leg == null || leg.cancelled) {
            return;
        }
        int a = leg.train.stops.indexOf(leg.from);
        for (int[] seat : leg.seats) {
            mTaken.get(key(leg.train, leg.date, seat)).removeIf(stretch -> stretch[0] == a);
        }
        leg.cancelled = true;
    }

    private static String key(RailwayData.Train t, LocalDate date, int[] seat) {
        return t.no + "|" + date + "|" + seat[0] + "-" + seat[1];
    }

    private boolean codeInUse(String code) {
        for (Order order : orders.values()) {
            for (Leg leg : new Leg[] {order.go, order.back}) {
                if (leg != null && leg.code.equals(code)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The order holding a leg with the computer code, booked under the ID. */
    Order find(String personId, String code) throws StubServer.Refused {
        for (Order order : orders.values()) {
            for (Leg leg : new Leg[] {order.go, order.back}) {
                if (leg != null && leg.code.equals(code) && order.personId.equalsIgnoreCase(personId.trim())) {
                    return order;
                }
            }
        }
        throw new StubServer.Refused("No booking found for this ID and code");
    }

    /** A leg as the order detail and the booking reply give it; seats are "car-seat" pairs. */
    ObjectNode trip(Leg leg) {
        StringBuilder seats = new StringBuilder();
        boolean sameCar = true;
        for (int[] seat : leg.seats) {
            seats.append(seats.length() > 0 ? "," : "").append(seat[0]).append('-').append(seat[1]);
            sameCar &= seat[0] == leg.seats.get(0)[0];
        }
        RailwayData.Train t = leg.train;
        return StubServer.JSON.createObjectNode().put("ComputerCode", leg.code).put("TrainDate", leg.date.toString())
                .put("TrainDEPTime", RailwayData.hhmm(t.dep.get(t.stops.indexOf(leg.from)))).put("TrainARRTime", RailwayData.hhmm(t.arr.get(t.stops.indexOf(leg.to))))
                .put("Train", t.no).put("CarClass", t.carClass).put("NormalSeats", leg.normal).put("DeskSeats", leg.desk).put("Tickets", leg.tickets())
                .put("SeatInfoList", seats.toString()).put("inSameCar", sameCar ? 1 : 0).put("BuyDueTime", RailwayData.stamp(leg.buyDue));
    }

    ObjectNode detail(Order order) {
        // With only the return leg left, the order runs the way of that leg, as the app stores it.
        boolean backOnly = (order.go == null || order.go.cancelled) && order.back != null && !order.back.cancelled;
        ObjectNode node = StubServer.JSON.createObjectNode().put("PersonID", order.personId).put("TicketID", order.ticketId)
                .put("FromStation", backOnly ? order.to : order.from).put("ToStation", backOnly ? order.from : order.to).put("PaymentStatus", order.paymentStatus)
                .put("OrderType", order.orderType).put("OrderChannel", 0);
        node.put("IsBookingGoTicket", order.go != null && !order.go.cancelled);
        if (order.go != null) {
            node.set("GoTripData", trip(order.go));
        }
        node.put("IsBookingBackTicket", order.back != null && !order.back.cancelled);
        if (order.back != null) {
            node.set("BackTripData", trip(order.back));
        }
        node.put("UpdateTime", RailwayData.stamp(order.updated)).put("CreateTime", RailwayData.stamp(order.created));
        if (order.paymentStatus == 3) {
            node.put("OrderNo", order.orderNo).put("AuthCode", order.authCode).put("Last4digitPAN", order.last4).put("TotalPrice", order.totalPrice)
                    .set("TicketPriceList", order.priceList);
        }
        return node;
    }

    /** A national ID: a letter, 1 or 2, then eight digits, with the usual check digit. */
    static boolean validId(String id) {
        if (!id.matches("[A-Z][12][0-9]{8}")) {
            return false;
        }
        int letter = "ABCDEFGHJKLMNPQRSTUVXYWZIO".indexOf(id.charAt(0)) + 10;
        int sum = letter / 10 + letter % 10 * 9 + (id.charAt(9) - '0');
        for (int i = 1; i <= 8; i++) {
            sum += (id.charAt(i) - '0') * (9 - i);
        }
        return sum % 10 == 0;
    }

    private static final String[] GLYPHS = {"111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
            "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

    /** The digits drawn in a 3x5 pixel font, scaled up, over a speckled ground. */
    private byte[] png(String digits) throws Exception {
        int scale = 5;
        BufferedImage image = new BufferedImage(digits.length() * 20 + 10, 40, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, mRandom.nextInt(8) == 0 ? 0xb0b0b0 : 0xf4f4f4);
            }
        }
        for (int d = 0; d < digits.length(); d++) {
            String glyph = GLYPHS[digits.charAt(d) - '0'];
            for (int p = 0; p < glyph.length(); p++) {
                if (glyph.charAt(p) == '1') {
                    for (int dx = 0; dx < scale; dx++) {
                        for (int dy = 0; dy < scale; dy++) {
                            image.setRGB(8 + d * 20 + p % 3 * scale + dx, 7 + p / 3 * scale + dy, 0x203060);
                        }
                    }
                }
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }
}
