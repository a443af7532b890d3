/*
 * Server stand-in: the app's one backend (ASP.NET web services under many host names), rebuilt as
 * a small in-process server on the JDK's HttpServer (127.0.0.1:80) and HttpsServer (:443).
 * Every call is a POST whose form field sJson holds a JSON object of strings; every reply is a
 * JSON object with code, msg and usually data; calls come over https only (plain http answers
 * GETs alone). Routing is by path alone, case ignored. The data lives in memory (Store), loaded
 * from the seed files in stubs/server/seed. GET serves pictures: uploads as stored, and a plain
 * placeholder for each seeded picture path.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendServer {

    /** A handler for one path: answers a JsonObject (sent as JSON), a String (HTML) or byte[] (PNG). */
    public interface Route {
        Object handle(Call call) throws Exception;
    }

    private static BackendServer instance;

    public final Store store;
    private final Map<String, Route> routes = new HashMap<String, Route>();
    /** Pictures stored by SavaPic, by path. */
    final Map<String, byte[]> files = new HashMap<String, byte[]>();
    /** Session values, by the session id the cookie names. */
    final Map<String, Map<String, String>> sessions = new HashMap<String, Map<String, String>>();

    private BackendServer() {
        store = Store.load();
        RegionApi.register(this);
        VehicleApi.register(this);
        ValuationApi.register(this);
        CarApi.register(this);
        ShopApi.register(this);
        MemberApi.register(this);
        HomeApi.register(this);
        BuyApi.register(this);
        SearchApi.register(this);
        SellApi.register(this);
    }

    /** Starts the server once per JVM; later calls return the running one. */
    public static synchronized BackendServer start() {
        if (instance == null) {
            System.setProperty("java.awt.headless", "true");
            BackendServer server = new BackendServer();
            server.listen();
            instance = server;
        }
        return instance;
    }

    public static BackendServer get() {
        return start();
    }

    public void route(String path, Route r) {
        routes.put(path.toLowerCase(Locale.ROOT), r);
    }

    private void listen() {
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        };
        try {
            InetAddress local = InetAddress.getByName("127.0.0.1");
            HttpServer http = HttpServer.create(new InetSocketAddress(local, 80), 50);
            http.createContext("/", handler);
            http.start();
            HttpsServer https = HttpsServer.create(new InetSocketAddress(local, 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https.createContext("/", handler);
            https.start();
        } catch (BindException e) {
            System.out.println("backend: ports 80/443 are taken; is another stand-in running? " + e);
        } catch (Exception e) {
            throw new IllegalStateException("backend: cannot start", e);
        }
    }

    private static SSLContext sslContext() throws Exception {
        char[] pass = System.getProperty("stub.storepass", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-https.p12"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if ("GET".equals(exchange.getRequestMethod()) && files.containsKey(path)) {
                send(exchange, 200, "image/png", files.get(path));
                return;
            }
            Route route = routes.get(path.toLowerCase(Locale.ROOT));
            if (route == null && "GET".equals(exchange.getRequestMethod()) && isPicture(path)) {
                send(exchange, 200, "image/png", placeholder(path));
                return;
            }
            if (route != null && !(exchange instanceof HttpsExchange) && "POST".equals(exchange.getRequestMethod())) {
                send(exchange, 403, "text/plain; charset=utf-8", "the API answers over https only".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (route == null) {
                send(exchange, 404, "text/plain; charset=utf-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Call call = new Call(this, exchange, form(exchange));
            Object reply = route.handle(call);
            if (call.newSession != null) {
                exchange.getResponseHeaders().add("Set-Cookie", "ASP.NET_SessionId=" + call.newSession + "; path=/");
            }
            if (reply instanceof byte[]) {
                send(exchange, 200, "image/png", (byte[]) reply);
            } else if (reply instanceof String) {
                send(exchange, 200, "text/html; charset=utf-8", ((String) reply).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", ((JsonElement) reply).toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The form fields of the request, with the fields of its sJson object among them. */
    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            }
        }
        if (fields.containsKey("sJson")) {
            Map<String, Object> json = new Gson().fromJson(fields.get("sJson"), new TypeToken<Map<String, Object>>() { }.getType());
            if (json != null) {
                for (Map.Entry<String, Object> e : json.entrySet()) {
                    fields.put(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
                }
            }
        }
        return fields;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static boolean isPicture(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        return p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".png") || p.endsWith(".gif");
    }

    /** A plain picture for a seeded path: one solid colour taken from the path. */
    static byte[] placeholder(String path) throws IOException {
        BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
        g.fillRect(0, 0, 160, 120);
        g.dispose();
        return png(img);
    }

    static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** One request: its form fields (sJson's included) and its session. */
    public static final class Call {
        final BackendServer server;
        public final Map<String, String> p;
        private final String cookieSession;
        String newSession;

        Call(BackendServer server, HttpExchange exchange, Map<String, String> fields) {
            this.server = server;
            this.p = fields;
            String session = null;
            for (String cookies : exchange.getRequestHeaders().getOrDefault("Cookie", java.util.Collections.<String>emptyList())) {
                for (String c : cookies.split(";")) {
                    String[] kv = c.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals("ASP.NET_SessionId")) {
                        session = kv[1];
                    }
                }
            }
            this.cookieSession = session;
        }

        /** A form field, "" when absent. */
        public String p(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }

        /** The values kept for this caller's session, made (and sent as a cookie) on first use. */
        public Map<String, String> session() {
            String id = newSession != null ? newSession : cookieSession;
            if (id == null || !server.sessions.containsKey(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
                newSession = id;
                server.sessions.put(id, new HashMap<String, String>());
            }
            return server.sessions.get(id);
        }
    }

    /** Reply with code "ok". */
    public static JsonObject ok(String msg) {
        return reply("ok", msg);
    }

    /** Reply with code "error". */
    public static JsonObject error(String msg) {
        return reply("error", msg);
    }

    /** Reply "ok" with the rows' named fields as data, or an error when there are no rows. */
    static JsonObject list(List<Map<String, String>> rows, String... fields) {
        if (rows.isEmpty()) {
            return error("暂无数据");
        }
        JsonObject reply = ok("成功");
        reply.add("data", data(rows, fields));
        return reply;
    }

    /** The rows' named fields, as a JSON array (empty for no rows). */
    static JsonArray data(List<Map<String, String>> rows, String... fields) {
        JsonArray data = new JsonArray();
        for (Map<String, String> row : rows) {
            JsonObject o = new JsonObject();
            for (String f : fields) {
                o.addProperty(f, row.get(f));
            }
            data.add(o);
        }
        return data;
    }

    public static JsonObject reply(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }
}
