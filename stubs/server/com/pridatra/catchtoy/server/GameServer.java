/*
 * Runs a whole game backend in memory behind one MockWebServer. dispatch routes each request by
 * path: the ws path upgrades to a Conn websocket, files/ serves stored bytes, and appv1/web/
 * renders HTML pages. Anything else goes through api, which falls through to userApi only for a
 * logged-in user; envelope wraps the result, and a Refusal becomes its code and info. A client
 * must sign in first: its token selects the user on HTTP calls, and its wsToken, sent as
 * ext.token, is what lets a websocket command reach game. Websocket commands move a room through
 * queue, offer, play and end. The single timer thread drops an unanswered offer after WAIT_USER
 * seconds and ends an unfinished game after GAME_END plus 10. HTTP handlers, socket callbacks and
 * timer tasks lock the GameServer itself, so users, rooms and games change one caller at a time.
 */
package com.pridatra.catchtoy.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Stands in for the game server, which can't be had: the REST API behind ApiClient, the multipart
 * upload, the web pages the app opens, and the websocket game protocol, all on one loopback port
 * (MockWebServer). State lives in memory; every answer is computed from the request and that state.
 * Envelope {code, info, data}: 0 is success, 403 a missing or unknown token, 1 any other refusal.
 * Test controls: {@link #winEvery} (prize rule), {@link #received} (websocket commands seen),
 * {@link #dropSockets()}, {@link #pay(String)} (marks a charge paid), {@link #comment} (comments a post),
 * {@link #versionCode} and {@link #forceUpdate} (the version announced), {@link #adSeconds} (the start ad),
 * {@link #addToy} and {@link #addActivity} (more home data), {@link #award(String, String)} (a won toy),
 * {@link #orders} (charges made).
 */
public class GameServer extends Dispatcher {

    /** A game wins when winEvery > 0 and the room's game count is a multiple of it (1: always, 0: never). */
    public volatile int winEvery = 3;
    /** Every websocket command received, in order, as "cmd" (e.g. "app.login"). */
    public final List<String> received = new CopyOnWriteArrayList<>();
    /** The latest app version the server announces (the installed one is 1), and whether it must be installed. */
    public volatile int versionCode = 1;
    public volatile boolean forceUpdate;
    /** Seconds of the start-screen ad in the theme (0: no ad); a tap opens the user agreement page. */
    public volatile int adSeconds;
    /** Every charge order made, in order (orderNo), as the payment provider would learn it for pay(). */
    public final List<String> orders = new CopyOnWriteArrayList<>();

    static final int GAME_END = 30, WAIT_USER = 10, PAGE = 10;
    private final MockWebServer web = new MockWebServer();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Toy> toys = new LinkedHashMap<>();
    private final Map<String, Room> rooms = new LinkedHashMap<>();
    private final Map<String, Game> games = new LinkedHashMap<>();
    private final Map<String, Grab> grabs = new LinkedHashMap<>();
    private final Map<String, Post> posts = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<Conn> conns = new ArrayList<>();
    private final JsonArray categories = new JsonArray();
    private final JsonArray activities = new JsonArray();
    private int seq = 100;

    static class User {
        String id, openid, nickname, avatar, token, wsToken, inviteId = "0";
        int coin;
        /** The user's game socket: the last one that spoke with the user's token. */
        Conn conn;
        JsonObject address = new JsonObject();
        List<JsonObject> coupons = new ArrayList<>(), coins = new ArrayList<>(), bills = new ArrayList<>();
        List<Game> games = new ArrayList<>();
    }

    static class Toy {
        String id, name, image;
        int coin, category, sf;
        JsonArray specs = new JsonArray();
    }

    static class Room {
        String id, code, type;
        Toy toy;
        int status, goCount = 1, played;
        List<User> queue = new ArrayList<>();
        User player, offered;
        Game game;
    }

    static class Game {
        String tradeNo;
        User user;
        Room room;
        long time;
        int prize = -1, stops;
    }

    static class Grab {
        String id, expressName = "", expressCode = "", spec = "";
        User user;
        Toy toy;
        long time;
        int status;
    }

    static class Post {
        String id, goodsId, content;
        User user;
        long time;
        List<String> images = new ArrayList<>();
        Set<String> likes = new HashSet<>();
        JsonArray comments = new JsonArray();
        boolean shown;
    }

    public GameServer() throws IOException {
        java.util.logging.Logger.getLogger(MockWebServer.class.getName()).setLevel(java.util.logging.Level.WARNING);
        web.setDispatcher(this);
        web.start();
        files.put("toy.png", png(0xE91E63));
        files.put("theme.png", png(0x3F51B5));
        addCategory(1, "Hot");
        addCategory(2, "New");
        Toy bear = addToy("Bear", 10, 1), cat = addToy("Cat", 20, 1), duck = addToy("Duck", 10, 2);
        addRoom(bear, "1");
        addRoom(bear, "1");
        addRoom(cat, "1");
        addRoom(duck, "2").goCount = 2;
        // won only as extras (no room): a gift sent along by express (sf), a dress with sizes to pick
        addToy("Gift", 0, 0).sf = 1;
        Toy dress = addToy("Dress", 30, 0);
        dress.specs.add(o("id", "s1", "title", "Small", "image", url("files/toy.png"), "stock", 1));
        dress.specs.add(o("id", "s2", "title", "Large", "image", url("files/toy.png"), "stock", 0));
        JsonObject act = o("toCode", 1, "toData", url("appv1/web/agreement"), "image", url("files/theme.png"), "title", "Welcome");
        activities.add(act);
    }

    public String baseUrl() {
        return url("");
    }

    public String wsUrl() {
        return url("ws").replaceFirst("^http", "ws");
    }

    /** Marks a charge order paid and credits its coins (what the payment notice would do). */
    public synchronized boolean pay(String orderNo) {
        for (User u : users.values()) {
            for (JsonObject b : u.bills) {
                if (b.get("orderNo").getAsString().equals(orderNo) && b.get("status").getAsInt() == 0) {
                    b.addProperty("status", 1);
                    credit(u, b.get("coin").getAsInt(), "Recharge");
                    return true;
                }
            }
        }
        return false;
    }

    /** Adds a comment to a post (the app only reads comments). */
    public synchronized void comment(String postId, String userName, String content) {
        posts.get(postId).comments.add(o("id", "c" + (++seq), "userName", userName, "content", content));
    }

    /** Adds a home activity: a banner, and the popup while it is the last one. */
    public synchronized void addActivity(int toCode, String toData, String title) {
        activities.add(o("toCode", toCode, "toData", toData, "image", url("files/toy.png"), "title", title));
    }

    /** Records a won toy for a user, as a prize does; returns the won toy's id. */
    public synchronized String award(String userId, String toyId) {
        return win(users.get(userId), toys.get(toyId)).id;
    }

    /** Drops every websocket connection from the server side. */
    public synchronized void dropSockets() {
        for (Conn c : new ArrayList<>(conns)) {
            c.ws.close(1001, "dropped");
        }
    }

    public void stop() throws IOException {
        web.shutdown();
    }

    /** Called by MockWebServer as it stops. */
    @Override
    public void shutdown() {
        timer.shutdownNow();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath().substring(1);
        if (path.equals("ws")) {
            return new MockResponse().withWebSocketUpgrade(new Conn());
        }
        Map<String, String> p = new HashMap<>();
        HttpUrl u = request.getRequestUrl();
        for (String n : u.queryParameterNames()) {
            p.put(n, u.queryParameter(n));
        }
        synchronized (this) {
            String type = request.getHeader("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                multipart(request, type, p);
            } else {
                for (String kv : request.getUtf8Body().split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0) {
                        p.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
                    }
                }
            }
            if (path.startsWith("files/")) {
                byte[] data = files.get(path.substring(6));
                return data == null ? new MockResponse().setResponseCode(404)
                        : new MockResponse().setHeader("Content-Type", path.endsWith(".png") ? "image/png" : "image/jpeg")
                        .setBody(new Buffer().write(data));
            }
            if (path.startsWith("appv1/web/")) {
                return page(path.substring(10), tokenUser(p.get("t")));
            }
            try {
                return envelope(0, "ok", api(path, p));
            } catch (Refusal r) {
                return envelope(r.code, r.getMessage(), null);
            }
        }
    }

    static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String info) {
            super(info);
            this.code = code;
        }
    }

    private Object api(String path, Map<String, String> p) {
        User me = tokenUser(p.get("t"));
        switch (path) {
            case "user/login/wechat":
                // The WeChat code is used as the openid as it stands, and nothing is exchanged
                // with WeChat's OAuth service, unlike a real WeChat login, where the code is
                // traded for the openid. So the same code always signs in the same user here, and
                // any non-empty code is accepted.
                return signIn(p.get("code"), null, null);
            case "user/login/qq":
                // The QQ access token is only checked for being non-empty and is never verified
                // with QQ. The openid, nickname and avatar are taken from the request as sent.
                check(p.get("qq_access_token") != null && !p.get("qq_access_token").isEmpty(), "Missing token");
                return signIn(p.get("openid"), p.get("nickname"), p.get("figureurl_qq_2"));
            case "app/hosts":
                return o("api", baseUrl(), "ws", wsUrl(), "wsToken", me == null ? "" : me.wsToken);
            case "app/config":
                return o("theme", o("color_list", o("start", "#3F51B5", "login", "#3F51B5", "category_change", "#E91E63", "status", "#303F9F"),
                                "img_list", o("start", url("files/theme.png"), "login", url("files/theme.png"), "label", url("files/theme.png"),
                                        "user_head", url("files/theme.png"), "user_center", url("files/theme.png"), "quit", url("files/theme.png"),
                                        "show", url("files/theme.png")), "a_ad", adSeconds == 0 ? null : o("toCode", 1,
                                        "toData", url("appv1/web/agreement"), "image", url("files/theme.png"), "title", "Welcome", "seconds", adSeconds)),
                        "payAddress", url("appv1/web/recharge"), "showPhoto", showPhotos(), "appText", "Show your prize",
                        "customMenus", customMenus(), "chargeInfo", chargeInfo());
            case "app/version":
                return o("versionCode", versionCode, "versionName", "1." + (versionCode - 1), "force", forceUpdate ? 1 : 0,
                        "url", url("files/app-" + versionCode + ".apk"));
            case "app/settings":
                return o("serverTime", now(), "maxPhotos", 9, "gameEnd", GAME_END, "waitUser", WAIT_USER);
            case "home/categories":
                return categories;
            case "home/activities":
                return activities;
            case "home/popup":
                check(activities.size() > 0, "No activity");
                return activities.get(activities.size() - 1);
            case "home/room":
                for (Room r : rooms.values()) {
                    if (r.status == 0 && r.queue.isEmpty() && r.offered == null) return o("roomId", Integer.valueOf(r.id));
                }
                throw new Refusal(1, "No free room");
            case "toys": {
                JsonArray a = new JsonArray();
                for (Toy t : toys.values()) {
                    if (String.valueOf(t.category).equals(p.get("type"))) a.add(toyJson(t));
                }
                return a;
            }
            case "rooms": {
                JsonArray a = new JsonArray();
                for (Room r : rooms.values()) {
                    if (r.toy.id.equals(p.get("toy")))
                        a.add(o("id", r.id, "code", r.code, "name", r.toy.name, "image", r.toy.image, "coin", r.toy.coin,
                                "roomStat", roomStat(r, me)));
                }
                return o("roomList", a);
            }
            case "room": {
                Room r = room(p.get("room"));
                // The RTMP address points at this server's HTTP port, and MockWebServer speaks
                // only HTTP, so a player that opens it gets no video stream.
                JsonObject cam = o("rtmp", "rtmp://" + web.getHostName() + ":" + web.getPort() + "/live/" + r.code, "trtcRtmp", "");
                return o("machineInfo", o("code", r.code, "type", r.type, "live", o("main", cam, "sub", cam)),
                        "roomInfo", o("id", r.id, "roomStat", roomStat(r, me)),
                        "goodsInfo", o("id", r.toy.id, "name", r.toy.name, "coin", r.toy.coin, "poster", r.toy.image,
                                "preview", r.toy.image, "images", list(r.toy.image)),
                        "gameInfo", o("game_end", GAME_END, "wait_user", WAIT_USER));
            }
            case "room/winners": {
                Room r = room(p.get("room"));
                JsonArray a = new JsonArray();
                for (Game g : games.values()) {
                    if (g.room == r && g.prize == 1)
                        a.add(o("winner_id", Integer.parseInt(g.user.id), "nick_name", g.user.nickname, "user_icon", g.user.avatar,
                                "goods_name", r.toy.name, "complete_time", String.valueOf(g.time)));
                }
                return a;
            }
            case "game/go":
                return room(p.get("room")).goCount;
            case "notices": {
                JsonArray a = new JsonArray();
                for (Grab g : grabs.values()) {
                    a.add(o("id", g.id, "message", list(o("type", 1, "content", g.user.avatar),
                            o("type", 0, "content", g.user.nickname + " caught " + g.toy.name))));
                }
                return a;
            }
            case "shows":
                return shows(p, me);
            case "invite/poster":
                return url("appv1/web/poster?t=" + login(me).token);
            default:
                return userApi(path, p, login(me));
        }
    }

    private Object userApi(String path, Map<String, String> p, User me) {
        switch (path) {
            case "user/info":
                return userJson(me);
            case "game/start": {
                Game g = games.get(p.get("tradeNo"));
                check(g != null && g.user == me && g.room.id.equals(p.get("room")), "Unknown game");
                return o("tradeNo", g.tradeNo, "total_coin", String.valueOf(me.coin));
            }
            case "show/praise": {
                Post post = posts.get(p.get("id"));
                check(post != null && post.shown, "Unknown post");
                check(post.likes.add(me.id), "Already liked");
                return o("praiseNum", post.likes.size());
            }
            case "show/publish": {
                Post post = addPost(me, p.get("content"));
                JsonArray media = new JsonArray();
                for (JsonElement e : new JsonParser().parse(p.get("files")).getAsJsonArray()) {
                    JsonObject f = e.getAsJsonObject();
                    String id = "m" + (++seq), kind = f.get("type").getAsString();
                    post.images.add(id);
                    media.add(o("fileName", f.get("fileName").getAsString(), "type", kind, "uploadAuth",
                            o(kind.equalsIgnoreCase("video") ? "VideoId" : "ImageId", id, "UploadAuth", base64(o("id", id)),
                                    "UploadAddress", base64(o("Endpoint", baseUrl(), "FileName", id)), "RequestId", id)));
                }
                return o("id", post.id, "media", media);
            }
            case "show/sort": {
                Post post = posts.get(p.get("show"));
                check(post != null && post.user == me, "Unknown show");
                post.images.clear();
                post.images.addAll(new JsonParser().parse(p.get("sorts")).getAsJsonObject().keySet());
                post.shown = true;
                return o("id", post.id);
            }
            case "mytoys": {
                int page = num(p.get("page"), 1), size = num(p.get("size"), PAGE);
                List<Grab> mine = grabs(me, -2);
                JsonArray a = new JsonArray();
                for (Grab g : slice(mine, page, size)) {
                    a.add(o("id", g.id, "goods_id", g.toy.id, "goodsName", g.toy.name, "goodsImage", g.toy.image,
                            "coin", String.valueOf(g.toy.coin), "status", String.valueOf(g.status), "statusText", statusText(g.status),
                            "created_at", String.valueOf(g.time), "sf", g.toy.sf, "expressStatus", g.status,
                            "expressStatusText", statusText(g.status)));
                }
                return o("copywriting", "Toys are mailed two or more at a time", "pages", o("PageCount", pages(mine.size(), size),
                        "currentPage", page, "pageSize", size, "totalCount", String.valueOf(mine.size())),
                        "userArr", o("id", me.id, "nickname", me.nickname, "avatar", me.avatar), "wawaList", a);
            }
            case "mytoys/detail": {
                Grab g = grabs.get(p.get("id"));
                check(g != null && g.user == me, "Unknown toy");
                return o("grabArr", o("id", g.id, "goodsName", g.toy.name, "goodsImage", g.toy.image, "created_at", String.valueOf(g.time)),
                        "expressArr", o("status", g.status, "statusText", statusText(g.status), "express_name", g.expressName,
                                "express_code", g.expressCode, "attribute", g.spec));
            }
            case "mail/info": {
                JsonArray a = new JsonArray();
                for (Grab g : grabs(me, 0)) {
                    a.add(o("id", g.id, "goods_id", g.toy.id, "goodsName", g.toy.name, "goodsImage", g.toy.image,
                            "coin", String.valueOf(g.toy.coin), "sf", g.toy.sf, "attribute", g.toy.specs));
                }
                return o("listArr", a, "expressArr", me.address, "coupon", me.coupons.isEmpty() ? null : me.coupons.get(0));
            }
            case "mail/apply":
                return mail(p, me);
            case "records/coins": {
                List<JsonObject> list = new ArrayList<>(me.coins);
                Collections.reverse(list);
                return o("coninList", gson.toJsonTree(slice(list, num(p.get("page"), 1), num(p.get("size"), 20))),
                        "total_coin", me.coin);
            }
            case "records/games": {
                List<Game> list = new ArrayList<>(me.games);
                Collections.reverse(list);
                JsonArray a = new JsonArray();
                for (Game g : slice(list, num(p.get("page"), 1), num(p.get("size"), 20))) {
                    a.add(o("tradeNo", g.tradeNo, "goodsName", g.room.toy.name, "goodsImage", g.room.toy.image,
                            "coin", g.room.toy.coin, "status", g.prize, "created_at", String.valueOf(g.time)));
                }
                return o("grabList", a);
            }
            case "records/bills": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject b : me.bills) {
                    if (b.get("status").getAsInt() == 1) list.add(0, b); // paid ones, newest first
                }
                return gson.toJsonTree(slice(list, num(p.get("page"), 1), num(p.get("size"), 20)));
            }
            case "pay/charge": {
                String money = p.get("amount"), orderNo = "o" + (++seq);
                check(money != null && money.matches("[1-9][0-9]{0,5}"), "Bad amount");
                int type = num(p.get("type"), 0);
                check(type == 1 || type == 2, "Bad pay type");
                orders.add(orderNo);
                me.bills.add(o("orderNo", orderNo, "money", money, "coin", Integer.parseInt(money) * 10, "type", type,
                        "status", 0, "created_at", String.valueOf(now())));
                // This Alipay order string holds only the order number, amount and subject, with
                // no app id or signature. A real Alipay app payment needs a signed order string,
                // so the order can only be settled through pay(), not by the Alipay SDK.
                if (type == 1) return "out_trade_no=" + orderNo + "&total_amount=" + money + "&subject=coins";
                // appid and partnerid are fixed text, and sign is only the order's JSON in Base64
                // rather than a WeChat Pay signature. The WeChat Pay SDK cannot complete a real
                // payment with these fields, so coins arrive only when pay() is called with this
                // orderNo.
                return o("appid", "stand-in", "partnerid", "stand-in", "prepayid", orderNo, "package", "Sign=WXPay",
                        "noncestr", UUID.randomUUID().toString(), "timestamp", now(), "sign", base64(o("order", orderNo)));
            }
            case "pay/charge/web": { // the recharge page's charge: its Alipay order comes as {orderString}
                Object order = userApi("pay/charge", p, me);
                return order instanceof String ? o("orderString", order) : order;
            }
            case "invite/bind": {
                User other = users.get(p.get("code"));
                check(other != null && other != me, "Unknown invite code");
                check("0".equals(me.inviteId), "Invite code already bound");
                me.inviteId = other.id;
                return userJson(me);
            }
            case "upload":
                return upload(p, me);
            default:
                throw new Refusal(404, "Unknown path " + path);
        }
    }

    private Object mail(Map<String, String> p, User me) {
        List<Grab> chosen = new ArrayList<>();
        int normal = 0;
        for (String ids : new String[]{p.get("ids"), p.get("sfIds")}) {
            for (String id : ids == null ? new String[0] : ids.split(",")) {
                if (id.isEmpty()) continue;
                Grab g = grabs.get(id);
                check(g != null && g.user == me && g.status == 0, "Toy " + id + " can't be mailed");
                chosen.add(g);
                if (g.toy.sf != 1) normal++;
            }
        }
        JsonObject coupon = null;
        for (JsonObject c : me.coupons) {
            if (c.get("id").getAsString().equals(p.get("coupon"))) coupon = c;
        }
        check(normal >= 2 || normal >= 1 && coupon != null, "Two or more toys are mailed at a time");
        for (Grab g : chosen) {
            g.spec = "";
            for (JsonElement s : g.toy.specs) {
                JsonObject spec = s.getAsJsonObject();
                if (spec.get("stock").getAsInt() == 1 && ("," + p.get("specs") + ",").contains("," + g.id + ";" + spec.get("id").getAsString() + ","))
                    g.spec = spec.get("title").getAsString();
            }
            check(g.toy.specs.size() == 0 || !g.spec.isEmpty(), "Pick a spec for toy " + g.id);
        }
        JsonObject address = new JsonParser().parse(p.get("address")).getAsJsonObject();
        check(address.has("tel") && !address.get("tel").getAsString().isEmpty(), "Missing address");
        me.address = address;
        me.coupons.remove(coupon);
        for (Grab g : chosen) {
            g.status = 1;
            g.expressName = "Stand-in Express";
            g.expressCode = "SE" + (++seq);
        }
        return o("count", chosen.size(), "jumpUrl", url("appv1/web/mail"));
    }

    private Object upload(Map<String, String> p, User me) {
        if (p.containsKey("content")) {
            Post post = addPost(me, p.get("content"));
            for (int i = 0; p.containsKey("image" + i); i++) {
                post.images.add(p.get("image" + i));
            }
            check(!post.images.isEmpty(), "No photo");
            post.shown = true;
            return o("id", post.id);
        }
        if (p.containsKey("name")) me.nickname = p.get("name");
        if (p.containsKey("image")) me.avatar = url("files/" + p.get("image"));
        return userJson(me);
    }

    private JsonObject shows(Map<String, String> p, User me) {
        String goods = p.get("goods");
        List<Post> list = new ArrayList<>();
        for (Post post : posts.values()) {
            if (post.shown && (goods == null || goods.isEmpty() || goods.equals(post.goodsId))) list.add(0, post);
        }
        int page = num(p.get("page"), 1);
        JsonArray a = new JsonArray();
        for (Post post : slice(list, page, PAGE)) {
            JsonArray images = new JsonArray();
            for (String img : post.images) {
                String u = url("files/" + img);
                images.add(o("small", u, "normal", u, "type", "image", "url", u));
            }
            a.add(o("id", post.id, "uid", post.user.id, "avatar", post.user.avatar, "userName", post.user.nickname,
                    "content", post.content, "ctime", String.valueOf(post.time), "top", 0, "like", me != null && post.likes.contains(me.id),
                    "praiseNum", post.likes.size(), "commentNum", post.comments.size(), "commentList", post.comments, "image", images, "media", new JsonArray()));
        }
        return o("showList", a, "pages", o("pageCount", pages(list.size(), PAGE), "currentPage", page, "totalCount", list.size()));
    }

    static final String SERVICE_WECHAT = "claw_service", SERVICE_QQ_GROUP = "q7Kx2mPz", SERVICE_QQ = "800012345";

    private MockResponse page(String name, User me) {
        String body;
        switch (name) {
            case "recharge": {
                StringBuilder sb = new StringBuilder("<p>Coins: " + (me == null ? "-" : me.coin) + "</p><ul>");
                for (JsonElement e : chargeInfo()) {
                    String money = e.getAsJsonObject().get("money").getAsString();
                    sb.append("<li>").append(e.getAsJsonObject().get("text").getAsString())
                            .append(" <button onclick=\"pay(2,'").append(money).append("')\">WeChat</button>")
                            .append(" <button onclick=\"pay(1,'").append(money).append("')\">Alipay</button></li>");
                }
                // The charge reply goes to the app as it comes: window.android is helper.JsBridge.
                body = sb.append("</ul><script>function pay(type, money) {var x = new XMLHttpRequest();"
                        + " x.open('POST', '/pay/charge/web'); x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');"
                        + " x.onload = function () {type == 1 ? android.aliPay(x.responseText) : android.weChatPay(x.responseText);};"
                        + " x.send('type=' + type + '&amount=' + money + '&t=" + (me == null ? "" : me.token) + "');}</script>").toString();
                break;
            }
            case "agreement":
                body = "<p>User agreement: you play with coins you bought; won toys are mailed to your address.</p>";
                break;
            case "privacy":
                body = "<p>Privacy policy: the server keeps your nickname, avatar, address and game records.</p>";
                break;
            case "mail": {
                if (me == null) return new MockResponse().setResponseCode(403);
                StringBuilder sb = new StringBuilder("<p>Toys on their way:</p><ul>");
                for (Grab g : grabs(me, 1)) {
                    sb.append("<li>").append(g.toy.name).append(" ").append(g.expressName).append(" ").append(g.expressCode).append("</li>");
                }
                body = sb.append("</ul>").toString();
                break;
            }
            case "poster":
                return me == null ? new MockResponse().setResponseCode(403)
                        : new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(files.get("theme.png")));
            default:
                return new MockResponse().setResponseCode(404);
        }
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<html><body>" + body + footer(me) + "</body></html>");
    }

    /** Every page's contact and share links, each a call to the app through window.android (helper.JsBridge). */
    private String footer(User me) {
        String share = o("image", me == null ? url("files/theme.png") : url("appv1/web/poster?t=" + me.token), "platform", 103, "type", 2).toString();
        String[] links = {"openWeChat('" + SERVICE_WECHAT + "')", "Follow us", "copyText('" + SERVICE_WECHAT + "')", "Copy our WeChat id",
                "joinQQGroup('" + SERVICE_QQ_GROUP + "')", "QQ group", "openQQChat('" + SERVICE_QQ + "')", "QQ service",
                "sendEmail('service@" + web.getHostName() + "')", "Mail us", "showActivity('3;')", "Buy coins",
                "openUrl('" + url("files/app.apk") + "')", "Latest app", "openMarket()", "Rate us", "share('" + share + "')", "Share"};
        StringBuilder sb = new StringBuilder("<p>");
        for (int i = 0; i < links.length; i += 2) {
            sb.append("<a onclick=\"android.").append(links[i].replace("\"", "&quot;")).append("\">").append(links[i + 1]).append("</a> ");
        }
        return sb.append("</p>").toString();
    }

    // ---- websocket game protocol ----

    class Conn extends WebSocketListener {
        WebSocket ws;
        User user;
        Room room;

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            synchronized (GameServer.this) {
                ws = webSocket;
                conns.add(this);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            JsonObject pack = new JsonParser().parse(text).getAsJsonObject();
            String cmd = pack.get("cmd").getAsString();
            received.add(cmd);
            synchronized (GameServer.this) {
                JsonObject ext = pack.getAsJsonObject("ext"), data = pack.getAsJsonObject("data");
                User u = null;
                for (User x : users.values()) {
                    if (ext != null && ext.has("token") && ext.get("token").getAsString().equals(x.wsToken)) u = x;
                }
                if (u == null) return;
                user = u;
                u.conn = this;
                Room r = data != null && data.has("room") ? rooms.get(data.get("room").getAsString()) : null;
                if (r != null) game(this, cmd, r, data);
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(code, null);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            gone();
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            gone();
        }

        void gone() {
            synchronized (GameServer.this) {
                conns.remove(this);
                if (user != null && user.conn == this) user.conn = null;
                if (room != null) broadcast(room);
            }
        }
    }

    private void game(Conn c, String cmd, final Room r, JsonObject data) {
        final User u = c.user;
        switch (cmd) {
            case "app.goto":
                c.room = r;
                break;
            case "app.queue":
                if (!r.queue.contains(u) && r.player != u) r.queue.add(u);
                send(u, "app.queue.ok", o("room", r.id, "code", r.code));
                if (r.offered == u) offer(r, u);
                advance(r);
                break;
            case "app.cancel":
                r.queue.remove(u);
                if (r.offered == u) r.offered = null;
                advance(r);
                break;
            case "game.gameInit":
                if (r.player != null || r.status == -1 || (r.offered != null ? r.offered != u : !r.queue.isEmpty() && r.queue.get(0) != u)) {
                    send(u, "game.gameError", o("room", r.id, "code", r.code, "info", "Machine busy"));
                    break;
                }
                if (u.coin < r.toy.coin) {
                    send(u, "game.gameError", o("room", r.id, "code", r.code, "info", "Not enough coins"));
                    break;
                }
                credit(u, -r.toy.coin, "Play " + r.toy.name);
                final Game g = new Game();
                g.tradeNo = "g" + (++seq);
                g.user = u;
                g.room = r;
                g.time = now();
                games.put(g.tradeNo, g);
                u.games.add(g);
                r.queue.remove(u);
                r.offered = null;
                r.player = u;
                r.game = g;
                r.status = 1;
                send(u, "game.gameStart", o("room", r.id, "code", r.code, "tradeNo", g.tradeNo));
                timer.schedule(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (GameServer.this) {
                            if (r.game == g) end(r);
                        }
                    }
                }, GAME_END + 10, TimeUnit.SECONDS);
                break;
            case "game.gameGo":
                // A two-claw machine (type 2) is armed by GO at the start; its round ends on the
                // stop after the up move (the second stop), any other machine's on GO.
                if (r.player == u && !"2".equals(r.type)) end(r);
                return;
            case "game.gameStop":
                if (r.player == u && "2".equals(r.type) && ++r.game.stops == 2) end(r);
                return;
            default:
                return; // gameUp/Down/Left/Right/Stop move the claw on the machine; nothing is answered
        }
        broadcast(r);
    }

    /** Ends the running game: the prize rule decides, the player gets a retry offer. */
    private void end(final Room r) {
        Game g = r.game;
        r.played++;
        g.prize = winEvery > 0 && r.played % winEvery == 0 ? 1 : 0;
        if (g.prize == 1) win(g.user, r.toy);
        send(g.user, "game.gamePrize", o("room", r.id, "code", r.code, "tradeNo", g.tradeNo, "prize", g.prize));
        r.game = null;
        r.player = null;
        r.status = 0;
        offer(r, g.user);
        broadcast(r);
    }

    private Grab win(User u, Toy t) {
        Grab w = new Grab();
        w.id = "w" + (++seq);
        w.user = u;
        w.toy = t;
        w.time = now();
        grabs.put(w.id, w);
        return w;
    }

    /** Offers the free machine to the head of the queue. */
    private void advance(Room r) {
        if (r.player == null && r.offered == null && !r.queue.isEmpty()) {
            offer(r, r.queue.get(0));
        }
    }

    /** Holds the machine for a user for WAIT_USER seconds and tells them (machine.wait). */
    private void offer(final Room r, final User u) {
        r.offered = u;
        send(u, "machine.wait", o("room", r.id, "code", r.code));
        timer.schedule(new Runnable() {
            @Override
            public void run() {
                synchronized (GameServer.this) {
                    if (r.offered == u && r.player == null) {
                        r.offered = null;
                        r.queue.remove(u);
                        advance(r);
                        broadcast(r);
                    }
                }
            }
        }, WAIT_USER, TimeUnit.SECONDS);
    }

    /** machine.user to everyone watching the room, each with their own queue place. */
    private void broadcast(Room r) {
        JsonArray watchers = new JsonArray();
        for (Conn c : conns) {
            if (c.room == r && c.user != null) watchers.add(o("uid", Integer.parseInt(c.user.id), "avatar", c.user.avatar, "nickname", c.user.nickname));
        }
        User pl = r.player;
        for (Conn c : conns) {
            if (c.room != r) continue;
            int place = c.user == null ? -1 : r.queue.indexOf(c.user);
            c.ws.send(pack("machine.user", o("code", r.code, "room", r.id,
                    "gameUser", o("uid", pl == null ? 0 : Integer.parseInt(pl.id), "avatar", pl == null ? "" : pl.avatar, "nickname", pl == null ? "" : pl.nickname),
                    "userList", watchers, "myQueue", place < 0 ? -1 : place + 1, "queueCount", r.queue.size(), "status", r.status)));
        }
    }

    private void send(User u, String cmd, JsonObject data) {
        if (u.conn != null) u.conn.ws.send(pack(cmd, data));
    }

    private String pack(String cmd, JsonObject data) {
        return gson.toJson(o("cmd", cmd, "data", data));
    }

    // ---- state helpers ----

    private void addCategory(int id, String name) {
        categories.add(o("id", id, "name", name));
    }

    public synchronized Toy addToy(String name, int coin, int category) {
        Toy t = new Toy();
        t.id = String.valueOf(toys.size() + 1);
        t.name = name;
        t.coin = coin;
        t.category = category;
        t.image = url("files/toy.png");
        toys.put(t.id, t);
        return t;
    }

    private Room addRoom(Toy toy, String type) {
        Room r = new Room();
        r.id = String.valueOf(rooms.size() + 1);
        r.code = "M" + (1000 + rooms.size() + 1);
        r.type = type;
        r.toy = toy;
        rooms.put(r.id, r);
        return r;
    }

    /** Finds the user by openid, or creates one (with the profile's nickname and avatar, when given), and starts a session. */
    private JsonObject signIn(String openid, String nickname, String avatar) {
        check(openid != null && !openid.isEmpty(), "Missing openid");
        User u = null;
        for (User x : users.values()) {
            if (openid.equals(x.openid)) u = x;
        }
        if (u == null) {
            u = addUser(openid);
            if (nickname != null) u.nickname = nickname;
            if (avatar != null) u.avatar = avatar;
        }
        u.token = UUID.randomUUID().toString();
        u.wsToken = UUID.randomUUID().toString();
        return o("token", u.token, "wsToken", u.wsToken, "user", userJson(u));
    }

    private User addUser(String openid) {
        User u = new User();
        u.id = String.valueOf(users.size() + 1);
        u.openid = openid;
        u.nickname = "Player" + u.id;
        u.avatar = url("files/toy.png");
        u.coupons.add(o("id", "c" + (++seq), "name", "Free shipping", "expired_at", new SimpleDateFormat("yyyy-MM-dd").format(new Date((now() + 30 * 86400) * 1000))));
        users.put(u.id, u);
        credit(u, 100, "Welcome");
        return u;
    }

    private Post addPost(User me, String content) {
        check(content != null && !content.trim().isEmpty(), "Empty content");
        Post post = new Post();
        post.id = String.valueOf(posts.size() + 1);
        post.user = me;
        post.content = content;
        post.time = now();
        List<Grab> mine = grabs(me, -2);
        post.goodsId = mine.isEmpty() ? "" : mine.get(mine.size() - 1).toy.id;
        posts.put(post.id, post);
        return post;
    }

    private void credit(User u, int coin, String title) {
        u.coin += coin;
        u.coins.add(o("remark", title, "coin", coin, "total_coin", u.coin, "created_at", String.valueOf(now())));
    }

    /** A user's won toys; status -2 means any status. */
    private List<Grab> grabs(User u, int status) {
        List<Grab> list = new ArrayList<>();
        for (Grab g : grabs.values()) {
            if (g.user == u && (status == -2 || g.status == status)) list.add(g);
        }
        return list;
    }

    private JsonObject roomStat(Room r, User me) {
        int place = me == null ? -1 : r.queue.indexOf(me);
        return o("status", r.status, "queuingNumber", r.queue.size(), "myQueuingIndex", place < 0 ? -1 : place + 1);
    }

    private JsonObject toyJson(Toy t) {
        int total = 0, busy = 0;
        for (Room r : rooms.values()) {
            if (r.toy == t) {
                total++;
                if (r.status != 0) busy++;
            }
        }
        return o("id", t.id, "name", t.name, "image", t.image, "coin", t.coin, "inuseRoomNumber", busy,
                "totalRoomNumber", total, "freeRoomNumber", total - busy);
    }

    private JsonObject userJson(User u) {
        return o("id", u.id, "nickname", u.nickname, "avatar", u.avatar, "total_coin", String.valueOf(u.coin), "invite_id", u.inviteId);
    }

    private JsonArray showPhotos() {
        JsonArray a = new JsonArray();
        for (Post post : posts.values()) {
            if (post.shown && !post.images.isEmpty()) a.add(url("files/" + post.images.get(0)));
        }
        if (a.size() == 0) a.add(url("files/toy.png"));
        return a;
    }

    private JsonArray customMenus() {
        JsonArray a = new JsonArray();
        a.add(o("title", "User agreement", "icon", url("files/theme.png"), "url", url("appv1/web/agreement")));
        a.add(o("title", "Privacy policy", "icon", url("files/theme.png"), "url", url("appv1/web/privacy")));
        return a;
    }

    private JsonArray chargeInfo() {
        JsonArray a = new JsonArray();
        for (int money : new int[]{6, 30, 98, 198, 328, 648}) {
            a.add(o("text", "<b>" + money * 10 + "</b> coins", "money", String.valueOf(money)));
        }
        return a;
    }

    private static String statusText(int status) {
        return status == 0 ? "Stored" : status == 1 ? "Waiting to mail" : "Mailed";
    }

    private Room room(String id) {
        Room r = rooms.get(id);
        check(r != null, "Unknown room");
        return r;
    }

    private User tokenUser(String token) {
        if (token == null || token.isEmpty()) return null;
        for (User u : users.values()) {
            if (token.equals(u.token)) return u;
        }
        return null;
    }

    private static User login(User me) {
        if (me == null) throw new Refusal(403, "Please log in");
        return me;
    }

    private static void check(boolean ok, String info) {
        if (!ok) throw new Refusal(1, info);
    }

    private static <T> List<T> slice(List<T> list, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= list.size() ? new ArrayList<T>() : list.subList(from, Math.min(list.size(), from + size));
    }

    private static int pages(int count, int size) {
        return Math.max(1, (count + size - 1) / size);
    }

    private static int num(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private String url(String path) {
        return web.url("/" + path).toString();
    }

    private JsonArray list(Object... items) {
        JsonArray a = new JsonArray();
        for (Object item : items) {
            a.add(gson.toJsonTree(item));
        }
        return a;
    }

    private JsonObject o(Object... kv) {
        JsonObject obj = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) obj.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : gson.toJsonTree(kv[i + 1]));
        }
        return obj;
    }

    private MockResponse envelope(int code, String info, Object data) {
        JsonObject root = o("code", code, "info", info, "data", data);
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(root));
    }

    private static String base64(JsonObject o) {
        return java.util.Base64.getEncoder().encodeToString(o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Text parts go into the params; file parts are stored under a new name, which goes into the params. */
    private void multipart(RecordedRequest request, String type, Map<String, String> p) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String all = request.getBody().readString(StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split), value = part.substring(split + 4, part.length() - 2);
            String name = head.replaceFirst("(?s).*; name=\"([^\"]*)\".*", "$1");
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) {
                String file = "u" + (++seq) + ".jpg";
                files.put(file, bytes);
                p.put(name, file);
            } else {
                p.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] png(int rgb) {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64; i++) {
            image.setRGB(i % 8, i / 8, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
