/*
 * Turns an encoded string into one news item and opens it full screen, reporting the outcome
 * through an optional listener. `enter` runs a fixed chain of checks: non-empty input, decoding by
 * ApiParamsUtil, JSON parsing, feed parsing, then the required sender and category fields. The
 * first failing step reports an error code and message and stops, so nothing is opened. A feed
 * that passes is sent to `go`, which logs an activation and starts either the vertical draw player
 * or the article detail screen. The manager is a lazily created singleton with no mutable state of
 * its own.
 */
package com.bytedance.sdk.dp.core.business.bunews;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.core.act.DPNewsDetailActivity;
import com.bytedance.sdk.dp.core.api.req.FeedApi;
import com.bytedance.sdk.dp.core.business.ActiveLog;
import com.bytedance.sdk.dp.core.business.bunewsdetail.NewsDetailParams;
import com.bytedance.sdk.dp.core.util.ApiParamsUtil;
import com.bytedance.sdk.dp.core.util.CateHelper;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.LG;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 接口直接返回新闻详情的入口管理器
 */

public class ApiNewsManager {
    private static final String TAG = "ApiNewsManager";

    /**
     * Result codes passed to the listener: 0 after the screen has been started, -1 for any empty,
     * undecodable or unparsable input, -2 when the parsed feed lacks required fields.
     */
    private static final int ERR_OK = 0;
    private static final int ERR_PARSER = -1;
    private static final int ERR_LOSE_PARAM = -2;

    public static final String CATEGORY_ALL = "__all__";

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a partly constructed instance.
     */
    private static volatile ApiNewsManager sInstance;

    private ApiNewsManager() {
    }

    public static ApiNewsManager getInstance() {
        if (sInstance == null) {
            synchronized (ApiNewsManager.class) {
                if (sInstance == null) {
                    sInstance = new ApiNewsManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Chooses the target screen for an already validated feed and records an activation log under
     * the matching channel before launching it.
     */
    private void go(@NonNull DPWidgetNewsParams params, Feed feed) {
        Map<String, Object> extra = new HashMap<>();
        extra.put("end_type", params.mIsOutside ? "outside" : "inside");

        // A video-type feed always goes to the draw player, while an ordinary feed that has a
        // video goes there only when the widget params ask for it. For example, with
        // mVideoJumpDraw false, an article with a video opens in the detail screen.
        boolean isDraw = params.mVideoJumpDraw && feed.isHasVideo();
        if (feed.isType4Video() || isDraw) {
            String channel = CateHelper.drawChannel(params.mScene);
            // Used when the scene has no draw channel configured, so the activation log always
            // carries a channel name.
            if (TextUtils.isEmpty(channel)) {
                channel = "hotsoon_video_detail_draw";
            }
            new ActiveLog(null, channel, "news_api", extra).active(params.mScene);
            DPDrawPlayActivity.go4News(feed, params.mNewsDrawAdCodeId, params.mNewsDrawNativeAdCodeId, params.mScene,
                    params.mListener, params.mAdListener, params.mReportTopPadding, extra,
                    params.mDisableLuckView);
        } else {
            // Articles are logged under the all-category channel, whatever category the feed
            // itself carries.
            new ActiveLog(null, CATEGORY_ALL, "news_api", extra).active(params.mScene);
            DPNewsDetailActivity.go(NewsDetailParams.obtain()
                    .related(false, 0L)
                    .feed(feed)
                    .category(feed.getCategoryName())
                    .widgetParams(params));
        }
    }

    /**
     * Returns true at the first missing or invalid field, and logs which check failed.
     */
    private boolean isFeedError(Feed feed) {
        if (feed == null) {
            LG.d(TAG, "isFeedError: feed is null");
            return true;
        }
        if (feed.getFromUserType() == 0) {
            LG.d(TAG, "isFeedError: user type is 0");
            return true;
        }
        if (TextUtils.isEmpty(feed.getFromUserId())) {
            LG.d(TAG, "isFeedError: user id is null");
            return true;
        }
        if (TextUtils.isEmpty(feed.getCategoryName())) {
            LG.d(TAG, "isFeedError: category name is null");
            return true;
        }
        // enter sets this flag just before calling here, so this check only rejects feeds
        // validated on some other path.
        if (!feed.isApiStream()) {
            LG.d(TAG, "isFeedError: is not api stream");
            return true;
        }
        LG.d(TAG, "isFeedError: false");
        return false;
    }

    /**
     * The listener may be null. Otherwise it is called exactly once per call: once on any failure,
     * or once with success after go has started the screen.
     */
    public void enter(@NonNull DPWidgetNewsParams params, String data, IDPWidgetFactory.IEnterListener listener) {
        if (TextUtils.isEmpty(data)) {
            if (listener != null) {
                listener.onEnterResult(ERR_PARSER, "传入的数据为空");
            }
            return;
        }
        String decodeData = ApiParamsUtil.getInstance().decode(data);
        if (TextUtils.isEmpty(decodeData)) {
            if (listener != null) {
                listener.onEnterResult(ERR_PARSER, "数据解密失败");
            }
            return;
        }
        JSONObject jsonObject = JSON.build(decodeData);
        if (jsonObject == null) {
            if (listener != null) {
                listener.onEnterResult(ERR_PARSER, "数据解析失败1");
            }
            return;
        }
        Feed feed = FeedApi.parseFeed(jsonObject);
        if (feed == null) {
            if (listener != null) {
                listener.onEnterResult(ERR_PARSER, "数据解析失败2");
            }
            return;
        }
        // Sender id and type are read from the raw JSON and set on the feed, because the checks in
        // isFeedError need them. They must be set before that call.
        feed.setApiStream(true);
        String fromId = JSON.getString(jsonObject, "from_user_id", null);
        feed.setFromUserId(fromId);
        int fromUserType = JSON.getInt(jsonObject, "from_user_type");
        feed.setFromUserType(fromUserType);
        if (isFeedError(feed)) {
            if (listener != null) {
                listener.onEnterResult(ERR_LOSE_PARAM, "缺少必备参数");
            }
            return;
        }
        go(params, feed);
        if (listener != null) {
            listener.onEnterResult(ERR_OK, "success");
        }
    }

}
