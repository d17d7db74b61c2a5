/*
 * Stand-in for the web services the CMS content names (webservices: collections, jewels, shops), from the data
 * under stubs/data/ws/:
 *   /ws/collections/<site>  the collection tree (collections.json), the same for every site;
 *   /ws/jewels/<site>?q=... the jewels (jewels.json) whose collection, id or name holds q (all when q is empty),
 *                           narrowed by fq=FIELD:value (repeatable), paged by start and rows (default: all);
 *                           the answer is {response: {numFound, docs, facets: {FIELD: {value: count}}}},
 *                           a facet only where the jewels found have values for it;
 *   /ws/shops               the shops (shops.json);
 *   /ws/images/<file>       a product or shop image (images/, one plain shape each).
 * Other /ws paths answer 404. In served text, URLs of this server's paths name its own address (StandInServer.rewrite).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class WebServicesHandler implements HttpHandler {
    static final File DATA = new File(StandInServer.DATA, "ws");
    /** The fields whose values the jewels answer counts as facets. */
    static final String[] FACETS = {"collection", "gender", "material", "price_range", "COLOR", "SIZE"};

    private final StandInServer server;

    public WebServicesHandler(StandInServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            String body;
            if (path.startsWith("/ws/collections/")) {
                body = read("collections.json");
            } else if (path.startsWith("/ws/jewels/")) {
                body = jewels(StandInServer.query(exchange)).toString();
            } else if (path.equals("/ws/shops")) {
                body = read("shops.json");
            } else if (path.startsWith("/ws/images/") && StandInServer.sendFile(exchange, new File(DATA, "images/" + new File(path).getName()), "image/png")) {
                return;
            } else {
                StandInServer.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            StandInServer.sendJson(exchange, 200, server.rewrite(body));
        } catch (RuntimeException e) {
            StandInServer.send(exchange, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String read(String name) throws IOException {
        return Files.readString(new File(DATA, name).toPath());
    }

    static JsonObject jewels(Map<String, List<String>> query) throws IOException {
        String q = StandInServer.param(query, "q", "").trim().toLowerCase(Locale.ROOT);
        List<String> filters = query.getOrDefault("fq", List.of());
        int start = Integer.parseInt(StandInServer.param(query, "start", "0"));
        int rows = Integer.parseInt(StandInServer.param(query, "rows", String.valueOf(Integer.MAX_VALUE)));
        JsonArray found = new JsonArray();
        JsonObject facets = new JsonObject();
        for (JsonElement element : JsonParser.parseString(read("jewels.json")).getAsJsonArray()) {
            JsonObject doc = element.getAsJsonObject();
            if (!matches(doc, q, filters)) {
                continue;
            }
            found.add(doc);
            for (String facet : FACETS) {
                if (!facets.has(facet) && values(doc, facet).size() > 0) {
                    facets.add(facet, new JsonObject());
                }
                JsonObject counts = facets.getAsJsonObject(facet);
                for (JsonElement value : values(doc, facet)) {
                    String name = value.getAsString();
                    counts.addProperty(name, counts.has(name) ? counts.get(name).getAsInt() + 1 : 1);
                }
            }
        }
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, start); i < found.size() && i - start < rows; i++) {
            page.add(found.get(i));
        }
        JsonObject response = new JsonObject();
        response.addProperty("numFound", found.size());
        response.add("docs", page);
        response.add("facets", facets);
        JsonObject answer = new JsonObject();
        answer.add("response", response);
        return answer;
    }

    private static JsonArray values(JsonObject doc, String field) {
        return doc.has(field) && doc.get(field).isJsonArray() ? doc.getAsJsonArray(field) : new JsonArray();
    }

    private static String text(JsonObject doc, String field) {
        return doc.has(field) ? doc.get(field).getAsString().toLowerCase(Locale.ROOT) : "";
    }

    private static boolean matches(JsonObject doc, String q, List<String> filters) {
        boolean match = q.isEmpty() || text(doc, "id").equals(q) || text(doc, "name").contains(q)
                || contains(values(doc, "collection"), q);
        for (String filter : filters) {
            int colon = filter.indexOf(':');
            match &= colon > 0 && contains(values(doc, filter.substring(0, colon)),
                    filter.substring(colon + 1).toLowerCase(Locale.ROOT));
        }
        return match;
    }

    private static boolean contains(JsonArray values, String value) {
        for (JsonElement element : values) {
            if (element.getAsString().toLowerCase(Locale.ROOT).equals(value)) {
                return true;
            }
        }
        return false;
    }
}
