/*
 * Runs a timed full-video ad slot for the news feed. After a delay from settings it tries to show
 * an ad. If no ad is ready, it requests one and waits for a BEAdCome bus event with the same code
 * id. When an ad is ready, it posts a BENewsInsertShow event on the bus. When an ad closes, or
 * when showing is blocked, doLoop schedules the next try if looping is enabled. The tab flag and
 * the detail counter are set from outside and decide whether a try may show. release() must be
 * called to unregister the bus listener and cancel pending runs.
 */
package com.bytedance.sdk.dp.core.business.bunews;

import android.os.Handler;

import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.ad.AdManager;
import com.bytedance.sdk.dp.core.business.ad.IDPAd;
import com.bytedance.sdk.dp.core.settings.SettingData;
import com.bytedance.sdk.dp.model.ev.BEAdCome;
import com.bytedance.sdk.dp.model.ev.BENewsInsertShow;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.bus.BusEvent;
import com.bytedance.sdk.dp.utils.bus.DPBus;
import com.bytedance.sdk.dp.utils.bus.IBusListener;

public class InsertTimerTask {

    private static final String TAG = "InsertTimerTask";

    private final Handler mHandler;
    private final AdKey mAdKey;
    /**
     * Cleared only when the awake setting is -1, and nothing sets it back, so from then on show
     * and doLoop do nothing.
     */
    private boolean mIsEnable = true;
    /**
     * Set when show found no ad and requested one. Only while it is true does a matching BEAdCome
     * event trigger show, and it is cleared again when that happens or when an ad is obtained.
     */
    private boolean mMaybeShow = false;
    private boolean mCanShow4Tab = true;
    /**
     * A counter rather than a flag, so several detail screens can each allow showing.
     * setCanShow4ActivityDetail keeps it at zero or above.
     */
    private int mCanShow4ActivityDetail;

    private final IBusListener mBusListener = new IBusListener() {
        @Override
        public void onBusEvent(BusEvent event) {
            if (event instanceof BEAdCome) {
                String codeId = ((BEAdCome) event).getCodeId();
                // The code id must equal this task's key and a request must be pending. Both
                // timers are removed before showing, so an arriving ad is not shown a second time
                // by a pending runnable.
                if (codeId != null && mAdKey != null
                        && codeId.equals(mAdKey.getCodeId()) && mMaybeShow) {
                    mMaybeShow = false;
                    mHandler.removeCallbacks(mLoopRunnable);
                    mHandler.removeCallbacks(mFirstShowRunnable);
                    show();
                }
            }
        }
    };

    /**
     * The loop and first-show runnables are separate objects, so removeCallbacks can cancel either
     * one alone even though both just call show.
     */
    private final Runnable mLoopRunnable = new Runnable() {
        @Override
        public void run() {
            show();
        }
    };

    private final Runnable mFirstShowRunnable = new Runnable() {
        @Override
        public void run() {
            show();
        }
    };

    public InsertTimerTask(Handler handler, AdKey adKey) {
        mHandler = handler;
        mAdKey = adKey;
        // Registered for the life of the object; release() is the only place that removes it.
        DPBus.getInstance().addListener(mBusListener);
        init();
    }

    private void init() {
        // The value is in seconds and -1 disables the task. For example, 5 posts the first show
        // after 5 * 1000L = 5000 ms; the long literal keeps large values from overflowing int.
        int awake = SettingData.getInstance().getAdNewsInsertAwake();
        LG.d(TAG, "news interaction awake: " + awake);
        if (awake == -1) {
            // disable
            mIsEnable = false;
            return;
        }
        // Removing first leaves at most one first-show run pending on the handler.
        mHandler.removeCallbacks(mFirstShowRunnable);
        mHandler.postDelayed(mFirstShowRunnable, awake * 1000L);
    }

    private void show() {
        if (!mIsEnable) {
            return;
        }
        // Skipped only when both the tab and the detail counter forbid it. Tab false with counter
        // 0 skips and reschedules; tab false with counter 1 goes on.
        if (!mCanShow4Tab && mCanShow4ActivityDetail <= 0) {
            LG.d(TAG, "not can show result: " + mCanShow4Tab + ", " + mCanShow4ActivityDetail);
            doLoop();
            return;
        }
        IDPAd ad = AdManager.inst().getAd(mAdKey);
        if (ad == null) {
            // With no cached ad, both timers are stopped and the request is made through
            // AdManager. The bus listener retries show once an ad for this code id arrives.
            mMaybeShow = true;
            mHandler.removeCallbacks(mLoopRunnable);
            mHandler.removeCallbacks(mFirstShowRunnable);
            AdManager.inst().hasAd(mAdKey, 0);
            return;
        }
        mMaybeShow = false;
        // Only onAdClose acts, restarting the loop; the other callbacks just log.
        ad.setFullVideoListener(new IDPAd.FullVideoListener() {
            @Override
            public void onAdVideoBarClick(IDPAd engine) {
                LG.d(TAG, "onAdVideoBarClick");
            }

            @Override
            public void onAdShow(IDPAd engine) {
                LG.d(TAG, "onAdShow");
            }

            @Override
            public void onAdClose(IDPAd engine) {
                LG.d(TAG, "onAdClose");
                doLoop();
            }

            @Override
            public void onVideoComplete(IDPAd engine) {
                LG.d(TAG, "onVideoComplete");
            }

            @Override
            public void onSkippedVideo(IDPAd engine) {
                LG.d(TAG, "onSkippedVideo");
            }
        });
        // The ad is not displayed here. The event carries it with its codes and a task that calls
        // doLoop, so whatever handles the event can restart the loop.
        BENewsInsertShow event = new BENewsInsertShow();
        event.setCode(mAdKey.getParamsCode());
        event.setCodeId(mAdKey.getCodeId());
        event.setAd(ad);
        event.setTask(new Runnable() {
            @Override
            public void run() {
                doLoop();
            }
        });
        event.send();
    }

    private void doLoop() {
        if (!mIsEnable) {
            return;
        }
        LG.d(TAG, "news interaction loop: " + SettingData.getInstance().isAdNewsInsertLoopEnable());
        LG.d(TAG, "news interaction loop: " + SettingData.getInstance().getAdNewsInsertLoopSec());
        boolean newsInsertLoopEnable = SettingData.getInstance().isAdNewsInsertLoopEnable();
        if (newsInsertLoopEnable) {
            // Negative loop seconds are clamped to 0, which reposts at once; 30 gives 30000 ms.
            // The old loop run is removed first, so only one stays pending.
            int loopSec = Math.max(SettingData.getInstance().getAdNewsInsertLoopSec(), 0);
            mHandler.removeCallbacks(mLoopRunnable);
            mHandler.postDelayed(mLoopRunnable, loopSec * 1000L);
            return;
        }
        // With looping disabled, any pending loop run is cancelled and no further tries are
        // scheduled.
        mHandler.removeCallbacks(mLoopRunnable);
    }

    public void setCanShow4ActivityDetail(boolean canShow) {
        // Counts up and down and floors at zero. For example, true, true, false, false, false ends
        // at 0, not -1.
        if (canShow) {
            mCanShow4ActivityDetail++;
        } else {
            mCanShow4ActivityDetail--;
        }
        if (mCanShow4ActivityDetail < 0) {
            mCanShow4ActivityDetail = 0;
        }
    }

    public void setCanShow4Tab(boolean canShow) {
        mCanShow4Tab = canShow;
    }

    /**
     * Unregisters from the bus and cancels both runnables; the full-video listener already set on
     * an ad is left in place.
     */
    public void release() {
        DPBus.getInstance().removeListener(mBusListener);
        mHandler.removeCallbacks(mLoopRunnable);
        mHandler.removeCallbacks(mFirstShowRunnable);
    }
}
