/*
 * Bus event reporting how far a video card has scrolled, as a float set through a chained setter.
 */
package com.bytedance.sdk.dp.model.ev;

import com.bytedance.sdk.dp.utils.bus.BusEvent;

/**
 * 视频卡片滚动进度的 ev
 */
public final class BEVideoCardScroll extends BusEvent {

    public static BEVideoCardScroll build() {
        return new BEVideoCardScroll();
    }

    /**
     * Stored as given: the setter neither clamps nor checks the value, and it defaults to 0.
     */
    private float mProgress;

    private BEVideoCardScroll() {
    }

    public float getProgress() {
        return mProgress;
    }

    public BEVideoCardScroll setProgress(float progress) {
        mProgress = progress;
        return this;
    }
}
