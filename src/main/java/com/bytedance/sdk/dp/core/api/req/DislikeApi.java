/*
 * Sends one dislike for an item and parses only the reply's common fields, since the reply carries
 * nothing else this code reads.
 */
package com.bytedance.sdk.dp.core.api.req;

import com.bytedance.sdk.dp.core.api.ApiManager;
import com.bytedance.sdk.dp.core.api.ApiUrl;
import com.bytedance.sdk.dp.core.api.rsp.DislikeRsp;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.utils.JSON;

import java.util.Map;

/**
 * 不感兴趣接口: tells the server the user doesn't want a video, so later pages leave it out.
 */
public class DislikeApi {

    public static void reportDislike(String category, long groupId, long itemId, IApiCallback<DislikeRsp> callback) {
        Map<String, String> params = ApiManager.getInstance().buildApiParams(null);
        // Category goes through putNotEmpty like the feed's options, while the group and item ids
        // are always sent as decimal text, even when 0.
        ApiManager.putNotEmpty(params, "category", category);
        params.put("group_id", String.valueOf(groupId));
        params.put("item_id", String.valueOf(itemId));
        ApiManager.post(ApiUrl.dislike(), params, "DislikeRsp", new ApiManager.Parser<DislikeRsp>() {
            @Override
            public DislikeRsp parse(String text) {
                // No data is read; success or failure rests on the common fields alone.
                DislikeRsp rsp = new DislikeRsp();
                rsp.parseComm(JSON.build(text));
                return rsp;
            }
        }, callback);
    }
}
