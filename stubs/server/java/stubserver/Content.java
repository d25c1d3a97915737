/*
 * Stands in for the newsstand content server's catalogue endpoints: config, categories,
 * magazines, issues (with page structure and encrypted PDF pages), issue and web (RSS) articles,
 * audio categories/cycles/episodes/reviews, search, banners, bonus and static pages, short links,
 * favourites, likes, scores, reading statistics and the files behind the URLs it hands out.
 * Paid content is answered without structure/content/voices unless a subscription covers it.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.ToLongFunction;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.FileBody;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;
import stubserver.Store.Session;
import stubserver.Store.User;

final class Content {
    private static final String WEB = "https://newsstand.example";
    private final Store store;

    Content(Store store) {
        this.store = store;
        // Scores of the seed reviews count as their authors' scores.
        for (JsonObject review : store.reviews) {
            User u = store.users.get(review.get("user_id").getAsInt());
            if (u != null && review.has("score")) {
                u.values("score:audio-episode").put(review.get("audio_episode_id").getAsInt(), review.get("score").getAsInt());
            }
        }
    }

    void register(StubServer s) {
        s.route("GET", "v3/config", this::config);
        s.route("GET", "v3/category", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : store.all("categories")) out.add(shape(category(c, r.host()), r));
            return Store.array(out);
        });
        s.route("GET", "v3/content/([^/]+)", r -> {
            JsonObject pages = store.seed.getAsJsonObject("content_pages");
            if (pages == null || !pages.has(r.path(1))) throw ApiError.of(404, "contentName", "Страница не найдена");
            return pages.get(r.path(1));
        });
        s.route("GET", "v3/short-link/([^/]+)", r -> {
            JsonObject links = store.seed.getAsJsonObject("short_links");
            if (links == null || !links.has(r.path(1))) throw ApiError.of(404, "id", "Ссылка не найдена");
            JsonObject o = new JsonObject();
            o.add("uri", links.get(r.path(1)));
            return o;
        });
        s.route("GET", "v3/promo/([^/]+)", this::promos);
        s.route("GET", "v3/page/promo/content", this::bonuses);
        s.route("GET", "v3/magazine", this::magazines);
        s.route("GET", "v3/magazine/([^/]+)", r -> shape(magazine(store.need("magazines", r.path(1)), r.user()), r));
        s.route("GET", "v3/issue", this::issues);
        s.route("GET", "v3/issue/([^/]+)", r -> {
            User u = r.user();
            return shape(issue(store.need("issues", r.pathInt(1)), u, r), r);
        });
        s.route("GET", "v3/issue-article", r -> articleList(r, false, true));
        s.route("GET", "v3/article", r -> articleList(r, true, false));
        s.route("GET", "v3/union-article", r -> articleList(r, true, true));
        s.route("GET", "v3/issue-article/([^/]+)", r -> articleDetail(r, "issue_articles"));
        s.route("GET", "v3/article/([^/]+)", r -> articleDetail(r, "articles"));
        s.route("GET", "v3/audio-episode", this::episodes);
        s.route("GET", "v3/audio-episode/([^/]+)", r -> shape(episode(store.need("audio_episodes", r.pathInt(1)), r.user(), r.host()), r));
        s.route("GET", "v3/audio-cycle", this::cycles);
        s.route("GET", "v3/audio-cycle/([^/]+)", r -> shape(cycle(store.need("audio_cycles", r.path(1)), r.user(), r, true), r));
        s.route("GET", "v3/audio-sub-category", this::subCategories);
        s.route("GET", "v3/page/audio/category/([^/]+)", this::audioCategoryPage);
        s.route("GET", "v3/page/audio/([^/]+)", this::audioTypePage);
        s.route("GET", "v3/podcast-rubric", this::rubrics);
        s.route("GET|POST", "v3/audio-episode-review", this::reviews);
        s.route("GET|PATCH", "v3/audio-episode-review/([^/]+)", this::review);
        s.route("PUT", "v3/audio-episode-review-like/([^/]+)", this::reviewLike);
        s.route("PUT|DELETE", "v3/audio-episode-score/([^/]+)", this::score);
        s.route("PUT|DELETE", "v3/(issue|issue-article|article|audio-episode|magazine)-favorite/([^/]+)", this::favorite);
        s.route("PUT", "v3/(issue|issue-article|article|audio-episode)-like/([^/]+)", this::like);
        s.route("POST", "v3/(issue|issue-article|article|audio-episode)/([^/]+)/share", this::share);
        s.route("POST", "v3/(issue|issue-article|article)/([^/]+)/event/(open|update|close)", this::readEvent);
        s.route("GET", "v3/search", this::search);
        s.route("GET", "v3/search-autocomplete", this::autocomplete);
        s.route("GET", "files/issue/(\\d+)/([^/]+\\.pdf)", this::pdf);
        s.route("GET", "files/img/([^/]+)-(\\d+)x(\\d+)\\.png", r -> new FileBody(
                store.png(r.path(1), Math.min(r.pathInt(2), 2000), Math.min(r.pathInt(3), 2000)), "image/png"));
        s.route("GET", "files/audio/(\\d+)\\.wav", r -> {
            JsonObject e = store.need("audio_episodes", r.pathInt(1));
            return new FileBody(store.wav(r.pathInt(1), e.get("seconds").getAsInt()), "audio/wav");
        });
        // Every trailer is the same one-second placeholder clip.
        s.route("GET", "files/video/(\\d+)\\.mp4", r -> {
            if (!Store.bool(store.need("audio_episodes", r.pathInt(1)), "trailer")) throw ApiError.of(404, "id", "Трейлер не найден");
            return new FileBody(Files.readAllBytes(new File(store.dir, "files/trailer.mp4").toPath()), "video/mp4");
        });
    }

    // ---------------------------------------------------------------- shared helpers

    private static Set<String> csv(String s) {
        Set<String> out = new LinkedHashSet<>();
        if (s != null) for (String p : s.split(",")) if (!p.trim().isEmpty()) out.add(p.trim());
        return out;
    }

    private static Set<Integer> ids(String s) {
        Set<Integer> out = new LinkedHashSet<>();
        for (String p : csv(s)) {
            try {
                out.add(Integer.parseInt(p));
            } catch (NumberFormatException e) {
                throw ApiError.of(400, "id", "Неверный идентификатор " + p);
            }
        }
        return out;
    }

    /** With "fields", only those keys and the expanded ones are kept (top level). */
    static JsonObject shape(JsonObject o, Req r) {
        Set<String> fields = csv(r.q("fields"));
        if (fields.isEmpty()) return o;
        fields.addAll(csv(r.q("expand")));
        for (String key : new ArrayList<>(o.keySet())) if (!fields.contains(key)) o.remove(key);
        return o;
    }

    /** One page ("page" from 1, "per-page" default 20) with the X-Pagination-* headers. */
    static JsonArray page(Req r, List<JsonObject> items) {
        Integer pp = r.qi("per-page");
        Integer pg = r.qi("page");
        int perPage = pp == null || pp < 1 ? 20 : Math.min(pp, 100);
        int page = pg == null || pg < 1 ? 1 : pg;
        int total = items.size();
        int pages = Math.max(1, (total + perPage - 1) / perPage);
        r.headers.put("X-Pagination-Total-Count", Integer.toString(total));
        r.headers.put("X-Pagination-Page-Count", Integer.toString(pages));
        r.headers.put("X-Pagination-Current-Page", Integer.toString(page));
        r.headers.put("X-Pagination-Per-Page", Integer.toString(perPage));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(total, page * perPage); i++) out.add(shape(items.get(i), r));
        return out;
    }

    private static int id(JsonObject o) {
        return o.get("id").getAsInt();
    }

    private static <T> List<T> keep(List<T> items, Predicate<T> p) {
        List<T> out = new ArrayList<>();
        for (T t : items) if (p.test(t)) out.add(t);
        return out;
    }

    static JsonArray images(String host, String name, int w, int h) {
        JsonArray out = new JsonArray();
        String[] types = {"s", "m", "h"};
        for (int i = 0; i < 3; i++) out.add(image(host, name, w * (i + 1) / 2, h * (i + 1) / 2, types[i]));
        return out;
    }

    private static JsonObject image(String host, String name, int w, int h, String type) {
        JsonObject o = new JsonObject();
        o.addProperty("url", host + "/files/img/" + name + "-" + w + "x" + h + ".png");
        o.addProperty("width", w);
        o.addProperty("height", h);
        o.addProperty("type", type);
        return o;
    }

    private static long epoch(String date) {
        return LocalDate.parse(date).atStartOfDay(ZoneOffset.UTC).toEpochSecond();
    }

    private boolean requireUser(Req r, User u) {
        if (u == null) throw ApiError.of(401, "token", "Требуется авторизация");
        return true;
    }

    /** The kind a seed item's marks are kept under: "issue", "issue-article", "article", "audio-episode". */
    private static String kindOf(JsonObject o) {
        if (o.has("number")) return "issue";
        if (o.has("seconds")) return "audio-episode";
        if (o.has("source_id")) return "article";
        return "issue-article";
    }

    /** favorite/like/history/exclude_id/editors_choice filters and the sort, before rendering. */
    private List<JsonObject> filterAndSort(Req r, User u, List<JsonObject> items, ToLongFunction<JsonObject> date, String defaultSort) {
        if (r.flag("favorite") && requireUser(r, u)) items = keep(items, o -> u.marks("fav:" + kindOf(o)).containsKey(id(o)));
        if (r.flag("history") && requireUser(r, u)) items = keep(items, o -> u.marks("hist:" + kindOf(o)).containsKey(id(o)));
        if (r.flag("like") && requireUser(r, u)) items = keep(items, o -> Integer.valueOf(1).equals(u.values("like:" + kindOf(o)).get(id(o))));
        if (r.flag("editors_choice")) items = keep(items, o -> Store.bool(o, "editors_choice"));
        Set<Integer> exclude = ids(r.q("exclude_id"));
        items = keep(items, o -> !exclude.contains(id(o)));
        String sort = r.q("sort");
        if (sort == null && r.flag("favorite")) sort = "-favorite_at";
        if (sort == null && r.flag("history")) sort = "-read_at";
        if (sort == null) sort = defaultSort;
        boolean desc = sort.startsWith("-");
        String key = desc ? sort.substring(1) : sort;
        Comparator<JsonObject> c;
        switch (key) {
            case "date":
                c = Comparator.comparingLong(date);
                break;
            case "id":
                c = Comparator.comparingInt(Content::id);
                break;
            case "title":
                c = Comparator.comparing(o -> Store.str(o, o.has("title") ? "title" : "name"));
                break;
            case "favorite_at":
            case "bookmark_at":
                c = Comparator.comparingLong(o -> u == null ? 0 : u.marks("fav:" + kindOf(o)).getOrDefault(id(o), 0L));
                break;
            case "read_at":
            case "opened_at":
                c = Comparator.comparingLong(o -> u == null ? 0 : u.marks("hist:" + kindOf(o)).getOrDefault(id(o), 0L));
                break;
            case "editors_choice":
                c = Comparator.comparing(o -> Store.bool(o, "editors_choice"));
                break;
            default:
                c = null;
        }
        if (c != null) items.sort(desc ? c.reversed() : c);
        return items;
    }

    // ---------------------------------------------------------------- access

    private boolean issueOpen(JsonObject issue, User u) {
        return Store.bool(issue, "is_free") || u != null && u.magazine(issue.get("magazine_id").getAsInt(), store.now());
    }

    private boolean articleFree(JsonObject a) {
        return Store.bool(a, "is_free") || a.has("issue_id") && Store.bool(store.need("issues", a.get("issue_id").getAsInt()), "is_free");
    }

    private boolean articleOpen(JsonObject a, User u) {
        if (articleFree(a)) return true;
        if (a.has("issue_id")) return issueOpen(store.need("issues", a.get("issue_id").getAsInt()), u);
        return u != null && u.catalog(store.now());
    }

    private boolean episodeOpen(JsonObject e, User u) {
        return Store.bool(e, "is_free") || u != null && u.catalog(store.now());
    }

    // ---------------------------------------------------------------- config, categories, banners, pages

    private Object config(Req r) {
        JsonObject c = store.seed.getAsJsonObject("config").deepCopy();
        List<JsonObject> categories = new ArrayList<>();
        for (JsonObject cat : store.all("categories")) categories.add(category(cat, r.host()));
        c.add("categories", Store.array(categories));
        c.add("magazine_categories", Store.array(store.all("magazine_categories")));
        c.add("audio_categories", Store.array(store.all("audio_categories")));
        return c;
    }

    static JsonObject category(JsonObject c, String host) {
        JsonObject o = new JsonObject();
        for (String f : Arrays.asList("id", "display_order", "tag", "name", "header_slogan", "start_screen")) {
            if (c.has(f)) o.add(f, c.get(f));
        }
        o.add("header_background", images(host, Store.str(c, "header_background"), 360, 120));
        return o;
    }

    private Object promos(Req r) {
        User u = r.user();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : store.all("promo_banners")) {
            JsonObject o = new JsonObject();
            o.add("id", b.get("id"));
            String type = Store.str(b, "type");
            o.addProperty("type", type);
            o.add("image", images(r.host(), "banner-" + id(b), 320, 160));
            if (b.has("url")) o.add("url", b.get("url"));
            Integer issueId = b.has("issue_id") ? b.get("issue_id").getAsInt() : null;
            if (b.has("issue_article_id")) {
                o.add("issue_article_id", b.get("issue_article_id"));
                issueId = store.need("issue_articles", b.get("issue_article_id").getAsInt()).get("issue_id").getAsInt();
            }
            Integer magazineId = b.has("magazine_id") ? b.get("magazine_id").getAsInt() : null;
            if (issueId != null) {
                JsonObject issue = store.need("issues", issueId);
                o.addProperty("issue_id", issueId);
                o.add("issue_number", issue.get("number"));
                o.add("issue_date", issue.get("date"));
                magazineId = issue.get("magazine_id").getAsInt();
            }
            if (magazineId != null) {
                JsonObject m = store.need("magazines", magazineId);
                o.addProperty("magazine_id", magazineId);
                o.add("magazine_name", m.get("name"));
                o.add("magazine_content_rating", m.get("content_rating"));
                o.add("magazine_periodicity", m.get("periodicity"));
            }
            if (b.has("category_id")) {
                o.add("category_id", b.get("category_id"));
                o.add("category_tag", store.need("magazine_categories", b.get("category_id").getAsInt()).get("tag"));
            }
            out.add(o);
        }
        return Store.array(out);
    }

    private Object bonuses(Req r) {
        User u = r.user();
        JsonArray sections = new JsonArray();
        for (JsonElement e : store.seed.getAsJsonObject("bonus_page").getAsJsonArray("sections")) {
            JsonObject s = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.add("title", s.get("title"));
            List<JsonObject> list = new ArrayList<>();
            for (int id : Store.ints(s, "issues")) list.add(issue(store.need("issues", id), u, r));
            o.add("issues", Store.array(list));
            for (String key : new String[]{"summaries", "audio_episodes"}) {
                list = new ArrayList<>();
                for (int id : Store.ints(s, key)) list.add(episode(store.need("audio_episodes", id), u, r.host()));
                o.add(key, Store.array(list));
            }
            list = new ArrayList<>();
            for (int id : Store.ints(s, "audio_categories")) list.add(subCategory(store.need("audio_sub_categories", id), u, r, 0));
            o.add("audio_categories", Store.array(list));
            sections.add(o);
        }
        JsonObject out = new JsonObject();
        out.add("sections", sections);
        return out;
    }

    // ---------------------------------------------------------------- magazines and issues

    JsonObject magazine(JsonObject m, User u) {
        JsonObject o = new JsonObject();
        for (String f : Arrays.asList("id", "name", "content_rating", "periodicity", "categories_ids")) o.add(f, m.get(f));
        Integer last = null;
        long lastDate = Long.MIN_VALUE;
        for (JsonObject i : store.all("issues")) {
            if (i.get("magazine_id").getAsInt() == id(m) && epoch(Store.str(i, "date")) > lastDate) {
                lastDate = epoch(Store.str(i, "date"));
                last = id(i);
            }
        }
        o.addProperty("last_issue_id", last);
        o.addProperty("bought_type", 0);
        o.addProperty("in_favorite", u != null && u.marks("fav:magazine").containsKey(id(m)));
        return o;
    }

    private Object magazines(Req r) {
        User u = r.user();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : store.all("magazines")) {
            if (Store.bool(m, "hidden") && !r.flag("with_hidden")) continue;
            if (r.flag("voice") && keep(store.all("audio_episodes"), e -> e.has("issue_id")
                    && store.need("issues", e.get("issue_id").getAsInt()).get("magazine_id").getAsInt() == id(m)).isEmpty()) continue;
            out.add(magazine(m, u));
        }
        return page(r, out);
    }

    private List<JsonObject> articlesOfIssue(int issueId) {
        return keep(store.all("issue_articles"), a -> a.get("issue_id").getAsInt() == issueId);
    }

    private List<JsonObject> episodesOfIssue(int issueId) {
        return keep(store.all("audio_episodes"), e -> e.has("issue_id") && e.get("issue_id").getAsInt() == issueId);
    }

    JsonObject issue(JsonObject i, User u, Req r) {
        String host = r.host();
        Set<String> expand = csv(r.q("expand"));
        JsonObject m = store.need("magazines", i.get("magazine_id").getAsInt());
        JsonObject o = new JsonObject();
        o.add("id", i.get("id"));
        o.add("magazine_id", m.get("id"));
        o.add("magazine_name", m.get("name"));
        o.add("magazine_slug_or_id", m.get("slug"));
        o.add("magazine_content_rating", m.get("content_rating"));
        o.add("magazine_periodicity", m.get("periodicity"));
        o.add("categories_ids", m.get("categories_ids"));
        o.add("number", i.get("number"));
        o.add("date", i.get("date"));
        o.add("cover", images(host, "cover-" + id(i), 150, 200));
        o.addProperty("is_free", Store.bool(i, "is_free"));
        o.addProperty("bought_type", 0);
        o.addProperty("has_articles", !articlesOfIssue(id(i)).isEmpty());
        o.addProperty("has_audio_episodes", !episodesOfIssue(id(i)).isEmpty());
        o.add("description", i.get("description"));
        o.addProperty("in_favorite", u != null && u.marks("fav:issue").containsKey(id(i)));
        o.addProperty("magazine_in_favorite", u != null && u.marks("fav:magazine").containsKey(id(m)));
        JsonArray pages = i.getAsJsonArray("pages");
        JsonArray previews = new JsonArray();
        for (int p = 1; p <= pages.size(); p++) previews.add(images(host, "issue" + id(i) + "-p" + p, 75, 106));
        o.add("previews", previews);
        if (expand.contains("audio_episodes")) {
            List<JsonObject> eps = new ArrayList<>();
            for (JsonObject e : episodesOfIssue(id(i))) eps.add(episode(e, u, host));
            o.add("audio_episodes", Store.array(eps));
        }
        if (expand.contains("structure") && issueOpen(i, u)) {
            JsonObject st = new JsonObject();
            st.addProperty("status", 0);
            st.addProperty("issue_read_mode", 0);
            List<Integer> contents = Store.ints(i, "contents");
            st.add("contents", StubServer.GSON.toJsonTree(contents));
            List<JsonObject> arts = new ArrayList<>();
            for (JsonObject a : articlesOfIssue(id(i))) arts.add(article(a, u, r, false));
            st.add("articles", Store.array(arts));
            JsonArray ps = new JsonArray();
            for (int p = 1; p <= pages.size(); p++) {
                JsonObject page = new JsonObject();
                // Page indexes, contents and article pages count from 0: positions in this list.
                page.addProperty("index", p - 1);
                page.addProperty("contents", contents.contains(p - 1));
                page.add("thumb", image(host, "issue" + id(i) + "-p" + p, 75, 106, "s"));
                page.add("image", image(host, "issue" + id(i) + "-p" + p, 420, 595, "h"));
                JsonObject pdf = new JsonObject();
                pdf.addProperty("url", host + "/files/issue/" + id(i) + "/" + pages.get(p - 1).getAsString());
                pdf.addProperty("expire", store.now() + 86400);
                page.add("pdf", pdf);
                ps.add(page);
            }
            st.add("pages", ps);
            o.add("structure", st);
        }
        return o;
    }

    private Object issues(Req r) {
        User u = r.user();
        List<JsonObject> items = store.all("issues");
        Set<Integer> issueIds = ids(r.q("issue_id"));
        Set<Integer> magazineIds = ids(r.q("magazine_id"));
        Set<Integer> magCats = ids(r.q("magazine_category_id"));
        items = keep(items, i -> {
            JsonObject m = store.need("magazines", i.get("magazine_id").getAsInt());
            if (Store.bool(m, "hidden") && !magazineIds.contains(id(m)) && !issueIds.contains(id(i))) return false;
            if (!issueIds.isEmpty() && !issueIds.contains(id(i))) return false;
            if (!magazineIds.isEmpty() && !magazineIds.contains(id(m))) return false;
            if (!magCats.isEmpty() && !magCats.contains(m.get("magazine_category_id").getAsInt())) return false;
            if (r.flag("free") && !Store.bool(i, "is_free")) return false;
            if (r.flag("bought") && (Store.bool(i, "is_free") || !issueOpen(i, u))) return false;
            if (r.flag("has_articles") && articlesOfIssue(id(i)).isEmpty()) return false;
            if (r.flag("magazine_in_favorite") && (u == null || !u.marks("fav:magazine").containsKey(id(m)))) return false;
            String q = r.q("query");
            if (q != null && !q.isEmpty() && !(Store.str(m, "name") + " " + Store.str(i, "number") + " " + Store.str(i, "description"))
                    .toLowerCase().contains(q.toLowerCase())) return false;
            return true;
        });
        Integer rec = r.qi("recommend_for_issue_id");
        if (rec != null) {
            JsonObject base = store.need("issues", rec);
            List<Integer> cats = Store.ints(store.need("magazines", base.get("magazine_id").getAsInt()), "categories_ids");
            items = keep(items, i -> id(i) != id(base) && Store.ints(store.need("magazines", i.get("magazine_id").getAsInt()), "categories_ids")
                    .stream().anyMatch(cats::contains));
        }
        items = filterAndSort(r, u, items, i -> epoch(Store.str(i, "date")), "-date");
        if (r.flag("distinct")) {
            Set<Integer> seen = new HashSet<>();
            items = keep(items, i -> seen.add(i.get("magazine_id").getAsInt()));
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject i : items) out.add(issue(i, u, r));
        return page(r, out);
    }

    private Object pdf(Req r) {
        JsonObject issue = store.need("issues", r.pathInt(1));
        String file = r.path(2);
        for (JsonElement p : issue.getAsJsonArray("pages")) {
            if (p.getAsString().equals(file)) return new FileBody(store.encryptedPage(file), "application/octet-stream");
        }
        throw ApiError.of(404, "file", "Страница не найдена");
    }

    // ---------------------------------------------------------------- articles

    private long articleDate(JsonObject a) {
        return a.has("timestamp") ? a.get("timestamp").getAsLong() : epoch(Store.str(store.need("issues", a.get("issue_id").getAsInt()), "date"));
    }

    /** Issue article (has issue_id) or web/RSS article; content only when asked, and cut for paid ones. */
    JsonObject article(JsonObject a, User u, Req r, boolean withContent) {
        boolean rss = !a.has("issue_id");
        String kind = rss ? "article" : "issue-article";
        JsonObject o = new JsonObject();
        o.add("id", a.get("id"));
        o.addProperty("type", rss ? "article" : "issueArticle");
        o.add("title", a.get("title"));
        o.add("description", a.get("description"));
        o.add("image", images(r.host(), (rss ? "rss-" : "art-") + id(a), 240, 135));
        String content = Store.str(a, "content");
        // In seconds, as the app reads it; the seed gives minutes.
        o.addProperty("read_time", 60 * (a.has("read_time") ? a.get("read_time").getAsInt()
                : Math.max(1, content.replaceAll("<[^>]+>", " ").trim().split("\\s+").length / 200)));
        o.add("categories_ids", a.get("categories_ids"));
        o.addProperty("is_free", articleFree(a));
        o.addProperty("bought_type", 0);
        o.add("slug", a.get("slug"));
        o.addProperty("timestamp", articleDate(a));
        o.addProperty("in_favorite", u != null && u.marks("fav:" + kind).containsKey(id(a)));
        o.addProperty("like", u == null ? 0 : u.values("like:" + kind).getOrDefault(id(a), 0));
        o.addProperty("is_readed", u != null && u.marks("read:" + kind).containsKey(id(a)));
        o.addProperty("downloaded_count", 0);
        if (rss) {
            o.add("magazine_name", a.get("source_name"));
            o.add("article_source_id", a.get("source_id"));
        } else {
            JsonObject issue = store.need("issues", a.get("issue_id").getAsInt());
            JsonObject m = store.need("magazines", issue.get("magazine_id").getAsInt());
            o.add("pages", a.get("pages"));
            o.add("issue_id", issue.get("id"));
            o.add("issue_number", issue.get("number"));
            o.add("issue_date", issue.get("date"));
            o.add("magazine_id", m.get("id"));
            o.add("magazine_name", m.get("name"));
            o.add("magazine_periodicity", m.get("periodicity"));
            o.add("magazine_slug_or_id", m.get("slug"));
            if (a.has("audio_episode_id")) o.add("audio_episode_id", a.get("audio_episode_id"));
        }
        o.addProperty("is_content_shortened", false);
        if (withContent || csv(r.q("expand")).contains("content")) {
            if (articleOpen(a, u)) {
                o.addProperty("content", content);
            } else if (r.flag("allow_short")) {
                int cut = content.indexOf("</p>");
                o.addProperty("content", cut > 0 ? content.substring(0, cut + 4) : "");
                o.addProperty("is_content_shortened", true);
            }
        }
        return o;
    }

    private Object articleDetail(Req r, String kind) {
        User u = r.user();
        JsonObject a = store.need(kind, r.path(1));
        if (r.flag("readed") && u != null) u.mark("read:" + (kind.equals("articles") ? "article" : "issue-article"), id(a), store.now());
        return shape(article(a, u, r, true), r);
    }

    /** v3/issue-article (issue), v3/article (rss) and v3/union-article (both). */
    private Object articleList(Req r, boolean rss, boolean issueArticles) {
        User u = r.user();
        List<JsonObject> out = new ArrayList<>();
        if (issueArticles) out.addAll(filteredArticles(r, u, "issue_articles", rss ? r.qi("issue_article_id") : null));
        if (rss) out.addAll(filteredArticles(r, u, "articles", issueArticles ? r.qi("article_id") : null));
        out = filterAndSort(r, u, out, this::articleDate, "-date");
        List<JsonObject> rendered = new ArrayList<>();
        for (JsonObject a : out) rendered.add(article(a, u, r, false));
        return page(r, rendered);
    }

    private List<JsonObject> filteredArticles(Req r, User u, String kind, Integer similarTo) {
        List<JsonObject> items = store.all(kind);
        Set<Integer> issueIds = ids(r.q("issue_id"));
        Set<Integer> magazineIds = ids(r.q("magazine_id"));
        Set<Integer> categoryIds = ids(r.q("category_id"));
        boolean rss = kind.equals("articles");
        items = keep(items, a -> {
            JsonObject issue = rss ? null : store.need("issues", a.get("issue_id").getAsInt());
            JsonObject m = issue == null ? null : store.need("magazines", issue.get("magazine_id").getAsInt());
            if (m != null && Store.bool(m, "hidden") && !r.flag("with_hidden")) return false;
            if (!issueIds.isEmpty() && (issue == null || !issueIds.contains(id(issue)))) return false;
            if (!magazineIds.isEmpty() && (m == null || !magazineIds.contains(id(m)))) return false;
            if (!categoryIds.isEmpty() && Store.ints(a, "categories_ids").stream().noneMatch(categoryIds::contains)) return false;
            if (r.flag("free") && !articleFree(a)) return false;
            if (r.flag("bought") && (articleFree(a) || !articleOpen(a, u))) return false;
            if (r.flag("voice") && !a.has("audio_episode_id")) return false;
            return true;
        });
        Integer base = similarTo;
        if (base == null && !rss) base = r.qi("recommend_for_issue_article_id");
        if (base != null) {
            JsonObject b = store.need(kind, base);
            List<Integer> cats = Store.ints(b, "categories_ids");
            List<JsonObject> others = keep(items, a -> id(a) != id(b));
            List<JsonObject> similar = keep(others, a -> Store.ints(a, "categories_ids").stream().anyMatch(cats::contains));
            items = similar.isEmpty() ? others : similar;
        }
        if (!rss && r.qi("recommend_for_issue_id") != null) {
            int issueId = r.qi("recommend_for_issue_id");
            items = keep(items, a -> a.get("issue_id").getAsInt() != issueId);
        }
        return items;
    }

    // ---------------------------------------------------------------- audio

    private JsonObject subCategoryOf(JsonObject cycle) {
        return store.need("audio_sub_categories", cycle.get("category_id").getAsInt());
    }

    private boolean cycleInCategory(JsonObject c, int categoryId) {
        JsonObject sub = subCategoryOf(c);
        return id(sub) == categoryId || sub.get("parent_id").getAsInt() == categoryId;
    }

    private boolean episodeInCategory(JsonObject e, int categoryId) {
        if (Store.ints(e, "category_ids").contains(categoryId)) return true;
        for (int cycleId : Store.ints(e, "cycle_ids")) {
            if (cycleInCategory(store.need("audio_cycles", cycleId), categoryId)) return true;
        }
        return false;
    }

    JsonObject episode(JsonObject e, User u, String host) {
        int id = id(e);
        JsonObject o = new JsonObject();
        for (String f : Arrays.asList("id", "title", "description", "author", "type", "tags", "age_restrict", "issue_id",
                "issue_article_id", "article_id", "cycle_ids", "rubric_ids")) {
            if (e.has(f)) o.add(f, e.get(f));
        }
        List<Integer> cycles = Store.ints(e, "cycle_ids");
        if (!cycles.isEmpty()) o.add("source", store.need("audio_cycles", cycles.get(0)).get("title"));
        int seconds = e.get("seconds").getAsInt();
        o.addProperty("voice_time", (float) seconds);
        o.add("image", images(host, "ep-" + id, 150, 150));
        o.addProperty("bought_type", 0);
        o.addProperty("is_content_shortened", false);
        o.addProperty("in_favorite", u != null && u.marks("fav:audio-episode").containsKey(id));
        o.addProperty("like", u == null ? 0 : u.values("like:audio-episode").getOrDefault(id, 0));
        o.addProperty("is_listened", u != null && u.marks("listened:audio-episode").containsKey(id));
        o.addProperty("current_time", u == null ? 0 : u.values("time:audio-episode").getOrDefault(id, 0));
        if (u != null && u.values("score:audio-episode").containsKey(id)) o.addProperty("user_score", u.values("score:audio-episode").get(id));
        o.addProperty("user_review", u != null && !keep(store.reviews, rv -> rv.get("audio_episode_id").getAsInt() == id
                && rv.get("user_id").getAsInt() == u.id).isEmpty());
        int sum = 0, n = 0;
        for (User any : store.users.values()) {
            Integer s = any.values("score:audio-episode").get(id);
            if (s != null) {
                sum += s;
                n++;
            }
        }
        if (n > 0) o.addProperty("score", String.format(java.util.Locale.US, "%.1f", sum / (double) n));
        // A video trailer (the seed's "trailer"), open to everyone.
        o.addProperty("has_video_trailer", Store.bool(e, "trailer"));
        if (Store.bool(e, "trailer")) {
            JsonObject video = new JsonObject();
            video.addProperty("url", host + "/files/video/" + id + ".mp4");
            JsonArray videos = new JsonArray();
            videos.add(video);
            o.add("video_trailer", videos);
            o.add("video_trailer_image", images(host, "trailer-" + id, 180, 320));
        }
        if (episodeOpen(e, u)) {
            JsonObject voice = new JsonObject();
            voice.addProperty("url", host + "/files/audio/" + id + ".wav");
            voice.addProperty("duration", seconds * 1000);
            JsonArray voices = new JsonArray();
            voices.add(voice);
            o.add("voices", voices);
        }
        return o;
    }

    private Object episodes(Req r) {
        User u = r.user();
        List<JsonObject> items = store.all("audio_episodes");
        Set<Integer> cycleIds = ids(r.q("cycle_id"));
        Integer type = r.qi("type");
        Integer category = r.qi("category_id");
        Integer similar = r.qi("episode_id");
        items = keep(items, e -> (cycleIds.isEmpty() || Store.ints(e, "cycle_ids").stream().anyMatch(cycleIds::contains))
                && (type == null || e.get("type").getAsInt() == type)
                && (category == null || episodeInCategory(e, category))
                && (similar == null || id(e) != similar));
        // Episodes of a cycle come in course order (oldest first); other lists newest first.
        items = filterAndSort(r, u, items, e -> epoch(Store.str(e, "date")), cycleIds.isEmpty() ? "-date" : "date");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : items) out.add(episode(e, u, r.host()));
        return page(r, out);
    }

    JsonObject cycle(JsonObject c, User u, Req r, boolean detail) {
        List<JsonObject> eps = keep(store.all("audio_episodes"), e -> Store.ints(e, "cycle_ids").contains(id(c)));
        JsonObject o = new JsonObject();
        o.add("id", c.get("id"));
        o.add("title", c.get("title"));
        o.add("category_title", subCategoryOf(c).get("name"));
        o.add("slug_or_id", c.get("slug"));
        o.add("description", c.get("description"));
        o.addProperty("bought_type", 0);
        o.addProperty("audio_episodes_count", eps.size());
        o.addProperty("audio_episodes_new_count", 0);
        float duration = 0;
        for (JsonObject e : eps) duration += e.get("seconds").getAsInt();
        o.addProperty("audio_episodes_duration", duration);
        o.add("image", images(r.host(), "cycle-" + id(c), 150, 150));
        o.add("image_tablet", images(r.host(), "cycle-" + id(c), 300, 150));
        if (detail || csv(r.q("expand")).contains("audio_episodes")) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject e : eps) list.add(episode(e, u, r.host()));
            o.add("audio_episodes", Store.array(list));
        }
        return o;
    }

    private Object cycles(Req r) {
        User u = r.user();
        Integer category = r.qi("category_id");
        Integer type = r.qi("type");
        List<JsonObject> items = keep(store.all("audio_cycles"), c -> (category == null || cycleInCategory(c, category))
                && (type == null || store.all("audio_episodes").stream().anyMatch(e -> Store.ints(e, "cycle_ids").contains(id(c))
                && e.get("type").getAsInt() == type)));
        if (r.flag("recommend")) items = keep(items, c -> Store.bool(c, "editors_choice"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : items) out.add(cycle(c, u, r, false));
        return page(r, out);
    }

    private JsonObject subCategory(JsonObject sc, User u, Req r, int cyclesCount) {
        List<JsonObject> cycles = keep(store.all("audio_cycles"), c -> c.get("category_id").getAsInt() == id(sc));
        JsonObject o = new JsonObject();
        o.add("id", sc.get("id"));
        o.add("name", sc.get("name"));
        o.add("parent_id", sc.get("parent_id"));
        o.add("image", images(r.host(), "sub-" + id(sc), 150, 150));
        o.addProperty("audio_cycles_count", cycles.size());
        o.addProperty("bought_type", 0);
        if (cyclesCount > 0) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : cycles.subList(0, Math.min(cyclesCount, cycles.size()))) list.add(cycle(c, u, r, false));
            o.add("audio_cycles", Store.array(list));
        }
        return o;
    }

    private Object subCategories(Req r) {
        User u = r.user();
        Integer parent = r.qi("category_id");
        Integer count = r.qi("audio_cycles_count");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject sc : store.all("audio_sub_categories")) {
            if (parent == null || sc.get("parent_id").getAsInt() == parent) out.add(subCategory(sc, u, r, count == null ? 0 : count));
        }
        return page(r, out);
    }

    private static JsonObject audioCategory(JsonObject c) {
        JsonObject o = new JsonObject();
        o.add("id", c.get("id"));
        o.add("name", c.get("name"));
        o.add("slug", c.has("slug") ? c.get("slug") : c.get("id"));
        o.addProperty("bought_type", 0);
        return o;
    }

    private JsonObject section(String title, String type, String topic, JsonObject category, List<JsonObject> items) {
        JsonObject s = new JsonObject();
        s.addProperty("title", title);
        s.addProperty("type", type);
        s.addProperty("topic", topic);
        s.add("audio_category", category);
        s.add(type, Store.array(items));
        return s;
    }

    /** v3/page/audio/lecture (cycles) or v3/page/audio/summary (type-4 episodes), a section per audio category. */
    private Object audioTypePage(Req r) {
        User u = r.user();
        String type = r.path(1);
        if (!type.equals("lecture") && !type.equals("summary")) throw ApiError.of(404, "type", "Страница не найдена");
        Integer pp = r.qi("per-page");
        int limit = pp == null || pp < 1 ? 20 : pp;
        JsonArray sections = new JsonArray();
        for (JsonObject cat : store.all("audio_categories")) {
            List<JsonObject> items = new ArrayList<>();
            if (type.equals("lecture")) {
                for (JsonObject c : store.all("audio_cycles")) if (cycleInCategory(c, id(cat))) items.add(cycle(c, u, r, false));
            } else {
                for (JsonObject e : store.all("audio_episodes")) {
                    if (e.get("type").getAsInt() == 4 && episodeInCategory(e, id(cat))) items.add(episode(e, u, r.host()));
                }
            }
            if (items.isEmpty()) continue;
            items = items.subList(0, Math.min(limit, items.size()));
            sections.add(type.equals("lecture") ? section(Store.str(cat, "name"), "audio_cycles", "lectures", audioCategory(cat), items)
                    : section(Store.str(cat, "name"), "audio_episodes", "summaries", audioCategory(cat), items));
        }
        JsonObject out = new JsonObject();
        out.add("sections", sections);
        return out;
    }

    /** v3/page/audio/category/{id}: the category's summaries, then a cycles section per sub-category. */
    private Object audioCategoryPage(Req r) {
        User u = r.user();
        JsonObject cat = store.need("audio_categories", r.pathInt(1));
        JsonArray sections = new JsonArray();
        List<JsonObject> summaries = new ArrayList<>();
        for (JsonObject e : store.all("audio_episodes")) {
            if (e.get("type").getAsInt() == 4 && episodeInCategory(e, id(cat))) summaries.add(episode(e, u, r.host()));
        }
        if (!summaries.isEmpty()) sections.add(section("Саммари", "audio_episodes", "", audioCategory(cat), summaries));
        for (JsonObject sc : store.all("audio_sub_categories")) {
            if (sc.get("parent_id").getAsInt() != id(cat)) continue;
            List<JsonObject> cycles = new ArrayList<>();
            for (JsonObject c : store.all("audio_cycles")) if (c.get("category_id").getAsInt() == id(sc)) cycles.add(cycle(c, u, r, false));
            if (!cycles.isEmpty()) sections.add(section(Store.str(sc, "name"), "audio_cycles", "lectures", audioCategory(sc), cycles));
        }
        JsonObject out = new JsonObject();
        out.add("sections", sections);
        return out;
    }

    private Object rubrics(Req r) {
        User u = r.user();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject rb : store.all("podcast_rubrics")) {
            List<JsonObject> eps = keep(store.all("audio_episodes"), e -> Store.ints(e, "rubric_ids").contains(id(rb)));
            JsonObject o = new JsonObject();
            o.add("id", rb.get("id"));
            o.add("title", rb.get("title"));
            o.add("description", rb.get("description"));
            o.add("slug_or_id", rb.get("slug"));
            o.addProperty("bought_type", 0);
            o.addProperty("podcasts_count", eps.size());
            float duration = 0;
            for (JsonObject e : eps) duration += e.get("seconds").getAsInt();
            o.addProperty("podcasts_duration", duration);
            o.add("image", images(r.host(), "rubric-" + id(rb), 150, 150));
            o.add("image_tablet", images(r.host(), "rubric-" + id(rb), 300, 150));
            if (csv(r.q("expand")).contains("podcasts")) {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject e : eps) list.add(episode(e, u, r.host()));
                o.add("podcasts", Store.array(list));
            }
            out.add(o);
        }
        return page(r, out);
    }

    // ---------------------------------------------------------------- reviews and scores

    /** As the app's SummaryReview reads it: the name the review was signed with goes out as username. */
    private JsonObject reviewJson(JsonObject rv, User u) {
        int id = id(rv);
        JsonObject o = new JsonObject();
        for (String f : Arrays.asList("id", "user_id", "text", "score", "timestamp")) {
            if (rv.has(f)) o.add(f, rv.get(f));
        }
        if (rv.has("first_name")) o.add("username", rv.get("first_name"));
        int likes = 0, dislikes = 0;
        for (User any : store.users.values()) {
            Integer v = any.values("like:review").get(id);
            if (v != null && v == 1) likes++;
            if (v != null && v == -1) dislikes++;
        }
        o.addProperty("like_count", likes);
        o.addProperty("dislike_count", dislikes);
        o.addProperty("like", u == null ? 0 : u.values("like:review").getOrDefault(id, 0));
        return o;
    }

    private JsonObject findReview(Req r) {
        int id = r.pathInt(1);
        for (JsonObject rv : store.reviews) if (id(rv) == id) return rv;
        throw ApiError.of(404, "id", "Отзыв не найден");
    }

    private Integer scoreField(Req r) {
        String v = r.f("score");
        if (v == null || v.isEmpty()) return null;
        try {
            int s = Integer.parseInt(v);
            if (s >= 1 && s <= 5) return s;
        } catch (NumberFormatException ignored) {
        }
        throw ApiError.of(422, "score", "Оценка от 1 до 5");
    }

    private Object reviews(Req r) {
        if (r.method.equals("GET")) {
            User u = r.user();
            Integer episodeId = r.qi("audio_episode_id");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject rv : store.reviews) {
                if (episodeId == null || rv.get("audio_episode_id").getAsInt() == episodeId) out.add(reviewJson(rv, u));
            }
            out.sort(Comparator.comparingLong((JsonObject o) -> o.get("timestamp").getAsLong()).reversed());
            return page(r, out);
        }
        User u = r.needUser();
        String episodeId = r.f("audio_episode_id");
        if (episodeId == null || !episodeId.matches("\\d+") || store.get("audio_episodes", Integer.parseInt(episodeId)) == null) {
            throw ApiError.of(422, "audio_episode_id", "Эпизод не найден");
        }
        String text = r.f("text");
        if (text == null || text.trim().isEmpty()) throw ApiError.of(422, "text", "Напишите отзыв");
        Integer score = scoreField(r);
        int ep = Integer.parseInt(episodeId);
        for (JsonObject rv : store.reviews) {
            if (rv.get("audio_episode_id").getAsInt() == ep && rv.get("user_id").getAsInt() == u.id) {
                throw ApiError.of(409, "audio_episode_id", "Отзыв уже оставлен");
            }
        }
        JsonObject rv = new JsonObject();
        rv.addProperty("id", ++store.nextReviewId);
        rv.addProperty("audio_episode_id", ep);
        rv.addProperty("user_id", u.id);
        rv.addProperty("first_name", r.f("first_name") != null ? r.f("first_name") : u.firstName);
        rv.addProperty("text", text.trim());
        if (score != null) {
            rv.addProperty("score", score);
            u.values("score:audio-episode").put(ep, score);
        }
        rv.addProperty("timestamp", store.now());
        store.reviews.add(rv);
        return new Reply(201, reviewJson(rv, u));
    }

    private Object review(Req r) {
        JsonObject rv = findReview(r);
        if (r.method.equals("GET")) return reviewJson(rv, r.user());
        User u = r.needUser();
        if (rv.get("user_id").getAsInt() != u.id) throw ApiError.of(403, "id", "Можно менять только свой отзыв");
        Integer score = scoreField(r);
        String text = r.f("text");
        if (text != null) {
            if (text.trim().isEmpty()) throw ApiError.of(422, "text", "Напишите отзыв");
            rv.addProperty("text", text.trim());
        }
        if (r.f("first_name") != null) rv.addProperty("first_name", r.f("first_name"));
        if (score != null) {
            rv.addProperty("score", score);
            u.values("score:audio-episode").put(rv.get("audio_episode_id").getAsInt(), score);
        }
        return reviewJson(rv, u);
    }

    private Integer likeValue(Req r) {
        Integer v = r.qi("value");
        if (v == null || v < -1 || v > 1) throw ApiError.of(422, "value", "Значение 1, 0 или -1");
        return v;
    }

    private Object reviewLike(Req r) {
        User u = r.needUser();
        JsonObject rv = findReview(r);
        int v = likeValue(r);
        if (v == 0) u.values("like:review").remove(id(rv));
        else u.values("like:review").put(id(rv), v);
        JsonObject o = reviewJson(rv, u);
        JsonObject out = new JsonObject();
        out.add("like_count", o.get("like_count"));
        out.add("dislike_count", o.get("dislike_count"));
        out.addProperty("value", v);
        return out;
    }

    private Object score(Req r) {
        User u = r.needUser();
        int id = id(store.need("audio_episodes", r.pathInt(1)));
        if (r.method.equals("DELETE")) {
            u.values("score:audio-episode").remove(id);
            return new JsonObject();
        }
        Integer v = r.qi("value");
        if (v == null || v < 1 || v > 5) throw ApiError.of(422, "value", "Оценка от 1 до 5");
        u.values("score:audio-episode").put(id, v);
        return new JsonObject();
    }

    // ---------------------------------------------------------------- favourites, likes, shares

    private static String contentKind(String kind) {
        switch (kind) {
            case "issue":
                return "issues";
            case "issue-article":
                return "issue_articles";
            case "article":
                return "articles";
            case "audio-episode":
                return "audio_episodes";
            default:
                return "magazines";
        }
    }

    private Object favorite(Req r) {
        User u = r.needUser();
        String kind = r.path(1);
        Map<Integer, Long> favs = u.marks("fav:" + kind);
        if (r.path(2).equals("all")) {
            if (!r.method.equals("DELETE")) throw ApiError.of(405, "id", "Метод не поддерживается");
            favs.clear();
            return new JsonObject();
        }
        int id = id(store.need(contentKind(kind), r.pathInt(2)));
        if (r.method.equals("PUT")) u.mark("fav:" + kind, id, store.now());
        else if (favs.remove(id) == null) throw ApiError.of(404, "id", "Нет в избранном");
        return new JsonObject();
    }

    private Object like(Req r) {
        User u = r.needUser();
        String kind = r.path(1);
        int id = id(store.need(contentKind(kind), r.pathInt(2)));
        int v = likeValue(r);
        if (v == 0) u.values("like:" + kind).remove(id);
        else u.values("like:" + kind).put(id, v);
        JsonObject out = new JsonObject();
        out.addProperty("value", v);
        return out;
    }

    private Object share(Req r) {
        String kind = r.path(1);
        JsonObject o = store.need(contentKind(kind), r.pathInt(2));
        JsonObject out = new JsonObject();
        switch (kind) {
            case "issue": {
                JsonObject m = store.need("magazines", o.get("magazine_id").getAsInt());
                out.addProperty("url", WEB + "/magazine/" + Store.str(m, "slug") + "/" + id(o));
                out.addProperty("title", Store.str(m, "name") + " №" + Store.str(o, "number"));
                out.add("description", o.get("description"));
                break;
            }
            case "issue-article":
                out.addProperty("url", WEB + "/article/" + o.get("issue_id").getAsInt() + "/" + id(o));
                out.add("title", o.get("title"));
                out.add("description", o.get("description"));
                break;
            case "article":
                out.addProperty("url", WEB + "/article/" + id(o));
                out.add("title", o.get("title"));
                out.add("description", o.get("description"));
                break;
            default:
                out.addProperty("url", WEB + "/audio/episode/" + id(o));
                out.add("title", o.get("title"));
                out.add("description", o.get("description"));
        }
        return out;
    }

    // ---------------------------------------------------------------- reading statistics

    private Object readEvent(Req r) {
        String kind = r.path(1);
        int id = id(store.need(contentKind(kind), r.pathInt(2)));
        String event = r.path(3);
        if (event.equals("open")) {
            User u = r.user();
            Session s = new Session();
            s.purpose = "read";
            s.contentKind = kind;
            s.contentId = id;
            s.userId = u == null ? null : u.id;
            store.sessions.put(s.id, s);
            if (u != null) {
                u.mark("hist:" + kind, id, store.now());
                if (!kind.equals("issue")) u.mark("read:" + kind, id, store.now());
            }
            JsonObject out = new JsonObject();
            out.addProperty("session", s.id);
            return out;
        }
        if (!kind.equals("issue")) {
            if (event.equals("update")) throw ApiError.of(404, "event", "Не найдено");
            Session s = readSession(r.q("session"), kind, id);
            User u = s.userId == null ? null : store.users.get(s.userId);
            Integer spent = r.qi("spended_time");
            if (u != null && spent != null) u.values("readtime:" + kind).merge(id, spent, Integer::sum);
            s.closed = true;
            return new JsonObject();
        }
        JsonObject body;
        try {
            body = JsonParser.parseString(r.body).getAsJsonObject();
        } catch (RuntimeException e) {
            throw ApiError.of(400, "session", "Ожидается JSON");
        }
        Session s = readSession(Store.str(body, "session"), kind, id);
        User u = s.userId == null ? null : store.users.get(s.userId);
        if (u != null && body.has("request") && body.get("request").isJsonArray()) {
            for (JsonElement row : body.getAsJsonArray("request")) {
                JsonArray a = row.getAsJsonArray();
                if (a.size() < 4) continue;
                u.values("readtime:issue").merge(id, (int) Math.round(a.get(2).getAsDouble()), Integer::sum);
                int articleId = (int) a.get(3).getAsDouble();
                if (articleId > 0 && store.get("issue_articles", articleId) != null) u.mark("read:issue-article", articleId, store.now());
            }
        }
        if (event.equals("close")) s.closed = true;
        List<Integer> read = new ArrayList<>();
        for (JsonObject a : articlesOfIssue(id)) {
            if (u != null && u.marks("read:issue-article").containsKey(id(a))) read.add(id(a));
        }
        JsonObject out = new JsonObject();
        out.add("readed_articles_ids", StubServer.GSON.toJsonTree(read));
        return out;
    }

    private Session readSession(String sessionId, String kind, int id) {
        Session s = store.session(sessionId, "read");
        if (!kind.equals(s.contentKind) || s.contentId != id) throw ApiError.of(404, "session", "Сессия не найдена");
        return s;
    }

    // ---------------------------------------------------------------- search

    private static String plain(String html) {
        return html == null ? "" : html.replaceAll("<[^>]+>", " ").replaceAll("\\s+", " ").trim();
    }

    private static String mark(String text, String query, String pre, String post) {
        int at = text.toLowerCase().indexOf(query.toLowerCase());
        if (at < 0) return text;
        return text.substring(0, at) + pre + text.substring(at, at + query.length()) + post + text.substring(at + query.length());
    }

    private static String fragment(String text, String query, int size) {
        if (size <= 0 || text.length() <= size) return text;
        int at = Math.max(0, text.toLowerCase().indexOf(query.toLowerCase()));
        int from = Math.max(0, Math.min(at - size / 4, text.length() - size));
        return text.substring(from, from + size);
    }

    /** type: article(s) = issue and web articles, issue_article, rss, audio_episode/podcast, issue; none = all. */
    private Object search(Req r) {
        User u = r.user();
        String query = r.q("query");
        if (query == null || query.trim().isEmpty()) throw ApiError.of(422, "query", "Пустой запрос");
        query = query.trim();
        String pre = r.q("pre_tag") == null ? "" : r.q("pre_tag");
        String post = r.q("post_tag") == null ? "" : r.q("post_tag");
        Integer size = r.qi("fragment_size");
        Set<String> types = new HashSet<>();
        for (String t : csv(r.q("type"))) types.add(t.toLowerCase().replace("_", "").replace("-", ""));
        boolean all = types.isEmpty();
        boolean issueArts = all || types.contains("article") || types.contains("articles") || types.contains("issuearticle");
        boolean rss = all || types.contains("article") || types.contains("articles") || types.contains("rss") || types.contains("rssarticle");
        boolean episodes = all || types.contains("audioepisode") || types.contains("episode") || types.contains("podcast") || types.contains("audio");
        boolean issues = all || types.contains("issue");
        String q = query.toLowerCase();
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> arts = new ArrayList<>();
        if (issueArts) arts.addAll(store.all("issue_articles"));
        if (rss) arts.addAll(store.all("articles"));
        for (JsonObject a : arts) {
            String text = plain(Store.str(a, "title") + " " + Store.str(a, "description") + " " + Store.str(a, "content"));
            if (!text.toLowerCase().contains(q)) continue;
            JsonObject art = article(a, u, r, false);
            JsonObject o = new JsonObject();
            for (String f : Arrays.asList("id", "type", "timestamp", "like", "in_favorite", "issue_id", "magazine_id", "magazine_name",
                    "magazine_periodicity", "issue_number", "issue_date", "image", "is_free", "bought_type")) {
                if (art.has(f)) o.add(f, art.get(f));
            }
            if (a.has("issue_id")) {
                o.addProperty("issue_is_free", Store.bool(store.need("issues", a.get("issue_id").getAsInt()), "is_free"));
            } else {
                // The app reads these of every article found; a web article's source stands for its magazine, dated to the day.
                o.add("magazine_id", a.get("source_id"));
                o.addProperty("magazine_periodicity", 1);
            }
            o.addProperty("title", mark(Store.str(a, "title"), query, pre, post));
            String body = plain(Store.str(a, "description") + " " + Store.str(a, "content"));
            o.addProperty("content", mark(fragment(body, query, size == null ? 0 : size), query, pre, post));
            out.add(o);
        }
        if (episodes) {
            for (JsonObject e : store.all("audio_episodes")) {
                String text = Store.str(e, "title") + " " + Store.str(e, "description") + " " + Store.str(e, "author");
                if (!text.toLowerCase().contains(q)) continue;
                JsonObject ep = episode(e, u, r.host());
                JsonObject o = new JsonObject();
                for (String f : Arrays.asList("id", "image", "like", "in_favorite", "age_restrict", "voice_time", "issue_id",
                        "issue_article_id", "article_id", "bought_type")) {
                    if (ep.has(f)) o.add(f, ep.get(f));
                }
                o.addProperty("type", "audioEpisode");
                o.add("audio_episode_type", e.get("type"));
                o.add("magazine_name", ep.get("source"));
                o.addProperty("is_free", Store.bool(e, "is_free"));
                o.addProperty("title", mark(Store.str(e, "title"), query, pre, post));
                o.addProperty("content", mark(Store.str(e, "description"), query, pre, post));
                out.add(o);
            }
        }
        if (issues) {
            for (JsonObject i : store.all("issues")) {
                JsonObject m = store.need("magazines", i.get("magazine_id").getAsInt());
                if (Store.bool(m, "hidden")) continue;
                String title = Store.str(m, "name") + " №" + Store.str(i, "number");
                if (!(title + " " + Store.str(i, "description")).toLowerCase().contains(q)) continue;
                JsonObject o = new JsonObject();
                o.add("id", i.get("id"));
                o.addProperty("type", "issue");
                o.add("issue_id", i.get("id"));
                o.add("magazine_id", m.get("id"));
                o.add("magazine_name", m.get("name"));
                o.add("magazine_periodicity", m.get("periodicity"));
                o.add("issue_number", i.get("number"));
                o.add("issue_date", i.get("date"));
                o.add("image", images(r.host(), "cover-" + id(i), 150, 200));
                o.addProperty("is_free", Store.bool(i, "is_free"));
                o.addProperty("issue_is_free", Store.bool(i, "is_free"));
                o.addProperty("has_audio_episodes", !episodesOfIssue(id(i)).isEmpty());
                o.addProperty("in_favorite", u != null && u.marks("fav:issue").containsKey(id(i)));
                o.addProperty("title", mark(title, query, pre, post));
                o.addProperty("content", mark(Store.str(i, "description"), query, pre, post));
                out.add(o);
            }
        }
        return page(r, out);
    }

    private Object autocomplete(Req r) {
        r.user();
        String query = r.q("query");
        if (query == null || query.trim().isEmpty()) throw ApiError.of(422, "query", "Пустой запрос");
        String q = query.trim().toLowerCase();
        Integer count = r.qi("count");
        List<JsonObject> out = new ArrayList<>();
        for (String kind : new String[]{"magazines", "issue_articles", "articles", "audio_episodes"}) {
            for (JsonObject o : store.all(kind)) {
                if (kind.equals("magazines") && Store.bool(o, "hidden")) continue;
                String name = Store.str(o, o.has("title") ? "title" : "name");
                if (!name.toLowerCase().contains(q)) continue;
                JsonObject a = new JsonObject();
                a.add("id", o.get("id"));
                a.addProperty("name", name);
                out.add(a);
            }
        }
        if (count != null && count > 0 && out.size() > count) out = new ArrayList<>(out.subList(0, count));
        return page(r, out);
    }
}
