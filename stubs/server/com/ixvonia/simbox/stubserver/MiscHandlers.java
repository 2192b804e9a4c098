// Stand-in server: the rest — feedback and file upload/download, app-update check, permission checklist,
// country list, agreement text and pages, app config, banner, reports (events, exceptions, call quality,
// diagnosis, push receipts) and the DNS resolver.
package com.ixvonia.simbox.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Miscellaneous endpoints. */
final class MiscHandlers {
    private MiscHandlers() {
    }

    private static final String AGREEMENT = "<html><body><h3>SIM box user agreement</h3>"
            + "<p>Stand-in text of the local test server.</p></body></html>";

    private static Map<String, Object> country(String name, String iso2, String iso3, String continent, String prefix) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("countryName", name);
        m.put("iso2", iso2);
        m.put("iso3", iso3);
        m.put("coverFlag", "1");
        m.put("continent", continent);
        m.put("sendFlag", "1");
        m.put("smsFlag", "1");
        m.put("telprex", prefix);
        return m;
    }

    private static StubServer.Handler report(Store st, String kind) {
        return r -> {
            st.report(kind, r.body().toString());
            return null;
        };
    }

    static void register(StubServer s) {
        Store st = s.store;
        Map<String, byte[]> files = new ConcurrentHashMap<>();

        // feedback and files
        s.open("/bss/dsds/noauth/addFeedbackInfo", report(st, "feedback"));
        s.route("/tss/fileserver/upload/uploadfile", r -> {
            byte[] data = ContactHandlers.firstPart(r);
            String id = st.newId();
            files.put(id, data);
            String info = r.header("fileInfo");
            String name = "file";
            if (info != null && info.contains("fileName")) {
                name = com.google.gson.JsonParser.parseString(info).getAsJsonObject().get("fileName").getAsString();
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("uploadStatus", "1");
            m.put("fileSize", String.valueOf(data.length));
            m.put("uploadSum", String.valueOf(data.length));
            m.put("fileUrl", "http://" + r.header("Host") + "/tss/fileserver/download/" + id + "/1?fileName=" + name);
            return m;
        });
        s.route("/tss/fileserver/multi_upload/upload_file", r -> {
            String id = st.newId();
            files.put(id, ContactHandlers.firstPart(r));
            return id;
        });
        s.openPrefix("/tss/fileserver/download/", r -> {
            String id = r.path.substring("/tss/fileserver/download/".length()).split("/")[0];
            byte[] data = files.get(id);
            if (data == null) return new StubServer.Raw(404, "text/plain", "no such file");
            return new StubServer.Raw(200, "application/octet-stream", data);
        });

        // app update: the running version is the newest
        s.open("/VersionCheck", r -> StubServer.Raw.text("UDP=0&CFG=0.1.00&VER=" + r.query.getOrDefault("VER", r.str("VER"))));
        s.open("/VersionDescribe", r -> StubServer.Raw.text("DESC=&SIZE=0"));

        // permission checklist: no extra rules
        s.route("/tss/unimanage/apppermissions", r -> new ArrayList<>());
        s.route("/tss/statistics/apppermissions", r -> new ArrayList<>());

        s.open("/bss/app/noauth/QueryCoverCountyInfo", r -> {
            List<Object> l = new ArrayList<>();
            l.add(country("China", "CN", "CHN", "Asia", "86"));
            l.add(country("Hong Kong", "HK", "HKG", "Asia", "852"));
            l.add(country("Taiwan", "TW", "TWN", "Asia", "886"));
            l.add(country("United States", "US", "USA", "North America", "1"));
            l.add(country("United Kingdom", "GB", "GBR", "Europe", "44"));
            return l;
        });
        s.open("/bss/app/noauth/QueryMvnoParamInfo", r -> {
            Map<String, Object> agreement = new LinkedHashMap<>();
            Map<String, Object> value = new LinkedHashMap<>();
            value.put("value", AGREEMENT);
            agreement.put("WhiteBox_registerAgreement", StubServer.GSON.toJson(value));
            String perLang = StubServer.GSON.toJson(agreement);
            Map<String, Object> langs = new LinkedHashMap<>();
            langs.put("zh-CN", perLang);
            langs.put("en-US", perLang);
            langs.put("zh-TW", perLang);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("paramCode", r.str("paramCode"));
            data.put("paramValue", StubServer.GSON.toJson(langs));
            return StubServer.GSON.toJson(data);
        });
        s.openPrefix("/appweb/", r -> StubServer.Raw.html(AGREEMENT));
        s.open("/glocalmecall/helpCenter", r -> StubServer.Raw.html("<html><body><h3>Help centre</h3></body></html>"));
        s.open("/traffic", r -> StubServer.Raw.html("<html><body><h3>Data traffic</h3></body></html>"));

        // app configuration and banner
        s.open("/webmps/cfg/get_cfg_table", r -> new LinkedHashMap<>());
        // the banners the server holds (a test or the operator adds them)
        s.open("/webmps/marketing/banner/queryAll", r -> new ArrayList<>(st.list("", "banners")));

        // reports: recorded
        s.route("/tss/tsmanager/reportEvent", report(st, "event"));
        s.route("/tss/tsmanager/v2/fs/ext", report(st, "exception"));
        s.route("/tss/push/callback/app", report(st, "pushReceipt"));
        s.open("/tss/tsmanager/v2/upload/timbre", report(st, "timbre"));
        s.route("/tss/tsmanager/oss/timbre/score", report(st, "callScore"));
        s.route("/tss/statistics/calls/updateQosLevel", report(st, "callQuality"));
        s.route("/tss/tsmanager/v2/app/availability", report(st, "availability"));
        s.route("/tss/tsmanager/v3/app/availability", report(st, "availability"));
        StubServer.Handler diagnose = r -> {
            st.report("diagnose " + r.path, r.body().toString());
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("code", "0");
            m.put("message", "done");
            m.put("data", new LinkedHashMap<>()); // DiagnoseResponse.data: an object with nothing the app reads
            return m;
        };
        s.route("/tss/tsmanager/diagnose/on", diagnose);
        s.route("/tss/tsmanager/diagnose/off", diagnose);

        // DNS resolver (bare HostParamsRes): every host is this machine
        s.open("/tss/dnsresolver/gethost", r -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("host", r.query.getOrDefault("host", ""));
            List<String> ips = new ArrayList<>();
            ips.add(r.localIp);
            m.put("ips", ips);
            return StubServer.Raw.json(m);
        });
    }
}
