// Server stand-in (stubs/): starts the REST API (JDK HttpServer) and the Socket.IO chat relay.
package stubserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Usage: {@code StubServer s = StubServer.start();} (free ports, seed from stubs/server/seed.json),
 * then {@code s.apiUrl()}, {@code s.socketUrl()}, {@code s.token(userId)} and {@code s.stop()}.
 */
public final class StubServer {
    public static final Path DEFAULT_SEED = Path.of("stubs/server/seed.json");
    private static final byte[] PNG = png();

    private final Api api;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final SocketIOServer socket;
    private final int socketPort;

    private StubServer(Path seed, int apiPort, int socketPort) throws IOException {
        try (Reader r = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            api = new Api(r);
        }
        http = HttpServer.create(new InetSocketAddress(apiPort), 0);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        http.start();
        if (socketPort == 0) {
            try (ServerSocket free = new ServerSocket(0)) {
                socketPort = free.getLocalPort();
            }
        }
        this.socketPort = socketPort;
        Configuration c = new Configuration();
        c.setPort(socketPort);
        c.getSocketConfig().setReuseAddress(true);
        socket = new SocketIOServer(c);
        socket.addEventListener("set_name", String.class, (client, name, ack) -> client.set("name", name));
        socket.addEventListener("sendMessage", String.class, (client, text, ack) -> relay(client, text));
        try {
            socket.start();
        } catch (RuntimeException e) {
            stop();
            throw e;
        }
    }

    /** Starts on free ports with the default seed file (relative to the project root). */
    public static StubServer start() throws IOException { return start(DEFAULT_SEED, 0, 0); }

    /** Port 0 picks a free port. */
    public static StubServer start(Path seed, int apiPort, int socketPort) throws IOException {
        return new StubServer(seed, apiPort, socketPort);
    }

    public String apiUrl() { return "http://localhost:" + http.getAddress().getPort(); }

    public String socketUrl() { return "http://localhost:" + socketPort; }

    /** The token of a member, for tests that store a signed-in user directly. */
    public String token(int userId) {
        synchronized (api) {
            return api.members.get(userId).token;
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdown();
        socket.stop();
    }

    /** Args: optional seed path. System properties api.port (8090) and socket.port (8091). */
    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Path.of(args[0]) : DEFAULT_SEED,
                Integer.getInteger("api.port", 8090), Integer.getInteger("socket.port", 8091));
        System.out.println("API:    " + s.apiUrl());
        System.out.println("Socket: " + s.socketUrl());
    }

    // ---- REST

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.matches("/photos/\\d+\\.png")) {
                send(ex, 200, "image/png", PNG);
                return;
            }
            Map<String, String> p = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = Objects.toString(ex.getRequestHeaders().getFirst("Content-Type"), "");
            if (type.startsWith("multipart/form-data")) multipart(body, type, p);
            else form(new String(body, StandardCharsets.UTF_8), p);
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "localhost:" + http.getAddress().getPort());
            JsonObject reply;
            synchronized (api) {
                reply = api.handle(path, p, base);
            }
            int code = reply == null ? 404 : 200;
            if (reply == null) reply = Api.error("Not found: " + path);
            send(ex, code, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "application/json; charset=utf-8",
                    Api.error("Server error: " + e).toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }

    /** application/x-www-form-urlencoded; the first value of a repeated key wins. */
    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            p.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");

    /** multipart/form-data with text fields only. */
    private static void multipart(byte[] body, String type, Map<String, String> p) {
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher m = NAME.matcher(split < 0 ? "" : part.substring(0, split));
            if (!m.find()) continue;
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            p.putIfAbsent(m.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    private static byte[] png() {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xE9, 0x1E, 0x63));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    // ---- Socket.IO relay

    /** Acks the sender with arrivedServer and passes the message, without "id" keys, to the receiver's sockets. */
    private void relay(SocketIOClient from, String text) {
        JsonObject m = JsonParser.parseString(text).getAsJsonObject();
        m.remove("id");
        for (String k : List.of("sender", "receiver"))
            if (m.get(k) != null && m.get(k).isJsonObject()) m.getAsJsonObject(k).remove("id");
        from.sendEvent("arrivedServer", plain(m.has("message_id") ? m.get("message_id") : new JsonPrimitive(0)));
        String to = m.has("receiver_id") ? m.get("receiver_id").getAsString() : null;
        Object message = plain(m);
        for (SocketIOClient c : socket.getAllClients())
            if (to != null && to.equals(c.get("name"))) c.sendEvent("message", message);
    }

    /** Gson tree to maps, lists and plain values, which the socket library writes as JSON. */
    private static Object plain(JsonElement e) {
        if (e.isJsonObject()) {
            Map<String, Object> m = new LinkedHashMap<>();
            e.getAsJsonObject().entrySet().forEach(en -> m.put(en.getKey(), plain(en.getValue())));
            return m;
        }
        if (e.isJsonArray()) {
            List<Object> l = new ArrayList<>();
            e.getAsJsonArray().forEach(x -> l.add(plain(x)));
            return l;
        }
        if (e.isJsonNull()) return null;
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isNumber()) return p.getAsString().matches("-?\\d+") ? (Object) p.getAsLong() : p.getAsDouble();
        return p.getAsString();
    }
}
