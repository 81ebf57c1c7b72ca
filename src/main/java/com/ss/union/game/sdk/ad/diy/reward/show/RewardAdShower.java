/*
 * Base class for reward-ad showers. It holds the request and the ad produced by a load. show posts
 * to the main thread, stores the listener and then calls the subclass's doShow. The subclass
 * reports events through the on* methods: success, failure, feedback, click, close, reward
 * verification and skip. Each method logs the event and posts a task that calls the matching
 * ShowListener method with the stored request. All listener calls go through one main-looper
 * Handler, so they run on the main thread in post order. The listener is read only when each task
 * runs.
 */
package com.ss.union.game.sdk.ad.diy.reward.show;

import android.os.Handler;
import android.os.Looper;

import com.ss.union.game.sdk.ad.diy.model.AdRequest;
import com.ss.union.game.sdk.ad.diy.model.DiyAdError;
import com.ss.union.game.sdk.ad.diy.util.AdLogger;

public abstract class RewardAdShower {

    /**
     * Set once in the constructor. Every listener call passes this request as its first argument,
     * whatever request the subclass received.
     */
    private final AdRequest request;
    private final DiyAdError ad;
    private ShowListener listener;
    /**
     * Bound to the main looper, so every posted task runs on the main thread.
     */
    private Handler handler;

    public RewardAdShower(AdRequest request, DiyAdError ad) {
        this.request = request;
        this.ad = ad;
        handler = new Handler(Looper.getMainLooper());

    }

    /**
     * This is final so subclasses cannot skip the main-thread hop. setListener runs before doShow,
     * so any event that doShow reports finds this listener.
     */
    public final void show(final ShowListener listener) {
        AdLogger.log("AbsDIYRewardAdShow start show ad");
        runOnMain(new Runnable() {
            @Override
            public void run() {
                setListener(listener);
                doShow(getRequest(), getAd());
            }
        });
    }

    public abstract void doShow(AdRequest request, DiyAdError ad);

    public AdRequest getRequest() {
        return request;
    }

    public DiyAdError getAd() {
        return ad;
    }

    public ShowListener getListener() {
        return listener;
    }

    public void setListener(ShowListener listener) {
        this.listener = listener;
    }

    public void runOnMain(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * The ad argument is forwarded, not getAd(), so the listener sees whatever object the subclass
     * reports.
     */
    public void onShowSuccess(final DiyAdError ad) {
        AdLogger.log("AbsDIYRewardAdShow ad show success");
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (getListener() != null) {
                    getListener().onShowSuccess(getRequest(), ad);
                }
            }
        });
    }

    /**
     * If a failure arrives before show's task has set a listener, it is logged and then dropped.
     */
    public void onShowFail(final DiyAdError ad, final int code, final String msg) {
        AdLogger.log("AbsDIYRewardAdShow ad show fail code = " + code + " message = " + msg);

        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (getListener() != null) {
                    getListener().onShowFail(getRequest(), ad, code, msg);
                }
            }
        });
    }

    public void onUserSelectFeedback(final DiyAdError ad, final String feedback) {
        AdLogger.log("AbsDIYRewardAdShow ad user select feedback " + feedback);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (getListener() != null) {
                    getListener().onUserSelectFeedback(getRequest(), ad, feedback);
                }
            }
        });

    }

    public void onAdClick(final DiyAdError ad) {
        AdLogger.log("AbsDIYRewardAdShow ad click");
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (getListener() != null) {
                    getListener().onAdClick(getRequest(), ad);
                }
            }
        });
    }

    public void onAdClose(final DiyAdError ad) {
        AdLogger.log("AbsDIYRewardAdShow ad close");
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (getListener() != null) {
                    getListener().onAdClose(getRequest(), ad);
                }
            }
        });
    }

    /**
     * Reward verification is delivered on its own. Nothing here ties it to close or skip, or
     * checks that they arrive in any order.
     */
    public void onRewardVerify(final DiyAdError ad) {
        AdLogger.log("AbsDIYRewardAdShow ad reward verify");
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (getListener() != null) {
                    getListener().onRewardVerify(getRequest(), ad);
                }
            }
        });
    }

    public void onAdSkip(final DiyAdError ad) {
        AdLogger.log("AbsDIYRewardAdShow ad skip");
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (getListener() != null) {
                    getListener().onAdSkip(getRequest(), ad);
                }
            }
        });
    }

    /**
     * When called through RewardAdShower, every method receives the shower's request first. Other
     * callers, such as RewardAdPage, pass null in that position.
     */
    public interface ShowListener {

        void onShowSuccess(AdRequest request, DiyAdError ad);

        void onShowFail(AdRequest request, DiyAdError ad, int code, String message);

        void onUserSelectFeedback(AdRequest request, DiyAdError ad, String feedback);

        void onAdClick(AdRequest request, DiyAdError ad);

        void onAdClose(AdRequest request, DiyAdError ad);

        void onRewardVerify(AdRequest ad, DiyAdError rewardItem);

        void onAdSkip(AdRequest ad, DiyAdError rewardItem);
    }
}
