/*
 * Fetches the remote settings with a signed, form-encoded POST and turns the JSON reply into a
 * SettingRsp. The request parameters combine device and network facts, a token, and a
 * nonce/timestamp signature with extras from the provider registered on SettingsManager. The
 * reply's "data" object is kept whole inside a SettingCfg. The caller's IApiCallback receives
 * success only when the parsed response reports ok; every other outcome arrives as a failure.
 */
package com.bytedance.sdk.dp.setting;

import android.os.Build;
import android.text.TextUtils;

import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.net.ApiConstants;
import com.bytedance.sdk.adnet.game.http.NetClient;
import com.bytedance.sdk.dp.net.api.ErrCode;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkPostBuilder;
import com.bytedance.sdk.dp.net.token.TokenHelper;
import com.bytedance.sdk.dp.utils.Encrypt;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.NetworkUtils;
import com.bytedance.sdk.dp.utils.PlatformUtils;
import com.bytedance.sdk.dp.utils.TimeDiff;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SettingApi {

    private static final String TAG = "SettingApi";
    /**
     * Appended to ApiConstants.getHost() to form the full request URL.
     */
    public static final String SETTINGS_PATH = "/config/stream/v1";

    /**
     * Runs asynchronously through NetClient. The callback may be null, in which case results are
     * dropped silently.
     */
    public static void loadSettingCfg(final IApiCallback<SettingRsp> callback) {
        ((OkPostBuilder) NetClient.post()
                .url(ApiConstants.getHost() + SETTINGS_PATH)
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Salt", Encrypt.salt()))
                .params(buildParams())
                .go(new NetCallback<String, NetBuilder>() {

                    @Override
                    public void onNetSuccess(NetBuilder builder, NetResponse<String, NetBuilder> response) {
                        // Any exception from building or parsing the JSON is reported as code -2
                        // with ErrCode.msg(-2) and a null response.
                        try {
                            JSONObject json = JSON.build(response.data);
                            SettingRsp rsp = parse(json);
                            if (rsp.isOk()) {
                                if (callback != null) {
                                    callback.onApiSuccess(rsp);
                                }
                            } else {
                                // A reply that is not ok is passed on with the server's "ret"
                                // code. The message falls back to ErrCode.msg(code) when the
                                // server sends no msg.
                                int code = rsp.getCode();
                                String msg = rsp.getMsg();
                                if (TextUtils.isEmpty(msg)) {
                                    msg = ErrCode.msg(code);
                                }
                                if (callback != null) {
                                    callback.onApiFailure(code, msg, rsp);
                                }
                            }
                        } catch (Throwable e) {
                            if (callback != null) {
                                callback.onApiFailure(-2, ErrCode.msg(-2), null);
                            }
                        }
                    }

                    // Transport failures forward the network layer's code and message unchanged,
                    // with no parsed response.
                    @Override
                    public void onNetError(NetBuilder builder, int code, String message, Throwable throwable) {
                        if (callback != null) {
                            callback.onApiFailure(code, message, null);
                        }
                    }
                });
    }

    /**
     * Reads ret, msg and req_id into the response. update_time is read from inside "data", and the
     * whole data object is kept for listeners and for the newer-than check in SettingsManager.
     */
    private static SettingRsp parse(JSONObject json) {
        SettingRsp rsp = new SettingRsp();
        rsp.setCode(JSON.getInt(json, "ret"));
        rsp.setMsg(JSON.getString(json, "msg"));
        rsp.setRequestId(JSON.getString(json, "req_id"));
        JSONObject data = JSON.getJsonObject(json, "data");
        SettingCfg cfg = new SettingCfg();
        cfg.setUpdateTime(JSON.getLong(data, "update_time"));
        cfg.setData(data);
        rsp.setData(cfg);
        return rsp;
    }

    /**
     * The provider registered on SettingsManager must already be set, because it is dereferenced
     * directly here and in the loop below.
     */
    public static Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();
        String nonce = Encrypt.nonce();
        // Server time comes in milliseconds and is sent in whole seconds, so 5000 ms becomes "5".
        // The same nonce and timestamp are signed and also sent as params, so both must come from
        // this one call.
        String timeStamp = String.valueOf(TimeDiff.getInstance().getServerTime() / 1000);
        String sign = Encrypt.sign(nonce, Encrypt.sSecureKey, timeStamp);
        String token = TokenHelper.getInstance().getToken();
        params.put("partner", SettingsManager.getInstance().getSettingsApiParamsProvider().providePartner());
        params.put("access_token", token);
        params.put("os_version", PlatformUtils.getSystemVersion());
        params.put("sdk_version", "4.9.0.1");
        params.put("type", PlatformUtils.guessDeviceType(InnerManager.getContext()) + "");
        params.put("os", "Android");
        params.put("ac", NetworkUtils.getNetworkTypeString(InnerManager.getContext()));
        params.put("dt", PlatformUtils.getModel());
        params.put("os_api", Build.VERSION.SDK_INT + "");
        params.put("signature", sign);
        params.put("timestamp", timeStamp);
        params.put("nonce", nonce);
        // These four keys are sent empty. Provider entries copied next replace any key set so far,
        // these included.
        params.put("ouid", "");
        params.put("app_name", "");
        params.put("user_id", "");
        params.put("channel", "");
        for (String key : SettingsManager.getInstance().getSettingsApiParamsProvider().provide().keySet()) {
            params.put(key, SettingsManager.getInstance().getSettingsApiParamsProvider().provide().get(key));
        }

        // 合并额外的参数
        if (SettingsManager.getInstance().getSettingsApiParamsProvider() != null) {
            params.putAll(SettingsManager.getInstance().getSettingsApiParamsProvider().provide());
        }
        // Written after the provider extras, so this value wins even if the provider also supplied
        // client_feature_values.
        if (SettingsManager.getInstance().getSettingsApiParamsProvider().isRedEnable()) {
            params.put("client_feature_values", "redpacket");
        }
        if (DevInfo.sDisableABTest) {
            params.put("disable_abtest", "1");
        }
        return params;
    }
}
