/*
 * Fetches the home page profile tied to the current access token with one signed form-encoded POST
 * and passes a UserProfileRsp to the callback. createRequestParams supplies only the shared
 * signing and identity fields, and parse copies profile fields from the top level of the reply.
 * Success is reported only when the parsed response is ok; otherwise the code and message are
 * passed on, with the ErrCode text filling in an empty message.
 */
package com.bytedance.sdk.dp.core.api.req;

import android.os.SystemClock;
import android.text.TextUtils;

import com.bytedance.sdk.dp.base.dynamic.DynamicManager;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.core.api.ApiUrl;
import com.bytedance.sdk.dp.core.api.rsp.UserProfileRsp;
import com.bytedance.sdk.dp.core.log.PartnerHelper;
import com.bytedance.sdk.adnet.game.http.NetClient;
import com.bytedance.sdk.dp.net.RequestLogUtil;
import com.bytedance.sdk.dp.net.api.ErrCode;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkPostBuilder;
import com.bytedance.sdk.dp.net.token.TokenHelper;
import com.bytedance.sdk.dp.utils.Encrypt;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.TimeDiff;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 个人主页用户信息接口
 */
public class HomePageUserProfileApi {

    public static void getUserProfile(final IApiCallback<UserProfileRsp> callback) {
        NetBuilder builder = NetClient.post();
        ((OkPostBuilder) builder.addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Salt", Encrypt.salt()).url(ApiUrl.getHomePageUserInfoUrl()))
                .params(createRequestParams()).go(new NetCallback<String, NetBuilder>() {
            @Override
            public void onNetError(NetBuilder netBuilder, int code, String msg, Throwable err) {
                if (callback != null) {
                    callback.onApiFailure(code, msg, null);
                }
            }

            @Override
            public void onNetSuccess(NetBuilder netBuilder, NetResponse<String, NetBuilder> netResponse) {
                // A null callback skips parsing entirely; otherwise any exception thrown during
                // parsing becomes failure -2 with no response.
                if (callback != null) {
                    try {
                        // Parse time is measured on the elapsed-realtime clock and logged under
                        // UserProfileRsp before the ok check, so failed replies are timed as well.
                        long time = SystemClock.elapsedRealtime();
                        JSONObject jRoot = JSON.build(netResponse.data);
                        UserProfileRsp baseRsp = parse(jRoot);
                        long offset = SystemClock.elapsedRealtime() - time;
                        RequestLogUtil.sendRequestBeanParseLog("UserProfileRsp", offset);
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

    private static Map<String, String> createRequestParams() {
        Map<String, String> params = new HashMap<>();
        String nonce = Encrypt.nonce();
        long serverTime = TimeDiff.getInstance().getServerTime() / 1000;
        String timestamp = String.valueOf(serverTime);
        // The timestamp is server time in whole seconds, e.g. 5250 ms gives "5", and the nonce and
        // timestamp signed here are the same strings put into the map below.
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
     * A null root leaves every field at its default. For missing keys, optString gives "" and
     * optInt gives 0, and the drama count is read from the epi_read_count key.
     */
    private static UserProfileRsp parse(JSONObject jRoot) {
        UserProfileRsp rsp = new UserProfileRsp();
        if (jRoot != null) {
            rsp.parseComm(jRoot);
            rsp.setAvator(jRoot.optString("avator"));
            rsp.setBg_pic(jRoot.optString("bg_pic"));
            rsp.setName(jRoot.optString("name"));
            rsp.setTotal_digg_count(jRoot.optInt("total_digg_count"));
            rsp.setTotal_following_count(jRoot.optInt("total_following_count"));
            rsp.setTotal_drama_count(jRoot.optInt("epi_read_count"));
        }
        return rsp;
    }
}
