/*
 * Replacement backend for the app (not part of the app): a small HTTP server on the JDK's
 * com.sun.net.httpserver with Gson, keeping its state in memory, seeded from
 * stubs/server/seed.json. It serves the paths of service.VelsaNixAppService under every prefix the
 * app uses (/api/v1/, /v3/pro/, /v3/app/, /v3/mobile/, /v3/) and routes on the path after the
 * prefix. Uploaded files are kept in memory and served back under /files/<name>.
 *
 * Start: mvn -q test-compile exec:java -Dexec.mainClass=com.velsanix.stub.StubServer
 *            -Dexec.classpathScope=test -Dstub.port=8080
 *        (the port is a system property: -Dexec.args would also reach the build's own exec step)
 * In tests: StubServer server = StubServer.start(0); ... server.url() ...; server.stop();
 *           (0 = a free port; every start has fresh state from the seed; server.state is open
 *           to tests).
 *
 * Adding endpoints for an area (no need to touch other areas' files):
 *  1. Write XxxRoutes.java in this package with `static void register(StubServer s)` that calls
 *     s.get / s.post / s.put("path-after-prefix", XxxRoutes::handler) (exact spelling of the
 *     @GET/@POST/@PUT path in VelsaNixAppService; a path is registered once, twice fails at start).
 *  2. Add one line `XxxRoutes::register,` to AREAS below.
 *  3. A handler is `static Object handler(StubServer.Req r)`: read r.header("user_id"),
 *     r.needInt("task_id") (header, else query; 400 when missing), r.query("x"), r.json(),
 *     r.parts() (multipart), r.userId() (user_id / userid / sv_id); work on r.state (State:
 *     list, byId, need, where, add, nextId, ...); return what Gson should send (JsonObject, Map,
 *     List, POJO; StubServer.message("...") gives {"message": ...}); refuse with
 *     `throw StubServer.fail(4xx, "message")`, which answers {"message": ...}.
 *  4. Data: add collections to seed.json (dates may be written "@today", "@today+3 09:00:00").
 *  5. Files: r.server.putFile(name, bytes, type) / r.server.putBase64(b64, ext) store a file and
 *     return its name; r.server.filesUrl() + name is its URL.
 */
package com.velsanix.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

public final class StubServer {

    /** One line per area. */
    static final List<Consumer<StubServer>> AREAS = List.of(
            AuthRoutes::register,
            HomeRoutes::register,
            TrainingRoutes::register,
            AttendanceRoutes::register,
            OpsRoutes::register,
            SupervisorRoutes::register,
            ActivityLogRoutes::register,
            QIRoutes::register,
            CrewRoutes::register,
            WorkOrderRoutes::register,
            PestControlRoutes::register,
            NfcRoutes::register,
            ClientRoutes::register,
            NotificationRoutes::register
    );

    static final List<String> PREFIXES = List.of("/api/v1/", "/v3/pro/", "/v3/app/", "/v3/mobile/", "/v3/");
    static final Gson GSON = new Gson();

    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A refusal: answered with its status and {"message": ...}. */
    public static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public static Fail fail(int status, String message) {
        return new Fail(status, message);
    }

    public static JsonObject message(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return o;
    }

    public final State state;
    public boolean log;
    private final HttpServer http;
    private final ExecutorService executor;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, StoredFile> files = new HashMap<>();

    private StubServer(int port, State state) throws IOException {
        this.state = state;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::exchange);
        executor = Executors.newSingleThreadExecutor(); // one request at a time: state needs no locks
        http.setExecutor(executor);
        for (Consumer<StubServer> area : AREAS) {
            area.accept(this);
        }
    }

    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port, State.load());
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.port", 8080));
        s.log = true;
        System.out.println("Stub server running at " + s.url() + " (Ctrl-C stops it)");
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public String filesUrl() {
        return url() + "files/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    // ---- registration ----

    public void get(String path, Handler h) {
        route("GET", path, h);
    }

    public void post(String path, Handler h) {
        route("POST", path, h);
    }

    public void put(String path, Handler h) {
        route("PUT", path, h);
    }

    private void route(String method, String path, Handler h) {
        if (routes.put(method + " " + path, h) != null) {
            throw new IllegalStateException("Route registered twice: " + method + " " + path);
        }
    }

    // ---- file store ----

    private record StoredFile(byte[] data, String type) {
    }

    /** Stores a file under a fresh name that ends with the given name; returns the stored name. */
    public String putFile(String name, byte[] data, String type) {
        String safe = (name == null || name.isEmpty() ? "file" : name).replaceAll("[^A-Za-z0-9._-]", "_");
        String stored = (files.size() + 1) + "_" + safe;
        files.put(stored, new StoredFile(data, type == null ? "application/octet-stream" : type));
        return stored;
    }

    /** Stores a base64 image as sent inside JSON bodies (a data-URI prefix is allowed). */
    public String putBase64(String base64, String ext) {
        String b = base64.contains(",") && base64.startsWith("data:") ? base64.substring(base64.indexOf(',') + 1) : base64;
        byte[] data = Base64.getMimeDecoder().decode(b);
        return putFile("image." + ext, data, "image/" + ("jpg".equals(ext) ? "jpeg" : ext));
    }

    public byte[] file(String storedName) {
        StoredFile f = files.get(storedName);
        return f == null ? null : f.data;
    }

    // ---- HTTP ----

    private void exchange(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        String full = ex.getRequestURI().getRawPath();
        try {
            if (full.startsWith("/files/") && ex.getRequestMethod().equals("GET")) {
                StoredFile f = files.get(URLDecoder.decode(full.substring(7), StandardCharsets.UTF_8));
                if (f == null) {
                    throw fail(404, "File not found");
                }
                out = f.data;
                type = f.type;
            } else {
                Req r = new Req(this, ex, stripPrefix(full));
                Handler h = routes.get(r.method + " " + r.path);
                if (h == null) {
                    boolean other = routes.keySet().stream().anyMatch(k -> k.endsWith(" " + r.path));
                    throw fail(other ? 405 : 404, (other ? "Method not allowed: " : "Unknown endpoint: ") + r.method + " " + full);
                }
                Object result = h.handle(r);
                out = (result instanceof JsonElement ? result.toString() : GSON.toJson(result)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            status = f.status;
            out = message(f.getMessage()).toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = message("Server error: " + e).toString().getBytes(StandardCharsets.UTF_8);
        }
        if (log) {
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String stripPrefix(String path) {
        for (String p : PREFIXES) {
            if (path.startsWith(p)) {
                return path.substring(p.length());
            }
        }
        return path.startsWith("/") ? path.substring(1) : path;
    }

    /** One request: path after the prefix, headers, query, body. */
    public static final class Req {
        public final StubServer server;
        public final State state;
        public final String method;
        public final String path;
        public final byte[] body;
        private final HttpExchange ex;
        private final Map<String, String> query = new LinkedHashMap<>();
        private Map<String, Part> parts;

        Req(StubServer server, HttpExchange ex, String path) throws IOException {
            this.server = server;
            this.state = server.state;
            this.ex = ex;
            this.method = ex.getRequestMethod();
            this.path = path;
            this.body = ex.getRequestBody().readAllBytes();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String kv : raw.split("&")) {
                    int i = kv.indexOf('=');
                    String k = i < 0 ? kv : kv.substring(0, i);
                    query.put(URLDecoder.decode(k, StandardCharsets.UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }

        /** A request header (names are case-insensitive); null when absent. */
        public String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        public String query(String name) {
            return query.get(name);
        }

        /** Header, else query parameter; null when absent. */
        public String param(String name) {
            String v = header(name);
            return v != null ? v : query(name);
        }

        public String need(String name) {
            String v = param(name);
            if (v == null || v.isEmpty()) {
                throw fail(400, "Missing " + name);
            }
            return v;
        }

        public int needInt(String name) {
            String v = need(name);
            try {
                return Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                throw fail(400, "Invalid " + name + ": " + v);
            }
        }

        /** The caller's own id, whichever of user_id / userid / sv_id carries it. */
        public int userId() {
            for (String n : new String[]{"user_id", "userid", "sv_id"}) {
                if (param(n) != null) {
                    return needInt(n);
                }
            }
            throw fail(400, "Missing user_id");
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** Stores a new task with the body's images and answers {message, task_id}. */
        public JsonObject addTask(JsonObject task, JsonObject in, String text) {
            state.add("tasks", task);
            storeImages(task, in, "");
            JsonObject o = message(text);
            o.addProperty("task_id", State.num(task, "id"));
            return o;
        }

        /** Keeps each {image: base64, type} of the body's "images" as an attachment of the task. */
        public void storeImages(JsonObject task, JsonObject in, String defaultType) {
            if (in.has("images")) {
                for (JsonElement i : in.getAsJsonArray("images")) {
                    JsonObject a = new JsonObject();
                    String type = State.str(i.getAsJsonObject(), "type");
                    a.addProperty("task_id", State.num(task, "id"));
                    a.addProperty("file", server.putBase64(State.str(i.getAsJsonObject(), "image"), "jpg"));
                    a.addProperty("file_type", type.isEmpty() ? defaultType : type);
                    state.add("attachments", a);
                }
            }
        }

        public JsonObject json() {
            try {
                return JsonParser.parseString(text()).getAsJsonObject();
            } catch (RuntimeException e) {
                throw fail(400, "Body is not a JSON object");
            }
        }

        /** Multipart parts by name, in order. */
        public Map<String, Part> parts() {
            if (parts == null) {
                parts = Part.parse(ex.getRequestHeaders().getFirst("Content-Type"), body);
            }
            return parts;
        }
    }

    /** One part of a multipart/form-data body. */
    public static final class Part {
        public final String name, filename, type;
        public final byte[] data;

        Part(String name, String filename, String type, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.type = type;
            this.data = data;
        }

        public String text() {
            return new String(data, StandardCharsets.UTF_8);
        }

        public boolean isFile() {
            return filename != null;
        }

        static Map<String, Part> parse(String contentType, byte[] body) {
            if (contentType == null || !contentType.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
                throw fail(400, "Expected a multipart body");
            }
            String boundary = contentType.replaceFirst("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            Map<String, Part> result = new LinkedHashMap<>();
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break; // closing delimiter
                }
                start += 2; // CRLF after the delimiter
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, delim, start);
                if (headEnd < 0 || next < 0) {
                    throw fail(400, "Malformed multipart body");
                }
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] data = Arrays.copyOfRange(body, headEnd + 4, next - 2); // CRLF before the delimiter
                String name = null, filename = null, type = null;
                for (String line : head.split("\r\n")) {
                    String lower = line.toLowerCase(Locale.ROOT);
                    if (lower.startsWith("content-disposition:")) {
                        name = attribute(line, "name");
                        filename = attribute(line, "filename");
                    } else if (lower.startsWith("content-type:")) {
                        type = line.substring(13).trim();
                    }
                }
                if (name != null) {
                    result.put(name, new Part(name, filename, type, data));
                }
                pos = next;
            }
            return result;
        }

        private static String attribute(String line, String key) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(line);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] a, byte[] b, int from) {
            outer:
            for (int i = from; i <= a.length - b.length; i++) {
                for (int j = 0; j < b.length; j++) {
                    if (a[i + j] != b[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }

    /** A one-page PDF with the given lines of text. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 790 Td 16 TL\n");
        for (String line : lines) {
            text.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '\n");
        }
        text.append("ET\n");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.toString().getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n" + text + "endstream"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(out.toString().getBytes(StandardCharsets.ISO_8859_1).length);
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = out.toString().getBytes(StandardCharsets.ISO_8859_1).length;
        out.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        offsets.forEach(off -> out.append(String.format("%010d 00000 n \n", off)));
        out.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
