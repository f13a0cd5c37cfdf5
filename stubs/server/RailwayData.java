/*
 * Stand-in for the app's back-end servers, which can't be had: the made-up railway of
 * railway.json, with each train's stop times worked out from the station kilometres and its car
 * class speed, and its running dates counted from today.
 */
package server;

import com.fasterxml.jackson.databind.JsonNode;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RailwayData {

    /** The app keeps its clock in Taiwan time; so does the server. */
    public static final ZoneId ZONE = ZoneId.of("Asia/Taipei");
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss Z");

    public final JsonNode root;
    public final Map<String, JsonNode> stations = new LinkedHashMap<String, JsonNode>();
    public final Map<String, JsonNode> carClasses = new LinkedHashMap<String, JsonNode>();
    public final Map<String, Train> trains = new LinkedHashMap<String, Train>();

    public class Train {
        public final JsonNode data;
        public final String no;
        public final String carClass;
        public final int lineDir;
        public final List<String> stops = new ArrayList<String>();
        /** Minutes after midnight, per stop. */
        public final List<Integer> arr = new ArrayList<Integer>();
        public final List<Integer> dep = new ArrayList<Integer>();

        Train(JsonNode data) {
            this.data = data;
            no = data.get("train").asText();
            carClass = data.get("carClass").asText();
            lineDir = data.get("lineDir").asInt();
            double speed = carClasses.get(carClass).get("speed").asDouble();
            String[] hm = data.get("depart").asText().split(":");
            int time = Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]);
            for (JsonNode stop : data.get("stops")) {
                if (!stops.isEmpty()) {
                    time += Math.round(distance(stops.get(stops.size() - 1), stop.asText()) / speed * 60);
                }
                stops.add(stop.asText());
                arr.add(time);
                dep.add(stops.size() == 1 ? time : ++time);
            }
            dep.set(dep.size() - 1, arr.get(arr.size() - 1));
        }

        public String id() {
            return no + "-1";
        }

        public JsonNode carClassData() {
            return carClasses.get(carClass);
        }

        public boolean runsOn(LocalDate date) {
            return data.get("days").asText().indexOf('0' + date.getDayOfWeek().getValue()) >= 0
                    && !date.isBefore(today()) && !date.isAfter(today().plusDays(root.get("timetableDays").asInt() - 1));
        }

        /** True when the train stops at both stations, in that order. */
        public boolean serves(String from, String to) {
            int f = stops.indexOf(from);
            int t = stops.indexOf(to);
            return f >= 0 && t > f;
        }

        public int flag(String name) {
            return data.path(name).asInt(0);
        }

        public int delay() {
            return data.path("delay").asInt(0);
        }
    }

    RailwayData(JsonNode root) {
        this.root = root;
        for (JsonNode station : root.get("stations")) {
            stations.put(station.get("station").asText(), station);
        }
        for (JsonNode carClass : root.get("carClasses")) {
            carClasses.put(carClass.get("carClass").asText(), carClass);
        }
        for (JsonNode train : root.get("trains")) {
            Train t = new Train(train);
            trains.put(t.no, t);
        }
    }

    public static LocalDate today() {
        return LocalDate.now(ZONE);
    }

    public static LocalDateTime now() {
        return LocalDateTime.now(ZONE);
    }

    public static String stamp(LocalDateTime time) {
        return time.atZone(ZONE).format(STAMP);
    }

    public static String hhmm(int minutes) {
        return String.format("%02d:%02d", minutes / 60 % 24, minutes % 60);
    }

    /** Reads "yyyy-MM-dd", "yyyy/MM/dd" or "yyyyMMdd", alone or before a time; null when it can't. */
    public static LocalDate date(String text) {
        String digits = text.trim().split(" ")[0].replaceAll("[^0-9]", "");
        try {
            return LocalDate.parse(digits, DateTimeFormatter.BASIC_ISO_DATE);
        } catch (Exception e) {
            return null;
        }
    }

    /** Minutes after midnight of the "HH:mm[:ss]" part of the text, -1 when there is none. */
    public static int minutes(String text) {
        for (String part : text.trim().split(" ")) {
            String[] hm = part.split(":");
            if (hm.length >= 2) {
                return Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]);
            }
        }
        return -1;
    }

    public double distance(String from, String to) {
        return Math.abs(stations.get(from).get("km").asDouble() - stations.get(to).get("km").asDouble());
    }

    /** Distances under 10 km are charged as 10 km, as the app's own fare rule does. */
    public int fare(String carClass, String from, String to) {
        return (int) Math.round(Math.max(distance(from, to), 10) * carClasses.get(carClass).get("fareRate").asDouble());
    }

    /** The fare of the train on that date, lowered where a discount fare covers the same trip. */
    public int fare(Train train, LocalDate date, String from, String to) {
        JsonNode discount = discount(train, from, to);
        int fare = fare(train.carClass, from, to);
        return discount == null || !train.runsOn(date) ? fare : (int) Math.round(fare * discount.get("rate").asDouble());
    }

    public JsonNode discount(Train train, String from, String to) {
        for (JsonNode d : root.get("discountFares")) {
            if (d.get("train").asText().equals(train.no) && d.get("from").asText().equals(from) && d.get("to").asText().equals(to)) {
                return d;
            }
        }
        return null;
    }

    /** The car class of the given train type, for the four fare columns the app reads. */
    public String carClassOfType(int trainType) {
        for (JsonNode c : carClasses.values()) {
            if (c.get("trainType").asInt() == trainType) {
                return c.get("carClass").asText();
            }
        }
        return null;
    }

    /** Dates the timetable covers, from today. */
    public List<LocalDate> dates() {
        List<LocalDate> dates = new ArrayList<LocalDate>();
        for (int i = 0; i < root.get("timetableDays").asInt(); i++) {
            dates.add(today().plusDays(i));
        }
        return dates;
    }
}
