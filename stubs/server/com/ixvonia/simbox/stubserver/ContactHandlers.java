// Stand-in server: contact backup/sync (gzip upload, download, verify, time, expiry) and SIP contacts.
package com.ixvonia.simbox.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvonia.simbox.stubserver.StubServer.Fail;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/** Contact endpoints. A user's contacts are kept by contactKey with a version that grows on each upload. */
final class ContactHandlers {
    private ContactHandlers() {
    }

    @SuppressWarnings("unchecked")
    private static Map<String, JsonObject> contacts(Store st, Store.User u) {
        return (Map<String, JsonObject>) st.data(u.userId).computeIfAbsent("contacts", k -> new LinkedHashMap<String, JsonObject>());
    }

    private static String version(Store st, Store.User u) {
        return String.valueOf(st.data(u.userId).getOrDefault("contactVersion", "0"));
    }

    /** The first part of a multipart body, or the whole body. */
    static byte[] firstPart(StubServer.Req r) {
        String type = r.header("Content-Type");
        if (type == null || !type.contains("boundary=")) return r.bytes;
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String latin = new String(r.bytes, StandardCharsets.ISO_8859_1);
        int start = latin.indexOf(boundary);
        if (start < 0) return r.bytes;
        int head = latin.indexOf("\r\n\r\n", start);
        int end = latin.indexOf("\r\n" + boundary, head);
        if (head < 0 || end < 0) return r.bytes;
        return latin.substring(head + 4, end).getBytes(StandardCharsets.ISO_8859_1);
    }

    static void register(StubServer s) {
        Store st = s.store;

        s.route("/tss/tsmanager/contact/upload", r -> {
            JsonObject upload;
            try {
                byte[] part = firstPart(r);
                byte[] json = part.length > 1 && (part[0] & 0xff) == 0x1f && (part[1] & 0xff) == 0x8b
                        ? StubServer.readAll(new GZIPInputStream(new ByteArrayInputStream(part))) : part;
                upload = JsonParser.parseString(new String(json, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (IOException | RuntimeException e) {
                throw new Fail("01020108", "Unreadable contact file: " + e);
            }
            Map<String, JsonObject> all = contacts(st, r.user());
            List<String> deleted = st.list(r.user().userId, "deletedContacts");
            synchronized (all) {
                JsonElement del = upload.get("deleteContacts");
                if (del != null && del.isJsonArray()) {
                    for (JsonElement k : del.getAsJsonArray()) {
                        all.remove(k.getAsString());
                        deleted.add(k.getAsString());
                    }
                }
                JsonElement upd = upload.get("updateContacts");
                if (upd != null && upd.isJsonArray()) {
                    for (JsonElement e : upd.getAsJsonArray()) {
                        JsonObject c = e.getAsJsonObject().getAsJsonObject("contact");
                        if (c != null && c.has("contactKey")) all.put(c.get("contactKey").getAsString(), e.getAsJsonObject());
                    }
                }
                st.data(r.user().userId).put("contactVersion", String.valueOf(Long.parseLong(version(st, r.user())) + 1));
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("version", version(st, r.user()));
            m.put("syncFaileds", new ArrayList<>());
            return m;
        });

        // Raw JSON: DownloadContactOriginal, always the full list.
        s.route("/tss/tsmanager/contact/sync_contact", r -> {
            Map<String, JsonObject> all = contacts(st, r.user());
            JsonArray list = new JsonArray();
            synchronized (all) {
                for (JsonObject c : all.values()) list.add(c);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("deleteContacts", st.list(r.user().userId, "deletedContacts"));
            data.put("syncCount", String.valueOf(list.size()));
            data.put("syncType", "0");
            data.put("total", String.valueOf(list.size()));
            data.put("updateContacts", list);
            data.put("version", version(st, r.user()));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("resultCode", StubServer.OK);
            m.put("resultDesc", "success");
            m.put("streamNo", r.str("streamNo"));
            m.put("responseDt", System.currentTimeMillis());
            m.put("data", data);
            return StubServer.Raw.json(m);
        });

        s.route("/tss/tsmanager/contact/sync_verify", r -> {
            int total = contacts(st, r.user()).size();
            boolean same = version(st, r.user()).equals(r.str("version"));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("syncCount", same ? "0" : String.valueOf(total));
            m.put("syncType", "0");
            m.put("total", String.valueOf(total));
            return m;
        });

        s.route("/tss/tsmanager/contact/time", r -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("timeStamp", String.valueOf(System.currentTimeMillis()));
            return m;
        });

        s.route("/tss/tsmanager/contact/expired_verify", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            JsonElement keys = r.body().get("contactKeys");
            if (keys != null && keys.isJsonArray()) {
                for (JsonElement k : keys.getAsJsonArray()) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("contactKey", k.getAsString());
                    m.put("isExpired", "0");
                    out.add(m);
                }
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("expireContracts", out);
            return m;
        });

        s.route("/tss/usermanager/sip/contact", r -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("sipPhoneVOList", r.body().get("sipPhoneVOList"));
            m.put("sipMailVOList", r.body().get("sipMailVOList"));
            return m;
        });
    }
}
