// Server stand-in (stubs/): the REST endpoints and the in-memory store they work on.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** Callers hold the lock on this object (one request at a time). */
final class Api {
    static final int PAGE_SIZE = 9;
    static final int FREE_CONTACTS_PER_DAY = 3;
    static final Set<String> SIGNED_IN = Set.of("/user/getProfile", "/appManager/addOneSignalID",
            "/user/updateProfile", "/profile/getFullProfile", "/browse/randomUsers", "/browse/suggestedUsers",
            "/browse/recentlyOnlineUsers", "/browse/topUsers", "/browse/popularUsers", "/profile/kiss",
            "/profile/contactUser", "/profile/report", "/profile/search", "/message/add",
            "/v2/message/getUserMessages", "/payment/verify");

    static final class Member {
        int id;
        String password, token;
        boolean featured;
        final JsonObject f = new JsonObject(); // the public fields of the app's User model

        String s(String key) { return f.get(key).getAsString(); }
        int age() { return Integer.parseInt(s("age")); }
    }

    record Msg(int id, int from, int to, String text, String type, String status) {}

    final JsonArray countries = new JsonArray();
    final Map<Integer, Member> members = new LinkedHashMap<>();
    final List<Msg> messages = new ArrayList<>();
    final List<int[]> contacts = new ArrayList<>(); // {from, to, UTC epoch day}
    final Map<Integer, Integer> kisses = new HashMap<>();
    final List<Map<String, String>> reports = new ArrayList<>();
    String verifiedPhone;

    Api(Reader seed) {
        JsonObject root = JsonParser.parseReader(seed).getAsJsonObject();
        for (JsonElement e : root.getAsJsonArray("countries")) {
            JsonArray r = e.getAsJsonArray();
            JsonObject c = new JsonObject();
            c.addProperty("id", countries.size() + 1);
            c.addProperty("sortname", r.get(0).getAsString());
            c.addProperty("name", r.get(1).getAsString());
            c.addProperty("phonecode", r.get(2).getAsString());
            countries.add(c);
        }
        for (JsonElement e : root.getAsJsonArray("members")) {
            JsonObject s = e.getAsJsonObject();
            Member m = add(s.get("name").getAsString(), s.get("phone").getAsString(),
                    s.get("password").getAsString(), s.get("gender").getAsString(), s.get("age").getAsInt(),
                    s.get("country_id").getAsInt(), s.get("last_seen").getAsString());
            m.featured = s.get("featured").getAsBoolean();
            m.f.addProperty("license", s.get("license").getAsString());
            m.f.addProperty("presence", s.get("presence").getAsString());
            m.f.addProperty("about", s.get("about").getAsString());
            if (s.get("photo").getAsBoolean()) {
                m.f.addProperty("photo", "/photos/" + m.id + ".png");
                m.f.addProperty("photos_count", "1");
            }
        }
    }

    private Member add(String name, String phone, String password, String gender, int age, int countryId,
                       String lastSeen) {
        Member m = new Member();
        m.id = members.keySet().stream().max(Integer::compare).orElse(0) + 1;
        m.password = password;
        m.token = UUID.randomUUID().toString().replace("-", "");
        String[][] fields = {{"jid", "user" + m.id}, {"name", name}, {"phone", phone}, {"mobile", phone},
                {"photo", ""}, {"about", ""}, {"gender", gender}, {"age", String.valueOf(age)},
                {"license", "free"}, {"presence", "Online"}, {"country_id", String.valueOf(countryId)},
                {"country", countries.get(countryId - 1).getAsJsonObject().get("name").getAsString()},
                {"onesignal_id", ""}, {"email", ""}, {"last_seen", lastSeen}, {"photos_count", "0"}};
        m.f.addProperty("user_id", m.id);
        for (String[] kv : fields) m.f.addProperty(kv[0], kv[1]);
        members.put(m.id, m);
        return m;
    }

    // ---- replies

    static JsonObject reply(boolean ok, String message, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("status", ok ? "success" : "error");
        r.addProperty("message", message);
        r.add("data", data == null ? new JsonObject() : data);
        return r;
    }

    static JsonObject ok(String message, JsonElement data) { return reply(true, message, data); }

    static JsonObject error(String message) { return reply(false, message, null); }

    /** A member as the app sees it: the own user carries the token, photo URLs are absolute. */
    JsonObject view(Member m, Member me, String base) {
        JsonObject o = m.f.deepCopy();
        if (!m.s("photo").isEmpty()) o.addProperty("photo", base + m.s("photo"));
        if (m == me) o.addProperty("token", m.token);
        return o;
    }

    JsonArray views(Stream<Member> ms, Member me, String base) {
        JsonArray a = new JsonArray();
        ms.forEach(m -> a.add(view(m, me, base)));
        return a;
    }

    // ---- routing

    /** Returns the reply envelope, or null when the path is unknown. */
    JsonObject handle(String path, Map<String, String> p, String base) {
        switch (path) {
            case "/appManager/getCountries": return ok("Countries", countries);
            case "/browse/featuredUsers":
                return ok("Featured users", views(members.values().stream().filter(m -> m.featured), null, base));
            case "/verifyPhone": return verifyPhone(p.get("phone"));
            case "/login": return login(p.get("password"), base);
            case "/register": return register(p, base);
            default:
        }
        if (!SIGNED_IN.contains(path)) return null;
        Member me = members.get(num(p, "user_id", -1));
        if (me == null || !me.token.equals(p.get("token"))) return error("You are not authorized");
        switch (path) {
            case "/user/getProfile": return ok("Profile", view(me, me, base));
            case "/appManager/addOneSignalID":
                if (p.get("onesignal_id") == null) return error("onesignal_id is required");
                me.f.addProperty("onesignal_id", p.get("onesignal_id"));
                return ok("Device registered", view(me, me, base));
            case "/user/updateProfile":
                for (String k : List.of("name", "about")) if (p.get(k) != null) me.f.addProperty(k, p.get(k));
                return ok("Profile updated", view(me, me, base));
            case "/browse/randomUsers": return randomUsers(me, p, base);
            case "/browse/suggestedUsers":
                return page(me, p, base, m -> !m.s("gender").equalsIgnoreCase(me.s("gender")), null);
            case "/browse/recentlyOnlineUsers":
                return page(me, p, base, m -> true, Comparator.comparing((Member m) -> m.s("last_seen")).reversed());
            case "/browse/topUsers":
                return page(me, p, base, m -> true, Comparator.comparing((Member m) -> -contactsReceived(m.id)));
            case "/browse/popularUsers":
                return page(me, p, base, m -> true, Comparator.comparing((Member m) -> -kisses.getOrDefault(m.id, 0)));
            case "/profile/search": {
                String q = p.getOrDefault("q", "").toLowerCase(Locale.ROOT);
                JsonObject d = new JsonObject();
                d.add("data", views(others(me).filter(m -> m.s("name").toLowerCase(Locale.ROOT).contains(q)), me, base));
                return ok("Search results", d);
            }
            case "/payment/verify": return error("Payment could not be verified");
            case "/v2/message/getUserMessages": {
                JsonArray a = new JsonArray();
                messages.stream().filter(x -> x.from == me.id || x.to == me.id).forEach(x -> a.add(messageView(x, base)));
                return ok("Messages", a);
            }
            default:
        }
        Member other = members.get(num(p, path.equals("/message/add") ? "to_id" : "profile_id", -1));
        if (other == null) return error("User not found");
        switch (path) {
            case "/profile/getFullProfile": {
                JsonObject o = view(other, me, base);
                JsonArray photos = new JsonArray();
                if (!o.get("photo").getAsString().isEmpty()) {
                    JsonObject ph = new JsonObject();
                    ph.addProperty("file_path", o.get("photo").getAsString());
                    photos.add(ph);
                }
                o.add("photos", photos);
                if (limited(me)) o.addProperty("phone", "not allowed");
                return ok("Profile", o);
            }
            case "/profile/kiss":
                kisses.merge(other.id, 1, Integer::sum);
                return ok("Kiss sent", null);
            case "/profile/contactUser":
                contacts.add(new int[]{me.id, other.id, today()});
                return ok("Contact recorded", null);
            case "/profile/report": {
                Map<String, String> r = new HashMap<>(p);
                r.remove("token");
                reports.add(r);
                return ok("Report received", null);
            }
            default: { // "/message/add"
                String text = p.get("message");
                if (text == null || text.isEmpty()) return error("message is required");
                Msg x = new Msg(messages.size() + 1, me.id, other.id, text, "CHAT", "SENT");
                messages.add(x);
                return ok("Message sent", messageView(x, base));
            }
        }
    }

    // ---- endpoints

    private Member byPhone(String phone) {
        return members.values().stream().filter(m -> m.s("phone").equals(phone)).findFirst().orElse(null);
    }

    private JsonObject verifyPhone(String phone) {
        if (phone == null || byPhone(phone) == null) return error("Phone number not registered");
        verifiedPhone = phone;
        JsonObject d = new JsonObject();
        d.addProperty("phone", phone);
        return ok("Please enter your password", d);
    }

    private JsonObject login(String password, String base) {
        Member m = verifiedPhone == null ? null : byPhone(verifiedPhone);
        if (m == null || !m.password.equals(password)) return error("Incorrect password");
        m.f.addProperty("presence", "Online");
        m.f.addProperty("last_seen", now());
        return ok("Welcome back", view(m, m, base));
    }

    private JsonObject register(Map<String, String> p, String base) {
        for (String k : List.of("age", "password", "gender", "phone", "country_id", "name"))
            if (p.get(k) == null || p.get(k).isBlank()) return error(k + " is required");
        if (byPhone(p.get("phone")) != null) return error("Phone number already registered");
        int country = num(p, "country_id", 0);
        if (country < 1 || country > countries.size()) return error("Unknown country");
        LocalDate born;
        try {
            born = LocalDate.parse(p.get("age"), DateTimeFormatter.ofPattern("M/d/uuuu"));
        } catch (RuntimeException e) {
            return error("Invalid date of birth");
        }
        int age = Period.between(born, LocalDate.now(ZoneOffset.UTC)).getYears();
        Member m = add(p.get("name"), p.get("phone"), p.get("password"), p.get("gender"), age, country, now());
        return ok("Registration successful", view(m, m, base));
    }

    // A free user past the daily contact limit sees members' phones as "not allowed" until UTC midnight.
    private boolean limited(Member me) {
        return me.s("license").equals("free")
                && contacts.stream().filter(c -> c[0] == me.id && c[2] == today()).count() >= FREE_CONTACTS_PER_DAY;
    }

    private JsonObject randomUsers(Member me, Map<String, String> p, String base) {
        String gender = p.getOrDefault("gender", "any");
        int min = num(p, "min_age", 0), max = num(p, "max_age", 0), country = num(p, "country_id", 0);
        boolean dpOnly = "true".equalsIgnoreCase(p.get("show_only_dp"));
        List<Member> found = others(me)
                .filter(m -> gender.equalsIgnoreCase("any") || m.s("gender").equalsIgnoreCase(gender))
                .filter(m -> m.age() >= min && (max <= 0 || m.age() <= max))
                .filter(m -> country <= 0 || m.s("country_id").equals(String.valueOf(country)))
                .filter(m -> !dpOnly || !m.s("photo").isEmpty())
                .collect(Collectors.toList());
        Collections.shuffle(found);
        boolean limited = limited(me);
        JsonArray a = views(found.stream().limit(Math.max(0, num(p, "count", 10))), me, base);
        if (limited) a.forEach(o -> o.getAsJsonObject().addProperty("phone", "not allowed"));
        return ok(limited ? "Daily contact limit reached" : "Users", a);
    }

    private JsonObject page(Member me, Map<String, String> p, String base, Predicate<Member> keep,
                            Comparator<Member> order) {
        Stream<Member> s = others(me).filter(keep);
        if (order != null) s = s.sorted(order);
        int page = Math.max(0, num(p, "page", 0));
        return ok("Users", views(s.skip((long) page * PAGE_SIZE).limit(PAGE_SIZE), me, base));
    }

    private JsonObject messageView(Msg x, String base) {
        JsonObject o = new JsonObject();
        o.addProperty("message_id", x.id);
        o.addProperty("message", x.text);
        o.addProperty("type", x.type);
        o.addProperty("status", x.status);
        o.addProperty("sender_id", String.valueOf(x.from));
        o.addProperty("receiver_id", String.valueOf(x.to));
        o.add("sender", view(members.get(x.from), null, base));
        o.add("receiver", view(members.get(x.to), null, base));
        return o;
    }

    // ---- helpers

    private Stream<Member> others(Member me) { return members.values().stream().filter(m -> m != me); }

    private long contactsReceived(int id) { return contacts.stream().filter(c -> c[1] == id).count(); }

    static int today() { return (int) LocalDate.now(ZoneOffset.UTC).toEpochDay(); }

    static String now() {
        return LocalDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static int num(Map<String, String> p, String key, int fallback) {
        try {
            return Integer.parseInt(p.get(key).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
