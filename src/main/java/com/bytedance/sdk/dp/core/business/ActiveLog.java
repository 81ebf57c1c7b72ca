/*
 * Sends a page's "active" log through BLogAgent with the category, the page type and, when set,
 * the content style. startCheckingShow posts a check on the main thread that re-posts itself every
 * second. Once the content view is shown and has a visible rect on screen, the check stops and
 * sends active with the scene given at start. stopCheckingShow cancels a pending check. Category
 * and content style may change at any time and are read when an event is sent.
 */
package com.bytedance.sdk.dp.core.business;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.bytedance.sdk.dp.core.log.BLogAgent;

import java.util.Map;

/**
 * The "active" event of a content page: sent when the user acts on it (active), or once its
 * content view is seen on screen (startCheckingShow, checked every second until it is).
 */
public class ActiveLog {

    private static final long CHECK_INTERVAL = 1000;

    private final View mContentView;
    private String mCategory;
    private final String mPageType;
    private final Map<String, Object> mCommonParams;
    private String mContentStyle;
    /**
     * Uses the main looper, so visibility checks run on the UI thread whichever thread starts
     * them.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mCheckingScene;

    private final Runnable mCheckShow = new Runnable() {
        @Override
        public void run() {
            if (mContentView != null && mContentView.isShown()
                    && mContentView.getGlobalVisibleRect(new Rect())) {
                // The scene is copied first because stopCheckingShow clears mCheckingScene;
                // without the copy, active would get null.
                String scene = mCheckingScene;
                stopCheckingShow();
                active(scene);
            } else {
                mHandler.postDelayed(this, CHECK_INTERVAL);
            }
        }
    };

    public ActiveLog(View contentView, String category, String pageType, Map<String, Object> commonParams) {
        mContentView = contentView;
        mCategory = category;
        mPageType = pageType;
        mCommonParams = commonParams;
    }

    public void setCategory(String category) {
        mCategory = category;
    }

    /** How the page was reached (e.g. "share", "outapp_push"), sent with later events. */
    public void setContentStyle(String contentStyle) {
        mContentStyle = contentStyle;
    }

    public void active(String scene) {
        BLogAgent agent = BLogAgent.build(mCategory, "active", scene, mCommonParams)
                .putString("category_name", mCategory)
                .putString("page_type", mPageType);
        if (mContentStyle != null) {
            agent.putString("content_style", mContentStyle);
        }
        agent.send();
    }

    public void startCheckingShow(String scene) {
        // Stopping first removes any earlier pending check, so only one loop runs and it carries
        // the newest scene.
        stopCheckingShow();
        mCheckingScene = scene;
        // Posted without delay, so the first check runs at once and later ones every
        // CHECK_INTERVAL (1000 ms).
        mHandler.post(mCheckShow);
    }

    public void stopCheckingShow() {
        mHandler.removeCallbacks(mCheckShow);
        mCheckingScene = null;
    }
}
