/*
 * Stand-in for the app's back-end servers, which can't be had: the notepad service
 * (AppService/ACFNotepadService.ashx: openE8DNotepad, commitNote, getSyncNotes). Each member has
 * one notepad; a committed note (the JSON the app posts in Note) is kept, or replaces the one with
 * its NoteID, stamped with the time it reached the server, and is synced back in commit order.
 */
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class Notepad {

    static final String PATH = "AppService/ACFNotepadService.ashx";
    /** The text fields NoteListSweepActivity reads of every note. */
    static final String[] FIELDS = {"NoteID", "NotepadID", "Name", "Desceiption", "Location", "IsShareLink", "ShareID", "IsDelete", "CreateTime", "UpdateTime"};

    class Note {
        ObjectNode json;
        LocalDateTime updated;
    }

    private final Map<Integer, String> mNotepads = new HashMap<Integer, String>();
    private final Map<Integer, Map<String, Note>> mNotes = new HashMap<Integer, Map<String, Note>>();

    Notepad(Messaging m) {
        m.on(PATH, "openE8DNotepad", call -> StubServer.ok("").put("NotepadID", notepad(m.me(call))));
        m.on(PATH, "commitNote", call -> {
            Messaging.Member me = m.me(call);
            JsonNode posted = call.json("Note");
            if (!posted.isObject()) {
                throw new StubServer.Refused("Malformed Note");
            }
            Map<String, Note> notes = mNotes.computeIfAbsent(me.userNo, k -> new LinkedHashMap<String, Note>());
            // a new note comes with NoteID null
            String id = posted.hasNonNull("NoteID") ? posted.get("NoteID").asText() : "";
            Note note = notes.get(id);
            if (note == null) {
                note = new Note();
                note.json = StubServer.JSON.createObjectNode();
                for (String field : FIELDS) {
                    note.json.put(field, "");
                }
                note.json.put("IsDelete", "0").putArray("Files");
                note.json.put("CreateTime", Messaging.stamp(RailwayData.now()));
                id = id.isEmpty() ? UUID.randomUUID().toString() : id;
                notes.put(id, note);
            }
            for (String field : FIELDS) {
                if (posted.hasNonNull(field) && !posted.get(field).asText().isEmpty()) {
                    note.json.put(field, posted.get(field).asText());
                }
            }
            if (posted.hasNonNull("Files")) {
                note.json.set("Files", posted.get("Files"));
            }
            note.updated = RailwayData.now();
            note.json.put("NoteID", id).put("NotepadID", notepad(me)).put("UpdateTime", Messaging.stamp(note.updated));
            return StubServer.ok("Note saved").put("NoteID", id).put("UpdateTime", Messaging.stamp(note.updated));
        });
        // DT, a time as the server writes it, limits the list to the notes changed since; "" lists all.
        m.on(PATH, "getSyncNotes", call -> {
            Messaging.Member me = m.me(call);
            LocalDateTime since = null;
            if (!call.p("DT").isEmpty()) {
                try {
                    since = ZonedDateTime.parse(call.p("DT"), RailwayData.STAMP).withZoneSameInstant(RailwayData.ZONE).toLocalDateTime();
                } catch (Exception e) {
                    throw new StubServer.Refused("Malformed DT");
                }
            }
            notepad(me);
            ObjectNode reply = StubServer.ok("");
            ArrayNode list = reply.putArray("NoteList");
            for (Note note : mNotes.getOrDefault(me.userNo, new LinkedHashMap<String, Note>()).values()) {
                if (since == null || !note.updated.isBefore(since)) {
                    list.add(note.json);
                }
            }
            return reply;
        });
    }

    /** The names in the Files of the member's notes that are not deleted. */
    List<String> fileNames(Messaging.Member me) {
        List<String> names = new ArrayList<String>();
        for (Note note : mNotes.getOrDefault(me.userNo, new LinkedHashMap<String, Note>()).values()) {
            if (!note.json.get("IsDelete").asText().equals("1")) {
                for (JsonNode file : note.json.get("Files")) {
                    names.add(file.asText());
                }
            }
        }
        return names;
    }

    private String notepad(Messaging.Member me) {
        return mNotepads.computeIfAbsent(me.userNo, k -> "NP-" + me.userNo);
    }
}
