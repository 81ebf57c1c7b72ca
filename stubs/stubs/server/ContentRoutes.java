/*
 * Stand-in server routes for the content SDK's API (ApiUrl's paths under ApiConstants' host); part of LocalServer.
 * Serves feeds by category, authors' videos and mixes, related news, video models, dramas, users,
 * comments, short links and products from stubs/data/content.json, and keeps what a client changes
 * (likes, favorites, follows, comments, dislikes, reports, survey answers) in memory for the server's lifetime.
 * Media paths answer with a small placeholder file (/media/image/...) or an MP4 header (/media/video/...).
 * The api stream (a host's server posting getApiParams' params) has no ApiUrl path: it is served at
 * /dp/api/api_stream/v1.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class ContentRoutes {

    /** The signed-in user of this stand-in: comments posted through it carry this id. */
    static final String SELF_USER_ID = "2000";

    /** A 1x1 grey PNG, the placeholder for every image path. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGN4+PAhAAWAAsDAm5bhAAAAAElFTkSuQmCC");

    private static final Gson GSON = new Gson();

    /** How long an api stream reply can be entered, in seconds. */
    private static final long STREAM_REPLY_SECONDS = 600;

    private final String base;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<Long, JsonObject> items = new LinkedHashMap<>();
    private final Map<String, JsonArray> categories = new HashMap<>();
    private final Map<Long, JsonObject> mixes = new LinkedHashMap<>();
    private final List<JsonObject> dramas = new ArrayList<>();
    private final List<JsonObject> products = new ArrayList<>();
    private final Map<Long, List<JsonObject>> comments = new HashMap<>();

    // what clients change
    private final Set<Long> likes = new LinkedHashSet<>();
    private final Set<String> follows = new LinkedHashSet<>();
    private final Set<Long> dislikes = new LinkedHashSet<>();
    private final List<JsonObject> reports = new ArrayList<>();
    private final Map<String, Integer> feedCursors = new HashMap<>();
    private final Map<String, String> shortLinks = new HashMap<>();
    private final Map<Long, Integer> surveyAnswers = new HashMap<>();
    private JsonObject surveyLabels = new JsonObject();
    private int commentSeq;

    private ContentRoutes(String base, JsonObject data) {
        this.base = base;
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            users.put(u.get("user_id").getAsString(), u);
        }
        for (JsonElement e : data.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            items.put(item.get("group_id").getAsLong(), item);
        }
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("categories").entrySet()) {
            categories.put(e.getKey(), e.getValue().getAsJsonArray());
        }
        for (JsonElement e : data.getAsJsonArray("mixes")) {
            JsonObject mix = e.getAsJsonObject();
            mixes.put(mix.get("mix_id").getAsLong(), mix);
        }
        for (JsonElement e : data.getAsJsonArray("dramas")) dramas.add(e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("products")) products.add(e.getAsJsonObject());
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("comments").entrySet()) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement c : e.getValue().getAsJsonArray()) list.add(c.getAsJsonObject());
            comments.put(Long.parseLong(e.getKey()), list);
        }
    }

    static void install(LocalServer server) {
        JsonObject data;
        try {
            data = JsonParser.parseString(LocalServer.data("content.json")
                    .replace("{base}", server.baseUrl())).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("stubs/data/content.json can't be read", e);
        }
        ContentRoutes c = new ContentRoutes(server.baseUrl(), data);
        server.route("/dp/api/feed/v1", c.signed(c::feed))
                .route("/dp/api/news/related/v1", c.signed(c::newsRelated))
                .route("/dp/api/video/model/v1", c.signed(c::videoModel))
                .route("/dp/api/user/like/v1", c.signed(r -> c.like(r, true)))
                .route("/dp/api/user/unlike/v1", c.signed(r -> c.like(r, false)))
                .route("/dp/api/user/favorite/list/v1", c.signed(c::favoriteList))
                .route("/dp/api/user/favorite/clean/v1", c.signed(c::favoriteClean))
                .route("/dp/api/user/follow/v1", c.signed(r -> c.follow(r, true)))
                .route("/dp/api/user/unfollow/v1", c.signed(r -> c.follow(r, false)))
                .route("/dp/api/user/follow/list/v1", c.signed(c::followList))
                .route("/dp/api/user/profile/v1", c.signed(c::profile))
                .route("/dp/api/author/mix/list/v1", c.signed(c::authorMixes))
                .route("/dp/api/mix/detail/v1", c.signed(c::mixDetail))
                .route("/dp/api/quiz/survey/v1", c.signed(c::survey))
                .route("/dp/api/comment/add/v1", c.signed(c::addComment))
                .route("/dp/api/comment/delete/v1", c.signed(c::deleteComment))
                .route("/dp/api/dislike/v1", c.signed(c::dislike))
                .route("/dp/api/news/dislike/v1", c.signed(c::dislike))
                .route("/dp/api/report/v1", c.signed(c::report))
                .route("/dp/api/shorten/v1", c.signed(c::shorten))
                .route("/dp/api/anti_fraud/v1", c.signed(c::antiFraud))
                .route("/dp/api/ecom/product/search/v1", c.signed(c::productSearch))
                .route("/dp/api/ecom/product/link/v1", c.signed(c::productLink))
                .route("/dp/api/drama/search/v1", c.signed(c::dramaSearch))
                .route("/dp/api/drama/list/v1", c.signed(c::dramaList))
                .route("/dp/api/api_stream/v1", c::apiStream)
                .route("/dp/h5/comment", c::commentPage)
                .route("/article/*", c::articlePage)
                .route("/s/*", c::shortLink)
                .route("/media/image/*", r -> new LocalServer.Response(200, "image/png", PNG))
                .route("/media/video/*", c::video);
    }

    /**
     * A clip's file: only an MP4 header (ftyp, then moov with mvhd and one trak's tkhd) carrying the
     * duration and size of the item whose video_model names this file; no media data.
     */
    private LocalServer.Response video(LocalServer.Request r) {
        String id = r.path.substring(r.path.lastIndexOf('/') + 1).replace(".mp4", "");
        int seconds = 10;
        int width = 720;
        int height = 1280;
        for (JsonObject item : items.values()) {
            JsonObject model = item.getAsJsonObject("video_model");
            if (model != null && model.has("video_id") && id.equals(model.get("video_id").getAsString())) {
                seconds = model.has("duration") ? model.get("duration").getAsInt() : seconds;
                width = model.has("width") ? model.get("width").getAsInt() : width;
                height = model.has("height") ? model.get("height").getAsInt() : height;
            }
        }
        java.nio.ByteBuffer mvhd = java.nio.ByteBuffer.allocate(108);
        mvhd.putInt(108).put("mvhd".getBytes()).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(seconds * 1000);
        java.nio.ByteBuffer tkhd = java.nio.ByteBuffer.allocate(92);
        tkhd.putInt(92).put("tkhd".getBytes()).putInt(0);
        tkhd.position(84);
        tkhd.putInt(width << 16).putInt(height << 16);
        int trakSize = 8 + 92;
        int moovSize = 8 + 108 + trakSize;
        java.nio.ByteBuffer out = java.nio.ByteBuffer.allocate(16 + moovSize);
        out.putInt(16).put("ftypisom".getBytes()).putInt(0);
        out.putInt(moovSize).put("moov".getBytes()).put(mvhd.array());
        out.putInt(trakSize).put("trak".getBytes()).put(tkhd.array());
        return new LocalServer.Response(200, "video/mp4", out.array());
    }

    /** Every API request carries the SDK's signature fields; one without them is refused. */
    private LocalServer.Route signed(LocalServer.Route route) {
        return r -> {
            // The nonce, timestamp and signature are only checked for being present, never checked
            // against a key, so any values pass here, where a signed API exists to verify the
            // signature itself.
            if (isEmpty(r.param("nonce")) || isEmpty(r.param("timestamp")) || isEmpty(r.param("signature"))) {
                return error(1001, "signature missing");
            }
            synchronized (this) {
                return route.handle(r);
            }
        };
    }

    // ---- feeds

    /**
     * One page of a category: "open" starts the category over, "refresh" and "loadmore" go on from
     * where the last page of this client ended (wrapping round), skipping disliked items. With
     * author_id, the author's videos older than behot_time instead.
     */
    private LocalServer.Response feed(LocalServer.Request r) {
        int count = intParam(r, "count", 6);
        if (!isEmpty(r.param("author_id"))) {
            return authorFeed(r, count);
        }
        String category = isEmpty(r.param("category")) ? "default" : r.param("category");
        JsonArray ids = categories.containsKey(category) ? categories.get(category) : categories.get("default");
        if ("open_sdk_follow_chan".equals(category)) {
            // the follow channel: the videos of the authors the user follows
            ids = new JsonArray();
            for (JsonObject item : items.values()) {
                if (follows.contains(item.get("author").getAsString()) && item.get("cell_type").getAsInt() == 49) ids.add(item.get("group_id"));
            }
        }
        List<Long> pool = new ArrayList<>();
        // ad cells (cell_type 1872, with their ad markup) are mixed in only for a request that brings an ad token
        boolean ads = !isEmpty(r.param("ad_token"));
        for (JsonElement e : ids) {
            if (!dislikes.contains(e.getAsLong()) && (ads || items.get(e.getAsLong()).get("cell_type").getAsInt() != 1872)) pool.add(e.getAsLong());
        }
        String key = r.param("access_token") + "|" + category;
        int cursor = "open".equals(r.param("request_type")) || !feedCursors.containsKey(key) ? 0 : feedCursors.get(key);
        JsonArray data = new JsonArray();
        for (int i = 0; i < Math.min(count, pool.size()); i++) {
            JsonObject item = item(pool.get((cursor + i) % pool.size()));
            item.addProperty("category_name", category);
            data.add(item);
        }
        feedCursors.put(key, pool.isEmpty() ? 0 : (cursor + data.size()) % pool.size());
        JsonObject rsp = ok();
        rsp.add("data", data);
        rsp.addProperty("has_more", !pool.isEmpty());
        return json(rsp);
    }

    private LocalServer.Response authorFeed(LocalServer.Request r, int count) {
        String author = r.param("author_id");
        // "open" starts from the newest; later pages go on below the last behot_time seen
        long behot = "open".equals(r.param("request_type")) ? 0 : longParam(r, "behot_time", 0);
        List<JsonObject> works = new ArrayList<>();
        for (JsonObject item : items.values()) {
            if (author.equals(item.get("author").getAsString()) && item.get("cell_type").getAsInt() == 49) {
                works.add(item);
            }
        }
        works.sort((a, b) -> Long.compare(b.get("behot_time").getAsLong(), a.get("behot_time").getAsLong()));
        JsonArray data = new JsonArray();
        int left = 0;
        for (JsonObject item : works) {
            if (behot > 0 && item.get("behot_time").getAsLong() >= behot) continue;
            if (data.size() < count) data.add(item(item.get("group_id").getAsLong()));
            else left++;
        }
        JsonObject rsp = ok();
        rsp.add("data", data);
        rsp.addProperty("has_more", left > 0);
        rsp.addProperty("works_count", works.size());
        return json(rsp);
    }

    /**
     * The other items of the item's category: the one the request names, else (a push names none)
     * the first that holds the item; none for an item no category lists.
     */
    private LocalServer.Response newsRelated(LocalServer.Request r) {
        long groupId = longParam(r, "group_id", 0);
        JsonArray category = categories.get(r.param("category"));
        if (category == null || !category.contains(new JsonPrimitive(groupId))) {
            category = new JsonArray();
            for (JsonArray c : categories.values()) if (c.contains(new JsonPrimitive(groupId)) && category.size() == 0) category = c;
        }
        JsonArray data = new JsonArray();
        for (JsonElement e : category) {
            long id = e.getAsLong();
            if (id != groupId && !dislikes.contains(id) && data.size() < intParam(r, "count", 5)) {
                data.add(item(id));
            }
        }
        JsonObject rsp = ok();
        rsp.add("data", data);
        return json(rsp);
    }

    private LocalServer.Response videoModel(LocalServer.Request r) {
        String videoId = r.param("video_id");
        for (JsonObject item : items.values()) {
            if (item.has("video_model") && item.get("video_id").getAsString().equals(videoId)) {
                JsonObject rsp = ok();
                rsp.add("data", item.getAsJsonObject("video_model").deepCopy());
                return json(rsp);
            }
        }
        return error(4004, "video not found");
    }

    /** An item as the API answers it: its author expanded, with this client's like and counts. */
    private JsonObject item(long groupId) {
        JsonObject src = items.get(groupId);
        JsonObject out = src.deepCopy();
        out.remove("author");
        out.add("user_info", user(src.get("author").getAsString()));
        boolean liked = likes.contains(groupId);
        out.addProperty("user_digg", liked);
        out.addProperty("user_repin", liked);
        out.addProperty("digg_count", src.get("digg_count").getAsInt() + (liked ? 1 : 0));
        List<JsonObject> list = comments.get(groupId);
        out.addProperty("comment_count", list == null ? 0 : list.size());
        if (out.has("survey") && surveyAnswers.containsKey(groupId)) {
            out.getAsJsonObject("survey").addProperty("answer", surveyAnswers.get(groupId));
        }
        for (JsonObject mix : mixes.values()) {
            JsonArray ids = mix.getAsJsonArray("items");
            for (int i = 0; i < ids.size(); i++) {
                if (ids.get(i).getAsLong() == groupId) {
                    JsonObject info = new JsonObject();
                    info.addProperty("mix_id", mix.get("mix_id").getAsLong());
                    info.addProperty("mix_name", mix.get("mix_name").getAsString());
                    info.addProperty("total", ids.size());
                    info.addProperty("cursor", i + 1);
                    info.addProperty("user_id", mix.get("user_id").getAsString());
                    out.add("mix_info", info);
                }
            }
        }
        return out;
    }

    private JsonObject user(String userId) {
        JsonObject u = users.get(userId);
        JsonObject out = u == null ? new JsonObject() : u.deepCopy();
        if (u == null) {
            out.addProperty("user_id", userId);
            out.addProperty("name", SELF_USER_ID.equals(userId) ? "Me" : userId);
        }
        boolean followed = follows.contains(userId);
        out.addProperty("follow", followed);
        if (u != null) out.addProperty("fans_count", u.get("fans_count").getAsInt() + (followed ? 1 : 0));
        return out;
    }

    // ---- likes, favorites, follows, profile

    private LocalServer.Response like(LocalServer.Request r, boolean like) {
        long groupId = longParam(r, "group_id", 0);
        if (!items.containsKey(groupId)) return error(4004, "item not found");
        if (like) likes.add(groupId);
        else likes.remove(groupId);
        JsonObject rsp = ok();
        JsonObject data = new JsonObject();
        data.addProperty("action", like ? "digg" : "cancel_digg");
        data.addProperty("like_count", item(groupId).get("digg_count").getAsInt());
        data.addProperty("unlike_count", 0);
        rsp.add("data", data);
        return json(rsp);
    }

    /** The liked videos, newest like first, paged by cursor (an offset). */
    private LocalServer.Response favoriteList(LocalServer.Request r) {
        List<Long> liked = new ArrayList<>(likes);
        java.util.Collections.reverse(liked);
        return page(r, liked.size(), i -> item(liked.get(i)));
    }

    private LocalServer.Response favoriteClean(LocalServer.Request r) {
        int clean = 0;
        JsonArray fail = new JsonArray();
        for (String id : split(r.param("group_ids"))) {
            long groupId = Long.parseLong(id);
            if (likes.remove(groupId)) clean++;
            else fail.add(groupId);
        }
        JsonObject rsp = ok();
        JsonObject data = new JsonObject();
        data.addProperty("clean_count", clean);
        data.addProperty("fail_count", fail.size());
        data.add("fail_group_ids", fail);
        rsp.add("data", data);
        return json(rsp);
    }

    /** Follow and unfollow answer with "code" 0 and the user as they are now. */
    private LocalServer.Response follow(LocalServer.Request r, boolean follow) {
        String userId = r.param("user_id");
        if (isEmpty(userId) || !users.containsKey(userId)) {
            // the follow API reads its failure code from "code"
            JsonObject rsp = ok();
            rsp.addProperty("ret", 4004);
            rsp.addProperty("code", 4004);
            rsp.addProperty("msg", "user not found");
            return json(rsp);
        }
        boolean created = follow && follows.add(userId);
        if (!follow) follows.remove(userId);
        JsonObject rsp = ok();
        rsp.addProperty("code", 0);
        JsonObject data = new JsonObject();
        data.addProperty("user_id", userId);
        data.addProperty("create", created);
        data.addProperty("description", follow ? "followed" : "unfollowed");
        data.add("user_info", user(userId));
        rsp.add("data", data);
        return json(rsp);
    }

    private LocalServer.Response followList(LocalServer.Request r) {
        List<String> list = new ArrayList<>(follows);
        return page(r, list.size(), i -> user(list.get(i)));
    }

    private LocalServer.Response profile(LocalServer.Request r) {
        JsonObject rsp = ok();
        rsp.addProperty("name", "Me");
        rsp.addProperty("avator", base + "/media/image/avatar_self.png");
        rsp.addProperty("bg_pic", base + "/media/image/bg_self.png");
        rsp.addProperty("total_digg_count", likes.size());
        rsp.addProperty("total_following_count", follows.size());
        rsp.addProperty("epi_read_count", 0);
        return json(rsp);
    }

    // ---- mixes

    private LocalServer.Response authorMixes(LocalServer.Request r) {
        String author = r.param("author_id");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject mix : mixes.values()) {
            if (mix.get("user_id").getAsString().equals(author)) {
                JsonObject m = new JsonObject();
                m.addProperty("mix_id", mix.get("mix_id").getAsLong());
                m.addProperty("mix_name", mix.get("mix_name").getAsString());
                m.addProperty("mix_total", mix.getAsJsonArray("items").size());
                list.add(m);
            }
        }
        return page(r, list.size(), list::get);
    }

    private LocalServer.Response mixDetail(LocalServer.Request r) {
        JsonObject mix = mixes.get(longParam(r, "mix_id", 0));
        if (mix == null) return error(4004, "mix not found");
        JsonArray ids = mix.getAsJsonArray("items");
        return page(r, ids.size(), i -> item(ids.get(i).getAsLong()));
    }

    // ---- surveys

    /**
     * An answer (q_extra: {"group id": [option]}) is kept for that item's survey, to come back as the
     * survey's answer; the user's labels (cli_q_extra) are kept as sent.
     */
    private LocalServer.Response survey(LocalServer.Request r) {
        if (!isEmpty(r.param("cli_q_extra"))) {
            surveyLabels = JsonParser.parseString(r.param("cli_q_extra")).getAsJsonObject();
            return json(ok());
        }
        if (isEmpty(r.param("q_extra"))) return error(4001, "no answer");
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(r.param("q_extra")).getAsJsonObject().entrySet()) {
            JsonObject item = items.get(Long.parseLong(e.getKey()));
            int option = e.getValue().getAsJsonArray().get(0).getAsInt();
            if (item == null || !item.has("survey")
                    || option < 0 || option >= item.getAsJsonObject("survey").getAsJsonArray("options").size()) {
                return error(4004, "no such survey option");
            }
            surveyAnswers.put(Long.parseLong(e.getKey()), option);
        }
        return json(ok());
    }

    // ---- comments

    private LocalServer.Response addComment(LocalServer.Request r) {
        long groupId = longParam(r, "group_id", 0);
        String text = r.param("text");
        if (!items.containsKey(groupId)) return error(4004, "item not found");
        if (isEmpty(text)) return error(4001, "empty comment");
        JsonObject c = new JsonObject();
        c.addProperty("comment_id", "n" + (++commentSeq));
        c.addProperty("user_id", SELF_USER_ID);
        c.addProperty("text", text);
        c.addProperty("create_time", System.currentTimeMillis() / 1000);
        comments.computeIfAbsent(groupId, k -> new ArrayList<>()).add(c);
        JsonObject rsp = ok();
        JsonObject data = new JsonObject();
        data.addProperty("comment_id", c.get("comment_id").getAsString());
        data.addProperty("create_time", c.get("create_time").getAsLong());
        data.addProperty("comment_text", text);
        data.addProperty("group_id", groupId);
        rsp.add("data", data);
        return json(rsp);
    }

    /** Only the client's own comments can be deleted. */
    private LocalServer.Response deleteComment(LocalServer.Request r) {
        String commentId = r.param("comment_id");
        for (List<JsonObject> list : comments.values()) {
            for (JsonObject c : list) {
                if (c.get("comment_id").getAsString().equals(commentId)) {
                    if (!SELF_USER_ID.equals(c.get("user_id").getAsString())) {
                        return error(4003, "not your comment");
                    }
                    list.remove(c);
                    JsonObject rsp = ok();
                    JsonObject data = new JsonObject();
                    data.addProperty("comment_id", commentId);
                    rsp.add("data", data);
                    return json(rsp);
                }
            }
        }
        return error(4004, "comment not found");
    }

    /** The comment list page the comment panel shows (an H5 page). */
    private LocalServer.Response commentPage(LocalServer.Request r) {
        long groupId = longParam(r, "group_id", 0);
        StringBuilder html = new StringBuilder("<html><body><h3>Comments</h3><ul>");
        List<JsonObject> list = comments.get(groupId);
        if (list != null) {
            for (JsonObject c : list) {
                html.append("<li data-id=\"").append(escape(c.get("comment_id").getAsString())).append("\"><b>")
                        .append(escape(user(c.get("user_id").getAsString()).get("name").getAsString()))
                        .append("</b> ").append(escape(c.get("text").getAsString())).append("</li>");
            }
        }
        return html(html.append("</ul></body></html>").toString());
    }

    private LocalServer.Response articlePage(LocalServer.Request r) {
        long groupId;
        try {
            groupId = Long.parseLong(r.path.substring("/article/".length()));
        } catch (NumberFormatException e) {
            groupId = 0;
        }
        JsonObject item = items.get(groupId);
        if (item == null) return new LocalServer.Response(404, "text/html; charset=utf-8", new byte[0]);
        String body = item.has("content") ? item.get("content").getAsString() : "<p>" + escape(item.get("abstract").getAsString()) + "</p>";
        return html("<html><body><h2>" + escape(item.get("title").getAsString()) + "</h2>" + body + "</body></html>");
    }

    // ---- dislikes, reports

    private LocalServer.Response dislike(LocalServer.Request r) {
        long groupId = longParam(r, "group_id", 0);
        if (!items.containsKey(groupId)) return error(4004, "item not found");
        dislikes.add(groupId);
        return json(ok());
    }

    private LocalServer.Response report(LocalServer.Request r) {
        long groupId = longParam(r, "group_id", 0);
        if (!items.containsKey(groupId)) return error(4004, "item not found");
        JsonObject report = new JsonObject();
        report.addProperty("group_id", groupId);
        report.addProperty("report_type", intParam(r, "report_type", 0));
        report.addProperty("report_desc", r.param("report_desc"));
        reports.add(report);
        return json(ok());
    }

    // ---- short links

    /** Answers in the short-link service's own form: code, message, now and one entry a target. */
    private LocalServer.Response shorten(LocalServer.Request r) {
        JsonArray data = new JsonArray();
        for (String target : split(r.param("targets"))) {
            String key = Integer.toHexString(target.hashCode());
            shortLinks.put(key, target);
            JsonObject d = new JsonObject();
            d.addProperty("short_url", base + "/s/" + key);
            d.addProperty("status", "success");
            d.addProperty("target", target);
            data.add(d);
        }
        JsonObject rsp = new JsonObject();
        rsp.addProperty("code", data.size() == 0 ? 4001 : 0);
        rsp.addProperty("message", data.size() == 0 ? "no target" : "success");
        rsp.addProperty("now", System.currentTimeMillis() / 1000);
        rsp.add("data", data);
        return json(rsp);
    }

    private LocalServer.Response shortLink(LocalServer.Request r) {
        String target = shortLinks.get(r.path.substring("/s/".length()));
        if (target == null) return new LocalServer.Response(404, "text/plain", new byte[0]);
        return html("<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + escape(target) + "\"></head></html>");
    }

    // ---- anti fraud, products, dramas

    private LocalServer.Response antiFraud(LocalServer.Request r) {
        JsonObject rsp = ok();
        JsonObject data = new JsonObject();
        data.addProperty("block", false);
        rsp.add("data", data);
        return json(rsp);
    }

    private LocalServer.Response productSearch(LocalServer.Request r) {
        String query = r.param("query") == null ? "" : r.param("query").toLowerCase();
        JsonArray list = new JsonArray();
        for (JsonObject p : products) {
            if (p.get("title").getAsString().toLowerCase().contains(query)) list.add(p.deepCopy());
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", list.size());
        data.add("products", list);
        JsonObject rsp = ok();
        rsp.add("data", data);
        return json(rsp);
    }

    private LocalServer.Response productLink(LocalServer.Request r) {
        long productId = longParam(r, "product_id", 0);
        for (JsonObject p : products) {
            if (p.get("product_id").getAsLong() == productId) {
                JsonObject data = new JsonObject();
                data.addProperty("dy_password", "#" + productId);
                data.addProperty("dy_deeplink", p.get("detail_url").getAsString());
                JsonObject qr = new JsonObject();
                qr.addProperty("url", base + "/media/image/qr_" + productId + ".png");
                qr.addProperty("width", 200);
                qr.addProperty("height", 200);
                data.add("dy_qr_code", qr);
                JsonObject rsp = ok();
                rsp.add("data", data);
                return json(rsp);
            }
        }
        return error(4004, "product not found");
    }

    /** Dramas whose title (fuzzy: or description) holds the query; page is 1-based. */
    private LocalServer.Response dramaSearch(LocalServer.Request r) {
        String query = r.param("query") == null ? "" : r.param("query").toLowerCase();
        boolean fuzzy = "1".equals(r.param("fuzzy")) || "true".equals(r.param("fuzzy"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject d : dramas) {
            if (d.get("title").getAsString().toLowerCase().contains(query)
                    || fuzzy && d.get("desc").getAsString().toLowerCase().contains(query)) {
                found.add(d);
            }
        }
        return dramaPage(r, found);
    }

    private LocalServer.Response dramaList(LocalServer.Request r) {
        return dramaPage(r, dramas);
    }

    private LocalServer.Response dramaPage(LocalServer.Request r, List<JsonObject> list) {
        int page = Math.max(1, intParam(r, "page", 1));
        int count = Math.max(1, intParam(r, "count", 20));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * count; i < Math.min(list.size(), page * count); i++) {
            data.add(list.get(i).deepCopy());
        }
        JsonObject rsp = ok();
        rsp.add("data", data);
        rsp.addProperty("total", list.size());
        rsp.addProperty("has_more", page * count < list.size());
        return json(rsp);
    }

    // ---- api stream

    /**
     * A host's server asks for its user's stream with "params" as getApiParams gives them (length,
     * version 00, nonce, partner, time, then the SDK's request params in AES under the partner's
     * secure key and the nonce); params it can't read or whose token it didn't give are refused.
     * Answers the category's first items (count), each in the reply form enterNewsDetail reads: the
     * same layout, its time the reply's expiry, the item with its sender (the token's user) in AES.
     */
    private synchronized LocalServer.Response apiStream(LocalServer.Request r) throws Exception {
        String params = r.param("params");
        String partner;
        Map<String, String> query = new HashMap<>();
        try {
            int head = Integer.parseInt(params.substring(0, 2)) + 2;
            partner = params.substring(10, head - 10);
            if (!"00".equals(params.substring(2, 4))) throw new IllegalArgumentException("version");
            String plain = new String(aes(Cipher.DECRYPT_MODE, Base64.getMimeDecoder().decode(params.substring(head)),
                    partner, params.substring(4, 10)), StandardCharsets.UTF_8);
            for (String pair : plain.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) query.put(pair.substring(0, i), pair.substring(i + 1));
            }
        } catch (Exception e) {
            return error(4001, "params can't be read");
        }
        String user = DpRoutes.user(query.get("access_token"));
        if (user == null) return error(4003, "invalid access token");
        String category = isEmpty(r.param("category")) ? "__all__" : r.param("category");
        JsonArray ids = categories.getOrDefault(category, new JsonArray());
        JsonArray data = new JsonArray();
        for (int i = 0; i < Math.min(intParam(r, "count", 6), ids.size()); i++) {
            JsonObject item = item(ids.get(i).getAsLong());
            item.addProperty("category_name", category);
            item.addProperty("from_user_id", user);
            item.addProperty("from_user_type", 1);
            String nonce = UUID.randomUUID().toString().substring(0, 6);
            String head = "00" + nonce + partner + (System.currentTimeMillis() / 1000 + STREAM_REPLY_SECONDS);
            data.add(head.length() + head + Base64.getEncoder().encodeToString(
                    aes(Cipher.ENCRYPT_MODE, GSON.toJson(item).getBytes(StandardCharsets.UTF_8), partner, nonce)));
        }
        JsonObject rsp = ok();
        rsp.add("data", data);
        return json(rsp);
    }

    /** AES/CBC/PKCS5 under the first 16 hex digits of MD5(partner's secure key + nonce), also the IV. */
    private static byte[] aes(int mode, byte[] data, String partner, String nonce) throws Exception {
        String secret = DpRoutes.secureKey(partner);
        if (secret == null) throw new IllegalArgumentException("unknown partner");
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest((secret + nonce).getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        byte[] key = hex.substring(0, 16).getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        return cipher.doFinal(data);
    }

    // ---- helpers

    private interface Element {
        JsonElement get(int index);
    }

    /** An offset-cursor page: data, cursor (the next offset), has_more and total. */
    private static LocalServer.Response page(LocalServer.Request r, int size, Element element) {
        int cursor = Math.max(0, intParam(r, "cursor", 0));
        int count = Math.max(1, intParam(r, "count", 10));
        JsonArray data = new JsonArray();
        for (int i = cursor; i < Math.min(size, cursor + count); i++) data.add(element.get(i));
        JsonObject rsp = ok();
        rsp.add("data", data);
        rsp.addProperty("cursor", cursor + data.size());
        rsp.addProperty("has_more", cursor + data.size() < size);
        rsp.addProperty("total", size);
        return json(rsp);
    }

    private static JsonObject ok() {
        JsonObject rsp = new JsonObject();
        rsp.addProperty("ret", 0);
        rsp.addProperty("msg", "success");
        rsp.addProperty("req_id", UUID.randomUUID().toString().replace("-", ""));
        return rsp;
    }

    private static LocalServer.Response error(int ret, String msg) {
        JsonObject rsp = ok();
        rsp.addProperty("ret", ret);
        rsp.addProperty("msg", msg);
        return json(rsp);
    }

    private static LocalServer.Response json(JsonObject rsp) {
        return LocalServer.Response.json(GSON.toJson(rsp));
    }

    private static LocalServer.Response html(String html) {
        return new LocalServer.Response(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        if (s == null) return out;
        for (String part : s.split(",")) {
            if (!part.trim().isEmpty()) out.add(part.trim());
        }
        return out;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static int intParam(LocalServer.Request r, String name, int def) {
        return (int) longParam(r, name, def);
    }

    private static long longParam(LocalServer.Request r, String name, long def) {
        try {
            return Long.parseLong(r.param(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
