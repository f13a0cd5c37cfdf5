/*
 * Stand-in for the app's back-end servers, which can't be had: the work matters that WorkService
 * asks of AppService/InteractiveGroupService.ashx (list, content, delete, status, report). A work
 * matter of stubs/server/messaging.json is given by one member to others; its giver closes,
 * reopens or deletes it, each worker reports its own status (0 working, 1 finished) and reply.
 */
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class WorkMatters {

    class Worker {
        int no;
        int status;
        String response = "";
        String responseTime = "";
        LocalDateTime created;
        LocalDateTime updated;
    }

    class Work {
        int no;
        String id;
        int from;
        String text;
        String deadline;
        /** 0 in progress, 1 closed. */
        int status;
        LocalDateTime created;
        LocalDateTime updated;
        final Map<Integer, Worker> workers = new LinkedHashMap<Integer, Worker>();

        int count(int status) {
            return (int) workers.values().stream().filter(w -> w.status == status).count();
        }
    }

    private final List<Work> mWorks = new ArrayList<Work>();
    private final Messaging m;

    WorkMatters(Messaging m) {
        this.m = m;
        int workerNo = 1;
        for (JsonNode w : m.root.get("workMatters")) {
            Work work = new Work();
            work.no = mWorks.size() + 1;
            work.id = "WM-" + work.no;
            work.from = w.get("from").asInt();
            work.text = w.get("text").asText();
            work.created = RailwayData.now().minusDays(w.get("daysAgo").asInt());
            work.updated = work.created;
            work.deadline = Messaging.stamp(work.created.plusDays(w.get("deadlineDays").asInt()));
            for (JsonNode userNo : w.get("workers")) {
                Worker worker = new Worker();
                worker.no = workerNo++;
                worker.created = work.created;
                worker.updated = work.created;
                work.workers.put(userNo.asInt(), worker);
            }
            mWorks.add(work);
        }

        // DisplayMode 0 lists the matters given by or to the member, 1 those given by, 2 those given to.
        m.on(InteractiveGroups.PATH, "getWorkMatterList", call -> {
            Messaging.Member me = m.me(call);
            int mode = call.i("DisplayMode");
            List<Work> list = new ArrayList<Work>();
            for (Work work : mWorks) {
                boolean given = work.from == me.userNo;
                boolean taken = work.workers.containsKey(me.userNo);
                if (mode == 1 ? given : mode == 2 ? taken : given || taken) {
                    list.add(work);
                }
            }
            ObjectNode reply = StubServer.ok("");
            ArrayNode works = reply.putArray("WorkMatterList");
            for (Work work : list) {
                works.add(json(work));
            }
            return reply.set("MemberList", members(list, me));
        });
        m.on(InteractiveGroups.PATH, "getWorkMatterContent", call -> {
            Messaging.Member me = m.me(call);
            Work work = work(call, me, false);
            ObjectNode reply = StubServer.ok("");
            reply.set("WorkMatterData", json(work));
            ArrayNode workers = reply.putArray("WorkUserDataList");
            for (Map.Entry<Integer, Worker> e : work.workers.entrySet()) {
                Worker w = e.getValue();
                workers.addObject().put("No", w.no).put("WorkID", work.id).put("WorkUserNo", e.getKey()).put("Status", w.status)
                        .put("ResponseContent", w.response).put("ResponseTime", w.responseTime).put("CreateTime", Messaging.stamp(w.created))
                        .put("UpdateTime", Messaging.stamp(w.updated));
            }
            return reply.set("MemberList", members(List.of(work), me));
        });
        m.on(InteractiveGroups.PATH, "getdeleteWorkMatter", call -> {
            mWorks.remove(work(call, m.me(call), true));
            return StubServer.ok("Work matter deleted");
        });
        m.on(InteractiveGroups.PATH, "updateWorkMatterStatus", call -> {
            Work work = work(call, m.me(call), true);
            if (call.i("Status") != 0 && call.i("Status") != 1) {
                throw new StubServer.Refused("Unknown status");
            }
            work.status = call.i("Status");
            work.updated = RailwayData.now();
            return StubServer.ok("Status changed");
        });
        m.on(InteractiveGroups.PATH, "reportWorkMatter", call -> {
            Messaging.Member me = m.me(call);
            Work work = work(call, me, false);
            Worker worker = work.workers.get(me.userNo);
            if (worker == null) {
                throw new StubServer.Refused("This work matter was not given to you");
            }
            if (call.i("Status") != 0 && call.i("Status") != 1) {
                throw new StubServer.Refused("Unknown status");
            }
            worker.status = call.i("Status");
            worker.response = call.p("TextContent");
            worker.updated = RailwayData.now();
            worker.responseTime = Messaging.stamp(worker.updated);
            work.updated = worker.updated;
            return StubServer.ok("Report sent");
        });
    }

    /** The matter WorkID names, if the member gave it or (unless only the giver may) was given it. */
    private Work work(StubServer.Call call, Messaging.Member me, boolean giverOnly) throws StubServer.Refused {
        for (Work work : mWorks) {
            if (work.id.equals(call.p("WorkID"))) {
                if (work.from != me.userNo && (giverOnly || !work.workers.containsKey(me.userNo))) {
                    throw new StubServer.Refused(giverOnly ? "Only the giver of this work matter can do this" : "Not your work matter");
                }
                return work;
            }
        }
        throw new StubServer.Refused("Unknown work matter");
    }

    private ObjectNode json(Work work) {
        return StubServer.JSON.createObjectNode().put("No", work.no).put("WorkID", work.id).put("UserNo", work.from).put("TextContent", work.text)
                .put("MediaType", 0).put("MediaFileName", "").put("MediaFileShowName", "").put("DeadLine", work.deadline)
                .put("CreateTime", Messaging.stamp(work.created)).put("UpdateTime", Messaging.stamp(work.updated)).put("Status", work.status)
                .put("WorkUserCount", work.workers.size()).put("WorkingUserCount", work.count(0)).put("FinishedUserCount", work.count(1));
    }

    /** The givers and workers of the matters. */
    private ArrayNode members(List<Work> works, Messaging.Member viewer) {
        Set<Integer> userNos = new LinkedHashSet<Integer>();
        for (Work work : works) {
            userNos.add(work.from);
            userNos.addAll(work.workers.keySet());
        }
        ArrayNode list = StubServer.JSON.createArrayNode();
        for (int userNo : userNos) {
            if (m.members.containsKey(userNo)) {
                list.add(m.contact(m.members.get(userNo), viewer));
            }
        }
        return list;
    }
}
