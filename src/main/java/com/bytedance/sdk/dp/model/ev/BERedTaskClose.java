/*
 * Bus event asking to close a task entry. Its only factory, buildDraw, fixes the type to 1.
 */
package com.bytedance.sdk.dp.model.ev;

import com.bytedance.sdk.dp.utils.bus.BusEvent;

/**
 * 关闭任务入口
 */
public class BERedTaskClose extends BusEvent {

    public static BERedTaskClose buildDraw() {
        return new BERedTaskClose(1);
    }

    /**
     * Final and set only through the private constructor; buildDraw is the sole source of its
     * value.
     */
    private final int mType;

    private BERedTaskClose(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }
}
