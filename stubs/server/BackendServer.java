// Stand-in for the app's REST backend: a small working replacement for tests and the start.
// Plain JDK HttpServer + Gson, all state in memory. Routes on the query keys m and a (c is
// accepted and ignored, the Host header and the path do not matter), reads form-encoded bodies,
// and answers {"code":..,"message":..,"msg":..,"mmessage":..} plus each endpoint's payload.
// It also serves uploaded files (/cos/upload, /files/...) and a few HTML pages (/pages/...).
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {
    public static final int CODE_OK = 1, CODE_TOKEN = 109, CODE_LIMIT_MAN = 118, CODE_LIMIT_WOMAN = 119, CODE_REFUSED = 121;
    public static final int CAT_PUBLIC = 1, CAT_PRIVATE = 2;
    public static final long MINUTE = 60_000L, DAY = 24 * 60 * MINUTE;
    /** A user counts as online when active within this window. */
    public static final long ONLINE_WINDOW = 30 * MINUTE;
    public static final long VCODE_TTL = 10 * MINUTE;

    // ---- catalogs -------------------------------------------------------------------------
    static final String[][] CONFIG_LISTS = {
            {"annual_income", "10万以下", "10-20万", "20-50万", "50-100万", "100万以上"},
            {"bodily_form", "偏瘦", "匀称", "健壮", "丰满", "微胖"},
            {"drinking_habits", "不喝酒", "偶尔喝", "经常喝"},
            {"education", "高中及以下", "大专", "本科", "硕士", "博士"},
            {"hair_color", "黑色", "棕色", "金色", "其他"},
            {"interest", "旅行", "电影", "音乐", "运动", "美食", "阅读"},
            {"race", "汉族", "少数民族", "其他"},
            {"smoking_habits", "不吸烟", "偶尔吸", "经常吸"},
            {"sweet_custom", "每周一次", "每月几次", "随缘"},
            {"total_assets", "50万以下", "50-100万", "100-500万", "500-1000万", "1000万以上"},
            {"tourism_preference", "国内游", "出境游", "自驾游", "短途游"}};
    public static final List<String> REPORT_REASONS = Arrays.asList("色情低俗", "骚扰辱骂", "虚假资料", "诈骗/酒托", "广告推销", "其他");
    public static final List<String> FEEDBACK_REASONS = Arrays.asList("功能建议", "程序错误", "账号问题", "会员与支付", "其他");
    public static final List<String> DISABLE_REASONS = Arrays.asList("已经找到另一半", "不想再使用", "担心隐私", "其他");
    public static final List<String> CHAT_PHRASES = Arrays.asList("你好，很高兴认识你", "可以交个朋友吗？", "看了你的资料，很喜欢", "周末有空一起喝咖啡吗？");
    /** Products: id, name, fee (yuan), months. */
    public static final Object[][] PRODUCTS = {{1, "一个月会员", 98, 1}, {2, "三个月会员", 258, 3}, {3, "十二个月会员", 698, 12}};
    static final Map<String, String[]> PAGES = new LinkedHashMap<>();
    static {
        PAGES.put("agreement", new String[]{"用户协议", "本服务仅向年满18周岁的用户开放。请文明交友，尊重他人。"});
        PAGES.put("privacy", new String[]{"隐私条款", "我们只在提供服务所需的范围内使用您的资料，不会出售给第三方。"});
        PAGES.put("contact", new String[]{"联系客服", "客服邮箱：support@localhost（测试环境）。工作时间 9:00-18:00。"});
        PAGES.put("guide", new String[]{"新手指引", "1. 完善资料；2. 上传照片；3. 浏览附近的人并打招呼；4. 升级会员畅聊。"});
        PAGES.put("invite", new String[]{"邀请好友", "注册时填写邀请码即可。"});
    }

    // ---- state (public so tests can look at and change it) --------------------------------
    public final Map<Integer, User> users = new LinkedHashMap<>();
    /** token -> uid. */
    public final Map<String, Integer> tokens = new LinkedHashMap<>();
    public final List<Msg> messages = new ArrayList<>();
    public final List<SysMsg> systemMessages = new ArrayList<>();
    /** Stored file bytes by path (no leading slash); served at baseUrl + "files/" + path. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** "phone|type" -> issued verification code. */
    public final Map<String, VCode> vcodes = new LinkedHashMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    public final Map<String, InviteCode> inviteCodes = new LinkedHashMap<>();
    public final List<Map<String, Object>> reports = new ArrayList<>(), feedbacks = new ArrayList<>();
    /** Path ("cos/upload") or route ("m:a") -> a body answered once in its place, e.g. an unreadable one. */
    public final Map<String, String> rawAnswers = new ConcurrentHashMap<>();
    /** Messages a non-VIP user may send per day. */
    public int freeMessagesPerDay = 3;
    /** config/start is_open_invitation_code: "1" all, "2" men, "3" women, other hidden. */
    public String inviteCodeMode = "1";
    /** config/start share_url; null gives the invite page. */
    public String shareUrl;
    public int latestVersionCode = 1;
    public String latestVersionName = "1.0.0";
    /** version_push type of the latest version: "1" forced, "0" optional. */
    public String latestVersionType = "0";
    public int nextUid = 1, nextPhotoId = 1, nextMsgId = 1, nextSysId = 1, nextSearchId = 1;

    private final HttpServer http;
    private final ServerSocket front;
    private final ExecutorService pool;
    private final SecureRandom rnd = new SecureRandom();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    /** A chat message. type 0 text, 1 private-photo request, other = VIP prompt; opStatus (type 1): 0 pending, 1 agreed, 2 refused. */
    public static class Msg {
        public int id, from, to, type, opStatus; public String text; public long time; public boolean read;
        public final Set<Integer> hiddenFor = new HashSet<>();
    }

    /** A system message; type/state as SystemMsgActivity reads them (1/3 VIP link unless state 1, 2 verification). */
    public static class SysMsg { public int id, uid, type, state; public String title, content; public long time; public boolean read; }

    public static class VCode { public String code; public long issued; public int wrongTries; }

    /** An order of the billing stand-in; paid is never set by the server (tests may set it). */
    public static class Order { public String tradeNo, channel; public int uid, productId; public long created; public boolean paid, codesGranted; }

    public static class InviteCode { public String code, endTime; public int owner, usedBy; }

    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        Fail(int code, String message) { super(message, null, false, false); this.code = code; }
    }

    // ---- lifecycle --------------------------------------------------------------------------
    // A base URL ending in a slash plus "/?c=.." gives "https://host//?c=..". The JDK HttpServer parses
    // a request target starting with "//" as an authority and answers 404 itself, so the public port is a
    // small pass-through that folds leading slashes of each request target into one and forwards
    // the bytes to the HttpServer on an internal loopback port.
    private BackendServer(int port) throws IOException {
        if (System.getProperty("sun.net.httpserver.nodelay") == null) System.setProperty("sun.net.httpserver.nodelay", "true");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend-stand-in"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        front = new ServerSocket();
        front.bind(new InetSocketAddress("127.0.0.1", port));
    }

    public static BackendServer start() { return start(0); }

    public static BackendServer start(int port) {
        try {
            BackendServer s = new BackendServer(port);
            s.initFiles();
            s.loadSeed(System.getProperty("bansui.seed", "stubs/server/seed.json"));
            s.http.start();
            Thread t = new Thread(s::acceptLoop, "backend-stand-in-accept");
            t.start();
            return s;
        } catch (IOException e) {
            throw new RuntimeException("cannot start backend stand-in", e);
        }
    }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public int port() { return front.getLocalPort(); }

    public void stop() {
        try { front.close(); } catch (IOException e) { /* closing anyway */ }
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.baseUrl());
    }

    private void acceptLoop() {
        while (!front.isClosed()) {
            try {
                Socket c = front.accept();
                pool.execute(() -> relay(c));
            } catch (IOException | java.util.concurrent.RejectedExecutionException e) { /* closed */ }
        }
    }

    /** Forwards one client connection request by request, rewriting "//x" targets to "/x". */
    private void relay(Socket c) {
        try (Socket cl = c; Socket b = new Socket("127.0.0.1", http.getAddress().getPort())) {
            cl.setTcpNoDelay(true);
            b.setTcpNoDelay(true);
            java.util.concurrent.Future<?> answers = pool.submit(() -> {
                try { copy(b.getInputStream(), cl.getOutputStream(), Long.MAX_VALUE); cl.shutdownOutput(); } catch (IOException e) { /* peer gone */ }
            });
            InputStream in = new java.io.BufferedInputStream(cl.getInputStream());
            OutputStream out = b.getOutputStream();
            for (String head; (head = readHead(in)) != null; ) {
                int sp = head.indexOf(' ');
                if (sp > 0 && head.startsWith("//", sp + 1)) head = head.substring(0, sp + 1) + head.substring(sp + 1).replaceFirst("^/+", "/");
                out.write(head.getBytes(StandardCharsets.ISO_8859_1));
                String h = head.toLowerCase();
                if (h.matches("(?s).*\ntransfer-encoding:[^\n]*chunked.*")) {
                    for (long n; (n = Long.parseLong(copyLine(in, out).split(";")[0].trim(), 16)) > 0; ) { copy(in, out, n); copyLine(in, out); }
                    while (!copyLine(in, out).isEmpty()) { /* trailers */ }
                } else {
                    java.util.regex.Matcher m = java.util.regex.Pattern.compile("\ncontent-length:\\s*(\\d+)").matcher(h);
                    if (m.find()) copy(in, out, Long.parseLong(m.group(1)));
                }
                out.flush();
            }
            b.shutdownOutput();
            answers.get(); // let the backend finish answering before closing
        } catch (Exception e) { /* connection ended */ }
    }

    /** Reads a request head up to and including the blank line, as ISO-8859-1; null at end of stream. */
    private static String readHead(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int ch; (ch = in.read()) >= 0; ) {
            if (sb.length() == 0 && (ch == '\r' || ch == '\n')) continue;
            sb.append((char) ch);
            int n = sb.length();
            if (ch == '\n' && (n >= 2 && sb.charAt(n - 2) == '\n' || n >= 4 && sb.substring(n - 4).equals("\r\n\r\n"))) return sb.toString();
            if (n > 65536) throw new IOException("request head too large");
        }
        return null;
    }

    private static String copyLine(InputStream in, OutputStream out) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int ch; (ch = in.read()) >= 0; ) { out.write(ch); if (ch == '\n') break; sb.append((char) ch); }
        return sb.toString().trim();
    }

    private static void copy(InputStream in, OutputStream out, long n) throws IOException {
        byte[] buf = new byte[8192];
        for (int r; n > 0 && (r = in.read(buf, 0, (int) Math.min(buf.length, n))) > 0; n -= r) { out.write(buf, 0, r); out.flush(); }
    }

    // ---- test helpers ----------------------------------------------------------------------
    /** The code last issued by send_vcode for this phone and type ("0" register, "1" reset), or null. */
    public synchronized String verificationCode(String phone, String type) {
        VCode v = vcodes.get(phone + "|" + type);
        return v == null ? null : v.code;
    }

    public synchronized User userByPhone(String phone) {
        for (User u : users.values()) if (u.mobile.equals(phone)) return u;
        return null;
    }

    public synchronized User userByToken(String token) {
        Integer uid = token == null ? null : tokens.get(token);
        return uid == null ? null : users.get(uid);
    }

    // ---- seed and generated files -----------------------------------------------------------
    private void initFiles() {
        files.put("static/start.png", png(new Color(0xE9, 0x4E, 0x77), 360, 640));
        files.put(updatePath(), ("placeholder update package served by the backend stand-in\n").getBytes(StandardCharsets.UTF_8));
    }

    private String updatePath() { return "update/app-latest.apk"; }

    static byte[] png(Color c, int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(c);
        g.fillRect(0, 0, w, h);
        g.setColor(c.brighter());
        g.fillOval(w / 4, h / 4, w / 2, h / 2);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try { ImageIO.write(img, "png", out); } catch (IOException e) { throw new RuntimeException(e); }
        return out.toByteArray();
    }

    private synchronized void loadSeed(String path) throws IOException {
        File f = new File(path);
        if (!f.isFile()) { System.err.println("backend stand-in: no seed file at " + f.getAbsolutePath()); return; }
        JsonObject root;
        try (Reader r = new InputStreamReader(Files.newInputStream(f.toPath()), StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(r).getAsJsonObject();
        }
        long now = System.currentTimeMillis();
        for (JsonElement e : root.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.uid = o.has("uid") ? o.get("uid").getAsInt() : nextUid;
            nextUid = Math.max(nextUid, u.uid + 1);
            u.mobile = str(o, "mobile");
            u.password = str(o, "password");
            u.gender = num(o, "gender", 1);
            u.likes = num(o, "likes", 3);
            for (String t : User.TEXT_FIELDS) u.text.put(t, str(o, t));
            u.birthday = str(o, "birthday");
            u.age = num(o, "age", 0);
            u.height = num(o, "height", 0);
            if (o.has("codes")) for (Map.Entry<String, JsonElement> c : o.getAsJsonObject("codes").entrySet()) u.codes.put(c.getKey(), c.getValue().getAsInt());
            u.vipLevel = num(o, "vip_level", 0);
            u.vipDeadline = str(o, "vip_deadline");
            if (o.has("lat") && o.has("lng")) { u.lat = o.get("lat").getAsDouble(); u.lng = o.get("lng").getAsDouble(); }
            u.regTime = now - num(o, "reg_days_ago", 0) * DAY - u.uid * MINUTE;
            u.lastActive = now - num(o, "active_minutes_ago", 0) * MINUTE;
            int[] counts = {num(o, "public_photos", 0), num(o, "private_photos", 0)};
            for (int cat = 1; cat <= 2; cat++)
                for (int i = 0; i < counts[cat - 1]; i++) {
                    String p = "seed/u" + u.uid + "_" + cat + "_" + i + ".png";
                    float hue = ((u.uid * 7 + cat * 3 + i) % 20) / 20f;
                    files.put(p, png(Color.getHSBColor(hue, 0.45f, 0.9f), 320, 320));
                    u.photos.add(new User.Photo(nextPhotoId++, cat, baseUrl() + "files/" + p));
                }
            if (!u.photos(CAT_PUBLIC).isEmpty()) u.avatar = u.covermap = u.photos(CAT_PUBLIC).get(0).url;
            users.put(u.uid, u);
        }
        for (int[] r : pairs(root, "follows")) users.get(r[0]).follows.put(r[1], now - (r[0] + r[1]) * MINUTE);
        for (int[] r : pairs(root, "blocks")) users.get(r[0]).blocked.put(r[1], now);
        for (int[] r : pairs(root, "private_grants")) users.get(r[0]).privateGranted.put(r[1], now);
        for (int[] r : pairs(root, "visits")) users.get(r[1]).visitors.put(r[0], now - r[2] * MINUTE);
        if (root.has("messages"))
            for (JsonElement e : root.getAsJsonArray("messages")) {
                JsonObject o = e.getAsJsonObject();
                addMsg(o.get("from").getAsInt(), o.get("to").getAsInt(), 0, str(o, "text"), now - num(o, "minutes_ago", 0) * MINUTE);
            }
        for (User u : users.values()) welcome(u, u.regTime);
    }

    private static List<int[]> pairs(JsonObject root, String key) {
        List<int[]> r = new ArrayList<>();
        if (root.has(key)) for (JsonElement e : root.getAsJsonArray(key)) {
            JsonArray a = e.getAsJsonArray();
            int[] v = new int[a.size()];
            for (int i = 0; i < v.length; i++) v[i] = a.get(i).getAsInt();
            r.add(v);
        }
        return r;
    }

    private static String str(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : ""; }

    private static int num(JsonObject o, String k, int def) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : def; }

    private void welcome(User u, long time) {
        SysMsg s = new SysMsg();
        s.id = nextSysId++; s.uid = u.uid; s.type = 1; s.state = u.vipLevel == 4 ? 1 : 0; s.time = time;
        s.title = "欢迎加入";
        s.content = "欢迎加入！完善资料可以让更多人认识你，升级会员可无限畅聊，点击这里升级会员";
        systemMessages.add(s);
    }

    private Msg addMsg(int from, int to, int type, String text, long time) {
        Msg m = new Msg();
        m.id = nextMsgId++; m.from = from; m.to = to; m.type = type; m.text = text; m.time = time;
        messages.add(m);
        return m;
    }

    // ---- HTTP -------------------------------------------------------------------------------
    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = parseForm(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String raw = rawAnswers.remove(path.substring(1));
            if (raw == null) raw = rawAnswers.remove(nz(q.get("m")) + ":" + nz(q.get("a")));
            if (raw != null) { send(ex, 200, "application/json; charset=utf-8", raw.getBytes(StandardCharsets.UTF_8)); return; }
            if (path.startsWith("/cos/upload")) {
                String p = cleanPath(q.get("path"));
                Map<String, Object> r = new LinkedHashMap<>();
                if (p == null) { r.put("code", -1); r.put("msg", "path required"); r.put("message", "path required"); }
                else {
                    files.put(p, body);
                    String url = baseUrl() + "files/" + p;
                    r.put("code", 0); r.put("msg", "ok"); r.put("message", "SUCCESS"); r.put("source_url", url);
                    r.put("data", obj("access_url", url, "source_url", url, "url", url, "resource_path", "/" + p));
                }
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(r).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/files/")) {
                String p = cleanPath(path.substring("/files/".length()));
                byte[] b = p == null ? null : files.get(p);
                if (b == null) send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, contentType(p), b);
            } else if (path.startsWith("/pages/")) {
                String name = path.substring("/pages/".length()).replace(".html", "");
                String[] page = PAGES.get(name);
                if (page == null) { send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8)); return; }
                String extra = q.containsKey("invitation_code") ? "<p>邀请码：<b>" + esc(q.get("invitation_code")) + "</b></p>" : "";
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                        + "<title>" + page[0] + "</title></head><body><h1>" + page[0] + "</h1><p>" + page[1] + "</p>" + extra + "</body></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else {
                Map<String, String> p = new LinkedHashMap<>(q);
                String ct = ex.getRequestHeaders().getFirst("Content-Type");
                if (body.length > 0 && (ct == null || !ct.toLowerCase().startsWith("multipart/")))
                    p.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
                Map<String, Object> r = api(nz(q.get("m")), nz(q.get("a")), p);
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(r).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        if (b.length > 0) try (OutputStream o = ex.getResponseBody()) { o.write(b); }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static Map<String, String> parseForm(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            try {
                m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            } catch (Exception e) { /* skip a malformed pair */ }
        }
        return m;
    }

    /** Normalises a stored-file path: no leading slashes, no "..", null if empty or unsafe. */
    static String cleanPath(String p) {
        if (p == null) return null;
        p = p.replace('\\', '/').replaceAll("/+", "/").replaceAll("^/", "");
        if (p.isEmpty() || Arrays.asList(p.split("/")).contains("..")) return null;
        return p;
    }

    static String contentType(String p) {
        String l = p.toLowerCase();
        if (l.endsWith(".png")) return "image/png";
        if (l.endsWith(".jpg") || l.endsWith(".jpeg")) return "image/jpeg";
        if (l.endsWith(".gif")) return "image/gif";
        if (l.endsWith(".webp")) return "image/webp";
        if (l.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (l.endsWith(".html")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }

    static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

    static String nz(String s) { return s == null ? "" : s; }

    // ---- envelope helpers -------------------------------------------------------------------
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> env(int code, String message) {
        return obj("code", code, "message", message, "msg", message, "mmessage", message);
    }

    static Map<String, Object> ok(String message) { return env(CODE_OK, message); }

    static Map<String, Object> ok(String message, Object data) { Map<String, Object> r = ok(message); r.put("data", data); return r; }

    static Fail fail(String message) { return new Fail(0, message); }

    /** Routes whose failure answers still carry an empty list, or an object, as the app dereferences it. */
    static final Set<String> LIST_ROUTES = new HashSet<>(Arrays.asList("list:nearby", "list:online", "list:newest",
            "list:me_follow", "list:follow_me", "list:visit", "settings:blockList", "settings:privatePhotosList",
            "index:reportReason", "settings:feedbackReason", "settings:disableReason", "info:img", "info:img_other",
            "msg:box", "msg:contents", "msg:history", "products:", "invitationCode:index", "info:search_list"));
    static final Set<String> OBJECT_ROUTES = new HashSet<>(Arrays.asList("settings:readRemindSettings",
            "msg:systemDetails", "info:checkNickName", "version_push:index", "update:"));

    /** Routes that need a token (the public ones are dispatched before the token check). */
    static final Set<String> ROUTES = new HashSet<>(Arrays.asList(":logout", "settings:changePassword", ":set_info",
            "list:nearby", "list:online", "list:newest", "list:me_follow", "list:follow_me", "list:visit", "settings:blockList",
            "settings:privatePhotosList", ":follow", ":unfollow", ":block", "settings:unblock", "index:reportReason", ":report",
            "info:show", "info:show_other", "info:set", "info:checkNickName", "info:home", "info:home_other", "info:img",
            "info:img_other", "info:search", "info:search_save", "info:search_reset", "info:search_save_name", "info:search_list",
            "info:search_del", "qcloud:sign", "qcloud:save", "qcloud:del", "qcloud:set_avatar", "qcloud:apply_private",
            "qcloud:op_private2other", "msg:unread", "msg:box", "msg:systemDetails", "msg:systemDetailsDel", "msg:contents",
            "msg:history", "msg:save", "msg:saveDialogue", "msg:msgDel", "products:", "products:get_wx_pay",
            "products:get_alipay_pay", "invitationCode:presentInvitationCodes", "invitationCode:index",
            "settings:readRemindSettings", "settings:remindSettings", "settings:feedbackReason", "settings:commitfeedback",
            "settings:disableReason", "settings:commitDisabledUser", "settings:setGestureCipher", "settings:delGestureCipher"));

    static String param(Map<String, String> p, String k) { String v = p.get(k); return v == null ? "" : v.trim(); }

    /** Int parameter: missing, empty or "null" gives def; anything else non-numeric is refused. */
    static int intParam(Map<String, String> p, String k, int def) {
        String v = param(p, k);
        if (v.isEmpty() || v.equals("null")) return def;
        try { return (int) Double.parseDouble(v); } catch (NumberFormatException e) { throw fail("参数错误：" + k); }
    }

    static Double dbl(String v) {
        try { double d = Double.parseDouble(v); return Double.isNaN(d) || d == 0 ? null : d; } catch (Exception e) { return null; }
    }

    static String fmt(long t, String pattern) { return new SimpleDateFormat(pattern).format(new Date(t)); }

    static String today() { return fmt(System.currentTimeMillis(), "yyyy-MM-dd"); }

    private String newToken() { byte[] b = new byte[16]; rnd.nextBytes(b); StringBuilder s = new StringBuilder(); for (byte x : b) s.append(String.format("%02x", x)); return s.toString(); }

    private String randomCode(int len, String alphabet) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < len; i++) s.append(alphabet.charAt(rnd.nextInt(alphabet.length())));
        return s.toString();
    }

    // ---- dispatch ---------------------------------------------------------------------------
    synchronized Map<String, Object> api(String m, String a, Map<String, String> p) {
        String route = m + ":" + a;
        try {
            switch (route) {
                case "config:start": return configStart();
                case "config:all": return configAll();
                case "send_vcode:": return sendVcode(p);
                case "reg:": return register(p);
                case "login:": return login(p);
                case "reset_pwd:": return resetPwd(p);
                case "version_push:index": case "update:": return version(p);
                default: break;
            }
            if (!ROUTES.contains(route)) throw fail("未知接口：" + route);
            User me = auth(p);
            switch (route) {
                case ":logout": tokens.remove(param(p, "token")); return ok("退出登录成功");
                case "settings:changePassword": return changePassword(me, p);
                case ":set_info": me.pushId = param(p, "push_id"); return ok("");
                case "list:nearby": case "list:online": case "list:newest": case "list:me_follow": case "list:follow_me":
                case "list:visit": case "settings:blockList": case "settings:privatePhotosList": return list(me, a, p);
                case ":follow": case ":unfollow": return follow(me, p, a.equals("follow"));
                case ":block": { User t = target(me, p, "uid"); me.blocked.put(t.uid, now()); return ok("屏蔽成功"); }
                case "settings:unblock": { User t = user(param(p, "uid")); if (t == null) throw fail("用户不存在"); me.blocked.remove(t.uid); return ok("取消屏蔽成功"); }
                case "index:reportReason": return ok("", reasons(REPORT_REASONS));
                case ":report": return report(me, p);
                case "info:show": return userData(me, me);
                case "info:show_other": return userData(target(me, p, "uid"), me);
                case "info:set": return setInfo(me, p);
                case "info:checkNickName": return checkNick(me, p);
                case "info:home": return home(me);
                case "info:home_other": return homeOther(me, p);
                case "info:img": return img(me);
                case "info:img_other": return imgOther(me, p);
                case "info:search": return searchInfo(me, p);
                case "info:search_save": return searchSave(me, p);
                case "info:search_reset": me.search = new User.Search(); return ok("重置成功");
                case "info:search_save_name": return searchSaveName(me, p);
                case "info:search_list": return searchList(me);
                case "info:search_del": return searchDel(me, p);
                case "qcloud:sign": return sign(me);
                case "qcloud:save": return savePhoto(me, p);
                case "qcloud:del": return delPhoto(me, p);
                case "qcloud:set_avatar": return setAvatar(me, p);
                case "qcloud:apply_private": return applyPrivate(me, p);
                case "qcloud:op_private2other": return opPrivate(me, p);
                case "msg:unread": return unread(me);
                case "msg:box": return box(me, p);
                case "msg:systemDetails": return sysDetails(me, p);
                case "msg:systemDetailsDel": return sysDel(me, p);
                case "msg:contents": return ok("", new ArrayList<>(CHAT_PHRASES));
                case "msg:history": return history(me, p);
                case "msg:save": return sendMsg(me, p);
                case "msg:saveDialogue": return saveDialogue(me, p);
                case "msg:msgDel": return msgDel(me, p);
                case "products:": return products();
                case "products:get_wx_pay": return pay(me, p, "wx");
                case "products:get_alipay_pay": return pay(me, p, "alipay");
                case "invitationCode:presentInvitationCodes": return presentCodes(me, p);
                case "invitationCode:index": return myCodes(me);
                case "settings:readRemindSettings": return ok("", new LinkedHashMap<>(me.remind));
                case "settings:remindSettings": return remindSettings(me, p);
                case "settings:feedbackReason": return ok("", reasons(FEEDBACK_REASONS));
                case "settings:commitfeedback": return feedback(me, p);
                case "settings:disableReason": return ok("", reasons(DISABLE_REASONS));
                case "settings:commitDisabledUser": return disable(me, p);
                case "settings:setGestureCipher": return setGesture(me, p);
                case "settings:delGestureCipher": return delGesture(me, p);
                default: throw fail("未知接口：" + route);
            }
        } catch (Fail f) {
            Map<String, Object> r = env(f.code, f.getMessage());
            if (LIST_ROUTES.contains(route)) r.put("data", new ArrayList<>());
            if (OBJECT_ROUTES.contains(route)) r.put("data", route.equals("info:checkNickName") ? obj("nickname_used", "0") : new LinkedHashMap<>());
            if (route.equals("invitationCode:presentInvitationCodes")) r.put("data", obj("code_num", ""));
            if (route.startsWith("info:home")) r.put("img_info", new ArrayList<>());
            return r;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return env(2, "服务器出错：" + e);
        }
    }

    static long now() { return System.currentTimeMillis(); }

    private User auth(Map<String, String> p) {
        Integer uid = tokens.get(param(p, "token"));
        User u = uid == null ? null : users.get(uid);
        if (u == null || u.disabled) throw new Fail(CODE_TOKEN, "登录已过期，请重新登录");
        u.lastActive = now();
        return u;
    }

    private User user(String uid) {
        try { return users.get(Integer.parseInt(uid.trim())); } catch (Exception e) { return null; }
    }

    /** The other user named by a parameter: must exist, be active and not be the caller. */
    private User target(User me, Map<String, String> p, String key) {
        User t = user(param(p, key));
        if (t == null || t.disabled) throw fail("用户不存在");
        if (t.uid == me.uid) throw fail("不能对自己进行此操作");
        return t;
    }

    // ---- config, version --------------------------------------------------------------------
    private Map<String, Object> configStart() {
        Map<String, Object> r = ok("");
        String b = baseUrl();
        r.putAll(obj("is_close_vip_pay", 0, "is_open_invitation_code", inviteCodeMode, "update_status", 0,
                "url_agreement", b + "pages/agreement.html", "url_contact", b + "pages/contact.html",
                "url_privacy_policy", b + "pages/privacy.html", "share_url", shareUrl == null ? b + "pages/invite.html" : shareUrl,
                "startPicture", b + "files/static/start.png", "url_leader", b + "pages/guide.html", "noviceboot_url", b + "pages/guide.html"));
        return r;
    }

    private Map<String, Object> configAll() {
        Map<String, Object> lists = new LinkedHashMap<>();
        for (String[] l : CONFIG_LISTS) {
            List<Object> kv = new ArrayList<>();
            for (int i = 1; i < l.length; i++) kv.add(obj("k", i, "v", l[i]));
            lists.put(l[0], kv);
        }
        Map<String, Object> r = ok("");
        r.putAll(lists);
        r.put("data", lists);
        return r;
    }

    private Map<String, Object> version(Map<String, String> p) {
        int client = intParam(p, "version_code", 0);
        return ok("", obj("version_name", latestVersionName, "version_code", latestVersionCode,
                "content", "修复已知问题，提升稳定性", "date", today(), "type", latestVersionType,
                "url", baseUrl() + "files/" + updatePath(), "upgrade_flag", client > 0 && client < latestVersionCode ? 1 : 0));
    }

    // ---- account ----------------------------------------------------------------------------
    static boolean isMobile(String s) { return s.matches("1\\d{10}"); }

    private Map<String, Object> sendVcode(Map<String, String> p) {
        String mobile = param(p, "mobile"), type = param(p, "type");
        if (!isMobile(mobile)) throw fail("手机号码格式错误");
        if (!type.equals("0") && !type.equals("1")) throw fail("验证码类型错误");
        User u = userByPhone(mobile);
        if (type.equals("0") && u != null) throw fail("该手机号已注册");
        if (type.equals("1") && u == null) throw fail("该手机号未注册");
        VCode v = new VCode();
        v.code = String.valueOf(100000 + rnd.nextInt(900000));
        v.issued = now();
        vcodes.put(mobile + "|" + type, v);
        System.out.println("backend stand-in: verification code for " + mobile + " (type " + type + "): " + v.code);
        return ok("验证码已发送");
    }

    /** Checks and consumes a verification code. */
    private void useVcode(String mobile, String type, String code) {
        VCode v = vcodes.get(mobile + "|" + type);
        if (code.isEmpty()) throw fail("请输入验证码");
        if (v != null && !v.code.equals(code) && ++v.wrongTries >= 5) vcodes.remove(mobile + "|" + type);
        if (v == null || !v.code.equals(code)) throw fail("验证码错误");
        if (now() - v.issued > VCODE_TTL) throw fail("验证码已过期，请重新获取");
        vcodes.remove(mobile + "|" + type);
    }

    private static void checkPassword(String pwd) {
        if (pwd.isEmpty()) throw fail("密码不能为空");
        if (pwd.length() < 6 || pwd.length() > 20) throw fail("密码长度应为6-20位");
    }

    private Map<String, Object> register(Map<String, String> p) {
        String mobile = param(p, "mobile"), pwd = param(p, "pwd"), invite = param(p, "invitation_code").toUpperCase();
        int gender = intParam(p, "gender", 0), likes = intParam(p, "interest", 0);
        if (!isMobile(mobile)) throw fail("手机号码格式错误");
        if (userByPhone(mobile) != null) throw fail("该手机号已注册");
        if (gender != 1 && gender != 2) throw fail("请选择性别");
        if (likes < 1 || likes > 3) likes = 3 - gender;
        checkPassword(pwd);
        InviteCode ic = null;
        if (!invite.isEmpty()) {
            ic = inviteCodes.get(invite);
            if (ic == null || ic.usedBy != 0 || ic.endTime.compareTo(today()) < 0) throw fail("邀请码无效");
        }
        useVcode(mobile, "0", param(p, "vcode"));
        User u = new User();
        u.uid = nextUid++;
        u.mobile = mobile; u.password = pwd; u.gender = gender; u.likes = likes;
        u.regTime = u.lastActive = now();
        users.put(u.uid, u);
        if (ic != null) ic.usedBy = u.uid;
        welcome(u, u.regTime);
        return ok("注册成功");
    }

    private Map<String, Object> login(Map<String, String> p) {
        String mobile = param(p, "mobile"), pwd = param(p, "pwd");
        if (mobile.isEmpty()) throw fail("手机号不能为空");
        if (pwd.isEmpty()) throw fail("密码不能为空");
        User u = userByPhone(mobile);
        if (u == null) throw fail("该手机号未注册");
        if (!u.password.equals(pwd)) throw fail("密码错误");
        if (u.disabled) throw fail("该账号已停用");
        Double lat = dbl(param(p, "lat")), lng = dbl(param(p, "lng"));
        if (lat != null && lng != null) { u.lat = lat; u.lng = lng; }
        if (u.t("province").isEmpty() && u.city().isEmpty() && !param(p, "city").isEmpty()) {
            u.text.put("province", param(p, "province"));
            u.text.put("city", param(p, "city"));
        }
        if (!param(p, "push_id").isEmpty()) u.pushId = param(p, "push_id");
        u.lastActive = now();
        String token = newToken();
        tokens.put(token, u.uid);
        Map<String, Object> r = ok("登录成功");
        r.putAll(obj("token", token, "uid", u.uid, "nickname", u.nickname(), "avatar", u.avatar, "gender", u.gender,
                "mobile", u.mobile, "vip_level", u.vipLevel, "gesturecipher", u.gestureCipher, "isopengesture", u.gestureOpen,
                "gesture_cipher_remind", u.gestureRemind ? "1" : "0"));
        u.gestureRemind = false;
        return r;
    }

    private void dropTokens(User u) { tokens.values().removeIf(v -> v == u.uid); }

    private Map<String, Object> resetPwd(Map<String, String> p) {
        String mobile = param(p, "mobile"), pwd = param(p, "pwd");
        if (!isMobile(mobile)) throw fail("手机号码格式错误");
        User u = userByPhone(mobile);
        if (u == null) throw fail("该手机号未注册");
        checkPassword(pwd);
        useVcode(mobile, "1", param(p, "vcode"));
        u.password = pwd;
        dropTokens(u);
        return ok("密码重置成功");
    }

    private Map<String, Object> changePassword(User me, Map<String, String> p) {
        String old = param(p, "old_password"), pwd = param(p, "password");
        if (!me.password.equals(old)) throw fail("原密码错误");
        checkPassword(pwd);
        me.password = pwd;
        dropTokens(me);
        return ok("密码更改成功");
    }

    // ---- lists ------------------------------------------------------------------------------
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double r = Math.toRadians(lat2 - lat1), g = Math.toRadians(lng2 - lng1);
        double h = Math.sin(r / 2) * Math.sin(r / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(g / 2) * Math.sin(g / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    static Double dist(Double lat, Double lng, User u) { return lat == null || lng == null || u.lat == null || u.lng == null ? null : km(lat, lng, u.lat, u.lng); }

    /** Active users other than me, with no block either way. */
    private List<User> others(User me) {
        List<User> r = new ArrayList<>();
        for (User u : users.values())
            if (u.uid != me.uid && !u.disabled && !me.blocked.containsKey(u.uid) && !u.blocked.containsKey(me.uid)) r.add(u);
        return r;
    }

    private boolean matches(User me, User u, User.Search s, Double lat, Double lng) {
        if (me.likes == 1 && u.gender != 1 || me.likes == 2 && u.gender != 2) return false;
        if (!s.sk.isEmpty() && !u.nickname().contains(s.sk) && !String.valueOf(u.uid).equals(s.sk)) return false;
        int age = u.age();
        if (s.get("age") > 0 && (age == 0 || age < s.get("age"))) return false;
        if (s.get("age_max") > 0 && (age == 0 || age > s.get("age_max"))) return false;
        if (s.get("height") > 0 && (u.height == 0 || u.height < s.get("height"))) return false;
        if (s.get("height_max") > 0 && (u.height == 0 || u.height > s.get("height_max"))) return false;
        if (s.get("distance") > 0 || s.get("distance_max") > 0) {
            Double d = dist(lat, lng, u);
            if (d == null || d < s.get("distance") || s.get("distance_max") > 0 && d > s.get("distance_max")) return false;
        }
        if (s.get("is_visit_me") == 1 && !me.visitors.containsKey(u.uid)) return false;
        if (s.get("is_img") == 1 && u.photos.isEmpty()) return false;
        if (s.get("is_vip") == 1 && u.vipLevel != 4) return false;
        if (s.get("is_me_visit_not") == 1 && u.visitors.containsKey(me.uid)) return false;
        if (s.get("is_me_visit") == 1 && !u.visitors.containsKey(me.uid)) return false;
        if (s.get("is_me_follow") == 1 && !me.follows.containsKey(u.uid)) return false;
        if (s.get("is_follow_me") == 1 && !u.follows.containsKey(me.uid)) return false;
        for (String k : new String[]{"bodily_form", "race", "hair_color", "smoking_habits", "education", "annual_income"})
            if (s.get(k) > 0 && s.get(k) != u.codes.getOrDefault(k, 0)) return false;
        return true;
    }

    private List<User> byTimes(User me, Map<Integer, Long> times, boolean visibleOnly) {
        List<User> r = new ArrayList<>();
        List<Map.Entry<Integer, Long>> es = new ArrayList<>(times.entrySet());
        es.sort((x, y) -> Long.compare(y.getValue(), x.getValue()));
        List<User> vis = others(me);
        for (Map.Entry<Integer, Long> e : es) {
            User u = users.get(e.getKey());
            if (u != null && !u.disabled && (!visibleOnly || vis.contains(u))) r.add(u);
        }
        return r;
    }

    private Map<String, Object> list(User me, String kind, Map<String, String> p) {
        int page = Math.max(1, intParam(p, "page", 1)), per = intParam(p, "perpage", 10);
        if (per <= 0 || per > 100) per = 10;
        Double lat = dbl(param(p, "lat")), lng = dbl(param(p, "lng"));
        if (lat != null && lng != null) { me.lat = lat; me.lng = lng; } else { lat = me.lat; lng = me.lng; }
        final Double fLat = lat, fLng = lng;
        List<User> r = new ArrayList<>();
        switch (kind) {
            case "nearby": case "online": case "newest": {
                User.Search s = me.search;
                int id = intParam(p, "id", 0);
                if (id != 0) { s = savedSearch(me, id); if (s == null) throw fail("保存的搜索不存在"); }
                long cut = now() - ONLINE_WINDOW;
                for (User u : others(me))
                    if (matches(me, u, s, lat, lng) && (!kind.equals("nearby") || dist(lat, lng, u) != null)
                            && (!kind.equals("online") || u.lastActive >= cut)) r.add(u);
                Comparator<User> c = kind.equals("nearby") ? Comparator.comparingDouble(u -> dist(fLat, fLng, u))
                        : kind.equals("online") ? (x, y) -> Long.compare(y.lastActive, x.lastActive)
                        : (x, y) -> Long.compare(y.regTime, x.regTime);
                r.sort(c);
                break;
            }
            case "me_follow": r = byTimes(me, me.follows, true); break;
            case "follow_me": {
                Map<Integer, Long> t = new LinkedHashMap<>();
                for (User u : users.values()) if (u.follows.containsKey(me.uid)) t.put(u.uid, u.follows.get(me.uid));
                r = byTimes(me, t, true);
                break;
            }
            case "visit": r = byTimes(me, me.visitors, true); break;
            case "blockList": r = byTimes(me, me.blocked, false); break;
            case "privatePhotosList": r = byTimes(me, me.privateGranted, false); break;
            default: break;
        }
        List<Object> data = new ArrayList<>();
        for (int i = (page - 1) * per; i < Math.min(r.size(), page * per); i++) data.add(row(me, r.get(i), fLat, fLng));
        return ok("", data);
    }

    private Map<String, Object> row(User me, User u, Double lat, Double lng) {
        Double d = dist(lat, lng, u);
        return obj("uid", u.uid, "nickname", u.nickname(), "age", u.age(), "city", u.city(), "signature", u.t("signature"),
                "avatar", u.avatar, "vip_level", u.vipLevel, "is_follow", me.follows.containsKey(u.uid) ? 1 : 0,
                "gender", u.gender, "distance", d == null ? "" : String.format("%.1fkm", d),
                "online", u.lastActive >= now() - ONLINE_WINDOW ? 1 : 0, "last_time", fmt(u.lastActive, "yyyy-MM-dd HH:mm"));
    }

    private Map<String, Object> follow(User me, Map<String, String> p, boolean on) {
        if (!on) {
            User t = user(param(p, "uid"));
            if (t == null) throw fail("用户不存在");
            me.follows.remove(t.uid);
            return ok("已取消关注");
        }
        User t = target(me, p, "uid");
        if (t.blocked.containsKey(me.uid)) throw fail("对方已将您屏蔽，无法关注");
        if (!me.follows.containsKey(t.uid)) me.follows.put(t.uid, now());
        return ok("关注成功");
    }

    private static List<Object> reasons(List<String> l) {
        List<Object> r = new ArrayList<>();
        for (int i = 0; i < l.size(); i++) r.add(obj("id", String.valueOf(i + 1), "content", l.get(i)));
        return r;
    }

    private static String pick(List<String> l, Map<String, String> p, String key, String what) {
        String v = param(p, key);
        if (v.isEmpty() || v.equals("null")) throw fail("请选择" + what);
        // The picked reason's id is sent; ids start at 1.
        int i = intParam(p, key, -1) - 1;
        if (i < 0 || i >= l.size()) throw fail("请选择" + what);
        return l.get(i);
    }

    private Map<String, Object> report(User me, Map<String, String> p) {
        User t = target(me, p, "uid");
        String reason = pick(REPORT_REASONS, p, "type", "举报原因"), text = param(p, "reason");
        if (text.isEmpty()) throw fail("请输入详细情况");
        if (text.length() > 500) throw fail("详细情况不能超过500字");
        reports.add(obj("from", me.uid, "uid", t.uid, "reason", reason, "text", text, "time", now()));
        return ok("操作成功");
    }

    // ---- profile ----------------------------------------------------------------------------
    private boolean profileIncomplete(User u) { return u.nickname().isEmpty() || u.age() == 0 || u.city().isEmpty() || u.photos.isEmpty(); }

    private Map<String, Object> userData(User u, User viewer) {
        Map<String, Object> r = ok("");
        r.put("uid", u.uid);
        r.put("gender", u.gender);
        for (String f : User.TEXT_FIELDS) r.put(f, u.text.get(f)); // a field set to null is left out
        r.put("birthday", u.birthday);
        r.put("age", u.age());
        r.put("height", u.height);
        for (String c : User.PROFILE_CODES) r.put(c, u.codes.getOrDefault(c, 0));
        for (String s : new String[]{"nickname", "introduce", "signature", "profession", "dating_goals"}) r.put("status_" + s, 1);
        r.put("vip_level", u.vipLevel);
        r.put("vip_deadline", u.vipLevel == 4 ? u.vipDeadline : "");
        r.put("avatar", u.avatar);
        r.put("covermap", u.covermap.isEmpty() ? u.avatar : u.covermap);
        r.put("is_follow", viewer.follows.containsKey(u.uid) ? 1 : 0);
        int hint = 0;
        String hintMsg = "";
        if (u == viewer) {
            r.put("mobile", u.mobile);
            if (profileIncomplete(u)) { hint = 1; hintMsg = "完善资料（昵称、年龄、所在地、照片），让更多人认识你"; }
            else if (u.vipLevel != 4) { hint = 2; hintMsg = "升级会员，畅享无限聊天"; }
        }
        r.put("dataHint_state", hint);
        r.put("dataHint_msg", hintMsg);
        r.put("data", obj("nickname_used", "0"));
        return r;
    }

    private boolean nickTaken(User me, String nick) {
        for (User u : users.values()) if (u != me && !nick.isEmpty() && u.nickname().equalsIgnoreCase(nick)) return true;
        return false;
    }

    private Map<String, Object> checkNick(User me, Map<String, String> p) {
        Map<String, Object> r = ok("");
        r.put("data", obj("nickname_used", nickTaken(me, param(p, "nickname")) ? "1" : "0"));
        return r;
    }

    private Map<String, Object> setInfo(User me, Map<String, String> p) {
        Map<String, String> text = new LinkedHashMap<>();
        for (String f : User.TEXT_FIELDS) if (p.containsKey(f)) {
            String v = param(p, f);
            if (v.length() > (f.equals("nickname") ? 20 : 100)) throw fail(f.equals("nickname") ? "昵称不能超过20个字" : "只能输入100个字");
            text.put(f, v);
        }
        if (text.containsKey("nickname") && nickTaken(me, text.get("nickname"))) throw fail("昵称已被占用");
        String birthday = param(p, "birthday").replace("-", "");
        if (!birthday.isEmpty() && !birthday.equals("null")) {
            if (!birthday.matches("(19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])")) throw fail("生日格式错误");
            birthday = birthday.substring(0, 4) + "-" + birthday.substring(4, 6) + "-" + birthday.substring(6);
        } else birthday = null;
        int age = intParam(p, "age", me.age), height = intParam(p, "height", me.height);
        if (age < 0 || age > 120) throw fail("年龄不正确");
        if (height < 0 || height > 250) throw fail("身高不正确");
        Map<String, Integer> codes = new LinkedHashMap<>();
        for (String c : User.PROFILE_CODES) if (p.containsKey(c)) {
            int v = intParam(p, c, 0);
            if (v < 0) throw fail("参数错误：" + c);
            codes.put(c, v);
        }
        me.text.putAll(text);
        me.codes.putAll(codes);
        if (birthday != null) me.birthday = birthday;
        me.age = age;
        me.height = height;
        return ok("资料修改成功");
    }

    private static Map<String, Object> photoJson(User.Photo ph) {
        return obj("id", ph.id, "url", ph.url, "status", ph.status, "type", ph.category, "type_name", ph.category == CAT_PUBLIC ? "公开照片" : "私密照片");
    }

    private Map<String, Object> home(User me) {
        List<Object> imgs = new ArrayList<>();
        for (User.Photo ph : me.photos) imgs.add(photoJson(ph));
        Map<String, Object> r = ok("");
        r.putAll(obj("uid", me.uid, "covermap", me.covermap.isEmpty() ? me.avatar : me.covermap, "avatar", me.avatar,
                "nickname", me.nickname(), "gender", me.gender, "img_info", imgs));
        return r;
    }

    private Map<String, Object> homeOther(User me, Map<String, String> p) {
        User t = target(me, p, "uid");
        t.visitors.remove(me.uid);
        t.visitors.put(me.uid, now());
        Map<String, Object> r = ok("");
        List<Object> imgs = new ArrayList<>();
        for (User.Photo ph : t.photos(CAT_PUBLIC)) imgs.add(photoJson(ph));
        r.putAll(obj("uid", t.uid, "is_follow", me.follows.containsKey(t.uid) ? 1 : 0, "vip_level", t.vipLevel, "avatar", t.avatar,
                "show_private", t.privateGranted.containsKey(me.uid) ? 1 : 0, "img_total", imgs.size(),
                "img_private_total", t.photos(CAT_PRIVATE).size(), "img_info", imgs));
        r.put("user_info", obj("uid", t.uid, "nickname", t.nickname(), "age", t.age(), "city", t.city(), "province", t.t("province"),
                "covermap", t.covermap.isEmpty() ? t.avatar : t.covermap, "avatar", t.avatar, "gender", t.gender, "vip_level", t.vipLevel,
                "reg_time", fmt(t.regTime, "yyyy-MM-dd"), "last_time", fmt(t.lastActive, "yyyy-MM-dd HH:mm"), "signature", t.t("signature")));
        return r;
    }

    private Map<String, Object> img(User me) {
        List<Object> data = new ArrayList<>();
        for (int cat = CAT_PUBLIC; cat <= CAT_PRIVATE; cat++) {
            List<Object> imgs = new ArrayList<>();
            for (User.Photo ph : me.photos(cat)) imgs.add(obj("id", ph.id, "url", ph.url, "status", ph.status));
            data.add(obj("id", cat, "name", cat == CAT_PUBLIC ? "公开照片" : "私密照片", "img_total", imgs.size(), "img_info", imgs));
        }
        return ok("", data);
    }

    private Map<String, Object> imgOther(User me, Map<String, String> p) {
        User t = target(me, p, "uid");
        List<Object> data = new ArrayList<>();
        for (int cat = CAT_PUBLIC; cat <= CAT_PRIVATE; cat++) {
            List<User.Photo> ps = t.photos(cat);
            if (cat == CAT_PRIVATE && ps.isEmpty()) continue;
            boolean open = cat == CAT_PUBLIC || t.privateGranted.containsKey(me.uid);
            List<Object> imgs = new ArrayList<>();
            if (open) for (User.Photo ph : ps) imgs.add(obj("id", ph.id, "url", ph.url));
            data.add(obj("id", cat, "name", cat == CAT_PUBLIC ? "公开照片" : "私密照片", "img_total", ps.size(), "img_info", imgs));
        }
        return ok("", data);
    }

    // ---- photos (qcloud) --------------------------------------------------------------------
    private Map<String, Object> sign(User me) {
        Map<String, Object> r = ok("");
        r.putAll(obj("bucket", "photos", "directory", "/" + me.uid + "/", "file_path", now() + "_" + randomCode(6, "abcdefghijkmnpqrstuvwxyz23456789") + ".jpg",
                "sign", newToken(), "upload_url", baseUrl() + "cos/upload?path="));
        return r;
    }

    private Map<String, Object> savePhoto(User me, Map<String, String> p) {
        int cat = intParam(p, "id", 0);
        String url = param(p, "img");
        if (cat != CAT_PUBLIC && cat != CAT_PRIVATE) throw fail("相册不存在");
        if (!url.startsWith("http://") && !url.startsWith("https://")) throw fail("图片地址不正确");
        if (me.photos(cat).size() >= 6) throw fail("每个相册最多6张照片");
        me.photos.add(new User.Photo(nextPhotoId++, cat, url));
        if (cat == CAT_PUBLIC && me.avatar.isEmpty()) me.avatar = me.covermap = url;
        return ok("上传成功");
    }

    private Map<String, Object> delPhoto(User me, Map<String, String> p) {
        int id = intParam(p, "id", 0);
        for (Iterator<User.Photo> it = me.photos.iterator(); it.hasNext(); )
            if (it.next().id == id) { it.remove(); return ok("删除成功"); }
        throw fail("照片不存在");
    }

    private Map<String, Object> setAvatar(User me, Map<String, String> p) {
        String img = param(p, "img"), cover = param(p, "covermap");
        if (!img.startsWith("http://") && !img.startsWith("https://")) throw fail("图片地址不正确");
        me.avatar = img;
        if (cover.startsWith("http")) me.covermap = cover;
        return ok("头像设置成功");
    }

    private Map<String, Object> applyPrivate(User me, Map<String, String> p) {
        User t = target(me, p, "uid");
        if (t.privateGranted.containsKey(me.uid)) return ok("您已可以查看Ta的私密照片");
        if (t.photos(CAT_PRIVATE).isEmpty()) throw fail("对方没有私密照片");
        if (me.vipLevel != 4) throw new Fail(me.gender == 1 ? CODE_LIMIT_MAN : CODE_LIMIT_WOMAN, "升级会员后才能申请查看私密照片");
        if (t.blocked.containsKey(me.uid)) throw new Fail(CODE_REFUSED, "对方已将您屏蔽");
        for (Msg m : messages) if (m.from == me.uid && m.to == t.uid && m.type == 1 && m.opStatus == 0) return ok("已发送过申请，请等待对方同意");
        addMsg(me.uid, t.uid, 1, "申请查看您的私密照片", now());
        return ok("申请已发送");
    }

    private Map<String, Object> opPrivate(User me, Map<String, String> p) {
        User t = user(param(p, "uid"));
        int status = intParam(p, "status", 0);
        if (t == null || t.uid == me.uid) throw fail("用户不存在");
        if (status != 1 && status != 2) throw fail("参数错误：status");
        if (status == 1) me.privateGranted.put(t.uid, now()); else me.privateGranted.remove(t.uid);
        for (Msg m : messages) if (m.from == t.uid && m.to == me.uid && m.type == 1 && m.opStatus == 0) m.opStatus = status;
        return ok(status == 1 ? "已允许Ta查看私照" : "已不让Ta查看私照");
    }

    // ---- messages ---------------------------------------------------------------------------
    private List<Msg> conversation(User me, int other) {
        List<Msg> r = new ArrayList<>();
        for (Msg m : messages)
            if ((m.from == me.uid && m.to == other || m.from == other && m.to == me.uid) && !m.hiddenFor.contains(me.uid)) r.add(m);
        r.sort(Comparator.comparingInt(m -> m.id));
        return r;
    }

    private Map<String, Object> unread(User me) {
        int msgs = 0, sys = 0;
        for (Msg m : messages) {
            User f = users.get(m.from);
            if (m.to == me.uid && !m.read && !m.hiddenFor.contains(me.uid) && !me.blocked.containsKey(m.from) && f != null && !f.disabled) msgs++;
        }
        for (SysMsg s : systemMessages) if (s.uid == me.uid && !s.read) sys++;
        Map<String, Object> r = ok("");
        r.putAll(obj("unread_total", msgs + sys, "msg_unread", msgs, "system_unread", sys));
        return r;
    }

    /** state: 1 received, 2 saved, 3 sent (no reply yet), 4 all chats, 5 system messages. */
    private Map<String, Object> box(User me, Map<String, String> p) {
        int state = intParam(p, "state", 4), page = Math.max(1, intParam(p, "page", 1)), per = intParam(p, "perpage", 10);
        if (per <= 0 || per > 100) per = 10;
        boolean unreadOnly = param(p, "is_read").equals("1");
        List<Map<String, Object>> rows = new ArrayList<>();
        if (state == 5) {
            List<SysMsg> l = new ArrayList<>();
            for (SysMsg s : systemMessages) if (s.uid == me.uid && (!unreadOnly || !s.read)) l.add(s);
            l.sort((x, y) -> Long.compare(y.time, x.time));
            for (SysMsg s : l) {
                String t = fmt(s.time, "yyyy-MM-dd HH:mm");
                rows.add(obj("id", s.id, "type", s.type, "state", 5, "is_read", s.read ? 1 : 0, "title", s.title, "content", s.content,
                        "send_time", t, "setting_detailed_title", s.title, "setting_detailed_content", s.content, "setting_detailed_send_time", t));
            }
        } else {
            Map<Integer, List<Msg>> convs = new LinkedHashMap<>();
            for (Msg m : messages) {
                int other = m.from == me.uid ? m.to : m.to == me.uid ? m.from : 0;
                if (other != 0 && !convs.containsKey(other)) convs.put(other, conversation(me, other));
            }
            List<List<Msg>> ls = new ArrayList<>();
            for (Map.Entry<Integer, List<Msg>> e : convs.entrySet()) {
                User o = users.get(e.getKey());
                List<Msg> c = e.getValue();
                if (o == null || o.disabled || me.blocked.containsKey(o.uid) || c.isEmpty()) continue;
                boolean saved = me.savedDialogues.contains(o.uid), replied = false;
                int unread = 0;
                for (Msg m : c) { if (m.from == o.uid) replied = true; if (m.to == me.uid && !m.read) unread++; }
                boolean in = state == 1 ? !saved && replied : state == 2 ? saved : state == 3 ? !saved && !replied : true;
                if (in && (!unreadOnly || unread > 0)) ls.add(c);
            }
            ls.sort((x, y) -> Integer.compare(y.get(y.size() - 1).id, x.get(x.size() - 1).id));
            for (List<Msg> c : ls) {
                Msg last = c.get(c.size() - 1);
                User o = users.get(last.from == me.uid ? last.to : last.from);
                int unread = 0;
                for (Msg m : c) if (m.to == me.uid && !m.read) unread++;
                rows.add(obj("id", o.uid, "uid", o.uid, "user_uid", o.uid, "nickname", o.nickname(), "user_name", o.nickname(),
                        "avatar", o.avatar, "avter", o.avatar, "age", o.age(), "city", o.city(), "vip_level", o.vipLevel,
                        "msg", text(last), "msg_id", last.id, "type", last.type, "from_uid", last.from, "send_time", fmt(last.time, "yyyy-MM-dd HH:mm"),
                        "is_read", unread == 0 ? 1 : 0, "unread_num", unread, "state", state, "saveDialogue", me.savedDialogues.contains(o.uid) ? 1 : 0));
            }
        }
        List<Object> data = new ArrayList<>();
        for (int i = (page - 1) * per; i < Math.min(rows.size(), page * per); i++) data.add(rows.get(i));
        return ok("", data);
    }

    static String text(Msg m) { return m.type == 0 || m.type == 1 ? m.text : "[会员提示]"; }

    private SysMsg sysMsg(User me, Map<String, String> p) {
        int id = intParam(p, "id", 0);
        for (SysMsg s : systemMessages) if (s.id == id && s.uid == me.uid) return s;
        throw fail("消息不存在");
    }

    private Map<String, Object> sysDetails(User me, Map<String, String> p) {
        SysMsg s = sysMsg(me, p);
        s.read = true;
        if (s.type == 1 || s.type == 3) s.state = me.vipLevel == 4 ? 1 : 0;
        return ok("", obj("id", s.id, "type", String.valueOf(s.type), "state", String.valueOf(s.state), "is_read", "1",
                "title", s.title, "content", s.content, "send_time", fmt(s.time, "yyyy-MM-dd HH:mm")));
    }

    private Map<String, Object> sysDel(User me, Map<String, String> p) {
        systemMessages.remove(sysMsg(me, p));
        return ok("删除成功");
    }

    private Map<String, Object> history(User me, Map<String, String> p) {
        User o = user(param(p, "uid"));
        if (o == null || o.disabled || o.uid == me.uid) throw new Fail(CODE_REFUSED, "对方账号不存在或已停用");
        List<Msg> c = conversation(me, o.uid);
        int num = intParam(p, "num", 10);
        if (num <= 0 || num > 100) num = 10;
        List<Msg> out;
        if (p.containsKey("id_next")) {
            int next = intParam(p, "id_next", 0);
            out = new ArrayList<>();
            for (Msg m : c) if (m.id > next) out.add(m);
        } else if (p.containsKey("id_pre")) {
            int pre = intParam(p, "id_pre", 0);
            List<Msg> older = new ArrayList<>();
            for (Msg m : c) if (m.id < pre) older.add(m);
            out = older.subList(Math.max(0, older.size() - num), older.size());
        } else out = c.subList(Math.max(0, c.size() - 20), c.size());
        List<Object> data = new ArrayList<>();
        for (Msg m : out) {
            if (m.to == me.uid) m.read = true;
            data.add(obj("msg_id", m.id, "uid", m.from, "msg", m.text, "send_time", fmt(m.time, "yyyy-MM-dd HH:mm"), "type", m.type, "op_stauts", m.opStatus));
        }
        Map<String, Object> r = ok("", data);
        r.putAll(obj("show_private", me.privateGranted.containsKey(o.uid) ? 1 : 0, "saveDialogue", me.savedDialogues.contains(o.uid) ? 1 : 0,
                "isShield", me.blocked.containsKey(o.uid) ? 1 : 0));
        return r;
    }

    /** Type-0 messages the user sent today (server's local day). */
    public synchronized int sentToday(int uid) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0); c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0);
        int n = 0;
        for (Msg m : messages) if (m.from == uid && m.type == 0 && m.time >= c.getTimeInMillis()) n++;
        return n;
    }

    private Map<String, Object> sendMsg(User me, Map<String, String> p) {
        User o = user(param(p, "uid"));
        if (o == null || o.disabled || o.uid == me.uid) throw new Fail(CODE_REFUSED, "对方账号不存在或已停用");
        String text = p.get("msg") == null ? "" : p.get("msg");
        if (text.trim().isEmpty()) throw fail("请输入内容");
        if (text.length() > 500) throw fail("消息不能超过500字");
        if (intParam(p, "type", 0) != 0) throw fail("不支持的消息类型");
        if (me.blocked.containsKey(o.uid)) throw new Fail(CODE_REFUSED, "您已屏蔽对方，请先取消屏蔽");
        if (o.blocked.containsKey(me.uid)) throw new Fail(CODE_REFUSED, "对方已将您屏蔽，无法发送消息");
        if (me.vipLevel != 4 && sentToday(me.uid) >= freeMessagesPerDay)
            throw me.gender == 1 ? new Fail(CODE_LIMIT_MAN, "今日" + freeMessagesPerDay + "条免费消息已用完，升级会员可无限畅聊")
                    : new Fail(CODE_LIMIT_WOMAN, "今日" + freeMessagesPerDay + "条免费消息已用完，完善资料或升级会员后可继续发送");
        addMsg(me.uid, o.uid, 0, text, now());
        return ok("发送成功");
    }

    private Map<String, Object> saveDialogue(User me, Map<String, String> p) {
        User o = target(me, p, "uid_to");
        if (me.savedDialogues.remove(o.uid)) return ok("成功移到收信箱");
        me.savedDialogues.add(o.uid);
        return ok("保存对话成功");
    }

    private Map<String, Object> msgDel(User me, Map<String, String> p) {
        User o = user(param(p, "uid"));
        if (o == null || o.uid == me.uid) throw fail("用户不存在");
        for (Msg m : conversation(me, o.uid)) m.hiddenFor.add(me.uid);
        me.savedDialogues.remove(o.uid);
        return ok("删除消息成功");
    }

    // ---- search -----------------------------------------------------------------------------
    private User.Search savedSearch(User me, int id) {
        for (User.Search s : me.savedSearches) if (s.id == id) return s;
        return null;
    }

    private User.Search searchFor(User me, Map<String, String> p) {
        int id = intParam(p, "id", 0);
        if (id == 0) return me.search;
        User.Search s = savedSearch(me, id);
        if (s == null) throw fail("保存的搜索不存在");
        return s;
    }

    private Map<String, Object> searchJson(User me, User.Search s) {
        Map<String, Object> r = obj("id", s.id, "name", s.name, "sk", s.sk, "city", me.city());
        r.putAll(s.v);
        r.put("create_time", s.created == 0 ? "" : fmt(s.created, "yyyy-MM-dd HH:mm"));
        return r;
    }

    private Map<String, Object> searchInfo(User me, Map<String, String> p) {
        Map<String, Object> r = ok("");
        r.putAll(searchJson(me, searchFor(me, p)));
        return r;
    }

    private Map<String, Object> searchSave(User me, Map<String, String> p) {
        User.Search s = searchFor(me, p), n = s.copy();
        if (p.containsKey("sk")) n.sk = param(p, "sk");
        for (String k : User.Search.INTS) if (p.containsKey(k)) {
            int v = intParam(p, k, 0);
            if (v < 0) throw fail("参数错误：" + k);
            n.v.put(k, k.startsWith("is_") ? (v == 1 ? 1 : 0) : v);
        }
        for (String k : new String[]{"age", "height", "distance"})
            if (n.get(k + "_max") > 0 && n.get(k) > n.get(k + "_max")) throw fail("搜索范围不正确：" + k);
        s.sk = n.sk;
        s.v.putAll(n.v);
        return ok("保存成功");
    }

    private Map<String, Object> searchSaveName(User me, Map<String, String> p) {
        String name = param(p, "name");
        if (name.isEmpty()) throw fail("请输入保存名称");
        if (name.length() > 20) throw fail("名称不能超过20个字");
        for (User.Search s : me.savedSearches) if (s.name.equals(name)) throw fail("该名称已存在");
        if (me.savedSearches.size() >= 20) throw fail("最多保存20个搜索");
        User.Search s = me.search.copy();
        s.id = nextSearchId++;
        s.name = name;
        s.created = now();
        me.savedSearches.add(s);
        Map<String, Object> r = ok("搜索结果已保存");
        r.put("id", s.id);
        return r;
    }

    private Map<String, Object> searchList(User me) {
        List<Object> data = new ArrayList<>();
        List<User.Search> l = new ArrayList<>(me.savedSearches);
        Collections.reverse(l);
        for (User.Search s : l) data.add(searchJson(me, s));
        return ok("", data);
    }

    private Map<String, Object> searchDel(User me, Map<String, String> p) {
        User.Search s = savedSearch(me, intParam(p, "id", 0));
        if (s == null) throw fail("保存的搜索不存在");
        me.savedSearches.remove(s);
        return ok("删除成功");
    }

    // ---- products, billing stand-in, invite codes --------------------------------------------
    private Map<String, Object> products() {
        List<Object> data = new ArrayList<>();
        for (Object[] pr : PRODUCTS) data.add(obj("id", pr[0], "name", pr[1], "fee", pr[2], "type", 0, "month", pr[3]));
        return ok("", data);
    }

    /** The billing stand-in: records an order and always answers that it was not paid. */
    private Map<String, Object> pay(User me, Map<String, String> p, String channel) {
        int pid = intParam(p, "product_id", 0);
        boolean known = false;
        for (Object[] pr : PRODUCTS) if ((Integer) pr[0] == pid) known = true;
        if (!known) throw fail("商品不存在");
        Order o = new Order();
        o.tradeNo = "T" + now() + randomCode(6, "0123456789");
        o.uid = me.uid; o.productId = pid; o.channel = channel; o.created = now();
        orders.put(o.tradeNo, o);
        Map<String, Object> r = env(0, "支付服务暂不可用，订单未支付");
        r.put("prepay_url", "");
        r.put("trade_no", o.tradeNo);
        return r;
    }

    private Map<String, Object> presentCodes(User me, Map<String, String> p) {
        Order o = orders.get(param(p, "trade_no"));
        String num = "";
        if (o != null && o.uid == me.uid && o.paid && !o.codesGranted) {
            o.codesGranted = true;
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, 30);
            int n = 2;
            for (int i = 0; i < n; i++) {
                InviteCode ic = new InviteCode();
                do ic.code = randomCode(6, "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"); while (inviteCodes.containsKey(ic.code));
                ic.owner = me.uid;
                ic.endTime = fmt(c.getTimeInMillis(), "yyyy-MM-dd");
                inviteCodes.put(ic.code, ic);
            }
            num = String.valueOf(n);
        }
        return ok("", obj("code_num", num));
    }

    private Map<String, Object> myCodes(User me) {
        List<Object> data = new ArrayList<>();
        String today = today();
        for (InviteCode ic : inviteCodes.values())
            if (ic.owner == me.uid && ic.usedBy == 0 && ic.endTime.compareTo(today) >= 0)
                data.add(obj("invitation_code", ic.code, "end_time", ic.endTime));
        return ok("", data);
    }

    // ---- settings ---------------------------------------------------------------------------
    /** Stores the flags. */
    private Map<String, Object> remindSettings(User me, Map<String, String> p) {
        for (String k : me.remind.keySet().toArray(new String[0])) if (p.containsKey(k)) me.remind.put(k, intParam(p, k, 1) == 0 ? 0 : 1);
        return ok("设置成功");
    }

    private Map<String, Object> feedback(User me, Map<String, String> p) {
        String reason = pick(FEEDBACK_REASONS, p, "id", "反馈原因"), content = param(p, "content");
        if (content.isEmpty()) throw fail("请描述问题详情");
        if (content.length() > 500) throw fail("问题详情不能超过500字");
        feedbacks.add(obj("uid", me.uid, "reason", reason, "title", param(p, "title"), "content", content, "time", now()));
        return ok("提交成功");
    }

    private Map<String, Object> disable(User me, Map<String, String> p) {
        String reason = pick(DISABLE_REASONS, p, "id", "停用原因"), content = param(p, "content");
        if (content.isEmpty()) throw fail("请输入详细情况");
        me.disabled = true;
        me.disableReason = reason + "：" + content;
        dropTokens(me);
        return ok("提交成功");
    }

    private Map<String, Object> setGesture(User me, Map<String, String> p) {
        String g = param(p, "gesturecipher");
        if (g.length() < 4) throw fail("手势密码不能少于4位");
        me.gestureCipher = g;
        me.gestureOpen = 1;
        me.gestureRemind = false;
        return ok("设置成功");
    }

    private Map<String, Object> delGesture(User me, Map<String, String> p) {
        me.gestureCipher = "";
        me.gestureOpen = 0;
        me.gestureRemind = param(p, "remind_flag").equals("1");
        return ok("手势密码已经关闭");
    }
}
