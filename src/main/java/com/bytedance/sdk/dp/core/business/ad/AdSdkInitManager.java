/*
 * Tracks the ad source's start with two flags: mStarting while FeedAdSdk.init runs, and mInited
 * once it has succeeded. init does nothing when the source is started or starting, or when the SDK
 * has no context yet, so callers may call it freely. On success the queued runAfterInit actions
 * run in their order, then BEAdSdkInit is posted. On failure both flags end false and the actions
 * stay queued, so a later init call starts again and can still run them.
 */
package com.bytedance.sdk.dp.core.business.ad;

import android.content.Context;
import android.os.SystemClock;

import com.bytedance.sdk.dp.model.ev.BEAdSdkInit;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;

import java.util.ArrayList;
import java.util.List;

import stubs.feedad.FeedAdSdk;

/**
 * Starts the ad source once the SDK has started (when a widget builds its first ad loader), runs the
 * loads that waited for it, and announces the start on the bus (BEAdSdkInit) so feeds that
 * deferred their first page load it.
 */
public class AdSdkInitManager {

    private static final String TAG = "AdSdkInitManager";
    /** How long a feed without mixed ads holds its first page for the first ad (ms). */
    private static final long DELAY_4_NO_MIX = 1000;

    private static final AdSdkInitManager INSTANCE = new AdSdkInitManager();

    private boolean mStarting;
    private boolean mInited;
    private long mStartTime;
    private final List<Runnable> mPending = new ArrayList<>();

    public static AdSdkInitManager inst() {
        return INSTANCE;
    }

    /** Whether the ad source has not started yet; asking starts it. */
    public boolean needWaitSdkInit() {
        init();
        // Returns true until some start has reported success; the start begun here finishes
        // through the callback.
        return !mInited;
    }

    /** Runs the action once the ad source has started (right away when it has). */
    public void runAfterInit(Runnable action) {
        if (mInited) {
            action.run();
            return;
        }
        // The action is queued before init is called, so a callback that fires within init already
        // finds it.
        mPending.add(action);
        init();
    }

    public long getDelay4NoMix() {
        return DELAY_4_NO_MIX;
    }

    /** Marks when a feed began to wait for the ad source. */
    public void setStartTime(long elapsedRealtime) {
        mStartTime = elapsedRealtime;
    }

    /** Logs how long a feed waited for the ad source, since setStartTime. */
    public void reportInitDelayDuration() {
        // Zero means no wait was marked. Resetting to 0 makes each setStartTime produce at most
        // one delay log.
        if (mStartTime > 0) {
            LG.d(TAG, "ad sdk init delay = " + (SystemClock.elapsedRealtime() - mStartTime));
            mStartTime = 0;
        }
    }

    /** Starts the ad source, once, when the SDK has its context. */
    void init() {
        Context context = InnerManager.getContext();
        if (mInited || mStarting || context == null) {
            return;
        }
        mStarting = true;
        FeedAdSdk.init(context, new FeedAdSdk.InitCallback() {
            @Override
            public void onInitDone(boolean success) {
                mStarting = false;
                mInited = success;
                if (!success) {
                    return;
                }
                // The queue is copied and cleared before running, so the actions run from a
                // separate list and mPending is empty by the time they start.
                List<Runnable> pending = new ArrayList<>(mPending);
                mPending.clear();
                for (Runnable action : pending) {
                    action.run();
                }
                BEAdSdkInit.build().send();
            }
        });
    }
}
