package com.bytedance.sdk.dp.core.api.rsp;

import com.bytedance.sdk.dp.model.VideoM;
import com.bytedance.sdk.dp.net.api.BaseRsp;

/**
 * A fresh video model for a video id, asked for when the feed's play address has expired.
 */
public class VideoModelRsp extends BaseRsp<VideoM> {
}
