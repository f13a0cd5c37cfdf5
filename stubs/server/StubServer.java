/*
 * Stand-in for the app's back-end servers, which can't be had: a small working replacement on
 * 127.0.0.1 that answers the requests the app sends, doing the work on the made-up railway in
 * stubs/server/railway.json (read from the working directory, the project root). Each service
 * family is one class that registers its operations here by path and ASK name; another family
 * (e.g. the messaging services) is added the same way in the constructor.
 */
package server;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    /** One operation: answers a request, or null to leave it to the next one on the same key. */
    public interface Op {
        Object call(Call call) throws Exception;
    }

    /** Thrown by an operation to answer IsSuccess false with the message. */
    public static class Refused extends Exception {
        public Refused(String message) {
            super(message);
        }
    }

    public static final ObjectMapper JSON = new ObjectMapper().enable(JsonParser.Feature.ALLOW_COMMENTS);

    static final String DATA_FILE = "stubs/server/railway.json";

    private final HttpServer mHttp;
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(8);
    private final Map<String, List<Op>> mOps = new ConcurrentHashMap<String, List<Op>>();
    private final Map<String, byte[]> mFiles = new ConcurrentHashMap<String, byte[]>();

    public final RailwayData railway;
    public final Accounts accounts;
    final TrainInfo trainInfo;
    final Bookings bookings;
    final CardPayments payments;
    final News news;
    final Messaging messaging;

    private StubServer(int port) throws IOException {
        railway = new RailwayData(JSON.readTree(new File(DATA_FILE)));
        mHttp = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mHttp.setExecutor(mExecutor);
        mHttp.createContext("/", this::handle);
        accounts = new Accounts(this);
        trainInfo = new TrainInfo(this);
        bookings = new Bookings(this);
        payments = new CardPayments(this);
        news = new News(this);
        messaging = new Messaging(this);
    }

    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.mHttp.start();
        return server;
    }

    public int getPort() {
        return mHttp.getAddress().getPort();
    }

    public void stop() {
        mHttp.stop(0);
        mExecutor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Railway server stand-in on http://127.0.0.1:" + server.getPort() + "/");
    }

    /** Registers an operation for a path such as "AppService/TRTrainService.ashx" and an ASK ("" for none). */
    public void on(String path, String ask, Op op) {
        mOps.computeIfAbsent(path + "#" + ask, k -> new ArrayList<Op>()).add(op);
    }

    /** Serves the bytes under the path, e.g. "Download/M20240601.zip". */
    public void putFile(String path, byte[] data) {
        mFiles.put(path, data);
    }

    /** For a test's own use only: lets the card gateway stand-in approve payments (it declines by default). */
    public void setCardPaymentApproved(boolean approved) {
        payments.approved = approved;
    }

    /** For a test's own use only: the text a captcha image shows. */
    public String getCaptchaAnswer(String captchaSessionCode) {
        return bookings.captchas.get(captchaSessionCode);
    }

    /** For a test's own use only: the verification code "mailed" to the messaging account. */
    public String getVerificationCode(String account) {
        return messaging.verificationCode(account);
    }

    /** For a test's own use only: the feedback posted, one "userNo TAB type TAB text" line each. */
    public List<String> getFeedback() {
        return trainInfo.feedback;
    }

    /** For a test's own use only: the police-call log, one "time TAB userNo TAB IP TAB area" line each. */
    public List<String> getReportLog() {
        return trainInfo.reportLog;
    }

    /** Bytes answered with their own content type, e.g. the cloud file downloads ("application/x-download"). */
    public static class Typed {
        final byte[] body;
        final String type;

        public Typed(byte[] body, String type) {
            this.body = body;
            this.type = type;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Call call = new Call(exchange);
            Object result = null;
            List<Op> ops = mOps.get(call.path + "#" + call.p("ASK"));
            try {
                for (int i = 0; ops != null && result == null && i < ops.size(); i++) {
                    result = ops.get(i).call(call);
                }
            } catch (Refused e) {
                result = fail(e.getMessage());
            }
            if (result == null && mFiles.containsKey(call.path)) {
                result = mFiles.get(call.path);
            }
            if (result == null && mOps.keySet().stream().anyMatch(k -> k.startsWith(call.path + "#"))) {
                result = fail("Unknown request");
            }
            if (result == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body;
            String type;
            if (result instanceof Typed) {
                body = ((Typed) result).body;
                type = ((Typed) result).type;
            } else if (result instanceof byte[]) {
                body = (byte[]) result;
                type = call.path.endsWith(".png") ? "image/png" : "application/octet-stream";
            } else if (result instanceof String) {
                body = ((String) result).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                body = JSON.writeValueAsBytes(result);
                type = "application/json; charset=utf-8";
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            OutputStream os = exchange.getResponseBody();
            os.write(body);
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    static ObjectNode ok(String description) {
        ObjectNode node = JSON.createObjectNode();
        node.put("IsSuccess", true);
        node.put("Status", 0);
        node.put("Description", description);
        return node;
    }

    static ObjectNode fail(String description) {
        ObjectNode node = JSON.createObjectNode();
        node.put("IsSuccess", false);
        node.put("Status", 1);
        node.put("Description", description);
        return node;
    }

    /** One request: its path (without the leading "/"), its query and form fields, and who sent it. */
    public class Call {
        public final String path;
        public final String baseUrl;
        private final Map<String, String> mParams = new HashMap<String, String>();

        Call(HttpExchange exchange) throws IOException {
            path = exchange.getRequestURI().getPath().substring(1);
            baseUrl = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            parse(exchange.getRequestURI().getRawQuery());
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            parse(body.toString("UTF-8"));
        }

        private void parse(String form) {
            if (form == null) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    mParams.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
                }
            }
        }

        private String decode(String value) {
            try {
                return URLDecoder.decode(value, "UTF-8");
            } catch (Exception e) {
                return value;
            }
        }

        /** The field's value, "" when absent. */
        public String p(String name) {
            String value = mParams.get(name);
            return value == null ? "" : value;
        }

        public int i(String name) {
            try {
                return Integer.parseInt(p(name).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        public JsonNode json(String name) throws Refused {
            try {
                return JSON.readTree(p(name));
            } catch (IOException e) {
                throw new Refused("Malformed " + name);
            }
        }

        /**
         * The user known by AC whose VC (SHA-256 of user number and KY, or KEY) matches; null when
         * AC is empty and the call allows that.
         */
        public Accounts.User user(boolean anonymousAllowed) throws Refused {
            String ac = p("AC");
            if (ac.isEmpty()) {
                if (anonymousAllowed) {
                    return null;
                }
                throw new Refused("Device not registered");
            }
            Accounts.User user = accounts.byAuthCode(ac);
            String key = mParams.containsKey("KY") ? p("KY") : p("KEY");
            if (user == null || !Accounts.vc(user.userNo, key).equals(p("VC"))) {
                throw new Refused("Verification failed");
            }
            return user;
        }
    }
}
