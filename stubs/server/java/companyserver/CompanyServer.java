/*
 * Stands in for the company's REST and SOAP servers that the app talks to (the data, loading-upload,
 * unloading-upload, stock-transfer, vehicle-tracking, image and document services). A small HTTP
 * server on 127.0.0.1 whose state comes from one data file (stubs/server/data.json, or the file
 * named by the system property "server.data"); every answer is computed from that state and the
 * request. Endpoints live in the area classes listed in AREAS.
 */
package companyserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

public class CompanyServer {

    /** Every area of endpoints; adding an area is one line here. */
    static final List<Consumer<CompanyServer>> AREAS = List.of(
            LoginApi::register,
            TallyApi::register,
            LoadingApi::register,
            StockApi::register,
            DeliveryApi::register,
            AirApi::register,
            LocalLoadingApi::register,
            UnloadingApi::register,
            VehicleApi::register,
            SoapApi::register,
            DocsApi::register
    );

    /** Project prefixes of the company hosts (see the app's Hoster, WSDetails and fixed URLs). */
    static final String[] PREFIXES = {
            "WLProscanRestTest/webresources/", "WLProscanRestTestLTUpld/webresources/",
            "WLProscanRestTestULTUPld/webresources/", "WLStockTransfer/webresources/",
            "VehicleLatLong/webresources/", "adminservice/webresources/", "ProscanRestWSTest/webresources/"
    };

    /** Every tally type; the data file holds a list of tallies under each. */
    public static final String[] TALLY_TYPES = {"NLT", "LLT", "BULT", "RULT", "DLT", "DULT", "ALT", "AULT"};

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public interface Handler {
        Object handle(Request req) throws Exception;
    }

    /** One request as the server received it; also what received() returns. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final String body;
        /** The body parsed as JSON, or null when it is not JSON. */
        public final JsonElement json;

        Request(String method, String path, Map<String, String> query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            JsonElement parsed = null;
            String b = body.trim();
            if (b.startsWith("{") || b.startsWith("[")) {
                try {
                    parsed = JsonParser.parseString(b);
                } catch (RuntimeException e) {
                    parsed = null;
                }
            }
            this.json = parsed;
        }

        public String q(String name) {
            String v = query.get(name);
            return v == null ? "" : v;
        }

        /** The JSON body as an object (empty when the body is not a JSON object). */
        public JsonObject obj() {
            return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        }

        /** A string member of the JSON body, "" when absent or null. */
        public String field(String name) {
            return str(obj(), name);
        }

        @Override
        public String toString() {
            return method + " " + path + " " + query + " " + body;
        }
    }

    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, List<Request>> received = new LinkedHashMap<>();
    private JsonObject data;

    private CompanyServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::dispatch);
        reset();
    }

    public static CompanyServer start(int port) {
        try {
            CompanyServer s = new CompanyServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    /** Reloads the state from the data file and the areas' routes, and forgets what was received. */
    public synchronized void reset() {
        load();
        received.clear();
        for (Consumer<CompanyServer> area : AREAS) {
            area.accept(this);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
        start(port);
        System.out.println("Company server stand-in on 127.0.0.1:" + port);
    }

    /** Registers a handler for "GET name" or "POST name". */
    public void on(String method, String name, Handler handler) {
        routes.put(method + " " + name, handler);
    }

    /** The requests received on a route such as "POST nlt", oldest first. */
    public synchronized List<Request> received(String routeName) {
        return new ArrayList<>(received.getOrDefault(routeName, List.of()));
    }

    /** The mutable state loaded from the data file. */
    public JsonObject data() {
        return data;
    }

    private void load() {
        try {
            String file = System.getProperty("server.data", "stubs/server/data.json");
            data = JsonParser.parseString(Files.readString(Paths.get(file), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Route name of a path: slashes collapsed, then the project prefix stripped. */
    static String routeName(String rawPath) {
        String p = rawPath.replaceAll("/+", "/");
        if (p.startsWith("/")) {
            p = p.substring(1);
        }
        for (String prefix : PREFIXES) {
            if (p.startsWith(prefix)) {
                return p.substring(prefix.length());
            }
        }
        return p;
    }

    private void dispatch(HttpExchange ex) throws IOException {
        int code = 200;
        String text;
        String type = "application/json; charset=utf-8";
        try {
            // The request target as sent: a "//x/..." path would otherwise be read as a host name.
            String target = ex.getRequestURI().toString();
            int qi = target.indexOf('?');
            String name = routeName(qi < 0 ? target : target.substring(0, qi));
            Map<String, String> query = new LinkedHashMap<>();
            String raw = qi < 0 ? null : target.substring(qi + 1);
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    if (pair.isEmpty()) continue;
                    int i = pair.indexOf('=');
                    String k = i < 0 ? pair : pair.substring(0, i);
                    String v = i < 0 ? "" : pair.substring(i + 1);
                    query.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
                }
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String route = ex.getRequestMethod() + " " + name;
            Request req = new Request(ex.getRequestMethod(), name, query, body);
            synchronized (this) {
                received.computeIfAbsent(route, k -> new ArrayList<>()).add(req);
                Handler h = routes.get(route);
                if (h == null) {
                    code = 404;
                    type = "text/plain; charset=utf-8";
                    text = "No such service: " + route;
                } else {
                    Object out = h.handle(req);
                    if (out instanceof String) {
                        type = "text/plain; charset=utf-8";
                        text = (String) out;
                    } else {
                        text = GSON.toJson(out);
                    }
                }
            }
        } catch (Exception e) {
            code = 500;
            type = "text/plain; charset=utf-8";
            text = e.toString();
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    // ---- helpers for the area classes ----

    /** A JSON object from name/value pairs; null values are left out. */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
            }
        }
        return o;
    }

    /** A string member, "" when absent or null. */
    public static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    public static boolean bool(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    /** The objects of an array member (the live objects, so changes stay in the state). */
    public static List<JsonObject> list(JsonObject o, String name) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement e = o.get(name);
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                out.add(x.getAsJsonObject());
            }
        }
        return out;
    }

    /** The server's clock in the given pattern. */
    public static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date());
    }

    public JsonObject user(String id) {
        for (JsonObject u : list(data, "users")) {
            if (str(u, "id").equalsIgnoreCase(id)) return u;
        }
        return null;
    }

    public JsonObject branch(String id) {
        for (JsonObject b : list(data, "branches")) {
            if (str(b, "id").equals(id)) return b;
        }
        return null;
    }

    /** The tallies of one type that are still open (uploaded ones have left the list). */
    public List<JsonObject> tallies(String type) {
        return list(data.getAsJsonObject("tallies"), type);
    }

    /** The open tallies of a type assigned to the user at the branch, cancelled ones left out. */
    public List<JsonObject> openTallies(String type, String branch, String user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : tallies(type)) {
            if (str(t, "branch").equals(branch) && str(t, "user").equalsIgnoreCase(user) && !bool(t, "cancelled")) {
                out.add(t);
            }
        }
        return out;
    }

    /** Reply of the tally status calls: result, status ("91" = cancelled), user (the assigned user). */
    public JsonObject tallyStatus(String type, Request req) {
        JsonObject t = findTally(type, req.q("tallyid"));
        if (t == null) t = findTally(type, req.q("tallyno"));
        if (t == null) {
            return obj("result", "failed", "status", "", "user", "");
        }
        return obj("result", "success", "status", bool(t, "cancelled") ? "91" : "10", "user", str(t, "user"));
    }

    /** The tally whose id or number is key, in the given type, or in any type when type is null. */
    public JsonObject findTally(String type, String key) {
        for (String t : TALLY_TYPES) {
            if (type != null && !t.equalsIgnoreCase(type)) continue;
            for (JsonObject tally : tallies(t)) {
                if (!key.isEmpty() && (str(tally, "id").equalsIgnoreCase(key) || str(tally, "tallyno").equalsIgnoreCase(key))) {
                    return tally;
                }
            }
        }
        return null;
    }

    /** Takes a tally out of its type's list and keeps it, with the upload body, under "uploaded". */
    public void markUploaded(String type, JsonObject tally, JsonElement body) {
        data.getAsJsonObject("tallies").getAsJsonArray(type).remove(tally);
        JsonArray uploaded = data.getAsJsonArray("uploaded");
        uploaded.add(obj("type", type, "tally", tally, "body", body, "uploadedAt", now("dd-MMM-yyyy hh:mm:ss a")));
    }
}
