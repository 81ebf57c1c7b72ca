/*
 * Base class for reward-ad loaders. load posts one task to the main thread that stores the
 * listener, reports onLoadStart and then calls the subclass's doLoad. The subclass ends by calling
 * onLoadSuccess with a RewardAdShower or onLoadFail with a code and message. Each of these logs
 * and posts the listener call through the same main-looper Handler, so listener calls run on the
 * main thread in the order they were posted. A null listener drops them silently.
 */
package com.ss.union.game.sdk.ad.diy.reward.load;

import android.os.Handler;
import android.os.Looper;

import com.ss.union.game.sdk.ad.diy.model.AdRequest;
import com.ss.union.game.sdk.ad.diy.reward.show.RewardAdShower;
import com.ss.union.game.sdk.ad.diy.util.AdLogger;

public abstract class RewardAdLoader {
    /**
     * Bound to the main looper, so tasks run on the main thread even when the loader is built on
     * another thread.
     */
    private Handler handler;
    private final AdRequest request;
    private LoadListener listener;

    public RewardAdLoader(AdRequest request) {
        this.request = request;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * This is final so no subclass can bypass the main-thread hop. Calling load again replaces the
     * listener, and results still pending from an earlier load then reach the newer one.
     */
    public final void load(final LoadListener listener) {
        AdLogger.log("AbsDIYRewardAdLoad start load ad");
        runOnMain(new Runnable() {
            @Override
            public void run() {
                setListener(listener);
                if (getListener() != null) {
                    getListener().onLoadStart(getRequest());
                }
                doLoad(getRequest());
            }
        });
    }

    public abstract void doLoad(AdRequest request);

    public AdRequest getRequest() {
        return request;
    }

    public LoadListener getListener() {
        return listener;
    }

    public void setListener(LoadListener listener) {
        this.listener = listener;
    }

    public void runOnMain(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * This can be called from any thread. The listener is read when the posted task runs, not when
     * this method is called.
     */
    public void onLoadSuccess(final RewardAdShower shower) {
        AdLogger.log("AbsDIYRewardAdLoad load ad success");
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (getListener() != null) {
                    getListener().onLoadSuccess(getRequest(), shower);
                }
            }
        });
    }

    public void onLoadFail(final int code, final String msg) {
        AdLogger.log("AbsDIYRewardAdLoad start load fail code = " + code + " msg = " + msg);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (getListener() != null) {
                    getListener().onLoadFail(getRequest(),code, msg);
                }
            }
        });
    }

    public interface LoadListener {

        void onLoadStart(AdRequest request);

        void onLoadSuccess(AdRequest request, RewardAdShower shower);

        void onLoadFail(AdRequest request, int code, String msg);
    }
}
