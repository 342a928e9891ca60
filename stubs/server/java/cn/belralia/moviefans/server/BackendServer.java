// Stands in for the app's backend: the ApiService endpoints, its media (covers, streams, update file) and the outside parser page.
package cn.belralia.moviefans.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Serves the catalog (stubs/server/resources/catalog.json) plus in-memory users, SMS codes, tokens,
 * favourites, follows, hearts, profiles and feedback on 127.0.0.1. Success is code 1000; 1001 asks
 * for a (valid) login, 1002 is a refused request, 1003 an unknown item.
 */
public class BackendServer {

    public static final int DEFAULT_PORT = Integer.getInteger("moviefans.backend.port", 8686);
    private static final String CATALOG_BASE = "http://127.0.0.1:8686/";
    private static final int MOVIE_PAGE = 6, SEARCH_PAGE = 10, SEGMENTS = 3, SEGMENT_SECONDS = 2;

    static class User {
        String id, phone, wechat, name, introduction = "", avatar, avatarType;
        byte[] avatarBytes;
        int avatarVersion;
        final Set<Integer> favourites = new LinkedHashSet<>(), follows = new LinkedHashSet<>(), hearts = new LinkedHashSet<>();
    }

    private static class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private final Gson gson = new Gson();
    private final Random random = new SecureRandom();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private int nextUserId = 10001;
    private HttpServer http;
    private ExecutorService executor;
    private String base;
    private JsonObject catalog;

    public BackendServer start() throws IOException {
        return start(DEFAULT_PORT);
    }

    /** Port 0 picks a free port; the catalog's addresses then follow it. */
    public BackendServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        try (InputStream in = BackendServer.class.getResourceAsStream("/catalog.json")) {
            catalog = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8).replace(CATALOG_BASE, base)).getAsJsonObject();
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public String baseUrl() {
        return base;
    }

    // ---- what tests may read ----

    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    public synchronized List<JsonObject> feedback() {
        return new ArrayList<>(feedback);
    }

    /** "METHOD /path?query" of every request, in order. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    public synchronized String userIdByPhone(String phone) {
        for (User u : users.values()) if (phone.equals(u.phone)) return u.id;
        return null;
    }

    public synchronized Set<Integer> favourites(String userid) {
        return new LinkedHashSet<>(users.get(userid).favourites);
    }

    public synchronized Set<Integer> follows(String userid) {
        return new LinkedHashSet<>(users.get(userid).follows);
    }

    public synchronized Set<Integer> hearts(String userid) {
        return new LinkedHashSet<>(users.get(userid).hearts);
    }

    /** name, avatar and introduction, as the profile endpoint sends them. */
    public synchronized JsonObject profile(String userid) {
        return mine(users.get(userid));
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req r = new Req(ex);
            synchronized (this) {
                requests.add(ex.getRequestMethod() + " " + ex.getRequestURI());
                reply = route(r);
            }
        } catch (Exception e) {
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply route(Req r) throws Exception {
        String path = r.path;
        switch (path) {
            case "/api/video/types": return ok(catalog.get("types"));
            case "/api/app/update": return update();
            case "/api/discover/topics": return topicPage(r, "isDiscover", "ordersDiscover", "discover");
            case "/api/home/recommend": return topicPage(r, "isHome", "ordersHome", "home");
            case "/api/discover/heads": return heads(r);
            case "/api/video/list": return videoList(r);
            case "/api/video/detail": return videoDetail(r);
            case "/api/topic/detail": return topicDetail(r);
            case "/api/search": return search(r);
            case "/api/search/hot": return hotWords();
            case "/api/login/sms": return sendSms(r);
            case "/api/login/phone": return phoneLogin(r);
            case "/api/login/wechat": return wechatLogin(r);
            case "/api/user/info": return userInfo(r);
            case "/api/user/update": return updateUser(r);
            case "/api/user/avatar": return uploadAvatar(r);
            case "/api/collect/add": return collect(r, true);
            case "/api/collect/remove": return collect(r, false);
            case "/api/collect/videos": return favouriteVideos(r);
            case "/api/topic/heart": return heart(r, true);
            case "/api/topic/unheart": return heart(r, false);
            case "/api/feedback": return sendFeedback(r);
            case "/api/play/md5": case "/api/play/tools": case "/api/play/parse": case "/api/video/resolve":
                return resolve(r);
            case "/vip/xlyy.php": return vipPage(r);
            case "/": return html("<h1>moviefans</h1><a href=\"" + catalog.getAsJsonObject("update").get("url").getAsString() + "\">下载 moviefans</a>");
            default:
        }
        String[] parts = path.substring(1).split("/");
        if (parts.length == 2 && parts[0].equals("covers") && parts[1].endsWith(".png")) {
            return new Reply(200, "image/png", png(parts[1].hashCode()));
        }
        if (parts.length >= 3 && parts[0].equals("stream")) return stream(parts);
        if (path.equals(urlPath(catalog.getAsJsonObject("update").get("url").getAsString()))) {
            return new Reply(200, "application/vnd.android.package-archive", updateFile());
        }
        if (parts.length == 2 && parts[0].equals("avatar") && users.containsKey(parts[1]) && users.get(parts[1]).avatarBytes != null) {
            User u = users.get(parts[1]);
            return new Reply(200, u.avatarType, u.avatarBytes);
        }
        return notFound();
    }

    // ---- content ----

    private Reply update() throws Exception {
        JsonObject update = catalog.getAsJsonObject("update").deepCopy();
        update.addProperty("MD5", hex(MessageDigest.getInstance("MD5").digest(updateFile())));
        return ok(update);
    }

    /**
     * The body is a single line of UTF-8 text, not a ZIP-based Android package, although route()
     * serves it with the package-archive content type, so an installer handed these bytes would
     * refuse them. update() takes its MD5 from this same text, so a checksum check on the
     * downloaded file still matches.
     */
    private byte[] updateFile() {
        return ("moviefans update " + catalog.getAsJsonObject("update").get("version").getAsString() + "\n").getBytes(StandardCharsets.UTF_8);
    }

    /** Topics flagged for the page, in the page's order; the banner comes with page 1. */
    private Reply topicPage(Req r, String flag, String order, String banner) {
        if (r.badToken()) return loginFirst();
        List<JsonObject> topics = new ArrayList<>();
        for (JsonObject t : list("topics")) if (t.get(flag).getAsInt() == 1) topics.add(t);
        topics.sort(Comparator.comparingInt(t -> t.get(order).getAsInt()));
        JsonArray out = new JsonArray();
        for (JsonObject t : page(topics, r.num("page", 1), r.num("size", 10))) out.add(topic(t));
        JsonObject data = new JsonObject();
        if (r.num("page", 1) <= 1) {
            JsonObject b = new JsonObject();
            b.add("adList", catalog.getAsJsonObject("banners").get(banner));
            data.add("banner", b);
        }
        data.add("topics", out);
        return ok(data);
    }

    private Reply heads(Req r) {
        if (r.badToken()) return loginFirst();
        JsonArray out = new JsonArray();
        for (JsonObject t : page(list("topics"), r.num("page", 1), r.num("size", 15))) out.add(topic(t));
        return ok(out);
    }

    private JsonObject topic(JsonObject t) {
        JsonObject out = t.deepCopy();
        out.remove("videoIds");
        out.addProperty("topicId", t.get("id").getAsInt());
        out.addProperty("isDelete", 0);
        out.add("videoList", topicVideos(t));
        return out;
    }

    private JsonArray topicVideos(JsonObject t) {
        JsonArray out = new JsonArray();
        for (JsonElement id : t.getAsJsonArray("videoIds")) out.add(brief(find("videos", id.getAsInt())));
        return out;
    }

    /** What the lists show of a video: id, name, img, type, updateText. */
    private JsonObject brief(JsonObject v) {
        JsonObject out = new JsonObject();
        for (String k : new String[]{"id", "name", "img", "type", "updateText"}) out.add(k, v.get(k));
        return out;
    }

    /** Videos of one type whose filter values include every chosen value (0 or blank is "all"). */
    private Reply videoList(Req r) {
        int typeId = r.num("typeId", 0);
        List<Integer> wanted = new ArrayList<>();
        for (String s : r.param("valueIds", "").split(",")) {
            if (s.trim().matches("\\d+") && Integer.parseInt(s.trim()) > 0) wanted.add(Integer.parseInt(s.trim()));
        }
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject v : list("videos")) {
            if (v.get("typeId").getAsInt() != typeId) continue;
            List<Integer> has = new ArrayList<>();
            for (JsonElement e : v.getAsJsonArray("valueIds")) has.add(e.getAsInt());
            if (has.containsAll(wanted)) hits.add(v);
        }
        JsonArray out = new JsonArray();
        for (JsonObject v : page(hits, r.num("page", 1), MOVIE_PAGE)) out.add(brief(v));
        return ok(out);
    }

    /** The video with its episodes, the caller's favourite state (isLike) and same-type suggestions. */
    private Reply videoDetail(Req r) {
        if (r.badToken()) return loginFirst();
        JsonObject v = find("videos", r.num("id", -1));
        if (v == null) return fail(1003, "视频不存在");
        JsonObject out = v.deepCopy();
        User u = r.user();
        out.addProperty("isLike", u != null && u.favourites.contains(v.get("id").getAsInt()) ? 1 : 0);
        JsonArray suggests = new JsonArray();
        for (JsonObject o : list("videos")) {
            if (o != v && o.get("typeId").equals(v.get("typeId")) && suggests.size() < 6) suggests.add(o);
        }
        out.add("suggests", suggests);
        return ok(out);
    }

    private Reply topicDetail(Req r) {
        if (r.badToken()) return loginFirst();
        JsonObject t = find("topics", r.num("id", -1));
        if (t == null) return fail(1003, "影单不存在");
        int id = t.get("id").getAsInt();
        User u = r.user();
        int hearts = 0;
        for (User o : users.values()) if (o.hearts.contains(id)) hearts++;
        JsonObject out = new JsonObject();
        for (String k : new String[]{"id", "createUserId", "title", "info", "summary", "img"}) out.add(k, t.get(k));
        out.add("videoDTOList", topicVideos(t));
        out.addProperty("subscribe", u != null && u.follows.contains(id) ? 1 : 0);
        out.addProperty("heartCount", hearts);
        out.addProperty("isHeart", u != null && u.hearts.contains(id) ? 1 : 0);
        return ok(out);
    }

    /** Name, area, actors or genre containing the word, ignoring case. */
    private Reply search(Req r) {
        String word = r.param("word", "").trim().toLowerCase(Locale.ROOT);
        if (word.isEmpty()) return fail(1002, "请输入搜索内容");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject v : list("videos")) {
            JsonObject d = v.getAsJsonObject("detail");
            String text = v.get("name").getAsString() + "|" + v.get("area").getAsString() + "|" + d.get("actor").getAsString() + "|" + d.get("tagText").getAsString();
            if (text.toLowerCase(Locale.ROOT).contains(word)) hits.add(v);
        }
        JsonArray out = new JsonArray();
        for (JsonObject v : page(hits, r.num("page", 1), SEARCH_PAGE)) out.add(v);
        return ok(out);
    }

    private Reply hotWords() {
        JsonArray out = new JsonArray();
        for (JsonElement w : catalog.getAsJsonArray("hotWords")) {
            JsonObject h = new JsonObject();
            h.addProperty("id", out.size() + 1);
            h.add("text", w);
            out.add(h);
        }
        return ok(out);
    }

    // ---- users ----

    private Reply sendSms(Req r) {
        String phone = r.param("phone", "");
        if (!phone.matches("\\d{11}")) return fail(1002, "手机号格式不正确");
        smsCodes.put(phone, String.format(Locale.ROOT, "%06d", random.nextInt(1000000)));
        return ok(null);
    }

    /** The code last sent to the phone, once; the user is made on first login. */
    private Reply phoneLogin(Req r) {
        String phone = r.param("phone", ""), code = r.param("code", "");
        if (!phone.matches("\\d{11}")) return fail(1002, "手机号格式不正确");
        if (code.isEmpty() || !code.equals(smsCodes.get(phone))) return fail(1002, "验证码错误");
        smsCodes.remove(phone);
        User u = null;
        for (User o : users.values()) if (phone.equals(o.phone)) u = o;
        if (u == null) {
            u = newUser("用户" + phone.substring(7));
            u.phone = phone;
        }
        return ok(session(u));
    }

    /** Accepts the sign-in stand-in's codes ("wx-..."); one WeChat user per code. */
    private Reply wechatLogin(Req r) {
        String code = r.param("code", "");
        if (!code.startsWith("wx-")) return fail(1002, "微信授权失败");
        User u = null;
        for (User o : users.values()) if (code.equals(o.wechat)) u = o;
        if (u == null) {
            u = newUser("微信用户");
            u.wechat = code;
        }
        return ok(session(u));
    }

    private User newUser(String name) {
        User u = new User();
        u.id = String.valueOf(nextUserId++);
        u.name = name;
        users.put(u.id, u);
        return u;
    }

    private JsonObject session(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.id);
        JsonObject out = new JsonObject();
        out.addProperty("name", u.name);
        out.addProperty("phone", u.phone);
        out.addProperty("refreshToken", UUID.randomUUID().toString().replace("-", ""));
        out.addProperty("token", token);
        out.addProperty("userid", u.id);
        return out;
    }

    private JsonObject mine(User u) {
        JsonObject out = new JsonObject();
        out.addProperty("name", u.name);
        out.addProperty("avatar", u.avatar);
        out.addProperty("introduction", u.introduction);
        return out;
    }

    private Reply userInfo(Req r) {
        User u = r.user();
        if (u == null) return loginFirst();
        if (!u.id.equals(r.param("userid", ""))) return fail(1002, "无权查看该用户");
        return ok(mine(u));
    }

    /** JSON with "name" and/or "introduction". */
    private Reply updateUser(Req r) {
        User u = r.user();
        if (u == null) return loginFirst();
        if (!r.json.has("name") && !r.json.has("introduction")) return fail(1002, "没有要修改的资料");
        if (r.json.has("name")) {
            String name = r.json.get("name").getAsString().trim();
            if (name.isEmpty()) return fail(1002, "昵称不能为空");
            u.name = name;
        }
        if (r.json.has("introduction")) u.introduction = r.json.get("introduction").getAsString();
        return ok(null);
    }

    /** The multipart part "avatar"; served back at avatar/<userid>. */
    private Reply uploadAvatar(Req r) {
        User u = r.user();
        if (u == null) return loginFirst();
        byte[] image = r.part("avatar");
        if (image == null || image.length == 0) return fail(1002, "请选择图片");
        u.avatarBytes = image;
        u.avatarType = image[0] == (byte) 0x89 ? "image/png" : "image/jpeg";
        u.avatar = base + "avatar/" + u.id + "?v=" + (++u.avatarVersion);
        return ok(null);
    }

    /** type 1: favourite videos, type 2: follow topics; ids comma separated. */
    private Reply collect(Req r, boolean add) {
        User u = r.user();
        if (u == null) return loginFirst();
        int type = r.num("type", 0);
        if (type != 1 && type != 2) return fail(1002, "收藏类型错误");
        List<Integer> ids = new ArrayList<>();
        for (String s : r.param("ids", "").split(",")) {
            if (!s.trim().matches("\\d+") || find(type == 1 ? "videos" : "topics", Integer.parseInt(s.trim())) == null) {
                return fail(1003, "内容不存在");
            }
            ids.add(Integer.parseInt(s.trim()));
        }
        Set<Integer> set = type == 1 ? u.favourites : u.follows;
        if (add) set.addAll(ids);
        else set.removeAll(ids);
        return ok(null);
    }

    /** Latest favourite first. */
    private Reply favouriteVideos(Req r) {
        User u = r.user();
        if (u == null) return loginFirst();
        List<Integer> ids = new ArrayList<>(u.favourites);
        Collections.reverse(ids);
        JsonArray out = new JsonArray();
        for (int id : ids) out.add(brief(find("videos", id)));
        return ok(out);
    }

    private Reply heart(Req r, boolean add) {
        User u = r.user();
        if (u == null) return loginFirst();
        int id = r.num("topicId", -1);
        if (find("topics", id) == null) return fail(1003, "影单不存在");
        if (add) u.hearts.add(id);
        else u.hearts.remove(id);
        return ok(null);
    }

    private Reply sendFeedback(Req r) {
        User u = r.user();
        if (u == null) return loginFirst();
        if (r.param("content", "").trim().isEmpty()) return fail(1002, "请填写反馈内容");
        JsonObject f = r.json.deepCopy();
        f.addProperty("userid", u.id);
        feedback.add(f);
        return ok(null);
    }

    // ---- playback ----

    /**
     * The episode named by "url" (its playUrl) or else "id" (its id), answered in each resolver's
     * shape: md5 gives the stream address, tools the address URL-encoded, parse the segments per
     * quality (inner code 0), resolve (media-api) one stream per quality, the default first.
     */
    private Reply resolve(Req r) throws Exception {
        JsonObject[] found = episode(r);
        if (found == null) return fail(1003, "无法解析该地址");
        JsonObject video = found[0], ep = found[1];
        JsonArray qualities = video.getAsJsonArray("clarities");
        String first = streamUrl(ep, qualities.get(0).getAsString());
        switch (r.path) {
            case "/api/play/md5": return ok(new JsonPrimitive(first));
            case "/api/play/tools": {
                JsonObject data = new JsonObject();
                data.addProperty("url", URLEncoder.encode(first, "UTF-8"));
                return ok(data);
            }
            case "/api/play/parse": {
                JsonArray streams = new JsonArray();
                for (JsonElement q : qualities) {
                    JsonArray segs = new JsonArray();
                    for (int n = 0; n < SEGMENTS; n++) {
                        JsonObject seg = new JsonObject();
                        seg.addProperty("url", segmentUrl(ep, q.getAsString(), n));
                        seg.addProperty("duration", SEGMENT_SECONDS);
                        segs.add(seg);
                    }
                    JsonObject s = new JsonObject();
                    s.add("quality", q);
                    s.add("segs", segs);
                    streams.add(s);
                }
                JsonObject inner = new JsonObject(), parsed = new JsonObject();
                inner.add("streams", streams);
                parsed.addProperty("code", 0);
                parsed.add("data", inner);
                return ok(parsed);
            }
            default: {
                JsonArray streams = new JsonArray();
                for (JsonElement q : qualities) {
                    JsonObject p = new JsonObject();
                    p.addProperty("url", streamUrl(ep, q.getAsString()));
                    p.addProperty("default", streams.size() == 0 ? 1 : 0);
                    JsonArray plays = new JsonArray();
                    plays.add(p);
                    JsonObject stream = new JsonObject();
                    stream.add("play_list", plays);
                    streams.add(stream);
                }
                JsonObject data = new JsonObject();
                data.add("streams", streams);
                return ok(data);
            }
        }
    }

    /** {video, episode}, or null. */
    private JsonObject[] episode(Req r) {
        JsonObject[] byId = null;
        for (JsonObject v : list("videos")) {
            for (JsonElement e : v.getAsJsonArray("plays")) {
                JsonObject ep = e.getAsJsonObject();
                if (r.param("url", "").equals(ep.get("playUrl").getAsString())) return new JsonObject[]{v, ep};
                if (ep.get("id").getAsInt() == r.num("id", -1)) byId = new JsonObject[]{v, ep};
            }
        }
        return byId;
    }

    private String streamUrl(JsonObject ep, String quality) {
        return base + "stream/" + ep.get("id").getAsInt() + "/" + quality + ".m3u8";
    }

    private String segmentUrl(JsonObject ep, String quality, int n) {
        return base + "stream/" + ep.get("id").getAsInt() + "/" + quality + "/" + n + ".ts";
    }

    /** stream/<episode>/<quality>.m3u8 and stream/<episode>/<quality>/<n>.ts of catalog episodes. */
    private Reply stream(String[] parts) {
        JsonObject[] found = null;
        for (JsonObject v : list("videos")) {
            for (JsonElement e : v.getAsJsonArray("plays")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(parts[1])) found = new JsonObject[]{v, e.getAsJsonObject()};
            }
        }
        if (found == null) return notFound();
        String quality = parts[2].replace(".m3u8", "");
        if (!found[0].getAsJsonArray("clarities").contains(new JsonPrimitive(quality))) return notFound();
        if (parts.length == 3 && parts[2].endsWith(".m3u8")) {
            StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + SEGMENT_SECONDS + "\n#EXT-X-MEDIA-SEQUENCE:0\n");
            for (int n = 0; n < SEGMENTS; n++) {
                m3u8.append("#EXTINF:").append(SEGMENT_SECONDS).append(".0,\n").append(segmentUrl(found[1], quality, n)).append('\n');
            }
            m3u8.append("#EXT-X-ENDLIST\n");
            return new Reply(200, "application/vnd.apple.mpegurl", m3u8.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (parts.length == 4 && parts[3].matches("\\d+\\.ts") && Integer.parseInt(parts[3].replace(".ts", "")) < SEGMENTS) {
            return new Reply(200, "video/mp2t", transportStream((parts[1] + parts[2] + parts[3]).hashCode()));
        }
        return notFound();
    }

    /** Eight MPEG-TS null packets whose payload differs per segment. */
    private static byte[] transportStream(int seed) {
        byte[] ts = new byte[188 * 8];
        for (int p = 0; p < 8; p++) {
            int o = p * 188;
            ts[o] = 0x47;
            // These two bytes set the PID to 0x1FFF, which MPEG-TS reserves for null packets that
            // players discard. The playlists and segments therefore download and parse, but no
            // audio or video frame is ever decoded from them, unlike a real media stream.
            ts[o + 1] = 0x1F;
            ts[o + 2] = (byte) 0xFF;
            ts[o + 3] = (byte) (0x10 | p);
            for (int i = 4; i < 188; i++) ts[o + i] = (byte) (seed >> (i % 4 * 8));
        }
        return ts;
    }

    /** The outside VIP parser: a page holding the episode's stream. */
    private Reply vipPage(Req r) {
        JsonObject[] found = episode(r);
        if (found == null) return notFound();
        String url = streamUrl(found[1], found[0].getAsJsonArray("clarities").get(0).getAsString());
        return html("<video src=\"" + url + "\" controls></video>");
    }

    // ---- helpers ----

    private List<JsonObject> list(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : catalog.getAsJsonArray(name)) out.add(e.getAsJsonObject());
        return out;
    }

    private JsonObject find(String name, int id) {
        for (JsonObject o : list(name)) if (o.get("id").getAsInt() == id) return o;
        return null;
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = (Math.max(page, 1) - 1) * size;
        if (size <= 0 || from >= all.size()) return new ArrayList<>();
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private Reply ok(JsonElement data) {
        JsonObject out = new JsonObject();
        out.addProperty("code", 1000);
        out.addProperty("message", "success");
        out.add("data", data);
        return json(out);
    }

    private Reply fail(int code, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("message", message);
        return json(out);
    }

    private Reply loginFirst() {
        return fail(1001, "请先登录");
    }

    private Reply json(JsonObject out) {
        return new Reply(200, "application/json; charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply html(String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>moviefans</title></head><body>" + body + "</body></html>";
        return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply notFound() {
        return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static String urlPath(String url) {
        return url.replaceFirst("^https?://[^/]+", "");
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    /** A 120x160 PNG of one colour taken from the seed. */
    private static byte[] png(int seed) throws IOException {
        int w = 120, h = 160;
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int o = y * (1 + w * 3) + 1 + x * 3;
                raw[o] = (byte) (seed >> 16 | 0x40);
                raw[o + 1] = (byte) (seed >> 8 | 0x40);
                raw[o + 2] = (byte) (seed | 0x40);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buf = new byte[raw.length + 64];
        byte[] idat = java.util.Arrays.copyOf(buf, deflater.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** One request: query, form or JSON parameters, multipart parts and the bearer user. */
    private class Req {
        final String path, auth, contentType;
        final Map<String, String> params = new HashMap<>();
        JsonObject json = new JsonObject();
        final byte[] body;

        Req(HttpExchange ex) throws IOException {
            path = ex.getRequestURI().getPath();
            auth = ex.getRequestHeaders().getFirst("Authorization");
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            contentType = type == null ? "" : type;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            decode(ex.getRequestURI().getRawQuery());
            if (contentType.startsWith("application/x-www-form-urlencoded")) decode(new String(body, StandardCharsets.UTF_8));
            if (contentType.startsWith("application/json") && body.length > 0) json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        }

        private void decode(String query) throws IOException {
            if (query == null || query.isEmpty()) return;
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        String param(String name, String fallback) {
            if (params.containsKey(name)) return params.get(name);
            if (json.has(name) && !json.get(name).isJsonNull()) return json.get(name).getAsString();
            return fallback;
        }

        int num(String name, int fallback) {
            String v = param(name, "").trim();
            return v.matches("-?\\d+") ? Integer.parseInt(v) : fallback;
        }

        /** The user of "Bearer <token>", or null. */
        User user() {
            if (auth == null || !auth.startsWith("Bearer ")) return null;
            String id = tokens.get(auth.substring(7).trim());
            return id == null ? null : users.get(id);
        }

        /** A token was sent but is not known: a guest sends none. */
        boolean badToken() {
            return auth != null && !auth.trim().isEmpty() && user() == null;
        }

        /** The bytes of the named multipart part. */
        byte[] part(String name) {
            int b = contentType.indexOf("boundary=");
            if (!contentType.startsWith("multipart/") || b < 0) return null;
            String boundary = "--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String section : text.split(java.util.regex.Pattern.quote(boundary))) {
                int split = section.indexOf("\r\n\r\n");
                if (split < 0 || !section.substring(0, split).contains("name=\"" + name + "\"")) continue;
                String data = section.substring(split + 4);
                if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
                return data.getBytes(StandardCharsets.ISO_8859_1);
            }
            return null;
        }
    }
}
