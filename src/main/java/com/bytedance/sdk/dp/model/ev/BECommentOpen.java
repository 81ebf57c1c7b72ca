/*
 * Bus event asking to open or close the comment screen for an item position. The private
 * constructor forces callers through build(), and the chained setters fill it in.
 */
package com.bytedance.sdk.dp.model.ev;

import com.bytedance.sdk.dp.utils.bus.BusEvent;

/**
 * 请求打开评论界面
 */
public class BECommentOpen extends BusEvent {
    public static BECommentOpen build() {
        return new BECommentOpen();
    }

    /**
     * Defaults to false, so an event posted without setOpen(true) reads as a close request.
     */
    private boolean mIsOpen;
    /**
     * Defaults to 0 when setPosition is never called, which is indistinguishable from a real first
     * position.
     */
    private int mPosition;

    private BECommentOpen() {
    }

    public BECommentOpen setOpen(boolean isOpen) {
        mIsOpen = isOpen;
        return this;
    }

    public boolean isOpen() {
        return mIsOpen;
    }

    public BECommentOpen setPosition(int position) {
        mPosition = position;
        return this;
    }

    public int getPosition() {
        return mPosition;
    }
}
