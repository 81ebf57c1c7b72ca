/*
 * Base for client-bidding ad adapters: it fixes the threading of each entry point and leaves the
 * actual work to abstract hooks. load hands loadInThread to CBThreadUtils.runOnThreadPool.
 * receiveBidResult and show go through runOnUIThreadByThreadPool to reach their InUIThread hooks.
 * Subclasses read the shared mListener to report events and set isAdVideoCached through
 * callAdVideoCache.
 */
package com.ss.union.game.sdk.ad.client_bidding.api;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.CallSuper;

import com.ss.union.game.sdk.ad.client_bidding.util.CBThreadUtils;

import java.util.Map;

/**
 * 描述：CB广告管理基类
 */
@SuppressWarnings("WeakerAccess")
public abstract class ICBBaseAd<T_Request, T_Listener> {

    /**
     * Set by setListener and read by the subclass callback helpers; while it is null those helpers
     * drop events.
     */
    public T_Listener mListener;
    public boolean isAdVideoCached = false;

    public abstract void loadInThread(Context context, T_Request request);
    public abstract double getECPM();
    public abstract boolean isReadyStatus();
    public abstract void receiveBidResultInUIThread(boolean win, double winnerPrice, int loseReason,
                                                    Map<String, Object> extra);
    public abstract void showInUIThread(Activity activity);
    public abstract void onResume();
    public abstract void onPause();
    public abstract void onDestroy();

    /**
     * Overrides must call through to this method, otherwise isAdVideoCached stays false and
     * isAdVideoCached() keeps reporting no cache.
     */
    @CallSuper
    public void callAdVideoCache() {
        isAdVideoCached = true;
    }

    public boolean isAdVideoCached() {
        return isAdVideoCached;
    }
    
    /**
     * Final, so every subclass keeps the same dispatch; the context and request are captured
     * unchanged for loadInThread.
     */
    public final void load(final Context context, final T_Request request) {
        CBThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                loadInThread(context, request);
            }
        });
    }

    /**
     * The bid outcome arguments are captured and replayed unchanged into
     * receiveBidResultInUIThread through runOnUIThreadByThreadPool; show below follows the same
     * route to showInUIThread.
     */
    public final void receiveBidResult(final boolean win, final double winnerPrice, final int loseReason,
                                       final Map<String, Object> extra) {
        CBThreadUtils.runOnUIThreadByThreadPool(new Runnable() {
            @Override
            public void run() {
                receiveBidResultInUIThread(win, winnerPrice, loseReason, extra);
            }
        });
    }

    public void setListener(T_Listener listener) {
        mListener = listener;
    }

    public final void show(final Activity activity) {
        CBThreadUtils.runOnUIThreadByThreadPool(new Runnable() {
            @Override
            public void run() {
                showInUIThread(activity);
            }
        });
    }
}
