// Stand-in server: SIM boxes and their SIM cards (bind, unbind, list, rename, card on/off, card info,
// data network, traffic and data sharing, commands to the box).
package com.ixvonia.simbox.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.ixvonia.simbox.stubserver.StubServer.Fail;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Device and SIM card endpoints. A bound box is simulated: it is online and has the SIM cards named at binding (or two). */
final class DeviceHandlers {
    private DeviceHandlers() {
    }

    static List<Store.Device> devicesOf(Store st, Store.User u) {
        List<Store.Device> out = new ArrayList<>();
        for (Store.Device d : st.devices.values()) {
            if (d.ownerId.equals(u.userId)) out.add(d);
        }
        out.sort((a, b) -> a.imei.compareTo(b.imei));
        return out;
    }

    /** The IMEI of the phone the request comes from. */
    private static String phoneImei(StubServer.Req r) {
        String imei = r.session().devsn.isEmpty() ? r.user().devsn : r.session().devsn;
        return imei.isEmpty() ? "000000000000000" : imei;
    }

    /** A box of this user, or a refusal. */
    static Store.Device myDevice(Store st, StubServer.Req r) throws Fail {
        Store.Device d = st.devices.get(r.need("imei"));
        if (d == null || !d.ownerId.equals(r.user().userId)) throw new Fail("03210104", "Device is not bound to this account");
        return d;
    }

    /** CardInfoRes of a card, as its box's owner (direction 0) or the account it is shared to (1) sees it. */
    static Map<String, Object> cardInfo(Store.Card c, Store.Device d, int direction) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("imsi", c.imsi);
        m.put("imei", c.imei);
        m.put("cardName", c.cardName);
        m.put("countryCode", c.countryCode);
        m.put("phone", c.phone);
        m.put("onLine", "1");
        m.put("csImei", c.csImei);
        m.put("csUserCode", c.csUserCode);
        m.put("csUseType", c.csImei.isEmpty() ? "" : "APP");
        m.put("csUseFlag", c.csImei.isEmpty() ? "0" : "1");
        m.put("slotNo", c.slotNo);
        m.put("csq", "25");
        m.put("sipCode", c.sipCode);
        m.put("isMasterCard", "0".equals(c.slotNo) ? "1" : "0");
        m.put("apnInfoList", new ArrayList<>());
        m.put("csNetState", "1");
        m.put("psNetState", c.networkStatus == 1 ? "1" : "0");
        m.put("loadState", "1");
        m.put("pin", 0);
        m.put("trafficShare", c.trafficShare);
        m.put("trafficShareDirection", direction);
        m.put("flowShare", c.flowShare);
        m.put("networkStatus", c.networkStatus);
        m.put("receiverAppAccount", c.receiverAppAccount);
        m.put("usingStatus", c.csImei.isEmpty() ? 0 : 1);
        m.put("useDeviceName", d.deviceName);
        m.put("useDeviceType", d.deviceType);
        return m;
    }

    /** DeviceInfoRes of a box, with its cards. */
    static Map<String, Object> deviceInfo(Store.Device d, Store.User owner) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userCode", owner.account());
        m.put("deviceName", d.deviceName);
        m.put("deviceVersion", "V1.0.0.5"); // firmware 5 and later: the box takes calls to the call secretary
        m.put("deviceSipState", "1");
        m.put("imei", d.imei);
        m.put("status", "1");
        m.put("battery", "100");
        m.put("connectStatus", "1");
        m.put("signal", "4");
        m.put("location", "");
        m.put("deviceType", d.deviceType);
        m.put("tmlType", d.deviceType);
        m.put("country", "");
        m.put("province", "");
        m.put("city", "");
        m.put("devNet", "WIFI");
        m.put("wifiStatus", "1");
        m.put("wifiName", "");
        m.put("hotStatus", "0");
        m.put("hotName", "");
        m.put("flowShare", 0);
        List<Map<String, Object>> cards = new ArrayList<>();
        for (Store.Card c : d.cards) cards.add(cardInfo(c, d, 0));
        m.put("cardInfoList", cards);
        return m;
    }

    private static Store.Card newCard(Store.Device d, String imsi, String slot, Store.User owner) {
        Store.Card c = new Store.Card();
        c.imsi = imsi;
        c.imei = d.imei;
        c.slotNo = slot;
        c.countryCode = owner.countryCode;
        c.sipCode = "8" + Store.digits(9);
        return c;
    }

    private static List<String> strings(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : (JsonArray) e) out.add(x.getAsString());
        }
        return out;
    }

    private static Map<String, Object> shareResult(StubServer.Req r) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("resultCode", StubServer.OK);
        m.put("resultDesc", "success");
        m.put("streamNo", r.str("streamNo"));
        return m;
    }

    static void register(StubServer s) {
        Store st = s.store;

        s.route("/bss/dsds/device/QueryDeviceList", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Store.Device d : devicesOf(st, r.user())) out.add(deviceInfo(d, r.user()));
            return out;
        });

        s.route("/bss/dsds/device/AddCustDevice", r -> {
            String imei = r.need("imei");
            if (!imei.matches("\\d{15}")) throw new Fail("03210102", "Invalid device IMEI");
            synchronized (st) {
                Store.Device d = st.devices.get(imei);
                if (d != null && !d.ownerId.equals(r.user().userId)) {
                    throw new Fail("03210103", "This device is bound to another account");
                }
                if (d != null) return null;
                if (devicesOf(st, r.user()).size() >= st.deviceLimit) throw new Fail("04006005", "Device limit reached");
                d = new Store.Device();
                d.imei = imei;
                d.ownerId = r.user().userId;
                d.tmlPwd = r.str("tmlPwd");
                d.deviceName = "SIMBOX-" + imei.substring(imei.length() - 4);
                d.sipCode = "9" + Store.digits(9);
                String imsi1 = r.str("imsi1").isEmpty() ? "46001" + imei.substring(5) : r.str("imsi1");
                d.cards.add(newCard(d, imsi1, "0", r.user())); // slots count from 0, as the app reads them
                String imsi2 = r.str("imsi2").isEmpty() && r.str("imsi1").isEmpty() ? "46002" + imei.substring(5) : r.str("imsi2");
                if (!imsi2.isEmpty()) d.cards.add(newCard(d, imsi2, "1", r.user()));
                st.devices.put(imei, d);
                StubServer.log("box " + imei + " bound to user " + d.ownerId + " with " + d.cards.size() + " SIM card(s)");
                return null;
            }
        });

        s.route("/bss/dsds/device/DeleteCustDevice", r -> {
            Store.Device d = myDevice(st, r);
            for (Store.Card c : d.cards) {
                if (c.trafficShare != 0) throw new Fail("03210144", "Turn off data sharing of this device's SIM cards first");
            }
            st.devices.remove(d.imei);
            return null;
        });

        s.route("/bss/dsds/device/UpdateDeviceInfo", r -> {
            Store.Device d = myDevice(st, r);
            d.deviceName = r.need("deviceName");
            return null;
        });

        s.route("/bss/dsds/device/sendBamCMDToDevice", r -> {
            Store.Device d = myDevice(st, r);
            Map<String, String> cmd = new LinkedHashMap<>();
            cmd.put("cmd", r.need("cmd"));
            cmd.put("param", r.str("param"));
            cmd.put("time", String.valueOf(System.currentTimeMillis()));
            d.commands.add(cmd);
            StubServer.log("box " + d.imei + " got command " + cmd + " (done)");
            return null;
        });

        s.route("/bss/dsds/card/OnOffImsi", r -> {
            Store.Device d = myDevice(st, r);
            String phoneImei = phoneImei(r);
            List<String> on = strings(r.body().get("onImsiList"));
            List<String> off = strings(r.body().get("offImsiList"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Store.Card c : d.cards) {
                if (on.contains(c.imsi)) c.csImei = phoneImei;
                else if (off.contains(c.imsi)) c.csImei = "";
                else continue;
                c.csUserCode = c.csImei.isEmpty() ? "" : r.user().account();
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("imsi", c.imsi);
                m.put("csImei", c.csImei);
                out.add(m);
            }
            return out;
        });

        s.route("/bss/dsds/card/ModifyCardInfo", r -> {
            Store.Device d = myDevice(st, r);
            for (Store.Card c : d.cards) {
                if (c.imsi.equals(r.str("imsi"))) {
                    if (!r.str("name").isEmpty()) c.cardName = r.str("name");
                    if (!r.str("phone").isEmpty()) c.phone = r.str("phone");
                    return null;
                }
            }
            throw new Fail("03210101", "Unknown IMSI");
        });

        // Traffic share: the owner shares a card to an account (trafficShare 1, waiting), the account accepts it
        // (2: the card's calls and SMS are its own) or refuses; either side ends it. Data share (flowShare) is
        // the box's data channel, apart from it: one at a time.
        // Cards shared to this account from other accounts' boxes, as this account sees them.
        s.route("/tss/css/sim/trafficShare/info/get", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Store.Device d : st.devices.values()) {
                for (Store.Card c : d.cards) {
                    if (c.trafficShare != 0 && c.receiverAppAccount.equals(r.user().account())) out.add(cardInfo(c, d, 1));
                }
            }
            return out;
        });
        s.route("/tss/css/sim/trafficShare/on", r -> {
            Store.Card c = myCard(st, r, r.need("sharedImsi"));
            if (c.flowShare != 0) throw new Fail("03210209", "Data share of this card is on");
            c.trafficShare = 1;
            c.receiverAppAccount = r.str("receiverAppAccount");
            return shareResult(r);
        });
        s.route("/tss/css/sim/trafficShare/off", r -> {
            Store.Card c = st.card(r.need("sharedImsi"));
            if (c == null || !c.receiverAppAccount.equals(r.user().account())) c = myCard(st, r, r.need("sharedImsi"));
            if (c.trafficShare == 2) { // the card's calls leave the account it was shared to
                c.csImei = "";
                c.csUserCode = "";
            }
            c.trafficShare = 0;
            c.receiverAppAccount = "";
            return shareResult(r);
        });
        s.route("/tss/css/sim/trafficShare/confirm", r -> {
            Store.Card c = st.card(r.need("sharedImsi"));
            if (c == null || c.trafficShare != 1 || !c.receiverAppAccount.equals(r.user().account())) {
                throw new Fail("03210206", "The share has changed");
            }
            c.trafficShare = 2;
            c.csImei = phoneImei(r);
            c.csUserCode = r.user().account();
            return shareResult(r);
        });
        s.route("/tss/css/sim/flowShare/app/operate", r -> {
            Store.Card c = myCard(st, r, r.need("imsi"));
            if (c.trafficShare != 0) throw new Fail("03210210", "Traffic share of this card is on");
            c.flowShare = "1".equals(r.str("param")) ? 1 : 0;
            return shareResult(r);
        });

        s.route("/tss/css/sim/querySimNetworkInfo", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Store.Device d : devicesOf(st, r.user())) {
                if (!r.str("baseImei").isEmpty() && !r.str("baseImei").equals(d.imei)) continue;
                for (Store.Card c : d.cards) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("imsi", c.imsi);
                    m.put("networkStatus", c.networkStatus);
                    out.add(m);
                }
            }
            return out;
        });
        s.route("/tss/css/sim/onOffNetwork", r -> {
            List<String> on = strings(r.body().get("onImsiList"));
            List<String> off = strings(r.body().get("offImsiList"));
            for (String imsi : on) myCard(st, r, imsi).networkStatus = 1;
            for (String imsi : off) myCard(st, r, imsi).networkStatus = 0;
            return new LinkedHashMap<>();
        });

        s.route("/tss/usermanager/device/boundCountInfo", r -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("boundCount", devicesOf(st, r.user()).size());
            m.put("totalCount", devicesOf(st, r.user()).size());
            return m;
        });
    }

    private static Store.Card myCard(Store st, StubServer.Req r, String imsi) throws Fail {
        for (Store.Device d : devicesOf(st, r.user())) {
            for (Store.Card c : d.cards) {
                if (c.imsi.equals(imsi)) return c;
            }
        }
        throw new Fail("03210101", "Unknown IMSI");
    }
}
