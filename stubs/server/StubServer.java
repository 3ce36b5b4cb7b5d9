// Stand-in for the app's own server (wallpaper lists, switch and 3D config, games, image files, feedback and error reports); not the real service.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves the files under stubs/server/data (paths relative to the working directory, the project
 * root). "{base}" in the data becomes this server's own address as the request named it.
 * Run: java stubs/server/StubServer.java [port]   (default 8089)
 */
public class StubServer {
    public static final Path DATA = Paths.get("stubs", "server", "data");

    public final HttpServer server;
    /** The form posts received, by path. */
    public final Map<String, List<Map<String, String>>> posts = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("StubServer listening on http://127.0.0.1:" + stub.port() + "/");
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/wallpaper/4k", ex -> json(ex, "{\"ret\":0,\"data\":" + page(ex, "fourk.jsonl") + "}"));
        server.createContext("/wallpaper/clock", ex -> json(ex, page(ex, "clock.jsonl")));
        server.createContext("/games", ex -> json(ex, "[" + String.join(",", lines("games.jsonl")) + "]"));
        server.createContext("/config/switch", ex -> json(ex, "{\"ret\":0,\"data\":" + read("switch_config.json") + "}"));
        server.createContext("/config/3d", ex -> json(ex, "{\"ret\":0,\"data\":" + read("config_3d.json") + "}"));
        server.createContext("/ad_strategy", ex -> json(ex, "{\"ret\":0,\"data\":{}}"));
        server.createContext("/files/", this::file);
        server.createContext("/feedback", this::post);
        server.createContext("/report/", this::post);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The 1-based page of pageSize items (defaults 1 and 20); past the end it is empty. */
    static String page(HttpExchange ex, String name) throws IOException {
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        int pageSize = Integer.parseInt(query.getOrDefault("pageSize", "20"));
        List<String> items = lines(name);
        int from = Math.min(Math.max(page - 1, 0) * pageSize, items.size());
        int to = Math.min(from + pageSize, items.size());
        return "[" + String.join(",", items.subList(from, to)) + "]";
    }

    static List<String> lines(String name) throws IOException {
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(DATA.resolve(name))) {
            if (!line.isBlank()) {
                lines.add(line);
            }
        }
        return lines;
    }

    static String read(String name) throws IOException {
        return Files.readString(DATA.resolve(name)).trim();
    }

    static void json(HttpExchange ex, String body) throws IOException {
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
        send(ex, 200, "application/json; charset=utf-8", body.replace("{base}", base).getBytes(StandardCharsets.UTF_8));
    }

    void file(HttpExchange ex) throws IOException {
        Path dir = DATA.resolve("files").toAbsolutePath().normalize();
        Path path = dir.resolve(ex.getRequestURI().getPath().substring("/files/".length())).normalize();
        if (!path.startsWith(dir) || !Files.isRegularFile(path)) {
            send(ex, 404, "text/plain", ("no file " + ex.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = path.toString().endsWith(".png") ? "image/png"
                : path.toString().endsWith(".html") ? "text/html" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(path));
    }

    /** Records a form post and answers that it was taken. */
    void post(HttpExchange ex) throws IOException {
        Map<String, String> fields = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String path = ex.getRequestURI().getPath();
        posts.computeIfAbsent(path, p -> Collections.synchronizedList(new ArrayList<>())).add(fields);
        json(ex, "{\"ret\":0}");
    }

    static Map<String, String> form(String text) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return fields;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
