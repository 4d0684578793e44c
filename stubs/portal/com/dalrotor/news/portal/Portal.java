/*
 * Stand-in for the app's servers (not the maker's code): a small working replacement of portal.example,
 * admin.example and media.example on the JDK's com.sun.net.httpserver, compiled with the tests. It serves every
 * endpoint that requstApi/* names, plus GET app/api/version for the update check. Its data lives in memory,
 * seeded from portal.json beside this file; reset() reloads that seed.
 *
 * ## Envelope (every endpoint, every host)
 * HTTP 200, `Content-Type: application/json; charset=utf-8`, body:
 *     {"code": 0, "msg": "ok", "data": <payload>, "count": <int>}
 * - code 0 = success; any other code = failure, and `msg` is the message that the data source hands to getFailed(msg)
 *   unchanged. An openid the portal does not know fails with code 401 and msg "非法openid" (the callers test
 *   `msg.contains("非法openid")`).
 * - `count` is present on list replies: the total number of matching items before paging (the review callbacks'
 *   `count`).
 * - A transport failure (no connection, bad JSON) reaches getFailed with the exception's message.
 *
 * Rules this portal applies (data file keys in brackets):
 * - News [tabs, top_images, articles]: lists by column_id (the menu), keyword in title or description, newest
 *   first; topic members carry topic_id = the topic head's link_id and the head's article_type.
 * - Videos [videos]: status 0/1 is the source (-1 all), tags hold categories ("全部" matches all), top_keys the
 *   getTopVideoList keys; the "油田新闻" list keeps the file's order, a parent heads its group; the recommend
 *   list answers itemType 3.
 * - Likes, shares, comments [likes, shares, comments] are kept per user and article; a new comment waits for
 *   review (pass 0) and a reply notifies its target [push]. Paper likes/shares are listed under type 2 (types 2, 3).
 * - Happy-life posts [happy_life]: pending_status 0 pending, 1 approved, -1 rejected; the public list and search
 *   show all but rejected ones; new posts are pending.
 * - Review queues on admin.example [pending, comments, happy_life] by role (users' auth): 1 all; 3 and 5 articles,
 *   videos and posts; 2 comments and posts; other non-zero comments; 0 nothing. Role 5 reviews stage 3.
 * - Uploads are kept in memory and served at http://media.example/uploads/<name>; any other .png path on
 *   media.example answers a small solid-colour PNG.
 * - POST media.example/text2audio (the article pages' "listen") is a plain stand-in of a speech service: it
 *   answers silent audio (WAV), 10 ms for each byte of the request.
 */
package com.dalrotor.news.portal;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class Portal {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String MEDIA = "http://media.example/uploads/";

    private static HttpServer server;
    private static JsonObject db;
    private static final Map<String, byte[]> uploads = new HashMap<>();
    private static String accessToken;

    private Portal() {
    }

    /** Starts the portal once per JVM on port 80 of the address portal.example resolves to. */
    public static void start() {
        if (home() != Portal.class) {
            call("start");
            return;
        }
        synchronized (Portal.class) {
            if (server != null) {
                return;
            }
            reset();
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("portal.example"), 80), 50);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            server.setExecutor(Executors.newSingleThreadExecutor(r -> {
                Thread thread = new Thread(r, "portal");
                thread.setDaemon(true);
                return thread;
            }));
            server.createContext("/", Portal::handle);
            server.start();
        }
    }

    /** Reloads the seed data and forgets uploads. */
    public static void reset() {
        if (home() != Portal.class) {
            call("reset");
            return;
        }
        synchronized (Portal.class) {
            try (InputStream in = Portal.class.getResourceAsStream("portal.json")) {
                db = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            uploads.clear();
            accessToken = UUID.randomUUID().toString().replace("-", "");
        }
    }

    /** The flag getHiddenVersion reports (1 hides the news, paper and video tabs). */
    public static void setHidden(int hidden) {
        if (home() != Portal.class) {
            call("setHidden", hidden);
            return;
        }
        synchronized (Portal.class) {
            db.addProperty("hidden", hidden);
        }
    }

    /** A copy of one part of the portal's state, by its key in portal.json (e.g. "feedback", "likes"). */
    public static JsonElement state(String key) {
        return new JsonParser().parse((String) call("stateJson", key));
    }

    private static synchronized String stateJson(String key) {
        return GSON.toJson(db.get(key));
    }

    /**
     * The copy of this class that runs the portal: Robolectric loads the tests again in each of its sandboxes, so
     * every copy hands on to the one of the application class loader (or to itself where that loader has none).
     */
    private static Class<?> home() {
        try {
            return Class.forName(Portal.class.getName(), false, ClassLoader.getSystemClassLoader());
        } catch (ClassNotFoundException e) {
            return Portal.class;
        }
    }

    private static Object call(String name, Object... args) {
        for (java.lang.reflect.Method method : home().getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                try {
                    method.setAccessible(true);
                    return method.invoke(null, args);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e.getCause() != null ? e.getCause() : e);
                }
            }
        }
        throw new IllegalStateException(name);
    }

    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "portal.example" : host.replaceFirst(":\\d+$", "");
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (host.equals("media.example")) {
                media(ex, path, body.length);
                return;
            }
            JsonObject reply;
            int status = 200;
            try {
                synchronized (Portal.class) {
                    reply = route(host + path, ex, body);
                }
            } catch (Fail f) {
                reply = envelope(f.code, f.getMessage(), JsonNull.INSTANCE);
                status = f.code == 404 ? 404 : 200;
            }
            send(ex, status, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            JsonObject reply = envelope(500, String.valueOf(e), JsonNull.INSTANCE);
            send(ex, 500, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject route(String target, HttpExchange ex, byte[] body) {
        Map<String, String> form = form(ex, body);
        String action = form.get("action");
        switch (target) {
            case "portal.example/app/api/news":
                return news(action, form);
            case "portal.example/app/api/auth":
                return auth(action, form);
            case "portal.example/app/api/comment":
                return comment(action, form);
            case "portal.example/app/api/login":
                return login(action, form);
            case "portal.example/app/api/article":
                checkAction(action, "getSubmissionList");
                String owner = user(form.get("openid")).get("openid").getAsString();
                return page(filter("submissions", s -> owner.equals(str(s, "openid"))
                        && s.get("status").getAsInt() == num(form, "status", 0)), form);
            case "portal.example/app/api/livingCircle":
                return livingCircle(action, form);
            case "portal.example/app/api/welcome":
                return ok(db.get("welcome").deepCopy());
            case "portal.example/app/api/service":
                return list(db.getAsJsonArray("services").deepCopy());
            case "portal.example/app/api/version":
                return ok(db.get("version").deepCopy());
            case "portal.example/api/app/push/record":
                return pushRecord(form);
            case "portal.example/api/app/advice":
                return advice(form);
            case "portal.example/api/app/token":
                JsonObject token = new JsonObject();
                token.addProperty("access_token", accessToken);
                token.addProperty("expires_in", 7200);
                return ok(token);
            case "portal.example/api/app/hidden":
                return ok(db.get("hidden"));
            case "portal.example/upload/images":
            case "portal.example/upload/image":
                return upload(ex, body, target.endsWith("images"));
            default:
                return admin(target, form);
        }
    }

    // ---------------------------------------------------------------- news

    private static JsonObject news(String action, Map<String, String> form) {
        switch (String.valueOf(action)) {
            case "getTabList":
                return list(db.getAsJsonArray("tabs").deepCopy());
            case "getTopImageData":
                return list(articles(filter("top_images", a -> a.get("column_id").getAsInt() == num(form, "menu_id", 0))));
            case "getNewsList": {
                String keyword = form.get("keyword");
                return page(newest(filter("articles", a -> a.get("column_id").getAsInt() == num(form, "menu_id", 0)
                        && (matches(str(a, "title"), keyword) || matches(str(a, "description"), keyword))), "publish_time"), form);
            }
            case "getTopListData":
                return list(articles(newest(topicMembers("articles", form), "publish_time")));
            case "getSearchVideoList": {
                String day = day(form.get("publish_time"));
                return page(newest(videos(form, v -> matches(str(v, "title"), form.get("keyword"))
                        && (day.isEmpty() || str(v, "publish_time").startsWith(day))), "publish_time"), form);
            }
            case "getVideoList": {
                String tag = form.get("tag");
                return page(newest(videos(form, v -> tag == null || tag.isEmpty() || tag.equals("全部") || tagged(v, tag)),
                        "publish_time"), form);
            }
            case "getTopVideoList":
                return list(articles(filter("videos", v -> v.has("top_keys")
                        && v.getAsJsonArray("top_keys").contains(new JsonPrimitive(String.valueOf(form.get("key")))))));
            case "getJHVideoList":
                return page(filter("videos", v -> tagged(v, "油田新闻")), form);
            case "getRecommendvideoList": {
                String tag = form.getOrDefault("tag", "推荐");
                List<JsonObject> items = newest(filter("videos", v -> tagged(v, tag)), "publish_time");
                for (JsonObject v : items) {
                    v.addProperty("itemType", 3);
                }
                return page(items, form);
            }
            case "getLoopPlayList":
                return list(articles(loopGroup(num(form, "article_id", 0))));
            default:
                throw new Fail(400, "未知action: " + action);
        }
    }

    private static List<JsonObject> topicMembers(String key, Map<String, String> form) {
        int linkId = num(form, "link_id", 0);
        int type = num(form, "type", 0);
        List<JsonObject> members = filter("articles", a -> a.has("topic_id") && a.get("topic_id").getAsInt() == linkId
                && a.get("article_type").getAsInt() == type);
        members.addAll(filter("videos", v -> v.has("topic_id") && v.get("topic_id").getAsInt() == linkId
                && v.get("article_type").getAsInt() == type));
        return members;
    }

    private static List<JsonObject> videos(Map<String, String> form, Predicate<JsonObject> test) {
        int status = num(form, "status", -1);
        return filter("videos", v -> (status == -1 || v.get("status").getAsInt() == status) && test.test(v));
    }

    private static boolean tagged(JsonObject video, String tag) {
        return video.getAsJsonArray("tags").contains(new JsonPrimitive(tag));
    }

    /** The group of the "油田新闻" list that holds the video: from its parent up to the next parent. */
    private static List<JsonObject> loopGroup(int id) {
        List<JsonObject> all = filter("videos", v -> true);
        int at = -1;
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).get("article_id").getAsInt() == id) {
                at = i;
            }
        }
        if (at < 0) {
            throw new Fail(1, "视频不存在");
        }
        List<JsonObject> group = new ArrayList<>();
        if (!tagged(all.get(at), "油田新闻")) {
            group.add(all.get(at));
            return group;
        }
        List<JsonObject> list = filter("videos", v -> tagged(v, "油田新闻"));
        int start = list.indexOf(all.get(at));
        while (start > 0 && !isParent(list.get(start))) {
            start--;
        }
        for (int i = start; i < list.size() && (i == start || !isParent(list.get(i))); i++) {
            group.add(list.get(i));
        }
        return group;
    }

    private static boolean isParent(JsonObject video) {
        return video.has("parent") && video.get("parent").getAsBoolean();
    }

    /** Drops the portal's own keys from article and video copies. */
    private static List<JsonObject> articles(List<JsonObject> items) {
        for (JsonObject a : items) {
            a.remove("tags");
            a.remove("top_keys");
            a.remove("topic_id");
            a.remove("status");
        }
        return items;
    }

    // ---------------------------------------------------------------- likes, shares, comments

    private static JsonObject auth(String action, Map<String, String> form) {
        String openid = user(form.get("openid")).get("openid").getAsString();
        switch (String.valueOf(action)) {
            case "postLike": {
                int type = num(form, "article_type", 0);
                int id = num(form, "article_id", 0);
                if (findLike(openid, type, id) != null) {
                    throw new Fail(1, "已经点过赞了");
                }
                JsonObject like = new JsonObject();
                like.addProperty("openid", openid);
                like.addProperty("article_type", type);
                like.addProperty("article_id", id);
                like.addProperty("article_title", form.get("article_title"));
                like.addProperty("content_link", form.get("content_link"));
                db.getAsJsonArray("likes").add(like);
                return ok(new JsonPrimitive("点赞成功"));
            }
            case "postCancleLike": {
                int type = num(form, "article_type", 0);
                int id = num(form, "article_id", 0);
                JsonObject like = findLike(openid, type, id);
                if (like == null) {
                    throw new Fail(1, "还没有点赞");
                }
                db.getAsJsonArray("likes").remove(like);
                return ok(new JsonPrimitive("取消点赞成功"));
            }
            case "getIsLike":
                return ok(new JsonPrimitive(findLike(openid, num(form, "type", 0), num(form, "article_id", 0)) != null));
            case "postShareData": {
                JsonObject share = new JsonObject();
                share.addProperty("openid", openid);
                share.addProperty("share_from", num(form, "share_from", 0));
                share.addProperty("share_type", num(form, "share_type", 0));
                share.addProperty("article_id", num(form, "article_id", 0));
                share.addProperty("article_title", form.get("article_title"));
                share.addProperty("content_link", form.get("content_link"));
                db.getAsJsonArray("shares").add(share);
                return ok(new JsonPrimitive("分享成功"));
            }
            case "show_lover":
                return list(records("likes", "article_type", openid, num(form, "type", 0)));
            case "show_share":
                return list(records("shares", "share_type", openid, num(form, "type", 0)));
            default:
                throw new Fail(400, "未知action: " + action);
        }
    }

    private static JsonObject findLike(String openid, int type, int id) {
        for (JsonElement e : db.getAsJsonArray("likes")) {
            JsonObject l = e.getAsJsonObject();
            if (openid.equals(str(l, "openid")) && l.get("article_type").getAsInt() == type && l.get("article_id").getAsInt() == id) {
                return l;
            }
        }
        return null;
    }

    /** A user's liked or shared items of one type (2 lists both papers, 2 and 3), newest first. */
    private static List<JsonObject> records(String key, String typeKey, String openid, int type) {
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> found = filter(key, r -> openid.equals(str(r, "openid"))
                && (r.get(typeKey).getAsInt() == type || type == 2 && r.get(typeKey).getAsInt() == 3));
        for (int i = found.size() - 1; i >= 0; i--) {
            JsonObject r = found.get(i);
            int itemType = r.get(typeKey).getAsInt();
            int id = r.get("article_id").getAsInt();
            JsonObject item = new JsonObject();
            item.addProperty("article_id", id);
            item.addProperty("article_type", itemType);
            item.addProperty("type", itemType);
            item.addProperty("title", str(r, "article_title"));
            item.addProperty("description", str(r, "content_link"));
            JsonObject source = itemType == 4 ? find("happy_life", "id", id)
                    : find(itemType == 1 ? "videos" : "articles", "article_id", id);
            item.addProperty("content", source != null && source.has("content") ? str(source, "content") : str(r, "content_link"));
            if (source != null && source.has("pic1")) {
                item.add("pic1", source.get("pic1"));
            }
            out.add(item);
        }
        return out;
    }

    private static JsonObject comment(String action, Map<String, String> form) {
        JsonObject user = user(form.get("openid"));
        String openid = str(user, "openid");
        if ("getCommentData".equals(action)) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : newest(filter("comments", c -> openid.equals(str(c, "openid"))), "create_time")) {
                JsonObject item = new JsonObject();
                item.add("article_id", c.get("article_id"));
                item.add("comment_type", c.get("comment_type"));
                item.add("article_name", c.get("article_title"));
                item.add("comment_content", c.get("content"));
                item.add("create_time", c.get("create_time"));
                out.add(item);
            }
            return page(out, form);
        }
        checkAction(action, "postCommentContent");
        String content = form.get("content");
        if (content == null || content.trim().isEmpty()) {
            throw new Fail(1, "评论内容不能为空");
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", nextId("comments", "id"));
        c.addProperty("openid", openid);
        c.addProperty("p_id", num(form, "p_id", 0));
        c.addProperty("p_openid", form.get("p_openid"));
        c.addProperty("article_title", form.getOrDefault("article_title", ""));
        c.addProperty("article_id", num(form, "article_id", 0));
        c.addProperty("content", content);
        c.addProperty("comment_type", num(form, "comment_type", 0));
        c.addProperty("create_time", now());
        c.addProperty("pass", 0);
        db.getAsJsonArray("comments").add(c);
        String target = form.get("p_openid");
        if (target != null && !target.equals(openid) && find("users", "openid", target) != null) {
            notifyReply(target, user, c);
        }
        return ok(new JsonPrimitive("评论成功，等待审核"));
    }

    /** A comment push record (status 1) for the author of the comment replied to. */
    private static void notifyReply(String target, JsonObject from, JsonObject c) {
        JsonObject detail = new JsonObject();
        detail.add("article_name", c.get("article_title"));
        detail.add("user_name", from.get("nickname"));
        detail.add("comment_content", c.get("content"));
        detail.add("user_avatar", from.get("headimageurl"));
        detail.add("article_id", c.get("article_id"));
        detail.add("comment_type", c.get("comment_type"));
        JsonObject extras = new JsonObject();
        extras.add("title", c.get("article_title"));
        extras.add("push_time", c.get("create_time"));
        extras.add("id", c.get("article_id"));
        extras.add("detail", detail);
        JsonObject android = new JsonObject();
        android.add("extras", extras);
        JsonObject data = new JsonObject();
        data.add("android", android);
        JsonObject push = new JsonObject();
        push.addProperty("openid", target);
        push.addProperty("status", 1);
        push.add("push_type", c.get("comment_type"));
        push.add("push_time", c.get("create_time"));
        push.add("push_data", data);
        db.getAsJsonArray("push").add(push);
    }

    /** News/system records (status 3, for everyone or the user) or comment records (status 1), newest first. */
    private static JsonObject pushRecord(Map<String, String> form) {
        String openid = str(user(form.get("openid")), "openid");
        int status = num(form, "status", 3);
        long since = num(form, "timestamp", 0);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : newest(filter("push", p -> p.get("status").getAsInt() == status
                && (!p.has("openid") || p.get("openid").isJsonNull() || openid.equals(str(p, "openid")))
                && seconds(str(p, "push_time")) > since), "push_time")) {
            JsonObject item = new JsonObject();
            item.add("push_type", p.get("push_type"));
            item.addProperty("push_data", GSON.toJson(p.get("push_data")));
            out.add(item);
        }
        return list(out);
    }

    // ---------------------------------------------------------------- users

    private static JsonObject login(String action, Map<String, String> form) {
        if ("getUserData".equals(action)) {
            return ok(publicUser(user(form.get("openid"))));
        }
        checkAction(action, "getLogin");
        JsonObject data;
        try {
            data = new JsonParser().parse(form.getOrDefault("data", "")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Fail(400, "登录数据无效");
        }
        String openid = data.has("openid") ? str(data, "openid") : data.has("unionid") ? str(data, "unionid") : null;
        if (openid == null || openid.isEmpty()) {
            throw new Fail(400, "登录数据无效");
        }
        JsonObject user = find("users", "openid", openid);
        if (user == null) {
            user = new JsonObject();
            int uid = nextId("users", "web_uid");
            user.addProperty("openid", openid);
            user.addProperty("web_uid", uid);
            user.addProperty("nickname", "用户" + uid);
            user.addProperty("headimageurl", "http://media.example/img/head0.png");
            user.addProperty("auth", 0);
            db.getAsJsonArray("users").add(user);
        }
        user.addProperty("source", num(form, "source", 0));
        if (data.has("nickname")) {
            user.add("nickname", data.get("nickname"));
        }
        for (String head : new String[]{"headimgurl", "figureurl_qq_2"}) {
            if (data.has(head) && !str(data, head).isEmpty()) {
                user.add("headimageurl", data.get(head));
            }
        }
        return ok(publicUser(user));
    }

    private static JsonObject publicUser(JsonObject user) {
        JsonObject out = user.deepCopy();
        out.remove("source");
        return out;
    }

    private static JsonObject user(String openid) {
        JsonObject user = openid == null ? null : find("users", "openid", openid);
        if (user == null) {
            throw new Fail(401, "非法openid");
        }
        return user;
    }

    private static JsonObject advice(Map<String, String> form) {
        String openid = str(user(form.get("openid")), "openid");
        String content = form.get("content");
        if (content == null || content.trim().isEmpty()) {
            throw new Fail(1, "反馈内容不能为空");
        }
        JsonObject advice = new JsonObject();
        advice.addProperty("openid", openid);
        advice.addProperty("content", content);
        advice.addProperty("source", num(form, "source", 0));
        advice.addProperty("create_time", now());
        db.getAsJsonArray("feedback").add(advice);
        return ok(new JsonPrimitive("感谢您的反馈"));
    }

    // ---------------------------------------------------------------- happy life

    private static JsonObject livingCircle(String action, Map<String, String> form) {
        switch (String.valueOf(action)) {
            case "getHappyLifeList":
                return page(posts(newest(filter("happy_life", p -> status(p) != -1), "create_time")), form);
            case "getHappyLifeSearchList": {
                String keyword = form.get("keyword");
                return page(posts(newest(filter("happy_life", p -> status(p) != -1
                        && (matches(str(p, "title"), keyword) || matches(text(str(p, "content")), keyword))), "create_time")), form);
            }
            case "getMyHappyLifeList": {
                String openid = str(user(form.get("openid")), "openid");
                return page(posts(newest(filter("happy_life", p -> openid.equals(str(p, "openid"))), "create_time")), form);
            }
            case "postAddHappyLife": {
                String openid = str(user(form.get("openid")), "openid");
                String content = form.get("content");
                if (content == null || content.trim().isEmpty()) {
                    throw new Fail(1, "内容不能为空");
                }
                JsonObject post = new JsonObject();
                post.addProperty("id", nextId("happy_life", "id"));
                post.addProperty("openid", openid);
                post.addProperty("title", form.getOrDefault("title", ""));
                post.addProperty("content", content);
                post.addProperty("create_time", now());
                post.addProperty("pending_status", 0);
                db.getAsJsonArray("happy_life").add(post);
                return ok(new JsonPrimitive("发布成功，等待审核"));
            }
            case "delectHappyleft": {
                String openid = str(user(form.get("openid")), "openid");
                JsonObject post = find("happy_life", "id", num(form, "article_id", 0));
                if (post == null) {
                    throw new Fail(1, "内容不存在");
                }
                if (!openid.equals(str(post, "openid"))) {
                    throw new Fail(403, "只能删除自己发布的内容");
                }
                db.getAsJsonArray("happy_life").remove(post);
                return ok(new JsonPrimitive("删除成功"));
            }
            default:
                throw new Fail(400, "未知action: " + action);
        }
    }

    private static int status(JsonObject post) {
        return post.get("pending_status").getAsInt();
    }

    /** The text segments of a post's content, without its picture blocks. */
    private static String text(String content) {
        StringBuilder out = new StringBuilder();
        for (String part : content.split("#分段符#")) {
            if (!part.contains("#分隔符#")) {
                out.append(part);
            }
        }
        return out.toString();
    }

    /** Posts with their author's name and picture, and their counts of likes and (not rejected) comments. */
    private static List<JsonObject> posts(List<JsonObject> items) {
        for (JsonObject p : items) {
            JsonObject author = find("users", "openid", str(p, "openid"));
            p.add("nickname", author == null ? new JsonPrimitive("") : author.get("nickname"));
            JsonElement head = author == null ? new JsonPrimitive("http://media.example/img/head0.png") : author.get("headimageurl");
            p.add("headImage", head);
            int id = p.get("id").getAsInt();
            p.addProperty("like_count", filter("likes", l -> l.get("article_type").getAsInt() == 4
                    && l.get("article_id").getAsInt() == id).size());
            p.addProperty("comment_count", filter("comments", c -> c.get("comment_type").getAsInt() == 4
                    && c.get("article_id").getAsInt() == id && c.get("pass").getAsInt() != -1).size());
        }
        return items;
    }

    private static JsonObject upload(HttpExchange ex, byte[] body, boolean many) {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        if (!type.startsWith("multipart/") || at < 0) {
            throw new Fail(400, "需要multipart上传");
        }
        String boundary = type.substring(at + 9).replace("\"", "").split(";")[0].trim();
        JsonArray urls = new JsonArray();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 2 > body.length || body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int next = indexOf(body, delimiter, start);
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (file.find()) {
                String original = file.group(1);
                int dot = original.lastIndexOf('.');
                String ext = dot >= 0 ? original.substring(dot).toLowerCase().replaceAll("[^.a-z0-9]", "") : ".jpg";
                String name = "img" + (uploads.size() + 1) + ext;
                uploads.put(name, java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2));
                urls.add(MEDIA + name);
            }
            pos = next;
        }
        if (urls.size() == 0) {
            throw new Fail(1, "没有上传文件");
        }
        return many ? ok(urls) : ok(urls.get(0));
    }

    // ---------------------------------------------------------------- review (admin.example)

    private static JsonObject admin(String target, Map<String, String> form) {
        switch (target) {
            case "admin.example/api/manage/living_circle/list":
                return page(exam(posts(newest(filter("happy_life", p -> status(p) == num(form, "pending", 0)), "create_time"))), form);
            case "admin.example/api/article/pending/list": {
                int auth = num(form, "auth", 0);
                if (!reviews(auth, "article")) {
                    throw new Fail(403, "没有审核权限");
                }
                return page(queue("article", stage(auth)), form);
            }
            case "admin.example/api/manage/article/video/list":
                return list(queue("video", num(form, "pending", 0)));
            case "admin.example/api/article/pending/count":
                return ok(new JsonPrimitive(pendingCount(num(form, "auth", 0))));
            case "admin.example/api/comment/list": {
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject c : newest(filter("comments", c -> c.get("pass").getAsInt() == num(form, "pass", 0)), "create_time")) {
                    JsonObject author = find("users", "openid", str(c, "openid"));
                    JsonObject item = new JsonObject();
                    item.add("id", c.get("id"));
                    item.add("type", c.get("comment_type"));
                    item.add("create_time", c.get("create_time"));
                    item.add("comment_nick_name", author == null ? new JsonPrimitive("") : author.get("nickname"));
                    item.add("comment_head_image", author == null
                            ? new JsonPrimitive("http://media.example/img/head0.png") : author.get("headimageurl"));
                    item.add("article_title", c.get("article_title"));
                    item.add("content", c.get("content"));
                    out.add(item);
                }
                return page(out, form);
            }
            case "admin.example/api/comment/pending": {
                int result = num(form, "pending", 0);
                if (result != 1 && result != -1) {
                    throw new Fail(400, "审核结果无效");
                }
                JsonObject c = find("comments", "id", num(form, "id", 0));
                // The review details page sends pending articles, videos and posts here too.
                JsonObject item = c != null ? null : find("pending", "id", num(form, "id", 0));
                JsonObject post = c != null || item != null ? null : find("happy_life", "id", num(form, "id", 0));
                if (item != null && (item.get("pending").getAsInt() == 0 || item.get("pending").getAsInt() == 3)) {
                    item.addProperty("pending", result);
                    return ok(new JsonPrimitive(result == 1 ? "审核通过" : "已拒绝"));
                }
                if (post != null && status(post) == 0) {
                    post.addProperty("pending_status", result);
                    return ok(new JsonPrimitive(result == 1 ? "审核通过" : "已拒绝"));
                }
                if (c == null || c.get("pass").getAsInt() != 0) {
                    throw new Fail(1, "评论不存在或已审核");
                }
                c.addProperty("pass", result);
                return ok(new JsonPrimitive(result == 1 ? "审核通过" : "已拒绝"));
            }
            default:
                throw new Fail(404, "没有这个接口: " + target);
        }
    }

    private static List<JsonObject> exam(List<JsonObject> posts) {
        for (JsonObject p : posts) {
            p.add("head_image", p.remove("headImage"));
        }
        return posts;
    }

    private static List<JsonObject> queue(String kind, int stage) {
        List<JsonObject> items = newest(filter("pending", p -> kind.equals(str(p, "kind"))
                && p.get("pending").getAsInt() == stage), "publish_time");
        for (JsonObject p : items) {
            p.remove("kind");
            p.remove("pending");
        }
        return items;
    }

    /** Role 5 reviews the second stage (pending 3); the other roles the first (pending 0). */
    private static int stage(int auth) {
        return auth == 5 ? 3 : 0;
    }

    private static boolean reviews(int auth, String kind) {
        switch (kind) {
            case "article":
            case "video":
                return auth == 1 || auth == 3 || auth == 5;
            case "life":
                return auth == 1 || auth == 2 || auth == 3 || auth == 5;
            default:
                return auth != 0 && auth != 3 && auth != 5;
        }
    }

    private static int pendingCount(int auth) {
        int count = 0;
        int stage = stage(auth);
        if (reviews(auth, "article")) {
            count += queue("article", stage).size() + queue("video", stage).size();
        }
        if (reviews(auth, "life")) {
            count += filter("happy_life", p -> status(p) == stage).size();
        }
        if (reviews(auth, "comment")) {
            count += filter("comments", c -> c.get("pass").getAsInt() == 0).size();
        }
        return count;
    }

    // ---------------------------------------------------------------- media.example

    private static void media(HttpExchange ex, String path, int length) throws IOException {
        byte[] upload;
        synchronized (Portal.class) {
            upload = path.startsWith("/uploads/") ? uploads.get(path.substring(9)) : null;
        }
        if (upload != null) {
            send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", upload);
        } else if (path.endsWith(".png")) {
            send(ex, 200, "image/png", png(path.hashCode() | 0xff000000));
        } else if (path.equals("/text2audio")) {
            send(ex, 200, "audio/wav", silence(length * 80));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A WAV file of the given number of silent samples, 8 kHz, 8 bits, mono. */
    private static byte[] silence(int samples) {
        ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.ISO_8859_1)).putInt(36 + samples).put("WAVEfmt ".getBytes(StandardCharsets.ISO_8859_1));
        wav.putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8);
        wav.put("data".getBytes(StandardCharsets.ISO_8859_1)).putInt(samples);
        while (wav.hasRemaining()) {
            wav.put((byte) 0x80);
        }
        return wav.array();
    }

    /** A 64x48 PNG of one colour. */
    private static byte[] png(int argb) throws IOException {
        int width = 64;
        int height = 48;
        byte[] raw = new byte[height * (1 + width * 3)];
        for (int y = 0, i = 0; y < height; y++) {
            raw[i++] = 0;
            for (int x = 0; x < width; x++) {
                raw[i++] = (byte) (argb >> 16);
                raw[i++] = (byte) (argb >> 8);
                raw[i++] = (byte) argb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            zipped.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) width, 0, 0, 0, (byte) height, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", zipped.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.ISO_8859_1);
        out.write(new byte[]{(byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8), (byte) data.length});
        out.write(name);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject envelope(int code, String msg, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        reply.add("data", data);
        return reply;
    }

    private static JsonObject ok(JsonElement data) {
        return envelope(0, "ok", data);
    }

    private static JsonObject list(List<JsonObject> items) {
        JsonArray data = new JsonArray();
        for (JsonObject item : items) {
            data.add(item);
        }
        return list(data);
    }

    private static JsonObject list(JsonArray data) {
        JsonObject reply = ok(data);
        reply.addProperty("count", data.size());
        return reply;
    }

    /** One page (0-based "page", "size", default 10) of the items; count is the total. */
    private static JsonObject page(List<JsonObject> items, Map<String, String> form) {
        int size = Math.max(1, num(form, "size", 10));
        int from = Math.max(0, num(form, "page", 0)) * size;
        JsonArray data = new JsonArray();
        for (int i = from; i < Math.min(items.size(), from + size); i++) {
            data.add(items.get(i));
        }
        JsonObject reply = ok(data);
        reply.addProperty("count", items.size());
        return reply;
    }

    /** Copies of the items of one collection that pass the test, in the file's order. */
    private static List<JsonObject> filter(String key, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(key)) {
            if (test.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject().deepCopy());
            }
        }
        return out;
    }

    /** The live item (not a copy) whose numeric or text field equals the value. */
    private static JsonObject find(String key, String field, Object value) {
        for (JsonElement e : db.getAsJsonArray(key)) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(String.valueOf(value))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static int nextId(String key, String field) {
        int max = 0;
        for (JsonElement e : db.getAsJsonArray(key)) {
            max = Math.max(max, e.getAsJsonObject().get(field).getAsInt());
        }
        return max + 1;
    }

    /** Newest first; items of the same time keep the later-added first (times are given to the second). */
    private static List<JsonObject> newest(List<JsonObject> items, String field) {
        Collections.reverse(items);
        items.sort(Comparator.comparing((JsonObject o) -> str(o, field)).reversed());
        return items;
    }

    private static boolean matches(String text, String keyword) {
        return keyword == null || keyword.trim().isEmpty() || text != null && text.contains(keyword.trim());
    }

    private static String str(JsonObject o, String field) {
        JsonElement v = o.get(field);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    private static int num(Map<String, String> form, String key, int fallback) {
        try {
            return Integer.parseInt(form.get(key).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static void checkAction(String action, String expected) {
        if (!expected.equals(action)) {
            throw new Fail(400, "未知action: " + action);
        }
    }

    /** "2026-12-5", "2026/12/05" or "2026年12月5日" as "2026-12-05"; "" when there is no date. */
    private static String day(String text) {
        String[] parts = text == null ? new String[0] : text.trim().split("\\D+");
        if (parts.length < 3 || parts[0].isEmpty()) {
            return "";
        }
        return String.format("%04d-%02d-%02d", Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static long seconds(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() / 1000;
        } catch (Exception e) {
            return 0;
        }
    }

    /** The query and, for a form post, the body's fields. */
    private static Map<String, String> form(HttpExchange ex, byte[] body) {
        Map<String, String> form = new HashMap<>();
        decode(ex.getRequestURI().getRawQuery(), form);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            decode(new String(body, StandardCharsets.UTF_8), form);
        }
        return form;
    }

    private static void decode(String text, Map<String, String> form) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
