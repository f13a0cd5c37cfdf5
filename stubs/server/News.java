/*
 * Stand-in for the app's back-end servers, which can't be had: the news side the railway app
 * uses (the fixed citizen channels, the talking-page poster, bulletins paged by BSN with their
 * acknowledgements, the message fetch with ACK and the backup-server check), from the
 * made-up railway's channels and bulletins. Channel icons are drawn as plain squares.
 */
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

class News {

    static final int PAGE = 20;

    /** Bulletins in BSN order; BSN is the position plus one. */
    private final List<ObjectNode> mBulletins = new ArrayList<ObjectNode>();
    /** Batch IDs each user has acknowledged or read. */
    private final Map<Integer, Set<String>> mAcknowledged = new ConcurrentHashMap<Integer, Set<String>>();
    /** Messages waiting for each user until the app acknowledges their batch IDs; other services add to it. */
    final Map<Integer, List<ObjectNode>> inbox = new ConcurrentHashMap<Integer, List<ObjectNode>>();

    News(StubServer server) throws IOException {
        RailwayData data = server.railway;
        for (JsonNode b : data.root.get("bulletins")) {
            int bsn = mBulletins.size() + 1;
            mBulletins.add(StubServer.JSON.createObjectNode().put("BSN", bsn).put("BatchID", "BULLETIN-" + bsn).put("Mobile", b.get("channel").asText())
                    .put("ChannelID", b.get("channel").asText()).put("ChannelType", 3).put("MsgContent", b.get("text").asText()).put("Content2", "")
                    .put("MsgType", 1).put("Location", "").put("Description", "")
                    .put("CreateTime", RailwayData.stamp(RailwayData.now().minusMinutes(b.get("minutesAgo").asInt()))).put("ChatID", "").put("ChatRecipients", ""));
        }
        for (JsonNode c : data.root.get("channels")) {
            for (String name : new String[] {c.get("icon").asText(), c.get("background").asText()}) {
                server.putFile("ADDownload/" + name, square(name.hashCode()));
            }
        }
        for (JsonNode p : data.root.get("posters")) {
            server.putFile("ADDownload/" + p.get("icon").asText(), square(p.get("icon").asText().hashCode()));
        }

        server.on("AppService/ChannelService.ashx", "getCitizenFixChannels", call -> {
            call.user(true);
            ObjectNode reply = StubServer.ok("");
            ArrayNode list = reply.putArray("Data");
            for (JsonNode c : data.root.get("channels")) {
                list.addObject().put("SN", list.size()).put("UserNo", 0).put("ADNO", c.get("adno").asText()).put("Name", c.get("zh").asText() + " " + c.get("en").asText())
                        .put("Icon", c.get("icon").asText()).put("Background", c.get("background").asText()).put("Description", c.get("description").asText());
            }
            return reply;
        });
        server.on("AppService/PosterService.ashx", "selectTitlePoster", call -> {
            call.user(true);
            ObjectNode reply = StubServer.ok("");
            ArrayNode list = reply.putArray("Data");
            for (JsonNode p : data.root.get("posters")) {
                list.addObject().put("Type", p.get("type").asInt()).put("PostContent", call.baseUrl + p.get("url").asText()).put("Icon", p.get("icon").asText());
            }
            return reply;
        });
        server.on("AppService/BulletinService.ashx", "getLatestBulletinMessage", call -> {
            Accounts.User user = call.user(false);
            Set<String> seen = mAcknowledged.computeIfAbsent(user.userNo, k -> ConcurrentHashMap.newKeySet());
            int from = Math.max(0, call.i("BSN"));
            ObjectNode reply = StubServer.ok("").put("IsHasMore", mBulletins.size() > from + PAGE);
            ArrayNode list = reply.putArray("BulletinMessageDataList");
            for (int i = from; i < Math.min(mBulletins.size(), from + PAGE); i++) {
                list.add(mBulletins.get(i).deepCopy().put("ReceiverUserNo", user.userNo).put("Status", seen.contains(mBulletins.get(i).get("BatchID").asText()) ? 2 : 0));
            }
            return reply;
        });
        // Acknowledgements and read receipts to a public channel: Content holds the batch IDs.
        server.on("AppService/MessageServiceV5.ashx", "sendMessage", call -> {
            if (call.i("ChannelType") != 3 || call.i("Type") != 0) {
                return null;
            }
            Accounts.User user = call.user(false);
            Set<String> seen = mAcknowledged.computeIfAbsent(user.userNo, k -> ConcurrentHashMap.newKeySet());
            for (JsonNode batchId : call.json("Content")) {
                seen.add(batchId.asText());
            }
            return StubServer.ok("Sent");
        });
        server.on("AppService/TakeMessage.ashx", "getMessageWithACK", call -> {
            Accounts.User user = call.user(false);
            List<ObjectNode> messages = inbox.computeIfAbsent(user.userNo, k -> new CopyOnWriteArrayList<ObjectNode>());
            if (!call.p("BIDLIST").isEmpty()) {
                for (JsonNode batchId : call.json("BIDLIST")) {
                    messages.removeIf(m -> m.path("BatchID").asText().equals(batchId.asText()));
                }
            }
            ObjectNode reply = StubServer.ok("");
            reply.putArray("MessageList").addAll(messages);
            return reply;
        });
        server.on("AppService/OpenBackupService.ashx", "", call -> {
            call.user(true);
            return StubServer.ok("").put("IsOpenBackupServer", data.root.get("backupServerOpen").asBoolean());
        });
    }

    /** A plain square in a colour taken from the seed, as a PNG. */
    private static byte[] square(int seed) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, seed & 0x7f7f7f | 0x404040);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }
}
