/*
 * Gives the content API one singleton entry. Every endpoint starts from a fresh signed map from
 * buildApiParams, adds its own fields and hands post a Parser that builds a typed response from
 * the reply text. post sends a url-encoded form and picks success or failure from what the parser
 * returned, so each parser only needs to fill fields. Feed and follow go to FeedApi and FollowApi.
 * The instance holds no fields of its own.
 */
package com.bytedance.sdk.dp.core.api;

import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.sdk.dp.base.dynamic.DynamicManager;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.core.api.req.FeedApi;
import com.bytedance.sdk.dp.core.api.req.FeedReqParams;
import com.bytedance.sdk.dp.core.api.req.FollowApi;
import com.bytedance.sdk.dp.core.api.req.FollowParams;
import com.bytedance.sdk.dp.core.api.rsp.AuthorMixRsp;
import com.bytedance.sdk.dp.core.api.rsp.DrawMixRsp;
import com.bytedance.sdk.dp.core.api.rsp.FavoriteInvalidRsp;
import com.bytedance.sdk.dp.core.api.rsp.FavoriteVideoRsp;
import com.bytedance.sdk.dp.core.api.rsp.FeedRsp;
import com.bytedance.sdk.dp.core.api.rsp.FollowRsp;
import com.bytedance.sdk.dp.core.api.rsp.LikeRsp;
import com.bytedance.sdk.dp.core.api.rsp.VideoModelRsp;
import com.bytedance.sdk.dp.core.log.PartnerHelper;
import com.bytedance.sdk.dp.model.AuthorMixInfo;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.adnet.game.http.NetClient;
import com.bytedance.sdk.dp.net.RequestLogUtil;
import com.bytedance.sdk.dp.net.api.BaseRsp;
import com.bytedance.sdk.dp.net.api.ErrCode;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkPostBuilder;
import com.bytedance.sdk.dp.net.token.TokenHelper;
import com.bytedance.sdk.dp.utils.DeviceUtils;
import com.bytedance.sdk.dp.utils.Encrypt;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.NetworkUtils;
import com.bytedance.sdk.dp.utils.TimeDiff;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The content API's entry: builds the params every request carries, sends the requests that have
 * no Api class of their own (likes, favorites, mixes, related news, video models, reports) and
 * hands the others on.
 */
public class ApiManager {

    /**
     * Volatile, so the double-checked lock below never lets another thread see a half-built
     * instance.
     */
    private static volatile ApiManager sInstance;

    private ApiManager() {
    }

    public static ApiManager getInstance() {
        // The unlocked check keeps the usual call lock-free. The check inside the lock makes two
        // racing first calls build only one instance.
        if (sInstance == null) {
            synchronized (ApiManager.class) {
                if (sInstance == null) {
                    sInstance = new ApiManager();
                }
            }
        }
        return sInstance;
    }

    /** Turns a reply's text into its response. */
    public interface Parser<T> {
        /**
         * Anything it throws, including a missing or malformed field, makes post report -2 with no
         * response.
         */
        T parse(String text) throws Exception;
    }

    /**
     * The signed params every content request carries: a fresh nonce, server time in seconds and
     * their signature, the partner and token, and the device; a host's common params go along
     * encoded as one JSON string.
     */
    public Map<String, String> buildApiParams(@Nullable Map<String, Object> commonParams) {
        // Built again on each call, so each request carries its own nonce and time, and a map
        // should not be reused for a second request.
        String nonce = Encrypt.nonce();
        // Server time in milliseconds cut to whole seconds; for example, 12345678 ms gives
        // "12345".
        String timestamp = String.valueOf(TimeDiff.getInstance().getServerTime() / 1000);
        Map<String, String> params = new HashMap<>();
        // Signed from the same nonce and timestamp put below, so the three belong together;
        // putting a new nonce or timestamp afterwards would leave the signature stale.
        params.put("signature", Encrypt.sign(nonce, DevInfo.sSecureKey, timestamp));
        params.put("timestamp", timestamp);
        params.put("nonce", nonce);
        params.put("partner", PartnerHelper.getPartner(null));
        params.put("access_token", TokenHelper.getInstance().getToken());
        params.put("sdk_version", "4.9.0.1");
        params.put("siteid", DynamicManager.getInstance().getInitSiteId());
        params.put("os", "Android");
        params.put("os_version", DeviceUtils.getSystemVersion());
        // The API level and device type are turned into strings by concatenation, since every
        // value in the form is a string.
        params.put("os_api", Build.VERSION.SDK_INT + "");
        params.put("dt", DeviceUtils.getModel());
        params.put("type", DeviceUtils.guessDeviceType(InnerManager.getContext()) + "");
        params.put("ac", NetworkUtils.getNetworkTypeString(InnerManager.getContext()));
        // Null or empty common params leave the key out entirely. Otherwise the whole map goes as
        // one JSON string: for example, {a=1} gives common_params={"a":1}.
        if (commonParams != null && !commonParams.isEmpty()) {
            params.put("common_params", new JSONObject(commonParams).toString());
        }
        return params;
    }

    /**
     * Posts the form and reports the parsed reply: a transport failure passes its code on with no
     * response, a reply whose ret is not 0 goes to onApiFailure with the response (an empty message
     * falls back to ErrCode's text), and a reply that can't be parsed is -2.
     */
    public static <T extends BaseRsp<?>> void post(String url, Map<String, String> params, final String rspName,
                                                   final Parser<T> parser, final IApiCallback<T> callback) {
        // Every call is a form post, and a new Salt header is built for each one.
        NetBuilder builder = NetClient.post()
                .url(url)
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Salt", Encrypt.salt());
        ((OkPostBuilder) builder).params(params).go(new NetCallback<String, NetBuilder>() {
            @Override
            public void onNetError(NetBuilder netBuilder, int code, String msg, Throwable err) {
                if (callback != null) {
                    // A transport failure passes the net layer's code and message on unchanged and
                    // has no response to attach.
                    callback.onApiFailure(code, msg, null);
                }
            }

            @Override
            public void onNetSuccess(NetBuilder netBuilder, NetResponse<String, NetBuilder> netResponse) {
                // With no callback the reply is dropped without being parsed.
                if (callback == null) {
                    return;
                }
                T rsp;
                try {
                    // Parse time is measured on the monotonic clock and logged under rspName only
                    // when parsing succeeds.
                    long time = SystemClock.elapsedRealtime();
                    rsp = parser.parse(netResponse.data);
                    RequestLogUtil.sendRequestBeanParseLog(rspName, SystemClock.elapsedRealtime() - time);
                } catch (Throwable err) {
                    callback.onApiFailure(-2, ErrCode.msg(-2), null);
                    return;
                }
                // Success depends only on the common fields that parseComm read. For example, code
                // 1001 with an empty message gives onApiFailure(1001, ErrCode.msg(1001), rsp).
                if (rsp.isOk()) {
                    callback.onApiSuccess(rsp);
                } else {
                    String msg = rsp.getMsg();
                    callback.onApiFailure(rsp.getCode(), TextUtils.isEmpty(msg) ? ErrCode.msg(rsp.getCode()) : msg, rsp);
                }
            }
        });
    }

    public void feed(IApiCallback<FeedRsp> callback, FeedReqParams params, @Nullable Map<String, Object> commonParams) {
        FeedApi.feed(params, commonParams, callback);
    }

    public void like(String thirdScene, long groupId, IApiCallback<LikeRsp> callback) {
        like(ApiUrl.like(), thirdScene, groupId, callback);
    }

    public void unlike(String thirdScene, long groupId, IApiCallback<LikeRsp> callback) {
        like(ApiUrl.unlike(), thirdScene, groupId, callback);
    }

    /**
     * Shared by like and unlike, which differ only in their url; the reply carries the action and
     * both counts.
     */
    private void like(String url, String thirdScene, long groupId, IApiCallback<LikeRsp> callback) {
        Map<String, String> params = buildApiParams(null);
        params.put("group_id", String.valueOf(groupId));
        // third_scene is left out when null or empty rather than sent empty.
        putNotEmpty(params, "third_scene", thirdScene);
        post(url, params, "LikeRsp", new Parser<LikeRsp>() {
            @Override
            public LikeRsp parse(String text) {
                JSONObject jRoot = JSON.build(text);
                LikeRsp rsp = new LikeRsp();
                // parseComm reads the common code, message and request id first; the data fields
                // come after it.
                rsp.parseComm(jRoot);
                JSONObject jData = JSON.getJsonObject(jRoot, "data");
                rsp.setAction(JSON.getString(jData, "action"));
                rsp.setLikeCount(JSON.getInt(jData, "like_count"));
                rsp.setUnLikeCount(JSON.getInt(jData, "unlike_count"));
                return rsp;
            }
        }, callback);
    }

    /** The user's liked videos, newest first, from the cursor on. */
    public void favoriteList(int cursor, int count, IApiCallback<FavoriteVideoRsp> callback) {
        Map<String, String> params = buildApiParams(null);
        // Paging values go as decimal strings; the reply's cursor, has_more and total sit at the
        // top level, not under data.
        params.put("cursor", String.valueOf(cursor));
        params.put("count", String.valueOf(count));
        post(ApiUrl.favoriteList(), params, "FavoriteVideoRsp", new Parser<FavoriteVideoRsp>() {
            @Override
            public FavoriteVideoRsp parse(String text) {
                JSONObject jRoot = JSON.build(text);
                FavoriteVideoRsp rsp = new FavoriteVideoRsp();
                rsp.parseComm(jRoot);
                rsp.setCursor(JSON.getInt(jRoot, "cursor"));
                rsp.setHasMore(JSON.getBoolean(jRoot, "has_more"));
                rsp.setTotal(JSON.getInt(jRoot, "total"));
                // The request id that parseComm read is handed to each feed in the list, which is
                // why parseComm runs first.
                rsp.setData(FeedApi.parseFeedList(JSON.getJsonArray(jRoot, "data"), rsp.getRequestId()));
                return rsp;
            }
        }, callback);
    }

    /** Removes videos (no longer playable ones) from the user's favorites. */
    public void cleanFavoriteInvalid(List<Long> groupIds, IApiCallback<FavoriteInvalidRsp> callback) {
        Map<String, String> params = buildApiParams(null);
        // Ids are joined with commas: [1, 2, 3] gives "1,2,3", and an empty list gives an empty
        // value.
        params.put("group_ids", TextUtils.join(",", groupIds));
        post(ApiUrl.favoriteClean(), params, "FavoriteInvalidRsp", new Parser<FavoriteInvalidRsp>() {
            @Override
            public FavoriteInvalidRsp parse(String text) {
                JSONObject jRoot = JSON.build(text);
                FavoriteInvalidRsp rsp = new FavoriteInvalidRsp();
                rsp.parseComm(jRoot);
                JSONObject jData = JSON.getJsonObject(jRoot, "data");
                rsp.setCleanCount(JSON.getInt(jData, "clean_count"));
                rsp.setFailCount(JSON.getInt(jData, "fail_count"));
                JSONArray jFail = JSON.getJsonArray(jData, "fail_group_ids");
                // A missing fail list leaves the response's fail ids untouched; each entry is read
                // with optLong.
                for (int i = 0; jFail != null && i < jFail.length(); i++) {
                    rsp.addFailGroupId(jFail.optLong(i));
                }
                return rsp;
            }
        }, callback);
    }

    /** An author's mixes from the cursor on. */
    public void mixList(String authorId, int cursor, int count, IApiCallback<AuthorMixRsp> callback) {
        Map<String, String> params = buildApiParams(null);
        // author_id is put as given, even when null or empty, unlike the optional fields that go
        // through putNotEmpty.
        params.put("author_id", authorId);
        params.put("cursor", String.valueOf(cursor));
        params.put("count", String.valueOf(count));
        post(ApiUrl.authorMixList(), params, "AuthorMixRsp", new Parser<AuthorMixRsp>() {
            @Override
            public AuthorMixRsp parse(String text) {
                JSONObject jRoot = JSON.build(text);
                AuthorMixRsp rsp = new AuthorMixRsp();
                rsp.parseComm(jRoot);
                rsp.setCursor(JSON.getInt(jRoot, "cursor"));
                rsp.setHasMore(JSON.getBoolean(jRoot, "has_more"));
                rsp.setTotal(JSON.getInt(jRoot, "total"));
                List<AuthorMixInfo> list = new ArrayList<>();
                JSONArray jArray = JSON.getJsonArray(jRoot, "data");
                // Entries that are not JSON objects are skipped, so the list can be shorter than
                // the array.
                for (int i = 0; jArray != null && i < jArray.length(); i++) {
                    JSONObject jMix = jArray.optJSONObject(i);
                    if (jMix != null) {
                        AuthorMixInfo info = new AuthorMixInfo();
                        info.setMixId(JSON.getLong(jMix, "mix_id"));
                        info.setMixName(JSON.getString(jMix, "mix_name"));
                        info.setMixTotal(JSON.getInt(jMix, "mix_total"));
                        list.add(info);
                    }
                }
                rsp.setData(list);
                return rsp;
            }
        }, callback);
    }

    /** The videos of one mix (its episodes) from the cursor on. */
    public void drawMix(long mixId, int cursor, int count, IApiCallback<DrawMixRsp> callback) {
        Map<String, String> params = buildApiParams(null);
        params.put("mix_id", String.valueOf(mixId));
        params.put("cursor", String.valueOf(cursor));
        params.put("count", String.valueOf(count));
        post(ApiUrl.mixDetail(), params, "DrawMixRsp", new Parser<DrawMixRsp>() {
            @Override
            public DrawMixRsp parse(String text) {
                JSONObject jRoot = JSON.build(text);
                DrawMixRsp rsp = new DrawMixRsp();
                rsp.parseComm(jRoot);
                rsp.setCursor(JSON.getInt(jRoot, "cursor"));
                rsp.setHasMore(JSON.getBoolean(jRoot, "has_more"));
                rsp.setTotal(JSON.getInt(jRoot, "total"));
                // The episodes are read as ordinary feeds with the same request id rule as the
                // favorites list.
                rsp.setData(FeedApi.parseFeedList(JSON.getJsonArray(jRoot, "data"), rsp.getRequestId()));
                return rsp;
            }
        }, callback);
    }

    /** News related to an article, for the detail page's list. */
    public void newsRelated(String category, long groupId, long itemId, long rootGroupId, IApiCallback<FeedRsp> callback) {
        Map<String, String> params = buildApiParams(null);
        putNotEmpty(params, "category", category);
        params.put("group_id", String.valueOf(groupId));
        params.put("item_id", String.valueOf(itemId));
        // The root group id goes as root_gid alongside the article's own group and item ids.
        params.put("root_gid", String.valueOf(rootGroupId));
        post(ApiUrl.newsRelated(), params, "FeedRsp", new Parser<FeedRsp>() {
            @Override
            public FeedRsp parse(String text) {
                // FeedApi.parse reads the common fields and the list alike, so this reply has the
                // same shape as a feed reply.
                return FeedApi.parse(JSON.build(text));
            }
        }, callback);
    }

    /** A fresh play address for a video whose address has expired. */
    public void videoModel(@Nullable String category, String videoId, IApiCallback<VideoModelRsp> callback) {
        Map<String, String> params = buildApiParams(null);
        // A null or empty category is left out; video_id is always put.
        putNotEmpty(params, "category", category);
        params.put("video_id", videoId);
        post(ApiUrl.videoModel(), params, "VideoModelRsp", new Parser<VideoModelRsp>() {
            @Override
            public VideoModelRsp parse(String text) {
                JSONObject jRoot = JSON.build(text);
                VideoModelRsp rsp = new VideoModelRsp();
                rsp.parseComm(jRoot);
                rsp.setData(FeedApi.parseVideoModel(JSON.getJsonObject(jRoot, "data")));
                return rsp;
            }
        }, callback);
    }

    /** Reports an item with the reason the user picked. */
    public void report(String category, Feed feed, int reportType, String reportDesc, IApiCallback<BaseRsp<Object>> callback) {
        Map<String, String> params = buildApiParams(null);
        putNotEmpty(params, "category", category);
        // The feed must be non-null, since its ids are read here; both ids go as decimal strings.
        params.put("group_id", String.valueOf(feed.getGroupId()));
        params.put("item_id", String.valueOf(feed.getItemId()));
        params.put("report_type", String.valueOf(reportType));
        // An empty description is left out, so a report can carry just its type.
        putNotEmpty(params, "report_desc", reportDesc);
        post(ApiUrl.report(), params, "ReportRsp", new Parser<BaseRsp<Object>>() {
            @Override
            public BaseRsp<Object> parse(String text) {
                // Only the common fields are read, so the result rests on the code alone.
                BaseRsp<Object> rsp = new BaseRsp<>();
                rsp.parseComm(JSON.build(text));
                return rsp;
            }
        }, callback);
    }

    public static void follow(boolean isFollow, FollowParams params, IApiCallback<FollowRsp> callback) {
        FollowApi.follow(isFollow, params, callback);
    }

    /** The comment page of an item, for items whose feed carries no comment address. */
    public static String getCommentH5(String scene, long groupId) {
        // The query is built on the comment base url. For example, group 42 with scene "s" appends
        // group_id=42&scene=s, and an empty scene appends group_id only.
        Uri.Builder builder = Uri.parse(ApiUrl.commentH5()).buildUpon()
                .appendQueryParameter("group_id", String.valueOf(groupId));
        if (!TextUtils.isEmpty(scene)) {
            builder.appendQueryParameter("scene", scene);
        }
        return builder.build().toString();
    }

    /**
     * Shared by the endpoints for optional fields: a null or empty value leaves the key out
     * instead of sending it empty.
     */
    public static void putNotEmpty(Map<String, String> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }
}
