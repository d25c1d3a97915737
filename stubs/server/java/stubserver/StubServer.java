/*
 * Stands in for the newsstand content server (the CMS behind ApiInterface/CustomApiInterface,
 * paths under v3/...). A small working replacement for tests and local runs: every answer is
 * computed from the seed file (stubs/server/seed.json), the request and the in-memory state.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    private static final class Route {
        final String methods;
        final Pattern pattern;
        final Handler handler;

        Route(String methods, String path, Handler handler) {
            this.methods = methods;
            this.pattern = Pattern.compile("^/" + path + "$");
            this.handler = handler;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final HttpServer server;
    private final ExecutorService executor;
    final Store store;

    private StubServer(int port) throws IOException {
        store = new Store(Store.dataDir());
        Content content = new Content(store);
        new Accounts(store, content).register(this);
        content.register(this);
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        // One worker thread: the in-memory state is touched by one request at a time.
        executor = Executors.newSingleThreadExecutor();
        server.setExecutor(executor);
        server.createContext("/", this::dispatch);
        server.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start: " + e, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The push device registered under this messaging token (its fields and user_id), or null. */
    public JsonObject pushDevice(String deviceToken) {
        return onServerThread(() -> {
            JsonObject d = store.devices.get(deviceToken);
            return d != null ? d.deepCopy() : null;
        });
    }

    /** The push statistic events received so far, oldest first. */
    public List<JsonObject> pushEvents() {
        return onServerThread(() -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject e : store.pushEvents) out.add(e.deepCopy());
            return out;
        });
    }

    /** Reads the state on the one worker thread, after the requests taken before. */
    private <T> T onServerThread(Callable<T> read) {
        try {
            return executor.submit(read).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("stub server on port " + s.port());
    }

    /** Adds a route; methods is a "|"-list, path a regex after the leading slash. */
    void route(String methods, String path, Handler handler) {
        routes.add(new Route(methods, path, handler));
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String method = ex.getRequestMethod();
            boolean pathKnown = false;
            for (Route route : routes) {
                Matcher m = route.pattern.matcher(path);
                if (!m.matches()) continue;
                pathKnown = true;
                String asMethod = method.equals("HEAD") ? "GET" : method;
                if (!("|" + route.methods + "|").contains("|" + asMethod + "|")) continue;
                Req r = new Req(ex, m, store);
                Object out;
                try {
                    out = route.handler.handle(r);
                } catch (ApiError e) {
                    send(ex, e.status, e.body, r.headers);
                    return;
                }
                if (out instanceof FileBody) {
                    sendFile(ex, (FileBody) out);
                } else if (out instanceof Reply) {
                    send(ex, ((Reply) out).status, ((Reply) out).body, r.headers);
                } else {
                    send(ex, 200, (JsonElement) out, r.headers);
                }
                return;
            }
            ApiError e = pathKnown ? ApiError.of(405, "method", "Метод не поддерживается")
                    : ApiError.of(404, "path", "Не найдено");
            send(ex, e.status, e.body, new LinkedHashMap<>());
        } catch (Exception e) {
            e.printStackTrace();
            JsonArray body = ApiError.of(500, "server", String.valueOf(e)).body.getAsJsonArray();
            send(ex, 500, body, new LinkedHashMap<>());
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, JsonElement body, Map<String, String> headers) throws IOException {
        byte[] bytes = body == null ? new byte[0] : GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        for (Map.Entry<String, String> h : headers.entrySet()) {
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head || bytes.length == 0 ? -1 : bytes.length);
        if (!head && bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
    }

    /** Whole file, or from the offset of "Range: bytes=N-" with 206 and Content-Range. */
    private static void sendFile(HttpExchange ex, FileBody f) throws IOException {
        byte[] data = f.data;
        int from = 0;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null) {
            Matcher m = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range.trim());
            if (m.matches()) {
                long start = Long.parseLong(m.group(1));
                if (start >= data.length) {
                    ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                    ex.sendResponseHeaders(416, -1);
                    return;
                }
                from = (int) start;
                status = 206;
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
            }
        }
        ex.getResponseHeaders().set("Content-Type", f.type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        int len = data.length - from;
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : len);
        if (!head) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(data, from, len);
            }
        }
    }

    /** A reply with a status other than 200. */
    static final class Reply {
        final int status;
        final JsonElement body;

        Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }

    static final class FileBody {
        final byte[] data;
        final String type;

        FileBody(byte[] data, String type) {
            this.data = data;
            this.type = type;
        }
    }

    /** An error answer: 409 carries one {field, message} object, every other code a list of them. */
    static final class ApiError extends RuntimeException {
        final int status;
        final JsonElement body;

        private ApiError(int status, JsonElement body) {
            super(status + " " + body);
            this.status = status;
            this.body = body;
        }

        static ApiError of(int status, String field, String message) {
            JsonObject e = new JsonObject();
            e.addProperty("field", field);
            e.addProperty("message", message);
            if (status == 409) return new ApiError(status, e);
            JsonArray list = new JsonArray();
            list.add(e);
            return new ApiError(status, list);
        }
    }

    /** One request: path groups, query, form body, the caller's token and response headers. */
    static final class Req {
        final HttpExchange ex;
        final Matcher m;
        final String method;
        final Map<String, List<String>> query;
        final Map<String, List<String>> form;
        final String body;
        /** The body as sent, for multipart uploads. */
        final byte[] raw;
        final Map<String, String> headers = new LinkedHashMap<>();
        private final Store store;

        Req(HttpExchange ex, Matcher m, Store store) throws IOException {
            this.ex = ex;
            this.m = m;
            this.store = store;
            this.method = ex.getRequestMethod();
            this.query = parse(ex.getRequestURI().getRawQuery());
            this.raw = readAll(ex.getRequestBody());
            this.body = new String(raw, StandardCharsets.UTF_8);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            this.form = type != null && type.startsWith("application/x-www-form-urlencoded")
                    ? parse(body) : new LinkedHashMap<>();
        }

        String path(int group) {
            return URLDecoder.decode(m.group(group), StandardCharsets.UTF_8);
        }

        int pathInt(int group) {
            try {
                return Integer.parseInt(path(group));
            } catch (NumberFormatException e) {
                throw ApiError.of(404, "id", "Не найдено");
            }
        }

        String q(String name) {
            List<String> v = query.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        Integer qi(String name) {
            String v = q(name);
            try {
                return v == null || v.isEmpty() ? null : Integer.valueOf(v);
            } catch (NumberFormatException e) {
                throw ApiError.of(400, name, "Неверное значение");
            }
        }

        boolean flag(String name) {
            Integer v = qi(name);
            return v != null && v == 1;
        }

        /** A form field, or the query parameter of that name when the form lacks it. */
        String f(String name) {
            List<String> v = form.get(name);
            if (v != null && !v.isEmpty()) return v.get(0);
            return q(name);
        }

        List<String> fl(String name) {
            List<String> v = form.get(name);
            return v == null ? new ArrayList<>() : v;
        }

        String host() {
            String h = ex.getRequestHeaders().getFirst("Host");
            return "http://" + (h != null ? h : "localhost:" + ex.getLocalAddress().getPort());
        }

        /** The caller, or null without a token; a token that is unknown or expired gives 401. */
        Store.User user() {
            String token = q("token");
            if (token == null || token.isEmpty()) return null;
            Store.User u = store.userByToken(token);
            if (u == null) throw ApiError.of(401, "token", "Неверный или устаревший токен");
            return u;
        }

        Store.User needUser() {
            Store.User u = user();
            if (u == null) throw ApiError.of(401, "token", "Требуется авторизация");
            return u;
        }

        private static Map<String, List<String>> parse(String raw) {
            Map<String, List<String>> out = new LinkedHashMap<>();
            if (raw == null || raw.isEmpty()) return out;
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                out.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
            }
            return out;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }
}
