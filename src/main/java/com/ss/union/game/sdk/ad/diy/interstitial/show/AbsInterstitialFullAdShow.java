/*
 * Shows a loaded interstitial ad and relays its lifecycle events to a caller. show() posts a
 * main-thread task that stores the listener and then calls the subclass's showAd with the slot and
 * ad given to the constructor. Each notify method logs the event, then posts a task that forwards
 * it, with this object's slot, to the listener if one is set. The listener is therefore only ever
 * called on the main thread.
 */
package com.ss.union.game.sdk.ad.diy.interstitial.show;

import android.os.Handler;
import android.os.Looper;

import com.ss.union.game.sdk.ad.diy.model.AdSlot;
import com.ss.union.game.sdk.ad.diy.model.DiyAdError;
import com.ss.union.game.sdk.ad.diy.util.AdLogger;

public abstract class AbsInterstitialFullAdShow {
    private final AdSlot adSlot;
    /**
     * The ad handed to showAd and returned by getAd. The notify methods forward the ad passed to
     * them, not this field.
     */
    private final DiyAdError ad;
    /**
     * Written only inside show()'s posted task. The handler runs posts in order, so events posted
     * after show() see it, while events whose tasks run before it are dropped by the null checks.
     */
    private ShowListener listener;
    private Handler handler;

    public interface ShowListener {
        void onShowSuccess(AdSlot adSlot, DiyAdError diyAdError);

        void onClose(AdSlot adSlot, DiyAdError diyAdError);

        void onClick(AdSlot adSlot, DiyAdError diyAdError);

        void onSkip(AdSlot adSlot, DiyAdError diyAdError);

        void onShowFailure(AdSlot adSlot, DiyAdError diyAdError, int code, String msg);

        void onFeedback(AdSlot adSlot, DiyAdError diyAdError, String msg);
    }

    public abstract void showAd(AdSlot adSlot, DiyAdError diyAdError);

    public AbsInterstitialFullAdShow(AdSlot adSlot, DiyAdError diyAdError) {
        this.adSlot = adSlot;
        this.ad = diyAdError;
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Final so that the listener is stored before showAd starts. A second call replaces the
     * listener and runs showAd again.
     */
    public final void show(ShowListener showListener) {
        AdLogger.log("AbsDIYInterstitialFullAdShow start show ad");
        postToMain(new Runnable() {
            @Override
            public void run() {
                AbsInterstitialFullAdShow.this.listener = showListener;
                AbsInterstitialFullAdShow.this.showAd(AbsInterstitialFullAdShow.this.adSlot, AbsInterstitialFullAdShow.this.ad);
            }
        });
    }

    public void postToMain(Runnable runnable) {
        this.handler.post(runnable);
    }

    /**
     * Can be called from any thread. The slot the listener receives is this object's own slot, not
     * one supplied by the event's source.
     */
    public void notifyShowSuccess(final DiyAdError diyAdError) {
        AdLogger.log("AbsDIYInterstitialFullAdShow ad show success");
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (AbsInterstitialFullAdShow.this.listener != null) {
                    AbsInterstitialFullAdShow.this.listener.onShowSuccess(AbsInterstitialFullAdShow.this.adSlot, diyAdError);
                }
            }
        });
    }

    public void notifyClose(final DiyAdError diyAdError) {
        AdLogger.log("AbsDIYInterstitialFullAdShow ad close");
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (AbsInterstitialFullAdShow.this.listener != null) {
                    AbsInterstitialFullAdShow.this.listener.onClose(AbsInterstitialFullAdShow.this.adSlot, diyAdError);
                }
            }
        });
    }

    public void notifyClick(final DiyAdError diyAdError) {
        AdLogger.log("AbsDIYInterstitialFullAdShow ad click");
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (AbsInterstitialFullAdShow.this.listener != null) {
                    AbsInterstitialFullAdShow.this.listener.onClick(AbsInterstitialFullAdShow.this.adSlot, diyAdError);
                }
            }
        });
    }

    public void notifySkip(final DiyAdError diyAdError) {
        AdLogger.log("AbsDIYInterstitialFullAdShow ad skip");
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (AbsInterstitialFullAdShow.this.listener != null) {
                    AbsInterstitialFullAdShow.this.listener.onSkip(AbsInterstitialFullAdShow.this.adSlot, diyAdError);
                }
            }
        });
    }

    /**
     * Code and message are captured and passed on unchanged. They are logged before the post, so
     * the log line appears even when no listener is set.
     */
    public void notifyShowFailure(final DiyAdError diyAdError, final int code, final String msg) {
        AdLogger.log("AbsDIYInterstitialFullAdShow ad show fail code = " + code + " message = " + msg);
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (AbsInterstitialFullAdShow.this.listener != null) {
                    AbsInterstitialFullAdShow.this.listener.onShowFailure(AbsInterstitialFullAdShow.this.adSlot, diyAdError, code, msg);
                }
            }
        });
    }

    public void notifyFeedback(final DiyAdError diyAdError, final String msg) {
        AdLogger.log("AbsDIYInterstitialFullAdShow ad user select feedback " + msg);
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (AbsInterstitialFullAdShow.this.listener != null) {
                    AbsInterstitialFullAdShow.this.listener.onFeedback(AbsInterstitialFullAdShow.this.adSlot, diyAdError, msg);
                }
            }
        });
    }

    /**
     * Returns the ad given to the constructor, which may differ from the ads passed through the
     * notify methods.
     */
    public DiyAdError getAd() {
        return this.ad;
    }
}
