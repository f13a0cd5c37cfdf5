/*
 * Stand-in for the app's back-end servers, which can't be had: the enterprise messaging side of
 * them (package ecp of the app). It holds the made-up enterprise of stubs/server/messaging.json
 * (users, departments), signs its users in by e-mail and a verification code (AccountService
 * login/verify; the "mail" with the code is printed on the server's output), and starts the
 * service families that keep the rest: Contacts, Messages, InteractiveGroups, Channels,
 * CloudFiles, Notepad and WorkMatters. Every family answers under this one lock.
 */
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

class Messaging {

    static final String DATA_FILE = "stubs/server/messaging.json";
    static final int PAGE = 20;

    class Member {
        final int userNo;
        final String account;
        final String mobile;
        final String voipMobile;
        final String voipExt;
        final String department;
        /** The account the AccountService knows; its nickname and photo are the ones the user sets. */
        final Accounts.User login;
        final LocalDateTime created;

        Member(int userNo, String account, String mobile, String voipMobile, String voipExt, String department, Accounts.User login) {
            this.userNo = userNo;
            this.account = account;
            this.mobile = mobile;
            this.voipMobile = voipMobile;
            this.voipExt = voipExt;
            this.department = department;
            this.login = login;
            this.created = RailwayData.now();
        }
    }

    final StubServer server;
    final JsonNode root;
    final Map<Integer, Member> members = new LinkedHashMap<Integer, Member>();
    final Map<String, JsonNode> departments = new LinkedHashMap<String, JsonNode>();
    /** Verification codes waiting to be entered, by account. */
    private final Map<String, String> mCodes = new HashMap<String, String>();
    private final SecureRandom mRandom = new SecureRandom();

    final Contacts contacts;
    final Messages messages;
    final InteractiveGroups groups;
    final Channels channels;
    final CloudFiles files;
    final Notepad notepad;
    final WorkMatters work;

    Messaging(StubServer server) throws IOException {
        this.server = server;
        root = StubServer.JSON.readTree(new File(DATA_FILE));
        for (JsonNode d : root.get("departments")) {
            departments.put(d.get("id").asText(), d);
        }
        for (JsonNode u : root.get("users")) {
            Accounts.User login = server.accounts.add(u.get("userNo").asInt(), u.get("mobile").asText());
            login.nickname = u.get("nickname").asText();
            members.put(login.userNo, new Member(login.userNo, u.get("account").asText(), login.mobile, u.get("voipMobile").asText(),
                    u.get("voipExt").asText(), u.get("department").asText(), login));
        }

        on(Accounts.PATH, "login", call -> {
            Member member = byAccount(call.p("ACCOUNT"));
            if (member == null) {
                throw new StubServer.Refused("No account of the enterprise has this e-mail");
            }
            String code = String.format("%06d", mRandom.nextInt(1000000));
            mCodes.put(member.account, code);
            System.out.println("Mail to " + member.account + ": your verification code is " + code);
            return StubServer.ok("The verification code was sent to " + member.account);
        });
        on(Accounts.PATH, "verify", call -> {
            Member member = byAccount(call.p("ACCOUNT"));
            if (member == null || !call.p("SC").trim().equals(mCodes.get(member.account))) {
                return StubServer.fail("Wrong verification code").put("AuthCode", "").put("UserNo", 0).put("Mobile", "")
                        .put("VoIPMobile", "").put("VoIPExt", "").put("Nickname", "");
            }
            mCodes.remove(member.account);
            return StubServer.ok("Verified").put("AuthCode", member.login.authCode).put("UserNo", member.userNo).put("Mobile", member.mobile)
                    .put("VoIPMobile", member.voipMobile).put("VoIPExt", member.voipExt).put("Nickname", member.login.nickname);
        });

        contacts = new Contacts(this);
        messages = new Messages(this);
        groups = new InteractiveGroups(this);
        channels = new Channels(this);
        files = new CloudFiles(this);
        notepad = new Notepad(this);
        work = new WorkMatters(this);
    }

    /** Registers an operation that runs under the messaging lock. */
    void on(String path, String ask, StubServer.Op op) {
        server.on(path, ask, call -> {
            synchronized (this) {
                return op.call(call);
            }
        });
    }

    /** The code mailed to the account, until it is entered. */
    synchronized String verificationCode(String account) {
        return mCodes.get(account);
    }

    Member byAccount(String account) {
        for (Member member : members.values()) {
            if (member.account.length() > 0 && member.account.equalsIgnoreCase(account.trim())) {
                return member;
            }
        }
        return null;
    }

    Member byMobile(String mobile) {
        for (Member member : members.values()) {
            if (member.mobile.equals(mobile)) {
                return member;
            }
        }
        return null;
    }

    /** The signed-in caller; a railway device registered without an e-mail becomes a member on its first call. */
    Member me(StubServer.Call call) throws StubServer.Refused {
        Accounts.User user = call.user(false);
        Member member = members.get(user.userNo);
        if (member == null) {
            member = new Member(user.userNo, "", user.mobile, "", "", "", user);
            members.put(user.userNo, member);
        }
        return member;
    }

    Member member(int userNo) throws StubServer.Refused {
        Member member = members.get(userNo);
        if (member == null) {
            throw new StubServer.Refused("Unknown member " + userNo);
        }
        return member;
    }

    /** The members a USER_NO_LIST field names, e.g. [502,503]. */
    List<Member> memberList(StubServer.Call call) throws StubServer.Refused {
        List<Member> list = new ArrayList<Member>();
        for (JsonNode userNo : call.json("USER_NO_LIST")) {
            list.add(member(userNo.asInt()));
        }
        return list;
    }

    /** A member as every address book, member list and work matter of the app reads one. */
    ObjectNode contact(Member member, Member viewer) {
        JsonNode department = departments.get(member.department);
        return StubServer.JSON.createObjectNode().put("UserNo", member.userNo).put("Mobile", member.mobile).put("Nickname", member.login.nickname)
                .put("VoIPMobile", member.voipMobile).put("VoIPExt", member.voipExt).put("Photo", photoUrl(member))
                .put("Department", department == null ? "" : department.get("name").asText())
                .put("IsCommonContact", contacts.isContact(viewer, member.userNo)).put("Privilege", 0).put("CreateTime", stamp(member.created));
    }

    /** The member's photo as the app shows it, a URL under Download/ ("" for none), like AccountService's PhotoUrl. */
    String photoUrl(Member member) {
        return member.login.photo.isEmpty() ? "" : "http://127.0.0.1:" + server.getPort() + "/Download/" + member.login.photo;
    }

    /** Hands a message to the member's app through TakeMessage's getMessageWithACK. */
    void push(Member to, ObjectNode message) {
        server.news.inbox.computeIfAbsent(to.userNo, k -> new CopyOnWriteArrayList<ObjectNode>()).add(message);
    }

    static ObjectNode message(String batchId, Member from, int channelType, String channelId, String chatId, String recipients, int type,
            String content, String content2, String location, String createTime) {
        return StubServer.JSON.createObjectNode().put("BatchID", batchId).put("SendMobile", from.mobile).put("ChannelType", channelType)
                .put("ChannelID", channelId).put("ChatID", chatId).put("ChatRecipients", recipients).put("Type", type).put("Content", content)
                .put("Content2", content2).put("Location", location).put("Status", 0).put("CreateTime", createTime);
    }

    static String stamp(LocalDateTime time) {
        return RailwayData.stamp(time);
    }

    /**
     * One page of the items after the one whose ID is the cursor ("" for the first page) into the
     * array, with IsHasMore on the reply.
     */
    static <T> void page(ObjectNode reply, String field, List<T> items, Function<T, String> id, String cursor,
            Function<T, ObjectNode> json) {
        int from = 0;
        for (int i = 0; cursor.length() > 0 && i < items.size(); i++) {
            if (id.apply(items.get(i)).equals(cursor)) {
                from = i + 1;
            }
        }
        ArrayNode array = reply.putArray(field);
        for (int i = from; i < Math.min(items.size(), from + PAGE); i++) {
            array.add(json.apply(items.get(i)));
        }
        reply.put("IsHasMore", items.size() > from + PAGE);
    }
}
