/*
 * Stand-in for the app's back-end servers, which can't be had: the contact service
 * (AppService/ContactService.ashx). Each member has a personal address book (contacts and named
 * groups of contacts) kept as the app adds and removes them; the enterprise address book is the
 * department tree of stubs/server/messaging.json.
 */
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Contacts {

    static final String PATH = "AppService/ContactService.ashx";

    static class Group {
        final String id;
        String name;
        final List<Integer> members = new ArrayList<Integer>();

        Group(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    static class Book {
        final List<Integer> contacts = new ArrayList<Integer>();
        final List<Group> groups = new ArrayList<Group>();
    }

    private final Map<Integer, Book> mBooks = new HashMap<Integer, Book>();
    private final Messaging m;
    private int mNextGroup = 1;

    Contacts(Messaging m) {
        this.m = m;
        for (JsonNode b : m.root.get("personalAddressBooks")) {
            Book book = book(b.get("userNo").asInt());
            for (JsonNode userNo : b.get("contacts")) {
                book.contacts.add(userNo.asInt());
            }
            for (JsonNode g : b.get("groups")) {
                Group group = new Group("PG" + mNextGroup++, g.get("name").asText());
                for (JsonNode userNo : g.get("members")) {
                    group.members.add(userNo.asInt());
                }
                book.groups.add(group);
            }
        }

        m.on(PATH, "getPersonalAddressBook", call -> {
            Messaging.Member me = m.me(call);
            ObjectNode reply = StubServer.ok("");
            ArrayNode groups = reply.putArray("GroupList");
            for (Group group : book(me.userNo).groups) {
                groups.addObject().put("GroupID", group.id).put("GroupName", group.name).put("MemberCount", group.members.size());
            }
            reply.set("MemberList", list(book(me.userNo).contacts, me));
            return reply;
        });
        m.on(PATH, "getPersonalAddressBookMemberDataOnly", call -> {
            Messaging.Member me = m.me(call);
            return StubServer.ok("").set("MemberList", list(book(me.userNo).contacts, me));
        });
        m.on(PATH, "getPersonalContactsByGroupID", call -> {
            Messaging.Member me = m.me(call);
            ObjectNode reply = StubServer.ok("").put("IsHasMore", false);
            return reply.set("MemberList", list(group(me, call.p("GROUP_ID")).members, me));
        });
        m.on(PATH, "createPersonalContactGroup", call -> {
            Messaging.Member me = m.me(call);
            if (call.p("GROUP_NAME").trim().isEmpty()) {
                throw new StubServer.Refused("The group needs a name");
            }
            Group group = new Group("PG" + mNextGroup++, call.p("GROUP_NAME").trim());
            book(me.userNo).groups.add(group);
            return StubServer.ok("Group created").put("GroupID", group.id);
        });
        m.on(PATH, "modifyPersonalContactGroupName", call -> {
            Group group = group(m.me(call), call.p("GROUP_ID"));
            if (call.p("GROUP_NAME").trim().isEmpty()) {
                throw new StubServer.Refused("The group needs a name");
            }
            group.name = call.p("GROUP_NAME").trim();
            return StubServer.ok("Group renamed");
        });
        m.on(PATH, "deletePersonalContactGroup", call -> {
            Messaging.Member me = m.me(call);
            book(me.userNo).groups.remove(group(me, call.p("GROUP_ID")));
            return StubServer.ok("Group deleted");
        });
        // GROUP_ID "" is the address book itself, any other one of its groups.
        m.on(PATH, "addPersonalContact", call -> {
            Messaging.Member me = m.me(call);
            List<Integer> list = call.p("GROUP_ID").isEmpty() ? book(me.userNo).contacts : group(me, call.p("GROUP_ID")).members;
            for (Messaging.Member member : m.memberList(call)) {
                if (member != me && !list.contains(member.userNo)) {
                    list.add(member.userNo);
                }
            }
            return StubServer.ok("Contacts added");
        });
        m.on(PATH, "removePersonalContact", call -> {
            Messaging.Member me = m.me(call);
            List<Integer> list = call.p("GROUP_ID").isEmpty() ? book(me.userNo).contacts : group(me, call.p("GROUP_ID")).members;
            for (Messaging.Member member : m.memberList(call)) {
                list.remove(Integer.valueOf(member.userNo));
            }
            return StubServer.ok("Contacts removed");
        });
        m.on(PATH, "getEnterpriseAddressBook", call -> {
            Messaging.Member me = m.me(call);
            ArrayNode list = StubServer.JSON.createArrayNode();
            // grouped by department: the app starts a section wherever the department changes
            List<Messaging.Member> members = new ArrayList<Messaging.Member>(m.members.values());
            members.sort((a, b) -> a.department.compareTo(b.department));
            for (Messaging.Member member : members) {
                if (!member.department.isEmpty()) {
                    list.add(m.contact(member, me));
                }
            }
            return StubServer.ok("").set("MemberList", list);
        });
        // GROUP_ID "" is the top of the department tree.
        m.on(PATH, "getEnterpriseAddressBookByGroupID", call -> {
            Messaging.Member me = m.me(call);
            String id = call.p("GROUP_ID");
            if (!id.isEmpty() && !m.departments.containsKey(id)) {
                throw new StubServer.Refused("Unknown department");
            }
            ObjectNode reply = StubServer.ok("");
            ArrayNode groups = reply.putArray("GroupList");
            for (JsonNode d : m.departments.values()) {
                if (d.get("parent").asText().equals(id)) {
                    groups.addObject().put("GroupID", d.get("id").asText()).put("GroupName", d.get("name").asText())
                            .put("MemberCount", headcount(d.get("id").asText()));
                }
            }
            ArrayNode list = reply.putArray("MemberList");
            for (Messaging.Member member : m.members.values()) {
                if (!id.isEmpty() && member.department.equals(id)) {
                    list.add(m.contact(member, me));
                }
            }
            return reply;
        });
        m.on(PATH, "getMemberDataByMobile", call -> {
            Messaging.Member me = m.me(call);
            Messaging.Member member = m.byMobile(call.p("MOBILE"));
            if (member == null) {
                throw new StubServer.Refused("No member has this mobile");
            }
            return StubServer.ok("").set("Data", m.contact(member, me));
        });
        m.on(PATH, "getMemberDataByVoIPAccount", call -> {
            Messaging.Member me = m.me(call);
            for (Messaging.Member member : m.members.values()) {
                if (!member.voipMobile.isEmpty() && (member.voipMobile.equals(call.p("VOIP_ACCOUNT")) || member.voipExt.equals(call.p("VOIP_ACCOUNT")))) {
                    return StubServer.ok("").set("Data", m.contact(member, me));
                }
            }
            throw new StubServer.Refused("No member has this VoIP account");
        });
    }

    boolean isContact(Messaging.Member viewer, int userNo) {
        return viewer != null && book(viewer.userNo).contacts.contains(userNo);
    }

    private Book book(int userNo) {
        return mBooks.computeIfAbsent(userNo, k -> new Book());
    }

    private Group group(Messaging.Member me, String id) throws StubServer.Refused {
        for (Group group : book(me.userNo).groups) {
            if (group.id.equals(id)) {
                return group;
            }
        }
        throw new StubServer.Refused("Unknown group");
    }

    private ArrayNode list(List<Integer> userNos, Messaging.Member viewer) {
        ArrayNode list = StubServer.JSON.createArrayNode();
        for (int userNo : userNos) {
            if (m.members.containsKey(userNo)) {
                list.add(m.contact(m.members.get(userNo), viewer));
            }
        }
        return list;
    }

    /** Members of the department and of the departments under it. */
    private int headcount(String id) {
        int count = 0;
        for (Messaging.Member member : m.members.values()) {
            for (String d = member.department; d.length() > 0 && m.departments.containsKey(d); d = m.departments.get(d).get("parent").asText()) {
                if (d.equals(id)) {
                    count++;
                    break;
                }
            }
        }
        return count;
    }
}
