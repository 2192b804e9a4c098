// A small working replacement for the app's servers (BSS host, VoIP/TSS host, payment, app-update, DNS
// resolver, web pages, the log-upload FTP server), run on this machine: in-process by the tests, or by its main() from the README.
package com.ixvonia.simbox.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpFile;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * The stand-in server. One HTTP listener serves every host of the app (their paths are disjoint);
 * what the app sends is kept in {@link #store} and answered from there. An FTP listener on the same address,
 * port 21 (the log upload's), keeps the files that the app stores there in {@code store.ftpFiles}.
 * <p>
 * Start in tests: {@code StubServer s = StubServer.shared()} (a free port; sets the app's one address
 * setting, system property {@code simbox.server}, to {@code s.baseUrl()}) before the app's classes read
 * their addresses. Or {@code StubServer.start(port)} and {@code Environment.setServer(s.baseUrl())};
 * {@code s.stop()} at the end. From the command line: {@code main([port])}, default 8080.
 * <p>
 * Envelope: every JSON answer carries the fields of BSSResult, TssResult and Result together
 * ({@code resultCode, resultDesc, streamNo, responseDt, data}); success is {@code "00000000"}.
 * Calls other than the open ones (login, register, SMS codes, "noauth" paths, pages) need the access
 * token of the current login in the {@code Cookie: access_token=...} header; a stale or unknown token
 * is refused with {@code 00000008}.
 */
public class StubServer {
    public static final String OK = "00000000";
    public static final String TOKEN_INVALID = "00000008";

    /** Answer of a handler: the data of an OK envelope, or a {@link Raw} body. */
    public interface Handler {
        Object handle(Req req) throws Fail;
    }

    /** A refusal: answered as an envelope with this code and description. */
    public static class Fail extends Exception {
        public final String code;

        public Fail(String code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    /** A body written as is (bare JSON objects, text, HTML). */
    public static class Raw {
        final String contentType;
        final byte[] bytes;
        final int status;

        public Raw(int status, String contentType, String text) {
            this(status, contentType, text.getBytes(StandardCharsets.UTF_8));
        }

        public Raw(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
        }

        public static Raw json(Object o) {
            return new Raw(200, "application/json;charset=UTF-8", GSON.toJson(o));
        }

        public static Raw text(String s) {
            return new Raw(200, "text/plain;charset=UTF-8", s);
        }

        public static Raw html(String s) {
            return new Raw(200, "text/html;charset=UTF-8", s);
        }
    }

    /** One request: path (duplicate slashes collapsed), query, headers, JSON body. */
    public class Req {
        public final String method;
        public final String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final byte[] bytes;
        /** Request headers, names in lower case. */
        final Map<String, String> headers;
        /** The address of this machine the app reached the server by. */
        public final String localIp;
        private JsonObject body;
        Store.Session session;

        Req(String method, String target, Map<String, String> headers, byte[] bytes, String localIp) {
            this.method = method;
            int qi = target.indexOf('?');
            // duplicate slashes collapse: "{bssIP}/bss/..." arrives as "//bss/..."
            this.path = (qi < 0 ? target : target.substring(0, qi)).replaceAll("/{2,}", "/");
            this.headers = headers;
            this.bytes = bytes;
            this.localIp = localIp;
            String q = qi < 0 ? null : target.substring(qi + 1);
            if (q != null) {
                for (String kv : q.split("&")) {
                    if (kv.isEmpty()) continue;
                    int i = kv.indexOf('=');
                    query.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
                }
            }
        }

        public String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }

        /** The JSON body ({} when there is none or it is not a JSON object). */
        public JsonObject body() {
            if (body == null) {
                body = new JsonObject();
                String contentType = header("Content-Type");
                if (bytes.length > 0 && (contentType == null || !contentType.startsWith("multipart"))) {
                    try {
                        JsonElement e = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
                        if (e.isJsonObject()) body = e.getAsJsonObject();
                    } catch (RuntimeException ignored) {
                        // not JSON: form or text body
                    }
                }
            }
            return body;
        }

        /** A body field (or query parameter) as a string, "" when missing or null. */
        public String str(String name) {
            JsonElement e = body().get(name);
            if (e == null || e.isJsonNull()) return query.getOrDefault(name, "");
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        /** A field that must be present and not empty. */
        public String need(String name) throws Fail {
            String v = str(name);
            if (v.isEmpty()) throw new Fail("01020108", "Missing parameter: " + name);
            return v;
        }

        /** The logged-in user of this request's token (set for every call that needs one). */
        public Store.User user() {
            return store.users.get(session.userId);
        }

        public Store.Session session() {
            return session;
        }

        String token() {
            String cookie = header("Cookie");
            if (cookie != null) {
                for (String part : cookie.split(";")) {
                    part = part.trim();
                    if (part.startsWith("access_token=")) return part.substring("access_token=".length());
                }
            }
            String t = query.get("access_token");
            if (t != null && !t.isEmpty()) return t;
            return body().has("accessToken") ? str("accessToken") : "";
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final Store store = new Store();
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Map<String, Boolean> open = new LinkedHashMap<>();
    private final Map<String, Handler> prefixRoutes = new LinkedHashMap<>();
    private ServerSocket socket;
    private ExecutorService pool;
    private FtpServer ftp;

    public StubServer() {
        AccountHandlers.register(this);
        SipHandlers.register(this);
        DeviceHandlers.register(this);
        ContactHandlers.register(this);
        SettingHandlers.register(this);
        ServiceHandlers.register(this);
        MiscHandlers.register(this);
    }

    /** A call that needs a valid access token. */
    public void route(String path, Handler h) {
        routes.put(path, h);
    }

    /** A call open without login. */
    public void open(String path, Handler h) {
        routes.put(path, h);
        open.put(path, true);
    }

    /** An open call for every path under this prefix (downloads, pages). */
    public void openPrefix(String prefix, Handler h) {
        prefixRoutes.put(prefix, h);
    }

    private static StubServer shared;

    /**
     * One server for all tests of this class loader, started on a free port the first time, with the
     * app's address setting (system property simbox.server) pointed at it. The app's HTTP clients keep
     * the address they were built with, so tests should share this one rather than start their own.
     */
    public static synchronized StubServer shared() throws IOException {
        if (shared == null) shared = start(0);
        System.setProperty("simbox.server", shared.baseUrl());
        return shared;
    }

    /** Starts a server on 127.0.0.1 at this port (0 = a free one). */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer();
        s.listen(port);
        return s;
    }

    public void listen(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        pool.execute(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket c = socket.accept();
                    pool.execute(() -> connection(c));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
        log("listening on " + baseUrl());
        listenFtp();
    }

    /** The FTP side: port 21 and the account that UploadLogUtil logs in with; each stored file goes to the store. */
    private void listenFtp() {
        try {
            FtpServerFactory f = new FtpServerFactory();
            ListenerFactory l = new ListenerFactory();
            l.setServerAddress(socket.getInetAddress().getHostAddress());
            l.setPort(21);
            f.addListener("default", l.createListener());
            File home = Files.createTempDirectory("stub-ftp").toFile();
            home.deleteOnExit();
            BaseUser u = new BaseUser();
            u.setName("FTP_USER");
            u.setPassword("FTP_PASSWORD");
            u.setHomeDirectory(home.getPath());
            u.setAuthorities(Collections.singletonList(new WritePermission()));
            f.getUserManager().save(u);
            f.setFtplets(Collections.singletonMap("store", new DefaultFtplet() {
                @Override
                public FtpletResult onUploadEnd(FtpSession session, FtpRequest request) throws FtpException, IOException {
                    FtpFile file = session.getFileSystemView().getFile(request.getArgument());
                    try (InputStream in = file.createInputStream(0)) {
                        store.ftpFiles.put(file.getName(), readAll(in));
                    }
                    file.delete();
                    return FtpletResult.DEFAULT;
                }
            }));
            ftp = f.createServer();
            ftp.start();
            log("FTP on " + socket.getInetAddress().getHostAddress() + ":21");
        } catch (Exception e) {
            // port 21 taken (another server on this machine) or not ours to bind: HTTP goes on without FTP
            log("no FTP side: " + e);
        }
    }

    public int port() {
        return socket.getLocalPort();
    }

    /** The value for the app's one address setting (system property simbox.server). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        try {
            if (socket != null) socket.close();
        } catch (IOException ignored) {
            // already closed
        }
        if (pool != null) pool.shutdownNow();
        if (ftp != null) ftp.stop();
    }

    static void log(String msg) {
        System.out.println("[stub-server] " + msg);
    }

    /** One HTTP/1.1 connection: requests answered one after another until the client closes it. */
    private void connection(Socket c) {
        try (Socket sock = c) {
            InputStream in = new BufferedInputStream(sock.getInputStream());
            OutputStream out = sock.getOutputStream();
            while (true) {
                String line = readLine(in);
                if (line == null || line.isEmpty()) return;
                String[] parts = line.split(" ");
                if (parts.length < 2) return;
                Map<String, String> headers = new LinkedHashMap<>();
                for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
                    int i = h.indexOf(':');
                    if (i > 0) {
                        String name = h.substring(0, i).trim().toLowerCase(Locale.ROOT);
                        String value = h.substring(i + 1).trim();
                        headers.merge(name, value, (a, b) -> name.equals("cookie") ? a + "; " + b : a);
                    }
                }
                byte[] body = readBody(in, headers);
                Req req = new Req(parts[0], parts[1], headers, body, sock.getLocalAddress().getHostAddress());
                Raw raw = serve(req);
                String head = "HTTP/1.1 " + raw.status + (raw.status == 200 ? " OK" : " Error") + "\r\n"
                        + "Content-Type: " + raw.contentType + "\r\n"
                        + "Content-Length: " + raw.bytes.length + "\r\n\r\n";
                out.write(head.getBytes(StandardCharsets.ISO_8859_1));
                out.write(raw.bytes);
                out.flush();
                if ("close".equalsIgnoreCase(headers.get("connection"))) return;
            }
        } catch (IOException e) {
            // client went away
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int ch;
        while ((ch = in.read()) != -1 && ch != '\n') {
            if (ch != '\r') b.write(ch);
        }
        if (ch == -1 && b.size() == 0) return null;
        return b.toString("ISO-8859-1");
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            while (true) {
                String size = readLine(in);
                int n = size == null ? 0 : Integer.parseInt(size.split(";")[0].trim(), 16);
                if (n == 0) {
                    while (true) {
                        String trailer = readLine(in);
                        if (trailer == null || trailer.isEmpty()) break;
                    }
                    return out.toByteArray();
                }
                out.write(readN(in, n));
                readLine(in);
            }
        }
        String len = headers.get("content-length");
        return len == null ? new byte[0] : readN(in, Integer.parseInt(len.trim()));
    }

    private static byte[] readN(InputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        int off = 0;
        while (off < n) {
            int r = in.read(b, off, n - off);
            if (r < 0) throw new IOException("body cut short");
            off += r;
        }
        return b;
    }

    private Raw serve(Req req) {
        try {
            String path = req.path;
            Handler h = routes.get(path);
            if (h == null) {
                for (Map.Entry<String, Handler> e : prefixRoutes.entrySet()) {
                    if (path.startsWith(e.getKey())) {
                        h = e.getValue();
                        break;
                    }
                }
                if (h == null) {
                    log(req.method + " " + path + " -> 404");
                    return new Raw(404, "text/plain", "not found");
                }
            } else if (!open.containsKey(path)) {
                Store.Session s = store.sessionOf(req.token());
                if (s == null) {
                    log(path + " refused: stale or missing token");
                    return envelope(req, TOKEN_INVALID, "Token is invalid, please log in again", null);
                }
                req.session = s;
            }
            Object out;
            try {
                out = h.handle(req);
            } catch (Fail f) {
                log(path + " -> " + f.code + " " + f.getMessage());
                return envelope(req, f.code, f.getMessage(), null);
            }
            log(req.method + " " + path + " -> ok");
            return out instanceof Raw ? (Raw) out : envelope(req, OK, "success", out);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return new Raw(500, "text/plain", String.valueOf(e));
        }
    }

    private static Raw envelope(Req req, String code, String desc, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("resultCode", code);
        m.put("resultDesc", desc);
        m.put("streamNo", req.str("streamNo"));
        m.put("responseDt", System.currentTimeMillis());
        m.put("success", OK.equals(code));
        m.put("data", data);
        return Raw.json(m);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** README command: runs the server in the foreground. Args: [port (default 8080)]. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer s = start(port);
        log("point the app at it with -Dsimbox.server=" + s.baseUrl());
        Thread.currentThread().join();
    }
}
