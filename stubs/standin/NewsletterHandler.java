/*
 * Stand-in for the newsletter web service that the CMS content names (webservices.newsletter):
 * GET /ws/newsletter?country=&lang=&mail=&cp=&cc=&gender= keeps the subscription and answers
 * <data><resultCode>…</resultCode></data>: 0 subscribed, -2 the address is already subscribed,
 * -1 a field is missing. Subscriptions live as long as the server.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class NewsletterHandler implements HttpHandler {
    private final Map<String, Map<String, List<String>>> subscriptions = new ConcurrentHashMap<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, List<String>> query = StandInServer.query(exchange);
        String code;
        String mail = StandInServer.param(query, "mail", "").trim().toLowerCase(Locale.ROOT);
        if (mail.isEmpty() || StandInServer.param(query, "cp", "").isEmpty() || StandInServer.param(query, "gender", "").isEmpty()) {
            code = "-1";
        } else {
            code = subscriptions.putIfAbsent(mail, query) == null ? "0" : "-2";
        }
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><data><resultCode>" + code + "</resultCode></data>";
        StandInServer.send(exchange, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }
}
