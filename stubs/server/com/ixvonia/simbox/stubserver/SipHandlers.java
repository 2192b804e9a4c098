// Stand-in server: the SIP account, the SIP access nodes (on this machine) and the boxes' SIP codes.
package com.ixvonia.simbox.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** SIP endpoints of the VoIP host. */
final class SipHandlers {
    private SipHandlers() {
    }

    /** TCP port of the SIP access node on this machine (system property simbox.sip.port, default 5060). */
    static int sipPort() {
        return Integer.parseInt(System.getProperty("simbox.sip.port", "5060"));
    }

    /** VoipUserInfoRes of a user. */
    static Map<String, Object> sipUser(Store.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("sipCode", u.sipCode);
        m.put("sipPwd", u.sipPwd);
        m.put("sipType", "USER");
        m.put("realCode", u.sipCode);
        return m;
    }

    /**
     * The access node list (AccessAddressRes): one node on the host the app reached us by, TCP on the SIP port
     * and TLS (the app's default channel) on the port after it.
     */
    static List<Map<String, Object>> accessNodes(StubServer.Req r) {
        String host = r.localIp;
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("publicip", host);
        n.put("privateip", host);
        n.put("port", sipPort());
        n.put("tlsport", sipPort() + 1);
        n.put("mediaPort", sipPort());
        n.put("transport", "TCP");
        n.put("transprotocol", "TCP");
        n.put("flag", 0);
        n.put("heart_throb", "259200.0");
        n.put("heartbeatInterval", 120);
        n.put("heartbeatTimeOut", 200);
        n.put("registRetryNum", 3);
        n.put("registRetryInterval", 5);
        n.put("servername", "stub-sip");
        n.put("uniqueid", "stub-sip-1");
        n.put("status", "1");
        n.put("codec", "");
        n.put("version", "1");
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(n);
        return list;
    }

    /** SipAccountRes / QueryBoxMessageResponse of a box. */
    static Map<String, Object> boxSip(Store.Device d, Store.User owner) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("modemImei", d.imei);
        m.put("modemSipCode", d.sipCode);
        m.put("userSipCode", owner == null ? "" : owner.sipCode);
        m.put("version", "1.0.0");
        m.put("mvnoId", "1");
        m.put("mvnoName", "SIMBOX");
        m.put("orgId", "1");
        m.put("orgName", "SIMBOX");
        return m;
    }

    static void register(StubServer s) {
        Store st = s.store;
        s.route("/tss/tsmanager/v3/fs/multi_media", SipHandlers::accessNodes);
        s.route("/bss/dsds/user/QueryVOIPUserInfo", r -> sipUser(r.user()));
        s.route("/tss/tsmanager/v2/app/login", r -> null);
        s.route("/tss/tsmanager/v3/box/sipAccount", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Store.Device d : DeviceHandlers.devicesOf(st, r.user())) {
                if (r.str("imei").isEmpty() || r.str("imei").equals(d.imei)) out.add(boxSip(d, r.user()));
            }
            return out;
        });
        s.route("/tss/css/sim/querySipByImsi", r -> {
            Store.Card c = st.card(r.need("imsi"));
            if (c == null) throw new StubServer.Fail("03210101", "Unknown IMSI");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("sipCode", c.sipCode);
            data.put("imsi", c.imsi);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("resultCode", StubServer.OK);
            m.put("resultDesc", "success");
            m.put("streamNo", r.str("streamNo"));
            m.put("data", data);
            return m;
        });
    }
}
