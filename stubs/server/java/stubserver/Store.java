/*
 * Stands in for the newsstand content server's storage: the seed data (read-only content) and the
 * in-memory state kept while the stub server runs (users, tokens, sign-in sessions, marks such as
 * favourites/history/likes, reviews, devices), plus the files it serves (encrypted issue pages,
 * generated images and audio).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

final class Store {
    static final SecureRandom RANDOM = new SecureRandom();

    final File dir;
    final JsonObject seed;
    /** Seed content by kind ("issues", "issue_articles", "articles", "audio_episodes", ...) and id. */
    private final Map<String, LinkedHashMap<Integer, JsonObject>> content = new HashMap<>();

    final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Token> tokens = new HashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final List<JsonObject> reviews = new ArrayList<>();
    final Map<String, JsonObject> devices = new LinkedHashMap<>();
    /** Push statistic events ("pushView", "pushOpen") as sent, with the sender's user_id. */
    final List<JsonObject> pushEvents = new ArrayList<>();
    final Set<String> usedPurchases = new HashSet<>();
    private int nextUserId = 1000;
    int nextReviewId = 1000;

    private final Map<String, byte[]> encryptedPages = new HashMap<>();
    private final Map<String, byte[]> generated = new HashMap<>();

    static File dataDir() {
        String prop = System.getProperty("stub.data");
        return new File(prop != null && !prop.isEmpty() ? prop : "stubs/server");
    }

    Store(File dir) throws IOException {
        this.dir = dir;
        File seedFile = new File(dir, "seed.json");
        seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (String kind : new String[]{"categories", "magazine_categories", "magazines", "issues", "issue_articles",
                "articles", "audio_categories", "audio_sub_categories", "audio_cycles", "audio_episodes",
                "podcast_rubrics", "promo_banners", "cities", "countries", "subscription_products"}) {
            LinkedHashMap<Integer, JsonObject> byId = new LinkedHashMap<>();
            if (seed.has(kind)) {
                int i = 0;
                for (JsonElement e : seed.getAsJsonArray(kind)) {
                    JsonObject o = e.getAsJsonObject();
                    byId.put(o.has("id") ? o.get("id").getAsInt() : i, o);
                    i++;
                }
            }
            content.put(kind, byId);
        }
        if (seed.has("users")) {
            for (JsonElement e : seed.getAsJsonArray("users")) {
                JsonObject o = e.getAsJsonObject();
                User u = new User(o.get("id").getAsInt());
                u.firstName = str(o, "first_name");
                u.lastName = str(o, "last_name");
                u.email = str(o, "email");
                u.phone = o.has("phone") ? o.get("phone").getAsLong() : null;
                u.password = str(o, "password");
                u.cityId = o.has("city_id") ? o.get("city_id").getAsInt() : null;
                u.countryId = o.has("country_id") ? o.get("country_id").getAsInt() : null;
                u.gender = o.has("gender") ? o.get("gender").getAsInt() : null;
                users.put(u.id, u);
            }
        }
        if (seed.has("audio_episode_reviews")) {
            for (JsonElement e : seed.getAsJsonArray("audio_episode_reviews")) reviews.add(e.getAsJsonObject().deepCopy());
        }
        // Each issue page file is encrypted once, so a resumed download (Range) continues the same bytes.
        for (JsonObject issue : all("issues")) {
            for (JsonElement p : issue.getAsJsonArray("pages")) encryptedPage(p.getAsString());
        }
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    static boolean bool(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsBoolean();
    }

    static List<Integer> ints(JsonObject o, String key) {
        List<Integer> out = new ArrayList<>();
        if (o.has(key) && o.get(key).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(key)) out.add(e.getAsInt());
        }
        return out;
    }

    List<JsonObject> all(String kind) {
        return new ArrayList<>(content.get(kind).values());
    }

    JsonObject get(String kind, int id) {
        return content.get(kind).get(id);
    }

    JsonObject need(String kind, int id) {
        JsonObject o = get(kind, id);
        if (o == null) throw StubServer.ApiError.of(404, "id", "Объект не найден");
        return o;
    }

    /** By numeric id, or by "slug" for links that name the object (magazine/<slug>, cycle slugs). */
    JsonObject need(String kind, String key) {
        if (key.matches("\\d{1,9}")) return need(kind, Integer.parseInt(key));
        for (JsonObject o : content.get(kind).values()) {
            if (key.equals(str(o, "slug"))) return o;
        }
        throw StubServer.ApiError.of(404, "id", "Объект не найден");
    }

    long now() {
        return System.currentTimeMillis() / 1000L;
    }

    // ---------------------------------------------------------------- users and tokens

    static final class User {
        final int id;
        String uuid;
        String firstName, lastName, email, password, tempPassword, birthday, partner, partnerExtId;
        Long phone;
        Integer gender, cityId, countryId;
        /** The uploaded avatar (v3/photo), its content type and upload count (part of its URL). */
        byte[] photo;
        String photoType;
        int photoVersion;
        final List<JsonObject> subscriptions = new ArrayList<>();
        final Map<String, String> socials = new LinkedHashMap<>();
        /** Sets with a time per id: "fav:issue", "hist:audio-episode", "interest:category", ... */
        private final Map<String, LinkedHashMap<Integer, Long>> marks = new HashMap<>();
        /** Numbers per id: "like:issue-article", "score:audio-episode", "time:audio-episode", ... */
        private final Map<String, Map<Integer, Integer>> values = new HashMap<>();

        User(int id) {
            this.id = id;
        }

        LinkedHashMap<Integer, Long> marks(String kind) {
            return marks.computeIfAbsent(kind, k -> new LinkedHashMap<>());
        }

        Map<Integer, Integer> values(String kind) {
            return values.computeIfAbsent(kind, k -> new HashMap<>());
        }

        void mark(String kind, int id, long time) {
            LinkedHashMap<Integer, Long> m = marks(kind);
            m.remove(id);
            m.put(id, time);
        }

        boolean isEmptyAccount() {
            return (email == null || email.isEmpty()) && socials.isEmpty() && (phone == null || phone == 0);
        }

        /** An active catalog subscription (status 3, not expired). */
        boolean catalog(long now) {
            for (JsonObject s : subscriptions) {
                if ("catalog".equals(str(s, "type")) && s.get("subscription_status").getAsInt() == 3
                        && s.get("expire_at").getAsLong() > now) return true;
            }
            return false;
        }

        boolean magazine(int magazineId, long now) {
            if (catalog(now)) return true;
            for (JsonObject s : subscriptions) {
                if ("magazine".equals(str(s, "type")) && s.has("magazine_id") && s.get("magazine_id").getAsInt() == magazineId
                        && s.get("expire_at").getAsLong() > now) return true;
            }
            return false;
        }
    }

    static final class Token {
        final String value;
        final int userId;
        final long expiresAt;

        Token(String value, int userId, long expiresAt) {
            this.value = value;
            this.userId = userId;
            this.expiresAt = expiresAt;
        }
    }

    /** A sign-in, phone binding or reading session. */
    static final class Session {
        final String id = randomHex(16);
        final long created = System.currentTimeMillis() / 1000L;
        String purpose, login, scenario, code;
        boolean phoneLogin;
        Integer userId, tokenUserId, contentId;
        String contentKind;
        boolean closed;
    }

    User newUser() {
        User u = new User(++nextUserId);
        users.put(u.id, u);
        return u;
    }

    Token issueToken(User u) {
        long ttl = seed.has("token_ttl_seconds") ? seed.get("token_ttl_seconds").getAsLong() : 2592000L;
        Token t = new Token(randomHex(20), u.id, now() + ttl);
        tokens.put(t.value, t);
        return t;
    }

    Token token(String value) {
        Token t = tokens.get(value);
        return t == null || t.expiresAt <= now() ? null : t;
    }

    User userByToken(String value) {
        Token t = token(value);
        return t == null ? null : users.get(t.userId);
    }

    User userByLogin(String email, Long phone) {
        for (User u : users.values()) {
            if (email != null && email.equalsIgnoreCase(u.email)) return u;
            if (phone != null && phone.equals(u.phone)) return u;
        }
        return null;
    }

    Session session(String id, String purpose) {
        Session s = id == null ? null : sessions.get(id);
        if (s == null || !purpose.equals(s.purpose) || s.closed) throw StubServer.ApiError.of(404, "session_id", "Сессия не найдена");
        // Sign-in and phone sessions (and their SMS codes) last 15 minutes.
        if (!"read".equals(purpose) && now() - s.created > 900) throw StubServer.ApiError.of(410, "session_id", "Сессия устарела, запросите код заново");
        return s;
    }

    /** Makes a fresh SMS code and writes it to the log (the stub's "SMS gateway"). */
    String sendSms(Session s, long phone) {
        s.code = String.format("%04d", RANDOM.nextInt(10000));
        System.out.println("SMS to +" + phone + ": code " + s.code + " (session " + s.id + ")");
        System.out.flush();
        return s.code;
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return hex(b);
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String hmac(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return hex(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- files

    /** AES/CBC/PKCS5Padding, key = MD5 of the file name (the URL's last segment), random IV first. */
    byte[] encryptedPage(String fileName) {
        return encryptedPages.computeIfAbsent(fileName, name -> {
            try {
                byte[] plain = Files.readAllBytes(new File(new File(dir, "files"), name).toPath());
                byte[] key = MessageDigest.getInstance("MD5").digest(name.getBytes(StandardCharsets.UTF_8));
                byte[] iv = new byte[16];
                RANDOM.nextBytes(iv);
                Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
                c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
                byte[] enc = c.doFinal(plain);
                byte[] out = new byte[16 + enc.length];
                System.arraycopy(iv, 0, out, 0, 16);
                System.arraycopy(enc, 0, out, 16, enc.length);
                return out;
            } catch (Exception e) {
                throw new IllegalStateException("issue page " + name + ": " + e, e);
            }
        });
    }

    /** A placeholder PNG of the given size, its colour taken from the name. */
    byte[] png(String name, int w, int h) {
        return generated.computeIfAbsent("png:" + name + ":" + w + "x" + h, k -> {
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            Color c = new Color(0x404040 | (name.hashCode() & 0xBFBFBF));
            g.setColor(c);
            g.fillRect(0, 0, w, h);
            g.setColor(c.darker());
            g.fillRect(0, h * 3 / 4, w, h - h * 3 / 4);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        });
    }

    /** A short mono 8 kHz 8-bit WAV tone; its length is the episode's "seconds". */
    byte[] wav(int episodeId, int seconds) {
        return generated.computeIfAbsent("wav:" + episodeId, k -> {
            int rate = 8000;
            int n = rate * seconds;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            writeAscii(out, "RIFF");
            writeInt(out, 36 + n);
            writeAscii(out, "WAVEfmt ");
            writeInt(out, 16);
            writeShort(out, 1);
            writeShort(out, 1);
            writeInt(out, rate);
            writeInt(out, rate);
            writeShort(out, 1);
            writeShort(out, 8);
            writeAscii(out, "data");
            writeInt(out, n);
            double freq = 220 + (episodeId % 10) * 55;
            for (int i = 0; i < n; i++) {
                out.write((int) (128 + 60 * Math.sin(2 * Math.PI * freq * i / rate)));
            }
            return out.toByteArray();
        });
    }

    private static void writeAscii(ByteArrayOutputStream out, String s) {
        out.writeBytes(s.getBytes(StandardCharsets.US_ASCII));
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v);
        out.write(v >> 8);
        out.write(v >> 16);
        out.write(v >> 24);
    }

    private static void writeShort(ByteArrayOutputStream out, int v) {
        out.write(v);
        out.write(v >> 8);
    }

    static JsonArray array(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }
}
