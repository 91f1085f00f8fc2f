/*
 * Stand-in for the notification gateway that the app's emergency alerts post to
 * (alerts.example / notify.example: SMS on port 8080, e-mail on port 8081), which can't be had here.
 * It listens over HTTPS on 127.0.0.1 only, with the key and certificate (for both names) in
 * stubs/gateway.p12, password "gateway", which clients take as their trust store; stubs/hosts
 * points both names at this machine. Each accepted
 * message is appended as one JSON line to <gateway.dir>/sms.jsonl or email.jsonl
 * (system property gateway.dir, default target/gateway), where a run can read it.
 * Standalone: java -cp <gson jar> stubs/standin/NotificationGateway.java
 */
package standin;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class NotificationGateway {
    public static final String SMS = "sms", EMAIL = "email";
    static final File DIR = new File(System.getProperty("gateway.dir", "target/gateway"));
    static final File KEYSTORE = new File(System.getProperty("gateway.keystore", "stubs/gateway.p12"));

    /**
     * Serves both paths. A port that is already bound means this JVM serves it already: Robolectric
     * loads this class once per sandbox, so no static flag is shared between test classes.
     */
    public static void start() throws IOException {
        serve(8080, "/notification-sms/messageService/sendMessage", SMS);
        serve(8081, "/notification-email/emailService/sendEmail", EMAIL);
    }

    static void serve(int port, String path, final String kind) throws IOException {
        HttpsServer server;
        try {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException e) {
            return;
        }
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
        server.createContext(path, exchange -> handle(exchange, kind));
        server.start();
    }

    static SSLContext tls() throws IOException {
        try (FileInputStream in = new FileInputStream(KEYSTORE)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, "gateway".toCharArray());
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, "gateway".toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Takes a message with recipients in "to" and answers how many it took; refuses any other body. */
    static void handle(HttpExchange exchange, String kind) throws IOException {
        JsonObject answer = new JsonObject();
        int status = 400;
        try {
            JsonObject body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), UTF_8)).getAsJsonObject();
            JsonElement to = body.get("to");
            if (to == null || !to.isJsonArray() || to.getAsJsonArray().size() == 0) {
                answer.addProperty("error", "no recipients in to");
            } else {
                JsonObject message = new JsonObject();
                message.add("to", to);
                for (String key : SMS.equals(kind) ? new String[] {"text", "location"} : new String[] {"text", "location", "subject", "from"})
                    message.add(key, body.get(key));
                record(kind, message);
                answer.addProperty("accepted", to.getAsJsonArray().size());
                status = 200;
            }
        } catch (RuntimeException e) {
            answer.addProperty("error", "body is not a JSON object");
        }
        byte[] bytes = answer.toString().getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    static synchronized void record(String kind, JsonObject message) throws IOException {
        DIR.mkdirs();
        Files.write(new File(DIR, kind + ".jsonl").toPath(), (message + "\n").getBytes(UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    /** The messages of one kind (SMS or EMAIL) recorded so far, oldest first. */
    public static List<JsonObject> messages(String kind) throws IOException {
        List<JsonObject> messages = new ArrayList<>();
        File file = new File(DIR, kind + ".jsonl");
        if (file.exists())
            for (String line : Files.readAllLines(file.toPath(), UTF_8))
                messages.add(JsonParser.parseString(line).getAsJsonObject());
        return messages;
    }

    public static void clear() {
        new File(DIR, SMS + ".jsonl").delete();
        new File(DIR, EMAIL + ".jsonl").delete();
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Notification gateway on https://127.0.0.1:8080 (SMS) and :8081 (e-mail), recording to "
                + DIR.getAbsolutePath());
    }
}
