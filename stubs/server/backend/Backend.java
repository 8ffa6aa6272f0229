/*
 * Stand-in for the app's backend (its HTTP API cannot be had): a small in-memory HTTP server on the
 * JDK's com.sun.net.httpserver. The app reaches it with its URLs unchanged, through the JVM's proxy
 * settings (http.proxyHost / http.proxyPort), which start() points at this server.
 *
 * A request is routed by its query parameters app/act (or mod) when its path is "/", by an opaque
 * query string as it stands when it has none of them, and by its path otherwise ("house/details").
 * Each answer is computed from the server's state and the request.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public class Backend {

    /** The host the URL table points at; any of the app's hosts would do, as routing ignores it. */
    static final String API_HOST = "http://www.api-host.example/";

    /** What an endpoint does with a request: its answer is written as JSON, or as is when bytes. */
    public interface Endpoint {
        Object answer(Request request) throws Exception;
    }

    /** One request: its route key and the parameters of its query and form body. */
    public static class Request {
        public final String route;
        public final Map<String, String> params = new HashMap<>();
        public final byte[] body;
        public final String contentType;

        Request(String route, byte[] body, String contentType) {
            this.route = route;
            this.body = body;
            this.contentType = contentType == null ? "" : contentType;
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The named parts of a multipart/form-data body; none when the body is not one. */
        public Map<String, byte[]> multipart() {
            Map<String, byte[]> parts = new LinkedHashMap<>();
            int at = contentType.indexOf("boundary=");
            if (at < 0) {
                return parts;
            }
            String boundary = "--" + contentType.substring(at + "boundary=".length()).replace("\"", "").trim();
            // ISO-8859-1 maps every byte to one char, so the file's bytes come back unchanged.
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(Pattern.quote(boundary))) {
                int headerEnd = part.indexOf("\r\n\r\n");
                int nameAt = part.indexOf("name=\"");
                if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd) {
                    continue;
                }
                String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
                String content = part.substring(headerEnd + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                parts.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            }
            return parts;
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /** How the answers write a time. */
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** The page size of the lists that take none from the request. */
    static final int PAGE_SIZE = 10;

    private final HttpServer server;
    private final Map<String, Endpoint> routes = new HashMap<>();
    public final Accounts accounts = new Accounts();
    public final Catalog catalog = new Catalog();
    public final Login login = new Login();
    public final Home home = new Home();
    public final Messages messages = new Messages();
    public final Friends friends = new Friends();
    public final Nearby nearby = new Nearby();
    public final Me me = new Me();
    public final Books books = new Books();
    public final Videos videos = new Videos();

    private Backend() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        accounts.register(this);
        catalog.register(this);
        login.register(this);
        home.register(this);
        messages.register(this);
        friends.register(this);
        nearby.register(this);
        me.register(this);
        books.register(this);
        videos.register(this);
    }

    /** Starts the server on a free loopback port and points the JVM's HTTP proxy at it. */
    public static Backend start() throws IOException {
        Backend backend = new Backend();
        backend.server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        return backend;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Registers an endpoint under route keys such as "user/sms", "house/details" or "?opaque". */
    void on(String route, Endpoint endpoint) {
        if (routes.put(route, endpoint) != null) {
            throw new IllegalStateException("two endpoints for " + route);
        }
    }

    /** The route key of a URL, as handle() computes it; the URL table uses it for its own URLs. */
    static String routeOf(URI uri) {
        String path = uri.getPath() == null ? "" : uri.getPath().replaceAll("^/+|/+$", "");
        if (!path.isEmpty()) {
            return path;
        }
        Map<String, String> query = parse(uri.getRawQuery());
        if (query.containsKey("mod")) {
            return "mod/" + query.get("mod");
        }
        if (query.containsKey("app") || query.containsKey("act")) {
            String app = query.containsKey("app") ? query.get("app") : "";
            String act = query.containsKey("act") ? query.get("act") : "";
            return app + "/" + act;
        }
        return "?" + (uri.getRawQuery() == null ? "" : uri.getRawQuery());
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        byte[] body = read(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Request request = new Request(routeOf(uri), body, contentType);
        request.params.putAll(parse(uri.getRawQuery()));
        if (request.contentType.startsWith("application/x-www-form-urlencoded")) {
            request.params.putAll(parse(request.bodyText()));
        }
        Endpoint endpoint = routes.get(request.route);
        int status = 200;
        Object answer;
        try {
            answer = endpoint != null ? endpoint.answer(request)
                    : request.route.matches(".*\\.(png|jpe?g|gif)") ? Catalog.picture(request.route) : null;
            if (answer == null) {
                status = 404;
                answer = error("no such interface: " + request.route);
            }
        } catch (Exception e) {
            status = 500;
            answer = error(String.valueOf(e));
        }
        byte[] bytes = answer instanceof byte[] ? (byte[]) answer
                : GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", !(answer instanceof byte[]) ? "application/json; charset=utf-8"
                : bytes.length > 0 && bytes[0] == '<' ? "text/html; charset=utf-8" : "image/png");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The app's answers carry status "1" and msg on success, status "0" and msg/error on failure. */
    static Map<String, Object> ok(String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", "1");
        answer.put("msg", msg);
        return answer;
    }

    static Map<String, Object> error(String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", "0");
        answer.put("msg", msg);
        answer.put("error", msg);
        return answer;
    }

    static Map<String, String> parse(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    /** The number a parameter holds; otherwise when it is empty or no number. */
    static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** The page-th page (from 0; a page below 0 is the first) of a list. */
    static <T> List<T> slice(List<T> all, int page, int pageSize) {
        int from = Math.min(Math.max(page, 0) * pageSize, all.size());
        return all.subList(from, Math.min(from + pageSize, all.size()));
    }

    /** PageData of the index-th page (from 0): its number, and the next one while there are more. */
    static Map<String, Object> page(int index, int total, int pageSize) {
        return page(index, index, total, pageSize);
    }

    /** PageData of the index-th page (from 0) numbered number, the next one while there are more. */
    static Map<String, Object> page(int index, int number, int total, int pageSize) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("page", number);
        data.put("next", (index + 1) * pageSize < total ? number + 1 : number);
        data.put("pagesize", pageSize);
        return data;
    }

    /** The time now, as the answers write it. */
    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static byte[] read(InputStream input) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = input.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }
}
