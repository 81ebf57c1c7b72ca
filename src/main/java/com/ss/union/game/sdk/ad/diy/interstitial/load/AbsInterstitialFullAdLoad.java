/*
 * Loads one interstitial ad slot and reports every listener callback on the main thread. load()
 * posts a task that records the listener, reports onLoadStart and then calls the subclass's
 * loadAd. The subclass reports the result through notifyLoadSuccess or notifyLoadFailure, which
 * post again to the same main looper, so callbacks reach the listener in posting order.
 */
package com.ss.union.game.sdk.ad.diy.interstitial.load;

import android.os.Handler;
import android.os.Looper;

import com.ss.union.game.sdk.ad.diy.model.AdSlot;
import com.ss.union.game.sdk.ad.diy.interstitial.show.AbsInterstitialFullAdShow;
import com.ss.union.game.sdk.ad.diy.util.AdLogger;

public abstract class AbsInterstitialFullAdLoad {
    private final AdSlot adSlot;
    /**
     * Written only inside load()'s posted task. Until that task runs it is null, so a notification
     * whose task runs earlier is dropped.
     */
    private LoadListener listener;
    private Handler handler;

    public interface LoadListener {
        void onLoadFailure(AdSlot adSlot, int code, String msg);

        void onLoadStart(AdSlot adSlot);

        void onLoadSuccess(AdSlot adSlot, AbsInterstitialFullAdShow absInterstitialFullAdShow);
    }

    public abstract void loadAd(AdSlot adSlot);

    public AbsInterstitialFullAdLoad(AdSlot adSlot) {
        this.adSlot = adSlot;
        // Bound to the main looper, so runnables posted from any thread run on the UI thread one
        // at a time, in FIFO order.
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Final so that onLoadStart always comes before loadAd. Subclasses hook in only through
     * loadAd, and a second call replaces the listener.
     */
    public final void load(LoadListener loadListener) {
        AdLogger.log("AbsDIYInterstitialFullAdLoad start load ad");
        postToMain(new Runnable() {
            @Override
            public void run() {
                AbsInterstitialFullAdLoad.this.listener = loadListener;
                if (AbsInterstitialFullAdLoad.this.listener != null) {
                    AbsInterstitialFullAdLoad.this.listener.onLoadStart(AbsInterstitialFullAdLoad.this.adSlot);
                }
                AbsInterstitialFullAdLoad.this.loadAd(AbsInterstitialFullAdLoad.this.adSlot);
            }
        });
    }

    public void postToMain(Runnable runnable) {
        this.handler.post(runnable);
    }

    /**
     * Can be called from any thread. The shown object is captured now and delivered later together
     * with this loader's own slot.
     */
    public void notifyLoadSuccess(AbsInterstitialFullAdShow absInterstitialFullAdShow) {
        AdLogger.log("AbsDIYInterstitialFullAdLoad load ad success");
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (AbsInterstitialFullAdLoad.this.listener != null) {
                    AbsInterstitialFullAdLoad.this.listener.onLoadSuccess(AbsInterstitialFullAdLoad.this.adSlot, absInterstitialFullAdShow);
                }
            }
        });
    }

    public void notifyLoadFailure(final int code, final String msg) {
        AdLogger.log("AbsDIYInterstitialFullAdLoad start load fail code = " + code + " msg = " + msg);
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (AbsInterstitialFullAdLoad.this.listener != null) {
                    AbsInterstitialFullAdLoad.this.listener.onLoadFailure(AbsInterstitialFullAdLoad.this.adSlot, code, msg);
                }
            }
        });
    }
}
