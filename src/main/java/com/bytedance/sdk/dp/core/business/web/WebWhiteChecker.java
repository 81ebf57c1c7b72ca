/*
 * A caller builds a Task with one of the static factories and sets the snapshot bitmap, the colour
 * counted as blank and what to report. It then passes the task to addTask on the single shared
 * instance. The task runs on the default executor: check counts matching pixels with isWhite and
 * always recycles the bitmap. It sends one white_screen log only when the page counts as white.
 * Because the bitmap is recycled, the caller must not use it after addTask.
 */
package com.bytedance.sdk.dp.core.business.web;

import android.graphics.Bitmap;

import com.bytedance.sdk.dp.core.log.BLogAgent;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.utils.thread.TTExecutor;
import com.bytedance.sdk.dp.utils.thread.TTRunnable;

import java.util.Map;

/**
 * White-screen check: a snapshot of a web page taken as it closes is checked off the main thread,
 * and a page that is (almost) all the blank colour is reported with its load time.
 */
public final class WebWhiteChecker {

    /**
     * Share of pixels in the blank colour from which a page counts as white.
     */
    static final float WHITE_RATE = 0.95f;

    private static final WebWhiteChecker sInstance = new WebWhiteChecker();

    public static WebWhiteChecker getInstance() {
        return sInstance;
    }

    public static Task buildNewsDetailTask(String scene, Map<String, Object> params) {
        return new Task("news_detail", scene, params);
    }

    public static Task buildDrawCommentTask(String scene, Map<String, Object> params) {
        return new Task("draw_comment", scene, params);
    }

    public void addTask(final Task task) {
        // A task without a bitmap has nothing to check, so it is dropped and no log is sent.
        if (task == null || task.mBitmap == null) {
            return;
        }
        TTExecutor.get().executeDefaultTask(new TTRunnable() {
            @Override
            public void run() {
                task.check();
            }
        });
    }

    static boolean isWhite(Bitmap bitmap, int color) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= 0 || height <= 0) {
            return false;
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int same = 0;
        // Alpha is masked off and only the colour channels are compared, so a translucent pixel of
        // the blank colour still counts.
        int rgb = color & 0xFFFFFF;
        for (int pixel : pixels) {
            if ((pixel & 0xFFFFFF) == rgb) {
                same++;
            }
        }
        // For example, 100 by 200 pixels gives 20000 in all, so at least 19000 must match. A
        // zero-sized bitmap never counts as white.
        return same >= pixels.length * WHITE_RATE;
    }

    public static final class Task {
        private final String mPage;
        private final String mScene;
        private final Map<String, Object> mParams;
        private Bitmap mBitmap;
        private int mColor;
        private Feed mFeed;
        private String mCategory;
        private long mLoadTime;

        private Task(String page, String scene, Map<String, Object> params) {
            mPage = page;
            mScene = scene;
            mParams = params;
        }

        public Task setBitmap(Bitmap bitmap) {
            mBitmap = bitmap;
            return this;
        }

        public Task setColor(int color) {
            mColor = color;
            return this;
        }

        public Task setFeed(Feed feed) {
            mFeed = feed;
            return this;
        }

        public Task setCategory(String category) {
            mCategory = category;
            return this;
        }

        public Task setLoadTime(long loadTime) {
            mLoadTime = loadTime;
            return this;
        }

        void check() {
            boolean white;
            try {
                white = isWhite(mBitmap, mColor);
            } finally {
                mBitmap.recycle();
            }
            if (!white) {
                return;
            }
            BLogAgent agent = BLogAgent.build(mCategory, "white_screen", mScene, mParams)
                    .putString("page", mPage)
                    .putLong("load_time", mLoadTime);
            // group_id is added only when a feed was set.
            if (mFeed != null) {
                agent.putLong("group_id", mFeed.getGroupId());
            }
            agent.send();
        }
    }
}
