/*
 * Stand-in for the app's back-end servers, which can't be had: the account service
 * (AppService/AccountService.ashx). Registration makes a user with a new AuthCode, UserNo and
 * Mobile; the other calls keep what the user posts.
 */
package server;

import java.security.MessageDigest;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Accounts {

    static final String PATH = "AppService/AccountService.ashx";

    public static class User {
        public final String authCode;
        public final int userNo;
        public final String mobile;
        public volatile String deviceToken = "";
        public volatile String deviceId = "";
        public volatile String nickname = "";
        public volatile String photo = "";

        User(String authCode, int userNo, String mobile) {
            this.authCode = authCode;
            this.userNo = userNo;
            this.mobile = mobile;
        }
    }

    private final Map<String, User> mByAuthCode = new ConcurrentHashMap<String, User>();
    private final AtomicInteger mNextUserNo = new AtomicInteger(1001);

    Accounts(StubServer server) {
        server.on(PATH, "register", call -> {
            int userNo = mNextUserNo.getAndIncrement();
            User user = new User(UUID.randomUUID().toString().replace("-", ""), userNo, String.format("0900%06d", userNo));
            mByAuthCode.put(user.authCode, user);
            return StubServer.ok("Registered").put("AuthCode", user.authCode).put("UserNo", user.userNo).put("Mobile", user.mobile);
        });
        server.on(PATH, "setdevice4androidGCM", call -> {
            User user = call.user(false);
            user.deviceToken = call.p("DTN");
            user.deviceId = call.p("DID");
            return StubServer.ok("Device token saved");
        });
        server.on(PATH, "setPersonalNickname", call -> {
            call.user(false).nickname = call.p("NN");
            return StubServer.ok("Nickname saved");
        });
        server.on(PATH, "setUserPhoto", call -> {
            User user = call.user(false);
            user.photo = call.p("FILENAME");
            return StubServer.ok("Photo saved").put("PhotoUrl", call.baseUrl + "Download/" + user.photo);
        });
    }

    /** Keeps a user made elsewhere (a messaging account of stubs/server/messaging.json) under a new AuthCode. */
    User add(int userNo, String mobile) {
        User user = new User(UUID.randomUUID().toString().replace("-", ""), userNo, mobile);
        mByAuthCode.put(user.authCode, user);
        return user;
    }

    public User byAuthCode(String authCode) {
        return mByAuthCode.get(authCode);
    }

    /** Lower-case hex SHA-256 of the user number followed by the key, as the app signs. */
    static String vc(int userNo, String key) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest((userNo + key).getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
