// A stand-in for the servers' storage: what the app sends, kept in memory.
package com.ixvonia.simbox.stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** In-memory state of the stand-in server. */
public class Store {
    static final SecureRandom RANDOM = new SecureRandom();

    /** How long an access token stays valid (ms); tests may shorten it. */
    public volatile long tokenTtlMillis = 24L * 3600 * 1000;
    /** How long an SMS code stays valid (ms). */
    public volatile long smsCodeTtlMillis = 5L * 60 * 1000;
    /** Most boxes one account may bind. */
    public volatile int deviceLimit = 5;

    public static class User {
        public String userId;
        public String countryCode;
        public String phone;
        public String passwordMd5;
        public String registerCountry;
        /** The phone (IMEI/devsn) this account last logged in from. */
        public String devsn = "";
        public String sipCode;
        public String sipPwd;
        public String pushPlatform = "";
        public String pushToken = "";
        public String language = "";

        public String account() {
            return countryCode + phone;
        }
    }

    public static class Session {
        public final String token;
        public final String userId;
        public final String devsn;
        public final long issuedAt = System.currentTimeMillis();

        Session(String token, String userId, String devsn) {
            this.token = token;
            this.userId = userId;
            this.devsn = devsn;
        }
    }

    public static class SmsCode {
        public final String code;
        public final long sentAt = System.currentTimeMillis();

        SmsCode(String code) {
            this.code = code;
        }
    }

    public static class Card {
        public String imsi;
        public String imei;
        public String slotNo;
        public String cardName = "";
        public String phone = "";
        public String countryCode = "";
        public String sipCode;
        /** IMEI of the phone the card is switched on for; empty = off. */
        public String csImei = "";
        /** The account that uses the card for calls and SMS (the one that switched it on, or the share's receiver). */
        public String csUserCode = "";
        public int networkStatus = 0;
        /** Traffic share to receiverAppAccount: 0 none, 1 waiting for the receiver, 2 accepted. */
        public int trafficShare = 0;
        public String receiverAppAccount = "";
        /** Data share of the box's data channel: 0 off, 1 on. */
        public int flowShare = 0;
        public String voiceMailInd = "0";
    }

    public static class Device {
        public String imei;
        public String ownerId;
        public String deviceName;
        public String tmlPwd;
        public String sipCode;
        public String deviceType = "SIMBOX";
        public final List<Card> cards = new ArrayList<>();
        /** Commands sent to the box (restart, upload log, ...), as {cmd, param, time}. */
        public final List<Map<String, String>> commands = new ArrayList<>();
    }

    public final Map<String, User> users = new ConcurrentHashMap<>();
    public final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** key: countryCode + phone + "|" + businessType. */
    public final Map<String, SmsCode> smsCodes = new ConcurrentHashMap<>();
    /** Picture captchas: randomId -> code. */
    public final Map<String, String> picCodes = new ConcurrentHashMap<>();
    public final Map<String, Device> devices = new ConcurrentHashMap<>();
    /** Per user: any list or value the app stores (blacklist, settings, contacts, ...). */
    public final Map<String, Map<String, Object>> userData = new ConcurrentHashMap<>();
    /** Number tags: phone -> (userId -> markType). */
    public final Map<String, Map<String, String>> marks = new ConcurrentHashMap<>();
    /** What the app reported (exceptions, events, feedback, call-quality scores, ...). */
    public final List<Map<String, Object>> reports = new ArrayList<>();
    /** Files stored on the FTP side (log uploads): name -> bytes. */
    public final Map<String, byte[]> ftpFiles = new ConcurrentHashMap<>();
    private int nextId = 10000;

    public synchronized String newId() {
        return String.valueOf(++nextId);
    }

    public static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(RANDOM.nextInt(10));
        return sb.toString();
    }

    public User userByAccount(String countryCode, String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone) && (countryCode == null || countryCode.isEmpty() || u.countryCode.equals(countryCode))) {
                return u;
            }
        }
        return null;
    }

    /** A new session; every earlier token of this user becomes stale. */
    public Session login(User u, String devsn) {
        sessions.values().removeIf(s -> s.userId.equals(u.userId));
        Session s = new Session(digits(8) + Long.toHexString(RANDOM.nextLong()), u.userId, devsn);
        sessions.put(s.token, s);
        return s;
    }

    public void logoutAll(String userId) {
        sessions.values().removeIf(s -> s.userId.equals(userId));
    }

    /** The session of a token, or null when unknown, logged out, replaced or expired. */
    public Session sessionOf(String token) {
        if (token == null || token.isEmpty()) return null;
        Session s = sessions.get(token);
        if (s != null && System.currentTimeMillis() - s.issuedAt > tokenTtlMillis) {
            sessions.remove(token);
            return null;
        }
        return s;
    }

    /** Makes a code, "sends" it (the server log is the phone's inbox) and keeps it. */
    public String sendSmsCode(String account, String businessType) {
        String code = digits(6);
        smsCodes.put(account + "|" + businessType, new SmsCode(code));
        StubServer.log("SMS to +" + account + ": your verification code is " + code + " (business type " + businessType + ")");
        return code;
    }

    /** Checks a code sent for this account and business type ("" = any type). */
    public boolean checkSmsCode(String account, String businessType, String code) {
        if (code == null || code.isEmpty()) return false;
        for (Map.Entry<String, SmsCode> e : smsCodes.entrySet()) {
            String key = e.getKey();
            boolean typeOk = businessType.isEmpty() ? key.startsWith(account + "|") : key.equals(account + "|" + businessType);
            if (typeOk && e.getValue().code.equals(code)
                    && System.currentTimeMillis() - e.getValue().sentAt <= smsCodeTtlMillis) {
                return true;
            }
        }
        return false;
    }

    /** The last code sent to this account for this business type (tests read it like the user reads the SMS). */
    public String lastSmsCode(String account, String businessType) {
        SmsCode c = smsCodes.get(account + "|" + businessType);
        return c == null ? null : c.code;
    }

    /** A user's own value store (created on first use). */
    public Map<String, Object> data(String userId) {
        return userData.computeIfAbsent(userId, k -> new LinkedHashMap<>());
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> list(String userId, String name) {
        return (List<T>) data(userId).computeIfAbsent(name, k -> new ArrayList<T>());
    }

    public synchronized void report(String kind, Object what) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("kind", kind);
        m.put("what", what);
        m.put("time", System.currentTimeMillis());
        reports.add(m);
    }

    public Card card(String imsi) {
        for (Device d : devices.values()) {
            for (Card c : d.cards) {
                if (c.imsi.equals(imsi)) return c;
            }
        }
        return null;
    }
}
