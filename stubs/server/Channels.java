/*
 * Stand-in for the app's back-end servers, which can't be had: the channel market
 * (AppService/ChannelService.ashx: hot, latest and ranked channel lists, channel details,
 * subscribing, categories) and its posters (AppService/PosterService.ashx selectPoster), on the
 * made-up channels of stubs/server/messaging.json. Channel and category icons are plain squares.
 */
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

class Channels {

    static final String PATH = "AppService/ChannelService.ashx";

    class Channel {
        int sn;
        String adNo;
        String name;
        String description;
        String icon;
        int owner;
        int categoryNo;
        int evaluate;
        LocalDateTime created;
        final List<Integer> subscribers = new ArrayList<Integer>();
    }

    final List<Channel> channels = new ArrayList<Channel>();
    private final Messaging m;

    Channels(Messaging m) throws IOException {
        this.m = m;
        for (JsonNode c : m.root.get("channels")) {
            Channel channel = new Channel();
            channel.sn = 100 + channels.size() + 1;
            channel.adNo = c.get("adno").asText();
            channel.name = c.get("name").asText();
            channel.description = c.get("description").asText();
            channel.icon = c.get("icon").asText();
            channel.owner = c.get("owner").asInt();
            channel.categoryNo = c.get("categoryNo").asInt();
            channel.evaluate = c.get("evaluate").asInt();
            channel.created = RailwayData.now().minusDays(c.get("daysAgo").asInt());
            for (JsonNode userNo : c.get("subscribers")) {
                channel.subscribers.add(userNo.asInt());
            }
            channels.add(channel);
            m.server.putFile("ADDownload/" + channel.icon, square(channel.icon.hashCode()));
        }
        for (JsonNode c : m.root.get("channelCategories")) {
            m.server.putFile("ADDownload/" + c.get("icon").asText(), square(c.get("icon").asText().hashCode()));
        }

        m.on(PATH, "getHotChannel", call -> list(call, Comparator.comparingInt((Channel c) -> -c.subscribers.size()).thenComparingInt(c -> c.sn)));
        m.on(PATH, "getLatestChannelList", call -> list(call, Comparator.comparing((Channel c) -> c.created).reversed()));
        m.on(PATH, "getChannelRankingList", call -> list(call, ranking()));
        m.on(PATH, "getChannelInfo", call -> {
            Messaging.Member me = m.me(call);
            for (Channel channel : channels) {
                if (channel.adNo.equals(call.p("AD"))) {
                    return StubServer.ok("").set("Data", json(channel, me));
                }
            }
            // The railway's own news channels (stubs/server/railway.json).
            int sn = 0;
            for (JsonNode c : m.server.railway.root.get("channels")) {
                if (c.get("adno").asText().equals(call.p("AD"))) {
                    return StubServer.ok("").set("Data", StubServer.JSON.createObjectNode().put("SN", sn).put("UserNo", 0).put("ADNO", c.get("adno").asText())
                            .put("Name", c.get("zh").asText() + " " + c.get("en").asText()).put("Icon", c.get("icon").asText())
                            .put("Background", c.get("background").asText()).put("Description", c.get("description").asText()).put("IsSubscribe", 1));
                }
                sn++;
            }
            throw new StubServer.Refused("Unknown channel");
        });
        m.on(PATH, "orderChannel", call -> {
            Messaging.Member me = m.me(call);
            for (Channel channel : channels) {
                if (channel.sn == call.i("CNO")) {
                    if (!channel.subscribers.contains(me.userNo)) {
                        channel.subscribers.add(me.userNo);
                    }
                    return StubServer.ok("Subscribed");
                }
            }
            throw new StubServer.Refused("Unknown channel");
        });
        m.on(PATH, "getChannelCategory", call -> {
            m.me(call);
            ObjectNode reply = StubServer.ok("");
            ArrayNode data = reply.putArray("Data");
            for (JsonNode c : m.root.get("channelCategories")) {
                data.addObject().put("CategoryNo", c.get("no").asInt()).put("CategoryName", c.get("name").asText()).put("Icon", c.get("icon").asText())
                        .put("Description", c.get("description").asText());
            }
            return reply;
        });
        m.on("AppService/PosterService.ashx", "selectPoster", call -> {
            Messaging.Member me = m.me(call);
            ObjectNode reply = StubServer.ok("");
            ArrayNode data = reply.putArray("Data");
            for (JsonNode adNo : m.root.get("posters")) {
                Channel channel = channel(adNo.asText());
                data.addObject().put("Type", 1).put("PostContent", json(channel, me).toString()).put("Icon", channel.icon);
            }
            return reply;
        });
    }

    Channel channel(String adNo) throws StubServer.Refused {
        for (Channel channel : channels) {
            if (channel.adNo.equals(adNo)) {
                return channel;
            }
        }
        throw new StubServer.Refused("Unknown channel");
    }

    /** Best rated first, then the most subscribed. */
    private Comparator<Channel> ranking() {
        return Comparator.comparingInt((Channel c) -> -c.evaluate).thenComparingInt(c -> -c.subscribers.size()).thenComparingInt(c -> c.sn);
    }

    /** Page PN (from 1) of PS channels in the order, with the number of all of them. */
    private ObjectNode list(StubServer.Call call, Comparator<Channel> order) throws StubServer.Refused {
        Messaging.Member me = m.me(call);
        List<Channel> sorted = new ArrayList<Channel>(channels);
        sorted.sort(order);
        int size = Math.max(1, call.i("PS"));
        int from = Math.max(0, call.i("PN") - 1) * size;
        ObjectNode reply = StubServer.ok("").put("TotalCount", sorted.size());
        ArrayNode data = reply.putArray("Data");
        for (int i = from; i < Math.min(sorted.size(), from + size); i++) {
            data.add(json(sorted.get(i), me));
        }
        return reply;
    }

    private ObjectNode json(Channel channel, Messaging.Member viewer) {
        List<Channel> ranked = new ArrayList<Channel>(channels);
        ranked.sort(ranking());
        JsonNode category = null;
        for (JsonNode c : m.root.get("channelCategories")) {
            if (c.get("no").asInt() == channel.categoryNo) {
                category = c;
            }
        }
        return StubServer.JSON.createObjectNode().put("SN", channel.sn).put("ADNO", channel.adNo).put("UserNo", channel.owner).put("Name", channel.name)
                .put("Icon", channel.icon).put("Background", "").put("Description", channel.description)
                .put("CategoryName", category == null ? "" : category.get("name").asText()).put("CategoryNo", channel.categoryNo)
                .put("Ranking", ranked.indexOf(channel) + 1).put("Evaluate", channel.evaluate).put("SubscribersNumber", channel.subscribers.size())
                .put("IsSubscribe", channel.subscribers.contains(viewer.userNo) ? 1 : 0);
    }

    /** A plain square in a colour taken from the seed, as a PNG. */
    private static byte[] square(int seed) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(seed & 0x7f7f7f | 0x404040));
        g.fillRect(0, 0, 48, 48);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }
}
