/*
 * Stand-in for the app's back-end servers, which can't be had: the chat messages
 * (AppService/MessageServiceV5.ashx sendMessage for one-to-one chats, group chats and public
 * channels), the message history (AppService/HistoricallogService.ashx) and the notice to the
 * Facebook account (AppService/FacebookService.ashx). Messages are kept in the order they are
 * sent, handed to the recipients' apps through TakeMessage, and read back page by page.
 */
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

class Messages {

    static final String V5 = "AppService/MessageServiceV5.ashx";
    static final String HISTORY = "AppService/HistoricallogService.ashx";
    /** The account whose messages go to Facebook (MessageService.sendMessageToFacebook). */
    static final String FACEBOOK_MOBILE = "+886900000002";

    class Message {
        String batchId;
        /** 0 one-to-one, 1 group chat, 3 public channel. */
        int channelType;
        Messaging.Member from;
        /** The recipients' mobiles; for a channel, the one subscriber it is meant for, if any. */
        final List<String> to = new ArrayList<String>();
        String chatId = "";
        String adNo = "";
        int type;
        String content;
        String content2;
        String location;
        LocalDateTime created = RailwayData.now();

        /** A history row as ChatActivity stores it: Mobile is the conversation's (peer, sender or channel). */
        ObjectNode row(String mobile, boolean out) {
            return StubServer.JSON.createObjectNode().put("BatchID", batchId).put("Mobile", mobile).put("MsgType", type).put("Content", content)
                    .put("Content2", content2).put("CreateTime", Messaging.stamp(created)).put("InOut", out ? 1 : 0);
        }
    }

    final List<Message> log = new ArrayList<Message>();
    private final Messaging m;

    Messages(Messaging m) {
        this.m = m;

        // ChannelType 2 (wall posts) is InteractiveGroups'; acknowledgements to the railway's
        // channels are News'.
        m.on(V5, "sendMessage", call -> {
            int channelType = call.i("ChannelType");
            if (channelType != 0 && channelType != 1 && channelType != 3) {
                return null;
            }
            Messaging.Member me = m.me(call);
            Message message = find(call.p("BatchID"));
            if (message != null) {
                return StubServer.ok("Already sent").put("Data", Messaging.stamp(message.created));
            }
            message = new Message();
            message.batchId = call.p("BatchID").isEmpty() ? java.util.UUID.randomUUID().toString() : call.p("BatchID");
            message.channelType = channelType;
            message.from = me;
            message.chatId = call.p("ChatID");
            message.adNo = call.p("AD");
            message.type = call.i("Type");
            message.content = call.p("Content");
            message.content2 = call.p("Content2");
            message.location = call.p("LOC");
            if (!call.p("Recipients").isEmpty()) {
                for (JsonNode recipient : call.json("Recipients")) {
                    message.to.add(recipient.path("Mobile").asText());
                }
            }
            Channels.Channel channel = null;
            if (channelType == 3) {
                channel = m.channels.channel(message.adNo);
            } else if (message.to.isEmpty() || channelType == 1 && message.chatId.isEmpty()) {
                throw new StubServer.Refused("No recipient");
            }
            log.add(message);
            deliver(message, channel);
            return StubServer.ok("Sent").put("Data", Messaging.stamp(message.created));
        });
        m.on("AppService/FacebookService.ashx", "notifyMessage", call -> {
            Message message = new Message();
            message.batchId = java.util.UUID.randomUUID().toString();
            message.from = m.me(call);
            message.to.add(FACEBOOK_MOBILE);
            message.type = call.i("Type");
            message.content = call.p("Content");
            message.content2 = call.p("Content2");
            message.location = "";
            log.add(message);
            return StubServer.ok("Sent to Facebook");
        });

        m.on(HISTORY, "getMyHistoricalLogs", call -> {
            Messaging.Member me = m.me(call);
            String peer = call.p("ML");
            return history(call, msg -> msg.channelType == 0
                    && (msg.from == me && msg.to.contains(peer) || msg.from.mobile.equals(peer) && msg.to.contains(me.mobile)),
                    msg -> msg.row(peer, msg.from == me));
        });
        m.on(HISTORY, "getMyHistoricalLogsByGroup", call -> {
            Messaging.Member me = m.me(call);
            String chatId = call.p("CID");
            return history(call, msg -> msg.channelType == 1 && msg.chatId.equals(chatId) && (msg.from == me || msg.to.contains(me.mobile)),
                    msg -> msg.row(msg.from.mobile, msg.from == me));
        });
        m.on(HISTORY, "getHistoricalLogsBySubscriber", call -> {
            Messaging.Member me = m.me(call);
            Channels.Channel channel = m.channels.channel(call.p("AD"));
            return history(call, msg -> msg.channelType == 3 && msg.adNo.equals(channel.adNo)
                    && (msg.from == me || msg.from.userNo == channel.owner && (msg.to.isEmpty() || msg.to.contains(me.mobile))),
                    msg -> msg.row(channel.adNo, msg.from == me));
        });
        m.on(HISTORY, "getHistoricalLogsByChannelOwner", call -> {
            Messaging.Member me = m.me(call);
            Channels.Channel channel = m.channels.channel(call.p("AD"));
            if (channel.owner != me.userNo) {
                throw new StubServer.Refused("Not the owner of this channel");
            }
            return history(call, msg -> msg.channelType == 3 && msg.adNo.equals(channel.adNo), msg -> msg.row(channel.adNo, msg.from == me));
        });
    }

    Message find(String batchId) {
        for (Message message : log) {
            if (message.batchId.equals(batchId)) {
                return message;
            }
        }
        return null;
    }

    /** Hands the message to every app it is for but the sender's. */
    private void deliver(Message msg, Channels.Channel channel) {
        List<Messaging.Member> to = new ArrayList<Messaging.Member>();
        String recipients = "";
        if (msg.channelType == 3) {
            // The owner's messages go to the subscribers (or the one named), the others' to the owner.
            for (int userNo : msg.from.userNo == channel.owner ? channel.subscribers : List.of(channel.owner)) {
                Messaging.Member member = m.members.get(userNo);
                if (member != null && (msg.to.isEmpty() || msg.from.userNo != channel.owner || msg.to.contains(member.mobile))) {
                    to.add(member);
                }
            }
        } else {
            for (String mobile : msg.to) {
                if (m.byMobile(mobile) != null) {
                    to.add(m.byMobile(mobile));
                }
            }
            if (msg.channelType == 1) {
                recipients = msg.from.mobile + ";" + String.join(";", msg.to);
            }
        }
        for (Messaging.Member member : to) {
            if (member != msg.from) {
                ObjectNode pushed = Messaging.message(msg.batchId, msg.from, msg.channelType, "", msg.chatId, recipients, msg.type,
                        msg.content, msg.content2, msg.location, Messaging.stamp(msg.created));
                if (msg.channelType == 3) {
                    pushed.put("SendMobile", channel.adNo);
                }
                m.push(member, pushed);
            }
        }
    }

    /**
     * The last page of the conversation's messages before the cursor (the message BID, else up to
     * the time CT as yyyyMMddHHmmss), oldest first. Read notices (type 0) are not
     * history.
     */
    private ObjectNode history(StubServer.Call call, Predicate<Message> conversation, java.util.function.Function<Message, ObjectNode> row) {
        Message cursor = find(call.p("BID"));
        LocalDateTime until = cursor != null || call.p("CT").length() != 14 ? RailwayData.now()
                : LocalDateTime.parse(call.p("CT"), DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
        List<Message> found = new ArrayList<Message>();
        for (Message message : log) {
            if (message == cursor) {
                break;
            }
            if (message.type != 0 && !message.created.withNano(0).isAfter(until) && conversation.test(message)) {
                found.add(message);
            }
        }
        ObjectNode reply = StubServer.ok("");
        ArrayNode data = reply.putArray("Data");
        for (Message message : found.subList(Math.max(0, found.size() - Messaging.PAGE), found.size())) {
            data.add(row.apply(message));
        }
        return reply;
    }
}
