// Stand-in server: per-user settings (blacklist, call secretary / interception rules, number tags, voicemail
// indicator, user config, call forwarding, push token, language, config centre).
package com.ixvonia.simbox.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Settings endpoints; each value is stored per user and returned by the matching query. */
final class SettingHandlers {
    private SettingHandlers() {
    }

    private static Map<String, Object> page(List<?> list) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("currentPage", 1);
        m.put("perPageCount", Math.max(list.size(), 1));
        m.put("totalCount", list.size());
        m.put("totalPageCount", 1);
        m.put("dataList", list);
        return m;
    }

    private static Map<String, Object> item(Object code, String name) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("name", name);
        return m;
    }

    private static Object dictionary(String dicCode) {
        List<Map<String, Object>> l = new ArrayList<>();
        if ("markType".equals(dicCode)) {
            String[] names = {"Harassment", "Fraud", "Advertising", "Delivery", "Real estate agency"};
            for (int i = 0; i < names.length; i++) l.add(item(i + 1, names[i]));
        } else if ("interception_action".equals(dicCode)) {
            l.add(item("1", "Reject the call"));
            l.add(item("2", "Transfer to voicemail"));
        } else if ("call_evaluate".equals(dicCode)) {
            String[] names = {"Noise", "Echo", "Voice breaks up", "Call dropped", "Delay"};
            for (int i = 0; i < names.length; i++) l.add(item(i + 1, names[i]));
        }
        return page(l);
    }

    /** The call-secretary actions ("interception_action" dictionary): code 1 rejects the call, 2 sends it to voicemail. */
    private static final String[] ACTIONS = {"", "Reject the call", "Transfer to voicemail"};

    private static JsonObject rule(String key, String name, int action) {
        JsonObject r = new JsonObject();
        r.addProperty("key", key);
        r.addProperty("name", name);
        r.addProperty("value", action);
        r.addProperty("displayValue", ACTIONS[action]);
        return r;
    }

    private static JsonObject policy(String key, String name, boolean using, JsonObject... rules) {
        JsonObject p = new JsonObject();
        p.addProperty("key", key);
        p.addProperty("name", name);
        p.addProperty("using", using);
        com.google.gson.JsonArray a = new com.google.gson.JsonArray();
        for (JsonObject r : rules) a.add(r);
        p.add("rules", a);
        return p;
    }

    /**
     * The user's call-secretary rule sets; every user starts with the server's sets: off (in use), the
     * low and high levels, and a custom set whose actions the user picks.
     */
    private static List<JsonObject> policies(Store st, String userId) {
        List<JsonObject> list = st.list(userId, "policies");
        synchronized (list) {
            if (list.isEmpty()) {
                list.add(policy("off", "Off", true));
                list.add(policy("low", "Low", false, rule("marked", "Numbers marked as harassment or fraud", 1)));
                list.add(policy("high", "High", false, rule("marked", "Numbers marked as harassment or fraud", 1),
                        rule("stranger", "Numbers not in your contacts", 2)));
                list.add(policy("custom", "Custom", false, rule("marked", "Numbers marked as harassment or fraud", 2),
                        rule("stranger", "Numbers not in your contacts", 2)));
            }
        }
        return list;
    }

    /** The voice prompts the call secretary can play: toneCode and its name in Chinese, English, traditional Chinese. */
    private static final String[][] TONES = {
            {"zhFemale", "中文女声", "Chinese, female voice", "中文女聲"},
            {"zhMale", "中文男声", "Chinese, male voice", "中文男聲"},
            {"enFemale", "英文女声", "English, female voice", "英文女聲"},
            {"enMale", "英文男声", "English, male voice", "英文男聲"}};
    /** The sync key of the tone list above; a client that holds it has every tone. */
    private static final String TONES_SYNC_KEY = "1";

    /** A short tone as a WAV file (8 kHz, 16-bit mono), played before (start) or after (end) the prompt. */
    private static byte[] wav(double hz) {
        int n = 4000;
        ByteBuffer b = ByteBuffer.allocate(44 + 2 * n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + 2 * n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(2 * n);
        for (int i = 0; i < n; i++) b.putShort((short) (8000 * Math.sin(2 * Math.PI * hz * i / 8000)));
        return b.array();
    }

    private static String blacklistKey(JsonObject b) {
        String n = b.has("normalizedNumber") && !b.get("normalizedNumber").isJsonNull() ? b.get("normalizedNumber").getAsString() : "";
        return n.isEmpty() ? b.get("blacklistNumber").getAsString() : n;
    }

    /**
     * CallForwardResponse (bare): MMI codes per cfType, in the order asked. ulSubType 1 sets and 2
     * cancels; the rule in force is kept per user, card and cfType ("callforward:imsi:cfType").
     */
    private static Map<String, Object> mmi(StubServer.Req r, Store st) {
        String op = r.str("ulSubType");
        Map<String, Object> rules = st.data(r.user().userId);
        List<String> numbers = new ArrayList<>();
        JsonElement dst = r.body().get("stDstTelNum");
        if (dst != null && dst.isJsonArray()) for (JsonElement e : dst.getAsJsonArray()) numbers.add(e.getAsString());
        List<String> codes = new ArrayList<>();
        JsonElement types = r.body().get("stCfType");
        int i = 0;
        if (types != null && types.isJsonArray()) {
            for (JsonElement t : types.getAsJsonArray()) {
                // cfType 0 unconditional, 1 busy, 2 no reply, 3 not reachable (GSM service codes 21/67/61/62)
                String sc = new String[]{"21", "67", "61", "62"}[Math.max(0, Math.min(3, Integer.parseInt(t.getAsString())))];
                String num = numbers.isEmpty() ? "" : numbers.get(Math.min(i++, numbers.size() - 1));
                String ruleKey = "callforward:" + r.str("imsi") + ":" + t.getAsString();
                if ("1".equals(op)) rules.put(ruleKey, num);
                else if ("2".equals(op)) rules.remove(ruleKey);
                codes.add("1".equals(op) ? "**" + sc + "*" + num + "#" : "2".equals(op) ? "##" + sc + "#" : "*#" + sc + "#");
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("imsi", r.str("imsi"));
        m.put("resultCode", StubServer.OK);
        m.put("stResultMsg", "success");
        m.put("networkType", "0");
        m.put("stMmiCode", codes);
        return m;
    }

    static void register(StubServer s) {
        Store st = s.store;

        // blacklist
        s.route("/tss/tsmanager/v2/app/blackList/save", r -> {
            List<JsonObject> list = st.list(r.user().userId, "blacklist");
            synchronized (list) {
                for (JsonElement e : r.body().getAsJsonArray("blacklistGroup")) {
                    JsonObject b = e.getAsJsonObject();
                    list.removeIf(x -> blacklistKey(x).equals(blacklistKey(b)));
                    list.add(b);
                }
            }
            return null;
        });
        s.route("/tss/tsmanager/v2/app/blackList/delete", r -> {
            List<JsonObject> list = st.list(r.user().userId, "blacklist");
            synchronized (list) {
                for (JsonElement e : r.body().getAsJsonArray("blacklistGroup")) {
                    list.removeIf(x -> blacklistKey(x).equals(blacklistKey(e.getAsJsonObject())));
                }
            }
            return null;
        });
        s.route("/tss/tsmanager/v2/app/blackList/getBlacklist", r -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("blacklistGroup", new ArrayList<>(st.<JsonObject>list(r.user().userId, "blacklist")));
            return m;
        });

        // dictionaries (number tags, interception actions, call-quality reasons)
        s.route("/tss/unimanage/listDict", r -> dictionary(r.query.getOrDefault("dicCode", "")));

        // call secretary / interception rules
        s.route("/tss/tsmanager/interception/policies/get", r -> new ArrayList<>(policies(st, r.user().userId)));
        s.route("/tss/tsmanager/interception/policies/save", r -> {
            List<JsonObject> list = policies(st, r.user().userId);
            synchronized (list) {
                JsonObject p = r.body().deepCopy();
                p.remove("loginCustomerId");
                // one rule set is in use at a time; a saved set keeps its place in the list
                if (p.has("using") && p.get("using").getAsBoolean()) for (JsonObject x : list) x.addProperty("using", false);
                int i = 0;
                while (i < list.size() && !list.get(i).get("key").equals(p.get("key"))) i++;
                if (i < list.size()) list.set(i, p);
                else list.add(p);
            }
            return null;
        });
        s.route("/tss/tsmanager/promptTone/sync", r -> {
            List<Map<String, Object>> tones = new ArrayList<>();
            if (!TONES_SYNC_KEY.equals(r.str("syncKey"))) {
                for (String[] t : TONES) {
                    Map<String, Object> tone = new LinkedHashMap<>();
                    tone.put("status", "0");
                    tone.put("toneCode", t[0]);
                    Map<String, Object> name = new LinkedHashMap<>();
                    name.put("cn", t[1]);
                    name.put("en", t[2]);
                    name.put("tw", t[3]);
                    tone.put("toneName", name);
                    Map<String, Object> url = new LinkedHashMap<>();
                    String base = "http://" + r.header("Host") + "/tss/promptTone/" + t[0];
                    url.put("start", base + "/start.wav");
                    url.put("end", base + "/end.wav");
                    tone.put("url", url);
                    tones.add(tone);
                }
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("syncKey", TONES_SYNC_KEY);
            m.put("toneInfo", tones);
            return m;
        });
        s.openPrefix("/tss/promptTone/", r -> new StubServer.Raw(200, "audio/wav", wav(r.path.endsWith("/end.wav") ? 440 : 660)));

        // number tags
        s.route("/tss/unimanage/phone/mark/add", r -> {
            Map<String, String> byUser = st.marks.computeIfAbsent(r.need("phoneNum"), k -> new ConcurrentHashMap<>());
            if ("1".equals(r.str("oprType"))) byUser.remove(r.user().userId);
            else byUser.put(r.user().userId, r.need("markType"));
            return null;
        });
        s.route("/tss/unimanage/phone/mark/phone", r -> {
            String phone = r.need("phoneNum");
            Map<String, String> byUser = st.marks.getOrDefault(phone, new ConcurrentHashMap<>());
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (String t : byUser.values()) counts.merge(t, 1, Integer::sum);
            String top = null;
            for (Map.Entry<String, Integer> e : counts.entrySet()) if (top == null || e.getValue() > counts.get(top)) top = e.getKey();
            Map<String, Object> m = new LinkedHashMap<>();
            if (top != null) {
                Map<String, Object> pm = new LinkedHashMap<>();
                pm.put("markType", top);
                pm.put("amount", counts.get(top));
                pm.put("phoneNum", phone);
                m.put("phoneMarkVO", pm);
            }
            if (byUser.containsKey(r.user().userId)) {
                Map<String, Object> um = new LinkedHashMap<>();
                um.put("markType", byUser.get(r.user().userId));
                um.put("phoneNum", phone);
                m.put("userMarkVO", um);
            }
            return m;
        });

        // per-user key/value config
        s.route("/tss/tsmanager/user/config/save", r -> {
            st.data(r.user().userId).put("config:" + r.need("settingKey"), r.str("settingValue"));
            return new LinkedHashMap<>();
        });
        s.route("/tss/tsmanager/user/config/query", r -> st.data(r.user().userId).get("config:" + r.need("settingKey")));

        // voicemail indicator per SIM card
        s.route("/tss/usermanager/indicator/get", r -> {
            Store.Card c = st.card(r.need("imsi"));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("imsi", r.str("imsi"));
            m.put("voiceMailInd", c == null ? "0" : c.voiceMailInd);
            return m;
        });
        s.route("/tss/usermanager/indicator/list", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            JsonElement l = r.body().get("imsiList");
            if (l != null && l.isJsonArray()) {
                for (JsonElement e : l.getAsJsonArray()) {
                    Store.Card c = st.card(e.getAsString());
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("imsi", e.getAsString());
                    m.put("voiceMailInd", c == null ? "0" : c.voiceMailInd);
                    out.add(m);
                }
            }
            return out;
        });
        s.route("/tss/usermanager/indicator/update", r -> {
            Store.Card c = st.card(r.need("imsi"));
            if (c == null) throw new StubServer.Fail("03210101", "Unknown IMSI");
            c.voiceMailInd = r.str("voiceMailInd");
            return null;
        });

        // call forwarding: the MMI strings the app then sends to the box
        s.route("/tss/tsmanager/app/mmicode", r -> StubServer.Raw.json(mmi(r, st)));

        // push token, language
        s.route("/tss/tsmanager/token/push", r -> {
            r.user().pushToken = r.str("token");
            r.user().pushPlatform = r.str("pushPlatform");
            return null;
        });
        s.route("/tss/tsmanager/app/language/update", r -> {
            r.user().language = r.body().toString();
            return null;
        });

        // config centre
        s.route("/tss/unimanage/config/function/param", r -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("name", "Android");
            m.put("features", new ArrayList<>());
            return m;
        });
        s.route("/tss/unimanage/config/record/status", r -> "ok");
        s.route("/tss/unimanage/configurationcenter/changegroupparams", r -> {
            JsonElement l = r.body().get("funcParamRecordQOList");
            if (l != null && l.isJsonArray()) {
                List<JsonElement> list = st.list(r.user().userId, "funcParams");
                for (JsonElement e : l.getAsJsonArray()) list.add(e);
            }
            return null;
        });
    }
}
