/*
 * Calls the follow endpoints: follow posts a follow or unfollow for one user and returns a
 * FollowRsp whose data is a Follow record, and getFollowList fetches one page of followed users
 * into a FollowListRsp. Each request is a form-encoded POST with a Salt header and a parameter map
 * whose nonce, server timestamp in seconds and signature are created together just before sending.
 * Replies go through parse or parseFollowListRsp, both of which hand user objects to
 * FeedApi.parseUserInfo, and the callback gets success only when the parsed response is ok.
 * Neither method checks connectivity before building its request.
 */
package com.bytedance.sdk.dp.core.api.req;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bytedance.sdk.dp.base.dynamic.DynamicManager;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.core.api.ApiUrl;
import com.bytedance.sdk.dp.core.api.rsp.FollowListRsp;
import com.bytedance.sdk.dp.core.api.rsp.FollowRsp;
import com.bytedance.sdk.dp.core.log.PartnerHelper;
import com.bytedance.sdk.dp.core.vod.player.PlayerFactory;
import com.bytedance.sdk.dp.model.Follow;
import com.bytedance.sdk.dp.model.UserInfo;
import com.bytedance.sdk.adnet.game.http.NetClient;
import com.bytedance.sdk.dp.net.RequestLogUtil;
import com.bytedance.sdk.dp.net.api.ErrCode;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkPostBuilder;
import com.bytedance.sdk.dp.net.token.TokenHelper;
import com.bytedance.sdk.dp.utils.CollectionsUtil;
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
 * 关注相关接口
 */
public class FollowApi {

    // 关注、取消关注：isFollow 为 true 时关注，否则取消关注
    public static void follow(boolean isFollow, FollowParams params, final IApiCallback<FollowRsp> callback) {
        // isFollow picks the follow or unfollow URL; the rest of the request is built the same way
        // for both.
        String url = isFollow ? ApiUrl.follow() : ApiUrl.unfollow();
        NetBuilder builder = NetClient.post()
                .url(url)
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Salt", Encrypt.salt());
        ((OkPostBuilder) builder).params(buildParams(isFollow, params)).go(new NetCallback<String, NetBuilder>() {
            @Override
            public void onNetError(NetBuilder netBuilder, int code, String msg, Throwable err) {
                if (callback != null) {
                    callback.onApiFailure(code, msg, null);
                }
            }

            @Override
            public void onNetSuccess(NetBuilder netBuilder, NetResponse<String, NetBuilder> netResponse) {
                try {
                    JSONObject jRoot = JSON.build(netResponse.data);
                    FollowRsp baseRsp = parse(jRoot);
                    if (baseRsp.isOk()) {
                        if (callback != null) {
                            callback.onApiSuccess(baseRsp);
                        }
                    } else {
                        // Failure uses getStatus, which parse fills from the body's code key, and
                        // falls back to the ErrCode text when msg is empty.
                        int code = baseRsp.getStatus();
                        String msg = baseRsp.getMsg();
                        if (TextUtils.isEmpty(msg)) {
                            msg = ErrCode.msg(code);
                        }
                        if (callback != null) {
                            callback.onApiFailure(code, msg, baseRsp);
                        }
                    }
                } catch (Throwable err) {
                    if (callback != null) {
                        callback.onApiFailure(-2, ErrCode.msg(-2), null);
                    }
                }
            }
        });
    }

    /**
     * Headers and URL are set on the builder before the cast, and params() is then called on the
     * cast result, so the same OkPostBuilder assumption applies as in follow.
     */
    public static void getFollowList(FollowListParam param, final IApiCallback<FollowListRsp> callback) {
        NetBuilder builder = NetClient.post();
        ((OkPostBuilder) builder.addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Salt", Encrypt.salt()).url(ApiUrl.getFocusListUrl()))
                .params(createFollowListRequestParam(param)).go(new NetCallback<String, NetBuilder>() {
            @Override
            public void onNetError(NetBuilder netBuilder, int code, String msg, Throwable err) {
                if (callback != null) {
                    callback.onApiFailure(code, msg, null);
                }
            }

            @Override
            public void onNetSuccess(NetBuilder netBuilder, NetResponse<String, NetBuilder> netResponse) {
                // With a null callback the body is never parsed, so the parse-time log below is
                // skipped as well.
                if (callback != null) {
                    try {
                        // Times only JSON building and parsing on the elapsed-realtime clock and
                        // logs it under the FollowListRsp tag before the ok check, so failed
                        // responses are timed too; if parsing throws, no timing is sent.
                        long time = SystemClock.elapsedRealtime();
                        JSONObject jRoot = JSON.build(netResponse.data);
                        FollowListRsp baseRsp = parseFollowListRsp(jRoot);
                        long offset = SystemClock.elapsedRealtime() - time;
                        RequestLogUtil.sendRequestBeanParseLog("FollowListRsp", offset);
                        if (baseRsp.isOk()) {
                            callback.onApiSuccess(baseRsp);
                        } else {
                            int code = baseRsp.getCode();
                            String msg = baseRsp.getMsg();
                            if (TextUtils.isEmpty(msg)) {
                                msg = ErrCode.msg(code);
                            }
                            callback.onApiFailure(code, msg, baseRsp);
                        }
                    } catch (Throwable err) {
                        callback.onApiFailure(-2, ErrCode.msg(-2), null);
                    }
                }
            }
        });
    }

    /**
     * count is raised to at least 1, so setCount(0) or an unset FollowListParam sends count=1. The
     * cursor is sent as given and is 0 when never set, and the partner is resolved with a null
     * section.
     */
    private static Map<String, String> createFollowListRequestParam(FollowListParam param) {
        Map<String, String> params = new HashMap<>();
        int count = Math.max(1, param.getCount());
        params.put("count", String.valueOf(count));
        params.put("cursor", String.valueOf(param.getLastCursor()));
        CollectionsUtil.applyWhenNotNull("order_field", param.getOrderMethod(), params);
        CollectionsUtil.applyWhenNotNull("scene", param.getScene(), params);

        // Same signing steps as the other requests: server seconds, e.g. 5250 ms gives "5", and
        // the nonce and timestamp that are signed are the very strings put below.
        String nonce = Encrypt.nonce();
        long serverTime = TimeDiff.getInstance().getServerTime() / 1000;
        String timestamp = String.valueOf(serverTime);
        String signature = Encrypt.sign(nonce, DevInfo.sSecureKey, timestamp);

        params.put("signature", signature);
        params.put("timestamp", timestamp);
        params.put("nonce", nonce);
        params.put("partner", PartnerHelper.getPartner(null));
        params.put("access_token", TokenHelper.getInstance().getToken());
        params.put("sdk_version", "4.9.0.1");
        params.put("siteid", DynamicManager.getInstance().getInitSiteId());
        return params;
    }

    /**
     * Adds device details (OS version, SDK API level, model, network type, player version, device
     * type) to the signing fields, then the target taken from FollowParams. category_name and
     * user_id are put as they are, even when null.
     */
    private static Map<String, String> buildParams(boolean isFollow, FollowParams params) {
        Map<String, String> map = new HashMap<>();

        String nonce = Encrypt.nonce();
        long serverTime = TimeDiff.getInstance().getServerTime() / 1000;
        String timestamp = String.valueOf(serverTime);
        String signature = Encrypt.sign(nonce, DevInfo.sSecureKey, timestamp);
        String accessToken = TokenHelper.getInstance().getToken();
        map.put("partner", PartnerHelper.getPartner(null));
        map.put("access_token", accessToken);
        map.put("os_version", DeviceUtils.getSystemVersion());
        map.put("sdk_version", "4.9.0.1");
        map.put("vod_version", PlayerFactory.getVersion());
        map.put("type", DeviceUtils.guessDeviceType(InnerManager.getContext()) + "");
        map.put("os", "Android");
        map.put("ac", NetworkUtils.getNetworkTypeString(InnerManager.getContext()));
        map.put("dt", DeviceUtils.getModel());
        map.put("os_api", Build.VERSION.SDK_INT + "");

        map.put("signature", signature);
        map.put("timestamp", timestamp);
        map.put("nonce", nonce);
        map.put("category_name", params.mCategory);
        map.put("user_id", params.mUserId);
        map.put("source", String.valueOf(params.mSource));
        // from_gid is sent only for a positive group id, so the default 0 from
        // FollowParams.build() leaves it out.
        if (params.mGroupId > 0) {
            map.put("from_gid", String.valueOf(params.mGroupId));
        }
        map.put("siteid", DynamicManager.getInstance().getInitSiteId());
        return map;
    }

    /**
     * After the common fields from parseComm, the body's code key becomes the status and is copied
     * into the Follow as well. Missing data or user_info objects are passed on to the JSON helpers
     * and parseUserInfo without a check here.
     */
    private static FollowRsp parse(JSONObject jRoot) {
        FollowRsp rsp = new FollowRsp();
        rsp.parseComm(jRoot);
        int status = JSON.getInt(jRoot, "code");
        rsp.setStatus(status);

        Follow follow = new Follow();
        rsp.setData(follow);
        JSONObject jData = JSON.getJsonObject(jRoot, "data");
        follow.setStatus(rsp.getStatus());
        follow.setUserId(JSON.getString(jData, "user_id"));
        follow.setCreate(JSON.getBoolean(jData, "create"));
        follow.setDescription(JSON.getString(jData, "description"));
        JSONObject jUserInfo = JSON.getJsonObject(jData, "user_info");
        follow.setUserInfo(parseUserInfo(jUserInfo));
        return rsp;
    }

    /**
     * Skips array entries that are not JSON objects and users for which parseUserInfo returns
     * null; a null array gives an empty list, never null.
     */
    private static List<UserInfo> parseFollowItemData(JSONArray jArray) {
        List<UserInfo> adList = new ArrayList<>();
        if (jArray != null) {
            int size = jArray.length();
            for (int i = 0; i < size; i++) {
                JSONObject jObj = jArray.optJSONObject(i);
                if (jObj != null) {
                    UserInfo data = parseUserInfo(jObj);
                    if (data != null) {
                        adList.add(data);
                    }
                }
            }
        }
        return adList;
    }

    /**
     * Delegates to FeedApi so followed users are parsed by the same code as users elsewhere.
     */
    private static UserInfo parseUserInfo(JSONObject jObj) {
        return FeedApi.parseUserInfo(jObj);
    }

    /**
     * Reads the paging fields total, cursor and has_more from the top level and the user list from
     * the data array; the cursor is read as an int, the same type as the lastCursor sent in
     * requests.
     */
    private static FollowListRsp parseFollowListRsp(JSONObject jObj) {
        FollowListRsp rsp = new FollowListRsp();
        rsp.parseComm(jObj);
        rsp.setTotal(JSON.getInt(jObj, "total"));
        rsp.setCursor(JSON.getInt(jObj, "cursor"));
        rsp.setHasMore(JSON.getBoolean(jObj, "has_more"));
        JSONArray jItemArray = JSON.getJsonArray(jObj, "data");
        List<UserInfo> data = parseFollowItemData(jItemArray);
        rsp.setData(data);
        return rsp;
    }
}
