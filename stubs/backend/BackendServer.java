package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's own backend server, which cannot be had: a small working replacement on
 * 127.0.0.1 (JDK HttpServer, Gson). It answers the paths the app's API interfaces name, whatever
 * host they give, in the envelope the app reads: {"code": "200", "message": "...", "data": ...}.
 * State is kept in memory; catalogue content comes from catalogue.json beside this file.
 * It is also the billing stand-in: a membership payment always stays unpaid.
 * Start: BackendServer [port] (default 8090); every request is logged to stdout.
 */
public class BackendServer {

    public static final int DEFAULT_PORT = 8090;
    public static final Path DEFAULT_CATALOGUE = Paths.get("stubs/backend/catalogue.json");

    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    public interface Routes {
        void register(BackendServer server);
    }

    /**
     * A successful answer whose message the app shows (e.g. as a toast).
     */
    public static final class Reply {
        final String message;
        final Object data;

        public Reply(String message, Object data) {
            this.message = message;
            this.data = data;
        }
    }

    private static final class Route {
        final String method;
        final Handler handler;

        Route(String method, Handler handler) {
            this.method = method;
            this.handler = handler;
        }
    }

    private final HttpServer http;
    public final Store store;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, Handler> dictionary = new ConcurrentHashMap<>();
    private final Gson gson = new GsonBuilder().create();
    public volatile boolean quiet;
    /** Sign-in routes; they keep the SMS codes the server logged. */
    public final LoginRoutes login = new LoginRoutes();

    public BackendServer(int port, Path catalogue) throws IOException {
        store = new Store(catalogue);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::serve);
        store.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        Routes[] areas = {login, new HomeRoutes(), new TaskRoutes(), new SignRoutes(),
                new CommunityRoutes(), new MessageRoutes(), new UserRoutes(), new VipRoutes()};
        for (Routes r : areas) {
            r.register(this);
        }
        route("GET", "/dictionary/getByCode", req -> {
            Handler h = dictionary.get(req.str("code", ""));
            if (h == null) {
                throw ApiError.refused("unknown dictionary code");
            }
            return h.handle(req);
        });
    }

    /**
     * Starts a server on the port (0: any free port) with the default catalogue.
     */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port, DEFAULT_CATALOGUE);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        BackendServer server = start(port);
        System.out.println("[backend] listening on " + server.baseUrl());
    }

    public String baseUrl() {
        return store.baseUrl;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public void route(String method, String path, Handler handler) {
        routes.put(path, new Route(method, handler));
    }

    /**
     * GET /dictionary/getByCode answers by its "code" parameter; each area registers its codes.
     */
    public void dictionary(String code, Handler handler) {
        dictionary.put(code, handler);
    }

    public void log(String line) {
        if (!quiet) {
            System.out.println("[backend] " + line);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/files/")) {
                Req.Upload upload = store.upload(path.substring(7));
                if (upload == null) {
                    send(ex, 404, "text/plain", new byte[0]);
                } else {
                    send(ex, 200, upload.contentType == null ? "application/octet-stream" : upload.contentType, upload.data);
                }
                return;
            }
            Route route = routes.get(path);
            if (route == null) {
                log(ex.getRequestMethod() + " " + path + " -> 404");
                send(ex, 404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (!route.method.equalsIgnoreCase(ex.getRequestMethod())) {
                send(ex, 405, "text/plain", new byte[0]);
                return;
            }
            Req req = new Req(store, ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(),
                    ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestHeaders().getFirst("token"),
                    ex.getRequestBody());
            JsonObject envelope = new JsonObject();
            try {
                Object data = route.handler.handle(req);
                envelope.addProperty("code", "200");
                if (data instanceof Reply) {
                    envelope.addProperty("message", ((Reply) data).message);
                    data = ((Reply) data).data;
                } else {
                    envelope.addProperty("message", "success");
                }
                envelope.add("data", gson.toJsonTree(data));
            } catch (ApiError e) {
                envelope.addProperty("code", e.code);
                envelope.addProperty("message", e.getMessage());
                if (e.data != null) {
                    envelope.add("data", gson.toJsonTree(e.data));
                }
            }
            log(ex.getRequestMethod() + " " + path + " " + req.params.keySet() + " -> " + envelope.get("code").getAsString());
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            log(ex.getRequestMethod() + " " + path + " failed: " + e);
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // One request per connection: the app cancels requests that a newer one replaces, and
        // OkHttp 3.14.9 could then retry forever on a pooled connection this server had closed.
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }
}
