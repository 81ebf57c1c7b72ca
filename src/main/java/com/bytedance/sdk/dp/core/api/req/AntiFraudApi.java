/*
 * Makes the anti-fraud request and reduces its reply to one Boolean. The parser reads the common
 * fields plus data.block, and the wrapping callback unwraps that value for the caller on success
 * and on failure.
 */
package com.bytedance.sdk.dp.core.api.req;

import com.bytedance.sdk.dp.core.api.ApiManager;
import com.bytedance.sdk.dp.core.api.ApiUrl;
import com.bytedance.sdk.dp.net.api.BaseRsp;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.utils.JSON;

import org.json.JSONObject;

/**
 * 反作弊接口: asks whether this device is blocked; the callback gets the server's "block" flag.
 */
public class AntiFraudApi {

    public static void loadAntiFraud(final IApiCallback<Boolean> callback) {
        // Only the default API parameters are sent, since null adds no extra common parameters. A
        // null callback is allowed: the request is still made and its result dropped.
        ApiManager.post(ApiUrl.antiFraud(), ApiManager.getInstance().buildApiParams(null), "AntiFraudRsp",
                new ApiManager.Parser<BaseRsp<Boolean>>() {
                    @Override
                    public BaseRsp<Boolean> parse(String text) {
                        JSONObject jRoot = JSON.build(text);
                        BaseRsp<Boolean> rsp = new BaseRsp<>();
                        rsp.parseComm(jRoot);
                        rsp.setData(JSON.getBoolean(JSON.getJsonObject(jRoot, "data"), "block"));
                        return rsp;
                    }
                }, new IApiCallback<BaseRsp<Boolean>>() {
                    @Override
                    public void onApiSuccess(BaseRsp<Boolean> rsp) {
                        if (callback != null) {
                            callback.onApiSuccess(rsp.getData());
                        }
                    }

                    @Override
                    public void onApiFailure(int code, String msg, BaseRsp<Boolean> rsp) {
                        if (callback != null) {
                            // A failure may come with no parsed reply, so the value passed on is
                            // then null rather than a flag.
                            callback.onApiFailure(code, msg, rsp == null ? null : rsp.getData());
                        }
                    }
                });
    }
}
