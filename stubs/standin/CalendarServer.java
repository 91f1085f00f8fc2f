/*
 * Stand-in for the Google Calendar API v3 server: the event calls CalendarBaseActivity makes
 * (events insert, update, delete, list under /calendar/v3/calendars/{calendarId}/events).
 * Listens on 127.0.0.1. "primary" is the calendar of the account named by the bearer token;
 * each event is kept as <dir>/<calendar>/<id>.json with an id made here.
 * Run alone: java standin.CalendarServer <dir> [port]
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

public class CalendarServer {

    private static final String PREFIX = "/calendar/v3/calendars/";

    public static void main(String[] args) throws IOException {
        HttpServer server = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("Calendar stand-in at http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Starts the server on the given port (0: any free port); events live under dir. */
    public static HttpServer start(final File dir, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PREFIX, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String auth = exchange.getRequestHeaders().getFirst("Authorization");
                String[] path = exchange.getRequestURI().getPath().substring(PREFIX.length()).split("/");
                String method = exchange.getRequestMethod();
                // Any bearer token passes and is read as an account name; Google Calendar answers
                // 401 to a token it did not issue.
                if (auth == null || !auth.startsWith("Bearer ")) {
                    send(exchange, 401, error(401, "Login Required"));
                    return;
                }
                if (path.length < 2 || !path[1].equals("events")) {
                    send(exchange, 404, error(404, "Not Found"));
                    return;
                }
                File calendar = new File(dir, path[0].equals("primary") ? auth.substring(7) : path[0]);
                // An unknown calendar id is created on the spot and lists empty, where Google
                // Calendar answers 404.
                calendar.mkdirs();
                File file = path.length > 2 ? new File(calendar, path[2] + ".json") : null;
                // Only listing is served for GET; fetching one event by id gets 404 here, unlike
                // Google Calendar.
                if (method.equals("GET") && file == null) {
                    JsonArray items = new JsonArray();
                    // Query parameters such as timeMin or pageToken are ignored, and no
                    // nextPageToken is returned.
                    for (File event : calendar.listFiles()) {
                        items.add(JsonParser.parseString(new String(Files.readAllBytes(event.toPath()), StandardCharsets.UTF_8)));
                    }
                    JsonObject events = new JsonObject();
                    events.addProperty("kind", "calendar#events");
                    events.add("items", items);
                    send(exchange, 200, events.toString());
                } else if (method.equals("POST") && file == null || method.equals("PUT") && file != null && file.exists()) {
                    InputStream body = exchange.getRequestBody();
                    if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                        body = new GZIPInputStream(body);
                    }
                    JsonObject event = JsonParser.parseReader(new InputStreamReader(body, StandardCharsets.UTF_8)).getAsJsonObject();
                    if (file == null) {
                        file = new File(calendar, UUID.randomUUID().toString().replace("-", "") + ".json");
                    }
                    event.addProperty("kind", "calendar#event");
                    event.addProperty("id", file.getName().substring(0, file.getName().length() - 5));
                    Files.write(file.toPath(), event.toString().getBytes(StandardCharsets.UTF_8));
                    send(exchange, 200, event.toString());
                } else if (method.equals("DELETE") && file != null && file.delete()) {
                    exchange.sendResponseHeaders(204, -1);
                    exchange.close();
                } else {
                    send(exchange, 404, error(404, "Not Found"));
                }
            }
        });
        server.start();
        return server;
    }

    private static String error(int code, String message) {
        return "{\"error\":{\"code\":" + code + ",\"message\":\"" + message + "\"}}";
    }

    private static void send(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
