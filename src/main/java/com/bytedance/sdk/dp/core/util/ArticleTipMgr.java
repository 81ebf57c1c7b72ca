/*
 * A singleton runs at most one follow-channel request at a time. It keeps the behot time of the
 * newest item counted so far in SP across starts. Each answer is compared with that stored time,
 * and only a positive count moves the time forward and sends the tip event.
 */
package com.bytedance.sdk.dp.core.util;

import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.core.api.req.FeedApi;
import com.bytedance.sdk.dp.core.api.req.FeedReqParams;
import com.bytedance.sdk.dp.core.api.rsp.FeedRsp;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.ev.BEArticleTip;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.utils.SP;

import java.util.Locale;

/**
 * Tells the follow tab how many items its authors published since the last look: update asks the
 * follow channel for what is newer than the newest item seen before, and posts the count as a
 * BEArticleTip when there is any.
 */
public class ArticleTipMgr {

    private static final String CATEGORY_FOLLOW = "open_sdk_follow_chan";
    private static final String KEY_BEHOT_TIME = "article_tip_behot_time";

    private static final ArticleTipMgr INSTANCE = new ArticleTipMgr();

    /**
     * Set before the request and cleared in both callbacks, so calls to update made while a
     * request is in flight return at once.
     */
    private volatile boolean mLoading;

    public static ArticleTipMgr getInstance() {
        return INSTANCE;
    }

    public void update() {
        if (mLoading) {
            return;
        }
        mLoading = true;
        // Read once before the request; both the request and the counting in the callback use this
        // same value. It is 0 before any update has succeeded.
        final long lastSeen = SP.defaults().getLong(KEY_BEHOT_TIME, 0L);
        FeedReqParams req = FeedReqParams.build().category(CATEGORY_FOLLOW);
        req.mBehotTime = lastSeen;
        FeedApi.feed(req, null, new IApiCallback<FeedRsp>() {
            @Override
            public void onApiSuccess(FeedRsp rsp) {
                mLoading = false;
                int count = 0;
                long newest = lastSeen;
                if (rsp != null && rsp.getData() != null) {
                    for (Feed feed : rsp.getData()) {
                        // Only items strictly newer than lastSeen count. With lastSeen 100 and
                        // items at 90, 120 and 150, the count is 2 and newest becomes 150.
                        if (feed != null && feed.getBehotTime() > lastSeen) {
                            count++;
                            newest = Math.max(newest, feed.getBehotTime());
                        }
                    }
                }
                // With no new items the stored time stays as it was, so the next update asks from
                // the same point again.
                if (count > 0) {
                    SP.defaults().put(KEY_BEHOT_TIME, newest);
                    new BEArticleTip(count, String.format(Locale.getDefault(), "%d条更新", count)).send();
                }
            }

            @Override
            public void onApiFailure(int code, String msg, @Nullable FeedRsp rsp) {
                // A failure only frees the flag and leaves the stored time alone, so a later
                // update asks again from the same point.
                mLoading = false;
            }
        });
    }
}
