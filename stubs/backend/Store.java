package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Part of the stand-in for the app's backend server: the state kept in memory (users and their
 * tokens, uploads) and the catalogue read from catalogue.json. Each area's routes keep their own
 * per-user state in {@link User#attrs} or in their own maps.
 */
public class Store {

    public static class User {
        public final String id;
        public String phone;
        public String nickName;
        public String image = "";
        public String token;
        public final String registerTime;
        public final String randomSeq;
        public boolean newReg = true;
        public boolean realName;
        public boolean destroyed;
        public String wxOpenId;
        public boolean collectFlag = true;
        public boolean smsFlag = true;
        /** 能量 (g) */
        public double energy;
        /** 碳资产 (g) */
        public double carbon;
        /** 积分 */
        public int points;
        public final Map<String, Object> attrs = new ConcurrentHashMap<>();

        User(String id, String phone, String registerTime) {
            this.id = id;
            this.phone = phone;
            this.registerTime = registerTime;
            this.randomSeq = UUID.randomUUID().toString().substring(0, 8);
            this.nickName = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        }

        @SuppressWarnings("unchecked")
        public <T> T attr(String key, java.util.function.Supplier<T> init) {
            return (T) attrs.computeIfAbsent(key, k -> init.get());
        }
    }

    private final Map<String, User> byId = new ConcurrentHashMap<>();
    private final Map<String, User> byToken = new ConcurrentHashMap<>();
    private final Map<String, User> byPhone = new ConcurrentHashMap<>();
    private final Map<String, Req.Upload> uploads = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(10000);
    public final JsonObject catalogue;
    /** Added to the clock; tests may move the server's time. */
    public volatile long clockOffsetMillis;
    String baseUrl = "";

    Store(Path catalogueFile) throws IOException {
        catalogue = JsonParser.parseString(new String(Files.readAllBytes(catalogueFile), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    public long now() {
        return System.currentTimeMillis() + clockOffsetMillis;
    }

    public String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    public String today() {
        return format("yyyy-MM-dd", now());
    }

    public long nextId() {
        return ids.incrementAndGet();
    }

    public JsonArray catalogueArray(String key) {
        JsonElement e = catalogue.get(key);
        return e == null ? new JsonArray() : e.getAsJsonArray();
    }

    public JsonObject catalogueObject(String key) {
        JsonElement e = catalogue.get(key);
        return e == null ? new JsonObject() : e.getAsJsonObject();
    }

    /** A catalogue entry's text field, "" when absent. */
    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A catalogue entry's number field, 0 when absent. */
    static double num(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    /**
     * The user with this phone, made on first sight.
     */
    public synchronized User userByPhone(String phone, boolean create) {
        User u = byPhone.get(phone);
        if (u == null && create) {
            u = new User(String.valueOf(nextId()), phone, format("yyyy-MM-dd HH:mm:ss", now()));
            byPhone.put(phone, u);
            byId.put(u.id, u);
        }
        return u;
    }

    public User userById(String id) {
        return byId.get(id);
    }

    public User userByToken(String token) {
        return byToken.get(token);
    }

    public List<User> users() {
        return new ArrayList<>(byId.values());
    }

    /**
     * A new session token for the user; the old one stops working.
     */
    public synchronized String newToken(User u) {
        if (u.token != null) {
            byToken.remove(u.token);
        }
        u.token = UUID.randomUUID().toString().replace("-", "");
        byToken.put(u.token, u);
        return u.token;
    }

    public synchronized void logout(User u) {
        if (u.token != null) {
            byToken.remove(u.token);
            u.token = null;
        }
    }

    /**
     * Keeps an uploaded file and returns the URL it is served under.
     */
    public String saveUpload(Req.Upload upload) {
        String name = nextId() + "-" + upload.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        uploads.put(name, upload);
        return baseUrl + "/files/" + name;
    }

    Req.Upload upload(String name) {
        return uploads.get(name);
    }

    public List<User> usersSorted(java.util.Comparator<User> comparator) {
        List<User> list = users();
        list.sort(comparator);
        return list;
    }
}
