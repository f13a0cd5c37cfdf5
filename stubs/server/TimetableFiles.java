/*
 * Stand-in for the app's back-end servers, which can't be had: builds the timetable files the
 * app downloads from the made-up railway. The M (reference), O (station spacing) and V
 * (timetable) zips each hold one SQLite file with the TR_ tables the app's import reads; the
 * re-query zip holds TrainInfo and TrainTimeInfo JSON arrays. SQLite files are written through
 * the org.xerial sqlite-jdbc driver, looked up at run time.
 */
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.PreparedStatement;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class TimetableFiles {

    private final RailwayData mData;

    TimetableFiles(RailwayData data) {
        mData = data;
    }

    /** The version of each kind: the data set's for M and O, today's for the timetable. */
    String version(String kind) {
        return kind.equals("V") ? RailwayData.today().toString() : mData.root.get("version").asText();
    }

    /** The app imports an extension-less file by its first letter; a V name ending in "All" replaces all V data. */
    String fileName(String kind) {
        return kind + version(kind).replace("-", "") + (kind.equals("V") ? "All" : "");
    }

    byte[] zip(String kind) throws Exception {
        File file = File.createTempFile("railway", ".db");
        file.delete();
        Driver driver = (Driver) Class.forName("org.sqlite.JDBC").getDeclaredConstructor().newInstance();
        try (Connection db = driver.connect("jdbc:sqlite:" + file.getAbsolutePath(), new Properties())) {
            db.setAutoCommit(false);
            if (kind.equals("M")) {
                reference(db);
            } else if (kind.equals("O")) {
                spacing(db);
            } else {
                timetable(db);
            }
            db.commit();
        }
        byte[] sqlite = Files.readAllBytes(file.toPath());
        file.delete();
        return zip(new String[] {fileName(kind)}, new byte[][] {sqlite});
    }

    private void reference(Connection db) throws Exception {
        String created = version("M");
        List<Object[]> rows = new ArrayList<Object[]>();
        for (JsonNode c : mData.carClasses.values()) {
            rows.add(new Object[] {c.get("carClass").asText(), c.get("zh").asText(), c.get("en").asText(), c.get("hasDeskSeat").asInt(),
                    c.get("isExpress").asInt(), c.get("trainType").asInt(), c.get("fareRate").asDouble(), created});
        }
        table(db, "TR_CarClassInfo", "CarClass,ChineseName,EnglishName,HasDeskSeat,IsExpress,TrainType,FareRate,CreateTime", rows);
        rows.clear();
        for (JsonNode a : mData.root.get("areas")) {
            rows.add(new Object[] {a.get("area").asText(), 0, a.get("zh").asText(), a.get("en").asText(), created, a.get("mainStation").asText()});
        }
        table(db, "TR_StationAreaInfo", "Area,IsSubline,ChineseName,EnglishName,CreateTime,MainStation", rows);
        rows.clear();
        List<Object[]> mapping = new ArrayList<Object[]>();
        for (JsonNode s : mData.stations.values()) {
            rows.add(new Object[] {s.get("station").asText(), s.get("bookingCode").asText(), s.get("zh").asText(), s.get("en").asText(), created,
                    s.get("location").asText(), s.get("address").asText(), s.get("enAddress").asText(), s.get("phone").asText()});
            mapping.add(new Object[] {s.get("area").asText(), s.get("station").asText(), mapping.size() + 1, created});
        }
        table(db, "TR_StationInfo", "Station,BookingCode,ChineseName,EnglishName,CreateTime,Location,Address,EnglishAddress,Phone", rows);
        table(db, "TR_StationAreaMapping", "Area,Station,StationOrder,CreateTime", mapping);
    }

    /** Every ordered pair of stations, LineDir 0 going down the line and 1 coming back, with the four class fares. */
    private void spacing(Connection db) throws Exception {
        List<Object[]> rows = new ArrayList<Object[]>();
        for (JsonNode from : mData.stations.values()) {
            for (JsonNode to : mData.stations.values()) {
                String f = from.get("station").asText();
                String t = to.get("station").asText();
                if (!f.equals(t)) {
                    rows.add(new Object[] {f, t, from.get("km").asDouble() < to.get("km").asDouble() ? 0 : 1, mData.distance(f, t), version("O"),
                            fare(4, f, t), fare(3, f, t), fare(2, f, t), fare(0, f, t)});
                }
            }
        }
        table(db, "TR_StationSpacing", "FromStation,ToStation,LineDir,Distance,CreateTime,TzeChiang,ChuKuang,FuHsing,FastLocal", rows);
    }

    private int fare(int trainType, String from, String to) {
        return mData.fare(mData.carClassOfType(trainType), from, to);
    }

    private void timetable(Connection db) throws Exception {
        String created = RailwayData.stamp(RailwayData.now());
        List<Object[]> fares = new ArrayList<Object[]>();
        List<Object[]> info = new ArrayList<Object[]>();
        List<Object[]> times = new ArrayList<Object[]>();
        List<Object[]> dates = new ArrayList<Object[]>();
        List<Object[]> specs = new ArrayList<Object[]>();
        for (RailwayData.Train t : mData.trains.values()) {
            info.add(new Object[] {t.id(), 1, created, t.no, t.carClass, "", 0, t.lineDir, "", t.flag("cripple"), t.flag("package"),
                    t.flag("dinning"), 0, t.data.path("note").asText()});
            for (int i = 0; i < t.stops.size(); i++) {
                times.add(new Object[] {t.id(), t.stops.get(i), RailwayData.hhmm(t.dep.get(i)) + ":00", RailwayData.hhmm(t.arr.get(i)) + ":00", i + 1, "", 0});
            }
            for (JsonNode spec : t.data.get("specs")) {
                specs.add(new Object[] {t.id(), spec.asInt()});
            }
            for (LocalDate date : mData.dates()) {
                if (t.runsOn(date)) {
                    dates.add(new Object[] {t.id(), date.toString(), t.no});
                    for (JsonNode d : mData.root.get("discountFares")) {
                        if (d.get("train").asText().equals(t.no)) {
                            String from = d.get("from").asText();
                            String to = d.get("to").asText();
                            fares.add(new Object[] {date.toString(), t.no, d.get("type").asInt(), d.get("rate").asDouble(), from, to,
                                    (double) mData.fare(t, date, from, to), created, created});
                        }
                    }
                }
            }
        }
        table(db, "TR_DiscountFares", "TrainDate,Train,Type,DiscountRate,FromStation,ToStation,TicketPrice,UpdateTime,CreateTime", fares);
        table(db, "TR_TrainInfo", "TrainID,TrainVersion,CreateTime,Train,CarClass,Route,Line,LineDir,OverNightStn,Cripple,Package,Dinning,Type,Note", info);
        table(db, "TR_TrainTimeInfo", "TrainID,Station,DEPTime,ARRTime,StationOrder,Route,OverNight", times);
        table(db, "TR_TrainDateInfo", "TrainID,TrainDate,Train", dates);
        table(db, "TR_TrainSpec", "TrainID,SpecID", specs);
    }

    private static void table(Connection db, String name, String columns, List<Object[]> rows) throws Exception {
        db.createStatement().execute("CREATE TABLE " + name + " (" + columns + ")");
        int count = columns.split(",").length;
        try (PreparedStatement insert = db.prepareStatement("INSERT INTO " + name + " VALUES (" + "?,".repeat(count - 1) + "?)")) {
            for (Object[] row : rows) {
                for (int i = 0; i < count; i++) {
                    insert.setObject(i + 1, row[i]);
                }
                insert.addBatch();
            }
            insert.executeBatch();
        }
    }

    /** The trains' TrainInfo and TrainTimeInfo rows as the JSON arrays the app's re-query import reads. */
    byte[] trainJsonZip(List<RailwayData.Train> trains) throws Exception {
        ArrayNode info = StubServer.JSON.createArrayNode();
        ArrayNode times = StubServer.JSON.createArrayNode();
        for (RailwayData.Train t : trains) {
            info.addObject().put("TrainID", t.id()).put("TrainVersion", 1).put("CreateTime", version("V")).put("Train", t.no)
                    .put("CarClass", t.carClass).put("Route", "").put("Line", 0).put("LineDir", t.lineDir).put("OverNightStn", "")
                    .put("Cripple", t.flag("cripple")).put("Package", t.flag("package")).put("Dinning", t.flag("dinning")).put("Type", 0)
                    .put("Note", t.data.path("note").asText());
            for (int i = 0; i < t.stops.size(); i++) {
                times.addObject().put("TrainID", t.id()).put("Station", t.stops.get(i)).put("DEPTime", RailwayData.hhmm(t.dep.get(i)) + ":00")
                        .put("ARRTime", RailwayData.hhmm(t.arr.get(i)) + ":00").put("StationOrder", i + 1).put("Route", "").put("OverNight", 0);
            }
        }
        return zip(new String[] {"TrainInfo.json", "TrainTimeInfo.json"},
                new byte[][] {StubServer.JSON.writeValueAsBytes(info), StubServer.JSON.writeValueAsBytes(times)});
    }

    private static byte[] zip(String[] names, byte[][] contents) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < names.length; i++) {
                zip.putNextEntry(new ZipEntry(names[i]));
                zip.write(contents[i]);
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
