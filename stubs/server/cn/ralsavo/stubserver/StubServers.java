// Local replacement of the app's API servers, on 127.0.0.1 only: main API (:18080), live API (:100), short API (:8093)
// and a plain billing stand-in (:18081) that lists the goods and never reports an order paid. Every reply is computed
// from the catalog data file (stubs/server/catalog.json, or the system property stub.catalog) and the in-memory state.
package cn.ralsavo.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

public final class StubServers {
    private static final Gson G = new GsonBuilder().disableHtmlEscaping().create();
    private static final List<HttpServer> SERVERS = new ArrayList<>();
    private static final Map<String, Object> STATE = new ConcurrentHashMap<>();
    private static JsonObject cat;

    private StubServers() {}

    public static synchronized void start() {
        if (!SERVERS.isEmpty()) return;
        try {
            cat = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(System.getProperty("stub.catalog",
                    "stubs/server/catalog.json"))), StandardCharsets.UTF_8)).getAsJsonObject();
            STATE.clear();
            List<Map<String, Object>> orders = new ArrayList<>();
            for (JsonElement o : cat.getAsJsonObject("goods").getAsJsonArray("orders")) {
                Map<String, Object> m = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> e : o.getAsJsonObject().entrySet())
                    m.put(e.getKey(), e.getValue().getAsJsonPrimitive().isNumber() ? (Object) e.getValue().getAsLong() : e.getValue().getAsString());
                orders.add(m);
            }
            STATE.put("orders", orders);
            serve(18080, 'M');
            serve(100, 'L');
            serve(8093, 'S');
            serve(18081, 'P');
        } catch (IOException e) {
            stop();
            throw new IllegalStateException("stub servers: " + e, e);
        }
    }

    public static synchronized void stop() {
        for (HttpServer s : SERVERS) s.stop(0);
        SERVERS.clear();
    }

    /** The per-user state (users, session, favourites, follows, collections, errorReports, orders...), for tests. */
    public static Map<String, Object> state() {
        return STATE;
    }

    private static void serve(int port, char api) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.createContext("/", ex -> handle(ex, api));
        s.start();
        SERVERS.add(s);
    }

    /** One request: the path without leading slashes, query and form fields, the raw body, and the headers. */
    private static final class Req {
        String path, body, userId, ip;
        byte[] raw;
        final Map<String, String> q = new HashMap<>();

        String p(String k, String d) { String v = q.get(k); return v == null || v.isEmpty() ? d : v; }
        int i(String k, int d) { try { return Integer.parseInt(p(k, "" + d).trim()); } catch (NumberFormatException e) { return d; } }
    }

    private static void handle(HttpExchange ex, char api) throws IOException {
        Object out;
        int code = 200;
        try {
            Req r = new Req();
            String uri = ex.getRequestURI().toString(); // not getPath(): "//actor/..." would read "actor" as a host
            int qm = uri.indexOf('?');
            r.path = URLDecoder.decode(qm < 0 ? uri : uri.substring(0, qm), "UTF-8").replaceFirst("^/+", "").replaceFirst("/+$", "");
            parse(qm < 0 ? null : uri.substring(qm + 1), r.q);
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            try (InputStream in = ex.getRequestBody()) { byte[] buf = new byte[8192]; for (int k; (k = in.read(buf)) > 0; ) b.write(buf, 0, k); }
            r.raw = b.toByteArray();
            r.body = b.toString("UTF-8");
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) parse(r.body, r.q);
            if (ct != null && ct.startsWith("multipart/form-data")) r.q.put("_boundary", ct.replaceFirst(".*boundary=\"?([^\";]+).*", "$1"));
            String hu = ex.getRequestHeaders().getFirst("userId");
            r.userId = r.p("userId", hu == null ? "0" : hu);
            r.ip = ex.getRemoteAddress().getAddress().getHostAddress();
            synchronized (STATE) {
                out = api == 'M' ? main(r) : api == 'L' ? live(r) : api == 'S' ? shortApi(r) : pay(r);
            }
            if (out == null) { code = 404; out = "not found"; }
        } catch (RuntimeException e) {
            code = 500;
            out = String.valueOf(e);
        }
        byte[] bytes = out instanceof byte[] ? (byte[]) out : (out instanceof String ? (String) out : G.toJson(out)).getBytes(StandardCharsets.UTF_8);
        String type = out instanceof byte[] ? "application/octet-stream" : !(out instanceof String) ? "application/json"
                : ex.getRequestURI().getPath().endsWith(".html") ? "text/html" : ex.getRequestURI().getPath().endsWith(".js") ? "application/javascript" : "text/plain";
        ex.getResponseHeaders().set("Content-Type", out instanceof byte[] ? type : type + ";charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(bytes); }
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            String k = e < 0 ? kv : kv.substring(0, e), v = e < 0 ? "" : kv.substring(e + 1);
            try { into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8")); } catch (java.io.UnsupportedEncodingException x) { throw new IllegalStateException(x); }
        }
    }

    // ---------------------------------------------------------------- catalog helpers

    private static JsonArray arr(String k) { return cat.getAsJsonArray(k); }

    private static String s(JsonObject o, String k) { JsonElement e = o.get(k); return e == null || e.isJsonNull() ? "" : e.getAsString(); }

    private static int n(JsonObject o, String k) { JsonElement e = o.get(k); return e == null || e.isJsonNull() ? 0 : e.getAsInt(); }

    private static List<JsonObject> list(JsonArray a, Predicate<JsonObject> f) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) if (f.test(e.getAsJsonObject())) l.add(e.getAsJsonObject());
        return l;
    }

    private static JsonObject byId(String k, String id) {
        for (JsonElement e : arr(k)) if (s(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    /** Page of a list; page numbers start at 1 (0 is read as 1). */
    private static <T> List<T> page(List<T> l, int page, int size) {
        int from = Math.max(0, (Math.max(page, 1) - 1) * size);
        return from >= l.size() || size <= 0 ? new ArrayList<>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
    }

    private static Set<String> csv(String s) {
        Set<String> r = new LinkedHashSet<>();
        if (s != null) for (String x : s.split(",")) if (!x.trim().isEmpty()) r.add(x.trim());
        return r;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @SuppressWarnings("unchecked")
    private static <T> T st(String key, T init) {
        return (T) STATE.computeIfAbsent(key, k -> init);
    }

    /** The main API has no user parameter: the user is the one who logged in last on this machine. */
    private static String session() {
        return (String) STATE.getOrDefault("session", "0");
    }

    private static Map<String, Long> favourites(String user) {
        return st("favourites/" + user, new LinkedHashMap<>());
    }

    private static JsonArray sourcesOf(JsonObject v) { return v.getAsJsonArray("sources"); }

    private static JsonObject source(JsonObject v, String sourceId) {
        for (JsonElement e : sourcesOf(v)) if (s(e.getAsJsonObject(), "id").equals(sourceId)) return e.getAsJsonObject();
        return sourcesOf(v).size() > 0 ? sourcesOf(v).get(0).getAsJsonObject() : null;
    }

    /** A catalog video as QuickVideoPlayBean: its own fields plus the per-source update info worked out from its parts. */
    private static JsonObject video(JsonObject v) {
        JsonObject o = v.deepCopy();
        o.remove("sources");
        o.remove("trailerList");
        o.remove("blocked");
        JsonObject upd = new JsonObject(), period = new JsonObject();
        List<String> keys = new ArrayList<>(), ids = new ArrayList<>();
        int max = 0;
        for (JsonElement e : sourcesOf(v)) {
            JsonObject src = e.getAsJsonObject();
            JsonArray parts = src.getAsJsonArray("parts");
            String key = String.valueOf(n(src, "type") * 1000 + n(src, "id"));
            String sec = parts.size() == 0 ? "0" : s(parts.get(parts.size() - 1).getAsJsonObject(), "section");
            JsonObject u = new JsonObject();
            u.addProperty("maxSeq", parts.size());
            u.addProperty("maxSec", sec.isEmpty() ? "0" : sec);
            upd.add(key, u);
            JsonObject p = new JsonObject();
            p.addProperty("sourceId", s(src, "id"));
            p.addProperty("maxSeq", parts.size());
            p.addProperty("maxSection", sec.isEmpty() ? "0" : sec);
            p.addProperty("flag", n(src, "flag"));
            p.addProperty("videoType", n(src, "type"));
            period.add(key, p);
            keys.add(key);
            ids.add(s(src, "id"));
            max = Math.max(max, parts.size());
        }
        o.addProperty("updateInfo", upd.toString());
        o.add("sourcePeriodInfoV2", period);
        o.addProperty("sourceIdFlagArray", String.join(",", keys));
        o.addProperty("sourceIdArray", String.join(",", ids));
        if (!ids.isEmpty()) o.addProperty("sourceId", Integer.parseInt(ids.get(0)));
        o.addProperty("maxSeq", max);
        o.addProperty("updateNum", String.valueOf(max));
        JsonArray actors = new JsonArray();
        Set<String> names = csv(s(v, "actor"));
        for (JsonObject a : list(arr("actors"), a -> names.contains(s(a, "name")))) {
            JsonObject x = new JsonObject();
            x.addProperty("id", n(a, "id"));
            x.addProperty("name", s(a, "name"));
            x.addProperty("image", s(a, "image"));
            actors.add(x);
        }
        o.add("actors", actors);
        return o;
    }

    private static List<JsonObject> videos(List<JsonObject> l) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject v : l) r.add(video(v));
        return r;
    }

    /** The trailer query value is a bit mask: a video whose trailer bits are not all in it is left out. */
    private static boolean trailerOk(JsonObject v, Req r) {
        return !r.q.containsKey("trailer") || (n(v, "trailer") & ~r.i("trailer", 15)) == 0;
    }

    private static List<JsonObject> byIds(Collection<String> ids) {
        List<JsonObject> l = new ArrayList<>();
        for (String id : ids) { JsonObject v = byId("videos", id); if (v != null) l.add(v); }
        return l;
    }

    /** getVideos: filters by category, area, year, type name, actor name, keyword, source, vip=0, hot=1 (精选), recommend=1 (今日推荐); order 0 hot, 1 newest, 2 score. */
    private static List<JsonObject> filter(Req r) {
        String cat0 = r.p("categoryId", "0"), area = r.p("areaId", "0"), year = r.p("releaseDate", "0"),
                type = r.p("videoType", ""), actor = r.p("actorName", ""), kw = r.p("keyword", ""), src = r.p("sourceId", "");
        List<JsonObject> l = list(arr("videos"), v -> (cat0.equals("0") || s(v, "categoryId").equals(cat0))
                && (area.equals("0") || s(v, "areaId").equals(area))
                && (year.equals("0") || inYears(s(v, "releaseDate"), year))
                && (type.isEmpty() || csv(s(v, "videoTypes")).contains(type))
                && (actor.isEmpty() || csv(s(v, "actor")).contains(actor))
                && (kw.isEmpty() || s(v, "name").contains(kw)) && trailerOk(v, r)
                && (src.isEmpty() || source(v, src) != null && s(source(v, src), "id").equals(src))
                && (!r.p("vip", "").equals("0") || (n(v, "trailer") & 2) == 0)
                && (!r.p("hot", "0").equals("1") || n(v, "hot") == 1) && (!r.p("recommend", "0").equals("1") || n(v, "recommend") == 1));
        sort(l, r.p("order", "0"));
        return l;
    }

    /** releaseDate filter: a year ("2024") or the app's range "20240101~20241231". */
    private static boolean inYears(String date, String year) {
        if (!year.contains("~")) return date.startsWith(year);
        String d = date.replace("-", ""), from = year.substring(0, year.indexOf('~')), to = year.substring(year.indexOf('~') + 1);
        return d.compareTo(from) >= 0 && d.compareTo(to) <= 0;
    }

    private static void sort(List<JsonObject> l, String order) {
        Comparator<JsonObject> c = order.equals("1") ? Comparator.comparing(v -> s(v, "releaseDate"))
                : order.equals("2") ? Comparator.comparingDouble(v -> v.get("score").getAsDouble())
                : Comparator.comparingInt(v -> n(v, "views"));
        l.sort(c.reversed());
    }

    private static List<JsonObject> related(Req r, String pageKey, int size) {
        JsonObject v = byId("videos", r.p("videoId", ""));
        String c = v == null ? r.p("categoryId", "") : s(v, "categoryId");
        List<JsonObject> l = list(arr("videos"), x -> (s(x, "categoryId").equals(c) || c.equals("0")) && x != v && trailerOk(x, r));
        sort(l, "0");
        return videos(page(l, r.i(pageKey, 1), r.i("pageSize", size)));
    }

    /** Index row items (QuickIndexVideoModel) for one model. */
    private static List<JsonObject> items(JsonObject model) {
        List<JsonObject> out = new ArrayList<>();
        int rank = 0;
        for (JsonElement id : model.getAsJsonArray("videoIds")) {
            JsonObject v = byId("videos", id.getAsString());
            if (v == null) continue;
            JsonObject b = video(v), o = new JsonObject();
            o.addProperty("itemType", 0);
            for (String k : new String[]{"categoryId", "id", "name", "image", "intro", "score", "updateInfo", "sourceIdFlagArray", "webPlay"})
                o.add(k, b.get(k));
            o.addProperty("content", s(v, "id")); // the id the item opens
            o.addProperty("totalNumber", s(v, "seq"));
            o.addProperty("updateNumber", s(b, "updateNum"));
            o.addProperty("modelId", n(model, "id"));
            o.addProperty("rank", ++rank);
            out.add(o);
        }
        if (model.has("items")) for (JsonElement e : model.getAsJsonArray("items")) { // after the videos: albums (itemType 2) and channels (3) by id, web pages (5) as given
            JsonObject o = e.getAsJsonObject().deepCopy(), x = n(o, "itemType") == 5 ? null : byId(n(o, "itemType") == 2 ? "albums" : "channels", s(o, "content"));
            if (x != null) { o.addProperty("name", x.has("title") ? s(x, "title") : s(x, "name")); o.addProperty("image", s(x, "image")); }
            o.addProperty("modelId", n(model, "id"));
            o.addProperty("rank", ++rank);
            out.add(o);
        }
        return out;
    }

    private static JsonObject strip(JsonObject o, String... keys) {
        JsonObject c = o.deepCopy();
        for (String k : keys) c.remove(k);
        return c;
    }

    private static List<JsonObject> parts(JsonObject v, String sourceId) {
        JsonObject src = source(v, sourceId);
        List<JsonObject> l = new ArrayList<>();
        if (src != null) for (JsonElement e : src.getAsJsonArray("parts")) l.add(strip(e.getAsJsonObject(), "vip"));
        return l;
    }

    private static List<JsonObject> sorted(List<JsonObject> l, String sort) {
        l.sort(Comparator.comparingInt(p -> Integer.parseInt(s(p, "seq"))));
        if (sort.equals("1")) Collections.reverse(l);
        return l;
    }

    private static JsonObject partById(String id) {
        for (JsonElement v : arr("videos")) {
            for (JsonElement t : v.getAsJsonObject().getAsJsonArray("trailerList")) // trailers are played by their id too
                if (s(t.getAsJsonObject(), "id").equals(id)) return t.getAsJsonObject();
            for (JsonElement src : sourcesOf(v.getAsJsonObject())) {
                for (JsonElement p : src.getAsJsonObject().getAsJsonArray("parts"))
                    if (s(p.getAsJsonObject(), "id").equals(id)) return p.getAsJsonObject();
                if (src.getAsJsonObject().has("highlights")) for (JsonElement p : src.getAsJsonObject().getAsJsonArray("highlights"))
                    if (s(p.getAsJsonObject(), "id").equals(id)) return p.getAsJsonObject();
            }
        }
        return null;
    }

    /** Config: the asked keys that the catalog defines, each value as JSON text. */
    private static Map<String, String> config(JsonObject from, String fieldList, boolean computed) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String k : csv(fieldList)) {
            JsonElement e = from.get(k);
            if (e == null && computed && k.equals("areas")) e = G.toJsonTree(areas());
            if (e == null && computed && k.equals("years")) e = G.toJsonTree(years());
            if (e != null) m.put(k, e.isJsonPrimitive() ? e.getAsString() : e.toString());
        }
        return m;
    }

    private static List<Map<String, Object>> areas() {
        List<Map<String, Object>> l = new ArrayList<>();
        for (JsonElement a : arr("areas")) l.add(map("id", s(a.getAsJsonObject(), "id"), "name", s(a.getAsJsonObject(), "name")));
        return l;
    }

    /** Years of the catalog's videos, newest first, as QuickPagerTitle (num = the year). */
    private static List<Map<String, Object>> years() {
        TreeSet<String> ys = new TreeSet<>(Comparator.reverseOrder());
        for (JsonElement v : arr("videos")) ys.add(s(v.getAsJsonObject(), "releaseDate").substring(0, 4));
        List<Map<String, Object>> l = new ArrayList<>();
        l.add(map("id", "0", "name", "全部", "num", "0"));
        for (String y : ys) l.add(map("id", y, "name", y, "num", y));
        return l;
    }

    private static List<Map<String, Object>> boardVideos(String categoryId, boolean shield) {
        List<JsonObject> l = list(arr("videos"), v -> s(v, "categoryId").equals(categoryId) && !(shield && v.has("blocked")));
        sort(l, "0");
        List<Map<String, Object>> r = new ArrayList<>();
        for (JsonObject v : l) r.add(map("videoId", s(v, "id"), "videoName", s(v, "name"), "videoThumb", s(v, "image"), "actor", s(v, "actor")));
        return r;
    }

    // ---------------------------------------------------------------- main API (:18080)

    private static Object main(Req r) {
        String p = r.path;
        switch (p) {
            case "ostime": return String.valueOf(System.currentTimeMillis() / 1000);
            case "ip": return r.ip;
            case "speedtest/download": return new byte[Math.max(0, Math.min(r.i("size", 1 << 20), 32 << 20))]; // 1 MiB unless ?size= (at most 32 MiB)
            case "speedtest/upload": return map("size", r.raw.length);
            case "weather/forecast": return weather(r.p("city", ""));
            case "config/getConfigByFieldList": return config(cat.getAsJsonObject("config"), r.q.get("fieldList"), true);
            case "source/getEnabledSourceList": return map("play", arr("sources"));
            case "province/getAllProvinces": return arr("provinces");
            case "home/getAllTemplates": {
                List<JsonObject> l = list(arr("templates"), t -> true);
                l.sort(Comparator.comparingInt(t -> n(t, "rank")));
                return l;
            }
            case "home/getAllModels": case "home/getModelsByModelIds": {
                Set<String> ids = csv(r.q.get("modelIds"));
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject m : list(arr("models"), m -> p.endsWith("ByModelIds") ? ids.contains(s(m, "id")) : s(m, "templetId").equals(r.p("templateId", ""))))
                    l.add(strip(m, "videoIds", "items"));
                l.sort(Comparator.comparingInt(m -> n(m, "rank")));
                return l;
            }
            case "home/v3/getAllItems": case "home/v2/getAllItems": { // v2 when the config's v3_interface is off
                JsonObject m = byId("models", r.p("modelId", ""));
                return m == null ? new ArrayList<>() : items(m);
            }
            case "video/getVideoTypes": { // the category's types with their ids; the app adds its own 全部
                List<Map<String, Object>> l = new ArrayList<>();
                for (JsonObject t : list(arr("types"), t -> s(t, "categoryId").equals(r.p("categoryId", ""))))
                    l.add(map("id", s(t, "id"), "name", s(t, "name")));
                return l;
            }
            case "video/getVideos": case "video/v2/getVideos": case "video/v3/getVideos": case "video/v2/getPartnerVideos":
                return videos(page(filter(r), r.i("pageNum", 1), r.i("length", 15)));
            case "video/v2/getRecommendVideos": return related(r, "page", 15);
            case "video/v2/getRelatedVideos": case "video/getRelatedVideosV2": return related(r, "page", 15);
            case "video/v2/getVideosByIds": return videos(byIds(csv(r.q.get("ids"))));
            case "video/getFavoriteVideos": { // newest first, those favoured before the timestamp (the last one of the page before)
                List<Map.Entry<String, Long>> fs = new ArrayList<>(favourites(session()).entrySet());
                fs.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
                long before = Long.parseLong(r.p("timestamp", "" + Long.MAX_VALUE).trim());
                List<JsonObject> l = new ArrayList<>();
                for (Map.Entry<String, Long> f : fs) {
                    JsonObject v = byId("videos", f.getKey());
                    if (v == null || f.getValue() >= before) continue;
                    JsonObject o = video(v);
                    o.addProperty("timestamp", String.valueOf(f.getValue()));
                    l.add(o);
                }
                return l;
            }
            case "video/getFavoriteIds": return new ArrayList<>(favourites(session()).keySet());
            case "video/batchFavorite": {
                Map<String, Long> f = favourites(session());
                JsonElement body = JsonParser.parseString(r.body); // the app's String body comes as a JSON string holding the list
                for (JsonElement e : (body.isJsonPrimitive() ? JsonParser.parseString(body.getAsString()) : body).getAsJsonArray()) {
                    JsonObject o = e.getAsJsonObject();
                    if (n(o, "action") == 1) f.put(s(o, "videoId"), s(o, "timestamp").isEmpty() ? System.currentTimeMillis() : Long.parseLong(s(o, "timestamp")));
                    else f.remove(s(o, "videoId"));
                }
                return "true";
            }
            case "video/v2/getAlbumVideos": {
                JsonObject a = byId("albums", r.p("albumId", ""));
                if (a == null) return new ArrayList<>();
                List<String> ids = new ArrayList<>();
                for (JsonElement e : a.getAsJsonArray("videoIds")) ids.add(e.getAsString());
                return videos(page(byIds(ids), r.i("pageNum", 1), r.i("length", 15)));
            }
            case "video/v2/getVideoDetailTest": {
                JsonObject v = byId("videos", r.p("id", ""));
                return v == null ? null : video(v);
            }
            case "video/getPPVideoInfoBySdkUrl": {
                String vid = r.p("vid", "\u0000");
                for (JsonElement v : arr("videos"))
                    for (JsonElement src : sourcesOf(v.getAsJsonObject()))
                        for (JsonElement pt : src.getAsJsonObject().getAsJsonArray("parts"))
                            if (s(pt.getAsJsonObject(), "sdkUrl").contains(vid)) return video(v.getAsJsonObject());
                return null;
            }
            case "video/getVideoUrlListBySeqAndFlagTest": {
                JsonObject v = byId("videos", r.p("videoId", ""));
                if (v == null) return null;
                int begin = r.i("begin", 1), end = r.i("end", Integer.MAX_VALUE);
                List<JsonObject> urls = new ArrayList<>(), vips = new ArrayList<>(), trailers = new ArrayList<>();
                JsonObject src = source(v, r.p("sourceId", ""));
                if (src != null) for (JsonElement e : src.getAsJsonArray("parts")) {
                    JsonObject pt = e.getAsJsonObject();
                    int seq = Integer.parseInt(s(pt, "seq"));
                    if (seq < begin || seq > end) continue;
                    (pt.has("vip") ? vips : urls).add(strip(pt, "vip"));
                }
                for (JsonElement e : v.getAsJsonArray("trailerList")) trailers.add(e.getAsJsonObject());
                List<JsonObject> highlights = src != null && src.has("highlights") ? list(src.getAsJsonArray("highlights"), h -> true) : new ArrayList<>(); // the source's titbits
                return map("urls", sorted(urls, r.p("sort", "0")), "vips", sorted(vips, r.p("sort", "0")), "trailers", trailers, "highlights", highlights);
            }
            case "video/getVideoUrlListBySeqTest": {
                JsonObject v = byId("videos", r.p("videoId", ""));
                if (v == null) return null;
                return page(sorted(parts(v, r.p("sourceId", "")), r.p("sort", "0")), r.i("pageNum", 1), r.i("length", 30));
            }
            case "video/getVideoTrailerList": {
                JsonObject v = byId("videos", r.p("videoId", ""));
                if (v == null) return null;
                List<JsonObject> l = list(v.getAsJsonArray("trailerList"), t -> true);
                return page(sorted(l, r.p("sort", "0")), r.i("pageNum", 1), r.i("pageSize", 15));
            }
            case "video/getUrlById": {
                JsonObject pt = partById(r.p("id", ""));
                return pt == null ? null : strip(pt, "vip");
            }
            case "video/visitRecord": {
                JsonObject v = byId("videos", r.p("id", ""));
                if (v == null) return null;
                v.addProperty("views", n(v, "views") + 1);
                return String.valueOf(n(v, "views"));
            }
            case "video/v2/getState": {
                JsonObject v = byId("videos", r.p("videoId", ""));
                return v == null || v.has("blocked") ? "0" : "1";
            }
            case "video/partnerVisitRecord": {
                st("partnerVisits", new ArrayList<Map<String, String>>()).add(new HashMap<>(r.q));
                return "true";
            }
            case "video/v2/getSearchBoxWords": {
                List<Map<String, Object>> l = new ArrayList<>();
                for (JsonObject t : list(arr("templates"), t -> true)) {
                    Set<String> ids = new LinkedHashSet<>();
                    for (JsonObject m : list(arr("models"), m -> n(m, "templetId") == n(t, "id")))
                        for (JsonElement id : m.getAsJsonArray("videoIds")) ids.add(id.getAsString());
                    List<JsonObject> vs = byIds(ids);
                    sort(vs, "0");
                    if (!vs.isEmpty()) l.add(map("id", n(t, "id"), "word", s(vs.get(0), "name")));
                }
                return l;
            }
            case "video/getHotSearchWords": {
                List<JsonObject> l = list(arr("hotSearchWords"), w -> true);
                l.sort(Comparator.comparingInt((JsonObject w) -> n(w, "times")).reversed());
                return l;
            }
            case "video/v2/getAllSearchTemplate": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject t : list(arr("searchTemplates"), t -> true)) l.add(strip(t, "videoIds"));
                return l;
            }
            case "video/v2/getAllSearchItem": {
                JsonObject t = byId("searchTemplates", r.p("templateId", ""));
                List<Map<String, Object>> l = new ArrayList<>();
                if (t != null) for (JsonElement id : t.getAsJsonArray("videoIds")) {
                    JsonObject v = byId("videos", id.getAsString());
                    if (v != null) l.add(map("videoId", n(v, "id"), "title", s(v, "name"), "intro", s(v, "shortIntro"),
                            "categoryId", n(v, "categoryId"), "sequence", l.size() + 1, "sourceIdFlagArray", s(video(v), "sourceIdFlagArray")));
                }
                return l;
            }
            case "search/v3": case "search/v2": return search(JsonParser.parseString(r.body).getAsJsonObject());
            case "search/v2/auto_completion": {
                String kw = s(JsonParser.parseString(r.body).getAsJsonObject(), "keyword");
                List<String> l = new ArrayList<>();
                if (!kw.isEmpty()) for (JsonObject v : list(arr("videos"), v -> s(v, "name").contains(kw) || csv(s(v, "actor")).contains(kw)))
                    l.add(s(v, "name"));
                return map("results", Collections.singletonList(map("keywords", G.toJson(l))));
            }
            case "album/getAlbums": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject a : list(arr("albums"), a -> true)) l.add(strip(a, "videoIds"));
                return page(l, r.i("pageNum", 1), r.i("length", 15));
            }
            case "album/getAlbum": {
                JsonObject a = byId("albums", r.p("id", ""));
                return a == null ? null : strip(a, "videoIds");
            }
            case "actor/getActor": {
                JsonObject a = byId("actors", r.p("id", ""));
                return a;
            }
            case "actor/selectActorsByPage":
                return map("messageCode", 200, "message", "ok", "data", page(list(arr("actors"), a -> true), r.i("start", 1), r.i("end", 15)));
            case "top/getTopPage": {
                List<Map<String, Object>> pages = new ArrayList<>();
                for (JsonElement e : arr("categories")) {
                    JsonObject c = e.getAsJsonObject();
                    String base = "video/v3/getVideos?categoryId=" + s(c, "id") + "&trailer=15";
                    List<Map<String, Object>> types = new ArrayList<>();
                    Set<String> names = new LinkedHashSet<>();
                    for (JsonObject v : list(arr("videos"), v -> s(v, "categoryId").equals(s(c, "id")))) names.addAll(csv(s(v, "videoTypes")));
                    for (String t : names) types.add(map("title", t + "榜", "condition", base + "&order=0&videoType=" + t));
                    pages.add(map("name", s(c, "name"), "models", Arrays.asList(map("title", "热播榜", "condition", base + "&order=0"),
                            map("title", "好评榜", "condition", base + "&order=2"), map("title", "新片榜", "condition", base + "&order=1")),
                            "topSheetVOS", Collections.singletonList(map("title", "类型榜", "models", types))));
                }
                return map("messageCode", 200, "message", "ok", "data", pages);
            }
            case "appUser/login": {
                Map<String, Map<String, String>> users = st("users", new LinkedHashMap<>());
                String uid = r.p("userId", "");
                if (uid.isEmpty()) return null;
                Map<String, String> u = users.computeIfAbsent(uid, k -> new LinkedHashMap<>());
                u.putIfAbsent("id", String.valueOf(st("userSeq", new java.util.concurrent.atomic.AtomicInteger()).incrementAndGet()));
                for (String k : new String[]{"loginWay", "packageName", "nickname", "picture", "sex"}) if (r.q.containsKey(k)) u.put(k, r.q.get(k));
                STATE.put("session", uid);
                String open = G.toJson(map("liveTvOpenId", u.get("id"), "shortVideoOpenId", "short-" + u.get("id"), "longVideoOpenId", "long-" + u.get("id")));
                return map("id", Integer.parseInt(u.get("id")), "openInfo", open);
            }
            case "appUser/cancel": {
                String uid = session();
                Map<String, Map<String, String>> users = st("users", new LinkedHashMap<>());
                if (users.remove(uid) == null) return "false";
                STATE.remove("favourites/" + uid);
                STATE.remove("session");
                return "true";
            }
            case "appUser/getAliToken": {
                long exp = System.currentTimeMillis() / 1000 + 3600;
                st("aliTokens", new ArrayList<Long>()).add(exp);
                return map("code", 200, "message", "ok", "data", map("tokenType", true, "expireTime", exp));
            }
            case "search/convertRate":
                st("searchConvertRates", new ArrayList<Map<String, String>>()).add(map2(r, "query", "count"));
                return map("messageCode", 200, "message", "ok");
            case "upload": return upload(r);
            case "rz": // the device-condition report (ProtocolAddress.FOX_LOGS, pointed here by the property fox.logs)
                st("conditionReports", new ArrayList<Map<String, Object>>()).add(map("timestamp", r.p("timestamp", ""), "body", r.body));
                return "ok";
            case "appUser/playErrorReport": {
                st("errorReports", new ArrayList<Map<String, String>>()).add(map2(r, "urlId", "state", "feedback"));
                return map("id", st("errorReports", new ArrayList<>()).size(), "content", r.p("feedback", ""));
            }
            default:
        }
        if (p.startsWith("js/pull_") && p.endsWith(".js")) {
            JsonObject src = byId("sources", p.substring(8, p.length() - 3));
            if (src == null) return null;
            // Links of the page that open the source's app go through the app (wst.JsDataCallback), which asks the user first.
            return "(function(){var p=" + G.toJson(csv(s(src, "androidSdkPrefix"))) + ";document.addEventListener('click',function(e){"
                    + "for(var a=e.target;a&&a.tagName!='A';a=a.parentElement);var h=a&&a.getAttribute('href');if(!h||!window.wst)return;"
                    + "for(var i=0;i<p.length;i++)if(h.indexOf(p[i])==0){e.preventDefault();wst.JsDataCallback(h);return;}},true);})();";
        }
        if (p.endsWith(".html") && cat.getAsJsonObject("pages").has(p.substring(0, p.length() - 5))) {
            JsonObject pg = cat.getAsJsonObject("pages").getAsJsonObject(p.substring(0, p.length() - 5));
            String t = esc(s(pg, "title"));
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + t
                    + "</title></head><body><h1>" + t + "</h1><p>" + esc(s(pg, "text")) + "</p></body></html>";
        }
        if (p.startsWith("apk/") && p.endsWith(".apk")) return new byte[64 << 10]; // an update package: only its bytes are read
        if (p.startsWith("minor_reset_cert/") && p.endsWith(".cr")) {
            String code = p.substring(17, p.length() - 3);
            JsonElement e = cat.getAsJsonObject("resetCerts").get(code);
            Object approved = st("resetCerts", new ConcurrentHashMap<String, Long>()).get(code); // approvals given while running
            return e != null ? e.getAsString() : approved != null ? String.valueOf(approved) : null; // undecided: no certificate yet
        }
        if (p.startsWith("leaderboard/")) {
            if (p.endsWith("_js.json")) return arr("leaderboardShieldCities");
            boolean shield = p.endsWith("_shield.json");
            List<Map<String, Object>> boards = new ArrayList<>();
            for (JsonElement e : arr("categories")) {
                JsonObject c = e.getAsJsonObject();
                boards.add(map("title", s(c, "name"), "home_model_id", n(c, "leaderboardModelId"), "videoList", boardVideos(s(c, "id"), shield)));
            }
            return Collections.singletonList(map("content", map("type", Collections.singletonList(map("content", boards)))));
        }
        return null;
    }

    /** weather/forecast: the city's row of the catalog table; the season curve, the day and the hour give the values. */
    private static Object weather(String city) {
        JsonObject w = null;
        for (JsonObject o : list(arr("weather"), o -> !city.isEmpty() && (city.contains(s(o, "city")) || s(o, "city").contains(city)))) { w = o; break; }
        if (w == null) return null;
        Calendar c = Calendar.getInstance();
        JsonArray kinds = w.getAsJsonArray("weather");
        List<Map<String, Object>> daily = new ArrayList<>();
        int high0 = 0, low0 = 0;
        String desc0 = "";
        for (int d = 0; d < 7; d++, c.add(Calendar.DATE, 1)) {
            String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
            double mean = n(w, "winter") + (n(w, "summer") - n(w, "winter")) * (1 - Math.cos(2 * Math.PI * (c.get(Calendar.DAY_OF_YEAR) - 15) / 365.0)) / 2;
            int h = Math.floorMod((s(w, "city") + date).hashCode(), 1000);
            String desc = kinds.get(h % kinds.size()).getAsString();
            int high = (int) Math.round(mean + n(w, "range") / 2.0 + h % 5 - 2), low = (int) Math.round(mean - n(w, "range") / 2.0 + h % 3 - 1);
            if (d == 0) { high0 = high; low0 = low; desc0 = desc; }
            daily.add(map("date", date, "weatherDesc", desc, "tempHigh", high, "tempLow", low, "rainProbability", desc.contains("雨") ? 60 + h % 31 : h % 21));
        }
        Calendar now = Calendar.getInstance();
        double hour = now.get(Calendar.HOUR_OF_DAY) + now.get(Calendar.MINUTE) / 60.0; // coolest at 5:00, warmest at 15:00
        double f = hour >= 5 && hour <= 15 ? (1 - Math.cos(Math.PI * (hour - 5) / 10)) / 2 : (1 + Math.cos(Math.PI * ((hour + 9) % 24) / 14)) / 2;
        int temp = (int) Math.round(low0 + (high0 - low0) * f);
        int wind = n(w, "wind"), humidity = Math.min(100, n(w, "humidity") + (desc0.contains("雨") ? 15 : 0));
        int apparent = (int) Math.round(temp + (temp >= 20 ? (humidity - 50) / 10.0 : -wind / 5.0));
        return map("city", s(w, "city"), "current", map("temperature", temp, "apparentTemperature", apparent, "weatherDesc", desc0, "humidity", humidity,
                "windSpeed", wind, "updateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(now.getTime())), "daily", daily);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** upload/: each multipart part is recorded (field, file name, type, size); the content is not kept. */
    private static Object upload(Req r) {
        String bd = r.q.get("_boundary");
        if (bd == null) return map("messageCode", 30001, "message", "multipart body expected");
        List<Map<String, Object>> ups = st("uploads", new ArrayList<>());
        int n = 0;
        for (String part : new String(r.raw, StandardCharsets.ISO_8859_1).split("--" + java.util.regex.Pattern.quote(bd))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), body = part.substring(h + 4);
            if (body.endsWith("\r\n")) body = body.substring(0, body.length() - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile(" name=\"([^\"]*)\"").matcher(head),
                    file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head),
                    type = java.util.regex.Pattern.compile("(?i)content-type: *([^\r\n]+)").matcher(head);
            ups.add(map("userId", session(), "field", name.find() ? name.group(1) : "", "fileName", file.find() ? new String(file.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : "",
                    "contentType", type.find() ? type.group(1).trim() : "", "size", body.length(), "at", now()));
            n++;
        }
        return n == 0 ? map("messageCode", 30001, "message", "no file") : map("messageCode", 200, "message", "ok", "data", n);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static Map<String, String> map2(Req r, String... keys) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("userId", session());
        for (String k : keys) m.put(k, r.p(k, ""));
        return m;
    }

    /** search/v3: long videos (videoType 4) grouped by category, and live channels/programmes (videoType 3), as JSON text. */
    private static Map<String, Object> search(JsonObject body) {
        String kw = s(body, "keyword");
        JsonObject types = body.getAsJsonObject("videoTypes");
        Set<String> cats = csv(types == null ? "" : s(types, "4"));
        int page = Math.max(1, n(body, "page"));
        JsonObject data = new JsonObject(), seq = new JsonObject();
        int order = arr("categories").size();
        for (JsonElement e : arr("categories")) {
            String c = s(e.getAsJsonObject(), "id");
            if (!cats.isEmpty() && !cats.contains(c) && !cats.contains("0")) continue;
            List<JsonObject> l = list(arr("videos"), v -> s(v, "categoryId").equals(c) && !kw.isEmpty()
                    && (s(v, "name").contains(kw) || s(v, "alias").contains(kw) || csv(s(v, "actor")).contains(kw) || s(v, "director").equals(kw)));
            sort(l, "0");
            data.add(c, G.toJsonTree(videos(page(l, page, 15)))); // the app takes a page shorter than 15 as the last
            seq.addProperty(c, order--);
        }
        data.add("sequence", seq);
        List<Map<String, Object>> res = new ArrayList<>();
        res.add(map("videoType", 4, "videoCateId", String.join(",", cats), "content", G.toJson(map("data", data))));
        List<Map<String, Object>> channels = new ArrayList<>(), bills = new ArrayList<>();
        String today = day(0);
        for (JsonObject ch : list(arr("channels"), ch -> true)) {
            if (!kw.isEmpty() && s(ch, "name").contains(kw)) channels.add(channel(ch));
            for (Map<String, Object> b : playbill(ch, today)) if (!kw.isEmpty() && ((String) b.get("title")).contains(kw)) bills.add(b);
        }
        if (page == 1) res.add(map("videoType", 3, "videoCateId", "", "content", G.toJson(map("data", map("channel", channels, "playbill", bills)))));
        return map("uuid", s(body, "uuid"), "results", res);
    }

    // ---------------------------------------------------------------- live API (:100)

    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    private static Map<String, Integer> playCounts() {
        Map<String, Integer> m = st("playCounts", new HashMap<>());
        for (JsonObject ch : list(arr("channels"), ch -> true)) m.putIfAbsent(s(ch, "id"), n(ch, "playCount"));
        return m;
    }

    private static Map<String, Object> channel(JsonObject ch) {
        Map<String, Object> cur = current(ch);
        return map("id", n(ch, "id"), "name", s(ch, "name"), "groupId", n(ch, "groupId"), "image", s(ch, "image"), // imagex: the image per client app, JSON text of [{clientId, src}]
                "imagex", G.toJson(Collections.singletonList(map("clientId", n(cat.getAsJsonObject("liveConfig"), "APPID"), "src", s(ch, "image")))),
                "screenshotImage", s(ch, "image"), "cibnImage", s(ch, "image"), "status", 1, "vip", n(ch, "vip"), "playCount", String.valueOf(playCounts().get(s(ch, "id"))),
                "programName", cur == null ? "" : cur.get("title"), "programName2", next(ch));
    }

    /** The channel's programmes on one date (yyyy-MM-dd): the catalog's daily schedule with that date. */
    private static List<Map<String, Object>> playbill(JsonObject ch, String date) {
        List<Map<String, Object>> l = new ArrayList<>();
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        int i = 0, days = 0; // the longest playback that the channel's links keep, and whether this date is within it
        for (JsonElement e : ch.getAsJsonArray("links")) days = Math.max(days, n(e.getAsJsonObject(), "playbackDays"));
        boolean kept = false;
        for (int d = 0; d <= days && days > 0; d++) kept |= day(-d).equals(date);
        for (JsonElement e : ch.getAsJsonArray("programmes")) {
            JsonArray pr = e.getAsJsonArray();
            String start = date + " " + pr.get(0).getAsString() + ":00", end = date + " " + pr.get(1).getAsString() + ":00";
            int status = end.compareTo(now) <= 0 ? 0 : start.compareTo(now) <= 0 ? 1 : 2;
            l.add(map("id", n(ch, "id") * 100000 + Integer.parseInt(date.replace("-", "").substring(4)) * 10 + i++, "channelId", s(ch, "id"), "channelName", s(ch, "name"),
                    "title", pr.get(2).getAsString(), "playDate", date, "playStartTime", start, "playEndTime", end, "status", status,
                    "enable", 1, "maxPlaybackDay", days, "external", 0, "viewpoint", 0, "cntvId", 0, "isBlacklist", "0", "playback", status == 0 && kept ? "1" : "0"));
        }
        return l;
    }

    private static Map<String, Object> current(JsonObject ch) {
        for (Map<String, Object> b : playbill(ch, day(0))) if ((int) b.get("status") == 1) return b;
        return null;
    }

    private static String next(JsonObject ch) {
        for (Map<String, Object> b : playbill(ch, day(0))) if ((int) b.get("status") == 2) return (String) b.get("title");
        return "";
    }

    private static Map<String, Object> wrap(Object data) {
        return map("data", data);
    }

    private static Object live(Req r) {
        String p = r.path;
        switch (p) {
            case "config/getConfigByFieldList": {
                Map<String, String> m = config(cat.getAsJsonObject("liveConfig"), r.q.get("fieldList"), false);
                for (String k : new String[]{"APPID", "CITYID"}) m.putIfAbsent(k, s(cat.getAsJsonObject("liveConfig"), k));
                return m;
            }
            case "tvGroup/getPageList": {
                String parent = r.p("parentId", "0");
                List<Map<String, Object>> l = new ArrayList<>();
                for (JsonObject g : list(arr("liveGroups"), g -> s(g, "parentId").equals(parent))) {
                    int chs = list(arr("channels"), ch -> n(ch, "groupId") == n(g, "id")).size();
                    l.add(map("id", n(g, "id"), "name", s(g, "name"), "rank", n(g, "rank"), "type", n(g, "type"), "parentId", n(g, "parentId"),
                            "leaves", list(arr("liveGroups"), c -> n(c, "parentId") == n(g, "id")).size(), "childNodeType", chs > 0 ? "channel" : "group",
                            "status", 1, "startPosition", 0, "endPosition", chs));
                }
                l.sort(Comparator.comparingInt(m -> (int) m.get("rank")));
                return wrap(l);
            }
            case "channel/getPageList": {
                List<Map<String, Object>> l = new ArrayList<>();
                for (JsonObject ch : list(arr("channels"), ch -> s(ch, "groupId").equals(r.p("tvGroupId", "")))) l.add(channel(ch));
                return wrap(l);
            }
            case "channel/getHotChannelList": {
                List<JsonObject> hot = list(arr("channels"), ch -> ch.get("hot").getAsBoolean());
                hot.sort(Comparator.comparingInt((JsonObject ch) -> playCounts().get(s(ch, "id"))).reversed());
                List<Map<String, Object>> l = new ArrayList<>();
                for (JsonObject ch : hot) l.add(channel(ch));
                return wrap(l);
            }
            case "channel/getCurrentPlayCount": {
                Map<String, String> m = new LinkedHashMap<>();
                for (String id : csv(r.q.get("channelIdList"))) if (playCounts().containsKey(id)) m.put(id, String.valueOf(playCounts().get(id)));
                return wrap(m);
            }
            case "playbill/getCurrentPlayingV2": {
                List<Map<String, Object>> l = new ArrayList<>();
                for (String id : csv(r.q.get("channelIdList"))) {
                    JsonObject ch = byId("channels", id);
                    Map<String, Object> cur = ch == null ? null : current(ch);
                    if (cur != null) l.add(cur);
                }
                return wrap(l);
            }
            case "channel/getChannel": {
                JsonObject ch = byId("channels", r.p("id", ""));
                if (ch == null) return wrap(null);
                Map<String, Object> c = channel(ch); // GetChannelBean: the id as "id", masked unless status and enable are 1
                c.put("enable", 1);
                c.put("playsUpdateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
                playCounts().merge(s(ch, "id"), 1, Integer::sum);
                return wrap(c);
            }
            case "channel/quitVisit": {
                if (playCounts().containsKey(r.p("channelId", ""))) playCounts().merge(r.p("channelId", ""), -1, Integer::sum);
                return wrap("ok");
            }
            case "playbill/getPageList": {
                JsonObject ch = byId("channels", r.p("channelId", ""));
                return wrap(ch == null ? new ArrayList<>() : playbill(ch, r.p("playDate", day(0))));
            }
            case "link/getPageList": {
                JsonObject ch = byId("channels", r.p("channelId", ""));
                if (ch == null) return wrap(null);
                List<JsonObject> live = new ArrayList<>(), back = new ArrayList<>();
                for (JsonObject l : list(ch.getAsJsonArray("links"), l -> true)) {
                    JsonObject x = l.deepCopy();
                    x.addProperty("sourceImage", s(l, "sourceImage"));
                    x.addProperty("userAgent", s(l, "userAgent"));
                    live.add(x);
                    if (n(l, "playbackDays") > 0) back.add(x);
                }
                return wrap(map("channelId", s(ch, "id"), "live", live, "playback", back));
            }
            case "report/linkStatus": case "report/linkError":
                st("linkReports", new ArrayList<Map<String, String>>()).add(new HashMap<>(r.q));
                return p.endsWith("Status") ? "ok" : wrap("ok");
            default:
        }
        if (p.startsWith("user_event/")) {
            String[] parts = p.split("/");
            if (parts.length != 3 || !(parts[2].equals("follow") || parts[2].equals("collection"))) return null;
            String timeKey = parts[2].equals("follow") ? "followTime" : "collectTime";
            if (parts[1].equals("getPageList")) {
                List<JsonObject> l = list(st(parts[2] + "/" + r.userId, new JsonArray()), o -> r.p("objectType", "").isEmpty() || s(o, "objectType").equals(r.p("objectType", "")));
                int start = r.i("start", 0), len = r.i("length", 20);
                return wrap(start >= l.size() ? new ArrayList<>() : l.subList(start, Math.min(l.size(), start + len)));
            }
            if (!parts[1].equals("add") && !parts[1].equals("del")) return null;
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            for (JsonElement e : JsonParser.parseString(r.body).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                String user = o.has("userId") && n(o, "userId") != 0 ? s(o, "userId") : r.userId;
                JsonArray l = st(parts[2] + "/" + user, new JsonArray());
                for (int i = l.size() - 1; i >= 0; i--) {
                    JsonObject x = l.get(i).getAsJsonObject();
                    if (n(x, "objectId") == n(o, "objectId") && n(x, "objectType") == n(o, "objectType")) l.remove(i);
                }
                if (parts[1].equals("add")) {
                    JsonObject x = o.deepCopy();
                    if (!x.has(timeKey)) x.addProperty(timeKey, now);
                    l.add(x);
                }
            }
            return wrap("ok");
        }
        return null;
    }

    // ---------------------------------------------------------------- short API (:8093)

    private static Object shortApi(Req r) {
        if (!r.path.equals("userBehavior/getCollect")) return null;
        List<JsonObject> l = list(st("shortCollect/" + r.userId, new JsonArray()), o -> r.p("type", "").isEmpty() || s(o, "type").equals(r.p("type", "")));
        return map("code", 200, "msg", "ok", "data", page(l, 1, r.i("length", 20)));
    }

    // ---------------------------------------------------------------- billing stand-in (:18081)

    private static JsonObject goods() { return cat.getAsJsonObject("goods"); }

    private static Map<String, Object> ok(Object data) {
        return map("messageCode", 200, "message", "ok", "data", data);
    }

    private static Map<String, Object> fail(int code, String msg) {
        return map("messageCode", code, "message", msg, "data", null);
    }

    /** The pay requests carry no user: it is the one given, else the one who last took a token on this machine. */
    private static String payUser(Req r) {
        return r.q.containsKey("userId") ? r.userId : (String) STATE.getOrDefault("payUser", r.userId);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> orders() { return (List<Map<String, Object>>) STATE.get("orders"); }

    private static JsonObject find(JsonArray a, String key, Object id) {
        for (JsonElement e : a) if (s(e.getAsJsonObject(), key).equals(String.valueOf(id))) return e.getAsJsonObject();
        return null;
    }

    private static long num(Object o) { return o instanceof Number ? ((Number) o).longValue() : 0; }

    /** An order as the order lists read it; the state is always 0 (unpaid): this stand-in never marks an order paid. */
    private static Map<String, Object> orderView(Map<String, Object> o) {
        Map<String, Object> x = new LinkedHashMap<>(o);
        String kind = String.valueOf(o.getOrDefault("kind", "mall"));
        x.put("kind", kind);
        x.put("state", 0);
        x.put("tradeNo", o.get("orderNo"));
        x.put("transactionNo", "");
        x.put("payTime", 0);
        x.put("payAt", "");
        x.put("buyerPayAmount", 0);
        if (kind.equals("vip")) {
            JsonObject g = find(goods().getAsJsonArray("vip"), "id", o.get("goodsId"));
            x.put("goodName", g == null ? "" : s(g, "name"));
            x.put("payAmount", g == null ? 0 : n(g, "payAmount"));
        } else if (kind.equals("internal")) {
            x.put("detailPageName", s(goods().getAsJsonObject("oneCent"), "name"));
            x.put("payAmount", num(o.get("price")));
        } else {
            JsonObject it = find(goods().getAsJsonArray("items"), "itemId", o.get("itemId"));
            x.put("itemName", it == null ? "" : s(it, "itemName"));
            x.put("goodName", x.get("itemName"));
            x.put("payAmount", it == null ? 0 : n(it, "itemPrice") * num(o.get("buyAmount")));
            JsonObject c = it == null ? null : find(goods().getAsJsonArray("categories"), "categId", n(it, "itemCateg"));
            if (c != null) {
                x.put("categName", s(c, "categName"));
                x.put("categImage", s(c, "categImage"));
                x.put("image88", s(c, "image88"));
                x.put("detailPageImage", G.toJson(map("image88", s(c, "image88"), "detailPageImage", s(c, "detailPageImage"))));
            }
        }
        return x;
    }

    private static List<JsonObject> ordersWhere(Predicate<Map<String, Object>> f) {
        List<JsonObject> l = new ArrayList<>();
        for (Map<String, Object> o : orders()) if (f.test(o)) l.add(G.toJsonTree(orderView(o)).getAsJsonObject());
        Collections.reverse(l); // newest first
        return l;
    }

    private static JsonArray ja(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        l.forEach(a::add);
        return a;
    }

    private static boolean kind(Map<String, Object> o, String k) { return k.equals(o.getOrDefault("kind", "mall")); }

    /** Records a new unpaid order and answers what the pay callbacks read: tradeNo, outTradeNo, preTradeData. */
    private static Map<String, Object> newOrder(Req r, String kind, long amount, String name, Object... fields) {
        int platform = r.i("platform", 0);
        if (platform != 1 && platform != 2) return fail(30001, "unknown platform");
        String stamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        String no = kind.substring(0, 1).toUpperCase(Locale.US) + stamp + String.format(Locale.US, "%04d",
                st("orderSeq", new java.util.concurrent.atomic.AtomicInteger()).incrementAndGet());
        Map<String, Object> o = map("kind", kind, "userId", payUser(r), "deviceId", r.p("deviceId", ""), "orderNo", no,
                "outTradeNo", "OUT" + no, "payPlatform", platform, "orderAt", now());
        for (int i = 0; i < fields.length; i += 2) o.put((String) fields[i], fields[i + 1]);
        orders().add(o);
        String pre = G.toJson(map("tradeNo", no, "totalFee", amount, "body", name, "platform", platform));
        return ok(map("tradeNo", no, "outTradeNo", "OUT" + no, "preTradeData", pre));
    }

    /** Order queries: a known order is reported unpaid, as none is ever paid here. */
    private static Map<String, Object> query(Predicate<Map<String, Object>> f) {
        for (Map<String, Object> o : orders()) if (f.test(o)) return map("messageCode", 30030, "message", "订单未支付", "data", orderView(o));
        return fail(30031, "订单不存在");
    }

    private static Object pay(Req r) {
        JsonArray items = goods().getAsJsonArray("items"), cats = goods().getAsJsonArray("categories");
        switch (r.path) {
            case "payment/user/getToken": {
                String uid = r.p("userId", "");
                if (uid.isEmpty() || uid.equals("-1")) return fail(30001, "userId required");
                Map<String, String> u = st("payUsers/" + uid, new LinkedHashMap<>());
                u.putIfAbsent("token", UUID.randomUUID().toString().replace("-", ""));
                for (String k : new String[]{"packageName", "nickname", "avatar"}) if (r.q.containsKey(k)) u.put(k, r.q.get(k));
                STATE.put("payUser", uid);
                return ok(u.get("token"));
            }
            case "payment/pay/getVipInfo": // the billing stand-in sells nothing that is ever paid: never VIP
                return ok(map("pptvVIP", false, "pptvTryVIP", false, "pptvVipEndRightTime", 0, "pptvTryVIPEndRightTime", 0));
            case "payment/pay/receiveEquity": return fail(30040, "没有待下发的权益"); // no paid order, nothing to receive
            case "payment/pay/recoverPp": {
                if (r.p("userId", "").isEmpty()) return fail(30001, "userId required");
                return fail(30040, "没有可恢复的权益"); // no order is ever paid here: nothing to restore
            }
            case "payment/pay/createOrder": {
                JsonObject g = find(goods().getAsJsonArray("vip"), "id", r.p("goodsId", ""));
                if (g == null) return fail(30001, "商品不存在");
                return newOrder(r, "vip", n(g, "payAmount"), s(g, "name"), "goodsId", n(g, "id"));
            }
            case "payment/pay/queryOrder":
                return query(o -> kind(o, "vip") && (String.valueOf(o.get("orderNo")).equals(r.p("tradeNo", "")) || String.valueOf(o.get("outTradeNo")).equals(r.p("outTradeNo", ""))));
            case "payment/mallV2/createOrder": {
                JsonObject it = find(items, "itemId", r.p("itemId", ""));
                int amount = r.i("buyAmount", 0);
                if (it == null || amount < 1 || r.p("account", "").isEmpty()) return fail(30001, "订单信息有误");
                if (n(it, "itemQuantity") <= 0) return map("messageCode", 30022, "message", "该商品已抢光啦~", "data", null); // the app's sold-out rule
                return newOrder(r, "mall", (long) n(it, "itemPrice") * amount, s(it, "itemName"), "itemId", n(it, "itemId"),
                        "account", r.p("account", ""), "buyAmount", amount, "price", r.i("price", 0));
            }
            case "payment/mallV2/queryOrder": return query(o -> kind(o, "mall") && String.valueOf(o.get("orderNo")).equals(r.p("orderNo", "")));
            case "payment/internal/count": // purchases of this device: paid orders only, and none is ever paid
                return ok(list(ja(ordersWhere(o -> kind(o, "internal") && r.p("deviceId", "").equals(o.get("deviceId")))), o -> n(o, "state") == 1).size());
            case "payment/internal/createOrder": {
                if (r.i("price", 0) <= 0) return fail(30001, "价格有误");
                return newOrder(r, "internal", r.i("price", 0), s(goods().getAsJsonObject("oneCent"), "name"), "price", r.i("price", 0));
            }
            case "payment/internal/queryOrder": return query(o -> kind(o, "internal") && String.valueOf(o.get("orderNo")).equals(r.p("orderNo", "")));
            case "payment/pay/getGoods": return ok(page(list(goods().getAsJsonArray("vip"), g -> true), r.i("page", 1), r.i("length", 20)));
            case "payment/mall/getItemCategs": return ok(list(cats, c -> true));
            case "payment/mallV2/getItemCategs": {
                List<Map<String, Object>> l = new ArrayList<>();
                l.add(map("categName", "全部", "child", list(cats, c -> true)));
                return ok(l);
            }
            case "payment/mall/getMallItems": return ok(list(items, it -> r.p("categId", "").isEmpty() || s(it, "itemCateg").equals(r.p("categId", ""))));
            case "payment/mallV2/getItemLimitedTimeOfferList": return ok(list(items, it -> it.get("limitedTimeOffer").getAsBoolean()));
            case "payment/mallV2/getItemList": {
                Map<String, Object> m = new LinkedHashMap<>();
                for (JsonObject c : list(cats, c -> s(c, "categId").equals(r.p("categId", "")))) {
                    JsonObject x = c.deepCopy();
                    x.add("itemList", G.toJsonTree(list(items, it -> n(it, "itemCateg") == n(c, "categId"))));
                    m.put(s(c, "categId"), x);
                }
                return ok(m);
            }
            case "payment/mallV2/buyNumAndFavorable": return ok(map("buyNum", 0, "favorable", 0)); // paid orders: none ever
            case "payment/pay/check7dayBox": return ok(false);
            case "payment/pay/tradeList":
                return ok(page(ordersWhere(o -> kind(o, "vip") && payUser(r).equals(o.get("userId"))), r.i("page", 1), r.i("length", 20)));
            case "payment/mall/getOrders":
                return ok(page(ordersWhere(o -> kind(o, "mall") && payUser(r).equals(o.get("userId"))
                        && (!r.q.containsKey("state") || csv(r.p("state", "")).contains("0"))), r.i("page", 1), r.i("length", 20)));
            case "payment/internal/orders":
                return ok(page(ordersWhere(o -> kind(o, "internal") && r.p("deviceId", "").equals(o.get("deviceId"))), r.i("page", 1), r.i("length", 20)));
            case "payment/mall/deleteOrder": {
                boolean removed = orders().removeIf(o -> kind(o, "mall") && payUser(r).equals(o.get("userId")) && String.valueOf(o.get("orderNo")).equals(r.p("orderNo", "")));
                return removed ? ok(true) : map("messageCode", 30022, "message", "no such order", "data", false);
            }
            default: return null;
        }
    }
}
