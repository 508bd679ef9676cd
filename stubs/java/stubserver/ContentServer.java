// Stand-in for the app's content and sign-in server: /login answers the config JSON, /data/NAME serves files.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class ContentServer {
    private static final String JSON = "application/json", NOT_FOUND = "{\"error\":\"not found\"}";
    private final HttpServer server;
    private final File dataDir;

    private ContentServer(HttpServer server, File dataDir) {
        this.server = server;
        this.dataDir = dataDir;
    }

    public static ContentServer start(int port, File dataDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ContentServer cs = new ContentServer(server, dataDir);
        server.createContext("/", cs::handle);
        server.start();
        return cs;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            boolean get = "GET".equals(ex.getRequestMethod());
            if (get && path.equals("/login")) {
                login(ex);
            } else if (get && path.startsWith("/data/")) {
                data(ex, path.substring(6));
            } else {
                send(ex, 404, JSON, NOT_FOUND);
            }
        }
    }

    private void login(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String user = q.get("user"), password = q.get("password"), code = q.get("code");
        JsonObject match = null;
        try (Reader r = Files.newBufferedReader(new File(dataDir, "users.json").toPath())) {
            for (JsonElement e : JsonParser.parseReader(r).getAsJsonArray()) {
                JsonObject u = e.getAsJsonObject();
                boolean ok = user != null && password != null
                        ? user.equals(text(u, "user")) && password.equals(text(u, "password"))
                        : code != null && code.equals(text(u, "code"));
                if (ok) {
                    match = u;
                    break;
                }
            }
        }
        if (match == null) {
            send(ex, 401, JSON, "{\"error\":\"invalid credentials\"}");
            return;
        }
        JsonObject service = new JsonObject();
        service.addProperty("enabledVoD", true);
        service.addProperty("auth_url_sdk", url() + "/auth");
        JsonObject urls = new JsonObject();
        for (String name : new String[] {"channels", "epg", "vod", "announcement"}) {
            urls.addProperty(name, "/data/" + name + ".json");
        }
        JsonObject config = new JsonObject();
        config.add("user_id", match.get("id"));
        config.addProperty("user", text(match, "user"));
        config.addProperty("expire", text(match, "expire"));
        config.addProperty("logo", url() + "/data/logo.png");
        config.add("service", service);
        config.add("urls", urls);
        send(ex, 200, JSON, config.toString());
    }

    private void data(HttpExchange ex, String name) throws IOException {
        File file = new File(dataDir, name);
        if (name.isEmpty() || name.contains("/") || name.contains("..") || name.equals("users.json") || !file.isFile()) {
            send(ex, 404, JSON, NOT_FOUND);
            return;
        }
        String ext = name.substring(name.lastIndexOf('.') + 1);
        String type = ext.equals("json") ? JSON : ext.equals("png") ? "image/png" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(file.toPath()));
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    public static void main(String[] args) throws IOException {
        ContentServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090,
                new File(args.length > 1 ? args[1] : "stubs/data"));
        System.out.println(server.url());
    }
}
