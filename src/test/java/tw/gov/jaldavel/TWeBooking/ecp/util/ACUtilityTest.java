package tw.gov.jaldavel.TWeBooking.ecp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.node.NullNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.cache.UserInfoSingleton;
import tw.gov.jaldavel.TWeBooking.train.data.SecurityData;

@RunWith(RobolectricTestRunner.class)
public class ACUtilityTest {

    @Test
    public void readJsonNodeGivesNullNodeForMalformedText() throws Exception {
        assertSame(NullNode.instance, ACUtility.readJsonNode("{\"IsSuccess\":"));
        assertSame(NullNode.instance, ACUtility.readJsonNode(""));
        assertSame(NullNode.instance, ACUtility.readJsonNode(new ByteArrayInputStream("<html>".getBytes("UTF-8"))));
        assertTrue(ACUtility.readJsonNode("{\"IsSuccess\":true}").get("IsSuccess").asBoolean());
    }

    @Test
    public void doHttpPostSendsTheFormBodyAndReadsTheAnswer() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                String body = ACUtility.readInputStream(exchange.getRequestBody());
                byte[] answer = ("{\"Got\":\"" + exchange.getRequestMethod() + " "
                        + exchange.getRequestHeaders().getFirst("Content-Type") + " " + body + "\"}").getBytes("UTF-8");
                exchange.sendResponseHeaders(200, answer.length);
                OutputStream os = exchange.getResponseBody();
                os.write(answer);
                os.close();
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/AppService/TRTrainService.ashx";
            String result = ACUtility.doHttpPost(url, "ASK=ping&NAME=" + ACUtility.urlEncode("台北"));
            assertEquals("POST application/x-www-form-urlencoded; charset=UTF-8 ASK=ping&NAME=%E5%8F%B0%E5%8C%97",
                    ACUtility.readJsonNode(result).get("Got").asText());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void doHttpPostSendsARequestTheServerGotOnlyOnce() throws Exception {
        final AtomicInteger calls = new AtomicInteger();
        final CountDownLatch answer = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                calls.incrementAndGet();
                ACUtility.readInputStream(exchange.getRequestBody());
                // the server works on the request longer than the app waits for its answer
                try {
                    answer.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                exchange.close();
            }
        });
        server.start();
        try {
            assertEquals("", ACUtility.doHttpPost("http://127.0.0.1:" + server.getAddress().getPort() + "/", "ASK=book", 3, 3000, 500));
            assertEquals(1, calls.get());
        } finally {
            answer.countDown();
            server.stop(0);
        }
    }

    @Test
    public void doHttpPostGivesEmptyTextWhenRefused() throws Exception {
        ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        int port = socket.getLocalPort();
        socket.close();
        assertEquals("", ACUtility.doHttpPost("http://127.0.0.1:" + port + "/", "ASK=ping", 1, 3000, 3000));
    }

    @Test
    public void timetableTimesAndOvernightArrival() {
        // the picked "HH:mm" is compared with the timetable's "HH:mm:ss" DEPTime, and shown back as "HH:mm"
        assertEquals("08:05:00", ACUtility.convertTimeToHHmmss("08:05"));
        assertEquals("08:05", ACUtility.convertTimeToHHmm("08:05:00"));
        assertTrue(ACUtility.getMillisecondsByTimeFormatHHmm("08:05:00") < ACUtility.getMillisecondsByTimeFormatHHmm("10:15"));
        // an arrival that sorts before its departure moves to the next day
        assertTrue(ACUtility.compareData("2015-12-05 23:30", "2015-12-05 00:40"));
        assertFalse(ACUtility.compareData("2015-12-05 10:15", "2015-12-05 10:18"));
        assertEquals("2015-12-06 00:40", ACUtility.getAddOneDayFormatDate("2015-12-05 00:40"));
        // the server's due times carry their zone
        assertEquals("2015-11-30", ACUtility.getYYYYMMDDDateString("2015-11-30 16:50:10 +0800"));
        assertEquals("08:50", ACUtility.getHHmmDateString("2015-11-30 00:50:10 +0000"));
    }

    @Test
    public void securityCodeIsSignedForTheUser() {
        UserInfoSingleton userInfo = WELVEBEXApplication.getUserInfoSingletonInstance();
        userInfo.setAuthCode("AUTH-1");
        userInfo.setUserNo(7);

        SecurityData data = ACUtility.getSecurityCode();

        assertEquals("AUTH-1", data.getAC());
        assertTrue(data.getKY().matches("[0-9a-f]{16}"));
        assertEquals(ACUtility.getEncodeVC(7, data.getKY()), data.getVC());
        // SHA-256 of "7" + key, as the server stand-in checks it
        assertEquals("3797240c91c224655ed74288e3ea9ec1c4b8f39b34920c851036ee846a9c6147",
                ACUtility.getEncodeVC(7, "abcdef0123456789"));
    }
}
