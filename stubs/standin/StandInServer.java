/*
 * Stand-in server for the app's outside services (the CMS, the web services its content names, the push
 * library's check-in and inbox hosts, directions). It runs on loopback with the JDK's HTTP server; each area
 * registers its handlers in start(). The app is pointed at it by settings (system properties), never by a fixed IP.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public final class StandInServer {
    /** Folder with the server's data files, relative to the project. */
    public static final File DATA = new File("stubs/data");
    /** The port that the bundled content names (http://localhost:8089); setting standin.port. */
    public static final int PORT = Integer.getInteger("standin.port", 8089);
    /** The address that the bundled content names; served content names the server's own address instead. */
    public static final String CONTENT_URL = "http://localhost:8089";

    private final HttpServer http;

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
    }

    /** Starts a server with every area's handlers on the given port (0: any free port). */
    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(port);
        // each area's handlers
        server.handle("/cms", new CmsHandler(server));
        server.handle("/ws/newsletter", new NewsletterHandler());
        server.handle("/mmm/", new GeofenceHandler());
        server.handle("/ws", new WebServicesHandler(server));
        server.handle("/maps/api/directions/json", new DirectionsHandler());
        server.http.start();
        return server;
    }

    public StandInServer handle(String path, HttpHandler handler) {
        http.createContext(path, handler);
        return this;
    }

    /** The text with the URLs of this server's paths (CONTENT_URL/cms/, /ws/, /mmm/, /maps/) naming its own address. */
    public String rewrite(String text) {
        return text.replaceAll(Pattern.quote(CONTENT_URL) + "(?=/(cms|ws|mmm|maps)/)", baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Sends the file with status 200 and the given content type; false (nothing sent) when there is no such file. */
    public static boolean sendFile(HttpExchange exchange, File file, String contentType) throws IOException {
        if (!file.isFile()) {
            return false;
        }
        send(exchange, 200, contentType, Files.readAllBytes(file.toPath()));
        return true;
    }

    /** The request's query: each name with its URL-decoded values in order (a name without '=' has the value ""). */
    public static Map<String, List<String>> query(HttpExchange exchange) {
        Map<String, List<String>> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            query.computeIfAbsent(eq < 0 ? pair : pair.substring(0, eq), name -> new ArrayList<>())
                    .add(eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return query;
    }

    /** The last value of name in a query() (a repeated name's last one wins), or otherwise when it has none. */
    public static String param(Map<String, List<String>> query, String name, String otherwise) {
        List<String> values = query.get(name);
        return values == null ? otherwise : values.get(values.size() - 1);
    }

    public static void sendJson(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }
}
