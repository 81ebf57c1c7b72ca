package com.bytedance.sdk.dp.core.api.rsp;

import com.bytedance.sdk.dp.net.api.BaseRsp;

/**
 * Reply to a dislike; only the common code, message and request id.
 */
public class DislikeRsp extends BaseRsp<Object> {
}
