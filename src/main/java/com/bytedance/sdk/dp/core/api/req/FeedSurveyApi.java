/*
 * Sends quiz or survey answers to the survey endpoint as signed form-encoded POSTs and turns the
 * JSON reply into a FeedSurveyRsp passed to an optional callback. report posts one chosen option
 * for one group, while reportClient posts whatever client-side answers FeedSurveyManager holds.
 * Both check connectivity first, share one URL and header set, and build their payload on top of
 * buildCommonParams, which adds the nonce, server timestamp, signature, partner, token and site
 * id. Each reply goes through parse, and the callback gets success only when that response reports
 * ok, otherwise a failure carrying the server code and message.
 */
package com.bytedance.sdk.dp.core.api.req;

import android.text.TextUtils;

import com.bytedance.sdk.dp.base.dynamic.DynamicManager;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.core.api.ApiUrl;
import com.bytedance.sdk.dp.core.api.rsp.FeedSurveyRsp;
import com.bytedance.sdk.dp.core.log.PartnerHelper;
import com.bytedance.sdk.dp.core.util.FeedSurveyManager;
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
import com.bytedance.sdk.dp.utils.TimeDiff;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信息流问答调查接口
 */
public class FeedSurveyApi {
    // 上报问答调查选项
    public static void report(String section, long groupId, int option, IApiCallback<FeedSurveyRsp> callback) {
        // Fails before any request is built: with no active network the callback gets code -4 with
        // its ErrCode text and nothing is sent. A null callback is accepted here and in every
        // later branch.
        if (!NetworkUtils.isActive(InnerManager.getContext())) {
            if (callback != null) {
                callback.onApiFailure(-4, ErrCode.msg(-4), null);
            }
            return;
        }

        // The builder is cast to OkPostBuilder to reach params(), so this relies on
        // NetClient.post() returning that type; any other type would throw ClassCastException on
        // the caller's thread.
        NetBuilder builder = NetClient.post()
                .url(ApiUrl.quizSurvey())
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Salt", Encrypt.salt());
        ((OkPostBuilder) builder).params(buildParams(section, groupId, option))
                .go(new NetCallback<String, NetBuilder>() {
                    @Override
                    public void onNetError(NetBuilder netBuilder, int code, String msg, Throwable err) {
                        if (callback != null) {
                            callback.onApiFailure(code, msg, null);
                        }
                    }

                    @Override
                    public void onNetSuccess(NetBuilder netBuilder, NetResponse<String, NetBuilder> netResponse) {
                        // Any exception while building or parsing the JSON, such as a malformed
                        // body, is turned into failure -2 with no response object.
                        try {
                            JSONObject jRoot = JSON.build(netResponse.data);
                            FeedSurveyRsp baseRsp = parse(jRoot);
                            if (baseRsp.isOk()) {
                                if (callback != null) {
                                    callback.onApiSuccess(baseRsp);
                                }
                            } else {
                                // For a reply that is not ok, the server's ret and msg are passed
                                // on, an empty msg is replaced by the ErrCode text for that code,
                                // and the parsed response still goes along so callers can read its
                                // request id.
                                int code = baseRsp.getCode();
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
     * Same flow as report, but the payload comes from buildClientParams, so the answers sent are
     * whatever FeedSurveyManager holds at the moment of the call.
     */
    public static void reportClient(IApiCallback<FeedSurveyRsp> callback) {
        if (!NetworkUtils.isActive(InnerManager.getContext())) {
            if (callback != null) {
                callback.onApiFailure(-4, ErrCode.msg(-4), null);
            }
            return;
        }

        NetBuilder builder = NetClient.post()
                .url(ApiUrl.quizSurvey())
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Salt", Encrypt.salt());
        ((OkPostBuilder) builder).params(buildClientParams())
                .go(new NetCallback<String, NetBuilder>() {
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
                            FeedSurveyRsp baseRsp = parse(jRoot);
                            if (baseRsp.isOk()) {
                                if (callback != null) {
                                    callback.onApiSuccess(baseRsp);
                                }
                            } else {
                                int code = baseRsp.getCode();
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
     * The timestamp is server time cut to whole seconds, e.g. 5250 ms becomes "5". The same nonce
     * and timestamp strings are both signed and sent, so they must be produced once and reused for
     * the puts below.
     */
    private static Map<String, String> buildCommonParams(String section) {
        String nonce = Encrypt.nonce();
        String time = String.valueOf(TimeDiff.getInstance().getServerTime() / 1000);
        String sign = Encrypt.sign(nonce, DevInfo.sSecureKey, time);

        Map<String, String> params = new HashMap<>();
        params.put("sdk_version", "4.9.0.1");
        params.put("nonce", nonce);
        params.put("timestamp", time);
        params.put("signature", sign);
        params.put("partner", PartnerHelper.getPartner(section));
        params.put("access_token", TokenHelper.getInstance().getToken());
        params.put("siteid", DynamicManager.getInstance().getInitSiteId());
        return params;
    }

    /**
     * Encodes the answer as q_extra, a JSON object keyed by the group id whose value is a
     * one-element array holding the option; groupId 42 with option 3 gives {"42":[3]}.
     */
    private static Map<String, String> buildParams(String section, long groupId, int option) {
        Map<String, String> params = buildCommonParams(section);
        JSONObject option_id = new JSONObject();
        JSONArray array = new JSONArray();
        array.put(option);
        try {
            option_id.put(String.valueOf(groupId), array);
        } catch (JSONException e) {
            // ignore
        }
        params.put("q_extra", option_id.toString());
        return params;
    }

    /**
     * Resolves the partner for a fixed section name and sends the manager's serialized answers
     * under cli_q_extra in place of q_extra.
     */
    private static Map<String, String> buildClientParams() {
        Map<String, String> params = buildCommonParams("hotsoon_video_detail_draw");
        params.put("cli_q_extra", FeedSurveyManager.getInstance().getCliQExtraString());
        return params;
    }

    /**
     * Reads only ret, msg and req_id from the top level; the callers decide success through isOk
     * on this result.
     */
    private static FeedSurveyRsp parse(JSONObject jRoot) {
        FeedSurveyRsp rsp = new FeedSurveyRsp();
        rsp.setCode(JSON.getInt(jRoot, "ret"));
        rsp.setMsg(JSON.getString(jRoot, "msg"));
        rsp.setRequestId(JSON.getString(jRoot, "req_id"));
        return rsp;
    }
}
