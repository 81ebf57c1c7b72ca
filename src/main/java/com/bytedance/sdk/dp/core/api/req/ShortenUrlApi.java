/*
 * Asks the server for short links. The common params plus the address under "targets" are posted
 * as a form with a salt header. The reply is read here into a ShortenUrlRsp, because its form is
 * not BaseRsp's. Code 0 goes to onApiSuccess. A network error, an unreadable reply or a non-zero
 * code goes to onApiFailure. With a null callback the result is dropped.
 */
package com.bytedance.sdk.dp.core.api.req;

import android.text.TextUtils;

import com.bytedance.sdk.dp.core.api.ApiManager;
import com.bytedance.sdk.dp.core.api.ApiUrl;
import com.bytedance.sdk.dp.core.api.rsp.ShortenUrlRsp;
import com.bytedance.sdk.adnet.game.http.NetClient;
import com.bytedance.sdk.dp.net.api.ErrCode;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkPostBuilder;
import com.bytedance.sdk.dp.utils.Encrypt;
import com.bytedance.sdk.dp.utils.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 短链接口: turns an article address into a short link for sharing. The reply has its own form
 * (code, message, now, one entry a target), so it is read here rather than as a BaseRsp.
 */
public class ShortenUrlApi {

    public static void shortenUrl(String url, final IApiCallback<ShortenUrlRsp> callback) {
        Map<String, String> params = ApiManager.getInstance().buildApiParams(null);
        params.put("targets", url);
        // The request is built with NetClient directly rather than ApiManager.post, because the
        // reply is not parsed as a BaseRsp.
        NetBuilder builder = NetClient.post()
                .url(ApiUrl.shortenUrl())
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Salt", Encrypt.salt());
        ((OkPostBuilder) builder).params(params).go(new NetCallback<String, NetBuilder>() {
            @Override
            public void onNetError(NetBuilder netBuilder, int code, String msg, Throwable err) {
                if (callback != null) {
                    // Network failures pass the net layer's code and message through, with no
                    // response object.
                    callback.onApiFailure(code, msg, null);
                }
            }

            @Override
            public void onNetSuccess(NetBuilder netBuilder, NetResponse<String, NetBuilder> netResponse) {
                if (callback == null) {
                    return;
                }
                ShortenUrlRsp rsp;
                // Anything thrown while building or reading the JSON, such as a body that is not
                // JSON, becomes error -2 with ErrCode's text for that code.
                try {
                    rsp = parse(JSON.build(netResponse.data));
                } catch (Throwable err) {
                    callback.onApiFailure(-2, ErrCode.msg(-2), null);
                    return;
                }
                if (rsp.getCode() == 0) {
                    callback.onApiSuccess(rsp);
                } else {
                    String msg = rsp.getMessage();
                    // A server message is used when present. An empty one falls back to ErrCode's
                    // text for the code, and the parsed reply is passed along in both cases.
                    callback.onApiFailure(rsp.getCode(), TextUtils.isEmpty(msg) ? ErrCode.msg(rsp.getCode()) : msg, rsp);
                }
            }
        });
    }

    private static ShortenUrlRsp parse(JSONObject jRoot) {
        ShortenUrlRsp rsp = new ShortenUrlRsp();
        // A missing code reads as -1, so a reply without one ends in onApiFailure rather than
        // success.
        rsp.setCode(jRoot.optInt("code", -1));
        rsp.setMessage(JSON.getString(jRoot, "message"));
        rsp.setNow(JSON.getLong(jRoot, "now"));
        List<ShortenUrlRsp.Data> list = new ArrayList<>();
        JSONArray jArray = JSON.getJsonArray(jRoot, "data");
        // A missing "data" array yields an empty list, never null. Entries that are not JSON
        // objects are skipped.
        for (int i = 0; jArray != null && i < jArray.length(); i++) {
            JSONObject jData = jArray.optJSONObject(i);
            if (jData != null) {
                ShortenUrlRsp.Data data = new ShortenUrlRsp.Data();
                data.setShort_url(JSON.getString(jData, "short_url"));
                data.setStatus(JSON.getString(jData, "status"));
                data.setTarget(JSON.getString(jData, "target"));
                list.add(data);
            }
        }
        rsp.setData(list);
        return rsp;
    }
}
