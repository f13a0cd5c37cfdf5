/*
 * Stand-in for the app's back-end servers, which can't be had: the timetable and information
 * services (V2 trip/station/train calls, TRTrainService's status, booking-time, upgrade and
 * feedback calls, the data-version check and its zip files, stops, FAQ, police units, the
 * report log and the camera/police pages), all answered from the made-up railway; and Google's
 * static map images, which can't be had either: a plain picture with the marker at its centre.
 */
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

class TrainInfo {

    static final String TR = "AppService/TRTrainService.ashx";
    static final int PAGE = 10;

    /** Feedback and police-call logs, kept as they are posted. */
    final List<String> feedback = new CopyOnWriteArrayList<String>();
    final List<String> reportLog = new CopyOnWriteArrayList<String>();

    private final RailwayData mData;

    TrainInfo(StubServer server) {
        mData = server.railway;
        TimetableFiles files = new TimetableFiles(mData);

        server.on("V2/trip/Search.ashx", "", call -> {
            call.user(true);
            LocalDate date = dateOrToday(call.p("After"));
            List<ObjectNode> trips = new ArrayList<ObjectNode>();
            for (RailwayData.Train t : mData.trains.values()) {
                if (t.runsOn(date) && t.serves(call.p("From"), call.p("To")) && filter(t, call.i("Filter"))
                        && t.dep.get(t.stops.indexOf(call.p("From"))) >= Math.max(0, RailwayData.minutes(call.p("After")))) {
                    trips.add(trip(mData, t, date, call.p("From"), call.p("To")));
                }
            }
            return page(trips);
        });
        server.on("V2/station/ListTrains.ashx", "", call -> {
            call.user(true);
            LocalDate date = dateOrToday(call.p("After"));
            List<ObjectNode> trains = new ArrayList<ObjectNode>();
            for (RailwayData.Train t : mData.trains.values()) {
                int at = t.stops.indexOf(call.p("Station"));
                if (t.runsOn(date) && t.lineDir == call.i("LineDir") && at >= 0 && at < t.stops.size() - 1
                        && filter(t, call.i("Filter")) && t.dep.get(at) >= Math.max(0, RailwayData.minutes(call.p("After")))) {
                    trains.add(train(t, date).put("DepTime", RailwayData.hhmm(t.dep.get(at))));
                }
            }
            return page(trains);
        });
        server.on("V2/train/GetInfo.ashx", "", call -> {
            call.user(true);
            ObjectNode reply = v2();
            ArrayNode list = reply.putArray("Data");
            for (JsonNode no : call.json("TrainList")) {
                RailwayData.Train t = mData.trains.get(no.asText());
                if (t != null) {
                    list.add(train(t, RailwayData.today()).put("StartTime", RailwayData.hhmm(t.dep.get(0)))
                            .put("EndTime", RailwayData.hhmm(t.arr.get(t.stops.size() - 1))));
                }
            }
            return reply;
        });
        server.on("V2/station/GetDistance.ashx", "", call -> {
            call.user(true);
            if (!mData.stations.containsKey(call.p("S")) || !mData.stations.containsKey(call.p("T"))) {
                return v2().put("Status", 1).put("Description", "Unknown station");
            }
            ObjectNode reply = v2().put("Data", mData.distance(call.p("S"), call.p("T")));
            int[] types = {4, 3, 2, 0};
            for (int i = 0; i < types.length; i++) {
                reply.put("Price" + (char) ('A' + i), mData.fare(mData.carClassOfType(types[i]), call.p("S"), call.p("T")));
            }
            return reply;
        });

        server.on(TR, "getCanBookingTime", call -> {
            call.user(true);
            return StubServer.ok("").put("CanBookingTime", mData.root.get("bookingDays").asInt());
        });
        server.on(TR, "getTrainCurrentStatus", call -> {
            call.user(true);
            ObjectNode reply = StubServer.ok("");
            ArrayNode list = reply.putArray("Data");
            for (RailwayData.Train t : runningToday(call.json("TRAINS"))) {
                list.addObject().put("Train", t.no).put("DelayMinute", t.delay());
            }
            return reply;
        });
        server.on(TR, "getTrainCurrentStatusV2", call -> {
            call.user(true);
            ObjectNode reply = StubServer.ok("");
            ArrayNode list = reply.putArray("Data");
            int now = RailwayData.now().getHour() * 60 + RailwayData.now().getMinute();
            for (RailwayData.Train t : runningToday(call.json("TrainsNo"))) {
                ObjectNode status = list.addObject().put("Train", t.no).put("CarClass", t.carClass).put("DelayMinute", t.delay());
                ArrayNode trip = status.putArray("TripInfo");
                ArrayNode over = status.putArray("OverStationList");
                int current = 0;
                for (int i = 0; i < t.stops.size(); i++) {
                    trip.add(t.stops.get(i) + "," + RailwayData.hhmm(t.arr.get(i)) + "," + RailwayData.hhmm(t.dep.get(i)));
                    if (i > 0 && t.arr.get(i) + t.delay() <= now) {
                        over.add(t.stops.get(current));
                        current = i;
                    }
                }
                status.put("CurrentStation", t.stops.get(current));
            }
            return reply;
        });
        server.on(TR, "checkUpgrade", call -> {
            call.user(true);
            JsonNode app = mData.root.get("app");
            return StubServer.ok("").put("IsNeededUpgrade", call.i("Version") < app.get("latestVersion").asInt())
                    .put("IsForcedUpgrade", call.i("Version") < app.get("minimumVersion").asInt())
                    .put("GooglePlayUrl", app.get("googlePlayUrl").asText()).put("AndroidUpgradeInfoUrl", app.get("upgradeInfoUrl").asText());
        });
        server.on("AppService/information/notification.html", "", call -> StubServer.JSON.createObjectNode().set("Data", mData.root.get("notifications")));
        server.on(TR, "customAdvice", call -> {
            Accounts.User user = call.user(true);
            if (call.p("CONTENT").trim().isEmpty()) {
                throw new StubServer.Refused("Please write your advice");
            }
            feedback.add((user == null ? 0 : user.userNo) + "\t" + call.i("TYPE") + "\t" + call.p("CONTENT"));
            return StubServer.ok("Thank you for your advice");
        });
        server.on(TR, "getTrainTimeTableForZipFile", call -> {
            call.user(true);
            List<RailwayData.Train> trains = new ArrayList<RailwayData.Train>();
            for (JsonNode id : call.json("TrainIDs")) {
                for (RailwayData.Train t : mData.trains.values()) {
                    if (t.id().equals(id.asText())) {
                        trains.add(t);
                    }
                }
            }
            String name = "TrainTimeTable" + Integer.toHexString(trains.hashCode()) + ".zip";
            byte[] zip = files.trainJsonZip(trains);
            server.putFile("Download/" + name, zip);
            return StubServer.ok("").put("FileName", name).put("FileURL", call.baseUrl + "Download/" + name)
                    .put("FileSize", String.valueOf(zip.length)).put("DateStamp", RailwayData.today().toString());
        });

        server.on("AppService/CheckOutService.ashx", "", call -> {
            call.user(true);
            ObjectNode reply = StubServer.ok("Data versions");
            long size = 0;
            String[] kinds = {"M", "O", "V"};
            String[] mine = {call.p("MyMDate"), call.p("MyODate"), call.p("MyVDate")};
            for (int i = 0; i < kinds.length; i++) {
                String version = files.version(kinds[i]);
                reply.put(kinds[i] + "Date", version);
                // O and V are sent empty by an app that searches online: it wants neither.
                if (!version.equals(mine[i]) && (i == 0 || !mine[i].isEmpty())) {
                    String name = files.fileName(kinds[i]) + ".zip";
                    byte[] zip = files.zip(kinds[i]);
                    server.putFile("Download/" + name, zip);
                    reply.put(kinds[i] + "FileUrl", call.baseUrl + "Download/" + name);
                    size += i > 0 ? zip.length : 0;
                }
            }
            return reply.put("TotalSize", (size + 1023) / 1024 + " KB");
        });
        server.on("AppService/ListStopsService.ashx", "", call -> {
            call.user(true);
            for (RailwayData.Train t : mData.trains.values()) {
                if (t.id().equals(call.p("TrainID"))) {
                    ObjectNode reply = StubServer.ok("");
                    ArrayNode list = reply.putArray("Data");
                    for (int i = 0; i < t.stops.size(); i++) {
                        list.addObject().put("Station", t.stops.get(i))
                                .put("ArrTime", RailwayData.hhmm(t.arr.get(i)) + ":00").put("DepTime", RailwayData.hhmm(t.dep.get(i)) + ":00");
                    }
                    return reply;
                }
            }
            throw new StubServer.Refused("Unknown train");
        });
        server.on("AppService/FAQService.ashx", "", call -> {
            call.user(true);
            ObjectNode reply = StubServer.ok("");
            ArrayNode list = reply.putArray("Data");
            for (JsonNode faq : mData.root.get("faq")) {
                list.addObject().put("QuestOrder", list.size()).put("Question", faq.get("zh").asText()).put("Question_en", faq.get("en").asText())
                        .put("Answer", faq.get("zhAnswer").asText()).put("Answer_en", faq.get("enAnswer").asText()).put("CreateTime", mData.root.get("version").asText());
            }
            return reply;
        });
        server.on("AppService/PolicService.ashx", "", call -> {
            call.user(true);
            ObjectNode reply = StubServer.ok("");
            ArrayNode list = reply.putArray("Data");
            for (JsonNode unit : mData.root.get("police")) {
                list.addObject().put("Area", unit.get("area").asInt()).put("Latitude", unit.get("lat").asText()).put("Longitude", unit.get("lng").asText())
                        .put("UnitAddress", unit.get("address").asText()).put("UnitAddressEn", unit.get("enAddress").asText())
                        .put("UnitName", unit.get("zh").asText()).put("UnitNameEn", unit.get("en").asText())
                        .put("UnitPostalCode", unit.get("postalCode").asText()).put("UnitTel", unit.get("tel").asText());
            }
            return reply;
        });
        server.on("AppService/ReportInfoLog.ashx", "", call -> {
            Accounts.User user = call.user(true);
            reportLog.add(RailwayData.stamp(RailwayData.now()) + "\t" + (user == null ? 0 : user.userNo) + "\t" + call.p("IP") + "\t" + call.p("Area"));
            return StubServer.ok("Logged");
        });
        server.on("Camera/index.html", "", call -> {
            StringBuilder html = new StringBuilder("<html><body><h3>Station cameras</h3><ul>");
            for (JsonNode s : mData.stations.values()) {
                html.append("<li>").append(s.get("en").asText()).append(" (").append(s.get("zh").asText()).append(")</li>");
            }
            return html.append("</ul><a href=\"").append(call.baseUrl).append("Police/index.html\">Railway police</a></body></html>").toString();
        });
        server.on("maps/api/staticmap", "", call -> new StubServer.Typed(mapImage(), "image/png"));
        server.on("Police/index.html", "", call -> {
            StringBuilder html = new StringBuilder("<html><body><h3>Railway police</h3><ul>");
            for (JsonNode unit : mData.root.get("police")) {
                html.append("<li>").append(unit.get("en").asText()).append(", ").append(unit.get("enAddress").asText())
                        .append(" <a href=\"tel:").append(unit.get("tel").asText()).append("\">").append(unit.get("tel").asText()).append("</a></li>");
            }
            return html.append("</ul></body></html>").toString();
        });
    }

    /** A 500 x 500 street-map-like picture with a red marker at the centre, as a PNG. */
    private static byte[] mapImage() throws IOException {
        BufferedImage image = new BufferedImage(500, 500, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xEEEADF));
        g.fillRect(0, 0, 500, 500);
        g.setColor(Color.WHITE);
        g.fillRect(0, 235, 500, 30);
        g.fillRect(235, 0, 30, 500);
        g.setColor(Color.RED);
        g.fillOval(235, 220, 30, 30);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static LocalDate dateOrToday(String text) {
        LocalDate date = RailwayData.date(text);
        return date == null ? RailwayData.today() : date;
    }

    /** Filter 1 keeps the non-express classes, 2 the express ones, any other value all. */
    static boolean filter(RailwayData.Train t, int filter) {
        int express = t.carClassData().get("isExpress").asInt();
        return filter == 1 ? express == 0 : filter != 2 || express == 1;
    }

    /** Reserved seats are sold for bookable classes, up to bookingDays ahead, before departure. */
    static boolean bookable(RailwayData data, RailwayData.Train t, LocalDate date, int stop) {
        return t.carClassData().get("bookable").asBoolean() && !date.isAfter(RailwayData.today().plusDays(data.root.get("bookingDays").asInt()))
                && date.atStartOfDay().plusMinutes(t.dep.get(stop)).isAfter(RailwayData.now());
    }

    private List<RailwayData.Train> runningToday(JsonNode numbers) {
        List<RailwayData.Train> trains = new ArrayList<RailwayData.Train>();
        for (JsonNode no : numbers) {
            RailwayData.Train t = mData.trains.get(no.asText());
            if (t != null && t.runsOn(RailwayData.today())) {
                trains.add(t);
            }
        }
        return trains;
    }

    /** The fields the V2 trip, station and train lists share; Delay is known for today only. */
    private static ObjectNode train(RailwayData.Train t, LocalDate date) {
        ObjectNode node = StubServer.JSON.createObjectNode().put("TrainID", t.id()).put("Train", t.no).put("CarClass", t.carClass).put("Route", "")
                .put("StartStn", t.stops.get(0)).put("EndStn", t.stops.get(t.stops.size() - 1)).put("Line", 0).put("OverNightStn", "")
                .put("Cripple", t.flag("cripple")).put("Package", t.flag("package")).put("Dinning", t.flag("dinning"))
                .put("Note", t.data.path("note").asText()).put("Delay", date.equals(RailwayData.today()) ? t.delay() : -1);
        node.set("SpecList", t.data.get("specs"));
        return node;
    }

    /** One train of a trip search between two stations it serves. */
    static ObjectNode trip(RailwayData data, RailwayData.Train t, LocalDate date, String from, String to) {
        int f = t.stops.indexOf(from);
        return train(t, date).put("DepTime", RailwayData.hhmm(t.dep.get(f))).put("ArrTime", RailwayData.hhmm(t.arr.get(t.stops.indexOf(to))))
                .put("Fee", data.fare(t, date, from, to)).put("Bookable", bookable(data, t, date, f));
    }

    private ObjectNode v2() {
        return StubServer.JSON.createObjectNode().put("Status", 0).put("Time", RailwayData.stamp(RailwayData.now()));
    }

    /** The first page of the list in departure order; the app asks again from a later time for the rest. */
    private ObjectNode page(List<ObjectNode> items) {
        items.sort(Comparator.comparing(n -> n.get("DepTime").asText()));
        ObjectNode reply = v2().put("HasMore", items.size() > PAGE);
        reply.putArray("Data").addAll(items.subList(0, Math.min(PAGE, items.size())));
        return reply;
    }
}
