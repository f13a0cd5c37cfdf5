/*
 * Stand-in for the app's back-end servers, which can't be had: the file transfer service
 * (AppService/TransmitService.ashx: uploadCancel, upload with Base64 chunks, uploadEnd; it answers
 * "0000" when a step is done) and the cloud file service (AppService/CloudFileService.ashx:
 * getFile downloads, getFileFolder and searchFileFolder). A finished upload is kept and served at
 * Download/<name> and ADDownload/<name> too. The cloud shows, by category: 0 the member's own
 * uploads, 1 the files sent to the member in chats, 2 a folder per interactive group with the
 * files posted on its wall, 3 the files of the member's notes.
 */
package server;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CloudFiles {

    static final String TRANSMIT = "AppService/TransmitService.ashx";
    static final String CLOUD = "AppService/CloudFileService.ashx";
    static final String DONE = "0000";

    class Stored {
        String name;
        byte[] data;
        int owner;
        LocalDateTime created = RailwayData.now();
        LocalDateTime updated = created;
    }

    final Map<String, Stored> stored = new LinkedHashMap<String, Stored>();
    /** Chunks received so far, by user number and file name. */
    private final Map<String, ByteArrayOutputStream> mUploads = new HashMap<String, ByteArrayOutputStream>();
    private final Messaging m;

    CloudFiles(Messaging m) {
        this.m = m;

        m.on(TRANSMIT, "uploadCancel", call -> {
            mUploads.remove(m.me(call).userNo + "/" + name(call));
            return DONE;
        });
        m.on(TRANSMIT, "upload", call -> {
            String key = m.me(call).userNo + "/" + name(call);
            byte[] chunk;
            try {
                chunk = Base64.getMimeDecoder().decode(call.p("DA"));
            } catch (IllegalArgumentException e) {
                throw new StubServer.Refused("Malformed DA");
            }
            mUploads.computeIfAbsent(key, k -> new ByteArrayOutputStream()).write(chunk);
            return DONE;
        });
        m.on(TRANSMIT, "uploadEnd", call -> {
            Messaging.Member me = m.me(call);
            ByteArrayOutputStream data = mUploads.remove(me.userNo + "/" + name(call));
            if (data == null) {
                throw new StubServer.Refused("Nothing was uploaded under this name");
            }
            Stored file = stored.get(name(call));
            if (file == null) {
                file = new Stored();
                file.name = name(call);
                file.owner = me.userNo;
                stored.put(file.name, file);
            }
            file.data = data.toByteArray();
            file.updated = RailwayData.now();
            m.server.putFile("Download/" + file.name, file.data);
            m.server.putFile("ADDownload/" + file.name, file.data);
            return DONE;
        });
        m.on(CLOUD, "getFile", call -> {
            m.me(call);
            Stored file = stored.get(call.p("FN"));
            if (file == null) {
                throw new StubServer.Refused("File not found");
            }
            return new StubServer.Typed(file.data, "application/x-download");
        });
        m.on(CLOUD, "getFileFolder", call -> {
            Messaging.Member me = m.me(call);
            List<ObjectNode> folders = new ArrayList<ObjectNode>();
            List<ObjectNode> files = new ArrayList<ObjectNode>();
            folder(me, call.i("Category"), call.p("FID"), folders, files);
            return reply(folders, files);
        });
        m.on(CLOUD, "searchFileFolder", call -> {
            Messaging.Member me = m.me(call);
            String key = call.p("FKEY").trim().toLowerCase();
            List<ObjectNode> folders = new ArrayList<ObjectNode>();
            List<ObjectNode> files = new ArrayList<ObjectNode>();
            for (int category = 0; category < 4; category++) {
                folder(me, category, "", folders, files);
            }
            for (int i = 0, n = folders.size(); i < n; i++) {
                folder(me, 2, folders.get(i).get("FID").asText(), new ArrayList<ObjectNode>(), files);
            }
            folders.removeIf(f -> !f.get("ShowName").asText().toLowerCase().contains(key));
            files.removeIf(f -> !f.get("ShowName").asText().toLowerCase().contains(key));
            return reply(folders, files);
        });
    }

    /** The file a media message names: its content, or for a document (type 11) the FileName of its JSON content. */
    static String fileName(int type, String content) {
        return type == 11 ? field(content, "FileName") : content;
    }

    static String showName(int type, String content) {
        return type == 11 ? field(content, "ShowName") : content;
    }

    private static String field(String json, String name) {
        try {
            return StubServer.JSON.readTree(json).path(name).asText();
        } catch (Exception e) {
            return "";
        }
    }

    /** The stored file's size in bytes as text, "" when it was never uploaded. */
    String size(String name) {
        Stored file = stored.get(name);
        return file == null ? "" : String.valueOf(file.data.length);
    }

    private static String name(StubServer.Call call) throws StubServer.Refused {
        String name = call.p("FN");
        if (name.isEmpty() || name.equals(".") || name.equals("..") || !new File(name).getName().equals(name)) {
            throw new StubServer.Refused("FN must be a plain file name");
        }
        return name;
    }

    private void folder(Messaging.Member me, int category, String fid, List<ObjectNode> folders, List<ObjectNode> files) throws StubServer.Refused {
        if (category == 2 && !fid.isEmpty()) {
            InteractiveGroups.Group group = m.groups.group(fid);
            if (!group.members.containsKey(me.userNo)) {
                throw new StubServer.Refused("Not a member of this group");
            }
            for (int i = m.groups.posts.size() - 1; i >= 0; i--) {
                InteractiveGroups.Post post = m.groups.posts.get(i);
                if (post.group == group && isMedia(post.type)) {
                    file(files, fileName(post.type, post.content), showName(post.type, post.content), fid);
                }
            }
        } else if (!fid.isEmpty()) {
            throw new StubServer.Refused("Unknown folder");
        } else if (category == 0) {
            List<Stored> mine = new ArrayList<Stored>(stored.values());
            for (int i = mine.size() - 1; i >= 0; i--) {
                Stored file = mine.get(i);
                // Photos are uploaded with a "small_" copy beside them; the copy is not listed.
                boolean thumbnail = file.name.startsWith("small_") && stored.containsKey(file.name.substring(6));
                if (file.owner == me.userNo && !thumbnail) {
                    file(files, file.name, file.name, "");
                }
            }
        } else if (category == 1) {
            for (int i = m.messages.log.size() - 1; i >= 0; i--) {
                Messages.Message message = m.messages.log.get(i);
                if (message.from != me && message.to.contains(me.mobile) && isMedia(message.type)) {
                    file(files, fileName(message.type, message.content), showName(message.type, message.content), "");
                }
            }
        } else if (category == 2) {
            for (InteractiveGroups.Group group : m.groups.groups.values()) {
                if (group.members.containsKey(me.userNo)) {
                    folders.add(StubServer.JSON.createObjectNode().put("FID", group.channelId).put("ShowName", group.name).put("ParentFID", "")
                            .put("Permission", 0).put("Category", 2).put("IsDelete", 0).put("CreateTime", Messaging.stamp(group.created))
                            .put("UpdateTime", Messaging.stamp(group.created)));
                }
            }
        } else if (category == 3) {
            for (String name : m.notepad.fileNames(me)) {
                file(files, name, name, "");
            }
        } else {
            throw new StubServer.Refused("Unknown category");
        }
    }

    private static boolean isMedia(int type) {
        return type == 2 || type == 3 || type == 4 || type == 11;
    }

    /** Adds the file once, if it was uploaded. */
    private void file(List<ObjectNode> files, String name, String showName, String parent) {
        Stored file = stored.get(name);
        if (file != null && files.stream().noneMatch(f -> f.get("FID").asText().equals(name))) {
            files.add(StubServer.JSON.createObjectNode().put("FID", name).put("RealName", name).put("ShowName", showName).put("ParentFID", parent)
                    .put("IsDelete", 0).put("CreateTime", Messaging.stamp(file.created)).put("UpdateTime", Messaging.stamp(file.updated)));
        }
    }

    private static ObjectNode reply(List<ObjectNode> folders, List<ObjectNode> files) {
        ObjectNode reply = StubServer.ok("").put("IsHasMore", false);
        ArrayNode folderList = reply.putArray("FolderDataList");
        folderList.addAll(folders);
        ArrayNode fileList = reply.putArray("FileDataList");
        fileList.addAll(files);
        return reply;
    }
}
