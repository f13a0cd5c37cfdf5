/*
 * Stand-in for the app's back-end servers, which can't be had: the interactive groups
 * (AppService/InteractiveGroupService.ashx and PrivateChannelService's leaveChannel) and their
 * walls. Posts (MessageServiceV5 sendMessage with ChannelType 2) and replies (replyMessage) are
 * kept as posted with their likes, follows and reminders; members join, quit, invite and remove;
 * replies, invitations and joins leave notices for the member they concern. Walls list the newest
 * post first and page on from the last BatchID shown.
 */
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class InteractiveGroups {

    static final String PATH = "AppService/InteractiveGroupService.ashx";

    class Group {
        int sn;
        String channelId;
        String name;
        int isPublic;
        int categoryNo;
        String mail = "";
        String description = "";
        String icon = "";
        String background = "";
        int owner;
        LocalDateTime created = RailwayData.now();
        /** Member user numbers in the order they joined, with the time. */
        final Map<Integer, LocalDateTime> members = new LinkedHashMap<Integer, LocalDateTime>();
        final Set<Integer> managers = new HashSet<Integer>();
    }

    class Post {
        String batchId;
        Group group;
        Messaging.Member from;
        int type;
        String content;
        String content2 = "";
        LocalDateTime created = RailwayData.now();
        final Set<Integer> agrees = new LinkedHashSet<Integer>();
        final Set<Integer> followers = new HashSet<Integer>();
        final List<Post> replies = new ArrayList<Post>();
        /** The post a reply answers; null for a post. */
        Post parent;
    }

    class Remind {
        String id = UUID.randomUUID().toString();
        int no;
        Post post;
        String time;
        LocalDateTime created = RailwayData.now();
    }

    class Notice {
        String id = UUID.randomUUID().toString();
        int actionType;
        String actionId;
        String message;
        Messaging.Member from;
        LocalDateTime created = RailwayData.now();
    }

    final Map<String, Group> groups = new LinkedHashMap<String, Group>();
    /** Every post of every group, oldest first. */
    final List<Post> posts = new ArrayList<Post>();
    private final Map<Integer, List<Remind>> mReminds = new HashMap<Integer, List<Remind>>();
    private final Map<Integer, List<Notice>> mNotices = new HashMap<Integer, List<Notice>>();
    private final Messaging m;
    private int mNextRemind = 1;

    InteractiveGroups(Messaging m) {
        this.m = m;
        for (JsonNode g : m.root.get("interactiveGroups")) {
            Group group = new Group();
            group.sn = groups.size() + 1;
            group.channelId = g.get("channelId").asText();
            group.name = g.get("name").asText();
            group.isPublic = g.get("isPublic").asInt();
            group.categoryNo = g.get("categoryNo").asInt();
            group.description = g.get("description").asText();
            group.owner = g.get("owner").asInt();
            group.created = group.created.minusDays(g.get("daysAgo").asInt());
            for (JsonNode userNo : g.get("members")) {
                group.members.put(userNo.asInt(), group.created);
            }
            for (JsonNode userNo : g.get("managers")) {
                group.managers.add(userNo.asInt());
            }
            groups.put(group.channelId, group);
        }
        for (JsonNode p : m.root.get("wallPosts")) {
            Post post = post(null, groups.get(p.get("channelId").asText()), m.members.get(p.get("from").asInt()), 1, p.get("text").asText(), "");
            posts.add(post);
            post.created = post.created.minusMinutes(p.get("minutesAgo").asInt());
        }

        m.on(PATH, "getInteractiveGroupCategorys", call -> {
            m.me(call);
            ObjectNode reply = StubServer.ok("");
            ArrayNode data = reply.putArray("Data");
            for (JsonNode c : m.root.get("groupCategories")) {
                data.addObject().put("CategoryNo", c.get("no").asInt()).put("CategoryName", c.get("name").asText()).put("IsPublic", c.get("isPublic").asInt());
            }
            return reply;
        });
        m.on(PATH, "createInteractiveGroup", call -> {
            Messaging.Member me = m.me(call);
            if (call.p("NAME").trim().isEmpty() || categoryName(call.i("CATEGORY_ID")).isEmpty()) {
                throw new StubServer.Refused("The group needs a name and a category");
            }
            Group group = new Group();
            group.sn = groups.size() + 1;
            group.channelId = "IG-" + UUID.randomUUID();
            group.name = call.p("NAME").trim();
            group.isPublic = call.i("PUBLIC");
            group.categoryNo = call.i("CATEGORY_ID");
            group.mail = call.p("MAIL_OF_8D");
            group.description = call.p("DESCRIPTION");
            group.icon = call.p("ICON");
            group.background = call.p("BACKGROUND");
            group.owner = me.userNo;
            group.members.put(me.userNo, group.created);
            group.managers.add(me.userNo);
            groups.put(group.channelId, group);
            return StubServer.ok("Group created").set("Data", json(group, me));
        });
        m.on(PATH, "getInteractiveGroupInfo", call -> {
            Messaging.Member me = m.me(call);
            Group group = readable(call.p("CHANNEL_ID"), me);
            return StubServer.ok("").put("MemberCount", group.members.size()).set("Data", json(group, me));
        });
        m.on(PATH, "getParticipatedInteractiveGroupList", call -> {
            Messaging.Member me = m.me(call);
            return groupList(call.p("ChannelID"), me, g -> g.members.containsKey(me.userNo));
        });
        m.on(PATH, "getInteractiveGroupListByCategoryNo", call -> {
            Messaging.Member me = m.me(call);
            int category = call.i("CategoryNo");
            return groupList(call.p("ChannelID"), me, g -> g.categoryNo == category && (g.isPublic == 1 || g.members.containsKey(me.userNo)));
        });
        m.on(PATH, "searchInteractiveGroup", call -> {
            Messaging.Member me = m.me(call);
            String q = call.p("Q").trim().toLowerCase();
            return groupList("", me, g -> (g.isPublic == 1 || g.members.containsKey(me.userNo))
                    && (g.name.toLowerCase().contains(q) || g.description.toLowerCase().contains(q)));
        });
        m.on(PATH, "joinInteractiveGroup", call -> {
            Messaging.Member me = m.me(call);
            Group group = group(call.p("ChannelID"));
            if (group.isPublic != 1) {
                throw new StubServer.Refused("Only members can add you to this group");
            }
            if (group.members.putIfAbsent(me.userNo, RailwayData.now()) == null) {
                notice(m.members.get(group.owner), me, 4, group.channelId, me.login.nickname + " joined " + group.name);
            }
            return StubServer.ok("Joined");
        });
        StubServer.Op quit = call -> {
            Messaging.Member me = m.me(call);
            Group group = member(call.p("ChannelID"), me);
            if (group.owner == me.userNo) {
                throw new StubServer.Refused("The owner cannot leave the group");
            }
            group.members.remove(me.userNo);
            group.managers.remove(me.userNo);
            return StubServer.ok("Left the group");
        };
        m.on(PATH, "quitInteractiveGroup", quit);
        m.on("AppService/PrivateChannelService.ashx", "leaveChannel", quit);
        m.on(PATH, "getChannelMember", call -> {
            Messaging.Member me = m.me(call);
            Group group = readable(call.p("ChannelID"), me);
            List<Integer> userNos = new ArrayList<Integer>(group.members.keySet());
            ObjectNode reply = StubServer.ok("");
            Messaging.page(reply, "Data", userNos, String::valueOf, call.p("UserNo"), userNo -> memberJson(group, userNo, me));
            return reply;
        });
        m.on(PATH, "inviteMember", call -> {
            Messaging.Member me = m.me(call);
            Group group = member(call.p("ChannelID"), me);
            for (Messaging.Member invited : m.memberList(call)) {
                if (group.members.putIfAbsent(invited.userNo, RailwayData.now()) == null) {
                    notice(invited, me, 3, group.channelId, me.login.nickname + " added you to " + group.name);
                }
            }
            return StubServer.ok("Invited");
        });
        m.on(PATH, "deleteMember", call -> {
            Messaging.Member me = m.me(call);
            Group group = manager(call.p("ChannelID"), me);
            for (Messaging.Member removed : m.memberList(call)) {
                if (removed.userNo == group.owner) {
                    throw new StubServer.Refused("The owner cannot be removed");
                }
                group.members.remove(removed.userNo);
                group.managers.remove(removed.userNo);
            }
            return StubServer.ok("Removed");
        });

        // Posts and replies.
        m.on(Messages.V5, "sendMessage", call -> {
            if (call.i("ChannelType") != 2) {
                return null;
            }
            Messaging.Member me = m.me(call);
            Post post = find(call.p("BatchID"));
            if (post == null) {
                post = post(call.p("BatchID"), member(call.p("ChannelID"), me), me, call.i("Type"), call.p("Content"), call.p("Content2"));
                posts.add(post);
                for (int userNo : post.group.members.keySet()) {
                    if (userNo != me.userNo) {
                        m.push(m.members.get(userNo), Messaging.message(post.batchId, me, 2, post.group.channelId, "", "", post.type, post.content,
                                post.content2, call.p("LOC"), Messaging.stamp(post.created)));
                    }
                }
            }
            return StubServer.ok("Posted").put("Data", Messaging.stamp(post.created));
        });
        m.on(Messages.V5, "replyMessage", call -> {
            Messaging.Member me = m.me(call);
            Post reply = find(call.p("BatchID"));
            if (reply == null) {
                Post parent = subject(call.p("ParentBatchID"));
                if (!parent.group.members.containsKey(me.userNo) && parent.group.isPublic != 1) {
                    throw new StubServer.Refused("Not a member of this group");
                }
                reply = post(call.p("BatchID"), parent.group, me, call.i("Type"), call.p("Content"), call.p("Content2"));
                reply.parent = parent;
                parent.replies.add(reply);
                for (int userNo : parent.group.members.keySet()) {
                    if (userNo != me.userNo) {
                        m.push(m.members.get(userNo), Messaging.message(reply.batchId, me, -1, parent.batchId, "", "", reply.type, reply.content,
                                reply.content2, call.p("LOC"), Messaging.stamp(reply.created)));
                    }
                }
                if (parent.from != me) {
                    notice(parent.from, me, 1, parent.batchId, me.login.nickname + " replied to your post in " + parent.group.name);
                }
            }
            return StubServer.ok("Replied").put("Data", Messaging.stamp(reply.created));
        });
        m.on(PATH, "getSubjectMessageList", call -> {
            Messaging.Member me = m.me(call);
            Group group = readable(call.p("ChannelID"), me);
            return wall(newest(p -> p.group == group), me, call.p("BatchID"));
        });
        m.on(PATH, "getTheLatestSubjectMessageList", call -> {
            Messaging.Member me = m.me(call);
            return wall(newest(p -> p.group.members.containsKey(me.userNo)), me, call.p("BatchID"));
        });
        m.on(PATH, "getFollowSubjectMessageList", call -> {
            Messaging.Member me = m.me(call);
            return wall(newest(p -> p.followers.contains(me.userNo)), me, call.p("BatchID"));
        });
        m.on(PATH, "deleteTheSubjectMessage", call -> {
            Messaging.Member me = m.me(call);
            Post post = subject(call.p("BatchID"));
            if (post.from != me && !post.group.managers.contains(me.userNo)) {
                throw new StubServer.Refused("Only the author or a manager can delete this post");
            }
            posts.remove(post);
            return StubServer.ok("Deleted");
        });
        m.on(PATH, "getReplyMessageList", call -> {
            Messaging.Member me = m.me(call);
            Post parent = subject(call.p("ParentBatchID"));
            readable(parent.group.channelId, me);
            List<Post> replies = new ArrayList<Post>(parent.replies);
            Collections.reverse(replies);
            ObjectNode reply = StubServer.ok("").put("Data", parent.replies.size());
            Messaging.page(reply, "MessageList", replies, r -> r.batchId, call.p("BatchID"), r -> json(r, me));
            replies.add(parent);
            reply.set("MemberList", authors(replies, me));
            reply.set("InteractiveGroupData", json(parent.group, me));
            return reply.set("ParentData", json(parent, me));
        });
        m.on(PATH, "deleteTheReplyMessage", call -> {
            Messaging.Member me = m.me(call);
            Post parent = subject(call.p("ParentBatchID"));
            Post reply = replyOf(parent, call.p("BatchID"));
            if (reply.from != me && parent.from != me && !parent.group.managers.contains(me.userNo)) {
                throw new StubServer.Refused("Only the author or a manager can delete this reply");
            }
            parent.replies.remove(reply);
            return StubServer.ok("Deleted");
        });
        m.on(PATH, "agreeTheSubjectMessage", call -> {
            Messaging.Member me = m.me(call);
            readablePost(call.p("BatchID"), me).agrees.add(me.userNo);
            return StubServer.ok("Liked");
        });
        m.on(PATH, "cancelAgreeTheSubjectMessage", call -> {
            Messaging.Member me = m.me(call);
            readablePost(call.p("BatchID"), me).agrees.remove(me.userNo);
            return StubServer.ok("Like taken back");
        });
        m.on(PATH, "agreeTheReplyMessage", call -> {
            Messaging.Member me = m.me(call);
            readableReply(call.p("BatchID"), me).agrees.add(me.userNo);
            return StubServer.ok("Liked");
        });
        m.on(PATH, "cancelAgreeTheReplyMessage", call -> {
            Messaging.Member me = m.me(call);
            readableReply(call.p("BatchID"), me).agrees.remove(me.userNo);
            return StubServer.ok("Like taken back");
        });
        m.on(PATH, "getTheSubjectMessageAgreeMemberList", call -> {
            Messaging.Member me = m.me(call);
            return agreeList(readablePost(call.p("BatchID"), me), me, call.p("UserNo"));
        });
        m.on(PATH, "getTheReplyMessageAgreeMemberList", call -> {
            Messaging.Member me = m.me(call);
            return agreeList(readableReply(call.p("BatchID"), me), me, call.p("UserNo"));
        });
        m.on(PATH, "followTheSubjectMessage", call -> {
            Messaging.Member me = m.me(call);
            readablePost(call.p("BatchID"), me).followers.add(me.userNo);
            return StubServer.ok("Following");
        });
        m.on(PATH, "cancelFollowTheSubjectMessage", call -> {
            Messaging.Member me = m.me(call);
            readablePost(call.p("BatchID"), me).followers.remove(me.userNo);
            return StubServer.ok("Not following");
        });
        m.on(PATH, "setRemindTheSubjectMessage", call -> {
            Messaging.Member me = m.me(call);
            Remind remind = new Remind();
            remind.post = readablePost(call.p("BatchID"), me);
            remind.time = call.p("RemindTime").trim();
            if (remind.time.isEmpty()) {
                throw new StubServer.Refused("No time to remind at");
            }
            remind.no = mNextRemind++;
            mReminds.computeIfAbsent(me.userNo, k -> new ArrayList<Remind>()).add(0, remind);
            return StubServer.ok("Reminder set");
        });
        m.on(PATH, "getRemindDataList", call -> {
            Messaging.Member me = m.me(call);
            ObjectNode reply = StubServer.ok("");
            Messaging.page(reply, "RemindList", mReminds.getOrDefault(me.userNo, new ArrayList<Remind>()), r -> r.id, call.p("RemindID"),
                    r -> StubServer.JSON.createObjectNode().put("RemindID", r.id).put("No", r.no).put("UserNo", me.userNo)
                            .put("RemindUserNo", r.post.from.userNo).put("Source", 1).put("SourceID", r.post.batchId).put("Message", showName(r.post))
                            .put("RemindTime", r.time).put("Status", 0).put("CreateTime", Messaging.stamp(r.created)).put("UpdateTime", Messaging.stamp(r.created)));
            return reply;
        });
        m.on(PATH, "deleteRemindData", call -> {
            Messaging.Member me = m.me(call);
            if (!mReminds.getOrDefault(me.userNo, new ArrayList<Remind>()).removeIf(r -> r.id.equals(call.p("RemindID")))) {
                throw new StubServer.Refused("Unknown reminder");
            }
            return StubServer.ok("Deleted");
        });
        m.on(PATH, "getNoticeDataList", call -> {
            Messaging.Member me = m.me(call);
            ObjectNode reply = StubServer.ok("");
            Messaging.page(reply, "NoticeList", mNotices.getOrDefault(me.userNo, new ArrayList<Notice>()), n -> n.id, call.p("NoticeID"),
                    n -> StubServer.JSON.createObjectNode().put("NoticeID", n.id).put("ActionType", n.actionType).put("ActionID", n.actionId)
                            .put("Message", n.message).put("NoticeIconURL", n.from.login.photo.isEmpty() ? "" : call.baseUrl + "Download/" + n.from.login.photo)
                            .put("CreateTime", Messaging.stamp(n.created)));
            return reply;
        });
        m.on(PATH, "deleteNoticeData", call -> {
            Messaging.Member me = m.me(call);
            if (!mNotices.getOrDefault(me.userNo, new ArrayList<Notice>()).removeIf(n -> n.id.equals(call.p("NoticeID")))) {
                throw new StubServer.Refused("Unknown notice");
            }
            return StubServer.ok("Deleted");
        });

        // The group's media, from its posts: photos (type 4), films (3) and documents (11).
        m.on(PATH, "getPhotoList", call -> media(call, 4));
        m.on(PATH, "getVideoList", call -> media(call, 3));
        m.on(PATH, "getDocumentList", call -> {
            if (!call.p("PFFID").isEmpty()) {
                throw new StubServer.Refused("Unknown folder");
            }
            return media(call, 11);
        });
    }

    Group group(String channelId) throws StubServer.Refused {
        Group group = groups.get(channelId);
        if (group == null) {
            throw new StubServer.Refused("Unknown group");
        }
        return group;
    }

    static String fileName(Post post) {
        return CloudFiles.fileName(post.type, post.content);
    }

    static String showName(Post post) {
        return CloudFiles.showName(post.type, post.content);
    }

    private Group readable(String channelId, Messaging.Member me) throws StubServer.Refused {
        Group group = group(channelId);
        if (group.isPublic != 1 && !group.members.containsKey(me.userNo)) {
            throw new StubServer.Refused("Not a member of this group");
        }
        return group;
    }

    private Group member(String channelId, Messaging.Member me) throws StubServer.Refused {
        Group group = group(channelId);
        if (!group.members.containsKey(me.userNo)) {
            throw new StubServer.Refused("Not a member of this group");
        }
        return group;
    }

    private Group manager(String channelId, Messaging.Member me) throws StubServer.Refused {
        Group group = group(channelId);
        if (!group.managers.contains(me.userNo)) {
            throw new StubServer.Refused("Only a manager of the group can do this");
        }
        return group;
    }

    private Post post(String batchId, Group group, Messaging.Member from, int type, String content, String content2) {
        Post post = new Post();
        post.batchId = batchId == null || batchId.isEmpty() ? UUID.randomUUID().toString() : batchId;
        post.group = group;
        post.from = from;
        post.type = type;
        post.content = content;
        post.content2 = content2;
        return post;
    }

    private Post find(String batchId) {
        for (Post post : posts) {
            if (post.batchId.equals(batchId)) {
                return post;
            }
            for (Post reply : post.replies) {
                if (reply.batchId.equals(batchId)) {
                    return reply;
                }
            }
        }
        return null;
    }

    private Post subject(String batchId) throws StubServer.Refused {
        Post post = find(batchId);
        if (post == null || post.parent != null) {
            throw new StubServer.Refused("Unknown post");
        }
        return post;
    }

    private Post replyOf(Post parent, String batchId) throws StubServer.Refused {
        for (Post reply : parent.replies) {
            if (reply.batchId.equals(batchId)) {
                return reply;
            }
        }
        throw new StubServer.Refused("Unknown reply");
    }

    private Post readablePost(String batchId, Messaging.Member me) throws StubServer.Refused {
        Post post = subject(batchId);
        readable(post.group.channelId, me);
        return post;
    }

    private Post readableReply(String batchId, Messaging.Member me) throws StubServer.Refused {
        Post reply = find(batchId);
        if (reply == null || reply.parent == null) {
            throw new StubServer.Refused("Unknown reply");
        }
        readable(reply.group.channelId, me);
        return reply;
    }

    private List<Post> newest(java.util.function.Predicate<Post> which) {
        List<Post> list = new ArrayList<Post>();
        for (int i = posts.size() - 1; i >= 0; i--) {
            if (which.test(posts.get(i))) {
                list.add(posts.get(i));
            }
        }
        return list;
    }

    private void notice(Messaging.Member to, Messaging.Member from, int actionType, String actionId, String message) {
        Notice notice = new Notice();
        notice.actionType = actionType;
        notice.actionId = actionId;
        notice.message = message;
        notice.from = from;
        mNotices.computeIfAbsent(to.userNo, k -> new ArrayList<Notice>()).add(0, notice);
    }

    private String categoryName(int no) {
        for (JsonNode c : m.root.get("groupCategories")) {
            if (c.get("no").asInt() == no) {
                return c.get("name").asText();
            }
        }
        return "";
    }

    private ObjectNode json(Group group, Messaging.Member viewer) {
        Messaging.Member owner = m.members.get(group.owner);
        return StubServer.JSON.createObjectNode().put("SN", group.sn).put("ChannelID", group.channelId).put("Name", group.name)
                .put("IsPublic", group.isPublic).put("Icon", group.icon).put("CategoryNo", group.categoryNo).put("CategoryName", categoryName(group.categoryNo))
                .put("MailOf8D", group.mail).put("Description", group.description).put("OwnerName", owner.login.nickname).put("OwnerUserNo", owner.userNo)
                .put("OwnerMobile", owner.mobile).put("CreateTime", Messaging.stamp(group.created)).put("Background", group.background)
                .put("IsParticipate", group.members.containsKey(viewer.userNo)).put("IsManager", group.managers.contains(viewer.userNo));
    }

    /** A post as the wall reads it, or a reply as the reply list reads it. */
    private ObjectNode json(Post post, Messaging.Member viewer) {
        ObjectNode node = StubServer.JSON.createObjectNode().put("BatchID", post.batchId).put("Mobile", post.from.mobile).put("UserNo", post.from.userNo)
                .put("MsgType", post.type).put("MsgContent", post.content).put("Content2", post.content2).put("CreateTime", Messaging.stamp(post.created))
                .put("IsAgree", post.agrees.contains(viewer.userNo)).put("AgreeCount", post.agrees.size());
        if (post.parent == null) {
            node.put("SN", posts.indexOf(post) + 1).put("ChannelID", post.group.channelId).put("IsFollow", post.followers.contains(viewer.userNo))
                    .put("IsReadOnly", !post.group.members.containsKey(viewer.userNo) && post.group.isPublic != 1).put("ReplyCount", post.replies.size());
        }
        return node;
    }

    private ObjectNode memberJson(Group group, int userNo, Messaging.Member viewer) {
        Messaging.Member member = m.members.get(userNo);
        ObjectNode node = m.contact(member, viewer).put("Privilege", group.managers.contains(userNo) ? 1 : 0);
        return group.members.containsKey(userNo) ? node.put("CreateTime", Messaging.stamp(group.members.get(userNo))) : node;
    }

    private ArrayNode authors(List<Post> list, Messaging.Member viewer) {
        ArrayNode authors = StubServer.JSON.createArrayNode();
        Set<Integer> seen = new HashSet<Integer>();
        for (Post post : list) {
            if (seen.add(post.from.userNo)) {
                authors.add(memberJson(post.group, post.from.userNo, viewer));
            }
        }
        return authors;
    }

    /** Posts newest first from the cursor on, with their authors and groups. */
    private ObjectNode wall(List<Post> list, Messaging.Member me, String cursor) {
        ObjectNode reply = StubServer.ok("");
        Messaging.page(reply, "MessageList", list, p -> p.batchId, cursor, p -> json(p, me));
        reply.set("MemberList", authors(list, me));
        ArrayNode groupList = reply.putArray("InteractiveGroupList");
        Set<Group> seen = new HashSet<Group>();
        for (Post post : list) {
            if (seen.add(post.group)) {
                groupList.add(json(post.group, me));
            }
        }
        return reply;
    }

    private ObjectNode groupList(String cursor, Messaging.Member me, java.util.function.Predicate<Group> which) {
        List<Group> list = new ArrayList<Group>();
        for (Group group : groups.values()) {
            if (which.test(group)) {
                list.add(group);
            }
        }
        ObjectNode reply = StubServer.ok("");
        Messaging.page(reply, "DataList", list, g -> g.channelId, cursor, g -> json(g, me));
        return reply;
    }

    private ObjectNode agreeList(Post post, Messaging.Member me, String cursor) {
        ObjectNode reply = StubServer.ok("");
        Messaging.page(reply, "Data", new ArrayList<Integer>(post.agrees), String::valueOf, cursor, userNo -> memberJson(post.group, userNo, me));
        return reply;
    }

    private ObjectNode media(StubServer.Call call, int type) throws StubServer.Refused {
        Messaging.Member me = m.me(call);
        Group group = readable(call.p("ChannelID"), me);
        ObjectNode reply = StubServer.ok("");
        Messaging.page(reply, "Data", newest(p -> p.group == group && p.type == type), p -> p.batchId, call.p("FFID"),
                p -> StubServer.JSON.createObjectNode().put("FFID", p.batchId).put("FFType", 1).put("RealName", fileName(p)).put("ShowName", showName(p))
                        .put("FileSize", m.files.size(fileName(p))).put("CreateTime", Messaging.stamp(p.created)));
        return reply;
    }
}
