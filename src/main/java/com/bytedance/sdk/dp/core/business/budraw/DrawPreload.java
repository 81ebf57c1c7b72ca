/*
 * Persists one raw feed in a shared-preferences store so it can be restored on the next open, and
 * reading it back consumes it. saveData overwrites whatever was stored. getFeed clears the entry
 * before parsing, so an unreadable or rejected entry is dropped rather than returned later.
 */
package com.bytedance.sdk.dp.core.business.budraw;

import android.text.TextUtils;

import com.bytedance.sdk.dp.core.api.req.FeedApi;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.SPUtils;

import org.json.JSONObject;

/**
 * Keeps one video of the last page the feed loaded, so the next open of the feed can show it at
 * once while its first page loads. A saved video is handed out once.
 */
public class DrawPreload {

    private static final String SP_NAME = "ttdp_draw_preload";
    private static final String KEY_FEED = "feed";

    private static final class InnerHolder {
        /**
         * Built on the first call to getInstance, through the holder class's initialization.
         */
        private static final DrawPreload instance = new DrawPreload();
    }

    public static DrawPreload getInstance() {
        return InnerHolder.instance;
    }

    private DrawPreload() {
    }

    private SPUtils sp() {
        return SPUtils.getInstance(SP_NAME);
    }

    public void saveData(Feed feed) {
        if (feed == null || feed.getOriginal() == null) {
            return;
        }
        // Only the feed's original JSON is stored, so getFeed rebuilds it with the same parser
        // used for network pages.
        sp().put(KEY_FEED, feed.getOriginal().toString());
    }

    /**
     * The saved video, removed from the store; null when none, or when it is a quiz video and
     * the feed is not in quiz mode.
     */
    public Feed getFeed(boolean isQuizMode) {
        String text = sp().getString(KEY_FEED);
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        sp().put(KEY_FEED, "");
        JSONObject jObj = JSON.build(text);
        if (jObj == null) {
            return null;
        }
        Feed feed = FeedApi.parseFeed(jObj);
        if (feed == null || (feed.isQuiz() && !isQuizMode)) {
            return null;
        }
        feed.setPreloadVideo(true);
        return feed;
    }
}
