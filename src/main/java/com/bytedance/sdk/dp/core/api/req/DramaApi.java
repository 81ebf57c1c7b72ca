/*
 * Runs drama search and drama listing against the content API. Both build their parameters on the
 * defaults and share PARSER. PARSER reads has_more, total and the data array through parseDrama,
 * and stamps each drama with the reply's request id.
 */
package com.bytedance.sdk.dp.core.api.req;

import com.bytedance.sdk.dp.core.api.ApiManager;
import com.bytedance.sdk.dp.core.api.ApiUrl;
import com.bytedance.sdk.dp.core.api.rsp.DramaRsp;
import com.bytedance.sdk.dp.model.Drama;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.utils.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 短剧接口: searches dramas and lists them, a page at a time (pages count from 1).
 */
public class DramaApi {

    /**
     * Dramas whose title holds the query; fuzzy also matches the description. mode is the host's
     * drama mode ("common" for the SDK's own drama pages).
     */
    public static void searchDrama(String mode, String query, boolean isFuzzy, int page, int count,
                                   IApiCallback<DramaRsp> callback) {
        Map<String, String> params = ApiManager.getInstance().buildApiParams(null);
        // mode is left out when empty, but query is always sent, with null becoming the empty
        // string. fuzzy goes as 1 or 0. page and count are sent as given with no range check, so
        // page 1 with count 20 asks for the first twenty.
        ApiManager.putNotEmpty(params, "mode", mode);
        params.put("query", query == null ? "" : query);
        params.put("fuzzy", isFuzzy ? "1" : "0");
        params.put("page", String.valueOf(page));
        params.put("count", String.valueOf(count));
        ApiManager.post(ApiUrl.dramaSearch(), params, "DramaRsp", PARSER, callback);
    }

    public static void dramaList(int page, int count, IApiCallback<DramaRsp> callback) {
        Map<String, String> params = ApiManager.getInstance().buildApiParams(null);
        params.put("page", String.valueOf(page));
        params.put("count", String.valueOf(count));
        ApiManager.post(ApiUrl.dramaList(), params, "DramaRsp", PARSER, callback);
    }

    /**
     * One drama object as lists and drama cells carry it.
     */
    public static Drama parseDrama(JSONObject jDrama) {
        Drama drama = new Drama();
        drama.id = JSON.getLong(jDrama, "id");
        drama.title = JSON.getString(jDrama, "title");
        drama.coverImage = JSON.getString(jDrama, "cover_image");
        drama.status = JSON.getInt(jDrama, "status");
        drama.total = JSON.getInt(jDrama, "total");
        drama.index = JSON.getInt(jDrama, "index");
        drama.desc = JSON.getString(jDrama, "desc");
        drama.type = JSON.getString(jDrama, "type");
        return drama;
    }

    /**
     * Holds no state, so both requests share one instance. As a static field it is set when the
     * class initializes, before either method can run, even though it is declared below them.
     */
    private static final ApiManager.Parser<DramaRsp> PARSER = new ApiManager.Parser<DramaRsp>() {
        @Override
        public DramaRsp parse(String text) {
            JSONObject jRoot = JSON.build(text);
            DramaRsp rsp = new DramaRsp();
            rsp.parseComm(jRoot);
            rsp.setHasMore(JSON.getBoolean(jRoot, "has_more"));
            rsp.setTotal(JSON.getInt(jRoot, "total"));
            List<Drama> list = new ArrayList<>();
            JSONArray jArray = JSON.getJsonArray(jRoot, "data");
            // A missing data array gives an empty list, and entries that are not objects are
            // skipped, so the list may be shorter than the array. total is read separately and is
            // not the list's size.
            for (int i = 0; jArray != null && i < jArray.length(); i++) {
                JSONObject jDrama = jArray.optJSONObject(i);
                if (jDrama != null) {
                    Drama drama = parseDrama(jDrama);
                    drama.reqId = rsp.getRequestId();
                    list.add(drama);
                }
            }
            rsp.setData(list);
            return rsp;
        }
    };
}
