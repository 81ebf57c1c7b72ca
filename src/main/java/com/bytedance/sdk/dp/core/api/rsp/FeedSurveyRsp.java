package com.bytedance.sdk.dp.core.api.rsp;

import com.bytedance.sdk.dp.net.api.BaseRsp;

/**
 * Reply to a feed survey report; only the common code, message and request id.
 */
public class FeedSurveyRsp extends BaseRsp<Object> {
}
