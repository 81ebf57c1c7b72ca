/*
 * Static holder of the scene numbers and one init callback; the private constructor keeps it from
 * being instantiated.
 */
package com.bytedance.sdk.dp;

/**
 * The luck (reward pendant) entry: the scenes a luck view is made for, and the hook told when
 * the luck side finished its init.
 */
public final class DPLuck {

    /**
     * The scene ids run from 1 to 5.
     */
    public static final int SCENE_DRAW = 1;
    public static final int SCENE_GRID = 2;
    public static final int SCENE_NEWS_FEED_ONE_TAB = 3;
    public static final int SCENE_NEWS_FEED_TABS = 4;
    public static final int SCENE_PLAY_ACTIVITY = 5;

    /**
     * Told once the luck side's init finished (true) or failed.
     */
    public interface LuckyCatInitCallback {
        void onInitComplete(boolean success);
    }

    /**
     * A single static slot: setting a callback replaces any earlier one, and
     * removeLuckycatCallbackListener clears it to null.
     */
    private static LuckyCatInitCallback sInitCallback;

    private DPLuck() {
    }

    public static void setLuckyCatCallbackListener(LuckyCatInitCallback callback) {
        sInitCallback = callback;
    }

    public static void removeLuckycatCallbackListener() {
        sInitCallback = null;
    }
}
