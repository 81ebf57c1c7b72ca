/*
 * A singleton holding two values that callers set. Both fields are volatile, so a write on one
 * thread is seen by reads on other threads without locking.
 */
package com.bytedance.sdk.dp.core;

/**
 * Whether the current entry came from the luck (reward) side, and that entry's task key.
 */
public class DpHelper {

    private static final DpHelper sInstance = new DpHelper();

    private volatile boolean mIsFromLuckycat;
    private volatile String mTaskKey;

    private DpHelper() {
    }

    public static DpHelper getInstance() {
        return sInstance;
    }

    /**
     * False until setIsFromLuckycat(true) is called.
     */
    public boolean getIsFromLuckycat() {
        return mIsFromLuckycat;
    }

    public void setIsFromLuckycat(boolean isFromLuckycat) {
        mIsFromLuckycat = isFromLuckycat;
    }

    public void setTaskKey(String taskKey) {
        mTaskKey = taskKey;
    }
}
