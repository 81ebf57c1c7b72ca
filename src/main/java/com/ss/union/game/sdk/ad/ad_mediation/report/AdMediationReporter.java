/*
 * Each public method names one event and forwards it to report. report builds the parameter
 * object, logs it, and sends it through AppLog.onEventV3.
 */
package com.ss.union.game.sdk.ad.ad_mediation.report;

import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.ad.ad_mediation.log.MediationAdLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the ad funnel (request, load, show, click, close and errors) as app-log events, each
 * with the rit and the ad type.
 */
public class AdMediationReporter {

    public static void reportShowRequest(String ritId, String adType) {
        report("lg_ad_show_request", ritId, adType, null, null);
    }

    public static void reportRequest(String ritId, String adType) {
        report("lg_ad_request", ritId, adType, null, null);
    }

    public static void reportShowStart(String ritId, String adType) {
        report("lg_ad_show_start", ritId, adType, null, null);
    }

    public static void reportShowFail(String ritId, String adType, String code, String message) {
        report("lg_ad_show_fail", ritId, adType, code, message);
    }

    /**
     * Sends the same event and parameters as reportAdError.
     */
    public static void reportError(String ritId, String adType, String code, String message) {
        report("lg_ad_error", ritId, adType, code, message);
    }

    public static void reportLoadStart(String ritId, String adType) {
        report("lg_ad_load_start", ritId, adType, null, null);
    }

    public static void reportLoadFail(String ritId, String adType, String code, String message) {
        report("lg_ad_load_fail", ritId, adType, code, message);
    }

    public static void reportLoadTimeout(String ritId, String adType) {
        report("lg_ad_load_timeout", ritId, adType, null, null);
    }

    public static void reportMediationLoadStart(String ritId, String adType) {
        report("lg_ad_m_load_start", ritId, adType, null, null);
    }

    public static void reportMediationLoadSuccess(String ritId, String adType) {
        report("lg_ad_m_load_success", ritId, adType, null, null);
    }

    public static void reportAdShow(String ritId, String adType) {
        report("lg_ad_show", ritId, adType, null, null);
    }

    public static void reportAdClick(String ritId, String adType) {
        report("lg_ad_click", ritId, adType, null, null);
    }

    public static void reportAdClose(String ritId, String adType) {
        report("lg_ad_close", ritId, adType, null, null);
    }

    public static void reportAdError(String ritId, String adType, String code, String message) {
        report("lg_ad_error", ritId, adType, code, message);
    }

    private static void report(String event, String ritId, String adType, String code, String message) {
        JSONObject params = new JSONObject();
        try {
            // A null rit id is sent as an empty string. ad_type is put as given, and a null value
            // leaves that key out.
            params.put("rit_id", ritId == null ? "" : ritId);
            params.put("ad_type", adType);
            // The error fields are added only when a code is given. For example,
            // reportLoadFail("7", "reward", "-1", "timeout") sends lg_ad_load_fail with
            // {"rit_id":"7","ad_type":"reward","error_code":"-1","error_msg":"timeout"}, while
            // reportShowStart("7", "reward") sends only rit_id and ad_type.
            if (code != null) {
                params.put("error_code", code);
                params.put("error_msg", message);
            }
        } catch (JSONException ignored) {
        }
        // The log line appears only when LogUtils.isDebug is set; the event is sent either way.
        MediationAdLogger.log("report " + event + " " + params);
        AppLog.onEventV3(event, params);
    }
}
