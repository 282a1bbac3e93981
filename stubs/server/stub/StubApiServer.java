/*
 * A stand-in for the app's API server (PUT instances/{uid}, GET app_info, GET articles) and for the
 * Shopify Storefront GraphQL endpoint, run on 127.0.0.1 for tests and manual runs. It answers from
 * the files of one data folder (app_info.json, articles.json, products.json, images/), where the
 * literal {stub} in a served text file stands for this server's host ("http://127.0.0.1:PORT"), and
 * a file app_info.status or products.status makes that endpoint answer with the HTTP status it
 * holds. Every request is recorded so that tests can check what the app sent.
 */
package stub;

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
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubApiServer {

    // path has its raw query ("/api/v1/articles?limit=45&cursor="); header names are case-insensitive
    // and repeated values are joined by ",".
    public record RecordedRequest(String method, String path, Map<String, String> headers, String body) {
        public String header(String name) {
            return headers.get(name);
        }
    }

    public final List<RecordedRequest> requests = Collections.synchronizedList(new ArrayList<RecordedRequest>());

    private static final String JSON = "application/json; charset=utf-8";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static final Pattern FIRST = Pattern.compile("products\\s*\\(\\s*first\\s*:\\s*(\\d+)");
    private final List<String> instances = Collections.synchronizedList(new ArrayList<String>());
    private final Path dataDir;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private StubApiServer(Path dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public static StubApiServer start(Path dataDir) throws IOException {
        return new StubApiServer(dataDir, 0);
    }

    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String baseUrl() {
        return host() + "/api/v1/";
    }

    public List<String> registeredInstances() {
        return new ArrayList<String>(instances); // the copy is taken under the list's lock
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getRawPath();
            String query = ex.getRequestURI().getRawQuery();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k, String.join(",", v)));
            requests.add(new RecordedRequest(method, query == null ? path : path + "?" + query, headers, body));

            if (method.equals("PUT") && path.startsWith("/api/v1/instances/")) {
                String uid = path.substring("/api/v1/instances/".length());
                if (!uid.isEmpty() && !uid.contains("/")) instances.add(URLDecoder.decode(uid, StandardCharsets.UTF_8));
                send(ex, 200, JSON, utf8("{}"));
            } else if (method.equals("GET") && path.equals("/api/v1/app_info")) {
                Integer status = status("app_info");
                if (status != null) sendStatus(ex, status);
                else send(ex, 200, JSON, utf8(readText("app_info.json")));
            } else if (method.equals("GET") && path.equals("/api/v1/articles")) {
                send(ex, 200, JSON, utf8(GSON.toJson(articles(query))));
            } else if (method.equals("GET") && path.startsWith("/images/") && !path.contains("..")
                    && Files.isRegularFile(dataDir.resolve(path.substring(1)))) {
                send(ex, 200, "image/png", Files.readAllBytes(dataDir.resolve(path.substring(1))));
            } else if (method.equals("POST") && path.equals("/api/graphql.json")) {
                Integer status = status("products");
                if (status != null) sendStatus(ex, status);
                else send(ex, 200, JSON, utf8(GSON.toJson(products(body))));
            } else {
                send(ex, 404, "text/plain", utf8("not found"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", utf8(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    // Filters articles.json by every key=value and free_word of the query, then pages by limit and cursor.
    private JsonObject articles(String rawQuery) throws IOException {
        int limit = 45;
        int start = 0;
        List<String[]> filters = new ArrayList<String[]>();
        List<String> freeWords = new ArrayList<String>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            if (key.equals("limit")) limit = Integer.parseInt(value);
            else if (key.equals("cursor")) start = value.isEmpty() ? 0 : Integer.parseInt(value);
            else if (key.equals("free_word")) freeWords.add(value.toLowerCase());
            else filters.add(new String[]{key, value});
        }
        List<JsonElement> matched = new ArrayList<JsonElement>();
        for (JsonElement e : JsonParser.parseString(readText("articles.json")).getAsJsonArray()) {
            JsonObject item = e.getAsJsonObject();
            boolean ok = true;
            for (String[] f : filters) ok &= fieldMatches(item.get(f[0]), f[1]);
            String title = item.has("title") ? item.get("title").getAsString().toLowerCase() : "";
            for (String w : freeWords) ok &= title.contains(w);
            if (ok) matched.add(item);
        }
        int end = Math.min(matched.size(), start + limit);
        JsonArray items = new JsonArray();
        for (int i = start; i < end; i++) items.add(matched.get(i));
        JsonObject article = new JsonObject();
        article.addProperty("cursor", end < matched.size() ? String.valueOf(end) : "");
        article.add("items", items);
        JsonObject result = wrap("article", article);
        result.add("ad", wrap("items", new JsonArray()));
        return result;
    }

    // A field matches when it equals the value or, for a list field, when one of its elements does.
    private static boolean fieldMatches(JsonElement field, String value) {
        if (field == null || field.isJsonNull()) return false;
        if (field.isJsonArray()) {
            for (JsonElement e : field.getAsJsonArray()) if (fieldMatches(e, value)) return true;
            return false;
        }
        return field.isJsonPrimitive() && field.getAsString().equals(value);
    }

    // The first N products of products.json in the Storefront shape, N read from "products(first: N)".
    private JsonObject products(String body) throws IOException {
        // Only the number in "products(first: N)" is taken from the query text; variables, cursors
        // and the fields the query selects are ignored, so the reply always has the same fixed
        // shape, unlike the Storefront GraphQL endpoint, which answers only with the fields that
        // were asked for.
        JsonElement q = JsonParser.parseString(body.isEmpty() ? "{}" : body).getAsJsonObject().get("query");
        Matcher m = FIRST.matcher(q == null || q.isJsonNull() ? "" : q.getAsString());
        JsonArray all = JsonParser.parseString(readText("products.json")).getAsJsonArray();
        int first = m.find() ? Integer.parseInt(m.group(1)) : all.size();
        JsonArray edges = new JsonArray();
        for (int i = 0; i < Math.min(first, all.size()); i++) {
            JsonObject p = all.get(i).getAsJsonObject();
            JsonObject node = new JsonObject();
            node.add("id", p.get("id"));
            node.add("title", p.get("title"));
            node.add("onlineStoreUrl", p.get("online_store_url"));
            JsonArray images = new JsonArray();
            if (p.has("image") && !p.get("image").isJsonNull()) {
                images.add(wrap("node", wrap("originalSrc", p.get("image"))));
            }
            node.add("images", wrap("edges", images));
            JsonObject min = wrap("amount", p.get("min_amount"));
            JsonObject max = wrap("amount", p.get("max_amount"));
            min.add("currencyCode", p.get("currency_code"));
            max.add("currencyCode", p.get("currency_code"));
            JsonObject priceRange = wrap("minVariantPrice", min);
            priceRange.add("maxVariantPrice", max);
            node.add("priceRange", priceRange);
            edges.add(wrap("node", node));
        }
        return wrap("data", wrap("products", wrap("edges", edges)));
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private Integer status(String name) throws IOException {
        Path file = dataDir.resolve(name + ".status");
        return Files.isRegularFile(file) ? Integer.valueOf(Files.readString(file).trim()) : null;
    }

    private String readText(String name) throws IOException {
        return Files.readString(dataDir.resolve(name), StandardCharsets.UTF_8).replace("{stub}", host());
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static void sendStatus(HttpExchange ex, int status) throws IOException {
        send(ex, status, JSON, utf8("{\"error\":\"stub status " + status + "\"}"));
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // Usage: StubApiServer <data folder> [port, 0 = free]
    public static void main(String[] args) throws IOException {
        StubApiServer server = new StubApiServer(Path.of(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println(server.baseUrl());
    }
}
