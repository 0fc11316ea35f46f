// Part of the stand-in for the app's server, which can't be had here (see README).
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The stand-in for the app's server: plain HTTP on localhost, state seeded from a data file and
 * kept in memory, answers in the envelope the app reads. Every SMS it would send, every error
 * report and every request is written to its log (and to stdout).
 */
public final class StandInServer {

    /** Answers one request. */
    interface Handler {
        Reply handle(Request request) throws Exception;
    }

    /** One incoming request, with the path's wildcard segments and the caller behind the token. */
    static final class Request {
        String method;
        String path;
        Map<String, String> query = new HashMap<>();
        String contentType;
        String authorization;
        byte[] body;
        List<String> params = new ArrayList<>();
        Store.Employee employee;

        String param(int index) {
            return params.get(index);
        }

        JsonObject json() {
            try {
                JsonElement element = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                return new JsonObject();
            }
        }

        Multipart multipart() {
            Multipart multipart = Multipart.parse(contentType, body);
            return multipart == null ? new Multipart() : multipart;
        }
    }

    /** One answer: status, content type and bytes. */
    static final class Reply {
        final int status;
        final String contentType;
        final byte[] bytes;

        Reply(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private static final class Route {
        String method;
        String[] segments;
        boolean needsToken;
        Handler handler;
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final Store store;
    private final HttpServer server;
    private final ExecutorService executor;
    private final List<Route> routes = new ArrayList<>();
    private final List<String> log = new ArrayList<>();

    private StandInServer(int port, Path dataFile) throws IOException {
        store = new Store(dataFile);
        new AccountApi(this, store).register();
        new WorkApi(this, store).register();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::exchange);
        executor = Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "stand-in-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.start();
    }

    /** Starts serving on localhost:port with state freshly seeded from dataFile. */
    public static StandInServer start(int port, Path dataFile) {
        try {
            return new StandInServer(port, dataFile);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server could not start on port " + port, e);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** A copy of the log lines so far. */
    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    void log(String line) {
        synchronized (log) {
            log.add(line);
        }
        System.out.println(line);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path dataFile = Paths.get(args.length > 1 ? args[1] : "stubs/server/data.json");
        start(port, dataFile);
        System.out.println("Stand-in server listening on http://localhost:" + port + " (data: " + dataFile + ")");
        Thread.currentThread().join();
    }

    // region routing

    void get(String pattern, boolean needsToken, Handler handler) {
        route("GET", pattern, needsToken, handler);
    }

    void post(String pattern, boolean needsToken, Handler handler) {
        route("POST", pattern, needsToken, handler);
    }

    /** pattern: a path whose "{}" segments match any one segment; matched without regard to case. */
    private void route(String method, String pattern, boolean needsToken, Handler handler) {
        Route route = new Route();
        route.method = method;
        route.segments = pattern.toLowerCase(Locale.ROOT).split("/");
        route.needsToken = needsToken;
        route.handler = handler;
        routes.add(route);
    }

    private void exchange(HttpExchange exchange) throws IOException {
        Reply reply;
        Request request = new Request();
        try {
            request.method = exchange.getRequestMethod();
            request.path = exchange.getRequestURI().getRawPath();
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    int equals = pair.indexOf('=');
                    String key = equals < 0 ? pair : pair.substring(0, equals);
                    String value = equals < 0 ? "" : pair.substring(equals + 1);
                    request.query.put(decode(key).toLowerCase(Locale.ROOT), decode(value));
                }
            }
            request.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            request.authorization = exchange.getRequestHeaders().getFirst("Authorization");
            request.body = exchange.getRequestBody().readAllBytes();
            reply = dispatch(request);
        } catch (Exception e) {
            log("Stand-in server error on " + request.method + " " + request.path + ": " + e);
            reply = status(500, "Internal server error");
        }
        log(request.method + " " + request.path + " -> " + reply.status);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.bytes.length == 0 ? -1 : reply.bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.bytes);
        }
    }

    private Reply dispatch(Request request) throws Exception {
        String[] segments = request.path.toLowerCase(Locale.ROOT).split("/");
        boolean pathKnown = false;
        for (Route route : routes) {
            List<String> params = match(route.segments, segments, request.path.split("/"));
            if (params == null) {
                continue;
            }
            pathKnown = true;
            if (!route.method.equalsIgnoreCase(request.method)) {
                continue;
            }
            request.params = params;
            synchronized (store) {
                if (route.needsToken) {
                    request.employee = employeeForToken(request.authorization);
                    if (request.employee == null) {
                        return status(401, "Authorization has been denied for this request.");
                    }
                }
                return route.handler.handle(request);
            }
        }
        if (!pathKnown && request.method.equalsIgnoreCase("GET")) {
            synchronized (store) {
                Store.StoredFile file = store.file(decode(request.path));
                if (file != null) {
                    return file(file);
                }
            }
        }
        return pathKnown ? status(405, "Method not allowed") : status(404, "Not found");
    }

    private static List<String> match(String[] pattern, String[] lower, String[] raw) {
        if (pattern.length != lower.length) {
            return null;
        }
        List<String> params = new ArrayList<>();
        for (int i = 0; i < pattern.length; i++) {
            if (pattern[i].equals("{}")) {
                params.add(decode(raw[i]));
            } else if (!pattern[i].equals(lower[i])) {
                return null;
            }
        }
        return params;
    }

    private Store.Employee employeeForToken(String authorization) {
        if (authorization == null || !authorization.regionMatches(true, 0, "Bearer ", 0, 7)) {
            return null;
        }
        String username = store.tokens.get(authorization.substring(7).trim());
        return username == null ? null : store.employee(username);
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text.replace("+", "%2B"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    // endregion

    // region answers

    /** HTTP 200, response 1, with the message and the data. */
    static Reply ok(String message, Object data) {
        return envelope(200, 200, 1, message, data);
    }

    /** HTTP 200, response 0: a refusal the callers show through sys_message. */
    static Reply refuse(String message) {
        return envelope(200, 200, 0, message, null);
    }

    /** HTTP 400 whose body carries response.sys_message. */
    static Reply badRequest(String message) {
        return status(400, message);
    }

    static Reply status(int status, String message) {
        JsonObject inner = new JsonObject();
        inner.addProperty("response", 0);
        inner.addProperty("sys_message", message);
        JsonObject outer = new JsonObject();
        outer.addProperty("statusCode", status);
        outer.add("response", inner);
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(outer).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply envelope(int httpStatus, int statusCode, int response, String message, Object data) {
        JsonObject inner = new JsonObject();
        inner.addProperty("response", response);
        inner.addProperty("sys_message", message);
        inner.add("data", data == null ? JsonNull.INSTANCE
                : data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        JsonObject outer = new JsonObject();
        outer.addProperty("statusCode", statusCode);
        outer.add("response", inner);
        return new Reply(httpStatus, "application/json; charset=utf-8", GSON.toJson(outer).getBytes(StandardCharsets.UTF_8));
    }

    static Reply html(String page) {
        return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    static Reply file(Store.StoredFile file) {
        return new Reply(200, file.contentType, file.bytes);
    }

    // endregion
}
