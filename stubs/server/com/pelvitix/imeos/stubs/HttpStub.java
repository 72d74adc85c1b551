// Stand-in for the app's REST API and picture hosts (API_BASE_URL, FILES_BASE_URL, STATIC_BASE_URL, ASSETS_BASE_URL), served from stubs/data.
package com.pelvitix.imeos.stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * GET newsflashes[/] and projects[/] (10 a page, ?$skip=N), newsflashes/{id}, projects/{id}, statics/,
 * app_versions/latest?platform=P, POST suggests/ (form-encoded), and any other GET path as a file under
 * data/files. Errors answer {"message": ...} with no "data". "{{HOST}}" in the data files becomes this
 * server's URL.
 */
class HttpStub {
    private static final int PAGE_SIZE = 10;
    private final File dataDir;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final JSONArray suggests = new JSONArray();

    HttpStub(File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String[] parts = exchange.getRequestURI().getPath().substring(1).split("/");
            String collection = parts[0];
            String id = parts.length > 1 ? parts[1] : null;
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            boolean get = "GET".equals(exchange.getRequestMethod());
            if (collection.equals("suggests") && id == null) {
                if ("POST".equals(exchange.getRequestMethod())) {
                    suggest(exchange);
                } else {
                    error(exchange, 405, "method not allowed");
                }
            } else if (!get) {
                error(exchange, 405, "method not allowed");
            } else if ((collection.equals("newsflashes") || collection.equals("projects")) && parts.length <= 2) {
                JSONArray items = (JSONArray) readData(collection + ".json");
                if (id == null) {
                    page(exchange, items, query.get("$skip"));
                } else {
                    byId(exchange, items, id);
                }
            } else if (collection.equals("statics") && id == null) {
                send(exchange, 200, readData("statics.json"));
            } else if (collection.equals("app_versions") && "latest".equals(id) && parts.length == 2) {
                latestVersion(exchange, query.get("platform"));
            } else {
                file(exchange);
            }
        } catch (Exception e) {
            e.printStackTrace();
            error(exchange, 500, "server error: " + e);
        }
    }

    private void page(HttpExchange exchange, JSONArray items, String skipParam) throws IOException {
        int skip;
        try {
            skip = skipParam == null ? 0 : Integer.parseInt(skipParam);
        } catch (NumberFormatException e) {
            skip = -1;
        }
        if (skip < 0) {
            error(exchange, 400, "$skip must be a non-negative integer");
            return;
        }
        int from = Math.min(skip, items.size());
        JSONObject body = new JSONObject(true);
        body.put("data", new JSONArray(items.subList(from, Math.min(from + PAGE_SIZE, items.size()))));
        send(exchange, 200, body);
    }

    private void byId(HttpExchange exchange, JSONArray items, String id) throws IOException {
        for (int i = 0; i < items.size(); i++) {
            if (id.equals(items.getJSONObject(i).getString("_id"))) {
                send(exchange, 200, items.getJSONObject(i));
                return;
            }
        }
        error(exchange, 404, "no item with id " + id);
    }

    private void latestVersion(HttpExchange exchange, String platform) throws IOException {
        if (platform == null || platform.isEmpty()) {
            error(exchange, 400, "platform is required");
            return;
        }
        JSONArray versions = (JSONArray) readData("app_versions.json");
        JSONObject latest = null;
        for (int i = 0; i < versions.size(); i++) {
            JSONObject version = versions.getJSONObject(i);
            if (platform.equals(version.getString("platform")) && !version.getBooleanValue("deleted")
                    && (latest == null || version.getIntValue("number") > latest.getIntValue("number"))) {
                latest = version;
            }
        }
        if (latest == null) {
            error(exchange, 404, "no version for platform " + platform);
        } else {
            send(exchange, 200, latest);
        }
    }

    private void suggest(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.startsWith("application/x-www-form-urlencoded")) {
            error(exchange, 400, "suggests take a form-encoded body");
            return;
        }
        Map<String, String> fields = parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        if (fields.isEmpty()) {
            error(exchange, 400, "empty suggestion");
            return;
        }
        JSONObject suggestion = new JSONObject(true);
        synchronized (suggests) {
            suggestion.put("_id", "s" + (suggests.size() + 1));
            suggestion.putAll(fields);
            suggestion.put("insertTime", System.currentTimeMillis());
            suggests.add(suggestion);
        }
        JSONObject body = new JSONObject(true);
        body.put("data", suggestion);
        send(exchange, 200, body);
    }

    private void file(HttpExchange exchange) throws IOException {
        File root = new File(dataDir, "files").getCanonicalFile();
        File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
        if (!file.getPath().startsWith(root.getPath() + File.separator) || !file.isFile()) {
            error(exchange, 404, "not found");
            return;
        }
        String name = file.getName();
        String type = name.endsWith(".png") ? "image/png"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        exchange.getResponseHeaders().set("Content-Type", type);
        byte[] bytes = Files.readAllBytes(file.toPath());
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object readData(String name) throws IOException {
        String text = new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
        return JSON.parse(text.replace("{{HOST}}", url()), Feature.OrderedField);
    }

    private static Map<String, String> parseForm(String form) throws UnsupportedEncodingException {
        Map<String, String> fields = new HashMap<>();
        if (form == null) {
            return fields;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            fields.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return fields;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void error(HttpExchange exchange, int status, String message) throws IOException {
        JSONObject body = new JSONObject(true);
        body.put("message", message);
        send(exchange, status, body);
    }

    private static void send(HttpExchange exchange, int status, Object json) throws IOException {
        byte[] bytes = JSON.toJSONString(json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
