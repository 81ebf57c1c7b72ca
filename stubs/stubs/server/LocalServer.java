/*
 * Stand-in for the servers the app talks to (the content API, the settings and token APIs, the game
 * SDK's config URLs and the app's own API): one small HTTP server on this machine. Each area adds
 * its routes in its own *Routes class (installed in start()), serves content from its data file in
 * stubs/data/ and keeps what clients change in memory.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class LocalServer {

    /** Answers one request. */
    public interface Route {
        Response handle(Request request) throws Exception;
    }

    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, List<String>> headers;
        public final byte[] body;

        Request(String method, String path, String query, Map<String, List<String>> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.body = body;
            parse(query);
            String type = header("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(bodyText());
            }
        }

        /** A query or form parameter, or null. */
        public String param(String name) {
            return params.get(name);
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        private void parse(String s) {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i);
                String v = i < 0 ? "" : pair.substring(i + 1);
                params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
    }

    public static final class Response {
        public final int code;
        public final String contentType;
        public final byte[] body;

        public Response(int code, String contentType, byte[] body) {
            this.code = code;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(String json) {
            return json(200, json);
        }

        public static Response json(int code, String json) {
            return new Response(code, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static LocalServer running;

    private final HttpServer server;
    private final Map<String, Route> routes = new LinkedHashMap<>();

    private LocalServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "local-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::serve);
    }

    /** Starts the server on the port (0: a free one) with every area's routes; returns it. */
    public static synchronized LocalServer start(int port) throws IOException {
        stop();
        LocalServer s = new LocalServer(port);
        GameRoutes.install(s);
        DpRoutes.install(s);
        ContentRoutes.install(s);
        AppRoutes.install(s);
        s.server.start();
        running = s;
        return s;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    /** The running server, or null. */
    public static synchronized LocalServer get() {
        return running;
    }

    /** Gives the app's user this balance: a test's own call (the user starts with none). */
    public void setBalance(int balance) {
        AppRoutes.setBalance(balance);
    }

    /** http://127.0.0.1:port */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Routes a path (exact, or a prefix when it ends with '*'). */
    public synchronized LocalServer route(String path, Route route) {
        routes.put(path, route);
        return this;
    }

    private synchronized Route find(String path) {
        Route r = routes.get(path);
        if (r != null) return r;
        String best = null;
        for (String p : routes.keySet()) {
            if (p.endsWith("*") && path.startsWith(p.substring(0, p.length() - 1))
                    && (best == null || p.length() > best.length())) {
                best = p;
            }
        }
        return best == null ? null : routes.get(best);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    exchange.getRequestURI().getRawQuery(), exchange.getRequestHeaders(),
                    readAll(exchange.getRequestBody()));
            Route route = find(request.path);
            response = route == null ? Response.json(404, "{\"message\":\"not found\"}") : route.handle(request);
        } catch (Exception e) {
            response = Response.json(500, "{\"message\":\"server error\"}");
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(response.code, head || response.body.length == 0 ? -1 : response.body.length);
        if (!head) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(response.body);
            }
        }
        exchange.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** The text of a data file in stubs/data/ (the folder is the system property stubs.data, else stubs/data). */
    public static String data(String name) throws IOException {
        File dir = new File(System.getProperty("stubs.data", "stubs/data"));
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
    }
}
