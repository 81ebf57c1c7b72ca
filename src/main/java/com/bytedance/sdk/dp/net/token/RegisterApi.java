/*
 * Requests a new access token from the register endpoint and reports the outcome through an
 * IApiCallback. register signs a nonce and a server-corrected timestamp together with the device
 * id, puts them in the query string, and posts the device and partner fields as a form. parse
 * turns the reply JSON into a TokenRsp. On success the device id used for the request is attached
 * before the callback, so a later save can record which id the token belongs to. Network errors,
 * server error codes and any exception while handling the body all end in onApiFailure.
 */
package com.bytedance.sdk.dp.net.token;

import android.text.TextUtils;

import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.net.ApiConstants;
import com.bytedance.sdk.adnet.game.http.NetClient;
import com.bytedance.sdk.dp.net.api.ErrCode;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.net.api.TokenRsp;
import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkPostBuilder;
import com.bytedance.sdk.dp.utils.DeviceUtils;
import com.bytedance.sdk.dp.utils.Encrypt;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.TimeDiff;

import org.json.JSONObject;

public class RegisterApi {

    public static final String REGISTER_PATH = "/access_token/register/wap/v4/";

    public static void register(final IApiCallback<TokenRsp> callback) {
        final String uuid = DeviceUtils.getDid();
        String nonce = Encrypt.nonce();
        // The timestamp is in seconds because getServerTime is divided by 1000, so 1234567890123
        // becomes "1234567890".
        String ts = String.valueOf(TimeDiff.getInstance().getServerTime() / 1000L);
        // The signature is computed from the secure key and the same nonce, timestamp and uuid
        // that this request sends.
        String sign = Encrypt.sign(nonce, Encrypt.sSecureKey, ts, uuid);
        String url = ApiConstants.getHost() + REGISTER_PATH;
        url += "?";
        url += "nonce=" + nonce;
        url += "&";
        url += "timestamp=" + ts;
        url += "&";
        url += "signature=" + sign;
        url += "&";
        url += "partner=" + DevInfo.sPartner;
        // The cast keeps the builder typed as OkPostBuilder so the optional params below can be
        // added after the chain.
        OkPostBuilder builder = (OkPostBuilder) NetClient.post()
                .url(url)
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Salt", Encrypt.salt())
                .addParam("sdk_version", "4.9.0.1")
                .addParam("uuid", uuid)
                .addParam("oaid", DeviceUtils.getOaid())
                .addParam("dev_log_aid", DevInfo.sAppId);
        // The original and content fields are sent only when non-empty, so empty values are left
        // out of the form instead of being sent blank.
        if (!TextUtils.isEmpty(DevInfo.sOldPartner)) {
            builder.addParam("original_partner", DevInfo.sOldPartner);
        }
        if (!TextUtils.isEmpty(DevInfo.sOldUUID)) {
            builder.addParam("original_uuid", DevInfo.sOldUUID);
        }
        if (!TextUtils.isEmpty(DevInfo.sContentUUID)) {
            builder.addParam("content_uuid", DevInfo.sContentUUID);
        }
        builder.go(new NetCallback<String, NetBuilder>() {
                    @Override
                    public void onNetError(NetBuilder builder, int code, String msg, Throwable e) {
                        if (callback != null) {
                            // Transport failures pass the network layer's code and message through
                            // unchanged, with no parsed response.
                            callback.onApiFailure(code, msg, null);
                        }
                    }

                    @Override
                    public void onNetSuccess(NetBuilder builder, NetResponse<String, NetBuilder> resp) {
                        try {
                            String json = resp.data;
                            JSONObject object = JSON.build(json);
                            TokenRsp rsp = parse(object);
                            // If parse returns null because there was no JSON object, the isOk
                            // call throws and ends in the catch below, which reports -2.
                            if (rsp.isOk()) {
                                // Attach the uuid that was sent in this request, which
                                // TokenHelper.saveToken later stores as the token's device id.
                                rsp.setDid(uuid);
                                if (callback != null) {
                                    callback.onApiSuccess(rsp);
                                }
                            } else {
                                int code = rsp.getCode();
                                String msg = rsp.getMsg();
                                // When the server sent no message, fall back to ErrCode's text for
                                // the code.
                                if (TextUtils.isEmpty(msg)) {
                                    msg = ErrCode.msg(code);
                                }
                                if (callback != null) {
                                    callback.onApiFailure(code, msg, rsp);
                                }
                            }

                        } catch (Throwable e) {
                            if (callback != null) {
                                // Any exception while handling the reply is reported as code -2
                                // with its ErrCode message and no response.
                                callback.onApiFailure(-2, ErrCode.msg(-2), null);
                            }
                        }
                    }
                }
        );
    }

    /**
     * The top level supplies ret, msg and req_id, and the nested data object supplies the token
     * fields; expires_in is kept as received, and TokenHelper.saveToken treats it as seconds.
     */
    private static TokenRsp parse(JSONObject object) {
        if (object == null) {
            return null;
        }

        TokenRsp rsp = new TokenRsp();
        rsp.setCode(JSON.getInt(object, "ret"));
        rsp.setMsg(JSON.getString(object, "msg"));
        rsp.setRequestId(JSON.getString(object, "req_id"));
        JSONObject data = JSON.getJsonObject(object, "data");
        String token = JSON.getString(data, "access_token");
        long expire = JSON.getLong(data, "expires_in");
        String userId = JSON.getString(data, "user_id");
        int userType = JSON.getInt(data, "user_type");
        Token t = new Token(token, expire, userId, userType);
        rsp.setData(t);
        return rsp;
    }
}
