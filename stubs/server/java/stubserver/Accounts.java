/*
 * Stands in for the newsstand content server's account endpoints: anonymous/token/phone/e-mail/
 * social sign-in, SMS codes (written to stdout), passwords, profile, interests, push devices,
 * subscription products, purchase verification and promo codes.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;
import stubserver.Store.Session;
import stubserver.Store.User;

final class Accounts {
    static final String REG_EMAIL_PASS = "register-by-email-and-password";
    static final String LOG_PHONE_PASS = "login-by-phone-and-password";
    static final String LOG_EMAIL_PASS = "login-by-email-and-password";
    static final String LOG_PHONE_CODE = "login-by-phone-and-sms-code";
    static final String REG_PHONE_CODE = "register-by-phone-and-sms-code";

    private final Store store;
    private final Content content;
    /** The operator code (mccmnc) last sent with each user's sign-in or profile requests, by user id. */
    private final Map<Integer, String> mccmncs = new HashMap<>();
    /** Users who have taken their operator's free offer. */
    private final Set<Integer> freeTaken = new HashSet<>();

    Accounts(Store store, Content content) {
        this.store = store;
        this.content = content;
    }

    void register(StubServer s) {
        s.route("POST", "v3/auth-anonymous", this::anonymous);
        s.route("POST", "v3/auth-token", this::tokenAuth);
        s.route("POST", "v3/auth", this::auth);
        s.route("POST", "v3/auth-sms-code-request", this::smsCodeRequest);
        s.route("POST", "v3/auth-sms-code", this::smsCode);
        s.route("POST", "v3/auth-password", this::password);
        s.route("POST", "v3/auth-password-create", this::passwordCreate);
        s.route("POST", "v3/auth-password-restore-request", this::passwordRestore);
        s.route("POST|DELETE", "v3/user-(vkontakte|facebook|google|yandex)", this::social);
        s.route("GET", "v3/phone-auto-detect", r -> new JsonObject());
        s.route("GET|POST", "v3/profile", this::profileEdit);
        s.route("POST", "v3/user-email", this::email);
        s.route("POST", "v3/user-password", this::changePassword);
        s.route("POST", "v3/user-partner", this::partner);
        s.route("POST", "v3/user-phone", this::phone);
        s.route("POST", "v3/user-phone-verification", this::phoneVerification);
        s.route("GET", "v3/city", this::cities);
        s.route("POST", "v3/photo", this::photo);
        s.route("GET", "files/photo/(\\d+)-(\\d+)", r -> {
            User u = store.users.get(r.pathInt(1));
            if (u == null || u.photo == null || u.photoVersion != r.pathInt(2)) throw ApiError.of(404, "path", "Не найдено");
            return new StubServer.FileBody(u.photo, u.photoType);
        });
        s.route("GET|POST", "v3/category-(interesting|uninteresting)", this::categoryMarks);
        s.route("POST", "v3/category-set", this::categoryPreset);
        s.route("GET|POST", "v3/interesting-dialog", this::interests);
        s.route("POST|DELETE", "v3/push-device", this::pushDevice);
        s.route("GET", "v3/subscription", this::products);
        s.route("POST", "v3/user-subscription-verification", this::verifyPurchase);
        s.route("POST", "v3/user-promo-code", this::promoCode);
        s.route("POST", "v3/available-free-subscription-agree/([^/]+)", this::freeSubscriptionAgree);
        s.route("POST", "v3/statistic-send", this::statisticSend);
    }

    // ---------------------------------------------------------------- profile answer

    JsonObject profile(User u, String token, Req r) {
        JsonObject p = new JsonObject();
        p.addProperty("id", u.id);
        p.addProperty("application_user_id", u.id);
        p.addProperty("first_name", u.firstName);
        p.addProperty("last_name", u.lastName);
        p.addProperty("email", u.email);
        p.addProperty("phone", u.phone);
        p.addProperty("gender", u.gender);
        p.addProperty("birthday", u.birthday);
        if (u.photo != null) p.add("photo", photo(u, r));
        JsonObject city = u.cityId == null ? null : store.get("cities", u.cityId);
        JsonObject country = u.countryId == null ? null : store.get("countries", u.countryId);
        p.addProperty("city_name", city == null ? null : Store.str(city, "name"));
        p.addProperty("country_name", country == null ? null : Store.str(country, "name"));
        p.addProperty("partner_slug", u.partner);
        p.addProperty("partner_id", u.partnerExtId);
        p.addProperty("empty_password", u.password == null);
        p.add("tags", new JsonArray());
        JsonArray placeholders = new JsonArray();
        JsonObject name = new JsonObject();
        name.addProperty("name", "username");
        name.addProperty("value", u.firstName == null ? "" : u.firstName);
        placeholders.add(name);
        p.add("placeholders", placeholders);
        p.add("interesting_categories_ids", StubServer.GSON.toJsonTree(new ArrayList<>(u.marks("interest:category").keySet())));
        p.add("uninteresting_categories_ids", StubServer.GSON.toJsonTree(new ArrayList<>(u.marks("uninterest:category").keySet())));
        p.add("subscriptions", Store.array(u.subscriptions));
        JsonArray socials = new JsonArray();
        u.socials.forEach((social, id) -> {
            JsonObject o = new JsonObject();
            o.addProperty("name", social);
            o.addProperty("id", id);
            socials.add(o);
        });
        p.add("socials", socials);
        p.addProperty("article_downloaded_count", 0);
        p.addProperty("available_free_articles_count", 0);
        p.add("boughts", new JsonArray());
        JsonObject free = freeOffer(u, r);
        if (free != null) {
            JsonObject o = new JsonObject();
            for (String f : Arrays.asList("id", "name", "description", "mobile_operator_id")) o.add(f, free.get(f));
            p.add("available_free_subscription", o);
        }
        Store.Token t = store.token(token);
        if (t != null) {
            JsonObject tok = new JsonObject();
            tok.addProperty("value", t.value);
            tok.addProperty("expired_at", t.expiresAt);
            p.add("token", tok);
        }
        return Content.shape(p, r);
    }

    private Reply signedIn(User u, boolean created, Req r) {
        return new Reply(created ? 201 : 200, profile(u, store.issueToken(u).value, r));
    }

    // ---------------------------------------------------------------- sign-in

    private Object anonymous(Req r) {
        // The same device (uuid) gets its anonymous account back.
        String uuid = r.f("uuid");
        for (User u : store.users.values()) {
            if (uuid != null && !uuid.isEmpty() && uuid.equals(u.uuid) && u.isEmptyAccount()) return signedIn(u, false, r);
        }
        User u = store.newUser();
        u.uuid = uuid;
        u.partner = r.f("partner");
        u.partnerExtId = r.f("partner_ext_id");
        return signedIn(u, true, r);
    }

    private Object tokenAuth(Req r) {
        String authToken = r.f("auth_token");
        User u = authToken == null ? null : store.userByToken(authToken);
        if (u == null) throw ApiError.of(401, "auth_token", "Ссылка для входа недействительна");
        return signedIn(u, false, r);
    }

    /** Digits of a phone login (7XXXXXXXXXX for Russian numbers), or null when it is not one. */
    static Long phoneOf(String login) {
        if (login == null) return null;
        String digits = login.replaceAll("[\\s()+\\-]", "");
        if (!digits.matches("\\d{10,15}")) return null;
        if (digits.length() == 10) digits = "7" + digits;
        else if (digits.length() == 11 && digits.startsWith("8")) digits = "7" + digits.substring(1);
        return Long.parseLong(digits);
    }

    static String emailOf(String login) {
        return login != null && login.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? login.trim().toLowerCase() : null;
    }

    private Object auth(Req r) {
        String login = r.f("login");
        Long phone = phoneOf(login);
        String email = phone == null ? emailOf(login) : null;
        if (phone == null && email == null) throw ApiError.of(422, "login", "Введите номер телефона или e-mail");
        User tokenUser = r.f("token") == null || r.f("token").isEmpty() ? null : store.userByToken(r.f("token"));
        if (r.f("token") != null && !r.f("token").isEmpty() && tokenUser == null) {
            throw ApiError.of(401, "token", "Неверный или устаревший токен");
        }
        User existing = store.userByLogin(email, phone);
        Session s = new Session();
        s.purpose = "auth";
        s.login = phone != null ? Long.toString(phone) : email;
        s.phoneLogin = phone != null;
        s.userId = existing == null ? null : existing.id;
        s.tokenUserId = tokenUser == null ? null : tokenUser.id;
        List<String> available = new ArrayList<>();
        if (phone != null) {
            if (existing != null && existing.password != null) {
                s.scenario = LOG_PHONE_PASS;
                available.add(LOG_PHONE_PASS);
                available.add(LOG_PHONE_CODE);
            } else {
                s.scenario = existing != null ? LOG_PHONE_CODE : REG_PHONE_CODE;
                available.add(s.scenario);
                store.sendSms(s, phone);
            }
        } else if (existing != null) {
            s.scenario = LOG_EMAIL_PASS;
            available.add(LOG_EMAIL_PASS);
            if (existing.phone != null) available.add(LOG_PHONE_CODE);
        } else {
            s.scenario = REG_EMAIL_PASS;
            available.add(REG_EMAIL_PASS);
        }
        store.sessions.put(s.id, s);
        JsonObject a = new JsonObject();
        a.addProperty("scenario", s.scenario);
        a.add("available_scenarios", StubServer.GSON.toJsonTree(available));
        a.addProperty("session_id", s.id);
        a.addProperty("screen_name", existing != null && existing.firstName != null ? existing.firstName : login.trim());
        if (s.code != null) a.add("sms_code", resend());
        return a;
    }

    private JsonObject resend() {
        JsonObject c = new JsonObject();
        c.addProperty("resend_in", store.seed.has("sms_resend_seconds") ? store.seed.get("sms_resend_seconds").getAsInt() : 60);
        return c;
    }

    private Session anySession(String id) {
        Session s = id == null ? null : store.sessions.get(id);
        return store.session(id, s != null && "phone".equals(s.purpose) ? "phone" : "auth");
    }

    private Object smsCodeRequest(Req r) {
        Session s = anySession(r.f("session_id"));
        long phone;
        if (s.phoneLogin) {
            phone = Long.parseLong(s.login);
        } else {
            User u = s.userId == null ? null : store.users.get(s.userId);
            if (u == null || u.phone == null) throw ApiError.of(422, "session_id", "Для входа по коду нужен номер телефона");
            phone = u.phone;
        }
        // A password sign-in switched to a code sign-in.
        if (LOG_PHONE_PASS.equals(s.scenario) || LOG_EMAIL_PASS.equals(s.scenario)) s.scenario = LOG_PHONE_CODE;
        store.sendSms(s, phone);
        return resend();
    }

    private Object smsCode(Req r) {
        Session s = store.session(r.f("session_id"), "auth");
        if (!LOG_PHONE_CODE.equals(s.scenario) && !REG_PHONE_CODE.equals(s.scenario) || s.code == null) {
            throw ApiError.of(422, "code", "Код не запрашивался");
        }
        if (!s.code.equals(r.f("code"))) throw ApiError.of(422, "code", "Неверный код");
        s.closed = true;
        if (s.userId != null) return signedIn(store.users.get(s.userId), false, r);
        User u = accountFor(s);
        u.phone = Long.parseLong(s.login);
        return signedIn(u, true, r);
    }

    /** The caller's own empty (anonymous) account becomes the new one; otherwise a fresh user. */
    private User accountFor(Session s) {
        User tokenUser = s.tokenUserId == null ? null : store.users.get(s.tokenUserId);
        return tokenUser != null && tokenUser.isEmptyAccount() ? tokenUser : store.newUser();
    }

    private Object password(Req r) {
        Session s = store.session(r.f("session_id"), "auth");
        if (!LOG_PHONE_PASS.equals(s.scenario) && !LOG_EMAIL_PASS.equals(s.scenario)) {
            throw ApiError.of(422, "password", "Вход по паролю недоступен");
        }
        User u = store.users.get(s.userId);
        String password = r.f("password");
        if (password == null || !(password.equals(u.password) || password.equals(u.tempPassword))) {
            throw ApiError.of(422, "password", "Неверный пароль");
        }
        if (password.equals(u.tempPassword)) u.password = password;
        u.tempPassword = null;
        s.closed = true;
        return signedIn(u, false, r);
    }

    private Object passwordCreate(Req r) {
        Session s = store.session(r.f("session_id"), "auth");
        if (!REG_EMAIL_PASS.equals(s.scenario)) throw ApiError.of(422, "password", "Регистрация недоступна");
        String password = r.f("password");
        if (password == null || password.length() < 6) throw ApiError.of(422, "password", "Пароль короче 6 символов");
        if (store.userByLogin(s.login, null) != null) throw ApiError.of(422, "login", "E-mail уже зарегистрирован");
        s.closed = true;
        User u = accountFor(s);
        u.email = s.login;
        u.password = password;
        if (u.uuid == null) u.uuid = r.f("uuid");
        return signedIn(u, true, r);
    }

    private Object passwordRestore(Req r) {
        String login = r.f("login");
        User u = store.userByLogin(emailOf(login), phoneOf(login));
        if (u == null) throw ApiError.of(404, "login", "Пользователь не найден");
        u.tempPassword = Store.randomHex(4);
        System.out.println("Password restore for " + login.trim() + ": temporary password " + u.tempPassword);
        System.out.flush();
        return new JsonObject();
    }

    private Object social(Req r) {
        String social = r.path(1);
        if (r.method.equals("DELETE")) {
            User u = r.needUser();
            if (u.socials.remove(social) == null) throw ApiError.of(404, "social", "Соцсеть не привязана");
            return new JsonObject();
        }
        String userToken = r.f("user_token");
        if (userToken == null || userToken.isEmpty()) throw ApiError.of(422, "user_token", "Нет токена соцсети");
        // The stub has no provider to ask, so the provider's token itself names the account.
        String socialId = Store.hmac(social, userToken).substring(0, 16);
        User bound = null;
        for (User u : store.users.values()) {
            if (socialId.equals(u.socials.get(social))) bound = u;
        }
        User caller = r.user();
        if ("1".equals(r.f("auth"))) {
            if (bound != null) return signedIn(bound, false, r);
            User u = caller != null && caller.isEmptyAccount() ? caller : store.newUser();
            u.socials.put(social, socialId);
            if (u.uuid == null) u.uuid = r.f("uuid");
            return signedIn(u, true, r);
        }
        if (caller == null) throw ApiError.of(401, "token", "Требуется авторизация");
        if (bound != null && bound != caller) throw ApiError.of(409, "user_token", "Аккаунт соцсети уже привязан к другому пользователю");
        caller.socials.put(social, socialId);
        return profile(caller, r.q("token"), r);
    }

    // ---------------------------------------------------------------- profile edits

    private Object profileEdit(Req r) {
        User u = r.needUser();
        if (r.method.equals("POST")) {
            Integer gender = intField(r, "gender");
            Integer cityId = intField(r, "city_id");
            Integer countryId = intField(r, "country_id");
            String birthday = r.f("birthday");
            if (gender != null && (gender < 0 || gender > 2)) throw ApiError.of(422, "gender", "Неверный пол");
            if (cityId != null && store.get("cities", cityId) == null) throw ApiError.of(422, "city_id", "Город не найден");
            if (countryId != null && store.get("countries", countryId) == null) throw ApiError.of(422, "country_id", "Страна не найдена");
            if (birthday != null && !birthday.isEmpty() && !birthday.matches("\\d{4}-\\d{2}-\\d{2}|\\d{2}\\.\\d{2}\\.\\d{4}")) {
                throw ApiError.of(422, "birthday", "Неверная дата рождения");
            }
            if (r.f("first_name") != null) u.firstName = r.f("first_name");
            if (r.f("last_name") != null) u.lastName = r.f("last_name");
            if (gender != null) u.gender = gender;
            if (cityId != null) u.cityId = cityId;
            if (countryId != null) u.countryId = countryId;
            if (birthday != null) u.birthday = birthday;
        }
        return profile(u, r.q("token"), r);
    }

    private static Integer intField(Req r, String name) {
        String v = r.f(name);
        try {
            return v == null || v.isEmpty() ? null : Integer.valueOf(v);
        } catch (NumberFormatException e) {
            throw ApiError.of(422, name, "Неверное значение");
        }
    }

    private Object email(Req r) {
        User u = r.needUser();
        String email = emailOf(r.f("email"));
        if (email == null) throw ApiError.of(422, "email", "Неверный e-mail");
        User other = store.userByLogin(email, null);
        if (other != null && other != u) throw ApiError.of(422, "email", "Этот e-mail уже используется");
        String password = r.f("password");
        if (u.password == null) {
            if (password == null || password.length() < 6) throw ApiError.of(422, "password", "Пароль короче 6 символов");
            u.password = password;
        } else if (!u.password.equals(password)) {
            throw ApiError.of(422, "password", "Неверный пароль");
        }
        u.email = email;
        return profile(u, r.q("token"), r);
    }

    private Object changePassword(Req r) {
        User u = r.needUser();
        if (u.password != null && !u.password.equals(r.f("password"))) throw ApiError.of(422, "password", "Неверный текущий пароль");
        String next = r.f("new_password");
        if (next == null || next.length() < 6) throw ApiError.of(422, "new_password", "Пароль короче 6 символов");
        u.password = next;
        return profile(u, r.q("token"), r);
    }

    private Object partner(Req r) {
        User u = r.needUser();
        u.partner = r.f("partner");
        u.partnerExtId = r.f("partner_ext_id");
        return profile(u, r.q("token"), r);
    }

    private Object phone(Req r) {
        User u = r.needUser();
        Long phone = phoneOf(r.f("phone"));
        if (phone == null) throw ApiError.of(422, "phone", "Неверный номер телефона");
        User other = store.userByLogin(null, phone);
        if (other != null && other != u) throw ApiError.of(422, "phone", "Номер уже привязан к другому аккаунту");
        Session s = new Session();
        s.purpose = "phone";
        s.login = Long.toString(phone);
        s.phoneLogin = true;
        s.userId = u.id;
        store.sessions.put(s.id, s);
        store.sendSms(s, phone);
        JsonObject sms = new JsonObject();
        sms.addProperty("sended", true);
        sms.addProperty("resend_in", resend().get("resend_in").getAsInt());
        JsonObject out = new JsonObject();
        out.addProperty("session_id", s.id);
        out.add("sms_code", sms);
        return new Reply(202, out);
    }

    private Object phoneVerification(Req r) {
        User u = r.needUser();
        Session s = store.session(r.f("session_id"), "phone");
        if (s.userId != u.id) throw ApiError.of(404, "session_id", "Сессия не найдена");
        if (s.code == null || !s.code.equals(r.f("code"))) throw ApiError.of(422, "code", "Неверный код");
        s.closed = true;
        u.phone = Long.parseLong(s.login);
        return profile(u, r.q("token"), r);
    }

    /** UserPhoto: the stored avatar, one image set entry per size the app may ask for. */
    private JsonObject photo(User u, Req r) {
        JsonArray image = new JsonArray();
        for (String type : new String[]{"s", "m", "h"}) {
            JsonObject o = new JsonObject();
            o.addProperty("url", r.host() + "/files/photo/" + u.id + "-" + u.photoVersion);
            o.addProperty("type", type);
            image.add(o);
        }
        JsonObject out = new JsonObject();
        out.add("image", image);
        return out;
    }

    /** Multipart upload: the part named "file" becomes the caller's avatar. */
    private Object photo(Req r) {
        User u = r.needUser();
        String type = r.ex.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) throw ApiError.of(400, "file", "Ожидается multipart/form-data");
        // ISO-8859-1 maps each byte to one char, so the image bytes come back unchanged.
        String body = new String(r.raw, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + type.substring(at + 9).replace("\"", "").trim();
        for (String part : body.split(java.util.regex.Pattern.quote(delimiter))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0) continue;
            String headers = part.substring(0, headersEnd);
            if (!headers.contains("name=\"file\"")) continue;
            String data = part.substring(headersEnd + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            if (data.isEmpty()) break;
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(headers);
            u.photo = data.getBytes(StandardCharsets.ISO_8859_1);
            u.photoType = m.find() ? m.group(1) : "image/jpeg";
            u.photoVersion++;
            return photo(u, r);
        }
        throw ApiError.of(422, "file", "Нет файла изображения");
    }

    private Object cities(Req r) {
        String query = r.q("query") == null ? "" : r.q("query").toLowerCase();
        Integer country = r.qi("country_id");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : store.all("cities")) {
            if (!Store.str(c, "name").toLowerCase().contains(query)) continue;
            if (country != null && c.get("country_id").getAsInt() != country) continue;
            JsonObject o = new JsonObject();
            o.add("id", c.get("id"));
            o.add("name", c.get("name"));
            o.add("region", c.get("region"));
            o.add("is_important", c.get("is_important"));
            out.add(o);
        }
        out.sort(Comparator.comparing(o -> !o.get("is_important").getAsBoolean()));
        return Content.page(r, out);
    }

    // ---------------------------------------------------------------- interests

    private Object categoryMarks(Req r) {
        User u = r.needUser();
        String kind = (r.path(1).equals("interesting") ? "interest" : "uninterest") + ":category";
        if (r.method.equals("POST")) setMarks(u, kind, r.fl("ids[]"), "categories", "ids");
        return StubServer.GSON.toJsonTree(new ArrayList<>(u.marks(kind).keySet()));
    }

    private void setMarks(User u, String kind, List<String> ids, String contentKind, String field) {
        Set<Integer> parsed = new LinkedHashSet<>();
        for (String id : ids) {
            try {
                int v = Integer.parseInt(id);
                if (store.get(contentKind, v) == null) throw new NumberFormatException();
                parsed.add(v);
            } catch (NumberFormatException e) {
                throw ApiError.of(422, field, "Неизвестный идентификатор " + id);
            }
        }
        u.marks(kind).clear();
        for (Integer id : parsed) u.mark(kind, id, store.now());
    }

    private Object categoryPreset(Req r) {
        User u = r.needUser();
        JsonObject presets = store.seed.getAsJsonObject("category_presets");
        String name = r.q("name");
        if (name == null || presets == null || !presets.has(name)) throw ApiError.of(404, "name", "Набор не найден");
        List<String> ids = new ArrayList<>();
        for (JsonElement e : presets.getAsJsonArray(name)) ids.add(e.getAsString());
        setMarks(u, "interest:category", ids, "categories", "name");
        return new JsonObject();
    }

    private Object interests(Req r) {
        User u = r.needUser();
        if (r.method.equals("POST")) {
            setMarks(u, "interest:category", r.fl("category_ids[]"), "categories", "category_ids");
            setMarks(u, "interest:magazine", r.fl("magazine_ids[]"), "magazines", "magazine_ids");
            return new JsonObject();
        }
        List<JsonObject> categories = new ArrayList<>();
        for (JsonObject c : store.all("categories")) {
            JsonObject o = Content.category(c, r.host());
            o.addProperty("in_favorite", u.marks("interest:category").containsKey(c.get("id").getAsInt()));
            categories.add(o);
        }
        List<JsonObject> magazines = new ArrayList<>();
        for (JsonObject m : store.all("magazines")) {
            if (Store.bool(m, "hidden")) continue;
            JsonObject o = content.magazine(m, null);
            o.addProperty("in_favorite", u.marks("interest:magazine").containsKey(m.get("id").getAsInt()));
            magazines.add(o);
        }
        if ("title".equals(r.q("magazine_sort"))) magazines.sort(Comparator.comparing(o -> Store.str(o, "name")));
        if ("title".equals(r.q("category_sort"))) categories.sort(Comparator.comparing(o -> Store.str(o, "name")));
        JsonObject out = new JsonObject();
        out.add("categories", Store.array(categories));
        out.add("magazines", Store.array(magazines));
        return out;
    }

    // ---------------------------------------------------------------- push, statistics

    private Object pushDevice(Req r) {
        User u = r.user();
        String deviceToken = r.f("device_token");
        if (deviceToken == null || deviceToken.isEmpty()) throw ApiError.of(422, "device_token", "Нет токена устройства");
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        if (r.method.equals("DELETE")) {
            if (store.devices.remove(deviceToken) == null) throw ApiError.of(404, "device_token", "Устройство не найдено");
            answer.addProperty("message", "Устройство удалено");
            return answer;
        }
        JsonObject d = new JsonObject();
        for (String f : Arrays.asList("device_id", "device_model", "device_system_version", "device_token", "device_year", "device_platform")) {
            d.addProperty(f, r.f(f));
        }
        if (u != null) d.addProperty("user_id", u.id);
        boolean created = store.devices.put(deviceToken, d) == null;
        answer.addProperty("message", "Устройство зарегистрировано");
        return new Reply(created ? 201 : 200, answer);
    }

    private Object statisticSend(Req r) {
        User u = r.user();
        JsonObject body;
        try {
            body = JsonParser.parseString(r.body).getAsJsonObject();
        } catch (RuntimeException e) {
            throw ApiError.of(400, "events", "Ожидается JSON");
        }
        if (!body.has("events") || !body.get("events").isJsonArray()) throw ApiError.of(422, "events", "Нет событий");
        for (JsonElement e : body.getAsJsonArray("events")) {
            JsonObject ev = e.getAsJsonObject();
            if (ev.has("name") && !ev.has("audio_episode_id")) {
                JsonObject push = ev.deepCopy();
                if (u != null) push.addProperty("user_id", u.id);
                store.pushEvents.add(push);
                continue;
            }
            if (u == null || !ev.has("audio_episode_id") || store.get("audio_episodes", ev.get("audio_episode_id").getAsInt()) == null) continue;
            int id = ev.get("audio_episode_id").getAsInt();
            u.mark("hist:audio-episode", id, store.now());
            if (ev.has("current_time")) u.values("time:audio-episode").put(id, ev.get("current_time").getAsInt());
            // Heard to the end: current_time (seconds) reached the episode's length.
            if (ev.has("current_time") && ev.get("current_time").getAsInt() >= store.get("audio_episodes", id).get("seconds").getAsInt()) {
                u.mark("listened:audio-episode", id, store.now());
            }
        }
        return new JsonObject();
    }

    // ---------------------------------------------------------------- subscriptions

    private Object products(Req r) {
        r.user();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : store.all("subscription_products")) {
            // An operator's offer is made only to a device with that operator's SIM.
            if (p.has("mccmnc") && !Store.str(p, "mccmnc").equals(r.q("mccmnc"))) continue;
            JsonObject o = new JsonObject();
            for (String f : Arrays.asList("sku", "name", "description", "period", "price_amount", "currency_code", "free_days",
                    "button_text", "long_button_text", "type", "mobile_operator_code_name")) {
                if (p.has(f)) o.add(f, p.get(f));
            }
            out.add(o);
        }
        return Store.array(out);
    }

    /**
     * The stub has no store to ask, so it accepts only a purchase token it can check itself:
     * "<orderId>.<hex HMAC-SHA256(billing_test_key, orderId + ':' + product_id)>", once per token.
     */
    private Object verifyPurchase(Req r) {
        User u = r.needUser();
        String sku = r.f("product_id");
        JsonObject product = null;
        for (JsonObject p : store.all("subscription_products")) {
            if (Store.str(p, "sku").equals(sku)) product = p;
        }
        // Operator offers are paid through the phone bill, never through the store.
        if (product == null || !"in-app".equals(Store.str(product, "type"))) throw ApiError.of(422, "product_id", "Неизвестный продукт");
        String purchase = r.f("purchase");
        int dot = purchase == null ? -1 : purchase.lastIndexOf('.');
        String key = Store.str(store.seed, "billing_test_key");
        if (dot <= 0 || key == null || !Store.hmac(key, purchase.substring(0, dot) + ":" + sku).equals(purchase.substring(dot + 1))) {
            throw ApiError.of(422, "purchase", "Покупка не подтверждена");
        }
        if (!store.usedPurchases.add(purchase)) throw ApiError.of(409, "purchase", "Покупка уже учтена");
        String type = Store.str(product, "grants");
        Integer magazineId = product.has("magazine_id") ? product.get("magazine_id").getAsInt() : null;
        JsonObject sub = null;
        for (JsonObject s : u.subscriptions) {
            if (type.equals(Store.str(s, "type")) && (magazineId == null || magazineId == s.get("magazine_id").getAsInt())) sub = s;
        }
        if (sub == null) {
            sub = new JsonObject();
            sub.addProperty("type", type);
            if (magazineId != null) {
                sub.addProperty("magazine_id", magazineId);
                sub.addProperty("magazine_name", Store.str(store.need("magazines", magazineId), "name"));
            }
            sub.addProperty("expire_at", store.now());
            u.subscriptions.add(sub);
        }
        long from = Math.max(sub.get("expire_at").getAsLong(), store.now());
        sub.addProperty("expire_at", from + product.get("days").getAsLong() * 86400L);
        sub.addProperty("subscription_status", 3);
        sub.addProperty("subscription_source", 2);
        sub.addProperty("subscription_type", 1);
        return Store.array(u.subscriptions);
    }

    /**
     * The seed's free offer for the operator of the user's SIM (the mccmnc the sign-in or profile
     * requests carry), made once to a signed-up (not anonymous) user with no subscription.
     */
    private JsonObject freeOffer(User u, Req r) {
        String mccmnc = r.f("mccmnc");
        if (mccmnc != null && !mccmnc.isEmpty()) mccmncs.put(u.id, mccmnc);
        mccmnc = mccmncs.get(u.id);
        if (mccmnc == null || u.isEmptyAccount() || !u.subscriptions.isEmpty() || freeTaken.contains(u.id)
                || !store.seed.has("free_subscriptions")) return null;
        for (JsonElement e : store.seed.getAsJsonArray("free_subscriptions")) {
            if (mccmnc.equals(Store.str(e.getAsJsonObject(), "mccmnc"))) return e.getAsJsonObject();
        }
        return null;
    }

    private Object freeSubscriptionAgree(Req r) {
        User u = r.needUser();
        JsonObject offer = freeOffer(u, r);
        if (offer == null || !offer.get("id").getAsString().equals(r.path(1))) {
            throw ApiError.of(404, "id", "Нет доступной бесплатной подписки");
        }
        freeTaken.add(u.id);
        JsonObject sub = new JsonObject();
        sub.addProperty("type", Store.str(offer, "grants"));
        sub.addProperty("expire_at", store.now() + offer.get("days").getAsLong() * 86400L);
        sub.addProperty("subscription_status", 3);
        sub.addProperty("subscription_source", 4);
        sub.addProperty("subscription_type", 1);
        sub.addProperty("mobile_operator_code_name", Store.str(offer, "mobile_operator_code_name"));
        u.subscriptions.add(sub);
        return profile(u, r.q("token"), r);
    }

    private Object promoCode(Req r) {
        r.needUser();
        String code = r.f("code");
        if (code == null || code.trim().isEmpty()) throw ApiError.of(422, "code", "Введите промокод");
        throw ApiError.of(404, "code", "Промокод не найден");
    }
}
