// Stands in for Google Drive (the Drive v3 REST service at www.googleapis.com), which can't be had
// here. It serves the calls drive.pi.sampledrive.BaseActivity makes through the Drive v3 Java
// client: files list (q with parents, name, mimeType, trashed), create folder (metadata POST),
// multipart upload, multipart update (PATCH, or POST with X-HTTP-Method-Override: PATCH, which
// replaces a file's content and the metadata it names), get (metadata or alt=media) and delete.
// Each request carries the signed-in account as "Authorization: Bearer <account>"; each account
// sees only its own files. Files and their metadata (Drive's File JSON) live on disk, ids are
// made here. Listens on 127.0.0.1 only.
// Run: java -cp <class path> standin.DriveServer [data dir] [port]
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class DriveServer {
    private static final String FOLDER = "application/vnd.google-apps.folder";
    /**
     * Only these clauses joined by and are understood; or, not, contains and other fields make
     * matches throw and the request get 400 Invalid Value, though Drive accepts them.
     */
    private static final Pattern CLAUSE = Pattern.compile(
            "\\s*(?:'((?:[^'\\\\]|\\\\.)*)' in parents|(name|mimeType) (=|!=) '((?:[^'\\\\]|\\\\.)*)'|trashed = (true|false))\\s*(and|$)");
    private final Gson gson = new Gson();
    private final HttpServer server;
    private final File dir;

    public DriveServer(File dir, int port) throws IOException {
        this.dir = dir;
        dir.mkdirs();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        DriveServer server = new DriveServer(new File(args.length > 0 ? args[0] : "drive-data"),
                args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("Drive stand-in: set DRIVE_ROOT_URL to http://127.0.0.1:" + server.getPort() + "/");
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth == null || !auth.startsWith("Bearer ")) {
                error(ex, 401, "Login Required.");
                return;
            }
            // The token is not checked: its text is taken as the account, where Drive answers 401
            // to a token it did not issue.
            String owner = auth.substring(7);
            String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
            if (ex.getRequestHeaders().containsKey("X-HTTP-Method-Override")) {
                method = ex.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            }
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            if (path.equals("/drive/v3/files") && method.equals("GET")) {
                list(ex, owner, query.get("q"));
            } else if (path.equals("/drive/v3/files") && method.equals("POST")) {
                save(ex, owner, gson.fromJson(new String(body(ex), StandardCharsets.UTF_8), JsonObject.class), null, null);
            } else if (path.equals("/upload/drive/v3/files") && method.equals("POST") && "multipart".equals(query.get("uploadType"))) {
                upload(ex, owner, null);
            } else if (path.startsWith("/drive/v3/files/") || path.startsWith("/upload/drive/v3/files/")) {
                String id = path.substring(path.lastIndexOf('/') + 1);
                JsonObject meta = load(id);
                if (meta == null || !owner.equals(owner(meta))) {
                    error(ex, 404, "File not found: " + id + ".");
                } else if (path.startsWith("/upload/") && method.equals("PATCH") && "multipart".equals(query.get("uploadType"))) {
                    upload(ex, owner, meta);
                } else if (method.equals("DELETE")) {
                    // Only this one file is removed; Drive also deletes the descendants the user
                    // owns when the target is a folder.
                    new File(dir, id + ".json").delete();
                    new File(dir, id).delete();
                    ex.sendResponseHeaders(204, -1);
                } else if (method.equals("GET") && "media".equals(query.get("alt"))) {
                    File content = new File(dir, id);
                    if (!content.exists()) {
                        error(ex, 403, "Only files with binary content can be downloaded.");
                    } else {
                        send(ex, 200, meta.get("mimeType").getAsString(), Files.readAllBytes(content.toPath()));
                    }
                } else if (method.equals("GET")) {
                    json(ex, 200, meta);
                } else {
                    // A metadata-only PATCH on /drive/v3/files/{id} ends here with 405, and
                    // uploads other than multipart end with 405 or 404, though Drive serves both.
                    error(ex, 405, "Method not allowed.");
                }
            } else {
                error(ex, 404, "Not Found");
            }
        } catch (RuntimeException e) {
            error(ex, 400, "Bad request: " + e.getMessage());
        } finally {
            ex.close();
        }
    }

    /** Lists the owner's files matching q, a conjunction of the clauses Drive's query language allows here. */
    private void list(HttpExchange ex, String owner, String q) throws IOException {
        List<JsonObject> found = new ArrayList<>();
        for (File f : dir.listFiles((d, name) -> name.endsWith(".json"))) {
            JsonObject meta = load(f.getName().substring(0, f.getName().length() - 5));
            if (owner.equals(owner(meta)) && (q == null || matches(meta, q))) {
                found.add(meta);
            }
        }
        found.sort((a, b) -> a.get("name").getAsString().compareTo(b.get("name").getAsString()));
        JsonObject result = new JsonObject();
        result.addProperty("kind", "drive#fileList");
        result.addProperty("incompleteSearch", false);
        // pageSize, pageToken, orderBy and fields are ignored: every match comes back at once,
        // sorted by name, with full metadata and no nextPageToken.
        result.add("files", gson.toJsonTree(found));
        json(ex, 200, result);
    }

    private boolean matches(JsonObject meta, String q) {
        Matcher m = CLAUSE.matcher(q);
        int end = 0;
        boolean ok = true;
        while (end < q.length()) {
            if (!m.find(end) || m.start() != end) {
                throw new IllegalArgumentException("Invalid Value: q");
            }
            end = m.end();
            if (m.group(1) != null) {
                ok &= meta.getAsJsonArray("parents").contains(new JsonPrimitive(unquote(m.group(1))));
            } else if (m.group(2) != null) {
                ok &= meta.get(m.group(2)).getAsString().equals(unquote(m.group(4))) == m.group(3).equals("=");
            } else {
                ok &= Boolean.parseBoolean(m.group(5)) == meta.get("trashed").getAsBoolean();
            }
        }
        return ok;
    }

    /** Multipart upload: the first part is the File metadata, the second the content; over the file existing unless that is null. */
    private void upload(HttpExchange ex, String owner, JsonObject existing) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = body(ex);
        byte[] delimiter = ("--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
        List<byte[]> parts = new ArrayList<>();
        List<String> types = new ArrayList<>();
        int at = indexOf(body, delimiter, 0);
        while (at >= 0 && body[at + delimiter.length] != '-') {
            int next = indexOf(body, delimiter, at + delimiter.length);
            byte[] part = Arrays.copyOfRange(body, at + delimiter.length + 2, next - 2);
            int headerEnd = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
            Matcher m = Pattern.compile("(?im)^content-type:\\s*(\\S+?)(;|\\s*$)")
                    .matcher(new String(part, 0, Math.max(headerEnd, 0), StandardCharsets.ISO_8859_1));
            types.add(m.find() ? m.group(1) : null);
            parts.add(Arrays.copyOfRange(part, headerEnd + 4, part.length));
            at = next;
        }
        JsonObject meta = gson.fromJson(new String(parts.get(0), StandardCharsets.UTF_8), JsonObject.class);
        if (existing != null) {
            meta.entrySet().forEach(entry -> existing.add(entry.getKey(), entry.getValue()));
            meta = existing;
        }
        save(ex, owner, meta, parts.get(1), types.get(1));
    }

    /** Stores a file, new unless meta has its id (content may be null: a folder or other metadata-only file) and answers its metadata. */
    private void save(HttpExchange ex, String owner, JsonObject meta, byte[] content, String contentType) throws IOException {
        String id = meta.has("id") ? meta.get("id").getAsString() : UUID.randomUUID().toString().replace("-", "");
        String name = meta.has("name") ? meta.get("name").getAsString() : "Untitled";
        meta.addProperty("kind", "drive#file");
        meta.addProperty("id", id);
        meta.addProperty("name", name);
        if (!meta.has("mimeType")) {
            meta.addProperty("mimeType", contentType != null ? contentType : "application/octet-stream");
        }
        if (!meta.has("parents")) {
            JsonArray root = new JsonArray();
            root.add("root");
            meta.add("parents", root);
        }
        if (content != null && name.lastIndexOf('.') > 0) {
            meta.addProperty("fileExtension", name.substring(name.lastIndexOf('.') + 1));
        }
        // trashed is forced to false on every save, so an update cannot move a file to the trash
        // as it can on Drive.
        meta.addProperty("trashed", false);
        JsonObject user = new JsonObject();
        user.addProperty("emailAddress", owner);
        JsonArray owners = new JsonArray();
        owners.add(user);
        meta.add("owners", owners);
        if (content != null) {
            meta.addProperty("size", String.valueOf(content.length));
            Files.write(new File(dir, id).toPath(), content);
        }
        Files.write(new File(dir, id + ".json").toPath(), gson.toJson(meta).getBytes(StandardCharsets.UTF_8));
        // The whole metadata is answered, while Drive returns only kind, id, name and mimeType
        // unless fields asks for more.
        json(ex, 200, meta);
    }

    private JsonObject load(String id) throws IOException {
        File f = new File(dir, id + ".json");
        if (!id.matches("\\w+") || !f.exists()) {
            return null;
        }
        return gson.fromJson(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), JsonObject.class);
    }

    private static String owner(JsonObject meta) {
        return meta.getAsJsonArray("owners").get(0).getAsJsonObject().get("emailAddress").getAsString();
    }

    private static String unquote(String s) {
        return s.replaceAll("\\\\(.)", "$1");
    }

    private static byte[] body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static int indexOf(byte[] data, byte[] find, int from) {
        for (int i = from; i <= data.length - find.length; i++) {
            int j = 0;
            while (j < find.length && data[i + j] == find[j]) {
                j++;
            }
            if (j == find.length) {
                return i;
            }
        }
        return -1;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private void error(HttpExchange ex, int code, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject result = new JsonObject();
        result.add("error", error);
        json(ex, code, result);
    }

    private void json(HttpExchange ex, int code, JsonObject body) throws IOException {
        send(ex, code, "application/json; charset=UTF-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
