/*
 * Stand-in for the CMS bucket (ContentManager's base URL): serves <app root>/[CC/lc/]<name>.json, the binary
 * <name> and <name>_timestamp.json from stubs/data/cms/. A content file that the server has no copy of is the
 * bundled one (src/main/assets/lottusse/, file name = path with '/' as '_'), so only the timestamps say what
 * is newer than the app's bundle. In served text, URLs of this server's paths (CONTENT_URL/cms/, /ws/, /mmm/,
 * /maps/) name its own address (StandInServer.rewrite); other text that starts with CONTENT_URL (the QR
 * identifiers) stays as it is.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class CmsHandler implements HttpHandler {
    static final File DATA = new File(StandInServer.DATA, "cms");
    static final File BUNDLE = new File("src/main/assets/lottusse");

    private final StandInServer server;

    public CmsHandler(StandInServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // e.g. /cms/YOUR_APP_ID/YOUR_APP_KEY/2.1/GB/en/home.json
        String path = exchange.getRequestURI().getPath().substring("/cms/".length());
        File file = new File(DATA, path);
        if (!file.isFile() && !path.endsWith("_timestamp.json")) {
            file = new File(BUNDLE, path.replaceAll("\\.json$", "").replace('/', '_'));
        }
        if (path.endsWith(".json") && file.isFile()) {
            StandInServer.sendJson(exchange, 200, server.rewrite(Files.readString(file.toPath())));
        } else if (!StandInServer.sendFile(exchange, file, "application/octet-stream")) {
            StandInServer.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }
}
