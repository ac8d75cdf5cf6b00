// Server stand-in (stubs/): tests of the stand-in's REST API and Socket.IO relay, run in-process.
package stubserver;

import static org.junit.Assert.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import io.socket.client.IO;
import io.socket.client.Socket;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class StubServerTest {
    static StubServer server;
    static int lastCode;

    @BeforeClass public static void up() throws Exception { server = StubServer.start(); }

    @AfterClass public static void down() { server.stop(); }

    static JsonObject call(String method, String path, String type, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.apiUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            try (OutputStream o = c.getOutputStream()) { o.write(body); }
        }
        lastCode = c.getResponseCode();
        try (InputStream in = lastCode < 400 ? c.getInputStream() : c.getErrorStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    static String form(Object... kv) throws Exception {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2)
            b.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(String.valueOf(kv[i + 1]), "UTF-8"));
        return b.toString();
    }

    static JsonObject post(String path, Object... kv) throws Exception {
        return call("POST", path, "application/x-www-form-urlencoded", form(kv).getBytes(StandardCharsets.UTF_8));
    }

    /** A signed-in post as member id. */
    static JsonObject as(int id, String path, Object... kv) throws Exception {
        List<Object> all = new ArrayList<>(List.of("user_id", id, "token", server.token(id)));
        all.addAll(Arrays.asList(kv));
        return post(path, all.toArray());
    }

    static boolean ok(JsonObject r) { return r.get("status").getAsString().equals("success"); }

    static JsonArray users(JsonObject r) { assertTrue(r.toString(), ok(r)); return r.getAsJsonArray("data"); }

    static String str(JsonElement o, String key) { return o.getAsJsonObject().get(key).getAsString(); }

    static Set<Integer> ids(JsonArray a) {
        Set<Integer> s = new HashSet<>();
        a.forEach(u -> s.add(u.getAsJsonObject().get("user_id").getAsInt()));
        return s;
    }

    @Test public void signInRegisterAndAuthRefusal() throws Exception {
        JsonArray countries = post("/appManager/getCountries").getAsJsonArray("data");
        assertTrue(countries.size() >= 160);
        assertEquals("Nigeria 160", str(countries.get(159), "name") + " " + str(countries.get(159), "id"));

        assertFalse(ok(post("/verifyPhone", "phone", "+2340000000000")));
        assertTrue(str(post("/verifyPhone", "phone", "+2348010000001"), "message").contains("your password"));
        assertEquals("Incorrect password", str(post("/login", "password", "nope"), "message"));
        JsonObject me = post("/login", "password", "chidi123").getAsJsonObject("data");
        assertEquals(1, me.get("user_id").getAsInt());
        assertEquals(server.token(1), str(me, "token"));
        assertFalse(me.has("id") || me.has("password"));

        JsonObject reg = post("/register", "age", "01/15/2000", "password", "pw", "gender", "Male",
                "phone", "+93700000001", "country_id", 1, "password", "pw", "name", "New Member");
        JsonObject u = reg.getAsJsonObject("data");
        assertTrue(reg.toString(), ok(reg));
        assertEquals("Afghanistan free", str(u, "country") + " " + str(u, "license"));
        assertTrue(Integer.parseInt(str(u, "age")) >= 24);
        assertTrue(u.has("token") && u.has("jid"));
        assertFalse(ok(post("/register", "age", "01/15/2000", "password", "pw", "gender", "Male",
                "phone", "+93700000001", "country_id", 1, "name", "Again")));

        assertTrue(str(post("/user/getProfile", "user_id", 1, "token", "bad"), "message").contains("not authorized"));
        assertTrue(str(post("/browse/randomUsers"), "message").contains("not authorized"));
        JsonArray featured = users(post("/browse/featuredUsers", "user_id", 1, "token", "bad"));
        assertEquals(Set.of(1, 2, 4, 6, 9), ids(featured));
        featured.forEach(f -> assertFalse(f.getAsJsonObject().has("token")));
        assertFalse(ok(post("/nowhere")));
        assertEquals(404, lastCode);
    }

    @Test public void randomUserFilters() throws Exception {
        JsonArray exact = users(as(1, "/browse/randomUsers", "count", 10, "gender", "Female", "min_age", 20,
                "max_age", 30, "country_id", 160, "show_only_dp", "true"));
        assertEquals(Set.of(2), ids(exact));
        assertTrue(str(exact.get(0), "photo").startsWith(server.apiUrl() + "/photos/"));
        JsonArray male = users(as(1, "/browse/randomUsers", "count", 50, "gender", "Male", "min_age", 0, "max_age", 0, "country_id", -1));
        male.forEach(m -> assertEquals("Male", str(m, "gender")));
        assertTrue(ids(male).containsAll(Set.of(4, 7, 9)) && !ids(male).contains(1));
        JsonArray any = users(as(1, "/browse/randomUsers", "count", 50, "gender", "ANY", "min_age", 0, "max_age", 0, "country_id", 0));
        assertTrue(ids(any).containsAll(Set.of(2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12)) && !ids(any).contains(1));
        assertEquals(Set.of(7, 10), ids(users(as(1, "/browse/randomUsers", "count", 50, "gender", "any", "min_age", 40, "max_age", 0, "country_id", 0))));
        assertEquals(2, users(as(1, "/browse/randomUsers", "count", 2, "gender", "any")).size());
    }

    @Test public void freeContactLimitMarksRandomUsersNotAllowed() throws Exception {
        assertFalse(as(5, "/browse/randomUsers", "count", 10, "gender", "any").toString().contains("not allowed"));
        for (int to : new int[]{3, 4, 6}) {
            assertTrue(ok(as(5, "/profile/contactUser", "profile_id", to)));
            assertTrue(ok(as(2, "/profile/contactUser", "profile_id", to))); // 2 is paid
        }
        users(as(5, "/browse/randomUsers", "count", 10, "gender", "any"))
                .forEach(u -> assertEquals("not allowed", str(u, "phone")));
        assertFalse(as(2, "/browse/randomUsers", "count", 10, "gender", "any").toString().contains("not allowed"));
    }

    @Test public void browsePaging() throws Exception {
        JsonArray p0 = users(as(1, "/browse/recentlyOnlineUsers", "page", 0));
        JsonArray p1 = users(as(1, "/browse/recentlyOnlineUsers", "page", 1));
        assertEquals(9, p0.size());
        assertTrue(p1.size() > 0 && Collections.disjoint(ids(p0), ids(p1)) && !ids(p0).contains(1) && !ids(p1).contains(1));
        for (int i = 1; i < p0.size(); i++)
            assertTrue(str(p0.get(i - 1), "last_seen").compareTo(str(p0.get(i), "last_seen")) >= 0);
        assertEquals(0, users(as(1, "/browse/recentlyOnlineUsers", "page", 5)).size());
        users(as(1, "/browse/suggestedUsers", "page", 0)).forEach(u -> assertEquals("Female", str(u, "gender")));
        JsonObject search = as(1, "/profile/search", "q", "NGOZI").getAsJsonObject("data");
        assertEquals(Set.of(11), ids(search.getAsJsonArray("data")));
    }

    @Test public void messageRoundTrip() throws Exception {
        assertTrue(ok(as(7, "/message/add", "to_id", 8, "message", "Hello Emily")));
        assertFalse(ok(as(7, "/message/add", "to_id", 999, "message", "nobody")));
        JsonArray got = users(as(8, "/v2/message/getUserMessages", "last_message_id", 1));
        assertEquals(1, got.size());
        JsonObject m = got.get(0).getAsJsonObject();
        assertEquals("Hello Emily|8|CHAT", str(m, "message") + "|" + str(m, "receiver_id") + "|" + str(m, "type"));
        assertEquals("7 user8", str(m.get("sender"), "user_id") + " " + str(m.get("receiver"), "jid"));
        for (JsonObject o : List.of(m, m.getAsJsonObject("sender"), m.getAsJsonObject("receiver")))
            assertFalse(o.has("id") || o.has("token"));
        assertEquals(1, users(as(7, "/v2/message/getUserMessages")).size());
        assertEquals(0, users(as(9, "/v2/message/getUserMessages")).size());
    }

    @Test public void paymentRefusedAndReportAccepted() throws Exception {
        JsonObject pay = as(3, "/payment/verify", "transaction_reference", "ref-1");
        assertFalse(ok(pay));
        assertTrue(str(pay, "message").contains("could not be verified"));
        StringBuilder b = new StringBuilder();
        Object[] kv = {"user_id", 3, "token", server.token(3), "profile_id", 7, "reason", "Spam", "message", "Sends ads"};
        for (int i = 0; i < kv.length; i += 2)
            b.append("--XyZ\r\nContent-Disposition: form-data; name=\"").append(kv[i]).append("\"\r\n\r\n").append(kv[i + 1]).append("\r\n");
        b.append("--XyZ--\r\n");
        assertTrue(ok(call("POST", "/profile/report", "multipart/form-data; boundary=XyZ", b.toString().getBytes(StandardCharsets.UTF_8))));
    }

    static Socket connect(BlockingQueue<Object> arrived, BlockingQueue<Object> messages) throws Exception {
        IO.Options o = new IO.Options();
        o.forceNew = true;
        Socket s = IO.socket(server.socketUrl(), o);
        s.on("arrivedServer", a -> arrived.add(a[0])).on("message", a -> messages.add(a[0]));
        s.connect();
        return s;
    }

    static String chat(int messageId, String to, String text) {
        return "{\"id\":5,\"chat_id\":3,\"message_id\":" + messageId + ",\"message\":\"" + text + "\",\"type\":\"CHAT\","
                + "\"status\":\"PENDING\",\"owner\":\"mine\",\"sender_id\":\"user1\",\"receiver_id\":\"" + to + "\","
                + "\"sender\":{\"id\":1,\"user_id\":1,\"jid\":\"user1\"},\"receiver\":{\"id\":2,\"user_id\":2,\"jid\":\"" + to + "\"}}";
    }

    @Test public void socketRelay() throws Exception {
        BlockingQueue<Object> aAck = new LinkedBlockingQueue<>(), aMsg = new LinkedBlockingQueue<>();
        BlockingQueue<Object> bAck = new LinkedBlockingQueue<>(), bMsg = new LinkedBlockingQueue<>();
        Socket a = connect(aAck, aMsg), b = connect(bAck, bMsg);
        try {
            a.emit("set_name", "user1");
            b.emit("set_name", "user99");
            b.emit("set_name", "user2");
            b.emit("sendMessage", chat(1, "user2", "sync")); // to itself: both names are set once it arrives
            assertNotNull(bMsg.poll(10, TimeUnit.SECONDS));
            a.emit("sendMessage", chat(1234567, "user99", "old name"));
            a.emit("sendMessage", chat(1234568, "user2", "hi"));
            assertEquals("1234567", String.valueOf(aAck.poll(10, TimeUnit.SECONDS)));
            assertEquals("1234568", String.valueOf(aAck.poll(10, TimeUnit.SECONDS)));
            Object got = bMsg.poll(10, TimeUnit.SECONDS);
            assertTrue(String.valueOf(got), got instanceof JSONObject);
            JSONObject m = (JSONObject) got;
            assertEquals("hi", m.getString("message"));
            assertEquals(3, m.getInt("chat_id"));
            assertFalse(m.has("id") || m.getJSONObject("sender").has("id") || m.getJSONObject("receiver").has("id"));
            assertEquals("user2", m.getJSONObject("receiver").getString("jid"));
            assertTrue(aMsg.isEmpty());
        } finally {
            a.close();
            b.close();
        }
    }
}
