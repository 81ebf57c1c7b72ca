/*
 * Sends a news dislike. It builds the common API params and adds the category only when it is not
 * empty. It also adds the group and item ids and a JSON array of filter word ids, then posts them
 * to the news dislike address. The reply's common fields are read into a BaseRsp that goes to the
 * callback.
 */
package com.bytedance.sdk.dp.core.api.req;

import com.bytedance.sdk.dp.core.api.ApiManager;
import com.bytedance.sdk.dp.core.api.ApiUrl;
import com.bytedance.sdk.dp.model.FilterWord;
import com.bytedance.sdk.dp.net.api.BaseRsp;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.utils.JSON;

import java.util.Map;

import org.json.JSONArray;

/**
 * 新闻不感兴趣接口: a news dislike carries the reason the user picked (its filter word id).
 */
public class NewsDislikeApi {

    public static void newsDislike(String category, String groupId, String itemId, FilterWord filterWord,
                                   IApiCallback<BaseRsp<Object>> callback) {
        Map<String, String> params = ApiManager.getInstance().buildApiParams(null);
        ApiManager.putNotEmpty(params, "category", category);
        params.put("group_id", groupId);
        params.put("item_id", itemId);
        // The array holds at most one id. With a null filterWord the server still gets an empty
        // array, so "filter_words" is always sent.
        JSONArray words = new JSONArray();
        if (filterWord != null) {
            words.put(filterWord.getId());
        }
        params.put("filter_words", words.toString());
        ApiManager.post(ApiUrl.newsDislike(), params, "NewsDislikeRsp", new ApiManager.Parser<BaseRsp<Object>>() {
            @Override
            public BaseRsp<Object> parse(String text) {
                // Only the common code, message and request id are read, so the response's data
                // stays unset.
                BaseRsp<Object> rsp = new BaseRsp<>();
                rsp.parseComm(JSON.build(text));
                return rsp;
            }
        }, callback);
    }
}
