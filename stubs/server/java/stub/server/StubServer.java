// Stand-in for the app's backend: one in-memory server on 127.0.0.1 for both API families (/api/... with an int
// code, 0 = success; /v1/... and /v2/... with a String code, "000000" = success), the OSS bucket the app uploads to
// and the chat-token check the chat stand-in asks. Built on the JDK's com.sun.net.httpserver and Gson; every
// answer is computed from State, which starts from seed.json.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {
    public interface Handler {
        Reply handle(Req r) throws Exception;
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** The last SMS code sent to each number, by any server in this JVM (see smsCode). */
    static final Map<String, String> SMS = new ConcurrentHashMap<>();

    public final State state;
    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Handler> prefixes = new HashMap<>();
    private final java.util.concurrent.atomic.AtomicInteger requests = new java.util.concurrent.atomic.AtomicInteger();

    private StubServer(HttpServer http, State state) {
        this.http = http;
        this.state = state;
        this.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        // one line per area
        AccountRoutes.register(this);
        HomeRoutes.register(this);
        UploadRoutes.register(this);
        WalletRoutes.register(this);
        MerchantRoutes.register(this);
        ChannelRoutes.register(this);
        MomentsRoutes.register(this);
        ChatRoutes.register(this);
    }

    /** Starts a server with a fresh state from seed.json on 127.0.0.1:port (0 picks a free port, see port()). */
    public static StubServer start(int port) throws IOException {
        return start(port, State.load());
    }

    /** Starts a server on 127.0.0.1:port that goes on from the given state. */
    public static StubServer start(int port, State state) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StubServer s = new StubServer(http, state);
        http.createContext("/", s::serve);
        http.setExecutor(s.pool);
        http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** How many requests this server has answered. */
    public int requests() {
        return requests.get();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The last SMS code sent to this number (null if none): what a user would read on the phone. */
    public static String smsCode(String mobile) {
        return SMS.get(mobile);
    }

    public void route(String method, String path, Handler h) {
        routes.put(method + " " + path, h);
    }

    /** A handler for the paths under prefix that have no route of their own (the longest prefix wins). */
    public void prefix(String method, String prefix, Handler h) {
        prefixes.put(method + " " + prefix, h);
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            requests.incrementAndGet();
            Req r = new Req(this, ex);
            System.out.println("[stub-server] " + r.method + " " + ex.getRequestURI());
            String key = r.method + " " + r.path;
            Handler h = routes.get(key);
            if (h == null) h = byPrefix(key);
            if (h == null) {
                reply = Reply.text(404, "no route " + r.method + " " + r.path);
            } else {
                synchronized (state) {
                    reply = h.handle(r);
                }
            }
        } catch (Fail f) {
            reply = f.reply;
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.text(500, String.valueOf(e));
        }
        reply.send(ex);
    }

    private Handler byPrefix(String key) {
        String best = null;
        for (String p : prefixes.keySet()) {
            if (key.startsWith(p) && (best == null || p.length() > best.length())) best = p;
        }
        return best == null ? null : prefixes.get(best);
    }

    // ---- answers ----

    /** An /api/... answer: {"code":int,"msg":...,"data":...}. */
    public static Reply lh(int code, String msg, Object data) {
        return Reply.json(map("code", code, "msg", msg, "data", data));
    }

    /** A /v1|/v2 answer: {"code":"000000"|...,"msg":...,"data":...}. */
    public static Reply v(String code, String msg, Object data) {
        return Reply.json(map("code", code, "msg", msg, "data", data));
    }

    /** A JSON object from key, value pairs, in order (null values are left out of the JSON). */
    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** Thrown by a handler (or Req) to answer at once, e.g. for a bad token. */
    public static final class Fail extends RuntimeException {
        final Reply reply;

        public Fail(Reply reply) {
            super(null, null, false, false);
            this.reply = reply;
        }
    }

    public static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply json(Object o) {
            return new Reply(200, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
        }

        public static Reply text(int status, String s) {
            return new Reply(status, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        void send(HttpExchange ex) throws IOException {
            Headers h = ex.getResponseHeaders();
            h.set("Content-Type", type);
            headers.forEach(h::set);
            ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    // ---- requests ----

    /** One request: method, path (with runs of '/' made one), and its parameters from the query and the body. */
    public static final class Req {
        public final StubServer server;
        public final State state;
        public final String method, path;
        public final Headers headers;
        public final byte[] body;
        /** The JSON body, when there is one (its top-level values are parameters too). */
        public final JsonObject json;
        private final Map<String, String> params = new LinkedHashMap<>();
        private final Map<String, java.util.List<String>> lists = new LinkedHashMap<>();

        Req(StubServer server, HttpExchange ex) throws IOException {
            this.server = server;
            this.state = server.state;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
            headers = ex.getRequestHeaders();
            body = ex.getRequestBody().readAllBytes();
            form(ex.getRequestURI().getRawQuery());
            String type = String.valueOf(headers.getFirst("Content-Type"));
            JsonObject j = null;
            if (type.contains("application/x-www-form-urlencoded")) {
                form(new String(body, StandardCharsets.UTF_8));
            } else if (type.contains("json") && body.length > 0) {
                JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (e.isJsonObject()) {
                    j = e.getAsJsonObject();
                    for (Map.Entry<String, JsonElement> p : j.entrySet()) {
                        if (p.getValue().isJsonPrimitive()) params.putIfAbsent(p.getKey(), p.getValue().getAsString());
                    }
                }
            }
            json = j;
        }

        private void form(String s) {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                String k = decode(i < 0 ? pair : pair.substring(0, i));
                params.putIfAbsent(k, i < 0 ? "" : decode(pair.substring(i + 1)));
                lists.computeIfAbsent(k, x -> new java.util.ArrayList<>()).add(i < 0 ? "" : decode(pair.substring(i + 1)));
            }
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }

        /** A query, form or JSON parameter; null when absent. */
        public String get(String name) {
            return params.get(name);
        }

        /** Every value of a query or form parameter that is repeated (name=a&name=b); empty when absent. */
        public java.util.List<String> all(String name) {
            return lists.getOrDefault(name, java.util.List.of());
        }

        /** The session token, sent as access-token or access_token. */
        public String token() {
            String t = get("access-token");
            return t != null ? t : get("access_token");
        }

        /** The token's user for an /api/... call; a bad token answers code 300001. */
        public State.User lhUser() {
            State.User u = state.session(token());
            if (u == null) throw new Fail(lh(300001, "登录失效，请重新登录", null));
            return u;
        }

        /** The token's user for a /v1|/v2 call; a bad token answers code "300001". */
        public State.User vUser() {
            State.User u = state.session(token());
            if (u == null) throw new Fail(v("300001", "登录失效，请重新登录", null));
            return u;
        }

        /** The "user_id" an /api/... call names must be the token's user. */
        public void own(State.User u) {
            String id = get("user_id");
            if (id != null && !id.isEmpty() && !u.is(id)) throw new Fail(lh(1, "用户不匹配", null));
        }

        /** "http://host:port" as the client addressed this server. */
        public String base() {
            String host = headers.getFirst("Host");
            return "http://" + (host != null ? host : "127.0.0.1:" + server.port());
        }

        /** A stored image key (relative to the bucket) as a full URL; full URLs and empty values pass through. */
        public String url(String key) {
            if (key == null || key.isEmpty() || key.startsWith("http")) return key;
            return base() + "/" + State.BUCKET + "/" + key;
        }
    }

    /** mvn test-compile exec:exec@server: the port comes from src/main/res/values/server.xml (else 18080). */
    public static void main(String[] args) throws Exception {
        int port = 18080;
        Path xml = Path.of("src/main/res/values/server.xml");
        if (Files.exists(xml)) {
            Matcher m = Pattern.compile("name=\"server_url\"[^>]*>\\s*https?://[^:<]+:(\\d+)").matcher(Files.readString(xml));
            if (m.find()) port = Integer.parseInt(m.group(1));
        }
        start(port);
        System.out.println("[stub-server] listening on http://127.0.0.1:" + port);
        Thread.currentThread().join();
    }
}
